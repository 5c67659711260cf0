/*
 * Lets the user pick a later time today from hour and minute spinners, then schedules a one-shot
 * wake-up alarm that broadcasts to MyReceiver at that time. onCreate builds the screen in order:
 * full-screen window, layout, the two spinners, the left navigation drawer, a placeholder right
 * drawer, and then the click handlers. Pressing the update button reads both spinners, sets the
 * alarm through AlarmManager, shows a toast and replaces this screen with VCLoggedIn_Start. The
 * spinner fields are shared between the builder methods and the button handler, and SpinnerHour
 * and SpinnerMin run in onCreate before that handler is attached.
 */
package com.lanrevel.zz120.LoggedInActivity.snoozereminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrevel.zz120.LoggedInActivity.Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.MyReceiver;
import com.lanrevel.zz120.LoggedInActivity.Right_Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class VCLoggedIn_SnoozeReminder extends Activity{
    /**
     * Hour and minute parsed from the spinners when the update button is clicked; both stay 0
     * until then.
     */
    int getHour,getMin;
	Spinner hourSpinner=null;
	Spinner minSpinner=null;
	Button btnLogo;
	Button btnUpdateSettings;
	Toast toast;
	private DrawerLayout  mDrawerLayout = null;
	
	private ListView mDrawerList;
	/**
	 * Drawer row titles. The switch in initListView relies on this order, and row 0 is a header
	 * that opens no screen.
	 */
	private String[] menuTitles={"MENU","Home","Levels","Videos","Products","Settings"};
	/**
	 * Icon for each drawer row, matched by index with menuTitles; 0 for the header row means it
	 * has no drawable.
	 */
	private Integer[] image_id={0,R.drawable.menuhome,R.drawable.menulevels,R.drawable.menuvideos,R.drawable.menuproduct,R.drawable.menusettings};
	
	/**
	 * Back only finishes this screen and schedules nothing; whatever is below it in the task is
	 * shown.
	 */
	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All setup runs inside one try. A failure partway is only logged, and the views set up
		// after it are left without listeners.
		try{
			// Window features must be requested before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    setContentView(R.layout.vc_loggedin_snooze_reminder);
	    
		    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		    Button buttonMenu=(Button) findViewById(R.id.btnMenu);
		    
		    
		    // The spinners are filled before any handler that reads them is attached.
		    SpinnerHour(); 
		    SpinnerMin(); 
		    
		    initListView();
			// The right drawer gets a single placeholder row with no icon.
			Integer[] imageId_Right = { 0 };
			String[] values_Right = { "Test Data" };
			
			final ListView listView_right = (ListView) findViewById(R.id.right_drawer);
			@SuppressWarnings("deprecation")
			Right_Menu_Adapter adapter_Right = new Right_Menu_Adapter(this, imageId_Right, values_Right);
			
			listView_right.setAdapter(adapter_Right);	
			listView_right.setBackgroundColor(Color.parseColor("#000000")); 
				
		   	// get preferences  
			getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
			buttonMenu.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			});
	
			btnLogo=(Button) findViewById(R.id.btnLogo); 
			Date dt=new Date();
			Calendar gc = GregorianCalendar.getInstance();
			gc.setTime(dt);
			
			// The logo returns to the start screen and closes this one without saving a reminder.
			btnLogo.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View view) {            	
                	Intent settings = new Intent( VCLoggedIn_SnoozeReminder.this, VCLoggedIn_Start.class );	            	
	            	startActivity(settings);
	            	finish();
	            }
		    });
			
			 btnUpdateSettings = (Button) findViewById(R.id.btnUpdateSettings);	 
			 btnUpdateSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					        // Spinner items are the decimal strings built in SpinnerHour and
					        // SpinnerMin, so parsing gives plain numbers such as 15 and 30.
					        getHour=Integer.parseInt(hourSpinner.getSelectedItem().toString());
							getMin=Integer.parseInt(minSpinner.getSelectedItem().toString());
							
							Log.d("VCLoggedInSetting::","Values Updated:");
							Log.d("SnoozeReminder","Remind Hour:"+getHour+", Min:"+getMin);
							
							// Starts from the current date and time, so the alarm falls on today.
							// For example, choosing 15 and 30 at 14:10 gives 15:30:00. Choosing 24
							// rolls over to midnight of the next day, because Calendar is lenient
							// by default.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.HOUR_OF_DAY, getHour);
							calendar.set(Calendar.MINUTE, getMin);
							calendar.set(Calendar.SECOND, 0);
						
							long alarmStartTime=calendar.getTimeInMillis();
			                Intent intent = new Intent(VCLoggedIn_SnoozeReminder.this,MyReceiver.class);
			                // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent
			                // (same receiver intent, request code 1) before creating a new one, so
			                // an alarm still holding the old one will not deliver.
			                PendingIntent mAlarmSender = PendingIntent.getBroadcast(VCLoggedIn_SnoozeReminder.this, 1,intent,PendingIntent.FLAG_CANCEL_CURRENT);
			                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			                // RTC_WAKEUP uses wall-clock time and wakes the device when that time
			                // arrives.
			                am.set(AlarmManager.RTC_WAKEUP, alarmStartTime,mAlarmSender);
			                
			                Toast.makeText(getBaseContext(), "Reminder Postponed!", Toast.LENGTH_LONG).show();			                
			                
			               
			                Intent settings = new Intent( VCLoggedIn_SnoozeReminder.this, VCLoggedIn_Start.class );			            	
		                 	// A boolean extra tells the start screen it was opened after a snooze
		                 	// was set.
		                 	settings.putExtra("SnoozeActivity",true);
		                 	startActivity(settings);
			            	
		                	finish();					
					
					}catch(Exception e){
						e.printStackTrace();
					}		        
				}
			 });
	    }catch(Exception e){
	    	e.printStackTrace();    	
	    }
	}
		
	/**
	 * Lists the hours after the current one, up to 24. At 14:xx it lists 15 to 24, and at 23:xx
	 * only 24, so the list is never empty.
	 */
	public void SpinnerHour(){
		// Spinner element
		hourSpinner = (Spinner) findViewById(R.id.spinner_updatehour);		 
                // Spinner Drop down elements
		List<String> hoursList = new ArrayList<String>();
		
		Calendar calendar = Calendar.getInstance();        		
		
		for(int hourID=calendar.get(Calendar.HOUR_OF_DAY)+1; hourID<25; hourID++){ //Starting with the next hour			
			hoursList.add(Integer.toString(hourID));					
		}		
		//creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_item,hoursList);
		 
		// attaching data adapter to spinner
		hourSpinner.setAdapter(dataAdapter);
	}	 
	
	/**
	 * Lists 5, 10, and so on up to 55, which is eleven entries; 0 is not offered because the loop
	 * starts at 5.
	 */
	public void SpinnerMin(){		 
		// Spinner element
		minSpinner = (Spinner) findViewById(R.id.spinner_updatemin);		 
		// Spinner Drop down elements
		List<String> minsList = new ArrayList<String>();
				
		for(int minID=5; minID<60; minID++){				
				
				if((minID%5)==0){
					minsList.add(Integer.toString(minID));					
				}				
			}		
		//creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_item,minsList);
		 
		// attaching data adapter to spinner
		minSpinner.setAdapter(dataAdapter);
	}	
	
	/**
	 * Builds the left drawer and passes the screen's pixel height and width to Menu_Adapter.
	 * Tapping rows 1 to 5 opens Home, Levels, Videos, Products or Settings and finishes this
	 * screen; row 0 and any other position do nothing.
	 */
	private void initListView() {
		
        try{	
        	mDrawerList = (ListView)findViewById(R.id.left_drawer);
	        
	    	DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
	        
	        Menu_Adapter menuAdapter=new Menu_Adapter(VCLoggedIn_SnoozeReminder.this,image_id,menuTitles);                
	        menuAdapter.setScreenHeight(height);
	        menuAdapter.setScreenWidth(width);
	        
	        mDrawerList.setAdapter(menuAdapter); 
	        mDrawerList.setBackgroundColor(Color.parseColor("#000000")); 
	        
	        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	String selectedFromList =(String) (mDrawerList.getItemAtPosition(position));
	            	// The position indexes menuTitles directly, so reordering that array means
	            	// changing these cases too.
	            	switch(position){
	            	case 0: break;		
					case 1: 
						Intent intentHome = new Intent(getApplication(), VCLoggedIn_Start.class );
						startActivity(intentHome);						
						finish();
						break;
	
					case 2:
						Intent intentTrainning = new Intent(getApplication(), VCLoggedIn_Levels.class );
						startActivity(intentTrainning);
						finish();
						break;
					
					case 3:
						Intent intentHelp = new Intent(getApplication(), VCLoggedIn_Videos.class );
						startActivity(intentHelp);
						finish();
						break;
						
					case 4:
						Intent intentSettings = new Intent(getApplication(), VCLoggedIn_Product.class );
						startActivity(intentSettings);
						finish();
						break;	
						
					case 5:
						Intent intentQuiz = new Intent(getApplication(), VCLoggedIn_Settings.class );
						startActivity(intentQuiz);
						finish();
						break;						
						
					default:
						break;
	            	}
	            }
	        });                
        }
       
        catch (Exception e) {
            // Errors are only logged, which can leave the drawer without an adapter or a click
            // handler.
            e.printStackTrace();
        }
	}
		
	/**
	 * Shows a toast and returns false when a spinner's selection equals the placeholder literal
	 * checked for it; otherwise returns true.
	 */
	private Boolean validation(){
		if(hourSpinner.getSelectedItem().toString()=="Hour"){					
			toast = Toast.makeText(getApplicationContext(), "Select Hour!",Toast.LENGTH_LONG);
			toast.show();
		    return false;
		}
		if(minSpinner.getSelectedItem().toString()=="Min"){					
			toast = Toast.makeText(getApplicationContext(), "Select Minute!",Toast.LENGTH_LONG);
			toast.show();
		    return false;
		}
		return true;
	 }
}
