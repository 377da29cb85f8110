/*
 * Keeps a stack of layers and fades each one's alpha linearly toward fully visible or fully hidden
 * over a set duration, with all of the animation driven from draw(). The show and hide methods
 * only record target visibility, set state to 0 and invalidate. The next draw snapshots the
 * current alphas as start values, and later draws interpolate by elapsed uptime, re-invalidating
 * until every layer reaches its target. The listener hears start, end and finish events tied to
 * the layer at layerIndex. A nesting counter can hold back invalidation while child alphas change.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Arrays;

public class CrossfadeLayerDrawable extends MultiLayerDrawable {
    public final Drawable[] activeLayers;
    public int[] animAlphas;
    public boolean callbackPending;
    public int duration;
    public TransitionListener listener;
    public boolean[] targetVisibility;
    /**
     * Layer whose visibility drives the listener callbacks; it may be out of range, which
     * notifyTransitionStart checks before indexing.
     */
    public final int layerIndex;
    public int[] startAlphas;
    // 0 = start a transition, 1 = transition running, 2 = finished
    public int state;
    public final boolean startsOn;
    /**
     * Nesting counter; invalidateSelf passes through only at zero, so suspend and resume calls
     * must pair up.
     */
    public int suppressInvalidation;
    public long startTime;
    /**
     * Initial alpha for every layer except the first, which resetLayers always starts at 255.
     */
    public final int onAlpha;
    public boolean mutateDrawables = true;
    public int overallAlpha = 255;
    public boolean layerActive;

    public CrossfadeLayerDrawable(Drawable[] layers, boolean startsOn, int layerIndex) {
        super(layers);
        PreconditionChecks.checkArgument(layers.length >= 1, "At least one layer required!");
        activeLayers = layers;
        startAlphas = new int[layers.length];
        animAlphas = new int[layers.length];
        targetVisibility = new boolean[layers.length];
        suppressInvalidation = 0;
        this.startsOn = startsOn;
        onAlpha = startsOn ? 255 : 0;
        this.layerIndex = layerIndex;
        resetLayers();
    }

    /**
     * Jumps straight to the targets with no animation; state 2 stops draw from interpolating over
     * the result.
     */
    public void applyTargetAlphas() {
        state = 2;
        for (int i = 0; i < activeLayers.length; i++) {
            animAlphas[i] = targetVisibility[i] ? 255 : 0;
        }
        invalidateSelf();
    }

    public void hideLayer(int layerIndex) {
        state = 0;
        targetVisibility[layerIndex] = false;
        invalidateSelf();
    }

    public void suspendInvalidation() {
        suppressInvalidation++;
    }

    public final void notifyTransitionEnd() {
        if (layerActive) {
            layerActive = false;
            if (listener != null) {
                listener.onTransitionEnd();
            }
        }
    }

    /**
     * Reports a finish at most once per pending request, and only after the transition has
     * finished with the tracked layer targeted visible.
     */
    public final void fireFinishCallback() {
        if (callbackPending && state == 2 && targetVisibility[layerIndex]) {
            if (listener != null) {
                listener.onTransitionFinish();
            }
            callbackPending = false;
        }
    }

    /**
     * Alpha is start ± 255 × progress, clamped to 0..255, where progress is elapsed/duration; for
     * example, start 100 shown at progress 0.5 gives 227, which is not yet finished. A fade that
     * starts partway through therefore ends before the full duration.
     */
    public final boolean stepAlphas(float progress) {
        boolean finished = true;
        for (int i = 0; i < activeLayers.length; i++) {
            boolean visible = targetVisibility[i];
            animAlphas[i] = (int) (startAlphas[i] + (visible ? 1 : -1) * 255 * progress);
            if (animAlphas[i] < 0) {
                animAlphas[i] = 0;
            }
            if (animAlphas[i] > 255) {
                animAlphas[i] = 255;
            }
            if (visible && animAlphas[i] < 255) {
                finished = false;
            }
            if (!visible && animAlphas[i] > 0) {
                finished = false;
            }
        }
        return finished;
    }

    public void showLayer(int layerIndex) {
        state = 0;
        targetVisibility[layerIndex] = true;
        invalidateSelf();
    }

    /**
     * A running fade is restarted from its current alphas, so the new duration applies from here.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (state == 1) {
            state = 0;
        }
    }

    public void resumeInvalidation() {
        suppressInvalidation--;
        // Draws whatever changed while invalidation was suspended.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;
        switch (state) {
            case 0:
                // Starting from the currently shown alphas lets a reversed fade continue smoothly
                // instead of jumping.
                System.arraycopy(animAlphas, 0, startAlphas, 0, activeLayers.length);
                startTime = currentTime();
                // With zero duration, progress 1 lands every layer on its target at once.
                // Otherwise progress 0 leaves this frame unchanged, and state 1 never divides by
                // zero.
                done = stepAlphas(duration == 0 ? 1.0F : 0.0F);
                notifyTransitionStart();
                state = done ? 2 : 1;
                break;
            case 1:
                PreconditionChecks.checkState(duration > 0);
                done = stepAlphas((float) (currentTime() - startTime) / duration);
                state = done ? 2 : 1;
                break;
        }
        for (int i = 0; i < activeLayers.length; i++) {
            // Scales by the overall alpha and rounds up, so a layer at alpha 1 with full overall
            // alpha draws at 1, not 0.
            int alpha = (int) Math.ceil(animAlphas[i] * overallAlpha / 255.0);
            drawLayer(canvas, activeLayers[i], alpha);
        }
        if (done) {
            notifyTransitionEnd();
            fireFinishCallback();
        } else {
            // Schedules another frame while any layer is still fading.
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return overallAlpha;
    }

    public void showAllLayers() {
        state = 0;
        Arrays.fill(targetVisibility, true);
        invalidateSelf();
    }

    @Override
    public void invalidateSelf() {
        if (suppressInvalidation == 0) {
            super.invalidateSelf();
        }
    }

    public long currentTime() {
        return SystemClock.uptimeMillis();
    }

    public final void notifyTransitionStart() {
        // layerActive makes the start callback fire once, until notifyTransitionEnd clears it.
        if (!layerActive && layerIndex >= 0 && layerIndex < targetVisibility.length && targetVisibility[layerIndex]) {
            layerActive = true;
            if (listener != null) {
                listener.onTransitionStart();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (overallAlpha != alpha) {
            overallAlpha = alpha;
            invalidateSelf();
        }
    }

    public final void resetLayers() {
        state = 2;
        Arrays.fill(startAlphas, onAlpha);
        startAlphas[0] = 255;
        Arrays.fill(animAlphas, onAlpha);
        animAlphas[0] = 255;
        Arrays.fill(targetVisibility, startsOn);
        targetVisibility[0] = true;
    }

    /**
     * Null or fully transparent layers are skipped; mutate keeps the alpha change from reaching
     * other drawables that share this one's state.
     */
    public final void drawLayer(Canvas canvas, Drawable drawable, int alpha) {
        if (drawable != null && alpha > 0) {
            // setting the alpha must not trigger an invalidation of this drawable
            suppressInvalidation++;
            if (mutateDrawables) {
                drawable.mutate();
            }
            drawable.setAlpha(alpha);
            suppressInvalidation--;
            drawable.draw(canvas);
        }
    }
}
