package com.valnefen.purchase.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Common base for the app's activities. Adapters take it to inflate views and start activities.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
