/*
 * Shows a confirmation screen that displays the successMessage argument and, when showUserIssues
 * is true, a tappable link that replaces this screen with an InformListFragment, while a back view
 * calls removeFragment(1). Both arguments are fields that the generated subclass SuccessFragment_
 * fills from the fragment arguments during onCreate, so they are already set when onCreateView
 * runs.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.inform.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Fragment indiquant que l'envoi de fiche s'est bien déroulé
 */
@EFragment
public class SuccessFragment extends AbstractModuleFragment {
    /**
     * Text shown in the successMessage view; if the argument was never set it stays null.
     */
    @FragmentArg
    String successMessage;

    @FragmentArg
    boolean showUserIssues;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lp_inform_send_sucess, container, false);

        TextView successMessageText = result.findViewById(R.id.successMessage);
        successMessageText.setText(successMessage);

        TextView listTextView = result.findViewById(R.id.informList);
        // The list link is hidden with GONE, so it takes no space, when showUserIssues is false,
        // which is also its value when the argument was never set.
        listTextView.setVisibility(showUserIssues ? View.VISIBLE : View.GONE);
        listTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(InformListFragment_.builder().build(), 1);
            }
        });

        result.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(1);
            }
        });

        return result;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_inform_success_title);
    }
}
