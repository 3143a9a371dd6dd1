package com.zendavex.tfrecorder.apptools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.OnlyOnceWorkDataMapper;
import com.zendavex.tfrecorder.model.OnlyOnceWork;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * classe per la generazione di tips per l' APP
 * <p/>
 */
public class TipsGenerator
{
    /**
     * codice tip da spedire in visione a tempo
     */
    public static final Integer TIP_UPDATE_ITEMS = 900001;

    /**
     * codice tip da spedire in visione a tempo
     */
    public static final Integer TIP_NAVIGATE_CHART = 900002;

    /**
     * determina il prossimo tip da mostrare una sola volta nella vita dell' APP, purché nessun tip sia stato visto
     * negli ultimi 7 giorni
     *
     * @return un Map<K,V>, non null, se si deve segnalare un tip o comunque un messaggio informativo. La chiave è il
     * "tip_number" e in corrispondenza bisogna trovare la stringa di testo da visualizzare
     */
    public static Map<Integer, String> getNextOneTimeTip()
    {
        //estrai tutte i tips già visti nell' ultimo periodo temporale di 7 giorni
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());

        //nella ricerca il numero di lavoro è compreso tra 100000 e 999999
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        //sottraggi 7 giorni
        GregorianCalendar last7days = new GregorianCalendar(year, month, day - 7);
        // Dates are compared as yyyy-MM-dd strings. String order only matches date order if
        // data_aggiornamento is stored in this same format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String min = formatter.format(last7days.getTime()); //inclusa



        // Both bounds are inclusive, so the window covers 8 calendar days: today and the 7 before
        // it.
        String max = formatter.format(date); //inclusa

        String whereClause = "(data_aggiornamento >= ? AND data_aggiornamento <= ?)";
        whereClause += " AND ";
        whereClause += "(work_number >= ? AND work_number <= ?)";
        // Any work number in 100000–999999 counts as a tip. TIP_UPDATE_ITEMS and
        // TIP_NAVIGATE_CHART lie in this range, so confirming a more-time tip in the last 7 days
        // also holds back the next one-time tip.
        String ONLYONCE_TIP_NUMBER_MIN_S = new Integer(100000).toString();
        String ONLYONCE_TIP_NUMBER_MAX_S = new Integer(999999).toString();
        String[] whereArgs = {min, max, ONLYONCE_TIP_NUMBER_MIN_S, ONLYONCE_TIP_NUMBER_MAX_S};
        String orderBy = "data_aggiornamento DESC";
        List<OnlyOnceWork> onlyOnceWorks = onlyOnceWorkDataMapper.getAllObject(whereClause, whereArgs, orderBy);
        // The result is null, not an empty map, when a tip was recorded in the window.
        if (!onlyOnceWorks.isEmpty())
        {
            //già è stato visto nell' ultima settimana
            return null;
        }

