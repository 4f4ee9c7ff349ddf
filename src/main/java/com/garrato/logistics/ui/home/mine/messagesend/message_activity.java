/*
 * Lets the user write an SMS text, prefilled from the "str" extra, and hands it with a fixed
 * suffix and the "city" extra to user_list, where recipients are chosen and the message is sent.
 * When user_list returns RESULT_OK, this screen also finishes with RESULT_OK, so its caller learns
 * that sending happened. Without a city the screen closes straight away.
 */
package com.garrato.logistics.ui.home.mine.messagesend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;

public class message_activity extends Activity implements View.OnClickListener{

	EditText nr;
	Button qf;
	String str;
	String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.message_layout);
		super.onCreate(savedInstanceState);
		str = this.getIntent().getStringExtra("str");
		city=this.getIntent().getStringExtra("city");
		// The layout is already inflated by this point, but with an empty city no listeners are
		// attached before finishing.
		if(TextUtils.isEmpty(city)){
			
			this.finish();
			
		}
		else{
			
			setview();
		}
	}

	private void setview() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title); 
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		nr = (EditText) findViewById(R.id.nr);
		if(!TextUtils.isEmpty(str)){
			nr.setText(str);
		}
		
		qf = (Button) findViewById(R.id.qf);
		
		qf.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so whitespace-only input counts as empty and only triggers the
		// toast.
		String content = nr.getText().toString().trim();
		// The suffix is appended here, so user_list receives exactly the text it will send, with
		// the city it lists recipients for.
		if(!TextUtils.isEmpty(content)){
		
			
			//启动联系人
			this.startActivityForResult(new Intent(this,user_list.class).putExtra("str", content+"【卡卡回程车】").putExtra("city", city), 100);
			
		}else{
			Toast.makeText(this, "短信内容不能为空", Toast.LENGTH_SHORT).show();
		}
	
		
	}


	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100&&resultCode==RESULT_OK){
		
			//发送成功
			this.setResult(RESULT_OK);
			this.finish();
		}
		}
}
