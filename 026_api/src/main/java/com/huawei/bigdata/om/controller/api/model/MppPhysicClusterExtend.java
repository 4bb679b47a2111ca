/*
 * Binds four settings (parallel, tableList, tableNum, insertMode) to the XML root element
 * mppPhysicClusterExtend through JAXB field access; accessors only read and write the fields.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mppPhysicClusterExtend")
@XmlAccessorType(XmlAccessType.FIELD)
public class MppPhysicClusterExtend
{
    /**
     * These fields have no initializers: the ints default to 0 and the strings to null, so an
     * omitted element unmarshals to null here.
     */
    private int parallel;
    
    private String tableList;
    
    private int tableNum;
    
    private String insertMode;
    
    public int getParallel()
    {
        return parallel;
    }
    
    public void setParallel(int parallel)
    {
        this.parallel = parallel;
    }
    
    public String getTableList()
    {
        return tableList;
    }
    
    public void setTableList(String tableList)
    {
        this.tableList = tableList;
    }
    
    public int getTableNum()
    {
        return tableNum;
    }
    
    public void setTableNum(int tableNum)
    {
        this.tableNum = tableNum;
    }
    
    public String getInsertMode()
    {
        return insertMode;
    }
    
    public void setInsertMode(String insertMode)
    {
        this.insertMode = insertMode;
    }
}
