/*
 * Checks the drawer's categories screen. It follows and then unfollows a category, checking both
 * the icon and the backend record, and opens a category's polls from its row. category opens the
 * screen through the drawer, waits for rows and returns the one whose title matches.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.PollsWithinChannels;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /** The categories screen opened from the drawer, once its rows show; the row of the named category. */
    static View category(MainActivity main, String name) throws Exception {
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_Channels, 0);
        // More than two child rows shows the list has laid out. Only laid-out children are
        // searched, so the category must be among them.
        Backend.await(() -> main.findViewById(R.id.listChannels) != null
                && ((ListView) main.findViewById(R.id.listChannels)).getChildCount() > 2);
        ListView list = main.findViewById(R.id.listChannels);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtPollTitleChannel)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + name);
    }

    static int icon(View row) {
        // Returns the drawable resource the icon was created from, which tells the follow and
        // unfollow images apart.
        return shadowOf(((ImageView) row.findViewById(R.id.follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followingACategoryFlipsItsIconAndKeepsItThenItsRowOpensItsPolls() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        View politics = category(main, "Politics");
        assertEquals(R.drawable.follow, icon(politics));
        politics.findViewById(R.id.follow).performClick();
        // The icon flips as soon as it is tapped, while the backend record is awaited separately.
        assertEquals(R.drawable.unfollow, icon(category(main, "Politics")));
        Backend.await(() -> Lists.followsCategory("91" + phone, "Politics"));

        View again = category(main, "Politics");
        assertEquals(R.drawable.unfollow, icon(again));
        again.findViewById(R.id.follow).performClick();
        Backend.await(() -> !Lists.followsCategory("91" + phone, "Politics"));
        assertEquals(R.drawable.follow, icon(category(main, "Politics")));

        assertEquals(PollsWithinChannels.class.getName(), Lists.started(main, () -> {
            try {
                category(main, "Sports").findViewById(R.id.linearGoOnAnotherFrag).performClick();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).getComponent().getClassName());
        // After the row opens the category's polls, GlobalData.getAuthToken() is expected to hold
        // the category name.
        assertEquals("Sports", GlobalData.getAuthToken());
    }
}
