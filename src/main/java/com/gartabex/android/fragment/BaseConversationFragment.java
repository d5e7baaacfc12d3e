package com.gartabex.android.fragment;

import android.app.KeyguardManager;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.util.ScreenUtil;
import com.drarino.appkit.EmExperience;
import com.drarino.appkit.EmModel;
import com.app.messaging.ConversationService;
import com.gartabex.android.adapter.ConversationAdapter;
import com.gartabex.android.interfaces.MultiMediaMenuInterface;
import com.gartabex.android.smart_reply.SmartReplyContainerView;
import com.gartabex.android.view.CustomLinearLayoutManager;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.billing.StoreListener;
import com.gartabex.data.Conversation;
import com.gartabex.data.User;
import com.gartabex.data.impl.ConversationImpl;
import com.gartabex.data.impl.PendingMultiMediaMessage;
import com.gartabex.multimedia.ImageLoaderService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.gartabex.smsfreetext.phonecalls.R;
import pub.devrel.easypermissions.EasyPermissions;
import shared.app.events.LoginSuccessListener;

/**
 * The base of a conversation screen: the views of the message list and the input bar, the send
 * button's state (a voice button while there is nothing to send), chosen media waiting to be sent,
 * the draft, the attachment tray and the conversation's background. The subclass binds the views
 * and hears from the conversation and store services. Typed text goes to the content kit, whose matches show
 * in the search bar above the input; a picked one waits in the sticker preview with the other media.
 */
