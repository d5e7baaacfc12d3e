package com.gartabex.android.interfaces;

import androidx.appcompat.view.ActionMode;

/**
 * The Imoji screen's selection mode, shared by its tabs.
 */
public interface FavoriteImojiInterface {
    ActionMode getActionMode();

    void setActionMode(ActionMode actionMode);
}
