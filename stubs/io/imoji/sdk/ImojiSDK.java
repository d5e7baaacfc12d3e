package io.imoji.sdk;

import android.content.Context;

import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Imoji SDK (not served): a small working replacement that holds its own
 * catalogue of Imojis (each with tags, some trending) and categories, and answers sessions from
 * it. The images are served from {@link #imageBaseUrl} (the backend stand-in in tests and the
 * start command) as /imoji/{identifier}.png.
 */
public class ImojiSDK {

    /** Where the catalogue's images are served from. */
    public static String imageBaseUrl = "http://127.0.0.1";

    private static final ImojiSDK INSTANCE = new ImojiSDK();

    final List<Imoji> imojis = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();

    private ImojiSDK() {
        add("im-happy-1", true, "happy", "smile");
        add("im-happy-2", false, "happy", "party");
        add("im-love-1", true, "love", "heart");
        add("im-cat-1", true, "funny", "cat");
        add("im-dog-1", false, "funny", "dog");
        for (String title : new String[]{"Happy", "Love", "Funny"}) {
            for (Imoji imoji : imojis) {
                if (imoji.tags.contains(title.toLowerCase())) {
                    categories.add(new Category(title.toLowerCase(), title, imoji));
                    break;
                }
            }
        }
    }

    private void add(String identifier, boolean trending, String... tags) {
        imojis.add(new Imoji(identifier, trending, Arrays.asList(tags)));
    }

    public static ImojiSDK getInstance() {
        return INSTANCE;
    }

    /** Whether the catalogue holds an Imoji with this identifier. */
    public boolean hasImoji(String identifier) {
        for (Imoji imoji : imojis) {
            if (imoji.getIdentifier().equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    public Session createSession(Context context) {
        return new Session(this);
    }
}
