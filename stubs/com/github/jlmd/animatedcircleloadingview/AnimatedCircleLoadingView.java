// Stand-in for the AnimatedCircleLoadingView library view (not served by any registry): a circle arc and the percent.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a still grey ring, an orange arc from the top and the percent once a() has been called,
 * with no animation, unlike the library's animated view.
 */
public class AnimatedCircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;
    private int percent;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the indicator. */
    public void a() {
        this.started = true;
        postInvalidate();
    }

    /** Shows the percent; may be called from any thread. */
    public void a(int percent, boolean unused) {
        this.percent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.started) {
            return;
        }
        float stroke = getWidth() / 16f;
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(stroke);
        this.paint.setColor(Color.DKGRAY);
        canvas.drawOval(oval, this.paint);
        this.paint.setColor(Color.rgb(255, 122, 0));
        canvas.drawArc(oval, -90, this.percent * 3.6f, false, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(getHeight() / 5f);
        this.paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(this.percent + "%", getWidth() / 2f, getHeight() / 2f + getHeight() / 14f, this.paint);
    }
}
