/*
 * A main-menu screen whose two buttons send a direction string to the hosting activity. The
 * activity must implement the nested listener interface, or attaching throws. When the fragment is
 * created with arguments, it asks TipsGenerator for the next one-time tip and shows it in an
 * AlertDialog that reports back to this fragment. When that dialog returns RESULT_OK,
 * onActivityResult reads the tip number from the returned map and stores it through
 * OnlyOnceWorkDataMapper as a viewed OnlyOnceWork record. Most of the other lifecycle overrides
 * only call super.
 */
package com.zendavex.tfrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.apptools.TipsGenerator;
import com.zendavex.tfrecorder.database.OnlyOnceWorkDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.model.OnlyOnceWork;

import java.util.HashMap;
import java.util.Map;

public class TFRecorderFragmentMain extends Fragment {

    public TFRecorderFragmentMain() {
    }

    /**
     * The two direction values passed to the listener; the host activity decides what each one
     * opens.
     */
    public static final String REGISTRAZIONE_SESSIONE = "registrazione_sessione";
    public static final String VISUALIZZA_RISULTATI = "visualizza_risultati";
    //items--------------------------------------------------------------------
    private static final String TIP_WORK_NUM = "tip_work_num";

    //dialog params
    private static final int DISPLAY_TIP = 1;
    /**
     * Fragment-manager tag used to find a tip dialog that is already showing, so a second one is
     * not stacked on top.
     */
    private static final String DISPLAY_TIP_TAG = "note_dialog_tag";

    //------------------------------------------------------------------------------
    private static final String ARG_PARAM1 = "param1";
    private OnFragmentTFRecorderMainListener mListener;
    private String mParam1;
    //widgets---------------------------------------------------------------------
    private Button mRegeBtn;
    private Button mResuBtn;

    /**
     * Always sets an ARG_PARAM1 entry, so getArguments() is non-null in onCreate and the tip check
     * runs; the bare constructor gives no arguments and so no tip.
     */
    public static TFRecorderFragmentMain newInstance() {
        TFRecorderFragmentMain fragment = new TFRecorderFragmentMain();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored when the fragment is recreated, so this branch runs again then;
        // the tag check in startTipDialog keeps the tip from appearing twice.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            displayTipDialog();
        }

        // The menu callbacks below only delegate to super, so this adds no items of its own.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tfrecorder_fragment_main, container, false);

        // Widgets must be looked up before setUpListeners, which dereferences the button fields.
        acquireWidgets(rootView);
        setUpListeners();

        // Runs only on a fresh creation, not when restoring from saved state.
        if (savedInstanceState == null) {
            setUpInputForm();
        }
        return rootView;
    }

    //ends onCreateView-----------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        return;
    }

    //ends onCreateOptionsMenu()----------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean current = super.onOptionsItemSelected(item);

        return current;
    }
    //ends onOptionsItemSelected()--------------------------------------

    //PRIVATE METHODS------------------------------------------------------
    private void acquireWidgets(View rootView) {

        mRegeBtn = (Button) rootView.findViewById(R.id.registra_sessione);
        mResuBtn = (Button) rootView.findViewById(R.id.risultati);

    }

    private void setUpListeners() {

        mRegeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnClick(REGISTRAZIONE_SESSIONE);
            }
        });

        mResuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnClick(VISUALIZZA_RISULTATI);
            }
        });
    }

    //interfaces toward the activity-----------------------------------------

    private void onBtnClick(String direzione) {
        // mListener is null after onDetach, so a click arriving then is dropped instead of
        // failing.
        if (mListener != null) {
            mListener.onFragmentTFRecorderMain(direzione);
        }
    }
    //DIALOG SUPPORT-----------------------------------------------------------
    private void displayTipDialog() {
        //gets and displays one time tips
        Map<Integer, String> nextMap = TipsGenerator.getNextOneTimeTip();
        if (nextMap != null) {
            // The tip number is the first key of the returned map, which is expected to hold a
            // single entry; for example, {7: text} gives WORK_NUM 7 and the note text.
            Integer WORK_NUM = (Integer) nextMap.keySet().toArray()[0];
            Map<String, Object> nextDialogArgs = new HashMap<>();
            // TIP_WORK_NUM carries the tip number into the dialog, and onActivityResult reads the
            // same key back from "altri_par".
            nextDialogArgs.put(TIP_WORK_NUM, WORK_NUM);
            nextDialogArgs.put("note", nextMap.get(WORK_NUM));
            nextDialogArgs.put("note_oper", "note_read");
            nextDialogArgs.put("view_dim", "maximize_view");
            startTipDialog("get_note_dialog",
                    R.string.news_title,
                    R.string.dialog_message_vuoto,
                    android.R.string.ok,
                    R.string.dialog_button_vuoto,
                    nextDialogArgs);
        }
    }

    private void startTipDialog(String mDialogType, Integer dialogIdTitle, Integer dialogIdMessage, Integer dialogIdOK, Integer dialogIdNegative, Map<String, Object> dialogArgs) {
        FragmentManager fm = getFragmentManager();
        AlertDialog mDialogNews = AlertDialog.newInstance(mDialogType, dialogIdTitle, dialogIdMessage, dialogIdOK, dialogIdNegative, dialogArgs);
        switch (mDialogType) {
            case "get_note_dialog": {
                // If a dialog with this tag is already present, the instance built above is simply
                // discarded.
                if (fm.findFragmentByTag(DISPLAY_TIP_TAG) != null) {
                    break;
                }
                // The target fragment and the DISPLAY_TIP request code let the dialog deliver its
                // result to onActivityResult here.
                mDialogNews.setTargetFragment(TFRecorderFragmentMain.this, DISPLAY_TIP);
                mDialogNews.show(fm, DISPLAY_TIP_TAG);
                break;
            }
        }//ends switch()
    }//ends startTipDialog()
    //ends dialog support-------------------------------------------

    //ON ACTIVITY FOR RESULT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode; a RESULT_OK result is expected to carry an
        // "altri_par" map containing the tip number.
        if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> altri_par = (Map<String, Object>) data.getSerializableExtra("altri_par");

            Integer WORK_NUM = (Integer) altri_par.get(TIP_WORK_NUM);
            //saves the onlyonce read stat
            OnlyOnceWorkDataMapper mO = new OnlyOnceWorkDataMapper(getContext());
            // Stores the tip number with the flag true and a description that embeds the number,
            // for example "…WORK_NUM=7" for tip 7.
            mO.insObject(OnlyOnceWork.creaOnlyOnceWorkObj(WORK_NUM,true,"visionato il tip etichettato con WORK_NUM="+WORK_NUM.toString()),null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast once here and kept until onDetach; a host that does not implement the
        // interface gets a RuntimeException.
        if (context instanceof OnFragmentTFRecorderMainListener) {
            mListener = (OnFragmentTFRecorderMainListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentTFRecorderMainListener");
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
    //ends fragment lifecycle methods--------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setUpInputForm() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //no state is saved and super is not called
    }

    /**
     * Implemented by the host activity, which receives either REGISTRAZIONE_SESSIONE or
     * VISUALIZZA_RISULTATI when a button is pressed.
     */
    public interface OnFragmentTFRecorderMainListener {
        void onFragmentTFRecorderMain(String direzione);
    }
}
