/*
 * Lets a signed-in user edit profile details and a daily reminder time, then saves them to shared
 * preferences and posts them as JSON to a remote service. onCreate fills the spinners from fixed
 * lists and preselects saved values, fills the text fields from preferences, and wires the date
 * picker, back and confirm buttons. On confirm, validation() checks the fields in a fixed order
 * and stores the checked values in fields, which saveInfo() then reads. So validation must run
 * first. After saving, the screen moves on without waiting for the server reply, which
 * onTaskCompleted ignores.
 */
package com.lanrevel.zz120.LoggedInActivity.editdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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

import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.NotLoggedInActivity.PageOne.VCNotLoggedIn_1;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.helpers.SpinnerSelectedMethods;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VCLoggedIn_Edit_Details extends Activity implements OnTaskCompleted {
	/**
	 * Set by validation() and read by saveInfo(); sCountry ends up holding the numeric code of the
	 * chosen country, not its name.
	 */
	String sUserName, sUserEmail, sUserDate, sCountry, sCutomerId;
	/**
	 * Created by the Spinner* builders in onCreate; validation() and saveInfo() read their
	 * selected items directly.
	 */
	Spinner sexSpinner = null, ageSpinner = null, countrySpinner = null, hourSpinner = null, minSpinner = null;
	EditText name = null, email = null, date = null;
	EditText textCustomerID = null;
	Button btnLogo = null, btnConfirm = null;
	/**
	 * Overwritten in saveInfo from the NumberOfDays preference before being sent.
	 */
	int numberOfDays = 0;
	/**
	 * saveInfo writes each of these under two preference keys and one JSON key.
	 */
	int omega6 = 0, omega3 = 0;
	Toast toast;
	SharedPreferences sp;


	// The following are used for the calendar control
	private int year;
	/**
	 * Filled by the date field's click handler with today's date just before showDialog(0), then
	 * read by onCreateDialog; month is zero-based like Calendar.MONTH.
	 */
	private int month;
	private int day;
	Calendar cal;
	private static final String TAG_BalanceTestNumber = "iBalanceTestNumber";
	/**
	 * Endpoint handed to ServerOperation in saveInfo.
	 */
	private static final String updateTestUrl = "https://service.example/balance.svc/UpdateBalanceTest/";


	/** Called when the activity is first created. */
	@Override
	@Nullable
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, which can leave the screen partly wired, for
		// example with no confirm listener.
		try {
			// The platform requires window features to be requested before setContentView, so this
			// call has to stay ahead of it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.vc_loggedin_edit_details);

			// Every preference read and write in this class goes through this one private file.
			sp = getSharedPreferences("zzApp_Preferences",
					Context.MODE_PRIVATE);

			// calling functions
			SpinnerSex();
			// The spinner builders read saved selections from sp, so they must run after sp is
			// assigned.
			SpinnerAge();
			SpinnerCountry();
			SpinnerHour();
			SpinnerMin();


			name = (EditText) findViewById(R.id.nameText);
			email = (EditText) findViewById(R.id.emailText);
			date = (EditText) findViewById(R.id.dateText);

			// When this flag is set, the stored full name is used as the starting text; a saved
			// UserName replaces it further down.
			boolean fblogin = sp.getBoolean("FacebookLoginStatus", false);
			if (fblogin==true) {
				name.setText(sp.getString("FullName", ""));
			}



			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = null;

			// myCalendar is a field set when the activity object is built, so this is the creation
			// date. It is not zero-padded: month 3, day 7 gives "-3-7".
			int currentYear = myCalendar.get(Calendar.YEAR);
			int mMonth = myCalendar.get(Calendar.MONTH) + 1;
			int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
			currentDate = (currentYear + "-" + mMonth + "-" + mDay);

			date.setText(currentDate);

			// Replaces the text set just above with today's date formatted by df. The result is
			// zero-padded yyyy-MM-dd, the same form onDateSet produces.
			date.setText(df.format(new Date()));

			date.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cal = Calendar.getInstance();
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
					// With the managed dialog API, onCreateDialog runs only the first time for id
					// 0. Later clicks reuse that dialog, so its initial date is the one from the
					// first click.
					showDialog(0);
				}
			});

			// Code to make the keyboard hidden when outside any text fields are clicked
			((ScrollView) findViewById(R.id.scrollView1))
					.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							hideKeyboard(v);
							// Returning false leaves the touch unconsumed, so the scroll view
							// still scrolls after hiding the keyboard.
							return false;
						}
					});

			// Change the font
			TextView TextView01 = (TextView)findViewById(R.id.TextView01);
			TextView textView3_1 = (TextView)findViewById(R.id.textView3_1);
			TextView txtNextLevel = (TextView) findViewById(R.id.txtNextLevel);
			TextView textView4 = (TextView) findViewById(R.id.textView4);
			textCustomerID = (EditText) findViewById(R.id.textCustomerID);

			// If the asset cannot be opened this throws, and the outer catch skips the rest of the
			// setup, including the button listeners.
			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/lanenar-webfont.ttf");
			txtNextLevel.setTypeface(font);
			textView3_1.setTypeface(font);
			TextView01.setTypeface(font);
			textView4.setTypeface(font);

			// Assign customer ID.
			textCustomerID.setText(sp.getString("CustomerId", ""));

			// With no saved name the Facebook name set above stays; empty fields show their hints.
			name.setText(sp.getString("UserName", name.getText().toString()));
			// An empty default leaves the field blank and fails validation until the user types an
			// address.
			email.setText(sp.getString("Email", ""));

			// Back Button
			btnLogo = (Button)findViewById(R.id.btnLogo);
			// finish() removes this screen from the back stack, so returning from the next screen
			// does not come back here.
			btnLogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Switch to another activity in button click
					Intent in = new Intent(VCLoggedIn_Edit_Details.this, VCNotLoggedIn_1.class);
					startActivity(in);
					finish();
				}
			});

			// Next Button
			btnConfirm = (Button)findViewById(R.id.confirmBtn);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Switch to another activity in button click
					try {
						// validation() fills the s* fields that saveInfo uses. The next screen
						// starts right after the upload is queued, without waiting for the server.
						if (validation()) {
							// Save the user info
							saveInfo(v);

							Intent in = new Intent(VCLoggedIn_Edit_Details.this, VCLoggedIn_Start.class);
							startActivity(in);
							finish();
						}
					}
					catch (NullPointerException e) {
						// A null view or selection hit during validation or saving lands here; the
						// screen stays open and nothing further happens.
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void SpinnerSex() {

		try {
			// Index 0 is the placeholder that validation() rejects.
			String[] sex = { "Select sex", "Male", "Female" };
			sexSpinner = (Spinner) findViewById(R.id.spinner_sex);

			// Custom SpinnerAdapter
			ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(
					VCLoggedIn_Edit_Details.this, R.layout.spinner_selected_item, sex);

			sexSpinner.setAdapter(sexAdapter);
			addSexToSpinner();

			// ArrayAdapter.getPosition returns -1 when the saved value (empty by default) is not
			// in the array, and that value is passed to setSelection as is.
			int spinnerPosition = sexAdapter.getPosition(sp.getString("UserSex", ""));
			sexSpinner.setSelection(spinnerPosition);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** add element to the spinner */
	public void addSexToSpinner() {
		sexSpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	public void SpinnerAge() {
		try {
			ageSpinner = (Spinner) findViewById(R.id.spinner_age);
			final ArrayList<String> ageList = new ArrayList<String>();
			ageList.add(0, "Select age");
			// Ages 1 to 99 sit at the same positions, so position equals age.
			for (int i = 1; i < 100; i++) {
				ageList.add(Integer.toString(i));
			}

			// Custom SpinnerAdapter
			ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(
					VCLoggedIn_Edit_Details.this, R.layout.spinner_selected_item, ageList);

			ageSpinner.setAdapter(ageAdapter);
			addAgeToSpinner();

			int spinnerPosition = ageAdapter.getPosition(sp.getString("UserAge", ""));
			ageSpinner.setSelection(spinnerPosition);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** add item to age spinner */
	public void addAgeToSpinner() {
		ageSpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	public void SpinnerCountry() {

		try {
			// Each name here has a matching branch in validation() that maps it to a numeric code.
			// Unlike sex and age, no saved value is reselected, so the spinner opens at the
			// placeholder.
			String[] country = { "Select country", "Austria", "Belgium",
					"Bulgaria", "Canada", "Croatia", "Cyprus",
					"Czech Republic", "Denmark", "Estonia", "Faroe Islands",
					"Finland", "France", "Germany", "Greece", "Hungary",
					"Iceland", "Italy", "Latvia", "Lithuania", "Luxembourg",
					"Malta", "Netherlands", "Norway", "Poland", "Portugal",
					"Romania", "Slovakia", "Slovenia", "Spain", "Sweden",
					"Switzerland", "USA", "UnitedKingdom" };
			countrySpinner = (Spinner) findViewById(R.id.spinner_country);

			// Custom SpinnerAdapter
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(
					VCLoggedIn_Edit_Details.this, R.layout.spinner_selected_item, country);

			countrySpinner.setAdapter(countryAdapter);
			addCountryToSpinner();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** add item to country spinner */
	public void addCountryToSpinner() {
		countrySpinner.setOnItemSelectedListener(new SpinnerSelectedMethods());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Uses the year, month and day the click handler stored just before showDialog(0).
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	/**
	 * Initialised when the object is built, before onCreate, which reads it.
	 */
	Calendar myCalendar = Calendar.getInstance();
	private OnDateSetListener datePickerListener = new OnDateSetListener() {
		// When the date is set by the user.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String currentMonth = null, currentDay = null;

			// The picker's month is zero-based
			currentMonth = Integer.toString(selectedMonth + 1);
			// Pads to two digits: selectedMonth 2 becomes "3" and then "03", while day 15 stays
			// "15", giving yyyy-03-15.
			if (currentMonth.length() == 1) {
				currentMonth = "0".concat(currentMonth);
			}

			currentDay = Integer.toString(selectedDay);
			if (currentDay.length() == 1) {
				currentDay = "0".concat(Integer.toString(selectedDay));

			} else {
				// Re-assigns the same value already set above.
				currentDay = Integer.toString(selectedDay);
			}

			date.setText(selectedYear + "-" + currentMonth + "-" + currentDay);
		}
	};

	// ---- Reminder time ---- //
	public void SpinnerHour() {
		try {
			hourSpinner = (Spinner) findViewById(R.id.spinner_hour);
			ArrayList<String> hourList = new ArrayList<String>();

			// Position 0 is the "Hour" placeholder, and positions 1 to 24 hold the values 0 to 23.
			hourList.add("Hour");
			// Hours 0 to 23 fill positions 1 to 24.
			for (int i = 0; i < 24; i++) {
				hourList.add(Integer.toString(i));
			}
			ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(
					VCLoggedIn_Edit_Details.this, R.layout.spinner_selected_item, hourList);
			hourSpinner.setAdapter(hourAdapter);
			
			// With no saved hour the default 0 selects "0" at position 1, not the placeholder, so
			// the hour check in validation() already passes on first use.
			int spinnerPosition = hourAdapter.getPosition(Integer.toString(sp.getInt("RemindMeHour", 0)));
			hourSpinner.setSelection(spinnerPosition);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SpinnerMin() {
		try {
			minSpinner = (Spinner) findViewById(R.id.spinner_min);
			ArrayList<String> minList = new ArrayList<String>();
			minList.add("Min");
			for (int i = 0; i < 60; i++) {
				// Adds twelve values, 0, 5, ..., 55, at positions 1 to 12. A saved minute that is
				// not a multiple of five gives position -1.
				if (i % 5 == 0) {
					minList.add(Integer.toString(i));
				}
			}
			ArrayAdapter<String> minAdapter = new ArrayAdapter<String>(
					VCLoggedIn_Edit_Details.this, R.layout.spinner_selected_item, minList);
			minSpinner.setAdapter(minAdapter);
			
			// As with the hour, a missing preference selects "0" rather than the "Min"
			// placeholder.
			int spinnerPosition = minAdapter.getPosition(Integer.toString(sp.getInt("RemindMeMinute", 0)));
			minSpinner.setSelection(spinnerPosition);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN =
				"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	public void onTaskCompleted(String responseServer) {
		// The server response is ignored; by the time it arrives this activity has usually already
		// called finish().
		return;
	}

	@SuppressLint("ShowToast")
	private Boolean validation() {
		// Checks run in a fixed order: hour, minute, sex, age, country, name, email, date,
		// customer ID. The first failure shows its message and returns false, so the user sees one
		// problem at a time.
		if (hourSpinner.getSelectedItem().toString().equals("Hour")) {
			toast = Toast.makeText(getApplicationContext(),
					"Choose Hour!", Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		if (minSpinner.getSelectedItem().toString().equals("Min")) {
			toast = Toast.makeText(getApplicationContext(),
					"Choose Minute!", Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		if (sexSpinner.getSelectedItem().toString().equals("Select sex")) {
			toast = Toast.makeText(getApplicationContext(),
					"choose gender!", Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		if (ageSpinner.getSelectedItem().toString()
				.equals("Select age")) {
			toast = Toast.makeText(getApplicationContext(),
					"Select age!", Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		// Starts as the placeholder text and is replaced by the numeric string for the chosen
		// name; "Germany", for example, ends as "49".
		sCountry = "Select country";
		String CountryOriginal = (countrySpinner.getSelectedItem()
				.toString());
		if ((countrySpinner.getSelectedItem().toString())
				.equalsIgnoreCase(sCountry)) {
			toast = Toast.makeText(getApplicationContext(),
					"Select a country!", Toast.LENGTH_LONG);
			toast.show();
			return false;

		}

		else if (CountryOriginal.equals("Austria")) {
			sCountry = "43";
		}

		else if (CountryOriginal.equals("Belgium")) {
			sCountry = "32";
		}

		else if (CountryOriginal.equals("Bulgaria")) {
			sCountry = "359";
		}

		else if (CountryOriginal.equals("Canada")) {
			sCountry = "2";
		}

		else if (CountryOriginal.equals("Croatia")) {
			sCountry = "385";
		}

		else if (CountryOriginal.equals("Cyprus")) {
			sCountry = "357";
		}

		else if (CountryOriginal.equals("Czech Republic")) {
			sCountry = "420";
		}

		else if (CountryOriginal.equals("Denmark")) {
			sCountry = "45";
		}

		else if (CountryOriginal.equals("Estonia")) {
			sCountry = "372";
		}

		else if (CountryOriginal.equals("Faroe Islands")) {
			sCountry = "298";
		}

		else if (CountryOriginal.equals("Finland")) {
			sCountry = "358";
		}

		else if (CountryOriginal.equals("France")) {
			sCountry = "33";
		}

		else if (CountryOriginal.equals("Germany")) {
			sCountry = "49";
		}

		else if (CountryOriginal.equals("Greece")) {
			sCountry = "30";
		}

		else if (CountryOriginal.equals("Hungary")) {
			sCountry = "36";
		}

		else if (CountryOriginal.equals("Iceland")) {
			sCountry = "354";
		}

		else if (CountryOriginal.equals("Italy")) {
			sCountry = "39";
		}

		else if (CountryOriginal.equals("Latvia")) {
			sCountry = "371";
		}

		else if (CountryOriginal.equals("Lithuania")) {
			sCountry = "370";
		}

		else if (CountryOriginal.equals("Luxembourg")) {
			sCountry = "352";
		}

		else if (CountryOriginal.equals("Malta")) {
			sCountry = "356";
		}

		else if (CountryOriginal.equals("Netherlands")) {
			sCountry = "31";
		}

		else if (CountryOriginal.equals("Norway")) {
			sCountry = "47";
		}

		else if (CountryOriginal.equals("Poland")) {
			sCountry = "48";
		}

		else if (CountryOriginal.equals("Portugal")) {
			sCountry = "351";
		}

		else if (CountryOriginal.equals("Romania")) {
			sCountry = "40";
		}

		else if (CountryOriginal.equals("Slovakia")) {
			sCountry = "421";
		}

		else if (CountryOriginal.equals("Slovenia")) {
			sCountry = "386";
		}

		else if (CountryOriginal.equals("Spain")) {
			sCountry = "34";
		}

		else if (CountryOriginal.equals("Sweden")) {
			sCountry = "46";
		}

		else if (CountryOriginal.equals("Switzerland")) {
			sCountry = "41";
		}

		else if (CountryOriginal.equals("USA")) {
			sCountry = "1";
		}

		else if (CountryOriginal.equals("UnitedKingdom")) {
			sCountry = "44";
		}

		// Only an empty name is rejected; a name of spaces passes.
		sUserName = name.getText().toString();
		if (name.getText().toString().length() <= 0) {
			name.setError(Html
					.fromHtml("<font color='red'>You should input a valida name!</font>"));
			return false;
		}


		sUserEmail = email.getText().toString();

		// This check whether the email is valid or not.
		if (!isValidEmail(sUserEmail)) {
			email.setError(Html
					.fromHtml("<font color='red'>Invalid email format!The format should be like 'jane@mail.example'</font>"));
			return false;
		}

		// Show error to date
		sUserDate = date.getText().toString();
		if (date.getText().toString().length() <= 0) {
			date.setError(Html
					.fromHtml("<font color='red'>Invalid date format!</font>"));
			return false;
		}

		// Show error to customer ID
		sCutomerId = textCustomerID.getText().toString();
		// The length check uses the trimmed text but the digit check uses the raw text, so " 123"
		// fails as invalid characters and "   " gets the too-few-characters error.
		if (sCutomerId.trim().length() >= 1) {
			Log.d("Settings::", "CustomerID Length is greater than 8");

			String regex = "^[0-9]+$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(sCutomerId);
			if (!matcher.matches()) {
				textCustomerID.setError(getString(R.string.invalid_CharacterString));
				textCustomerID.requestFocus();
				return false;

			}
		} else {
			Log.d("Settings::", "CustomerID Length is Less than 8");

			textCustomerID.setError(getString(R.string.few_Character));
			textCustomerID.requestFocus();
			return false;

		}

		return true;
	}

	public void saveInfo(View v) {
		// Saving data in preferences
		try {
			// Whitespace is stripped only for the JSON copy; preferences keep the date as typed.
			String sUserDateWhite = sUserDate.replaceAll("\\s+", "");

			Editor editInfo = sp.edit();

			editInfo.putString("UserName", sUserName);
			editInfo.putString("Email", sUserEmail);
			editInfo.putString("UserDate", sUserDate);
			// The display strings are stored so SpinnerSex and SpinnerAge can find them again with
			// getPosition.
			editInfo.putString("UserSex", sexSpinner.getSelectedItem().toString());
			editInfo.putString("UserAge", ageSpinner.getSelectedItem()
					.toString());
			// Stored as name plus code, e.g. "Germany, Numeric Value: 49"; this is not the plain
			// name SpinnerCountry would need to reselect it.
			editInfo.putString("Country", countrySpinner.getSelectedItem().toString() + ", Numeric Value: " + sCountry);
			// parseInt succeeds because validation() rejected the "Hour" and "Min" placeholders. A
			// failure here would skip apply(), so no preference would be written.
			editInfo.putInt("RemindMeHour", Integer.parseInt(hourSpinner.getSelectedItem().toString()));
			editInfo.putInt("RemindMeMinute", Integer.parseInt(minSpinner.getSelectedItem().toString()));
			editInfo.putInt("Omega6", this.omega6);
			editInfo.putInt("Omega3", this.omega3);
			editInfo.putString("CustomerId", textCustomerID.getText().toString());
			
			// Add values for new keys
			editInfo.putBoolean("isTestRegistered", false);

			editInfo.putInt("UserStartBalanceDigit1", omega6);
			editInfo.putInt("UserStartBalanceDigit2", omega3);


			editInfo.putBoolean("isTestStarted", true);
			editInfo.putBoolean("HasAnsweredNotification", true);

			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so the reads of sp below already see these values.
			editInfo.apply();

			// Prepare data to send it to server.
			int sexCode = 0;
			// Any selection other than Male maps to 2; validation() guarantees it is then Female.
			if (sexSpinner.getSelectedItem().toString().equalsIgnoreCase("Male")) {
				sexCode = 1;
			} else {
				sexCode = 2;
			}

			// If the user presses the confirm button, then send data to server.
			int userId = sp.getInt("UserId", 0);
			numberOfDays = sp.getInt("NumberOfDays", 0);
			// Throws NameNotFoundException if the installed package name differs. The catch below
			// then skips the upload, although the preferences were already saved.
			ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
			String appFile = app.sourceDir;
			long installed = getAppFirstInstallTime(getApplicationContext());

			// A failed lookup returns 0, which formats as the epoch in the device's time zone.
			String installedDate = convertTime(installed);


			String brandName = Build.BRAND;
			String buildVersion = Build.VERSION.SDK;
			String phoneModel = "Brand=" + brandName + "," + "Model=" + Build.MODEL + "," + "SDK=" + buildVersion; // phone model info

			String appVersion = getAppVersion(); // Version of application
			// Fetching customer id and facebook id from sharedpreferences
			String customerID = sp.getString("CustomerId", "");
			String facebookID = sp.getString("FacebookId", "");

			JSONObject jObject = new JSONObject();
			jObject.put("sUserId", userId);

			jObject.put("customerId", customerID);
			jObject.put("facebookId", facebookID);

			jObject.put("sSex", sexCode);
			jObject.put("sAge", ageSpinner.getSelectedItem().toString());
			jObject.put("sCountry", sCountry);
			jObject.put("sName", sUserName);
			jObject.put("sRemindMeHour", Integer.parseInt(hourSpinner.getSelectedItem().toString()));
			jObject.put("sRemindMeMinute", Integer.parseInt(minSpinner.getSelectedItem().toString()));
			jObject.put("sTxtStartDate", sUserDateWhite);
			jObject.put("xEmail", sUserEmail);
			jObject.put("sOmega3", this.omega3);
			jObject.put("sOmega6", this.omega6);
			jObject.put("AppInstalledDate", installedDate);
			jObject.put("sNumberOfDays", numberOfDays);
			jObject.put("sPhoneModel", phoneModel);
			jObject.put("sAppVersion", appVersion);
			// This activity is passed as the completion callback, whose onTaskCompleted does
			// nothing with the response.
			ServerOperation serverOperation = new ServerOperation(getApplicationContext(),
					updateTestUrl, jObject, "RegisterBalanceTest", this);
			serverOperation.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Method to convert the installed time in long (milliseconds) to date time string
	public String convertTime(long time) {
		Date date = new Date(time);
		// Uses the default locale and time zone, so the same instant can format differently on
		// different devices.
		Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Method to fetch the installation time of the app
	 */
	public static long getAppFirstInstallTime(Context context) {
		try {
			// Above FROYO means API 9 or later, where PackageInfo.firstInstallTime exists.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				return context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).firstInstallTime;
			} else {
				// Pre-Gingerbread doesn't get firstInstallTime so we fall back to getting it from the package file.
				String appFile = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0).sourceDir;

				// File.lastModified returns 0 if the file cannot be read.
				return new File(appFile).lastModified();
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// 0 flows into convertTime, which renders it as the epoch.
			return 0;
		}
	}

	/**
	 * Method to fetch the version of the application.
	 */
	protected String getAppVersion() {
		// Fixed string sent as sAppVersion; it is not read from the package manifest.
		return "AndroidApp=2.4";
	}
}
