/*
 * Constants that hold the app's R.drawable ids, so the icons can be named through this one class.
 */
package app.core;

import com.networks.stateless.R;

/** The browser's icons. */
public final class Drawables {
    /**
     * Each constant holds the same int as its R.drawable field. Pass it to
     * DrawableManager.getDrawable or Context.getDrawable to get the icon; the int alone is only an
     * id.
     */
    public static final int ic_close = R.drawable.ic_close;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_arrow_right = R.drawable.ic_arrow_right;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_forward = R.drawable.ic_forward;
    public static final int ic_home = R.drawable.ic_home;
    public static final int ic_refresh = R.drawable.ic_refresh;
    public static final int ic_tabs = R.drawable.ic_tabs;
    public static final int ic_info = R.drawable.ic_info;
    public static final int ic_error = R.drawable.ic_error;
    public static final int ic_stop = R.drawable.ic_stop;
    public static final int ic_add = R.drawable.ic_add;
}
