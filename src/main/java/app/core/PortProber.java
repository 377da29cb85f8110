/*
 * Checks whether any of several hosts accepts a TCP connection on any of several ports, reporting
 * one boolean through a callback. probeAll builds every host/port pair, takes one permit from the
 * shared semaphore and submits one runProbe task per pair to the shared pool. Each task calls
 * tryConnect and reports to a per-batch ResultCollector. The first open result or the last closed
 * one completes the collector once, which releases the permit and invokes the callback.
 */
package app.core;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Checks in parallel whether any of the given host/port pairs accepts a TCP connection.
 */
public final class PortProber {
    public static final PortProber INSTANCE = new PortProber();

    public static final ThreadPoolExecutor executor;
    /**
     * Caps concurrent probeAll batches at 16; each batch holds one permit until its collector
     * completes.
     */
    public static final Semaphore permits = new Semaphore(16);

    static {
        // Eight fixed threads and a queue of 512: once 8 tasks run and 512 wait, execute throws
        // RejectedExecutionException, which probeAll handles.
        ThreadPoolExecutor executorInstance = new ThreadPoolExecutor(
                8, 8, 
                30L, TimeUnit.SECONDS, 
                new ArrayBlockingQueue<>(512)
        );
        // Lets core threads exit after 30 idle seconds, so the pool holds no threads between
        // batches.
        executorInstance.allowCoreThreadTimeOut(true);
        executor = executorInstance;
    }

    public static final class ResultCollector {
        /**
         * Counts probes not yet reported as closed; reaching zero means every target was closed.
         */
        public final AtomicInteger remaining;
        public final AtomicBoolean finished;
        public final Function1<Boolean, ?> callback;

        public ResultCollector(int totalTasks, Function1<Boolean, ?> callback) {
            this.callback = callback;
            this.remaining = new AtomicInteger(totalTasks);
            this.finished = new AtomicBoolean(false);
        }

        /**
         * With 6 targets, five closed results bring remaining to 1 and the sixth to 0, completing
         * with false; any open result completes with true at once.
         */
        public final void onResult(boolean isOpen) {
            if (isOpen) {
                complete(true);
                return;
            }
            if (remaining.decrementAndGet() == 0) {
                complete(false);
            }
        }

        public final boolean isFinished() {
            return finished.get();
        }

        public final void complete(boolean isOpen) {
            // compareAndSet makes the permit release and callback happen once, even when an open
            // result races the final closed one or a rejection.
            if (!finished.compareAndSet(false, true)) return;
            
            permits.release();

            // Callback errors are caught here, so they do not escape into pool threads or
            // probeAll.
            try {
                callback.invoke(isOpen);
                Outcomes.wrap(UnitValue.INSTANCE);
            } catch (Throwable e) {
                Outcomes.wrap(Failures.of(e));
            }
        }
    }

    public static final Semaphore getPermits() {
        return permits;
    }

    public static void runProbe(ResultCollector collector, String ip, int port, int timeout) {
        // Tasks still queued after the batch was decided return without connecting.
        if (collector.isFinished()) return;

        Object probeResult;
        try {
            probeResult = Outcomes.wrap(INSTANCE.tryConnect(ip, port, timeout, collector));
        } catch (Throwable e) {
            probeResult = Outcomes.wrap(Failures.of(e));
        }
        // A probe that failed with an error counts as closed.
        boolean isOpen = (Boolean) (Outcomes.isFailure(probeResult) ? Boolean.FALSE : probeResult);

        collector.onResult(isOpen);
    }

    /**
     * Resolves every address of host and tries each in order; the first successful connect returns
     * true after the socket is closed.
     */
    public final boolean tryConnect(String host, int port, int timeout, ResultCollector collector) {
        Object resolvedResult;
        try {
            resolvedResult = Outcomes.wrap(InetAddress.getAllByName(host));
        } catch (Throwable e) {
            resolvedResult = Outcomes.wrap(Failures.of(e));
        }
        Throwable resolutionError = Outcomes.exceptionOf(resolvedResult);
        // A host that cannot be resolved counts as closed.
        if (resolutionError != null) return false;

        InetAddress[] addresses = (InetAddress[]) resolvedResult;
        for (InetAddress address : addresses) {
            // Stops early once another probe decided the batch or the pool thread was interrupted.
            if (collector.isFinished() || Thread.currentThread().isInterrupted()) {
                return false;
            }
            
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), timeout);
            } catch (Throwable connectError) {
                try {
                    socket.close();
                    Outcomes.wrap(UnitValue.INSTANCE);
                } catch (Throwable closeError) {
                    Outcomes.wrap(Failures.of(closeError));
                }
                continue;
            }

            try {
                socket.close();
                Outcomes.wrap(UnitValue.INSTANCE);
            } catch (Throwable closeError) {
                Outcomes.wrap(Failures.of(closeError));
            }
            return true;
        }
        return false;
    }

    public final void probeAll(int timeoutMillis, List<String> ips, List<Integer> ports, final Function1<Boolean, ?> callback) {
        // Two hosts and three ports give six pairs, each probed as its own task.
        List<Pair> targets = new ArrayList<>(ips.size() * ports.size());
        for (String ip : ips) {
            for (Integer port : ports) {
                targets.add(Pairs.of(ip, port));
            }
        }

        // Without targets no task would ever complete a collector, so the callback gets false
        // here, before any permit is taken.
        if (targets.isEmpty()) {
            callback.invoke(false);
            return;
        }

        // When 16 batches are already running, this one fails immediately with false rather than
        // waiting.
        if (!permits.tryAcquire()) {
            callback.invoke(false);
            return;
        }

        ResultCollector collector = new ResultCollector(targets.size(), callback);

        for (Pair target : targets) {
            String ip = (String) target.getFirst();
            int port = ((Number) target.getSecond()).intValue();
            try {
                // The callback may then run on a pool thread rather than the caller's.
                executor.execute(() -> runProbe(collector, ip, port, timeoutMillis));
            } catch (RejectedExecutionException e) {
                // Completing with false ends the batch and frees its permit; tasks already queued
                // see it finished and return.
                collector.complete(false);
                break;
            }
        }
    }
}
