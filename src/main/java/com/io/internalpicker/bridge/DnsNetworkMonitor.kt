/*
 * Watches connectivity changes and reports the chosen network's transport type, its connected
 * state and a string built from its handle, link addresses and DNS servers to a sink. The callback
 * registered in start sends every network event to publish, which shares the instance lock with
 * start and stop and does nothing unless active is set. The companion must receive a context
 * through initialize before create can build, start and return a monitor. The JVM-static create
 * overload forwards each report to a native emit function along with the caller's handle.
 */
package com.io.internalpicker.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.core.Diagnostics
import app.core.NetworkSink

class DnsNetworkMonitor(
  private val manager: ConnectivityManager,
  private val sink: NetworkSink
) {
  /**
   * Gates publish so that events arriving after stop produce no report, and is read and written
   * only under the instance lock.
   */
  private var active = false
  /**
   * Every event ignores its arguments and recomputes the whole snapshot from the manager.
   */
  private val callback = object : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = publish()
    override fun onLost(network: Network) = publish()
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = publish()
    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) = publish()
  }

  @Synchronized
  private fun publish() {
    if (!active) return
    // Candidates must have internet and must not be a VPN; a network whose capabilities come back
    // null is dropped.
    val validNetworks = manager.allNetworks.filter { network ->
      manager.getNetworkCapabilities(network)?.let {
        it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
          it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
      } == true
    }
    // Prefer the active network, else ethernet, then Wi-Fi, then the rest, ties by handle
    val network = manager
      .activeNetwork
      ?.takeIf(validNetworks::contains)
      ?: validNetworks.minWithOrNull(
        compareBy<Network> {
          // For example, if the active network is a VPN and both ethernet and Wi-Fi are valid, the
          // active network fails the contains check and ethernet wins with key 0 over Wi-Fi's 1.
          val capabilities = manager.getNetworkCapabilities(it)
          when {
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> 0
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> 1
            else -> 2
          }
        }.thenBy { it.networkHandle }
      )
    val capabilities = network?.let(manager::getNetworkCapabilities)
    // False when no candidate exists, which makes the type "none" and the report string empty.
    val connected = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    // A network with several transports is reported by the first match in this order.
    val type = when {
      !connected -> "none"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
      capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true -> "vpn"
      else -> "unknown"
    }
    val properties = network?.let(manager::getLinkProperties)
    // Sorting keeps the string stable when the system reorders the same entries, so a sink
    // comparing strings sees no change.
    val addresses = properties
      ?.linkAddresses
      ?.map { it.toString() }
      ?.sorted()
      ?.joinToString(",")
      .orEmpty()
    val dns = properties
      ?.dnsServers
      ?.map { it.hostAddress.orEmpty() }
      ?.sorted()
      ?.joinToString(",")
      .orEmpty()
    // The third argument reads as handle|addresses|dns, with each list comma-joined.
    sink(type, connected, if (connected) "${network?.networkHandle}|$addresses|$dns" else "")
  }

  @Synchronized
  fun start() {
    if (active) return
    active = true
    try {
      // This request mirrors the candidate filter in publish.
      manager.registerNetworkCallback(
        NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .build(),
        callback
      )
      // Reports the current state at once instead of waiting for the first event.
      publish()
    } catch (error: Throwable) {
      // Rolls back so start can be retried; unregistering is wrapped because registration may not
      // have taken effect.
      active = false
      runCatching { manager.unregisterNetworkCallback(callback) }
      throw error
    }
  }

  @Synchronized
  fun stop() {
    if (!active) return
    // Cleared before unregistering so that a callback already waiting on the lock returns early.
    active = false
    manager.unregisterNetworkCallback(callback)
  }

  companion object {
    @Volatile private var context: Context? = null
    /**
     * Stores the application context rather than the caller's own context.
     */
    fun initialize(context: Context) { this.context = context.applicationContext }
    @JvmStatic
    fun create(handle: Long): DnsNetworkMonitor? =
      create { type, connected, dns -> emit(handle, type, connected, dns) }
    internal fun create(sink: NetworkSink): DnsNetworkMonitor? {
      // Null is returned when initialize has not run.
      val currentContext = context ?: run {
        Diagnostics.warn("DNS package context unavailable")
        return null
      }
      val manager = currentContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      // The monitor is already started when returned, and an exception thrown by start propagates
      // from create.
      return DnsNetworkMonitor(manager, sink).also { it.start() }
    }
    @JvmStatic
    private external fun emit(handle: Long, type: String, connected: Boolean, dns: String)
  }
}
