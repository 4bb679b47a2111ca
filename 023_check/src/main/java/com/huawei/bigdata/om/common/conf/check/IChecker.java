/*
 * Contract for configuration checkers: check inspects one current item against reference data,
 * returning text.
 */
package com.huawei.bigdata.om.common.conf.check;

public interface IChecker {

    String check(CurConfigItemInfo curConfig, RefConfigurationsData refConfigData);

    default <T> T getConf(String conf) {
        return null;
    }

    default String preCheck(String conf) {
        return null;
    }

}
