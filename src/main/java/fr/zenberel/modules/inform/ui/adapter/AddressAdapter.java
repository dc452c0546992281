/*
 * Adapter that shows each android.location.Address in its list as one text row built by
 * getCompleteAddress, and passes a row tap to the base adapter's fireOnClick with the row's
 * adapter position.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.inform.R;

import org.androidannotations.annotations.EBean;

/**
 * Adapter permettant la création d'une vue associée à une Address
 */
@EBean
public class AddressAdapter extends ArrayListRecyclerAdapter<Address, AddressAdapter.ViewHolder> {

    public static String getCompleteAddress(Address address) {
        String result = "";

        if (address == null) {
            return "";
        }

        int last = address.getMaxAddressLineIndex();
        for (int i = 0; i <= last; i++) {
            if (result.length() > 0) {
                result += " ";
            }
            result += address.getAddressLine(i);
        }
        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_inform_item_list_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = getItem(position);
        holder.text.setText(getCompleteAddress(address));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);

            // The inflated row root itself is used as the TextView, so the root of
            // lp_inform_item_list_address must be a TextView.
            text = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }
}
