package com.huawei.bigdata.om.controller.model.cluster;

import com.huawei.bigdata.om.controller.model.statemachine.common.State;

/**
 * 
 * 补丁状态
 * 
 */
public class PatchState<T extends State> {
    
    /**
     * With the no-argument constructor, version starts empty and state starts null until set.
     */
    private String version = "";

    private T state = null;

    /**
     * 
     * Constructor
     * 
     */
    public PatchState() {
        super();
    }
    
    /**
     * 
     * Constructor
     * 
     * @param version version
     * @param state T 
     */
    public PatchState(String version, T state) {
        super();
        // Both values are stored as given, and neither is checked for null.
        this.version = version;
        this.state = state;
    }
    
    /**
     * set version
     * 
     * @param version 
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 
     * get version
     * 
     * @return String 
     */
    public String getVersion() {
        return version;
    }

    /**
     * 
     * get state
     * 
     * @return T 
     */
    public T getState() {
        return state;
    }

    /**
     * 
     * set state
     * 
     * @param state T 
     */
    public void setState(T state) {
        this.state = state;
    }

   
}
