/*
 * Provides a TextureView that keeps a requested width-to-height ratio by shrinking one measured
 * side so the view fits inside the space its parent offers. setAspectRatio stores the ratio and
 * requests a new layout, which makes onMeasure apply it.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView{

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setAspectRatio(int width, int height) {
        if(width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        } else {
            this.mRatioWidth = width;
            this.mRatioHeight = height;
            this.requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero in either part means no ratio is set, so the full offered size is used. Example:
        // ratio 4:3 in 1080x1920 gives 1080 < 1920*4/3 = 2560, so the view measures 1080x810.
        if(0 == this.mRatioWidth || 0 == this.mRatioHeight) {
            this.setMeasuredDimension(width, height);
        } else if(width < height * this.mRatioWidth / this.mRatioHeight) {
            this.setMeasuredDimension(width, width * this.mRatioHeight / this.mRatioWidth);
        } else {
            this.setMeasuredDimension(height * this.mRatioWidth / this.mRatioHeight, height);
        }
    }
}
