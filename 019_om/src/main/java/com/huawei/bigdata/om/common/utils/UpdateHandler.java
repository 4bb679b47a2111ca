/*
 * Implements a root-key update handler whose before- and after-update hooks both always return
 * true, doing no other work.
 */
package com.huawei.bigdata.om.common.utils;

import org.wcc.framework.util.encrypt.RootKeyUpdateHandler;

public class UpdateHandler implements RootKeyUpdateHandler {
    /**
     * Returns true without any checks.
     */
    public synchronized boolean doBeforeUpdate() {
        return true;
    }
    
    public synchronized boolean doAfterUpdate() {
        return true;
    }
    
}
