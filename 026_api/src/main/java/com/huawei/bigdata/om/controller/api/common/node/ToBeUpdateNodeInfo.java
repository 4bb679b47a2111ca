/*
 * Holds five optional node attributes, four strings and a list of ExpandCard structs, as an Apache
 * Thrift struct that can be read from and written to any TProtocol. A field counts as present
 * exactly when it is non-null, and that presence test drives copying, equality, hashing, ordering
 * and both wire encodings. read and write pick a scheme from the protocol. The standard scheme
 * writes tagged fields with ids 1 to 5 and skips ids it does not know. The tuple scheme writes a
 * five-bit presence mask, then only the present values in a fixed order. Java serialization goes
 * through the compact protocol, so it uses the same tagged layout as the standard scheme.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import com.huawei.bigdata.om.controller.api.model.ExpandCard;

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

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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
 * Ordering compares presence first and then value, field by field in id order. The same five
 * fields, in the same order, recur in every per-field method and in both schemes, so any change to
 * the field set has to be made in each of those places.
 */
public class ToBeUpdateNodeInfo implements TBase<ToBeUpdateNodeInfo, ToBeUpdateNodeInfo._Fields>, Serializable, Cloneable, Comparable<ToBeUpdateNodeInfo> {
    /**
     * Struct descriptor passed to writeStructBegin by the standard scheme's writer.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ToBeUpdateNodeInfo");

    /**
     * Each descriptor pairs a wire name with a type and a numeric id. The standard reader matches
     * incoming fields on the id alone, so ids 1 to 5 must stay in step with the cases in
     * findByThriftId and in that reader.
     */
    private static final TField PHYSICAL_CPU_NUM_FIELD_DESC = new TField("physicalCpuNum", TType.STRING, (short)1);
    private static final TField OS_VERSION_FIELD_DESC = new TField("osVersion", TType.STRING, (short)2);
    private static final TField HARD_WARE_TYPE_FIELD_DESC = new TField("hardWareType", TType.STRING, (short)3);
    private static final TField EXPAND_CARD_LIST_FIELD_DESC = new TField("expandCardList", TType.LIST, (short)4);
    private static final TField NO_OF_CPUS_FIELD_DESC = new TField("noOfCPUs", TType.STRING, (short)5);

    /**
     * Both factories are stateless; scheme() asks one of them for a fresh scheme object on every
     * read and write.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ToBeUpdateNodeInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ToBeUpdateNodeInfoTupleSchemeFactory();

    /**
     * Absence is represented only by null; there are no separate isset flags, so setting a field
     * to null and unsetting it are the same operation.
     */
    @Nullable
    private String physicalCpuNum; // optional
    @Nullable
    private String osVersion; // optional
    @Nullable
    private String hardWareType; // optional
    @Nullable
    private List<ExpandCard> expandCardList; // optional
    @Nullable
    private String noOfCPUs; // optional

    public enum _Fields implements TFieldIdEnum {
        PHYSICAL_CPU_NUM((short)1, "physicalCpuNum"),
        OS_VERSION((short)2, "osVersion"),
        HARD_WARE_TYPE((short)3, "hardWareType"),
        EXPAND_CARD_LIST((short)4, "expandCardList"),
        NO_OF_CPUS((short)5, "noOfCPUs");

