/*
 * Collects the user's reminder time, sex, age, country, name, e-mail and start date on a
 * full-screen form, then stores them and schedules a daily reminder. onCreate builds the spinners,
 * prefills the name and date, and wires the buttons. The confirm button runs validation, which
 * fills the sUser* fields and sCountry. It then runs saveInfo, which writes them to the
 * zzApp_Preferences file and posts them as JSON to the balance service. Finally the click handler
 * reads the reminder hour and minute back from preferences, registers a repeating daily broadcast
 * to MyReceiver, and opens VCLoggedIn_Videos.
 */
package com.lanrevel.zz120.NotLoggedInActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.NotLoggedInActivity.PageOne.VCNotLoggedIn_1;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.helpers.SpinnerSelectedMethods;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Activity for the start form. It is also its own OnTaskCompleted callback for the upload started
 * in saveInfo, and that callback does nothing with the result.
 */
public class VCNotLoggedIn_Start extends Activity implements OnTaskCompleted {
	// variables!! /////////////////////////////////////////////////////////////////////////////////
	Spinner sexSpinner = null;
	/**
	 * The spinners are filled by the Spinner* methods called from onCreate, and validation and
	 * saveInfo read their selected items, so those methods must run first.
	 */
	Spinner ageSpinner = null;
	Spinner countrySpinner = null;
	Spinner hourSpinner = null;
	Spinner minSpinner = null;
	/**
	 * The three text fields are looked up in onCreate after the spinners are built; validation
	 * copies their text into sUserName, sUserEmail and sUserDate.
	 */
	EditText name = null;
	EditText email = null;
	EditText date = null;
	Button btnLogo = null;
	Button btnConfirm = null;
	/**
	 * Set to the current time by the date field's click handler, which also takes year, month and
	 * day from it.
	 */
	Calendar cal;
	Toast toast;
	/**
	 * year, month (zero-based, as Calendar gives it) and day seed the DatePickerDialog built in
	 * onCreateDialog.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Loaded from the NumberOfDays preference in saveInfo and sent to the server.
	 */
	int numberOfDays = 0;
	/**
	 * omega6 and omega3 are written both to preferences and to the upload; nothing in this class
	 * assigns them after this initializer.
	 */
	int omega6 = 0;
	int omega3 = 0;

	/** Shared Preferences file: zzApp_Preferences */
	SharedPreferences sp;

	// Edittext's information:
	String sUserName; // Name
	/**
	 * Filled by validation from the text fields and read by saveInfo, so validation must succeed
	 * before saveInfo runs.
	 */
	String sUserEmail;
	String sUserDate;
	/**
	 * Numeric code chosen by validation from the country spinner's text; it holds the placeholder
	 * text until a country name is matched.
	 */
	String sCountry;

	private static final String TAG_BalanceTest = "zzUser_StartTest_V1_1Result";
	private static final String TAG_BalanceTestNumber = "iBalanceTestNumber";
	/**
	 * Endpoint handed to ServerOperation for the JSON upload in saveInfo.
	 */
	private static final String updateTestUrl = "https://balance-service.example/zzappservice.svc/UpdateBalanceTest/";

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	Calendar myCalendar = Calendar.getInstance();
	/**
	 * Writes the picked date into the date field as year-MM-dd, zero-padding month and day so the
	 * text has the same shape as the yyyy-MM-dd value set in onCreate.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {// デバイスの日付: Y M D

			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The picker's month is zero-based
			String textSelectedMonth = Integer.toString(selectedMonth + 1);
			// Example: selectedMonth 2 becomes "3", which has one digit, so the else branch below
			// turns it into "03"; a day of 15 has two digits and stays "15".
			String textSelectedDay = Integer.toString(selectedDay);

			// Month
			if (textSelectedMonth.toString().length() != 1) {
				textSelectedMonth = Integer.toString(selectedMonth + 1);
			} else {
				textSelectedMonth = "0".concat(Integer
						.toString(selectedMonth + 1));
			}
			// Day
			if (textSelectedDay.toString().length() != 1) {
				textSelectedDay = Integer.toString(selectedDay);
			} else {
				textSelectedDay = "0".concat(Integer.toString(selectedDay));
			}
			// set selected date into datepicker also
			date.setText(selectedYear + "-" + textSelectedMonth + "-"
					+ textSelectedDay);

		}
	};

	/**
	 * Sets up the full-screen form. Every setup step sits inside one try, so an exception part way
	 * through leaves the later views without their listeners and is only printed.
	 */
	@Override
	@Nullable
	public void onCreate(Bundle savedInstanceState) {// onCreate
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vc_not_loggedin_start);

