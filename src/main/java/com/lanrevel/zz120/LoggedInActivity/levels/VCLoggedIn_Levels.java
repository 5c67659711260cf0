/*
 * Shows the signed-in user's level screen. It reads a stored point count from shared preferences,
 * picks one of five colour tiers from it, and styles the texts and heart images to match. onCreate
 * builds the full-screen layout, sizes the five small hearts, wires the drawer and logo buttons,
 * and fills both drawers through initListView and a one-row right list. It calls ReadPreferences
 * last, because that method depends on the heart fields assigned earlier in onCreate. Heart sizes
 * come from the screen width: 8% for a normal heart and 15% for the current tier's heart.
 */
package com.lanrevel.zz120.LoggedInActivity.levels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevel.zz120.LoggedInActivity.Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.Right_Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;

/**
 * Each navigation from this screen starts the target activity and then finishes this one.
 */
public class VCLoggedIn_Levels extends Activity {
		
	/**
	 * Filled by ReadPreferences with the level points, the tier name and the points still needed
	 * for the next tier.
	 */
	TextView earnedpoints; 
	TextView currentlevel;
	TextView nextlevel;
	
	String sNumberOfDays;
	/**
	 * Stored day count read from preferences; it also serves as the level when no point value is
	 * stored.
	 */
	int numOfDays;
	/**
	 * Points left to the next tier threshold; the master branch does not assign it and shows
	 * whatever value it already holds, 0 on a fresh instance.
	 */
	int nextlevelpoints;
	Button btnLogo;
	
	/**
	 * Row of five small hearts, one per tier; ReadPreferences enlarges the current tier's heart
	 * and swaps in coloured images for the tiers reached.
	 */
	ImageView silverHeartSmall;
	ImageView yellowHeartSmall;
	ImageView blueHeartSmall;
	ImageView CobaltHeartSmall;
	ImageView purpleHeartSmall;	
	/**
	 * Large centre hearts, given coloured images for every tier up to and including the current
	 * one.
	 */
	ImageView silverHeartCenter;
	ImageView yellowHeartCenter;
	ImageView blueHeartCenter;
	ImageView cobaltHeartCenter;
	ImageView purpleHeartCenter;	
	
	// Navigation Drawer
	private DrawerLayout mDrawerLayout = null;
	private ListView mDrawerList;
	/**
	 * Parallel to image_id, so index i in both gives one drawer row, and that index is the
	 * position switched on in initListView; row 0 is a header with image id 0 and no click action.
	 */
	private String[] menuTitles = { "MENU", "Home", "Levels", "Videos", "Products", "Settings" };
	private Integer[] image_id = { 0, R.drawable.menuhome, R.drawable.menulevels, R.drawable.menuvideos, R.drawable.menuproduct, R.drawable.menusettings };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// remove title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set fullscreen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.vc_loggedin_levels);
			
			// Screen size in pixels; only the width is used for heart sizing.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int heightHS = displaymetrics.heightPixels;
			int widthHS = displaymetrics.widthPixels;
			
			// Widened to double before scaling so the fraction survives, then the cast truncates:
			// a width of 1080 gives 86.4 and heightS 86.
			double heightSmall = widthHS;
			heightSmall = (heightSmall*0.08);
			int heightS = (int) heightSmall;
			
			//Smaller Hearts			
			silverHeartSmall = (ImageView) findViewById(R.id.imgSilverHeart);
			yellowHeartSmall = (ImageView) findViewById(R.id.imgYellowHeart);
			blueHeartSmall  = (ImageView) findViewById(R.id.imgBlueHeart);
			CobaltHeartSmall  = (ImageView) findViewById(R.id.imgCobaltHeart);
			purpleHeartSmall = (ImageView) findViewById(R.id.imgPurpleHeart);
			
			//Center Hearts
			silverHeartCenter = (ImageView) findViewById(R.id.silverHeartCenter);
			yellowHeartCenter = (ImageView) findViewById(R.id.yellowHeartCenter);
			blueHeartCenter = (ImageView) findViewById(R.id.blueHeartCenter);
			cobaltHeartCenter = (ImageView) findViewById(R.id.cobaltHeartCenter);
			purpleHeartCenter = (ImageView) findViewById(R.id.prupleHeartCenter);
			
