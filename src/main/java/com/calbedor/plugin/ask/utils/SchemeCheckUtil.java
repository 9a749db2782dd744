/*
 * Validates and normalizes an app deep-link Uri against a map of per-parameter rules.
 * convertScheme2LowCase lowercases query parameter names. For a Uri whose host and path match the
 * given ones, checkScheme requires each mandatory parameter to be present and, for Integer rules,
 * numeric. It also fills or replaces optional parameters with their defaults. A failed mandatory
 * check yields an empty Uri, and problems are reported through TemplateReport under a cap shared
 * by all three report methods.
 */
package com.calbedor.plugin.ask.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.Optimus;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.ask.bean.SchemeRuleBean;
import com.cubic.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemeCheckUtil {

    private static final int ERROR_TYPE = 148000;
    private static final int NECESSARY_SUB_ERROR_TYPE = 148001;
    private static final int UNNECESSARY_SUB_ERROR_TYPE = 148002;

    private static final String NUMBER_PATTERN = "[0-9]*";
    private static final int REPORT_COUNT = 3;
    /**
     * Shared by all three report methods. With REPORT_COUNT at 3, the <= test lets counts 0
     * through 3 pass, so at most four reports go out while the class stays loaded.
     */
    private static int reportCount = 0;

    /**
     * The * quantifier also accepts an empty string, while signs and decimal points fail, so "12"
     * passes but "-5" and "1.0" do not; callers test for empty values before calling.
     */
    public static boolean isNumber(String str) {
        return Pattern.matches(NUMBER_PATTERN, str);
    }

    private static void reportError4NecessaryParam(String errorMsg, String errorExtra) {
        // 每次app启动限制上报次数，避免数据量过大
        if (reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, NECESSARY_SUB_ERROR_TYPE,
                    errorMsg + errorExtra, "");
            reportCount++;
        }
    }

    private static void reportError4UnNecessaryParam(String errorMsg, String errorExtra) {
        // 每次app启动限制上报次数，避免数据量过大
        if (reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, UNNECESSARY_SUB_ERROR_TYPE,
                    errorMsg + errorExtra, "");
            reportCount++;
        }
    }

    /**
     * Public entry point for other callers; it reports under the optional-parameter subtype and
     * shares the same cap.
     */
    public static void reportError(String errorMsg, String errorExtra) {
        // 每次app启动限制上报次数，避免数据量过大
        if (reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, UNNECESSARY_SUB_ERROR_TYPE,
                    errorMsg + errorExtra, "");
            reportCount++;
        }
    }

    /**
     * 将scheme所有参数名转换成小写
     */
    public static Uri convertScheme2LowCase(Uri uri) {
        if (uri != null) {
            String tempSchemeStr = uri.toString();
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                // Only names right after ? or & and followed by =, &, # or the end of the string
                // are rewritten, so values stay as they are: "?ID=5&Name=Ab" becomes
                // "?id=5&name=Ab".
                tempSchemeStr = tempSchemeStr.replaceAll("([?&])" + Pattern.quote(name) + "(?=[=&#]|$)",
                        "$1" + Matcher.quoteReplacement(name.toLowerCase()));
            }
            uri = Uri.parse(tempSchemeStr);
        }

        return uri;
    }

    /**
     * 校验scheme
     */
    public static Uri checkScheme(Uri uri,String schemeHost,String schemePath,Map<String, SchemeRuleBean> schemeRuleMap) {
        String schemeFinal = "";
        if (uri != null) {
            String host = uri.getHost() != null ? uri.getHost().toLowerCase() : "";
            String path = uri.getPath() != null ? uri.getPath().toLowerCase() : "";
            // 判断host和path是否相同，不同则原样返回
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)
                    || !host.equalsIgnoreCase(schemeHost.toLowerCase())
                    || !path.equalsIgnoreCase(schemePath.toLowerCase())) {
                // A Uri for another host or path, or one with an empty host or path, is returned
                // untouched with no rule applied.
                return uri;
            }

            // Edits accumulate in schemeFinal, while values are always read from the original uri,
            // so a default written earlier never changes a later lookup. getQueryParameter is
            // case-sensitive, so map keys must match the names' case, for example after
            // convertScheme2LowCase.
            schemeFinal = uri.toString();
            Set<String> keys = schemeRuleMap.keySet();
            for (String key : keys) {
                SchemeRuleBean ruleValue = schemeRuleMap.get(key);
                boolean isNecessary = ruleValue.getIsNeed();
                String valueFromUri = uri.getQueryParameter(key);
                if (isNecessary) {
                    // 是必须传的参数，如果参数不存在，证明协议原本是错的，应该直接返回空str
                    if (TextUtils.isEmpty(valueFromUri)) {
                        reportError4NecessaryParam("hudong_ask_android can't find necessary param: " + key, " error scheme: " + schemeFinal);
                        schemeFinal = "";
                        if (AHClientConfig.getInstance().isDebug()) {     // 正式包不弹toast
                            LogUtil.e("scheme ", "hudong_ask_android can't find necessary param: " + key);
                            if (Optimus.getApplicationContext() != null)
                                AHCustomToast.makeTextShow(Optimus.getApplicationContext(), 0, "hudong_ask_android can't find necessary param: " + key);
                        }
                        // Stops checking the remaining rules; the empty string becomes an empty
                        // Uri at the end rather than null.
                        break;
                    } else {
                        // 判断参数的类型与期望值是否一致
                        Class type = ruleValue.getType();
                        // Only Integer rules get a type check; any other type accepts any
                        // non-empty value.
                        if (type == Integer.class) {
                            if (!isNumber(valueFromUri)) {
                                // 如果数据类型不一样，直接返回空、
                                reportError4NecessaryParam("hudong_ask_android necessary param: " + key + " type not match", " error scheme: " + schemeFinal);
                                schemeFinal = "";
                                if (AHClientConfig.getInstance().isDebug()) {     // 正式包不弹toast
                                    LogUtil.e("scheme ", "necessary param: " + key + " type not match");
                                    if (Optimus.getApplicationContext() != null)
                                        AHCustomToast.makeTextShow(Optimus.getApplicationContext(), 0, "hudong_ask_android necessary param: " + key + " type not match");
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // 非必须参数，参数值可以缺省，也可以不缺省
                    // 第一种情况缺省：
                    if (TextUtils.isEmpty(valueFromUri) || "null".equalsIgnoreCase(valueFromUri)){
                        // The literal text "null", in any letter case, counts as missing just like
                        // an absent or empty value; a null default leaves the scheme unchanged.
                        Object defaultValue = ruleValue.getDefaultValue();
                        if (defaultValue != null){
                            // A key present with an empty or "null" value gets the default in
                            // place of that value; only this exact key is matched.
                            Matcher keyMatcher = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(schemeFinal);
                            if (keyMatcher.find()){
                                schemeFinal = keyMatcher.replaceAll("$1" + Matcher.quoteReplacement(String.valueOf(defaultValue)));
                            }else{
                                // Appends with & to a query string, or starts one with ?.
                                schemeFinal += (uri.getQuery() == null ? "?" : "&") + key + "=" + defaultValue;
                            }
                        }
                    }else {
                        // 第二种情况不缺省：
                        // 判断参数的类型与期望值是否一致，如果不一致，使用默认值替换
                        Class type = ruleValue.getType();
                        if (type == Integer.class) {
                            // An optional non-numeric value is corrected rather than rejected: the
                            // loop goes on, and the report carries the scheme with the default
                            // already substituted.
                            if (!isNumber(valueFromUri)) {
                                Object defaultValue = ruleValue.getDefaultValue();
                                if (defaultValue != null) {
                                    // The default replaces the old value, so id=abc with
                                    // default 0 becomes id=0.
                                    schemeFinal = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(schemeFinal)
                                            .replaceAll("$1" + Matcher.quoteReplacement(String.valueOf(defaultValue)));
                                }
                                // 将错误的参数上报
                                reportError4UnNecessaryParam("hudong_ask_android unnecessary param: " + key + " type not match", " error scheme: " + schemeFinal);
                                if (AHClientConfig.getInstance().isDebug()) {     // 正式包不弹toast
                                    LogUtil.e("scheme ", "unnecessary param: " + key + " type not match");
                                    if (Optimus.getApplicationContext() != null)
                                        AHCustomToast.makeTextShow(Optimus.getApplicationContext(), 0, "hudong_ask_android unnecessary param: " + key + " type not match");
                                }
                            }
                        }
                    }

                }
            }
        }
        // Also reached for a null uri, which then gives Uri.parse("") rather than null.
        uri = Uri.parse(schemeFinal);

        return uri;
    }
}
