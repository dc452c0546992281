package fr.zenberel.modules.common.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.Logger;

/**
 * Shows one state of a screen at a time: its content (the view of id containerId), or the views
 * {@code loading}, {@code empty} or {@code error} of layout lp_common_ui_states.
 */
public class UIStateDelegate {

    public enum UIState {
        LOADING, DATA, EMPTY, ERROR
    }

    private final View container;
    private final View loading;
    private final TextView empty;
    private final TextView error;

    public UIStateDelegate(View root, @IdRes int containerId) {
        container = root.findViewById(containerId);
        loading = root.findViewById(R.id.loading);
        empty = root.findViewById(R.id.empty);
        error = root.findViewById(R.id.error);
    }

    public void setState(UIState state) {
        container.setVisibility(state == UIState.DATA ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == UIState.LOADING ? View.VISIBLE : View.GONE);
        empty.setVisibility(state == UIState.EMPTY ? View.VISIBLE : View.GONE);
        error.setVisibility(state == UIState.ERROR ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(String text) {
        empty.setText(text);
    }

    public void setEmptyText(@StringRes int text) {
        empty.setText(text);
    }

    /**
     * Shows the generic error message.
     */
    public void error() {
        error.setText(R.string.rest_errorGeneric);
        setState(UIState.ERROR);
    }

    public void error(Exception exception) {
        Logger.warn("data not retrieved", exception);
        error();
    }
}
