/*
 * Clips every frame to a circle sized from the view's current bounds. The ImageView then draws
 * normally inside that clip.
 */
package com.app.horoscopeplus.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that draws its picture clipped to a circle.
 */
public class MlRoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public MlRoundedImageView(Context context) {
        super(context);
    }

    public MlRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so a change in the view's size gives the circle new
        // bounds.
        clip.reset();
        // The radius is half the shorter side: a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50), which leaves the picture's left and right edges cut off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the circle from limiting whatever is
        // drawn on this canvas later.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
