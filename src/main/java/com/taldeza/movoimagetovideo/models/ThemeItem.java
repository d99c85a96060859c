/*
 * One record type serves four fixed lists: the themes, which carry an entry animation, and the
 * category, edit and music tabs, whose animation is 0. These lists and the texture ids are static,
 * built once with Arrays.asList, and returned as the same shared objects. That makes them
 * fixed-size: callers can set elements but cannot add or remove. getAspectRatios builds a new list
 * on each call, in enum declaration order.
 */
package com.taldeza.movoimagetovideo.models;

import com.taldeza.movoimagetovideo.R;

import java.util.Arrays;
import java.util.List;

public class ThemeItem {
    public enum AspectRatio {
        SQUARE, RATIO_16by9, RATIO_9by16, RATIO_3by4, RATIO_4by3
    }

    /** Tab tag, or theme key. */
    public final String name;
    public final String label;
    public final int icon;
    /** The anim resource each image enters with; 0 where the item is no theme. */
    public final int animation;

    public ThemeItem(String name, String label, int icon, int animation) {
        this.name = name;
        this.label = label;
        this.icon = icon;
        this.animation = animation;
    }

    /**
     * Adapters report positions into these lists, so reordering entries changes which item a given
     * position means.
     */
    private static final List<ThemeItem> THEMES = Arrays.asList(
            new ThemeItem("slide", "Slide", R.drawable.ic_theme_slide, R.anim.theme_slide),
            new ThemeItem("fade", "Fade", R.drawable.ic_theme_fade, R.anim.theme_fade),
            new ThemeItem("zoom", "Zoom", R.drawable.ic_theme_zoom, R.anim.theme_zoom),
            new ThemeItem("rotate", "Rotate", R.drawable.ic_theme_rotate, R.anim.theme_rotate));
    private static final List<ThemeItem> CATEGORIES = Arrays.asList(
            new ThemeItem("theme", "Theme", R.drawable.ic_theme, 0),
            new ThemeItem("edit", "Edit", R.drawable.ic_edit, 0),
            new ThemeItem("music", "Music", R.drawable.ic_music, 0),
            new ThemeItem("settings", "Settings", R.drawable.ic_settings, 0));
    private static final List<ThemeItem> EDIT_TABS = Arrays.asList(
            new ThemeItem("image_list", "Photos", R.drawable.ic_image_list, 0),
            new ThemeItem("arrange", "Arrange", R.drawable.ic_arrange, 0),
            new ThemeItem("add_photos", "Add", R.drawable.ic_add_photo, 0),
            new ThemeItem("background", "Background", R.drawable.ic_background, 0));
    private static final List<ThemeItem> MUSIC_TABS = Arrays.asList(
            new ThemeItem("music_tracks", "Music", R.drawable.ic_music, 0));
    /**
     * Drawable ids; TextureAdapter reports positions into this list.
     */
    private static final List<Integer> TEXTURES = Arrays.asList(
            R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4);

    public static List<ThemeItem> getThemes() {
        return THEMES;
    }

    public static List<ThemeItem> getCategories() {
        return CATEGORIES;
    }

    public static List<ThemeItem> getEditTabs() {
        return EDIT_TABS;
    }

    public static List<ThemeItem> getMusicTabs() {
        return MUSIC_TABS;
    }

    public static List<Integer> getTextures() {
        return TEXTURES;
    }

    public static List<AspectRatio> getAspectRatios() {
        return Arrays.asList(AspectRatio.values());
    }
}
