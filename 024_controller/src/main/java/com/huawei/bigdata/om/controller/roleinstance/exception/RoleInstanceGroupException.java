/*
 * Checked exception that carries just a message, for failures while handling role instance groups.
 */
package com.huawei.bigdata.om.controller.roleinstance.exception;

public class RoleInstanceGroupException extends Exception
{
    private static final long serialVersionUID = -811992601338610208L;

    /**
     * Constructor for RoleInstanceGroupException
     */
    public RoleInstanceGroupException(String message)
    {
        super(message);
    }
}
