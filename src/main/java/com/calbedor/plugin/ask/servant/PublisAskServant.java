/*
 * Builds and sends the POST request that publishes a new question, and returns the server's reply
 * as raw text. getPostParams puts the user's token, app id, user agent and the question
 * (serialized to JSON with Gson) into a map, then returns what
 * SignHelper.makePostParamsWithTimeStamp makes of it. getRequestParams sets the method to POST and
 * starts the request with the given queue and URL.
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

public class PublisAskServant extends BaseServant<String> {
    private static final String TAG = PublisAskServant.class.getSimpleName();
    /**
     * Only the reference is kept, so changes made to the object after construction still appear in
     * the JSON built later.
     */
    private NewPublishTopic newPublishTopic;
    public PublisAskServant(NewPublishTopic newPublishTopic){
        this.newPublishTopic = newPublishTopic;
    }
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        String uc_ticket = "";
        // When no user is logged in the token stays "", so the uc_ticket key is always sent.
        if (UserHelper.getUser() != null)
            uc_ticket = UserHelper.getUser().getUserToken();
        params.put("uc_ticket", uc_ticket);
        params.put("_appid", "app.android");
        params.put("autohomeua", NetConstant.USER_AGENT);
        params.put("postjson",getJsonTopicContent(newPublishTopic));
        return SignHelper.makePostParamsWithTimeStamp(params);
    }
    public void getRequestParams(AHRequestQueue requestQueue, String url,
                                 ResponseListener<String> responseListener) {
        // 1 = POST
        setMethod(1);
        // The method is set before getData so that the request is issued as a POST.
        getData(url,responseListener, requestQueue);
    }

    private String getJsonTopicContent(NewPublishTopic newPublishTopic){
        String topicContent = "";
        try {
            Gson gson = new Gson();
            topicContent = gson.toJson(newPublishTopic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.v(TAG,"===postjson===="+topicContent);
        return topicContent;
    }

    @Override
    public String parseData(String data) throws Exception {
        LogUtil.v(TAG,"===PublisAskServant==="+data);
        // The reply is passed on unparsed; callers must read the JSON themselves.
        return data;
    }
}
