/*
 * Mutable holder that pairs an integer error code with an arbitrary result object and an optional
 * error parameter string; a new instance starts with code -1 and both references null until the
 * setters fill them.
 */
package com.zennorex.extern.cep;

public class Result {
    
    /**
     * 错误码
     */
    private int errorCode = -1;
    
    /**
     * 结果对象
     */
    private Object object = null;
    
    /**
     * 错误参数
     */
    private String errorParameter = null;
    

    public int getErrorCode() {
        return errorCode;
    }

    public Object getObject() {
        return object;
    }

    public String getErrorParameter() {
        return errorParameter;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setErrorParameter(String errorParameter) {
        this.errorParameter = errorParameter;
    }

    @Override
    public String toString() {
        // The object is printed through its own toString under the label objects, so a null object
        // shows as the text null.
        return "Result [errorCode=" + errorCode + ", errorParameter=" + errorParameter + ", objects=" + object
                + "]";
    }

}
