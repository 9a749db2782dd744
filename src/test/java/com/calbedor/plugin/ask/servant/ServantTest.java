/*
 * Robolectric tests that drive the real servant classes against the Forum rule's server and check
 * what each servant's own parser hands to a listener. Each test queues its requests, calls
 * Forum.settle(), and only then reads the Got listeners, so every assertion sits after a settle.
 * Got records each delivery with its source and keeps the last failure, so a test can check how
 * many answers came, in what order and from where. Forum.signIn sets the account and token that
 * later requests run as, so it must come before the requests it should govern. topic and card
 * build the NewPublishTopic bodies for the add and update endpoints.
 */
package com.calbedor.plugin.ask.servant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.club.servant.UploadImgServant;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.Forum;
import com.calbedor.plugin.ask.bean.BrandClubEntity;
import com.calbedor.plugin.ask.bean.CarSeriesGuideQuestionLabelEntity;
import com.calbedor.plugin.ask.bean.CategoryLabelEntity;
import com.calbedor.plugin.ask.bean.GetPublishAskBean;
import com.calbedor.plugin.ask.bean.ListDataResult;
import com.calbedor.plugin.ask.bean.NewPublishTopic;
import com.calbedor.plugin.ask.bean.NewTopicCard;
import com.calbedor.plugin.ask.bean.NewTopicMain;
import com.calbedor.plugin.ask.bean.QuestionEntity;
import com.calbedor.plugin.ask.bean.TopicEntity;
import com.calbedor.plugin.ask.utils.PublishAskUploadJobTools;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Each servant's requests against the forum stand-in, read by its own parser, as the screens and the publish job use them. */
@RunWith(RobolectricTestRunner.class)
public class ServantTest {
    /**
     * Both endpoints are built from the upload job's baseUrl, so a change to that base is
     * exercised by these tests.
     */
    private static final String PUBLISH = PublishAskUploadJobTools.baseUrl + "/qatopiccardadd";
    private static final String UPDATE = PublishAskUploadJobTools.baseUrl + "/qatopiccardupdate";

    @Rule
    public Forum forum = new Forum();

    /**
     * Every delivery is kept rather than only the last, because a cache-then-network policy calls
     * onReceiveData twice. from lines up index by index with data, and error holds only the latest
     * failure.
     */
    private static class Got<T> extends ResponseListener<T> {
        final List<T> data = new ArrayList<>();
        final List<EDataFrom> from = new ArrayList<>();
        AHError error;

        @Override
        public void onReceiveData(T d, EDataFrom f, Object extra) {
            data.add(d);
            from.add(f);
        }

        @Override
        public void onFailure(AHError e, Object tag) {
            error = e;
        }
    }

    /**
     * Every body targets club 65 of type "c". The tests pass 0 with the add endpoint and the
     * returned id with the update endpoint. category becomes the only entry of topicclass, and
     * both lists are copied into ArrayLists so the beans hold mutable lists.
     */
    private static NewPublishTopic topic(int topicId, String title, int category, NewTopicCard... cards) {
        NewTopicMain main = new NewTopicMain();
        main.setTopicid(topicId);
        main.setTitle(title);
        main.setBbsid(65);
        main.setBbs("c");
        NewPublishTopic topic = new NewPublishTopic();
        topic.setTopicmain(main);
        topic.setTopicclass(new ArrayList<>(Arrays.asList(category)));
        topic.setTopiccards(new ArrayList<>(Arrays.asList(cards)));
        return topic;
    }

    /**
     * The tests use ctype 1 for a picture card carrying url and ctype 2 for a text card carrying
     * des, leaving the unused field as an empty string.
     */
    private static NewTopicCard card(int ctype, String url, String des) {
        NewTopicCard card = new NewTopicCard();
        card.setCtype(ctype);
        card.setUrl(url);
        card.setDes(des);
        return card;
    }

    /**
     * Ids are kept in list order, so comparing against a list checks ordering as well as
     * membership.
     */
    private static List<Integer> topicIds(List<QuestionEntity> list) {
        List<Integer> ids = new ArrayList<>();
        for (QuestionEntity q : list) {
            ids.add(q.getTopicId());
        }
        return ids;
    }

