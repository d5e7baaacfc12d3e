/*
 * Shows one group conversation and sends text, GIF and multimedia messages to its members.
 * onCreate finds the conversation whose id was passed to newInstance, registers this fragment with
 * the message, store and user services and opens the conversation. If the id is empty or unknown,
 * it goes back to HomeActivity instead. onCreateView binds the views, wires the send button,
 * message adapter, banners, dialogs and keyboard listener, then marks the conversation read and
 * loads its messages. Message-service callbacks refresh the adapter, title and banners or move to
 * another conversation screen. The shared conversation field is read by nearly every method, and
 * onDestroy undoes what onCreate registered and saves any unsent text as a draft.
 */
package com.gartabex.android.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.CustomizeNumberActivity;
import com.gartabex.android.activity.FindGifsActivity;
import com.gartabex.android.activity.GroupConversationActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.adapter.ConversationAdapter;
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.customize.CustomizeConversationActivity;
import com.gartabex.android.util.PermissionsUtil;
import com.gartabex.android.view.CustomLinearLayoutManager;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.configuration.RemoteConfigService;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.data.impl.PendingMultiMediaMessage;
import com.gartabex.util.TracePoint;
import com.ironsource.mediationsdk.IronSource;

import app.core.conversation.util.ConversationUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import lib.core.user.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import me.gartabex.smsfreetext.phonecalls.R;
import pub.devrel.easypermissions.EasyPermissions;


/**
 * Shows a group {@link Conversation} and lets the user send messages to all of its members.
 */
public class GroupConversationFragment extends BaseConversationFragment {

    public static final String TAG = "GroupConversationFragment";

    /**
     * Receives the EasyPermissions grant and deny results that onPermissionsGranted and
     * onPermissionsDenied forward; while it is null those results are dropped.
     */
    private PermissionsUtil.ProfileContactMethodPermissionCallback profileNavigateProfileCallback;

    /**
     * The three arguments are read back later: the conversation id in onCreate, and the typing
     * flag and failed display string in onCreateView. A non-empty failed string makes onCreateView
     * show the unreachable-recipients dialog.
     */
    public static GroupConversationFragment newInstance(String conversationId, boolean isTyping,
                                                        String failedNptnDisplayString) {
        GroupConversationFragment newFragment = new GroupConversationFragment();

        Bundle args = new Bundle();
        args.putString("com.gartabex.android.fragment.KEY_CONVERSATION_ID", conversationId);
        args.putBoolean("com.gartabex.android.fragment.KEY_IS_TYPING", isTyping);
        args.putString("com.gartabex.android.fragment.KEY_FAILED_NPTN_DISPLAY_STRING", failedNptnDisplayString);

        newFragment.setArguments(args);

        return newFragment;
    }

    // Returns the display string of the group member with the given address, or an empty string
    private String getDisplayStringForPSTN(String address) {
        String displayString = "";
        // Only a conversation with more than two contact methods is searched; with two or fewer
        // the result stays the empty string.
        if (conversation != null && conversation.getContactMethods() != null
                && conversation.getContactMethods().size() > 2) {
            // The loop does not break, so when several members match the address
            // case-insensitively, the last one's display string is returned.
            for (ContactMethod contactMethod : conversation.getContactMethods()) {
                if (contactMethod.getAddress() != null && contactMethod.getAddress().length() > 0
                        && contactMethod.getAddress().equalsIgnoreCase(address)) {
                    displayString = contactMethod.getDisplayString();
                }
            }
        }
        return displayString;
    }

    /**
     * Maps each address to a member display string and drops empty results, so addresses that
     * belong to no member vanish while the input order is kept. For example, ["+1", "+2"] where
     * only "+1" belongs to member "Ann" gives ["Ann"].
     */
    private List<String> getUnsupportedPSTNDisplayList(List<String> addresses) {
        List<String> displayList = new ArrayList<>();
        for (String address : addresses) {
            String displayString = getDisplayStringForPSTN(address);
            if (displayString != null && displayString.length() > 0) {
                displayList.add(displayString);
            }
        }
        TracePoint.log();
        return displayList;
    }

