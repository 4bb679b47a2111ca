package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GatherLogsRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorDescription;

    private String filename;

    private String filesize;

    private List<LogError> invalidArray;

    private State state;
}
