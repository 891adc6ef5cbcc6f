/*
 * Downloads the update package each time the service is started, writes the bytes to a file in the
 * download directory and stops itself after either outcome.
 */
package com.ralvodor.youfenqi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.http.HttpAssist;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载新版本：把 OtherConstant.updateUrl 下载到 OtherConstant.downloadDir/<app_name>.apk
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start sends a new request; START_NOT_STICKY means the system does not recreate the
		// service after killing it.
		HttpAssist.get(OtherConstant.updateUrl, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				File dir = new File(OtherConstant.downloadDir);
				// If the directory cannot be made, opening the file throws and the IOException
				// handler below logs it.
				dir.mkdirs();
				File apk = new File(dir, getResources().getString(R.string.app_name) + ".apk");
				try {
					// An existing file is overwritten; a null body leaves an empty file.
					FileOutputStream out = new FileOutputStream(apk);
					if (responseBody != null) {
						out.write(responseBody);
					}
					out.close();
				} catch (IOException e) {
					Log.i("UpdateService", "保存安装包失败", e);
				}
				stopSelf();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("UpdateService", "下载失败", error);
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}
}
