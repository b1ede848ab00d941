/*
 * Registers this device with a remote gateway once and keeps the returned registration id.
 * registerMobileDevice loads the static_config raw XML resource, pulls the sgiWebGateway values
 * into a map, configures the service from it and then posts a registration request; configure must
 * run first because registerDevice reads the URI, ids and key it sets. Each request carries a
 * signature hashed from the shared key, device id, app id and the current GMT date. The id
 * returned on success is held in memory and in DataManager preferences, and get_deviceRegId reads
 * it back, registering on demand if neither holds one.
 */
package com.fentevik.mobileapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fentevik.mobileapp.data.DataManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SgiMobileGatewayService {

    public static final String TAG = "SgiMobileGatewayService";

    private Context context;

    /**
     * Set by configure when it gets no parameters; every later registerDevice call then returns at
     * once.
     */
    private XmlDom _staticXmlConfigData;
    private boolean _disabled;

    private static final String BASE_URI_KEY = "baseUri";
    private static final String LOTTERY_ID_KEY = "lotteryId";
    private static final String APP_ID_KEY = "appId";
    private static final String SHARED_KEY_KEY = "sharedKey";
    private static final String SAVE_BUCKET_NAME_KEY = "saveBucketName";
    private static final String USE_CONFIG_URI_ROUTING_KEY = "useConfigUriRouting";

    private String _baseUri;
    private String _lotteryId;
    private String _appId;
    private String _sharedKey;
    private String _saveBucketName;
    private boolean _useConfigUriRouting;

    /**
     * The device's ANDROID_ID, sent as the deviceID parameter and included in the signature.
     */
    private String _deviceGuid;
    /**
     * Preferences key under which the registration id is stored.
     */
    private static final String kDeviceRegIdKey = "SgiWebGatewayService1";
    private String _deviceRegId;
    /**
     * True from the start of a registration post until its handler's onFinish, blocking parallel
     * posts.
     */
    private boolean _registering;

    public static final String kKeychainLookupName = "SgiWebGatewayService1";

    public SgiMobileGatewayService(Context context) {
        this.context = context;
    }

    public void registerMobileDevice() {
        _staticXmlConfigData = _loadStaticParams();
        configure(_extractSgiGatewayParams(_staticXmlConfigData));

        registerDevice();
    }

    /**
     * Configures the service with values from the static_config raw resource.
     * Expected params are: baseUri, lotteryId, appId, sharedKey, saveBucketName, & useConfigUriRouting
     *
     * @param params parameters extracted from the static_config raw resource
     */
    public void configure(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            _disabled = true;
            return;
        }

        _baseUri = System.getProperty("lottery.server") == null ? params.get(BASE_URI_KEY)
                : params.get(BASE_URI_KEY).replaceFirst("^\\w+://[^/]+/", System.getProperty("lottery.server"));
        _lotteryId = params.get(LOTTERY_ID_KEY);
        _appId = params.get(APP_ID_KEY);
        _sharedKey = params.get(SHARED_KEY_KEY);
        _saveBucketName = params.get(SAVE_BUCKET_NAME_KEY);

        String routeFlag = params.get(USE_CONFIG_URI_ROUTING_KEY);
        // A missing flag turns routing on; otherwise only the exact strings "1" or "true" enable
        // it.
        _useConfigUriRouting = (routeFlag == null) || routeFlag.equals("1") || routeFlag.equals("true");
        _deviceGuid = getDeviceUdid();
    }

    private void registerDevice() {
        if (_disabled) {
            return;
        }

        // The id is checked in memory first, then in preferences, so a device already registered
        // never posts again; nor does one whose registration is still pending.
        if (_isDeviceRegistered() || _registering) {
            return;
        }
        _registering = true;

        String url = _baseUri + "/registerdevice";
        // Request parameters are the common signed set plus tcAccept set to 1.
        HashMap<String, String> params = _buildCommonRequestParams(_deviceGuid);
        params.put("tcAccept", "1");

        RequestParams requestParams = new RequestParams(params);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("Mdi Native Shell");
        // The post is asynchronous: registerDevice returns at once, and the id is set later in
        // _registerDeviceCompleted.
        client.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                _registerDeviceCompleted(json, 0, "");
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // The error text prefers the server's JSON body, then the exception, else a fixed
                // message; it is only logged.
                String errorMessage = "no error message";
                try {
                    if (errorResponse != null)
                        errorMessage = errorResponse.toString();
                    else if (e != null)
                        errorMessage = e.toString();
                } catch (Exception e2) {
                }
                _registerDeviceCompleted(null, statusCode, errorMessage);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so after a failed attempt the next
                // call may register again.
                _registering = false;
            }
        });
    }

    /**
     * A non-null json marks success; a response without AppRegID is logged and leaves the id
     * unset, so registration is attempted again later.
     */
    private void _registerDeviceCompleted(JSONObject json, int statusCode, String error) {
        if (json != null) {
            try {
                _deviceRegId = json.getString("AppRegID");
                Log.i(TAG, "registerDevice: Success - appRegId is " + _deviceRegId);
                // Persisting the id lets _isDeviceRegistered find it after the app restarts.
                _saveLocalData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "_registerDevice failed with status: " + statusCode + " (" + error + ")");
        }
    }

    private HashMap<String, String> _buildCommonRequestParams(String deviceGuid) {
        String sig = _buildSig(deviceGuid);

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", deviceGuid);
        params.put("lotteryID", _lotteryId);
        params.put("appID", _appId);
        params.put("sig", sig);

        return params;
    }

    /**
     * The signature is the lowercase hex SHA-1 of sharedKey:deviceGuid:appId:date, with the date
     * as yyyy-MM-dd in GMT, so its value changes at midnight GMT.
     */
    private String _buildSig(String deviceGuid) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = dateFormat.format(new Date());

        String raw = _sharedKey + ":" + deviceGuid + ":" + _appId + ":" + dateStr;
        return sha1(raw);
    }

    /**
     * Hashes the ASCII bytes, formats each digest byte as two hex digits and lowercases the
     * result; a 20-byte SHA-1 digest gives 40 characters.
     */
    public static String sha1(String s) {
        String sha1 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] byteArray = s.getBytes("US-ASCII");
            digest.update(byteArray, 0, byteArray.length);
            byte[] b = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aB : b)
                sb.append(String.format("%02X", aB));
            sha1 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sha1.toLowerCase();
    }

    /**
     * Same steps as sha1 but with SHA-256, giving 64 hex characters.
     */
    public static String sha256(String s) {
        String sha256 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] byteArray = s.getBytes("US-ASCII");
            digest.update(byteArray, 0, byteArray.length);
            byte[] b = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aB : b)
                sb.append(String.format("%02X", aB));
            sha256 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sha256.toLowerCase();
    }

    private HashMap<String, String> _extractSgiGatewayParams(XmlDom dom) {
        // A null dom, which comes from a failed load, is handled like a missing element.
        XmlDom sgiGateway = dom == null ? null : dom.tag("sgiWebGateway");

        HashMap<String, String> params = new HashMap<>();

        // Without the config (missing or unreadable) or its sgiWebGateway element the map stays
        // empty, which makes configure disable the service.
        if (sgiGateway == null) {
            return params;
        }

        // Each value is read from the child element of the same name, so the keys line up with
        // what configure reads.
        params.put(BASE_URI_KEY, sgiGateway.text(BASE_URI_KEY));
        params.put(APP_ID_KEY, sgiGateway.text(APP_ID_KEY));
        params.put(LOTTERY_ID_KEY, sgiGateway.text(LOTTERY_ID_KEY));
        params.put(SHARED_KEY_KEY, sgiGateway.text(SHARED_KEY_KEY));
        params.put(SAVE_BUCKET_NAME_KEY, sgiGateway.text(SAVE_BUCKET_NAME_KEY));
        params.put(USE_CONFIG_URI_ROUTING_KEY, sgiGateway.text(USE_CONFIG_URI_ROUTING_KEY));

        return params;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's content resolver.
     */
    public String getDeviceUdid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Checks memory first; otherwise loads from preferences, which also fills _deviceRegId for
     * later calls.
     */
    private boolean _isDeviceRegistered() {
        if (_deviceRegId != null) {
            return true;
        }

        _loadLocalData();
        return (_deviceRegId != null);
    }

    private void _saveLocalData() {
        DataManager.INSTANCE.preferences.put(kDeviceRegIdKey, _deviceRegId);
    }

    private void _loadLocalData() {
        _deviceRegId = DataManager.INSTANCE.preferences.getString(kDeviceRegIdKey);
    }

    /**
     * Joins the lookup name and the configured bucket name with a colon.
     */
    private String _getSaveBucketName() {
        return kKeychainLookupName + ":" + _saveBucketName;
    }

    /**
     * Looks up the raw resource named static_config by name at run time; any failure, such as a
     * missing resource, is printed and yields null, which leads configure to disable the service.
     */
    private XmlDom _loadStaticParams() {
        String staticDataFile = "";
        if (staticDataFile.equals("")) {
            staticDataFile = "static_config";
        }

        XmlDom result = null;

        try {
            int resourceId = context.getResources().getIdentifier(staticDataFile, "raw", context.getPackageName());
            result = new XmlDom(context.getResources().openRawResource(resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns an empty string, never null, while no id is known; in that case it starts a
     * registration whose result only a later call can see.
     */
    public String get_deviceRegId() {
        if (_deviceRegId == null) {
            _loadLocalData();
            if (_deviceRegId == null) {
                registerDevice();
            }
        }

        return (_deviceRegId != null) ? _deviceRegId : "";
    }
}
