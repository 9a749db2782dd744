/*
 * Shows a car-brand list and turns the user's pick into a result for the host activity.
 * onCreateView passes its work through AHUIInjector's around advice with a closure that calls
 * createViewBody. createViewBody inflates the layout, wires the views, requests the
 * brand-to-series map and registers a broadcast receiver that closes the host. Picking the "all"
 * entry returns at once. Picking another brand opens SeriesSelectActivity for a result. That
 * result is then repackaged as the host's own result, addressed to PublishAskActivity.
 */
package com.calbedor.plugin.ask.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandListView;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.activity.SeriesSelectActivity;
import com.calbedor.plugin.ask.bean.BrandClubEntity;
import com.calbedor.plugin.ask.constant.Constant;
import com.calbedor.plugin.ask.servant.ClubSeriesServant;
import com.calbedor.uianalysis.AHUIInjector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述：选择品牌界面
 */
public class BrandSelectFragment extends BaseFragment implements RefreshableTopViewHolder , AbsListView.OnScrollListener {

    /**
     * Request code given to startActivityForResult for series selection; onActivityResult acts
     * only on results carrying this code.
     */
    private static final int TOPIC_REQUEST_CODE = 2001;
    private static final String ALL_JING_HUA_TOPIC = "0";
    /**
     * Name of the list entry that skips series selection; it is compared to the clicked brand's
     * name ignoring case.
     */
    private static final String ALL_BRAND = "全部";

    // join point handed to the UI analysis aspect around onCreateView
    private static JoinPoint.StaticPart createViewJoinPoint = null;

    private ClubSeriesServant mClubSeriesServant;
    private CarBrandListView mBrandsList;
    private ImageView close;
    /**
     * Text of the tip shown, after a delay, when the series request fails.
     */
    private String netErrorinfo = "当前网络不可用,请检查网络设置";//网络为访问提示,默认显示
    /**
     * Last non-empty response from the servant; it stays null until data arrives, so until then
     * only the "all" entry reacts to clicks.
     */
    private Map<String, List<BrandClubEntity>> brandSeriesData;

    private RelativeLayout titleLayout;
    private TextView tv_title;
    private RefreshableTopView refreshTopView;

