/*
 * Shrinks a text view's font until its text fits inside the padded bounds. Text changes, size
 * changes and setTextSize only mark the view as needing a resize. The fitting itself happens in
 * onLayout, through fitText, once the view has a positive content area. fitText binary-searches
 * between the minimum and the maximum size and uses fits to test each candidate. It keeps one
 * result per text string in a cache, which any change of bounds, maximum size or cache setting
 * clears.
 */
package com.zendeno.vagdpf_free;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView that shrinks its text until it fits the view's bounds. The text size set in the
 * layout (or by setTextSize) is the largest size used; the smallest is 8sp. Words are never
 * broken: a size fits only when every word fits on a line and all lines fit in the height.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * Upper bound of the search in pixels, taken from the text size at construction and again on
     * every setTextSize from outside.
     */
    private float maxTextSize;
    private float minTextSize;
    /**
     * Set by every change that can alter the fitted size, and cleared only when fitText really
     * measures, so a layout with no content area retries on the next layout.
     */
    private boolean needsResize;
    private boolean resizing;
    private boolean sizeCacheEnabled = true;
    // Fitted size per text, valid for the current bounds and maximum size. Created lazily because
    // TextView's constructor calls onTextChanged before this class's fields are initialised.
    private Map<String, Float> sizeCache;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getTextSize returns pixels and already holds the size from the layout attributes,
        // because the super constructor has applied them by now.
        maxTextSize = getTextSize();
        // 8sp converted with the display's scaled density; for example, density 2 and font scale 1
        // give 16px.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        sizeCache = new HashMap<>();
        needsResize = true;
    }

    /** Turns remembering the fitted size of each text on or off; either way the cache is emptied. */
    public void enableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        sizeCache.clear();
        needsResize = true;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The null check skips calls made before init has run; init then takes the maximum itself.
        if (!resizing && sizeCache != null) {
            maxTextSize = getTextSize();
            sizeCache.clear();
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The cache is not cleared here because it is keyed by text, so a text seen before reuses
        // its size; only a new fit is scheduled.
        if (sizeCache != null) {
            needsResize = true;
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real change of size drops the cache, since every entry is valid only for the
        // width and height it was measured at.
        if (w != oldw || h != oldh) {
            sizeCache.clear();
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fitting after super.onLayout uses the final bounds. The setTextSize in fitText requests
        // another layout, but needsResize is already false by then, so that pass does not fit
        // again.
        if (needsResize) {
            fitText();
        }
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout, or when the padding exceeds the view, there is nothing to
        // measure; needsResize stays true so the next layout tries again.
        if (width <= 0 || height <= 0) {
            return;
        }
        needsResize = false;
        String text = getText().toString();
        // With the cache off, every layout that needs a resize measures again.
        Float size = sizeCacheEnabled ? sizeCache.get(text) : null;
        if (size == null) {
            size = fittingSize(text, width, height);
            if (sizeCacheEnabled) {
                sizeCache.put(text, size);
            }
        }
        // The Float is unboxed for the comparison; skipping an equal size avoids a needless layout
        // request.
        if (size != getTextSize()) {
            // resizing is raised around the call so that a re-entry into the setTextSize override
            // leaves maxTextSize and the cache alone.
            resizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            resizing = false;
        }
    }

    /** The largest size from minTextSize to maxTextSize (to half a pixel) at which the text fits. */
    private float fittingSize(String text, int width, int height) {
        // Empty text fits at any size, and text that fits at the maximum skips the search.
        if (text.isEmpty() || fits(text, maxTextSize, width, height)) {
            return maxTextSize;
        }
        float low = minTextSize;
        float high = maxTextSize;
        // low is the largest size known to fit, or the minimum when nothing tested fits; high is
        // the smallest known not to. Example: from 16 to 48px the first test is 32, and after six
        // halvings the gap is 0.5, which ends the loop.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2f;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }

    @SuppressWarnings("deprecation")
    private boolean fits(String text, float size, int width, int height) {
        // A copy of the view's paint, so the trial sizes never change the paint the view draws
        // with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // A word wider than the line would be broken by StaticLayout, so it rules the size out;
        // leading whitespace yields an empty first word of width 0.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Built with the view's own line spacing so the measured height matches what the view
        // draws; includepad true counts the font's extra top and bottom space.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        int maxLines = getMaxLines(); // -1 when the height is limited in pixels instead of lines
        return (maxLines < 0 || layout.getLineCount() <= maxLines) && layout.getHeight() <= height;
    }
}
