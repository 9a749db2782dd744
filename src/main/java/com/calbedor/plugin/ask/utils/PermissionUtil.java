/*
 * Wraps the AHPermission runtime-permission builder for plugin code. A caller fills a
 * PluginPermissionCallback, usually a BasePluginPermissionCallback given a context and a
 * permission array, and one of the request methods starts AHPermission. The builder's granted and
 * denied actions are routed into the callback's private handlers, which update its all-granted
 * flag and then call its onPermissionGranted or onPermissionDenied hook followed by
 * onPermissionEnd. The withPreTips flag, set by whichever request method ran, decides whether a
 * denial can lead to the settings dialog; the pre-tips variant shows a rationale dialog instead.
 * Both dialogs build the same fallback text from permission names plus defaultTips when no tip is
 * supplied.
 */
package com.calbedor.plugin.ask.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;

import java.util.List;

public class PermissionUtil {

    /**
     * Fallback message appended after the joined permission names in both the rationale dialog and
     * the settings dialog.
     */
    private static final String defaultTips = "功能无法正常使用，为了保证您更好的体验，请授权开启";

    /**
     * Only checks and never prompts; the result comes straight from AHPermission.hasPermissions
     * for the whole array.
     */
    public static boolean checkPermission(Context context,String[] permission){
        return AHPermission.hasPermissions(context,permission);
    }

    /**
     * A null callback counts as not enabled, so requestPermissionNow returns false for it.
     */
    private static boolean isPermissionAllEnabled(PluginPermissionCallback callback) {
        return callback != null && callback.isPermissionAllEnable();
    }

    /**
     * Returns true at once when the callback's flag already says all permissions are granted.
     * Otherwise it starts a request without a rationale and re-reads the flag only when
     * doRequestPermission returned in under 200 ms. A slower return leaves the result false, and
     * the outcome then reaches the caller only through the callback hooks.
     */
    public static boolean requestPermissionNow(PluginPermissionCallback callback) {
        boolean result = isPermissionAllEnabled(callback);
        if (!result && callback != null) {
            //需要判断两次请求时间
            long startTime = System.currentTimeMillis();
            doRequestPermission(callback);
            long elapsed = System.currentTimeMillis() - startTime;
            // The elapsed >= 0 test skips the re-read if the wall clock moved backwards during the
            // call, since currentTimeMillis is not monotonic.
            if (elapsed >= 0 && elapsed < 200) {
                //证明不是回调触发
                result = callback.isPermissionAllEnable();
            }
        }
        return result;
    }

