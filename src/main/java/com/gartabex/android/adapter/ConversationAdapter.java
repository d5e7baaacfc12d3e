package com.gartabex.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.fragment.BaseConversationFragment;
import com.gartabex.android.view.MediaProgressBar;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.data.User;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.npi.GartaBexAPI;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The messages of a conversation, newest first (the list is laid out from the bottom): the user's
 * own at the end side, with their sending state; a media message shows its picture (a voice note its
 * player), its text below. Taps on a message are published.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MessageViewHolder> {

    private final Context context;
    private final User user;
    private final View.OnClickListener clickListener;
    private final ImageLoaderService imageLoaderService;
    private final List<Message> messages = new ArrayList<>();
    private final PublishSubject<Message> messageClicks = PublishSubject.create();

    public ConversationAdapter(Context context, User user, GartaBexAPI api, View.OnClickListener clickListener,
                               BaseConversationFragment fragment, boolean isGroup) {
        this.context = context;
        this.user = user;
        this.clickListener = clickListener;
        this.imageLoaderService = api.getImageLoaderService();
    }

    /** The conversation's messages, oldest first. */
    public void setMessages(List<Message> conversationMessages) {
        messages.clear();
        messages.addAll(conversationMessages);
        Collections.reverse(messages);
        notifyDataSetChanged();
    }

    public Observable<Message> getMessageClickedObservable() {
        return messageClicks;
    }

    private boolean isOwn(Message message) {
        String own = user == null || user.getCurrentPersona() == null ? null
                : IronSource.getJid(user.getCurrentPersona().getJidContactMethod());
        return own != null && own.equalsIgnoreCase(IronSource.getJid(message.getAuthor()));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversation_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final Message message = messages.get(position);
        String text = message.getContent() == null ? null : message.getContent().getText();
        String media = message instanceof MultiMediaMessage ? ((MultiMediaMessage) message).getMediaUrl() : null;
        final boolean voice = message.getType() == Message.MessageType.VOICE_FILE;
        holder.image.setVisibility(media == null || voice ? View.GONE : View.VISIBLE);
        holder.voice.setVisibility(voice ? View.VISIBLE : View.GONE);
        if (voice && (holder.voice.mediaPlayer == null || !media.equals(String.valueOf(holder.voice.voiceNoteUri)))) {
            holder.voice.setVoiceNoteUri(media, false, 0);
        } else if (media != null && !voice) {
            imageLoaderService.getImage(media, holder.image);
        }
        holder.text.setText(text);
        holder.text.setVisibility(media != null && (text == null || text.isEmpty()) ? View.GONE : View.VISIBLE);
        boolean own = isOwn(message);
        ((LinearLayout) holder.itemView).setGravity(own ? Gravity.END : Gravity.START);
        int bubble = own ? R.color.conversation_own_bubble : R.color.conversation_other_bubble;
        holder.text.setBackgroundResource(bubble);
        holder.image.setBackgroundResource(bubble);
        holder.voice.setBackgroundResource(bubble);
        int status = 0;
        if (own && message.getMessageStatus() == Message.MESSAGE_STATUS_SENDING) {
            status = R.string.message_status_sending;
        } else if (own && message.getMessageStatus() == Message.MESSAGE_STATUS_SENDING_FAILED) {
            status = R.string.message_status_failed;
        }
        holder.status.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        if (status != 0) {
            holder.status.setText(status);
        }
        holder.itemView.setOnClickListener(v -> {
            // the voice note's player takes no touches itself: a tap on it plays or pauses the note
            if (voice && holder.voice.isPlaying()) {
                holder.voice.pause();
            } else if (voice) {
                holder.voice.play();
            }
            messageClicks.onNext(message);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final TextView status;
        final MediaProgressBar voice;

        MessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.message_image);
            voice = itemView.findViewById(R.id.message_voice);
            text = itemView.findViewById(R.id.message_text);
            status = itemView.findViewById(R.id.message_status);
        }
    }
}
