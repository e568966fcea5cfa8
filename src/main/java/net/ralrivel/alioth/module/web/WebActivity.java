/*
 * Hosts a web page in a WebView and links it to native features: file and photo choosing, camera
 * capture, QR scanning, location, voice recording, picking and recording video, uploads, saving
 * images, entering a live room and sharing. An instance runs in one of two modes. As the main
 * page, its URL comes from an async service-setting query. As a single page, it is opened with a
 * "url" extra and reports active seconds to the main page. Native work starts through
 * startActivityForResult or a permission activity under numeric request codes, and
 * onActivityResult sends each result back to the page as a javascript: URL or through the JS
 * bridge callback. The launching methods and the result handlers share state held in fields:
 * pending chooser callbacks, the camera file, the select type and the upload handle.
 */
package net.ralrivel.alioth.module.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chs.filepicker.filepicker.PickerManager;
import com.chs.filepicker.filepicker.model.FileEntity;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.loopj.android.http.RequestHandle;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.scan.CaptureScanActivityHandler;
import com.uuzuche.lib_zxing.scan.QRCodeScanner;
import com.v2.api.V2ConfSDK;
import com.v2.util.bean.V2Error;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.aedu.utils.AeduAndroidUtils;
import net.ralrivel.aedu.utils.AeduStringUtil;
import net.ralrivel.alioth.R;
import net.ralrivel.alioth.base.BaseActivity;
import net.ralrivel.alioth.entity.MarsEntity;
import net.ralrivel.alioth.entity.UploadEntity;
import net.ralrivel.alioth.entity.V2LiveInfo;
import net.ralrivel.alioth.global.AliothApplication;
import net.ralrivel.alioth.global.AppContext;
import net.ralrivel.alioth.global.UserManager;
import net.ralrivel.alioth.module.common.AliothHttpUtil;
import net.ralrivel.alioth.module.live.v2.LiveV2StuActivity;
import net.ralrivel.alioth.module.live.v2.LiveV2TeaActivity;
import net.ralrivel.alioth.module.share.UmengShareManager;
import net.ralrivel.alioth.service.LocationService;
import net.ralrivel.alioth.tenantmanager.TenantManager;
import net.ralrivel.alioth.utils.BitmapUtil;
import net.ralrivel.alioth.utils.JZLocationConverter;
import net.ralrivel.alioth.webserver.LocalLoadVideoService;
import net.ralrivel.alioth.widget.LoadingProgressDialog;
import net.ralrivel.lib.network.http.CommonServiceCallback;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.UploadFileUtil;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.dialog.UploadDialog;

import v2.com.v2confsdkdemo.activity.V2Application;

/**
 * 【类名】  WebActivity
 * 【描述】  自定义WebActivity
 */
public class WebActivity extends BaseActivity implements V2ConfSDK.V2LocalUserEventListener{
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Request code for the array-style file chooser started from showSelectPictrueDialog. It is
     * handled in the first switch of onActivityResult, and its value never collides with the
     * numeric codes of the second switch.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    /**
     * These three limits go straight to ZpImageUtils.compressImage in takePictureFromCamera. They
     * are the width, the height and the size threshold used for photos taken for the page.
     */
    public static final int IMAGE_COMPRESS_SIZE_DEFAULT = 400; // 图片大小 压缩的阈值
    public static final int COMPRESS_MIN_WIDTH = 675; // 图片压缩的横向分辨率参数
    public static final int COMPRESS_MIN_HEIGHT = 900; // 图片压缩的纵向分辨率参数
    /**
     * Bound by ButterKnife in onCreate, so it is usable only after bind. onDestroy sets it to null
     * after destroying the WebView.
     */
    @BindView(R.id.web_view)
    ZpWebView mWebView;
    @BindView(R.id.layout_no_network)
    RelativeLayout layoutNoNetwork;
    @BindView(R.id.btn_reload)
    Button btnReload;
    /**
     * The splash stays visible only in main mode. It is hidden when the first load reaches 100
     * percent.
     */
    @BindView(R.id.layout_splash)
    RelativeLayout layoutSplash;
    @BindView(R.id.splash_logo)
    ImageView splashLogo;
    @BindView(R.id.splash_txt)
    TextView splashTxt;
    private boolean isSuccess = false;
    /**
     * Set by either onReceivedError overload and cleared at the end of every onPageFinished. It
     * therefore describes only the load that just finished, and an error on one page does not keep
     * later pages hidden.
     */
    private boolean isError = false;
    /**
     * Pending callback from the array-style chooser. The WebView expects every callback to be
     * answered once, with null on cancel. Each path that replaces or drops it therefore calls
     * onReceiveValue first and then clears the field.
     */
    private ValueCallback<Uri[]> mUploadMsgs;
    /**
     * Single-Uri callback from the older chooser API. It is answered by the
     * REQUEST_FILE_CHOOSER_CODE result or by a camera photo with select type 1.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Private codes for the single-Uri chooser and for the camera capture. The camera result is
     * turned into a compressed picture by takePictureFromCamera.
     */
    private static final int REQUEST_FILE_CHOOSER_CODE = 101;
    private static final int REQUEST_FILE_CAMERA_CODE = 102;
    /**
     * Besides serving page calls, the interface is read later by result handlers. It supplies the
     * live info, the scan callback source and the location callback source.
     */
    private JsInterface mJsInterface;
    /**
     * Created at the end of initView. It holds the bridge callback and the JSON params used by the
     * recording, video, ppt and image-saving results, so those codes rely on initView having run.
     */
    private IJsBridge mJsBridge;

    /**
     * True when the activity was started with a non-empty "url" extra. It selects single mode: no
     * splash, no service query, optional activity timer and no vueUrl recording.
     */
    private boolean isSingle;

