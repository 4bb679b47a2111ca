/*
 * Request body for modifying a DR configuration: a new name plus manager address, user name and
 * password for both the remote and the local side.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "drConfigModifyRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRConfigModifyRequest {
    private String drConfigName;

    private String remoteManagerIp;

    private String remoteUsername;

    private String remoteUserPwd;

    private String localManagerIp;

    private String localUsername;

    private String localUserPwd;

    /**
     * Replaces Lombok's generated toString so printed output leaves out both passwords and the
     * local manager address; a new field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "DRConfigModifyRequest{" +
                "drConfigName='" + drConfigName + '\'' +
                ", remoteManagerIp='" + remoteManagerIp + '\'' +
                ", remoteUsername='" + remoteUsername + '\'' +
                ", localUsername='" + localUsername + '\'' +
                '}';
    }
}
