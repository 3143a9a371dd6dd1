/*
 * Supplies the layout, the view holder and the menu for the lap-management list.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class CorsaLapManageViewHolderFactory extends DomainObjectViewHolderFactory {
    @Override
    public int getViewId() {
        return R.layout.viewholder_corsa_lap_manage;
    }
    @Override
    public CorsaLapManageViewHolder getViewHolder(View v, final DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new CorsaLapManageViewHolder(v, listener);
    }
    public int getMenuId() {
        return R.menu.viewholder_lap_times;
    }
    /**
     * The map is empty, so every menu id gives null.
     */
    public String getActionForMenuItem(Integer menuId) {
        Map<Integer, String> mapMenuAction = new HashMap<>();
        return mapMenuAction.get(menuId);
    }
}
