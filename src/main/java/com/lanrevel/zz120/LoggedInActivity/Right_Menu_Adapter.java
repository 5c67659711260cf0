/*
 * Builds the rows of a right-side panel whose content does not depend on position. Each row has an
 * entry panel, a code-input panel and a web panel, and which ones show depends on the code saved
 * under "SavedTestCode". With a saved code, the web panel loads an UpdateTest page for the stored
 * UserId and code; the update button saves a newly typed code and loads the page again. Views of
 * the row built most recently are kept in fields, and the click listeners and web clients read
 * those fields when they run, so they act on that latest row. The web clients switch between a
 * loading image, the page and a not-loaded message using isConnected, which is checked each time a
 * page is requested.
 */
package com.lanrevel.zz120.LoggedInActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevel.zz120.R;

public class Right_Menu_Adapter extends ArrayAdapter {
    String[] menuTitles;
    Integer[] image_id;
    private View thirdWindowView;
    private View secondWindowView;
    private View firstWindowView;
    Context context;
    private TextView txtEnterTestCode;
    private Button enterTestCode;
    private Button btnUpdate;
    private EditText txtTestCode;
    private Context c;
    private View single_row;
    private String uri;
    private WebView webView;
    private myWebViewClient mWebViewClient;
    private myWebChromeClient mWebChromeClient;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressBar mProgressView;
    private View txtPageNotLoaded;
    private View imageLoading1;
    /**
     * Set from ConnectivityManager each time a page load starts. It stays as it was if that
     * service is unavailable.
     */
    private boolean isConnected=true;
    public Right_Menu_Adapter(Activity context, Integer[] image_id,
                        String[] menuTitles) {
        super(context, R.layout.listview_item_row, menuTitles);

        this.menuTitles = menuTitles;
        this.image_id = image_id;
        this.context = context;
    }

