/*
 * Shows a paged list of questions for one club or category, fetched through GetQuestionListServant
 * with 30 items per page and sorted by latest reply. The arguments read when the view is created
 * choose the club, series, category and club type, and a different set of keys is read when
 * fromtype is FROM_GAME. initView wires pull-to-refresh, load-more, item clicks and the error
 * layout. onRefresh, loadMore and the initial load all go through getQuestionListData, which moves
 * mPageIndex forward or back and hands results to onRefreshComplete or onloadMoreCompelete. Load
 * outcomes go to the host activity through QuestionDataLoadStatusListener, and each successful
 * response rebuilds the page-view parameters used for analytics.
 */
package com.calbedor.plugin.ask.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.activity.QuestionListActivity;
import com.calbedor.plugin.ask.adapter.QuestionListAdapter;
import com.calbedor.plugin.ask.bean.ListDataResult;
import com.calbedor.plugin.ask.bean.QuestionEntity;
import com.calbedor.plugin.ask.bean.TopicEntity;
import com.calbedor.plugin.ask.constant.AskUmsParam;
import com.calbedor.plugin.ask.servant.GetQuestionListServant;
import com.calbedor.plugin.ask.utils.AskSchemeInvokeUtil;
import com.calbedor.plugin.ask.utils.DataSourceUtil;
import com.calbedor.plugin.ask.view.scrolllayout.ScrollableHelper;
import com.calbedor.uianalysis.AHUIInjector;
import com.google.gson.Gson;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 问答列表
 */
public class QuestionListFragment extends BaseScrollFragment implements ScrollableHelper.ScrollableContainer {


    /**
     * 第一页数据
     */
    private static final int FIRST_PAGE = 1;

    /**
     * 每页数据条数
     */
    private static final int PAGE_CONUT = 30;

    /**
     * 按照最近回复排序
     */
    private static final int ORDER_LAST_REPLAY = 0;

    /**
     * Value of the fromtype argument that selects game mode: different argument keys, a fixed club
     * type "c", the mark view, no pull refresh and no status listener.
     */
    private static final int FROM_GAME = 1000;

    /**
     * Static join point describing the execution of onCreateView; it is built once in the static
     * initializer and passed to AHUIInjector on every onCreateView call.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart;

    private AHRefreshableListView questionListView;

    private QuestionListAdapter adapter;

    private AHErrorLayout errorView;

    /**
     * Last value passed to setMenuVisibility; after a successful load, a page view is started only
     * while this is true.
     */
    private boolean mMenuVisible;

    /**
     * Page being requested or last loaded, starting at FIRST_PAGE; loadMore increments it before
     * requesting, and a failure steps it back by one.
     */
    private int mPageIndex = FIRST_PAGE;

    /**
     * Total page count taken from the first page's response; loadMore stops requesting once
     * mPageIndex exceeds it.
     */
    private int mTotalPage;

    private int mCategoryId;

    private String mClubId;

    private String mSeriesId;

    private String mClubType;

    private GetQuestionListServant mGetQuestionListServant;

    /**
     * Host activity cast in onAttach; it stays null in game mode, so every listener notification
     * below is skipped there.
     */
    private QuestionDataLoadStatusListener questionDataLoadStatusListener;

    private int mFromType;

    /**
     * Looked up only in game mode and null otherwise.
     */
    private View markView;

    /**
     * Message shown in the temporary tip over the list when a load fails.
     */
    private String netErrorinfo = "当前网络不可用,请检查网络设置";

    static {
        initJoinPoints();
    }

    /**
     * Builds the method-execution static part for onCreateView from its declared signature, with
     * its modifiers, parameter types and names, and View return type, so the aspect can identify
     * the method it wraps.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("QuestionListFragment.java", QuestionListFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.ask.fragment.QuestionListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 82);
    }

    /**
     * Reads fromtype first because game mode skips the listener cast; any other host, including
     * one that passes no arguments, must implement QuestionDataLoadStatusListener or attaching
     * fails with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            mFromType = getArguments().getInt("fromtype");
        }
        if (mFromType != FROM_GAME) {
            try {
                questionDataLoadStatusListener = (QuestionDataLoadStatusListener) activity;
            } catch (Exception e) {
                throw new ClassCastException(activity.toString()
                        + "must implement QuestionDataLoadStatusListener");
            }
        }

    }

    /**
     * Builds no view itself: it packs this fragment, the three arguments and the join point into a
     * closure, and AHUIInjector's around advice runs that closure, which ends in onCreateViewBody.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = {this, inflater, container, savedInstanceState, point};
        return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * onCreateView 的实际逻辑，由 AHUIInjector 切面包裹执行
     */
    View onCreateViewBody(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // Game hosts pass lower-case keys (categoryid, bbsid, seriesid) and always use club type
        // "c"; other hosts pass camel-case keys and their own clubType. Arguments must be present
        // here because getArguments() is dereferenced without a check.
        if (mFromType == FROM_GAME) {
            mCategoryId = getArguments().getInt("categoryid", 0);
            mClubId = getArguments().getString("bbsid");
            mSeriesId = getArguments().getString("seriesid");
            mClubType = "c";
        } else {
            mCategoryId = getArguments().getInt("categoryId", 0);
            mClubId = getArguments().getString("clubId");
            mSeriesId = getArguments().getString("seriesId");
            mClubType = getArguments().getString("clubType");
        }
        // The first page is requested only after initView, so the adapter and error view already
        // exist when getQuestionListData uses them.
        View view = inflater.inflate(R.layout.fragment_question_list, null);
        initView(view);
        /**用于发送一个获取话题列表的请求**/
        getQuestionListData(FIRST_PAGE, mClubId, mCategoryId, mClubType, ORDER_LAST_REPLAY);
        return view;
    }

