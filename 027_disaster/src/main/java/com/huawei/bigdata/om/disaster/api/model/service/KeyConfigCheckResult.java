/*
 * Holds the result of a key configuration check, serialized to XML: whether a mismatch was found
 * and text describing it.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "keyConfigCheckResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class KeyConfigCheckResult {
    private boolean mismatch;
    private String mismatchDetail;
}
