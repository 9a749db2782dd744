// Stand-in for the maker's net library: one kind of request, run on an AHRequestQueue worker (GET, or POST after
// setMethod(1)); the returncode is checked, the result parsed, cached and handed to the listener on the main thread.
package com.calbedor.net.core;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AHBaseServant<T> {
    public enum ReadCachePolicy { ReadNetOnly, ReadCacheAndNet }

    /** What a parse gives: the data, and whether the body is to be stored under getCacheKey(). */
    public static class ParseResult {
        final Object data;
        final boolean makeCache;

        public ParseResult(AHBaseServant<?> servant, Object data, boolean makeCache) {
            this.data = data;
            this.makeCache = makeCache;
        }
    }

    private static class Call {
        final ResponseListener<?> listener;
        volatile boolean cancelled;
        volatile HttpURLConnection conn;

        Call(ResponseListener<?> listener) {
            this.listener = listener;
        }
    }

    private final List<Call> mCalls = new ArrayList<>();
    private int mMethod;
    private boolean mRetry = true;
    private boolean mAntiHijack = true;
    private String mUrl;
    protected Object mTag;

    public T parseData(String data) throws Exception {
        return null;
    }

    public ParseResult parseDataMakeCache(String data) throws Exception {
        return new ParseResult(this, parseData(data), false);
    }

    public ReadCachePolicy getReadPolicy() {
        return ReadCachePolicy.ReadNetOnly;
    }

    public String getCacheKey() {
        return mUrl;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    /** 0 = GET, 1 = POST. */
    public void setMethod(int method) {
        mMethod = method;
    }

    /** Retry once a GET that got no answer. */
    public void setRetryPolicyEnable(boolean enable) {
        mRetry = enable;
    }

    /** While on, redirects are not followed (a redirect ends in an HTTP error). */
    public void setAntiHijackEnable(boolean enable) {
        mAntiHijack = enable;
    }

    public void getData(String url, ResponseListener<T> listener) {
        getData(url, listener, null);
    }

    public void getData(final String url, ResponseListener<T> listener, AHRequestQueue queue) {
        mUrl = url;
        final Call call = new Call(listener);
        final String key = getCacheKey();
        final ReadCachePolicy policy = getReadPolicy();
        synchronized (mCalls) {
            mCalls.add(call);
        }
        AHRequestQueue.changePending(1);
        (queue == null ? AHRequestQueue.getDefault() : queue).add(new Runnable() {
            @Override
            public void run() {
                execute(url, key, policy, call);
            }
        });
    }

    /** Pending callbacks of this servant's requests are dropped and their connections closed. */
    public void cancel() {
        synchronized (mCalls) {
            for (Call call : mCalls) {
                call.cancelled = true;
                HttpURLConnection conn = call.conn;
                if (conn != null) {
                    conn.disconnect();
                }
            }
            mCalls.clear();
        }
    }

    private void execute(String url, String key, ReadCachePolicy policy, Call call) {
        AHNetConfigs netConfigs = AHNetConfigs.getInstance();
        if (policy == ReadCachePolicy.ReadCacheAndNet && key != null) {
            String cached = AHCache.readCache(key);
            if (cached != null) {
                try {
                    post(call, parseDataMakeCache(cached).data, null, false);
                } catch (Exception e) {
                    netConfigs.log(false, "cache of " + key + " unreadable: " + e);
                }
            }
        }
        String body = null;
        AHError error = null;
        for (int tries = mRetry && mMethod == 0 ? 2 : 1; tries > 0 && !call.cancelled; tries--) {
            try {
                body = request(url, call);
                error = null;
                break;
            } catch (IOException e) {
                error = new AHError(AHError.ErrorType.NETWORK, AHError.NETWORK_ERROR, e.toString());
            } catch (HttpStatus e) {
                error = new AHError(AHError.ErrorType.HTTP, e.code, e.getMessage());
                break;
            }
        }
        Object data = null;
        if (error == null && body != null) {
            netConfigs.log(true, url + " <- " + body);
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("returncode") && json.optInt("returncode", -1) != 0) {
                    error = new AHError(AHError.ErrorType.SERVER, json.optInt("returncode", -1), json.optString("message"));
                }
            } catch (Exception notAnObject) {
                // not a JSON object: left to the parser
            }
            if (error == null) {
                try {
                    ParseResult result = parseDataMakeCache(body);
                    data = result.data;
                    if (result.makeCache && key != null) {
                        AHCache.writeCache(key, body, 0);
                    }
                } catch (Exception e) {
                    error = new AHError(AHError.ErrorType.PARSE, AHError.PARSE_ERROR, e.toString());
                }
            }
        }
        if (error != null) {
            netConfigs.log(false, url + " failed: " + error);
        }
        post(call, data, error, true);
    }

    private String request(String url, Call call) throws IOException, HttpStatus {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(AHNetConfigs.mapUrl(url)).openConnection();
        call.conn = conn;
        try {
            if (call.cancelled) {
                throw new IOException("cancelled");
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(!mAntiHijack);
            writeHeaders(conn);
            if (mMethod == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                writeBody(conn);
            }
            int code = conn.getResponseCode();
            AHNetConfigs.getInstance().log(false, (mMethod == 1 ? "POST " : "GET ") + url + " -> " + code
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            if (code / 100 != 2) {
                throw new HttpStatus(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    protected void writeHeaders(HttpURLConnection conn) {
    }

    /** Default POST body: getPostParams() form-encoded. */
    protected void writeBody(HttpURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = getPostParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void post(final Call call, final Object data, final AHError error, final boolean last) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (last) {
                    AHRequestQueue.changePending(-1);
                    synchronized (mCalls) {
                        mCalls.remove(call);
                    }
                }
                if (call.cancelled) {
                    return;
                }
                ResponseListener<T> listener = (ResponseListener<T>) call.listener;
                if (error != null) {
                    listener.onFailure(error, mTag);
                } else {
                    listener.onReceiveData((T) data, last ? EDataFrom.FromNet : EDataFrom.FromCache, mTag);
                }
            }
        });
    }

    private static class HttpStatus extends Exception {
        final int code;

        HttpStatus(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