    private String mWebUrl;//跳转url
    private String mExtInfo;//扩展字段
    /**
     * Read only together with isSingle, in onStart and onDestroy. A main-mode instance never runs
     * the timer even if the extra is true.
     */
    private boolean mNeedTimer;//是否需要有计时器

    private Timer mTimer;//页面活跃计时器
    private TimerTask mTimerTask;
    /**
     * onStop does not reset this counter. Counting therefore resumes from the old value when
     * onStart schedules a new task, and onDestroy reports whatever remains.
     */
    private int mTimerStep;//计时秒数

    private BottomSheetDialog selectPicDialog;//选择图片弹窗
    private UploadDialog mUploadDialog;//上传文件弹窗

    private File mFileFromCamera;//相机图片文件
    private int mSelectType;//拍照用途：1页面选择文件，2页面图片列表
    /**
     * Set by reload and consumed once by doUpdateVisitedHistory. As a result, only the history
     * recorded before the reloaded page is cleared.
     */
    private boolean mNeedClearHistory;//是否清楚历史记录

    /**
     * Returned by AsyncUpload for the video and ppt uploads. cancelUpload cancels it and clears
     * it.
     */
    private RequestHandle mRequestHandle;//上传文件请求对象，能够cancel

    /**
     * In main mode the page cannot load until the service query answers, so initView is called
     * from both query callbacks. In single mode it is called directly. The video service check
     * runs in both modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //请求没有标题栏窗口
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above must come before content is set. The platform rejects
        // window features requested after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_framework_layout);

        ButterKnife.bind(this);

        // Intent extras decide the mode. The "url" extra selects single mode, "needTimer" enables
        // the activity timer and "extInfo" is echoed back in recordWebActive calls.
        mWebUrl = getIntent().getStringExtra("url");
        mNeedTimer = getIntent().getBooleanExtra("needTimer", false);
        mExtInfo = getIntent().getStringExtra("extInfo");

        if (!AeduStringUtil.isEmpty(mWebUrl)) {
            isSingle = true;

            layoutSplash.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        } else {
            isSingle = false;

            splashLogo.setImageDrawable(getResources().getDrawable(TenantManager.getInstance().getCurrentTenant().getLogo()));
            splashTxt.setText(TenantManager.getInstance().getCurrentTenant().getCustomerName());
        }

        if (!isSingle) {
            // Only the first main-mode instance registers itself. Single pages later reach the
            // main page through appContext.getMainWebActivity() to report timer data.
            if (appContext.getMainWebActivity() == null) {
                appContext.setMainWebActivity(this);
            }

            Map<String, String> params = new HashMap<String, String>();
            {
                params.put("serviceCode", "alioth");
                params.put("serviceKey", "aliothKey");
                params.put("service", "mars.servicesetting.serviceSettingQuery");
            }
            //查询服务状态，判断跳转地址
            AliothHttpUtil.sendAsyncPostRequest("mars.servicesetting.serviceSettingQuery", "1.0", params, new CommonServiceCallback() {
                @Override
                public void onSuccess(String service, Map<String, String> params, HttpMessage msg, Object obj) {
                    // URL choice: a null result falls back to the tenant web URL. State "1" with
                    // an out URL appends the customer code. State "1" without an out URL falls
                    // back to the tenant URL. Any other state uses the halt URL. For example, out
                    // URL "OUT" and customer code "C1" give "OUT?customerCode=C1&clientType=1".
                    MarsEntity marsSettingResult = (MarsEntity) obj;
                    if (marsSettingResult == null) {
                        //url获取为空，则跳转内部默认地址
                        mWebUrl = TenantManager.getInstance().getCurrentTenant().getWebUrl();

                    } else {
                        if ("1".equals(marsSettingResult.getState())) {
                            //外部地址为空，则跳转内部默认地址
                            if (!AeduStringUtil.isEmpty(marsSettingResult.getOutUrl())) {
                                mWebUrl = marsSettingResult.getOutUrl() + "?customerCode=" + TenantManager.getInstance().getCurrentTenant().getCustomerCode() + "&clientType=1";

                            } else {
                                mWebUrl = TenantManager.getInstance().getCurrentTenant().getWebUrl();

                            }
                        } else {
                            //服务状态不可用，则跳转维护页面
                            mWebUrl = marsSettingResult.getHaltUrl() + "?serviceCode=alioth";
                        }
                    }

                    // initView runs only now, because it loads mWebUrl and the URL is known only
                    // after the query returns.
                    initView();
                }

                @Override
                public void onFailure(String service, HttpMessage msg) {
                    // A failed query is treated like an empty result and loads the tenant's
                    // default web URL.
                    mWebUrl = TenantManager.getInstance().getCurrentTenant().getWebUrl();

                    initView();
                }
            }, MarsEntity.class);
        } else {
            initView();
        }

        //若服务没启动，则打开服务
        if (!AeduAndroidUtils.isServiceRunning(this, LocalLoadVideoService.class.getName())) {
            // The running check skips startService when the service already exists, so repeated
            // creates do not restart it.
            startService(new Intent(this, LocalLoadVideoService.class));
        }
    }

    /**
     * 初始化视图
     */
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // Third-party cookies are accepted for this WebView so that pages embedding other origins
        // keep their sessions.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        // BridgeWebViewClient is extended rather than replaced, so bridge messages still pass
        // through super for every URL not handled below.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // URLs with either payment app scheme are handed to an external activity through
            // ACTION_VIEW instead of being loaded in the page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 处理微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The method returns true even when starting the activity threw, so the
                    // WebView never tries to load the non-http scheme itself.
                    return true;
                }
                // 处理支付宝支付
                if (url.startsWith("alipays://platformapi/startApp")) {
                    try {
                        // Before leaving for the external app, the page is told through the
                        // "payLinkOut" bridge handler, with no data and no response callback.
                        mWebView.callHandler("payLinkOut", null, null);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);

                // After reload sets the flag, the first history update clears all earlier entries.
                // The Back key then leaves the page instead of returning to pages from before the
                // reload.
                if (mNeedClearHistory) {
                    mNeedClearHistory = false;
                    webView.clearHistory();
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 记录加载出错状态
                super.onReceivedError(view, request, error);
                // Both error overloads record the failure so that onPageFinished does not make the
                // view visible for a failed load.
                isError = true;
                isSuccess = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 记录加载出错状态
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                isSuccess = false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Success is recorded and the view shown only when no error was seen during this
                // load. isError is then reset so the next navigation starts clean.
                if (!isError) {
                    //page finished loading.do something
                    isSuccess = true;

                    mWebView.setVisibility(View.VISIBLE);
                }
                isError = false;
            }
        });

        // Kept in a field because onKeyDown calls its onHideCustomView to leave full-screen video
        // on Back.
        mTencentWebChromeClient = new TencentWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

                // At 100 percent the loading dialog and the splash are removed and the WebView is
                // shown. This also covers main mode, where the WebView starts hidden behind the
                // splash.
                if (newProgress == 100) {
                    LoadingProgressDialog.cancelLoadingDialog();

                    layoutSplash.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);

                    // One second after the load completes, a main-mode instance stores its current
                    // URL in the static AppContext.vueUrl. Single pages never overwrite it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //This only should be activity stack top
                            if (!isSingle) {
                                AppContext.vueUrl = mWebView.getUrl();
                            }
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                title.contains("net:ERR");
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Only one full-screen view is shown at a time. A second request is refused at
                // once through its own callback, and the first view stays in place.
                if (mCustomView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }

                mCustomView = view;
                mLayoutVideoView.addView(mCustomView);
                mLayoutVideoView.setVisibility(View.VISIBLE);
                mCustomViewCallback = customViewCallback;
                // The WebView is hidden while the video layout holds the custom view.
                // onHideCustomView restores both.
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is made visible before the null check, so it is shown even when no
                // full-screen view is active.
                mWebView.setVisibility(View.VISIBLE);
                if (mCustomView == null) {// 不是全屏播放状态
                    return;
                }
                // 退出全屏播放
                // 移除全屏视频布局
                mCustomView.setVisibility(View.GONE);
                mLayoutVideoView.removeView(mCustomView);
                mLayoutVideoView.setVisibility(View.GONE);
                // 回调结束全屏接口
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
                // Popup windows are never shown. The new WebView only catches the first URL the
                // popup navigates to and loads it in the opener webView passed to this method.
                WebView newWebView = new WebView(WebActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.setWebChromeClient(this);
                // The new WebView is handed back through the WebViewTransport in message.obj, and
                // sendToTarget completes the window creation. Returning true tells the engine a
                // window was provided.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                transport.setWebView(newWebView);
                message.sendToTarget();
                return true;
            }
        };

        // Both chooser variants first request storage permission. A denial only shows a toast, so
        // the stored callback stays pending until a later chooser request replaces it.
        mTencentWebChromeClient.setOpenFileChooserCallBack(new TencentWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                //申请SD卡读写权限
                AndPermission.with(WebActivity.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showSelectPictrueDialog(0, null);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        Toast.makeText(WebActivity.this, "读写sd卡权限被拒绝", Toast.LENGTH_LONG).show();
                    }
                }).start();
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback,
                                                WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending array callback from an earlier request is answered with null
                // before being replaced. This keeps the one-answer-per-callback rule.
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                }
                mUploadMsgs = filePathCallback;
                //申请SD卡读写权限
                AndPermission.with(WebActivity.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // htmlVersion 1 makes the dialog build its intent from fileChooserParams.
                        // 0 above uses a generic ACTION_GET_CONTENT chooser.
                        showSelectPictrueDialog(1, fileChooserParams);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        Toast.makeText(WebActivity.this, "读写sd卡权限被拒绝", Toast.LENGTH_LONG).show();
                    }
                }).start();
            }
        });
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebChromeClient(mTencentWebChromeClient);

        // The names "JSInterface" and "videolistener" are the global objects page scripts call.
        // Renaming either breaks the pages that use it.
        mJsInterface = new WebCallHandler(this);
        mWebView.addJavascriptInterface(mJsInterface, "JSInterface");

        VideoInterface videoListener = new VideoInterface(this);
        mWebView.addJavascriptInterface(videoListener, "videolistener");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);   //support zoom
        // With LOAD_NO_CACHE every page load goes to the network. A reload therefore always
        // fetches current content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // mWebUrl was set by onCreate or by the service query callback before this call.
        mWebView.loadUrl(mWebUrl);

        // The bridge is created after the load starts. Its callback and params are used only in
        // later activity results and in the upload handler.
        mJsBridge = new JsBridgeImpl(this);
    }

    /**
     * 全屏显示
     */
    private void setFullScreen() {
        // Turns on FLAG_FULLSCREEN for the window. quitFullScreen below reverses it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏显示
     */
    private void quitFullScreen() {
        //声明当前屏幕状态的参数并获取
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The flag is removed by masking the current attributes, and FLAG_LAYOUT_NO_LIMITS is
        // cleared as well, so the layout returns inside the system bars.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Each start of a timed single page schedules a new task on a new Timer. onStop cancels both,
     * so at most one task runs while the page is visible.
     */
    protected void onStart() {
        super.onStart();
        if (isSingle && mNeedTimer) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The counter climbs from 0 to 60 over sixty ticks, and the next tick reports
                    // "60" and resets it. With a 1000 ms period this gives one report of 60 about
                    // every 61 seconds.
                    if (mTimerStep >= 60) {
                        final String js = "javascript:recordWebActive('" + mTimerStep + "', '" + mExtInfo + "')";
                        //WebView只在主线程调用；主页面已关闭时不上报
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The JS call goes to the main page's WebView, not this one, and
                                // is skipped when no main page is registered.
                                if (appContext.getMainWebActivity() != null) {
                                    appContext.getMainWebActivity().getWebView().loadUrl(js);
                                }
                            }
                        });

                        mTimerStep = 0;
                    } else {
                        mTimerStep++;
                    }
                }
            };
            // The task runs on the Timer's own thread with no initial delay and a 1000 ms period.
            // That is why the WebView call above is posted with runOnUiThread.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    protected void onStop() {
        super.onStop();
        // The task is cancelled and the Timer stopped, so no tick reaches the WebView while the
        // page is stopped. onStart builds fresh ones.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Two switches run in sequence. The first handles the chooser and camera codes 100 to 102, and
     * the second handles the larger codes used by the bridge features. A return inside the first
     * switch skips the second, but no code appears in both.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 图片上传请求
            case REQUEST_SELECT_FILE_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMsgs == null)
                        return;
                    // parseResult turns the result into the Uri array the chooser expects. A
                    // cancel yields null, which still answers the callback.
                    Uri[] results = android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    mUploadMsgs.onReceiveValue(results);
                    mUploadMsgs = null;
                    // mUploadMsgs is cleared before the dialog is dismissed. The dismiss listener
                    // then finds it null and does not answer the callback a second time.
                    if (selectPicDialog != null) {
                        selectPicDialog.dismiss();
                    }
                }
                break;
            // 文件上传请求
            case REQUEST_FILE_CHOOSER_CODE:
                // For the single-Uri chooser, the URI is passed only when the result is OK and
                // carries data. Otherwise null is sent so the page learns nothing was chosen.
                if (null == mUploadMsg)
                    return;
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                mUploadMsg.onReceiveValue(uri);
                mUploadMsg = null;
                break;

            //调用相机创建的图片回调
            case REQUEST_FILE_CAMERA_CODE:
                // The camera result is processed without checking resultCode.
                // takePictureFromCamera returns early when the expected file does not exist.
                takePictureFromCamera(mSelectType);
                break;

            default:
                break;
        }

        switch (requestCode) {
            // 相机权限
            case 4098:
                try {
                    // Runs after PermissionsActivity returns for code 4098. A uniquely named JPEG
                    // path in the public DCIM folder is chosen, and the camera is asked to write
                    // there.
                    String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    mFileFromCamera = new File(parentPath, System.nanoTime() + ".jpg");

                    Uri uri = null;
                    // Apps targeting API 24 or later must pass a FileProvider content URI to
                    // another app. A raw file URI would be rejected, so the target SDK decides
                    // which form is used.
                    if (getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(WebActivity.this, getFileProviderAuthority(), mFileFromCamera);
                    } else {
                        uri = Uri.fromFile(mFileFromCamera);
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Read and write grants let the camera app write into the FileProvider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivityForResult(intent, REQUEST_FILE_CAMERA_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 图片选择结果
            case 4099:
                try {
                    // The selector returns file paths under the "data" extra. Each path becomes a
                    // URI, in the form chosen by the same target-SDK rule as the camera.
                    ArrayList<String> photoPath = data.getStringArrayListExtra("data");

                    ArrayList<String> photoUris = new ArrayList<String>();
                    Uri uri = null;
                    for (int i = 0; i < photoPath.size(); i++) {
                        File photoFile = new File(photoPath.get(i));
                        if (getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M) {
                            uri = FileProvider.getUriForFile(WebActivity.this, getFileProviderAuthority(), photoFile);
                        } else {
                            uri = Uri.fromFile(photoFile);
                        }

                        photoUris.add(uri.toString());
                    }

                    String extras = GsonUtils.toJson(photoUris);
                    // The URIs are sent as a JSON array string inside single quotes. For example,
                    // two photos give getPhotoList('["u1","u2"]') with each entry being a URI
                    // string.
                    mWebView.loadUrl("javascript:getPhotoList('" + extras + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 麦克风权限
            case 4104:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    try {
                        // Recording starts with a handler that watches for message what 22. On
                        // that message the recording utility's resolveError runs and a
                        // no-microphone toast is shown.
                        mJsBridge.getRecordingUtils().recordingStart(new Handler() {
                            @Override
                            public void handleMessage(Message message) {
                                super.handleMessage(message);
                                if (message.what == 22) {
                                    mJsBridge.getRecordingUtils().resolveError();
                                    Toast.makeText(AliothApplication.getInstance(), "没有麦克风权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Success 1 is reported to the bridge right after recording starts. Later
                        // failures reach the page only through the handler above.
                        mJsBridge.getCallBackFunction().onCallBack("{\"success\": 1}");
                    } catch (Exception e) {
                        mJsBridge.getRecordingUtils().resolveError();
                        e.printStackTrace();
                    }
                }
                break;
            // 录制视频所需权限
            case 4105:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    try {
                        showSelectCameraDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 进入直播房间所需权限
            case 4103:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    try {
                        LoadingProgressDialog.showLoadingProgressDialog(this);

                        // The live room parameters come from whatever the page last gave the JS
                        // interface.
                        mV2LiveInfo = mJsInterface.getV2LiveInfo();

                        Log.d("V2===",mV2LiveInfo.toString());
                        // The SDK engine is created only on first use, from the room's URL and
                        // conference number. Later entries reuse it.
                        if(V2Application.mV2ConfSDK == null){
                            V2Application.initRtcEngine(mV2LiveInfo.getDirectUrl(),mV2LiveInfo.getConferenceNumber());
                        }
                        // This activity registers as the local user listener, so the login result
                        // arrives in onLocalUserLoginResponse. That method closes the loading
                        // dialog opened above.
                        V2Application.mV2ConfSDK.registerV2LocalUserEventListener(this);

                        V2Application.mV2ConfSDK.userEnter(mV2LiveInfo.getDirectUrl(), mV2LiveInfo.getPortNumber(), mV2LiveInfo.getConferenceNumber(),
                                UserManager.getInstance().getCurrentUser().getRealName(),mV2LiveInfo.getDirectHomePassword(),
                                mV2LiveInfo.getUserName(), mV2LiveInfo.getPassword());

                    } catch (Exception e) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(AliothApplication.getInstance(), "进入房间失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            // 扫码权限，结果交给pushScanResult
            case 4096:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    QRCodeScanner.start(this, new QRCodeScanner.Callback() {
                        @Override
                        public void onResult(Activity activity, String result, CaptureScanActivityHandler handler) {
                            try {
                                activity.finish();
                                // The scan text is passed through GsonUtils.toJson and inserted
                                // without added quotes. The toJson output is therefore used as the
                                // argument literal of pushScanResult.
                                mWebView.loadUrl("javascript:pushScanResult(" + GsonUtils.toJson(result) + ")");
                            } catch (Exception e) {
                                activity.finish();
                                Toast.makeText(getApplicationContext(), "扫码失败", Toast.LENGTH_SHORT).show();
                                handler.restartScan();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "请求权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // 扫码权限，结果交给页面指定的回调
            case 4097:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    QRCodeScanner.start(this, new QRCodeScanner.Callback() {
                        @Override
                        public void onResult(Activity activity, String result, CaptureScanActivityHandler handler) {
                            try {
                                activity.finish();

                                // The page supplies a function source as its scan callback.
                                // getCallback turns it into a uniquely named variable that is
                                // defined and called in one javascript: URL.
                                String callback = mJsInterface.getScanCallback();
                                String[] asCallback = getCallback(callback);
                                String funName = asCallback[0];
                                String funVal = asCallback[1];

                                // Example: a callback source "function(r){}" and the result abc
                                // give "javascript:var fun_123=function(r){};fun_123(\"abc\");",
                                // where 123 stands for the current milliseconds.
                                String jsFunction = String.format(Locale.getDefault(), "javascript:var %s=%s;%s(%s);", funName, funVal, funName, GsonUtils.toJson(result));
                                mWebView.loadUrl(jsFunction);
                            } catch (Exception e) {
                                activity.finish();

                                Toast.makeText(getApplicationContext(), "扫码失败", Toast.LENGTH_SHORT).show();
                                handler.restartScan();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "请求权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // 从本机选择视频
            case 4112:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        //获取视频路径
                        Uri selectedVideo = data.getData();
                        // The picked content URI is resolved to a file path through the MediaStore
                        // DATA column, because the preview activity takes a path.
                        String[] filePathColumn = {MediaStore.Video.Media.DATA};

                        Cursor cursor = this.getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                        String videoPath;
                        try {
                            // The cursor is closed in finally even when the lookup throws. The
                            // outer catch then reports success 2 to the bridge.
                            cursor.moveToFirst();
                            videoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        } finally {
                            cursor.close();
                        }

                        Intent intent = new Intent(WebActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("path", videoPath);
                        // Both picked and recorded videos go to VideoPlayerActivity for preview. A
                        // confirmed preview comes back as code 4114, which uploads the file.
                        startActivityForResult(intent, 4114);
                    } catch (Exception e) {
                        mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                        e.printStackTrace();
                    }
                }
                break;
            // 录制视频
            case 4113:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A recorded video's path comes in the "recorderPath" extra. A non-OK
                        // recorder result reports success 2, so the page always gets an answer.
                        String recorderPath = data.getStringExtra("recorderPath");
                        Intent intent = new Intent(WebActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("path", recorderPath);
                        startActivityForResult(intent, 4114);
                    } catch (Exception e) {
                        mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                        e.printStackTrace();
                    }
                } else {
                    mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                }
                break;
            // 预览后上传视频
            case 4114:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The upload URL and tenant code come from the bridge params JSON the page
                        // sent when it requested the feature.
                        UploadEntity uploadEntity = GsonUtils.fromJson(mJsBridge.getParams(), UploadEntity.class);

                        Map<String, String> params = new HashMap<String, String>();
                        {
                            params.put("tenantCode", uploadEntity.getParams().getTenantCode());
                            params.put("fileType", "mp4");
                            params.put("mimeType", "multipart/form-data");
                        }

                        String videoPath=data.getStringExtra("path");
                        // Progress and the final result of the upload are delivered to
                        // uploadhandler. The handle is kept so cancelUpload can abort the request.
                        mRequestHandle = UploadFileUtil.getInstance().AsyncUpload(WebActivity.this, "file", new File(videoPath), params, uploadEntity.getUrl(), uploadhandler, 1, UploadEntity.class, null, "multipart/form-data", true);
                        showUploadDialog("视频");
                    } catch (Exception e) {
                        mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                        e.printStackTrace();
                    }
                }
                break;
            // 上传选中的ppt
            case 4115:
                try {
                    UploadEntity uploadEntity = GsonUtils.fromJson(mJsBridge.getParams(), UploadEntity.class);

                    Map<String, String> params = new HashMap<String, String>();
                    {
                        params.put("tenantCode", uploadEntity.getParams().getTenantCode());
                        params.put("mimeType", "multipart/form-data");
                    }

                    // The picked file is read from the picker's shared list. Only the first entry
                    // is uploaded, and the list is cleared so a later pick does not reuse it.
                    ArrayList<FileEntity> pptFileEntities = PickerManager.getInstance().files;
                    if (pptFileEntities == null || pptFileEntities.isEmpty()) {
                        return;
                    }

                    File pptFile = new File(pptFileEntities.get(0).getPath());
                    pptFileEntities.clear();

                    mRequestHandle = UploadFileUtil.getInstance().AsyncUpload(WebActivity.this, "file", pptFile, params, uploadEntity.getUrl(), uploadhandler, 1, UploadEntity.class, null, "multipart/form-data", true);
                    showUploadDialog("ppt");
                } catch (Exception e) {
                    Toast.makeText(this, "无法访问该文件", Toast.LENGTH_LONG).show();
                    mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                    e.printStackTrace();
                }
                break;
            // 保存图片到相册
            case 4116:
                try {
                    UploadEntity uploadEntity = GsonUtils.fromJson(mJsBridge.getParams(), UploadEntity.class);

                    // The image string from the params is decoded to a bitmap and saved to the
                    // gallery. Any exception along the way reports success 2.
                    Bitmap bitmap = BitmapUtil.stringToBitmap(uploadEntity.getImage());

                    BitmapUtil.saveImageToGallery(this, bitmap);

                    mJsBridge.getCallBackFunction().onCallBack("{\"success\": 1}");
                } catch (Exception e) {
                    e.printStackTrace();
                    mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread and receives upload messages. what 0x999 carries progress, and any
     * other what is treated as the final result, with msg.obj holding the parsed entity.
     */
    Handler uploadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0x999) {
                    // 上传进度
                    long currentSize = msg.getData().getLong("currentSize");
                    long totalSize = msg.getData().getLong("totalSize");
                    // Progress is current divided by total, times 100, truncated. For example, 512
                    // of 2048 bytes gives 25.0 and then 25. A zero total gives NaN, which casts to
                    // 0, or infinity, which is clamped to 100.
                    double percent = currentSize / (double) totalSize * 100;
                    int progress = (int) (percent);
                    if (progress > 100) {
                        progress = 100;
                    }

                    if (mUploadDialog != null) {
                        mUploadDialog.setData(progress);
                    }
                } else {
                    // 上传结果
                    try {
                        // A non-null entity is wrapped as {"success": 1, "res": ...} with the
                        // entity's JSON. A null entity reports success 2. Either way the dialog is
                        // closed and forgotten.
                        UploadEntity uploadEntity = (UploadEntity) msg.obj;
                        if (uploadEntity != null) {
                            String data = "{\"success\": 1, \"res\":" + GsonUtils.toJson(uploadEntity) + "}";

                            mJsBridge.getCallBackFunction().onCallBack(data);
                        } else {
                            mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                        }

                        closeUploadDialog();
                    } catch (Exception e) {
                        mJsBridge.getCallBackFunction().onCallBack("{\"success\": 2}");
                        mUploadDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 请求权限的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  多个权限
     * @param grantResults 多个权限对应的返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location code is handled here. requestLocation checks the permissions again
        // itself, so a denial ends in the failure call rather than here.
        switch (requestCode) {
            // 定位权限
            case 4100:
                requestLocation(mJsInterface.getLocationCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Without fine or coarse location permission, the page's returnLocation gets success 2 at
     * once. Otherwise a one-shot listener is registered and the shared location service is
     * started.
     */
    public void requestLocation(final String callback) {
        //没有定位权限时直接返回失败
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //js经纬度返回
            mWebView.loadUrl("javascript:returnLocation('{success:2}')");
            return;
        } else {
            //获取位置信息
            LocationService locationService = ((AliothApplication) getApplication()).locationService;
            locationService.registerListener(new BDAbstractLocationListener() {
                private boolean isLocation = false;

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    try {
                        // The listener may receive several fixes before it is unregistered. The
                        // isLocation flag makes only the first one reach the page.
                        if (!isLocation) {
                            JZLocationConverter.LatLng gps84 = new JZLocationConverter.LatLng();
                            gps84.latitude = bdLocation.getLatitude();
                            gps84.longitude = bdLocation.getLongitude();
                            // The reported coordinates are converted with bd09ToWgs84 before being
                            // returned, so the page receives the converted latitude and longitude.
                            gps84 = JZLocationConverter.bd09ToWgs84(gps84);
                            double latitude = gps84.latitude;
                            double longitude = gps84.longitude;

                            String[] asCallback = getCallback(callback);
                            String funName = asCallback[0];
                            String funVal = asCallback[1];

                            // Example: latitude 30.5 and longitude 114.3 give
                            // "{success:1,latitude:30.5,longitude:114.3}". The numbers are joined
                            // by string concatenation, so the default locale used by format below
                            // cannot change their decimal point.
                            String address = "{success:1,latitude:" + latitude + ",longitude:" + longitude + "}";
                            String jsFunction = String.format(Locale.getDefault(), "javascript:var %s=%s;%s(%s);", funName, funVal, funName, address);

                            mWebView.loadUrl(jsFunction);

                            //停止定位
                            locationService.stop();
                            // Stopping and unregistering after the first fix ends location updates
                            // until the page asks again.
                            locationService.unregisterListener(this);

                            isLocation = true;
                        }
                    } catch (Exception e) {
                        //js经纬度返回
                        mWebView.loadUrl("javascript:returnLocation('{success:2}')");

                        e.printStackTrace();
                    }
                }
            });
            locationService.start();
        }
    }

    /**
     * Converts a function source sent by the page into a fresh variable name and a one-line value.
     * The result can then be embedded in a single javascript: URL.
     */
    private String[] getCallback(String callback) {
        // Removes one leading and one trailing double quote, for a callback that arrives as a
        // quoted string.
        callback = callback.replaceAll("(^\"|\"$)", "");
        // Line comments become block comments before lines are joined. Otherwise, once newlines
        // turn into ';', a '//' comment would swallow the rest of the function. Because '.' stops
        // at a line end, each comment is closed on its own line.
        callback = callback.replaceAll("//(.*)", "/* $1 */");
        callback = callback.replaceAll("\r?\n", ";");

        // The name is "fun_" plus the current milliseconds, so each call defines a new global
        // variable name.
        String funName = "fun_" + System.currentTimeMillis();
        String funVal = callback;

        return new String[]{funName, funVal};
    }

    /**
     * Back is handled in order. First it leaves full-screen video, then it steps back in web
     * history, and only then does it fall back to onBackPressed. Other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mCustomView != null) {
                mTencentWebChromeClient.onHideCustomView();
                return true;
            }

            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
                return true;
            }

            onBackPressed();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the UI thread so it can be called from any thread. It reloads the starting URL, and
     * the flag makes the history before the reload get cleared.
     */
    public void reload() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNeedClearHistory = true;
                mWebView.loadUrl(mWebUrl);
            }
        });
    }

    protected void onPause() {
        super.onPause();

        // Pausing and resuming the WebView with the activity stops and restarts its page work
        // while the activity is hidden.
        mWebView.onPause();
    }

    protected void onResume() {
        super.onResume();

        mWebView.onResume();
    }

    /**
     * The JS interface and WebView are released, and the main-page slot is freed if this instance
     * holds it. Any exception in this teardown is caught and printed.
     */
    protected void onDestroy() {
        super.onDestroy();

        try {
            //清除js相关
            mJsInterface.destory();

            //清除webview
            mWebView.destroy();
            mWebView = null;

            if (appContext.getMainWebActivity() != null && appContext.getMainWebActivity() == this) {
                appContext.setMainWebActivity(null);
            }

            // A timed single page reports its remaining seconds to the main page's recordWebActive
            // and then calls back() there. The counter is reset afterwards.
            if (isSingle && mNeedTimer) {
                appContext.getMainWebActivity().getWebView().loadUrl("javascript:recordWebActive('" + mTimerStep + "', '" + mExtInfo + "')");

                appContext.getMainWebActivity().getWebView().loadUrl("javascript:back()");

                mTimerStep = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TencentWebChromeClient mTencentWebChromeClient;

    /**
     * Non-null exactly while a full-screen view is shown. onShowCustomView, onHideCustomView and
     * onKeyDown all test it.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    @BindView(R.id.layout_video_view)
    FrameLayout mLayoutVideoView;

    /**
     * Bottom sheet for a page file input, with three actions: choose from the device, take a
     * photo, or cancel. htmlVersion 0 answers mUploadMsg through code 101, and 1 answers
     * mUploadMsgs through code 100.
     */
    public void showSelectPictrueDialog(final int htmlVersion, final WebChromeClient.FileChooserParams fileChooserParams) {
        selectPicDialog = new BottomSheetDialog(this, R.style.Dialog_NoTitle);
        // Dismissing the sheet, by cancel or by the result handler, answers any still-pending
        // array callback with null, so the page is never left waiting.
        selectPicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_pictrue, null);
        TextView tvSelectPictrueAlbum = contentView.findViewById(R.id.tv_select_pictrue_album);
        tvSelectPictrueAlbum.setText("从本机选择");
        TextView tvSelectPictrueCamera = contentView.findViewById(R.id.tv_select_pictrue_camera);
        TextView tvSelectPictrueCancel = contentView.findViewById(R.id.tv_select_pictrue_cancel);
        tvSelectPictrueAlbum.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (htmlVersion == 0) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            REQUEST_FILE_CHOOSER_CODE);
                } else {
                    try {
                        Intent intent = fileChooserParams.createIntent();
                        startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the chooser intent, the callback is answered
                        // with null at once.
                        mUploadMsgs.onReceiveValue(null);
                        mUploadMsgs = null;
                    }
                }
            }
        });
        tvSelectPictrueCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select type 1 makes the camera photo answer whichever chooser callback is
                // pending.
                takeCameraPhoto(1);
            }
        });
        tvSelectPictrueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog.dismiss();
            }
        });
        selectPicDialog.setContentView(contentView);
        selectPicDialog.show();
    }

    /**
     * Variant for the page's own photo list. The album goes through ImageSelector with code 4099,
     * and the camera uses select type 2, which sends the result to getPhotoList.
     */
    protected void showSelectPictrueDialog() {
        selectPicDialog = new BottomSheetDialog(this, R.style.Dialog_NoTitle);
        selectPicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_pictrue, null);
        TextView tvSelectPictrueAlbum = contentView.findViewById(R.id.tv_select_pictrue_album);
        tvSelectPictrueAlbum.setText("从本机选择");
        TextView tvSelectPictrueCamera = contentView.findViewById(R.id.tv_select_pictrue_camera);
        TextView tvSelectPictrueCancel = contentView.findViewById(R.id.tv_select_pictrue_cancel);
        tvSelectPictrueAlbum.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                ImageSelector.show(WebActivity.this, 4099);
            }
        });
        tvSelectPictrueCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCameraPhoto(2);
            }
        });
        tvSelectPictrueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog.dismiss();
            }
        });
        selectPicDialog.setContentView(contentView);
        selectPicDialog.show();
    }

    /**
     * Same sheet reused for video: choose an mp4 from the media store, or record a new one. Both
     * results continue through onActivityResult into preview and upload.
     */
    public void showSelectCameraDialog() {
        selectPicDialog = new BottomSheetDialog(this, R.style.Dialog_NoTitle);
        selectPicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_pictrue, null);
        TextView tvSelectPictrueAlbum = contentView.findViewById(R.id.tv_select_pictrue_album);
        tvSelectPictrueAlbum.setText("从本机选择");
        TextView tvSelectPictrueCamera = contentView.findViewById(R.id.tv_select_pictrue_camera);
        TextView tvSelectPictrueCancel = contentView.findViewById(R.id.tv_select_pictrue_cancel);
        tvSelectPictrueAlbum.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent wrapperIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                wrapperIntent.setType("video/mp4");
                startActivityForResult(wrapperIntent, 4112);

                // The sheet is dismissed right after launching, because the rest of the flow runs
                // through activity results.
                selectPicDialog.dismiss();
            }
        });
        tvSelectPictrueCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WebActivity.this, VideoRecorderActivity.class);
                startActivityForResult(i, 4113);

                selectPicDialog.dismiss();
            }
        });
        tvSelectPictrueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog.dismiss();
            }
        });
        selectPicDialog.setContentView(contentView);
        selectPicDialog.show();
    }

    //打开相机拍照
    protected void takeCameraPhoto(final int selectType) {
        //判断设备是否有摄像头
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, "设备无摄像头", Toast.LENGTH_SHORT).show();
            return;
        }

        // The select type is stored in a field because it is needed only after two round trips:
        // the permission activity with 4098, then the camera with 102.
        mSelectType = selectType;
        Bundle bundle = new Bundle();
        bundle.putInt("type", selectType);
        PermissionsActivity.startActivityForResult(this, 4098, bundle, Manifest.permission.CAMERA);
    }

    /**
     * 相机拍照里的Uri
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void takePictureFromCamera(int selectType) {
        // Nothing happens when no capture file was set or the camera did not create it, for
        // example after a cancel.
        if (mFileFromCamera == null || !mFileFromCamera.exists()) {
            return;
        }

        String picturePath = mFileFromCamera.getAbsolutePath();

        //压缩拍摄的图片
        File cameraFile = ZpImageUtils.compressImage(WebActivity.this, picturePath, COMPRESS_MIN_WIDTH, COMPRESS_MIN_HEIGHT, IMAGE_COMPRESS_SIZE_DEFAULT);

        // A media-scan broadcast is sent for the compressed file so it appears in the gallery.
        Uri uri = Uri.fromFile(cameraFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);

        Uri cameraUri = Uri.fromFile(cameraFile);

        // Type 1 answers both chooser callback kinds with the compressed file's URI, clearing each
        // one it answers. Any other type sends the picture to the page list.
        if (selectType == 1) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(cameraUri);
                mUploadMsg = null;
            }

            if (mUploadMsgs != null) {
                mUploadMsgs.onReceiveValue(new Uri[]{cameraUri});
                mUploadMsgs = null;
            }
        } else {
            ArrayList<String> photos = new ArrayList<String>();
            // The page list receives the original capture path, while the chooser callbacks above
            // receive the compressed file.
            photos.add(Uri.parse(picturePath).toString());

            String extras = GsonUtils.toJson(photos);
            mWebView.loadUrl("javascript:getPhotoList('" + extras + "')");
        }
    }

    //分享
    public void sharedUrl(String url) {
        UmengShareManager.getInstance().shareBoard(this, url);
    }

    /**
     * Single-mode pages use this to reach the main page's WebView for timer reports.
     */
    public ZpWebView getWebView() {
        return mWebView;
    }

    /**
     * Filled when the live room permission result arrives. It is read again in
     * onLocalUserLoginResponse to choose and fill the room activity.
     */
    private V2LiveInfo mV2LiveInfo;

    /**
     * Completes the room entry started for code 4103. It closes the loading dialog, shows the SDK
     * message on error, and otherwise opens the student screen for role 1 or the teacher screen
     * for any other role.
     */
    @Override
    public void onLocalUserLoginResponse(V2Error v2Error,Map<String, Object> map) {

        try {
            LoadingProgressDialog.cancelLoadingDialog();
            if (v2Error != null) {
                Toast.makeText(AliothApplication.getInstance(), v2Error.getMessage(), Toast.LENGTH_SHORT).show();

                return;
            }

            Intent intent = null;
            if (mV2LiveInfo.getRole() == 1) {
                intent = new Intent(this, LiveV2StuActivity.class);
            } else {
                intent = new Intent(this, LiveV2TeaActivity.class);
            }

            intent.putExtra("directName", mV2LiveInfo.getDirectHomeName());
            intent.putExtra("directTeacher", mV2LiveInfo.getDirectTeacher());
            intent.putExtra("introduce", mV2LiveInfo.getIntroduce());

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocalUserLeaveRoomResponse() {
        try{
            // The leave event is sent as the local broadcast "leave_v2_live" so open live screens
            // can react to it.
            Intent intent = new Intent("leave_v2_live");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocalUserJoinRoomResponse(V2Error v2Error, Map<String, Object> map) {

    }

    @Override
    public void onKickConfResponse() {

    }

    @Override
    public void onLocalUserOpenVoiceResponse(V2Error v2Error) {

    }

    @Override
    public void onLocalUserUnopenVoiceResponse(V2Error v2Error) {

    }

    /**
     * Closes the loading dialog opened for the room entry and shows a failure toast.
     */
    @Override
    public void onEnterConfFailResponse() {
        LoadingProgressDialog.cancelLoadingDialog();
        Toast.makeText(AliothApplication.getInstance(), "进入房间失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built once with the data type in its title and reused until closeUploadDialog
     * clears it. It ignores Back and outside touches, so only its cancel button ends the upload
     * early.
     */
    private void showUploadDialog(String dataType){
        if (mUploadDialog == null) {
            String str = String.format(getResources().getString(R.string.upload_dialog_tip),dataType);
            mUploadDialog = new UploadDialog(this, str);

            mUploadDialog.setCancelable(false);
            mUploadDialog.setCanceledOnTouchOutside(false);
            mUploadDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpload();
                }
            });
        }

        mUploadDialog.show();
    }
    /**
     * The dialog is dismissed and forgotten, so the next upload builds a new one with its own
     * title text.
     */
    private void closeUploadDialog() {
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
    }
    /**
     * The dialog closes at once, and the request is cancelled on a separate thread so the click
     * handler does not wait for the cancel.
     */
    public void cancelUpload() {
        closeUploadDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mRequestHandle != null) {
                    mRequestHandle.cancel(true);
                    mRequestHandle = null;
                }
            }
        }).start();
    }
}