        //estrai tutti i tip che ho già visto
        whereClause  = "(work_number >= ? AND work_number <= ?)";
        // The second query drops the date condition and reads every tip ever recorded.
        whereArgs = new String[]{ONLYONCE_TIP_NUMBER_MIN_S, ONLYONCE_TIP_NUMBER_MAX_S};
        onlyOnceWorks = onlyOnceWorkDataMapper.getAllObject(whereClause, whereArgs, orderBy);
        return TipsGenerator.findNextOneTimeTip(onlyOnceWorks);
    }

    /**
     * dato un elenco di lavori eseguiti estrae, in base ad un criterio di scelta definito, il messaggio che non è stato
     * ancora reso visibile all' utente se non restituisce nulla significa che la serie dei tips è stata completata.
     *
     * @param onlyOnceWorks lista di OnlyOnceWork contenenti eventi di sottomissione tip ad un utente, tutti quelli già
     *                      avvenuti nella vita dell' APP
     */
    private static Map<Integer, String> findNextOneTimeTip(List<OnlyOnceWork> onlyOnceWorks)
    {
        //inserisco i tip già sottoposti all' utente in una HashMap<K,V> (K = tip_number, V = descrizione del lavoro)
        Map<Integer, String> tipNumberVies = new HashMap<>();
        for (OnlyOnceWork onlyOnceWork : onlyOnceWorks)
        {
            // Records with the same work number collapse into one key.
            tipNumberVies.put(onlyOnceWork.getWorkNumber(), onlyOnceWork.getWorkDescription());
        }

        //estraggo i tips oneTime
        Map<Integer, String> oneTimeTips = getOneTimeTips();
        //match di identificativo lavori (coincidente con il tip number del lavoro stesso)
        for (Integer tipNumber : oneTimeTips.keySet())
        {
            // A recorded tip whose description is null also reads as null here, so it counts as
            // not yet seen.
            if (tipNumberVies.get(tipNumber) == null)
            {
                //non ancora segnalato tramite una finestra di avviso; scegli questo tip
                Map<Integer, String> nextTip = new HashMap<>();
                nextTip.put(tipNumber,oneTimeTips.get(tipNumber));
                // oneTimeTips is a TreeMap, so the lowest unseen tip number is chosen, in a
                // single-entry map. The result is null when every tip has been seen or no tip
                // applies.
                return nextTip;
            }
        }

        //non è stato trovato nessun tip
        return null;
    }

    /**
     * restitusce un insieme di stringhe identificate da un numero progressivo e un testo nella lingua attualmente
     * selezionata per l' APP (tip da mostrare una sola volta nella vita dell' APP), limitato ai tips introdotti dopo
     * la versione dell' installazione
     * <p/>
     * NUMERAZIONE USATA = 100000 + PROGRESSIVE RELATIVAMENTE AI TIPS ONETIME
     */
    private static Map<Integer, String> getOneTimeTips()
    {
        Map<Integer, String> messaggiTips = new TreeMap<>();

        // Without an install record the map stays empty and no one-time tip is offered.
        OnlyOnceWork onlyOnceWork_installazioneApp = OnlyOnceWork.getInstallazioneOnlyOnceObj();

        if (onlyOnceWork_installazioneApp != null) //la entry della tabella c'è; abbiamo installato l'APP
        {
            //APPVERSION CODE: SONO VALORI FIXED

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_500_105)
            {
                // Only tips whose threshold is above the install version are listed. For example,
                // install code 1_500_113 gets tips 100003 onward, because the comparison is
                // strict.
                String tip_100000 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100000);
                messaggiTips.put(100000, tip_100000);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_500_112)
            {
                String tip_100001 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100001);
                messaggiTips.put(100001, tip_100001);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_500_113)
            {
                String tip_100002 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100002);
                messaggiTips.put(100002, tip_100002);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_500_114)
            {
                String tip_100003 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100003);
                messaggiTips.put(100003, tip_100003);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_500_120)
            {
                String tip_100004 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100004);
                messaggiTips.put(100004, tip_100004);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_900_122)
            {
                String tip_100005 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100005);
                messaggiTips.put(100005, tip_100005);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_900_202)
            {
                String tip_100006 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100006);
                messaggiTips.put(100006, tip_100006);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_900_206)
            {
                String tip_100007 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100007);
                messaggiTips.put(100007, tip_100007);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_900_206)
            {
                String tip_100008 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100008);
                messaggiTips.put(100008, tip_100008);
            }

            if (onlyOnceWork_installazioneApp.getAppVersionCode() < 1_900_209)
            {
                String tip_100009 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip100009);
                messaggiTips.put(100009, tip_100009);
            }

            //AGGIUNGI NEW TIP QUI
        }

        // New tips keep the next number in ascending order. Keys must stay within 100000–999999
        // for the "seen" queries to match them.
        return messaggiTips;
    }

    //SERIE DI TIPS A TEMPO <<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * <p>
     * restitusce un insieme di stringhe identificate da un numero progressivo e un testo, sempre nella lingua
     * attualmente selezionata per l' APP (tips mostrati più volte finché l' utente non ne conferma la visione)
     * <p/>
     * NUMERAZIONE USATA = 900000 + PROGRESSIVE RELATIVAMENTE AI TIPS MORETIME
     */
    private static Map<Integer, String> getMoreTimeTips()
    {
        Map<Integer, String> messaggiTips = new TreeMap<>();

        //AGGIUNGI DI SEGUITO NEW TIP QUI
        String tip_900001 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip900001);
        // The keys are the public constants, so showMoreTimeTip only finds text for these codes.
        // Any other code sets null text.
        messaggiTips.put(TIP_UPDATE_ITEMS, tip_900001);

        String tip_900002 = TFRecorderApp.getAppContext().getResources().getString(R.string.tip900002);
        messaggiTips.put(TIP_NAVIGATE_CHART, tip_900002);

        return messaggiTips;
    }

    /**
     * mostra all' utente il tip indicato, se non ne ha già confermato la visione
     *
     * @param activity activity su cui mostrare la finestra di dialogo
     * @param tipCode  codice del tip da mostrare
     */
    public static void showMoreTimeTip(Activity activity, Integer tipCode)
    {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(activity);

        // A record with this work number from any date hides the tip for good.
        List<OnlyOnceWork> allOnlyOnceWorks = onlyOnceWorkDataMapper.getAllObject("work_number = ?", new String[]{tipCode.toString()}, null);
        if (!allOnlyOnceWorks.isEmpty()) return;

        //inizializza gli oggetti per la window di dialogo
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final View dialogView = layoutInflater.inflate(R.layout.tip_layout, null); //controllo proprio per la finestra
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(R.string.tip_title);
        final TextView tipText = (TextView) dialogView.findViewById(R.id.tip_text);
        tipText.setText(getMoreTimeTips().get(tipCode));

        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.check_box);

        //imposta il comportamento dei buttons
        dialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                //registra l' avvenuta visione del tip
                if (checkBox.isChecked())
                {
                    // The work number is tipCode itself, which is what the query at the start of
                    // this method looks up.
                    OnlyOnceWork onlyOnceWork_tip = OnlyOnceWork.creaOnlyOnceWorkObj(tipCode, true, "visionato il tip etichettato con WORK_NUM=" + tipCode.toString());
                    onlyOnceWorkDataMapper.insObject(onlyOnceWork_tip, null);
                }
                dialog.dismiss();
            }
        });

        //visualizza la finestra di dialogo
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
