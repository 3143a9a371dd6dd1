/*
 * Supplies the adapter with athlete rows for event creation: it creates CreaEventoViewHolder
 * instances, names the row layout and menu, and maps the confirm menu item to the
 * CONFIRM_ALL_SELECTED action.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class CreaEventoViewHolderFactory extends DomainObjectViewHolderFactory
    {
        public static final String CONFIRM_ALL_SELECTED = "confirm_all_selected";

        @Override
        public CreaEventoViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener)
            {
                return new CreaEventoViewHolder(view, listener);
            }

        @Override
        public String getActionForMenuItem(Integer id) //mappa tra id della voce di menu e azione da eseguire
            {
                // The map is rebuilt on each call; only R.id.confirm_all_selected maps to an
                // action, and any other id, or null, gives null.
                Map<Integer, String> actionMap = new HashMap<>();

                actionMap.put(R.id.confirm_all_selected, CONFIRM_ALL_SELECTED);

               return actionMap.get(id);
            }

        @Override
        public int getMenuId()
            {
                return (R.menu.viewholder_crea_evento);
            }

        @Override
        public int getViewId()
            {
                return (R.layout.viewholder_crea_evento);
            }

    }