    @Test
    public void categoriesAndSeriesGuide() throws Exception {
        Got<List<CategoryLabelEntity>> categories = new Got<>();
        // Both requests are queued before a single settle, so the two servants are in flight
        // together.
        new QuestionCategoryServant().getRequestParams(true, categories);
        Got<List<CarSeriesGuideQuestionLabelEntity>> guide = new Got<>();
        new GetCarFingerPostServant().getRequestParams("65", guide);
        Forum.settle();

        List<CategoryLabelEntity> labels = categories.data.get(0);
        assertEquals(10, labels.size());
        // Index 4 carrying id 4 checks that the parser keeps the labels in the server's order.
        assertEquals(4, labels.get(4).getCategoryId());
        assertEquals("故障维修", labels.get(4).getCategoryName());
        // asked with isWriteCache: the answer is kept for the pages' next start
        assertEquals(10, new QuestionCategoryServant()
                .parseJsonData(AHCache.readCache(QuestionCategoryServant.class.getSimpleName())).size());

        // club 65's questions by category: 热门 8001, 保养 8002 8003, 故障维修 8003, 油耗 8001, 改装 8004, 轮胎 8004
        List<CarSeriesGuideQuestionLabelEntity> groups = guide.data.get(0);
        // Group ids come out as 0, 3, 4, 5, 6 and 9. Of the ten categories, 1, 2, 7 and 8 hold
        // none of club 65's questions and give no group.
        int[] ids = new int[groups.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = groups.get(i).getCategoryId();
        }
        assertArrayEquals(new int[]{0, 3, 4, 5, 6, 9}, ids);
        assertEquals("保养", groups.get(1).getCategoryName());
        // The maintenance group holds 8002 and 8003 with 8002 first. Its short title and full
        // title are separate fields, so both are asserted.
        assertEquals(2, groups.get(1).getTopicEntities().size());
        assertEquals(8002, groups.get(1).getTopicEntities().get(0).getTopicId());
        assertEquals("首保资料", groups.get(1).getTopicEntities().get(0).getShortTitle());
        assertEquals("首保需要带什么资料？", groups.get(1).getTopicEntities().get(0).getTitle());
    }

    @Test
    public void questionListPagesNewestReplyFirst() throws Exception {
        Got<ListDataResult<QuestionEntity>> first = new Got<>();
        // All three list requests are queued before one settle. Category 0 holds four questions,
        // and ordered by newest reply they run 8003, 8002, 8001, 8004. Page 1 of size 2 therefore
        // gives 8003 and 8002, and page 2 gives 8001 and 8004.
        new GetQuestionListServant().getRequestParams(1, 2, "65", 0, "c", 0, first);
        Got<ListDataResult<QuestionEntity>> second = new Got<>();
        new GetQuestionListServant().getRequestParams(2, 2, "65", 0, "c", 0, second);
        Got<ListDataResult<QuestionEntity>> repair = new Got<>();
        new GetQuestionListServant().getRequestParams(1, 20, "65", 3, "c", 0, repair);
        Forum.settle();

        ListDataResult<QuestionEntity> page = first.data.get(0);
        assertEquals(2, page.getPageSize()); // pagecount: 4 questions in pages of 2
        assertEquals(Arrays.asList(8003, 8002), topicIds(page.getResourceList()));
        assertEquals(Arrays.asList(8001, 8004), topicIds(second.data.get(0).getResourceList()));
        // Category 3 keeps the same relative order, 8003 before 8002, so filtering by category
        // does not disturb the reply order.
        assertEquals(Arrays.asList(8003, 8002), topicIds(repair.data.get(0).getResourceList()));

        // The first question has confirm true and its reply user, content and certification fields
        // filled. replyCount arrives as the String "4", not a number.
        QuestionEntity solved = page.getResourceList().get(0);
        assertEquals("山路老司机", solved.getUserName());
        assertEquals("Aurora S5车主", solved.getAuthSeries());
        assertEquals("4", solved.getReplyCount());
        assertTrue(solved.getConfirm());
        assertEquals("修车小王", solved.getReplyUserName());
        assertEquals("多半是液压挺柱，换用低粘度机油后观察。", solved.getReplyContent());
        assertEquals("认证技师", solved.getReplyUserCertTitle());
        assertEquals(1, solved.getReplyUserCertType());
        QuestionEntity open = page.getResourceList().get(1);
        // The second question has confirm false, and its reply user is null rather than an empty
        // string. replyTime is still filled, in yyyy-MM-dd HH:mm:ss form.
        assertFalse(open.getConfirm());
        assertNull(open.getReplyUserName());
        assertEquals("2024-05-04 12:30:45", open.getReplyTime());
    }

