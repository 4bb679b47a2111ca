/*
 * Wraps a list of per-action agent responses so the whole list crosses a Hadoop Writable stream as
 * one object. write sends an int count followed by each element's own encoding. readFields reads
 * that count and rebuilds that many elements through their no-argument constructors.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.util.ReflectionUtils;

public class MaintenanceActionNodeResponse implements Writable
{

    private List<MaintenanceActionResponse> actionRspList = new ArrayList<MaintenanceActionResponse>();
    
    public MaintenanceActionNodeResponse()
    {
        super();
    }

    public MaintenanceActionNodeResponse(List<MaintenanceActionResponse> actionRspList)
    {
        super();
        this.actionRspList = actionRspList;
    }

    @Override
    public void write(DataOutput dataoutput)
        throws IOException
    {
        // The list must be non-null here; if the constructor or setter was given null, this throws
        // NullPointerException.
        int size = actionRspList.size();
        dataoutput.writeInt(size);
        for (MaintenanceActionResponse result : actionRspList)
        {
            result.write(dataoutput);
        }
    }
    
    @Override
    public void readFields(DataInput datainput)
        throws IOException
    {
        // Elements are appended to the current list, which is not cleared first, so reading twice
        // into one instance keeps both batches.
        int size = datainput.readInt();
        for (int i = 0; i < size; i++)
        {
            // 实例化对象
            MaintenanceActionResponse result =
                (MaintenanceActionResponse)ReflectionUtils.newInstance(MaintenanceActionResponse.class, null);
            result.readFields(datainput);
            actionRspList.add(result);
        }
    }
    

    public List<MaintenanceActionResponse> getActionRspList()
    {
        return actionRspList;
    }

    public void setActionRspList(List<MaintenanceActionResponse> actionRspList)
    {
        this.actionRspList = actionRspList;
    }

}
