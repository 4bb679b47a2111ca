/*
 * Names five HA layouts as plain enum constants with no fields or behavior.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum GsHaModel {
    /* A集群单az主备模式 */
    SingleAZMaterSlave,

    /* A集群同城双活 */
    SingleAZActiveStandy2,

    /* AB集群双az主备模式 */
    DoubleAZMaterStandy3,

    /* ABC集群三az主备模式 */
    ThreeAZMaterStandy3,

    /* AABC集群全分布模式 */
    ThreeAZMaterStandy4
}
