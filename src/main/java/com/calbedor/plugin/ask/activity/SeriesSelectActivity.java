/*
 * Shows a list of series forums handed in by the caller and returns the tapped one as this
 * activity's result. The caller puts the list under the "brand" extra and a heading under "name".
 * onCreate builds the views through initView before it fills the adapter, because initView is
 * where the adapter is created. A tap sends the forum's name, bbsId and bbsType back with
 * RESULT_OK and finishes the screen. A receiver is registered in onCreate and unregistered in
 * onDestroy, and it finishes the screen whenever a Constant.CLOSE_ACTVITY broadcast arrives.
 */
package com.calbedor.plugin.ask.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.adapter.SeriesSelectAdapter;
import com.calbedor.plugin.ask.bean.SeriesClubEntity;
import com.calbedor.plugin.ask.constant.Constant;

import java.util.List;

public class SeriesSelectActivity extends BaseFragmentActivity {
    private AHCommonNavigationBar nabarSeriesClubSelectTitle;
    private TextView tvSeriesClubSelectBrand;
    private ListView lvSeriesClubSelectList;

    private SeriesSelectAdapter adapter;
    /**
     * Holds the list read from the "brand" extra. The item click handler indexes it by row
     * position, so it must be the same list that is given to the adapter.
     */
    private List<SeriesClubEntity> seriesClubEntityList;

    /**
     * Used to drop a tap that clickUtil reports as a fast double click within 2000 ms.
     */
    private ClickUtil clickUtil;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_select_activity);
        from = getIntent().getStringExtra("from");
        clickUtil = new ClickUtil();
        // initView must run before adapter.setList below because initView creates the adapter.
        initView();
        // The caller must put a serializable List of SeriesClubEntity under "brand". The cast is
        // unchecked, so a wrong element type only fails later, when an element is read.
        seriesClubEntityList = (List<SeriesClubEntity>) getIntent().getSerializableExtra("brand");
        tvSeriesClubSelectBrand.setText(getIntent().getStringExtra("name"));
        adapter.setList(seriesClubEntityList);
        // Paired with unregisterReceiver in onDestroy. Any CLOSE_ACTVITY broadcast finishes this
        // screen.
        registerReceiver(closeReceiver, new IntentFilter(Constant.CLOSE_ACTVITY));

    }

    private void initView() {
        nabarSeriesClubSelectTitle = (AHCommonNavigationBar) findViewById(R.id.nabar_series_club_select_title);
        nabarSeriesClubSelectTitle.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        nabarSeriesClubSelectTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nabarSeriesClubSelectTitle.setTitleText("车系论坛");
        tvSeriesClubSelectBrand = (TextView) findViewById(R.id.tv_series_club_select_brand);
        lvSeriesClubSelectList = (ListView) findViewById(R.id.lv_series_club_select_list);

        adapter = new SeriesSelectAdapter(this);
        // Single choice mode lets the list mark the tapped row as checked.
        lvSeriesClubSelectList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvSeriesClubSelectList.setAdapter(adapter);
        lvSeriesClubSelectList.setOnItemClickListener(new ItemClick());
    }


    /**
     * （论坛车系选择）列表条目点击事件
     */
    private class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickUtil != null && clickUtil.isFastDoubleClick(2000)) {
                return;
            }
            // The position maps straight into seriesClubEntityList because no header rows are
            // added to the list.
            SeriesClubEntity entity = seriesClubEntityList.get(position);
            if (entity != null) {
                // The intent names ClubSelectActivity, but it is only used as the result data for
                // setResult; nothing is started with it.
                Intent intent = new Intent(SeriesSelectActivity.this, ClubSelectActivity.class);
                intent.putExtra("name", entity.getBbsName());
                intent.putExtra("bbsId", entity.getBbsId());
                intent.putExtra("bbsType", entity.getBbsType());
                // The caller reads name, bbsId and bbsType from this intent.
                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(SeriesSelectActivity.this!=null){
                SeriesSelectActivity.this.finish();
            }
        }
    };

}
