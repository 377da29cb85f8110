/*
 * Carries the color resource that paints the splash view; DEFAULTS uses the app's bootsplash
 * background color.
 */
package support;

import com.networks.stateless.R;

/** How the launch splash looks. */
public final class BootstrapOptions {
  public static final BootstrapOptions DEFAULTS = new BootstrapOptions(R.color.bootsplash_background);

  public final int backgroundColorRes;

  public BootstrapOptions(int backgroundColorRes) {
    this.backgroundColorRes = backgroundColorRes;
  }
}
