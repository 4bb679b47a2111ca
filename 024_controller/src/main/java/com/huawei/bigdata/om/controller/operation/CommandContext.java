/*
 * Adds an option type and per-command flags to the shared Context; equality also compares the
 * inherited Context fields.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Command context for specified command
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class CommandContext extends Context {

    private CommandOptionType commandOptionType;

    private boolean stepFixed;

    private boolean isDataPersist;

    private boolean isAbort;

    private boolean isOrigin;

}
