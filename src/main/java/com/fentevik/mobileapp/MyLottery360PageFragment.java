/*
 * Hosts a WebView that shows one of two web sections, picked with two tab buttons, and keeps the
 * user's place across fragment re-creation through two static URLs. onCreateView picks the active
 * tab from historyUrl or currentPageUrl, configures the WebView, writes auth cookies in
 * addSession, then either shows the terms dialog or loads a page through loadMyLottery360Url.
 * WebViewClientImpl records each visited URL, sends certain paths to native screens by posting
 * NavigationEvent on EventBus, and keeps the tab highlight in step with the page.
 * LoadingWindowEvent OPEN and CLOSE posts bracket page loads. addSession reads tabName, so the tab
 * must be chosen before it runs.
 */
package com.fentevik.mobileapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomTextView;
import com.fentevik.mobileapp.ui.Typefaces;

import de.greenrobot.event.EventBus;

public class MyLottery360PageFragment extends Fragment {

    private static final String TAG = "MyLottery360";

    private WebView mWebView;

    /**
     * Start page when neither static URL holds a value, and the cookie URL used for the 360 tab.
     */
    private String myLottery360Url = ServerManager.homeURL;


    /**
     * Store section URL; the store button loads it directly and addSession writes the store
     * AuthToken cookie against it.
     */
    private String pfpStoreUrl=ServerManager.pfpStoreUrl ;

    private CookieManager _cookieManager;

    private TextView lottery360Button;

    private TextView pfpStoreButton;

    /**
     * Holds "MyLottery360" or "PFPStore"; addSession branches on it to decide which AuthToken
     * cookie to write.
     */
    private String tabName="MyLottery360";

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static so it outlives the fragment; a non-empty value decides the tab in onCreateView and is
     * loaded once by loadMyLottery360Url, which then empties it.
     */
    public static String historyUrl=null;

    /**
     * Last page recorded by doUpdateVisitedHistory, static so a re-created fragment resumes there;
     * tab clicks and clearCookies reset it to "".
     */
    public static String currentPageUrl = null;

