// Stand-in for the host app: opens one of the plug-in's screens under Robolectric against the forum stand-in,
// prints the texts on screen and saves a PNG (the README's start command; the test command does not run it).
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.net.AHRequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import forum.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskHost {

    @Test
    public void run() throws Exception {
        ForumServer server = null;
        if (System.getProperty("ask.forum.url") == null) {
            server = new ForumServer();
            server.start(0);
            System.setProperty("ask.forum.url", server.getBaseUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app, System.getProperty("host.user", ""));
        Activity activity = open(app);
        settle();
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("host.png", "target/ask-host.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + png);
        if (server != null) {
            server.stop();
        }
    }

    /** The host's sign-in setting, from the user of that id in the forum stand-in's data; none = signed out. */
    private static void signIn(Application app, String userId) throws Exception {
        if (userId.isEmpty()) {
            return;
        }
        String path = System.getProperty("ask.forum.data", ForumServer.DATA_PATH);
        try (FileReader reader = new FileReader(path)) {
            for (com.google.gson.JsonElement e : new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("userid").getAsString().equals(userId)) {
                    app.getSharedPreferences("host_user", Context.MODE_PRIVATE).edit().putInt("userid", u.get("userid").getAsInt())
                            .putString("username", u.get("username").getAsString())
                            .putString("usertoken", u.get("token").getAsString())
                            .putString("userpic", u.get("userpic").getAsString())
                            .putBoolean("phoneauth", Boolean.parseBoolean(System.getProperty("host.phoneauth", "true")))
                            .putInt("initname", 0).commit();
                }
            }
        }
    }

    /** host.uri: a data URI, for the activity the manifest resolves or for host.activity (a class of the plug-in's
     *  activity package); host.extras "key=value;key:int=1"; host.fragment: a fragment in a plain host activity. */
    private static Activity open(Application app) throws Exception {
        String fragment = System.getProperty("host.fragment");
        if (fragment != null) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment f = (Fragment) Class.forName("com.calbedor.plugin.ask.fragment." + fragment).newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
            return host;
        }
        String uri = System.getProperty("host.uri");
        String activity = System.getProperty("host.activity");
        Intent intent = uri == null ? new Intent()
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        intent.setClassName(app, activity != null ? "com.calbedor.plugin.ask.activity." + activity
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        for (String pair : System.getProperty("host.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(pair.substring(eq + 1)));
                } else {
                    intent.putExtra(key, pair.substring(eq + 1));
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until no request or picture load has been pending for a while (30 s at most). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = AHRequestQueue.getPendingCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
