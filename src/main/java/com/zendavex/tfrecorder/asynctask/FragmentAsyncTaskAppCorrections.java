/*
 * Runs AppCorrector.applyCorrections on a worker thread for the OnlyOnceWork given to newInstance,
 * and tells the host activity when the work starts, ends or is cancelled. The fragment is
 * retained, so onCreate starts the task only once across configuration changes. onAttach and
 * onDetach swap mListener, so callbacks reach whichever activity is attached, and callbacks that
 * arrive with no activity attached are dropped.
 */
package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.apptools.AppCorrector;
import com.zendavex.tfrecorder.model.OnlyOnceWork;

public class FragmentAsyncTaskAppCorrections extends Fragment{

    private static final String TAG = "FragAsyncTaskUpLoadEventi";

    /**
     * Bundle key under which newInstance stores the work item and onCreate reads it back.
     */
    private static final String LAST_ONLY_ONCE_WORK = "last_oly_once_work";

    private OnlyOnceWork mLastOOw;

    /**
     * Set by onAttach and cleared by onDetach, so every callback in doApplyCorrections checks it
     * for null first.
     */
    private OnFragmentAsyncTaskAppCorrections mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * input travels in the arguments Bundle.
     */
    public FragmentAsyncTaskAppCorrections() {      //Non toccare
    }

    public static FragmentAsyncTaskAppCorrections newInstance(OnlyOnceWork lstOOw){
        FragmentAsyncTaskAppCorrections fragment = new FragmentAsyncTaskAppCorrections();
        Bundle args = new Bundle();
        args.putSerializable(LAST_ONLY_ONCE_WORK, lstOOw);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);

        // Without arguments no work item is read and no task starts.
        if (getArguments() != null){
            mLastOOw = (OnlyOnceWork) getArguments().getSerializable(LAST_ONLY_ONCE_WORK);
            // doInBackground runs on a worker thread, while the other task callbacks run on the
            // main thread.
            new doApplyCorrections().execute();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement the callback interface, otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof OnFragmentAsyncTaskAppCorrections){
            mListener = (OnFragmentAsyncTaskAppCorrections) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskUpLoadModello");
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

    public interface OnFragmentAsyncTaskAppCorrections {
        void onPreExecute();
        void onPostExecute();
        void onProgressUpdate(Float item);
        void onCancelled();
    }

    private class doApplyCorrections extends AsyncTask<Void, Float, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            AppCorrector.applyCorrections(mLastOOw);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mListener != null) mListener.onPostExecute();
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) mListener.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            if (mListener != null) mListener.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) mListener.onCancelled();
        }
    }
}
