/*
 * Contract for indexed bitmap frames with a count, a clip rectangle and a height.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface FrameSource {

    boolean addBitmap ( int index , Bitmap bitmap );

    int getCount ( );

    void setClipRect ( Rect rect );

    int getHeight ( );
}
