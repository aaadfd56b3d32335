/*
 * Robolectric tests cover the checks that come before a vote: they create a one-question poll with
 * the gate's settings for a new voter, open it from the voter's invite, satisfy or fail the gate,
 * and then vote or check the refusal. The gates are the camera picture and its stored JPEG, a
 * terms dialog that must be accepted, the device location sent with the vote and a location fence,
 * and extra identity checks by mobile, email or Aadhaar number. System services are set up through
 * Robolectric shadows: permissions, a GPS fix, and a camera whose preview frames carry QR codes
 * drawn by HostBarcodeDetector. Dialogs are answered through Voter.answer, and the tests wait with
 * Backend.await for replies that arrive asynchronously.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import testsupport.Backend;
import testsupport.HostBarcodeDetector;
import testsupport.Polls;
import testsupport.Screens;

/** What stands before a vote: a selfie, the poll's terms, the device's location, an extra identity check. */
@RunWith(RobolectricTestRunner.class)
public class VoteGatesTest {

    /**
     * The three option labels used by every single-choice question in these tests.
     */
    private static final String[] ABC = {"A", "B", "C"};
    /**
     * The shared test application that permission grants and the location service shadow are
     * applied to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a poll with one single-choice question over ABC, passing the given key and value
     * settings and the voter's login, and returns its id.
     */
    private static String poll(Voter voter, String... settings) throws Exception {
        return Voter.poll((author, id) -> Polls.addQuestion(author, id, "Single?", ABC), settings, voter.login);
    }

    /**
     * Waits for the question, picks the first option, moves on, and then waits until the screen
     * finishes, which marks the vote as sent.
     */
    private static void voteA(QuestionPollViewRevised screen) throws Exception {
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Backend.await(screen::isFinishing);
    }