    public static void doRequestPermission(final PluginPermissionCallback callback) {
        if (callback != null) {
            // Cleared so that a later denial may show the settings dialog; the pre-tips variant
            // sets it to true, which suppresses that dialog.
            callback.withPreTips = false;
            // getContext() is read here at request time. For BasePluginPermissionCallback it
            // becomes null after onPermissionEnd, so reusing one such object for a second request
            // passes a null context.
            AHPermission.with(callback.getContext()).runtime()
                    .permission(callback.requestPermission())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            callback.permissionGranted(data);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            callback.permissionDenied(data);
                        }
                    }).start();
        }
    }

    public static void doRequestPermissionWithPreTips(final PluginPermissionCallback callback){
        if (callback != null) {
            callback.withPreTips = true;
            AHPermission.with(callback.getContext()).runtime()
                    .permission(callback.requestPermission())
                    .rationale(new PluginRuntimeRationale(callback.getPermissionTip()))
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            callback.permissionGranted(data);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            callback.permissionDenied(data);
                        }
                    }).start();
        }
    }

    /**
     * Each requestXxx method below follows the same steps: it overwrites the callback's permission
     * array, then defers to requestPermissionNow. The return value is true only when the flag is
     * already set or gets set within the 200 ms window, and a null callback yields false without
     * any request.
     */
    public static boolean requestReadExternalPermission(BasePluginPermissionCallback callback){
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestWriteExternalPermission(BasePluginPermissionCallback callback){
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestReadWriteExternalPermission(BasePluginPermissionCallback callback){
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.CAMERA"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraReadExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraWriteExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraReadWriteExternalPermission(BasePluginPermissionCallback callback){
        boolean result = false;
        if (callback != null) {
            // All three permissions must appear in the granted list for the flag to become true,
            // because permissionGranted checks every requested entry.
            callback.setPermissions(new String[]{"android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestLocationPermission(BasePluginPermissionCallback callback){
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestContactsPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.READ_CONTACTS"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCallPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{"android.permission.CALL_PHONE"});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    /**
     * Rationale dialog shown before the system prompt, used only by
     * doRequestPermissionWithPreTips.
     */
    private static class PluginRuntimeRationale extends RuntimeRationale{

        private String tips;

        private PluginRuntimeRationale(){

        }

        private PluginRuntimeRationale(String tip){
            this.tips = tip;
        }

        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            // The computed text is stored back into tips, so a later showing by the same instance
            // reuses it even for a different permission list.
            if (TextUtils.isEmpty(tips)){
                List<String> permissionNames =
                        Permission.transformText(context, permissions);
                // For example, two permissions whose display names are A and B produce "A、B"
                // followed by defaultTips.
                tips = TextUtils.join("、", permissionNames) + defaultTips;
            }
            AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(context, "提示", tips, "同意",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.execute();
                        }
                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                        }
                    });
            // Not cancelable, so back presses and outside taps do not close it; the two buttons
            // are the way to continue or cancel the request.
            if (ahCustomDialog != null) {
                ahCustomDialog.setCancelable(false);
            }
        }
    }
    
    /**
     * Holds the per-request state: the all-granted flag read by requestPermissionNow and the
     * withPreTips flag written by the request methods. Subclasses supply the context and
     * permissions and may override the hooks.
     */
    public static abstract class PluginPermissionCallback {

        private boolean isPermissionEnable;
        private boolean withPreTips = false;

        /**
         * An empty tip makes both dialogs fall back to permission names plus defaultTips.
         */
        protected String getPermissionTip(){
            return "";
        }

        protected boolean isPermissionAllEnable() {
            return isPermissionEnable;
        }

        /**
         * Sets the flag to true only when every requested permission is in data. For example,
         * requesting CAMERA and READ_EXTERNAL_STORAGE with only CAMERA in data sets it false, but
         * onPermissionGranted still runs. If either array is null, the flag keeps its old value
         * and only onPermissionEnd runs.
         */
        private void permissionGranted(List<String> data) {
            String[] permissions = requestPermission();

            if (data != null && permissions != null) {
                boolean allGranted = true;
                for (String permission : permissions) {
                    if (!data.contains(permission)) {
                        allGranted = false;
                        break;
                    }
                }
                isPermissionEnable = allGranted;
                onPermissionGranted(data);
                onPermissionEnd();
            } else {
                onPermissionEnd();
            }
        }

        /**
         * Order matters: the settings dialog is built before onPermissionEnd, which in
         * BasePluginPermissionCallback clears the context that getContext() returns.
         */
        private void permissionDenied(List<String> data) {
            isPermissionEnable = false;
            onPermissionDenied(data);
            if (AHPermission.hasAlwaysDeniedPermission(getContext(), data)) {
                // In pre-tips mode the settings dialog is skipped, even for permissions that
                // AHPermission reports as always denied.
                if (!withPreTips){
                    showSettingDialog(getContext(), data);
                }
            }
            onPermissionEnd();
        }

        protected void onPermissionGranted(List<String> data) {}

        protected void onPermissionDenied(List<String> data) {}

        protected void onPermissionEnd() {}

        /**
         * Called when the user comes back from the settings screen opened by the settings dialog;
         * the permission state is not rechecked here.
         */
        protected void onActionRetry(){}

        protected abstract Context getContext();

        protected abstract String[] requestPermission();

        /**
         * The cancel button's listener does nothing. The confirm button opens settings with the
         * clicked view's context, not the context passed here.
         */
        private void showSettingDialog(final Context context, List<String> data){
            if (context != null) {
                String tips = getPermissionTip();
                if (TextUtils.isEmpty(tips)){
                    List<String> permissionNames =
                            Permission.transformText(context, data);
                    tips = TextUtils.join("、", permissionNames) + defaultTips;
                }
                AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(context, "提示", tips, "设置",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null) {
                                    setPermission(v.getContext());
                                }
                            }
                        },
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                if (ahCustomDialog != null) {
                    ahCustomDialog.setCancelable(false);
                }
            }
        }

        /**
         * Opens the permission settings through AHPermission and, on return, calls onActionRetry
         * so that a subclass can request again.
         */
        private void setPermission(Context context){
            if (context != null) {
                AHPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(new Setting.Action() {
                            @Override
                            public void onAction() {
                                onActionRetry();
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Field-backed implementation; the request helpers fill its permission array before each
     * request.
     */
    public static class BasePluginPermissionCallback extends PluginPermissionCallback{

        private String tips;
        private String[] permissions;
        private Context context;

        public BasePluginPermissionCallback(Context context){
            this.context = context;
        }

        /**
         * The tip string is resolved from the resource once, at construction time.
         */
        public BasePluginPermissionCallback(Context context, @StringRes int tip){
            this.context = context;
            setTipRes(tip);
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * Ignored when context is null, so once onPermissionEnd has cleared the context, the
         * previous tip stays.
         */
        public void setTipRes(@StringRes int tipRes) {
            if (context != null) {
                this.tips = context.getString(tipRes);
            }
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        @Override
        protected Context getContext() {
            return context;
        }

        @Override
        protected String[] requestPermission() {
            return permissions;
        }

        @Override
        protected String getPermissionTip() {
            return tips;
        }

        /**
         * getContext() returns null from then on, which also turns later setTipRes calls into
         * no-ops.
         */
        @Override
        protected void onPermissionEnd() {
            //解决内存泄露
            context = null;
        }
    }
}
