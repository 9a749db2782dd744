/*
 * Prepares the plugin at startup. attachBaseContext installs multidex first, then onCreate
 * registers the network layer and turns on its logging, initializes the data cache, builds a web
 * view configuration with caching off and a cache path on storage, and applies the skin mode.
 */
package com.calbedor.plugin.ask;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.skin.SkinHelper;
import com.calbedor.mainlib.common.stroage.InitDataHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.webview.config.WebViewConfig;

import java.io.File;

public class AskApplication extends AHBaseApplication
{

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Registration uses the plugin framework's context rather than this application. It
        // happens before the log switches below are set on the same singleton.
        AHNetConfigs.getInstance().regist(PluginContext.getInstance().getContext());
        // 设置全局运行日志模式
        AHNetConfigs.getInstance().enableRuntimeLog(true);
        // 设置全局过程诊断模式
        AHNetConfigs.getInstance().enableDebugLog(true);

        InitDataHelper.getInstance().initCache();
        
        WebViewConfig webViewConfig = new WebViewConfig();

        File dir = DiskUtil.SaveDir.getSDCARDVcloudCache();

        // 关闭缓存并清空过滤器
        webViewConfig.setmCacheEnable(false).setmCacheFilter(null);

        // 优先使用 SD 卡缓存目录，不存在时退回根缓存目录
        if (dir != null && dir.exists())
        {
            webViewConfig.setmCachePath(dir.getAbsolutePath());
        }
        else
        {
            webViewConfig.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache()
                    .getAbsolutePath());
        }

        // 夜间模式设置
        SkinHelper.initSkinMode(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can load before onCreate runs.
        MultiDex.install(this);
    }
}
