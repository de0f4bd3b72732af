package http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Finishes a request made only to fill the HTTP disk cache (kind 1: prewarming a common package,
 * kind 11: refreshing a cached URL). The client stores a response in its cache only once the whole
 * body has been read, so the body is read to its end, then closed.
 */
public final class PrewarmCallback implements Callback {
    private static final String TAG = "PrewarmCallback";

    public final String url;
    public final int kind;

    public PrewarmCallback(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            if (body != null) {
                body.bytes();
            }
        }
        if (!response.isSuccessful()) {
            Log.w(TAG, (kind == 1 ? "Prewarm of " : "Refresh of ") + url + " failed: " + response.code());
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w(TAG, (kind == 1 ? "Prewarm of " : "Refresh of ") + url + " failed", e);
    }
}
