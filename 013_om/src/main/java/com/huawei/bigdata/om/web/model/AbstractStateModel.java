/*
 * Abstract model that adds a health value and an operational status to the describable base it
 * extends; both start null and change only through their setters. With access type NONE, JAXB
 * binds only annotated members, and XmlTransient keeps this class itself out of the XML schema.
 */
package com.huawei.bigdata.om.web.model;

import com.huawei.bigdata.om.web.model.cluster.Health;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlTransient
public abstract class AbstractStateModel extends AbstractDescribableModel
{
    private Health health;

    private OperationalStatus operationalStatus;

    public Health getHealth()
    {
        return health;
    }

    public void setHealth(Health health)
    {
        this.health = health;
    }

    public OperationalStatus getOperationalStatus()
    {
        return operationalStatus;
    }

    public void setOperationalStatus(OperationalStatus operationalStatus)
    {
        this.operationalStatus = operationalStatus;
    }

}
