/*
 * Single pass or fail outcome of a pair check with a reason text, serialized by field under
 * setPairCheckResult.
 */
package com.huawei.bigdata.om.disaster.api.model.paircheck;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "setPairCheckResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetPairCheckResult {
    /**
     * Primitive, so an unset value reads as false.
     */
    private boolean passed;// 通过状态：true pass；false noPass
    private String noPassDetail;// 配对未通过原因详情
}
