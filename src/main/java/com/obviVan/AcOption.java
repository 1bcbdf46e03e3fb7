/*
 * Shows an options screen whose checkboxes, radio buttons and two password fields are filled from
 * the OptionInfo returned by Option.Read, and writes them back through Option.Save. onCreate reads
 * the record first and only then calls InitView, which binds each widget to it, so info must be
 * set before InitView runs. Save acts only after CheckInput accepts the password fields, then
 * copies the widget states into that same info object and persists it. The OnChange listener keeps
 * dependent widgets in step: the password fields follow cbPassword, and the two alarm-mode radio
 * buttons follow cbAlarm.
 */
package com.obviVan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class AcOption extends Activity
{
	private CheckBox cbPassword, cbAuto, cbAlarm, cbAudio,cbScale;
	private RadioButton rbOnce, rbRecycle,rbMain,rbSub;
	private EditText txtPassword1, txtPassword2;
	private Button btnSave, btnBack;


	/**
	 * Settings record loaded in onCreate; Save changes this same instance and hands it to
	 * Option.Save, so the screen and the saved options share one object.
	 */
	private OptionInfo info;
	private RadioButton cbPlay_style_realtime;
	private RadioButton cbPlay_style_smooth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_option);

		info = Option.Read(this);

		InitView();
	}

	public void InitView()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());

		txtPassword1 = (EditText) findViewById(R.id.txtPassword1);
		txtPassword2 = (EditText) findViewById(R.id.txtPassword2);
		txtPassword1.setText(info.Password);
		txtPassword2.setText(info.Password);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClick());

		cbPassword = (CheckBox) findViewById(R.id.cbPassword);
		cbPassword.setOnCheckedChangeListener(new OnChange());
		// The listener is attached before setChecked, so a change from the default state runs
		// OnChange, which needs txtPassword1 and txtPassword2 to be found already.
		cbPassword.setChecked(info.IsPassword);
		// setChecked(false) on an already unchecked box fires no listener, so the disabled, empty
		// state is applied here directly; with password off the fields are blank and Save stores
		// an empty string.
		if (!cbPassword.isChecked())
		{
			txtPassword1.setEnabled(false);
			txtPassword2.setEnabled(false);
			txtPassword1.setText("");
			txtPassword2.setText("");
		}

		cbAuto = (CheckBox) findViewById(R.id.cbAuto);
		cbAuto.setOnCheckedChangeListener(new OnChange());
		cbAuto.setChecked(info.IsAuto);
		
		// rbOnce and rbRecycle must be found before cbAlarm.setChecked below, because that call
		// can run OnChange, which touches both of them.
		rbOnce = (RadioButton) findViewById(R.id.rbOnce);
		rbRecycle = (RadioButton) findViewById(R.id.rbRecycle);
		
		rbMain = (RadioButton) findViewById(R.id.style_mainecode);
		rbSub = (RadioButton) findViewById(R.id.style_subecode);

		// The enabled state is set from the stored flag here rather than left to OnChange, since
		// cbAlarm's listener fires only when its checked state actually changes.
		if(info.IsAlarm)
		{
			rbOnce.setEnabled(true);
			rbRecycle.setEnabled(true);
		}
		else
		{
			rbOnce.setEnabled(false);
			rbRecycle.setEnabled(false);
		}

		// Any AlarmType other than ONCE shows as recycle, and Save maps the pair back to exactly
		// ONCE or RECYCLE.
		if (info.AlarmType == OptionInfo.ONCE)
		{
			rbOnce.setChecked(true);
			rbRecycle.setChecked(false);
		}
		else
		{
			rbOnce.setChecked(false);
			rbRecycle.setChecked(true);
		}
		
		if(info.isMainEcode)
		{
			rbMain.setChecked(true);
			rbSub.setChecked(false);
		}
		else
		{
			rbMain.setChecked(false);
			rbSub.setChecked(true);
		}

		cbAudio = (CheckBox) findViewById(R.id.cbAudio);
		cbAudio.setChecked(info.IsAudio);

		cbAlarm = (CheckBox) findViewById(R.id.cbAlarm);
		cbAlarm.setOnCheckedChangeListener(new OnChange());
		cbAlarm.setChecked(info.IsAlarm);
		
		cbScale = (CheckBox) findViewById(R.id.cbScale);
		cbScale.setOnCheckedChangeListener(new OnChange());
		cbScale.setChecked(info.IsScaleFitCenter);

		 cbPlay_style_realtime=(RadioButton) findViewById(R.id.cbPlay_style_realtime);
		cbPlay_style_realtime.setOnCheckedChangeListener(new OnChange());

		// play_style 0 checks realtime and 1 checks smooth; any other value leaves both unchecked,
		// and Save then writes 0 because smooth is not checked.
		if (info.play_style==0)
		{
			cbPlay_style_realtime.setChecked(true);
		}
		cbPlay_style_smooth=(RadioButton) findViewById(R.id.cbPlay_style_smooth);
		cbPlay_style_smooth.setOnCheckedChangeListener(new OnChange());
		if (info.play_style==1)
		{
			cbPlay_style_smooth.setChecked(true);
		}
	}

	/**
	 * Returns true at once when password protection is off; otherwise both fields must be
	 * non-empty and equal, so "abc" against "abd" fails with the consistency toast, and each
	 * failure shows its toast and returns false.
	 */
	public boolean CheckInput()
	{
		String password1 = txtPassword1.getEditableText().toString();
		String password2 = txtPassword2.getEditableText().toString();

		if (cbPassword.isChecked())
		{
			if (password1.equals("") || password2.equals(""))
			{
				Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
				return false;
			}

			if (!password1.equals(password2))
			{
				Toast.makeText(this, R.string.password_consistence, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	/**
	 * Does nothing when CheckInput fails; otherwise copies every widget into info, persists it and
	 * confirms with a toast. Only txtPassword1 is stored, and CheckInput has matched it against
	 * txtPassword2 whenever protection is on.
	 */
	public void Save()
	{
		if (CheckInput())
		{
			info.IsPassword = cbPassword.isChecked();
			info.Password = txtPassword1.getEditableText().toString();
			info.IsAuto = cbAuto.isChecked();
			info.IsAlarm = cbAlarm.isChecked();
			info.AlarmType = rbOnce.isChecked() ? OptionInfo.ONCE : OptionInfo.RECYCLE;
			info.IsAudio = cbAudio.isChecked();
			info.IsScaleFitCenter=cbScale.isChecked();
			info.isMainEcode = rbMain.isChecked();
			if (cbPlay_style_smooth.isChecked())
			{
				info.play_style=1;
			}
			else
			{
				info.play_style=0;
			}

			Option.Save(info, this);
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
		}
	}

	class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnBack :
					finish();
					break;

				// The screen closes only when CheckInput passes; invalid input keeps it open with
				// its toast, so the edits can be mended.
				case R.id.btnSave :
					if (CheckInput())
					{
						Save();
						finish();
					}
					break;
			}
		}
	}

	/**
	 * One listener type shared by several widgets, which tells them apart by identity with the
	 * fields, so each field must be assigned before its setChecked call. cbScale and the
	 * play-style radio buttons match no branch, so their state is read only at Save time.
	 */
	class OnChange implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked)
		{
			if (v == cbPassword)
			{
				if (isChecked)
				{
					txtPassword1.setEnabled(true);
					txtPassword2.setEnabled(true);
				}
				else
				{
					txtPassword1.setEnabled(false);
					txtPassword2.setEnabled(false);

					// Unchecking clears both fields, so no old password is left in them to be
					// saved.
					txtPassword1.setText("");
					txtPassword2.setText("");
				}
			}
			else if (v == cbAuto)
			{

			}
			else if (v == cbAlarm)
			{
				if (isChecked)
				{
					rbOnce.setEnabled(true);
					rbRecycle.setEnabled(true);
				}
				else
				{
					rbOnce.setEnabled(false);
					rbRecycle.setEnabled(false);
				}
			}
		}
	}
}
