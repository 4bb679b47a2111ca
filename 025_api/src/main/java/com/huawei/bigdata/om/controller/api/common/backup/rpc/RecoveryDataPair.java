/*
 * Holds one backup entry to restore, made of three strings (source data, target directory and
 * target namespace), and lets Thrift carry it between processes. A field counts as set exactly
 * when it is non-null, so unsetting, setXIsSet(false) and clear all just null fields, and equals,
 * hashCode, compareTo and both wire formats branch on that null check. read and write look up a
 * serializer in a static map by the protocol's scheme class. The standard scheme writes tagged
 * fields with ids 1 to 3 and skips unknown or mistyped fields on input; the tuple scheme writes a
 * three-bit presence mask and then only the present strings in id order. Java serialization is
 * routed through the same write and read using the compact protocol.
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

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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
 * 待恢复的备份条目
 */
public class RecoveryDataPair implements TBase<RecoveryDataPair, RecoveryDataPair._Fields>, java.io.Serializable, Cloneable, Comparable<RecoveryDataPair> {
  /**
   * Struct name emitted by writeStructBegin in the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("RecoveryDataPair");

  /**
   * Each descriptor pairs a wire name, the STRING type and a field id; the ids must match
   * findByThriftId and the case labels in the standard read switch, and changing one breaks
   * exchange with peers that still use the old id.
   */
  private static final TField SOURCE_DATA_FIELD_DESC = new TField("sourceData", TType.STRING, (short)1);
  private static final TField TARGET_DIR_FIELD_DESC = new TField("targetDir", TType.STRING, (short)2);
  private static final TField TARGET_NAMESPACE_FIELD_DESC = new TField("targetNamespace", TType.STRING, (short)3);

  /**
   * Keyed by the class that TProtocol.getScheme() returns; read and write fetch their serializer
   * here, and the static block below fills it once at class load.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new RecoveryDataPairStandardSchemeFactory());
    schemes.put(TupleScheme.class, new RecoveryDataPairTupleSchemeFactory());
  }

  /* 原数据 */
  public String sourceData;
  /* 恢复存放的目录 */
  public String targetDir;
  /* 恢复后数据的namespace */
  public String targetNamespace;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /* 原数据 */
    SOURCE_DATA((short)1, "sourceData"),
    /* 恢复存放的目录 */
    TARGET_DIR((short)2, "targetDir"),
    /* 恢复后数据的namespace */
    TARGET_NAMESPACE((short)3, "targetNamespace");

    /**
     * Filled once from every constant, keyed by wire name, so findByName("targetDir") returns
     * TARGET_DIR and any unknown name returns null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps ids 1, 2 and 3 to their constants; any other id, such as 4, yields null, which
      // fieldForId passes straight back to its caller.
      switch(fieldId) {
        case 1: // SOURCE_DATA
          return SOURCE_DATA;
        case 2: // TARGET_DIR
          return TARGET_DIR;
        case 3: // TARGET_NAMESPACE
          return TARGET_NAMESPACE;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // For example findByThriftIdOrThrow(7) throws IllegalArgumentException with the message
      // "Field 7 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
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
   * Read-only per-field metadata: all three fields are DEFAULT requirement and String typed, and
   * the map is also registered with FieldMetaData under this class so it can be looked up by
   * class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SOURCE_DATA, new FieldMetaData("sourceData", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING, "String")));
    tmpMap.put(_Fields.TARGET_DIR, new FieldMetaData("targetDir", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING, "String")));
    tmpMap.put(_Fields.TARGET_NAMESPACE, new FieldMetaData("targetNamespace", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING, "String")));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(RecoveryDataPair.class, metaDataMap);
  }

  public RecoveryDataPair() {
  }

  /**
   * Values are stored as given, so passing null for an argument leaves that field unset.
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
    // Strings are immutable, so sharing the reference gives an independent copy; a null field in
    // the source simply stays null here.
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
    // Nulling all three fields is the same as unsetting each of them.
    this.sourceData = null;
    this.targetDir = null;
    this.targetNamespace = null;
  }

  /**
   * 原数据
   */
  public String getSourceData() {
    return this.sourceData;
  }

  /**
   * 原数据
   */
  public RecoveryDataPair setSourceData(String sourceData) {
    // Returns this so setters chain, e.g. new RecoveryDataPair().setSourceData(a).setTargetDir(b).
    this.sourceData = sourceData;
    return this;
  }

  public void unsetSourceData() {
    this.sourceData = null;
  }

  /** Returns true if field sourceData is set (has been assigned a value) and false otherwise */
  public boolean isSetSourceData() {
    // Presence is only a null check, so an empty string still counts as set.
    return this.sourceData != null;
  }

  public void setSourceDataIsSet(boolean value) {
    // Passing true does nothing because presence follows the value itself; the readers call this
    // with true right after assigning the field.
    if (!value) {
      this.sourceData = null;
    }
  }

