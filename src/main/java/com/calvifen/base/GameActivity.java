/*
 * Runs the game's single screen: a full-screen activity that hosts the game web page, a splash
 * image, a first-run consent popup, and the hooks for the device-identifier SDK, one-key login and
 * per-channel analytics SDKs. On first install onCreate shows the consent popup, and only the
 * agree button writes the marker file and starts loading. On later starts it goes straight to
 * loadUrl, which loads Domain1, probes it with checkURL (falling back to Domain2), and starts
 * checkUpdate, which may replace GameConfig or force an APK download. The page drives
 * getPerMission, which sets up the certificate, one-key login and permissions, then tells the page
 * through getPermissionCallback. Login results reach the page as JavaScript calls built in
 * sendOneKey.
 */
package com.calvifen.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.calvifen.base.sdk.OxSdkCode;
import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.base.sdk.SharedPreferencesHelper;
import com.calvifen.base.sdk.UpdateService;
import com.calvifen.tools.NotchUtil;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.ox.base.OxRequestResult;
import org.ox.face.OxClientEntry;

public class GameActivity extends AppCompatActivity implements IIdentifierListener {

    /**
     * Opened in the agreement WebView when the first linked span of POP_STRING_TEXT is tapped.
     */
    public static final String AGREEMENT_STRING_URL_1 = "https://game-h5.studio.example/user_agreement.html";

    /**
     * Opened in the agreement WebView when the second linked span of POP_STRING_TEXT is tapped.
     */
    public static final String AGREEMENT_STRING_URL_2 = "https://game-h5.studio.example/privacy_policy.html";


    /**
     * setSupViewSubColor links fixed character ranges of this text (54–62 and 63–69), counted from
     * the first leading space, so any edit to the wording or the leading spaces moves the
     * clickable and coloured ranges.
     */
    public static final String POP_STRING_TEXT = "            欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户服务协议》和《隐私政策》\n" +
            "\n" +
            "为了更好的为您提供游戏服务，需要允许我们在服务过程中获得以下权限:";

    private static final String TAG = "GameActivity";

    /**
     * Static reference to the current activity, set in onCreate, so the static MyActionHandler can
     * forward login results without holding its own activity reference.
     */
    public static GameActivity main;
    /**
     * Set on the first back press and cleared by a timer 1000 ms later; a second press inside that
     * window falls through to the default back handling.
     */
    private static boolean mBackKeyPressed = false;
    public GameWebView mGameWebView;
    /**
     * Code passed to the page by sendCode; while null the page callback gets no argument.
     */
    public String code;
    /**
     * Filled asynchronously by onSupport once the identifier SDK answers; it stays empty until
     * then, or for good if the SDK never starts.
     */
    public static String oaid = "";
    public SharedPreferencesHelper share;
    /**
     * Taken in onCreate and compared by removeSplash so the splash stays up for at least
     * mMinSplashMillis.
     */
    public long mStartTime = 0;
    public int mMinSplashMillis = 2000;
    /**
     * Set once removal has been decided, so later removeSplash calls cannot schedule a second
     * delayed hide.
     */
    public boolean splashPrepareRemove = false;
    public ImageView mSplashImageView;
    public TextView mText;
    /**
     * Set when loadUrl(long) runs on the UI thread; once set, loadUrl() returns early, so a second
     * consent or restart path does not reload.
     */
    public boolean loadUrlFlag = false;
    public boolean toutiaoInit = false;
    /**
     * Download size in units of 1024 bytes, taken from the first progress message; 0 means no size
     * has arrived yet for the current download.
     */
    private int updateLen = 0;
    /**
     * True when the app is built debuggable; selects the debug update and certificate hosts.
     */
    private boolean isDebug = false;
    /**
     * Becomes true once the identifier SDK accepts a certificate; then getPerMission skips the
     * certificate step.
     */
    private boolean isCertInit = false;
    public MyActionHandler myActionHandler;

    /**
     * Runtime permissions checked by getPerMission; with the array empty the check loop adds
     * nothing and the flow goes straight to sendOverPerMission.
     */
    String[] permissions = {

    };
    /**
     * Collects permissions still to request; getPerMission adds to it and requests its contents as
     * one batch.
     */
    List<String> unauthorizedPermissions = new ArrayList<>();

    private WebViewClient webViewClient = new GameWebViewClient(this);
    private WebChromeClient webChromeClient = new GameWebChromeClient(this);

