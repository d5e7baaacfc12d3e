/*
 * Serializable holder for one grid entry with a title, a resource id and an item id, set in the
 * constructor and read through getters; the fields are public and can be changed directly.
 */
package com.gartabex.android.view;

import java.io.Serializable;

public class MultiMediaGridItem implements Serializable {

    public String title;
    public int resrouceId;
    public int itemId;

    public MultiMediaGridItem(String title, int resrouceId, int itemId) {
        this.title = title;
        this.resrouceId = resrouceId;
        this.itemId = itemId;

    }

    public String getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }

    public int getResrouceId() {
        return resrouceId;
    }

}
