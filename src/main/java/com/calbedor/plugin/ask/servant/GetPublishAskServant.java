/*
 * Fetches the publish-ask data for one topic id and maps the whole JSON response onto
 * GetPublishAskBean with Gson. The request adds a timestamp and a signature to the parameters
 * before URLFormatter builds the URL.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.GetPublishAskBean;
import com.calbedor.plugin.ask.constant.UrlConstant;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetPublishAskServant extends BaseServant<GetPublishAskBean> {
    private static final String TAG = GetPublishAskServant.class.getSimpleName();

    public void getPublishAskData(int topicid, ResponseListener<GetPublishAskBean> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("topicid", topicid + ""));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature is computed over topicid and _timestamp only, because _sign is appended
        // afterwards. Reordering these lines would change what is signed.
        String _sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.GET_PUBLISH_ASK_URL);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public GetPublishAskBean parseData(String data) throws Exception {
        // Logs the raw response at verbose level before parsing.
        LogUtil.v(TAG,"==GetPublishAskServant===data="+data);
        Gson gson = new Gson();
        // Gson fills the bean fields whose JSON names match, so the bean's field names define
        // which response keys are read.
        return gson.fromJson(data, GetPublishAskBean.class);
    }
}
