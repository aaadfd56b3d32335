package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.draveno.profile.UpdateProfile;
import com.right2vote.app.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class PollTitleTest {

    @ClassRule
    public static final ExternalResource SPINNERS = Flow.deviceSpinners();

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
        return view.getExpandableListAdapter() == null ? 0 : view.getExpandableListAdapter().getGroupCount();
    }

    /** The choices row of a question, opened as a tap on its title opens it. */
    private static View choices(PollTitle list, int question) throws Exception {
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
        assertEquals(1, questionCount(list));
        Backend.await(() -> {
            try {
                return Flow.questions("91" + phone, Flow.pollId("91" + phone)).getJSONArray("data").length() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
