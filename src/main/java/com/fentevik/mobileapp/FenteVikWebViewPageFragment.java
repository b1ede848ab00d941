/*
 * Shows one of the account history web pages in a WebView and hands control back to native screens
 * when the site navigates to entry or login paths. onCreateView maps the page key from DataManager
 * to a server URL, configures the WebView, installs session cookies and a tagged user agent, and
 * then loads the URL. The cookies need myUrl, so they must be set after the URL is chosen and
 * before loading. A loading screen is opened through EventBus at creation and closed when a page
 * finishes or the fragment pauses. Back presses inside the WebView go through a Handler message to
 * step back in web history.
 */
package com.fentevik.mobileapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class FenteVikWebViewPageFragment extends Fragment {
    private static final String TAG = "WebViewPageFragment";
    private WebView mWebView;
    /**
     * loadUri is the page key read on each onCreateView; myUrl is the address derived from it, and
     * addSession reuses it as the cookie URL.
     */
    private String loadUri, myUrl;
    private CookieManager _cookieManager;

    public FenteVikWebViewPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fentevik_web_view_page, container, false);
        //show loading screen
        LoadingWindowEvent event = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        // Paired with the CLOSE posts in onPageFinished and onPause.
        EventBus.getDefault().post(event);

        // The key picks the URL below and, in addSession, which AuthToken cookie format is
        // written.
        loadUri = DataManager.INSTANCE.getLoadWebPageUri();

        // A key matching none of the four branches leaves myUrl at its previous value, which is
        // null on a fresh fragment.
        if (loadUri.equals("TicketHistory")) { // Ticket history
            myUrl = ServerManager.ticketHistoryUrl;
        }
        else if (loadUri.equals("PointsHistory")) { // Points history has no page of its own: the ticket history page shows the points
            myUrl = ServerManager.ticketHistoryUrl;
        }
        else if (loadUri.equals("AchievementHistory")) { // Achievement history
            myUrl = ServerManager.achievementHistoryUrl;
        }
        else if (loadUri.equals("OrderHistory")) { // Order history
            myUrl = ServerManager.orderHistoryUrl;
        }

        // Init webView
        mWebView = (WebView) view.findViewById(R.id.wa_fragment_webview);
        // Passing true also clears disk-cached files, so each visit fetches the history page from
        // the server again.
        mWebView.clearCache(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP resources are blocked on HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();


                return true;
            }
        });

        // add session cookies
        addSession();

        // add user agent
        addUserAgent();

        // add a handler when web  back pressed
        addContainerBackPress();

        // The client watches visited URLs for native hand-offs and closes the loading screen when
        // each page finishes.
        WebViewClientImpl webViewClient = new WebViewClientImpl(getActivity());
        mWebView.setWebViewClient(webViewClient);


        // Loaded last, so the cookies, user agent and clients set above apply to the first
        // request.
        mWebView.loadUrl(myUrl);

        return view;
    }

    /**
     * Only a back-key release is consumed, and only while the WebView has history. Otherwise onKey
     * returns false, and the host activity handles back as usual. The step back is posted as
     * message 1 to handler rather than called directly.
     */
    private void addContainerBackPress() {
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mWebView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Appends the package name, "v" plus the version name and the words Vendor Native Shell to the
     * WebView's default user agent.
     */
    private void addUserAgent() {
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String oldSystemAgents = mWebView.getSettings().getUserAgentString();
        String newSystemAgents = oldSystemAgents + " " + pInfo.packageName + " v" + pInfo.versionName + " Vendor Native Shell";
        Log.i(TAG, "WebView UserAgent String =" + newSystemAgents);
        mWebView.getSettings().setUserAgentString(newSystemAgents);
    }

    /**
     * Enables cookies and stores two of them against myUrl: tokenCookie holding the bearer token,
     * and AuthToken holding a JSON-style value with token, spat and an empty expires. On API 21
     * and above, it first flushes and then allows third-party cookies.
     */
    private void addSession(){
        CookieSyncManager.createInstance(mWebView.getContext());
        _cookieManager = CookieManager.getInstance();
        _cookieManager.setAcceptCookie(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            _cookieManager.flush();
            _cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        //add session cookie
        _cookieManager.setCookie(myUrl, "tokenCookie="+ DataManager.INSTANCE.getstorePrefBearerToken());
        // for order history, the spat value gets its quotes escaped
        String stringToAdd;
        if (loadUri.equals("OrderHistory")) { // Order history
            String prefSpatStr=DataManager.INSTANCE.getstorePrefSpat();
            // Each double quote in spat gains a backslash before it, so ab"c becomes ab\"c and the
            // quoted spat string inside the JSON value stays intact.
            prefSpatStr=prefSpatStr.replaceAll("\"","\\\\\"");
            stringToAdd="AuthToken={\"token\":\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\",\"spat\":\"" + prefSpatStr + "\",\"expires\":\"\"}";
            _cookieManager.setCookie(myUrl, stringToAdd);
        }
        else { // For other
            // Here spat is inserted as stored, and the cookie also carries path and domain
            // attributes.
            stringToAdd= "AuthToken={\"token\":\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\",\"spat\":\""+ DataManager.INSTANCE.getstorePrefSpat() +"\",\"expires\": \"\"}; path=/; domain=.gaming-portal.example";
            _cookieManager.setCookie(myUrl, stringToAdd);
        }

    }

    // action of go back
    private void webViewGoBack() {
        // Called only from handler, after onKey has checked canGoBack.
        mWebView.goBack();
    }

    /*** Handle GoBack event ***/
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A Handler built without arguments uses the looper of the thread that creates the
            // fragment. Message 1 is the only one acted on, and every message still reaches super.
            switch (msg.what) {
                case 1:
                    webViewGoBack();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        //close loading screen
        LoadingWindowEvent event = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
        // Closes the loading screen even when the user leaves before onPageFinished fires.
        EventBus.getDefault().post(event);
    }

    /**
     * An inner, non-static class, so it can reach mWebView and the fragment's helpers.
     */
    public class WebViewClientImpl extends WebViewClient {

        private Activity activity = null;

        public WebViewClientImpl(Activity activity) { // Constructor
            this.activity = activity;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            String username = "HTTP_AUTH_USERNAME_PLACEHOLDER";
            String password = "HTTP_AUTH_PASSWORD_PLACEHOLDER";
            // The built-in account goes only to the app's own servers; other hosts get the default (cancel)
            if (host.equals(Uri.parse(ServerManager.homeURL).getHost()) || host.equals(Uri.parse(ServerManager.pfpStoreUrl).getHost())) {
                handler.proceed(username, password);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // These are substring checks, and /enter is tested first. A URL containing both /enter
            // and /login goes to the ticket scanner landing, and a path such as /entertain also
            // matches.
            if (url.contains("/enter")) { // Back to Ticket Scanner Landing
                // Stopping the load keeps the web page from continuing while the native screen
                // takes over.
                mWebView.stopLoading();
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
            } else if (url.contains("/login")) { // Back to Sign in Page
                mWebView.stopLoading();
                // Resets the two account flags before the cookie clearing and the sign-in
                // navigation below.
                clearUserActionFlags();
                // Clear WebView Cookies
                MyLottery360PageFragment.clearCookies(getContext());

                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default WebViewClient, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted==" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished==" + url);

            //close loading screen
            LoadingWindowEvent event = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            // Posts CLOSE for every finished page, so several CLOSE events can follow one OPEN.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Stores false under UPDATE_ACCOUNT and CHANGE_PASSWORD in DataManager's preferences when the
     * site sends the user to login.
     */
    private void clearUserActionFlags() {
        DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
        DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
    }
}
