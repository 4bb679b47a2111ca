/*
 * Runs an immediate key update through KeyManager, then a root key update that uses UpdateHandler,
 * identified by class name.
 */
package com.huawei.bigdata.om.common.utils;

import org.wcc.framework.util.encrypt.KeyManager;
import org.wcc.framework.util.encrypt.RootKeyUpdater;

/**
 * 主密钥升级
 *
 */
public class RootKeyUpdate {
    /**
     * 主密钥升级
     * @param args 空
     */
    public static void main(String[] args) {
        KeyManager.updateImmediately();
        RootKeyUpdater.updateImmediately(UpdateHandler.class.getName());
    }
}
