/*
 * Settings screen that edits a daily reminder time, two omega values and a customer ID. The Update
 * button saves them to the "zzApp_Preferences" store and posts a unit registration through
 * ServerOperation, and onTaskCompleted then returns to the start screen. At the same time,
 * onCreate builds and connects a fitness GoogleApiClient, and each successful connection runs
 * startTest in the background. That task reads the last seven days of daily step totals and writes
 * them as indexed strings into a second store, "GoogleSteps_preferences". The authInProgress flag
 * survives recreation through onSaveInstanceState, so only one OAuth resolution is started until
 * onActivityResult clears it. A left drawer menu and the logo and terms buttons move to other
 * screens, each finishing this one.
 */
package com.lanrevel.zz120.LoggedInActivity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.lanrevel.zz120.LoggedInActivity.Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.Right_Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.termsandconditions.VCLoggedIn_TermsAndConditions;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.NotLoggedInActivity.PageOne.VCNotLoggedIn_1;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.helpers.ServiceHandler;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so that the ServerOperation started in PostRegisterUser can report
 * back through onTaskCompleted.
 */
public class VCLoggedIn_Settings extends Activity implements OnTaskCompleted {
    ProgressDialog dialog;
    Toast toast;
    /**
     * Set from the spinners when Update is pressed. omega6 and omega3 start at 0 and are the
     * fallbacks onCreate uses when no omega value has been saved yet.
     */
    int getHour, getMin, omega6, omega3;
    Button btnUpdateSettings, btnLogo, btnTermsAndConditions, btnTestCases;
    /**
     * After onCreate these point at the "GoogleSteps_preferences" store, and dumpDataSet writes
     * step data through sEdit. The settings values go to "zzApp_Preferences" through locals
     * instead.
     */
    SharedPreferences sPrefs;
    SharedPreferences.Editor sEdit;

    Spinner omega3_Spinner = null;
    Spinner omega6_Spinner = null;
    Spinner hourSpinner = null;
    Spinner minSpinner = null;
    private EditText textCustomerID;
    private UpdateCustomerID mAuthTask = null;
    private View mProgressView;
    private DrawerLayout mDrawerLayout = null;
    private ListView mDrawerList;

    /**
     * Parallel arrays: index 0 is the "MENU" header with no image, and indices 1 to 5 match the
     * cases of the click switch in initListView.
     */
    private String[] menuTitles = new String[] { "MENU","Home", "Levels", "Videos", "Products", "Settings" };
    private Integer[] image_id = { 0, R.drawable.menuhome, R.drawable.menulevels, R.drawable.menuvideos, R.drawable.menuproduct, R.drawable.menusettings };


    public static final String TAG = "BasicHistoryApi";
    /**
     * Request code for the OAuth resolution started in onConnectionFailed; onActivityResult only
     * reacts to results carrying this code.
     */
    private static final int REQUEST_OAUTH = 1;
    private static final String AUTH_PENDING = "auth_state_pending";
    private GoogleApiClient mClient = null;
    /**
     * True while an OAuth resolution screen is showing, so a repeated connection failure does not
     * launch a second one.
     */
    private boolean authInProgress = false;
    /**
     * Three parallel lists filled by dumpDataSet with one entry per field of each data point. The
     * two date lists always receive the same formatted day string.
     */
    ArrayList<String> WeekStepList = new ArrayList<String>();
    ArrayList<String> WeekStepDateList = new ArrayList<String>();
    ArrayList<String> WeekStepGlobalDateList = new ArrayList<String>();


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView adds content, or Android
            // throws; that is why these two calls come first.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.vc_loggedin_settings);
            // Restored before connect() so that a recreated screen with a resolution still showing
            // does not start another when onConnectionFailed fires again.
            if (savedInstanceState != null) {
                authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
            }
            // The client must be built before connect(). Connecting is asynchronous, and the step
            // read only starts later from onConnected.
            buildFitnessClient();
            mClient.connect();

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            final Button btnMenu = (Button) findViewById(R.id.btnMenu);

