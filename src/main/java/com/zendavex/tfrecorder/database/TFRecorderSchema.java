/*
 * Declares, as nested constant classes, the name, a two-letter PREFIX and the column-name strings
 * of each database table, so other code can name tables and columns through shared identifiers
 * instead of repeating literals. Each table has a final holder class with NAME and PREFIX, and an
 * inner Cols class listing its columns. There are no methods and no runtime state. Every member is
 * a compile-time String constant, so Java inlines the values into the classes that read them, and
 * changing one means recompiling those callers.
 */
package com.zendavex.tfrecorder.database;

/**
 * Schema del DB statico
 */

public class TFRecorderSchema {

    /**
     * Lap rows point to a prova through FK_PROVA, the same "fk_prova" string PersonalBestTable
     * declares. All other column values here start with "lap_". NAME keeps its mixed case, while
     * several other tables use lowercase names with underscores.
     */
    public static final class LapTable {
        public static final String NAME = "LapTable";
        public static final String PREFIX = "LT";

        public static final class Cols {

            /**
             * Column values are the exact strings stored in the database; the Java constant name
             * is only how code refers to them.
             */
            public static final String FK_PROVA = "fk_prova";
            public static final String LAP_PROGR = "lap_progr";
            public static final String LAP_CHRONO = "lap_chrono";
            public static final String LAP_POINT = "lap_point";
            public static final String LAP_TIPO_PROVA = "lap_tipo_prova";
            public static final String LAP_MOD_PROVA = "lap_mod_prova";
        }
    }

    /**
     * The table NAME is "back_up", which differs from the holder class name, so always use NAME
     * rather than a literal.
     */
    public static final class BackUpTable {
        public static final String NAME = "back_up";
        public static final String PREFIX = "BK";

        public static final class Cols {

            /**
             * The three bk_ columns occur only in this table.
             */
            public static final String BK_DATE_TIME = "bk_date_time";
            public static final String BK_TYPE = "bk_type";
            public static final String BK_CONTENT = "bk_content";

            /**
             * This second block reuses metadata strings found elsewhere: db_version and
             * app_version also appear in OnlyOnceWorkTable, and user_uuid, endset_uuid and
             * data_aggiornamento appear in all three of BackUpTable, OnlyOnceWorkTable and
             * EndUserAgreementTable.
             */
            public static final String DB_VERSION = "db_version";
            public static final String APP_VERSION = "app_version";
            public static final String DIRECTORY_NAME = "directory_name";
            public static final String FILE_NAME = "file_name";
            public static final String USER_UUID = "user_uuid";
            public static final String ENDSET_UUID = "endset_uuid";
            public static final String DATA_AGGIORNAMENTO = "data_aggiornamento";

        }
    }

    /**
     * Holds the work_ columns and is_work_done, followed by the same metadata block as
     * BackUpTable, extended with app_version_name.
     */
    public static final class OnlyOnceWorkTable {
        public static final String NAME = "only_once_work";
        public static final String PREFIX = "OW";

        public static final class Cols {

            public static final String WORK_NUMBER = "work_number";
            public static final String WORK_DESCRIPTION = "work_description";
            public static final String IS_WORK_DONE = "is_work_done";

            public static final String USER_UUID = "user_uuid";
            public static final String ENDSET_UUID = "endset_uuid";
            public static final String DATA_AGGIORNAMENTO = "data_aggiornamento";
            /**
             * This table stores both app_version_name and app_version, whereas
             * EndUserAgreementTable pairs app_version_name with app_version_code, so a row copied
             * between the two needs that column mapped by hand.
             */
            public static final String APP_VERSION_NAME = "app_version_name";
            public static final String APP_VERSION = "app_version";
            public static final String DB_VERSION = "db_version";
        }
    }

    /**
     * Agreement columns come first, then the shared user_uuid, endset_uuid and data_aggiornamento
     * metadata.
     */
    public static final class EndUserAgreementTable {
        public static final String NAME = "enduser_agreement";
        public static final String PREFIX = "EA";

        public static final class Cols {

            public static final String AGREEMENT_NUMBER = "agreement_number";
            public static final String AGREEMENT_TYPE = "agreement_type";
            public static final String AGREEMENT_CONTENT = "agreement_content";
            public static final String AGREEMENT_LINK = "agreement_link";
            public static final String AGREEMENT_CHECKED = "agreement_checked";

