// Stand-in for the maker's main library: the host's start-up data cache. The plug-in reads none of
// that data, so initCache has nothing to load.
package com.calbedor.mainlib.common.stroage;

public class InitDataHelper {
    private static final InitDataHelper sInstance = new InitDataHelper();

    public static InitDataHelper getInstance() {
        return sInstance;
    }

    public void initCache() {
    }
}
