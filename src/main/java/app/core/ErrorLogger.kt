package app.core

import android.util.Log

object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun report(message: String) {
        Log.e(TAG, message)
    }
}
