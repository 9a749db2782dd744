// Stand-in for the maker's widget library: a screen (activity or fragment) that owns a tip bar.
package com.calbedor.commonlib.view.refreshableview.tipview;

public interface RefreshableTopViewHolder {
    RefreshableTopView getRefreshableTopView();
}
