package fr.zenberel.modules.common;

import com.orhanobut.hawk.Hawk;

import java.util.UUID;

import org.androidannotations.annotations.EBean;

@EBean
public class SettingsManager {

    private static final String UID = "settings.uid";

    /**
     * The id of this installation, made at first use and kept with Hawk.
     */
    public String getUid() {
        String uid = Hawk.get(UID);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            Hawk.put(UID, uid);
        }
        return uid;
    }
}