  /**
   * 恢复存放的目录
   */
  public String getTargetDir() {
    return this.targetDir;
  }

  /**
   * 恢复存放的目录
   */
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

  /**
   * 恢复后数据的namespace
   */
  public String getTargetNamespace() {
    return this.targetNamespace;
  }

  /**
   * 恢复后数据的namespace
   */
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

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SOURCE_DATA:
      // A null value unsets the field; a non-null value is cast to String, so any other type
      // throws ClassCastException.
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

  public Object getFieldValue(_Fields field) {
    // A null field makes this switch throw NullPointerException.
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
  public boolean isSet(_Fields field) {
    // Rejects null up front with IllegalArgumentException instead of letting the switch throw.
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
    if (that == null)
      return false;
    if (that instanceof RecoveryDataPair)
      return this.equals((RecoveryDataPair)that);
    return false;
  }

  public boolean equals(RecoveryDataPair that) {
    if (that == null)
      return false;

    boolean this_present_sourceData = true && this.isSetSourceData();
    boolean that_present_sourceData = true && that.isSetSourceData();
    // Per field: both absent counts as equal, one present and one absent returns false, and both
    // present compares with String.equals; e.g. sourceData "a" against sourceData "a" with all
    // else unset is equal, but targetDir null against "" is not.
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
    // Adds a presence flag for every field and the value only when present, matching equals: a
    // fully unset instance hashes the list [false, false, false].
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
    // Instances of different classes are ordered by class name before any field is looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean order puts false before true, so an instance lacking sourceData sorts first; values
    // are compared only when both have the field, fields go in id order, and the first difference
    // decides.
    lastComparison = Boolean.valueOf(isSetSourceData()).compareTo(other.isSetSourceData());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSourceData()) {
      lastComparison = TBaseHelper.compareTo(this.sourceData, other.sourceData);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetDir()).compareTo(other.isSetTargetDir());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetDir()) {
      lastComparison = TBaseHelper.compareTo(this.targetDir, other.targetDir);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetNamespace()).compareTo(other.isSetTargetNamespace());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetNamespace()) {
      lastComparison = TBaseHelper.compareTo(this.targetNamespace, other.targetNamespace);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Fills this instance in place: with the standard scheme, fields absent from the input keep
    // whatever value they already had, so call clear first when reusing an instance.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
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

  /**
   * No field is required, so every combination, including all three null, passes; it runs at the
   * end of the standard read and at the start of the standard write.
   */
  public void validate() throws TException {
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization stores the compact-protocol Thrift encoding in the object stream, and a
      // TException is rethrown wrapped in IOException.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Mirrors writeObject, so the field values come only from the compact-encoded bytes in the
      // stream.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class RecoveryDataPairStandardSchemeFactory implements SchemeFactory {
    public RecoveryDataPairStandardScheme getScheme() {
      // Each call returns a new scheme instance.
      return new RecoveryDataPairStandardScheme();
    }
  }

  private static class RecoveryDataPairStandardScheme extends StandardScheme<RecoveryDataPair> {

    public void read(TProtocol iprot, RecoveryDataPair struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Field headers are read one after another until the STOP marker that write emits after
        // the last field.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SOURCE_DATA
            // A known id carrying an unexpected type is skipped rather than rejected, as is any
            // unknown id in the default branch, so extra fields from other peers are tolerated.
            if (schemeField.type == TType.STRING) {
              struct.sourceData = iprot.readString();
              struct.setSourceDataIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TARGET_DIR
            if (schemeField.type == TType.STRING) {
              struct.targetDir = iprot.readString();
              struct.setTargetDirIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TARGET_NAMESPACE
            if (schemeField.type == TType.STRING) {
              struct.targetNamespace = iprot.readString();
              struct.setTargetNamespaceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field, including skipped ones, so the protocol stays balanced before the
        // next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, RecoveryDataPair struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Null fields are left out of the output entirely, so a reader sees them as unset.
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
      // This STOP marker ends the reader's loop in read.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class RecoveryDataPairTupleSchemeFactory implements SchemeFactory {
    public RecoveryDataPairTupleScheme getScheme() {
      return new RecoveryDataPairTupleScheme();
    }
  }

  private static class RecoveryDataPairTupleScheme extends TupleScheme<RecoveryDataPair> {

    @Override
    public void write(TProtocol prot, RecoveryDataPair struct) throws TException {
      // Only TupleScheme is mapped to this serializer, so the protocol here is expected to be a
      // TTupleProtocol; any other type fails the cast.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for field id i+1; e.g. with sourceData and targetNamespace set, bits 0 and 2
      // are written, then those two strings in that order.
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
      // The width of 3 must match readBitSet(3) in read, since no field ids or types are written
      // in this format.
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
    public void read(TProtocol prot, RecoveryDataPair struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Strings are consumed in the order of the set bits, so both sides must agree on the field
      // order; fields whose bit is clear are left untouched on this instance.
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
