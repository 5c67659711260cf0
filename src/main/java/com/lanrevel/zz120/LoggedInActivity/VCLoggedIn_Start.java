/*
 * Runs the logged-in home screen. It reads the stored day count and health points, picks one of
 * five colour levels with four milestone steps each, sizes and fills the heart icons, and animates
 * the centre heart and a progress bar from the day count. A once-per-weekday dialog asks about the
 * daily product; YES raises both counters and posts them, with the saved week of steps, to the
 * server. When the Fit app is present, a Play services client reads past week's daily step buckets
 * and today's total in a background task and saves them to a second preferences file. Update and
 * customer ID dialogs and two side drawers complete the screen.
 */
package com.lanrevel.zz120.LoggedInActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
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
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.lanrevel.zz120.LoggedInActivity.editdetails.VCLoggedIn_Edit_Details;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.snoozereminder.VCLoggedIn_SnoozeReminder;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so the ServerOperation posts started with this activity as listener
 * report back through onTaskCompleted. Level bounds and counters are fields because the heart tap
 * listener and the progress thread read them after onCreate returns.
 */
public class VCLoggedIn_Start extends Activity implements OnTaskCompleted{
	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult to pick out
	 * the result of the Fit sign-in resolution.
	 */
	private static final int REQUEST_OAUTH = 1;
	/**
	 * Bundle key under which authInProgress survives recreation, so a rebuilt activity does not
	 * start a second sign-in resolution while one is on screen.
	 */
	private static final String AUTH_PENDING = "auth_state_pending";
	
	/**
	 * Level state shared with the listeners: numofdays and EarnedHealthPoints come from
	 * preferences, progressRatio is a quarter of the current band's width, and currentPoints is
	 * how far into the band the points reach.
	 */
	int currentNumOfHp, EarnedHealthPoints, currentPoints,progressRatio,numofdays;
	/**
	 * Lower and upper bound of the band picked in onCreate; kept as double so the percentage
	 * divisions that use them stay fractional until their int casts.
	 */
	double targetDays,startDays;
	String sNumOfDays,sEarnedHP;
	Animation zooming;
	ImageView BigImgCenter,SmallImgCenter;
	ImageView xSilverHeart, xYellowHeart, xBlueHeart, xCobaltHeart, xPurpleHeart;
	ImageView heartMileStone1, heartMileStone2,heartMileStone3;
	MediaPlayer audio;
	/**
	 * Target scale of the centre heart, recomputed in onCreate and on each tap; 1 is the natural
	 * size.
	 */
	float growToHeight=1,growToWidth=1;

	TextView currentLevel,nextlevel,earnedpoints;
	int nextLevelPoints;
	ProgressBar progressBar;
	/**
	 * Last progress value, written by the background progress thread and read by the runnables it
	 * posts to the main thread.
	 */
	int progressStatus = 0;
	/**
	 * Created while onCreate runs on the main thread, so runnables posted to it from the progress
	 * thread run on the main thread, where views may be changed.
	 */
	Handler handler = new Handler();
	/**
	 * Reused for every step entry in PostNumberOfDays; each entry is turned into text before the
	 * next pass overwrites its keys.
	 */
	JSONObject itemObj;
	//for menu
	private DrawerLayout mDrawerLayout= null;
	private ListView mDrawerList= null;
	/**
	 * Parallel to image_id: entry i of both arrays describes left drawer row i. Row 0 is the MENU
	 * header with image id 0, which is why the click switch starts at 1.
	 */
	private String[] menuTitles = {  "MENU","Home", "Levels","Videos","Products","Settings"};
	private Integer[] image_id = { 0,R.drawable.menuhome,R.drawable.menulevels, R.drawable.menuvideos,R.drawable.menuproduct,R.drawable.menusettings };
	Button btnLogo;
	//for alert dialog
	private AlertDialog myAlertDialog;
	private AlertDialog myCustomerIdAlertDialog;
	//for app update
	private AlertDialog myUpdateAlertDialog;
	/**
	 * Set true when one of the dialogs here is shown and set back to false from their buttons.
	 */
	private boolean isShowingAlert;
	SharedPreferences sp;
	
	private String urlUpdateSettings;
	
	/**
	 * Built only when the Fit app was found; the connect and disconnect calls are guarded by
	 * AppIfInstall.
	 */
	private GoogleApiClient mClient = null;
	private boolean authInProgress = false;
	ProgressDialog dialog;
	// Google Steps
	TextView TodaySteps;
	public static final String TAG = "BasicHistoryApi";
	SharedPreferences sPrefs;
	SharedPreferences.Editor sEdit;
	/**
	 * Copy of fitInstalled taken once in onCreate; onStart, onActivityResult and onDestroy use it
	 * to decide whether to connect or disconnect mClient.
	 */
	Boolean AppIfInstall = false;
	Boolean getfitInstall;
	/**
	 * Filled together by dumpDataSet: index i of each of the three lists belongs to the same data
	 * point, so their sizes stay equal.
	 */
	ArrayList<String> WeekStepList = new ArrayList<>();
	ArrayList<String> WeekStepDateList = new ArrayList<>();
	ArrayList<String> WeekStepGlobalDateList = new ArrayList<>();
	/**
	 * Today's step total from the background task; -1 marks an empty daily data set and is
	 * displayed as 0.
	 */
	int steps = 0;
	
