package com.zendavex.tfrecorder.layout;

import android.view.View;

import java.io.Serializable;

/**
 * La Factory che istanzia il view holder che poi viene riempito in adattatore
 *
 */

public abstract class DomainObjectViewHolderFactory implements Serializable
  {


    public abstract DomainObjectViewHolder getViewHolder(View view, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener);

    public abstract String getActionForMenuItem(Integer id);//restituisce l'azione associata alla voce di menu

    public abstract int getMenuId();

    /**
     * The adapter inflates this layout for every row, with no per-row choice.
     */
    public abstract int getViewId(); //User il RecycleView per gonfiare la vista della riga singola con il layout fornito dalla factory

  }
