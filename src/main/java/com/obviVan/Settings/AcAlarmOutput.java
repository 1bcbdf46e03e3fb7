package com.obviVan.Settings;

import android.app.Activity;

/** SKELETON */
public class AcAlarmOutput extends Activity {
}
