/*
 * Checks that DnsNetworkMonitor sends network state to a native sink keyed by the handle it is
 * created with. The test fakes one Wi-Fi network with capabilities, an address and a DNS server,
 * creates the monitor, and reads back what the sink got through received: a line of type,
 * connected, network handle, addresses and DNS servers joined by bars. Losing the network adds a
 * none line, and stop unregisters every callback.
 */
package com.io.internalpicker.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.os.parsers.AppStartTest;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DnsNetworkMonitorTest {
  /** What the native sink (stubs/native/dns_network_monitor.c) was sent for this handle. */
  private static native String received(long handle);

  @Test
  public void networkChangesReachTheNativeSinkWithTypeStateAndKey() throws Exception {
    AppStartTest.launch();
    ConnectivityManager connectivity =
        (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    Network wifi = ShadowNetwork.newInstance(201);
    // Clearing first removes Robolectric's default networks, so the Wi-Fi network is the only one
    // the monitor can report.
    shadowOf(connectivity).clearAllNetworks();
    shadowOf(connectivity).addNetwork(wifi, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
    shadowOf(connectivity).setNetworkCapabilities(wifi, capabilities);
    LinkProperties link = new LinkProperties();
    link.addLinkAddress(new LinkAddress("192.168.1.5/24"));
    link.addDnsServer(InetAddress.getByName("192.168.1.1"));
    shadowOf(connectivity).setLinkProperties(wifi, link);

    // Native code creates the monitor with its handle; it reports the current network at once.
    DnsNetworkMonitor monitor = DnsNetworkMonitor.create(77L);
    String wifiLine = "wifi|true|" + wifi.getNetworkHandle() + "|192.168.1.5/24|192.168.1.1\n";
    assertEquals(wifiLine, received(77L));

    shadowOf(connectivity).clearAllNetworks();
    // The test delivers onLost to each registered callback itself, as the system would when the
    // network goes away.
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onLost(wifi);
    }
    // The sink accumulates: the none line, with connected false and the remaining fields empty, is
    // appended after the Wi-Fi line.
    assertEquals(wifiLine + "none|false|\n", received(77L));
    monitor.stop();
    assertEquals(0, shadowOf(connectivity).getNetworkCallbacks().size());
  }
}
