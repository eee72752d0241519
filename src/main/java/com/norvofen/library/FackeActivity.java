package com.norvofen.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class FackeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facke);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_facke, menu);
		// Returning true shows the inflated menu; returning false would keep it hidden.
		return true;
	}

}
