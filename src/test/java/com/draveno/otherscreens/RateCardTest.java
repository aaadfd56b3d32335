/*
 * Signs a fresh number into the main screen, fires the drawer's rate-card item and builds the
 * RateCard screen from the intent that the item started. Once the list has loaded, the test checks
 * that the adapter holds 28 items and that the first row's name and price read as the expected
 * pair.
 */
package com.draveno.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.righttovote.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class RateCardTest {

    @Test
    public void theDrawerShowsEveryItemWithItsPrice() throws Exception {
        MainActivity main = App.signIn(Backend.newPhoneNumber());
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_rate_card, 0);
        // Intents are taken off the started-activity queue one at a time until one targets
        // RateCard, so any other screens started first are skipped.
        Intent opened;
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!RateCard.class.getName().equals(opened.getComponent().getClassName()));
        RateCard rateCard = Robolectric.buildActivity(RateCard.class, opened).setup().get();
        ListView list = rateCard.findViewById(R.id.lv_rate_card);
        // The rows load asynchronously, so the wait needs both an adapter and at least one
        // laid-out child before any row is read.
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(28, list.getAdapter().getCount());
        TextView name = list.getChildAt(0).findViewById(R.id.txt_details);
        TextView price = list.getChildAt(0).findViewById(R.id.txt_rupees);
        assertEquals("Additional question (each beyond 10): 10", name.getText() + ": " + price.getText());
        // Waits until the window has no layout pass pending, so the test ends with the screen
        // settled.
        Backend.await(() -> !rateCard.getWindow().getDecorView().isLayoutRequested());
    }
}
