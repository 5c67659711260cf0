/*
 * Selection listener for an AdapterView that writes the chosen item's text to the error log;
 * clearing the selection does nothing.
 */
package com.lanrevel.zz120.helpers;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class SpinnerSelectedMethods implements AdapterView.OnItemSelectedListener {

	@SuppressLint("ShowToast")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(parent.getContext(),
				(CharSequence) parent.getItemAtPosition(position),
				Toast.LENGTH_LONG);
		// Casts the item to String, so an adapter holding any other item type throws
		// ClassCastException here.
		Log.e("tag:spinner class!",
				(String) parent.getItemAtPosition(position));

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
