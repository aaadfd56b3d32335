/*
 * Robolectric tests for PollTitle, the screen listing a poll's questions with their choices. The
 * tests cover viewing as maker or as checker, deleting a question or the whole poll, previewing
 * without recording a vote, saving the draft when the profile is needed, and approving. A draft is
 * made through the app, questions are added on the backend, and going back reloads the list, after
 * which tests wait for the expected question count. Results are checked both on screen and through
 * Flow's backend queries.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draveno.profile.UpdateProfile;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PollTitleTest {

    /**
     * A class rule, so the spinner setup wraps all the tests in this class once instead of each
     * one.
     */
    @ClassRule
    public static final ExternalResource SPINNERS = Screens.realSpinners();

    /** A new user's draft with two questions added on the stand-in; the list shown once reloaded. */
    private static PollTitle draftWithTwoQuestions(String phone) throws Exception {
        PollTitle list = Flow.newDraft(phone, "Lunch poll");
        Polls.User maker = Polls.user("91" + phone);
        String pollId = Flow.pollId(maker.login);
        Polls.addQuestion(maker, pollId, "Starter?", new String[] {"Soup", "Salad"});
        Polls.addQuestion(maker, pollId, "Dessert?", new String[] {"Ice cream", "Fruit"});
        Flow.back(list);
        Backend.await(() -> questionCount(list) == 2);
        return list;
    }

    private static int questionCount(PollTitle list) {
        ExpandableListView view = list.findViewById(R.id.drag_list_viewPollTitle);
        // Returns 0 while no adapter is set, so the awaits can poll before the first load without
        // failing.
        return view.getExpandableListAdapter() == null ? 0 : view.getExpandableListAdapter().getGroupCount();
    }

    /** The choices row of a question, opened as a tap on its title opens it. */
    static View choices(PollTitle list, int question) throws Exception {
        ExpandableListView view = list.findViewById(R.id.drag_list_viewPollTitle);
        view.expandGroup(question);
        Flow.idle();
        for (int i = 0; i < view.getChildCount(); i++) {
            long position = view.getExpandableListPosition(view.getFirstVisiblePosition() + i);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && ExpandableListView.getPackedPositionGroup(position) == question) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no choices row for question " + question);
    }

    @Test
    public void listsTheDraftsQuestionsWithTheirChoicesForTheMaker() throws Exception {
        PollTitle list = draftWithTwoQuestions(Backend.newPhoneNumber());
        // A question's choices are shown in one text, joined by newlines. A maker sees the add and
        // publish controls but not the approve box.
        assertEquals("Ice cream\nFruit", ((TextView) choices(list, 1).findViewById(R.id.txt_option)).getText());
        assertTrue(list.findViewById(R.id.fabAddQuestion).isShown());
        assertTrue(list.findViewById(R.id.btnPublish).isShown());
        assertFalse(list.findViewById(R.id.chkApprove).isShown());
    }

    @Test
    public void deletesAQuestionFromItsRow() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = draftWithTwoQuestions(phone);
        choices(list, 0).findViewById(R.id.img_delete_questions).performClick();
        // The row goes at once, but the backend delete finishes later, hence the await. The lambda
        // cannot throw checked exceptions, so any exception is wrapped.
        assertEquals(1, questionCount(list));
        Backend.await(() -> {
            try {
                return Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONArray("data").length() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void aReloadWithNoQuestionsLeftShowsNoneAndNoPublishBar() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = draftWithTwoQuestions(phone);
        Polls.User maker = Polls.user("91" + phone);
        String pollId = Flow.pollId(maker.login);
        JSONArray questions = Flow.questions(maker.login, pollId).getJSONArray("data");
        for (int i = 0; i < questions.length(); i++) {
            Backend.call("action", "delete_poll_question", "username", maker.login, "access_token", maker.token,
                    "pollid", pollId, "questionid", questions.getJSONObject(i).getString("ID"));
        }
        Flow.back(list);
        Backend.await(() -> questionCount(list) == 0);
        assertFalse(list.findViewById(R.id.btnPublish).isShown());
    }

    @Test
    public void previewsThePollAsAVoterWithoutRecordingAVote() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = draftWithTwoQuestions(phone);
        shadowOf(list).clickMenuItem(R.id.action_preview_poll);
        QuestionPollViewRevised voting = Flow.next(QuestionPollViewRevised.class);
        // For each question, the test waits for its text and both options, taps the first option,
        // and moves on with skip. After the last question the screen finishes with the preview
        // toast. The backend still reports the poll as not voted and both counters as "0".
        for (String question : new String[] {"Starter?", "Dessert?"}) {
            TextView shown = voting.findViewById(R.id.txtPollQuestionPV);
            Backend.await(() -> question.contentEquals(shown.getText()));
            RecyclerView options = voting.findViewById(R.id.listPollQOptions);
            Backend.await(() -> options.getChildCount() == 2);
            options.getChildAt(0).findViewById(R.id.ll_container).performClick();
            voting.findViewById(R.id.txtSkipPV).performClick();
        }
        Backend.await(voting::isFinishing);
        assertEquals("This was only a preview.", ShadowToast.getTextOfLatestToast());
        JSONObject poll = Flow.questions("91" + phone, Flow.pollId("91" + phone));
        assertEquals("false", poll.getJSONObject("poll_data").getString("poll_voted"));
        assertEquals("[\"0\",\"0\"]", poll.getJSONArray("data").getJSONObject(0).getString("counters"));
    }

    @Test
    public void deletesThePollFromTheMenu() throws Exception {
        String phone = Backend.newPhoneNumber();
        PollTitle list = Flow.newDraft(phone, "Poll to drop");
        // Confirming the delete finishes the screen. The backend's My Polls reply then has no
        // "data" key for this user.
        shadowOf(list).clickMenuItem(R.id.action_delete_poll);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(list::isFinishing);
        Backend.await(() -> {
            try {
                return !Flow.myPolls("91" + phone).has("data");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A new user's publish opens UpdateProfile with isFrom "PublishPoll". Saving the draft instead
     * finishes the screen, with My Polls at tab 0 selected.
     */
    @Test
    public void savesTheDraftAndAsksForTheProfileBeforeAddingVoters() throws Exception {
        PollTitle list = draftWithTwoQuestions(Backend.newPhoneNumber());
        list.findViewById(R.id.btnPublish).performClick();
        assertEquals("PublishPoll", Screens.started(list, UpdateProfile.class).getStringExtra("isFrom"));
        list.findViewById(R.id.saveDraft).performClick();
        assertTrue(list.isFinishing());
        assertEquals(0, PollTabsFragment.viewPager.getCurrentItem());
    }

    /**
     * The poll belongs to another user and names the signed-in phone as checker, plus a
     * scrutinizer; it is then sent for approval. As checker, PollTitle shows only the approve box:
     * publish, add and edit are hidden. Ticking it returns to MainActivity and the status becomes
     * APPROVED.
     */
    @Test
    public void theCheckerApprovesAPollSentForApproval() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User maker = Polls.newUser();
        String pollId = Polls.create(maker, "Budget 2027", "polladditionalroles", "true", "pollcheckers[0]",
                "91" + phone, "pollscrutinizers[0]", Polls.newUser().login);
        Polls.addQuestion(maker, pollId, "Pass the budget?", new String[] {"Yes", "No"});
        Backend.call("action", "send_poll_for_approval", "username", maker.login, "access_token", maker.token,
                "pollid", pollId);

        MainActivity main = App.signIn(phone);
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_CheckerScrut, 0);
        // The list exists only once the navigation item's view is attached, so it is null-checked
        // before its rows are searched for the poll id.
        Backend.await(() -> main.findViewById(R.id.listCheckerScrutinizerPolls) != null
                && Screens.row(main.findViewById(R.id.listCheckerScrutinizerPolls), R.id.txtID, pollId) != null);
        Screens.row(main.findViewById(R.id.listCheckerScrutinizerPolls), R.id.txtID, pollId)
                .findViewById(R.id.linearGoOnAnotherFrag).performClick();
        PollTitle list = Flow.next(PollTitle.class);
        Backend.await(() -> list.findViewById(R.id.chkApprove).isShown());
        assertFalse(list.findViewById(R.id.btnPublish).isShown());
        assertFalse(list.findViewById(R.id.fabAddQuestion).isShown());
        View choices = choices(list, 0);
        assertEquals("Yes\nNo", ((TextView) choices.findViewById(R.id.txt_option)).getText());
        assertFalse(choices.findViewById(R.id.img_edit_questions).isShown());

        list.findViewById(R.id.chkApprove).performClick();
        Screens.started(list, MainActivity.class);
        assertEquals("APPROVED", Flow.questions(maker.login, pollId).getJSONObject("poll_data")
                .getString("poll_approval_status"));
    }
}
