/*
 * Reports a data check: a pass flag, the failure type and lists of repeated or unpaired entries.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "dataCheckResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataCheckResponse extends Response {
    /**
     * Starts true, so a check must clear it to report a failure.
     */
    private boolean passed = true;
    /**
     * Defaults to OTHER even while passed is true.
     */
    private DataCheckType checkFailedType = DataCheckType.OTHER;
    private List<ProtectDataRepeat> repeatData = new ArrayList<>();
    private List<ProtectDataNSUnpaired> nsUnpairedData = new ArrayList<>();
}
