/*
 * Tests drive the signed-in main screen through its drawer, search box and Back, and check the
 * intents, fragments and dialogs each action produces. Each test gets a fresh main screen from
 * App.signIn. The two helpers work on the same screen: pick taps a drawer item, and started reads
 * what that tap launched. Robolectric queues started intents and hands each out only once, so
 * every check reads just the start caused by the action right before it.
 */
package com.draveno.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.draveno.mygroups.MyGroups;
import com.draveno.otherscreens.ListAuctionMainActivity;
import com.draveno.otherscreens.RateCard;
import com.draveno.poll.CreatePoll;
import com.draveno.profile.ContactUs;
import com.draveno.profile.UpdateProfile;
import com.draveno.righttovote.ChannelsFragment;
import com.draveno.righttovote.CheckerScrutinizerFragment;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.draveno.righttovote.SearchPolls;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import testsupport.App;
import testsupport.Backend;

/** The main screen's drawer, search box and Back, as its user works them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs the menu item's action on the NavigationView with id activityView, as a tap on that
     * drawer item would.
     */
    static void pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu().performIdentifierAction(item, 0);
    }

    static String started(MainActivity main) {
        // Takes the next queued intent off the shadow's queue. It fails with a
        // NullPointerException if the last action started nothing.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDrawerShowsTheUserAndEachItemOpensItsScreen() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        // The header's name line reads "Update Profile" for a new user.
        assertEquals("Update Profile", ((TextView) main.findViewById(R.id.userDisplayName)).getText().toString());
        ImageView avatar = main.findViewById(R.id.user_image);
        // Each poll advances the main looper by 100 ms so posted layout and image work can run,
        // until the header avatar has a drawable.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames pass: the header is laid out
            return avatar.getDrawable() != null;
        });

        // Contact access is granted before any item is picked, so every pick runs with it already
        // allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Each row pairs a drawer item id with the activity class that picking it must start.
        Object[][] screens = {{R.id.nav_item_my_group, MyGroups.class}, {R.id.nav_item_CreatePoll, CreatePoll.class},
                {R.id.nav_item_my_listing, ListAuctionMainActivity.class}, {R.id.nav_item_contact_us, ContactUs.class},
                {R.id.nav_item_rate_card, RateCard.class}};
        for (Object[] screen : screens) {
            pick(main, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), started(main));
        }
        // Terms of service leaves the app: it sends an ACTION_VIEW intent for a web URL instead of
        // naming a component.
        pick(main, R.id.nav_item_terms_of_service);
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://poll-app.example/terms-of-service/", terms.getDataString());

        // Each row holds a drawer item id, the fragment class that must end up in containerView,
        // and the text the static MainActivity.titleView must then show.
        Object[][] fragments = {{R.id.nav_item_CheckerScrut, CheckerScrutinizerFragment.class, "PollPoint"},
                {R.id.nav_item_Channels, ChannelsFragment.class, "Category"},
                {R.id.nav_item_PollsCreated, PollTabsFragment.class, "PollPoint"}};
        for (Object[] fragment : fragments) {
            pick(main, (Integer) fragment[0]);
            // The fragment swap may not be done when pick returns, so the test polls for it before
            // checking the title.
            Backend.await(() -> ((Class<?>) fragment[1]).isInstance(
                    main.getSupportFragmentManager().findFragmentById(R.id.containerView)));
            assertEquals(fragment[2], MainActivity.titleView.getText().toString());
        }

        // A tap on the avatar starts UpdateProfile for a result. It tags the intent with isFrom
        // "slider" and uses profileRequestCode, so the answer comes back to this screen under that
        // code.
        avatar.performClick();
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpdateProfile.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals("slider", profile.intent.getStringExtra("isFrom"));
        assertEquals(MainActivity.profileRequestCode, profile.requestCode);
    }

    @Test
    public void theSearchBoxOpensSearchPollsWithTheQuery() throws Exception {
        MainActivity main = App.signIn(Backend.newPhoneNumber());
        ((SearchView) main.findViewById(R.id.pollSearch)).setQuery("budget", true);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchPolls.class.getName(), search.getComponent().getClassName());
        assertEquals("budget", search.getStringExtra("searchName"));
    }

    @Test
    public void backOnAnotherScreenReturnsHomeAndOnHomeOffersExit() throws Exception {
        MainActivity main = App.signIn(Backend.newPhoneNumber());
        // After Channels is picked, the screen is no longer home. Back there restarts MainActivity
        // and finishes the current one.
        pick(main, R.id.nav_item_Channels);
        main.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());

        // A newly built MainActivity has picked nothing, so it is at home. There Back asks to exit
        // instead of restarting.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(home::isFinishing);
    }
}
