/*
 * Stand-in for com.lb.auto_fit_textview.AutoResizeTextView, which is published outside every
 * registry served here. A TextView that keeps the text size it was given (in the layout or by
 * setTextSize) as a maximum and, when measured, shrinks the text until it fits the width, height
 * and line limit it gets.
 */
package com.lb.auto_fit_textview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {
    private final TextPaint probe = new TextPaint();
    private float maxTextSize;
    private final float minTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            if (width > 0) {
                float size = fittingSize(width, height);
                if (size != getTextSize()) {
                    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The largest size, in whole pixels down from the maximum, at which the text fits. */
    private float fittingSize(int width, int height) {
        float size = maxTextSize;
        while (size > minTextSize && !fits(size, width, height)) {
            size -= 1;
        }
        return Math.max(size, minTextSize);
    }

    private boolean fits(float size, int width, int height) {
        CharSequence text = getText();
        probe.set(getPaint());
        probe.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), probe, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getLineCount() <= getMaxLines() && layout.getHeight() <= height;
    }
}
