/*
 * Resolves the controller.download.sftp.url variable to the SFTP download URL held by the
 * controller property reader that the inherited helper returns for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * controller.download.sftp.url
 *
 */
public class ControllerProperty extends ResourceVariable
{

    public final static String EXPRESSION_FOR_SFTPURL = "controller.download.sftp.url";


    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        return super.getControllerPropertyReader(entity).getSftpURL();
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_SFTPURL;
    }

}
