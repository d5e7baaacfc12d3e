package lib.core.platform.indexing;

import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.User;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import java.util.Locale;

/** Puts a message into the device's on-device index, under its link, so that search can find it. */
public final class MessageIndexer {

    private MessageIndexer() {
    }

    public static void index(Message message, Conversation conversation, User user) {
        if (message.getContent() == null || message.getContent().getText() == null) {
            return;
        }
        String url = String.format(Locale.US, "np://message/%s", message.getId());
        FirebaseAppIndex.getInstance().update(new Indexable(url, message.getContent().getText(), conversation.getId()));
    }
}
