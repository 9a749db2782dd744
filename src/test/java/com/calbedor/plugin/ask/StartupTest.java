/*
 * Robolectric checks that the manifest's application class is the one created and that each listed
 * activity gets through setup with the data its callers pass. The start helper builds an activity
 * through its lifecycle, then checks that it has not finished itself and that one view from its
 * expected layout exists. The scheme test first resolves its intent through the package manager,
 * so the manifest's intent filter is covered as well as the activity.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.plugin.ask.activity.ClubSelectActivity;
import com.calbedor.plugin.ask.activity.LabelSelectActivity;
import com.calbedor.plugin.ask.activity.PicRotateActivity;
import com.calbedor.plugin.ask.activity.PublishAskActivity;
import com.calbedor.plugin.ask.activity.QuestionListActivity;
import com.calbedor.plugin.ask.activity.SeriesSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Each screen gets through create and resume with its layout on screen, opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * setup() drives create, start, postCreate, resume and visible in turn. An activity that calls
     * finish() during those steps fails the isFinishing check. A null from findViewById means the
     * expected layout was not inflated.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent, int viewId) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(viewId));
        return activity;
    }

    @Test
    public void applicationIsTheManifestsAndCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AskApplication);
    }

    @Test
    public void askMainOpensFromItsScheme() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://ask/askmain?bbsid=65&seriesid=692"));
        // setPackage limits resolution to this app, so the assertion checks that this app's
        // manifest maps the askmain path of the autohome scheme to QuestionListActivity.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(QuestionListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // The same intent, data Uri and query included, is handed to the activity, so it sees what
        // a resolved launch would deliver.
        start(QuestionListActivity.class, intent, R.id.question_list_viewpager);
    }

    @Test
    public void publishPagesOpen() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://ask/publish?from=0&bbsid=65&bbstype=c&seriesid=692&bbsname=S5"));
        // setClass makes the intent explicit, so no intent filter is consulted here; only the
        // activity's handling of the publish Uri is exercised.
        intent.setClass(RuntimeEnvironment.getApplication(), PublishAskActivity.class);
        start(PublishAskActivity.class, intent, R.id.ask_title);
        start(ClubSelectActivity.class, new Intent(), R.id.club_select);
        Intent series = new Intent().putExtra("brand", new ArrayList<>()).putExtra("name", "Aurora");
        start(SeriesSelectActivity.class, series, R.id.lv_series_club_select_list);
        // bbsid goes in as an int and seriesid as a String. Intent extras are typed, so reading
        // one with a getter of another type gives the default value instead.
        Intent labels = new Intent().putExtra("bbsid", 65).putExtra("seriesid", "692");
        start(LabelSelectActivity.class, labels, R.id.label_select_navigation);
        // The path points at no file, so this checks that the rotate screen still opens when its
        // picture cannot be loaded.
        start(PicRotateActivity.class, new Intent().putExtra("url", "/nonexistent.jpg"), R.id.retateView);
    }
}
