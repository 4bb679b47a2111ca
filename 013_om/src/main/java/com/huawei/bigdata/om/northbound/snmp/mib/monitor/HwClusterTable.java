/*
 * Serves the SNMP cluster table: each row is one cluster from SnmpMonitorModule, and its six
 * columns show id, name, security mode, stack, description and installed services. handlePDU walks
 * the request's bindings, builds per-request cluster lists in allIndex and validIndex keyed by the
 * request id's string form, then rewrites each binding's OID and value for GET or GETNEXT. The
 * index lists must exist before handleOwnRequest runs, because the OID rewriting and the value
 * lookup both read them. The finally block drops entries kept for other request ids.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.northbound.snmp.business.SnmpMonitorModule;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibTable;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class HwClusterTable extends DefaultMibTable {
    private static final Logger LOG = LoggerFactory.getLogger(HwClusterTable.class);

    /**
     * Length of a column OID without index.
     */
    private static final int COLUMN_OID_SIZE = 14;
    /**
     * Stack model that maps hwClusterMode to SEC_MODE (1); any other value, null included, maps to
     * NON_SEC_MODE (2).
     */
    private static final String STACK_MODE_SEC = "Sec";
    private static final int SEC_MODE = 1;
    private static final int NON_SEC_MODE = 2;

    /**
     * Separator between component name and id.
     */
    static final String SPLIT = "/";

    /**
     * Separator between components.
     */
    static final String SPLIT_FLAG = ",";

    /**
     * all valid index for next pdu.
     */
    private Map<String, List<Cluster>> allIndex = new ConcurrentHashMap<>();

    /**
     * valid index for get pdu.
     */
    private Map<String, List<Cluster>> validIndex = new ConcurrentHashMap<>();

    /**
     * Columns are chained through their next OIDs, and the last column points at ...1.1.2, the
     * table's own successor, so a walk past hwClusterServerList leaves the table.
     */
    public HwClusterTable() {
        super(new OID("1.3.6.1.4.1.2011.2.299.1.1.1"), "hwClusterTable",
            new OID("1.3.6.1.4.1.2011.2.299.1.1.2"));

        HwClusterId hwClusterId = new HwClusterId(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.1"), "hwClusterId", 3,
            new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.2"));

        HwClusterName hwClusterName = new HwClusterName(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.2"), "hwClusterName", 3,
            new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.3"));

        HwClusterMode hwClusterMode = new HwClusterMode(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.3"), "hwClusterMode", 3,
            new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.4"));

        HwClusterStack hwClusterStack = new HwClusterStack(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.4"),
            "hwClusterStack", 3, new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.5"));

        HwClusterDesc hwClusterDesc = new HwClusterDesc(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.5"), "hwClusterDesc", 3,
            new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.6"));

        HwClusterServerList hwClusterServerList = new HwClusterServerList(new OID("1.3.6.1.4.1.2011.2.299.1.1.1.1.6"),
            "hwClusterServerList", 3, new OID("1.3.6.1.4.1.2011.2.299.1.1.2"));

        // hwClusterId is listed first and is the column that handleOwnRequest jumps to when the
        // request names the table or entry OID.
        MibColumnar[] columns = new MibColumnar[] {hwClusterId, hwClusterName, hwClusterMode, hwClusterStack,
            hwClusterDesc, hwClusterServerList};

        registerColumns(columns);
    }

    /**
     * Handles only the bindings under this table and returns the same PDU object, changed in
     * place. On the first failure it sets a 1-based error index and error status, then stops, so
     * later bindings are left as they came in.
     */
    @Override
    public PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        LOG.debug("handlePDU enter.");
        // A PDU that fails this check is returned untouched, and neither map is changed.
        if (MibUtil.validatePreResponsePDU(preResponsePdu)) {
            Integer32 requestId = new Integer32(preResponsePdu.getRequestID().getValue());
            try {
                int vbIndex = 0;
                while (vbIndex < preResponsePdu.size()) {
                    VariableBinding vBind = preResponsePdu.get(vbIndex);
                    OID requestOid = vBind.getOid();

                    if (requestOid.startsWith(this.getOid())) {
                        // The index lists are built, or reused, before the binding is handled;
                        // without them the OID rewrite and value lookup below would find no
                        // clusters.
                        if (!createIndexList(requestId, getIndexOid(requestOid), preResponsePdu.getType())) {
                            LOG.error("Failed to create table index.");
                            preResponsePdu.setErrorIndex(vbIndex + 1);
                            preResponsePdu.setErrorStatus(PDU.noAccess);
                            break;
                        }
                        if (!handleOwnRequest(vbIndex, preResponsePdu)) {
                            break;
                        }
                    }
                    vbIndex++;
                }
            } finally {
                // Keeps only the current request id in allIndex and validIndex; a repeat of the
                // same request id finds its lists still cached.
                for (String oldRequestId : allIndex.keySet()) {
                    if (!oldRequestId.equals(String.valueOf(requestId))) {
                        allIndex.remove(oldRequestId);
                        validIndex.remove(oldRequestId);
                    }
                }
            }
        }
        LOG.debug("handlePDU exit.");
        return preResponsePdu;
    }

    /**
     * 获取cluster信息放到all index列表
     *
     * @param requestId requestId requestId
     * @return 结果
     */
    private boolean createIndexList(Integer32 requestId) {
        // Refetches the clusters on every call; a null or empty result returns false, which
        // handlePDU reports as noAccess.
        List<Cluster> clusters = SnmpMonitorModule.getInstance().getClusterInfo();
        if (CollectionUtils.isEmpty(clusters)) {
            return false;
        }
        allIndex.put(String.valueOf(requestId), clusters);
        return true;
    }

    private boolean createIndexList(Integer32 requestId, OID indexOid, int pduType) {
        // A later binding in the same request reuses both cached lists instead of recomputing them
        // from its own index.
        if (CollectionUtils.isNotEmpty(allIndex.get(String.valueOf(requestId)))
            && CollectionUtils.isNotEmpty(validIndex.get(String.valueOf(requestId)))) {
            return true;
        }
        // 当前请求只有一个index，否则表明请求的是当前Table的起始OID
        int clusterIndex = -1;
        // A 15-arc OID such as ...1.1.1.1.2.5 gives index OID "5", so clusterIndex is 5; a bare
        // column, entry or table OID gives an empty index and -1.
        if (indexOid.size() == 1) {
            clusterIndex = indexOid.get(0);
        }
        return createIndexList(requestId) && createValidIndices(requestId, clusterIndex, pduType);
    }

    /**
     * With a concrete index, validIndex holds the one cluster the response will show: the cluster
     * itself for GET, or its successor for GETNEXT. With -1, every cluster is valid.
     */
    private boolean createValidIndices(Integer32 requestId, int clusterIndex, int pduType) {
        if (clusterIndex != -1) {
            List<Cluster> indices = new ArrayList<>();
            List<Cluster> allIndices = allIndex.get(String.valueOf(requestId));
            for (int i = 0; i < allIndices.size(); i++) {
                Cluster index = allIndices.get(i);
                // 如果有等于的情况就保存下标置有效index
                if (clusterIndex == index.getId()) {
                    // With ids [3, 5, 8], GET on 5 stores [cluster 5] and GETNEXT on 5 stores
                    // [cluster 8].
                    switch (pduType) {
                        case PDU.GET: {
                            indices.add(index);
                            break;
                        }
                        case PDU.GETNEXT: {
                            // GETNEXT on the last id wraps to the first cluster: with ids [3, 5,
                            // 8], index 8 stores [cluster 3].
                            indices.add(i < (allIndices.size() - 1) ? allIndices.get(i + 1) : allIndices.get(0));
                            break;
                        }
                        default:
                            // nothing to do.
                    }
                }
            }
            // An unknown id, or a PDU type other than GET or GETNEXT, leaves the list empty and
            // fails the request.
            if (CollectionUtils.isEmpty(indices)) {
                return false;
            }
            validIndex.put(String.valueOf(requestId), indices);
        } else {
            // Replaces the whole map with a copy of allIndex, so validIndex then holds every
            // request id that allIndex holds.
            validIndex = new ConcurrentHashMap<>(allIndex);
        }
        return true;
    }

    /**
     * Strips the 14-arc column prefix: for ...1.1.1.1.3.8 the result is "8", and an OID of 14 arcs
     * or fewer gives an empty OID.
     */
    private OID getIndexOid(OID requestOid) {
        if (requestOid.size() <= COLUMN_OID_SIZE) {
            return new OID();
        }
        return MibUtil.subOid(requestOid, COLUMN_OID_SIZE, requestOid.size());
    }

    /**
     * Returns false once it has set an error on the PDU, which makes handlePDU stop at this
     * binding.
     */
    private boolean handleOwnRequest(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();

        if (!isValidOidPduType(requestOid, preResponsePdu.getType())) {
            LOG.error("Invalid pdu message {}, {}.", preResponsePdu.getType(), requestOid);
            preResponsePdu.setErrorIndex(vbIndex + 1);
            preResponsePdu.setErrorStatus(PDU.noAccess);
            return false;
        }

        // A request on the table or entry OID starts at the first column
        if (isTableOrEntryOid(requestOid)) {
            // The rewritten OID is a bare first column, so the size switches below append the
            // first valid index to it.
            preResponsePdu.get(vbIndex).setOid(getTableEntryOid().append(1));
        }

        switch (preResponsePdu.getType()) {
            case PDU.GET:
                if (!updateGetOidMsg(vbIndex, preResponsePdu)) {
                    return false;
                }
                break;
            case PDU.GETNEXT:
                if (!updateNextOidMsg(vbIndex, preResponsePdu)) {
                    return false;
                }
                break;
            default:
                LOG.error("Invalid pdu type, ", preResponsePdu.getType());
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                return false;
        }

        // Reached only after the GET or GETNEXT step has placed an index on the OID, which
        // getIndexOid(...).get(0) below needs.
        updatePduMsg(vbIndex, preResponsePdu);
        return true;
    }

    /**
     * Finds the column for the rewritten OID and fills in the value from the validIndex cluster
     * whose id matches the index arc.
     */
    private void updatePduMsg(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        MibColumnar col = getColumn(requestOid);
        if (col != null) {
            int index = getIndexOid(requestOid).get(0);

            // The key uses the string form of the request id, the same form createValidIndices
            // used when it stored the list.
            for (Cluster cluster : validIndex.get(String.valueOf(preResponsePdu.getRequestID()))) {
                if (cluster.getId() == index) {
                    updatePreResponsePdu(vbIndex, preResponsePdu, col, cluster);
                    return;
                }
            }
            // The index is not among this request's valid clusters, for example a GET on an id
            // that was not in the stored list.
            LOG.error("Invalid index message, index {}", index);
            preResponsePdu.setErrorIndex(vbIndex + 1);
            preResponsePdu.setErrorStatus(PDU.noAccess);
        } else {
            // When query to column that exceeds table scope
            getNextExceedTable(vbIndex, preResponsePdu);
        }
    }

    /**
     * Swaps in the binding built by the column; a null result or a NumberFormatException becomes
     * genErr instead.
     */
    private void updatePreResponsePdu(int vbIndex, PDU preResponsePdu, MibColumnar col,
                                      Cluster cluster) {
        VariableBinding newVb;
        try {
            VariableBinding vBind = preResponsePdu.get(vbIndex);
            newVb = col.updateVariableBinding(vBind.getOid(), cluster, vBind);

            if (null == newVb) {
                LOG.error("col update VariableBinding failed");
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.genErr);
                return;
            }
        } catch (NumberFormatException e) {
            LOG.error("col update VariableBinding failed", e);
            preResponsePdu.setErrorIndex(vbIndex + 1);
            preResponsePdu.setErrorStatus(PDU.genErr);
            return;
        }
        preResponsePdu.set(vbIndex, newVb);
    }

    /**
     * A bare column (14 arcs) gets the first valid index, and a column with one index arc (15) is
     * used as given. Any other length, such as two index arcs, is noAccess.
     */
    private boolean updateGetOidMsg(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        // The empty index, table or table entry, to be processed by the first index
        switch (requestOid.size()) {
            case COLUMN_OID_SIZE:
                updateFirstOidIndex(vbIndex, preResponsePdu);
                return true;

            case COLUMN_OID_SIZE + 1:
                return true;

            default:
                LOG.error("Invalid oid size, requestOid {}", requestOid);
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);

                return false;
        }
    }

    /**
     * A bare column gets the first valid index; a single index arc moves on to the next row, or to
     * the next column.
     */
    private boolean updateNextOidMsg(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        Integer32 requestId = preResponsePdu.getRequestID();
        switch (requestOid.size()) {
            case COLUMN_OID_SIZE:
                updateFirstOidIndex(vbIndex, preResponsePdu);
                return true;

            case COLUMN_OID_SIZE + 1:
                preResponsePdu.get(vbIndex).setOid(getNextOidWithIndex(requestId, requestOid));
                return true;

            default:
                LOG.error("Invalid index size, requestOid {}.", requestOid);
                preResponsePdu.setErrorIndex(vbIndex + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                return false;
        }
    }

    /**
     * With ids [3, 5, 8], column 2 index 5 becomes column 2 index 8, and column 2 index 8 becomes
     * column 3 index 3.
     */
    private OID getNextOidWithIndex(Integer32 requestId, OID requestOid) {
        int index = getIndexOid(requestOid).get(0);
        List<Cluster> indices = allIndex.get(String.valueOf(requestId));

        for (int i = 0; i < indices.size(); i++) {
            if (index == indices.get(i).getId()) {
                if (i >= (indices.size() - 1)) {
                    int nextIndex = indices.get(0).getId();
                    return getNextColumnOid(requestOid).append(nextIndex);
                } else {
                    int nextIndex = indices.get(i + 1).getId();
                    return getColumnOid(requestOid).append(nextIndex);
                }
            }
        }

        // An index not found in the list restarts at the first cluster of the next column.
        int nextIndex = indices.get(0).getId();
        return getNextColumnOid(requestOid).append(nextIndex);
    }

    private void updateFirstOidIndex(int vbIndex, PDU preResponsePdu) {
        OID requestOid = preResponsePdu.get(vbIndex).getOid();
        Integer32 requestId = preResponsePdu.getRequestID();

        int firstValidIndex = getFirstValidIndex(requestId);

        preResponsePdu.get(vbIndex).setOid(getColumnOid(requestOid).append(firstValidIndex));
    }

    /**
     * Assumes a non-empty list for this request id, which holds once createValidIndices has
     * returned true.
     */
    private int getFirstValidIndex(Integer32 requestId) {
        return validIndex.get(String.valueOf(requestId)).get(0).getId();
    }

    /**
     * Only column that checks its arguments: any null gives null, which the caller reports as
     * genErr.
     */
    private static class HwClusterId extends DefaultColumnar {
        HwClusterId(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            if (resOid == null || resource == null || vb == null) {
                return null;
            }
            if (resource instanceof Cluster) {
                Cluster cluster = (Cluster) resource;
                int clusterId = cluster.getId();

                Variable var = new Integer32(clusterId);

                vb.setOid(resOid);
                vb.setVariable(var);
            } else {
                LOG.error("resouce is not instance of cluster.");
            }
            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            // Every column of this table returns false here, so no value is accepted.
            return false;
        }
    }

    private static class HwClusterName extends DefaultColumnar {
        HwClusterName(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            // Casts without a check; a null name becomes an SNMP Null instead of an empty string.
            Cluster cluster = (Cluster) resource;
            String clusterName = cluster.getName();

            Variable variable = new Null();
            if (clusterName != null) {
                variable = new OctetString(clusterName);
            }

            vb.setOid(resOid);
            vb.setVariable(variable);

            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    private static class HwClusterMode extends DefaultColumnar {
        HwClusterMode(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            Cluster cluster = (Cluster) resource;
            // Only an exact "Sec" gives 1; a null or differently cased stack model gives 2.
            int clusterMode = STACK_MODE_SEC.equals(cluster.getStackModel()) ? SEC_MODE : NON_SEC_MODE;

            Variable var = new Integer32(clusterMode);

            vb.setOid(resOid);
            vb.setVariable(var);

            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    private static class HwClusterStack extends DefaultColumnar {
        HwClusterStack(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            // A null stack becomes an SNMP Null value.
            Cluster cluster = (Cluster) resource;
            String clusterStack = cluster.getStack();

            Variable var = new Null();
            if (clusterStack != null) {
                var = new OctetString(clusterStack);
            }

            vb.setOid(resOid);
            vb.setVariable(var);

            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    private static class HwClusterDesc extends DefaultColumnar {
        HwClusterDesc(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            // A null description becomes an SNMP Null value.
            Cluster cluster = (Cluster) resource;
            String clusterDesc = cluster.getDescription();

            Variable var = new Null();
            if (clusterDesc != null) {
                var = new OctetString(clusterDesc);
            }

            vb.setOid(resOid);
            vb.setVariable(var);

            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }

    private static class HwClusterServerList extends DefaultColumnar {
        /**
         * Set once, from the Spring bean "controllerClient", when the table is built.
         */
        private Client controllerClient;

        HwClusterServerList(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
            controllerClient = (Client) ToolSpring.getBean("controllerClient");
        }

        /**
         * Components (a, 1) and (b, 2) give "a/1,b/2"; an empty collection gives "".
         */
        static String getServerStr(Collection<Component> list) {
            StringBuilder serverList = new StringBuilder();
            for (Component component : list) {
                serverList.append(component.getName()).append(SPLIT).append(component.getId()).append(SPLIT_FLAG);
            }
            // Removes only the trailing separator added after the last component.
            int lastSplit = serverList.lastIndexOf(SPLIT_FLAG);
            if (lastSplit >= 0) {
                serverList = new StringBuilder(serverList.substring(0, lastSplit));
            }
            return serverList.toString();
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vb) {
            // The value ignores the cluster argument, so every cluster row shows the same
            // installed-service list.
            Collection<Component> serverList = controllerClient.getInstalledServices();

            // Component name/id,Component name/id
            // hadoop_agent/29,websocket/37,disk_manager/41
            String serList = getServerStr(serverList);
            Variable var = new OctetString(serList);
            vb.setOid(resOid);
            vb.setVariable(var);

            return vb;
        }

        @Override
        public boolean validateValue(Variable var) {
            return false;
        }
    }
}
