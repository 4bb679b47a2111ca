package com.huawei.bigdata.om.controller.api.common.backup;

import lombok.Data;

import java.io.Serializable;

@Data
public class SnapShotsRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;

    private String dataSource;

    private String instanceGroup;

    private String snapShots;
}
