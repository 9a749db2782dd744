// Stand-in for the host's sign-in service: the user is the host setting in SharedPreferences "host_user" (no userid
// or 0 = signed out); sign-in and phone binding are host pages opened by URI.
package com.calbedor.mainlib.common.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

public class UserHelper {

    public static class User {
        private final int userId;
        private final String userToken;
        private final int initName;

        User(SharedPreferences sp) {
            userId = sp.getInt("userid", 0);
            userToken = sp.getString("usertoken", "");
            initName = sp.getInt("initname", 0);
        }

        public int getUserId() {
            return userId;
        }

        public String getUserToken() {
            return userToken;
        }

        /** 0 = the user name is set. */
        public int getInitName() {
            return initName;
        }
    }

    private static SharedPreferences prefs() {
        Context context = AHBaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences("host_user", Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when signed out. */
    public static User getUser() {
        SharedPreferences sp = prefs();
        return sp == null || sp.getInt("userid", 0) == 0 ? null : new User(sp);
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    /** Whether the signed-in user has a phone number bound. */
    public static boolean getPhoneAuth() {
        return isLogin() && prefs().getBoolean("phoneauth", false);
    }

    public static void showRelogin() {
        open("autohome://login/login");
    }

    public static void invokeBindPhone() {
        open("autohome://login/bindphone");
    }

    private static void open(String uri) {
        IntentHelper.startActivity(AHBaseApplication.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
