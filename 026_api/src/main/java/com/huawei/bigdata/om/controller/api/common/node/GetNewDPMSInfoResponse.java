/*
 * Holds nine optional values for a Thrift response (an int version, two booleans and six strings)
 * and converts them to and from Thrift protocols. Presence is tracked two ways: the three
 * primitive fields share a byte of isset bits, while each string field counts as present exactly
 * when it is non-null. Equality, hashing, ordering and both wire encodings check presence first
 * and only then the stored value, so an unset field never affects them whatever it holds. read and
 * write pick either a standard scheme or a tuple scheme through scheme(), and Java serialization
 * is routed through the compact protocol.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Implements TBase so Thrift readers, writers and reflective tools can handle it by field id.
 * Instances are mutable and unsynchronized, so callers that share one across threads must
 * coordinate access themselves.
 */
public class GetNewDPMSInfoResponse implements org.apache.thrift.TBase<GetNewDPMSInfoResponse, GetNewDPMSInfoResponse._Fields>, java.io.Serializable, Cloneable, Comparable<GetNewDPMSInfoResponse> {
  /**
   * Struct name written by the standard scheme at writeStructBegin.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("GetNewDPMSInfoResponse");

  /**
   * Each descriptor pairs a wire name and type with the numeric id used on the wire. The ids here
   * must match the _Fields constants and the case labels in the standard scheme's read switch, or
   * fields would be dropped or misread.
   */
  private static final org.apache.thrift.protocol.TField AGENT_CONF_VER_FIELD_DESC = new org.apache.thrift.protocol.TField("agentConfVer", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField ENABLE_DPMS_FIELD_DESC = new org.apache.thrift.protocol.TField("enableDPMS", org.apache.thrift.protocol.TType.BOOL, (short)2);
  private static final org.apache.thrift.protocol.TField KAFKA_SERVER_IP_LIST_FIELD_DESC = new org.apache.thrift.protocol.TField("kafkaServerIpList", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField CLUSTER_DOMAIN_FIELD_DESC = new org.apache.thrift.protocol.TField("clusterDomain", org.apache.thrift.protocol.TType.STRING, (short)4);
  private static final org.apache.thrift.protocol.TField ENABLE_SAFE_MODE_FIELD_DESC = new org.apache.thrift.protocol.TField("enableSafeMode", org.apache.thrift.protocol.TType.BOOL, (short)5);
  private static final org.apache.thrift.protocol.TField USER_NAME_OF_DPMS_FIELD_DESC = new org.apache.thrift.protocol.TField("userNameOfDPMS", org.apache.thrift.protocol.TType.STRING, (short)6);
  private static final org.apache.thrift.protocol.TField KEYTAB_FILE_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("keytabFileName", org.apache.thrift.protocol.TType.STRING, (short)7);
  private static final org.apache.thrift.protocol.TField KEYTAB_FILE_PATH_FIELD_DESC = new org.apache.thrift.protocol.TField("keytabFilePath", org.apache.thrift.protocol.TType.STRING, (short)8);
  private static final org.apache.thrift.protocol.TField CONTROLLER_IP_FIELD_DESC = new org.apache.thrift.protocol.TField("controllerIp", org.apache.thrift.protocol.TType.STRING, (short)9);

  /**
   * Both factories are stateless. scheme() picks one per read or write call, and each call creates
   * a new scheme object.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new GetNewDPMSInfoResponseStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new GetNewDPMSInfoResponseTupleSchemeFactory();

  /**
   * agentConfVer, enableDPMS and enableSafeMode cannot be null, so their presence lives in
   * __isset_bitfield. Their stored values alone do not show whether they were ever assigned.
   */
  private int agentConfVer;
  private boolean enableDPMS;
  private @Nullable java.lang.String kafkaServerIpList;
  private @Nullable java.lang.String clusterDomain;
  private boolean enableSafeMode;
  private @Nullable java.lang.String userNameOfDPMS;
  private @Nullable java.lang.String keytabFileName;
  private @Nullable java.lang.String keytabFilePath;
  private @Nullable java.lang.String controllerIp;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    AGENT_CONF_VER((short)1, "agentConfVer"),
    ENABLE_DPMS((short)2, "enableDPMS"),
    KAFKA_SERVER_IP_LIST((short)3, "kafkaServerIpList"),
    CLUSTER_DOMAIN((short)4, "clusterDomain"),
    ENABLE_SAFE_MODE((short)5, "enableSafeMode"),
    USER_NAME_OF_DPMS((short)6, "userNameOfDPMS"),
    KEYTAB_FILE_NAME((short)7, "keytabFileName"),
    KEYTAB_FILE_PATH((short)8, "keytabFilePath"),
    CONTROLLER_IP((short)9, "controllerIp");

    /**
     * Reverse index from wire name to constant, filled once when the enum class loads. Lookups are
     * exact and case-sensitive, and an unknown name yields null.
     */
    private static final Map<String, _Fields> byName = new HashMap<>();

    static {
      // Keys come from getFieldName(), so the map always agrees with the names passed to each
      // constant.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static @Nullable GetNewDPMSInfoResponse._Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant. Any id outside 1 to 9 returns null, which lets callers
      // skip fields they do not recognize.
      switch(fieldId) {
        case 1: // AGENT_CONF_VER
          return AGENT_CONF_VER;
        case 2: // ENABLE_DPMS
          return ENABLE_DPMS;
        case 3: // KAFKA_SERVER_IP_LIST
          return KAFKA_SERVER_IP_LIST;
        case 4: // CLUSTER_DOMAIN
          return CLUSTER_DOMAIN;
        case 5: // ENABLE_SAFE_MODE
          return ENABLE_SAFE_MODE;
        case 6: // USER_NAME_OF_DPMS
          return USER_NAME_OF_DPMS;
        case 7: // KEYTAB_FILE_NAME
          return KEYTAB_FILE_NAME;
        case 8: // KEYTAB_FILE_PATH
          return KEYTAB_FILE_PATH;
        case 9: // CONTROLLER_IP
          return CONTROLLER_IP;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static GetNewDPMSInfoResponse._Fields findByThriftIdOrThrow(int fieldId) {
      // For example, findByThriftIdOrThrow(10) finds no constant and throws
      // IllegalArgumentException with the message "Field 10 doesn't exist!".
      GetNewDPMSInfoResponse._Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static @Nullable GetNewDPMSInfoResponse._Fields findByName(String name) {
      // A null name returns null too, because HashMap accepts a null key and none is stored.
      return byName.get(name);
    }

    /**
     * Wire id and wire name are fixed per constant and returned unchanged by the two getters
     * below.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
      return _thriftId;
    }

    @Override
    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __AGENTCONFVER_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield. Each primitive field owns one distinct bit, and adding
   * a fourth primitive would need its own id from 3 to 7 while the field stays a byte.
   */
  private static final int __ENABLEDPMS_ISSET_ID = 1;
  private static final int __ENABLESAFEMODE_ISSET_ID = 2;
  /**
   * Starts at 0, so a new instance reports every primitive field as unset. Bits 0, 1 and 2 are
   * read and written only through EncodingUtils.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.AGENT_CONF_VER,_Fields.ENABLE_DPMS,_Fields.KAFKA_SERVER_IP_LIST,_Fields.CLUSTER_DOMAIN,_Fields.ENABLE_SAFE_MODE,_Fields.USER_NAME_OF_DPMS,_Fields.KEYTAB_FILE_NAME,_Fields.KEYTAB_FILE_PATH,_Fields.CONTROLLER_IP};
  /**
   * Read-only per-field metadata: wire name, OPTIONAL requirement and value type. It is keyed by
   * an EnumMap, so iteration follows field id order.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // The map is filled as a mutable EnumMap, then frozen with unmodifiableMap before it is
    // published.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.AGENT_CONF_VER, new org.apache.thrift.meta_data.FieldMetaData("agentConfVer", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.ENABLE_DPMS, new org.apache.thrift.meta_data.FieldMetaData("enableDPMS", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.KAFKA_SERVER_IP_LIST, new org.apache.thrift.meta_data.FieldMetaData("kafkaServerIpList", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.CLUSTER_DOMAIN, new org.apache.thrift.meta_data.FieldMetaData("clusterDomain", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.ENABLE_SAFE_MODE, new org.apache.thrift.meta_data.FieldMetaData("enableSafeMode", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.USER_NAME_OF_DPMS, new org.apache.thrift.meta_data.FieldMetaData("userNameOfDPMS", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.KEYTAB_FILE_NAME, new org.apache.thrift.meta_data.FieldMetaData("keytabFileName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.KEYTAB_FILE_PATH, new org.apache.thrift.meta_data.FieldMetaData("keytabFilePath", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.CONTROLLER_IP, new org.apache.thrift.meta_data.FieldMetaData("controllerIp", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata globally under this class, so FieldMetaData can return it for
    // GetNewDPMSInfoResponse.class even when code never touches metaDataMap directly.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(GetNewDPMSInfoResponse.class, metaDataMap);
  }

  /**
   * Leaves every field unset: the bit field is 0 and all strings are null.
   */
  public GetNewDPMSInfoResponse() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public GetNewDPMSInfoResponse(GetNewDPMSInfoResponse other) {
    // The isset bits are copied together with the raw primitive values, even unset ones, so the
    // copy reports the same presence as the source. Strings are shared by reference, which is
    // enough because String is immutable.
    __isset_bitfield = other.__isset_bitfield;
    this.agentConfVer = other.agentConfVer;
    this.enableDPMS = other.enableDPMS;
    if (other.isSetKafkaServerIpList()) {
      this.kafkaServerIpList = other.kafkaServerIpList;
    }
    if (other.isSetClusterDomain()) {
      this.clusterDomain = other.clusterDomain;
    }
    this.enableSafeMode = other.enableSafeMode;
    if (other.isSetUserNameOfDPMS()) {
      this.userNameOfDPMS = other.userNameOfDPMS;
    }
    if (other.isSetKeytabFileName()) {
      this.keytabFileName = other.keytabFileName;
    }
    if (other.isSetKeytabFilePath()) {
      this.keytabFilePath = other.keytabFilePath;
    }
    if (other.isSetControllerIp()) {
      this.controllerIp = other.controllerIp;
    }
  }

  @Override
  public GetNewDPMSInfoResponse deepCopy() {
    // Same result as the copy constructor, typed for TBase callers.
    return new GetNewDPMSInfoResponse(this);
  }

  @Override
  public void clear() {
    // Resets every field to its unset state. Each primitive's value is also zeroed so that stale
    // data does not linger behind a cleared bit.
    setAgentConfVerIsSet(false);
    this.agentConfVer = 0;
    setEnableDPMSIsSet(false);
    this.enableDPMS = false;
    this.kafkaServerIpList = null;
    this.clusterDomain = null;
    setEnableSafeModeIsSet(false);
    this.enableSafeMode = false;
    this.userNameOfDPMS = null;
    this.keytabFileName = null;
    this.keytabFilePath = null;
    this.controllerIp = null;
  }

  /**
   * Returns the stored value even when the field is unset, which is 0 for a new or cleared
   * instance. Check isSetAgentConfVer() to tell a real 0 from absence.
   */
  public int getAgentConfVer() {
    return this.agentConfVer;
  }

  /**
   * Setters return this so calls can be chained. Assigning any value, including 0, marks the field
   * present.
   */
  public GetNewDPMSInfoResponse setAgentConfVer(int agentConfVer) {
    this.agentConfVer = agentConfVer;
    setAgentConfVerIsSet(true);
    return this;
  }

  public void unsetAgentConfVer() {
    // Clears only the presence bit. The old number stays in agentConfVer, but equals, hashCode,
    // compareTo and the writers all ignore it.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AGENTCONFVER_ISSET_ID);
  }

  /** Returns true if field agentConfVer is set (has been assigned a value) and false otherwise */
  public boolean isSetAgentConfVer() {
    return EncodingUtils.testBit(__isset_bitfield, __AGENTCONFVER_ISSET_ID);
  }

  public void setAgentConfVerIsSet(boolean value) {
    // EncodingUtils.setBit returns a new byte with just this field's bit changed, and that result
    // must be stored back because byte is a value type.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AGENTCONFVER_ISSET_ID, value);
  }

  /**
   * Returns false both when the flag was set to false and when it was never set. isSetEnableDPMS()
   * is the only way to tell the two apart.
   */
  public boolean isEnableDPMS() {
    return this.enableDPMS;
  }

  public GetNewDPMSInfoResponse setEnableDPMS(boolean enableDPMS) {
    this.enableDPMS = enableDPMS;
    setEnableDPMSIsSet(true);
    return this;
  }

  public void unsetEnableDPMS() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ENABLEDPMS_ISSET_ID);
  }

  /** Returns true if field enableDPMS is set (has been assigned a value) and false otherwise */
  public boolean isSetEnableDPMS() {
    return EncodingUtils.testBit(__isset_bitfield, __ENABLEDPMS_ISSET_ID);
  }

  public void setEnableDPMSIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENABLEDPMS_ISSET_ID, value);
  }

  public @Nullable java.lang.String getKafkaServerIpList() {
    return this.kafkaServerIpList;
  }

  public GetNewDPMSInfoResponse setKafkaServerIpList(@Nullable java.lang.String kafkaServerIpList) {
    // Passing null here is the same as unsetKafkaServerIpList(), because string presence is simply
    // non-null.
    this.kafkaServerIpList = kafkaServerIpList;
    return this;
  }

  public void unsetKafkaServerIpList() {
    this.kafkaServerIpList = null;
  }

  /** Returns true if field kafkaServerIpList is set (has been assigned a value) and false otherwise */
  public boolean isSetKafkaServerIpList() {
    // An empty string still counts as set. Only null means absent.
    return this.kafkaServerIpList != null;
  }

  public void setKafkaServerIpListIsSet(boolean value) {
    // Presence of a string field follows its value, so true has no effect here and false drops the
    // value.
    if (!value) {
      this.kafkaServerIpList = null;
    }
  }

  public @Nullable java.lang.String getClusterDomain() {
    return this.clusterDomain;
  }

  public GetNewDPMSInfoResponse setClusterDomain(@Nullable java.lang.String clusterDomain) {
    this.clusterDomain = clusterDomain;
    return this;
  }

  public void unsetClusterDomain() {
    this.clusterDomain = null;
  }

  /** Returns true if field clusterDomain is set (has been assigned a value) and false otherwise */
  public boolean isSetClusterDomain() {
    return this.clusterDomain != null;
  }

  public void setClusterDomainIsSet(boolean value) {
    if (!value) {
      this.clusterDomain = null;
    }
  }

  /**
   * Like isEnableDPMS, a false result may mean the flag is unset. Check isSetEnableSafeMode()
   * first.
   */
  public boolean isEnableSafeMode() {
    return this.enableSafeMode;
  }

  public GetNewDPMSInfoResponse setEnableSafeMode(boolean enableSafeMode) {
    this.enableSafeMode = enableSafeMode;
    setEnableSafeModeIsSet(true);
    return this;
  }

  public void unsetEnableSafeMode() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ENABLESAFEMODE_ISSET_ID);
  }

  /** Returns true if field enableSafeMode is set (has been assigned a value) and false otherwise */
  public boolean isSetEnableSafeMode() {
    return EncodingUtils.testBit(__isset_bitfield, __ENABLESAFEMODE_ISSET_ID);
  }

  public void setEnableSafeModeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENABLESAFEMODE_ISSET_ID, value);
  }

  /**
   * The remaining string fields below use the same null-means-unset rule as kafkaServerIpList.
   */
  public @Nullable java.lang.String getUserNameOfDPMS() {
    return this.userNameOfDPMS;
  }

  public GetNewDPMSInfoResponse setUserNameOfDPMS(@Nullable java.lang.String userNameOfDPMS) {
    this.userNameOfDPMS = userNameOfDPMS;
    return this;
  }

  public void unsetUserNameOfDPMS() {
    this.userNameOfDPMS = null;
  }

  /** Returns true if field userNameOfDPMS is set (has been assigned a value) and false otherwise */
  public boolean isSetUserNameOfDPMS() {
    return this.userNameOfDPMS != null;
  }

  public void setUserNameOfDPMSIsSet(boolean value) {
    if (!value) {
      this.userNameOfDPMS = null;
    }
  }

  public @Nullable java.lang.String getKeytabFileName() {
    return this.keytabFileName;
  }

  public GetNewDPMSInfoResponse setKeytabFileName(@Nullable java.lang.String keytabFileName) {
    this.keytabFileName = keytabFileName;
    return this;
  }

  public void unsetKeytabFileName() {
    this.keytabFileName = null;
  }

  /** Returns true if field keytabFileName is set (has been assigned a value) and false otherwise */
  public boolean isSetKeytabFileName() {
    return this.keytabFileName != null;
  }

  public void setKeytabFileNameIsSet(boolean value) {
    if (!value) {
      this.keytabFileName = null;
    }
  }

  public @Nullable java.lang.String getKeytabFilePath() {
    return this.keytabFilePath;
  }

  public GetNewDPMSInfoResponse setKeytabFilePath(@Nullable java.lang.String keytabFilePath) {
    this.keytabFilePath = keytabFilePath;
    return this;
  }

  public void unsetKeytabFilePath() {
    this.keytabFilePath = null;
  }

  /** Returns true if field keytabFilePath is set (has been assigned a value) and false otherwise */
  public boolean isSetKeytabFilePath() {
    return this.keytabFilePath != null;
  }

  public void setKeytabFilePathIsSet(boolean value) {
    if (!value) {
      this.keytabFilePath = null;
    }
  }

  public @Nullable java.lang.String getControllerIp() {
    return this.controllerIp;
  }

  public GetNewDPMSInfoResponse setControllerIp(@Nullable java.lang.String controllerIp) {
    this.controllerIp = controllerIp;
    return this;
  }

  public void unsetControllerIp() {
    this.controllerIp = null;
  }

  /** Returns true if field controllerIp is set (has been assigned a value) and false otherwise */
  public boolean isSetControllerIp() {
    return this.controllerIp != null;
  }

  public void setControllerIpIsSet(boolean value) {
    if (!value) {
      this.controllerIp = null;
    }
  }

  @Override
  public void setFieldValue(_Fields field, @Nullable java.lang.Object value) {
    // Generic setter used through TBase. A null value unsets the field, and any other value is
    // cast to the field's Java type, so the wrong type throws ClassCastException.
    switch (field) {
    case AGENT_CONF_VER:
      if (value == null) {
        unsetAgentConfVer();
      } else {
        // The Integer is unboxed into the int field, which also marks it present.
        setAgentConfVer((java.lang.Integer)value);
      }
      break;

    case ENABLE_DPMS:
      if (value == null) {
        unsetEnableDPMS();
      } else {
        setEnableDPMS((java.lang.Boolean)value);
      }
      break;

    case KAFKA_SERVER_IP_LIST:
      if (value == null) {
        unsetKafkaServerIpList();
      } else {
        setKafkaServerIpList((java.lang.String)value);
      }
      break;

    case CLUSTER_DOMAIN:
      if (value == null) {
        unsetClusterDomain();
      } else {
        setClusterDomain((java.lang.String)value);
      }
      break;

    case ENABLE_SAFE_MODE:
      if (value == null) {
        unsetEnableSafeMode();
      } else {
        setEnableSafeMode((java.lang.Boolean)value);
      }
      break;

    case USER_NAME_OF_DPMS:
      if (value == null) {
        unsetUserNameOfDPMS();
      } else {
        setUserNameOfDPMS((java.lang.String)value);
      }
      break;

    case KEYTAB_FILE_NAME:
      if (value == null) {
        unsetKeytabFileName();
      } else {
        setKeytabFileName((java.lang.String)value);
      }
      break;

    case KEYTAB_FILE_PATH:
      if (value == null) {
        unsetKeytabFilePath();
      } else {
        setKeytabFilePath((java.lang.String)value);
      }
      break;

    case CONTROLLER_IP:
      if (value == null) {
        unsetControllerIp();
      } else {
        setControllerIp((java.lang.String)value);
      }
      break;

    }
  }

  @Override
  public @Nullable java.lang.Object getFieldValue(_Fields field) {
    // Primitive values come back boxed and are returned even when the field is unset. For example,
    // an unset agentConfVer yields Integer 0, not null.
    switch (field) {
    case AGENT_CONF_VER:
      return getAgentConfVer();

    case ENABLE_DPMS:
      return isEnableDPMS();

    case KAFKA_SERVER_IP_LIST:
      return getKafkaServerIpList();

    case CLUSTER_DOMAIN:
      return getClusterDomain();

    case ENABLE_SAFE_MODE:
      return isEnableSafeMode();

    case USER_NAME_OF_DPMS:
      return getUserNameOfDPMS();

    case KEYTAB_FILE_NAME:
      return getKeytabFileName();

    case KEYTAB_FILE_PATH:
      return getKeytabFilePath();

    case CONTROLLER_IP:
      return getControllerIp();

    }
    // Only reached if an enum constant had no case above. The switch itself throws
    // NullPointerException for a null field before this point.
    throw new java.lang.IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  @Override
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue and setFieldValue, a null field is rejected here with
    // IllegalArgumentException.
    if (field == null) {
      throw new java.lang.IllegalArgumentException();
    }

    switch (field) {
    case AGENT_CONF_VER:
      return isSetAgentConfVer();
    case ENABLE_DPMS:
      return isSetEnableDPMS();
    case KAFKA_SERVER_IP_LIST:
      return isSetKafkaServerIpList();
    case CLUSTER_DOMAIN:
      return isSetClusterDomain();
    case ENABLE_SAFE_MODE:
      return isSetEnableSafeMode();
    case USER_NAME_OF_DPMS:
      return isSetUserNameOfDPMS();
    case KEYTAB_FILE_NAME:
      return isSetKeytabFileName();
    case KEYTAB_FILE_PATH:
      return isSetKeytabFilePath();
    case CONTROLLER_IP:
      return isSetControllerIp();
    }
    throw new java.lang.IllegalStateException();
  }

  @Override
  public boolean equals(java.lang.Object that) {
    // Any object that is not a GetNewDPMSInfoResponse, including null, is unequal.
    if (that == null)
      return false;
    if (that instanceof GetNewDPMSInfoResponse)
      return this.equals((GetNewDPMSInfoResponse)that);
    return false;
  }

  public boolean equals(GetNewDPMSInfoResponse that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The true && prefix does not change the result. Presence is compared before values: two unset
    // fields match whatever raw values they hold, and one set with one unset is a mismatch.
    boolean this_present_agentConfVer = true && this.isSetAgentConfVer();
    boolean that_present_agentConfVer = true && that.isSetAgentConfVer();
    if (this_present_agentConfVer || that_present_agentConfVer) {
      if (!(this_present_agentConfVer && that_present_agentConfVer))
        return false;
      if (this.agentConfVer != that.agentConfVer)
        return false;
    }

    boolean this_present_enableDPMS = true && this.isSetEnableDPMS();
    boolean that_present_enableDPMS = true && that.isSetEnableDPMS();
    if (this_present_enableDPMS || that_present_enableDPMS) {
      if (!(this_present_enableDPMS && that_present_enableDPMS))
        return false;
      if (this.enableDPMS != that.enableDPMS)
        return false;
    }

    boolean this_present_kafkaServerIpList = true && this.isSetKafkaServerIpList();
    boolean that_present_kafkaServerIpList = true && that.isSetKafkaServerIpList();
    if (this_present_kafkaServerIpList || that_present_kafkaServerIpList) {
      if (!(this_present_kafkaServerIpList && that_present_kafkaServerIpList))
        return false;
      // Reached only when both sides are set, and for strings that means non-null, so calling
      // equals on this side cannot throw.
      if (!this.kafkaServerIpList.equals(that.kafkaServerIpList))
        return false;
    }

    boolean this_present_clusterDomain = true && this.isSetClusterDomain();
    boolean that_present_clusterDomain = true && that.isSetClusterDomain();
    if (this_present_clusterDomain || that_present_clusterDomain) {
      if (!(this_present_clusterDomain && that_present_clusterDomain))
        return false;
      if (!this.clusterDomain.equals(that.clusterDomain))
        return false;
    }

    boolean this_present_enableSafeMode = true && this.isSetEnableSafeMode();
    boolean that_present_enableSafeMode = true && that.isSetEnableSafeMode();
    if (this_present_enableSafeMode || that_present_enableSafeMode) {
      if (!(this_present_enableSafeMode && that_present_enableSafeMode))
        return false;
      if (this.enableSafeMode != that.enableSafeMode)
        return false;
    }

    boolean this_present_userNameOfDPMS = true && this.isSetUserNameOfDPMS();
    boolean that_present_userNameOfDPMS = true && that.isSetUserNameOfDPMS();
    if (this_present_userNameOfDPMS || that_present_userNameOfDPMS) {
      if (!(this_present_userNameOfDPMS && that_present_userNameOfDPMS))
        return false;
      if (!this.userNameOfDPMS.equals(that.userNameOfDPMS))
        return false;
    }

    boolean this_present_keytabFileName = true && this.isSetKeytabFileName();
    boolean that_present_keytabFileName = true && that.isSetKeytabFileName();
    if (this_present_keytabFileName || that_present_keytabFileName) {
      if (!(this_present_keytabFileName && that_present_keytabFileName))
        return false;
      if (!this.keytabFileName.equals(that.keytabFileName))
        return false;
    }

    boolean this_present_keytabFilePath = true && this.isSetKeytabFilePath();
    boolean that_present_keytabFilePath = true && that.isSetKeytabFilePath();
    if (this_present_keytabFilePath || that_present_keytabFilePath) {
      if (!(this_present_keytabFilePath && that_present_keytabFilePath))
        return false;
      if (!this.keytabFilePath.equals(that.keytabFilePath))
        return false;
    }

    boolean this_present_controllerIp = true && this.isSetControllerIp();
    boolean that_present_controllerIp = true && that.isSetControllerIp();
    if (this_present_controllerIp || that_present_controllerIp) {
      if (!(this_present_controllerIp && that_present_controllerIp))
        return false;
      if (!this.controllerIp.equals(that.controllerIp))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Follows the same presence rules as equals, so equal objects hash alike. Each field adds a
    // marker (131071 if set, 524287 if not) and, when set, its value, with each step multiplied by
    // 8191 and overflow wrapping silently. For example, with only agentConfVer = 5 set, the first
    // steps give 1*8191+131071 = 139262, then 139262*8191+5 = 1140695047.
    int hashCode = 1;

    // Adding the marker even for an absent field keeps an unset field from hashing the same as a
    // set field whose value contributes 0.
    hashCode = hashCode * 8191 + ((isSetAgentConfVer()) ? 131071 : 524287);
    if (isSetAgentConfVer())
      hashCode = hashCode * 8191 + agentConfVer;

    hashCode = hashCode * 8191 + ((isSetEnableDPMS()) ? 131071 : 524287);
    // Booleans use the same two constants as the presence markers: 131071 for true and 524287 for
    // false.
    if (isSetEnableDPMS())
      hashCode = hashCode * 8191 + ((enableDPMS) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetKafkaServerIpList()) ? 131071 : 524287);
    if (isSetKafkaServerIpList())
      hashCode = hashCode * 8191 + kafkaServerIpList.hashCode();

    hashCode = hashCode * 8191 + ((isSetClusterDomain()) ? 131071 : 524287);
    if (isSetClusterDomain())
      hashCode = hashCode * 8191 + clusterDomain.hashCode();

    hashCode = hashCode * 8191 + ((isSetEnableSafeMode()) ? 131071 : 524287);
    if (isSetEnableSafeMode())
      hashCode = hashCode * 8191 + ((enableSafeMode) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetUserNameOfDPMS()) ? 131071 : 524287);
    if (isSetUserNameOfDPMS())
      hashCode = hashCode * 8191 + userNameOfDPMS.hashCode();

    hashCode = hashCode * 8191 + ((isSetKeytabFileName()) ? 131071 : 524287);
    if (isSetKeytabFileName())
      hashCode = hashCode * 8191 + keytabFileName.hashCode();

    hashCode = hashCode * 8191 + ((isSetKeytabFilePath()) ? 131071 : 524287);
    if (isSetKeytabFilePath())
      hashCode = hashCode * 8191 + keytabFilePath.hashCode();

    hashCode = hashCode * 8191 + ((isSetControllerIp()) ? 131071 : 524287);
    if (isSetControllerIp())
      hashCode = hashCode * 8191 + controllerIp.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(GetNewDPMSInfoResponse other) {
    // Compares by class name if the classes differ, for subclasses. A null other throws
    // NullPointerException here.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // Orders fields by id, one at a time, and returns at the first difference. For each field,
    // presence is compared first, then the value only when both sides have it.
    int lastComparison = 0;

    // Boolean ordering puts false before true, so an instance that lacks a field sorts before one
    // that has it.
    lastComparison = java.lang.Boolean.valueOf(isSetAgentConfVer()).compareTo(other.isSetAgentConfVer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAgentConfVer()) {
      // Reached only when both sides have the field, because the presence comparison above
      // returned early otherwise.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.agentConfVer, other.agentConfVer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetEnableDPMS()).compareTo(other.isSetEnableDPMS());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnableDPMS()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.enableDPMS, other.enableDPMS);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetKafkaServerIpList()).compareTo(other.isSetKafkaServerIpList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKafkaServerIpList()) {
      // Strings are compared in their natural lexicographic order, and both are non-null because
      // both are set.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.kafkaServerIpList, other.kafkaServerIpList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetClusterDomain()).compareTo(other.isSetClusterDomain());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClusterDomain()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.clusterDomain, other.clusterDomain);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetEnableSafeMode()).compareTo(other.isSetEnableSafeMode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnableSafeMode()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.enableSafeMode, other.enableSafeMode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetUserNameOfDPMS()).compareTo(other.isSetUserNameOfDPMS());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserNameOfDPMS()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.userNameOfDPMS, other.userNameOfDPMS);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetKeytabFileName()).compareTo(other.isSetKeytabFileName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeytabFileName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.keytabFileName, other.keytabFileName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetKeytabFilePath()).compareTo(other.isSetKeytabFilePath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeytabFilePath()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.keytabFilePath, other.keytabFilePath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetControllerIp()).compareTo(other.isSetControllerIp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetControllerIp()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.controllerIp, other.controllerIp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Every field has the same presence and value, which matches equals returning true.
    return 0;
  }

  @Override
  public @Nullable _Fields fieldForId(int fieldId) {
    // Unknown ids give null, the same as _Fields.findByThriftId.
    return GetNewDPMSInfoResponse._Fields.findByThriftId(fieldId);
  }

  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Fills this instance in place. Fields missing from the input keep whatever values the
    // instance already had, so reuse a cleared or new instance when stale values matter.
    scheme(iprot).read(iprot, this);
  }

  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Only present fields are emitted, so unset ones are simply missing on the receiving side.
    scheme(oprot).write(oprot, this);
  }

  @Override
  public GetNewDPMSInfoResponse clone() throws java.lang.CloneNotSupportedException {
    // Object.clone copies the bit field and all field references, which gives the same result as
    // deepCopy here because every field is a primitive or an immutable String.
    return (GetNewDPMSInfoResponse) super.clone();
  }

  /**
   * Has no checks, so the read and write paths that call it never fail here. Every field is marked
   * OPTIONAL in metaDataMap.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization writes the compact Thrift encoding instead of default field
      // serialization. Any TException is wrapped as IOException to fit the method signature.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
    try {
      // deserialization skips the default constructor, so the isset flags are reset here
      __isset_bitfield = 0;
      // Decoding uses the same compact protocol as writeObject, so the two must stay paired.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Hands out field-tagged schemes, chosen by scheme() when the protocol's scheme is
   * StandardScheme.
   */
  private static class GetNewDPMSInfoResponseStandardSchemeFactory implements SchemeFactory {
    @Override
    public GetNewDPMSInfoResponseStandardScheme getScheme() {
      return new GetNewDPMSInfoResponseStandardScheme();
    }
  }

  private static class GetNewDPMSInfoResponseStandardScheme extends StandardScheme<GetNewDPMSInfoResponse> {

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot, GetNewDPMSInfoResponse struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Each field header carries its id and wire type. A STOP type ends the struct and has no
        // id to dispatch on.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Dispatches on wire id. The id must agree with the field descriptors used by write, or
        // values would land in the wrong field.
        switch (schemeField.id) {
          case 1: // AGENT_CONF_VER
            // A known id with an unexpected wire type is skipped instead of failing, so that field
            // stays as it was.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.agentConfVer = iprot.readI32();
              // Marks the int field present. For the string cases below, the matching
              // setXIsSet(true) call changes nothing, because the non-null value already makes
              // them present.
              struct.setAgentConfVerIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ENABLE_DPMS
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.enableDPMS = iprot.readBool();
              struct.setEnableDPMSIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // KAFKA_SERVER_IP_LIST
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.kafkaServerIpList = iprot.readString();
              struct.setKafkaServerIpListIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CLUSTER_DOMAIN
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.clusterDomain = iprot.readString();
              struct.setClusterDomainIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // ENABLE_SAFE_MODE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.enableSafeMode = iprot.readBool();
              struct.setEnableSafeModeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // USER_NAME_OF_DPMS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.userNameOfDPMS = iprot.readString();
              struct.setUserNameOfDPMSIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // KEYTAB_FILE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.keytabFileName = iprot.readString();
              struct.setKeytabFileNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // KEYTAB_FILE_PATH
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.keytabFilePath = iprot.readString();
              struct.setKeytabFilePathIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // CONTROLLER_IP
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.controllerIp = iprot.readString();
              struct.setControllerIpIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped, so input carrying fields this struct does not define still
            // decodes.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field before the next header is read, as the protocol expects.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the whole struct is read, which here performs no checks.
      struct.validate();
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot, GetNewDPMSInfoResponse struct) throws org.apache.thrift.TException {
      // Write order follows field ids 1 to 9, and only present fields get a header and value.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetAgentConfVer()) {
        oprot.writeFieldBegin(AGENT_CONF_VER_FIELD_DESC);
        oprot.writeI32(struct.agentConfVer);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEnableDPMS()) {
        oprot.writeFieldBegin(ENABLE_DPMS_FIELD_DESC);
        oprot.writeBool(struct.enableDPMS);
        oprot.writeFieldEnd();
      }
      // The null test and isSetKafkaServerIpList() check the same condition. Both must pass before
      // the field is written.
      if (struct.kafkaServerIpList != null) {
        if (struct.isSetKafkaServerIpList()) {
          oprot.writeFieldBegin(KAFKA_SERVER_IP_LIST_FIELD_DESC);
          oprot.writeString(struct.kafkaServerIpList);
          oprot.writeFieldEnd();
        }
      }
      if (struct.clusterDomain != null) {
        if (struct.isSetClusterDomain()) {
          oprot.writeFieldBegin(CLUSTER_DOMAIN_FIELD_DESC);
          oprot.writeString(struct.clusterDomain);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetEnableSafeMode()) {
        oprot.writeFieldBegin(ENABLE_SAFE_MODE_FIELD_DESC);
        oprot.writeBool(struct.enableSafeMode);
        oprot.writeFieldEnd();
      }
      if (struct.userNameOfDPMS != null) {
        if (struct.isSetUserNameOfDPMS()) {
          oprot.writeFieldBegin(USER_NAME_OF_DPMS_FIELD_DESC);
          oprot.writeString(struct.userNameOfDPMS);
          oprot.writeFieldEnd();
        }
      }
      if (struct.keytabFileName != null) {
        if (struct.isSetKeytabFileName()) {
          oprot.writeFieldBegin(KEYTAB_FILE_NAME_FIELD_DESC);
          oprot.writeString(struct.keytabFileName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.keytabFilePath != null) {
        if (struct.isSetKeytabFilePath()) {
          oprot.writeFieldBegin(KEYTAB_FILE_PATH_FIELD_DESC);
          oprot.writeString(struct.keytabFilePath);
          oprot.writeFieldEnd();
        }
      }
      if (struct.controllerIp != null) {
        if (struct.isSetControllerIp()) {
          oprot.writeFieldBegin(CONTROLLER_IP_FIELD_DESC);
          oprot.writeString(struct.controllerIp);
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the read loop on the other side. Without it the reader would
      // take the following bytes as field headers.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out compact schemes that send no per-field headers. scheme() picks this one whenever the
   * protocol's scheme is not StandardScheme.
   */
  private static class GetNewDPMSInfoResponseTupleSchemeFactory implements SchemeFactory {
    @Override
    public GetNewDPMSInfoResponseTupleScheme getScheme() {
      return new GetNewDPMSInfoResponseTupleScheme();
    }
  }

  private static class GetNewDPMSInfoResponseTupleScheme extends TupleScheme<GetNewDPMSInfoResponse> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, GetNewDPMSInfoResponse struct) throws org.apache.thrift.TException {
      // The tuple scheme works only with TTupleProtocol. Any other protocol object causes a
      // ClassCastException on this cast.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i records whether field id i+1 is present. For example, with only agentConfVer and
      // controllerIp set, bits 0 and 8 are on, and the values that follow are an I32 and then a
      // string.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetAgentConfVer()) {
        optionals.set(0);
      }
      if (struct.isSetEnableDPMS()) {
        optionals.set(1);
      }
      if (struct.isSetKafkaServerIpList()) {
        optionals.set(2);
      }
      if (struct.isSetClusterDomain()) {
        optionals.set(3);
      }
      if (struct.isSetEnableSafeMode()) {
        optionals.set(4);
      }
      if (struct.isSetUserNameOfDPMS()) {
        optionals.set(5);
      }
      if (struct.isSetKeytabFileName()) {
        optionals.set(6);
      }
      if (struct.isSetKeytabFilePath()) {
        optionals.set(7);
      }
      if (struct.isSetControllerIp()) {
        optionals.set(8);
      }
      // Writes exactly 9 bits, one per field. Both sides must agree on this count and on the bit
      // order.
      oprot.writeBitSet(optionals, 9);
      // Values follow with no ids or types, in the same order as the bits. Reordering or inserting
      // a field changes the encoding for every peer.
      if (struct.isSetAgentConfVer()) {
        oprot.writeI32(struct.agentConfVer);
      }
      if (struct.isSetEnableDPMS()) {
        oprot.writeBool(struct.enableDPMS);
      }
      if (struct.isSetKafkaServerIpList()) {
        oprot.writeString(struct.kafkaServerIpList);
      }
      if (struct.isSetClusterDomain()) {
        oprot.writeString(struct.clusterDomain);
      }
      if (struct.isSetEnableSafeMode()) {
        oprot.writeBool(struct.enableSafeMode);
      }
      if (struct.isSetUserNameOfDPMS()) {
        oprot.writeString(struct.userNameOfDPMS);
      }
      if (struct.isSetKeytabFileName()) {
        oprot.writeString(struct.keytabFileName);
      }
      if (struct.isSetKeytabFilePath()) {
        oprot.writeString(struct.keytabFilePath);
      }
      if (struct.isSetControllerIp()) {
        oprot.writeString(struct.controllerIp);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, GetNewDPMSInfoResponse struct) throws org.apache.thrift.TException {
      // Needs the same TTupleProtocol cast as write.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the 9-bit presence map first. It determines how many values follow and which fields
      // they belong to.
      java.util.BitSet incoming = iprot.readBitSet(9);
      // Values must be read in bit order to match the writer. Fields whose bit is off are left
      // untouched, not cleared.
      if (incoming.get(0)) {
        struct.agentConfVer = iprot.readI32();
        struct.setAgentConfVerIsSet(true);
      }
      if (incoming.get(1)) {
        struct.enableDPMS = iprot.readBool();
        struct.setEnableDPMSIsSet(true);
      }
      if (incoming.get(2)) {
        struct.kafkaServerIpList = iprot.readString();
        struct.setKafkaServerIpListIsSet(true);
      }
      if (incoming.get(3)) {
        struct.clusterDomain = iprot.readString();
        struct.setClusterDomainIsSet(true);
      }
      if (incoming.get(4)) {
        struct.enableSafeMode = iprot.readBool();
        struct.setEnableSafeModeIsSet(true);
      }
      if (incoming.get(5)) {
        struct.userNameOfDPMS = iprot.readString();
        struct.setUserNameOfDPMSIsSet(true);
      }
      if (incoming.get(6)) {
        struct.keytabFileName = iprot.readString();
        struct.setKeytabFileNameIsSet(true);
      }
      if (incoming.get(7)) {
        struct.keytabFilePath = iprot.readString();
        struct.setKeytabFilePathIsSet(true);
      }
      if (incoming.get(8)) {
        struct.controllerIp = iprot.readString();
        struct.setControllerIpIsSet(true);
      }
    }
  }

  /**
   * Picks the scheme factory by the protocol's own scheme class: StandardScheme gets the
   * field-tagged scheme, and anything else gets the tuple scheme.
   */
  private static <S extends IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    // Compares Class objects with equals, so only StandardScheme itself selects the standard
    // factory. Every call builds a new scheme object from the chosen factory.
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