            public static final String USER_UUID = "user_uuid";
            public static final String ENDSET_UUID = "endset_uuid";
            public static final String DATA_AGGIORNAMENTO = "data_aggiornamento";
            public static final String APP_VERSION_NAME = "app_version_name";
            /**
             * The value "app_version_code" is declared by no other table here.
             */
            public static final String APP_VERSION_CODE = "app_version_code";
        }
    }

    /**
     * Has only the two foreign-key columns fk_atleta and fk_gruppo. "fk_atleta" is the same string
     * used by ProvaTargetTable, PersonalBestTable, EventoTable, ModelloTable and
     * ParametriFisiciTable.
     */
    public static final class AtletiGruppiTable {
        public static final String NAME = "atleti_gruppi";
        public static final String PREFIX = "AG";

        public static final class Cols {

            public static final String FK_ATLETA = "fk_atleta";
            public static final String FK_GRUPPO = "fk_gruppo";

        }
    }

    /**
     * Only name and type columns, with no foreign key.
     */
    public static final class GruppoTable {
        public static final String NAME = "gruppo";
        public static final String PREFIX = "GR";

        public static final class Cols {

            public static final String NOME_GRUPPO = "nome_gruppo";
            public static final String TIPO_GRUPPO = "tipo_gruppo";

        }
    }

    /**
     * Five plain columns, with no foreign key to another table.
     */
    public static final class PunteggiTable {
        public static final String NAME = "punteggi";
        public static final String PREFIX = "PT";

        public static final class Cols {

            public static final String CATEGORIA = "categoria";
            public static final String GARA = "gara";
            public static final String PRESTAZIONE = "prestazione";
            /**
             * The Java name and the stored value differ: the column is "ente_emittente", so code
             * must go through this constant, not a string spelled after its name.
             */
            public static final String ENTITA_EMITTENTE = "ente_emittente";
            public static final String PUNTEGGIO = "punteggio";

        }
    }

    /**
     * FEDERAZIONE and SESSO hold the same strings as AtletaTable's columns of those names.
     */
    public static final class CategoriaTable {
        public static final String NAME = "categoria";
        public static final String PREFIX = "CT";

        public static final class Cols {

            /**
             * The value "categoria" equals this table's NAME and also
             * PunteggiTable.Cols.CATEGORIA.
             */
            public static final String CAT_DESC = "categoria";
            public static final String ETA_START = "eta_start";
            public static final String ETA_END = "eta_end";
            public static final String FEDERAZIONE = "federazione";
            public static final String SESSO = "sesso";

        }
    }

    /**
     * The table NAME is "Esercizio". The "fk_esercizio" column of ProvaTargetTable and ProvaTable
     * carries the same stem.
     */
    public static final class EsercizioTable {
        public static final String NAME = "Esercizio";
        public static final String PREFIX = "ES";

        public static final class Cols {

            public static final String NOME_ESERCIZIO = "nome_esercizio";
            public static final String TIPO_ESERCIZIO = "tipo_esercizio";
            public static final String LINK_INTERNET = "link_internet";

        }
    }

    /**
     * Shares most column strings with ProvaTable, from CLASSE_CONCRETA_NAME through PESO_ZAVORRA,
     * in the same order. This table has FK_ATLETA and DATA_VALIDITA, while ProvaTable has FK_SERIE
     * and the columns from COMMENTO on.
     */
    public static final class ProvaTargetTable {
        public static final String NAME = "ProvaTarget";
        public static final String PREFIX = "PT";

        public static final class Cols {

            /**
             * The same "classe_concreta_name" string is also declared in ProvaTable, EventoTable
             * and ModelloTable.
             */
            public static final String CLASSE_CONCRETA_NAME = "classe_concreta_name";

            public static final String FK_ESERCIZIO = "fk_esercizio";
            public static final String FK_ATLETA = "fk_atleta";
            public static final String AMBIENTE = "ambiente";
            public static final String SUPERFICIE = "superficie";
            public static final String PRESTAZIONE = "prestazione";
            public static final String TIPO_MOVIMENTO = "tipo_movimento";
            public static final String MODALITA = "modalita";

            public static final String LUNGHEZZA_CORSA = "lunghezza_corsa";

