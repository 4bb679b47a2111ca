package com.huawei.bigdata.executor.service.dlcatalog;

import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.util.List;

/**
 * Supplies role-specific configuration entries for the data-lake catalog.
 */
public interface IDLCatalogService {

    /**
     * Get customized configurations for dlcatalog
     *
     * @param role hive role name
     * @return List<Configuration>
     */
    List<Configuration> getDLCatalogConfigurations(String role);
}
