/*
 * Shows the about screen: a title with the app version, a back button that closes the activity,
 * and a WebView that loads a bundled HTML page chosen by the device locale.
 */
package com.obviVan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class About extends Activity {
	
	private TextView aboutTitleView;
	private Button mBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		//关闭
		this.mBack = (Button) this.findViewById(R.id.about_back);
		mBack.setText(R.string.BackBtnText);
	
		//标题
		this.aboutTitleView = (TextView) this.findViewById(R.id.AboutTitleView);
		aboutTitleView.setText(this.getResources().getString(R.string.abouttitle) +" v" + StreamData.versionName);
		
		mBack
			.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View arg0) {
					About.this.finish();
				}
			});		
		
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Only the exact tags "zh-CN" and "zh-TW" pick a Chinese page; every other locale,
		// including other Chinese regions, gets the English page.
		if (getLocaleLanguage().equals("zh-CN")) {
			webView.loadUrl("file:///android_asset/about_ch.html");
		} else if (getLocaleLanguage().equals("zh-TW")) {
			webView.loadUrl("file:///android_asset/about_ch_TW.html");
		} else {
			webView.loadUrl("file:///android_asset/about_en.html");
		}
		
	}
	
	/**
	 * Builds "language-country" from the default locale, e.g. zh_TW becomes "zh-TW"; a locale with
	 * no country gives a trailing dash, such as "en-".
	 */
	private String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}


}
