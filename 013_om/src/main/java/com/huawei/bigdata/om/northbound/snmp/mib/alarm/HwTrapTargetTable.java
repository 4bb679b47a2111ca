/*
 * Serves an SNMP table of trap targets, one row per NMS symbol, and fills in the response PDU it
 * is given in place. handlePDU walks the bindings and sends each one under the table OID to GET,
 * GETNEXT or SET handling for its column. Rows come from SnmpAgentConfigManager through a list
 * cached per request id. SET bindings are not applied at once: they build TrapTarget objects in
 * per-request create, destroy or pending maps, and after all bindings are seen the destroys run,
 * then the creates, each with an audit log entry. The per-request maps are cleared in a finally
 * block, so state never outlives one PDU, and row indexes are the symbol encoded as its length
 * followed by its character codes.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.alarm;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibTable;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Trap target table implementation, indexed by the NMS symbol of each trap target.
 * Set requests on the row status column create or delete trap targets.
 */
public class HwTrapTargetTable extends DefaultMibTable {

  private static final Logger LOG = LoggerFactory.getLogger(HwTrapTargetTable.class);

  /**
   * Bounds on symbol length, used by the NMS column's OctetString check; isValidTrapTarget uses
   * only the maximum, together with a non-empty check.
   */
  private static final int NMS_SYMBOL_LENGTH_MIN = 1;

  private static final int NMS_SYMBOL_LENGTH_MAX = 255;

  /**
   * Snapshot of getAllTrapTargets per request id, filled on first use by fillAllResources, so
   * every binding of one PDU reads the same list and the config manager is queried once per PDU;
   * the list order is also the GETNEXT row order.
   */
  private Map<Integer32, List<TrapTarget>> allResources = new HashMap<>();

  /**
   * Targets whose row status binding asked for createAndGo (4), with their other fields filled by
   * further bindings of the same PDU; addTrapTarget applies them.
   */
  private Map<Integer32, Set<TrapTarget>> needCreateValues = new HashMap<>();

  /**
   * Targets touched by a SET binding while no create or destroy set exists yet for the request. A
   * target leaves this set when its row status binding arrives; if any remain at the end, the
   * whole SET gets badValue and nothing is created or deleted.
   */
  private Map<Integer32, Set<TrapTarget>> needSetValues = new HashMap<>();

  /**
   * Targets whose row status binding asked for destroy (6); deleteTrapTarget applies them.
   */
  private Map<Integer32, Set<TrapTarget>> needDestroyValues = new HashMap<>();


