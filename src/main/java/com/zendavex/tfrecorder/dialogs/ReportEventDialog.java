/*
 * Builds a read-only report dialog for one stored event. setView looks the event up by the id in
 * the parameter map, fills two header lines and a totals line with rest time and run index, fills
 * one or two summary tables, and lists related entries in a RecyclerView. Each table is filled by
 * setViewDetail from an EventSynt summary with one row per key. When a selection map is passed, a
 * second table built from EventSynt given that map is filled first. The fill methods append to
 * views found in setView, so they depend on setView having stored those references first.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.StatoSessioneListaPerSelezione;
import com.zendavex.tfrecorder.layout.StatoSessioneViewHolderFactory;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host activity must implement DomainObjectViewHolder.OnDomainObjectItemInteractionListener,
 * because setUpAdapter casts getActivity() to it and the cast throws otherwise.
 */
public class ReportEventDialog extends AlertDialog {

    /**
     * Id read from the EVENT_ID parameter; it stays null when that parameter is absent, and then
     * no report content is loaded.
     */
    private Long mEventId;

    /**
     * Receives rows computed with the selection map; it stays empty when MAP_PRV_SEL is absent.
     */
    private TableLayout                  mPrvSelTabLay;
    /**
     * Receives rows computed with a null selection map, covering all entries.
     */
    private TableLayout                  mPrvAllTabLay;

    private TextView mDescHeader1EdTx;
    private TextView mDescHeader2EdTx;
    /**
     * These two keep their layout text, because setTotalEventHeader appends the values after it
     * rather than replacing it.
     */
    private TextView mTotalRestEdTx;
    private TextView mRunIndexEdTx;
    private ScrollView                  mScrollView;
    private RecyclerView                mRecView;

