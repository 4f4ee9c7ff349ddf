/*
 * Edits an existing car record received as the CarManageItem extra "data", and can also delete it.
 * initView fills the form from that record. Taps open SelectActivity pickers, a camera-or-gallery
 * dialog for each photo slot, or the route list, and onActivityResult routes each answer by its
 * request code. Chosen photos are downscaled, recompressed into a file and sent by a
 * LoadRunnableLiu thread, which writes the returned server path into DriverCard or imgUrl. Commit
 * runs checkValues and then httpRequest, which posts the form initParams builds from those shared
 * fields, so a new photo counts only if its upload has already finished.
 */
package com.garrato.logistics.ui.home.mine.cardetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.garrato.logistics.model.CarManageItem;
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
 * 类描述：编辑车辆信息
 */
public class editcar extends Activity implements OnClickListener {

    /**
     * Choices for the plate-area spinner. initView selects the entry equal to the car's
     * CarNumberArea and leaves the spinner at index 0 when none matches. checkValues reads the
     * selected entry back into plateArea.
     */
    private String[] plateCode = {"湘", "沪", "冀", "豫", "云", "辽", "黑", "京", "皖",
            "鲁", "渝", "新", "苏", "浙", "赣", "津", "桂", "甘", "晋", "蒙", "陕", "吉",
            "闽", "贵", "粤", "青", "藏", "鄂", "川", "宁", "琼"};
    private TextView tvCarLength, tvCarType, tvCity, cplx;
    private Button btnCommit, btn_dell_car;
    private ImageView ivCarHead, ivCarBody, ivCarEnd, ivDriverLicense;
    private EditText etCarPlate, etCarWeight, et_car_phone, et_car_user;
    private RelativeLayout rlCarLength, rlCarType, rlCity;
    /**
     * The car being edited, read from the Intent extra "data" in onCreate. When it is missing, the
     * activity finishes before initView runs, so every later use can rely on it being set.
     */
    private CarManageItem data;
    private Spinner spPlatecode;
    private CommonTitleBar titleBar;
    /**
     * Folder under the external storage root that clickPhoto uses for camera output and saveBitmap
     * uses for saved copies.
     */
    private static final String PHOTO_PATH = Environment
            .getExternalStorageDirectory() + "//kaka//photo//";
    /**
     * Camera output target that clickPhoto creates and dealPhoto consumes. dealPhoto sets it back
     * to null right after turning it into a Uri.
     */
    private File file;
    /**
     * Request codes for startActivityForResult. Each camera code (21 to 24) and each gallery code
     * (88, 89, 90, 100) belongs to one photo slot, and onActivityResult maps them back to slots 1
     * to 4. The route list uses the literal 101, which differs from every value here.
     */
    private static final int EDIT_CAR_LENGTH_CODE = 18, EDIT_CAR_TYPE_CODE = 19,
            EDIT_CITY_CODE = 20, CAMERA_DRIVER_LICENSE_CODE = 21,
            CAMERA_CAR_HEAD_CODE = 22, CAMERA_CAR_BODY_CODE = 23,
            CAMERA_CAR_END_CODE = 24, PHOTO_PICKED_WITH_XINGSHI = 88,
            PHOTO_PICKED_WITH_CHETOU = 89, PHOTO_PICKED_WITH_CHESHEN = 90,
            PHOTO_PICKED_WITH_CHEWEI = 100;
    /**
     * Message code that LoadRunnableLiu sends to handler when an upload throws or the server
     * rejects it.
     */
    private static final int LOAD_PHOTO_ERROR = 291;
    private Dialog progressDialog;
    /**
     * Form values sent by initParams. plate, plateArea and carWeight are filled only by
     * checkValues. carTypeStr, carLength and carArea start from the car and change when a picker
     * returns. carTypeVal is the type code that is sent, while carTypeStr is only the label that
     * is shown.
     */
    private String plateArea, plate, carWeight, carTypeStr, carLength, carArea,
            carTypeVal;
    /**
     * Car length as sent in CarLength: the car's own value at first, then derived from the picker
     * text in onActivityResult.
     */
    private String lengthF;
    /**
     * Result code returned to the caller after a successful edit, after a successful delete, or
     * after an OK return from the route list.
     */
    public static final int CAR_ADDED = 25;
    private Takepic takephoto;
    /**
     * File the camera was asked to write to for the capture in progress. It is saved in
     * onSaveInstanceState and restored in onCreate because the activity can be recreated while the
     * camera app is open. upload reads the image from this file, not from the returned Intent.
     */
    private File mCurrentPhotoFile;
    /**
     * Filesystem path of the last gallery pick, as resolved by getRealPathFromURI.
     */
    private String path;
    protected ImageLoader mImageLoader = new ImageLoader(this);
    /**
     * Server path of the driver license image, sent as DriverCard. It starts as the car's own
     * value and is replaced by a successful type 1 upload.
     */
    private String DriverCard;
    /**
     * One flag per slot, indexed by type minus one (0 license, 1 head, 2 body, 3 tail).
     * LoadRunnableLiu sets a slot's flag after that slot's upload succeeds.
     */
    private boolean[] isLoadImage = new boolean[4];
    /**
     * Slots 0 to 2 hold the head, body and tail photo paths, first from the car, then from
     * LoadRunnableLiu, and are joined with "|" into ImageSrc.
     */
    private String[] imgUrl = {"", "", ""};
    /**
     * Most recent file handed to an upload thread. Each potoUpload call reassigns it, while each
     * thread keeps its own reference through LoadRunnableLiu.
     */
    private File uploadFile;
    /**
     * First character of the plate text, examined by the plate TextWatcher.
     */
    private char first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editcar_layout);
        // Restored here because, after recreation, onActivityResult is delivered only after
        // onCreate, and upload needs this file to find the captured image.
        if (savedInstanceState != null)
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        data = (CarManageItem) getIntent().getSerializableExtra("data");
        if (data == null) {
            finish();
        } else {
            // One loading dialog is shared by dellcar and httpRequest. It is shown before each
            // request thread starts and dismissed when the request ends.
            progressDialog = new DialogUtil(this).createLoadingDialog("");
            takephoto = new Takepic();
            initView();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    private void initView() {

        titleBar = (CommonTitleBar) findViewById(R.id.title_add_car);
        // The back icon closes the screen without sending anything, so edits that were not
        // committed are dropped.
        titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("isme", spPlatecode.getSelectedItem().toString());
                finish();
            }
        });

        spPlatecode = (Spinner) findViewById(R.id.sp_select_platecode);
        ArrayAdapter<String> platCodeAdapter = new ArrayAdapter<String>(this,
                R.layout.item_text_view_sp, plateCode);
        spPlatecode.setAdapter(platCodeAdapter);
        // Linear search for the car's plate area; the break keeps the first match.
        for (int i = 0; i < plateCode.length; i++) {
            if (plateCode[i].equals(data.getCarNumberArea())) {
                spPlatecode.setSelection(i);
                break;
            }
        }

        // 车辆长度
        rlCarLength = (RelativeLayout) findViewById(R.id.rl_select_car_length);
        tvCarLength = (TextView) findViewById(R.id.tv_car_length_show);
        // Display texts default to "" when the car lacks them, so checkValues treats them as
        // missing until a picker fills them.
        carLength = TextUtils.isEmpty(data.getCarLengthDes()) ? "" : data
                .getCarLengthDes();
        tvCarLength.setText(carLength);
        lengthF = data.getCarLength();
        rlCarLength.setOnClickListener(this);

        // 车辆类型
        rlCarType = (RelativeLayout) findViewById(R.id.rl_select_car_type);
        tvCarType = (TextView) findViewById(R.id.tv_car_type_show);
        carTypeStr = TextUtils.isEmpty(data.getCarTypeDes()) ? "" : data
                .getCarTypeDes();
        tvCarType.setText(carTypeStr);
        carTypeVal = data.getCarType();
        rlCarType.setOnClickListener(this);

        // 所属城市
        rlCity = (RelativeLayout) findViewById(R.id.rl_select_city);
        // Stored as "province-city-district". initParams splits this string on "-" to recover the
        // three parts, and the city picker replaces it with its own text.
        carArea = data.getProvince() + "-" + data.getCity() + "-"
                + data.getDistrict();
        tvCity = (TextView) findViewById(R.id.tv_show_city);
        tvCity.setText(carArea);
        rlCity.setOnClickListener(this);

        // 照片初始化
        ivDriverLicense = (ImageView) findViewById(R.id.iv_driver_license);
        DriverCard = data.getDriverCard();
        // Stored image paths are prefixed with KakaUrl.WEB_SITE only for display; DriverCard keeps
        // the unprefixed value for sending.
        KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE + data.getDriverCard(), ivDriverLicense,
                KaKaApplication.options, null);
        ivDriverLicense.setOnClickListener(this);

        ivCarHead = (ImageView) findViewById(R.id.iv_car_head);
        // split takes a regex, so the bar is escaped. String.split drops trailing empty strings:
        // "a|b|c" gives three parts, "a|b|" gives two, and "" gives one empty part.
        String[] src = data.getImageSrc().split("\\|");
        // At most three parts are copied, so a longer value cannot overflow imgUrl; slots without
        // a part keep "".
        System.arraycopy(src, 0, imgUrl, 0, Math.min(src.length, 3));

        ivCarHead.setOnClickListener(this);
        ivCarBody = (ImageView) findViewById(R.id.iv_car_body);
        ivCarBody.setOnClickListener(this);
        ivCarEnd = (ImageView) findViewById(R.id.iv_car_end);
        ivCarEnd.setOnClickListener(this);
        // Existing photos are shown only when the stored value had exactly three parts. With fewer
        // parts the views stay empty, but the known paths are still kept in imgUrl and sent again
        // on commit.
        if (src.length == 3) {
            KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE + src[0], ivCarHead,
                    KaKaApplication.options, null);
            KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE + src[1], ivCarBody,
                    KaKaApplication.options, null);
            KaKaApplication.imageloader.displayImage(KakaUrl.WEB_SITE + src[2], ivCarEnd,
                    KaKaApplication.options, null);
        }

        // 电话
        et_car_phone = (EditText) findViewById(R.id.et_car_phone);
        et_car_phone
                .setText(TextUtils.isEmpty(data.getMobile()) ? "" : data
                        .getMobile());

        // 车主
        et_car_user = (EditText) findViewById(R.id.et_car_user);
        et_car_user.setText(TextUtils.isEmpty(data.getDriverName()) ? "" : data
                .getDriverName());
        // 车牌信息
        etCarPlate = (EditText) findViewById(R.id.et_car_plate);
        // Shown as the type letter followed by the number; initParams later splits the text back
        // at its first character.
        etCarPlate.setText(data.getCarNumberType() + data.getCarNumber());
        // Keeps the plate text upper-case. The listener detaches itself before calling setText,
        // which would otherwise fire this same callback again and recurse, and reattaches at the
        // end.
        etCarPlate.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
                etCarPlate.removeTextChangedListener(this);

                // For a one-character change, the first character of the whole text is checked: a
                // non-letter clears the field, and a lower-case letter is replaced by its
                // upper-case form.
                if (count == 1) {
                    first = s.charAt(0);
                    if (Character.isLetter(first)) {
                        if (Character.isLowerCase(first)) {
                            first = Character.toUpperCase(first);
                            etCarPlate.setText(new char[]{first}, 0, 1);
                            etCarPlate.setSelection(1);
                        }
                    } else {
                        etCarPlate.setText("");
                    }

                }
                // Every change then rewrites the field as the upper-case form of s and moves the
                // cursor to its end.
                etCarPlate.setText(s.toString().toUpperCase());
                etCarPlate.setSelection(s.toString().length());
                etCarPlate.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns past seven characters; the length limit is enforced by checkValues at
                // commit.
                if (temp.length() > 7) {
                    Toast.makeText(editcar.this, "超出字符范围", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // 提交数据的按钮
        btnCommit = (Button) findViewById(R.id.btn_new_car_commit);
        btnCommit.setOnClickListener(this);
        // 删除车辆的按钮
        btn_dell_car = (Button) findViewById(R.id.btn_dell_car);
        btn_dell_car.setOnClickListener(this);

        // 载重
        etCarWeight = (EditText) findViewById(R.id.et_car_weight);
        etCarWeight.setText(TextUtils.isEmpty(data.getCarWeight()) ? "" : data
                .getCarWeight());
        // Opens the route list for this car.
        cplx = (TextView) findViewById(R.id.cplx);
        cplx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker row opens SelectActivity with its own flag (5 for type, 4 for length, 1 for
        // city). The answer comes back in onActivityResult under the matching request code.
        switch (v.getId()) {
            case R.id.rl_select_car_type:
                Intent carType = new Intent(this, SelectActivity.class);
                carType.putExtra("flag", 5);
                startActivityForResult(carType, EDIT_CAR_TYPE_CODE);
                break;
            case R.id.rl_select_car_length:
                Intent carLintent = new Intent(this, SelectActivity.class);
                carLintent.putExtra("flag", 4);
                startActivityForResult(carLintent, EDIT_CAR_LENGTH_CODE);
                break;
            case R.id.rl_select_city:
                Intent city = new Intent(this, SelectActivity.class);
                city.putExtra("flag", 1);
                startActivityForResult(city, EDIT_CITY_CODE);
                break;
            case R.id.iv_driver_license:
                // The slot numbers 1 to 4 passed here are the same type values used by upload,
                // dodata and LoadRunnableLiu.
                dialogshow(1);
                break;
            case R.id.iv_car_head:
                dialogshow(2);

                break;
            case R.id.iv_car_body:
                dialogshow(3);
                break;
            case R.id.iv_car_end:
                dialogshow(4);
                break;
            case R.id.btn_new_car_commit:
                // checkValues must run first. Besides validating, it fills plate, plateArea and
                // carWeight, which initParams reads on the request thread.
                if (checkValues()) {
                    httpRequest();
                }
                break;
            case R.id.cplx:
                // Uses request code 101; an OK result from the route list also closes this screen
                // with CAR_ADDED.
                startActivityForResult(new Intent(this, xianlulist.class).putExtra(
                        "id", data.getCarID()), 101);
                break;
            case R.id.btn_dell_car:
                // Delete runs only after the user confirms in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("确定删除该条信息吗？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dellcar();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 类型判断
     *
     * @param type 1为上传行驶证，2为上传车头，3为上传车身，4为上传车尾
     */
    private void dialogshow(final int type) {
        // Reuses the dialog_fix_dele layout and relabels its buttons: delete becomes camera, fix
        // becomes gallery and select becomes cancel. The dialog is as wide as the screen and can
        // be dismissed with back or with a touch outside it.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_fix_dele, null);
        final Dialog dialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
        dialog.setCancelable(true); // 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                DialogUtil.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        Button delete = (Button) view.findViewById(R.id.delete);
        delete.setText("拍照");

        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        dialog.dismiss();
                        // A fresh file from Takepic is stored in mCurrentPhotoFile before the
                        // camera is launched, because the result handler finds the image through
                        // that field. The four cases differ only in request code.
                        mCurrentPhotoFile = takephoto.getPhotoFile();
                        Intent intent = takephoto.getPicFromCapture(editcar.this,
                                mCurrentPhotoFile);
                        startActivityForResult(intent,
                                CAMERA_DRIVER_LICENSE_CODE);
                        break;
                    case 2:
                        dialog.dismiss();
                        mCurrentPhotoFile = takephoto.getPhotoFile();
                        Intent intenthead = takephoto.getPicFromCapture(editcar.this,
                                mCurrentPhotoFile);
                        startActivityForResult(intenthead, CAMERA_CAR_HEAD_CODE);
                        break;
                    case 3:
                        dialog.dismiss();
                        mCurrentPhotoFile = takephoto.getPhotoFile();
                        Intent intentbody = takephoto.getPicFromCapture(editcar.this,
                                mCurrentPhotoFile);
                        startActivityForResult(intentbody, CAMERA_CAR_BODY_CODE);
                        break;
                    case 4:
                        dialog.dismiss();
                        mCurrentPhotoFile = takephoto.getPhotoFile();
                        Intent intentend = takephoto.getPicFromCapture(editcar.this,
                                mCurrentPhotoFile);
                        startActivityForResult(intentend, CAMERA_CAR_END_CODE);
                        break;
                    default:
                        break;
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
                // Picks the gallery request code for the slot; the dialog closes whatever the
                // type.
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

    /**
     * 删除车辆
     */
    private void dellcar() {
        // Posts the token and car ID as a UTF-8 form to the car_del action on a background thread,
        // signed by KakaMobileInfoUtil. Every outcome posts back to the main looper, which
        // dismisses the loading dialog and shows a toast. Only status "1" also returns CAR_ADDED
        // and closes the screen.
        String id = data.getCarID();
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Limits only connection setup to 5000 ms; the socket timeout is left at the
                    // client default.
                    HttpConnectionParams.setConnectionTimeout(
                            httpClient.getParams(), 5000);
                    String url = KakaUrl.BASE_URL + "car_del&type=-1&page_index=-1&page_size=-1&sign="
                            + new KakaMobileInfoUtil(editcar.this).getSign("car_del");
                    final HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    NameValuePair param = new BasicNameValuePair("token",
                            KaKaApplication.getInstance()
                                    .getPerferceMap().get("token"));
                    parameters.add(param);
                    NameValuePair param1 = new BasicNameValuePair("ID", id);
                    parameters.add(param1);

                    HttpEntity requestEntity = new UrlEncodedFormEntity(
                            parameters, "utf-8");
                    httpPost.setEntity(requestEntity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // A non-200 status gets the same generic network-failure toast as an
                    // exception.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String str = EntityUtils.toString(httpResponse
                                .getEntity());
                        Log.i("isme", str);
                        JSONObject obj = new JSONObject(str);
                        String status = obj.getString("status");
                        final String msg = obj.getString("msg");
                        // The server reports success as status "1"; its msg is shown in both
                        // branches.
                        if ("1".equals(status)) {
                            Log.i("isme", "car deleted");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(editcar.this, "" + msg, Toast.LENGTH_LONG)
                                            .show();
                                    setResult(CAR_ADDED);
                                    finish();
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(editcar.this, "" + msg, Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(editcar.this, "网络连接失败，请重试",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(editcar.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Any failure to start the picker, for instance when no app handles the request, is caught and
     * shown as a toast.
     */
    private void getPicFromContent(int type) {
        try {
            /** 打开文件选择器 **/
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, type);
        } catch (Exception e) {
            Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * 打开系统图片选择界面
     *
     * @return 选择图片的Intent
     */
    private static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Looks up the MediaStore DATA column for the Uri through the activity's managedQuery.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        // Returns "" when the query gives no cursor, no row or no file path.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.getString(column_index) != null)
                res = cursor.getString(column_index);
            try {
                // Closes the cursor itself only below API level 14; on later levels the managed
                // cursor is left to the activity. Build.VERSION.SDK is a string, which is why it
                // is parsed inside a try.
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
     * Handles a gallery result. A cancelled pick (null Intent) or a result without a Uri does
     * nothing.
     */
    private void dodata(Intent data, ImageView ivIdentity, final int type) {
        if (data != null) {

            Uri uri = data.getData();

            if (uri != null) {

                path = getRealPathFromURI(uri);
                // The extension test is a case-sensitive suffix check on the resolved path:
                // "a.jpg" passes, while "a.JPG" and an unresolved "" path are rejected with a
                // toast.
                if (path.endsWith("jpg") || path.endsWith("png")
                        || path.endsWith("bmp")) {
                    // The preview bitmap is also the one that gets uploaded, so the upload
                    // resolution follows getBitmap's sampling.
                    Bitmap smallBitmap = getBitmap(path);
                    ivIdentity.setImageBitmap(smallBitmap);
                    try {
                        potoUpload(smallBitmap, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "所选并非图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The picked image is re-encoded into a new file in the camera cache directory, one per pick,
     * so a later pick does not overwrite a file whose upload is still running.
     */
    private void potoUpload(Bitmap photo, int type) throws IOException {
        // 压缩后上传
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Named after the current time in milliseconds, so each pick writes a new file.
        uploadFile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO,
                System.currentTimeMillis() + "_upload.jpg");
        if (!uploadFile.getParentFile().exists()) {
            uploadFile.getParentFile().mkdirs();
        }
        if (!uploadFile.isFile())
            uploadFile.createNewFile();
        // compressBmpToFile writes the JPEG, under about 100 KB, into the file. The thread then
        // uploads it and, on success, stores the server path for the slot given by type.
        uploadFile = compressBmpToFile(photo, uploadFile);
        new Thread(new LoadRunnableLiu(uploadFile, type)).start();
    }

    /**
     * Decodes in two passes: the first reads only the size, and the second decodes at a sample
     * size fitted to a square of 40% of the screen width, taking the ceiling of the larger of the
     * two ratios. Example: on a 1080-pixel-wide screen the square is 432; a 4000 by 3000 image has
     * ratios of 9.26 wide and 6.94 high, so inSampleSize is 10.
     */
    private Bitmap getBitmap(String path) {

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = 1;// 初始化倍数

        int oHeight = ops.outHeight;
        int oWidth = ops.outWidth;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int headMineWidth = ((int) (metrics.widthPixels * 0.4));

        int contentHeight = headMineWidth;
        int contentWidth = headMineWidth;

        // The side with the larger ratio decides the factor.
        if (((float) oHeight / (float) contentHeight) < ((float) oWidth / (float) contentWidth)) {
            ops.inSampleSize = (int) Math.ceil((float) oWidth / contentWidth);
        } else {
            // 高的倍数不小于宽的倍数时，按照高来缩放
            ops.inSampleSize = (int) Math.ceil((float) oHeight / contentHeight);
        }
        ops.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, ops);
    }

    /**
     * Validates the form in order: plate format through InputCheckUtil, then presence of every
     * required value, then a plate length of at most 7. Only the first failing rule shows a toast.
     * It also stores the trimmed plate, the weight and the selected plate area into fields for
     * initParams, even when it returns false.
     */
    private boolean checkValues() {
        boolean flag = false;
        plate = etCarPlate.getText().toString().trim();
        carWeight = etCarWeight.getText().toString().trim();
        plateArea = spPlatecode.getSelectedItem().toString();

        if (!InputCheckUtil.isCarNumValid(plate)) {
            Toast.makeText(editcar.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(plate) || TextUtils.isEmpty(carTypeStr)
                || TextUtils.isEmpty(carLength) || TextUtils.isEmpty(carArea)
                || TextUtils.isEmpty(et_car_user.getText())
                || TextUtils.isEmpty(et_car_phone.getText())
                || TextUtils.isEmpty(carWeight)) {
            Toast.makeText(editcar.this, "数据不完整，提交无效", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (plate.length() > 7) {
                Toast.makeText(editcar.this, "车牌格式不正确", Toast.LENGTH_SHORT)
                        .show();
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Starts the camera with output to PHOTO_PATH/intent.jpg, so each capture replaces the
     * previous file, and keeps that file in the field file for dealPhoto. Without external storage
     * only a toast is shown.
     */
    private void clickPhoto(int requestCode) {
        if (!SDcardUtil.existSDCard()) {
            Toast.makeText(getApplicationContext(), "没有sd卡不能拍照",
                    Toast.LENGTH_LONG).show();
        } else {
            File path = new File(PHOTO_PATH);

            // mkdir creates only one level, so the parent is made before the photo folder itself.
            if (!path.getParentFile().exists()) {
                path.getParentFile().mkdir();
                path.mkdir();
            } else if (!path.exists()) {
                path.mkdir();
            }

            file = new File(path, "intent.jpg");
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results count only with result code 1 and carry their text in the "content"
        // extra. Camera results need RESULT_OK. Gallery results go to dodata whatever the code,
        // and dodata ignores a null Intent.
        switch (requestCode) {
            case EDIT_CAR_LENGTH_CODE:
                if (1 == resultCode) {
                    carLength = data.getStringExtra("content");
                    if ("不限".equals(carLength)) {
                        lengthF = "-1";
                    } else {
                        // The unit character is dropped: "9.6米" gives "9.6". "不限" maps to "-1".
                        lengthF = carLength.substring(0,
                                carLength.length() - 1);
                    }
                    Log.i("isme", lengthF);
                    tvCarLength.setText(carLength);
                }
                break;
            case EDIT_CAR_TYPE_CODE:
                if (1 == resultCode) {
                    String carType = data.getStringExtra("content");
                    Log.i("isme----", carType);
                    // The content has the form "label#value". The label is shown and carTypeVal is
                    // what is sent.
                    carTypeStr = carType.split("#")[0];
                    carTypeVal = carType.split("#")[1];
                    tvCarType.setText(carTypeStr);
                }
                break;
            case EDIT_CITY_CODE:
                if (1 == resultCode) {
                    carArea = data.getStringExtra("content");
                    Log.i("isme", carArea);
                    tvCity.setText(carArea);
                }
                break;
            case CAMERA_DRIVER_LICENSE_CODE:// 行驶证
                if (resultCode == RESULT_OK) {
                    // upload takes the captured image from mCurrentPhotoFile; the last argument
                    // selects the slot.
                    upload(data, "1.jpg", ivDriverLicense, 1);
                }
                break;
            case CAMERA_CAR_HEAD_CODE:
                if (resultCode == RESULT_OK) {
                    upload(data, "2.jpg", ivCarHead, 2);
                }
                break;
            case CAMERA_CAR_BODY_CODE:
                if (resultCode == RESULT_OK) {
                    upload(data, "3.jpg", ivCarBody, 3);
                }
                break;
            case CAMERA_CAR_END_CODE:
                if (resultCode == RESULT_OK) {
                    upload(data, "4.jpg", ivCarEnd, 4);
                }
                break;
            case PHOTO_PICKED_WITH_XINGSHI:
                dodata(data, ivDriverLicense, 1);
                break;
            case PHOTO_PICKED_WITH_CHETOU:
                dodata(data, ivCarHead, 2);
                break;
            case PHOTO_PICKED_WITH_CHESHEN:
                dodata(data, ivCarBody, 3);
                break;
            case PHOTO_PICKED_WITH_CHEWEI:
                dodata(data, ivCarEnd, 4);
                break;
            case 101:// 从线路页返回，结束当前页面
                if (resultCode == RESULT_OK) {
                    setResult(CAR_ADDED);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the capture named by file through the content resolver, scales it to the view with
     * compressBitmap, shows it, and saves a copy under PHOTO_PATH with the given name. file is
     * cleared first so the same capture is not handled twice. Any load error is printed and the
     * view is left unchanged.
     */
    private void dealPhoto(Intent data, String name, ImageView view) {
        Uri mImageCaptureUri = Uri.fromFile(file);
        file = null;
        Log.i("isme", mImageCaptureUri.toString());
        Bitmap bitmap = null;
        if (mImageCaptureUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(), mImageCaptureUri);
                if (bitmap != null) {
                    // compressBitmap recycles the bitmap it receives, so only its return value may
                    // be used afterwards.
                    bitmap = compressBitmap(bitmap, view);
                    view.setImageBitmap(bitmap);
                    saveBitmap(bitmap, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes the bitmap as JPEG to PHOTO_PATH/name, choosing the quality from its in-memory size.
     * That size is getByteCount from API 12, and bytes per row times height before that.
     */
    @SuppressLint("NewApi")
    private void saveBitmap(Bitmap bitmap, String name) {
        Log.i("isme", "width_original" + bitmap.getWidth());
        Log.i("isme", "height_original" + bitmap.getHeight());
        try {
            File path = new File(PHOTO_PATH);

            File file = new File(path, name);
            FileOutputStream fos = new FileOutputStream(file);

            int count = 0;
            if (Build.VERSION.SDK_INT >= 12) {
                count = bitmap.getByteCount();
            } else {
                count = bitmap.getRowBytes() * bitmap.getHeight();
            }
            int quality = 100;
            // Sizes above 1,638,400 and below 3,200,000 bytes get quality 90, and any other size
            // below 163,840,000 gets 85. Larger sizes get 163,840,000 divided by the size, using
            // integer division. Example: a 1000 by 1000 ARGB_8888 bitmap is 4,000,000 bytes and
            // gets 85.
            if (count > 1600 * 1024 && count < 3200000) {
                quality = 90;
            } else if (count < 160 * 1024 * 1000) {
                quality = 85;
            } else {
                quality = (int) ((160 * 1024 * 1000) / count);
            }
            Log.i("isme", "bitmap count" + count + "-" + quality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            Log.i("isme", "图片保存成功");
            Log.i("isme", "width_after" + bitmap.getWidth());
            Log.i("isme", "height_after" + bitmap.getHeight());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80 in memory, then decodes those bytes again with a
     * sample size chosen from the view's current width and height. The input bitmap is recycled
     * here, so callers must switch to the returned one.
     */
    private Bitmap compressBitmap(Bitmap bitmap, ImageView view) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] data = baos.toByteArray();
        bitmap.recycle();

        Log.i("isme", "bitmap-size" + data.length);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode fills outWidth and outHeight, which calculateInSampleSize reads.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = true;
        options.inSampleSize = calculateInSampleSize(options, view.getWidth(),
                view.getHeight());
        Log.i("value", String.valueOf(options.inSampleSize));
        Log.i("isme", "宽：" + view.getWidth() + "  " + "高：" + view.getHeight());
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Takes the rounded height and width ratios and uses the smaller one, so the image is reduced
     * only until one side reaches about the requested size; an image already within both limits
     * keeps 1. Example: 3000 wide and 1000 high into 300 by 300 gives ratios of 10 and 3, so the
     * result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // image size
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        Log.i("isme", "sample-options" + height + "--" + width);
        if (height > reqHeight || width > reqWidth) {
            // use the smaller ratio
            int heightRatio = 1;
            int widthRatio = 1;
            heightRatio = Math.round((float) height / (float) reqHeight);
            widthRatio = Math.round((float) width / (float) reqWidth);
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }

        }
        return inSampleSize;
    }

    /**
     * Sends the edited car to the car_edit action on a background thread. initParams reads the
     * form fields and the uploaded image paths at that moment, so an upload still running is not
     * included. Status "1" returns CAR_ADDED, shows msg and closes the screen; otherwise msg or a
     * network-failure toast is shown.
     */
    private void httpRequest() {
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(
                            httpClient.getParams(), 5000);
                    String url = KakaUrl.BASE_URL + "car_edit"
                            + "&sign="
                            + new KakaMobileInfoUtil(editcar.this).getSign("car_edit");
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    // initParams appends to the given list and returns that same list.
                    parameters = initParams(parameters);
                    HttpEntity requestEntity = new UrlEncodedFormEntity(
                            parameters, "utf-8");
                    httpPost.setEntity(requestEntity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    Log.i("isme",
                            "code="
                                    + httpResponse.getStatusLine()
                                    .getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        progressDialog.dismiss();
                        String str = EntityUtils.toString(httpResponse
                                .getEntity());
                        Log.i("isme", str);
                        JSONObject obj = new JSONObject(str);
                        String status = obj.getString("status");
                        final String msg = obj.getString("msg");
                        if ("1".equals(status)) {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {

                                        @Override
                                        public void run() {
                                            setResult(CAR_ADDED);
                                            Toast.makeText(editcar.this, msg, Toast.LENGTH_SHORT)
                                                    .show();
                                            finish();
                                        }
                                    });
                        } else {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(editcar.this, msg,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    } else {
                        Log.i("isme", "request error");
                        progressDialog.dismiss();
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(editcar.this, "网络连接失败",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(editcar.this, "网络连接失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the car_edit form. The plate is split at its first character: "A12345" sends
     * CarNumberType "A" and CarNumber "12345", and checkValues guarantees the plate is not empty.
     * The token is added first, which the log at the end relies on.
     */
    private List<NameValuePair> initParams(List<NameValuePair> parameters) {
        NameValuePair param = new BasicNameValuePair("token",
                KaKaApplication.getInstance().getPerferceMap()
                        .get("token"));
        parameters.add(param);

        NameValuePair param1 = new BasicNameValuePair("CarNumberArea",
                plateArea);
        parameters.add(param1);

        NameValuePair param2 = new BasicNameValuePair("CarNumberType",
                String.valueOf(plate.charAt(0)));
        parameters.add(param2);

        NameValuePair param3 = new BasicNameValuePair("CarNumber", (plate)
                .substring(1, plate.length()));
        parameters.add(param3);

        NameValuePair param4 = new BasicNameValuePair("CarType", carTypeVal);
        parameters.add(param4);

        NameValuePair param5 = new BasicNameValuePair("CarLength", lengthF);
        parameters.add(param5);

        NameValuePair param6 = new BasicNameValuePair("CarWeight", carWeight);
        parameters.add(param6);

        NameValuePair param7 = new BasicNameValuePair("DriverName", et_car_user
                .getText().toString().trim());
        parameters.add(param7);

        NameValuePair param8 = new BasicNameValuePair("DriverMobile",
                et_car_phone.getText().toString().trim());
        parameters.add(param8);

        String province = "";
        String city = "";
        String district = "";
        // carArea is split on "-": three parts give province, city and district, two give province
        // and city, and one gives the province only. Any other count, such as "a-b-c-d", sends all
        // three as "".
        if (carArea.split("-").length == 3) {
            city = carArea.split("-")[1];
            district = carArea.split("-")[2];
            province = carArea.split("-")[0];
        } else if (carArea.split("-").length == 2) {
            province = carArea.split("-")[0];
            city = carArea.split("-")[1];
        } else if (carArea.split("-").length == 1) {
            province = carArea.split("-")[0];
        }

        NameValuePair param9 = new BasicNameValuePair("Province", province);
        parameters.add(param9);

        NameValuePair param10 = new BasicNameValuePair("City", city);
        parameters.add(param10);

        NameValuePair param11 = new BasicNameValuePair("District", district);
        parameters.add(param11);

        // DriverCard is the car's own until a license upload in this session replaces it.
        NameValuePair param12 = new BasicNameValuePair("DriverCard", DriverCard);
        parameters.add(param12);

        NameValuePair param13 = new BasicNameValuePair("ID", data.getCarID() + "");
        parameters.add(param13);

        // Each empty slot still keeps its separator.
        NameValuePair param14 = new BasicNameValuePair("ImageSrc", imgUrl[0]
                + "|" + imgUrl[1] + "|" + imgUrl[2]);
        parameters.add(param14);
        // token (first entry) is left out of the log
        Log.i("isme", "params-" + parameters.subList(1, parameters.size()).toString());
        return parameters;
    }

    /**
     * Handles a camera result for slot type: it decodes mCurrentPhotoFile at preview size, shows
     * it, then recompresses and uploads that file. If decoding yields null, for example when the
     * camera wrote nothing, neither the preview nor the upload happens.
     */
    private void upload(Intent data, String name, ImageView view, int type) {
        String picture_Path1 = mCurrentPhotoFile.toString();
        Bitmap bmpBitmap = getSmallBitmap(picture_Path1);

        System.out.println("picture_Path-->" + picture_Path1);
        if (bmpBitmap != null) {
            try {
                view.setImageBitmap(bmpBitmap);
                potoUpload(picture_Path1, type);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Decodes a file at a sample size of its width divided by the display width in integer
     * division (3000 over 1080 gives 2). It then passes one fifth of the decoded width and height
     * to ImageTools.zoomBitmap and recycles the intermediate bitmap. Any exception is printed and
     * null is returned.
     */
    public Bitmap getImage(String picture_Path1) {

        Bitmap newBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(picture_Path1, options);
        int width = options.outWidth;
        options.inSampleSize = width
                / getWindowManager().getDefaultDisplay().getWidth();
        options.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(picture_Path1, options);

            int scaltype = 5;
            newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / scaltype,
                    bitmap.getHeight() / scaltype);

            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * 根据路径获得图片并压缩返回bitmap用于显示
     *
     * @param filePath
     * @return
     */
    public Bitmap getSmallBitmap(String filePath) {
        // Two-pass decode used for preview and upload: bounds first, then a sample size fitted to
        // 240 by 320. Example: a photo 3264 wide and 2448 high gives ratios of 13.6 and 7.65,
        // rounded to 14 and 8, so the result is 8.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSizeLiu(options, 240, 320);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Same rule as calculateInSampleSize without the logging: the smaller rounded ratio, or 1 when
     * the image already fits.
     */
    public static int calculateInSampleSizeLiu(BitmapFactory.Options options,
                                               int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Camera-path variant: overwrites the captured file in place with its preview-size JPEG, under
     * about 100 KB, then starts the upload thread for the slot.
     */
    private void potoUpload(String photo, int type) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", "");
        param.put("filename", System.currentTimeMillis() + ".png");
        uploadFile = new File(photo);

        if (!uploadFile.getParentFile().exists()) {
            uploadFile.getParentFile().mkdirs();
        }
        if (!uploadFile.isFile())
            uploadFile.createNewFile();
        uploadFile = compressBmpToFile(getSmallBitmap(photo), uploadFile);
        new Thread(new LoadRunnableLiu(uploadFile, type)).start();
    }

    /**
     * Uploads one file on its own thread as multipart form data: token, isWater "0", IsThumbnail
     * "0" and the file under ImageSrc. On status "1" the returned path is stored for the slot (1
     * in DriverCard, 2 to 4 in imgUrl[type - 2]) and the slot's isLoadImage flag is set. A
     * rejection or an exception sends LOAD_PHOTO_ERROR to handler, while a non-200 response ends
     * the run without any message.
     */
    class LoadRunnableLiu implements Runnable {

        /**
         * file is held per instance, so concurrent uploads each send their own file even though
         * the outer uploadFile keeps changing.
         */
        private File file;
        int type;

        public LoadRunnableLiu(File name, int type) {
            this.file = name;
            this.type = type;
            Log.i("isme", "photo name" + name);

        }

        @Override
        public void run() {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(
                        httpClient.getParams(), 5000);
                HttpPost httpPost = new HttpPost(KakaUrl.URL_FILE_UPLOAD);

                MultipartEntity mpEntity = new MultipartEntity();
                StringBody param = new StringBody(KaKaApplication.getInstance()
                        .getPerferceMap().get("token"));
                mpEntity.addPart("token", param);
                StringBody param1 = new StringBody("0");
                mpEntity.addPart("isWater", param1);
                StringBody param2 = new StringBody("0");
                mpEntity.addPart("IsThumbnail", param2);
                FileBody f = new FileBody(file);
                mpEntity.addPart("ImageSrc", f);
                httpPost.setEntity(mpEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String str = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("isme", str);
                    JSONObject obj = new JSONObject(str);
                    final String status = obj.getString("status");
                    final String msg;
                    if ("1".equals(status)) {
                        final String path = obj.getString("path");
                        switch (type) {
                            case 1:
                                DriverCard = path;
                                isLoadImage[0] = true;
                                break;
                            case 2:
                                imgUrl[0] = path;
                                isLoadImage[1] = true;
                                break;
                            case 3:
                                imgUrl[1] = path;
                                isLoadImage[2] = true;
                                break;
                            case 4:
                                imgUrl[2] = path;
                                isLoadImage[3] = true;
                                break;
                            default:
                                break;
                        }
                    } else {
                        msg = obj.getString("msg");
                        Log.i("isme", msg);
                        // handler was created on the main thread, so the toast is shown there.
                        handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(LOAD_PHOTO_ERROR);
            }
        }
    }

    /**
     * 压缩图片并写入文件
     *
     * @param bmp
     * @param file
     * @return 写入后的文件
     */
    public File compressBmpToFile(Bitmap bmp, File file) {
        // Encodes bmp as JPEG starting at quality 10 and lowers the quality by 10 while the result
        // exceeds 100 KB by integer division: 102,400 bytes gives 100 and stops, and 103,424 gives
        // 101 and is recompressed. The bytes are then written over file. Write errors are printed,
        // and the same File is returned either way.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 10;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,
            baos.reset(); // 重置baos即清空baos
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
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
     * Created during construction, so it is bound to the main thread's looper. dispatchMessage is
     * overridden to handle each message directly; only LOAD_PHOTO_ERROR shows a toast, and other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case LOAD_PHOTO_ERROR:
                    Toast.makeText(editcar.this, "照片上传失败:" + msg, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };
}
