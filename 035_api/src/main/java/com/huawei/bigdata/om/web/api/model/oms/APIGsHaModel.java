/*
 * Enumerates the five HA model values offered by this API model package.
 */
package com.huawei.bigdata.om.web.api.model.oms;

public enum APIGsHaModel {
    SingleAZMaterSlave,
    SingleAZActiveStandy2,
    DoubleAZMaterStandy3,
    ThreeAZMaterStandy3,
    ThreeAZMaterStandy4
}
