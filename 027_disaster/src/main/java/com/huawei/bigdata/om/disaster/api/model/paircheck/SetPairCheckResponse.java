/*
 * Reply to a pair check, JAXB-mapped by field, holding an overall pass flag and the per-service
 * entries.
 */
package com.huawei.bigdata.om.disaster.api.model.paircheck;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "setPairCheckResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetPairCheckResponse extends Response {
    /**
     * Defaults to true, so a freshly built response reports passed until something sets it false.
     */
    private boolean passed=true;
    private List<SetPairCheckService> services=new ArrayList<>();
}