    /**
     * Reads the per-conversation accepted flag from freshInstallFlags. It is false when there is
     * no conversation, the id is empty or the map has no entry for this id.
     */
    private boolean hasAcceptedUnsupportedPSTNBanner() {
        if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
            HashMap<String, Boolean> acceptedBanners = gartaBexAPI.freshInstallFlags.getAcceptedUnsupportedPstnBanners();
            if (acceptedBanners.containsKey(conversation.getId())) {
                return acceptedBanners.get(conversation.getId()).booleanValue();
            }
        }
        return false;
    }

    /**
     * The list's toString with the brackets removed gives a comma-separated text, so [Ann, Bob] is
     * shown as "Ann, Bob" inside the banner message.
     */
    private void setUnsupportedPSTNBannerValues(List<String> addresses) {
        TextView messageTextView = (TextView) groupsUnsupportedPSTNBanner
                .findViewById(R.id.group_unsupported_pstn_message_textView);
        messageTextView.setText(getString(R.string.group_conversation_error_sms_number,
                getUnsupportedPSTNDisplayList(addresses).toString().replace("[", "").replace("]", "")));
        Button okButton = (Button) groupsUnsupportedPSTNBanner.findViewById(R.id.group_unsupported_pstn_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true makes hasAcceptedUnsupportedPSTNBanner return true, so later calls
                // to checkDisplayUnsupportedPSTNBanner keep the banner hidden for this
                // conversation.
                gartaBexAPI.freshInstallFlags.setUnsupportedPstnBannerAccepted(conversation.getId(), true);
                hideBannerAnimated(groupsUnsupportedPSTNBanner);
            }
        });
    }

    @Override
    public void checkDisplayUnsupportedPSTNBanner() {
        if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
            HashMap<String, List<String>> unsupportedAddresses = gartaBexAPI.freshInstallFlags.getUnsupportedPstnAddresses();
            if (unsupportedAddresses.containsKey(conversation.getId())) {
                if (hasAcceptedUnsupportedPSTNBanner()) {
                    groupsUnsupportedPSTNBanner.setVisibility(View.GONE);
                } else {
                    groupsUnsupportedPSTNBanner.setVisibility(View.VISIBLE);
                    setUnsupportedPSTNBannerValues(unsupportedAddresses.get(conversation.getId()));
                    // Showing the banner writes an explicit false entry for this conversation,
                    // which stays false until the OK button stores true.
                    gartaBexAPI.freshInstallFlags.setUnsupportedPstnBannerAccepted(conversation.getId(), false);
                }
            } else {
                groupsUnsupportedPSTNBanner.setVisibility(View.GONE);
            }
        } else {
            groupsUnsupportedPSTNBanner.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to obtain the conversation object
     *
     * @return conversation object
     */
    private Conversation getConversation(RemoteConfigService configService) {
        // When the conversation field is null, Optional.map in onCreateView turns the chain empty
        // and no background image is loaded.
        return this.conversation;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All work here needs a logged-in user. When isUserMissing() is true, the conversation
        // stays null and onCreateView also returns the bare layout.
        super.onCreate(savedInstanceState);
        if (!isUserMissing()) {
            // These three registrations have matching removals in onDestroy, and they happen
            // before the checks below, so they are in place even when the fragment redirects to
            // HomeActivity.
            gartaBexAPI.getMessageService().addConversationListener(this);

            gartaBexAPI.getStoreService().addStoreListener(this);

            ((UserServiceImpl) gartaBexAPI.userService).userListeners.add(this);
            String conversationIdString = getArguments().getString("com.gartabex.android.fragment.KEY_CONVERSATION_ID");
            User user = ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser();
            Persona activePersona = user.getCurrentPersona();
            List<Conversation> conversations = gartaBexAPI.getMessageService().getConversations();
            // An empty id or an empty conversation list sends the user to HomeActivity with
            // CLEAR_TOP and finishes this activity; the early return skips opening any
            // conversation.
            if (TextUtils.isEmpty(conversationIdString) || conversations.size() < 1) {
                TracePoint.log();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                return;
            }
            // This is a linear search by id where the first match wins; if nothing matches,
            // conversation stays null and the next block redirects the same way.
            for (Conversation item : conversations) {
                if (conversationIdString.equals(item.getId())) {
                    this.conversation = item;
                    break;
                }
            }

            if (conversation == null) {
                TracePoint.log();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                return;
            }
            TracePoint.log();
            // The conversation is marked as the service's open conversation before the service is
            // asked to open it. onResume repeats the open only while the service's
            // openConversation field is null.
            gartaBexAPI.getMessageService().setOpenConversation(conversation);

            if (conversation != null) {
                gartaBexAPI.getMessageService().openConversation(conversation);
            }
        }
    }

    @Override
    public DialogFragment onCreateDialog(String tag) {
        if ("invite_message_dialog".equals(tag)) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("screenname", "Chat");
            gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("inviteContactTap", properties);
            return InviteInputMessageDialogFragment.newInstance(gartaBexAPI.getFirebaseConfigService().getInviteBannerBody());
        } else if ("tptn_allocation_dialog".equals(tag)) {
            // The address comes from the logged-in persona's TPTN contact method. If any step is
            // missing, address stays null and the error text below is used instead of the
            // assigned-number text.
            String address = null;
            if (gartaBexAPI != null && ((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
                Persona persona = ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser().getCurrentPersona();
                if (persona != null) {
                    ContactMethod contactMethod = gartaBexAPI.getContactsService().getTptnContactMethod(persona);
                    if (contactMethod != null) {
                        address = contactMethod.getAddress();
                    }
                }
            }
            if (address != null) {
                return GartaBexCustomDialogFragment.newInstance(1338,
                        String.format(getResources().getString(R.string.new_assigned_tptn),
                                IronSource.formatAddress(address)),
                        getResources().getString(R.string.new_tptn_phone),
                        getResources().getString(R.string.btn_ok), true);
            }
            return GartaBexCustomDialogFragment.newInstance(1338,
                    getResources().getString(R.string.error_new_assigned_tptn),
                    getResources().getString(R.string.new_tptn_phone),
                    getResources().getString(R.string.btn_ok), true);
        } else if ("tptn_allocation_failed_dialog".equals(tag)) {
            // This is the same error dialog that the allocation tag falls back to when no address
            // can be found.
            return GartaBexCustomDialogFragment.newInstance(1338,
                    getResources().getString(R.string.error_new_assigned_tptn),
                    getResources().getString(R.string.new_tptn_phone),
                    getResources().getString(R.string.btn_ok), true);
        } else if ("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT".equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(8331,
                    getResources().getString(R.string.error_message_purchase_no_account),
                    getResources().getString(R.string.title_purchase_error),
                    getResources().getString(R.string.btn_ok),
                    getResources().getString(R.string.btn_device_settings));
        } else if (TAG_DIALOG_ERROR_403.equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(403,
                    getString(R.string.error_tptn_403),
                    getString(R.string.dialog_close_video_title),
                    getString(R.string.btn_ok),
                    getString(R.string.calling_error_support_button));
        } else if (TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS.equals(tag)) {
            // The message embeds failedNptnDisplayString, which onCreateView reads from the
            // arguments before calling showDialog with this tag. The final false argument differs
            // from the other single-button dialogs.
            return GartaBexCustomDialogFragment.newInstance(404,
                    getResources().getString(R.string.unreachable_app_recipients_dialog_message,
                    failedNptnDisplayString),
                    getResources().getString(R.string.unreachable_app_recipients_dialog_title),
                    getResources().getString(R.string.btn_ok), false);
        } else if ("com.gartabex.android.TAG_DIALOG_NEEDS_TPTN".equals(tag)) {
            // The positive button of this dialog has id 111001; onPositiveOrNeutralClicked
            // dismisses it and opens CustomizeNumberActivity.
            return GartaBexCustomDialogFragment.newInstance(111001,
                    getString(R.string.complete_action_number_needed),
                    getString(R.string.phone_number_required),
                    getString(R.string.btn_not_now),
                    getString(R.string.get_a_number));
        }

        return super.onCreateDialog(tag);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        TracePoint.log();
        // 7331 is the request code the GIF search button uses to start FindGifsActivity. The
        // serialized "zalnomex" extra supplies the GIF URL, which goes to onGifSelected; a missing
        // result or extra does nothing.
        if (requestCode == 7331) {
            if (data != null) {
                Zalnomex zalnomex = (Zalnomex) data.getSerializableExtra("zalnomex");

                if (zalnomex != null) {
                    String gfyUri = zalnomex.getGifUrl();
                    onGifSelected(gfyUri);
                }
            }
        } else if (requestCode == 7332) {
            // 7332 is the request code of the customize menu item. Without result data the
            // background is left unchanged; otherwise the returned URI is both loaded and stored.
            if (data == null) {
                return;
            }
            loadBackgroundImage(data.getStringExtra("new_background_image_uri"));
            setBackgroundImage(data.getStringExtra("new_background_image_uri"));
        } else {
            // Any other request code is offered to both child fragments. Each lookup runs in a
            // posted runnable and is skipped when that child is not attached under its tag.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GroupEditFragment groupEditFragment = (GroupEditFragment) getChildFragmentManager()
                            .findFragmentByTag(GroupEditFragment.TAG);
                    if (groupEditFragment != null) {
                        groupEditFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MultiMediaMenuFragment multiMediaMenuFragment = (MultiMediaMenuFragment) getChildFragmentManager()
                            .findFragmentByTag(MultiMediaMenuFragment.TAG);
                    if (multiMediaMenuFragment != null) {
                        multiMediaMenuFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    @Override
    public void onConversationOpened(Conversation conversation) {
        // While the service has no open conversation, the field is replaced by the service's
        // current copy with the same id. If that lookup returns null, the old object is kept.
        if (gartaBexAPI.getMessageService().openConversation == null && this.conversation != null) {
            Conversation newConversation = gartaBexAPI.getMessageService().getConversation(this.conversation.getId());
            if (newConversation != null) {
                this.conversation = newConversation;
            }
        }
        showLoadingAnimation(false);
        // This posts the coalesced adapter refresh described at updateMessagesAdapter.
        updateMessagesAdapter(true);
        // Recycler listeners are added 300 ms later; the Optional guard skips them when the
        // recycler view was never bound. onPause removes them again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Optional.ofNullable(conversationRecycler).ifPresent(GroupConversationFragment.this::addRecyclerListeners);
            }
        }, 300L);
        // The conversation is marked open again with the possibly refreshed object.
        gartaBexAPI.getMessageService().setOpenConversation(this.conversation);
    }

    @Override
    public void onConversationsListUpdated() {
        //Update action bar
        if (actionBarCustomView != null) {
            // Titles are recomputed only when the custom action bar view exists; setActionBarTexts
            // has further guards of its own.
            setActionBarTexts(actionBarCustomView);
        }
    }

    @Override
    public void onTypingChanged(final Conversation conversation, ContactMethod from, boolean typing) {
    }

    @Override
    public void onSendGroupMessagePolicyViolation(Conversation conversation, Message message, int status, List<String> errorMessageIds, String errorDescription) {
        // Status 10 re-checks the unsupported-number banner, but only when the banner is currently
        // GONE or INVISIBLE and the fragment is attached, so a visible banner is not rebuilt.
        // Every other status only clears the input field.
        switch (status) {
            case 10:
                TracePoint.log();
                if (groupsUnsupportedPSTNBanner != null && (groupsUnsupportedPSTNBanner.getVisibility() == View.GONE
                        || groupsUnsupportedPSTNBanner.getVisibility() == View.INVISIBLE)) {
                    if (isAdded()) {
                        checkDisplayUnsupportedPSTNBanner();
                    }
                }
                break;
            default:
                TracePoint.log();
                inputMessage.setText(null);
                break;
        }
    }

    @Override
    public void onSendGroupMessageNptnAllocationPolicyViolation(Conversation conversation, String correlationId,
                                                                Conversation conversationTo, String previousFrom,
                                                                String previousMessageId, List<String> newParticipants,
                                                                int status, String errorDescription) {
        // Stays null unless the target conversation has two or more contact methods, so the
        // one-member case only shows a toast.
        Intent intentStartConversation = null;

        switch (status) {
            case 10:
                // Stays empty when there are no new participants, and it is then passed as the
                // failed string.
                String failedAddresses = "";
                if (newParticipants != null && newParticipants.size() > 0) {
                    List<String> failedParticipants = new ArrayList<>();
                    // Participants with no contact in the contacts service, or with an empty
                    // display string, are left out of the failed list.
                    for (String address : newParticipants) {
                        ContactMethod contactMethod = gartaBexAPI.getContactsService().getContactMethod(address);
                        if (contactMethod != null && !TextUtils.isEmpty(contactMethod.getDisplayString())) {
                            failedParticipants.add(contactMethod.getDisplayString());
                        }
                    }
                    // Turning the list into text and removing the brackets gives "Ann, Bob" for
                    // ["Ann", "Bob"], and "" for an empty list.
                    failedAddresses = failedParticipants.toString().replace("[", "").replace("]", "");
                }

                TracePoint.log();
                if (conversationTo != null && conversationTo.getContactMethods() != null) {
                    // With one or no contact methods, a centered long toast names the unreachable
                    // members.
                    if (conversationTo.getContactMethods().size() <= 1) {
                        TracePoint.log();
                        Toast toast = Toast.makeText(getContext(), getString(R.string.unreachable_app_recipients_dialog_message,
                                failedAddresses), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (conversationTo.getContactMethods().size() == 2) {
                        intentStartConversation = new Intent(getActivity(), ConversationActivity.class);
                        intentStartConversation.putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", conversationTo.getId());
                        intentStartConversation.putExtra("com.gartabex.android.activity.BUNDLE_FAILED_NPTN_DISPLAY_STRING", failedAddresses);
                    } else if (conversationTo.getContactMethods().size() > 2) {
                        intentStartConversation = new Intent(getActivity(), GroupConversationActivity.class);
                        intentStartConversation.putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", conversationTo.getId());
                        intentStartConversation.putExtra("com.gartabex.android.activity.BUNDLE_FAILED_NPTN_DISPLAY_STRING", failedAddresses);
                    }

                    TracePoint.log();

                    // Whenever conversationTo and its contact methods are non-null, this screen is
                    // finished, including the toast case where no new activity is started.
                    if (getActivity() != null) {
                        if (intentStartConversation != null) {
                            getActivity().startActivity(intentStartConversation);
                        }
                        getActivity().finish();
                    }
                }
                break;
            default:
                TracePoint.log();
                inputMessage.setText(null);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result to this fragment, which reports back through
        // onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (profileNavigateProfileCallback != null) {
            profileNavigateProfileCallback.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (profileNavigateProfileCallback != null) {
            profileNavigateProfileCallback.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int action_bar_text_layout = R.layout.fragment_conversation_v2;

        // The layout is inflated even when no user is present, so the fragment always returns a
        // view; in that case nothing in it is bound.
        rootView = inflater.inflate(action_bar_text_layout, container, false);

        if (isUserMissing()) {
            return rootView;
        }

        inputMessage = (EditText) rootView.findViewById(R.id.messageInput);
        sendButton = (ImageButton) rootView.findViewById(R.id.sendButton);
        inputSearchBar = (ImageButton) rootView.findViewById(R.id.input_bar_button);
        unblockContactButton = (Button) rootView.findViewById(R.id.unblock_button);
        inputLinearLayout = (LinearLayout) rootView.findViewById(R.id.input_linearLayout);
        viewProgressLine = rootView.findViewById(R.id.progress_line);
        loadingAdContainer = rootView.findViewById(R.id.ad_loading_container);
        wordsCounterTextView = (TextView) rootView.findViewById(R.id.word_counter_textView);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scrollView);
        horizontalScrollContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_scroll_container);
        inviteBanner = (LinearLayout) rootView.findViewById(R.id.invite_banner_linearLayout);
        bottomOptionMenuLinearLayout = rootView.findViewById(R.id.bottom_actions_placeHolder);
        groupsUnsupportedPSTNBanner = rootView.findViewById(R.id.group_unsupported_pstn_banner_linearLayout);
        stickerPreviewView = rootView.findViewById(R.id.sticker_preview_holder);
        stickerPreviewClose = rootView.findViewById(R.id.sticker_preview_close);
        stickerPreviewImage = rootView.findViewById(R.id.sticker_preview_image);
        conversationRecycler = rootView.findViewById(R.id.conversation_messages_list);
        conversationBackgroundImage = rootView.findViewById(R.id.conversation_background_image);
        conversationBackgroundOverlay = rootView.findViewById(R.id.conversation_background_overlay);

        // Load the conversation background image, if one is set
        Optional.ofNullable(gartaBexAPI).map(api -> (RemoteConfigService) api.getFirebaseConfigService())
                .filter(Objects::nonNull)
                .map(this::getConversation)
                .map(Conversation::getBackgroundImageUri)
                .filter(backgroundImageUri -> backgroundImageUri != null && !backgroundImageUri.isEmpty())
                .ifPresent(this::loadBackgroundImageOnPreDraw);

        // Smart reply setup runs after all view fields are bound and the background image load has
        // been scheduled.
        setupSmartReply();

        attachmentButton = rootView.findViewById(R.id.attachmentsButton);
        attachmentButton.setOnClickListener((v) -> toggleAttachmentTray(v));

        // The layout's messageInput must be a FontableEditText for this cast to work. GIFs picked
        // from the keyboard are then handled by onGifImageSelected.
        FontableEditText fontableEditText = (FontableEditText) inputMessage;
        fontableEditText.setOnGifImageSelected(onGifImageSelected);

        //Set Send button OnClickListener
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tagged "voice" opens the attachment tray on the voice-notes menu
                // instead of sending.
                if (v.getTag() == "voice") {
                    setAttachmentTrayVisible(true);
                    onVoiceNotesMenuSelected();
                } else {
                    ContactMethod contactMethod = ConversationUtil.getSender(conversation, ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser().getCurrentPersona());
                    // If the sender needs a TPTN number, the dialog is shown and the typed text
                    // stays in the field.
                    if (ConversationUtil.needsTptn(contactMethod, gartaBexAPI)) {
                        showDialog("com.gartabex.android.TAG_DIALOG_NEEDS_TPTN");
                    } else {
                        // The text is trimmed, so "  hi " is sent as "hi". Pending attachments are
                        // sent together with that text as their caption.
                        String messageString = inputMessage.getText().toString().trim();
                        if (multiMediaMessages != null && !multiMediaMessages.isEmpty()) {
                            startSendingAnimation();
                            gartaBexAPI.getMessageService().sendMultiMediaMessages(conversation, multiMediaMessages, messageString, null);
                            clearScrollView();
                            // The pending list is replaced with a fresh empty list and the preview
                            // strip is cleared, so the attachments just sent are not queued again.
                            multiMediaMessages = new ArrayList<PendingMultiMediaMessage>();
                            refreshSendButtonState();
                        } else {
                            startSendingAnimation();
                            gartaBexAPI.getMessageService().sendMessage(conversation, messageString);
                        }
                        // The input is cleared on both send paths, whether or not attachments were
                        // sent.
                        inputMessage.setText("");
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("screenname", "Chat");
                        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("chatSendTap", properties);
                    }
                }
            }
        });
        // The adapter is created for the logged-in user. Its message-click stream feeds the retry
        // subscription below through isMessageStatusThree and retryMessage.
        messageAdapter = new ConversationAdapter(getActivity(), ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser(),
                gartaBexAPI, conversationClickListener, this, true);
        messageLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conversationRecycler.setAdapter(messageAdapter);
        conversationRecycler.setLayoutManager(messageLayoutManager);
        // Reverse layout puts item 0 at the bottom of the list and fills upward.
        messageLayoutManager.setReverseLayout(true);

        // Retry sending a failed message when it is clicked
        addToDisposables(messageAdapter.getMessageClickedObservable()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .filter(Objects::nonNull)
                .filter(GroupConversationFragment::isMessageStatusThree)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((message) -> retryMessage(message)));

        // Pending attachments from saved state are added back to the preview strip one by one, and
        // then the send button state is recomputed from the restored list.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.gartabex.android.fragment.MULTIMEDIA_URIS")) {
            multiMediaMessages = (ArrayList<PendingMultiMediaMessage>) savedInstanceState.getSerializable("com.gartabex.android.fragment.MULTIMEDIA_URIS");
            if (multiMediaMessages != null) {
                for (PendingMultiMediaMessage message : multiMediaMessages) {
                    notifyScrollView(message);
                }
                refreshSendButtonState();
            }
        }

        //Listener for gif search bar button. Launches the gif activity.
        inputSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.input_bar_button) {
                    // The activity starts the GIF search with request code 7331, which
                    // onActivityResult in this fragment handles.
                    Intent intent = new Intent(getActivity(), FindGifsActivity.class);
                    getActivity().startActivityForResult(intent, 7331);
                    HashMap<String, String> properties = new HashMap<String, String>();
                    properties.put("screenname", "gif");
                    gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("sendGifTapped", properties);
                }
            }
        });

        //Set gifButtonDrawable
        inputSearchBar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_zalnomex_logo));

        // The invite banner is always hidden in group chats, while the unsupported-number banner
        // depends on the stored flags for this conversation.
        inviteBanner.setVisibility(View.GONE);
        checkDisplayUnsupportedPSTNBanner();

        // Closing the preview drops the chosen sticker and resets the placeholder image. onResume
        // runs the same three steps.
        stickerPreviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropSticker();
                stickerPreviewImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_stickers_placeholder));
                stickerPreviewView.setVisibility(View.GONE);
            }
        });


        initializeTypingViewAvatar();
        refreshSendButtonState();
        setKeyBoardListener(rootView);

        setActionBar((AppCompatActivity) getActivity());

        // show any saved state for the current draft message in the conversation
        getDraftMessage(inputMessage);

        // A true typing flag is removed from the arguments, so a later recreation of the view
        // reads false.
        if (getArguments().getBoolean("com.gartabex.android.fragment.KEY_IS_TYPING")) {
            getArguments().remove("com.gartabex.android.fragment.KEY_IS_TYPING");
        }
        // Any earlier unreachable-recipients dialog is dismissed first. It is shown again only
        // while the arguments still hold a non-empty failed string, which the 404 button handler
        // clears.
        dismissDialog(TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS);
        failedNptnDisplayString = getArguments().getString("com.gartabex.android.fragment.KEY_FAILED_NPTN_DISPLAY_STRING", "");
        if (!TextUtils.isEmpty(failedNptnDisplayString)) {
            showDialog(TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS);
        }

        getDraftMessage(inputMessage);

        // Saved state is applied after the draft has been loaded, so a saved message text replaces
        // the draft text in the field.
        if (savedInstanceState != null) {
            //Set send button state, if it was previously toggled.
            if (savedInstanceState.containsKey("com.gartabex.android.fragment.KEY_SEND_BUTTON_TAG")
                    && savedInstanceState.getString("com.gartabex.android.fragment.KEY_SEND_BUTTON_TAG").equalsIgnoreCase("normal")) {
                sendButton.setTag("normal");
                sendButton.setImageResource(R.drawable.send_button);
                sendButton.setEnabled(true);
            }
            //Set message state, if it was previously set.
            if (savedInstanceState.containsKey("com.gartabex.android.fragment.STATE_MESSAGE")) {
                inputMessage.setText(savedInstanceState.getString("com.gartabex.android.fragment.STATE_MESSAGE"));
            }

        }

        setErrorClickListener(rootView);
        setTransientView(rootView);

        // If the device is locked when the view is created, the keyguard is disabled and
        // wasKeyGuardLocked is set, so onDestroy re-enables it only in that case.
        keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        keyguard = keyguardManager.newKeyguardLock(getActivity().getPackageName());
        if (keyguardManager.isKeyguardLocked()) {
            keyguard.disableKeyguard();
            wasKeyGuardLocked = true;
        }

        // The conversation is marked read before its messages are loaded.
        gartaBexAPI.getMessageService().markConversationRead(conversation);
        loadMessages();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.group_conversation, menu);
        MenuItem customizeMenu = menu.findItem(R.id.menu_customize);

        // When remote config turns customization off, the customize item is hidden and no badges
        // are applied; otherwise the overflow and customize icons are badged according to
        // freshInstallFlags.
        if (!gartaBexAPI.getFirebaseConfigService().isChatCustomizationEnabled()) {
            if (customizeMenu != null) {
                customizeMenu.setVisible(false);
            }
        } else {
            if (menu.findItem(R.id.menu_overflow) != null && gartaBexAPI.freshInstallFlags.isOverflowMenuBadged()) {
                menu.findItem(R.id.menu_overflow).setIcon(R.drawable.ic_menu_overflow_badged);
            }
            if (customizeMenu != null && gartaBexAPI.freshInstallFlags.isCustomizeBadged()) {
                customizeMenu.setIcon(R.drawable.ic_lapsed_user);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int itemId = item.getItemId();
        HashMap<String, String> properties = new HashMap<>();
        // Every listed item sends an analytics event. The group members and rename items pass the
        // current conversation to a child dialog, shown under that dialog's own TAG.
        switch (itemId) {
            case R.id.menu_overflow:
                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("chatOptionsOpened", properties);
                item.setIcon(R.drawable.ic_menu_overflow);
                gartaBexAPI.freshInstallFlags.clearOverflowMenuBadge();
                break;
            case R.id.menu_group_members:
                properties.put("type", "groupMembers");
                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("chatOptionsTapped", properties);
                // The members list opens only when the conversation has at least one contact
                // method; otherwise only a trace point is logged.
                if ((conversation != null) && (conversation.getContactMethods() != null) &&
                        (conversation.getContactMethods().size() > 0)) {
                    TracePoint.log();
                    GroupMembersListFragment groupEditFragment = GroupMembersListFragment.newInstance();
                    groupEditFragment.setConversation(conversation);
                    groupEditFragment.show(getChildFragmentManager(), GroupMembersListFragment.TAG);
                } else {
                    TracePoint.log();
                }
                break;
            case R.id.menu_change_group_name:
                properties.put("type", "changeGroupName");
                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("chatOptionsTapped", properties);
                if (conversation != null) {
                    GroupEditFragment groupEditFragment = GroupEditFragment.newInstance();
                    groupEditFragment.setConversation(conversation);
                    groupEditFragment.show(getChildFragmentManager(), GroupEditFragment.TAG);
                } else {
                    TracePoint.log();
                }
                break;
            case R.id.menu_customize:
                properties.put("type", "customize");
                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("chatOptionsTapped", properties);
                // The request code 7332 is the one onActivityResult handles when it applies the
                // new background image URI.
                CustomizeConversationActivity.startActivityForResult(getActivity(), 7332,
                        conversation.getBackgroundImageUri());
                // The badge icon is replaced with a transparent color, and the badge flag is
                // cleared so onCreateOptionsMenu no longer applies it.
                item.setIcon(android.R.color.transparent);
                gartaBexAPI.freshInstallFlags.clearCustomizeBadge();
                break;
            default:
                break;
        }

        // The base class handles every item as well, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            // The conversation is reopened only while the service has no open conversation, so an
            // already open one is not opened twice.
            if (gartaBexAPI.getMessageService().openConversation == null) {
                gartaBexAPI.getMessageService().openConversation(conversation);
            }
        }

        // The text watcher is added here and removed in onPause, so each resume adds it only once.
        inputMessage.addTextChangedListener(inputMessageTextWatcher);

        dropSticker();
        stickerPreviewImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_stickers_placeholder));
        stickerPreviewView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removes the recycler listeners that onConversationOpened added after its 300 ms
        // delay.
        inputMessage.removeTextChangedListener(inputMessageTextWatcher);
        Optional.ofNullable(conversationRecycler).ifPresent(this::removeRecyclerListeners);
    }

    @Override
    public void onDestroy() {
        TracePoint.log();
        // The contacts service's presence polling interval is set back to 300000 before the rest
        // of the teardown.
        gartaBexAPI.getContactsService().setPresencePollingInterval(300000.0F);
        super.onDestroy();
        // This undoes the registrations that onCreate made, and it closes the conversation when
        // one was found.
        gartaBexAPI.getMessageService().removeConversationListener(this);
        dismissDialog(TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS);
        gartaBexAPI.getStoreService().removeStoreListener(this);

        if (conversation != null) {
            gartaBexAPI.getMessageService().closeConversation(conversation);
        }

        ((UserServiceImpl) gartaBexAPI.userService).userListeners.remove(this);

        // Non-empty input is saved as a draft on a background AsyncTask. The text is read here, on
        // the main thread, and passed in as params[0], so the background work does not touch the
        // view.
        if (inputMessage != null && !TextUtils.isEmpty(inputMessage.getText())) {
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    gartaBexAPI.getMessageService().saveDraftMessage(conversation, params[0]);
                    return null;
                }
            }.execute(inputMessage.getText().toString());
        }

        gartaBexAPI.getMessageService().refreshConversation(conversation);

        // The keyguard is re-enabled only if onCreateView disabled it, and the flag is reset
        // afterwards.
        if (wasKeyGuardLocked) {
            keyguard.reenableKeyguard();
            wasKeyGuardLocked = false;
        }
    }


    @Override
    public void updateMessagesAdapter(boolean update) {
        // Removing any pending updater before posting it again merges bursts: three calls made
        // before the handler runs give one adapter refresh. A false argument only logs a trace
        // point.
        if (update) {
            handler.removeCallbacks(conversationMessageUpdater);
            handler.post(conversationMessageUpdater);
        }
        TracePoint.log();
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int id, String message) {
        // For the invite dialog, the TPTN check and the invite request run through
        // gartaBexAPI.execute. The dialog is dismissed afterwards whatever its tag.
        if (dialog.getTag().equalsIgnoreCase("invite_message_dialog")) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("screenname", "Chat");
            gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("inviteContactSendTap", properties);
            gartaBexAPI.execute(new Runnable() {

                @Override
                public void run() {
                    final ContactMethod contactMethod = ConversationUtil.getSender(conversation, ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser().getCurrentPersona());

                    if (ConversationUtil.needsTptn(contactMethod, gartaBexAPI)) {
                        showDialog("com.gartabex.android.TAG_DIALOG_NEEDS_TPTN");
                    } else {
                        gartaBexAPI.getContactsService().sendInvite(contactMethod, message, ((UserServiceImpl) gartaBexAPI.userService).getLoggedInUser(), "Chat", "Chat");
                    }
                }
            });

        }

        // need to dismiss the dialog in any case
        dismissDialog(dialog.getTag());
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int id) {
        // Each id matches a dialog built in onCreateDialog. 8331 opens the system add-account
        // screen and closes the conversation, and 403 opens a mail chooser and finishes the
        // activity.
        if (id == 8331) {
            dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            startActivityForResult(intent, 0);
            closeConversation();
        } else if (id == 403) {
            dismissDialog(dialog.getTag());
            // Send a mail to support.
            String reminderText = getString(R.string.calling_error_support_button);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "help@support.example", null));
            startActivity(Intent.createChooser(emailIntent, reminderText));
            getActivity().finish();
        } else if (id == 404) {
            dismissDialog(TAG_DIALOG_UNREACHABLE_APP_RECIPIENTS);
            failedNptnDisplayString = "";
            getArguments().putString("com.gartabex.android.fragment.KEY_FAILED_NPTN_DISPLAY_STRING", failedNptnDisplayString);
        } else if (id == 111001) {
            dismissDialog("com.gartabex.android.TAG_DIALOG_NEEDS_TPTN");
            CustomizeNumberActivity.start(getContext());
        } else {
            dismissDialog(dialog.getTag());
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int id) {
        // Negative buttons only dismiss the dialog that was clicked.
        dismissDialog(dialog.getTag());
    }

    @Override
    public void onNeedsTptn() {
        // This shows the same number-required dialog that the send button uses.
        showDialog("com.gartabex.android.TAG_DIALOG_NEEDS_TPTN");
    }

    @Override
    public void setActionBarTexts(@Nullable View customActionBarView) {

        // Nothing is set unless there is a conversation, an attached fragment with an activity, a
        // custom view and a logged-in user.
        if (conversation == null) {
            return;
        }

        if (customActionBarView == null || !isAdded() || getActivity() == null) {
            return;
        }

        if (!((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
            return;
        }

        TextView mainTitleTextView = (TextView) customActionBarView.findViewById(R.id.actionbar_title);

        String title = "";
        // A topic that is empty, equals the unknown-contact text or contains "null" is rebuilt by
        // ConversationUtil.getTitle and saved back as the topic. For example, "Ann,null" is
        // replaced, while "Book club" is shown as it is.
        if (TextUtils.isEmpty(conversation.getTopic()) || conversation.getTopic().equalsIgnoreCase(customActionBarView.getResources()
                .getString(R.string.unknown_contact)) || conversation.getTopic().contains("null") ||
                conversation.getTopic().contains(",null") || conversation.getTopic().contains("null,")) {
            title = ConversationUtil.getTitle(conversation,
                    customActionBarView.getResources().getString(R.string.unknown_contact), gartaBexAPI);
            gartaBexAPI.getMessageService().updateConversationTopic(conversation, title);

            mainTitleTextView.setText(title);
        } else if (conversation.getTopic() != null) {
            title = conversation.getTopic();
        }
        mainTitleTextView.setText(title);
    }

    private void removeRecyclerListeners(RecyclerView recyclerView) {
        // This undoes addRecyclerListeners by removing the scroll listener and clearing the touch
        // listener.
        recyclerView.removeOnScrollListener(conversationOnScrollListener);
        recyclerView.setOnTouchListener(null);
    }

    /**
     * Waits for the background image view's first pre-draw pass before loading. onCreateView calls
     * this only when the conversation has a non-empty background image URI.
     */
    private void loadBackgroundImageOnPreDraw(final String imageUri) {
        conversationBackgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the image loads once, and returning true
                // lets that frame draw.
                conversationBackgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);
                loadBackgroundImage(imageUri);
                return true;
            }
        });
    }
    private void toggleAttachmentTray(View v) {
        // Each call flips the tray between shown and hidden.
        setAttachmentTrayVisible(!isAttachmentTrayVisible());
    }

    /**
     * Filter step of the adapter's message-click stream in onCreateView. Clicks are throttled to
     * the first one per 500 ms, and only messages with status 3 pass on to retryMessage on the
     * main thread.
     */
    private static boolean isMessageStatusThree(Message message) throws Exception {

        boolean isFailedStatus = message.getMessageStatus() == 3;
        return isFailedStatus;
    }

    private void retryMessage(Message message) throws Exception {
        // The clicked message is resent in the current conversation.
        gartaBexAPI.getMessageService().resendMessage(conversation, message);
    }

    private void setKeyBoardListener(View rootView) {
        rootView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The ratio is the fragment view's height over the window root's height. For
                // example, 550 over 1000 gives 0.55, which is below 0.60 and counts as the
                // keyboard being shown.
                double heightR = (Double.valueOf(getView().getHeight()) / getView().getRootView().getHeight());
                if (heightR < 0.60) {
                    isKeyboardVisible = true;
                    if (scrollToBottom) {
                        scrollToBottom = false;
                    }
                    // The bottom options are hidden in a posted runnable, which runs after this
                    // layout pass rather than during it.
                    bottomOptionMenuLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomOptionMenuLinearLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    isKeyboardVisible = false;
                    // When the keyboard is treated as hidden, scrollToBottom is set again; the
                    // next layout with the keyboard shown resets it to false.
                    scrollToBottom = true;
                }
            }
        });
    }
}
