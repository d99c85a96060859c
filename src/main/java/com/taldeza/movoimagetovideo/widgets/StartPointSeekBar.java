/*
 * Maps the touch's x to progress along the track between two thumb-radius insets. It draws a gray
 * track, a coloured filled part and a round thumb at that point. The radius and line width scale
 * with the view's height.
 */
package com.taldeza.movoimagetovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawn seek bar with progress 0..100. Dragging the thumb, or setProgress, tells the listener.
 */
public class StartPointSeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onProgressChanged(StartPointSeekBar bar, float progress);

        void onStopTrackingTouch(StartPointSeekBar bar, float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbColor = Color.WHITE;
    private float progress;
    private OnSeekBarChangeListener listener;

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps to 0..100. The listener is called on every call, touch included, even when the
        // value is unchanged.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.progress);
        }
    }

    private float radius() {
        // A quarter of the height, so the thumb's diameter is half the view's height.
        return getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // For example, at width 420 and height 40, r is 10, so x 10 gives 0 and x 210 gives 50.
        // Math.max keeps the divisor at least 1 when the view is narrower than its two insets.
        setProgress((event.getX() - r) / Math.max(1, getWidth() - 2 * r) * 100);
        // Every event, down and move included, updates progress; only the lift also reports the
        // end of tracking, and a cancel does not.
        if (event.getAction() == MotionEvent.ACTION_UP && this.listener != null) {
            this.listener.onStopTrackingTouch(this, this.progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), y = getHeight() / 2f, x = r + (getWidth() - 2 * r) * this.progress / 100;
        this.paint.setStrokeWidth(r / 3);
        this.paint.setColor(Color.GRAY);
        canvas.drawLine(r, y, getWidth() - r, y, this.paint);
        this.paint.setColor(this.thumbColor);
        canvas.drawLine(r, y, x, y, this.paint);
        canvas.drawCircle(x, y, r, this.paint);
    }
}
