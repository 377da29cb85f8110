package com.core.sharedprefssheet.bridge

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * One in-flight billing call: completed once by a callback, awaited once by the caller. Awaiting
 * ends it, by result or timeout, and gives its slot back to the pool.
 */
class IAPOperation<T>(private val onRelease: () -> core.Unit) {
  private val done = CountDownLatch(1)
  private val result = AtomicReference<Result<T>?>(null)
  private val released = AtomicBoolean(false)

  @Volatile
  var active = true
    private set

  /** Only the first result counts; later ones are dropped. */
  fun complete(result: Result<T>) {
    if (this.result.compareAndSet(null, result)) {
      done.countDown()
    }
  }

  fun await(timeoutMillis: Long): T {
    try {
      if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
        throw IllegalStateException("native_timeout: IAP operation timed out after $timeoutMillis ms")
      }
      return result.get()!!.getOrThrow()
    } finally {
      active = false
      if (released.compareAndSet(false, true)) {
        onRelease()
      }
    }
  }
}
