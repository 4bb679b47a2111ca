/*
 * Holds nineteen numbered Apache Thrift fields (a cluster id, two lists and a map of nested
 * structs, seven strings, four int counters, a boolean, an enum and a nested path struct) and
 * moves them across any Thrift protocol. read and write look up the protocol's scheme class in the
 * static schemes map. That map hands off to a standard scheme, which writes tagged fields and
 * skips unknown ones, or a tuple scheme, which writes a 19-bit presence mask followed by only the
 * present values. Object fields count as set when non-null, while the six primitive fields each
 * own a bit in __isset_bitfield. Java serialization is routed through the Thrift compact protocol.
 */
package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class PluginProperties implements TBase<PluginProperties, PluginProperties._Fields>, Serializable, Cloneable,
    Comparable<PluginProperties> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme; the tuple scheme never writes
   * it.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PluginProperties");
  
  /**
   * Each descriptor pairs a field name with a Thrift TType code and a field id: 8 is i32, 15 list,
   * 13 map, 11 string, 2 bool, 12 struct. The ids must match the case labels in the standard read
   * loop and in _Fields.findByThriftId. Renumbering any of them changes the wire format seen by
   * peers.
   */
  private static final TField CLUSTER_ID_FIELD_DESC = new TField("clusterId", (byte)8, (short)1);
  private static final TField ROLE_INSTANCES_FIELD_DESC = new TField("roleInstances", (byte)15, (short)2);
  private static final TField CONFIG_GROUPS_FIELD_DESC = new TField("configGroups", (byte)15, (short)3);
  private static final TField CLUSTER_CONFIG_GROUPS_FIELD_DESC = new TField("clusterConfigGroups", (byte)13, (short)4);
  private static final TField SERVICE_NAME_FIELD_DESC = new TField("serviceName", (byte)11, (short)5);
  private static final TField INSTANCE_NAME_FIELD_DESC = new TField("instanceName", (byte)11, (short)6);
  private static final TField INSTALL_PATH_FIELD_DESC = new TField("installPath", (byte)11, (short)7);
  private static final TField TANANT_FIELD_DESC = new TField("tanant", (byte)11, (short)8);
  private static final TField CONCURRENCE_FIELD_DESC = new TField("concurrence", (byte)8, (short)9);
  private static final TField MAX_COPIES_FIELD_DESC = new TField("maxCopies", (byte)8, (short)10);
  private static final TField MAX_CHECK_POINT_FIELD_DESC = new TField("maxCheckPoint", (byte)8, (short)11);
  private static final TField FORCE_RECOVERY_FIELD_DESC = new TField("forceRecovery", (byte)2, (short)12);
  /**
   * The enum travels as type 8, a plain i32, because write sends recoveryType.getValue() and read
   * turns the number back with RecoveryType.findByValue.
   */
  private static final TField RECOVERY_TYPE_FIELD_DESC = new TField("recoveryType", (byte)8, (short)13);
  private static final TField BACKUP_PATH_FIELD_DESC = new TField("backupPath", (byte)12, (short)14);
  private static final TField BACKUP_SNAPSHOT_FIELD_DESC = new TField("backupSnapshot", (byte)11, (short)15);
  private static final TField DATA_REGEXP_FIELD_DESC = new TField("dataRegexp", (byte)11, (short)16);
  private static final TField BACKUP_DATA_LIST_FIELD_DESC = new TField("backupDataList", (byte)15, (short)17);
  private static final TField TASK_ID_FIELD_DESC = new TField("taskId", (byte)11, (short)18);
  private static final TField STRATEGY_FIELD_DESC = new TField("strategy", (byte)8, (short)19);
  
  /**
   * Keyed by scheme class and filled once in the static block below. read and write use
   * iprot.getScheme() as the key. A protocol reporting a scheme class not registered here makes
   * get return null, and the following getScheme() call throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  /**
   * Fields are public, so code can assign them directly. A direct write to a primitive does not
   * touch its presence bit: struct.concurrence = 4 leaves isSetConcurrence() false, and the tuple
   * scheme would then drop the value. Direct writes to object fields need no extra step, because a
   * non-null value is what marks them as set.
   */
  public int clusterId;
  public List<RoleInstance> roleInstances;
  public List<ConfigGroup> configGroups;
  public Map<String, List<ConfigGroup>> clusterConfigGroups;
  public String serviceName;
  public String instanceName;
  public String installPath;
  public String tanant;
  public int concurrence;
  public int maxCopies;
  public int maxCheckPoint;
  public boolean forceRecovery;
  public RecoveryType recoveryType;
  public BackupPath backupPath;
  public String backupSnapshot;
  public String dataRegexp;
  public List<String> backupDataList;
  public String taskId;
  public int strategy;
  /**
   * Bit positions inside __isset_bitfield for the six primitive fields. The accessor methods below
   * pass the literals 0 to 5, which must stay in step with these constants. Example: setting
   * clusterId (bit 0) and maxCopies (bit 2) leaves the byte at 1 + 4 = 5.
   */
  private static final int __CLUSTERID_ISSET_ID = 0;
  private static final int __CONCURRENCE_ISSET_ID = 1;
  private static final int __MAXCOPIES_ISSET_ID = 2;
  private static final int __MAXCHECKPOINT_ISSET_ID = 3;
  private static final int __FORCERECOVERY_ISSET_ID = 4;
  private static final int __STRATEGY_ISSET_ID = 5;
  
  /**
   * Links each field's Thrift id to its name. Generic access (setFieldValue, getFieldValue,
   * isSet), the metaDataMap keys and fieldForId all go through these constants.
   */
  public static enum _Fields
    implements TFieldIdEnum
  {
    CLUSTER_ID((short)1, "clusterId"), 
    ROLE_INSTANCES((short)2, "roleInstances"), 
    CONFIG_GROUPS((short)3, "configGroups"), 
    CLUSTER_CONFIG_GROUPS((short)4, "clusterConfigGroups"), 
    SERVICE_NAME((short)5, "serviceName"), 
    INSTANCE_NAME((short)6, "instanceName"), 
    INSTALL_PATH((short)7, "installPath"), 
    TANANT((short)8, "tanant"), 
    CONCURRENCE((short)9, "concurrence"), 
    MAX_COPIES((short)10, "maxCopies"), 
    MAX_CHECK_POINT((short)11, "maxCheckPoint"), 
    FORCE_RECOVERY((short)12, "forceRecovery"), 
    RECOVERY_TYPE((short)13, "recoveryType"), 
    BACKUP_PATH((short)14, "backupPath"), 
    BACKUP_SNAPSHOT((short)15, "backupSnapshot"), 
    DATA_REGEXP((short)16, "dataRegexp"), 
    BACKUP_DATA_LIST((short)17, "backupDataList"), 
    TASK_ID((short)18, "taskId"), 
    STRATEGY((short)19, "strategy");
    
    /**
     * Filled by the static block from every constant's field name, so findByName needs an exact,
     * case-sensitive match.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;
    
    /**
     * Runs after all enum constants exist, so getFieldName is already valid for each one while the
     * index is built.
     */
    static
    {
      EnumSet<_Fields> allFields = EnumSet.allOf(_Fields.class);
      for (_Fields field : allFields) {
        byName.put(field.getFieldName(), field);
      }
    }
    
    /**
     * Returns null for any id outside 1 to 19, such as 0 or 20. Callers that need an exception use
     * findByThriftIdOrThrow instead.
     */
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId)
      {
      case 1: 
        return CLUSTER_ID;
      case 2: 
        return ROLE_INSTANCES;
      case 3: 
        return CONFIG_GROUPS;
      case 4: 
        return CLUSTER_CONFIG_GROUPS;
      case 5: 
        return SERVICE_NAME;
      case 6: 
        return INSTANCE_NAME;
      case 7: 
        return INSTALL_PATH;
      case 8: 
        return TANANT;
      case 9: 
        return CONCURRENCE;
      case 10: 
        return MAX_COPIES;
      case 11: 
        return MAX_CHECK_POINT;
      case 12: 
        return FORCE_RECOVERY;
      case 13: 
        return RECOVERY_TYPE;
      case 14: 
        return BACKUP_PATH;
      case 15: 
        return BACKUP_SNAPSHOT;
      case 16: 
        return DATA_REGEXP;
      case 17: 
        return BACKUP_DATA_LIST;
      case 18: 
        return TASK_ID;
      case 19: 
        return STRATEGY;
      }
      return null;
    }
    
    /**
     * Same lookup as findByThriftId, but an unknown id such as 25 throws IllegalArgumentException
     * with the message "Field 25 doesn't exist!".
     */
    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      }
      return fields;
    }
    
    /**
     * Returns null when no field has that name, for example a name with different letter case.
     */
    public static _Fields findByName(String name)
    {
      return (_Fields)byName.get(name);
    }
    
    private _Fields(short thriftId, String fieldName)
    {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }
    
    public short getThriftFieldId()
    {
      return this._thriftId;
    }
    
    public String getFieldName()
    {
      return this._fieldName;
    }
  }
  
  /**
   * Only the low six bits are used, one per primitive field. Starts at 0, so a new instance
   * reports every primitive as unset even where the constructor stores a default value.
   */
  private byte __isset_bitfield = 0;
  /**
   * Unmodifiable after the static block; callers can read field metadata but cannot add or replace
   * entries.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  
  /**
   * Registers one factory per scheme, then describes every field for Thrift's generic metadata.
   * The requirement byte 3 is Thrift's default requirement type and is used for all nineteen
   * fields, so none is marked required or optional. Each value descriptor nests the element types:
   * lists of structs, a map of string to list of structs, an enum descriptor and plain base types.
   * Registering with FieldMetaData lets Thrift utilities look up this struct's fields by class.
   */
  static
  {
    schemes.put(StandardScheme.class, new PluginPropertiesStandardSchemeFactory());
    schemes.put(TupleScheme.class, new PluginPropertiesTupleSchemeFactory());
    
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.CLUSTER_ID, new FieldMetaData("clusterId", (byte)3, new FieldValueMetaData((byte)8, 
      "int")));
    tmpMap.put(_Fields.ROLE_INSTANCES, new FieldMetaData("roleInstances", (byte)3, 
      new ListMetaData((byte)15, 
      new StructMetaData((byte)12, RoleInstance.class))));
    
    tmpMap.put(_Fields.CONFIG_GROUPS, new FieldMetaData("configGroups", (byte)3, 
      new ListMetaData((byte)15, 
      new StructMetaData((byte)12, ConfigGroup.class))));
    
    // Describes the map as string keys (type 11) whose values are lists (type 15) of ConfigGroup
    // structs (type 12). Both scheme readers build exactly that shape.
    tmpMap.put(_Fields.CLUSTER_CONFIG_GROUPS, new FieldMetaData("clusterConfigGroups", (byte)3, 
      new MapMetaData((byte)13, 
      new FieldValueMetaData((byte)11, "String"), 
      new ListMetaData((byte)15, 
      new StructMetaData((byte)12, ConfigGroup.class)))));
    
    tmpMap.put(_Fields.SERVICE_NAME, new FieldMetaData("serviceName", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.INSTANCE_NAME, new FieldMetaData("instanceName", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.INSTALL_PATH, new FieldMetaData("installPath", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.TANANT, new FieldMetaData("tanant", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.CONCURRENCE, new FieldMetaData("concurrence", (byte)3, 
      new FieldValueMetaData((byte)8, "int")));
    tmpMap.put(_Fields.MAX_COPIES, new FieldMetaData("maxCopies", (byte)3, 
      new FieldValueMetaData((byte)8, "int")));
    tmpMap.put(_Fields.MAX_CHECK_POINT, new FieldMetaData("maxCheckPoint", (byte)3, 
      new FieldValueMetaData((byte)8, "int")));
    tmpMap.put(_Fields.FORCE_RECOVERY, new FieldMetaData("forceRecovery", (byte)3, 
      new FieldValueMetaData((byte)2, "boolean")));
    // EnumMetaData uses Thrift's enum type code 16 here, even though the value itself is sent on
    // the wire as an i32.
    tmpMap.put(_Fields.RECOVERY_TYPE, new FieldMetaData("recoveryType", (byte)3, 
      new EnumMetaData((byte)16, RecoveryType.class)));
    
    tmpMap.put(_Fields.BACKUP_PATH, new FieldMetaData("backupPath", (byte)3, 
      new StructMetaData((byte)12, BackupPath.class)));
    
    tmpMap.put(_Fields.BACKUP_SNAPSHOT, new FieldMetaData("backupSnapshot", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.DATA_REGEXP, new FieldMetaData("dataRegexp", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.BACKUP_DATA_LIST, new FieldMetaData("backupDataList", (byte)3, 
      new ListMetaData((byte)15, 
      new FieldValueMetaData((byte)11, "String"))));
    
    tmpMap.put(_Fields.TASK_ID, new FieldMetaData("taskId", (byte)3, 
      new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(_Fields.STRATEGY, new FieldMetaData("strategy", (byte)3, 
      new FieldValueMetaData((byte)8, "int")));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(PluginProperties.class, metaDataMap);
  }
  
  /**
   * Sets every string field to "" and the three counters to 1, 10 and 10. Because the strings are
   * non-null, all seven count as set immediately, and the standard scheme writes them as empty
   * strings even if the caller never touches them. The counters hold values but their presence
   * bits stay clear, so getConcurrence() returns 1 while isSetConcurrence() is false, and the
   * tuple scheme omits them until they are set explicitly. The lists, the map, recoveryType and
   * backupPath remain null and unset.
   */
  public PluginProperties() {
    this.serviceName = "";
    
    this.instanceName = "";
    
    this.installPath = "";
    
    this.tanant = "";
    
    this.concurrence = 1;
    
    this.maxCopies = 10;
    
    this.maxCheckPoint = 10;
    
    this.forceRecovery = false;
    
    this.backupSnapshot = "";
    
    this.dataRegexp = "";
    
    this.taskId = "";
  }
  
  /**
   * Runs the default constructor first, then overwrites every field and sets all six primitive
   * presence bits. Passing null for a string or collection leaves that field unset. Lists, the map
   * and backupPath are stored by reference without copying, so later changes the caller makes to
   * them show through in this object.
   */
  public PluginProperties(int clusterId, List<RoleInstance> roleInstances, List<ConfigGroup> configGroups, Map<String, List<ConfigGroup>> clusterConfigGroups, String serviceName, String instanceName, String installPath, String tanant, int concurrence, int maxCopies, int maxCheckPoint, boolean forceRecovery, RecoveryType recoveryType, BackupPath backupPath, String backupSnapshot, String dataRegexp, List<String> backupDataList, String taskId, int strategy)
  {
    this();
    this.clusterId = clusterId;
    setClusterIdIsSet(true);
    this.roleInstances = roleInstances;
    this.configGroups = configGroups;
    this.clusterConfigGroups = clusterConfigGroups;
    this.serviceName = serviceName;
    this.instanceName = instanceName;
    this.installPath = installPath;
    this.tanant = tanant;
    this.concurrence = concurrence;
    setConcurrenceIsSet(true);
    this.maxCopies = maxCopies;
    setMaxCopiesIsSet(true);
    this.maxCheckPoint = maxCheckPoint;
    setMaxCheckPointIsSet(true);
    this.forceRecovery = forceRecovery;
    setForceRecoveryIsSet(true);
    this.recoveryType = recoveryType;
    this.backupPath = backupPath;
    this.backupSnapshot = backupSnapshot;
    this.dataRegexp = dataRegexp;
    this.backupDataList = backupDataList;
    this.taskId = taskId;
    this.strategy = strategy;
    setStrategyIsSet(true);
  }
  
  /**
   * Does not call this(), so a field that is null in other stays null here instead of taking the
   * defaults. Presence bits are copied as one byte, which keeps the primitive set-state identical.
   * Lists and the map are rebuilt with new containers and each nested struct goes through its own
   * copy constructor. Strings and the enum are shared references, and Java strings and enum
   * constants are immutable.
   */
  public PluginProperties(PluginProperties other) {
    this.__isset_bitfield = other.__isset_bitfield;
    this.clusterId = other.clusterId;
    if (other.isSetRoleInstances()) {
      List<RoleInstance> __this__roleInstances = new ArrayList(other.roleInstances.size());
      for (RoleInstance other_element : other.roleInstances) {
        __this__roleInstances.add(new RoleInstance(other_element));
      }
      this.roleInstances = __this__roleInstances;
    }
    if (other.isSetConfigGroups()) {
      List<ConfigGroup> __this__configGroups = new ArrayList(other.configGroups.size());
      for (ConfigGroup other_element : other.configGroups) {
        __this__configGroups.add(new ConfigGroup(other_element));
      }
      this.configGroups = __this__configGroups;
    }
    if (other.isSetClusterConfigGroups()) {
      // Copies entry by entry. Example: a source map {"c1" -> [g1, g2]} yields a new HashMap whose
      // "c1" entry is a new ArrayList holding copies of g1 and g2, so editing the copy's lists
      // never reaches the source. Keys are reused as-is, since strings are immutable.
      Map<String, List<ConfigGroup>> __this__clusterConfigGroups = new HashMap(other.clusterConfigGroups.size());
      for (Map.Entry<String, List<ConfigGroup>> other_element : other.clusterConfigGroups.entrySet()) {
        String other_element_key = (String)other_element.getKey();
        List<ConfigGroup> other_element_value = (List)other_element.getValue();
        
        String __this__clusterConfigGroups_copy_key = other_element_key;
        
        // Each value list must be non-null; a null list would make size() throw
        // NullPointerException.
        List<ConfigGroup> __this__clusterConfigGroups_copy_value = new ArrayList(other_element_value.size());
        for (ConfigGroup other_element_value_element : other_element_value) {
          __this__clusterConfigGroups_copy_value.add(new ConfigGroup(other_element_value_element));
        }
        
        __this__clusterConfigGroups.put(__this__clusterConfigGroups_copy_key, __this__clusterConfigGroups_copy_value);
      }
      
      this.clusterConfigGroups = __this__clusterConfigGroups;
    }
    if (other.isSetServiceName()) {
      this.serviceName = other.serviceName;
    }
    if (other.isSetInstanceName()) {
      this.instanceName = other.instanceName;
    }
    if (other.isSetInstallPath()) {
      this.installPath = other.installPath;
    }
    if (other.isSetTanant()) {
      this.tanant = other.tanant;
    }
    // Primitives are copied whether or not their bits are set; the bitfield copy at the top of the
    // constructor already carries over which ones count as present.
    this.concurrence = other.concurrence;
    this.maxCopies = other.maxCopies;
    this.maxCheckPoint = other.maxCheckPoint;
    this.forceRecovery = other.forceRecovery;
    if (other.isSetRecoveryType()) {
      this.recoveryType = other.recoveryType;
    }
    if (other.isSetBackupPath()) {
      this.backupPath = new BackupPath(other.backupPath);
    }
    if (other.isSetBackupSnapshot()) {
      this.backupSnapshot = other.backupSnapshot;
    }
    if (other.isSetDataRegexp()) {
      this.dataRegexp = other.dataRegexp;
    }
    if (other.isSetBackupDataList()) {
      List<String> __this__backupDataList = new ArrayList(other.backupDataList.size());
      for (String other_element : other.backupDataList) {
        __this__backupDataList.add(other_element);
      }
      this.backupDataList = __this__backupDataList;
    }
    if (other.isSetTaskId()) {
      this.taskId = other.taskId;
    }
    this.strategy = other.strategy;
  }
  
  /**
   * Delegates to the copy constructor, so the result shares no lists, maps or nested structs with
   * this instance.
   */
  public PluginProperties deepCopy()
  {
    return new PluginProperties(this);
  }
  
  /**
   * Restores the constructor defaults: strings become "" again (and so count as set), collections
   * and nested objects become null, and the counters return to 1, 10 and 10. Presence bits for
   * clusterId and strategy are cleared along with their values being zeroed.
   */
  public void clear()
  {
    setClusterIdIsSet(false);
    this.clusterId = 0;
    this.roleInstances = null;
    this.configGroups = null;
    this.clusterConfigGroups = null;
    this.serviceName = "";
    
    this.instanceName = "";
    
    this.installPath = "";
    
    this.tanant = "";
    
    this.concurrence = 1;
    
    this.maxCopies = 10;
    
    this.maxCheckPoint = 10;
    
    this.forceRecovery = false;
    
    this.recoveryType = null;
    this.backupPath = null;
    this.backupSnapshot = "";
    
    this.dataRegexp = "";
    
    this.backupDataList = null;
    this.taskId = "";
    
    setStrategyIsSet(false);
    this.strategy = 0;
  }
  
  public int getClusterId() {
    return this.clusterId;
  }
  
  /**
   * Setters return this so calls can be chained. Example: new
   * PluginProperties().setClusterId(3).setMaxCopies(5) sets bits 0 and 2 and leaves the bitfield
   * at 5.
   */
  public PluginProperties setClusterId(int clusterId) {
    this.clusterId = clusterId;
    setClusterIdIsSet(true);
    return this;
  }
  
  /**
   * Only clears bit 0; the stored number stays. getClusterId() keeps returning the old value, and
   * the standard scheme still writes it.
   */
  public void unsetClusterId() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }
  
  public boolean isSetClusterId()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }
  
  /**
   * EncodingUtils.setBit sets bit 0 when value is true and clears it when false, leaving the other
   * five bits untouched.
   */
  public void setClusterIdIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }
  
  /**
   * Returns 0 both for a null list and for an empty one. Use isSetRoleInstances to tell those
   * cases apart, since the schemes treat them differently: an empty list is written with size 0,
   * while a null list is omitted.
   */
  public int getRoleInstancesSize() {
    return this.roleInstances == null ? 0 : this.roleInstances.size();
  }
  
  /**
   * Returns null rather than an empty iterator when the list is unset, so callers must check
   * before iterating.
   */
  public Iterator<RoleInstance> getRoleInstancesIterator() {
    return this.roleInstances == null ? null : this.roleInstances.iterator();
  }
  
  /**
   * Creates the ArrayList on first use, which also makes the field count as set. Duplicate
   * elements are kept as separate entries.
   */
  public void addToRoleInstances(RoleInstance elem)
  {
    if (this.roleInstances == null) {
      this.roleInstances = new ArrayList();
    }
    this.roleInstances.add(elem);
  }
  
  public List<RoleInstance> getRoleInstances()
  {
    return this.roleInstances;
  }
  
  /**
   * Stores the caller's list itself. Passing null is the same as unsetRoleInstances.
   */
  public PluginProperties setRoleInstances(List<RoleInstance> roleInstances)
  {
    this.roleInstances = roleInstances;
    return this;
  }
  
  public void unsetRoleInstances() {
    this.roleInstances = null;
  }
  
  
  public boolean isSetRoleInstances()
  {
    return this.roleInstances != null;
  }
  
  /**
   * Passing true does nothing: for object fields, presence can only come from assigning a non-null
   * value. The read schemes call this with true after assigning a list, where it is a no-op.
   */
  public void setRoleInstancesIsSet(boolean value) {
    if (!value) {
      this.roleInstances = null;
    }
  }
  
  /**
   * Same null-or-empty rule as getRoleInstancesSize: 0 is returned for both.
   */
  public int getConfigGroupsSize() { return this.configGroups == null ? 0 : this.configGroups.size(); }
  
  public Iterator<ConfigGroup> getConfigGroupsIterator() {
    return this.configGroups == null ? null : this.configGroups.iterator();
  }
  
  /**
   * Lazily creates the list, so the first add makes configGroups count as set.
   */
  public void addToConfigGroups(ConfigGroup elem)
  {
    if (this.configGroups == null) {
      this.configGroups = new ArrayList();
    }
    this.configGroups.add(elem);
  }
  
  public List<ConfigGroup> getConfigGroups()
  {
    return this.configGroups;
  }
  
  public PluginProperties setConfigGroups(List<ConfigGroup> configGroups)
  {
    this.configGroups = configGroups;
    return this;
  }
  
  public void unsetConfigGroups() {
    this.configGroups = null;
  }
  
  
  public boolean isSetConfigGroups()
  {
    return this.configGroups != null;
  }
  
  public void setConfigGroupsIsSet(boolean value) {
    if (!value) {
      this.configGroups = null;
    }
  }
  
  public int getClusterConfigGroupsSize() {
    return this.clusterConfigGroups == null ? 0 : this.clusterConfigGroups.size();
  }
  
  /**
   * Creates the HashMap on first use. Putting an existing key replaces that key's earlier list,
   * and a null value list is stored as-is.
   */
  public void putToClusterConfigGroups(String key, List<ConfigGroup> val) {
    if (this.clusterConfigGroups == null) {
      this.clusterConfigGroups = new HashMap();
    }
    this.clusterConfigGroups.put(key, val);
  }
  
  public Map<String, List<ConfigGroup>> getClusterConfigGroups()
  {
    return this.clusterConfigGroups;
  }
  
  public PluginProperties setClusterConfigGroups(Map<String, List<ConfigGroup>> clusterConfigGroups)
  {
    this.clusterConfigGroups = clusterConfigGroups;
    return this;
  }
  
  public void unsetClusterConfigGroups() {
    this.clusterConfigGroups = null;
  }
  
  
  public boolean isSetClusterConfigGroups()
  {
    return this.clusterConfigGroups != null;
  }
  
  public void setClusterConfigGroupsIsSet(boolean value) {
    if (!value) {
      this.clusterConfigGroups = null;
    }
  }
  
  public String getServiceName() {
    return this.serviceName;
  }
  
  public PluginProperties setServiceName(String serviceName) {
    this.serviceName = serviceName;
    return this;
  }
  
  /**
   * Null differs from the "" default. An unset string is skipped by both write schemes and makes
   * isSetServiceName false, while "" is still written and counts as present.
   */
  public void unsetServiceName() {
    this.serviceName = null;
  }
  
  
  public boolean isSetServiceName()
  {
    return this.serviceName != null;
  }
  
  public void setServiceNameIsSet(boolean value) {
    if (!value) {
      this.serviceName = null;
    }
  }
  
  public String getInstanceName() {
    return this.instanceName;
  }
  
  public PluginProperties setInstanceName(String instanceName) {
    this.instanceName = instanceName;
    return this;
  }
  
  public void unsetInstanceName() {
    this.instanceName = null;
  }
  
  
  public boolean isSetInstanceName()
  {
    return this.instanceName != null;
  }
  
  public void setInstanceNameIsSet(boolean value) {
    if (!value) {
      this.instanceName = null;
    }
  }
  
  public String getInstallPath() {
    return this.installPath;
  }
  
  public PluginProperties setInstallPath(String installPath) {
    this.installPath = installPath;
    return this;
  }
  
  public void unsetInstallPath() {
    this.installPath = null;
  }
  
  
  public boolean isSetInstallPath()
  {
    return this.installPath != null;
  }
  
  public void setInstallPathIsSet(boolean value) {
    if (!value) {
      this.installPath = null;
    }
  }
  
  public String getTanant() {
    return this.tanant;
  }
  
  public PluginProperties setTanant(String tanant) {
    this.tanant = tanant;
    return this;
  }
  
  public void unsetTanant() {
    this.tanant = null;
  }
  
  
  public boolean isSetTanant()
  {
    return this.tanant != null;
  }
  
  public void setTanantIsSet(boolean value) {
    if (!value) {
      this.tanant = null;
    }
  }
  
  public int getConcurrence() {
    return this.concurrence;
  }
  
  /**
   * Unlike the string setters, the numeric setters also set the presence bit, so the tuple scheme
   * starts sending the value.
   */
  public PluginProperties setConcurrence(int concurrence) {
    this.concurrence = concurrence;
    setConcurrenceIsSet(true);
    return this;
  }
  
  public void unsetConcurrence() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }
  
  public boolean isSetConcurrence()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }
  
  public void setConcurrenceIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }
  
  public int getMaxCopies() {
    return this.maxCopies;
  }
  
  public PluginProperties setMaxCopies(int maxCopies) {
    this.maxCopies = maxCopies;
    setMaxCopiesIsSet(true);
    return this;
  }
  
  public void unsetMaxCopies() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
  }
  
  public boolean isSetMaxCopies()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 2);
  }
  
  public void setMaxCopiesIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
  }
  
  public int getMaxCheckPoint() {
    return this.maxCheckPoint;
  }
  
  public PluginProperties setMaxCheckPoint(int maxCheckPoint) {
    this.maxCheckPoint = maxCheckPoint;
    setMaxCheckPointIsSet(true);
    return this;
  }
  
  public void unsetMaxCheckPoint() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 3);
  }
  
  public boolean isSetMaxCheckPoint()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 3);
  }
  
  public void setMaxCheckPointIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 3, value);
  }
  
  /**
   * Follows the Java bean naming for booleans. The getter reports the stored value even while bit
   * 4 is clear, which is false after construction.
   */
  public boolean isForceRecovery() {
    return this.forceRecovery;
  }
  
  public PluginProperties setForceRecovery(boolean forceRecovery) {
    this.forceRecovery = forceRecovery;
    setForceRecoveryIsSet(true);
    return this;
  }
  
  public void unsetForceRecovery() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 4);
  }
  
  public boolean isSetForceRecovery()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 4);
  }
  
  public void setForceRecoveryIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 4, value);
  }
  
  public RecoveryType getRecoveryType() {
    return this.recoveryType;
  }
  
  /**
   * Passing null unsets the field; no check is made here that the enum value is meaningful to a
   * peer.
   */
  public PluginProperties setRecoveryType(RecoveryType recoveryType) {
    this.recoveryType = recoveryType;
    return this;
  }
  
  public void unsetRecoveryType() {
    this.recoveryType = null;
  }
  
  
  public boolean isSetRecoveryType()
  {
    return this.recoveryType != null;
  }
  
  public void setRecoveryTypeIsSet(boolean value) {
    if (!value) {
      this.recoveryType = null;
    }
  }
  
  public BackupPath getBackupPath() {
    return this.backupPath;
  }
  
  /**
   * Stores the reference. The value is checked by validate() only when the struct is read or
   * written through the standard scheme.
   */
  public PluginProperties setBackupPath(BackupPath backupPath) {
    this.backupPath = backupPath;
    return this;
  }
  
  public void unsetBackupPath() {
    this.backupPath = null;
  }
  
  
  public boolean isSetBackupPath()
  {
    return this.backupPath != null;
  }
  
  public void setBackupPathIsSet(boolean value) {
    if (!value) {
      this.backupPath = null;
    }
  }
  
  public String getBackupSnapshot() {
    return this.backupSnapshot;
  }
  
  public PluginProperties setBackupSnapshot(String backupSnapshot) {
    this.backupSnapshot = backupSnapshot;
    return this;
  }
  
  public void unsetBackupSnapshot() {
    this.backupSnapshot = null;
  }
  
  
  public boolean isSetBackupSnapshot()
  {
    return this.backupSnapshot != null;
  }
  
  public void setBackupSnapshotIsSet(boolean value) {
    if (!value) {
      this.backupSnapshot = null;
    }
  }
  
  public String getDataRegexp() {
    return this.dataRegexp;
  }
  
  public PluginProperties setDataRegexp(String dataRegexp) {
    this.dataRegexp = dataRegexp;
    return this;
  }
  
  public void unsetDataRegexp() {
    this.dataRegexp = null;
  }
  
  
  public boolean isSetDataRegexp()
  {
    return this.dataRegexp != null;
  }
  
  public void setDataRegexpIsSet(boolean value) {
    if (!value) {
      this.dataRegexp = null;
    }
  }
  
  /**
   * Returns 0 for a null list as well as for an empty one.
   */
  public int getBackupDataListSize() {
    return this.backupDataList == null ? 0 : this.backupDataList.size();
  }
  
  public Iterator<String> getBackupDataListIterator() {
    return this.backupDataList == null ? null : this.backupDataList.iterator();
  }
  
  /**
   * Lazily creates the list; strings are appended in call order, and that order is kept when
   * serialized.
   */
  public void addToBackupDataList(String elem)
  {
    if (this.backupDataList == null) {
      this.backupDataList = new ArrayList();
    }
    this.backupDataList.add(elem);
  }
  
  public List<String> getBackupDataList()
  {
    return this.backupDataList;
  }
  
  public PluginProperties setBackupDataList(List<String> backupDataList)
  {
    this.backupDataList = backupDataList;
    return this;
  }
  
  public void unsetBackupDataList() {
    this.backupDataList = null;
  }
  
  
  public boolean isSetBackupDataList()
  {
    return this.backupDataList != null;
  }
  
  public void setBackupDataListIsSet(boolean value) {
    if (!value) {
      this.backupDataList = null;
    }
  }
  
  public String getTaskId() {
    return this.taskId;
  }
  
  public PluginProperties setTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }
  
  public void unsetTaskId() {
    this.taskId = null;
  }
  
  
  public boolean isSetTaskId()
  {
    return this.taskId != null;
  }
  
  public void setTaskIdIsSet(boolean value) {
    if (!value) {
      this.taskId = null;
    }
  }
  
  public int getStrategy() {
    return this.strategy;
  }
  
  /**
   * Sets bit 5. The bit is cleared again only by unsetStrategy, clear or setStrategyIsSet(false).
   */
  public PluginProperties setStrategy(int strategy) {
    this.strategy = strategy;
    setStrategyIsSet(true);
    return this;
  }
  
  public void unsetStrategy() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 5);
  }
  
  public boolean isSetStrategy()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 5);
  }
  
  public void setStrategyIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 5, value);
  }
  
  /**
   * Generic setter used by Thrift utilities. A null value unsets the field; any other value is
   * cast to the field's type. A wrong boxed type, such as a Long for CONCURRENCE, throws
   * ClassCastException. List and map element types are not checked here. Primitive fields go
   * through their typed setters, so their presence bits are set as well.
   */
  public void setFieldValue(_Fields field, Object value)
  {
    switch (field) {
    case CLUSTER_ID: 
      if (value == null) {
        unsetClusterId();
      } else {
        setClusterId(((Integer)value).intValue());
      }
      break;
    
    case ROLE_INSTANCES: 
      if (value == null) {
        unsetRoleInstances();
      } else {
        setRoleInstances((List)value);
      }
      break;
    
    case CONFIG_GROUPS: 
      if (value == null) {
        unsetConfigGroups();
      } else {
        setConfigGroups((List)value);
      }
      break;
    
    case CLUSTER_CONFIG_GROUPS: 
      if (value == null) {
        unsetClusterConfigGroups();
      } else {
        setClusterConfigGroups((Map)value);
      }
      break;
    
    case SERVICE_NAME: 
      if (value == null) {
        unsetServiceName();
      } else {
        setServiceName((String)value);
      }
      break;
    
    case INSTANCE_NAME: 
      if (value == null) {
        unsetInstanceName();
      } else {
        setInstanceName((String)value);
      }
      break;
    
    case INSTALL_PATH: 
      if (value == null) {
        unsetInstallPath();
      } else {
        setInstallPath((String)value);
      }
      break;
    
    case TANANT: 
      if (value == null) {
        unsetTanant();
      } else {
        setTanant((String)value);
      }
      break;
    
    case CONCURRENCE: 
      if (value == null) {
        unsetConcurrence();
      } else {
        setConcurrence(((Integer)value).intValue());
      }
      break;
    
    case MAX_COPIES: 
      if (value == null) {
        unsetMaxCopies();
      } else {
        setMaxCopies(((Integer)value).intValue());
      }
      break;
    
    case MAX_CHECK_POINT: 
      if (value == null) {
        unsetMaxCheckPoint();
      } else {
        setMaxCheckPoint(((Integer)value).intValue());
      }
      break;
    
    case FORCE_RECOVERY: 
      if (value == null) {
        unsetForceRecovery();
      } else {
        setForceRecovery(((Boolean)value).booleanValue());
      }
      break;
    
    case RECOVERY_TYPE: 
      if (value == null) {
        unsetRecoveryType();
      } else {
        setRecoveryType((RecoveryType)value);
      }
      break;
    
    case BACKUP_PATH: 
      if (value == null) {
        unsetBackupPath();
      } else {
        setBackupPath((BackupPath)value);
      }
      break;
    
    case BACKUP_SNAPSHOT: 
      if (value == null) {
        unsetBackupSnapshot();
      } else {
        setBackupSnapshot((String)value);
      }
      break;
    
    case DATA_REGEXP: 
      if (value == null) {
        unsetDataRegexp();
      } else {
        setDataRegexp((String)value);
      }
      break;
    
    case BACKUP_DATA_LIST: 
      if (value == null) {
        unsetBackupDataList();
      } else {
        setBackupDataList((List)value);
      }
      break;
    
    case TASK_ID: 
      if (value == null) {
        unsetTaskId();
      } else {
        setTaskId((String)value);
      }
      break;
    
    case STRATEGY: 
      if (value == null) {
        unsetStrategy();
      } else {
        setStrategy(((Integer)value).intValue());
      }
      break;
    }
  }
  
  
  /**
   * Boxes the primitives and returns them even when their bits are clear. For example, after
   * construction CONCURRENCE yields 1 although isSetConcurrence() is false. A null field argument
   * makes the switch throw NullPointerException.
   */
  public Object getFieldValue(_Fields field)
  {
    switch (field) {
    case CLUSTER_ID: 
      return Integer.valueOf(getClusterId());
    
    case ROLE_INSTANCES: 
      return getRoleInstances();
    
    case CONFIG_GROUPS: 
      return getConfigGroups();
    
    case CLUSTER_CONFIG_GROUPS: 
      return getClusterConfigGroups();
    
    case SERVICE_NAME: 
      return getServiceName();
    
    case INSTANCE_NAME: 
      return getInstanceName();
    
    case INSTALL_PATH: 
      return getInstallPath();
    
    case TANANT: 
      return getTanant();
    
    case CONCURRENCE: 
      return Integer.valueOf(getConcurrence());
    
    case MAX_COPIES: 
      return Integer.valueOf(getMaxCopies());
    
    case MAX_CHECK_POINT: 
      return Integer.valueOf(getMaxCheckPoint());
    
    case FORCE_RECOVERY: 
      return Boolean.valueOf(isForceRecovery());
    
    case RECOVERY_TYPE: 
      return getRecoveryType();
    
    case BACKUP_PATH: 
      return getBackupPath();
    
    case BACKUP_SNAPSHOT: 
      return getBackupSnapshot();
    
    case DATA_REGEXP: 
      return getDataRegexp();
    
    case BACKUP_DATA_LIST: 
      return getBackupDataList();
    
    case TASK_ID: 
      return getTaskId();
    
    case STRATEGY: 
      return Integer.valueOf(getStrategy());
    }
    
    // Reached only if a _Fields constant is not handled by one of the cases above.
    throw new IllegalStateException();
  }
  
  
  /**
   * Rejects null explicitly before switching, then reports the same presence rule the accessor of
   * each field uses.
   */
  public boolean isSet(_Fields field)
  {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field) {
    case CLUSTER_ID: 
      return isSetClusterId();
    case ROLE_INSTANCES: 
      return isSetRoleInstances();
    case CONFIG_GROUPS: 
      return isSetConfigGroups();
    case CLUSTER_CONFIG_GROUPS: 
      return isSetClusterConfigGroups();
    case SERVICE_NAME: 
      return isSetServiceName();
    case INSTANCE_NAME: 
      return isSetInstanceName();
    case INSTALL_PATH: 
      return isSetInstallPath();
    case TANANT: 
      return isSetTanant();
    case CONCURRENCE: 
      return isSetConcurrence();
    case MAX_COPIES: 
      return isSetMaxCopies();
    case MAX_CHECK_POINT: 
      return isSetMaxCheckPoint();
    case FORCE_RECOVERY: 
      return isSetForceRecovery();
    case RECOVERY_TYPE: 
      return isSetRecoveryType();
    case BACKUP_PATH: 
      return isSetBackupPath();
    case BACKUP_SNAPSHOT: 
      return isSetBackupSnapshot();
    case DATA_REGEXP: 
      return isSetDataRegexp();
    case BACKUP_DATA_LIST: 
      return isSetBackupDataList();
    case TASK_ID: 
      return isSetTaskId();
    case STRATEGY: 
      return isSetStrategy();
    }
    throw new IllegalStateException();
  }
  
  
  /**
   * Any non-PluginProperties argument, including null, compares unequal; otherwise the typed
   * overload below decides.
   */
  public boolean equals(Object that)
  {
    if (that == null)
      return false;
    if ((that instanceof PluginProperties))
      return equals((PluginProperties)that);
    return false;
  }
  
  /**
   * Compares field by field in id order and stops at the first difference. The six primitives are
   * flagged present with a constant true, so their values are always compared and their presence
   * bits play no part. An object field matches when both sides are null or when both are non-null
   * and equal. Example: two fresh instances are equal, but setting serviceName to null on one of
   * them makes the pair unequal.
   */
  public boolean equals(PluginProperties that) {
    if (that == null) {
      return false;
    }
    
    boolean this_present_clusterId = true;
    boolean that_present_clusterId = true;
    if ((this_present_clusterId) || (that_present_clusterId)) {
      if ((!this_present_clusterId) || (!that_present_clusterId))
        return false;
      if (this.clusterId != that.clusterId) {
        return false;
      }
    }
    
    // Lists are compared with List.equals, so element order matters and each nested struct's
    // equals decides element equality.
    boolean this_present_roleInstances = isSetRoleInstances();
    boolean that_present_roleInstances = that.isSetRoleInstances();
    if ((this_present_roleInstances) || (that_present_roleInstances)) {
      if ((!this_present_roleInstances) || (!that_present_roleInstances))
        return false;
      if (!this.roleInstances.equals(that.roleInstances)) {
        return false;
      }
    }
    
    boolean this_present_configGroups = isSetConfigGroups();
    boolean that_present_configGroups = that.isSetConfigGroups();
    if ((this_present_configGroups) || (that_present_configGroups)) {
      if ((!this_present_configGroups) || (!that_present_configGroups))
        return false;
      if (!this.configGroups.equals(that.configGroups)) {
        return false;
      }
    }
    
    boolean this_present_clusterConfigGroups = isSetClusterConfigGroups();
    boolean that_present_clusterConfigGroups = that.isSetClusterConfigGroups();
    if ((this_present_clusterConfigGroups) || (that_present_clusterConfigGroups)) {
      if ((!this_present_clusterConfigGroups) || (!that_present_clusterConfigGroups))
        return false;
      if (!this.clusterConfigGroups.equals(that.clusterConfigGroups)) {
        return false;
      }
    }
    
    boolean this_present_serviceName = isSetServiceName();
    boolean that_present_serviceName = that.isSetServiceName();
    if ((this_present_serviceName) || (that_present_serviceName)) {
      if ((!this_present_serviceName) || (!that_present_serviceName))
        return false;
      if (!this.serviceName.equals(that.serviceName)) {
        return false;
      }
    }
    
    boolean this_present_instanceName = isSetInstanceName();
    boolean that_present_instanceName = that.isSetInstanceName();
    if ((this_present_instanceName) || (that_present_instanceName)) {
      if ((!this_present_instanceName) || (!that_present_instanceName))
        return false;
      if (!this.instanceName.equals(that.instanceName)) {
        return false;
      }
    }
    
    boolean this_present_installPath = isSetInstallPath();
    boolean that_present_installPath = that.isSetInstallPath();
    if ((this_present_installPath) || (that_present_installPath)) {
      if ((!this_present_installPath) || (!that_present_installPath))
        return false;
      if (!this.installPath.equals(that.installPath)) {
        return false;
      }
    }
    
    boolean this_present_tanant = isSetTanant();
    boolean that_present_tanant = that.isSetTanant();
    if ((this_present_tanant) || (that_present_tanant)) {
      if ((!this_present_tanant) || (!that_present_tanant))
        return false;
      if (!this.tanant.equals(that.tanant)) {
        return false;
      }
    }
    
    boolean this_present_concurrence = true;
    boolean that_present_concurrence = true;
    if ((this_present_concurrence) || (that_present_concurrence)) {
      if ((!this_present_concurrence) || (!that_present_concurrence))
        return false;
      if (this.concurrence != that.concurrence) {
        return false;
      }
    }
    
    boolean this_present_maxCopies = true;
    boolean that_present_maxCopies = true;
    if ((this_present_maxCopies) || (that_present_maxCopies)) {
      if ((!this_present_maxCopies) || (!that_present_maxCopies))
        return false;
      if (this.maxCopies != that.maxCopies) {
        return false;
      }
    }
    
    boolean this_present_maxCheckPoint = true;
    boolean that_present_maxCheckPoint = true;
    if ((this_present_maxCheckPoint) || (that_present_maxCheckPoint)) {
      if ((!this_present_maxCheckPoint) || (!that_present_maxCheckPoint))
        return false;
      if (this.maxCheckPoint != that.maxCheckPoint) {
        return false;
      }
    }
    
    boolean this_present_forceRecovery = true;
    boolean that_present_forceRecovery = true;
    if ((this_present_forceRecovery) || (that_present_forceRecovery)) {
      if ((!this_present_forceRecovery) || (!that_present_forceRecovery))
        return false;
      if (this.forceRecovery != that.forceRecovery) {
        return false;
      }
    }
    
    boolean this_present_recoveryType = isSetRecoveryType();
    boolean that_present_recoveryType = that.isSetRecoveryType();
    if ((this_present_recoveryType) || (that_present_recoveryType)) {
      if ((!this_present_recoveryType) || (!that_present_recoveryType))
        return false;
      // Enum constants are singletons, so equals here matches by identity.
      if (!this.recoveryType.equals(that.recoveryType)) {
        return false;
      }
    }
    
    boolean this_present_backupPath = isSetBackupPath();
    boolean that_present_backupPath = that.isSetBackupPath();
    if ((this_present_backupPath) || (that_present_backupPath)) {
      if ((!this_present_backupPath) || (!that_present_backupPath))
        return false;
      if (!this.backupPath.equals(that.backupPath)) {
        return false;
      }
    }
    
    boolean this_present_backupSnapshot = isSetBackupSnapshot();
    boolean that_present_backupSnapshot = that.isSetBackupSnapshot();
    if ((this_present_backupSnapshot) || (that_present_backupSnapshot)) {
      if ((!this_present_backupSnapshot) || (!that_present_backupSnapshot))
        return false;
      if (!this.backupSnapshot.equals(that.backupSnapshot)) {
        return false;
      }
    }
    
    boolean this_present_dataRegexp = isSetDataRegexp();
    boolean that_present_dataRegexp = that.isSetDataRegexp();
    if ((this_present_dataRegexp) || (that_present_dataRegexp)) {
      if ((!this_present_dataRegexp) || (!that_present_dataRegexp))
        return false;
      if (!this.dataRegexp.equals(that.dataRegexp)) {
        return false;
      }
    }
    
    boolean this_present_backupDataList = isSetBackupDataList();
    boolean that_present_backupDataList = that.isSetBackupDataList();
    if ((this_present_backupDataList) || (that_present_backupDataList)) {
      if ((!this_present_backupDataList) || (!that_present_backupDataList))
        return false;
      if (!this.backupDataList.equals(that.backupDataList)) {
        return false;
      }
    }
    
    boolean this_present_taskId = isSetTaskId();
    boolean that_present_taskId = that.isSetTaskId();
    if ((this_present_taskId) || (that_present_taskId)) {
      if ((!this_present_taskId) || (!that_present_taskId))
        return false;
      if (!this.taskId.equals(that.taskId)) {
        return false;
      }
    }
    
    boolean this_present_strategy = true;
    boolean that_present_strategy = true;
    if ((this_present_strategy) || (that_present_strategy)) {
      if ((!this_present_strategy) || (!that_present_strategy))
        return false;
      if (this.strategy != that.strategy) {
        return false;
      }
    }
    
    return true;
  }
  
  
  /**
   * Builds a list of a presence flag followed, when present, by the value, in the same field order
   * and with the same presence rules as equals. Equal objects therefore produce equal lists and
   * equal hashes. The enum contributes its getValue() number rather than its identity hash, so the
   * result does not depend on the JVM run.
   */
  public int hashCode()
  {
    List<Object> list = new ArrayList();
    
    boolean present_clusterId = true;
    list.add(Boolean.valueOf(present_clusterId));
    if (present_clusterId) {
      list.add(Integer.valueOf(this.clusterId));
    }
    
    boolean present_roleInstances = isSetRoleInstances();
    list.add(Boolean.valueOf(present_roleInstances));
    if (present_roleInstances) {
      list.add(this.roleInstances);
    }
    
    boolean present_configGroups = isSetConfigGroups();
    list.add(Boolean.valueOf(present_configGroups));
    if (present_configGroups) {
      list.add(this.configGroups);
    }
    
    boolean present_clusterConfigGroups = isSetClusterConfigGroups();
    list.add(Boolean.valueOf(present_clusterConfigGroups));
    if (present_clusterConfigGroups) {
      list.add(this.clusterConfigGroups);
    }
    
    boolean present_serviceName = isSetServiceName();
    list.add(Boolean.valueOf(present_serviceName));
    if (present_serviceName) {
      list.add(this.serviceName);
    }
    
    boolean present_instanceName = isSetInstanceName();
    list.add(Boolean.valueOf(present_instanceName));
    if (present_instanceName) {
      list.add(this.instanceName);
    }
    
    boolean present_installPath = isSetInstallPath();
    list.add(Boolean.valueOf(present_installPath));
    if (present_installPath) {
      list.add(this.installPath);
    }
    
    boolean present_tanant = isSetTanant();
    list.add(Boolean.valueOf(present_tanant));
    if (present_tanant) {
      list.add(this.tanant);
    }
    
    boolean present_concurrence = true;
    list.add(Boolean.valueOf(present_concurrence));
    if (present_concurrence) {
      list.add(Integer.valueOf(this.concurrence));
    }
    
    boolean present_maxCopies = true;
    list.add(Boolean.valueOf(present_maxCopies));
    if (present_maxCopies) {
      list.add(Integer.valueOf(this.maxCopies));
    }
    
    boolean present_maxCheckPoint = true;
    list.add(Boolean.valueOf(present_maxCheckPoint));
    if (present_maxCheckPoint) {
      list.add(Integer.valueOf(this.maxCheckPoint));
    }
    
    boolean present_forceRecovery = true;
    list.add(Boolean.valueOf(present_forceRecovery));
    if (present_forceRecovery) {
      list.add(Boolean.valueOf(this.forceRecovery));
    }
    
    boolean present_recoveryType = isSetRecoveryType();
    list.add(Boolean.valueOf(present_recoveryType));
    if (present_recoveryType) {
      // Using the numeric value keeps the hash stable across JVM runs, which an enum's identity
      // hash would not.
      list.add(Integer.valueOf(this.recoveryType.getValue()));
    }
    
    boolean present_backupPath = isSetBackupPath();
    list.add(Boolean.valueOf(present_backupPath));
    if (present_backupPath) {
      list.add(this.backupPath);
    }
    
    boolean present_backupSnapshot = isSetBackupSnapshot();
    list.add(Boolean.valueOf(present_backupSnapshot));
    if (present_backupSnapshot) {
      list.add(this.backupSnapshot);
    }
    
    boolean present_dataRegexp = isSetDataRegexp();
    list.add(Boolean.valueOf(present_dataRegexp));
    if (present_dataRegexp) {
      list.add(this.dataRegexp);
    }
    
    boolean present_backupDataList = isSetBackupDataList();
    list.add(Boolean.valueOf(present_backupDataList));
    if (present_backupDataList) {
      list.add(this.backupDataList);
    }
    
    boolean present_taskId = isSetTaskId();
    list.add(Boolean.valueOf(present_taskId));
    if (present_taskId) {
      list.add(this.taskId);
    }
    
    boolean present_strategy = true;
    list.add(Boolean.valueOf(present_strategy));
    if (present_strategy) {
      list.add(Integer.valueOf(this.strategy));
    }
    
    return list.hashCode();
  }
  
  /**
   * Orders first by class name when the classes differ, then field by field in id order. For each
   * field, an unset side sorts before a set side (Boolean false < true), and only when both are
   * set are the values compared. The primitives use their presence bits here. Example: if this has
   * clusterId unset and other has it set, the method returns a negative number without looking at
   * any later field.
   */
  public int compareTo(PluginProperties other)
  {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    
    int lastComparison = 0;
    
    lastComparison = Boolean.valueOf(isSetClusterId()).compareTo(Boolean.valueOf(other.isSetClusterId()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClusterId()) {
      // TBaseHelper.compareTo for ints gives the sign of the numeric comparison, for example
      // clusterId 2 versus 7 yields a negative result.
      lastComparison = TBaseHelper.compareTo(this.clusterId, other.clusterId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRoleInstances()).compareTo(Boolean.valueOf(other.isSetRoleInstances()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRoleInstances()) {
      lastComparison = TBaseHelper.compareTo(this.roleInstances, other.roleInstances);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConfigGroups()).compareTo(Boolean.valueOf(other.isSetConfigGroups()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConfigGroups()) {
      lastComparison = TBaseHelper.compareTo(this.configGroups, other.configGroups);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClusterConfigGroups()).compareTo(Boolean.valueOf(other.isSetClusterConfigGroups()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClusterConfigGroups()) {
      lastComparison = TBaseHelper.compareTo(this.clusterConfigGroups, other.clusterConfigGroups);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetServiceName()).compareTo(Boolean.valueOf(other.isSetServiceName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetServiceName()) {
      lastComparison = TBaseHelper.compareTo(this.serviceName, other.serviceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInstanceName()).compareTo(Boolean.valueOf(other.isSetInstanceName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInstanceName()) {
      lastComparison = TBaseHelper.compareTo(this.instanceName, other.instanceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInstallPath()).compareTo(Boolean.valueOf(other.isSetInstallPath()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInstallPath()) {
      lastComparison = TBaseHelper.compareTo(this.installPath, other.installPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTanant()).compareTo(Boolean.valueOf(other.isSetTanant()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTanant()) {
      lastComparison = TBaseHelper.compareTo(this.tanant, other.tanant);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConcurrence()).compareTo(Boolean.valueOf(other.isSetConcurrence()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConcurrence()) {
      lastComparison = TBaseHelper.compareTo(this.concurrence, other.concurrence);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxCopies()).compareTo(Boolean.valueOf(other.isSetMaxCopies()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxCopies()) {
      lastComparison = TBaseHelper.compareTo(this.maxCopies, other.maxCopies);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxCheckPoint()).compareTo(Boolean.valueOf(other.isSetMaxCheckPoint()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxCheckPoint()) {
      lastComparison = TBaseHelper.compareTo(this.maxCheckPoint, other.maxCheckPoint);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetForceRecovery()).compareTo(Boolean.valueOf(other.isSetForceRecovery()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetForceRecovery()) {
      lastComparison = TBaseHelper.compareTo(this.forceRecovery, other.forceRecovery);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecoveryType()).compareTo(Boolean.valueOf(other.isSetRecoveryType()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecoveryType()) {
      lastComparison = TBaseHelper.compareTo(this.recoveryType, other.recoveryType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupPath()).compareTo(Boolean.valueOf(other.isSetBackupPath()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupPath()) {
      lastComparison = TBaseHelper.compareTo(this.backupPath, other.backupPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupSnapshot()).compareTo(Boolean.valueOf(other.isSetBackupSnapshot()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupSnapshot()) {
      lastComparison = TBaseHelper.compareTo(this.backupSnapshot, other.backupSnapshot);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDataRegexp()).compareTo(Boolean.valueOf(other.isSetDataRegexp()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataRegexp()) {
      lastComparison = TBaseHelper.compareTo(this.dataRegexp, other.dataRegexp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupDataList()).compareTo(Boolean.valueOf(other.isSetBackupDataList()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupDataList()) {
      lastComparison = TBaseHelper.compareTo(this.backupDataList, other.backupDataList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTaskId()).compareTo(Boolean.valueOf(other.isSetTaskId()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTaskId()) {
      lastComparison = TBaseHelper.compareTo(this.taskId, other.taskId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStrategy()).compareTo(Boolean.valueOf(other.isSetStrategy()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStrategy()) {
      lastComparison = TBaseHelper.compareTo(this.strategy, other.strategy);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  
  /**
   * Used by Thrift utilities to resolve wire ids; returns null for ids this struct does not
   * define.
   */
  public _Fields fieldForId(int fieldId)
  {
    return _Fields.findByThriftId(fieldId);
  }
  
  /**
   * Picks the scheme from the protocol: a tuple protocol maps to the tuple scheme, and other
   * protocols report the standard scheme. The factory creates a new scheme object on each call,
   * which then fills this instance in place.
   */
  public void read(TProtocol iprot) throws TException
  {
    ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
  }
  
  /**
   * Uses the same dispatch as read. The standard scheme runs validate() first, while the tuple
   * scheme writes without it.
   */
  public void write(TProtocol oprot) throws TException
  {
    ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
  }
  
  /**
   * Prints every field, including primitives whose bits are clear and object fields as "null" when
   * unset. Since first becomes false after the first entry, every later field is preceded by ", ".
   * Example start for a fresh instance: "PluginProperties(clusterId:0, roleInstances:null,
   * configGroups:null, ...". Nested lists and structs use their own toString.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("PluginProperties(");
    boolean first = true;
    
    sb.append("clusterId:");
    sb.append(this.clusterId);
    first = false;
    if (!first) sb.append(", ");
    sb.append("roleInstances:");
    if (this.roleInstances == null) {
      sb.append("null");
    } else {
      sb.append(this.roleInstances);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("configGroups:");
    if (this.configGroups == null) {
      sb.append("null");
    } else {
      sb.append(this.configGroups);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("clusterConfigGroups:");
    if (this.clusterConfigGroups == null) {
      sb.append("null");
    } else {
      sb.append(this.clusterConfigGroups);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("serviceName:");
    if (this.serviceName == null) {
      sb.append("null");
    } else {
      sb.append(this.serviceName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("instanceName:");
    if (this.instanceName == null) {
      sb.append("null");
    } else {
      sb.append(this.instanceName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("installPath:");
    if (this.installPath == null) {
      sb.append("null");
    } else {
      sb.append(this.installPath);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("tanant:");
    if (this.tanant == null) {
      sb.append("null");
    } else {
      sb.append(this.tanant);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("concurrence:");
    sb.append(this.concurrence);
    first = false;
    if (!first) sb.append(", ");
    sb.append("maxCopies:");
    sb.append(this.maxCopies);
    first = false;
    if (!first) sb.append(", ");
    sb.append("maxCheckPoint:");
    sb.append(this.maxCheckPoint);
    first = false;
    if (!first) sb.append(", ");
    sb.append("forceRecovery:");
    sb.append(this.forceRecovery);
    first = false;
    if (!first) sb.append(", ");
    sb.append("recoveryType:");
    if (this.recoveryType == null) {
      sb.append("null");
    } else {
      sb.append(this.recoveryType);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("backupPath:");
    if (this.backupPath == null) {
      sb.append("null");
    } else {
      sb.append(this.backupPath);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("backupSnapshot:");
    if (this.backupSnapshot == null) {
      sb.append("null");
    } else {
      sb.append(this.backupSnapshot);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("dataRegexp:");
    if (this.dataRegexp == null) {
      sb.append("null");
    } else {
      sb.append(this.dataRegexp);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("backupDataList:");
    if (this.backupDataList == null) {
      sb.append("null");
    } else {
      sb.append(this.backupDataList);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("taskId:");
    if (this.taskId == null) {
      sb.append("null");
    } else {
      sb.append(this.taskId);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("strategy:");
    sb.append(this.strategy);
    first = false;
    sb.append(")");
    return sb.toString();
  }
  
  /**
   * Checks no required fields of its own; it only asks backupPath to validate itself when present.
   * The standard scheme calls it after reading and before writing, so an exception from backupPath
   * aborts either operation.
   */
  public void validate() throws TException
  {
    if (this.backupPath != null) {
      this.backupPath.validate();
    }
  }
  
  /**
   * Java serialization stores the struct as compact-protocol Thrift bytes inside the object
   * stream; a TException is rethrown as IOException as required by the writeObject signature.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }
  
  /**
   * Java deserialization does not run this class's constructors or field initializers, so fields
   * missing from the stream stay at JVM defaults: strings null, concurrence 0 rather than "" and
   * 1. The bitfield is zeroed explicitly so only fields actually read become set.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    try
    {
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(
        new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }
  
  /**
   * Creates a fresh scheme object for every getScheme call; the schemes hold no state between
   * calls.
   */
  private static class PluginPropertiesStandardSchemeFactory implements SchemeFactory {
    private PluginPropertiesStandardSchemeFactory() {}
    
    public PluginProperties.PluginPropertiesStandardScheme getScheme() { return new PluginProperties.PluginPropertiesStandardScheme(); }
  }
  
  private static class PluginPropertiesStandardScheme extends StandardScheme<PluginProperties> {
    private PluginPropertiesStandardScheme() {}
    
    /**
     * Reads field headers until the STOP marker. A known id is accepted only when its wire type
     * matches the expected one; otherwise the value is skipped. Unknown ids are skipped, so extra
     * fields sent by a peer do not break reading. Fields absent from the stream keep whatever the
     * instance already held, such as the constructor defaults. validate() runs once the whole
     * struct has been consumed.
     */
    public void read(TProtocol iprot, PluginProperties struct) throws TException { iprot.readStructBegin();
      for (;;)
      {
        TField schemeField = iprot.readFieldBegin();
        // Type 0 is Thrift's STOP type, written by writeFieldStop at the end of every
        // standard-encoded struct.
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
        case 1: 
          if (schemeField.type == 8) {
            struct.clusterId = iprot.readI32();
            struct.setClusterIdIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 2: 
          if (schemeField.type == 15) {
            TList _list28 = iprot.readListBegin();
            // Sizes the ArrayList from the count on the wire, then builds each RoleInstance empty
            // and lets it read its own fields from the same protocol.
            struct.roleInstances = new ArrayList(_list28.size);
            for (int _i30 = 0; _i30 < _list28.size; _i30++) {
              RoleInstance _elem29 = new RoleInstance();
              _elem29.read(iprot);
              struct.roleInstances.add(_elem29);
            }
            iprot.readListEnd();
            struct.setRoleInstancesIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 3: 
          if (schemeField.type == 15) {
            TList _list31 = iprot.readListBegin();
            struct.configGroups = new ArrayList(_list31.size);
            for (int _i33 = 0; _i33 < _list31.size; _i33++) {
              ConfigGroup _elem32 = new ConfigGroup();
              _elem32.read(iprot);
              struct.configGroups.add(_elem32);
            }
            iprot.readListEnd();
            struct.setConfigGroupsIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 4: 
          if (schemeField.type == 13) {
            TMap _map34 = iprot.readMapBegin();
            // Capacity is twice the entry count, for example 12 for 6 entries, which keeps the
            // default 0.75 load factor from forcing a resize while filling.
            struct.clusterConfigGroups = new HashMap(2 * _map34.size);
            for (int _i37 = 0; _i37 < _map34.size; _i37++) {
              // Each entry arrives as a string key followed by a list header and that many
              // ConfigGroup structs; a repeated key overwrites the earlier entry.
              String _key35 = iprot.readString();
              TList _list38 = iprot.readListBegin();
              List<ConfigGroup> _val36 = new ArrayList(_list38.size);
              for (int _i40 = 0; _i40 < _list38.size; _i40++) {
                ConfigGroup _elem39 = new ConfigGroup();
                _elem39.read(iprot);
                _val36.add(_elem39);
              }
              iprot.readListEnd();
              struct.clusterConfigGroups.put(_key35, _val36);
            }
            iprot.readMapEnd();
            struct.setClusterConfigGroupsIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 5: 
          if (schemeField.type == 11) {
            struct.serviceName = iprot.readString();
            struct.setServiceNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 6: 
          if (schemeField.type == 11) {
            struct.instanceName = iprot.readString();
            struct.setInstanceNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 7: 
          if (schemeField.type == 11) {
            struct.installPath = iprot.readString();
            struct.setInstallPathIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 8: 
          if (schemeField.type == 11) {
            struct.tanant = iprot.readString();
            struct.setTanantIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 9: 
          if (schemeField.type == 8) {
            struct.concurrence = iprot.readI32();
            struct.setConcurrenceIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 10: 
          if (schemeField.type == 8) {
            struct.maxCopies = iprot.readI32();
            struct.setMaxCopiesIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 11: 
          if (schemeField.type == 8) {
            struct.maxCheckPoint = iprot.readI32();
            struct.setMaxCheckPointIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 12: 
          if (schemeField.type == 2) {
            struct.forceRecovery = iprot.readBool();
            struct.setForceRecoveryIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 13: 
          if (schemeField.type == 8) {
            // The enum is read as a raw i32 and converted with RecoveryType.findByValue; the
            // presence call afterwards only matters if the result is non-null.
            struct.recoveryType = RecoveryType.findByValue(iprot.readI32());
            struct.setRecoveryTypeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 14: 
          if (schemeField.type == 12) {
            // The nested struct reads its own fields up to its own STOP marker before control
            // returns to this loop.
            struct.backupPath = new BackupPath();
            struct.backupPath.read(iprot);
            struct.setBackupPathIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 15: 
          if (schemeField.type == 11) {
            struct.backupSnapshot = iprot.readString();
            struct.setBackupSnapshotIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 16: 
          if (schemeField.type == 11) {
            struct.dataRegexp = iprot.readString();
            struct.setDataRegexpIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 17: 
          if (schemeField.type == 15) {
            TList _list41 = iprot.readListBegin();
            struct.backupDataList = new ArrayList(_list41.size);
            for (int _i43 = 0; _i43 < _list41.size; _i43++) {
              String _elem42 = iprot.readString();
              struct.backupDataList.add(_elem42);
            }
            iprot.readListEnd();
            struct.setBackupDataListIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 18: 
          if (schemeField.type == 11) {
            struct.taskId = iprot.readString();
            struct.setTaskIdIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        case 19: 
          if (schemeField.type == 8) {
            struct.strategy = iprot.readI32();
            struct.setStrategyIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          
          break;
        // Unknown field ids are skipped whole, whatever their type, so newer peers can add fields
        // without breaking this reader.
        default: 
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        
        // Every branch, including skipped fields, ends with readFieldEnd so the protocol stays
        // aligned for the next header.
        iprot.readFieldEnd();
      }
      
      iprot.readStructEnd();
      
      struct.validate();
    }
    
    /**
     * Validates first so a bad nested path aborts before any bytes are written. Fields go out in
     * id order. The six primitives are written unconditionally, whatever their presence bits;
     * object fields are written only when non-null. Example: a fresh instance writes clusterId 0,
     * the seven default strings as "", concurrence 1, maxCopies 10, maxCheckPoint 10,
     * forceRecovery false and strategy 0, and omits the lists, the map, recoveryType and
     * backupPath.
     */
    public void write(TProtocol oprot, PluginProperties struct) throws TException {
      struct.validate();
      
      oprot.writeStructBegin(PluginProperties.STRUCT_DESC);
      oprot.writeFieldBegin(PluginProperties.CLUSTER_ID_FIELD_DESC);
      oprot.writeI32(struct.clusterId);
      oprot.writeFieldEnd();
      if (struct.roleInstances != null) {
        oprot.writeFieldBegin(PluginProperties.ROLE_INSTANCES_FIELD_DESC);
        // The list header records element type 12 (struct) and the size, then each element writes
        // itself.
        oprot.writeListBegin(new TList((byte)12, struct.roleInstances
          .size()));
        for (RoleInstance _iter44 : struct.roleInstances) {
          _iter44.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (struct.configGroups != null) {
        oprot.writeFieldBegin(PluginProperties.CONFIG_GROUPS_FIELD_DESC);
        oprot.writeListBegin(new TList((byte)12, struct.configGroups
          .size()));
        for (ConfigGroup _iter45 : struct.configGroups) {
          _iter45.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (struct.clusterConfigGroups != null) {
        oprot.writeFieldBegin(PluginProperties.CLUSTER_CONFIG_GROUPS_FIELD_DESC);
        // The map header records key type 11 (string), value type 15 (list) and the entry count.
        // Each value list must be non-null, since its size is read for the inner list header.
        oprot.writeMapBegin(new TMap((byte)11, (byte)15, struct.clusterConfigGroups
          .size()));
        for (Map.Entry<String, List<ConfigGroup>> _iter46 : struct.clusterConfigGroups.entrySet()) {
          oprot.writeString((String)_iter46.getKey());
          oprot.writeListBegin(new TList((byte)12, ((List)_iter46
          
            .getValue()).size()));
          for (ConfigGroup _iter47 : _iter46.getValue()) {
            _iter47.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      if (struct.serviceName != null) {
        oprot.writeFieldBegin(PluginProperties.SERVICE_NAME_FIELD_DESC);
        oprot.writeString(struct.serviceName);
        oprot.writeFieldEnd();
      }
      if (struct.instanceName != null) {
        oprot.writeFieldBegin(PluginProperties.INSTANCE_NAME_FIELD_DESC);
        oprot.writeString(struct.instanceName);
        oprot.writeFieldEnd();
      }
      if (struct.installPath != null) {
        oprot.writeFieldBegin(PluginProperties.INSTALL_PATH_FIELD_DESC);
        oprot.writeString(struct.installPath);
        oprot.writeFieldEnd();
      }
      if (struct.tanant != null) {
        oprot.writeFieldBegin(PluginProperties.TANANT_FIELD_DESC);
        oprot.writeString(struct.tanant);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(PluginProperties.CONCURRENCE_FIELD_DESC);
      oprot.writeI32(struct.concurrence);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PluginProperties.MAX_COPIES_FIELD_DESC);
      oprot.writeI32(struct.maxCopies);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PluginProperties.MAX_CHECK_POINT_FIELD_DESC);
      oprot.writeI32(struct.maxCheckPoint);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PluginProperties.FORCE_RECOVERY_FIELD_DESC);
      oprot.writeBool(struct.forceRecovery);
      oprot.writeFieldEnd();
      if (struct.recoveryType != null) {
        oprot.writeFieldBegin(PluginProperties.RECOVERY_TYPE_FIELD_DESC);
        oprot.writeI32(struct.recoveryType.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.backupPath != null) {
        oprot.writeFieldBegin(PluginProperties.BACKUP_PATH_FIELD_DESC);
        struct.backupPath.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.backupSnapshot != null) {
        oprot.writeFieldBegin(PluginProperties.BACKUP_SNAPSHOT_FIELD_DESC);
        oprot.writeString(struct.backupSnapshot);
        oprot.writeFieldEnd();
      }
      if (struct.dataRegexp != null) {
        oprot.writeFieldBegin(PluginProperties.DATA_REGEXP_FIELD_DESC);
        oprot.writeString(struct.dataRegexp);
        oprot.writeFieldEnd();
      }
      if (struct.backupDataList != null) {
        oprot.writeFieldBegin(PluginProperties.BACKUP_DATA_LIST_FIELD_DESC);
        oprot.writeListBegin(new TList((byte)11, struct.backupDataList
          .size()));
        for (String _iter48 : struct.backupDataList) {
          oprot.writeString(_iter48);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (struct.taskId != null) {
        oprot.writeFieldBegin(PluginProperties.TASK_ID_FIELD_DESC);
        oprot.writeString(struct.taskId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(PluginProperties.STRATEGY_FIELD_DESC);
      oprot.writeI32(struct.strategy);
      oprot.writeFieldEnd();
      // The STOP marker ends the struct; the reader's loop breaks when it sees type 0.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }
  
  /**
   * Creates a fresh stateless tuple scheme for each getScheme call, like the standard factory.
   */
  private static class PluginPropertiesTupleSchemeFactory implements SchemeFactory
  {
    private PluginPropertiesTupleSchemeFactory() {}
    
    public PluginProperties.PluginPropertiesTupleScheme getScheme() {
      return new PluginProperties.PluginPropertiesTupleScheme(); }
  }
  
  /**
   * Writes no field ids, names or type codes: a 19-bit presence mask followed by the present
   * values in id order. Reader and writer must agree on the exact field list and order, since
   * nothing on the wire marks where one field ends. This scheme does not call validate().
   */
  private static class PluginPropertiesTupleScheme extends TupleScheme<PluginProperties> { private PluginPropertiesTupleScheme() {}
    
    public void write(TProtocol prot, PluginProperties struct) throws TException { TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bit i stands for the field with id i + 1. Example: with only clusterId and taskId set,
      // bits 0 and 17 are on.
      BitSet optionals = new BitSet();
      if (struct.isSetClusterId()) {
        optionals.set(0);
      }
      if (struct.isSetRoleInstances()) {
        optionals.set(1);
      }
      if (struct.isSetConfigGroups()) {
        optionals.set(2);
      }
      if (struct.isSetClusterConfigGroups()) {
        optionals.set(3);
      }
      if (struct.isSetServiceName()) {
        optionals.set(4);
      }
      if (struct.isSetInstanceName()) {
        optionals.set(5);
      }
      if (struct.isSetInstallPath()) {
        optionals.set(6);
      }
      if (struct.isSetTanant()) {
        optionals.set(7);
      }
      if (struct.isSetConcurrence()) {
        optionals.set(8);
      }
      if (struct.isSetMaxCopies()) {
        optionals.set(9);
      }
      if (struct.isSetMaxCheckPoint()) {
        optionals.set(10);
      }
      if (struct.isSetForceRecovery()) {
        optionals.set(11);
      }
      if (struct.isSetRecoveryType()) {
        optionals.set(12);
      }
      if (struct.isSetBackupPath()) {
        optionals.set(13);
      }
      if (struct.isSetBackupSnapshot()) {
        optionals.set(14);
      }
      if (struct.isSetDataRegexp()) {
        optionals.set(15);
      }
      if (struct.isSetBackupDataList()) {
        optionals.set(16);
      }
      if (struct.isSetTaskId()) {
        optionals.set(17);
      }
      if (struct.isSetStrategy()) {
        optionals.set(18);
      }
      // The width 19 must equal the width passed to readBitSet on the reading side.
      oprot.writeBitSet(optionals, 19);
      // Values follow in the same order as the mask bits, each written only when its bit was set
      // above.
      if (struct.isSetClusterId()) {
        oprot.writeI32(struct.clusterId);
      }
      if (struct.isSetRoleInstances()) {
        // Lists are sent as an i32 count followed by the elements, with no element-type byte.
        oprot.writeI32(struct.roleInstances.size());
        for (RoleInstance _iter49 : struct.roleInstances) {
          _iter49.write(oprot);
        }
      }
      if (struct.isSetConfigGroups()) {
        oprot.writeI32(struct.configGroups.size());
        for (ConfigGroup _iter50 : struct.configGroups) {
          _iter50.write(oprot);
        }
      }
      if (struct.isSetClusterConfigGroups()) {
        oprot.writeI32(struct.clusterConfigGroups.size());
        for (Map.Entry<String, List<ConfigGroup>> _iter51 : struct.clusterConfigGroups.entrySet()) {
          oprot.writeString((String)_iter51.getKey());
          // Each map value is sent as its own count followed by its ConfigGroup structs; a null
          // value list would throw here.
          oprot.writeI32(((List)_iter51
          
            .getValue()).size());
          for (ConfigGroup _iter52 : _iter51.getValue()) {
            _iter52.write(oprot);
          }
        }
      }
      if (struct.isSetServiceName()) {
        oprot.writeString(struct.serviceName);
      }
      if (struct.isSetInstanceName()) {
        oprot.writeString(struct.instanceName);
      }
      if (struct.isSetInstallPath()) {
        oprot.writeString(struct.installPath);
      }
      if (struct.isSetTanant()) {
        oprot.writeString(struct.tanant);
      }
      if (struct.isSetConcurrence()) {
        oprot.writeI32(struct.concurrence);
      }
      if (struct.isSetMaxCopies()) {
        oprot.writeI32(struct.maxCopies);
      }
      if (struct.isSetMaxCheckPoint()) {
        oprot.writeI32(struct.maxCheckPoint);
      }
      if (struct.isSetForceRecovery()) {
        oprot.writeBool(struct.forceRecovery);
      }
      if (struct.isSetRecoveryType()) {
        oprot.writeI32(struct.recoveryType.getValue());
      }
      if (struct.isSetBackupPath()) {
        struct.backupPath.write(oprot);
      }
      if (struct.isSetBackupSnapshot()) {
        oprot.writeString(struct.backupSnapshot);
      }
      if (struct.isSetDataRegexp()) {
        oprot.writeString(struct.dataRegexp);
      }
      if (struct.isSetBackupDataList()) {
        oprot.writeI32(struct.backupDataList.size());
        for (String _iter53 : struct.backupDataList) {
          oprot.writeString(_iter53);
        }
      }
      if (struct.isSetTaskId()) {
        oprot.writeString(struct.taskId);
      }
      if (struct.isSetStrategy()) {
        oprot.writeI32(struct.strategy);
      }
    }
    
    /**
     * Mirrors write: reads the mask, then for each set bit reads the value in the same order and
     * marks the field present. Fields whose bits are clear keep their current values. No
     * validate() call is made afterwards.
     */
    public void read(TProtocol prot, PluginProperties struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // Must use the same width, 19, that the writer passed to writeBitSet.
      BitSet incoming = iprot.readBitSet(19);
      if (incoming.get(0)) {
        struct.clusterId = iprot.readI32();
        struct.setClusterIdIsSet(true);
      }
      if (incoming.get(1)) {
        // The TList is built locally just to carry the count read from the wire; the element type
        // 12 is supplied here because the tuple encoding never sends it.
        TList _list54 = new TList((byte)12, iprot.readI32());
        struct.roleInstances = new ArrayList(_list54.size);
        for (int _i56 = 0; _i56 < _list54.size; _i56++) {
          RoleInstance _elem55 = new RoleInstance();
          _elem55.read(iprot);
          struct.roleInstances.add(_elem55);
        }
        struct.setRoleInstancesIsSet(true);
      }
      if (incoming.get(2)) {
        TList _list57 = new TList((byte)12, iprot.readI32());
        struct.configGroups = new ArrayList(_list57.size);
        for (int _i59 = 0; _i59 < _list57.size; _i59++) {
          ConfigGroup _elem58 = new ConfigGroup();
          _elem58.read(iprot);
          struct.configGroups.add(_elem58);
        }
        struct.setConfigGroupsIsSet(true);
      }
      if (incoming.get(3)) {
        TMap _map60 = new TMap((byte)11, (byte)15, iprot.readI32());
        // Same doubling of capacity as the standard reader: 6 incoming entries give an initial
        // capacity of 12.
        struct.clusterConfigGroups = new HashMap(2 * _map60.size);
        for (int _i63 = 0; _i63 < _map60.size; _i63++) {
          String _key61 = iprot.readString();
          TList _list64 = new TList((byte)12, iprot.readI32());
          List<ConfigGroup> _val62 = new ArrayList(_list64.size);
          for (int _i66 = 0; _i66 < _list64.size; _i66++) {
            ConfigGroup _elem65 = new ConfigGroup();
            _elem65.read(iprot);
            _val62.add(_elem65);
          }
          struct.clusterConfigGroups.put(_key61, _val62);
        }
        struct.setClusterConfigGroupsIsSet(true);
      }
      if (incoming.get(4)) {
        struct.serviceName = iprot.readString();
        struct.setServiceNameIsSet(true);
      }
      if (incoming.get(5)) {
        struct.instanceName = iprot.readString();
        struct.setInstanceNameIsSet(true);
      }
      if (incoming.get(6)) {
        struct.installPath = iprot.readString();
        struct.setInstallPathIsSet(true);
      }
      if (incoming.get(7)) {
        struct.tanant = iprot.readString();
        struct.setTanantIsSet(true);
      }
      if (incoming.get(8)) {
        struct.concurrence = iprot.readI32();
        struct.setConcurrenceIsSet(true);
      }
      if (incoming.get(9)) {
        struct.maxCopies = iprot.readI32();
        struct.setMaxCopiesIsSet(true);
      }
      if (incoming.get(10)) {
        struct.maxCheckPoint = iprot.readI32();
        struct.setMaxCheckPointIsSet(true);
      }
      if (incoming.get(11)) {
        struct.forceRecovery = iprot.readBool();
        struct.setForceRecoveryIsSet(true);
      }
      if (incoming.get(12)) {
        // The enum number is converted with findByValue, as in the standard reader.
        struct.recoveryType = RecoveryType.findByValue(iprot.readI32());
        struct.setRecoveryTypeIsSet(true);
      }
      if (incoming.get(13)) {
        // The nested struct reads its own fields with the tuple protocol it is given, so it uses
        // that protocol's encoding as well.
        struct.backupPath = new BackupPath();
        struct.backupPath.read(iprot);
        struct.setBackupPathIsSet(true);
      }
      if (incoming.get(14)) {
        struct.backupSnapshot = iprot.readString();
        struct.setBackupSnapshotIsSet(true);
      }
      if (incoming.get(15)) {
        struct.dataRegexp = iprot.readString();
        struct.setDataRegexpIsSet(true);
      }
      if (incoming.get(16)) {
        // Strings are read one after another, count first, so the element order of the writer is
        // kept.
        TList _list67 = new TList((byte)11, iprot.readI32());
        struct.backupDataList = new ArrayList(_list67.size);
        for (int _i69 = 0; _i69 < _list67.size; _i69++) {
          String _elem68 = iprot.readString();
          struct.backupDataList.add(_elem68);
        }
        struct.setBackupDataListIsSet(true);
      }
      if (incoming.get(17)) {
        struct.taskId = iprot.readString();
        struct.setTaskIdIsSet(true);
      }
      if (incoming.get(18)) {
        struct.strategy = iprot.readI32();
        struct.setStrategyIsSet(true);
      }
    }
  }
}
