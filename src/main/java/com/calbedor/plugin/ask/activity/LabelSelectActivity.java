/*
 * Lets the user pick up to five question labels and returns the picks to the caller. Labels
 * already chosen arrive in the intent's "labels" extra. getLabels loads the full label list from
 * cache when that parses, otherwise from the network. setLabelData then marks the incoming labels
 * as selected, and showLabels builds one TextView per label in the flow layout. Taps toggle
 * entries in selectLabels, which the right navigation button returns with RESULT_OK. The error
 * layout serves as the loading, network-error and no-data view, and its retry action calls
 * getLabels again.
 */
package com.calbedor.plugin.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.constant.AskUmsParam;
import com.calbedor.plugin.ask.servant.QuestionCategoryServant;
import com.calbedor.plugin.ask.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问-标签
 */
public class LabelSelectActivity extends BaseFragmentActivity {
    /**
     * Upper bound on the size of selectLabels; taps beyond it are ignored.
     */
    private static final int SELECT_LABEL_MAX_NUMBER = 5;
    private static final float LABEL_TEXT_SIZE = 13f;
    /**
     * Static, but set from display density in each onCreate, so all instances share the most
     * recent value.
     */
    private static int LABEL_HEIGHT;
    private int LABEL_MARGIN;
    private AHCommonNavigationBar navigationBar;
    private AHErrorLayout errorView;
    private View dataView;
    private FlowLayout labelContainer;
    private QuestionCategoryServant mQuestionCategoryServant;
    /**
     * Labels currently picked; this is the list returned to the caller. It holds the same entity
     * objects shown in the container, so each entity's selected flag stays in step with its
     * membership here.
     */
    private ArrayList<CategoryLabelEntity> selectLabels = new ArrayList<CategoryLabelEntity>();
    /**
     * Labels passed in by the caller as already chosen; they are used only to preselect matching
     * entries in setLabelData.
     */
    private ArrayList<CategoryLabelEntity> labels = new ArrayList<CategoryLabelEntity>();

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labe_select);
        // Pixel sizes depend on display density, so they are computed here rather than declared as
        // constants.
        LABEL_MARGIN = ScreenUtils.dpToPxInt(this, 10);
        LABEL_HEIGHT = ScreenUtils.dpToPxInt(this, 36);
        initView();
        ArrayList<CategoryLabelEntity> intentLabels = getIntent().getParcelableArrayListExtra("labels");
        // A null or empty extra leaves nothing preselected.
        if (intentLabels != null && !intentLabels.isEmpty()) {
            labels.addAll(intentLabels);
        }
        getLabels();

        //pv统计
        createPvParams();
    }

    private void initView() {
        navigationBar = (AHCommonNavigationBar) findViewById(R.id.label_select_navigation);
        labelContainer = (FlowLayout) findViewById(R.id.label_select_label_container);
        errorView = (AHErrorLayout) findViewById(R.id.label_select_error_view);
        dataView = findViewById(R.id.label_select_data_view);
        navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        navigationBar.setTitleText(getResources().getString(R.string.add_label));
        navigationBar.setRightText(getResources().getString(R.string.ok));
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected list goes back through setResult to the activity that started this
                // one. Pressing back instead finishes without setting a result.
                Intent intent = new Intent(LabelSelectActivity.this, PublishAskActivity.class);
                intent.putExtra("labels", selectLabels);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        errorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                // A retry after a failure reruns the whole load, checking the cache first.
                getLabels();
            }
        });
    }


    /**
     * 设置标签
     *
     * @param labelEntities 标签数据
     * @param labelContainer 标签所在的容器
     */
    private void showLabels(final FlowLayout labelContainer, final List<CategoryLabelEntity> labelEntities) {
        labelContainer.removeAllViews();
        labelContainer.setIsLabelCenter(true);
        labelContainer.setEveryLineMaxLable(4);
        labelContainer.setMaxLine(50);
        labelContainer.setLableMargin(ScreenUtils.dpToPxInt(this, 10));

        for (int i = 0; i < labelEntities.size(); i++) {
            final CategoryLabelEntity label = labelEntities.get(i);
            // Entries with category id 0 get no view, but the index i still counts them, so each
            // tag is a position in labelEntities rather than in the container.
            if(label.getCategoryId() == 0) {
                continue;
            }
            TextView text = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LABEL_HEIGHT);
            params.leftMargin = LABEL_MARGIN;
            params.topMargin = LABEL_MARGIN;
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the list index, so the entity is looked up from the same list
                    // the view was built from. contains and remove below rely on
                    // CategoryLabelEntity equality.
                    CategoryLabelEntity entity = labelEntities.get((Integer) view.getTag());
                    if (selectLabels.contains(entity)) {
                        entity.setSelected(false);
                        selectLabels.remove(entity);
                    } else {
                        // With five labels already picked, a tap on an unselected label changes
                        // nothing, and setLabelStatus redraws it as unselected.
                        if (selectLabels.size() < SELECT_LABEL_MAX_NUMBER) {
                            entity.setSelected(true);
                            selectLabels.add(entity);
                        }
                    }
                    setLabelStatus(entity.getSelected(), (TextView) view);
                }
            });
            text.setTag(i);
            text.setMaxLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextSize(LABEL_TEXT_SIZE);
            text.setText(label.getCategoryName());
            // The initial look follows the selected flag that setLabelData sets on preselected
            // labels.
            setLabelStatus(label.getSelected(), text);
            labelContainer.addView(text);
        }
    }

    /**
     * 设置标签状态
     *
     * @param isSelected 是否选择
     * @param label 要设置状态的标签
     */
    private void setLabelStatus(boolean isSelected, TextView label) {
        // Selected labels use color a1 with the label_pressed background; all others use b2 with
        // label_normal.
        if (isSelected) {
            label.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_pressed));
        } else {
            label.setTextColor(getResources().getColor(R.color.ahlib_color_b2));
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_normal));
        }
    }

    /**
     * 获取问题分类
     *
     * @return QuestionCategoryServant
     */
    private QuestionCategoryServant getQuestionCategoryServant() {
        // Created lazily, so onDestroy only cancels a servant that was actually made.
        if (mQuestionCategoryServant == null) {
            mQuestionCategoryServant = new QuestionCategoryServant();
        }
        return mQuestionCategoryServant;
    }

    /**
     * 获取标签数据
     */
    private void getLabels() {
        // Reads the cache entry stored under the servant's simple class name.
        String cacheData = AHCache.readCache(QuestionCategoryServant.class.getSimpleName());
        // A cache hit that parses returns early with no network request. A parse error is logged
        // and falls through to the network path.
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                List<CategoryLabelEntity> categoryLabelEntities = getQuestionCategoryServant().parseData(cacheData);
                setLabelData(categoryLabelEntities);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a network connection, the net-error view is shown, and its retry action calls
        // this method again.
        if (NetUtil.CheckNetState()) {
            errorView.setVisibility(View.VISIBLE);
            // The loading state shows while the request runs; setLabelData later hides it.
            errorView.setErrorType(AHErrorLayout.TYPE_LOADING);
            dataView.setVisibility(View.GONE);
            getQuestionCategoryServant().getRequestParams(true, new ResponseListener<List<CategoryLabelEntity>>() {
                @Override
                public void onReceiveData(List<CategoryLabelEntity> categoryLabelEntities, EDataFrom eDataFrom, Object o) {
                    setLabelData(categoryLabelEntities);
                }
            });
        } else {
            showErrorOrNoDataView(true);
        }
    }

    /**
     * 设置标签数据
     *
     * @param categoryLabelEntities 标签数据实体
     */
    private void setLabelData(List<CategoryLabelEntity> categoryLabelEntities) {
        // The list must be non-null, since isEmpty is called on it directly.
        if (categoryLabelEntities.isEmpty()) {
            showErrorOrNoDataView(false);
        } else {
            //选中已经添加的标签
            for (CategoryLabelEntity addedLabel : labels) {
                if(categoryLabelEntities.contains(addedLabel)){
                    addedLabel.setSelected(true);
                    categoryLabelEntities.set(categoryLabelEntities.indexOf(addedLabel), addedLabel);
                    selectLabels.add(addedLabel);
                }
            }
            showLabels(labelContainer, categoryLabelEntities);
            errorView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            // Enables and colors the confirm button, which showErrorOrNoDataView disables and
            // greys out.
            navigationBar.getRightTextView().setTextColor(getResources().getColor(R.color.ahlib_color_a1));
            navigationBar.getRightTextView().setClickable(true);
        }
    }

    /**
     * true shows the network-error type; false shows the no-label message as a no-data state.
     */
    private void showErrorOrNoDataView(boolean isNetError) {
        if (isNetError) {
            errorView.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
        } else {
            errorView.setErrorMessage(getResources().getString(R.string.no_label_tip));
            errorView.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        }
        // The confirm button is made unclickable and greyed while no labels are shown.
        navigationBar.getRightTextView().setClickable(false);
        navigationBar.getRightTextView().setTextColor(getResources().getColor(R.color.ahlib_color_b5));
        errorView.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the servant's work when this activity is destroyed; skipped if no servant was
        // ever created.
        if(mQuestionCategoryServant != null){
            mQuestionCategoryServant.cancel();
        }
    }

    /**
     * pv统计
     */
    private void createPvParams() {
        AskUmsParam params = new AskUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // Unlike the other pages, the series id falls back to an empty string here. The club id
        // comes from the "bbsid" int extra, with a default of 0.
        params.put("seriesid", TextUtils.isEmpty(getIntent().getStringExtra("seriesid")) ? "" : getIntent().getStringExtra("seriesid"), 2);
        params.put("clubid", String.valueOf(getIntent().getIntExtra("bbsid", 0)), 3);
        mBaseParams = params;
        setPvLabel("ask_label_choose_page");
    }
}
