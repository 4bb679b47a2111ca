/*
 * Carries sixteen values describing a backup location (twelve strings, three ints and one
 * string-to-string map) as an Apache Thrift struct that can be written to and read from any Thrift
 * protocol. Reference fields count as set when they are non-null, while the three ints record
 * their set state in one shared byte, issetBitfield, which their setters, unset methods and both
 * readers update. The read and write methods pick a scheme from SCHEMES by the protocol's scheme
 * class, so the field-tagged standard form and the bitset-prefixed tuple form both run through the
 * same fields and set flags. Java serialization is routed through the compact protocol, so a
 * serialized instance carries the Thrift encoding instead of default Java field serialization.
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
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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

/**
 * Each value lives in a public field and also has a chainable setter, an unset method and an isSet
 * test; generic Thrift code reaches the same fields through the Fields enum with getFieldValue,
 * setFieldValue and isSet.
 */
public class BackupPath implements TBase<BackupPath, BackupPath.Fields>, Serializable, Cloneable, Comparable<BackupPath> {
    /**
     * Struct name that the standard writer passes to writeStructBegin.
     */
    private static final TStruct STRUCT_DESC = new TStruct("BackupPath");
    /**
     * Each descriptor pairs a field name with a wire type code and an id; ids 1 to 16 must match
     * the Fields constants and the case labels in the standard reader, or values land in the wrong
     * field. The type codes match those in META_DATA_MAP, where 11 goes with String, 8 with int
     * and 13 with the map.
     */
    private static final TField PATH_TYPE_FIELD_DESC = new TField("pathType", (byte) 11, (short) 1);
    private static final TField IP_ADDRESS_FIELD_DESC = new TField("ipAddress", (byte) 11, (short) 2);
    private static final TField PATH_FIELD_DESC = new TField("path", (byte) 11, (short) 3);
    private static final TField CONCURRENCE_FIELD_DESC = new TField("concurrence", (byte) 8, (short) 4);
    private static final TField HDFS_INSTANCE_FIELD_DESC = new TField("hdfsInstance", (byte) 11, (short) 5);
    private static final TField MANUAL_INCREMENT_FIELD_DESC = new TField("manualIncrement", (byte) 8, (short) 6);
    private static final TField MAX_MAPPERS_BANDWIDTH_FIELD_DESC = new TField("maxMappersBandwidth", (byte) 11, (short) 7);
    private static final TField MAX_MAPPERS_FIELD_DESC = new TField("maxMappers", (byte) 11, (short) 8);
    private static final TField PORT_FIELD_DESC = new TField("port", (byte) 8, (short) 9);
    private static final TField USER_NAME_FIELD_DESC = new TField("userName", (byte) 11, (short) 10);
    private static final TField USER_PASSWORD_FIELD_DESC = new TField("userPassword", (byte) 11, (short) 11);
    private static final TField MOUNT_POINT_FIELD_DESC = new TField("mountPoint", (byte) 11, (short) 12);
    private static final TField MOUNT_PARAMS_FIELD_DESC = new TField("mountParams", (byte) 11, (short) 13);
    private static final TField SHARE_DIR_FIELD_DESC = new TField("shareDir", (byte) 11, (short) 14);
    private static final TField COMPONENT_DEFINITION_CONFIGS_FIELD_DESC = new TField("componentDefinitionConfigs", (byte) 13, (short) 15);
    private static final TField REMOTE_HDFS_INSTANCE_FIELD_DESC = new TField("remoteHdfsInstance", (byte) 11, (short) 16);
    /**
     * Filled once in the static block with two entries; read and write look up the protocol's
     * scheme class here, so a protocol reporting any other scheme class gets null back and the
     * call fails with a NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap <>();
    /**
     * The public fields can be assigned directly, but a direct assignment to an int field leaves
     * its set bit unchanged. Only the setters and the readers keep the int bits in step with the
     * values.
     */
    public String pathType;
    public String ipAddress;
    public String path;
    /**
     * Starts at 1 through the no-arg constructor, without its set bit, so the tuple writer leaves
     * it out until a setter or reader marks it.
     */
    public int concurrence;
    public String hdfsInstance;
    /**
     * Starts at -1 through the no-arg constructor and, like concurrence, counts as unset until a
     * setter or reader marks it.
     */
    public int manualIncrement;
    public String maxMappersBandwidth;
    public String maxMappers;
    public int port;
    public String userName;
    public String userPassword;
    public String mountPoint;
    public String mountParams;
    public String shareDir;
    /**
     * Null means unset; putToComponentDefinitionConfigs creates the map on first use, and both
     * readers replace it with a new HashMap.
     */
    public Map<String, String> componentDefinitionConfigs;
    public String remoteHdfsInstance;
    /**
     * Bit positions inside issetBitfield: 0 for concurrence, 1 for manualIncrement and 2 for port.
     * The concurrence and manualIncrement accessors use the literals 0 and 1 directly, so those
     * literals must stay equal to these constants.
     */
    private static final int CONCURRENCE_ISSET_ID = 0;
    private static final int MANUALINCREMENT_ISSET_ID = 1;
    private static final int PORT_ISSET_ID = 2;
    /**
     * Holds the set flags of the three int fields; for example, after setConcurrence and setPort,
     * bits 0 and 2 are on and the byte equals 5. The copy constructor copies it whole and
     * readObject resets it to 0.
     */
    private byte issetBitfield = 0;
    /**
     * Per-field metadata keyed by Fields, built once in the static block and read-only afterwards.
     */
    public static final Map<Fields, FieldMetaData> META_DATA_MAP;

