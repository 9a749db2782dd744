// Stand-in for the host's photo picker: the device's pictures (MediaStore) in a grid; up to "maxSelectNum" ticked
// ones are returned as the "selected_image_list" extra.
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectDirectoryActivity extends Activity {
    private final List<String> mImages = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMax;
    private int mToastMax;
    private TextView mDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = getIntent().getIntExtra("maxSelectNum", 9);
        mToastMax = getIntent().getIntExtra("maxSelectNum_ToastMessage", mMax);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int barHeight = ScreenUtils.dpToPxInt(this, 48);
        FrameLayout bar = new FrameLayout(this);
        TextView cancel = barText("取消", Gravity.START | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel);
        bar.addView(barText("选择图片", Gravity.CENTER));
        mDone = barText("", Gravity.END | Gravity.CENTER_VERTICAL);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected_image_list", mSelected));
                finish();
            }
        });
        bar.addView(mDone);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

        if (mImages.isEmpty()) {
            TextView empty = barText("没有图片", Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            final int gap = ScreenUtils.dpToPxInt(this, 2);
            grid.setHorizontalSpacing(gap);
            grid.setVerticalSpacing(gap);
            final int cell = (getResources().getDisplayMetrics().widthPixels - 2 * gap) / 3;
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mImages.size();
                }

                @Override
                public Object getItem(int position) {
                    return mImages.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    FrameLayout item = (FrameLayout) convertView;
                    if (item == null) {
                        item = new FrameLayout(SelectDirectoryActivity.this);
                        item.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                        AHPictureView picture = new AHPictureView(SelectDirectoryActivity.this);
                        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        item.addView(picture);
                        TextView mark = new TextView(SelectDirectoryActivity.this);
                        mark.setGravity(Gravity.CENTER);
                        mark.setTextColor(0xFFFFFFFF);
                        mark.setBackgroundColor(0xFF3B7BEA);
                        int size = ScreenUtils.dpToPxInt(SelectDirectoryActivity.this, 22);
                        item.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
                    }
                    String path = mImages.get(position);
                    ((AHPictureView) item.getChildAt(0)).setPictureURI(Uri.fromFile(new File(path)), new ImageInfo(cell, cell));
                    int order = mSelected.indexOf(path);
                    TextView mark = (TextView) item.getChildAt(1);
                    mark.setText(String.valueOf(order + 1));
                    mark.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
                    return item;
                }
            };
            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggle(mImages.get(position));
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateDone();
    }

    private TextView barText(String text, int gravity) {
        TextView v = new TextView(this);
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        v.setTextColor(0xFF333333);
        v.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dpToPxInt(this, 15);
        v.setPadding(pad, 0, pad, 0);
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, gravity));
        return v;
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    mImages.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media provider or no permission to read it: the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Ticks or unticks a picture; more than the allowed number is refused with a toast. */
    private void toggle(String path) {
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mMax) {
                Toast.makeText(this, "您最多只能选择" + mToastMax + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
    }
}
