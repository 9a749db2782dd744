// Stand-in for the host's data provider (club read history): ".../insert" and ".../queryexist" of (typeid,
// contentid), kept in SharedPreferences "host_data", answered as JSON.
package com.calbedor.mainlib.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calbedor.mainlib.core.AHBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDataHelper {

    public static String getData(Uri uri) {
        Context context = AHBaseApplication.getContext();
        SharedPreferences sp = context.getSharedPreferences("host_data", Context.MODE_PRIVATE);
        String key = uri.getAuthority() + "/" + uri.getQueryParameter("typeid") + "/" + uri.getQueryParameter("contentid");
        String op = uri.getLastPathSegment();
        try {
            JSONObject answer = new JSONObject().put("returncode", 0).put("message", "");
            if ("insert".equals(op)) {
                String content = uri.getQueryParameter("content");
                sp.edit().putString(key, content == null ? "" : content).apply();
                answer.put("result", new JSONObject());
            } else if ("queryexist".equals(op)) {
                answer.put("result", new JSONObject().put("isexist", sp.contains(key)));
            } else {
                answer.put("returncode", -1).put("message", "unknown request " + op);
            }
            return answer.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
