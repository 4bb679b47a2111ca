/*
 * Declares seven plain enum constants that carry no fields or methods.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum GsHaModel {
    SingleAZMaterSlave, SingleAZActiveStandy2, DoubleAZMaterStandy3, ThreeAZMaterStandy3, ThreeAZMaterStandy4, StandAloneMasterStandby1, StandAloneMasterStandby3;

}
