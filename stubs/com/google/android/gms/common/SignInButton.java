/*
 * Stand-in for com.google.android.gms.common.SignInButton (Google Play services): the Google
 * "Sign in" button view.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public static final int SIZE_STANDARD = 0;

    private final TextView label;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setSize(SIZE_STANDARD);
    }

    /** The app uses only the standard size, which reads "Sign in". */
    public void setSize(int buttonSize) {
        label.setText("Sign in");
    }
}
