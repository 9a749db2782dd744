// Stand-in for the maker's main library: base of the host's screens that choose their own
// transition (activityAnimationStyle); otherwise the same as BaseFragmentActivity.
package com.calbedor.mainlib.core;

public class BaseCustomAnimFragmentActivity extends BaseFragmentActivity {
}
