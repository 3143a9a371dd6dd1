package com.zendavex.tfrecorder.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.CategoriaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.OnlyOnceWorkDataMapper;
import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.database.SerieDataMapper;
import com.zendavex.tfrecorder.database.TFRecorderBaseHelper;
import com.zendavex.tfrecorder.database.TFRecorderDBInizialization;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Categoria;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.OnlyOnceWork;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Effetta correzioni di allineamento dei dati del db, da applicare all'insorgere di modifiche al software che ecludano
 * l' operabilità con versioni precedenti
 * <p/>
 */
public class AppCorrector
{

    /**
     * Verifica l' esistenza del lavoro "installazione app", se non lo trova, lo inserisce ma non ritorna nulla.
     * Altrimenti estrae il lavoro più recente già eseguito e, se la versione in esso indicata è più vecchia
     * dell' ultima versione dell' APP, inserisce un lavoro "aggiornamento app" e dunque ritorna il lavoro
     * antecedente l' esecuzione di questo metodo; in tutti gli altri casi ritorna una null reference.
     */
    public static OnlyOnceWork checkForCorrections()
    {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());

        //estrazione dell' evento di installazione
        OnlyOnceWork installazioneOnlyOnceWork = OnlyOnceWork.getInstallazioneOnlyOnceObj();
        // With no install record this is a first run. The install record is written and null is
        // returned, so the caller gets no previous work to run corrections from.
        if (installazioneOnlyOnceWork == null)
        {
            //installazione app non ancora registrata: si registra e si esce
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(0, true, "installazione app");
            // Work number 0 marks the install/update record. The correction records written in
            // applyCorrections use 1, 2 and so on.
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
            return null;
        }

        //estrazione del lavoro più recente eseguito
        OnlyOnceWork mostRecentWork = OnlyOnceWork.getMostRecentOnlyOnceObj();

        //verifica la versione del più recente evento
        Integer attualeAppVersion = 1900221;
        // The comparison is strict. A stored code equal to or above attualeAppVersion returns
        // null, so corrections only start when the most recent record is older than this constant.
        if (mostRecentWork.getAppVersionCode() < attualeAppVersion)
        {
            //tieni conto che è stato effettuato il lavoro di aggiornamento alla nuova versione dell' APP installata
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(0, true, "aggiornamento app");
            // The update record is inserted after mostRecentWork was read, so the caller gets the
            // earlier work, not this new record.
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);

