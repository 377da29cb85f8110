/*
 * Tests the NetworkInfo module against Robolectric's shadow ConnectivityManager and
 * TelephonyManager. The first test replaces the device's networks with `useOnly`, reads state
 * through getNetworkState, and calls each registered network callback itself. It then counts the
 * "networkStateChanged" events sent to JS, which must be one for each real change of state. The
 * other tests probe TCP reachability with local server sockets and read the carrier name.
 */
package com.pelnodex.eventqueue.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoModuleTest {
  /**
   * Built for each test instance from the application that Robolectric sets up for that test.
   */
  private final ConnectivityManager connectivity =
      (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

  /** Makes the network with this id and transport the only one the device has. */
  private Network useOnly(int netId, int transport, int legacyType) {
    // Existing shadow networks are cleared first, so the new network is the only one the shadow
    // reports.
    Network network = ShadowNetwork.newInstance(netId);
    shadowOf(connectivity).clearAllNetworks();
    // A legacy NetworkInfo of the matching type is added next to the capabilities, so the old type
    // API and the capabilities describe the same transport.
    shadowOf(connectivity).addNetwork(network, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, legacyType, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(transport);
    // INTERNET and NOT_VPN are added; with them the network is expected to read as connected.
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
    shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
    return network;
  }

  /**
   * Reads the promise value at once, so getNetworkState must settle the promise before it returns.
   */
  private static ReadableMap state(NetworkInfoModule module) {
    TestPromise promise = new TestPromise();
    module.getNetworkState(promise);
    return (ReadableMap) promise.value;
  }

  @Test
  public void networkStateFollowsTheActiveNetworkWithOneEventPerChange() {
    ReactHost host = AppStartTest.launch();
    NetworkInfoModule module = (NetworkInfoModule) host.getNativeModule("NetworkInfo");
    List<Object> events = new ArrayList<>();
    // Keeps only the payloads of "networkStateChanged", so other device events do not change the
    // counts below.
    host.getCurrentReactContext().addDeviceEventListener((name, data) -> {
      if (name.equals("networkStateChanged")) events.add(data);
    });
    Network wifi = useOnly(101, NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI);
    // Wi-Fi's capabilities are saved now because the next useOnly clears every network; they are
    // put back when Wi-Fi joins again.
    NetworkCapabilities wifiCapabilities = connectivity.getNetworkCapabilities(wifi);
    ReadableMap before = state(module);
    assertEquals("wifi", before.getString("type"));
    assertEquals(true, before.getBoolean("isConnected"));
    // networkId is expected to be the decimal text of the Network's handle.
    assertEquals(String.valueOf(wifi.getNetworkHandle()), before.getString("networkId"));

    // One addListener call is expected to register exactly one network callback.
    module.addListener("networkStateChanged");
    assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    Network cellular = useOnly(102, NetworkCapabilities.TRANSPORT_CELLULAR, ConnectivityManager.TYPE_MOBILE);
    // Lost, available and a capabilities change arrive in a row, yet the test expects a single
    // event for the whole switch to cellular.
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onLost(wifi);
      callback.onAvailable(cellular);
      callback.onCapabilitiesChanged(cellular, connectivity.getNetworkCapabilities(cellular));
    }
    assertEquals(1, events.size());
    assertEquals("cellular", ((ReadableMap) events.get(0)).getString("type"));
    assertEquals("cellular", state(module).getString("type"));

    // Wi-Fi joins beside mobile data: a change on the mobile network does not report it as the state.
    shadowOf(connectivity).addNetwork(wifi, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    shadowOf(connectivity).setNetworkCapabilities(wifi, wifiCapabilities);
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onAvailable(wifi);
      callback.onCapabilitiesChanged(cellular, connectivity.getNetworkCapabilities(cellular));
    }
    // Exactly one new event comes from both callbacks, and it names wifi, the network just added.
    assertEquals(2, events.size());
    assertEquals("wifi", ((ReadableMap) events.get(1)).getString("type"));

    // With no networks left, losing cellular gives a third event, and polling now reports "none".
    shadowOf(connectivity).clearAllNetworks();
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onLost(cellular);
    }
    assertEquals(3, events.size());
    assertEquals("none", state(module).getString("type"));
    // One removeListeners call matches the one addListener, and after it the network callback is
    // expected to be unregistered.
    module.removeListeners(1);
    assertEquals(0, shadowOf(connectivity).getNetworkCallbacks().size());
  }

  /**
   * TestPromise.call waits up to ten seconds for the check to settle. Hosts and ports are passed
   * as two arrays, here each with one entry.
   */
  private static Object probe(NetworkInfoModule module, JavaOnlyArray hosts, int port) throws Exception {
    return TestPromise.call(p -> module.checkTcpConnectivity(2000, hosts, JavaOnlyArray.of(port), p)).value;
  }

  @Test
  public void tcpConnectivityIsTrueOnlyForAnOpenPort() throws Exception {
    NetworkInfoModule module = (NetworkInfoModule) AppStartTest.launch().getNativeModule("NetworkInfo");
    int closedPort;
    // Binding to port 0 lets the system pick a free port; the socket is closed at once, so that
    // port is left without a listener.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      closedPort = closed.getLocalPort();
    }
    // The server never calls accept; the connection can still complete into the backlog of 1, and
    // the probe is expected to report true.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      assertEquals(true, probe(module, JavaOnlyArray.of("127.0.0.1"), server.getLocalPort()));
    }
    assertEquals(false, probe(module, JavaOnlyArray.of("127.0.0.1"), closedPort));
    // An empty host is expected to resolve to false; a rejection would leave the value null and
    // fail the assertion.
    assertEquals(false, probe(module, JavaOnlyArray.of(""), closedPort));
  }

  @Test
  public void carrierIsTheNetworkOperatorName() {
    NetworkInfoModule module = (NetworkInfoModule) AppStartTest.launch().getNativeModule("NetworkInfo");
    // The carrier name set on the shadow TelephonyManager is expected back from getCarrier
    // unchanged.
    shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
        .setNetworkOperatorName("Carrier One");
    TestPromise promise = new TestPromise();
    module.getCarrier(promise);
    assertEquals("Carrier One", promise.value);
  }
}
