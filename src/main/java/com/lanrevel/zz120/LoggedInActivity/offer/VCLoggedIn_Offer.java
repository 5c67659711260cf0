/*
 * Shows a full-screen deals web page for the logged-in user, using the videos layout with a left
 * navigation drawer and a one-entry right drawer. onCreate first reads the stored day count, which
 * fills both the "to next video" text and the numberOfDays query parameter. It then marks the
 * offer as received, checks connectivity once and loads the page. The WebView client uses that
 * single connectivity result to show either the page or a not-loaded message. The chrome client
 * swaps the WebView out of its parent for full-screen embedded video and back, sharing
 * mCustomView, customViewCallback and mWebChromeClient with onStop and the back key.
 */
package com.lanrevel.zz120.LoggedInActivity.offer;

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
import com.lanrevel.zz120.LoggedInActivity.videos.VCLoggedIn_Videos;
import com.lanrevel.zz120.R;

public class VCLoggedIn_Offer extends Activity {
	/**
	 * Resized in landscape; a tap opens the start screen and closes this one.
	 */
	Button btnLogo;
	WebView wv1;
	TextView nextLevel;
	/**
	 * Both are set by ReadPreferences. numOfDay is also sent in the page URL.
	 */
	int nextLevelPoints;int numOfDay;
	private Context context;
	/**
	 * Set only once, in onCreate. It starts true, so a missing ConnectivityManager counts as
	 * connected.
	 */
	private boolean isConnected = true;
	/* Menu Changes */
	private ListView mDrawerList;
	
	private DrawerLayout mDrawerLayout=null;
	
	/**
	 * Positions match image_id and the cases in DrawerItemClickListener. Entry 0 is a header with
	 * image 0 and has no case.
	 */
	private String[] menuTitles = {"MENU",
			"Home",
			"Levels",
			"Videos",
			"Products",
			"Settings" };
	private Integer[] image_id = {0, R.drawable.menuhome,
			R.drawable.menulevels,
			R.drawable.menuvideos,
			R.drawable.menuproduct,
			R.drawable.menusettings };

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The window feature request and fullscreen flag come before setContentView, as
			// Android requires for feature requests.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.vc_loggedin_videos);

			// Set Font to the textviews
			TextView txtSettings = (TextView) findViewById(R.id.txtSettings);
			TextView videoNextText = (TextView) findViewById(R.id.video_nexttext);
			TextView txtPageNotLoad = (TextView) findViewById(R.id.txtPageNotLoad);

			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/lanenar-webfont.ttf");
			txtSettings.setTypeface(tf);
			videoNextText.setTypeface(tf);
			txtPageNotLoad.setTypeface(tf);
			/* Menu Changes */
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			Button btnMenu = (Button) findViewById(R.id.btnMenu);

			initListView();
			
			// These locals shadow the field menuTitles and give the right drawer a single entry.
			Integer[] rightImages = {0};
			String[] menuTitles ={ "Test Data"};
			ListView mPanelList = (ListView) findViewById(R.id.right_drawer);
			mPanelList.setAdapter(new Right_Menu_Adapter(this, rightImages, menuTitles));
			mPanelList.setBackgroundColor(Color.parseColor("#000000"));
			
			// Must run before the URL is built below, since the URL uses numOfDay.
			ReadPreferences();
			
			final SharedPreferences prefs = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			int mUserId = prefs.getInt("UserId", 0);

