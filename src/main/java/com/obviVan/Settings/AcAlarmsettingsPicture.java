package com.obviVan.Settings;

import android.app.Activity;

/** SKELETON */
public class AcAlarmsettingsPicture extends Activity {
}
