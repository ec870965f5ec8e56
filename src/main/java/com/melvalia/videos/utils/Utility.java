package com.melvalia.videos.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * ISO 3166 country code (lower case) of the SIM, else of the network for GSM phones; null when
     * neither is known.
     */
    public static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toLowerCase(Locale.US);
            }
            // The network country is unreliable on CDMA phones.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Current time in epoch milliseconds, which count from 1970-01-01 UTC whatever the device zone.
     */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Short count: 999 -> "999", 1200 -> "1.2k", 1500000 -> "1.5M".
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Epoch milliseconds as a date and time in the device zone, e.g. "05 Jan 2019 10:30 PM".
     */
    public static String getDateFromMillisecond(long millis) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date(millis));
    }
}
