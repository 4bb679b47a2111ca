/*
 * Describes one observation period: whether it is on, its project (created on first access) and
 * the update end time in epoch milliseconds.
 */
package com.huawei.bigdata.om.controller.data.update;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateProject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ObservationPeriod {
    private boolean isOn = false;

    private UpdateProject project;

    private long updateEndTime;

    public UpdateProject getProject(){
        if (project == null) {
            project = new UpdateProject();
        }
        return project;
    }
}
