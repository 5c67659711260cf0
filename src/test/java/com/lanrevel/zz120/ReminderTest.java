/*
 * Drives the daily reminder end to end under Robolectric. setUp starts the stub service and stores
 * a signed-in profile with a 7:45 reminder. boot() broadcasts BOOT_COMPLETED and returns the
 * single alarm it arms, and the tests fire that alarm's PendingIntent by hand. Each firing posts
 * the notification and registers with the service in two stages, the unit on one firing and the
 * balance test on the next, which the tests observe through preferences and the stub's account
 * records.
 */
package com.lanrevel.zz120;

import static com.lanrevel.zz120.TestSupport.account;
import static com.lanrevel.zz120.TestSupport.prefs;
import static com.lanrevel.zz120.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 20: MyReceiver, armed at boot, posts the daily reminder and sends registration still missing. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void service() throws Exception {
        TestSupport.startService();
        // The 7:45 stored here is the time at() rebuilds for the expected trigger, and the name,
        // e-mail and hour come back in the account the second firing sends.
        prefs().edit().putBoolean("isTestStarted", true).putString("UserName", "Ann Lee").putString("Email", "ann@mail.example")
                .putString("UserSex", "Male").putString("UserAge", "42")
                .putString("Country", "Germany, Numeric Value: 49").putString("UserDate", "2026-01-02")
                .putInt("RemindMeHour", 7).putInt("RemindMeMinute", 45).commit();
    }

    @Test
    public void alarmArmedAtBootPostsTheReminderAndRegistersUnitThenTest() throws Exception {
        ScheduledAlarm alarm = boot();
        // Both sides are cut to seconds because at() keeps the current milliseconds; the expected
        // day is today whatever the clock says, since nothing stored marks today's reminder as
        // received.
        assertEquals(at(0), alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the PendingIntent directly stands for the alarm going off; idling the main
        // looper lets the receiver finish before notification 0 is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications()).getNotification(0);
        assertEquals("LANREVEL", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Did you take your Balance product today?", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("3000", n.getChannelId());
        assertEquals(VCLoggedIn_Start.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Registration finishes in the background, so the test polls RegisterUnit; after the first
        // firing only the unit exists, hence one registration, no balance test and
        // isTestRegistered still false.
        waitFor(() -> prefs().getBoolean("RegisterUnit", false));
        int id = prefs().getInt("UserId", 0);
        assertEquals(1, account(id).get("registrations"));
        assertEquals(0, account(id).get("balanceTests"));
        assertFalse(prefs().getBoolean("isTestRegistered", false));

        alarm.operation.send(); // the next day's alarm: the unit is known, the test goes now
        // With the stored UserId the second firing registers the test; registrations stays 1 and
        // the id is unchanged, so no second unit is created.
        waitFor(() -> prefs().getBoolean("isTestRegistered", false));
        Map<String, Object> account = account(id);
        assertEquals(1, account.get("balanceTests"));
        assertEquals(1, account.get("registrations"));
        assertEquals("Ann Lee", account.get("name"));
        assertEquals("ann@mail.example", account.get("email"));
        assertEquals(7, account.get("reminderHour"));
        assertEquals(id, prefs().getInt("UserId", 0));
    }

    @Test
    public void bootAfterTodaysReminderArmsTomorrow() {
        // Storing today's day of week as the received day makes boot arm tomorrow's 7:45 instead
        // of today's.
        prefs().edit().putInt("NotificationReceivedDay", Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).commit();
        ScheduledAlarm alarm = boot();
        assertEquals(at(1), alarm.getTriggerAtMs() / 1000);
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** BOOT_COMPLETED as the platform sends it, to the receivers the manifest declares. */
    private ScheduledAlarm boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must result from the manifest receivers handling the broadcast, so an
        // extra alarm armed at boot fails here.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getNextScheduledAlarm();
    }

    /** The stored 7:45 today (plus days), in seconds. */
    private static long at(int days) {
        // Calendar.add rolls over month ends, so at(1) on the last day of a month gives the 1st of
        // the next; MILLISECOND stays as now, which is why callers compare seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 45);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
