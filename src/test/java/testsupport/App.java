package testsupport;

import android.widget.EditText;
import android.widget.TextView;

import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SignIn;
import com.right2vote.app.R;

import org.robolectric.Robolectric;

/** Drives the app as its user does, for the state that a job needs beforehand. */
public final class App {

    private App() {
    }

    /**
     * Signs a ten-digit mobile number in through the sign-in screen with the OTP that the stand-in sent, and opens
     * the main screen as the sign-in does, once its drawer header shows the login. The login id is "91" + phone.
     */
    public static MainActivity signIn(String phone) throws Exception {
        Backend.ensureRunning();
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edtPhoneNumber)).setText(phone);
        String before = Backend.otpSentTo("91" + phone);
        signIn.findViewById(R.id.btnGetOTP).performClick();
        Backend.await(() -> Backend.otpSentTo("91" + phone) != null
                && !Backend.otpSentTo("91" + phone).equals(before));
        ((EditText) signIn.findViewById(R.id.editOTP)).setText(Backend.otpSentTo("91" + phone));
        signIn.findViewById(R.id.btnSignIn).performClick();
        Backend.await(signIn::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView mobile = main.findViewById(R.id.userDisplayMobile);
        Backend.await(() -> ("91" + phone).contentEquals(mobile.getText()));
        return main;
    }
}
