/*
 * Builds the logged-in screens with Robolectric over preferences set per test and checks what each
 * shows, loads or starts next, with TestSupport.startService run before each test. Levels, videos
 * and offer derive their numbers from the stored health points, falling back to the day count when
 * points are 0. Buttons are checked through the next started intent, the snooze screen through the
 * alarm it schedules, and the reminder answer through preferences, the notification manager and
 * the stub service's account record.
 */
package com.lanrevel.zz120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.notificationresult.NotificationResultActivity;
import com.lanrevel.zz120.LoggedInActivity.offer.VCLoggedIn_Offer;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.productdetails.VCProduct_Details;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.snoozereminder.VCLoggedIn_SnoozeReminder;
import com.lanrevel.zz120.LoggedInActivity.termsandconditions.VCLoggedIn_TermsAndConditions;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Jobs 11 to 13, 15 to 17 and 19: levels, videos, offer, products, terms, snooze, reminder answer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startService();
    }

    /**
     * A missing view or one of another type fails here with an exception rather than an assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id Robolectric records for the ImageView's drawable, so a test can tell
     * which heart picture a view shows.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void levelsShowTheLevelFromHealthPointsElseDays() {
        // 400 points fall in [360,720), shown as progressive BLUE with 720 - 400 = 320 left in the
        // blue colour; the ten days play no part because points are set.
        TestSupport.prefs().edit().putInt("noOfHP", 400).putInt("NumberOfDays", 10).commit();
        Activity levels = Robolectric.buildActivity(VCLoggedIn_Levels.class).setup().get();
        assertEquals("400", text(levels, R.id.txtPointsEarned));
        assertEquals("progressive BLUE", text(levels, R.id.txtLevelPoints));
        assertEquals("320", text(levels, R.id.txtNextPoints));
        assertEquals(Color.parseColor("#2980b9"), ((TextView) levels.findViewById(R.id.txtNextPoints)).getCurrentTextColor());
        assertEquals(R.drawable.heart_blue, image(levels, R.id.imgBlueHeart));
        assertEquals(R.drawable.heart_blue, image(levels, R.id.blueHeartCenter));
        assertEquals(R.drawable.heart_hollow, image(levels, R.id.imgCobaltHeart));
        // The heart of the reached level is drawn wider than the others, here blue against yellow.
        assertTrue(levels.findViewById(R.id.imgBlueHeart).getLayoutParams().width
                > levels.findViewById(R.id.imgYellowHeart).getLayoutParams().width);

        // With 0 points the level comes from the 130 days: that is in [120,360), premium YELLOW
        // with 360 - 130 = 230 left, and the blue centre heart is hollow again.
        TestSupport.prefs().edit().putInt("noOfHP", 0).putInt("NumberOfDays", 130).commit();
        levels = Robolectric.buildActivity(VCLoggedIn_Levels.class).setup().get();
        assertEquals("130", text(levels, R.id.txtPointsEarned));
        assertEquals("premium YELLOW", text(levels, R.id.txtLevelPoints));
        assertEquals("230", text(levels, R.id.txtNextPoints));
        assertEquals(R.drawable.heart_yellow, image(levels, R.id.yellowHeartCenter));
        assertEquals(R.drawable.heart_hollow, image(levels, R.id.blueHeartCenter));
    }

    @Test
    public void videosLoadThePageForTheDayCount() {
        // No points are stored, so the 50 days give both the page's days parameter and the amount
        // left, 120 - 50 = 70.
        TestSupport.prefs().edit().putInt("NumberOfDays", 50).commit();
        Activity videos = Robolectric.buildActivity(VCLoggedIn_Videos.class).setup().get();
        assertEquals("https://app-host.example/app/video/?days=50",
                shadowOf((WebView) videos.findViewById(R.id.webview1)).getLastLoadedUrl());
        assertEquals("TO NEXT VIDEO:\n70 Healthpoints", text(videos, R.id.video_nexttext));
    }

    @Test
    public void offerLoadsItsPageAndIsMarkedReceived() {
        // The user id and days go into the offer page's query, 300 days leave 360 - 300 = 60, and
        // opening the screen sets the received flag.
        TestSupport.prefs().edit().putInt("UserId", 7).putInt("NumberOfDays", 300).commit();
        Activity offer = Robolectric.buildActivity(VCLoggedIn_Offer.class).setup().get();
        assertEquals("https://deals.example/Deals/Index?appUserId=7&numberOfDays=300",
                shadowOf((WebView) offer.findViewById(R.id.webview1)).getLastLoadedUrl());
        assertTrue(TestSupport.prefs().getBoolean("HasReceived120DaysOffer", false));
        assertEquals("TO NEXT VIDEO:\n60 Healthpoints", text(offer, R.id.video_nexttext));
    }

    /** The bands are the levels' [..,120), [120,360), [360,720), [720,1800), [1800,..): 0 left at the top. */
    @Test
    public void nextVideoBandsOfVideosAndOffer() {
        // Values are paired by index, for example 120 gives 360 - 120 = 240 and 720 gives 1800 -
        // 720 = 1080; one day is stored so the points, not the days, decide.
        int[] points = {100, 120, 200, 300, 360, 500, 720, 1000, 1800, 2000};
        String[] left = {"20", "240", "160", "60", "360", "220", "1080", "800", "0", "0"};
        // Both screens must share the band arithmetic; the assertion message names the screen and
        // the points.
        for (Class<? extends Activity> screen : List.of(VCLoggedIn_Videos.class, VCLoggedIn_Offer.class)) {
            for (int i = 0; i < points.length; i++) {
                TestSupport.prefs().edit().putInt("noOfHP", points[i]).putInt("NumberOfDays", 1).commit();
                Activity a = Robolectric.buildActivity(screen).setup().get();
                assertEquals(screen.getSimpleName() + " " + points[i], "TO NEXT VIDEO:\n" + left[i] + " Healthpoints",
                        text(a, R.id.video_nexttext));
            }
        }
    }

    @Test
    public void productsOpenTheirDetailsPageAndBackReturnsToTheList() {
        // Buttons and product keys are paired by index; each key travels as the product extra and
        // ends the details page URL.
        int[] buttons = {R.id.btnOilReadMore, R.id.btnVivaReadMore, R.id.btnShakeReadMore,
                R.id.btnExtenderReadMore, R.id.btnProtectReadMore, R.id.btnTestReadMore};
        String[] products = {"oil", "viva", "shake", "extend", "protect", "test"};
        for (int i = 0; i < buttons.length; i++) {
            Activity list = Robolectric.buildActivity(VCLoggedIn_Product.class).setup().get();
            list.findViewById(buttons[i]).performClick();
            Intent details = shadowOf(list).getNextStartedActivity();
            assertEquals(VCProduct_Details.class.getName(), details.getComponent().getClassName());
            assertEquals(products[i], details.getStringExtra("product"));
            // Opening details finishes the list, so Back on the details page starts a new list
            // instead of returning to this one.
            assertTrue(list.isFinishing());
            Activity page = Robolectric.buildActivity(VCProduct_Details.class, details).setup().get();
            assertEquals("https://products.example/app/" + products[i],
                    shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl());
            // Back and the options menu are checked on the first product only; onCreateOptionsMenu
            // must return true with the settings item present.
            if (i == 0) {
                page.findViewById(R.id.btnBack).performClick();
                assertEquals(VCLoggedIn_Product.class.getName(),
                        shadowOf(page).getNextStartedActivity().getComponent().getClassName());
                assertTrue(page.isFinishing());
                RoboMenu menu = new RoboMenu(list);
                assertTrue(list.onCreateOptionsMenu(menu));
                assertNotNull(menu.findItem(R.id.action_settings));
            }
        }
    }

    @Test
    public void termsOpenFromSettingsWithThePageFromTheAssets() throws Exception {
        Activity settings = Robolectric.buildActivity(VCLoggedIn_Settings.class).setup().get();
        settings.findViewById(R.id.btnTermsAndConditions).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VCLoggedIn_TermsAndConditions.class.getName(), next.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(VCLoggedIn_TermsAndConditions.class, next).setup().get();
        assertEquals("file:///android_asset/iosTerms.html",
                shadowOf((WebView) terms.findViewById(R.id.htmlTermsAndConditions)).getLastLoadedUrl());
        // read() returns -1 only at end of stream, so this proves the loaded asset exists and is
        // not empty.
        try (InputStream page = terms.getAssets().open("iosTerms.html")) {
            assertTrue(page.read() >= 0);
        }
    }

    @Test
    public void snoozeOffersLaterTimesAndSetsOneAlarm() {
        Activity snooze = Robolectric.buildActivity(VCLoggedIn_SnoozeReminder.class).setup().get();
        // Hours run from one past the current hour up to 24, so late in the day the list is short;
        // at 23 o'clock it holds only 24.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Spinner hours = snooze.findViewById(R.id.spinner_updatehour);
        Spinner minutes = snooze.findViewById(R.id.spinner_updatemin);
        List<String> expectedHours = new ArrayList<>();
        for (int h = hour + 1; h <= 24; h++) expectedHours.add(Integer.toString(h));
        assertEquals(expectedHours, items(hours));
        assertEquals(List.of("5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"), items(minutes));

        // Index 5 of the minute list is 30; the hour stays on its default first item, the current
        // hour + 1.
        minutes.setSelection(5);
        snooze.findViewById(R.id.btnUpdateSettings).performClick();
        AlarmManager am = (AlarmManager) snooze.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Calendar is lenient, so hour 24 rolls to midnight of the next day; seconds are compared
        // because the milliseconds are left as now.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String) hours.getSelectedItem()));
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        assertEquals(at.getTimeInMillis() / 1000, alarms.get(0).getTriggerAtMs() / 1000);
        assertEquals(MyReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        // After arming the alarm the screen finishes and opens the start screen with the
        // SnoozeActivity flag.
        Intent home = shadowOf(snooze).getNextStartedActivity();
        assertEquals(VCLoggedIn_Start.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("SnoozeActivity", false));
        assertTrue(snooze.isFinishing());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add((String) spinner.getAdapter().getItem(i));
        return items;
    }

    @Test
    public void reminderAnswerYesSendsTheSettingsAndNoOnlyCloses() throws Exception {
        // The account is created through the service API first so the settings sent after Yes have
        // an account to land on.
        int user = ServiceApi.registerUnit("0", "");
        TestSupport.prefs().edit().putInt("UserId", user).putInt("NumberOfDays", 4).putInt("RemindMeHour", 8)
                .putInt("RemindMeMinute", 30).putInt("Omega6", 20).putInt("Omega3", 5).commit();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 is posted so the test can see that answering Yes cancels it.
        nm.notify(0, new Notification());
        Activity answer = Robolectric.buildActivity(NotificationResultActivity.class, new Intent()).setup().get();
        // Yes adds one day (4 to 5), cancels notification 0, opens videos and finishes; the upload
        // runs in the background, so the test waits for UpdateSettingsStatus before reading the
        // new day count, reminder time and omega values from the account.
        answer.findViewById(R.id.button1).performClick();
        assertEquals(5, TestSupport.prefs().getInt("NumberOfDays", 0));
        assertNull(shadowOf(nm).getNotification(0));
        assertEquals(VCLoggedIn_Videos.class.getName(),
                shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(answer.isFinishing());
        TestSupport.waitFor(() -> TestSupport.prefs().getBoolean("UpdateSettingsStatus", false));
        Map<String, Object> account = TestSupport.account(user);
        assertEquals(5, account.get("days"));
        assertEquals(8, account.get("reminderHour"));
        assertEquals(30, account.get("reminderMinute"));
        assertEquals(20, account.get("omega6"));
        assertEquals(5, account.get("omega3"));

        nm.notify(0, new Notification());
        answer = Robolectric.buildActivity(NotificationResultActivity.class, new Intent()).setup().get();
        // The flag is set true before No so its reset to false proves No clears it; No opens
        // nothing and leaves the day count at 5.
        TestSupport.prefs().edit().putBoolean("HasAnsweredNotification", true).commit();
        answer.findViewById(R.id.button2).performClick();
        assertTrue(answer.isFinishing());
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertEquals(5, TestSupport.prefs().getInt("NumberOfDays", 0));
        assertFalse(TestSupport.prefs().getBoolean("HasAnsweredNotification", true));
    }
}
