/*
 * Holds one record whose nine fields (three integer widths, a string, a double, a deploy model,
 * and process-info, env-group and script-result structs) are all optional, so any subset may be
 * present, and moves it over Thrift protocols and Java serialization. Presence is tracked two
 * ways: the four primitive fields each own a bit in one shared byte, while the five reference
 * fields count as present when non-null. Setters assign and mark present, unset methods clear
 * presence, and equals, hashCode, compareTo and toString look only at present fields. read and
 * write hand off to a field-tagged standard scheme or a compact tuple scheme chosen from the
 * protocol, and Java serialization runs the same write and read over a compact protocol.
 */
package com.huawei.bigdata.om.controller.api.common;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TTupleProtocol;

/**
 * Implements TBase so Thrift can read, write, copy and inspect it field by field through _Fields;
 * the Comparable order and the equals contract both ignore fields that are not set, so a stale
 * primitive value left behind by an unset call never changes how two instances relate.
 */
@SuppressWarnings({ "checkstyle:DesignForExtension", "MemberName", "TrailingComment", "LocalFinalVariableName",
        "checkstyle:ClassFanOutComplexity", "OverloadMethodsDeclarationOrder", "MissingJavadocMethod",
        "checkstyle:ClassDataAbstractionCoupling" })
public class Value implements org.apache.thrift.TBase<Value, Value._Fields>, java.io.Serializable, Cloneable,
        Comparable<Value> {
    // Struct name handed to writeStructBegin by the standard scheme; the tuple scheme writes no
    // struct header and never uses it.
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC =
            new org.apache.thrift.protocol.TStruct("Value");

    // Each descriptor pairs a field name, wire type and id; the standard scheme writes it in front
    // of the value, and the ids 2 to 10 must stay in step with the read switch, _Fields and
    // findByThriftId or a reader will skip the field as unknown.
    private static final org.apache.thrift.protocol.TField INT16_FIELD_DESC =
            new org.apache.thrift.protocol.TField("int16", org.apache.thrift.protocol.TType.I16, (short) 2);
    private static final org.apache.thrift.protocol.TField INT32_FIELD_DESC =
            new org.apache.thrift.protocol.TField("int32", org.apache.thrift.protocol.TType.I32, (short) 3);
    private static final org.apache.thrift.protocol.TField INT64_FIELD_DESC =
            new org.apache.thrift.protocol.TField("int64", org.apache.thrift.protocol.TType.I64, (short) 4);
    private static final org.apache.thrift.protocol.TField STR_FIELD_DESC =
            new org.apache.thrift.protocol.TField("str", org.apache.thrift.protocol.TType.STRING, (short) 5);
    private static final org.apache.thrift.protocol.TField DECIMAL_FIELD_DESC =
            new org.apache.thrift.protocol.TField("decimal", org.apache.thrift.protocol.TType.DOUBLE, (short) 6);
    // deployModel travels as a plain I32: the writer sends deployModel.getValue() and the reader
    // turns the number back with DeployModel.findByValue.
    private static final org.apache.thrift.protocol.TField DEPLOY_MODEL_FIELD_DESC =
            new org.apache.thrift.protocol.TField("deployModel", org.apache.thrift.protocol.TType.I32, (short) 7);
    private static final org.apache.thrift.protocol.TField PROCESS_INFO_FIELD_DESC =
            new org.apache.thrift.protocol.TField("processInfo", org.apache.thrift.protocol.TType.STRUCT, (short) 8);
    private static final org.apache.thrift.protocol.TField ENV_GROUP_FIELD_DESC =
            new org.apache.thrift.protocol.TField("envGroup", org.apache.thrift.protocol.TType.STRUCT, (short) 9);
    private static final org.apache.thrift.protocol.TField SCRIPT_EXECUTION_RESULT_FIELD_DESC =
            new org.apache.thrift.protocol.TField("scriptExecutionResult", org.apache.thrift.protocol.TType.STRUCT,
                    (short) 10);

    // Shared by every instance; scheme() asks it for a scheme on each read or write, and each
    // getScheme call builds a fresh ValueStandardScheme.
    private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new ValueStandardSchemeFactory();

    // Factory for the compact form that scheme() picks whenever the protocol does not report
    // StandardScheme.
    private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new ValueTupleSchemeFactory();

    // Primitive fields cannot be null, so whether int16, int32, int64 or decimal holds real data
    // is kept in __isset_bitfield rather than in the value itself; zero is a legal value.
    private short int16;
    private int int32;
    private long int64;
    // For str and the other reference fields below, null is the only marker of "unset"; they have
    // no flag bit.
    private @org.apache.thrift.annotation.Nullable String str;
    private double decimal;
    private @org.apache.thrift.annotation.Nullable DeployModel deployModel;
    private @org.apache.thrift.annotation.Nullable ProcessInfo processInfo;
    private @org.apache.thrift.annotation.Nullable EnvGroup envGroup;
    private @org.apache.thrift.annotation.Nullable ScriptExecutionResult scriptExecutionResult;

    // Maps each field to its Thrift id and name, for callers that work on fields generically
    // through setFieldValue, getFieldValue, isSet and metaDataMap.
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        INT16((short) 2, "int16"), INT32((short) 3, "int32"), INT64((short) 4, "int64"), STR((short) 5,
        "str"), DECIMAL((short) 6, "decimal"), DEPLOY_MODEL((short) 7, "deployModel"), PROCESS_INFO(
        (short) 8, "processInfo"), ENV_GROUP((short) 9, "envGroup"), SCRIPT_EXECUTION_RESULT((short) 10,
        "scriptExecutionResult");

        /**
         * Filled once, in the static block below, with every constant keyed by its field name;
         * findByName reads it and nothing writes to it afterwards.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            // All nine names differ, so no put overwrites another and the map ends with nine
            // entries.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Translates a wire id into a constant; ids 2 to 10 map one to one, and anything else,
         * such as 0, 1 or 11, yields null rather than an error.
         */
        @org.apache.thrift.annotation.Nullable
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 2:
                    return INT16;
                case 3:
                    return INT32;
                case 4:
                    return INT64;
                case 5:
                    return STR;
                case 6:
                    return DECIMAL;
                case 7:
                    return DEPLOY_MODEL;
                case 8:
                    return PROCESS_INFO;
                case 9:
                    return ENV_GROUP;
                case 10:
                    return SCRIPT_EXECUTION_RESULT;
                default:
                    return null;
            }
        }

        /**
         * Same lookup but strict: an unknown id such as 11 throws IllegalArgumentException with
         * the message "Field 11 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Exact, case-sensitive match against names such as "deployModel"; an unknown name, for
         * example "DeployModel", returns null.
         */
        @org.apache.thrift.annotation.Nullable
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Both values are fixed per constant by the constructor and returned unchanged by the two
         * getters below.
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

    // Bit positions inside __isset_bitfield; only the four primitive fields need one, and four
    // bits fit easily in the single byte.
    private static final int __INT16_ISSET_ID = 0;
    private static final int __INT32_ISSET_ID = 1;
    private static final int __INT64_ISSET_ID = 2;
    private static final int __DECIMAL_ISSET_ID = 3;
    // Starts at 0, meaning no primitive field is set. Example: after setInt32(7) and
    // setDecimal(1.5) bits 1 and 3 are on, so the byte holds 2 + 8 = 10.
    private byte __isset_bitfield = 0;
    private static final _Fields optionals[] = {_Fields.INT16, _Fields.INT32, _Fields.INT64, _Fields.STR,
            _Fields.DECIMAL, _Fields.DEPLOY_MODEL, _Fields.PROCESS_INFO, _Fields.ENV_GROUP,
            _Fields.SCRIPT_EXECUTION_RESULT};
    // Per-field requirement and type description, keyed by _Fields and readable by any caller, but
    // it cannot be modified once built.
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    static {
        // An EnumMap keeps entries in the enum's declaration order, so iterating metaDataMap
        // visits fields from int16 to scriptExecutionResult.
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap =
                new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
        // Every entry is marked OPTIONAL; no field is required, which is why validate checks no
        // presence and only descends into nested structs.
        tmpMap.put(_Fields.INT16,
                new org.apache.thrift.meta_data.FieldMetaData("int16", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
        tmpMap.put(_Fields.INT32,
                new org.apache.thrift.meta_data.FieldMetaData("int32", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
        tmpMap.put(_Fields.INT64,
                new org.apache.thrift.meta_data.FieldMetaData("int64", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
        tmpMap.put(_Fields.STR,
                new org.apache.thrift.meta_data.FieldMetaData("str", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        tmpMap.put(_Fields.DECIMAL,
                new org.apache.thrift.meta_data.FieldMetaData("decimal",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL, new org.apache.thrift.meta_data.FieldValueMetaData(
                        org.apache.thrift.protocol.TType.DOUBLE)));
        // deployModel is described as ENUM metadata naming DeployModel, even though the schemes
        // move it as an I32 number.
        tmpMap.put(_Fields.DEPLOY_MODEL,
                new org.apache.thrift.meta_data.FieldMetaData("deployModel",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, DeployModel.class)));
        // Nested struct fields name their classes so generic Thrift code can reach those classes'
        // own metadata.
        tmpMap.put(_Fields.PROCESS_INFO,
                new org.apache.thrift.meta_data.FieldMetaData("processInfo",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL, new org.apache.thrift.meta_data.StructMetaData(
                        org.apache.thrift.protocol.TType.STRUCT, ProcessInfo.class)));
        tmpMap.put(_Fields.ENV_GROUP,
                new org.apache.thrift.meta_data.FieldMetaData("envGroup",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL, new org.apache.thrift.meta_data.StructMetaData(
                        org.apache.thrift.protocol.TType.STRUCT, EnvGroup.class)));
        tmpMap.put(_Fields.SCRIPT_EXECUTION_RESULT,
                new org.apache.thrift.meta_data.FieldMetaData("scriptExecutionResult",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL, new org.apache.thrift.meta_data.StructMetaData(
                        org.apache.thrift.protocol.TType.STRUCT, ScriptExecutionResult.class)));
        // Wrapped unmodifiable before publication, so the static map cannot be changed through the
        // public field.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map with Thrift's global FieldMetaData registry under Value.class, so
        // library code can look up this struct's fields by class.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(Value.class, metaDataMap);
    }

    // Leaves every field unset: the flag byte is 0 and every reference field is null.
    public Value() {
    }

    // Copy constructor behind deepCopy; the source's presence state carries over exactly.
    public Value(Value other) {
        // Copying the whole byte transfers all four primitive flags at once, and the primitives
        // are copied unconditionally, so an unset field keeps its stale value in the copy but
        // stays unset.
        __isset_bitfield = other.__isset_bitfield;
        this.int16 = other.int16;
        this.int32 = other.int32;
        this.int64 = other.int64;
        if (other.isSetStr()) {
            // The string is assigned by reference; Java strings are immutable, so sharing it
            // cannot let either Value change the other's text.
            this.str = other.str;
        }
        this.decimal = other.decimal;
        if (other.isSetDeployModel()) {
            // deployModel is assigned directly rather than rebuilt, so both Values point at the
            // same DeployModel object.
            this.deployModel = other.deployModel;
        }
        if (other.isSetProcessInfo()) {
            // Nested structs go through their own copy constructors, so the copy holds a new
            // ProcessInfo, EnvGroup and ScriptExecutionResult object instead of the source's
            // instances.
            this.processInfo = new ProcessInfo(other.processInfo);
        }
        if (other.isSetEnvGroup()) {
            this.envGroup = new EnvGroup(other.envGroup);
        }
        if (other.isSetScriptExecutionResult()) {
            this.scriptExecutionResult = new ScriptExecutionResult(other.scriptExecutionResult);
        }
    }

    // Returns a new Value built by the copy constructor, with nested structs rebuilt rather than
    // shared.
    @Override
    public Value deepCopy() {
        return new Value(this);
    }

    // Returns the instance to its just-constructed state: primitive flags cleared and values
    // zeroed, every reference field nulled.
    @Override
    public void clear() {
        setInt16IsSet(false);
        this.int16 = 0;
        setInt32IsSet(false);
        this.int32 = 0;
        setInt64IsSet(false);
        this.int64 = 0;
        this.str = null;
        setDecimalIsSet(false);
        this.decimal = 0.0;
        this.deployModel = null;
        this.processInfo = null;
        this.envGroup = null;
        this.scriptExecutionResult = null;
    }

    // Returns the stored number whatever the flag says; after unsetInt16 it still returns the old
    // value, so check isSetInt16 before trusting it.
    public short getInt16() {
        return this.int16;
    }

    // Assigns and marks present in one call, then returns this so calls chain, e.g. new
    // Value().setInt16((short) 1).setStr("x").
    public Value setInt16(short int16) {
        this.int16 = int16;
        setInt16IsSet(true);
        return this;
    }

    // Clears only the flag; the number stays in the field until overwritten or clear runs.
    public void unsetInt16() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __INT16_ISSET_ID);
    }

    /** Returns true if field int16 is set (has been assigned a value) and false otherwise */
    public boolean isSetInt16() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __INT16_ISSET_ID);
    }

    // Changes the flag alone without touching the value; setInt16IsSet(true) on a fresh Value
    // makes the default 0 count as a real value.
    public void setInt16IsSet(boolean value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __INT16_ISSET_ID, value);
    }

    // Same contract as getInt16, backed by bit 1: the value is returned even when the field is
    // unset.
    public int getInt32() {
        return this.int32;
    }

    // Same pattern as setInt16, marking bit 1; returns this for chaining.
    public Value setInt32(int int32) {
        this.int32 = int32;
        setInt32IsSet(true);
        return this;
    }

    // Clears bit 1 and leaves the stored int32 in place.
    public void unsetInt32() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __INT32_ISSET_ID);
    }

    /** Returns true if field int32 is set (has been assigned a value) and false otherwise */
    public boolean isSetInt32() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __INT32_ISSET_ID);
    }

    // Sets or clears bit 1 directly; the standard and tuple readers call it with true right after
    // storing a decoded int32.
    public void setInt32IsSet(boolean value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __INT32_ISSET_ID, value);
    }

    // Same contract as getInt16, backed by bit 2.
    public long getInt64() {
        return this.int64;
    }

    // Same pattern as setInt16, marking bit 2.
    public Value setInt64(long int64) {
        this.int64 = int64;
        setInt64IsSet(true);
        return this;
    }

    // Clears bit 2 only; the last int64 stays in the field.
    public void unsetInt64() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __INT64_ISSET_ID);
    }

    /** Returns true if field int64 is set (has been assigned a value) and false otherwise */
    public boolean isSetInt64() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __INT64_ISSET_ID);
    }

    // Sets or clears bit 2 directly without touching int64.
    public void setInt64IsSet(boolean value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __INT64_ISSET_ID, value);
    }

    public @org.apache.thrift.annotation.Nullable String getStr() {
        return this.str;
    }

    // Passing null is the same as unsetStr, since presence of str is nothing but non-null.
    public Value setStr(@org.apache.thrift.annotation.Nullable String str) {
        this.str = str;
        return this;
    }

    public void unsetStr() {
        this.str = null;
    }

    /** Returns true if field str is set (has been assigned a value) and false otherwise */
    public boolean isSetStr() {
        return this.str != null;
    }

    // Only false has an effect, nulling the string; true does nothing, so str becomes set only by
    // assigning a non-null value.
    public void setStrIsSet(boolean value) {
        if (!value) {
            this.str = null;
        }
    }

    // Same contract as getInt16, backed by bit 3; the value is returned even while unset.
    public double getDecimal() {
        return this.decimal;
    }

    // Same pattern as setInt16, marking bit 3; returns this for chaining.
    public Value setDecimal(double decimal) {
        this.decimal = decimal;
        setDecimalIsSet(true);
        return this;
    }

    // Clears bit 3 only; the last double stays in the field.
    public void unsetDecimal() {
        __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __DECIMAL_ISSET_ID);
    }

    /** Returns true if field decimal is set (has been assigned a value) and false otherwise */
    public boolean isSetDecimal() {
        return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __DECIMAL_ISSET_ID);
    }

    // Sets or clears bit 3 directly without touching decimal.
    public void setDecimalIsSet(boolean value) {
        __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __DECIMAL_ISSET_ID, value);
    }

    /**
     * see {@link DeployModel}
     */
    public @org.apache.thrift.annotation.Nullable DeployModel getDeployModel() {
        return this.deployModel;
    }

    /**
     * see {@link DeployModel}
     */
    public Value setDeployModel(@org.apache.thrift.annotation.Nullable DeployModel deployModel) {
        // A null argument leaves deployModel unset, since presence is judged only by non-null.
        this.deployModel = deployModel;
        return this;
    }

    public void unsetDeployModel() {
        this.deployModel = null;
    }

    /** Returns true if field deployModel is set (has been assigned a value) and false otherwise */
    public boolean isSetDeployModel() {
        return this.deployModel != null;
    }

    // As with str, true is a no-op and only false changes anything, by nulling the field.
    public void setDeployModelIsSet(boolean value) {
        if (!value) {
            this.deployModel = null;
        }
    }

    public @org.apache.thrift.annotation.Nullable ProcessInfo getProcessInfo() {
        return this.processInfo;
    }

    // Stores the given instance itself, not a copy, so later changes made by the caller to that
    // object show through this Value.
    public Value setProcessInfo(@org.apache.thrift.annotation.Nullable ProcessInfo processInfo) {
        this.processInfo = processInfo;
        return this;
    }

    public void unsetProcessInfo() {
        this.processInfo = null;
    }

    /** Returns true if field processInfo is set (has been assigned a value) and false otherwise */
    public boolean isSetProcessInfo() {
        return this.processInfo != null;
    }

    // true is a no-op here too; only false clears the field by nulling it.
    public void setProcessInfoIsSet(boolean value) {
        if (!value) {
            this.processInfo = null;
        }
    }

    public @org.apache.thrift.annotation.Nullable EnvGroup getEnvGroup() {
        return this.envGroup;
    }

    // Keeps the caller's EnvGroup instance as is; null makes the field unset.
    public Value setEnvGroup(@org.apache.thrift.annotation.Nullable EnvGroup envGroup) {
        this.envGroup = envGroup;
        return this;
    }

    public void unsetEnvGroup() {
        this.envGroup = null;
    }

    /** Returns true if field envGroup is set (has been assigned a value) and false otherwise */
    public boolean isSetEnvGroup() {
        return this.envGroup != null;
    }

    // true does nothing; false drops the reference.
    public void setEnvGroupIsSet(boolean value) {
        if (!value) {
            this.envGroup = null;
        }
    }

    public @org.apache.thrift.annotation.Nullable ScriptExecutionResult getScriptExecutionResult() {
        return this.scriptExecutionResult;
    }

    // Keeps the caller's instance as is, and null leaves the field unset.
    public Value setScriptExecutionResult(
            @org.apache.thrift.annotation.Nullable ScriptExecutionResult scriptExecutionResult) {
        this.scriptExecutionResult = scriptExecutionResult;
        return this;
    }

    public void unsetScriptExecutionResult() {
        this.scriptExecutionResult = null;
    }

    /** Returns true if field scriptExecutionResult is set (has been assigned a value) and false otherwise */
    public boolean isSetScriptExecutionResult() {
        return this.scriptExecutionResult != null;
    }

    // Only false has an effect; the readers call it with true after assigning a freshly read
    // struct, which is already non-null.
    public void setScriptExecutionResultIsSet(boolean value) {
        if (!value) {
            this.scriptExecutionResult = null;
        }
    }

    // Generic setter: null unsets the chosen field, anything else is cast to the field's boxed
    // type and passed to the typed setter, which also marks it present.
    @Override
    public void setFieldValue(_Fields field, @org.apache.thrift.annotation.Nullable Object value) {
        switch (field) {
            case INT16:
                if (value == null) {
                    unsetInt16();
                } else {
                    // The value must be a Short; setFieldValue(INT16, 5) throws ClassCastException
                    // because the literal 5 autoboxes to an Integer.
                    setInt16((Short) value);
                }
                break;

            case INT32:
                if (value == null) {
                    unsetInt32();
                } else {
                    // Requires an Integer, unboxed before the call; a Long or Short here throws
                    // ClassCastException.
                    setInt32((Integer) value);
                }
                break;

            case INT64:
                if (value == null) {
                    unsetInt64();
                } else {
                    // Requires a Long; an Integer such as the literal 7 would fail the cast.
                    setInt64((Long) value);
                }
                break;

            case STR:
                if (value == null) {
                    unsetStr();
                } else {
                    setStr((String) value);
                }
                break;

            case DECIMAL:
                if (value == null) {
                    unsetDecimal();
                } else {
                    // Requires a Double; a Float or Integer fails the cast rather than being
                    // widened.
                    setDecimal((Double) value);
                }
                break;

            case DEPLOY_MODEL:
                if (value == null) {
                    unsetDeployModel();
                } else {
                    setDeployModel((DeployModel) value);
                }
                break;

            case PROCESS_INFO:
                if (value == null) {
                    unsetProcessInfo();
                } else {
                    setProcessInfo((ProcessInfo) value);
                }
                break;

            case ENV_GROUP:
                if (value == null) {
                    unsetEnvGroup();
                } else {
                    setEnvGroup((EnvGroup) value);
                }
                break;

            case SCRIPT_EXECUTION_RESULT:
                if (value == null) {
                    unsetScriptExecutionResult();
                } else {
                    setScriptExecutionResult((ScriptExecutionResult) value);
                }
                break;

            // The nine cases cover every constant, so this branch runs for none of them; a null
            // field argument throws NullPointerException at the switch before reaching it.
            default:
                break;
        }
    }

    // Returns the current value as an Object, boxing primitives; an unset primitive still yields
    // its stored number, e.g. 0 for a never-set int32, so pair this with isSet.
    @Override
    @org.apache.thrift.annotation.Nullable
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case INT16:
                return getInt16();
            case INT32:
                return getInt32();
            case INT64:
                return getInt64();
            case STR:
                return getStr();
            case DECIMAL:
                return getDecimal();
            case DEPLOY_MODEL:
                return getDeployModel();
            case PROCESS_INFO:
                return getProcessInfo();
            case ENV_GROUP:
                return getEnvGroup();
            case SCRIPT_EXECUTION_RESULT:
                return getScriptExecutionResult();
            default:
                // Unreachable for the nine constants; a null field fails earlier at the switch
                // with NullPointerException.
                throw new IllegalStateException();
        }
    }

    // Dispatches to the field's own isSet method; a null field is rejected with
    // IllegalArgumentException before the switch runs.
    @Override
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case INT16:
                return isSetInt16();
            case INT32:
                return isSetInt32();
            case INT64:
                return isSetInt64();
            case STR:
                return isSetStr();
            case DECIMAL:
                return isSetDecimal();
            case DEPLOY_MODEL:
                return isSetDeployModel();
            case PROCESS_INFO:
                return isSetProcessInfo();
            case ENV_GROUP:
                return isSetEnvGroup();
            case SCRIPT_EXECUTION_RESULT:
                return isSetScriptExecutionResult();
            default:
                throw new IllegalStateException();
        }
    }

    // Only another Value can be equal; any other type or null returns false before the typed
    // comparison runs.
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Value) {
            return this.equals((Value) that);
        }
        return false;
    }

    // Walks the fields in id order and stops at the first difference; a field counts only when set
    // on at least one side.
    public boolean equals(Value that) {
        if (that == null) {
            return false;
        }
        // The same instance short-circuits to true, which also covers a Value whose decimal holds
        // NaN being equal to itself.
        if (this == that) {
            return true;
        }

        // Pattern for each block: both unset skips the field, so stale primitive values never
        // matter; set on one side only returns false; set on both compares the values.
        boolean this_present_int16 = true && this.isSetInt16();
        boolean that_present_int16 = true && that.isSetInt16();
        if (this_present_int16 || that_present_int16) {
            if (!(this_present_int16 && that_present_int16)) {
                return false;
            }
            if (this.int16 != that.int16) {
                return false;
            }
        }

        boolean this_present_int32 = true && this.isSetInt32();
        boolean that_present_int32 = true && that.isSetInt32();
        if (this_present_int32 || that_present_int32) {
            if (!(this_present_int32 && that_present_int32)) {
                return false;
            }
            if (this.int32 != that.int32) {
                return false;
            }
        }

        boolean this_present_int64 = true && this.isSetInt64();
        boolean that_present_int64 = true && that.isSetInt64();
        if (this_present_int64 || that_present_int64) {
            if (!(this_present_int64 && that_present_int64)) {
                return false;
            }
            if (this.int64 != that.int64) {
                return false;
            }
        }

        boolean this_present_str = true && this.isSetStr();
        boolean that_present_str = true && that.isSetStr();
        if (this_present_str || that_present_str) {
            if (!(this_present_str && that_present_str)) {
                return false;
            }
            // Set means non-null, so str cannot be null when String.equals is called here.
            if (!this.str.equals(that.str)) {
                return false;
            }
        }

        boolean this_present_decimal = true && this.isSetDecimal();
        boolean that_present_decimal = true && that.isSetDecimal();
        if (this_present_decimal || that_present_decimal) {
            if (!(this_present_decimal && that_present_decimal)) {
                return false;
            }
            // Compared with !=, so two separate instances holding NaN are unequal, while 0.0 and
            // -0.0 compare equal.
            if (this.decimal != that.decimal) {
                return false;
            }
        }

        boolean this_present_deployModel = true && this.isSetDeployModel();
        boolean that_present_deployModel = true && that.isSetDeployModel();
        if (this_present_deployModel || that_present_deployModel) {
            if (!(this_present_deployModel && that_present_deployModel)) {
                return false;
            }
            // Set means non-null, so calling equals on deployModel is safe from
            // NullPointerException here.
            if (!this.deployModel.equals(that.deployModel)) {
                return false;
            }
        }

        boolean this_present_processInfo = true && this.isSetProcessInfo();
        boolean that_present_processInfo = true && that.isSetProcessInfo();
        if (this_present_processInfo || that_present_processInfo) {
            if (!(this_present_processInfo && that_present_processInfo)) {
                return false;
            }
            // Nested structs are compared through their own equals, so equality depends on how
            // ProcessInfo, EnvGroup and ScriptExecutionResult define it.
            if (!this.processInfo.equals(that.processInfo)) {
                return false;
            }
        }

        boolean this_present_envGroup = true && this.isSetEnvGroup();
        boolean that_present_envGroup = true && that.isSetEnvGroup();
        if (this_present_envGroup || that_present_envGroup) {
            if (!(this_present_envGroup && that_present_envGroup)) {
                return false;
            }
            if (!this.envGroup.equals(that.envGroup)) {
                return false;
            }
        }

        boolean this_present_scriptExecutionResult = true && this.isSetScriptExecutionResult();
        boolean that_present_scriptExecutionResult = true && that.isSetScriptExecutionResult();
        if (this_present_scriptExecutionResult || that_present_scriptExecutionResult) {
            if (!(this_present_scriptExecutionResult && that_present_scriptExecutionResult)) {
                return false;
            }
            if (!this.scriptExecutionResult.equals(that.scriptExecutionResult)) {
                return false;
            }
        }

        // Reached only when every field matched in presence and, where present, in value.
        return true;
    }

    // Consistent with equals because both skip unset fields: each field adds a present or absent
    // marker, then its value only when present. Example: int16 set to 5 first gives 1 * 8191 +
    // 131071 = 139262, then 139262 * 8191 + 5 = 1140695047; an unset int16 would instead give 1 *
    // 8191 + 524287 = 532478. Later steps overflow int and wrap, which Java allows.
    @Override
    public int hashCode() {
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetInt16()) ? 131071 : 524287);
        if (isSetInt16()) {
            hashCode = hashCode * 8191 + int16;
        }

        hashCode = hashCode * 8191 + ((isSetInt32()) ? 131071 : 524287);
        if (isSetInt32()) {
            hashCode = hashCode * 8191 + int32;
        }

        hashCode = hashCode * 8191 + ((isSetInt64()) ? 131071 : 524287);
        if (isSetInt64()) {
            // int64 and decimal are passed through TBaseHelper.hashCode to turn them into an int
            // before mixing.
            hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(int64);
        }

        hashCode = hashCode * 8191 + ((isSetStr()) ? 131071 : 524287);
        if (isSetStr()) {
            hashCode = hashCode * 8191 + str.hashCode();
        }

        hashCode = hashCode * 8191 + ((isSetDecimal()) ? 131071 : 524287);
        if (isSetDecimal()) {
            hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(decimal);
        }

        hashCode = hashCode * 8191 + ((isSetDeployModel()) ? 131071 : 524287);
        if (isSetDeployModel()) {
            // deployModel contributes its getValue() number rather than the object's hashCode.
            hashCode = hashCode * 8191 + deployModel.getValue();
        }

        hashCode = hashCode * 8191 + ((isSetProcessInfo()) ? 131071 : 524287);
        if (isSetProcessInfo()) {
            hashCode = hashCode * 8191 + processInfo.hashCode();
        }

        hashCode = hashCode * 8191 + ((isSetEnvGroup()) ? 131071 : 524287);
        if (isSetEnvGroup()) {
            hashCode = hashCode * 8191 + envGroup.hashCode();
        }

        hashCode = hashCode * 8191 + ((isSetScriptExecutionResult()) ? 131071 : 524287);
        if (isSetScriptExecutionResult()) {
            hashCode = hashCode * 8191 + scriptExecutionResult.hashCode();
        }

        return hashCode;
    }

    // Orders field by field in id order: for each field an unset side sorts before a set side, and
    // two set values are compared; the first nonzero result wins. Example: if this has int16 unset
    // and other has int16 = -3, the result is negative at once, whatever later fields hold. other
    // must not be null, because getClass is called on it.
    @Override
    public int compareTo(Value other) {
        // Instances of different classes are ordered by their class names instead of by fields.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Boolean.FALSE sorts before Boolean.TRUE, which is what puts an unset field ahead of a
        // set one.
        lastComparison = Boolean.valueOf(isSetInt16()).compareTo(other.isSetInt16());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInt16()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.int16, other.int16);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetInt32()).compareTo(other.isSetInt32());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInt32()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.int32, other.int32);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetInt64()).compareTo(other.isSetInt64());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInt64()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.int64, other.int64);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStr()).compareTo(other.isSetStr());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStr()) {
            // Both strings are non-null here because both sides passed the presence check just
            // above.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.str, other.str);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDecimal()).compareTo(other.isSetDecimal());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDecimal()) {
            // Doubles are ordered through TBaseHelper.compareTo for the double type rather than
            // with plain relational operators.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.decimal, other.decimal);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDeployModel()).compareTo(other.isSetDeployModel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeployModel()) {
            // DeployModel values are ordered through TBaseHelper's comparison for Comparable
            // objects.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.deployModel, other.deployModel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetProcessInfo()).compareTo(other.isSetProcessInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetProcessInfo()) {
            // Nested structs must supply their own ordering; the first difference inside them
            // decides this comparison.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.processInfo, other.processInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetEnvGroup()).compareTo(other.isSetEnvGroup());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEnvGroup()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.envGroup, other.envGroup);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetScriptExecutionResult()).compareTo(other.isSetScriptExecutionResult());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetScriptExecutionResult()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scriptExecutionResult,
                    other.scriptExecutionResult);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Zero only when every field has the same presence and every present value compares equal.
        return 0;
    }

    // Delegates to _Fields.findByThriftId, so ids outside 2 to 10 return null.
    @org.apache.thrift.annotation.Nullable
    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    // Fills this instance from the protocol; which wire layout is expected depends on the scheme
    // the protocol reports.
    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        scheme(iprot).read(iprot, this);
    }

    // Sends this instance using the scheme that matches the protocol, so writer and reader need
    // the same protocol family.
    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        scheme(oprot).write(oprot, this);
    }

    // Lists only set fields, comma-separated in id order; e.g. int32 = 7 and str = "a" give
    // "Value(int32:7, str:a)", and a Value with nothing set gives "Value()".
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Value(");
        // Tracks whether a field has been printed yet, so a separator goes in front of every field
        // except the first one shown.
        boolean first = true;

        if (isSetInt16()) {
            sb.append("int16:");
            sb.append(this.int16);
            first = false;
        }
        if (isSetInt32()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("int32:");
            sb.append(this.int32);
            first = false;
        }
        if (isSetInt64()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("int64:");
            sb.append(this.int64);
            first = false;
        }
        if (isSetStr()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("str:");
            if (this.str == null) {
                sb.append("null");
            } else {
                sb.append(this.str);
            }
            first = false;
        }
        if (isSetDecimal()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("decimal:");
            sb.append(this.decimal);
            first = false;
        }
        if (isSetDeployModel()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("deployModel:");
            if (this.deployModel == null) {
                sb.append("null");
            } else {
                sb.append(this.deployModel);
            }
            first = false;
        }
        if (isSetProcessInfo()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("processInfo:");
            if (this.processInfo == null) {
                sb.append("null");
            } else {
                sb.append(this.processInfo);
            }
            first = false;
        }
        if (isSetEnvGroup()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("envGroup:");
            if (this.envGroup == null) {
                sb.append("null");
            } else {
                // For envGroup only the number of environment variables is printed, or EMPTY when
                // getEnvVars() returns null, never the variables themselves.
                sb.append(this.envGroup.getEnvVars() == null ? "EMPTY" : this.envGroup.getEnvVars().size());
            }
            first = false;
        }
        if (isSetScriptExecutionResult()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("scriptExecutionResult:");
            if (this.scriptExecutionResult == null) {
                sb.append("null");
            } else {
                sb.append(this.scriptExecutionResult);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Object.clone copies fields one for one, so the clone shares the nested struct objects,
    // unlike deepCopy.
    @Override
    public Value clone() throws CloneNotSupportedException {
        return (Value) super.clone();
    }

    // Value itself has no required fields, so this only asks each present nested struct to
    // validate itself; the first failure throws and stops the rest.
    public void validate() throws org.apache.thrift.TException {
        if (processInfo != null) {
            processInfo.validate();
        }
        if (envGroup != null) {
            envGroup.validate();
        }
        if (scriptExecutionResult != null) {
            scriptExecutionResult.validate();
        }
    }

    // Java serialization is routed through Thrift: the object is written as compact-protocol bytes
    // straight onto the object stream, and a TException is rethrown wrapped in IOException.
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    // Counterpart of writeObject; reads the compact-protocol bytes that writeObject produced and
    // wraps a TException in IOException.
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            // Clears every primitive flag before reading, so afterwards only fields actually found
            // in the stream count as set.
            __isset_bitfield = 0;
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    // Each getScheme call returns a new ValueStandardScheme; it keeps no state between calls.
    private static class ValueStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        @Override
        public ValueStandardScheme getScheme() {
            return new ValueStandardScheme();
        }
    }

    // Field-tagged layout: each present field is preceded by its id and type and the list ends
    // with a stop marker, so fields can arrive in any order and unknown ones can be passed over.
    private static class ValueStandardScheme extends org.apache.thrift.scheme.StandardScheme<Value> {

        @Override
        public void read(org.apache.thrift.protocol.TProtocol iprot, Value struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            iprot.readStructBegin();
            // Consumes field headers until the protocol returns a STOP type, which the writer
            // emits after the last field.
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
                    break;
                }
                // Fields are matched by wire id; if the type does not match the expected one the
                // value is skipped and the field keeps whatever it held, and ids outside 2 to 10
                // are skipped in the default branch.
                switch (schemeField.id) {
                    case 2: // INT16
                        if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
                            struct.int16 = iprot.readI16();
                            // The flag must be set explicitly here because the value is assigned
                            // straight into the field, bypassing setInt16.
                            struct.setInt16IsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // INT32
                        if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
                            struct.int32 = iprot.readI32();
                            struct.setInt32IsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // INT64
                        if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
                            struct.int64 = iprot.readI64();
                            struct.setInt64IsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // STR
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                            struct.str = iprot.readString();
                            // setStrIsSet(true) has no effect; str counts as set only because
                            // readString assigned a non-null value.
                            struct.setStrIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // DECIMAL
                        if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
                            struct.decimal = iprot.readDouble();
                            struct.setDecimalIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7: // DEPLOY_MODEL
                        if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
                            // If findByValue gives back null for the number read, the field ends
                            // up unset, because setDeployModelIsSet(true) assigns nothing.
                            struct.deployModel = DeployModel.findByValue(iprot.readI32());
                            struct.setDeployModelIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8: // PROCESS_INFO
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            // A new ProcessInfo is created and filled by its own read, replacing
                            // any instance held before rather than merging into it.
                            struct.processInfo = new ProcessInfo();
                            struct.processInfo.read(iprot);
                            struct.setProcessInfoIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 9: // ENV_GROUP
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            // Same approach as processInfo: a fresh EnvGroup reads its own nested
                            // fields from the same protocol.
                            struct.envGroup = new EnvGroup();
                            struct.envGroup.read(iprot);
                            struct.setEnvGroupIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 10: // SCRIPT_EXECUTION_RESULT
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            // Same approach: a fresh ScriptExecutionResult replaces any previous
                            // one and reads its own fields.
                            struct.scriptExecutionResult = new ScriptExecutionResult();
                            struct.scriptExecutionResult.read(iprot);
                            struct.setScriptExecutionResultIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Called after every field, including skipped and unknown ones, to keep the
                // protocol's field framing balanced.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Nested structs are validated only after the whole struct has been consumed, so a
            // validation failure throws with the stream already past this record.
            struct.validate();
        }

        @Override
        public void write(org.apache.thrift.protocol.TProtocol oprot, Value struct) throws org.apache.thrift.TException {
            // Validates before anything is written, so a nested validation failure throws before
            // this method has emitted any bytes.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Only set fields are emitted; an unset field produces no bytes, and the reader then
            // leaves that field as it was.
            if (struct.isSetInt16()) {
                oprot.writeFieldBegin(INT16_FIELD_DESC);
                oprot.writeI16(struct.int16);
                oprot.writeFieldEnd();
            }
            if (struct.isSetInt32()) {
                oprot.writeFieldBegin(INT32_FIELD_DESC);
                oprot.writeI32(struct.int32);
                oprot.writeFieldEnd();
            }
            if (struct.isSetInt64()) {
                oprot.writeFieldBegin(INT64_FIELD_DESC);
                oprot.writeI64(struct.int64);
                oprot.writeFieldEnd();
            }
            // For reference fields presence is non-null, so both conditions here test the same
            // thing.
            if (struct.str != null) {
                if (struct.isSetStr()) {
                    oprot.writeFieldBegin(STR_FIELD_DESC);
                    oprot.writeString(struct.str);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.isSetDecimal()) {
                oprot.writeFieldBegin(DECIMAL_FIELD_DESC);
                oprot.writeDouble(struct.decimal);
                oprot.writeFieldEnd();
            }
            if (struct.deployModel != null) {
                if (struct.isSetDeployModel()) {
                    oprot.writeFieldBegin(DEPLOY_MODEL_FIELD_DESC);
                    // The enum goes out as its getValue() number under an I32 header, matching how
                    // the reader decodes field 7.
                    oprot.writeI32(struct.deployModel.getValue());
                    oprot.writeFieldEnd();
                }
            }
            if (struct.processInfo != null) {
                if (struct.isSetProcessInfo()) {
                    oprot.writeFieldBegin(PROCESS_INFO_FIELD_DESC);
                    // Nested structs write their own field list, framed by the header and field
                    // end written around them.
                    struct.processInfo.write(oprot);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.envGroup != null) {
                if (struct.isSetEnvGroup()) {
                    oprot.writeFieldBegin(ENV_GROUP_FIELD_DESC);
                    struct.envGroup.write(oprot);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.scriptExecutionResult != null) {
                if (struct.isSetScriptExecutionResult()) {
                    oprot.writeFieldBegin(SCRIPT_EXECUTION_RESULT_FIELD_DESC);
                    struct.scriptExecutionResult.write(oprot);
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker ends the field list; the reader's loop depends on it to know the
            // struct is complete.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    // Each getScheme call returns a new ValueTupleScheme; scheme() reaches it whenever the
    // protocol does not report StandardScheme.
    private static class ValueTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        @Override
        public ValueTupleScheme getScheme() {
            return new ValueTupleScheme();
        }
    }

    // Compact layout with no per-field headers: a 9-bit presence mask, then the present values in
    // a fixed order; writer and reader must agree on that order and on the bit count, or every
    // later value is misread. The protocol must be a TTupleProtocol, because both methods cast to
    // it.
    private static class ValueTupleScheme extends org.apache.thrift.scheme.TupleScheme<Value> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, Value struct) throws org.apache.thrift.TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit positions follow declaration order, not wire ids: bit 0 is int16 (id 2) and bit
            // 8 is scriptExecutionResult (id 10). Example: with int32 and str set, bits 1 and 3
            // are on.
            BitSet optionals = new BitSet();
            if (struct.isSetInt16()) {
                optionals.set(0);
            }
            if (struct.isSetInt32()) {
                optionals.set(1);
            }
            if (struct.isSetInt64()) {
                optionals.set(2);
            }
            if (struct.isSetStr()) {
                optionals.set(3);
            }
            if (struct.isSetDecimal()) {
                optionals.set(4);
            }
            if (struct.isSetDeployModel()) {
                optionals.set(5);
            }
            if (struct.isSetProcessInfo()) {
                optionals.set(6);
            }
            if (struct.isSetEnvGroup()) {
                optionals.set(7);
            }
            if (struct.isSetScriptExecutionResult()) {
                optionals.set(8);
            }
            // Exactly 9 bits, one per field; read must ask for the same width.
            oprot.writeBitSet(optionals, 9);
            // Values follow in the same order as the bits, each written without a type or id, so
            // only the bitset tells the reader what comes next.
            if (struct.isSetInt16()) {
                oprot.writeI16(struct.int16);
            }
            if (struct.isSetInt32()) {
                oprot.writeI32(struct.int32);
            }
            if (struct.isSetInt64()) {
                oprot.writeI64(struct.int64);
            }
            if (struct.isSetStr()) {
                oprot.writeString(struct.str);
            }
            if (struct.isSetDecimal()) {
                oprot.writeDouble(struct.decimal);
            }
            if (struct.isSetDeployModel()) {
                oprot.writeI32(struct.deployModel.getValue());
            }
            if (struct.isSetProcessInfo()) {
                struct.processInfo.write(oprot);
            }
            if (struct.isSetEnvGroup()) {
                struct.envGroup.write(oprot);
            }
            if (struct.isSetScriptExecutionResult()) {
                struct.scriptExecutionResult.write(oprot);
            }
        }

        /**
         * Reads the 9-bit mask first, then a value for every set bit in the same fixed order the
         * writer used.
         */
        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, Value struct) throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Width must match the 9 used by write; the mask decides which of the following reads
            // happen.
            BitSet incoming = iprot.readBitSet(9);
            // A clear bit leaves the corresponding field exactly as it was, so reading into a
            // non-fresh Value keeps its earlier data for absent fields.
            if (incoming.get(0)) {
                struct.int16 = iprot.readI16();
                struct.setInt16IsSet(true);
            }
            if (incoming.get(1)) {
                struct.int32 = iprot.readI32();
                struct.setInt32IsSet(true);
            }
            if (incoming.get(2)) {
                struct.int64 = iprot.readI64();
                struct.setInt64IsSet(true);
            }
            if (incoming.get(3)) {
                struct.str = iprot.readString();
                struct.setStrIsSet(true);
            }
            if (incoming.get(4)) {
                struct.decimal = iprot.readDouble();
                struct.setDecimalIsSet(true);
            }
            if (incoming.get(5)) {
                // As in the standard scheme, if findByValue yields null the field stays unset,
                // since setDeployModelIsSet(true) changes nothing.
                struct.deployModel = DeployModel.findByValue(iprot.readI32());
                struct.setDeployModelIsSet(true);
            }
            if (incoming.get(6)) {
                // A new nested struct is created and reads its own content from the same tuple
                // protocol, replacing any earlier instance.
                struct.processInfo = new ProcessInfo();
                struct.processInfo.read(iprot);
                struct.setProcessInfoIsSet(true);
            }
            if (incoming.get(7)) {
                struct.envGroup = new EnvGroup();
                struct.envGroup.read(iprot);
                struct.setEnvGroupIsSet(true);
            }
            if (incoming.get(8)) {
                struct.scriptExecutionResult = new ScriptExecutionResult();
                struct.scriptExecutionResult.read(iprot);
                struct.setScriptExecutionResultIsSet(true);
            }
        }
    }

    // Picks the standard factory only when the protocol reports StandardScheme as its scheme
    // class, otherwise the tuple factory, and returns a fresh scheme from it, cast to whatever
    // scheme type the caller expects.
    private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
        return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY
                : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
