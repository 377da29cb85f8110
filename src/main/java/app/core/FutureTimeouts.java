/*
 * Waits a bounded time for a future's KeyType and hands the resulting key to a callback.
 * awaitWithTimeout turns a timeout into a ScopedKey flagged true around a fallback KeyType.
 * runWithTimeoutCallback wraps both the wait and the callback, so any Throwable becomes a failure
 * through ErrorMapper instead of propagating.
 */
package app.core;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.functions.Function1;

public abstract class FutureTimeouts {

    public static final void runWithTimeoutCallback (
            TimeoutTask task ,
            long millis ,
            Function1 callback
    ) {
        Preconditions.decode ( "" , "" );
        Preconditions.decode ( "" , "" );

        CompletableFuture future;
        Object key;

        try {
            future = task.getFuture ( );
            ScopedKey scoped = FutureTimeouts.awaitWithTimeout ( future , millis );
            key = scoped.getKey ( );

            // Runs only if the wait succeeded; an exception thrown by the callback is caught below
            // along with wait failures.
            callback.invoke ( key );
            Result.wrap ( kotlin.Unit.INSTANCE );
        } catch ( Throwable t ) {
            Result.wrap ( ErrorMapper.createFailure ( t ) );
        }
    }

    /**
     * Interruption and execution failures propagate to the caller, and a completed value that is
     * not a KeyType fails the cast with ClassCastException.
     */
    public static final ScopedKey awaitWithTimeout ( CompletableFuture future , long millis ) throws InterruptedException , ExecutionException {
        Preconditions.decode ( "" , "" );

        try {
            Object result = future.get ( millis , TimeUnit.MILLISECONDS );

            Preconditions.decode ( "" , "" );
            KeyType keyType = ( KeyType ) result;

            return new ScopedKey ( keyType , false );
        } catch ( TimeoutException e ) {
            String first = Preconditions.decode ( "" , "" );
            String second = Preconditions.decode ( "" , "" );
            KeyType keyType = new KeyType ( first , second );

            return new ScopedKey ( keyType , true );
        }
    }
}
