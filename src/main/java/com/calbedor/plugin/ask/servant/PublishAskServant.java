/*
 * Sends a new question to the server as a POST request. The caller passes the topic bean to the
 * constructor. getPostParams builds a form map from the user's token, the app id, the user agent
 * and the topic serialized to JSON with Gson, then hands the map to SignHelper to add a timestamp.
 * getRequestParams switches the servant to POST before starting the request. parseData returns the
 * response text unchanged, so the listener receives the raw server reply.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.NewPublishTopic;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PublishAskServant extends BaseServant<String> {
    private static final String TAG = PublishAskServant.class.getSimpleName();
    private NewPublishTopic newPublishTopic;

    public PublishAskServant(NewPublishTopic newPublishTopic) {
        this.newPublishTopic = newPublishTopic;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        String uc_ticket = "";

        // With no logged-in user the ticket stays an empty string rather than null, so the key is
        // always present in the map.
        if (UserHelper.getUser() != null)
            uc_ticket = UserHelper.getUser().getUserToken();
        params.put("uc_ticket", uc_ticket);
        params.put("_appid", "app.android");
        params.put("autohomeua", NetConstant.USER_AGENT);
        params.put("postjson", getJsonTopicContent(newPublishTopic));
        // Every field must be in the map before this call, because SignHelper receives the
        // finished map and its result is what gets sent.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    public void getRequestParams(AHRequestQueue requestQueue, String url,
                                 ResponseListener<String> responseListener) {
        // 1 = POST
        setMethod(1);
        // setMethod must run before getData so that the request is issued as POST.
        getData(url, responseListener, requestQueue);
    }

    private String getJsonTopicContent(NewPublishTopic newPublishTopic) {
        String topicContent = "";
        try {
            Gson gson = new Gson();
            // If serialization throws, the failure is only printed and an empty string is sent as
            // postjson.
            topicContent = gson.toJson(newPublishTopic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.v(TAG, "===postjson====" + topicContent);
        return topicContent;
    }

    @Override
    public String parseData(String data) throws Exception {
        LogUtil.v(TAG, "===PublisAskServant===" + data);
        return data;
    }
}
