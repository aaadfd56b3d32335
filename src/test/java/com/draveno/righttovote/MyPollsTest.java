/*
 * Robolectric tests of the My Polls tab (page 0 of PollTabsFragment.viewPager) for a signed-in
 * author whose polls are set up on the backend beforehand. checked builds drafts that have a
 * checker and carry them through approval; row, endLabel and icon read one poll's row from
 * MyPollsFragment.myPollsListView. open and started use Lists.started to capture the Intent a tap
 * or menu option starts, after passing over screens started earlier. The tests cover each state's
 * icon and label, where taps and options lead, deleting drafts and live polls (the latter
 * confirmed by an OTP read from the backend log through otp), exporting results and opening the
 * author's profile.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.mygroups.UserGroupView;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.CreatePoll;
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.poll.ValueAddedServices;
import com.draveno.profile.ViewProfile;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MyPollsTest {

    /** A draft with a checker, sent for approval and then, unless approved is null, approved or rejected. */
    static String checked(Polls.User author, Polls.User checker, String title, String approved) throws Exception {
        // Sending for approval needs the checker role set at creation and a question added first,
        // in this order.
        String pollId = Polls.create(author, title, "polladditionalroles", "true", "pollcheckers[0]", checker.login);
        Polls.addQuestion(author, pollId, "Yes or no?", new String[] {"Yes", "No"});
        Backend.call("action", "send_poll_for_approval", "username", author.login, "access_token", author.token,
                "pollid", pollId);
        // approved is the value of the checker's feedback, "yes" or "no"; with null the poll stays
        // sent and unanswered.
        if (approved != null) {
            Backend.call("action", "send_poll_approval_feedback", "username", checker.login, "access_token",
                    checker.token, "pollid", pollId, "approved", approved);
        }
        return pollId;
    }

    static View row(String pollId) throws Exception {
        // The list is read through a supplier, so each call sees the field's current value.
        return Screens.row(() -> MyPollsFragment.myPollsListView, pollId);
    }

    static String endLabel(String pollId) throws Exception {
        return ((TextView) row(pollId).findViewById(R.id.txtMyPollsEndDate)).getText().toString();
    }

    static int icon(String pollId) throws Exception {
        return shadowOf(((ImageView) row(pollId).findViewById(R.id.Poll_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myPollsShowEachPollsState() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        Polls.User author = Polls.user("91" + phone);
        Polls.User checker = Polls.newUser();
        // This poll closes two seconds after it is made; the sleep below waits that long so its
        // row shows it as closed.
        String closed = Lists.closing(author, "Closed poll", new String[] {checker.login});
        String draft = Polls.create(author, "Plain draft");
        String live = Polls.live(author, "Live poll", checker.login);
        // pending has a checker but is never sent, unlike sent, which is sent but not answered.
        String pending = Polls.create(author, "Pending draft", "polladditionalroles", "true", "pollcheckers[0]",
                checker.login);
        String sent = checked(author, checker, "Sent draft", null);
        String approved = checked(author, checker, "Approved draft", "yes");
        String rejected = checked(author, checker, "Rejected draft", "no");
        Thread.sleep(2000);

        PollTabsFragment.viewPager.setCurrentItem(0);
        assertEquals(R.mipmap.golden_pen, icon(draft));
        // A plain draft keeps its end date label laid out but hidden.
        assertEquals(View.INVISIBLE, row(draft).findViewById(R.id.txtMyPollsEndDate).getVisibility());
        assertEquals(R.mipmap.red_tick, icon(live));
        assertEquals(R.mipmap.cross, icon(closed));
        assertEquals("closed poll", endLabel(closed));
        assertEquals("Pending for approval", endLabel(pending));
        assertEquals("Sent for approval", endLabel(sent));
        assertEquals("Approved", endLabel(approved));
        assertEquals("Rejected", endLabel(rejected));
    }

    /** The screen started by a tap on the poll's row (its view), then on the option unless that is null. */
    static Intent open(MainActivity main, String pollId, int view, String option) throws Exception {
        // The Runnable cannot throw checked exceptions, so row lookup failures are rethrown as
        // AssertionError.
        return Lists.started(main, () -> {
            try {
                row(pollId).findViewById(view).performClick();
                if (option != null) {
                    Screens.choose(option);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static String started(MainActivity main, String pollId, int view, String option) throws Exception {
        // Only the started screen's class name is compared.
        return open(main, pollId, view, option).getComponent().getClassName();
    }

    @Test
    public void aRowAndItsOptionsOpenTheirScreens() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User author = Polls.user("91" + phone);
        Polls.User checker = Polls.newUser();
        String draft = Polls.create(author, "Draft to edit");
        String sent = checked(author, checker, "Draft to check", null);
        String approved = checked(author, checker, "Draft to publish", "yes");
        String live = Polls.live(author, "Running poll", checker.login);
        PollTabsFragment.viewPager.setCurrentItem(0);

        // The same tap opens a different screen per draft state: editing for a plain draft, the
        // vote screen for one sent for approval, services for an approved one.
        assertEquals(PollTitle.class.getName(), started(main, draft, R.id.linearGoOnAnotherFrag, null));
        assertEquals(QuestionPollViewRevised.class.getName(), started(main, sent, R.id.linearGoOnAnotherFrag, null));
        assertEquals(ValueAddedServices.class.getName(), started(main, approved, R.id.linearGoOnAnotherFrag, null));
        row(approved).findViewById(R.id.btnContextMenuGroup).performClick();
        // The labels must match exactly, including the space in "Edit ".
        assertEquals("Review, Edit , Publish, Delete", Lists.items());
        Intent review = Lists.started(main, () -> Screens.choose("Review"));
        // Review is told apart from the other options by its "review" extra.
        assertEquals("review", review.getStringExtra("review"));

        row(live).findViewById(R.id.btnContextMenuGroup).performClick();
        assertEquals("Preview, Vote, Results, Download Result, Respondents, Questions List, Extend Time, Share, "
                + "Copy Poll, Delete", Lists.items());
        assertEquals(QuestionPollViewRevised.class.getName(), started(main, live, R.id.btnContextMenuGroup, "Preview"));
        assertEquals(ResultsView.class.getName(), started(main, live, R.id.btnContextMenuGroup, "Results"));
        assertEquals(UserGroupView.class.getName(), started(main, live, R.id.btnContextMenuGroup, "Respondents"));
        assertEquals(PollTitle.class.getName(), started(main, live, R.id.btnContextMenuGroup, "Questions List"));
        assertEquals(CreatePoll.class.getName(), started(main, live, R.id.btnContextMenuGroup, "Copy Poll"));
        Intent share = open(main, live, R.id.btnContextMenuGroup, "Share");
        // Share starts a chooser whose wrapped intent carries the text, which must end with "-" +
        // poll ID + "/".
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("-" + live + "/"));
        row(live).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Vote");
        // The author is not among the poll's voters, so Vote ends in a toast and not a screen.
        Backend.await(() -> "You are not allowed to vote on this poll".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingADraftAndALivePollWithItsOtp() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        Polls.User author = Polls.user("91" + phone);
        String draft = Polls.create(author, "Draft to drop");
        Polls.User invitee = Polls.newUser();
        String live = Polls.live(author, "Live poll to drop", invitee.login);
        // Following the author as well puts the live poll on both of the invitee's lists, so the
        // deletion must be seen to remove it from both.
        PollMenusTest.follow(invitee, author.login);
        assertTrue(listed(invitee, live, "get_user_invited_poll_paged")
                && listed(invitee, live, "get_user_following_poll_paged"));
        PollTabsFragment.viewPager.setCurrentItem(0);

        row(draft).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Delete");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // A draft is deleted after the confirmation alone.
        Backend.await(() -> Screens.position(MyPollsFragment.myPollsListView, draft) < 0);
        Backend.await(() -> "The poll has been deleted.".equals(ShadowToast.getTextOfLatestToast()));

        row(live).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Delete");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // A live poll asks for an OTP; the wait ends once the code for this deletion is logged.
        Backend.await(() -> otp(author, live) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String first = otp(author, live);
        otpDialog.findViewById(R.id.txt_resend_otp).performClick();
        // Resending must log a new code, and the old one is then rejected.
        Backend.await(() -> !first.equals(otp(author, live)));
        ((EditText) otpDialog.findViewById(R.id.uidMobile)).setText(first);
        otpDialog.findViewById(R.id.btnOk).performClick();
        Backend.await(() -> "The OTP is not valid. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) otpDialog.findViewById(R.id.uidMobile)).setText(otp(author, live) + "9");
        Screens.typeDelete(otpDialog, otpDialog.findViewById(R.id.uidMobile));
        otpDialog.findViewById(R.id.btnOk).performClick();
        Backend.await(() -> !otpDialog.isShowing() && Screens.position(MyPollsFragment.myPollsListView, live) < 0);
        // Once deleted, the poll can no longer be fetched.
        assertEquals("error", Backend.call("action", "get_poll_object", "pollid", live).getString("status"));
        assertFalse(listed(invitee, live, "get_user_invited_poll_paged")
                || listed(invitee, live, "get_user_following_poll_paged"));
    }

    /** Whether the first page of the user's list (its action) holds the poll. */
    static boolean listed(Polls.User user, String pollId, String list) throws Exception {
        // Checks only the first page (paged 0, 12 polls) by finding the poll's ID in the raw JSON
        // text.
        return Backend.call("action", list, "username", user.login, "numberofpolls", "12", "paged", "0").toString()
                .contains("\"ID\":\"" + pollId + "\"");
    }

    static String otp(Polls.User author, String pollId) {
        try {
            // Gives the latest code logged for this author and poll, or null if none; the
            // parentheses are escaped so only the digits are captured.
            return Lists.logged("OTP for " + author.login + " \\(delete " + pollId + "\\): (\\d+)");
        } catch (IOException e) {
            // IOException is rethrown unchecked so this can be called inside await lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void exportingTheResultsSavesTheSpreadsheet() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User author = Polls.user("91" + phone);
        String live = Polls.live(author, "Export_me", "919000000003");
        PollTabsFragment.viewPager.setCurrentItem(0);
        // The saved file's name drops the underscore in the title: "Export_me" becomes
        // "Exportme.xls".
        File saved = new File(Environment.getExternalStorageDirectory(), "PollAppResults/Exportme.xls");
        // After the download, the app opens a viewer, the sheet holds the question and its answer
        // cells, and a dialog shows the file's path.
        Intent open = open(main, live, R.id.btnContextMenuGroup, "Download Result");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String sheet = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(sheet.contains("<Data ss:Type=\"String\">Do you agree?</Data></Cell>"
                + "<Cell><Data ss:Type=\"String\">Yes</Data>"));
        assertEquals(saved.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString());
    }

    @Test
    public void theThumbnailOpensTheAuthorsProfile() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        String draft = Polls.create(Polls.user("91" + phone), "Whose poll");
        PollTabsFragment.viewPager.setCurrentItem(0);
        // The thumbnail opens the profile of the poll's author, whose login is left in
        // GlobalData.getAppName().
        assertEquals(ViewProfile.class.getName(), started(main, draft, R.id.Item_Img, null));
        assertEquals("91" + phone, GlobalData.getAppName());
    }
}
