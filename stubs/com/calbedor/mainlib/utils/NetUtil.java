// Stand-in for the maker's main library: network state of the application context.
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.core.AHBaseApplication;

public class NetUtil {

    public static boolean CheckNetState() {
        return com.calbedor.commonlib.tools.NetUtil.CheckNetState(AHBaseApplication.getContext());
    }
}
