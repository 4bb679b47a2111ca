package com.huawei.bigdata.om.controller.api.extern.monitor.script;

import com.huawei.bigdata.om.controller.api.common.utils.Shell;

/**
 * The Linux script runner of the monitor extensions, under the name their executors extend; the
 * work is Shell's.
 */
public class LinuxScriptExecutionHandler extends Shell {
}
