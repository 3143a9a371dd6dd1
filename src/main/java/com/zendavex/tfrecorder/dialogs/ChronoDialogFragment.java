/*
 * Runs a full-screen stopwatch dialog that records lap times and hands them back to the fragment
 * that opened it. A string state moves from start to running ("stop") to finished ("get"), and
 * setWidgetsVisibility redraws the buttons after each change. While running, a repeating Runnable
 * on the main Handler redraws the clock. Each lap or stop press turns an uptime stamp into elapsed
 * seconds through displayTime, which also sets mLastLapTime. The GET buttons send the collected
 * list back through the target fragment's onActivityResult, and the state is saved and rebuilt
 * across recreation.
 */
package com.zendavex.tfrecorder.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.receiver.PhoneStateReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cronometro trasformato in Dialog
 */
public class ChronoDialogFragment extends DialogFragment {

    private static final String TAG = "FragmentChronoDialog";
    public static final String LAP_TIME_LIST = "lap_time_list";
    public static final String LAP_TIMES_PER_SINGOLO_ATLETA = "lap_times_per_singolo_atleta";

    /**
     * The three values of mChronoState: START means idle, STOP means running (the button offers
     * "STOP"), and GET means stopped with results ready to send.
     */
    private static final String CHRONO_ON_START = "chrono_on_start";
    private static final String CHRONO_ON_STOP  = "chrono_on_stop";
    private static final String CHRONO_ON_GET   = "chrono_on_get";

    private static final String SESSIONE_SINGOLO_ATLETA = "sessione_singolo_atleta";

    /**
     * Bundle keys used only by onSaveInstanceState and restoreStato; the two methods must stay in
     * step, key by key.
     */
    private static final String CHRONO_STATE = "chrono_state";
    private static final String DELAY_MILLS = "delay_mills";
    private static final String START_TIME = "start_time";
    private static final String LAP_COUNT = "lap_count";
    private static final String LAST_LAP_TIME = "last_lap_time";
    private static final String LAST_SYS_TIME = "last_sys_time";
    private static final String SYS_TIME_LIST = "sys_time_list";
    private static final int PERM_ACCESS_TELEFONO = 1;

    private OnFragmentInteractionListener mListener;

    private TextView mTitleTxVw;
    private TextView mLapLabelTxVw;
    private TextView mLapDisplayTxVw;
    private TextView mTimeDisplayTxVw;
    private Button mStartStop;
    private Button mLapBtn;
    private Button mGetOneBtn;
    private Button mGetMoreBtn;
    private Button mResetBtn;

    /**
     * Elapsed seconds with two decimals, one entry per lap press plus one for the stop press;
     * returned to the caller under LAP_TIME_LIST.
     */
    private List<Float> mLapTimeList = new ArrayList<>();

    private String mChronoState = CHRONO_ON_START;
    private Handler handler;

    /**
     * Raw SystemClock.uptimeMillis stamps of lap presses only (the stop press is not added), used
     * to rebuild the lap text after recreation.
     */
    private List<Long> mSysTimeList = new ArrayList<>();
    private long mStartTime;  //in millisecondi
    private int mLapCount = 0;
    /**
     * Period of the display refresh loop in MyRunnable, also the first delay after START.
     */
    private long mDelayMills = 10;  //10 millesimi = 1 centesimo di secondo
    private float mLastLapTime;
    private long mLastSysTime;
    //elementi del lap time formattato (hh:mm:ss.00:)
    private long mSeconds;
    /**
     * Scratch outputs written by calcolaElapsedElements and read right after by displayTime; they
     * are only meaningful immediately after that call.
     */
    private long mCentSec;
    private long mMinutes;
    private long mHours;

    private String mLapTimesString;
    private PhoneStateReceiver mPhoneCallReceiver;
    private boolean mSessioneSingoloAtleta;
    private boolean mLapTimesPerSingoloAtleta;  //tempi ottenuti per singolo atleta o per gruppi di partecipanti
                                                //(se singolo=true, recupera 1 tempo, false recupera n tempi)
    private Runnable runnable = new MyRunnable();


