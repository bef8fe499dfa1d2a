/*
 * Holds an activity, a context, a 3000 timeout value, Timer and TimerTask fields, and a list of
 * strings. The constructor only stores the two references and creates the empty list.
 */
package com.eldazo.scanner.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScanTimer {

    private Activity activity = null;
    private Context context = null;
    private int timeoutMillis = 3000;

    /**
     * Both stay null after construction.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    private ArrayList<String> entries = null;

    public ScanTimer(Activity act, Context ctx) {
        activity = act;
        context = ctx;
        entries = new ArrayList<String>();
    }

}
