/*
 * Stores each flake's position as fractions from 0 to 1 of the view, so a size change needs no
 * rescaling; onDraw multiplies them by the current width and height. A background daemon thread
 * steps the flakes every 40 ms and requests a redraw through postInvalidate. onDraw runs on the UI
 * thread and reads the same arrays. stopFalling only pauses the stepping; the loop keeps running
 * until updateThread names another thread or the thread is interrupted.
 */
package com.taldeza.movoimagetovideo.fallingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snow falling over the record area. updateThread moves the flakes while it is the view's thread and stopped is false.
 */
public class SnowfallView extends View {
    private static final int FLAKES = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Per-flake arrays indexed from 0 to FLAKES-1: x and y as fractions of the view, size as a
     * radius in pixels, and fall as the y step per tick.
     */
    private final float[] x = new float[FLAKES], y = new float[FLAKES], size = new float[FLAKES], fall = new float[FLAKES];
    private float speed = 1f;
    /**
     * update loops only while this field names its own thread, so assigning another thread or null
     * ends the old loop.
     */
    public Thread updateThread;
    public boolean stopped;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.WHITE);
        init();
    }

    /** Makes the flakes and starts the thread that moves them. */
    public void init() {
        resetFlakes();
        this.updateThread = new Thread(this::update, "snowfall");
        this.updateThread.setDaemon(true);
        this.updateThread.start();
    }

    /** Scatters the flakes over the view again. */
    public void resetFlakes() {
        for (int i = 0; i < FLAKES; i++) {
            this.x[i] = this.random.nextFloat();
            this.y[i] = this.random.nextFloat();
            // Radius is 2 to 6 px. The fall step is 0.002 to 0.006 of the height per 40 ms tick,
            // so at speed 1 a flake crosses the view in about 7 to 20 seconds.
            this.size[i] = 2 + this.random.nextFloat() * 4;
            this.fall[i] = 0.002f + this.random.nextFloat() * 0.004f;
        }
    }

    public void startFalling() {
        this.stopped = false;
        if (this.updateThread == null) {
            // init runs only when there is no thread; a view built through the constructor already
            // has one.
            init();
        }
    }

    public void stopFalling() {
        this.stopped = true;
    }

    /** Scales the current fall speed. */
    public void setSpeed(float factor) {
        // This multiplies rather than sets: calling setSpeed(2) twice gives 4 times the starting
        // speed.
        this.speed *= factor;
    }

    private void update() {
        while (this.updateThread == Thread.currentThread()) {
            if (!this.stopped) {
                for (int i = 0; i < FLAKES; i++) {
                    this.y[i] += this.fall[i] * this.speed;
                    // A flake that passes the bottom restarts at the top in a new random column.
                    if (this.y[i] > 1) {
                        this.y[i] = 0;
                        this.x[i] = this.random.nextFloat();
                    }
                }
                postInvalidate();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good; only a new init starts another.
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(this.x[i] * getWidth(), this.y[i] * getHeight(), this.size[i], this.paint);
        }
    }
}
