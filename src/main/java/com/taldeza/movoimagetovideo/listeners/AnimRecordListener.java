/*
 * Callbacks around saving, setting and each image change.
 */
package com.taldeza.movoimagetovideo.listeners;

public interface AnimRecordListener {
    void onSaveStart();

    void onSaveEnd(int duration);

    void onSetStart();

    void onSetEnd();

    void onImageChange();
}
