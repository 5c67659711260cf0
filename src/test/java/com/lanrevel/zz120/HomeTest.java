/*
 * Robolectric tests of the logged-in Home screen. They cover the level, milestone hearts and
 * progress bar drawn from the stored health points, and the heart's beat with its animation, sound
 * and vibration. They also cover the daily question and what each answer sends, the version check
 * with its store links, and today's steps with the week before sent on. Each test builds Home
 * through the home helper, which clears the dialog log first, so dialog() finds only that Home's
 * dialogs. Accounts are created through the app's own ServerOperation call and read back with
 * TestSupport.account. Started screens are drained and sorted by startedScreens.
 */
package com.lanrevel.zz120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.helpers.ServerOperation;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Home (VCLoggedIn_Start): level and heart, daily question, version check, steps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * dialog() matches these texts against a dialog's title and message.
     */
    private static final String QUESTION = "Did you take your Balance product today?";
    private static final String UPDATE = "There is a newer version available.";

    @Before
    public void setUp() throws Exception {
        TestSupport.startService();
    }

    // ---- job 5: level, milestones, progress; the heart beats ----

    @Test
    public void homeShowsTheLevelAndTheHeartBeats() throws Exception {
        // At 65 points the level is freshman SILVER, with 55 left to the next level at 120 and the
        // second milestone reached.
        TestSupport.prefs().edit().putInt("noOfHP", 65).putInt("NumberOfDays", 65).apply();
        ActivityController<VCLoggedIn_Start> controller = Robolectric.buildActivity(VCLoggedIn_Start.class).setup();
        VCLoggedIn_Start home = controller.get();
        // Idling lets the work Home posted finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertLevel(home, "freshman SILVER", "#e7e7ec", "65", "55", "2nd MileStone Reached", 2, R.drawable.heart_silver);
        ProgressBar bar = home.findViewById(R.id.progressBar1);
        TestSupport.waitFor(() -> bar.getProgress() == 55); // 65 of 120 is 54 %: counts to 55

        AssetFileDescriptor asset = home.getAssets().openFd("heartbeat.wav");
        // Each openFd gives a new FileDescriptor: the asset is known by its offset in the APK.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        // The same asset is played through two routes: by file descriptor from openFd, and by the
        // raw resource address below.
        DataSource wav = DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        DataSource raw = DataSource.toDataSource("android.resource://com.lanrevel.zz120/" + R.raw.heartbeat);
        // Each source gets a duration of 1000 ms and no preparation delay; ShadowMediaPlayer
        // refuses a data source with no registered info.
        ShadowMediaPlayer.addMediaInfo(wav, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(raw, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player Home creates, in the order of creation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImageView heart = home.findViewById(R.id.silverHeartCenter);
        heart.performClick();

        AnimationSet pulse = (AnimationSet) heart.getAnimation();
        // The pulse is four animations whose durations add up to a 4000 ms hint.
        assertEquals(4, pulse.getAnimations().size());
        assertEquals(4000, pulse.computeDurationHint());
        // One click creates two players: the raw one is only prepared, the asset one is started.
        assertEquals(2, players.size());
        assertEquals(raw, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        assertEquals(wav, players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern: start at once, then three 1000 ms buzzes with pauses of 300 and 200 ms; a
        // repeat of -1 plays it only once.
        assertTrue(Arrays.equals(new long[] {0, 1000, 300, 1000, 200, 1000}, shadowOf(vibrator).getPattern()));
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the beat's sound plays out
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        heart.performClick(); // the next beat lets the last one's players go, as closing Home does
        // The first beat's raw player ends only when the next beat starts.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        controller.destroy();
        // players.get(2) is the second beat's raw player, released when Home is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    @Test
    public void levelBandsAndMilestonesFollowTheHealthPoints() throws Exception {
        Object[][] rows = { // noOfHP, NumberOfDays, level, colour, to next, milestone text, lit hearts, heart
            {0, 30, "freshman SILVER", "#e7e7ec", "90", "1st MileStone Reached", 1, R.drawable.heart_silver},
            {29, 0, "freshman SILVER", "#e7e7ec", "91", "", 0, R.drawable.heart_silver},
            {119, 0, "freshman SILVER", "#e7e7ec", "1", "3rd MileStone Reached", 3, R.drawable.heart_silver},
            {120, 0, "premium YELLOW", "#f39c12", "240", "", 0, R.drawable.heart_yellow},
            {180, 0, "premium YELLOW", "#f39c12", "180", "1st MileStone Reached", 1, R.drawable.heart_yellow},
            {359, 0, "premium YELLOW", "#f39c12", "1", "3rd MileStone Reached", 3, R.drawable.heart_yellow},
            {360, 0, "progressive BLUE", "#2980b9", "360", "", 0, R.drawable.heart_blue},
            {540, 0, "progressive BLUE", "#2980b9", "180", "2nd MileStone Reached", 2, R.drawable.heart_blue},
            {720, 0, "advanced COBALT", "#5a8973", "1080", "", 0, R.drawable.heart_cobalt},
            {1799, 0, "advanced COBALT", "#5a8973", "1", "3rd MileStone Reached", 3, R.drawable.heart_cobalt},
            {1800, 0, "master PURPLE", "#8e44ad", "200", "", 0, R.drawable.heart_purple},
            {1950, 0, "master PURPLE", "#8e44ad", "50", "3rd MileStone Reached", 3, R.drawable.heart_purple},
        };
        // Level edges sit at 120, 360, 720 and 1800 points, and the last band tops out at 2000.
        // "To next" is the band's top minus the points, so 180 in YELLOW leaves 360 - 180 = 180.
        // Lit hearts count the quarters of the band passed: 180 is one quarter of 120 to 360, so
        // one heart.
        for (Object[] r : rows) {
            TestSupport.prefs().edit().putInt("noOfHP", (Integer) r[0]).putInt("NumberOfDays", (Integer) r[1]).apply();
            VCLoggedIn_Start home = home(new Intent());
            // With noOfHP at 0, Home shows NumberOfDays instead: the first row shows 30, with 120
            // - 30 = 90 to go.
            String points = String.valueOf((Integer) r[0] == 0 ? r[1] : r[0]);
            assertLevel(home, (String) r[2], (String) r[3], points, (String) r[4], (String) r[5], (Integer) r[6], (Integer) r[7]);
        }
    }

    // ---- job 6: the daily question ----

    @Test
    public void yesCountsTheDayAndTheReplyReloadsHomeWithThe120DayOffer() throws Exception {
        // The account and the local points both start at 119, so one Yes reaches day 120 and 120
        // points.
        register(119);
        TestSupport.prefs().edit().putInt("noOfHP", 119).apply();
        VCLoggedIn_Start home = home(new Intent());

        click(dialog(QUESTION), AlertDialog.BUTTON_POSITIVE);
        // Yes ends in a reload that finishes this Home, so waiting for that waits for the reply.
        TestSupport.waitFor(home::isFinishing);

        Map<String, Object> account = TestSupport.account(1);
        assertEquals(120, account.get("days"));
        assertEquals(120, account.get("healthPoints"));
        SharedPreferences prefs = TestSupport.prefs();
        assertEquals(120, prefs.getInt("NumberOfDays", 0));
        assertEquals(120, prefs.getInt("noOfHP", 0));
        assertTrue(prefs.getBoolean("HasAnsweredNotification", false));
        // The answer day is stored as a weekday number, the same value today() reads.
        assertEquals(today(), prefs.getInt("NotificationReceivedDay", -1));
        // Reaching day 120 opens the offer, and Home reloads; the list is sorted, so order is by
        // name.
        assertEquals(Arrays.asList("VCLoggedIn_Offer", "VCLoggedIn_Start"), startedScreens());
        assertNull("the service publishes Home's own version", dialog(UPDATE));
    }

    @Test
    public void theOfferOpensOnlyOnce() throws Exception {
        register(130);
        // With the offer already received, day 131 only reloads Home.
        TestSupport.prefs().edit().putBoolean("HasReceived120DaysOffer", true).apply();
        VCLoggedIn_Start home = home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(home::isFinishing);
        assertEquals(131, TestSupport.account(1).get("days"));
        assertEquals(Arrays.asList("VCLoggedIn_Start"), startedScreens());
    }

    @Test
    public void noCountsNothingAndSnoozeOpensTheSnoozeScreen() throws Exception {
        register(10);
        home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_NEGATIVE);
        // No changes neither the day count nor the answered flag.
        assertEquals(10, TestSupport.prefs().getInt("NumberOfDays", 0));
        assertFalse(TestSupport.prefs().getBoolean("HasAnsweredNotification", true));
        // register stored an eight-digit CustomerId, which brings up the change-ID dialog after
        // the answer.
        assertNotNull("ID of 8 digits", dialog("Change Your CustomerID"));

        home(new Intent());
        // Snooze is the neutral button.
        click(dialog(QUESTION), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("VCLoggedIn_SnoozeReminder"), startedScreens());
        assertEquals(10, TestSupport.account(1).get("days"));
        assertEquals(1, TestSupport.account(1).get("balanceTests")); // the data check sent nothing
        // No unit registration was sent, since register had already produced a UserId.
        assertEquals(0, TestSupport.account(1).get("registrations"));
    }

    @Test
    public void theQuestionIsAskedWhileTodayIsUnanswered() throws Exception {
        SharedPreferences prefs = TestSupport.prefs();
        // today() % 7 + 1 is always a different weekday within 1 to 7: Saturday, 7, gives 1.
        prefs.edit().putBoolean("HasAnsweredNotification", true).putInt("NotificationReceivedDay", today() % 7 + 1)
                .putString("CustomerId", "123456789").apply();
        home(new Intent());
        assertNotNull("answered on another weekday", dialog(QUESTION));

        // The SnoozeActivity extra skips the question even on an unanswered day.
        home(new Intent().putExtra("SnoozeActivity", true));
        assertNull("opened from snooze", dialog(QUESTION));

        prefs.edit().putBoolean("HasAnsweredNotification", true).putInt("NotificationReceivedDay", today()).apply();
        home(new Intent());
        assertNull("answered today", dialog(QUESTION));
        assertNull("a 9-digit ID", dialog("Change Your CustomerID"));

        // An eight-digit ID brings up the change dialog even when the question is not asked; its
        // positive button opens Settings and finishes Home.
        prefs.edit().putString("CustomerId", "12345678").apply();
        VCLoggedIn_Start home = home(new Intent());
        assertNull(dialog(QUESTION));
        click(dialog("Change Your CustomerID"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList("VCLoggedIn_Settings"), startedScreens());
    }

    @Test
    public void theDataCheckSendsMissingRegistrationsAndAnonymousUsersToEditDetails() throws Exception {
        SharedPreferences prefs = TestSupport.prefs();
        prefs.edit().putString("CustomerId", "123456789").putString("UserName", "Ann Lee").apply();
        home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_NEGATIVE); // no user: RegisterUnit
        // UserId 1 shows that the unit registration reached the service and carried the stored
        // CustomerId.
        TestSupport.waitFor(() -> prefs.getInt("UserId", 0) == 1);
        assertEquals(1, TestSupport.account(1).get("registrations"));
        assertEquals("123456789", TestSupport.account(1).get("customerId"));

        home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_NEGATIVE); // test not registered: UpdateBalanceTest
        // The second No finds a UserId but no registered test, so the balance test is sent with
        // the stored name.
        TestSupport.waitFor(() -> prefs.getBoolean("isTestRegistered", false));
        assertEquals(1, TestSupport.account(1).get("balanceTests"));
        assertEquals("Ann Lee", TestSupport.account(1).get("name"));
        // Neither answer started a screen: with IDs present, the data check only sends.
        assertTrue(startedScreens().isEmpty());

        prefs.edit().putString("CustomerId", "").apply(); // anonymous: no IDs, default e-mail
        VCLoggedIn_Start home = home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList("VCLoggedIn_Edit_Details"), startedScreens());
    }

    // ---- job 7: version check ----

    @Test
    public void aNewerPublishedVersionOffersTheUpdate() throws Exception {
        // The version the service publishes is set through a system property before Home starts
        // its check.
        System.setProperty("stubservice.version", "android.2.6.0");
        home(new Intent());
        // The check answers in the background, so the update dialog is polled for.
        TestSupport.waitFor(() -> dialog(UPDATE) != null);
        click(dialog(UPDATE), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Robolectric does not check intent targets by default, so the market link is started as
        // it is.
        assertEquals("market://details?id=com.lanrevel.zz120", store.getDataString());
    }

    @Test
    public void remindLaterSkipsTheCheckForTheRestOfTheWeekday() throws Exception {
        System.setProperty("stubservice.version", "android.2.6.0");
        home(new Intent());
        TestSupport.waitFor(() -> dialog(UPDATE) != null);
        click(dialog(UPDATE), AlertDialog.BUTTON_NEGATIVE);
        // Remind later stores today's weekday, and the check is skipped while that weekday lasts.
        assertEquals(today(), TestSupport.prefs().getInt("UpdateNotificationReceivedDay", -1));

        register(5);
        VCLoggedIn_Start home = home(new Intent());
        click(dialog(QUESTION), AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(home::isFinishing); // tasks run in order: a check would have answered first
        assertNull(dialog(UPDATE));

        // Another weekday checks again; Install falls back to the web store without a market app.
        TestSupport.prefs().edit().putInt("UpdateNotificationReceivedDay", today() % 7 + 1).apply();
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // link fails and Install falls back to the web link registered next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanrevel.zz120"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        startedScreens(); // forgets the reload
        home(new Intent());
        TestSupport.waitFor(() -> dialog(UPDATE) != null);
        click(dialog(UPDATE), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    // ---- job 8: steps ----

    @Test
    public void homeShowsTodaysStepsAndSendsTheWeekBeforeToday() throws Exception {
        TestSupport.installFitApp();
        int[][] samples = {{0, 321}, {-1, 2500}, {-7, 700}, {-8, 9999}}; // day offset, steps
        for (int[] s : samples) {
            // Past samples sit at noon of their day, well inside it; today's sits at midnight.
            long at = day(s[0]).getTimeInMillis() + (s[0] == 0 ? 0 : 12 * 3600_000L);
            Fitness.HistoryApi.recordSteps(RuntimeEnvironment.getApplication(), at, at, s[1]);
        }
        register(10);
        VCLoggedIn_Start home = home(new Intent());
        TextView today = home.findViewById(R.id.todayStepText);
        TestSupport.waitFor(() -> "321".equals(today.getText().toString()));
        assertNull(dialog("Install Google fit app"));

        SharedPreferences steps = home.getSharedPreferences("GoogleSteps_preferences", 0);
        // Only days -7 and -1 form the week: today's 321 is shown but not sent, and day -8 falls
        // outside.
        String week = date(-7) + "=700 " + date(-1) + "=2500";
        // Both date lists hold the same week, oldest first, beside the same step counts.
        assertEquals(week, storedWeek(steps, "ListOfStepsDate"));
        assertEquals(week, storedWeek(steps, "ListOfStepsGlobalDate"));

        click(dialog(QUESTION), AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(home::isFinishing);
        Map<String, Object> account = TestSupport.account(1);
        StringBuilder rows = new StringBuilder();
        // Each sent row carries a date and a step count, joined here into the same form as the
        // stored week.
        for (Object row : (List<?>) account.get("steps")) {
            Map<?, ?> m = (Map<?, ?>) row;
            rows.append(rows.length() > 0 ? " " : "").append(m.get("dHealthkitDate")).append("=").append(m.get("iNoOfSteps"));
        }
        assertEquals(week, rows.toString());
        // One more day makes 11; with 3 step points the health points come to 11 + 3 = 14, the
        // value also stored locally.
        assertEquals(11, account.get("days"));
        assertEquals(3, account.get("stepPoints"));
        assertEquals(14, account.get("healthPoints"));
        assertEquals(14, TestSupport.prefs().getInt("noOfHP", 0));
    }

    @Test
    public void withoutTheFitAppHomeShowsNoStepsAndPromptsOnEveryResume() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<VCLoggedIn_Start> home =
                Robolectric.buildActivity(VCLoggedIn_Start.class, new Intent()).setup();
        assertEquals("0", ((TextView) home.get().findViewById(R.id.todayStepText)).getText().toString());
        assertNotNull(dialog("Install Google fit app"));
        // Each prompt writes one AppEventsLogger log entry.
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // Clears the recorded dialogs, so the next check needs a new prompt from the resume.
        ShadowDialog.reset();
        home.pause().resume();
        assertNotNull(dialog("Install Google fit app"));
        assertEquals(2, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }

    // ---- helpers ----

    /** Starts Home; only its own dialogs count from here on. */
    private static VCLoggedIn_Start home(Intent intent) {
        ShadowDialog.reset();
        VCLoggedIn_Start home = Robolectric.buildActivity(VCLoggedIn_Start.class, intent).setup().get();
        // Idling runs the work Home posted while starting, such as showing the daily question.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Registers an account with the given days through the app's own UpdateBalanceTest call. */
    private static void register(int days) throws Exception {
        // sUserID 0 on a fresh account store yields UserId 1, which is awaited before returning.
        JSONObject json = new JSONObject().put("sUserID", "0").put("customerId", "12345678")
                .put("sNumberOfDays", String.valueOf(days));
        new ServerOperation(RuntimeEnvironment.getApplication(),
                "https://zzappprodsecne.azurewebsites.net/zzappservice.svc/UpdateBalanceTest/", json,
                "RegisterBalanceTest", result -> { }).execute();
        TestSupport.waitFor(() -> TestSupport.prefs().getInt("UserId", 0) == 1);
        // The same eight-digit CustomerId is stored locally, as Home reads it.
        TestSupport.prefs().edit().putString("CustomerId", "12345678").apply();
    }

    /** The showing alert dialog whose title or message contains the text, or null. */
    private static AlertDialog dialog(String text) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                AlertDialog a = (AlertDialog) d;
                // Title and message are joined with | so that one contains check covers both; when
                // several match, the last shown one wins.
                if ((shadowOf(a).getTitle() + "|" + shadowOf(a).getMessage()).contains(text)) found = a;
            }
        }
        return found;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Simple names of the screens started so far (and forgets them). */
    private static List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String name = next.getComponent().getClassName();
            names.add(name.substring(name.lastIndexOf('.') + 1));
        }
        // Sorted by name, so the asserts don't depend on the order of starting.
        names.sort(null);
        return names;
    }

    private static void assertLevel(VCLoggedIn_Start home, String level, String colour, String points, String next,
            String milestone, int lit, int heart) {
        TextView name = home.findViewById(R.id.txtLevelPoints);
        assertEquals(level, name.getText().toString());
        assertEquals(Color.parseColor(colour), name.getCurrentTextColor());
        assertEquals(points, ((TextView) home.findViewById(R.id.txtPointsEarned)).getText().toString());
        assertEquals(next, ((TextView) home.findViewById(R.id.txtNextPoints)).getText().toString());
        assertEquals(milestone, ((TextView) home.findViewById(R.id.txtProgress)).getText().toString());
        int[] hearts = {R.id.heartMileStone1, R.id.heartMileStone2, R.id.heartMileStone3};
        for (int i = 0; i < 3; i++) {
            // The first lit hearts use the level's heart, the rest the hollow one; the message
            // names the level and the heart's number.
            assertEquals(level + " milestone " + (i + 1), i < lit ? heart : R.drawable.heart_hollow, drawable(home, hearts[i]));
        }
        assertEquals(heart, drawable(home, R.id.silverHeartCenter));
    }

    private static int drawable(VCLoggedIn_Start home, int id) {
        // Drawables are compared by the resource id they were created from.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String storedWeek(SharedPreferences steps, String dateKey) {
        StringBuilder week = new StringBuilder();
        // The week is stored flat: sizeOfStep, then dateKey plus index and ListOfSteps plus index
        // for each entry.
        for (int i = 0; i < steps.getInt("sizeOfStep", 0); i++) {
            week.append(i > 0 ? " " : "").append(steps.getString(dateKey + i, null)).append("=")
                    .append(steps.getString("ListOfSteps" + i, null));
        }
        return week.toString();
    }

    private static int today() {
        // Weekday from 1 to 7, where Sunday is 1.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** Local midnight of today plus the given days. */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Time fields are zeroed before the days are added, giving local midnight of the target
        // day.
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static String date(int offset) {
        // Formats as yyyy-MM-dd, the form in which the stored and sent step dates are compared.
        return new SimpleDateFormat("yyyy-MM-dd").format(day(offset).getTime());
    }
}
