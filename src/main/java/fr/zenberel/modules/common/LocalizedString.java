package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text in several languages, keyed by ISO 639-1 code. JSON gives it as an object such as
 * {"fr": "Bonjour", "en": "Hello"}.
 */
public class LocalizedString implements Parcelable {

    private final LinkedHashMap<String, String> values;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public LocalizedString(Map<String, String> values) {
        this.values = new LinkedHashMap<>(values);
    }

    protected LocalizedString(Parcel in) {
        values = new LinkedHashMap<>();
        in.readMap(values, String.class.getClassLoader());
    }

    /**
     * The text in the device language, else the first one given, else null.
     */
    @Nullable
    public String get() {
        String value = values.get(LanguageHelper.getLanguageISO2Value());
        if (value == null && !values.isEmpty()) {
            value = values.values().iterator().next();
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
