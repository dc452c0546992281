package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

public class UserPreferencesManager {

    /**
     * The identifiers stored with Hawk under the key, or an empty set.
     */
    @NonNull
    public Set<String> getIdentifiers(String key) {
        return Hawk.get(key, new HashSet<String>());
    }
}
