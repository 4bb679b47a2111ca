/*
 * Groups a cluster id, a cluster name and a list of components for XML binding, and implements
 * Serializable with a fixed serialVersionUID. equals, hashCode and toString are all built from
 * these same three values, so two instances match exactly when all three do.
 */
package com.huawei.bigdata.om.controller.api.common.data.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"components", "clusterID", "clusterName" })
@XmlRootElement(name = "logsearch")
public class LogSearch implements Serializable{

  private static final long serialVersionUID = 1L; 
  private int clusterID;
  // Starts as an empty string, and the list starts empty, while clusterID starts at 0. The setters
  // can still set either one to null, which equals and hashCode both allow for.
  private String clusterName = "";
  @XmlElement(required = true)
  private List<Component>  components = new ArrayList<Component>();

  public int getClusterID()
  {
    return this.clusterID;
  }

  public String getClusterName()
  {
    return this.clusterName;
  }

  public List<Component> getComponents()
  {
    return this.components;
  }

  public void setClusterID(int clusterID)
  {
    this.clusterID = clusterID;
  }

  public void setClusterName(String clusterName)
  {
    this.clusterName = clusterName;
  }

  public void setComponents(List<Component> components)
  {
    this.components = components;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true; 
    if (!(o instanceof LogSearch)) return false; 
    LogSearch other = (LogSearch)o;
    // Asking the other object as well keeps equality symmetric if a subclass overrides canEqual to
    // refuse plain LogSearch instances.
    if (!other.canEqual(this)) return false; 
    if (getClusterID() != other.getClusterID()) return false; 
    Object this$clusterName = getClusterName(); Object other$clusterName = other.getClusterName(); if (this$clusterName == null ? other$clusterName != null : !this$clusterName.equals(other$clusterName)) 
      return false; 
    Object this$components = getComponents(); Object other$components = other.getComponents(); if (this$components == null ? other$components != null : !this$components.equals(other$components)) 
      return false;
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof LogSearch;
  }

  @Override
  public int hashCode() {
    // Worked example: clusterID 3, clusterName "" (hash 0) and an empty components list (hash 1)
    // give 1*59+3=62, then 62*59+0=3658, then 3658*59+1=215823.
    int PRIME = 59;
    int result = 1;
    result = result * 59 + getClusterID();
    Object $clusterName = getClusterName(); result = result * 59 + ($clusterName == null ? 0 : $clusterName.hashCode());
    Object $components = getComponents(); result = result * 59 + ($components == null ? 0 : $components.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "LogSearch(clusterID=" + getClusterID() + ", clusterName=" + getClusterName() + ", components=" + getComponents() + ")";
  }
}
