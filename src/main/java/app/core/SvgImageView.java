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
import com.horcrux.svg.EreuPfS7xxbWzAH;
import com.horcrux.svg.Njj6nV3pgryOW;

import java.util.concurrent.atomic.AtomicBoolean;

public class SvgImageView extends com.horcrux.svg.iFCAscEb2KMEyLr6FgX {
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public int meetOrSlice;
    public Njj6nV3pgryOW height;
    public String uri;
    public Njj6nV3pgryOW width;
    public int imageHeight;
    public int imageWidth;
    public String align;
    public Njj6nV3pgryOW x;
    public Njj6nV3pgryOW y;

    public SvgImageView(ReactContext reactContext) {
        super(reactContext);
    }

    public void setY(Dynamic y) {
        this.y = Njj6nV3pgryOW.cWIcg6t3oWhfhfL7B(y);
        invalidate();
    }

    public void setX(Dynamic x) {
        this.x = Njj6nV3pgryOW.cWIcg6t3oWhfhfL7B(x);
        invalidate();
    }

    @Override // com.horcrux.svg.iFCAscEb2KMEyLr6FgX
    public void KbLOJ1ObWizgEj(Canvas canvas, Paint paint, float opacity) {
        if (!loading.get()) {

            ImageLoaderPipeline pipeline = ImageLoaders.pipeline();
            ImageSource source = new ImageSource(IR9rRU21xTU9uhTCnl, uri);
            Uri u = source.getUri();
            FetchRequest request = FetchRequest.fromUri(u);

            if (pipeline.isCached(request)) {
                drawCachedImage(pipeline, request, canvas, paint, opacity * LygecfsSVt1kl18_3);
                return;
            }
            loadImage(pipeline, request);
        }
    }

    public final void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmapCopy, float opacity) {
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = bitmapCopy.getWidth();
            imageHeight = bitmapCopy.getHeight();
        }
        RectF rectF = computeBounds();
        RectF rectF1 = new RectF(0, 0, imageWidth, imageHeight);
        Matrix mapRectMatrix = ViewBoxTransform.getTransform(rectF1, rectF, this.align, this.meetOrSlice);
        mapRectMatrix.mapRect(rectF1);
        canvas.clipPath(iFCAscEb2KMEyLr6FgX(canvas, paint));
        Path clipPath = cFpUqspInH3ZGH3q(canvas, paint);
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        Paint temporaryPaint = new Paint();
        temporaryPaint.setAlpha((int) (opacity * 255.0f));
        canvas.drawBitmap(bitmapCopy, null, rectF1, temporaryPaint);
        KbLOJ1ObWizgEj.mapRect(rectF1);
        setClientRect(rectF1);
    }

    public final RectF computeBounds() {
        double x = LehnpvpZ3UkjDcf(this.x);
        double y = KdjjJB8IIcCcd7RSzMLkl(this.y);
        double width = LehnpvpZ3UkjDcf(this.width);
        double height = KdjjJB8IIcCcd7RSzMLkl(this.height);
        if (width == 0.0d) {
            width = imageWidth * NItFuTJ3nj676;
        }
        if (height == 0.0d) {
            height = imageHeight * NItFuTJ3nj676;
        }
        return new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));
    }

    public void setHeight(Dynamic height) {
        this.height = Njj6nV3pgryOW.cWIcg6t3oWhfhfL7B(height);
        invalidate();
    }

    public void setWidth(Dynamic width) {
        this.width = Njj6nV3pgryOW.cWIcg6t3oWhfhfL7B(width);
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
        if (src != null) {
            String uri = src.getString("uri");
            this.uri = uri;
            if (uri != null && !uri.isEmpty()) {
                if (src.hasKey("width") && src.hasKey("height")) {
                    this.imageWidth = src.getInt("width");
                    this.imageHeight = src.getInt("height");
                } else {
                    this.imageWidth = 0;
                    this.imageHeight = 0;
                }
                // A uri without a scheme names a local drawable resource.
                if (Uri.parse(uri).getScheme() == null) {
                    ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(IR9rRU21xTU9uhTCnl, uri);
                }
            }
        }
    }

    @Override // com.horcrux.svg.iFCAscEb2KMEyLr6FgX
    public Path iFCAscEb2KMEyLr6FgX(Canvas canvas, Paint paint) {
        ugKLLbVGofS78SoJuP7h = new Path();
        ugKLLbVGofS78SoJuP7h.addRect(computeBounds(), Path.Direction.CW);
        return ugKLLbVGofS78SoJuP7h;
    }

    public final void drawCachedImage(ImageLoaderPipeline imagePipeline, FetchRequest request, Canvas canvas, Paint paint, float opacity) {
        ImageDataSource dataSource = imagePipeline.fetchCachedImage(request, IR9rRU21xTU9uhTCnl);
        try {
            CloseableFrame closeableReference = (CloseableFrame) dataSource.getResult();
            if (closeableReference == null) {
                return;
            }
            try {
                DecodedImage image = (DecodedImage) closeableReference.get();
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
        loading.set(true);
        final ImageDataSource imageSource = imagePipeline.fetchImage(request, IR9rRU21xTU9uhTCnl);
        imageSource.subscribe(new BitmapSubscriber() {
            @Override
            public void onFailureImpl(ImageDataSource dataSource) {
                loading.set(false);
                LogUtil.warn("ReactNative", dataSource.getFailureCause(), "RNSVG: fetchDecodedImage failed!");
            }

            @Override
            public void onSuccess(final Bitmap bitmapCopy) {
                SvgImageView view = SvgImageView.this;
                UIManagerHelper.getEventDispatcherForReactTag(view.IR9rRU21xTU9uhTCnl, view.getId())
                        .dispatchEvent(new ImageLoadEvent(UIManagerHelper.getSurfaceId(view), view.getId(), view.IR9rRU21xTU9uhTCnl, view.uri, bitmapCopy.getWidth(), bitmapCopy.getHeight()));
                loading.set(false);

                EreuPfS7xxbWzAH svg = view.getSvgView();
                if (svg != null) {
                    svg.invalidate();
                }
            }
        }, UiThreadExecutor.getInstance());
    }
}
