package com.huawei.bigdata.om.controller.operation.log;

import org.springframework.stereotype.Component;

/**
 * The ignore 'ignoreCommandDataStore' store of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
@Component("ignoreCommandDataStore")
public class IgnoreCommandDataStore implements CommandDataStore {
}
