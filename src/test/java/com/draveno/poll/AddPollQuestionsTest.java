/*
 * Fills the add-question form as a user does, then reads the stored poll back from the backend to
 * check what was saved. Helpers set the type and format spinners by position and type the
 * question, seats and option texts. They attach pictures through the camera or gallery and the
 * crop screen, and submit with Add Next or the question-list button, waiting until the form clears
 * or closes. The Flow and Screens helpers supply navigation, and the class rule from
 * Screens.realSpinners wraps every test. The tests cover each question type and format, the
 * shareholder preset, editing a question, and the form's refusals and a dropped session.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class AddPollQuestionsTest {

    @ClassRule
    public static final ExternalResource SPINNERS = Screens.realSpinners();

    /** Storage and camera allowed, and the public Pictures folder under external storage, as on a device. */
    static void devicePictures() {
        // Grants the storage and camera permissions that the picture paths use, and points the
        // public directory at the external storage root.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** A picture as the camera or the gallery hands it over. */
    private static void writePicture(OutputStream out) throws Exception {
        // A small 40 by 30 single-colour bitmap is compressed as JPEG at quality 90. The stream is
        // closed so the file is complete before the app reads it.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Taps an option's image, picks the source, answers as the camera or gallery does, and crops. */
    static void pickImage(AddPollQuestions form, View image, boolean camera) throws Exception {
        image.performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the source dialog is the camera and item 1 the gallery.
        shadowOf(source).clickOnItem(camera ? 0 : 1);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent data = null;
        if (camera) {
            // the camera writes where the app's file provider points (external_files = external storage)
            String path = ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            writePicture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                    path.substring(path.indexOf('/', 1)))));
        } else {
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
            writePicture(new FileOutputStream(picked));
            // The gallery answers with the file's URI as data. The camera answers with null data,
            // since it wrote to EXTRA_OUTPUT.
            data = new Intent().setData(Uri.fromFile(picked));
        }
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, data);
        // The result starts the cropper. Its first view labelled Crop is tapped, and Flow.answer
        // returns the crop result to the form.
        CropImageActivity crop = Flow.next(CropImageActivity.class);
        ArrayList<View> buttons = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Flow.answer(form, crop);
    }

    /** The option rows: each holds the image row (child 0) and the text row (child 1). */
    static LinearLayout option(AddPollQuestions form, int index) {
        return (LinearLayout) ((LinearLayout) form.findViewById(R.id.linearAddOptions)).getChildAt(index);
    }

    static View image(AddPollQuestions form, int index, int which) {
        // which is 0 or 1, the picture slot in the option's image row.
        return ((LinearLayout) option(form, index).getChildAt(0)).getChildAt(which);
    }

    /** Fills the form: question type and option format by position, the question, seats, and option texts. */
    static void fill(AddPollQuestions form, int type, int format, String question, String seats, String... options)
            throws Exception {
        ((Spinner) form.findViewById(R.id.spnQuestionType)).setSelection(type);
        // Flow.idle runs after each spinner change, so the form has reacted to the new type or
        // format before the fields are typed.
        Flow.idle();
        ((Spinner) form.findViewById(R.id.spnOptionType)).setSelection(format);
        Flow.idle();
        ((EditText) form.findViewById(R.id.edtContentQuestion)).setText(question);
        // seats is null for types without seats. When given, the seat count is typed and the STV
        // yes radio is tapped.
        if (seats != null) {
            ((EditText) form.findViewById(R.id.edt_enter_number_vacant_seat)).setText(seats);
            form.findViewById(R.id.radioStvYes).performClick();
        }
        // Rows are only added, up to the number of texts, and never removed here. The checks test
        // removes surplus rows itself.
        while (((LinearLayout) form.findViewById(R.id.linearAddOptions)).getChildCount() < options.length) {
            form.findViewById(R.id.imgbtnAddOption).performClick();
        }
        for (int i = 0; i < options.length; i++) {
            ((EditText) ((LinearLayout) option(form, i).getChildAt(1)).getChildAt(0)).setText(options[i]);
        }
    }

    /** Taps a button and waits until the form is empty again (Add Next) or closed (Save). */
    static void submit(AddPollQuestions form, int button) throws Exception {
        form.findViewById(button).performClick();
        // Add Next empties the question field and the question-list button finishes the form, so
        // either outcome ends the wait.
        Backend.await(() -> form.isFinishing()
                || ((EditText) form.findViewById(R.id.edtContentQuestion)).getText().length() == 0);
    }

    @Test
    public void addsOneQuestionOfEachTypeAndFormatWithImagesFromCameraAndGallery() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = Flow.newDraft(phone, "Club vote", R.id.Closed_Group_Poll);
        devicePictures();
        list.findViewById(R.id.fabAddQuestion).performClick();
        AddPollQuestions form = Flow.next(AddPollQuestions.class);

        // Type positions 0 to 4 map to the flags none, multiple, ranking, STV and team_election,
        // and format 3 makes a descriptive question, as the asserts below require.
        fill(form, 0, 0, "Which day?", null, "Monday", "Friday");
        submit(form, R.id.btnAddNext);
        fill(form, 1, 1, "Which snacks?", null, "Tea", "Cake");
        pickImage(form, image(form, 0, 0), true);
        pickImage(form, image(form, 1, 0), false);
        submit(form, R.id.btnAddNext);
        fill(form, 2, 2, "Rank the venues", null, "Hall", "Park");
        // i / 2 gives rows 0, 0, 1, 1 and i % 2 gives slots 0, 1, 0, 1. Slot 0 is taken by camera
        // and slot 1 from the gallery, so each option gets two pictures.
        for (int i = 0; i < 4; i++) {
            pickImage(form, image(form, i / 2, i % 2), i % 2 == 0);
        }
        submit(form, R.id.btnAddNext);
        fill(form, 3, 0, "Elect the board", "2", "Asha", "Ravi", "Mona");
        submit(form, R.id.btnAddNext);
        fill(form, 4, 0, "Elect the team", "1", "Red", "Blue");
        submit(form, R.id.btnAddNext);
        fill(form, 0, 3, "Any comments?", null);
        submit(form, R.id.btnQuestionList);

        JSONArray questions = Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONArray("data");
        assertEquals(6, questions.length());
        // The expected flag for each question by index. The first is empty, so no flag may be true
        // for it.
        String[] types = {"", "multiple", "ranking", "STV", "team_election", "descriptive"};
        for (int i = 0; i < 6; i++) {
            JSONObject question = questions.getJSONObject(i);
            for (String flag : new String[] {"multiple", "ranking", "STV", "team_election", "descriptive"}) {
                // Each flag must be true only on its own question and false on the other five.
                assertEquals(question.getString("post_title") + " " + flag, flag.equals(types[i]),
                        question.getBoolean(flag));
            }
        }
        assertEquals("[\"Asha\",\"Ravi\",\"Mona\"]", questions.getJSONObject(3).getString("choices"));
        assertEquals("2", questions.getJSONObject(3).getString("stv_seats"));
        // With one seat, the team election allows one selection.
        assertEquals("1", questions.getJSONObject(4).getString("max_selections"));
        assertEquals("[]", questions.getJSONObject(5).getString("choices"));
        // the second question has one picture per option, the third two: each stored and served back
        JSONArray pictures = questions.getJSONObject(2).getJSONArray("image_text_image_url");
        assertEquals(2, pictures.length());
        for (JSONArray urls : new JSONArray[] {questions.getJSONObject(1).getJSONArray("image_text_url"), pictures}) {
            for (int i = 0; i < urls.length(); i++) {
                assertTrue(Flow.served(urls.getString(i)));
            }
        }
    }

    @Test
    public void aShareholderPollGetsItsPresetAndAsksShareholderQuestions() throws Exception {
        String phone = Backend.newPhoneNumber();
        // Election-type position 1 is the shareholder type whose preset the asserts check.
        CreatePoll create = Flow.openCreatePoll(phone);
        ((EditText) create.findViewById(R.id.edtTilePoll)).setText("AGM 2027");
        ((Spinner) create.findViewById(R.id.spnElectionType)).setSelection(1);
        Flow.idle();
        ((EditText) create.findViewById(R.id.edt_add_checker)).setText("9000000001");
        // The first checker number is typed into the add field and confirmed, and the second goes
        // into the second scrutinizer row's field.
        create.findViewById(R.id.addNumber).performClick();
        Flow.idle();
        ((EditText) ((LinearLayout) ((LinearLayout) create.findViewById(R.id.li_scrutinizer)).getChildAt(1))
                .getChildAt(1)).setText("9000000002");
        create.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        list.findViewById(R.id.fabAddQuestion).performClick();
        AddPollQuestions form = Flow.next(AddPollQuestions.class);
        fill(form, 0, 0, "Adopt the accounts?", null, "For", "Against");
        submit(form, R.id.btnQuestionList);

        JSONObject answer = Flow.questions("91" + phone, Flow.pollId("91" + phone));
        JSONObject poll = answer.getJSONObject("poll_data");
        for (String key : new String[] {"poll_shareholder", "poll_audit_trail", "poll_vote_record"}) {
            assertEquals(key, "yes", poll.getString(key));
        }
        assertEquals("false", poll.getString("poll_public"));
        assertEquals("true", poll.getString("result_after_poll_close"));
        assertEquals("true", poll.getString("poll_additional_roles"));
        SimpleDateFormat ist = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        // The time from post_date to poll_end_time is divided by 86,400,000 ms per day. The
        // division is whole, so 3 days and 5 hours still gives 3.
        assertEquals(3, (ist.parse(poll.getString("poll_end_time")).getTime()
                - ist.parse(poll.getString("post_date")).getTime()) / 86_400_000L);
        // The question saved under a shareholder poll is flagged AGM.
        assertTrue(answer.getJSONArray("data").getJSONObject(0).getBoolean("AGM"));
    }

    @Test
    public void editsAQuestionFromItsRowWithItsPictures() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = Flow.newDraft(phone, "Logo contest");
        Polls.User maker = Polls.user("91" + phone);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writePicture(jpeg);
        String picture = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        // The question is stored through the backend with the same JPEG as both option pictures.
        // Going back makes the list reload it.
        String id = Polls.addQuestion(maker, Flow.pollId(maker.login), "Best logo?", new String[] {"Blue", "Green"},
                "image_text_pic[0]", picture, "image_text_pic[1]", picture);
        Flow.back(list);
        Backend.await(() -> list.hasQuestions);
        devicePictures();
        PollTitleTest.choices(list, 0).findViewById(R.id.img_edit_questions).performClick();
        AddPollQuestions form = Flow.next(AddPollQuestions.class);
        // Each try advances the main looper by 100 ms. The wait ends once the second option row
        // exists and its first picture holds a rounded bitmap.
        Backend.await(() -> { // frames pass, so the pictures are fitted to their laid-out views
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return option(form, 1) != null
                    && ((ImageView) image(form, 1, 0)).getDrawable() instanceof RoundedBitmapDrawable;
        });
        EditText green = (EditText) ((LinearLayout) option(form, 1).getChildAt(1)).getChildAt(0);
        assertEquals("Green", green.getText().toString());
        assertEquals("Best logo?", ((EditText) form.findViewById(R.id.edtContentQuestion)).getText().toString());
        // In edit mode the Add Next button is hidden.
        assertFalse(form.findViewById(R.id.btnAddNext).isShown());
        green.setText("Teal");
        form.findViewById(R.id.btnQuestionList).performClick();
        Backend.await(form::isFinishing);

        JSONObject question = Flow.questions(maker.login, Flow.pollId(maker.login)).getJSONArray("data").getJSONObject(0);
        // The ID is unchanged, so the edit updated the question rather than adding a new one.
        assertEquals(id, question.getString("ID"));
        assertEquals("[\"Blue\",\"Teal\"]", question.getString("choices"));
        assertTrue(Flow.served(question.getJSONArray("image_text_url").getString(1)));
    }

    @Test
    public void theFormsChecksRefuseAQuestionAndAForgottenSessionGoesBackToTheStart() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = Flow.newDraft(phone, "Checks");
        list.findViewById(R.id.fabAddQuestion).performClick();
        AddPollQuestions form = Flow.next(AddPollQuestions.class);
        // Each row holds the type position, the format position, seats or null, the option texts,
        // and the toast that must appear.
        Object[][] refused = {{0, 0, null, new String[] {"Only"}, "Minimum two options required"},
                {0, 0, null, new String[] {"One", " "}, "All fields are compulsory"},
                {0, 1, null, new String[] {"One", "Two"}, "All fields are compulsory"},
                {3, 0, "2", new String[] {"Ann", "Bob"}, "STV options must be greater than number of vacant seats"},
                {4, 0, "3", new String[] {"Ann", "Bob", "Cid"},
                        "Team Election options must be greater than number of vacant seats"}};
        for (Object[] question : refused) {
            fill(form, (Integer) question[0], (Integer) question[1], "Who?", (String) question[2],
                    (String[]) question[3]);
            LinearLayout options = form.findViewById(R.id.linearAddOptions);
            // fill only adds rows, so rows left over from the previous case are removed by tapping
            // each last row's second text-row child.
            while (options.getChildCount() > ((String[]) question[3]).length) {
                ((LinearLayout) option(form, options.getChildCount() - 1).getChildAt(1)).getChildAt(1).performClick();
            }
            // The toast record is reset so that showedToast sees only this case's toast.
            ShadowToast.reset();
            form.findViewById(R.id.btnQuestionList).performClick();
            assertTrue((String) question[4], ShadowToast.showedToast((String) question[4]));
            // After a refusal the button stays enabled, so the next case can press it again.
            assertTrue(form.findViewById(R.id.btnQuestionList).isEnabled());
        }

        fill(form, 0, 0, "Who?", null, "Ann", "Bob");
        // do_logout with the token stored in MyPrefs ends the session that the form still holds.
        Backend.call("action", "do_logout", "username", "91" + phone, "access_token",
                form.getSharedPreferences("MyPrefs", 0).getString("UserToken", ""));
        form.findViewById(R.id.btnQuestionList).performClick();
        // Once the progress dialog has given way, confirming the dialog that follows sends the app
        // back to SplashScreen.
        Backend.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.started(form, SplashScreen.class);
        // Nothing from the logged-out attempt was saved.
        assertEquals(0, Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONArray("data").length());
    }
}
