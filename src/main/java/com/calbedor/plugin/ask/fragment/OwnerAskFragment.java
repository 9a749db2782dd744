/*
 * Shows the current user's own posted questions in a pull-to-refresh, paged list, with an error
 * layout covering it for loading, empty and failed states. onCreateView hands creation to the UI
 * injector's around advice through an OnCreateViewClosure, which calls back createMainView to
 * inflate the layout. fillStaticUIData then wires the list and adapter to this fragment and starts
 * the first request. loadOwnerPostsList fetches page `page` of PAGE_SIZE items, and setData2View
 * either replaces the list for page one or appends later pages. Refresh, load-more, retry and
 * edit-return share `page`, `isFirstInit` and `isLoadMore`, and each sets them before it calls
 * loadOwnerPostsList.
 */
package com.calbedor.plugin.ask.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.adapter.OwnerAskAdapter;
import com.calbedor.plugin.ask.bean.ListDataResult;
import com.calbedor.plugin.ask.bean.TopicEntity;
import com.calbedor.plugin.ask.servant.OwnerAskServant;
import com.calbedor.plugin.ask.utils.AskSchemeInvokeUtil;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements the list's refresh and item-click listeners and the adapter's two callbacks, so every
 * user action on the list is routed back to this fragment.
 */
public class OwnerAskFragment extends BaseFragment implements RefreshableView.OnRefreshListener, AdapterView.OnItemClickListener, OwnerAskAdapter.UserIconClickCallBack,OwnerAskAdapter.EditDrawUpListener {

    /**
     * These static parts are built once by initJoinPoints. The lifecycle methods combine them with
     * the instance and arguments into a JoinPoint on each call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onCreateViewJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        // Runs at class load, so the static parts are set before any lifecycle method builds a
        // join point from them.
        initJoinPoints();
    }

    public static final String TAG = OwnerAskFragment.class.getSimpleName();
    private View mainView;
    public static final int REQUEST_CODE_EDIT_ASK = 0X01;
    private View show_snackbar_anchor;
    /**
     * Shown as a two-second tip when the device is offline, or when a refresh or load-more fails.
     */
    private String netErrorinfo = "当前网络不可用,请检查网络设置";
    private AHRefreshableListView owner_posts_list;
    private int userId = 0;
    private boolean isLoadedData = false;
    /**
     * The 1-based page most recently requested. Refresh, retry and edit-return reset it to 1, and
     * load-more increments it.
     */
    public int page = 1;
    public int PAGE_SIZE = 20;
    private OwnerAskAdapter ownerAskAdapter;
    private OwnerAskServant mOwnerAskServant;
    private int mTopicId = -1;
    private boolean recoredPVOnResume = false;
    private boolean isVisible = false;
    private boolean isHideMoreView = false;
    /**
     * True for a first-screen load (initial, retry or after an edit). A failure or empty result
     * then replaces the list with the error layout. When it is false, failures only show a tip.
     */
    private boolean isFirstInit = false;
    /**
     * The flag from the last successful response. onLoadMore requests another page only while it
     * is true.
     */
    private boolean isLoadMore = false;

