package com.app.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.R;

/** The views of layout smart_reply_view. */
public final class SmartReplyViewBinding {
    public final View root;
    public final LinearLayout container;
    public final RecyclerView recyclerView;

    private SmartReplyViewBinding(View root) {
        this.root = root;
        this.container = root.findViewById(R.id.container);
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static SmartReplyViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.smart_reply_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SmartReplyViewBinding(root);
    }
}
