/*
 * Concrete RPC client for the API interface, built on a factory-created client.
 */
package app.core;

public final class ApiClientImpl extends AbstractRpcClient implements ApiInterface {
    public ApiClientImpl(ClientSettings settings) {
        super(ClientFactory.create());
    }
}
