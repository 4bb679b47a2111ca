/*
 * Registers a Knox service under role FICAS and name ficas.
 */
package com.huawei.bigdata.knox.proxy.ficas;

import org.apache.knox.gateway.deploy.DeploymentContext;
import org.apache.knox.gateway.deploy.ServiceDeploymentContributorBase;
import org.apache.knox.gateway.topology.Service;

public class FiCasDeploymentContributor extends ServiceDeploymentContributorBase {
    
    private static final String ROLE = "FICAS";
    private static final String NAME = "ficas";
    
    public String getRole() {
        return ROLE;
    }
    
    public String getName() {
        return NAME;
    }
    
    /**
     * Adds nothing to the deployment context, so the service only exists as a role and name.
     */
    public void contributeService( DeploymentContext context, Service service ) throws Exception {
    }

}
