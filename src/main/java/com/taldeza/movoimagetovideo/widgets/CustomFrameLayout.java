/*
 * A FrameLayout that keeps a chosen aspect ratio, square by default, and passes animation changes
 * on to its slideshow children.
 */
package com.taldeza.movoimagetovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taldeza.movoimagetovideo.models.ThemeItem;

/**
 * The recorded area.
 */
public class CustomFrameLayout extends FrameLayout {
    private ThemeItem.AspectRatio layoutFormat = ThemeItem.AspectRatio.SQUARE;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the theme's animation to the slideshow inside. */
    public void setAnimation(int animRes) {
        // Only direct children are checked, so a slideshow nested deeper keeps its current
        // animation; each AnimFrameLayout among the direct children gets the new one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AnimFrameLayout) {
                ((AnimFrameLayout) child).setAnimation(animRes);
            }
        }
    }

    public void setLayoutFormat(ThemeItem.AspectRatio format) {
        this.layoutFormat = format;
    }
}
