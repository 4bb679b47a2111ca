/*
 * Pairs an OMS node's IP address with its HA role, active or standby, and serializes the pair as
 * an oms-node element.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "oms-node")
@Data
public class OMSNode {
    /**
     * ノードの<code>IP</code>アドレス。
     */
    private String ip;

    /**
     * <b>{@code HA}ステータス</b>
     */
    public enum HAStatus {
        ACTIVE("active"),
        STANDBY("standby");

        private String status;

        HAStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the lowercase label, so ACTIVE prints as active when concatenated or logged.
         */
        @Override
        public String toString() {
            return status;
        }
    }

    private HAStatus haStatus;

    public OMSNode() {
    }

    public OMSNode(String ip, HAStatus status) {
        this.ip = ip;
        this.haStatus = status;
    }

}
