/*
 * Callbacks for the start, end and finish of a transition.
 */
package app.core;

public interface TransitionListener {
    void onTransitionStart();

    void onTransitionEnd();

    void onTransitionFinish();
}
