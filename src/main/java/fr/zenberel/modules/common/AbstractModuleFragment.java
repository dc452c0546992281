package fr.zenberel.modules.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.WebViewFragment_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Base of the modules' fragments. They are shown by an AbstractActivity, in its fragment container
 * and on its back stack; the fragments they open go the same way and inherit their source id.
 */
@EFragment
public abstract class AbstractModuleFragment extends Fragment {

    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 4521;

    @FragmentArg(SOURCE_ID_ARG)
    protected long sourceId;

    /**
     * Title of the page, in place of getDefaultTitle() when set.
     */
    @FragmentArg(OVERRIDE_TITLE_ARG)
    protected String overrideTitle;

    @FragmentArg("moduleFragmentArg")
    protected LocalizedString moduleMessage;

    @FragmentArg("customizable")
    protected boolean isCustomizable;

    @FragmentArg("analytics")
    protected String analytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = overrideTitle != null ? overrideTitle : getDefaultTitle();
        // A page without a title (a map inside another screen) leaves the current one.
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * Title of the page when no overrideTitle is given; null keeps the activity's title.
     */
    protected abstract String getDefaultTitle();

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void setLoadingState(boolean active) {
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).setLoadingState(active);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void showToast(String message, int duration) {
        Toast.makeText(getContext(), message, duration).show();
    }

    public void redirectDataModel(BaseItem item) {
        redirectDataModel(item, 0, null);
    }

    /**
     * Removes removeFragmentCount fragments, then opens the item's page.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void redirectDataModel(BaseItem item, int removeFragmentCount, @Nullable Action action) {
        removeFragment(removeFragmentCount);
        startFragment(WebViewFragment_.builder().url(item.getUrl()).overrideTitle(item.getName()));
    }

    /**
     * Builds the fragment and opens it on the back stack.
     */
    public void startFragment(FragmentBuilder<?, ?> builder) {
        openFragment((Fragment) builder.build());
    }

    /**
     * Removes count fragments, then opens this one on the back stack.
     */
    public void replaceFragment(Fragment fragment, int count) {
        removeFragment(count);
        openFragment(fragment);
    }

    /**
     * Pops at most count entries of the back stack.
     */
    public void removeFragment(int count) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int pops = Math.min(count, fragmentManager.getBackStackEntryCount());
        for (int i = 0; i < pops; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Opens the fragment in the activity, giving it this fragment's source id when its arguments
     * hold none.
     */
    private void openFragment(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        if (!args.containsKey(SOURCE_ID_ARG)) {
            args.putLong(SOURCE_ID_ARG, sourceId);
        }
        ((AbstractActivity) getActivity()).startFragmentWithTag(args.getString(OVERRIDE_TITLE_ARG), fragment, true, false);
    }

    /**
     * Runs the runnable at once on the main thread, else posts it there.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkLocationPermission() {
        return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION) || checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * @return true when the location permission is granted; otherwise it is requested and
     * onRequestLocationPermissionResult tells the answer
     */
    public boolean requestLocationPermission() {
        if (checkLocationPermission()) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Answer to requestLocationPermission.
     */
    protected void onRequestLocationPermissionResult(boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            onRequestLocationPermissionResult(checkLocationPermission());
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
