/*
 * Stand-in for rubikstudio.library.LuckyWheelView of the LuckyWheel library, which no registry
 * serves. A wheel of LuckyItem slices (the PielView, exposed as pielView) under a fixed pointer
 * at the top; startLuckyWheelWithTargetIndex spins it so the target slice (counted from 1) stops
 * under the pointer and then tells the listener that index.
 */
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends FrameLayout {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public final PielView pielView;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private LuckyRoundItemSelectedListener listener;
    private int round;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pielView = new PielView(context);
        addView(pielView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointerPaint.setColor(0xFFD32F2F);
    }

    public void setData(List<LuckyItem> data) {
        pielView.setData(data);
    }

    /** How many full turns a spin makes before it stops on its target. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        pielView.spinTo(index, round, () -> {
            if (listener != null) {
                listener.LuckyRoundItemSelected(index);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float top = getHeight() / 2f - radius;
        float half = radius / 12;
        pointer.reset();
        pointer.moveTo(cx - half, top);
        pointer.lineTo(cx + half, top);
        pointer.lineTo(cx, top + 2 * half);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
