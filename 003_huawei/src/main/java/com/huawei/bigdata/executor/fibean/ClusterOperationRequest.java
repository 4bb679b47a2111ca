package com.huawei.bigdata.executor.fibean;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The body of a cluster start or stop on the manager: the user's password confirms the
 * operation when one is given.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterOperationRequest {
    private String password;
}
