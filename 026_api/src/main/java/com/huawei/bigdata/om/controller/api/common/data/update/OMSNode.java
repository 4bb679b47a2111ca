/*
 * Records one OMS host by IP address together with its HA role, either active or standby.
 * Serialized under the oms-node root element.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "oms-node")
@Data
public class OMSNode {

    private String ip;

    public OMSNode() {}

    /**
     * Convenience constructor; the no-argument one leaves both fields null for unmarshalling.
     */
    public OMSNode(String ip, HAStatus status) {
        this.ip = ip;
        this.haStatus = status;
    }

    private HAStatus haStatus;


    public String getIp() {
        return ip;
    }


    public HAStatus getHaStatus() {
        return haStatus;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setHaStatus(HAStatus haStatus) {
        this.haStatus = haStatus;
    }

    public enum HAStatus{
        ACTIVE("active"),STANDBY("standby");

        private String status;

        HAStatus(String status) {
            this.status = status;
        }

        /**
         * toString yields the lowercase label, so ACTIVE prints as active, while name() still
         * returns ACTIVE.
         */
        @Override
        public String toString(){
            return status;
        }
    }
}
