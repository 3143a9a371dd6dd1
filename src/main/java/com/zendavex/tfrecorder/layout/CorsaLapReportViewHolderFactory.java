/*
 * Supplies the adapter with lap report rows: it builds CorsaLapReportViewHolder instances, names
 * the row layout and menu resources, and maps no menu item to an action.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class CorsaLapReportViewHolderFactory extends DomainObjectViewHolderFactory
    {

        @Override
        public CorsaLapReportViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener)
            {
                return new CorsaLapReportViewHolder(view, listener);
            }

        @Override
        public String getActionForMenuItem(Integer id) //nessuna azione associata alle voci di menu
            {
                // The map is created empty on every call, so every id, null included, gives null.
                Map<Integer, String> actionMap = new HashMap<>();

               return actionMap.get(id);
            }

        @Override
        public int getMenuId()
            {
                return (R.menu.viewholder_lap_times_report);
            }

        @Override
        public int getViewId()
            {
                return (R.layout.viewholder_corsa_lap_report);
            }

    }
