/*
 * Runs GameActivity end to end under Robolectric against a local MockWebServer. The dispatcher
 * answers each request path from the replies map and gives 404 for any path not in it, so a test
 * shapes the servers by editing replies before launch. setUp points every GameConfig address at
 * that server, so update checks, domain checks, page loads and error reports all land there.
 * Results from worker threads are awaited with waitFor. State is read back through the WebView
 * shadow's last loaded URL, view visibility, the "android" bridge and ShadowLog.
 */
package com.calvifen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvifen.base.sdk.SharedPreferencesHelper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new HashMap<>();
    /**
     * The port is known only after start(), so base is filled in by setUp.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getPort();
        // The starting state for every test: the domain check answers success and the update check
        // says type 0, under which the game loads normally.
        replies.put("/check", "success");
        replies.put("/u1/check_version", "{\"data\":{\"type\":0}}");
        // These statics keep their values from one test to the next, and tests change Channel and,
        // through an update, Domain1, so all are reset here. Domain2 and the update URLs get
        // distinct prefixes, so each request path shows which address was used.
        GameConfig.Channel = "toutiao";
        GameConfig.ConfigVersion = "1.0.0";
        GameConfig.Domain1 = base;
        GameConfig.Domain2 = base + "/two";
        GameConfig.URL = "/index.html";
        GameConfig.Check = "/check";
        GameConfig.UpdateUrl1 = base + "/u1";
        GameConfig.UpdateUrl2 = base + "/u2";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so that
     * work posted from worker threads runs. The final assert fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Casts the view inside mGameWebView so its shadow can report loaded URLs, clients and
     * registered interfaces.
     */
    private static WebView page(GameActivity activity) {
        return (WebView) activity.mGameWebView.getView();
    }

    /**
     * javascript: URLs are recorded here too, which is how callbacks to the page are checked.
     */
    private static String lastUrl(GameActivity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    private static boolean shown(GameActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static GameWebView.Bridge bridge(GameActivity activity) {
        return (GameWebView.Bridge) shadowOf(page(activity)).getJavascriptInterface("android");
    }

    /**
     * True if any line logged under tag contains text. The SDK classes on this path report their
     * calls only through Log.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * The first_install.txt file marks consent as given, so the activity launched next skips the
     * consent screen and goes straight to the update check and game load.
     */
    private ActivityController<GameActivity> launchAgreed() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "first_install.txt").createNewFile();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void firstLaunchShowsConsentWithLinksToBothAgreements() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(shown(activity, R.id.supView));
        assertFalse(shown(activity, R.id.supView2));
        TextView text = activity.findViewById(R.id.textOne);
        SpannableString spans = (SpannableString) text.getText();
        // The spans come in text order, user agreement first and privacy policy second, matching
        // urls and names by index.
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        String[] urls = {GameActivity.AGREEMENT_STRING_URL_1, GameActivity.AGREEMENT_STRING_URL_2};
        String[] names = {"《用户服务协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            String linked = spans.subSequence(spans.getSpanStart(links[i]), spans.getSpanEnd(links[i])).toString();
            assertEquals(names[i], linked);
            // Each link must be coloured over exactly its own range.
            ForegroundColorSpan[] colours = spans.getSpans(spans.getSpanStart(links[i]), spans.getSpanEnd(links[i]), ForegroundColorSpan.class);
            assertEquals(0xFF06BE77, colours[0].getForegroundColor());
            // A click opens the agreement panel with the matching page. PopBtn closes it and
            // leaves the consent view up, so the loop can try the second link.
            links[i].onClick(text);
            assertTrue(shown(activity, R.id.supView2));
            assertEquals(urls[i], shadowOf((WebView) activity.findViewById(R.id.AgreementWebView)).getLastLoadedUrl());
            activity.findViewById(R.id.PopBtn).performClick();
            assertFalse(shown(activity, R.id.supView2));
            assertTrue(shown(activity, R.id.supView));
        }
    }

    @Test
    public void quitFinishesWithoutWritingAnything() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Quitting must finish the activity and leave isFirstInstall true, meaning no consent
        // marker was written.
        activity.findViewById(R.id.QuitBtn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.isFirstInstall(activity));
    }

    @Test
    public void agreeRemembersConsentAndLoadsTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Agreeing writes the marker and starts loading, and idle runs what was posted. The page
        // is Domain1 + URL because /check answers "success".
        activity.findViewById(R.id.AgreeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFirstInstall(activity));
        assertEquals(base + "/index.html", lastUrl(activity));
        assertFalse(shown(activity, R.id.supView));
    }

    @Test
    public void laterLaunchSkipsConsentAndUsesTheSavedConfig() throws Exception {
        // Saved before launch, so this config is applied: only URL changes and the domain stays
        // base.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .setStringValue("funjob", "{\"URL\":\"/saved.html\"}");
        GameActivity activity = launchAgreed().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity, R.id.supView));
        assertEquals(base + "/saved.html", lastUrl(activity));
    }

    @Test
    public void gameFailsOverToDomain2AndSplashLeavesAfterThePageLoads() throws Exception {
        // "closed" is not "success", so the game moves to Domain2. There is no /two/check reply,
        // yet base/two/index.html still loads.
        replies.put("/check", "closed");
        GameActivity activity = launchAgreed().get();
        // The launch toast shows ConfigVersion.
        assertEquals("当前版本:1.0.0", ShadowToast.getTextOfLatestToast());
        waitFor(() -> (base + "/two/index.html").equals(lastUrl(activity)));
        // Called by hand because no real page loads. The splash must stay visible at once and be
        // gone after two seconds of main-looper time.
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), lastUrl(activity));
        assertTrue(shown(activity, R.id.imageView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown(activity, R.id.imageView));
    }

    @Test
    public void updateTypeOneRetriesAtUrl2SavesAppliesAndReloads() throws Exception {
        // With no /u1 reply, UpdateUrl1 answers 404, which moves the check to UpdateUrl2.
        replies.remove("/u1/check_version");
        replies.put("/new/check", "success");
        // Type 1 carries a config as a JSON string inside JSON, hence the double escaping. It
        // moves Domain1 to base/new, whose /check answers success, so the game loads
        // base/new/index.html.
        replies.put("/u2/check_version", "{\"data\":{\"type\":1,\"json\":\"{\\\"Domain1\\\":\\\"" + base + "/new\\\"}\"}}");
        GameActivity activity = launchAgreed().get();
        waitFor(() -> (base + "/new/index.html").equals(lastUrl(activity)));
        // Requests queue in arrival order; skip ahead to the first /u1 check to read its form.
        RecordedRequest first = server.takeRequest();
        while (!first.getPath().equals("/u1/check_version")) first = server.takeRequest();
        String form = first.getBody().readUtf8();
        assertTrue(form, form.contains("package=com.calvifen.base") && form.contains("version=1.0.0"));
        // Channel keeps its value because the downloaded config has no Channel key. The whole
        // config is saved under funjob for later launches.
        assertEquals("toutiao", GameConfig.Channel);
        assertTrue(SharedPreferencesHelper.getInstance(activity).getStringValue("funjob").contains("/new"));
    }

    @Test
    public void updateTypeTwoDownloadsWithProgressAndAsksTheInstaller() throws Exception {
        // A config is saved before launch so the test can see type 2 empty it.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setStringValue("funjob", "{}");
        replies.put("/u1/check_version", "{\"data\":{\"type\":2,\"down_url\":\"" + base + "/game.apk\"}}");
        GameActivity activity = launchAgreed().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("", SharedPreferencesHelper.getInstance(activity).getStringValue("funjob"));
        // Swapped in before confirming, so the download gets 65536 zero bytes whatever its path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]));
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView progress = activity.findViewById(R.id.textView);
        // The progress text must reach 100.0% once all 64 KB have arrived.
        waitFor(() -> "下载中（100.0%）".equals(progress.getText().toString()));
        assertTrue(shown(activity, R.id.textView));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries the APK type, and update.apk holds every byte served.
        assertEquals(64 * 1024, new File(activity.getFilesDir(), "update.apk").length());
    }

    @Test
    public void pageAskedSdkStartReachesTheChannelAndCallsBack() throws Exception {
        // Channel gdt sends the start through GDTAction, which logs START_APP.
        GameConfig.Channel = "gdt";
        GameActivity activity = launchAgreed().get();
        bridge(activity).getPerMission();
        shadowOf(Looper.getMainLooper()).idle();
        // MdidSdkHelper.InitCert returns false, so GameActivity logs "cert init failed", yet the
        // page still gets getPermissionCallback.
        assertTrue(logged("GameActivity", "cert init failed"));
        assertTrue(logged("GDTAction", "START_APP"));
        assertEquals("javascript:getPermissionCallback()", lastUrl(activity));
    }

    @Test
    public void oneKeyLoginAnswersThePageWithOrWithoutSim() throws Exception {
        // Gives reportError a reply, which it logs as reportError=ok.
        replies.put("/report_error", "ok");
        GameActivity activity = launchAgreed().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // getPerMission runs before login, in the order the page uses.
        bridge(activity).getPerMission();
        shadowOf(Looper.getMainLooper()).idle();
        bridge(activity).oneKeyLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a SIM, login answers the page with type 2 and sends an error report in the
        // background, which the test waits for through the log.
        assertEquals("javascript:mobileQuickLoginCallBack('{\"type\":2}')", lastUrl(activity));
        waitFor(() -> logged("TEST_BUG", "reportError=ok"));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        bridge(activity).oneKeyLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // With a ready SIM the answer is type 1 with an access_token; only the prefix is checked.
        assertTrue(lastUrl(activity).startsWith("javascript:mobileQuickLoginCallBack('{\"type\":1,\"access_token\":\""));
    }

    @Test
    public void sendCodeHandsTheWechatCodeToThePage() throws Exception {
        GameActivity activity = launchAgreed().get();
        // Without a code the callback gets no argument. Once code is set, it is passed as a quoted
        // string.
        GameActivity.main.sendCode();
        assertEquals("javascript:mainMod.wechatCallback()", lastUrl(activity));
        GameActivity.main.code = "c0de";
        GameActivity.main.sendCode();
        assertEquals("javascript:mainMod.wechatCallback('c0de')", lastUrl(activity));
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() throws Exception {
        // Channel uc makes the exit go through GismSDK, whose onExitApp the test expects in the
        // log.
        GameConfig.Channel = "uc";
        GameActivity activity = launchAgreed().get();
        for (int i = 0; i < 2; i++) {
            // Each round is a full press, down then up. The first round only warns with a toast;
            // the second finishes the activity.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(i == 1, activity.isFinishing());
        }
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("GismSDK", "onExitApp"));
    }

    @Test
    public void lifecycleReachesTheWebViewAndAnalytics() throws Exception {
        ActivityController<GameActivity> controller = launchAgreed();
        WebView view = page(controller.get());
        // Pause and resume must reach both the WebView and AppLog, and destroy must reach the
        // WebView.
        controller.pause().resume();
        assertTrue(shadowOf(view).wasOnPauseCalled() && shadowOf(view).wasOnResumeCalled());
        assertTrue(logged("AppLog", "onPause") && logged("AppLog", "onResume"));
        controller.pause().stop().destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void tallScreenLaysOutIntoTheCutout() throws Exception {
        GameActivity activity = launchAgreed().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
