/*
 * Collects a vehicle's details and photos and registers the vehicle with the server. The plate
 * province comes from a spinner, and length, type and city come back from SelectActivity through
 * onActivityResult. Four photo slots (1 licence, 2 head, 3 body, 4 tail) are filled from the
 * camera or a gallery pick; each photo is downscaled, re-encoded as a small JPEG file and posted
 * by LoadRunnableLiu on its own thread, which writes the returned server path into DriverCard or
 * imgUrl. Commit runs checkValues, which copies the form into fields, then httpRequest posts them
 * from a worker thread, with initParams reading the photo paths as they stand at that moment. A
 * successful add ends with result CAR_ADDED, either directly or after the route screen.
 */
package com.garrato.logistics.ui.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.xianlulist;
import com.garrato.logistics.ui.home.publish.SelectActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.ImageTools;
import com.garrato.logistics.util.InputCheckUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.SDcardUtil;
import com.garrato.logistics.util.Takepic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as the single click listener: onClick routes clicks by view id to the three selectors, the
 * four photo views and the commit button.
 */
public class AddorEditCarActivity extends Activity implements OnClickListener {
	private CommonTitleBar titleBar;
	//车牌省份
	private Spinner spPlatecode;
	//车长
	private RelativeLayout rlCarLength;
	private TextView tvCarLength;
	/**
	 * Request codes 0x12 to 0x14 go to SelectActivity, and onActivityResult accepts their replies
	 * only when resultCode is 1.
	 */
	private static final int EDIT_CAR_LENGTH_CODE=0x12;
	//车型
	private RelativeLayout rlCarType;
	private TextView tvCarType;
	private static final int EDIT_CAR_TYPE_CODE=0x13;
	//所在城市
	private RelativeLayout rlCity;
	private TextView tvCity;
	private static final int EDIT_CITY_CODE=0x14;
	//行驶证照片
	private ImageView ivDriverLicense;
	/**
	 * dialogshow starts the camera with these request codes, so camera results land in the
	 * CAMERA_* cases of onActivityResult.
	 */
	private static final int CAMERA_DRIVER_LICENSE_CODE=0x15;
	//车头
	private ImageView ivCarHead;
	private static final int CAMERA_CAR_HEAD_CODE=0x16;
	//车体
	private ImageView ivCarBody;
	private static final int CAMERA_CAR_BODY_CODE=0x17;
	//车尾
	private ImageView ivCarEnd;
	private static final int CAMERA_CAR_END_CODE=0x18;
	//联系人、联系方式
	private EditText et_car_user,et_car_phone;
	
	//车牌
	private EditText etCarPlate;
	//载重
	private EditText etCarWeight;
	/**
	 * Copied from the weight field by checkValues and sent as CarWeight.
	 */
	private String carWeight;
	//上传车辆
	private Button btnCommit;
	
	//车牌省区选择
	private String[] plateCode=new String[]{"湘","沪","冀","豫","云","辽","黑","京","皖","鲁","渝","新","苏","浙","赣","津","桂","甘","晋","蒙",
			"陕","吉","闽","贵","粤","青","藏","鄂","川","宁","琼"};
	
	/**
	 * Holds the file-system path resolved for the last gallery pick; it is an empty string when
	 * the content provider gives no path.
	 */
	private String path=null;
	/**
	 * Display text returned by the length picker, e.g. "4.2米"; lengthF holds the form that is
	 * actually sent.
	 */
	private String carLength;
	/**
	 * Part before '#' of the "name#value" reply from the type picker; shown in tvCarType.
	 */
	private String carTypeStr;
	/**
	 * Part after '#' of that reply, sent to the server as CarType.
	 */
	private String carTypeVal;
	/**
	 * City picker text whose parts are joined by '-'; initParams splits it into province, city and
	 * district.
	 */
	private String carArea;
	/**
	 * Loading dialog shown when commit starts and dismissed on each outcome of the request thread.
	 */
	private Dialog progressDialog;
	/**
	 * Result code handed back to the caller once the car has been added.
	 */
	public static final int CAR_ADDED=25;
	/**
	 * Holds the first character of the plate text as seen by the plate watcher.
	 */
	private char first;// 车牌号首个字符
	//存放车牌省份
	private String plateArea;
	//车牌输入内容
	private String plate;
	/**
	 * Length value for the server: "-1" when "不限" was picked, otherwise the picker text without
	 * its last character.
	 */
	private String lengthF;
	protected ImageLoader mImageLoader = new ImageLoader(this);// 图片加载
	/**
	 * Per-slot upload flags set by LoadRunnableLiu after a successful upload: index 0 for the
	 * licence, 1 to 3 for head, body and tail.
	 */
	private boolean[] isLoadImage=new boolean[4];
	/**
	 * Server paths of the head, body and tail photos. They start empty, so a slot that was never
	 * uploaded adds nothing between the '|' separators of ImageSrc.
	 */
	private String[] imgUrl=new String[]{"","",""};
	/**
	 * Server path of the licence photo; it stays null until that upload succeeds.
	 */
	private String DriverCard;
	