    /** The publish job's requests in order: upload the photo, post the question, edit it; then it shows for editing, in my questions and in the club's list. */
    @Test
    public void uploadPublishEditAndReadBack() throws Exception {
        // The upload and both publish requests run as user 101. In the refusals test a token the
        // server does not accept fails with code 122 instead.
        Forum.signIn(101, "tok-101-a7c2", true);
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4YWODFTEMLQkAZZlQAS/gME0AAAAASUVORK5CYII=", 0);
        // The inline image bytes are written to a file in the app's cache dir, because the upload
        // servant takes a path, not bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(file.toPath(), png);
        Got<Result<String>> upload = new Got<>();
        new UploadImgServant().getRequestParams(null, file.getPath(), upload);
        Forum.settle();
        // returncode 0 marks success, and the result is the stored image's URL. Reading that URL
        // back byte for byte checks that the upload neither re-encoded nor cut the file.
        assertEquals(0, upload.data.get(0).returncode);
        String url = upload.data.get(0).getResult();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        Got<String> add = new Got<>();
        new PublishAskServant(topic(0, "S5天窗漏水怎么办？", 4, card(1, url, ""), card(2, "", "洗车后顶棚滴水。")))
                .getRequestParams(null, PUBLISH, add);
        Forum.settle();
        // PublishAskServant hands the listener the raw body as a String, so the new id is read
        // from result.topicid with JSONObject.
        int id = new JSONObject(add.data.get(0)).getJSONObject("result").getInt("topicid");
        Got<String> update = new Got<>();
        // The update reuses that id with a changed title and the same cards, and the answer must
        // carry the same topicid rather than a new one.
        new PublishAskServant(topic(id, "S5天窗漏水怎么处理？", 4, card(1, url, ""), card(2, "", "洗车后顶棚滴水。")))
                .getRequestParams(null, UPDATE, update);
        Forum.settle();
        assertEquals(id, new JSONObject(update.data.get(0)).getJSONObject("result").getInt("topicid"));

        Got<GetPublishAskBean> edit = new Got<>();
        // The edit data, user 101's questions two per page and the club's category 4 list are all
        // fetched after both writes have settled.
        new GetPublishAskServant().getPublishAskData(id, edit);
        Got<ListDataResult<TopicEntity>> mine = new Got<>();
        new OwnerAskServant().getTopicList(101, 1, 2, mine);
        Got<ListDataResult<QuestionEntity>> club = new Got<>();
        new GetQuestionListServant().getRequestParams(1, 20, "65", 4, "c", 0, club);
        Forum.settle();

        GetPublishAskBean.ResultBean shown = edit.data.get(0).getResult();
        // Reading back shows the updated title and that bbsname is filled from the club although
        // the body never sent it. Category 4 resolves to its name, and the cards come back in the
        // order posted.
        assertEquals("S5天窗漏水怎么处理？", shown.getTopicmain().getTitle());
        assertEquals(65, shown.getTopicmain().getBbsid());
        assertEquals("c", shown.getTopicmain().getBbs());
        assertEquals("Aurora S5论坛", shown.getTopicmain().getBbsname());
        assertEquals("故障维修", shown.getTopiccategory().get(0).getCategoryname());
        assertEquals(url, shown.getTopiccards().get(0).getUrl());
        assertEquals("洗车后顶棚滴水。", shown.getTopiccards().get(1).getDes());

        ListDataResult<TopicEntity> asks = mine.data.get(0);
        assertEquals(4, asks.getTotal()); // 8001, 8003, 8006 and the new one
        // Four questions at two per page leave more to load. The question just posted heads page
        // 1, is marked editable and carries the club's type and name.
        assertTrue(asks.isLoadMore);
        assertEquals(2, asks.getResourceList().size());
        TopicEntity newest = asks.getResourceList().get(0);
        assertEquals(id, newest.getTopicId());
        assertEquals(1, newest.getIscanedit());
        assertEquals("c", newest.getBbsType());
        assertEquals("Aurora S5论坛", newest.getBbsName());
        // In category 4 the new question appears ahead of 8003, the club's other question in that
        // category.
        assertEquals(Arrays.asList(id, 8003), topicIds(club.data.get(0).getResourceList()));
    }

