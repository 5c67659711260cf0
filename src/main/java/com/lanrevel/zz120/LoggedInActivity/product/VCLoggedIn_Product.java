/*
 * Shows a product listing screen inside a drawer layout and sends the user on to other screens.
 * onCreate sets the listing's text in a bundled font. It wires six read-more buttons, and each one
 * opens the details screen with a "product" extra key. The logo goes to the start screen and the
 * menu button opens the left drawer. initListView fills the left drawer from the parallel
 * menuTitles and image_id arrays and maps each row position to a screen, while the right drawer
 * gets one fixed entry.
 */
package com.lanrevel.zz120.LoggedInActivity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevel.zz120.LoggedInActivity.Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.Right_Menu_Adapter;
import com.lanrevel.zz120.LoggedInActivity.VCLoggedIn_Start;
import com.lanrevel.zz120.LoggedInActivity.levels.VCLoggedIn_Levels;
import com.lanrevel.zz120.LoggedInActivity.productdetails.VCProduct_Details;
import com.lanrevel.zz120.LoggedInActivity.settings.VCLoggedIn_Settings;
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;

public class VCLoggedIn_Product extends Activity {
	
	/**
	 * Assigned in onCreate; its click listener returns to the start screen.
	 */
	Button btnLogo;
	Toast toast ;

	/**
	 * Stays null until onCreate looks it up; the menu button listener reads it only when clicked,
	 * after that lookup.
	 */
	private DrawerLayout mDrawerLayout = null;
	
	//Left
	private ListView mDrawerList;
	
