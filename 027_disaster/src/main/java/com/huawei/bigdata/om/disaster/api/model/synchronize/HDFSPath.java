package com.huawei.bigdata.om.disaster.api.model.synchronize;

import com.huawei.bigdata.om.disaster.api.model.data.DataPath;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * HDFS全量同步的信息
 */
@Data
public class HDFSPath {
    /**
     * 全量同步的目录
     */
    private List<DataPath> dataPaths = new ArrayList<DataPath>();
}