  /**
   * Registers the five columns in table order. Each column's next OID names the following column,
   * which is how GETNEXT moves from the last row of one column to the first row of the next; the
   * row status column's next OID lies outside this table, so running past it leaves the table.
   */
  public HwTrapTargetTable() {
    super(new OID("1.3.6.1.4.1.2011.2.299.1.2.4"), "hwTrapTargetTable",
        new OID("1.3.6.1.4.1.2011.2.299.1.2.5"));
    MibColumnar nmsCol = new HwTrapTargetNms(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.1"), "hwTrapTargetNms", 3,
        new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.2"));
    MibColumnar ipCol = new HwTrapTargetIP(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.2"), "hwTrapTargetIP", 3,
        new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.3"));
    MibColumnar portCol = new HwTrapTargetPort(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.3"), "hwTrapTargetPort", 3,
        new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.4"));
    MibColumnar communityCol = new HwTrapTargetCommunity(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.4"),
        "hwTrapTargetCommunity", 3, new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.5"));
    MibColumnar rowStatusCol = new HwTrapTargetRowStatus(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.5"),
        "hwTrapTargetRowStatus", 3, new OID("1.3.6.1.4.1.2011.3.1.2.5"));
    MibColumnar[] columns = {nmsCol, ipCol, portCol, communityCol, rowStatusCol};
    registerColumns(columns);
  }

  /**
   * Handles only bindings whose OID falls under this table and leaves the others as they are, then
   * applies any collected SET changes.
   */
  @Override
  public PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
    if (MibUtil.validatePreResponsePDU(preResponsePdu)) {
      // A fresh Integer32 with the same value; snmp4j compares Integer32 by value, so it finds the
      // same map entries as the getRequestID() keys used by the column handlers.
      Integer32 requestId = new Integer32(preResponsePdu.getRequestID().getValue());
      int size = preResponsePdu.size();
      try {
        // The PDU is rechecked before each binding, so processing stops as soon as
        // MibUtil.validatePreResponsePDU no longer accepts it.
        for (int i = 0; i < size && MibUtil.validatePreResponsePDU(preResponsePdu); i++) {
          OID requestOid = preResponsePdu.get(i).getOid();
          if (requestOid.startsWith(getOid())) {
            handleOwnRequest(i, preResponsePdu);
          }
        }
        // Also runs for GET and GETNEXT PDUs; with no collected targets it only logs and returns
        // the PDU unchanged.
        preResponsePdu = triggerSetTrapTargets(eventInfo, requestId, preResponsePdu);
      } finally {
        allResources.remove(requestId);
        needSetValues.remove(requestId);
        needCreateValues.remove(requestId);
        needDestroyValues.remove(requestId);
      }
    }
    return preResponsePdu;
  }

  /**
   * If any target is still pending (a column SET with no row status for its row), the PDU gets
   * badValue and neither set is applied; otherwise deletions run before additions, and each step
   * receives the PDU returned by the previous one.
   */
  private PDU triggerSetTrapTargets(SnmpEventInfo eventInfo, Integer32 requestId, PDU preResponsePdu) {
    Set<TrapTarget> targets = needSetValues.get(requestId);
    if (null != targets && !targets.isEmpty()) {
      preResponsePdu.setErrorStatus(PDU.badValue);
    } else {
      targets = needDestroyValues.get(requestId);
      if (targets != null && !targets.isEmpty()) {
        LOG.debug("delete target is {}.", targets.toString());
      } else {
        LOG.debug("needDestroyValues,delete target is null.");
      }
      if (targets != null && !targets.isEmpty()) {
        preResponsePdu = deleteTrapTarget(eventInfo, preResponsePdu, targets);
      }
      targets = needCreateValues.get(requestId);
      if (targets != null && !targets.isEmpty()) {
        LOG.debug("add target is {}.", targets.toString());
      } else {
        LOG.debug("needCreateValues,add target is null.");
      }
      if (targets != null && !targets.isEmpty()) {
        preResponsePdu = addTrapTarget(eventInfo, preResponsePdu, targets);
      }
    }
    return preResponsePdu;
  }

  /**
   * The whole create set is validated first: if any target fails, none is added and the PDU gets
   * badValue. Otherwise each target is added on its own, so some may succeed while others fail,
   * and any failure also sets badValue.
   */
  private PDU addTrapTarget(SnmpEventInfo eventInfo, PDU preResponsePdu, Set<TrapTarget> targets) {
    AuditLogService auditLogService = (AuditLogService)ToolSpring.getBean("auditLogService");
    AuditLogDataRequest auditLogDataRequest = getAuditLogRequest(eventInfo,
        AuditLogConstant.OPKEY.SNMP_ADD_TRAP_TARGET);
    // The operation log is opened before any change so its index can be updated with the outcome
    // at the end.
    String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
    Set<String> failTrapTargets = new HashSet<>();
    Set<String> successTrapTargets = new HashSet<>();
    if (isValidTrapTargets(targets) && MibUtil.validatePreResponsePDU(preResponsePdu)) {
      SnmpAgentConfigManager snmpManager = SnmpAgentConfigManager.getInstance();
      for (TrapTarget trapTarget : targets) {
        if (snmpManager.addTrapTarget(trapTarget)) {
          successTrapTargets.add(trapTarget.getNmsSymbol());
        } else {
          failTrapTargets.add(trapTarget.getNmsSymbol());
        }
      }
    } else {
      preResponsePdu.setErrorStatus(PDU.badValue);
    }
    if (CollectionUtils.isNotEmpty(failTrapTargets)) {
      preResponsePdu.setErrorStatus(PDU.badValue);
    }
    // "0" means at least one target was added and "1" means none; a different success resource key
    // is used when the outcome was partial, and both symbol sets go into the detail.
    String operateResult = "0";
    if (CollectionUtils.isNotEmpty(successTrapTargets)) {
      String successDesc = "RESID_OM_SNMP_0034";
      if (CollectionUtils.isNotEmpty(failTrapTargets)) {
        successDesc = "RESID_OM_SNMP_0035";
      }
      auditLogDataRequest.setSuccessDetail(successDesc, successTrapTargets.toString(), failTrapTargets.toString());
    } else {
      String failDetail = failTrapTargets.toString();
      operateResult = "1";
      if (CollectionUtils.isEmpty(failTrapTargets)) {
        // When nothing was attempted, for example because validation failed, the detail falls back
        // to the symbols of every request id still present in needCreateValues.
        failDetail = getNeedNmsSymbol(needCreateValues).toString();
      }
      auditLogDataRequest.setFailReason("RESID_OM_SNMP_0036", failDetail);
    }
    auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), operateResult,
        auditLogDataRequest);
    return preResponsePdu;
  }

  /**
   * Mirrors addTrapTarget for deletion. Only the symbol is passed on, so a destroy row needs no
   * other column.
   */
  private PDU deleteTrapTarget(SnmpEventInfo eventInfo, PDU preResponsePdu, Set<TrapTarget> targets) {
    AuditLogService auditLogService = (AuditLogService)ToolSpring.getBean("auditLogService");
    AuditLogDataRequest auditLogDataRequest = getAuditLogRequest(eventInfo,
        AuditLogConstant.OPKEY.SNMP_DELETE_TRAP_TARGET);
    String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
    Set<String> failedTrapTargets = new HashSet<>();
    Set<String> successTrapTargets = new HashSet<>();
    // Unlike the create path there is no field validation; each symbol is deleted independently
    // and failures are collected.
    if (MibUtil.validatePreResponsePDU(preResponsePdu)) {
      SnmpAgentConfigManager snmpManager = SnmpAgentConfigManager.getInstance();
      for (TrapTarget trapTarget : targets) {
        if (snmpManager.deleteTrapTarget(trapTarget.getNmsSymbol())) {
          successTrapTargets.add(trapTarget.getNmsSymbol());
        } else {
          failedTrapTargets.add(trapTarget.getNmsSymbol());
        }
      }
    } else {
      preResponsePdu.setErrorStatus(PDU.badValue);
    }
    if (CollectionUtils.isNotEmpty(failedTrapTargets)) {
      preResponsePdu.setErrorStatus(PDU.badValue);
    }
    // Same outcome mapping as addTrapTarget, with the delete resource keys; the fallback detail
    // comes from needDestroyValues.
    String operateResult = "0";
    if (CollectionUtils.isNotEmpty(successTrapTargets)) {
      String successDesc = "RESID_OM_SNMP_0037";
      if (CollectionUtils.isNotEmpty(failedTrapTargets)) {
        successDesc = "RESID_OM_SNMP_0038";
      }
      auditLogDataRequest.setSuccessDetail(successDesc, successTrapTargets.toString(), failedTrapTargets.toString());
    } else {
      String failDetail = failedTrapTargets.toString();
      operateResult = "1";
      if (CollectionUtils.isEmpty(failedTrapTargets)) {
        failDetail = getNeedNmsSymbol(needDestroyValues).toString();
      }
      auditLogDataRequest.setFailReason("RESID_OM_SNMP_0039", failDetail);
    }
    auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), operateResult,
        auditLogDataRequest);
    return preResponsePdu;
  }

  /**
   * Starts an audit request for the given operation key and stamps it with the SNMP user and peer
   * IP from the event.
   */
  private AuditLogDataRequest getAuditLogRequest(SnmpEventInfo eventInfo, AuditLogConstant.OPKEY key) {
    AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(key);
    auditLogDataRequest.setOpUser(eventInfo.getUser());
    auditLogDataRequest.setUserIp(eventInfo.getPeerIp());
    return auditLogDataRequest;
  }

  /**
   * Gathers symbols across all request ids in the map, not only the current one; a null map yields
   * an empty set.
   */
  private Set<String> getNeedNmsSymbol(Map<Integer32, Set<TrapTarget>> needDealValues) {
    Set<String> needNmsSymbol = new HashSet<>();
    if (needDealValues != null) {
      for (Set<TrapTarget> trapSet : needDealValues.values()) {
        for (TrapTarget trapTarget : trapSet) {
          needNmsSymbol.add(trapTarget.getNmsSymbol());
        }
      }
    }
    return needNmsSymbol;
  }

  /**
   * True only if every target passes; the loop stops at the first failure, and an empty set gives
   * false.
   */
  private boolean isValidTrapTargets(Set<TrapTarget> targets) {
    boolean isValid = false;
    for (TrapTarget target : targets) {
      // isValidTrapTarget is only reached when the target is non-null and the ValidateUtil check
      // on symbol, IP and community passes.
      isValid = target != null && (!ValidateUtil.isEmpty(new String[] {target.getNmsSymbol(), target.getHostIp(),
          target.getTrapCommunity()}) && isValidTrapTarget(target));
      if (!isValid) {
        break;
      }
    }
    return isValid;
  }

  /**
   * Checks every field without returning early, so each invalid field gets its own log line before
   * false is returned: symbol non-empty and at most 255 characters, IP passing the class A/B/C
   * check, port passing MibUtil.checkInetPort, community non-empty.
   */
  private boolean isValidTrapTarget(TrapTarget target) {
    boolean retCode = true;
    String nmsSymbol = target.getNmsSymbol();
    if (StringUtils.isEmpty(nmsSymbol) || nmsSymbol.length() > NMS_SYMBOL_LENGTH_MAX) {
      LOG.error("Invalid nmsSymbol from receive nms.");
      retCode = false;
    }
    String targetIp = target.getHostIp();
    if (StringUtils.isEmpty(targetIp) || !ParameterCheck.getInstance().isValidIPForClassABC(targetIp)) {
      LOG.error("Invalid targetIp from receive nms.");
      retCode = false;
    }
    int port = target.getPort();
    if (!MibUtil.checkInetPort(port)) {
      LOG.error("Invalid port from receive nms.");
      retCode = false;
    }
    String trapCommunity = target.getTrapCommunity();
    if (StringUtils.isEmpty(trapCommunity)) {
      LOG.error("Invalid trapCommunity from receive nms.");
      retCode = false;
    }
    return retCode;
  }

  private void handleOwnRequest(int vbIndex, PDU preResponsePdu) {
    OID requestOid = preResponsePdu.get(vbIndex).getOid();
    // A GETNEXT on the table or entry OID starts at the first row of column 1, or moves past the
    // table if the table is empty. Any other request type on these OIDs gets noAccess.
    if (isTableOrEntryOid(requestOid)) {
      if (preResponsePdu.getType() == PDU.GETNEXT) {
        String firstTableIndex = getTableNextIndex(null, preResponsePdu.getRequestID());
        // The NMS column is registered first, at entry OID plus 1, so a walk of the whole table
        // starts in it.
        MibColumnar col = getColumn(getTableEntryOid().append(1));
        if (null != firstTableIndex) {
          fetchColumnResourceWithTableIndex(vbIndex, col, firstTableIndex, preResponsePdu);
        } else {
          getNextExceedTable(vbIndex, preResponsePdu);
        }
      } else {
        // SNMP error indexes are 1-based, hence vbIndex + 1 here and in every other error branch.
        preResponsePdu.setErrorIndex(vbIndex + 1);
        preResponsePdu.setErrorStatus(PDU.noAccess);
      }
    } else {
      // column valued special process
      handleColumnRequest(vbIndex, preResponsePdu);
    }
  }

  /**
   * A request OID exactly one sub-identifier longer than the entry OID names a bare column with no
   * row index; anything longer carries an index.
   */
  private void handleColumnRequest(int vbIndex, PDU preResponsePdu) {
    OID requestOid = preResponsePdu.get(vbIndex).getOid();
    if (requestOid.size() == (getTableEntryOid().size() + 1)) {
      handleColumnRequestWithoutIndex(vbIndex, preResponsePdu);
    } else {
      handleColumnRequestWithIndex(vbIndex, preResponsePdu);
    }
  }

  /**
   * Only GETNEXT is allowed on a bare column: it answers with the column's first row, or leaves
   * the table when there are no rows. GET or SET on a bare column gets noAccess.
   */
  private void handleColumnRequestWithoutIndex(int vbIndex, PDU preResponsePdu) {
    OID requestOid = preResponsePdu.get(vbIndex).getOid();
    MibColumnar col = getColumn(requestOid);
    if (preResponsePdu.getType() == PDU.GETNEXT) {
      String firstTableIndex = getTableNextIndex(null, preResponsePdu.getRequestID());
      if (null != firstTableIndex) {
        fetchColumnResourceWithTableIndex(vbIndex, col, firstTableIndex, preResponsePdu);
      } else {
        getNextExceedTable(vbIndex, preResponsePdu);
      }
    } else {
      preResponsePdu.setErrorIndex(vbIndex + 1);
      preResponsePdu.setErrorStatus(PDU.noAccess);
    }
  }

  /**
   * An unknown column or an index that cannot be decoded gives noSuchName.
   */
  private void handleColumnRequestWithIndex(int vbIndex, PDU preResponsePdu) {
    OID requestOid = preResponsePdu.get(vbIndex).getOid();
    MibColumnar col = getColumn(requestOid);
    String tableIndex = parseIndexFromRequestOid(requestOid);
    if (null != col && null != tableIndex) {
      operateColumnWithIndex(vbIndex, col, tableIndex, preResponsePdu);
    } else {
      preResponsePdu.setErrorIndex(vbIndex + 1);
      preResponsePdu.setErrorStatus(PDU.noSuchName);
    }
  }

  /**
   * Any PDU type other than GET, GETNEXT or SET on an indexed column gets noAccess.
   */
  private void operateColumnWithIndex(int vbIndex, MibColumnar col, String tableIndex, PDU preResponsePdu) {
    switch (preResponsePdu.getType()) {
      case PDU.GET:
        fetchColumnResourceWithTableIndex(vbIndex, col, tableIndex, preResponsePdu);
        break;
      case PDU.GETNEXT:
        fetchColumnNextResourceWithTableIndex(vbIndex, col, tableIndex, preResponsePdu);
        break;
      case PDU.SET:
        setColumnResouceWithTableIndex(vbIndex, col, tableIndex, preResponsePdu);
        break;
      default:
        preResponsePdu.setErrorIndex(vbIndex + 1);
        preResponsePdu.setErrorStatus(PDU.noAccess);
    }
  }

  private void setColumnResouceWithTableIndex(int vbIndex, MibColumnar col, String tableIndex, PDU preResponsePdu) {
    LOG.debug("enter setColumnResouceWithTableIndex.");
    TrapTargetColumn trapCol = (TrapTargetColumn)col;
    Integer32 requestId = preResponsePdu.getRequestID();
    VariableBinding bind = preResponsePdu.get(vbIndex);
    Variable var = bind.getVariable();
    // Picks this request's bucket: create if it already has one, else destroy, else pending.
    // Example: bindings rowStatus.A=4 then ip.A; the first puts A in pending and moves it to
    // create, the second then picks create, finds A there by symbol and sets its IP.
    Map<Integer32, Set<TrapTarget>> temp = null != needCreateValues.get(requestId) ? needCreateValues
        : (null != needDestroyValues.get(requestId) ? needDestroyValues : needSetValues);
    Set<TrapTarget> trapTargets = temp.get(requestId);
    if (null == trapTargets) {
      trapTargets = new HashSet<TrapTarget>();
      temp.put(requestId, trapTargets);
    }
    // Reuses the target already built for this symbol in the chosen bucket, so several column
    // bindings for one row fill one TrapTarget.
    TrapTarget target = findTrapTarget(tableIndex, trapTargets);
    if (null == target) {
      target = new TrapTarget();
      target.setNmsSymbol(tableIndex);
      trapTargets.add(target);
    }
    // Only the row status column moves a target between buckets; the other columns just fill
    // fields through structTrapTarget below.
    if (trapCol instanceof HwTrapTargetRowStatus) {
      if (trapCol.validateValue(var)) {
        // Removing before moving keeps the target out of the pending set, which would otherwise
        // make triggerSetTrapTargets reject the whole SET.
        trapTargets.remove(target);
        // 4 is createAndGo, anything else accepted here is destroy
        if (var.toInt() == 4) {
          moveTrapTargetToCreate(requestId, target);
        } else {
          moveTrapTargetToDestroy(requestId, target);
        }
      } else {
        preResponsePdu.setErrorIndex(vbIndex + 1);
        preResponsePdu.setErrorStatus(PDU.noAccess);
      }
    }
    // Every column, row status included, then checks its own value and stores it, or sets badValue
    // on this binding.
    trapCol.structTrapTarget(vbIndex, bind.getVariable(), target, preResponsePdu);
  }

  /**
   * Creates the destroy set for this request on first use, then adds the target.
   */
  private void moveTrapTargetToDestroy(Integer32 requestId, TrapTarget target) {
    Set<TrapTarget> trapTargets = needDestroyValues.get(requestId);
    if (null == trapTargets) {
      trapTargets = new HashSet<TrapTarget>();
      needDestroyValues.put(requestId, trapTargets);
    }
    trapTargets.add(target);
  }

  /**
   * Creates the create set for this request on first use, then adds the target.
   */
  private void moveTrapTargetToCreate(Integer32 requestId, TrapTarget target) {
    Set<TrapTarget> trapTargets = needCreateValues.get(requestId);
    if (null == trapTargets) {
      trapTargets = new HashSet<TrapTarget>();
      needCreateValues.put(requestId, trapTargets);
    }
    trapTargets.add(target);
  }

  /**
   * The given row must exist, else noSuchName; the answer is the next row in the same column or,
   * after the last row, the first row of the next column.
   */
  private void fetchColumnNextResourceWithTableIndex(int vbIndex, MibColumnar col, String tableIndex,
      PDU preResponsePdu) {
    Object obj = getSpecificResource(tableIndex, preResponsePdu.getRequestID());

    if (null == obj) {
      preResponsePdu.setErrorIndex(vbIndex + 1);
      preResponsePdu.setErrorStatus(PDU.noSuchName);
    } else {
      String nextTableIndex = getTableNextIndex(tableIndex, preResponsePdu.getRequestID());

      if (null == nextTableIndex) {
        getNextColumnFirstResource(vbIndex, preResponsePdu);
      } else {
        fetchColumnResourceWithTableIndex(vbIndex, col, nextTableIndex, preResponsePdu);
      }
    }
  }

  /**
   * A next OID that is not a column of this table means the walk has left the table and is handled
   * by getNextExceedTable; a null next OID gives noSuchName.
   */
  private void getNextColumnFirstResource(int vbIndex, PDU preResponsePdu) {
    OID requestOid = preResponsePdu.get(vbIndex).getOid();

    OID nextOid = getColumn(requestOid).getNextOid();
    MibColumnar nextCol = getColumn(nextOid);
    if (null == nextCol) {
      if (null == nextOid) {
        preResponsePdu.setErrorIndex(vbIndex + 1);
        preResponsePdu.setErrorStatus(PDU.noSuchName);
      } else {
        getNextExceedTable(vbIndex, preResponsePdu);
      }
    } else {
      String firstIndex = getTableNextIndex(null, preResponsePdu.getRequestID());
      fetchColumnResourceWithTableIndex(vbIndex, nextCol, firstIndex, preResponsePdu);
    }
  }

  /**
   * A null index asks for the first row; the result is null when the table is empty.
   */
  private String getTableNextIndex(String tableIndex, Integer32 requestId) {

    fillAllResources(requestId);

    List<TrapTarget> trapTargets = allResources.get(requestId);

    String nextTableIndex = null;
    if (null != trapTargets && !trapTargets.isEmpty()) {
      nextTableIndex = getNextNmsSymbol(tableIndex, trapTargets);
    }
    return nextTableIndex;
  }

  /**
   * Rows follow the config manager's list order, not the encoded OID order. Example: list [a, b,
   * c]; index b gives c, index c gives null (end of column), and an index not in the list also
   * gives null.
   */
  private String getNextNmsSymbol(String tableIndex, List<TrapTarget> trapTargets) {
    String nextTableIndex = null;
    if (null != tableIndex) {
      int size = trapTargets.size();
      for (int i = 0; i < size; i++) {
        if (trapTargets.get(i).getNmsSymbol().equals(tableIndex) && i < size - 1) {
          nextTableIndex = trapTargets.get(i + 1).getNmsSymbol();
          break;
        }
      }
    } else {
      nextTableIndex = trapTargets.get(0).getNmsSymbol();
    }
    return nextTableIndex;
  }

  /**
   * Loads the list only once per request id; later calls in the same PDU reuse it until
   * handlePDU's finally removes it.
   */
  private void fillAllResources(Integer32 requestId) {
    if (!allResources.containsKey(requestId)) {
      List<TrapTarget> objs = SnmpAgentConfigManager.getInstance().getAllTrapTargets();
      allResources.put(requestId, objs);
    }
  }

  /**
   * Answers at the column OID followed by the encoded symbol, e.g. row "ab" in the NMS column
   * answers at that column OID plus 2.97.98, and lets the column write its value into the existing
   * binding. A missing row gives noSuchName; an empty symbol or a null binding from the column
   * gives genErr.
   */
  private void fetchColumnResourceWithTableIndex(int index, MibColumnar col, String tableIndex, PDU preResponsePdu) {
    VariableBinding vbind = preResponsePdu.get(index);

    Object resource = getSpecificResource(tableIndex, preResponsePdu.getRequestID());

    if (null == resource) {
      preResponsePdu.setErrorIndex(index + 1);
      preResponsePdu.setErrorStatus(PDU.noSuchName);
      return;
    }

    OID oid = convertStringToOid(tableIndex);
    if (oid == null) {
      preResponsePdu.setErrorIndex(index + 1);
      preResponsePdu.setErrorStatus(PDU.genErr);
      return;
    }

    OID resOid = col.getOid().append(oid);
    VariableBinding newVb = col.updateVariableBinding(resOid, resource, vbind);

    if (null == newVb) {
      preResponsePdu.setErrorIndex(index + 1);
      preResponsePdu.setErrorStatus(PDU.genErr);
      return;
    }
    preResponsePdu.set(index, newVb);
  }

  /**
   * An empty index returns null before the cache is touched.
   */
  private Object getSpecificResource(String tableIndex, Integer32 requestId) {
    if (StringUtils.isEmpty(tableIndex)) {
      return null;
    }
    fillAllResources(requestId);
    List<TrapTarget> tempRes = allResources.get(requestId);
    return findTrapTarget(tableIndex, tempRes);
  }

  /**
   * Linear scan by symbol; the first match wins, and a null or empty collection gives null.
   */
  private TrapTarget findTrapTarget(String nmsSymbol, Collection<TrapTarget> targets) {
    if (null != targets && !targets.isEmpty()) {
      for (TrapTarget trapTarget : targets) {
        if (trapTarget.getNmsSymbol().equals(nmsSymbol)) {
          return trapTarget;
        }
      }
    }
    return null;
  }

  /**
   * Reverses convertStringToOid: after the entry OID and column sub-identifier, the first
   * sub-identifier is the symbol length and the following ones are its character codes, e.g.
   * suffix 2.97.98 decodes to "ab".
   */
  private String parseIndexFromRequestOid(OID requestOid) {
    OID suffix = MibUtil.subOid(requestOid, getTableEntryOid().size() + 1, requestOid.size());
    if (null == suffix) {
      return null;
    }

    // bypass first index element for length
    int strLength = suffix.get(0);
    OID strOid = MibUtil.subOid(suffix, 1, strLength + 1);
    if (null == strOid) {
      return null;
    }

    return convertOidToString(strOid);
  }

  /**
   * Encodes a symbol as its length followed by each character code, so "ab" becomes 2.97.98; null
   * or empty gives null, which the caller turns into genErr.
   */
  private OID convertStringToOid(String str) {
    if (StringUtils.isEmpty(str)) {
      return null;
    }
    char[] chars = str.toCharArray();
    int[] ints = new int[chars.length + 1];
    ints[0] = chars.length;
    for (int i = 0; i < chars.length; i++) {
      ints[i + 1] = chars[i];
    }
    return new OID(ints);
  }

  /**
   * Casts each sub-identifier back to a char; the length prefix must already be stripped by the
   * caller.
   */
  private String convertOidToString(OID oid) {
    if (null == oid || oid.size() < 1) {
      return null;
    }
    int size = oid.size();
    char[] chars = new char[size];
    for (int i = 0; i < size; i++) {
      chars[i] = (char)oid.get(i);
    }
    return String.valueOf(chars);
  }

  /**
   * Adds structTrapTarget, the SET side of a column: check the incoming value and copy it onto the
   * TrapTarget being built, or mark the binding badValue.
   */
  private abstract class TrapTargetColumn extends DefaultColumnar {
    TrapTargetColumn(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    protected abstract void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu);
  }

  /**
   * Reads as 4 for every existing row, since updateVariableBinding ignores the resource.
   */
  private class HwTrapTargetRowStatus extends TrapTargetColumn {
    HwTrapTargetRowStatus(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    @Override
    public boolean validateValue(Variable var) {
      // only createAndGo (4) and destroy (6) are accepted
      return var != null && var.getSyntax() == SMIConstants.SYNTAX_INTEGER
          && (var.toInt() == 4 || var.toInt() == 6);
    }

    @Override
    public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
      vbind.setOid(resOid);
      vbind.setVariable(new Integer32(4));
      return vbind;
    }

    /**
     * Only validates, because the create or destroy decision is made in
     * setColumnResouceWithTableIndex.
     */
    @Override
    protected void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu) {
      if (!validateValue(var)) {
        preResponsePdu.setErrorIndex(index + 1);
        preResponsePdu.setErrorStatus(PDU.badValue);
      }
    }

  }

  /**
   * Values are checked by MibUtil.validateOctetString against NMS_SYMBOL_LENGTH_MIN and
   * NMS_SYMBOL_LENGTH_MAX.
   */
  private class HwTrapTargetNms extends TrapTargetColumn {
    HwTrapTargetNms(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    @Override
    public boolean validateValue(Variable var) {
      return MibUtil.validateOctetString(var, NMS_SYMBOL_LENGTH_MIN, NMS_SYMBOL_LENGTH_MAX);
    }

    @Override
    public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
      TrapTarget trapTarget = (TrapTarget)resource;
      String nmsSymbol = trapTarget.getNmsSymbol();
      Variable var = new OctetString(nmsSymbol);
      vbind.setOid(resOid);
      vbind.setVariable(var);
      return vbind;
    }

    @Override
    protected void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu) {
      if (validateValue(var)) {
        // A SET on this column replaces the symbol taken from the row index with the trimmed
        // value.
        trapTarget.setNmsSymbol(var.toString().trim());
      } else {
        preResponsePdu.setErrorIndex(index + 1);
        preResponsePdu.setErrorStatus(PDU.badValue);
      }
    }

  }

  /**
   * Values are trimmed, then must pass the ParameterCheck class A/B/C IP check both in validation
   * and before storing.
   */
  private class HwTrapTargetIP extends TrapTargetColumn {
    HwTrapTargetIP(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    @Override
    public boolean validateValue(Variable var) {
      return var != null && ParameterCheck.getInstance().isValidIPForClassABC(var.toString().trim());
    }

    @Override
    public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
      TrapTarget trapTarget = (TrapTarget)resource;
      String hostIp = trapTarget.getHostIp();
      Variable var = new OctetString(hostIp);
      vbind.setOid(resOid);
      vbind.setVariable(var);
      return vbind;
    }

    @Override
    protected void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu) {
      if (validateValue(var)) {
        trapTarget.setHostIp(var.toString().trim());
      } else {
        preResponsePdu.setErrorIndex(index + 1);
        preResponsePdu.setErrorStatus(PDU.badValue);
      }
    }

  }

  private class HwTrapTargetPort extends TrapTargetColumn {
    HwTrapTargetPort(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    @Override
    public boolean validateValue(Variable var) {
      // The bounds 0 and 65535 are passed to MibUtil.validateInteger.
      return MibUtil.validateInteger(var, 0, 65535);
    }

    @Override
    public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
      TrapTarget trapTarget = (TrapTarget)resource;
      int port = trapTarget.getPort();
      Variable var = new Integer32(port);
      vbind.setOid(resOid);
      vbind.setVariable(var);
      return vbind;
    }

    @Override
    protected void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu) {
      if (validateValue(var)) {
        trapTarget.setPort(var.toInt());
      } else {
        preResponsePdu.setErrorIndex(index + 1);
        preResponsePdu.setErrorStatus(PDU.badValue);
      }
    }

  }

  private class HwTrapTargetCommunity extends TrapTargetColumn {
    HwTrapTargetCommunity(OID oid, String name, int accessType, OID nextOid) {
      super(oid, name, accessType, nextOid);
    }

    @Override
    public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
      TrapTarget trapTarget = (TrapTarget)resource;
      String trapCommunity = trapTarget.getTrapCommunity();
      Variable var = new OctetString(trapCommunity);
      vbind.setOid(resOid);
      vbind.setVariable(var);
      return vbind;
    }

    /**
     * Any non-null variable with a non-empty string form passes; an IllegalArgumentException from
     * toString is caught and treated as invalid.
     */
    @Override
    public boolean validateValue(Variable var) {
      if (var != null) {
        try {
          String str = var.toString();
          if (!StringUtils.isEmpty(str)) {
            return true;
          }
          LOG.error("The trap target trap community is empty.");
          return false;
        } catch (IllegalArgumentException e) {
          LOG.warn("The trap target has an illegal community.");
          return false;
        }
      }
      return false;
    }

    @Override
    protected void structTrapTarget(int index, Variable var, TrapTarget trapTarget, PDU preResponsePdu) {
      if (validateValue(var)) {
        // Stored untrimmed, unlike the symbol and IP columns.
        trapTarget.setTrapCommunity(var.toString());
      } else {
        preResponsePdu.setErrorIndex(index + 1);
        preResponsePdu.setErrorStatus(PDU.badValue);
      }
    }

  }
}
