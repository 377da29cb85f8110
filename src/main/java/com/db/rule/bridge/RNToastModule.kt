/*
 * Shows text messages sent from React Native JavaScript as native Android toasts with a rounded
 * dark pill background. Each exported show method hops to the UI thread and funnels into
 * showOrUpdate. showOrUpdate cancels whatever toast currentToast holds, then builds a new one from
 * the numeric duration and position codes exported as constants, and stores it. At most one toast
 * reference is kept. On API 30+ it is cleared when that toast hides, and in all cases when the
 * module is invalidated.
 */
package com.db.rule.bridge

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.db.rule.NativeRNToastSpec
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RNToastModule.NAME)
class RNToastModule(private val reactContext: ReactApplicationContext) :
  NativeRNToastSpec(reactContext) {

  companion object {
    const val NAME = "RNToast"

    private const val DURATION_SHORT = 2.0
    private const val DURATION_LONG = 3.5

    private const val POSITION_TOP = 1.0
    private const val POSITION_BOTTOM = 2.0
    private const val POSITION_CENTER = 3.0
  }

  private var currentToast: Toast? = null

  override fun getName(): String = NAME

  /**
   * JavaScript receives these as plain numbers, and toFrameGravity and toToastDuration match
   * incoming arguments against the same values, so changing one here changes how calls are
   * interpreted.
   */
  override fun getTypedExportedConstants(): MutableMap<String, Any> = mutableMapOf(
    "SHORT" to DURATION_SHORT,
    "LONG" to DURATION_LONG,
    "TOP" to POSITION_TOP,
    "BOTTOM" to POSITION_BOTTOM,
    "CENTER" to POSITION_CENTER
  )

  /**
   * The cancel is posted to the UI thread, where all toast work in this module happens, so it
   * stays ordered with pending show calls.
   */
  override fun invalidate() {
    UiThreadUtil.runOnUiThread { cancelCurrentToast() }
    super.invalidate()
  }

  @ReactMethod
  override fun show(message: String, duration: Double) {
    UiThreadUtil.runOnUiThread {
      showOrUpdate(message, duration, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }
  }

  @ReactMethod
  override fun showWithGravity(message: String, duration: Double, position: Double) {
    UiThreadUtil.runOnUiThread {
      showOrUpdate(message, duration, toFrameGravity(position))
    }
  }

  @ReactMethod
  override fun showWithGravityAndOffset(
    message: String,
    duration: Double,
    position: Double,
    xOffset: Double,
    yOffset: Double
  ) {
    UiThreadUtil.runOnUiThread {
      showOrUpdate(
        message,
        duration,
        toFrameGravity(position),
        xOffset.toInt(),
        yOffset.toInt()
      )
    }
  }

  /**
   * Codes are truncated to Int first, so 1.7 counts as TOP; 2 (BOTTOM) and any unknown code fall
   * through to bottom-centre.
   */
  private fun toFrameGravity(position: Double): Int = when (position.toInt()) {
    POSITION_TOP.toInt() -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
    POSITION_CENTER.toInt() -> Gravity.CENTER
    else -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
  }

  /**
   * Only two native lengths exist: 3.5 or more gives LENGTH_LONG, while anything smaller, for
   * example 2.0 or 3.0, gives LENGTH_SHORT.
   */
  private fun toToastDuration(duration: Double): Int =
    if (duration >= DURATION_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT

  /**
   * Use one Toast instance that we cancel before each new show, which prevents queuing.
   * Extra callbacks (API 30+) clear references when hidden.
   */
  private fun showOrUpdate(
    message: String,
    duration: Double,
    gravity: Int,
    xOffsetPx: Int = 0,
    yOffsetPx: Int = 0
  ) {
    // Cancelling first makes a new message replace the visible one instead of queuing behind it.
    currentToast?.cancel()

    val toast = Toast(reactContext)
    toast.duration = toToastDuration(duration)
    toast.setGravity(gravity, xOffsetPx, resolveWindowYOffset(gravity, yOffsetPx))
    toast.view = buildToastTextView(message)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      toast.addCallback(object : Toast.Callback() {
        override fun onToastHidden() {
          // The identity check stops a late hidden callback from an older toast from clearing the
          // reference to a newer one.
          if (currentToast === toast) currentToast = null
        }
      })
    }

    currentToast = toast
    toast.show()
  }

  /** Adds a fixed edge padding to the vertical offset for top and bottom gravities. */
  private fun resolveWindowYOffset(gravity: Int, yFromEdgePx: Int): Int {
    val edgePaddingPx = dp(48f)
    // Example: bottom gravity with a yOffset of 10 becomes dp(48) + 10 pixels, while
    // Gravity.CENTER matches neither the full TOP nor the full BOTTOM mask, so its offset passes
    // through unchanged.
    return when {
      (gravity and Gravity.TOP) == Gravity.TOP -> edgePaddingPx + yFromEdgePx
      (gravity and Gravity.BOTTOM) == Gravity.BOTTOM -> edgePaddingPx + yFromEdgePx
      else -> yFromEdgePx
    }
  }

  private fun buildToastTextView(message: String): TextView {
    val textView = TextView(reactContext)
    textView.text = message
    textView.setTextColor(Color.WHITE)
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    textView.gravity = Gravity.CENTER
    textView.setPadding(dp(16f), dp(12f), dp(16f), dp(12f))
    textView.minimumWidth = dp(160f)
    textView.maxWidth = dp(420f)

    val background = GradientDrawable().apply {
      setColor(Color.argb(245, 17, 24, 39))
      // A radius far larger than the view's height gives fully rounded pill ends.
      cornerRadius = dp(999f).toFloat()
    }
    textView.background = background

    return textView
  }

  private fun cancelCurrentToast() {
    currentToast?.cancel()
    currentToast = null
  }

  /**
   * The converted value is truncated, not rounded, to whole pixels.
   */
  private fun dp(value: Float): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    value,
    reactContext.resources.displayMetrics
  ).toInt()
}