    // Static join point descriptors used by the crash tracer and UI injector aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("OwnerAskFragment.java", OwnerAskFragment.class);
        // Each static part describes a method execution of the named method, with its parameter
        // types, parameter names and return type, so the tracer and injector advice can read them.
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.ask.fragment.OwnerAskFragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 69);
        onCreateViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.ask.fragment.OwnerAskFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 86);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.ask.fragment.OwnerAskFragment", "", "", "",
                        "void"), 145);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point is built and passed to the tracer before super.onCreate, so the tracer
        // sees fragment creation before the base class runs.
        JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called from OnCreateViewClosure.run when the injector's advice proceeds, and its view
     * becomes onCreateView's result. The layout is inflated with a null parent, so the container
     * is not used.
     */
    View createMainView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState, JoinPoint point) {
        mainView = inflater.inflate(R.layout.owner_post_ask, null);
        openThread = false;
        return mainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreateViewJoinPoint, this, this,
                new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        // The order must match the indices OnCreateViewClosure.run reads: 0 fragment, 1 inflater,
        // 2 container, 3 bundle, 4 join point. Any other order makes its casts fail.
        Object[] args = {this, inflater, container, savedInstanceState, point};
        // The advice decides how to proceed. The view returned is whatever it returns, normally
        // createMainView's view.
        return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(args)
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        // mErrorLayout is inherited and is assigned in fillStaticUIData.
        return mErrorLayout;
    }

    /**
     * Must run after createMainView, because every view is looked up in mainView. The list stays
     * hidden, with load-more off, until a page-one response arrives.
     */
    public void fillStaticUIData() {
        LogUtil.e(TAG, "onDetach");
        isFirstInit = true;
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.owner_posts_errorlayout);
        mErrorLayout.setNoDataContent("您还没有发表过问答哦~");
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        // A retry from the error state starts over as a first-screen load of page 1.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                isFirstInit = true;
                page = 1;
                loadOwnerPostsList();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                //无数据的时候被点击
            }
        });

        owner_posts_list = (AHRefreshableListView) mainView.findViewById(R.id.owner_posts_list);
        owner_posts_list.setVisibility(View.GONE);
        ownerAskAdapter = new OwnerAskAdapter(getActivity());
        ownerAskAdapter.setUserIconClickCallBack(this);
        ownerAskAdapter.setEditDrawUpListener(this);
        owner_posts_list.setAdapter(ownerAskAdapter);
        owner_posts_list.setOnRefreshListener(this);
        owner_posts_list.setOnItemClickListener(this);
        owner_posts_list.setLoadMoreEnabled(false);
        show_snackbar_anchor = mainView.findViewById(R.id.show_snackbar_anchor);
        //设置显示的正在加载页面
        _handler.sendEmptyMessage(AHErrorLayout.TYPE_LOADING);
        loadOwnerPostsList();
    }

    @Override
    public void onResume() {
        // As in onCreate, the tracer is notified before the base class handles the lifecycle call.
        JoinPoint point = Factory.makeJP(onResumeJoinPoint, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
        super.onResume();

        if (isVisible && recoredPVOnResume) {
            recoredPVOnResume = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    //用户可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back after super has stored it.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }

        if (isVisibleToUser) {
            TipViewController.hideTip(owner_posts_list);
        }

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Routes by page. For example, page 1 with data replaces the list, and page 3 with 20 items
     * appends them. A null result on page one shows the network error only during a first-screen
     * load.
     */
    public void setData2View(ListDataResult<TopicEntity> result) {
        if (result != null && page == 1) {
            setDataPageOne(result.resourceList);
        } else if (result != null && page != 1 && page > 1) {
            setDataPageMore(result.resourceList);   //设置翻页数据
        } else if (page == 1 && isFirstInit) {
            loadDataFaile();
        }
    }

    /**
     * 设置翻页数据
     *
     * @param datalist
     */
    private void setDataPageMore(ArrayList<TopicEntity> datalist) {
        // The footer and the load-more state are ended even when the page is empty, and an empty
        // page appends nothing.
        owner_posts_list.onLoadMoreComplete();
        owner_posts_list.showFooter(false);
        if (page != 1 && !datalist.isEmpty()) {
            ownerAskAdapter.loadMoreData(datalist);
        }
    }


    /**
     * 设置相应的数据
     *
     * @param dataList 数据实体
     */
    private void setDataPageOne(ArrayList<TopicEntity> dataList) {
        // An empty page one during a refresh leaves the old list on screen. Only a first-screen
        // load switches to the no-data layout.
        if (page == 1) {
            owner_posts_list.onRefreshComplete();
            if (dataList.isEmpty()) {
                if (isFirstInit) {//如果是初次加载
                    owner_posts_list.setVisibility(View.GONE);
                    _handler.sendEmptyMessage(AHErrorLayout.TYPE_NO_DATA);  //没有数据状态
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                owner_posts_list.setVisibility(View.VISIBLE);
                ownerAskAdapter.setList(dataList);
                mErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no topic is ignored.
        TopicEntity topic = ownerAskAdapter.getItem(position);
        if (null == topic) {
            return;
        }
        // Without phone authentication, the user is sent to phone binding instead. endPv runs only
        // when the topic page is actually opened.
        if (!UserHelper.getPhoneAuth()) {
            UserHelper.invokeBindPhone();
        } else {
            AskSchemeInvokeUtil.topicPage(getActivity(), topic.getBbsId() + "",topic.getBbsType(),topic.getTopicId() + "",topic.getTitle(),"","","13");
            endPv();
        }
    }

    /**
     * Lazily created. onDestroy cancels and clears it, so a later call would create a fresh
     * servant.
     */
    private OwnerAskServant getOwnerAskServant() {
        if (null == mOwnerAskServant) {
            mOwnerAskServant = new OwnerAskServant();
        }
        return mOwnerAskServant;
    }

    private void loadOwnerPostsList() {
        int userid = UmsAnalytics.getUserId();
        getOwnerAskServant().setCurrentInterface(this);
        // Always requests the current `page`. Both callbacks do nothing once getActivity() is
        // null.
        getOwnerAskServant().getTopicList(userid, page, PAGE_SIZE, new ResponseListener<ListDataResult<TopicEntity>>() {
            @Override
            public void onReceiveData(ListDataResult<TopicEntity> data, EDataFrom edatafrom, Object o) {
                if (getActivity() != null) {
                    if (null != data && null != data.resourceList) {
                        // Updated from every successful response, so onLoadMore knows whether
                        // another page exists.
                        isLoadMore = data.isLoadMore;
                        //上拉加载更多
                        if (isLoadMore) {
                            owner_posts_list.setLoadMoreEnabled(true);
                        } else {
                            owner_posts_list.setLoadMoreEnabled(false);
                            owner_posts_list.showFooter(false);
                        }
                        setData2View(data);
                    } else {
                        // A response with no data or no list shows the network error on a
                        // first-screen load. Otherwise it only ends the load-more footer.
                        if (isFirstInit) {
                            owner_posts_list.onRefreshComplete();
                            owner_posts_list.setVisibility(View.GONE);
                            mErrorLayout.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {//跳页
                            owner_posts_list.onLoadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (getActivity() != null) {
                    owner_posts_list.onRefreshComplete();
                    // A failed later page ends the footer and is asked for again by the next
                    // load-more.
                    if (page > 1) {
                        page--;
                        owner_posts_list.onLoadMoreComplete();
                    }
                    // Error code 121 always triggers the relogin prompt, and also shows the error
                    // layout during a first-screen load.
                    if (error.errorcode == 121) {
                        if (isFirstInit) {
                            loadDataFaile();
                        }
                        UserHelper.showRelogin();
                    } else if (isFirstInit) {
                        loadDataFaile();
                    } else {
                        // A failed refresh or load-more keeps the current list and shows a 2000 ms
                        // tip.
                        TipViewController.showTip(owner_posts_list, netErrorinfo,
                                2000L);
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // When offline, refresh ends at once and leaves `page` and the list unchanged.
        if (getActivity() != null && !NetUtil.CheckNetState(getActivity())) {//网络不可用时
            TipViewController.showTip(owner_posts_list, netErrorinfo, 2000L);
            owner_posts_list.onRefreshComplete();
            return;
        }
        // A load-more still pending would land as page one once `page` is reset: it is dropped.
        getOwnerAskServant().cancel();
        owner_posts_list.onLoadMoreComplete();
        // Clearing this makes refresh failures show a tip instead of hiding the list.
        isFirstInit = false;
        page = 1;
        loadOwnerPostsList();
    }

    @Override
    public void onLoadMore() {
        // When offline, load-more does not advance `page`.
        if (getActivity() != null && !NetUtil.CheckNetState(getActivity())) {
            TipViewController.showTip(owner_posts_list, netErrorinfo, 2000L);
            owner_posts_list.onLoadMoreComplete();
        } else {
            // When the last response reported no further pages, load-more turns itself off instead
            // of sending a request.
            if (!isLoadMore) {
                owner_posts_list.showFooter(false);
                owner_posts_list.setLoadMoreEnabled(false);
            } else {
                // For example, with page 1 loaded and isLoadMore true, page becomes 2 and the
                // request asks for page 2 with size 20.
                isFirstInit = false;
                // `page` is incremented before the request; a failed page is rolled back in
                // onFailure, so the next load-more asks for it again.
                page++;
                owner_posts_list.showFooter(true);
                loadOwnerPostsList();
            }
        }
    }

    @Override
    public void userIconClick() {
        // An icon tap in the adapter only calls endPv here.
        endPv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult==" + requestCode);
        if (data == null)
            return;
        // Reloads only when the activity started by openDrawer returns isEdit true under
        // REQUEST_CODE_EDIT_ASK. The reload restarts as a first-screen load of page 1.
        if (data.getBooleanExtra("isEdit", false) && REQUEST_CODE_EDIT_ASK == requestCode) {
            isFirstInit = true;
            page = 1;
            _handler.sendEmptyMessage(AHErrorLayout.TYPE_LOADING);
            loadOwnerPostsList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Every caller invokes this only when isFirstInit is true, so the network error layout
     * replaces the list only for first-screen loads.
     */
    private void loadDataFaile() {
        owner_posts_list.onRefreshComplete();
        owner_posts_list.setVisibility(View.GONE);
        _handler.sendEmptyMessage(AHErrorLayout.TYPE_NET_ERROR);//网络加载失败
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openDrawer(TopicEntity entity) {
        if (!UserHelper.getPhoneAuth()) {
            UserHelper.invokeBindPhone();
        } else {
            // Only topics whose iscanedit value is 1 open the editor, and taps on other topics do
            // nothing.
            if (entity.getIscanedit() == 1) {
                Intent intent = new Intent(getActivity(), PublishAskActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("bbsid", entity.getBbsId() + "");
                intent.putExtra("bbstype", entity.getBbsType());
                intent.putExtra("topicid", entity.getTopicId() + "");
                intent.putExtra("seriesid", "0");
                // The result comes back through onActivityResult under REQUEST_CODE_EDIT_ASK.
                startActivityForResult(intent, REQUEST_CODE_EDIT_ASK);
                endPv();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request when the fragment is destroyed. The callbacks also guard on
        // getActivity().
        if (mOwnerAskServant != null) {
            mOwnerAskServant.cancel();
            mOwnerAskServant = null;
        }
    }
}
