/*
 * Downloads an update package in the background. onHandleIntent runs on the IntentService worker
 * thread, fetches apkUrl with a blocking OkHttp call, writes the body to a file in the cache
 * directory, and then opens the package installer through a FileProvider uri. Toasts are posted to
 * the main thread through the handler, since the worker thread has no looper.
 */
package com.valderel.asthmanageraz.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载新版本安装包到缓存目录，下载完成后打开系统安装界面
 */
public class UpdateAppService extends IntentService {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateAppService() {
        super("UpdateAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String apkUrl = intent.getStringExtra("apkUrl");
        String version = intent.getStringExtra("version");
        // Example: version "2.1" gives asthma_2.1.apk; downloading the same version again
        // overwrites that file.
        File apkFile = new File(getCacheDir(), "asthma_" + version + ".apk");
        showToast("正在下载新版本...");
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an exception so that it takes the same cleanup path
                    // as a network error.
                    throw new IOException("download failed: " + response.code());
                }
                BufferedSink sink = Okio.buffer(Okio.sink(apkFile));
                sink.writeAll(response.body().source());
                sink.close();
            } finally {
                // Closing the response in finally releases the connection even when writing the
                // file fails.
                response.close();
            }
        } catch (Exception e) {
            KLog.e("update app " + e.getMessage());
            // Removes any partial file left behind by a failed download or write.
            apkFile.delete();
            showToast("新版本下载失败");
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared for the package, otherwise
        // getUriForFile throws.
        installIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service, and the read grant lets the
        // installer open the uri.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }

    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateAppService.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
