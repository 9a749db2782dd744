/*
 * Composes a question with a title, body text, up to nine images, a club and category labels, then
 * queues it for publishing on the shared PublishAskUploadJobTools queue. onCreate reads the entry
 * point, club and topic from a URI or from extras. It then either fetches an existing topic to
 * edit or restores a draft that is stored as JSON in a local table keyed by bbsid. The image grid
 * is backed by the DragAdapter's list, which ends with a placeholder entry (image ADD_ITEM_INDEX)
 * while there is room. Camera, gallery, rotation, club and label screens report back through
 * onActivityResult. Sending validates the input, builds a FileUploader job and waits for
 * onUploadFinish, which deletes the draft and sets a result that depends on the entry point.
 */
package com.calbedor.plugin.ask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.adapter.AskPhotoOptionAdapter;
import com.calbedor.plugin.ask.adapter.DragAdapter;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.bean.FileUploader;
import com.calbedor.plugin.ask.bean.GetPublishAskBean;
import com.calbedor.plugin.ask.bean.NewPublishTopic;
import com.calbedor.plugin.ask.bean.NewTopicCard;
import com.calbedor.plugin.ask.bean.NewTopicMain;
import com.calbedor.plugin.ask.bean.PublishEntity;
import com.calbedor.plugin.ask.bean.PublishNewEntity;
import com.calbedor.plugin.ask.constant.AskUmsParam;
import com.calbedor.plugin.ask.servant.GetPublishAskServant;
import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;
import com.calbedor.plugin.ask.storage.greendao.manager.PublishAskManager;
import com.calbedor.plugin.ask.utils.ImageHandleUtil;
import com.calbedor.plugin.ask.utils.ImagesUtils;
import com.calbedor.plugin.ask.utils.NumberFormatUtil;
import com.calbedor.plugin.ask.utils.PermissionUtil;
import com.calbedor.plugin.ask.utils.PublishAskUploadJobTools;
import com.calbedor.plugin.ask.view.AHPhotoUpDrawer;
import com.calbedor.plugin.ask.view.DragGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 车主问答界面
 *
 */
public class PublishAskActivity extends BaseCustomAnimFragmentActivity implements View.OnClickListener, PublishAskUploadJobTools.UploadListener {
    /**
     * Log tag used by the LogUtil calls on this screen.
     */
    private static final String TAG = PublishAskActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult that onActivityResult switches on: camera capture,
     * gallery pick, label pick and picture rotation; SERIES_CLUB below is the club picker.
     */
    private static final int CAMERA_WITH_DATA = 1;
    private static final int IMAGE_WITH_DATA = 2;
    private static final int LABES_SELECT = 3;
    /**
     * Result codes set on a successful publish when the screen was opened from the car-helper
     * entry or from the club topic list.
     */
    private static final int CAR_HELPER_RESULT_CODE = 1014;
    private static final int CLUB_TOPIC_LIST_RESULT_CODE = 1015;
    private static final int ROTATE_PICTURE = 4;

    /**
     * Message code for PublishHandler only; sent 500 ms after a gallery result to re-enable the
     * send button.
     */
    private static final int MSG_ENABLE_PUBLISH_BUTTON = 5;
    private static final int UPLOAD_NET_ERROR_IMG = 4;
    private static final int SERIES_CLUB = 5;
    /**
     * 设置达到选择最大图片数
     */
    private static final int MAX_SELECT_NUM = 9;

    /**
     * 从车主帮我发文章过来
     */
    private static final String FROM_CAR_HELPER = "4";

    /**
     * 从车主版块话题列表过来
     */
    private static final String FROM_CLUB_TOPIC_LIST = "1";

    /**
     * 从编辑入口过来
     */
    private static final String FROM_OWNER_EDIT_LIST = "2";

    /**
     * 发表增加按钮的标记
     */
    private static final String ADD_ITEM_INDEX = "-1";

    /**
     * Static, so the static showProgressDialog can store it; each call replaces the reference, and
     * onDestroy dismisses the dialog and clears the field.
     */
    private static AHCustomProgressDialog mProgressDialog;

    /**
     * True only for the first onCreate after the class loads in this process; that creation wipes
     * every stored draft, while later creations keep them.
     */
    private static boolean isFirst = true;

    /**
     * Handler holding this screen through a weak reference; used for the delayed send-button
     * message and the delayed finish after a club-list publish.
     */
    private PublishHandler mHandler;

    private TextView vLabels;

    /**
     * Grid index of the image sent to PicRotateActivity; the ROTATE_PICTURE result replaces the
     * entry at this same index.
     */
    private int rotatePicturePosition;

    // 发表数据
    private List<PublishEntity> mPublishEntityList;

    // 设置从那个界面进入编辑
    private String from = "";

    /**
     * Club id; it is also the draft key, and when it is 0 insertDataBase stores nothing.
     */
    private int bbsid;
    /**
     * Topic being edited; stays 0 for a new question and is sent as the topic id only on the edit
     * entry.
     */
    private int topicid;
    /**
     * Club type sent with the topic; it may stay null when the intent lacks it.
     */
    private String bbstype = "";
    /**
     * Club name shown in car_series_name, with the suffix removed by subBbsName.
     */
    private String bbsname = "";
    /**
     * Set true just before leaving for the camera or gallery, so that onPause does not end the
     * page view and onRestart does not begin a new one.
     */
    private boolean isEndPv = false; // 是否调用了退出Pv

    /**
     * 是否需要存草稿箱
     */
    private boolean isRecord = true;

    /**
     * Close button; handled by cancel, which saves a draft and finishes.
     */
    private ImageView vCancelImageView;
    /**
     * Send button; mTextWatcher and setSendTextViewState enable it only while the title has text.
     */
    private TextView vSendTextView;
    private DragGridView vDragGridView;
    private EditText vTitleEditText;
    private EditText vContentEditText;
    /**
     * Opens the club picker; disabled after an edit-mode load so the club of an existing topic
     * cannot change.
     */
    private RelativeLayout carSeriesLayout;
    private TextView car_series_name;
    /**
     * Opens LabelSelectActivity with the current labels.
     */
    private RelativeLayout vLabelSelectRootLayout;

    /**
     * Owns the image list shown in the grid; a new adapter is built on every draft or server load.
     */
    private DragAdapter mDragAdapter;

    /**
     * Created lazily by getPublishAskServant and cancelled in onDestroy.
     */
    private GetPublishAskServant mGetPublishAskServant;

