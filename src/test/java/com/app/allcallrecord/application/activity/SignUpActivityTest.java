/*
 * Robolectric tests of account creation through SignUpActivity, using TestServer. One test fills
 * the form, follows the intent to OtpActivity, types the code the server sent, and expects
 * HomeActivity with a stored login and token. The other runs a table of invalid forms and checks
 * that the right field shows the right error and that nothing reaches the server.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.allcallrecord.R;
import com.app.allcallrecord.TestServer;
import com.app.allcallrecord.utils.AppController;
import com.bigbangbutton.editcodeview.EditCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Fills all five fields before a single click, so validation always sees the whole form. The
     * activity is returned so callers can read field errors or the next started screen.
     */
    private SignUpActivity signUp(String name, String email, String phone, String password, String confirm) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtFullName)).setText(name);
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtMobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.btnCreateAccount).performClick();
        return activity;
    }

    @Test
    public void signUpThenTheCodeLogsInAtHome() {
        String phone = TestServer.newPhone();
        SignUpActivity activity = signUp("Dora", "dora@example.com", phone, "secret1", "secret1");
        Intent toCode = TestServer.nextScreen(activity);
        assertEquals(OtpActivity.class.getName(), toCode.getComponent().getClassName());

        // The screen is built from the intent SignUpActivity started, so it gets the same extras
        // the app passes on.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, toCode).setup().get();
        ((EditCodeView) otp.findViewById(R.id.edit_code)).setCode(TestServer.codeAfter(phone, 0));

        assertEquals(HomeActivity.class.getName(), TestServer.nextScreen(otp).getComponent().getClassName());
        assertTrue(AppController.getAppPref().getIsLogin());
        assertTrue(AppController.getAppPref().getLoginToken().length() > 0);
    }

    @Test
    public void firstFailingFieldGetsTheErrorAndNothingIsSent() {
        // Each row is the five inputs, the field that should show the error, and the message.
        // Every row keeps the fields checked before its target valid, so the table also pins the
        // order of validation. For example, "A" fails as a name while "Al" passes.
        Object[][] cases = {
                {new String[]{"", "a@b.co", "5551234567", "secret1", "secret1"}, R.id.edtFullName, "Please enter your full name"},
                {new String[]{"A", "a@b.co", "5551234567", "secret1", "secret1"}, R.id.edtFullName, "Please enter a valid name"},
                {new String[]{"Al", "", "5551234567", "secret1", "secret1"}, R.id.edtEmail, "Please enter your email id"},
                {new String[]{"Al", "a@b", "5551234567", "secret1", "secret1"}, R.id.edtEmail, "Please enter a valid email id"},
                {new String[]{"Al", "a@b.co", "", "secret1", "secret1"}, R.id.edtMobile, "Please enter your mobile number"},
                {new String[]{"Al", "a@b.co", "555", "secret1", "secret1"}, R.id.edtMobile, "Please enter a valid mobile number"},
                {new String[]{"Al", "a@b.co", "5551234567", "", "secret1"}, R.id.edtPassword, "Please enter your password"},
                {new String[]{"Al", "a@b.co", "5551234567", "abc", "abc"}, R.id.edtPassword, "Password must be at least 6 characters"},
                {new String[]{"Al", "a@b.co", "5551234567", "abc def", "abc def"}, R.id.edtPassword, "Spaces are not allowed in the password"},
                {new String[]{"Al", "a@b.co", "5551234567", "secret1", "sec ret"}, R.id.edtConfirmPassword, "Spaces are not allowed in the password"},
                {new String[]{"Al", "a@b.co", "5551234567", "secret1", ""}, R.id.edtConfirmPassword, "Please confirm your password"},
                {new String[]{"Al", "a@b.co", "5551234567", "secret1", "secret2"}, R.id.edtConfirmPassword, "Passwords do not match"},
        };
        for (Object[] c : cases) {
            // Dialog state from the previous row's activity is cleared so each row starts fresh.
            ShadowDialog.reset();
            String[] f = (String[]) c[0];
            SignUpActivity activity = signUp(f[0], f[1], f[2], f[3], f[4]);
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // mismatch instead of a NullPointerException.
            assertEquals(c[2], String.valueOf(((EditText) activity.findViewById((Integer) c[1])).getError()));
            // The expected message is passed as the failure label, so a request sent despite the
            // error names the row that let it through.
            TestServer.assertNothingSent((String) c[2]);
        }
    }
}
