/*
 * Shows a list of question labels passed in the launching intent, each with its topics, and opens
 * a question detail page when a topic is tapped. onCreate reads the label list and the club and
 * series ids from the intent, binds the views, drops labels that have no topics, and then either
 * shows a no-data message or hands the remaining labels to the adapter. The club and series ids
 * read here are shared by the click handler and both analytics methods, so they are read before
 * any of those can run.
 */
package com.calbedor.plugin.ask.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.adapter.CarSeriesGuideAdapter;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideTopicEntity;
import com.calbedor.plugin.ask.constant.AskUmsParam;
import com.calbedor.plugin.ask.utils.AskSchemeInvokeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提问时，车系指南
 */
public class CarSeriesGuideActivity extends BaseFragmentActivity {

    private AHCommonNavigationBar navigationBar;
    private AHRefreshableListView contentView;
    private CarSeriesGuideAdapter adapter;
    private AHErrorLayout errorView;
    /**
     * Replaced by the intent's list in onCreate, where it becomes null if the intent has no
     * "seriesguide" extra.
     */
    private List<CarSeriesGuideQuestionLabelEntity> carSeriesGuideQuestionLabelEntities = new ArrayList<CarSeriesGuideQuestionLabelEntity>();
    //提问的车系id、论坛id
    private String mClubId = "";
    private String mClubType = "";
    private String mSeriesId = "";

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_car_series_guide);
        // A missing extra yields null, which the check below treats the same as an empty list.
        carSeriesGuideQuestionLabelEntities = getIntent().getParcelableArrayListExtra("seriesguide");
        mClubId = getIntent().getStringExtra("clubid");
        mClubType = getIntent().getStringExtra("clubtype");
        mSeriesId = getIntent().getStringExtra("seriesid");
        initView();
        // initView must run first, because it assigns the navigationBar field passed here.
        initNavigationBar(navigationBar);
        if (carSeriesGuideQuestionLabelEntities == null || carSeriesGuideQuestionLabelEntities.isEmpty()) {
            errorView.setNoDataContent(getResources().getString(R.string.no_car_guide_tip));
            errorView.setVisibility(View.VISIBLE);
        } else {
            // Labels with an empty topic list are removed in place through the iterator, which
            // avoids the ConcurrentModificationException a list remove inside a for-each loop
            // would raise. For example, three labels with 2, 0 and 1 topics leave two labels. Each
            // label's topic list is expected to be non-null, since isEmpty is called on it
            // directly.
            for (Iterator<CarSeriesGuideQuestionLabelEntity> iterator = carSeriesGuideQuestionLabelEntities.iterator(); iterator.hasNext(); ) {
                CarSeriesGuideQuestionLabelEntity labelEntity = iterator.next();
                if (labelEntity.getTopicEntities().isEmpty()) {
                    iterator.remove();
                }
            }
            // When no label had topics, the no-data message is shown over the empty list.
            if (carSeriesGuideQuestionLabelEntities.isEmpty()) {
                errorView.setNoDataContent(getResources().getString(R.string.no_car_guide_tip));
                errorView.setVisibility(View.VISIBLE);
            }
            // The adapter is still created when the filtered list is empty, so the list view
            // simply shows no rows under the message.
            adapter = new CarSeriesGuideAdapter(this, carSeriesGuideQuestionLabelEntities);
            contentView.setAdapter(adapter);
            adapter.setOnLabelClickListener(new CarSeriesGuideAdapter.OnLabelClickListener() {

                @Override
                public void onLabelClick(CarSeriesGuideTopicEntity topicEntity) {
                    //统计
                    createLabelClickPv(topicEntity.getTopicId());
                    //点标签跳转到问题详情页
                    AskSchemeInvokeUtil.questionDetail(CarSeriesGuideActivity.this, mClubId, mClubType, topicEntity.getTopicId(), topicEntity.getTitle());
                }
            });
        }
        // Runs on both branches, so the page view is recorded whether or not any labels were
        // shown.
        createPvParams();
    }

    private void initView() {
        navigationBar = (AHCommonNavigationBar) findViewById(R.id.car_series_guide_title);
        contentView = (AHRefreshableListView) findViewById(R.id.car_series_guide_content);
        // Pull-to-refresh and load-more are switched off because this page never fetches data; the
        // whole list comes from the intent.
        contentView.setPullRefreshEnabled(false);
        contentView.setLoadMoreEnabled(false);
        errorView = (AHErrorLayout) findViewById(R.id.car_series_guide_error_view);
    }

    /**
     * 初始化标题栏
     */
    private void initNavigationBar(AHCommonNavigationBar navigationBar) {
        navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        navigationBar.setTitleText("车系指南");
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 通用统计
     */
    private void createLabelClickPv(int labelId) {
        // Builds the click event with the user id, the tapped topic id, the series id and the club
        // id in positions 1 to 4. A null or empty series id is sent as "0".
        AskUmsParam params = new AskUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", String.valueOf(labelId), 2);
        params.put("seriesid", TextUtils.isEmpty(mSeriesId) ? "0" : mSeriesId, 3);
        params.put("clubid", mClubId, 4);
        UmsAnalytics.postEventWithParams("ask_car_series_guide", params);
    }


    /**
     * pv统计
     */
    private void createPvParams() {
        // Holds the same fields as the click event but without a topic id. It is stored in the
        // inherited mBaseParams and then tagged with the page label.
        AskUmsParam params = new AskUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("seriesid", TextUtils.isEmpty(mSeriesId) ? "0" : mSeriesId, 2);
        params.put("clubid", mClubId, 3);
        mBaseParams = params;
        setPvLabel("ask_car_series_guide_page");
    }
}
