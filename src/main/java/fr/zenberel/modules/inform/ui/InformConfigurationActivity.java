/*
 * Lets the user edit the four contact values of the stored profile. onCreate fills the text fields
 * from InformManager's profile. The save button writes the fields back into a freshly read
 * profile, stores it with setProfile, reports RESULT_OK and closes the screen.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.UserProfile;

/**
 * The profile screen: the contact details sent with the reports. Saving keeps them through
 * InformManager and closes the screen with RESULT_OK; "my reports" are those of its e-mail.
 */
public class InformConfigurationActivity extends AbstractActivity {

    /**
     * Set in onCreate. save can only be reached from the button wired there, so the manager is
     * always present when save runs.
     */
    private InformManager manager;
    private EditText lastName;
    private EditText firstName;
    private EditText email;
    private EditText phone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_inform_configuration_activity);
        setTitle(R.string.lp_inform_profile);
        // The manager is fetched before the fields are filled, because their initial text comes
        // from its profile.
        manager = InformManager_.getInstance_(this);

        UserProfile profile = manager.getProfile();
        lastName = findViewById(R.id.lastName);
        lastName.setText(profile.getLastName());
        firstName = findViewById(R.id.firstName);
        firstName.setText(profile.getFirstName());
        email = findViewById(R.id.email);
        email.setText(profile.getEmail());
        phone = findViewById(R.id.phone);
        phone.setText(profile.getPhone());

        // The text is read when the button is clicked, so whatever is typed up to that moment is
        // saved.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        // The profile is fetched again here, and only its four contact values are overwritten
        // before it goes back through setProfile.
        UserProfile profile = manager.getProfile();
        // Text is stored as typed, with no trimming. An empty field stores an empty string.
        profile.setLastName(lastName.getText().toString());
        profile.setFirstName(firstName.getText().toString());
        profile.setEmail(email.getText().toString());
        profile.setPhone(phone.getText().toString());
        manager.setProfile(profile);
        // The caller learns the profile may have changed, and finish closes the screen in the same
        // step, so nothing follows save.
        setResult(RESULT_OK);
        finish();
    }
}
