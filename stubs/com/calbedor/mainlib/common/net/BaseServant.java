// Stand-in for the maker's app library: the app's servant base; sends the app's User-Agent and hands the
// screen set by setCurrentInterface to the callbacks as their tag.
package com.calbedor.mainlib.common.net;

import com.calbedor.net.core.AHBaseServant;

import java.net.HttpURLConnection;

public abstract class BaseServant<T> extends AHBaseServant<T> {
    public void setCurrentInterface(Object currentInterface) {
        mTag = currentInterface;
    }

    @Override
    protected void writeHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("User-Agent", NetConstant.USER_AGENT);
    }
}
