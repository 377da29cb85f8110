/*
 * Bridges React Native JavaScript calls to the Bugly crash reporter: each method hands its
 * arguments straight to CrashReport or BuglyLog and returns nothing. init supplies the app id and
 * channel, and the other methods attach user, device and custom data or write log lines.
 */
package com.mineto.domainjob.bridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.mineto.domainjob.NativeRNBuglySpec
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

@ReactModule(name = RNBuglyModule.NAME)
class RNBuglyModule(context: ReactApplicationContext) : NativeRNBuglySpec(context) {

    companion object {
        /**
         * The module is registered under this string through the annotation, and getName returns
         * it too.
         */
        const val NAME = "RNBugly"
    }

    override fun getName(): String = NAME

    @ReactMethod
    override fun init(appId: String, channel: String) {
        // Bugly gets the application context rather than the React context that owns the module.
        val context = reactApplicationContext.applicationContext
        CrashReport.setAppChannel(context, channel)
        CrashReport.initCrashReport(context, appId, false)
    }

    @ReactMethod
    override fun setUserId(userId: String) {
        CrashReport.setUserId(userId)
    }

    @ReactMethod
    override fun setDeviceId(deviceId: String) {
        CrashReport.setDeviceId(reactApplicationContext, deviceId)
    }

    @ReactMethod
    override fun putUserData(key: String, value: String) {
        CrashReport.putUserData(reactApplicationContext, key, value)
    }

    @ReactMethod
    override fun setDeviceModel(model: String) {
        CrashReport.setDeviceModel(reactApplicationContext, model)
    }

    // Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error; anything else logs as info.
    @ReactMethod
    override fun log(level: Double, tag: String, msg: String) {
        // The level comes from JavaScript as a Double, and toInt truncates it, so 3.9 becomes 3
        // and logs as warn.
        when (level.toInt()) {
            0 -> BuglyLog.v(tag, msg)
            1 -> BuglyLog.d(tag, msg)
            2 -> BuglyLog.i(tag, msg)
            3 -> BuglyLog.w(tag, msg)
            4 -> BuglyLog.e(tag, msg)
            else -> BuglyLog.i(tag, msg)
        }
    }
}
