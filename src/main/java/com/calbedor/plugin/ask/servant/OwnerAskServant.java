/*
 * Fetches one page of a user's asked topics with a signed request and parses it into a
 * ListDataResult of TopicEntity. getTopicList sends a fixed pm of 2, the user id, the page index
 * and size, and a timestamp, then appends a signature computed over those parameters. parseData
 * reads the row count and paging values to set isLoadMore and maps each "asklist" entry to a
 * TopicEntity in order.
 */
package com.calbedor.plugin.ask.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.bean.ListDataResult;
import com.calbedor.plugin.ask.bean.TopicEntity;
import com.calbedor.plugin.ask.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerAskServant extends BaseServant<ListDataResult<TopicEntity>> {
	private final static String TAG = OwnerAskServant.class.getSimpleName();

	public void getTopicList(int userId, int pageindex, int pagesize, ResponseListener<ListDataResult<TopicEntity>> listener) {
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("pm", "2"));
		urlParams.add(new BasicNameValuePair("u", userId + ""));
		urlParams.add(new BasicNameValuePair("p", pageindex + ""));
		urlParams.add(new BasicNameValuePair("s", pagesize + ""));
		String stamp = TimeStampHelper.getTimeStamp();
		urlParams.add(new BasicNameValuePair("_timestamp", stamp));
		// The signature covers pm, u, p, s and _timestamp, all added before this call. _sign
		// itself is not included.
		String _sign = SignHelper.getInterfaceSign(urlParams);
		urlParams.add(new BasicNameValuePair("_sign", _sign));

		URLFormatter formatter = new URLFormatter(
				URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.NULL,
				urlParams,
				UrlConstant.USER_ASK_EDIT);

		getData(formatter.getFormatUrl(), listener);
	}

	@Override
	public ListDataResult<TopicEntity> parseData(String jsonTxt) throws Exception {
		ListDataResult<TopicEntity> ret = new ListDataResult<>();
		// A response without "result" or "asklist" throws JSONException. The scalar fields default
		// to 0 or "" when missing.
		JSONObject result = new JSONObject(jsonTxt).getJSONObject("result");
		ret.Total = result.optInt("rowcount");
		ret.pageSize = result.optInt("pagesize");
		int pageindex = result.optInt("pageindex");
		// More pages exist while the row count exceeds the rows covered so far. For example, 45
		// rows with size 20 at page 2 gives 45 > 40, so true. At page 3, 45 > 60 is false.
		if (ret.Total > (ret.pageSize * pageindex)) {
			ret.isLoadMore = true;
		} else {
			ret.isLoadMore = false;
		}
		JSONArray topicArray = result.getJSONArray("asklist");
		for (int i = 0; i < topicArray.length(); i++) {
			JSONObject object = topicArray.getJSONObject(i);
			TopicEntity entity = new TopicEntity();
			entity.setTitle(object.optString("title"));
			entity.setTopicId(object.optInt("topicid"));
			entity.setBbsName(object.optString("bbsname"));
			entity.setBbsId(object.optInt("bbsid"));
			// The board type is read from the "bbs" key.
			entity.setBbsType(object.optString("bbs"));
			entity.setReplyCounts(object.optString("replycount"));
			entity.setPostTopicDate(object.optString("postdate"));
			entity.setIscanedit(object.optInt("iscanedit"));
			entity.setUserpic(object.optString("userpic"));
			entity.setVtype(object.optInt("vtype"));
			entity.setAuthseries(object.optString("authseries"));
			// userid is turned into a string, so a missing value becomes "0".
			entity.setUserid(object.optInt("userid") + "");
			entity.setUsername(object.optString("username"));
			entity.setViewCounts(object.optString("viewcount"));
			ret.resourceList.add(entity);
		}
		return ret;
	}
}
