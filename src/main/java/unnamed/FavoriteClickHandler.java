package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.fragment.CallHistoryFragment;
import com.gartabex.android.fragment.FavoritesFragment;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;

/**
 * What the favourites' cards do: open the conversation with a person, call them, or take them off
 * their list (favourites, or most contacted).
 */
public class FavoriteClickHandler implements FavoritesFragment.FavoriteClickListeners {

    public final FavoritesFragment fragment;

    public FavoriteClickHandler(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddContactClicked() {
        fragment.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
    }

    @Override
    public void onMessageClicked(final ContactMethod contactMethod) {
        fragment.gartaBexAPI.execute(() -> {
            Conversation conversation = fragment.gartaBexAPI.getMessageService().getConversation(contactMethod);
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (fragment.isAdded()) {
                    fragment.startActivity(new Intent(fragment.gartaBexAPI.context,
                            ConversationActivity.class).putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", conversation.getId()));
                }
            });
        });
    }

    @Override
    public void onCallClicked(ContactMethod contactMethod) {
        // the home screen's call history places the call, as its own rows' calls
        CallHistoryFragment calls = (CallHistoryFragment) fragment.getParentFragmentManager().findFragmentByTag("calls");
        calls.callLogAdapter.call(contactMethod.getAddress());
    }

    @Override
    public void onDeleteCalled(ContactMethod contactMethod, boolean wasOffline) {
        FavoritesFragment.getExtras(fragment).put("type", contactMethod.isFavorite() ? "favorite" : "mostContacted");
        fragment.gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("favoriteDeleted",
                FavoritesFragment.getExtras(fragment));
        if (contactMethod.isFavorite()) {
            fragment.gartaBexAPI.getContactsService().removeContactMethodFromFavorites(contactMethod);
            fragment.gartaBexAPI.getContactsService().getFavoriteContactMethods();
        } else {
            fragment.gartaBexAPI.getContactsService().removeContactMethodFromMostContacted(contactMethod);
            fragment.gartaBexAPI.getContactsService().getFrequentContactedPeople();
        }
    }
}
