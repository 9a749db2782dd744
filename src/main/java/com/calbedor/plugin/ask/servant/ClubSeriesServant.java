/*
 * Fetches the club list grouped by letter, each letter holding its brands and each brand its
 * series clubs, and tracks a server timestamp in SpHelper. getRequestParams reads the stored
 * timestamp into a field and sends it as "st". parseDataMakeCache later compares the response
 * timestamp with that same field. It marks the data as new, and stores the new timestamp, only
 * when the map is non-empty, the server time is greater and the constructor enabled caching. The
 * two methods share the timestamp field, so they must be used on the same instance with the
 * request made first; otherwise the comparison runs against 0.
 */
package com.calbedor.plugin.ask.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.BrandClubEntity;
import com.calbedor.plugin.ask.bean.SeriesClubEntity;
import com.calbedor.plugin.ask.constant.Constant;
import com.calbedor.plugin.ask.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClubSeriesServant extends BaseServant<Map<String, List<BrandClubEntity>>> {
	/**
	 * Fixed key returned by getCacheKey, so every instance uses the same cache slot.
	 */
	private String cacheKey = "SeriesClubRequest";
	private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private long timestamp = 0;
    /**
     * Set by the constructor. When false, isNewData is never true and the stored timestamp is
     * never updated.
     */
    private boolean mIsAddCache;

    public ClubSeriesServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache){
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
    }

    public void getRequestParams(ResponseListener<Map<String, List<BrandClubEntity>>> listener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        // The stored value defaults to 0 on first use. It is kept in the field because
        // parseDataMakeCache compares against it.
        timestamp = SpHelper.getLong(Constant.TIMESTAMP_SERIES_CLUB_REQUEST,0L);
        urlParams.add(new BasicNameValuePair("st",timestamp+""));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                urlParams,
                UrlConstant.CLUB_SERIES);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public ParseResult parseDataMakeCache(String jsonTxt) throws Exception {

        // Stays 0 when jsonTxt is empty, and then isNewData is false.
        long time = 0;
        JSONObject object;
        // LinkedHashMap keeps letters in the order they first appear in the response.
        Map<String, List<BrandClubEntity>> brandMap = new LinkedHashMap<String, List<BrandClubEntity>>();
        if (!TextUtils.isEmpty(jsonTxt)) {
            object = new JSONObject(jsonTxt);
            // result and its timestamp are read before returncode is checked, so a body without
            // them throws JSONException here even when returncode is not "0".
            JSONObject result = object.getJSONObject("result");
            time = result.getLong("timestamp");
            // With any returncode other than "0" the map stays empty, but the timestamp already
            // read is kept.
            if (object.getString("returncode").equals("0")) {
                if (object.has("result")) {
                    JSONArray brandArray = object.getJSONObject("result").getJSONArray("list");
                    for (int i = 0; i < brandArray.length(); i++) {
                        JSONObject obj = brandArray.getJSONObject(i);
                        String firstLetter = obj.optString("letter");

                        // The first brand for a letter creates that letter's list. Later brands
                        // with the same letter go to the else branch and are appended, so a letter
                        // maps to all its brands in response order.
                        if (!brandMap.containsKey(firstLetter)) {
                            List<BrandClubEntity> brandClubEntityList = new ArrayList<BrandClubEntity>();
                            BrandClubEntity brandClubEntity = new BrandClubEntity();
                            brandClubEntity.setName(obj.optString("brandname"));
                            brandClubEntity.setIcon(obj.optString("brandimg"));
                            // The entity's id is set to the letter, not to a brand field.
                            brandClubEntity.setId(firstLetter);
                            List<SeriesClubEntity> seriesClubList = new ArrayList<SeriesClubEntity>();
                            // getJSONArray throws if a brand has no "seriesclub" array. The opt
                            // getters default to 0 or "" for missing club fields.
                            JSONArray seriesClub = obj.getJSONArray("seriesclub");
                            for (int j = 0; j < seriesClub.length(); j++) {
                                JSONObject clubObject = seriesClub.getJSONObject(j);
                                SeriesClubEntity entity = new SeriesClubEntity();
                                entity.setBbsId(clubObject.optInt("bbsid"));
                                entity.setBbsType(clubObject.optString("bbstype"));
                                entity.setBbsName(clubObject.optString("bbsname"));
                                seriesClubList.add(entity);
                            }
                            brandClubEntity.setSeriesClubList(seriesClubList);
                            brandClubEntityList.add(brandClubEntity);
                            brandMap.put(firstLetter, brandClubEntityList);
                        } else {
                            BrandClubEntity brandClubEntity = new BrandClubEntity();
                            brandClubEntity.setName(obj.optString("brandname"));
                            brandClubEntity.setIcon(obj.optString("brandimg"));
                            brandClubEntity.setId(firstLetter);
                            List<SeriesClubEntity> seriesClubList = new ArrayList<SeriesClubEntity>();
                            JSONArray seriesClub = obj.getJSONArray("seriesclub");
                            for (int j = 0; j < seriesClub.length(); j++) {
                                JSONObject clubObject = seriesClub.getJSONObject(j);
                                SeriesClubEntity entity = new SeriesClubEntity();
                                entity.setBbsId(clubObject.optInt("bbsid"));
                                entity.setBbsType(clubObject.optString("bbstype"));
                                entity.setBbsName(clubObject.optString("bbsname"));
                                seriesClubList.add(entity);
                            }
                            brandClubEntity.setSeriesClubList(seriesClubList);
                            brandMap.get(firstLetter).add(brandClubEntity);
                        }
                    }
                }

            }
        }
        boolean isNewData = false;
        // For example, stored 1000 and server 1200 with a non-empty map and caching on gives true,
        // and 1200 is saved. A server value of 1000 or less gives false and leaves the stored
        // value unchanged.
        if(brandMap != null && brandMap.size() > 0 && time > timestamp && mIsAddCache){
            isNewData = true;
        }
        if(isNewData) SpHelper.commitLong(Constant.TIMESTAMP_SERIES_CLUB_REQUEST,time);
        // The map is returned even when isNewData is false. The flag only tells the caller whether
        // this parse produced newer data.
        return new ParseResult(this, brandMap,isNewData);
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }
}
