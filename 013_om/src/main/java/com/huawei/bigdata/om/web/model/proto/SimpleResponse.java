package com.huawei.bigdata.om.web.model.proto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.util.Map;

/**
 * Flat reply with a result code, 0 for success, and a localized text. The per-language recorder is
 * left out of JSON.
 */
public class SimpleResponse {

    /**
     * 返回码，0 表示成功，非零表示失败.
     */
    private int intResultCode = 0;

    /**
     * 本地化的错误描述.
     */
    private String resultDesc = "";

    /**
     * 错误描述记录器.
     */
    @JsonIgnore
    private ErrorDescriptionRecoder errorDescriptionRecoder = new ErrorDescriptionRecoder();

    /**
     * 构造方法.
     */
    public SimpleResponse() {
    }

    /**
     * 构造方法.
     *
     * @param intResultCode resultCode
     * @param resultDesc    resultDesc
     */
    public SimpleResponse(int intResultCode, String resultDesc) {
        this.intResultCode = intResultCode;
        this.resultDesc = resultDesc;
    }

    /**
     * 设置错误描述.
     *
     * @param resultDescID 错误描述ID
     * @param lan          语种
     */
    public void setResultDesc(String resultDescID, String lan) {
        // Argument order is id then language, the reverse of setErrorDescriptionRecoder(lan, id).
        // Only resultDesc changes here.
        this.resultDesc = LanguageRepository.getLanResById(lan, resultDescID);
    }

    /**
     * getter method.
     *
     * @return the errorDescriptionRecoder.
     */
    public ErrorDescriptionRecoder getErrorDescriptionRecoder() {
        return errorDescriptionRecoder;
    }

    /**
     * setter method.
     *
     * @param description description map
     */
    public void setErrorDescriptionRecoder(Map<String, String> description) {
        // Replaces the whole recorder and drops any entries added before.
        errorDescriptionRecoder = new ErrorDescriptionRecoder(description);
    }

    /**
     * getter method.
     *
     * @param lan language which description get from
     * @return error description get from the lan
     */
    public String getErrorDescription(String lan) {
        return this.errorDescriptionRecoder.get(lan);
    }

    /**
     * setter method.
     *
     * @param resultDescriptionID result description id
     */
    public void setErrorDescriptionRecoder(String resultDescriptionID) {
        // Fills the recorder for every language but leaves resultDesc unchanged.
        for(String language : LanguageRepository.getAllLan()) {
            errorDescriptionRecoder.add(language,
                    LanguageRepository.getLanResById(language, resultDescriptionID));
        }
    }

    /**
     * setter method.
     *
     * @param lan language which description get from
     * @param resultDescriptionID result description id
     */
    public void setErrorDescriptionRecoder(String lan, String resultDescriptionID) {
        // Sets resultDesc in lan and fills the recorder for every language, so both views stay in
        // step.
        resultDesc = LanguageRepository.getLanResById(lan, resultDescriptionID);
        for(String language : LanguageRepository.getAllLan()) {
            errorDescriptionRecoder.add(language,
                    LanguageRepository.getLanResById(language, resultDescriptionID));
        }
    }

    /**
     * get返回码.
     *
     * @return 返回码
     */
    public int getIntResultCode() {
        return intResultCode;
    }

    /**
     * set返回码.
     *
     * @param intResultCode intResultCode
     */
    public void setIntResultCode(int intResultCode) {
        this.intResultCode = intResultCode;
    }

    /**
     * get返回描述.
     *
     * @return 返回描述
     */
    public String getResultDesc() {
        return resultDesc;
    }

    /**
     * set返回描述.
     *
     * @param resultDesc resultDesc
     */
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
