/*
 * Wraps one verification string for Hadoop Writable transport, written through WritableUtils as a
 * length followed by the string's bytes.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * Carries a verification string as a Writable.
 * 
 */
public class VerificationLink implements Writable{
    private String verificationString;

    public VerificationLink(){
        
    }
    
    public VerificationLink(String verificationString){
        this.verificationString=verificationString;
    }
    
    /**
     * @return the verificationString
     */
    public String getVerificationString(){
        return verificationString;
    }

    @Override
    public void readFields(DataInput datainput) throws IOException{
        // Reads back exactly the one string that write emits; a null string goes out as length -1
        // and comes back as null.
        verificationString=WritableUtils.readString(datainput);    
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException{
        WritableUtils.writeString(dataoutput, verificationString);
    }
    
    @Override
    public String toString() {
    	return "VerificationString [verificationString=" + verificationString + "]";
    }
}
