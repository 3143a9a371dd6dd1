package com.zendavex.tfrecorder.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementa la logica per il ViewHolder, i widget che mostrano riga per oggetto
 *
 */

public abstract class DomainObjectViewHolder extends RecyclerView.ViewHolder
  {

    public static final String ITEM_CHECKED = "item_checked";
    public static final String ITEM_UNCHECK = "item_unchecked";

    private OnDomainObjectItemInteractionListener mListener;

    /**
     * The listener is not stored here; it is kept only by setUpListeners.
     */
    public DomainObjectViewHolder(View itemView, OnDomainObjectItemInteractionListener listener)
    {
        super(itemView);
    }

    public abstract void bindRow(DomainObjectVHReference element);

    /**
     * Subclasses that override this must call super to keep the listener available from
     * getItemIntractionListener.
     */
    public void setUpListeners(OnDomainObjectItemInteractionListener listener)
        {
            this.mListener = listener;
            // chi implementa OnDomainObjectItemInteractionListener deve metterci dentro il metodo onDomainObjectItemInteraction che faccia interazioni di abbassamento di livello verso l'activity fragmento che lo ha generato
            if (listener != null && !(listener instanceof OnDomainObjectItemInteractionListener))
            {
                throw new RuntimeException(mListener.toString() + " deve implementare OnDomainObjectItemInteractionListener.onDomainObjectItemInteraction");
            }
        }

    public OnDomainObjectItemInteractionListener getItemIntractionListener()
        {
            return(this.mListener);
        }

    /**
     * Called when a user interacts with the interface
     */
    public interface OnDomainObjectItemInteractionListener
      {
        void onDomainObjectItemInteraction(DomainObjectVHReference elementReference, String action);
      }

  }
