/*
 * Linked wait-queue node; the no-arg constructor registers the node with the creating thread, and
 * the boolean one builds the shared sentinel.
 */
package app.core;

public final class WaitNode {
    public static final WaitNode sentinel = new WaitNode(false);

    public volatile WaitNode next;
    public volatile Thread thread;

    public WaitNode() {
        WaitableFuture.registry.register(this, Thread.currentThread());
    }

    // Leaves the thread unset
    public WaitNode(boolean unused) {
    }
}
