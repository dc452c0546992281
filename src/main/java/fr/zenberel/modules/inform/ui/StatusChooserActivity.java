/*
 * Shows the statuses passed in the intent as a checkable list: each Status becomes a
 * CategoryCheckable from its key and name, a missing list publishes an empty one, and
 * selectFromIntent runs only after the data is published.
 */
package fr.zenberel.modules.inform.ui;

import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.inform.core.model.Status;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class StatusChooserActivity extends CategoryCheckableActivity {

    @Extra
    ArrayList<Status> statuses;

    @Override
    protected void load() {
        final ArrayList<CategoryCheckable> data = new ArrayList<>();

        if (statuses != null) {
            for (final Status status : statuses) {
                data.add(new CategoryCheckable(status.getKey(), status.getName(), null, true));
            }
        }

        publishData(data);

        selectFromIntent();
    }
}
