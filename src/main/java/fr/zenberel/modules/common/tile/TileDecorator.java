package fr.zenberel.modules.common.tile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the padding on each side of every tile, so two neighbouring tiles are one padding
 * apart.
 */
public class TileDecorator extends RecyclerView.ItemDecoration {

    private final int halfPadding;

    public TileDecorator(int paddingPx) {
        halfPadding = paddingPx / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(halfPadding, halfPadding, halfPadding, halfPadding);
    }
}
