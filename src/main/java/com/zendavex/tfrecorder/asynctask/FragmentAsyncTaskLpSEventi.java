/*
 * Builds the selection list for a report type on a worker thread and hands it to the host
 * activity. newInstance packs the report type, a selection clause with its arguments, an ordering,
 * a view-holder reference list and extra arguments into the Bundle, and onCreate unpacks them into
 * fields and starts getListaPerSelezioneAsync. doInBackground picks the
 * DomainObjectListaPerSelezione subclass for the report type, and onPostExecute delivers it to the
 * listener that onAttach sets and onDetach clears. The fragment is retained, so onCreate starts
 * the task only once across configuration changes.
 */
package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.layout.DomainObjectListaPerSelezione;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.PersonalBestListaPerSelezione;
import com.zendavex.tfrecorder.layout.SintesiAtletaListaPerSelezione;
import com.zendavex.tfrecorder.layout.VisualizzaEventiListaPerSelezione;
import com.zendavex.tfrecorder.layout.VisualizzaEventiVHReference;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FragmentAsyncTaskLpSEventi extends Fragment {

    private static final String TIPO_REPORT = "tipo_report";
    private static final String WHERE = "where";
    private static final String WHERE_ARGS = "where_args";
    private static final String ORDER_BY = "order_by";
    /**
     * The list and map stored under these keys go through casts to Serializable in newInstance, so
     * at runtime they must be Serializable or newInstance throws ClassCastException.
     */
    private static final String LIST_VHREF = "list_vhref";
    private static final String ALTRI_ARGS = "altri_args";

    private String mTipoReport;
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    private List<VisualizzaEventiVHReference> mListVHRef;
    private Map<String, Object> mAltriArgs;

    private OnFragmentAsyncTaskGetLPSEventi mListener;

    public FragmentAsyncTaskLpSEventi() {   //Non toccare
    }

    /**
     * The list is passed in as DomainObjectVHReference elements and read back in onCreate as
     * VisualizzaEventiVHReference; generic casts are unchecked, so the element type is not
     * verified there.
     */
    public static FragmentAsyncTaskLpSEventi newInstance(String pTipoReport, String pWhere, String[] pWhereArgs, String pOrderBy, List<DomainObjectVHReference> pListVHRef, Map<String, ?> pAltriArgs) {
        FragmentAsyncTaskLpSEventi fragment = new FragmentAsyncTaskLpSEventi();
        Bundle args = new Bundle();
        args.putString(TIPO_REPORT, pTipoReport);
        args.putString(WHERE, pWhere);
        args.putStringArray(WHERE_ARGS, pWhereArgs);
        args.putString(ORDER_BY, pOrderBy);
        args.putSerializable(LIST_VHREF, (Serializable)pListVHRef);
        args.putSerializable(ALTRI_ARGS, (Serializable)pAltriArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retaining the fragment when the activity configuration changes
        setRetainInstance(true);

        if (getArguments() != null) {
            mTipoReport = getArguments().getString(TIPO_REPORT);
            mWhere =getArguments().getString(WHERE);
            mWhereArgs= getArguments().getStringArray(WHERE_ARGS);
            mOrderBy = getArguments().getString(ORDER_BY);
            mListVHRef =(List<VisualizzaEventiVHReference>) getArguments().getSerializable(LIST_VHREF);
            mAltriArgs = (Map<String, Object>) getArguments().getSerializable(ALTRI_ARGS);
            // Arguments are positional: index 0 is the report type, 1 the where clause, 2 the
            // whereArgs array as it is, 3 the ordering and 4 the extra args. Single values are
            // wrapped in one-element arrays to fit the Object[] varargs. For example,
            // "lista_eventi" arrives in doInBackground as pObject[0][0], while a where-args array
            // {"5"} arrives whole as pObject[2]. mListVHRef is not passed here and is read from
            // the field instead.
            new getListaPerSelezioneAsync().execute(new String[]{mTipoReport},new String[]{mWhere},mWhereArgs,new String[]{mOrderBy},new Object[]{mAltriArgs});
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentAsyncTaskGetLPSEventi){
            mListener = (OnFragmentAsyncTaskGetLPSEventi) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskGetLPSEventi");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentAsyncTaskGetLPSEventi {
        void onPreExecute();
        void onPostExecute(DomainObjectListaPerSelezione pDOLPS);
        void onProgressUpdate( int pPercentage );
        void onCancelled();
    }

    private class getListaPerSelezioneAsync extends AsyncTask<Object[], Integer, DomainObjectListaPerSelezione>{

        @Override
        protected DomainObjectListaPerSelezione doInBackground(Object[]... pObject) {
            // Stays null when tipoReport matches no case, and onPostExecute then hands null to the
            // activity.
            DomainObjectListaPerSelezione dolps = null;
            String tipoReport = (String)pObject[0][0];
            String where = (String)pObject[1][0];
            String[] whereArgs = (String[])pObject[2];
            String orderBy = (String)pObject[3][0];
            Map<String, Object> altriArgs = (Map<String, Object>)pObject[4][0];

            // Switching on a null String throws NullPointerException, so a report type must always
            // be supplied.
            switch (tipoReport) {
                // getContext() is read on the worker thread and is null if the fragment is not
                // attached at that moment.
                case "sintesi_atleta" :
                    dolps = new SintesiAtletaListaPerSelezione(
                            getContext(), "Atleta",
                            where, whereArgs, orderBy, null
                    );
                    break;
                case "lista_p_best" :
                    dolps = new PersonalBestListaPerSelezione(
                            getContext(), "PersonalBest",
                            where, whereArgs, orderBy, null
                    );
                    break;
                // Only this report gets the view-holder reference list; the other two pass null.
                case "lista_eventi" :
                    dolps = new VisualizzaEventiListaPerSelezione(
                            getContext(), "Evento",
                            where, whereArgs, orderBy, mListVHRef
                    );
                    break;
            }
            return dolps;
        }

        @Override
        protected void onPostExecute(DomainObjectListaPerSelezione dolps) {
            if (mListener != null) mListener.onPostExecute(dolps);
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) mListener.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is forwarded, unboxed to the int the interface expects.
            if (mListener != null) mListener.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) mListener.onCancelled();
        }
    }
}