    /**
     * Forwarded unchanged as the "from" extra when the series selector is opened.
     */
    private String from;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point description of onCreateView once, from the static initializer,
     * so it exists before any onCreateView call uses it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BrandSelectFragment.java", BrandSelectFragment.class);
        createViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.ask.fragment.BrandSelectFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 70);
    }

    /**
     * Body that onCreateView runs through the closure. initView must run before getSeriesData,
     * because the response callback writes into mBrandsList.
     */
    static final View createViewBody(BrandSelectFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View mainView = inflater.inflate(R.layout.car_brand_select, null);
        fragment.initView(mainView);
        fragment.getSeriesData();
        // The receiver is registered on the host activity, so a CLOSE_ACTVITY broadcast finishes
        // the whole screen; onDestroy unregisters it.
        fragment.getActivity().registerReceiver(fragment.closeReceiver,new IntentFilter(Constant.CLOSE_ACTVITY));
        return mainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The join point records this fragment as both this and target, plus the three call
        // arguments.
        JoinPoint point = Factory.makeJP(createViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        // The order here must match the casts in the closure's run: fragment, inflater, container,
        // bundle, join point.
        Object[] args = {this, inflater, container, savedInstanceState, point};
        return injector.aroundAllFragmentCreateView(new BrandSelectFragmentCreateViewClosure(args)
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onSkinChangedFragment() {}


    /**
     * Finishes the host on the close broadcast; the null check covers a fragment that is no longer
     * attached.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(closeReceiver != null){
            getActivity().unregisterReceiver(closeReceiver);
        }
        // The servant is created lazily, so it is null if no request was ever made.
        if(mClubSeriesServant != null){
            mClubSeriesServant.cancel();
        }
    }

    private void initView(View view) {
        close = (ImageView) view.findViewById(R.id.iv_theme_club_select_close);
        titleLayout = (RelativeLayout) view.findViewById(R.id.car_brand_title_layout);
        tv_title = (TextView) view.findViewById(R.id.car_brand_tv_title);
        tv_title.setText("选择品牌");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mBrandsList = (CarBrandListView)view.findViewById(R.id.brand_list_view);
        refreshTopView = (RefreshableTopView) view.findViewById(R.id.refreshable_topview);
        // Shows the letter overlay on the host activity.
        mBrandsList.showLetterOverlay(getActivity());
        // List scroll events come back to onScroll, which moves the refreshable top view.
        mBrandsList.getBrandListView().setOnScrollListener(this);
        //点击品牌后更多处理
        mBrandsList.addBrandClickListener(new CarBrandListView.OnBrandClickListener() {
            @Override
            public void onBrand(BrandEntity entity) {
                // The "all" entry returns its name and its id as bbsId directly, with no series
                // step.
                if(entity != null && ALL_BRAND.equalsIgnoreCase(entity.getName())) {
                    Intent intent = new Intent();
                    intent.putExtra("name",ALL_BRAND);
                    intent.putExtra("bbsId",entity.getId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else if(brandSeriesData != null){
                    // Series are looked up by the clicked brand's id; a missing key or no data yet
                    // means the click does nothing.
                    List<BrandClubEntity> seriesList = brandSeriesData.get(entity.getId());
                    if (seriesList !=null) {
                        //去选择车系
                        for (int i = 0; i < seriesList.size(); i++) {
                            BrandClubEntity brand = seriesList.get(i);
                            if (brand.getName().equalsIgnoreCase(entity.getName())) {
                                Intent intent = new Intent(getActivity(), SeriesSelectActivity.class);
                                intent.putExtra("brand", (Serializable)brand.getSeriesClubList());
                                intent.putExtra("name",entity.getName());
                                intent.putExtra("from",from);
                                startActivityForResult(intent,TOPIC_REQUEST_CODE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with the series request code and non-null data are forwarded. The host's
        // result becomes a PublishAskActivity intent carrying name, bbsId (0 when absent) and
        // bbsType, and then the host finishes.
        if (Activity.RESULT_OK == resultCode) {
            if (TOPIC_REQUEST_CODE == requestCode) {
                if (data != null){
                    Intent intent = new Intent(getActivity(),PublishAskActivity.class);
                    intent.putExtra("name",data.getStringExtra("name"));
                    intent.putExtra("bbsId",data.getIntExtra("bbsId",0));
                    intent.putExtra("bbsType",data.getStringExtra("bbsType"));
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private ClubSeriesServant getClubSeriesServant(){
        // Created on first use with the ReadCacheAndNet policy and kept for cancelling in
        // onDestroy.
        if(mClubSeriesServant == null){
            mClubSeriesServant = new ClubSeriesServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
        }
        return mClubSeriesServant;
    }

   private void getSeriesData(){
        getClubSeriesServant().getRequestParams(new ResponseListener<Map<String, List<BrandClubEntity>>>() {
             @Override
             public void onReceiveData(Map<String, List<BrandClubEntity>> brandsByLetter, EDataFrom eDataFrom, Object o) {
                 // An empty map leaves the previous data and the list unchanged.
                 if(!brandsByLetter.isEmpty()){
                     brandSeriesData = brandsByLetter;
                    mBrandsList.setData(brandsByLetter);
                 }
             }

             @Override
             public void onFailure(AHError ahError, Object o) {
                 super.onFailure(ahError, o);
                 // The tip is posted only while the fragment is added; it appears 500 ms later
                 // through the list view and stays for 2000 ms.
                 if(isAdded()){
                     mBrandsList.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             TipViewController.showTip(BrandSelectFragment.this,
                                     netErrorinfo, 2000L);
                         }
                     }, 500L);
                 }
             }
         });
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return refreshTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible row to the top view so it can follow the list's scroll
        // position.
        refreshTopView.onScroll(absListView,firstVisibleItem);
    }
}
