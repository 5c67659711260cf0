/*
 * Runs the first screen shown to a user who is not logged in. It sets up a full-screen page with a
 * custom font, then reads flags from the zzApp_Preferences file to decide whether to stay here or
 * jump to VCLoggedIn_Start. When a test is marked started, it moves on and schedules a daily
 * reminder broadcast to MyReceiver. If the test details or the server registration are not
 * recorded yet, it first posts one of them to the server. The Start button leads to
 * VCNotLoggedIn_2, while onStart stores in GoogleSteps_preferences whether the Google Fit package
 * is installed and onResume reads that flag to offer a Play Store link.
 */
package com.lanrevel.zz120.NotLoggedInActivity.PageOne;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.NotLoggedInActivity.PageTwo.VCNotLoggedIn_2;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so that it can be handed to both ServerOperation posts as their
 * listener.
 */
@SuppressLint("NewApi")
public class VCNotLoggedIn_1 extends Activity implements OnTaskCompleted {
//GoogleFitClass Variables
	private GoogleApiClient mClient = null;
	/**
	 * Log tag used by checkAppIfInstalled.
	 */
	public static final String TAG = "BasicHistoryApi";
	private boolean authInProgress = false;	
  	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  	private static final int REQUEST_OAUTH = 1;
  	private static final String AUTH_PENDING = "auth_state_pending";
	/**
	 * Both refer to the GoogleSteps_preferences file, which is separate from the zzApp_Preferences
	 * file the other methods read. They stay null until onCreate assigns them, so onStart and
	 * onResume depend on onCreate having reached that line.
	 */
	SharedPreferences sPrefs;
  	SharedPreferences.Editor sEdit;
  	ArrayList<String> WeekStepList = new ArrayList<String>();
  	ArrayList<String> WeekStepDateList = new ArrayList<String>();
  	ArrayList<String> WeekStepGlobalDateList = new ArrayList<String>();
    int steps=0;
	
	ProgressDialog dialog;
	Button btnStart,btnLogo;
	String startTestURL;
	
