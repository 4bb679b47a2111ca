/*
 * Five fixed choices carried by ExternParam. With no XmlEnumValue overrides, XML and toString use
 * each constant's name exactly as spelled.
 */
package com.huawei.bigdata.om.web.model.cluster;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlRootElement(name = "gsHaModel")
public enum GsHaModel
{
    SingleAZMaterSlave,
    SingleAZActiveStandy2,
    DoubleAZMaterStandy3,
    ThreeAZMaterStandy3,
    ThreeAZMaterStandy4
}
