/*
 * Runs the GCM flow under Robolectric. Each test starts MainActivity with Play services present
 * and runs the RegistrationIntentService it started. It then feeds /topics/global messages to
 * MyGcmListenerService and reads back the NotificationManager's notifications. The subscription
 * lives in SharedPreferences that GcmPubSub writes and GcmListenerService reads, so after a menu
 * choice the new registration must be run before pushes reflect it.
 */
package com.calmetia.sncmk6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** GCM registration from MainActivity and the push notifications it lets in. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    private MainActivity activity;

    /**
     * Order matters: the package must be installed before MainActivity checks for Play services,
     * or no registration is started and runStartedRegistration fails on a null intent.
     */
    @Before
    public void startAppWithPlayServices() {
        // The support library's singleton outlives Robolectric's per-test Application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivityTest.installPlayServices();
        activity = Robolectric.setupActivity(MainActivity.class);
        runStartedRegistration();
    }

    /**
     * Robolectric only records a started service, so this takes the next recorded start, checks
     * that it targets RegistrationIntentService and runs onHandleIntent synchronously. Idling the
     * main looper then delivers the REGISTRATION_COMPLETE broadcast, which LocalBroadcastManager
     * hands out on the main thread.
     */
    private void runStartedRegistration() {
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message as GCM hands it to the manifest's receiver service. */
    private List<Notification> push(String message, String title, String activityCode) {
        // GcmListenerService strips from before onMessageReceived sees the extras. With a topic
        // sender it passes the message on only while that topic is stored as subscribed.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global")
                .putExtra("message", message)
                .putExtra("title", title)
                .putExtra("activity", activityCode);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        // The list holds every notification posted so far in the test, not just this push's, so
        // size checks also count earlier pushes.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * getCharSequence gives null for a missing extra, so an absent title or text fails the test
     * with a NullPointerException.
     */
    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void registrationSetsFlagAndReachesMainActivitysReceiver() {
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertTrue(ShadowLog.getLogsForTag("onCreate").get(0).msg.startsWith("Token retrieved"));
    }

    @Test
    public void topicPushPostsNotificationWithSoundOpeningNextDraw() throws Exception {
        List<Notification> posted = push("99||Draw done||TC text||SC text", "0||0", "1");

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(activity.getString(R.string.noti_title_0), text(notification, Notification.EXTRA_TITLE));
        assertEquals("Draw done", text(notification, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertNotNull(notification.sound);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ShowNextDrawActivity.class.getName(), opens.getComponent().getClassName());

        // A second notification for the same screen still opens it after the first is tapped.
        Notification second = push("99||Draw done||TC text||SC text", "0||0", "1").get(0);
        // send throws PendingIntent.CanceledException if the intent was cancelled, which the
        // throws clause turns into a test failure.
        notification.contentIntent.send();
        second.contentIntent.send();
    }

    @Test
    public void silentChoiceDropsSoundAndOtherActivityOpensMain() {
        // Item 1 stores notifications on without sound.
        activity.onOptionsItemSelected(MainActivityTest.optionsMenu(activity).getItem(1));

        Notification notification = push("1||2||a##b##c||d##e##f", "0||0", "0").get(0);

        assertEquals("Draw a: the first prize is d", text(notification, Notification.EXTRA_TEXT));
        assertNull(notification.sound);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseLocaleTakesTheSecondValues() {
        // The default locale takes the first entry of each ## list, a and d, as the previous test
        // shows. Under zh-rTW the second entries, b and e, are taken, and the title after its
        // leading 99 yields its second value, T-tc.
        Notification notification = push("1||2||a##b##c||d##e##f", "99||T-en||T-tc||T-sc", "1").get(0);

        assertEquals("Draw b: the first prize is e", text(notification, Notification.EXTRA_TEXT));
        assertEquals("T-tc", text(notification, Notification.EXTRA_TITLE));
    }

    @Test
    public void malformedMessagesPostNothing() {
        // Each push breaks one input: a non-numeric first field, a message with no fourth field,
        // and no activity code.
        assertEquals(0, push("x||0", "0||0", "1").size());
        assertEquals(0, push("1||2||a##b##c", "0||0", "1").size());
        assertEquals(0, push("99||Draw done||TC||SC", "0||0", null).size());
    }

    @Test
    public void disablingUnsubscribesSoTopicPushesStop() {
        // Item 2 stores No, so the registration run unsubscribes from /topics/global and the
        // listener drops the next push. Item 0 then stores Yes and the rerun subscribes again.
        activity.onOptionsItemSelected(MainActivityTest.optionsMenu(activity).getItem(2));
        runStartedRegistration();

        assertEquals(0, push("99||Draw done||TC text||SC text", "0||0", "1").size());

        activity.onOptionsItemSelected(MainActivityTest.optionsMenu(activity).getItem(0));
        runStartedRegistration();
        assertEquals(1, push("99||Draw done||TC text||SC text", "0||0", "1").size());
    }
}
