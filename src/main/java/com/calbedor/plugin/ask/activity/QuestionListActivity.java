/*
 * Shows one club's question list, opened from a deep-link URI whose club, series, category, type
 * and source values are read into fields before any view or request uses them. onCreate runs a
 * fixed order: pixel sizes first, then the URI, then the views, then two requests: one fills a
 * header of up to four hot-topic labels, the other builds the category tabs with one
 * QuestionListFragment per category. Fragments report loading through the listener callbacks,
 * which clear the loading view and, for the default source, scroll the header away once. Scroll
 * direction slides the publish button out or in, tracked by isScrollOut, and onDestroy cancels
 * every request object the activity holds.
 */
package com.calbedor.plugin.ask.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.adapter.QuestionFragmentAdapter;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideTopicEntity;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.bean.SchemeRuleBean;
import com.calbedor.plugin.ask.constant.AskUmsParam;
import com.calbedor.plugin.ask.constant.Constant;
import com.calbedor.plugin.ask.fragment.QuestionListFragment;
import com.calbedor.plugin.ask.servant.GetCarFingerPostServant;
import com.calbedor.plugin.ask.servant.QuestionCategoryServant;
import com.calbedor.plugin.ask.utils.AskSchemeInvokeUtil;
import com.calbedor.plugin.ask.utils.NumberFormatUtil;
import com.calbedor.plugin.ask.utils.SchemeCheckUtil;
import com.calbedor.plugin.ask.view.FlowLayout;
import com.calbedor.plugin.ask.view.scrolllayout.ScrollableHelper;
import com.calbedor.plugin.ask.view.scrolllayout.ScrollableLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as each fragment's load-status listener and exposes the shared pull-to-refresh top view
 * through RefreshableTopViewHolder.
 */
public class QuestionListActivity extends BaseFragmentActivity implements QuestionListFragment.QuestionDataLoadStatusListener, RefreshableTopViewHolder {

    private FlowLayout hotQuestionLabelContainer;
    private AHViewPagerTabBar questionTabs;
    private AHViewPager questionViewPager;
    private ScrollableLayout questionDataContainer;

    private RefreshableTopView externalRefreshTopView;
    private View questionTopView;
    private Button pulishBtn;
    private AHErrorLayout errorLayout;
    /**
     * 底部publish按钮隐藏动画耗时
     */
    private static final int ANIMATION_TIME = 300;
    /**
     * pulish按钮动画移动距离
     */
    private static final float PUBLISH_BNTTON_SCROLL_DISTANCE = 500f;

    /**
     * Holds at most HOT_QUESTION_LABEL_NUM topics taken from the guide response; it stays null
     * until that response has at least one topic, and onConfigurationChanged reuses it to rebuild
     * the labels.
     */
    private List<CarSeriesGuideTopicEntity> mCarSeriesGuideTopicEntities;
    /**
     * 热门问答标签的高度
     */
    private int HOT_QUESTION_LABEL_HEIGH;
    /**
     * 热门问答标签的间距
     */
    private int HOT_QUESTION_LABEL_MARGIN;
    /**
     * 热门问答标签整个Layout的左右边距
     */
    private int HOT_QUESTION_LABEL_LAYOUT_MARGIN;
    /**
     * 热门问答标签的字号
     */
    private static final float HOT_QUESTION_LABEL_TEXT_SIZE = 13f;
    /**
     * 热门问答标签显示行数，每一行显示2个
     */
    private static final int LINE_LABEL_NUMBER = 2;
    /**
     * 热门问答标签显示数量
     */
    private static final int HOT_QUESTION_LABEL_NUM = 4;

    //动画的耗时
    private static final int Hide_HEAD_VIEW_ANIMATION_DURATION = 1000;
    /**
     * scheme参数from的取值：加载成功后隐藏顶部区域
     */
    private static final int TOPIC_LIST_FROM = 1;
    /**
     * scheme链接中的参数：论坛id
     */
    private static final String BBSID = "bbsid";
    /**
     * scheme链接中的参数：论坛名称
     */
    private static final String BBSNAME = "bbsname";
    /**
     * scheme链接中的参数：论坛id
     */
    private static final String CLUB_ID = "clubid";
    /**
     * scheme链接中的参数：论坛名称
     */
    private static final String CLUB_NAME = "clubname";
    /**
     * scheme链接中的参数：分类id
     */
    private static final String CATEGORY_ID = "categoryid";
    /**
     * ask的scheme链接中的参数：车系id
     */
    private static final String SERIES_ID = "seriesid";
    /**
     * ask的scheme链接中的参数：品牌/车
     */
    private static final String CLUB_TYPE = "clubtype";
    /**
     * ask的scheme链接的host
     */
    private static final String SCHEME_URI_HOST = "ask";
    /**
     * ask的scheme链接的path
     */
    private static final String SCHEME_URI_PATH = "/askmain";
    /**
     * scheme跳转中的参数：来源
     */
    private static final String FROM = "from";

