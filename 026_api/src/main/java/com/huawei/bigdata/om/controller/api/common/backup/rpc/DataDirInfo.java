/*
 * Defines a Thrift struct for one node of a tree: a name, three boolean flags and a list of child
 * nodes of the same type, so a whole tree travels as one nested value. The name and children count
 * as unset when null, while the three booleans record being set in a small bit field. Reading and
 * writing go through read and write, which pick one of two registered schemes by the protocol's
 * scheme class. The standard scheme writes tagged fields and skips unknown ones; the tuple scheme
 * writes a presence mask and then bare values. Children are handled by recursion, each child
 * reading or writing itself on the same protocol, and Java serialization is routed through the
 * compact protocol.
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implementing TBase lets generic Thrift code read, write, compare and copy this struct without
 * knowing its fields, with the Fields enum as the key for every generic accessor.
 */
public class DataDirInfo implements TBase<DataDirInfo, DataDirInfo.Fields>, java.io.Serializable, Cloneable, Comparable<DataDirInfo> {
  /**
   * Struct header that the standard scheme passes to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("DataDirInfo");

  /**
   * Field descriptors for the standard scheme, each pairing a name with a Thrift type code (11
   * string, 2 bool, 15 list) and the field id that goes on the wire; ids 1 to 5 must match the
   * cases in the standard reader and in Fields.findByThriftId.
   */
  private static final TField NAME_FIELD_DESC = new TField("name", (byte)11, (short)1);
  private static final TField IS_LEAF_FIELD_DESC = new TField("isLeaf", (byte)2, (short)2);
  private static final TField IS_FILE_FIELD_DESC = new TField("isFile", (byte)2, (short)3);
  private static final TField SNAPSHOT_ENABLE_FIELD_DESC = new TField("snapshotEnable", (byte)2, (short)4);
  private static final TField CHILDREN_FIELD_DESC = new TField("children", (byte)15, (short)5);

  /**
   * Maps a protocol's scheme class to the factory that builds the matching reader and writer; the
   * static block fills it with two entries, standard and tuple.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  /**
   * Null means unset for name and for children; neither has a separate flag.
   */
  public String name;
  public boolean isLeaf;
  public boolean isFile;
  public boolean snapshotEnable;
  public List<DataDirInfo> children;
  /**
   * Bit positions in __isset_bitfield for the three booleans; the accessors below use the same
   * positions 0, 1 and 2 as literals.
   */
  private static final int __ISLEAF_ISSET_ID = 0;
  private static final int __ISFILE_ISSET_ID = 1;
  private static final int __SNAPSHOTENABLE_ISSET_ID = 2;
  /**
   * A primitive false cannot by itself tell unset from false, so each boolean's set state lives
   * here; only the low three bits are used.
   */
  private byte __isset_bitfield = 0;
  /**
   * Unmodifiable per-field metadata, built in the static block and also registered with
   * FieldMetaData.
   */
  public static final Map<DataDirInfo.Fields, FieldMetaData> META_DATA_MAP;

  public DataDirInfo() {
  }

  /**
   * Marks all three booleans as set even when they are passed as false, while name and children
   * count as set only if the arguments are non-null.
   */
  public DataDirInfo(String name, boolean isLeaf, boolean isFile, boolean snapshotEnable, List<DataDirInfo> children) {
    this();
    this.name = name;
    this.isLeaf = isLeaf;
    setIsLeafIsSet(true);
    this.isFile = isFile;
    setIsFileIsSet(true);
    this.snapshotEnable = snapshotEnable;
    setSnapshotEnableIsSet(true);
    this.children = children;
  }

