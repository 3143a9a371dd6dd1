/*
 * Prints competitions with the shared event layout unchanged; printDomObj only hands the call to
 * PrintEventoDetails.
 */
package com.zendavex.tfrecorder.helpers;

import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.model.Gara;

import java.util.Map;

public class PrintGaraDetails extends PrintEventoDetails {

    public PrintGaraDetails() {}

    public PrintGaraDetails(Gara gara) {
        super(gara);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        return super.printDomObj(details, detailed);
    }

}
