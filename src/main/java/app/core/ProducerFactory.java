/*
 * Groups two empty nested marker interfaces, Transform and TransformResult.
 */
package app.core;

public interface ProducerFactory {
    interface Transform {
    }

    interface TransformResult {
    }
}
