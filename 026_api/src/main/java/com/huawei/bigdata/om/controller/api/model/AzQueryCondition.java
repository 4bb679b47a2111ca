/*
 * Holds query parameters for AZ data: a cluster id, a limit and offset, a sort field and a
 * direction. It has no builder, so callers create it with the default constructor and fill it
 * through the setters.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@XmlRootElement(name = "az-query-condition")
@XmlAccessorType(XmlAccessType.FIELD)
public class AzQueryCondition {

    private int clusterId;

    private int limit = -1;

    private int offset = 0;

    private String ordeyBy;

    /**
     * Descending is the default when no order is set.
     */
    private SortOrder sortOrder = SortOrder.DESC;

    public enum SortOrder {
        DESC, // 降序
        ASC, // 升序
        UNKNOWN;
    }

}
