/*
 * Binds each QuestionEntity in the inherited list to a question_list_item row, reusing inflated
 * rows through a ViewHolder kept in the row's tag. getView first hides every conditional view. It
 * then shows either the accepted-reply block (answerer avatar, reply text, agreement count) or the
 * answer count with the reply time, chosen by the item's confirm flag. Taps on the asker's avatar,
 * badge or name go to the listener set through setOnUserInfoClickListener, when one is set.
 * updataView recolours the title of one visible row in place, reaching its holder through the
 * ListView child's tag.
 */
package com.calbedor.plugin.ask.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.bean.QuestionEntity;
import com.calbedor.plugin.ask.utils.ImagesUtils;

public class QuestionListAdapter extends ArrayListAdapter<QuestionEntity> {

	/**
	 * Levels that getUserLevelDrawable maps to badge icons; authlevel 0 means no badge is shown.
	 */
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	/**
	 * Title colours for read and unread questions, resolved once in the constructor and shared by
	 * getView and updataView.
	 */
	private int readColor;
	private int unReadColor;

	/**
	 * Caches the row's child views so a recycled row skips findViewById; updataView relies on the
	 * tag being this type.
	 */
	private static class ViewHolder {
		AHPictureView userIcon;
		ImageView userAuthentication;
		TextView userName;
		TextView userAuthenticationCar;
		TextView title;
		TextView subTitle;
		View solvedView;
		AHPictureView solvedUserIcon;
		TextView solvedUserName;
		TextView solvedUserAuthenticationCar;
		TextView followers;
		TextView remark;
	}

