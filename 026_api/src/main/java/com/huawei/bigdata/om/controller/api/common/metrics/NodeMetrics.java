/*
 * Holds nine string readings, a string with no default, and an optional list of FileSystemDetails
 * records as a Thrift struct, and converts it to and from wire formats. A field counts as set
 * exactly when it is non-null, so the accessors, equals, hashCode, compareTo and both encoders all
 * rely on the same null checks. read and write go through scheme(), which picks either the
 * field-tagged standard encoding or the bitset-led tuple encoding from the protocol passed in.
 * Java serialization reuses write and read over the compact protocol. The _Fields enum and
 * metaDataMap tie each field to its numeric id and wire type.
 */
package com.huawei.bigdata.om.controller.api.common.metrics;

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
import org.apache.thrift.annotation.Nullable;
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

public class NodeMetrics implements TBase<NodeMetrics, NodeMetrics._Fields>, Serializable, Cloneable, Comparable<NodeMetrics> {
   /**
    * Struct name that the standard scheme passes to writeStructBegin. Field-tagged binary
    * encodings do not put it on the wire.
    */
   private static final TStruct STRUCT_DESC = new TStruct("NodeMetrics");
   /**
    * In each descriptor the byte is the Thrift wire type (11 is string, 15 is list) and the short
    * is the field id that the standard reader switches on. Changing an id or type stops this class
    * from reading data written with the old value.
    */
   private static final TField NO_OF_CPUS_FIELD_DESC = new TField("noOfCPUs", (byte)11, (short)1);
   private static final TField TOTAL_MEMORY_FIELD_DESC = new TField("totalMemory", (byte)11, (short)2);
   private static final TField CPU_USAGE_FIELD_DESC = new TField("cpuUsage", (byte)11, (short)3);
   private static final TField DISK_COUNT_FIELD_DESC = new TField("diskCount", (byte)11, (short)4);
   private static final TField FREE_MEMORY_FIELD_DESC = new TField("freeMemory", (byte)11, (short)5);
   private static final TField HOST_DISK_FREE_FIELD_DESC = new TField("hostDiskFree", (byte)11, (short)6);
   private static final TField HOST_DISK_TOTAL_FIELD_DESC = new TField("hostDiskTotal", (byte)11, (short)7);
   private static final TField HOST_READ_SPEED_FIELD_DESC = new TField("hostReadSpeed", (byte)11, (short)8);
   private static final TField HOST_WRITE_SPEED_FIELD_DESC = new TField("hostWriteSpeed", (byte)11, (short)9);
   private static final TField FIRE_WALL_STATUS_FIELD_DESC = new TField("fireWallStatus", (byte)11, (short)10);
   private static final TField FSDETAILS_FIELD_DESC = new TField("fsdetails", (byte)15, (short)11);
   /**
    * Both factories are shared statics, and every getScheme call returns a new scheme object. The
    * schemes hold no per-call state, so concurrent reads and writes do not interfere through them.
    */
   private static final SchemeFactory STANDARD_SCHEME_FACTORY = new NodeMetricsStandardSchemeFactory();
   private static final SchemeFactory TUPLE_SCHEME_FACTORY = new NodeMetricsTupleSchemeFactory();
   @Nullable
   private String noOfCPUs;
   @Nullable
   private String totalMemory;
   @Nullable
   private String cpuUsage;
   @Nullable
   private String diskCount;
   @Nullable
   private String freeMemory;
   @Nullable
   private String hostDiskFree;
   @Nullable
   private String hostDiskTotal;
   @Nullable
   private String hostReadSpeed;
   @Nullable
   private String hostWriteSpeed;
   @Nullable
   private String fireWallStatus;
   @Nullable
   private List<FileSystemDetails> fsdetails;
   /**
    * Names FSDETAILS, the one field that metaDataMap marks with requirement type 2 (optional).
    * Every other field uses type 3, the default requirement.
    */
   private static final _Fields[] optionals = {_Fields.FSDETAILS};
   /**
    * Filled once in the static block below as an unmodifiable EnumMap keyed by _Fields. It is also
    * registered with FieldMetaData so library code can look it up by class.
    */
   public static final Map<_Fields, FieldMetaData> metaDataMap;

   /**
    * Sets nine strings to "0" and fsdetails to an empty list. Because set means non-null, a new
    * instance already counts all fields except noOfCPUs as set, and write sends those defaults.
    */
   public NodeMetrics() {
      this.totalMemory = "0";
      this.cpuUsage = "0";
      this.diskCount = "0";
      this.freeMemory = "0";
      this.hostDiskFree = "0";
      this.hostDiskTotal = "0";
      this.hostReadSpeed = "0";
      this.hostWriteSpeed = "0";
      this.fireWallStatus = "0";
      this.fsdetails = new ArrayList();
   }

   /**
    * this() runs first, so fsdetails starts as an empty list. The ten arguments then replace the
    * string defaults, and a null argument leaves that field unset instead of keeping "0".
    */
   public NodeMetrics(String noOfCPUs, String totalMemory, String cpuUsage, String diskCount, String freeMemory, String hostDiskFree, String hostDiskTotal, String hostReadSpeed, String hostWriteSpeed, String fireWallStatus) {
      this();
      this.noOfCPUs = noOfCPUs;
      this.totalMemory = totalMemory;
      this.cpuUsage = cpuUsage;
      this.diskCount = diskCount;
      this.freeMemory = freeMemory;
      this.hostDiskFree = hostDiskFree;
      this.hostDiskTotal = hostDiskTotal;
      this.hostReadSpeed = hostReadSpeed;
      this.hostWriteSpeed = hostWriteSpeed;
      this.fireWallStatus = fireWallStatus;
   }

