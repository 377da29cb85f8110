package support;

import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** The view managers of a package that has none. */
public final class ViewManagerProvider {
  private ViewManagerProvider() {}

  public static List<ViewManager<?, ?>> createAll() {
    return Collections.emptyList();
  }
}
