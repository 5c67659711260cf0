/*
 * Robolectric tests of the first run: the two intro pages, the install prompt on page one, the
 * profile form's validation and save, and what the launcher does for a user who has already filled
 * in the form. Results are read from the preferences, the shadow alarm and notification managers,
 * the started intents, and the accounts that TestSupport.account reads back from the service.
 * Registration runs off the main thread, so tests poll with waitFor until a preferences flag
 * appears. Cases that depend on the time of day pick their reminder time from the current clock,
 * and the at helper rebuilds the expected trigger time from it.
 */
package com.lanrevel.zz120;

import static com.lanrevel.zz120.TestSupport.account;
import static com.lanrevel.zz120.TestSupport.prefs;
import static com.lanrevel.zz120.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.NotLoggedInActivity.PageOne.VCNotLoggedIn_1;
import com.lanrevel.zz120.NotLoggedInActivity.PageTwo.VCNotLoggedIn_2;
import com.lanrevel.zz120.NotLoggedInActivity.VCNotLoggedIn_Start;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: the intro pages, the profile form and the returning user at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void service() throws Exception {
        TestSupport.startService();
    }

    @Test
    public void introPromptYesOpensStoreAndStartLeadsThroughPageTwoToTheForm() {
        Activity one = Robolectric.buildActivity(VCNotLoggedIn_1.class).setup().get();
        // The prompt shows while page one is created; Yes stores true under user_install_choice in
        // its own preferences file and opens the store page.
        click(prompt(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(fitPrefs().getBoolean("user_install_choice", false));
        Intent store = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness",
                store.getDataString());

        one.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(VCNotLoggedIn_2.class.getName(), next.getComponent().getClassName());
        assertTrue(one.isFinishing());

        // Page two is built from the very intent page one started, so the chain is followed as the
        // app runs it.
        Activity two = Robolectric.buildActivity(VCNotLoggedIn_2.class, next).setup().get();
        two.findViewById(R.id.btnStart).performClick();
        assertEquals(VCNotLoggedIn_Start.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());
    }

    @Test
    public void promptNoIsRememberedAndAnInstalledFitAppHidesThePrompt() {
        Robolectric.buildActivity(VCNotLoggedIn_1.class).setup();
        click(prompt(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(fitPrefs().contains("user_install_choice"));
        assertFalse(fitPrefs().getBoolean("user_install_choice", true));

        // Dialogs shown so far are counted; a second prompt would raise the count.
        int shown = ShadowDialog.getShownDialogs().size();
        // With the app installed, a new page one must show no further dialog.
        TestSupport.installFitApp();
        Robolectric.buildActivity(VCNotLoggedIn_1.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void profileFormSavesRegistersArmsTheReminderTodayAndOpensVideos() throws Exception {
        // A reminder time still ahead today means the alarm is expected today and no early
        // reminder fires.
        int[] time = aheadToday();
        int hour = time[0], minute = time[1];
        VCNotLoggedIn_Start form = form();
        // Spinner positions follow fill's rule: sex 1 is Male and age item 42 is 42. Country item
        // 13 is saved as "Germany, Numeric Value: 49" and sent as 49.
        fill(form, hour, minute, 1, 42, 13, "Anna Łęcka", "ann@mail.example");
        form.findViewById(R.id.dateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 0 is January and the saved text shows 01.
        picker.updateDate(2026, 0, 2);
        click(picker, DatePickerDialog.BUTTON_POSITIVE);
        confirm(form);

        assertEquals("Anna Łęcka", prefs().getString("UserName", null));
        assertEquals("ann@mail.example", prefs().getString("Email", null));
        assertEquals("Male", prefs().getString("UserSex", null));
        assertEquals("42", prefs().getString("UserAge", null));
        assertEquals("Germany, Numeric Value: 49", prefs().getString("Country", null));
        assertEquals("2026-01-02", prefs().getString("UserDate", null));
        assertEquals(hour, prefs().getInt("RemindMeHour", -1));
        assertEquals(minute, prefs().getInt("RemindMeMinute", -1));
        assertTrue(prefs().getBoolean("isTestStarted", false));

        // Trigger times are compared in whole seconds, because at() keeps the milliseconds of its
        // own clock reading.
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(at(hour, minute, 0) / 1000, alarm.getTriggerAtMs() / 1000);
        // The alarm repeats once a day, and its pending intent targets MyReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Intent videos = shadowOf(form).getNextStartedActivity();
        assertEquals(VCLoggedIn_Videos.class.getName(), videos.getComponent().getClassName());
        // The time is still ahead, so nothing fires now: the extra is false and, below, no
        // notification is posted.
        assertFalse(videos.getBooleanExtra("ShowMessageNotification", true));
        assertTrue(form.isFinishing());
        assertEquals(0, notifications().getAllNotifications().size());

        // Registration is sent in the background; waitFor polls until isTestRegistered is set by
        // the reply.
        waitFor(() -> prefs().getBoolean("isTestRegistered", false));
        // The account is looked up by the UserId that the reply stored.
        Map<String, Object> account = account(prefs().getInt("UserId", 0));
        assertEquals("Anna Łęcka", account.get("name")); // sent as UTF-8, as the request says
        assertEquals("ann@mail.example", account.get("email"));
        assertEquals("49", account.get("country"));
        assertEquals("42", account.get("age"));
        assertEquals("2026-01-02", account.get("startDate"));
        // Sex is sent as a number: Male is 1.
        assertEquals(1, account.get("sex"));
        assertEquals(hour, account.get("reminderHour"));
        assertEquals(minute, account.get("reminderMinute"));
        // One balance-test registration was recorded for this account.
        assertEquals(1, account.get("balanceTests"));
    }

    @Test
    public void validationStopsAtTheFirstFailingFieldInOrder() {
        VCNotLoggedIn_Start form = form();
        EditText name = form.findViewById(R.id.nameText), email = form.findViewById(R.id.emailText),
                date = form.findViewById(R.id.dateText);
        // The date field is emptied so that the last check fails too; the spinners come first and
        // are checked top to bottom.
        date.setText("");
        confirm(form);
        assertEquals("Choose Hour!", ShadowToast.getTextOfLatestToast());
        // Each fix moves the failure on to the next field: hour, minute, sex, age and country,
        // then name, e-mail and date.
        spinner(form, R.id.spinner_hour).setSelection(10);
        confirm(form);
        assertEquals("Choose Minute!", ShadowToast.getTextOfLatestToast());
        spinner(form, R.id.spinner_min).setSelection(1);
        confirm(form);
        assertEquals("choose gender!", ShadowToast.getTextOfLatestToast());
        spinner(form, R.id.spinner_sex).setSelection(2);
        confirm(form);
        assertEquals("Select age!", ShadowToast.getTextOfLatestToast());
        spinner(form, R.id.spinner_age).setSelection(30);
        confirm(form);
        assertEquals("Select a country!", ShadowToast.getTextOfLatestToast());
        spinner(form, R.id.spinner_country).setSelection(1);
        // Text fields report through setError rather than toasts, so this count must not grow from
        // here on.
        int toasts = ShadowToast.shownToastCount();
        confirm(form);
        assertEquals("You should input a valida name!", String.valueOf(name.getError()));
        // Only the first failing field gets an error, so e-mail has none yet.
        assertNull(email.getError());
        name.setText("Bo");
        // An address whose domain has no dot fails the e-mail check; the same address with
        // .example passes below.
        email.setText("bo@mail");
        confirm(form);
        assertEquals("Invalid email format!The format should be like 'name@example.com'", String.valueOf(email.getError()));
        assertNull(date.getError());
        email.setText("bo@mail.example");
        confirm(form);
        assertEquals("Invalid date format!", String.valueOf(date.getError()));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A failed form leaves no trace: no started flag, no next screen and no alarm.
        assertFalse(prefs().getBoolean("isTestStarted", false));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aPassedReminderTimeStartsTomorrowAndFiresTheReminderOnce() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // hour:00 is never ahead
        VCNotLoggedIn_Start form = form();
        // Minute 0 of the current hour has already passed, so the alarm starts tomorrow (days 1 in
        // at) and the reminder fires once right away.
        fill(form, hour, 0, 2, 42, 1, "Ann Lee", "ann@mail.example");
        confirm(form);
        // Idling the main looper lets the posted reminder run before the notification count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(at(hour, 0, 1) / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(1, notifications().getAllNotifications().size());
        assertTrue(prefs().getBoolean("ShowMessageNotification", false));
        assertTrue(shadowOf(form).getNextStartedActivity().getBooleanExtra("ShowMessageNotification", false));
        waitFor(() -> prefs().getBoolean("isTestRegistered", false));
        TestSupport.settle(500); // a RegisterUnit the early reminder may have sent
    }

    @Test
    public void returningUserGoesHomeRegistersUnitThenTestAndRearmsTheReminder() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Seeds a filled-in profile with no UserId and the question already answered, so only the
        // registrations are left to do.
        prefs().edit().putBoolean("isTestStarted", true).putString("UserName", "Ann Lee").putString("Email", "ann@mail.example")
                .putString("UserSex", "Female").putString("UserAge", "42")
                .putString("Country", "Germany, Numeric Value: 49").putString("UserDate", "2026-01-02")
                .putInt("RemindMeHour", hour).putInt("RemindMeMinute", 0)
                .putBoolean("HasAnsweredNotification", true).commit();

        // The launcher goes straight to Home and registers a unit first; the balance test follows
        // on a later launch.
        Activity page = launch();
        assertEquals(VCLoggedIn_Start.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> prefs().getBoolean("RegisterUnit", false));
        int id = prefs().getInt("UserId", 0);
        // registrations 1 and balanceTests 0: only the unit call has run so far, and
        // isTestRegistered is still false.
        assertEquals(1, account(id).get("registrations"));
        assertEquals(0, account(id).get("balanceTests"));
        assertFalse(prefs().getBoolean("isTestRegistered", false));
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // No alarm yet and no reminder today: it starts today, although hour:00 has passed.
        assertEquals(at(hour, 0, 0) / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The second launch sends the balance test with the stored profile, under the same UserId.
        launch();
        waitFor(() -> prefs().getBoolean("isTestRegistered", false));
        assertEquals(id, prefs().getInt("UserId", 0));
        Map<String, Object> account = account(id);
        assertEquals(1, account.get("balanceTests"));
        assertEquals("Ann Lee", account.get("name"));
        assertEquals("ann@mail.example", account.get("email"));
        assertEquals("49", ((String) account.get("country")).trim()); // the retry sends " 49"
        // Female is sent as 2.
        assertEquals(2, account.get("sex"));
        assertEquals(hour, account.get("reminderHour"));

        page = launch(); // all registered: straight to Home
        assertEquals(VCLoggedIn_Start.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    private static Activity launch() {
        return Robolectric.buildActivity(VCNotLoggedIn_1.class).setup().get();
    }

    private static VCNotLoggedIn_Start form() {
        return Robolectric.buildActivity(VCNotLoggedIn_Start.class).setup().get();
    }

    /** Positions: hour h is item h+1, minute m item m/5+1, sex 1 Male 2 Female, age a item a. */
    private static void fill(Activity form, int hour, int minute, int sex, int age, int country,
            String name, String email) {
        // Item 0 of each time spinner sits before hour 0 and minute 0, hence the +1; minutes come
        // in steps of five, so minute 30 is item 7.
        spinner(form, R.id.spinner_hour).setSelection(hour + 1);
        spinner(form, R.id.spinner_min).setSelection(minute / 5 + 1);
        spinner(form, R.id.spinner_sex).setSelection(sex);
        spinner(form, R.id.spinner_age).setSelection(age);
        spinner(form, R.id.spinner_country).setSelection(country);
        ((EditText) form.findViewById(R.id.nameText)).setText(name);
        ((EditText) form.findViewById(R.id.emailText)).setText(email);
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void confirm(Activity form) {
        form.findViewById(R.id.confirmBtn).performClick();
    }

    /** A reminder time ahead today that the form offers: the next hour at :30, or 23:55 (waits out 23:55 to 24:00). */
    private static int[] aheadToday() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // From 23:55 until midnight no offered time is ahead today, so the loop sleeps once a
        // second until the day rolls over.
        while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 55) {
            Thread.sleep(1000);
            now = Calendar.getInstance();
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // For example, at 14:10 it returns 15:30; at 23:20 it returns 23:55.
        return hour < 23 ? new int[] {hour + 1, 30} : new int[] {23, 55};
    }

    /** Today (plus days) at hour:minute:00, set the way the app's Calendar code sets it. */
    private static long at(int hour, int minute, int days) {
        Calendar c = Calendar.getInstance();
        // The day is added before the fields are set; milliseconds stay as read from the clock,
        // which is why callers compare seconds.
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private static AlertDialog prompt() {
        // The latest dialog must be showing and titled as the install prompt; otherwise the test
        // fails here.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install Google fit app", String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) { // a DatePickerDialog is one too
        dialog.getButton(which).performClick();
        // Idling runs what the click posted to the main looper, such as the button's listener,
        // before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences fitPrefs() {
        // The install choice lives in this separate preferences file, which Home also uses for its
        // step list.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GoogleSteps_preferences", Context.MODE_PRIVATE);
    }

    private static ShadowAlarmManager alarms() {
        // The shadow records alarms set through the app's AlarmManager, so getNextScheduledAlarm
        // returns the reminder.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
