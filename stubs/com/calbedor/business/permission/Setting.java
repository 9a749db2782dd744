// Stand-in for the maker's runtime permission library: opens the app's system settings page and,
// for an activity, calls onComeback when that activity is resumed again after it.
package com.calbedor.business.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class Setting {

    public interface Action {
        void onAction();
    }

    private final Context mContext;
    private Action mComeback;

    Setting(Context context) {
        mContext = context;
    }

    public Setting onComeback(Action comeback) {
        mComeback = comeback;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        if (mContext instanceof Activity) {
            if (mComeback != null) {
                watchComeback((Activity) mContext);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void watchComeback(final Activity activity) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            public void onActivityPaused(Activity a) {
                left |= a == activity;
            }

            public void onActivityResumed(Activity a) {
                if (a == activity && left) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    mComeback.onAction();
                }
            }

            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }
}
