/*
 * Requests the question categories of one club, sending the club id as "b". It parses the response
 * into categories, each carrying its list of topics. parseData maps "result.list" entries to
 * CarSeriesGuideQuestionLabelEntity and each entry's "topiclist" to CarSeriesGuideTopicEntity,
 * keeping the response order at both levels.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideTopicEntity;
import com.calbedor.plugin.ask.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarFingerPostServant extends BaseServant<List<CarSeriesGuideQuestionLabelEntity>> {

    public void getRequestParams(String clubId, ResponseListener<List<CarSeriesGuideQuestionLabelEntity>> responseListener) {
        LinkedList<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("b", clubId));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.GET_CAR_FINGER_POST);
        getData(formatter.getFormatUrl(), responseListener);
    }
    @Override
    public List<CarSeriesGuideQuestionLabelEntity> parseData(String jsonTxt) throws Exception {
        List<CarSeriesGuideQuestionLabelEntity> categoryLabelEntityList = new ArrayList<>();
        JSONObject object = new JSONObject(jsonTxt);
        // With no "result" key an empty list is returned. If "result" exists but has no "list"
        // array, getJSONArray throws.
        if (object.has("result")) {
            JSONArray jsonArray = object.getJSONObject("result").getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject categoryObj = jsonArray.getJSONObject(i);
                CarSeriesGuideQuestionLabelEntity categoryLabelEntity = new CarSeriesGuideQuestionLabelEntity();
                // optInt and optString give 0 and "" for missing fields, so only the arrays are
                // required.
                categoryLabelEntity.setCategoryId(categoryObj.optInt("categoryid"));
                categoryLabelEntity.setCategoryName(categoryObj.optString("categoryname"));
                // Every category must carry "topiclist", or the whole parse throws. An empty array
                // gives the category an empty topic list.
                JSONArray topicArray = categoryObj.getJSONArray("topiclist");
                List<CarSeriesGuideTopicEntity> carSeriesGuideTopicEntities = new ArrayList<>();
                for (int j = 0; j < topicArray.length(); j++) {
                    JSONObject topicObj = topicArray.getJSONObject(j);
                    CarSeriesGuideTopicEntity carSeriesGuideTopicEntity = new CarSeriesGuideTopicEntity();
                    carSeriesGuideTopicEntity.setTopicId(topicObj.optInt("topicid"));
                    carSeriesGuideTopicEntity.setShortTitle(topicObj.optString("shorttitle"));
                    carSeriesGuideTopicEntity.setTitle(topicObj.optString("title"));
                    carSeriesGuideTopicEntities.add(carSeriesGuideTopicEntity);
                }
                categoryLabelEntity.setTopicEntities(carSeriesGuideTopicEntities);
                categoryLabelEntityList.add(categoryLabelEntity);
            }
        }
        return categoryLabelEntityList;
    }
}
