/*
 * Robolectric tests that open the question-list activity and the series guide from view links.
 * They check the shown text, layout, started intents and analytics events against a local
 * ForumServer. The app is pointed at a server through the system property ask.forum.url: bigForum
 * sets it to a server built from edited data, and some tests set it to an unreachable port to make
 * loading fail. Helpers build activities and let requests and frames run, read what is on screen,
 * feed touch drags and read recorded events. Started activities are taken off a queue with next,
 * and tests clear UmsAnalytics.EVENTS before reading events they check.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.ask.activity.CarSeriesGuideActivity;
import com.calbedor.plugin.ask.activity.QuestionListActivity;
import com.calbedor.plugin.ask.adapter.QuestionFragmentAdapter;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideTopicEntity;
import com.calbedor.plugin.ask.bean.QuestionEntity;
import com.calbedor.plugin.ask.fragment.QuestionListFragment;
import com.calbedor.plugin.ask.view.scrolllayout.ScrollableLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import forum.ForumServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The ask-main page (QuestionListActivity with its category lists) and the series guide against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AskMainPageTest {
    /**
     * As a JUnit rule, Forum wraps each test; the tests also call its static signIn and settle.
     */
    @Rule
    public final Forum forum = new Forum();

    /**
     * Main-page link for club 65 and series 692; tests append clubtype or other parameters to it.
     */
    private static final String MAIN = "autohome://ask/askmain?bbsid=65&bbsname=Aurora S5论坛&seriesid=692";
    /**
     * The ten tabs, in order, that the page shows when categories cannot be loaded; tabs(a) is
     * compared against this list.
     */
    private static final List<String> BUILT_IN = Arrays.asList("热门", "买车", "装饰用品", "保养", "故障维修", "油耗",
            "改装", "二手车", "保险年检", "轮胎");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume. A link the page rejects leaves
     * the activity finishing, which the scheme test reads.
     */
    private static QuestionListActivity open(String uri) throws InterruptedException {
        QuestionListActivity a = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        settle();
        return a;
    }

    /** Requests finish and the frames after them are drawn (layout, list scroll callbacks). */
    private static void settle() throws InterruptedException {
        // Three rounds of finishing forum requests and idling the main looper for 50 ms, so work
        // posted in one round gets its turn in a later one.
        for (int i = 0; i < 3; i++) {
            Forum.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** ms of frames drawn as the screen would (drawing drives the layouts' scrolling). */
    private static void frames(Activity a, int ms) {
        // Drawing the decor view is what calls computeScroll, so a smooth header scroll advances
        // only while frames are drawn. For example, 1100 ms gives 69 frames, at t = 0, 16, ...,
        // 1088.
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Walks depth first in child order and keeps only TextViews that are non-empty and shown
        // through all their parents, so hidden rows and blank labels drop out.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static View page(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.question_list_viewpager);
        // Root view of the fragment for the page the pager is currently on.
        return ((QuestionFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static ListView list(Activity a) {
        return (ListView) page(a).findViewById(R.id.question_list_fragment_list);
    }

    private static List<String> tabs(Activity a) {
        return texts(a.findViewById(R.id.question_list_tabs));
    }

    private static void collectIcons(View v, List<View> out) {
        // Collects shown ImageViews depth first; the search check taps the last one found in the
        // navigation bar.
        if (v instanceof ImageView && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectIcons(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private Intent next() {
        // Pops the next started activity's intent; it is null once none are left, which the last
        // test checks.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Map<String, String> event(String name) {
        // Every recorded event is scanned, and a later event with the same name replaces an
        // earlier one, so the result is the newest.
        Map<String, String> found = null;
        for (UmsAnalytics.Event e : UmsAnalytics.EVENTS) {
            found = e.name.equals(name) ? e.params : found;
        }
        return found;
    }

    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first y is sent as ACTION_DOWN, the last as ACTION_UP and the rest as moves, 16
            // ms apart at the view's horizontal centre. For example, drag(v, 300, 320, 340, 340)
            // is a down at 300, moves to 320 and 340, and an up at 340.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, v.getWidth() / 2f, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Forum data with only three categories and 35 questions of club 520 (two pages of 30). */
    private static ForumServer bigForum() throws Exception {
        JsonObject data;
        // Reads the default data file and edits it: categories 0, 1 and 4 are kept, and the
        // category test then expects exactly those three tab names.
        try (FileReader r = new FileReader(ForumServer.DATA_PATH)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
        JsonArray cats = data.getAsJsonArray("categories");
        JsonArray three = new JsonArray();
        for (int i : new int[]{0, 1, 4}) {
            three.add(cats.get(i));
        }
        data.add("categories", three);
        // Adds 35 questions in club 520 with topic ids 9000 to 9034 and reply minutes 00 to 34.
        // The list shows index 34 first and index 0 at position 34, and a first page of 30 leaves
        // 5 for the second.
        for (int i = 0; i < 35; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("topicid", 9000 + i);
            q.addProperty("userid", 102);
            q.addProperty("bbsid", 520);
            q.addProperty("title", "M3问题" + i);
            q.addProperty("replytime", String.format("2024-06-01 10:%02d:00", i));
            q.add("topicclass", new Gson().toJsonTree(new int[]{1}));
            data.getAsJsonArray("questions").add(q);
        }
        File file = File.createTempFile("forum", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The data path property is set only around start. Afterwards ask.forum.url points at this
        // server's base URL for the rest of the test.
        System.setProperty("ask.forum.data", file.getPath());
        ForumServer server = new ForumServer();
        server.start(0);
        System.clearProperty("ask.forum.data");
        System.setProperty("ask.forum.url", server.getBaseUrl());
        return server;
    }

    @Test
    public void pageShowsHotQuestionsTabsAndFirstPageOfTheClub() throws Exception {
        // User 101 is signed in before the page opens, so the page-view event carries userid 101.
        Forum.signIn(101, "tok-101-a7c2", true);
        UmsAnalytics.EVENTS.clear();
        QuestionListActivity a = open(MAIN);
        assertTrue(texts(a.findViewById(R.id.question_list_navigation)).contains("Aurora S5问答"));
        ViewGroup labels = (ViewGroup) a.findViewById(R.id.question_list_hot_question_label_container);
        // the first four topics of the guide groups in order; 8003 is in two groups (保养, 故障维修)
        assertEquals(Arrays.asList("S5市区油耗多少算正常？", "首保需要带什么资料？", "冷车启动有异响是什么原因？",
                "冷车启动有异响是什么原因？"), texts(labels));
        // The first two labels share a row, with the second to the right of the first, and the
        // third starts a lower row.
        assertEquals(labels.getChildAt(0).getTop(), labels.getChildAt(1).getTop());
        assertTrue(labels.getChildAt(1).getLeft() > labels.getChildAt(0).getRight());
        assertTrue(labels.getChildAt(2).getTop() > labels.getChildAt(0).getBottom());
        assertEquals(BUILT_IN, tabs(a));

        ListView list = list(a);
        // The adapter holds one item more than the questions, which is taken off here and in every
        // count check; this club has four questions.
        assertEquals(4, list.getAdapter().getCount() - 1);
        assertEquals(Arrays.asList("山路老司机", "Aurora S5车主", "冷车启动有异响是什么原因？", "多半是液压挺柱，换用低粘度机油后观察。",
                "已解决", "修车小王", "认证技师"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("城市通勤族", "Borealis X3车主", "首保需要带什么资料？", "2人回答", "2024-05-04 12:30:45"),
                texts(list.getChildAt(1)));
        assertTrue(texts(list.getChildAt(2)).contains("12人赞同"));
        assertTrue(list.getChildAt(0).findViewById(R.id.question_list_item_user_authentication).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.question_list_item_user_authentication).isShown());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.question_list_item_user_icon)).getDrawable()
                instanceof BitmapDrawable);
        Map<String, String> pv = event("ask_community_page");
        assertEquals("101", pv.get("userid"));
        assertEquals("0", pv.get("objectid"));
        assertEquals("692", pv.get("seriesid"));
        assertEquals("65", pv.get("clubid"));

        // an empty category shows no data; a tab switch after the first load scrolls the header away
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.question_list_tabs)).getChildAt(0)).getChildAt(1).performClick();
        // The tab strip's first child holds the tabs, so index 1 is the second tab. The frames let
        // the page switch and the header's smooth scroll run to the end.
        frames(a, 1100);
        assertEquals(Arrays.asList("暂无数据"), texts(page(a)));
        ScrollableLayout container = (ScrollableLayout) a.findViewById(R.id.question_list_data_container);
        // A scroll equal to the header height means the header is fully out.
        assertEquals(container.getmHeadHeight(), container.getScrollY());
    }

    @Test
    public void seriesGuideListsGroupsWithQuestionsAndOpensThem() throws Exception {
        QuestionListActivity main = open(MAIN + "&clubtype=c");
        // Show-all starts the guide, whose intent carries the groups under seriesguide; the test
        // edits those groups and reuses the intent.
        main.findViewById(R.id.question_list_show_all).performClick();
        Intent intent = next();
        assertEquals(CarSeriesGuideActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<CarSeriesGuideQuestionLabelEntity> groups = intent.getParcelableArrayListExtra("seriesguide");
        CarSeriesGuideQuestionLabelEntity empty = new CarSeriesGuideQuestionLabelEntity();
        empty.setCategoryName("空组");
        empty.setTopicEntities(new ArrayList<CarSeriesGuideTopicEntity>());
        // An empty group is put in second place. It is absent from the names below, so groups
        // without topics are not listed.
        groups.add(1, empty);
        intent.putParcelableArrayListExtra("seriesguide", groups);
        UmsAnalytics.EVENTS.clear();
        CarSeriesGuideActivity guide = Robolectric.buildActivity(CarSeriesGuideActivity.class, intent).setup().get();
        settle();
        ListView rows = (ListView) guide.findViewById(R.id.car_series_guide_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first text of each row is its group name; subList with min(1, size) keeps a row
            // that shows no text from throwing.
            names.addAll(texts(rows.getChildAt(i)).subList(0, Math.min(1, texts(rows.getChildAt(i)).size())));
        }
        assertEquals(Arrays.asList("热门", "保养", "故障维修", "油耗", "改装", "轮胎"), names);
        ViewGroup labels = (ViewGroup) rows.getChildAt(1).findViewById(R.id.car_series_guide_label_container);
        assertEquals(Arrays.asList("首保需要带什么资料？", "冷车启动有异响是什么原因？"), texts(labels));
        assertEquals(labels.getChildAt(0).getTop(), labels.getChildAt(1).getTop());
        assertEquals("65", event("ask_car_series_guide_page").get("clubid"));
        // The second label of the second group is topic 8003. Its detail link carries from=13 and
        // the bbstype c given in the main link.
        labels.getChildAt(1).performClick();
        Uri detail = next().getData();
        assertEquals("autohome://club/topicdetail", detail.getScheme() + "://" + detail.getHost() + detail.getPath());
        assertEquals("65", detail.getQueryParameter("bbsid"));
        assertEquals("c", detail.getQueryParameter("bbstype"));
        assertEquals("8003", detail.getQueryParameter("topicid"));
        assertEquals("冷车启动有异响是什么原因？", detail.getQueryParameter("title"));
        assertEquals("13", detail.getQueryParameter("from"));
        assertEquals("8003", event("ask_car_series_guide").get("objectid"));
        assertEquals("692", event("ask_car_series_guide").get("seriesid"));

        // With no groups at all, the guide shows only its error text.
        intent.putParcelableArrayListExtra("seriesguide", new ArrayList<CarSeriesGuideQuestionLabelEntity>());
        guide = Robolectric.buildActivity(CarSeriesGuideActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("暂无车系指南"), texts(guide.findViewById(R.id.car_series_guide_error_view)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLastAndPullReloadsTheFirst() throws Exception {
        ForumServer big = bigForum();
        try {
            // Club 520 gives 30 rows on the first page, newest first.
            QuestionListActivity a = open("autohome://ask/askmain?bbsid=520&seriesid=455");
            ListView list = list(a);
            assertEquals(30, list.getAdapter().getCount() - 1);
            assertEquals("M3问题34", texts(list.getChildAt(0)).get(2));
            // the header scrolls away before the list moves; the publish button slides out, and back on a drag down
            ScrollableLayout container = (ScrollableLayout) a.findViewById(R.id.question_list_data_container);
            int head = container.getmHeadHeight();
            assertTrue(head > 0);
            // The 600 px upward drag first scrolls the header until getScrollY reaches its height.
            // Once the layout no longer takes the moves, it sends the list a synthetic down and
            // the list carries on, which the next check reads.
            drag(container, 900, 880, 860, 800, 700, 600, 500, 400, 300, 300);
            assertEquals(head, container.getScrollY());
            assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
            // After 400 ms the publish button has slid down 500 px; the short drag down that
            // follows brings it back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(500f, a.findViewById(R.id.question_list_publish_question).getTranslationY(), 0.1);
            drag(container, 300, 320, 340, 340);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(0f, a.findViewById(R.id.question_list_publish_question).getTranslationY(), 0.1);
            // Selecting row 29, the last loaded one, loads page two: 35 rows, with number 0 last
            // at index 34.
            list.setSelection(29);
            settle();
            assertEquals(35, list.getAdapter().getCount() - 1);
            assertEquals("M3问题0", ((QuestionEntity) list.getAdapter().getItem(34)).getTitle());
            list.setSelection(34);
            settle();
            // Scrolling past the last row shows the end text and loads nothing more.
            list.scrollListBy(300);
            settle();
            assertEquals(35, list.getAdapter().getCount() - 1);
            assertTrue(texts(list).contains("没有更多了"));

            list.setSelection(0);
            settle();
            // A pull down from the top reloads the first page and drops the end text.
            drag(list, 100, 140, 300, 500, 500);
            settle();
            assertEquals(30, list.getAdapter().getCount() - 1);
            assertFalse(texts(list).contains("没有更多了"));
        } finally {
            big.stop();
        }
    }

    /** A host other than the ask-main page that takes the list's load callbacks. */
    public static class ListHost extends FragmentActivity implements QuestionListFragment.QuestionDataLoadStatusListener {
        /**
         * Empty callbacks: the test checks only what the fragment itself shows.
         */
        public void onLoadSuccess() {
        }

        public void onLoadFailure() {
        }

        public void onRefreshFailure() {
        }
    }

    @Test
    public void listInAnotherHostRetriesAndShowsItsNetworkTipsOverTheList() throws Exception {
        // An unreachable port makes the first load fail, so the fragment shows its retry view.
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        // Here the fragment gets its club id and type only through these arguments.
        args.putString("clubId", "520");
        args.putString("clubType", "c");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        settle();
        View error = fragment.getView().findViewById(R.id.question_list_fragment_error_view);
        assertEquals(Arrays.asList("网络不给力，点击屏幕重试"), texts(error));
        // bigForum also points ask.forum.url at the new server, so the tap on the error view
        // retries against it.
        ForumServer big = bigForum();
        try {
            error.performClick();
            settle();
            ListView list = (ListView) fragment.getView().findViewById(R.id.question_list_fragment_list);
            assertEquals(30, list.getAdapter().getCount() - 1);
            // a failed refresh keeps the rows; the tip is drawn over the list
            System.setProperty("ask.forum.url", "http://127.0.0.1:1");
            // With the address unreachable again, the pull refresh fails: the 30 rows stay, the
            // network tip appears, and it is gone after 3000 ms.
            drag(list, 100, 140, 300, 500, 500);
            settle();
            assertEquals(30, list.getAdapter().getCount() - 1);
            View content = host.findViewById(android.R.id.content);
            assertTrue(texts(content).contains("当前网络不可用,请检查网络设置"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertFalse(texts(content).contains("当前网络不可用,请检查网络设置"));
            // and a load-more without network
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the load-more started by selecting row 29 adds nothing and
            // shows the tip again.
            shadowOf(cm).setActiveNetworkInfo(null);
            list.setSelection(29);
            settle();
            assertEquals(30, list.getAdapter().getCount() - 1);
            assertTrue(texts(content).contains("当前网络不可用,请检查网络设置"));
        } finally {
            big.stop();
        }
    }

    @Test
    public void categoriesFallBackToTheBuiltInOnesWithoutNetworkAndComeFromTheCacheOnceLoaded() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back after the offline part.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        QuestionListActivity a = open(MAIN);
        assertEquals(BUILT_IN, tabs(a));
        // Offline, the page shows the built-in tabs, hides the top view and shows the retry text
        // in the page.
        assertFalse(a.findViewById(R.id.question_list_top_view).isShown());
        assertEquals(Arrays.asList("网络不给力，点击屏幕重试"), texts(page(a)));

        shadowOf(cm).setActiveNetworkInfo(network);
        ForumServer big = bigForum();
        try {
            // Online, with the three-category server, the tabs come from that server.
            assertEquals(Arrays.asList("热门", "买车", "故障维修"), tabs(open(MAIN)));
        } finally {
            big.stop();
        }
        // Against an unreachable address the three tabs still show, so the categories loaded
        // earlier are reused instead of the built-in ones.
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        assertEquals(Arrays.asList("热门", "买车", "故障维修"), tabs(open(MAIN)));
    }

    @Test
    public void failedLoadFallsBackShowsTheErrorAndItsTapRetries() throws Exception {
        // The address in use before is kept so the retry can go back to it.
        String live = System.getProperty("ask.forum.url");
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        QuestionListActivity a = open(MAIN);
        assertEquals(BUILT_IN, tabs(a));
        View error = page(a).findViewById(R.id.question_list_fragment_error_view);
        assertEquals(Arrays.asList("网络不给力，点击屏幕重试"), texts(error));
        // Besides the retry view in the page, the top view shows the network tip.
        assertTrue(texts(a.findViewById(R.id.refreshable_topview)).contains("当前网络不可用,请检查网络设置"));
        System.setProperty("ask.forum.url", live);
        // The tap reloads: the error view hides and the club's four questions show.
        error.performClick();
        settle();
        assertFalse(error.isShown());
        assertEquals(4, list(a).getAdapter().getCount() - 1);
    }

    @Test
    public void schemeNeedsNumericBbsidAndSeriesidAndFillsDefaults() throws Exception {
        // Each link lacks bbsid or seriesid or has a non-numeric one. Each must leave the activity
        // finishing, and the link is the failure message.
        for (String bad : new String[]{"seriesid=692", "bbsid=65", "bbsid=6a&seriesid=692", "bbsid=65&seriesid=x"}) {
            assertTrue(bad, open("autohome://ask/askmain?" + bad).isFinishing());
        }
        // categoryid=4 opens on the tab asserted below, which holds one question, and this link
        // opens with the header already scrolled away.
        QuestionListActivity a = open("autohome://ask/askmain?bbsid=65&seriesid=692&categoryid=4&from=1");
        assertFalse(a.isFinishing());
        assertEquals("故障维修", ((ViewPager) a.findViewById(R.id.question_list_viewpager)).getAdapter().getPageTitle(
                ((ViewPager) a.findViewById(R.id.question_list_viewpager)).getCurrentItem()));
        assertEquals(1, list(a).getAdapter().getCount() - 1);
        ScrollableLayout container = (ScrollableLayout) a.findViewById(R.id.question_list_data_container);
        assertEquals(container.getmHeadHeight(), container.getScrollY());
        assertTrue(texts(a.findViewById(R.id.question_list_navigation)).contains("问答"));
        // absent clubtype and from: "c" goes to the question page, the header stays
        a = open(MAIN);
        assertEquals(0, ((ScrollableLayout) a.findViewById(R.id.question_list_data_container)).getScrollY());
        ListView list = list(a);
        // Tapping the first row opens its detail with bbstype c although the link gave none;
        // clubtype=null below gives the same.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("c", next().getData().getQueryParameter("bbstype"));
        // so does clubtype "null"
        list = list(open(MAIN + "&clubtype=null"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("c", next().getData().getQueryParameter("bbstype"));
    }

    @Test
    public void tappingAQuestionOpensItAndMarksItReadNowAndOnTheNextLoad() throws Exception {
        QuestionListActivity a = open(MAIN + "&clubtype=c");
        ListView list = list(a);
        TextView title = (TextView) list.getChildAt(1).findViewById(R.id.question_list_item_title);
        // Unread titles are drawn in 0xFF333333 and read ones in 0xFF999999.
        assertEquals(0xFF333333, title.getCurrentTextColor());
        list.performItemClick(list.getChildAt(1), 1, 0);
        Uri detail = next().getData();
        assertEquals("topicdetail", detail.getLastPathSegment());
        assertEquals("8002", detail.getQueryParameter("topicid"));
        assertEquals("首保需要带什么资料？", detail.getQueryParameter("title"));
        assertEquals(0xFF999999, title.getCurrentTextColor());
        // On a freshly opened page question 8002 is still read and the first row unread, so the
        // read mark outlives the activity.
        list = list(open(MAIN));
        assertEquals(0xFF999999, ((TextView) list.getChildAt(1).findViewById(R.id.question_list_item_title)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) list.getChildAt(0).findViewById(R.id.question_list_item_title)).getCurrentTextColor());
    }

    @Test
    public void tapsOpenHostPagesAndPublishFollowsTheSignInState() throws Exception {
        QuestionListActivity a = open(MAIN + "&clubtype=c");
        View row = list(a).getChildAt(1);
        row.findViewById(R.id.question_list_item_user_icon).performClick();
        Uri user = next().getData();
        // The user link carries the row's user id and the encoded name, and a tap on the name
        // opens the same link.
        assertEquals("autohome://user/hiscenter?userid=102&username=" + Uri.encode("城市通勤族"), user.toString());
        row.findViewById(R.id.question_list_item_user_name).performClick();
        assertEquals(user, next().getData());
        UmsAnalytics.EVENTS.clear();
        ((ViewGroup) a.findViewById(R.id.question_list_hot_question_label_container)).getChildAt(1).performClick();
        assertEquals("8002", next().getData().getQueryParameter("topicid"));
        // Label index 1 is reported as position 2.
        assertEquals("2", event("ask_community_car_series_guide").get("position"));
        List<View> icons = new ArrayList<>();
        collectIcons(a.findViewById(R.id.question_list_navigation), icons);
        // The last ImageView in the navigation bar is the search button.
        icons.get(icons.size() - 1).performClick();
        assertTrue(next().getData().toString().startsWith("autohome://search/home/?searchtype=0"));
        assertEquals("2", event("article_search").get("typeid"));

        View publish = a.findViewById(R.id.question_list_publish_question);
        // Publish follows the sign-in state. Signed out, it opens login and reports userid 0. With
        // the last signIn argument false, it opens phone binding. With the initname preference at
        // 1, it opens name setting. After another signIn, it opens the post page.
        publish.performClick();
        assertEquals("autohome://login/login", next().getData().toString());
        assertEquals("0", event("ask_post_question").get("userid"));
        Forum.signIn(101, "tok-101-a7c2", false);
        publish.performClick();
        assertEquals("autohome://login/bindphone", next().getData().toString());
        Forum.signIn(101, "tok-101-a7c2", true);
        app.getSharedPreferences("host_user", 0).edit().putInt("initname", 1).commit();
        publish.performClick();
        assertEquals("autohome://login/setusername", next().getData().toString());
        Forum.signIn(101, "tok-101-a7c2", true);
        publish.performClick();
        Uri rn = next().getData();
        assertEquals("rninsidebrowser", rn.getHost());
        // The post page link carries the club id, the encoded club name, the club type, the series
        // and source type 3.
        assertEquals("rn://Club_AskList/AskPost?&bbsid=65&bbsname=" + Uri.encode("Aurora S5论坛") + "&bbstype=c&seriesid=692&sourcetype=3",
                rn.getQueryParameter("url"));
        assertEquals("101", event("ask_post_question").get("userid"));
        assertEquals("692", event("ask_post_question").get("seriesid"));
        // No other activity was started.
        assertNull(next());
    }
}
