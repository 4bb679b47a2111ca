/*
 * Holds the outcome of one action as an Apache Thrift struct that can be written to and read from
 * any TProtocol: a required integer actionID, a success flag, an optional map from string keys to
 * Value objects and an optional integer randomIdentification. Each primitive field records whether
 * it is set in a one-byte bit field, while the map counts as set whenever its reference is
 * non-null. read and write ask the private scheme helper for either the field-tagged standard
 * scheme or the positional tuple scheme, chosen from the protocol's scheme class. Java
 * serialization uses the same path by wrapping the object streams in a compact-protocol transport.
 * The _Fields enum and the static metadata map let generic Thrift code reach fields by id or by
 * name.
 */
package com.huawei.bigdata.om.controller.api.common.actions;

import com.huawei.bigdata.om.controller.api.common.Value;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class ActionResult
  implements TBase<ActionResult, ActionResult._Fields>, Serializable, Cloneable, Comparable<ActionResult>
{
  private static final TStruct STRUCT_DESC = new TStruct("ActionResult");
  /**
   * The type bytes are Thrift TType codes (8 is I32, 13 is MAP, 2 is BOOL) and the shorts are
   * field ids, which must agree with _Fields and with the cases in both schemes.
   */
  private static final TField ACTION_ID_FIELD_DESC = new TField("actionID", (byte)8, (short)1);
  private static final TField COMMAND_RESULT_FIELD_DESC = new TField("commandResult", (byte)13, (short)2);
  private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)2, (short)3);
  private static final TField RANDOM_IDENTIFICATION_FIELD_DESC = new TField("randomIdentification", (byte)8, (short)4);
  /**
   * The factories hold no per-call state; scheme() takes a new scheme from one of them on each
   * read or write.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ActionResultStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ActionResultTupleSchemeFactory();
  private int actionID;
  @Nullable
  private Map<String, Value> commandResult;
  private boolean success;
  private int randomIdentification;
  /**
   * Bit positions within __isset_bitfield for the three primitive fields; the accessors below pass
   * the matching literals 0, 1 and 2 directly.
   */
  private static final int __ACTIONID_ISSET_ID = 0;
  private static final int __SUCCESS_ISSET_ID = 1;
  private static final int __RANDOMIDENTIFICATION_ISSET_ID = 2;
  /**
   * Set flags for actionID, success and randomIdentification, needed because a primitive's value
   * alone cannot tell an explicit 0 or false from a value never assigned.
   */
  private byte __isset_bitfield = 0;
  /**
   * Names the two fields that metaDataMap gives requirement byte 2, the Thrift code for optional.
   */
  private static final _Fields[] optionals = { _Fields.COMMAND_RESULT, _Fields.RANDOM_IDENTIFICATION };
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  /**
   * Starts with an empty map, so commandResult already reports set, while all three primitive set
   * bits are clear and actionID therefore counts as absent.
   */
  public ActionResult() {
    this.commandResult = new HashMap();

    this.success = false;
  }

  /**
   * Sets and marks the two fields the standard writer emits in every case; the map is the empty
   * one from the no-arg constructor and randomIdentification stays unset.
   */
  public ActionResult(int actionID, boolean success)
  {
    this();
    this.actionID = actionID;
    setActionIDIsSet(true);
    this.success = success;
    setSuccessIsSet(true);
  }

  /**
   * Copies the set bits and primitives as they are, and rebuilds the map entry by entry with each
   * Value passed through its own copy constructor, so later edits to one map do not reach the
   * other. If other's map is null this one stays null too, because this constructor does not call
   * the no-arg one.
   */
  public ActionResult(ActionResult other)
  {
    this.__isset_bitfield = other.__isset_bitfield;
    this.actionID = other.actionID;
    if (other.isSetCommandResult()) {
      Map<String, Value> __this__commandResult = new HashMap<String, Value>(other.commandResult.size());

      for (Map.Entry<String, Value> other_element : other.commandResult.entrySet()) {

        String other_element_key = other_element.getKey();
        Value other_element_value = other_element.getValue();
        String __this__commandResult_copy_key = other_element_key;

        Value __this__commandResult_copy_value = new Value(other_element_value);

        __this__commandResult.put(__this__commandResult_copy_key, __this__commandResult_copy_value);
      }

      this.commandResult = __this__commandResult;
    }
    this.success = other.success;
    this.randomIdentification = other.randomIdentification;
  }

  /**
   * Delegates to the copy constructor, so the Value entries are duplicated rather than shared.
   */
  public ActionResult deepCopy()
  {
    return new ActionResult(this);
  }

  /**
   * Returns actionID, randomIdentification and the map to their no-arg state: zero values with
   * cleared bits, and a fresh empty map that still counts as set.
   */
  public void clear() {
    setActionIDIsSet(false);
    this.actionID = 0;
    this.commandResult = new HashMap();

    this.success = false;
    setRandomIdentificationIsSet(false);
    this.randomIdentification = 0;
  }

  public int getActionID()
  {
    return this.actionID;
  }

  /**
   * Returns this so that setters can be chained.
   */
  public ActionResult setActionID(int actionID) {
    this.actionID = actionID;
    setActionIDIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; the stored number stays, so getActionID still returns it.
   */
  public void unsetActionID() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }

  public boolean isSetActionID()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  public void setActionIDIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  /**
   * Treats a null map as size 0 instead of throwing.
   */
  public int getCommandResultSize() {
    return this.commandResult == null ? 0 : this.commandResult.size();
  }

  /**
   * Creates the map if it is null, so entries can still be added after unsetCommandResult.
   */
  public void putToCommandResult(String key, Value val)
  {
    if (this.commandResult == null) {
      this.commandResult = new HashMap();
    }
    this.commandResult.put(key, val);
  }

  @Nullable
  public Map<String, Value> getCommandResult()
  {
    return this.commandResult;
  }

  /**
   * Stores the given reference without copying it; passing null has the same effect as
   * unsetCommandResult.
   */
  public ActionResult setCommandResult(@Nullable Map<String, Value> commandResult) {
    this.commandResult = commandResult;
    return this;
  }

  public void unsetCommandResult() {
    this.commandResult = null;
  }

  /**
   * The map has no bit in __isset_bitfield; presence means a non-null reference, so an empty map
   * is still set.
   */
  public boolean isSetCommandResult()
  {
    return this.commandResult != null;
  }

  /**
   * Only false has an effect, dropping the map; true keeps the current reference and cannot make a
   * null map present.
   */
  public void setCommandResultIsSet(boolean value) {
    if (!value)
      this.commandResult = null;
  }

  public boolean isSuccess()
  {
    return this.success;
  }

  public ActionResult setSuccess(boolean success) {
    this.success = success;
    setSuccessIsSet(true);
    return this;
  }

  public void unsetSuccess() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }

  public boolean isSetSuccess()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }

  public void setSuccessIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }

  public int getRandomIdentification()
  {
    return this.randomIdentification;
  }

  public ActionResult setRandomIdentification(int randomIdentification) {
    this.randomIdentification = randomIdentification;
    setRandomIdentificationIsSet(true);
    return this;
  }

  public void unsetRandomIdentification() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
  }

  public boolean isSetRandomIdentification()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 2);
  }

  public void setRandomIdentificationIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
  }

  /**
   * A null value unsets the field; any other value is cast to Integer, Map or Boolean and passed
   * to the typed setter, so a value of the wrong type throws ClassCastException.
   */
  public void setFieldValue(_Fields field, @Nullable Object value)
  {
    switch (field) {
    case ACTION_ID:
      if (value == null)
        unsetActionID(); 
      else {
        setActionID(((Integer)value).intValue());
      }
      break;
    case COMMAND_RESULT:
      if (value == null) {
        unsetCommandResult();
      }
      else {
        setCommandResult((Map)value);
      }

      break;
    case SUCCESS:
      if (value == null)
        unsetSuccess(); 
      else {
        setSuccess(((Boolean)value).booleanValue());
      }
      break;
    case RANDOM_IDENTIFICATION:
      if (value == null) {
        unsetRandomIdentification();
      }
      else
        setRandomIdentification(((Integer)value).intValue());
      break;
    default:
      break;
    }
  }

  /**
   * Boxes primitive fields regardless of their set bits, so an unset actionID reads back as 0; a
   * field no case matches ends in IllegalStateException.
   */
  @Nullable
  public Object getFieldValue(_Fields field)
  {
    switch (field) {
    case ACTION_ID:
      return Integer.valueOf(getActionID());
    case COMMAND_RESULT:
      return getCommandResult();
    case SUCCESS:
      return Boolean.valueOf(isSuccess());
    case RANDOM_IDENTIFICATION:
      return Integer.valueOf(getRandomIdentification());
    default:
      break;
    }
    throw new IllegalStateException();
  }

  /**
   * Rejects null with IllegalArgumentException before dispatching to the per-field isSet method.
   */
  public boolean isSet(_Fields field)
  {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field) {
    case ACTION_ID:
      return isSetActionID();
    case COMMAND_RESULT:
      return isSetCommandResult();
    case SUCCESS:
      return isSetSuccess();
    case RANDOM_IDENTIFICATION:
      return isSetRandomIdentification();
    default:
      break;
    }
    throw new IllegalStateException();
  }

  /**
   * Any argument that is not an ActionResult, including null, is unequal.
   */
  public boolean equals(Object that)
  {
    if (that == null)
      return false;
    if ((that instanceof ActionResult))
      return equals((ActionResult)that);
    return false;
  }

  /**
   * actionID and success are compared by value whatever their set bits say, while the map and
   * randomIdentification must be set on both sides or on neither and are then compared by value;
   * two results that differ only in one having randomIdentification 7 set are unequal.
   */
  public boolean equals(ActionResult that) {
    if (that == null) {
      return false;
    }
    if (this == that) {
      return true;
    }

    boolean this_present_actionID = true;
    boolean that_present_actionID = true;
    if ((this_present_actionID) || (that_present_actionID)) {
      if ((!this_present_actionID) || (!that_present_actionID)) {
        return false;
      }
      if (this.actionID != that.actionID) {
        return false;
      }
    }

    boolean this_present_commandResult = isSetCommandResult();
    boolean that_present_commandResult = that.isSetCommandResult();
    if ((this_present_commandResult) || (that_present_commandResult)) {
      if ((!this_present_commandResult) || (!that_present_commandResult)) {
        return false;
      }
      if (!this.commandResult.equals(that.commandResult)) {
        return false;
      }
    }

    boolean this_present_success = true;
    boolean that_present_success = true;
    if ((this_present_success) || (that_present_success)) {
      if ((!this_present_success) || (!that_present_success)) {
        return false;
      }
      if (this.success != that.success) {
        return false;
      }
    }

    boolean this_present_randomIdentification = isSetRandomIdentification();
    boolean that_present_randomIdentification = that.isSetRandomIdentification();
    if ((this_present_randomIdentification) || (that_present_randomIdentification)) {
      if ((!this_present_randomIdentification) || (!that_present_randomIdentification)) {
        return false;
      }
      if (this.randomIdentification != that.randomIdentification) {
        return false;
      }
    }

    return true;
  }

  /**
   * Folds the fields in id order, each step multiplying the running value by 8191 and adding
   * either a field value or one of two markers for set versus unset. For actionID 5 with the map
   * set: 1*8191+5 = 8196, then 8196*8191+131071 = 67264507, before the map's own hash is added;
   * later steps wrap around int as Java arithmetic does.
   */
  public int hashCode()
  {
    int hashCode = 1;

    hashCode = hashCode * 8191 + this.actionID;

    hashCode = hashCode * 8191 + (isSetCommandResult() ? 131071 : 524287);
    if (isSetCommandResult()) {
      hashCode = hashCode * 8191 + this.commandResult.hashCode();
    }
    hashCode = hashCode * 8191 + (this.success ? 131071 : 524287);

    hashCode = hashCode * 8191 + (isSetRandomIdentification() ? 131071 : 524287);
    if (isSetRandomIdentification()) {
      hashCode = hashCode * 8191 + this.randomIdentification;
    }

    return hashCode;
  }

  /**
   * Orders field by field in id order: an unset field sorts before a set one (false compares below
   * true), values are compared through TBaseHelper only when both sides are set, and the first
   * non-zero result is returned. An object of another runtime class is ordered by class name
   * instead.
   */
  public int compareTo(ActionResult other)
  {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetActionID()).compareTo(Boolean.valueOf(other.isSetActionID()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetActionID()) {
      lastComparison = TBaseHelper.compareTo(this.actionID, other.actionID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCommandResult()).compareTo(Boolean.valueOf(other.isSetCommandResult()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommandResult()) {
      lastComparison = TBaseHelper.compareTo(this.commandResult, other.commandResult);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(Boolean.valueOf(other.isSetSuccess()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSuccess()) {
      lastComparison = TBaseHelper.compareTo(this.success, other.success);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRandomIdentification()).compareTo(Boolean.valueOf(other.isSetRandomIdentification()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRandomIdentification()) {
      lastComparison = TBaseHelper.compareTo(this.randomIdentification, other.randomIdentification);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids other than 1 to 4, which lets readers skip unknown fields.
   */
  @Nullable
  public _Fields fieldForId(int fieldId)
  {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Delegates to the scheme that matches the protocol, so the same struct reads both the tagged
   * and the tuple encoding.
   */
  public void read(TProtocol iprot) throws TException
  {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  /**
   * Prints all four values whether or not they are set, using the map's own toString.
   */
  public String toString()
  {
    return "ActionResult [actionID=" + this.actionID + ", success=" + this.success + ", randomIdentification="
      + this.randomIdentification + ", commandResult=" + this.commandResult + "]";
  }

  /**
   * Object.clone copies field by field, so unlike deepCopy the clone shares the same commandResult
   * map and its Value objects with this instance.
   */
  public ActionResult clone() throws CloneNotSupportedException
  {
    return (ActionResult)super.clone();
  }

  /**
   * Makes no checks; the required actionID is enforced only at the end of the standard scheme's
   * read.
   */
  public void validate()
    throws TException
  {
  }

  /**
   * Java serialization writes the struct as Thrift compact-protocol bytes onto the object stream,
   * wrapping any TException in an IOException.
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Java deserialization runs neither this class's constructors nor its field initializers, so the
   * bit field is zeroed here and commandResult stays null unless the stream carries it.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    try
    {
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Builds the per-field metadata keyed by _Fields; the first byte is the Thrift requirement (1
   * required, 2 optional, 3 default) and the nested metadata gives value types, with the map
   * declared as STRING keys to Value structs. The table is made read-only and registered with
   * FieldMetaData so generic Thrift code can look it up by class.
   */
  static
  {
    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.ACTION_ID, new FieldMetaData("actionID", (byte)1, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.COMMAND_RESULT, new FieldMetaData("commandResult", (byte)2, new MapMetaData((byte)13, new FieldValueMetaData((byte)11), new StructMetaData((byte)12, Value.class))));

    tmpMap.put(_Fields.SUCCESS, new FieldMetaData("success", (byte)3, new FieldValueMetaData((byte)2)));

    tmpMap.put(_Fields.RANDOM_IDENTIFICATION, new FieldMetaData("randomIdentification", (byte)2, new FieldValueMetaData((byte)8)));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ActionResult.class, metaDataMap);
  }

  /**
   * Pairs each field with its Thrift id and name; byName is filled once in the static block below.
   */
  public static enum _Fields
    implements TFieldIdEnum
  {
    ACTION_ID((short)1, "actionID"), 

    COMMAND_RESULT((short)2, "commandResult"), 

    SUCCESS((short)3, "success"), 

    RANDOM_IDENTIFICATION((short)4, "randomIdentification");

    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
    private final short _thriftId;
    private final String _fieldName;

    @Nullable
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId) {
      case 1:
        return ACTION_ID;
      case 2:
        return COMMAND_RESULT;
      case 3:
        return SUCCESS;
      case 4:
        return RANDOM_IDENTIFICATION;
      default:
        return null;
      }
    }

    /**
     * Same lookup as findByThriftId, but an unknown id raises IllegalArgumentException; id 5 gives
     * the message Field 5 doesn't exist!
     */
    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Exact, case-sensitive lookup in byName; returns null for names it does not hold.
     */
    @Nullable
    public static _Fields findByName(String name)
    {
      return byName.get(name);
    }

    private _Fields(short thriftId, String fieldName) {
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

    /**
     * Fills byName here because Java forbids enum constructors from touching non-constant static
     * fields such as this map.
     */
    static
    {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
  }

  /**
   * Positional encoding with no field tags: actionID first, then a three-bit set for the map,
   * success and randomIdentification, then only the values present, in that order. The writer and
   * the reader must agree exactly on this order.
   */
  private static class ActionResultTupleScheme extends TupleScheme<ActionResult>
  {
    public void write(TProtocol prot, ActionResult struct)
      throws TException
    {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      oprot.writeI32(struct.actionID);
      // With the map and success set and randomIdentification unset, bits 0 and 1 are set, so the
      // map and the boolean follow and no trailing integer is written.
      BitSet optionals = new BitSet();
      if (struct.isSetCommandResult()) {
        optionals.set(0);
      }
      if (struct.isSetSuccess()) {
        optionals.set(1);
      }
      if (struct.isSetRandomIdentification()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetCommandResult()) {
        // Writes the entry count and then key and Value pairs with no map header, which the reader
        // mirrors by reading the count on its own.
        oprot.writeI32(struct.commandResult.size());
        for (Map.Entry<String, Value> _iter38 : struct.commandResult.entrySet()) {

          oprot.writeString(_iter38.getKey());
          _iter38.getValue().write(oprot);
        }
      }
      if (struct.isSetSuccess()) {
        oprot.writeBool(struct.success);
      }
      if (struct.isSetRandomIdentification())
        oprot.writeI32(struct.randomIdentification);
    }

    public void read(TProtocol prot, ActionResult struct) throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // actionID has no presence bit in the tuple encoding, so it is marked set every time.
      struct.actionID = iprot.readI32();
      struct.setActionIDIsSet(true);
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        // The TMap only carries the count; a capacity of twice the count keeps the HashMap under
        // its default load factor, so it does not resize while filling.
        TMap _map39 = new TMap((byte)11, (byte)12, iprot.readI32());
        struct.commandResult = new HashMap(2 * _map39.size);
        for (int _i40 = 0; _i40 < _map39.size; _i40++) {
          String _key41 = iprot.readString();
          Value _val42 = new Value();
          _val42.read(iprot);
          struct.commandResult.put(_key41, _val42);
        }
        struct.setCommandResultIsSet(true);
      }
      if (incoming.get(1)) {
        struct.success = iprot.readBool();
        struct.setSuccessIsSet(true);
      }
      if (incoming.get(2)) {
        struct.randomIdentification = iprot.readI32();
        struct.setRandomIdentificationIsSet(true);
      }
    }
  }

  private static class ActionResultTupleSchemeFactory
    implements SchemeFactory
  {
    public ActionResult.ActionResultTupleScheme getScheme()
    {
      return new ActionResult.ActionResultTupleScheme();
    }
  }

  private static class ActionResultStandardScheme extends StandardScheme<ActionResult>
  {
    /**
     * Reads tagged fields in any order until the STOP marker, type 0; a known id with an
     * unexpected type, or an unknown id, is skipped, so data with extra or retyped fields can
     * still be read.
     */
    public void read(TProtocol iprot, ActionResult struct)
      throws TException
    {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
        case 1:
          if (schemeField.type == 8) {
            struct.actionID = iprot.readI32();
            struct.setActionIDIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == 13) {
            TMap _map30 = iprot.readMapBegin();
            struct.commandResult = new HashMap(2 * _map30.size);
            for (int _i31 = 0; _i31 < _map30.size; _i31++) {
              String _key32 = iprot.readString();
              Value _val33 = new Value();
              _val33.read(iprot);
              struct.commandResult.put(_key32, _val33);
            }
            iprot.readMapEnd();
            struct.setCommandResultIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if (schemeField.type == 2) {
            struct.success = iprot.readBool();
            struct.setSuccessIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if (schemeField.type == 8) {
            struct.randomIdentification = iprot.readI32();
            struct.setRandomIdentificationIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // actionID is the only required field; a stream without field 1 fails here, after the whole
      // struct has been consumed.
      if (!struct.isSetActionID()) {
        throw new TProtocolException("Required field 'actionID' was not found in serialized data! Struct: " + toString());
      }

      struct.validate();
    }

    /**
     * actionID and success are written even when their set bits are clear; the map is written only
     * when non-null and randomIdentification only when its bit is set.
     */
    public void write(TProtocol oprot, ActionResult struct)
      throws TException
    {
      struct.validate();

      oprot.writeStructBegin(ActionResult.STRUCT_DESC);
      oprot.writeFieldBegin(ActionResult.ACTION_ID_FIELD_DESC);
      oprot.writeI32(struct.actionID);
      oprot.writeFieldEnd();
      if ((struct.commandResult != null) && (struct.isSetCommandResult())) {
        oprot.writeFieldBegin(ActionResult.COMMAND_RESULT_FIELD_DESC);
        // The map header declares STRING keys (11) and STRUCT values (12) along with the entry
        // count.
        oprot.writeMapBegin(new TMap((byte)11, (byte)12, struct.commandResult.size()));
        for (Map.Entry<String, Value> _iter34 : struct.commandResult.entrySet()) {
          oprot.writeString(_iter34.getKey());
          _iter34.getValue().write(oprot);
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(ActionResult.SUCCESS_FIELD_DESC);
      oprot.writeBool(struct.success);
      oprot.writeFieldEnd();
      if (struct.isSetRandomIdentification()) {
        oprot.writeFieldBegin(ActionResult.RANDOM_IDENTIFICATION_FIELD_DESC);
        oprot.writeI32(struct.randomIdentification);
        oprot.writeFieldEnd();
      }
      // The STOP field ends the struct, which is what lets the reader's loop terminate.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class ActionResultStandardSchemeFactory
    implements SchemeFactory
  {
    public ActionResult.ActionResultStandardScheme getScheme()
    {
      return new ActionResult.ActionResultStandardScheme();
    }
  }

  // Picks the standard or tuple scheme to match the protocol in use.
  private static <S extends IScheme> S scheme(TProtocol proto)
  {
    // The protocol's scheme class is compared with StandardScheme; any other class goes to the
    // tuple factory.
    return (S)(StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
