/*
 * Fetches the list of question categories and turns the JSON reply into CategoryLabelEntity
 * objects. getRequestParams builds the URL from UrlConstant.QUESTION_CATEGORY with an empty
 * parameter list and passes it to getData. parseData delegates to parseJsonData, which catches
 * every error, so a bad reply yields an empty list or the entries read before the error.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionCategotyServant extends BaseServant<List<CategoryLabelEntity>> {
    public void getRequestParams(ResponseListener<List<CategoryLabelEntity>> responseListener) {
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, new LinkedList<>(), UrlConstant.QUESTION_CATEGORY);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<CategoryLabelEntity> parseData(String jsonTxt) throws Exception {
        return parseJsonData(jsonTxt);
    }

    public List<CategoryLabelEntity> parseJsonData(String jsonTxt) {
        List<CategoryLabelEntity> categoryLabelEntityList = new ArrayList<CategoryLabelEntity>();
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // With no "result" key the list comes back empty.
            if (jsonObject.has("result")) {
                JSONObject result = jsonObject.getJSONObject("result");
                // A missing "list" throws here; the catch turns that into an empty list.
                JSONArray jsonArray = result.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    CategoryLabelEntity entity = new CategoryLabelEntity();
                    // optInt gives 0 and optString gives "" for missing fields, so incomplete
                    // items are still added.
                    entity.setCategoryId(item.optInt("categoryid"));
                    entity.setCategoryName(item.optString("categoryname"));
                    // For example, {"result":{"list":[{"categoryid":3,"categoryname":"a"}]}}
                    // yields one entity with id 3, name "a", not selected.
                    entity.setSelected(false);
                    categoryLabelEntityList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryLabelEntityList;
    }
}