    public ChronoDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The flag decides, in the GET state, whether one "GET" button or both result buttons are
     * shown.
     */
    public static ChronoDialogFragment newInstance(boolean singoloAtleta) {
        ChronoDialogFragment fragment = new ChronoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SESSIONE_SINGOLO_ATLETA,singoloAtleta);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getDialog is null when the fragment is not shown as a dialog, so the full-screen layout is
     * applied only to a real dialog window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog!=null){
            //set the bounds to be the same as the parent frame-layout
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //recupero gli eventuali argomenti passati
        if (getArguments()!=null)
            mSessioneSingoloAtleta = getArguments().getBoolean(SESSIONE_SINGOLO_ATLETA);
        // Created before any view exists, because both the clock loop and the beep release are
        // posted to it.
        handler = new Handler();
        // Runs on every creation, so the permission prompt can reappear each time the dialog
        // opens.
        gestisciIncomingCallsPermission();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_chrono,container,false);
        acquireWidgets(view);
        setUpListeners();
        setTitle();

        // A null bundle means a fresh dialog; otherwise saved fields and the on-screen state are
        // rebuilt.
        if(savedInstanceState==null) {
            setUpInputForm();
        } else {
            restoreStato(savedInstanceState);
        }

        return view;
    }

    private void setTitle() {
        mTitleTxVw.setText(R.string.dialog_title_chrono);
    }

    private void gestisciIncomingCallsPermission(){
            requestPermissions(
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                                 Manifest.permission.ANSWER_PHONE_CALLS}, PERM_ACCESS_TELEFONO);
    }

    /**
     * The first denied permission shows a warning toast and stops the scan, so at most one toast
     * appears per request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERM_ACCESS_TELEFONO) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getContext(),R.string.toast_cronometraggio_interrompibile,Toast.LENGTH_LONG).show();
                    return;  //se ne mancano, ovviamente, li concederà all'avvio successivo
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SESSIONE_SINGOLO_ATLETA,mSessioneSingoloAtleta);
        outState.putBoolean(LAP_TIMES_PER_SINGOLO_ATLETA,mLapTimesPerSingoloAtleta);
        outState.putString(CHRONO_STATE,mChronoState);
        outState.putLong(DELAY_MILLS,mDelayMills);
        outState.putLong(START_TIME,mStartTime);
        outState.putInt(LAP_COUNT,mLapCount);
        outState.putFloat(LAST_LAP_TIME,mLastLapTime);
        outState.putLong(LAST_SYS_TIME,mLastSysTime);
        outState.putSerializable(LAP_TIME_LIST,(Serializable)mLapTimeList);
        outState.putSerializable(SYS_TIME_LIST,(Serializable)mSysTimeList);
    }

    /**
     * mChronoState must be restored before restoreCronoState, which branches on it to choose what
     * the clock shows.
     */
    private void restoreStato(Bundle savedInstanceState){
        mSessioneSingoloAtleta = savedInstanceState.getBoolean(SESSIONE_SINGOLO_ATLETA);
        mLapTimesPerSingoloAtleta = savedInstanceState.getBoolean(LAP_TIMES_PER_SINGOLO_ATLETA);
        mChronoState = savedInstanceState.getString(CHRONO_STATE);
        mDelayMills = savedInstanceState.getLong(DELAY_MILLS);
        mStartTime = savedInstanceState.getLong(START_TIME);
        mLapCount = savedInstanceState.getInt(LAP_COUNT);
        mLastLapTime = savedInstanceState.getFloat(LAST_LAP_TIME);
        mLastSysTime = savedInstanceState.getLong(LAST_SYS_TIME);
        mLapTimeList = (List<Float>)savedInstanceState.getSerializable(LAP_TIME_LIST);
        mSysTimeList = (List<Long>) savedInstanceState.getSerializable(SYS_TIME_LIST);
        restoreCronoState();
    }

    /**
     * The lap text is rebuilt from the raw stamps against the restored mStartTime, so the lap
     * lines match what was shown before.
     */
    private void restoreCronoState(){
        mLapTimesString="";
        for (Long lastSysTime:mSysTimeList ){
            mLapTimesString += displayTime(lastSysTime)+"\n";
        }
        mLapDisplayTxVw.setText(mLapTimesString);

        switch (mChronoState){
            case CHRONO_ON_START:
                mTimeDisplayTxVw.setText("00:00");
                break;
            case CHRONO_ON_GET:
                String stimaDegliAtleti = displayTime(mLastSysTime);
                mTimeDisplayTxVw.setText(stimaDegliAtleti);
                break;
            // Calling run directly redraws the clock at once and reposts the loop, so a
            // chronometer that was running keeps running from the saved start time.
            case CHRONO_ON_STOP:
                runnable = new MyRunnable();
                runnable.run();
                break;
        }

        setWidgetsVisibility();
    }


    private void setUpInputForm(){
    }

    private void acquireWidgets(View view){
        mTitleTxVw = view.findViewById(R.id.chrono_dialog_title);
        mLapLabelTxVw = view.findViewById(R.id.lap_label);
        mLapDisplayTxVw = view.findViewById(R.id.lap_display);
        mTimeDisplayTxVw = view.findViewById(R.id.time_display);
        mStartStop = (Button) view.findViewById(R.id.chrono_start_stop);
        mGetOneBtn = (Button) view.findViewById(R.id.get_for_one);
        mGetMoreBtn = (Button) view.findViewById(R.id.get_for_more);
        mLapBtn = (Button) view.findViewById(R.id.chrono_lap_time);
        mResetBtn = (Button) view.findViewById(R.id.reset_chrono);
        // Called here with the initial START state, so a fresh dialog shows only the START button.
        setWidgetsVisibility();
    }

    private void setUpListeners() {

        mStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mChronoState){
                    // START stamps the base time and schedules the first tick after mDelayMills;
                    // every later display value is measured from mStartTime.
                    case CHRONO_ON_START:
                        mStartTime = SystemClock.uptimeMillis();
                        mLapTimesString = "";
                        handler.postDelayed(runnable,mDelayMills);
                        mLapDisplayTxVw.setMovementMethod(new ScrollingMovementMethod());
                        mChronoState = CHRONO_ON_STOP;
                        break;
                    // STOP freezes the display at the press time; displayTime must run before the
                    // add because it is what sets mLastLapTime.
                    case CHRONO_ON_STOP:
                        mLastSysTime = SystemClock.uptimeMillis();
                        mTimeDisplayTxVw.setText(displayTime(mLastSysTime));
                        mLapTimeList.add(mLastLapTime);
                        handler.removeCallbacks(runnable);
                        mChronoState = CHRONO_ON_GET;
                        break;
                }
                beepSound();
                setWidgetsVisibility();
            }
        });

        // The lap label is made visible only on the first lap; each press appends one line and
        // adds entries to both lists, with mLastLapTime set by the displayTime call just before.
        mLapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLastSysTime = SystemClock.uptimeMillis();
                mLapLabelTxVw.setVisibility(View.VISIBLE);
                mLapTimesString = mLapTimesString + displayTime(mLastSysTime) + "\n";
                mLapDisplayTxVw.setText(mLapTimesString);
                mLapTimeList.add(mLastLapTime);
                mSysTimeList.add(mLastSysTime);
                mLapCount++;
                beepSound();
            }
        });

        // Both result buttons differ only in the flag sent with the list; the dialog closes
        // whether or not a target fragment received anything.
        mGetOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLapTimesPerSingoloAtleta = true;
                sendResult(Activity.RESULT_OK);
                dismiss();
            }
        });

        mGetMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLapTimesPerSingoloAtleta = false;
                sendResult(Activity.RESULT_OK);
                dismiss();
            }
        });

        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChrono();
            }
        });
    }

    /**
     * Below API 26 no sound plays; otherwise a 150 ms beep is started and its generator is
     * released by a delayed post of the same length, so the tone ends before release.
     */
    private void beepSound() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
            toneG.startTone(ToneGenerator.TONE_PROP_BEEP,150);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toneG.release();
                }
            }, 150);
        }
    }

    /**
     * Seconds and centiseconds are always shown; minutes and hours are added in front only when
     * nonzero. For 65,430 ms elapsed the result is " 1: 5:43", since %2d pads with a space, not a
     * zero.
     */
    private String displayTime(Long sysTime){
        calcolaElapsedElements(sysTime);
        String displayTime = String.format("%2d",mSeconds) + ":" + String.format("%02d",mCentSec);
        if(mMinutes>0L)
            displayTime = String.format("%2d",mMinutes) + ":" + displayTime;
        if(mHours>0L)
            displayTime = String.format("%2d",mHours) + ":" + displayTime;
        return displayTime;
    }

    /**
     * Splits the elapsed time into fields. For 3,723,456 ms: centiseconds 372345 % 100 = 45,
     * seconds 3723 % 60 = 3, minutes 62 % 60 = 2, hours 1.
     */
    private void calcolaElapsedElements(Long sysTime){
        Long elapsedTimeMills = sysTime - mStartTime;
        long secondi = elapsedTimeMills / 1000;
        mCentSec = elapsedTimeMills / 10 % 100;
        mSeconds = elapsedTimeMills / 1000 % 60;
        mMinutes = elapsedTimeMills / 60_000 % 60;
        mHours = elapsedTimeMills /3_600_000;
        // Total whole seconds plus the hundredths, so 3,723,456 ms gives 3723.45 rather than the
        // wrapped seconds field.
        mLastLapTime = secondi + (mCentSec/100f);
    }

    /**
     * Without a target fragment nothing is delivered; otherwise the list and the single-athlete
     * flag travel in an Intent to onActivityResult with the target's request code.
     */
    private void sendResult(int resultCode) {
        if(getTargetFragment() == null)
            return;

        Intent i = new Intent();
        i.putExtra(LAP_TIME_LIST,(Serializable)mLapTimeList);
        i.putExtra(LAP_TIMES_PER_SINGOLO_ATLETA,mLapTimesPerSingoloAtleta);
        getTargetFragment().onActivityResult(getTargetRequestCode(),resultCode,i);
    }


    /**
     * A redraw is needed after every change to mChronoState, since the button set and the
     * START/STOP label depend only on it.
     */
    private void setWidgetsVisibility(){
        switch (mChronoState){
            case CHRONO_ON_START:
                mLapLabelTxVw.setVisibility(View.INVISIBLE);
                mStartStop.setText("START");
                mStartStop.setVisibility(View.VISIBLE);
                mResetBtn.setVisibility(View.GONE);
                mLapBtn.setVisibility(View.GONE);
                mGetOneBtn.setVisibility(View.GONE);
                mGetMoreBtn.setVisibility(View.GONE);
                break;
            case CHRONO_ON_STOP:
                mStartStop.setText("STOP");
                mStartStop.setVisibility(View.VISIBLE);
                mResetBtn.setVisibility(View.VISIBLE);
                mLapBtn.setVisibility(View.VISIBLE);
                mGetOneBtn.setVisibility(View.GONE);
                mGetMoreBtn.setVisibility(View.GONE);
                break;
            // A single-athlete session offers only one button, relabelled "GET"; otherwise both
            // result buttons appear. Reset stays available so a new run can start.
            case CHRONO_ON_GET:
                if(mSessioneSingoloAtleta) {
                    mGetOneBtn.setText("GET");
                    mGetOneBtn.setVisibility(View.VISIBLE);
                    mGetMoreBtn.setVisibility(View.GONE);
                } else {
                    mGetOneBtn.setVisibility(View.VISIBLE);
                    mGetMoreBtn.setVisibility(View.VISIBLE);
                }
                mResetBtn.setVisibility(View.VISIBLE);
                mStartStop.setVisibility(View.GONE);
                mLapBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fresh lists replace the old ones, so a list already handed to the caller is not cleared.
     * Removing callbacks stops the clock loop before the state returns to START.
     */
    private void resetChrono() {
        mTimeDisplayTxVw.setText("00:00");
        mLapLabelTxVw.setVisibility(View.INVISIBLE);
        mLapDisplayTxVw.setMovementMethod(null);
        mLapDisplayTxVw.setText(null);
        mLapTimesString = "";
        mLapTimeList = new ArrayList<>();
        mSysTimeList = new ArrayList<>();
        handler.removeCallbacks(runnable);
        mChronoState = CHRONO_ON_START;
        setWidgetsVisibility();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Each run redraws the clock from the current uptime and schedules itself again; the loop ends
     * only when the Handler callbacks for the current runnable field are removed.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            mTimeDisplayTxVw.setText(displayTime(SystemClock.uptimeMillis()));
            handler.postDelayed(this,mDelayMills);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removes the pending tick so the loop does not keep posting after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The keep-screen-on flag and the phone-state receiver are set on every resume and undone in
     * onPause, so each registration has exactly one matching unregister.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPhoneCallReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        getActivity().registerReceiver(mPhoneCallReceiver, intentFilter);
    }

    /**
     * Must mirror onResume: the receiver registered there is unregistered here and the screen flag
     * is cleared.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().unregisterReceiver(mPhoneCallReceiver);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
