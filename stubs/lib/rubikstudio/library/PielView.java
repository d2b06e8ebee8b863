/*
 * Part of the stand-in for the LuckyWheel library (rubikstudio.library), which no registry serves:
 * the turning disc of LuckyWheelView. Draws one slice per item, clockwise from the top, in the
 * item's color with its text, and turns so that a chosen slice stops under the pointer at the top.
 */
package rubikstudio.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class PielView extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF disc = new RectF();
    private List<LuckyItem> items = new ArrayList<>();

    public PielView(Context context) {
        this(context, null);
    }

    public PielView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The slice text is drawn in the font the calling screen uses for its own text. */
    public void getContextfromActivity(Activity activity) {
        textPaint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "WorkSans-SemiBold.otf"));
        invalidate();
    }

    void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    /**
     * Turns rounds full turns plus what brings slice targetIndex (counted from 1) under the
     * pointer, slowing down towards the end, then runs onStopped.
     */
    void spinTo(int targetIndex, int rounds, Runnable onStopped) {
        float sweep = 360f / items.size();
        float stop = 360 - (targetIndex - 1 + 0.5f) * sweep;
        animate().cancel();
        setRotation(getRotation() % 360);
        animate().rotation(rounds * 360 + stop)
                .setDuration(500 + rounds * 200L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(onStopped)
                .start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        disc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            float start = -90 + i * sweep;
            slicePaint.setColor(item.getColor());
            canvas.drawArc(disc, start, sweep, true, slicePaint);
            // A tenth of an inch high.
            textPaint.setTextSize((float) (item.getDensity() / 10));
            canvas.save();
            canvas.rotate(start + sweep / 2 + 90, cx, cy);
            canvas.drawText(item.getText(), cx, cy - radius * 0.65f, textPaint);
            canvas.restore();
        }
    }
}
