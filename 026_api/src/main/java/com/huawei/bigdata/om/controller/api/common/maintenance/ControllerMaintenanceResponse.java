/*
 * Controller-side maintenance response that adds the list of per-action responses to the id,
 * status and description passed to its parent class, with fields mapped to XML. Lombok builds
 * toString from this class's own field only, so the parent's fields are not printed.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.ToString;

/**
 * 后台运维controller对外类型
 */
@XmlRootElement(name = "ControllerMaintenanceResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@ToString
public class ControllerMaintenanceResponse extends AbstractMaintenanceResponse
{
    // 运维返回
    private ArrayList<MaintenanceActionResponse> rspList;
    
    public ControllerMaintenanceResponse()
    {
        super();
    }
    
    public ControllerMaintenanceResponse(String id, String status, String description,
            ArrayList<MaintenanceActionResponse> rspList)
    {
        // Passes id, status and description to the parent constructor and stores the given list
        // reference as is.
        super(id, status, description);
        this.rspList = rspList;
    }
    
    public ArrayList<MaintenanceActionResponse> getRspList()
    {
        return rspList;
    }
    
    public void setRspList(ArrayList<MaintenanceActionResponse> rspList)
    {
        this.rspList = rspList;
    }
    
}
