package com.huawei.bigdata.om.common.conf.check;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;

import java.io.Serializable;

import lombok.Data;

/**
 * One configuration item a checker looks at: where it sits (pack, service, role, instance group or
 * instance address) and its definition with the new value.
 */
@Data
public class CurConfigItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packName;

    private String service;

    private String role;

    private String instanceGroup;

    private String instance;

    private ConfigurationDefinition configDef;
}
