/*
 * An IntentService that, for every intent it handles, downloads an APK from a fixed address into
 * version_1.apk under a kaka/download folder on external storage. The intent's contents are
 * ignored. The response body is streamed to the file in 1 KB chunks, and progress is logged as a
 * percentage of the reported content length. Nothing is returned or broadcast, and I/O failures
 * are only printed.
 */
package com.garrato.logistics.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@Deprecated
public class UpdateIntentService extends IntentService {
  File file;
  /**
   * File collapses the doubled slashes, giving a download folder inside a kaka folder at the
   * external storage root.
   */
  String FILE_PATH_SD=  Environment.getExternalStorageDirectory()+"//kaka//download//";

  public UpdateIntentService() {
    // The no-argument constructor lets the system create the service, and the name passed on
    // labels its worker thread.
    this("UpdateIntentService");
  }

  public UpdateIntentService(String name) {
    super(name);
  }


  /**
   * Runs on IntentService's worker thread, one intent at a time, so blocking network and file
   * calls are made here.
   */
  @Override protected void onHandleIntent( Intent intent) {
        FileOutputStream fos = null;
        InputStream is = null;
    try {
      File filePath=new File(FILE_PATH_SD);
      // Creates kaka and then download. The second check covers the case where kaka already exists
      // but download does not.
      if(!filePath.getParentFile().exists()){
        filePath.getParentFile().mkdir();
        filePath.mkdir();
      }
      if(!filePath.exists()){
        filePath.mkdir();
      }
         // Every run writes to the same file name, replacing the previous download.
         file=new File(filePath,"version_1.apk");
            HttpClient client = new DefaultHttpClient();
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
            Log.i("1111111","url");
            HttpGet httpGet = new HttpGet("https://d.wapgw.cn/down/cmcc/3.00/dzhzyb.apk");
            HttpResponse httpResponse = null;

                httpResponse = client.execute(httpGet);
            // A non-200 response or a missing entity leaves the file uncreated, because the output
            // stream is opened only below.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntiry = httpResponse.getEntity();
                if (httpEntiry != null) {
                    long total = httpEntiry.getContentLength();

                    is = httpEntiry.getContent();
                       fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int process = 0;
                        while ((ch = is.read(buf)) != -1) {

                            fos.write(buf, 0, ch);
                            fos.flush();
                            process += ch;
                            // For example, after 512 of 2048 bytes the value is 51200/2048 = 25.
                            int value=(int)(process*100/total);

                            Log.i("isme", "value:"+value);
                        }
                }
            }


    } catch (ClientProtocolException e) {

        e.printStackTrace();
    } catch (IllegalStateException e) {

        e.printStackTrace();
    } catch (IOException e) {

        e.printStackTrace();
    } finally {
        // Both streams are closed in finally so the file and connection are released on every
        // path, including after a caught exception.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

  }
}
