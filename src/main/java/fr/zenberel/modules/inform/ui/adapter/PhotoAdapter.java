/*
 * Adapter over an InformSheet's photo path list, followed in editable mode by one add cell, with
 * the item count capped at InformSheet.PHOTO_LIMIT. Photo cells load their image with Picasso.
 * Tapping a photo opens ImagesPagerActivity_ on all paths at that index, and in editable mode its
 * delete view removes the path from the sheet's list and calls fragment.refreshPhotos. The add
 * cell calls fragment.getPhoto. Every count and lookup reads sheet.getPhotos() at the time of the
 * call.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.ui.InformDetailFragment;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ADD_HOLDER = 0;
    private static final int PHOTO_HOLDER = 1;

    private final InformDetailFragment fragment;
    private final InformSheet sheet;
    private final LayoutInflater inflater;
    private final boolean editable;

    public PhotoAdapter(InformDetailFragment fragment, InformSheet sheet, boolean editable) {
        this.fragment = fragment;
        this.sheet = sheet;
        this.editable = editable;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ADD_HOLDER) {
            return new AddHolder(inflater.inflate(R.layout.lp_inform_add_photo_item, parent, false));
        } else {
            return new PhotoHolder(inflater.inflate(R.layout.lp_inform_photo_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoHolder) {
            PhotoHolder h = (PhotoHolder) holder;
            // Paths beginning with "/" are given the file: scheme, so "/data/p.jpg" becomes
            // "file:/data/p.jpg"; any other path is loaded as given.
            String path = sheet.getPhotos().get(position);
            if (path.startsWith("/")) {
                path = "file:" + path;
            }

            // Resized to the block size but only ever shrunk, then center-cropped to fill the
            // square cell.
            Picasso.get()
                   .load(path)
                   .resizeDimen(R.dimen.lp_inform_block_size, R.dimen.lp_inform_block_size)
                   .onlyScaleDown()
                   .centerCrop()
                   .into(h.photo);
        } else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // With editing on and no photos, the add cell is the only item and spans the full
            // width; otherwise it takes one block width, like a photo.
            if (editable && sheet.getPhotos().size() == 0) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = holder.itemView.getResources().getDimensionPixelSize(R.dimen.lp_inform_block_size);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (editable) {
            // For example, with a limit of 3, two photos give 3 items (two photos plus the add
            // cell), while three photos also give 3, all photos, so the add cell disappears once
            // the limit is reached.
            return Math.min(sheet.getPhotos().size() + 1, InformSheet.PHOTO_LIMIT);
        } else {
            return sheet.getPhotos().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last photo are the add cell; without editing the count equals the
        // photo count, so this never yields ADD_HOLDER.
        return position >= sheet.getPhotos().size() ? ADD_HOLDER : PHOTO_HOLDER;
    }

    private class AddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fragment.getPhoto();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView photo;

        PhotoHolder(View itemView) {
            super(itemView);
            View delete = itemView.findViewById(R.id.delete);

            photo = itemView.findViewById(R.id.photo);

            itemView.setOnClickListener(this);

            if (editable) {
                delete.setOnClickListener(this);
            } else {
                delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder being removed or not yet laid out has no position, so the tap is ignored
            // rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (v.getId() == R.id.delete) {
                sheet.getPhotos().remove(position);
                fragment.refreshPhotos();
            } else {
                ImagesPagerActivity_.intent(fragment.getContext()).urls(sheet.getPhotos()).clickedPosition(position).start();
            }
        }
    }
}