    static {
        // Both scheme factories must be registered before any read or write, because those methods
        // fetch their scheme only from this map.
        SCHEMES.put(StandardScheme.class, new BackupPathStandardSchemeFactory());
        SCHEMES.put(TupleScheme.class, new BackupPathTupleSchemeFactory());
        // An EnumMap keeps entries in the declaration order of Fields, which follows the ids 1 to
        // 16.
        Map<Fields, FieldMetaData> tmpMap = new EnumMap <>(Fields.class);
        tmpMap.put(Fields.PATH_TYPE, new FieldMetaData("pathType", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.IP_ADDRESS, new FieldMetaData("ipAddress", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.PATH, new FieldMetaData("path", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.CONCURRENCE, new FieldMetaData("concurrence", (byte) 3, new FieldValueMetaData((byte) 8, "int")));
        tmpMap.put(Fields.HDFS_INSTANCE, new FieldMetaData("hdfsInstance", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.MANUAL_INCREMENT, new FieldMetaData("manualIncrement", (byte) 3, new FieldValueMetaData((byte) 8, "int")));
        tmpMap.put(Fields.MAX_MAPPERS_BANDWIDTH, new FieldMetaData("maxMappersBandwidth", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.MAX_MAPPERS, new FieldMetaData("maxMappers", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.PORT, new FieldMetaData("port", (byte) 3, new FieldValueMetaData((byte) 8, "int")));
        tmpMap.put(Fields.USER_NAME, new FieldMetaData("userName", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.USER_PASSWORD, new FieldMetaData("userPassword", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.MOUNT_POINT, new FieldMetaData("mountPoint", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.MOUNT_PARAMS, new FieldMetaData("mountParams", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        tmpMap.put(Fields.SHARE_DIR, new FieldMetaData("shareDir", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        // The map entry records type 13 with String keys and String values, the same element types
        // both schemes use for componentDefinitionConfigs.
        tmpMap.put(Fields.COMPONENT_DEFINITION_CONFIGS, new FieldMetaData("componentDefinitionConfigs", (byte) 3, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11, "String"), new FieldValueMetaData((byte) 11, "String"))));
        tmpMap.put(Fields.REMOTE_HDFS_INSTANCE, new FieldMetaData("remoteHdfsInstance", (byte) 3, new FieldValueMetaData((byte) 11, "String")));
        // Wrapped read-only so callers cannot add or replace entries in the shared metadata.
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        // Registers the metadata under this class so generic Thrift code can look it up from the
        // class alone.
        FieldMetaData.addStructMetaDataMap(BackupPath.class, META_DATA_MAP);
    }

    /**
     * Sets the defaults 1 and -1 without marking them as set, so isSetConcurrence and
     * isSetManualIncrement both return false on a new instance even though the fields hold values.
     * The standard writer still sends both ints, whereas the tuple writer omits them.
     */
    public BackupPath() {
        this.concurrence = 1;

        this.manualIncrement = -1;
    }

    /**
     * Calls this() first, which applies the int defaults, and then overwrites every field. Unlike
     * the no-arg constructor it marks all three int bits set, so the tuple writer includes
     * concurrence, manualIncrement and port. The map argument is stored as given, so the caller
     * and this instance share it.
     */
    public BackupPath(String pathType, String ipAddress, String path, int concurrence, String hdfsInstance, int manualIncrement, String maxMappersBandwidth, String maxMappers, int port, String userName, String userPassword, String mountPoint, String mountParams, String shareDir, Map<String, String> componentDefinitionConfigs, String remoteHdfsInstance) {
        this();
        this.pathType = pathType;

        this.ipAddress = ipAddress;

        this.path = path;

        this.concurrence = concurrence;
        setConcurrenceIsSet(true);
        this.hdfsInstance = hdfsInstance;

        this.manualIncrement = manualIncrement;
        setManualIncrementIsSet(true);
        this.maxMappersBandwidth = maxMappersBandwidth;

        this.maxMappers = maxMappers;

        this.port = port;
        setPortIsSet(true);
        this.userName = userName;

        this.userPassword = userPassword;

        this.mountPoint = mountPoint;

        this.mountParams = mountParams;

        this.shareDir = shareDir;

        this.componentDefinitionConfigs = componentDefinitionConfigs;

        this.remoteHdfsInstance = remoteHdfsInstance;

    }

    /**
     * Copies the whole bitfield first, so the int set flags match the source, and then copies each
     * value. Strings are shared because they are immutable, the three ints are copied whatever
     * their bits say, and the map is rebuilt so later puts on either instance do not reach the
     * other.
     */
    public BackupPath(BackupPath other) {
        this.issetBitfield = other.issetBitfield;
        if (other.isSetPathType()) {
            this.pathType = other.pathType;
        }
        if (other.isSetIpAddress()) {
            this.ipAddress = other.ipAddress;
        }
        if (other.isSetPath()) {
            this.path = other.path;
        }
        this.concurrence = other.concurrence;
        if (other.isSetHdfsInstance()) {
            this.hdfsInstance = other.hdfsInstance;
        }
        this.manualIncrement = other.manualIncrement;
        if (other.isSetMaxMappersBandwidth()) {
            this.maxMappersBandwidth = other.maxMappersBandwidth;
        }
        if (other.isSetMaxMappers()) {
            this.maxMappers = other.maxMappers;
        }
        this.port = other.port;
        if (other.isSetUserName()) {
            this.userName = other.userName;
        }
        if (other.isSetUserPassword()) {
            this.userPassword = other.userPassword;
        }
        if (other.isSetMountPoint()) {
            this.mountPoint = other.mountPoint;
        }
        if (other.isSetMountParams()) {
            this.mountParams = other.mountParams;
        }
        if (other.isSetShareDir()) {
            this.shareDir = other.shareDir;
        }
        if (other.isSetComponentDefinitionConfigs()) {
            // Sized to the source map's entry count; keys and values are the same String
            // references, so the new map holds equal entries but is independent.
            Map < String, String > __this__componentDefinitionConfigs = new HashMap<String, String>(other.componentDefinitionConfigs.size());
            for (Map.Entry<String, String> other_element : other.componentDefinitionConfigs.entrySet()) {

                String other_element_key = other_element.getKey();
                String other_element_value = other_element.getValue();

                String __this__componentDefinitionConfigs_copy_key = other_element_key;

                String __this__componentDefinitionConfigs_copy_value = other_element_value;

                __this__componentDefinitionConfigs.put(__this__componentDefinitionConfigs_copy_key, __this__componentDefinitionConfigs_copy_value);
            }
            this.componentDefinitionConfigs = __this__componentDefinitionConfigs;
        }
        if (other.isSetRemoteHdfsInstance()) {
            this.remoteHdfsInstance = other.remoteHdfsInstance;
        }
    }

    /**
     * Returns an independent instance through the copy constructor; unlike clone, the two
     * instances do not share the config map afterwards.
     */
    public BackupPath deepCopy() {
        return new BackupPath(this);
    }

    /**
     * Returns the instance to the no-arg constructor's values: reference fields become null,
     * concurrence becomes 1 and manualIncrement becomes -1. Port is zeroed after its set flag is
     * cleared.
     */
    public void clear() {
        this.pathType = null;

        this.ipAddress = null;

        this.path = null;

        this.concurrence = 1;

        this.hdfsInstance = null;

        this.manualIncrement = -1;

        this.maxMappersBandwidth = null;

        this.maxMappers = null;

        setPortIsSet(false);
        this.port = 0;
        this.userName = null;

        this.userPassword = null;

        this.mountPoint = null;

        this.mountParams = null;

        this.shareDir = null;

        this.componentDefinitionConfigs = null;

        this.remoteHdfsInstance = null;

    }

    public String getPathType() {
        return this.pathType;
    }

    public BackupPath setPathType(String pathType) {
        this.pathType = pathType;
        return this;
    }

    public void unsetPathType() {
        this.pathType = null;
    }

    /**
     * Presence of a String field is simply non-null, so setPathType(null) has the same effect as
     * unsetPathType. The other String fields and the map follow the same rule.
     */
    public boolean isSetPathType() {
        return this.pathType != null;
    }

    /**
     * Only false has an effect, by nulling the field; true does nothing because presence follows
     * from the value itself. The readers call this with true right after assigning, which makes no
     * change.
     */
    public void setPathTypeIsSet(boolean value) {
        if (!value) {
            this.pathType = null;
        }
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public BackupPath setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public void unsetIpAddress() {
        this.ipAddress = null;
    }

    public boolean isSetIpAddress() {
        return this.ipAddress != null;
    }

    public void setIpAddressIsSet(boolean value) {
        if (!value) {
            this.ipAddress = null;
        }
    }

    public String getPath() {
        return this.path;
    }

    public BackupPath setPath(String path) {
        this.path = path;
        return this;
    }

    public void unsetPath() {
        this.path = null;
    }

    public boolean isSetPath() {
        return this.path != null;
    }

    public void setPathIsSet(boolean value) {
        if (!value) {
            this.path = null;
        }
    }

    public int getConcurrence() {
        return this.concurrence;
    }

    /**
     * Stores the value and sets bit 0, returning this so setter calls can be chained.
     */
    public BackupPath setConcurrence(int concurrence) {
        this.concurrence = concurrence;
        setConcurrenceIsSet(true);
        return this;
    }

    /**
     * Clears bit 0 only, so the value stays; for example, after setConcurrence(8) and
     * unsetConcurrence, the field still holds 8. The standard writer still sends 8, while the
     * tuple writer omits it.
     */
    public void unsetConcurrence() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 0);
    }

    /**
     * Reads bit 0 of issetBitfield; compareTo and the tuple writer decide on this bit, but equals
     * and hashCode do not look at it.
     */
    public boolean isSetConcurrence() {
        return EncodingUtils.testBit(this.issetBitfield, 0);
    }

    /**
     * EncodingUtils.setBit returns a new byte with the bit set or cleared, so the result must be
     * assigned back to issetBitfield.
     */
    public void setConcurrenceIsSet(boolean value) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 0, value);
    }

    public String getHdfsInstance() {
        return this.hdfsInstance;
    }

    public BackupPath setHdfsInstance(String hdfsInstance) {
        this.hdfsInstance = hdfsInstance;
        return this;
    }

    public void unsetHdfsInstance() {
        this.hdfsInstance = null;
    }

    public boolean isSetHdfsInstance() {
        return this.hdfsInstance != null;
    }

    public void setHdfsInstanceIsSet(boolean value) {
        if (!value) {
            this.hdfsInstance = null;
        }
    }

    public int getManualIncrement() {
        return this.manualIncrement;
    }

    /**
     * Stores the value and sets bit 1; the no-arg constructor's -1 is not marked set until a call
     * like this one.
     */
    public BackupPath setManualIncrement(int manualIncrement) {
        this.manualIncrement = manualIncrement;
        setManualIncrementIsSet(true);
        return this;
    }

    /**
     * Clears bit 1 and leaves the stored int unchanged.
     */
    public void unsetManualIncrement() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 1);
    }

    public boolean isSetManualIncrement() {
        return EncodingUtils.testBit(this.issetBitfield, 1);
    }

    public void setManualIncrementIsSet(boolean value) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 1, value);
    }

    public String getMaxMappersBandwidth() {
        return this.maxMappersBandwidth;
    }

    public BackupPath setMaxMappersBandwidth(String maxMappersBandwidth) {
        this.maxMappersBandwidth = maxMappersBandwidth;
        return this;
    }

    public void unsetMaxMappersBandwidth() {
        this.maxMappersBandwidth = null;
    }

    public boolean isSetMaxMappersBandwidth() {
        return this.maxMappersBandwidth != null;
    }

    public void setMaxMappersBandwidthIsSet(boolean value) {
        if (!value) {
            this.maxMappersBandwidth = null;
        }
    }

    public String getMaxMappers() {
        return this.maxMappers;
    }

    public BackupPath setMaxMappers(String maxMappers) {
        this.maxMappers = maxMappers;
        return this;
    }

    public void unsetMaxMappers() {
        this.maxMappers = null;
    }

    public boolean isSetMaxMappers() {
        return this.maxMappers != null;
    }

    public void setMaxMappersIsSet(boolean value) {
        if (!value) {
            this.maxMappers = null;
        }
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Stores the value and sets bit PORT_ISSET_ID; setPort(0) still marks the field set even
     * though 0 is also the value clear leaves.
     */
    public BackupPath setPort(int port) {
        this.port = port;
        setPortIsSet(true);
        return this;
    }

    /**
     * Clears only the port bit and keeps the number in the field.
     */
    public void unsetPort() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, PORT_ISSET_ID);
    }

    public boolean isSetPort() {
        return EncodingUtils.testBit(this.issetBitfield, PORT_ISSET_ID);
    }

    public void setPortIsSet(boolean value) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, PORT_ISSET_ID, value);
    }

    public String getUserName() {
        return this.userName;
    }

    public BackupPath setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public void unsetUserName() {
        this.userName = null;
    }

    public boolean isSetUserName() {
        return this.userName != null;
    }

    public void setUserNameIsSet(boolean value) {
        if (!value) {
            this.userName = null;
        }
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public BackupPath setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        return this;
    }

    public void unsetUserPassword() {
        this.userPassword = null;
    }

    public boolean isSetUserPassword() {
        return this.userPassword != null;
    }

    public void setUserPasswordIsSet(boolean value) {
        if (!value) {
            this.userPassword = null;
        }
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    public BackupPath setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
        return this;
    }

    public void unsetMountPoint() {
        this.mountPoint = null;
    }

    public boolean isSetMountPoint() {
        return this.mountPoint != null;
    }

    public void setMountPointIsSet(boolean value) {
        if (!value) {
            this.mountPoint = null;
        }
    }

    public String getMountParams() {
        return this.mountParams;
    }

    public BackupPath setMountParams(String mountParams) {
        this.mountParams = mountParams;
        return this;
    }

    public void unsetMountParams() {
        this.mountParams = null;
    }

    public boolean isSetMountParams() {
        return this.mountParams != null;
    }

    public void setMountParamsIsSet(boolean value) {
        if (!value) {
            this.mountParams = null;
        }
    }

    public String getShareDir() {
        return this.shareDir;
    }

    public BackupPath setShareDir(String shareDir) {
        this.shareDir = shareDir;
        return this;
    }

    public void unsetShareDir() {
        this.shareDir = null;
    }

    public boolean isSetShareDir() {
        return this.shareDir != null;
    }

    public void setShareDirIsSet(boolean value) {
        if (!value) {
            this.shareDir = null;
        }
    }

    /**
     * Returns 0 for a null map, so callers can take the size without a null check, though it
     * cannot tell an unset map from an empty one.
     */
    public int getComponentDefinitionConfigsSize() {
        return (this.componentDefinitionConfigs == null) ? 0 : this.componentDefinitionConfigs.size();
    }

    /**
     * Creates a HashMap on the first put so the caller need not initialise the field; putting an
     * existing key replaces its value.
     */
    public void putToComponentDefinitionConfigs(String key, String val) {
        if (this.componentDefinitionConfigs == null) {
            this.componentDefinitionConfigs = new HashMap<String, String>();
        }
        this.componentDefinitionConfigs.put(key, val);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in this instance and
     * in later writes.
     */
    public Map<String, String> getComponentDefinitionConfigs() {
        return this.componentDefinitionConfigs;
    }

    /**
     * Stores the reference as given; passing null unsets the field.
     */
    public BackupPath setComponentDefinitionConfigs(Map<String, String> componentDefinitionConfigs) {
        this.componentDefinitionConfigs = componentDefinitionConfigs;
        return this;
    }

    public void unsetComponentDefinitionConfigs() {
        this.componentDefinitionConfigs = null;
    }

    public boolean isSetComponentDefinitionConfigs() {
        return this.componentDefinitionConfigs != null;
    }

    public void setComponentDefinitionConfigsIsSet(boolean value) {
        if (!value) {
            this.componentDefinitionConfigs = null;
        }
    }

    public String getRemoteHdfsInstance() {
        return this.remoteHdfsInstance;
    }

    public BackupPath setRemoteHdfsInstance(String remoteHdfsInstance) {
        this.remoteHdfsInstance = remoteHdfsInstance;
        return this;
    }

    public void unsetRemoteHdfsInstance() {
        this.remoteHdfsInstance = null;
    }

    public boolean isSetRemoteHdfsInstance() {
        return this.remoteHdfsInstance != null;
    }

    public void setRemoteHdfsInstanceIsSet(boolean value) {
        if (!value) {
            this.remoteHdfsInstance = null;
        }
    }

    /**
     * Null unsets the named field; any other value is cast to the field's type, so a wrong type
     * throws ClassCastException. Int fields are unboxed from Integer and marked set through their
     * setters, and the map cast is unchecked, so its element types are only checked when entries
     * are used.
     */
    public void setFieldValue(BackupPath.Fields field, Object value) {
        switch (field) {
            case PATH_TYPE:
                if (value == null) {
                    unsetPathType();
                } else {
                    setPathType((String) value);
                }
                break;
            case IP_ADDRESS:
                if (value == null) {
                    unsetIpAddress();
                } else {
                    setIpAddress((String) value);
                }
                break;
            case PATH:
                if (value == null) {
                    unsetPath();
                } else {
                    setPath((String) value);
                }
                break;
            case CONCURRENCE:
                if (value == null) {
                    unsetConcurrence();
                } else {
                    setConcurrence((Integer) value);
                }
                break;
            case HDFS_INSTANCE:
                if (value == null) {
                    unsetHdfsInstance();
                } else {
                    setHdfsInstance((String) value);
                }
                break;
            case MANUAL_INCREMENT:
                if (value == null) {
                    unsetManualIncrement();
                } else {
                    setManualIncrement((Integer) value);
                }
                break;
            case MAX_MAPPERS_BANDWIDTH:
                if (value == null) {
                    unsetMaxMappersBandwidth();
                } else {
                    setMaxMappersBandwidth((String) value);
                }
                break;
            case MAX_MAPPERS:
                if (value == null) {
                    unsetMaxMappers();
                } else {
                    setMaxMappers((String) value);
                }
                break;
            case PORT:
                if (value == null) {
                    unsetPort();
                } else {
                    setPort((Integer) value);
                }
                break;
            case USER_NAME:
                if (value == null) {
                    unsetUserName();
                } else {
                    setUserName((String) value);
                }
                break;
            case USER_PASSWORD:
                if (value == null) {
                    unsetUserPassword();
                } else {
                    setUserPassword((String) value);
                }
                break;
            case MOUNT_POINT:
                if (value == null) {
                    unsetMountPoint();
                } else {
                    setMountPoint((String) value);
                }
                break;
            case MOUNT_PARAMS:
                if (value == null) {
                    unsetMountParams();
                } else {
                    setMountParams((String) value);
                }
                break;
            case SHARE_DIR:
                if (value == null) {
                    unsetShareDir();
                } else {
                    setShareDir((String) value);
                }
                break;
            case COMPONENT_DEFINITION_CONFIGS:
                if (value == null) {
                    unsetComponentDefinitionConfigs();
                } else {
                    // The cast cannot check key and value types at run time; a map with non-String
                    // entries is stored and only fails later when an entry is read as a String.
                    setComponentDefinitionConfigs((Map<String, String>) value);
                }
                break;
            case REMOTE_HDFS_INSTANCE:
                if (value == null) {
                    unsetRemoteHdfsInstance();
                } else {
                    setRemoteHdfsInstance((String) value);
                }
                break;
        }
    }

    /**
     * Int fields come back boxed with their current value even when their set bit is clear, such
     * as 1 for concurrence on a new instance. Each current constant returns inside the switch, so
     * the throw after it runs only for a value with no case.
     */
    public Object getFieldValue(BackupPath.Fields field) {
        switch (field) {
            case PATH_TYPE:
                return getPathType();
            case IP_ADDRESS:
                return getIpAddress();
            case PATH:
                return getPath();
            case CONCURRENCE:
                return Integer.valueOf(getConcurrence());
            case HDFS_INSTANCE:
                return getHdfsInstance();
            case MANUAL_INCREMENT:
                return Integer.valueOf(getManualIncrement());
            case MAX_MAPPERS_BANDWIDTH:
                return getMaxMappersBandwidth();
            case MAX_MAPPERS:
                return getMaxMappers();
            case PORT:
                return Integer.valueOf(getPort());
            case USER_NAME:
                return getUserName();
            case USER_PASSWORD:
                return getUserPassword();
            case MOUNT_POINT:
                return getMountPoint();
            case MOUNT_PARAMS:
                return getMountParams();
            case SHARE_DIR:
                return getShareDir();
            case COMPONENT_DEFINITION_CONFIGS:
                return getComponentDefinitionConfigs();
            case REMOTE_HDFS_INSTANCE:
                return getRemoteHdfsInstance();
        }
        throw new IllegalStateException();
    }

    /**
     * Rejects a null field with IllegalArgumentException before the switch. Otherwise it
     * dispatches to the matching isSet method, so Strings answer by null check and ints by their
     * bit.
     */
    public boolean isSet(BackupPath.Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case PATH_TYPE:
                return isSetPathType();
            case IP_ADDRESS:
                return isSetIpAddress();
            case PATH:
                return isSetPath();
            case CONCURRENCE:
                return isSetConcurrence();
            case HDFS_INSTANCE:
                return isSetHdfsInstance();
            case MANUAL_INCREMENT:
                return isSetManualIncrement();
            case MAX_MAPPERS_BANDWIDTH:
                return isSetMaxMappersBandwidth();
            case MAX_MAPPERS:
                return isSetMaxMappers();
            case PORT:
                return isSetPort();
            case USER_NAME:
                return isSetUserName();
            case USER_PASSWORD:
                return isSetUserPassword();
            case MOUNT_POINT:
                return isSetMountPoint();
            case MOUNT_PARAMS:
                return isSetMountParams();
            case SHARE_DIR:
                return isSetShareDir();
            case COMPONENT_DEFINITION_CONFIGS:
                return isSetComponentDefinitionConfigs();
            case REMOTE_HDFS_INSTANCE:
                return isSetRemoteHdfsInstance();
        }
        throw new IllegalStateException();
    }

    /**
     * Accepts any object but delegates only for BackupPath instances; other types and null give
     * false.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof BackupPath) {
            return equals((BackupPath) that);
        }
        return false;
    }

    /**
     * Compares fields in id order and stops at the first difference. A reference field counts as
     * equal when absent on both sides and unequal when absent on only one; the three ints are
     * always treated as present, so only their values matter and their set bits are ignored.
     */
    public boolean equals(BackupPath that) {
        if (that == null) {
            return false;
        }
        boolean this_present_pathType = true && isSetPathType();
        boolean that_present_pathType = true && that.isSetPathType();
        if (this_present_pathType || that_present_pathType) {
            if (!this_present_pathType || !that_present_pathType) {
                return false;
            }
            if (!this.pathType.equals(that.pathType)) {
                return false;
            }
        }
        boolean this_present_ipAddress = true && isSetIpAddress();
        boolean that_present_ipAddress = true && that.isSetIpAddress();
        if (this_present_ipAddress || that_present_ipAddress) {
            if (!this_present_ipAddress || !that_present_ipAddress) {
                return false;
            }
            if (!this.ipAddress.equals(that.ipAddress)) {
                return false;
            }
        }
        boolean this_present_path = true && isSetPath();
        boolean that_present_path = true && that.isSetPath();
        if (this_present_path || that_present_path) {
            if (!this_present_path || !that_present_path) {
                return false;
            }
            if (!this.path.equals(that.path)) {
                return false;
            }
        }
        // Presence is the constant true for int fields, so the outer test always passes and the
        // comparison comes down to the two values.
        boolean this_present_concurrence = true;
        boolean that_present_concurrence = true;
        if (this_present_concurrence || that_present_concurrence) {
            if (!this_present_concurrence || !that_present_concurrence) {
                return false;
            }
            if (this.concurrence != that.concurrence) {
                return false;
            }
        }
        boolean this_present_hdfsInstance = true && isSetHdfsInstance();
        boolean that_present_hdfsInstance = true && that.isSetHdfsInstance();
        if (this_present_hdfsInstance || that_present_hdfsInstance) {
            if (!this_present_hdfsInstance || !that_present_hdfsInstance) {
                return false;
            }
            if (!this.hdfsInstance.equals(that.hdfsInstance)) {
                return false;
            }
        }
        boolean this_present_manualIncrement = true;
        boolean that_present_manualIncrement = true;
        if (this_present_manualIncrement || that_present_manualIncrement) {
            if (!this_present_manualIncrement || !that_present_manualIncrement) {
                return false;
            }
            if (this.manualIncrement != that.manualIncrement) {
                return false;
            }
        }
        boolean this_present_maxMappersBandwidth = true && isSetMaxMappersBandwidth();
        boolean that_present_maxMappersBandwidth = true && that.isSetMaxMappersBandwidth();
        if (this_present_maxMappersBandwidth || that_present_maxMappersBandwidth) {
            if (!this_present_maxMappersBandwidth || !that_present_maxMappersBandwidth) {
                return false;
            }
            if (!this.maxMappersBandwidth.equals(that.maxMappersBandwidth)) {
                return false;
            }
        }
        boolean this_present_maxMappers = true && isSetMaxMappers();
        boolean that_present_maxMappers = true && that.isSetMaxMappers();
        if (this_present_maxMappers || that_present_maxMappers) {
            if (!this_present_maxMappers || !that_present_maxMappers) {
                return false;
            }
            if (!this.maxMappers.equals(that.maxMappers)) {
                return false;
            }
        }
        boolean this_present_port = true;
        boolean that_present_port = true;
        if (this_present_port || that_present_port) {
            if (!this_present_port || !that_present_port) {
                return false;
            }
            if (this.port != that.port) {
                return false;
            }
        }
        boolean this_present_userName = true && isSetUserName();
        boolean that_present_userName = true && that.isSetUserName();
        if (this_present_userName || that_present_userName) {
            if (!this_present_userName || !that_present_userName) {
                return false;
            }
            if (!this.userName.equals(that.userName)) {
                return false;
            }
        }
        boolean this_present_userPassword = true && isSetUserPassword();
        boolean that_present_userPassword = true && that.isSetUserPassword();
        if (this_present_userPassword || that_present_userPassword) {
            if (!this_present_userPassword || !that_present_userPassword) {
                return false;
            }
            if (!this.userPassword.equals(that.userPassword)) {
                return false;
            }
        }
        boolean this_present_mountPoint = true && isSetMountPoint();
        boolean that_present_mountPoint = true && that.isSetMountPoint();
        if (this_present_mountPoint || that_present_mountPoint) {
            if (!this_present_mountPoint || !that_present_mountPoint) {
                return false;
            }
            if (!this.mountPoint.equals(that.mountPoint)) {
                return false;
            }
        }
        boolean this_present_mountParams = true && isSetMountParams();
        boolean that_present_mountParams = true && that.isSetMountParams();
        if (this_present_mountParams || that_present_mountParams) {
            if (!this_present_mountParams || !that_present_mountParams) {
                return false;
            }
            if (!this.mountParams.equals(that.mountParams)) {
                return false;
            }
        }
        boolean this_present_shareDir = true && isSetShareDir();
        boolean that_present_shareDir = true && that.isSetShareDir();
        if (this_present_shareDir || that_present_shareDir) {
            if (!this_present_shareDir || !that_present_shareDir) {
                return false;
            }
            if (!this.shareDir.equals(that.shareDir)) {
                return false;
            }
        }
        boolean this_present_componentDefinitionConfigs = true && isSetComponentDefinitionConfigs();
        boolean that_present_componentDefinitionConfigs = true && that.isSetComponentDefinitionConfigs();
        if (this_present_componentDefinitionConfigs || that_present_componentDefinitionConfigs) {
            if (!this_present_componentDefinitionConfigs || !that_present_componentDefinitionConfigs) {
                return false;
            }
            // Map.equals compares entries regardless of iteration order, so two HashMaps with the
            // same pairs inserted in different orders are equal.
            if (!this.componentDefinitionConfigs.equals(that.componentDefinitionConfigs)) {
                return false;
            }
        }
        boolean this_present_remoteHdfsInstance = true && isSetRemoteHdfsInstance();
        boolean that_present_remoteHdfsInstance = true && that.isSetRemoteHdfsInstance();
        if (this_present_remoteHdfsInstance || that_present_remoteHdfsInstance) {
            if (!this_present_remoteHdfsInstance || !that_present_remoteHdfsInstance) {
                return false;
            }
            if (!this.remoteHdfsInstance.equals(that.remoteHdfsInstance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a presence flag and then, when present, the value for each field in id order, using the
     * same presence rules as equals, so equal instances give equal hashes. A null pathType adds
     * only false while an empty pathType adds true and "", so the two lists and usually their
     * hashes differ.
     */
    public int hashCode() {
        List<Object> list = new ArrayList<Object>();
        boolean present_pathType = true && isSetPathType();
        list.add(Boolean.valueOf(present_pathType));
        if (present_pathType) {
            list.add(this.pathType);
        }
        boolean present_ipAddress = true && isSetIpAddress();
        list.add(Boolean.valueOf(present_ipAddress));
        if (present_ipAddress) {
            list.add(this.ipAddress);
        }
        boolean present_path = true && isSetPath();
        list.add(Boolean.valueOf(present_path));
        if (present_path) {
            list.add(this.path);
        }
        // Int fields always add true followed by their boxed value, matching equals, which ignores
        // their set bits.
        boolean present_concurrence = true;
        list.add(Boolean.valueOf(present_concurrence));
        if (present_concurrence) {
            list.add(Integer.valueOf(this.concurrence));
        }
        boolean present_hdfsInstance = true && isSetHdfsInstance();
        list.add(Boolean.valueOf(present_hdfsInstance));
        if (present_hdfsInstance) {
            list.add(this.hdfsInstance);
        }
        boolean present_manualIncrement = true;
        list.add(Boolean.valueOf(present_manualIncrement));
        if (present_manualIncrement) {
            list.add(Integer.valueOf(this.manualIncrement));
        }
        boolean present_maxMappersBandwidth = true && isSetMaxMappersBandwidth();
        list.add(Boolean.valueOf(present_maxMappersBandwidth));
        if (present_maxMappersBandwidth) {
            list.add(this.maxMappersBandwidth);
        }
        boolean present_maxMappers = true && isSetMaxMappers();
        list.add(Boolean.valueOf(present_maxMappers));
        if (present_maxMappers) {
            list.add(this.maxMappers);
        }
        boolean present_port = true;
        list.add(Boolean.valueOf(present_port));
        if (present_port) {
            list.add(Integer.valueOf(this.port));
        }
        boolean present_userName = true && isSetUserName();
        list.add(Boolean.valueOf(present_userName));
        if (present_userName) {
            list.add(this.userName);
        }
        boolean present_userPassword = true && isSetUserPassword();
        list.add(Boolean.valueOf(present_userPassword));
        if (present_userPassword) {
            list.add(this.userPassword);
        }
        boolean present_mountPoint = true && isSetMountPoint();
        list.add(Boolean.valueOf(present_mountPoint));
        if (present_mountPoint) {
            list.add(this.mountPoint);
        }
        boolean present_mountParams = true && isSetMountParams();
        list.add(Boolean.valueOf(present_mountParams));
        if (present_mountParams) {
            list.add(this.mountParams);
        }
        boolean present_shareDir = true && isSetShareDir();
        list.add(Boolean.valueOf(present_shareDir));
        if (present_shareDir) {
            list.add(this.shareDir);
        }
        boolean present_componentDefinitionConfigs = true && isSetComponentDefinitionConfigs();
        list.add(Boolean.valueOf(present_componentDefinitionConfigs));
        if (present_componentDefinitionConfigs) {
            list.add(this.componentDefinitionConfigs);
        }
        boolean present_remoteHdfsInstance = true && isSetRemoteHdfsInstance();
        list.add(Boolean.valueOf(present_remoteHdfsInstance));
        if (present_remoteHdfsInstance) {
            list.add(this.remoteHdfsInstance);
        }
        // List.hashCode folds the elements in order, as 31 times the running hash plus each
        // element's hash, so fields earlier in the list weigh more.
        return list.hashCode();
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order, with an
     * unset field sorting before a set one. For example, an instance with null pathType against
     * one with pathType "a" gives false compared to true, which is -1. A null argument throws
     * NullPointerException at the getClass call.
     */
    public int compareTo(BackupPath other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        lastComparison = Boolean.valueOf(isSetPathType()).compareTo(Boolean.valueOf(other.isSetPathType()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPathType()) {
            lastComparison = TBaseHelper.compareTo(this.pathType, other.pathType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIpAddress()).compareTo(Boolean.valueOf(other.isSetIpAddress()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIpAddress()) {
            lastComparison = TBaseHelper.compareTo(this.ipAddress, other.ipAddress);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPath()).compareTo(Boolean.valueOf(other.isSetPath()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPath()) {
            lastComparison = TBaseHelper.compareTo(this.path, other.path);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // For the ints, presence here comes from the set bits, so a new instance (concurrence 1,
        // bit clear) sorts before one on which setConcurrence(1) was called.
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
        lastComparison = Boolean.valueOf(isSetHdfsInstance()).compareTo(Boolean.valueOf(other.isSetHdfsInstance()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetHdfsInstance()) {
            lastComparison = TBaseHelper.compareTo(this.hdfsInstance, other.hdfsInstance);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetManualIncrement()).compareTo(Boolean.valueOf(other.isSetManualIncrement()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetManualIncrement()) {
            lastComparison = TBaseHelper.compareTo(this.manualIncrement, other.manualIncrement);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaxMappersBandwidth()).compareTo(Boolean.valueOf(other.isSetMaxMappersBandwidth()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxMappersBandwidth()) {
            lastComparison = TBaseHelper.compareTo(this.maxMappersBandwidth, other.maxMappersBandwidth);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaxMappers()).compareTo(Boolean.valueOf(other.isSetMaxMappers()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxMappers()) {
            lastComparison = TBaseHelper.compareTo(this.maxMappers, other.maxMappers);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPort()).compareTo(Boolean.valueOf(other.isSetPort()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPort()) {
            lastComparison = TBaseHelper.compareTo(this.port, other.port);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUserName()).compareTo(Boolean.valueOf(other.isSetUserName()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUserName()) {
            lastComparison = TBaseHelper.compareTo(this.userName, other.userName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUserPassword()).compareTo(Boolean.valueOf(other.isSetUserPassword()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUserPassword()) {
            lastComparison = TBaseHelper.compareTo(this.userPassword, other.userPassword);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMountPoint()).compareTo(Boolean.valueOf(other.isSetMountPoint()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMountPoint()) {
            lastComparison = TBaseHelper.compareTo(this.mountPoint, other.mountPoint);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMountParams()).compareTo(Boolean.valueOf(other.isSetMountParams()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMountParams()) {
            lastComparison = TBaseHelper.compareTo(this.mountParams, other.mountParams);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetShareDir()).compareTo(Boolean.valueOf(other.isSetShareDir()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetShareDir()) {
            lastComparison = TBaseHelper.compareTo(this.shareDir, other.shareDir);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetComponentDefinitionConfigs()).compareTo(Boolean.valueOf(other.isSetComponentDefinitionConfigs()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetComponentDefinitionConfigs()) {
            // Map ordering is handed to TBaseHelper, which is only reached when both maps are
            // present.
            lastComparison = TBaseHelper.compareTo(this.componentDefinitionConfigs, other.componentDefinitionConfigs);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRemoteHdfsInstance()).compareTo(Boolean.valueOf(other.isSetRemoteHdfsInstance()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRemoteHdfsInstance()) {
            lastComparison = TBaseHelper.compareTo(this.remoteHdfsInstance, other.remoteHdfsInstance);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns null for an id outside 1 to 16 instead of throwing.
     */
    public Fields fieldForId(int fieldId) {
        return Fields.findByThriftId(fieldId);
    }

    /**
     * Chooses the standard or tuple scheme from the protocol's scheme class and fills this
     * instance in place; fields absent from the input keep the values they had before the call.
     */
    public void read(TProtocol iprot) throws TException {
        ((SchemeFactory) SCHEMES.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    /**
     * Encodes with whichever scheme the protocol reports; the result differs by scheme, because
     * the standard form always includes the three ints and the tuple form only includes those
     * whose bits are set.
     */
    public void write(TProtocol oprot) throws TException {
        ((SchemeFactory) SCHEMES.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Lists every field in id order as name:value. Null references print as null and ints print
     * whatever their bits, so a new instance prints concurrence:1 and manualIncrement:-1. The
     * first flag is false after the first field, so every later field is preceded by a comma and
     * space.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("BackupPath(");
        boolean first = true;
        sb.append("pathType:");
        if (this.pathType == null) {
            sb.append("null");
        } else {
            sb.append(this.pathType);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("ipAddress:");
        if (this.ipAddress == null) {
            sb.append("null");
        } else {
            sb.append(this.ipAddress);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("path:");
        if (this.path == null) {
            sb.append("null");
        } else {
            sb.append(this.path);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("concurrence:");
        sb.append(this.concurrence);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("hdfsInstance:");
        if (this.hdfsInstance == null) {
            sb.append("null");
        } else {
            sb.append(this.hdfsInstance);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("manualIncrement:");
        sb.append(this.manualIncrement);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("maxMappersBandwidth:");
        if (this.maxMappersBandwidth == null) {
            sb.append("null");
        } else {
            sb.append(this.maxMappersBandwidth);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("maxMappers:");
        if (this.maxMappers == null) {
            sb.append("null");
        } else {
            sb.append(this.maxMappers);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("port:");
        sb.append(this.port);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("userName:");
        if (this.userName == null) {
            sb.append("null");
        } else {
            sb.append(this.userName);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("userPassword:");
        if (this.userPassword == null) {
            sb.append("null");
        } else {
            sb.append(this.userPassword);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("mountPoint:");
        if (this.mountPoint == null) {
            sb.append("null");
        } else {
            sb.append(this.mountPoint);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("mountParams:");
        if (this.mountParams == null) {
            sb.append("null");
        } else {
            sb.append(this.mountParams);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("shareDir:");
        if (this.shareDir == null) {
            sb.append("null");
        } else {
            sb.append(this.shareDir);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("componentDefinitionConfigs:");
        if (this.componentDefinitionConfigs == null) {
            sb.append("null");
        } else {
            sb.append(this.componentDefinitionConfigs);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("remoteHdfsInstance:");
        if (this.remoteHdfsInstance == null) {
            sb.append("null");
        } else {
            sb.append(this.remoteHdfsInstance);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks, so the calls from both standard scheme methods never fail here.
     */
    public void validate() throws TException {
    }

    /**
     * Object.clone copies the fields one by one, so the clone shares the config map with this
     * instance, unlike deepCopy.
     */
    public BackupPath clone() throws CloneNotSupportedException {
        return (BackupPath) super.clone();
    }

    /**
     * Java serialization writes the Thrift compact encoding of this instance to the object stream;
     * a TException is wrapped in an IOException because this method may only throw IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * No constructor of this class runs during deserialization, so the bitfield is reset and only
     * the fields read from the stream become set. Any int not in the stream stays at the Java
     * default 0 instead of 1 or -1; the compact protocol goes through the standard scheme, which
     * always writes all three ints.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.issetBitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Links each field to its wire id and name; the ids are what both schemes, findByThriftId and
     * the descriptors agree on.
     */
    public enum Fields implements TFieldIdEnum {
        PATH_TYPE((short) 1, "pathType"),
        IP_ADDRESS((short) 2, "ipAddress"),
        PATH((short) 3, "path"),
        CONCURRENCE((short) 4, "concurrence"),
        HDFS_INSTANCE((short) 5, "hdfsInstance"),
        MANUAL_INCREMENT((short) 6, "manualIncrement"),
        MAX_MAPPERS_BANDWIDTH((short) 7, "maxMappersBandwidth"),
        MAX_MAPPERS((short) 8, "maxMappers"),
        PORT((short) 9, "port"),
        USER_NAME((short) 10, "userName"),
        USER_PASSWORD((short) 11, "userPassword"),
        MOUNT_POINT((short) 12, "mountPoint"),
        MOUNT_PARAMS((short) 13, "mountParams"),
        SHARE_DIR((short) 14, "shareDir"),
        COMPONENT_DEFINITION_CONFIGS((short) 15, "componentDefinitionConfigs"),
        REMOTE_HDFS_INSTANCE((short) 16, "remoteHdfsInstance");
        /**
         * Built once from every constant, keyed by field name; findByName returns null for any
         * name not listed.
         */
        private static final Map<String, BackupPath.Fields> BY_NAME;

        static {
            BY_NAME = new HashMap<>();
            for (BackupPath.Fields field : EnumSet.allOf(BackupPath.Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;

        private final String fieldName;

        /**
         * Maps ids 1 to 16 to their constants and returns null for any other id, such as 0 or 17.
         */
        public static BackupPath.Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return PATH_TYPE;
                case 2:
                    return IP_ADDRESS;
                case 3:
                    return PATH;
                case 4:
                    return CONCURRENCE;
                case 5:
                    return HDFS_INSTANCE;
                case 6:
                    return MANUAL_INCREMENT;
                case 7:
                    return MAX_MAPPERS_BANDWIDTH;
                case 8:
                    return MAX_MAPPERS;
                case 9:
                    return PORT;
                case 10:
                    return USER_NAME;
                case 11:
                    return USER_PASSWORD;
                case 12:
                    return MOUNT_POINT;
                case 13:
                    return MOUNT_PARAMS;
                case 14:
                    return SHARE_DIR;
                case 15:
                    return COMPONENT_DEFINITION_CONFIGS;
                case 16:
                    return REMOTE_HDFS_INSTANCE;
            }
            return null;
        }

        /**
         * For an unknown id such as 17 it throws IllegalArgumentException with the message "Field
         * 17 doesn't exist!" instead of returning null.
         */
        public static BackupPath.Fields findByThriftIdOrThrow(int fieldId) {
            BackupPath.Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        public static BackupPath.Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    /**
     * Hands out a new standard scheme on every call, so no reader or writer state is shared
     * between calls.
     */
    private static class BackupPathStandardSchemeFactory implements SchemeFactory {
        private BackupPathStandardSchemeFactory() {
        }

        public BackupPath.BackupPathStandardScheme getScheme() {
            return new BackupPath.BackupPathStandardScheme();
        }
    }

    /**
     * Encodes each field with its own header (type and id) and ends the struct with a stop marker,
     * so fields can arrive in any order and unknown ones can be skipped.
     */
    private static class BackupPathStandardScheme extends StandardScheme<BackupPath> {
        /**
         * Reads field headers until one has type 0, the stop marker that write emits with
         * writeFieldStop. A known id is accepted only when its wire type matches (11 for strings,
         * 8 for ints, 13 for the map); otherwise, and for unknown ids, TProtocolUtil.skip consumes
         * the value so the next header still lines up.
         */
        public void read(TProtocol iprot, BackupPath struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.pathType = iprot.readString();
                            struct.setPathTypeIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 2:
                        if (schemeField.type == 11) {
                            struct.ipAddress = iprot.readString();
                            struct.setIpAddressIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 3:
                        if (schemeField.type == 11) {
                            struct.path = iprot.readString();
                            struct.setPathIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 4:
                        if (schemeField.type == 8) {
                            // Int values read from the wire also set their bit, so after a read
                            // every int that was sent counts as set.
                            struct.concurrence = iprot.readI32();
                            struct.setConcurrenceIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 5:
                        if (schemeField.type == 11) {
                            struct.hdfsInstance = iprot.readString();
                            struct.setHdfsInstanceIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 6:
                        if (schemeField.type == 8) {
                            struct.manualIncrement = iprot.readI32();
                            struct.setManualIncrementIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 7:
                        if (schemeField.type == 11) {
                            struct.maxMappersBandwidth = iprot.readString();
                            struct.setMaxMappersBandwidthIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 8:
                        if (schemeField.type == 11) {
                            struct.maxMappers = iprot.readString();
                            struct.setMaxMappersIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 9:
                        if (schemeField.type == 8) {
                            struct.port = iprot.readI32();
                            struct.setPortIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 10:
                        if (schemeField.type == 11) {
                            struct.userName = iprot.readString();
                            struct.setUserNameIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 11:
                        if (schemeField.type == 11) {
                            struct.userPassword = iprot.readString();
                            struct.setUserPasswordIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 12:
                        if (schemeField.type == 11) {
                            struct.mountPoint = iprot.readString();
                            struct.setMountPointIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 13:
                        if (schemeField.type == 11) {
                            struct.mountParams = iprot.readString();
                            struct.setMountParamsIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 14:
                        if (schemeField.type == 11) {
                            struct.shareDir = iprot.readString();
                            struct.setShareDirIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 15:
                        // readMapBegin gives the entry count, and the loop reads exactly that many
                        // key-then-value string pairs. For a count of 3 the HashMap starts with
                        // capacity 6 and six readString calls follow. Any map already on the
                        // instance is replaced, not merged.
                        if (schemeField.type == 13) {
                            TMap _map8 = iprot.readMapBegin();
                            struct.componentDefinitionConfigs = (Map < String, String >) new HashMap < String, String > (2 * _map8.size);
                            for (int _i11 = 0; _i11 < _map8.size; _i11++) {
                                String _key9;
                                String _val10;
                                _key9 = iprot.readString();
                                _val10 = iprot.readString();
                                struct.componentDefinitionConfigs.put(_key9, _val10);
                            }
                            // Closes the map before the field end, matching the writeMapEnd then
                            // writeFieldEnd order on the writing side.
                            iprot.readMapEnd();
                            struct.setComponentDefinitionConfigsIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 16:
                        if (schemeField.type == 11) {
                            struct.remoteHdfsInstance = iprot.readString();
                            struct.setRemoteHdfsInstanceIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                // Runs after every field, whether it was read or skipped, to close that field's
                // framing before the next header.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Called after the whole struct is consumed, so every sent field is in place when it
            // runs.
            struct.validate();
        }

        /**
         * Writes fields in id order. String and map fields are written only when non-null, while
         * the three ints are written every time whatever their set bits, so after unsetPort the
         * port number is still sent.
         */
        public void write(TProtocol oprot, BackupPath struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(BackupPath.STRUCT_DESC);
            if (struct.pathType != null) {
                oprot.writeFieldBegin(BackupPath.PATH_TYPE_FIELD_DESC);
                oprot.writeString(struct.pathType);
                oprot.writeFieldEnd();
            }
            if (struct.ipAddress != null) {
                oprot.writeFieldBegin(BackupPath.IP_ADDRESS_FIELD_DESC);
                oprot.writeString(struct.ipAddress);
                oprot.writeFieldEnd();
            }
            if (struct.path != null) {
                oprot.writeFieldBegin(BackupPath.PATH_FIELD_DESC);
                oprot.writeString(struct.path);
                oprot.writeFieldEnd();
            }
            // Concurrence has no null check because it is a primitive; a new instance sends 1
            // here.
            oprot.writeFieldBegin(BackupPath.CONCURRENCE_FIELD_DESC);
            oprot.writeI32(struct.concurrence);
            oprot.writeFieldEnd();
            if (struct.hdfsInstance != null) {
                oprot.writeFieldBegin(BackupPath.HDFS_INSTANCE_FIELD_DESC);
                oprot.writeString(struct.hdfsInstance);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(BackupPath.MANUAL_INCREMENT_FIELD_DESC);
            oprot.writeI32(struct.manualIncrement);
            oprot.writeFieldEnd();
            if (struct.maxMappersBandwidth != null) {
                oprot.writeFieldBegin(BackupPath.MAX_MAPPERS_BANDWIDTH_FIELD_DESC);
                oprot.writeString(struct.maxMappersBandwidth);
                oprot.writeFieldEnd();
            }
            if (struct.maxMappers != null) {
                oprot.writeFieldBegin(BackupPath.MAX_MAPPERS_FIELD_DESC);
                oprot.writeString(struct.maxMappers);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(BackupPath.PORT_FIELD_DESC);
            oprot.writeI32(struct.port);
            oprot.writeFieldEnd();
            if (struct.userName != null) {
                oprot.writeFieldBegin(BackupPath.USER_NAME_FIELD_DESC);
                oprot.writeString(struct.userName);
                oprot.writeFieldEnd();
            }
            if (struct.userPassword != null) {
                oprot.writeFieldBegin(BackupPath.USER_PASSWORD_FIELD_DESC);
                oprot.writeString(struct.userPassword);
                oprot.writeFieldEnd();
            }
            if (struct.mountPoint != null) {
                oprot.writeFieldBegin(BackupPath.MOUNT_POINT_FIELD_DESC);
                oprot.writeString(struct.mountPoint);
                oprot.writeFieldEnd();
            }
            if (struct.mountParams != null) {
                oprot.writeFieldBegin(BackupPath.MOUNT_PARAMS_FIELD_DESC);
                oprot.writeString(struct.mountParams);
                oprot.writeFieldEnd();
            }
            if (struct.shareDir != null) {
                oprot.writeFieldBegin(BackupPath.SHARE_DIR_FIELD_DESC);
                oprot.writeString(struct.shareDir);
                oprot.writeFieldEnd();
            }
            if (struct.componentDefinitionConfigs != null) {
                oprot.writeFieldBegin(BackupPath.COMPONENT_DEFINITION_CONFIGS_FIELD_DESC);
                // The map header carries the key type, value type and entry count, and the entries
                // follow in the HashMap's iteration order.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, struct.componentDefinitionConfigs.size()));
                for (Map.Entry<String, String> _iter12 : struct.componentDefinitionConfigs.entrySet()) {
                    oprot.writeString(_iter12.getKey());
                    oprot.writeString(_iter12.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (struct.remoteHdfsInstance != null) {
                oprot.writeFieldBegin(BackupPath.REMOTE_HDFS_INSTANCE_FIELD_DESC);
                oprot.writeString(struct.remoteHdfsInstance);
                oprot.writeFieldEnd();
            }
            // The stop marker ends the field list; the reader's loop breaks on it, and without it
            // the reader would go on reading into the bytes that follow.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Hands out a new tuple scheme on every call.
     */
    private static class BackupPathTupleSchemeFactory implements SchemeFactory {
        private BackupPathTupleSchemeFactory() {
        }

        public BackupPath.BackupPathTupleScheme getScheme() {
            return new BackupPath.BackupPathTupleScheme();
        }
    }

    /**
     * Writes no field headers, only a 16-bit presence set followed by the present values in a
     * fixed order, so both sides must agree on the bit positions and the order. The cast to
     * TTupleProtocol throws ClassCastException if the protocol is any other kind.
     */
    private static class BackupPathTupleScheme extends TupleScheme<BackupPath> {
        public void write(TProtocol prot, BackupPath struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit i stands for the field with id i plus one; for example, with only pathType and
            // port set, bits 0 and 8 are on and only those two values follow.
            BitSet optionals = new BitSet();
            if (struct.isSetPathType()) {
                optionals.set(0);
            }
            if (struct.isSetIpAddress()) {
                optionals.set(1);
            }
            if (struct.isSetPath()) {
                optionals.set(2);
            }
            // The ints here go by their set bits rather than their values, so a new instance,
            // whose 1 and -1 are unmarked, sends neither concurrence nor manualIncrement.
            if (struct.isSetConcurrence()) {
                optionals.set(3);
            }
            if (struct.isSetHdfsInstance()) {
                optionals.set(4);
            }
            if (struct.isSetManualIncrement()) {
                optionals.set(5);
            }
            if (struct.isSetMaxMappersBandwidth()) {
                optionals.set(6);
            }
            if (struct.isSetMaxMappers()) {
                optionals.set(7);
            }
            if (struct.isSetPort()) {
                optionals.set(8);
            }
            if (struct.isSetUserName()) {
                optionals.set(9);
            }
            if (struct.isSetUserPassword()) {
                optionals.set(10);
            }
            if (struct.isSetMountPoint()) {
                optionals.set(11);
            }
            if (struct.isSetMountParams()) {
                optionals.set(12);
            }
            if (struct.isSetShareDir()) {
                optionals.set(13);
            }
            if (struct.isSetComponentDefinitionConfigs()) {
                optionals.set(14);
            }
            if (struct.isSetRemoteHdfsInstance()) {
                optionals.set(15);
            }
            // Always writes exactly 16 bits so the reader can take the same fixed width with
            // readBitSet(16).
            oprot.writeBitSet(optionals, 16);
            // Values follow in the same order as the bits; reordering these blocks without
            // changing the reader would hand values to the wrong fields.
            if (struct.isSetPathType()) {
                oprot.writeString(struct.pathType);
            }
            if (struct.isSetIpAddress()) {
                oprot.writeString(struct.ipAddress);
            }
            if (struct.isSetPath()) {
                oprot.writeString(struct.path);
            }
            if (struct.isSetConcurrence()) {
                oprot.writeI32(struct.concurrence);
            }
            if (struct.isSetHdfsInstance()) {
                oprot.writeString(struct.hdfsInstance);
            }
            if (struct.isSetManualIncrement()) {
                oprot.writeI32(struct.manualIncrement);
            }
            if (struct.isSetMaxMappersBandwidth()) {
                oprot.writeString(struct.maxMappersBandwidth);
            }
            if (struct.isSetMaxMappers()) {
                oprot.writeString(struct.maxMappers);
            }
            if (struct.isSetPort()) {
                oprot.writeI32(struct.port);
            }
            if (struct.isSetUserName()) {
                oprot.writeString(struct.userName);
            }
            if (struct.isSetUserPassword()) {
                oprot.writeString(struct.userPassword);
            }
            if (struct.isSetMountPoint()) {
                oprot.writeString(struct.mountPoint);
            }
            if (struct.isSetMountParams()) {
                oprot.writeString(struct.mountParams);
            }
            if (struct.isSetShareDir()) {
                oprot.writeString(struct.shareDir);
            }
            if (struct.isSetComponentDefinitionConfigs()) {
                // The entry count goes first as a plain int and the key-value pairs follow, with
                // no type bytes because both sides assume String keys and values.
                oprot.writeI32(struct.componentDefinitionConfigs.size());
                for (Map.Entry<String, String> _iter13 : struct.componentDefinitionConfigs.entrySet()) {
                    oprot.writeString(_iter13.getKey());
                    oprot.writeString(_iter13.getValue());
                }
            }
            if (struct.isSetRemoteHdfsInstance()) {
                oprot.writeString(struct.remoteHdfsInstance);
            }
        }

        /**
         * Reads the 16-bit set and then only the values whose bits are on, in the writer's order.
         * Fields with clear bits keep whatever value the instance already had, such as the no-arg
         * constructor's 1 for concurrence.
         */
        public void read(TProtocol prot, BackupPath struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The width must equal the 16 used by the writer, or the values after the bitset would
            // be read from the wrong position.
            BitSet incoming = iprot.readBitSet(16);
            if (incoming.get(0)) {
                struct.pathType = iprot.readString();
                struct.setPathTypeIsSet(true);
            }
            if (incoming.get(1)) {
                struct.ipAddress = iprot.readString();
                struct.setIpAddressIsSet(true);
            }
            if (incoming.get(2)) {
                struct.path = iprot.readString();
                struct.setPathIsSet(true);
            }
            if (incoming.get(3)) {
                struct.concurrence = iprot.readI32();
                struct.setConcurrenceIsSet(true);
            }
            if (incoming.get(4)) {
                struct.hdfsInstance = iprot.readString();
                struct.setHdfsInstanceIsSet(true);
            }
            if (incoming.get(5)) {
                struct.manualIncrement = iprot.readI32();
                struct.setManualIncrementIsSet(true);
            }
            if (incoming.get(6)) {
                struct.maxMappersBandwidth = iprot.readString();
                struct.setMaxMappersBandwidthIsSet(true);
            }
            if (incoming.get(7)) {
                struct.maxMappers = iprot.readString();
                struct.setMaxMappersIsSet(true);
            }
            if (incoming.get(8)) {
                struct.port = iprot.readI32();
                struct.setPortIsSet(true);
            }
            if (incoming.get(9)) {
                struct.userName = iprot.readString();
                struct.setUserNameIsSet(true);
            }
            if (incoming.get(10)) {
                struct.userPassword = iprot.readString();
                struct.setUserPasswordIsSet(true);
            }
            if (incoming.get(11)) {
                struct.mountPoint = iprot.readString();
                struct.setMountPointIsSet(true);
            }
            if (incoming.get(12)) {
                struct.mountParams = iprot.readString();
                struct.setMountParamsIsSet(true);
            }
            if (incoming.get(13)) {
                struct.shareDir = iprot.readString();
                struct.setShareDirIsSet(true);
            }
            if (incoming.get(14)) {
                // The TMap is built locally only to hold the entry count read from the stream; its
                // type codes are fixed at 11 because the tuple form carries no types for maps.
                TMap _map14 = new TMap((byte) 11, (byte) 11, iprot.readI32());
                // Capacity is twice the count (10 for 5 entries), and the loop reads exactly count
                // key-value pairs, replacing any map the instance had before.
                struct.componentDefinitionConfigs = (Map < String, String >) new HashMap < String, String > (2 * _map14.size);
                for (int _i17 = 0; _i17 < _map14.size; _i17++) {
                    String _key15;
                    String _val16;
                    _key15 = iprot.readString();
                    _val16 = iprot.readString();
                    struct.componentDefinitionConfigs.put(_key15, _val16);
                }
                struct.setComponentDefinitionConfigsIsSet(true);
            }
            if (incoming.get(15)) {
                struct.remoteHdfsInstance = iprot.readString();
                struct.setRemoteHdfsInstanceIsSet(true);
            }
        }
    }
}
