/*
 * Carries a flat record of 19 numbered values and converts it to and from an Apache Thrift
 * protocol. The values are ints, strings, a boolean, an enum, a nested struct, lists and a map of
 * lists. read and write pick one of two codecs from SCHEMES by the protocol's scheme class. The
 * standard codec writes tagged fields and skips unknown ones; the tuple codec writes a 19-bit
 * presence mask followed by only the present values in id order. The six int and boolean fields
 * track presence with bits in __isset_bitfield, and every reference field counts as present when
 * non-null; equals, hashCode, compareTo and both codecs read this state.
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
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * The value fields are public, so code that assigns an int or boolean field directly instead of
 * calling its setter leaves that field's presence bit unchanged. isSet, compareTo and the tuple
 * writer then still see the earlier presence.
 */
public class PluginProperties implements
    TBase<PluginProperties, PluginProperties.Fields>, Serializable, Cloneable,
    Comparable<PluginProperties> {
  /**
   * Struct name handed to writeStructBegin by the standard writer.
   */
  private static final TStruct STRUCT_DESC =
      new TStruct("PluginProperties");

  /**
   * Each descriptor pairs a name with a Thrift wire type code and the field id: 8 is TType.I32, 15
   * LIST, 13 MAP, 11 STRING, 2 BOOL and 12 STRUCT. The ids must match the Fields enum and the case
   * labels in the standard reader, or a written field is read into another member or skipped.
   */
  private static final TField CLUSTER_ID_FIELD_DESC = new TField(
      "clusterId", (byte) 8, (short) 1);
  private static final TField ROLE_INSTANCES_FIELD_DESC = new TField(
      "roleInstances", (byte) 15, (short) 2);
  /**
   * A LIST (15) of ConfigGroup structs, written and read one element at a time.
   */
  private static final TField CONFIG_GROUPS_FIELD_DESC = new TField(
      "configGroups", (byte) 15, (short) 3);
  /**
   * A MAP (13) whose values are themselves lists of ConfigGroup structs, so it nests a list header
   * inside each entry.
   */
  private static final TField CLUSTER_CONFIG_GROUPS_FIELD_DESC = new TField(
      "clusterConfigGroups", (byte) 13, (short) 4);
  private static final TField SERVICE_NAME_FIELD_DESC = new TField(
      "serviceName", (byte) 11, (short) 5);
  private static final TField INSTANCE_NAME_FIELD_DESC = new TField(
      "instanceName", (byte) 11, (short) 6);
  private static final TField INSTALL_PATH_FIELD_DESC = new TField(
      "installPath", (byte) 11, (short) 7);
  private static final TField TANANT_FIELD_DESC = new TField(
      "tanant", (byte) 11, (short) 8);
  private static final TField CONCURRENCE_FIELD_DESC = new TField(
      "concurrence", (byte) 8, (short) 9);
  private static final TField MAX_COPIES_FIELD_DESC = new TField(
      "maxCopies", (byte) 8, (short) 10);
  private static final TField MAX_CHECK_POINT_FIELD_DESC = new TField(
      "maxCheckPoint", (byte) 8, (short) 11);
  /**
   * forceRecovery travels as BOOL (2), the only boolean in the struct.
   */
  private static final TField FORCE_RECOVERY_FIELD_DESC = new TField(
      "forceRecovery", (byte) 2, (short) 12);
  /**
   * The enum field travels as an I32 (8) holding the enum's getValue() number, not its name or
   * ordinal.
   */
  private static final TField RECOVERY_TYPE_FIELD_DESC = new TField(
      "recoveryType", (byte) 8, (short) 13);
  /**
   * A nested struct (12); its bytes come from BackupPath's own write and read.
   */
  private static final TField BACKUP_PATH_FIELD_DESC = new TField(
      "backupPath", (byte) 12, (short) 14);
  private static final TField BACKUP_SNAPSHOT_FIELD_DESC = new TField(
      "backupSnapshot", (byte) 11, (short) 15);
  private static final TField DATA_REGEXP_FIELD_DESC = new TField(
      "dataRegexp", (byte) 11, (short) 16);
  /**
   * The only list whose elements are plain strings rather than structs.
   */
  private static final TField BACKUP_DATA_LIST_FIELD_DESC = new TField(
      "backupDataList", (byte) 15, (short) 17);
  private static final TField TASK_ID_FIELD_DESC = new TField(
      "taskId", (byte) 11, (short) 18);
  /**
   * Like clusterId, strategy gets no value in the no-arg constructor, so it starts at 0 with its
   * presence bit clear.
   */
  private static final TField STRATEGY_FIELD_DESC = new TField(
      "strategy", (byte) 8, (short) 19);

  /**
   * Maps a scheme class to the factory for this struct's codec. read and write look up the
   * protocol's getScheme() here, so only protocols reporting StandardScheme or TupleScheme are
   * served.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES =
      new HashMap<Class<? extends IScheme>, SchemeFactory>();

  static {
    // Protocols such as TBinaryProtocol and TCompactProtocol report StandardScheme, so they use
    // the tagged-field codec.
    SCHEMES.put(StandardScheme.class, new PluginPropertiesStandardSchemeFactory());
    // TTupleProtocol reports TupleScheme; that codec casts the protocol to TTupleProtocol to use
    // its bit-set calls.
    SCHEMES.put(TupleScheme.class, new PluginPropertiesTupleSchemeFactory());
  }

  /**
   * Presence is bit 0 of __isset_bitfield; the no-arg constructor leaves the value 0 and the bit
   * clear.
   */
  public int clusterId;
  /**
   * List and map fields are present only when non-null; the addTo and putTo helpers create the
   * container on first use.
   */
  public List<RoleInstance> roleInstances;
  public List<ConfigGroup> configGroups;
  /**
   * A string key mapped to a list of ConfigGroup. Keys and list order come straight from the
   * caller or the wire.
   */
  public Map<String, List<ConfigGroup>> clusterConfigGroups;
  /**
   * The string fields default to the empty string, which counts as present. A fresh object
   * therefore sends seven empty strings in both codecs.
   */
  public String serviceName;
  public String instanceName;
  public String installPath;
  /**
   * The spelling tanant is shared by the accessors, the Fields constant, the metadata and the
   * descriptor. Changing it in one place alone breaks lookups by name.
   */
  public String tanant;
  /**
   * Defaults to 1. Its presence bit stays clear until a setter, the all-arguments constructor or a
   * reader sets it.
   */
  public int concurrence;
  /**
   * maxCopies and maxCheckPoint both default to 10 with their presence bits clear.
   */
  public int maxCopies;
  public int maxCheckPoint;
  /**
   * Defaults to false, with presence tracked by FORCERECOVERY_ISSET_ID.
   */
  public boolean forceRecovery;
  /**
   * Null means absent; on the wire the enum is its getValue() int.
   */
  public RecoveryType recoveryType;
  public BackupPath backupPath;
  public String backupSnapshot;
  public String dataRegexp;
  /**
   * Copies of this struct rebuild this list but share its immutable strings.
   */
  public List<String> backupDataList;
  public String taskId;
  /**
   * Presence tracked by STRATEGY_ISSET_ID, bit 5.
   */
  public int strategy;

  /**
   * The set of fields this struct contains, along with convenience methods for
   * finding and manipulating them.
   */
  public enum Fields implements TFieldIdEnum {
    /**
     * Each constant's short id must equal the id in its TField descriptor and its case in
     * findByThriftId. Its name must match the metadata entry.
     */
    CLUSTER_ID((short) 1, "clusterId"),
    ROLE_INSTANCES((short) 2, "roleInstances"),
    CONFIG_GROUPS((short) 3, "configGroups"),
    CLUSTER_CONFIG_GROUPS((short) 4, "clusterConfigGroups"),
    SERVICE_NAME((short) 5, "serviceName"),
    INSTANCE_NAME((short) 6, "instanceName"),
    INSTALL_PATH((short) 7, "installPath"),
    TANANT((short) 8, "tanant"),
    CONCURRENCE((short) 9, "concurrence"),
    MAX_COPIES((short) 10, "maxCopies"),
    MAX_CHECK_POINT((short) 11, "maxCheckPoint"),
    FORCE_RECOVERY((short) 12, "forceRecovery"),
    RECOVERY_TYPE((short) 13, "recoveryType"),
    BACKUP_PATH((short) 14, "backupPath"),
    BACKUP_SNAPSHOT((short) 15, "backupSnapshot"),
    DATA_REGEXP((short) 16, "dataRegexp"),
    BACKUP_DATA_LIST((short) 17, "backupDataList"),
    TASK_ID((short) 18, "taskId"),
    STRATEGY((short) 19, "strategy");

    /**
     * Built once in the static block from each constant's field name. findByName is then a single
     * hash lookup that returns null for an unknown or null name.
     */
    private static final Map<String, Fields> BYNAME = new HashMap<String, Fields>();
    static {
      for (Fields field : EnumSet.allOf(Fields.class)) {
        BYNAME.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the Fields constant that matches fieldId, or null if its not found.
     */
    public static Fields findByThriftId(int fieldId) {
      // A direct switch on the wire id. Ids outside 1 to 19, including 0 and negative values, fall
      // to the default and return null.
      switch (fieldId) {
      case 1: // CLUSTER_ID
        return CLUSTER_ID;
      case 2: // ROLE_INSTANCES
        return ROLE_INSTANCES;
      case 3: // CONFIG_GROUPS
        return CONFIG_GROUPS;
      case 4: // CLUSTER_CONFIG_GROUPS
        return CLUSTER_CONFIG_GROUPS;
      case 5: // SERVICE_NAME
        return SERVICE_NAME;
      case 6: // INSTANCE_NAME
        return INSTANCE_NAME;
      case 7: // INSTALL_PATH
        return INSTALL_PATH;
      case 8: // TANANT
        return TANANT;
      case 9: // CONCURRENCE
        return CONCURRENCE;
      case 10: // MAX_COPIES
        return MAX_COPIES;
      case 11: // MAX_CHECK_POINT
        return MAX_CHECK_POINT;
      case 12: // FORCE_RECOVERY
        return FORCE_RECOVERY;
      case 13: // RECOVERY_TYPE
        return RECOVERY_TYPE;
      case 14: // BACKUP_PATH
        return BACKUP_PATH;
      case 15: // BACKUP_SNAPSHOT
        return BACKUP_SNAPSHOT;
      case 16: // DATA_REGEXP
        return DATA_REGEXP;
      case 17: // BACKUP_DATA_LIST
        return BACKUP_DATA_LIST;
      case 18: // TASK_ID
        return TASK_ID;
      case 19: // STRATEGY
        return STRATEGY;
      default:
        return null;
      }
    }

    /**
     * Find the Fields constant that matches fieldId, throwing an exception if
     * it is not found.
     */
    public static Fields findByThriftIdOrThrow(int fieldId) {
      // For callers that treat an unknown id as an error. For example, id 20 raises
      // IllegalArgumentException with the message "Field 20 doesn't exist!".
      Fields fields = findByThriftId(fieldId);
      if (fields == null)
        throw new IllegalArgumentException("Field " + fieldId
            + " doesn't exist!");
      return fields;
    }

    /**
     * Find the Fields constant that matches name, or null if its not found.
     */
    public static Fields findByName(String name) {
      return BYNAME.get(name);
    }

    /**
     * Both values are fixed per constant and are read by Thrift helpers through getThriftFieldId
     * and getFieldName.
     */
    private final short thriftId;
    private final String fieldName;

    /**
     * Runs once per constant when the enum is loaded.
     */
    Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  /**
   * Bit positions in __isset_bitfield for the six primitive fields; six bits fit in the one byte.
   */
  private static final int CLUSTERID_ISSET_ID = 0;
  private static final int CONCURRENCE_ISSET_ID = 1;
  private static final int MAXCOPIES_ISSET_ID = 2;
  private static final int MAXCHECKPOINT_ISSET_ID = 3;
  private static final int FORCERECOVERY_ISSET_ID = 4;
  private static final int STRATEGY_ISSET_ID = 5;
  /**
   * Primitives cannot be null, so this byte records presence for clusterId, concurrence,
   * maxCopies, maxCheckPoint, forceRecovery and strategy. For example, after only setClusterId and
   * setStrategy, bits 0 and 5 are set and the byte holds 1 + 32 = 33.
   */
  private byte __isset_bitfield = 0;
  /**
   * Per-field metadata keyed by Fields, wrapped as unmodifiable once the static block has filled
   * it.
   */
  public static final Map<Fields, FieldMetaData> METADATAMAP;
  static {
    // An EnumMap keeps entries in Fields declaration order, which is id order 1 to 19.
    Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(
        Fields.class);
    // The 3 passed to every FieldMetaData is Thrift's default requirement level, so no field here
    // is marked required or optional.
    tmpMap.put(Fields.CLUSTER_ID, new FieldMetaData("clusterId",
        (byte) 3, new FieldValueMetaData((byte) 8,"int")));
    tmpMap.put(Fields.ROLE_INSTANCES, new FieldMetaData("roleInstances",
        (byte) 3, new ListMetaData((byte) 15, new StructMetaData(
            (byte) 12, RoleInstance.class))));
    tmpMap.put(Fields.CONFIG_GROUPS, new FieldMetaData("configGroups",
        (byte) 3, new ListMetaData((byte) 15, new StructMetaData(
            (byte) 12, ConfigGroup.class))));
    // Records string keys and list-of-struct values, mirroring the nested MAP, LIST and STRUCT
    // codes the codecs use.
    tmpMap.put(Fields.CLUSTER_CONFIG_GROUPS, new FieldMetaData(
        "clusterConfigGroups", (byte) 3, new MapMetaData((byte) 13,
            new FieldValueMetaData((byte) 11,"String"),
            new ListMetaData((byte) 15, new StructMetaData((byte) 12,  ConfigGroup.class)))));
    tmpMap.put(Fields.SERVICE_NAME, new FieldMetaData("serviceName",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.INSTANCE_NAME, new FieldMetaData("instanceName",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.INSTALL_PATH, new FieldMetaData("installPath",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.TANANT, new FieldMetaData("tanant",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.CONCURRENCE, new FieldMetaData("concurrence",
        (byte) 3, new FieldValueMetaData((byte) 8,"int")));
    tmpMap.put(Fields.MAX_COPIES, new FieldMetaData("maxCopies",
        (byte) 3, new FieldValueMetaData((byte) 8,"int")));
    tmpMap.put(Fields.MAX_CHECK_POINT, new FieldMetaData("maxCheckPoint",
        (byte) 3, new FieldValueMetaData((byte) 8,"int")));
    tmpMap.put(Fields.FORCE_RECOVERY, new FieldMetaData("forceRecovery",
        (byte) 3, new FieldValueMetaData((byte) 2,"boolean")));
    // Enum metadata uses type code 16, Thrift's ENUM code, while the wire carries the value as an
    // I32.
    tmpMap.put(Fields.RECOVERY_TYPE, new FieldMetaData("recoveryType",
        (byte) 3, new EnumMetaData((byte) 16, RecoveryType.class)));
    tmpMap.put(Fields.BACKUP_PATH, new FieldMetaData("backupPath",
        (byte) 3, new StructMetaData((byte) 12, BackupPath.class)));
    tmpMap.put(Fields.BACKUP_SNAPSHOT, new FieldMetaData(
        "backupSnapshot", (byte) 3, new FieldValueMetaData(
            (byte) 11,"String")));
    tmpMap.put(Fields.DATA_REGEXP, new FieldMetaData("dataRegexp",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.BACKUP_DATA_LIST, new FieldMetaData(
        "backupDataList", (byte) 3, new ListMetaData((byte) 15,
            new FieldValueMetaData((byte) 11,"String"))));
    tmpMap.put(Fields.TASK_ID, new FieldMetaData("taskId",
        (byte) 3, new FieldValueMetaData((byte) 11,"String")));
    tmpMap.put(Fields.STRATEGY, new FieldMetaData("strategy",
        (byte) 3, new FieldValueMetaData((byte) 8,"int")));
    METADATAMAP = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata under this class, so Thrift's lookups of struct metadata by class can
    // find it. This happens once, when the class is initialised.
    FieldMetaData.addStructMetaDataMap(PluginProperties.class,
        METADATAMAP);
  }

  /**
   * Sets the defaults: empty strings for the seven string fields, concurrence 1, maxCopies and
   * maxCheckPoint 10, and forceRecovery false. No presence bit is set, so these primitives read as
   * unset. The strings read as set because they are non-null.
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
   * Assigns every field from the arguments and marks all six primitive presence bits set, so even
   * a 0 passed here counts as present. Lists, the map and backupPath are stored as given, without
   * copying. Passing null for a reference field leaves that field absent.
   */
  public PluginProperties(int clusterId, List<RoleInstance> roleInstances,
      List<ConfigGroup> configGroups,
      Map<String, List<ConfigGroup>> clusterConfigGroups,
      String serviceName, String instanceName,
      String installPath, String tanant,
      int concurrence, int maxCopies,
      int maxCheckPoint, boolean forceRecovery,
      RecoveryType recoveryType, BackupPath backupPath,
      String backupSnapshot, String dataRegexp,
      List<String> backupDataList, String taskId, int strategy) {
    // Runs the defaults first; the assignments below then overwrite each of them.
    this();
    this.clusterId = clusterId;
    // The bit is set even for a clusterId of 0, so the tuple writer sends 0 as a real value.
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
   * Performs a deep copy on <i>other</i>.
   */
  public PluginProperties(PluginProperties other) {
    // Copies the presence byte first, so each primitive keeps exactly the source's set or unset
    // state.
    __isset_bitfield = other.__isset_bitfield;
    this.clusterId = other.clusterId;
    // Each element is copied through RoleInstance's copy constructor, so later changes to the
    // source elements do not reach this copy.
    if (other.isSetRoleInstances()) {
      List<RoleInstance> __this__roleInstances = new ArrayList<RoleInstance>(other.roleInstances.size());
      for (RoleInstance other_element : other.roleInstances) {
        __this__roleInstances.add(new RoleInstance(other_element));
      }
      this.roleInstances = __this__roleInstances;
    }
    if (other.isSetConfigGroups()) {
      List<ConfigGroup> __this__configGroups = new ArrayList<ConfigGroup>(other.configGroups.size());
      for (ConfigGroup other_element : other.configGroups) {
        __this__configGroups.add(new ConfigGroup(other_element));
      }
      this.configGroups = __this__configGroups;
    }
    if (other.isSetClusterConfigGroups()) {
      // Keys are reused as they are, since strings are immutable. Each value list is rebuilt
      // below.
      Map<String, List<ConfigGroup>> __this__clusterConfigGroups = new HashMap<String, List<ConfigGroup>>(other.clusterConfigGroups.size());
      for (Map.Entry<String, List<ConfigGroup>> other_element : other.clusterConfigGroups.entrySet()) {

        String other_element_key = other_element.getKey();
        List<ConfigGroup> other_element_value = other_element.getValue();

        String __this__clusterConfigGroups_copy_key = other_element_key;

        // Each value list is sized from the source list and filled with new ConfigGroup copies.
        List<ConfigGroup> __this__clusterConfigGroups_copy_value = new ArrayList<ConfigGroup>(other_element_value.size());
        for (ConfigGroup other_element_value_element : other_element_value) {
          __this__clusterConfigGroups_copy_value.add(new ConfigGroup(other_element_value_element));
        }

        __this__clusterConfigGroups.put(__this__clusterConfigGroups_copy_key, __this__clusterConfigGroups_copy_value);
      }
      this.clusterConfigGroups = __this__clusterConfigGroups;
    }
    // Strings and the enum are immutable, so they are shared. This constructor does not run the
    // no-arg defaults, so a source field that is null stays null here.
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
    // Primitives are copied whatever their presence bits, which came across with the byte above.
    this.concurrence = other.concurrence;
    this.maxCopies = other.maxCopies;
    this.maxCheckPoint = other.maxCheckPoint;
    this.forceRecovery = other.forceRecovery;
    if (other.isSetRecoveryType()) {
      this.recoveryType = other.recoveryType;
    }
    if (other.isSetBackupPath()) {
      // backupPath is copied through BackupPath's copy constructor rather than shared.
      this.backupPath = new BackupPath(other.backupPath);
    }
    if (other.isSetBackupSnapshot()) {
      this.backupSnapshot = other.backupSnapshot;
    }
    if (other.isSetDataRegexp()) {
      this.dataRegexp = other.dataRegexp;
    }
    if (other.isSetBackupDataList()) {
      // The list is rebuilt, but its strings are shared.
      List<String> __this__backupDataList = new ArrayList<String>(other.backupDataList.size());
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
   * Same as the copy constructor. The result shares none of this object's lists, map, element
   * objects or BackupPath instance.
   */
  public PluginProperties deepCopy() {
    return new PluginProperties(this);
  }

  /**
   * Returns the object to the no-arg constructor's values and nulls the lists, map, enum and
   * backupPath. clusterId and strategy are zeroed and their presence bits cleared.
   */
  @Override
  public void clear() {
    setClusterIdIsSet(false);
    this.clusterId = 0;
    // Container, enum and struct fields become null, which makes them absent for every presence
    // check and both writers.
    this.roleInstances = null;
    this.configGroups = null;
    this.clusterConfigGroups = null;
    // Strings go back to empty, which still counts as present.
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
   * Primitive setters also set the presence bit and return this, so calls can be chained.
   */
  public PluginProperties setClusterId(int clusterId) {
    this.clusterId = clusterId;
    setClusterIdIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the stored value stays. The standard writer emits clusterId
   * whether or not the bit is set.
   */
  public void unsetClusterId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        CLUSTERID_ISSET_ID);
  }

  /** Returns true if field clusterId is set (has been assigned a value) and false otherwise */
  public boolean isSetClusterId() {
    // EncodingUtils.testBit reads bit 0 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, CLUSTERID_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 without touching the other five bits.
   */
  public void setClusterIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        CLUSTERID_ISSET_ID, value);
  }

  /**
   * A null list counts as size 0.
   */
  public int getRoleInstancesSize() {
    return (this.roleInstances == null) ? 0 : this.roleInstances.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is absent, so callers must check
   * before iterating.
   */
  public Iterator<RoleInstance> getRoleInstancesIterator() {
    return (this.roleInstances == null) ? null : this.roleInstances.iterator();
  }

  /**
   * Creates an ArrayList on the first add, which also makes the field present.
   */
  public void addToRoleInstances(RoleInstance elem) {
    if (this.roleInstances == null) {
      this.roleInstances = new ArrayList<RoleInstance>();
    }
    this.roleInstances.add(elem);
  }

  /**
   * Returns the live list, not a copy; changes made through it are seen by this struct and by the
   * next write.
   */
  public List<RoleInstance> getRoleInstances() {
    return this.roleInstances;
  }

  /**
   * Stores the caller's list by reference; passing null unsets the field.
   */
  public PluginProperties setRoleInstances(List<RoleInstance> roleInstances) {
    this.roleInstances = roleInstances;
    return this;
  }

  public void unsetRoleInstances() {
    this.roleInstances = null;
  }

  /** Returns true if field roleInstances is set (has been assigned a value) and false otherwise */
  public boolean isSetRoleInstances() {
    return (this.roleInstances != null);
  }

  /**
   * For reference fields presence means non-null. Passing true does nothing and passing false
   * nulls the field; the readers pass true after assigning the value.
   */
  public void setRoleInstancesIsSet(boolean value) {
    if (!value) {
      this.roleInstances = null;
    }
  }

  /**
   * Null counts as size 0, as for roleInstances.
   */
  public int getConfigGroupsSize() {
    return (this.configGroups == null) ? 0 : this.configGroups.size();
  }

  public Iterator<ConfigGroup> getConfigGroupsIterator() {
    // Null when the list is absent, like the roleInstances iterator.
    return (this.configGroups == null) ? null : this.configGroups
        .iterator();
  }

  /**
   * Creates the list lazily on the first add, as addToRoleInstances does.
   */
  public void addToConfigGroups(ConfigGroup elem) {
    if (this.configGroups == null) {
      this.configGroups = new ArrayList<ConfigGroup>();
    }
    this.configGroups.add(elem);
  }

  /**
   * Live list, shared with the caller.
   */
  public List<ConfigGroup> getConfigGroups() {
    return this.configGroups;
  }

  /**
   * Stored by reference; null unsets.
   */
  public PluginProperties setConfigGroups(List<ConfigGroup> configGroups) {
    this.configGroups = configGroups;
    return this;
  }

  public void unsetConfigGroups() {
    this.configGroups = null;
  }

  /** Returns true if field configGroups is set (has been assigned a value) and false otherwise */
  public boolean isSetConfigGroups() {
    return (this.configGroups != null);
  }

  public void setConfigGroupsIsSet(boolean value) {
    if (!value) {
      this.configGroups = null;
    }
  }

  public int getClusterConfigGroupsSize() {
    return this.clusterConfigGroups == null ? 0
        : this.clusterConfigGroups.size();
  }

  /**
   * Creates a HashMap on the first put. A repeated key replaces the earlier list.
   */
  public void putToClusterConfigGroups(
      String key, List<ConfigGroup> val) {
    if (this.clusterConfigGroups == null) {
      this.clusterConfigGroups = new HashMap<String, List<ConfigGroup>>();
    }
    this.clusterConfigGroups.put(key, val);
  }

  /**
   * Returns the live map.
   */
  public Map<String, List<ConfigGroup>> getClusterConfigGroups() {
    return this.clusterConfigGroups;
  }

  public PluginProperties setClusterConfigGroups(
      Map<String, List<ConfigGroup>> clusterConfigGroups) {
    // Stored by reference; null unsets.
    this.clusterConfigGroups = clusterConfigGroups;
    return this;
  }

  public void unsetClusterConfigGroups() {
    this.clusterConfigGroups = null;
  }

  /** Returns true if field clusterConfigGroups is set (has been assigned a value) and false otherwise */
  public boolean isSetClusterConfigGroups() {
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
   * Stores null, so both writers omit the field and equals and compareTo treat it as absent. To
   * restore the default, call setServiceName with an empty string.
   */
  public void unsetServiceName() {
    this.serviceName = null;
  }

  /** Returns true if field serviceName is set (has been assigned a value) and false otherwise */
  public boolean isSetServiceName() {
    // An empty string still counts as set.
    return (this.serviceName != null);
  }

  public void setServiceNameIsSet(boolean value) {
    if (!value) {
      this.serviceName = null;
    }
  }

  public String getInstanceName() {
    return this.instanceName;
  }

  /**
   * Any value, including null, is stored; null makes the field absent.
   */
  public PluginProperties setInstanceName(String instanceName) {
    this.instanceName = instanceName;
    return this;
  }

  public void unsetInstanceName() {
    this.instanceName = null;
  }

  /** Returns true if field instanceName is set (has been assigned a value) and false otherwise */
  public boolean isSetInstanceName() {
    return (this.instanceName != null);
  }

  public void setInstanceNameIsSet(boolean value) {
    if (!value) {
      this.instanceName = null;
    }
  }

  public String getInstallPath() {
    return this.installPath;
  }

  /**
   * Any value, including null, is stored; null makes the field absent.
   */
  public PluginProperties setInstallPath(String installPath) {
    this.installPath = installPath;
    return this;
  }

  public void unsetInstallPath() {
    this.installPath = null;
  }

  /** Returns true if field installPath is set (has been assigned a value) and false otherwise */
  public boolean isSetInstallPath() {
    return (this.installPath != null);
  }

  public void setInstallPathIsSet(boolean value) {
    if (!value) {
      this.installPath = null;
    }
  }

  public String getTanant() {
    return this.tanant;
  }

  /**
   * Any value, including null, is stored; null makes the field absent.
   */
  public PluginProperties setTanant(String tanant) {
    this.tanant = tanant;
    return this;
  }

  public void unsetTanant() {
    // Stores null, so both writers omit tanant and presence checks report it absent.
    this.tanant = null;
  }

  /** Returns true if field tanant is set (has been assigned a value) and false otherwise */
  public boolean isSetTanant() {
    return (this.tanant != null);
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
   * Sets the presence bit too, so setConcurrence(1) makes the field count as set even though 1 is
   * also the default.
   */
  public PluginProperties setConcurrence(int concurrence) {
    this.concurrence = concurrence;
    setConcurrenceIsSet(true);
    return this;
  }

  /**
   * Clears bit 1 only; concurrence keeps its value and the standard writer still writes it.
   */
  public void unsetConcurrence() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        CONCURRENCE_ISSET_ID);
  }

  /** Returns true if field concurrence is set (has been assigned a value) and false otherwise */
  public boolean isSetConcurrence() {
    // Bit 1 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, CONCURRENCE_ISSET_ID);
  }

  public void setConcurrenceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        CONCURRENCE_ISSET_ID, value);
  }

  public int getMaxCopies() {
    return this.maxCopies;
  }

  /**
   * Setting any value, 10 included, marks maxCopies as present.
   */
  public PluginProperties setMaxCopies(int maxCopies) {
    this.maxCopies = maxCopies;
    setMaxCopiesIsSet(true);
    return this;
  }

  /**
   * Clears bit 2 only; the value stays in place.
   */
  public void unsetMaxCopies() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        MAXCOPIES_ISSET_ID);
  }

  /** Returns true if field maxCopies is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxCopies() {
    // Bit 2 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, MAXCOPIES_ISSET_ID);
  }

  public void setMaxCopiesIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        MAXCOPIES_ISSET_ID, value);
  }

  public int getMaxCheckPoint() {
    return this.maxCheckPoint;
  }

  /**
   * Setting any value, 10 included, marks maxCheckPoint as present.
   */
  public PluginProperties setMaxCheckPoint(int maxCheckPoint) {
    this.maxCheckPoint = maxCheckPoint;
    setMaxCheckPointIsSet(true);
    return this;
  }

  /**
   * Clears bit 3 only; the value stays in place.
   */
  public void unsetMaxCheckPoint() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        MAXCHECKPOINT_ISSET_ID);
  }

  /** Returns true if field maxCheckPoint is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxCheckPoint() {
    // Bit 3 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, MAXCHECKPOINT_ISSET_ID);
  }

  public void setMaxCheckPointIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        MAXCHECKPOINT_ISSET_ID, value);
  }

  /**
   * The getter uses the is prefix because the field is a boolean.
   */
  public boolean isForceRecovery() {
    return this.forceRecovery;
  }

  /**
   * Setting false still marks forceRecovery as present.
   */
  public PluginProperties setForceRecovery(boolean forceRecovery) {
    this.forceRecovery = forceRecovery;
    setForceRecoveryIsSet(true);
    return this;
  }

  /**
   * Clears bit 4 only; the boolean keeps its value.
   */
  public void unsetForceRecovery() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        FORCERECOVERY_ISSET_ID);
  }

  /** Returns true if field forceRecovery is set (has been assigned a value) and false otherwise */
  public boolean isSetForceRecovery() {
    // Bit 4 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, FORCERECOVERY_ISSET_ID);
  }

  public void setForceRecoveryIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        FORCERECOVERY_ISSET_ID, value);
  }

  public RecoveryType getRecoveryType() {
    return this.recoveryType;
  }

  /**
   * Null unsets the enum field.
   */
  public PluginProperties setRecoveryType(RecoveryType recoveryType) {
    this.recoveryType = recoveryType;
    return this;
  }

  public void unsetRecoveryType() {
    this.recoveryType = null;
  }

  /** Returns true if field recoveryType is set (has been assigned a value) and false otherwise */
  public boolean isSetRecoveryType() {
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
   * Stored by reference. The standard writer validates it through validate before every write.
   */
  public PluginProperties setBackupPath(BackupPath backupPath) {
    this.backupPath = backupPath;
    return this;
  }

  public void unsetBackupPath() {
    this.backupPath = null;
  }

  /** Returns true if field backupPath is set (has been assigned a value) and false otherwise */
  public boolean isSetBackupPath() {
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

  /**
   * Null makes the field absent; an empty string keeps it present.
   */
  public PluginProperties setBackupSnapshot(String backupSnapshot) {
    this.backupSnapshot = backupSnapshot;
    return this;
  }

  public void unsetBackupSnapshot() {
    this.backupSnapshot = null;
  }

  /** Returns true if field backupSnapshot is set (has been assigned a value) and false otherwise */
  public boolean isSetBackupSnapshot() {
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

  /**
   * Null makes the field absent; an empty string keeps it present.
   */
  public PluginProperties setDataRegexp(String dataRegexp) {
    this.dataRegexp = dataRegexp;
    return this;
  }

  public void unsetDataRegexp() {
    this.dataRegexp = null;
  }

  /** Returns true if field dataRegexp is set (has been assigned a value) and false otherwise */
  public boolean isSetDataRegexp() {
    return this.dataRegexp != null;
  }

  public void setDataRegexpIsSet(boolean value) {
    if (!value) {
      this.dataRegexp = null;
    }
  }

  /**
   * A null list counts as size 0.
   */
  public int getBackupDataListSize() {
    return (this.backupDataList == null) ? 0 : this.backupDataList
        .size();
  }

  public Iterator<String> getBackupDataListIterator() {
    return (this.backupDataList == null) ? null : this.backupDataList
        .iterator();
  }

  /**
   * Creates the list on the first add, which also makes the field present.
   */
  public void addToBackupDataList(String elem) {
    if (this.backupDataList == null) {
      this.backupDataList = new ArrayList<String>();
    }
    this.backupDataList.add(elem);
  }

  public List<String> getBackupDataList() {
    return this.backupDataList;
  }

  /**
   * Stored by reference; null unsets.
   */
  public PluginProperties setBackupDataList(List<String> backupDataList) {
    this.backupDataList = backupDataList;
    return this;
  }

  public void unsetBackupDataList() {
    this.backupDataList = null;
  }

  /** Returns true if field backupDataList is set (has been assigned a value) and false otherwise */
  public boolean isSetBackupDataList() {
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

  /**
   * Null makes the field absent; an empty string keeps it present.
   */
  public PluginProperties setTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  public void unsetTaskId() {
    this.taskId = null;
  }

  /** Returns true if field taskId is set (has been assigned a value) and false otherwise */
  public boolean isSetTaskId() {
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
   * Sets bit 5, so even a strategy of 0 is then sent by the tuple writer.
   */
  public PluginProperties setStrategy(int strategy) {
    this.strategy = strategy;
    setStrategyIsSet(true);
    return this;
  }

  /**
   * Clears bit 5 only; strategy keeps its value and the standard writer still writes it.
   */
  public void unsetStrategy() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
        STRATEGY_ISSET_ID);
  }

  /** Returns true if field strategy is set (has been assigned a value) and false otherwise */
  public boolean isSetStrategy() {
    // Bit 5 of the presence byte.
    return EncodingUtils.testBit(__isset_bitfield, STRATEGY_ISSET_ID);
  }

  public void setStrategyIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
        STRATEGY_ISSET_ID, value);
  }

  /**
   * Generic setter for reflective Thrift code. A null value unsets the field; any other value is
   * cast to the field's type, so a wrong type raises ClassCastException. Int fields need an
   * Integer and forceRecovery a Boolean. A null field makes the switch throw NullPointerException.
   */
  public void setFieldValue(Fields field, Object value) {
    switch (field) {
    case CLUSTER_ID:
      if (value == null) {
        unsetClusterId();
      } else {
        // Unboxing cannot fail here because the null case was handled above.
        setClusterId((Integer) value);
      }
      break;

    case ROLE_INSTANCES:
      if (value == null) {
        unsetRoleInstances();
      } else {
        // The cast is unchecked, so the element type is not verified at this point.
        setRoleInstances((List<RoleInstance>) value);
      }
      break;

    case CONFIG_GROUPS:
      if (value == null) {
        unsetConfigGroups();
      } else {
        setConfigGroups((List<ConfigGroup>) value);
      }
      break;

    case CLUSTER_CONFIG_GROUPS:
      if (value == null) {
        unsetClusterConfigGroups();
      } else {
        setClusterConfigGroups((Map<String, List<ConfigGroup>>) value);
      }
      break;

    case SERVICE_NAME:
      if (value == null) {
        unsetServiceName();
      } else {
        setServiceName((String) value);
      }
      break;

    case INSTANCE_NAME:
      if (value == null) {
        unsetInstanceName();
      } else {
        setInstanceName((String) value);
      }
      break;

    case INSTALL_PATH:
      if (value == null) {
        unsetInstallPath();
      } else {
        setInstallPath((String) value);
      }
      break;

    case TANANT:
      if (value == null) {
        unsetTanant();
      } else {
        setTanant((String) value);
      }
      break;

    case CONCURRENCE:
      if (value == null) {
        unsetConcurrence();
      } else {
        setConcurrence((Integer) value);
      }
      break;

    case MAX_COPIES:
      if (value == null) {
        unsetMaxCopies();
      } else {
        setMaxCopies((Integer) value);
      }
      break;

    case MAX_CHECK_POINT:
      if (value == null) {
        unsetMaxCheckPoint();
      } else {
        setMaxCheckPoint((Integer) value);
      }
      break;

    case FORCE_RECOVERY:
      if (value == null) {
        unsetForceRecovery();
      } else {
        setForceRecovery((Boolean) value);
      }
      break;

    case RECOVERY_TYPE:
      if (value == null) {
        unsetRecoveryType();
      } else {
        setRecoveryType((RecoveryType) value);
      }
      break;

    case BACKUP_PATH:
      if (value == null) {
        unsetBackupPath();
      } else {
        setBackupPath((BackupPath) value);
      }
      break;

    case BACKUP_SNAPSHOT:
      if (value == null) {
        unsetBackupSnapshot();
      } else {
        setBackupSnapshot((String) value);
      }
      break;

    case DATA_REGEXP:
      if (value == null) {
        unsetDataRegexp();
      } else {
        setDataRegexp((String) value);
      }
      break;

    case BACKUP_DATA_LIST:
      if (value == null) {
        unsetBackupDataList();
      } else {
        setBackupDataList((List<String>) value);
      }
      break;

    case TASK_ID:
      if (value == null) {
        unsetTaskId();
      } else {
        setTaskId((String) value);
      }
      break;

    case STRATEGY:
      if (value == null) {
        unsetStrategy();
      } else {
        setStrategy((Integer) value);
      }
      break;

    }
  }

  /**
   * Primitives are boxed into Integer or Boolean; reference fields come back as stored, possibly
   * null. The value is returned whether or not the field's presence bit is set.
   */
  public Object getFieldValue(Fields field) {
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
    // Reached only if a Fields constant has no case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(Fields field) {
    // Unlike getFieldValue, a null field is rejected with IllegalArgumentException before the
    // switch.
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
    // Reached only if a Fields constant has no case above.
    throw new IllegalStateException();
  }

  /**
   * Accepts only PluginProperties instances, subclasses included, and hands them to the typed
   * overload; anything else is unequal.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof PluginProperties)
      return this.equals((PluginProperties) that);
    return false;
  }

  /**
   * Compares field by field in id order and stops at the first difference. The six primitives are
   * always treated as present, so they compare by value even when unset. A reference field must be
   * null on both sides or non-null and equal on both. For example, serviceName "" on one side and
   * null on the other makes the objects unequal.
   */
  public boolean equals(PluginProperties that) {
    if (that == null)
      return false;

    // The constant true flags make the presence step pass, so only the values decide for this
    // primitive.
    boolean this_present_clusterId = true;
    boolean that_present_clusterId = true;
    if (this_present_clusterId || that_present_clusterId) {
      if (!(this_present_clusterId && that_present_clusterId))
        return false;
      if (this.clusterId != that.clusterId)
        return false;
    }

    boolean this_present_roleInstances = this
        .isSetRoleInstances();
    boolean that_present_roleInstances = that
        .isSetRoleInstances();
    if (this_present_roleInstances || that_present_roleInstances) {
      if (!(this_present_roleInstances && that_present_roleInstances))
        return false;
      // List equality is element by element and order-sensitive, using RoleInstance.equals.
      if (!this.roleInstances.equals(that.roleInstances))
        return false;
    }

    boolean this_present_configGroups = this.isSetConfigGroups();
    boolean that_present_configGroups = that.isSetConfigGroups();
    if (this_present_configGroups || that_present_configGroups) {
      if (!(this_present_configGroups && that_present_configGroups))
        return false;
      if (!this.configGroups.equals(that.configGroups))
        return false;
    }

    boolean this_present_clusterConfigGroups = this
        .isSetClusterConfigGroups();
    boolean that_present_clusterConfigGroups = that
        .isSetClusterConfigGroups();
    if (this_present_clusterConfigGroups
        || that_present_clusterConfigGroups) {
      if (!(this_present_clusterConfigGroups && that_present_clusterConfigGroups))
        return false;
      // Map equality ignores entry order, but each list value still compares in order.
      if (!this.clusterConfigGroups.equals(that.clusterConfigGroups))
        return false;
    }

    boolean this_present_serviceName = this.isSetServiceName();
    boolean that_present_serviceName = that.isSetServiceName();
    if (this_present_serviceName || that_present_serviceName) {
      if (!(this_present_serviceName && that_present_serviceName))
        return false;
      // String equality is exact and case-sensitive.
      if (!this.serviceName.equals(that.serviceName))
        return false;
    }

    boolean this_present_instanceName = this.isSetInstanceName();
    boolean that_present_instanceName = that.isSetInstanceName();
    if (this_present_instanceName || that_present_instanceName) {
      if (!(this_present_instanceName && that_present_instanceName))
        return false;
      if (!this.instanceName.equals(that.instanceName))
        return false;
    }

    boolean this_present_installPath = this.isSetInstallPath();
    boolean that_present_installPath = that.isSetInstallPath();
    if (this_present_installPath || that_present_installPath) {
      if (!(this_present_installPath && that_present_installPath))
        return false;
      if (!this.installPath.equals(that.installPath))
        return false;
    }

    boolean this_present_tanant = this.isSetTanant();
    boolean that_present_tanant = that.isSetTanant();
    if (this_present_tanant || that_present_tanant) {
      if (!(this_present_tanant && that_present_tanant))
        return false;
      if (!this.tanant.equals(that.tanant))
        return false;
    }

    // concurrence compares by value alone; its presence bit plays no part here.
    boolean this_present_concurrence = true;
    boolean that_present_concurrence = true;
    if (this_present_concurrence || that_present_concurrence) {
      if (!(this_present_concurrence && that_present_concurrence))
        return false;
      if (this.concurrence != that.concurrence)
        return false;
    }

    boolean this_present_maxCopies = true;
    boolean that_present_maxCopies = true;
    if (this_present_maxCopies || that_present_maxCopies) {
      if (!(this_present_maxCopies && that_present_maxCopies))
        return false;
      if (this.maxCopies != that.maxCopies)
        return false;
    }

    boolean this_present_maxCheckPoint = true;
    boolean that_present_maxCheckPoint = true;
    if (this_present_maxCheckPoint || that_present_maxCheckPoint) {
      if (!(this_present_maxCheckPoint && that_present_maxCheckPoint))
        return false;
      if (this.maxCheckPoint != that.maxCheckPoint)
        return false;
    }

    boolean this_present_forceRecovery = true;
    boolean that_present_forceRecovery = true;
    if (this_present_forceRecovery || that_present_forceRecovery) {
      if (!(this_present_forceRecovery && that_present_forceRecovery))
        return false;
      if (this.forceRecovery != that.forceRecovery)
        return false;
    }

    boolean this_present_recoveryType = this.isSetRecoveryType();
    boolean that_present_recoveryType = that.isSetRecoveryType();
    if (this_present_recoveryType || that_present_recoveryType) {
      if (!(this_present_recoveryType && that_present_recoveryType))
        return false;
      // Enum constants are equal only when they are the same constant.
      if (!this.recoveryType.equals(that.recoveryType))
        return false;
    }

    boolean this_present_backupPath = this.isSetBackupPath();
    boolean that_present_backupPath = that.isSetBackupPath();
    if (this_present_backupPath || that_present_backupPath) {
      if (!(this_present_backupPath && that_present_backupPath))
        return false;
      // Uses BackupPath's own equals.
      if (!this.backupPath.equals(that.backupPath))
        return false;
    }

    boolean this_present_backupSnapshot = this.isSetBackupSnapshot();
    boolean that_present_backupSnapshot = that.isSetBackupSnapshot();
    if (this_present_backupSnapshot || that_present_backupSnapshot) {
      if (!(this_present_backupSnapshot && that_present_backupSnapshot))
        return false;
      if (!this.backupSnapshot.equals(that.backupSnapshot))
        return false;
    }

    boolean this_present_dataRegexp = this.isSetDataRegexp();
    boolean that_present_dataRegexp = that.isSetDataRegexp();
    if (this_present_dataRegexp || that_present_dataRegexp) {
      if (!(this_present_dataRegexp && that_present_dataRegexp))
        return false;
      if (!this.dataRegexp.equals(that.dataRegexp))
        return false;
    }

    boolean this_present_backupDataList = this
        .isSetBackupDataList();
    boolean that_present_backupDataList = that
        .isSetBackupDataList();
    if (this_present_backupDataList || that_present_backupDataList) {
      if (!(this_present_backupDataList && that_present_backupDataList))
        return false;
      // Order-sensitive comparison of the string lists.
      if (!this.backupDataList.equals(that.backupDataList))
        return false;
    }

    boolean this_present_taskId = this.isSetTaskId();
    boolean that_present_taskId = that.isSetTaskId();
    if (this_present_taskId || that_present_taskId) {
      if (!(this_present_taskId && that_present_taskId))
        return false;
      if (!this.taskId.equals(that.taskId))
        return false;
    }

    boolean this_present_strategy = true;
    boolean that_present_strategy = true;
    if (this_present_strategy || that_present_strategy) {
      if (!(this_present_strategy && that_present_strategy))
        return false;
      if (this.strategy != that.strategy)
        return false;
    }

    return true;
  }

  /**
   * Builds a list holding a presence flag and then the value for each field, in id order, and
   * returns the list's hash. This matches equals: primitives always add true and their value, and
   * a null reference field adds only false.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_clusterId = true;
    list.add(present_clusterId);
    if (present_clusterId)
      list.add(clusterId);

    boolean present_roleInstances = isSetRoleInstances();
    list.add(present_roleInstances);
    if (present_roleInstances)
      list.add(roleInstances);

    boolean present_configGroups = isSetConfigGroups();
    list.add(present_configGroups);
    if (present_configGroups)
      list.add(configGroups);

    boolean present_clusterConfigGroups = isSetClusterConfigGroups();
    list.add(present_clusterConfigGroups);
    if (present_clusterConfigGroups)
      list.add(clusterConfigGroups);

    boolean present_serviceName = isSetServiceName();
    list.add(present_serviceName);
    if (present_serviceName)
      list.add(serviceName);

    boolean present_instanceName = isSetInstanceName();
    list.add(present_instanceName);
    if (present_instanceName)
      list.add(instanceName);

    boolean present_installPath = isSetInstallPath();
    list.add(present_installPath);
    if (present_installPath)
      list.add(installPath);

    boolean present_tanant = isSetTanant();
    list.add(present_tanant);
    if (present_tanant)
      list.add(tanant);

    boolean present_concurrence = true;
    list.add(present_concurrence);
    if (present_concurrence)
      list.add(concurrence);

    boolean present_maxCopies = true;
    list.add(present_maxCopies);
    if (present_maxCopies)
      list.add(maxCopies);

    boolean present_maxCheckPoint = true;
    list.add(present_maxCheckPoint);
    if (present_maxCheckPoint)
      list.add(maxCheckPoint);

    boolean present_forceRecovery = true;
    list.add(present_forceRecovery);
    if (present_forceRecovery)
      list.add(forceRecovery);

    boolean present_recoveryType = isSetRecoveryType();
    list.add(present_recoveryType);
    // Adds the enum's getValue() int rather than the enum object, whose hash is identity-based.
    // The hash is then the same across JVM runs for equal content.
    if (present_recoveryType)
      list.add(recoveryType.getValue());

    boolean present_backupPath = isSetBackupPath();
    list.add(present_backupPath);
    if (present_backupPath)
      list.add(backupPath);

    boolean present_backupSnapshot = isSetBackupSnapshot();
    list.add(present_backupSnapshot);
    if (present_backupSnapshot)
      list.add(backupSnapshot);

    boolean present_dataRegexp = isSetDataRegexp();
    list.add(present_dataRegexp);
    if (present_dataRegexp)
      list.add(dataRegexp);

    boolean present_backupDataList = isSetBackupDataList();
    list.add(present_backupDataList);
    if (present_backupDataList)
      list.add(backupDataList);

    boolean present_taskId = isSetTaskId();
    list.add(present_taskId);
    if (present_taskId)
      list.add(taskId);

    boolean present_strategy = true;
    list.add(present_strategy);
    if (present_strategy)
      list.add(strategy);

    // List.hashCode folds elements as 31 * h + element hash in order, so swapping two field values
    // changes the result.
    return list.hashCode();
  }

  /**
   * Orders field by field in id order: first by presence, then by value through TBaseHelper. An
   * absent field sorts before a present one because false is less than true. Here the six
   * primitives use their presence bits. For example, if only this has clusterId set, the first
   * step gives 1 and this sorts after other. A null other throws at getClass.
   */
  @Override
  public int compareTo(PluginProperties other) {
    // Objects of different runtime classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetClusterId())
        .compareTo(other.isSetClusterId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both sides are present; equal presence was settled just above.
    if (isSetClusterId()) {
      lastComparison = TBaseHelper.compareTo(this.clusterId,
          other.clusterId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRoleInstances())
        .compareTo(other.isSetRoleInstances());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRoleInstances()) {
      // TBaseHelper compares lists by size first and then element by element.
      lastComparison = TBaseHelper.compareTo(this.roleInstances,
          other.roleInstances);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConfigGroups())
        .compareTo(other.isSetConfigGroups());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConfigGroups()) {
      lastComparison = TBaseHelper.compareTo(this.configGroups,
          other.configGroups);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClusterConfigGroups())
        .compareTo(other.isSetClusterConfigGroups());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClusterConfigGroups()) {
      lastComparison = TBaseHelper.compareTo(
          this.clusterConfigGroups, other.clusterConfigGroups);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetServiceName()).compareTo(
        other.isSetServiceName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetServiceName()) {
      lastComparison = TBaseHelper.compareTo(this.serviceName,
          other.serviceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInstanceName()).compareTo(
        other.isSetInstanceName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInstanceName()) {
      lastComparison = TBaseHelper.compareTo(this.instanceName,
          other.instanceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInstallPath()).compareTo(
        other.isSetInstallPath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInstallPath()) {
      lastComparison = TBaseHelper.compareTo(this.installPath,
          other.installPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTanant()).compareTo(
        other.isSetTanant());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTanant()) {
      lastComparison = TBaseHelper.compareTo(this.tanant, other.tanant);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // For concurrence the presence bits decide first. A fresh object, whose concurrence is 1 but
    // unset, sorts before one on which setConcurrence(1) was called.
    lastComparison = Boolean.valueOf(isSetConcurrence()).compareTo(
        other.isSetConcurrence());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConcurrence()) {
      lastComparison = TBaseHelper.compareTo(this.concurrence,
          other.concurrence);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxCopies()).compareTo(
        other.isSetMaxCopies());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxCopies()) {
      lastComparison = TBaseHelper.compareTo(this.maxCopies,
          other.maxCopies);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxCheckPoint()).compareTo(
        other.isSetMaxCheckPoint());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxCheckPoint()) {
      lastComparison = TBaseHelper.compareTo(this.maxCheckPoint,
          other.maxCheckPoint);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetForceRecovery()).compareTo(
        other.isSetForceRecovery());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetForceRecovery()) {
      lastComparison = TBaseHelper.compareTo(this.forceRecovery,
          other.forceRecovery);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecoveryType()).compareTo(
        other.isSetRecoveryType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecoveryType()) {
      // Enum constants compare by declaration order through Comparable.
      lastComparison = TBaseHelper.compareTo(this.recoveryType,
          other.recoveryType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupPath()).compareTo(
        other.isSetBackupPath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupPath()) {
      // Delegates to BackupPath's own compareTo.
      lastComparison = TBaseHelper.compareTo(this.backupPath,
          other.backupPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupSnapshot()).compareTo(
        other.isSetBackupSnapshot());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupSnapshot()) {
      lastComparison = TBaseHelper.compareTo(this.backupSnapshot,
          other.backupSnapshot);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDataRegexp()).compareTo(
        other.isSetDataRegexp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataRegexp()) {
      lastComparison = TBaseHelper.compareTo(this.dataRegexp,
          other.dataRegexp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBackupDataList()).compareTo(
        other.isSetBackupDataList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBackupDataList()) {
      lastComparison = TBaseHelper.compareTo(this.backupDataList,
          other.backupDataList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTaskId()).compareTo(
        other.isSetTaskId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTaskId()) {
      lastComparison = TBaseHelper.compareTo(this.taskId, other.taskId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStrategy()).compareTo(
        other.isSetStrategy());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStrategy()) {
      lastComparison = TBaseHelper.compareTo(this.strategy,
          other.strategy);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field matched in both presence and value.
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 19.
   */
  public Fields fieldForId(int fieldId) {
    return Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Picks the codec by the protocol's scheme class; the factory builds a fresh scheme object on
    // each call.
    SCHEMES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Same lookup as read, so a struct written with one protocol must be read back with a protocol
    // reporting the same scheme.
    SCHEMES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints every field in id order regardless of presence. A fresh object gives
    // "PluginProperties(clusterId:0, roleInstances:null, configGroups:null,
    // clusterConfigGroups:null, serviceName:, ...". Nested values use their own toString.
    StringBuilder sb = new StringBuilder("PluginProperties(");
    boolean first = true;

    sb.append("clusterId:");
    sb.append(this.clusterId);
    // first is false from here on, so a comma and space precede every later field.
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("roleInstances:");
    if (this.roleInstances == null) {
      sb.append("null");
    } else {
      sb.append(this.roleInstances);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("configGroups:");
    if (this.configGroups == null) {
      sb.append("null");
    } else {
      sb.append(this.configGroups);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("clusterConfigGroups:");
    if (this.clusterConfigGroups == null) {
      sb.append("null");
    } else {
      sb.append(this.clusterConfigGroups);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("serviceName:");
    if (this.serviceName == null) {
      sb.append("null");
    } else {
      sb.append(this.serviceName);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("instanceName:");
    if (this.instanceName == null) {
      sb.append("null");
    } else {
      sb.append(this.instanceName);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("installPath:");
    if (this.installPath == null) {
      sb.append("null");
    } else {
      sb.append(this.installPath);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("tanant:");
    if (this.tanant == null) {
      sb.append("null");
    } else {
      sb.append(this.tanant);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("concurrence:");
    sb.append(this.concurrence);
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("maxCopies:");
    sb.append(this.maxCopies);
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("maxCheckPoint:");
    sb.append(this.maxCheckPoint);
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("forceRecovery:");
    sb.append(this.forceRecovery);
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("recoveryType:");
    if (this.recoveryType == null) {
      sb.append("null");
    } else {
      sb.append(this.recoveryType);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("backupPath:");
    if (this.backupPath == null) {
      sb.append("null");
    } else {
      sb.append(this.backupPath);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("backupSnapshot:");
    if (this.backupSnapshot == null) {
      sb.append("null");
    } else {
      sb.append(this.backupSnapshot);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("dataRegexp:");
    if (this.dataRegexp == null) {
      sb.append("null");
    } else {
      sb.append(this.dataRegexp);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("backupDataList:");
    if (this.backupDataList == null) {
      sb.append("null");
    } else {
      sb.append(this.backupDataList);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("taskId:");
    if (this.taskId == null) {
      sb.append("null");
    } else {
      sb.append(this.taskId);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("strategy:");
    // strategy is last, so no separator follows before the closing parenthesis.
    sb.append(this.strategy);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  @Override
  public PluginProperties clone()
      throws CloneNotSupportedException {
    // Object.clone makes a shallow copy, so the lists, map and backupPath are shared with the
    // original, unlike deepCopy.
    return (PluginProperties) super.clone();
  }

  /**
   * Checks only the nested backupPath, delegating to its validate. No field here is required, so
   * an all-null struct passes.
   */
  public void validate() throws TException {
    if (backupPath != null) {
      backupPath.validate();
    }
  }

  /**
   * Java serialization writes the struct with TCompactProtocol over the object stream instead of
   * default field serialization. A TException is wrapped in IOException to fit this method's
   * signature.
   */
  private void writeObject(ObjectOutputStream out)
      throws IOException {
    try {
      // TCompactProtocol reports StandardScheme, so this uses the tagged-field codec, which
      // validates first.
      write(new TCompactProtocol(
          new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Java deserialization does not run this class's constructors. Fields missing from the stream
   * keep Java defaults (null, 0, false), not the no-arg constructor's empty strings and counts.
   */
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    try {
      // Clears the presence bits before reading, so only fields found in the stream end up marked
      // set.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class PluginPropertiesStandardSchemeFactory
      implements SchemeFactory {
    /**
     * Builds a new standard codec each time read or write looks it up.
     */
    public PluginPropertiesStandardScheme getScheme() {
      return new PluginPropertiesStandardScheme();
    }
  }

  /**
   * Tagged-field codec. Each field goes out with its id and type, and the reader dispatches on the
   * id, so fields may arrive in any order and unknown ones are skipped.
   */
  private static class PluginPropertiesStandardScheme
      extends StandardScheme<PluginProperties> {

    public void read(TProtocol iprot, PluginProperties struct)
        throws TException {
      TField schemeField;
      // Reads field headers until STOP. A known id is accepted only when its wire type matches;
      // otherwise its bytes are skipped so the stream stays aligned.
      iprot.readStructBegin();
      while (true) {
        schemeField = iprot.readFieldBegin();
        // TType.STOP marks the end of this struct's fields.
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
        case 1: // CLUSTER_ID
          // A type mismatch, such as field 1 arriving as a string, is skipped with
          // TProtocolUtil.skip. clusterId then keeps its value and presence.
          if (schemeField.type == TType.I32) {
            struct.clusterId = iprot.readI32();
            struct.setClusterIdIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // ROLE_INSTANCES
          if (schemeField.type == TType.LIST) {
            {
              // readListBegin returns the element type and count from the wire; the count sizes
              // the ArrayList.
              TList _list30 = iprot.readListBegin();
              struct.roleInstances = new ArrayList<RoleInstance>(_list30.size);
              for (int _i31 = 0; _i31 < _list30.size; ++_i31)
              {
                RoleInstance _elem29
                      = new RoleInstance();
                // Each element reads itself as a nested struct from the same protocol.
                _elem29.read(iprot);
                struct.roleInstances.add(_elem29);
              }
              iprot.readListEnd();
            }
            // For list fields this passes true and so changes nothing; presence comes from the
            // non-null list just assigned.
            struct.setRoleInstancesIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // CONFIG_GROUPS
          if (schemeField.type == TType.LIST) {
            {
              TList _list34 = iprot.readListBegin();
              struct.configGroups = new ArrayList<ConfigGroup>(_list34.size);
              for (int _i35 = 0; _i35 < _list34.size; ++_i35)
              {
                ConfigGroup _elem33
                      = new ConfigGroup();
                // Each ConfigGroup reads itself from the same protocol.
                _elem33.read(iprot);
                struct.configGroups.add(_elem33);
              }
              iprot.readListEnd();
            }
            struct.setConfigGroupsIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // CLUSTER_CONFIG_GROUPS
          if (schemeField.type == TType.MAP) {
            {
              // readMapBegin gives the key type, value type and entry count.
              TMap _map36 = iprot.readMapBegin();
              // Capacity is twice the entry count, so a HashMap with its 0.75 load factor holds
              // every entry without resizing. For 6 entries it asks for 12, which HashMap rounds
              // up to 16 with a resize threshold of 12.
              struct.clusterConfigGroups = new HashMap<String,List<ConfigGroup>>(2*_map36.size);
              String _key37;
              List<ConfigGroup> _val38;
              for (int _i39 = 0; _i39 < _map36.size; ++_i39)
              {
                // Each entry is a string key followed by a nested list of ConfigGroup. A repeated
                // key keeps the last list read.
                _key37 = iprot.readString();
                {
                  TList _list41 = iprot.readListBegin();
                  _val38 = new ArrayList<ConfigGroup>(_list41.size);
                  for (int _i42 = 0; _i42 < _list41.size; ++_i42)
                  {
                    ConfigGroup _elem40
                        = new ConfigGroup();
                    _elem40.read(iprot);
                    _val38.add(_elem40);
                  }
                  // readListEnd closes each value list before the next key is read.
                  iprot.readListEnd();
                }
                struct.clusterConfigGroups.put(_key37, _val38);
              }
              iprot.readMapEnd();
            }
            struct.setClusterConfigGroupsIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5: // SERVICE_NAME
          if (schemeField.type == TType.STRING) {
            // Protocol strings are UTF-8; the value read replaces the default empty string.
            struct.serviceName = iprot.readString();
            struct.setServiceNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 6: // INSTANCE_NAME
          if (schemeField.type == TType.STRING) {
            struct.instanceName = iprot.readString();
            struct.setInstanceNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 7: // INSTALL_PATH
          if (schemeField.type == TType.STRING) {
            struct.installPath = iprot.readString();
            struct.setInstallPathIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 8: // TANANT
          if (schemeField.type == TType.STRING) {
            struct.tanant = iprot.readString();
            struct.setTanantIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 9: // CONCURRENCE
          if (schemeField.type == TType.I32) {
            // A value on the wire replaces the default 1 and sets bit 1.
            struct.concurrence = iprot.readI32();
            struct.setConcurrenceIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 10: // MAX_COPIES
          if (schemeField.type == TType.I32) {
            struct.maxCopies = iprot.readI32();
            struct.setMaxCopiesIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 11: // MAX_CHECK_POINT
          if (schemeField.type == TType.I32) {
            struct.maxCheckPoint = iprot.readI32();
            struct.setMaxCheckPointIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 12: // FORCE_RECOVERY
          if (schemeField.type == TType.BOOL) {
            // Replaces the default false and sets bit 4.
            struct.forceRecovery = iprot.readBool();
            struct.setForceRecoveryIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 13: // RECOVERY_TYPE
          if (schemeField.type == TType.I32) {
            // The wire carries the enum's int, which RecoveryType.findByValue maps back to a
            // constant.
            struct.recoveryType = RecoveryType.findByValue(iprot
                .readI32());
            struct.setRecoveryTypeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 14: // BACKUP_PATH
          if (schemeField.type == TType.STRUCT) {
            // A new BackupPath replaces any existing one before its fields are read.
            struct.backupPath = new BackupPath();
            struct.backupPath.read(iprot);
            struct.setBackupPathIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 15: // BACKUP_SNAPSHOT
          if (schemeField.type == TType.STRING) {
            struct.backupSnapshot = iprot.readString();
            struct.setBackupSnapshotIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 16: // DATA_REGEXP
          if (schemeField.type == TType.STRING) {
            struct.dataRegexp = iprot.readString();
            struct.setDataRegexpIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 17: // BACKUP_DATA_LIST
          if (schemeField.type == TType.LIST) {
            {
              TList _list45 = iprot.readListBegin();
              // String elements are read directly, with no nested struct.
              struct.backupDataList = new ArrayList<String>(_list45.size);
              String _elem44;
              for (int _i46 = 0; _i46 < _list45.size; ++_i46)
              {
                _elem44 = iprot.readString();
                struct.backupDataList.add(_elem44);
              }
              iprot.readListEnd();
            }
            struct.setBackupDataListIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 18: // TASK_ID
          if (schemeField.type == TType.STRING) {
            struct.taskId = iprot.readString();
            struct.setTaskIdIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 19: // STRATEGY
          if (schemeField.type == TType.I32) {
            struct.strategy = iprot.readI32();
            struct.setStrategyIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Unknown ids are skipped rather than rejected.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd closes each field, skipped ones included, before the next header.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after all fields are read. A backupPath that fails its own checks throws after this
      // struct has already been filled.
      struct.validate();
    }

    public void write(TProtocol oprot, PluginProperties struct)
        throws TException {
      // Validates before writing any bytes, so a failing backupPath leaves nothing of this struct
      // on the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // clusterId is written every time, whether or not its presence bit is set. The other five
      // primitives below are written the same way.
      oprot.writeFieldBegin(CLUSTER_ID_FIELD_DESC);
      oprot.writeI32(struct.clusterId);
      oprot.writeFieldEnd();
      // Reference fields are written only when non-null. A null list, map, string, enum or struct
      // is missing from the stream, and the reader leaves that field as it was.
      if (struct.roleInstances != null) {
        oprot.writeFieldBegin(ROLE_INSTANCES_FIELD_DESC);
        {
          // The list header records the element type STRUCT and the count, which the reader uses
          // to size its list.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.roleInstances
              .size()));
          for (RoleInstance _iter47 : struct.roleInstances) {
            _iter47.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.configGroups != null) {
        oprot.writeFieldBegin(CONFIG_GROUPS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.STRUCT, struct.configGroups
              .size()));
          for (ConfigGroup _iter48 : struct.configGroups) {
            _iter48.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.clusterConfigGroups != null) {
        oprot.writeFieldBegin(CLUSTER_CONFIG_GROUPS_FIELD_DESC);
        {
          // The map header gives key type STRING, value type LIST and the entry count; each value
          // list has its own header inside.
          oprot.writeMapBegin(new TMap(TType.STRING, TType.LIST,
              struct.clusterConfigGroups.size()));
          for (Map.Entry<String, List<ConfigGroup>> _iter49 : struct.clusterConfigGroups
              .entrySet()) {
            // Keys go out in the map's iteration order; the reader does not rely on that order.
            oprot.writeString(_iter49.getKey());
            {
              oprot.writeListBegin(new TList(TType.STRUCT, _iter49
                  .getValue().size()));
              for (ConfigGroup _iter50 : _iter49.getValue()) {
                _iter50.write(oprot);
              }
              oprot.writeListEnd();
            }
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.serviceName != null) {
        oprot.writeFieldBegin(SERVICE_NAME_FIELD_DESC);
        oprot.writeString(struct.serviceName);
        oprot.writeFieldEnd();
      }
      if (struct.instanceName != null) {
        oprot.writeFieldBegin(INSTANCE_NAME_FIELD_DESC);
        oprot.writeString(struct.instanceName);
        oprot.writeFieldEnd();
      }
      if (struct.installPath != null) {
        oprot.writeFieldBegin(INSTALL_PATH_FIELD_DESC);
        oprot.writeString(struct.installPath);
        oprot.writeFieldEnd();
      }
      if (struct.tanant != null) {
        oprot.writeFieldBegin(TANANT_FIELD_DESC);
        oprot.writeString(struct.tanant);
        oprot.writeFieldEnd();
      }
      // concurrence, maxCopies, maxCheckPoint and forceRecovery follow unconditionally, as
      // clusterId did.
      oprot.writeFieldBegin(CONCURRENCE_FIELD_DESC);
      oprot.writeI32(struct.concurrence);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MAX_COPIES_FIELD_DESC);
      oprot.writeI32(struct.maxCopies);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MAX_CHECK_POINT_FIELD_DESC);
      oprot.writeI32(struct.maxCheckPoint);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FORCE_RECOVERY_FIELD_DESC);
      oprot.writeBool(struct.forceRecovery);
      oprot.writeFieldEnd();
      if (struct.recoveryType != null) {
        oprot.writeFieldBegin(RECOVERY_TYPE_FIELD_DESC);
        // Only the enum's int value is written.
        oprot.writeI32(struct.recoveryType.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.backupPath != null) {
        oprot.writeFieldBegin(BACKUP_PATH_FIELD_DESC);
        struct.backupPath.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.backupSnapshot != null) {
        oprot.writeFieldBegin(BACKUP_SNAPSHOT_FIELD_DESC);
        oprot.writeString(struct.backupSnapshot);
        oprot.writeFieldEnd();
      }
      if (struct.dataRegexp != null) {
        oprot.writeFieldBegin(DATA_REGEXP_FIELD_DESC);
        oprot.writeString(struct.dataRegexp);
        oprot.writeFieldEnd();
      }
      if (struct.backupDataList != null) {
        oprot.writeFieldBegin(BACKUP_DATA_LIST_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.STRING, struct.backupDataList
              .size()));
          for (String _iter51 : struct.backupDataList) {
            oprot.writeString(_iter51);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.taskId != null) {
        oprot.writeFieldBegin(TASK_ID_FIELD_DESC);
        oprot.writeString(struct.taskId);
        oprot.writeFieldEnd();
      }
      // strategy is always written, even with its presence bit clear.
      oprot.writeFieldBegin(STRATEGY_FIELD_DESC);
      oprot.writeI32(struct.strategy);
      oprot.writeFieldEnd();
      // The field stop ends the struct so the reader's loop exits.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class PluginPropertiesTupleSchemeFactory
      implements SchemeFactory {
    /**
     * Builds a new tuple codec each time read or write looks it up.
     */
    public PluginPropertiesTupleScheme getScheme() {
      return new PluginPropertiesTupleScheme();
    }
  }

  /**
   * Positional codec. A 19-bit mask says which fields follow, then the present values come in id
   * order with no ids or type tags. Writer and reader must therefore agree exactly on field order
   * and types.
   */
  private static class PluginPropertiesTupleScheme
      extends TupleScheme<PluginProperties> {

    @Override
    public void write(TProtocol prot, PluginProperties struct)
        throws TException {
      // The cast assumes a TTupleProtocol, the protocol that reports TupleScheme.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i marks the field with id i + 1. A fresh no-arg object has only its seven non-null
      // strings present, so bits 4, 5, 6, 7, 14, 15 and 17 are set. Its concurrence of 1 and
      // maxCopies of 10 are not sent, because their presence bits are clear.
      BitSet optionals = new BitSet();
      // Unlike the standard writer, primitives are sent here only when their presence bits are
      // set.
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
      // Writes exactly 19 bits, so the reader's readBitSet(19) consumes the same bytes.
      oprot.writeBitSet(optionals, 19);
      if (struct.isSetClusterId()) {
        oprot.writeI32(struct.clusterId);
      }
      if (struct.isSetRoleInstances()) {
        {
          // A list is written as an I32 count followed by its elements, with no element type,
          // because the type is fixed by position.
          oprot.writeI32(struct.roleInstances.size());
          for (RoleInstance _iter52 : struct.roleInstances) {
            _iter52.write(oprot);
          }
        }
      }
      if (struct.isSetConfigGroups()) {
        {
          oprot.writeI32(struct.configGroups.size());
          for (ConfigGroup _iter53 : struct.configGroups) {
            _iter53.write(oprot);
          }
        }
      }
      if (struct.isSetClusterConfigGroups()) {
        {
          // The map is an I32 entry count, then for each entry its key string and a count-prefixed
          // list of ConfigGroup.
          oprot.writeI32(struct.clusterConfigGroups.size());
          for (Map.Entry<String, List<ConfigGroup>> _iter54 : struct.clusterConfigGroups
              .entrySet()) {
            oprot.writeString(_iter54.getKey());
            {
              oprot.writeI32(_iter54.getValue().size());
              for (ConfigGroup _iter55 : _iter54.getValue()) {
                _iter55.write(oprot);
              }
            }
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
      // Sent only with its presence bit set; the reader otherwise keeps its own value, such as the
      // default 1.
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
        // The nested struct writes itself through the same tuple protocol.
        struct.backupPath.write(oprot);
      }
      if (struct.isSetBackupSnapshot()) {
        oprot.writeString(struct.backupSnapshot);
      }
      if (struct.isSetDataRegexp()) {
        oprot.writeString(struct.dataRegexp);
      }
      if (struct.isSetBackupDataList()) {
        {
          // An I32 count, then each string in list order.
          oprot.writeI32(struct.backupDataList.size());
          for (String _iter56 : struct.backupDataList) {
            oprot.writeString(_iter56);
          }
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
     * Mirrors write: reads the 19-bit mask, then reads each field whose bit is set, in the same
     * order. Fields whose bits are clear keep their current values in struct, so reading into a
     * fresh no-arg object leaves defaults such as concurrence 1 in place.
     */
    @Override
    public void read(TProtocol prot, PluginProperties struct)
        throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      BitSet incoming = iprot.readBitSet(19);
      if (incoming.get(0)) {
        // Setting the bit here records that clusterId arrived, even when its value is 0.
        struct.clusterId = iprot.readI32();
        struct.setClusterIdIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The TList is built locally from the count alone, since the tuple format stores no
          // element type.
          TList _list57 = new TList(TType.STRUCT,
              iprot.readI32());
          struct.roleInstances = new ArrayList<RoleInstance>(_list57.size);
          for (int _i58 = 0; _i58 < _list57.size; ++_i58)
          {
            RoleInstance _elem59;
            _elem59 = new RoleInstance();
            _elem59.read(iprot);
            struct.roleInstances.add(_elem59);
          }
        }
        // A no-op for list fields; presence comes from the non-null list.
        struct.setRoleInstancesIsSet(true);
      }
      if (incoming.get(2)) {
        {
          TList _list60 = new TList(TType.STRUCT,
              iprot.readI32());
          struct.configGroups = new ArrayList<ConfigGroup>(_list60.size);
          for (int _i61 = 0; _i61 < _list60.size; ++_i61)
          {
            ConfigGroup _elem62;
            _elem62 = new ConfigGroup();
            _elem62.read(iprot);
            struct.configGroups.add(_elem62);
          }
        }
        struct.setConfigGroupsIsSet(true);
      }
      if (incoming.get(3)) {
        {
          TMap _map63 = new TMap(TType.STRING,
              TType.LIST, iprot.readI32());
          // Doubles the count for the initial capacity, as the standard reader does, to avoid
          // resizing.
          struct.clusterConfigGroups = new HashMap<String,List<ConfigGroup>>(2*_map63.size);
          String _key64;
          List<ConfigGroup> _val65;
          for (int _i66 = 0; _i66 < _map63.size; ++_i66)
          {
            // Each key is followed by a count-prefixed list of ConfigGroup. A repeated key keeps
            // the last list.
            _key64 = iprot.readString();
            {
              TList _list67 = new TList(TType.STRUCT,
                  iprot.readI32());
              _val65 = new ArrayList<ConfigGroup>(_list67.size);
              for (int _i68 = 0; _i68 < _list67.size; ++_i68)
              {
                ConfigGroup _elem69;
                _elem69 = new ConfigGroup();
                _elem69.read(iprot);
                _val65.add(_elem69);
              }
            }
            struct.clusterConfigGroups.put(_key64, _val65);
          }
        }
        struct.setClusterConfigGroupsIsSet(true);
      }
      if (incoming.get(4)) {
        // Replaces the default empty string when the bit is set.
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
        // Replaces the default 1 and sets bit 1 only when the writer had that bit set.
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
        // Replaces the default false and sets bit 4.
        struct.forceRecovery = iprot.readBool();
        struct.setForceRecoveryIsSet(true);
      }
      if (incoming.get(12)) {
        // The enum arrives as its int and is mapped back through RecoveryType.findByValue.
        struct.recoveryType = RecoveryType.findByValue(iprot.readI32());
        struct.setRecoveryTypeIsSet(true);
      }
      if (incoming.get(13)) {
        // A new BackupPath is created and reads its own fields in tuple form.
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
        {
          TList _list70 = new TList(TType.STRING,
              iprot.readI32());
          // Sized from the count just read; the strings follow with no element header.
          struct.backupDataList = new ArrayList<String>(_list70.size);
          String _elem71;
          for (int _i72 = 0; _i72 < _list70.size; ++_i72)
          {
            _elem71 = iprot.readString();
            struct.backupDataList.add(_elem71);
          }
        }
        struct.setBackupDataListIsSet(true);
      }
      if (incoming.get(17)) {
        // Replaces the default empty string when bit 17 is set.
        struct.taskId = iprot.readString();
        struct.setTaskIdIsSet(true);
      }
      if (incoming.get(18)) {
        // The last value in mask order; reading stops here, and any following bytes belong to
        // whatever comes after this struct.
        struct.strategy = iprot.readI32();
        struct.setStrategyIsSet(true);
      }
    }
  }

}
