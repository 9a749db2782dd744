/*
 * Lists question categories, with each row showing a category name above a FlowLayout of clickable
 * topic labels sized to fit two per line. getView reuses rows through a ViewHolder and calls
 * setQuestionData, which rebuilds all labels of the row from the item's topic list. Label sizes
 * come from dp values converted to pixels once in the constructor, plus the screen width read at
 * bind time. A tap on a label passes its topic entity to the listener set through
 * setOnLabelClickListener, if one is set.
 */
package com.calbedor.plugin.ask.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideTopicEntity;
import com.calbedor.plugin.ask.view.FlowLayout;

import java.util.List;

public class CarSeriesGuideAdapter extends BaseAdapter {
    /**
     * Passed to TextView.setTextSize, which reads it as sp.
     */
    private static final float HOT_QUESTION_LABEL_TEXT_SIZE = 13f; //易问标签文字大小
    private static final int LINE_LABEL_NUMBER = 2;//易问标签每行显示个数
    private int HOT_QUESTION_LABEL_HEIGH; //易问标签参数，高
    private int HOT_QUESTION_LABEL_HORZONTAL_MARGIN; //易问标签参数，水平间距
    private int HOT_QUESTION_LABEL_VERTICAL_MARGIN;//易问标签参数，垂直间距
    private int HOT_QUESTION_LAYTOUT_MARGIN;//易问标签参数，边距
    /**
     * Kept by reference; getCount and getItem read it directly, so changes to the list show after
     * the adapter is notified.
     */
    private List<CarSeriesGuideQuestionLabelEntity> labelEntities;

    private Activity mContext;
    private OnLabelClickListener mListener;

    public CarSeriesGuideAdapter(Activity context, List<CarSeriesGuideQuestionLabelEntity> labelEntities) {
        mContext = context;
        this.labelEntities = labelEntities;
        // Pixel values depend on the display density of context, so they are computed once per
        // adapter: a 36dp height, 10dp gaps and a 15dp outer margin.
        HOT_QUESTION_LABEL_HEIGH = ScreenUtils.dpToPxInt(context, 36);
        HOT_QUESTION_LABEL_HORZONTAL_MARGIN = ScreenUtils.dpToPxInt(context, 10);
        HOT_QUESTION_LABEL_VERTICAL_MARGIN = ScreenUtils.dpToPxInt(context, 10);
        HOT_QUESTION_LAYTOUT_MARGIN = ScreenUtils.dpToPxInt(context, 15);
    }

    @Override
    public int getCount() {
        return labelEntities.size();
    }

    @Override
    public CarSeriesGuideQuestionLabelEntity getItem(int position) {
        return labelEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout params of the XML root are not applied to the
            // row.
            convertView = mContext.getLayoutInflater().inflate(R.layout.car_series_guide_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.car_series_guide_title);
            viewHolder.labelContainer = (FlowLayout) convertView.findViewById(R.id.car_series_guide_label_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CarSeriesGuideQuestionLabelEntity item = getItem(position);
        // A null item leaves the recycled row showing its previous title and labels.
        if (item != null) {
            viewHolder.tvTitle.setText(item.getCategoryName());
            setQuestionData(viewHolder.labelContainer, item.getTopicEntities());
        }

        return convertView;
    }

    /**
     * 问题标签增加
     */
    private void setQuestionData(FlowLayout flowLayout, final List<CarSeriesGuideTopicEntity> topicEntities) {

        // Recycled rows still hold the labels of the previous item, so they are cleared first,
        // also for an empty or null list.
        flowLayout.removeAllViews();
        if (topicEntities != null && !topicEntities.isEmpty()) {
            // Splits the screen width, minus both outer margins and the gaps between labels, into
            // two equal widths. For example, a 1080px screen at 3x density gives (1080 - 90 - 30)
            // / 2 = 480px per label.
            int labelWidth = (ScreenUtils.getScreenWidth(mContext) - HOT_QUESTION_LAYTOUT_MARGIN * 2
                    - HOT_QUESTION_LABEL_HORZONTAL_MARGIN * (LINE_LABEL_NUMBER - 1)) / LINE_LABEL_NUMBER;
            for (int i = 0; i < topicEntities.size(); i++) {
                final CarSeriesGuideTopicEntity carSeriesGuideTopicEntity = topicEntities.get(i);
                TextView label = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(labelWidth, HOT_QUESTION_LABEL_HEIGH);
                // Every label, including the first on a line, gets the same left and top margin.
                // Where lines break is left to FlowLayout.
                params.leftMargin = HOT_QUESTION_LABEL_HORZONTAL_MARGIN;
                params.topMargin = HOT_QUESTION_LABEL_VERTICAL_MARGIN;
                label.setLayoutParams(params);
                label.setGravity(Gravity.CENTER);
                // The listener reads the label's index back from the view tag at click time and
                // looks it up in the captured topic list.
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarSeriesGuideTopicEntity entity = topicEntities.get((Integer) v.getTag());
                        if (mListener != null) {
                            mListener.onLabelClick(entity);
                        }
                    }
                });
                // The tag holds the label's index into topicEntities, which the click listener
                // above reads back.
                label.setTag(i);
                label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hot_question_label_selector));
                // Titles are kept to one line, capped at 11 ems, with an ellipsis at the end when
                // they are longer.
                label.setMaxLines(1);
                label.setMaxEms(11);
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                label.setTextSize(HOT_QUESTION_LABEL_TEXT_SIZE);
                label.setText(carSeriesGuideTopicEntity.getTitle());
                flowLayout.addView(label);
            }

        }
    }

    /**
     * Can be set before or after rows are bound, because the label listeners read mListener at
     * click time.
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.mListener = listener;
    }

    private static class ViewHolder {
        TextView tvTitle;
        FlowLayout labelContainer;
    }

    public interface OnLabelClickListener {
        void onLabelClick(CarSeriesGuideTopicEntity topicEntity);
    }
}
