/*
 * Collects two photos (an identity card and a second card tracked as "driver"), uploads each to a
 * file endpoint, then submits both server paths with a company name. A photo is taken by the
 * camera or picked from the gallery in onActivityResult, then downscaled, recompressed to a file
 * and posted by a LoadRunnableLiu worker thread. The worker stores the returned path in idUrl or
 * driverUrl and sets isid or isdriver. getInfo, started in onCreate, can set the same fields from
 * earlier submissions. checkValues lets httpRequest run only after both flags are true.
 */
package com.garrato.logistics.ui.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garmenia.fundation.cacheManager.Constants;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.ImageTools;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.SDcardUtil;
import com.garrato.logistics.util.Takepic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonAuthActivity extends Activity implements OnClickListener{

	private ImageView btn_left_imageview;
	private EditText gsmc;
	private ImageView ivIdentity;
	private ImageView ivDriver;
	/**
	 * Both flags become true only after a successful upload or after getInfo finds a stored image.
	 * They are written from worker threads and read on the main thread by checkValues.
	 */
	private boolean isid = false;
	private boolean isdriver = false;
	/**
	 * Camera requests use 18 and 19, and gallery picks use 88 and 89. onActivityResult routes on
	 * these codes: the first of each pair is the identity card (type 1) and the second is the
	 * driver card (type 2).
	 */
	private static final int REQUEST_IDENTITY_CODE = 18;
	private static final int REQUEST_DRIVER_CODE = 19;
	private File file;
	/**
	 * File normalises the doubled separators, so this resolves to a "photo" directory inside a
	 * "kaka" directory on external storage; clickPhoto, saveBitmap and LoadRunnable share it.
	 */
	private static final String PHOTO_PATH = Environment.getExternalStorageDirectory()+ "//kaka//photo//" ;
	
	private static final int PHOTO_PICKED_WITH_IDCARD = 88;
	private static final int PHOTO_PICKED_WITH_DIRVER= 89;
	private static final int LOAD_PHOTO_ERROR = 21;
	private Button btnCommit;
	private String path;
	private String idUrl;
	private String driverUrl;
	private Takepic takephoto;
	/**
	 * Target file for the pending camera capture. It is kept in a field, and in the saved state,
	 * because upload reads the photo from this path rather than from the result intent.
	 */
	private File mCurrentPhotoFile;
	private Dialog progressDialog;
	private LinearLayout clsq;
	/**
	 * Holds the file most recently handed to an upload thread; each potoUpload call replaces it.
	 */
	private File uploadFile;
	String IDCardImage;
	/**
	 * These are fields rather than locals so the main-thread runnable posted by getInfo can read
	 * the values the worker thread parsed.
	 */
	String CompanyCardImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_auth);
		// Restores the capture target if the activity was recreated while the camera app was in
		// front; otherwise upload would have no path to read.
		if(savedInstanceState!=null)
			mCurrentPhotoFile=(File)savedInstanceState.getSerializable("mCurrentPhotoFile");
		// One loading dialog is reused for every submit; httpRequest shows it and its worker
		// thread dismisses it.
		progressDialog=new DialogUtil(PersonAuthActivity.this).createLoadingDialog("");
		takephoto=new Takepic();
		initView();
		// Runs before any user action, so images submitted earlier can satisfy checkValues without
		// being uploaded again.
		getInfo();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}
	private void initView() {
		btn_left_imageview = (ImageView)findViewById(R.id.btn_left_imageview);
		btn_left_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gsmc =(EditText) findViewById(R.id.gsmc);
		clsq = (LinearLayout) findViewById(R.id.clsq);
		clsq.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btn_commit_auth);
		btnCommit.setOnClickListener(this);
		ivIdentity = (ImageView) findViewById(R.id.iv_auth_identity);
		ivIdentity.setOnClickListener(this);
		ivDriver = (ImageView) findViewById(R.id.iv_auth_driver);
		ivDriver.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.clsq:
			intent = new Intent(this, clsq_activity.class);
			startActivity(intent);
			break;
		case R.id.iv_auth_identity:
			dialogshow(1);
			break;
		case R.id.iv_auth_driver:
			dialogshow(2);
			break;
		case R.id.btn_commit_auth:
			// Submission is blocked until both photos have a server path, whether from an upload
			// or from getInfo.
			if(checkValues())
				httpRequest();
			break;
		}
	}
	/**
	 * Shows a three-button chooser whose buttons are relabelled: "delete" becomes camera, "fix"
	 * becomes album and "select" becomes cancel. A type of 1 means identity card, and any other
	 * value is treated as the driver card.
	 */
	private void dialogshow(final int type) {
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_fix_dele, null);
		final Dialog  dialog=new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view,new LinearLayout.LayoutParams(DialogUtil.getScreenWidth(this),LinearLayout.LayoutParams.MATCH_PARENT ));
		dialog.show();
		Button delete = (Button)view.findViewById(R.id.delete);
		delete.setText("拍照");
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==1){
					dialog.dismiss();
					// A fresh file is requested for each capture, and it must be stored in the
					// field before the camera starts so onActivityResult can find it.
					mCurrentPhotoFile = takephoto.getPhotoFile();
					Intent intent = takephoto.getPicFromCapture(PersonAuthActivity.this, mCurrentPhotoFile);
					startActivityForResult(intent, REQUEST_IDENTITY_CODE);
				}else{
					dialog.dismiss();
					mCurrentPhotoFile = takephoto.getPhotoFile();
					Intent intentdriver = takephoto.getPicFromCapture(PersonAuthActivity.this, mCurrentPhotoFile);
					startActivityForResult(intentdriver, REQUEST_DRIVER_CODE);
				}
			}
		});
		Button select = (Button) view.findViewById(R.id.select);
		select.setText("取消");
		select.setVisibility(View.VISIBLE);
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button fix = (Button) view.findViewById(R.id.fix);
		fix.setText("相册");
		fix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("select》》》》》》", "select");
				if(type==1)
					getPicFromContent(PHOTO_PICKED_WITH_IDCARD);
				else
					getPicFromContent(PHOTO_PICKED_WITH_DIRVER);
				dialog.dismiss();
			}
		});
	}
	/**
	 * The argument is used as the request code, so the pick result comes back as
	 * PHOTO_PICKED_WITH_IDCARD or PHOTO_PICKED_WITH_DIRVER. If starting the picker throws, the
	 * user gets an error toast instead.
	 */
	private void getPicFromContent(int type) {
		try {
			/* 选择本地图片 */
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, type);
		} catch (Exception e) {
			Toast.makeText(PersonAuthActivity.this, "错误", Toast.LENGTH_LONG).show();
		}
	}
	private static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	/**
	 * Resolves a content Uri to a file path through the media DATA column. It returns an empty
	 * string when the cursor is null or empty, the column is absent or the value is null. The
	 * caller's extension check then rejects that empty string and shows the "not a picture" toast.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.getString(column_index) != null)
				res = cursor.getString(column_index);
			try {
				// The cursor comes from managedQuery, so the activity manages it; it is closed
				// here by hand only when the parsed SDK level is below 14.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {

					cursor.close();
				}
			} catch (Exception e) {
				Log.e("PersonalDataActivity", "error:" + e);
			}
		}

		return res;
	}
	/**
	 * The driver photo is checked first, so when both are missing only the driver message is
	 * shown.
	 */
	private boolean checkValues(){
		if(!isdriver){
			Toast.makeText(this, "驾驶证照片可能没有添加或者还在上传中，请稍候", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!isid){
			Toast.makeText(this, "身份证照片可能没有添加或者还在上传中，请稍候", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * Launches the camera with a fixed output file, intent.jpg, so each capture replaces the
	 * previous one. It stores that file in the file field, where dealPhoto reads it.
	 */
	private void clickPhoto(int requestCode) {
		if (!SDcardUtil.existSDCard()) {
			Toast.makeText(getApplicationContext(), "没有sd卡不能拍照", Toast.LENGTH_LONG).show();
			return;
		}
		File path = new File(PHOTO_PATH);
		// mkdir creates one level at a time, so the parent directory is created before the photo
		// directory itself.
		if (!path.getParentFile().exists()) {
			path.getParentFile().mkdir();
			path.mkdir();
		} else if (!path.exists()) {
			path.mkdir();
		}
		file = new File(path, "intent.jpg");
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera branches do not look at resultCode; upload decodes mCurrentPhotoFile and
		// skips the preview and upload when nothing can be decoded.
		case REQUEST_IDENTITY_CODE:
			upload(data,"1.jpg",ivIdentity,1);
			break;
		case REQUEST_DRIVER_CODE:
			upload(data,"2.jpg",ivDriver,2);
			break;
		case PHOTO_PICKED_WITH_IDCARD:
			Uri uritemp= data != null ? data.getData() : null;
			if(uritemp!=null){
			path = getRealPathFromURI(uritemp);
			// The match is on a case-sensitive suffix, so "a.jpg" passes while "a.JPG" and
			// "a.jpeg" get the "not a picture" toast.
			if(path.endsWith("jpg")||path.endsWith("png")||path.endsWith("bmp")){
				final Bitmap smallBitmap = getBitmap(path);
				ivIdentity.setImageBitmap(smallBitmap);
				try {
					potoUpload(smallBitmap,1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
				Toast.makeText(this, "所选并非图片", Toast.LENGTH_SHORT).show();
		}
			break;
		case PHOTO_PICKED_WITH_DIRVER:
			uritemp= data != null ? data.getData() : null;
			if(uritemp!=null){
			path = getRealPathFromURI(uritemp);
			if(path.endsWith("jpg")||path.endsWith("png")||path.endsWith("bmp")){
				final Bitmap smallBitmap = getBitmap(path);
				ivDriver.setImageBitmap(smallBitmap);
				try {
					potoUpload(smallBitmap,2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
				Toast.makeText(this, "所选并非图片", Toast.LENGTH_SHORT).show();
		}
			break;
		}
	}
	/**
	 * Samples the image down to fit a square box whose side is 40% of the screen width, using the
	 * larger of the two ratios, rounded up. Example: screen 1080 gives a 432 box; a 4000x3000
	 * image has ratios 9.26 (width) and 6.94 (height), so inSampleSize is ceil(9.26) = 10.
	 */
	private Bitmap getBitmap(String path){
		final Options ops = new Options(); 
		ops.inJustDecodeBounds = true; 
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, which the
		// ratio below needs.
		BitmapFactory.decodeFile(path, ops);
		ops.inSampleSize = 1; 
        int oHeight = ops.outHeight; 
        int oWidth = ops.outWidth; 
        DisplayMetrics dm = getResources().getDisplayMetrics(); 
        int contentWidth= (int)(dm.widthPixels* 0.4); 
        int contentHeight = contentWidth; 
        if ((float)oHeight / contentHeight < (float)oWidth / contentWidth) 
            ops.inSampleSize = (int) Math.ceil((float)oWidth /contentWidth); 
        else 
            ops.inSampleSize = (int) Math.ceil((float)oHeight  /contentHeight); 
        ops.inJustDecodeBounds = false; 
        return BitmapFactory.decodeFile(path, ops);
	}
	/**
	 * Reads the capture written by clickPhoto and clears the file field so the same capture is not
	 * handled twice. It then shows a downscaled copy, saves it under PHOTO_PATH with the given
	 * name, and starts a LoadRunnable that uploads that same named file.
	 */
	private void dealPhoto(Intent data,String name,ImageView view) {
		Uri mImageCaptureUri = Uri.fromFile(file);
		file=null;
		Log.i("isme", mImageCaptureUri.toString());
		if (mImageCaptureUri != null) {
			try {
				Bitmap photobitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), mImageCaptureUri);
				if (photobitmap != null) {
					photobitmap=compressBitmap(photobitmap, view);
					view.setImageBitmap(photobitmap);
					saveBitmap(photobitmap,name);
					new Thread(new LoadRunnable(name)).start();// 上传图像
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Re-encodes the bitmap as JPEG at quality 80 and recycles the input, so callers must use only
	 * the returned bitmap. The first decode of the JPEG bytes fills options.outWidth and
	 * outHeight. Those sizes, together with the view's current size, set the sample factor for the
	 * second decode, whose result is returned.
	 */
	private Bitmap compressBitmap(Bitmap b,ImageView view){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(CompressFormat.JPEG, 80, baos);
		byte[] bites=baos.toByteArray();
		b.recycle();
		Log.i("isme", "bitmap-size"+bites.length);
		Options options=new Options();
		Bitmap photo = BitmapFactory.decodeByteArray(bites, 0, bites.length,
				options);
		
		options.inJustDecodeBounds = true;
		options.inSampleSize = calculateInSampleSize(options, view.getWidth(), view.getHeight());
		Log.i("value", String.valueOf(options.inSampleSize));
		Log.i("isme", "宽："+view.getWidth()+"  高："+view.getHeight());
		options.inJustDecodeBounds = false;
		photo = BitmapFactory.decodeByteArray(bites, 0, bites.length,
				options);
		return photo;
	}
	/**
	 * Returns 1 when the image already fits, otherwise the smaller of the two rounded ratios, so
	 * neither side ends up much smaller than requested. Example: 1600x1200 into 400x400 gives
	 * width ratio 4 and height ratio 3, so the result is 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 原始图片的宽高
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    Log.i("isme", "sample-options"+height+"--"+width);
	    int inSampleSize = 1;  
	    if (height > reqHeight || width > reqWidth) {  
	          
	        final int heightRatio = Math.round((float) height / (float) reqHeight);  
	        final int widthRatio = Math.round((float) width / (float) reqWidth);  
	          
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	    }
	    return inSampleSize;
	}
	/**
	 * Saves the bitmap as JPEG to PHOTO_PATH/name, with quality chosen from its in-memory byte
	 * size. Below API 12 the size is rowBytes times height. The directory is expected to exist
	 * already, as clickPhoto creates it; a FileNotFoundException is only printed.
	 */
	@SuppressLint("NewApi") 
	private void saveBitmap(Bitmap b,String name){
		Log.i("isme", "width_original"+b.getWidth());
		Log.i("isme", "height_original"+b.getHeight());
		FileOutputStream fos;
		try {
			File path= new File(PHOTO_PATH);
			File file=new File(path,name);
			fos = new FileOutputStream(file);
			int count = 0;
			if (android.os.Build.VERSION.SDK_INT >= 12) { //如果SDK版本不低于12，也就是api 3.1.
			      count = b.getByteCount();
			} else
			      count = b.getRowBytes() * b.getHeight();
			int quility=85;
			// A size strictly between 1638400 and 3200000 gives quality 90, and anything else
			// below 163840000 gives 85. At or above that limit the quality is 163840000 / count in
			// integer division: exactly 163840000 gives 1, and 327680000 gives 0.
			if (count > 1638400 && count < 3200000) {
			     quility = 90;
			} else if (count<163840000){
				 quility = 85;
			} else {
			     //设置压缩率
			     quility = 163840000 / count; 
			}
			Log.i("isme", "bitmap count"+count+"-"+quility);
		    b.compress(CompressFormat.JPEG, quility, fos); 
		    fos.flush();
		    fos.close();
		    Log.i("isme", "图片保存成功");
		    Log.i("isme", "width_after"+b.getWidth());
		    Log.i("isme", "height_after"+b.getHeight());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires a company name, then posts the token, both uploaded paths and the trimmed company
	 * name as a UTF-8 form. The action and its signature are carried in the URL query. On HTTP 200
	 * the JSON "msg" is toasted; status "1" also closes the activity. A non-200 reply or an
	 * exception only dismisses the dialog.
	 */
	private void httpRequest(){
		if(TextUtils.isEmpty(gsmc.getText())){
			Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					HttpClient httpClient=new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "user_card&sign="+new KakaMobileInfoUtil(PersonAuthActivity.this).getSign("user_card"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					// The session token comes from the application's preference map; the upload
					// and getInfo requests send the same token.
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					parameters.add(new BasicNameValuePair("IDCard", idUrl));
					parameters.add(new BasicNameValuePair("CompanyCard", driverUrl));
					parameters.add(new BasicNameValuePair("CompanyName", gsmc.getText().toString().trim()));
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i("isme", "code=" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// The dialog is dismissed before parsing; if parsing then throws, the
						// catch block dismisses it again.
						progressDialog.dismiss();
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("isme", str);
						final JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						if("1".equals(status)){
							Log.i("isme", "commit success");
							// Toasts and finish() must run on the main thread, so they are posted
							// through a main-looper Handler; obj is final so the runnable can
							// capture it.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									try {
										
										Toast.makeText(PersonAuthActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							
							});
							
						}
						else{
							String msg = obj.getString("msg");
							Log.i("isme", "commit fail"+msg);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								try {
									
									Toast.makeText(PersonAuthActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						}
					}else{
						// A non-200 status gives the user no message, only the dismissed dialog.
						progressDialog.dismiss();
						Log.i("isme", "request error");
					}
				}catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		}).start();
	}
	
	/**
	 * Reads the photo from mCurrentPhotoFile rather than from the intent. A 240x320-sampled copy
	 * becomes the preview, and the upload starts only when that copy could be decoded.
	 */
	private void upload(Intent data,String image_name,ImageView picture,int type){
		
		String picture_Path1 =mCurrentPhotoFile.toString();
		Bitmap bmpBitmap=getSmallBitmap(picture_Path1);
		System.out.println("picture_Path-->"+picture_Path1);
		if (bmpBitmap != null) {
			try {
				picture.setImageBitmap(bmpBitmap);
				potoUpload(picture_Path1, type);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Chooses the sample factor as image width divided by display width in integer division, so
	 * 4000 over 1080 gives 3. The decoded bitmap is then passed to ImageTools.zoomBitmap at a
	 * fifth of each side, and the source is recycled. It returns null if any step throws.
	 */
	public Bitmap getImage(String picture_Path1) {
		Bitmap newBitmap=null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture_Path1, options);
		int width = options.outWidth;
		options.inSampleSize = width / getWindowManager().getDefaultDisplay().getWidth();
		options.inJustDecodeBounds = false;
		try {
			 Bitmap bitmap = BitmapFactory.decodeFile(picture_Path1, options);
			 int scaltype = 5;
			 newBitmap = ImageTools.zoomBitmap(bitmap,bitmap.getWidth() / scaltype,bitmap.getHeight() / scaltype);
			 bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}
	/**
	 * Two-pass decode: the bounds pass gives the size, then calculateInSampleSizeLiu picks the
	 * factor for a 240x320 target.
	 */
	public  Bitmap getSmallBitmap(String filePath) {  
	        final BitmapFactory.Options options = new BitmapFactory.Options();  
	        options.inJustDecodeBounds = true;  
	        BitmapFactory.decodeFile(filePath, options);  
	          
	        options.inSampleSize = calculateInSampleSizeLiu(options, 240, 320);  
	          
	        options.inJustDecodeBounds = false;  
	        return BitmapFactory.decodeFile(filePath, options);  
	 }  
	/**
	 * Uses the same rule as calculateInSampleSize. Example: 3000x4000 against 240x320 gives 12.5
	 * for both ratios, each rounded to 13, so 13; a 480x640 image gives 2.
	 */
	public static int calculateInSampleSizeLiu(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
	        // 源图片的高度和宽度  
	        final int height = options.outHeight;  
	        final int width = options.outWidth;  
	        int inSampleSize = 1;  
	  
	        if (height > reqHeight || width > reqWidth) {  
	            // 计算出实际宽高和目标宽高的比率  
	            final int heightRatio = Math.round((float) height / (float) reqHeight);  
	            final int widthRatio = Math.round((float) width / (float) reqWidth);  
	            // 选择宽和高中最小的比率作为inSampleSize的值  
	            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	        }  
	        return inSampleSize;  
	    }  
	
	/**
	 * Writes the bitmap to a new file in Constants.ENVIROMENT_DIR_SAVE_CAMERO, named by the
	 * current milliseconds plus "_upload.jpg", creating parent directories as needed.
	 * compressBmpToFile overwrites that file, and a worker thread uploads it under the given type.
	 */
	private void potoUpload(Bitmap photo,int type) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(CompressFormat.JPEG, 100, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		uploadFile=new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO,System.currentTimeMillis()+"_upload.jpg");
		if (!uploadFile.getParentFile().exists()) {
			uploadFile.getParentFile().mkdirs();
		}
		if (!uploadFile.isFile()) {
			uploadFile.createNewFile();
		}
		uploadFile=compressBmpToFile( photo, uploadFile);
		new Thread(new LoadRunnableLiu(uploadFile,type)).start();
	}
	/**
	 * Copies the stream to the file in 8192-byte chunks and closes both streams at the end.
	 */
	public void inputstreamtofile(InputStream ins,File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}
	/**
	 * Overwrites the captured photo in place with its 240x320-sampled, size-capped JPEG, then
	 * uploads that file under the given type.
	 */
	private void potoUpload(String photo,int type) throws IOException{
		Map<String, String> param = new HashMap<String, String>();
    	param.put("uid", "");
    	param.put("filename", String.valueOf(System.currentTimeMillis())+".png");
    	uploadFile =new File(photo);
        if (!uploadFile.getParentFile().exists()) {
                uploadFile.getParentFile().mkdirs();
        }
        if (!uploadFile.isFile()) {
                uploadFile.createNewFile();
        }
        uploadFile=compressBmpToFile(getSmallBitmap(photo),uploadFile);
		new Thread(new LoadRunnableLiu(uploadFile,type)).start();// 上传图像
	}
	/**
	 * Starts at JPEG quality 40 and lowers it by 10 while the output, in whole kilobytes, exceeds
	 * 100. Example: 250 KB at 40 and 140 KB at 30 lead to 90 KB at 20, which is written. Write
	 * errors are only printed, and the same File is returned either way.
	 */
	public File compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 40;
		bmp.compress(CompressFormat.JPEG, options, baos);// 首先进行一次大致的压缩

		// Integer division means the loop stops once the byte count drops below 101 * 1024 =
		// 103424.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}

		try {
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
	 * Uploads a file as multipart form data with the token, isWater "0", IsThumbnail "0" and the
	 * image in ImageSrc. With HTTP 200 and status "1", the returned path is stored for type 1
	 * (identity) or any other type (driver). Another status, or an exception, posts
	 * LOAD_PHOTO_ERROR; a non-200 reply does nothing.
	 */
	class LoadRunnableLiu implements Runnable{
		private File file;
		int type;

		public LoadRunnableLiu(File file,int type) {
			this.file = file;
			this.type = type;
			Log.i("isme", "photo name" + file);
		}

		@Override
		public void run() {
			try{
				HttpClient httpClient=new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
				HttpPost httpPost = new HttpPost(KakaUrl.URL_FILE_UPLOAD);
				MultipartEntity mpEntity = new MultipartEntity();
				StringBody param = new StringBody(KaKaApplication.getInstance().getPerferceMap().get("token"));
				mpEntity.addPart("token", param);
				StringBody param1 = new StringBody("0");
				mpEntity.addPart("isWater", param1);
				StringBody param2 = new StringBody("0");
				mpEntity.addPart("IsThumbnail", param2);
				FileBody f = new FileBody(file);
				mpEntity.addPart("ImageSrc", f);
				httpPost.setEntity(mpEntity); 
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					String str = EntityUtils.toString(httpResponse.getEntity());
					Log.i("isme", str);
					JSONObject obj = new JSONObject(str);
					String status = obj.getString("status");
					if("1".equals(status)){
						String path = obj.getString("path");
						// type is compared as text, so only 1 selects the identity fields and
						// every other value sets the driver fields.
						if("1".equals(type+"")){
							isid = true;
							idUrl = path;
						}
						else{
							isdriver = true;
							driverUrl = path;
						}
					}
					else{
						String msg = obj.getString("msg");
						Log.i("isme", msg);
						handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
			}
			
		}
		
	}
	/**
	 * Same upload as LoadRunnableLiu, but it reads PHOTO_PATH plus the given name and picks the
	 * target by name: "1.jpg" is the identity photo and any other name the driver photo. Here an
	 * exception is only printed, with no error message.
	 */
	class LoadRunnable implements Runnable{
		private String name;

		public LoadRunnable(String name) {
			this.name = name;
			Log.i("isme", "photo name" + name);
		}

		@Override
		public void run() {
			try{
				HttpClient httpClient=new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
				HttpPost httpPost = new HttpPost(KakaUrl.URL_FILE_UPLOAD);
				MultipartEntity mpEntity = new MultipartEntity();
				StringBody param = new StringBody(KaKaApplication.getInstance().getPerferceMap().get("token"));
				mpEntity.addPart("token", param);
				StringBody param1 = new StringBody("0");
				mpEntity.addPart("isWater", param1);
				StringBody param2 = new StringBody("0");
				mpEntity.addPart("IsThumbnail", param2);
				File photo =new File(PHOTO_PATH+name);
				FileBody f = new FileBody(photo);
				mpEntity.addPart("ImageSrc", f);
				httpPost.setEntity(mpEntity); 
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					String str = EntityUtils.toString(httpResponse.getEntity());
					Log.i("isme", str);
					JSONObject obj = new JSONObject(str);
					String status = obj.getString("status");
					if("1".equals(status)){
						String path = obj.getString("path");
						if("1.jpg".equals(name)){
							isid = true;
							idUrl = path;
						}
						else{
							isdriver = true;
							driverUrl = path;
						}
					}
					else{
						String msg = obj.getString("msg");
						Log.i("isme", msg);
						handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * The no-argument Handler binds to the thread that runs the field initialiser, the main
	 * thread, so worker threads can raise toasts through it. The toast text appends
	 * Message.toString(), not a server message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PHOTO_ERROR:
				Toast.makeText(PersonAuthActivity.this, "照片上传失败:"+msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	/**
	 * Loads the stored profile: the response is a JSON array whose first object supplies both
	 * image paths and the company name. A non-empty company name is put in the text field with the
	 * cursor moved to its end. Non-empty image paths set the matching flag and URL so submission
	 * can proceed without new uploads. A missing key throws inside getString and is only printed.
	 */
	private void getInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					HttpClient httpClient=new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "user_allinfo&sign="+new KakaMobileInfoUtil(PersonAuthActivity.this).getSign("user_allinfo"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme", "requestline-"+httpPost.getRequestLine().toString()+"-head-"+httpPost.getAllHeaders().toString()+"-params-"+httpPost.getParams().toString()+"-uri-"+httpPost.getURI().toString()+"-method-"+httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme", "code=" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("ismestr", str);
						JSONArray arr = new JSONArray(str);
						JSONObject obj = arr.getJSONObject(0);
						IDCardImage = obj.getString("IDCardImage");
						CompanyCardImage = obj.getString("CompanyCardImage");
						final String CompanyName = obj.getString("CompanyName");
						if(!TextUtils.isEmpty(CompanyName)){
							// 视图只能在主线程更新
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								@Override
								public void run() {
									gsmc.setText(CompanyName);
									gsmc.setSelection(gsmc.getText().length());
								}
							});
						}
						// Both stored images are shown only in this branch, so a driver image with
						// no identity image sets isdriver but gets no preview.
						if(!IDCardImage.equals("")){
							isid=true;
							idUrl=IDCardImage;
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								@Override
								public void run() {
									// Stored paths are prefixed with KakaUrl.WEB_SITE and loaded
									// through the application's shared image loader and display
									// options.
									KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE+IDCardImage, ivIdentity, KaKaApplication.options, null);
									KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE+CompanyCardImage, ivDriver, KaKaApplication.options, null);
								}
							});
						}
						if(!CompanyCardImage.equals("")){
							isdriver=true;
							driverUrl=CompanyCardImage;
						}
						Log.i("isme", "car added");
					}else{
						Log.i("isme", "request error");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
