/*
 * Holds the fields of a database password change as given by the caller and copies most of them
 * into a fresh DatabasePasswordRequest on demand. The values travel one way only:
 * convertToConmonPwdDef reads this object's fields, and nothing flows back from the controller's
 * object.
 */
package com.huawei.bigdata.om.web.model.proto.database;

import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;

/**
 * A request to change the password of a database user of OMS or of a component. Turned into the
 * controller's DatabasePasswordRequest by convertToConmonPwdDef.
 */
public class PasswordModifyRequest
{
    /**
     * Held as a long here, but narrowed to int when it is copied into the controller's form.
     */
    private long clusterId;

    private String componentName;

    private String userName;

    private String oldPassword;

    private String newPassword;

    /**
     * Not copied by convertToConmonPwdDef, so it can be read only through getUserPassword.
     */
    private String userPassword;

    private String stack;

    /**
     * A primitive flag, so it is false unless set; it is passed on unchanged.
     */
    private boolean retry;

     /**
     * The controller's form of this request (the signed-in user's own password stays here).
     */
    public DatabasePasswordRequest convertToConmonPwdDef()
    {
        // Builds a new object on every call, so changes made to this request afterwards do not
        // reach a request that was already returned.
        DatabasePasswordRequest request = new DatabasePasswordRequest();
        // The narrowing cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE changes
        // value; for example 2147483648 becomes -2147483648.
        request.setClusterId((int) clusterId);
        request.setComponentName(componentName);
        request.setUserName(userName);
        request.setOldPassword(oldPassword);
        request.setNewPassword(newPassword);
        request.setStack(stack);
        request.setRetry(retry);
        return request;
    }


    public long getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(long clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getOldPassword()
    {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword)
    {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public void setNewPassword(String newPassword)
    {
        this.newPassword = newPassword;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    public String getStack()
    {
        return stack;
    }

    public void setStack(String stack)
    {
        this.stack = stack;
    }

    public boolean isRetry()
    {
        return retry;
    }

    public void setRetry(boolean retry)
    {
        this.retry = retry;
    }
}
