package com.huawei.bigdata.distribution.model;

import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The body of POST /lakeformation/enable: the LakeFormation settings (such as the catalog and endpoints) to apply.
 */
@Data
public class APILakeFormationRequest {
    private List<Configuration> config = new ArrayList<>();
}
