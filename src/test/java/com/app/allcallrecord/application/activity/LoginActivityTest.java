/*
 * Tests the login screen: the permission request at launch, a successful login that stores login
 * state and remembered fields, a wrong password that keeps the user on the screen with the
 * server's message, an unconfirmed account sent through the code screen, client-side field checks,
 * and the country code picker. setUp starts the server and grants every listed permission, so only
 * a test that denies one sees a request.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The full set of permissions the screen is expected to request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA};

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void asksForTheRuntimePermissionsItLacks() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only CAMERA is denied, yet the request is as long as the whole list, so the screen asks
        // for all of them whenever any one is missing.
        assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    /**
     * Builds a new login screen on every call, fills both fields and sets Remember me before
     * tapping login, so the checkbox state is in place when the fields are saved or not.
     */
    private LoginActivity login(String phone, String password, boolean rememberMe) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtMobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cbRememberMe)).setChecked(rememberMe);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void successSavesLoginOpensHomeAndRemembersTheFields() throws Exception {
        String phone = TestServer.createUser("Ann", "secret1", true);
        LoginActivity activity = login(phone, "secret1", true);

        assertEquals(HomeActivity.class.getName(), TestServer.nextScreen(activity).getComponent().getClassName());
        assertTrue(AppController.getAppPref().getIsLogin());
        assertFalse(AppController.getAppPref().getLoginToken().isEmpty());

        // A freshly built screen must read the remembered phone and password back into its fields.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, ((EditText) next.findViewById(R.id.edtMobile)).getText().toString());
        assertEquals("secret1", ((EditText) next.findViewById(R.id.edtPassword)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        String phone = TestServer.createUser("Ben", "secret1", true);
        LoginActivity activity = login(phone, "wrong12", false);
        // The server's message arrives as a toast after the request completes, so await polls for
        // it before the test checks that nothing else happened.
        TestServer.await(() -> "Invalid phone number or password".equals(ShadowToast.getTextOfLatestToast()));

        // No screen was started and the login flag is still false, so a failed login stores
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppController.getAppPref().getIsLogin());
    }

    @Test
    public void unconfirmedAccountGetsANewCodeThenTheCodeLogsInAtHome() throws Exception {
        String phone = TestServer.createUser("Cid", "secret1", false);
        LoginActivity activity = login(phone, "secret1", false);

        Intent next = TestServer.nextScreen(activity);
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // The code screen is marked "signup" even though the user came from login, and it receives
        // the phone number.
        assertEquals("signup", next.getStringExtra("fromScreen"));
        assertEquals(phone, next.getStringExtra("phone"));
        // The server now holds two codes for this phone, so logging in to an unconfirmed account
        // requested a new one.
        assertEquals(2, TestServer.codes(phone).size());

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next).setup().get();
        ((EditCodeView) otp.findViewById(R.id.edit_code)).setCode(TestServer.codeAfter(phone, 1));

        // Entering the code is enough to log in and open home; no login screen comes in between.
        assertEquals(HomeActivity.class.getName(), TestServer.nextScreen(otp).getComponent().getClassName());
        assertTrue(AppController.getAppPref().getIsLogin());
        assertFalse(AppController.getAppPref().getLoginToken().isEmpty());
    }

    @Test
    public void firstFailingFieldGetsTheErrorAndNothingIsSent() {
        // Each row holds the phone, the password, the field that should carry the error, and its
        // text. "12345" fails as an invalid number. "abc def" is 7 characters, so it passes the
        // length check and fails only on the space.
        Object[][] cases = {
                {"", "secret1", R.id.edtMobile, "Please enter your mobile number"},
                {"12345", "secret1", R.id.edtMobile, "Please enter a valid mobile number"},
                {"5551234567", "", R.id.edtPassword, "Please enter your password"},
                {"5551234567", "abc", R.id.edtPassword, "Password must be at least 6 characters"},
                {"5551234567", "abc def", R.id.edtPassword, "Spaces are not allowed in the password"},
        };
        for (Object[] c : cases) {
            ShadowDialog.reset();
            LoginActivity activity = login((String) c[0], (String) c[1], false);
            EditText field = activity.findViewById((Integer) c[2]);
            assertEquals(c[3], String.valueOf(field.getError()));
            TestServer.assertNothingSent((String) c[3]);
        }
    }

    @Test
    public void countryCodeFieldStartsWithTheDevicesCodeAndOffersTheList() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.etCountryCode);
        // Under the test's default device settings the field starts at "+1".
        assertEquals("+1", code.getText().toString());

        code.performClick();
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(list);
        int india = -1;
        for (int i = 0; i < list.getListView().getCount(); i++) {
            // Entries are matched by their leading "India " label. Clicking the matched position
            // must fill in "+91"; if nothing matched, india stays -1.
            if (String.valueOf(list.getListView().getItemAtPosition(i)).startsWith("India ")) {
                india = i;
            }
        }
        shadowOf(list).clickOnItem(india);
        assertEquals("+91", code.getText().toString());
    }
}
