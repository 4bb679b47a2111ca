/*
 * Holds the disk isolation request body that the controller receives and forwards. When reading,
 * Jackson maps the JSON field disk_name to diskName and ignores unknown fields; when writing, it
 * omits null fields. isValidReq checks only the action against SlowDiskIsolationAction, and the
 * disk name is not checked.
 */
package com.huawei.bigdata.executor.fibean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.constant.SlowDiskIsolationAction;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IsolationRequest {
    private static final Logger LOGGER = LoggerFactory.getLogger(IsolationRequest.class);

    private String action;

    @JsonProperty("disk_name")
    private String diskName;

    @Override
    public String toString() {
        return "IsolationRequest{" +
                "action='" + action + '\'' +
                ", diskName='" + diskName + '\'' +
                '}';
    }

    /**
     * Returns an empty string when the action is one of the enum values. Otherwise it returns a
     * message listing the accepted values, for example "The action[stop] in request is invalid.
     * valid: detach,attach,start".
     */
    public String isValidReq() {
        String errMgs = "";
        if (!SlowDiskIsolationAction.isValidAction(action)) {
            errMgs = String.format("The action[%s] in request is invalid. valid: %s",
                    action, Arrays.stream(SlowDiskIsolationAction.values())
                            .map(SlowDiskIsolationAction::getName)
                            .collect(Collectors.joining(",")));
            LOGGER.error(errMgs);
            return errMgs;
        }

        return errMgs;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JsonProperty("disk_name")
    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public String getAction() {
        return action;
    }

    public String getDiskName() {
        return diskName;
    }
}
