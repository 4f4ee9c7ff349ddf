/*
 * Shows the xieyi_wenjian layout; the only interaction is the title bar's left image, which closes
 * the screen.
 */
package com.garrato.logistics.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;

public class XieyiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi_wenjian);
		initView();
	}
	private void initView() {
		// The title bar is looked up by the title_change_pw id within this layout.
		CommonTitleBar ctb= (CommonTitleBar) findViewById(R.id.title_change_pw);
		ctb.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XieyiActivity.this.finish();
			}
		});
	}
}