	/**
	 * Back closes this screen with finish rather than the default handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Sets up the whole screen in one pass: window and layout, Fit client, version and
	 * daily-question checks, level display, heart animation, progress bar and drawers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything after this sits in one try block, so an exception in any step skips all later
		// steps, such as the drawers and listeners, and is only printed.
		super.onCreate(savedInstanceState);
		try {
			
			// Window features have to be requested before setContentView; requesting one after the
			// content is set throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	       
	        setContentView(R.layout.vc_loggedin_start);
	        
	        // Restores the pending-sign-in flag so a recreated activity does not launch another
	        // resolution while the first is still showing.
	        if (savedInstanceState != null) {
	            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
	        }
	        
	        sPrefs = getSharedPreferences("GoogleSteps_preferences",MODE_PRIVATE);
	        sEdit = sPrefs.edit();
	        
	        TodaySteps = (TextView)findViewById(R.id.todayStepText);
	        
	        // Writes fitInstalled with commit, which is synchronous, so the getBoolean right after
	        // sees the answer from this launch.
	        checkAppIfInstalled(getApplicationContext(),"com.google.android.apps.fitness");
	        
	        AppIfInstall = sPrefs.getBoolean("fitInstalled", false);
	        // Only with Fit present is the client built and connected; its onConnected callback
	        // then loads the step history.
	        if(AppIfInstall){
	        	buildFitnessClient();
	        	mClient.connect();
	        }
	        else{
	        	TodaySteps.setText("0");
	        }
			
			sp = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			isShowingAlert = false;
			// Calendar.DAY_OF_WEEK runs from 1 to 7, so the stored days in this class are
			// weekdays, not dates: a value saved on a Monday matches again on every later Monday.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			int lastReceivedVersionUpdateDay = sp.getInt("UpdateNotificationReceivedDay", -1);
			// UpdateNotificationReceivedDay is written only by Remind Later, so the version check
			// runs on every launch except on that stored weekday; the default -1 matches no
			// weekday.
			if(day != lastReceivedVersionUpdateDay) {
				//Check for a newer application version unless the user chose "Remind Later" today.
				String url = "https://zzappprodsecne.azurewebsites.net/zzappservice.svc/GetCurrentAppVersionAndroid/";
						// Uses its own inline listener, so the version reply does not reach this
						// activity's onTaskCompleted.
						new ServerOperation(VCLoggedIn_Start.this.getBaseContext(), url, new JSONObject(), "GetAndroidVersion", new OnTaskCompleted() {
							
							@Override
							public void onTaskCompleted(String serverResult) {
								try {
									// Plain string inequality, not a version order: any reply
									// unequal to getAppVersion, higher or lower, opens the popup,
									// unless it is the text null. A null reply throws here and is
									// swallowed.
									if(!serverResult.equals(VCLoggedIn_Start.this.getAppVersion()) && !serverResult.equals("null")) {
										VCLoggedIn_Start.this.ShowUpdatePopup();
									}
								} catch (Exception e) { }
							}
						}).execute();
			}
			
			int lastReceivedDay = sp.getInt("NotificationReceivedDay", -1);
			boolean lastAnswer = sp.getBoolean("HasAnsweredNotification", false);
			// The question shows when it was never answered or was last answered on another
			// weekday. Example: YES on a Tuesday stores 3; reopening that Tuesday skips it and
			// runs only the customer ID check, while Wednesday (4) shows it again.
			if(!lastAnswer || (lastAnswer && day != lastReceivedDay)) {
				
				//Check if the alert is raised because of the SnoozeActivity is opened. If that is the case, do not show the alert.
				sp.edit().putBoolean("ShowMessageNotification", true).apply();
				// The snooze screen is expected to open this activity with the SnoozeActivity
				// extra set true, which holds the question back; with no extras the flag stays
				// false.
				boolean isReminderPage = false;
				Bundle bundle = getIntent().getExtras();
				if(bundle != null) {
					isReminderPage = bundle.getBoolean("SnoozeActivity");
				}
				if(!isReminderPage) {
					ShowAlertMessage();
				}
			} else {
				String customerId = sp.getString("CustomerId", "");
				// A customer ID passes only when its trimmed length is above 8 and the untrimmed
				// text is digits only. Example: 12345678 (length 8) prompts, 123456789 passes, and
				// 123456789 with a leading space trims to 9 but fails the digit pattern, so it
				// prompts too.
				if(customerId.trim().length() <= 8 || !customerId.matches("^[0-9]+$")) {
					ChangeCustomerIdDialogBox();
				}
			}

			android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;

			// Heart sizes in pixels are fixed shares of screen width: 8% for the small level
			// hearts and 15% for the heart of the current level. On a 1080-pixel-wide screen the
			// casts give 86 (from 86.4) and 162.
			double resizeRatio = screenWidth*.08;
			int resizeFactorSmall = (int) resizeRatio;
			resizeRatio = screenWidth*.15;
			int resizeFactorBig = (int) resizeRatio;

	        
			TextView txtYourLevel = (TextView) findViewById(R.id.txtYourLevel);
			TextView txtEarnedPoints = (TextView) findViewById(R.id.txtEarnedPoints);
			TextView txtLevelPoints = (TextView) findViewById(R.id.txtLevelPoints);
			TextView txtPointsEarned = (TextView) findViewById(R.id.txtPointsEarned);
			TextView txtNextPoints = (TextView) findViewById(R.id.txtNextPoints);
			TextView txtNextLevel = (TextView) findViewById(R.id.txtNextLevel);
			TextView txtEarned2 = (TextView) findViewById(R.id.txtEarned2);
			TextView txtProgress = (TextView) findViewById(R.id.txtProgress);
			
			
			// One font loaded from assets is shared by all eight labels; a missing font file
			// throws and ends the try block here.
			Typeface face = Typeface.createFromAsset(getAssets(),
					"fonts/lanenar-webfont.ttf");
			txtYourLevel.setTypeface(face);
			txtLevelPoints.setTypeface(face);
			txtEarnedPoints.setTypeface(face);
			txtPointsEarned.setTypeface(face);
			txtNextPoints.setTypeface(face);
			txtNextLevel.setTypeface(face);
			txtEarned2.setTypeface(face);
			txtProgress.setTypeface(face);


			// The same three views as txtLevelPoints, txtPointsEarned and txtNextPoints above,
			// kept in fields for the level blocks.
			currentLevel = (TextView) findViewById(R.id.txtLevelPoints);
			earnedpoints = (TextView) findViewById(R.id.txtPointsEarned);
			nextlevel = (TextView) findViewById(R.id.txtNextPoints);
			
			xSilverHeart = (ImageView) 	findViewById(R.id.imgSilverHeart);
			xYellowHeart = (ImageView) 	findViewById(R.id.imgYellowHeart);
			xBlueHeart = (ImageView) 	findViewById(R.id.imgBlueHeart);
			xCobaltHeart = (ImageView) 	findViewById(R.id.imgCobaltHeart);
			xPurpleHeart = (ImageView) 	findViewById(R.id.imgPurpleHeart);
			
			BigImgCenter = (ImageView) 	findViewById(R.id.silverBubbleCenter);
			SmallImgCenter = (ImageView) 	findViewById(R.id.silverHeartCenter);
			
			heartMileStone1 = (ImageView) findViewById(R.id.heartMileStone1);
			heartMileStone2 = (ImageView) findViewById(R.id.heartMileStone2);
			heartMileStone3 = (ImageView) findViewById(R.id.heartMileStone3);
			
			TextView txtMilestone =(TextView) 	findViewById(R.id.txtProgress);
			
			// Every level heart starts at the small size; the matching level block below then
			// enlarges only the heart of the current level.
			ViewGroup.LayoutParams layParamssmall = xSilverHeart.getLayoutParams();
			ViewGroup.LayoutParams layParamssmall1 = xYellowHeart.getLayoutParams();
			ViewGroup.LayoutParams layParamssmall2 = xBlueHeart.getLayoutParams();
			ViewGroup.LayoutParams layParamssmall3 = xCobaltHeart.getLayoutParams();
			ViewGroup.LayoutParams layParamssmall5 = xPurpleHeart.getLayoutParams();
			
			layParamssmall.width = resizeFactorSmall;
			layParamssmall.height = resizeFactorSmall;
			layParamssmall1.width = resizeFactorSmall;
			layParamssmall1.height = resizeFactorSmall;
			layParamssmall2.width = resizeFactorSmall;
			layParamssmall2.height = resizeFactorSmall;
			layParamssmall3.width = resizeFactorSmall;
			layParamssmall3.height = resizeFactorSmall;
			layParamssmall5.width = resizeFactorSmall;
			layParamssmall5.height = resizeFactorSmall;
		
			xSilverHeart.setLayoutParams(layParamssmall);
			xYellowHeart.setLayoutParams(layParamssmall1);
			xBlueHeart.setLayoutParams(layParamssmall2);
			xCobaltHeart.setLayoutParams(layParamssmall3);
			xPurpleHeart.setLayoutParams(layParamssmall5);
					
			// Both counters default to 0 when never stored. sEarnedHP keeps the stored points as
			// text for the level log lines, even when the fallback below changes
			// EarnedHealthPoints.
			numofdays = sp.getInt("NumberOfDays", 0);
			Log.d("VCLoggedIn_Start:::", "Number Of Days:"+numofdays);
			sNumOfDays = Integer.toString(numofdays);
			
			EarnedHealthPoints = sp.getInt("noOfHP", 0);
			sEarnedHP = Integer.toString(EarnedHealthPoints);
			// With no braces this if governs only the next assignment: stored points of 0 fall
			// back to the day count, and the level blocks after it run in every case.
			if(EarnedHealthPoints==0)
				EarnedHealthPoints = numofdays;
				// The level is chosen by EarnedHealthPoints: under 120 silver, 120–359 yellow,
				// 360–719 blue, 720–1799 cobalt, 1800 and above purple. Each band is split into four
				// equal steps for the milestone hearts.
				if (EarnedHealthPoints<120){
					
					//silver
					Log.d("VCLoggedIn_Start:", "Level freshman SILVER"+sEarnedHP);
					//current training plan level ratio factor
					startDays =0;
					targetDays = 120;	
					// Silver covers 0 to 119, so each milestone step is 30 points. Example: 65
					// points gives currentPoints 65, at least 60 and under 90, so two milestone
					// hearts turn silver and 55 is shown as remaining.
					progressRatio = (int) ((targetDays - startDays) / 4);
					currentPoints = (int) (EarnedHealthPoints - startDays);
					nextLevelPoints = 120 - EarnedHealthPoints;
					earnedpoints.setTextColor(Color.parseColor("#e7e7ec"));
					currentLevel.setTextColor(Color.parseColor("#e7e7ec"));
					nextlevel.setTextColor(Color.parseColor("#e7e7ec"));
					earnedpoints.setText(String.valueOf(EarnedHealthPoints));
					currentLevel.setText("freshman SILVER");
					nextlevel.setText(Integer.toString(nextLevelPoints));
					
					//for heart resize
					
					layParamssmall = xSilverHeart.getLayoutParams();
					layParamssmall.width= resizeFactorBig;
					layParamssmall.height=resizeFactorBig;
					xSilverHeart.setLayoutParams(layParamssmall);
					SmallImgCenter.setImageResource(R.drawable.heart_silver);
					heartMileStone1.setImageResource(R.drawable.heart_hollow);
					heartMileStone2.setImageResource(R.drawable.heart_hollow);
					heartMileStone3.setImageResource(R.drawable.heart_hollow);
					BigImgCenter.setImageResource(R.drawable.heart_base_yellow);
					txtMilestone.setText("");
					// Under one step, below 30 here, the outer test fails and the three milestone
					// hearts stay hollow as just set.
					if (currentPoints >= (progressRatio)){
						
						if (currentPoints >= (progressRatio * 1) && currentPoints < (progressRatio *2)){
							heartMileStone1.setImageResource(R.drawable.heart_silver);
							txtMilestone.setText("1st MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 2) && currentPoints < (progressRatio *3)){
							heartMileStone1.setImageResource(R.drawable.heart_silver);
							heartMileStone2.setImageResource(R.drawable.heart_silver);
							txtMilestone.setText("2nd MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 3) && currentPoints < (progressRatio *4)){
							heartMileStone1.setImageResource(R.drawable.heart_silver);
							heartMileStone2.setImageResource(R.drawable.heart_silver);
							heartMileStone3.setImageResource(R.drawable.heart_silver);
							txtMilestone.setText("3rd MileStone Reached");
						}
					
				}
			}
				// The five level tests are separate ifs, but their ranges are disjoint and
				// together cover every int, so exactly one block runs for any points value.
				if (EarnedHealthPoints>=120 && EarnedHealthPoints<360){
					
					//yellow			
					Log.d("VCLoggedIn_Start:", "Level premium YELLOW"+sEarnedHP);
					
					startDays = 120;
					targetDays = 360;
					// Yellow covers 120 to 359 in steps of 60. Example: 250 points gives
					// currentPoints 130, between 120 and 180, so two yellow milestone hearts show
					// and 110 remain.
					progressRatio = (int) ((targetDays - startDays) / 4);
					currentPoints =(int) (EarnedHealthPoints - startDays);
					nextLevelPoints = 360 - EarnedHealthPoints;
					earnedpoints.setTextColor(Color.parseColor("#f39c12"));
					currentLevel.setTextColor(Color.parseColor("#f39c12"));
					nextlevel.setTextColor(Color.parseColor("#f39c12"));
					earnedpoints.setText(String.valueOf(EarnedHealthPoints));
					currentLevel.setText("premium YELLOW");
					nextlevel.setText(Integer.toString(nextLevelPoints));
				//for heart resize
					layParamssmall = xSilverHeart.getLayoutParams();
					layParamssmall.width=resizeFactorSmall;
					layParamssmall.height=resizeFactorSmall;
					layParamssmall1 = xYellowHeart.getLayoutParams();
					layParamssmall1.width=resizeFactorBig;
					layParamssmall1.height=resizeFactorBig;
					xSilverHeart.setLayoutParams(layParamssmall);
					xYellowHeart.setLayoutParams(layParamssmall1);
					
					xYellowHeart.setImageResource(R.drawable.heart_yellow);
					BigImgCenter.setImageResource(R.drawable.heart_base_yellow);
					SmallImgCenter.setImageResource(R.drawable.heart_yellow);
					heartMileStone1.setImageResource(R.drawable.heart_hollow);
					heartMileStone2.setImageResource(R.drawable.heart_hollow);
					heartMileStone3.setImageResource(R.drawable.heart_hollow);
					txtMilestone.setText("");
					if (currentPoints >= (progressRatio)){
						
						if (currentPoints >= (progressRatio * 1) && currentPoints < (progressRatio *2)){
							heartMileStone1.setImageResource(R.drawable.heart_yellow);
							txtMilestone.setText("1st MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 2) && currentPoints < (progressRatio *3)){
							heartMileStone1.setImageResource(R.drawable.heart_yellow);
							heartMileStone2.setImageResource(R.drawable.heart_yellow);
							txtMilestone.setText("2nd MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 3) && currentPoints < (progressRatio *4)){
							heartMileStone1.setImageResource(R.drawable.heart_yellow);
							heartMileStone2.setImageResource(R.drawable.heart_yellow);
							heartMileStone3.setImageResource(R.drawable.heart_yellow);
							txtMilestone.setText("3rd MileStone Reached");
						}
					
				}
				}
				if (EarnedHealthPoints>=360 && EarnedHealthPoints<720){
					//blue
					Log.d("VCLoggedIn_Start:", "Level progressive BLUE"+sEarnedHP);
					startDays = 360;
					targetDays = 720;		
					// Blue covers 360 to 719 in steps of 90. Example: 650 points gives
					// currentPoints 290, at least 270, so all three milestone hearts turn blue and
					// 70 remain.
					progressRatio = (int) ((targetDays -startDays) / 4);
					currentPoints = (int) (EarnedHealthPoints - startDays);
					nextLevelPoints = 720 - EarnedHealthPoints;
					earnedpoints.setTextColor(Color.parseColor("#2980b9"));
					currentLevel.setTextColor(Color.parseColor("#2980b9"));
					nextlevel.setTextColor(Color.parseColor("#2980b9"));
					earnedpoints.setText(String.valueOf(EarnedHealthPoints));
					currentLevel.setText("progressive BLUE");
					nextlevel.setText(Integer.toString(nextLevelPoints));
					
					//for heart resize
					
					layParamssmall = xSilverHeart.getLayoutParams();
					
					layParamssmall.width=resizeFactorSmall;
					layParamssmall.height=resizeFactorSmall;
					layParamssmall1 = xYellowHeart.getLayoutParams();
					layParamssmall1.width=resizeFactorSmall;
					layParamssmall1.height=resizeFactorSmall;
					xSilverHeart.setLayoutParams(layParamssmall);
					xYellowHeart.setLayoutParams(layParamssmall1);
					
					layParamssmall2 = xBlueHeart.getLayoutParams();
					layParamssmall2.width=resizeFactorBig;
					layParamssmall2.height=resizeFactorBig;
					xBlueHeart.setLayoutParams(layParamssmall2);
					
					xYellowHeart.setImageResource(R.drawable.heart_yellow);
					xBlueHeart.setImageResource(R.drawable.heart_blue);
					BigImgCenter.setImageResource(R.drawable.heart_base_blue);
					SmallImgCenter.setImageResource(R.drawable.heart_blue);
					heartMileStone1.setImageResource(R.drawable.heart_hollow);
					heartMileStone2.setImageResource(R.drawable.heart_hollow);
					heartMileStone3.setImageResource(R.drawable.heart_hollow);
					txtMilestone.setText("");
					if (currentPoints >= (progressRatio)){
					
						if (currentPoints >= (progressRatio * 1) && currentPoints < (progressRatio *2)){
							heartMileStone1.setImageResource(R.drawable.heart_blue);
							txtMilestone.setText("1st MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 2) && currentPoints < (progressRatio *3)){
							heartMileStone1.setImageResource(R.drawable.heart_blue);
							heartMileStone2.setImageResource(R.drawable.heart_blue);
							txtMilestone.setText("2nd MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 3) && currentPoints < (progressRatio *4)){
							heartMileStone1.setImageResource(R.drawable.heart_blue);
							heartMileStone2.setImageResource(R.drawable.heart_blue);
							heartMileStone3.setImageResource(R.drawable.heart_blue);
							txtMilestone.setText("3rd MileStone Reached");
						}
		
						
				}
				}
				if (EarnedHealthPoints>=720 && EarnedHealthPoints<1800){
					//cobalt
					Log.d("VCLoggedIn_Start:", "Level advanced COBALT"+sEarnedHP);
					// Cobalt covers 720 to 1799 in steps of 270. Example: 800 points gives
					// currentPoints 80, under one step, so every milestone heart stays hollow and
					// 1000 remain.
					startDays = 720;
					targetDays = 1800;
					//1080/4
					progressRatio = (int) ((targetDays - startDays) / 4);
					currentPoints = (int) (EarnedHealthPoints - startDays);
					nextLevelPoints = 1800 - EarnedHealthPoints;
					earnedpoints.setTextColor(Color.parseColor("#5a8973"));
					currentLevel.setTextColor(Color.parseColor("#5a8973"));
					nextlevel.setTextColor(Color.parseColor("#5a8973"));
					earnedpoints.setText(String.valueOf(EarnedHealthPoints));
					currentLevel.setText("advanced COBALT");
					nextlevel.setText(Integer.toString(nextLevelPoints));
					
					//for heart resize
					
					layParamssmall = xSilverHeart.getLayoutParams();
					
					layParamssmall.width=resizeFactorSmall;
					layParamssmall.height=resizeFactorSmall;
					layParamssmall1 = xYellowHeart.getLayoutParams();
					layParamssmall1.width=resizeFactorSmall;
					layParamssmall1.height=resizeFactorSmall;
					xSilverHeart.setLayoutParams(layParamssmall);
					xYellowHeart.setLayoutParams(layParamssmall1);
					
					layParamssmall2 = xBlueHeart.getLayoutParams();
					layParamssmall2.width=resizeFactorSmall;
					layParamssmall2.height=resizeFactorSmall;
					xBlueHeart.setLayoutParams(layParamssmall2);
					
					layParamssmall3 = xCobaltHeart.getLayoutParams();
					layParamssmall3.width=resizeFactorBig;
					layParamssmall3.height=resizeFactorBig;
					xCobaltHeart.setLayoutParams(layParamssmall3);
					
					xYellowHeart.setImageResource(R.drawable.heart_yellow);
					xBlueHeart.setImageResource(R.drawable.heart_blue);
					xCobaltHeart.setImageResource(R.drawable.heart_cobalt);
					BigImgCenter.setImageResource(R.drawable.heart_base_cobalt);
					SmallImgCenter.setImageResource(R.drawable.heart_cobalt);
					heartMileStone1.setImageResource(R.drawable.heart_hollow);
					heartMileStone2.setImageResource(R.drawable.heart_hollow);
					heartMileStone3.setImageResource(R.drawable.heart_hollow);
					txtMilestone.setText("");
					if (currentPoints >= (progressRatio)){
				
						if (currentPoints >= (progressRatio * 1) && currentPoints < (progressRatio *2)){
							heartMileStone1.setImageResource(R.drawable.heart_cobalt);
							txtMilestone.setText("1st MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 2) && currentPoints < (progressRatio *3)){
							heartMileStone1.setImageResource(R.drawable.heart_cobalt);
							heartMileStone2.setImageResource(R.drawable.heart_cobalt);
							txtMilestone.setText("2nd MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 3) && currentPoints < (progressRatio *4)){
							heartMileStone1.setImageResource(R.drawable.heart_cobalt);
							heartMileStone2.setImageResource(R.drawable.heart_cobalt);
							heartMileStone3.setImageResource(R.drawable.heart_cobalt);
							txtMilestone.setText("3rd MileStone Reached");
						}
				
				}
				}
				if(EarnedHealthPoints>=1800) {
					//purple
					
					Log.d("VCLoggedIn_Start:", "Level master PURPLE"+sEarnedHP);
					// Purple is measured from 1800 to 2000 in steps of 50. At 2000 or more
					// currentPoints is 200 or above, which fits none of the three milestone
					// ranges, so the hearts stay hollow; 2100 points shows -100 remaining.
					startDays = 1800;
					targetDays = 2000;
					//200/4
					progressRatio = (int) ((targetDays - startDays) / 4);
					currentPoints = (int) (EarnedHealthPoints - startDays);
					earnedpoints.setTextColor(Color.parseColor("#8e44ad"));
					currentLevel.setTextColor(Color.parseColor("#8e44ad"));
					nextlevel.setTextColor(Color.parseColor("#8e44ad"));
					nextLevelPoints = 2000 - EarnedHealthPoints;
					earnedpoints.setText(String.valueOf(EarnedHealthPoints));
					currentLevel.setText("master PURPLE");
					nextlevel.setText(Integer.toString(nextLevelPoints));
					
					//for heart resize
					
					layParamssmall = xSilverHeart.getLayoutParams();
					
					layParamssmall.width=resizeFactorSmall;
					layParamssmall.height=resizeFactorSmall;
					layParamssmall1 = xYellowHeart.getLayoutParams();
					layParamssmall1.width=resizeFactorSmall;
					layParamssmall1.height=resizeFactorSmall;
					xSilverHeart.setLayoutParams(layParamssmall);
					xYellowHeart.setLayoutParams(layParamssmall1);
					
					layParamssmall2 = xBlueHeart.getLayoutParams();
					layParamssmall2.width=resizeFactorSmall;
					layParamssmall2.height=resizeFactorSmall;
					xBlueHeart.setLayoutParams(layParamssmall2);
					
					layParamssmall3 = xCobaltHeart.getLayoutParams();
					// At the top level the cobalt heart is drawn 5 pixels larger than the other
					// lower hearts.
					layParamssmall3.width=resizeFactorSmall+5;
					layParamssmall3.height=resizeFactorSmall+5;
					xCobaltHeart.setLayoutParams(layParamssmall3);
					
					layParamssmall5 = xPurpleHeart.getLayoutParams();
					layParamssmall5.width=resizeFactorBig;
					layParamssmall5.height=resizeFactorBig;
					xPurpleHeart.setLayoutParams(layParamssmall5);
					
					xYellowHeart.setImageResource(R.drawable.heart_yellow);
					xBlueHeart.setImageResource(R.drawable.heart_blue);
					xCobaltHeart.setImageResource(R.drawable.heart_cobalt);
					xPurpleHeart.setImageResource(R.drawable.heart_purple);
					BigImgCenter.setImageResource(R.drawable.heart_base_purple);
					SmallImgCenter.setImageResource(R.drawable.heart_purple);
					heartMileStone1.setImageResource(R.drawable.heart_hollow);
					heartMileStone2.setImageResource(R.drawable.heart_hollow);
					heartMileStone3.setImageResource(R.drawable.heart_hollow);
					txtMilestone.setText("");
					if (currentPoints >= (progressRatio)){
						
						
						if (currentPoints >= (progressRatio * 1) && currentPoints < (progressRatio *2)){
							heartMileStone1.setImageResource(R.drawable.heart_purple);
							txtMilestone.setText("1st MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 2) && currentPoints < (progressRatio *3)){
							heartMileStone1.setImageResource(R.drawable.heart_purple);
							heartMileStone2.setImageResource(R.drawable.heart_purple);
							txtMilestone.setText("2nd MileStone Reached");
						}
						else if(currentPoints >= (progressRatio * 3) && currentPoints < (progressRatio *4)){
							heartMileStone1.setImageResource(R.drawable.heart_purple);
							heartMileStone2.setImageResource(R.drawable.heart_purple);
							heartMileStone3.setImageResource(R.drawable.heart_purple);
							txtMilestone.setText("3rd MileStone Reached");
						}
						
				}
				}
				
				//heart animation
				zooming = AnimationUtils.loadAnimation(VCLoggedIn_Start.this,R.anim.zooming);
					// The percentage uses numofdays, not EarnedHealthPoints, against the band
					// picked above; the double bounds keep the division fractional before the cast
					// truncates. Example: 60 days in silver gives 60/120*100 = 50.
					int percentage = (int) ((numofdays-startDays)/(targetDays-startDays)*100);
					growToHeight=1;
					growToWidth=1;
					// The loop keeps the last i whose 10*i the percentage reaches, giving a scale
					// of 1 + 0.115*i: 50 stops at i=5 for 1.575, and 100 or more reaches i=10 for
					// 2.15. From 2 to 9 the later passes take the else branch and leave 1.005;
					// below 2 the scale stays 1.
					for (int i=0;i<=10;i++){
						if(percentage>=10*i){
							growToHeight=(i*0.115f)+1;
							growToWidth=(i*0.115f)+1;
						}
						else if(percentage>=2 && percentage <10){
							growToHeight=1.005f;
							growToWidth=1.005f;
						}
							
					}
					
					// With RELATIVE_TO_SELF pivots at 0.5 the heart scales about its
					// own center. It grows from nothing to the target size over two seconds.
					ScaleAnimation slide = new ScaleAnimation(0,growToWidth,0,growToHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					slide.setDuration(2000);
					
					// slide2 holds the reached size from two seconds on, and setFillAfter on the
					// set keeps the heart at that size once the set has ended.
					ScaleAnimation slide2 = new ScaleAnimation(growToWidth,growToWidth,growToHeight,growToHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					slide2.setStartOffset(2000);
					
					AnimationSet set = new AnimationSet(true);
					set.setFillAfter(true);
					set.setInterpolator(new LinearInterpolator());
					set.addAnimation(slide);
					set.addAnimation(slide2);
					SmallImgCenter.startAnimation(set);
					
					
					// Each tap replays a heartbeat: the percentage and scales are recomputed from
					// the shared fields, a four-part pulse runs, the beat sound plays and the
					// phone vibrates.
					SmallImgCenter.setOnClickListener(new OnClickListener() {
				        
						@Override
				        public void onClick(View v) {
							int percentage = (int) (((numofdays-startDays)/(targetDays-startDays))*100);
							growToHeight=1;
							growToWidth=1;
							float growToBackHeight=1, growToBackWidth=1;
							// Same scan as in onCreate, but low values pulse from a fixed size
							// down to 0.8: 2 to 9 percent uses 1.255 and under 2 uses 1.155. From
							// 10 percent on the heart pulses between its grown size and 1; for
							// example 50 pulses between 1.575 and 1.
							for (int i=0;i<=10;i++){
								if((percentage>=10*i)){
									growToHeight=(i*0.115f)+1;
									growToWidth=(i*0.115f)+1;
									growToBackHeight=1;
									growToBackWidth=1;	
								}
								else if(percentage>=2 && percentage <10){
									growToHeight=1.255f;
									growToWidth=1.255f;
									growToBackHeight = 0.8f;
									growToBackWidth = 0.8f;
								}
								else if(percentage<2){
									growToHeight=1.155f;
									growToWidth=1.155f;
									growToBackHeight = 0.8f;
									growToBackWidth = 0.8f;
								}
								
							}
							
							ScaleAnimation slide = new ScaleAnimation(growToWidth,growToBackWidth,growToHeight,growToBackHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							slide.setDuration(1000);
							ScaleAnimation slide2 = new ScaleAnimation(growToBackWidth,growToWidth,growToBackHeight,growToHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							slide2.setDuration(1000);
							ScaleAnimation slide3 = new ScaleAnimation(growToBackWidth,growToWidth,growToBackHeight,growToHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							slide3.setDuration(1000);
							ScaleAnimation slide4 = new ScaleAnimation(growToWidth,growToBackWidth,growToHeight,growToBackHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							slide4.setDuration(1000);
							// The offsets place the four one-second scales back to back at 0,
							// 1000, 2000 and 3000 ms in the order slide, slide2, slide4, slide3,
							// alternating between the grown size and the back size.
							slide2.setStartOffset(1000);
							slide4.setStartOffset(2000);
							slide3.setStartOffset(3000);
							
							AnimationSet set = new AnimationSet(true);
							set.setFillAfter(true);
							set.setInterpolator(new LinearInterpolator());
							set.addAnimation(slide);
							set.addAnimation(slide2);
							set.addAnimation(slide4);
							set.addAnimation(slide3);
							SmallImgCenter.startAnimation(set);
							// The last tap's player is let go before the next one is made.
							if (audio != null) {
								audio.release();
							}
							// This player sits in the audio field, where the next tap and
							// onDestroy release it; the beat heard comes from the separate player
							// built from the asset below.
							audio = MediaPlayer.create(VCLoggedIn_Start.this,
									R.raw.heartbeat);
							Log.d("VCLoggedIn_Start:", "Playing Audio for HEART BEAT SOUND and Vibrate");
							try {
								Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
								// Vibrator pattern in milliseconds: the first value is the delay
								// before starting, then on and off times alternate, giving three
								// one-second buzzes with pauses of 300 and 200 ms.
								long[] mVibratePattern = new long[]{0, 1000, 300, 1000, 200, 1000};
								 
								// openFd only works for an asset stored uncompressed in the
								// package; otherwise it throws an IOException, the catch prints it
								// and the vibration is skipped as well.
								AssetFileDescriptor afd = getApplication().getAssets()
										.openFd("heartbeat.wav");
								// The descriptor points into the package file, so the start offset
								// and length pick out the asset's own bytes within it.
								long start = afd.getStartOffset();
								long end = afd.getLength();
								MediaPlayer mp = new MediaPlayer();
								mp.setDataSource(afd.getFileDescriptor(), start, end);
								// The player holds its own copy of the descriptor, and lets itself
								// go when the beat has played.
								afd.close();
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer player) {
										player.release();
									}
								});
								AudioManager mg = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								// This sets the device's music stream volume, which stays changed
								// for everything else using that stream after the beat ends.
								mg.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 10);
								// prepare is synchronous and must finish before start; if it
								// throws, the vibration below is skipped too.
								mp.prepare();
								mp.start();
								
								// the -1 means that the pattern is not repeated
								vibrator.vibrate(mVibratePattern, -1);

							  } catch (IOException e) {
								e.printStackTrace();
							  }
				        }
				    });
					
					
					//Progress Bar
					 
				        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
				       
				        progressBar.setVisibility(View.VISIBLE);
				 
				        //Updating the progressive bar using thread
				       
				        progressBar.setMinimumHeight(20);
				        
				        // The bar fills one percent every 100 ms up to the day percentage plus
				        // one. Example: 30 days in silver gives 25, so progressStatus counts from
				        // 0 to 26 in about 2.6 seconds.
				        new Thread(new Runnable() {
				            public void run() {
				            	int eachdays = (int) ((numofdays-startDays)/(targetDays-startDays)*100);
				                while (progressStatus < eachdays+1) {
				                    progressStatus += 1;
				                     
				                    // Updating the progressive bar
				                    handler.post(new Runnable() {
				                        // The posted runnable reads progressStatus when it runs,
				                        // so it may show a later value than the one just set; it
				                        // also reloads and reassigns the progress drawable on
				                        // every post.
				                        public void run() {
				                            progressBar.setProgress(progressStatus);
				                            Resources res = getResources();
			                                Drawable drawable = res.getDrawable(R.drawable.my_progress);
			                                progressBar.setProgressDrawable(drawable);
				                        }
				                    });
				                     
				                    try {
				                        // Sleep for 100 milliseconds.
				                        // Just to display the progress slowly
				                        Thread.sleep(100);
				                    } catch (InterruptedException e) {
				                        e.printStackTrace();
				                    }
				                }
				            }
				        }).start(); // Start the operation
				        
					
				//Menu
			        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_startPage);
			        Log.d("VCLoggedIn_Start:::", "Opening Drawer Layout");
			        
			        Button btnMenu = (Button) findViewById(R.id.btnMenu);
			        // The left drawer is opened from this button; its rows and navigation are
			        // wired in initListView.
			        btnMenu.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDrawerLayout.openDrawer(Gravity.LEFT);		
						}
					});
			        
			        initListView();
			        
			        Button btnRight = (Button) findViewById(R.id.btnMenuRight);
			        btnRight.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDrawerLayout.openDrawer(Gravity.RIGHT);	
							
						}
					});
			        
					 // The right drawer gets a one-row list built from these two arrays through
					 // Right_Menu_Adapter.
					 Integer[] id = { 0};
					 String[] menu = {"Test Data"};
					 
					 ListView list = (ListView) findViewById(R.id.right_drawer);
					    
					 list.setAdapter(new Right_Menu_Adapter(this, id, menu));
						 
					 list.setBackgroundColor(Color.parseColor("#000000"));
					 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Scales the view from 1 to 3 about its centre over one second, waits one second on the
	 * calling thread, then starts a 3 to 1 scale on the same view.
	 */
	public void scaleView(View v, float startScale, float endScale) {
        try {
        	ScaleAnimation slide = new ScaleAnimation(1,3,1,3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            slide.setDuration(1000);
            slide.setFillAfter(true);
            v.startAnimation(slide);
            Thread.sleep(1000);
            
          //instantly rescale from 3 to 1
            ScaleAnimation slide2 = new ScaleAnimation(3,1,3,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            slide.setDuration(1000);
            slide.setFillAfter(true);
            v.startAnimation(slide2);
        } catch (InterruptedException e) {
			e.printStackTrace();
		}
        
   
}
	
	
	//*****************************MENU LEFT*********************************//
	private void initListView(){	
			// Builds the left drawer list from menuTitles and image_id; any exception while wiring
			// it is printed and leaves the drawer without rows or clicks.
			try {
				
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				 
				 DisplayMetrics displaymetrics = new DisplayMetrics();
				 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				 
				 int height = displaymetrics.heightPixels;
				 int width = displaymetrics.widthPixels;
				 
				 // The adapter is handed the screen height and width in pixels along with the two
				 // parallel arrays.
				 Menu_Adapter adpater =  new Menu_Adapter(this, image_id, menuTitles);
				 adpater.setScreenHeight(height);
				 adpater.setScreenWidth(width);
				 mDrawerList.setAdapter(adpater);
				 mDrawerList.setBackgroundColor(Color.parseColor("#000000"));
				 
				 
				 mDrawerList.setOnItemClickListener(new OnItemClickListener() {

				        @Override
				        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				        	String selectedItem = (String) mDrawerList.getItemAtPosition(position);
				        	// Positions follow menuTitles; row 0, the header, falls to default and
				        	// does nothing. Each choice starts its screen and then finishes this
				        	// one, so Home starts a fresh copy of this screen that runs onCreate
				        	// again.
				        	switch (position) {
							
								case 1:	//Home
									Intent startpage = new Intent(VCLoggedIn_Start.this.getApplication(),VCLoggedIn_Start.class);		
									startActivity(startpage);
									finish();
									break;
									
								case 2:	//Levels
									Intent levels = new Intent(VCLoggedIn_Start.this.getApplication(),VCLoggedIn_Levels.class);		
									startActivity(levels);
									finish();
									break;
									
								case 3:	//Videos
									Intent videos = new Intent(VCLoggedIn_Start.this.getApplication(),VCLoggedIn_Videos.class);		
									startActivity(videos);
									finish();
									break;
								
								case 4:	//Products
									Intent product = new Intent(VCLoggedIn_Start.this.getApplication(),VCLoggedIn_Product.class);		
									startActivity(product);
									finish();
									break;
									
								case 5:	//Settings
									Intent settings = new Intent(VCLoggedIn_Start.this.getApplication(),VCLoggedIn_Settings.class);		
									startActivity(settings);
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
	 * Returns early while the previous question dialog is still on screen, so onCreate and the
	 * onResume that follows on first start do not stack two copies.
	 */
	private void ShowAlertMessage() {
		if(myAlertDialog != null)
		{
	        if(myAlertDialog.isShowing())
	        {
	        	return;
	        }
	    }
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(VCLoggedIn_Start.this);
		alertDialog.setTitle("LANREVEL");

		alertDialog.setMessage("Did you take your Balance product today?");

		alertDialog.setIcon(R.drawable.logo);
		// Showing the question marks it unanswered at once, so leaving without pressing YES keeps
		// it pending; within this class only the YES handler stores true.
		sp.edit().putBoolean("HasAnsweredNotification", false).apply();
		
		// Snooze opens the reminder screen and leaves the stored answer untouched, so the question
		// comes back at the next check.
		alertDialog.setNeutralButton("Snooze",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(),"You clicked on Snooze", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplication(),VCLoggedIn_SnoozeReminder.class);		
				startActivity(intent);
			}
		});

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						SharedPreferences sharedpreferences = getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();

						
						Toast.makeText(getApplicationContext(),
								"You clicked on YES", Toast.LENGTH_SHORT)
								.show();

						Date date = new Date();
						Calendar cal = GregorianCalendar.getInstance();
						cal.setTime(date);
						int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
						// Both counters rise by one. EarnedHealthPoints may already be the
						// day-count fallback from onCreate, so with noOfHP 0 and NumberOfDays 10
						// this stores 11 for both.
						currentNumOfHp = EarnedHealthPoints + 1;
						numofdays++;
						//update Number of days
						editor.putInt("NumberOfDays", numofdays);
						//update number of hp
						editor.putInt("noOfHP", currentNumOfHp);
						editor.putBoolean("HasAnsweredNotification", true);
						editor.putInt("NotificationReceivedDay", day);
						editor.putBoolean("ShowMessageNotification", false);
						// apply updates the in-memory preferences at once and writes the file
						// later, so PostNumberOfDays below already reads the new NumberOfDays and
						// noOfHP.
						editor.apply();
						isShowingAlert = false;
						// The labels and hearts on screen are not recomputed here; they change the
						// next time onCreate runs. PostNumberOfDays still runs after
						// checkIfDataIsValid even when that check opened the details screen and
						// called finish.
						checkIfDataIsValid();
						PostNumberOfDays();
						String customerId = sharedpreferences.getString("CustomerId", "");
						if(customerId.trim().length() <= 8 || !customerId.matches("^[0-9]+$")) {
							ChangeCustomerIdDialogBox();
						}						
					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getApplicationContext(), "You clicked on NO",
								Toast.LENGTH_SHORT).show();
						// NO stores nothing, so HasAnsweredNotification stays false and the
						// question appears again at the next resume.
						dialog.cancel();
						isShowingAlert = false;
						checkIfDataIsValid();
						String customerId = sp.getString("CustomerId", "");
						if(customerId.trim().length() <= 8 || !customerId.matches("^[0-9]+$")) {
							ChangeCustomerIdDialogBox();
						}
					}
				});

		myAlertDialog = alertDialog.show();
		isShowingAlert = true;
	}

