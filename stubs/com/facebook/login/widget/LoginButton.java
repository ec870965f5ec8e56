/*
 * Stand-in for com.facebook.login.widget.LoginButton (Facebook SDK): a click starts the Facebook
 * login activity for a result (CallbackManager.LOGIN_REQUEST_CODE; nothing here provides that
 * activity). The result, handed to the registered CallbackManager, is a success only with
 * RESULT_OK and an Intent carrying an account (EXTRA_USER_ID, with EXTRA_NAME, EXTRA_EMAIL,
 * EXTRA_PICTURE_URL as it has them; the email only when "email" was among the read
 * permissions); anything else is a cancel.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginButton extends Button {

    public static final String EXTRA_USER_ID = "com.facebook.stand_in.USER_ID";
    public static final String EXTRA_NAME = "com.facebook.stand_in.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.stand_in.EMAIL";
    public static final String EXTRA_PICTURE_URL = "com.facebook.stand_in.PICTURE_URL";

    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private List<String> readPermissions = Arrays.asList("public_profile");

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text stays fixed here. The SDK's button switches to a log-out label once a user is
        // logged in.
        setText("Continue with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent()
                        .setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
                        .putExtra("scope", TextUtils.join(",", readPermissions));
                // The SDK logs in through its LoginManager, which can fall back to its own
                // web-based activity when the Facebook app is absent. This stub only ever starts
                // this one activity.
                activity().startActivityForResult(login, CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
                    // Every failed result counts as a cancel here. onError, which the SDK calls
                    // when a login fails, is never reached.
                    callback.onCancel();
                    return true;
                }
                Map<String, String> claims = new LinkedHashMap<>();
                claims.put("sub", data.getStringExtra(EXTRA_USER_ID));
                putIfPresent(claims, "name", data.getStringExtra(EXTRA_NAME));
                if (readPermissions.contains("email")) {
                    putIfPresent(claims, "email", data.getStringExtra(EXTRA_EMAIL));
                }
                putIfPresent(claims, "picture", data.getStringExtra(EXTRA_PICTURE_URL));
                String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), B64)
                        + "." + Base64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8), B64)
                        + ".";
                callback.onSuccess(new LoginResult(new AccessToken(token)));
                return true;
            }
        });
    }

    private static void putIfPresent(Map<String, String> claims, String name, String value) {
        if (value != null) {
            claims.put(name, value);
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
