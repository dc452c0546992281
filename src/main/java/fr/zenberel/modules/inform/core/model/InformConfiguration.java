/*
 * Holds the inform module's configuration: the category tree, postcodes, statuses, a success
 * message and whether to show the user's own issues. getCategories(id) turns the nested tree into
 * the path from a top-level category down to the one with that id. getStatus maps a status key to
 * its Status, falling back to a draft status built from resources.
 */
package fr.zenberel.modules.inform.core.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class InformConfiguration implements Serializable {

    private ArrayList<InformCategory> categories;
    @JsonProperty("postcode")
    private ArrayList<String> postcodes;
    @JsonProperty("statusList")
    private ArrayList<Status> statuses;
    private String successMessage;
    /**
     * Defaults to true, so the option stays on when the JSON omits the key.
     */
    private boolean showUserIssues = true;

    @Nullable
    public ArrayList<String> getPostcodes() {
        return postcodes;
    }

    @Nullable
    public ArrayList<InformCategory> getCategories() {
        return categories;
    }

    @Nullable
    public String getSuccessMessage() {
        return successMessage;
    }

    @NonNull
    public ArrayList<InformCategory> getCategories(long categoryId) {
        ArrayList<InformCategory> result = new ArrayList<>();
        recursiveGetCategories(categoryId, categories, result);
        return result;
    }

    /**
     * Depth-first search in which each level that finds the match below it inserts its own
     * category at index 0, so the list ends up root first: with A containing B containing C,
     * searching for C yields [A, B, C]. The search stops at the first match, and the list stays
     * empty if the id is absent.
     */
    private boolean recursiveGetCategories(long id, ArrayList<InformCategory> categories, ArrayList<InformCategory> result) {
        if (categories != null) {
            for (InformCategory category : categories) {
                if (category.getId() == id) {
                    result.add(0, category);
                    return true;
                }

                if (recursiveGetCategories(id, category.getCategories(), result)) {
                    result.add(0, category);
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public Status getStatus(@Nullable String statusKey, @NonNull Context context) {
        if (statuses != null && statusKey != null) {
            for (Status status : statuses) {
                if (statusKey.equals(status.getKey())) {
                    return status;
                }
            }
        }
        // An unknown or null key, or a missing status list, yields a fresh draft status instead of
        // null.
        return Status.getDraft(context);
    }

    @Nullable
    public ArrayList<Status> getStatuses() {
        return statuses;
    }

    public boolean isShowUserIssues() {
        return showUserIssues;
    }
}
