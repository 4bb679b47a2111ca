/*
 * Response listing the snapshot names of one backup configuration, tagged with that
 * configuration's category, data source and instance group.
 */
package com.huawei.bigdata.om.controller.api.common.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class SnapShotsRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;

    private String dataSource;

    private String instanceGroup;

    private List<String> snapShots;

    /**
     * Copies the three identifying fields from config, so config must not be null; the snapShots
     * list is kept as given, not copied.
     */
    public SnapShotsRsp(BackupConfig config, List<String> snapShots) {
        this.categoryName = config.getCategoryName();
        this.dataSource = config.getDataSource();
        this.instanceGroup = config.getInstanceGroup();
        this.snapShots = snapShots;
    }
}
