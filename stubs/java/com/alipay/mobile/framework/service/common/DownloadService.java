// Stand-in for the mPaaS download service: fetches the request's url (http, https or file) into its path on
// a background thread and reports to its transport callback.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void addDownload(DownloadRequest request) {
        executor.execute(() -> {
            TransportCallback callback = request.getTransportCallback();
            if (callback != null) {
                callback.onPreExecute(request);
            }
            File target = new File(request.getPath());
            File part = new File(target.getPath() + ".part");
            try {
                URLConnection connection = new URL(request.getUrl()).openConnection();
                if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                    HttpURLConnection http = (HttpURLConnection) connection;
                    if (callback != null) {
                        callback.onFailed(request, http.getResponseCode(), http.getResponseMessage());
                    }
                    return;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + target);
                }
                if (callback != null) {
                    callback.onProgressUpdate(request, 1d);
                    callback.onPostExecute(request, new Response());
                }
            } catch (Exception e) {
                part.delete();
                if (callback != null) {
                    callback.onFailed(request, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