    WebViewClientImpl  webViewClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mylottery_web_view_page, container, false);
        // Collection is switched on here because the tab buttons log events through
        // sendFATrackingEvent with this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // *** open loading window from toolbar
        LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        EventBus.getDefault().post(lwe);


        lottery360Button = (TextView)v.findViewById(R.id.lottery360_button);
        lottery360Button.setClickable(true);
        lottery360Button.setOnClickListener(lottery360ButtonClicked);

        pfpStoreButton = (TextView)v.findViewById(R.id.pfp_store_button);
        pfpStoreButton.setClickable(true);
        pfpStoreButton.setOnClickListener(pfpStoreButtonClicked);

        Log.d(TAG, "historyUrl OnCreate==" + historyUrl);

        Log.d(TAG, "currentPageUrl OnCreate==" + currentPageUrl);

        // historyUrl is checked before currentPageUrl when choosing the tab, and any URL
        // containing "store" selects the store tab, e.g. a page ending in "/store/cart" activates
        // pfpStoreButton.
        if (null!=historyUrl && !historyUrl.isEmpty()) {

            if (historyUrl.contains("store")){

                tabName="PFPStore";

                pfpStoreButton.setActivated(true);

            }else{

                tabName="MyLottery360";

                lottery360Button.setActivated(true);
            }
        }else if (null!=currentPageUrl && !currentPageUrl.isEmpty()){

            if (currentPageUrl.contains("store")){

                tabName="PFPStore";

                pfpStoreButton.setActivated(true);

            }else{

                tabName="MyLottery360";

                lottery360Button.setActivated(true);
            }
        }else  {

            tabName="MyLottery360";

            lottery360Button.setActivated(true);
        }




        mWebView = (WebView)v.findViewById(R.id.wa_fragment_webview);
        WebSettings ws = mWebView.getSettings();
        // JavaScript and DOM storage are needed by the web pages; the page's alert and confirm
        // calls are answered by the chrome client below.
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setDomStorageEnabled(true);

        // setMixedContentMode only exists from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Downloads are handed to another app through ACTION_VIEW; if no app can open the URL a
        // toast is shown instead of crashing.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // Returning true tells the WebView the app answers the dialog itself, so the JsResult must
        // later be confirmed or cancelled or the page's script stays blocked.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                showDialogOnJsAlert(view,url,message,result);

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                showDialogOnJsAlert(view,url,message,result);

                return true;
            }


        });

        // These run before the first load so cookies and the user agent are in place for the first
        // request; addSession relies on tabName chosen above.
        addSession();
        addUserAgent();
        addContainerBackPress();

        webViewClient=new WebViewClientImpl(getActivity());

        mWebView.setWebViewClient(webViewClient);
        try{

            // With the terms flag "YES" the page is not loaded here; loading happens later from
            // the message dialog or the help link. Any exception skips the load and is only
            // logged.
            if ( DataManager.INSTANCE.getShowTOS()!=null && DataManager.INSTANCE.getShowTOS().equals("YES")) {
                showTermConditionDialog();
            } else {
                loadMyLottery360Url();
            }

        }catch (Exception e){

            Log.i(TAG, "Error in MyLottery369Page ");

        }




        return v;
    }

    /**
     * Shown for both alert and confirm; the dialog cannot be cancelled, so the user must press OK
     * or Cancel and the JsResult is always answered.
     */
    private void showDialogOnJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * Loads currentPageUrl first, then historyUrl, then the start page. historyUrl is consumed:
     * after loading it is set to "", so a second call with no recorded page falls through to the
     * start page.
     */
    public void loadMyLottery360Url(){

        if (null!=currentPageUrl&& !currentPageUrl.isEmpty()){

            mWebView.loadUrl(currentPageUrl);
        } else  if (null!=historyUrl&& !historyUrl.isEmpty()){

            mWebView.loadUrl(historyUrl);
            historyUrl="";
        }else{

            mWebView.loadUrl(myLottery360Url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Back is handled only on key-up and only while the WebView has history; otherwise false lets
     * the activity handle back.
     */
    private void addContainerBackPress(){

        mWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) &&  mWebView.canGoBack() ){
                    // Message 1 makes the handler below call webViewGoBack.
                    handler.sendEmptyMessage(1);
                    return true;
                }

                return false;
            }
        });


    }

    /**
     * Builds the user agent as the default string plus the package name, " v" and versionName,
     * e.g. "... com.example.app v2.1 Vendor Native Shell", so the server can tell requests come
     * from the app.
     */
    private void addUserAgent(){

        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String myUserAgent = WebSettings.getDefaultUserAgent(getActivity()) +" "+ pInfo.packageName+" v"+pInfo.versionName+" Vendor Native Shell";
        Log.i(TAG, "WebView UserAgent String =" + myUserAgent);

        mWebView.getSettings().setUserAgentString(myUserAgent);

    }

    /**
     * Writes the session cookies for the current tab; it runs again on each tab click because the
     * AuthToken cookie depends on tabName.
     */
    private void addSession(){

        // CookieSyncManager must be created before CookieManager is used on older API levels.
        CookieSyncManager.createInstance(mWebView.getContext());

        _cookieManager = CookieManager.getInstance();
        _cookieManager.setAcceptCookie(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            _cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        }


        // The plain token cookie is written for the start URL on every call, whichever tab is
        // active.
        _cookieManager.setCookie(myLottery360Url, "tokenCookie=" + DataManager.INSTANCE.getstorePrefBearerToken());


        if (tabName.equals("MyLottery360")){


            // The AuthToken value is a JSON object of token, spat and an empty expires; path and
            // domain attributes make it apply to the whole domain.
            _cookieManager.setCookie(myLottery360Url, "AuthToken={\"token\":\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\",\"spat\":\"" + DataManager.INSTANCE.getstorePrefSpat() + "\",\"expires\": \"\"}; path=/; domain=.vendor-services.example");


        }else if (tabName.equals("PFPStore")){


            // When spat is null no store cookie is written at all.
            String spat =DataManager.INSTANCE.getstorePrefSpat();

            if (spat != null){

                // Each double quote in spat becomes backslash-quote so the JSON in the cookie
                // stays valid, e.g. a"b becomes a\"b, one character longer per quote, which the
                // two length logs show.
                String addBackSlashInSpat = spat.replaceAll("\"", "\\\\\"");

                Log.i(TAG, "spat length==" + spat.length());
                Log.i(TAG, "addBackSlashInSpat length==" + addBackSlashInSpat.length());

                _cookieManager.setCookie(pfpStoreUrl, "AuthToken={\"token\":\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\",\"spat\":\"" + addBackSlashInSpat + "\",\"expires\":\"\"}");

            }


        }

    }

    /**
     * Cleared before handing off to the native sign-in or account screens, and again when terms
     * are accepted.
     */
    private void clearUserActionFlags() {
        DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
        DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
    }

    private void webViewGoBack(){

        mWebView.goBack();

    }


    /**
     * Runs goBack on the thread this handler was created on; only message 1 does anything, other
     * codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    webViewGoBack();

                    break;
            }

        }
    };


    /**
     * The analytics event is logged on every click, even when the tab is already active and the
     * early return skips the reload.
     */
    private View.OnClickListener lottery360ButtonClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            sendFATrackingEvent("MyLottery","360_Clicked","MyLottery360");

            // *** safety checks
            if (lottery360Button.isActivated()) {

                return;}

            // Emptying currentPageUrl makes loadMyLottery360Url fall through to historyUrl or the
            // start page instead of the last store page.
            currentPageUrl="";

            // *** update color of icons drawn
            if (!lottery360Button.isActivated()) {

                tabName="MyLottery360";

                lottery360Button.setActivated(true);
            }
            if (pfpStoreButton.isActivated()) {

                pfpStoreButton.setActivated(false);
            }




            // Cookies are rewritten after tabName changes so the AuthToken cookie matches the
            // newly chosen tab.
            addSession();

            addUserAgent();

            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(lwe);

            loadMyLottery360Url();
        }

    };

    /**
     * Unlike the 360 tab, this loads pfpStoreUrl directly, so historyUrl is left untouched.
     */
    private View.OnClickListener pfpStoreButtonClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {



            sendFATrackingEvent("MyLottery","PFP_Clicked","PFP_Store");


            // *** safety checks
            if (pfpStoreButton.isActivated()) {
                return;}

            currentPageUrl="";



            if (!pfpStoreButton.isActivated()) {

                tabName="PFPStore";

                pfpStoreButton.setActivated(true);
            }
            if (lottery360Button.isActivated()) {

                lottery360Button.setActivated(false);
            }


            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(lwe);

            addSession();
            addUserAgent();
            mWebView.loadUrl(pfpStoreUrl);


        }

    };



    /**
     * Tracks navigation, routes some paths to native screens, and opens or closes the loading
     * window around page loads.
     */
    public class WebViewClientImpl extends WebViewClient {

        private Activity activity = null;

        public WebViewClientImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

            // The built-in account goes only to the app's own servers; other hosts get the default (cancel)
            if (host.equals(Uri.parse(myLottery360Url).getHost()) || host.equals(Uri.parse(pfpStoreUrl).getHost())) {
                handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){

            super.doUpdateVisitedHistory(view,url,isReload);


            Log.i(TAG, "doUpdateVisitedHistory URL=" + url);
            Log.d(TAG, "MyLottery360PageFragment historyUrl 1==" + url);

            // Login, register and both forms of the detail URL are never stored, so resuming never
            // lands on those pages.
            if(!url.contains("/login") && !url.contains("/register") && !url.equalsIgnoreCase(LotteryApplication.BASEURL+"detail") && !url.equalsIgnoreCase(LotteryApplication.BASEURL+"detail/")) {
                currentPageUrl = url;
            }



            // The branches are tested in order and the first match wins; /enter also clears
            // currentPageUrl so coming back does not reopen the enter page.
            if (url.contains("/enter")){

                currentPageUrl="";

                mWebView.stopLoading();

                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));

            }
             else if (url.contains("/register")){
                mWebView.stopLoading();
                clearUserActionFlags();

                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));

            }else if (url.contains("/login")){
                mWebView.stopLoading();
                clearUserActionFlags();
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));

            } else if (url.contains("update-password") || url.contains("profile")){

                mWebView.stopLoading();
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));

            }else  if (url.contains(myLottery360Url)){
                tabName="MyLottery360";
                pfpStoreButton.setActivated(false);
                lottery360Button.setActivated(true);

            }else if (url.contains(pfpStoreUrl)){

                tabName="PFPStore";

                pfpStoreButton.setActivated(true);
                lottery360Button.setActivated(false);

            }

            // The detail page gets a loading window that closes after 5000 ms, whether or not
            // onPageFinished has closed it already.
            if (url.equalsIgnoreCase(LotteryApplication.BASEURL+"detail")){
                LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                EventBus.getDefault().post(lwe);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(lwe);
                    }
                }, 5000);
            }
        }

        /**
         * Only opens the loading window; the base implementation forwards to the String overload
         * below, so both run on devices that call this one.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(lwe);

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG, "shouldOverrideUrlLoading==" +url);

             // The terms link opens the native terms dialog instead of navigating.
             if (url.contains("terms-of-service")) {

                 showTermConditionDialog();

                 return true;
            }
            else if (url.contains("https://state-lottery.example/")){

                 // Closes the loading window opened for this click, since the WebView does not
                 // load this URL itself.
                 LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                 EventBus.getDefault().post(lwe);

                 try{
                     Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( url) );

                     startActivity( browse );
                 }catch(ActivityNotFoundException e) {
                         Toast.makeText(getActivity(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                         e.printStackTrace();
                 }


                 // The current page is reloaded after handing the external link to another app.
                 mWebView.reload();

                return true;

            }else {

                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted==" +url);

            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(lwe);


        }

        // Once page has finished loading anything inside your browser, all the loading stages are over & dismiss the progress bar
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished==" +url);

            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(lwe);

        }


    }

    // *** close the loading window when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
        EventBus.getDefault().post(lwe);

    }

    /**
     * The dialog cannot be cancelled; AGREE opens the loading window and sends the terms request,
     * with tosResponse or tosError finishing the flow.
     */
    private void showTermConditionDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.view_term_and_condition, null);
        builder.setView(dialogView);
        builder.setCancelable(false).setPositiveButton("AGREE", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

                LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                EventBus.getDefault().post(lwe);

                    ServerManager.INSTANCE.tos(
                            tosResponse,
                            tosError
                    );
            }
        });
        final AlertDialog dialog = builder.create();
        CustomTextView clickHereTV = (CustomTextView) dialogView.findViewById(R.id.click_here);
        TextView helpTV = (CustomTextView) dialogView.findViewById(R.id.help);
        // The help text gets a link over characters 82 up to, but not including, 86, four
        // characters in all.
        setClickableTextView(helpTV, 82, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, dialog);
        // Button styling waits for onShow because the dialog's buttons do not exist until it is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog2) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.neon_green));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
                String avantBold=Typefaces.FontName.getFontFileFromName("avant_bold");
                Typeface tf = Typefaces.get(getContext(),avantBold);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(tf);
            }
        });
        dialog.show();
    }
    /**
     * The span only acts when the clicked view's id is named click_here or help; it then dismisses
     * the open dialog, sets the terms flag to "NO" without a server call, and loads the page.
     * LinkMovementMethod is needed for the span to receive clicks.
     */
    private void setClickableTextView(TextView tv, int start, int end, int spanMode, final AlertDialog dialog) {
        SpannableString ss = new SpannableString(tv.getText());
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (getResources().getResourceEntryName(widget.getId()).equalsIgnoreCase("click_here")
                        || getResources().getResourceEntryName(widget.getId()).equalsIgnoreCase("help")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        DataManager.INSTANCE.setShowTOS("NO");
                        loadMyLottery360Url();
                    }
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline while keeping the other link styling.
                ds.setUnderlineText(false);
            }
        }, start, end, spanMode);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * On success the user action flags are cleared, the loading window closed and the terms flag
     * set to "NO"; the message dialog's button then loads the page.
     */
    public Response.Listener<User.tosInfoServerResponse> tosResponse
            = new Response.Listener<User.tosInfoServerResponse>() {
        @Override
        public void onResponse(User.tosInfoServerResponse response) {

            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);

            //Cancel loading window
            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(lwe);

            DataManager.INSTANCE.setShowTOS("NO");

            showMesssage("Success!", "Thank you for accepting Terms of Services", "CONTINUE");
        }
    };

    /**
     * The terms flag is set to "NO" on failure too, so the dialog does not reappear; a generic
     * error is shown instead.
     */
    public Response.ErrorListener tosError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            Log.e(TAG, "Create Account error is " + error);

            DataManager.INSTANCE.setShowTOS("NO");

            //Cancel loading window
            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(lwe);


            //SHOW ERROR (GENERIC)
            showMesssage("Error", DataManager.INSTANCE.getErrorMessage("GENERIC"), "CONTINUE");

        }
    };

    /**
     * Kept as a field so the button listener can dismiss the same dialog it was created with.
     */
    AlertDialog alertDlg;

    /**
     * The MessageWindowEvent only carries the texts and is not posted; the dialog cannot be
     * cancelled, so its button is the only way out and it always reloads the page.
     */
    public void showMesssage(String title,String message,String  buttonText){

        Log.i(TAG, "Message Window Event Received");
        MessageWindowEvent mwe = new MessageWindowEvent(
                title,
                message ,
                buttonText,"",null);  //one button


        final View alertCustomdialog = LayoutInflater.from(getActivity()).inflate(R.layout.view_message_dialog, null);
        alertDlg = new AlertDialog.Builder(getActivity()).create();

        TextView messageTitle = (TextView) alertCustomdialog.findViewById(R.id.message_title);
        messageTitle.setText(mwe.messageTitle);
        TextView messageContent = (TextView) alertCustomdialog.findViewById(R.id.message_content);
        messageContent.setText(mwe.messageContent);
        Button messageButton = (Button) alertCustomdialog.findViewById(R.id.message_button);
        messageButton.setText(mwe.buttonLabel);

        messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDlg.dismiss();

                loadMyLottery360Url();
            }
        });


        alertDlg.setCancelable(false);
        alertDlg.setCanceledOnTouchOutside(false);


        alertDlg.setView(alertCustomdialog);
        alertDlg.show();

    }


    /**
     * Uses the stored error JSON string as the lookup key when one is present, otherwise GENERIC,
     * then resets the stored string to "".
     */
    private void showErrorMessage() {

        String errorMessage = "";

        if (DataManager.INSTANCE.getErrorJsonString() == null) {
            errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
        } else {
            errorMessage = DataManager.INSTANCE.getErrorMessage(DataManager.INSTANCE.getErrorJsonString());
        }
        DataManager.INSTANCE.setErrorJsonString("");
        showMesssage("Error", errorMessage.trim(), "CONTINUE");
    }

    /**
     * Static so it can be called without a fragment; resetting both URLs makes the next fragment
     * open on the start page. API 22 and up removes cookies and flushes, older versions go through
     * CookieSyncManager.
     */
    public static void clearCookies(Context context)
    {

        currentPageUrl = "";
        historyUrl="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else
        {

            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }

    /**
     * The category is the Firebase event name; action goes in ITEM_ID, category in ITEM_NAME and
     * label in CONTENT_TYPE, e.g. the store click logs event "MyLottery" with ITEM_ID
     * "PFP_Clicked".
     */
    public  void sendFATrackingEvent(String category, String action, String label){

        Log.d("debug", "category==" + category + " action event==" + action + "  label=" + label);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, bundle);

    }



}
