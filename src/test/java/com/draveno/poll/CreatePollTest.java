package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.draveno.globaldata.PlacesAPIScreen;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Iterator;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class CreatePollTest {

    @ClassRule
    public static final ExternalResource SPINNERS = Flow.deviceSpinners();

    @Test
    public void createsAPollWithItsSettingsAndOpensItsQuestionList() throws Exception {
        String phone = Backend.newPhoneNumber();
        CreatePoll create = Flow.openCreatePoll(phone);
        ((EditText) create.findViewById(R.id.edtTilePoll)).setText("Board election");
        ((EditText) create.findViewById(R.id.edtHashTags)).setText("#board");
        ((Spinner) create.findViewById(R.id.spnCategory)).setSelection(3);
        Flow.idle();
        create.findViewById(R.id.Closed_Group_Poll).performClick();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 3);
        create.findViewById(R.id.btnEndDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.btnEndTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        for (int id : new int[] {R.id.swtAllowMultipleVotes, R.id.swtAllowSkip, R.id.swtNeedVerification,
                R.id.swtNeedVoteConfirmation, R.id.swtAuditTrail, R.id.swtServerConfirmation, R.id.swtSecretBallot,
                R.id.swtComputeResultPollClose, R.id.swtGeoTag, R.id.swtAllowNominations, R.id.swtMakerChecker,
                R.id.swtTermsCond, R.id.swtMultiKeyLock, R.id.swtGeoFencing}) {
            create.findViewById(id).performClick();
        }
        PlacesAPIScreen places = Flow.next(PlacesAPIScreen.class);
        ((EditText) places.findViewById(R.id.edtPlaceName)).setText("Pune");
        places.findViewById(R.id.btnUsePlace).performClick();
        Flow.answer(create, places);
        ((Spinner) create.findViewById(R.id.spnVoteConfirmationMethod)).setSelection(1);
        ((Spinner) create.findViewById(R.id.spnVerificationMethod)).setSelection(0);

        ((EditText) create.findViewById(R.id.edt_add_checker)).setText("9000000001");
        create.findViewById(R.id.addNumber).performClick();
        Flow.idle();
        LinearLayout row = (LinearLayout) ((LinearLayout) create.findViewById(R.id.li_scrutinizer)).getChildAt(1);
        ((EditText) row.getChildAt(1)).setText("9000000002");
        create.findViewById(R.id.txtAddKey).performClick();
        View keys = ShadowDialog.getLatestDialog().findViewById(R.id.edtKeyMobile).getRootView();
        ((EditText) keys.findViewById(R.id.edtEmailId)).setText("keys@example.com");
        keys.findViewById(R.id.btnSave).performClick();

        create.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Backend.await(() -> list.findViewById(R.id.txtRead).isShown());
        assertEquals("Board election", list.getTitle().toString());

        JSONObject poll = Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONObject("poll_data");
        String[][] expected = {{"post_title", "Board election"}, {"poll_tag", "#board"}, {"categories", "Education"},
                {"poll_public", "false"}, {"poll_multiple_votes", "true"}, {"poll_skip", "yes"},
                {"poll_allow_verification", "yes"}, {"poll_vote_record", "yes"}, {"poll_vote_record_method", "SMS"},
                {"poll_audit_trail", "yes"}, {"poll_vote_confirmation", "yes"}, {"poll_secret_ballot", "yes"},
                {"result_after_poll_close", "true"}, {"poll_geotag", "yes"}, {"poll_allow_nominations", "yes"},
                {"poll_geofence", "yes"}, {"poll_geofence_location", "Pune"}, {"poll_additional_roles", "true"},
                {"poll_checkers", "[\"919000000001\"]"}, {"poll_scrutinizers", "[\"919000000002\"]"},
                {"poll_terms_condition", "yes"}, {"terms_heading", "Terms and Conditions"},
                {"poll_result_multikey_lock", "yes"}, {"poll_result_keys", "[\"keys@example.com\"]"},
                {"poll_end_time", Flow.ist(end, 18, 30)}};
        for (String[] setting : expected) {
            assertEquals(setting[0], setting[1], poll.getString(setting[0]));
        }
    }

    @Test
    public void copiesAPublishedPollWithItsRulesAndQuestions() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User maker = Polls.user("91" + phone);
        String old = Polls.create(maker, "Annual meeting", "pollskip", "yes", "pollaudittrail", "yes",
                "pollsecretballot", "yes", "polltags", "#agm", "pollcategories[]", "Business and Finance",
                "pollmultiplevotes", "true", "pollallowverification", "yes", "pollvoterecord", "yes",
                "pollvoterecordmethod", "SMS", "poll_vote_confirm_receipt", "yes", "resultafterpollclose", "true",
                "pollgeotag", "yes", "pollgeofence", "yes", "pollgeofencelocation", "Pune",
                "poll_terms_condition", "yes", "terms_heading", "Rules", "terms_text", "Keep it secret",
                "poll_result_multikey_lock", "yes", "poll_result_keys[0]", "k@example.com",
                "pollresulttorespondent", "0", "pollpublishresult", "false",
                "pollallownominations", "yes", "pollsavevoterimage", "no", "pollvoteconfirmation", "yes");
        Polls.addQuestion(maker, old, "Approve the accounts?", new String[] {"Yes", "No"});
        Polls.publish(maker, old);

        Flow.myPollsOption(main, old, "Copy Poll");
        CreatePoll copy = Flow.next(CreatePoll.class);
        assertEquals("Annual meeting", ((EditText) copy.findViewById(R.id.edtTilePoll)).getText().toString());
        assertFalse(copy.findViewById(R.id.spnElectionType).isEnabled());
        assertTrue(((Switch) copy.findViewById(R.id.swtAllowSkip)).isChecked());
        copy.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Backend.await(() -> list.hasQuestions);

        String copied = Flow.pollId(maker.login);
        JSONObject answer = Flow.questions(maker.login, copied);
        JSONObject before = Flow.questions(maker.login, old).getJSONObject("poll_data");
        // every rule comes over; the copy is a new draft with new dates
        for (Iterator<String> keys = before.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.matches("ID|url|post_status|post_date|poll_end_time")) {
                assertEquals(key, before.getString(key), answer.getJSONObject("poll_data").getString(key));
            }
        }
        assertEquals("draft", answer.getJSONObject("poll_data").getString("post_status"));
        assertEquals("Approve the accounts?", answer.getJSONArray("data").getJSONObject(0).getString("post_title"));
    }
}
