/*
 * Tests hand push messages and token refreshes straight to the app's messaging services, as the
 * platform would. They then check what the app stores in shared preferences and posts as
 * notifications. To see what reached the server, they read the backend's log file, because the
 * backend's side is visible only there. A sign-in comes first in each test, so the pushes run with
 * a signed-in session.
 */
package com.draveno.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.MyGcmListenerService;
import com.draveno.righttovote.RegistrationIntentService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.App;
import testsupport.Backend;

/** Push messages as the platform hands them to the app's messaging service (no push service is rebuilt). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class, before any test signs in.
        Backend.ensureRunning();
    }

    /** Every value the stand-in's log shows for the pattern's group. */
    static List<String> logged(String pattern) {
        // The whole log is read again on each call, so a check polled through Backend.await sees
        // lines written since the last call.
        Matcher matcher;
        try {
            matcher = Pattern.compile(pattern).matcher(new String(
                    Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wrapped as unchecked so the method can be used inside the lambdas passed to
            // Backend.await.
            throw new UncheckedIOException(e);
        }
        List<String> found = new ArrayList<>();
        // Returns group 1 of every match, in log order with duplicates kept, so the pattern needs
        // at least one capturing group. For example, "push token for 91X: (\\S+)" against the line
        // "push token for 91X: fcm-91X" yields ["fcm-91X"].
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    static RemoteMessage push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("right2vote@fcm.googleapis.com");
        // Arguments are read as key, value pairs: index 0 is a key and index 1 its value. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return message.build();
    }

    static ShadowNotificationManager notifications() {
        // The shadow of the app's NotificationManager lists every notification posted through it.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aNewPushTokenIsKeptAndSavedOnTheServer() throws Exception {
        // App.signIn takes the ten-digit number and adds "91" itself, so substring(2) hands it the
        // number without the prefix.
        String login = "91" + Backend.newPhoneNumber();
        App.signIn(login.substring(2));
        // The capture ends at whitespace, so it picks up only the token logged for this login.
        String saved = "push token for " + login + ": (\\S+)";

        // A new token must reach the server log and also be kept in the "FCM" preferences under
        // FCMToken.
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("fcm-" + login);
        Backend.await(() -> logged(saved).contains("fcm-" + login));
        assertEquals("fcm-" + login, RuntimeEnvironment.getApplication().getSharedPreferences("FCM", 0)
                .getString("FCMToken", null));

        // Registration sends the kept token again. The login is new, so two logged lines for it
        // means exactly these two saves happened.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        Backend.await(() -> logged(saved).size() == 2);
    }

    @Test
    public void anInvitationPushPostsItsNotificationThatOpensTheMainScreen() throws Exception {
        App.signIn(Backend.newPhoneNumber());
        // An empty token leaves the session as it is, and the user value here is an image URL, so
        // the notification gets a large icon.
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(push("message",
                "You are invited to vote in Budget 2025", "user", MainActivity.avatarUrl, "token", ""));

        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Ballot Hub", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You are invited to vote in Budget 2025", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(posted.getLargeIcon());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aTokenPushReplacesTheSessionAndOthersPostOnlyWhatTheyCarry() throws Exception {
        App.signIn(Backend.newPhoneNumber());
        MyGcmListenerService service = Robolectric.setupService(MyGcmListenerService.class);

        // A non-empty token replaces UserToken in MyPrefs. This push and the next one with none of
        // the keys the app reads post nothing, as the empty list shows.
        service.onMessageReceived(push("message", "", "user", "", "token", "pushed-session"));
        assertEquals("pushed-session", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0)
                .getString("UserToken", null));
        service.onMessageReceived(push("note", "no keys the app reads"));
        assertTrue(notifications().getAllNotifications().isEmpty());

        // A user value that is not an image URL still lets the message post, but without a large
        // icon.
        service.onMessageReceived(push("message", "Poll closes today", "user", "---", "token", ""));
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Poll closes today", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNull(posted.getLargeIcon());
    }
}
