// Stand-in for the maker's web view library: the cache settings given by the application (the plug-in has
// no web view, so nothing reads them).
package com.calbedor.webview.config;

import java.util.List;

public class WebViewConfig {

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        return this;
    }

    public WebViewConfig setmCacheFilter(List<String> cacheFilter) {
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        return this;
    }
}
