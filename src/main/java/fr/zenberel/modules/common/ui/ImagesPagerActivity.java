/*
 * The intent extras fill urls and clickedPosition before the views are bound. afterViews then
 * gives the ViewPager an adapter that builds one ImageView per url when a page is needed and
 * removes it when the pager drops the page. Finally it opens the clicked page.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The images of the urls, one page each, opened at clickedPosition. An url may also be the
 * absolute path of a local file.
 */
@EActivity(resName = "lp_common_images_pager_activity")
public class ImagesPagerActivity extends AbstractActivity {

    @Extra
    ArrayList<String> urls;

    @Extra
    int clickedPosition;

    @ViewById
    ViewPager viewPager;

    @AfterViews
    void afterViews() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Requires the urls extra; an empty list gives a pager with no pages.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page's view itself, so comparing identities is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // A path such as /storage/x.jpg is loaded as file:/storage/x.jpg; any other url
                // reaches Picasso unchanged, and fit scales the image to the view once it is laid
                // out.
                String url = urls.get(position);
                // Picasso reads local files only as file URIs.
                Picasso.get().load(url.startsWith("/") ? "file:" + url : url).fit().centerInside().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps a position outside the pages to the nearest one; without the extra the
        // pager opens at page 0.
        viewPager.setCurrentItem(clickedPosition);
    }
}
