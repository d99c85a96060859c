/*
 * Two full-size ImageViews are stacked, the blurred backdrop under the picture, and one Runnable
 * drives the sequence. show() decodes and animates the image at index, then posts next after the
 * duration. showNext() moves on to the next image; past the last one it reports the pass and
 * restarts unless recording. The listener hears onSaveStart for each pass, onSetStart and
 * onImageChange for each image, onSetEnd after each image, and onSaveEnd once a pass ends.
 */
package com.taldeza.movoimagetovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.AnimRecordListener;
import com.taldeza.movoimagetovideo.utils.ImageUtils;

import java.util.ArrayList;

/**
 * The slideshow: shows each image for getCurrentDuration() ms, entering with the theme's animation, on the main thread's
 * Handler. play() loops from the first image; startRecording() makes one pass and stops on the last image.
 */
public class AnimFrameLayout extends FrameLayout {
    private static final int DEFAULT_DURATION = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView blurView;
    private final ImageView imageView;
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<String> blurImageList = new ArrayList<>();
    private int currentDuration = DEFAULT_DURATION;
    private int animationRes = R.anim.theme_slide;
    private AnimRecordListener listener;
    private int index;
    private boolean recording;
    /**
     * One Runnable instance, so that removeCallbacks in stop() can cancel the pending step.
     */
    private final Runnable next = this::showNext;

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.blurView = new ImageView(context);
        this.blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView = new ImageView(context);
        // Added first, so it draws beneath the image view.
        addView(this.blurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The list is kept, not copied: changes the activity makes to it show from the next image on. */
    public void setImageList(ArrayList<String> images) {
        this.imageList = images;
    }

    /** While non-empty, the blurred copy at the index on show fills the frame behind the image. */
    public void setBlurImageList(ArrayList<String> images) {
        this.blurImageList = images;
        // An empty list clears the backdrop at once; a non-empty list shows only from the next
        // image change.
        if (images.isEmpty()) {
            this.blurView.setImageDrawable(null);
        }
    }

    public void setAnimation(int animRes) {
        this.animationRes = animRes;
    }

    public void setAnimRecordListener(AnimRecordListener listener) {
        this.listener = listener;
    }

    public int getCurrentDuration() {
        return this.currentDuration;
    }

    public void setCurrentDuration(int ms) {
        this.currentDuration = ms;
    }

    public int getDEFAULT_DURATION() {
        return DEFAULT_DURATION;
    }

    public void play() {
        start(false);
    }

    public void startRecording() {
        start(true);
    }

    public void stop() {
        this.handler.removeCallbacks(this.next);
        this.imageView.clearAnimation();
    }

    /** Stops and takes the pictures away; the lists stay. */
    public void clear() {
        stop();
        this.imageView.setImageDrawable(null);
        this.blurView.setImageDrawable(null);
    }

    private void start(boolean recording) {
        stop();
        this.recording = recording;
        // Each pass starts over from the first image, whatever was on show.
        this.index = 0;
        if (this.listener != null) {
            this.listener.onSaveStart();
        }
        show();
    }

    private void show() {
        // With an empty list nothing is shown or scheduled, so playback stays idle until started
        // again.
        if (this.index >= this.imageList.size()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onSetStart();
        }
        setPicture(this.imageView, this.imageList.get(this.index));
        // With no blurred copy for this index, the backdrop is cleared instead of keeping the
        // previous one.
        setPicture(this.blurView, this.index < this.blurImageList.size() ? this.blurImageList.get(this.index) : null);
        // The animation is loaded each time, so setAnimation takes effect from the next image.
        this.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), this.animationRes));
        if (this.listener != null) {
            this.listener.onImageChange();
        }
        // The duration is read for each image, so setCurrentDuration applies from the next one.
        // For example, 3 images at 2000 ms make a 6000 ms pass.
        this.handler.postDelayed(this.next, this.currentDuration);
    }

    private void showNext() {
        if (this.listener != null) {
            this.listener.onSetEnd();
        }
        this.index++;
        if (this.index < this.imageList.size()) {
            show();
            return;
        }
        if (this.listener != null) {
            // Reports the duration of one image, not the length of the pass.
            this.listener.onSaveEnd(getCurrentDuration());
        }
        if (!this.recording) {
            // Looping goes through start, so onSaveStart fires again for each pass.
            start(false);
        }
    }

    private void setPicture(ImageView view, String path) {
        // Decoded on the main thread each time, capped at 720×720; a path that can't be read
        // leaves the view empty.
        Bitmap bitmap = path == null ? null : ImageUtils.getInstance().decodeScaled(path, 720, 720, 0);
        view.setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }
}
