/*
 * Carries one success flag for a physical update as a Hadoop Writable, serialized as a single
 * boolean; the no-arg constructor leaves the flag false until readFields fills it.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class UpdatePhysicalResponse implements Writable{
    private boolean updateSuccess;
    public UpdatePhysicalResponse(){
        
    }
    
    public UpdatePhysicalResponse(boolean updateSuccess){
        this.updateSuccess = updateSuccess;
    }

    /**
     * @return the updateSuccess
     */
    public boolean isUpdateSuccess(){
        return updateSuccess;
    }
    
    @Override
    public void write(DataOutput dataoutput) throws IOException{
        dataoutput.writeBoolean(updateSuccess);
    }
    
    @Override
    public void readFields(DataInput datainput) throws IOException{
        // Must read exactly what write emits, one boolean and nothing else.
        this.updateSuccess = datainput.readBoolean();
    }

}