			//Resize the smaller hearts
			ViewGroup.LayoutParams silver = silverHeartSmall.getLayoutParams();
			ViewGroup.LayoutParams yellow = yellowHeartSmall.getLayoutParams();
			ViewGroup.LayoutParams blue = blueHeartSmall.getLayoutParams();
			ViewGroup.LayoutParams cobalt = CobaltHeartSmall.getLayoutParams();
			ViewGroup.LayoutParams purple = purpleHeartSmall.getLayoutParams();
			
			// Squares all five small hearts at the normal size; ReadPreferences later enlarges the
			// current tier's heart.
			silver.width = heightS;
			silver.height = heightS;
			yellow.width = heightS;
			yellow.height =heightS;
			blue.width = heightS;
			blue.height =heightS;
			cobalt.width = heightS;
			cobalt.height = heightS;
			purple.width = heightS;
			purple.height = heightS;

			// The changed params are set back on each view so it lays out again at the new size.
			silverHeartSmall.setLayoutParams(silver);
			yellowHeartSmall.setLayoutParams(yellow);
			blueHeartSmall.setLayoutParams(blue);
			CobaltHeartSmall.setLayoutParams(cobalt);
			purpleHeartSmall.setLayoutParams(purple);

			//Navigation Drawer
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			
			Button menu = (Button)findViewById(R.id.btnMenu);
			menu.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Gravity.LEFT opens the left drawer, the one filled by initListView.
	            	mDrawerLayout.openDrawer(Gravity.LEFT);            	
	            }
	        });		
			
			// The logo leads to the start screen; finish() removes this activity, so Back does not
			// return here.
			btnLogo = (Button)findViewById(R.id.btnLogo);
			btnLogo.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(VCLoggedIn_Levels.this, VCLoggedIn_Start.class);
					startActivity(intent);

					finish();
	            }
	        });			
			
			// Must follow setContentView, because it looks up the left drawer list in this layout.
			initListView();
			//Right Menu
			Integer[] arrImage ={0};
	        String[] arrText = {"Test Data"};

	        ListView RightDrawerList = (ListView) findViewById(R.id.right_drawer);
	        RightDrawerList.setAdapter(new Right_Menu_Adapter(this, arrImage, arrText));	
	        RightDrawerList.setBackgroundColor(Color.parseColor("#000000"));		
			
			// Runs last because it reads the heart fields assigned above; calling it earlier would
			// hit null views and end in its catch blocks.
			ReadPreferences();
			
		}
		catch(Exception e)
		{
			// Any failure above stops the rest of setup with only a stack trace, which leaves the
			// screen partly wired.
			e.printStackTrace();
		}
	}	
	
	/**
	 * Chooses the tier and updates the screen. The level is the stored point count, or the day
	 * count when that count is 0, and thresholds 120, 360, 720 and 1800 split it into tiers. The
	 * five tier checks are disjoint and together cover every int, so exactly one branch runs;
	 * negative values fall into silver.
	 */
	public void ReadPreferences(){
		
		try{
			//Set the font
			Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/lanenar-webfont.ttf");
			earnedpoints = (TextView)findViewById(R.id.txtPointsEarned);
			currentlevel = (TextView)findViewById(R.id.txtLevelPoints);
			nextlevel = (TextView)findViewById(R.id.txtNextPoints);
			TextView nextlevelplaceholder = (TextView)findViewById(R.id.txtNextLevel);
		    TextView earnedpointsplaceholder =(TextView)findViewById(R.id.txtEarnedPoints);
		    TextView currentlevelplaceholder = (TextView)findViewById(R.id.txtYourLevel);
		    TextView earnedpointsplaceholder2 = (TextView)findViewById(R.id.txtEarned2);
		    
			earnedpoints.setTypeface(fontRegular);
			currentlevel.setTypeface(fontRegular);
			nextlevel.setTypeface(fontRegular);
			earnedpointsplaceholder2.setTypeface(fontRegular);
			nextlevelplaceholder.setTypeface(fontRegular);
			earnedpointsplaceholder.setTypeface(fontRegular);
			currentlevelplaceholder.setTypeface(fontRegular);	    
		    
			// Private preferences file opened by name; getInt returns the default 0 when a key is
			// absent.
			SharedPreferences prefsPrivate = getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefsPrivate.edit();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int heightHS = displaymetrics.heightPixels;
			int widthHS = displaymetrics.widthPixels;

			// Normal heart size, 8% of the screen width, computed again here the same way as in
			// onCreate.
			double heightSmall = widthHS;
			heightSmall = (heightSmall*0.08);
			int heightS = (int) heightSmall;
			
			// Enlarged size for the current tier's small heart, 15% of the width: a width of 1080
			// gives 162.
			double heightBig = widthHS;
			heightBig = (heightBig*0.15);
			int heightB = (int) heightBig;
			
			try
			{
				// Finds the logo button again and sets the same start-screen listener; a view
				// keeps only the last click listener set on it.
				btnLogo = (Button)findViewById(R.id.btnLogo);
				btnLogo.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Intent intent = new Intent(VCLoggedIn_Levels.this, VCLoggedIn_Start.class);
						startActivity(intent);
	
						finish();
		            }
		        });					
				numOfDays = prefsPrivate.getInt("NumberOfDays", 0);
				sNumberOfDays = Integer.toString(numOfDays);
				
				// A stored 0 and an absent key both read as 0, so in either case the day count is
				// used below.
				int level = prefsPrivate.getInt("noOfHP", 0);
				// Fall back to the number of days when no level points are stored
				if (level == 0){
					level = numOfDays;
				}
				
				Log.d("VCLoggedIn_Levels:::", "Number Of Days:" + numOfDays);
				
				// Example: level 500 fails the silver and yellow checks and passes blue (360 to
				// 719), so only the blue branch runs and shows 720 - 500 = 220 points to go.
				boolean silverlevel = level < 120;
				boolean yellowlevelOne = (level>=120) && (level<360);
				boolean bluelevelOne = (level>=360) && (level<720);
				boolean cobaltlevelOne = (level>=720) && (level<1800);
				boolean master = level >= 1800;

				if(silverlevel)
				{
					// Points still needed for yellow; at level 0 this shows 120.
					nextlevelpoints = 120 - level;
					earnedpoints.setTextColor(Color.parseColor("#e7e7ec"));
					currentlevel.setTextColor(Color.parseColor("#e7e7ec"));
					nextlevel.setTextColor(Color.parseColor("#e7e7ec"));
					
					//Set TextViews
					earnedpoints.setText(String.valueOf(level));
					currentlevel.setText("freshman SILVER");
					nextlevel.setText(Integer.toString(nextlevelpoints));	
					
					//Smaller Hearts
					ViewGroup.LayoutParams silver1 = silverHeartSmall.getLayoutParams();
					// Only silver is enlarged here; the other small hearts keep the size set in
					// onCreate and the images from the layout.
					silver1.width = heightB;
					silver1.height = heightB;
					silverHeartSmall.setLayoutParams(silver1);
					//Center Hearts
					silverHeartCenter.setImageResource(R.drawable.heart_silver);
				}
				if(yellowlevelOne)
				{
					nextlevelpoints = 360 - level;
					earnedpoints.setTextColor(Color.parseColor("#f39c12"));
					currentlevel.setTextColor(Color.parseColor("#f39c12"));
					nextlevel.setTextColor(Color.parseColor("#f39c12"));
					
					//Set TextViews
					earnedpoints.setText(String.valueOf(level));
					currentlevel.setText("premium YELLOW");
					nextlevel.setText(Integer.toString(nextlevelpoints));
					
					//Smaller Hearts
					ViewGroup.LayoutParams silver1 = silverHeartSmall.getLayoutParams();
					silver1.width = heightS;
					silver1.height = heightS;
					ViewGroup.LayoutParams yellow1 = yellowHeartSmall.getLayoutParams();
					yellow1.width = heightB;
					yellow1.height = heightB;

					silverHeartSmall.setLayoutParams(silver1);
					yellowHeartSmall.setLayoutParams(yellow1);
					
					// Small hearts for the tiers reached get coloured images; the silver small
					// heart keeps the image from the layout.
					yellowHeartSmall.setImageResource(R.drawable.heart_yellow);
					silverHeartCenter.setImageResource(R.drawable.heart_silver);
					yellowHeartCenter.setImageResource(R.drawable.heart_yellow);
				}
				if(bluelevelOne)
				{
					nextlevelpoints = 720 - level;
					earnedpoints.setTextColor(Color.parseColor("#2980b9"));
					currentlevel.setTextColor(Color.parseColor("#2980b9"));
					nextlevel.setTextColor(Color.parseColor("#2980b9"));
					
					//Set TextViews
					earnedpoints.setText(String.valueOf(level));
					currentlevel.setText("progressive BLUE");
					nextlevel.setText(Integer.toString(nextlevelpoints));
					
					//Smaller Hearts
					ViewGroup.LayoutParams silver1 = silverHeartSmall.getLayoutParams();
					silver1.width = heightS;
					silver1.height = heightS;
					ViewGroup.LayoutParams yellow1 = yellowHeartSmall.getLayoutParams();
					yellow1.width = heightS;
					yellow1.height = heightS;					
					ViewGroup.LayoutParams blue1 = blueHeartSmall.getLayoutParams();
					blue1.width = heightB;
					blue1.height = heightB;						

					silverHeartSmall.setLayoutParams(silver1);
					yellowHeartSmall.setLayoutParams(yellow1);
					blueHeartSmall.setLayoutParams(blue1);
					
					yellowHeartSmall.setImageResource(R.drawable.heart_yellow);
					blueHeartSmall.setImageResource(R.drawable.heart_blue);
					silverHeartCenter.setImageResource(R.drawable.heart_silver);
					yellowHeartCenter.setImageResource(R.drawable.heart_yellow);					
					blueHeartCenter.setImageResource(R.drawable.heart_blue);					
					
				}
				if(cobaltlevelOne)
				{
					// Cobalt covers 720 up to 1799, since 1800 is the master threshold; level 1000
					// shows 800 here.
					nextlevelpoints = 1800 - level;
					earnedpoints.setTextColor(Color.parseColor("#5a8973"));
					currentlevel.setTextColor(Color.parseColor("#5a8973"));
					nextlevel.setTextColor(Color.parseColor("#5a8973"));
					
					//Set TextViews
					earnedpoints.setText(String.valueOf(level));
					currentlevel.setText("advanced COBALT");
					nextlevel.setText(Integer.toString(nextlevelpoints));
					
					//Smaller Hearts
					ViewGroup.LayoutParams silver1 = silverHeartSmall.getLayoutParams();
					silver1.width = heightS;
					silver1.height = heightS;
					ViewGroup.LayoutParams yellow1 = yellowHeartSmall.getLayoutParams();
					yellow1.width = heightS;
					yellow1.height = heightS;					
					ViewGroup.LayoutParams blue1 = blueHeartSmall.getLayoutParams();
					blue1.width = heightS;
					blue1.height = heightS;					
					ViewGroup.LayoutParams cobalt1 = CobaltHeartSmall.getLayoutParams();
					cobalt1.width = heightB;
					cobalt1.height = heightB;	
					
					silverHeartSmall.setLayoutParams(silver1);
					yellowHeartSmall.setLayoutParams(yellow1);
					blueHeartSmall.setLayoutParams(blue1);
					CobaltHeartSmall.setLayoutParams(cobalt1);					
					
					yellowHeartSmall.setImageResource(R.drawable.heart_yellow);
					blueHeartSmall.setImageResource(R.drawable.heart_blue);
					CobaltHeartSmall.setImageResource(R.drawable.heart_cobalt);
					silverHeartCenter.setImageResource(R.drawable.heart_silver);
					yellowHeartCenter.setImageResource(R.drawable.heart_yellow);					
					blueHeartCenter.setImageResource(R.drawable.heart_blue);		
					cobaltHeartCenter.setImageResource(R.drawable.heart_cobalt);
				}
				if(master)
				{
					// Master has no further threshold, so nextlevelpoints is not recalculated
					// before it is shown below.
					earnedpoints.setTextColor(Color.parseColor("#8e44ad"));
					currentlevel.setTextColor(Color.parseColor("#8e44ad"));
					nextlevel.setTextColor(Color.parseColor("#8e44ad"));					
					
					//Set TextViews
					earnedpoints.setText(String.valueOf(level));
					currentlevel.setText("master PURPLE");
					nextlevel.setText(Integer.toString(nextlevelpoints));	
					
					//Smaller Hearts
					ViewGroup.LayoutParams silver1 = silverHeartSmall.getLayoutParams();
					silver1.width = heightS;
					silver1.height = heightS;
					ViewGroup.LayoutParams yellow1 = yellowHeartSmall.getLayoutParams();
					yellow1.width = heightS;
					yellow1.height = heightS;
					ViewGroup.LayoutParams blue1 = blueHeartSmall.getLayoutParams();
					blue1.width = heightS;
					blue1.height = heightS;					
					ViewGroup.LayoutParams cobalt1 = CobaltHeartSmall.getLayoutParams();
					// In this tier only, the cobalt heart gets 5 px more than the normal size:
					// with heightS 86 it becomes 91.
					cobalt1.width = (heightS + 5);
					cobalt1.height = (heightS + 5);	
					ViewGroup.LayoutParams purple = purpleHeartSmall.getLayoutParams();
					purple.width = heightB;
					purple.height = heightB;	
					
					silverHeartSmall.setLayoutParams(silver1);
					yellowHeartSmall.setLayoutParams(yellow1);
					blueHeartSmall.setLayoutParams(blue1);
					CobaltHeartSmall.setLayoutParams(cobalt1);
					purpleHeartSmall.setLayoutParams(purple);
					
					yellowHeartSmall.setImageResource(R.drawable.heart_yellow);
					blueHeartSmall.setImageResource(R.drawable.heart_blue);
					CobaltHeartSmall.setImageResource(R.drawable.heart_cobalt);
					purpleHeartSmall.setImageResource(R.drawable.heart_purple);
					silverHeartCenter.setImageResource(R.drawable.heart_silver);
					yellowHeartCenter.setImageResource(R.drawable.heart_yellow);					
					blueHeartCenter.setImageResource(R.drawable.heart_blue);		
					cobaltHeartCenter.setImageResource(R.drawable.heart_cobalt);
					purpleHeartCenter.setImageResource(R.drawable.heart_purple);
				}
			}
			catch(Exception e)
			{
				// Catches failures in the preference reads and the tier styling, leaving the views
				// partly updated.
				e.printStackTrace();
			}
		}
		catch(Exception e){
			// Catches failures in font loading and view lookups, which skip the whole tier update.
			e.printStackTrace();
		}
	}


	/**
	 * Builds the left drawer: an adapter over menuTitles and image_id, a black background, and a
	 * click handler that routes positions to activities.
	 */
	private void initListView() {
	    try
	    {		
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			
			// Screen height and width are passed to the adapter before it is attached to the list.
			Menu_Adapter menu_adapter = new Menu_Adapter(this, image_id, menuTitles);
			menu_adapter.setScreenHeight(height);
			menu_adapter.setScreenWidth(width);
			mDrawerList.setAdapter(menu_adapter);
			
			mDrawerList.setBackgroundColor(Color.parseColor("#000000"));
			
			
			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
	
					// Get the title follow the position
					String value = (String) mDrawerList.getItemAtPosition(position);					
					
					// Positions follow menuTitles: 1 Home, 2 Levels, 3 Videos, 4 Products, 5
					// Settings; position 0, the header, falls to default and does nothing.
					switch (position) {
					     case 1:
								// Each case finishes this activity after starting its target, so
								// the screens replace one another instead of stacking.
								Intent VCLoggedIn_Start = new Intent(getApplication(), VCLoggedIn_Start.class);
								startActivity(VCLoggedIn_Start);
								finish();
					     break;
					     
					     case 2:
					    		// Starts a fresh copy of this screen and finishes the current one,
					    		// which reruns onCreate and reads the stored level again.
					    		Intent VCLoggedIn_Levels = new Intent(getApplication(), VCLoggedIn_Levels.class);
								startActivity(VCLoggedIn_Levels);
								finish();
					    	break;
					     
					     case 3:
								Intent VCLoggedIn_Videos = new Intent(getApplication(), VCLoggedIn_Videos.class);
								startActivity(VCLoggedIn_Videos);
								finish();
					     break;
					     
					     case 4:
								Intent VCLoggedIn_Product = new Intent(getApplication(), VCLoggedIn_Product.class);
								startActivity(VCLoggedIn_Product);
								finish();
					     break;
					     
					     case 5:
								Intent VCLoggedIn_Settings = new Intent(getApplication(), VCLoggedIn_Settings.class);
								startActivity(VCLoggedIn_Settings);
								finish();
					     break;					     
					     
					     default:
							break;
					}				
					
					
				}
			});
		} catch (Exception e) {
			// A failure here leaves the left drawer empty or unclickable, but onCreate continues
			// because the exception is caught here.
			e.printStackTrace();
		}		
	}		
	
	
}
