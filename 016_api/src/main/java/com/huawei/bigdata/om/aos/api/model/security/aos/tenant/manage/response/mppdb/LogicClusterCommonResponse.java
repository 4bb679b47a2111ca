/*
 * Generic envelope for logic-cluster REST replies: a restResponse root holding the fields
 * inherited from Response plus one payload object. Because T is erased at runtime, JAXB uses the
 * XmlElements list to choose the payload's element name from its runtime class when writing, and
 * to choose the class from the element name when reading. The payload is set through the
 * one-argument constructor or setResObj and read back with getResObj.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.Response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "restResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterCommonResponse<T> extends Response {

    /**
     * Each entry pairs an element name with a payload class. A new payload type needs its own
     * entry here; otherwise JAXB has no name-to-class pairing for it.
     */
    @XmlElements({@XmlElement(name = "logic_cluster_response", type = LogicClusterResponse.class),
            @XmlElement(name = "logic_cluster_info", type = LogicCluster.class),
            @XmlElement(name = "logic_cluster_basic_info_response", type = LogicClusterBasicInfoResponse.class),
            @XmlElement(name = "logic_cluster_common_list_response", type = LogicClusterCommonListResponse.class),
            @XmlElement(name = "logic_cluster_loops_hosts_response", type = LogicClusterLoopsHostsResponse.class),
            @XmlElement(name = "logic_redistribute_statistics_response", type = LogicRedistributeStatisticsResponse.class),
            @XmlElement(name = "logic_cluster_mode", type = LogicClusterMode.class),
            @XmlElement(name = "logic_cluster_basic_info", type = LogicClusterBasicInfo.class),
            @XmlElement(name = "logic_delete_progress_response", type = LogicDeleteProgressResponse.class),
            @XmlElement(name = "logic_redistribute_task_info", type = LogicRedistributeTaskInfo.class),
            @XmlElement(name = "logic_cluster_hosts_view", type = LogicClusterHostsView.class)})
    T resObj;

    /**
     * Required by JAXB. It leaves resObj null, and a null payload is written with no payload
     * element.
     */
    public LogicClusterCommonResponse() {

    }

    /**
     * Stores the payload reference directly, without copying it.
     */
    public LogicClusterCommonResponse(T resObj) {
        this.resObj = resObj;
    }

    public T getResObj() {
        return resObj;
    }

    public void setResObj(T resObj) {
        this.resObj = resObj;
    }
}
