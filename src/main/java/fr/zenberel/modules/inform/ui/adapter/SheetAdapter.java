/*
 * Adapter listing InformSheet rows for an InformListFragment. Each bind reads the sheet's category
 * chain from InformConfiguration: the last entry supplies the background image or colour and the
 * icon, and the first and second entries supply the two name labels. setSheets swaps in the list
 * to show. A row's delete view, visible only for drafts, removes the sheet from that list, clears
 * the manager's current sheet and asks the fragment to refresh its map markers; any other tap on a
 * row goes to fragment.onItemClick.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.ui.InformListFragment;

import java.util.ArrayList;

public class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.SheetViewHolder> {

    private final InformListFragment fragment;
    private final InformConfiguration configuration;
    private final InformManager manager;
    private final LayoutInflater inflater;
    /**
     * Starts empty and is never set to null; setSheets keeps the given list itself, so deletions
     * made here also remove the sheet from the caller's list.
     */
    private ArrayList<InformSheet> sheets = new ArrayList<>();

    public SheetAdapter(InformListFragment fragment, InformConfiguration configuration, InformManager manager) {
        this.fragment = fragment;
        this.configuration = configuration;
        this.manager = manager;
        inflater = LayoutInflater.from(fragment.getContext());
    }

    public void setSheets(@Nullable ArrayList<InformSheet> loadedSheets) {
        if (loadedSheets == null) {
            sheets = new ArrayList<>();
        } else {
            sheets = loadedSheets;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SheetViewHolder(inflater.inflate(R.layout.lp_inform_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SheetViewHolder holder, int position) {
        InformSheet sheet = sheets.get(position);

        holder.date.setText(DateUtils.formatShortDate(sheet.getDate()));
        // Example: a chain [A, B] takes its images from B and shows A and B as the two names,
        // while a one-entry chain [A] takes its images and the main name from A and leaves the
        // sub-name empty.
        ArrayList<InformCategory> categories = configuration.getCategories(sheet.getCategory());
        if (CollectionUtils.hasItems(categories)) {
            InformCategory category = categories.get(categories.size() - 1);
            if (category.getTileView() != null) {
                // A null background image, or a null request returned by load, falls back to a
                // plain drawable of the tile's background colour.
                RequestCreator creationRequest = (category.getTileView().getBackgroundImage() == null) ? null : category.getTileView().getBackgroundImage().load(holder.backgroundImage.getContext(), false);
                if (creationRequest != null) {
                    // Shrunk to the category image size if larger, never enlarged, then
                    // center-cropped.
                    creationRequest.resizeDimen(R.dimen.lp_inform_category_image_size, R.dimen.lp_inform_category_image_size).onlyScaleDown()
                                   .centerCrop()
                                   .into(holder.backgroundImage);
                } else {
                    holder.backgroundImage.setImageDrawable(new ColorDrawable(category.getTileView().getBackgroundColor()));
                }

                creationRequest = (category.getTileView().getIcon() == null) ? null : category.getTileView().getIcon().load(holder.icon.getContext(), false);
                if (creationRequest != null) {
                    creationRequest.into(holder.icon);
                } else {
                    // Icon and background are cleared on every path that has nothing to load,
                    // because a recycled holder would otherwise keep the previous sheet's images.
                    holder.icon.setImageDrawable(null);
                }
            } else {
                holder.backgroundImage.setImageDrawable(null);
                holder.icon.setImageDrawable(null);
            }
        } else {
            holder.backgroundImage.setImageDrawable(null);
            holder.icon.setImageDrawable(null);
        }
        if (categories.size() >= 1) {
            holder.categoryName.setText(categories.get(0).getName());
        } else {
            holder.categoryName.setText("");
        }
        if (categories.size() >= 2) {
            holder.subCategoryName.setText(categories.get(1).getName());
        } else {
            holder.subCategoryName.setText("");
        }
        holder.description.setText(sheet.getDescription());
        holder.joinedPhotoNumber.setText(String.valueOf(sheet.getPhotos().size()));

        Status status = sheet.getStatus();
        if (status != null) {
            holder.status.setText(status.getName());
            holder.status.setBackgroundColor(status.getColor());
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Delete is offered only when the status key equals Status.DRAFT; a sheet with no status
        // also has it hidden.
        holder.delete.setVisibility(((sheet.getStatus() != null) && Status.DRAFT.equals(sheet.getStatus().getKey())) ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemCount() {
        return sheets.size();
    }

    class SheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView backgroundImage;
        final ImageView icon;
        final TextView date;
        final TextView categoryName;
        final TextView subCategoryName;
        final TextView description;
        final TextView joinedPhotoNumber;
        final TextView status;
        final View delete;

        SheetViewHolder(View itemView) {
            super(itemView);
            this.backgroundImage = itemView.findViewById(R.id.background_image);
            this.icon = itemView.findViewById(R.id.icon);
            this.date = itemView.findViewById(R.id.date);
            this.categoryName = itemView.findViewById(R.id.categoryName);
            this.subCategoryName = itemView.findViewById(R.id.subCategoryName);
            this.description = itemView.findViewById(R.id.description);
            this.joinedPhotoNumber = itemView.findViewById(R.id.joinedPhotoNumber);
            this.status = itemView.findViewById(R.id.status);

            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on a holder that has no adapter position, such as one being animated out after
            // a delete, are ignored.
            if (position != RecyclerView.NO_POSITION) {
                if (v == delete) {
                    // Clears the manager's current sheet, then removes the row from the list
                    // before notifyItemRemoved so the adapter's count already matches when
                    // RecyclerView animates the removal, and finally asks the fragment to refresh
                    // its map markers. Only the list in this adapter is changed here.
                    manager.setCurrentSheet(null);
                    sheets.remove(position);
                    notifyItemRemoved(position);
                    fragment.refreshMapMarkers();
                } else if (v == itemView) {
                    // Any other tap on the row passes the position and the sheet at that position
                    // to the fragment.
                    fragment.onItemClick(position, sheets.get(position));
                }
            }
        }
    }
}
