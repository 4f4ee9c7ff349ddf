/*
 * Shows one GoodItem, passed as the Serializable "data" extra, on the publish-goods layout in
 * read-only form. Each field is filled from the item and disabled, and the publish button is
 * removed. onCreate finishes at once when the extra is missing, so setview only runs with a
 * non-null item.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.ui.view.CommonTitleBar;

/**
 * 货源详情，只读展示
 */
public class MyGoodActivity_detal extends Activity {
	GoodItem data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods);
		// Relies on GoodItem being Serializable, matching how the list screen puts it into the
		// intent.
		data = (GoodItem) getIntent().getSerializableExtra("data");
		if(data==null){
			finish();
		}else{
			setview();
		}
	}

	/**
	 * Only the back arrow stays active; it closes the screen.
	 */
	private void setview() {
		((CommonTitleBar) findViewById(R.id.titleBar)).getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_start_space = (TextView) findViewById(R.id.tv_start_space);
		// Origin and destination show province, city and district joined with no separator.
		tv_start_space.setText(new StringBuilder(String.valueOf(data.getOriginProvince())).append(data.getOriginCity()).append(data.getOriginDistrict()).toString());
		tv_start_space.setEnabled(false);
		TextView tv_end_space = (TextView) findViewById(R.id.tv_end_space);
		tv_end_space.setText(new StringBuilder(String.valueOf(data.getDestinationProvince())).append(data.getDestinationCity()).append(data.getDestinationDistrict()).toString());
		tv_end_space.setEnabled(false);
		TextView tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
		// The loading time is shown as stored, without the slash-to-dash conversion the list
		// applies.
		tv_loading_time.setText(data.getLoadStarTime1());
		tv_loading_time.setEnabled(false);
		EditText et_good_name = (EditText) findViewById(R.id.et_good_name);
		et_good_name.setText(data.getGoodsName());
		et_good_name.setEnabled(false);
		EditText et_weight = (EditText) findViewById(R.id.et_weight);
		et_weight.setText(data.getGoodsWeight());
		et_weight.setEnabled(false);
		EditText et_volume = (EditText) findViewById(R.id.et_volume);
		et_volume.setText(data.getGoodsBulk());
		et_volume.setEnabled(false);
		EditText et_num = (EditText) findViewById(R.id.et_num);
		et_num.setText(data.getQuantity());
		et_num.setEnabled(false);
		
		EditText et_bzfs = (EditText) findViewById(R.id.et_bzfs);
		et_bzfs.setText(data.getPackingType());
		et_bzfs.setEnabled(false);
		
		EditText et_expect_fare = (EditText) findViewById(R.id.et_expect_fare);
		et_expect_fare.setText(data.getExpectFare());
		et_expect_fare.setEnabled(false);
		
		CheckBox cb_is_receiptl = (CheckBox) findViewById(R.id.cb_is_receipt);
		// Checked only when the receipt value is exactly "1"; null or any other value leaves it
		// unchecked.
		cb_is_receiptl.setChecked("1".equals(data.getReceipt()));
		
		TextView tv_car_type_length = (TextView) findViewById(R.id.tv_car_type_length);
		tv_car_type_length.setText(data.getCarLengthDes());
		tv_car_type_length.setEnabled(false);
		
		TextView tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type.setText(data.getCarTypeDes());
		tv_car_type.setEnabled(false);
		
		EditText et_desc = (EditText) findViewById(R.id.et_desc);
		et_desc.setText(data.getDirection());
		et_desc.setEnabled(false);

		Button btn_publish = (Button) findViewById(R.id.btn_publish);
		// GONE removes the button from the layout, so this screen has no submit action.
		btn_publish.setVisibility(View.GONE);
	}

}
