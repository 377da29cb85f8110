/*
 * A shared registry that records the waiting thread in a wait node.
 */
package app.core;

public abstract class WaitableFuture {
    public static final Registry registry = new Registry();

    public static final class Registry {
        public void register(WaitNode node, Thread thread) {
            node.thread = thread;
        }
    }
}
