package com.draveno.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.ArrayList;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.ensureRunning();
    }

    /** The next screen the activity started, passing over Dexter's permission screen. */
    static String nextStarted(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().startsWith("com.karumi.dexter"));
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheIntroductionThenSignIn() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Backend.await(splash::isFinishing);
        assertEquals(IntroductionScreen.class.getName(), nextStarted(splash));

        IntroductionScreen intro = Robolectric.buildActivity(IntroductionScreen.class).setup().get();
        ArrayList<View> skip = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        assertEquals(SignIn.class.getName(), nextStarted(intro));
    }

    /** Signs a new number in on the sign-in screen with the OTP the stand-in sent; the screen, once it leaves. */
    static SignIn signIn(String phone) throws Exception {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edtPhoneNumber)).setText(phone);
        signIn.findViewById(R.id.btnGetOTP).performClick();
        Backend.await(() -> Backend.otpSentTo("91" + phone) != null);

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
        Backend.await(() -> ("91" + phone).contentEquals(mobile.getText()));
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessage() throws Exception {
        String phone = Backend.newPhoneNumber();
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edtPhoneNumber)).setText(phone);
        signIn.findViewById(R.id.btnGetOTP).performClick();
        Backend.await(() -> Backend.otpSentTo("91" + phone) != null);

        String wrong = Backend.otpSentTo("91" + phone).equals("000000") ? "111111" : "000000";
        ((EditText) signIn.findViewById(R.id.editOTP)).setText(wrong);
        signIn.findViewById(R.id.btnSignIn).performClick();
        Backend.await(() -> "Invalid OTP. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(signIn));
        assertNull(signIn.getSharedPreferences("MyPrefs", 0).getString("UserToken", null));
    }

    @Test
    public void aStoredTokenLeadsStraightToTheMainScreenAndLogOutBackToSignIn() throws Exception {
        String login = "91" + Backend.newPhoneNumber();
        String token = Backend.signIn(login);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        prefs.edit().putString("UserID", "1").putString("UserName", login).putString("UserToken", token).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Backend.await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.activityView);
        drawer.getMenu().performIdentifierAction(R.id.nav_item_logout, 0);
        Backend.await(main::isFinishing);
        assertEquals(SignIn.class.getName(), nextStarted(main));
        assertNull(prefs.getString("UserToken", null));
    }
}
