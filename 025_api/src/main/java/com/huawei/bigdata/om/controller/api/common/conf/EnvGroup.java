/*
 * Holds environment variables as name-to-value pairs and moves them as a Hadoop Writable. The
 * format is an int count followed by a name string and a value string for each pair.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

public class EnvGroup implements Writable{
	public static final String CONFIG_GROUP_NAME = "ENV_VARS";

	public Map<String, String> envVars = new HashMap<String, String>();

	public void addEnv(String name, String value){
		envVars.put(name, value);
	}
	
	public Map<String, String> getEnvVars(){
		return envVars;
	}

	@Override
	public void readFields(DataInput datainput) throws IOException {
	    // The whole map is replaced rather than merged, so entries added before this call are
	    // lost. A name repeated in the stream keeps its later value.
	    int size = datainput.readInt();
	    this.envVars = new HashMap<String, String>(size);
	    for(int i=0;i<size;i++){
	        String key = WritableUtils.readString(datainput);
	        String value = WritableUtils.readString(datainput);
	        envVars.put(key, value);
	    }
	}

	@Override
	public void write(DataOutput dataoutput) throws IOException {
	    dataoutput.writeInt(envVars.size());
	    for(Map.Entry<String, String> entry : envVars.entrySet()){
            WritableUtils.writeString(dataoutput, entry.getKey());
            WritableUtils.writeString(dataoutput, entry.getValue());
        }
	}
}
