/*
 * Prompts for a password and compares the entry with the "password" string extra of the launching
 * intent. A match sets RESULT_OK and closes; a mismatch keeps the screen open with an error toast;
 * Cancel returns RESULT_CANCELED.
 */
package com.obviVan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AcPassword extends Activity
{
	private EditText txtPassword;
	private Button btnOK, btnCancel;

	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_password);
		password = getIntent().getStringExtra("password");
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(new OnClick());
		btnCancel.setOnClickListener(new OnClick());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so this prompt cannot be dismissed with back and
		// must be left through OK or Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	class OnClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnOK :
					String p = txtPassword.getEditableText().toString();

					// If the extra was absent, password is null and equals returns false, so no
					// entry is accepted.
					if (p.equals(password))
					{
						setResult(RESULT_OK);
						finish();
					}
					else
						Toast.makeText(AcPassword.this, R.string.password_error, Toast.LENGTH_SHORT).show();
					break;
				case R.id.btnCancel :
					setResult(RESULT_CANCELED);
					finish();
					break;
			}

		}
	}
}
