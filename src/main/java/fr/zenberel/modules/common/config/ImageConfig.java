package fr.zenberel.modules.common.config;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * An image of the configuration (tile icon or background), given by its url. Images bundled with
 * the app use "file:///android_asset/...".
 */
public class ImageConfig implements Serializable {

    private String url;

    /**
     * @param fit true to scale the image down into its view (icons), false to let the caller
     *            choose the transformation (backgrounds)
     * @return the Picasso request, or null when there is no url
     */
    @Nullable
    public RequestCreator load(Context context, boolean fit) {
        if (!StringUtils.hasLength(url)) {
            return null;
        }
        RequestCreator creator = Picasso.get().load(url);
        return fit ? creator.fit().centerInside() : creator;
    }
}
