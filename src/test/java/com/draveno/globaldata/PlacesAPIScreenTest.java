/*
 * Under Robolectric, a place typed into the screen's name field and sent with its use button must
 * finish the screen with RESULT_OK and come back unchanged in the result intent's "location"
 * extra.
 */
package com.draveno.globaldata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesAPIScreenTest {

    @Test
    public void aTypedAreaGoesBackAsTheGeoFenceLocation() {
        // setup() runs create, start and resume, so the views exist before they are looked up.
        PlacesAPIScreen screen = Robolectric.buildActivity(PlacesAPIScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtPlaceName)).setText("Pune, Maharashtra");
        screen.findViewById(R.id.btnUsePlace).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Pune, Maharashtra", shadowOf(screen).getResultIntent().getStringExtra("location"));
    }
}