	/**
	 * Returns while an earlier update popup is still showing, so repeated version replies open one
	 * popup.
	 */
	private void ShowUpdatePopup() {
		if(myUpdateAlertDialog != null && myUpdateAlertDialog.isShowing()) {
			return;
		}
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(VCLoggedIn_Start.this);
		alertDialog.setTitle("There is a newer version available.");
		alertDialog.setMessage("Do you want to install it now?");
		alertDialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String appPackageName = getPackageName();
				try {
				    // Tries the store app's market link first and falls back to the web store page
				    // when no activity handles it.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				VCLoggedIn_Start.this.isShowingAlert = false;
			}
		});
		
		alertDialog.setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				SharedPreferences sharedpreferences = getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				
				// Storing today's weekday makes onCreate skip the version check on that weekday,
				// this week and later ones, until another value is stored.
				int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				editor.putInt("UpdateNotificationReceivedDay", day);
				editor.apply();
				VCLoggedIn_Start.this.isShowingAlert = false;
			}
		});
		
		myUpdateAlertDialog = alertDialog.show();
		isShowingAlert = true;
	}

	/**
	 * Asks the user to fill in a customer ID; YES opens settings and finishes this screen, NO just
	 * closes the dialog. It can be reached from onCreate, onResume and both answers to the daily
	 * question.
	 */
	protected void ChangeCustomerIdDialogBox() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		VCLoggedIn_Start.this);
		
		// Returns while the previous ID dialog is still up, so the several callers open one
		// dialog.
		if(myCustomerIdAlertDialog != null)
		{
	        if(myCustomerIdAlertDialog.isShowing())
	        {
	        	return;
	        }
	    }
		
		alertDialog.setTitle("Change Your CustomerID");
		alertDialog.setMessage("To be able to become eligible for the free shipping, you need to fill in the Customer Id in the settings.\nWould you like to update it now?");
		alertDialog.setIcon(R.drawable.logo);
		
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplication(),VCLoggedIn_Settings.class);		
				startActivity(intent);
				finish();
				isShowingAlert = false;
			}
		});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						isShowingAlert = false;
					}
				});

		myCustomerIdAlertDialog = alertDialog.show();
		isShowingAlert = true;

	}
	
	
	/**
	 * Dismisses dialogs still showing, since a dialog left attached to a destroyed activity is
	 * reported as a leaked window, then releases the last tap's player and disconnects the Fit
	 * client when it was built.
	 */
	protected void onDestroy() {
		// Dismiss any dialog that is still showing.	
		super.onDestroy();
		if(myAlertDialog != null)
		{
	        if(myAlertDialog.isShowing())
	            myAlertDialog.dismiss();
	    }
		if(myCustomerIdAlertDialog != null)
		{
	        if(myCustomerIdAlertDialog.isShowing())
	        	myCustomerIdAlertDialog.dismiss();
	    }
		if(myUpdateAlertDialog != null)
		{
	        if(myUpdateAlertDialog.isShowing())
	        	myUpdateAlertDialog.dismiss();
	    }
		if(audio != null) {
			audio.release();
		}
		if(AppIfInstall){
			mClient.disconnect();
		}
	}
	
	 /**
	  * Runs on every return to the screen: prompts to install Fit while fitInstalled is false,
	  * records the app activation with the Facebook app events logger, and repeats the daily
	  * question check from onCreate.
	  */
	 @Override
	    protected void onResume() {
		 
		 /* Google Steps */
		    
		     getfitInstall = sPrefs.getBoolean("fitInstalled", false);
	        // fitInstalled is rewritten only through checkAppIfInstalled in onCreate, so after Fit
	        // is installed this prompt keeps showing until the activity is created again.
	        if(!getfitInstall){
	        	
	        	TodaySteps.setText("0");
				new AlertDialog.Builder(this)
				.setTitle("Install Google fit app")
				.setMessage("You need to install Google fit app to track your daily steps.")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				    // Yes records the choice with commit and opens the Fit store page in whatever
				    // app handles the link.
				    public void onClick(DialogInterface dialog, int which) { 
				        sEdit.putBoolean("user_install_choice", true);
				        sEdit.commit();
				        
				        Intent myIntent = new Intent(Intent.ACTION_VIEW,
				                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness"));
				        startActivity(myIntent);
				    }
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) { 
				        sEdit.putBoolean("user_install_choice", false);
						sEdit.commit();
				    }
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	        }
	        
	        super.onResume();
			AppEventsLogger.activateApp(this);
			SharedPreferences sharedpreferences = getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);

			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			int lastReceivedDay = sharedpreferences.getInt("NotificationReceivedDay", -1);
			boolean lastAnswer = sharedpreferences.getBoolean("HasAnsweredNotification", false);
			// Same condition as in onCreate; on first start both run, and the showing check in
			// ShowAlertMessage keeps it to one dialog.
			if(!lastAnswer || (lastAnswer && day != lastReceivedDay)) {
				
				//Check if the alert is raised because of the SnoozeActivity is opened. If that is the case, do not show the alert.
				sharedpreferences.edit().putBoolean("ShowMessageNotification", true).apply();
				boolean isReminderPage = false;
				Bundle bundle = getIntent().getExtras();
				if(bundle != null) {
					isReminderPage = bundle.getBoolean("SnoozeActivity");
				}
				if(!isReminderPage) {
					ShowAlertMessage();
				}
				
			} else {
				String customerId = sharedpreferences.getString("CustomerId", "");
				if(customerId.trim().length() <= 8 || !customerId.matches("^[0-9]+$")) {
					ChangeCustomerIdDialogBox();
				}
			}
	        
	    }
	 
	 /**
	  * Formats epoch milliseconds in the default time zone as year, month, day and 24-hour time
	  * separated by spaces.
	  */
	 public String convertTime(long time) {
			Date date = new Date(time);
			Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
			return format.format(date);
		}
	 
	/**
	 * Returns the first-install time in epoch milliseconds: from PackageInfo on API levels above
	 * 8, otherwise from the APK file's modification time. It gives 0 when the package is not
	 * found, which convertTime prints as the start of the epoch.
	 */
	public static long getAppFirstInstallTime(Context ctx) {
	    try {
	        if (Build.VERSION.SDK_INT > 8 ) {
	            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
	                        0).firstInstallTime;
	        } else {
	            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
	            File apkFile = new File(appInfo.sourceDir);
	            return apkFile.lastModified();
	        }
	    } catch(NameNotFoundException e) {
	        return 0L;
	    }
	}
	 
	 /**
	  * Posts user, customer and Facebook IDs with the install time, device description and app
	  * version to the registration endpoint; the reply goes to this activity's onTaskCompleted. A
	  * missing customer ID is sent as AnonymousUser.
	  */
	 private void PostRegisterUser(){
		 
	        try {
	        	 String fullName = (sp.getString("FullName",""));
	        	 String socialId = sp.getString("FacebookId", "");
	        	 // A NameNotFoundException here reaches the outer catch, so no request is sent.
	        	 ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
	        	 String appFolder = app.sourceDir;
	        	 
	        	 long lastModified = getAppFirstInstallTime(getApplicationContext());
	        	
	        	String manufacturer = Build.MANUFACTURER;
	        	String brand = Build.BRAND;
	        	String sdk = Build.VERSION.SDK;
	        	String model = Build.MODEL;
	        	Log.d("Manufacturer:"+manufacturer, " Brand:"+brand + " SdkVersion:" + sdk+" Model:"+model);
	        	// Device text as comma-separated key=value pairs in the form
	        	// Brand=brand,Model=model,SDK=api level.
	        	String sModel = "Brand="+brand+","+"Model="+model+","+"SDK="+sdk;
	        	
	        	int userid = sp.getInt("UserId", 0);
	        	String currentDate = convertTime(lastModified);
	        	String customerId = sp.getString("CustomerId", "AnonymousUser");
	        	
	        	JSONObject obj = new JSONObject();
	    		obj.put("sUserID", Integer.toString(userid));
	    		obj.put("customerId", customerId);
	    		obj.put("facebookID", socialId);
	    		obj.put("dAppRegDate", currentDate);
	    		obj.put("sClientOsModel", sModel);
	    		obj.put("sAppVersion", getAppVersion());
	    		
	    		Log.i("NewUser_JSON_Object", obj.toString());
	    		String url = "https://zzappprodsecne.azurewebsites.net/zzappservice.svc/RegisterUnit/";
				ServerOperation newRegistration = new ServerOperation(getApplicationContext(), url, obj, "RegisterUser", VCLoggedIn_Start.this);
	    		newRegistration.execute();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Posts the stored profile, reminder time and omega values to the test endpoint; any value
	 * missing from preferences is sent as its default here. The reply goes to this activity's
	 * onTaskCompleted.
	 */
	private void PostBalanceTestData() {
		try {
			String userEmail = sp.getString("Email", "anonymous@abc.com");
			String userSex = sp.getString("UserSex", "Male");
			String userAge = sp.getString("UserAge", "0");
			String userCountry = sp.getString("Country", "0");
			String fullName = (sp.getString("UserName", ""));
			String dateofTest = sp.getString("UserDate", "2015");
			String facebookId = sp.getString("FacebookId", "");
			int userId = sp.getInt("UserId",0);
			int reminderHour = sp.getInt("RemindMeHour", 0);
			int reminderMinute = sp.getInt("RemindMeMinute", 0);
			int omega6 = sp.getInt("Omega6", 0);
			int omega3 = sp.getInt("Omega3", 0);
			int numberOfDays = sp.getInt("NumberOfDays", 0);

			// Any sex value other than Male, compared without case, is sent as 2.
			int sexVal = (userSex.equalsIgnoreCase("Male")) ? 1 : 2;

			ApplicationInfo app = getApplicationContext()
					.getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
			String appFolder = app.sourceDir;

			long lastModified = getAppFirstInstallTime(getApplicationContext());

			String manufacturer = Build.MANUFACTURER;
			String brand = Build.BRAND;
			String sdk = Build.VERSION.SDK;
			String model = Build.MODEL;
			Log.d("Manufacturer:" + manufacturer, " Brand:" + brand
					+ " SdkVersion:" + sdk + " Model:" + model);
			String sModel = "Brand=" + brand + "," + "Model=" + model + ","
					+ "SDK=" + sdk;

			String currentDate = convertTime(lastModified);
			// Keeps the text after the last colon; with no colon lastIndexOf gives -1, so the
			// whole string is kept. Example: a:b:c gives c.
			String userCountry1 = userCountry.substring(userCountry.lastIndexOf(":")+1);
			String customerId = sp.getString("CustomerId", "AnonymousUser");
			JSONObject obj = new JSONObject();
			obj.put("sUserID", Integer.toString(userId));
			obj.put("customerId", customerId);
			obj.put("facebookId", facebookId);
			obj.put("sSex", sexVal);
			obj.put("sAge", userAge);
			obj.put("sCountry", userCountry.substring(userCountry.lastIndexOf(":")+1));
			obj.put("sName", fullName);
			obj.put("sRemindMeHour", reminderHour);
			obj.put("sRemindMeMinute", reminderMinute);
			obj.put("sTxtStartDate", dateofTest);
			obj.put("xEmail", userEmail);
			obj.put("sOmega3", omega3);
			obj.put("sOmega6", omega6);
			obj.put("AppInstalledDate", currentDate);
			obj.put("sNumberOfDays", Integer.toString(numberOfDays));
			obj.put("sPhoneModel", sModel);
    		obj.put("sAppVersion", getAppVersion());
			
			Log.i("BalanceTestJSON_Object", obj.toString());
			String url = "https://zzappprodsecne.azurewebsites.net/zzappservice.svc/UpdateBalanceTest/";
			ServerOperation updateUserDetails = new ServerOperation(
					getApplicationContext(), url, obj, "RegisterBalanceTest", VCLoggedIn_Start.this);
			updateUserDetails.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Sends the counters, omega values, reminder time and the stored week of steps to the update
	 * endpoint; within this class it is called from the YES answer.
	 */
	private void PostNumberOfDays() {

		try {
			
			int userId = sp.getInt("UserId", 0);
			String socialId = sp.getString("FacebookId", "");
			String customerId = sp.getString("CustomerId", "");
			// Falls back to the in-memory day count when the key is absent.
			int numberOfDays = sp.getInt("NumberOfDays", numofdays);
			String smartappVersion = getAppVersion();
			
			int omega3 = sp
					.getInt("Omega3", 0);

			int omega6 = sp
					.getInt("Omega6", 0);

			int reminderHour = sp
					.getInt("RemindMeHour", 0);
			int reminderMinute = sp
					.getInt("RemindMeMinute", 0);
			int noOfStepPoints = sp.getInt("noOfStepPoints",
					0);

			int noOfHP = sp.getInt("noOfHP", 0);
			if (String.valueOf(noOfStepPoints) == null) {
				noOfStepPoints = 0;
			}
			if (String.valueOf(noOfHP) == null) {
				noOfHP = 0;
			}

			if (socialId == null) {
				socialId = "";
			}
			
			urlUpdateSettings = "https://zzappprodsecne.azurewebsites.net/zzappservice.svc/zzUser_UpdateNumberOfDaysAndSteps/";
	    	
			Log.d("NotificationActivity:::", "UpdateSettings::" + urlUpdateSettings);
	    	
			JSONObject obj1 = new JSONObject();
			obj1.put("iUserID", String.valueOf(userId));
			obj1.put("facebookID", socialId);
			obj1.put("customerID", customerId);
			obj1.put("numberOfDays", String.valueOf(numberOfDays));
			obj1.put("sBalanceDigit1", String.valueOf(omega3));
			obj1.put("sBalanceDigit2", String.valueOf(omega6));
			obj1.put("sRemindMeHour", String.valueOf(reminderHour));
			obj1.put("sRemindMeMinute", String.valueOf(reminderMinute));
			obj1.put("numberOfStepPoints", String.valueOf(noOfStepPoints));
			obj1.put("numberOfHealthPoints", String.valueOf(noOfHP));
			
			// These locals shadow the fields of the same names, so the steps sent are what the
			// last dumpDataSet saved to preferences, not what the fields hold.
			ArrayList<String> WeekStepList = new ArrayList<>();
			ArrayList<String> WeekStepDateList = new ArrayList<>();
			ArrayList<String> WeekStepGlobalDateList = new ArrayList<>();

			ArrayList<String> jsonArray = new ArrayList<String>();

			// dumpDataSet writes the indexed keys and their sizes together, so indexes 0 to size-1
			// exist after a finished read; before any read the sizes default to 0 and an empty
			// list is sent.
			int size = sPrefs.getInt("sizeOfStep", 0);
			for (int i = 0; i < size; i++) {
				WeekStepList.add(sPrefs.getString("ListOfSteps" + i, null));
			}
			size = sPrefs.getInt("sizeOfStepDate", 0);
			for (int i = 0; i < size; i++) {
				WeekStepDateList
						.add(sPrefs.getString("ListOfStepsDate" + i, null));
			}
			size = sPrefs.getInt("sizeOfStepGlobalDate", 0);
			for (int i = 0; i < size; i++) {
				WeekStepGlobalDateList.add(sPrefs.getString("ListOfStepsGlobalDate" + i, null));
			}

			Log.i("BasicHistoryApi", "Start_Retrieved sharedpreference: "
					+ WeekStepDateList + WeekStepList +WeekStepGlobalDateList);
			itemObj = new JSONObject();
			// All three lists are indexed by the date list's size, which relies on dumpDataSet
			// keeping the sizes equal.
			for (int i = 0; i < WeekStepDateList.size(); i++) {

				itemObj.put("dHealthkitDate", WeekStepDateList.get(i).toString());
				itemObj.put("dGlobalDate",
						WeekStepGlobalDateList.get(i).toString());
				itemObj.put("iNoOfSteps", WeekStepList.get(i).toString());
				itemObj.put("sAppVersion", smartappVersion);
				itemObj.put("iUserID",String.valueOf(userId) );

				jsonArray.add(itemObj.toString());
			}
			// ArrayList.toString joins the entries as [a, b]; since each entry is JSON object
			// text, the result parses as a JSON array of objects.
			obj1.put("listOfSteps", new JSONArray(jsonArray.toString()));

			Log.i("Start_UpdateStepsDays", obj1.toString());
			
			ServerOperation updateSettings = new ServerOperation(getApplicationContext(), urlUpdateSettings, obj1, "UpdateDays", VCLoggedIn_Start.this);
			updateSettings.execute();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks that registration data exists before counts are posted: it posts missing
	 * registrations, and sends the user to the details screen when nothing identifies them.
	 */
	private void checkIfDataIsValid() {
		try {
			Boolean isTestRegistered = sp.getBoolean("isTestRegistered", false);
	
	
			int UserId = sp.getInt("UserId", 0);
			String CustomerId = sp.getString("CustomerId","");
			String FacebookId = sp.getString("FacebookId","");
			String userEmail = sp.getString("Email", "anonymous@abc.com");
			String userName = sp.getString("UserName", "Anonymous");
	
			//User Registration Not present, Balance Test is not Registered
			if ((UserId <=0 || !isTestRegistered)) {
				//User not registered or balance test not registered, proceed to register and store the isTestRegistered
	
				if (UserId <=0 ) {
					// With no user ID (default 0) the user is registered and isTestRegistered is
					// reset to false; only a known user without a registered test posts the test
					// data.
					PostRegisterUser();
					sp.edit().putBoolean("isTestRegistered", false).apply();
				} else if (!isTestRegistered) {
					PostBalanceTestData();
				}
			}
	
	
			// Redirects only when the customer ID is empty or anonymous, no Facebook ID is stored,
			// and either email or name contains anonymous; the email and name defaults above
			// contain it, so missing values count as anonymous.
			if(CustomerId.length() <= 0 || CustomerId.toLowerCase().contains("anonymous")) {
				if((FacebookId.trim().length() <= 0) && (userEmail.toLowerCase().contains("anonymous") || userName.toLowerCase().contains("anonymous"))) {
					Toast.makeText(getBaseContext(), "Data stored is not valid, Registering Details to Server", Toast.LENGTH_LONG).show();							
					Intent intent = new Intent(this,VCLoggedIn_Edit_Details.class);		
					startActivity(intent);	
					// finish and return end only this method; the caller goes on with its
					// remaining steps.
					finish();
					return;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	 /**
	  * onCreate also connects right after building the client, so on first start connect is called
	  * twice; connect does nothing while the client is already connected or connecting.
	  */
	 protected void onStart() {
	        super.onStart();
	        // Connect to the Fitness API
	        Log.i(TAG, "Connecting fitness store...");
	        if(AppIfInstall){
	        	mClient.connect();
	        }
	    }
	 
	 /**
	  * Any result of the sign-in request clears the pending flag; only a successful result
	  * reconnects, and only when the client is neither connected nor connecting. A cancelled
	  * sign-in leaves the client disconnected until the next onStart.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (requestCode == REQUEST_OAUTH) {
	            authInProgress = false;
	            if (resultCode == RESULT_OK && !mClient.isConnecting()
	                    && !mClient.isConnected()) {
	                if(AppIfInstall){
	                	mClient.connect();
	                }
	            }
	        }
	    }
	 
	 /**
	  * Saves the pending-sign-in flag for onCreate to restore after recreation.
	  */
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putBoolean(AUTH_PENDING, authInProgress);
	    }
	 
	 /**
	  * Builds the History API client with the fitness activity write scope. On connect it shows a
	  * progress dialog and starts startTest, which closes it. A failure without a resolution shows
	  * the Play services error dialog; with one, and no sign-in pending, the resolution starts
	  * under REQUEST_OAUTH.
	  */
	 private void buildFitnessClient(){
	    
		 mClient = new GoogleApiClient.Builder(this)
	            .addApi(Fitness.HISTORY_API)
	            .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
	            .addConnectionCallbacks(
	                    new GoogleApiClient.ConnectionCallbacks() {

	                        @Override
	                        public void onConnected(Bundle bundle) {
	                            Log.i(TAG, "Connected!!!");
	                            
	                            //start Test
	                            Log.i("BasicHistoryApi", "LOADING!!!!!!!!!!!!!!!!!!!");
	                            
	                            // Each connect stores a new dialog in the shared field, and
	                            // onPostExecute cancels whichever dialog that field holds when the
	                            // task ends.
	                            dialog = ProgressDialog.show(VCLoggedIn_Start.this, "", "Loading steps from Google fit store. Please wait...", true);
	                            dialog.show();
	                           
	                            new startTest().execute();
	                        }

	                        @Override
	                        public void onConnectionSuspended(int i) {
	                            // If your connection to the sensor gets lost at some point,
	                            // you'll be able to determine the reason and react to it here.
	                            if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
	                                Log.i(TAG, "Connection lost.  Cause: Network Lost.");
	                                Toast.makeText(VCLoggedIn_Start.this,
	                                        "Network lost.", Toast.LENGTH_SHORT).show();
	                            } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
	                                Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
	                            }
	                        }
	                    }
	            )
	            .addOnConnectionFailedListener(
	                    new GoogleApiClient.OnConnectionFailedListener() {
	                        // Called whenever the API client fails to connect.
	                        @Override
	                        public void onConnectionFailed(ConnectionResult result) {
	                            Log.i(TAG, "Connection failed. Cause: " + result.toString());
	                            if (!result.hasResolution()) {
	                                // Show the localized error dialog
	                                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
	                                        VCLoggedIn_Start.this, 0).show();
	                                return;
	                            }
	                            
	                            // The failure has a resolution. Resolve it.
	                            // Called typically when the app is not yet authorized, and an
	                            // authorization dialog is displayed to the user.
	                            if (!authInProgress) {
	                                try {
	                                    Log.i(TAG, "Attempting to resolve failed connection");
	                                    // Set before starting so more failure callbacks during the
	                                    // sign-in screen do not start a second resolution.
	                                    authInProgress = true;
	                                    result.startResolutionForResult(VCLoggedIn_Start.this,
	                                            REQUEST_OAUTH);
	                                } catch (IntentSender.SendIntentException e) {
	                                    Log.e(TAG, "Exception while starting resolution activity", e);
	                                }
	                            }
	                        }
	                    }
	            )
	            .build();
	 }
	 
	 /**
	  * Runs the two Fit reads off the main thread, since await blocks; results land in the steps
	  * field and, through printData, in the steps preferences.
	  */
	 private class startTest extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception in either read is printed and the task still ends normally, so
		 * onPostExecute runs and the progress dialog closes.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				DataReadRequest readRequest = queryFitnessData();
				
		        // Invoke the History API to fetch the data with the query and await the result of
		        // the read request.
		        
				DataReadResult dataReadResult =
			              Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
				
				//for today steps
				DailyTotalResult result2 =
		              Fitness.HistoryApi.readDailyTotal(mClient,DataType.AGGREGATE_STEP_COUNT_DELTA)
		                      .await(30, TimeUnit.SECONDS);
			  // A failed status leaves steps at its previous value; an empty total becomes -1;
			  // otherwise the step field of the first data point is used.
			  if (result2.getStatus().isSuccess()) {
					DataSet totalSet = result2.getTotal();
					steps = (totalSet.isEmpty()
							? -1
							: totalSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());
				}
		        Log.e("BasicHistoryApi", "Today steps:********" + steps);
		        
		        printData(dataReadResult);                

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("BasicHistoryApi", "FINISH LOADING!!!!!!!!!!!!!!!!!!!");
			// Cancels the dialog stored by onConnected before this task started.
			dialog.cancel();
			getfitInstall = sPrefs.getBoolean("fitInstalled", false);
			// Shows 0 when Fit is missing or the count is negative, otherwise today's total.
			if(!getfitInstall){
				TodaySteps.setText("0");
			}
			else{
				if (steps < 0){
					TodaySteps.setText("0");
				}
				else{
					TodaySteps.setText(String.valueOf(steps));
				}
			}
		}
	 }
	 
	 /**
	  * Builds a step request with one-day buckets from midnight seven days ago to 23:59:59
	  * yesterday, leaving today to readDailyTotal. Example: run on a Wednesday afternoon, it
	  * covers last Wednesday 00:00 to this Tuesday 23:59:59, seven days.
	  */
	 private DataReadRequest queryFitnessData() {

	        // Setting a start and end date using a range of 1 weeks before this moment.
	        Calendar cal = Calendar.getInstance();
			Calendar now = Calendar.getInstance();

			// Set start/end dates /////////////
			Calendar cal_ago = Calendar.getInstance();
			// Both calendars copy the current instant and the default time zone, so the midnight
			// and 23:59:59 bounds are local times.
			cal_ago.setTimeZone(cal.getTimeZone());
			
			
			cal_ago.setTimeInMillis(cal.getTimeInMillis());
			Calendar cal_yesterday = Calendar.getInstance();
			cal_yesterday.setTimeInMillis(cal.getTimeInMillis());
			cal_yesterday.setTimeZone(now.getTimeZone());

			// Define Day diff for history //////////
			int DaysDiff = -7;
			cal_ago.add(Calendar.DATE, DaysDiff);
			cal_ago.set(Calendar.HOUR_OF_DAY, 0);
			cal_ago.set(Calendar.MINUTE, 0);
			cal_ago.set(Calendar.SECOND, 0);
			cal_ago.set(Calendar.MILLISECOND, 0);
			cal_yesterday.add(Calendar.DATE, -1);
			cal_yesterday.set(Calendar.HOUR_OF_DAY, 23);
			cal_yesterday.set(Calendar.MINUTE, 59);
			cal_yesterday.set(Calendar.SECOND, 59);
			cal_yesterday.set(Calendar.MILLISECOND, 0);

	        return new DataReadRequest.Builder()
	                .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
	                .bucketByTime(1, TimeUnit.DAYS)
	                .setTimeRange(cal_ago.getTimeInMillis(), cal_yesterday.getTimeInMillis(), TimeUnit.MILLISECONDS)
	                .build();
	    }

	    /**
	     * Aggregated requests return buckets, each holding data sets; the else branch handles a
	     * result that carries plain data sets.
	     */
	    private void printData(DataReadResult dataReadResult) {
	        // Each read starts the week afresh, so a reconnect does not append it again.
	        WeekStepList.clear();
	        WeekStepDateList.clear();
	        WeekStepGlobalDateList.clear();
	        // If the DataReadRequest object specified aggregated data, dataReadResult will be returned
	        // as buckets containing DataSets, instead of just DataSets.
	        if (dataReadResult.getBuckets().size() > 0) {
	            for (Bucket bucket : dataReadResult.getBuckets()) {
	                List<DataSet> dataSets = bucket.getDataSets();
	                for (DataSet dataSet : dataSets) {
	                    dumpDataSet(dataSet);
	                }
	            }
	        } else if (dataReadResult.getDataSets().size() > 0) {
	            for (DataSet dataSet : dataReadResult.getDataSets()) {
	                dumpDataSet(dataSet);
	            }
	        }
	    }
	 
	 /**
	  * Adds one entry per field of each data point to all three lists together, dated by the
	  * point's start day as yyyy-MM-dd, so both date lists hold the same text. After each data set
	  * it rewrites the lists to indexed keys plus sizes and commits synchronously, which runs off
	  * the main thread here.
	  */
	 private void dumpDataSet(DataSet dataSet) {
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	        for (DataPoint dp : dataSet.getDataPoints()) {
	            for(Field field : dp.getDataType().getFields()) {
	            	
	            	WeekStepDateList.add(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)).toString());	            	
					WeekStepList.add(dp.getValue(field).toString());
					WeekStepGlobalDateList.add(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)).toString());
	            }
	        }
	        
	        // Keys beyond the new size left from an earlier, longer list stay in the file, but
	        // readers stop at the stored size.
	        for(int i=0; i < WeekStepList.size(); i++){
	  	        sEdit.putString("ListOfSteps"+i, WeekStepList.get(i));
	  	  	}
	  	        
	  	  	for(int j=0; j < WeekStepDateList.size(); j++){
	  	          sEdit.putString("ListOfStepsDate"+j, WeekStepDateList.get(j));
	  	  	}
			for(int k=0; k < WeekStepGlobalDateList.size(); k++){
				sEdit.putString("ListOfStepsGlobalDate"+k, WeekStepGlobalDateList.get(k));
			}

	        sEdit.putInt("sizeOfStep", WeekStepList.size());
	        sEdit.putInt("sizeOfStepDate", WeekStepDateList.size());
			sEdit.putInt("sizeOfStepGlobalDate", WeekStepGlobalDateList.size());
	        sEdit.commit();
	        
	         
	        System.out.println("7 DAYS:::::::"+WeekStepList.toString()+WeekStepDateList.toString() +WeekStepGlobalDateList.toString());
	    }
	 
	 /**
	  * Scans all installed packages for the given name and records the answer in fitInstalled with
	  * commit; the permission lookup runs only when the package is found.
	  */
	 public boolean checkAppIfInstalled(final Context context, final String packageName) 
	   { 
		   boolean app_installed = false;
		   final PackageManager pm = context.getPackageManager();
		   List<PackageInfo> packs = pm.getInstalledPackages(0);
		   for (PackageInfo pi : packs) {
	          if (pi.applicationInfo.packageName.equals(packageName))
	          {
	        	  Log.i(TAG, "Find fitness app!");
	              
	              checkFitAppPermision();
	              
	              sEdit.putBoolean("fitInstalled", true);
	  	    	  sEdit.commit();
	              
	              app_installed = true;
	              break;
	          }
	          else app_installed=false;
		   }
		   
			if(!app_installed) {
				// if is not installed fit app
				Log.i(TAG, "Please install fitness app firstly!");
				
				sEdit.putBoolean("fitInstalled", false);
	  	    	sEdit.commit();

			}
		    return app_installed;
	   }
	 
	 /**
	  * For each launcher activity found, fetches the permissions the Fit package requests, then
	  * asks the package manager about each of them for that package.
	  */
	 public void checkFitAppPermision(){
		 PackageManager pm = getPackageManager();
		 
		 Intent intent = new Intent(Intent.ACTION_MAIN, null);
		 intent.addCategory(Intent.CATEGORY_LAUNCHER);

		 String req[] = null;
		 List<ResolveInfo> lstApps = getPackageManager().queryIntentActivities(intent, 0);
		 for (ResolveInfo resolveInfo : lstApps) {
			 PackageInfo p = null;
			 try {
				 p = getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_PERMISSIONS);
			 } catch (NameNotFoundException e) {
				 e.printStackTrace();
			 }
			 req = p.requestedPermissions;

			 Log.i(TAG, req.toString());
		 }
		 
		 for (int i = 0; i < req.length; i++) {
			 pm.checkPermission(req[i], "com.google.android.apps.fitness");
		 }
	 }

	/**
	 * Listener for the registration, test and day-count posts started with this activity. On
	 * RefreshHP it finishes and starts its own intent, so onCreate runs again and redraws from the
	 * stored counters; any other result is ignored.
	 */
	@Override
	public void onTaskCompleted(String result) {
		if("RefreshHP".equals(result)){
			finish();
			startActivity(getIntent());
		}
		
	}
	
	/**
	 * Version text sent with each post and compared for equality with the server's current version
	 * in onCreate.
	 */
	public String getAppVersion(){
   		return "android.2.5.1";
   }
	
	
}
