/*
 * Static helpers that pass pause, resume and pause-listener registration straight to the given
 * Animator, adding no logic of their own.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class AnimatorUtils {
    public static void pause(Animator animator) {
        animator.pause();
    }

    public static void resume(Animator animator) {
        animator.resume();
    }

    public static void addPauseListener(Animator animator, final AnimatorListenerAdapter listener) {
        animator.addPauseListener(listener);
    }
}