            // The four spinners get their adapters here, before the saved values are restored
            // below; getAdapter() would return null without them.
            SpinnerOmega6();
            SpinnerOmega3();
            SpinnerHour();
            SpinnerMin();
            initListView();

            // The right drawer is filled with a single placeholder entry.
            Integer[] tempImage = {0};
            String[] tempDate = {"Test Data"};
            ListView mrightDrawerList = (ListView) findViewById(R.id.right_drawer);
            Right_Menu_Adapter right_menu_adapter = new Right_Menu_Adapter(VCLoggedIn_Settings.this, tempImage, tempDate);
            mrightDrawerList.setAdapter(right_menu_adapter);
            mrightDrawerList.setBackgroundColor(Color.parseColor("#000000"));

            Typeface lanenarFont;
            lanenarFont = Typeface.createFromAsset(VCLoggedIn_Settings.this.getAssets(), "fonts/lanenar-webfont.ttf");

            // This local sPrefs hides the field for the rest of onCreate. Every sPrefs read below
            // comes from "zzApp_Preferences", not from the step store assigned to the field next.
            SharedPreferences sPrefs = VCLoggedIn_Settings.this.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            sPrefs.edit();
            ///define google fit shared preferences
            this.sPrefs = getSharedPreferences("GoogleSteps_preferences", Context.MODE_PRIVATE);
            this.sEdit = this.sPrefs.edit();

            TextView txtSettings = (TextView) findViewById(R.id.txtSettings);
            TextView txtHeader_1 = (TextView) findViewById(R.id.txtHeader_1);
            TextView txtBalanceShake = (TextView) findViewById(R.id.txtBalanceShake);
            TextView txtDailyReminder = (TextView) findViewById(R.id.txtDailyReminder);
            TextView txtHeader_2 = (TextView) findViewById(R.id.txtHeader_2);
            TextView txtTermsAndConditions = (TextView) findViewById(R.id.btnTermsAndConditions);
            TextView txtYourLevel1 = (TextView) findViewById(R.id.txtYourLevel1);


            // Defaults of "" and 0 apply before any login or save has stored these keys.
            String CustomerID = sPrefs.getString("CustomerId", "");
            int userId = sPrefs.getInt("UserId", 0);

            TextView txtUserID = (TextView) findViewById(R.id.txtUserID);
            txtUserID.setTypeface(lanenarFont);
            // The user ID is appended to whatever text the layout already gives this view.
            txtUserID.setText(txtUserID.getText() + Integer.toString(userId));

            textCustomerID = (EditText) findViewById(R.id.textCustomerID);
            txtNameField = (TextView) findViewById(R.id.txtNameField);
            textCustomerID.setText(CustomerID);
            mProgressView = findViewById(R.id.login_progress);

