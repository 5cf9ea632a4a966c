// Stand-in for UpdateApp (me.shenfan.updateapp): own code written from the app's calls, not the maker's.
package me.shenfan.updateapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the APK at the given URL into files/update.apk and hands it to the package installer. */
public class UpdateService extends Service {
    private static final String EXTRA_URL = "url";

    public static class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public void build(Context context) {
            context.startService(new Intent(context, UpdateService.class).putExtra(EXTRA_URL, url));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // No notification or progress is shown here, unlike UpdateApp, which reports the download
        // in a notification.
        final String url = intent.getStringExtra(EXTRA_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(getFilesDir(), "update.apk");
                    download(url, file);
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(UpdateService.this,
                                    getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                } catch (Exception e) {
                    Log.e("UpdateService", "update download failed: " + url, e);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            c.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
