/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

public final class ResourceDrawableIdHelper {
  private static final ResourceDrawableIdHelper INSTANCE = new ResourceDrawableIdHelper();

  public static ResourceDrawableIdHelper getInstance() {
    return INSTANCE;
  }

  public Uri getResourceDrawableUri(Context context, String name) {
    // Unlike React Native's helper, a null name throws here and looked-up ids are not cached.
    int id = context.getResources().getIdentifier(name.toLowerCase().replace("-", "_"), "drawable", context.getPackageName());
    return id == 0 ? Uri.EMPTY : new Uri.Builder().scheme("res").path(String.valueOf(id)).build();
  }
}
