/*
 * Tests follow the start-up and sign-in flow: splash, introduction, OTP sign-in, the OTP arriving
 * by SMS, resend, expired sessions and logout. Each test uses a fresh phone number from the
 * backend and reads the OTP the backend recorded for it. The helpers build on each other: askOtp
 * requests a code, signIn enters it, and nextStarted reads which screen came next. sms builds the
 * platform's SMS broadcast byte by byte, so the app's own SMS reader parses it.
 */
package com.draveno.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.draveno.righttovote.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import testsupport.App;
import testsupport.Backend;

/**
 * Sign-in screens are driven by views and clicks, just as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class. SharedLinkTest reuses askOtp, signIn and nextStarted from
        // here.
        Backend.ensureRunning();
    }

    /** The next screen the activity started, passing over Dexter's permission screen. */
    static String nextStarted(Activity activity) {
        Intent next;
        // Each call takes started intents off the queue, skipping any whose class is in
        // com.karumi.dexter. For example, a queue of [Dexter screen, MainActivity] returns
        // MainActivity's name. An empty queue returns null, which tests use to show that nothing
        // was started.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().startsWith("com.karumi.dexter"));
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheIntroductionThenSignIn() throws Exception {
        // No session is stored at this point, so the splash leads to the introduction.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Backend.await(splash::isFinishing);
        assertEquals(IntroductionScreen.class.getName(), nextStarted(splash));

        IntroductionScreen intro = Robolectric.buildActivity(IntroductionScreen.class).setup().get();
        ArrayList<View> skip = new ArrayList<>();
        // The Skip control is found by its text, and get(0) fails if no view shows "Skip".
        intro.getWindow().getDecorView().findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        assertEquals(SignIn.class.getName(), nextStarted(intro));
    }

    /** The sign-in screen once it asked the stand-in for an OTP for a new number. */
    static SignIn askOtp(String phone) throws Exception {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edtPhoneNumber)).setText(phone);
        signIn.findViewById(R.id.btnGetOTP).performClick();
        // Numbers are new, so no OTP is recorded for the login until this request, and a non-null
        // value means it was sent.
        Backend.await(() -> Backend.otpSentTo("91" + phone) != null);
        return signIn;
    }

    /** Signs a new number in on the sign-in screen with the OTP the stand-in sent; the screen, once it leaves. */
    static SignIn signIn(String phone) throws Exception {
        SignIn signIn = askOtp(phone);
        ((EditText) signIn.findViewById(R.id.editOTP)).setText(Backend.otpSentTo("91" + phone));
        signIn.findViewById(R.id.btnSignIn).performClick();
        Backend.await(signIn::isFinishing);
        return signIn;
    }

    @Test
    public void signingInWithTheOtpFromTheServerOpensTheMainScreen() throws Exception {
        String phone = Backend.newPhoneNumber();
        assertEquals(MainActivity.class.getName(), nextStarted(signIn(phone)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView mobile = main.findViewById(R.id.userDisplayMobile);
        // The main screen fills the drawer's mobile line after it loads, so the test polls until
        // it shows the login.
        Backend.await(() -> ("91" + phone).contentEquals(mobile.getText()));
    }

    /** The SMS_RECEIVED broadcast that the phone gives for a text: one GSM SMS-DELIVER PDU. */
    static Intent sms(String from, String text) throws Exception {
        // The bytes follow the GSM SMS-DELIVER layout that the platform's 3gpp SMS parser reads.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // The sender's length is counted in digits, not bytes: for example, 12 for "919000000000".
        pdu.write(from.length());
        pdu.write(0x91); // international number
        // Digits are packed two to a byte, the second digit in the high nibble. "919000000000"
        // gives 0x19, 0x09, 0x00 and so on. For an odd count, the last byte gets 0xF in the high
        // nibble.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | from.charAt(i) - '0');
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00}); // sent 2025-01-01 12:34:00
        pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text)); // septet count, then the packed text
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The PDUs go in the "pdus" extra as an array, with the "3gpp" format, as the platform's
        // SMS broadcast carries them.
        received.putExtra("pdus", new Object[] {pdu.toByteArray()});
        received.putExtra("format", "3gpp");
        return received;
    }

    @Test
    public void theOtpSmsFillsTheFieldAndSignsIn() throws Exception {
        String phone = Backend.newPhoneNumber();
        SignIn signIn = askOtp(phone);
        String otp = Backend.otpSentTo("91" + phone);

        // The body sent is the exact message the backend logged for this login and OTP. The regex
        // escapes the parentheses and captures the text after "message: ". The broadcast requires
        // BROADCAST_SMS, as the platform's SMS broadcast does.
        signIn.sendBroadcast(sms("919000000000", PushTest.logged("OTP for 91" + phone + ": " + otp
                + " \\(message: (.+)\\)").get(0)), Manifest.permission.BROADCAST_SMS);
        Backend.await(signIn::isFinishing);
        assertEquals(otp, ((EditText) signIn.findViewById(R.id.editOTP)).getText().toString());
        assertEquals(MainActivity.class.getName(), nextStarted(signIn));
        assertNotNull(signIn.getSharedPreferences("MyPrefs", 0).getString("UserToken", null));
    }

    @Test
    public void afterTheCountdownResendGivesANewOtpAndTheOldOneIsRefused() throws Exception {
        String phone = Backend.newPhoneNumber();
        SignIn signIn = askOtp(phone);
        String old = Backend.otpSentTo("91" + phone);
        View resend = signIn.findViewById(R.id.btn_resend_otp);
        // The resend button stays hidden while the countdown runs.
        assertEquals(View.GONE, resend.getVisibility());

        // The main looper's clock is moved 61 seconds ahead so the countdown's posted steps all
        // run, then the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.performClick();
        // The test waits until the backend has recorded a different OTP, so the old one is stale.
        Backend.await(() -> !old.equals(Backend.otpSentTo("91" + phone)));
        EditText otpField = signIn.findViewById(R.id.editOTP);
        otpField.setText(old);
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The refusal shows as a toast. nextStarted returns null because nothing was started, and
        // no token was stored.
        Backend.await(() -> "Invalid OTP. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(signIn));
        assertNull(signIn.getSharedPreferences("MyPrefs", 0).getString("UserToken", null));

        otpField.setText(Backend.otpSentTo("91" + phone));
        signIn.findViewById(R.id.btnSignIn).performClick();
        Backend.await(signIn::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsInSignInOnce() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        SharedPreferences prefs = main.getSharedPreferences("MyPrefs", 0);
        // The server logs this session out behind the app's back, so the stored token is now
        // unknown to it.
        Backend.call("action", "do_logout", "username", "91" + phone, "access_token", prefs.getString("UserToken", ""));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finds the token rejected, clears it from MyPrefs and sends the user to
        // SignIn.
        Backend.await(splash::isFinishing);
        assertEquals(SignIn.class.getName(), nextStarted(splash));
        assertNull(prefs.getString("UserToken", null));
    }

    @Test
    public void aStoredTokenLeadsStraightToTheMainScreenAndLogOutBackToSignIn() throws Exception {
        String login = "91" + Backend.newPhoneNumber();
        String token = Backend.signIn(login);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        // commit writes synchronously, so the session is stored before the splash reads it. The
        // token comes from the server, so the splash accepts it.
        prefs.edit().putString("UserID", "1").putString("UserName", login).putString("UserToken", token).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Backend.await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.activityView);
        // Logout is picked from the drawer. It must finish the main screen, start SignIn and clear
        // the token.
        drawer.getMenu().performIdentifierAction(R.id.nav_item_logout, 0);
        Backend.await(main::isFinishing);
        assertEquals(SignIn.class.getName(), nextStarted(main));
        assertNull(prefs.getString("UserToken", null));
    }
}
