/*
 * Prints Allenamento objects by delegating all formatting to PrintEventoDetails.
 */
package com.zendavex.tfrecorder.helpers;

import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.model.Allenamento;

import java.util.Map;

public class PrintAllenamentoDetails extends PrintEventoDetails {

    public PrintAllenamentoDetails() {
    }
    public PrintAllenamentoDetails(Allenamento allenamento) {
        super(allenamento);
    }

    /**
     * Returns the parent's result unchanged for both the short and the complete form.
     */
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjDetails, boolean completeString) {

        return ( super.printDomObj(domObjDetails, completeString) );
    }

}
