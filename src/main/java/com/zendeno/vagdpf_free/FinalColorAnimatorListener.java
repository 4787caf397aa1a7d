/*
 * Attached to an animator that changes a view's colour, it writes the end state directly when the
 * animation finishes. For a plain TextView it sets the optional text and the text colour. For
 * every other view, TextView subclasses included, it sets the background colour. The property
 * string chooses which colour is applied, and a name that does not match the view's branch leaves
 * the colour untouched.
 */
package com.zendeno.vagdpf_free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * When the animation ends, this applies the final text and colour so the view keeps them.
 */
class FinalColorAnimatorListener extends AnimatorListenerAdapter {
    public final int color;
    public final String property;
    public final String text;
    public final View targetView;

    public FinalColorAnimatorListener(View targetView, String text, String property, int color) {
        this.targetView = targetView;
        this.text = text;
        this.property = property;
        this.color = color;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Exact class match, so TextView subclasses take the background branch below.
        if (targetView.getClass() == TextView.class) {
            TextView textView = (TextView) targetView;
            // Empty text means the current text is kept.
            if (!this.text.equals("")) {
                textView.setText(this.text);
            }
            // For a TextView only "textColor" is applied; any other property is ignored.
            if (property.equals("textColor")) {
                textView.setTextColor(color);
                return;
            }
            return;
        }
        if (property.equals("backgroundColor")) {
            targetView.setBackgroundColor(color);
        }
    }
}
