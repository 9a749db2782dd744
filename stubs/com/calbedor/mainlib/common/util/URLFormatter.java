// Stand-in for the maker's app library: builds a request URL: the address, then the parameters in order as
// a percent-encoded query (null value = empty); EParamInfo.PM appends pm=2 (the Android platform).
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.util.List;

public class URLFormatter {
    /** Both put the parameters in the query string. */
    public enum EParamType { HTML_PARAM, URL_PARAM }

    public enum EParamInfo { PM, NULL }

    private final String mUrl;

    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String url) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (NameValuePair p : params) {
            sb.append(sep).append(encode(p.getName())).append('=').append(encode(p.getValue()));
            sep = '&';
        }
        if (info == EParamInfo.PM) {
            sb.append(sep).append("pm=2");
        }
        mUrl = sb.toString();
    }

    public String getFormatUrl() {
        return mUrl;
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
