/*
 * Binds one selectable domain-object row, made of a description text and a check-box image, and
 * reports taps to the list's listener. bindRow stores the row reference in mVHRef. The click
 * handlers are installed once in the constructor and read mVHRef, so each handler acts on
 * whichever reference was bound last. The check box toggles the selection flag and the image
 * together, then reports item_checked or item_unchecked. Short and long taps on the description
 * report the two touch event constants.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.PrintDomObjDetails;

public class GestDomObjViewHolder extends DomainObjectViewHolder {

    private TextView mDescDomObj;
    private ImageView mCheckView;

    private GestDomObjVHReference mVHRef;
    private OnDomainObjectItemInteractionListener mListener;

    /**
     * Action strings passed to the listener for a tap or a long press on the description.
     */
    public static final String SHORT_TOUCH_EVENT = "short_touch_event";
    public static final String LONG_TOUCH_EVENT = "long_touch_event";

    public GestDomObjViewHolder(View view, OnDomainObjectItemInteractionListener listener) {
        super(view, listener);

        mDescDomObj = (TextView) view.findViewById(R.id.desc_dom_obj);
        mCheckView = (ImageView) view.findViewById(R.id.check_box_on);

        this.mListener = listener;
        // Must come after the findViewById calls above, because the handlers are attached to
        // mCheckView and mDescDomObj.
        this.setUpListeners(listener);
    }

    @Override
    public void bindRow(DomainObjectVHReference ref) {
        this.mVHRef = (GestDomObjVHReference) ref;
        this.mDescDomObj.setText(mVHRef.getDescDomObj());

        // The formatter is chosen by the class reported by the reference, and it turns the details
        // map into the row text.
        PrintDomObjDetails pDOD = PrintDomObjDetails.getInstance(mVHRef.getDomObjClasse());
        mDescDomObj.setText(pDOD.printDomObj(mVHRef.details, true));

        // The image follows the stored selection flag, so a reused holder shows the state of the
        // row it is now bound to.
        if(mVHRef.isDomObjSel()){
            mCheckView.setImageResource(R.drawable.ic_check_box_on);
        } else {
            mCheckView.setImageResource(R.drawable.ic_check_box_off);
        }
    }

    @Override
    public void setUpListeners(final OnDomainObjectItemInteractionListener listener) {
        super.setUpListeners(listener);
        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, not bind time, so the toggle stays correct after
                // the holder is rebound to another row.
                if (mVHRef.isDomObjSel()) {
                    mCheckView.setImageResource(R.drawable.ic_check_box_off);
                    mVHRef.setDomObjIsSel(false);
                    mListener.onDomainObjectItemInteraction(mVHRef, "item_unchecked");
                } else {
                    mCheckView.setImageResource(R.drawable.ic_check_box_on);
                    mVHRef.setDomObjIsSel(true);
                    mListener.onDomainObjectItemInteraction(mVHRef, "item_checked");
                }

            }
        });

        mDescDomObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, SHORT_TOUCH_EVENT);
            }
        });

        mDescDomObj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, LONG_TOUCH_EVENT);
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for the same touch.
                return true;
            }
        });

    }

}
