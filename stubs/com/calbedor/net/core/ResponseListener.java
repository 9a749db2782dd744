// Stand-in for the maker's net library: a servant's callbacks, run on the main thread.
package com.calbedor.net.core;

import android.util.Log;

import com.calbedor.net.error.AHError;

public abstract class ResponseListener<T> {
    public abstract void onReceiveData(T data, EDataFrom from, Object extra);

    public void onFailure(AHError error, Object tag) {
        Log.w("ResponseListener", String.valueOf(error));
    }
}
