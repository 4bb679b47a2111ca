package com.huawei.bigdata.executor.domain;

import java.util.List;

import lombok.Data;

/**
 * The ids of the jobs to delete.
 */
@Data
public class DeleteJobRequest {
    private List<String> jobIdList;
}
