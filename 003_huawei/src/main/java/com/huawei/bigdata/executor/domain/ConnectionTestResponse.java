/*
 * Extends Response with one result string, serialized under the key result.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.Response;

public class ConnectionTestResponse extends Response{

    @JsonProperty("result")
    private String result;
    
    /**
     * Builds the text from the inherited getters, so it shows the parent's id, state, error and
     * progress fields followed by result.
     */
    @Override
    public String toString()
    {
        return "ConnectionTestResponse [id=" + super.getId()+ ", state=" + super.getState()+ ", errorCode=" + super.getErrorCode()+
                ", errorCodeDescription=" + super.getErrorCodeDescription() + ", errorDescription=" + super.getErrorDescription() + ", totalProgress="
                + super.getTotalProgress() +", result=" + result + "]";
    }
    
    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
    
}
