/*
 * A TextureView that, once setAspectRatio is given a width and height, measures itself to the
 * largest size with that ratio that fits inside the space its parent offers; until both ratio
 * values are non-zero it simply takes the full offered size.
 */
package com.ixnerio.psychictxtapplication.CameraUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mRatioWidth = width;
        this.mRatioHeight = height;
        requestLayout();
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int ratioWidth = this.mRatioWidth;
        if (ratioWidth == 0 || this.mRatioHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // Keeps the full width when that width is too narrow for the ratio at full height: with
        // ratio 4:3 and 1080x1920 offered, 1920*4/3 = 2560 exceeds 1080, so the measured size is
        // 1080x810.
        if (width < (height * ratioWidth) / this.mRatioHeight) {
            setMeasuredDimension(width, (this.mRatioHeight * width) / ratioWidth);
        } else {
            setMeasuredDimension((ratioWidth * height) / this.mRatioHeight, height);
        }
    }
}
