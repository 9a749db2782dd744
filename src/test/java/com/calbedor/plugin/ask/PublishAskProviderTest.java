/*
 * Exercises the draft content provider the way the host does, through ContentResolver.getType on
 * its authority, where each path is a command and the returned string is the reply. Before each
 * test, storeDrafts empties PublishAskManager and stores three drafts for bbsids 65, 66 and 3170.
 * Each test then calls getType and reads the stored bbsids back in insertion order through
 * drafts(). A delete path removes rows and answers an empty string. A bad seriesId or an unknown
 * path answers a JSON returncode and leaves every row in place.
 */
package com.calbedor.plugin.ask;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;
import com.calbedor.plugin.ask.storage.greendao.manager.PublishAskManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The draft provider as the host calls it: ContentResolver.getType on the manifest's authority. */
@RunWith(RobolectricTestRunner.class)
public class PublishAskProviderTest {

    /**
     * Prefixes the path with the provider's content URI, so a path such as
     * "deletepublishask?seriesId=66" reaches the provider with its query intact.
     */
    private static String getType(String path) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://com.calbedor.plugin.ask.publishAsk/" + path));
    }

    private static List<Integer> drafts() {
        List<Integer> ids = new ArrayList<>();
        // Collects the bbsid of every stored draft, in the order the manager returns them, so a
        // test can compare the whole list at once.
        for (PublishAskDBEntity e : PublishAskManager.getInstance().getPublishAskAllData()) {
            ids.add(e.getBbsid());
        }
        return ids;
    }

    @Before
    public void storeDrafts() {
        // Clearing first keeps rows from earlier tests out, so each test starts with exactly these
        // three drafts.
        PublishAskManager.getInstance().deleteAll();
        for (int id : new int[]{65, 66, 3170}) {
            PublishAskManager.getInstance().insert(new PublishAskDBEntity(null, id, "c", "{\"title\":\"草稿\"}"));
        }
    }

    @Test
    public void deletesTheDraftsOfOneSeriesOrAll() {
        // The seriesId value is matched against the bbsid, so 66 removes that draft and leaves 65
        // and 3170 in their order.
        assertEquals("", getType("deletepublishask?seriesId=66"));
        assertEquals(List.of(65, 3170), drafts());
        assertEquals("", getType("deleteallpublishask"));
        assertEquals(List.of(), drafts());
    }

    @Test
    public void badSeriesIdOrPathDeletesNothingAndSaysSo() throws Exception {
        for (String path : new String[]{"deletepublishask", "deletepublishask?seriesId=abc"}) {
            // A missing seriesId and a non-numeric one both get returncode -2.
            assertEquals(-2, new JSONObject(getType(path)).getInt("returncode"));
        }
        // An unknown command path gets returncode -1 instead.
        assertEquals(-1, new JSONObject(getType("removepublishask?seriesId=65")).getInt("returncode"));
        for (String path : new String[]{"insert", "updatepublishask?seriesId=65", "getpublishask?seriesId=65"}) {
            // These other paths answer an empty string, like a delete, but the check below shows
            // they remove nothing.
            assertEquals("", getType(path));
        }
        assertEquals(List.of(65, 66, 3170), drafts());
    }
}