    public static final String EVENT_ID = "label";
    public static final String MAP_PRV_SEL="map_prv_sel";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alertDialog= super.onCreateDialog(savedInstanceState);
        return alertDialog;
    }


    @Override
    protected void  setView(androidx.appcompat.app.AlertDialog.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_event, null);

        mPrvSelTabLay=view.findViewById(R.id.prove_sel_dett_TabLay);
        mPrvAllTabLay=view.findViewById(R.id.prove_all_dett_TabLay);

        mDescHeader1EdTx = view.findViewById(R.id.desc_header_1);
        mDescHeader2EdTx = view.findViewById(R.id.desc_header_2);
        mTotalRestEdTx = view.findViewById(R.id.recupero_totale);
        mRunIndexEdTx = view.findViewById(R.id.run_index);
        mRecView = view.findViewById(R.id.rv_lista_domain_object);
        // A RecyclerView shows nothing without a layout manager, so one is set here before
        // setUpAdapter attaches the adapter.
        mRecView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mScrollView = view.findViewById(R.id.scrollview);
        mScrollView.smoothScrollTo(0,0);

        // Everything below needs the event id; without it the dialog shows the bare inflated
        // layout.
        if (getAltriPar().get(EVENT_ID) != null) {
            mEventId = (Long) getAltriPar().get(EVENT_ID);
            EventoDataMapper eventoDM = new EventoDataMapper(getContext());
            Evento evento = eventoDM.getObject(mEventId);
            // Optional; when present it must hold Long keys and String values, as the unchecked
            // cast assumes.
            Map<Long, String> prveSelezionate = (Map<Long, String>) getAltriPar().get(MAP_PRV_SEL);
            setEventReportHeader(evento);
             // The selected-only table is filled before the all-entries table, and only when a
             // selection map was passed.
             if (prveSelezionate != null) {
                setViewDetail(evento, prveSelezionate);
             }

            setTotalEventHeader(evento);
            setViewDetail(evento, null);        // scelta tutte le prove
            setUpAdapter(evento);
        }
        builder.setView(view);
    }



    private void setEventReportHeader(Evento evento) {
        SimpleDateFormat formatDate;
        String stringa;
        // The doubled single quote is an escaped literal apostrophe, so the year prints as an
        // apostrophe plus two digits. Day and month names follow the default locale.
        formatDate = new SimpleDateFormat("EEE d MMM ''yy");
        stringa = formatDate.format(evento.getData()) + " " +
                evento.getAtleta().prtDomObjString().toUpperCase();
        mDescHeader1EdTx.setText(stringa);

        // Second line: the display name derived from the event's class name, followed by the
        // location description.
        stringa = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(getContext() ,evento.getClasseName()) +
                " " + evento.getLuogo().prtDomObjString();
        mDescHeader2EdTx.setText(stringa);


    }

    private void setTotalEventHeader(Evento eve) {
        EventSynt eventoSinteticoUtility = new EventSynt(eve,null);
        // Total rest in seconds, rounded to a whole number.
        long     timeLeft = Math.round(eventoSinteticoUtility.getTotRestByEve());
        // This holds whole minutes, not hours, and the next value holds the leftover seconds. For
        // 3725 s: 3725 / 60 = 62 minutes and 3725 - 62*60 = 5 seconds, appended as " 62min, 5s".
        long     hours = TimeUnit.SECONDS.toMinutes(timeLeft);
        long     minutes = (TimeUnit.SECONDS.toSeconds(timeLeft) - TimeUnit.SECONDS.toMinutes(timeLeft) * 60L);
        String stringa = String.format(Locale.ITALIAN, "%,.0f",
                eventoSinteticoUtility.getTotRestByEve());
        mTotalRestEdTx.append(" " + hours + "min, " + minutes + "s");

        stringa = "-";       // compare nel caso che il calcolo non sia possibile
        // EventSynt reports -1 when the index cannot be computed. Otherwise it is shown with one
        // decimal and a dot separator; for example, 12.34 becomes "12.3".
        if (eventoSinteticoUtility.getRunIndex() != -1) {
            stringa = String.format(Locale.US, "%.1f", eventoSinteticoUtility.getRunIndex());
        }
        mRunIndexEdTx.append(" " + stringa);
    }

    /**
     * Adds one row per key of the count map, to the selected table when prvSel is non-null and
     * otherwise to the all-entries table. Each row has five cells with zero base width and weights
     * 40/15/15/15/15, so widths split in that ratio: label, count, average absolute value, average
     * relative value as a percent, and summed work or load. Rows are appended without clearing the
     * table.
     */
    private void setViewDetail(Evento evento, Map<Long, String> prvSel) {
        EventSynt eveSinteticoUtility = new EventSynt(evento, prvSel);
        Map<String, Integer> numMap = eveSinteticoUtility.getNumByWrkProva();
        Map<String, Float> eficienzaMap = eveSinteticoUtility.getAvgPerfRelByWrkProva();
        Map<String, Float> assLiftMap = eveSinteticoUtility.getAvgPerfAssByWrkProva();
        Map<String, Float> sumWorkOrLoad = eveSinteticoUtility.getSumWrkByWrkProva();

        TableRow tableRow;
        String stringa;

        // The count map drives the rows; a key missing from any other map shows "-" in that cell.
        for (String s : numMap.keySet()) {
            tableRow = new TableRow(getContext());
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 40.0F);
            TextView tx = new TextView(getContext());
            stringa = GetLabelElements.transformKeyToLabel(s, null);
            stringa = stringa.trim();
            tx.setText(stringa);
            tx.setLayoutParams(layoutParams);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tx.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            tableRow.addView(tx);

            tx = new TextView(getContext());
            layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 15.0F);
            // The count for each key must be non-null, since toString is called on it directly.
            stringa = numMap.get(s).toString();
            tx.setText(stringa);
            tx.setLayoutParams(layoutParams);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tx.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            tableRow.addView(tx);

            tx = new TextView(getContext());
            layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 15.0F);
            if (assLiftMap.get(s) != null) {
                // Two decimals with a dot separator; for example, 42.1 gives "42.10".
                stringa = String.format(Locale.US, "%.2f", assLiftMap.get(s));
            } else {
                stringa = "-";
            }
            tx.setText(stringa);
            tx.setLayoutParams(layoutParams);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tx.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            tableRow.addView(tx);

            tx = new TextView(getContext());
            layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 15.0F);
            if (eficienzaMap.get(s) != null) {
                // One decimal plus a percent sign; for example, 87.46 gives "87.5%".
                stringa = String.format(Locale.US, "%.1f",
                        eficienzaMap.get(s)) + '%';
            } else {
                stringa = "-";
            }
            tx.setText(stringa);
            tx.setLayoutParams(layoutParams);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tx.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            tableRow.addView(tx);

            tx = new TextView(getContext());
            layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 15.0F);
            // A zero total shows "-", the same as a missing one. Keys containing
            // tipo_esercizio_forza get one decimal and a t suffix (3.42 gives "3.4t"). Other keys
            // are rounded to a whole number (1500.6 gives "1501").
            if ((sumWorkOrLoad.get(s) == null) || (sumWorkOrLoad.get(s) == 0)) {
                stringa = "-";
            } else {
                if (s.contains("tipo_esercizio_forza")) {
                    stringa = String.format(Locale.US, "%.1f", sumWorkOrLoad.get(s)) + 't';
                } else {
                    stringa = String.format(Locale.US, "%.0f", sumWorkOrLoad.get(s));
                }
            }
            tx.setText(stringa);
            tx.setLayoutParams(layoutParams);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tx.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            tableRow.addView(tx);


            if (prvSel != null) {
                mPrvSelTabLay.addView(tableRow);
            } else {
                mPrvAllTabLay.addView(tableRow);
            }

        }
    }


    /**
     * Wraps the single event in a list and builds the view-holder references from it. It then
     * removes the reference returned for the event itself, so the event is not shown as a row of
     * its own report.
     */
    private void setUpAdapter(Evento evento) {
        List<Evento> listaEventi = new ArrayList<>();
        listaEventi.add(evento);
        StatoSessioneViewHolderFactory viewHolderFactory = new StatoSessioneViewHolderFactory();
        // Rows use the report-specific view-holder layout.
        viewHolderFactory.setViewId(R.layout.viewholder_report_event_dialog);
        StatoSessioneListaPerSelezione ssSelezLista = new StatoSessioneListaPerSelezione(listaEventi,
                null);
        List<DomainObjectVHReference> listaVHRFDaMostrare = ssSelezLista.getListaVHReference();
        listaVHRFDaMostrare.remove(ssSelezLista.getReference(evento));
        // Passing the activity makes it the receiver of row interactions.
        DomainObjectAdapter adapter = new DomainObjectAdapter(viewHolderFactory,
                listaVHRFDaMostrare,
                (DomainObjectViewHolder.OnDomainObjectItemInteractionListener) getActivity());
        mRecView.setAdapter(adapter);

    }




    /**
     * Nothing is restored here; the report content comes from the parameter map read in setView.
     */
    protected void restoreStato(Bundle savedInstanceState) {
        return;
    }

    @Override
    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
        builder.setTitle(getTitle());
    }

    @Override
    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {
        return;
    }

    @Override
    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {
        // Each button is added only when its label is set. The positive handler is empty, so that
        // button just closes the dialog without a result; only the negative button calls
        // sendResult.
        if (getPosString() != null) {
            builder.setPositiveButton(getPosString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        if (getNegString() != null) {
            builder.setNegativeButton(getNegString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(Activity.RESULT_CANCELED, null);
                }
            });
        }
    }

    /**
     * Returning null leaves all content to the dialog created in onCreateDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
