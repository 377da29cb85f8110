/*
 * Draws a bitmap image as an element of a react-native-svg tree. Setters store position, size,
 * alignment and source, and all of them except setSource invalidate the view. On draw, a cached
 * image is drawn at once; otherwise an asynchronous fetch starts, and the loading flag stops
 * further draws from fetching again. On success a load event is dispatched and the enclosing
 * SvgView is invalidated so drawing runs again. Drawing scales the image's intrinsic size into the
 * computed bounds using the alignment and meet-or-slice mode, clipped to the bounds and any clip
 * path.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.views.imagehelper.ImageSource;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.horcrux.svg.SvgView;
import com.horcrux.svg.SVGLength;

import java.util.concurrent.atomic.AtomicBoolean;

public class SvgImageView extends com.horcrux.svg.RenderableView {
    /**
     * True while a fetch is in flight. Draw then skips both the cache lookup and the fetch, so
     * nothing is drawn until it clears.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public int meetOrSlice;
    public SVGLength height;
    public String uri;
    public SVGLength width;
    /**
     * Intrinsic image size. It comes from the source map when that map has both width and height;
     * otherwise it is 0 and is filled in from the first decoded bitmap.
     */
    public int imageHeight;
    public int imageWidth;
    public String align;
    public SVGLength x;
    public SVGLength y;

    public SvgImageView(ReactContext reactContext) {
        super(reactContext);
    }

    public void setY(Dynamic y) {
        this.y = SVGLength.from(y);
        invalidate();
    }

    public void setX(Dynamic x) {
        this.x = SVGLength.from(x);
        invalidate();
    }

    @Override // com.horcrux.svg.RenderableView
    public void draw(Canvas canvas, Paint paint, float opacity) {
        if (!loading.get()) {

            ImageLoaderPipeline pipeline = ImageLoaders.pipeline();
            ImageSource source = new ImageSource(mContext, uri);
            Uri imageUri = source.getUri();
            FetchRequest request = FetchRequest.fromUri(imageUri);

            if (pipeline.isCached(request)) {
                // The element's own mOpacity multiplies the inherited opacity; e.g. 0.8 inherited
                // with mOpacity 0.5 gives 0.4.
                drawCachedImage(pipeline, request, canvas, paint, opacity * mOpacity);
                return;
            }
            // The image is not cached, so loading starts and nothing is drawn on this pass.
            loadImage(pipeline, request);
        }
    }

    public final void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmapCopy, float opacity) {
        // A zero in either dimension means no size came with the source, so the bitmap's own size
        // is used; e.g. 0x0 with a 200x100 bitmap becomes 200x100.
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = bitmapCopy.getWidth();
            imageHeight = bitmapCopy.getHeight();
        }
        RectF bounds = computeBounds();
        RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
        // The matrix maps image space onto the bounds according to align and meetOrSlice; mapRect
        // then overwrites imageRect in place with the destination rectangle.
        Matrix mapRectMatrix = ViewBoxTransform.getTransform(imageRect, bounds, this.align, this.meetOrSlice);
        mapRectMatrix.mapRect(imageRect);
        // Clipping to the bounds rectangle first keeps a slice-scaled image from spilling outside
        // its box; the optional clip path narrows it further.
        canvas.clipPath(getPath(canvas, paint));
        Path clipPath = getClipPath(canvas, paint);
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        Paint temporaryPaint = new Paint();
        // Opacity becomes 0-255 alpha by truncation; e.g. 0.5 gives (int) 127.5 = 127.
        temporaryPaint.setAlpha((int) (opacity * 255.0f));
        canvas.drawBitmap(bitmapCopy, null, imageRect, temporaryPaint);
        // The destination rect is mapped again, through mCTM, before being reported as the client
        // rect.
        mCTM.mapRect(imageRect);
        setClientRect(imageRect);
    }

    public final RectF computeBounds() {
        // Each length is resolved against width or height by the base class helpers.
        double x = relativeOnWidth(this.x);
        double y = relativeOnHeight(this.y);
        double width = relativeOnWidth(this.width);
        double height = relativeOnHeight(this.height);
        // A zero width or height falls back to the intrinsic size times mScale; e.g. width 0,
        // imageWidth 100 and mScale 2 give 200. Before any size is known both are 0, giving an
        // empty rectangle.
        if (width == 0.0d) {
            width = imageWidth * mScale;
        }
        if (height == 0.0d) {
            height = imageHeight * mScale;
        }
        return new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));
    }

    public void setHeight(Dynamic height) {
        this.height = SVGLength.from(height);
        invalidate();
    }

    public void setWidth(Dynamic width) {
        this.width = SVGLength.from(width);
        invalidate();
    }

    public void setAlign(String align) {
        this.align = align;
        invalidate();
    }

    public void setMeetOrSlice(int meetOrSlice) {
        this.meetOrSlice = meetOrSlice;
        invalidate();
    }

    public void setSource(ReadableMap src) {
        // A null map leaves the previous source and sizes unchanged.
        if (src != null) {
            String uri = src.getString("uri");
            this.uri = uri;
            // A null or empty uri is stored but leaves the intrinsic size untouched.
            if (uri != null && !uri.isEmpty()) {
                // Both keys are required; if only one is present, both sizes reset to 0 and are
                // later taken from the bitmap.
                if (src.hasKey("width") && src.hasKey("height")) {
                    this.imageWidth = src.getInt("width");
                    this.imageHeight = src.getInt("height");
                } else {
                    this.imageWidth = 0;
                    this.imageHeight = 0;
                }
                // A uri without a scheme names a local drawable resource.
                if (Uri.parse(uri).getScheme() == null) {
                    ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(mContext, uri);
                }
            }
        }
    }

    @Override // com.horcrux.svg.RenderableView
    public Path getPath(Canvas canvas, Paint paint) {
        // The path is rebuilt from the current bounds on each call and kept in mPath.
        mPath = new Path();
        mPath.addRect(computeBounds(), Path.Direction.CW);
        return mPath;
    }

    public final void drawCachedImage(ImageLoaderPipeline imagePipeline, FetchRequest request, Canvas canvas, Paint paint, float opacity) {
        // The frame reference and then the data source are closed in nested finally blocks, even
        // when drawing throws; exceptions are rethrown wrapped in IllegalStateException.
        ImageDataSource dataSource = imagePipeline.fetchCachedImage(request, mContext);
        try {
            CloseableFrame closeableReference = (CloseableFrame) dataSource.getResult();
            if (closeableReference == null) {
                return;
            }
            try {
                DecodedImage image = (DecodedImage) closeableReference.get();
                // Only decoded bitmaps are drawn; other decoded image types are skipped without
                // drawing.
                if (!(image instanceof DecodedBitmap)) {
                    return;
                }
                Bitmap bitmap = ((DecodedBitmap) image).getBitmap();
                if (bitmap == null) {
                    return;
                }
                drawBitmap(canvas, paint, bitmap, opacity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                CloseableFrame.closeSafely(closeableReference);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            dataSource.close();
        }
    }

    public final void loadImage(ImageLoaderPipeline imagePipeline, FetchRequest request) {
        // Set before fetching, so draws that happen during the fetch return early instead of
        // starting duplicate requests.
        loading.set(true);
        final ImageDataSource imageSource = imagePipeline.fetchImage(request, mContext);
        // Both callbacks run on the UI thread executor passed as the second argument.
        imageSource.subscribe(new BitmapSubscriber() {
            @Override
            public void onFailureImpl(ImageDataSource dataSource) {
                // Clearing the flag on failure lets a later draw try the fetch again.
                loading.set(false);
                LogUtil.warn("ReactNative", dataSource.getFailureCause(), "RNSVG: fetchDecodedImage failed!");
            }

            @Override
            public void onSuccess(final Bitmap bitmapCopy) {
                SvgImageView view = SvgImageView.this;
                // Sends a load event with the uri and the bitmap's width and height through the
                // dispatcher for this view's id.
                UIManagerHelper.getEventDispatcherForReactTag(view.mContext, view.getId())
                        .dispatchEvent(new ImageLoadEvent(UIManagerHelper.getSurfaceId(view), view.getId(), view.mContext, view.uri, bitmapCopy.getWidth(), bitmapCopy.getHeight()));
                // Cleared before invalidating, so the redraw looks in the cache instead of
                // returning early.
                loading.set(false);

                SvgView svg = view.getSvgView();
                // Without an enclosing SvgView no redraw is requested.
                if (svg != null) {
                    svg.invalidate();
                }
            }
        }, UiThreadExecutor.getInstance());
    }
}
