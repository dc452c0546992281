/*
 * Hosts a WebViewFragment, built through its generated builder with a local URL, in a bare
 * AppCompatActivity. Its WebView is then inspected through Robolectric shadows. Setup commits the
 * fragment synchronously, so each test can read its view at once. One test checks the URL handed
 * to the WebView. The other drives the WebViewClient by hand to show that an error followed by the
 * end of the page swaps the page for the generic error text.
 */
package fr.zenberel.modules.common.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.zenberel.modules.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The page needs no app configuration: a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewFragmentTest {

    /**
     * Never fetched: the shadow WebView only records the last URL it was asked to load.
     */
    private static final String URL = "http://127.0.0.1:8080/page.html";

    private WebViewFragment fragment;

    @Before
    public void showFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = WebViewFragment_.builder().url(URL).build();
        // commitNow rather than commit, so the fragment's view exists when setup returns and no
        // looper idling is needed.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void loadsItsUrl() {
        WebView webView = fragment.requireView().findViewById(R.id.webView);

        assertEquals(URL, Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageShowsTheError() {
        WebView webView = fragment.requireView().findViewById(R.id.webView);
        // The client the fragment installed, read back from the shadow so its callbacks can be
        // called directly.
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();

        // The shadow fires no callbacks itself, so an error and then the end of the page are fed
        // in the order a real WebView reports them. The checks run after both calls.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", URL);
        client.onPageFinished(webView, URL);

        TextView error = fragment.requireView().findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(fragment.getString(R.string.rest_errorGeneric), error.getText().toString());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
