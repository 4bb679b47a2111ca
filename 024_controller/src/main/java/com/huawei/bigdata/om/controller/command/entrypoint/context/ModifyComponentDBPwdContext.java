/*
 * Wraps a database password change request so the context holds neither the caller's object nor
 * its plain passwords. The constructor copies the request and puts encrypted old and new passwords
 * into the copy. If anything in that process throws, request stays null.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyComponentDBPwdContext implements ICommandContext
{
    private static final Logger LOG = LoggerFactory.getLogger(ModifyComponentDBPwdContext.class);

    private DatabasePasswordRequest request;

    @Override
    public CommandType type()
    {
        return CommandType.MODIFY_COMPONENT_DB_PWD;
    }

    public ModifyComponentDBPwdContext(final DatabasePasswordRequest quest)
    {
        // The bean properties go into a fresh object first, so the two password setters below
        // change only the copy and never quest.
        DatabasePasswordRequest clone = new DatabasePasswordRequest();
        // A null quest also ends up in the catch, because copyProperties or getNewPassword throws
        // before request is assigned.
        try
        {
            BeanUtils.copyProperties(clone, quest);
            clone.setNewPassword(CrypterUtil.encrypt(quest.getNewPassword()));
            clone.setOldPassword(CrypterUtil.encrypt(quest.getOldPassword()));
        }

        catch (Exception e)
        {
            LOG.error("copy quest failed in DBPwdContext.");
            // The request stays null, so the entry points that read it fail the command.
            return;
        }
        this.request = clone;

    }

    /**
     * Returns the encrypted copy, or null when the constructor failed; callers must check for null
     * before reading fields.
     */
    public DatabasePasswordRequest getRequest()
    {
        return request;
    }
}
