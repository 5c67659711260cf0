/*
 * Shows the second intro page full screen, with its two headers set in a font loaded from the
 * app's assets, and wires its Start button to open the profile form and finish this page. Because
 * the page finishes, Back from the form does not return here. Any exception while finding the
 * views or loading the font is printed, and the page then stays without a working button.
 */
package com.lanrevel.zz120.NotLoggedInActivity.PageTwo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevel.zz120.NotLoggedInActivity.VCNotLoggedIn_Start;
import com.lanrevel.zz120.R;

/**
 * Page two of the intro, opened by page one's Start button. Its button opens the profile form and
 * finishes this page.
 */
public class VCNotLoggedIn_2 extends Activity {

	Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, as on page one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vc_not_loggedin_2);

		try{
			TextView lblHeader1 = (TextView) findViewById(R.id.lblHeader1);
			TextView lblHeader2 = (TextView) findViewById(R.id.lblHeader2);
			// The font is created anew on every onCreate. A missing asset throws here, before the
			// button gets its listener, so the catch below would leave Start doing nothing.
			Typeface fts = Typeface.createFromAsset(this.getAssets(),"fonts/lanenar-webfont.ttf");
			lblHeader1.setTypeface(fts);
			lblHeader2.setTypeface(fts);

			btnStart = (Button)findViewById(R.id.btnStart);
			btnStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(VCNotLoggedIn_2.this, VCNotLoggedIn_Start.class);
					VCNotLoggedIn_2.this.startActivity(myIntent);
					finish();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
