package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fentevik.mobileapp.data.DataManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JSON body and parses the JSON answer with Gson into the given class (arrays too).
 * The header map is mutable: callers put into it and it is what goes out. The player's stored
 * bearer token and spat are sent the way the app's other player API requests send them.
 * Error responses reach the error listener as Volley errors carrying the NetworkResponse.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final String body;
    private final Class<T> type;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<>();

    public GsonRequest(int method, String url, String body, Class<T> type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.type = type;
        this.listener = listener;
        String token = DataManager.INSTANCE.getstorePrefBearerToken();
        if (token != null) headers.put("Authorization", "Bearer=\"" + token + "\"");
        String spat = DataManager.INSTANCE.getstorePrefSpat();
        if (spat != null) headers.put("X-Auth-Spat", spat);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null || body.isEmpty() ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
