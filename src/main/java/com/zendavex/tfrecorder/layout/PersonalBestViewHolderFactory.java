/*
 * Connects personal best rows to the generic list by supplying the row layout, the menu resource
 * and the view holder.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;

import com.zendavex.tfrecorder.R;

import java.util.HashMap;
import java.util.Map;

public class PersonalBestViewHolderFactory  extends DomainObjectViewHolderFactory {


    @Override
    public PersonalBestViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener) {
        return new PersonalBestViewHolder(view, listener);
    }

    @Override
    public String getActionForMenuItem(Integer menuItemId) {

        // No entries are added, so every menu id yields a null action.
        Map<Integer, String> actionForMenuItemMap = new HashMap<>();


        return actionForMenuItemMap.get(menuItemId);
    }

    @Override
    public int getMenuId() {
        return R.menu.viewholder_personal_best_lps;
    }

    @Override
    public int getViewId() {
        return R.layout.viewholder_personal_best;
    }
}