			wv1 = (WebView) findViewById(R.id.webview1);
			// With UserId 7 and numOfDay 150 this gives "…?appUserId=7&numberOfDays=150". A
			// missing user id sends 0.
			String urlString = "https://deals.example/Deals/Index?appUserId="+mUserId+"&numberOfDays="+numOfDay;
			SharedPreferences.Editor offerEditor = prefs.edit();
			// Set as soon as the page is requested, whether or not it loads.
			offerEditor.putBoolean("HasReceived120DaysOffer", true);
			offerEditor.apply();
			mWebViewClient = new myWebViewClient();
			// The anonymous client set further down replaces this one, so that later client
			// handles page events.
			wv1.setWebViewClient(mWebViewClient);
			mWebChromeClient = new myWebChromeClient();
			// This same instance is what hideCustomView calls later.
			wv1.setWebChromeClient(mWebChromeClient);
			// A scale of 0 leaves the initial zoom to the WebView's default.
			wv1.setInitialScale(0);
			wv1.getSettings().setLoadWithOverviewMode(true);
			wv1.getSettings().setUseWideViewPort(true);
			wv1.getSettings().setJavaScriptEnabled(true);
			wv1.getSettings().setAppCacheEnabled(true);
			wv1.getSettings().setBuiltInZoomControls(true);
			wv1.getSettings().setSaveFormData(true);
			wv1.loadUrl(urlString);
			wv1.getSettings().setJavaScriptEnabled(true);
			context = this;
			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				// No active network means offline. Connectivity is not checked again after this
				// point.
				if (cm.getActiveNetworkInfo() == null) {
					// Not connected
					isConnected = false;
				}
			}
			/* To check the page load or not */
			wv1.setWebViewClient(new WebViewClient() {
				@SuppressLint("DefaultLocale")
				public void onPageFinished(WebView view, String url) {

					// Either way the loading image is hidden. Offline, the not-loaded text appears
					// and the WebView's visibility is left unchanged.
					if (!isConnected) {
						View v = findViewById(R.id.imageLoading1);
						v.setVisibility(View.GONE);
						View v1 = findViewById(R.id.txtPageNotLoad);
						v1.setVisibility(View.VISIBLE);
					} else {
						View v = findViewById(R.id.imageLoading1);
						v.setVisibility(View.GONE);
						View wv = findViewById(R.id.webview1);
						wv.setVisibility(View.VISIBLE);

					}

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Returning true cancels every navigation while offline; false lets the
					// WebView load the link itself.
					if (!isConnected)
						return true;
					else {
						return false;
					}
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Other errors are left to the default handling.
					if (errorCode == WebViewClient.ERROR_TIMEOUT) {
						// Only timeouts stop the load.
						view.stopLoading();
					}
				}
			});

			btnMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			});

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			@SuppressWarnings("unused")
			int height = metrics.heightPixels;
			@SuppressWarnings("unused")
			int width = metrics.widthPixels;

			btnLogo = (Button) findViewById(R.id.btnLogo);
			// Fixed pixel sizes apply only when the activity starts in landscape.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				btnLogo.getLayoutParams().width = 1478;
				btnLogo.getLayoutParams().height = 273;
			}


			btnLogo = (Button) findViewById(R.id.btnLogo);
			btnLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent tohome = new Intent(VCLoggedIn_Offer.this,
							VCLoggedIn_Start.class);
					startActivity(tohome);
					finish();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initListView() {
		try{
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			Menu_Adapter adapter = new Menu_Adapter(this, image_id, menuTitles);
			adapter.setScreenHeight(height);
			adapter.setScreenWidth(width);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setBackgroundColor(Color.parseColor("#000000"));
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			String title = (String) mDrawerList.getItemAtPosition(position);
			Intent intent;
			// Position 0 is the menu header and matches no case, so tapping it does nothing. Every
			// other case opens its screen and finishes this one.
			switch (position)
			{
			case 1:
				intent = new Intent(getApplication(), VCLoggedIn_Start.class);
				startActivity(intent);
				finish();
				break;
			
			case 2: intent = new Intent(getApplication(), VCLoggedIn_Levels.class);
					startActivity(intent);
					finish();
					break;
			case 3: intent = new Intent(getApplication(), VCLoggedIn_Videos.class);
					startActivity(intent);
					finish();
					break;
			case 4: intent = new Intent(getApplication(), VCLoggedIn_Product.class);
					startActivity(intent);
					finish();
					break;
			case 5: intent = new Intent(getApplication(), VCLoggedIn_Settings.class);
					startActivity(intent);
					finish();
					break;
			}
		
		}
	}
	
	public void ReadPreferences(){
		try{
			nextLevel = (TextView) findViewById(R.id.video_nexttext);
			SharedPreferences preferences = getSharedPreferences("zzApp_Preferences", MODE_PRIVATE);
			// The noOfHP value wins. A value of 0, whether stored or missing, falls back to
			// NumberOfDays, which itself defaults to 0.
			numOfDay = preferences.getInt("noOfHP", 0);
			if(numOfDay == 0){
				numOfDay = preferences.getInt("NumberOfDays", 0);
			}
			// Each band shows the points left to its upper bound. For example, 100 gives 120 − 100
			// = 20 and 300 gives 60. The bands are the levels' [..,120), [120,360), [360,720),
			// [720,1800) and [1800,..), where no later video is left.
			if(numOfDay<120)
			{
				nextLevelPoints = 120 - numOfDay;
				nextLevel.setTextColor(Color.parseColor("#e7e7ec"));
				nextLevel.setText("TO NEXT VIDEO:"+ "\n"+ Integer.toString(nextLevelPoints)  +" Healthpoints");
			}
			if(numOfDay>= 120 && numOfDay< 360)
			{
				nextLevelPoints = 360 - numOfDay;
				nextLevel.setTextColor(Color.parseColor("#f39c12"));
				nextLevel.setText("TO NEXT VIDEO:"+ "\n"+ Integer.toString(nextLevelPoints)  +" Healthpoints");
			}
			if(numOfDay>= 360 && numOfDay< 720)
			{
				nextLevelPoints = 720 - numOfDay;
				nextLevel.setTextColor(Color.parseColor("#2980b9"));
				nextLevel.setText("TO NEXT VIDEO:"+ "\n"+ Integer.toString(nextLevelPoints)  +" Healthpoints");
			}
			if(numOfDay>= 720 && numOfDay< 1800)
			{
				nextLevelPoints = 1800 - numOfDay;
				nextLevel.setTextColor(Color.parseColor("#5a8973"));
				nextLevel.setText("TO NEXT VIDEO:"+ "\n"+ Integer.toString(nextLevelPoints)  +" Healthpoints");
			}
			if(numOfDay>= 1800)
			{
				nextLevelPoints = 0;
				nextLevel.setTextColor(Color.parseColor("#8e44ad"));
				nextLevel.setText("TO NEXT VIDEO:"+ "\n"+ Integer.toString(nextLevelPoints)  +" Healthpoints");
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView with the activity; this relies on onCreate having assigned wv1.
		wv1.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv1.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		/* To show the embedded videos */
		if (inCustomView()) {
			hideCustomView();
		}
	}

	/* To show the embedded videos */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		// Uses the field, which onShowCustomView points at the instance that holds the shown view.
		mWebChromeClient.onHideCustomView();
	}

	class myWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		/* To show the embedded videos */
		@Override
		public void onHideCustomView() {
			try {
				// Clearing mCustomView at the end makes a second call do nothing.
				if (mCustomView != null) {
					// The page is told the view is gone before the swap, and the callback is
					// cleared so a later show request isn't refused.
					if (customViewCallback != null) {
						customViewCallback.onCustomViewHidden();
						customViewCallback = null;
					}
					// The parent comes from the custom view because wv1 was removed from the
					// layout when the view was shown.
					ViewGroup parent = (ViewGroup) mCustomView.getParent();
					parent.removeView(mCustomView);
					parent.addView(wv1);
					mCustomView = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* To show the embedded videos */
		@Override
		public void onShowCustomView(View view,
				final WebChromeClient.CustomViewCallback callback) {
			try {
				// A second show request while a callback is pending keeps the earlier view, and the
				// new view is not shown and is told so.
				if (customViewCallback != null) {
					callback.onCustomViewHidden();
					return;
				}

				// wv1 must still sit in a parent here. The video view takes its place in that
				// parent until it is hidden.
				ViewGroup parent = (ViewGroup) wv1.getParent();
				parent.removeView(wv1);
				parent.addView(view);
				mCustomView = view;
				customViewCallback = callback;
				mWebChromeClient = this;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private myWebViewClient mWebViewClient;
	private myWebChromeClient mWebChromeClient;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default WebViewClient behaviour.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Back first leaves a full-screen video, then steps back in the WebView history, and otherwise
	 * falls to the default key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* To show the embedded videos */
			if (inCustomView()) {
				hideCustomView();
				return true;
			}

			if ((mCustomView == null) && wv1.canGoBack()) {
				wv1.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
