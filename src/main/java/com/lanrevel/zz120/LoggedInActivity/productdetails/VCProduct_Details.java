/*
 * Shows one product's web page in an embedded web view and handles navigation and full-screen
 * video for it. onCreate reads the "product" extra, appends it to a fixed base address and loads
 * the page, then wires the drawers, logo and back buttons like the listing screen. A connectivity
 * check made once in onCreate sets isConnected. The web view client reads that flag to choose
 * between showing the page or a not-loaded message, and to refuse link navigation when offline.
 * The chrome client swaps the web view for a full-screen custom view and back, sharing mCustomView
 * and customViewCallback with the back-key and onStop handling.
 */
package com.lanrevel.zz120.LoggedInActivity.productdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class VCProduct_Details extends Activity {
	WebView wv1;
	/**
	 * Starts true and is set false only in onCreate, when the connectivity service reports no
	 * active network. Nothing sets it back afterwards.
	 */
	private boolean isConnected = true;
	private Context context;
	private Button btnBack;
	/**
	 * Set in onCreate and reassigned to the showing client in onShowCustomView; hideCustomView
	 * always calls through this field.
	 */
	private myWebChromeClient mWebChromeClient;// WebChromeClient instance
	private myWebViewClient mWebViewClient;// WebViewClient instance
	/**
	 * Non-null while a full-screen view has taken the web view's place in the layout; inCustomView
	 * tests exactly this.
	 */
	private View mCustomView;// Full-screen view shown by the WebView
	private WebChromeClient.CustomViewCallback customViewCallback;// Callback from WebChromeClient

	Button btnLogo;

	private DrawerLayout mDrawerLayout = null;

	// Left
	private ListView mDrawerList;

	/**
	 * Same parallel title and image arrays as the listing screen; position 0 ("MENU") has no case
	 * in the click switch.
	 */
	private String[] menuTitles = { "MENU", "Home", "Levels", "Videos", "Products",
			"Settings" };
	private Integer[] image_id = { 0, R.drawable.menuhome,
			R.drawable.menulevels, R.drawable.menuvideos,
			R.drawable.menuproduct, R.drawable.menusettings };

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception at any step skips the rest of setup, so the web view, buttons or drawers
		// may stay unwired.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Remove notification bar
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.vc_product_details);

			// getExtras returns null when the starting intent carried no extras, and getString
			// would then throw into the catch below. The listing screen always puts a key such as
			// "oil" here.
			String product = getIntent().getExtras().getString("product");
			Log.d("VCProduct_Details:::", "SelectedProduct:" + product);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			Button btnMenu = (Button) findViewById(R.id.btnMenu);

			initListView();

			// Placeholder entry for the right drawer
			final Integer[] imgid_right = { 0 };
			final String[] menuTitles_right = { "Test Data" };

			ListView drawerList;
			Right_Menu_Adapter adapter;

			adapter = new Right_Menu_Adapter(VCProduct_Details.this, imgid_right,
					menuTitles_right);
			drawerList = (ListView) findViewById(R.id.right_drawer);

			drawerList.setAdapter(adapter);
			drawerList.setBackgroundColor(Color.parseColor("#000000"));

			wv1 = (WebView) findViewById(R.id.webview1);
			// The page address is the fixed base with the product key appended unchanged, so the
			// key must match the remote page name.
			String url = "https://products.example/app/" + product;

			TextView txtPageNotLoad = (TextView) findViewById(R.id.txtPageNotLoad);
			Typeface lanenarFont = Typeface.createFromAsset(getAssets(),
					"fonts/lanenar-webfont.ttf");
			txtPageNotLoad.setTypeface(lanenarFont);

			// The client set here is replaced by the anonymous client set after the connectivity
			// check. The client installed last is the one whose callbacks run once onCreate
			// returns.
			mWebViewClient = new myWebViewClient();
			wv1.setWebViewClient(mWebViewClient);
			mWebChromeClient = new myWebChromeClient();
			wv1.setWebChromeClient(mWebChromeClient);
			// A scale of 0 leaves scaling to the web view; with overview mode and wide viewport
			// below, the page is zoomed out to fit the screen width.
			wv1.setInitialScale(0);

			wv1.getSettings().setLoadWithOverviewMode(true);
			wv1.getSettings().setUseWideViewPort(true);
			wv1.getSettings().setJavaScriptEnabled(true);
			wv1.getSettings().setAppCacheEnabled(true);
			wv1.getSettings().setBuiltInZoomControls(true);
			wv1.getSettings().setSaveFormData(true);
			// The load starts before the connectivity check, but that check runs within onCreate
			// on the main thread, so isConnected is settled before any page callback can run.
			wv1.loadUrl(url);

			wv1.getSettings().setJavaScriptEnabled(true);
			context = VCProduct_Details.this;
			ConnectivityManager conectivtyManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null manager leaves isConnected true; a null active network means no default
			// network right now.
			if (conectivtyManager != null) {
				if (conectivtyManager.getActiveNetworkInfo() == null) {
					isConnected = false;
				}
			}
			wv1.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (isConnected == false) {
						findViewById(R.id.imageLoading1).setVisibility(View.GONE);
						findViewById(R.id.txtPageNotLoad).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.imageLoading1).setVisibility(View.GONE);
						findViewById(R.id.webview1).setVisibility(View.VISIBLE);

					}

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true cancels the navigation, so links do nothing while offline;
					// false lets the web view load the link itself.
					if (isConnected == false) {
						return true;
					} else {
						return false;
					}

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Only a timeout stops the load; other error codes are ignored, and
					// onPageFinished still decides what is shown.
					if (errorCode == WebViewClient.ERROR_TIMEOUT) { // Timeout error
						view.stopLoading();
					}
				}
			});

			// Click for open left Drawer
			btnMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(Gravity.LEFT);

				}
			});

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int height = metrics.heightPixels;
			final int width = metrics.widthPixels;

			Configuration configuration = getResources().getConfiguration();
			btnLogo = (Button) findViewById(R.id.btnLogo);
			// For an orientation value of 2, the logo gets fixed pixel dimensions written into its
			// layout params before the first layout pass.
			if (configuration.orientation == 2) {
				btnLogo.getLayoutParams().width = 1478;
				btnLogo.getLayoutParams().height = 273;

			}

			btnLogo = (Button) findViewById(R.id.btnLogo);
			btnLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent x = new Intent(VCProduct_Details.this,
							VCLoggedIn_Start.class);
					startActivity(x);
					VCProduct_Details.this.finish();
				}
			});
			// Starts a fresh listing screen, since the listing finished itself when it opened this
			// one.
			btnBack = (Button) findViewById(R.id.btnBack);
			btnBack.setTypeface(lanenarFont);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent x = new Intent(VCProduct_Details.this,
							VCLoggedIn_Product.class);
					startActivity(x);
					VCProduct_Details.this.finish();
				}
			});

		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	/**
	 * Builds the left drawer the same way as the listing screen, with the same position-to-screen
	 * mapping. For example, position 4 returns to the listing.
	 */
	private void initListView() {
		try {
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int height = metrics.heightPixels;
			final int width = metrics.widthPixels;

			Menu_Adapter adapter = new Menu_Adapter(VCProduct_Details.this,
					image_id, menuTitles);
			adapter.setScreenHeight(height);
			adapter.setScreenWidth(width);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setBackgroundColor(Color.parseColor("#000000"));

			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String selecteditem = (String) mDrawerList
							.getItemAtPosition(position);
					switch (position) {
					case 1:

						Intent x = new Intent(VCProduct_Details.this.getApplication(),
								VCLoggedIn_Start.class);
						startActivity(x);
						VCProduct_Details.this.finish();

						break;
					case 2:
						x = new Intent(VCProduct_Details.this.getApplication(),
								VCLoggedIn_Levels.class);
						startActivity(x);
						VCProduct_Details.this.finish();

						break;
					case 3:

						x = new Intent(VCProduct_Details.this.getApplication(),
								VCLoggedIn_Videos.class);
						startActivity(x);
						VCProduct_Details.this.finish();

						break;
					case 4:
						x = new Intent(VCProduct_Details.this.getApplication(),
								VCLoggedIn_Product.class);
						startActivity(x);
						VCProduct_Details.this.finish();

						break;
					case 5:

						x = new Intent(VCProduct_Details.this.getApplication(),
								VCLoggedIn_Settings.class);
						startActivity(x);
						VCProduct_Details.this.finish();

						break;
					}
				}
			});

		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the web view's processing together with the activity, and onResume restarts it.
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
		// Leaves full-screen before stopping, so the web view is back in the layout when the
		// activity returns.
		if (inCustomView()) {
			hideCustomView();
		}
	}

	/**
	 * True if WebView is showing a full-screen video
	 */
	public boolean inCustomView() {
		return mCustomView != null;
	}

	/**
	 * Does nothing unless a custom view is showing, because onHideCustomView checks mCustomView
	 * first.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled in order: leave full-screen first, then step back in web history, and
		// only then fall through to the default handling. For example, after following one link,
		// the first press returns to the product page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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

	/**
	 * Defers every navigation decision to the default WebViewClient behavior.
	 */
	class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	class myWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onHideCustomView() {
			try {

				// Nothing to undo when no custom view is showing.
				if (mCustomView != null) {
					if (customViewCallback != null) {
						// Tells the web view its full-screen view is gone, then clears the field
						// so a later show request is accepted.
						customViewCallback.onCustomViewHidden();
						customViewCallback = null;
					}
					// The custom view sits in the parent the web view was removed from, so adding
					// wv1 back there restores the page.
					ViewGroup parent = (ViewGroup) mCustomView.getParent();
					parent.removeView(mCustomView);

					parent.addView(wv1);
					mCustomView = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			try {

				// A request that arrives while a callback is held leaves the shown view as it is.
				// The new view is not shown, and its callback is told so and not kept.
				if (customViewCallback != null) {
					callback.onCustomViewHidden();
					return;
				}
				// Swaps the page for the full-screen view within the same parent container;
				// onHideCustomView reverses this.
				ViewGroup parent = (ViewGroup) wv1.getParent();
				parent.removeView(wv1);
				parent.addView(view);
				mCustomView = view;

				// Kept so onHideCustomView can report the view hidden, and so a second show
				// request is refused while it is set.
				customViewCallback = callback;

				mWebChromeClient = this;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
