/*
 * Identifies one row of a MIB query table by request ID, cluster ID and service ID, and keeps a
 * static map from such keys to a service name and display name. The constructors taking a name or
 * a Component store the names, while the OID constructor only parses an index. Because equals and
 * hashCode use just the three IDs, a parsed index finds the names stored under equal IDs. clear
 * drops the entries of every other request.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.controller.api.model.Component;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

/**
 * 存储MIB查询表Index和服务名称、显示名称的关系。
 */
public class TableIndex {
    private static final Logger LOG = LoggerFactory.getLogger(TableIndex.class);
    private static final String KEY_FORMAT = "%s.%s.%s";
    private static final String INDEX_FORMAT = "%s.%s";
    /**
     * Shared by all instances and requests; a ConcurrentHashMap lets clear remove entries while
     * iterating its key set.
     */
    private static Map<TableIndex, Service> serviceNameMap =
            new ConcurrentHashMap<TableIndex, Service>();
    /**
     * -1 marks an ID that was never set, for example after parsing an index of the wrong size.
     */
    private int requestId = -1;
    private int clusterId = -1;
    private int serviceId = -1;

    /**
     * 无参构造器。
     */
    public TableIndex() {
    }

    /**
     * 解析TableIndex值。
     * 
     * @param requestId
     *            requestId
     * @param index
     *            index{@link OID}
     */
    public TableIndex(Integer32 requestId, OID index) {
        this.requestId = requestId.getValue();
        // The index must hold exactly two sub-identifiers: 3.7 gives clusterId 3 and serviceId 7,
        // while 3.7.1 leaves both at -1 and sets only requestId.
        if (index.size() != 2) {
            return;
        }
        this.clusterId = index.get(0);
        this.serviceId = index.get(1);
    }

    /**
     * 构建TableIndex，并记录服务名称。
     * 
     * @param requestId
     *            snmp操作请求ID
     * @param clusterId
     *            集群ID
     * @param serviceId
     *            服务ID
     * @param componentName
     *            服务名称，同时作为display name
     */
    public TableIndex(Integer32 requestId, int clusterId, int serviceId, String componentName) {
        this.requestId = requestId.getValue();
        this.clusterId = clusterId;
        this.serviceId = serviceId;
        // The component name fills both the service name and the display name.
        serviceNameMap.put(this, new Service(componentName, componentName));
    }

    public TableIndex(Integer32 requestId, int clusterId, int serviceId, Component component) {
        this.requestId = requestId.getValue();
        this.clusterId = clusterId;
        this.serviceId = serviceId;
        // Unlike the String constructor, this one takes the name and the display name separately
        // from the Component.
        serviceNameMap.put(this, new Service(component.getName(), component.getDisplayName()));
    }

    public String getServiceName() {
        // Looks up by equality, so any TableIndex with the same three IDs as a registered one
        // returns its names.
        return serviceNameMap.get(this).getServiceName();
    }

    public String getDisplayName() {
        return serviceNameMap.get(this).getDisplayName();
    }

    public String getIndex() {
        // Gives the row index text; for example, clusterId 3 and serviceId 7 yield "3.7".
        return String.format(Locale.ENGLISH, INDEX_FORMAT, this.clusterId, this.serviceId);
    }

    /**
     * 清理与其他请求关联存储的服务名称和显示名称。
     * 
     * @param requestId
     *            requestId
     */
    public void clear(Integer32 requestId) {
        // Uses only the argument, not this instance's fields: called with request 12, it removes
        // entries of request 11 and keeps those of 12.
        for (TableIndex index : serviceNameMap.keySet()) {
            if (index.getRequestId() != requestId.getValue()) {
                serviceNameMap.remove(index);
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof TableIndex) {
            TableIndex other = (TableIndex) object;
            return this == other || (this.requestId == other.getRequestId() && this.clusterId == other.getClusterId() && this.serviceId == other
                .getServiceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the text requestId.clusterId.serviceId, for example "12.3.7", so indexes that are
        // equal under equals get equal hashes.
        return getKeyFormat().hashCode();
    }

    private String getKeyFormat() {
        return String.format(Locale.ENGLISH, KEY_FORMAT, requestId, clusterId, serviceId);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getClusterId() {
        return clusterId;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * The setters change fields that feed hashCode, so changing an index after it was stored in
     * serviceNameMap makes that entry unreachable through it.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "TableIndex(requestId=" + this.getRequestId() + ", clusterId=" + this.getClusterId() + ", serviceId="
                + this.getServiceId() + ")";
    }

    /**
     * 维护服务名称和显示名称的内部类。
     */
    class Service {
        /**
         * Holds the two names stored for each index; as a non-static inner class, each instance is
         * tied to the TableIndex that created it.
         */
        private String serviceName = "";
        private String displayName = "";

        public Service(String serviceName, String displayName) {
            this.serviceName = serviceName;
            this.displayName = displayName;
        }

        public String getServiceName() {
            return this.serviceName;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof Service))
                return false;
            Service other = (Service) o;
            // canEqual lets a subclass refuse equality, which keeps equals symmetric.
            if (!other.canEqual((Object) this))
                return false;
            Object this$serviceName = getServiceName();
            Object other$serviceName = other.getServiceName();
            if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
                return false;
            Object this$displayName = getDisplayName();
            Object other$displayName = other.getDisplayName();
            return this$displayName == null ? other$displayName == null : this$displayName.equals(other$displayName);
        }

        protected boolean canEqual(Object other) {
            return other instanceof Service;
        }

        @Override
        public int hashCode() {
            // Combines both names with multiplier 59 and uses 43 for a null name, so two Services
            // with equal names hash alike.
            int PRIME = 59;
            int result = 1;
            Object $serviceName = getServiceName();
            result = result * 59 + ($serviceName == null ? 43 : $serviceName.hashCode());
            Object $displayName = getDisplayName();
            result = result * 59 + ($displayName == null ? 43 : $displayName.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "TableIndex.Service(serviceName=" + getServiceName() + ", displayName=" + getDisplayName() + ")";
        }
    }
}
