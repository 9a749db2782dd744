// Stand-in for the maker's runtime permission library: names of permissions for the user.
package com.calbedor.business.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /** The user-facing names of the permissions' groups, each once. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (permission.endsWith("_EXTERNAL_STORAGE")) {
                name = "存储";
            } else if (permission.endsWith(".CAMERA")) {
                name = "相机";
            } else if (permission.contains("LOCATION")) {
                name = "位置信息";
            } else if (permission.endsWith("_CONTACTS")) {
                name = "通讯录";
            } else if (permission.endsWith(".CALL_PHONE") || permission.endsWith(".READ_PHONE_STATE")) {
                name = "电话";
            } else if (permission.endsWith(".RECORD_AUDIO")) {
                name = "麦克风";
            } else {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
