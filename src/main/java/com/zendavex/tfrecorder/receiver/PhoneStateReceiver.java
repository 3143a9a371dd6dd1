package com.zendavex.tfrecorder.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Registered by the stopwatch only while it is on screen: an incoming call would interrupt the
 * timing, so a ringing call is ended at once.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // Only the ringing state is handled; answering or hanging up is left to the user.
        String stato = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stato)) {
            rifiutaChiamata(context);
        }
    }

    /**
     * TelecomManager.endCall exists from API 28 and needs ANSWER_PHONE_CALLS; without either the
     * call keeps ringing. A permission revoked meanwhile raises SecurityException, which is ignored
     * for the same reason.
     */
    @SuppressWarnings("deprecation")
    private void rifiutaChiamata(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            return;
        }
        try {
            telecomManager.endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
