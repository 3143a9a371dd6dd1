/*
 * Supplies the events list with its row layout, a VisualizzaEventiViewHolder for each inflated
 * row, the long-press menu resource, and a mapping from that menu's item ids to action strings.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class VisualizzaEventiViewHolderFactory extends DomainObjectViewHolderFactory {

    /**
     * Action strings returned for the bulk menu items that act on the selected rows.
     */
    public static final String SHARE_ALL_SELECTED = "share_all_selected";
    public static final String SEND_ALL_SELECTED = "syncro_all_selected";
    public static final String ARCHIVE_ALL_SELECTED = "archive_all_selected";
    public static final String DELETE_ALL_SELECTED = "delete_all_selected";
    public static final String CHART_ALL_SELECTED = "chart_all_selected";

    private static final String SELECT_ALL_OPTION = "select_all_option";


    @Override
    public VisualizzaEventiViewHolder getViewHolder(View view,DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new VisualizzaEventiViewHolder(view,listener);
    }

    @Override
    public int getViewId() {
        return R.layout.viewholder_visualizza_eventi;
    }

    @Override
    public int getMenuId() {
        return R.menu.viewholder_visualizza_eventi_lps;
    }


    @Override
    public String getActionForMenuItem(Integer i) {

        // The map is rebuilt on each call, and an id that is not listed, or null, makes get return
        // null.
        Map<Integer,String> menuItemsDict=new HashMap();
        menuItemsDict.put(R.id.select_all_option,SELECT_ALL_OPTION);
        menuItemsDict.put(R.id.share_all_selected,SHARE_ALL_SELECTED);
        menuItemsDict.put(R.id.send_all_selected,SEND_ALL_SELECTED);
        menuItemsDict.put(R.id.archive_all_selected,ARCHIVE_ALL_SELECTED);
        menuItemsDict.put(R.id.delete_all_selected,DELETE_ALL_SELECTED);
        menuItemsDict.put(R.id.chart_all_selected,CHART_ALL_SELECTED);

        return menuItemsDict.get(i);

    }

}
