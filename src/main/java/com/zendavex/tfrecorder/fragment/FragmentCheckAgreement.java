/*
 * Shows the end-user agreement screen for the current agreement version and stores the user's
 * consent. The static isAgreementApproved reads the stored agreement rows for CURRENT_AGREEMENT
 * through EndUserAgreementDataMapper, so a caller can decide whether this screen is needed.
 * onCreateView inflates the layout for the version, then acquireWidgets and setUpListeners wire
 * the checkboxes, the two links and the two buttons. Accepting with both boxes checked writes one
 * row per document (privacy and T&C) and then reports AGREEMENT_ACCETTATO to the host. Refusing
 * writes nothing and reports AGREEMENT_RIFIUTATO. The host activity must implement
 * OnFragmentCheckAgreementListener, which onAttach enforces and onDetach clears.
 */
package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.EndUserAgreementDataMapper;
import com.zendavex.tfrecorder.model.EndUserAgreement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentCheckAgreement.OnFragmentCheckAgreementListener} interface
 * to handle interaction events.
 * Use the {@link FragmentCheckAgreement#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentCheckAgreement extends Fragment {

    /**
     * Result codes passed to the host through OnFragmentCheckAgreementListener: the first is sent
     * after consent has been stored, the second on refusal.
     */
    public static final String AGREEMENT_ACCETTATO = "agreement_accettato";
    public static final String AGREEMENT_RIFIUTATO = "agreement_rifiutato";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Filled in onCreate from the ARG_PARAM1 argument, which newInstance sets to an empty string.
     */
    private String mParam1;

    /**
     * The host activity, set in onAttach and nulled in onDetach; both button handlers check it for
     * null, so clicks after detach do nothing.
     */
    private OnFragmentCheckAgreementListener mListener;

    private CheckBox mPrivacyChBx;
    private TextView mPrivacyLinkTxVw;
    private CheckBox mTerCondChBx;
    private TextView mTerCondLinkTxVw;
    private Button mAccettoBtn;
    private Button mRifiutoBtn;
    private TextView mTerCondTextTxVw;

    // to alert which agreement version the UI must display
    // 1 for version 1 and so on
    private static final Integer CURRENT_AGREEMENT = 1;

    /**
     * Factory method used by the containing activity to create this fragment.
     * @return A new instance of fragment FragmentCheckAgreement.
     */
    public static FragmentCheckAgreement newInstance() {
        // Passes an empty string as the only argument; onCreate reads it back into mParam1.
        FragmentCheckAgreement fragment = new FragmentCheckAgreement();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Controlla se l'utente ha sottoscritto l'ultima versione dell'agreement
     * @return TRUE se l'utente ha sottoscritto l'agreement, FALSE altrimenti.
     */
    public static boolean isAgreementApproved() {
        List<EndUserAgreement> listaObj;
        // Uses the application context rather than a fragment's, so it can run before any instance
        // of this fragment exists.
        EndUserAgreementDataMapper agrDM = new EndUserAgreementDataMapper(TFRecorderApp.getAppContext());
        String where = "agreement_number = ?";
        String[] argsWhere = {CURRENT_AGREEMENT.toString()};
        String columnsFilter = null;
        listaObj = agrDM.getAllObject(where, argsWhere, columnsFilter);
        // The query selects every stored row whose agreement_number equals CURRENT_AGREEMENT; no
        // rows means this version was never accepted, so the result is false.
        if(listaObj.isEmpty())
            return false;
        else
            return isAgreemetApproved(listaObj);
    }

    /**
     * True only if every row in the list has agreeChecked set. For example, privacy and T&C rows
     * that are both checked give true, and one unchecked row gives false. For any version other
     * than 1 the loop is skipped and the result stays true.
     */
    private static boolean isAgreemetApproved(List<EndUserAgreement> uneList) {
        boolean ritorno = true;
        if(CURRENT_AGREEMENT == 1) {
            for (EndUserAgreement uneAgree : uneList) {
                if(!uneAgree.getAgreeChecked())
                    ritorno = false;
            }

        }
        return ritorno;
    }

    public FragmentCheckAgreement() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        // Registers for options menu callbacks; the overrides below only delegate to the
        // superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // The layout is chosen by agreement version; the widget lookups and listeners below use
        // the version-1 layout's ids.
        if(CURRENT_AGREEMENT == 1)
            view = inflater.inflate(R.layout.fragment_check_agreement_1, container, false);

        // Widgets must be bound before setUpListeners, which attaches handlers to them.
        acquireWidgets(view);
        setUpListeners();
        // setUpInputForm runs only on a fresh creation, not when the view is rebuilt from saved
        // state.
        if(savedInstanceState == null) {
            setUpInputForm();
        }

        return view;
    }

    private void setUpInputForm() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // acquisisce i riferimenti ai vari widget
    private void acquireWidgets(View view) {
        if(CURRENT_AGREEMENT == 1) {
            mPrivacyChBx = (CheckBox) view.findViewById(R.id.privacy_check);
            mPrivacyLinkTxVw = (TextView) view.findViewById(R.id.link_to_privacy);
            mTerCondChBx = (CheckBox) view.findViewById(R.id.terms_and_conditions_check);
            mTerCondLinkTxVw = (TextView) view.findViewById(R.id.link_to_terms_and_conditions);
            mTerCondTextTxVw = (TextView) view.findViewById(R.id.terms_and_conditions);
            // Lets the terms text scroll inside its own view instead of growing the layout.
            mTerCondTextTxVw.setMovementMethod(new ScrollingMovementMethod());
        }

        // The buttons are looked up whatever the version, and setUpListeners relies on both being
        // found.
        mAccettoBtn = (Button) view.findViewById(R.id.accetto);
        mRifiutoBtn = (Button) view.findViewById(R.id.rifiuto);
    }

    private void setUpListeners() {
        // listener del bottone Accetto
        mAccettoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // Accept does nothing unless both boxes are checked. Consent rows are written
                    // before the host is notified, so a host that then calls isAgreementApproved
                    // sees them.
                    if(isAgreementAccepted()) {
                        registraAgreement();
                        mListener.onFragmentCheckAgreement(AGREEMENT_ACCETTATO);
                    }
                }
            }
        });

        // listener del bottone Rifiuto
        mRifiutoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // Refusal writes no rows, so isAgreementApproved keeps returning false.
                    mListener.onFragmentCheckAgreement(AGREEMENT_RIFIUTATO);
                }
            }
        });

        if(CURRENT_AGREEMENT == 1) {
            mPrivacyLinkTxVw.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyLinkTxVw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the privacy policy page in whichever app handles ACTION_VIEW for that
                    // web address.
                    Intent openWebSiteIntent = new Intent(Intent.ACTION_VIEW);
                    openWebSiteIntent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID"));
                    startActivity(openWebSiteIntent);
                }
            });

            mTerCondLinkTxVw.setMovementMethod(LinkMovementMethod.getInstance());
            mTerCondLinkTxVw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the terms link toggles the full terms text between shown and GONE
                    // (removed from layout) instead of opening a page.
                    if(mTerCondTextTxVw.getVisibility() == View.VISIBLE)
                        mTerCondTextTxVw.setVisibility(View.GONE);
                    else
                        mTerCondTextTxVw.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Both the privacy box and the terms box must be checked; any other version yields false,
     * which leaves Accept with no effect.
     */
    private boolean isAgreementAccepted() {
        if(CURRENT_AGREEMENT == 1) {
            return (mPrivacyChBx.isChecked() && mTerCondChBx.isChecked());
        }
        return false;
    }

    /**
     * Builds one EndUserAgreement per accepted document and inserts each one through the data
     * mapper, using the fragment's context.
     */
    private void registraAgreement() {
        List<EndUserAgreement> newAgrList;
        EndUserAgreementDataMapper agreeDM = new EndUserAgreementDataMapper(getContext());
        newAgrList = creaAgreementObjs();
        for(EndUserAgreement newAgreeObj : newAgrList) {
            agreeDM.insObject(newAgreeObj, null);
        }
    }

    /**
     * For version 1, returns two objects, privacy first and T&C second. Both have
     * agreement_checked true, so isAgreemetApproved accepts them. Each also carries the app
     * version code and name, and the current time in data_aggiornamento. Other versions yield an
     * empty list.
     */
    private List<EndUserAgreement> creaAgreementObjs() {
        List<EndUserAgreement> agreeList = new ArrayList<>();
        Map<String, Object> ameteAgree = new HashMap<>();
        if(CURRENT_AGREEMENT == 1) {
            // versione del document "privacy"
            ameteAgree.put("agreement_number", CURRENT_AGREEMENT);
            ameteAgree.put("agreement_type", "privacy");
            ameteAgree.put("agreement_checked", true);
            ameteAgree.put("agreement_content", "");
            ameteAgree.put("agreement_link","https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
            ameteAgree.put("app_version_code", 1900221);
            ameteAgree.put("app_version_name", "2.2.1");
            ameteAgree.put("user_uuid", null);
            ameteAgree.put("endset_uuid", null);
            ameteAgree.put("data_aggiornamento", new Date());
            agreeList.add(new EndUserAgreement(ameteAgree));

            // versione del document "termini e condizioni"
            ameteAgree.put("agreement_number", CURRENT_AGREEMENT);
            ameteAgree.put("agreement_type", "T&C");
            ameteAgree.put("agreement_checked", true);
            // The T&C row stores the full displayed terms text, while the privacy row stores empty
            // content with the policy address as its link.
            ameteAgree.put("agreement_content", mTerCondTextTxVw.getText().toString());
            ameteAgree.put("agreement_link","mTerCondTextTxVw");
            ameteAgree.put("app_version_code", 1900221);
            ameteAgree.put("app_version_name", "2.2.1");
            ameteAgree.put("user_uuid", null);
            ameteAgree.put("endset_uuid", null);
            ameteAgree.put("data_aggiornamento", new Date());
            agreeList.add(new EndUserAgreement(ameteAgree));

        }
        return agreeList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentCheckAgreementListener) {
            mListener = (OnFragmentCheckAgreementListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentCheckAgreementListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps late clicks from calling into a detached activity.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentCheckAgreementListener {
        // il codice restituito (alla chiusura del fragment) serve a comunicare
        // l'esito dell'operazione al chiamante
        void onFragmentCheckAgreement(String risultato);
    }
}
