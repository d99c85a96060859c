package com.taldeza.movoimagetovideo.listeners;

/**
 * Actions on one row of the image list. The Object is the row's Integer position.
 */
public interface ImageActionListener {
    void onSelect(Object o);

    void onEdit(Object o);

    void onRemove(Object o);
}
