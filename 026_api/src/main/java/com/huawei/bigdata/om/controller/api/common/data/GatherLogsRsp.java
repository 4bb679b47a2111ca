package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of gathering logs into a download file: its state, the file name and size, and the errors
 * of the hosts that could not deliver their logs.
 */
@Data
public class GatherLogsRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorDescription;

    private String filename;

    private String filesize;

    private List<LogError> invalidArray;

    private State state;

    /**
     * Back to a new request: state NEW, no file, no errors.
     */
    public void reset() {
        state = State.NEW;
        errorDescription = null;
        filename = null;
        filesize = null;
        invalidArray = new ArrayList<>();
    }
}
