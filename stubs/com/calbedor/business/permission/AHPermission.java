// Stand-in for the maker's runtime permission library: granted when the context holds every permission, else the
// rationale (if given) first, then onDenied with the missing ones; the system's request dialog is not shown.
package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AHPermission {

    public static Options with(Context context) {
        return new Options(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** True when a denied permission is one the system will not ask for again (no rationale due). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (context == null || deniedPermissions == null) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!(context instanceof Activity) || !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Options {
        private final Context mContext;

        Options(Context context) {
            mContext = context;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(mContext);
        }
    }

    public static class RuntimeOption {
        private final Context mContext;

        RuntimeOption(Context context) {
            mContext = context;
        }

        public Request permission(String... permissions) {
            return new Request(mContext, permissions);
        }

        public Setting setting() {
            return new Setting(mContext);
        }
    }

    public static class Request implements RequestExecutor {
        private final Context mContext;
        private final String[] mPermissions;
        private Rationale<List<String>> mRationale;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        Request(Context context, String[] permissions) {
            mContext = context;
            mPermissions = permissions;
        }

        public Request rationale(Rationale<List<String>> rationale) {
            mRationale = rationale;
            return this;
        }

        public Request onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> denied = denied(mContext, mPermissions);
            if (!denied.isEmpty() && mRationale != null) {
                mRationale.showRationale(mContext, denied, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            List<String> denied = denied(mContext, mPermissions);
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(Arrays.asList(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }

        @Override
        public void cancel() {
            if (mDenied != null) {
                mDenied.onAction(denied(mContext, mPermissions));
            }
        }
    }
}
