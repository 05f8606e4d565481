/*
 * Robolectric tests of the code-entry screen run against TestServer. Each test starts the server,
 * creates a user, and opens OtpActivity with that user's phone and country code. One test checks
 * that the resend link clears the typed digits and makes the server issue a fresh code. The other
 * asks the server for a code, delivers it as an incoming SMS built by deliverPdu, and expects the
 * screen to fill it in and go on to ResetPasswordActivity.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;

import com.app.allcallrecord.R;
import com.app.allcallrecord.TestServer;
import com.bigbangbutton.editcodeview.EditCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OtpActivityTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        phone = TestServer.createUser("Eve", "secret1", true);
    }

    /**
     * The fromScreen extra picks the flow under test; both tests pass "forget". The password extra
     * is left empty.
     */
    private OtpActivity codeScreen(String fromScreen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class)
                .putExtra("fromScreen", fromScreen).putExtra("phone", phone)
                .putExtra("countryCode", TestServer.COUNTRY_CODE).putExtra("password", "");
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    @Test
    public void cantReceiveClearsTheCodeAndAsksForANewOne() {
        OtpActivity activity = codeScreen("forget");
        EditCodeView code = activity.findViewById(R.id.edit_code);
        code.setCode("12");
        // Counting the user's codes before the click lets codeAfter look only for a code issued by
        // the click.
        int codesBefore = TestServer.codes(phone).size();

        activity.findViewById(R.id.tvCantReceive).performClick();

        assertEquals("", code.getCode());
        TestServer.codeAfter(phone, codesBefore);
    }

    @Test
    public void aCodeArrivingBySmsIsFilledInAndConfirmed() throws Exception {
        // The permission is granted before the screen is built, so the screen can take SMS
        // broadcasts from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        TestServer.post("otp/getOtp", "phone", phone, "country_code", TestServer.COUNTRY_CODE);
        String sent = TestServer.codeAfter(phone, 1);
        OtpActivity activity = codeScreen("forget");

        // "pdus" and "format" are the extras Telephony.Sms.Intents.getMessagesFromIntent reads.
        // The sender number only has to be a valid digit string.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("15550000000", sent)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);

        Intent next = TestServer.nextScreen(activity);
        assertEquals(sent, ((EditCodeView) activity.findViewById(R.id.edit_code)).getCode());
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Only the token's length is checked, since its value comes from the server.
        assertEquals(36, next.getStringExtra("forget_token").length());
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet (digits only) from the given sender. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x91); // international number
        // Address digits are stored two per byte, low nibble first, with an odd count padded by F.
        // "15550000000" becomes "15550000000F", and its first pair "15" is written as 0x51.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00}, 0, 7); // time stamp
        // The user-data length counts septets, which is one per character.
        pdu.write(text.length());
        int bits = 0, buffer = 0;
        for (char c : text.toCharArray()) {
            // Characters are packed 7 bits each, low bits first. For "12" (0x31, 0x32) the buffer
            // becomes 0x1931 after the second character and 0x31 is written, leaving 0x19 in 6
            // bits.
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits are flushed as a last byte, which gives 0x19 in the "12" example.
        if (bits > 0) {
            pdu.write(buffer & 0xFF);
        }
        return pdu.toByteArray();
    }
}
