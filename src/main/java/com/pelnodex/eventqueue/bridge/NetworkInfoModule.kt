/*
 * Reports the device's network state, carrier name and TCP reachability to JavaScript as a React
 * Native module. JS subscriptions to the state-change event are counted: the first one registers a
 * ConnectivityManager callback, and dropping to zero or invalidating the module unregisters it.
 * Each system callback re-reads a snapshot through emitNetworkState, which emits only when the
 * snapshot's signature differs from the last one emitted. getNetworkState reads the same snapshot
 * on demand, and TCP checks are handed to PortProber with a normalised timeout.
 */
package com.pelnodex.eventqueue.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.telephony.TelephonyManager

import com.pelnodex.eventqueue.NativeNetworkInfoSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.net.Inet6Address

import app.core.PortProber

/**
 * Exposes the current network state, change events, the carrier name and
 * TCP reachability checks to JS.
 */
@ReactModule(name = NetworkInfoModule.NAME)
class NetworkInfoModule(private val reactContext: ReactApplicationContext) :
  NativeNetworkInfoSpec(reactContext) {

  /**
   * Counts only JS subscriptions to the state-change event; the system callback stays registered
   * while this is above zero.
   */
  private var listenerCount = 0
  /**
   * Non-null exactly while a callback is registered, which makes registration idempotent.
   */
  private var registeredNetworkCallback: ConnectivityManager.NetworkCallback? = null
  /**
   * Cleared on unregister, so the first change after a new subscription is always emitted.
   */
  private var lastEmittedSignature: String? = null

  override fun getName(): String = NAME

  // ---- Network state ------------------------------------------------------

  @ReactMethod
  override fun getNetworkState(promise: Promise) {
    try {
      promise.resolve(readNetworkSnapshot().toWritableMap())
    } catch (t: Throwable) {
      // The promise is never rejected; any failure resolves as an unknown, disconnected snapshot
      // with no networkId.
      promise.resolve(
        NetworkSnapshot(type = "unknown", isConnected = false, supportsIPv6 = false, networkId = null)
          .toWritableMap()
      )
    }
  }

  @ReactMethod
  override fun addListener(eventName: String) {
    // Other event names leave the count and the callback untouched.
    if (eventName != NETWORK_STATE_CHANGED_EVENT) return
    listenerCount += 1
    // Only the 0 to 1 transition registers; later subscribers share the same callback.
    if (listenerCount == 1) {
      registerNetworkCallback()
    }
  }

  @ReactMethod
  override fun removeListeners(count: Double) {
    // Example: with 2 listeners, removeListeners(3.0) gives max(2 - 3, 0) = 0 and unregisters;
    // negative counts remove nothing.
    val n = count.toInt().coerceAtLeast(0)
    listenerCount = (listenerCount - n).coerceAtLeast(0)
    if (listenerCount == 0) {
      unregisterNetworkCallback()
    }
  }

  /**
   * Runs on module teardown; it drops all subscriptions regardless of how many removeListeners
   * calls were missed.
   */
  override fun invalidate() {
    listenerCount = 0
    unregisterNetworkCallback()
    super.invalidate()
  }

  private fun emitCurrentNetworkState() {
    emitNetworkState(null)
  }

  /**
   * Re-reads the current snapshot and emits a `networkStateChanged` event **only if
   * the state changed** since the last emit (type/connected/ipv6/networkId).
   * A caller providing a specific [network] binds the read to THAT network instead of
   * picking one.
   */
  private fun emitNetworkState(network: Network?) {
    val snapshot = runCatching { readNetworkSnapshot(network) }.getOrElse {
      // Read failed — report `unknown`.
      NetworkSnapshot(type = "unknown", isConnected = false, supportsIPv6 = false, networkId = null)
    }
    // Dedupe: only emit when the key fields actually changed.
    val signature = "${snapshot.type}|${snapshot.isConnected}|${snapshot.supportsIPv6}|${snapshot.networkId}"
    // Example: two callbacks both producing "wifi|true|true|<handle>" emit only once.
    if (signature == lastEmittedSignature) return
    lastEmittedSignature = signature
    // The signature is already stored at this point, even when the event is not sent.
    if (!reactContext.hasActiveReactInstance()) return
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(NETWORK_STATE_CHANGED_EVENT, snapshot.toWritableMap())
  }

  private fun readNetworkSnapshot(network: Network? = null): NetworkSnapshot {
    // A missing ConnectivityManager is reported as "none", not "unknown".
    val connectivityManager =
      reactContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return NetworkSnapshot(type = "none", isConnected = false, supportsIPv6 = false, networkId = null)

    // Use the given network if any; otherwise the first one with internet that is not a VPN.
    val activeNetwork = network ?: connectivityManager
      .allNetworks
      .firstOrNull { candidate ->
        val caps = connectivityManager.getNetworkCapabilities(candidate) ?: return@firstOrNull false
        // The first match in allNetworks order wins.
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
          caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
      }
      ?: return NetworkSnapshot(type = "none", isConnected = false, supportsIPv6 = false, networkId = null)

    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    val linkProperties = connectivityManager.getLinkProperties(activeNetwork)

    // The first matching transport wins, so a network with both Wi-Fi and cellular reports "wifi";
    // null capabilities give "unknown".
    val type = when {
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true -> "vpn"
      else -> "unknown"
    }

    // Capabilities can be null if the network vanished after being picked, which yields
    // isConnected false.
    val hasInternet =
      capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    // Only non-link-local IPv6 addresses count, so an fe80:: address alone gives false.
    val supportsIpv6 = linkProperties?.linkAddresses?.any {
      val address = it.address
      address is Inet6Address && !address.isLinkLocalAddress
    } == true

    // The numeric network handle, as a string, identifies the network in the signature and in JS.
    val networkId = activeNetwork.networkHandle.toString()

    return NetworkSnapshot(
      type = type,
      isConnected = hasInternet,
      supportsIPv6 = supportsIpv6,
      networkId = networkId,
    )
  }

  private fun registerNetworkCallback() {
    if (registeredNetworkCallback != null) return
    val connectivityManager =
      reactContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return

    // The request matches every non-VPN network with internet, so a callback may report a
    // background one: each callback re-picks a network instead of binding to the one it reports.
    val callback = object : ConnectivityManager.NetworkCallback() {
      // The reported network is ignored; every callback re-picks via emitCurrentNetworkState.
      override fun onAvailable(network: Network) = emitCurrentNetworkState()

      override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) =
        emitCurrentNetworkState()

      override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) =
        emitCurrentNetworkState()

      // A specific network went away (lost) — re-read the current picked network.
      override fun onLost(network: Network) = emitCurrentNetworkState()
    }

    // On failure the field stays null, so a later 0 to 1 subscription transition tries again.
    try {
      connectivityManager.registerNetworkCallback(
        NetworkRequest.Builder()
          .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
          .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
          .build(),
        callback,
      )
      registeredNetworkCallback = callback
    } catch (t: Throwable) {
      registeredNetworkCallback = null
    }
  }

  private fun unregisterNetworkCallback() {
    val callback = registeredNetworkCallback ?: return
    // State is cleared before the system call, so a failing unregister still leaves the module
    // reset.
    registeredNetworkCallback = null
    lastEmittedSignature = null
    val connectivityManager =
      reactContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
    runCatching { connectivityManager.unregisterNetworkCallback(callback) }
  }

  // ---- Carrier ------------------------------------------------------------

  @ReactMethod
  override fun getCarrier(promise: Promise) {
    try {
      val tm = reactContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
      // A missing TelephonyManager or operator name resolves as an empty string.
      promise.resolve(tm?.networkOperatorName ?: "")
    } catch (t: Throwable) {
      promise.resolve("")
    }
  }

  // ---- TCP connectivity ---------------------------------------------------

  /**
   * Probes the given host:port pairs with a bounded timeout (at least
   * [MIN_TCP_TIMEOUT_MS], [DEFAULT_TCP_TIMEOUT_MS] when the timeout is not finite)
   * and resolves the Promise with the prober's result. Resolves to `false` right
   * away when no hosts or no ports are given.
   */
  @ReactMethod
  override fun checkTcpConnectivity(
    timeoutMs: Double,
    hosts: ReadableArray,
    ports: ReadableArray,
    promise: Promise,
  ) {
    val hostList = ArrayList<String>(hosts.size()).apply {
      for (i in 0 until hosts.size()) {
        // Null and empty hosts are skipped, so a list of only blanks resolves false below.
        hosts.getString(i)?.takeIf { it.isNotEmpty() }?.let { add(it) }
      }
    }
    val portList = ArrayList<Int>(ports.size()).apply {
      // Ports are passed on unfiltered.
      for (i in 0 until ports.size()) add(ports.getInt(i))
    }
    if (hostList.isEmpty() || portList.isEmpty()) {
      promise.resolve(false)
      return
    }
    // Example: 50 becomes 200, 3000 stays 3000, and NaN or infinity uses 1200.
    val timeout = if (timeoutMs.isFinite()) timeoutMs.toLong().coerceAtLeast(MIN_TCP_TIMEOUT_MS.toLong()).toInt() else DEFAULT_TCP_TIMEOUT_MS
    // The promise resolves with whatever value the prober hands back.
    PortProber.INSTANCE.probeAll(timeout, hostList, portList, promise::resolve)
  }

  // ---- Snapshot type ------------------------------------------------------

  data class NetworkSnapshot(
    val type: String,
    val isConnected: Boolean,
    val supportsIPv6: Boolean,
    val networkId: String?,
  ) {
    /**
     * The snapshot becomes the JS object used by both getNetworkState and the change event.
     */
    fun toWritableMap(): WritableMap {
      val map = Arguments.createMap()
      map.putString("type", type)
      map.putBoolean("isConnected", isConnected)
      map.putBoolean("supportsIPv6", supportsIPv6)
      // A null networkId leaves the key absent rather than set to null.
      if (networkId != null) map.putString("networkId", networkId)
      return map
    }
  }

  companion object {
    const val NAME = "NetworkInfo"
    /**
     * JS must subscribe with exactly this name for addListener to count it.
     */
    private const val NETWORK_STATE_CHANGED_EVENT = "networkStateChanged"
    private const val DEFAULT_TCP_TIMEOUT_MS = 1200
    private const val MIN_TCP_TIMEOUT_MS = 200
  }
}