   /**
    * Does not call this(), so any field that is unset in other stays null here and does not pick
    * up the "0" default. Strings are shared because they are immutable. The list is rebuilt with a
    * FileSystemDetails copy of each element, so changing the copy's list or its elements leaves
    * other untouched.
    */
   public NodeMetrics(NodeMetrics other) {
      if (other.isSetNoOfCPUs()) {
         this.noOfCPUs = other.noOfCPUs;
      }

      if (other.isSetTotalMemory()) {
         this.totalMemory = other.totalMemory;
      }

      if (other.isSetCpuUsage()) {
         this.cpuUsage = other.cpuUsage;
      }

      if (other.isSetDiskCount()) {
         this.diskCount = other.diskCount;
      }

      if (other.isSetFreeMemory()) {
         this.freeMemory = other.freeMemory;
      }

      if (other.isSetHostDiskFree()) {
         this.hostDiskFree = other.hostDiskFree;
      }

      if (other.isSetHostDiskTotal()) {
         this.hostDiskTotal = other.hostDiskTotal;
      }

      if (other.isSetHostReadSpeed()) {
         this.hostReadSpeed = other.hostReadSpeed;
      }

      if (other.isSetHostWriteSpeed()) {
         this.hostWriteSpeed = other.hostWriteSpeed;
      }

      if (other.isSetFireWallStatus()) {
         this.fireWallStatus = other.fireWallStatus;
      }

      if (other.isSetFsdetails()) {
         // Presized to the source list's length. Elements keep their order, which matters because
         // equals and compareTo compare lists position by position.
         List<FileSystemDetails> __this__fsdetails = new ArrayList(other.fsdetails.size());
         Iterator iterator = other.fsdetails.iterator();

         while(iterator.hasNext()) {
            FileSystemDetails other_element = (FileSystemDetails)iterator.next();
            __this__fsdetails.add(new FileSystemDetails(other_element));
         }

         this.fsdetails = __this__fsdetails;
      }

   }

   /**
    * Delegates to the copy constructor, so unset fields stay null and the fsdetails elements are
    * copied one by one.
    */
   public NodeMetrics deepCopy() {
      return new NodeMetrics(this);
   }

   /**
    * Restores the constructor defaults, not an all-null state: noOfCPUs becomes null, the other
    * nine strings become "0", and fsdetails becomes a new empty list. Any list reference a caller
    * got earlier from getFsdetails is detached from this instance.
    */
   public void clear() {
      this.noOfCPUs = null;
      this.totalMemory = "0";
      this.cpuUsage = "0";
      this.diskCount = "0";
      this.freeMemory = "0";
      this.hostDiskFree = "0";
      this.hostDiskTotal = "0";
      this.hostReadSpeed = "0";
      this.hostWriteSpeed = "0";
      this.fireWallStatus = "0";
      this.fsdetails = new ArrayList();
   }

   @Nullable
   public String getNoOfCPUs() {
      return this.noOfCPUs;
   }

   /**
    * Returns this so that setters can be chained. Passing null has the same effect as
    * unsetNoOfCPUs.
    */
   public NodeMetrics setNoOfCPUs(@Nullable String noOfCPUs) {
      this.noOfCPUs = noOfCPUs;
      return this;
   }

   public void unsetNoOfCPUs() {
      this.noOfCPUs = null;
   }

   public boolean isSetNoOfCPUs() {
      return this.noOfCPUs != null;
   }

   /**
    * Set-ness is derived from the value itself, so passing true does nothing and only false clears
    * the field. The schemes call this with true right after assigning a value read from the wire.
    */
   public void setNoOfCPUsIsSet(boolean value) {
      if (!value) {
         this.noOfCPUs = null;
      }

   }

   @Nullable
   public String getTotalMemory() {
      return this.totalMemory;
   }

   public NodeMetrics setTotalMemory(@Nullable String totalMemory) {
      this.totalMemory = totalMemory;
      return this;
   }

   /**
    * Unsetting stores null rather than restoring "0", so the standard writer then omits
    * totalMemory entirely. Only clear() or a setter brings a value back.
    */
   public void unsetTotalMemory() {
      this.totalMemory = null;
   }

   public boolean isSetTotalMemory() {
      return this.totalMemory != null;
   }

   public void setTotalMemoryIsSet(boolean value) {
      if (!value) {
         this.totalMemory = null;
      }

   }

   @Nullable
   public String getCpuUsage() {
      return this.cpuUsage;
   }

   public NodeMetrics setCpuUsage(@Nullable String cpuUsage) {
      this.cpuUsage = cpuUsage;
      return this;
   }

   public void unsetCpuUsage() {
      this.cpuUsage = null;
   }

   /**
    * Returns true for the "0" default as well as for a measured value. The code does not tell a
    * default apart from a reading.
    */
   public boolean isSetCpuUsage() {
      return this.cpuUsage != null;
   }

   public void setCpuUsageIsSet(boolean value) {
      if (!value) {
         this.cpuUsage = null;
      }

   }

   @Nullable
   public String getDiskCount() {
      return this.diskCount;
   }

   public NodeMetrics setDiskCount(@Nullable String diskCount) {
      this.diskCount = diskCount;
      return this;
   }

   public void unsetDiskCount() {
      this.diskCount = null;
   }

   /**
    * As with the other strings, this field is never parsed here. Whatever text is stored, numeric
    * or not, is written and compared as text.
    */
   public boolean isSetDiskCount() {
      return this.diskCount != null;
   }

   public void setDiskCountIsSet(boolean value) {
      if (!value) {
         this.diskCount = null;
      }

   }

   @Nullable
   public String getFreeMemory() {
      return this.freeMemory;
   }

   public NodeMetrics setFreeMemory(@Nullable String freeMemory) {
      this.freeMemory = freeMemory;
      return this;
   }

   public void unsetFreeMemory() {
      this.freeMemory = null;
   }

   public boolean isSetFreeMemory() {
      return this.freeMemory != null;
   }

   public void setFreeMemoryIsSet(boolean value) {
      if (!value) {
         this.freeMemory = null;
      }

   }

   @Nullable
   public String getHostDiskFree() {
      return this.hostDiskFree;
   }

   public NodeMetrics setHostDiskFree(@Nullable String hostDiskFree) {
      this.hostDiskFree = hostDiskFree;
      return this;
   }

   public void unsetHostDiskFree() {
      this.hostDiskFree = null;
   }

   /**
    * The only unset state is null. An empty string still counts as set and is encoded as a
    * zero-length string.
    */
   public boolean isSetHostDiskFree() {
      return this.hostDiskFree != null;
   }

   public void setHostDiskFreeIsSet(boolean value) {
      if (!value) {
         this.hostDiskFree = null;
      }

   }

   @Nullable
   public String getHostDiskTotal() {
      return this.hostDiskTotal;
   }

   public NodeMetrics setHostDiskTotal(@Nullable String hostDiskTotal) {
      this.hostDiskTotal = hostDiskTotal;
      return this;
   }

   public void unsetHostDiskTotal() {
      this.hostDiskTotal = null;
   }

   public boolean isSetHostDiskTotal() {
      return this.hostDiskTotal != null;
   }

   public void setHostDiskTotalIsSet(boolean value) {
      if (!value) {
         this.hostDiskTotal = null;
      }

   }

   @Nullable
   public String getHostReadSpeed() {
      return this.hostReadSpeed;
   }

   public NodeMetrics setHostReadSpeed(@Nullable String hostReadSpeed) {
      this.hostReadSpeed = hostReadSpeed;
      return this;
   }

