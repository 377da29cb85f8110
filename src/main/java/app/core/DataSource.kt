package app.core

import java.util.concurrent.Executor

/**
 * A result that arrives later; the companion is the key ImageDataSource narrows from.
 */
abstract class DataSource<T> : ProducerFactory.TransformResult {

    companion object Key : ProducerFactory.Transform

    abstract fun getResult(): T?

    abstract fun getFailureCause(): Throwable?

    abstract fun subscribe(subscriber: BitmapSubscriber, executor: Executor)

    abstract fun close()
}
