// Stand-in for the maker's runtime permission library: lets a rationale go on with or drop a request.
package com.calbedor.business.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
