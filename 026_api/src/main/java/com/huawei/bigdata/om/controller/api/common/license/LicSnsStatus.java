package com.huawei.bigdata.om.controller.api.common.license;

public enum LicSnsStatus {
    
    /**
     * Not SNS
     */
    NO_SNS(309), 

    /**
     * SNS is normal
     */
    NORMAL(-1), 
    
    /**
     * SNS ABOUT_EXPIRE
     */
    ABOUT_EXPIRE(310),
    
    /**
     * SNS has expired
     */
    EXPIRED(311);
    
    private int id;
    
    private LicSnsStatus(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
}
