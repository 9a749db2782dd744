// Stand-in for the maker's web view library: the cache settings given by the application.
package com.calbedor.webview.config;

import java.util.List;

public class WebViewConfig {
    private boolean mCacheEnable = true;
    private List<String> mCacheFilter;
    private String mCachePath;

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
        return this;
    }

    public WebViewConfig setmCacheFilter(List<String> cacheFilter) {
        mCacheFilter = cacheFilter;
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        mCachePath = cachePath;
        return this;
    }
}
