package com.huawei.bigdata.om.controller.api.common.license;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * License status.
 */
@XmlRootElement(name = "licStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public enum LicStatus {

    /**
       * Exception.
     */
    LICENSE_ERROR_CODE(-1), 
    
    /**
     * Normal availabled.
     */
    LICENSED(0), 
    
    /**
     * No license file .
     */
    LICENSE_NOT_FOUND(270), 

    /**
     * The License is expired.
     */
    LICENSE_EXPIRED(271),
    
    /**
     * Hcore usage exceeds the limit of license.
     */
    LICENSE_HCORE_OVER(272),
    
    /**
     * The CPU usage exceeds the limit of license.
     */
    LICENSE_CPU_OVER(273),
    
    /**
     * 	The storage capacity exceeds the limit of license.
     */
    LICENSE_VOLUME_OVER(274),
    
    /**
     *  the license does not match the cluster.
     */
    LIC_NOT_MATCHES_CLUSTER(275),
    
    
    /**
     * No license file when limited time.
     */
    LICENSE_NOT_FOUND_WITHIN_LIMIT(276),
    
    /**
     * License in grace period.
     */
    LICENSE_EXPIRED_WITHIN_GRACEPERIOD(277),

    /**
     * About license expiration.
     */
    LICENSE_ABOUT_EXPIRE(285),
    
    /**
     * License aging about overrun.
     */
    LICENSE_ABOUT_OVERRUN(306),
    /**
     * License advanced features are not licensed.
     */
    ADVANCED_FEATURES_ARE_NOT_LICENSED(313),
    /**
     * License overrun warning,hcore nums arrive at warning line or trafficout over
     */
    LICENSE_HCORE_OVER_THRESHOLD(314),

    /**
     * License service features are not licensed
     */
    
    SERVICE_FEATURES_ARE_NOT_LICENSED(315),
    /**
     * License gtcore overrun.
     */
    LICENSE_GTCORE_OVER(321),
    /**
     * License gacore overrun.
     */
    LICENSE_GACORE_OVER(322),
    /**
     * License trafficout overrun.
     */
    LICENSE_TRAFFIC_OVER(323);


    /**
     * Expand information invalid.
     */
    public static final List<LicStatus> EXPAND_INVALID_LIC_STATUS = Collections.unmodifiableList(
            Arrays.asList(LICENSE_ERROR_CODE, LIC_NOT_MATCHES_CLUSTER, LICENSE_NOT_FOUND,
                    LICENSE_EXPIRED, LICENSE_EXPIRED_WITHIN_GRACEPERIOD, LICENSE_HCORE_OVER_THRESHOLD));


    /**
     * setId changes the id of a shared enum constant, so the new value is seen by every user of
     * that constant in the JVM.
     */
    private int id;
    
    private LicStatus(int id){
        this.id = id;
    }
    
    /**
     * This constructor leaves id at 0, the same id as LICENSED, and no constant here uses it.
     */
    LicStatus() {
        
    }

    /**
     * The ids are sparse (270 to 277, 285, 306, 313 to 315, 321 to 323, plus -1), so ordinal() is
     * never the id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
