package com.huawei.bigdata.om.controller.model.log.conllection.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * com.huawei.bigdata.om.controller.model.log.conllection.config package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Registered with XmlRegistry so a JAXBContext built on this package can create every bound
	 * type. This includes the nested list holders, each of which needs a factory method here.
	 */
	public ObjectFactory() {
	}

	public Cluster createCluster() {
		return new Cluster();
	}

	public Role createRole() {
		return new Role();
	}

	public Service createService() {
		return new Service();
	}

	public Cluster.ServiceList createClusterServiceList() {
		return new Cluster.ServiceList();
	}

	public Role.Nodes createRoleNodes() {
		return new Role.Nodes();
	}

	public Role.LogPaths createRoleLogPaths() {
		return new Role.LogPaths();
	}

	public Service.RoleList createServiceRoleList() {
		return new Service.RoleList();
	}
}