        /**
         * Filled once by the static block below from each constant's wire name, which makes
         * findByName a case-sensitive map lookup.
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
        @Nullable
        public static _Fields findByThriftId(int fieldId) {
            // Any id outside 1 to 5 returns null; fieldForId passes this result straight through
            // to generic callers.
            switch(fieldId) {
                case 1: // PHYSICAL_CPU_NUM
                    return PHYSICAL_CPU_NUM;
                case 2: // OS_VERSION
                    return OS_VERSION;
                case 3: // HARD_WARE_TYPE
                    return HARD_WARE_TYPE;
                case 4: // EXPAND_CARD_LIST
                    return EXPAND_CARD_LIST;
                case 5: // NO_OF_CPUS
                    return NO_OF_CPUS;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Does the same lookup as findByThriftId but fails loudly. For example, fieldId 6
            // raises IllegalArgumentException with the message "Field 6 doesn't exist!" instead of
            // returning null.
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        @Nullable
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

    private static final _Fields optionals[] = {_Fields.PHYSICAL_CPU_NUM,_Fields.OS_VERSION,_Fields.HARD_WARE_TYPE,_Fields.EXPAND_CARD_LIST,_Fields.NO_OF_CPUS};
    /**
     * Requirement and type metadata for each field, keyed by _Fields and wrapped so it cannot be
     * modified. Every entry is OPTIONAL, which is why validate has nothing to check.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.PHYSICAL_CPU_NUM, new FieldMetaData("physicalCpuNum", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.OS_VERSION, new FieldMetaData("osVersion", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.HARD_WARE_TYPE, new FieldMetaData("hardWareType", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        // The list entry records its element type as a struct of class ExpandCard, so code that
        // walks the metadata can descend into the element class.
        tmpMap.put(_Fields.EXPAND_CARD_LIST, new FieldMetaData("expandCardList", TFieldRequirementType.OPTIONAL,
                new ListMetaData(TType.LIST,
                        new StructMetaData(TType.STRUCT, ExpandCard.class))));
        tmpMap.put(_Fields.NO_OF_CPUS, new FieldMetaData("noOfCPUs", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map globally under this class so FieldMetaData.getStructMetaDataMap can
        // return it. This runs once, when the class is initialised.
        FieldMetaData.addStructMetaDataMap(ToBeUpdateNodeInfo.class, metaDataMap);
    }

    /**
     * A new instance starts with an empty, non-null expandCardList, so isSetExpandCardList is
     * already true. Both schemes will therefore emit an empty list unless it is unset first; the
     * four strings start unset.
     */
    public ToBeUpdateNodeInfo() {
        this.expandCardList = new ArrayList<ExpandCard>();
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ToBeUpdateNodeInfo(ToBeUpdateNodeInfo other) {
        // Strings are immutable, so sharing their references is enough. A field unset in other
        // stays null here, including the list, because this constructor does not run the default
        // constructor's list initialisation.
        if (other.isSetPhysicalCpuNum()) {
            this.physicalCpuNum = other.physicalCpuNum;
        }
        if (other.isSetOsVersion()) {
            this.osVersion = other.osVersion;
        }
        if (other.isSetHardWareType()) {
            this.hardWareType = other.hardWareType;
        }
        if (other.isSetExpandCardList()) {
            // The new list is presized to other's size, and each card is copied through
            // ExpandCard's own copy constructor, so neither the list nor its elements are shared
            // with other.
            List<ExpandCard> __this__expandCardList = new ArrayList<ExpandCard>(other.expandCardList.size());
            for (ExpandCard other_element : other.expandCardList) {
                __this__expandCardList.add(new ExpandCard(other_element));
            }
            this.expandCardList = __this__expandCardList;
        }
        if (other.isSetNoOfCPUs()) {
            this.noOfCPUs = other.noOfCPUs;
        }
    }

    /**
     * Gives an independent copy through the copy constructor, unlike clone below, which shares the
     * list.
     */
    public ToBeUpdateNodeInfo deepCopy() {
        return new ToBeUpdateNodeInfo(this);
    }

    public void clear() {
        this.physicalCpuNum = null;
        this.osVersion = null;
        this.hardWareType = null;
        // clear restores the constructor's state rather than setting everything to null: the list
        // becomes a fresh empty list and so still counts as set afterwards.
        this.expandCardList = new ArrayList<ExpandCard>();
        this.noOfCPUs = null;
    }

    @Nullable
    public String getPhysicalCpuNum() {
        return this.physicalCpuNum;
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * ToBeUpdateNodeInfo().setOsVersion(v).setNoOfCPUs(n); passing null has the same effect as the
     * matching unset method.
     */
    public ToBeUpdateNodeInfo setPhysicalCpuNum(@Nullable String physicalCpuNum) {
        this.physicalCpuNum = physicalCpuNum;
        return this;
    }

    public void unsetPhysicalCpuNum() {
        this.physicalCpuNum = null;
    }

    /** Returns true if field physicalCpuNum is set (has been assigned a value) and false otherwise */
    public boolean isSetPhysicalCpuNum() {
        return this.physicalCpuNum != null;
    }

    /**
     * Only false has an effect, because a string cannot be marked present without a value. The
     * readers assign the field first and then call this with true, which leaves it unchanged.
     */
    public void setPhysicalCpuNumIsSet(boolean value) {
        if (!value) {
            this.physicalCpuNum = null;
        }
    }

    @Nullable
    public String getOsVersion() {
        return this.osVersion;
    }

    public ToBeUpdateNodeInfo setOsVersion(@Nullable String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public void unsetOsVersion() {
        this.osVersion = null;
    }

    /** Returns true if field osVersion is set (has been assigned a value) and false otherwise */
    public boolean isSetOsVersion() {
        return this.osVersion != null;
    }

    public void setOsVersionIsSet(boolean value) {
        if (!value) {
            this.osVersion = null;
        }
    }

    @Nullable
    public String getHardWareType() {
        return this.hardWareType;
    }

    public ToBeUpdateNodeInfo setHardWareType(@Nullable String hardWareType) {
        this.hardWareType = hardWareType;
        return this;
    }

    public void unsetHardWareType() {
        this.hardWareType = null;
    }

    /** Returns true if field hardWareType is set (has been assigned a value) and false otherwise */
    public boolean isSetHardWareType() {
        return this.hardWareType != null;
    }

    public void setHardWareTypeIsSet(boolean value) {
        if (!value) {
            this.hardWareType = null;
        }
    }

    /**
     * Returns 0 both when the list is unset and when it is set but empty; isSetExpandCardList
     * tells those two cases apart.
     */
    public int getExpandCardListSize() {
        return (this.expandCardList == null) ? 0 : this.expandCardList.size();
    }

    @Nullable
    public Iterator<ExpandCard> getExpandCardListIterator() {
        // Returns null rather than an empty iterator when the list is unset, so callers must check
        // before iterating.
        return (this.expandCardList == null) ? null : this.expandCardList.iterator();
    }

    /**
     * Creates the list on demand when it was unset, so adding a card after unsetExpandCardList
     * marks the field present again.
     */
    public void addToExpandCardList(ExpandCard elem) {
        if (this.expandCardList == null) {
            this.expandCardList = new ArrayList<ExpandCard>();
        }
        this.expandCardList.add(elem);
    }

    @Nullable
    public List<ExpandCard> getExpandCardList() {
        // Returns the live list rather than a copy, so changes made through it alter this struct
        // and what the next write sends.
        return this.expandCardList;
    }

    public ToBeUpdateNodeInfo setExpandCardList(@Nullable List<ExpandCard> expandCardList) {
        // Stores the caller's list by reference, so later changes the caller makes show up here;
        // passing null unsets the field.
        this.expandCardList = expandCardList;
        return this;
    }

    public void unsetExpandCardList() {
        this.expandCardList = null;
    }

    /** Returns true if field expandCardList is set (has been assigned a value) and false otherwise */
    public boolean isSetExpandCardList() {
        // Presence for the list means non-null only, so an empty list is present and is written as
        // a zero-length list.
        return this.expandCardList != null;
    }

    public void setExpandCardListIsSet(boolean value) {
        if (!value) {
            this.expandCardList = null;
        }
    }

    @Nullable
    public String getNoOfCPUs() {
        return this.noOfCPUs;
    }

    public ToBeUpdateNodeInfo setNoOfCPUs(@Nullable String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
        return this;
    }

    public void unsetNoOfCPUs() {
        this.noOfCPUs = null;
    }

    /** Returns true if field noOfCPUs is set (has been assigned a value) and false otherwise */
    public boolean isSetNoOfCPUs() {
        return this.noOfCPUs != null;
    }

    public void setNoOfCPUsIsSet(boolean value) {
        if (!value) {
            this.noOfCPUs = null;
        }
    }

    /**
     * Generic setter keyed by _Fields. A null value unsets the field; any other value is cast to
     * the field's type, so a value of the wrong type throws ClassCastException.
     */
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case PHYSICAL_CPU_NUM:
                if (value == null) {
                    unsetPhysicalCpuNum();
                } else {
                    setPhysicalCpuNum((String)value);
                }
                break;

            case OS_VERSION:
                if (value == null) {
                    unsetOsVersion();
                } else {
                    setOsVersion((String)value);
                }
                break;

            case HARD_WARE_TYPE:
                if (value == null) {
                    unsetHardWareType();
                } else {
                    setHardWareType((String)value);
                }
                break;

            case EXPAND_CARD_LIST:
                if (value == null) {
                    unsetExpandCardList();
                } else {
                    // This cast is unchecked: only the List type is verified here, and element
                    // types are not checked until elements are used as ExpandCard.
                    setExpandCardList((List<ExpandCard>)value);
                }
                break;

            case NO_OF_CPUS:
                if (value == null) {
                    unsetNoOfCPUs();
                } else {
                    setNoOfCPUs((String)value);
                }
                break;

        }
    }

    @Nullable
    public Object getFieldValue(_Fields field) {
        // Returns the stored reference for each field, or null when that field is unset; the list
        // comes back live.
        switch (field) {
            case PHYSICAL_CPU_NUM:
                return getPhysicalCpuNum();

            case OS_VERSION:
                return getOsVersion();

            case HARD_WARE_TYPE:
                return getHardWareType();

            case EXPAND_CARD_LIST:
                return getExpandCardList();

            case NO_OF_CPUS:
                return getNoOfCPUs();

        }
        // Reached only if a _Fields constant has no case above. A null field never gets here,
        // because the switch itself throws NullPointerException on null.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Unlike getFieldValue, a null field is rejected explicitly with IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case PHYSICAL_CPU_NUM:
                return isSetPhysicalCpuNum();
            case OS_VERSION:
                return isSetOsVersion();
            case HARD_WARE_TYPE:
                return isSetHardWareType();
            case EXPAND_CARD_LIST:
                return isSetExpandCardList();
            case NO_OF_CPUS:
                return isSetNoOfCPUs();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        // Delegates to the typed overload after an instanceof check, so an instance of a subclass
        // is compared field by field rather than rejected.
        if (that == null) {
            return false;
        }
        if (that instanceof ToBeUpdateNodeInfo) {
            return this.equals((ToBeUpdateNodeInfo)that);
        }
        return false;
    }

    public boolean equals(ToBeUpdateNodeInfo that) {
        if (that == null) {
            return false;
        }
        if (this == that) {
            return true;
        }

        boolean this_present_physicalCpuNum = true && this.isSetPhysicalCpuNum();
        boolean that_present_physicalCpuNum = true && that.isSetPhysicalCpuNum();
        // Every field follows the same rule. Two unset values are equal; a value set on one side
        // only makes the objects unequal; two set values are compared with equals. The method
        // returns at the first difference.
        if (this_present_physicalCpuNum || that_present_physicalCpuNum) {
            if (!(this_present_physicalCpuNum && that_present_physicalCpuNum)) {
                return false;
            }
            if (!this.physicalCpuNum.equals(that.physicalCpuNum)) {
                return false;
            }
        }

        boolean this_present_osVersion = true && this.isSetOsVersion();
        boolean that_present_osVersion = true && that.isSetOsVersion();
        if (this_present_osVersion || that_present_osVersion) {
            if (!(this_present_osVersion && that_present_osVersion)) {
                return false;
            }
            if (!this.osVersion.equals(that.osVersion)) {
                return false;
            }
        }

        boolean this_present_hardWareType = true && this.isSetHardWareType();
        boolean that_present_hardWareType = true && that.isSetHardWareType();
        if (this_present_hardWareType || that_present_hardWareType) {
            if (!(this_present_hardWareType && that_present_hardWareType)) {
                return false;
            }
            if (!this.hardWareType.equals(that.hardWareType)) {
                return false;
            }
        }

        boolean this_present_expandCardList = true && this.isSetExpandCardList();
        boolean that_present_expandCardList = true && that.isSetExpandCardList();
        if (this_present_expandCardList || that_present_expandCardList) {
            if (!(this_present_expandCardList && that_present_expandCardList)) {
                return false;
            }
            // List.equals checks sizes and then elements pairwise in order, so the same cards in a
            // different order are not equal.
            if (!this.expandCardList.equals(that.expandCardList)) {
                return false;
            }
        }

        boolean this_present_noOfCPUs = true && this.isSetNoOfCPUs();
        boolean that_present_noOfCPUs = true && that.isSetNoOfCPUs();
        if (this_present_noOfCPUs || that_present_noOfCPUs) {
            if (!(this_present_noOfCPUs && that_present_noOfCPUs)) {
                return false;
            }
            if (!this.noOfCPUs.equals(that.noOfCPUs)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds in a presence marker and then the value hash for each field in id order,
        // multiplying by 8191 at each step and letting int overflow wrap. For example, when
        // physicalCpuNum is unset the first step gives 1 * 8191 + 524287 = 532478.
        int hashCode = 1;

        // A set field adds 131071 and then its value's hash, while an unset field adds 524287 and
        // nothing else. This matches equals, which likewise ignores the value of an unset field.
        hashCode = hashCode * 8191 + ((isSetPhysicalCpuNum()) ? 131071 : 524287);
        if (isSetPhysicalCpuNum())
            hashCode = hashCode * 8191 + physicalCpuNum.hashCode();

        hashCode = hashCode * 8191 + ((isSetOsVersion()) ? 131071 : 524287);
        if (isSetOsVersion())
            hashCode = hashCode * 8191 + osVersion.hashCode();

        hashCode = hashCode * 8191 + ((isSetHardWareType()) ? 131071 : 524287);
        if (isSetHardWareType())
            hashCode = hashCode * 8191 + hardWareType.hashCode();

        hashCode = hashCode * 8191 + ((isSetExpandCardList()) ? 131071 : 524287);
        if (isSetExpandCardList())
            hashCode = hashCode * 8191 + expandCardList.hashCode();

        hashCode = hashCode * 8191 + ((isSetNoOfCPUs()) ? 131071 : 524287);
        if (isSetNoOfCPUs())
            hashCode = hashCode * 8191 + noOfCPUs.hashCode();

        return hashCode;
    }

    @Override
    public int compareTo(ToBeUpdateNodeInfo other) {
        // Instances of different classes are ordered by class name. Within the same class, fields
        // are compared in id order and the first nonzero result is returned.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Presence decides first, and Boolean false orders before true. So an instance with
        // physicalCpuNum unset, compared with one where it is set, gives a negative result.
        lastComparison = Boolean.valueOf(isSetPhysicalCpuNum()).compareTo(other.isSetPhysicalCpuNum());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPhysicalCpuNum()) {
            // Reached only when both sides have the field, so both values are non-null and are
            // compared by their natural ordering.
            lastComparison = TBaseHelper.compareTo(this.physicalCpuNum, other.physicalCpuNum);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOsVersion()).compareTo(other.isSetOsVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOsVersion()) {
            lastComparison = TBaseHelper.compareTo(this.osVersion, other.osVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetHardWareType()).compareTo(other.isSetHardWareType());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetHardWareType()) {
            lastComparison = TBaseHelper.compareTo(this.hardWareType, other.hardWareType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetExpandCardList()).compareTo(other.isSetExpandCardList());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetExpandCardList()) {
            lastComparison = TBaseHelper.compareTo(this.expandCardList, other.expandCardList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetNoOfCPUs()).compareTo(other.isSetNoOfCPUs());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNoOfCPUs()) {
            lastComparison = TBaseHelper.compareTo(this.noOfCPUs, other.noOfCPUs);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Lets generic Thrift code map a wire id to a _Fields constant; an unknown id gives null.
     */
    @Nullable
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot) throws TException {
        // Reads into this instance in place: a field missing from the input keeps its current
        // value. Reading into a fresh instance therefore leaves an absent list as the empty list
        // set by the constructor.
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        // The scheme is chosen from the protocol, so writer and reader must use the same protocol
        // class for the bytes to line up.
        scheme(oprot).write(oprot, this);
    }

    @Override
    public String toString() {
        // An unset string prints as null inside quotes, e.g. osVersion='null'. The list prints
        // through List.toString and hence through each ExpandCard's toString.
        StringBuilder sb = new StringBuilder("ToBeUpdateNodeInfo{");
        sb.append("physicalCpuNum='").append(physicalCpuNum).append('\'');
        sb.append(", osVersion='").append(osVersion).append('\'');
        sb.append(", hardWareType='").append(hardWareType).append('\'');
        sb.append(", expandCardList=").append(expandCardList);
        sb.append(", noOfCPUs='").append(noOfCPUs).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public ToBeUpdateNodeInfo clone() throws CloneNotSupportedException {
        // Object.clone copies field references only, so the clone and this instance share one
        // expandCardList object; use deepCopy to get an independent list.
        return (ToBeUpdateNodeInfo) super.clone();
    }

    /**
     * Has no checks because no field is required. The standard scheme calls it after reading and
     * before writing.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization writes the struct with TCompactProtocol over the object stream. A
     * TException is wrapped in IOException so callers see an ordinary serialization failure.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Java deserialization does not run this class's no-argument constructor, so every field
     * starts null. Any field absent from the stream, including expandCardList, stays unset instead
     * of becoming an empty list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private static class ToBeUpdateNodeInfoStandardSchemeFactory implements SchemeFactory {
        public ToBeUpdateNodeInfoStandardScheme getScheme() {
            return new ToBeUpdateNodeInfoStandardScheme();
        }
    }

    private static class ToBeUpdateNodeInfoStandardScheme extends StandardScheme<ToBeUpdateNodeInfo> {

        /**
         * Reads tagged fields until a STOP marker. Fields may arrive in any order because each one
         * is matched by its id, not by its position.
         */
        public void read(TProtocol iprot, ToBeUpdateNodeInfo struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // PHYSICAL_CPU_NUM
                        // A known id arriving with an unexpected wire type is skipped rather than
                        // treated as an error, so that field keeps its prior value.
                        if (schemeField.type == TType.STRING) {
                            struct.physicalCpuNum = iprot.readString();
                            struct.setPhysicalCpuNumIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // OS_VERSION
                        if (schemeField.type == TType.STRING) {
                            struct.osVersion = iprot.readString();
                            struct.setOsVersionIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // HARD_WARE_TYPE
                        if (schemeField.type == TType.STRING) {
                            struct.hardWareType = iprot.readString();
                            struct.setHardWareTypeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // EXPAND_CARD_LIST
                        if (schemeField.type == TType.LIST) {
                            {
                                TList _list0 = iprot.readListBegin();
                                // The list is replaced rather than appended to, and is presized
                                // from the count in the list header. Each element is read by
                                // ExpandCard's own read method.
                                struct.expandCardList = new ArrayList<ExpandCard>(_list0.size);
                                ExpandCard _elem1;
                                for (int _i2 = 0; _i2 < _list0.size; ++_i2) {
                                    _elem1 = new ExpandCard();
                                    _elem1.read(iprot);
                                    struct.expandCardList.add(_elem1);
                                }
                                iprot.readListEnd();
                            }
                            struct.setExpandCardListIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // NO_OF_CPUS
                        if (schemeField.type == TType.STRING) {
                            struct.noOfCPUs = iprot.readString();
                            struct.setNoOfCPUsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // An unknown id is skipped as a whole, including any nested struct or list, so
                    // input with extra fields still parses.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Runs after STOP has been consumed, so the whole struct has been read before any
            // check is applied.
            struct.validate();
        }

        public void write(TProtocol oprot, ToBeUpdateNodeInfo struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Only non-null fields are written, each with its descriptor's id and type, in id
            // order; the standard reader does not depend on that order.
            if (struct.physicalCpuNum != null) {
                if (struct.isSetPhysicalCpuNum()) {
                    oprot.writeFieldBegin(PHYSICAL_CPU_NUM_FIELD_DESC);
                    oprot.writeString(struct.physicalCpuNum);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.osVersion != null) {
                if (struct.isSetOsVersion()) {
                    oprot.writeFieldBegin(OS_VERSION_FIELD_DESC);
                    oprot.writeString(struct.osVersion);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.hardWareType != null) {
                if (struct.isSetHardWareType()) {
                    oprot.writeFieldBegin(HARD_WARE_TYPE_FIELD_DESC);
                    oprot.writeString(struct.hardWareType);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.expandCardList != null) {
                if (struct.isSetExpandCardList()) {
                    oprot.writeFieldBegin(EXPAND_CARD_LIST_FIELD_DESC);
                    {
                        // The list header records element type STRUCT and the count, and then each
                        // card writes itself. An empty list is written as a header with count 0.
                        oprot.writeListBegin(new TList(TType.STRUCT, struct.expandCardList.size()));
                        for (ExpandCard _iter3 : struct.expandCardList) {
                            _iter3.write(oprot);
                        }
                        oprot.writeListEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            if (struct.noOfCPUs != null) {
                if (struct.isSetNoOfCPUs()) {
                    oprot.writeFieldBegin(NO_OF_CPUS_FIELD_DESC);
                    oprot.writeString(struct.noOfCPUs);
                    oprot.writeFieldEnd();
                }
            }
            // The STOP marker ends the field list; it is what lets the standard reader's loop
            // terminate.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class ToBeUpdateNodeInfoTupleSchemeFactory implements SchemeFactory {
        public ToBeUpdateNodeInfoTupleScheme getScheme() {
            return new ToBeUpdateNodeInfoTupleScheme();
        }
    }

    /**
     * Positional encoding with no field ids or types on the wire. It only works between a writer
     * and a reader that agree on exactly these five fields in this order.
     */
    private static class ToBeUpdateNodeInfoTupleScheme extends TupleScheme<ToBeUpdateNodeInfo> {

        @Override
        public void write(TProtocol prot, ToBeUpdateNodeInfo struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit i records presence of the i-th field in id order, from bit 0 for physicalCpuNum
            // to bit 4 for noOfCPUs. For example, with only osVersion and noOfCPUs set, bits 1 and
            // 4 are on and just those two strings follow.
            BitSet optionals = new BitSet();
            if (struct.isSetPhysicalCpuNum()) {
                optionals.set(0);
            }
            if (struct.isSetOsVersion()) {
                optionals.set(1);
            }
            if (struct.isSetHardWareType()) {
                optionals.set(2);
            }
            if (struct.isSetExpandCardList()) {
                optionals.set(3);
            }
            if (struct.isSetNoOfCPUs()) {
                optionals.set(4);
            }
            // The width 5 must match the one the reader passes to readBitSet; the values follow in
            // the same order as the bits.
            oprot.writeBitSet(optionals, 5);
            if (struct.isSetPhysicalCpuNum()) {
                oprot.writeString(struct.physicalCpuNum);
            }
            if (struct.isSetOsVersion()) {
                oprot.writeString(struct.osVersion);
            }
            if (struct.isSetHardWareType()) {
                oprot.writeString(struct.hardWareType);
            }
            if (struct.isSetExpandCardList()) {
                {
                    // Here the list has no type header: only its size as a 32-bit int, followed by
                    // each card in order.
                    oprot.writeI32(struct.expandCardList.size());
                    for (ExpandCard _iter4 : struct.expandCardList) {
                        _iter4.write(oprot);
                    }
                }
            }
            if (struct.isSetNoOfCPUs()) {
                oprot.writeString(struct.noOfCPUs);
            }
        }

        @Override
        public void read(TProtocol prot, ToBeUpdateNodeInfo struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the same five-bit mask. A cleared bit leaves its field untouched, so absent
            // fields keep whatever value the instance already had.
            BitSet incoming = iprot.readBitSet(5);
            if (incoming.get(0)) {
                struct.physicalCpuNum = iprot.readString();
                struct.setPhysicalCpuNumIsSet(true);
            }
            if (incoming.get(1)) {
                struct.osVersion = iprot.readString();
                struct.setOsVersionIsSet(true);
            }
            if (incoming.get(2)) {
                struct.hardWareType = iprot.readString();
                struct.setHardWareTypeIsSet(true);
            }
            if (incoming.get(3)) {
                {
                    // The count comes straight from the input, and a negative count makes the
                    // ArrayList constructor throw IllegalArgumentException before any element is
                    // read.
                    TList _list5 = new TList(TType.STRUCT, iprot.readI32());
                    struct.expandCardList = new ArrayList<ExpandCard>(_list5.size);
                    ExpandCard _elem6;
                    for (int _i7 = 0; _i7 < _list5.size; ++_i7) {
                        _elem6 = new ExpandCard();
                        _elem6.read(iprot);
                        struct.expandCardList.add(_elem6);
                    }
                }
                struct.setExpandCardListIsSet(true);
            }
            if (incoming.get(4)) {
                struct.noOfCPUs = iprot.readString();
                struct.setNoOfCPUsIsSet(true);
            }
        }
    }

    private static <S extends IScheme> S scheme(TProtocol proto) {
        // A protocol that reports StandardScheme, such as the compact protocol used for Java
        // serialization, gets the tagged scheme. Any other scheme class, as reported by
        // TTupleProtocol, gets the tuple scheme, and each call builds a new scheme object.
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
