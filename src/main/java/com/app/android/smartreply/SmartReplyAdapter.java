package com.app.android.smartreply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.R;
import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayList;
import java.util.List;

/** The suggested replies, one chip each; a tapped chip's text goes to clickedReplies. */
public class SmartReplyAdapter extends RecyclerView.Adapter<SmartReplyAdapter.ReplyHolder> {
    public final List<String> replies = new ArrayList<>();
    public final PublishRelay<String> clickedReplies = PublishRelay.create();
    private final LayoutInflater inflater;

    public SmartReplyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyHolder((TextView) inflater.inflate(R.layout.item_smart_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {
        String reply = replies.get(position);
        holder.text.setText(reply);
        holder.text.setOnClickListener(v -> clickedReplies.accept(reply));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ReplyHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
