package com.valnefen.purchase.base;

import android.os.Bundle;

/**
 * Common base for the app's activities. Adapters take it to inflate views and start activities.
 * The older screens use the members of BaseFragmentActivity through it.
 */
public class BaseActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
