package com.draveno.globaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.draveno.poll.QuestionPollViewRevised;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExternalPollLauncherTest {

    @Test
    public void acceptingThePollsTermsGoesOnToTheVoteAndDecliningStays() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new ExternalPollLauncher(screen, "no", "Mobile").launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        new ExternalPollLauncher(screen, "no", "Mobile").launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuestionPollViewRevised.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