	private static final String TAG_BalanceTest = "zzUser_StartTest_V1_1Result";
	private static final String TAG_BalanceTestNumber = "iBalanceTestNumber";
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vc_not_loggedin_1);	
		
		// Everything below runs in one try block, so any exception skips the remaining steps. A
		// missing font asset or a null view is enough, and then the preference check and the Start
		// button listener are both skipped while the page stays on screen.
		try{

	  		// sPrefs and sEdit are used later by onStart and onResume.
	  		sPrefs = getSharedPreferences("GoogleSteps_preferences", MODE_PRIVATE);
	  		sEdit = sPrefs.edit();
	  		
				String manufactorerInfo = android.os.Build.MANUFACTURER;
		        String brandInfo = android.os.Build.BRAND;
		        String sdkVersion = android.os.Build.VERSION.SDK;
		        String model = android.os.Build.MODEL;
		        Log.d( "Manufacturer:" + manufactorerInfo ," Brand:" + brandInfo + " SdkVersion:" + sdkVersion + " Model:" + model );
		        
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    int height = displayMetrics.heightPixels;
		    int width = displayMetrics.widthPixels;

		    btnLogo = (Button)findViewById(R.id.btnLogo);

		    TextView lblHeader1 = (TextView) findViewById(R.id.lblHeader1);
		    TextView lblHeader2 = (TextView) findViewById(R.id.lblHeader2);
		    TextView lblTextBelowCalendar1 = (TextView) findViewById(R.id.lblTextBelowCalendar1);
		    TextView lblTextBelowCalendar2 = (TextView) findViewById(R.id.lblTextBelowCalendar2);
		    TextView lblTextBelowCalendar3 = (TextView) findViewById(R.id.lblTextBelowCalendar3);
		    TextView lblContinue = (TextView) findViewById(R.id.lblContinue);
		    
	
		    Typeface fts = Typeface.createFromAsset(this.getAssets(),"fonts/lanenar-webfont.ttf");
		      
		    lblHeader1.setTypeface(fts);  
		    lblHeader2.setTypeface(fts);  
		    lblTextBelowCalendar1.setTypeface(fts);  
		    lblTextBelowCalendar2.setTypeface(fts);  
		    lblTextBelowCalendar3.setTypeface(fts);  
		    lblContinue.setTypeface(fts);  
			// May start VCLoggedIn_Start and call finish(). finish only marks the activity for
			// closing, so the rest of onCreate still runs and wires the Start button.
			ReadSharedPreferences();
	     
			btnStart = (Button)findViewById(R.id.btnStart);	 
			
			btnStart.setOnClickListener(new View.OnClickListener() {	 
			   public void onClick(View v) {
				   // Calling finish() after starting page two removes this page from the back
				   // stack, so Back from page two does not return here.
				   Intent myIntent = new Intent(VCNotLoggedIn_1.this, VCNotLoggedIn_2.class);
			       VCNotLoggedIn_1.this.startActivity(myIntent);
			       finish();	
			   }
			 });	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks when the daily reminder should first fire and registers a repeating RTC_WAKEUP alarm
	 * that broadcasts to MyReceiver every INTERVAL_DAY. The first trigger is always the stored
	 * reminder time, either today or tomorrow. Each branch below picks the day from whether an
	 * alarm already exists, the TimeUpdated and HasAnsweredNotification flags, and the weekday of
	 * NotificationReceivedDay.
	 */
	private void startAlarmService() {
		try{
			SharedPreferences RemindAlarmTime = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			SharedPreferences.Editor editRemindAlarmTime = RemindAlarmTime.edit();
			
			Date dateNow = new Date();
			Calendar rightNow = GregorianCalendar.getInstance();	
		  	rightNow.setTime(dateNow);
			int currentTimeHour = rightNow.get(Calendar.HOUR_OF_DAY);			
			// Missing keys give hour 0 and minute 0, so an unset reminder falls at midnight.
			int alarmTimeHour = RemindAlarmTime.getInt("RemindMeHour", 0);
			int alarmTimeMinute = RemindAlarmTime.getInt("RemindMeMinute", 0);
			int currentDayOfTheWeek;
			int dayOfLastAnsweredQuestion;
			
			Calendar calendar = Calendar.getInstance();
		    currentDayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The default -1 never matches it,
			// so with no stored day every weekday comparison below counts as a different day.
			dayOfLastAnsweredQuestion = RemindAlarmTime.getInt("NotificationReceivedDay", -1);
			
			calendar.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
			calendar.set(Calendar.MINUTE, alarmTimeMinute);
			// Only SECOND is cleared and MILLISECOND keeps its current value. A 20:30 reminder
			// computed at 18:05:12.412 therefore lands at 20:30:00.412.
			calendar.set(Calendar.SECOND, 00);
			// alarmTriggerTime is today's reminder time and timeNow is now. They are
			// compared below to tell whether today's reminder is still ahead.
			long alarmTriggerTime = calendar.getTimeInMillis();	
			long timeNow = rightNow.getTimeInMillis();	
	        
			Boolean bTimeUpdated =  RemindAlarmTime.getBoolean("TimeUpdated", false);	//bit set when notification time is updated
			Boolean bHasAnsweredNotification =  RemindAlarmTime.getBoolean("HasAnsweredNotification", false);	
			
			Intent myIntent = new Intent(VCNotLoggedIn_1.this , MyReceiver.class);
			myIntent.putExtra("FromApp", true);		
			myIntent.setAction("com.zzApp.BroadcastReceiver");
		    // True only when no PendingIntent for MyReceiver with this action and request code 0
		    // is found. It is looked up before the one below is made, which would always be found.
		    // Every getBroadcast in this method uses that same intent and code, so they all
		    // address one alarm slot, and a later setRepeating replaces the earlier alarm.
		    boolean isAlarmPendingExtracheck = (PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_NO_CREATE) == null);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
			
		    AlarmManager alarmManager2 = null;
		    alarmManager2 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		    
		    // No alarm was found, so the token just made is cancelled and a fresh one is
		    // scheduled. Example with a 20:30 reminder on a Tuesday (DAY_OF_WEEK 3): if
		    // NotificationReceivedDay is 2 or -1, the first trigger is today at 20:30; if it is 3,
		    // it is Wednesday at 20:30.
		    if(isAlarmPendingExtracheck){
		    	if(alarmManager2 != null){
		           alarmManager2.cancel(pendingIntent);
		           pendingIntent.cancel();
		    	}
		    	
		        if(currentDayOfTheWeek !=dayOfLastAnsweredQuestion){
	        	     Calendar calendar2 = Calendar.getInstance();
					 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
		        	 calendar2.set(Calendar.SECOND, 00);
		        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
		 	        
		        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	 AlarmManager alarmManager3 = null;
		        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
		        }else{
		        	 Calendar calendar2 = Calendar.getInstance();
		        	 // Adding the day before setting the time lets Calendar roll over month and
		        	 // year ends, so 31 January becomes 1 February.
		        	 calendar2.add(Calendar.DAY_OF_MONTH, 1);
		        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
		        	 calendar2.set(Calendar.SECOND, 00);
		        	 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
		 	        
		        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	 AlarmManager alarmManager3 = null;
		        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
		        }
		        
		        Log.d("VCNotLoggedIn_1", ": Alarm Repeat until YES is pressed!!!!");
		    }else if(bTimeUpdated == true) {
		    	if(alarmManager2 != null){
			           alarmManager2.cancel(pendingIntent);
			           pendingIntent.cancel();
			    }
		    	
		    	editRemindAlarmTime.putBoolean("TimeUpdated", false);//set value to false
		    	
		    	Calendar updatedtime = Calendar.getInstance();
		    	Calendar currentTimeCalendar = Calendar.getInstance();
		    	updatedtime.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		    	updatedtime.set(Calendar.MINUTE, alarmTimeMinute);
		    	updatedtime.set(Calendar.SECOND, 00);
		    	
		    	// A new time at or before now goes to tomorrow, so a 07:00 reminder set at 09:15
		    	// first fires tomorrow at 07:00. A time still ahead goes to today, unless
		    	// NotificationReceivedDay equals today's weekday.
		    	if( updatedtime.getTimeInMillis() <= currentTimeCalendar.getTimeInMillis() ){
		        	 Calendar calendar2 = Calendar.getInstance();
		        	 calendar2.add(Calendar.DAY_OF_MONTH, 1);
		        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
		        	 calendar2.set(Calendar.SECOND, 00);
		        	 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
		 	        
		        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	 AlarmManager alarmManager3 = null;
		        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
		    	} else {
		    	 Calendar calendar2 = Calendar.getInstance();
		    	 int currentDay = calendar2.get(Calendar.DAY_OF_WEEK);
		    	 // Re-reads the same key with the same default as dayOfLastAnsweredQuestion above,
		    	 // so it gives the same value.
		    	 int lastReceivedDay = RemindAlarmTime.getInt("NotificationReceivedDay", -1);
		    	 
		    	if (currentDay != lastReceivedDay) {
		    		
		    		Calendar calendar3 = Calendar.getInstance();
		        	calendar3.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	calendar3.set(Calendar.MINUTE, alarmTimeMinute);
		        	calendar3.set(Calendar.SECOND, 00);
		        	long alarmTriggerTime3 = calendar3.getTimeInMillis();	
		 	        
		        	PendingIntent pendingIntent3 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	AlarmManager alarmManager4 = null;
		        	alarmManager4 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	alarmManager4.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime3 , AlarmManager.INTERVAL_DAY ,  pendingIntent3);
		    	} else {
	
		    	Calendar calendar3 = Calendar.getInstance();
	        	 calendar3.add(Calendar.DAY_OF_MONTH, 1);
	        	 calendar3.set(Calendar.MINUTE, alarmTimeMinute);
	        	 calendar3.set(Calendar.SECOND, 00);
	        	 calendar3.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
	        	 long alarmTriggerTime3 = calendar3.getTimeInMillis();	
	 	        
	        	 PendingIntent pendingIntent3 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
	        	 AlarmManager alarmManager4 = null;
	        	 alarmManager4 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        	 
	        	 alarmManager4.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime3 , AlarmManager.INTERVAL_DAY ,  pendingIntent3);
		    	}
	        	 
		    	 editRemindAlarmTime.putBoolean("TimeUpdated", false);//set value to false
		         Log.d("VCNotLoggedIn_1", "said: New alarm start!!!!");
		    	}
		    } else if((bHasAnsweredNotification == true) && ( (currentDayOfTheWeek == dayOfLastAnsweredQuestion) || (alarmTriggerTime > timeNow)) ) {
		    	
		    	// This branch needs HasAnsweredNotification to be true and, in addition, either
		    	// today's weekday equals NotificationReceivedDay or today's reminder is still
		    	// ahead. A reminder still ahead goes to today if the day differs and to tomorrow
		    	// if it matches.
		    	if(alarmTriggerTime > timeNow) {
		    	if(alarmManager2 != null){
			           alarmManager2.cancel(pendingIntent);
			           pendingIntent.cancel();
			    }
		    	
		        if(currentDayOfTheWeek !=dayOfLastAnsweredQuestion){
	        	     Calendar calendar2 = Calendar.getInstance();
					 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
		        	 calendar2.set(Calendar.SECOND, 00);
		        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
		 	        
		        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	 AlarmManager alarmManager3 = null;
		        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
		        }else{
		        	 Calendar calendar2 = Calendar.getInstance();
		        	 calendar2.add(Calendar.DAY_OF_MONTH, 1);
		        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
		        	 calendar2.set(Calendar.SECOND, 00);
		        	 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
		        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
		 	        
		        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
		        	 AlarmManager alarmManager3 = null;
		        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	 
		        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
		        }
		        
		        Log.d("VCNotLoggedIn_1", ": Alarm Repeat until YES is pressed!!!!");
		    	}else if(alarmTriggerTime < timeNow) {
		    		if(alarmManager2 != null){
				           alarmManager2.cancel(pendingIntent);
				           pendingIntent.cancel();
				    }
			    	
			        if(currentDayOfTheWeek !=dayOfLastAnsweredQuestion){
		        	     Calendar calendar2 = Calendar.getInstance();
						 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
			        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
			        	 calendar2.set(Calendar.SECOND, 00);
			        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
			 	        
			        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
			        	 AlarmManager alarmManager3 = null;
			        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			        	 
			        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
			        }else{
			        	 Calendar calendar2 = Calendar.getInstance();
			        	 calendar2.add(Calendar.DAY_OF_MONTH, 1);
			        	 calendar2.set(Calendar.MINUTE, alarmTimeMinute);
			        	 calendar2.set(Calendar.SECOND, 00);
			        	 calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
			        	 long alarmTriggerTime2 = calendar2.getTimeInMillis();	
			 	        
			        	 PendingIntent pendingIntent2 = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
			        	 AlarmManager alarmManager3 = null;
			        	 alarmManager3 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			        	 
			        	 alarmManager3.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent2);
			             editRemindAlarmTime.putBoolean("ShowMessageNotification", true);
			        }
			        
			        Log.d("VCNotLoggedIn_1", ": Alarm Repeat until YES is pressed!!!!");
		    	}else {
		    		// Reached only when alarmTriggerTime equals timeNow to the millisecond;
		    		// nothing is rescheduled.
		    		Log.e("VCNotLoggedIn_1", "Alarm was working already!!!");
		    		}
		    }else{
		    	
		    	
		    	// Covers every other case, for example an existing alarm with no time change and
		    	// no answered notification. The alarm always moves to tomorrow at the reminder
		    	// time, even when today's time is still ahead.
		    	if(alarmManager2 != null){
			           alarmManager2.cancel(pendingIntent);
			           pendingIntent.cancel();
			    }
		    	
		        // Reassigns the local, so the token passed to setRepeating is a new one made after
		        // the cancel above.
		        pendingIntent = PendingIntent.getBroadcast(VCNotLoggedIn_1.this, 0, myIntent ,PendingIntent.FLAG_CANCEL_CURRENT);
	        	Calendar calendar2 = Calendar.getInstance();
	        	calendar2.add(Calendar.DAY_OF_MONTH, 1);
	        	calendar2.set(Calendar.MINUTE, alarmTimeMinute);
	        	calendar2.set(Calendar.SECOND, 00);
	        	calendar2.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
	        	long alarmTriggerTime2 = calendar2.getTimeInMillis();	
	        	AlarmManager alarmManager4 = null;
	        	alarmManager4 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        	
	        	alarmManager4.setRepeating( AlarmManager.RTC_WAKEUP , alarmTriggerTime2 , AlarmManager.INTERVAL_DAY ,  pendingIntent);
	            Log.d("VCNotLoggedIn_1", ": Alarm Repeat until YES is pressed!!!!");
		    }
			// apply() saves the staged TimeUpdated and ShowMessageNotification edits
			// asynchronously. An exception earlier in the method skips this line, so neither edit
			// is saved.
			editRemindAlarmTime.apply();	
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	    
	/**
	 * Reads three zzApp_Preferences flags, all defaulting to false. With isTestStarted false,
	 * nothing happens and the page stays. With it true, the user is sent to VCLoggedIn_Start and
	 * startAlarmService runs. If RegisterUnit is false only PostRegisterUser is sent; otherwise,
	 * if isTestRegistered is false, only PostBalanceTestData is sent. So each call makes at most
	 * one post.
	 */
	public void ReadSharedPreferences(){		
		try{
			SharedPreferences isTestStartedData = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			Boolean isTestStarted = isTestStartedData.getBoolean("isTestStarted", false);		
			Boolean TestDetailsFilledIn = isTestStartedData.getBoolean("RegisterUnit", false);		
			Boolean isTestRegisterd =  isTestStartedData.getBoolean("isTestRegistered", false);
			
			if(isTestStarted){
				if(TestDetailsFilledIn && isTestRegisterd ){
				}else {
					Log.d("VCNotLoggedIn_1","Test is Not Registered To Server, But User Has Filled in Test Details");
					// When both RegisterUnit and isTestRegistered are false, only the user
					// registration goes out, and the balance test post is not sent in this call.
					if(!TestDetailsFilledIn)
						PostRegisterUser();
					else if(!isTestRegisterd)
						PostBalanceTestData();
					Log.d("VCNotLoggedIn_1","Register Test Called");
					
					// Navigation follows the post call directly and does not depend on its
					// outcome, since onTaskCompleted ignores the result.
					Intent myIntent = new Intent(VCNotLoggedIn_1.this, VCLoggedIn_Start.class);
					startActivity(myIntent);
					finish();	
					// Runs after finish(); finish does not end this method, so the alarm is still
					// scheduled.
					startAlarmService();
				}
			}
			
			// Handles the fully registered case that the empty block above skips. When
			// isTestStarted is true, exactly one of the two navigation paths runs.
			if((isTestRegisterd && TestDetailsFilledIn) && isTestStarted ){
				Log.d("VCNotLoggedIn_1","GoTo VCLoggedIn_Start Page");
				Intent myIntent = new Intent(VCNotLoggedIn_1.this, VCLoggedIn_Start.class);
				startActivity(myIntent);
				finish();
				startAlarmService();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	    
	/**
	 * Builds the RegisterUser JSON from zzApp_Preferences values and device build fields, then
	 * hands it to ServerOperation with the RegisterUnit endpoint and this activity as listener.
	 * Missing values are sent as defaults: UserId 0 becomes "0", CustomerId becomes AnonymousUser
	 * and FacebookId an empty string. A NameNotFoundException from the package lookup or a
	 * JSONException from put lands in the catch, and nothing is sent.
	 */
	private void PostRegisterUser() {
		try {
			SharedPreferences user = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			String fullName = user.getString("FullName", ""), facebookID = user.getString("FacebookId", "");
			
		    String apkPath=getApplicationContext().getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0).sourceDir;
		    long timeInMilliSeconds=getAppFirstInstallTime(getApplicationContext());
			
		    String manufactorerInfo = android.os.Build.MANUFACTURER;
	        String brandInfo = android.os.Build.BRAND;
	        String sdkVersion = android.os.Build.VERSION.SDK;
	        String model = android.os.Build.MODEL;
	        Log.d( "Manufacturer:" + manufactorerInfo ," Brand:" + brandInfo + " SdkVersion:" + sdkVersion + " Model:" + model );
	       	       
	       // Example: brand "generic", model "M1" and SDK "19" give Brand=generic,Model=M1,SDK=19.
	       String sClientOsModel = "Brand=" + brandInfo + "," + "Model=" + model + "," + "SDK="+sdkVersion;
			
		   int UserID = user.getInt("UserId", 0); 
		      
		   // An install time of 0 from getAppFirstInstallTime formats as the 1970 epoch date in
		   // the device time zone.
		   String appInstalledDate=convertTime(timeInMilliSeconds);
	     
		   String CustomerID = user.getString("CustomerId", "AnonymousUser");
		   
		   JSONObject dictionary = new JSONObject();
		    dictionary.put ("sUserID",Integer.toString(UserID));	    
		    dictionary.put ("customerId",CustomerID);
		    dictionary.put ("facebookID",facebookID);
		    dictionary.put ("dAppRegDate",appInstalledDate);
		    dictionary.put ("sClientOsModel",sClientOsModel);
		    dictionary.put ("sAppVersion", getAppVersion());
			Log.i("NewUser_JSON_Object", dictionary.toString());
			
			
			
			ServerOperation s=new ServerOperation(getApplicationContext(),
					"https://api.example/service.svc/RegisterUnit/",
							dictionary, "RegisterUser", this);
			s.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the balance test JSON from zzApp_Preferences and sends it to the UpdateBalanceTest
	 * endpoint with the tag RegisterBalanceTest. Value types differ by key: sSex, sRemindMeHour,
	 * sRemindMeMinute, sOmega3 and sOmega6 go as JSON numbers, while sUserID, sAge and
	 * sNumberOfDays go as strings. Any exception, including a failed package lookup, ends in the
	 * catch without sending.
	 */
	private void PostBalanceTestData(){
		try{
			SharedPreferences accountInformation = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
				   
			String email=accountInformation.getString("Email", "anonymous@mail.example");
			String sex = accountInformation.getString("UserSex", "Male");
			String age = accountInformation.getString("UserAge", "0");
			String country = accountInformation.getString("Country", "0");
			String name = accountInformation.getString("UserName", "");
			String txtStartDate = accountInformation.getString("UserDate", "2015");
			int UserID = accountInformation.getInt("UserId", 0); 
			int remindMeHour = accountInformation.getInt("RemindMeHour", 0);
			int remindMeMinutes = accountInformation.getInt("RemindMeMinute", 0);
		    int iOmega6= accountInformation.getInt("Omega6", 0);
			int iOmega3= accountInformation.getInt("Omega3", 0);
			int NumberOfDays = accountInformation.getInt("NumberOfDays", 0);
	    			    	
		    // Any UserSex other than Male (ignoring case) maps to 2. A missing value defaults to
		    // Male and so maps to 1.
		    int iSex= 1;
		    if (sex.equalsIgnoreCase("Male"))
		    	iSex = 1;
		    else iSex = 2;
		    
		    String apkPath=getApplicationContext().getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0).sourceDir;
		    long timeInMilliSeconds=getAppFirstInstallTime(getApplicationContext());
		    
		    String manufactorerInfo = android.os.Build.MANUFACTURER;
	        String brandInfo = android.os.Build.BRAND;
	        String sdkVersion = android.os.Build.VERSION.SDK;
	        String model = android.os.Build.MODEL;
	        
	        Log.d( "Manufacturer:" + manufactorerInfo ," Brand:" + brandInfo + " SdkVersion:" + sdkVersion + " Model:" + model );
	       	      	        
	        String sClientOsModel = "Brand=" + brandInfo + "," + "Model=" + model + "," + "SDK="+sdkVersion;
	        
		    String appInstalledDate=convertTime(timeInMilliSeconds);
		    
		    String cCountry = (country.substring(country.lastIndexOf(":")+1));
	     
		   String CustomerID = accountInformation.getString("CustomerId", "AnonymousUser");
		      
		    JSONObject dictionary = new JSONObject();
		    dictionary.put ("sUserID",Integer.toString(UserID));	    
		    dictionary.put ("customerId",CustomerID);
		    dictionary.put ("sSex",iSex);
		    dictionary.put ("sAge",age);
		    // Keeps the text after the last colon, so "ab:Name" gives "Name". With no colon,
		    // lastIndexOf returns -1 and the +1 makes it 0, so the whole string is kept, such as
		    // the default "0".
		    dictionary.put ("sCountry",country.substring(country.lastIndexOf(":")+1));
		    dictionary.put ("sName",name);
		    dictionary.put ("sRemindMeHour",remindMeHour);
		    dictionary.put ("sRemindMeMinute",remindMeMinutes);
		    dictionary.put ("sTxtStartDate",txtStartDate);
		    dictionary.put ("xEmail",email);
		    dictionary.put ("sOmega3",iOmega3);
		    dictionary.put ("sOmega6",iOmega6);
		    dictionary.put ("AppInstalledDate",appInstalledDate);
		    
		    // NumberOfDays is sent as a string, unlike the reminder and omega values, which go as
		    // numbers.
		    dictionary.put ("sNumberOfDays",Integer.toString(NumberOfDays));
		    dictionary.put ("sPhoneModel",sClientOsModel);
		    dictionary.put ("sAppVersion", getAppVersion());
		
			Log.i("BalanceTestJSON_Object", dictionary.toString());
		
			ServerOperation s=new ServerOperation(getApplicationContext(),
					"https://api.example/service.svc/UpdateBalanceTest/",
							dictionary, "RegisterBalanceTest", this);
			s.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Formats epoch milliseconds with a space-separated pattern in the default time zone, unlike
	 * the dashed DATE_FORMAT. For example, 0 in UTC gives 1970 01 01 00:00:00. A new
	 * SimpleDateFormat is built on each call.
	 */
	public String convertTime(long time){
	    Date date = new Date(time);
	    Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
	    return format.format(date);
	}

	/**
	 * Returns the first install time in epoch milliseconds. PackageInfo.firstInstallTime exists
	 * only from API level 9, so older devices fall back to the APK file's last-modified time.
	 * File.lastModified also returns 0 when the file cannot be read.
	 */
	public  static long getAppFirstInstallTime(Context context){
	    long firstInstallTime=0;
	    try{
	    	if(Build.VERSION.SDK_INT>8) {
	    		firstInstallTime=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
	    	}
	    	else{
	    		String apkPath=context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
	    		firstInstallTime=(new File(apkPath)).lastModified();
	    	}
	    }catch(PackageManager.NameNotFoundException e){
	    	// unknown package: report 0
	    	firstInstallTime=0;
	    }
	    return firstInstallTime;
	}
	
	/**
	 * Listener passed to both ServerOperation posts. The body is empty, so any result string is
	 * ignored and no preference is changed.
	 */
	@Override
	public void onTaskCompleted(String result) {
	}
  
	/**
	 * Scans the installed packages for an exact name match and stops at the first hit. The outcome
	 * is written to fitInstalled with commit(), which writes synchronously, so a read right after,
	 * as in onResume, sees the new value. It uses sEdit, so onCreate must have assigned it first.
	 */
	public boolean checkAppIfInstalled(Context context, String appname) {
	    boolean checkInstall = false;
	    List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
	    
	    for (int i = 0; i < packList.size(); i++) {
	        PackageInfo packInfo = packList.get(i);
	        String pckname = packInfo.applicationInfo.packageName;
	        
	        if (pckname.equals(appname)) {
	        	 Log.i(TAG, "Find fitness app!");
		    	 sEdit.putBoolean("fitInstalled", true);
		    	 sEdit.commit();
		        checkInstall = true;
		        break;
	        }
	    }
	        
	    if (checkInstall == false) {
	        Log.i(TAG, "Please install fitness app firstly!");
	        sEdit.putBoolean("fitInstalled", false);
	        sEdit.commit();
	    }
	    return checkInstall;
	}
	
	@Override
	protected void onStart() {
		//Call check app function
		checkAppIfInstalled(getApplicationContext(), "com.google.android.apps.fitness");
		super.onStart();
	}

	/**
	 * The dialog is built again on every resume while fitInstalled is false, so answering No does
	 * not stop it from showing next time. user_install_choice only records the latest answer.
	 */
	@Override
	protected void onResume() {
		 //Flag to check if fit app is installed
		 Boolean fitInstalled = sPrefs.getBoolean("fitInstalled", false); //Get value of fit install flag from sharedpref

		if (fitInstalled != true) {
			 new AlertDialog.Builder(this)
			    .setTitle("Install Google fit app")
			    .setMessage("You need to install Google fit app to track your daily steps.")
			    .setPositiveButton(android.R.string.yes,
			         new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int which) { 
				    		//Set flag for user install choice
				    		 sEdit.putBoolean("user_install_choice", true);
				    		 sEdit.commit();
			                //Redirect to play store
			                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness"));
			      	        startActivity(intent);
			             }
			         })
			    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {  
			        	//Set flag for user install choice
			        	sEdit.putBoolean("user_install_choice", false);
			        	sEdit.commit();
			        }
			    })
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .show();
	    }
		super.onResume();
	}
	
	/**
	 * Fixed version label sent as sAppVersion in both posts; it is not read from the package.
	 */
	public String getAppVersion() {
		return "AndroidApp=2.4";
	}
}
