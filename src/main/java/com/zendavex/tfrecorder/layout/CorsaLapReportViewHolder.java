/*
 * Shows one lap report row: the constructor finds five TextViews in the inflated layout, and
 * bindRow copies the five preformatted strings of a CorsaLapReportVHReference into them, with no
 * click handling.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;

public class CorsaLapReportViewHolder extends DomainObjectViewHolder
    {
        public static final String DELETE_LAP_TIME = "delete_lap_time";

        private TextView mLapDescrTxVw;
        private TextView mLapChronoTxVw;
        private TextView mLapDeltaTxVw;
        private TextView mAvgSpeedTxVw;
        private TextView mDltSpeedTxVw;

        private CorsaLapReportVHReference mVHRef;

        public CorsaLapReportViewHolder(View view,OnDomainObjectItemInteractionListener listener)
            {
                super(view, listener);

                mLapDescrTxVw = (TextView)view.findViewById(R.id.lap_descr);//punto della corsa su cui è stato cronometrato
                mLapChronoTxVw = (TextView)view.findViewById(R.id.lap_chrono);//tempo di percorrenza del segmento
                mLapDeltaTxVw = (TextView)view.findViewById(R.id.delta_time);//differenza di tempo rispetto al precedente tap
                mAvgSpeedTxVw = (TextView)view.findViewById(R.id.average_speed);//la velocità media nell'ultimo tratto
                mDltSpeedTxVw = (TextView)view.findViewById(R.id.delta_speed);//la variazione di velocità rispetto ultimo tratto

                setUpListeners(listener);
            }

        @Override
        public void bindRow(DomainObjectVHReference element)
            {
                // The cast throws ClassCastException for any other reference type, so this holder
                // must only receive lists built for CorsaLapReportViewHolderFactory.
                mVHRef = (CorsaLapReportVHReference)element;
                mLapDescrTxVw.setText(mVHRef.getLapDescr());
                mLapChronoTxVw.setText(mVHRef.getLapChrono());
                // The delta time, average speed and speed delta are null until their setters run,
                // and setText shows a null as empty text.
                mLapDeltaTxVw.setText(mVHRef.getDltTime());
                mAvgSpeedTxVw.setText(mVHRef.getAvgSpeed());
                mDltSpeedTxVw.setText(mVHRef.getDltSpeed());
            }

        /**
         * The empty override skips super.setUpListeners, so the listener is never stored and
         * getItemIntractionListener returns null for these rows.
         */
        @Override
        public void setUpListeners(OnDomainObjectItemInteractionListener listener)
            {
            }

    }
