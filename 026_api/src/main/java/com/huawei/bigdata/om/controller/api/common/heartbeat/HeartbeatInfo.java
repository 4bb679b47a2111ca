/*
 * Holds one node heartbeat report and moves it to and from Thrift protocols. The report has a
 * required node identifier and five optional parts: process statuses keyed by string, action
 * results, running action ids as ints, node metrics and AZ health info. A field counts as set
 * exactly when it is non-null, so the setters, unset methods, equals, hashCode, compareTo and both
 * write paths all rest on null checks. read and write hand off to scheme(), which picks the
 * field-tagged standard scheme or the compact tuple scheme from the protocol. validate() demands
 * nodeID and runs after each standard read and before each standard write.
 */
package com.huawei.bigdata.om.controller.api.common.heartbeat;

import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.az.AZHealthInfo;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class HeartbeatInfo implements org.apache.thrift.TBase<HeartbeatInfo, HeartbeatInfo._Fields>, java.io.Serializable, Cloneable, Comparable<HeartbeatInfo> {
    /**
     * Struct descriptor passed to writeStructBegin by the standard scheme.
     */
    private static final TStruct STRUCT_DESC = new TStruct("HeartbeatInfo");

    /**
     * Each descriptor pairs a wire name with a Thrift TType code (12 struct, 13 map, 15 list) and
     * a field id. The id must agree with the _Fields constant and with the case labels in the
     * standard read switch, or the field will be skipped on read.
     */
    private static final TField NODE_ID_FIELD_DESC = new TField("nodeID", (byte) 12, (short) 1);
    private static final TField PROCESS_STATUSES_FIELD_DESC = new TField("processStatuses", (byte) 13, (short) 2);
    private static final TField ACTIONS_RESULT_LIST_FIELD_DESC = new TField("actionsResultList", (byte) 15, (short) 3);
    private static final TField RUNNING_ACTIONS_FIELD_DESC = new TField("runningActions", (byte) 15, (short) 4);
    private static final TField NODE_METRICS_FIELD_DESC = new TField("nodeMetrics", (byte) 12, (short) 5);
    private static final TField AZ_HEALTH_INFO_FIELD_DESC = new TField("azHealthInfo", (byte) 12, (short) 6);

    /**
     * Each getScheme call on these factories builds a new scheme object; scheme() chooses between
     * them for every read and write.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new HeartbeatInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new HeartbeatInfoTupleSchemeFactory();

    /**
     * The only required field; validate() throws while it is null, so a struct without it can
     * neither be read in nor written out by the standard scheme.
     */
    private @Nullable NodeID nodeID; // required
    /**
     * Null means absent; the no-arg constructor and clear() put an empty map here, which counts as
     * present.
     */
    private @Nullable Map<String, ProcessStatus> processStatuses; // optional
    private @Nullable List<ActionResult> actionsResultList; // optional
    private @Nullable List<Integer> runningActions; // optional
    private @Nullable NodeMetrics nodeMetrics; // optional
    private @Nullable AZHealthInfo azHealthInfo; // optional

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Field ids here must match the TField descriptors above and the read switch; the names
         * are the keys used by findByName.
         */
        NODE_ID((short) 1, "nodeID"),
        PROCESS_STATUSES((short) 2, "processStatuses"),
        ACTIONS_RESULT_LIST((short) 3, "actionsResultList"),
        RUNNING_ACTIONS((short) 4, "runningActions"),
        NODE_METRICS((short) 5, "nodeMetrics"),
        AZ_HEALTH_INFO((short) 6, "azHealthInfo");

        /**
         * Filled once in the static block below from every constant, so findByName does one hash
         * lookup and returns null for an unknown name.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        @org.apache.thrift.annotation.Nullable
        public static _Fields findByThriftId(int fieldId) {
            // Ids outside 1 to 6 return null; fieldForId passes that null on to callers.
            switch (fieldId) {
                case 1: // NODE_ID
                    return NODE_ID;
                case 2: // PROCESS_STATUSES
                    return PROCESS_STATUSES;
                case 3: // ACTIONS_RESULT_LIST
                    return ACTIONS_RESULT_LIST;
                case 4: // RUNNING_ACTIONS
                    return RUNNING_ACTIONS;
                case 5: // NODE_METRICS
                    return NODE_METRICS;
                case 6: // AZ_HEALTH_INFO
                    return AZ_HEALTH_INFO;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            // For example, an id of 7 yields an IllegalArgumentException reading "Field 7 doesn't
            // exist!".
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        @org.apache.thrift.annotation.Nullable
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    /**
     * Lists the five optional fields in the same order the tuple scheme assigns them bitset
     * positions 0 to 4.
     */
    private static final _Fields optionals[] = {_Fields.PROCESS_STATUSES, _Fields.ACTIONS_RESULT_LIST, _Fields.RUNNING_ACTIONS, _Fields.NODE_METRICS, _Fields.AZ_HEALTH_INFO};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // EnumMap keeps entries in constant order; the map is wrapped unmodifiable and registered
        // with FieldMetaData so it can be looked up by class at runtime.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // nodeID is the only REQUIRED entry; the other five are OPTIONAL, matching the optionals
        // array.
        tmpMap.put(_Fields.NODE_ID, new FieldMetaData("nodeID", TFieldRequirementType.REQUIRED,
                new StructMetaData(TType.STRUCT, NodeID.class)));
        tmpMap.put(_Fields.PROCESS_STATUSES, new FieldMetaData("processStatuses", TFieldRequirementType.OPTIONAL,
                new MapMetaData(TType.MAP,
                        new FieldValueMetaData(TType.STRING),
                        new StructMetaData(TType.STRUCT, ProcessStatus.class))));
        tmpMap.put(_Fields.ACTIONS_RESULT_LIST, new FieldMetaData("actionsResultList", TFieldRequirementType.OPTIONAL,
                new ListMetaData(TType.LIST,
                        new StructMetaData(TType.STRUCT, ActionResult.class))));
        // Declared on the wire as a list of i32, held in Java as boxed Integers.
        tmpMap.put(_Fields.RUNNING_ACTIONS, new FieldMetaData("runningActions", TFieldRequirementType.OPTIONAL,
                new ListMetaData(TType.LIST,
                        new FieldValueMetaData(TType.I32))));
        tmpMap.put(_Fields.NODE_METRICS, new FieldMetaData("nodeMetrics", TFieldRequirementType.OPTIONAL,
                new StructMetaData(TType.STRUCT, NodeMetrics.class)));
        tmpMap.put(_Fields.AZ_HEALTH_INFO, new FieldMetaData("azHealthInfo", TFieldRequirementType.OPTIONAL,
                new StructMetaData(TType.STRUCT, AZHealthInfo.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(HeartbeatInfo.class, metaDataMap);
    }

    /**
     * Starts the three collections empty rather than null, so a new instance already reports them
     * as set and the standard writer emits them with size 0. nodeID, nodeMetrics and azHealthInfo
     * stay null, so validate() fails until a node id is supplied.
     */
    public HeartbeatInfo() {
        this.processStatuses = new HashMap<>();

        this.actionsResultList = new ArrayList<>();

        this.runningActions = new ArrayList<>();

    }

    public HeartbeatInfo(
            NodeID nodeID) {
        // Runs the no-arg constructor first so the collections are initialised before nodeID is
        // assigned.
        this();
        this.nodeID = nodeID;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public HeartbeatInfo(HeartbeatInfo other) {
        // This constructor does not call this(), so any field unset in other stays null here
        // instead of becoming an empty collection; the copy therefore equals the source field by
        // field. Nested structs go through their own copy constructors.
        if (other.isSetNodeID()) {
            this.nodeID = new NodeID(other.nodeID);
        }
        if (other.isSetProcessStatuses()) {
            Map<String, ProcessStatus> __this__processStatuses = new HashMap<String, ProcessStatus>(other.processStatuses.size());
            for (Map.Entry<String, ProcessStatus> other_element : other.processStatuses.entrySet()) {

                String other_element_key = other_element.getKey();
                ProcessStatus other_element_value = other_element.getValue();

                // Keys are Strings, which are immutable, so the same key object is reused.
                String __this__processStatuses_copy_key = other_element_key;

                // Each value goes through the ProcessStatus copy constructor, so the new map does
                // not share value objects with other.
                ProcessStatus __this__processStatuses_copy_value = new ProcessStatus(other_element_value);

                __this__processStatuses.put(__this__processStatuses_copy_key, __this__processStatuses_copy_value);
            }
            this.processStatuses = __this__processStatuses;
        }
        if (other.isSetActionsResultList()) {
            List<ActionResult> __this__actionsResultList = new ArrayList<ActionResult>(other.actionsResultList.size());
            for (ActionResult other_element : other.actionsResultList) {
                __this__actionsResultList.add(new ActionResult(other_element));
            }
            this.actionsResultList = __this__actionsResultList;
        }
        if (other.isSetRunningActions()) {
            // Integer elements are immutable, so copying the list itself is enough to make it
            // independent.
            List<Integer> __this__runningActions = new ArrayList<>(other.runningActions);
            this.runningActions = __this__runningActions;
        }
        if (other.isSetNodeMetrics()) {
            this.nodeMetrics = new NodeMetrics(other.nodeMetrics);
        }
        if (other.isSetAzHealthInfo()) {
            this.azHealthInfo = new AZHealthInfo(other.azHealthInfo);
        }
    }

    /**
     * Same as the copy constructor; unlike clone() it gives new collections and nested structs.
     */
    public HeartbeatInfo deepCopy() {
        return new HeartbeatInfo(this);
    }

    @Override
    public void clear() {
        this.nodeID = null;
        this.processStatuses = new HashMap<>();

        this.actionsResultList = new ArrayList<>();

        this.runningActions = new ArrayList<>();

        this.nodeMetrics = null;
        this.azHealthInfo = null;
    }

    @org.apache.thrift.annotation.Nullable
    public NodeID getNodeID() {
        return this.nodeID;
    }

    /**
     * Returns this so calls can be chained; passing null has the same effect as unsetNodeID.
     */
    public HeartbeatInfo setNodeID(@org.apache.thrift.annotation.Nullable NodeID nodeID) {
        this.nodeID = nodeID;
        return this;
    }

    public void unsetNodeID() {
        this.nodeID = null;
    }

    /**
     * Returns true if field nodeID is set (has been assigned a value) and false otherwise
     */
    public boolean isSetNodeID() {
        return this.nodeID != null;
    }

    /**
     * Passing true does nothing, since being set depends only on the field holding a value; the
     * readers call it with true only after assigning the field.
     */
    public void setNodeIDIsSet(boolean value) {
        if (!value) {
            this.nodeID = null;
        }
    }

    /**
     * Returns 0 both when the map is absent and when it is empty, so the size alone cannot tell
     * the two apart.
     */
    public int getProcessStatusesSize() {
        return (this.processStatuses == null) ? 0 : this.processStatuses.size();
    }

    /**
     * Creates the map if it was unset, then adds; a repeated key replaces the earlier value, as
     * with any HashMap.
     */
    public void putToProcessStatuses(String key, ProcessStatus val) {
        if (this.processStatuses == null) {
            this.processStatuses = new HashMap<String, ProcessStatus>();
        }
        this.processStatuses.put(key, val);
    }

    @org.apache.thrift.annotation.Nullable
    public Map<String, ProcessStatus> getProcessStatuses() {
        // Returns the stored map itself, so changes made through it change this struct.
        return this.processStatuses;
    }

    public HeartbeatInfo setProcessStatuses(@org.apache.thrift.annotation.Nullable Map<String, ProcessStatus> processStatuses) {
        this.processStatuses = processStatuses;
        return this;
    }

    public void unsetProcessStatuses() {
        this.processStatuses = null;
    }

    /**
     * Returns true if field processStatuses is set (has been assigned a value) and false otherwise
     */
    public boolean isSetProcessStatuses() {
        return this.processStatuses != null;
    }

    public void setProcessStatusesIsSet(boolean value) {
        if (!value) {
            this.processStatuses = null;
        }
    }

    public int getActionsResultListSize() {
        return (this.actionsResultList == null) ? 0 : this.actionsResultList.size();
    }

    @org.apache.thrift.annotation.Nullable
    public java.util.Iterator<ActionResult> getActionsResultListIterator() {
        // Returns null, not an empty iterator, when the list is unset.
        return (this.actionsResultList == null) ? null : this.actionsResultList.iterator();
    }

    /**
     * Creates the list if it was unset, then appends, so duplicates are kept in insertion order.
     */
    public void addToActionsResultList(ActionResult elem) {
        if (this.actionsResultList == null) {
            this.actionsResultList = new ArrayList<ActionResult>();
        }
        this.actionsResultList.add(elem);
    }

    @org.apache.thrift.annotation.Nullable
    public List<ActionResult> getActionsResultList() {
        return this.actionsResultList;
    }

    public HeartbeatInfo setActionsResultList(@org.apache.thrift.annotation.Nullable List<ActionResult> actionsResultList) {
        this.actionsResultList = actionsResultList;
        return this;
    }

    public void unsetActionsResultList() {
        this.actionsResultList = null;
    }

    /**
     * Returns true if field actionsResultList is set (has been assigned a value) and false otherwise
     */
    public boolean isSetActionsResultList() {
        return this.actionsResultList != null;
    }

    public void setActionsResultListIsSet(boolean value) {
        if (!value) {
            this.actionsResultList = null;
        }
    }

    public int getRunningActionsSize() {
        return (this.runningActions == null) ? 0 : this.runningActions.size();
    }

    @org.apache.thrift.annotation.Nullable
    public java.util.Iterator<Integer> getRunningActionsIterator() {
        return (this.runningActions == null) ? null : this.runningActions.iterator();
    }

    /**
     * Boxes the int on insertion; creates the list first if it was unset.
     */
    public void addToRunningActions(int elem) {
        if (this.runningActions == null) {
            this.runningActions = new ArrayList<Integer>();
        }
        this.runningActions.add(elem);
    }

    @org.apache.thrift.annotation.Nullable
    public List<Integer> getRunningActions() {
        return this.runningActions;
    }

    public HeartbeatInfo setRunningActions(@org.apache.thrift.annotation.Nullable List<Integer> runningActions) {
        this.runningActions = runningActions;
        return this;
    }

    public void unsetRunningActions() {
        this.runningActions = null;
    }

    /**
     * Returns true if field runningActions is set (has been assigned a value) and false otherwise
     */
    public boolean isSetRunningActions() {
        return this.runningActions != null;
    }

    public void setRunningActionsIsSet(boolean value) {
        if (!value) {
            this.runningActions = null;
        }
    }

    @org.apache.thrift.annotation.Nullable
    public NodeMetrics getNodeMetrics() {
        return this.nodeMetrics;
    }

    public HeartbeatInfo setNodeMetrics(@org.apache.thrift.annotation.Nullable NodeMetrics nodeMetrics) {
        this.nodeMetrics = nodeMetrics;
        return this;
    }

    public void unsetNodeMetrics() {
        this.nodeMetrics = null;
    }

    /**
     * Returns true if field nodeMetrics is set (has been assigned a value) and false otherwise
     */
    public boolean isSetNodeMetrics() {
        return this.nodeMetrics != null;
    }

    public void setNodeMetricsIsSet(boolean value) {
        if (!value) {
            this.nodeMetrics = null;
        }
    }

    @org.apache.thrift.annotation.Nullable
    public AZHealthInfo getAzHealthInfo() {
        return this.azHealthInfo;
    }

    public HeartbeatInfo setAzHealthInfo(@org.apache.thrift.annotation.Nullable AZHealthInfo azHealthInfo) {
        this.azHealthInfo = azHealthInfo;
        return this;
    }

    public void unsetAzHealthInfo() {
        this.azHealthInfo = null;
    }

    /**
     * Returns true if field azHealthInfo is set (has been assigned a value) and false otherwise
     */
    public boolean isSetAzHealthInfo() {
        return this.azHealthInfo != null;
    }

    public void setAzHealthInfoIsSet(boolean value) {
        if (!value) {
            this.azHealthInfo = null;
        }
    }

    /**
     * Generic entry point keyed by _Fields; a null value unsets the field. The casts are unchecked
     * for the map and lists, so elements of the wrong type are only noticed when they are later
     * used or written.
     */
    public void setFieldValue(_Fields field, @org.apache.thrift.annotation.Nullable Object value) {
        switch (field) {
            case NODE_ID:
                if (value == null) {
                    unsetNodeID();
                } else {
                    setNodeID((NodeID) value);
                }
                break;

            case PROCESS_STATUSES:
                if (value == null) {
                    unsetProcessStatuses();
                } else {
                    setProcessStatuses((Map<String, ProcessStatus>) value);
                }
                break;

            case ACTIONS_RESULT_LIST:
                if (value == null) {
                    unsetActionsResultList();
                } else {
                    setActionsResultList((List<ActionResult>) value);
                }
                break;

            case RUNNING_ACTIONS:
                if (value == null) {
                    unsetRunningActions();
                } else {
                    setRunningActions((List<Integer>) value);
                }
                break;

            case NODE_METRICS:
                if (value == null) {
                    unsetNodeMetrics();
                } else {
                    setNodeMetrics((NodeMetrics) value);
                }
                break;

            case AZ_HEALTH_INFO:
                if (value == null) {
                    unsetAzHealthInfo();
                } else {
                    setAzHealthInfo((AZHealthInfo) value);
                }
                break;

        }
    }

    @org.apache.thrift.annotation.Nullable
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case NODE_ID:
                return getNodeID();

            case PROCESS_STATUSES:
                return getProcessStatuses();

            case ACTIONS_RESULT_LIST:
                return getActionsResultList();

            case RUNNING_ACTIONS:
                return getRunningActions();

            case NODE_METRICS:
                return getNodeMetrics();

            case AZ_HEALTH_INFO:
                return getAzHealthInfo();

        }
        throw new IllegalStateException();
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Unlike getFieldValue, a null field is rejected with IllegalArgumentException before the
        // switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case NODE_ID:
                return isSetNodeID();
            case PROCESS_STATUSES:
                return isSetProcessStatuses();
            case ACTIONS_RESULT_LIST:
                return isSetActionsResultList();
            case RUNNING_ACTIONS:
                return isSetRunningActions();
            case NODE_METRICS:
                return isSetNodeMetrics();
            case AZ_HEALTH_INFO:
                return isSetAzHealthInfo();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        // Delegates to the typed overload, so an object of any other type compares unequal.
        if (that instanceof HeartbeatInfo) return this.equals((HeartbeatInfo) that);
        return false;
    }

    public boolean equals(HeartbeatInfo that) {
        if (that == null) return false;
        if (this == that) return true;

        // For each field, both absent counts as equal and exactly one present returns false. For
        // example, a default-constructed instance has an empty runningActions list, so it is not
        // equal to one where unsetRunningActions() was called, even though both report a size of
        // 0.
        boolean this_present_nodeID = true && this.isSetNodeID();
        boolean that_present_nodeID = true && that.isSetNodeID();
        if (this_present_nodeID || that_present_nodeID) {
            if (!(this_present_nodeID && that_present_nodeID))
                return false;
            if (!this.nodeID.equals(that.nodeID))
                return false;
        }

        boolean this_present_processStatuses = true && this.isSetProcessStatuses();
        boolean that_present_processStatuses = true && that.isSetProcessStatuses();
        if (this_present_processStatuses || that_present_processStatuses) {
            if (!(this_present_processStatuses && that_present_processStatuses))
                return false;
            // Map and list equality depend on the element types' own equals.
            if (!this.processStatuses.equals(that.processStatuses))
                return false;
        }

        boolean this_present_actionsResultList = true && this.isSetActionsResultList();
        boolean that_present_actionsResultList = true && that.isSetActionsResultList();
        if (this_present_actionsResultList || that_present_actionsResultList) {
            if (!(this_present_actionsResultList && that_present_actionsResultList))
                return false;
            if (!this.actionsResultList.equals(that.actionsResultList))
                return false;
        }

        boolean this_present_runningActions = true && this.isSetRunningActions();
        boolean that_present_runningActions = true && that.isSetRunningActions();
        if (this_present_runningActions || that_present_runningActions) {
            if (!(this_present_runningActions && that_present_runningActions))
                return false;
            if (!this.runningActions.equals(that.runningActions))
                return false;
        }

        boolean this_present_nodeMetrics = true && this.isSetNodeMetrics();
        boolean that_present_nodeMetrics = true && that.isSetNodeMetrics();
        if (this_present_nodeMetrics || that_present_nodeMetrics) {
            if (!(this_present_nodeMetrics && that_present_nodeMetrics))
                return false;
            if (!this.nodeMetrics.equals(that.nodeMetrics))
                return false;
        }

        boolean this_present_azHealthInfo = true && this.isSetAzHealthInfo();
        boolean that_present_azHealthInfo = true && that.isSetAzHealthInfo();
        if (this_present_azHealthInfo || that_present_azHealthInfo) {
            if (!(this_present_azHealthInfo && that_present_azHealthInfo))
                return false;
            if (!this.azHealthInfo.equals(that.azHealthInfo))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field adds a presence marker (131071 when set, 524287 when not) and then, if set,
        // its value hash, multiplying the running total by 8191 each time; int overflow simply
        // wraps. With nodeID unset the first step gives 1 * 8191 + 524287 = 532478. Presence and
        // value both count, matching equals.
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetNodeID()) ? 131071 : 524287);
        if (isSetNodeID())
            hashCode = hashCode * 8191 + nodeID.hashCode();

        hashCode = hashCode * 8191 + ((isSetProcessStatuses()) ? 131071 : 524287);
        if (isSetProcessStatuses())
            hashCode = hashCode * 8191 + processStatuses.hashCode();

        hashCode = hashCode * 8191 + ((isSetActionsResultList()) ? 131071 : 524287);
        if (isSetActionsResultList())
            hashCode = hashCode * 8191 + actionsResultList.hashCode();

        hashCode = hashCode * 8191 + ((isSetRunningActions()) ? 131071 : 524287);
        if (isSetRunningActions())
            hashCode = hashCode * 8191 + runningActions.hashCode();

        hashCode = hashCode * 8191 + ((isSetNodeMetrics()) ? 131071 : 524287);
        if (isSetNodeMetrics())
            hashCode = hashCode * 8191 + nodeMetrics.hashCode();

        hashCode = hashCode * 8191 + ((isSetAzHealthInfo()) ? 131071 : 524287);
        if (isSetAzHealthInfo())
            hashCode = hashCode * 8191 + azHealthInfo.hashCode();

        return hashCode;
    }

    @Override
    public int compareTo(HeartbeatInfo other) {
        // Instances of different classes are ordered by class name; a null other throws
        // NullPointerException here.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Boolean ordering puts false before true, so an unset field sorts before a set one: if
        // only other has a nodeID, this returns -1. Values are compared only when both sides are
        // set.
        lastComparison = Boolean.valueOf(isSetNodeID()).compareTo(other.isSetNodeID());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNodeID()) {
            lastComparison = TBaseHelper.compareTo(this.nodeID, other.nodeID);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetProcessStatuses()).compareTo(other.isSetProcessStatuses());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetProcessStatuses()) {
            // Maps and lists are ordered by TBaseHelper rather than by the collections themselves.
            lastComparison = TBaseHelper.compareTo(this.processStatuses, other.processStatuses);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetActionsResultList()).compareTo(other.isSetActionsResultList());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetActionsResultList()) {
            lastComparison = TBaseHelper.compareTo(this.actionsResultList, other.actionsResultList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRunningActions()).compareTo(other.isSetRunningActions());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRunningActions()) {
            lastComparison = TBaseHelper.compareTo(this.runningActions, other.runningActions);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetNodeMetrics()).compareTo(other.isSetNodeMetrics());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNodeMetrics()) {
            lastComparison = TBaseHelper.compareTo(this.nodeMetrics, other.nodeMetrics);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAzHealthInfo()).compareTo(other.isSetAzHealthInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAzHealthInfo()) {
            lastComparison = TBaseHelper.compareTo(this.azHealthInfo, other.azHealthInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @org.apache.thrift.annotation.Nullable
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * The protocol decides the encoding through scheme(): tuple protocols get the tuple scheme,
     * all others the standard one.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
    public HeartbeatInfo clone() throws CloneNotSupportedException {
        return (HeartbeatInfo) super.clone();
    }

    /**
     * Checks that nodeID is present, then runs validate() on whichever of the three struct fields
     * are set; elements inside the map and lists are not visited here.
     */
    public void validate() throws org.apache.thrift.TException {
        // check for required fields
        if (nodeID == null) {
            throw new org.apache.thrift.protocol.TProtocolException("Required field 'nodeID' was not present! Struct: " + toString());
        }
        // check for sub-struct validity
        if (nodeID != null) {
            nodeID.validate();
        }
        if (nodeMetrics != null) {
            nodeMetrics.validate();
        }
        if (azHealthInfo != null) {
            azHealthInfo.validate();
        }
    }

    /**
     * Java serialization hook: encodes this struct with the compact protocol straight into the
     * stream. That protocol uses the standard scheme, so validate() runs and a missing nodeID
     * surfaces as an IOException wrapping the TException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Java deserialization does not run this class's constructors, so every field starts null and
     * any optional field missing from the stream stays null rather than empty.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Supplies a new standard scheme each time scheme() asks for one.
     */
    private static class HeartbeatInfoStandardSchemeFactory implements SchemeFactory {
        public HeartbeatInfoStandardScheme getScheme() {
            return new HeartbeatInfoStandardScheme();
        }
    }

    private static class HeartbeatInfoStandardScheme extends StandardScheme<HeartbeatInfo> {

        /**
         * Reads field headers until STOP. A known id whose wire type does not match, or an unknown
         * id, is skipped, and that field keeps whatever value it held before. So reading into a
         * default-constructed instance leaves absent collections empty, not null.
         */
        public void read(org.apache.thrift.protocol.TProtocol iprot, HeartbeatInfo struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // NODE_ID
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            struct.nodeID = new NodeID();
                            struct.nodeID.read(iprot);
                            struct.setNodeIDIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // PROCESS_STATUSES
                        if (schemeField.type == org.apache.thrift.protocol.TType.MAP) {
                            {
                                org.apache.thrift.protocol.TMap _map18 = iprot.readMapBegin();
                                // Asks for twice the entry count as capacity; for 10 entries that
                                // is 20, which with HashMap's default 0.75 load factor holds 15
                                // entries before resizing, so the map never grows while filling.
                                struct.processStatuses = new HashMap<String, ProcessStatus>(2 * _map18.size);
                                @org.apache.thrift.annotation.Nullable String _key19;
                                @org.apache.thrift.annotation.Nullable ProcessStatus _val20;
                                for (int _i21 = 0; _i21 < _map18.size; ++_i21) {
                                    _key19 = iprot.readString();
                                    _val20 = new ProcessStatus();
                                    _val20.read(iprot);
                                    // A key that occurs twice in the stream keeps the later value.
                                    struct.processStatuses.put(_key19, _val20);
                                }
                                iprot.readMapEnd();
                            }
                            // Marks presence; as the map was just assigned this has no further
                            // effect.
                            struct.setProcessStatusesIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // ACTIONS_RESULT_LIST
                        if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
                            {
                                org.apache.thrift.protocol.TList _list22 = iprot.readListBegin();
                                // Capacity is set to the announced element count so the list does
                                // not grow while filling.
                                struct.actionsResultList = new ArrayList<ActionResult>(_list22.size);
                                @org.apache.thrift.annotation.Nullable ActionResult _elem23;
                                for (int _i24 = 0; _i24 < _list22.size; ++_i24) {
                                    _elem23 = new ActionResult();
                                    _elem23.read(iprot);
                                    struct.actionsResultList.add(_elem23);
                                }
                                iprot.readListEnd();
                            }
                            struct.setActionsResultListIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // RUNNING_ACTIONS
                        if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
                            {
                                org.apache.thrift.protocol.TList _list25 = iprot.readListBegin();
                                // Each i32 read is boxed into an Integer as it is added.
                                struct.runningActions = new ArrayList<>(_list25.size);
                                int _elem26;
                                for (int _i27 = 0; _i27 < _list25.size; ++_i27) {
                                    _elem26 = iprot.readI32();
                                    struct.runningActions.add(_elem26);
                                }
                                iprot.readListEnd();
                            }
                            struct.setRunningActionsIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // NODE_METRICS
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            struct.nodeMetrics = new NodeMetrics();
                            struct.nodeMetrics.read(iprot);
                            struct.setNodeMetricsIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // AZ_HEALTH_INFO
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            struct.azHealthInfo = new AZHealthInfo();
                            struct.azHealthInfo.read(iprot);
                            struct.setAzHealthInfoIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        // Unknown field ids are consumed by type and dropped so the reader stays
                        // aligned with the stream.
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Each field, skipped or not, is closed before the next header is read.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Runs only after the whole struct has been consumed, so a missing nodeID throws
            // TProtocolException with the stream positioned past this struct.
            struct.validate();
        }

        public void write(org.apache.thrift.protocol.TProtocol oprot, HeartbeatInfo struct) throws org.apache.thrift.TException {
            // Validates before writing anything, so a struct without nodeID leaves no partial
            // output.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Fields are written in id order, each only when non-null; an empty collection is
            // still written, with size 0.
            if (struct.nodeID != null) {
                oprot.writeFieldBegin(NODE_ID_FIELD_DESC);
                struct.nodeID.write(oprot);
                oprot.writeFieldEnd();
            }
            if (struct.processStatuses != null) {
                if (struct.isSetProcessStatuses()) {
                    oprot.writeFieldBegin(PROCESS_STATUSES_FIELD_DESC);
                    {
                        // The map header carries key type, value type and entry count, which the
                        // standard reader uses to size its loop.
                        oprot.writeMapBegin(new org.apache.thrift.protocol.TMap(org.apache.thrift.protocol.TType.STRING, org.apache.thrift.protocol.TType.STRUCT, struct.processStatuses.size()));
                        for (Map.Entry<String, ProcessStatus> _iter28 : struct.processStatuses.entrySet()) {
                            oprot.writeString(_iter28.getKey());
                            _iter28.getValue().write(oprot);
                        }
                        oprot.writeMapEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            if (struct.actionsResultList != null) {
                if (struct.isSetActionsResultList()) {
                    oprot.writeFieldBegin(ACTIONS_RESULT_LIST_FIELD_DESC);
                    {
                        // The list header records the element type and count before the elements.
                        oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.actionsResultList.size()));
                        for (ActionResult _iter29 : struct.actionsResultList) {
                            _iter29.write(oprot);
                        }
                        oprot.writeListEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            if (struct.runningActions != null) {
                if (struct.isSetRunningActions()) {
                    oprot.writeFieldBegin(RUNNING_ACTIONS_FIELD_DESC);
                    {
                        // Ints are unboxed as they are written.
                        oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I32, struct.runningActions.size()));
                        for (int _iter30 : struct.runningActions) {
                            oprot.writeI32(_iter30);
                        }
                        oprot.writeListEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            if (struct.nodeMetrics != null) {
                if (struct.isSetNodeMetrics()) {
                    oprot.writeFieldBegin(NODE_METRICS_FIELD_DESC);
                    struct.nodeMetrics.write(oprot);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.azHealthInfo != null) {
                if (struct.isSetAzHealthInfo()) {
                    oprot.writeFieldBegin(AZ_HEALTH_INFO_FIELD_DESC);
                    struct.azHealthInfo.write(oprot);
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker ends the field loop in the standard reader; without it that loop
            // would run into the following data.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Supplies a new tuple scheme each time scheme() asks for one.
     */
    private static class HeartbeatInfoTupleSchemeFactory implements SchemeFactory {
        public HeartbeatInfoTupleScheme getScheme() {
            return new HeartbeatInfoTupleScheme();
        }
    }

    /**
     * Tuple encoding writes no field ids or types: nodeID comes first with no presence marker,
     * then a 5-bit presence set for the optional fields, then each present field in bit order. The
     * reader below must follow the same order exactly.
     */
    private static class HeartbeatInfoTupleScheme extends TupleScheme<HeartbeatInfo> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, HeartbeatInfo struct) throws org.apache.thrift.TException {
            // scheme() only chooses this class for protocols that report the tuple scheme, so the
            // cast holds on that path.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // nodeID must be non-null here, since it is written with no check and no presence bit,
            // and validate() is not called on this path.
            struct.nodeID.write(oprot);
            // Bits 0 to 4 stand for processStatuses, actionsResultList, runningActions,
            // nodeMetrics and azHealthInfo. A default-constructed instance with only nodeID added
            // sets bits 0, 1 and 2, a value of 7.
            java.util.BitSet optionals = new java.util.BitSet();
            if (struct.isSetProcessStatuses()) {
                optionals.set(0);
            }
            if (struct.isSetActionsResultList()) {
                optionals.set(1);
            }
            if (struct.isSetRunningActions()) {
                optionals.set(2);
            }
            if (struct.isSetNodeMetrics()) {
                optionals.set(3);
            }
            if (struct.isSetAzHealthInfo()) {
                optionals.set(4);
            }
            // The width of 5 must equal the width given to readBitSet on the read side.
            oprot.writeBitSet(optionals, 5);
            if (struct.isSetProcessStatuses()) {
                {
                    // Only the count goes on the wire; the key and value types are fixed by this
                    // scheme, so both sides already know them.
                    oprot.writeI32(struct.processStatuses.size());
                    for (Map.Entry<String, ProcessStatus> _iter31 : struct.processStatuses.entrySet()) {
                        oprot.writeString(_iter31.getKey());
                        _iter31.getValue().write(oprot);
                    }
                }
            }
            if (struct.isSetActionsResultList()) {
                {
                    // Count first, then each ActionResult in its own tuple encoding.
                    oprot.writeI32(struct.actionsResultList.size());
                    for (ActionResult _iter32 : struct.actionsResultList) {
                        _iter32.write(oprot);
                    }
                }
            }
            if (struct.isSetRunningActions()) {
                {
                    // Count first, then each int unboxed and written as i32.
                    oprot.writeI32(struct.runningActions.size());
                    for (int _iter33 : struct.runningActions) {
                        oprot.writeI32(_iter33);
                    }
                }
            }
            // Nested structs are written after the collections, in bit order.
            if (struct.isSetNodeMetrics()) {
                struct.nodeMetrics.write(oprot);
            }
            if (struct.isSetAzHealthInfo()) {
                struct.azHealthInfo.write(oprot);
            }
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, HeartbeatInfo struct) throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Read first and with no presence check, mirroring the writer.
            struct.nodeID = new NodeID();
            struct.nodeID.read(iprot);
            struct.setNodeIDIsSet(true);
            // Presence bits for the five optional fields; a clear bit leaves that field as it was
            // before the read.
            java.util.BitSet incoming = iprot.readBitSet(5);
            if (incoming.get(0)) {
                {
                    // The TMap is built locally from the known types and the count read from the
                    // wire; only the count comes from the stream.
                    org.apache.thrift.protocol.TMap _map34 = new org.apache.thrift.protocol.TMap(org.apache.thrift.protocol.TType.STRING, org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
                    // Twice the count as capacity, as in the standard reader, so filling never
                    // resizes the map.
                    struct.processStatuses = new HashMap<String, ProcessStatus>(2 * _map34.size);
                    @org.apache.thrift.annotation.Nullable String _key35;
                    @org.apache.thrift.annotation.Nullable ProcessStatus _val36;
                    for (int _i37 = 0; _i37 < _map34.size; ++_i37) {
                        _key35 = iprot.readString();
                        _val36 = new ProcessStatus();
                        _val36.read(iprot);
                        // A key repeated in the stream keeps the later value.
                        struct.processStatuses.put(_key35, _val36);
                    }
                }
                struct.setProcessStatusesIsSet(true);
            }
            if (incoming.get(1)) {
                {
                    // Only the element count is read; the element type is fixed by this scheme.
                    org.apache.thrift.protocol.TList _list38 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
                    struct.actionsResultList = new ArrayList<ActionResult>(_list38.size);
                    @org.apache.thrift.annotation.Nullable ActionResult _elem39;
                    for (int _i40 = 0; _i40 < _list38.size; ++_i40) {
                        _elem39 = new ActionResult();
                        _elem39.read(iprot);
                        struct.actionsResultList.add(_elem39);
                    }
                }
                struct.setActionsResultListIsSet(true);
            }
            if (incoming.get(2)) {
                {
                    org.apache.thrift.protocol.TList _list41 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I32, iprot.readI32());
                    // Sized to the count read just before; each i32 is boxed as it is added.
                    struct.runningActions = new ArrayList<>(_list41.size);
                    int _elem42;
                    for (int _i43 = 0; _i43 < _list41.size; ++_i43) {
                        _elem42 = iprot.readI32();
                        struct.runningActions.add(_elem42);
                    }
                }
                struct.setRunningActionsIsSet(true);
            }
            // Nested structs follow the collections in the same bit order the writer used.
            if (incoming.get(3)) {
                struct.nodeMetrics = new NodeMetrics();
                struct.nodeMetrics.read(iprot);
                struct.setNodeMetricsIsSet(true);
            }
            if (incoming.get(4)) {
                struct.azHealthInfo = new AZHealthInfo();
                struct.azHealthInfo.read(iprot);
                struct.setAzHealthInfoIsSet(true);
            }
        }
    }

    /**
     * A protocol that reports StandardScheme as its scheme gets the standard scheme; any other
     * gets the tuple scheme. TTupleProtocol reports the tuple scheme, while binary and compact
     * protocols report the standard one. The cast to S is unchecked.
     */
    private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
        return (S) (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
