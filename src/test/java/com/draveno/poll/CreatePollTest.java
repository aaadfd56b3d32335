/*
 * Robolectric tests drive the poll settings screen (CreatePoll) through creating, copying, editing
 * and previewing polls, and through two refusals: an empty title and a session that is no longer
 * valid. Each test works as a freshly signed-in user. It sets up polls with Polls helpers, taps
 * through the screens that Flow chains together, and then reads the poll back with Flow.questions
 * to check what the backend stored. RULES and sameRules let the copy and edit tests prove that
 * every stored setting survives a round trip. The class rule applies to every test in the class.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.draveno.globaldata.PlacesAPIScreen;
import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/**
 * Each test gets a new phone number from Backend.newPhoneNumber, and its login is that number
 * prefixed with "91". Flow.pollId reads the user's newest poll, so only polls made within the same
 * test can be picked up.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePollTest {

    /** A poll's rules as create_poll takes them: most switches on, with their methods, area, terms and key. */
    private static final String[] RULES = {"pollskip", "yes", "pollaudittrail", "yes", "pollsecretballot", "yes",
            "polltags", "#agm", "pollcategories[]", "Business and Finance", "pollmultiplevotes", "true",
            "pollallowverification", "yes", "pollvoterecord", "yes", "pollvoterecordmethod", "SMS",
            "poll_vote_confirm_receipt", "yes", "resultafterpollclose", "true", "pollgeotag", "yes",
            "pollgeofence", "yes", "pollgeofencelocation", "Pune", "poll_terms_condition", "yes",
            "terms_heading", "Rules", "terms_text", "Keep it secret", "poll_result_multikey_lock", "yes",
            "poll_result_keys[0]", "k@example.com", "pollresulttorespondent", "0", "pollpublishresult", "false",
            "pollallownominations", "yes", "pollvoteconfirmation", "yes"};

    /** Asserts that every stored setting but those the pattern names is the same in both polls. */
    private static void sameRules(JSONObject before, JSONObject after, String except) throws Exception {
        // Only the keys of before are visited, so a key that appears only in after goes unchecked.
        // If after lacks one of before's keys, getString throws and the test fails.
        for (Iterator<String> keys = before.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // String.matches must match the whole key. ID, url, post_status, post_date and
            // poll_end_time are always skipped because a copy or a save may change them. The
            // except argument becomes one more alternative. Passing "-" adds nothing, since it
            // matches only a key literally named "-". Passing "post_title|poll_skip" also skips
            // those two keys.
            if (!key.matches("ID|url|post_status|post_date|poll_end_time|" + except)) {
                assertEquals(key, before.getString(key), after.getString(key));
            }
        }
    }

    /**
     * As a ClassRule, this ExternalResource is set up once before the first test of the class and
     * torn down after the last.
     */
    @ClassRule
    public static final ExternalResource SPINNERS = Screens.realSpinners();

    @Test
    public void createsAPollWithItsSettingsAndOpensItsQuestionList() throws Exception {
        // A new number gives a user with no earlier polls, so Flow.pollId below finds the poll
        // made here.
        String phone = Backend.newPhoneNumber();
        CreatePoll create = Flow.openCreatePoll(phone);
        ((EditText) create.findViewById(R.id.edtTilePoll)).setText("Board election");
        ((EditText) create.findViewById(R.id.edtHashTags)).setText("#board");
        ((Spinner) create.findViewById(R.id.spnCategory)).setSelection(3);
        // Runs the main thread's queued work after the spinner selection so it takes effect before
        // the next taps.
        Flow.idle();
        create.findViewById(R.id.Closed_Group_Poll).performClick();
        // The end is three days after now, so the chosen date lies in the future.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 3);
        create.findViewById(R.id.btnEndDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, the same as Calendar.MONTH, so end's fields pass
        // through unchanged.
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.btnEndTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After these taps, every switch's setting reads as on in the expected values below, for
        // example poll_skip "yes" and poll_multiple_votes "true".
        for (int id : new int[] {R.id.swtAllowMultipleVotes, R.id.swtAllowSkip, R.id.swtNeedVerification,
                R.id.swtNeedVoteConfirmation, R.id.swtAuditTrail, R.id.swtServerConfirmation, R.id.swtSecretBallot,
                R.id.swtComputeResultPollClose, R.id.swtGeoTag, R.id.swtAllowNominations, R.id.swtMakerChecker,
                R.id.swtTermsCond, R.id.swtMultiKeyLock, R.id.swtGeoFencing}) {
            create.findViewById(id).performClick();
        }
        // The geofencing tap starts the place screen. Flow.next waits for its intent and builds
        // it.
        PlacesAPIScreen places = Flow.next(PlacesAPIScreen.class);
        ((EditText) places.findViewById(R.id.edtPlaceName)).setText("Pune");
        places.findViewById(R.id.btnUsePlace).performClick();
        // Robolectric does not hand results between screens by itself, so the place screen's
        // result ("Pune") is passed to create here.
        Flow.answer(create, places);
        create.findViewById(R.id.txtTermsCond).performClick();
        // The terms dialog's heading is cleared through Screens.typeDelete before saving. The
        // stored heading is then expected to be "Terms and Condition", not empty.
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        Screens.typeDelete(terms, terms.findViewById(R.id.edtTermsConditionHeading));
        Screens.choose("Save");
        ((Spinner) create.findViewById(R.id.spnVoteConfirmationMethod)).setSelection(1);
        ((Spinner) create.findViewById(R.id.spnVerificationMethod)).setSelection(0);

        ((EditText) create.findViewById(R.id.edt_add_checker)).setText("9000000001");
        // The typed number becomes the checker. The tap also adds a scrutinizer row, which the
        // idle call lets lay out.
        create.findViewById(R.id.addNumber).performClick();
        Flow.idle();
        // Child 1 of li_scrutinizer is the added row, and child 1 of that row is its number field.
        // Both numbers are stored with "91" in front, as poll_checkers and poll_scrutinizers show.
        LinearLayout row = (LinearLayout) ((LinearLayout) create.findViewById(R.id.li_scrutinizer)).getChildAt(1);
        ((EditText) row.getChildAt(1)).setText("9000000002");
        create.findViewById(R.id.txtAddKey).performClick();
        // getRootView widens the search to the whole dialog window, so every field of the key
        // dialog can be found from one known field.
        View keys = ShadowDialog.getLatestDialog().findViewById(R.id.edtKeyMobile).getRootView();
        ((EditText) keys.findViewById(R.id.edtEmailId)).setText("keys@example.com");
        keys.findViewById(R.id.btnSave).performClick();

        create.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        // txtRead being shown is taken as the sign that the new, still empty question list has
        // loaded.
        Backend.await(() -> list.findViewById(R.id.txtRead).isShown());
        assertEquals("Board election", list.getTitle().toString());

        // The poll is read back as its creator, through the same get_poll_questions call the
        // preview uses.
        JSONObject poll = Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONObject("poll_data");
        // Spinner position 3 is expected to store "Education". The closed group tap stores
        // poll_public "false". The end time is compared as the backend keeps it, in Asia/Kolkata
        // time, built by Flow.ist.
        String[][] expected = {{"post_title", "Board election"}, {"poll_tag", "#board"}, {"categories", "Education"},
                {"poll_public", "false"}, {"poll_multiple_votes", "true"}, {"poll_skip", "yes"},
                {"poll_allow_verification", "yes"}, {"poll_vote_record", "yes"}, {"poll_vote_record_method", "SMS"},
                {"poll_audit_trail", "yes"}, {"poll_vote_confirmation", "yes"}, {"poll_secret_ballot", "yes"},
                {"result_after_poll_close", "true"}, {"poll_geotag", "yes"}, {"poll_allow_nominations", "yes"},
                {"poll_geofence", "yes"}, {"poll_geofence_location", "Pune"}, {"poll_additional_roles", "true"},
                {"poll_checkers", "[\"919000000001\"]"}, {"poll_scrutinizers", "[\"919000000002\"]"},
                {"poll_terms_condition", "yes"}, {"terms_heading", "Terms and Condition"},
                {"poll_result_multikey_lock", "yes"}, {"poll_result_keys", "[\"keys@example.com\"]"},
                {"poll_end_time", Flow.ist(end, 18, 30)}};
        // The key is passed as the assertion message, so a failure names the setting that differs.
        for (String[] setting : expected) {
            assertEquals(setting[0], setting[1], poll.getString(setting[0]));
        }
    }

    @Test
    public void storesANewPublicPollPublicAfterAPrivatePollsSettingsWereOpened() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        // This poll's settings are opened and both screens closed before the new poll is made. The
        // new poll must not pick up anything from them.
        Flow.myPollsRow(main, Polls.create(Polls.user("91" + phone), "Private draft"))
                .findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        shadowOf(list).clickMenuItem(R.id.action_poll_setting);
        Flow.next(CreatePoll.class).finish();
        list.finish();

        main.findViewById(R.id.fabMain).performClick();
        CreatePoll create = Flow.next(CreatePoll.class);
        // The public option must be selected again on a fresh Create Poll, and the stored value
        // below must be "true".
        assertTrue(((android.widget.RadioButton) create.findViewById(R.id.Public_poll)).isChecked());
        ((EditText) create.findViewById(R.id.edtTilePoll)).setText("Open poll");
        create.findViewById(R.id.btnAddQuestions).performClick();
        Flow.next(PollTitle.class);
        assertEquals("true", Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONObject("poll_data")
                .getString("poll_public"));
    }

    @Test
    public void copiesAPublishedPollWithItsRulesAndQuestions() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User maker = Polls.user("91" + phone);
        // The source poll has every rule in RULES, one question, and is published before it is
        // copied.
        String old = Polls.create(maker, "Annual meeting", RULES);
        Polls.addQuestion(maker, old, "Approve the accounts?", new String[] {"Yes", "No"});
        Polls.publish(maker, old);

        // the maker has just looked at a draft (loaded for editing) before copying
        Flow.myPollsRow(main, Polls.create(maker, "Draft")).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Flow.next(PollTitle.class).finish();
        Flow.myPollsOption(main, old, "Copy Poll");
        CreatePoll copy = Flow.next(CreatePoll.class);
        assertEquals("Annual meeting", ((EditText) copy.findViewById(R.id.edtTilePoll)).getText().toString());
        // A copy keeps its election type fixed, so the spinner is disabled.
        assertFalse(copy.findViewById(R.id.spnElectionType).isEnabled());
        // The start date button shows today as "dd-MM-yyyy " with a trailing space, not the
        // source's date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy ", Locale.ROOT).format(new Date()),
                ((Button) copy.findViewById(R.id.btnStartDate)).getText().toString());
        assertTrue(((Switch) copy.findViewById(R.id.swtAllowSkip)).isChecked());
        copy.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        // hasQuestions turns true once the copied questions have loaded into the list.
        Backend.await(() -> list.hasQuestions);

        // The copy is now the user's newest poll, so pollId returns it, not old.
        String copied = Flow.pollId(maker.login);
        JSONObject answer = Flow.questions(maker.login, copied);
        JSONObject before = Flow.questions(maker.login, old).getJSONObject("poll_data");
        sameRules(before, answer.getJSONObject("poll_data"), "-"); // every rule comes over, with new dates
        // The copy starts as a draft even though its source was published.
        assertEquals("draft", answer.getJSONObject("poll_data").getString("post_status"));
        assertEquals("Approve the accounts?", answer.getJSONArray("data").getJSONObject(0).getString("post_title"));
    }

    @Test
    public void editsADraftsSettingsFromItsQuestionList() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        String pollId = Polls.create(Polls.user("91" + phone), "Team outing", RULES);
        JSONObject before = Flow.questions("91" + phone, pollId).getJSONObject("poll_data");
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Flow.idle();
        shadowOf(list).clickMenuItem(R.id.action_poll_setting);
        CreatePoll edit = Flow.next(CreatePoll.class);
        // "Update Poll" on the save button shows that the screen opened in edit mode.
        assertEquals("Update Poll", ((Button) edit.findViewById(R.id.btnAddQuestions)).getText().toString());
        // Switching to shareholder is refused while editing. A toast explains this, and the switch
        // stays off.
        edit.findViewById(R.id.swtShareHolder).performClick();
        assertEquals("This operation is not allowed in edit mode", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) edit.findViewById(R.id.swtShareHolder)).isChecked());
        assertTrue(((Switch) edit.findViewById(R.id.swtAuditTrail)).isChecked());

        ((EditText) edit.findViewById(R.id.edtTilePoll)).setText("Team outing in May");
        edit.findViewById(R.id.swtAllowSkip).performClick();
        edit.findViewById(R.id.btnAddQuestions).performClick();
        // The screen closing is the sign that the save has finished.
        Backend.await(edit::isFinishing);
        JSONObject poll = Flow.questions("91" + phone, pollId).getJSONObject("poll_data");
        assertEquals("Team outing in May", poll.getString("post_title"));
        assertEquals("no", poll.getString("poll_skip"));
        // Apart from the title and poll_skip, every setting must stay the same as before the edit.
        sameRules(before, poll, "post_title|poll_skip");
        // poll_end_time is skipped by sameRules, so it is checked here up to the minute. The first
        // 16 characters of "yyyy-MM-dd HH:mm:ss" leave out ":ss".
        assertEquals(before.getString("poll_end_time").substring(0, 16), poll.getString("poll_end_time").substring(0, 16));
        // The edit updated the same poll instead of adding a new one.
        assertEquals(pollId, Flow.pollId("91" + phone));
        // Resuming the list reloads it, which picks up the new title.
        Flow.back(list);
        assertEquals("Team outing in May", list.getTitle().toString());
    }

    @Test
    public void editsAShareholderPollKeepingItsTermsAndKeyLock() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        // The four extra entries make the poll a shareholder election. Saving it unchanged must
        // keep its terms and key lock along with everything else.
        String[] rules = java.util.Arrays.copyOf(RULES, RULES.length + 4);
        System.arraycopy(new String[] {"electiontypes", "SHAREHOLDER", "pollshareholder", "yes"}, 0, rules,
                RULES.length, 4);
        String pollId = Polls.create(Polls.user("91" + phone), "Annual meeting", rules);
        JSONObject before = Flow.questions("91" + phone, pollId).getJSONObject("poll_data");
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Flow.idle();
        shadowOf(list).clickMenuItem(R.id.action_poll_setting);
        CreatePoll edit = Flow.next(CreatePoll.class);
        edit.findViewById(R.id.btnAddQuestions).performClick();
        Backend.await(edit::isFinishing);
        sameRules(before, Flow.questions("91" + phone, pollId).getJSONObject("poll_data"), "-");
    }

    @Test
    public void previewsTheSettingsReadOnlyFromTheVotersPreview() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User maker = Polls.user("91" + phone);
        // Only the terms, key lock, result visibility and skip rules are set. The preview must
        // show each of them read-only.
        String pollId = Polls.create(maker, "Staff survey", "poll_terms_condition", "yes", "terms_heading", "Rules",
                "terms_text", "Keep it secret", "poll_result_multikey_lock", "yes", "poll_result_keys[0]",
                "keys@example.com", "pollresulttorespondent", "0", "pollskip", "yes");
        Polls.addQuestion(maker, pollId, "Happy?", new String[] {"Yes", "No"});
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Backend.await(() -> list.hasQuestions);
        shadowOf(list).clickMenuItem(R.id.action_preview_poll);
        QuestionPollViewRevised voting = Flow.next(QuestionPollViewRevised.class);
        shadowOf(voting).clickMenuItem(R.id.action_preview_setting);
        CreatePoll preview = Flow.next(CreatePoll.class);

        assertEquals("Preview Poll Settings", preview.getSupportActionBar().getTitle().toString());
        // The save button is hidden, so the preview cannot store anything.
        assertFalse(preview.findViewById(R.id.btnAddQuestions).isShown());
        assertEquals("Staff survey", ((EditText) preview.findViewById(R.id.edtTilePoll)).getText().toString());
        // Each of these fields must be disabled in the preview.
        for (int id : new int[] {R.id.edtTilePoll, R.id.edtHashTags, R.id.spnCategory, R.id.swtAllowSkip,
                R.id.swtMultiKeyLock, R.id.swtTermsCond, R.id.swtMakerChecker}) {
            assertFalse(preview.findViewById(id).isEnabled());
        }
        assertTrue(((Switch) preview.findViewById(R.id.swtAllowSkip)).isChecked());
        preview.findViewById(R.id.txtTermsCond).performClick();
        View terms = ShadowDialog.getLatestDialog().findViewById(R.id.edtTermsConditionHeading).getRootView();
        assertEquals("Rules", ((EditText) terms.findViewById(R.id.edtTermsConditionHeading)).getText().toString());
        assertEquals("Keep it secret", ((EditText) terms.findViewById(R.id.edtTermsConditionText)).getText().toString());
        preview.findViewById(R.id.txtAddKey).performClick();
        View keys = ShadowDialog.getLatestDialog().findViewById(R.id.edtKeyMobile).getRootView();
        // The key dialog still shows the stored email, but its save button is disabled.
        assertFalse(keys.findViewById(R.id.btnSave).isEnabled());
        assertEquals("keys@example.com", ((EditText) keys.findViewById(R.id.edtEmailId)).getText().toString());
        voting.onBackPressed(); // leaving the voter's preview ends it
        // The voter preview asks for confirmation before closing, so the positive button is
        // tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(voting::isFinishing);
    }

    @Test
    public void refusesAnEmptyTitleAndSendsAForgottenSessionBackToTheStart() throws Exception {
        String phone = Backend.newPhoneNumber();
        CreatePoll create = Flow.openCreatePoll(phone);
        create.findViewById(R.id.btnAddQuestions).performClick();
        // With an empty title, the field shows an error and nothing is sent.
        assertEquals("Poll title is required to proceed!",
                ((EditText) create.findViewById(R.id.edtTilePoll)).getError().toString());

        ((EditText) create.findViewById(R.id.edtTilePoll)).setText("Late poll");
        // Logging out on the backend invalidates the token the app kept under "UserToken" in
        // "MyPrefs". The next save then uses a token that is no longer valid.
        Backend.call("action", "do_logout", "username", "91" + phone, "access_token",
                create.getSharedPreferences("MyPrefs", 0).getString("UserToken", ""));
        create.findViewById(R.id.btnAddQuestions).performClick();
        // ProgressDialog is an AlertDialog, so the wait lasts until the latest alert dialog is no
        // longer the request's progress dialog.
        Backend.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your session is not valid. Please sign in again.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the message sends the user back to SplashScreen.
        Screens.started(create, SplashScreen.class);
        // Without "data" in the list, the refused save created no poll.
        assertFalse(Flow.myPolls("91" + phone).has("data"));
    }

    @Test
    public void showsTheServersRefusalToUpdateAPollPublishedMeanwhile() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User maker = Polls.user("91" + phone);
        String pollId = Polls.create(maker, "Quick poll");
        Polls.addQuestion(maker, pollId, "Now?", new String[] {"Yes", "No"});
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        shadowOf(list).clickMenuItem(R.id.action_poll_setting);
        CreatePoll edit = Flow.next(CreatePoll.class);
        // The poll is published after its settings screen is open, so the screen still treats it
        // as an editable draft.
        Polls.publish(maker, pollId);
        edit.findViewById(R.id.btnAddQuestions).performClick();
        Backend.await(() -> "A published poll can not be edited.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen stays open instead of finishing.
        assertFalse(edit.isFinishing());
    }
}
