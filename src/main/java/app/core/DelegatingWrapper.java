/*
 * Transform wrapper holding an unwrapped delegate and a result mapper; map applies only the
 * mapper.
 */
package app.core;

import kotlin.jvm.functions.Function1;

// Base class that wraps another Transform and maps its TransformResult.
public abstract class DelegatingWrapper implements ProducerFactory.Transform {
    public final ProducerFactory.Transform delegate;
    public final Function1<ProducerFactory.TransformResult, ProducerFactory.TransformResult> mapper;

    /**
     * Each wrapper stores an unwrapped delegate, so one level of unwrapping suffices. Wrapping a
     * wrapper W gives a wrapper around W's inner transform, never a chain through W.
     */
    public DelegatingWrapper(ProducerFactory.Transform delegate,
                       Function1<ProducerFactory.TransformResult, ProducerFactory.TransformResult> mapper) {
        if (delegate == null) throw new NullPointerException();
        this.mapper = mapper;
        if (mapper == null) throw new NullPointerException();

        // If delegate is already one of these wrappers, unwrap it
        this.delegate = (delegate instanceof DelegatingWrapper) ? ((DelegatingWrapper) delegate).delegate : delegate;
    }

    public final ProducerFactory.TransformResult map(ProducerFactory.TransformResult input) {
        if (input == null) throw new NullPointerException();
        return mapper.invoke(input);
    }

    public final boolean isWrapping(ProducerFactory.Transform other) {
        if (other == null) throw new NullPointerException();
        // True for this wrapper itself or for the exact delegate instance, compared by identity
        // rather than equals.
        return other == this || this.delegate == other;
    }
}