   public void unsetHostReadSpeed() {
      this.hostReadSpeed = null;
   }

   public boolean isSetHostReadSpeed() {
      return this.hostReadSpeed != null;
   }

   public void setHostReadSpeedIsSet(boolean value) {
      if (!value) {
         this.hostReadSpeed = null;
      }

   }

   /**
    * getHostWriteSpeed returns the raw string reference. Callers that expect a number must parse
    * it themselves and handle the "0" default.
    */
   @Nullable
   public String getHostWriteSpeed() {
      return this.hostWriteSpeed;
   }

   public NodeMetrics setHostWriteSpeed(@Nullable String hostWriteSpeed) {
      this.hostWriteSpeed = hostWriteSpeed;
      return this;
   }

   public void unsetHostWriteSpeed() {
      this.hostWriteSpeed = null;
   }

   public boolean isSetHostWriteSpeed() {
      return this.hostWriteSpeed != null;
   }

   public void setHostWriteSpeedIsSet(boolean value) {
      if (!value) {
         this.hostWriteSpeed = null;
      }

   }

   @Nullable
   public String getFireWallStatus() {
      return this.fireWallStatus;
   }

   public NodeMetrics setFireWallStatus(@Nullable String fireWallStatus) {
      this.fireWallStatus = fireWallStatus;
      return this;
   }

   public void unsetFireWallStatus() {
      this.fireWallStatus = null;
   }

   public boolean isSetFireWallStatus() {
      return this.fireWallStatus != null;
   }

   /**
    * setFireWallStatusIsSet(true) does nothing here, just like the other IsSet(true) calls.
    */
   public void setFireWallStatusIsSet(boolean value) {
      if (!value) {
         this.fireWallStatus = null;
      }

   }

   /**
    * Returns 0 both when the list is empty and when fsdetails is unset. Use isSetFsdetails to tell
    * the two cases apart.
    */
   public int getFsdetailsSize() {
      return this.fsdetails == null ? 0 : this.fsdetails.size();
   }

   @Nullable
   public Iterator<FileSystemDetails> getFsdetailsIterator() {
      return this.fsdetails == null ? null : this.fsdetails.iterator();
   }

   /**
    * Creates the list when needed, for example after unsetFsdetails or setFsdetails(null). Once an
    * element has been added, the field counts as set and is encoded.
    */
   public void addToFsdetails(FileSystemDetails elem) {
      if (this.fsdetails == null) {
         this.fsdetails = new ArrayList();
      }

      this.fsdetails.add(elem);
   }

   /**
    * Returns the live list, not a copy. Adding or removing elements through it changes this
    * instance and everything derived from it, including the hash.
    */
   @Nullable
   public List<FileSystemDetails> getFsdetails() {
      return this.fsdetails;
   }

   /**
    * Stores the given list reference as is. The caller and this instance then share the same list.
    */
   public NodeMetrics setFsdetails(@Nullable List<FileSystemDetails> fsdetails) {
      this.fsdetails = fsdetails;
      return this;
   }

   public void unsetFsdetails() {
      this.fsdetails = null;
   }

   public boolean isSetFsdetails() {
      return this.fsdetails != null;
   }

   public void setFsdetailsIsSet(boolean value) {
      if (!value) {
         this.fsdetails = null;
      }

   }

   /**
    * A null value unsets the field, and any other value is cast to the field's type. A value of
    * the wrong type throws ClassCastException. For FSDETAILS the raw List cast does not check
    * element types, so a mismatch only shows up later, for example when write casts each element
    * to FileSystemDetails.
    */
   public void setFieldValue(_Fields field, @Nullable Object value) {
      switch (field) {
         case NO_OF_CPUS:
            if (value == null) {
               this.unsetNoOfCPUs();
            } else {
               this.setNoOfCPUs((String)value);
            }
            break;
         case TOTAL_MEMORY:
            if (value == null) {
               this.unsetTotalMemory();
            } else {
               this.setTotalMemory((String)value);
            }
            break;
         case CPU_USAGE:
            if (value == null) {
               this.unsetCpuUsage();
            } else {
               this.setCpuUsage((String)value);
            }
            break;
         case DISK_COUNT:
            if (value == null) {
               this.unsetDiskCount();
            } else {
               this.setDiskCount((String)value);
            }
            break;
         case FREE_MEMORY:
            if (value == null) {
               this.unsetFreeMemory();
            } else {
               this.setFreeMemory((String)value);
            }
            break;
         case HOST_DISK_FREE:
            if (value == null) {
               this.unsetHostDiskFree();
            } else {
               this.setHostDiskFree((String)value);
            }
            break;
         case HOST_DISK_TOTAL:
            if (value == null) {
               this.unsetHostDiskTotal();
            } else {
               this.setHostDiskTotal((String)value);
            }
            break;
         case HOST_READ_SPEED:
            if (value == null) {
               this.unsetHostReadSpeed();
            } else {
               this.setHostReadSpeed((String)value);
            }
            break;
         case HOST_WRITE_SPEED:
            if (value == null) {
               this.unsetHostWriteSpeed();
            } else {
               this.setHostWriteSpeed((String)value);
            }
            break;
         case FIRE_WALL_STATUS:
            if (value == null) {
               this.unsetFireWallStatus();
            } else {
               this.setFireWallStatus((String)value);
            }
            break;
         case FSDETAILS:
            if (value == null) {
               this.unsetFsdetails();
            } else {
               this.setFsdetails((List)value);
            }
      }

   }

   /**
    * Returns null for an unset field. Switching on a null field throws NullPointerException before
    * any case is reached.
    */
   @Nullable
   public Object getFieldValue(_Fields field) {
      switch (field) {
         case NO_OF_CPUS:
            return this.getNoOfCPUs();
         case TOTAL_MEMORY:
            return this.getTotalMemory();
         case CPU_USAGE:
            return this.getCpuUsage();
         case DISK_COUNT:
            return this.getDiskCount();
         case FREE_MEMORY:
            return this.getFreeMemory();
         case HOST_DISK_FREE:
            return this.getHostDiskFree();
         case HOST_DISK_TOTAL:
            return this.getHostDiskTotal();
         case HOST_READ_SPEED:
            return this.getHostReadSpeed();
         case HOST_WRITE_SPEED:
            return this.getHostWriteSpeed();
         case FIRE_WALL_STATUS:
            return this.getFireWallStatus();
         case FSDETAILS:
            return this.getFsdetails();
         default:
            throw new IllegalStateException();
      }
   }

