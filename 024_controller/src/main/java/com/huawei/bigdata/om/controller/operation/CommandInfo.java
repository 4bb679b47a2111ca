/*
 * Lombok data holder that pairs a command's log with its parameters; it can be built with the
 * builder, the no-argument constructor or the all-arguments constructor.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.operation.log.CommandLog;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CommandInfo {
    private CommandLog commandLog;
    private CommandParams commandParams;
}
