/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

/** A network URI as given, or else a drawable resource of the app by name. */
public class ImageSource {
  private final Uri uri;

  public ImageSource(Context context, String source) {
    Uri parsed = Uri.parse(source);
    uri = parsed.getScheme() != null ? parsed : ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(context, source);
  }

  public Uri getUri() {
    return uri;
  }
}