            //ritorna l' ultimo lavoro già eseguito
            return mostRecentWork;
        }

        return null;
    }

    /**
     * Applica le correzioni necessarie a partire dall' ultima versione attualmente installata
     *
     * @param mostRecentWork ultimo lavoro già eseguito
     */
    public static void applyCorrections(OnlyOnceWork mostRecentWork)
    {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());

        // indexLavoro numbers the correction records written in this run. Each step increments it
        // before use, so the first correction gets 1 and 0 stays with the install/update record.
        // For example, a record with version code 5 passes every block except the version-6 one,
        // so its corrections are numbered 1 to 7.
        int indexLavoro = 0;
        // These are separate ifs, not else-if. An older version falls through every later
        // threshold, so the steps run cumulatively and in ascending version order. The blocks for
        // 5 and 6 are exact matches, so at most one of them runs.
        if (mostRecentWork.getAppVersionCode() == 5)
        {
            //corregge le categorie e la descrizione dei lavori dell' APP 5
            updateCategoria();
            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "aggiornamento da CATEGORIA = FMnn a CATEGORIA = SFnn");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);

            updateOnlyOnceWorkData(onlyOnceWorkDataMapper);
            indexLavoro++;
            onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "aggiornamento VERSION NAME e WORKDESC x version code <= 6");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        if (mostRecentWork.getAppVersionCode() == 6)
        {
            //corregge la descrizione dei lavori dell' APP 6
            updateOnlyOnceWorkData(onlyOnceWorkDataMapper);
            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "aggiornamento VERSION NAME e WORKDESC x version code <= 6");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        // This threshold is inclusive (<=), while the later ones are strict (<).
        if (mostRecentWork.getAppVersionCode() <= 1500102)
        {
            deleteTFRecorderDirectory();

            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "cancellata DIRECTORY TFRecorder");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        if (mostRecentWork.getAppVersionCode() < 1500114)
        {
            passaggioVer114();

            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "nome esercizio resettato con lower case per tutti gli esercizi");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        if (mostRecentWork.getAppVersionCode() < 1900209)
        {
            correzioni1900209();

            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "cancellazione delle serie orfane + reset indicatore isPersonalBest");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        if (mostRecentWork.getAppVersionCode() < 1900212)
        {
            correzioni1900212();

            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "normalizzazione del nome e cognome degl atleti");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

        if (mostRecentWork.getAppVersionCode() < 1900213)
        {
            correzioni1900213();

            indexLavoro++;
            OnlyOnceWork onlyOnceWorkObj = OnlyOnceWork.creaOnlyOnceWorkObj(indexLavoro, true, "aggiornamento items categorie FIDAL e caricamento nel DB delle categorie IAAF");
            onlyOnceWorkDataMapper.insObject(onlyOnceWorkObj, null);
        }

    }

    private static void updateStatoEventoNull()
    {
        EventoDataMapper eventoDataMapper = new EventoDataMapper(TFRecorderApp.getAppContext());
        List<Evento> eventi = eventoDataMapper.getAllObject("stato_evento IS NULL", null, null);
        for (Evento evento : eventi)
        {
            // Only rows whose stato_evento IS NULL are selected; empty strings are not matched.
            evento.setStatoEvento("evento_closed");
            eventoDataMapper.updObject(evento);
        }
    }

    private static void updateCategoria()
    {
        CategoriaDataMapper categoriaDataMapper = new CategoriaDataMapper(TFRecorderApp.getAppContext());
        List<Categoria> categorie = categoriaDataMapper.getAllObject(null, null, null);
        for (Categoria categoria : categorie)
        {
            String catDesc = categoria.getCatDesc();
            // Only FM35 to FM100, in steps of 5, are renamed to the SF prefix with the same
            // number. Other descriptions are kept. A null description would throw
            // NullPointerException in the String switch.
            switch (catDesc)
            {
                case "FM35":
                    categoria.setCatDesc("SF35");
                    break;
                case "FM40":
                    categoria.setCatDesc("SF40");
                    break;
                case "FM45":
                    categoria.setCatDesc("SF45");
                    break;
                case "FM50":
                    categoria.setCatDesc("SF50");
                    break;
                case "FM55":
                    categoria.setCatDesc("SF55");
                    break;
                case "FM60":
                    categoria.setCatDesc("SF60");
                    break;
                case "FM65":
                    categoria.setCatDesc("SF65");
                    break;
                case "FM70":
                    categoria.setCatDesc("SF70");
                    break;
                case "FM75":
                    categoria.setCatDesc("SF75");
                    break;
                case "FM80":
                    categoria.setCatDesc("SF80");
                    break;
                case "FM85":
                    categoria.setCatDesc("SF85");
                    break;
                case "FM90":
                    categoria.setCatDesc("SF90");
                    break;
                case "FM95":
                    categoria.setCatDesc("SF95");
                    break;
                case "FM100":
                    categoria.setCatDesc("SF100");
                    break;
                default:
                    break;
            }
            // Every category is written back, whether it was renamed or not.
            categoriaDataMapper.updObject(categoria);
        }
    }

    /**
     * Correzione del nome versione e della descrizione dei lavori già eseguiti dalle versioni 5 e 6 dell' APP: solo il
     * primo lavoro "installazione app" resta tale, i successivi diventano "aggiornamento app"
     * <p/>
     * @param onlyOnceWorkDataMapper mapper dei lavori eseguiti
     */
    private static void updateOnlyOnceWorkData(OnlyOnceWorkDataMapper onlyOnceWorkDataMapper)
    {
        // setWorkDesc starts true. The first "installazione app" met in the ordering below is kept
        // and clears the flag. Every later "installazione app" for versions 5 or 6 becomes
        // "aggiornamento app". Records of other versions do not change the flag.
        Boolean setWorkDesc = true;
        String whereClause = null;
        String[] whereArgs = null;
        // This ordering decides which install record counts as the first one: by date, then
        // version, then work number.
        String orderBy = "data_aggiornamento ASC, app_version ASC, work_number ASC";
        List<OnlyOnceWork> lavori = onlyOnceWorkDataMapper.getAllObject(whereClause, whereArgs, orderBy);

        for (OnlyOnceWork lavoro : lavori)
        {
            switch (lavoro.getAppVersionCode())
            {
                case 5:
                    lavoro.setAppVersionName("0.5.0");
                    if (setWorkDesc)
                    {
                        if (lavoro.getWorkDescription() != null)
                        {
                            if (lavoro.getWorkDescription().equals("installazione app"))
                            {
                                setWorkDesc = false;
                            }
                        }
                    }
                    else
                    {
                        if (lavoro.getWorkDescription() != null)
                        {
                            if (lavoro.getWorkDescription().equals("installazione app"))
                            {
                                lavoro.setWorkDescription("aggiornamento app");
                            }
                        }
                    }
                    break;

                case 6:
                    lavoro.setAppVersionName("0.6.0");
                    if (setWorkDesc)
                    {
                        if (lavoro.getWorkDescription() != null)
                        {
                            if (lavoro.getWorkDescription().equals("installazione app"))
                            {
                                setWorkDesc = false;
                            }
                        }
                    }
                    else
                    {
                        if (lavoro.getWorkDescription() != null)
                        {
                            if (lavoro.getWorkDescription().equals("installazione app"))
                            {
                                lavoro.setWorkDescription("aggiornamento app");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // Every record is written back, including those the switch leaves unchanged.
            onlyOnceWorkDataMapper.updObject(lavoro);
        }
    }

    /**
     * serve per rimuovere la directory TFRecorder nei documenti pubblici, con i files delle sottodirectory Archive e
     * SyncDB
     */
    private static void deleteTFRecorderDirectory()
    {
        // If external storage is not mounted read-write, nothing is deleted and the method returns
        // quietly. applyCorrections still writes the "cancellata DIRECTORY TFRecorder" record
        // afterwards.
        if (!isExternalStorageWritable()) return;

        // Get the directory for the user's public documents directory
        File docFolder = null;
        // DIRECTORY_DOCUMENTS is only available from KitKat (API 19). On earlier versions the path
        // is built by hand as "Documents" under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // la directory individuata è in un punto dipendente dalla versione Android
            docFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString());
        }
        else
        {
            docFolder = new File(Environment.getExternalStorageDirectory() + "/Documents");
        }

        File tfRecorderDir = new File(docFolder.toString() + "/TFRecorder");
        if (!tfRecorderDir.exists()) return;

        // Get the files and delete them
        File archiveDir = new File(docFolder.toString() + "/TFRecorder/Archive");
        if (archiveDir.exists())
        {
            // Only the files directly inside Archive are removed. File.delete returns false for a
            // non-empty directory, so any nested subdirectory would leave archiveDir in place.
            for (File file : archiveDir.listFiles())
            {
                String name = file.getName();
                file.delete();
            }
            archiveDir.delete();
        }

        // Get the files and delete them
        File syncDBDir = new File(docFolder.toString() + "/TFRecorder/SyncDB");
        if (syncDBDir.exists())
        {
            for (File file : syncDBDir.listFiles())
            {
                String name = file.getName();
                file.delete();
            }
            syncDBDir.delete();
        }

        // Deletion goes innermost first. TFRecorder is removed only if Archive and SyncDB were its
        // only content and both are now empty; otherwise delete returns false and the directory
        // stays.
        tfRecorderDir.delete();
    }

    /**
     * tests if external storage is available for read and write
     */
    private static boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * serve per convertire i nomi di tutti gli esercizi in Lower case
     */
    private static void passaggioVer114()
    {
        EsercizioDataMapper esercizioDataMapper = new EsercizioDataMapper(TFRecorderApp.getAppContext());
        List<Esercizio> esercizi = esercizioDataMapper.getAllObject(null, null, null);
        for (Esercizio esercizio : esercizi)
        {
            // toLowerCase() without arguments uses the device's default locale.
            esercizio.setNomeEsercizio(esercizio.getNomeEsercizio().toLowerCase());
            esercizioDataMapper.updObject(esercizio);
        }
    }

    /**
     * serve per rimuovere le serie indicanti prove non associate ad un evento (orfani) e resettare l' indicare
     * personalBest in tutte le prove di tutte le serie dell' APP, salvo per quello indicato dalla riconferma del record
     * relativo.
     */
    public static void correzioni1900209()
    {
        SerieDataMapper serieDataMapper = new SerieDataMapper(TFRecorderApp.getAppContext());
        List<Serie> serieArray = serieDataMapper.getAllObject(null, null, null); //estraggo tutte le serie
        List<Serie> serieOrfane = new ArrayList<>();

        ProvaDataMapper provaDataMapper = new ProvaDataMapper(TFRecorderApp.getAppContext());
        for (Serie serieElement : serieArray)
        {
            Evento eventoContenitore = provaDataMapper.getEventoBySerieId(serieElement.getId());
            // Orphans are only collected here and deleted after this loop. That way every series
            // has its trials reset before any deletion.
            if (eventoContenitore == null) serieOrfane.add(serieElement);//classifico la serie come orfana

            //resetto il flag personalBest per tutte le prove di tutte le serie dell' APP
            List<Prova> prove = serieElement.getAllProve();
            if (prove != null)
            {
                for (Prova provaElement : prove)
                {
                    // Every trial's flag is cleared first, including trials of orphan series. The
                    // final loop then sets it back only for trials still linked from a
                    // PersonalBest. Reversing the two passes would wipe the restored flags.
                    provaElement.setPersonalBest(false); //indico prova non qualificabile come personal best
                    provaDataMapper.directUpdateProva(provaElement);
                }
            }
        }

        PersonalBestDataMapper personalBestDataMapper = new PersonalBestDataMapper(TFRecorderApp.getAppContext());
        for (Serie serieElement : serieOrfane)
        {
            List<Prova> prove = serieElement.getAllProve();
            if (prove != null)
            {
                for (Prova provaElement : prove)
                {
                    // The PersonalBest links of orphan trials are removed before the series
                    // itself. This keeps the last loop from flagging trials of a deleted series
                    // again.
                    personalBestDataMapper.directDeleteByProva(provaElement); //elimino il link al record per questa prova
                }
            }
            serieDataMapper.delObject(serieElement); //elimino la serie orfana
        }

        //imposto il flag isPersonBest per le prove riconfermate dall' ultimo record
        List<PersonalBest> personalBestArray = personalBestDataMapper.getAllObject(null, null, null);
        for (PersonalBest personalBestElement : personalBestArray)
        {
            Prova prova = personalBestElement.getProva();
            // A PersonalBest without a trial is left untouched.
            if (prova != null)
            {
                personalBestDataMapper.updObject(personalBestElement);//forza l' aggiornamento del link al record
                prova.setPersonalBest(true); //forza l' indicazione prova qualificata come personal best
                provaDataMapper.directUpdateProva(prova); //modifica nel DB il flag prova qualificata come personal best
            }
        }
    }

    /**
     * serve per eliminare eventuali spazi in eccesso nei nomi di nome e cognome degli atleti
     */
    public static void correzioni1900212()
    {
        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());

        // sostituisco tutti i token di nome e cognome separati da almeno due spazi con un solo spazio separatore
        List<Atleta> atletaArray = atletaDataMapper.getAllObject(null, null, null);
        for (Atleta atletaElement : atletaArray)
        {
            // Ends are trimmed, then runs of two or more spaces become one. Tabs and other
            // whitespace are not touched. Example: "  Anna   Maria " becomes "Anna Maria". Every
            // athlete is written back.
            String nome = atletaElement.getNome().trim().replaceAll(" {2,}", " ");
            String cognome = atletaElement.getCognome().trim().replaceAll(" {2,}", " ");

            atletaElement.setNome(nome);
            atletaElement.setCognome(cognome);
            atletaDataMapper.updObject(atletaElement);
        }
    }

    /**
     * serve per sostituire il SESSO delle categorie memorizzato come "maschio" o "femmina" con le descrizioni della
     * lingua corrente, caricare nel DB le categorie IAAF e assegnare la federazione IAAF agli atleti che ne sono privi
     */
    public static void correzioni1900213()
    {
        Context context = TFRecorderApp.getAppContext();

        // The sex labels come from the resources at run time, so the stored values depend on the
        // device language when this correction runs.
        final String sessoMascile = context.getResources().getString(R.string.sesso_maschio);
        final String sessoFemminile = context.getResources().getString(R.string.sesso_femmina);
        final String federazioneIaaf = context.getResources().getString(R.string.federazioni_iaaf);

        CategoriaDataMapper categoriaDataMapper = new CategoriaDataMapper(TFRecorderApp.getAppContext());

        //correzione SESSO categorie FIDAL
        List<Categoria> categorie = categoriaDataMapper.getAllObject(null, null, null);
        for (Categoria categoria : categorie)
        {
            // Only the exact lowercase "maschio" and "femmina" are replaced. Every category is
            // written back either way.
            if (categoria.getSesso().equals("maschio"))
            {
                categoria.setSesso(sessoMascile);
            }
            if (categoria.getSesso().equals("femmina"))
            {
                categoria.setSesso(sessoFemminile);
            }
            categoriaDataMapper.updObject(categoria);
        }

        //caricamento categorie IAAF nel DB
        TFRecorderBaseHelper tfRecorderBaseHelper = new TFRecorderBaseHelper(TFRecorderApp.getAppContext());
        SQLiteDatabase db = tfRecorderBaseHelper.getWritableDatabase();
        //creazione delle categorie IAAF
        TFRecorderDBInizialization dbInizialization = new TFRecorderDBInizialization();
        // The IAAF categories are loaded after the category list was read at the start of the
        // method, so the sex replacement above only touches the rows that existed before.
        dbInizialization.categorieIaafInizialization(db);
        tfRecorderBaseHelper.close();

        //imposto il campo federazione degli atleti senza federazione con il valore IAAF
        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());
        List<Atleta> atletaArray = atletaDataMapper.getAllObject(null, null, null);
        for (Atleta atletaElement : atletaArray)
        {
            // Only an exactly empty federation is replaced; a string of spaces is not. Only
            // changed athletes are written.
            if (atletaElement.getFederazione().equals(""))
            {
                atletaElement.setFederazione(federazioneIaaf);
                atletaDataMapper.updObject(atletaElement);
            }
        }
    }
}
