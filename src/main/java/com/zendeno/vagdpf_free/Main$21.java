package com.zendeno.vagdpf_free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * When the animation ends, this applies the final text and colour so the view keeps them.
 */
class Main$21 extends AnimatorListenerAdapter {
    public final int color;
    public final String property;
    public final String text;
    public final View targetView;

    public Main$21(View view, String str, String str2, int i) {
        this.targetView = view;
        this.text = str;
        this.property = str2;
        this.color = i;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = this.targetView;
        int i;
        String str;
        // Exact class match, so TextView subclasses take the background branch below.
        if (view.getClass() == TextView.class) {
            TextView textView = (TextView) view;
            i = this.color;
            str = this.property;
            // Empty text means the current text is kept.
            if (!this.text.equals("")) {
                textView.setText(this.text);
            }
            // For a TextView only "textColor" is applied; any other property is ignored.
            if (str.equals("textColor")) {
                textView.setTextColor(i);
                return;
            }
            return;
        }
        i = this.color;
        str = this.property;
        if (str.equals("backgroundColor")) {
            view.setBackgroundColor(i);
        }
    }
}
