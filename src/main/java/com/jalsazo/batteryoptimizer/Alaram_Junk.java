package com.jalsazo.batteryoptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that JunkFragment sets after a clean and marks the junk as back.
 */
public class Alaram_Junk extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // commit stores "1" before onReceive returns; the junk page then shows junk again.
        context.getSharedPreferences("jalsazo", Context.MODE_PRIVATE).edit().putString("junk", "1").commit();
    }
}
