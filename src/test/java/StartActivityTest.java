/*
 * Robolectric tests drive StartActivity against a local HTTP server on port 8888, which serves
 * each app's JSON settings from a Properties table. Each test builds StartActivity and runs the
 * paused main looper while polling until the activity finishes or shows a toast. Where it
 * finishes, the test follows its next started intent to see whether a WebView page or MainActivity
 * opens. The server and the table are shared fields: stop() clears both after every test and
 * before each opened() call, so only one server holds the port at a time.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.mglline.ptcompany.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.zenmeto.liuliang.activity.StartActivity;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Settings keyed by app id; the server reads this table on each request.
     */
    private final Properties apps = new Properties();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        apps.clear();
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep plus 10 ms of main-looper time, so about 10 s in all,
     * before the final assert fails.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static View content(Activity activity) {
        // First child of the content frame, which is the view given to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Restarts the server, storing the settings under the shishicai app id, or none when null. It
     * waits for StartActivity to finish and then builds whichever activity its intent names.
     */
    private Activity opened(String settings) throws Exception {
        stop();
        if (settings != null) apps.setProperty("com.web.d18041032.v.shishicai", settings);
        server = AppDataServer.start(8888, apps);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        await(start::isFinishing);
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void startShowsLayoutThenAsksServerLater() throws Exception {
        server = AppDataServer.start(8888, apps);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertNotNull(content(start));
        // StartActivity must still be open 200 ms after setup, so it asks the server later rather
        // than during setup.
        Thread.sleep(200);
        assertFalse(start.isFinishing());
        await(start::isFinishing);
    }

    @Test
    public void noNetworkShowsToast() throws Exception {
        // Null active network info means no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(StartActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无网络连接，请检查你的网络~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wapSettingsOpenWebPage() throws Exception {
        WebView web = (WebView) content(opened("{\"iswap\":\"1\",\"wapurl\":\"http://w/\"}"));
        assertEquals("http://w/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void otherAnswersOpenMainScreen() throws Exception {
        // Flag "0", an empty wapurl, no stored settings and non-JSON text must each end at
        // MainActivity.
        for (String settings : new String[] {"{\"iswap\":\"0\",\"wapurl\":\"http://w/\"}", "{\"iswap\":\"1\",\"wapurl\":\"\"}", null, "not json"}) {
            Activity main = opened(settings);
            assertTrue(settings, main instanceof MainActivity && content(main) != null);
        }
    }

    @Test
    public void unreachableServerIsAskedAgainUntilItAnswers() throws Exception {
        // No server is running yet, so the first request fails. After that single failure toast a
        // server starts, and StartActivity must finish, so it has asked again.
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        server = AppDataServer.start(8888, apps);
        await(start::isFinishing);
    }

    @Test
    public void decodeDataMapsTableCharactersOnly() {
        // Only characters in the mapping table change; '+', '/' and '=' are expected to pass
        // through unchanged.
        assertEquals("agRV+/=", StartActivity.DecodeData("0P6A+/="));
    }
}