            /**
             * The blank lines split the columns into groups: ostacoli, then appoggi and arti, then
             * ripetizioni, then crono, partenza and zavorra. ProvaTable repeats the groups
             * unchanged.
             */
            public static final String NUMERO_OSTACOLI = "numero_ostacoli";
            public static final String ALTEZZA_OSTACOLI = "altezza_ostacoli";
            public static final String DISTANZA_PRIMO_OSTACOLO =
                    "distanza_primo_ostacolo";
            public static final String DISTANZA_OSTACOLI = "distanza_ostacoli";

            public static final String NUMERO_APPOGGI = "numero_appoggi";
            public static final String NUMERO_ARTI = "numero_arti";
            public static final String TIPO_ARTO = "tipo_arto";

            public static final String NUMERO_RIPETIZIONI =
                    "numero_ripetizioni";

            public static final String TIPO_CRONO = "tipo_crono";
            public static final String TIPO_PARTENZA = "tipo_partenza";
            public static final String TIPO_ZAVORRA = "tipo_zavorra";
            public static final String PESO_ZAVORRA = "peso_zavorra";

            /**
             * "data_validita" is also a column of ModelloTable and ParametriFisiciTable.
             */
            public static final String DATA_VALIDITA = "data_validita";

        }
    }

    /**
     * Rows here carry FK_SERIE where ProvaTargetTable rows carry FK_ATLETA. Apart from that, the
     * shared columns have identical names in both tables.
     */
    public static final class ProvaTable {
        public static final String NAME = "Prova";
        public static final String PREFIX = "PR";

        public static final class Cols {

            public static final String CLASSE_CONCRETA_NAME = "classe_concreta_name";

            /**
             * "fk_serie" appears only in this table.
             */
            public static final String FK_SERIE = "fk_serie";
            public static final String FK_ESERCIZIO = "fk_esercizio";
            public static final String AMBIENTE = "ambiente";
            public static final String SUPERFICIE = "superficie";
            public static final String PRESTAZIONE = "prestazione";
            public static final String TIPO_MOVIMENTO = "tipo_movimento";
            public static final String MODALITA = "modalita";

            public static final String LUNGHEZZA_CORSA = "lunghezza_corsa";

            public static final String NUMERO_OSTACOLI = "numero_ostacoli";
            public static final String ALTEZZA_OSTACOLI = "altezza_ostacoli";
            public static final String DISTANZA_PRIMO_OSTACOLO =
                    "distanza_primo_ostacolo";
            public static final String DISTANZA_OSTACOLI = "distanza_ostacoli";

            public static final String NUMERO_APPOGGI = "numero_appoggi";
            public static final String NUMERO_ARTI = "numero_arti";
            public static final String TIPO_ARTO = "tipo_arto";

            public static final String NUMERO_RIPETIZIONI =
                    "numero_ripetizioni";

            public static final String TIPO_CRONO = "tipo_crono";
            public static final String TIPO_PARTENZA = "tipo_partenza";
            public static final String TIPO_ZAVORRA = "tipo_zavorra";
            public static final String PESO_ZAVORRA = "peso_zavorra";
            /**
             * COMMENTO and RECUPERO have the same values as SerieTable's columns, and COMMENTO
             * also matches EventoTable's.
             */
            public static final String COMMENTO = "commento";
            public static final String RECUPERO = "recupero";
            public static final String VENTO = "vento";
            public static final String VIDEO_URI = "video_uri";
            public static final String IS_PERSONAL_BEST = "is_personal_best";

        }
    }

    /**
     * FK_EVENTO is "fk_evento", the same string PersonalBestTable declares.
     */
    public static final class SerieTable {
        public static final String NAME = "Serie";
        public static final String PREFIX = "SR";

        public static final class Cols {

            public static final String FK_EVENTO = "fk_evento";
            public static final String NUMERO_SERIE = "numero_serie";
            public static final String TIPO_SERIE = "tipo_serie";
            public static final String RECUPERO = "recupero";
            public static final String COMMENTO = "commento";

        }
    }

    /**
     * Holds one filter column, one class-name column and three foreign keys; "fk_evento",
     * "fk_atleta" and "fk_prova" repeat strings declared by other tables.
     */
    public static final class PersonalBestTable {
        public static final String NAME = "PersonalBest";
        public static final String PREFIX = "PB";

