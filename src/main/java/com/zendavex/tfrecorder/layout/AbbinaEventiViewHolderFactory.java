/*
 * Supplies the layout, the view holder and the menu for the event-matching list, and maps the one
 * confirm menu item to CONFIRM_SELECTED.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class AbbinaEventiViewHolderFactory extends DomainObjectViewHolderFactory {

    public static final String CONFIRM_SELECTED = "confirm_selected";
    @Override
    public int getViewId() {
        return R.layout.viewholder_abbina_evento;
    }
    @Override
    public AbbinaEventiViewHolder getViewHolder(View v, final DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new AbbinaEventiViewHolder(v, listener);
    }
    public int getMenuId() {
        return R.menu.viewholder_abbina_prova;
    }
    /**
     * The map is rebuilt on every call; any menu id other than confirm_all_selected gives null.
     */
    public String getActionForMenuItem(Integer menuId) {
        Map<Integer, String> mapMenuAction = new HashMap<>();
        mapMenuAction.put(R.id.confirm_all_selected,CONFIRM_SELECTED);
        return mapMenuAction.get(menuId);
    }
}
