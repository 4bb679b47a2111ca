/*
 * Holds one state, bound to XML. The all-args constructor builds it in one call; the no-args
 * constructor is the one JAXB uses when it unmarshals.
 */
package com.huawei.bigdata.om.disaster.api.model.operation;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Tells the peer cluster how far a switchover has got.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "disasterNotifyPeerOperation")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterNotifyPeerOperation {
    /**
     * Stays null after the no-args constructor until it is set.
     */
    private DisasterOperationProgressState state;
}