    private final int permissionRequestCode = 100; //权限请求码

    /**
     * Name of the marker file in internal storage whose absence means first install; clearing app
     * data deletes it, so the consent popup shows again.
     */
    private final String FILENAME="first_install.txt";
    /**
     * Only the file's existence matters, not its contents.
     */
    public boolean isFirstInstall (Context context){
        File installFile = new File(context.getFilesDir(), FILENAME);
        return !installFile.exists();
    }
    /**
     * Writes the marker after consent. If writing fails, the stack trace is printed and the file
     * may be missing, so the popup shows again on the next start.
     */
    public void createInstallFile (Context context) {
        File installFile = new File(context.getFilesDir(), FILENAME);
        try {
            FileOutputStream fos = new FileOutputStream(installFile);
            fos.write("Installed".getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate so performOxResultEvent can receive OxRequestResult
        // events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        share = SharedPreferencesHelper.getInstance(GameApplication.getInstance());
        // Start time for the splash minimum; it is taken before layout so the setup time counts
        // toward the 2000 ms.
        mStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // Set before any SDK call can post back through MyActionHandler, which reaches the
        // activity through this static.
        main = this;
        WebUtil.Init(this);
        PlatformUtil.Init(this);

        Log.d(TAG, "this.fullScreen");
        // Cutout handling runs before the content view is set, while the window attributes can
        // still change.
        fullScreen();

        // Reads the debuggable flag from the app's own ApplicationInfo; if that throws, isDebug
        // stays false and release hosts are used.
        try {
            ApplicationInfo info = this.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }

        Window window = getWindow();
        // Android requires requestWindowFeature before setContentView, so this has to stay above
        // the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Hides the navigation bar with immersive mode; the flags are written into the window
        // attributes rather than onto the decor view.
        final int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.systemUiVisibility = flag;
        window.setAttributes(attrs);

        setContentView(R.layout.funjob_activity_main);

        mSplashImageView = findViewById(R.id.imageView);
        mGameWebView = findViewById(R.id.mainX5WebView);
        mText = findViewById(R.id.textView);


        // First run waits for the consent buttons in setSupViewSubColor. Later runs perform the
        // same steps the agree button does, except for writing the marker.
        if (isFirstInstall(this)) {
            // 如果是第一次安装 加载提示页面
            setSupViewSubColor();
        } else {
            // 不是第一次安装 继续运行
            GameApplication.getInstance().gameApplicationInit();
            // loadUrl must come before hiddenPopView so the page starts loading while the popup
            // disappears.
            loadUrl();
            hiddenPopView(true);
        }
    }

    /**
     * Starts the identifier SDK with a 5000 ms timeout and this activity as listener, so the OAID
     * arrives later in onSupport.
     */
    private void mdidSdkInit() {
        // Each SDK call catches Error rather than Exception, so an Error thrown here is printed
        // and does not propagate to the caller.
        try {
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
        }catch(Error e) {
            e.printStackTrace();
        }
        try {
            MdidSdkHelper.InitSdk(this, true, true, true, true, this);
        }catch(Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the game needs it, not from onCreate. It tries the certificate and identifier
     * SDK, initializes one-key login, then checks permissions. Every path ends in
     * sendOverPerMission, either at once or from onRequestPermissionsResult.
     */
    public void getPerMission() {

        // Certificate setup is skipped when already done or when EmulatorDetectUtil reports an
        // emulator; the login and permission steps below run in every case.
        if(!isCertInit && !EmulatorDetectUtil.isEmulator(this)) {
            try{
                // 优先使用缓存的证书，没有则读取assets中的证书
                String cert = share.getStringValue(SharedPreferencesHelper.Cert);
                // A certificate cached by an earlier checkCert wins. Without one, the asset named
                // after the package is read; if that asset is missing, loadPemFromAssetFile
                // returns an empty string.
                if(cert.equals("")) {
                    cert = loadPemFromAssetFile(this, getPackageName() + ".cert.pem");
                }

                isCertInit = MdidSdkHelper.InitCert(this, cert);

            }catch(Error e)
            {
                e.printStackTrace();
            }

            // If neither the cached nor the bundled certificate is accepted, checkCert fetches one
            // in the background and starts the SDK itself on success.
            if(!isCertInit)
            {
                checkCert();
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
            else
            {
                mdidSdkInit();
            }
        }

        // Starts one-key login SDK setup; results come back through MyActionHandler and
        // performOxResultEvent.
        try {
            initActiveEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 权限处理
        try {
            // A permission is queued only when it is not granted and no rationale should be shown;
            // denied-with-rationale permissions are neither requested nor reported.
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        //添加请求权限
                        unauthorizedPermissions.add(permissions[i]);
                        Log.d(TAG, "添加申请权限" + permissions[i]);
                    }
                }
            }
            // Nothing to request, so the page is notified at once instead of waiting for a
            // permission callback.
            if(unauthorizedPermissions.size()<1){
                Log.d(TAG, "权限全部有了！"+unauthorizedPermissions.size());
                Log.d(TAG, "加载游戏地址1");
                sendOverPerMission();
            }else{
                String[] permissionsToRequest = unauthorizedPermissions.toArray(new String[0]);
                Log.d(TAG, "开始授权！"+permissionsToRequest.toString());
                // The result arrives in onRequestPermissionsResult under permissionRequestCode,
                // which then calls sendOverPerMission.
                ActivityCompat.requestPermissions(this,permissionsToRequest , permissionRequestCode);
            }

        }catch (Exception e){
            sendOverPerMission();
            // 抛出异常继续运行
        }
    }

    /**
     * Starts the analytics SDK matching GameConfig.Channel (at most one branch runs; unknown
     * channels start none), then calls getPermissionCallback in the page, which the page must
     * define.
     */
    private void sendOverPerMission() {
        if(GameConfig.Channel.equals("toutiao")) {
            RangersAppLog.init(getApplicationContext());
        }else if(GameConfig.Channel.equals("uc")) {
            GismSDK.onLaunchApp();
        }else if(GameConfig.Channel.equals("gdt")) {
            GDTAction.init(getApplicationContext(), GameConfig.GdtSetId, GameConfig.GdtSecret);
            GDTAction.logAction("START_APP");
        }else if(GameConfig.Channel.equals("kuaishou")) {
            TurboAgent.init(
                    TurboConfig.TurboConfigBuilder.create(this)
                            .setAppId(GameConfig.KuaishouAppId)
                            .setAppName(GameConfig.KuaishouappName)
                            .setAppChannel("test_appChannel")
                            .setEnableDebug(true)
                            .build()
            );
        }else if(GameConfig.Channel.equals("baidu")) {
            //baidu
            BaiduAction.setPrivacyStatus(1);
            BaiduAction.setPrintLog(true);

        }
        // Runs on whatever thread reached here; both callers in this class run on the UI thread,
        // as WebView calls need.
        mGameWebView.loadUrl("javascript:getPermissionCallback()");
    }


    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] ps, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, ps, grantResults);
        Log.d(TAG, "申请权限的回调结果：" + requestCode);
        // Any answer to our request, whether granted or not, continues the flow; the grant results
        // themselves are not checked here.
        if (requestCode == permissionRequestCode) {
            Log.d(TAG, "加载游戏地址");
            sendOverPerMission();
        }
        // 将权限转发给相应模块
        for(int i = 0; i < ps.length; i++) {
            String p = ps[i];
            if(p.equals(Manifest.permission.READ_PHONE_STATE)){
                BaiduAction.onRequestPermissionsResult(requestCode, ps, grantResults);
                break;
            }
        }



    }

