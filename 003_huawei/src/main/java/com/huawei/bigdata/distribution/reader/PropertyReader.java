package com.huawei.bigdata.distribution.reader;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Not lazy: values are injected when the context starts, not on first use.
 */
@Component
@Lazy(false)
public class PropertyReader {

    @Value("${ssh.known.host.verifier.switch}")
    private Boolean knownHostVerifierSwitch;
    
    @Value("${executor.cloudinit.check.timeout.ms}")
    private Long cloudinitCheckTimeout;

    
    @Value("${executor.mountdisk.check.timeout.ms}")
    private Long mountdiskCheckTimeout;
    
    /**
     * Falls back to 300000 when the key is absent.
     */
    @Value("${check.network.timeout:300000}")
    private int networkCheckTimeout;
    
    @Value("${job.load.resources.timeout}")
    private Long loadLocalResourceTimeout;
    
    /**
	 * @return the knownHostVerifierSwitch
	 */
	public Boolean getKnownHostVerifierSwitch() {
		return knownHostVerifierSwitch;
	}

	/**
	 * @param knownHostVerifierSwitch
	 *            the knownHostVerifierSwitch to set
	 */
	public void setKnownHostVerifierSwitch(Boolean knownHostVerifierSwitch) {
		this.knownHostVerifierSwitch = knownHostVerifierSwitch;
	}
	
    /**
     * @return the cloudinitCheckTimeout
     */
    public Long getCloudinitCheckTimeout() {
        return cloudinitCheckTimeout;
    }

    /**
     * @param cloudinitCheckTimeout the cloudinitCheckTimeout to set
     */
    public void setCloudinitCheckTimeout(Long cloudinitCheckTimeout) {
        this.cloudinitCheckTimeout = cloudinitCheckTimeout;
    }


    /**
    * Returns the cloudinit check timeout if it is set and positive.
    * 
    * @param defaultVal value returned otherwise
    * @return
    */
    public long getCloudinitCheckTimeout(Long defaultVal) {
        if (this.cloudinitCheckTimeout != null &&
                this.cloudinitCheckTimeout > 0) {
            return this.cloudinitCheckTimeout;
        } else {
            return defaultVal;
        }
    }

    /**
     * @return the mountdiskCheckTimeout
     */
    public Long getMountdiskCheckTimeout() {
        return mountdiskCheckTimeout;
    }

    /**
     * @param mountdiskCheckTimeout the mountdiskCheckTimeout to set
     */
    public void setMountdiskCheckTimeout(Long mountdiskCheckTimeout) {
        this.mountdiskCheckTimeout = mountdiskCheckTimeout;
    }


    /**
    * Returns the mountdisk check timeout if it is set and positive.
    * 
    * @param defaultVal value returned otherwise
    * @return
    */
    public long getMountdiskCheckTimeout(Long defaultVal) {
        if (this.mountdiskCheckTimeout != null &&
                this.mountdiskCheckTimeout > 0) {
            return this.mountdiskCheckTimeout;
        } else {
            return defaultVal;
        }
    }

    /**
     * @param networkCheckTimeout the networkCheckTimeout to set
     */
    public void setNetworkCheckTimeout(int networkCheckTimeout) {
        this.networkCheckTimeout = networkCheckTimeout;
    }


    /**
     * Returns 300000 unless the property or setter gave another value.
     */
    public int getNetworkCheckTimeout() {
        return this.networkCheckTimeout;
    }


	/**
	* Get load local resource timeout.
	* 
	* @return
	*/
	public long getLoadLocalResourceTimeout() {
		
		return loadLocalResourceTimeout;
	}


	/**
	 * Get load local resource timeout, or defaultVal if it is not positive.
	 * 
	 * @param defaultVal
	 * @return
	 */
	public long getLoadLocalResourceTimeout(Long defaultVal) {
		if (loadLocalResourceTimeout <= 0) {
			return defaultVal;
		} else {
			return loadLocalResourceTimeout;
		}
	}


	/**
	 * @param loadLocalResourceTimeout the loadLocalResourceTimeout to set
	 */
	public void setLoadLocalResourceTimeout(Long loadLocalResourceTimeout) {
		this.loadLocalResourceTimeout = loadLocalResourceTimeout;
	}

}
