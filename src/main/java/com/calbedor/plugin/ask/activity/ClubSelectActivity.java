/*
 * Hosts a brand selection fragment in a single container and closes itself on the back key.
 * onCreate sets the animation style before calling super, then replaces the container's content
 * with a new BrandSelectFragment.
 */
package com.calbedor.plugin.ask.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.fragment.BrandSelectFragment;

/**
 * 问答，选择论坛页面
 */
public class ClubSelectActivity extends BaseFragmentActivity {

    private BaseFragment baseFragment;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        activityAnimationStyle = 1;
        super.onCreate(bundle);
        setContentView(R.layout.club_select);
        // Removes the window background, so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        //创建品牌选择页面
        baseFragment = new BrandSelectFragment();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost that it may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.club_select, baseFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key finishes this page directly instead of letting fragments handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

}
