package com.obviVan.Settings;

import android.app.Activity;

/** SKELETON */
public class AcAlarmEmailSetting extends Activity {
}
