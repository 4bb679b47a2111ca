/*
 * Models a Thrift struct that carries one optional 32-bit integer, agentConfVer, and tracks its
 * presence apart from its value in bit 0 of __isset_bitfield. Setting the value marks it present,
 * while unset and clear drop the mark. equals, hashCode, compareTo and both wire formats consult
 * that mark rather than the raw int. read and write pick a scheme from the protocol: the standard
 * scheme tags each field with an id and a type, while the tuple scheme writes a presence bit set
 * followed by the bare value. Java serialization goes through the same Thrift code using the
 * compact protocol.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class GetNewDPMSInfoRequest implements TBase<GetNewDPMSInfoRequest, GetNewDPMSInfoRequest._Fields>, Serializable, Cloneable, Comparable<GetNewDPMSInfoRequest> {
    private static final TStruct STRUCT_DESC = new TStruct("GetNewDPMSInfoRequest");
    /**
     * Field id 1 with type code 8, the Thrift i32 code that the standard scheme also checks before
     * it calls readI32.
     */
    private static final TField AGENT_CONF_VER_FIELD_DESC = new TField("agentConfVer", (byte) 8, (short) 1);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new GetNewDPMSInfoRequest.GetNewDPMSInfoRequestStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new GetNewDPMSInfoRequest.GetNewDPMSInfoRequestTupleSchemeFactory();
    private int agentConfVer;
    private static final int __AGENTCONFVER_ISSET_ID = 0;
    /**
     * Bit 0 is on while agentConfVer is present. A stored 0 with the bit clear means the field is
     * absent, not that it is zero.
     */
    private byte __isset_bitfield = 0;
    private static final GetNewDPMSInfoRequest._Fields[] optionals = new GetNewDPMSInfoRequest._Fields[]{_Fields.AGENT_CONF_VER};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public GetNewDPMSInfoRequest() {
    }

    /**
     * Copies both the presence bit and the value, so the copy reports isSetAgentConfVer exactly as
     * the source does. Both fields are primitives, so nothing is shared.
     */
    public GetNewDPMSInfoRequest(GetNewDPMSInfoRequest other) {
        this.__isset_bitfield = other.__isset_bitfield;
        this.agentConfVer = other.agentConfVer;
    }

    public GetNewDPMSInfoRequest deepCopy() {
        return new GetNewDPMSInfoRequest(this);
    }

    /**
     * Returns the struct to the unset state and zeroes the value, so getAgentConfVer yields 0
     * afterwards.
     */
    public void clear() {
        this.setAgentConfVerIsSet(false);
        this.agentConfVer = 0;
    }

    public int getAgentConfVer() {
        return this.agentConfVer;
    }

    /**
     * Returns this so calls can be chained, e.g. new GetNewDPMSInfoRequest().setAgentConfVer(3).
     */
    public GetNewDPMSInfoRequest setAgentConfVer(int agentConfVer) {
        this.agentConfVer = agentConfVer;
        this.setAgentConfVerIsSet(true);
        return this;
    }

    /**
     * Only the presence bit is cleared and the stored int is left alone, so the getter still
     * returns the old number.
     */
    public void unsetAgentConfVer() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetAgentConfVer() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setAgentConfVerIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    /**
     * A null value unsets the field. Any other value is cast to Integer, so a non-Integer argument
     * throws ClassCastException.
     */
    public void setFieldValue(GetNewDPMSInfoRequest._Fields field, @Nullable Object value) {
        switch (field) {
            case AGENT_CONF_VER:
                if (value == null) {
                    this.unsetAgentConfVer();
                } else {
                    this.setAgentConfVer((Integer) value);
                }
        }

    }

    /**
     * Returns the boxed int whether or not the field is set; use isSet to tell an absent field
     * from a zero.
     */
    @Nullable
    public Object getFieldValue(GetNewDPMSInfoRequest._Fields field) {
        switch (field) {
            case AGENT_CONF_VER:
                return this.getAgentConfVer();
            default:
                throw new IllegalStateException();
        }
    }

    public boolean isSet(GetNewDPMSInfoRequest._Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case AGENT_CONF_VER:
                    return this.isSetAgentConfVer();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof GetNewDPMSInfoRequest ? this.equals((GetNewDPMSInfoRequest) that) : false;
        }
    }

    /**
     * Two unset instances are equal even if their stored ints differ. When exactly one is set they
     * are unequal, and only when both are set are the values compared.
     */
    public boolean equals(GetNewDPMSInfoRequest that) {
        if (that == null) {
            return false;
        } else if (this == that) {
            return true;
        } else {
            boolean this_present_agentConfVer = this.isSetAgentConfVer();
            boolean that_present_agentConfVer = that.isSetAgentConfVer();
            if (!this_present_agentConfVer && !that_present_agentConfVer) {
                return true;
            } else {
                return this_present_agentConfVer && that_present_agentConfVer ? this.agentConfVer == that.agentConfVer : false;
            }
        }
    }

    /**
     * Presence is mixed in first, then the value only if set. Set to 5: 1*8191+131071 = 139262,
     * then 139262*8191+5 = 1140695047. Unset always gives 1*8191+524287 = 532478, whatever int is
     * stored.
     */
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 8191 + (this.isSetAgentConfVer() ? 131071 : 524287);
        if (this.isSetAgentConfVer()) {
            hashCode = hashCode * 8191 + this.agentConfVer;
        }

        return hashCode;
    }

    /**
     * When the classes differ, instances are ordered by class name. Otherwise an unset instance
     * sorts before a set one, because Boolean false compares below true, and two set instances
     * compare by value.
     */
    public int compareTo(GetNewDPMSInfoRequest other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            lastComparison = Boolean.valueOf(this.isSetAgentConfVer()).compareTo(other.isSetAgentConfVer());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetAgentConfVer()) {
                    lastComparison = TBaseHelper.compareTo(this.agentConfVer, other.agentConfVer);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                return 0;
            }
        }
    }

    @Nullable
    public GetNewDPMSInfoRequest._Fields fieldForId(int fieldId) {
        return GetNewDPMSInfoRequest._Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    /**
     * Object.clone's field-by-field copy is enough here because both fields are primitives, so it
     * gives the same result as deepCopy.
     */
    @Override
    public GetNewDPMSInfoRequest clone() throws CloneNotSupportedException {
        return (GetNewDPMSInfoRequest) super.clone();
    }

    /**
     * Performs no checks, so a struct with agentConfVer unset is read and written without error.
     */
    public void validate() throws TException {
    }

    /**
     * Writes the struct in Thrift compact form onto the object stream. TException is wrapped in
     * IOException because writeObject may only throw the latter.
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
            // Presence is cleared first so that only fields actually found in the stream end up
            // marked set.
            this.__isset_bitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * A protocol whose scheme is StandardScheme gets the field-tagged format; any other, such as
     * TTupleProtocol, gets the tuple format. Each call builds a new scheme object from the
     * factory.
     */
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (S) (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    static {
        metaDataMap = Collections.unmodifiableMap(new EnumMap(GetNewDPMSInfoRequest._Fields.class) {
            {
                // Requirement level 2 is Thrift's optional level, matching the optionals array,
                // and value type 8 is i32. Registering the map lets Thrift look up this struct's
                // metadata by class.
                this.put(_Fields.AGENT_CONF_VER, new FieldMetaData("agentConfVer", (byte) 2, new FieldValueMetaData((byte) 8)));
            }
        });
        FieldMetaData.addStructMetaDataMap(GetNewDPMSInfoRequest.class, metaDataMap);
    }

    public static enum _Fields implements TFieldIdEnum {
        AGENT_CONF_VER((short) 1, "agentConfVer");

        private static final Map<String, GetNewDPMSInfoRequest._Fields> byName;
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null for any id other than 1; findByThriftIdOrThrow turns that null into an
         * IllegalArgumentException.
         */
        @Nullable
        public static GetNewDPMSInfoRequest._Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return AGENT_CONF_VER;
                default:
                    return null;
            }
        }

        public static GetNewDPMSInfoRequest._Fields findByThriftIdOrThrow(int fieldId) {
            GetNewDPMSInfoRequest._Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        @Nullable
        public static GetNewDPMSInfoRequest._Fields findByName(String name) {
            return (GetNewDPMSInfoRequest._Fields) byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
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
            // Built once when the enum loads, mapping each constant's field name to the constant
            // for findByName, which returns null for an unknown name.
            byName = new HashMap();
            Iterator fieldIterator = EnumSet.allOf(GetNewDPMSInfoRequest._Fields.class).iterator();

            while (fieldIterator.hasNext()) {
                GetNewDPMSInfoRequest._Fields field = (GetNewDPMSInfoRequest._Fields) fieldIterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }

    private static class GetNewDPMSInfoRequestStandardSchemeFactory implements SchemeFactory {
        private GetNewDPMSInfoRequestStandardSchemeFactory() {
        }

        public GetNewDPMSInfoRequestStandardScheme getScheme() {
            return new GetNewDPMSInfoRequestStandardScheme();
        }
    }

    private static class GetNewDPMSInfoRequestTupleSchemeFactory implements SchemeFactory {
        private GetNewDPMSInfoRequestTupleSchemeFactory() {
        }

        public GetNewDPMSInfoRequestTupleScheme getScheme() {
            return new GetNewDPMSInfoRequestTupleScheme();
        }
    }

    private static class GetNewDPMSInfoRequestStandardScheme
            extends StandardScheme<GetNewDPMSInfoRequest> {
        private GetNewDPMSInfoRequestStandardScheme() {
        }

        public void read(TProtocol iprot, GetNewDPMSInfoRequest struct) throws TException {
            iprot.readStructBegin();

            // Reads fields until it meets one with type 0, the stop marker that write emits
            // through writeFieldStop. validate then runs on the filled struct.
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                // A field with an unknown id, or id 1 with a type other than i32, is skipped
                // rather than rejected. Extra or mismatched fields from a peer therefore pass by
                // without touching agentConfVer.
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 8) {
                            struct.agentConfVer = iprot.readI32();
                            struct.setAgentConfVerIsSet(true);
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

        public void write(TProtocol oprot, GetNewDPMSInfoRequest struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(GetNewDPMSInfoRequest.STRUCT_DESC);
            // An unset field is left out entirely, so a reader sees only the stop marker and
            // leaves its copy unset.
            if (struct.isSetAgentConfVer()) {
                oprot.writeFieldBegin(GetNewDPMSInfoRequest.AGENT_CONF_VER_FIELD_DESC);
                oprot.writeI32(struct.agentConfVer);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class GetNewDPMSInfoRequestTupleScheme
            extends TupleScheme<GetNewDPMSInfoRequest> {
        private GetNewDPMSInfoRequestTupleScheme() {
        }

        /**
         * The tuple format carries no field ids: one bit says whether agentConfVer follows, then
         * comes the bare i32. Reader and writer must agree on the field list, because the bit set
         * width of 1 and the bit order are fixed by position.
         */
        public void write(TProtocol prot, GetNewDPMSInfoRequest struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            BitSet optionals = new BitSet();
            if (struct.isSetAgentConfVer()) {
                optionals.set(0);
            }

            oprot.writeBitSet(optionals, 1);
            if (struct.isSetAgentConfVer()) {
                oprot.writeI32(struct.agentConfVer);
            }

        }

        /**
         * Mirrors write: reads the one-bit set, then reads the i32 only when bit 0 is on. If the
         * bit is off, the struct keeps whatever presence state it had before.
         */
        public void read(TProtocol prot, GetNewDPMSInfoRequest struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            BitSet incoming = iprot.readBitSet(1);
            if (incoming.get(0)) {
                struct.agentConfVer = iprot.readI32();
                struct.setAgentConfVerIsSet(true);
            }

        }
    }
}