   /**
    * Rejects a null field with IllegalArgumentException before switching, unlike getFieldValue.
    */
   public boolean isSet(_Fields field) {
      if (field == null) {
         throw new IllegalArgumentException();
      } else {
         boolean result;
         switch (field) {
            case NO_OF_CPUS:
               result = this.isSetNoOfCPUs();
               break;
            case TOTAL_MEMORY:
               result = this.isSetTotalMemory();
               break;
            case CPU_USAGE:
               result = this.isSetCpuUsage();
               break;
            case DISK_COUNT:
               result = this.isSetDiskCount();
               break;
            case FREE_MEMORY:
               result = this.isSetFreeMemory();
               break;
            case HOST_DISK_FREE:
               result = this.isSetHostDiskFree();
               break;
            case HOST_DISK_TOTAL:
               result = this.isSetHostDiskTotal();
               break;
            case HOST_READ_SPEED:
               result = this.isSetHostReadSpeed();
               break;
            case HOST_WRITE_SPEED:
               result = this.isSetHostWriteSpeed();
               break;
            case FIRE_WALL_STATUS:
               result = this.isSetFireWallStatus();
               break;
            case FSDETAILS:
               result = this.isSetFsdetails();
               break;
            default:
               throw new IllegalStateException();
         }

         return result;
      }
   }

   /**
    * Returns false for null and for anything that is not a NodeMetrics. Otherwise it hands over to
    * the typed overload.
    */
   public boolean equals(Object that) {
      if (that == null) {
         return false;
      } else {
         return that instanceof NodeMetrics ? this.equals((NodeMetrics)that) : false;
      }
   }

