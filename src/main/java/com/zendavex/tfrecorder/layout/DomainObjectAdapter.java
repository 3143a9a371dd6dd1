package com.zendavex.tfrecorder.layout;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Classe Adapter per l'oggetto di dominio
 *
 */

public class DomainObjectAdapter extends RecyclerView.Adapter<DomainObjectViewHolder>
  {
    /**
     * The list is held by reference: changes to it show up on the next bind, and the RecyclerView
     * has to be told via its notify methods.
     */
    private List<? extends DomainObjectVHReference> mList;
    private DomainObjectViewHolderFactory mFactory;
    private DomainObjectViewHolder.OnDomainObjectItemInteractionListener mListener; //il Fragmento che ha il recicleView, implementa questo listner


    public DomainObjectAdapter(DomainObjectViewHolderFactory factory, List<? extends DomainObjectVHReference> items, DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener)
     {
       this.mFactory = factory;
       this.mList = items;
       this.mListener = listener;
     }

    /**Implementazione dei metodi di RecyclerView.Adapter*/

    /**
     * @param viewGroup il contenitore padre; da viewGroup.getContext() otteniamo l'inflater per gonfiare la vista
     * @param i tipo di vista
     * @return il view holder creato dalla factory
     */
    @Override
    public DomainObjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
     {
       // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
       // only for layout params.
       LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
       // One row layout for all items, so the view type i is ignored.
       int viewId = mFactory.getViewId();
       return( mFactory.getViewHolder(inflater.inflate(viewId, viewGroup, false), mListener) );
     }

    /**Dalla lista prendiamo la reference alla posizione indicata che poi usiamo per il binding*/
    @Override
    public void onBindViewHolder(DomainObjectViewHolder viewHolder, int i)
    {
       viewHolder.bindRow(mList.get(i));
    }

    @Override
    public int getItemCount()
    {
       return this.mList.size();
    }

  }
