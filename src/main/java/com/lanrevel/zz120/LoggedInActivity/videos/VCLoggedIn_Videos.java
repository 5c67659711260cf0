/*
 * Shows a full-screen video page in a WebView, with a left navigation drawer and a right drawer.
 * onCreate reads saved day and health-point counts from shared preferences, fills the next-video
 * label from them, and loads the video page with the day count in its query string. Whether a
 * network was present at start decides whether the page or a not-loaded message appears.
 * myWebChromeClient swaps the WebView for the page's full-screen video view and back, tracking it
 * in mCustomView and customViewCallback. onStop and the back key use that state to leave full
 * screen first.
 */
package com.lanrevel.zz120.LoggedInActivity.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.lanrevel.zz120.R;

public class VCLoggedIn_Videos extends Activity
{
	Button btnLogo;
    /**
     * Starts true and is set false only once, in onCreate, when no active network exists; it is
     * never rechecked afterwards.
     */
    private boolean isConnected = true;
    WebView wv1;
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;
    TextView nextLevel;
    /**
     * Non-null only while a full-screen video view is standing in place of the WebView;
     * inCustomView() reads this.
     */
    private View mCustomView;
    /**
     * Held from onShowCustomView until onHideCustomView reports the hide; while set, further show
     * requests are turned away.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Context context;

    int nextLevelPoints;
    /**
     * Day count from preferences; it both selects the video page through the URL and stands in for
     * the health points when those are zero.
     */
    int numOfDay;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // Window features must be requested before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.vc_loggedin_videos);
            
            TextView txtSettings = (TextView) findViewById(R.id.txtSettings);
            TextView videoNextText = (TextView) findViewById(R.id.video_nexttext);
            TextView txtPageNotLoad = (TextView) findViewById(R.id.txtPageNotLoad);
            
            // A missing asset throws here, and the catch below then skips the rest of the setup.
            Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/lanenar-webfont.ttf");
            txtSettings.setTypeface(face);
            videoNextText.setTypeface(face);
            txtPageNotLoad.setTypeface(face);
            
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            final Button btnMenu = (Button) findViewById(R.id.btnMenu);
    		
            // Builds the left drawer before preferences are read; it does not depend on numOfDay.
            initListView();
            
            //******************************
    		//	Read My Preferences
    		//******************************
    		
           	ReadPreferences();
    		
    		//******************************
    		//	Right ListView
    		//******************************
    		
    		Integer[] rightID = {
    				0,};
    		
    		// A single fixed entry whose id is 0, paired by index with rightID.
    		String[] menuRight = {
    				"Test Data",};
    		
    		ListView mRightDrawerList;
    		mRightDrawerList = (ListView) findViewById(R.id.right_drawer);

    		Right_Menu_Adapter adapterRight = new Right_Menu_Adapter(this, rightID, menuRight);
    		mRightDrawerList.setAdapter(adapterRight);
    		mRightDrawerList.setBackgroundColor(Color.parseColor("#000000"));
           	
            //******************************
    		//	Video Webview
    		//******************************
            
    		wv1 = (WebView)this.findViewById(R.id.webview1);
        	// numOfDay is 0 here if the preference was never saved, so the page is then requested
        	// with days=0.
        	String videoURL = "https://app-host.example/app/video/?days=" + numOfDay;
        	
        	mWebViewClient = new myWebViewClient();
            wv1.setWebViewClient(mWebViewClient);
                
            mWebChromeClient = new myWebChromeClient();
            wv1.setWebChromeClient(mWebChromeClient);
          
            // Scale 0 lets the WebView choose the default, and with overview mode and a wide
            // viewport the page is fitted to the screen width.
            wv1.setInitialScale(0);
            wv1.getSettings().setLoadWithOverviewMode(true);
            wv1.getSettings().setUseWideViewPort(true);
            wv1.getSettings().setJavaScriptEnabled(true);
            wv1.getSettings().setAppCacheEnabled(true);
            wv1.getSettings().setBuiltInZoomControls(true);
            wv1.getSettings().setSaveFormData(true);
            
            wv1.loadUrl(videoURL);
            wv1.getSettings().setJavaScriptEnabled(true);
            
            //******************************
    		//	Check for Internet Connection
    		//******************************
       
            context = this;
            
            // A null active network is taken as offline; a null manager leaves isConnected at
            // true.
            ConnectivityManager connMgr = (ConnectivityManager) 
	        		context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    		if (connMgr != null) {
	    			if (connMgr.getActiveNetworkInfo() == null)
	    			{
	    				isConnected = false;
	    			}
	    		}
	    
