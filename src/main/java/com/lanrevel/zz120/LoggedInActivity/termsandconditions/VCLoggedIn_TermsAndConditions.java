/*
 * Shows the bundled terms-and-conditions HTML asset in a transparent WebView, with the same
 * navigation controls as the other logged-in screens. onCreate sets up a full-screen window, loads
 * the page and wires the menu button to open the left drawer. It then applies a font from assets
 * to the heading text and builds the left navigation drawer and a one-row placeholder right
 * drawer. The logo button and each drawer entry start another activity and finish this one, so
 * this screen is not kept behind them in the back stack.
 */
package com.lanrevel.zz120.LoggedInActivity.termsandconditions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevel.zz120.LoggedInActivity.Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.Right_Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.product.VCLoggedIn_Product;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;

public class VCLoggedIn_TermsAndConditions extends Activity {
	private DrawerLayout  mDrawerLayout = null;
	private ListView mDrawerList;
	/**
	 * Drawer titles by row index. The switch in initListView depends on this order, and row 0 is a
	 * header that opens no screen.
	 */
	private String[] menuTitles={"MENU","Home","Levels","Videos","Products","Settings"};
	/**
	 * Icons matched by index with menuTitles; 0 marks the header row, which has no icon.
	 */
	private Integer[] image_id={0,R.drawable.menuhome,R.drawable.menulevels,R.drawable.menuvideos,R.drawable.menuproduct,R.drawable.menusettings};
	
	Button btnLogo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// All setup is in one try. An exception at any step is logged, and the steps after it are
		// skipped, leaving those views unwired.
		try{
				// Window features must be requested before setContentView, or the framework
				// throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			 	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			 	WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.vc_terms_and_conditions);
				
				WebView webView = (WebView) findViewById(R.id.htmlTermsAndConditions);
				// JavaScript is enabled before loading so that scripts in the asset page can run.
				webView.getSettings().setJavaScriptEnabled(true);

				webView.loadUrl("file:///android_asset/iosTerms.html");

				// A transparent background lets the layout behind the WebView show through.
				webView.setBackgroundColor(Color.TRANSPARENT);
				
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				Button buttonMenu = (Button) findViewById(R.id.btnMenu);
				
				buttonMenu.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
				});
				
				// Code to apply fonts to page
				TextView txt_Settings = (TextView) findViewById(R.id.txtSettings);	        
				
				// Loads the typeface from the assets font file. A missing file throws, and the
				// catch then skips the drawer and logo button setup.
				Typeface lanenarFont = Typeface.createFromAsset(getAssets(), "fonts/lanenar-webfont.ttf");
				txt_Settings.setTypeface(lanenarFont);
				    
			    initListView();
			    				
				// The right drawer gets a single placeholder row with no icon.
				Integer[] imageId_Right = { 0 };
				String[] values_Right = { "Test Data" };			
				
				final ListView listView_right = (ListView) findViewById(R.id.right_drawer);
				@SuppressWarnings("deprecation")
				Right_Menu_Adapter adapter_Right = new Right_Menu_Adapter(this, imageId_Right, values_Right);
				
				listView_right.setAdapter(adapter_Right);	
				listView_right.setBackgroundColor(Color.parseColor("#000000"));			
				
	    	    DisplayMetrics displayMetrics = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			    	   
				btnLogo=(Button) findViewById(R.id.btnLogo); 
				
				// The logo returns to the start screen and closes this one.
				btnLogo.setOnClickListener(new Button.OnClickListener() {
		            public void onClick(View view) {           	
	                	Intent settings = new Intent( VCLoggedIn_TermsAndConditions.this, VCLoggedIn_Start.class );
		            	startActivity(settings);
		            	finish();
		            }
			    });
		 }catch(Exception e){
		    	e.printStackTrace();         	
		 }		
	}
	
	/**
	 * Builds the left drawer and passes the screen's pixel height and width to Menu_Adapter. Rows
	 * 1 to 5 open Home, Levels, Videos, Products and Settings and finish this screen; row 0 and
	 * any other position do nothing.
	 */
	private void initListView() {
        try{	
        	mDrawerList = (ListView)findViewById(R.id.left_drawer);
	        
	    	DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
	        
	        Menu_Adapter menuAdapter=new Menu_Adapter(VCLoggedIn_TermsAndConditions.this,image_id,menuTitles);                
	        menuAdapter.setScreenHeight(height);
	        menuAdapter.setScreenWidth(width);
	        
	        mDrawerList.setAdapter(menuAdapter); 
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
            // Errors are only logged, which can leave the drawer without an adapter or click
            // handling.
            e.printStackTrace();
        }
	}
}
