/*
 * Stand-in for com.facebook.GraphRequest (Facebook SDK): the "me" request, answered from the
 * account that the access token carries (see AccessToken). Only the asked "fields" that the
 * account has are returned (default "id,name"); picture comes as {"data":{"url":...}}. Without a
 * readable token the callback gets a null object, as for a Graph error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the SDK returns the GraphRequestAsyncTask that it starts.
     */
    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The SDK's response carries a FacebookRequestError when the request fails. The
                // response here carries nothing, so a caller can tell failure only by the null
                // object.
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null) {
            return null;
        }
        try {
            String[] parts = accessToken.getToken().split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            JSONObject me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String name = field.trim().split("[.{]")[0];
                if (name.equals("id")) {
                    me.put("id", claims.getString("sub"));
                } else if (name.equals("name") || name.equals("email")) {
                    me.putOpt(name, claims.opt(name));
                } else if (name.equals("picture") && claims.has("picture")) {
                    me.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", claims.getString("picture"))));
                }
            }
            return me;
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
