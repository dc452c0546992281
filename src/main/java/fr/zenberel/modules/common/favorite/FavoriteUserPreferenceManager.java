package fr.zenberel.modules.common.favorite;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The user's favourite items, kept with Hawk and matched by item id. They are stored as the JSON
 * of the REST mapper, which rebuilds the Joda dates and the item's kind (Gson can't).
 */
public final class FavoriteUserPreferenceManager {

    private static final String FAVORITES_KEY = "favorite.items";

    private static final ObjectMapper MAPPER = CustomJacksonHttpMessageConverter.createObjectMapper();

    private FavoriteUserPreferenceManager() {
    }

    /**
     * The favourites in the order they were added.
     */
    public static ArrayList<BaseItem> getFavoriteItems(Context context) {
        ArrayList<BaseItem> items = new ArrayList<>();
        String json = Hawk.get(FAVORITES_KEY);
        if (json != null) {
            try {
                // An array keeps the element type, so each item's "type" is written and read.
                Collections.addAll(items, MAPPER.readValue(json, BaseItem[].class));
            } catch (IOException e) {
                Logger.warn("favourites not read", e);
            }
        }
        return items;
    }

    public static boolean isFavorite(Context context, BaseItem item) {
        return contains(getFavoriteItems(context), item);
    }

    private static boolean contains(ArrayList<BaseItem> items, BaseItem item) {
        for (BaseItem favorite : items) {
            if (favorite.getId() == item.getId()) {
                return true;
            }
        }
        return false;
    }

    public static void addFavorite(Context context, BaseItem item) {
        ArrayList<BaseItem> items = getFavoriteItems(context);
        if (!contains(items, item)) {
            items.add(item);
            save(items);
        }
    }

    public static void removeFavorite(Context context, BaseItem item) {
        ArrayList<BaseItem> items = getFavoriteItems(context);
        for (Iterator<BaseItem> iterator = items.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getId() == item.getId()) {
                iterator.remove();
            }
        }
        save(items);
    }

    private static void save(ArrayList<BaseItem> items) {
        try {
            Hawk.put(FAVORITES_KEY, MAPPER.writeValueAsString(items.toArray(new BaseItem[0])));
        } catch (JsonProcessingException e) {
            Logger.warn("favourites not saved", e);
        }
    }
}
