/*
 * Wraps a context, and optionally an activity, and forwards date and escape conversion to
 * MessageCenter and Utils while offering a static connectivity check that needs no instance.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.horoscopeplus.Util.Utils;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;

/**
 * Text and date helpers bound to a screen, plus the network check.
 */
public class Utilities {

    /**
     * Left null by the single-argument constructor; none of the methods here read it.
     */
    private Activity activity;
    private Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public Utilities(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The cast relies on CONNECTIVITY_SERVICE returning a ConnectivityManager; a context
        // without that service would fail here.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case is
        // checked first; a network that exists but is still connecting also yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Turns "epoc_<seconds>" into a "yyyy-MM-dd HH:mm:ss Z" date string (MessageCenter.toEpoch).
     */
    public String toEpoch(String msgDate) throws Exception {
        return MessageCenter.toEpoch(msgDate);
    }

    /**
     * Turns Java-style escapes in server text back into characters (Utils.unescapeJavaString).
     */
    public String unescapeJavaString(String st) {
        return Utils.unescapeJavaString(st);
    }
}
