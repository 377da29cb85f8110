package com.os.parsers;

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
}
