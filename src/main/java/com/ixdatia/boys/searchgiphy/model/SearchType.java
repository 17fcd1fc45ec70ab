/*
 * Ties each search mode to the id of the button that selects it, so a clicked view id can be
 * mapped back to a mode.
 */
package com.ixdatia.boys.searchgiphy.model;

import android.support.annotation.IdRes;

import com.ixdatia.boys.R;

public enum SearchType {
    TYPE_GIFS(R.id.gifs_button),
    TYPE_TEXT(R.id.text_button),
    TYPE_STICKERS(R.id.stickers_button);

    private int id;

    SearchType(@IdRes final int id) {
        this.id = id;
    }

    public static SearchType fromId(@IdRes final int id) {
        for (SearchType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        // Any id not tied to a constant yields null, so callers must check.
        return null;
    }
}
