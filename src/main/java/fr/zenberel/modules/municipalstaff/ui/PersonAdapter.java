/*
 * Binds Person items held by the inherited list adapter to rows of the person item layout, showing
 * the name with the role beneath.
 */
package fr.zenberel.modules.municipalstaff.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.municipalstaff.core.model.Person;

/**
 * A row per person: the name, the role under it.
 */
public class PersonAdapter extends ArrayListRecyclerAdapter<Person, PersonAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout parameters apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_municipalstaff_person_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item comes from the base adapter's list at the position RecyclerView supplies.
        Person person = getItem(position);
        // A null name or role shows as empty text in the TextView.
        holder.name.setText(person.getName());
        holder.role.setText(person.getRole());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView role;

        /**
         * Views are looked up once per holder, not on every bind, so recycled rows reuse them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.personName);
            role = itemView.findViewById(R.id.personRole);
        }
    }
}