  /**
   * Copies the set flags along with the values. The children list is a new list, and each of its
   * elements is a copy of the matching DataDirInfo in other, so the two trees share no children.
   */
  public DataDirInfo(DataDirInfo other) {
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetName()) {
      this.name = other.name;
    }
    this.isLeaf = other.isLeaf;
    this.isFile = other.isFile;
    this.snapshotEnable = other.snapshotEnable;
    if (other.isSetChildren()) {
      List<DataDirInfo> __this__children = new ArrayList(other.children.size());

      for (DataDirInfo other_element : other.children) {
        __this__children.add(new DataDirInfo(other_element));
      }

      this.children = __this__children;
    }

  }

  /**
   * Same result as the copy constructor: the child elements are copied, not shared.
   */
  public DataDirInfo deepCopy() {
    return new DataDirInfo(this);
  }

  /**
   * Returns the struct to the state of a newly built one: both references null, all three set bits
   * cleared and the booleans false.
   */
  public void clear() {
    this.name = null;
    setIsLeafIsSet(false);
    this.isLeaf = false;
    setIsFileIsSet(false);
    this.isFile = false;
    setSnapshotEnableIsSet(false);
    this.snapshotEnable = false;
    this.children = null;
  }

  public String getName() {
    return this.name;
  }

  public DataDirInfo setName(String name) {
    this.name = name;
    return this;
  }

  public void unsetName() {
    this.name = null;
  }

  public boolean isSetName() {
    return this.name != null;
  }

  /**
   * Passing true has no effect; name becomes set only by being given a non-null value.
   */
  public void setNameIsSet(boolean value) {
    if (!value) {
      this.name = null;
    }

  }

  public boolean isIsLeaf() {
    return this.isLeaf;
  }

  public DataDirInfo setIsLeaf(boolean isLeaf) {
    this.isLeaf = isLeaf;
    setIsLeafIsSet(true);
    return this;
  }

  /**
   * Clears only the set bit; isLeaf keeps its current value, which the getter, equals and the
   * standard writer still see.
   */
  public void unsetIsLeaf() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }

  public boolean isSetIsLeaf() {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  public void setIsLeafIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  public boolean isIsFile() {
    return this.isFile;
  }

  public DataDirInfo setIsFile(boolean isFile) {
    this.isFile = isFile;
    setIsFileIsSet(true);
    return this;
  }

  public void unsetIsFile() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }

  public boolean isSetIsFile() {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }

  public void setIsFileIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }

  public boolean isSnapshotEnable() {
    return this.snapshotEnable;
  }

  public DataDirInfo setSnapshotEnable(boolean snapshotEnable) {
    this.snapshotEnable = snapshotEnable;
    setSnapshotEnableIsSet(true);
    return this;
  }

  public void unsetSnapshotEnable() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
  }

  public boolean isSetSnapshotEnable() {
    return EncodingUtils.testBit(this.__isset_bitfield, 2);
  }

  public void setSnapshotEnableIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
  }

  /**
   * Null children count as zero, so this cannot tell an unset list from an empty one;
   * isSetChildren can.
   */
  public int getChildrenSize() {
    return this.children == null ? 0 : this.children.size();
  }

  /**
   * Unlike getChildrenSize, this returns null rather than an empty iterator when children is
   * unset, so callers must check before looping.
   */
  public Iterator<DataDirInfo> getChildrenIterator() {
    return this.children == null ? null : this.children.iterator();
  }

  /**
   * Creates the list on first use, which also makes children count as set.
   */
  public void addToChildren(DataDirInfo elem) {
    if (this.children == null) {
      this.children = new ArrayList();
    }

    this.children.add(elem);
  }

  /**
   * Returns the field itself, so changes made through the returned list change this struct.
   */
  public List<DataDirInfo> getChildren() {
    return this.children;
  }

  public DataDirInfo setChildren(List<DataDirInfo> children) {
    this.children = children;
    return this;
  }

  public void unsetChildren() {
    this.children = null;
  }

  public boolean isSetChildren() {
    return this.children != null;
  }

  /**
   * As with name, true has no effect here; only a non-null list makes children set.
   */
  public void setChildrenIsSet(boolean value) {
    if (!value) {
      this.children = null;
    }

  }

  /**
   * Generic setter keyed by Fields: a null value unsets the field, and any other value is cast to
   * the field's type, so a wrong type fails with ClassCastException. For example,
   * setFieldValue(IS_LEAF, Boolean.TRUE) sets isLeaf to true and bit 0 of the set flags. A null
   * field fails in the switch with NullPointerException.
   */
  public void setFieldValue(DataDirInfo.Fields field, Object value) {
    switch(field) {
    case NAME:
      if (value == null) {
        unsetName();
      } else {
        setName((String)value);
      }
      break;
    case IS_LEAF:
      if (value == null) {
        unsetIsLeaf();
      } else {
        setIsLeaf(((Boolean)value).booleanValue());
      }
      break;
    case IS_FILE:
      if (value == null) {
        unsetIsFile();
      } else {
        setIsFile(((Boolean)value).booleanValue());
      }
      break;
    case SNAPSHOT_ENABLE:
      if (value == null) {
        unsetSnapshotEnable();
      } else {
        setSnapshotEnable(((Boolean)value).booleanValue());
      }
      break;
    case CHILDREN:
      if (value == null) {
        unsetChildren();
      } else {
        // The cast is unchecked, so list elements of another type are not detected at this point.
        setChildren((List<DataDirInfo>)value);
      }
    }

  }

  /**
   * Booleans come back boxed whether or not they are set, so an unset isLeaf reads as false; isSet
   * tells the two cases apart.
   */
  public Object getFieldValue(DataDirInfo.Fields field) {
    switch(field) {
    case NAME:
      return this.getName();
    case IS_LEAF:
      return Boolean.valueOf(this.isIsLeaf());
    case IS_FILE:
      return Boolean.valueOf(this.isIsFile());
    case SNAPSHOT_ENABLE:
      return Boolean.valueOf(this.isSnapshotEnable());
    case CHILDREN:
      return this.getChildren();
    default:
      throw new IllegalStateException();
    }
  }

  /**
   * A null field is rejected with IllegalArgumentException before the switch is reached.
   */
  public boolean isSet(DataDirInfo.Fields field) {
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      case NAME:
        return this.isSetName();
      case IS_LEAF:
        return this.isSetIsLeaf();
      case IS_FILE:
        return this.isSetIsFile();
      case SNAPSHOT_ENABLE:
        return this.isSetSnapshotEnable();
      case CHILDREN:
        return this.isSetChildren();
      default:
        throw new IllegalStateException();
      }
    }
  }

  public boolean equals(Object that) {
    if(that == null) {
      return false;
    } else if(that instanceof DataDirInfo) {
      return this.equals((DataDirInfo)that);
    } else {
      return false;
    }
  }

  /**
   * Name and children must be both null or both equal, while the three booleans are always
   * compared by value because their presence is fixed to true, so set flags play no part. Children
   * use List.equals, which calls this method on each pair of elements in order, so whole subtrees
   * are compared.
   */
  public boolean equals(DataDirInfo that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_name = this.isSetName();
      boolean that_present_name = that.isSetName();
      if(this_present_name || that_present_name) {
        if(!this_present_name || !that_present_name) {
          return false;
        }

        if(!this.name.equals(that.name)) {
          return false;
        }
      }

      boolean this_present_isLeaf = true;
      boolean that_present_isLeaf = true;
      if(this_present_isLeaf || that_present_isLeaf) {
        if(!this_present_isLeaf || !that_present_isLeaf) {
          return false;
        }

        if(this.isLeaf != that.isLeaf) {
          return false;
        }
      }

      boolean this_present_isFile = true;
      boolean that_present_isFile = true;
      if(this_present_isFile || that_present_isFile) {
        if(!this_present_isFile || !that_present_isFile) {
          return false;
        }

        if(this.isFile != that.isFile) {
          return false;
        }
      }

      boolean this_present_snapshotEnable = true;
      boolean that_present_snapshotEnable = true;
      if(this_present_snapshotEnable || that_present_snapshotEnable) {
        if(!this_present_snapshotEnable || !that_present_snapshotEnable) {
          return false;
        }

        if(this.snapshotEnable != that.snapshotEnable) {
          return false;
        }
      }

      boolean this_present_children = this.isSetChildren();
      boolean that_present_children = that.isSetChildren();
      if(this_present_children || that_present_children) {
        if(!this_present_children || !that_present_children) {
          return false;
        }

        if(!this.children.equals(that.children)) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Hashes the data that equals compares: a presence flag per field, followed by the value when
   * present. For name "a", all booleans false and no children, the list is [true, "a", true,
   * false, true, false, true, false, false]. Hashing the children hashes every descendant, so the
   * cost grows with tree size.
   */
  public int hashCode() {
    ArrayList list = new ArrayList();
    boolean present_name = this.isSetName();
    list.add(Boolean.valueOf(present_name));
    if(present_name) {
      list.add(this.name);
    }

    boolean present_isLeaf = true;
    list.add(Boolean.valueOf(present_isLeaf));
    if(present_isLeaf) {
      list.add(Boolean.valueOf(this.isLeaf));
    }

    boolean present_isFile = true;
    list.add(Boolean.valueOf(present_isFile));
    if(present_isFile) {
      list.add(Boolean.valueOf(this.isFile));
    }

    boolean present_snapshotEnable = true;
    list.add(Boolean.valueOf(present_snapshotEnable));
    if(present_snapshotEnable) {
      list.add(Boolean.valueOf(this.snapshotEnable));
    }

    boolean present_children = this.isSetChildren();
    list.add(Boolean.valueOf(present_children));
    if(present_children) {
      list.add(this.children);
    }

    return list.hashCode();
  }

  /**
   * Orders field by field in id order: for each field an unset value sorts before a set one,
   * because Boolean false is less than true, and only then are the set values compared. The
   * booleans count as set here only through their set flags. For example, if this node has a name
   * and other does not, the result is 1. A null other fails with NullPointerException at getClass.
   */
  public int compareTo(DataDirInfo other) {
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      int lastComparison = 0;
      lastComparison = Boolean.valueOf(this.isSetName()).compareTo(Boolean.valueOf(other.isSetName()));
      if(lastComparison != 0) {
        return lastComparison;
      } else {
        if(this.isSetName()) {
          lastComparison = TBaseHelper.compareTo(this.name, other.name);
          if(lastComparison != 0) {
            return lastComparison;
          }
        }

        lastComparison = Boolean.valueOf(this.isSetIsLeaf()).compareTo(Boolean.valueOf(other.isSetIsLeaf()));
        if(lastComparison != 0) {
          return lastComparison;
        } else {
          if(this.isSetIsLeaf()) {
            lastComparison = TBaseHelper.compareTo(this.isLeaf, other.isLeaf);
            if(lastComparison != 0) {
              return lastComparison;
            }
          }

          lastComparison = Boolean.valueOf(this.isSetIsFile()).compareTo(Boolean.valueOf(other.isSetIsFile()));
          if(lastComparison != 0) {
            return lastComparison;
          } else {
            if(this.isSetIsFile()) {
              lastComparison = TBaseHelper.compareTo(this.isFile, other.isFile);
              if(lastComparison != 0) {
                return lastComparison;
              }
            }

            lastComparison = Boolean.valueOf(this.isSetSnapshotEnable()).compareTo(Boolean.valueOf(other.isSetSnapshotEnable()));
            if(lastComparison != 0) {
              return lastComparison;
            } else {
              if(this.isSetSnapshotEnable()) {
                lastComparison = TBaseHelper.compareTo(this.snapshotEnable, other.snapshotEnable);
                if(lastComparison != 0) {
                  return lastComparison;
                }
              }

              lastComparison = Boolean.valueOf(this.isSetChildren()).compareTo(Boolean.valueOf(other.isSetChildren()));
              if(lastComparison != 0) {
                return lastComparison;
              } else {
                if(this.isSetChildren()) {
                  lastComparison = TBaseHelper.compareTo(this.children, other.children);
                  if(lastComparison != 0) {
                    return lastComparison;
                  }
                }

                return 0;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns null for an unknown id rather than throwing.
   */
  public DataDirInfo.Fields fieldForId(int fieldId) {
    return DataDirInfo.Fields.findByThriftId(fieldId);
  }

  /**
   * Chooses the scheme by the class the protocol reports from getScheme: TTupleProtocol reports
   * the tuple scheme, and other protocols report the standard one. Only these two are registered,
   * so a protocol reporting any other class fails with NullPointerException here.
   */
  public void read(TProtocol iprot) throws TException {
    ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
  }

  /**
   * Uses the same lookup as read, so a struct must be read back through the same kind of protocol
   * that wrote it.
   */
  public void write(TProtocol oprot) throws TException {
    ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
  }

  /**
   * Prints every field, set or not, with the booleans shown by value; first is already false once
   * the name is printed, so a separator follows each field but the last. Children print through
   * List.toString, which calls this method on each child and so shows the nested tree.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("DataDirInfo(");
    boolean first = true;
    sb.append("name:");
    if(this.name == null) {
      sb.append("null");
    } else {
      sb.append(this.name);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("isLeaf:");
    sb.append(this.isLeaf);
    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("isFile:");
    sb.append(this.isFile);
    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("snapshotEnable:");
    sb.append(this.snapshotEnable);
    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("children:");
    if(this.children == null) {
      sb.append("null");
    } else {
      sb.append(this.children);
    }

    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Object.clone makes a shallow copy: the clone shares this node's children list and child nodes,
   * unlike deepCopy.
   */
  public DataDirInfo clone() throws CloneNotSupportedException {
    return (DataDirInfo) super.clone();
  }

  /**
   * No field is required, so any mix of set and unset fields passes; the standard scheme calls
   * this after reading and before writing.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the Thrift compact encoding in place of default field serialization,
   * and write picks the standard scheme because TCompactProtocol is not a tuple protocol.
   * TException is wrapped in IOException to fit the method signature.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      this.write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Clearing the set flags first means only booleans present in the stream end up marked set.
      this.__isset_bitfield = 0;
      this.read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  static {
    // Both factories are registered here, before any instance can call read or write.
    schemes.put(StandardScheme.class, new DataDirInfo.DataDirInfoStandardSchemeFactory());
    schemes.put(TupleScheme.class, new DataDirInfo.DataDirInfoTupleSchemeFactory());
    Map<DataDirInfo.Fields, FieldMetaData> tmpMap = new EnumMap<>(DataDirInfo.Fields.class);
    // Requirement type 3 is Thrift's default requiredness, neither required nor optional; the
    // value types use the same type codes as the field descriptors, and 12 marks the struct
    // elements of the children list.
    tmpMap.put(DataDirInfo.Fields.NAME, new FieldMetaData("name", (byte)3, new FieldValueMetaData((byte)11, "String")));
    tmpMap.put(DataDirInfo.Fields.IS_LEAF, new FieldMetaData("isLeaf", (byte)3, new FieldValueMetaData((byte)2, "boolean")));
    tmpMap.put(DataDirInfo.Fields.IS_FILE, new FieldMetaData("isFile", (byte)3, new FieldValueMetaData((byte)2, "boolean")));
    tmpMap.put(DataDirInfo.Fields.SNAPSHOT_ENABLE, new FieldMetaData("snapshotEnable", (byte)3, new FieldValueMetaData((byte)2, "boolean")));
    tmpMap.put(DataDirInfo.Fields.CHILDREN, new FieldMetaData("children", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)12, "DataDirInfo"))));
    META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
    // Registers the map so that generic Thrift code can look up this struct's metadata by class.
    FieldMetaData.addStructMetaDataMap(DataDirInfo.class, META_DATA_MAP);
  }

  private static class DataDirInfoTupleScheme extends TupleScheme<DataDirInfo> {
    private DataDirInfoTupleScheme() {
    }

    /**
     * Writes a five-bit presence mask and then only the present values in id order, with no field
     * ids or type tags, so reader and writer must agree exactly on field order and count. For
     * example, a node with a name and all three booleans set but no children sets bits 0 to 3 and
     * omits the list.
     */
    public void write(TProtocol prot, DataDirInfo struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      BitSet optionals = new BitSet();
      if(struct.isSetName()) {
        optionals.set(0);
      }

      if(struct.isSetIsLeaf()) {
        optionals.set(1);
      }

      if(struct.isSetIsFile()) {
        optionals.set(2);
      }

      if(struct.isSetSnapshotEnable()) {
        optionals.set(3);
      }

      if(struct.isSetChildren()) {
        optionals.set(4);
      }

      oprot.writeBitSet(optionals, 5);
      if(struct.isSetName()) {
        oprot.writeString(struct.name);
      }

      if(struct.isSetIsLeaf()) {
        oprot.writeBool(struct.isLeaf);
      }

      if(struct.isSetIsFile()) {
        oprot.writeBool(struct.isFile);
      }

      if(struct.isSetSnapshotEnable()) {
        oprot.writeBool(struct.snapshotEnable);
      }

      if(struct.isSetChildren()) {
        // The list is a bare i32 count followed by the children, and each child's write goes
        // through the tuple scheme again because it is looked up from the same protocol.
        oprot.writeI32(struct.children.size());
        Iterator childIterator = struct.children.iterator();

        while(childIterator.hasNext()) {
          DataDirInfo _iter8 = (DataDirInfo)childIterator.next();
          _iter8.write(oprot);
        }
      }

    }

    /**
     * Mirrors write: it reads the mask and then each value whose bit is set, in the same order;
     * fields whose bit is clear keep whatever value the struct already held.
     */
    public void read(TProtocol prot, DataDirInfo struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      BitSet incoming = iprot.readBitSet(5);
      if(incoming.get(0)) {
        struct.name = iprot.readString();
        struct.setNameIsSet(true);
      }

      if(incoming.get(1)) {
        struct.isLeaf = iprot.readBool();
        struct.setIsLeafIsSet(true);
      }

      if(incoming.get(2)) {
        struct.isFile = iprot.readBool();
        struct.setIsFileIsSet(true);
      }

      if(incoming.get(3)) {
        struct.snapshotEnable = iprot.readBool();
        struct.setSnapshotEnableIsSet(true);
      }

      if(incoming.get(4)) {
        // No element type is read from the stream; the TList is built locally just to hold the
        // count, with 12 as the struct type code. A negative count makes the ArrayList constructor
        // throw IllegalArgumentException.
        TList _list9 = new TList((byte)12, iprot.readI32());
        struct.children = new ArrayList(_list9.size);

        for(int _i10 = 0; _i10 < _list9.size; ++_i10) {
          DataDirInfo _elem11 = new DataDirInfo();
          _elem11.read(iprot);
          struct.children.add(_elem11);
        }

        struct.setChildrenIsSet(true);
      }

    }
  }

  private static class DataDirInfoTupleSchemeFactory implements SchemeFactory {
    private DataDirInfoTupleSchemeFactory() {
    }

    public DataDirInfo.DataDirInfoTupleScheme getScheme() {
      return new DataDirInfo.DataDirInfoTupleScheme();
    }
  }

  private static class DataDirInfoStandardScheme extends StandardScheme<DataDirInfo> {
    private DataDirInfoStandardScheme() {
    }

    /**
     * Reads field headers until the stop marker, type 0. A known id with the expected type fills
     * its field, while a wrong type or an unknown id is skipped, so data with extra or changed
     * fields still loads. Fields absent from the stream keep their previous values.
     */
    public void read(TProtocol iprot, DataDirInfo struct) throws TException {
      iprot.readStructBegin();

      while(true) {
        TField schemeField = iprot.readFieldBegin();
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          struct.validate();
          return;
        }

        switch(schemeField.id) {
        case 1:
          if(schemeField.type == 11) {
            struct.name = iprot.readString();
            struct.setNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if(schemeField.type == 2) {
            struct.isLeaf = iprot.readBool();
            struct.setIsLeafIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if(schemeField.type == 2) {
            struct.isFile = iprot.readBool();
            struct.setIsFileIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if(schemeField.type == 2) {
            struct.snapshotEnable = iprot.readBool();
            struct.setSnapshotEnableIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5:
          if(schemeField.type == 15) {
            // Each element is a new node that reads itself from the same protocol, so nested
            // subtrees load depth first.
            TList _list0 = iprot.readListBegin();
            struct.children = new ArrayList(_list0.size);

            for(int _i1 = 0; _i1 < _list0.size; ++_i1) {
              DataDirInfo _elem2 = new DataDirInfo();
              _elem2.read(iprot);
              struct.children.add(_elem2);
            }

            iprot.readListEnd();
            struct.setChildrenIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
    }

    /**
     * Name and children are written only when non-null, but the three booleans are written every
     * time with their current values, even when their set bits are clear.
     */
    public void write(TProtocol oprot, DataDirInfo struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(DataDirInfo.STRUCT_DESC);
      if(struct.name != null) {
        oprot.writeFieldBegin(DataDirInfo.NAME_FIELD_DESC);
        oprot.writeString(struct.name);
        oprot.writeFieldEnd();
      }

      oprot.writeFieldBegin(DataDirInfo.IS_LEAF_FIELD_DESC);
      oprot.writeBool(struct.isLeaf);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(DataDirInfo.IS_FILE_FIELD_DESC);
      oprot.writeBool(struct.isFile);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(DataDirInfo.SNAPSHOT_ENABLE_FIELD_DESC);
      oprot.writeBool(struct.snapshotEnable);
      oprot.writeFieldEnd();
      if(struct.children != null) {
        oprot.writeFieldBegin(DataDirInfo.CHILDREN_FIELD_DESC);
        oprot.writeListBegin(new TList((byte)12, struct.children.size()));
        Iterator childIterator = struct.children.iterator();

        while(childIterator.hasNext()) {
          DataDirInfo _iter7 = (DataDirInfo)childIterator.next();
          _iter7.write(oprot);
        }

        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }

      // The stop marker ends the field list, and the reader's loop needs it in order to return.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class DataDirInfoStandardSchemeFactory implements SchemeFactory {
    private DataDirInfoStandardSchemeFactory() {
    }

    public DataDirInfo.DataDirInfoStandardScheme getScheme() {
      return new DataDirInfo.DataDirInfoStandardScheme();
    }
  }

  /**
   * Maps between wire ids, field names and the generic accessors; the ids here must match the
   * field descriptors and the cases in the standard reader.
   */
  public static enum Fields implements TFieldIdEnum {
    NAME((short)1, "name"),
    IS_LEAF((short)2, "isLeaf"),
    IS_FILE((short)3, "isFile"),
    SNAPSHOT_ENABLE((short)4, "snapshotEnable"),
    CHILDREN((short)5, "children");

    private static final Map<String, DataDirInfo.Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Unknown ids return null, which lets callers skip fields they do not know.
     */
    public static DataDirInfo.Fields findByThriftId(int fieldId) {
      switch(fieldId) {
      case 1:
        return NAME;
      case 2:
        return IS_LEAF;
      case 3:
        return IS_FILE;
      case 4:
        return SNAPSHOT_ENABLE;
      case 5:
        return CHILDREN;
      default:
        return null;
      }
    }

    public static DataDirInfo.Fields findByThriftIdOrThrow(int fieldId) {
      DataDirInfo.Fields fields = findByThriftId(fieldId);
      if(fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
      } else {
        return fields;
      }
    }

    /**
     * Looks up by the Thrift field name, such as "isLeaf", not by the enum constant name IS_LEAF;
     * unknown names return null.
     */
    public static DataDirInfo.Fields findByName(String name) {
      return (DataDirInfo.Fields)byName.get(name);
    }

    private Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }

    static {
      // Fills byName with one entry per constant when the enum class is initialized.
      Iterator fieldIterator = EnumSet.allOf(DataDirInfo.Fields.class).iterator();

      while(fieldIterator.hasNext()) {
        DataDirInfo.Fields field = (DataDirInfo.Fields)fieldIterator.next();
        byName.put(field.getFieldName(), field);
      }

    }
  }
}
