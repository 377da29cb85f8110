/*
 * Abstract receiver of an image load: a Bitmap on success, the source on failure.
 */
package app.core;

import android.graphics.Bitmap;

public abstract class BitmapSubscriber {
    public abstract void onFailureImpl(ImageDataSource dataSource);

    public abstract void onSuccess(Bitmap bitmap);
}
