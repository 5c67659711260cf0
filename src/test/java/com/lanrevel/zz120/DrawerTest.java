/*
 * Robolectric tests of the two drawers shared by the logged-in screens. The left drawer's list is
 * clicked row by row on a fresh Levels screen, and each click is checked for the screen it starts
 * and whether Levels finishes. The menu button is then pressed on each logged-in screen to open
 * that list. The right drawer's first row is driven through its three views: entering a test code
 * saves it in the preferences, hides the entry view and loads a page built from the user id and
 * the code, and the next screen's drawer then shows that page at once.
 */
package com.lanrevel.zz120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.offer.VCLoggedIn_Offer;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.productdetails.VCProduct_Details;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.snoozereminder.VCLoggedIn_SnoozeReminder;
import com.lanrevel.zz120.LoggedInActivity.termsandconditions.VCLoggedIn_TermsAndConditions;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: the left drawer menu and the right drawer's test page. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startService();
    }

    @Test
    public void menuRowsOpenTheirScreensAndTheHeaderDoesNothing() {
        // Rows 1 to 5 map to this list at position minus one; row 0 is the header, which starts
        // nothing.
        List<Class<?>> screens = Arrays.asList(VCLoggedIn_Start.class, VCLoggedIn_Levels.class,
                VCLoggedIn_Videos.class, VCLoggedIn_Product.class, VCLoggedIn_Settings.class);
        for (int position = 0; position <= 5; position++) {
            // A fresh screen is built for each row, because a clicked row finishes its screen and
            // leaves its started intent in the shadow's queue.
            Activity levels = Robolectric.buildActivity(VCLoggedIn_Levels.class).setup().get();
            ListView list = levels.findViewById(R.id.left_drawer);
            // performItemClick needs a row view, which getView builds from the adapter when given
            // a null convertView; the position doubles as the id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Intent next = shadowOf(levels).getNextStartedActivity();
            if (position == 0) {
                assertNull(next);
                assertFalse(levels.isFinishing());
            } else {
                assertEquals(screens.get(position - 1).getName(), next.getComponent().getClassName());
                assertTrue(levels.isFinishing());
            }
        }
    }

    @Test
    public void menuButtonOpensTheLeftDrawerOnEveryScreen() {
        // Only the product details screen is built with an extra, a product of "oil"; the others
        // get the default intent.
        Intent oil = new Intent().putExtra("product", "oil");
        List<Activity> screens = Arrays.asList(
                Robolectric.buildActivity(VCLoggedIn_Start.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_Levels.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_Videos.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_Offer.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_Product.class).setup().get(),
                Robolectric.buildActivity(VCProduct_Details.class, oil).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_Settings.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_TermsAndConditions.class).setup().get(),
                Robolectric.buildActivity(VCLoggedIn_SnoozeReminder.class).setup().get());
        for (Activity screen : screens) {
            ListView menu = screen.findViewById(R.id.left_drawer);
            // The drawer is found as the left list's direct parent, so every screen listed here
            // must nest the list directly in its DrawerLayout.
            DrawerLayout drawer = (DrawerLayout) menu.getParent();
            screen.findViewById(R.id.btnMenu).performClick();
            // isDrawerOpen is read only after TestSupport.settleDrawer has run for the left edge,
            // since a DrawerLayout opens with an animation.
            TestSupport.settleDrawer(drawer, Gravity.LEFT);
            // The screen's simple name is the failure message, so a failing assert names the
            // screen whose drawer stayed shut.
            assertTrue(screen.getClass().getSimpleName(), drawer.isDrawerOpen(Gravity.LEFT));
            // Six rows on every screen: the header plus the five targets checked in the first
            // test.
            assertEquals(6, menu.getAdapter().getCount());
        }
    }

    @Test
    public void testCodeIsEnteredSavedAndItsPageLoads() {
        // The stored UserId 7 is the AppUserID that later shows up in the loaded page's address.
        TestSupport.prefs().edit().putInt("UserId", 7).commit();
        Activity levels = Robolectric.buildActivity(VCLoggedIn_Levels.class).setup().get();
        ListView list = levels.findViewById(R.id.right_drawer);
        // The right drawer's row is built straight from its adapter; with no saved code it starts
        // on the first view only.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.firstViewLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.secondViewLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.thirdViewLayout).getVisibility());

        // Enter reveals the code entry view; Update then saves the typed code, swaps to the third
        // view and loads the page.
        row.findViewById(R.id.btnEnterTestCode).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.secondViewLayout).getVisibility());
        ((EditText) row.findViewById(R.id.txtTestCode)).setText("AB12");
        row.findViewById(R.id.btnUpdateSettings).performClick();
        // The expected page carries AppUserID 7 from the preferences and testCode AB12 as typed.
        String page = "https://testview-host.example/UpdateTest?AppUserID=7&testCode=AB12";
        assertEquals("AB12", TestSupport.prefs().getString("SavedTestCode", ""));
        assertEquals(View.GONE, row.findViewById(R.id.secondViewLayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.thirdViewLayout).getVisibility());
        assertEquals(page, shadowOf((WebView) row.findViewById(R.id.webview_right)).getLastLoadedUrl());

        // A saved code: the page shows and loads at once on the next screen.
        Activity videos = Robolectric.buildActivity(VCLoggedIn_Videos.class).setup().get();
        // A second screen builds its own row, which reads the saved code from the preferences and
        // loads the same page without any click.
        ListView right = videos.findViewById(R.id.right_drawer);
        View saved = right.getAdapter().getView(0, null, right);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.thirdViewLayout).getVisibility());
        assertEquals(page, shadowOf((WebView) saved.findViewById(R.id.webview_right)).getLastLoadedUrl());
    }
}
