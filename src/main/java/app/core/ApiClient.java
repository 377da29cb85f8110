/*
 * Holds a client's state and service; setState writes both fields in one call.
 */
package app.core;

public class ApiClient {
    public int state;
    public Object service;

    public static void setState(ApiClient client, int state, Object service) {
        client.state = state;
        client.service = service;
    }
}
