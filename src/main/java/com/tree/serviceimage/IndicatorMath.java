/*
 * Stateless animation-timing helpers, reached through the single INSTANCE.
 */
package com.tree.serviceimage;

public final class IndicatorMath {
  public static final IndicatorMath INSTANCE = new IndicatorMath();
  public static final int MIN_FRAME_RATE = 60;

  private IndicatorMath() {
  }

  public int normalizeFrameRate(int fps) {
    // Rates below 60 become 60; higher rates pass through.
    return Math.max(MIN_FRAME_RATE, fps);
  }

  /**
   * Thresholds are absolute times: min before delay, eased up to max by rise, eased down by fall,
   * then min; the 0.001 floor avoids dividing by zero.
   */
  public float pulse(float time, float delay, float rise, float fall, float min, float max) {
    if (time < delay) {
      return min;
    } else if (time < rise) {
      float progress = (time - delay) / Math.max(rise - delay, 0.001f);
      return lerp(min, max, smooth(progress));
    } else if (time < fall) {
      float progress = (time - rise) / Math.max(fall - rise, 0.001f);
      return lerp(max, min, smooth(progress));
    } else {
      return min;
    }
  }

  public float staggeredPercent(long time, long offset, long duration) {
    // Double modulo keeps the result in [0, duration): time 100, offset 250, duration 1000 gives
    // 850, so 85%.
    long loopTime = ((time - offset) % duration + duration) % duration;
    return loopTime * 100f / duration;
  }

  private static float lerp(float min, float max, float progress) {
    return min + (max - min) * progress;
  }

  private static float smooth(float value) {
    float clamped = Math.min(1f, Math.max(0f, value));
    // Smoothstep: 0.25 maps to 0.15625, 0.5 to 0.5.
    return clamped * clamped * (3f - 2f * clamped);
  }
}
