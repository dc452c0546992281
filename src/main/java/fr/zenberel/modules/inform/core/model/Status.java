/*
 * Describes an issue status mapped from the JSON keys status, statusTitle and statusBGColor, plus
 * a sort order. getDraft builds the local fallback that InformConfiguration returns when a key has
 * no match.
 */
package fr.zenberel.modules.inform.core.model;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.inform.R;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class Status implements Serializable {

    public static final String DRAFT = "DRAFT";

    @JsonProperty("status")
    private String key;
    @JsonProperty("statusTitle")
    private String name;
    @JsonProperty("statusBGColor")
    private
    @ColorInt
    int color;
    private int order;

    @Nullable
    public String getKey() {
        return key;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public
    @ColorInt
    int getColor() {
        return color;
    }

    public void setColor(@Nullable String color) {
        this.color = ColorUtils.parseColor(color);
    }

    public int getOrder() {
        return order;
    }

    @NonNull
    public static Status getDraft(@NonNull Context context) {
        Status status = new Status();
        status.key = DRAFT;
        status.name = context.getString(R.string.lp_inform_status_draft);
        status.color = 0xFF4A3D36;
        // Order -1 together with the DRAFT key and a localized name from string resources. Each
        // call builds a new instance.
        status.order = -1;
        return status;
    }
}
