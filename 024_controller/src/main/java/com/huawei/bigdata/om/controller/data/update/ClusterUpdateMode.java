/*
 * Holds a cluster's update mode: whether it is enabled (false by default) and its update project.
 */
package com.huawei.bigdata.om.controller.data.update;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateProject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/***
 * @ClassName: ClusterUpdateMode
 * @Description: Update mode of a cluster
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ClusterUpdateMode {
    private boolean enable = false;

    private UpdateProject project;

    /**
     * Creates an empty project on first access, so callers never receive null.
     */
    public UpdateProject getProject(){
        if (project == null) {
            project = new UpdateProject();
        }
        return project;
    }
}
