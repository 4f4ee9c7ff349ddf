/*
 * Static helpers: converting between dp and px, building a list-selection dialog, checking whether
 * a service is running, starting the location service together with a repeating 30-second
 * broadcast alarm, and reading an admin flag from the shared preferences.
 */
package com.garrato.logistics.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.keep_lbs.keep_listen;
import com.garrato.logistics.my_services.loc_Service;
import com.garrato.logistics.myadapter.select_dialog_adapter;

import java.util.ArrayList;
import java.util.List;

public class my_util {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, for example 11 dp at density 1.5 gives 16.5 +
		// 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, for example 25 px at density 1.5 gives 16.67 + 0.5, which
		// truncates to 17.
		return (int) (pxValue / scale + 0.5f);
	}
	//生成普遍的dialog
	public static AlertDialog getdialog(
			int wd,int hi,AlertDialog updlg,Context con,
			String top_name, ArrayList<? extends Object> stringList,
			AdapterView.OnItemClickListener listview_itemclick,
			DialogInterface.OnDismissListener dismisslistener) {
		

		// 关闭已显示的弹框
		if (updlg != null && updlg.isShowing()) {
			// A previously shown dialog is dismissed first, so callers can pass back the dialog
			// this method returned last time.
			updlg.dismiss();
			updlg.cancel();
		}
		AlertDialog dlg = new AlertDialog.Builder(con).create();
		Window window = dlg.getWindow();
		// An AlertDialog builds its own content on show(), so setLayout and setContentView must
		// follow it. The size is 70% of wd by 50% of hi, for example 1080×1920 gives 756×960.
		dlg.show();
		 window.setLayout((int)(wd*0.7), (int)(hi*0.5));
		window.setContentView(R.layout.select_dialog);
		 RelativeLayout re=(RelativeLayout) window.findViewById(R.id.di_top);
		// The header row is hidden when the title is null or empty.
		if (top_name==null||top_name.length()==0)re.setVisibility(View.GONE);
		else {
			re.setVisibility(View.VISIBLE);
		TextView te = (TextView) window.findViewById(R.id.di_top_name);
		te.setText(top_name);
		}
		ListView listv = (ListView) window.findViewById(R.id.di_listv);
		select_dialog_adapter adapter = new select_dialog_adapter(con,
				stringList);

		listv.setAdapter(adapter);
		//监听部分
		if (listview_itemclick!=null)
		listv.setOnItemClickListener(listview_itemclick);
		// Both listeners are optional. The returned dialog is already showing.
		if (dismisslistener!=null)dlg
				.setOnDismissListener(dismisslistener);
		return dlg;
	}

	/**
	 * 判断service是否运行
	 * 
	 * @param serviceClassName
	 * @return
	 */
	public static boolean isServiceRunning(Context con, String serviceClassName) {
		boolean isRunning = false;
		try {
			final ActivityManager activityManager = (ActivityManager) con
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			// Any exception leaves the result false.
			final List<ActivityManager.RunningServiceInfo> services = activityManager
					.getRunningServices(Integer.MAX_VALUE);

			for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

				if (runningServiceInfo.service.getClassName().equals(
						serviceClassName)) {
					isRunning = true;
					break;
				}
			}
		} catch (SecurityException e) {
		} catch (Exception e) {
		}
		return isRunning;
	}

	/**
	 * 开启保活service
	 */
	public static void startkeep_black(Context con){
		
		// A running location service is stopped first, so this call always restarts it.
		if (my_util.isServiceRunning(con,loc_Service.class.getName()))
			con.stopService(new Intent(con,
					loc_Service.class));
		con.startService(new Intent(con,
				loc_Service.class));
		// AlarmManager绑定BroadcastReceiver
		AlarmManager alm = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		// Request code 99 with flag 0 reuses a matching PendingIntent. Calling this again replaces
		// the same alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(con.getApplicationContext(), 99,
				new Intent(con.getApplicationContext(), keep_listen.class), 0);

		// The alarm wakes the device and fires keep_listen immediately, then every 30000 ms.
		alm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000, pi);
	
	}
	
	/**
	 * 判断登陆者是否具有超管权限
	 */
	public static boolean isSuper(Context con){
		boolean supadm=false;
		try {
			// Missing preferences or any exception yield false.
			supadm=con.getSharedPreferences("kaka_sharedprefference", Context.MODE_PRIVATE).getBoolean("iscusadmin", false);
		} catch (Exception e) {
		}
		return supadm;
	
	}
	

}
