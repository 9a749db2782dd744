/*
 * Backs a draggable image grid on the publish screen. Each cell shows the picture of a
 * PublishEntity with a close button, or shows the pic_add tile for an entity whose image is "-1".
 * Cells are square, each a quarter of a width derived from the screen width in the constructor.
 * Reordering and removal change the caller's list in place and report back through
 * IUpdateGridViewItemListener, while setHideItem lets drag code blank one cell. A local full image
 * with no small image is passed to compressPicture each time it is bound.
 */
package com.calbedor.plugin.ask.adapter;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHUriUtil;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.bean.PublishEntity;
import com.calbedor.plugin.ask.utils.ImageHandleUtil;
import com.calbedor.plugin.ask.utils.PermissionUtil;
import com.calbedor.plugin.ask.view.EqualRatioImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private boolean isAdd = false;
    private Context context;
    /**
     * 隐藏的条目位置
     */
    private int mHidePosition = AdapterView.INVALID_POSITION;

    //图片区域总宽度
    private int width = 0;
    /**
     * The horizontal gap between cells, 5dp in pixels. Three of these gaps are added back to width
     * to cover a row of four columns.
     */
    private int itemHorizontalSpacing = 0;

    private LayoutInflater mInflater;
    /**
     * Shared with the caller; reorderItems and the close button change it in place.
     */
    private List<PublishEntity> imageList;
    private IUpdateGridViewItemListener updateGridViewItemListener;

    public DragAdapter(PublishAskActivity context, List<PublishEntity> list, IUpdateGridViewItemListener updateGridViewItemListener) {
        this.context = context;
        this.imageList = list;
        this.updateGridViewItemListener = updateGridViewItemListener;
        mInflater = LayoutInflater.from(context);
        width = ScreenUtils.getScreenWidth(context) - (int)ScreenUtils.dpToPx(context,20);
        itemHorizontalSpacing = (int) ScreenUtils.dpToPx(context, 5);
        // Example: a 1080px screen at 3x density gives 1080 - 60 = 1020 and a spacing of 15px, so
        // width = 1020 + 45 = 1065 and each cell is 1065 / 4 = 266px square.
        width = width + itemHorizontalSpacing * 3;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public PublishEntity getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<PublishEntity> getImageList() {
        return imageList;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so no state from an
        // earlier cell needs resetting here.
        View view=mInflater.inflate(R.layout.publish_ask_griditem, null);
        view.setLayoutParams(new AbsListView.LayoutParams(width / 4, width / 4));
        EqualRatioImageView imageView = (EqualRatioImageView) view.findViewById(R.id.item_image);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        final PublishEntity itemEntity = imageList.get(position);

            // The "-1" entity is drawn as the add tile with no close button.
            if("-1".equals(itemEntity.getImage())){
                imageView.setPictureResource(R.drawable.pic_add);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                close.setVisibility(View.GONE);
            }else{
                int dp180 = ScreenUtils.dpToPxInt(context, 180);
                ImageInfo imageInfo=new ImageInfo(dp180,dp180 );
                view.setBackgroundResource(0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Without a small image, the full image path is shown. A path starting with http
                // is loaded as a URL, and any other path is treated as a local file.
                if (TextUtils.isEmpty(itemEntity.getSmallImg())) {

                    String imagePath = itemEntity.getImage();
                    if (imagePath.startsWith("http") || imagePath.startsWith("https")) {

                        imageView.setPictureUrl(imagePath);

                    } else {
                        Uri uri = AHUriUtil.getUriForFile(new File(imagePath));
                        imageView.setPictureURI(uri, imageInfo);

                        // A local full-size image also gets uploadUrl and type set here, and it is
                        // handed to ImageHandleUtil when the storage permissions are granted.
                        compressPicture(itemEntity);
                    }

                } else {
                    String imagePath = itemEntity.getSmallImg();
                    if (imagePath.startsWith("http") || imagePath.startsWith("https")) {

                        imageView.setPictureUrl(imagePath);

                    } else {
                        Uri uri = AHUriUtil.getUriForFile(new File(itemEntity.getSmallImg()));
                        imageView.setPictureURI(uri, imageInfo);
                    }
                }
                close.setVisibility(View.VISIBLE);
            }
            // Applied after the content is set, so the hidden cell keeps its place and size in the
            // grid while it cannot be seen.
            if(position == mHidePosition){
                view.setVisibility(View.INVISIBLE);
            }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the item at the position captured at bind time, then reports the removed
                // entity's upload URL and that position to the listener.
                imageList.remove(position);
                updateGridViewItemListener.updateItem(itemEntity.getUploadUrl(),position);
            }
        });

        return view;
    }

    /**
     * 更新删除拖动时候的gridView里面的位置
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Example: moving position 1 to 3 swaps (1,2) and then (2,3), so [A,B,C,D] becomes
        // [A,C,D,B]. The final set writes the saved item at newPosition, where the swaps have
        // already put it.
        PublishEntity temp = imageList.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(imageList, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(imageList, i, i - 1);
            }
        }
        imageList.set(newPosition, temp);
        // The listener receives the whole reordered list, not the two positions.
        updateGridViewItemListener.updateItemPosition(imageList);
    }

    /**
     * 设置隐藏的条目位置并刷新
     */
    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Refreshes the grid so getView applies the hidden state again. Passing INVALID_POSITION
        // shows every cell.
        notifyDataSetChanged();
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public interface IUpdateGridViewItemListener {
        /**
         * 更新删除拖动时候的gridView里面的位置
         */
        void updateItemPosition(List<PublishEntity> imageList);

        /**
         * 更新item
         */
       void updateItem(String mediaPath, int position);
    }

    public void compressPicture(PublishEntity entity) {
        // uploadUrl is set to the original path before the permission check, so it holds that path
        // even when ImageHandleUtil is not called.
        entity.setUploadUrl(entity.getImage());
        entity.setType(PublishEntity.IMAGE_TEXT);
        if (PermissionUtil.checkPermission(context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            ImageHandleUtil.setImagePathForPublish(entity.getImage(), 0, 90, entity);
        }
    }
}
