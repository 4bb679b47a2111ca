package com.huawei.bigdata.executor.fibean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The result of an operation on the manager.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class OperationState {
    private State state;
}
