/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not available here): ad events, each
 * doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
