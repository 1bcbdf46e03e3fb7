/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not available here): an empty request
 * made by AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
