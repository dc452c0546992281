/*
 * onCreateView inflates the layout and keeps the WebView and a UIStateDelegate whose content is
 * that WebView. Once the views are bound, init loads the url argument. load and displayError run
 * on the UI thread and are skipped once the view is destroyed. Each load shows the loading state
 * and installs a new client.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Network;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * Shows a web page: the loading state until the page is there, or the error state when it cannot
 * be loaded.
 */
@EFragment
public class WebViewFragment extends AbstractModuleFragment {

    @FragmentArg
    String url;

    @FragmentArg
    Network network;

    private WebView webView;
    private UIStateDelegate stateDelegate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lp_common_webview_fragment, container, false);
        // Set here so that both exist before init calls load.
        webView = view.findViewById(R.id.webView);
        stateDelegate = new UIStateDelegate(view, R.id.webView);
        return view;
    }

    @AfterViews
    void init() {
        // The url argument; load may also be called later with another url.
        load(url);
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it there otherwise;
     * VIEW_DESTROYED drops the call once the view is gone, so webView and stateDelegate are not
     * used after destruction.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @SuppressLint("SetJavaScriptEnabled")
    public void load(String url) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        webView.getSettings().setJavaScriptEnabled(true);
        // A new client per load starts with failed false, so an error on an earlier page does not
        // hide the next one.
        webView.setWebViewClient(new WebViewClient() {
            private boolean failed;

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // The page is also finished after an error, which then stays shown.
                if (!failed) {
                    stateDelegate.setState(UIStateDelegate.UIState.DATA);
                }
            }

            /**
             * Only the main frame's errors come here (from API 23, the default onReceivedError
             * forwards them).
             */
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Set before displayError so that the onPageFinished that follows keeps the error
                // state.
                failed = true;
                displayError();
            }
        });
        webView.loadUrl(url);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void displayError() {
        stateDelegate.error();
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }
}
