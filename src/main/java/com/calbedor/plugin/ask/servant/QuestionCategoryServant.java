/*
 * Fetches the list of question categories. getRequestParams records whether to cache, builds the
 * category URL through URLFormatter with an empty parameter list, and starts the request.
 * parseData delegates to parseJsonData, which turns each item of result.list into an unselected
 * CategoryLabelEntity. When the flag was set, it also stores the raw JSON in AHCache under this
 * class's simple name. The flag is instance state that the request call writes and the later parse
 * reads.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题分类
 */
public class QuestionCategoryServant extends BaseServant<List<CategoryLabelEntity>> {
    /**
     * Set by getRequestParams and read by parseJsonData; it is false until a request sets it, so a
     * direct parse of cached text writes nothing back.
     */
    private boolean mIsWriteCache;

    public void getRequestParams(boolean isWriteCache, ResponseListener<List<CategoryLabelEntity>> responseListener) {
        mIsWriteCache = isWriteCache;
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, new LinkedList<>(), UrlConstant.QUESTION_CATEGORY);
        getData(urlFormatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<CategoryLabelEntity> parseData(String jsonTxt) throws Exception {
        return parseJsonData(jsonTxt);
    }

    /**
     * Returns an empty list, never null, when the body is unparseable or has no "result". If an
     * item in the list fails to parse, the items read before it are kept but the cache write is
     * skipped.
     */
    public List<CategoryLabelEntity> parseJsonData(String jsonTxt) {
        List<CategoryLabelEntity> categoryLabelEntityList = new ArrayList<>();
        try {
            JSONObject dataObj = new JSONObject(jsonTxt);

            // The cache is written only when "result" and its list parse, so an error body or a
            // malformed list never replaces the cached copy.
            if (dataObj.has("result")) {

                JSONObject resultObj = dataObj.getJSONObject("result");

                JSONArray arr = resultObj.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    CategoryLabelEntity entity = new CategoryLabelEntity();

                    // optInt and optString fall back to 0 and "" for missing keys, so an item
                    // without these fields still becomes an entity rather than ending the loop.
                    entity.setCategoryId(obj.optInt("categoryid"));
                    entity.setCategoryName(obj.optString("categoryname"));
                    entity.setSelected(false);

                    categoryLabelEntityList.add(entity);
                }

                // cache for one hour
                if (mIsWriteCache)
                    AHCache.writeCache(QuestionCategoryServant.class.getSimpleName(), jsonTxt, 3600);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryLabelEntityList;
    }
}
