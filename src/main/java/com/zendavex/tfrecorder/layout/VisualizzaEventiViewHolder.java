/*
 * Renders one row of an events list from a VisualizzaEventiVHReference and turns taps on parts of
 * the row into action strings for the shared interaction listener. The constructor looks up the
 * child views once. bindRow then colours the detail text by the domain object's super-class, shows
 * the video, comment and lap-time icons only when the reference has that data, shows the check box
 * only for "Evento" rows, and reattaches the click handlers. The handlers read the mVHRef field,
 * so bindRow must run before any tap, and each tap acts on the row bound last.
 */
package com.zendavex.tfrecorder.layout;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.helpers.PrintDomObjDetails;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

public class VisualizzaEventiViewHolder extends DomainObjectViewHolder {

    /**
     * Action strings passed to onDomainObjectItemInteraction so the listener can tell which part
     * of the row was tapped; the check box sends the literal strings "item_checked" and
     * "item_unchecked" instead.
     */
    public static final String GEST_ENTITY_SHORT_PRESS = "gest_entity_short_press";
    public static final String GEST_ENTITY_LONG_PRESS = "gest_entity_long_press";
    public static final String VIDEO_VIEW_PRESS = "video_view_press";
    public static final String NOTE_VIEW_PRESS = "commento_view_press";
    public static final String LAP_TIME_VIEW_PRESS = "lap_times_view_press";

    private ImageView mCheckView;
    private TextView mDetailTxVw;
    private ImageView mLapTimesImVw;
    private ImageView mVideoImVw;
    private ImageView mCommentoImVw;

    /**
     * Reference of the row currently bound; it is replaced on every bindRow and read by the click
     * handlers, so a recycled holder acts on its newest data.
     */
    private VisualizzaEventiVHReference mVHRef;
    private OnDomainObjectItemInteractionListener mListener;

    /**
     * Text colours are resolved from the application context once per holder, not on each bind.
     */
    private int colorBlack= TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlack);
    private int colorBlue= TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue500);
    private int colorRed= TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed900);
    private int colorGray= TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey300);

    public VisualizzaEventiViewHolder(View itemView, OnDomainObjectItemInteractionListener listener) {
        super(itemView, listener);
        mCheckView = itemView.findViewById(R.id.check_box_on);
        mDetailTxVw = (TextView) itemView.findViewById(R.id.obj_detail);
        mLapTimesImVw = (ImageView) itemView.findViewById(R.id.lap_times_image);
        mVideoImVw = (ImageView) itemView.findViewById(R.id.video_prova);
        mCommentoImVw = (ImageView) itemView.findViewById(R.id.commento);
        mListener=listener;
        // Hands the listener to the base class setup; the handlers for the single child views are
        // attached later, by the no-argument setUpListeners during bindRow.
        setUpListeners(listener);
    }


    @Override
    public void bindRow(DomainObjectVHReference vhRef) {

        // The cast requires the reference to be a VisualizzaEventiVHReference; any other subtype
        // throws ClassCastException.
        mVHRef=(VisualizzaEventiVHReference)vhRef;

        String superClass= TFRecorderModelDescriptor.getSuperClass(mVHRef.getDomObjClasse());

        // Serie rows are blue and Evento rows black; Prova rows are red when the trial is selected
        // and light grey otherwise.
        switch (superClass) {
            case "Serie":
                mDetailTxVw.setTextColor(colorBlue);
                break;
            case "Prova":
                if (mVHRef.isPrvSelected()) {
                    mDetailTxVw.setTextColor(colorRed);
                } else {
                    mDetailTxVw.setTextColor(colorGray);
                }
                break;
            case "Evento":
                mDetailTxVw.setTextColor(colorBlack);
                break;
        }

        mDetailTxVw.setText(setUpDetailView());

        // A null video URI or comment hides the matching icon with GONE, so the icon takes no
        // space in the row.
        boolean hasVideo = (mVHRef.getVideoUri()!=null);
        boolean hasCommento = (mVHRef.getCommento()!=null);
        boolean hasLapTime= mVHRef.getHasLapTime();

        if(hasVideo) {
            mVideoImVw.setVisibility(View.VISIBLE);
        } else {
            mVideoImVw.setVisibility(View.GONE);
        }

        if(hasCommento) {
            mCommentoImVw.setVisibility(View.VISIBLE);
        } else {
            mCommentoImVw.setVisibility(View.GONE);
        }

        if(hasLapTime) {
            mLapTimesImVw.setVisibility(View.VISIBLE);
        } else {
            mLapTimesImVw.setVisibility(View.GONE);
        }


        // Only Evento rows can be checked, and the box image follows the reference's selection
        // flag so a recycled view shows the current state.
        if(superClass.equals("Evento")) {
            mCheckView.setVisibility(View.VISIBLE);
            if(mVHRef.isDomObjSel()) {
                mCheckView.setImageResource(R.drawable.ic_check_box_on);
            } else {
                mCheckView.setImageResource(R.drawable.ic_check_box_off);
            }
        } else {
            mCheckView.setVisibility(View.GONE);
        }

        mDetailTxVw.setTextSize(13.5f);
        // Handlers are reattached on each bind; they hold no row data of their own and read mVHRef
        // when fired.
        setUpListeners();
    }

    @Override
    public void setUpListeners(OnDomainObjectItemInteractionListener listener) {
        super.setUpListeners(listener);
    }


    private void setUpListeners() {
        mDetailTxVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand flag is stored on the reference, so it survives rebinding:
                // setUpDetailView reads it back both here and in bindRow.
                mVHRef.setExpandDetails(!mVHRef.getExpandDetails());
                mDetailTxVw.setText(setUpDetailView());

            }
        });

        mDetailTxVw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, GEST_ENTITY_LONG_PRESS);
                // Returning true consumes the long click, so no click follows on release.
                return true;
            }
        });

        mVideoImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, VIDEO_VIEW_PRESS);
            }
        });

        mCommentoImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef,NOTE_VIEW_PRESS);
            }
        });

        mLapTimesImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, LAP_TIME_VIEW_PRESS);
            }
        });

        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection flag on the reference, updates the icon at once, then tells
                // the listener which way it flipped.
                if(mVHRef.isDomObjSel()) {
                    mCheckView.setImageResource(R.drawable.ic_check_box_off);
                    mVHRef.setDomObjIsSel(false);
                    mListener.onDomainObjectItemInteraction(mVHRef, "item_unchecked");
                }
                else {
                    mCheckView.setImageResource(R.drawable.ic_check_box_on);
                    mVHRef.setDomObjIsSel(true);
                    mListener.onDomainObjectItemInteraction(mVHRef, "item_checked");
                }
            }
        });

    }


    private SpannableStringBuilder setUpDetailView() {

        String superClass= TFRecorderModelDescriptor.getSuperClass(mVHRef.getDomObjClasse());

        // Formatting goes to the PrintDomObjDetails instance for the object's class, which gets
        // the details and whether to print them expanded or collapsed.
        SpannableStringBuilder prntdObj= PrintDomObjDetails.getInstance(mVHRef.getDomObjClasse()).printDomObj(mVHRef.getDetails(),mVHRef.getExpandDetails());
        return prntdObj;

    }


}
