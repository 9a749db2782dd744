/*
 * Drives PublishAskActivity end to end under Robolectric. Each test signs in through the Forum
 * rule and opens the page with a deep-link URI or with string extras. Picker and label results are
 * fed back as shadowed activity results before send is tapped. The test then checks toasts,
 * dialogs, the result code and intent, the drafts in PublishAskManager, and what the Forum server
 * returns. The static isFirst flag is reset before each test and every opened controller is closed
 * after it. Forum.settle is called after steps that start network or background work.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;
import com.calbedor.plugin.ask.storage.greendao.manager.PublishAskManager;
import com.calbedor.plugin.ask.utils.PublishAskUploadJobTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Asking and editing a question on PublishAskActivity against the forum stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishAskTest {
    /**
     * The ticket the signed-in user 101 sends; the edit test also posts it directly as uc_ticket,
     * while an empty or other ticket makes send or upload fail.
     */
    private static final String TOKEN = "tok-101-a7c2";

    @Rule
    public final Forum forum = new Forum();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the latest page; saveInstanceState and recreate act on it, so after a recreate tests
     * use controller.get() instead of an older activity reference.
     */
    private ActivityController<PublishAskActivity> controller;
    /**
     * Every controller opened in the test, so closePages ends each page, not only the latest.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Each test runs as a new host process would: its first open of the page clears old drafts. */
    @Before
    public void newProcess() throws Exception {
        // isFirst is a static on the activity and outlives one test; resetting it makes the next
        // open act as the first in a fresh process.
        setStatic(PublishAskActivity.class, "isFirst", true);
        // Camera and storage permissions are granted before any page opens, so the photo steps
        // never wait on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pages left behind end as the system ends them, so none stays a listener of the upload queue. */
    @After
    public void closePages() {
        for (ActivityController<?> c : opened) {
            c.close();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields, and setAccessible lifts the access check; a
        // null target works because the field is static.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private PublishAskActivity open(Intent intent) throws InterruptedException {
        // setup() runs the page through create, start, resume and visible, so views and parsed
        // intent parameters exist before the test reads them.
        controller = Robolectric.buildActivity(PublishAskActivity.class, intent).setup();
        opened.add(controller);
        // The edit page loads its question from the server while opening, so the work is settled
        // before the page is returned.
        Forum.settle();
        return controller.get();
    }

    private PublishAskActivity open(String query) throws InterruptedException {
        // Parameters travel in the data URI, e.g. from=4&bbsid=65, while the edit test passes them
        // as extras; setClass routes the VIEW intent straight to the activity.
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://ask/publish?" + query))
                .setClass(app, PublishAskActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the send button (enabled, as a user finds it); the toast it gave, if any. */
    private static String send(Activity a) {
        // Resetting first makes a null return mean this tap gave no toast, not a leftover toast
        // from an earlier send.
        ShadowToast.reset();
        // performClick runs the click listener even on a disabled view, so this check keeps tests
        // from pressing a button a user could not press.
        assertTrue(a.findViewById(R.id.send_textview).isEnabled());
        a.findViewById(R.id.send_textview).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A photo file in the app's files dir, put in the grid as the picker returns it (add tile, "gallery"). */
    private void pickPhoto(PublishAskActivity a, int width) throws Exception {
        // nanoTime in the name keeps two photos picked in one test from overwriting each other's
        // file.
        File file = new File(app.getFilesDir(), "photo" + System.nanoTime() + ".jpg");
        // Only the width varies, with height fixed at 48, so the width attribute the server keeps
        // (64 or 40) tells the photo cards apart.
        Bitmap bitmap = Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = a.findViewById(R.id.drag_grid_view);
        // The add tile is the grid's last item, at getCount() - 1; tapping it opens the chooser
        // whose item 1 is the gallery entry.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ((ListView) a.findViewById(R.id.lv_photo_item)).performItemClick(null, 1, 1);
        // The gallery intent the page just started; receiveResult delivers the chosen path to the
        // page under selected_image_list.
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected_image_list", new ArrayList<>(Arrays.asList(file.getPath()))));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // send is held off for 500 ms
        Forum.settle();
    }

    /**
     * Each label is named "label" plus its id, so pickLabels(a, 5) shows label5; called with no
     * ids it returns an empty list, which clears the labels.
     */
    private static void pickLabels(PublishAskActivity a, int... ids) {
        ArrayList<CategoryLabelEntity> labels = new ArrayList<>();
        for (int id : ids) {
            CategoryLabelEntity l = new CategoryLabelEntity();
            l.setCategoryId(id);
            l.setCategoryName("label" + id);
            labels.add(l);
        }
        // The result is routed by the intent the tap started, so it must be taken as the next
        // started activity.
        a.findViewById(R.id.select_lable_root_layout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("labels", labels));
    }

    /**
     * The page shows the club name without its trailing 论坛, e.g. "Aurora S5论坛" shows as "Aurora
     * S5".
     */
    private static void pickClub(PublishAskActivity a, String name, int bbsId) {
        a.findViewById(R.id.car_series_layout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", name).putExtra("bbsId", bbsId).putExtra("bbsType", "c"));
    }

    private JsonObject get(String pathAndQuery) throws Exception {
        // Fetches from the Forum server and returns only the "result" object of the JSON body.
        try (InputStream in = new URL(forum.server.getBaseUrl() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("result");
        }
    }

    private static boolean showing() {
        // There is no dialog before the first one is made, so null counts as not showing, and so
        // does a dialog already dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /**
     * A full ask with text, two photos and two labels: it checks the compressed copies, the stored
     * draft, the result intent, the listener callback and the server's stored cards.
     */
    @Test
    public void askWithPhotoIsPostedAndListed() throws Exception {
        Forum.signIn(101, TOKEN, true);
        // from=4 with bbsname: the series name is taken from bbsname without its 论坛 suffix.
        PublishAskActivity a = open("from=4&bbsid=65&bbstype=c&seriesid=692&bbsname=Aurora%20S5论坛");
        assertEquals("Aurora S5", text(a, R.id.car_series_name));
        // Send stays disabled until the title has text.
        assertFalse(a.findViewById(R.id.send_textview).isEnabled());
        type(a, R.id.ask_title, "蓝牙连不上手机怎么办");
        assertTrue(a.findViewById(R.id.send_textview).isEnabled());
        type(a, R.id.ask_content, "配对后马上断开");
        // Photos picked with widths 64 then 40; this grid order becomes card order on the server.
        pickPhoto(a, 64);
        pickPhoto(a, 40);
        pickLabels(a, 3, 4);
        // the grid compresses each photo: a display copy and an upload copy in the publish directory
        File dir = DiskUtil.SaveDir.getSDCARDPublishPhoto();
        // Compression runs off the main thread, so this polls up to 100 times 50 ms, about 5 s,
        // for both upload copies.
        for (int i = 0; i < 100 && dir.listFiles((d, n) -> n.startsWith("upload_")).length < 2; i++) {
            Thread.sleep(50);
        }
        List<String> uploads = new ArrayList<>();
        for (File f : dir.listFiles((d, n) -> n.startsWith("upload_"))) {
            // Each copy's bytes are kept as a string so the server's served images can be matched
            // against them one by one.
            uploads.add(Arrays.toString(Files.readAllBytes(f.toPath())));
        }
        assertEquals(2, uploads.size());
        assertEquals(2, dir.listFiles((d, n) -> n.startsWith("small_")).length);
        Thread.sleep(100); // the workers point the photos at their copies once written
        // Saving instance state writes the draft, so a row for bbsid 65 exists before sending.
        controller.saveInstanceState(new Bundle());
        assertNotNull(PublishAskManager.getInstance().getPublishAskData(65));

        Forum.settle();
        List<String> finished = new ArrayList<>();
        // Only the six-argument onUploadFinish records anything: the position and the message of
        // each finished post.
        PublishAskUploadJobTools.UploadListener listener = new PublishAskUploadJobTools.UploadListener() {
            public void onUploadStart(String draftId, int topicId) {}
            public void onUploading(String draftId, String index) {}
            public void onUploadFinish(String draftId, int topicId, boolean success) {}
            public void onNotifyList() {}
            public void onUploadFinish(int type, String topicId, int floor, String pos, String message, boolean success) {
                finished.add(pos + " " + message);
            }
            public void onBackReplyJson(String data) {}
        };
        PublishAskUploadJobTools.getInstance().addReceive(listener);
        // A successful tap gives no toast at once; the toast comes after the post settles, while a
        // dialog shows meanwhile.
        assertNull(send(a));
        assertTrue(showing());
        Forum.settle();
        // Removed right after settling so the listener stays out of later tests' upload queue.
        PublishAskUploadJobTools.getInstance().removeReceive(listener);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(showing());
        // A successful post deletes the draft for the club.
        assertNull(PublishAskManager.getInstance().getPublishAskData(65));
        assertTrue(a.isFinishing());
        // from=4 finishes at once with 1014 and returns the new topic's id, title, club id, club
        // name and type.
        assertEquals(1014, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        int topicId = result.getIntExtra("topicId", 0);
        assertEquals("蓝牙连不上手机怎么办", result.getStringExtra("title"));
        assertEquals(65, result.getIntExtra("bbsId", 0));
        assertEquals("Aurora S5", result.getStringExtra("bbsName"));
        assertEquals("c", result.getStringExtra("bbsType"));
        // the listeners hear the position, then the message
        assertEquals("[" + topicId + " 提交成功]", finished.toString());

        // The new question is first in the server's list for b=65 and c=4.
        JsonObject first = get("/getquestionlist?b=65&c=4&p=1&s=20").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(topicId, first.get("topicid").getAsInt());
        assertEquals("蓝牙连不上手机怎么办", first.get("title").getAsString());
        JsonObject q = get("/getcardquestion.ashx?topicid=" + topicId);
        assertEquals(101, q.getAsJsonObject("topicmain").get("memberid").getAsInt());
        // Two labels picked give two topiccategory entries.
        assertEquals(2, q.getAsJsonArray("topiccategory").size());
        JsonArray cards = q.getAsJsonArray("topiccards");
        // Three cards: the content as text card 1 (ctype 2), then each photo (ctype 1) as cards 2
        // and 3.
        assertEquals(3, cards.size());
        JsonObject text = cards.get(0).getAsJsonObject();
        assertEquals(2, text.get("ctype").getAsInt());
        assertEquals("配对后马上断开", text.get("des").getAsString());
        assertEquals(1, text.get("cardid").getAsInt());
        // photos in grid order; each card holds the URL where the server serves its upload copy back
        for (int i = 1; i <= 2; i++) {
            JsonObject photo = cards.get(i).getAsJsonObject();
            assertEquals(1, photo.get("ctype").getAsInt());
            assertEquals(i + 1, photo.get("cardid").getAsInt());
            assertEquals(i == 1 ? "64" : "40", photo.getAsJsonObject("otherattributes").get("width").getAsString());
            try (InputStream in = new URL(photo.get("url").getAsString()).openStream()) {
                // remove succeeds only if the served bytes equal a copy not yet matched, so each
                // upload copy must come back exactly once.
                assertTrue(uploads.remove(Arrays.toString(in.readAllBytes())));
            }
        }
    }

    /**
     * The question is created by posting to the server directly; the page opened for editing must
     * show it, and sending must update the same topic.
     */
    @Test
    public void editLoadsTheQuestionAndPostsTheUpdate() throws Exception {
        Forum.signIn(101, TOKEN, true);
        String image = forum.server.getBaseUrl() + "/forumimg/u101.png";
        // One text card and one photo card pointing at image, in class 4 on club 65, as the page
        // would post them.
        String postjson = "{\"topicmain\":{\"topicid\":0,\"bbsid\":65,\"bbs\":\"c\",\"title\":\"雨刮器有异响\"},"
                + "\"topicclass\":[4],\"topiccards\":[{\"cardid\":1,\"ctype\":2,\"des\":\"刮的时候吱吱响\"},"
                + "{\"cardid\":2,\"ctype\":1,\"url\":\"" + image + "\"}]}";
        // A form POST of uc_ticket and URL-encoded postjson; its JSON reply's result holds the new
        // topicid.
        HttpURLConnection conn = (HttpURLConnection) new URL(forum.server.getBaseUrl() + "/qatopiccardadd").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("uc_ticket=" + TOKEN + "&postjson=" + URLEncoder.encode(postjson, "UTF-8")).getBytes());
        }
        int topicId;
        try (InputStream in = conn.getInputStream()) {
            topicId = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("result").get("topicid").getAsInt();
        }

        // opened as "my questions" opens it
        PublishAskActivity a = open(new Intent(app, PublishAskActivity.class).putExtra("from", 2)
                .putExtra("bbsid", "65").putExtra("bbstype", "c").putExtra("topicid", topicId + "")
                .putExtra("seriesid", "0"));
        // from=2 with a topicid loads the topic: its title, the first text card as content, the
        // club name, and label names from its classes.
        assertEquals("雨刮器有异响", text(a, R.id.ask_title));
        assertEquals("刮的时候吱吱响", text(a, R.id.ask_content));
        assertEquals("Aurora S5", text(a, R.id.car_series_name));
        // The club cannot be changed while editing.
        assertFalse(a.findViewById(R.id.car_series_layout).isEnabled());
        assertEquals("故障维修", text(a, R.id.labels_tv));
        // Two grid items: the one loaded photo plus the add tile.
        assertEquals(2, ((GridView) a.findViewById(R.id.drag_grid_view)).getCount());

        type(a, R.id.ask_title, "雨刮器有异响，换了胶条");
        type(a, R.id.ask_content, "换胶条后好了");
        controller.saveInstanceState(new Bundle());
        assertNull(send(a));
        Forum.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // An edit finishes with result code 1 and isEdit set, and leaves no draft behind even
        // though state was saved before sending.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isEdit", false));
        assertNull(PublishAskManager.getInstance().getPublishAskData(65));

        JsonObject q = get("/getcardquestion.ashx?topicid=" + topicId);
        assertEquals("雨刮器有异响，换了胶条", q.getAsJsonObject("topicmain").get("title").getAsString());
        JsonArray cards = q.getAsJsonArray("topiccards");
        assertEquals("换胶条后好了", cards.get(0).getAsJsonObject().get("des").getAsString());
        // The loaded photo card keeps the URL it was loaded with, and class 4 stays the topic's
        // category.
        assertEquals(image, cards.get(1).getAsJsonObject().get("url").getAsString());
        assertEquals(4, q.getAsJsonArray("topiccategory").get(0).getAsJsonObject().get("categoryid").getAsInt());
    }

    /**
     * Each send trips one check, and meeting it reveals the next, so the order is network,
     * sign-in, ticket, title length, club, labels.
     */
    @Test
    public void sendChecksRunInOrderAndSendNothing() throws Exception {
        // No sign-in and no bbsname, so with bbsid 65 in the URI the club check still fails until
        // a club is picked.
        PublishAskActivity a = open("from=0&bbsid=65&bbstype=c&seriesid=692");
        type(a, R.id.ask_title, "abc");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the first check fails; the network is restored right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.net_work_error), send(a));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("未登录", send(a));
        Forum.signIn(101, "", true);
        assertEquals("无效的登录", send(a));
        Forum.signIn(101, TOKEN, true);
        // "abc" fails the title length check, while the four-character title below passes.
        assertEquals(app.getString(R.string.publish_ask_title_leng_error_msg), send(a));
        type(a, R.id.ask_title, "四个汉字");
        assertEquals(app.getString(R.string.publish_ask_car_series_error_msg), send(a));
        pickClub(a, "Aurora S5论坛", 65);
        assertEquals("Aurora S5", text(a, R.id.car_series_name));
        assertEquals(app.getString(R.string.publish_ask_labels_error_msg), send(a));
        // No dialog was ever made and the page stays open, so no failing check starts a post.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    /**
     * Covers draft save on cancel, restore, deletion when emptied, the 40-row cap, update in
     * place, the clear on a new process, and recreation during club choice and posting.
     */
    @Test
    public void draftsAreKeptRestoredPrunedAndDeleted() throws Exception {
        Forum.signIn(101, TOKEN, true);
        PublishAskActivity a = open("from=0&bbsid=65&bbstype=c&bbsname=Aurora%20S5论坛");
        type(a, R.id.ask_title, "草稿标题");
        type(a, R.id.ask_content, "草稿内容");
        pickLabels(a, 5);
        pickPhoto(a, 64);
        // Cancelling with content keeps the draft for bbsid 65.
        a.findViewById(R.id.cancer_textview).performClick();
        assertTrue(a.isFinishing());

        // Reopened without bbsname, the club name and all fields come back from the draft.
        a = open("from=0&bbsid=65&bbstype=c");
        assertEquals("草稿标题", text(a, R.id.ask_title));
        assertEquals("草稿内容", text(a, R.id.ask_content));
        assertEquals("Aurora S5", text(a, R.id.car_series_name));
        assertEquals("label5", text(a, R.id.labels_tv));
        assertEquals(2, ((GridView) a.findViewById(R.id.drag_grid_view)).getCount());
        // emptied and left: the draft goes
        type(a, R.id.ask_title, "");
        // The title, content, labels and the one photo are all cleared before cancelling.
        type(a, R.id.ask_content, "");
        pickLabels(a);
        ((GridView) a.findViewById(R.id.drag_grid_view)).getChildAt(0).findViewById(R.id.close).performClick();
        // With everything empty, cancelling deletes the draft instead of keeping it.
        a.findViewById(R.id.cancer_textview).performClick();
        assertNull(PublishAskManager.getInstance().getPublishAskData(65));

        // 40 drafts kept at most: a new one prunes the oldest
        for (int bbsid = 1000; bbsid < 1040; bbsid++) {
            // Forty rows for bbsids 1000 to 1039 fill the store to the cap before the page saves
            // bbsid 65.
            PublishAskManager.getInstance().insert(new PublishAskDBEntity(null, bbsid, "c", "{\"title\":\"t\"}"));
        }
        a = open("from=0&bbsid=65&bbstype=c&bbsname=S5");
        type(a, R.id.ask_title, "又一个");
        controller.saveInstanceState(new Bundle());
        List<PublishAskDBEntity> all = PublishAskManager.getInstance().getPublishAskAllData();
        // Saving 65 would make 41 rows, so the oldest, 1000, goes: 1001 is first and 65 last.
        assertEquals(40, all.size());
        assertEquals(1001, all.get(0).getBbsid());
        assertEquals(65, all.get(39).getBbsid());
        // saving again updates the one row
        type(a, R.id.ask_title, "又一个问题");
        controller.saveInstanceState(new Bundle());
        // Still 40 rows: the second save updated the row for 65 rather than adding one.
        assertEquals(40, PublishAskManager.getInstance().getPublishAskAllData().size());
        assertTrue(PublishAskManager.getInstance().getPublishAskData(65).getPublishAskJson().contains("又一个问题"));

        // the first open in a new process clears old drafts
        setStatic(PublishAskActivity.class, "isFirst", true);
        // The first open with isFirst set clears every draft, including 1001's, so the page opens
        // blank.
        a = open("from=0&bbsid=1001&bbstype=c");
        assertEquals("", text(a, R.id.ask_title));
        assertTrue(PublishAskManager.getInstance().getPublishAskAllData().isEmpty());

        // a club picked, then the page recreated (the screen turned): it stays on that club
        type(a, R.id.ask_title, "换了车系");
        pickClub(a, "Brisa Q2论坛", 834);
        // Recreation keeps the picked club, not the bbsid from the intent.
        controller.recreate();
        assertEquals("Brisa Q2", text(controller.get(), R.id.car_series_name));
        // sent, and the screen turned while posting: the new page ends the post
        pickLabels(controller.get(), 5);
        // Sent, then recreated before the post settles: the new activity finishes once it does,
        // and the draft for 834 is gone.
        assertNull(send(controller.get()));
        controller.recreate();
        Forum.settle();
        assertTrue(controller.get().isFinishing());
        assertNull(PublishAskManager.getInstance().getPublishAskData(834));
    }

    /**
     * Each failed send keeps the page open with its dialog gone: an upload ticket error, a
     * phone-bind error, a server message, then a success.
     */
    @Test
    public void serverErrorsKeepThePage() throws Exception {
        // This ticket is refused at the photo upload.
        Forum.signIn(101, "tok-expired", true);
        PublishAskActivity a = open("from=1&bbsid=65&bbstype=c&bbsname=Aurora%20S5论坛");
        type(a, R.id.ask_title, "胎压灯一直亮");
        pickLabels(a, 9);
        pickPhoto(a, 64);
        // Clears earlier started activities so the next one read is the one this send starts.
        shadowOf(app).clearNextStartedActivities();
        send(a);
        assertTrue(showing());
        Forum.settle();
        // 122 on the photo's upload: sign in again
        assertFalse(showing());
        assertFalse(a.isFinishing());
        assertEquals("autohome://login/login", shadowOf(app).getNextStartedActivity().getDataString());
        // Advances the main looper 3 s before the next send, as after each error here.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // 124 from a user without a bound phone: bind one
        Forum.signIn(104, "tok-104-3e8a", true);
        // User 104 has no bound phone, so this send is refused too.
        send(a);
        Forum.settle();
        assertFalse(showing());
        assertFalse(a.isFinishing());
        assertEquals("autohome://login/bindphone", shadowOf(app).getNextStartedActivity().getDataString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // another error, on posting (the photo is uploaded now): the server's message
        Forum.signIn(101, TOKEN, true);
        // Club 999 fails at posting, and the server's message is shown as the toast.
        pickClub(a, "不存在论坛", 999);
        send(a);
        Forum.settle();
        assertEquals("论坛不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(showing());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // sent again to a real club: from 1 closes two seconds after success, with 1015
        pickClub(a, "Aurora S5论坛", 65);
        // from=1 stays open after success until 2 s of looper time pass, then finishes with 1015
        // and isSuccess set.
        send(a);
        Forum.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject first = get("/getquestionlist?b=65&c=9&p=1&s=20").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("胎压灯一直亮", first.get("title").getAsString());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertEquals(1015, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isSuccess", false));
    }
}
