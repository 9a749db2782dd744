// Stand-in for the maker's widget library: the callbacks of the pull-to-refresh lists
// (AHRefreshableListView calls them).
package com.calbedor.commonlib.view.refreshableview;

public interface RefreshableView {
    interface PullToRefreshCallback {
        boolean onPullToRefresh(boolean isUserManula);
    }

    interface LoadMoreCallback {
        boolean onLoadMore(boolean isUserManula);
    }

    interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
