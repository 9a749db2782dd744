// Stand-in for the maker's main library: the host's rationale before a runtime permission request;
// the plain one goes straight on with the request, callers override showRationale with their dialog.
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;

import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;

import java.util.List;

public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }
}
