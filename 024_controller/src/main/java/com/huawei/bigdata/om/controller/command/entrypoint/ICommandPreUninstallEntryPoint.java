/*
 * A marker type for the pre-uninstall list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreUninstallEntryPoint extends ICommandEntryPoint
{
}