    @Test
    public void aSelfiePollTakesTheCamerasPictureAndTheStandInKeepsIt() throws Exception {
        Voter voter = new Voter();
        // Camera permission and storage are set up before the invite is tapped, so the app can go
        // straight to capture after the positive answer.
        String pollId = poll(voter, "pollsavevoterimage", "yes");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Voter.storage();
        QuestionPollViewRevised screen = Voter.next(voter.tapInvite(pollId), QuestionPollViewRevised.class);
        Voter.answer(DialogInterface.BUTTON_POSITIVE);

        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A real 300x400 JPEG is written to the file behind the URI the app passed as
        // EXTRA_OUTPUT, so the app has a picture to upload when the result arrives.
        try (OutputStream picture = new FileOutputStream(Voter.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
        // The capture result is delivered by hand with RESULT_OK, because no camera app runs under
        // Robolectric.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        voteA(screen);

        JSONObject respondent = Backend.call("action", "poll_respondents", "pollid", pollId).getJSONArray("data")
                .getJSONObject(0).getJSONObject("data");
        // The respondent's voter_selfie URL is fetched over HTTP; it must answer 200 with
        // image/jpeg, which shows that the uploaded file was stored as an image.
        HttpURLConnection selfie = (HttpURLConnection) new URL(respondent.getString("voter_selfie")).openConnection();
        assertEquals(200, selfie.getResponseCode());
        assertEquals("image/jpeg", selfie.getContentType());
    }

    @Test
    public void thePollsTermsAreShownUntilTheVoterAcceptsThemOnce() throws Exception {
        Voter voter = new Voter();
        String pollId = poll(voter, "poll_terms_condition", "yes", "terms_heading", "Rules", "terms_text",
                "One vote each.", "pollmultiplevotes", "true");
        voter.tapInvite(pollId);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("One vote each.", ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        Voter.answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining the terms starts no activity, so the voter never reaches the question screen.
        assertEquals(null, shadowOf(voter.main).peekNextStartedActivity());

        voter.tapInvite(pollId);
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        voteA(Voter.next(voter.main, QuestionPollViewRevised.class));

        voter.tapInvite(pollId);
        // After the terms have been accepted once, a new tap shows no terms dialog, so the latest
        // dialog is no longer the terms dialog.
        assertNotEquals(terms, ShadowDialog.getLatestDialog());
        Voter.next(voter.main, QuestionPollViewRevised.class);
    }

    /**
     * Grants both location permissions, enables the GPS provider and sets its last known fix to
     * the given coordinates, stamped with the current time.
     */
    private void placeDeviceAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void theDevicesLocationGoesWithTheVoteAndAFenceKeepsOutsidersOut() throws Exception {
        Voter voter = new Voter();
        String tagged = poll(voter, "pollgeotag", "yes");
        String fenced = poll(voter, "pollgeofence", "yes", "pollgeofencelocation", "Pune, Maharashtra");
        String fencedToo = poll(voter, "pollgeofence", "yes", "pollgeofencelocation", "Pune, Maharashtra");
        // The same device position is used for the tagged poll and the first fenced poll; the
        // fenced vote at this position must go through.
        placeDeviceAt(18.53, 73.84);
        voteA(Voter.next(voter.tapInvite(tagged), QuestionPollViewRevised.class));
        // The backend writes the location it stored with each vote to target/backend.log, and the
        // test searches that log for the exact coordinates.
        String log = new String(Files.readAllBytes(Paths.get("target/backend.log")));
        assertTrue(log.contains("vote of " + voter.login + " in poll " + tagged + " recorded at 18.53,73.84"));
        voteA(Voter.next(voter.tapInvite(fenced), QuestionPollViewRevised.class));

        // Moving the fix to a second point puts the device outside the fence, and voting on the
        // second fenced poll must be refused.
        placeDeviceAt(19.07, 72.88);
        QuestionPollViewRevised screen = Voter.next(voter.tapInvite(fencedToo), QuestionPollViewRevised.class);
        // The null checks are needed because no dialog, or a dialog without a message view, may be
        // showing yet while the location check is still running.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message) != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().startsWith("Sorry"));
        assertEquals("Sorry, only voters in Pune, Maharashtra are allowed to vote in this poll", ((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // The refused voter has no vote record for that poll.
        assertEquals("You have not voted in this poll.", voter.record(fencedToo).getString("message"));
    }

    /** Waits a moment for the answer to a request whose arrival the screen does not show. */
    private static void settle() throws InterruptedException {
        // Sets a deadline one second from now and waits until the clock passes it.
        long until = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void aMobileOtpIsCheckedBeforeTheVoteAndAWrongOneRefused() throws Exception {
        Voter voter = new Voter();
        String pollId = poll(voter, "pollallowverification", "yes", "pollverificationmethod", "Mobile");
        voter.tapInvite(pollId);
        // The test waits until the backend holds an OTP for this login, then settles so the dialog
        // is ready before the code is read.
        Backend.await(() -> Voter.otp(voter.login, "additional verification") != null);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String otp = Voter.otp(voter.login, "additional verification");
        ((EditText) dialog.findViewById(R.id.uidMobile)).setText(otp.equals("123456") ? "654321" : "123456");
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "OTP is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        voter.tapInvite(pollId);
        // On the second tap the test waits until a new OTP replaces the old one, so it reads the
        // current code rather than the one already used.
        Backend.await(() -> !otp.equals(Voter.otp(voter.login, "additional verification")));
        settle();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile);
        // The correct code is typed with an extra 9 and then deleted through a key event, so the
        // vote can only go ahead if that deletion leaves exactly the right code.
        field.setText(Voter.otp(voter.login, "additional verification") + "9");
        Screens.typeDelete(ShadowDialog.getLatestDialog(), field);
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        voteA(Voter.next(voter.main, QuestionPollViewRevised.class));
    }

    @Test
    public void anEmailPollSaysWhereItsOtpWent() throws Exception {
        Voter voter = new Voter();
        String pollId = poll(voter, "pollallowverification", "yes", "pollverificationmethod", "Email");
        voter.tapInvite(pollId);
        TextView sentTo = ShadowDialog.getLatestDialog().findViewById(R.id.emailOtp);
        // The email method shows where the code was sent; the test waits until that text is
        // visible before checking it against the login.
        Backend.await(() -> sentTo.isShown());
        assertEquals("OTP is sent successfully on " + voter.login, sentTo.getText().toString());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile))
                .setText(Voter.otp(voter.login, "additional verification"));
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        voteA(Voter.next(voter.main, QuestionPollViewRevised.class));
    }

    @Test
    public void anAadhaarNumberIsCheckedWithItsOtpAndPinCode() throws Exception {
        Voter voter = new Voter();
        String pollId = poll(voter, "pollallowverification", "yes", "pollverificationmethod", "Aadhaar");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = voter.tapInvite(pollId);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile)).setText("234567890123");
        submitAadhaarOtpAndPinThenVote(main, "234567890123");
    }

    /**
     * After the number is submitted, the test waits for a second dialog with exactly two fields,
     * fills the backend's OTP for that number and a PIN code, submits, and votes.
     */
    private static void submitAadhaarOtpAndPinThenVote(MainActivity main, String aadhaar) throws Exception {
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> Voter.editTexts(ShadowDialog.getLatestDialog()).length == 2);
        EditText[] fields = Voter.editTexts(ShadowDialog.getLatestDialog());
        fields[0].setText(Voter.otp(aadhaar, "aadhaar"));
        fields[1].setText("411001");
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        voteA(Voter.next(main, QuestionPollViewRevised.class));
    }

    @Test
    @Config(shadows = {HostBarcodeDetector.class, HostBarcodeDetector.Camera.class})
    public void anAadhaarCardsQrCodeScannedByTheCameraGivesItsNumber() throws Exception {
        Voter voter = new Voter();
        String pollId = poll(voter, "pollallowverification", "yes", "pollverificationmethod", "Aadhaar");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Adds a camera with id 0 so that the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = voter.tapInvite(pollId);
        SurfaceView preview = ShadowDialog.getLatestDialog().findViewById(R.id.cameraView);
        // Surface callbacks are fired by hand because Robolectric never creates the preview
        // surface, and the camera only starts once they run.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = HostBarcodeDetector.Camera.opened;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first buffer the app registered for preview frames is reused: each QR code is drawn
        // into it and passed back as a frame.
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        // A QR code that is not an Aadhaar print-letter code only has its raw text shown in the
        // scan field; the number field is left empty.
        String otherCard = "<card name=\"A Voter\" city=\"Pune\" pc=\"411001\"/>";
        HostBarcodeDetector.writeFrame(otherCard, frame, size.width, size.height);
        shadowOf(camera).invokePreviewCallback(frame);
        TextView scanned = ShadowDialog.getLatestDialog().findViewById(R.id.scanval);
        Backend.await(() -> otherCard.contentEquals(scanned.getText()));
        // A PrintLetterBarcodeData code has its uid attribute copied into the number field, and
        // that number is then used for the OTP lookup.
        HostBarcodeDetector.writeFrame("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData "
                + "uid=\"345678901234\" name=\"A Voter\" gender=\"F\" yob=\"1990\" pc=\"411001\"/>",
                frame, size.width, size.height);
        shadowOf(camera).invokePreviewCallback(frame);
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile);
        Backend.await(() -> "345678901234".contentEquals(number.getText()));
        submitAadhaarOtpAndPinThenVote(main, "345678901234");
    }
}
