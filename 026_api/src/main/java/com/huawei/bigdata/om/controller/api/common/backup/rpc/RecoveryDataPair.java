/*
 * Carries three optional strings (source data, target directory, target namespace) as a Thrift
 * struct, with field ids 1 to 3. A field counts as set exactly when it is non-null, so no separate
 * presence bits are kept. read and write look up a scheme in SCHEMES by the protocol's scheme
 * class. The standard scheme writes tagged fields ended by a STOP marker, while the tuple scheme
 * writes a 3-bit presence mask followed by only the present strings. Java serialization is routed
 * through the compact protocol, and equals, hashCode and compareTo all treat an unset field as
 * different from any set value.
 */
package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class RecoveryDataPair implements org.apache.thrift.TBase<RecoveryDataPair, RecoveryDataPair.Fields>, java.io.Serializable, Cloneable, Comparable<RecoveryDataPair> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RecoveryDataPair");

  /**
   * Each descriptor pairs a name with its wire id and STRING type; the ids must agree with Fields,
   * findByThriftId and both read switches, or peers would decode values into the wrong field.
   */
  private static final org.apache.thrift.protocol.TField SOURCE_DATA_FIELD_DESC = new org.apache.thrift.protocol.TField("sourceData", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField TARGET_DIR_FIELD_DESC = new org.apache.thrift.protocol.TField("targetDir", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField TARGET_NAMESPACE_FIELD_DESC = new org.apache.thrift.protocol.TField("targetNamespace", org.apache.thrift.protocol.TType.STRING, (short)3);

  /**
   * Keyed by the class returned from TProtocol.getScheme(); read and write fetch a fresh scheme
   * object from the matching factory on every call.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    SCHEMES.put(StandardScheme.class, new RecoveryDataPairStandardSchemeFactory());
    SCHEMES.put(TupleScheme.class, new RecoveryDataPairTupleSchemeFactory());
  }

  /**
   * Public and writable directly; assigning null is the same as calling the matching unset method,
   * since presence is derived from the value.
   */
  public String sourceData;
  public String targetDir;
  public String targetNamespace;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum Fields implements org.apache.thrift.TFieldIdEnum {
    SOURCE_DATA((short)1, "sourceData"),
    TARGET_DIR((short)2, "targetDir"),
    TARGET_NAMESPACE((short)3, "targetNamespace");

    /**
     * Filled once from every enum constant in the static block below, so findByName only ever
     * returns one of the three constants and returns null for any other name.
     */
    private static final Map<String, Fields> byName = new HashMap<String, Fields>();

    static {
      for (Fields field : EnumSet.allOf(Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Unknown ids such as 0 or 4 return null, and fieldForId passes that null through unchanged.
     */
    public static Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1:
          return SOURCE_DATA;
        case 2:
          return TARGET_DIR;
        case 3:
          return TARGET_NAMESPACE;
        default:
          return null;
      }
    }

    /**
     * Same lookup, but an unknown id throws instead; for example 4 gives the message "Field 4
     * doesn't exist!".
     */
    public static Fields findByThriftIdOrThrow(int fieldId) {
      Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    public static Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  /**
   * Every field is registered with DEFAULT requirement, so none is required; the map is
   * unmodifiable and is registered globally under this class for Thrift's metadata lookups.
   */
  public static final Map<Fields, FieldMetaData> META_DATA_MAP;
  static {
    Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
    tmpMap.put(Fields.SOURCE_DATA, new FieldMetaData("sourceData", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING, "String")));
    tmpMap.put(Fields.TARGET_DIR, new FieldMetaData("targetDir", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING, "String")));
    tmpMap.put(Fields.TARGET_NAMESPACE, new FieldMetaData("targetNamespace", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING, "String")));
    META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(RecoveryDataPair.class, META_DATA_MAP);
  }

  public RecoveryDataPair() {
  }

  /**
   * A null argument leaves that field unset.
   */
  public RecoveryDataPair(
    String sourceData,
    String targetDir,
    String targetNamespace)
  {
    this();
    this.sourceData = sourceData;
    this.targetDir = targetDir;
    this.targetNamespace = targetNamespace;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecoveryDataPair(RecoveryDataPair other) {
    // Unset fields in other stay null here; strings are immutable, so sharing the reference is
    // enough for a full copy.
    if (other.isSetSourceData()) {
      this.sourceData = other.sourceData;
    }
    if (other.isSetTargetDir()) {
      this.targetDir = other.targetDir;
    }
    if (other.isSetTargetNamespace()) {
      this.targetNamespace = other.targetNamespace;
    }
  }

  public RecoveryDataPair deepCopy() {
    return new RecoveryDataPair(this);
  }

  @Override
  public void clear() {
    // Nulling all three returns the struct to the state of the no-argument constructor.
    this.sourceData = null;
    this.targetDir = null;
    this.targetNamespace = null;
  }

  public String getSourceData() {
    return this.sourceData;
  }

  /**
   * Returns this so setters can be chained, for example new
   * RecoveryDataPair().setSourceData(a).setTargetDir(b); passing null unsets the field.
   */
  public RecoveryDataPair setSourceData(String sourceData) {
    this.sourceData = sourceData;
    return this;
  }

  public void unsetSourceData() {
    this.sourceData = null;
  }

  /** Returns true if field sourceData is set (has been assigned a value) and false otherwise */
  public boolean isSetSourceData() {
    return this.sourceData != null;
  }

  /**
   * Passing true does nothing because presence comes from the value itself; only false has an
   * effect, and it clears the field.
   */
  public void setSourceDataIsSet(boolean value) {
    if (!value) {
      this.sourceData = null;
    }
  }

  public String getTargetDir() {
    return this.targetDir;
  }

  public RecoveryDataPair setTargetDir(String targetDir) {
    this.targetDir = targetDir;
    return this;
  }

  public void unsetTargetDir() {
    this.targetDir = null;
  }

  /** Returns true if field targetDir is set (has been assigned a value) and false otherwise */
  public boolean isSetTargetDir() {
    return this.targetDir != null;
  }

  public void setTargetDirIsSet(boolean value) {
    if (!value) {
      this.targetDir = null;
    }
  }

  public String getTargetNamespace() {
    return this.targetNamespace;
  }

  public RecoveryDataPair setTargetNamespace(String targetNamespace) {
    this.targetNamespace = targetNamespace;
    return this;
  }

  public void unsetTargetNamespace() {
    this.targetNamespace = null;
  }

  /** Returns true if field targetNamespace is set (has been assigned a value) and false otherwise */
  public boolean isSetTargetNamespace() {
    return this.targetNamespace != null;
  }

  public void setTargetNamespaceIsSet(boolean value) {
    if (!value) {
      this.targetNamespace = null;
    }
  }

  /**
   * A null value unsets the field; any other value is cast to String, so a non-String value throws
   * ClassCastException, and a null field throws NullPointerException from the enum switch.
   */
  public void setFieldValue(Fields field, Object value) {
    switch (field) {
    case SOURCE_DATA:
      if (value == null) {
        unsetSourceData();
      } else {
        setSourceData((String)value);
      }
      break;

    case TARGET_DIR:
      if (value == null) {
        unsetTargetDir();
      } else {
        setTargetDir((String)value);
      }
      break;

    case TARGET_NAMESPACE:
      if (value == null) {
        unsetTargetNamespace();
      } else {
        setTargetNamespace((String)value);
      }
      break;

    }
  }

  /**
   * Returns null for an unset field; each of the three constants returns before the throw is
   * reached.
   */
  public Object getFieldValue(Fields field) {
    switch (field) {
    case SOURCE_DATA:
      return getSourceData();

    case TARGET_DIR:
      return getTargetDir();

    case TARGET_NAMESPACE:
      return getTargetNamespace();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(Fields field) {
    // A null field is rejected explicitly here, whereas getFieldValue would fail inside the
    // switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SOURCE_DATA:
      return isSetSourceData();
    case TARGET_DIR:
      return isSetTargetDir();
    case TARGET_NAMESPACE:
      return isSetTargetNamespace();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not a RecoveryDataPair compares unequal; instances go to the typed
    // overload.
    if (that == null)
      return false;
    if (that instanceof RecoveryDataPair)
      return this.equals((RecoveryDataPair)that);
    return false;
  }

  public boolean equals(RecoveryDataPair that) {
    if (that == null)
      return false;

    // Per field: both unset counts as equal, exactly one unset makes the objects unequal, and both
    // set compares with String.equals; the leading true has no effect on the result.
    boolean this_present_sourceData = true && this.isSetSourceData();
    boolean that_present_sourceData = true && that.isSetSourceData();
    if (this_present_sourceData || that_present_sourceData) {
      if (!(this_present_sourceData && that_present_sourceData))
        return false;
      if (!this.sourceData.equals(that.sourceData))
        return false;
    }

    boolean this_present_targetDir = true && this.isSetTargetDir();
    boolean that_present_targetDir = true && that.isSetTargetDir();
    if (this_present_targetDir || that_present_targetDir) {
      if (!(this_present_targetDir && that_present_targetDir))
        return false;
      if (!this.targetDir.equals(that.targetDir))
        return false;
    }

    boolean this_present_targetNamespace = true && this.isSetTargetNamespace();
    boolean that_present_targetNamespace = true && that.isSetTargetNamespace();
    if (this_present_targetNamespace || that_present_targetNamespace) {
      if (!(this_present_targetNamespace && that_present_targetNamespace))
        return false;
      if (!this.targetNamespace.equals(that.targetNamespace))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A presence flag is added before each value, so an object with only sourceData "a" hashes the
    // list [true, "a", false, false]; objects that are equal under equals build identical lists
    // and so share a hash.
    List<Object> list = new ArrayList<Object>();

    boolean present_sourceData = true && (isSetSourceData());
    list.add(present_sourceData);
    if (present_sourceData)
      list.add(sourceData);

    boolean present_targetDir = true && (isSetTargetDir());
    list.add(present_targetDir);
    if (present_targetDir)
      list.add(targetDir);

    boolean present_targetNamespace = true && (isSetTargetNamespace());
    list.add(present_targetNamespace);
    if (present_targetNamespace)
      list.add(targetNamespace);

    return list.hashCode();
  }

  @Override
  public int compareTo(RecoveryDataPair other) {
    // Objects of different runtime classes are ordered by class name before any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, presence first; false sorts before true, so an object with
    // sourceData unset comes before one where it is set, whatever the values.
    lastComparison = Boolean.valueOf(isSetSourceData()).compareTo(other.isSetSourceData());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSourceData()) {
      // Both sides are known to be set here, so this is a plain string comparison, and the first
      // difference decides the result.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sourceData, other.sourceData);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetDir()).compareTo(other.isSetTargetDir());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetDir()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.targetDir, other.targetDir);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetNamespace()).compareTo(other.isSetTargetNamespace());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetNamespace()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.targetNamespace, other.targetNamespace);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 3.
   */
  public Fields fieldForId(int fieldId) {
    return Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Fills this object in place; a field that is missing from the input keeps whatever value it
    // held before the call.
    SCHEMES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    SCHEMES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints all three fields every time, with null for unset ones, for example
    // RecoveryDataPair(sourceData:a, targetDir:null, targetNamespace:ns).
    StringBuilder sb = new StringBuilder("RecoveryDataPair(");
    boolean first = true;

    sb.append("sourceData:");
    if (this.sourceData == null) {
      sb.append("null");
    } else {
      sb.append(this.sourceData);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("targetDir:");
    if (this.targetDir == null) {
      sb.append("null");
    } else {
      sb.append(this.targetDir);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("targetNamespace:");
    if (this.targetNamespace == null) {
      sb.append("null");
    } else {
      sb.append(this.targetNamespace);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  @Override
  public RecoveryDataPair clone() throws CloneNotSupportedException {
    // Object.clone copies only the references, which matches deepCopy because the fields are
    // immutable strings.
    return (RecoveryDataPair) super.clone();
  }

  /**
   * No field is required, so every combination of set and unset fields passes; the standard scheme
   * calls this after reading and before writing.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // The object is written in Thrift compact encoding to the Java stream; TCompactProtocol
      // reports the standard scheme, so the tagged field format is used, and any TException is
      // wrapped in an IOException.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Reverses writeObject, so it only accepts bytes that writeObject produced in compact
      // encoding.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class RecoveryDataPairStandardSchemeFactory implements SchemeFactory {
    public RecoveryDataPairStandardScheme getScheme() {
      // Hands out a new, stateless scheme on each call.
      return new RecoveryDataPairStandardScheme();
    }
  }

  private static class RecoveryDataPairStandardScheme extends StandardScheme<RecoveryDataPair> {

    /**
     * Reads fields until STOP; a known id with a non-string type and any unknown id are both
     * skipped, so extra fields from another peer are tolerated, and a repeated id overwrites the
     * earlier value.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, RecoveryDataPair struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SOURCE_DATA
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.sourceData = iprot.readString();
              // A no-op here because presence comes from the non-null value just assigned.
              struct.setSourceDataIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TARGET_DIR
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.targetDir = iprot.readString();
              struct.setTargetDirIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TARGET_NAMESPACE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.targetNamespace = iprot.readString();
              struct.setTargetNamespaceIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs only after the whole struct has been consumed.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, RecoveryDataPair struct) throws org.apache.thrift.TException {
      // Checked before anything is written, so a failure leaves no partial struct on the wire.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Unset fields are left out entirely, so a reader keeps its existing value for them.
      if (struct.sourceData != null) {
        oprot.writeFieldBegin(SOURCE_DATA_FIELD_DESC);
        oprot.writeString(struct.sourceData);
        oprot.writeFieldEnd();
      }
      if (struct.targetDir != null) {
        oprot.writeFieldBegin(TARGET_DIR_FIELD_DESC);
        oprot.writeString(struct.targetDir);
        oprot.writeFieldEnd();
      }
      if (struct.targetNamespace != null) {
        oprot.writeFieldBegin(TARGET_NAMESPACE_FIELD_DESC);
        oprot.writeString(struct.targetNamespace);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the reader's loop; leaving it out would make the reader consume
      // whatever bytes follow as further fields.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class RecoveryDataPairTupleSchemeFactory implements SchemeFactory {
    public RecoveryDataPairTupleScheme getScheme() {
      return new RecoveryDataPairTupleScheme();
    }
  }

  /**
   * Writes no field ids or types, so both peers must share this exact field list and order.
   */
  private static class RecoveryDataPairTupleScheme extends TupleScheme<RecoveryDataPair> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, RecoveryDataPair struct) throws org.apache.thrift.TException {
      // Only valid with a tuple protocol; any other protocol type fails this cast.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // Bit i stands for field id i+1; with only targetDir set the mask is {1} and a single string
      // follows it.
      BitSet optionals = new BitSet();
      if (struct.isSetSourceData()) {
        optionals.set(0);
      }
      if (struct.isSetTargetDir()) {
        optionals.set(1);
      }
      if (struct.isSetTargetNamespace()) {
        optionals.set(2);
      }
      // The width of 3 must match readBitSet(3) on the reading side, or the following strings are
      // misread.
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetSourceData()) {
        oprot.writeString(struct.sourceData);
      }
      if (struct.isSetTargetDir()) {
        oprot.writeString(struct.targetDir);
      }
      if (struct.isSetTargetNamespace()) {
        oprot.writeString(struct.targetNamespace);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, RecoveryDataPair struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // The strings are read in the same id order they were written, and only for bits that are
      // set; fields whose bit is clear keep their prior values.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.sourceData = iprot.readString();
        struct.setSourceDataIsSet(true);
      }
      if (incoming.get(1)) {
        struct.targetDir = iprot.readString();
        struct.setTargetDirIsSet(true);
      }
      if (incoming.get(2)) {
        struct.targetNamespace = iprot.readString();
        struct.setTargetNamespaceIsSet(true);
      }
    }
  }

}
