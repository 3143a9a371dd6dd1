/*
 * Gives the event form the race layout and adds the argument class name under the key "Gara" to
 * the map FragmentGestEvento builds, which getDomainObject then passes on.
 */
package com.zendavex.tfrecorder.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavex.tfrecorder.R;

import java.util.Map;

public class FragmentGestGara extends FragmentGestEvento {

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(
                R.layout.fragment_gest_gara, container, false);
    }

    @Override
    public Map<String, Object> creaMapDomainObject() {
        Map<String, Object> menteMapParziale = super.creaMapDomainObject();

        menteMapParziale.put("Gara", getArgClasseName());

        return menteMapParziale;
    }
}