    private void initView(View view) {
        if (mFromType == FROM_GAME) {
            markView = view.findViewById(R.id.question_list_fragment_mark);
        }
        questionListView = (AHRefreshableListView) view.findViewById(R.id.question_list_fragment_list);
        /**设置listview的分割线颜色和高度**/
        questionListView.setDivider(getResources().getDrawable(R.drawable.ahlib_list_item_divider));
        questionListView.setDividerHeight(1);
        /**下拉刷新数据的实现**/
        questionListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManula) {
                onRefresh();
                return true;
            }
        });
        /**加载更多数据的实现*/
        questionListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {

            @Override
            public boolean onLoadMore(boolean isUserManula) {
                loadMore();
                return true;
            }
        });
        questionListView.setOnItemClickListener(new ItemListener());
        adapter = new QuestionListAdapter(getActivity());
        questionListView.setAdapter(adapter);
        adapter.setOnUserInfoClickListener(new QuestionListAdapter.UserInfoClickListener() {
            @Override
            public void onUserInfoClick(String userId, String userName) {
                AskSchemeInvokeUtil.viewUserDetailInfo(getActivity(), userId, userName);
            }
        });
        errorView = (AHErrorLayout) view.findViewById(R.id.question_list_fragment_error_view);
        // The failure state and the no-data state of the error layout both retry by reloading page
        // one.
        errorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                onRefresh();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                onRefresh();
            }
        });
        // Game hosts get load-more only; pull-to-refresh is switched off.
        if (mFromType == FROM_GAME) {
            questionListView.setPullRefreshEnabled(false);
        }
    }

    /**
     * Resets paging to page one and hides the footer before requesting, so the response is routed
     * to onRefreshComplete and replaces the adapter's data.
     */
    public void onRefresh() {
        mPageIndex = FIRST_PAGE;
        questionListView.showFooter(false);
        // Only the ask-main page has a pull header to refresh; other hosts have none.
        if (getActivity() instanceof QuestionListActivity) {
            ((QuestionListActivity) getActivity()).refreshTopViewPullHeader();
        }
        getQuestionListData(mPageIndex, mClubId, mCategoryId, mClubType, ORDER_LAST_REPLAY);
    }

    /**
     * Example: with mTotalPage 3 and mPageIndex 3, the index becomes 4, which exceeds the total,
     * so only the no-more footer is shown and no request is sent; with mPageIndex 2 it becomes 3
     * and page 3 is requested.
     */
    private void loadMore() {
        mPageIndex++;
        if (mPageIndex > mTotalPage) {
            questionListView.showFooterInfoNoMore();
        } else {
            getQuestionListData(mPageIndex, mClubId, mCategoryId, mClubType, ORDER_LAST_REPLAY);
        }
    }

    private class ItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks that arrive after the fragment is detached are ignored, since there is no
            // host activity to open the detail page from.
            if (!isAdded()) {
                return;
            }
            QuestionEntity questionEntity = adapter.getList().get(position);
            /****用于跳转到帖子的详情页面**/
            AskSchemeInvokeUtil.questionDetail(getActivity(), mClubId, mClubType, questionEntity.getTopicId(), questionEntity.getTitle());
            // Refreshes the clicked row in the visible list, then stores a TopicEntity snapshot
            // marked as read, serialized as JSON, in the club history under the topic id.
            adapter.updataView(position, questionListView.getListView());
            TopicEntity entity = new TopicEntity();
            entity.setUserpic(questionEntity.getUserPic());
            entity.setUsername(questionEntity.getUserName());
            entity.setVtype(questionEntity.getUservType());
            entity.setTitle(questionEntity.getTitle());
            entity.setReplyCounts(questionEntity.getReplyCount());
            entity.setHaveRead(true);
            DataSourceUtil.insertClubHistory(questionEntity.getTopicId(), new Gson().toJson(entity));
        }
    }

    /**
     * Exposes the refreshable list as the view the surrounding scroll layout tracks.
     */
    @Override
    public View getScrollableView() {
        return questionListView;
    }


    /**
     * The servant is created lazily, once. If the host is a QuestionListActivity at that moment,
     * it is also registered with the activity through addServant; a servant created under any
     * other condition is never registered, because creation happens only once.
     */
    private GetQuestionListServant getQuestionListServant() {
        /**用于实现QuestionListView的servant的内部实现设置**/
        if (mGetQuestionListServant == null) {
            mGetQuestionListServant = new GetQuestionListServant();
            if (isAdded() && getActivity() instanceof QuestionListActivity) {
                QuestionListActivity activity = (QuestionListActivity) getActivity();
                activity.addServant(mGetQuestionListServant);
            }
        }
        return mGetQuestionListServant;
    }

    /**
     * Checks connectivity first. With a network, it may show the loading state, then requests
     * pageIndex with PAGE_CONUT items and routes the response by pageIndex. Without one, it sends
     * nothing and handles the failure at once. clubId, categoryId, type and order are passed to
     * the servant unchanged.
     */
    public void getQuestionListData( final int pageIndex,
                                   String clubId,
                                 final  int categoryId,
                                   String type,
                                   int order) {
        if (NetUtil.CheckNetState()) {
            // The full-screen loading state appears only for a first-page load into an empty list;
            // a refresh over existing data keeps the list visible.
            if (FIRST_PAGE == mPageIndex && adapter.getList().isEmpty()) {
                errorView.setErrorType(AHErrorLayout.TYPE_LOADING);
                errorView.setVisibility(View.VISIBLE);
                questionListView.setVisibility(View.GONE);
            }
            getQuestionListServant().getRequestParams(pageIndex, PAGE_CONUT, clubId,
                    categoryId, type, order,
                    new ResponseListener<ListDataResult<QuestionEntity>>() {
                        @Override
                        public void onReceiveData(ListDataResult<QuestionEntity> listDataResult, EDataFrom eDataFrom, Object o) {

                            // Only the first page supplies the total page count that loadMore
                            // relies on; later pages are appended.
                            if (FIRST_PAGE == pageIndex) {
                                mTotalPage = listDataResult.getPageSize();
                                onRefreshComplete(listDataResult.getResourceList());
                            } else {
                                onloadMoreCompelete(listDataResult.getResourceList());
                            }

                            // Page-view parameters are rebuilt on every successful response, and a
                            // page view starts only if the fragment is the visible menu page.
                            createPvParams(categoryId, mSeriesId, mClubId);
                            if (mMenuVisible) {
                                endCurrentDataBeginPv(mPvParams);
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object tag) {
                            super.onFailure(error, tag);
                            // Failures that arrive after detach change nothing, including
                            // mPageIndex.
                            if (isAdded()) {
                                // If page one fails while the list is empty, the list is replaced
                                // by the network-error view and the host is told through
                                // onLoadFailure; if data is already shown, the list stays and only
                                // a tip appears.
                                if (mPageIndex == FIRST_PAGE) {
                                    questionListView.onRefreshComplete();
                                    if (adapter.getList().isEmpty()) {
                                        questionListView.setVisibility(View.GONE);
                                        errorView.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
                                        errorView.setVisibility(View.VISIBLE);
                                        if (questionDataLoadStatusListener != null) {
                                            questionDataLoadStatusListener.onLoadFailure();
                                            // If the host is not the ask-main page or its header
                                            // content is hidden, the tip is drawn over the list
                                            // itself for 2000 ms. Otherwise the activity shows its
                                            // own network tip.
                                            if (!(getActivity() instanceof QuestionListActivity) || !((QuestionListActivity) getActivity()).getHeaderContentVisible()) {
                                                TipViewController.showTip(questionListView, netErrorinfo, 2000);
                                            } else {
                                                if (getActivity() != null) {
                                                    ((QuestionListActivity) getActivity()).showNetWorkTip();
                                                }
                                            }
                                        }
                                    } else {
                                        if (!(getActivity() instanceof QuestionListActivity) || !((QuestionListActivity) getActivity()).getHeaderContentVisible()) {
                                            TipViewController.showTip(questionListView, netErrorinfo, 2000);
                                        } else {
                                            if (getActivity() != null) {
                                                ((QuestionListActivity) getActivity()).showNetWorkTip();
                                            }
                                        }
                                    }
                                } else {
                                    // A failed load-more only ends the footer's loading state.
                                    questionListView.onLoadMoreComplete();
                                }
                                // Undoes the increment from loadMore so the same page is retried.
                                // Example: a failed request for page 3 leaves mPageIndex at 2, and
                                // the next loadMore asks for page 3 again. Page one never drops
                                // below FIRST_PAGE.
                                mPageIndex = (mPageIndex == FIRST_PAGE) ? FIRST_PAGE : --mPageIndex;
                            }
                        }
                    });
        } else {//网络不可用
            // Mirrors the request-failure handling, with two differences: page one with no data
            // shows no tip, and page one with data shows a tip only when a status listener exists.
            if (isAdded()) {
                if (mPageIndex == FIRST_PAGE) {
                    questionListView.onRefreshComplete();
                    if (adapter.getList().isEmpty()) {//且没数据
                        questionListView.setVisibility(View.GONE);
                        errorView.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
                        errorView.setVisibility(View.VISIBLE);
                        if (questionDataLoadStatusListener != null) {
                            questionDataLoadStatusListener.onLoadFailure();
                        }
                    } else {
                        if (questionDataLoadStatusListener != null) {
                            if (!(getActivity() instanceof QuestionListActivity) || !((QuestionListActivity) getActivity()).getHeaderContentVisible()) {
                                TipViewController.showTip(questionListView, netErrorinfo, 2000);
                            } else {
                                if (getActivity() != null) {
                                    ((QuestionListActivity) getActivity()).showNetWorkTip();
                                }
                            }
                        }
                    }
                } else {
                    // A load-more without a network shows the network tip, just as a failed
                    // request does.
                    questionListView.onLoadMoreComplete();
                    if (!(getActivity() instanceof QuestionListActivity) || !((QuestionListActivity) getActivity()).getHeaderContentVisible()) {
                        TipViewController.showTip(questionListView, netErrorinfo, 2000);
                    } else {
                        if (getActivity() != null) {
                            ((QuestionListActivity) getActivity()).showNetWorkTip();
                        }
                    }
                }
                // Same rollback as after a failed request, so the next loadMore asks for the same
                // page again.
                mPageIndex = (mPageIndex == FIRST_PAGE) ? FIRST_PAGE : --mPageIndex;
            }
        }
    }

    /**
     * 下拉刷新数据的监听
     */

    private void onRefreshComplete(List<QuestionEntity> questionEntities) {
        // onLoadSuccess fires only when the first page lands in an empty adapter, that is, on the
        // first successful fill, and never in game mode, where the listener is null.
        if (FIRST_PAGE == mPageIndex && adapter.getList().isEmpty() && questionDataLoadStatusListener != null) {
            questionDataLoadStatusListener.onLoadSuccess();
        }
        // An empty result sets the error layout to no-data without changing its visibility, and
        // the adapter keeps whatever it held. A non-empty result swaps the error view for the list
        // if needed and replaces the adapter data.
        if (questionEntities.isEmpty()) {
            errorView.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        } else {
            if (errorView.getVisibility() == View.VISIBLE) {
                questionListView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
            adapter.initData(questionEntities);
        }
        questionListView.onRefreshComplete();
    }

    /**
     * 加载更多的数据监听实现
     */

    private void onloadMoreCompelete(List<QuestionEntity> questionEntities) {
        adapter.loadMoreData(questionEntities);
        questionListView.onLoadMoreComplete();
    }

    /**
     * Stores visibility for the page-view check in getQuestionListData, and when the fragment is
     * shown, adds a page view with the current parameters, which onDestroyView resets to null.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        mMenuVisible = menuVisible;
        if (menuVisible) {
            addPvForMenuVisible(mPvParams);
        }
    }

    /*可见时隐藏顶部提示*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            TipViewController.hideTip(questionListView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the page-view parameters together with the view; the next successful load rebuilds
        // them.
        mPvParams = null;
    }

    /**
     * Example: categoryId 5, seriesid null and clubid "12" give objectid "5", seriesid "0" and
     * clubid "12"; each entry carries an index from 1 to 4, and the page-view label is set to
     * ask_community_page.
     */
    private void createPvParams(int categoryId, String seriesid, String clubid) {
        AskUmsParam param = new AskUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", String.valueOf(categoryId), 2);
        param.put("seriesid", TextUtils.isEmpty(seriesid) ? "0" : seriesid, 3);
        param.put("clubid", TextUtils.isEmpty(clubid) ? "0" : clubid, 4);
        setPvLabel("ask_community_page");
        mPvParams = param;
    }

    /**
     * 主题列表的加载情况
     */
    public interface QuestionDataLoadStatusListener {
        /**
         * Called after the first successful load into an empty list.
         */
        void onLoadSuccess();

        /**
         * Called when page one fails while the list has no data, whether the request failed or
         * there was no network.
         */
        void onLoadFailure();

        void onRefreshFailure();
    }

    @Override
    public void onSkinChangedFragment() {

    }
}
