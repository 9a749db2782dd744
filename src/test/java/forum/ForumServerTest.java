package forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ForumServerTest {
    private static final String POST = "{\"topicmain\":{\"topicid\":0,\"title\":\"后排能放下婴儿车吗\",\"bbsid\":65,\"bbs\":\"c\"},"
            + "\"topiccards\":[{\"cardid\":1,\"ctype\":2,\"des\":\"推车折叠后很宽\"}],\"topicclass\":[1,2]}";
    private final ForumServer server = new ForumServer();

    @Before
    public void setUp() throws Exception {
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String form(String ticket) throws Exception {
        return "uc_ticket=" + ticket + "&_appid=app.android&postjson=" + URLEncoder.encode(POST, "UTF-8");
    }

    @Test
    public void publishedQuestionIsListed() throws Exception {
        JsonObject added = call("/CommonInterface/qatopiccardadd", form("tok-101-a7c2"));
        assertEquals(0, added.get("returncode").getAsInt());
        int topicId = added.getAsJsonObject("result").get("topicid").getAsInt();

        JsonObject list = call("/club_v8.2.0/club/question/getquestionlist?p=1&s=20&b=65&c=1&pm=2", null)
                .getAsJsonObject("result");
        JsonObject first = list.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(topicId, first.get("topicid").getAsInt());
        assertEquals("后排能放下婴儿车吗", first.get("title").getAsString());
        assertEquals("山路老司机", first.get("username").getAsString());

        JsonObject mine = call("/user_v8.3.5/user/myasklist?pm=2&u=101&p=1&s=20", null).getAsJsonObject("result");
        boolean found = false;
        for (JsonElement e : mine.getAsJsonArray("asklist")) {
            found |= e.getAsJsonObject().get("topicid").getAsInt() == topicId
                    && e.getAsJsonObject().get("iscanedit").getAsInt() == 1;
        }
        assertTrue(found);
        assertEquals(mine.getAsJsonArray("asklist").size(), mine.get("rowcount").getAsInt());
    }

    @Test
    public void badTokenGives122() throws Exception {
        assertEquals(122, call("/CommonInterface/qatopiccardadd", form("nope")).get("returncode").getAsInt());
    }
}
