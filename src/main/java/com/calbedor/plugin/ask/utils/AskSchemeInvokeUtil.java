/*
 * Opens other screens by building a scheme URI with query parameters and firing an ACTION_VIEW
 * intent through IntentHelper. Each public method fills in the parameters for one target: the
 * search page, a user's profile, or a topic page. Uri.Builder.appendQueryParameter URL-encodes
 * each value, so titles and names with spaces or non-ASCII text are passed through safely as
 * parameters. FLAG_ACTIVITY_NEW_TASK is set on every intent, which Android requires when an
 * activity is started from a context that is not itself an activity.
 */
package com.calbedor.plugin.ask.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.ask.constant.Constant;

public class AskSchemeInvokeUtil {

    /**
     * The five search values are passed through exactly as given, and disablepv is always "1".
     */
    private static void launchSearchPlugin(Context context, String searchtype, String searchkeyword, String searchclubid, String searchclubname, String searchclubsource) {
        Uri.Builder builder = Uri.parse("autohome://search/home/").buildUpon();
        builder.appendQueryParameter("searchtype", searchtype)
                .appendQueryParameter("searchkeyword", searchkeyword)
                .appendQueryParameter("searchclubid", searchclubid)
                .appendQueryParameter("searchclubname", searchclubname)
                .appendQueryParameter("searchclubsource", searchclubsource)
                .appendQueryParameter("disablepv", "1");

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // Here addFlags is used where the other methods use setFlags. On a freshly created Intent
        // both leave only NEW_TASK set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    public static void commonSearch(Context context) {
        // Opens search with type "0" and empty keyword and club fields; the keys are still sent,
        // with empty values.
        launchSearchPlugin(context, "0", "", "", "", "");
    }


    /**
     * 用户详情
     *
     * @param userID      用户id
     * @param currentName 个人名称
     */
    public static void viewUserDetailInfo(Context context, String userID, String currentName) {
        // Sends only userid and username to Constant.OWNER_OTHER_INFO, unlike
        // invokeUserDetailInfo, which also sends from and authorid.
        Uri uri = Uri.parse(Constant.OWNER_OTHER_INFO).buildUpon()
                .appendQueryParameter("userid", userID)
                .appendQueryParameter("username", currentName)
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 问题详情
     * @param context      上下文
     * @param bbsId        论坛版块ID
     * @param bbsType      论坛版块BBSType
     * @param topicId      问答id
     * @param title        问答标题
     */
    public static void questionDetail(Context context, String bbsId, String bbsType, int topicId, String title) {

        // Uses the same scheme as topicPage but fixes from at "13" and sends floor, jumpurl,
        // replyid and pvid as empty strings. The int id is converted with String.valueOf, so 1024
        // becomes "1024".
        Uri uri = Uri.parse(Constant.TOPICPAGE_PLUGIN_SCHEME).buildUpon()
                .appendQueryParameter("bbsid", bbsId)
                .appendQueryParameter("bbstype", bbsType)
                .appendQueryParameter("topicid", String.valueOf(topicId))
                .appendQueryParameter("title", title)
                .appendQueryParameter("floor", "")
                .appendQueryParameter("jumpurl", "")
                .appendQueryParameter("replyid", "")
                .appendQueryParameter("from", "13")
                .appendQueryParameter("pvid", "")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 帖子详情
     *
     * @param bbsid   论坛版块ID
     * @param bbstype 论坛版块BBSType
     * @param topicid 问题ID
     * @param title   问题标题
     * @param floor   回复楼层
     * @param replyid 回复id
     * @param from    来源
     */
    public static void topicPage(Context context, String bbsid, String bbstype, String topicid, String title, String floor, String replyid, String from) {
        // Every value here comes from the caller, and unlike questionDetail no jumpurl or pvid
        // keys are added.
        Uri uri = Uri.parse(Constant.TOPICPAGE_PLUGIN_SCHEME).buildUpon().appendQueryParameter("bbsid", bbsid)
                .appendQueryParameter("bbstype", bbstype)
                .appendQueryParameter("topicid", topicid)
                .appendQueryParameter("title", title)
                .appendQueryParameter("floor", floor)
                .appendQueryParameter("replyid", replyid)
                .appendQueryParameter("from", from).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 用户详情
     *
     * @param userid   用户ID
     * @param username 用户名称
     */
    public static void invokeUserDetailInfo(Context context, String userid, String username, String from, int authorid) {
        // authorid is sent as its decimal string, for example 57 becomes "57", alongside the
        // caller's from value.
        Uri uri = Uri.parse(Constant.OWNER_OTHER_INFO).buildUpon()
                .appendQueryParameter("userid", userid)
                .appendQueryParameter("username", username)
                .appendQueryParameter("from", from)
                .appendQueryParameter("authorid", String.valueOf(authorid))
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }
}
