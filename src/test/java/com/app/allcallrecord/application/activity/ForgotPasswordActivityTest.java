/*
 * Covers the forgot-password path end to end. The number screen requests a code and hands off to
 * the code screen marked "forget", the code screen moves on to the reset screen, and the reset
 * screen stores the new password and returns to login. Each screen's started Intent is passed to
 * the next screen's builder, so the next activity receives exactly the extras the previous one
 * attached. Two table tests check that the number field and the reset fields reject bad input with
 * the right error and send nothing.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.app.allcallrecord.R;
import com.app.allcallrecord.TestServer;
import com.bigbangbutton.editcodeview.EditCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private ResetPasswordActivity resetScreen(String password, String confirm) {
        // The "forget_token" extra lets the reset screen be built directly, without the code step.
        // Every case here fails its field checks, so this value never reaches a request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("forget_token", "none");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtEnterPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.btnResetPassword).performClick();
        return activity;
    }

    @Test
    public void forgotCodeAndResetSetTheNewPassword() throws Exception {
        String phone = TestServer.createUser("Fay", "oldpass1", true);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.edtNumber)).setText(phone);
        forgot.findViewById(R.id.btnSendPassword).performClick();
        // nextScreen returns the Intent the forgot screen started. It is checked for the "forget"
        // marker and then reused as the code screen's launch intent.
        Intent toCode = TestServer.nextScreen(forgot);
        assertEquals("forget", toCode.getStringExtra("fromScreen"));

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, toCode).setup().get();
        ((EditCodeView) otp.findViewById(R.id.edit_code)).setCode(TestServer.codeAfter(phone, 1));
        Intent toReset = TestServer.nextScreen(otp);
        assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        // Built from the Intent the code screen started, so the reset screen gets whatever extras
        // the code screen attached; the password change below depends on them.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        ((EditText) reset.findViewById(R.id.edtEnterPassword)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.edtConfirmPassword)).setText("newpass1");
        reset.findViewById(R.id.btnResetPassword).performClick();
        // A completed reset returns to the login screen rather than to home.
        assertEquals(LoginActivity.class.getName(), TestServer.nextScreen(reset).getComponent().getClassName());

        // Both logins together show that the reset changed the stored password, not only that the
        // login screen opened.
        assertNotNull(TestServer.login(phone, "newpass1"));
        assertNull(TestServer.login(phone, "oldpass1"));
    }

    @Test
    public void forgotNumberIsCheckedBeforeAnythingIsSent() {
        // Both an empty number and the six-digit "555123" are stopped at the number field before
        // any request is made.
        Object[][] cases = {{"", "Please enter your mobile number"}, {"555123", "Please enter a valid mobile number"}};
        for (Object[] c : cases) {
            ShadowDialog.reset();
            ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
            EditText number = activity.findViewById(R.id.edtNumber);
            number.setText((String) c[0]);
            activity.findViewById(R.id.btnSendPassword).performClick();
            assertEquals(c[1], String.valueOf(number.getError()));
            TestServer.assertNothingSent((String) c[1]);
        }
    }

    @Test
    public void resetFieldsAreCheckedBeforeAnythingIsSent() {
        // Each row holds the password, the confirm text, the field expected to carry the error,
        // and its text. "abc" in both fields fails on length at the first field. A space only in
        // the confirm field, with a valid first field, errors on the confirm field. A mismatch is
        // reported only when both fields pass the other checks.
        Object[][] cases = {
                {"", "secret1", R.id.edtEnterPassword, "Please enter a new password"},
                {"abc", "abc", R.id.edtEnterPassword, "Password must be at least 6 characters"},
                {"secret1", "", R.id.edtConfirmPassword, "Please enter the confirm password"},
                {"sec ret1", "sec ret1", R.id.edtEnterPassword, "Spaces are not allowed in the password"},
                {"secret1", "sec ret1", R.id.edtConfirmPassword, "Spaces are not allowed in the password"},
                {"secret1", "secret2", R.id.edtConfirmPassword, "Passwords do not match"},
        };
        for (Object[] c : cases) {
            ShadowDialog.reset();
            ResetPasswordActivity activity = resetScreen((String) c[0], (String) c[1]);
            // String.valueOf makes a missing error read as "null", so a wrong field shows up as a
            // text mismatch.
            assertEquals(c[3], String.valueOf(((EditText) activity.findViewById((Integer) c[2])).getError()));
            TestServer.assertNothingSent((String) c[3]);
        }
    }
}
