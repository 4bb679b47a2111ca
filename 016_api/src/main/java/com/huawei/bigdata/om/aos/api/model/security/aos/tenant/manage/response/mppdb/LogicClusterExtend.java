/*
 * Adds redistribution settings to LogicCluster: a redistribute flag that defaults to false and a
 * parallel degree that defaults to 1. toString prints both and then the whole inherited dump.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_extend_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterExtend extends LogicCluster {

    /**
     * With field access the XML element is named isRedistribute after the field, not after the
     * isRedistribute accessor.
     */
    private boolean isRedistribute = false;
    /**
     * No bound is enforced, so 0 or a negative value is stored as given.
     */
    private int parallel = 1;

    public LogicClusterExtend() {

    }

    public boolean isRedistribute() {
        return isRedistribute;
    }

    public void setRedistribute(boolean isRedistribute) {
        this.isRedistribute = isRedistribute;
    }

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
    }

    @Override
    public String toString() {
        return "LogicClusterExtend [isRedistribute=" + isRedistribute + ", parallel="
                + parallel + ", toString()=" + super.toString() + "]";
    }

}
