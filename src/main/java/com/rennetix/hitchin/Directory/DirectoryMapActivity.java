/*
 * Displays the activity_directory_map layout and has no other behavior.
 */
package com.rennetix.hitchin.Directory;

import android.app.Activity;
import android.os.Bundle;

import com.rennetix.hitchin.R;

public class DirectoryMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_map);
	}

}
