/*
 * Binds the rows of a topic list, each showing an avatar, a verification badge, a name, a
 * certified series, a title, a reply count, a post date and an edit button. Tapping the name or
 * the avatar opens that user's detail page through AskSchemeInvokeUtil and then notifies
 * UserIconClickCallBack. The edit button passes its topic to EditDrawUpListener.openDrawer. Each
 * bound view carries its TopicEntity as a tag, so the listeners act on the current topic of a
 * recycled row. setEditTopicId hides the edit button of the matching topic, and every row is
 * tagged with its topic id as a string under owner_posts_row_tag_key.
 */
package com.calbedor.plugin.ask.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.bean.TopicEntity;
import com.calbedor.plugin.ask.utils.AskSchemeInvokeUtil;
import com.calbedor.plugin.ask.utils.ImagesUtils;

public class OwnerAskAdapter extends ArrayListAdapter<TopicEntity> {
    private EditDrawUpListener editDrawUpListener;
    private View.OnClickListener userClickListener;
    private UserIconClickCallBack userIconClickCallBack;
    /**
     * -1 means no topic is marked; getView compares this value with each getTopicId.
     */
    private int mEditTopicId = -1;

    /**
     * Rows are inflated through mContext.getLayoutInflater, so the context must be an Activity.
     */
    public OwnerAskAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    public void setUserIconClickCallBack(UserIconClickCallBack userIconClickCallBack) {
        this.userIconClickCallBack = userIconClickCallBack;
    }

    public void setEditDrawUpListener(EditDrawUpListener editDrawUpListener) {
        this.editDrawUpListener = editDrawUpListener;
    }

    /**
     * Takes effect only when rows are bound again.
     */
    public void setEditTopicId(int editTopicId) {
        mEditTopicId = editTopicId;
    }

    static class ViewHolder {
        AHPictureView vUsericon;
        ImageView vCertificateCar;
        TextView vUsername;
        TextView vUsercar;
        TextView vContent;
        TextView vReplay;
        TextView vDate;
        ImageView vMore;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        TopicEntity item = mList.get(position);
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.owner_ask_item, null);
            holder = new ViewHolder();

            holder.vUsericon = (AHPictureView) row.findViewById(R.id.iv_user_icon);
            holder.vCertificateCar = (ImageView) row.findViewById(R.id.iv_certificate_car);
            holder.vUsername = (TextView) row.findViewById(R.id.tv_user_name);
            holder.vUsercar = (TextView) row.findViewById(R.id.tv_user_car);
            holder.vContent = (TextView) row.findViewById(R.id.tv_content);
            holder.vReplay = (TextView) row.findViewById(R.id.tv_reply);
            holder.vDate = (TextView) row.findViewById(R.id.tv_date);
            holder.vMore = (ImageView) row.findViewById(R.id.tv_more);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Tags are set on every bind, so a recycled row's listeners act on the current item and
        // not on the one the row was first built for.
        holder.vUsericon.setTag(R.id.iv_user_icon, item);
        holder.vUsername.setTag(item);
        holder.vUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicEntity item = (TopicEntity) v.getTag();
                jump2OtherUserInfo(item);
                if (userIconClickCallBack != null) {
                    userIconClickCallBack.userIconClick();
                }
            }
        });
        holder.vUsericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no topic in the keyed tag does nothing.
                Object object = v.getTag(R.id.iv_user_icon);
                if (object != null) {
                    TopicEntity item = (TopicEntity) object;
                    jump2OtherUserInfo(item);
                    if (userIconClickCallBack != null) {
                        userIconClickCallBack.userIconClick();
                    }
                }
            }
        });

        // An empty username clears the text, so a recycled row does not keep the old name.
        if (TextUtils.isEmpty(item.getUsername()))
            holder.vUsername.setText("");
        else
            holder.vUsername.setText(item.getUsername());

        if (TextUtils.isEmpty(item.getUserpic()))
            holder.vUsericon.setPictureResource(R.drawable.user_avatar_default);
        else
            holder.vUsericon.setPictureUrl(item.getUserpic());

        ImagesUtils.setCircleView(mContext, holder.vUsericon);
        // vtype 1 shows the yellow badge and 2 the blue one; 0 and any other value hide the badge.
        switch (item.getVtype()) {
            case 0:
                holder.vCertificateCar.setVisibility(View.GONE);
                break;
            case 1:
                holder.vCertificateCar.setVisibility(View.VISIBLE);
                holder.vCertificateCar.setImageResource(R.drawable.v_user_yellow);
                break;
            case 2:
                holder.vCertificateCar.setVisibility(View.VISIBLE);
                holder.vCertificateCar.setImageResource(R.drawable.v_user_blue);
                break;
            default:
                holder.vCertificateCar.setVisibility(View.GONE);
                break;
        }

        if (!TextUtils.isEmpty(item.getAuthseries())) {
            holder.vUsercar.setVisibility(View.VISIBLE);
            holder.vUsercar.setText(item.getAuthseries());
        } else {
            holder.vUsercar.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getTitle()))
        {
            holder. vContent.setVisibility(View.GONE);
        }
        else {
            holder.vContent.setVisibility(View.VISIBLE);
            holder.vContent.setText(item.getTitle());
        }
        // Shows the reply count followed by a fixed suffix character.
        holder.vReplay.setText(item.getReplyCounts() + "回");

        if (!TextUtils.isEmpty(item.getPostTopicDate()))
        {

            // A value with exactly two colons loses everything after the last colon, so "12:30:45"
            // becomes "12:30". A value with fewer colons, such as "12:30", is shown as it is.
            if(item.getPostTopicDate().split(":").length==3) {
                int index = item.getPostTopicDate().lastIndexOf(":");
                holder.vDate.setText(item.getPostTopicDate().substring(0, index));
            }
            else {
                holder.vDate.setText(item.getPostTopicDate());
            }
        }
        else
            holder.vDate.setText("");

        // iscanedit 1 enables the edit button, whose tag is the topic that MyOnClickListener
        // reads.
        if (item.getIscanedit() == 1) {

            holder.vMore.setTag(item);
            holder.vMore.setOnClickListener(new MyOnClickListener());
            // The topic matching mEditTopicId hides its own edit button.
            if (item.getTopicId() == mEditTopicId) {
                holder.vMore.setVisibility(View.GONE);
            } else {
                holder.vMore.setVisibility(View.VISIBLE);
            }
        } else {

            holder.vMore.setVisibility(View.GONE);
        }
        // Uses a separate tag key, so it does not replace the ViewHolder stored with setTag.
        row.setTag(R.id.owner_posts_row_tag_key, item.getTopicId() + "");
        return row;
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Object topicObj = v.getTag();
            // Only a TopicEntity tag opens the drawer, and only when a listener is set.
            if (topicObj != null && topicObj instanceof TopicEntity) {
                if (editDrawUpListener != null)
                    editDrawUpListener.openDrawer((TopicEntity) topicObj);
            }
        }
    }

    private void jump2OtherUserInfo(TopicEntity item) {
        // A user with an empty id is not opened, but the click handlers still fire userIconClick
        // afterwards.
        if (!TextUtils.isEmpty(item.getUserid())) {
            AskSchemeInvokeUtil.invokeUserDetailInfo(mContext, item.getUserid(), item.getUsername(), "16", 0);
        }
    }

    public interface UserIconClickCallBack {
        void userIconClick();
    }

    public interface EditDrawUpListener {
        void openDrawer(TopicEntity topic);
    }
}
