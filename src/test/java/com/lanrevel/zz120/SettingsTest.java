/*
 * Drives the settings and edit-details screens with Robolectric against the stub service, which
 * TestSupport.startService starts before each test. Accounts another device would hold are created
 * first through ServiceApi, the screen is built over stored preferences, and results are read back
 * from preferences, the dialog and next-activity shadows and the service's account records.
 * Background requests are awaited with waitFor, and tests expecting no request let work settle and
 * then find no account with id 1. The customer ID is refused when empty or non-digit, exchanged
 * when another account holds it, and overwritten when none does.
 */
package com.lanrevel.zz120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.editdetails.VCLoggedIn_Edit_Details;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.NotLoggedInActivity.PageOne.VCNotLoggedIn_1;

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
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14 and 18: settings with the customer-ID exchange or overwrite, and edit details. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startService();
    }

    private static String selected(Activity a, int spinner) {
        return ((Spinner) a.findViewById(spinner)).getSelectedItem().toString();
    }

    /**
     * If no item matches, the selection stays as it was and the assertion fails, so a value
     * missing from the spinner is caught here.
     */
    private static void select(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (item.equals(s.getAdapter().getItem(i))) s.setSelection(i);
        assertEquals(item, s.getSelectedItem());
    }

    /** Settings as stored, the customer ID typed in, Update pressed: its progress dialog shows. */
    private static Activity update(String customerId) {
        Activity settings = Robolectric.buildActivity(VCLoggedIn_Settings.class).setup().get();
        ((EditText) settings.findViewById(R.id.textCustomerID)).setText(customerId);
        settings.findViewById(R.id.btnUpdateSettings).performClick();
        return settings;
    }

    @Test
    public void settingsShowAndStoreTheValues() {
        // The spinners open on the stored values, and the user id label and customer ID field are
        // filled from preferences.
        TestSupport.prefs().edit().putInt("RemindMeHour", 8).putInt("RemindMeMinute", 25).putInt("Omega6", 40)
                .putInt("Omega3", 3).putInt("UserId", 12).putString("CustomerId", "4711").commit();
        Activity settings = Robolectric.buildActivity(VCLoggedIn_Settings.class).setup().get();
        assertEquals("8", selected(settings, R.id.spinner_updatehour));
        assertEquals("25", selected(settings, R.id.spinner_updatemin));
        assertEquals("40", selected(settings, R.id.spinner_omega6));
        assertEquals("3", selected(settings, R.id.spinner_omega3));
        assertEquals("User ID: 12", ((TextView) settings.findViewById(R.id.txtUserID)).getText().toString());
        assertEquals("4711", ((EditText) settings.findViewById(R.id.textCustomerID)).getText().toString());

        select(settings, R.id.spinner_updatehour, "21");
        select(settings, R.id.spinner_updatemin, "45");
        select(settings, R.id.spinner_omega6, "60");
        select(settings, R.id.spinner_omega3, "7");
        ((EditText) settings.findViewById(R.id.textCustomerID)).setText("");
        settings.findViewById(R.id.btnUpdateSettings).performClick();
        SharedPreferences p = TestSupport.prefs();
        assertEquals(21, p.getInt("RemindMeHour", 0));
        assertEquals(45, p.getInt("RemindMeMinute", 0));
        assertEquals(60, p.getInt("Omega6", 0));
        assertEquals(7, p.getInt("Omega3", 0));
    }

    @Test
    public void settingsRefuseAnEmptyOrNonDigitCustomerId() throws Exception {
        // Blank or whitespace-only input gives few_Character; any non-digit, a leading space
        // included, gives invalid_CharacterString, so input is not trimmed.
        String[][] cases = {{"", "few_Character"}, {"   ", "few_Character"}, {"12a", "invalid"}, {" 123", "invalid"}};
        for (String[] c : cases) {
            Activity settings = update(c[0]);
            String error = c[1].equals("few_Character") ? settings.getString(R.string.few_Character)
                    : settings.getString(R.string.invalid_CharacterString);
            assertEquals(c[0], error, String.valueOf(((EditText) settings.findViewById(R.id.textCustomerID)).getError()));
            // A refused ID never brings up the progress dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
        TestSupport.settle(300);
        // After background work has had time to run the service still has no account 1, so no
        // refused ID produced a request.
        assertNull("nothing was sent", TestSupport.account(1));
    }

    @Test
    public void customerIdHeldByAnotherAccountIsExchanged() throws Exception {
        // Another account holding 123456789 with 40 days is set up through the API, and a separate
        // one without an ID stands for this device.
        int other = ServiceApi.registerUnit("0", "123456789");
        ServiceApi.updateDays(other, 40);
        int mine = ServiceApi.registerUnit("0", "");
        TestSupport.prefs().edit().putInt("UserId", mine).putInt("NumberOfDays", 3).commit();
        Activity settings = update("123456789");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows while the exchange runs in the background and is gone by the
        // time the screen finishes and opens the start screen.
        assertTrue(progress.isShowing());
        TestSupport.waitFor(settings::isFinishing);
        assertEquals(VCLoggedIn_Start.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(progress.isShowing());
        SharedPreferences p = TestSupport.prefs();
        // The device takes over the other account: its id, its 40 days and health points set to
        // the same 40; the ID stays with that account and the device's own keeps an empty one.
        assertEquals(other, p.getInt("UserId", 0));
        assertEquals(40, p.getInt("NumberOfDays", 0));
        assertEquals(40, p.getInt("noOfHP", 0));
        assertEquals("123456789", TestSupport.account(other).get("customerId"));
        assertEquals("", TestSupport.account(mine).get("customerId"));
    }

    @Test
    public void newCustomerIdOverwritesTheUsersOwn() throws Exception {
        // 111 is held by this account only and 555 by none, so the new ID replaces the old one on
        // the same account instead of switching accounts.
        int mine = ServiceApi.registerUnit("0", "111");
        TestSupport.prefs().edit().putInt("UserId", mine).putString("CustomerId", "111").commit();
        Activity settings = update("555");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(settings::isFinishing);
        assertEquals(VCLoggedIn_Start.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("555", TestSupport.account(mine).get("customerId"));
        assertEquals("555", TestSupport.prefs().getString("CustomerId", ""));
        assertEquals(mine, TestSupport.prefs().getInt("UserId", 0));
    }

    @Test
    public void settingsStoreTheLastWeekOfSteps() throws Exception {
        TestSupport.installFitApp();
        Context device = RuntimeEnvironment.getApplication();
        List<String> expected = new ArrayList<>();
        // Seven days are recorded at noon, from seven days ago to yesterday, with 1000 steps per
        // day back, so the oldest day has 7000 and expected holds them oldest first.
        for (int back = 7; back >= 1; back--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -back);
            day.set(Calendar.HOUR_OF_DAY, 12);
            Fitness.HistoryApi.recordSteps(device, day.getTimeInMillis(), day.getTimeInMillis() + 60000, 1000 * back);
            expected.add(Integer.toString(1000 * back));
        }
        // Creating the screen alone starts the step read; counts land in a separate preferences
        // file as sizeOfStep and ListOfSteps0 to 6, oldest first.
        Robolectric.buildActivity(VCLoggedIn_Settings.class).setup();
        SharedPreferences steps = device.getSharedPreferences("GoogleSteps_preferences", Context.MODE_PRIVATE);
        TestSupport.waitFor(() -> steps.getInt("sizeOfStep", 0) == 7);
        for (int i = 0; i < 7; i++) assertEquals(expected.get(i), steps.getString("ListOfSteps" + i, null));
    }

    private static Activity editDetails() {
        // Stores a complete profile and picks Italy; callers set UserId and the day count
        // themselves when the send is checked.
        TestSupport.prefs().edit().putString("UserName", "Ann").putString("Email", "ann@mail.example")
                .putString("UserSex", "Female").putString("UserAge", "42").putInt("RemindMeHour", 9)
                .putInt("RemindMeMinute", 15).putString("CustomerId", "777").commit();
        Activity edit = Robolectric.buildActivity(VCLoggedIn_Edit_Details.class).setup().get();
        select(edit, R.id.spinner_country, "Italy");
        return edit;
    }

    @Test
    public void editDetailsShowsTheProfileAndSendsItAgain() throws Exception {
        int mine = ServiceApi.registerUnit("0", "");
        TestSupport.prefs().edit().putInt("UserId", mine).putInt("NumberOfDays", 6).commit();
        Activity edit = editDetails();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.nameText)).getText().toString());
        assertEquals("ann@mail.example", ((EditText) edit.findViewById(R.id.emailText)).getText().toString());
        assertEquals("Female", selected(edit, R.id.spinner_sex));
        assertEquals("42", selected(edit, R.id.spinner_age));
        assertEquals("9", selected(edit, R.id.spinner_hour));
        assertEquals("15", selected(edit, R.id.spinner_min));
        assertEquals("777", ((EditText) edit.findViewById(R.id.textCustomerID)).getText().toString());

        List<Boolean> registered = new ArrayList<>();
        // Each write of isTestRegistered is recorded, so the test sees the flag cleared and then
        // set again once the details are sent: false, then true.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> {
            if ("isTestRegistered".equals(key)) registered.add(p.getBoolean(key, false));
        };
        TestSupport.prefs().registerOnSharedPreferenceChangeListener(listener);
        edit.findViewById(R.id.confirmBtn).performClick();
        assertEquals(VCLoggedIn_Start.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        TestSupport.waitFor(() -> registered.size() == 2);
        assertEquals(List.of(false, true), registered);
        // The country is stored as name plus numeric value and only 39 is sent; Female reaches the
        // service as sex 2, and the day count 6 travels with the profile.
        assertEquals("Italy, Numeric Value: 39", TestSupport.prefs().getString("Country", ""));
        Map<String, Object> account = TestSupport.account(mine);
        assertEquals("777", account.get("customerId"));
        assertEquals("Ann", account.get("name"));
        assertEquals("ann@mail.example", account.get("email"));
        assertEquals("42", account.get("age"));
        assertEquals("39", account.get("country"));
        assertEquals(2, account.get("sex"));
        assertEquals(9, account.get("reminderHour"));
        assertEquals(6, account.get("days"));

        edit = Robolectric.buildActivity(VCLoggedIn_Edit_Details.class).setup().get();
        // The logo leads out to the first not-logged-in page.
        edit.findViewById(R.id.btnLogo).performClick();
        assertEquals(VCNotLoggedIn_1.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editDetailsKeepsTheFacebookNameAndTakesNoPlaceholderAsInput() {
        TestSupport.prefs().edit().putString("UserSex", "Female").putString("UserAge", "42").putInt("RemindMeHour", 9)
                .putInt("RemindMeMinute", 15).putString("CustomerId", "777").commit();
        Activity edit = Robolectric.buildActivity(VCLoggedIn_Edit_Details.class).setup().get();
        select(edit, R.id.spinner_country, "Sweden");
        EditText name = edit.findViewById(R.id.nameText);
        // No name or e-mail is stored, so both fields start empty and confirming fails on the name
        // without opening a next screen.
        assertEquals("", name.getText().toString());
        assertEquals("", ((EditText) edit.findViewById(R.id.emailText)).getText().toString());
        edit.findViewById(R.id.confirmBtn).performClick();
        assertEquals("You should input a valida name!", String.valueOf(name.getError()));
        assertNull(shadowOf(edit).getNextStartedActivity());

        TestSupport.prefs().edit().putBoolean("FacebookLoginStatus", true).putString("FullName", "Ann Facebook").commit();
        // With the Facebook flag set, the name field is filled from FullName instead.
        edit = Robolectric.buildActivity(VCLoggedIn_Edit_Details.class).setup().get();
        assertEquals("Ann Facebook", ((EditText) edit.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void editDetailsChecksTheCustomerIdAfterTheProfile() throws Exception {
        Activity edit = editDetails();
        EditText customerId = edit.findViewById(R.id.textCustomerID);
        EditText email = edit.findViewById(R.id.emailText);
        email.setText("not an e-mail");
        customerId.setText("12a");
        edit.findViewById(R.id.confirmBtn).performClick();
        // With both e-mail and customer ID bad only the e-mail gets an error, because the customer
        // ID is checked only once the profile fields pass.
        assertTrue(email.getError() != null);
        assertNull(customerId.getError());

        email.setText("ann@mail.example");
        // The settings screen's rules apply, with a trailing space also refused; no case opens the
        // start screen.
        String[][] cases = {{"", "few"}, {"  ", "few"}, {"12a", "invalid"}, {"123 ", "invalid"}};
        for (String[] c : cases) {
            customerId.setText(c[0]);
            edit.findViewById(R.id.confirmBtn).performClick();
            String error = c[1].equals("few") ? edit.getString(R.string.few_Character)
                    : edit.getString(R.string.invalid_CharacterString);
            assertEquals(c[0], error, String.valueOf(customerId.getError()));
        }
        assertNull(shadowOf(edit).getNextStartedActivity());
        TestSupport.settle(300);
        // Once background work has settled the service still has no account 1, so none of these
        // confirmations sent anything.
        assertNull("nothing was sent", TestSupport.account(1));
    }
}
