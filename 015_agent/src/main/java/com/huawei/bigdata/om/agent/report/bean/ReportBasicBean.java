/*
 * JAXB-mapped bean for one <report> entry. It holds a report name plus the service, role, collect
 * period and save period of a metric, all kept as plain strings. The class is also a root element
 * on its own, so it can be marshalled or unmarshalled alone or as part of a list.
 */
package com.huawei.bigdata.om.agent.report.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every entry in propOrder must match a getter/setter property pair below, so renaming a property
 * means updating this list too, or JAXB rejects the class.
 */
@XmlType(propOrder = { "name", "serviceOfMetric", "roleOfMetric", "collectPeriod", "savePeriod" })
@XmlRootElement(name = "report")
public class ReportBasicBean {

   private String name;

   private String serviceOfMetric;

   private String roleOfMetric;

   // Periods stay as raw text, so nothing here parses or checks them; whatever the XML holds
   // passes through unchanged.
   private String collectPeriod;

   private String savePeriod;

   public String getName() {
      return name;
   }

   // The annotation sits on the setter, and it makes name an attribute of <report> rather than a
   // child element.
   @XmlAttribute
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @return the serviceOfMetric
    */
   public String getServiceOfMetric() {
      return serviceOfMetric;
   }

   /**
    * @param serviceOfMetric the serviceOfMetric to set
    */
   public void setServiceOfMetric(String serviceOfMetric) {
      this.serviceOfMetric = serviceOfMetric;
   }

   /**
    * @return the roleOfMetric
    */
   public String getRoleOfMetric() {
      return roleOfMetric;
   }

   /**
    * @param roleOfMetric the roleOfMetric to set
    */
   public void setRoleOfMetric(String roleOfMetric) {
      this.roleOfMetric = roleOfMetric;
   }

   /**
    * @return the collectPeriod
    */
   public String getCollectPeriod() {
      return collectPeriod;
   }

   /**
    * @param collectPeriod the collectPeriod to set
    */
   public void setCollectPeriod(String collectPeriod) {
      this.collectPeriod = collectPeriod;
   }

   /**
    * @return the savePeriod
    */
   public String getSavePeriod() {
      return savePeriod;
   }

   /**
    * @param savePeriod the savePeriod to set
    */
   public void setSavePeriod(String savePeriod) {
      this.savePeriod = savePeriod;
   }

   @Override
   public String toString() {
      // Fields that were never set print as "null", which makes partly filled beans easy to spot
      // in logs.
      return "ReportBasicBean [name=" + name + ", serviceOfMetric=" + serviceOfMetric
            + ", roleOfMetric=" + roleOfMetric + ", collectPeriod=" + collectPeriod
            + ", savePeriod=" + savePeriod + "]";
   }

}
