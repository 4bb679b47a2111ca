package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link AlarmShieldRuleEntity}: the rule id, the service and the source it
 * applies to, by the entity's field names.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AlarmShieldRulePrimaryKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String servicename;

    private String source;
}
