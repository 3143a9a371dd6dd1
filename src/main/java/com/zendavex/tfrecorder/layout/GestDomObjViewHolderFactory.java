/*
 * Supplies what the generic list code needs for the domain-object management screen: the row
 * layout, the options menu, the view holder and an action name for each menu entry.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class GestDomObjViewHolderFactory extends DomainObjectViewHolderFactory {


    /**
     * Action names returned by getActionForMenuItem; the send menu item maps to
     * SYNCRO_ALL_SELECTED.
     */
    public static final String DELETE_ALL_SELECTED = "delete_all_selected";
    public static final String SYNCRO_ALL_SELECTED = "syncro_all_selected";
    public static final String ARCHIVE_ALL_SELECTED = "archive_all_selected";


    @Override
    public GestDomObjViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new GestDomObjViewHolder(view, listener);
    }

    @Override
    public String getActionForMenuItem(Integer menuItemId) {
        // The map is rebuilt on every call. An id other than the three menu entries, or a null id,
        // yields null.
        Map<Integer, String> actionForMenuItemMap = new HashMap<>();
        actionForMenuItemMap.put(R.id.delete_all_selected, DELETE_ALL_SELECTED);
        actionForMenuItemMap.put(R.id.send_all_selected, SYNCRO_ALL_SELECTED);
        actionForMenuItemMap.put(R.id.archive_all_selected, ARCHIVE_ALL_SELECTED);

        return actionForMenuItemMap.get(menuItemId);
    }

    @Override
    public int getMenuId() {
        return R.menu.viewholder_gest_dom_obj;
    }

    @Override
    public int getViewId() {
        return R.layout.viewholder_gest_dom_obj;
    }


}
