/*
 * Shows the screen opened from a notification and records the user's yes or no answer in the
 * shared "zzApp_Preferences" store. On creation it saves today's day of week and marks the
 * notification as unanswered. The yes handler increments the stored day count, builds an update
 * URL from several stored settings and saves it to preferences. It then starts UpdateDetails,
 * which reads that URL back, calls the service and stores the boolean result. Both buttons cancel
 * notification 0; yes then opens the videos screen, and no only closes this screen.
 */
package com.lanrevel.zz120.LoggedInActivity.notificationresult;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServiceHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationResultActivity extends Activity
{
	Button yesbtn,nobtn;
	SharedPreferences sp;
	/**
	 * Base of the update request. The yes handler appends path segments to this field, and the
	 * background task then overwrites it with the copy saved in preferences.
	 */
	private String urlUpdateSettings = "https://service.example/appservice.svc/updatesettings_1/";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try{
			sp = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			setContentView(R.layout.notify_page);
			TextView text1 = (TextView)  findViewById(R.id.textView);
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lanenar-webfont.ttf");
			text1.setTypeface(tf);
			// Calendar numbers the days of the week from 1 for Sunday to 7 for Saturday, so the
			// stored value lies in 1..7.
			int notificationDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			edit.putInt("NotificationReceivedDay", notificationDay);
			// Showing the screen resets the answer to false, and only the yes button sets it to
			// true.
			edit.putBoolean("HasAnsweredNotification", false);
			edit.apply();
			yesbtn = (Button) findViewById(R.id.button1);
			yesbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						SharedPreferences.Editor e = sp.edit();
						Date d = new Date();
						Calendar cal = GregorianCalendar.getInstance();
						cal.setTime(d);
						int mUserId = 0;
						int hour = 0,min = 0,noofdays=0, omega3=0, omega6=0;
						// A missing count reads as 0, so the first yes stores 1.
						noofdays = sp.getInt("NumberOfDays", 0);
						noofdays = noofdays + 1;
						e.putInt("NumberOfDays", noofdays);
						e.putBoolean("HasAnsweredNotification", true);
						mUserId = sp.getInt("UserId", 0);
						hour = sp.getInt("RemindMeHour", 0);
						min = sp.getInt("RemindMeMinute", 0);
						omega6 = sp.getInt("Omega6", 0);
						omega3 = sp.getInt("Omega3", 0);
						String version = getAppVersion();

						// Segments are joined in this order. For example, user 7, reminder 8:30, 5
						// days, omega6 2 and omega3 1 give
						// "…/updatesettings_1/7/8/30/5/2/1/AndroidApp = 2.4".
						urlUpdateSettings = urlUpdateSettings + mUserId + "/" + hour + "/" + min + "/" + noofdays + "/" + omega6 + "/" + omega3 + "/" + version; 
						// The URL goes through preferences because doInBackground reads it from
						// there. apply() updates the in-memory values at once, so the task started
						// below already sees the new URL.
						e.putString("urlUpdateSettings", urlUpdateSettings);
						Log.d("NotificationActivity:::","UpdateSettings::"+urlUpdateSettings);
						e.apply();
						// The task runs on a background thread and the screen closes without
						// waiting for it. Its result only ends up in UpdateSettingsStatus.
						new UpdateDetails().execute();
						NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(0);
						Intent intent = new Intent(NotificationResultActivity.this, VCLoggedIn_Videos.class);
						startActivity(intent);
						finish();
					}catch(Exception exception){exception.printStackTrace();}
				}

			});                                         
			nobtn = (Button) findViewById(R.id.button2);
			nobtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("HasAnsweredNotification", false);
					edit.apply();
					NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					finish();

				}

			});


		}catch(Exception exception){exception.printStackTrace();}
	}

	public String getAppVersion()
	{
		// Fixed text used as the last path segment of the update URL.
		return "AndroidApp = 2.4";
	}

	private class UpdateDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try{
				ServiceHandler sh = new ServiceHandler();
				SharedPreferences preferences = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				boolean bUpdateFlag = false;
				String jsonStr = null;
				urlUpdateSettings = preferences.getString("urlUpdateSettings", "");
				// An empty or blank stored URL skips the call, so jsonStr stays null and the error
				// branch below logs instead.
				if(!urlUpdateSettings.trim().isEmpty()){
					jsonStr = sh.makeServiceCall(urlUpdateSettings, ServiceHandler.GET);
				}

				Log.d("Response: ", "> " + jsonStr);

				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Each key is compared case-insensitively against the result name. If no
						// key matches, the flag stays false and false is stored.
						Iterator<?> keys = jsonObj.keys();
						while(keys.hasNext() ) {
							String key = (String)keys.next();
							if(key.equalsIgnoreCase("zzUser_Updatedetails_V1_1Result")){
								// A value that can't be read as a boolean throws JSONException,
								// which skips the store and leaves the previous
								// UpdateSettingsStatus in place.
								bUpdateFlag = jsonObj.getBoolean(key);
							}
						}
						edit.putBoolean("UpdateSettingsStatus", bUpdateFlag);
						edit.apply();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the startTestURL");
				}
			}catch(Exception exception){exception.printStackTrace();}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}
}
