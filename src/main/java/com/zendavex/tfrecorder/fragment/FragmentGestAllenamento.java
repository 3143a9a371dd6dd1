/*
 * Training variant of the event form: it inflates the training layout and, on top of the map built
 * by FragmentGestEvento, records getArgClasseName() under the key Allenamento.
 */
package com.zendavex.tfrecorder.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavex.tfrecorder.R;

import java.util.Map;

public class FragmentGestAllenamento extends FragmentGestEvento {

    public FragmentGestAllenamento() {
        super();
    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        View thisFrag = inflater.inflate(R.layout.fragment_gest_allenamento, container, false);
        return thisFrag;
    }

    @Override
    public Map<String, Object> creaMapDomainObject() {
        // The parent's entries are kept; only the Allenamento key is added or overwritten.
        Map<String, Object> cadenaMapObj = super.creaMapDomainObject();
        cadenaMapObj.put("Allenamento", getArgClasseName());
        return cadenaMapObj;
    }
}
