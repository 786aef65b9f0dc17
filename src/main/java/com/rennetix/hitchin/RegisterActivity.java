package com.rennetix.hitchin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The first-run form that MainActivity starts for a result. A complete form stores the details and
 * isRegistered in MainActivity's preferences, returns RESULT_OK and closes; an empty field is
 * refused with a message and the form stays.
 */
public class RegisterActivity extends Activity {

	/**
	 * The registered details, which the redeemed-offer analytics event carries; MainActivity reads
	 * them back from the preferences at each start.
	 */
	public static String strEmail;
	public static String strGender;
	public static String strAge;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle(R.string.title_activity_register);

		final EditText editTextRegisterEmail = (EditText) findViewById(R.id.editTextRegisterEmail);
		final EditText editTextRegisterGender = (EditText) findViewById(R.id.editTextRegisterGender);
		final EditText editTextRegisterAge = (EditText) findViewById(R.id.editTextRegisterAge);

		Button buttonRegister = (Button) findViewById(R.id.buttonRegister);
		buttonRegister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String email = editTextRegisterEmail.getText().toString().trim();
				String gender = editTextRegisterGender.getText().toString().trim();
				String age = editTextRegisterAge.getText().toString().trim();
				if (email.length() == 0 || gender.length() == 0 || age.length() == 0) {
					Toast.makeText(getApplicationContext(), R.string.register_fill_all, Toast.LENGTH_SHORT).show();
					return;
				}
				strEmail = email;
				strGender = gender;
				strAge = age;
				getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit()
						.putBoolean("isRegistered", true)
						.putString("strEmail", email)
						.putString("strGender", gender)
						.putString("strAge", age)
						.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
