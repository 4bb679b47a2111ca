/*
 * Answers SNMP GET and GETNEXT requests for a table with one row per cluster and service of a
 * single component. handlePDU picks out the varbinds under this table's OID and builds two row
 * lists per request id. allIndex holds every cluster/service row; validIndex holds the rows that
 * match the index in the request. Each varbind's OID is then rewritten to a concrete
 * column-plus-row OID, and the matching nested column class fills in the value. Those classes read
 * IDs, names, install state, health and metric values from SnmpMonitorModule or the controller
 * client; row lists kept for other request ids are dropped when each handlePDU call ends.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.northbound.snmp.business.SnmpMonitorModule;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibTable;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.mib.base.TableIndex;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.util.MonitorTableUtils;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class DefaultMonitorTable extends DefaultMibTable {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultMonitorTable.class);

    /**
     * Number of leading arcs in a column OID. Anything after position 14 is the row index, so a
     * 16-arc OID carries a two-arc index: cluster id, then service id.
     */
    private static final int COLUMN_OID_SIZE = 14;

    private TableIndex cleaner = new TableIndex();
    /**
     * Maps each request id, as a string, to every row built from SnmpMonitorModule. The list order
     * is the order GETNEXT walks the rows in.
     */
    private Map<String, List<TableIndex>> allIndex = new ConcurrentHashMap<>();
    /**
     * Maps each request id to the rows the request may address: the exact row for GET, the
     * following row for GETNEXT, or every row of a cluster or table when the index is shorter.
     */
    private Map<String, List<TableIndex>> validIndex = new ConcurrentHashMap<>();
    /**
     * Selects which services SnmpMonitorModule returns for each cluster. It also becomes the
     * service name of the placeholder row for a cluster without such services.
     */
    private String componentName = "";

    public DefaultMonitorTable(OID oid, String name, String componentName, OID nextOid) {
        super(oid, name, nextOid);
        this.componentName = componentName;
        LOG.debug("DefaultMonitorTable init");
    }

    @Override
    public PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        // A PDU that fails validation is returned untouched, with no rows built.
        if (!MibUtil.validatePreResponsePDU(preResponsePdu)) {
            return preResponsePdu;
        }

        // The request id keys both index maps, so every varbind in one PDU shares the same row
        // lists.
        Integer32 requestId = preResponsePdu.getRequestID();
        try {
            for (int index = 0; index < preResponsePdu.size(); index++) {
                OID requestOid = preResponsePdu.get(index).getOid();
                // Varbinds outside this table's subtree are left as they are.
                if (requestOid.startsWith(getOid())) {
                    // The row lists are built by the first matching varbind and reused by later
                    // ones. A failure marks this varbind with noAccess and stops the loop, so
                    // later varbinds are not processed.
                    if (!createIndexList(
                            requestId, getIndexOid(requestOid), preResponsePdu.getType())) {
                        LOG.error("Failed to create table index.");
                        preResponsePdu.setErrorIndex(index + 1);
                        preResponsePdu.setErrorStatus(PDU.noAccess);
                        break;
                    }

                    // A false result means an error status has already been set on the PDU for
                    // this varbind, so processing stops.
                    if (!handleOwnRequest(index, preResponsePdu)) {
                        break;
                    }
                }
            }
        } finally {
            // Drop the index lists kept for other request ids
            for (String oldRequestId : allIndex.keySet()) {
                // Keys are compared as strings because the maps are keyed by String.valueOf of the
                // Integer32. Only the current request's entries survive.
                if (!oldRequestId.equals(String.valueOf(requestId))) {
                    cleaner.clear(requestId);
                    allIndex.remove(oldRequestId);
                    validIndex.remove(oldRequestId);
                }
            }
        }

        return preResponsePdu;
    }

    /**
     * Reuses existing lists when both maps already hold entries for this request id. Otherwise the
     * index OID is split: one arc gives a cluster, two arcs give cluster and service, and any
     * other length leaves both at -1. For example, index 3.7 gives cluster 3 and service 7.
     */
    private boolean createIndexList(Integer32 requestId, OID indexOid, int pduType) {
        if (CollectionUtils.isNotEmpty(allIndex.get(String.valueOf(requestId)))
                && CollectionUtils.isNotEmpty(validIndex.get(String.valueOf(requestId)))) {
            return true;
        }

        int clusterIndex = -1;
        int serviceIndex = -1;
        switch (indexOid.size()) {
            case 1:
                clusterIndex = indexOid.get(0);
                break;
            case 2:
                serviceIndex = indexOid.get(1);
                clusterIndex = indexOid.get(0);
                break;
            default:
                break;
        }

        // The short-circuit matters, because createValidIndices reads the allIndex entry that
        // createIndexList(requestId) stores.
        return (createIndexList(requestId)
                && createValidIndices(requestId, clusterIndex, serviceIndex, pduType));
    }

    /**
     * Builds the full row list in cluster order, and within each cluster in service order. It
     * returns false when SnmpMonitorModule reports no clusters, which the caller turns into
     * noAccess.
     */
    private boolean createIndexList(Integer32 requestId) {
        List<Cluster> clusters = SnmpMonitorModule.getInstance().getClusterInfo();
        if (CollectionUtils.isEmpty(clusters)) {
            return false;
        }

        List<TableIndex> indices = new ArrayList<>();
        for (Cluster cluster : clusters) {
            List<Component> services =
                    SnmpMonitorModule.getInstance().getServiceInfo(cluster.getId(), componentName);
            // A cluster with no matching service still gets one row, with service id 0 and the
            // component name, so every cluster appears in the table.
            if (CollectionUtils.isEmpty(services)) {
                TableIndex index = new TableIndex(requestId, cluster.getId(), 0, componentName);
                indices.add(index);
                continue;
            }
            for (Component service : services) {
                TableIndex index =
                        new TableIndex(requestId, cluster.getId(), service.getId(), service);
                indices.add(index);
            }
        }

        if (CollectionUtils.isEmpty(indices)) {
            return false;
        }

        // Overwrites any earlier list for this request id.
        allIndex.put(String.valueOf(requestId), indices);

        return true;
    }

    /**
     * Filters allIndex by the requested cluster and service. With no cluster (-1), every row is
     * valid.
     */
    private boolean createValidIndices(
            Integer32 requestId, int clusterIndex, int serviceIndex, int pduType) {
        if (clusterIndex != -1) {
            List<TableIndex> curIndices = new ArrayList<>();
            List<TableIndex> allIndices = allIndex.get(String.valueOf(requestId));
            for (int i = 0; i < allIndices.size(); i++) {
                TableIndex index = allIndices.get(i);
                // Rows from other clusters are skipped.
                if (clusterIndex != index.getClusterId()) {
                    continue;
                }

                // With only a cluster given, every row of that cluster is valid.
                if (serviceIndex == -1) {
                    curIndices.add(index);
                }

                // For GETNEXT the row after the matching one in allIndex is taken, wrapping to the
                // first row at the end. With rows [(1,5),(1,6),(2,0)], request 1.6 gives (2,0),
                // and request 2.0 wraps to (1,5). For GET the matching row itself is taken.
                if (serviceIndex == index.getServiceId()) {
                    switch (pduType) {
                        case PDU.GETNEXT:
                            curIndices.add(
                                    i < allIndices.size() - 1 ? allIndices.get(i + 1) : allIndices.get(0));
                            break;
                        case PDU.GET:
                            curIndices.add(index);
                            break;
                        default:
                            break;
                    }
                }
            }

            // No matching row, for example an unknown cluster or service id, fails the request
            // with noAccess.
            if (CollectionUtils.isEmpty(curIndices)) {
                return false;
            }

            validIndex.put(String.valueOf(requestId), curIndices);
        } else {
            // Replaces the whole map, not just this request's entry, with a copy of allIndex.
            // Every row of every stored request id then counts as valid.
            validIndex = new ConcurrentHashMap<>(allIndex);
        }

        return true;
    }

    /**
     * Checks the OID against the PDU type and normalises a table or entry OID. It then fixes the
     * row part of the OID for GET or GETNEXT, and finally fills in the value. Any failure sets
     * noAccess on this varbind and returns false.
     */
    private boolean handleOwnRequest(int vbindex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbindex).getOid();

        if (!isValidOidPduType(requestOid, preResponsePdu.getType())) {
            LOG.error("Invalid pdu message {}, {}.", preResponsePdu.getType(), requestOid);
            preResponsePdu.setErrorIndex(vbindex + 1);
            preResponsePdu.setErrorStatus(PDU.noAccess);
            return false;
        }

        if (isTableOrEntryOid(requestOid)) {
            // A request naming only the table or entry is moved to the entry's first column, so
            // the size-based handling below sees a column OID.
            preResponsePdu.get(vbindex).setOid(getTableEntryOid().append(1));
        }

        switch (preResponsePdu.getType()) {
            case PDU.GET:
                if (!updateGetOidMsg(vbindex, preResponsePdu)) {
                    return false;
                }
                break;
            case PDU.GETNEXT:
                if (!updateNextOidMsg(vbindex, preResponsePdu)) {
                    return false;
                }
                break;
            default:
                LOG.error("Invalid pdu type, ", preResponsePdu.getType());
                preResponsePdu.setErrorIndex(vbindex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                return false;
        }

        // Runs only after the OID has been rewritten to a concrete column and row.
        updatePduMsg(vbindex, preResponsePdu);

        return true;
    }

    /**
     * Resolves the column from the final OID and checks that its row index is one of this
     * request's valid rows. It then asks the column for the value. The contains check relies on
     * TableIndex equality between the index parsed from the OID and the stored rows.
     */
    private void updatePduMsg(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        MibColumnar col = getColumn(requestOid);

        if (col != null) {
            TableIndex index = new TableIndex(preResponsePdu.getRequestID(),
                    getIndexOid(requestOid));

            if (validIndex.get(String.valueOf(preResponsePdu.getRequestID())).contains(index)) {
                updatePreResponsePdu(vbIndex, preResponsePdu, col, index);
            } else {
                LOG.error("Invalid index message, index {}", index);
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
            }
        } else {
            // When no column of this table matches, for example after GETNEXT has moved past the
            // last column, the base class's getNextExceedTable handles the varbind.
            getNextExceedTable(vbIndex, preResponsePdu);
        }
    }

    /**
     * Sizes 14 and 15 carry no index or only a cluster, so the OID is completed with the first
     * valid row. Size 16 carries a full cluster.service index and is advanced to the next row. Any
     * other size is rejected with noAccess.
     */
    private boolean updateNextOidMsg(int vbindex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbindex).getOid();
        Integer32 requestId = preResponsePdu.getRequestID();
        switch (requestOid.size()) {
            case 14:
            case 15:
                updateFirstOidIndex(vbindex, preResponsePdu);
                break;
            case 15 + 1:
                preResponsePdu.get(vbindex).setOid(getNextOidWithIndex(requestId, requestOid));
                break;
            default:
                LOG.error("Invalid index size, requestOid {}.", requestOid);
                preResponsePdu.setErrorIndex(vbindex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                return false;
        }

        return true;
    }

    /**
     * Steps through allIndex rather than validIndex. The next row stays in the same column; after
     * the last row, the walk moves to the next column and starts again at the first row. With
     * three rows, col.2.0 sits at position 2 and becomes nextColumn.1.5.
     */
    private OID getNextOidWithIndex(Integer32 requestId, OID requestOid) {
        TableIndex index = new TableIndex(requestId, getIndexOid(requestOid));
        List<TableIndex> indices = allIndex.get(String.valueOf(requestId));
        int position = indices.indexOf(index);
        // An index not in the list gives position -1, which takes this branch and yields the first
        // row of the same column.
        if (position < indices.size() - 1) {
            TableIndex nextIndex = indices.get(indices.indexOf(index) + 1);
            return getColumnOid(requestOid).append(nextIndex.getIndex());
        } else {
            return getNextColumnOid(requestOid).append(indices.get(0).getIndex());
        }
    }

    /**
     * For GET, a column or column-plus-cluster OID is completed with the first valid row. A full
     * 16-arc OID is kept as is and checked against validIndex later.
     */
    private boolean updateGetOidMsg(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        switch (requestOid.size()) {
            case 14:
            case 15:
                updateFirstOidIndex(vbIndex, preResponsePdu);
                return true;
            case 15 + 1:
                return true;
            default:
                LOG.error("Invalid oid size, requestOid {}", requestOid);
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                return false;
        }
    }

    /**
     * Replaces any partial index with the first valid row. For a size-15 OID naming cluster c,
     * that is the first row of cluster c.
     */
    private void updateFirstOidIndex(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        Integer32 requestId = preResponsePdu.getRequestID();
        preResponsePdu.get(vbIndex).setOid(
                getColumnOid(requestOid).append(getFirstValidIndex(requestId)));
    }

    /**
     * Relies on createValidIndices having stored a non-empty list for this request id.
     */
    private String getFirstValidIndex(Integer32 requestId) {
        return validIndex.get(String.valueOf(requestId)).get(0).getIndex();
    }

    /**
     * Lets the column build the answer binding. A null result or a NumberFormatException sets
     * genErr on this varbind and leaves the original binding in place; otherwise the new binding
     * replaces it.
     */
    private void updatePreResponsePdu(int vbindex, PDU preResponsePdu, MibColumnar col,
                                      TableIndex index) {
        VariableBinding newVb;
        try {
            VariableBinding vBind = preResponsePdu.get(vbindex);
            newVb = col.updateVariableBinding(vBind.getOid(), index, vBind);
            if (null == newVb) {
                LOG.error("col update VariableBinding failed");
                preResponsePdu.setErrorIndex(vbindex + 1);
                preResponsePdu.setErrorStatus(PDU.genErr);
                return;
            }
        } catch (NumberFormatException e) {
            LOG.error("col update VariableBinding failed", e);
            preResponsePdu.setErrorIndex(vbindex + 1);
            preResponsePdu.setErrorStatus(PDU.genErr);
            return;
        }

        preResponsePdu.set(vbindex, newVb);
    }

    /**
     * Returns an empty OID for table, entry or bare column OIDs, which createIndexList reads as no
     * cluster and no service.
     */
    private OID getIndexOid(OID requestOid) {
        if (requestOid.size() <= COLUMN_OID_SIZE) {
            return new OID();
        }

        return MibUtil.subOid(requestOid, COLUMN_OID_SIZE, requestOid.size());
    }

    /**
     * Cluster id column. Like the other columns below, it resolves the row through
     * MonitorTableUtils.getTableIndex and leaves the binding unchanged when that returns null.
     */
    protected static class HwClusterId extends DefaultColumnar {

        HwClusterId(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }
            Variable var = new Integer32(index.getClusterId());
            vBind.setOid(resOid);
            vBind.setVariable(var);
            return vBind;
        }

        /**
         * Returns false for any value.
         */
        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Service id column; the placeholder row of a cluster without services reports 0.
     */
    protected static class HwServiceId extends DefaultColumnar {

        HwServiceId(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }
            Variable var = new Integer32(index.getServiceId());
            vBind.setOid(resOid);
            vBind.setVariable(var);
            return vBind;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Service name column, sent as an OctetString.
     */
    protected static class HwServiceName extends DefaultColumnar {

        HwServiceName(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }
            Variable var = new OctetString(index.getServiceName());
            vBind.setOid(resOid);
            vBind.setVariable(var);

            return vBind;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Display name column, sent as an OctetString taken from the row.
     */
    protected static class HwDisplayName extends DefaultColumnar {

        HwDisplayName(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }
            Variable var = new OctetString(index.getDisplayName());
            vBind.setOid(resOid);
            vBind.setVariable(var);

            return vBind;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Install status column. The integer comes from SnmpMonitorModule.isInstalled for the row's
     * cluster id and service name.
     */
    protected static class HwInstalled extends DefaultColumnar {

        public HwInstalled(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }

            int status = SnmpMonitorModule.getInstance().isInstalled(index.getClusterId(),
                    index.getServiceName());
            Variable var = new Integer32(status);
            vBind.setOid(resOid);
            vBind.setVariable(var);

            return vBind;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Health state column. The integer comes from SnmpMonitorModule.queryHealthState for the row's
     * cluster and service.
     */
    protected static class HwState extends DefaultColumnar {

        public HwState(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }

            int value = SnmpMonitorModule.getInstance().queryHealthState(
                    index.getClusterId(), index.getServiceName());
            Variable var = new Integer32(value);
            vBind.setOid(resOid);
            vBind.setVariable(var);

            return vBind;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    /**
     * Metric column. It fetches the current value of metricName for the row's cluster and service,
     * and encodes it as Counter64 or OctetString according to syntaxType.
     */
    protected static class HwMetric extends DefaultColumnar {
        protected String metricName = "";
        int syntaxType = SMIConstants.SYNTAX_OCTET_STRING;
        /**
         * Looked up from Spring when the column is constructed. A null client makes
         * updateVariableBinding return null, which updatePreResponsePdu reports as genErr.
         */
        private Client controllerClient = (Client) ToolSpring.getBean("controllerClient");

        public HwMetric(OID oid, String name, int accessType, OID nextOid, String metricName,
                        int syntaxType) {
            super(oid, name, accessType, nextOid);
            this.metricName = metricName;
            this.syntaxType = syntaxType;
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource,
                                                     VariableBinding vBind) {
            if (controllerClient == null) {
                LOG.error("controllerClient is null.");
                return null;
            }

            TableIndex index = MonitorTableUtils.getTableIndex(resource);
            if (index == null) {
                return vBind;
            }

            vBind.setOid(resOid);
            // Null is set first, so an empty result or an unparsable value still answers with a
            // Null variable.
            vBind.setVariable(new Null());

            List<BaseMetricInfoBean> baseMetricInfoBeans = getMonitorDatas(index);
            // Also covers a null list from getMonitorDatas, which happens when the result map has
            // no entry for the metric key.
            if (CollectionUtils.isEmpty(baseMetricInfoBeans)) {
                LOG.warn("Null date {}, {}, {}",
                        getName(), metricName);
                return vBind;
            }

            // Only the first returned bean's value is used.
            BaseMetricInfoBean data = baseMetricInfoBeans.get(0);
            String date = data.getItemValue();
            // set resource result
            try {
                switch (syntaxType) {
                    case SMIConstants.SYNTAX_COUNTER64:
                        vBind.setVariable(new Counter64(Long.parseLong(date)));
                        break;
                    default:
                        vBind.setVariable(new OctetString(date));
                        break;
                }
            } catch (Exception e) {
                LOG.warn("Metric date is {}", date);
            }
            return vBind;
        }

        /**
         * Returns Null for an empty string. For Counter64, a non-numeric string throws
         * NumberFormatException from Long.parseLong, since it is not caught here.
         */
        Variable getVariable(String metric) {
            Variable var = new Null();
            if (StringUtils.isEmpty(metric)) {
                LOG.warn("metric is empty,metric = {}.", metric);
                return var;
            }
            switch (syntaxType) {
                case SMIConstants.SYNTAX_COUNTER64:
                    var = new Counter64(Long.parseLong(metric));
                    break;
                default:
                    var = new OctetString(metric);
                    break;
            }
            return var;
        }

        /**
         * Looks up the metric definition and builds a service-level real-time query that includes
         * statistics. The query covers the cluster's pack names plus HOST, and the result is read
         * under the metric key with the "_rt" suffix. A missing definition, a null result map or
         * any exception gives an empty list.
         */
        List<BaseMetricInfoBean> getMonitorDatas(TableIndex tableIndex) {
            try {
                MetricDefinitionBean metricBean = controllerClient.getMetricDefinitionBean(
                        tableIndex.getClusterId(), tableIndex.getServiceName(), metricName);
                if (metricBean == null) {
                    LOG.warn("Null bean object {}, {}", getName(), metricName);
                    return new ArrayList<>();
                }

                MonitorQueryParams queryParams = new MonitorQueryParams();
                queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
                queryParams.setHostName("_active");
                queryParams.setIncludeStatistics(true);
                queryParams.setMetricBeanList(Collections.singletonList(metricBean));

                Cluster clusterInfo = controllerClient.getClusterInfo(tableIndex.getClusterId());
                List<String> packNameList = new ArrayList<>();
                if (clusterInfo != null) {
                    // When the cluster lookup returns null, the query covers only HOST.
                    for (PackInfo packInfo : clusterInfo.getPackInfo()) {
                        packNameList.add(packInfo.getName());
                    }
                }
                // host metric
                packNameList.add("HOST");

                Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager
                        .getInstance().queryRealTimeDataByFuzzyNode(queryParams, packNameList);
                if (resultData == null) {
                    LOG.info("Null result data {}, {}",
                            getName(), metricName);
                    return new ArrayList<>();
                }
                return resultData.get(metricBean.getKey() + "_rt");
            } catch (Exception e) {
                LOG.error("Get monitor data failed, serviceName {}, metricName {},  ",
                        tableIndex.getServiceName(), metricName, e);
                return new ArrayList<>();
            }
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }
}
