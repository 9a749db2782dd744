// Stand-in for the maker's app library: request signing. _sign = upper-case hex MD5 (UTF-8) of
// name1 + value1 + name2 + value2 ... over the parameters except _sign, sorted by name (null value = "").
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignHelper {
    public static String getInterfaceSign(List<NameValuePair> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (NameValuePair p : params) {
            sorted.put(p.getName(), p.getValue());
        }
        return sign(sorted);
    }

    /** Adds _timestamp, then _sign over all the entries. */
    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> params) {
        params.put("_timestamp", TimeStampHelper.getTimeStamp());
        params.put("_sign", sign(new TreeMap<>(params)));
        return params;
    }

    private static String sign(TreeMap<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!"_sign".equals(e.getKey())) {
                sb.append(e.getKey()).append(e.getValue() == null ? "" : e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