    @Test
    public void refusalsReachOnFailureWithTheirCode() throws Exception {
        // A token the server does not accept fails both the publish and the photo upload with the
        // same code, 122. Each arrives through onFailure only, so neither listener receives data.
        Forum.signIn(101, "tok-stale", true);
        Got<String> stale = new Got<>();
        new PublishAskServant(topic(0, "标题", 1)).getRequestParams(null, PUBLISH, stale);
        Got<Result<String>> upload = new Got<>();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        new UploadImgServant().getRequestParams(null, file.getPath(), upload);
        Forum.settle();
        assertEquals(122, stale.error.errorcode);
        assertEquals("登录已失效，请重新登录", stale.error.errorMsg);
        assertEquals(122, upload.error.errorcode);
        assertTrue(stale.data.isEmpty() && upload.data.isEmpty());

        Forum.signIn(102, "tok-102-9be4", true); // 8001 is 101's question
        Got<String> foreign = new Got<>();
        // As user 102, updating 8001 is refused with a different code from the stale-token one, so
        // the two refusals can be told apart.
        new PublishAskServant(topic(8001, "改别人的问题", 5)).getRequestParams(null, UPDATE, foreign);
        Forum.settle();
        assertEquals(2020203, foreign.error.errorcode);
    }

    @Test
    public void clubSeriesGivesCachedListFirstThenOnlyNewerData() throws Exception {
        Got<Map<String, List<BrandClubEntity>>> first = new Got<>();
        // With nothing cached yet, ReadCacheAndNet delivers only the network answer. The brand map
        // keeps its keys in A, B, C order, and the server's timestamp is stored under
        // Timestamp4SeriesClubRequest.
        new ClubSeriesServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true).getRequestParams(first);
        Forum.settle();
        assertEquals(Arrays.asList(EDataFrom.FromNet), first.from);
        Map<String, List<BrandClubEntity>> brands = first.data.get(0);
        assertEquals(Arrays.asList("A", "B", "C"), new ArrayList<>(brands.keySet()));
        assertEquals("Brisa", brands.get("B").get(1).getName());
        assertEquals(3170, brands.get("B").get(0).getSeriesClubList().get(0).getBbsId());
        assertEquals("Borealis X3论坛", brands.get("B").get(0).getSeriesClubList().get(0).getBbsName());
        assertEquals(1717200000L, SpHelper.getLong("Timestamp4SeriesClubRequest", 0));

        // st is now the server's timestamp: the network answers an empty list, after the cached one
        Got<Map<String, List<BrandClubEntity>>> second = new Got<>();
        new ClubSeriesServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true).getRequestParams(second);
        Forum.settle();
        // second.data holds two maps: index 0 from the cache, matching the first answer, and index
        // 1 the empty network answer. The stored timestamp is unchanged after the empty answer.
        assertEquals(Arrays.asList(EDataFrom.FromCache, EDataFrom.FromNet), second.from);
        assertEquals(brands.keySet(), second.data.get(0).keySet());
        assertEquals("Cinder M3论坛", second.data.get(0).get("C").get(0).getSeriesClubList().get(0).getBbsName());
        assertTrue(second.data.get(1).isEmpty());
        assertEquals(1717200000L, SpHelper.getLong("Timestamp4SeriesClubRequest", 0));
    }
}