    /**
     * Fragments in tab order; the adapter and onPageSelected both index this list by page
     * position, so its order must match the title list built with it.
     */
    private List<BaseFragment> mListFragments = new ArrayList<>();

    private GetCarFingerPostServant mGetCarFingerPostServant;
    private QuestionCategoryServant mQuestionCategoryServant;

    private AHCommonNavigationBar navigationBar;
    /**
     * Full guide response, kept so the show-all click can pass it to CarSeriesGuideActivity as a
     * parcelable list extra.
     */
    private ArrayList<CarSeriesGuideQuestionLabelEntity> mCarSeriesGuideQuestionLabelEntities =new ArrayList<>();
    /**
     * 请求入口
     */
    private int mFrom=TOPIC_LIST_FROM;
    /**
     * Club, name, category, series and type default to empty strings but are replaced by raw query
     * values, so each can become null when the URI lacks the parameter.
     */
    private String mClubId = "";
    private String mClubName = "";
    private String mCategoryId = "";
    private String mSeriesId = "";
    private String mClubType = "";
    /**
     * 判断发布按钮是否在屏幕外
     */
    private boolean isScrollOut = false;
    /**
     * 标识是否是刚进入页面初始第一次加载Data
     */
    private boolean isFirstLoadView = true;
    /**
     * 标识是否是隐藏head
     */
    private boolean isHideHeadView = false;

    /**
     * Extra request objects registered via addServant; onDestroy cancels each non-null one along
     * with the two servants this class creates.
     */
    private List<BaseServant> mServants=new LinkedList<>();

    /**
     * Empty hook; skin changes need no work on this screen.
     */
    public void onSkinChangedFragmentActivity() {
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // calcConstantValue must run before any label is sized, and handleSchemeData before
        // initView, because the title and the two requests read the fields it sets.
        super.onCreate(bundle);
        setContentView( R.layout.activity_question_list);
        calcConstantValue();
        handleSchemeData();
        initView();
        getCarGuideData(mClubId);
        getQuestionCategoryData(mCategoryId);
    }

    /**
     * Copies the deep-link query values into fields; without URI data all fields keep their
     * defaults.
     */
    private void handleSchemeData(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // checkScheme is given the host, path and rule map, and its returned URI replaces the
            // incoming one for every lookup below.
            uri = SchemeCheckUtil.checkScheme(uri, SCHEME_URI_HOST, SCHEME_URI_PATH, getSchemeParamRule());
            String from = uri.getQueryParameter(FROM);
            try {
                // A missing value or the literal text "null" leaves mFrom at its default of
                // TOPIC_LIST_FROM (1); a parse exception is logged and also leaves the default.
                if (!TextUtils.isEmpty(from) && !from.equalsIgnoreCase("null")) {
                    mFrom = NumberFormatUtil.parseInt(from);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AHLogSystemGetter.reportErrorLog(null,null,null,0,null,null,133000,133020,"QuestionListActivity exception: "+uri.toString(),e.getMessage());
            }

            // clubid wins over bbsid; bbsid is only read when clubid is missing or empty.
            mClubId = uri.getQueryParameter(CLUB_ID);
            if (TextUtils.isEmpty(mClubId)){
                mClubId = uri.getQueryParameter(BBSID);
            }
            if (TextUtils.isEmpty(mClubId)){
                // finish() only requests that the activity close; onCreate still goes on to
                // initView and both requests with the empty club id.
                finish();
            }
            mClubName = uri.getQueryParameter(CLUB_NAME);
            if (TextUtils.isEmpty(mClubName)){
                mClubName = uri.getQueryParameter(BBSNAME);
            }
            if (TextUtils.isEmpty(mClubName)){
                // The name is normalised to an empty string so the publish URL and title never see
                // null from this path.
                mClubName = "";
            }

            // Category, series and type are taken as-is and may be null when absent.
            mCategoryId = uri.getQueryParameter(CATEGORY_ID);

            mSeriesId = uri.getQueryParameter(SERIES_ID);

            mClubType = uri.getQueryParameter(CLUB_TYPE);
        }
    }

