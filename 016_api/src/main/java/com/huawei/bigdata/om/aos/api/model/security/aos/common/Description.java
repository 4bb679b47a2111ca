/*
 * Holds an error description identifier plus optional arguments, and serves as the element type of
 * the error list in CommonResponse.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common;

import java.util.List;

public class Description
{
    private String errorDescriptionID;

    /**
     * May be null, because both the single-argument and the no-argument constructors leave it
     * unset.
     */
    private List<Object> args;

    public Description(String errorDescriptionID)
    {
        this.errorDescriptionID = errorDescriptionID;
        this.args = null;
    }

    /**
     * StringBuilder writes null fields as the text null, so new Description("x") renders as
     * Description [errorDescriptionID=x, args=null].
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Description [errorDescriptionID=");
        builder.append(errorDescriptionID);
        builder.append(", args=");
        builder.append(args);
        builder.append("]");
        return builder.toString();
    }

    public String getErrorDescriptionID()
    {
        return errorDescriptionID;
    }

    public List<Object> getArgs()
    {
        return args;
    }

    public void setErrorDescriptionID(String errorDescriptionID)
    {
        this.errorDescriptionID = errorDescriptionID;
    }

    public void setArgs(List<Object> args)
    {
        this.args = args;
    }

    /**
     * Leaves both fields null, so callers must set them afterwards.
     */
    public Description()
    {
        super();
    }

    public Description(String errorDescriptionID, List<Object> args)
    {
        super();
        this.errorDescriptionID = errorDescriptionID;
        this.args = args;
    }

}