   /**
    * Each field follows the same three cases: both unset counts as equal, exactly one unset counts
    * as unequal, and both set compares values with equals. For example, a no-arg instance has
    * totalMemory "0", while a copy of an instance whose totalMemory was unset has null, so the two
    * are unequal. fsdetails uses List.equals, which compares elements pairwise in order through
    * FileSystemDetails.equals.
    */
   public boolean equals(NodeMetrics that) {
      if (that == null) {
         return false;
      } else if (this == that) {
         return true;
      } else {
         boolean this_present_noOfCPUs = this.isSetNoOfCPUs();
         boolean that_present_noOfCPUs = that.isSetNoOfCPUs();
         if (this_present_noOfCPUs || that_present_noOfCPUs) {
            if (!this_present_noOfCPUs || !that_present_noOfCPUs) {
               return false;
            }

            if (!this.noOfCPUs.equals(that.noOfCPUs)) {
               return false;
            }
         }

         boolean this_present_totalMemory = this.isSetTotalMemory();
         boolean that_present_totalMemory = that.isSetTotalMemory();
         if (this_present_totalMemory || that_present_totalMemory) {
            if (!this_present_totalMemory || !that_present_totalMemory) {
               return false;
            }

            if (!this.totalMemory.equals(that.totalMemory)) {
               return false;
            }
         }

         boolean this_present_cpuUsage = this.isSetCpuUsage();
         boolean that_present_cpuUsage = that.isSetCpuUsage();
         if (this_present_cpuUsage || that_present_cpuUsage) {
            if (!this_present_cpuUsage || !that_present_cpuUsage) {
               return false;
            }

            if (!this.cpuUsage.equals(that.cpuUsage)) {
               return false;
            }
         }

         boolean this_present_diskCount = this.isSetDiskCount();
         boolean that_present_diskCount = that.isSetDiskCount();
         if (this_present_diskCount || that_present_diskCount) {
            if (!this_present_diskCount || !that_present_diskCount) {
               return false;
            }

            if (!this.diskCount.equals(that.diskCount)) {
               return false;
            }
         }

         boolean this_present_freeMemory = this.isSetFreeMemory();
         boolean that_present_freeMemory = that.isSetFreeMemory();
         if (this_present_freeMemory || that_present_freeMemory) {
            if (!this_present_freeMemory || !that_present_freeMemory) {
               return false;
            }

            if (!this.freeMemory.equals(that.freeMemory)) {
               return false;
            }
         }

         boolean this_present_hostDiskFree = this.isSetHostDiskFree();
         boolean that_present_hostDiskFree = that.isSetHostDiskFree();
         if (this_present_hostDiskFree || that_present_hostDiskFree) {
            if (!this_present_hostDiskFree || !that_present_hostDiskFree) {
               return false;
            }

            if (!this.hostDiskFree.equals(that.hostDiskFree)) {
               return false;
            }
         }

         boolean this_present_hostDiskTotal = this.isSetHostDiskTotal();
         boolean that_present_hostDiskTotal = that.isSetHostDiskTotal();
         if (this_present_hostDiskTotal || that_present_hostDiskTotal) {
            if (!this_present_hostDiskTotal || !that_present_hostDiskTotal) {
               return false;
            }

            if (!this.hostDiskTotal.equals(that.hostDiskTotal)) {
               return false;
            }
         }

         boolean this_present_hostReadSpeed = this.isSetHostReadSpeed();
         boolean that_present_hostReadSpeed = that.isSetHostReadSpeed();
         if (this_present_hostReadSpeed || that_present_hostReadSpeed) {
            if (!this_present_hostReadSpeed || !that_present_hostReadSpeed) {
               return false;
            }

            if (!this.hostReadSpeed.equals(that.hostReadSpeed)) {
               return false;
            }
         }

         boolean this_present_hostWriteSpeed = this.isSetHostWriteSpeed();
         boolean that_present_hostWriteSpeed = that.isSetHostWriteSpeed();
         if (this_present_hostWriteSpeed || that_present_hostWriteSpeed) {
            if (!this_present_hostWriteSpeed || !that_present_hostWriteSpeed) {
               return false;
            }

            if (!this.hostWriteSpeed.equals(that.hostWriteSpeed)) {
               return false;
            }
         }

         boolean this_present_fireWallStatus = this.isSetFireWallStatus();
         boolean that_present_fireWallStatus = that.isSetFireWallStatus();
         if (this_present_fireWallStatus || that_present_fireWallStatus) {
            if (!this_present_fireWallStatus || !that_present_fireWallStatus) {
               return false;
            }

            if (!this.fireWallStatus.equals(that.fireWallStatus)) {
               return false;
            }
         }

         boolean this_present_fsdetails = this.isSetFsdetails();
         boolean that_present_fsdetails = that.isSetFsdetails();
         if (this_present_fsdetails || that_present_fsdetails) {
            if (!this_present_fsdetails || !that_present_fsdetails) {
               return false;
            }

            if (!this.fsdetails.equals(that.fsdetails)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * For each field in id order, folds in a presence marker and then, only if the field is set,
    * the value's hash, so the result agrees with equals. For example, starting from 1, an unset
    * noOfCPUs gives 1*8191+524287 = 532478, while a set one gives 1*8191+131071 = 139262, then
    * 139262*8191 plus the string's hash. Overflow wraps silently, as int arithmetic does.
    */
   public int hashCode() {
      int hashCode = 1;
      hashCode = hashCode * 8191 + (this.isSetNoOfCPUs() ? 131071 : 524287);
      if (this.isSetNoOfCPUs()) {
         hashCode = hashCode * 8191 + this.noOfCPUs.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetTotalMemory() ? 131071 : 524287);
      if (this.isSetTotalMemory()) {
         hashCode = hashCode * 8191 + this.totalMemory.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetCpuUsage() ? 131071 : 524287);
      if (this.isSetCpuUsage()) {
         hashCode = hashCode * 8191 + this.cpuUsage.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetDiskCount() ? 131071 : 524287);
      if (this.isSetDiskCount()) {
         hashCode = hashCode * 8191 + this.diskCount.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetFreeMemory() ? 131071 : 524287);
      if (this.isSetFreeMemory()) {
         hashCode = hashCode * 8191 + this.freeMemory.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetHostDiskFree() ? 131071 : 524287);
      if (this.isSetHostDiskFree()) {
         hashCode = hashCode * 8191 + this.hostDiskFree.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetHostDiskTotal() ? 131071 : 524287);
      if (this.isSetHostDiskTotal()) {
         hashCode = hashCode * 8191 + this.hostDiskTotal.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetHostReadSpeed() ? 131071 : 524287);
      if (this.isSetHostReadSpeed()) {
         hashCode = hashCode * 8191 + this.hostReadSpeed.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetHostWriteSpeed() ? 131071 : 524287);
      if (this.isSetHostWriteSpeed()) {
         hashCode = hashCode * 8191 + this.hostWriteSpeed.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetFireWallStatus() ? 131071 : 524287);
      if (this.isSetFireWallStatus()) {
         hashCode = hashCode * 8191 + this.fireWallStatus.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetFsdetails() ? 131071 : 524287);
      if (this.isSetFsdetails()) {
         hashCode = hashCode * 8191 + this.fsdetails.hashCode();
      }

      return hashCode;
   }

   /**
    * Compares field by field in id order, and the first difference decides. Presence is checked
    * first, and because Boolean.FALSE orders before TRUE, an instance missing a field sorts before
    * one that has it. Set string values are compared as text, so "10" sorts before "9" and numeric
    * readings do not order numerically. A null other throws NullPointerException at getClass.
    */
   public int compareTo(NodeMetrics other) {
      // Only instances of different runtime classes, such as subclasses, reach this branch. They
      // are ordered by class name without looking at any fields.
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.isSetNoOfCPUs()).compareTo(other.isSetNoOfCPUs());
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.isSetNoOfCPUs()) {
               lastComparison = TBaseHelper.compareTo(this.noOfCPUs, other.noOfCPUs);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetTotalMemory()).compareTo(other.isSetTotalMemory());
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.isSetTotalMemory()) {
                  lastComparison = TBaseHelper.compareTo(this.totalMemory, other.totalMemory);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetCpuUsage()).compareTo(other.isSetCpuUsage());
               if (lastComparison != 0) {
                  return lastComparison;
               } else {
                  if (this.isSetCpuUsage()) {
                     lastComparison = TBaseHelper.compareTo(this.cpuUsage, other.cpuUsage);
                     if (lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.valueOf(this.isSetDiskCount()).compareTo(other.isSetDiskCount());
                  if (lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if (this.isSetDiskCount()) {
                        lastComparison = TBaseHelper.compareTo(this.diskCount, other.diskCount);
                        if (lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     lastComparison = Boolean.valueOf(this.isSetFreeMemory()).compareTo(other.isSetFreeMemory());
                     if (lastComparison != 0) {
                        return lastComparison;
                     } else {
                        if (this.isSetFreeMemory()) {
                           lastComparison = TBaseHelper.compareTo(this.freeMemory, other.freeMemory);
                           if (lastComparison != 0) {
                              return lastComparison;
                           }
                        }

                        lastComparison = Boolean.valueOf(this.isSetHostDiskFree()).compareTo(other.isSetHostDiskFree());
                        if (lastComparison != 0) {
                           return lastComparison;
                        } else {
                           if (this.isSetHostDiskFree()) {
                              lastComparison = TBaseHelper.compareTo(this.hostDiskFree, other.hostDiskFree);
                              if (lastComparison != 0) {
                                 return lastComparison;
                              }
                           }

                           lastComparison = Boolean.valueOf(this.isSetHostDiskTotal()).compareTo(other.isSetHostDiskTotal());
                           if (lastComparison != 0) {
                              return lastComparison;
                           } else {
                              if (this.isSetHostDiskTotal()) {
                                 lastComparison = TBaseHelper.compareTo(this.hostDiskTotal, other.hostDiskTotal);
                                 if (lastComparison != 0) {
                                    return lastComparison;
                                 }
                              }

                              lastComparison = Boolean.valueOf(this.isSetHostReadSpeed()).compareTo(other.isSetHostReadSpeed());
                              if (lastComparison != 0) {
                                 return lastComparison;
                              } else {
                                 if (this.isSetHostReadSpeed()) {
                                    lastComparison = TBaseHelper.compareTo(this.hostReadSpeed, other.hostReadSpeed);
                                    if (lastComparison != 0) {
                                       return lastComparison;
                                    }
                                 }

                                 lastComparison = Boolean.valueOf(this.isSetHostWriteSpeed()).compareTo(other.isSetHostWriteSpeed());
                                 if (lastComparison != 0) {
                                    return lastComparison;
                                 } else {
                                    if (this.isSetHostWriteSpeed()) {
                                       lastComparison = TBaseHelper.compareTo(this.hostWriteSpeed, other.hostWriteSpeed);
                                       if (lastComparison != 0) {
                                          return lastComparison;
                                       }
                                    }

                                    lastComparison = Boolean.valueOf(this.isSetFireWallStatus()).compareTo(other.isSetFireWallStatus());
                                    if (lastComparison != 0) {
                                       return lastComparison;
                                    } else {
                                       if (this.isSetFireWallStatus()) {
                                          lastComparison = TBaseHelper.compareTo(this.fireWallStatus, other.fireWallStatus);
                                          if (lastComparison != 0) {
                                             return lastComparison;
                                          }
                                       }

                                       lastComparison = Boolean.valueOf(this.isSetFsdetails()).compareTo(other.isSetFsdetails());
                                       if (lastComparison != 0) {
                                          return lastComparison;
                                       } else {
                                          if (this.isSetFsdetails()) {
                                             // Both lists are set at this point. The comparison is
                                             // delegated to TBaseHelper, which compares them
                                             // through their FileSystemDetails elements.
                                             lastComparison = TBaseHelper.compareTo(this.fsdetails, other.fsdetails);
                                             if (lastComparison != 0) {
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
                  }
               }
            }
         }
      }
   }

   /**
    * Unknown ids give null rather than an exception.
    */
   @Nullable
   public _Fields fieldForId(int fieldId) {
      return NodeMetrics._Fields.findByThriftId(fieldId);
   }

   /**
    * Decodes into this instance without clearing it first. Fields that are absent from the input
    * keep their current values, for example the "0" defaults of a no-arg instance.
    */
   public void read(TProtocol iprot) throws TException {
      scheme(iprot).read(iprot, this);
   }

   /**
    * The scheme is chosen per call from the protocol's reported scheme. The same instance can
    * therefore be written in either encoding.
    */
   public void write(TProtocol oprot) throws TException {
      scheme(oprot).write(oprot, this);
   }

   /**
    * Object.clone copies field references, so the clone shares the same fsdetails list and its
    * elements with the original. deepCopy copies the list and each element instead.
    */
   public NodeMetrics clone() throws CloneNotSupportedException {
      return (NodeMetrics)super.clone();
   }

   /**
    * Has no checks, so any combination of set and unset fields, including all null, passes. The
    * standard scheme calls it at the end of read and at the start of write.
    */
   public void validate() throws TException {
   }

   /**
    * Replaces default Java field serialization with the compact Thrift encoding of this struct. A
    * TException is wrapped in an IOException because writeObject may only throw IOException.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         this.write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException te) {
         throw new IOException(te);
      }
   }

   /**
    * Java deserialization runs only Object's constructor here, so every field starts as null.
    * Fields missing from the stream stay null instead of taking the "0" defaults. TCompactProtocol
    * reports the standard scheme, so scheme() picks the field-tagged reader, which matches
    * writeObject.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      try {
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException te) {
         throw new IOException(te);
      }
   }

   /**
    * Protocols that report StandardScheme get the field-tagged scheme, and all others get the
    * tuple scheme. The result is cast unchecked to whatever IScheme type the caller expects.
    */
   private static <S extends IScheme> S scheme(TProtocol proto) {
      SchemeFactory factory;
      if (StandardScheme.class.equals(proto.getScheme())) {
         factory = STANDARD_SCHEME_FACTORY;
      } else {
         factory = TUPLE_SCHEME_FACTORY;
      }

      IScheme scheme = factory.getScheme();
      return (S) scheme;
   }

   static {
      // Records each field's name, requirement type and value type in enum order. Value type 11 is
      // string, and fsdetails is a list (15) of structs (12) named FileSystemDetails.
      Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
      tmpMap.put(NodeMetrics._Fields.NO_OF_CPUS, new FieldMetaData("noOfCPUs", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.TOTAL_MEMORY, new FieldMetaData("totalMemory", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.CPU_USAGE, new FieldMetaData("cpuUsage", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.DISK_COUNT, new FieldMetaData("diskCount", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.FREE_MEMORY, new FieldMetaData("freeMemory", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.HOST_DISK_FREE, new FieldMetaData("hostDiskFree", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.HOST_DISK_TOTAL, new FieldMetaData("hostDiskTotal", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.HOST_READ_SPEED, new FieldMetaData("hostReadSpeed", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.HOST_WRITE_SPEED, new FieldMetaData("hostWriteSpeed", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.FIRE_WALL_STATUS, new FieldMetaData("fireWallStatus", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(NodeMetrics._Fields.FSDETAILS, new FieldMetaData("fsdetails", (byte)2, new ListMetaData((byte)15, new FieldValueMetaData((byte)12, "FileSystemDetails"))));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registering lets Thrift utilities find this struct's field metadata from the class alone.
      FieldMetaData.addStructMetaDataMap(NodeMetrics.class, metaDataMap);
   }

   /**
    * Each constant pairs a wire id with the field name used in metaDataMap and byName. The ids run
    * from 1 to 11 in declaration order, and the tuple scheme's bit positions follow the same
    * order.
    */
   public static enum _Fields implements TFieldIdEnum {
      NO_OF_CPUS((short)1, "noOfCPUs"),
      TOTAL_MEMORY((short)2, "totalMemory"),
      CPU_USAGE((short)3, "cpuUsage"),
      DISK_COUNT((short)4, "diskCount"),
      FREE_MEMORY((short)5, "freeMemory"),
      HOST_DISK_FREE((short)6, "hostDiskFree"),
      HOST_DISK_TOTAL((short)7, "hostDiskTotal"),
      HOST_READ_SPEED((short)8, "hostReadSpeed"),
      HOST_WRITE_SPEED((short)9, "hostWriteSpeed"),
      FIRE_WALL_STATUS((short)10, "fireWallStatus"),
      FSDETAILS((short)11, "fsdetails");

      /**
       * Filled by the static block at the end of the enum. That block runs after every constant
       * has been constructed, so the map is complete before any lookup by name.
       */
      private static final Map<String, _Fields> byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      @Nullable
      public static _Fields findByThriftId(int fieldId) {
         switch(fieldId) {
            case 1:
               return NO_OF_CPUS;
            case 2:
               return TOTAL_MEMORY;
            case 3:
               return CPU_USAGE;
            case 4:
               return DISK_COUNT;
            case 5:
               return FREE_MEMORY;
            case 6:
               return HOST_DISK_FREE;
            case 7:
               return HOST_DISK_TOTAL;
            case 8:
               return HOST_READ_SPEED;
            case 9:
               return HOST_WRITE_SPEED;
            case 10:
               return FIRE_WALL_STATUS;
            case 11:
               return FSDETAILS;
            default:
               return null;
         }
      }

      /**
       * Same lookup, but an unknown id throws IllegalArgumentException with the id in its message
       * instead of returning null.
       */
      public static _Fields findByThriftIdOrThrow(int fieldId) {
         _Fields fields = findByThriftId(fieldId);
         if (fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
         } else {
            return fields;
         }
      }

      /**
       * An exact, case-sensitive match on the field name through the HashMap. Unknown names return
       * null.
       */
      @Nullable
      public static _Fields findByName(String name) {
         return (_Fields)byName.get(name);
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
         // Walks every constant once and indexes it by its field name.
         Iterator iterator = EnumSet.allOf(_Fields.class).iterator();

         while(iterator.hasNext()) {
            _Fields field = (_Fields)iterator.next();
            byName.put(field.getFieldName(), field);
         }

      }
   }

   /**
    * Writes no field headers, only an 11-bit presence mask followed by the set values in fixed id
    * order. Reader and writer must agree exactly on field count and order, so adding, removing or
    * reordering fields breaks exchange with peers built for the old layout.
    */
   private static class NodeMetricsTupleScheme extends TupleScheme<NodeMetrics> {
      private NodeMetricsTupleScheme() {
      }

      public void write(TProtocol prot, NodeMetrics struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // Bit i marks the field with id i+1. For example, an instance with only noOfCPUs and
         // fsdetails set produces bits 0 and 10.
         BitSet optionals = new BitSet();
         if (struct.isSetNoOfCPUs()) {
            optionals.set(0);
         }

         if (struct.isSetTotalMemory()) {
            optionals.set(1);
         }

         if (struct.isSetCpuUsage()) {
            optionals.set(2);
         }

         if (struct.isSetDiskCount()) {
            optionals.set(3);
         }

         if (struct.isSetFreeMemory()) {
            optionals.set(4);
         }

         if (struct.isSetHostDiskFree()) {
            optionals.set(5);
         }

         if (struct.isSetHostDiskTotal()) {
            optionals.set(6);
         }

         if (struct.isSetHostReadSpeed()) {
            optionals.set(7);
         }

         if (struct.isSetHostWriteSpeed()) {
            optionals.set(8);
         }

         if (struct.isSetFireWallStatus()) {
            optionals.set(9);
         }

         if (struct.isSetFsdetails()) {
            optionals.set(10);
         }

         // The mask must be written before any value because the reader decides from it which
         // values follow. TTupleProtocol packs the 11 bits into two bytes.
         oprot.writeBitSet(optionals, 11);
         if (struct.isSetNoOfCPUs()) {
            oprot.writeString(struct.noOfCPUs);
         }

         if (struct.isSetTotalMemory()) {
            oprot.writeString(struct.totalMemory);
         }

         if (struct.isSetCpuUsage()) {
            oprot.writeString(struct.cpuUsage);
         }

         if (struct.isSetDiskCount()) {
            oprot.writeString(struct.diskCount);
         }

         if (struct.isSetFreeMemory()) {
            oprot.writeString(struct.freeMemory);
         }

         if (struct.isSetHostDiskFree()) {
            oprot.writeString(struct.hostDiskFree);
         }

         if (struct.isSetHostDiskTotal()) {
            oprot.writeString(struct.hostDiskTotal);
         }

         if (struct.isSetHostReadSpeed()) {
            oprot.writeString(struct.hostReadSpeed);
         }

         if (struct.isSetHostWriteSpeed()) {
            oprot.writeString(struct.hostWriteSpeed);
         }

         if (struct.isSetFireWallStatus()) {
            oprot.writeString(struct.fireWallStatus);
         }

         // Writes the element count as an i32 and then each element through its own write with the
         // same protocol. Unlike the standard scheme, no element type marker is written.
         if (struct.isSetFsdetails()) {
            oprot.writeI32(struct.fsdetails.size());
            Iterator iterator = struct.fsdetails.iterator();

            while(iterator.hasNext()) {
               FileSystemDetails _iter4 = (FileSystemDetails)iterator.next();
               _iter4.write(oprot);
            }
         }

      }

      /**
       * Reads the 11-bit mask first, then only the values whose bits are set, in the same order
       * write used. A clear bit leaves that field unchanged, so defaults or earlier values
       * survive.
       */
      public void read(TProtocol prot, NodeMetrics struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         BitSet incoming = iprot.readBitSet(11);
         if (incoming.get(0)) {
            struct.noOfCPUs = iprot.readString();
            struct.setNoOfCPUsIsSet(true);
         }

         if (incoming.get(1)) {
            struct.totalMemory = iprot.readString();
            struct.setTotalMemoryIsSet(true);
         }

         if (incoming.get(2)) {
            struct.cpuUsage = iprot.readString();
            struct.setCpuUsageIsSet(true);
         }

         if (incoming.get(3)) {
            struct.diskCount = iprot.readString();
            struct.setDiskCountIsSet(true);
         }

         if (incoming.get(4)) {
            struct.freeMemory = iprot.readString();
            struct.setFreeMemoryIsSet(true);
         }

         if (incoming.get(5)) {
            struct.hostDiskFree = iprot.readString();
            struct.setHostDiskFreeIsSet(true);
         }

         if (incoming.get(6)) {
            struct.hostDiskTotal = iprot.readString();
            struct.setHostDiskTotalIsSet(true);
         }

         if (incoming.get(7)) {
            struct.hostReadSpeed = iprot.readString();
            struct.setHostReadSpeedIsSet(true);
         }

         if (incoming.get(8)) {
            struct.hostWriteSpeed = iprot.readString();
            struct.setHostWriteSpeedIsSet(true);
         }

         if (incoming.get(9)) {
            struct.fireWallStatus = iprot.readString();
            struct.setFireWallStatusIsSet(true);
         }

         if (incoming.get(10)) {
            // The TList is built locally only to carry element type 12 and the count read straight
            // from the stream. No list header is read, matching the bare count the writer sends.
            TList _list5 = new TList((byte)12, iprot.readI32());
            // Presized with the count taken from the stream.
            struct.fsdetails = new ArrayList(_list5.size);

            for(int _i7 = 0; _i7 < _list5.size; ++_i7) {
               FileSystemDetails _elem6 = new FileSystemDetails();
               _elem6.read(iprot);
               struct.fsdetails.add(_elem6);
            }

            // Has no effect because fsdetails is already non-null here. It is kept to match the
            // pattern used for the other fields.
            struct.setFsdetailsIsSet(true);
         }

      }
   }

   /**
    * Supplies a new tuple scheme to scheme() whenever the protocol does not report StandardScheme.
    */
   private static class NodeMetricsTupleSchemeFactory implements SchemeFactory {
      private NodeMetricsTupleSchemeFactory() {
      }

      public NodeMetricsTupleScheme getScheme() {
         return new NodeMetricsTupleScheme();
      }
   }

   /**
    * Every field carries its type and id on the wire. Reading therefore does not depend on field
    * order, and ids this class does not know are skipped.
    */
   private static class NodeMetricsStandardScheme extends StandardScheme<NodeMetrics> {
      private NodeMetricsStandardScheme() {
      }

      public void read(TProtocol iprot, NodeMetrics struct) throws TException {
         iprot.readStructBegin();

         while(true) {
            // Reads field headers until one has type 0, the stop marker that write emits at the
            // end of the struct.
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
               iprot.readStructEnd();
               struct.validate();
               return;
            }

            switch(schemeField.id) {
               case 1:
                  // A known id with an unexpected type is skipped rather than treated as an error.
                  // The field keeps whatever value it had before.
                  if (schemeField.type == 11) {
                     struct.noOfCPUs = iprot.readString();
                     struct.setNoOfCPUsIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 2:
                  if (schemeField.type == 11) {
                     struct.totalMemory = iprot.readString();
                     struct.setTotalMemoryIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 3:
                  if (schemeField.type == 11) {
                     struct.cpuUsage = iprot.readString();
                     struct.setCpuUsageIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 4:
                  if (schemeField.type == 11) {
                     struct.diskCount = iprot.readString();
                     struct.setDiskCountIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 5:
                  if (schemeField.type == 11) {
                     struct.freeMemory = iprot.readString();
                     struct.setFreeMemoryIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 6:
                  if (schemeField.type == 11) {
                     struct.hostDiskFree = iprot.readString();
                     struct.setHostDiskFreeIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 7:
                  if (schemeField.type == 11) {
                     struct.hostDiskTotal = iprot.readString();
                     struct.setHostDiskTotalIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 8:
                  if (schemeField.type == 11) {
                     struct.hostReadSpeed = iprot.readString();
                     struct.setHostReadSpeedIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 9:
                  if (schemeField.type == 11) {
                     struct.hostWriteSpeed = iprot.readString();
                     struct.setHostWriteSpeedIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 10:
                  if (schemeField.type == 11) {
                     struct.fireWallStatus = iprot.readString();
                     struct.setFireWallStatusIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 11:
                  if (schemeField.type == 15) {
                     // readListBegin supplies the element type and count. The element type is not
                     // checked, and each element is decoded into a fresh FileSystemDetails that
                     // replaces any earlier list.
                     TList _list0 = iprot.readListBegin();
                     struct.fsdetails = new ArrayList(_list0.size);

                     for(int _i2 = 0; _i2 < _list0.size; ++_i2) {
                        FileSystemDetails _elem1 = new FileSystemDetails();
                        _elem1.read(iprot);
                        struct.fsdetails.add(_elem1);
                     }

                     iprot.readListEnd();
                     struct.setFsdetailsIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               // Unknown ids are skipped whole, so data from peers with extra fields still
               // decodes.
               default:
                  TProtocolUtil.skip(iprot, schemeField.type);
            }

            // Called after every field, including skipped ones, to keep the protocol's field
            // framing balanced.
            iprot.readFieldEnd();
         }
      }

      /**
       * Writes only non-null fields, in id order, so an unset field is omitted entirely. The "0"
       * defaults are non-null, so a no-arg instance sends every field except noOfCPUs.
       */
      public void write(TProtocol oprot, NodeMetrics struct) throws TException {
         struct.validate();
         oprot.writeStructBegin(NodeMetrics.STRUCT_DESC);
         if (struct.noOfCPUs != null) {
            oprot.writeFieldBegin(NodeMetrics.NO_OF_CPUS_FIELD_DESC);
            oprot.writeString(struct.noOfCPUs);
            oprot.writeFieldEnd();
         }

         if (struct.totalMemory != null) {
            oprot.writeFieldBegin(NodeMetrics.TOTAL_MEMORY_FIELD_DESC);
            oprot.writeString(struct.totalMemory);
            oprot.writeFieldEnd();
         }

         if (struct.cpuUsage != null) {
            oprot.writeFieldBegin(NodeMetrics.CPU_USAGE_FIELD_DESC);
            oprot.writeString(struct.cpuUsage);
            oprot.writeFieldEnd();
         }

         if (struct.diskCount != null) {
            oprot.writeFieldBegin(NodeMetrics.DISK_COUNT_FIELD_DESC);
            oprot.writeString(struct.diskCount);
            oprot.writeFieldEnd();
         }

         if (struct.freeMemory != null) {
            oprot.writeFieldBegin(NodeMetrics.FREE_MEMORY_FIELD_DESC);
            oprot.writeString(struct.freeMemory);
            oprot.writeFieldEnd();
         }

         if (struct.hostDiskFree != null) {
            oprot.writeFieldBegin(NodeMetrics.HOST_DISK_FREE_FIELD_DESC);
            oprot.writeString(struct.hostDiskFree);
            oprot.writeFieldEnd();
         }

         if (struct.hostDiskTotal != null) {
            oprot.writeFieldBegin(NodeMetrics.HOST_DISK_TOTAL_FIELD_DESC);
            oprot.writeString(struct.hostDiskTotal);
            oprot.writeFieldEnd();
         }

         if (struct.hostReadSpeed != null) {
            oprot.writeFieldBegin(NodeMetrics.HOST_READ_SPEED_FIELD_DESC);
            oprot.writeString(struct.hostReadSpeed);
            oprot.writeFieldEnd();
         }

         if (struct.hostWriteSpeed != null) {
            oprot.writeFieldBegin(NodeMetrics.HOST_WRITE_SPEED_FIELD_DESC);
            oprot.writeString(struct.hostWriteSpeed);
            oprot.writeFieldEnd();
         }

         if (struct.fireWallStatus != null) {
            oprot.writeFieldBegin(NodeMetrics.FIRE_WALL_STATUS_FIELD_DESC);
            oprot.writeString(struct.fireWallStatus);
            oprot.writeFieldEnd();
         }

         if (struct.fsdetails != null && struct.isSetFsdetails()) {
            oprot.writeFieldBegin(NodeMetrics.FSDETAILS_FIELD_DESC);
            // The list header carries element type 12 and the current size, followed by each
            // element's own encoding. The reader relies on that size to know how many elements to
            // decode.
            oprot.writeListBegin(new TList((byte)12, struct.fsdetails.size()));
            Iterator iterator = struct.fsdetails.iterator();

            while(iterator.hasNext()) {
               FileSystemDetails _iter3 = (FileSystemDetails)iterator.next();
               _iter3.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         // Emits the type-0 marker that ends the reader's loop. Without it, the reader would go on
         // to treat whatever follows in the stream as more fields.
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Supplies a new standard scheme to scheme() for protocols that report StandardScheme,
    * including the compact protocol used by Java serialization.
    */
   private static class NodeMetricsStandardSchemeFactory implements SchemeFactory {
      private NodeMetricsStandardSchemeFactory() {
      }

      public NodeMetricsStandardScheme getScheme() {
         return new NodeMetricsStandardScheme();
      }
   }
}
