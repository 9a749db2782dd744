/*
 * Requests one page of questions for a club and parses it into a ListDataResult of QuestionEntity.
 * Each entity carries the question fields, the optional latest reply with its optional
 * certification block, and a read flag looked up through DataSourceUtil by topic id.
 * getRequestParams sends the page, page size, club, category, board type and order as short keys.
 * parseData fills pageSize from "pagecount" and appends one entity per list entry in order.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.ListDataResult;
import com.calbedor.plugin.ask.bean.QuestionEntity;
import com.calbedor.plugin.ask.constant.UrlConstant;
import com.calbedor.plugin.ask.utils.DataSourceUtil;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetQuestionListServant extends BaseServant<ListDataResult<QuestionEntity>> {
    public void getRequestParams(int pageIndex, int pageCount, String clubId, int categoryId, String bbsType, int orderBy, ResponseListener<ListDataResult<QuestionEntity>> listener) {
        LinkedList<NameValuePair> params = new LinkedList<>();
        // Keys sent: p is the page index, s the page size, b the club id, c the category id, bt
        // the board type and o the order. f is always 2.
        params.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("s", String.valueOf(pageCount)));
        params.add(new BasicNameValuePair("b", clubId));
        params.add(new BasicNameValuePair("c", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("bt", bbsType));
        params.add(new BasicNameValuePair("o", String.valueOf(orderBy)));
        params.add(new BasicNameValuePair("f", String.valueOf(2)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.GET_QUESTION_LIST);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public ListDataResult<QuestionEntity> parseData(String jsonTxt) throws Exception {
        ListDataResult<QuestionEntity> listDataResult = new ListDataResult<>();
        // With no "result" object, the method returns an empty result with default fields.
        JSONObject object = new JSONObject(jsonTxt).optJSONObject("result");
        if (object != null) {
            // getInt throws if "pagecount" is absent, unlike the opt getters used for the entry
            // fields.
            listDataResult.pageSize = object.getInt("pagecount");
            JSONArray jsonArray = object.optJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                QuestionEntity entity = new QuestionEntity();
                entity.setTopicId(obj.optInt("topicid"));
                entity.setTitle(obj.optString("title"));
                entity.setUserId(obj.optInt("userid"));
                entity.setUserPic(obj.optString("userpic"));
                entity.setUserName(obj.optString("username"));
                entity.setUservType(obj.optInt("uservtype"));
                entity.setAuthSeries(obj.optString("authseries"));
                entity.setReplyTime(obj.optString("replytime"));
                // replycount is kept as a string, while viewcount is read as an int that defaults
                // to 0.
                entity.setReplyCount(obj.optString("replycount"));
                entity.setViewCount(obj.optInt("viewcount"));
                entity.setBbsType(obj.optString("bbstype"));
                entity.setBbsId(obj.optInt("bbsid"));
                entity.setBbsName(obj.optString("bbsname"));
                entity.setBrandId(obj.optInt("brandid"));
                entity.setSeriesId(obj.optInt("seriesid"));
                entity.setConfirm(obj.optBoolean("isconfirm"));
                entity.setAuthlevel(obj.optInt("authlevel"));
                // Reply fields are filled only when the entry has "replyinfo". Otherwise they keep
                // the entity's defaults.
                if (obj.has("replyinfo")) {
                    JSONObject replyinfoObj = obj.getJSONObject("replyinfo");
                    entity.setReplyId(replyinfoObj.optInt("replyid"));
                    entity.setReplyUserId(replyinfoObj.optInt("replyuserid"));
                    entity.setReplyUserPic(replyinfoObj.optString("replyuserpic"));
                    entity.setReplyUserName(replyinfoObj.optString("replyusername"));
                    entity.setReplyUservType(replyinfoObj.optInt("replyuservtype"));
                    entity.setReplyAuthSeries(replyinfoObj.optString("replyauthseries"));
                    entity.setReplyContent(replyinfoObj.optString("replycontent"));
                    entity.setReplyPraisedCount(replyinfoObj.optString("replypraisedcount"));
                    entity.setReplyImgs(replyinfoObj.optString("replyimgs"));
                    entity.setReplyUserCertType(replyinfoObj.optInt("replyusercerttype"));
                    // Certification title and description come from a nested "replyusercert"
                    // object. The certification type is read one level up, from replyinfo itself.
                    if (replyinfoObj.has("replyusercert")) {
                        JSONObject replyUserCertertObj = replyinfoObj.getJSONObject("replyusercert");
                        entity.setReplyUserCertTitle(replyUserCertertObj.optString("replyusercerttitle"));
                        entity.setReplyUserCertDesc(replyUserCertertObj.optString("replyusercertdesc"));
                    }
                }
                // Marks the question as read when DataSourceUtil reports a history entry for this
                // topic id.
                entity.setHaveRead(DataSourceUtil.isClubHistoryExist(entity.getTopicId()));
                listDataResult.resourceList.add(entity);
            }
        }
        return listDataResult;
    }
}
