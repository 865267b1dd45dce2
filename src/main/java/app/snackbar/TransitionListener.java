/*
 * Animator listener whose kind chooses both the target's type and its reaction. On start, kind 2
 * calls b on the bar's j member with the bar's c minus a, passing a as well; other kinds keep the
 * default. On end, kinds 0 and 1 clear a behavior's stored field, and any other kind calls the
 * bar's g method. A target that does not match its kind's cast throws ClassCastException.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

/**
 * Animator listener that updates its target when an animation starts or ends.
 */
public final class TransitionListener extends AnimatorListenerAdapter {

    public final Object target;

    // Selects the target type and the action taken
    public final int kind;

    public TransitionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            case 2:
                final BaseTransientBottomBar that = (BaseTransientBottomBar) target;
                final v3.a_2 viewBehind = that.j;
                final int visibleHeight = that.c;
                final int translationYBottom = that.a;
                // With c at 120 and a at 20, the call is b(100, 20).
                viewBehind.b(visibleHeight - translationYBottom, translationYBottom);
                return;
            default:
                super.onAnimationStart(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                ((ExpandableTransformationBehavior) target).b = null;
                break;
            case 1:
                ((HideBottomViewOnScrollBehavior) target).h = null;
                break;
            // Kind 2 ends here, as does any kind above 2 or below 0.
            default:
                ((BaseTransientBottomBar) target).g();
        }
    }
}