		// The spinners are found in the layout, so they can only be built after setContentView.
		try {// try
			/** Spinner settings: Sex, Age, Country, Hour, Min */
			SpinnerSex();
			SpinnerAge();
			SpinnerCountry();
			SpinnerHour();
			SpinnerMin();

			/** Shared Preferences: zzApp_Preferences */
			sp = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);

			// The name is prefilled from the FullName preference only when the FacebookLoginStatus
			// preference is true; otherwise it stays empty.
			name = (EditText) findViewById(R.id.nameText);
			email = (EditText) findViewById(R.id.emailText);
			date = (EditText) findViewById(R.id.dateText);

			// Checking that if a user is Logged in by Facebook.
			if (sp.getBoolean("FacebookLoginStatus", false) == true) { // True:
																		// Logged
																		// In
																		// ,
																		// False:
																		// Logged
																		// Out
				// Getting data from Shared Preferences!
				name.setText(sp.getString("FullName", ""));
			}

			/** Edittext - Name, E-mail, Date */
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			date.setText(myCalendar.get(Calendar.YEAR) + "-"
					+ ((myCalendar.get(Calendar.MONTH)) + 1) + "-"
					+ myCalendar.get(Calendar.DATE));

			// Replaces the text set just above with today's date formatted as yyyy-MM-dd, so a
			// month of 3 and a day of 7 appear as 03 and 07.
			date.setText(dateFormat.format(new Date()));
			// Tapping the date field opens the date picker through the activity's managed dialog
			// with id 0.
			date.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Today's date goes into the fields that onCreateDialog passes to
					// DatePickerDialog; a managed dialog is created once per id, so these values
					// seed it only on its first showing.
					cal = Calendar.getInstance();
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
					showDialog(0);
				}
			});
			/* Handle Scrollview event */
			ScrollView v = (ScrollView) findViewById(R.id.scrollView1);
			// Any touch on the scroll view hides the soft keyboard; returning false leaves the
			// touch to the scroll view, so scrolling still works.
			v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					hideKeyboard(arg0);
					return false;
				}
			});

			TextView txtHead = (TextView) findViewById(R.id.TextView01);
			TextView txtCountry = (TextView) findViewById(R.id.textView3_1);
			TextView txtHead1 = (TextView) findViewById(R.id.txtNextLevel);
			TextView txtDetails = (TextView) findViewById(R.id.textView4);

			// The four headings share one font loaded from the app's assets.
			Typeface eFont = Typeface.createFromAsset(getAssets(),
					"fonts/lanenar-webfont.ttf");
			txtHead1.setTypeface(eFont);
			txtCountry.setTypeface(eFont);
			txtHead.setTypeface(eFont);
			txtDetails.setTypeface(eFont);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			@SuppressWarnings("unused")
			int deviceHeight = metrics.heightPixels;
			@SuppressWarnings("unused")
			int deviceWidth = metrics.widthPixels;

			btnLogo = (Button) findViewById(R.id.btnLogo);
			// The logo button leaves the form for VCNotLoggedIn_1 and finishes this activity, so
			// Back does not return here.
			btnLogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(VCNotLoggedIn_Start.this,
							VCNotLoggedIn_1.class);
					startActivity(i);
					finish();
				}
			});

			btnConfirm = (Button) findViewById(R.id.confirmBtn);
			// Confirm runs validation, then saveInfo, then schedules the reminder and moves on.
			// When validation fails nothing is saved, and the activity stays open with its toast
			// or field error shown.
			btnConfirm.setOnClickListener(new Button.OnClickListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				public void onClick(View v) {
					try {
						if (validation()) {// If the user filled all blanks! :))

							// saveInfo applies the preference edits, and apply updates the
							// in-memory preferences at once, so the RemindMeHour and
							// RemindMeMinute reads below see the values just chosen. saveInfo
							// swallows its own exceptions, so the steps below run even when it
							// fails.
							saveInfo(v);

							Intent myIntent = new Intent(
									VCNotLoggedIn_Start.this, MyReceiver.class);
							myIntent.putExtra("FromApp", true); // When the
																// time is
																// updated by
																// application

							/**
							 * Pending intent for the daily reminder broadcast;
							 * any earlier alarm with it is cancelled below.
							 */
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(
											VCNotLoggedIn_Start.this,
											0,
											myIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							Calendar firstTime = Calendar.getInstance();
							Calendar currentTime = Calendar.getInstance();
							@SuppressWarnings("unused")
							int iCurrentHour = currentTime
									.get(Calendar.HOUR_OF_DAY);

							// The reminder time is this hour and minute on today's date with
							// seconds zeroed; it is compared with now to pick the first trigger.
							// The defaults of 0 apply only if the keys were never stored.
							int iHourValue = sp.getInt("RemindMeHour", 0);
							int iMinValue = sp.getInt("RemindMeMinute", 0);

							firstTime.set(Calendar.HOUR_OF_DAY, iHourValue); // At
																				// first
																				// will
																				// be
																				// setted
																				// based
																				// on
																				// the
																				// user
																				// selected
																				// value.

							firstTime.set(Calendar.MINUTE, iMinValue);
							firstTime.set(Calendar.SECOND, 0);
							// Getting times in milliseconds
							long lFirstTime = firstTime.getTimeInMillis();
							long lCurrentTime = currentTime.getTimeInMillis();

							Intent updateVideosSeen = new Intent(
									VCNotLoggedIn_Start.this,
									VCLoggedIn_Videos.class);

							// Chooses the first trigger. Example: a reminder at 07:30 when it is
							// 09:00 gives a today-time at or before now, so the first alarm is
							// tomorrow at 07:30; a reminder at 21:15 at 09:00 starts today at
							// 21:15. Both branches then repeat every INTERVAL_DAY.
							if (lFirstTime <= lCurrentTime) {
								// Nearest hour is Tomorrow
								if (alarmManager != null) {
									// Cancels any alarm registered with the matching PendingIntent
									// (same receiver, request code 0) and cancels that
									// PendingIntent itself, so the getBroadcast call below creates
									// a fresh token rather than returning the cancelled one.
									alarmManager.cancel(pendingIntent);
									pendingIntent.cancel();
								}

								PendingIntent pendingIntent2 = PendingIntent
										.getBroadcast(
												VCNotLoggedIn_Start.this,
												0,
												myIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);

								Calendar c = Calendar.getInstance();
								// The day moves forward first and hour, minute and second are set
								// afterwards, so the trigger is tomorrow at the chosen time;
								// Calendar rolls the month or year over when needed.
								c.add(Calendar.DATE, 1); // Number of days to
															// add !!!!!!
								c.set(Calendar.MINUTE, iMinValue);
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.HOUR_OF_DAY, iHourValue);
								long firstMillis = c.getTimeInMillis();

								try {
									Intent intent = new Intent(
											VCNotLoggedIn_Start.this,
											MyReceiver.class);
									// Rebuilds the PendingIntent from a plain intent to MyReceiver
									// with the same request code, then sends it at once so the
									// receiver runs now, because today's reminder time has already
									// passed.
									pendingIntent2 = PendingIntent
											.getBroadcast(
													VCNotLoggedIn_Start.this,
													0, intent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									pendingIntent2.send(getApplicationContext(), 0,
											intent);
								} catch (PendingIntent.CanceledException e) {
									// send throws CanceledException if the PendingIntent was
									// cancelled; the error is only printed, and the alarm below is
									// still set.
									e.printStackTrace();
								}

								// In this branch the videos screen is told to show its
								// notification message, and the flag is also kept in preferences.
								updateVideosSeen
										.putExtra("ShowMessageNotification",
												true);
								sp.edit().putBoolean(
										"ShowMessageNotification", true).apply();

								alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								// RTC_WAKEUP uses wall-clock time and wakes the device; the alarm
								// repeats daily from firstMillis.
								alarmManager.setRepeating(
										AlarmManager.RTC_WAKEUP, firstMillis,
										AlarmManager.INTERVAL_DAY,
										pendingIntent2);

							} else {
								// Nearest hour is Today
								if (alarmManager != null) {
									// Same cancel step as the other branch, clearing the earlier
									// alarm before the new one is registered.
									alarmManager.cancel(pendingIntent);
									pendingIntent.cancel();
								}

								PendingIntent pendingIntent2 = PendingIntent
										.getBroadcast(
												VCNotLoggedIn_Start.this,
												0,
												myIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);

								Date now = new Date();
								Calendar cal = GregorianCalendar.getInstance();
								cal.setTime(now);
								// The chosen time today is still after now in this branch, so no
								// day is added.
								Calendar c = Calendar.getInstance();
								c.set(Calendar.HOUR_OF_DAY, iHourValue);
								c.set(Calendar.MINUTE, iMinValue);
								c.set(Calendar.SECOND, 0);
								long firstMillis = c.getTimeInMillis();
								alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmManager.setRepeating(
										AlarmManager.RTC_WAKEUP, firstMillis,
										AlarmManager.INTERVAL_DAY,
										pendingIntent2);
								// No immediate broadcast is sent in this branch, and the videos
								// screen is told not to show the message; the
								// ShowMessageNotification preference is left as it was.
								updateVideosSeen
										.putExtra("ShowMessageNotification",
												false);
							}

							// Opens the videos screen and finishes this form, whichever branch
							// ran.
							startActivity(updateVideosSeen);
							finish();

						}
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
				}

			});
		}// try
		catch (Exception e) {
			e.printStackTrace();
		}
	}// onCreate

	/**
	 * Hides the soft keyboard for the window that owns the touched view; with HIDE_NOT_ALWAYS it
	 * stays up if it was shown with SHOW_FORCED.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Spinner SEX part :// ////////////////////////////////////////////////////////////
	public void SpinnerSex() {
		// Index 0 is the placeholder that validation rejects. saveInfo stores the chosen text and
		// uploads 1 for Male and 2 for anything else.
		sexSpinner = (Spinner) findViewById(R.id.spinner_sex);
		String[] sSex = new String[] { "Select sex", "Male", "Female" };
		ArrayAdapter<String> ArrayAdapterSex = new ArrayAdapter<String>(this,
				R.layout.spinner_selected_item, sSex);
		sexSpinner.setAdapter(ArrayAdapterSex);
		addSexToSpinner();
	}

	/**
	 * Attaches a new SpinnerSelectedMethods listener; validation and saveInfo read getSelectedItem
	 * themselves.
	 */
	public void addSexToSpinner() {
		sexSpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	// Spinner AGE part :// ////////////////////////////////////////////////////////////
	public void SpinnerAge() {
		// Entries are the placeholder "Select age" followed by "1" through "99", 100 items in all;
		// saveInfo stores and uploads the chosen text as is.
		ageSpinner = (Spinner) findViewById(R.id.spinner_age);
		List<String> sAge = new ArrayList<String>();

		sAge.add(0, "Select age");
		for (int i = 1; i < 100; i++) {
			sAge.add(Integer.toString(i));
		}

		ArrayAdapter<String> ArrayAdapterAge = new ArrayAdapter<String>(this,
				R.layout.spinner_selected_item, sAge);
		ageSpinner.setAdapter(ArrayAdapterAge);
		addAgeToSpinner();
	}

	public void addAgeToSpinner() {
		ageSpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	// Spinner COUNTRY part :// ////////////////////////////////////////////////////////////
	public void SpinnerCountry() {
		// Each country name here has a matching branch in validation that maps it to a numeric
		// code; a name added here without its own branch would leave sCountry as the placeholder
		// text.
		countrySpinner = (Spinner) findViewById(R.id.spinner_country);
		String[] sCountry = new String[] { "Select country", "Austria",
				"Belgium", "Bulgaria", "Canada", "Croatia", "Cyprus",
				"Czech Republic", "Denmark", "Estonia", "Faroe Islands",
				"Finland", "France", "Germany", "Greece", "Hungary", "Iceland",
				"Italy", "Latvia", "Lithuania", "Luxembourg", "Malta",
				"Netherlands", "Norway", "Poland", "Portugal", "Romania",
				"Slovakia", "Slovenia", "Spain", "Sweden", "Switzerland",
				"USA", "UnitedKingdom" };
		ArrayAdapter<String> ArrayAdapterCountry = new ArrayAdapter<String>(
				this, R.layout.spinner_selected_item, sCountry);
		countrySpinner.setAdapter(ArrayAdapterCountry);
		addCountryToSpinner();
	}

	public void addCountryToSpinner() {
		countrySpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	/** Date part: calendar */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called for showDialog(0) from the date field. year, month and day must already be set by
		// the click handler, and month is zero-based, as DatePickerDialog expects.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	// Creating hour spinner
	public void SpinnerHour() {
		// Placeholder "Hour" then "0" to "23". saveInfo parses the chosen text with
		// Integer.parseInt, which would throw on the placeholder, so validation must reject it
		// first.
		hourSpinner = (Spinner) findViewById(R.id.spinner_hour);
		List<String> sHour = new ArrayList<String>();

		sHour.add("Hour");
		for (int i = 0; i < 24; i++) {
			sHour.add(Integer.toString(i));
		}

		ArrayAdapter<String> ArrayAdapterHour = new ArrayAdapter<String>(this,
				R.layout.spinner_selected_item, sHour);
		hourSpinner.setAdapter(ArrayAdapterHour);
	}

	// Creating minute spinner
	public void SpinnerMin() {
		// Placeholder "Min" then every fifth minute from "0" to "55", 12 values, so reminders fall
		// on five-minute marks.
		minSpinner = (Spinner) findViewById(R.id.spinner_min);
		List<String> sMin = new ArrayList<String>();

		sMin.add("Min");
		for (int i = 0; i < 60; i++) {
			if (i % 5 == 0) {
				sMin.add(Integer.toString(i));
			}
		}

		ArrayAdapter<String> ArrayAdapterMin = new ArrayAdapter<String>(this,
				R.layout.spinner_selected_item, sMin);
		minSpinner.setAdapter(ArrayAdapterMin);
	}

	@SuppressWarnings("null")
	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		boolean returnValue = false;
		Pattern pattern = null;
		Matcher matcher = null;
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		if (matcher.matches()) {
			returnValue = true;
		}
		return returnValue;
	}

	//Validate method
	@SuppressLint("ShowToast")
	private Boolean validation() {
		// Hour Spinner Exception -> Hour Exception!
		if (hourSpinner.getSelectedItem().toString() == "Hour") {
			// Checks run in a fixed order (hour, minute, sex, age, country, name, e-mail, date)
			// and stop at the first failure with a toast or a field error, returning false. The
			// spinner checks compare the selected item with each spinner's first, placeholder
			// entry.
			toast = Toast.makeText(
					getApplicationContext(),
					"Choose Hour!",
					Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		// Min Spinner Exception -> Min Exception!
		else if (minSpinner.getSelectedItem().toString() == "Min") {
			toast = Toast.makeText(getApplicationContext(), "Choose Minute!",
					Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		// Sex Spinner Exception -> Gender Exception!
		else if (sexSpinner.getSelectedItem().toString() == "Select sex") {
			toast = Toast.makeText(getApplicationContext(), "choose gender!",
					Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		// Age Spinner Exception -> Age Exception!
		else if (ageSpinner.getSelectedItem().toString() == "Select age") {
			toast = Toast.makeText(getApplicationContext(), "Select age!",
					Toast.LENGTH_LONG);
			toast.show();
			return false;
		} else {
			// Retrieve the information from Country Spinner!
			String CheckCountry = "Select country";

			// Get country code from String of countries //
			sCountry = CheckCountry; // Initialize sCountry before toastify!
			// sCountry starts as the placeholder and is replaced by the code of the selected name,
			// for example "Germany" gives "49" and "USA" gives "1"; the placeholder itself fails
			// the check.
			String tempCountry = countrySpinner.getSelectedItem().toString();
			if (countrySpinner.getSelectedItem().toString()
					.equalsIgnoreCase(CheckCountry)) {
				toast = Toast.makeText(getApplicationContext(),
						"Select a country!", Toast.LENGTH_LONG);
				toast.show();
				return false;
			} // Definitely, the country value should be selected.
			else if (tempCountry.equals("Austria")) {
				sCountry = "43";
			} else if (tempCountry.equals("Belgium")) {
				sCountry = "32";
			} else if (tempCountry.equals("Bulgaria")) {
				sCountry = "359";
			} else if (tempCountry.equals("Canada")) {
				sCountry = "2";
			} else if (tempCountry.equals("Croatia")) {
				sCountry = "385";
			} else if (tempCountry.equals("Cyprus")) {
				sCountry = "357";
			} else if (tempCountry.equals("Czech Republic")) {
				sCountry = "420";
			} else if (tempCountry.equals("Denmark")) {
				sCountry = "45";
			} else if (tempCountry.equals("Estonia")) {
				sCountry = "372";
			} else if (tempCountry.equals("Faroe Islands")) {
				sCountry = "298";
			} else if (tempCountry.equals("Finland")) {
				sCountry = "358";
			} else if (tempCountry.equals("France")) {
				sCountry = "33";
			} else if (tempCountry.equals("Germany")) {
				sCountry = "49";
			} else if (tempCountry.equals("Greece")) {
				sCountry = "30";
			} else if (tempCountry.equals("Hungary")) {
				sCountry = "36";
			} else if (tempCountry.equals("Iceland")) {
				sCountry = "354";
			} else if (tempCountry.equals("Italy")) {
				sCountry = "39";
			} else if (tempCountry.equals("Latvia")) {
				sCountry = "371";
			} else if (tempCountry.equals("Lithuania")) {
				sCountry = "370";
			} else if (tempCountry.equals("Luxembourg")) {
				sCountry = "352";
			} else if (tempCountry.equals("Malta")) {
				sCountry = "356";
			} else if (tempCountry.equals("Netherlands")) {
				sCountry = "31";
			} else if (tempCountry.equals("Norway")) {
				sCountry = "47";
			} else if (tempCountry.equals("Poland")) {
				sCountry = "48";
			} else if (tempCountry.equals("Portugal")) {
				sCountry = "351";
			} else if (tempCountry.equals("Romania")) {
				sCountry = "40";
			} else if (tempCountry.equals("Slovakia")) {
				sCountry = "421";
			} else if (tempCountry.equals("Slovenia")) {
				sCountry = "386";
			} else if (tempCountry.equals("Spain")) {
				sCountry = "34";
			} else if (tempCountry.equals("Sweden")) {
				sCountry = "46";
			} else if (tempCountry.equals("Switzerland")) {
				sCountry = "41";
			} else if (tempCountry.equals("USA")) {
				sCountry = "1";
			} else if (tempCountry.equals("UnitedKingdom")) {
				sCountry = "44";
			}
			// Only an empty name is rejected; a name made of spaces has a length above 0 and
			// passes.
			sUserName = name.getText().toString();

			// Exception of Name!
			if (name.getText().toString().length() <= 0) {
				name.setError(Html
						.fromHtml("<font color='red'>You should input a valida name!</font>"));
				return false;
			}
			// Email Exception
			sUserEmail = email.getText().toString();
			// An empty or malformed address fails the pattern and sets the field error.
			if (isValidEmail(sUserEmail) != true) {
				email.setError(Html
						.fromHtml("<font color='red'>Invalid email format!The format should be like 'name@example.com'</font>"));
				return false;

			}

			sUserDate = date.getText().toString();
			// Exception of date!
			if (date.getText().toString().length() <= 0) {
				// The date field is only checked for being empty; its text is not parsed here.
				date.setError(Html
						.fromHtml("<font color='red'>Invalid date format!</font>"));
				return false;
			}
			// Reached only after every check, when the sUser* fields and sCountry are all set.
			return true;

		}

	}

	/*
	 * Saving all information locally and on the server. All times come from
	 * the device clock, not GMT.
	 */
	public void saveInfo(View v) {
		// Saving the information in Shared Preferences file!
		try {
			// Writes the validated form to preferences, then uploads it, relying on validation
			// having just set sUserName, sUserEmail, sUserDate and sCountry. Whitespace is removed
			// from the date for the upload only; the preference keeps the raw text.
			String txtStartDate = sUserDate.replaceAll("\\s+", "");

			SharedPreferences.Editor edit = sp.edit();

			// Putting user info into Shared Preferences in Internal Storage.
			edit.putString("UserName", sUserName);
			edit.putString("Email", sUserEmail);
			edit.putString("UserDate", sUserDate);
			edit.putString("UserSex", sexSpinner.getSelectedItem().toString());
			edit.putString("UserAge", ageSpinner.getSelectedItem().toString());
			// Stored as the country name plus its code, for example "Germany, Numeric Value: 49".
			edit.putString("Country", countrySpinner.getSelectedItem()
					.toString() + ", Numeric Value: " + sCountry);
			// parseInt succeeds here because validation has already rejected the Hour and Min
			// placeholders.
			edit.putInt("RemindMeHour",
					Integer.parseInt(hourSpinner.getSelectedItem().toString()));
			edit.putInt("RemindMeMinute",
					Integer.parseInt(minSpinner.getSelectedItem().toString()));
			edit.putInt("Omega6", omega6);
			edit.putInt("Omega3", omega3);// Last saved value!!
			edit.putInt("UserStartBalanceDigit1", omega6);
			edit.putInt("UserStartBalanceDigit2", omega3);
			edit.putBoolean("isTestStarted", true);
			edit.putBoolean("HasAnsweredNotification", true); // The user has
																// answered
																// questionnaire
																// and wanted to
																// use
			edit.apply();

			// Getting sex between Male and Female as numbers!
			int sex = 0;
			// Any selection other than Male becomes 2; validation has already excluded the
			// placeholder, so this means Female.
			if (sexSpinner.getSelectedItem().toString()
					.equalsIgnoreCase("Male")) {
				sex = 1;
			} else {
				sex = 2;
			}
			// Getting all necessary information for storing into server
			// database
			int sUserId = sp.getInt("UserId", 0);
			numberOfDays = sp.getInt("NumberOfDays", 0);
			// If this package lookup throws, the outer catch stops before the upload; the
			// preferences have already been applied by then.
			String apkPath = getApplicationContext().getPackageManager()
					.getApplicationInfo("com.lanrevel.zz120", 0).sourceDir;
			// Install time in milliseconds, turned into local-time text by convertTime.
			long time = getAppFirstInstallTime(getApplicationContext());
			String AppInstalledDate = convertTime(time);
			String Brand = android.os.Build.BRAND;
			String Model = android.os.Build.MODEL;
			String sdk = android.os.Build.VERSION.SDK;
			String sPhoneModel = "Brand=" + Brand + "," + "Model=" + Model
					+ "," + "SDK=" + sdk;
			String sAppVersion = getAppVersion();
			String sCustomerId = sp.getString("CustomerId", "");
			String sFacebookId = sp.getString("FacebookId", "");
			// The key names in this JSON are what the service receives. The omega values and the
			// reminder hour and minute go as numbers; age goes as the spinner's text.
			JSONObject json = new JSONObject();
			json.put("sUserId", sUserId);
			json.put("customerId", sCustomerId);
			json.put("facebookId", sFacebookId);
			json.put("sSex", sex);
			json.put("sAge", ageSpinner.getSelectedItem().toString());
			json.put("sCountry", sCountry);
			json.put("sName", sUserName);
			json.put("sRemindMeHour",
					Integer.parseInt(hourSpinner.getSelectedItem().toString()));
			json.put("sRemindMeMinute",
					Integer.parseInt(minSpinner.getSelectedItem().toString()));
			json.put("sTxtStartDate", txtStartDate);
			json.put("xEmail", sUserEmail);
			json.put("sOmega3", omega3);
			json.put("sOmega6", omega6);
			json.put("AppInstalledDate", AppInstalledDate);
			json.put("sNumberOfDays", numberOfDays);
			json.put("sPhoneModel", sPhoneModel);
			json.put("sAppVersion", sAppVersion);
			// The activity is passed as the completion callback, and onTaskCompleted ignores the
			// result, so nothing here reacts to the upload's outcome.
			ServerOperation s = new ServerOperation(getApplicationContext(),
					updateTestUrl, json, "RegisterBalanceTest",
					VCNotLoggedIn_Start.this);
			s.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone as "yyyy MM dd HH:mm:ss", with
	 * spaces between the date parts.
	 */
	public String convertTime(long time) {
		Date date = new Date(time);
		Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Returns the package's first install time on SDK levels above 8, and the APK file's
	 * last-modified time otherwise. It returns 0 if the package is not found, which convertTime
	 * turns into the epoch instant.
	 */
	public static long getAppFirstInstallTime(Context context) {
		try {
			if (android.os.Build.VERSION.SDK_INT > 8) {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				return packageInfo.firstInstallTime;
			} else {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), 0);
				String appFile = appInfo.sourceDir;
				return new File(appFile).lastModified();
			}
		} catch (PackageManager.NameNotFoundException e) {
			return 0L;
		}
	}

	/**
	 * Fixed version label sent with the upload.
	 */
	protected String getAppVersion() {
		return "AndroidApp=2.4";
	}

	/**
	 * Callback from ServerOperation; the result string is ignored.
	 */
	@Override
	public void onTaskCompleted(String values) {
	}

}
