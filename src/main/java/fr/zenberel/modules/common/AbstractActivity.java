package fr.zenberel.modules.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the app's activities. Module fragments open in its R.id.fragment_container. Its onCreate
 * sets no content view: the subclasses (or their generated classes) set their own.
 */
@EActivity
public abstract class AbstractActivity extends AppCompatActivity {

    @Extra("sourceIdArg")
    protected long sourceId;

    @Extra("moduleTitleArg")
    protected String overidedTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (overidedTitle != null) {
            setTitle(overidedTitle);
        }
    }

    /**
     * Shows or hides the activity's view with id {@code loading}, when its layout has one.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setLoadingState(boolean active) {
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the fragment in R.id.fragment_container in place of the current one, tagged with the
     * title, which also becomes the activity's title when it is not null.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void startFragmentWithTag(@Nullable String title, @Nullable Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, title);
        if (addToBackStack) {
            transaction.addToBackStack(title);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        if (title != null) {
            setTitle(title);
        }
    }
}
