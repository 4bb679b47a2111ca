/*
 * Carries a result code, a default description, optional error descriptions and descriptions keyed
 * by language, bound to XML by JAXB from the fields. The constructors that take arguments chain to
 * the two-argument one, which sets the code and default description together. The error list and
 * language map stay null unless the four-argument constructor or a setter supplies them.
 * getResultDesc(String) then chooses between the language map and the default description.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs;

import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of an account service operation: code and description.
 */
@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
public class Result {
    private int resultCode;

    private String resultDesc;

    private List<Description> errorDescription;

    private Map<String, String> resultDescriptionMap;

    public Result() {
    }

    public Result(ResultEnum resultEnum) {
        // Copies the code and description out of the enum constant. The description map stays
        // null, so getResultDesc(lan) returns the plain description for any language.
        this(resultEnum.getResultCode(), resultEnum.getResultDesc());
    }

    public Result(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public Result(int resultCode, String resultDesc, List<Description> errorDescription,
            Map<String, String> resultDescriptionMap) {
        this(resultCode, resultDesc);
        this.errorDescription = errorDescription;
        this.resultDescriptionMap = resultDescriptionMap;
    }

    /**
     * The description in the given language where one was given, else the plain description.
     */
    public String getResultDesc(String lan) {
        // Example: with map {en=Done} and description done, lan en gives Done, while fr or null
        // give done. Because the check uses containsKey, a key present with a null value returns
        // null, not the fallback.
        if (resultDescriptionMap != null && lan != null && resultDescriptionMap.containsKey(lan)) {
            return resultDescriptionMap.get(lan);
        }
        return resultDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public List<Description> getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(List<Description> errorDescription) {
        this.errorDescription = errorDescription;
    }

    public Map<String, String> getResultDescriptionMap() {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap) {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    @Override
    public String toString() {
        return "Result(resultCode=" + resultCode + ", resultDesc=" + resultDesc
                + ", errorDescription=" + errorDescription
                + ", resultDescriptionMap=" + resultDescriptionMap + ")";
    }
}
