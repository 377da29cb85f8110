/*
 * Abstract base that only holds the client object given at construction.
 */
package app.core;

public abstract class AbstractRpcClient {
    public final Object client;

    public AbstractRpcClient(Object client) {
        this.client = client;
    }
}
