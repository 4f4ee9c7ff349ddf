/*
 * Screen that shows the app's version name prefixed with V, and closes when the title bar's left
 * image is tapped.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		CommonTitleBar ctb = (CommonTitleBar) findViewById(R.id.title_change_pw);
		ctb.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		// Starts empty, so a failed lookup still shows just "V" instead of stopping the screen.
		String versionN = "";
		try {
			// Reads versionName for this app's own package, with flag 0 requesting no extra info;
			// a versionName of 1.0 is shown as V1.0.
			versionN = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("V" + versionN);
	}
}