    /**
     * Snapshots of the title and body, taken when sending or saving a draft.
     */
    private String mTitle;
    private String mContent;

    /**
     * Shows loading or a network error while an edit topic loads; a click on it retries
     * loadDataFromServer.
     */
    private AHErrorLayout mErrorLayout;

    private AskPhotoOptionAdapter mPhotoOptionAdapter;
    /**
     * The two drawer entries (camera, gallery), built once by openSelectePhotoDrawer; their order
     * matches positions 0 and 1 in the drawer click handler.
     */
    private ArrayList<String> mOptionPhotoList;
    /**
     * Target file of the last camera capture; onActivityResult uses it only if the file exists.
     */
    private File mCurrentPhotoFile;
    /**
     * Bottom drawer for choosing camera or gallery, added above the content view by
     * initUpOptionDrawer.
     */
    private AHPhotoUpDrawer mOptionDrawer;
    /**
     * Stays "0" unless a non-empty seriesid is given; passed to the label picker and to every
     * analytics event.
     */
    private String seriesId = "0";

    /**
     * Chosen labels; sending requires at least one, their category ids become the topic classes,
     * and drafts store them as well.
     */
    private ArrayList<CategoryLabelEntity> selectLabels = new ArrayList<CategoryLabelEntity>();

    /**
     * Sets up in order: the handler and the upload listener, then the entry parameters, then the
     * first-run wipe, then the views, and only then the data, because the loaders write into the
     * views created by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_ask_layout);
        activityAnimationStyle = 1;

        mPublishEntityList = new ArrayList<PublishEntity>();
        mHandler = new PublishHandler(this);
        // Registers this screen for upload callbacks; onDestroy removes it, so a job that
        // completes after that no longer reaches this screen.
        PublishAskUploadJobTools.getInstance().addReceive(this);

        handleScheme();
        LogUtil.v(TAG, "=====isFirst=" + isFirst);
        // Runs before initData, so on the first creation in the process the draft lookup finds
        // nothing and the screen starts empty.
        if (isFirst) {
            clearDatabase();
            isFirst = false;
        }

        initView();
        initData();
        // Asks for storage access up front; a denial is ignored here, and the image actions ask
        // again before they use files.
        PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
            @Override
            protected void onPermissionDenied(List<String> deniedPermissionList) {
            }
        });
    }

    /**
     * Clears isEndPv on each return, so a later pause that is not for the camera or gallery ends
     * the page view again.
     */
    @Override
    public void onResume() {
        super.onResume();

        setPvEnabled(false);
        isEndPv = false;
        // Moves the cursor to the end of the title, including text restored from a draft.
        vTitleEditText.setSelection(vTitleEditText.getText().length());
    }

