/*
 * Supplies the layout, menu and view holder for session-status rows; the layout id can be replaced
 * through setViewId.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;

public class StatoSessioneViewHolderFactory extends DomainObjectViewHolderFactory {

    int viewId = R.layout.viewholder_plain_risultati;

    @Override
    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public StatoSessioneViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new StatoSessioneViewHolder(view, listener);
    }

    @Override
    public String getActionForMenuItem(Integer menuId) {
        // A new empty map is queried, so every menu id yields null and no menu item maps to an
        // action.
        return new HashMap<Integer, String>().get(menuId);
    }

    @Override
    public int getMenuId() {
        return R.menu.viewholder_stato_sessione;
    }
}
