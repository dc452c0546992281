/*
 * Keeps the categories in one adapter whose CategoryCheckable objects hold the only selection
 * state. Checkbox clicks write into them, selectFromIntent overwrites them, and validate reads
 * them back. Order matters: load() runs last in onCreate, after the adapter is attached.
 * selectFromIntent only affects rows already published, so a subclass must publish before it
 * selects.
 */
package fr.zenberel.modules.common.category.checkable;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkable list of categories. It sets its layout and calls load(), where the subclass
 * publishes the categories and may then check those whose keys the intent gives under
 * SELECTED_CATEGORIES_IDS. The validate button returns the keys of the checked ones under the same
 * name, as a string ArrayList.
 */
public abstract class CategoryCheckableActivity extends AbstractActivity {

    public static final String SELECTED_CATEGORIES_IDS = "SELECTED_CATEGORIES_IDS";

    /**
     * Created with the activity, so it exists before onCreate attaches it and before load() fills
     * it.
     */
    private final CategoryAdapter adapter = new CategoryAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_common_category_checkable_activity);
        RecyclerView categories = findViewById(R.id.categories);
        categories.setAdapter(adapter);
        findViewById(R.id.validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        // Runs after the adapter and button are set up, so a subclass can publish its data right
        // away here.
        load();
    }

    protected abstract void load();

    protected void publishData(List<CategoryCheckable> data) {
        adapter.replaceAll(data);
    }

    /**
     * Checks exactly the categories whose keys the intent gives; without that extra, nothing
     * changes.
     */
    protected void selectFromIntent() {
        // Example: keys [a, c] with rows a, b, c leave a and c checked and b unchecked, whatever
        // their earlier state.
        ArrayList<String> keys = getIntent().getStringArrayListExtra(SELECTED_CATEGORIES_IDS);
        if (keys != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CategoryCheckable category = adapter.getItem(i);
                category.setChecked(keys.contains(category.getKey()));
            }
            // Rows are changed in place, so the whole list is rebound for the checkboxes to match.
            adapter.notifyDataSetChanged();
        }
    }

    private void validate() {
        ArrayList<String> keys = new ArrayList<>();
        // Keys come back in row order. With nothing checked, the result is an empty list, still
        // sent with RESULT_OK.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CategoryCheckable category = adapter.getItem(i);
            if (category.isChecked()) {
                keys.add(category.getKey());
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECTED_CATEGORIES_IDS, keys));
        finish();
    }

    private static class CategoryAdapter extends ArrayListRecyclerAdapter<CategoryCheckable, CategoryAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_category_checkable_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CategoryCheckable category = getItem(position);
            holder.check.setText(category.getName());
            // Set on every bind because a recycled checkbox keeps the state of the row it showed
            // before.
            holder.check.setChecked(category.isChecked());
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final CheckBox check;

            ViewHolder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.check);
                check.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // While the row is being removed or the adapter is mid-update there is no
                // position, and the click is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The checkbox has already toggled itself, so its new state is copied into the
                    // model.
                    getItem(position).setChecked(check.isChecked());
                }
            }
        }
    }
}
