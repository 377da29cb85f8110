/*
 * Counts JS listeners under the instance lock and holds at most one ConnectivityManager callback,
 * registered for networks with VPN transport. Each availability or loss of such a network becomes
 * a VpnStatus event with a boolean connected field.
 */
package app.core

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * While JS listens, watches the device's VPN networks and tells JS when one comes up or goes
 * down. The watch starts with the first listener and ends with the last.
 */
class VpnStatusSubscription(private val context: ReactApplicationContext) {
    private var listeners = 0

    private var callback: ConnectivityManager.NetworkCallback? = null

    @Synchronized
    fun addListener() {
        // The count rises even when registration is skipped because no ConnectivityManager is
        // available, so a later removeListeners still balances it and the next addListener tries
        // again.
        listeners++
        if (callback != null) return
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = emit(true)

            override fun onLost(network: Network) = emit(false)
        }.also { manager.registerNetworkCallback(request, it) }
    }

    @Synchronized
    fun removeListeners(count: Double) {
        // count arrives as a JS number. The total is clamped at zero, so removing more listeners
        // than were added still reaches zero and disposes.
        listeners = (listeners - count.toInt()).coerceAtLeast(0)
        if (listeners == 0) dispose()
    }

    @Synchronized
    fun dispose() {
        listeners = 0
        // The field is cleared before unregistering, so the next addListener registers a fresh
        // callback. With nothing registered, this only resets the count.
        val registered = callback ?: return
        callback = null
        context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(registered)
    }

    private fun emit(connected: Boolean) {
        // Events are dropped while no React instance is active.
        if (!context.hasActiveReactInstance()) return
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT, Arguments.createMap().apply { putBoolean("connected", connected) })
    }

    companion object {
        private const val EVENT = "VpnStatus"
    }
}
