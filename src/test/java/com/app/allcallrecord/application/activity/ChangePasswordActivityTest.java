/*
 * Drives the change-password screen under Robolectric against the test server started before each
 * test. A helper builds a fresh activity, fills the current, new and confirm fields and taps the
 * update button. One test checks that a valid change reaches the home screen and changes which
 * password logs in. The other walks a table of bad inputs, checking which field carries the error
 * and that no request went out.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.app.allcallrecord.R;
import com.app.allcallrecord.TestServer;
import com.app.allcallrecord.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test because both tests depend on it: one to create and log in a
        // user, the other to confirm nothing was sent.
        TestServer.start();
    }

    private ChangePasswordActivity change(String current, String password, String confirm) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled; each call builds a new activity, so cases never share field text.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        // The click runs the field checks and, if they pass, the request. The activity is returned
        // so the caller can read field errors or the next started screen.
        activity.findViewById(R.id.btnUpdatePassword).performClick();
        return activity;
    }

    @Test
    public void changesThePasswordAndOpensHome() throws Exception {
        String phone = TestServer.createUser("Gus", "secret1", true);
        // The token is written to preferences before the screen is built, because the change is
        // made for the logged-in user.
        AppController.getAppPref().setLoginToken(TestServer.login(phone, "secret1"));

        ChangePasswordActivity activity = change("secret1", "secret2", "secret2");

        assertEquals(HomeActivity.class.getName(), TestServer.nextScreen(activity).getComponent().getClassName());
        // Both logins together show that the server stored the new password and dropped the old
        // one, not merely that home opened.
        assertNotNull(TestServer.login(phone, "secret2"));
        assertNull(TestServer.login(phone, "secret1"));
    }

    @Test
    public void firstFailingFieldGetsTheErrorAndNothingIsSent() {
        // Each row holds the three field texts, the id of the view that should carry the error,
        // and its text. The rows also fix the check order: a space in the current field errors
        // there even though the other two fields are valid, and a mismatch such as "secret3" is
        // reported only once all three fields are filled and free of spaces.
        Object[][] cases = {
                {new String[]{"", "secret2", "secret2"}, R.id.etCurrentPassword, "Please enter your current password"},
                {new String[]{"abc", "secret2", "secret2"}, R.id.etCurrentPassword, "Current password must be at least 6 characters"},
                {new String[]{"secret1", "", ""}, R.id.etNewPassword, "Please enter a new password"},
                {new String[]{"secret1", "abc", "abc"}, R.id.etNewPassword, "New password must be at least 6 characters"},
                {new String[]{"secret1", "secret2", ""}, R.id.etConfirmPassword, "Please enter the confirm password"},
                {new String[]{"sec ret1", "secret2", "secret2"}, R.id.etCurrentPassword, "Spaces are not allowed in the password"},
                {new String[]{"secret1", "sec ret2", "secret2"}, R.id.etNewPassword, "Spaces are not allowed in the password"},
                {new String[]{"secret1", "secret2", "sec ret2"}, R.id.etConfirmPassword, "Spaces are not allowed in the password"},
                {new String[]{"secret1", "secret2", "secret3"}, R.id.etConfirmPassword, "Passwords do not match"},
        };
        for (Object[] c : cases) {
            // Clears Robolectric's record of dialogs so each case starts without the previous
            // case's dialogs.
            ShadowDialog.reset();
            String[] f = (String[]) c[0];
            ChangePasswordActivity activity = change(f[0], f[1], f[2]);
            // String.valueOf turns a missing error into the text "null", so a case where no field
            // was flagged fails as a plain mismatch rather than with an exception.
            assertEquals(c[2], String.valueOf(((EditText) activity.findViewById((Integer) c[1])).getError()));
            // Checks that this case made no server request, handing over the expected error text.
            TestServer.assertNothingSent((String) c[2]);
        }
    }
}
