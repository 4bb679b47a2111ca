/*
 * Base for plugins whose initializePluginAdapter instantiates the metadata adapter class instead
 * of the default one, through the overridden class-name method.
 */
package com.huawei.bigdata.om.backup.plugin;

/**
 * local backup plugin 
 * 
 */
public abstract class AbstractLocalBackupRecoveryPlugin extends AbstractBackupRecoveryPlugin {

    /**
     * Metadata adapter.
     */
    private static final String CALLBACK_CLASSNAME = "com.huawei.bigdata.om.backup.MetadataPluginAdapter";

    @Override
    public String getAdapterClassName() {
        // initializePluginAdapter loads this name with Class.forName and calls newInstance, so it
        // must name a BackupRecoveryAdapterIntf with a no-argument constructor.
        return CALLBACK_CLASSNAME;
    }

}
