package com.huawei.bigdata.om.disaster.api.model.datacheck;

import lombok.Data;

/**
 * Progress of one data check task of a plug-in.
 */
@Data
public class CheckProgress {
    private CheckStatus checkStatus;
    private int progress;
    private String errorMsg;
}