        public static final class Cols {

            /**
             * The constant is named FILT_KEY_FOR_PB but stores "classe_prova_name", a value no
             * other table here declares.
             */
            public static final String FILT_KEY_FOR_PB = "classe_prova_name";
            public static final String CLASSE_EVENTO_NAME =
                    "classe_evento_name";
            public static final String FK_EVENTO = "fk_evento";
            public static final String FK_ATLETA = "fk_atleta";
            public static final String FK_PROVA = "fk_prova";

        }
    }

    /**
     * Only nome and localita, with no foreign key.
     */
    public static final class LuogoTable {
        public static final String NAME = "Luogo";
        public static final String PREFIX = "LG";

        public static final class Cols {

            /**
             * "nome" is also AtletaTable.Cols.NOME, so a query reading both tables must qualify
             * the column with its table to tell them apart.
             */
            public static final String NOME = "nome";
            public static final String LOCALITA = "localita";

        }
    }

    /**
     * An evento row refers to a luogo and an atleta and adds date, sessione, stato_evento and
     * commento.
     */
    public static final class EventoTable {
        public static final String NAME = "Evento";
        public static final String PREFIX = "EV";

        public static class Cols {

            public static final String CLASSE_CONCRETA_NAME = "classe_concreta_name";

            public static final String STATO_EVENTO = "stato_evento";
            /**
             * "fk_luogo" is declared only in this table.
             */
            public static final String FK_LUOGO = "fk_luogo";
            public static final String FK_ATLETA = "fk_atleta";
            public static final String DATA_EVENTO = "data_evento";
            public static final String SESSIONE = "sessione";
            public static final String COMMENTO = "commento";

        }
    }

    /**
     * Refers to three other rows through fk_prova_target, fk_atleta and fk_parametri_fisici, and
     * keeps its own coeff and delta columns plus data_validita.
     */
    public static final class ModelloTable {
        public static final String NAME = "Modello";
        public static final String PREFIX = "MD";

        public static final class Cols {

            public static final String CLASSE_CONCRETA_NAME = "classe_concreta_name";

            /**
             * "fk_prova_target" and "fk_parametri_fisici" appear only in this table.
             */
            public static final String FK_PROVA_TARGET = "fk_prova_target";
            public static final String FK_ATLETA = "fk_atleta";
            public static final String FK_PARAMETRI_FISICI =
                    "fk_parametri_fisici";
            public static final String COEFF_CORSA_LAN = "coeff_corsa_lan";
            public static final String DELTA_TEMPO_LANCIATA =
                    "delta_tempo_lanciata";
            public static final String DELTA_CORSA_DA_FERMO =
                    "delta_corsa_da_fermo";
            public static final String DELTA_CORSA_FRQ_AMP =
                    "delta_corsa_frq_amp";
            public static final String DELTA_CORSA_BALZATA =
                    "delta_corsa_balzata";
            public static final String DATA_VALIDITA = "data_validita";

        }
    }

    /**
     * Each row is keyed to an atleta through fk_atleta and dated by data_validita, followed by
     * four measurement columns.
     */
    public static final class ParametriFisiciTable {

        public static final String NAME = "ParametriFisici";
        public static final String PREFIX = "PF";

        public static final class Cols {

            public static final String FK_ATLETA = "fk_atleta";
            public static final String DATA_VALIDITA = "data_validita";
            public static final String ALTEZZA = "altezza";
            public static final String PESO = "peso";
            public static final String LUNG_ARTO_SUP = "lung_arto_sup";
            public static final String LUNG_ARTO_INF = "lung_arto_inf";

        }
    }

    /**
     * Holds no foreign keys. Other tables refer to it through the shared "fk_atleta" string.
     */
    public static final class AtletaTable {
        public static final String NAME = "Atleta";
        public static final String PREFIX = "AT";

        public static final class Cols {

            public static final String NOME = "nome";
            public static final String COGNOME = "cognome";
            /**
             * FEDERAZIONE and SESSO match CategoriaTable's column strings.
             */
            public static final String FEDERAZIONE = "federazione";
            public static final String SESSO = "sesso";
            public static final String DATA_NASCITA = "data_nascita";

        }
    }
}
