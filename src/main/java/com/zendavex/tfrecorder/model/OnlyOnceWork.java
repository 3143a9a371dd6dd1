/*
 * Represents one stored record of work that is meant to run only once, kept through
 * OnlyOnceWorkDataMapper in a table whose columns are named by the string constants here.
 * creaOnlyOnceWorkObj stamps a new record with the database version, the build's version code and
 * name, and the current time, then passes the map to the map constructor, which copies each column
 * into a field. Three static lookups query the stored records through a new mapper, sort them, and
 * return the first row or null. They give the first install record, the latest update record, or
 * the latest record of any kind.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.BuildConfig;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.OnlyOnceWorkDataMapper;
import com.zendavex.tfrecorder.database.TFRecorderBaseHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OnlyOnceWork extends DomainObject
implements Serializable {

    /**
     * Returned by getClasseName, written as both the abstract and the concrete class tag, and used
     * as the key for looking up the super class name.
     */
    public static final String CLASSE_NAME = "OnlyOnceWorkTable";

    private static final String CLASSE_CONCRETA_TAG = "only_once_work_classe_concreta_tag";
    private static final String CLASSE_ASTRATTA_TAG = "only_once_work_classe_astratta_tag";

    //only_once_work_attrs
    public static final String DB_VERSION = "db_version";
    public static final String APP_VERSION = "app_version";
    public static final String APP_VERSION_NAME = "app_version_name";
    public static final String WORK_NUMBER = "work_number";
    public static final String IS_WORK_DONE = "is_work_done";
    public static final String WORK_DESCRIPTION = "work_description";
    public static final String USER_UUID = "user_uuid";
    public static final String ENDSET_UUID = "endset_uuid";
    public static final String DATA_AGGIORNAMENTO = "data_aggiornamento";
    /**
     * INSTALLAZIONE_APP and AGGIORNAMENTO_APP are not column names but values of the
     * work_description column that the lookups below match on, and the space inside each is part
     * of the matched text.
     */
    public static final String INSTALLAZIONE_APP = "installazione app";
    public static final String AGGIORNAMENTO_APP = "aggiornamento app";

    private Integer dbVersion;
    private Integer appVersionCode;
    private String appVersionName;
    private Integer workNumber;
    private Boolean isWorkDone;
    private String workDescription;
    private String userUUID;
    private String endSetUUID;
    private Date dataAggiornamento;

    /**
     * Builds a record that does not come from storage. The version fields come from the database
     * helper and BuildConfig, both UUIDs are null, and the timestamp is the moment of the call.
     * The boolean is autoboxed, so the constructor's Boolean cast succeeds.
     */
    public static OnlyOnceWork creaOnlyOnceWorkObj(Integer workNumber, boolean isWorkDone, String workDescription) {
        Map<String, Object> map = new HashMap<>();
        map.put(DB_VERSION, TFRecorderBaseHelper.VERSION);
        map.put(APP_VERSION,BuildConfig.VERSION_CODE);
        map.put(APP_VERSION_NAME,BuildConfig.VERSION_NAME);
        map.put(WORK_NUMBER,workNumber);
        map.put(IS_WORK_DONE,isWorkDone);
        map.put(WORK_DESCRIPTION,workDescription);
        map.put(USER_UUID,null);
        map.put(ENDSET_UUID,null);
        map.put(DATA_AGGIORNAMENTO,new Date());
        return new OnlyOnceWork(map);
    }

    /**
     * Finds the oldest record whose description equals INSTALLAZIONE_APP, with the value passed in
     * whereArgs for the ? placeholder. Sorting ascending by date, then version code, then work
     * number makes lista.get(0) the earliest, and among rows with equal date and version the lower
     * work number wins. Returns null when no row matches.
     */
    public static OnlyOnceWork getInstallazioneOnlyOnceObj() {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());
        String where = WORK_DESCRIPTION + " = ?";
        String[] whereArgs = new String[]{INSTALLAZIONE_APP};
        String orderBy = DATA_AGGIORNAMENTO + " ASC, " +
                APP_VERSION + " ASC, " +
                WORK_NUMBER + " ASC";
        List<OnlyOnceWork> lista = onlyOnceWorkDataMapper.getAllObject(where,whereArgs,orderBy);
        if (!lista.isEmpty()) return lista.get(0);
        return null;
    }

    /**
     * Same query shape for AGGIORNAMENTO_APP, but date and version code sort descending, so the
     * first row is the latest update. Work number stays ascending, so among rows with equal date
     * and version the lowest number is chosen.
     */
    public static OnlyOnceWork getMostRecentAggOnlyOnceObj() {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());
        String where = WORK_DESCRIPTION + " = ?";
        String[] whereArgs = new String[]{AGGIORNAMENTO_APP};
        String orderBy = DATA_AGGIORNAMENTO + " DESC, " +
                APP_VERSION + " DESC, " +
                WORK_NUMBER + " ASC";
        List<OnlyOnceWork> lista = onlyOnceWorkDataMapper.getAllObject(where,whereArgs,orderBy);
        if (!lista.isEmpty()) return lista.get(0);
        return null;
    }

    /**
     * The null filter and arguments apply no description condition, so the newest record of any
     * kind comes first; null is returned when the list is empty.
     */
    public static OnlyOnceWork getMostRecentOnlyOnceObj() {
        OnlyOnceWorkDataMapper onlyOnceWorkDataMapper = new OnlyOnceWorkDataMapper(TFRecorderApp.getAppContext());
        String where = null;
        String[] whereArgs = null;
        String orderBy = DATA_AGGIORNAMENTO + " DESC, " +
                APP_VERSION + " DESC, " +
                WORK_NUMBER + " ASC";
        List<OnlyOnceWork> lista = onlyOnceWorkDataMapper.getAllObject(where,whereArgs,orderBy);
        if (!lista.isEmpty()) return lista.get(0);
        return null;
    }

    /**
     * Each value is cast to its field type, so the version and number keys must hold Integer (not
     * Long), and the others Boolean, String or Date as shown, or a ClassCastException is thrown.
     * Absent keys leave the field null.
     */
    public OnlyOnceWork(Map<String, Object> map) {
        super(map);
        dbVersion = (Integer) map.get(DB_VERSION);
        appVersionCode = (Integer) map.get(APP_VERSION);
        appVersionName = (String) map.get(APP_VERSION_NAME);
        workNumber = (Integer) map.get(WORK_NUMBER);
        isWorkDone = (Boolean) map.get(IS_WORK_DONE);
        workDescription = (String) map.get(WORK_DESCRIPTION);
        userUUID = (String) map.get(USER_UUID);
        endSetUUID = (String) map.get(ENDSET_UUID);
        dataAggiornamento = (Date) map.get(DATA_AGGIORNAMENTO);
    }

    /**
     * Leaves every field null.
     */
    public OnlyOnceWork() {

    }

    /**
     * Contributes no printable text for this record.
     */
    @Override
    public String prtDomObjString() {
        return "";
    }

    @Override
    public String toString() {
        return workNumber + " " + workDescription;
    }

    public Integer getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(Integer dbVersion) {
        this.dbVersion = dbVersion;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public Integer getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(Integer workNumber) {
        this.workNumber = workNumber;
    }

    public Boolean getIsWorkDone() {
        return isWorkDone;
    }

    public void setIsWorkDone(Boolean workDone) {
        isWorkDone = workDone;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getEndSetUUID() {
        return endSetUUID;
    }

    public void setEndSetUUID(String endSetUUID) {
        this.endSetUUID = endSetUUID;
    }

    public Date getDataAggiornamento() {
        return dataAggiornamento;
    }

    public void setDataAggiornamento(Date dataAggiornamento) {
        this.dataAggiornamento = dataAggiornamento;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    /**
     * Holds only the class tags and the super class name, with no column values, in key-sorted
     * order.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> metaInfoMap = new TreeMap<>();

        String superClassName = TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME);
        metaInfoMap.put("super_class_name", superClassName);
        metaInfoMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaInfoMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);

        return metaInfoMap;
    }

    /**
     * Returns a new empty map on every call.
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {
        return new HashMap<>();
    }
}
