/*
 * Stand-in for com.chibde.visualizer.BarVisualizer, which no registry serves. Attaches an
 * android.media.audiofx.Visualizer to the given audio session and draws the captured waveform as
 * a row of vertical bars. Creating the Visualizer needs RECORD_AUDIO; without it setPlayer throws,
 * which the app's caller catches.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BarVisualizer extends View {
    private static final int BAR_COUNT = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public BarVisualizer(Context context) {
        this(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        paint.setColor(accent.data);
    }

    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] data, int samplingRate) {
                waveform = data;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                // Not requested: only the waveform is captured (see the flags below).
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    private void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null) {
            return;
        }
        float slot = (float) getWidth() / BAR_COUNT;
        paint.setStrokeWidth(slot * 0.6f);
        for (int i = 0; i < BAR_COUNT; i++) {
            // 8-bit unsigned samples centred on 128.
            int sample = (waveform[i * waveform.length / BAR_COUNT] & 0xFF) - 128;
            float barHeight = Math.max(1, Math.abs(sample) / 128f * getHeight());
            float x = slot * i + slot / 2;
            canvas.drawLine(x, getHeight(), x, getHeight() - barHeight, paint);
        }
    }
}