	/**
	 * Supplies the capture target files and camera intents used by dialogshow.
	 */
	private Takepic takephoto;
	/**
	 * Camera output file for the pending capture. It is saved in the instance state because the
	 * activity can be destroyed while the camera app is in front, before the result arrives.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Last file handed to an upload thread.
	 */
	private File uploadFile;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_car);
		// Restores the pending capture file first, so a camera result delivered after recreation
		// still finds its photo.
		if (savedInstanceState != null)
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		 progressDialog=new DialogUtil(this).createLoadingDialog("");
			takephoto=new Takepic();
		// initView must run before initData, because initData sets the adapter on the spinner that
		// initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here so onCreate can restore it after recreation.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	/**
	 * Fills the province spinner from plateCode; the selected entry is later sent as
	 * CarNumberArea.
	 */
	private void initData() {
		ArrayAdapter<String> platCodeAdapter=new ArrayAdapter<String>(this,
				R.layout.item_text_view_sp,plateCode);
		spPlatecode.setAdapter(platCodeAdapter);
	}

	private void initView() {
		titleBar=(CommonTitleBar)findViewById(R.id.title_add_car);
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("isme", spPlatecode.getSelectedItem().toString());
				finish();
			}
		});
		
		spPlatecode=(Spinner)findViewById(R.id.sp_select_platecode);
		
		rlCarLength=(RelativeLayout)findViewById(R.id.rl_select_car_length);
		tvCarLength=(TextView)findViewById(R.id.tv_car_length_show);
		rlCarLength.setOnClickListener(this);
		rlCarType=(RelativeLayout)findViewById(R.id.rl_select_car_type);
		tvCarType=(TextView)findViewById(R.id.tv_car_type_show);
		rlCarType.setOnClickListener(this);
		rlCity=(RelativeLayout)findViewById(R.id.rl_select_city);
		tvCity=(TextView)findViewById(R.id.tv_show_city);
		rlCity.setOnClickListener(this);
		
		ivDriverLicense=(ImageView)findViewById(R.id.iv_driver_license);
		ivDriverLicense.setOnClickListener(this);
		ivCarHead=(ImageView)findViewById(R.id.iv_car_head);
		ivCarHead.setOnClickListener(this);
		ivCarBody=(ImageView)findViewById(R.id.iv_car_body);
		ivCarBody.setOnClickListener(this);
		ivCarEnd=(ImageView)findViewById(R.id.iv_car_end);
		ivCarEnd.setOnClickListener(this);
		
		et_car_phone=(EditText)findViewById(R.id.et_car_phone);
		
		et_car_user=(EditText)findViewById(R.id.et_car_user);
		
		etCarPlate=(EditText)findViewById(R.id.et_car_plate);
		// The watcher detaches itself before calling setText and re-attaches at the end; otherwise
		// setText would fire this same watcher again and recurse.
		etCarPlate.addTextChangedListener(new TextWatcher() {
			private CharSequence plateText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				plateText=s;
				etCarPlate.removeTextChangedListener(this);
				// count is the number of characters just inserted. When it is one, the first
				// character of the whole text is checked: a lowercase letter replaces the text
				// with its uppercase form, and a non-letter clears the field.
				if(count==1){
				first=s.charAt(0);
				if(Character.isLetter(first)){
					if(Character.isLowerCase(first)){
						first=Character.toUpperCase(first);
						etCarPlate.setText(new char[]{first},0,1);
						etCarPlate.setSelection(1);
					}
				}else{
					etCarPlate.setText("");
				}
			 }
				// On every change the field is rewritten as the upper-cased text, and the cursor
				// is moved to the end of that text.
				etCarPlate.setText(s.toString().toUpperCase());
				etCarPlate.setSelection(s.toString().length());
				etCarPlate.addTextChangedListener(this);
			}
			//文本长度变化前的回调
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			//文本变化后的回调
			@Override
			public void afterTextChanged(Editable s) {
				// More than seven characters only shows a toast and leaves the text as is;
				// checkValues rejects such a plate at commit.
				if(plateText.length()>7){
					Toast.makeText(AddorEditCarActivity.this,"超出字符范围",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnCommit=(Button)findViewById(R.id.btn_new_car_commit);
		btnCommit.setOnClickListener(this);
		
		etCarWeight=(EditText)findViewById(R.id.et_car_weight);
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_select_car_type:
			
			//车型选择
			Intent carType=new Intent(AddorEditCarActivity.this,SelectActivity.class);
			// Flag 5 is sent for car type, 4 for length and 1 for city; SelectActivity's reply
			// comes back in the "content" extra.
			carType.putExtra("flag", 5);
			startActivityForResult(carType, EDIT_CAR_TYPE_CODE);
			break;
		case R.id.rl_select_car_length:
			//车长选择
			Intent carLintent=new Intent(AddorEditCarActivity.this,SelectActivity.class);
			carLintent.putExtra("flag", 4);
			startActivityForResult(carLintent, EDIT_CAR_LENGTH_CODE);
			break;
		case R.id.rl_select_city:
			//所在城市
			Intent city=new Intent(AddorEditCarActivity.this,SelectActivity.class);
			city.putExtra("flag", 1);
			startActivityForResult(city, EDIT_CITY_CODE);
			break;
		case R.id.iv_driver_license:
			//行驶证
			dialogshow(1);
			break;
		case R.id.iv_car_head:
			//车首
			dialogshow(2);
			break;
		case R.id.iv_car_body:
			//车体
			dialogshow(3);
			break;
		case R.id.iv_car_end:
			//车尾
			dialogshow(4);
			break;
		case R.id.btn_new_car_commit:
			//上传车辆
			if(checkValues()){
				httpRequest();
			}
			break;
		}
	}
	private void dialogshow(final int type){
		// The shared dialog layout's three buttons are relabelled: delete becomes take photo,
		// select becomes cancel, and fix becomes gallery.
		View view=LayoutInflater.from(AddorEditCarActivity.this).inflate(R.layout.dialog_fix_dele,null);
		final Dialog dialog=new Dialog(AddorEditCarActivity.this,R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				DialogUtil.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		
		Button delete=(Button)view.findViewById(R.id.delete);
		delete.setText("拍照");
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (type) {
				case 1:
					dialog.dismiss();
					// A fresh target file replaces mCurrentPhotoFile, so a capture started for
					// another slot supersedes an earlier pending one.
					mCurrentPhotoFile=takephoto.getPhotoFile();
					Intent intent=takephoto.getPicFromCapture(AddorEditCarActivity.this, mCurrentPhotoFile);
					// The shot goes to mCurrentPhotoFile, which upload later reads back.
					startActivityForResult(intent, CAMERA_DRIVER_LICENSE_CODE);
					
					break;
				case 2:
					dialog.dismiss();
					mCurrentPhotoFile=takephoto.getPhotoFile();
					Intent intenthead=takephoto.getPicFromCapture(AddorEditCarActivity.this, mCurrentPhotoFile);
					startActivityForResult(intenthead, CAMERA_CAR_HEAD_CODE);
					
					break;
				case 3:
					dialog.dismiss();
					mCurrentPhotoFile=takephoto.getPhotoFile();
					Intent intentbody=takephoto.getPicFromCapture(AddorEditCarActivity.this, mCurrentPhotoFile);
					startActivityForResult(intentbody, CAMERA_CAR_BODY_CODE);
					break;
				case 4:
					dialog.dismiss();
					mCurrentPhotoFile=takephoto.getPhotoFile();
					Intent intentend=takephoto.getPicFromCapture(AddorEditCarActivity.this, mCurrentPhotoFile);
					startActivityForResult(intentend, CAMERA_CAR_END_CODE);
					
					
					break;

				default:
					break;
				}
				
			}
		});
		Button select=(Button)view.findViewById(R.id.select);
		select.setText("取消");
		select.setVisibility(View.VISIBLE);
		select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button fix=(Button)view.findViewById(R.id.fix);
		fix.setText("相册");
		fix.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("select》》》》》》","select");

				// Gallery picks use their own request codes, so onActivityResult sends them to
				// dodata rather than to upload.
				switch (type) {
				case 1:
					getPicFromContent(PHOTO_PICKED_WITH_XINGSHI);
					break;
				case 2:
					getPicFromContent(PHOTO_PICKED_WITH_CHETOU);
					break;
				case 3:
					getPicFromContent(PHOTO_PICKED_WITH_CHESHEN);
					break;
				case 4:
					getPicFromContent(PHOTO_PICKED_WITH_CHEWEI);
					break;
				default:
					break;
				}
				dialog.dismiss();
				
			}
		});
	}
	// 从相册中取图片
	private void getPicFromContent(int code) {
		// Any exception while starting the picker, such as no app handling the intent, ends in a
		// toast rather than a crash.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, code);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	private static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	
	public String getRealPathFromURI(Uri contentUri) {
		String res = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		// A null cursor, no row or no file path yields an empty string, which dodata then reports
		// as not an image.
		if (null != cursor && cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.getString(column_index) != null)
				res = cursor.getString(column_index);
			try {
				// The cursor is closed by hand only below API 14; from 14 on it is left to the
				// activity that manages it. An SDK string that fails to parse is logged.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e("PersonalDataActivity", "error:" + e);
			}
		}
		return res;
	}
	private void dodata(Intent data,ImageView ivIdentity,final int type) {
		// When data or its Uri is null, as on a cancelled pick, the slot is left unchanged.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
					path = getRealPathFromURI(uri);
				
				// Only the path suffix is checked: "a.jpg" passes, while "a.jpeg" or "a.webp" is
				// rejected with a toast.
				if (path.endsWith("jpg")||path.endsWith("png")||path.endsWith("bmp")) {
					// The preview bitmap from getBitmap is also the source for the upload file.
					Bitmap smallBitmap=getBitmap(path);
					ivIdentity.setImageBitmap(smallBitmap);
					try {
						potoUpload(smallBitmap,type);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "所选并非图片", Toast.LENGTH_SHORT).show();
				}
					
			}
		}
	}
	/**
	 * 上传照片
	 * @param photo
	 * @throws IOException
	 */
	private void potoUpload(Bitmap photo,int type) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
		/**
		 * 临时上传文件
		 */
		uploadFile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO, System.currentTimeMillis() + "_upload.jpg");
		if (!uploadFile.getParentFile().exists()) {
			uploadFile.getParentFile().mkdirs();
		}
		if (!uploadFile.isFile()) {
			uploadFile.createNewFile();
		}
		// compressBmpToFile fills the new file with the recompressed JPEG before the upload thread
		// reads it.
		uploadFile = compressBmpToFile(photo, uploadFile);
		new Thread(new LoadRunnableLiu(uploadFile,type)).start();
	}
	private	Bitmap getBitmap(String path){
		
		/**
		 * 图片缩放
		 */
		//不真正读取图片内容
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;//只读取图片尺寸
		BitmapFactory.decodeFile(path, ops);
		ops.inSampleSize = 1;
		//原始图像尺寸
		int oHeight = ops.outHeight;
		int oWidth = ops.outWidth;
		//需要缩放图片的尺寸
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int headMineWidth = (int) (metrics.widthPixels * 0.4);
		int contentHeight = headMineWidth;
		int contentWidth = headMineWidth;
		if ((float)oHeight / (float)contentHeight <
				(float)oWidth / (float)contentWidth) {
			ops.inSampleSize = (int) Math.ceil((float)oWidth / (float)contentWidth);
		} else {
			ops.inSampleSize = (int) Math.ceil((float)oHeight / (float)contentHeight);
		}
		ops.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, ops);
		
	}
	/**
	 * Returns true only when the plate passes InputCheckUtil, every required field is filled and
	 * the plate has at most seven characters. Each failure shows its own toast and returns false.
	 * Photos are not required.
	 */
	private boolean checkValues() {
		boolean result = false;
		// The values are read here rather than in initParams, so the values sent are the ones that
		// were validated.
		plate=etCarPlate.getText().toString().trim();
		carWeight=etCarWeight.getText().toString().trim();
		plateArea=spPlatecode.getSelectedItem().toString();
		if(!InputCheckUtil.isCarNumValid(plate)){
			Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
		}else{
			if(!TextUtils.isEmpty(plate) &&
					!TextUtils.isEmpty(carTypeStr) && 
					!TextUtils.isEmpty(carLength) &&
					!TextUtils.isEmpty(carArea) &&
					!TextUtils.isEmpty(et_car_user.getText()) &&
					!TextUtils.isEmpty(et_car_phone.getText())&&
					!TextUtils.isEmpty(carWeight)){
				if(plate.length()>7){
					Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
				}else{
					result = true;
				}
				
			}else{
				Toast.makeText(this, "数据不完整，提交无效", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
	/**
	 * 拍照
	 */
	private void clickPhoto(int requestCode) {
		// Writes the capture to PHOTO_PATH/intent.jpg and remembers it in file for dealPhoto;
		// without an SD card it only shows a toast.
		if(!SDcardUtil.existSDCard()){//没有检测到sdcard
			Toast.makeText(getApplicationContext(), "没有sd卡不能拍照", Toast.LENGTH_LONG).show();
		}else{//有sdcard
			File path=new File(PHOTO_PATH);
			//创建文件夹
			if(!path.getParentFile().exists()){
				path.getParentFile().mkdir();
				path.mkdir();
			}else if(!path.exists()){
				path.mkdir();
			}
			file=new File(path,"intent.jpg");
			Uri uri=Uri.fromFile(file);
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent,requestCode);
		}
	}
		/**
		 * Message code the upload thread sends to handler when an upload fails.
		 */
		private static final int LOAD_PHOTO_ERROR=0x123;
		private static final String PHOTO_PATH=Environment
				.getExternalStorageDirectory() + "//kaka//photo//";
		/**
		 * Target of clickPhoto's capture; dealPhoto reads it and then clears it.
		 */
		private File file;
		/**
		 * Gallery request codes 88, 89, 90 and 100 differ from the selector and camera codes 0x12
		 * to 0x18 (18 to 24) and from 101, so onActivityResult can tell them apart.
		 */
		private static final int PHOTO_PICKED_WITH_XINGSHI = 88;// 相册选取行驶证照片
		private static final int PHOTO_PICKED_WITH_CHETOU = 89;// 相册选取车头照片
		private static final int PHOTO_PICKED_WITH_CHESHEN = 90;// 相册选取车身照片
		private static final int PHOTO_PICKED_WITH_CHEWEI = 100;// 相册选取车尾照片
	/**
	 * Created together with the activity on the main thread, so error messages sent from upload
	 * threads raise their toast on the UI thread. The toast text includes the Message's string
	 * form.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case LOAD_PHOTO_ERROR:
				Toast.makeText(AddorEditCarActivity.this, "照片上传失败:"+msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case EDIT_CAR_LENGTH_CODE:
			if(1==resultCode){
				carLength=data.getStringExtra("content");
				if("不限".equals(carLength)){
					lengthF="-1";
				}else{
					// Drops the trailing unit character, e.g. "4.2米" becomes "4.2".
					lengthF=carLength.substring(0, carLength.length()-1);
				}
				Log.i("isme",lengthF);
				tvCarLength.setText(carLength);
			}
			break;
		case EDIT_CAR_TYPE_CODE:
			if(1==resultCode){
				String carType=data.getStringExtra("content");
				Log.i("isme----",carType);
				// The reply must contain '#': the text before it is shown and the text after it is
				// sent.
				carTypeStr=carType.split("#")[0];
				carTypeVal=carType.split("#")[1];
				tvCarType.setText(carTypeStr);
			}
			break;
		case EDIT_CITY_CODE:
			if(1==resultCode){
				carArea=data.getStringExtra("content");
				Log.i("isme",carArea);
				tvCity.setText(carArea);
			}
			break;
		// 接收拍照的照片
		case CAMERA_DRIVER_LICENSE_CODE:
			// Camera results ignore data; upload reads the photo from mCurrentPhotoFile.
			if(resultCode==RESULT_OK){
		
			upload(data,"1.jpg",ivDriverLicense,1);
			}
			break;
		case CAMERA_CAR_HEAD_CODE:
			if(resultCode==RESULT_OK){
				upload(data,"2.jpg",ivCarHead,2);
			}
			break;
		case CAMERA_CAR_BODY_CODE:
			if(resultCode==RESULT_OK){
				upload(data,"3.jpg",ivCarBody,3);
			}
			break;
		case CAMERA_CAR_END_CODE:
			if(resultCode==RESULT_OK){
				upload(data,"4.jpg",ivCarEnd,4);
			}
			break;
		case PHOTO_PICKED_WITH_XINGSHI:
			// Gallery results do not check resultCode; dodata returns without change when data or
			// its Uri is null.
			dodata(data,ivDriverLicense,1);
			break;
		case PHOTO_PICKED_WITH_CHETOU:
			dodata(data,ivCarHead,2);
			break;
		case PHOTO_PICKED_WITH_CHESHEN:
			dodata(data,ivCarBody,3);
			break;
		case PHOTO_PICKED_WITH_CHEWEI:
			dodata(data,ivCarEnd,4);
			
			break;
			// Request code 101 belongs to the route screen opened from the success dialog;
			// RESULT_OK there finishes this screen with CAR_ADDED.
			case 101:
				if(resultCode==RESULT_OK){
					setResult(CAR_ADDED);
					finish();
				}
				break;
		}
	}

	
	//压缩相机拍到的图片并保存
	private void dealPhoto(Intent data,String name,ImageView mImageView){
				// Reads the file clickPhoto wrote, then clears the field so a later call cannot
				// pick up the same capture.
				Uri mImageCaptureUri = Uri.fromFile(file);
				file=null;
				Log.i("isme", mImageCaptureUri.toString());
				if (mImageCaptureUri != null) {
					Bitmap bitmap = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),mImageCaptureUri);
						if(bitmap!=null){
							/**
							 * 压缩图片
							 */
							Bitmap compressedBitmap=compressBitmap(bitmap, mImageView);
							// compressBitmap has already recycled the decoded original, so only
							// the compressed copy is shown and saved.
							mImageView.setImageBitmap(compressedBitmap);
							saveBitmap(compressedBitmap, name);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
			
		}
	
/**
 * 保存到本地目录
 */
	@SuppressLint("NewApi")
	private void saveBitmap(Bitmap bitmap,String name){
		Log.i("isme", "width_original"+bitmap.getWidth());
		Log.i("isme", "height_original"+bitmap.getHeight());
		FileOutputStream fos;
		try {
		File path=new File(PHOTO_PATH);
		// Writes to PHOTO_PATH/name. If the directory is missing, the FileNotFoundException is
		// caught and nothing is saved.
		File file=new File(path,name);
		fos = new FileOutputStream(file);
		int compressionRatio=90;
		int count;
		// The byte count comes from getByteCount on API 12 and above, and from rowBytes times
		// height below that.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			count = bitmap.getByteCount();
		}else{
			count=bitmap.getRowBytes()*bitmap.getHeight();
		}
		// Counts above 1,638,400 and below 3,200,000 get quality 90; any other count below
		// 163,840,000 gets 85; larger counts get 163,840,000/count by integer division. Example: a
		// 4000x3000 ARGB_8888 bitmap is 48,000,000 bytes and gets 85.
		if(count>1024 * 1600 && count<3200000){
			compressionRatio=90;
		}else if (count < 1024*1000*160) {
			compressionRatio=85;
		}else {
			compressionRatio=1024*1000*160/count;
		}
		Log.i("isme", "bitmap count"+count+"-"+compressionRatio);
		bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRatio, fos);
		fos.flush();
		fos.close();
		Log.i("isme", "图片保存成功");
		Log.i("isme", "width_after"+bitmap.getWidth());
		Log.i("isme", "height_after"+bitmap.getHeight());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 图片压缩
	 * @param bitmap
	 * @param imageView
	 * @return
	 */
	private Bitmap compressBitmap(Bitmap bitmap,ImageView imageView){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);//80为压缩品质，范围0~100
		byte[] data=baos.toByteArray();
		// The source bitmap is recycled here, so callers must not use it after this call.
		bitmap.recycle();  //清理bitmap所占内存
		Log.i("isme","bitmap-size"+data.length);
		BitmapFactory.Options options=new BitmapFactory.Options();
		// This decode runs with inJustDecodeBounds still false, so it decodes fully. Its bitmap is
		// dropped, and only the outWidth and outHeight it sets in options are used.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds=true;
		// The target is the ImageView's current size, so the view must already be laid out for the
		// ratio to mean anything.
		options.inSampleSize=AddorEditCarActivity.calculateInSampleSize(options, imageView.getWidth(), imageView.getHeight());
		Log.i("value",String.valueOf(options.inSampleSize));
		Log.i("isme","宽："+imageView.getWidth()+"  高："+imageView.getHeight());
		options.inJustDecodeBounds=false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	/**
	 * 动态计算图片压缩比
	 * @param options
	 * @param reqWidth  图片显示宽度
	 * @param reqHeight  高度
	 * @return 压缩比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
		        int reqWidth, int reqHeight) {	
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		Log.i("isme", "sample-options"+""+height+"--"+width);
		// The sample size stays 1 unless a side exceeds its target; otherwise the smaller of the
		// two rounded ratios is used. Example: 1000 wide and 600 high against 300x300 gives
		// round(3.33)=3 and round(2.0)=2, so 2.
		int inSampleSize = 1;
		// 计算出实际宽高和目标宽高的比率
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	/**
	 * 提交车辆信息
	 */
	private void httpRequest(){
		// Shown on the UI thread before the worker starts.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient=new DefaultHttpClient();
					// Only the connection timeout is set, at 5000 ms.
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					// The endpoint is BASE_URL plus "car_add" and a sign computed by
					// KakaMobileInfoUtil for that action name.
					String url=KakaUrl.BASE_URL + "car_add&sign="+new KakaMobileInfoUtil(AddorEditCarActivity.this).getSign("car_add");
					HttpPost httpPost=new HttpPost(url);
					List<NameValuePair> parameters=new ArrayList<NameValuePair>();
					parameters=initParams(parameters);
					// The parameters are sent form-encoded as UTF-8.
					HttpEntity requestEntity=new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					HttpResponse httpResponse=httpClient.execute(httpPost);
					Log.i("isme", "code="+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode()==200){
						progressDialog.dismiss();
						final String str=EntityUtils.toString(httpResponse.getEntity());
						Log.i("isme", str);
						// status, msg and carid are all read with getString, so a reply missing
						// any of them throws JSONException and ends in the network-failure toast
						// below.
						JSONObject obj=new JSONObject(str);
						String status=obj.getString("status");
						final String msg=obj.getString("msg");
						final String id=obj.getString("carid");
						//反馈状态正常
						if("1".equals(status)){
							// UI work is posted to the main looper because this code runs on the
							// worker thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									//提示窗口功能函数
									dialogshow(id);
								}
							});
						}
						//请求参数不正确
						else{
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(AddorEditCarActivity.this, msg, Toast.LENGTH_LONG).show();
								}
							});
							
						}
					}else{
						Log.i("isme", "request error");
						progressDialog.dismiss();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AddorEditCarActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
							}
						});
					}	
				}catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddorEditCarActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
						}
					});
				}
				
			}
		}).start();
		
	}
	private List<NameValuePair> initParams(List<NameValuePair> parameters) {
		//token
		NameValuePair param=new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token"));
		parameters.add(param);
		//车牌地区
		NameValuePair param1=new BasicNameValuePair("CarNumberArea",plateArea);
		parameters.add(param1);
		//车牌类型
		NameValuePair param2=new BasicNameValuePair("CarNumberType", String.valueOf(plate.charAt(0)));
		parameters.add(param2);
		//车牌号
		NameValuePair param3=new BasicNameValuePair("CarNumber", plate.substring(1, plate.length()));
		parameters.add(param3);
		//车型
		NameValuePair param4=new BasicNameValuePair("CarType", carTypeVal);
		parameters.add(param4);
		//车长
		NameValuePair param5=new BasicNameValuePair("CarLength", lengthF);
		parameters.add(param5);
		//载重
		NameValuePair param6=new BasicNameValuePair("CarWeight", carWeight);
		parameters.add(param6);
		//司机姓名
		NameValuePair param7=new BasicNameValuePair("DriverName",et_car_user.getText().toString().trim());
		parameters.add(param7);
		//司机手机号码
		NameValuePair param8=new BasicNameValuePair("DriverMobile",et_car_phone.getText().toString().trim());
		parameters.add(param8);
		String province="";
		String city="";
		String district="";
		// carArea is split on '-'. Three parts fill province, city and district; two parts leave
		// district empty; one part leaves city and district empty; any other count sends all three
		// empty. Example: "P-C-D" gives P, C and D.
		if(carArea.split("-").length==3){
			city=carArea.split("-")[1];
			district=carArea.split("-")[2];
			province=carArea.split("-")[0];
		}else if(carArea.split("-").length==2){
			province=carArea.split("-")[0];
			city=carArea.split("-")[1];
		}else if(carArea.split("-").length==1){
			province=carArea.split("-")[0];
		}
		//所属省市
		NameValuePair param9=new BasicNameValuePair("Province",province);
		parameters.add(param9);
		//所属城市
		NameValuePair param10=new BasicNameValuePair("City",city);
		parameters.add(param10);
		//所属区县
		NameValuePair param11=new BasicNameValuePair("District",district);
		parameters.add(param11);
		//司机行驶证
		NameValuePair param12=new BasicNameValuePair("DriverCard",DriverCard);
		parameters.add(param12);
		//图片src
		NameValuePair param13=new BasicNameValuePair("ImageSrc",imgUrl[0]+"|"+imgUrl[1]+"|"+imgUrl[2]);
		parameters.add(param13);
		
		//日志中不输出token
		Log.i("isme", "params-"+parameters.subList(1, parameters.size()).toString());
		return parameters;
	}



	private void upload(Intent data,String name,ImageView v,int type) {
			// The photo path comes from mCurrentPhotoFile, not from the camera's data Intent.
			String picture_Path1 = mCurrentPhotoFile.toString();
			Bitmap bmpBitmap = getSmallBitmap(picture_Path1);
				System.out.println("picture_Path-->"+picture_Path1);
			
				// If the file does not decode, nothing is shown or uploaded.
				if (bmpBitmap != null) {
					try {
						v.setImageBitmap(bmpBitmap);
						/**
						 * 上传照片
						 */
						potoUpload(picture_Path1,type);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		
	}
	/**
	 * 压缩图片
	 * @param picture_Path1
	 * @return
	 */
	public Bitmap getImage(String picture_Path1) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  

        BitmapFactory.decodeFile(picture_Path1, options);  

        int width = options.outWidth;  

        // Integer division: a 4000-wide image on a 1080-wide display gives 3. A narrower image
        // gives 0, which the decoder treats as 1.
        options.inSampleSize = width/getWindowManager().getDefaultDisplay().getWidth();  
        options.inJustDecodeBounds = false;  

        Bitmap newBitmap = null;  
        try {  
            Bitmap bitmap = BitmapFactory.decodeFile(picture_Path1, options);  
            int scaltype = 5;  
            // The decoded bitmap is then shrunk to one fifth per side; any failure returns null.
            newBitmap = ImageTools.zoomBitmap(bitmap,  
                    bitmap.getWidth() / scaltype, bitmap.getHeight() / scaltype);  
            bitmap.recycle();
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return newBitmap;  
	}
	public Bitmap getSmallBitmap(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		// A bounds-only pass first, then the sample size is chosen to fit about 240x320 through
		// calculateInSampleSizeLiu.
		BitmapFactory.decodeFile(filePath, options);

		// 计算压缩比例

		options.inSampleSize = AddorEditCarActivity.calculateInSampleSizeLiu(options, 240, 320);

		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);

	}
	/**
	 * 动态计算图片压缩比
	 * @param options
	 * @param reqWidth    图片显示宽度
	 * @param reqHeight  图片显示高度
	 * @return
	 */
	public static int calculateInSampleSizeLiu(BitmapFactory.Options options,
	        int reqWidth, int reqHeight) {

	        // 源图片的高度和宽度

	        final int height = options.outHeight;

	        final int width = options.outWidth;

	        // Example: 2000 wide and 1500 high against 240x320 gives round(8.33)=8 and
	        // round(4.69)=5, so 5.
	        int inSampleSize = 1;

	        // 计算出实际宽高和目标宽高的比率

	        if (height > reqHeight || width > reqWidth) {

	                final int heightRatio = Math.round((float) height/ (float) reqHeight);

	                final int widthRatio = Math.round((float) width / (float) reqWidth);
	                // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
	                // 一定都会大于等于目标的宽和高。

	                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

	        }

	        return inSampleSize;

	}
	/**
	 * 上传到服务器
	 * @param photo
	 * @throws IOException
	 */
	private void potoUpload(String photo,int type) throws IOException {
		@SuppressWarnings("unused")
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", "");
		param.put("filename", System.currentTimeMillis() + ".png");
		
		// The upload file is the captured photo itself, so compressBmpToFile replaces the original
		// capture with the downscaled, recompressed JPEG.
		uploadFile = new File(photo);
		if (!uploadFile.getParentFile().exists()) {
			uploadFile.getParentFile().mkdirs();
			
		}
		if (!uploadFile.isFile()) {
			
			uploadFile.createNewFile();
		}
		// The photo is decoded again through getSmallBitmap before it is compressed.
		uploadFile = compressBmpToFile(getSmallBitmap(photo), uploadFile);
		
		new Thread(new LoadRunnableLiu(uploadFile,type)).start();
	}
	/**
	 * Posts one photo as multipart: token, isWater "0", IsThumbnail "0" and the file as ImageSrc.
	 * On status "1" the returned path goes into the field for its slot type. Those fields are
	 * written from this thread and read later by initParams on the commit thread.
	 */
	class LoadRunnableLiu implements Runnable {
		private File file;
		int type;
		public LoadRunnableLiu(File file,int type) {
			this.file = file;
			this.type=type;
			Log.i("isme", "photo name"+file);
		}

		@Override
		public void run() {
			
					try {
						HttpClient httpClient=new DefaultHttpClient();
						HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
						String url=KakaUrl.URL_FILE_UPLOAD;
						HttpPost httpPost=new HttpPost(url);
						MultipartEntity mpEntity = new MultipartEntity(); // httpclient 4.0上传

						/// 文件传参
						StringBody param2 = new StringBody(KaKaApplication.getInstance().getPerferceMap().get("token"));
						mpEntity.addPart("token", param2);
						StringBody param3=new StringBody("0");
						mpEntity.addPart("isWater", param3);
						StringBody param4=new StringBody("0");
						mpEntity.addPart("IsThumbnail", param4);
						FileBody f = new FileBody(file);
						mpEntity.addPart("ImageSrc", f);
						
						
						httpPost.setEntity(mpEntity);
						HttpResponse httpResponse=httpClient.execute(httpPost);
						
						// A non-200 reply ends quietly, with no toast, and the slot path is left
						// unchanged.
						if(httpResponse.getStatusLine().getStatusCode()==200){
							String str=EntityUtils.toString(httpResponse.getEntity());
							Log.i("isme", str);
							JSONObject obj=new JSONObject(str);
							String status=obj.getString("status");
								if("1".equals(status)){
									String path=obj.getString("path");
									switch (type) {
									case 1:
										DriverCard=path;
										isLoadImage[0]=true;
										break;
									case 2:
										imgUrl[0]=path;
										isLoadImage[1]=true;
										break;
									case 3:
										imgUrl[1]=path;
										isLoadImage[2]=true;
										break;
									case 4:
										imgUrl[2]=path;
										isLoadImage[3]=true;
										break;

									default:
										break;
									}
								}else{
									// For any status other than "1", the server's msg is logged
									// and the generic failure toast is raised through handler.
									String msg=obj.getString("msg");
									Log.i("isme", msg);
									handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
								}
								
							
						}
					
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
					}
			
		}
	}

	public File compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality starts at 10 and drops by 10 while the output is over 100 by integer KB count,
		// so results up to 103,423 bytes are accepted. The second pass uses quality 0.
		int options = 10;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里10表示10%，把压缩后的数据存放到baos中
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		try {
			// A write failure is only logged; the same File is returned either way.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * 提示窗口功能函数
	 */
	private void dialogshow(final String id){
		View view=LayoutInflater.from(AddorEditCarActivity.this).inflate(R.layout.dialog_message_send,null);
		final Dialog dialog=new Dialog(AddorEditCarActivity.this,R.style.loading_dialog);
		// The dialog cannot be cancelled, so the user has to pick one of its two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				DialogUtil.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();	
		((TextView)(view.findViewById(R.id.title))).setText("您已成功添加车辆信息");
		Button qunfaduanxin=(Button)view.findViewById(R.id.qunfaduanxin);
		qunfaduanxin.setText("添加常跑路线");
		qunfaduanxin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the route list with the new car id under request code 101, which
				// onActivityResult handles.
				AddorEditCarActivity.this.startActivityForResult(new Intent(AddorEditCarActivity.this,xianlulist.class).putExtra("id", id),101);
				
			}
		});
		Button fanhui=(Button)view.findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Returns CAR_ADDED to the caller without adding a route.
				setResult(CAR_ADDED);
				finish();
				
			}
		});
	}
	
	
}