	/**
	 * Parallel to image_id: index i of both arrays describes drawer row i. Row 0 is "MENU" with
	 * image id 0 and has no case in the click switch, so tapping it does nothing. Reordering these
	 * entries needs matching changes to the case numbers in initListView.
	 */
	private String[] menuTitles = { "MENU", "Home", "Levels", "Videos", "Products", "Settings"};
	private Integer[] image_id = 
		{
		0,
		R.drawable.menuhome,
		R.drawable.menulevels,
		R.drawable.menuvideos,
		R.drawable.menuproduct,
		R.drawable.menusettings
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is caught below and only printed, so every step after the
		// failing one is skipped and the screen stays open, partly wired.
		try
		{
			//Remove title bar
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			//Remove notification bar
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			
			// Called after the window feature and flags above, since requesting a window feature
			// once content has been set throws. Every findViewById below depends on this layout.
			setContentView(R.layout.vc_logged_in_product);
			
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        final int height = metrics.heightPixels;
	        final int width = metrics.widthPixels;
	        
	        TextView txtProducts = (TextView)findViewById(R.id.txtProducts);
	        
			TextView BalanceOilHeader = (TextView)findViewById(R.id.BalanceOilHeader);
			TextView BalanceOilDesc = (TextView)findViewById(R.id.BalanceOilDesc);
			
			TextView VivaHeader1 = (TextView)findViewById(R.id.VivaHeader1);
			
			TextView BalanceCapsuleHeader2 = (TextView)findViewById(R.id.BalanceCapsuleHeader2);
			TextView BalanceCapsuleDesc = (TextView)findViewById(R.id.BalanceCapsuleDesc);
			
			TextView BalanceShakeHeader1 = (TextView)findViewById(R.id.BalanceShakeHeader1);
			TextView BalanceShakeHeader2 = (TextView)findViewById(R.id.BalanceShakeHeader2);
			TextView BalanceShakeDesc = (TextView)findViewById(R.id.BalanceShakeDesc);
			
			TextView BalanceExtenderHeader = (TextView)findViewById(R.id.BalanceExtenderHeader);
			TextView BalanceExtenderDesc = (TextView)findViewById(R.id.BalanceExtenderDesc);
			
			TextView BalanceProtectHeader = (TextView)findViewById(R.id.BalanceProtectHeader);
			TextView BalanceProtectDesc = (TextView)findViewById(R.id.BalanceProtectDesc);
			
			TextView BalanceTestHeader = (TextView)findViewById(R.id.BalanceTestHeader);
			TextView BalanceTestDesc = (TextView)findViewById(R.id.BalanceTestDesc);
			
			// If a font asset can't be loaded, the exception lands in the catch at the end. The
			// buttons, drawers and listeners below are then never wired.
			Typeface lanenarFont = Typeface.createFromAsset(getAssets(),"fonts/lanenar-webfont.ttf");
    		Typeface baskvill = Typeface.createFromAsset(getAssets(),"fonts/baskvill.ttf");
    		
    		txtProducts.setTypeface(lanenarFont);
    		
    		BalanceOilHeader.setTypeface(lanenarFont);
    		BalanceOilDesc.setTypeface(lanenarFont);
    		
    		VivaHeader1.setTypeface(lanenarFont);
    		
    		BalanceCapsuleHeader2.setTypeface(lanenarFont);
    		BalanceCapsuleDesc.setTypeface(lanenarFont);
    		
    		BalanceShakeHeader1.setTypeface(lanenarFont);
    		BalanceShakeHeader2.setTypeface(lanenarFont);
    		BalanceShakeDesc.setTypeface(lanenarFont);
    		
    		BalanceExtenderHeader.setTypeface(lanenarFont);
    		BalanceExtenderDesc.setTypeface(lanenarFont);
    		
    		BalanceProtectHeader.setTypeface(lanenarFont);
    		BalanceProtectDesc.setTypeface(lanenarFont);
    		
    		BalanceTestHeader.setTypeface(lanenarFont);
    		BalanceTestDesc.setTypeface(lanenarFont);
    		
			
    		// Each of these six buttons gets a listener below that passes a different product key
    		// to the details screen.
    		Button btnOilReadMore = (Button) findViewById(R.id.btnOilReadMore);
    		Button btnVivaReadMore = (Button) findViewById(R.id.btnVivaReadMore);
    		Button btnShakeReadMore = (Button) findViewById(R.id.btnShakeReadMore);
    		Button btnExtenderReadMore = (Button) findViewById(R.id.btnExtenderReadMore);
    		Button btnProtectReadMore = (Button) findViewById(R.id.btnProtectReadMore);
    		Button btnTestReadMore = (Button) findViewById(R.id.btnTestReadMore);

    		btnOilReadMore.setTypeface(lanenarFont);
    		btnVivaReadMore.setTypeface(lanenarFont);
    		btnShakeReadMore.setTypeface(lanenarFont);
    		btnExtenderReadMore.setTypeface(lanenarFont);
    		btnProtectReadMore.setTypeface(lanenarFont);
    		btnTestReadMore.setTypeface(lanenarFont);
    		
    		btnOilReadMore
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// The "product" extra is the key the details screen reads to build the address
					// of the page it loads.
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCProduct_Details.class);
					x.putExtra("product", "oil");
					startActivity(x);
							// Finishing after startActivity keeps this screen off the back stack.
							// The details screen's own back button starts a fresh copy of this
							// listing instead.
							VCLoggedIn_Product.this.finish();
				}
			});
    		
    		btnVivaReadMore
    			.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(
    						View v) {
    					// The key string, not the button name, is what reaches the details screen
    					// and becomes part of its page address.
    					String product = "viva";
    					Log.d("VCProducts::",
    							"Product Selected:"
    									+ product);
    					Intent x = new Intent(VCLoggedIn_Product.this,
    							VCProduct_Details.class);
    					x.putExtra("product", product);
    					startActivity(x);
    							VCLoggedIn_Product.this.finish();
    				}
    			});
    		
    		btnShakeReadMore
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// For example, "shake" here makes the details screen load the base address
					// followed by shake.
					String product = "shake";
					Log.d("VCProducts::",
							"Product Selected:"
									+ product);
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCProduct_Details.class);
					x.putExtra("product", product);
					startActivity(x);
							VCLoggedIn_Product.this.finish();
					
				}
			});
    		
    		btnExtenderReadMore
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// The key is "extend", not the "extender" in the button's name; only the
					// string sent here matters to the receiving screen.
					String product = "extend";
					Log.d("VCProducts::",
							"Product Selected:"
									+ product);
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCProduct_Details.class);
					x.putExtra("product", product);
					startActivity(x);
							VCLoggedIn_Product.this.finish();
							
					
					
				}
			});
    		
    		btnProtectReadMore
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// Same pattern as the other read-more buttons: log the key, open details with
					// it, finish this screen.
					String product = "protect";
					Log.d("VCProducts::",
							"Product Selected:"
									+ product);
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCProduct_Details.class);
					x.putExtra("product", product);
					startActivity(x);
							VCLoggedIn_Product.this.finish();
					
				}
			});
    		
    		btnTestReadMore
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// Last of the six product keys; adding a product means adding a button, a key
					// and this same listener block.
					String product = "test";
					Log.d("VCProducts::",
							"Product Selected:"
									+ product);
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCProduct_Details.class);
					x.putExtra("product", product);
					startActivity(x);
							VCLoggedIn_Product.this.finish();
					
					
				}
			});
    		
    		// Kept in a field rather than a local, unlike the read-more buttons.
    		btnLogo = (Button) findViewById(R.id.btnLogo);
    		btnLogo
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					Intent x = new Intent(VCLoggedIn_Product.this,
							VCLoggedIn_Start.class);
					startActivity(x);
							VCLoggedIn_Product.this.finish();
				}
			});

    		
			// This lookup must succeed before any menu click, because the click listener below
			// calls openDrawer on this field.
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			Button btn_Menu = (Button)findViewById(R.id.btnMenu);
			
			// Click for open left Drawer
			btn_Menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					// Opens the drawer attached to the left edge, which holds the list filled by
					// initListView.
					mDrawerLayout
							.openDrawer(Gravity.LEFT);

				}
			});

			// initListView has its own try/catch, so a failure while building the left drawer
			// still lets the right drawer setup below run.
			initListView();
			
			// Placeholder entry for the right drawer
			final Integer[] imgid_right={
					0
			};
			// Parallel to imgid_right: image id 0 pairs with "Test Data", giving the right drawer
			// exactly one row.
			final String[] menuTitles_right={
					"Test Data"
			};
			
			ListView drawerList;
			Right_Menu_Adapter adapter;

			adapter = new Right_Menu_Adapter(VCLoggedIn_Product.this,imgid_right,menuTitles_right);
	        drawerList = (ListView)findViewById(R.id.right_drawer);
	         
	        drawerList.setAdapter(adapter);
	        // The drawer list gets an opaque black background parsed from a hex color string.
	        drawerList.setBackgroundColor(Color.parseColor("#000000"));


		}
		catch(Exception err)
		{
			// Only printed; the activity stays on screen with whatever was wired before the
			// exception.
			err.printStackTrace();
		}
		
	}

	/**
	 * Builds the left drawer from menuTitles and image_id and maps taps to screens. Each branch
	 * starts the target activity, then finishes this one.
	 */
	private void initListView()
	{
		try
		{
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int height = metrics.heightPixels;
			final int width = metrics.widthPixels;

			// The adapter receives the screen size read just above; these setters are the only use
			// of the metrics here.
			Menu_Adapter adapter = new Menu_Adapter(
					VCLoggedIn_Product.this, image_id,
					menuTitles);
			adapter.setScreenHeight(height);
			adapter.setScreenWidth(width);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setBackgroundColor(Color
					.parseColor("#000000"));

			mDrawerList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view, int position,
								long id) {
							String selecteditem = (String) mDrawerList
									.getItemAtPosition(position);
							// The position indexes the parallel arrays. For example, tapping
							// "Levels" gives position 2 and opens VCLoggedIn_Levels. Position 0,
							// the "MENU" row, matches no case and nothing happens.
							switch (position) {
							case 1:
								Intent x = new Intent(
										VCLoggedIn_Product.this.getApplication(),
										VCLoggedIn_Start.class);
								startActivity(x);
										VCLoggedIn_Product.this.finish();
								break;
							case 2:
								x = new Intent(
										VCLoggedIn_Product.this.getApplication(),
										VCLoggedIn_Levels.class);
								startActivity(x);
										VCLoggedIn_Product.this.finish();
								break;
							case 3:
								x = new Intent(
										VCLoggedIn_Product.this.getApplication(),
										VCLoggedIn_Videos.class);
								startActivity(x);
										VCLoggedIn_Product.this.finish();
								break;
							// "Products" points at this same class, so tapping it starts a new
							// instance of this screen and finishes the current one.
							case 4:
								x = new Intent(
										VCLoggedIn_Product.this.getApplication(),
										VCLoggedIn_Product.class);
								startActivity(x);
										VCLoggedIn_Product.this.finish();
								break;
							case 5:
								x = new Intent(
										VCLoggedIn_Product.this.getApplication(),
										VCLoggedIn_Settings.class);
								startActivity(x);
										VCLoggedIn_Product.this.finish();

								break;
							}
						}
					});
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
		
	}

	/**
	 * Inflates this screen's menu resource; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vc_logged_in_product, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here with no action; every other item id falls through to
		// the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
