/*
 * Supplies the athlete summary holder to the generic list code: it builds SintesiAtletaViewHolder
 * instances, names the layout and menu resources, and maps the single menu item id to its action
 * string.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class SintesiAtletaViewHolderFactory extends DomainObjectViewHolderFactory{

    public static final String CHART_ALL_SELECTED = "sintesi_atleta_chart_all_selected";


    @Override
    public SintesiAtletaViewHolder getViewHolder(View v, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new SintesiAtletaViewHolder(v, listener);
    }

    @Override
    public String getActionForMenuItem(Integer itemId) {
        // The map is rebuilt on each call, and any id other than chart_all_selected returns null.
        Map<Integer,String> mapAction = new HashMap<>();
        mapAction.put(R.id.chart_all_selected,CHART_ALL_SELECTED);

        return mapAction.get(itemId);
    }

    @Override
    public int getMenuId() {
        return R.menu.viewholder_sintesi_atleta_lps;
    }

    @Override
    public int getViewId() {
        return R.layout.viewholder_sintesi_atleta;
    }
}
