/*
 * Record of one end-user agreement: its number, type, checked flag, content, link, app version,
 * user and set UUIDs, and update date. It is filled either from a raw map keyed by the constants,
 * or field by field through setters after the no-argument constructor. The update date has no
 * setter and comes only from the raw map. Its metadata map carries only class tags and no field
 * values, and its formatted map is empty.
 */
package com.zendavex.tfrecorder.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EndUserAgreement extends DomainObject implements Serializable {

    public static final String CLASSE_NAME = "EndUserAgreement";
    /**
     * Tag keys for the metadata map; getRawValuesMetaMap sets both of them to CLASSE_NAME.
     */
    private static final String CLASSE_ASTRATTA_TAG = "end_user_agreemnt_classe_astratta_tag";
    private static final String CLASSE_CONCRETA_TAG = "end_user_agreemnt_classe_concreta_tag";

    public static final String AGREEMENT_NUMBER = "agreement_number";
    public static final String AGREEMENT_TYPE = "agreement_type";
    public static final String AGREEMENT_CHECKED = "agreement_checked";
    public static final String AGREEMENT_CONTENT = "agreement_content";
    public static final String AGREEMENT_LINK = "agreement_link";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String APP_VERSION_NAME = "app_version_name";
    public static final String USER_UUID = "user_uuid";
    public static final String ENDSET_UUID = "endset_uuid";
    public static final String DATA_AGGIORNAMENTO = "data_aggiornamento";

    private Integer agreeNumber;
    private String agreeType;
    private Boolean agreeChecked;
    private String agreeContent;
    private String agreeLink;
    private Integer appVerCode;
    private String appVerName;
    private String userUUID;
    private String endSetUUID;
    private Date dataAggiornamento;

    public EndUserAgreement(Map<String, Object> objRawMap) {
        super(objRawMap);
        // Each cast requires the listed type, for example a java.util.Date for the update date. A
        // missing key leaves the field null.
        this.agreeNumber = (Integer) objRawMap.get(AGREEMENT_NUMBER);
        this.agreeType = (String) objRawMap.get(AGREEMENT_TYPE);
        this.agreeChecked = (Boolean) objRawMap.get(AGREEMENT_CHECKED);
        this.agreeContent = (String) objRawMap.get(AGREEMENT_CONTENT);
        this.agreeLink = (String) objRawMap.get(AGREEMENT_LINK);
        this.appVerCode = (Integer) objRawMap.get(APP_VERSION_CODE);
        this.appVerName = (String) objRawMap.get(APP_VERSION_NAME);
        this.userUUID = (String) objRawMap.get(USER_UUID);
        this.endSetUUID = (String) objRawMap.get(ENDSET_UUID);
        this.endSetUUID = (String) objRawMap.get(ENDSET_UUID);
        this.dataAggiornamento = (Date) objRawMap.get(DATA_AGGIORNAMENTO);
    }

    /**
     * Only the inherited temporary id is assigned; every field starts null.
     */
    public EndUserAgreement() {
    }

    @Override
    public String toString() {
        // Number and type separated by a space, such as "3 terms"; null fields print as "null".
        String retString = agreeNumber + " " + agreeType;
        return retString;
    }

    @Override
    public String prtDomObjString() {
        // For example "Agreement N°: 3 Agreement type: terms".
        return "Agreement N°: " +  getAgreeNumber() + " Agreement type: " + getAgreeType();
    }

    public void setAgreeNumber(Integer agreeNumber) {
        this.agreeNumber = agreeNumber;
    }

    public void setAgreeType(String agreeType) {
        this.agreeType = agreeType;
    }

    public void setAgreeChecked(Boolean agreeChecked) {
        this.agreeChecked = agreeChecked;
    }

    public void setAgreeContent(String agreeContent) {
        this.agreeContent = agreeContent;
    }

    public void setAgreeLink(String agreeLink) {
        this.agreeLink = agreeLink;
    }

    public void setAppVerCode(Integer appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public void setEndSetUUID(String endSetUUID) {
        this.endSetUUID = endSetUUID;
    }

    public Integer getAgreeNumber() {
        return agreeNumber;
    }

    public String getAgreeType() {
        return agreeType;
    }

    public Boolean getAgreeChecked() {
        return agreeChecked;
    }

    public String getAgreeContent() {
        return agreeContent;
    }

    public String getAgreeLink() {
        return agreeLink;
    }

    public Integer getAppVerCode() {
        return appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getEndSetUUID() {
        return endSetUUID;
    }

    public Date getDataAggiornamento() {
        return dataAggiornamento;
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {
        // The TreeMap keeps the keys sorted. The super class name is whatever
        // TFRecorderModelDescriptor returns for this class name.
        Map<String, String> retMap = new TreeMap<>();
        retMap.put("super_class_name",
                TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        retMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        retMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        return retMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        // Agreement fields are not exposed as formatted values.
        Map<String, String> retMap = new HashMap<>();
        return retMap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