    /**
     * Converts the label sizes from dp to pixels for this display: height 36 dp, gap 10 dp, side
     * margin 15 dp.
     */
    private void calcConstantValue(){
        HOT_QUESTION_LABEL_HEIGH = ScreenUtils.dpToPxInt(this,36);
        HOT_QUESTION_LABEL_MARGIN = ScreenUtils.dpToPxInt(this,10);
        HOT_QUESTION_LABEL_LAYOUT_MARGIN = ScreenUtils.dpToPxInt(this,15);
    }
    /**
     * Binds views and wires click and scroll listeners; it ends with the loading view shown, which
     * stays until a fragment reports success or failure.
     */
    private void initView() {
        navigationBar= (AHCommonNavigationBar) findViewById(R.id.question_list_navigation);
        externalRefreshTopView = (RefreshableTopView) findViewById(R.id.refreshable_topview);
        initNavigationBar(navigationBar);

        TextView showAll = (TextView) findViewById(R.id.question_list_show_all);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionListActivity.this, CarSeriesGuideActivity.class);
                // The key names here are the extras CarSeriesGuideActivity reads, and they differ
                // from the scheme keys only in spelling.
                intent.putParcelableArrayListExtra("seriesguide",mCarSeriesGuideQuestionLabelEntities);
                intent.putExtra("clubid",mClubId);
                intent.putExtra("clubtype",mClubType);
                intent.putExtra("seriesid",mSeriesId);
                startActivity(intent);
            }
        });
        hotQuestionLabelContainer = (FlowLayout) findViewById(R.id.question_list_hot_question_label_container);
        //ViewPage分类栏
        questionTabs = (AHViewPagerTabBar) findViewById(R.id.question_list_tabs);
        // Style and padding make the first and last tab sit 15 dp from the screen edges, matching
        // the label layout margin.
        questionTabs.setStyle(1);
        questionTabs.setHeadAndTailTabGapZero();
        questionTabs.setFirstTabPaddingLeft(ScreenUtils.dpToPxInt(this,15));
        questionTabs.setLastTabPaddingRight(ScreenUtils.dpToPxInt(this,15));
        //ViewPage
        questionViewPager = (AHViewPager) findViewById(R.id.question_list_viewpager);
        //提问按钮
        pulishBtn = (Button) findViewById(R.id.question_list_publish_question);
        pulishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gate order is login, then phone binding, then whether a user name exists
                // (getInitName() == 0); each failing step opens its own screen, and only the last
                // passes to the question form.
                if (!UserHelper.isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("autohome://login/login"));
                    IntentHelper.startActivity(QuestionListActivity.this, intent);
                } else {
                    if (UserHelper.getPhoneAuth()) {
                        if (UserHelper.getUser ().getInitName () == 0) {
                            //跳转提问页面
                            StringBuilder rn_sb=new StringBuilder("rn://Club_AskList/AskPost?");
                            try {
                                // The club name is encoded on its own so its characters cannot
                                // break the inner query; the whole inner URL is then URL-encoded
                                // again so it travels as one value of the outer url parameter.
                                rn_sb.append("&bbsid=").append(mClubId).append("&bbsname=").append(Uri.encode(mClubName))
                                        .append("&bbstype=").append(mClubType).append("&seriesid=").append(mSeriesId).append("&sourcetype=").append(String.valueOf(3));
                                String encodedRN_URL= URLEncoder.encode(rn_sb.toString(),"utf-8");
                                String rnBrowserScheme="autohome://rninsidebrowser?url="+encodedRN_URL;
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(rnBrowserScheme));
                                IntentHelper.startActivity(QuestionListActivity.this, intent);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //否则跳转设置用户名页面
                            IntentHelper.startActivity(QuestionListActivity.this, new Intent(Intent.ACTION_VIEW,Uri.parse("autohome://login/setusername")));
                        }
                    } else {
                        //跳转绑定手机号页面
                        UserHelper.invokeBindPhone();
                    }
                }
                //创建publish按钮点击事件PV
                createPublishBtnClickPv(mSeriesId,mClubId);
            }
        });
        //ViewPage及顶部间距容器
        questionDataContainer = (ScrollableLayout) findViewById(R.id.question_list_data_container);
        questionTopView=findViewById(R.id.question_list_top_view);
        // The guards make each slide run once per direction change: a repeated scroll-up while the
        // button is already out does nothing.
        questionDataContainer.setOnScrollDirectionListener(new ScrollableLayout.OnScrollDirectionListener() {
            @Override
            public void OnScrollDirection(boolean scrollup) {
                LogUtil.e("askdebug","--OnScrollDirection-"+scrollup+"----isScrollout--"+isScrollOut);
                if (scrollup&&!isScrollOut) {
                    publishBtnScrollOutAnimation();
                } else if (!scrollup&&isScrollOut) {
                    publishBtnScrollInAnimation();
                }
            }
        });
        // While the header is on screen any scroll dismisses a shown tip so it does not hang over
        // the moving content.
        questionDataContainer.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //隐藏TipView
                if (getHeaderContentVisible()) {
                    TipViewController.hideTip(QuestionListActivity.this);
                }
            }
        });

        //加载失败占位图
        errorLayout= (AHErrorLayout) findViewById(R.id.question_list_error_view);
        errorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        //显示加载进度条
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @return 是否为可显示状态
     */
    public boolean getHeaderContentVisible(){
        // Visibility of the header area is set by getCarGuideData: VISIBLE only when at least one
        // hot topic was found.
        return questionTopView.getVisibility() == View.VISIBLE;
    }

    /**
     * 触发顶部下拉刷新
     */
    public void refreshTopViewPullHeader() {
        // Forwards to the shared top view so a fragment can trigger the pull-down refresh header.
        externalRefreshTopView.onPullHeader();
    }

    /**
     * 显示无网络
     */
    public void showNetWorkTip(){
        String netErrorinfo = "当前网络不可用,请检查网络设置";
        // Shows the network-unavailable text for 2000 ms through the tip controller.
        TipViewController.showTip(this,netErrorinfo, 2000L);
    }

    /**
     * Sets the back and search icons and the title; the title needs mClubName, so this runs only
     * after handleSchemeData.
     */
    private void initNavigationBar(AHCommonNavigationBar navigationBar){
        navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        navigationBar.setRightIcon1(getResources().getDrawable(R.drawable.search_selector));
        if (mClubName==null){
            navigationBar.setTitleText("问答");
        }else{
            //去掉品牌论坛，填充问答
            String shortClubName=mClubName.contains("论坛")?mClubName.replace("论坛",""):mClubName;
            navigationBar.setTitleText(shortClubName.concat("问答"));
        }
        navigationBar.setRightOnClickListener1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索
                AskSchemeInvokeUtil.commonSearch(QuestionListActivity.this);
                //创建搜索按钮点击事件PV
                createSearchBtnClickPv();
            }
        });
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the hot-topic labels from scratch, so it can be called again after a width change;
     * null or empty input leaves the container untouched.
     */
    private void setHotQuestionData(FlowLayout hotQuestionLabelContainer, final List<CarSeriesGuideTopicEntity> carSeriesGuideTopicEntities) {
        if (hotQuestionLabelContainer == null || carSeriesGuideTopicEntities == null || carSeriesGuideTopicEntities.isEmpty()) {
            return;
        }
        //清空View
        hotQuestionLabelContainer.removeAllViews();
        //设置定高，限制为2行
        hotQuestionLabelContainer.setShowFixedHeight(true);
        hotQuestionLabelContainer.setMaxLine(LINE_LABEL_NUMBER);

        // Two labels share one row: for a 1080 px screen at 3x density, (1080 - 45*2 - 30) / 2 =
        // 480 px each.
        int labelWidth = (ScreenUtils.getScreenWidth(this) - HOT_QUESTION_LABEL_LAYOUT_MARGIN * 2 - HOT_QUESTION_LABEL_MARGIN * 1) / 2;
        // At most HOT_QUESTION_LABEL_NUM labels are created, and with the two-line limit set above
        // they fill two rows of two.
        for (int i = 0; i < Math.min(HOT_QUESTION_LABEL_NUM, carSeriesGuideTopicEntities.size()); i++) {
            final CarSeriesGuideTopicEntity carSeriesGuideTopicEntity = carSeriesGuideTopicEntities.get(i);
            //创建标签View
            TextView label = new TextView(this);
            //设置标签View的宽高及间距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(labelWidth, HOT_QUESTION_LABEL_HEIGH);
            // Every label gets the left and top gap, including the first in each row; the
            // fixed-height FlowLayout decides where rows wrap.
            layoutParams.leftMargin = HOT_QUESTION_LABEL_MARGIN;
            layoutParams.topMargin = HOT_QUESTION_LABEL_MARGIN;
            label.setLayoutParams(layoutParams);
            //设置文字居中
            label.setGravity(Gravity.CENTER);
            //设置标签点击事件
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag set below rather than the loop variable, so
                    // each listener reads the topic at its own position.
                    final int questionPosition = (int) v.getTag();
                    final CarSeriesGuideTopicEntity entity = carSeriesGuideTopicEntities.get(questionPosition);
                    AskSchemeInvokeUtil.questionDetail(QuestionListActivity.this,mClubId,mClubType,entity.getTopicId(),entity.getTitle());
                    //创建具体卡片点击事件PV
                    createLabelClickPv(entity.getTopicId(),questionPosition+1,mSeriesId,mClubId);
                }
            });
            //标签View设置Tag
            label.setTag(i);
            //设置标签背景变化
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.hot_question_label_selector));
            //设置最大占用行数为1
            label.setMaxLines(1);
            //设置最大显示长度：11英文，约5.5汉字，超出部分用...代替
            label.setMaxEms(11);
            //超出部分在末尾显示...
            label.setEllipsize(TextUtils.TruncateAt.END);
            //设置标签颜色及文字大小
            label.setTextColor(getResources().getColor(R.color.ahlib_color_b2));
            label.setTextSize(HOT_QUESTION_LABEL_TEXT_SIZE);
            //设置标签内容
            label.setText(carSeriesGuideTopicEntity.getTitle());
            //设置子控件，即一个问答标签
            hotQuestionLabelContainer.addView(label);
        }
    }

    /**
     * Builds one fragment per category, binds them to the pager and tabs, and selects the page
     * whose category id matches categoryId; null or empty input returns without touching the
     * pager.
     */
    private void generateFragments(AHViewPagerTabBar questionTabs, AHViewPager questionViewPager, List<CategoryLabelEntity> categoryLabelEntities, String categoryId) {
        if (questionTabs == null || questionViewPager == null || categoryLabelEntities == null || categoryLabelEntities.isEmpty()) {
            return;
        }
        List<String> listTitles = new ArrayList<>(categoryLabelEntities.size());
        int selectItemPosition = 0;
        // An empty categoryId leaves the target at 0, so a category whose id is 0 is then chosen;
        // without any match the first page is used.
        int targetCategoryId=0;
        if (!TextUtils.isEmpty(categoryId)){
            try {
                targetCategoryId= NumberFormatUtil.parseInt(categoryId,0);
            } catch (Exception e) {
                AHLogSystemGetter.reportErrorLog(null,null,null,0,null,null,133000,133020,"QuestionListActivity exception: "+categoryId,e.getMessage());
            }
        }
        for (int i = 0; i < categoryLabelEntities.size(); i++) {
            QuestionListFragment questionListFragment = new QuestionListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("categoryId", categoryLabelEntities.get(i).getCategoryId());
            bundle.putString("clubId", mClubId);
            bundle.putString("seriesId", mSeriesId);
            bundle.putString("clubType", mClubType);
            questionListFragment.setArguments(bundle);
            questionListFragment.setIsExistViewPage(true);
            // Fragments are appended to the shared list that the adapter receives below, so tab
            // positions equal list positions.
            mListFragments.add(questionListFragment);
            listTitles.add(categoryLabelEntities.get(i).getCategoryName());
            //获取初始加载指定位置
            if (categoryLabelEntities.get(i).getCategoryId()==targetCategoryId){
                selectItemPosition=i;
            }
        }

        QuestionFragmentAdapter fragmentAdapter = (QuestionFragmentAdapter) questionViewPager.getAdapter();
        // The first call installs a new adapter; later calls push the new lists into the existing
        // one and refresh the tab bar.
        if (fragmentAdapter == null) {
            fragmentAdapter = new QuestionFragmentAdapter(getSupportFragmentManager(), listTitles, mListFragments);
            questionViewPager.setAdapter(fragmentAdapter);
        } else {
            fragmentAdapter.setListFragments(listTitles, mListFragments);
            questionTabs.getAdapter().notifyDataSetChanged();
        }
        questionTabs.setViewPager(questionViewPager);
        questionTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The scroll container forwards nested scrolling to the fragment under the
                // selected tab, so it must follow every page change.
                questionDataContainer.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mListFragments.get(position));
                //ViewPage切换 发布按钮动画效果
                if (isScrollOut) {
                    publishBtnScrollInAnimation();
                }
                // Before the first load finishes the header is not scrolled, which keeps the
                // initial selection from moving it.
                if (!isFirstLoadView) {
                    questionDataContainer.smoothScroll2Top(Hide_HEAD_VIEW_ANIMATION_DURATION);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Registers the initially selected fragment, because setCurrentItem below may not raise
        // onPageSelected when the page is already current.
        if (mListFragments != null && questionDataContainer != null && !mListFragments.isEmpty()) {
            questionDataContainer.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mListFragments.get(selectItemPosition));
        }
        questionViewPager.setCurrentItem(selectItemPosition);
    }

    /**
     * Starts the translationY animation at once and returns the running set; nothing here cancels
     * a previous one.
     */
    private AnimatorSet viewTranslationAnimation(View targetView, float fromY, float toY,int duration){
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(targetView,"translationY",fromY,toY));
        animatorSet.setDuration(duration);
        animatorSet.start();
        return animatorSet;
    }

    private void publishBtnScrollInAnimation() {
        // The flag flips before the 300 ms animation starts, so direction events during the slide
        // already see the new state.
        isScrollOut = false;
        viewTranslationAnimation(pulishBtn,PUBLISH_BNTTON_SCROLL_DISTANCE,0f,ANIMATION_TIME);
    }

    private void publishBtnScrollOutAnimation() {
        isScrollOut = true;
        // Slides the button 500 px down from its resting place, past the bottom edge.
        viewTranslationAnimation(pulishBtn,0f,PUBLISH_BNTTON_SCROLL_DISTANCE,ANIMATION_TIME);
    }

    /**
     * Created lazily and reused, so onDestroy can cancel the same instance that made the request.
     */
    private QuestionCategoryServant getQuestionCategoryServant() {
        if (mQuestionCategoryServant == null) {
            mQuestionCategoryServant = new QuestionCategoryServant();
        }
        return mQuestionCategoryServant;
    }

    /**
     * Uses cached category data first; only when no cache exists or it fails to parse does it fall
     * back to the network, and then to the built-in JSON from Constant.
     */
    private void getQuestionCategoryData(final String categoryId) {
        // The cache key is the servant's simple class name.
        String cacheData = AHCache.readCache(QuestionCategoryServant.class.getSimpleName());
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                List<CategoryLabelEntity> categoryLabelEntities = getQuestionCategoryServant().parseData(cacheData);
                // The return skips the request once cached data has been parsed and applied.
                setLabelData(categoryLabelEntities, categoryId);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /*无缓存时请求分类数据，请求失败或无网络时使用默认分类*/
        if (NetUtil.CheckNetState()) {
            getQuestionCategoryServant().getRequestParams(true, new ResponseListener<List<CategoryLabelEntity>>() {
                @Override
                public void onReceiveData(List<CategoryLabelEntity> categoryLabelEntities, EDataFrom eDataFrom, Object o) {
                    setLabelData(categoryLabelEntities, categoryId);
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    String data = Constant.QUESTION_LIST_NAVIGATION;
                    List<CategoryLabelEntity> categoryLabelEntities = getQuestionCategoryServant().parseJsonData(data);
                    // Fallback data goes straight to generateFragments, bypassing setLabelData's
                    // visibility handling of the tab bar.
                    generateFragments(questionTabs, questionViewPager, categoryLabelEntities, categoryId);
                }
            });
        } else {
			String data = Constant.QUESTION_LIST_NAVIGATION;
            List<CategoryLabelEntity> categoryLabelEntities = getQuestionCategoryServant().parseJsonData(data);
            generateFragments(questionTabs, questionViewPager, categoryLabelEntities, categoryId);
        }
    }

    /**
     * Expects a non-null list; with an empty one the tab bar is hidden and no fragments are built.
     */
    private void setLabelData(List<CategoryLabelEntity> categoryLabelEntities, String categoryId) {
        /*有分类时显示分类栏并生成页面，否则隐藏分类栏*/
        if (!categoryLabelEntities.isEmpty()) {
            if (questionTabs.getVisibility() != View.VISIBLE){
                questionTabs.setVisibility(View.VISIBLE);
            }
            generateFragments(questionTabs, questionViewPager, categoryLabelEntities, categoryId);
        } else {
            questionTabs.setVisibility(View.GONE);
        }
    }

    private GetCarFingerPostServant getCarFingerPostServant() {
        if (mGetCarFingerPostServant == null) {
            mGetCarFingerPostServant = new GetCarFingerPostServant();
        }
        return mGetCarFingerPostServant;
    }
    /**
     * Loads the car-series guide for the club and fills the hot-topic header; without a network
     * the header is hidden at once.
     */
    private void getCarGuideData(String clubid) {
        if (NetUtil.CheckNetState()){
            getCarFingerPostServant().getRequestParams(clubid, new ResponseListener<List<CarSeriesGuideQuestionLabelEntity>>() {
            @Override
            public void onReceiveData(List<CarSeriesGuideQuestionLabelEntity> carSeriesGuideQuestionLabelEntities, EDataFrom eDataFrom, Object o) {
                if (!carSeriesGuideQuestionLabelEntities.isEmpty()) {
                    mCarSeriesGuideQuestionLabelEntities.clear();
                    mCarSeriesGuideQuestionLabelEntities.addAll(carSeriesGuideQuestionLabelEntities);
                    //创建汽车话题列表
                    mCarSeriesGuideTopicEntities = new ArrayList<>(HOT_QUESTION_LABEL_NUM);
                    for (CarSeriesGuideQuestionLabelEntity carSeriesGuideQuestionLabelEntity : carSeriesGuideQuestionLabelEntities) {
                        //获取够4个退出
                        if (mCarSeriesGuideTopicEntities.size() >= HOT_QUESTION_LABEL_NUM) {
                            break;
                        }
                        // Labels without topics are skipped, so the header can still be hidden
                        // when every label is empty.
                        if (!carSeriesGuideQuestionLabelEntity.getTopicEntities().isEmpty()) {
                            for (CarSeriesGuideTopicEntity carSeriesGuideTopicEntity : carSeriesGuideQuestionLabelEntity.getTopicEntities()) {
                                if (mCarSeriesGuideTopicEntities.size() < HOT_QUESTION_LABEL_NUM) {
                                    mCarSeriesGuideTopicEntities.add(carSeriesGuideTopicEntity);
                                } else {
                                    break;
                                }
                            }

                        }
                    }

                    if (mCarSeriesGuideTopicEntities.isEmpty()) {
                        questionTopView.setVisibility(View.GONE);
                    } else {
                        questionTopView.setVisibility(View.VISIBLE);
                        //设置热门问答标签数据
                        setHotQuestionData(hotQuestionLabelContainer, mCarSeriesGuideTopicEntities);
                    }
                } else {
                    questionTopView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // A failed request hides the header the same way as an empty result.
                questionTopView.setVisibility(View.GONE);
            }
        });
        }else {
            questionTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the hot-label click event; empty series or club ids are sent as "0", and the numbers
     * are the parameter order.
     */
    private void createLabelClickPv(int labelId, int position,String seriesid,String clubid) {
        AskUmsParam askUmsParam = new AskUmsParam();
        askUmsParam.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
        askUmsParam.put("objectid",String.valueOf(labelId), 2);
        askUmsParam.put("position",String.valueOf(position), 3);
        askUmsParam.put("seriesid",TextUtils.isEmpty(seriesid)?"0":seriesid, 4);
        askUmsParam.put("clubid",TextUtils.isEmpty(clubid)?"0":clubid, 5);
        UmsAnalytics.postEventWithParams("ask_community_car_series_guide", askUmsParam);
    }

    /**
     * Publish-button event with the same "0" substitution for missing ids.
     */
    private void createPublishBtnClickPv(String seriesid,String clubid) {
        AskUmsParam askUmsParam = new AskUmsParam();
        askUmsParam.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
        askUmsParam.put("seriesid",TextUtils.isEmpty(seriesid)?"0":seriesid, 2);
        askUmsParam.put("clubid",TextUtils.isEmpty(clubid)?"0":clubid, 3);
        UmsAnalytics.postEventWithParams("ask_post_question", askUmsParam);
    }

    /**
     * Search event; typeid is fixed at "2" for this screen.
     */
    private void createSearchBtnClickPv() {
        AskUmsParam askUmsParam = new AskUmsParam();
        askUmsParam.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
        askUmsParam.put("typeid","2", 2);
        UmsAnalytics.postEventWithParams("article_search", askUmsParam);
    }

    /**
     * Called by a fragment after data loads; the header scroll runs at most once per activity
     * because isHideHeadView then stays true.
     */
    @Override
    public void onLoadSuccess() {
            if (mFrom == TOPIC_LIST_FROM && !isHideHeadView) {
                //首次加载成功后滚动隐藏顶部区域
                questionDataContainer.scrollBy(0, questionDataContainer.getmHeadHeight() + ScreenUtils.dpToPxInt(this, 10));
                isHideHeadView = true;
            }
        //没有数据或者加载成功隐藏加载进度条
        if (errorLayout.getVisibility()==View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        // From here on, switching tabs smooth-scrolls the header back into view.
        isFirstLoadView=false;
    }

    @Override
    public void onLoadFailure() {
        if (errorLayout.getVisibility()==View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        isFirstLoadView=false;
    }

    @Override
    public void onRefreshFailure() {

    }

    /**
     * Lets other code register requests to be cancelled in onDestroy; the null check recreates the
     * list if it was ever cleared to null.
     */
    public void addServant(BaseServant servant) {
        if (mServants == null) {
            mServants = new LinkedList<BaseServant>();
        }
        mServants.add(servant);
    }

    public RefreshableTopView getRefreshableTopView() {
        return externalRefreshTopView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only pad and foldable layouts redraw the labels, since there the screen width, and so
        // the label width, can change without recreating the activity.
        if (AHPadAdaptUtil.isPad(this) || AHPadAdaptUtil.isFoldable(this)) {
            if (null != hotQuestionLabelContainer && null != mCarSeriesGuideTopicEntities && !mCarSeriesGuideTopicEntities.isEmpty()) {
                //设置热门问答标签数据
                setHotQuestionData(hotQuestionLabelContainer, mCarSeriesGuideTopicEntities);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests so their callbacks do not touch this activity's views after
        // destruction.
        if (mGetCarFingerPostServant != null) {
            mGetCarFingerPostServant.cancel();
        }
        if (mQuestionCategoryServant != null) {
            mQuestionCategoryServant.cancel();
        }
        if (mServants != null && !mServants.isEmpty()) {
            for (BaseServant servant : mServants) {
                if (servant != null) {
                    servant.cancel();
                }
            }
        }
    }

    /**
     * Builds the parameter rules for checkScheme; the LinkedHashMap keeps insertion order for the
     * checks.
     */
    private Map<String, SchemeRuleBean> getSchemeParamRule() {
        Map<String, SchemeRuleBean> pramRuleMap = new LinkedHashMap();

        SchemeRuleBean<Integer> pbbsidRuleBean = new SchemeRuleBean();
        // bbsid is required and typed Integer with no default, while seriesid is required but has
        // a default of 0.
        pbbsidRuleBean.setNeed(true);
        pbbsidRuleBean.setType(Integer.class);
        pramRuleMap.put(BBSID, pbbsidRuleBean);

        SchemeRuleBean<String> ppbbsnameRuleBean = new SchemeRuleBean();
        ppbbsnameRuleBean.setNeed(false);
        ppbbsnameRuleBean.setType(String.class);
        ppbbsnameRuleBean.setDefaultValue("");
        pramRuleMap.put(BBSNAME, ppbbsnameRuleBean);

        SchemeRuleBean<Integer> pseriesidRuleBean = new SchemeRuleBean();
        pseriesidRuleBean.setNeed(true);
        pseriesidRuleBean.setDefaultValue(0);
        pseriesidRuleBean.setType(Integer.class);
        pramRuleMap.put(SERIES_ID, pseriesidRuleBean);

        SchemeRuleBean<String> pseriesnameRuleBean = new SchemeRuleBean();
        pseriesnameRuleBean.setNeed(false);
        pseriesnameRuleBean.setDefaultValue("");
        pseriesnameRuleBean.setType(String.class);
        pramRuleMap.put("seriesname", pseriesnameRuleBean);

        SchemeRuleBean<Integer> pcategoryidRuleBean = new SchemeRuleBean();
        pcategoryidRuleBean.setNeed(false);
        pcategoryidRuleBean.setDefaultValue(0);
        pcategoryidRuleBean.setType(Integer.class);
        pramRuleMap.put(CATEGORY_ID, pcategoryidRuleBean);

        SchemeRuleBean<String> pclubTypeRuleBean = new SchemeRuleBean();
        pclubTypeRuleBean.setNeed(false);
        // clubtype is optional with the default "c".
        pclubTypeRuleBean.setDefaultValue("c");
        pclubTypeRuleBean.setType(String.class);
        pramRuleMap.put(CLUB_TYPE, pclubTypeRuleBean);

        SchemeRuleBean<Integer> pFromRuleBean = new SchemeRuleBean();
        pFromRuleBean.setNeed(false);
        // The rule default for from is 0, while the field default is TOPIC_LIST_FROM.
        pFromRuleBean.setDefaultValue(0);
        pFromRuleBean.setType(Integer.class);
        pramRuleMap.put(FROM, pFromRuleBean);

        return pramRuleMap;
    }
}
