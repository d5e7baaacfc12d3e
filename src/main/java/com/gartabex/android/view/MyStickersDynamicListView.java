package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.gartabex.network.responses.StickersResponse.StickerEntitlement;

import java.util.ArrayList;

import app.core.ui.callback.StickerStoreInterface;

/**
 * The list of the user's sticker packs under My Stickers, holding the packs in the order shown.
 */
public class MyStickersDynamicListView extends ListView {

    public ArrayList<StickerEntitlement> mDataSourceList;
    public StickerStoreInterface stickerStoreInterface;

    public MyStickersDynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataInList(ArrayList<StickerEntitlement> list) {
        mDataSourceList = list;
    }

    public void setStickerStoreInterFace(StickerStoreInterface stickerStoreInterface) {
        this.stickerStoreInterface = stickerStoreInterface;
    }
}
