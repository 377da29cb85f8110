package com.os.parsers;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;

/** A Promise that keeps what it was settled with, as JS would receive it. */
public final class TestPromise extends PromiseImpl {
  public Object value;
  public String code;
  public String message;
  public boolean settled;

  private TestPromise(Object[] box) {
    super(args -> ((TestPromise) box[0]).settle(args.length > 0 ? args[0] : null, null, null),
        args -> ((TestPromise) box[0]).settle(null, (String) args[0], (String) args[1]));
    box[0] = this;
  }

  public TestPromise() {
    this(new Object[1]);
  }

  private synchronized void settle(Object value, String code, String message) {
    this.value = value;
    this.code = code;
    this.message = message;
    settled = true;
    notifyAll();
  }

  /** A module method that takes the promise last, as JS calls it. */
  public interface Call {
    void run(TestPromise promise) throws Exception;
  }

  /** Calls the method and waits up to ten seconds for it to settle its promise. */
  public static TestPromise call(Call call) throws Exception {
    TestPromise promise = new TestPromise();
    call.run(promise);
    return settled(promise);
  }

  public static TestPromise settled(TestPromise promise) throws InterruptedException {
    synchronized (promise) {
      long end = System.currentTimeMillis() + 10_000;
      while (!promise.settled && System.currentTimeMillis() < end) {
        promise.wait(100);
      }
    }
    assertTrue("the promise was not settled", promise.settled);
    return promise;
  }
}
