package app.core.conversation.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The Gson type of a list of strings, as the store keeps a conversation's contact methods.
 */
public class StringListType extends TypeToken<List<String>> {

    public final Type type = getType();
}
