/*
 * Stand-in for the stream extractor (at.huber.youtubeExtractor.YouTubeExtractor). YouTube's stream
 * pages can't be had here: it takes the video id from the link, asks the server at the system
 * property tubeplayer.streams for "/get_video_info?video_id=<id>" (JSON: title and streams of itag,
 * ext, height, url) off the main thread, and hands the streams keyed by itag and the VideoMeta to
 * onExtractionComplete on the main thread; both null when the server doesn't know the video.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YouTubeExtractor {
    private static final String BASE = System.getProperty("tubeplayer.streams", "https://www.youtube.com");

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        final String videoId = Uri.parse(youtubeLink).getQueryParameter("v");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SparseArray<YtFile> files = null;
            VideoMeta meta = null;
            try {
                JSONObject info = new JSONObject(get(BASE + "/get_video_info?video_id=" + Uri.encode(videoId)));
                JSONArray streams = info.getJSONArray("streams");
                SparseArray<YtFile> found = new SparseArray<>();
                for (int i = 0; i < streams.length(); i++) {
                    JSONObject s = streams.getJSONObject(i);
                    found.put(s.getInt("itag"), new YtFile(new Format(s.getString("ext"), s.getInt("height")), s.getString("url")));
                }
                meta = new VideoMeta(info.getString("title"));
                files = found;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SparseArray<YtFile> result = files;
            final VideoMeta resultMeta = meta;
            main.post(() -> onExtractionComplete(result, resultMeta));
        }).start();
    }

    private static String get(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
