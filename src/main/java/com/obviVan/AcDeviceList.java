package com.obviVan;

import android.app.Activity;

/** SKELETON */
public class AcDeviceList extends Activity {
}
