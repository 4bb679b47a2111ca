/*
 * Unchecked exception for SSP operations that carries a DescriptionCollection either alongside or
 * in place of a plain message and cause.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;

/**
 * sspException
 */
public class SspException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Created eagerly, so the message-only constructors still leave a non-null collection.
     */
    private DescriptionCollection descriptionCollection = new DescriptionCollection();

    public SspException(String msg)
    {
        super(msg);
    }

    public SspException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public SspException(DescriptionCollection descriptionCollection)
    {
        // No message or cause is passed, so getMessage returns null, and a null argument replaces
        // the default collection.
        this.descriptionCollection = descriptionCollection;
    }

    public SspException(DescriptionCollection descriptionCollection, Throwable cause)
    {
        // Throwable(Throwable) sets the message to cause.toString() when cause is non-null.
        super(cause);
        this.descriptionCollection = descriptionCollection;
    }

    /**
     * @return the descriptionCollection
     */
    public DescriptionCollection getDescriptionCollection()
    {
        return descriptionCollection;
    }

    /**
     * @param descriptionCollection the descriptionCollection to set
     */
    public void setDescriptionCollection(DescriptionCollection descriptionCollection)
    {
        this.descriptionCollection = descriptionCollection;
    }
}
