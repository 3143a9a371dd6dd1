/*
 * Binds a StatoSessioneVHReference to one list row. It colours the details text by the object's
 * super class and fills it from the matching details printer. The video, comment and lap-times
 * icons are shown only when the reference has that data. Each icon click is reported to the shared
 * listener with the bound reference and one of three action strings; the icon listeners are
 * installed in bindRow, not in the constructor.
 */
package com.zendavex.tfrecorder.layout;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.helpers.PrintEventoDetails;
import com.zendavex.tfrecorder.helpers.PrintProvaDetails;
import com.zendavex.tfrecorder.helpers.PrintSerieDetails;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

public class StatoSessioneViewHolder extends DomainObjectViewHolder {

    /**
     * Action strings passed to the listener so the receiver can tell which icon was pressed.
     */
    public static final String VIDEO_VIEW_PRESS = "video_view_press";
    public static final String NOTE_VIEW_PRESS = "commento_view_press";
    public static final String LAP_TIME_VIEW_PRESS = "lap_times_view_press";
    private TextView mDetailTxVw;
    private ImageView mVideoImVw;
    private ImageView mCommentoImVw;
    private ImageView mLapTimesImVw;
    private StatoSessioneVHReference mVHRef;
    private OnDomainObjectItemInteractionListener mListener;
    /**
     * Colours are resolved once per holder from the application context when the holder is
     * created.
     */
    private int colorBlack = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlack);
    private int colorBlue = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue700);
    private int colorRed = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed900);

    public StatoSessioneViewHolder(View view, OnDomainObjectItemInteractionListener listener) {
        super(view, listener);
        this.mDetailTxVw =  view.findViewById(R.id.obj_detail);
        this.mLapTimesImVw = view.findViewById(R.id.lap_times_image);
        this.mVideoImVw = view.findViewById(R.id.video_prova);
        this.mCommentoImVw = view.findViewById(R.id.commento);
        mListener = listener;
        // Only the base listeners are set here; the icon click listeners are attached in bindRow.
        setUpListeners(listener);
    }

    @Override
    public void bindRow(DomainObjectVHReference domainObjectVHReference){
        // The cast throws ClassCastException if any other reference type is passed.
        mVHRef = (StatoSessioneVHReference) domainObjectVHReference;
        // Red for Prova, blue for Serie, black for Evento; any other super class keeps whatever
        // colour the text view already had.
        switch (TFRecorderModelDescriptor.getSuperClass(mVHRef.getDomObjClasse())) {
            case "Prova":
                mDetailTxVw.setTextColor(colorRed);
                break;
            case "Serie":
                mDetailTxVw.setTextColor(colorBlue);
                break;
            case "Evento":
                mDetailTxVw.setTextColor(colorBlack);
                break;
        }
        // An icon counts as present for any non-null value, so an empty comment string still shows
        // the comment icon.
        boolean hasVideo = mVHRef.getVideoUri() != null;
        boolean hasCommento = mVHRef.getCommento() != null;
        boolean hasLapTime = mVHRef.getHasLapTime();
        mDetailTxVw.setText(setUpDetailView());
        if (hasVideo) {mVideoImVw.setVisibility(View.VISIBLE);} else {mVideoImVw.setVisibility(View.GONE);}
        if (hasCommento) {mCommentoImVw.setVisibility(View.VISIBLE);} else {mCommentoImVw.setVisibility(View.GONE);}
        if (hasLapTime) {mLapTimesImVw.setVisibility(View.VISIBLE);} else {mLapTimesImVw.setVisibility(View.GONE);}

        // The click listeners read mVHRef when clicked, so a click reports the row most recently
        // bound to this holder.
        setUpListeners();
    }

    @Override
    public void setUpListeners(OnDomainObjectItemInteractionListener listener){
        super.setUpListeners(listener);
    }

    private void setUpListeners() {
        this.mVideoImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, VIDEO_VIEW_PRESS);
            }
        });
        this.mCommentoImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, NOTE_VIEW_PRESS);
            }
        });
        this.mLapTimesImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDomainObjectItemInteraction(mVHRef, LAP_TIME_VIEW_PRESS);
            }
        });
    }

    private SpannableStringBuilder setUpDetailView() {
        // Picks the printer by super class and keys it by the concrete class name; an unknown
        // super class returns null, which leaves the text view empty.
        switch(TFRecorderModelDescriptor.getSuperClass(mVHRef.getDomObjClasse())){
            case "Prova":
                return PrintProvaDetails.getInstance(mVHRef.getDomObjClasse()).printDomObj(mVHRef.getDetails(), true);
            case "Serie":
                return PrintSerieDetails.getInstance(mVHRef.getDomObjClasse()).printDomObj(mVHRef.getDetails(), true);
            case "Evento":
                return PrintEventoDetails.getInstance(mVHRef.getDomObjClasse()).printDomObj(mVHRef.getDetails(), true);
            default:
                return null;
        }
    }
}