    /**
     * Entry point after consent: loads the primary domain, attaches the game's web clients, probes
     * the primary domain in the background and checks for updates.
     */
    public void loadUrl()
    {
        if (loadUrlFlag) return;
        // loadUrl(1) posts to the UI thread, so the clients set on the next lines are attached
        // before the posted load runs when this is called on the UI thread.
        loadUrl(1);
        mGameWebView.setWebViewClient(webViewClient);
        mGameWebView.setWebChromeClient(webChromeClient);
        checkURL();

        Toast.makeText(getApplicationContext(), "当前版本:" + GameConfig.ConfigVersion, Toast.LENGTH_SHORT).show();

        checkUpdate();


    }

    /**
     * Hides the game and splash and shows progress text while UpdateService downloads the APK; the
     * handler receives progress messages on the UI thread.
     */
    public void startUpdate(final String url, final String SaveFileName)
    {
        mGameWebView.setVisibility(View.GONE);
        mSplashImageView.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        // Reset so the first message of this download is read as the total size again.
        updateLen = 0;
        UpdateService.download(this, url, SaveFileName, new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                // The first message carries the total in bytes, kept in 1024-byte units; later
                // messages are divided by it as a current amount in the same units. Example: a
                // first what of 2048000 gives updateLen 2000, and a later what of 500 shows 25.0%.
                if(updateLen == 0) {
                    updateLen = msg.what / 1024;
                }
                else{
                    double current = msg.what;
                    double total = updateLen;
                    double percent = current*100/total;
                    String percentText = String.format("%.1f", percent);
                    mText.setText("下载中（" + percentText + "%）");

                }
            }

        });
    }

    public void checkUpdate() {
        checkUpdate(false);
    }

    /**
     * Posts the current ConfigVersion to the update server on a background thread. Debug builds
     * always use UpdateUrlDebug. Release builds try UpdateUrl1 and, on any exception, retry once
     * with UpdateUrl2.
     */
    public void checkUpdate(final boolean otherConfig)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .build();

                FormBody.Builder body = AndroidUtil.getUpdateBody();
                body.add("version", GameConfig.ConfigVersion);

                try {
                    // otherConfig only matters in release builds; a debug failure retries against
                    // the same debug URL once more.
                    String updateUrl = isDebug ? GameConfig.UpdateUrlDebug : otherConfig ? GameConfig.UpdateUrl2 : GameConfig.UpdateUrl1;
                    Request request = new Request.Builder()
                            .url(updateUrl + "/check_version")
                            .post(body.build())
                            .build();
                    Response response = client.newCall(request).execute();
                    String rs = response.body().string();
                    Log.d("checkUpdate", "request version=" + GameConfig.ConfigVersion);
                    Log.d("checkUpdate", "result=" + rs);
                    JSONObject json = new JSONObject(rs);
                    // The reply must be JSON whose "data" field is itself a JSON string with an
                    // integer "type". A missing field throws and triggers the fallback retry.
                    String data = json.getString("data");

                    JSONObject dataJson = new JSONObject(data);
                    int type = dataJson.getInt("type");
                    // type 1 replaces the runtime config: it is stored under "funjob" for later
                    // starts, GameConfig is rebuilt from it, and the page is reloaded from the new
                    // Domain1 and probed again.
                    if (type == 1) {
                        String configJson = dataJson.getString("json");
                        share.setStringValue("funjob", configJson);
                        GameConfig.Init(new JSONObject(configJson));
                        loadUrl(1);
                        checkURL();
                    } else if (type == 2) {
                        share.setStringValue("funjob", "");
                        String url = dataJson.getString("down_url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);  // 创建构建器，AlertDialog.Builder类型
                                builder.setTitle("游戏需要更新至最新版本");
                                builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startUpdate(url, "update.apk");
                                    }
                                }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        // System.exit after finish ends the process, so no
                                        // background thread keeps the game alive.
                                        System.exit(0);
                                    }
                                }).setCancelable(false).create().show();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Only the first attempt retries, which caps the chain at two requests.
                    if(!otherConfig) {
                        checkUpdate(true);
                    }
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Fetches the identifier certificate over the network when the cached or bundled one was
     * rejected. The Handler is created inside runOnUiThread so it binds to the main Looper, while
     * the download and file read run on a new thread.
     */
    public void checkCert()
    {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    Handler handler = new Handler(){
                        public void  handleMessage (Message msg) {
                            super.handleMessage(msg);

                        };

                    };

                    String fileName = "mycert.pem";
                    // The host depends on isDebug; the file name is the package name plus
                    // ".cert.pem", the same name getPerMission looks for in assets.
                    String url = (isDebug ? "https://adtest.studio.example/plat/cert/" : "https://ad.studio.example/plat/cert/")
                            + getPackageName() + ".cert.pem";
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            File file = WebUtil.downloadRes(url, fileName, handler);
                            // A null file means the download failed; nothing is retried, and
                            // isCertInit stays false until the next getPerMission.
                            if(file != null) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    // Reads the whole file into one buffer sized by available(),
                                    // then decodes it as UTF-8.
                                    int len = fis.available();
                                    byte[] buf = new byte[len];
                                    fis.read(buf);
                                    fis.close();
                                    String cert = new String(buf, StandardCharsets.UTF_8);

                                    //缓存证书,下次启动直接用缓存的
                                    share.setStringValue(SharedPreferencesHelper.Cert, cert);

                                    // Runs on the download thread, so isCertInit and the SDK start
                                    // are set from there, not from the UI thread.
                                    isCertInit = MdidSdkHelper.InitCert(GameActivity.this, cert);
                                    if(isCertInit) {
                                        mdidSdkInit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }).start();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Probes the primary domain on a background thread with an empty POST to Domain1 + Check.
     * Unless the body is exactly "success", or if the call throws, it switches the page to
     * Domain2.
     */
    public void checkURL()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .build();

                FormBody.Builder body = new FormBody.Builder();
                try {

                    Request request = new Request.Builder()
                            .url(GameConfig.Domain1 + GameConfig.Check)
                            .post(body.build())
                            .build();
                    Response response = client.newCall(request).execute();

                    String rs = response.body().string();

                    Log.d("TEST_BUG", "reportError=" + rs);

                    if(!rs.equals("success")) {
                        // loadUrl(2) posts to the UI thread, so calling it from this worker thread
                        // is allowed.
                        loadUrl(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadUrl(2);
                }

            }
        }).start();

    }



    /**
     * Always posts to the UI thread. type 1 loads Domain1 and any other value loads Domain2, each
     * joined with GameConfig.URL.
     */
    public void loadUrl(final long type)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrlFlag = true;
                if (type == 1)
                    mGameWebView.loadUrl(GameConfig.Domain1 + GameConfig.URL);
                else
                    mGameWebView.loadUrl(GameConfig.Domain2 + GameConfig.URL);
            }
        });



    }

    /**
     * The code is inserted into single quotes of the JavaScript call, so a value containing a
     * quote would break the script.
     */
    public void sendCode() {
        if(code == null) {
            mGameWebView.loadUrl("javascript:mainMod.wechatCallback()");
        }
        else{
            mGameWebView.loadUrl("javascript:mainMod.wechatCallback('" + code + "')");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGameWebView != null) {
            mGameWebView.onResume();
        }
        // Channel SDKs need pause and resume pairing; "gdt" logs START_APP on every resume,
        // including the first after onCreate.
        if(GameConfig.Channel.equals("gdt")) {
            GDTAction.logAction("START_APP");
        }else if(GameConfig.Channel.equals("toutiao")) {
            AppLog.onResume(this);
        }else if(GameConfig.Channel.equals("kuaishou")) {
            TurboAgent.onPageResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.d(TAG,"onDestroy()。");
        // flush persists the X5 cookies so login state survives the process ending; it is done on
        // both pause and destroy.
        CookieManager.getInstance().flush();
        if (mGameWebView != null) {
            mGameWebView.destroy();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG,"onPause()。");

        CookieManager.getInstance().flush();

        if (mGameWebView != null) {
            mGameWebView.onPause();
        }
        if(GameConfig.Channel.equals("toutiao")) {
            AppLog.onPause(this);
        }else if(GameConfig.Channel.equals("kuaishou")) {
            TurboAgent.onPagePause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     *  监听手机返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an unpressed back key takes this branch. It returns without calling
        // super.onKeyDown, so the first press does not reach the default back handling.
        if (!mBackKeyPressed && keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            // Each first press starts a new Timer thread that clears the flag after 1000 ms.
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {// 1秒中后将mBackKeyPressed置为false
                    mBackKeyPressed = false;

                }
            }, 1000);
            return false;

        }else if(GameConfig.Channel.equals("uc")) {
            GismSDK.onExitApp();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 隐藏虚拟按键（导航栏）
     * @param context
     */
    public static void hideNavKey(Context context) {
        // The cast requires context to be an Activity. From KitKat on, the navigation bar is
        // hidden with sticky immersive mode, which re-hides it after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = ((Activity)context).getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity)context).getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Hides the splash no sooner than mMinSplashMillis after onCreate. Example: called 800 ms
     * after start, it schedules the hide 1200 ms later; called at 2500 ms it hides at once.
     * Repeated calls do nothing once a hide is decided or done.
     */
    void removeSplash()
    {
        if (splashPrepareRemove || mSplashImageView.getVisibility() == View.GONE) return;
        long ts = System.currentTimeMillis() - mStartTime;
        if (ts < mMinSplashMillis)
        {
            splashPrepareRemove = true;
            Log.d(TAG, "SplashImage延迟关闭");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSplashImageView.setVisibility(View.GONE);
                }
            }, mMinSplashMillis - ts);
        }else {
            splashPrepareRemove = true;
            mSplashImageView.setVisibility(View.GONE);
        }
    }

    // 显示刘海屏 可适配
    private void fullScreen(){
        // Cutout handling applies only from API 28, where layoutInDisplayCutoutMode exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Only tall screens are extended into the cutout area. Example: 2340 over 1080 gives about
        // 2.17 and continues, while 1920 over 1080 gives about 1.78 and returns.
        float ratio = (float)height/width;
        Log.e("=====================", "手机分辨率比例:" + ratio);
        if(ratio < 1.9) return;

        // The notch check only logs; both outcomes apply the same window settings below.
        if (!NotchUtil.hasNotchScreen(this)) {
            Log.e("=====================", "不是刘海屏");
        }else{
            Log.e("=====================", "是刘海屏");
        }

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = window.getAttributes();

        // SHORT_EDGES lets the content draw under the cutout on the short edges, so the game fills
        // the whole tall screen.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        window.setAttributes(lp);
    }

    /**
     * Receives one-key login results on the main thread, both as EventBus events and directly from
     * MyActionHandler. "00000" is the success code, and any other code is reported with its
     * message from OxSdkCode. Throws JSONException if the result data lacks "code".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void performOxResultEvent(OxRequestResult result) throws JSONException {
        String result_type = result.getActionType();
        JSONObject jObject = new JSONObject(result.getStrData());
        String code = jObject.getString("code");

        switch (result_type) {
            // A successful SDK init marks SaiSDK ready and immediately asks it to pre-fetch the
            // number, whose result returns as "pre_login".
            case "init_sdk": {
                if (code.equals("00000")) {
                    SaiSDK.initOK = true;
                    //获取权限
                    SaiSDK.preGetPermission();
                } else {
                    AndroidUtil.reportError("一键登录初始化失败 " + OxSdkCode.msgByCode(code, "失败：" + code));
                }
                break;
            }
            case "pre_login": {
                if(code.equals("00000")) {
                    Log.e("=====================","预取号成功");

                } else {
                    AndroidUtil.reportError("一键登录预取号失败 " + OxSdkCode.msgByCode(code, "失败：" + code));
                    Log.e("=====================",OxSdkCode.msgByCode(code, "失败：" + code));
                }
                break;
            }
            // The authorization screen is closed before the code is checked, so it closes on
            // failure too, and the page always gets mobileQuickLoginCallBack.
            case "get_onekey_login_token": {
                //引导页 返回到上一页
                OxClientEntry.finishAuthActivity();
                if (code.equals("00000")) {
                    //一键登录获取token
                    SaiSDK.token = jObject.getString("access_token");
                    // A success code with an empty token is treated as a failure, so the page gets
                    // type 2.
                    if(!TextUtils.isEmpty(SaiSDK.token)) {

                        sendOneKey(SaiSDK.token);
                    }else {
                        sendOneKey(null);
                        Log.e("=====================", "一键登录token获取失败");
                    }
                } else {
                    sendOneKey(null);
                    Log.e("=====================", "一键登录token获取错误");
                    AndroidUtil.reportError("一键登录失败 " + OxSdkCode.msgByCode(code, "失败：" + code));
                }
                break;

            }


        }

    }

    /**
     * Identifier SDK callback; a null supplier leaves oaid unchanged. It writes the static field
     * through the instance, so every reader of GameActivity.oaid sees the value.
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        if(idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        Log.d("idSupplier.getOAID()", oaid);
        this.oaid = oaid;
    }

    /************************* 一键登录 ***********************/
    private void initActiveEvent() throws JSONException {
        Log.e("MainTableActivity", "initActiveEvent...");

        // The handler is created here and given to SaiSDK, so login results arrive as messages on
        // the thread that called getPerMission.
        SaiSDK.init(this, myActionHandler = new MyActionHandler());
    }

    /**
     * Builds the page callback payload: type 1 with the token on success, type 2 on failure. The
     * token is read from SaiSDK.token, which matches the argument in every call here. The JSON is
     * placed inside single quotes in the script and posted to the UI thread.
     */
    public void sendOneKey(String accessToken) throws JSONException {
        JSONObject param = new JSONObject();
        if(accessToken != null) {
            param.put("type", 1);
            param.put("access_token", SaiSDK.token);
        }else{
            param.put("type", 2);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWebView.loadUrl("javascript:mobileQuickLoginCallBack('" + param.toString() + "')");
            }
        });

    }



    /**
     * Static so it keeps no implicit reference to an activity instance; it reaches the activity
     * through the static main and needs main to be set.
     */
    private static class MyActionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 33：一键登录SDK的请求结果消息
            if (msg.what == 33) {
                OxRequestResult result = (OxRequestResult) msg.obj;
                // A message with a null payload is ignored; JSON errors from the result are
                // printed and dropped.
                if (result != null) {
                    try {
                        main.performOxResultEvent(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Reads a text asset line by line and appends '\n' after each line, so the PEM keeps its line
     * structure plus a trailing newline. On any IOException, including a missing asset, it returns
     * an empty string.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
            return result.toString();
        } catch (IOException e) {
            // 处理读取失败的异常情况
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }


    /*********************隐私协议勾画******************/
    private void setSupViewSubColor() {
        TextView textOneView = findViewById(R.id.textOne);
        // A transparent highlight stops the tapped span from flashing a background colour.
        textOneView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spannableString = new SpannableString(
                POP_STRING_TEXT);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAndHiddenAgreementPopView(false, AGREEMENT_STRING_URL_1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link look to colour only; the ForegroundColorSpan below supplies the
                // colour.
                ds.setUnderlineText(false);
            }
        }, 54, 62, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAndHiddenAgreementPopView(false, AGREEMENT_STRING_URL_2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 63, 69, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#06BE77")), 54, 62, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#06BE77")), 63, 69, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textOneView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan taps would not be delivered.
        textOneView.setMovementMethod(LinkMovementMethod.getInstance());

        // 拒绝按钮
        Button quitButton = findViewById(R.id.QuitBtn);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes the activity without writing the marker, so the popup returns on
                // the next start.
                GameActivity.this.finish();
            }
        });
        setViewRadius(quitButton, 20);
        // 同意按钮
        Button AgreeButton = findViewById(R.id.AgreeBtn);
        AgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is written first, so consent is remembered even if a later step
                // fails; the rest matches the non-first-install branch of onCreate.
                GameActivity.this.createInstallFile(GameActivity.this);
                GameApplication.getInstance().gameApplicationInit();
                GameActivity.this.loadUrl();
                GameActivity.this.hiddenPopView(true);
            }
        });
        setViewRadius(AgreeButton, 20);
        // 协议查看按钮
        Button PopShowButton = findViewById(R.id.PopBtn);
        PopShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the back action from the agreement view: it hides that view and shows
                // the consent popup again.
                GameActivity.this.showAndHiddenAgreementPopView(true, "");
                GameActivity.this.hiddenPopView(false);
            }
        });
        setViewRadius(PopShowButton, 20);
        //设置背景圆角
        setViewRadius(findViewById(R.id.supView), 30);
        setViewRadius(findViewById(R.id.supView2), 30);

    }

    // 隐藏刚打开游戏的弹出窗口
    private void hiddenPopView(boolean isHidden) {
        // 隐藏弹出界面
        RelativeLayout pop=this.findViewById(R.id.supView);
        if (isHidden) {
            pop.setVisibility(View.GONE);
        } else {
            pop.setVisibility(View.VISIBLE);
        }
    }

    // 查看协议状态
    private void showAndHiddenAgreementPopView(boolean isHidden, String addressURL) {
        // 显示或者隐藏协议界面
        RelativeLayout pop=this.findViewById(R.id.supView2);
        if (isHidden) {

            pop.setVisibility(View.GONE);

        } else {

            pop.setVisibility(View.VISIBLE);
            WebView webView = this.findViewById(R.id.AgreementWebView);
            webView.getSettings().setTextZoom(80);
            webView.loadUrl(addressURL);

        }
    }


    /**
     * Clips the view to a rounded rectangle. The outline is computed from the view's current size
     * whenever it is requested, so it fits after layout. The radius is in pixels, so 20 stays 20
     * px on every screen density.
     */
    private void setViewRadius(View rView, int radius) {
        rView.setClipToOutline(true);
        rView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //前四个参数分别代表left,top,right,bottom，最后一个为圆角半径
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

}
