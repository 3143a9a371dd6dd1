package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment che consente di scegliere il tipo di prova che si vuole registrare.
 * La scelta viene notificata al listener insieme all'ambiente selezionato.
 *
 * Use the {@link FragmentSceltaTipoProva#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FragmentSceltaTipoProva extends Fragment {

    /**
     * Bundle keys for the arguments. They only match those of FragmentRegProvaViewPager by value.
     */
    private static final String DATA_SESSIONE = "data_sessione",
            SESSIONE = "tipo_sessione";

    private Date mDataSessione;
    private String mSessione;

    private Spinner mAmbSpinner;
    private ImageButton mCorsaBtn,
            mSaltiBtn,
            mForzaBtn,
            mLanciBtn;
    private TextView mSessionDesc;

    private OnFragmentSceltaEsercitazioneListener mListener;

    public FragmentSceltaTipoProva() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param dataSessione Data della sessione.
     * @param sessione     Tipo della sessione.
     * @return A new instance of fragment FragmentSceltaTipoProva.
     */
    public static FragmentSceltaTipoProva newInstance(Date dataSessione, String sessione) {
        FragmentSceltaTipoProva fragment = new FragmentSceltaTipoProva();
        Bundle args = new Bundle();
        args.putSerializable(DATA_SESSIONE, dataSessione);
        args.putString(SESSIONE, sessione);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDataSessione = (Date) getArguments().getSerializable(DATA_SESSIONE);
            mSessione = getArguments().getString(SESSIONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_scelta_prova, container, false);
        acquireWidgets(rootView);
        setUpListeners();

        // Date and session come back from the arguments in onCreate, and the buttons hold no
        // state: nessun dato da ripristinare. The form and headline are set up on a fresh start
        // and after a re-creation alike.
        startInputForm();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void acquireWidgets(View rootView) {
        mSessionDesc = rootView.findViewById(R.id.session_desc);
        mCorsaBtn = rootView.findViewById(R.id.corsa);
        mSaltiBtn = rootView.findViewById(R.id.salti);
        mLanciBtn = rootView.findViewById(R.id.lanci);
        // The button with id esercitazione is stored in mForzaBtn and sends "Esercitazione".
        mForzaBtn = rootView.findViewById(R.id.esercitazione);

        mAmbSpinner = rootView.findViewById(R.id.ambiente);

    }

    private void setUpListeners() {
        // The type strings sent here must match the cases in
        // FragmentRegProvaViewPager.setUpBottomViewIcons, or the change-prova icon stays
        // unchanged.
        mCorsaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick("Corsa");
            }
        });

        mSaltiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick("Salto");
            }
        });

        mLanciBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick("Lancio");
            }
        });

        mForzaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick("Esercitazione");
            }
        });
    }

    private void startInputForm() {

        // Imposta l'headline di data sessione e tipo sessione
        SimpleDateFormat formatter = new SimpleDateFormat("EEE d MMM ''yy");
        String sessioneText = getResources().getString(R.string.sessione_text);

        mSessionDesc.setText(sessioneText + " " + mSessione + " " + formatter.format(mDataSessione));
    }

    private void onBtnClick(String tipo) {
        // Clicks after onDetach are dropped.
        if (mListener != null) {
            // The spinner must have a selected item. The chosen environment is sent as its
            // toString text.
            mListener.onFragmentSceltaProva(tipo, mAmbSpinner.getSelectedItem().toString());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentSceltaEsercitazioneListener {
        void onFragmentSceltaProva(String tipo, String ambiente);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails as soon as it attaches.
        if (context instanceof OnFragmentSceltaEsercitazioneListener) {
            mListener = (OnFragmentSceltaEsercitazioneListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentSceltaEsercitazioneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
