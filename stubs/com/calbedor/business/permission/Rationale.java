// Stand-in for the maker's runtime permission library: shown before asking for denied permissions.
package com.calbedor.business.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