	public QuestionListAdapter(Activity context) {
		super(context);
		this.mContext = context;
		readColor = context.getResources().getColor(R.color.ahlib_color_b4);
		unReadColor = context.getResources().getColor(R.color.ahlib_color_b2);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Fetched before the recycle branch, so position must be a valid index into mList.
		final QuestionEntity item = mList.get(position);

		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.question_list_item, null);
			viewHolder.userIcon = (AHPictureView) convertView
					.findViewById(R.id.question_list_item_user_icon);
			viewHolder.userAuthentication = (ImageView) convertView
					.findViewById(R.id.question_list_item_user_authentication);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.question_list_item_user_name);
			viewHolder.userAuthenticationCar = (TextView) convertView
					.findViewById(R.id.question_list_item_user_authentication_car);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.question_list_item_title);
			viewHolder.subTitle = (TextView) convertView
					.findViewById(R.id.question_list_item_subtitle);
			viewHolder.solvedView = convertView
					.findViewById(R.id.question_list_item_solved_view);
			viewHolder.solvedUserIcon = (AHPictureView) convertView
					.findViewById(R.id.question_list_item_solved_user_icon);
			viewHolder.solvedUserName = (TextView) convertView
					.findViewById(R.id.question_list_item_solved_user_name);
			viewHolder.solvedUserAuthenticationCar = (TextView) convertView
					.findViewById(R.id.question_list_item_solved_user_authentication_car);
			viewHolder.followers = (TextView) convertView
					.findViewById(R.id.question_list_item_followers);
			viewHolder.remark = (TextView) convertView
					.findViewById(R.id.question_list_item_remark);
			// Storing the holder as the tag is what lets the else branch and updataView recover
			// the same views later.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The circle shape is applied on every bind, so both new and recycled rows get it.
		ImagesUtils.setCircleView(mContext, viewHolder.userIcon);
		// A null or empty URL falls back to the default avatar, which also replaces the image left
		// by a previous item on a recycled row.
		if (!TextUtils.isEmpty(item.getUserPic())) {
			viewHolder.userIcon.setPictureUrl(item.getUserPic());
		} else {
			viewHolder.userIcon.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.user_avatar_default));
		}

		// Hidden first so a recycled row never keeps the previous item's badge; any nonzero level
		// shows one, and levels outside 1–3 get the level-1 icon.
		viewHolder.userAuthentication.setVisibility(View.GONE);
		int authlevel = item.getAuthlevel();
		if (authlevel != 0) {
			viewHolder.userAuthentication
					.setImageDrawable(getUserLevelDrawable(mContext, authlevel));
			viewHolder.userAuthentication.setVisibility(View.VISIBLE);
		} else {
			// 普通用户
			viewHolder.userAuthentication.setVisibility(View.GONE);
		}

		viewHolder.userName
				.setText(TextUtils.isEmpty(item.getUserName()) ? "" : item
						.getUserName());

		viewHolder.userAuthenticationCar
				.setText(TextUtils.isEmpty(item.getAuthSeries()) ? "" : item
						.getAuthSeries());
		viewHolder.title
				.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item
						.getTitle());
		viewHolder.title.setTextColor(item.getHaveRead() ? readColor : unReadColor);

		// All three conditional views are reset before the branch, so neither branch inherits
		// visibility from the item the row showed before.
		viewHolder.solvedView.setVisibility(View.GONE);
		viewHolder.followers.setVisibility(View.GONE);
		viewHolder.subTitle.setVisibility(View.GONE);

		if (item.getConfirm()) {// 是否解决
			viewHolder.solvedView.setVisibility(View.VISIBLE);
			viewHolder.subTitle.setVisibility(View.VISIBLE);
			viewHolder.followers.setVisibility(View.GONE);
			ImagesUtils.setCircleView(mContext, viewHolder.solvedUserIcon);
			if (!TextUtils.isEmpty(item.getReplyUserPic())) {
				viewHolder.solvedUserIcon.setPictureUrl(item.getReplyUserPic());
			} else {
				viewHolder.solvedUserIcon.setImageDrawable(mContext
						.getResources().getDrawable(
								R.drawable.user_avatar_default));
			}

			viewHolder.subTitle
					.setText(TextUtils.isEmpty(item.getReplyContent()) ? ""
							: item.getReplyContent());

			viewHolder.solvedUserName
					.setText(TextUtils.isEmpty(item.getReplyUserName()) ? ""
							: item.getReplyUserName());
			// Agreement count text: "0" gives an empty remark, "12" gives "12人赞同", and a
			// non-numeric value such as "abc" fails parseInt but is still shown as "abc人赞同".
			if (!TextUtils.isEmpty(item.getReplyPraisedCount())) {
				try {
					int praisedCount = Integer.parseInt(item
							.getReplyPraisedCount());
					if (praisedCount == 0) {
						viewHolder.remark.setText("");
					} else {
						viewHolder.remark.setText(item.getReplyPraisedCount()
								.concat("人赞同"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					viewHolder.remark.setText(item.getReplyPraisedCount()
							.concat("人赞同"));
				}

			} else {
				viewHolder.remark.setText("");
			}

		} else {
			viewHolder.solvedView.setVisibility(View.GONE);
			viewHolder.subTitle.setVisibility(View.GONE);
			viewHolder.followers.setVisibility(View.VISIBLE);
			// The reply count string is shown with "人回答" appended, e.g. "3" becomes "3人回答"; the
			// remark shows the reply time instead of a count here.
			viewHolder.followers.setText(item.getReplyCount().concat("人回答"));
			viewHolder.remark
					.setText(TextUtils.isEmpty(item.getReplyTime()) ? ""
							: item.getReplyTime());
		}

		// Listeners are reassigned on each bind so the closure captures this row's current item;
		// the field is read at click time, so a listener set later still applies.
		viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != userInfoClickListener) {
					userInfoClickListener.onUserInfoClick(
							String.valueOf(item.getUserId()), item.getUserName());
				}
			}
		});
		viewHolder.userAuthentication
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != userInfoClickListener) {
							userInfoClickListener.onUserInfoClick(
									String.valueOf(item.getUserId()),
									item.getUserName());
						}
					}
				});
		viewHolder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != userInfoClickListener) {
					userInfoClickListener.onUserInfoClick(
							String.valueOf(item.getUserId()), item.getUserName());
				}
			}
		});
		// measure(0, 0) passes unspecified specs, so the width is the remark's natural width for
		// the text set above. That width becomes the cert text's right margin, so these steps must
		// run after the remark text is set. The cast needs the cert view's parent to be a
		// LinearLayout.
		viewHolder.remark.measure(0, 0);
		final int width = viewHolder.remark.getMeasuredWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.solvedUserAuthenticationCar
				.getLayoutParams();
		lp.rightMargin = width;
		viewHolder.solvedUserAuthenticationCar.setLayoutParams(lp);

		// Cert types 0 and 1 set this text; any other type clears what the recycled row had.
		if (item.getReplyUserCertType() == 1) {
			viewHolder.solvedUserAuthenticationCar
					.setText(TextUtils.isEmpty(item.getReplyUserCertTitle()) ? ""
							: item.getReplyUserCertTitle());
		} else if (item.getReplyUserCertType() == 0) {
			viewHolder.solvedUserAuthenticationCar
					.setText(TextUtils.isEmpty(item.getReplyAuthSeries()) ? ""
							: item.getReplyAuthSeries());
		} else {
			viewHolder.solvedUserAuthenticationCar.setText("");
		}
		return convertView;
	}

	/**
	 * Positions outside the visible range are ignored. Otherwise the child index is position minus
	 * the first visible position, e.g. position 12 with first visible 10 gives child 2. Only the
	 * title colour changes; nothing else is rebound.
	 */
	public void updataView(int position, ListView listView) {
		final int firstPos = listView.getFirstVisiblePosition();
		final int lastPos = listView.getLastVisiblePosition();
		if (position < firstPos || position > lastPos) {
			return;
		}
		View view = listView.getChildAt(position - firstPos);
		if (view.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.title.setTextColor(readColor);
		}
	}

	/**
	 * Null until set; every click handler checks it before calling.
	 */
	private UserInfoClickListener userInfoClickListener;

	public void setOnUserInfoClickListener(
			UserInfoClickListener userInfoClickListener) {
		this.userInfoClickListener = userInfoClickListener;
	}

	/**
	 * Receives the asker's user id converted to a string, plus the user name.
	 */
	public interface UserInfoClickListener {
		void onUserInfoClick(String id, String name);
	}

	/**
	 * 获取认证类型的 ICON
	 */
	private Drawable getUserLevelDrawable(Context context, int level) {
		// Starts with the level-1 icon, so any level other than 2 or 3 returns it.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.icon_lv1);
		switch (level) {
		case LEVEL_1:
			drawable = context.getResources().getDrawable(R.drawable.icon_lv1);
			break;
		case LEVEL_2:
			drawable = context.getResources().getDrawable(R.drawable.icon_lv2);
			break;
		case LEVEL_3:
			drawable = context.getResources().getDrawable(R.drawable.icon_lv3);
			break;
		}
		return drawable;
	}
}
