package com.gartabex.multimedia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the user's favourite Imojis on the device, as their JSON keyed by identifier, in the order
 * saved.
 */
public class ImojiService {

    private static final String KEY_FAVORITES = "favorite_imojis";
    private final SharedPreferences preferences;

    public ImojiService(Context context) {
        preferences = context.getSharedPreferences("imoji", Context.MODE_PRIVATE);
    }

    /**
     * Saving an Imoji again replaces its JSON and keeps its place.
     */
    public synchronized void saveFavoriteImoji(String identifier, String imojiJson) {
        LinkedHashMap<String, String> favorites = read();
        favorites.put(identifier, imojiJson);
        write(favorites);
    }

    public synchronized void deleteFavoriteImojis(Collection<String> identifiers) {
        LinkedHashMap<String, String> favorites = read();
        favorites.keySet().removeAll(identifiers);
        write(favorites);
    }

    /**
     * The saved Imojis' JSON, oldest first.
     */
    public synchronized List<String> getFavoriteImojis() {
        return new ArrayList<>(read().values());
    }

    private LinkedHashMap<String, String> read() {
        String json = preferences.getString(KEY_FAVORITES, null);
        return json == null ? new LinkedHashMap<String, String>()
                : new Gson().<LinkedHashMap<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
    }

    private void write(LinkedHashMap<String, String> favorites) {
        preferences.edit().putString(KEY_FAVORITES, new Gson().toJson(favorites)).apply();
    }
}
