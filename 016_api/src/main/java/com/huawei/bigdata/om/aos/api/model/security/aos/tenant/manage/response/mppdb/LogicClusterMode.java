/*
 * Reports a cluster's current mode as text, together with three boolean flags that stay false
 * until set. The getters are named with an isIs prefix because the fields already begin with is.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_mode")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterMode {
    private String currentMode;
    /**
     * With field access, the XML element names come from the fields (isDataExists, isFoundemental,
     * isBackOff), not from the isIs getters.
     */
    private boolean isDataExists;
    private boolean isFoundemental;
    private boolean isBackOff;

    public LogicClusterMode() {

    }

    public String getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(String currentMode) {
        this.currentMode = currentMode;
    }

    public boolean isIsDataExists() {
        return isDataExists;
    }

    public void setIsDataExists(boolean isDataExists) {
        this.isDataExists = isDataExists;
    }

    public boolean isIsFoundemental() {
        return isFoundemental;
    }

    public void setIsFoundemental(boolean isFoundemental) {
        this.isFoundemental = isFoundemental;
    }

    public boolean isIsBackOff() {
        return isBackOff;
    }

    public void setIsBackOff(boolean isBackOff) {
        this.isBackOff = isBackOff;
    }

    @Override
    public String toString() {
        // The labels in this dump use snake_case and differ from the XML element names.
        return "LogicClusterMode [currentMode=" + currentMode + ", is_data_exists="
                + isDataExists + ", is_foundemental=" + isFoundemental
                + ", is_back_off=" + isBackOff + "]";
    }

}
