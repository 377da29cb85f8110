/*
 * Draws an animated loading indicator: update applies props and starts or stops a self-reposting
 * frame runnable on the main thread, and onDraw derives each dot's size and opacity from the
 * clock, or from the moment it stopped. stop ends the frame loop without touching visibility.
 */
package com.tree.serviceimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.facebook.react.uimanager.PixelUtil;

/**
 * The RNIndicator view: a ring of eight dots, or a row of three for the "dots" variant, whose
 * dots pulse one after another. While animating it draws a new frame at the normalized frame rate.
 */
public final class IndicatorView extends View {
  /**
   * One pulse cycle in ms; dots start i * DURATION / count apart, which is 150 ms for eight dots
   * and 400 ms for three.
   */
  private static final long DURATION = 1200;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Posts itself again after each invalidate; at frameRate 60 the delay is 1000 / 60 = 16 ms by
   * integer division, and only removeCallbacks ends the loop.
   */
  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      invalidate();
      handler.postDelayed(this, 1000L / frameRate);
    }
  };
  boolean animating = true;
  boolean hidesWhenStopped = true;
  int color = Color.GRAY;
  int frameRate = IndicatorMath.MIN_FRAME_RATE;
  float size = 20f;
  String variant;
  /**
   * -1 while animating; otherwise the uptime when it stopped, so onDraw keeps showing that frozen
   * frame.
   */
  private long stoppedAt = -1;

  public IndicatorView(Context context) {
    super(context);
  }

  /** Applies the props: shows or hides the view and starts or stops its frames. */
  void update() {
    setVisibility(!animating && hidesWhenStopped ? INVISIBLE : VISIBLE);
    // Cleared first so repeated updates never leave two frame loops running.
    handler.removeCallbacks(frame);
    if (animating) {
      stoppedAt = -1;
      handler.postDelayed(frame, 1000L / frameRate);
    } else if (stoppedAt < 0) {
      stoppedAt = SystemClock.uptimeMillis();
    }
    requestLayout();
    invalidate();
  }

  void stop() {
    handler.removeCallbacks(frame);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // size is in dp; e.g. 20 at density 2 asks for 40 px, which resolveSize may shrink to fit the
    // parent's limit.
    int side = Math.round(PixelUtil.toPixelFromDIP(size));
    setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    long time = stoppedAt >= 0 ? stoppedAt : SystemClock.uptimeMillis();
    float side = Math.min(getWidth(), getHeight());
    boolean dots = "dots".equals(variant);
    int count = dots ? 3 : 8;
    // Ring dots are inset by their radius so they stay inside the square: at side 40, radius is 4
    // and centers sit 16 px from the middle.
    float radius = dots ? side / 8f : side / 10f;
    paint.setColor(color);
    for (int i = 0; i < count; i++) {
      float percent = IndicatorMath.INSTANCE.staggeredPercent(time, i * DURATION / count, DURATION);
      float scale = IndicatorMath.INSTANCE.pulse(percent, 0f, 30f, 60f, 0.3f, 1f);
      float x;
      float y;
      if (dots) {
        x = getWidth() / 2f + (i - 1) * side / 3f;
        y = getHeight() / 2f;
      } else {
        // Angle 0 points straight up and grows clockwise: dot 2 of 8 sits at the right, at angle
        // pi/2.
        double angle = 2 * Math.PI * i / count;
        x = getWidth() / 2f + (float) Math.sin(angle) * (side / 2f - radius);
        y = getHeight() / 2f - (float) Math.cos(angle) * (side / 2f - radius);
      }
      paint.setAlpha(Math.round(Color.alpha(color) * scale));
      canvas.drawCircle(x, y, radius * scale, paint);
    }
  }
}
