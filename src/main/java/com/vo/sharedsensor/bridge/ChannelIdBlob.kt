package com.vo.sharedsensor.bridge

import android.util.Base64

/** The channel meta-data value is the channel name in Base64. */
object ChannelIdBlob {
  /** Returns the trimmed channel, or null when the value is not Base64. */
  fun decode(blob: String): String? =
    try {
      String(Base64.decode(blob, Base64.DEFAULT), Charsets.UTF_8).trim()
    } catch (e: IllegalArgumentException) {
      null
    }
}
