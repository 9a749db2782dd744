/*
 * Talks to a content-provider URI for club browsing history through PluginDataHelper. Each helper
 * appends an action path (queryexist or insert) to the base URI and adds typeid 5 and the content
 * id as query parameters. It then reads a JSON reply whose returncode must equal RESULT_OK. Both
 * methods return false when the reply is empty, unparseable, or carries any other code.
 */
package com.calbedor.plugin.ask.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceUtil {

    //主网站论坛历史记录uri
    private static final String CLUB_HISTORY_BASE_URI = "content://com.calbedor.main.club.data.histories";

    /*cursor返回code*/
    public static final String RESULT_CODE = "returncode";
    /*cursor返回code 成功*/
    public static final int RESULT_OK = 0;

    /*cursor返回result*/
    public static final String RESULT = "result";

    /**
     * Returns true only when returncode is 0 and result.isexist is true. A missing "result" object
     * leaves false, and a missing or non-boolean isexist throws a JSONException that is caught,
     * also giving false.
     */
    public static boolean isClubHistoryExist(int contentid) {

        boolean exists = false;
        Uri baseUri = Uri.parse(CLUB_HISTORY_BASE_URI.concat("/queryexist"));
        Uri uri = baseUri
                .buildUpon()
                .appendQueryParameter("typeid", String.valueOf(5))
                .appendQueryParameter("contentid", String.valueOf(contentid))
                .build();
        String result = "";
        // When the application context is null, no query is made and the method returns false.
        if (AHBaseApplication.getContext() != null) {

            result = PluginDataHelper.getData(uri);
            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject object = new JSONObject(result);
                    int resultcode = object.getInt(RESULT_CODE);
                    if(resultcode == RESULT_OK) {
                        if (object.has(RESULT)) {
                            JSONObject resultObj = object.getJSONObject(RESULT);
                            exists = resultObj.getBoolean("isexist");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return exists;
    }

    /**
     * Success rests on returncode alone. For example, {"returncode":0} gives true,
     * {"returncode":1} gives false, and a reply without returncode throws inside the try and gives
     * false.
     */
    public static boolean insertClubHistory(int contentid,String title) {

        boolean isSuccess = false;
        Uri baseUri = Uri.parse(CLUB_HISTORY_BASE_URI.concat("/insert"));
        Uri uri = baseUri
                .buildUpon()
                .appendQueryParameter("typeid", String.valueOf(5))
                .appendQueryParameter("contentid", String.valueOf(contentid))
                .appendQueryParameter("content", title)
                .build();

        String  result = PluginDataHelper.getData(uri);
        if(!TextUtils.isEmpty(result)){

            try {
                JSONObject object = new JSONObject(result);
                int resultcode = object.getInt(RESULT_CODE);
                if(resultcode == RESULT_OK) {
                    isSuccess = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

}