    /**
     * Inflates a new row on every call. menuTitles and image_id are not read here, so every
     * position shows the same panels. Any exception is printed, and whatever single_row then holds
     * is returned.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            single_row = inflater.inflate(R.layout.listview_item_row_right, null, true);

            firstWindowView = single_row.findViewById(R.id.firstViewLayout);
            secondWindowView = single_row.findViewById(R.id.secondViewLayout);
            thirdWindowView = single_row.findViewById(R.id.thirdViewLayout);

            txtEnterTestCode = single_row.findViewById(R.id.txtEnterTestCode);
            enterTestCode = (Button) single_row.findViewById(R.id.btnEnterTestCode);
            btnUpdate = (Button) single_row.findViewById(R.id.btnUpdateSettings);
            txtTestCode = single_row.findViewById(R.id.txtTestCode);
            webView = (WebView) single_row.findViewById(R.id.webview_right);
            txtPageNotLoaded= single_row.findViewById(R.id.txtPageNotLoad);
            imageLoading1= single_row.findViewById(R.id.imageLoading1);

            final SharedPreferences sp = context.getSharedPreferences("zzApp_Preferences",
                    Context.MODE_PRIVATE);

            final SharedPreferences.Editor editor = sp.edit();
            String testsavedCode = sp.getString("SavedTestCode","");
            int UserId = sp.getInt("UserId", 0);

            // The entry panel is visible in both cases below; only the second and third panels
            // switch.
            firstWindowView.setVisibility(View.VISIBLE);

            // A code that is empty or only whitespace counts as none, so only the entry panel
            // shows.
            if (testsavedCode.trim().length() <= 0) {
                firstWindowView.setVisibility(View.VISIBLE);
                secondWindowView.setVisibility(View.GONE);
                thirdWindowView.setVisibility(View.GONE);
            } else {
                secondWindowView.setVisibility(View.GONE);
                thirdWindowView.setVisibility(View.VISIBLE);
                txtTestCode.setText(testsavedCode);
                // Uri.encode escapes the code for the query string, so "AB 12" becomes "AB%2012".
                // UserId is 0 when none is stored.
                uri = "https://testview-host.example/UpdateTest?AppUserID=" + UserId + "&testCode=" + Uri.encode(testsavedCode);
                mWebViewClient = new myWebViewClient();
                webView.setWebViewClient(mWebViewClient);
                // A scale of 0 leaves the initial zoom to the WebView, which with overview mode
                // and a wide viewport fits the page width to the screen.
                webView.setInitialScale(0);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSaveFormData(true);
                // loadUrl returns before the page loads, and myWebViewClient is replaced just
                // below by the anonymous client. Callbacks after that replacement go to the
                // anonymous client, which reads isConnected as set in the next lines.
                webView.loadUrl(uri);
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // No active network counts as offline.
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        isConnected = false;

                    } else {
                        isConnected = true;

                    }
                }

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        // When offline, the loading image and the WebView are hidden and the
                        // not-loaded message is shown. When online, the WebView is shown and the
                        // message is hidden.
                        if(!isConnected){
                            imageLoading1.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            txtPageNotLoaded.setVisibility(View.VISIBLE);
                        }
                        else{
                            imageLoading1.setVisibility(View.GONE);
                            txtPageNotLoaded.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true while offline stops the WebView from following a link;
                        // returning false lets the WebView load it itself.
                        if(!isConnected)
                            return true;
                        else {
                            return false;
                        }
                    }
                    @Override
                    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                        // Loading stops only on a timeout, and other errors are left as they are.
                        if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                            webView.stopLoading();
                        }
                    }
                });
            }

            // Both this button and the text label below open the code-input panel and hide the web
            // panel, leaving the entry panel visible.
            enterTestCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstWindowView.setVisibility(View.VISIBLE);
                    secondWindowView.setVisibility(View.VISIBLE);
                    thirdWindowView.setVisibility(View.GONE);
                }
            });

            txtEnterTestCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstWindowView.setVisibility(View.VISIBLE);
                    secondWindowView.setVisibility(View.VISIBLE);
                    thirdWindowView.setVisibility(View.GONE);
                }
            });

            // Saves the typed code, rebuilds the URL with the current UserId and reloads the page,
            // then switches from the input panel to the web panel. An exception anywhere in the
            // handler is printed and the rest of the handler is skipped.
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isAcceptingText()){
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                        }
                        String testcode=txtTestCode.getText().toString();
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the next getView call already sees the new code.
                    editor.putString("SavedTestCode",testcode);
                    editor.apply();

                    int UserId = sp.getInt("UserId", 0);

                    uri = "https://testview-host.example/UpdateTest?AppUserID=" + UserId + "&testCode="+Uri.encode(testcode);
                    mWebViewClient = new myWebViewClient();
                    webView.setWebViewClient(mWebViewClient);
                    webView.setInitialScale(0);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setAppCacheEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setSaveFormData(true);
                    webView.loadUrl(uri);

                        firstWindowView.setVisibility(View.VISIBLE);
                        thirdWindowView.setVisibility(View.VISIBLE);
                        secondWindowView.setVisibility(View.GONE);

                    mProgressView = single_row.findViewById(R.id.login_progress);

                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            if (connectivityManager.getActiveNetworkInfo() == null) {
                                isConnected = false;

                            } else {
                                isConnected = true;

                            }
                        }

                        webView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {

                                // Handles being offline the same way as the first load, and also
                                // shows a long toast saying the connection failed.
                                if(!isConnected){
                                    imageLoading1.setVisibility(View.GONE);
                                    Toast.makeText(context,"Network Connection Failed, Try Later!!", Toast.LENGTH_LONG).show();
                                    webView.setVisibility(View.GONE);
                                    txtPageNotLoaded.setVisibility(View.VISIBLE);
                                }
                                else{
                                    imageLoading1.setVisibility(View.GONE);
                                    txtPageNotLoaded.setVisibility(View.GONE);
                                    webView.setVisibility(View.VISIBLE);
                                }

                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if(!isConnected)
                                    return true;
                                else {
                                    return false;
                                }
                            }
                            @Override
                            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                                if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                                    webView.stopLoading();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return single_row;
    }
    /**
     * Returning true stops the WebView from following a link itself, while the loading image is
     * shown; onPageFinished hides the image again.
     */
    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            imageLoading1.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            imageLoading1.setVisibility(View.GONE);



        }
    }
    /**
     * Swaps the WebView for a full-screen custom view and back. onShowCustomView removes webView
     * from its parent and adds the supplied view, recording the view and its callback, and
     * onHideCustomView reverses this.
     */
    class myWebChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            try {
                if ((mCustomView == null))
                    return;

                // The callback is told before the view is removed, then cleared so that a later
                // onShowCustomView is no longer turned away.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                ViewGroup parent = (ViewGroup) mCustomView.getParent();
                parent.removeView(mCustomView);
                // addView without an index appends the WebView as the parent's last child, so if
                // the parent has other children the WebView may not return to its former position.
                parent.addView(webView);
                mCustomView = null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // If a custom view is already active, it stays, and the new view is not attached
                // and its callback is told so.
                if (customViewCallback != null)
                {
                    callback.onCustomViewHidden();
                    return;
                }

                ViewGroup parent = (ViewGroup) webView.getParent();

                parent.removeView(webView);
                parent.addView(view);
                mCustomView = view;
                customViewCallback = callback;
                mWebChromeClient = this;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