	    	// This client replaces the one set just above, so its callbacks are the ones that run;
	    	// loadUrl works asynchronously, so the page's events arrive here.
	    	wv1.setWebViewClient(new WebViewClient() {
	        		
	    	@Override
	    	public void onPageFinished(WebView view, String url) { 
	    				// Either way the loading image goes away; offline shows the not-loaded
	    				// text, online reveals the WebView.
	    				if (!isConnected)
	    				{
	    					findViewById(R.id.imageLoading1).setVisibility(View.GONE);
	        		     	findViewById(R.id.txtPageNotLoad).setVisibility(View.VISIBLE);		
	    				}
	    				else
	    				{
	    					findViewById(R.id.imageLoading1).setVisibility(View.GONE);
	        		     	findViewById(R.id.webview1).setVisibility(View.VISIBLE);		
	    				}
	    	        }
		       
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    				 // Offline, returning true keeps the WebView from following links; online,
	    				 // returning false lets it load them itself.
	    				 if (!isConnected){
	    	                return true;
	    	            }else {
	    	            	return false;
	    	            }
	    	    }
		       
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	// Only a timeout stops loading; other error codes are left to the WebView's default
	    	// handling.
	    	if (errorCode == WebViewClient.ERROR_TIMEOUT) {
	    	           view.stopLoading();
	    	        }
	    	    }
		         
	        	});
	        
            //******************************
    		//	Open Menu Button
    		//******************************
            
            btnMenu.setOnClickListener(new View.OnClickListener() 
            {
        		public void onClick(View view) 
        		{
        			// mDrawerLayout is assigned above in this method, so it is set before any
        			// click can arrive.
        			mDrawerLayout.openDrawer(Gravity.LEFT);
        		}
        	});
            
            //******************************
    		//	Get Screen Size
    		//******************************
            
            DisplayMetrics displaymetrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        	int screenheight = displaymetrics.heightPixels;
        	int screenwidth = displaymetrics.widthPixels;
        	
            btnLogo = (Button) findViewById(R.id.btnLogo);
            // In landscape only, the logo button gets fixed pixel sizes; portrait keeps the
            // layout's own values.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        	{
        		btnLogo.getLayoutParams().width = 1478;
        		btnLogo.getLayoutParams().height = 273;
        	}
            
            btnLogo = (Button) findViewById(R.id.btnLogo);
            btnLogo.setOnClickListener(new View.OnClickListener() 
            {
        		public void onClick(View view) 
        		{
        			// The logo returns to the start screen and finishes this activity, so back
        			// does not return here.
        			Intent signinScr = new Intent(VCLoggedIn_Videos.this,VCLoggedIn_Start.class);
        			startActivity(signinScr);
        			finish();
        		}
        	});
        }
        catch (Exception ex)
        {
        	// Any failure is only printed, and every step after the failing one in this method is
        	// skipped.
        	ex.printStackTrace();
        }
    }
    
    //******************************
	//	Images for Menu
	//******************************
    
    private Integer[] image_id = {
			0,
			R.drawable.menuhome,
			R.drawable.menulevels,
			R.drawable.menuvideos,
			R.drawable.menuproduct,
			R.drawable.menusettings,};
	
	/**
	 * Parallel to image_id: the same index gives an entry's icon and title, and index 0 is the
	 * header row with icon id 0.
	 */
	private String[] menuTitles = {
			"MENU",
			"Home",
			"Levels",
			"Videos",
			"Products",
			"Settings",};
	
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout = null;

	//******************************
	//	Initialize List View
	//******************************
   
	private void initListView() 
	{
		try
		{
			// The screen size is handed to the adapter, which receives it alongside the icons and
			// titles.
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int screenheight = displaymetrics.heightPixels;
			int screenwidth = displaymetrics.widthPixels;

			Menu_Adapter adapter = new Menu_Adapter(this, image_id ,menuTitles);
			adapter.setScreenHeight(screenheight);
			adapter.setScreenWidth(screenwidth);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setBackgroundColor(Color.parseColor("#000000"));

			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
				{
					String selectedFromList =(String)(mDrawerList.getItemAtPosition(position));

					// Positions follow menuTitles; 0, the header, falls to default and does
					// nothing. Each other entry starts its screen and finishes this one, and
					// Videos restarts this same activity.
					switch (position) {
					case 1:
						//			Home		
						Intent zzLoggedInOverview = new Intent(VCLoggedIn_Videos.this.getApplication(), VCLoggedIn_Start.class);
						startActivity(zzLoggedInOverview);
						finish();
						break;

					case 2:
						//			Levels      
						Intent zzLoggedInLevels = new Intent(VCLoggedIn_Videos.this.getApplication(), VCLoggedIn_Levels.class);
						startActivity(zzLoggedInLevels);
						finish();
						break;

					case 3:
						//			Videos      
						Intent zzLoggedInVideos = new Intent(VCLoggedIn_Videos.this.getApplication(), VCLoggedIn_Videos.class);
						startActivity(zzLoggedInVideos);
						finish();
						break;

					case 4:
						//			Product
						Intent zzLoggedInProduct = new Intent(VCLoggedIn_Videos.this.getApplication(), VCLoggedIn_Product.class);
						startActivity(zzLoggedInProduct);
						finish();
						break;
						
					case 5:
						//			Settings      
						Intent zzLoggedInSettings = new Intent(VCLoggedIn_Videos.this.getApplication(), VCLoggedIn_Settings.class);
						startActivity(zzLoggedInSettings);
						finish();
						break;

					default:
						break;
					}
				}
			});

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//*****************************************************
	//	VC Read Preferences
	//*****************************************************
	
	public void ReadPreferences()
	{
		try 
		{
			nextLevel = (TextView) findViewById(R.id.video_nexttext);
			
			// Both values default to 0 when never saved.
			SharedPreferences pref = getSharedPreferences("zzApp_Preferences",MODE_PRIVATE);
			numOfDay = pref.getInt("NumberOfDays", 0);
			
			String servDay = Integer.toString(numOfDay);
			
			// A stored 0 falls back to the day count. For example, noOfHP 0 and NumberOfDays 5
			// give i = 5, so 115 points are shown in the first band.
			int i = pref.getInt("noOfHP", 0);
			if (i == 0)
			{
				i = numOfDay;
			}
			
			// Each band shows the points left to its upper bound. For example, i = 100 shows 20,
			// and i = 500 shows 220. The bands are the levels' [..,120), [120,360), [360,720),
			// [720,1800) and [1800,..), where no later video is left.
			if ( i < 120) {
				
				// The first band also covers negative stored values, which give more than 120
				// points.
				nextLevelPoints = 120 - i;
				nextLevel.setTextColor(Color.parseColor("#e7e7ec"));
			    nextLevel.setText("TO NEXT VIDEO:\n" + Integer.toString(nextLevelPoints) + " Healthpoints"); 
			}
			
			if (( i >= 120 ) && (i < 360)){
				nextLevelPoints = 360 - i;
				nextLevel.setTextColor(Color.parseColor("#f39c12"));
			    nextLevel.setText("TO NEXT VIDEO:\n" + Integer.toString(nextLevelPoints) + " Healthpoints"); 
			}
			
			if (( i >= 360 ) && (i < 720)){
				nextLevelPoints = 720 - i;
				nextLevel.setTextColor(Color.parseColor("#2980b9"));
			    nextLevel.setText("TO NEXT VIDEO:\n" + Integer.toString(nextLevelPoints) + " Healthpoints"); 
			}
			
			if (( i >= 720 ) && (i < 1800)){
				nextLevelPoints = 1800 - i;
				nextLevel.setTextColor(Color.parseColor("#5a8973"));
			    nextLevel.setText("TO NEXT VIDEO:\n" + Integer.toString(nextLevelPoints) + " Healthpoints"); 
			}
			
			if (i >= 1800){
				// From 1800 on the label still shows the same text, with 0 points and its own
				// colour.
				nextLevelPoints = 0;
				nextLevel.setTextColor(Color.parseColor("#8e44ad"));
			    nextLevel.setText("TO NEXT VIDEO:\n" + Integer.toString(nextLevelPoints) + " Healthpoints"); 
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//******************************
	//	Overrides for Video
	//******************************
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Forwards the pause to the WebView so its page work, such as scripts and playback, stops
		// while the activity is hidden.
		this.wv1.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Restarts the WebView's page work that onPause suspended.
		this.wv1.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
        // Leaves full screen when the activity stops, so the WebView is back in place on return.
        if (this.inCustomView())
        {
            this.hideCustomView();
        }
	}
	
    public boolean inCustomView() 
    {
        return (mCustomView != null);
    }

    public void hideCustomView()
    {
        // Goes through the Chrome client, which restores the WebView and clears mCustomView.
        mWebChromeClient.onHideCustomView();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {

        // Back first leaves full-screen video, then steps back in the page history; only when
        // neither applies does the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
            if (inCustomView())
            {
                this.hideCustomView();
                return true;
            }
            // The null check always holds here, since the full-screen case has already returned.
            if ((mCustomView == null) && (wv1.canGoBack())) 
            {
                wv1.goBack();
                return true;
            } 
        }
        return super.onKeyDown(keyCode, event);
    }

    class myWebChromeClient extends WebChromeClient
    {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;
        
        @Override
        public void onHideCustomView()
        {
            try
            {
                // Does nothing unless a full-screen view is up, so repeated calls are harmless.
                if (mCustomView != null)
                {
                    if (customViewCallback != null)
                    {
                        // Tells the WebView the full-screen view is gone, then drops the callback
                        // so a new show request will be accepted.
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    // Put the web view back where the full screen video was shown
                    ViewGroup parent = (ViewGroup) mCustomView.getParent();
                    parent.removeView(mCustomView);
                    // addView appends, so the WebView returns as the parent's last child rather
                    // than at its old position.
                    parent.addView(wv1);
                    mCustomView = null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
       
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) 
        {
            try
            {
                // A pending callback means a full-screen view is already up. That one stays, and
                // the new request is not shown and is told so.
                if (customViewCallback != null)
                {
                    callback.onCustomViewHidden();
                    return;
                }
                
                // Swap the web view for the full screen video view
                ViewGroup parent = (ViewGroup) wv1.getParent();
                parent.removeView(wv1);
                parent.addView(view);
                // Recording the view makes inCustomView() true, which both onStop and the back key
                // check.
                mCustomView = view;
                customViewCallback = callback;
                // Keeps the activity's field pointing at the instance that owns this full-screen
                // state, which hideCustomView calls.
                mWebChromeClient = this;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
	
    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Defers to the default WebViewClient, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