            ///change fonts
            Log.d("VCLoggedInSettings:::", "Changing Fonts");
            txtSettings.setTypeface(lanenarFont);
            txtHeader_1.setTypeface(lanenarFont);
            txtBalanceShake.setTypeface(lanenarFont);
            txtDailyReminder.setTypeface(lanenarFont);
            txtHeader_2.setTypeface(lanenarFont);
            txtTermsAndConditions.setTypeface(lanenarFont);
            txtYourLevel1.setTypeface(lanenarFont);

            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);

                }
            });

            // Get screen Resolution
            DisplayMetrics metrics = new DisplayMetrics();
            VCLoggedIn_Settings.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            btnLogo = (Button) findViewById(R.id.btnLogo);

            Date curDate = new Date();

            Calendar c = GregorianCalendar.getInstance();
            c.setTime(curDate);

            //Restore the saved reminder time in the spinners
            int hours = sPrefs.getInt("RemindMeHour", 0);
            int minute = sPrefs.getInt("RemindMeMinute", 0);


            ArrayAdapter<String> myAdapter1 = (ArrayAdapter<String>) minSpinner.getAdapter();
            int spinnerMinPosition = myAdapter1.getPosition(Integer.toString(minute));

            ArrayAdapter<String> myAdapter2 = (ArrayAdapter<String>) hourSpinner.getAdapter();
            int spinnerHourPosition = myAdapter2.getPosition(Integer.toString(hours));

            minSpinner.setSelection(spinnerMinPosition);
            hourSpinner.setSelection(spinnerHourPosition);


            //Restore the saved omega values in the spinners
            int temp_Omega6 = sPrefs.getInt("Omega6", omega6);
            int temp_Omega3 = sPrefs.getInt("Omega3", omega3);

            ArrayAdapter<String> myAdapter3 = (ArrayAdapter<String>) omega6_Spinner.getAdapter();
            int spinnerOmega6Position = myAdapter3.getPosition(Integer.toString(temp_Omega6));

            ArrayAdapter<String> myAdapter4 = (ArrayAdapter<String>) omega3_Spinner.getAdapter();
            int spinnerOmega3Position = myAdapter4.getPosition(Integer.toString(temp_Omega3));

            omega6_Spinner.setSelection(spinnerOmega6Position);
            omega3_Spinner.setSelection(spinnerOmega3Position);
            if (savedInstanceState != null) {
                authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
            }

            // The logo returns to the start screen and finishes this activity, so Back does not
            // come back to the settings.
            btnLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(VCLoggedIn_Settings.this, VCLoggedIn_Start.class);
                    startActivity(i);
                    finish();
                }
            });
            Button btnTermsAndConditions = (Button) findViewById(R.id.btnTermsAndConditions);
            btnTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(VCLoggedIn_Settings.this, VCLoggedIn_TermsAndConditions.class);
                    startActivity(i);
                    finish();
                }
            });
            btnUpdateSettings = (Button) findViewById(R.id.btnUpdateSettings);
            // Order of the update: validation rejects the placeholders, the spinners are parsed,
            // and every value is written to "zzApp_Preferences". Only after that is the customer
            // ID checked. An empty or non-numeric ID is therefore still saved, but only a valid
            // one leads to PostRegisterUser and the wait dialog.
            btnUpdateSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!validation()) {
                            Toast.makeText(getBaseContext(), "Fields Empty!", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            try {
                                SharedPreferences sPrefs = VCLoggedIn_Settings.this.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor sEdit = sPrefs.edit();
                                // validation() has already rejected the "Hour" and "Min"
                                // placeholders, so these entries are numeric strings. The omega
                                // lists hold only numbers.
                                getHour = Integer.parseInt(hourSpinner.getSelectedItem().toString());
                                getMin = Integer.parseInt(minSpinner.getSelectedItem().toString());
                                omega6 = Integer.parseInt(omega6_Spinner.getSelectedItem().toString());
                                omega3 = Integer.parseInt(omega3_Spinner.getSelectedItem().toString());
                                final String txtCustomerID = textCustomerID.getText().toString();
                                sEdit.putInt("Omega6", omega6);
                                sEdit.putInt("Omega3", omega3);
                                sEdit.putInt("RemindMeHour", getHour);
                                sEdit.putInt("RemindMeMinute", getMin);
                                sEdit.putString("CustomerId", txtCustomerID);
                                // Stores flags set to true and a copy of the current UserId under
                                // "beforeUserID" alongside the settings.
                                sEdit.putBoolean("RegisterUnit", true);
                                sEdit.putBoolean("TimeUpdated", true);
                                sEdit.putInt("beforeUserID", sPrefs.getInt("UserId", 0));
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background. PostRegisterUser, called below,
                                // therefore already reads the new CustomerId.
                                sEdit.apply();

                                Log.d("VCLoggedInSetting::", "Values Updated:");
                                Log.d("Omega3:" + omega3 + " Omega6:" + omega6, "Remind Hour:" + getHour + ", Min:" + getMin);
                                // Trimming means an ID made only of spaces counts as empty. The
                                // check is for at least one character, whatever the log text says.
                                if (txtCustomerID.trim().length() < 1) {
                                    Log.d("Settings::", "CustomerID Length is Less than 8");
                                    textCustomerID.setError(getString(R.string.few_Character));
                                    textCustomerID.requestFocus();
                                } else {
                                    Log.d("Settings::", "CustomerID Length is greater than 8");
                                    // One or more ASCII digits and nothing else, tested on the
                                    // untrimmed text. "00123" passes, while "12a" and " 123" fail
                                    // because of the letter and the leading space.
                                    Pattern p = Pattern.compile("^[0-9]+$");
                                    Matcher m = p.matcher(txtCustomerID);

                                    if (!m.matches()){
                                        textCustomerID.setError(getString(R.string.invalid_CharacterString));
                                        textCustomerID.requestFocus();
                                    }
                                    else {

                                        // The request is started before the blocking dialog
                                        // appears. The dialog is dismissed only in
                                        // onTaskCompleted, for the two task names it accepts.
                                        PostRegisterUser();
                                        dialog = ProgressDialog.show(VCLoggedIn_Settings.this, "", "Please wait...", true);
                                        dialog.show();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextView txtNameField;
    private String urlUpdateSettings;

    private String urlUpdateCustomerID = "https://api.example/appservice.svc/updatecustomerId/";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void SpinnerOmega6() {
        // Builds 151 entries: "15" at index 0, then "1" to "150" at indices 1 to 150. "15"
        // therefore appears twice, and a fresh spinner shows 15 because it starts at position 0.
        omega6_Spinner = (Spinner) findViewById(R.id.spinner_omega6);
        ArrayList<String> spinnerOmega6 = new ArrayList<String>();
        spinnerOmega6.add(Integer.toString(15));
        for (int i = 1; i <= 150; i++) {
            spinnerOmega6.add(Integer.toString(i));
        }

        ArrayAdapter<String> spinnerAdapterOmega6 = new ArrayAdapter<String>(this, R.layout.spinner_selected_item, spinnerOmega6);
        omega6_Spinner.setAdapter(spinnerAdapterOmega6);
    }

    public void SpinnerOmega3() {
        // Ten entries, "0" to "9", so each index equals its value.
        omega3_Spinner = (Spinner) findViewById(R.id.spinner_omega3);
        ArrayList<String> spinnerOmega3 = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            spinnerOmega3.add(Integer.toString(i));
        }

        ArrayAdapter<String> spinnerAdapterOmega3 = new ArrayAdapter<String>(this, R.layout.spinner_selected_item, spinnerOmega3);
        omega3_Spinner.setAdapter(spinnerAdapterOmega3);
    }

    /**
     * "Hour" is a placeholder at index 0, followed by 0 to 23, so 25 entries. validation() rejects
     * the placeholder.
     */
    public void SpinnerHour() {
        // The spinner is kept in a field because onCreate restores its selection and the update
        // handler and validation() read it.
        hourSpinner = (Spinner) findViewById(R.id.spinner_updatehour);

        ArrayList<String> spinnerHours = new ArrayList<String>();
        spinnerHours.add(0, "Hour");
        for (int i = 0; i < 24; i++) {
            spinnerHours.add(Integer.toString(i));
        }

        ArrayAdapter<String> spinnerAdapterHours = new ArrayAdapter<String>(this, R.layout.spinner_selected_item, spinnerHours);
        hourSpinner.setAdapter(spinnerAdapterHours);
    }

    public void SpinnerMin() {
        // "Min" followed by 0, 5, ..., 55, giving 13 entries. A value v sits at index v/5 + 1; for
        // example, 35 is at index 8.
        minSpinner = (Spinner) findViewById(R.id.spinner_updatemin);
        ArrayList<String> spinnerMin = new ArrayList<String>();
        spinnerMin.add(0, "Min");
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                spinnerMin.add(Integer.toString(i));
            }
        }

        ArrayAdapter<String> spinnerAdapterMin = new ArrayAdapter<String>(this, R.layout.spinner_selected_item, spinnerMin);
        minSpinner.setAdapter(spinnerAdapterMin);
    }

    private void initListView() {
        try {
            // The screen height and width are handed to Menu_Adapter before it is attached,
            // presumably for sizing its rows.
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            Menu_Adapter menu_list_adapter = new Menu_Adapter(VCLoggedIn_Settings.this, image_id, menuTitles);
            menu_list_adapter.setScreenHeight(height);
            menu_list_adapter.setScreenWidth(width);
            mDrawerList.setAdapter(menu_list_adapter);
            mDrawerList.setBackgroundColor(Color.parseColor("#000000"));
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String item = (String) mDrawerList
                            .getItemAtPosition(position);

                    // Position 0 is the "MENU" header and reaches the default case, which does
                    // nothing. Every other case starts its screen and finishes this one.
                    switch (position) {

                        case 1:
                            Intent menuHomeIntent = new Intent(VCLoggedIn_Settings.this.getApplication(), VCLoggedIn_Start.class);
                            startActivity(menuHomeIntent);
                            finish();
                            break;
                        case 2:
                            Intent menuLevelIntent = new Intent(VCLoggedIn_Settings.this.getApplication(), VCLoggedIn_Levels.class);
                            startActivity(menuLevelIntent);
                            finish();
                            break;
                        case 3:
                            Intent menuVideosIntent = new Intent(VCLoggedIn_Settings.this.getApplication(), VCLoggedIn_Videos.class);
                            startActivity(menuVideosIntent);
                            finish();
                            break;
                        case 4:
                            Intent menuProductIntent = new Intent(VCLoggedIn_Settings.this.getApplication(), VCLoggedIn_Product.class);
                            startActivity(menuProductIntent);
                            finish();
                            break;
                        case 5:
                            // Choosing Settings starts a new copy of this screen and finishes the
                            // current one, so it reloads everything from preferences and
                            // reconnects the fitness client.
                            Intent menuSettingsIntent = new Intent(VCLoggedIn_Settings.this.getApplication(), VCLoggedIn_Settings.class);
                            startActivity(menuSettingsIntent);
                            finish();
                            break;

                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false and shows a toast when the hour or minute spinner still has its index-0
     * placeholder selected. The toast is kept in the toast field. Omega spinners are not checked
     * because they have no placeholder.
     */
    private Boolean validation() {
        if (hourSpinner.getSelectedItem().toString() == "Hour") {
            toast = Toast.makeText(getApplicationContext(), "Select Hour!", Toast.LENGTH_LONG);
            toast.show();

            return false;
        } else if (minSpinner.getSelectedItem().toString() == "Min") {
            toast = Toast.makeText(getApplicationContext(), "Select Minute!", Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the step-history read off the main thread, because await() blocks until the result
     * arrives or one minute passes. Any exception is printed and nothing is stored.
     */
    private class startTest extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request covers the seven full days before today, in one-day buckets;
                // printData hands each data set on to dumpDataSet.
                DataReadRequest readRequest = queryFitnessData();

                // Invoke the History API to fetch the data with the query
                DataReadResult dataReadResult =
                        Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

                printData(dataReadResult);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    // Build a request for the daily step counts of the last seven days, excluding today
    private DataReadRequest queryFitnessData() {

        // Each pair of Calendars ends up with the current time in the default zone.
        Calendar c = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(c.getTimeZone());
        cal.setTimeInMillis(c.getTimeInMillis());

        Calendar d = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeZone(d.getTimeZone());
        today.setTimeInMillis(d.getTimeInMillis());

        // For a run on day D, the range starts on D-7 at 00:00:00.000 and ends on D-1 at
        // 23:59:59.000. That gives seven daily buckets and leaves today's partial count out.
        cal.add(Calendar.DATE,-7);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        today.add(Calendar.DATE, -1);
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE,59);
        today.set(Calendar.SECOND,59);
        today.set(Calendar.MILLISECOND, 0);


        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(cal.getTimeInMillis(), today.getTimeInMillis(), TimeUnit.MILLISECONDS)
                .build();

        return readRequest;
    }

    // Collect all data points of the given DataSet and store them in the step preferences
    private void dumpDataSet(DataSet dataSet) {
        // Days are formatted in the device's default time zone, so each entry is the local date on
        // which its bucket starts.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Set your date format

        // Lists keep growing across calls within one read. Each call then rewrites every key from
        // index 0, so after the last data set the store holds the whole week.
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                WeekStepDateList.add(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)).toString());
                WeekStepList.add(dp.getValue(field).toString());
                WeekStepGlobalDateList.add(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)).toString());
            }
        }

        // Keys are the prefix plus an index, for example "ListOfSteps0" up to "ListOfSteps6" for
        // seven entries. The size keys below tell readers how many to fetch, because entries left
        // from an older, longer run are not removed.
        for (int i =0 ;i<WeekStepList.size();i++){
            sEdit.putString("ListOfSteps"+i,WeekStepList.get(i));
        }
        for (int i =0 ;i<WeekStepDateList.size();i++){
            sEdit.putString("ListOfStepsDate"+i,WeekStepDateList.get(i));
        }
        for (int i =0 ;i<WeekStepGlobalDateList.size();i++){
            sEdit.putString("ListOfStepsGlobalDate"+i,WeekStepGlobalDateList.get(i));
        }

        sEdit.putInt("sizeOfStep",WeekStepList.size());
        sEdit.putInt("sizeOfStepDate",WeekStepDateList.size());
        sEdit.putInt("sizeOfStepGlobalDate",WeekStepGlobalDateList.size());
        // commit() writes synchronously, which is acceptable here because this runs on the
        // startTest background thread.
        sEdit.commit();

    }

    // Parse the {@link DataReadResult}. Either the
    // DataSets or the Buckets will be populated depending on whether a
    // bucket was specified in the query.
    private void printData(DataReadResult dataReadResult) {
        // Each read starts the week afresh, so a reconnect does not append it again.
        WeekStepList.clear();
        WeekStepDateList.clear();
        WeekStepGlobalDateList.clear();
        // If the DataReadRequest object specified aggregated data, dataReadResult will be returned
        // as buckets containing DataSets, instead of just DataSets.
        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                for (DataSet dataSet : bucket.getDataSets()) {
                    dumpDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }
    }

    private void buildFitnessClient() {
        // Create the Google API Client
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                // Runs on every successful connection, including the reconnect in
                                // onActivityResult. Each run starts a new read, and printData
                                // clears the lists first.
                                new startTest().execute();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // If your connection to the sensor gets lost at some point,
                                // you'll be able to determine the reason and react to it here.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                    Toast.makeText(VCLoggedIn_Settings.this,"Network lost.",Toast.LENGTH_SHORT).show();

                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                Log.i(TAG, "Connection failed. Cause: " + result.toString());
                                // Without a resolution, Play services shows its own error dialog,
                                // with request code 0, and no retry follows.
                                if (!result.hasResolution()) {
                                    // Show the localized error dialog
                                    GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),VCLoggedIn_Settings.this, 0).show();
                                    return;
                                }
                                // The failure has a resolution. Resolve it.
                                // Called typically when the app is not yet authorized, and an
                                // authorization dialog is displayed to the user.
                                if (!authInProgress) {
                                    try {
                                        Log.i(TAG, "Attempting to resolve failed connection");
                                        authInProgress = true;
                                        result.startResolutionForResult(VCLoggedIn_Settings.this,REQUEST_OAUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.e(TAG, "Exception while starting resolution activity", e);
                                    }
                                }
                            }
                        }
                )
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate connected the client; it goes with the screen.
        mClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared for any result code. A reconnect happens only on RESULT_OK, and only
        // when the client is neither connected nor already connecting, so connect() is not issued
        // twice.
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it after rotation or recreation while a resolution screen
        // is showing.
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    /**
     * Builds the registration JSON from stored user data and device details and posts it through
     * ServerOperation with the task name "UpdateCustomerID". Any exception while building the
     * payload is printed and nothing is sent.
     */
    public void PostRegisterUser() {
        try {
            SharedPreferences sPrefs;
            sPrefs = getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            String UserName = sPrefs.getString("FullName", "");
            String FacebookID = sPrefs.getString("FacebookId", "");
            ApplicationInfo a = getApplicationContext().getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
            String sourceDir = a.sourceDir;
            // 0 when the package lookup fails. convertTime then formats the epoch in the device
            // time zone.
            long apkCreation = getAppFirstInstallTime(getApplicationContext());
            String Manufacturer = Build.MANUFACTURER;
            String Brand = Build.BRAND;
            String SdkVersion = Build.VERSION.SDK;
            String Model = Build.MODEL;

            Log.d("Manufacturer:" + Manufacturer, " Brand:" + Brand + " SdkVersion:" + SdkVersion + " Model:" + Model);
            // Produces text such as "Brand=x,Model=y,SDK=z" from the Build fields read above.
            String sClientOsModel = "Brand=" + Brand + "," + "Model=" + Model + "," + "SDK=" + SdkVersion;
            int userId = sPrefs.getInt("UserId", 0);//send user id here
            String dAppRegDate = convertTime(apkCreation);

            // "AnonymousUser" applies only when the key is missing. The Update handler writes
            // CustomerId just before calling this method, so on that path the typed ID is sent.
            String temp_CustomerID = sPrefs.getString("CustomerId", "AnonymousUser");//send Customer ID as Unit ID
            JSONObject NewUser_JSON = new JSONObject();
            NewUser_JSON.put("sUserID", Integer.toString(userId));
            NewUser_JSON.put("customerID", temp_CustomerID);
            NewUser_JSON.put("facebookID", FacebookID);
            NewUser_JSON.put("dAppRegDate", dAppRegDate);
            NewUser_JSON.put("sClientOsModel", sClientOsModel);
            NewUser_JSON.put("sAppVersion", getAppVersion());

            Log.i("NewUser_JSON_Object", NewUser_JSON.toString());
            new ServerOperation(getApplicationContext(), "https://api.example/appservice.svc/RegisterUnit/", NewUser_JSON, "UpdateCustomerID", VCLoggedIn_Settings.this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String convertTime(long time) {
        Date date = new Date(time);
        // Pattern with spaces between year, month and day and no time zone, formatted in the
        // device's default zone.
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return df2.format(date);
    }

    public static long getAppFirstInstallTime(Context context) {
        long installTime = 0;
        try {
            // Above FROYO, the package manager reports firstInstallTime directly. On older
            // systems, the modification time of the installed package file is used instead. A
            // missing package yields 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String sourceDir = appInfo.sourceDir;
                installTime = new File(sourceDir).lastModified();  //Epoch Time
            }
        } catch (PackageManager.NameNotFoundException e) {
            installTime = 0;
        }
        return installTime;
    }


    @Override
    public void onTaskCompleted(String TaskName) {
        // Only these two task names dismiss the wait dialog and go to the start screen. Any other
        // name leaves the screen and the dialog as they are.
        if (TaskName == "OverwriteCustomerId" || TaskName == "ExchangeCustomerId") {
            if (dialog != null)
                dialog.dismiss();
            Intent i = new Intent(this, VCLoggedIn_Start.class);
            startActivity(i);
            finish();
        }
    }

    //check app version
    public String getAppVersion() {
        return "AndroidApp=2.4";
    }

    /**
     * Sends a GET to the URL given at construction and parses the "zzUser_Update_CustomerIDResult"
     * object. The status field records why a run failed, so onPostExecute can tell a rejected ID
     * from a network or parse problem.
     */
    private class UpdateCustomerID extends AsyncTask<Void, Void, Boolean> {

        private final String UpdateCustomerID;
        private String status;
        private Context context;

        UpdateCustomerID(String UpdateCustomerIDURL, Context mcontext) {
            UpdateCustomerID = UpdateCustomerIDURL;
            status = "";
            context = mcontext;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Log.d("zzApp", "UpdateCustomerID.doInBackground: entered");
            try {

                SharedPreferences sPrefs = VCLoggedIn_Settings.this.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor sEdit = sPrefs.edit();
                Log.d("zzApp", "Settings:URL_UpdateCustomerID:" + UpdateCustomerID);
                ServiceHandler sh = new ServiceHandler();
                // A null response is treated as a network failure, without any parsing.
                String jsonStr = sh.makeServiceCall(UpdateCustomerID, ServiceHandler.GET);

                Log.d("zzApp", "Settings:updateCustomerID.makeServiceCall.Response:" + jsonStr);
                if (jsonStr == null) {
                    Log.d("zzApp", "UpdateCustomerID.Update Failed");
                    status = "NetworkError";
                    return false;
                } else {
                    try {
                        Log.d("golfapp", "LoginActivity.LoginEmail parsing json result");
                        JSONObject userInfoResponse = new JSONObject(jsonStr);
                        JSONObject updateCustomerIDResult = userInfoResponse
                                .getJSONObject("zzUser_Update_CustomerIDResult");

                        String responseStatus = "";
                        String CustomerId = "";

                        String key;
                        String value;
                        // Keys are matched case-insensitively, so "Status" or "CUSTOMERID" also
                        // count. If no status key is present, responseStatus stays "" and the
                        // result becomes UpdateError.
                        Iterator iter = updateCustomerIDResult.keys();
                        while (iter.hasNext()) {
                            key = (String) iter.next();
                            value = updateCustomerIDResult.getString(key);
                            if (key.equalsIgnoreCase("status")) {
                                responseStatus = value;
                            }
                            if (key.equalsIgnoreCase("customerID")) {
                                CustomerId = value;
                            }
                        }

                        // Only the exact status "1" counts as success. The ID the server returns
                        // then replaces the stored CustomerId, and it is "" if the response had no
                        // customerID key.
                        if (!responseStatus.equals("1")) {
                            status = "UpdateError";
                            return false;
                        } else {
                            Log.d("zzApp", "UpdateCustomerID == Success");
                            sEdit.putString("CustomerId", CustomerId);
                            sEdit.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("zzApp", "UpdateCustomerID. Failed JSON Exception");
                        status = "NetworkError";
                        return false;
                    }
                }
            } catch (Exception e) {
                status = "NetworkError";
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the task reference and hides the progress view for every outcome, before
            // success or failure is handled.
            mAuthTask = null;
            showProgress(false);
            if (success) {
                Toast.makeText(context, "Updated Successfully!!", Toast.LENGTH_LONG).show();
                // On success the user goes to VCNotLoggedIn_1, not back to the start screen, and
                // this activity is finished.
                Intent menuSettingsIntent = new Intent(VCLoggedIn_Settings.this,
                        VCNotLoggedIn_1.class);
                startActivity(menuSettingsIntent);
                finish();
            } else {
                // UpdateError marks the ID field itself. NetworkError, including JSON parse
                // failures, only shows a toast.
                if (status.equals("UpdateError")) {
                    textCustomerID.setError(getString(R.string.invalid_customer_id));
                    textCustomerID.requestFocus();
                } else {
                    Toast.makeText(context, "NetWork Error!! Please Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation does the same cleanup as completion but shows no message.
            mAuthTask = null;
            showProgress(false);
        }
    }
}
