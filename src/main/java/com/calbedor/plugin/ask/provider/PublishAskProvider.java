package com.calbedor.plugin.ask.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.ask.bean.DisposerResult;
import com.calbedor.plugin.ask.storage.greendao.manager.PublishAskManager;

/**
 * Exposes publish-ask storage actions through getType, not through the standard CRUD methods. A
 * URI under AUTHORITY is matched by its path. The deletepublishask and deleteallpublishask paths
 * call PublishAskManager, and the result string is "" on success or a formatted DisposerResult on
 * error. query, insert, delete and update do nothing and return null or 0, so a client must call
 * ContentResolver.getType with one of the paths registered in the static block.
 */
public class PublishAskProvider extends ContentProvider {
    /**
     * The five type codes are the values the matcher returns for the paths registered below. Any
     * URI that matches none of them yields NO_MATCH and falls to the default branch of getType.
     */
    public static final int INSERT_PUBLISH_ASK_TYPE = 1;
    public static final int DELETE_PUBLISH_ASK_TYPE = 2;
    public static final int UPDATE_PUBLISH_ASK_TYPE = 3;
    public static final int QUERY_PUBLISH_ASK_TYPE = 4;
    public static final int DELETE_ALL_PUBLISH_ASK_TYPE = 5;

    private static final String AUTHORITY = "com.calbedor.plugin.ask.publishAsk";
    private static final String TAG = PublishAskProvider.class.getSimpleName();
    /**
     * Base URI built from the authority. Callers append a registered path such as
     * "deletepublishask", and may add a query string, before passing it to getType.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final UriMatcher uriMatcher;


    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //添加匹配规则 此规则返回INSERT_PUBLISH_ASK_TYPE
        uriMatcher.addURI(AUTHORITY, "insert", INSERT_PUBLISH_ASK_TYPE);
        //添加匹配规则 此规则返回DELETE_PUBLISH_ASK_TYPE
        uriMatcher.addURI(AUTHORITY, "deletepublishask", DELETE_PUBLISH_ASK_TYPE);
        //添加匹配规则 此规则返回UPDATE_PUBLISH_ASK_TYPE
        uriMatcher.addURI(AUTHORITY, "updatepublishask", UPDATE_PUBLISH_ASK_TYPE);
        //添加匹配规则 此规则返回QUERY_PUBLISH_ASK_TYPE
        uriMatcher.addURI(AUTHORITY, "getpublishask", QUERY_PUBLISH_ASK_TYPE);
        //添加匹配规则 此规则返回DELETE_ALL_PUBLISH_ASK_TYPE
        uriMatcher.addURI(AUTHORITY, "deleteallpublishask", DELETE_ALL_PUBLISH_ASK_TYPE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        LogUtil.v(TAG,"uri="+uri);
        String result = null;
        // Dispatches on the matched path. The insert, update and query paths return "" without
        // touching storage.
        switch (uriMatcher.match(uri)) {
            case INSERT_PUBLISH_ASK_TYPE:
                result = "";
                break;
            case DELETE_PUBLISH_ASK_TYPE:
                // For example, ".../deletepublishask?seriesId=12" parses to 12 and deletes that
                // series. If seriesId is absent, getQueryParameter returns null, parseInt(null)
                // throws NumberFormatException, and the -2 result is returned.
                String seriesIdString = uri.getQueryParameter("seriesId");
                try {
                    int seriesId = Integer.parseInt(seriesIdString);
                    PublishAskManager.getInstance().delete(seriesId);
                    result = "";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    result = new DisposerResult(-2, "typeid参数错误").format();
                }

                break;
            case UPDATE_PUBLISH_ASK_TYPE:
                result = "";
                break;
            case QUERY_PUBLISH_ASK_TYPE:
                result = "";
                break;
            case DELETE_ALL_PUBLISH_ASK_TYPE:
                // Removes every stored entry. No parameter is read from the URI.
                PublishAskManager.getInstance().deleteAll();
                result = "";
                break;
            default:
                // An unregistered path, or a different authority, returns code -1 instead of
                // throwing.
                result = new DisposerResult(-1, "操作失败,请检查传入uri是否合法").format();
                break;
        }
        return result;
    }


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable
            String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
