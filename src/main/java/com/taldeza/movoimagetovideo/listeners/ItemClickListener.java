/*
 * Tap callback; each adapter passes its own kind of Object.
 */
package com.taldeza.movoimagetovideo.listeners;

public interface ItemClickListener {
    void onItemClick(Object o);
}