    /**
     * Ends the page view on pause unless the user has just left for the camera or gallery.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isEndPv) {
            endPv();
        }
    }

    // 解析SchemeFilter
    private void handleScheme() {
        // Parameters come from the data URI when there is one, with every value as a query string;
        // otherwise they come from extras.
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // In the URI form "from" is taken as given; in the extras form it is an int extra
                // made into a string, so a missing extra gives "0", which matches none of the
                // FROM_ constants.
                from = uri.getQueryParameter("from");

                bbsid = NumberFormatUtil.parseInt(uri.getQueryParameter("bbsid"));
                bbstype = uri.getQueryParameter("bbstype");
                topicid = NumberFormatUtil.parseInt(uri.getQueryParameter("topicid"));
                String sSeriesId = uri.getQueryParameter("seriesid");
                // An empty or missing seriesid keeps the default "0".
                if (!TextUtils.isEmpty(sSeriesId)) {
                    seriesId = sSeriesId;
                }
                bbsname = uri.getQueryParameter("bbsname");
                // A missing name becomes "" so that car_series_name gets a non-null value.
                if (bbsname == null) {
                    bbsname = "";
                }
                bbsname = subBbsName(bbsname);
            } else {
                // Same fields as the URI branch, read from extras; only "from" is read as an int.
                from = intent.getIntExtra("from", 0) + "";

                bbsid = NumberFormatUtil.parseInt(intent.getStringExtra("bbsid"));
                bbstype = intent.getStringExtra("bbstype");
                topicid = NumberFormatUtil.parseInt(intent.getStringExtra("topicid"));
                String sSeriesId = intent.getStringExtra("seriesid");
                if (!TextUtils.isEmpty(sSeriesId)) {
                    seriesId = sSeriesId;
                }
                bbsname = intent.getStringExtra("bbsname");
                if (bbsname == null) {
                    bbsname = "";
                }
                bbsname = subBbsName(bbsname);

            }
        }
    }

    private void initView() {
        mErrorLayout = (AHErrorLayout) findViewById(R.id.publish_ask_errorlayout);

        // Close and send controls; both are handled in onClick.
        vCancelImageView = (ImageView) findViewById(R.id.cancer_textview);
        vSendTextView = (TextView) findViewById(R.id.send_textview);
        // Send starts disabled; typing a title enables it through mTextWatcher.
        setSendTextViewState(false);
        vTitleEditText = (EditText) findViewById(R.id.ask_title);
        vTitleEditText.addTextChangedListener(mTextWatcher);
        vContentEditText = (EditText) findViewById(R.id.ask_content);
        vDragGridView = (DragGridView) findViewById(R.id.drag_grid_view);
        vLabelSelectRootLayout = (RelativeLayout) findViewById(R.id.select_lable_root_layout);
        vLabelSelectRootLayout.setOnClickListener(this);
        vLabels = (TextView) findViewById(R.id.labels_tv);

        vCancelImageView.setOnClickListener(this);
        vSendTextView.setOnClickListener(this);
        carSeriesLayout = (RelativeLayout) findViewById(R.id.car_series_layout);
        carSeriesLayout.setOnClickListener(this);
        car_series_name = (TextView) findViewById(R.id.car_series_name);
        // Four thumbnails per row.
        vDragGridView.setNumColumns(4);
        vDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Only the last entry can be the placeholder, so a tap on it opens the
                // camera/gallery choice and a tap on any other entry acts on that image.
                final PublishEntity entity = mDragAdapter.getItem(position);
                if (position == mDragAdapter.getCount() - 1 && entity.getImage().equals(ADD_ITEM_INDEX)) {
                    selectImageDirectory();
                } else {
                    // COMPRESS_OK means the image is ready and can be opened for rotation;
                    // UNCOMPRESS means compression has not started, so it is started here; any other
                    // value means compression is still running.
                    if (entity.compressedStatus == PublishEntity.COMPRESS_OK) {
                        // Stops onSaveInstanceState from writing a draft while the rotate screen
                        // is open; onActivityResult sets isRecord back to true.
                        isRecord = false;
                        rotatePicturePosition = position;
                        Intent intent = new Intent(PublishAskActivity.this, PicRotateActivity.class);
                        intent.putExtra("url", entity.getImage());
                        startActivityForResult(intent, ROTATE_PICTURE);
                    } else if (entity.compressedStatus == PublishEntity.UNCOMPRESS) {
                        // The callback compresses only if every requested permission is granted;
                        // the user is told to tap again once compression finishes.
                        if (PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(PublishAskActivity.this) {
                            @Override
                            protected void onPermissionGranted(List<String> grantedPermissionList) {
                                if (isPermissionAllEnable()) {
                                    mDragAdapter.compressPicture(entity);
                                    AHToastUtil.makeText(PublishAskActivity.this, 0, "压缩中…请稍后再试", 0).show();
                                }
                            }
                        })) {

                        }
                    } else {
                        // The image is still being compressed, so it cannot be opened yet.
                        AHToastUtil.makeText(PublishAskActivity.this, 0, "压缩中…请稍后再试", 0).show();
                    }
                }
            }
        });

        // Retry for the edit-mode load after a failure or when offline.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataFromServer();
            }
        });
        initUpOptionDrawer();
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // The edit entry hides the keyboard and loads the topic from the server, where
        // createPvParams runs after the data arrives; every other entry restores the draft for
        // bbsid and sets page-view parameters at once.
        if (FROM_OWNER_EDIT_LIST.equals(from)) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            loadDataFromServer();
        } else {
            loadDataFromDatabase();
            createPvParams();
        }
    }


    // ****************************************选择图片分割线*********************************

    private void selectImageDirectory() {

        // getCount() - 1 counts the images when the placeholder is last; the limit message shows
        // only when that count has reached MAX_SELECT_NUM and the adapter reports no add slot.
        if (mDragAdapter.getCount() - 1 >= MAX_SELECT_NUM && !mDragAdapter.isAdd()) {
            AHCustomToast.makeText(PublishAskActivity.this, "您最多只能选择" + MAX_SELECT_NUM + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            openSelectePhotoDrawer();
        }
    }

    private void doTakePhoto() {
        // Needs the camera plus storage permissions; the capture starts only when all are granted,
        // otherwise a toast asks the user to enable them.
        if (PermissionUtil.requestCameraReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
            @Override
            protected void onPermissionDenied(List<String> deniedPermissionList) {
            }

            @Override
            protected void onPermissionGranted(List<String> grantedPermissionList) {
                if (isPermissionAllEnable()) {
                    takePhoto();
                } else {
                    AHCustomToast.makeTextShow(PublishAskActivity.this, 0, "请打开权限后再试试");
                }
            }
        })) {
        }
    }

    private void takePhoto() {
        // Each capture gets a new file under the public DCIM/Camera folder, named with the current
        // milliseconds so captures do not overwrite each other.
        mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera", "ask_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI from AHPermission.getFileUri goes in EXTRA_OUTPUT, so the camera writes the full
        // image into mCurrentPhotoFile and the returned intent is not read.
        Uri originalUri = AHPermission.getFileUri(this, mCurrentPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen allows draft saving again; the launchers cleared isRecord before
        // leaving.
        isRecord = true;
        if (requestCode == CAMERA_WITH_DATA) {
            // No file means the capture was cancelled or failed; the method returns without
            // refreshing the grid, and resultCode is not checked.
            if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists()) {
                return;
            }
            String path = mCurrentPhotoFile.getAbsolutePath();
            ImageUtils.updatePhotoAblumDB(PublishAskActivity.this, path);
            // Stays 0 when the orientation cannot be read, so the photo is used as captured.
            int orientation = 0;
            try {
                orientation = ImageHandleUtil.checkBitmapOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            PublishEntity entity = new PublishEntity();
            // A rotated photo is written again as an upright copy by disposeImage, and that new
            // path is used both for display and for upload.
            if (orientation != 0) {
                String newPath = disposeImage(path, orientation);
                entity.setImage(newPath);
                entity.setUploadUrl(newPath);
                entity.setType(PublishEntity.IMAGE_TEXT);
                entity.compressedStatus = PublishEntity.UNCOMPRESS;
            } else {
                entity.setImage(path);
                entity.setUploadUrl(path);
                entity.setType(PublishEntity.IMAGE_TEXT);
                entity.compressedStatus = PublishEntity.UNCOMPRESS;
            }
            // Width and height come from index 0 and index 1 of the returned array, measured on
            // the final file.
            int[] imgSize = ImagesUtils.getImageSize(entity.getImage());
            entity.setWidth(imgSize[0]);
            entity.setHeight(imgSize[1]);
            List<PublishEntity> list = mDragAdapter.getImageList();

            // Removes the placeholder, searching from the end and stopping at the first match, so
            // the new photo goes after the existing images.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                    list.remove(i);
                    break;
                }
            }

            list.add(entity);

            // The placeholder comes back only while there is room; for example, 7 images plus this
            // one make 8 entries, so a placeholder is added (9 entries), while 9 images get none
            // and setAdd(false).
            if (list.size() < MAX_SELECT_NUM) {
                PublishEntity addEntity = new PublishEntity();
                addEntity.setImage(ADD_ITEM_INDEX);
                list.add(addEntity);
                mDragAdapter.setAdd(true);
            } else {
                mDragAdapter.setAdd(false);
            }
        } else if (requestCode == IMAGE_WITH_DATA) {
            if (data != null) {

                // Paths chosen in SelectDirectoryActivity, which was limited to the free slots by
                // choosePhoto.
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("selected_image_list");
                List<PublishEntity> list = mDragAdapter.getImageList();

                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                        list.remove(i);
                        break;
                    }
                }

                // Each chosen path becomes an uncompressed image entry, in the order the picker
                // returned them.
                for (int j = 0; j < selectedPaths.size(); j++) {
                    PublishEntity entity = new PublishEntity();
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                    entity.setImage(selectedPaths.get(j));
                    entity.setUploadUrl(selectedPaths.get(j));
                    entity.setType(PublishEntity.IMAGE_TEXT);
                    int[] imgSize = ImagesUtils.getImageSize(entity.getImage());
                    entity.setWidth(imgSize[0]);
                    entity.setHeight(imgSize[1]);
                    list.add(entity);
                }

                // Same rule as for the camera: if the images fill all nine slots, no placeholder
                // is added.
                if (list.size() < MAX_SELECT_NUM) {
                    PublishEntity addEntity = new PublishEntity();
                    addEntity.setImage(ADD_ITEM_INDEX);
                    list.add(addEntity);
                    mDragAdapter.setAdd(true);
                } else {
                    mDragAdapter.setAdd(false);
                }

            }
            // 暂时禁用发表按钮，500ms 后再恢复
            vSendTextView.setEnabled(false);
            // PublishHandler re-enables the button only if the title still has text; this also
            // runs when the gallery returned no data.
            mHandler.sendEmptyMessageDelayed(MSG_ENABLE_PUBLISH_BUTTON, 500);
        } else if(requestCode == LABES_SELECT) {
            if (data != null) {
                // The picker's list replaces the current labels; a null result keeps them, and the
                // return skips the grid refresh.
                selectLabels = data.getParcelableArrayListExtra("labels");
                setLabelToTextView();
            }
            return ;
        } else if (requestCode == ROTATE_PICTURE) {
            // A cancelled rotation leaves the entry as it was and only redraws the grid.
            if (data == null || resultCode != Activity.RESULT_OK) {
                updateSelectedImages();
                return;
            }
            String rotatedUrl = data.getStringExtra("url");
            List<PublishEntity> list = mDragAdapter.getImageList();
            // Removes and re-inserts at the same index, so the rotated image keeps its place; it
            // is marked COMPRESS_OK and can be reopened at once.
            list.remove(rotatePicturePosition);
            PublishEntity entity = new PublishEntity();
            entity.compressedStatus = PublishEntity.COMPRESS_OK;
            entity.setImage(rotatedUrl);
            entity.setSmallImg(rotatedUrl);
            entity.setUploadUrl(rotatedUrl);
            int[] imgSize = ImagesUtils.getImageSize(entity.getImage());
            entity.setWidth(imgSize[0]);
            entity.setHeight(imgSize[1]);
            list.add(rotatePicturePosition, entity);
        } else if (requestCode == SERIES_CLUB) {
            // The new club replaces the name, id and type; since drafts are keyed by bbsid, the
            // next save goes under the new club.
            if(data != null && resultCode == Activity.RESULT_OK) {
                bbsname = subBbsName(data.getStringExtra("name"));
                car_series_name.setText(bbsname);
                bbsid = data.getIntExtra("bbsId", 0);
                bbstype = data.getStringExtra("bbsType");
            }

            return;

        }

        // Reached after camera, gallery and successful rotation results, so the grid shows the
        // changed list.
        updateSelectedImages();
    }

    private void updateSelectedImages() {
        mDragAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancer_textview:
                cancel();
                break;
            case R.id.send_textview:// 发表
                // The checks run in order (network, login, token, title length, club, labels) and
                // stop at the first failure with a toast.
                if (!NetUtil.CheckNetState(this)) {
                    AHCustomToast.makeTextShow(this, 0,
                            getResources().getString(R.string.net_work_error));
                    return;
                }
                mTitle = vTitleEditText.getText().toString();
                mContent = vContentEditText.getText().toString();
                if (UserHelper.getUser() == null) {
                    AHCustomToast.makeText(PublishAskActivity.this, "未登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(UserHelper.getUser().getUserToken())) {
                    AHCustomToast.makeText(PublishAskActivity.this, "无效的登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The title needs at least 4 characters; a 3-character title is rejected here even
                // though the send button is enabled.
                if (mTitle.length() < 4) {
                    AHCustomToast.makeText(PublishAskActivity.this, getString(R.string.publish_ask_title_leng_error_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The club is judged by the shown name, which comes from the intent, a draft, the
                // picker or the server.
                if (TextUtils.isEmpty(car_series_name.getText().toString())) {
                    AHCustomToast.makeText(PublishAskActivity.this, getString(R.string.publish_ask_car_series_error_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectLabels.size() == 0) {
                    AHCustomToast.makeText(PublishAskActivity.this, getString(R.string.publish_ask_labels_error_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is shown before the job is queued; only onUploadFinish or
                // onDestroy dismisses it.
                addPublishAskSendClickPv();
                hideKeyboard(vContentEditText);
                showProgressDialog(this, getResources().getString(R.string.publish_asking_msg));
                publicAsk();
                break;
            case R.id.car_series_layout:
                // No draft is saved while the picker is open; its answer returns as SERIES_CLUB.
                isRecord = false;
                Intent goToSelectSeries = new Intent(this, ClubSelectActivity.class);
                startActivityForResult(goToSelectSeries, SERIES_CLUB);
                break;
            // 車型標簽
            case R.id.select_lable_root_layout:
                // The current labels, club id and series id go to the label picker, which returns
                // its list under "labels".
                isRecord = false;
                Intent intent = new Intent(this,LabelSelectActivity.class);
                intent.putParcelableArrayListExtra("labels", selectLabels);
                intent.putExtra("bbsid", bbsid);
                intent.putExtra("seriesid", seriesId);
                startActivityForResult(intent,LABES_SELECT);
                break;
            default:
                break;
        }
    }

    // 返回
    private void cancel() {
        // Shared by the close button and the back key: logs the cancel event, saves or removes the
        // draft unless editing, then finishes.
        setPvEnabled(true);
        addPublishAskCancelClickPv();
        hideKeyboard(vContentEditText);
        if (!FROM_OWNER_EDIT_LIST.equals(from)) {
            insertDataBase();
        }
        finish();
    }

    /**
     * Two-button dialog: the save button goes through goBack, which finishes with RESULT_OK, and
     * the cancel button finishes with no result set.
     */
    private void confirmGoBack() {
        // 不带输入框的提示类型Dialog
        AHCustomDialog.showOKAndCancelDialog(this, "温馨提示",
                "尚未发送，是否保存到草稿箱？", "保存",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void goBack() {
        // Sets RESULT_OK for the caller and finishes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void publicAsk() {
        // Body text, when present, becomes the first entry, followed by the images in grid order
        // without the placeholder; for example, text plus two images give three entries and card
        // ids 1 to 3.
        CopyOnWriteArrayList<PublishEntity> imgAnsTxtList = new CopyOnWriteArrayList<>();

        if (!TextUtils.isEmpty(vContentEditText.getText().toString())) {
            PublishEntity entity = new PublishEntity();
            entity.setType(PublishEntity.ONLY_TEXT);
            entity.setContent(vContentEditText.getText().toString());
            imgAnsTxtList.add(entity);
        }

        List<PublishEntity> list = mDragAdapter.getImageList();
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                imgAnsTxtList.add(list.get(i));
            }
        }
        
        // The job carries both the structured topic (main fields, cards, classes) and the raw
        // entry list for the upload tool.
        FileUploader job = new FileUploader();
        NewPublishTopic newPublishTopic = new NewPublishTopic();
        NewTopicMain topicmain = new NewTopicMain();
        topicmain.setBbs(bbstype);
        topicmain.setBbsid(bbsid);
        topicmain.setTitle(vTitleEditText.getText().toString());
        // Member id falls back to 0 without a user, although onClick has already required a login.
        topicmain.setClientip(DeviceHelper.getIpAdress());
        topicmain.setMemberid(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId());

        // An edit job with the real topicid updates an existing topic; a new-question job with
        // topicid 0 publishes a new one.
        if (FROM_OWNER_EDIT_LIST.equals(from)) {
            job.setType(PublishAskUploadJobTools.PUBLISH_EDITOR_ASK);
            topicmain.setTopicid(topicid);
        } else {
            job.setType(PublishAskUploadJobTools.PUBLISH_ASK);
            topicmain.setTopicid(0);
        }
        newPublishTopic.setTopicmain(topicmain);
        newPublishTopic.setTopiccards(getCardList(imgAnsTxtList));
        ArrayList<Integer> classes;

        // Topic classes are set only when labels exist; onClick has made sure there is at least
        // one.
        int size = selectLabels.size();
        if (size > 0) {
            classes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CategoryLabelEntity entity = selectLabels.get(i);
                classes.add(entity.getCategoryId());
            }
            newPublishTopic.setTopicclass(classes);
        }
        job.setmNewPublishTopic(newPublishTopic);
        job.setImageAndTextList(imgAnsTxtList);
        job.setTitle(vTitleEditText.getText().toString());
        job.setBbsId(String.valueOf(bbsid));