public abstract class BaseConversationFragment extends BaseBlockingDrarinoFragment implements ConversationService.ConversationListener,
        LoginSuccessListener, EasyPermissions.PermissionCallbacks, MultiMediaMenuInterface, StoreListener {

    public static final String TAG_DIALOG_ERROR_403 = "com.gartabex.android.fragment.TAG_DIALOG_ERROR_403";
    public static final String TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS = "com.gartabex.android.fragment.TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS";

    protected Conversation conversation;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View rootView;
    protected EditText inputMessage;
    protected ImageButton sendButton;
    protected ImageButton inputSearchBar;
    protected Button unblockContactButton;
    protected LinearLayout inputLinearLayout;
    protected View viewProgressLine;
    protected View loadingAdContainer;
    protected TextView wordsCounterTextView;
    protected HorizontalScrollView horizontalScrollView;
    protected LinearLayout horizontalScrollContainer;
    protected LinearLayout inviteBanner;
    protected View bottomOptionMenuLinearLayout;
    protected View groupsUnsupportedPSTNBanner;
    protected View stickerPreviewView;
    protected View stickerPreviewClose;
    protected ImageView stickerPreviewImage;
    protected RecyclerView conversationRecycler;
    protected ImageView conversationBackgroundImage;
    protected View conversationBackgroundOverlay;
    protected View attachmentButton;
    protected View actionBarCustomView;
    protected View transientView;
    protected ConversationAdapter messageAdapter;
    protected CustomLinearLayoutManager messageLayoutManager;
    protected ArrayList<PendingMultiMediaMessage> multiMediaMessages = new ArrayList<>();
    protected String failedNptnDisplayString;
    protected KeyguardManager keyguardManager;
    protected KeyguardManager.KeyguardLock keyguard;
    protected boolean wasKeyGuardLocked;
    protected boolean isKeyboardVisible;
    protected boolean scrollToBottom = true;
    protected SmartReplyContainerView smartReplyView;
    /** The sticker picked in the search bar, shown in the sticker preview until sent or closed. */
    protected PendingMultiMediaMessage stickerMessage;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Shows the conversation's messages as they are now. */
    protected final Runnable conversationMessageUpdater = new Runnable() {
        @Override
        public void run() {
            if (messageAdapter != null && conversation != null) {
                messageAdapter.setMessages(conversation.getMessages());
                // the smart replies take the messages newest first, as the adapter shows them
                if (smartReplyView != null && smartReplyView.addMessages(Lists.reverse(conversation.getMessages()))) {
                    smartReplyView.generateSmartReplies();
                }
                showLoadingAnimation(false);
                if (scrollToBottom) {
                    conversationRecycler.scrollToPosition(0);
                }
            }
        }
    };

    protected final RecyclerView.OnScrollListener conversationOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollToBottom = !recyclerView.canScrollVertically(1);
        }
    };

    protected final View.OnClickListener conversationClickListener = v -> setAttachmentTrayVisible(false);

    protected final FontableEditText.OnGifImageSelected onGifImageSelected =
            (Uri contentUri, ClipDescription description, Uri linkUri) -> onGifSelected(String.valueOf(linkUri != null ? linkUri : contentUri));

    protected final TextWatcher inputMessageTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSendButtonState();
            BaseConversationFragment.this.onTextChanged(s.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.imoji_search_bar_holder, ImojiSearchBarFragment.getInstance(), ImojiSearchBarFragment.TAG)
                .commitNowAllowingStateLoss();
    }

    /** The kit's matches for the typed text show in the search bar; without any it is hidden. */
    @Override
    public void onDrarinoModelChanged(EmExperience experience, EmModel emModel) {
        ImojiSearchBarFragment bar = isAdded() ? (ImojiSearchBarFragment) getChildFragmentManager()
                .findFragmentByTag(ImojiSearchBarFragment.TAG) : null;
        if (bar != null && bar.getView() != null) {
            bar.updateDrarinoModel(emModel.getMatches());
            rootView.findViewById(R.id.imoji_search_bar_holder)
                    .setVisibility(emModel.getMatches().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** A sticker picked in the search bar replaces the one in the preview and goes out with the message. */
    @Override
    public void onImojiStickerSelected(String url, String contentId, String mimeType) {
        dropSticker();
        stickerMessage = new PendingMultiMediaMessage(url, ImageLoaderService.MultiMediaAssetType.Stickers, mimeType);
        multiMediaMessages.add(stickerMessage);
        gartaBexAPI.getImageLoaderService().getImage(url, stickerPreviewImage);
        stickerPreviewView.setVisibility(View.VISIBLE);
        refreshSendButtonState();
    }

    /** The sticker in the preview is no longer sent. */
    protected void dropSticker() {
        multiMediaMessages.remove(stickerMessage);
        stickerMessage = null;
        refreshSendButtonState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.gartabex.android.fragment.MULTIMEDIA_URIS", multiMediaMessages);
        if (sendButton != null && sendButton.getTag() != null) {
            outState.putString("com.gartabex.android.fragment.KEY_SEND_BUTTON_TAG", String.valueOf(sendButton.getTag()));
        }
        if (inputMessage != null) {
            outState.putString("com.gartabex.android.fragment.STATE_MESSAGE", inputMessage.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    protected void addToDisposables(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Loads the conversation's messages into the list. */
    protected void loadMessages() {
        showLoadingAnimation(true);
        updateMessagesAdapter(true);
    }

    protected void showLoadingAnimation(boolean show) {
        if (viewProgressLine != null) {
            viewProgressLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void startSendingAnimation() {
        showLoadingAnimation(true);
    }

    /** The send button sends while there is text or media to send; else it opens the voice notes. */
    protected void refreshSendButtonState() {
        if (sendButton == null) {
            return;
        }
        boolean hasContent = (inputMessage != null && !TextUtils.isEmpty(inputMessage.getText().toString().trim()))
                || (multiMediaMessages != null && !multiMediaMessages.isEmpty());
        sendButton.setTag(hasContent ? "normal" : "voice");
        sendButton.setImageResource(hasContent ? R.drawable.send_button : R.drawable.ic_voice_note);
        if (wordsCounterTextView != null && inputMessage != null) {
            wordsCounterTextView.setText(String.valueOf(inputMessage.getText().length()));
        }
    }

    /** Shows the conversation's saved draft in the input. */
    protected void getDraftMessage(EditText input) {
        if (conversation == null) {
            return;
        }
        String draft = gartaBexAPI.getMessageService().getDraftMessage(conversation);
        if (!TextUtils.isEmpty(draft)) {
            input.setText(draft);
            input.setSelection(draft.length());
        }
    }

    protected boolean isAttachmentTrayVisible() {
        return getChildFragmentManager().findFragmentByTag(MultiMediaMenuFragment.TAG) != null;
    }

    /** Shows or hides the attachment tray under the input bar. */
    protected void setAttachmentTrayVisible(boolean visible) {
        if (bottomOptionMenuLinearLayout == null || visible == isAttachmentTrayVisible()) {
            return;
        }
        if (visible) {
            ScreenUtil.setKeyboardVisible(getContext(), inputMessage, false);
            bottomOptionMenuLinearLayout.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.bottom_actions_placeHolder, MultiMediaMenuFragment.newInstance(), MultiMediaMenuFragment.TAG)
                    .commitNowAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .remove(getChildFragmentManager().findFragmentByTag(MultiMediaMenuFragment.TAG))
                    .commitNowAllowingStateLoss();
            bottomOptionMenuLinearLayout.setVisibility(View.GONE);
        }
    }

    /** The voice notes are in the attachment tray. */
    protected void onVoiceNotesMenuSelected() {
        MultiMediaMenuFragment tray = (MultiMediaMenuFragment) getChildFragmentManager().findFragmentByTag(MultiMediaMenuFragment.TAG);
        if (tray != null) {
            tray.showVoiceNotes();
        }
    }

    /** A voice note recorded in the tray goes out at once, as a media message of its own. */
    protected void sendVoiceNote(String fileUri) {
        startSendingAnimation();
        gartaBexAPI.getMessageService().sendMultiMediaMessages(conversation, Collections.singletonList(new PendingMultiMediaMessage(
                fileUri, ImageLoaderService.MultiMediaAssetType.WalkieTalkie, "audio/mp4")), null, null);
    }

    /** A GIF chosen to send waits with the other media. */
    protected void onGifSelected(String gifUri) {
        PendingMultiMediaMessage gif = new PendingMultiMediaMessage(gifUri, ImageLoaderService.MultiMediaAssetType.Message, "image/gif");
        multiMediaMessages.add(gif);
        notifyScrollView(gif);
        refreshSendButtonState();
    }

    /** Shows media waiting to be sent in the strip above the input. */
    protected void notifyScrollView(final PendingMultiMediaMessage message) {
        if (horizontalScrollContainer == null) {
            return;
        }
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_pending_media, horizontalScrollContainer, false);
        item.setText(Uri.parse(message.getUrl()).getLastPathSegment());
        item.setOnClickListener(v -> {
            multiMediaMessages.remove(message);
            horizontalScrollContainer.removeView(v);
            if (multiMediaMessages.isEmpty()) {
                clearScrollView();
            }
            refreshSendButtonState();
        });
        horizontalScrollContainer.addView(item);
        horizontalScrollView.setVisibility(View.VISIBLE);
    }

    /** No media waits any more: the strip and the sticker preview are hidden. */
    protected void clearScrollView() {
        if (horizontalScrollContainer != null) {
            horizontalScrollContainer.removeAllViews();
            horizontalScrollView.setVisibility(View.GONE);
            stickerPreviewView.setVisibility(View.GONE);
        }
        stickerMessage = null;
    }

    protected void hideBannerAnimated(final View banner) {
        banner.animate().alpha(0f).withEndAction(() -> {
            banner.setVisibility(View.GONE);
            banner.setAlpha(1f);
        });
    }

    protected void loadBackgroundImage(String imageUri) {
        if (conversationBackgroundImage == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUri)) {
            conversationBackgroundImage.setImageDrawable(null);
            conversationBackgroundOverlay.setVisibility(View.GONE);
        } else {
            conversationBackgroundImage.setImageURI(Uri.parse(imageUri));
            conversationBackgroundOverlay.setVisibility(View.VISIBLE);
        }
    }

    /** Keeps the conversation's new background. */
    protected void setBackgroundImage(String imageUri) {
        ((ConversationImpl) conversation).setBackgroundImageUri(imageUri);
        gartaBexAPI.execute(() -> gartaBexAPI.getDatabaseWrapper().updateBackgroundImageUri(conversation));
    }

    /** The unblock button shows while the contact is blocked; tapping it gives the input back. */
    protected void setErrorClickListener(View view) {
        if (unblockContactButton != null) {
            unblockContactButton.setOnClickListener(v -> {
                unblockContactButton.setVisibility(View.GONE);
                inputLinearLayout.setVisibility(View.VISIBLE);
            });
        }
    }

    /** The view that shows the other party typing. */
    protected void setTransientView(View view) {
        transientView = view.findViewById(R.id.typing_view);
    }

    protected void initializeTypingViewAvatar() {
        if (transientView != null) {
            transientView.setVisibility(View.GONE);
        }
    }

    /**
     * Smart replies are offered by the smart reply view when the layout has one and the remote
     * setting allows them; a tapped reply goes into the message box.
     */
    protected void setupSmartReply() {
        SmartReplyContainerView view = rootView.findViewById(R.id.smart_reply_view);
        if (view == null || gartaBexAPI == null || !gartaBexAPI.getFirebaseConfigService().isSmartReplyEnabled()) {
            return;
        }
        smartReplyView = view;
        disposables.add(view.getReplySelectedObservable().subscribe(reply -> {
            inputMessage.setText(reply);
            inputMessage.setSelection(reply.length());
        }));
    }

    /** Puts the conversation's title in the action bar. */
    protected void setActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBarCustomView = LayoutInflater.from(activity).inflate(R.layout.actionbar_conversation, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(actionBarCustomView);
        setActionBarTexts(actionBarCustomView);
    }

    public abstract void setActionBarTexts(View customActionBarView);

    public abstract void checkDisplayUnsupportedPSTNBanner();

    protected void addRecyclerListeners(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(conversationOnScrollListener);
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAttachmentTrayVisible(false);
            }
            return false;
        });
    }

    protected void closeConversation() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The invite dialog's send button, with the message the user wrote. */
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int id, String message) {
        dismissDialog(dialog.getTag());
    }

    @Override
    public void onLoginSuccess(User user) {
        if (actionBarCustomView != null) {
            setActionBarTexts(actionBarCustomView);
        }
    }

    @Override
    public void onNeedsTptn() {
    }
}
