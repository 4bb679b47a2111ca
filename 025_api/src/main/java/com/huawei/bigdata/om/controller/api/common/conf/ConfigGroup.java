/*
 * Holds one cluster configuration group: identifying strings (stack, name, format, type, mod,
 * osgroup), an expansion flag, a version, and a map from config item name to that item's map of
 * attributes. It can travel either as a Hadoop Writable, through write and readFields, or by Java
 * serialization. write and readFields must handle the fields in exactly the same order. The
 * Writable form carries only the value, extend and vConf attributes of each item, so after a round
 * trip each item map holds exactly those three keys, with null where the source had none.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * 集群配置组
 */
public class ConfigGroup implements Writable,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Attribute keys used in the inner maps of config.
	 */
	public static final String FIELD_EXTEND = "extend";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_LIVE = "live";
    public static final String FIELD_VTYPE = "vType";
    public static final String FIELD_VCONF = "vConf";
    public static final String FIELD_WEAKREF = "weakReference";
    public static final String FIELD_USAGE = "usage";
    public static final String GROUP_MOD = "mod";
    public static final String GROUP_OSGROUP = "osgroup";
    private String stack;
    private String name;
    private String type;
    private String format;
    private boolean allowExpansion;
    private long version;
    private String mod;
    private String osgroup;
    /**
     * The outer key is the config item name. The capacity of 100 only presizes the table, and
     * setConfig or readFields can replace the whole map.
     */
    private Map<String,Map<String,String>> config = new HashMap<String,Map<String,String>>(100);
    
    public ConfigGroup(){
    	
    }
    
    /**
     * mod and osgroup stay null here until their setters are called, and config starts empty.
     */
    public ConfigGroup(String stack, String name, String format, String type, boolean allowExpansion, long version) {
        this.stack = stack;
        this.name = name;
        this.version = version;
        this.type = type;
        this.format = format;
        this.allowExpansion = allowExpansion;
    }
    
    
    public String getFormat() {
        return format;
    }

 
    public void setFormat(String format) {
        this.format = format;
    }

 
    public String getStack() {
        return stack;
    }

 
    public String getName() {
        return name;
    }

 
    public long getVersion() {
        return version;
    }
    
    
    public String getType() {
        return type;
    }

 
    public void setType(String type) {
        this.type = type;
    }

  
    public Map<String, Map<String, String>> getConfig() {
        return config;
    }
    
    
    /**
     * A null argument is ignored, so config never becomes null, which write relies on when it
     * calls config.size(). A non-null map is stored by reference, not copied.
     */
    public void setConfig(Map<String, Map<String, String>> config) {
    	if(config != null){
    		this.config = config;
    	}
    }
    
    /**
     * Replaces any existing entry with the same item name, and the value map is stored as given.
     */
    public void addConfig(String configName,Map<String,String> value){
        config.put(configName,value);
    }
    
    
    /**
     * Joins stack and name with a slash: stack "S" and name "N" give "S/N". A null part appears as
     * the text null.
     */
    public String getId(){
        return stack + "/" + name;
    }


    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // WritableUtils.writeString encodes null as length -1 and readString turns that back into
        // null, so null fields survive the round trip.
        WritableUtils.writeString(dataoutput, stack);
        WritableUtils.writeString(dataoutput, name);
        WritableUtils.writeString(dataoutput, format);
        WritableUtils.writeString(dataoutput, mod);
        WritableUtils.writeString(dataoutput, osgroup);
        WritableUtils.writeString(dataoutput, type);
        dataoutput.writeBoolean(allowExpansion);
        dataoutput.writeLong(version);
        // The entry count goes first so readFields knows how many item groups to read back.
        dataoutput.writeInt(config.size());
        for(Map.Entry<String, Map<String, String>> entry : config.entrySet()){
        	WritableUtils.writeString(dataoutput, entry.getKey());
        	// Each entry is written as four strings: the item name, then value, extend and vConf
        	// looked up from its attribute map. A missing attribute is written as null.
        	WritableUtils.writeString(dataoutput, entry.getValue().get(FIELD_VALUE));
        	WritableUtils.writeString(dataoutput, entry.getValue().get(FIELD_EXTEND));
        	WritableUtils.writeString(dataoutput, entry.getValue().get(FIELD_VCONF));
        }
    }


    @Override
    public void readFields(DataInput datainput) throws IOException {
        stack = WritableUtils.readString(datainput);
        name = WritableUtils.readString(datainput);
        format = WritableUtils.readString(datainput);
        mod = WritableUtils.readString(datainput);
        osgroup = WritableUtils.readString(datainput);
        type = WritableUtils.readString(datainput);
        allowExpansion = datainput.readBoolean();
        version = datainput.readLong();
        int size = datainput.readInt();
        // The existing map is discarded and a new one sized to the count is built, so items held
        // before the call do not remain.
        config = new HashMap<String, Map<String,String>>(size);
        for(int i=0;i<size;i++){
            String key = WritableUtils.readString(datainput);
            // Each rebuilt attribute map gets these three keys in the same order they were
            // written.
            Map<String,String> tmpMap = new HashMap<String, String>();
            tmpMap.put(FIELD_VALUE, WritableUtils.readString(datainput));
            tmpMap.put(FIELD_EXTEND, WritableUtils.readString(datainput));
            tmpMap.put(FIELD_VCONF, WritableUtils.readString(datainput));
            config.put(key, tmpMap);
        }
    }


    
    public boolean isAllowExpansion() {
        return allowExpansion;
    }


    
    public void setAllowExpansion(boolean allowExpansion) {
        this.allowExpansion = allowExpansion;
    }


    @Override
    public String toString() {
        // mod and osgroup are not part of this text.
        return "ConfigGroup [stack=" + stack + ", name=" + name + ", type=" + type + ", format=" + format
                + ", allowExpansion=" + allowExpansion + ", version=" + version + ", config=" + config + "]";
    }


	
	public String getMod() {
		return mod;
	}


	
	public void setMod(String mod) {
		this.mod = mod;
	}


	
	public String getOsgroup() {
		return osgroup;
	}


	
	public void setOsgroup(String osgroup) {
		this.osgroup = osgroup;
	}
}