        // Queued on the shared upload tool; the result comes back through onUploadFinish(String,
        // int, boolean) because this screen is registered.
        PublishAskUploadJobTools.getInstance().AddJob(job);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open photo drawer and consumes the key; otherwise cancel saves the
        // draft and finishes, and the key still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOptionDrawer.isShown()) {
                mOptionDrawer.closeDrawer();
                mOptionDrawer.setVisibility(View.GONE);
                return true;
            } else {
                cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops upload callbacks to this instance before it goes away.
        PublishAskUploadJobTools.getInstance().removeReceive(this);
        // A recreated page takes the callbacks over, so a post in flight is not cancelled then:
        // a cancelled post never calls back and holds up the publish queue.
        if (!isChangingConfigurations()) {
            PublishAskUploadJobTools.getInstance().releaseServant();
        }
        // No callback can dismiss the progress dialog now, so it goes with this screen.
        dismissProgressDialog();
        // Clears the static reference to the dialog created for this screen.
        mProgressDialog = null;
        // Cancels a pending edit-mode fetch so its callback does not run after destruction.
        if (mGetPublishAskServant != null) {
            mGetPublishAskServant.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The club chosen on this screen is kept, so a recreated screen reloads its draft.
        outState.putInt("bbsid", bbsid);
        outState.putString("bbstype", bbstype);
        outState.putString("bbsname", bbsname);
        // Also writes the draft when not editing and not away at a picker, so the database holds
        // the newest text before the screen may be recreated.
        if (!FROM_OWNER_EDIT_LIST.equals(from) && isRecord) {
            insertDataBase();
        }
    }

    // 屏幕旋转调用
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The second argument is the fallback, so values from handleScheme survive a bundle
        // without these keys.
        bbsid = savedInstanceState.getInt("bbsid", bbsid);
        bbstype = savedInstanceState.getString("bbstype", bbstype);
        bbsname = savedInstanceState.getString("bbsname", bbsname);
        // Reloads the draft for the restored club; onCreate has already run initData once with the
        // intent's club.
        if (!FROM_OWNER_EDIT_LIST.equals(from)) {
            initData();
        }
    }

    /**
     * 添加图片
     */
    private void initUpOptionDrawer() {
        // The drawer is added on top of the content root and stays hidden until
        // openSelectePhotoDrawer shows it.
        mOptionDrawer = new AHPhotoUpDrawer(this);
        mOptionDrawer.setVisibility(View.GONE);
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(mOptionDrawer);
        mPhotoOptionAdapter = new AskPhotoOptionAdapter(this);
        mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera and 1 the gallery, as in mOptionPhotoList; both set the
                // page-view and draft flags before leaving the screen.
                switch (position) {
                    case 0:
                        isEndPv = true;
                        isRecord = false;
                        doTakePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 1:
                        isEndPv = true;
                        isRecord = false;
                        choosePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void choosePhoto() {
        Intent intent = new Intent();
        intent.setClass(this, SelectDirectoryActivity.class);
        // Passes the number of free slots, assuming a trailing placeholder: 3 images plus the
        // placeholder give getCount() 4, so 9 - 3 = 6; an empty adapter gets the full 9.
        if (mDragAdapter.getCount() > 0 && mDragAdapter.getCount() - 1 < MAX_SELECT_NUM) {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM - (mDragAdapter.getCount() - 1));
        } else if (mDragAdapter.getCount() == MAX_SELECT_NUM && mDragAdapter.isAdd()) {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM - mDragAdapter.getCount() + 1);
        } else {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM);
        }
        // The limit shown in the picker's warning is always the full MAX_SELECT_NUM.
        intent.putExtra("maxSelectNum_ToastMessage",MAX_SELECT_NUM);
        // onActivityResult handles IMAGE_WITH_DATA as a gallery result.
        startActivityForResult(intent, IMAGE_WITH_DATA);
    }

    /**
     * 打开拍照或相册选择菜单
     */
    private void openSelectePhotoDrawer() {
        // The labels are built from string resources once and reused on later opens.
        if (mOptionPhotoList == null) {
            mOptionPhotoList = new ArrayList<>();
            mOptionPhotoList.add(getResources().getText(R.string.ask_photo_option_item).toString());
            mOptionPhotoList.add(getResources().getText(R.string.ask_photo_gallery_option_item).toString());
        }
        mPhotoOptionAdapter.setList(mOptionPhotoList);
        mOptionDrawer.setVisibility(View.VISIBLE);
        mOptionDrawer.openDrawer();
    }

    /**
     * insert data to database
     */
    private void insertDataBase() {
        // Reads the live fields so the draft matches what is on screen right now.
        mTitle = vTitleEditText.getText().toString();
        mContent = vContentEditText.getText().toString();
        String seriesName =  car_series_name.getText().toString();
        // Saves only with a club and some input: title, body, at least one label, or more than one
        // grid entry (images besides the placeholder); paths, club name and labels go into the
        // JSON.
        if (bbsid != 0 && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mContent) || selectLabels.size() > 0 || (mDragAdapter.getCount() - 1) > 0)) {
            // 插入本地数据
            PublishNewEntity publishNewEntity = new PublishNewEntity();
            publishNewEntity.setTitle(mTitle);
            publishNewEntity.setContent(mContent);
            List<PublishEntity> list = mDragAdapter.getImageList();
            List<String> paths = new ArrayList<>();
            for(int i = 0;i < list.size();i++) {
                PublishEntity entity = list.get(i);
                if(!entity.getImage().equals(ADD_ITEM_INDEX)) {
                    paths.add(entity.getImage());
                }
            }
            publishNewEntity.setPaths(paths);
            publishNewEntity.setSeriesName(seriesName);
            publishNewEntity.setLabels(selectLabels);
            Gson gson = new Gson();
            String publishAskJson = gson.toJson(publishNewEntity);

            // One draft per club: an existing row is updated, otherwise the table is trimmed and a
            // new row is inserted.
            PublishAskDBEntity bean = PublishAskManager.getInstance().getPublishAskData(bbsid);
            if (bean == null) {
                checkDatabaseAmount();
                PublishAskDBEntity ask = new PublishAskDBEntity(null, bbsid, bbstype, publishAskJson);
                PublishAskManager.getInstance().insert(ask);
            } else {
                PublishAskManager.getInstance().update(bbsid, publishAskJson);
            }
        }

        // When everything is empty, any draft for this club is deleted, so clearing the form and
        // leaving removes the old draft.
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mContent) && selectLabels.size() == 0 && (mDragAdapter.getCount() - 1) <= 0) {
            PublishAskDBEntity bean = PublishAskManager.getInstance().getPublishAskData(bbsid);
            if (bean != null) {
                PublishAskManager.getInstance().delete(bbsid);
            }
        }
    }

    /**
     * Changes the colour and the enabled state together, so the button never looks enabled while
     * it ignores clicks.
     */
    private void setSendTextViewState(boolean isEnable) {
        if (isEnable) {
            vSendTextView.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
            vSendTextView.setEnabled(true);
        } else {
            vSendTextView.setTextColor(getResources().getColor(R.color.ahlib_color_a1_50_alpha));
            vSendTextView.setEnabled(false);
        }
    }

    /**
     * Progress callbacks are not used by this screen.
     */
    @Override
    public void onUploadStart(String draftId, int totalcount) {

    }

    @Override
    public void onUploading(String draftId, String percent) {

    }

    @Override
    public void onUploadFinish(int type, String topicId, int replyFloor,
                               String currPos, String message, boolean success) {
    }

    /**
     * The dialog closes whatever the outcome; on failure nothing else happens, so the screen stays
     * open with the input intact.
     */
    @Override
    public void onUploadFinish(String draftId, int topicId, boolean success) {

        setPvEnabled(true);
        dismissProgressDialog();
        if (success) {
            // A topic id of 0 is sent as "0".
            addPublishSuccessPv(topicId == 0 ? "0" : topicId + "");
            // A published new question no longer needs its draft; edits never had one.
            if (!FROM_OWNER_EDIT_LIST.equals(from)) {
                PublishAskDBEntity bean = PublishAskManager.getInstance().getPublishAskData(bbsid);
                if (bean != null) {
                    PublishAskManager.getInstance().delete(bbsid);
                }
            }
            // Each entry point gets its own result: car helper gets the topic details, edit gets
            // isEdit, the club list gets isSuccess after 2000 ms, and any other entry just
            // finishes.
            if (FROM_CAR_HELPER.equals(from)) {
                Intent intent = new Intent();
                intent.putExtra("title", vTitleEditText.getText().toString());
                intent.putExtra("bbsId", bbsid);
                intent.putExtra("bbsName", car_series_name.getText().toString());
                intent.putExtra("bbsType", bbstype);
                intent.putExtra("topicId", topicId);
                setResult(CAR_HELPER_RESULT_CODE, intent);
                finish();
            } else if (FROM_OWNER_EDIT_LIST.equals(from)){
                Intent intent = new Intent();
                intent.putExtra("isEdit",true);
                setResult(1, intent);
                finish();
            } else if (FROM_CLUB_TOPIC_LIST.equals(from)) {
                //2s 后返回
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.v(TAG, "===延迟执行====");
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess",true);
                        setResult(CLUB_TOPIC_LIST_RESULT_CODE, intent);
                        finish();
                    }
                },2000);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onNotifyList() {

    }

    @Override
    public void onBackReplyJson(String json) {

    }

    /**
     * The dialog is held in a static field until onDestroy releases it; a null message builds the
     * dialog but never shows it.
     */
    public static void showProgressDialog(Context context, String msg) {
        // Each call builds a new dialog that is neither cancellable nor closed by outside taps;
        // "..." is added to the message before it shows.
        mProgressDialog = new AHCustomProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        String message = msg;
        if (message != null) {
            message += "...";
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Safe to call with no dialog or a hidden one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Keeps at most 40 drafts: with 40 or more stored it deletes the first size - 39 rows in the
     * order returned, then the caller inserts one; for example, 45 rows lose 6, leaving 39 plus
     * the new one.
     */
    private void checkDatabaseAmount() {
        List<PublishAskDBEntity> list = PublishAskManager.getInstance().getPublishAskAllData();
        int delNum;
        if (list.size() < 40) {
            delNum = 0;
        } else {
            delNum = list.size() - 39;
        }
        if (delNum > 0) {
            for (int i = 0; i < delNum; i++) {
                PublishAskManager.getInstance().delete(list.get(i).getBbsid());
            }
        }
    }

    private void loadDataFromDatabase() {
        // Holds the stored paths; its size decides the add flag below, and it stays empty when
        // there is no draft.
        List<String> paths = new ArrayList<>();
        PublishAskDBEntity entity = PublishAskManager.getInstance().getPublishAskData(bbsid);
        // Reuses the same list object; the adapter built below wraps it.
        mPublishEntityList.clear();

        if (entity != null) {
            Gson gson = new Gson();
            // Restores the JSON written by insertDataBase; every stored path comes back
            // uncompressed (UNCOMPRESS).
            PublishNewEntity publishNewEntity = gson.fromJson(entity.getPublishAskJson(), PublishNewEntity.class);
            vTitleEditText.setText(publishNewEntity.getTitle());
            vContentEditText.setText(publishNewEntity.getContent());
            car_series_name.setText(publishNewEntity.getSeriesName());
            // Labels come back exactly as saved by insertDataBase, replacing the current
            // selection.
            selectLabels = publishNewEntity.getLabels();
            setLabelToTextView();
            paths.addAll(publishNewEntity.getPaths());
            for(int i = 0;i < paths.size();i++) {
                PublishEntity publishEntity = new PublishEntity();
                publishEntity.setImage(paths.get(i));
                publishEntity.setUploadUrl(paths.get(i));
                publishEntity.setType(PublishEntity.IMAGE_TEXT);
                publishEntity.compressedStatus = PublishEntity.UNCOMPRESS;
                mPublishEntityList.add(publishEntity);
            }

            // Adds the placeholder when fewer than nine images were stored.
            if (mPublishEntityList.size() < MAX_SELECT_NUM) {
                PublishEntity imageBean = new PublishEntity();
                imageBean.setImage(ADD_ITEM_INDEX);
                mPublishEntityList.add(imageBean);
            }
        } else {
            // No draft: only the placeholder, and the club name from the intent.
            PublishEntity imageBean = new PublishEntity();
            imageBean.setImage(ADD_ITEM_INDEX);
            mPublishEntityList.add(imageBean);
            car_series_name.setText(bbsname);
        }

        // A new adapter each load, with UpdateItemListener to keep the placeholder rule after
        // edits.
        mDragAdapter = new DragAdapter(PublishAskActivity.this, mPublishEntityList, new UpdateItemListener());

        // The add flag depends on the number of stored paths, not on the list that includes the
        // placeholder.
        if (paths.size() < MAX_SELECT_NUM) {
            mDragAdapter.setAdd(true);
        } else {
            mDragAdapter.setAdd(false);
        }
        vDragGridView.setAdapter(mDragAdapter);
    }


    /**
     * Callbacks from DragAdapter after items change or move; both redraw the grid.
     */
    public class UpdateItemListener implements DragAdapter.IUpdateGridViewItemListener {

        @Override
        public void updateItem(String path, int position) {

            // Checks whether any placeholder is left in the adapter's list.
            boolean isHasAddItem = false;
            List<PublishEntity> list = mDragAdapter.getImageList();

            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                    isHasAddItem = true;
                    break;
                }
            }

            // Puts the placeholder back when it is missing and there is room; for example, 9
            // images with one removed leave 8 entries, so a placeholder is added.
            if (!isHasAddItem && list.size() < MAX_SELECT_NUM) {
                PublishEntity entity = new PublishEntity();
                entity.setImage(ADD_ITEM_INDEX);
                list.add(entity);
                mDragAdapter.setAdd(true);
            } else {
                mDragAdapter.setAdd(false);
            }
            updateSelectedImages();
        }

        /**
         * A reordered list only needs a redraw.
         */
        @Override
        public void updateItemPosition(List<PublishEntity> list) {
            updateSelectedImages();
        }
    }


    /**
     * Single lazy instance, so onDestroy can cancel its request.
     */
    private GetPublishAskServant getPublishAskServant() {
        if (mGetPublishAskServant == null) {
            mGetPublishAskServant = new GetPublishAskServant();
        }
        return mGetPublishAskServant;
    }

    private void loadDataFromServer() {
        // Offline, the error layout shows at once, and its click retries.
        if (!NetUtil.CheckNetState(PublishAskActivity.this)) {
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            mErrorLayout.setVisibility(View.VISIBLE);
            // Fetches the topic by topicid; the result and failure callbacks run on the listener
            // below.
            getPublishAskServant().getPublishAskData(topicid, new ResponseListener<GetPublishAskBean>() {
                @Override
                public void onReceiveData(GetPublishAskBean response, EDataFrom eDataFrom, Object tag) {
                    // Ignores a late answer once the screen is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    GetPublishAskBean.ResultBean.TopicmainBean topicmain = response.getResult().getTopicmain();
                    List<GetPublishAskBean.ResultBean.TopiccategoryBean> labels = response.getResult().getTopiccategory();
                    List<GetPublishAskBean.ResultBean.TopiccardsBean> topiccards = response.getResult().getTopiccards();

                    // Clears the lists so a retry does not add duplicates.
                    mPublishEntityList.clear();
                    selectLabels.clear();

                    // The club and topic from the server override the values from the intent.
                    bbstype = topicmain.getBbs();
                    bbsid = topicmain.getBbsid();
                    topicid = topicmain.getTopicid();

                    vTitleEditText.setText(topicmain.getTitle());
                    bbsname = subBbsName(topicmain.getBbsname());
                    // The club of an existing topic is fixed while editing.
                    carSeriesLayout.setEnabled(false);
                    car_series_name.setText(bbsname);

                    if(labels != null && labels.size() > 0) {
                        for(int i = 0;i < labels.size();i++) {
                            CategoryLabelEntity labelEntity = new CategoryLabelEntity();
                            labelEntity.setCategoryId(labels.get(i).getCategoryid());
                            labelEntity.setCategoryName(labels.get(i).getCategoryname());
                            selectLabels.add(labelEntity);
                        }
                        setLabelToTextView();
                    }

                    if (topiccards != null && topiccards.size() > 0) {
                        for (int i = 0; i < topiccards.size(); i++) {
                            GetPublishAskBean.ResultBean.TopiccardsBean card = topiccards.get(i);
                            // Image cards become COMPRESS_OK entries whose return URL is the
                            // server URL, so getCardList sends them back unchanged; a text card
                            // fills the body, and a later text card overwrites an earlier one.
                            if (card.getCtype() == PublishEntity.IMAGE_TEXT) {
                                PublishEntity publishEntity = new PublishEntity();
                                publishEntity.setImage(card.getUrl());
                                publishEntity.setSmallImg(card.getUrl());
                                publishEntity.setReturnUrl(card.getUrl());
                                publishEntity.setUploadUrl(card.getUrl());
                                publishEntity.setType(PublishEntity.IMAGE_TEXT);
                                publishEntity.compressedStatus = PublishEntity.COMPRESS_OK;
                                mPublishEntityList.add(publishEntity);
                            } else if (card.getCtype() == PublishEntity.ONLY_TEXT) {
                                vContentEditText.setText(card.getDes());
                            }
                        }
                        
                        // Adds the placeholder after fewer than nine images.
                        if (mPublishEntityList.size() < MAX_SELECT_NUM) {
                            PublishEntity imageBean = new PublishEntity();
                            imageBean.setImage(ADD_ITEM_INDEX);
                            mPublishEntityList.add(imageBean);
                        }
                    } else {
                        // A topic with no cards still gets the placeholder so images can be added.
                        PublishEntity imageBean = new PublishEntity();
                        imageBean.setImage(ADD_ITEM_INDEX);
                        mPublishEntityList.add(imageBean);
                    }

                    mDragAdapter = new DragAdapter(PublishAskActivity.this, mPublishEntityList, new UpdateItemListener());

                    // Here the add flag depends on the list size including the placeholder.
                    if (mPublishEntityList.size() < MAX_SELECT_NUM) {
                        mDragAdapter.setAdd(true);
                    } else {
                        mDragAdapter.setAdd(false);
                    }
                    vDragGridView.setAdapter(mDragAdapter);
                    // Hides the loading layout, then sets page-view parameters with the topic's
                    // real club id.
                    mErrorLayout.dismiss();
                    createPvParams();
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    if (isFinishing()) {
                        return;
                    }
                    // Shows the network error; tapping the layout calls loadDataFromServer again.
                    mErrorLayout.setErrorType(AHErrorLayout.TYPE_NET_ERROR);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Deletes every stored draft; called only on the first creation in the process.
     */
    private void clearDatabase() {
        PublishAskManager.getInstance().deleteAll();
    }

    private void setLabelToTextView() {
        // Joins the label names with two spaces; labels A and B show as "A  B", and no labels show
        // an empty text.
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < selectLabels.size();i++) {
            sb.append(selectLabels.get(i).getCategoryName());
            if(i != selectLabels.size() - 1) {
                sb.append("  ");
            }
        }
        vLabels.setText(sb.toString());
    }

    /**
     * Only the title drives the send button; the body text has no effect on it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty title enables sending; clearing the title disables it again.
            if (s.length() > 0) {
                setSendTextViewState(true);
            } else {
                setSendTextViewState(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Static with a weak reference, so queued messages do not keep a closed screen alive; messages
     * are dropped once the screen is gone or finishing.
     */
    private static final class PublishHandler extends Handler {
        private WeakReference<PublishAskActivity> mReference;

        PublishHandler(PublishAskActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishAskActivity activity = null;
            if (mReference != null) {
                activity = mReference.get();
            } else {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_ENABLE_PUBLISH_BUTTON:
                    // Re-enables sending only when there is a title, matching mTextWatcher.
                    if(activity.vTitleEditText.getText().length() > 0) {
                        activity.setSendTextViewState(true);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from anywhere but the camera or gallery starts a new page view with fresh
        // parameters.
        isViewCreated = true;
        if (!isEndPv) {
            createPvParams();
            beginPv(mBaseParams);
        }
    }


    /**
     * Send-click event with the user id, series id and club id at positions 1 to 3.
     */
    private void addPublishAskSendClickPv() {
        AskUmsParam params = new AskUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("seriesid", seriesId, 2);
        params.put("clubid", bbsid + "", 3);
        UmsAnalytics.postEventWithParams("ask_publish_ask_send", params);
    }

    /**
     * Cancel event with the same three parameters as the send event.
     */
    private void addPublishAskCancelClickPv() {
        AskUmsParam params = new AskUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("seriesid", seriesId, 2);
        params.put("clubid", bbsid + "", 3);
        UmsAnalytics.postEventWithParams("ask_publish_ask_cancel", params);
    }


    private void createPvParams()
    {
        // Stores the page parameters in mBaseParams, which onRestart passes to beginPv, and names
        // the page.
        AskUmsParam params = new AskUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("seriesid", seriesId, 2);
        params.put("clubid", bbsid + "", 3);
        mBaseParams = params;
        setPvLabel("ask_publish_ask_page");
    }

    /**
     * 发表问答成功
     */
    private void addPublishSuccessPv(String topicId) {
        // Success event; it adds the topic id as objectid, so the series and club ids move to
        // positions 3 and 4.
        AskUmsParam params = new AskUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", topicId, 2);
        params.put("seriesid", seriesId, 3);
        params.put("clubid", bbsid + "", 4);
        UmsAnalytics.postEventWithSpecialParams("ask_publish_ask_success", params);
    }

    /**
     * 获取要提交的数据的格式
     */
    public ArrayList<NewTopicCard> getCardList(List<PublishEntity> list) {

        // One card per entry in list order, with 1-based card ids; the URL comes from the entry's
        // return URL, and the topic id is the edited topic's id only on the edit entry, otherwise
        // 0.
        ArrayList<NewTopicCard> result = new ArrayList<NewTopicCard>(list.size());

        for (int i = 0, size = list.size(); i < size; i++) {
            PublishEntity entity = list.get(i);
            NewTopicCard card = new NewTopicCard();
            card.setCtype(entity.getType());
            card.setDes(entity.getContent());
            card.setOtherAttributes(entity);
            card.setUrl(entity.getReturnUrl());
            card.setCardid(i + 1);
            if (FROM_OWNER_EDIT_LIST.equals(from)) {
                card.setTopicid(topicid);
            } else {
                card.setTopicid(0);
            }
            result.add(card);
        }
        return result;
    }

    private String disposeImage(String path,int orientation){
        // Decodes the file, rotates it, saves a copy through ImagesUtils.saveCacheForSmall, then
        // recycles the bitmap only after the save has used it.
        Bitmap bitmap = ImageHandleUtil.getRawBitmap(path);

        bitmap = ImageHandleUtil.rotate(orientation, bitmap);
        String newPath = ImagesUtils.saveCacheForSmall(bitmap, path);

        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return newPath;
    }

    private String subBbsName(String name) {
        // Removes the two-character suffix checked below when the name ends with it; a null or
        // empty name is returned unchanged.
        if(name != null && !TextUtils.isEmpty(name)) {
            if(name.endsWith("论坛")) {
                name = name.substring(0,name.length() - 2);
            }
        }
        return name;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard for the window of the given view.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard for the given view with SHOW_FORCED.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
