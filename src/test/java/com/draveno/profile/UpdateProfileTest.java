/*
 * Exercises the signed-in user's own profile screens against the running backend. It covers
 * editing and saving the profile with e-mail OTP checks, contact-us messages, a camera photo
 * cropped and uploaded as the avatar, and saving from the publish check. Each test signs in a
 * fresh phone number in signIn and reaches screens from the main screen's drawer. Results are
 * checked in the UI, through get_user, and in the backend's log file read by logged. update relies
 * on fill having typed a new e-mail id, since that id is what makes the app send the OTP read back
 * from the log.
 */
package com.draveno.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.choose;
import static testsupport.Screens.frame;
import static testsupport.Screens.next;
import static testsupport.Screens.returnTo;
import static testsupport.Screens.shows;
import static testsupport.Screens.started;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.test.platform.app.InstrumentationRegistry;

import com.draveno.poll.RespondentList;
import com.draveno.righttovote.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    private static final String EMAIL = "asha@mail.example";
    /** The stand-in's log line of an OTP sent to verify that e-mail id. */
    private static final String SENT = "OTP for " + Pattern.quote(EMAIL) + " \\(e-mail verification\\): (\\d+)";

    private String login;
    private MainActivity main;

    @ClassRule
    public static final ExternalResource SPINNERS = Screens.realSpinners();

    @Before
    public void signIn() throws Exception {
        String phone = Backend.newPhoneNumber();
        // The backend knows the user by the phone number prefixed with 91, and tests compare
        // screens and records against this login.
        login = "91" + phone;
        main = App.signIn(phone);
    }

    /** The last line that the stand-in's log shows matching the pattern, its first group. */
    static String logged(String pattern) throws Exception {
        // Reads the whole log on each call and keeps only the last match, so older OTPs for the
        // same e-mail id are passed over. It returns null when nothing matches, and the pattern
        // must have a group 1.
        Matcher matcher = Pattern.compile(pattern).matcher(
                new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        String last = null;
        while (matcher.find()) {
            last = matcher.group(1);
        }
        return last;
    }

    private JSONObject profile() throws Exception {
        // get_user nests the profile record under data twice.
        return Backend.call("action", "get_user", "username", login, "access_token", Polls.user(login).token)
                .getJSONObject("data").getJSONObject("data");
    }

    private UpdateProfile openProfile() throws Exception {
        main.findViewById(R.id.user_image).performClick();
        UpdateProfile profile = next(main, UpdateProfile.class);
        EditText loginId = profile.findViewById(R.id.txtNumber_Name);
        // The login field shows the login only after the profile has loaded, so callers read and
        // type into a loaded form.
        Backend.await(() -> login.contentEquals(loginId.getText()));
        return profile;
    }

    /** Types the fields of an individual profile as its user does, the birth date through the date picker. */
    private void fill(UpdateProfile profile) {
        ((EditText) profile.findViewById(R.id.first_name)).setText("Asha");
        ((EditText) profile.findViewById(R.id.last_name)).setText("Rao");
        ((EditText) profile.findViewById(R.id.city)).setText("Pune");
        ((EditText) profile.findViewById(R.id.editEmail)).setText(EMAIL);
        ((EditText) profile.findViewById(R.id.editTwitter)).setText("https://x.example/asha");
        profile.findViewById(R.id.male).performClick();
        ((Spinner) profile.findViewById(R.id.spnQualification)).setSelection(3);
        profile.findViewById(R.id.dateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May. The app writes this date as "5-17-1990 "
        // with a trailing space, as the saved record and the reloaded field show.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shows(profile, "");
    }

    /** Presses Update and types the OTP sent to the new e-mail id (or a wrong one) into the app's dialog. */
    private void update(UpdateProfile profile, boolean rightOtp) throws Exception {
        // The last OTP logged before pressing Update is kept, so the check below proves a new code
        // was sent for this update.
        String before = logged(SENT);
        profile.findViewById(R.id.btnUpdate).performClick();
        Backend.await(() -> "Enter OTP".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        String otp = logged(SENT);
        assertTrue(otp != null && !otp.equals(before));
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // For the wrong case the typed code is 000000, or 111111 if 000000 was the code actually
        // sent, so it never equals the real one.
        input.setText(rightOtp ? otp : otp.equals("000000") ? "111111" : "000000");
        choose(profile.getString(android.R.string.ok));
    }

    @Test
    public void theProfileIsSavedAndTheDrawerShowsTheNewName() throws Exception {
        UpdateProfile profile = openProfile();
        fill(profile);
        update(profile, true);
        Backend.await(profile::isFinishing);
        assertEquals("Profile is successfully updated.", ShadowToast.getTextOfLatestToast());
        JSONObject saved = profile();
        // There are two spaces after the date because the stored birth date keeps its trailing
        // space. The stored qualification is 3, the spinner position chosen in fill.
        assertEquals("Asha Rao Pune asha@mail.example Male 5-17-1990  3 https://x.example/asha",
                saved.getString("fname") + " " + saved.getString("lname") + " " + saved.getString("user_city") + " "
                + saved.getString("user_email") + " " + saved.getString("user_gender") + " "
                + saved.getString("user_birth_date") + " " + saved.getInt("user_qualification") + " "
                + saved.getString("twitter_profile"));

        returnTo(main, profile);
        // Pausing and resuming the main screen lets it reload the drawer, which is then expected
        // to show the saved first and last name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TextView name = main.findViewById(R.id.userDisplayName);
        Backend.await(() -> "Asha Rao".contentEquals(name.getText()));

        UpdateProfile again = openProfile();
        assertEquals("Asha", ((EditText) again.findViewById(R.id.first_name)).getText().toString());
        assertEquals("asha@mail.example", ((EditText) again.findViewById(R.id.editEmail)).getText().toString());
        assertEquals("5-17-1990 ", ((EditText) again.findViewById(R.id.dateOfBirth)).getText().toString());
        shows(again, "");
        assertEquals(3, ((Spinner) again.findViewById(R.id.spnQualification)).getSelectedItemPosition());
    }

    @Test
    public void aWrongOtpForANewEmailIsRefused() throws Exception {
        UpdateProfile profile = openProfile();
        fill(profile);
        update(profile, false);
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Verification failed"));
        // A refused code leaves the stored e-mail id empty and the form open.
        assertEquals("", profile().getString("user_email"));
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void contactUsSendsTheMessageWithTheLoginFilledIn() throws Exception {
        NavigationView drawer = main.findViewById(R.id.activityView);
        drawer.getMenu().performIdentifierAction(R.id.nav_item_contact_us, 0);
        ContactUs contact = next(main, ContactUs.class);
        EditText loginId = contact.findViewById(R.id.Mobile);
        Backend.await(() -> login.contentEquals(loginId.getText()));
        ((EditText) contact.findViewById(R.id.Name)).setText("Asha Rao");
        ((EditText) contact.findViewById(R.id.EmailId)).setText("asha@mail.example");
        ((EditText) contact.findViewById(R.id.edtContactMessage)).setText("The poll list is empty.");
        contact.findViewById(R.id.send).performClick();
        // The subject is still empty, so the first send is refused with this toast.
        assertEquals("Fill mandatory fields", ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.Subject)).setText("Help " + login);
        contact.findViewById(R.id.send).performClick();
        Backend.await(contact::isFinishing);
        assertEquals("Message sent successfully", ShadowToast.getTextOfLatestToast());
        // The backend logs the message as JSON. The regex captures from the e-mail id through
        // subject and message to contact_num, which is expected to be the login the form filled
        // in.
        assertEquals("asha@mail.example\",\"subject\":\"Help " + login + "\",\"message\":\"The poll list is empty.\","
                + "\"contact_num\":\"" + login,
                logged("\"email\":\"(asha@mail.example.*Help " + login + ".*" + login + ")"));
    }

    /** The profile that the user saved beforehand (through the stand-in), with its e-mail id verified. */
    private void savedProfile() throws Exception {
        Polls.User user = Polls.user(login);
        // Asking the backend to verify the e-mail id logs an OTP. The set_user call below reads
        // that OTP back with logged, so this call must come first. The birth date carries the same
        // trailing space the app writes.
        Backend.call("action", "verify_email_and_mobile", "username", login, "emailid", EMAIL);
        Backend.call("action", "set_user", "username", login, "access_token", user.token, "fname", "Asha", "lname",
                "Rao", "dob", "5-17-1990 ", "city", "Pune", "gender", "Male", "user_type", "Individual",
                "contactemail", EMAIL, "otp", logged(SENT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoIsCroppedSavedAndShownInTheDrawer() throws Exception {
        savedProfile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // On the device the public Pictures folder is in the external storage that the app's file provider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        UpdateProfile profile = openProfile();
        profile.findViewById(R.id.btnSelectImage).performClick();
        choose("Camera");
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(230, 120, 20));
        // The camera writes the file that the app's file provider names (external_files = external storage).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path in EXTRA_OUTPUT starts with /external_files/. Dropping that prefix gives the
        // file's place under external storage, where the JPEG is written before the capture result
        // is delivered.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external_files/".length())))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result carries no intent data, so the photo exists only in the output file.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        CropImageActivity crop = next(profile, CropImageActivity.class);
        ArrayList<View> buttons = new ArrayList<>();
        // The crop screen's button is found by its text, and the first match is tapped.
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        returnTo(profile, crop);
        frame();
        ImageView form = profile.findViewById(R.id.imageView);
        RoundedBitmapDrawable shown = (RoundedBitmapDrawable) form.getDrawable();
        // The cropped photo is expected as a circular rounded drawable whose bitmap has not been
        // recycled.
        assertTrue(shown.isCircular() && !shown.getBitmap().isRecycled());
        profile.findViewById(R.id.btnUpdate).performClick();
        Backend.await(profile::isFinishing);

        String avatar = profile().getString("avatar");
        // Saving is expected to upload the photo and store its URL under the backend's uploads
        // folder as the avatar.
        assertTrue(avatar, avatar.startsWith("https://polls.example/wp-content/uploads/file-"));
        returnTo(main, profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView photo = main.findViewById(R.id.user_image);
        // The wait ends once the drawer's image is a bitmap whose centre is the test picture's
        // orange, showing the uploaded photo was loaded back.
        Backend.await(() -> frame() && photo.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) photo.getDrawable()).getBitmap()) == 1);
    }

    /** 1 when the bitmap's centre is the picture's orange (as a JPEG keeps it), else 0. */
    private static int centre(Bitmap bitmap) {
        // The centre pixel is compared with (230, 120, 20) by the sum of absolute channel
        // differences. A JPEG pixel of (228, 121, 25) gives 2 + 1 + 5 = 8, under the limit of 30,
        // so 1 is returned.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int distance = Math.abs(Color.red(pixel) - 230) + Math.abs(Color.green(pixel) - 120)
                + Math.abs(Color.blue(pixel) - 20);
        return distance < 30 ? 1 : 0;
    }

    @Test
    public void fromThePublishCheckTheSavedProfileGoesOnToTheRespondents() throws Exception {
        savedProfile();
        UpdateProfile profile = Robolectric.buildActivity(UpdateProfile.class, new Intent(main.getApplication(),
                UpdateProfile.class).putExtra("isFrom", "PublishPoll")).setup().get();
        EditText city = profile.findViewById(R.id.city);
        // The saved city appears once loading is done, and Update is then pressed with no edits.
        Backend.await(() -> "Pune".contentEquals(city.getText()));
        profile.findViewById(R.id.btnUpdate).performClick();
        Backend.await(profile::isFinishing);
        // After saving from the publish check, the respondent list is expected to start and the
        // "profile" preference to be true.
        started(profile, RespondentList.class);
        assertTrue(profile.getSharedPreferences("MyPrefs", 0).getBoolean("profile", false));
    }
}
