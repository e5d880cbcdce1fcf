// Stand-in for rxdownload2 (zlc.season.rxdownload2, not served): downloads a url into the save path with
// OkHttp and keeps each url's record (in memory; a finished file found on disk counts as completed).
package zlc.season.rxdownload2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Unlike the library, getInstance builds a new object on each call instead of sharing one, so a
 * path set through defaultSavePath holds only for that object. Records live in a static in-memory
 * map for the process, not in the library's database. Each download is one plain request, with no
 * ranged, multi-threaded, resumed or retried transfer.
 */
public class RxDownload {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<String, DownloadRecord> RECORDS = new ConcurrentHashMap<>();
    private String savePath;

    private RxDownload(Context context) {
        savePath = context.getFilesDir().getPath();
    }

    public static RxDownload getInstance(Context context) {
        return new RxDownload(context.getApplicationContext());
    }

    public RxDownload defaultSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** Emits the url's record once: its flag is NORMAL when nothing was downloaded. */
    public Observable<DownloadRecord> getDownloadRecord(final String url) {
        return Observable.fromCallable(() -> {
            DownloadRecord record = RECORDS.get(url);
            if (record != null) {
                return record;
            }
            String name = saveName(url);
            boolean done = new File(savePath, name).exists();
            return new DownloadRecord(url, savePath, name, done ? DownloadFlag.COMPLETED : DownloadFlag.NORMAL);
        });
    }

    /** Downloads on subscription, emitting progress; the file appears under its save name only when complete. */
    public Observable<DownloadStatus> download(final String url) {
        final DownloadRecord record = new DownloadRecord(url, savePath, saveName(url), DownloadFlag.WAITING);
        return Observable.<DownloadStatus>create(emitter -> {
            record.setFlag(DownloadFlag.STARTED);
            File dir = new File(record.getSavePath());
            File tmp = new File(dir, record.getSaveName() + ".part");
            dir.mkdirs();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
            }
            if (!tmp.renameTo(new File(dir, record.getSaveName()))) {
                throw new IOException("cannot keep " + tmp);
            }
            record.setFlag(DownloadFlag.COMPLETED);
            emitter.onComplete();
        }).doOnSubscribe(d -> RECORDS.put(url, record))
                .doOnError(e -> record.setFlag(DownloadFlag.FAILED));
    }

    private static String saveName(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        return Integer.toHexString(url.hashCode()) + (last == null ? "" : "_" + last);
    }
}
