/*
 * Runs the owner's question list fragment inside a bare FragmentActivity against the local forum
 * server of the Forum rule, with the signed-in user written into the host preferences. Tests seed
 * questions by posting straight to the server, open the fragment, then call Forum.settle() after
 * each action so replies and main-looper work end before rows, the error layout or the next
 * started activity are checked. Pointing the system property "ask.forum.url" at an address the
 * tests expect to fail makes the next load fail on demand, and restoring it lets the following
 * load succeed.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.fragment.OwnerAskFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** "My questions" in a plain host activity, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OwnerAskTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own server started on a
     * free port and stopped afterwards, and questions published in one test are not seen by
     * another.
     */
    @Rule
    public final Forum forum = new Forum();

    /**
     * Set by open(); each call replaces it, so the view helpers always read the most recently
     * opened activity.
     */
    private FragmentActivity host;

    /**
     * setup() takes the activity to resumed; executePendingTransactions() makes the fragment build
     * its views now, so list() and errorLayout() find them right away, while its first reply is
     * only processed at the next settle().
     */
    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OwnerAskFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    private ListView list() {
        return (ListView) host.findViewById(R.id.owner_posts_list);
    }

    private AHErrorLayout errorLayout() {
        return (AHErrorLayout) host.findViewById(R.id.owner_posts_errorlayout);
    }

    /**
     * row is an index among the list's laid-out children, not an adapter position, so after
     * scrolling it has to be offset by getFirstVisiblePosition().
     */
    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Relies on the error layout keeping its message TextView as its second child.
     */
    private String shown() {
        return ((TextView) errorLayout().getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first search for a TextView with exactly this text; isShown() also requires every
     * ancestor to be visible, so text inside a hidden branch does not count.
     */
    private static boolean showing(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showing(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only scheme, host and path, so a started URI can be compared with its page while its
     * query parameters are checked one by one.
     */
    private static String page(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    /** Posts a question as the stand-in's publish interface takes it. */
    private void publish(String ticket, String title) throws Exception {
        // The title is spliced into the JSON text as is, so it must contain no double quote or
        // backslash; the JSON is then URL-encoded as the postjson form field next to uc_ticket.
        HttpURLConnection c = (HttpURLConnection) new URL(forum.server.getBaseUrl() + "/qatopiccardadd").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String json = "{\"topicmain\":{\"title\":\"" + title + "\",\"bbsid\":520}}";
        c.getOutputStream().write(("uc_ticket=" + ticket + "&postjson=" + URLEncoder.encode(json, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        // Reading the reply completes the request; a returncode other than 0 fails the test at the
        // point of publishing.
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"returncode\":0"));
        }
    }

    /**
     * A downward drag of 200 dp from y 10, scaled by density so the pull is the same in dp on any
     * screen (at density 2 the moves reach y 210 and 410), with events 50 ms apart.
     */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        float d = 200 * host.getResources().getDisplayMetrics().density;
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + d / 2, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + d, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + d, 0));
    }

    /**
     * The adapter count includes the footer, so with one footer and 20 questions the count is 21
     * and position 19 selects the last question, which lets the fragment ask for the next page.
     */
    private void scrollToEnd() throws InterruptedException {
        list().setSelection(list().getAdapter().getCount() - 2);
        Forum.settle();
    }

    @Test
    public void listShowsTheUsersQuestionsTwentyAPageWithLoadMoreAndRefresh() throws Exception {
        // publish() uses the same token as the sign-in, so the published questions show up in this
        // user's list.
        Forum.signIn(101, "tok-101-a7c2", true);
        for (int i = 1; i <= 20; i++) {
            publish("tok-101-a7c2", "问题" + i);
        }
        open();
        // Checked before settle(): no reply has been handled yet, so only the loading state can be
        // showing.
        assertEquals(AHErrorLayout.TYPE_LOADING, errorLayout().getErrorType());
        assertEquals("正在加载...", shown());
        Forum.settle();
        assertEquals(View.GONE, errorLayout().getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        // Footers are subtracted so only question rows are counted; 20 is one full page.
        assertEquals(20, list().getAdapter().getCount() - list().getFooterViewsCount());
        // Newest first: the last of the twenty published titles comes first.
        assertEquals("问题20", text(0, R.id.tv_content));
        assertEquals("山路老司机", text(0, R.id.tv_user_name));
        assertEquals("Aurora S5车主", text(0, R.id.tv_user_car));

        // a later page that fails is asked for again by the next scroll to the end
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        // The load of page 2 fails, so the count stays at the first page's 20.
        scrollToEnd();
        assertEquals(20, list().getAdapter().getCount() - list().getFooterViewsCount());
        System.setProperty("ask.forum.url", forum.server.getBaseUrl());
        // With the address restored, the next scroll asks for page 2 again and gets the user's
        // three seeded questions: 20 + 3 = 23.
        scrollToEnd();
        assertEquals(23, list().getAdapter().getCount() - list().getFooterViewsCount());
        list().setSelection(20);
        Forum.settle();
        // the seeded three: newest first, "N回", date without seconds, badge by vtype 0, menu by iscanedit
        int first = 20 - list().getFirstVisiblePosition();
        assertEquals("冷车启动有异响是什么原因？", text(first, R.id.tv_content));
        assertEquals("4回", text(first, R.id.tv_reply));
        assertEquals("2024-05-05 07:40", text(first, R.id.tv_date));
        assertEquals(View.GONE, list().getChildAt(first).findViewById(R.id.iv_certificate_car).getVisibility());
        assertEquals(View.VISIBLE, list().getChildAt(first).findViewById(R.id.tv_more).getVisibility());
        assertEquals("S5市区油耗多少算正常？", text(first + 2, R.id.tv_content));
        assertEquals(View.GONE, list().getChildAt(first + 2).findViewById(R.id.tv_more).getVisibility());
        // 23 rows, page 2 of 20: no third page is asked for
        scrollToEnd();
        // Page 2 held fewer than 20 rows, so reaching the end again loads nothing and the count
        // stays at 23.
        assertEquals(23, list().getAdapter().getCount() - list().getFooterViewsCount());

        publish("tok-101-a7c2", "问题21");
        // The pull below is made with the list scrolled back to its top.
        list().setSelection(0);
        Forum.settle();
        pull();
        Forum.settle();
        // A refresh reloads only page 1, so the 23 rows drop to 20 again, with the newly published
        // question on top.
        assertEquals(20, list().getAdapter().getCount() - list().getFooterViewsCount());
        assertEquals("问题21", text(0, R.id.tv_content));
    }

    @Test
    public void tapsOpenQuestionProfileOrEditorAndAnEditReloads() throws Exception {
        // Signed in without a bound phone: the item tap and the menu tap below both start the
        // phone-binding page instead of the question or the editor.
        Forum.signIn(103, "tok-103-51fd", false);
        open();
        Forum.settle();
        ShadowActivity shadow = shadowOf(host);
        View row = list().getChildAt(0);
        assertEquals("S7脚垫选哪种材质？", text(0, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_certificate_car).getVisibility());
        list().performItemClick(row, 0, 0);
        assertEquals(Uri.parse("autohome://login/bindphone"), shadow.getNextStartedActivity().getData());
        row.findViewById(R.id.tv_more).performClick();
        assertEquals(Uri.parse("autohome://login/bindphone"), shadow.getNextStartedActivity().getData());

        // The preferences are rewritten while the fragment stays open, and the same row then opens
        // the question, so the bound flag is read when the tap happens.
        Forum.signIn(103, "tok-103-51fd", true);
        list().performItemClick(row, 0, 0);
        Uri topic = shadow.getNextStartedActivity().getData();
        assertEquals("autohome://club/topicdetail", page(topic));
        assertEquals("8007", topic.getQueryParameter("topicid"));
        assertEquals("66", topic.getQueryParameter("bbsid"));
        assertEquals("c", topic.getQueryParameter("bbstype"));
        assertEquals("13", topic.getQueryParameter("from"));
        row.findViewById(R.id.tv_user_name).performClick();
        row.findViewById(R.id.iv_user_icon).performClick();
        // Name and avatar were tapped in that order, so the two started intents are taken from the
        // queue one after the other, both for user 103.
        for (int i = 0; i < 2; i++) {
            Uri user = shadow.getNextStartedActivity().getData();
            assertEquals("autohome://user/hiscenter", page(user));
            assertEquals("103", user.getQueryParameter("userid"));
        }

        row.findViewById(R.id.tv_more).performClick();
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(PublishAskActivity.class.getName(), edit.getComponent().getClassName());
        // from 2 tells the editor it is editing; the ids go as strings, and the series id "0" is
        // passed as it stands.
        assertEquals(2, edit.getIntExtra("from", 0));
        assertEquals("66", edit.getStringExtra("bbsid"));
        assertEquals("c", edit.getStringExtra("bbstype"));
        assertEquals("8007", edit.getStringExtra("topicid"));
        assertEquals("0", edit.getStringExtra("seriesid"));
        // The menu tap started only the editor.
        assertNull(shadow.getNextStartedActivity());

        publish("tok-103-51fd", "刚发的问题");
        // Result code 1 with isEdit true makes the fragment reload from page 1, so the loading
        // state shows at once; the question published just before then appears on top, next to the
        // two seeded ones, making 3.
        shadow.receiveResult(edit, 1, new Intent().putExtra("isEdit", true));
        assertEquals(AHErrorLayout.TYPE_LOADING, errorLayout().getErrorType());
        Forum.settle();
        assertEquals("刚发的问题", text(0, R.id.tv_content));
        assertEquals(3, list().getAdapter().getCount() - list().getFooterViewsCount());
    }

    @Test
    public void failedLoadRetriesOnTapEmptyListAndExpiredSignIn() throws Exception {
        Forum.signIn(102, "tok-102-9be4", true);
        // Set before open(), so the very first load fails: the list is hidden and the error layout
        // shows the network error type.
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        open();
        Forum.settle();
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(AHErrorLayout.TYPE_NET_ERROR, errorLayout().getErrorType());
        System.setProperty("ask.forum.url", forum.server.getBaseUrl());
        // Tapping the error layout starts the load again, now against the working address.
        errorLayout().performClick();
        Forum.settle();
        assertEquals(View.GONE, errorLayout().getVisibility());
        assertEquals("X3选两驱还是四驱？", text(1, R.id.tv_content));
        // a failed refresh keeps the rows
        System.setProperty("ask.forum.url", "http://127.0.0.1:1");
        pull();
        Forum.settle();
        // The refresh fails, but the two rows already shown stay, and only a network-unavailable
        // message appears somewhere in the window.
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(2, list().getAdapter().getCount() - list().getFooterViewsCount());
        assertTrue(showing(host.getWindow().getDecorView(), "当前网络不可用,请检查网络设置"));
        System.setProperty("ask.forum.url", forum.server.getBaseUrl());

        // User 104 has no questions, so the error layout shows the empty-list message instead of
        // rows.
        Forum.signIn(104, "tok-104", true);
        open();
        Forum.settle();
        assertTrue(showing(errorLayout(), "您还没有发表过问答哦~"));

        // userId 0 signs out: the load ends in the network error type, and the login page is
        // started through the application context, not the host activity.
        Forum.signIn(0, "", false);
        open();
        Forum.settle();
        assertEquals(AHErrorLayout.TYPE_NET_ERROR, errorLayout().getErrorType());
        assertEquals(Uri.parse("autohome://login/login"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
