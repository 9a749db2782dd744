/*
 * Exercises the publish page's photo grid and its drawer, the rotate page, the label page and the
 * club choice through brand and series, all with real activities and a local forum server. The
 * pages are not linked to each other, so each test reads the intent a page started, builds the
 * next page from it, taps through it and hands back its result code and intent with receiveResult.
 * Pictures are real JPEGs written to the cache directory, and native graphics mode makes decoding,
 * EXIF rotation and pixel reads real. Several checks rely on the red-left, blue-right halves that
 * jpeg() draws.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.ask.activity.ClubSelectActivity;
import com.calbedor.plugin.ask.activity.LabelSelectActivity;
import com.calbedor.plugin.ask.activity.PicRotateActivity;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.activity.SeriesSelectActivity;
import com.calbedor.plugin.ask.adapter.DragAdapter;
import com.calbedor.plugin.ask.bean.PublishEntity;
import com.calbedor.plugin.ask.utils.ImageHandleUtil;
import com.calbedor.plugin.ask.view.AHPhotoUpDrawer;
import com.calbedor.plugin.ask.view.DragGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Photos, rotating, labels and club choice of the publish page, used as a user against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLabelClubTest {
    /**
     * Starts the forum server for each test and points the network layer at it.
     */
    @Rule
    public final Forum forum = new Forum();
    private Application app;

    @Before
    public void setUp() {
        // Camera and storage permissions are granted up front, so no test has to answer a
        // permission request; user 101 is signed in with a bound phone.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Forum.signIn(101, "tok-101-a7c2", true);
    }

    /** Lets picture loads still under way end within the test. */
    @After
    public void drain() throws Exception {
        Forum.settle();
    }

    /**
     * Opens the page for club 65 of type "c" and series 692, then settles so its startup requests
     * are done before any tap.
     */
    private PublishAskActivity openPublish() throws Exception {
        Intent intent = new Intent(app, PublishAskActivity.class).putExtra("bbsid", "65").putExtra("bbstype", "c")
                .putExtra("seriesid", "692").putExtra("bbsname", "Aurora S5论坛");
        PublishAskActivity activity = Robolectric.buildActivity(PublishAskActivity.class, intent).setup().get();
        Forum.settle();
        return activity;
    }

    /** A w x h JPEG, left half red, right half blue, with an EXIF orientation (0: none). */
    private static String jpeg(File file, int w, int h, int exif) throws Exception {
        file.getParentFile().mkdirs();
        // The canvas is filled blue, then setPixels writes red into the left half with a stride of
        // w/2; for 60 x 40 that is 30 * 40 = 1200 red pixels covering x 0 to 29.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        b.setPixels(red(w / 2 * h), 0, w / 2, 0, 0, w / 2, h);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The tag is written after compress(), which stores no EXIF; saveAttributes() rewrites the
        // file with the tag.
        if (exif != 0) {
            ExifInterface e = new ExifInterface(file.getPath());
            e.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
            e.saveAttributes();
        }
        return file.getPath();
    }

    /**
     * n pixels, all opaque red, sized for the left half of the picture.
     */
    private static int[] red(int n) {
        int[] px = new int[n];
        Arrays.fill(px, Color.RED);
        return px;
    }

    /**
     * Indexes run from from up to but not including to, giving files pic<from>.jpg onward, each 60
     * x 40 with no EXIF; reusing an index overwrites that file.
     */
    private ArrayList<String> pictures(int from, int to) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = from; i < to; i++) {
            paths.add(jpeg(new File(app.getCacheDir(), "pic" + i + ".jpg"), 60, 40, 0));
        }
        return paths;
    }

    /**
     * inJustDecodeBounds reads only the header, returning width and height without decoding the
     * pixels.
     */
    private static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /** A picture of jpeg() turned a quarter clockwise has its red half on top. */
    private static boolean redOnTop(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        // Samples the middle column two pixels below the top and three above the bottom; the
        // threshold of 200 absorbs JPEG colour loss.
        return Color.red(b.getPixel(b.getWidth() / 2, 2)) > 200 && Color.blue(b.getPixel(b.getWidth() / 2, b.getHeight() - 3)) > 200;
    }

    /**
     * Looks only among the direct children of the content view, and fails if no drawer is attached
     * there.
     */
    private static AHPhotoUpDrawer drawer(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AHPhotoUpDrawer) {
                return (AHPhotoUpDrawer) content.getChildAt(i);
            }
        }
        throw new AssertionError("no photo drawer");
    }

    /** Taps the add tile, then the drawer's row (0 camera, 1 gallery); returns what was started. */
    private static Intent addVia(PublishAskActivity a, int row) {
        DragGridView grid = a.findViewById(R.id.drag_grid_view);
        // The add tile is always the last cell of the grid.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        AHPhotoUpDrawer drawer = drawer(a);
        assertTrue(drawer.isShown());
        ListView options = drawer.findViewById(R.id.lv_photo_item);
        // The drawer offers exactly two rows, camera and gallery.
        assertEquals(2, options.getCount());
        options.performItemClick(null, row, row);
        // Choosing a row closes the drawer before the page starts anything.
        assertFalse(drawer.isShown());
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The list is returned under the key selected_image_list, the same key the publish page reads
     * from the gallery page's result.
     */
    private static Intent picked(List<String> paths) {
        return new Intent().putStringArrayListExtra("selected_image_list", new ArrayList<>(paths));
    }

    /**
     * The adapter's list includes the add tile as an entry whose image is "-1", so its size is the
     * photo count plus one while a slot is left.
     */
    private static List<PublishEntity> photos(Activity a) {
        return ((DragAdapter) ((DragGridView) a.findViewById(R.id.drag_grid_view)).getAdapter()).getImageList();
    }

    /**
     * The event is aimed 5 px inside the top-left corner of the target cell, in the grid's own
     * coordinates.
     */
    private static void touch(View v, int action, View at) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.getLeft() + 5, at.getTop() + 5, 0));
    }

    /**
     * A real down-up pair, unlike performClick(), only clicks a view that accepts touches, so a
     * disabled OK button stays without effect.
     */
    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryPhotosFillTheGridUpToNineAndCanBeRemovedAndMoved() throws Exception {
        PublishAskActivity a = openPublish();
        Intent pick = addVia(a, 1);
        assertEquals(SelectDirectoryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("maxSelectNum", 0));
        // Five photos plus the add tile make 6 entries.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(pictures(0, 5)));
        assertEquals(6, photos(a).size());
        assertEquals("-1", photos(a).get(5).getImage());

        pick = addVia(a, 1);
        // Nine slots minus the five already filled leave 4.
        assertEquals(4, pick.getIntExtra("maxSelectNum", 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(pictures(5, 9)));
        ShadowLooper.idleMainLooper();
        List<PublishEntity> nine = new ArrayList<>(photos(a));
        // With nine photos the add tile is gone, so no entry has the image "-1".
        assertEquals(9, nine.size());
        for (PublishEntity p : nine) {
            assertFalse("-1".equals(p.getImage()));
        }

        DragGridView grid = a.findViewById(R.id.drag_grid_view);
        grid.getChildAt(0).findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        // Removing the first photo shifts the rest up by one and brings the add tile back at index
        // 8.
        assertEquals(nine.subList(1, 9), photos(a).subList(0, 8));
        assertEquals("-1", photos(a).get(8).getImage());

        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, first);
        // One second of main-looper time passes with the finger down, so the long press fires and
        // lifts the first cell.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);
        // Dropping the first cell on the third: [n1, n2, n3] becomes [n2, n3, n1], checked here as
        // indexes 2, 3 and 1 of the list of nine.
        assertEquals(nine.get(2), photos(a).get(0));
        assertEquals(nine.get(3), photos(a).get(1));
        assertEquals(nine.get(1), photos(a).get(2));
        // the add tile is not lifted, and it takes one more photo
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(8), 8, 8));
        // Eight photos leave one slot, so the gallery is asked for at most 1.
        assertEquals(1, addVia(a, 1).getIntExtra("maxSelectNum", 0));
    }

    @Test
    public void photoDrawerClosesByCancelOrBackAndStartsNothing() throws Exception {
        PublishAskActivity a = openPublish();
        DragGridView grid = a.findViewById(R.id.drag_grid_view);
        AHPhotoUpDrawer drawer = drawer(a);
        // On an empty page, grid position 0 is the add tile.
        grid.performItemClick(null, 0, 0);
        drawer.findViewById(R.id.photo_item_cancel).performClick();
        assertFalse(drawer.isShown());
        grid.performItemClick(null, 0, 0);
        assertTrue(drawer.isShown());
        // Back is consumed while the drawer is open: it closes the drawer, and the page neither
        // finishes nor starts anything.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(drawer.isShown());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoIsRedrawnUpright() throws Exception {
        PublishAskActivity a = openPublish();
        Intent shot = addVia(a, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath(), out.getPath().contains("/DCIM/Camera/"));
        // No camera runs, so the test itself writes a 60 x 40 picture, tagged as turned 90
        // degrees, to the file the page asked for.
        jpeg(new File(out.getPath()), 60, 40, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // One photo plus the add tile.
        assertEquals(2, photos(a).size());
        PublishEntity photo = photos(a).get(0);
        // The 90-degree tag is applied: width and height swap to 40 x 60, the stored file is 40
        // wide, and the left red half is now on top.
        assertEquals(40, photo.getWidth());
        assertEquals(60, photo.getHeight());
        assertEquals(40, size(photo.getImage())[0]);
        assertTrue(redOnTop(photo.getImage()));
    }

    @Test
    public void photoThatRunsOutOfMemoryWhileCompressingCanBeQueuedAgain() throws Exception {
        String path = pictures(0, 1).get(0);
        PublishEntity photo = new PublishEntity() {
            @Override
            public void setSmallImg(String smallImg) {
                // Throws while the small image is being stored, the step that runs out of memory
                // in this test.
                throw new OutOfMemoryError();
            }
        };
        ImageHandleUtil.setImagePathForPublish(path, 0, 90, photo);
        // Polls for up to 250 x 20 ms = 5 s until the path leaves TASK.
        for (int i = 0; i < 250 && ImageHandleUtil.TASK.contains(path); i++) {
            Thread.sleep(20);
        }
        assertFalse(ImageHandleUtil.TASK.contains(path));
        // After the error the path is out of TASK and the status is back at 0, so the same picture
        // can be queued again.
        assertEquals(0, photo.compressedStatus);
    }

    @Test
    public void tappedPhotoIsTurnedAndTheTurnedCopyReplacesIt() throws Exception {
        PublishAskActivity a = openPublish();
        shadowOf(a).receiveResult(addVia(a, 1), Activity.RESULT_OK, picked(pictures(0, 2)));
        ShadowLooper.idleMainLooper();
        PublishEntity second = photos(a).get(1);
        // Waits up to 5 s for the second photo's status to reach 2 before tapping it.
        for (int i = 0; i < 250 && second.compressedStatus != 2; i++) {
            Thread.sleep(20);
        }
        ((DragGridView) a.findViewById(R.id.drag_grid_view)).performItemClick(null, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PicRotateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getImage(), open.getStringExtra("url"));

        PicRotateActivity r = Robolectric.buildActivity(PicRotateActivity.class, open).setup().get();
        Forum.settle();
        r.findViewById(R.id.rotateimage).performClick();
        r.findViewById(R.id.tvFinish).performClick();
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        Intent back = shadowOf(r).getResultIntent();
        String url = back.getStringExtra("url");
        // One quarter turn of a 60 x 40 picture gives 40 x 60; both the full picture and the small
        // copy have the red half on top.
        assertEquals(40, back.getIntExtra("urlWidth", 0));
        assertEquals(60, back.getIntExtra("urlHeight", 0));
        assertEquals(40, size(back.getStringExtra("smallUrl"))[0]);
        assertTrue(redOnTop(url) && redOnTop(back.getStringExtra("smallUrl")));
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, back);
        PublishEntity turned = photos(a).get(1);
        // The turned copy replaces the photo's image and upload address, and its status is 2.
        assertEquals(url, turned.getImage());
        assertEquals(url, turned.getUploadUrl());
        assertEquals(40, turned.getWidth());
        assertEquals(2, turned.compressedStatus);
        // Two photos plus the add tile.
        assertEquals(3, photos(a).size());
    }

    @Test
    public void rotateCancelOrNoTurnReturnsNothingAndAUrlPhotoTurnsIntoALocalCopy() throws Exception {
        String file = pictures(0, 1).get(0);
        // Cancel, and also Finish without any turn, end the page with RESULT_CANCELED and no
        // result intent.
        for (int button : new int[]{R.id.tvCancel, R.id.tvFinish}) {
            PicRotateActivity r = Robolectric.buildActivity(PicRotateActivity.class,
                    new Intent().putExtra("url", file)).setup().get();
            Forum.settle();
            r.findViewById(button).performClick();
            assertTrue(r.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
            assertNull(shadowOf(r).getResultIntent());
        }
        PicRotateActivity r = Robolectric.buildActivity(PicRotateActivity.class,
                new Intent().putExtra("url", "http://club.example.com/forumimg/b2.png")).setup().get();
        Forum.settle();
        // Three quarter turns, so Finish has a turned picture to return.
        for (int i = 0; i < 3; i++) {
            r.findViewById(R.id.rotateimage).performClick();
        }
        r.findViewById(R.id.tvFinish).performClick();
        Intent back = shadowOf(r).getResultIntent();
        // For a picture given by web address, the result names one local file, used both as url
        // and as smallUrl.
        assertEquals(back.getStringExtra("smallUrl"), back.getStringExtra("url"));
        assertTrue(new File(back.getStringExtra("url")).isFile());
    }

    private static TextView ok(Activity labels) {
        // The right text of the navigation bar is the page's OK button.
        return ((AHCommonNavigationBar) labels.findViewById(R.id.label_select_navigation)).getRightTextView();
    }

    /** Opens the label page from the publish page, taps the labels at the given places, OK, and hands the result back. */
    private static LabelSelectActivity chooseLabels(PublishAskActivity a, int... taps) throws Exception {
        // The label row opens the label page; the taps below are child indexes in its label
        // container, and OK must be clickable before it is tapped.
        a.findViewById(R.id.select_lable_root_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LabelSelectActivity.class.getName(), open.getComponent().getClassName());
        LabelSelectActivity l = Robolectric.buildActivity(LabelSelectActivity.class, open).setup().get();
        Forum.settle();
        ViewGroup flow = l.findViewById(R.id.label_select_label_container);
        for (int i : taps) {
            flow.getChildAt(i).performClick();
        }
        assertTrue(ok(l).isClickable());
        ok(l).performClick();
        assertTrue(l.isFinishing());
        // The label page's result code and intent are handed to the publish page by hand.
        shadowOf(a).receiveResult(open, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        return l;
    }

    @Test
    public void labelsArePreselectedToggledUpToFiveAndReturned() throws Exception {
        PublishAskActivity a = openPublish();
        LabelSelectActivity l = chooseLabels(a, 2);
        TextView shown = a.findViewById(R.id.labels_tv);
        assertEquals("保养", shown.getText().toString());
        ViewGroup flow = l.findViewById(R.id.label_select_label_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            names.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        // The nine labels come from the server in this order.
        assertEquals("[买车, 装饰用品, 保养, 故障维修, 油耗, 改装, 二手车, 保险年检, 轮胎]", names.toString());

        // 保养 comes back selected; past five a tap selects nothing; a selected one is let go
        l = chooseLabels(a, 0, 1, 3, 4, 5, 6, 2, 7);
        // Trace: index 2 starts selected; taps on 0, 1, 3 and 4 make five; 5 and 6 select nothing;
        // tapping 2 lets it go; 7 makes five again. The publish page joins 0, 1, 3, 4 and 7 in
        // index order with two spaces.
        assertEquals("买车  装饰用品  故障维修  油耗  保险年检", shown.getText().toString());
        flow = l.findViewById(R.id.label_select_label_container);
        int selected = l.getResources().getColor(R.color.ahlib_color_a1);
        assertEquals(selected, ((TextView) flow.getChildAt(7)).getCurrentTextColor());
        assertFalse(selected == ((TextView) flow.getChildAt(6)).getCurrentTextColor());
        assertFalse(selected == ((TextView) flow.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void labelPageWithoutNetworkShowsTheErrorAndDisablesOkUnlessCached() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent open = new Intent(app, LabelSelectActivity.class).putExtra("bbsid", 65);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LabelSelectActivity l = Robolectric.buildActivity(LabelSelectActivity.class, open).setup().get();
        AHErrorLayout error = l.findViewById(R.id.label_select_error_view);
        assertTrue(error.isShown());
        assertEquals(AHErrorLayout.TYPE_NET_ERROR, error.getErrorType());
        // With nothing cached and no network, OK does not finish the page and no labels are shown.
        tap(ok(l));
        assertFalse(l.isFinishing());
        assertEquals(0, ((ViewGroup) l.findViewById(R.id.label_select_label_container)).getChildCount());

        shadowOf(cm).setActiveNetworkInfo(net);
        // One page opened online fetches the labels, and after settling they are cached.
        Robolectric.buildActivity(LabelSelectActivity.class, open).setup();
        Forum.settle();
        shadowOf(cm).setActiveNetworkInfo(null);
        l = Robolectric.buildActivity(LabelSelectActivity.class, open).setup().get();
        assertFalse(l.findViewById(R.id.label_select_error_view).isShown());
        // Offline again, the cached nine labels are shown without the error view, and OK finishes
        // the page.
        assertEquals(9, ((ViewGroup) l.findViewById(R.id.label_select_label_container)).getChildCount());
        tap(ok(l));
        assertTrue(l.isFinishing());
    }

    private static ListView brands(Activity club) {
        // The brand list also holds letter rows: position 2 is the header "B".
        return ((CarBrandListView) club.findViewById(R.id.brand_list_view)).getBrandListView();
    }

    @Test
    public void clubIsPickedThroughBrandAndSeriesAndShownOnThePublishPage() throws Exception {
        PublishAskActivity a = openPublish();
        a.findViewById(R.id.car_series_layout).performClick();
        Intent toClub = shadowOf(a).getNextStartedActivity();
        ClubSelectActivity c = Robolectric.buildActivity(ClubSelectActivity.class, toClub).setup().get();
        Forum.settle();
        ListView brands = brands(c);
        assertEquals(7, brands.getCount());
        assertEquals("B", brands.getItemAtPosition(2));
        // The club list request's timestamp from the reply is stored in SpHelper.
        assertEquals(1717200000L, SpHelper.getLong("Timestamp4SeriesClubRequest", 0));
        // Position 4 is a brand row; tapping it starts the series page with the brand's name.
        brands.performItemClick(null, 4, 4);
        Intent toSeries = shadowOf(c).getNextStartedActivity();
        assertEquals("Brisa", toSeries.getStringExtra("name"));
        SeriesSelectActivity s = Robolectric.buildActivity(SeriesSelectActivity.class, toSeries).setup().get();
        ListView series = s.findViewById(R.id.lv_series_club_select_list);
        assertEquals(1, series.getCount());
        series.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        // Choosing a series finishes the series page; once its result is handed back, the club
        // page finishes too with bbsId 834 and type "c", and the publish page then shows the
        // chosen series name.
        shadowOf(c).receiveResult(toSeries, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(c.isFinishing());
        Intent club = shadowOf(c).getResultIntent();
        assertEquals(834, club.getIntExtra("bbsId", 0));
        assertEquals("c", club.getStringExtra("bbsType"));
        shadowOf(a).receiveResult(toClub, shadowOf(c).getResultCode(), club);
        assertEquals("Brisa Q2", ((TextView) a.findViewById(R.id.car_series_name)).getText().toString());
    }

    @Test
    public void brandListComesFromTheCacheWhenUnchangedAndTheCloseBroadcastEndsBothPages() throws Exception {
        // The first page fills the brand cache and stores the timestamp.
        Robolectric.buildActivity(ClubSelectActivity.class).setup();
        Forum.settle();
        // the forum sends no brands for an "st" as new as its own: the list shown is the cached one
        ClubSelectActivity c = Robolectric.buildActivity(ClubSelectActivity.class).setup().get();
        Forum.settle();
        assertEquals(7, brands(c).getCount());
        // Position 1 is the first brand after the first letter row; its series page lists two
        // entries.
        brands(c).performItemClick(null, 1, 1);
        SeriesSelectActivity s = Robolectric.buildActivity(SeriesSelectActivity.class,
                shadowOf(c).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) s.findViewById(R.id.lv_series_club_select_list)).getCount());
        // One broadcast of the close action finishes both the club page and the series page.
        app.sendBroadcast(new Intent("com.calbedor.club.close_activity"));
        ShadowLooper.idleMainLooper();
        assertTrue(c.isFinishing());
        assertTrue(s.isFinishing());
    }
}
