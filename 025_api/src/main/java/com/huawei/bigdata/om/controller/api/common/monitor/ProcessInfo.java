/*
 * Holds the description of one managed process and moves it between processes through Hadoop's
 * Writable serialization. The description covers its start and stop scripts with arguments and
 * timeouts, its installation location, how it is monitored and health-checked, and which service,
 * component, role and cluster it belongs to. Instances come either from the nested Builder, whose
 * build hands itself to a private constructor that copies non-null values over the field defaults,
 * or from the no-argument constructor followed by readFields or setters. write and readFields walk
 * the same fields in the same fixed order, so the two must always change together. The
 * comma-separated monitoringType string is parsed into the monitoringTypes list only on the
 * Builder path and in readFields.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * The Class ProcessInfo.
 *
 */
public class ProcessInfo implements Writable {

  /**
   * Has no initializer, so it stays null until set. write passes it to WritableUtils.writeEnum,
   * which calls name() on it, so it must be set before serializing.
   */
  private ProcessType processType;
  private String startScript = "";
  private String stopScript = "";
  /**
   * Passed to StringUtils.split as a set of separator characters when monitoringType is parsed.
   * Any character in it splits the string, and a run of adjacent separators counts as one.
   */
  private String COMMA_STR = ",";
  /**
   * Both argument arrays start empty rather than null. The Builder constructor and
   * setStopScriptArgs ignore null, so these fields keep a non-null array unless readFields
   * replaces them.
   */
  private String[] startScriptArgs = new String[]{};
  private String[] stopScriptArgs = new String[]{};
  private int startScriptTimeout = 0;
  private int stopScriptTimeout = 0;
  private String installationHome = "";
  private String installationPackage = "";
  private String processName = "";
  /**
   * Starts as UNKNOWN. The Builder copy and the setter both skip null, so the field only ever
   * moves to another non-null state outside of readFields.
   */
  private ProcessOperationalState processOperationalState = ProcessOperationalState.UNKNOWN;
  /**
   * Comma-separated MonitoringType constant names. This raw string is what travels over the wire,
   * not the parsed list.
   */
  private String monitoringType = "";
  private String monitoringInfo = "";
  /**
   * Filled by the Builder constructor and by readFields from monitoringType. It is not serialized,
   * and setMonitoringType does not update it.
   */
  private List<MonitoringType> monitoringTypes = new ArrayList<>();
  /**
   * The per-protocol monitoring details are plain strings defaulting to empty. The Builder and
   * setters replace them only with non-null values.
   */
  private String monitorInfoHttps = "";
  private String monitorInfoHttp = "";
  private String monitorInfoScript = "";
  private String monitorInfoJmx = "";
  private String monitorObject = "";
  /**
   * These counters and delays have no initializer and so default to 0. The Builder constructor
   * copies them unconditionally, so an unset Builder value also yields 0.
   */
  private int monitorConcerningTimes;
  private long monitoringPreInitDelay;
  private int monitorTimeout;
  private int monitorRecheckTimes;
  private int monitorCheckIntervals;
  private String monitoringPidFileLocation = "";
  private String monitorProcessName = "";
  private String pidFileLocation = "";
  /**
   * Defaults to NA rather than null, which lets write encode it with writeEnum even when nothing
   * ever set it.
   */
  private MonitoringType haCheckType = MonitoringType.NA;
  private String haMetricConnector = "";
  private String haMetricKey = "";
  private String monitorWebUI = "";
  private String monitorJmxConnector = "";

  /**
   * The Builder and setEnvForProcess store the caller's map itself, not a copy, and
   * getEnvForProcess returns it. Every holder of the reference therefore sees the same entries.
   */
  private Map<String, String> envForProcess = new HashMap<String, String>();

  // service monitor check
  private MonitoringType serviceCheckType = MonitoringType.NA;
  private String serviceConnector = "";
  /**
   * The defaults here survive a Builder that never sets them: mode "active", timeout 30000 and
   * timeout count 1. The Builder keeps these as nullable wrappers, and null means not set.
   */
  private String serviceCheckMode = "active";
  private String serviceCheckObject = "";
  /**
   * Delay and period default to 0, both on the no-argument path and on the Builder path when
   * unset.
   */
  private long serviceCheckDelay;
  private long serviceCheckPeriod;
  private int serviceCheckTimeout = 30000;
  private int serviceCheckTimeoutCount = 1;

  private int instanceId;

  /**
   * These four names have no initializer and stay null unless set. writeString encodes null as
   * length -1 and readString turns that back into null, so they round-trip as null.
   */
  private String serviceName;
  private String componentName;
  /**
   * Defaults to 0. The Builder path also leaves 0 when clusterId was never called, because the
   * Builder holds it as a nullable Integer.
   */
  private int clusterId = 0;
  private String packName;
  private String roleName;

  /**
   * Collects values for a ProcessInfo. Each method stores its argument and returns this, so calls
   * can be chained, and build hands the whole Builder to the private constructor. Reference-typed
   * values left null fall back to ProcessInfo's own defaults, while primitive ones are copied as
   * they are.
   */
  public static class Builder {
    private ProcessType processType;
    private String monitoringType = "";
    private String startScript;
    private String stopScript;
    private String[] startScriptArgs;
    private String[] stopScriptArgs;
    private int startScriptTimeout = 0;
    private int stopScriptTimeout = 0;
    private String monitoringInfo, monitorInfoHttps, monitorInfoHttp;
    private String monitorInfoJmx, monitorInfoScript, monitorObject;
    private ProcessOperationalState processOperationalState;
    /**
     * The Builder has no method for installationHome, so a built ProcessInfo always starts with an
     * empty installationHome. setInstallationHome can change it afterwards.
     */
    private String installationHome = "";
    private long monitoringPreInitDelay;
    private int monitorTimeout;
    private int monitorRecheckTimes, monitorConcerningTimes;
    private int monitorCheckIntervals;
    private String monitoringPidFileLocation, monitorProcessName, pidFileLocation;
    private MonitoringType haCheckType;
    private String haMetricConnector, haMetricKey;
    private String monitorWebUI, monitorJmxConnector;
    private Map<String, String> envForProcess;

    // service monitor check
    private MonitoringType serviceCheckType;
    private String serviceConnector;
    private String serviceCheckMode;
    private String serviceCheckObject;
    private long serviceCheckDelay;
    /**
     * Kept as wrapper types so the constructor can tell an unset value (null) from an explicit
     * one. In the null case the defaults apply: 0 for the period, 30000 for the timeout and 1 for
     * the count.
     */
    private Long serviceCheckPeriod;
    private Integer serviceCheckTimeout, serviceCheckTimeoutCount;
    private String processName;

    private int instanceId;

    private String componentName;
    private String serviceName;
    private String roleName;
    private String packName;
    /**
     * Boxed so that an uncalled clusterId stays null and the target keeps 0. A call with 0 gives
     * the same result by a different route.
     */
    private Integer clusterId;

    /**
     * processType is the only value asked for at construction. The private constructor still skips
     * it when null, leaving the built instance without a type.
     */
    public Builder(final ProcessType processType) {
      this.processType = processType;
    }

    public Builder monitoringInfo(String info) {
      this.monitoringInfo = info;
      return this;
    }

    public Builder monitorInfoHttps(String info) {
      this.monitorInfoHttps = info;
      return this;
    }

    public Builder monitorInfoHttp(String info) {
      this.monitorInfoHttp = info;
      return this;
    }

    public Builder monitorInfoJmx(String info) {
      this.monitorInfoJmx = info;
      return this;
    }

    public Builder monitorInfoScript(String info) {
      this.monitorInfoScript = info;
      return this;
    }

    public Builder monitorObject(String object) {
      this.monitorObject = object;
      return this;
    }

    /**
     * The string is only split into MonitoringType constants when build runs. A name that is not a
     * constant therefore fails at build time, not here.
     */
    public Builder monitoringType(final String monitoringType) {
      this.monitoringType = monitoringType;
      return this;
    }

    public Builder processOperationalState(final ProcessOperationalState processOperationalState) {
      this.processOperationalState = processOperationalState;
      return this;
    }

    public Builder haCheckType(final MonitoringType haCheckType) {
      this.haCheckType = haCheckType;
      return this;
    }

    public Builder haMetricConnector(final String connector) {
      this.haMetricConnector = connector;
      return this;
    }

    public Builder haMetricKey(final String key) {
      this.haMetricKey = key;
      return this;
    }

    public Builder monitorWebUI(final String webui) {
      this.monitorWebUI = webui;
      return this;
    }

    public Builder monitorJmxConnector(final String connector) {
      this.monitorJmxConnector = connector;
      return this;
    }

    /**
     * The array is stored by reference, so the built ProcessInfo and the caller hold the same
     * array.
     */
    public Builder stopScriptArgs(final String[] stopScriptArgs) {
      this.stopScriptArgs = stopScriptArgs;
      return this;
    }

    public Builder startScriptArgs(final String[] startScriptArgs) {
      this.startScriptArgs = startScriptArgs;
      return this;
    }

    /**
     * The map is stored by reference. Every ProcessInfo built from this Builder shares it with the
     * caller.
     */
    public Builder envForProcess(final Map<String, String> envs) {
      this.envForProcess = envs;
      return this;
    }

    public Builder stopScript(final String script) {
      this.stopScript = script;
      return this;
    }

    public Builder startScript(final String script) {
      this.startScript = script;
      return this;
    }

    public Builder startScriptTimeout(final int timeout) {
      this.startScriptTimeout = timeout;
      return this;
    }

    public Builder stopScriptTimeout(final int timeout) {
      this.stopScriptTimeout = timeout;
      return this;
    }

    public Builder processName(final String name) {
      this.processName = name;
      return this;
    }

    public Builder monitoringPreInitDelay(final long pname) {
      this.monitoringPreInitDelay = pname;
      return this;
    }

    public Builder monitorTimeout(final int monitorTimeout) {
      this.monitorTimeout = monitorTimeout;
      return this;
    }

    public Builder monitoringPidFileLocation(final String location) {
      this.monitoringPidFileLocation = location;
      return this;
    }

    public Builder monitorProcessName(final String name) {
      this.monitorProcessName = name;
      return this;
    }

    public Builder pidFileLocation(final String location) {
      this.pidFileLocation = location;
      return this;
    }

    public Builder serviceConnector(String connector) {
      this.serviceConnector = connector;
      return this;
    }

    public Builder serviceCheckMode(String checkMode) {
      this.serviceCheckMode = checkMode;
      return this;
    }

    public Builder serviceCheckType(MonitoringType checkType) {
      this.serviceCheckType = checkType;
      return this;
    }

    /**
     * The long is boxed into a Long, so any call, even with 0, replaces the default.
     */
    public Builder serviceCheckPeriod(long period) {
      this.serviceCheckPeriod = period;
      return this;
    }

    public Builder serviceCheckObject(String serviceCheckObject) {
      this.serviceCheckObject = serviceCheckObject;
      return this;
    }

    public Builder serviceCheckDelay(long serviceCheckDelay) {
      this.serviceCheckDelay = serviceCheckDelay;
      return this;
    }

    /**
     * Passing null, or never calling this, keeps ProcessInfo's default timeout of 30000.
     */
    public Builder serviceCheckTimeout(Integer serviceCheckTimeout) {
      this.serviceCheckTimeout = serviceCheckTimeout;
      return this;
    }

    /**
     * Passing null, or never calling this, keeps ProcessInfo's default count of 1.
     */
    public Builder serviceCheckTimeoutCount(Integer serviceCheckTimeoutCount) {
      this.serviceCheckTimeoutCount = serviceCheckTimeoutCount;
      return this;
    }

    public Builder instanceId(int iid) {
      this.instanceId = iid;
      return this;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException right
     * here. The same holds for monitorConcerningTimes and monitorCheckIntervals below.
     */
    public Builder monitorRecheckTimes(Integer times) {
      this.monitorRecheckTimes = times;
      return this;
    }

    public Builder monitorConcerningTimes(Integer times) {
      this.monitorConcerningTimes = times;
      return this;
    }

    public Builder monitorCheckIntervals(Integer intervals) {
      this.monitorCheckIntervals = intervals;
      return this;
    }

    public Builder packName(String packName) {
      this.packName = packName;
      return this;
    }


    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    public Builder componentName(String componentName) {
      this.componentName = componentName;
      return this;
    }

    /**
     * The int is boxed into the Integer field, so after this call the constructor copies the value
     * instead of keeping the default.
     */
    public Builder clusterId(int clusterId) {
      this.clusterId = clusterId;
      return this;
    }

    public Builder roleName(String roleName) {
      this.roleName = roleName;
      return this;
    }

    /**
     * Each call returns a new ProcessInfo. Arrays and the env map given to this Builder end up
     * shared by every instance it builds.
     */
    public ProcessInfo build() {
      return new ProcessInfo(this);
    }
  }

  /**
   * Leaves every field at its initializer, with processType still null. This form is the one
   * readFields fills in.
   */
  public ProcessInfo() {

  }

  /**
   * Copies each reference-typed Builder value only when it is non-null, so the field initializers
   * act as defaults. The primitive values are then copied unconditionally.
   */
  private ProcessInfo(final Builder builder) {
    if (null != builder.processType) {
      this.processType = builder.processType;
    }
    if (null != builder.processName) {
      this.processName = builder.processName;
    }
    if (null != builder.startScript) {
      this.startScript = builder.startScript;
    }
    if (null != builder.stopScript) {
      this.stopScript = builder.stopScript;
    }
    if (null != builder.installationHome) {
      this.installationHome = builder.installationHome;
    }
    if (null != builder.startScriptArgs) {
      this.startScriptArgs = builder.startScriptArgs;
    }
    if (null != builder.stopScriptArgs) {
      this.stopScriptArgs = builder.stopScriptArgs;
    }
    if (null != builder.processOperationalState) {
      this.processOperationalState = builder.processOperationalState;
    }
    // Parses the names into monitoringTypes. The Builder's default "" splits into an empty array
    // and leaves the list empty. For "NA,,NA" the empty gap is merged and two NA entries result.
    // valueOf throws IllegalArgumentException for any name that is not a constant, including one
    // with spaces around it, since nothing trims the parts.
    if (null != builder.monitoringType) {
      this.monitoringType = builder.monitoringType;
      String[] typeArray = StringUtils.split(this.monitoringType, COMMA_STR);
      for (int i = 0; i < typeArray.length; i++) {
        this.monitoringTypes.add(MonitoringType.valueOf(typeArray[i]));
      }
    }
    if (null != builder.monitoringInfo) {
      this.monitoringInfo = builder.monitoringInfo;
    }
    if (null != builder.monitorInfoHttps) {
      this.monitorInfoHttps = builder.monitorInfoHttps;
    }
    if (null != builder.monitorInfoHttp) {
      this.monitorInfoHttp = builder.monitorInfoHttp;
    }
    if (null != builder.monitorInfoScript) {
      this.monitorInfoScript = builder.monitorInfoScript;
    }
    if (null != builder.monitorInfoJmx) {
      this.monitorInfoJmx = builder.monitorInfoJmx;
    }
    if (null != builder.monitorObject) {
      this.monitorObject = builder.monitorObject;
    }
    if (null != builder.envForProcess) {
      this.envForProcess = builder.envForProcess;
    }
    if (null != builder.envForProcess) {
      this.envForProcess = builder.envForProcess;
    }
    if (null != builder.monitoringPidFileLocation) {
      this.monitoringPidFileLocation = builder.monitoringPidFileLocation;
    }
    if (null != builder.monitorProcessName) {
      this.monitorProcessName = builder.monitorProcessName;
    }
    if (null != builder.pidFileLocation) {
      this.pidFileLocation = builder.pidFileLocation;
    }
    if (null != builder.haCheckType) {
      this.haCheckType = builder.haCheckType;
    }
    if (null != builder.haMetricConnector) {
      this.haMetricConnector = builder.haMetricConnector;
    }
    if (null != builder.haMetricKey) {
      this.haMetricKey = builder.haMetricKey;
    }
    if (null != builder.monitorWebUI) {
      this.monitorWebUI = builder.monitorWebUI;
    }
    if (null != builder.monitorJmxConnector) {
      this.monitorJmxConnector = builder.monitorJmxConnector;
    }
    if (null != builder.serviceCheckType) {
      this.serviceCheckType = builder.serviceCheckType;
    }

    if (null != builder.serviceConnector) {
      this.serviceConnector = builder.serviceConnector;
    }
    if (null != builder.serviceCheckMode) {
      this.serviceCheckMode = builder.serviceCheckMode;
    }
    // Unboxed from Long only after the null check, so an unset period leaves the field at 0.
    if (null != builder.serviceCheckPeriod) {
      this.serviceCheckPeriod = builder.serviceCheckPeriod;
    }
    if (null != builder.serviceCheckObject) {
      this.serviceCheckObject = builder.serviceCheckObject;
    }
    if (null != builder.serviceCheckTimeout) {
      this.serviceCheckTimeout = builder.serviceCheckTimeout;
    }
    if (null != builder.serviceCheckTimeoutCount) {
      this.serviceCheckTimeoutCount = builder.serviceCheckTimeoutCount;
    }
    if (null != builder.packName) {
      this.packName = builder.packName;
    }
    if (null != builder.serviceName) {
      this.serviceName = builder.serviceName;
    }
    // Unboxed only when set. An uncalled clusterId keeps the field's default of 0.
    if (null != builder.clusterId) {
      this.clusterId = builder.clusterId;
    }
    if (null != builder.componentName) {
      this.componentName = builder.componentName;
    }
    if (null != builder.roleName) {
      this.roleName = builder.roleName;
    }
    // Primitives have no unset marker, so these are copied as they are. A Builder that never set
    // them passes 0.
    this.monitoringPreInitDelay = builder.monitoringPreInitDelay;
    this.monitorTimeout = builder.monitorTimeout;
    this.serviceCheckDelay = builder.serviceCheckDelay;
    this.instanceId = builder.instanceId;
    this.monitorRecheckTimes = builder.monitorRecheckTimes;
    this.monitorConcerningTimes = builder.monitorConcerningTimes;
    this.monitorCheckIntervals = builder.monitorCheckIntervals;
    this.startScriptTimeout = builder.startScriptTimeout;
    this.stopScriptTimeout = builder.stopScriptTimeout;
  }


  /**
   * Reads the fields in exactly the order write emits them. A change to the order or encoding in
   * one method must be mirrored in the other, or every later field is taken from the wrong bytes.
   */
  @Override
  public void readFields(final DataInput in) throws IOException {
    // A string comes back as null when write stored a null, because writeString marks null with
    // length -1.
    this.monitorProcessName = WritableUtils.readString(in);
    this.processName = WritableUtils.readString(in);
    // readEnum reads a name and maps it with Enum.valueOf, so a name missing from ProcessType
    // throws IllegalArgumentException.
    this.processType = WritableUtils.readEnum(in, ProcessType.class);
    this.startScript = WritableUtils.readString(in);
    this.stopScript = WritableUtils.readString(in);
    this.startScriptArgs = WritableUtils.readStringArray(in);
    this.stopScriptArgs = WritableUtils.readStringArray(in);
    this.installationHome = WritableUtils.readString(in);
    this.installationPackage = WritableUtils.readString(in);
    this.processOperationalState = WritableUtils.readEnum(in, ProcessOperationalState.class);
    this.monitoringType = WritableUtils.readString(in);
    // The list is cleared and rebuilt from the string just read, so it matches monitoringType even
    // when the instance is reused for another record.
    this.monitoringTypes.clear();
    String[] typeArray = StringUtils.split(this.monitoringType, COMMA_STR);
    // split returns null only when the string read was null. An empty string yields an empty array
    // and leaves the list empty.
    if (null != typeArray) {
      for (int i = 0; i < typeArray.length; i++) {
        this.monitoringTypes.add(MonitoringType.valueOf(typeArray[i]));
      }
    }
    this.monitoringInfo = WritableUtils.readString(in);
    this.monitorInfoHttps = WritableUtils.readString(in);
    this.monitorInfoHttp = WritableUtils.readString(in);
    this.monitorInfoJmx = WritableUtils.readString(in);
    this.monitorInfoScript = WritableUtils.readString(in);
    this.monitorObject = WritableUtils.readString(in);
    // Numbers use Hadoop's variable-length encoding, so small values such as 0 or 30 take a single
    // byte and larger magnitudes take a length byte plus the needed bytes.
    this.monitoringPreInitDelay = WritableUtils.readVLong(in);
    this.monitorTimeout = WritableUtils.readVInt(in);
    this.monitorRecheckTimes = WritableUtils.readVInt(in);
    this.monitorConcerningTimes = WritableUtils.readVInt(in);
    this.monitorCheckIntervals = WritableUtils.readVInt(in);
    this.monitoringPidFileLocation = WritableUtils.readString(in);
    this.pidFileLocation = WritableUtils.readString(in);
    this.haCheckType = WritableUtils.readEnum(in, MonitoringType.class);
    this.haMetricConnector = WritableUtils.readString(in);
    this.haMetricKey = WritableUtils.readString(in);
    this.monitorWebUI = WritableUtils.readString(in);
    this.monitorJmxConnector = WritableUtils.readString(in);

    this.serviceConnector = WritableUtils.readString(in);
    this.serviceCheckMode = WritableUtils.readString(in);
    this.serviceCheckType = WritableUtils.readEnum(in, MonitoringType.class);
    this.serviceCheckDelay = WritableUtils.readVLong(in);
    this.serviceCheckPeriod = WritableUtils.readVLong(in);
    this.serviceCheckTimeout = WritableUtils.readVInt(in);
    this.serviceCheckTimeoutCount = WritableUtils.readVInt(in);
    this.serviceCheckObject = WritableUtils.readString(in);

    this.instanceId = WritableUtils.readVInt(in);
    this.startScriptTimeout = WritableUtils.readVInt(in);
    this.stopScriptTimeout = WritableUtils.readVInt(in);

    this.packName = WritableUtils.readString(in);
    this.serviceName = WritableUtils.readString(in);
    this.componentName = WritableUtils.readString(in);
    this.clusterId = WritableUtils.readVInt(in);
    this.roleName = WritableUtils.readString(in);

    // The map size is a fixed four-byte int, unlike the variable-length numbers above, and is
    // followed by that many key and value strings.
    int mapSize = in.readInt();
    for (int i = 0; i < mapSize; i++) {
      String key = WritableUtils.readString(in);
      String value = WritableUtils.readString(in);
      this.envForProcess.put(key, value);
    }
  }

  /**
   * Emits the fields in the fixed order readFields consumes, ending with the env map prefixed by
   * its entry count.
   */
  @Override
  public void write(final DataOutput out) throws IOException {
    WritableUtils.writeString(out, this.monitorProcessName);
    WritableUtils.writeString(out, this.processName);
    // writeEnum writes name(), so processType, processOperationalState, haCheckType and
    // serviceCheckType must all be non-null by now. processType has no default, and
    // setServiceCheckType stores null as given.
    WritableUtils.writeEnum(out, this.processType);
    WritableUtils.writeString(out, this.startScript);
    WritableUtils.writeString(out, this.stopScript);
    WritableUtils.writeStringArray(out, this.startScriptArgs);
    WritableUtils.writeStringArray(out, this.stopScriptArgs);
    WritableUtils.writeString(out, this.installationHome);
    WritableUtils.writeString(out, this.installationPackage);
    WritableUtils.writeEnum(out, this.processOperationalState);
    // Only the raw string is written. The reading side rebuilds monitoringTypes from it.
    WritableUtils.writeString(out, this.monitoringType);
    WritableUtils.writeString(out, this.monitoringInfo);
    WritableUtils.writeString(out, this.monitorInfoHttps);
    WritableUtils.writeString(out, this.monitorInfoHttp);
    WritableUtils.writeString(out, this.monitorInfoJmx);
    WritableUtils.writeString(out, this.monitorInfoScript);
    WritableUtils.writeString(out, this.monitorObject);
    WritableUtils.writeVLong(out, this.monitoringPreInitDelay);
    WritableUtils.writeVLong(out, this.monitorTimeout);
    WritableUtils.writeVInt(out, this.monitorRecheckTimes);
    WritableUtils.writeVInt(out, this.monitorConcerningTimes);
    WritableUtils.writeVInt(out, this.monitorCheckIntervals);
    WritableUtils.writeString(out, this.monitoringPidFileLocation);
    WritableUtils.writeString(out, this.pidFileLocation);
    WritableUtils.writeEnum(out, this.haCheckType);
    WritableUtils.writeString(out, this.haMetricConnector);
    WritableUtils.writeString(out, this.haMetricKey);
    WritableUtils.writeString(out, this.monitorWebUI);
    WritableUtils.writeString(out, this.monitorJmxConnector);

    WritableUtils.writeString(out, this.serviceConnector);
    WritableUtils.writeString(out, this.serviceCheckMode);
    WritableUtils.writeEnum(out, this.serviceCheckType);
    WritableUtils.writeVLong(out, this.serviceCheckDelay);
    WritableUtils.writeVLong(out, this.serviceCheckPeriod);
    WritableUtils.writeVInt(out, this.serviceCheckTimeout);
    WritableUtils.writeVInt(out, this.serviceCheckTimeoutCount);
    WritableUtils.writeString(out, this.serviceCheckObject);

    WritableUtils.writeVInt(out, this.instanceId);
    WritableUtils.writeVInt(out, this.startScriptTimeout);
    WritableUtils.writeVInt(out, this.stopScriptTimeout);

    WritableUtils.writeString(out, this.packName);
    WritableUtils.writeString(out, this.serviceName);
    WritableUtils.writeString(out, this.componentName);
    WritableUtils.writeVInt(out, this.clusterId);
    WritableUtils.writeString(out, this.roleName);

    // HashMap iteration order is not fixed, so equal maps may produce their entries in different
    // byte orders. readFields puts each pair by key and does not depend on that order.
    out.writeInt(this.envForProcess.size());

    for (Map.Entry<String, String> entry : this.envForProcess.entrySet()) {
      WritableUtils.writeString(out, entry.getKey());
      WritableUtils.writeString(out, entry.getValue());
    }
  }

  public String getStartScript() {
    return startScript;
  }

  public String getStopScript() {
    return stopScript;
  }

  /**
   * Returns the stored array itself, so changes made by the caller alter this instance and what
   * write sends.
   */
  public String[] getStartScriptArgs() {
    return startScriptArgs;
  }

  public String[] getStopScriptArgs() {
    return stopScriptArgs;
  }

  public String getMonitoringType() {
    return monitoringType;
  }

  /**
   * Returns the live list, so a caller's changes show in toString. write never sends the list,
   * only the raw string.
   */
  public List<MonitoringType> getMonitoringTypes() {
    return monitoringTypes;
  }

  public MonitoringType getHaCheckType() {
    return haCheckType;
  }

  public String getMonitoringInfo() {
    return monitoringInfo;
  }

  public String getMonitorInfoHttps() {
    return monitorInfoHttps;
  }

  public String getMonitorInfoHttp() {
    return monitorInfoHttp;
  }

  public String getMonitorInfoJmx() {
    return monitorInfoJmx;
  }

  public String getMonitorInfoScript() {
    return monitorInfoScript;
  }

  public String getMonitorObject() {
    return monitorObject;
  }

  public int getMonitorConcerningTimes() {
    return monitorConcerningTimes;
  }

  /**
   * Returns the live map, so entries the caller adds are written by the next write.
   */
  public Map<String, String> getEnvForProcess() {
    return envForProcess;
  }

  public String getProcessName() {
    return processName;
  }

  /**
   * Like most setters before setHaMetricConnector, a null argument is ignored and the current
   * value kept.
   */
  public void setProcessName(String processName) {
    if (null != processName) {
      this.processName = processName;
    }
  }

  public String getInstallationHome() {
    return installationHome;
  }

  public void setInstallationHome(String installationHome) {
    if (null != installationHome) {
      this.installationHome = installationHome;
    }
  }

  /**
   * Returns the same field as getProcessOperationalState.
   */
  public ProcessOperationalState getOperationalState() {
    return processOperationalState;
  }

  /**
   * @return the processOperationalState
   */
  public ProcessOperationalState getProcessOperationalState() {
    return processOperationalState;
  }

  /**
   * @param processOperationalState the processOperationalState to set
   */
  public void setProcessOperationalState(ProcessOperationalState processOperationalState) {
    if (null != processOperationalState) {
      this.processOperationalState = processOperationalState;
    }
  }

  public ProcessType getProcessType() {
    return processType;
  }

  public void setProcessType(ProcessType processType) {
    if (null != processType) {
      this.processType = processType;
    }
  }

  public void setStartScript(String startScript) {
    if (null != startScript) {
      this.startScript = startScript;
    }
  }

  public void setStopScript(String stopScript) {
    if (null != stopScript) {
      this.stopScript = stopScript;
    }
  }

  /**
   * There is no matching setter for the start arguments. Besides readFields, only the Builder sets
   * them.
   */
  public void setStopScriptArgs(String[] stopScriptArgs) {
    if (null != stopScriptArgs) {
      this.stopScriptArgs = stopScriptArgs;
    }
  }

  public int getStartScriptTimeout() {
    return startScriptTimeout;
  }

  public void setStartScriptTimeout(int startScriptTimeout) {
    this.startScriptTimeout = startScriptTimeout;
  }

  public int getStopScriptTimeout() {
    return stopScriptTimeout;
  }

  public void setStopScriptTimeout(int stopScriptTimeout) {
    this.stopScriptTimeout = stopScriptTimeout;
  }

  /**
   * Only the raw string changes here; monitoringTypes keeps its current contents.
   */
  public void setMonitoringType(String monitoringType) {
    if (null != monitoringType) {
      this.monitoringType = monitoringType;
    }
  }

  public void setHaCheckType(MonitoringType haCheckType) {
    if (null != haCheckType) {
      this.haCheckType = haCheckType;
    }
  }

  public void setMonitoringInfo(String monitoringInfo) {
    if (null != monitoringInfo) {
      this.monitoringInfo = monitoringInfo;
    }
  }

  public void setMonitorInfoHttps(String monitorInfoHttps) {
    if (null != monitorInfoHttps) {
      this.monitorInfoHttps = monitorInfoHttps;
    }
  }

  public void setMonitorInfoHttp(String monitorInfoHttp) {
    if (null != monitorInfoHttp) {
      this.monitorInfoHttp = monitorInfoHttp;
    }
  }

  public void setMonitorInfoJmx(String monitorInfoJmx) {
    if (null != monitorInfoJmx) {
      this.monitorInfoJmx = monitorInfoJmx;
    }
  }

  public void setMonitorInfoScript(String monitorInfoScript) {
    if (null != monitorInfoScript) {
      this.monitorInfoScript = monitorInfoScript;
    }
  }

  public void setMonitorObject(String monitorObject) {
    if (null != monitorObject) {
      this.monitorObject = monitorObject;
    }
  }

  public void setMonitorConcerningTimes(int monitorConcerningTimes) {
    this.monitorConcerningTimes = monitorConcerningTimes;
  }

  /**
   * Stores the given map itself, so later changes by the caller are written with this instance.
   */
  public void setEnvForProcess(Map<String, String> envForProcess) {
    if (null != envForProcess) {
      this.envForProcess = envForProcess;
    }
  }

  public long getMonitoringPreInitDelay() {
    return monitoringPreInitDelay;
  }

  public int getMonitorTimeout() {
    return monitorTimeout;
  }


  public void setMonitoringPreInitDelay(long monitoringPreInitDelay) {
    this.monitoringPreInitDelay = monitoringPreInitDelay;
  }


  public void setMonitorTimeout(int monitorTimeout) {
    this.monitorTimeout = monitorTimeout;
  }


  public void setMonitoringPidFileLocation(String monitoringPidFileLocation) {
    if (null != monitoringPidFileLocation) {
      this.monitoringPidFileLocation = monitoringPidFileLocation;
    }
  }

  public String getMonitoringPidFileLocation() {
    return monitoringPidFileLocation;
  }

  public String getMonitorProcessName() {
    return monitorProcessName;
  }

  public void setMonitorProcessName(String monitorProcessName) {
    if (null != monitorProcessName) {
      this.monitorProcessName = monitorProcessName;
    }
  }

  public String getInstallationPackage() {
    return installationPackage;
  }

  /**
   * Only this setter and readFields give installationPackage a value. The Builder has no method
   * for it.
   */
  public void setInstallationPackage(String installationPackage) {
    if (null != installationPackage) {
      this.installationPackage = installationPackage;
    }
  }

  public String getPidFileLocation() {
    return pidFileLocation;
  }

  public void setPidFileLocation(String pidFileLocation) {
    if (null != pidFileLocation) {
      this.pidFileLocation = pidFileLocation;
    }
  }

  public String getHaMetricConnector() {
    return haMetricConnector;
  }

  /**
   * From here on the setters assign directly, so a null argument is stored and later written as a
   * null string.
   */
  public void setHaMetricConnector(String haMetricConnector) {
    this.haMetricConnector = haMetricConnector;
  }

  public String getHaMetricKey() {
    return haMetricKey;
  }

  public void setHaMetricKey(String haMetricKey) {
    this.haMetricKey = haMetricKey;
  }

  public String getMonitorWebUI() {
    return monitorWebUI;
  }

  public void setMonitorWebUI(String monitorWebUI) {
    this.monitorWebUI = monitorWebUI;
  }

  public String getMonitorJmxConnector() {
    return monitorJmxConnector;
  }

  public void setMonitorJmxConnector(String monitorJmxConnector) {
    this.monitorJmxConnector = monitorJmxConnector;
  }

  public String getServiceConnector() {
    return serviceConnector;
  }

  public void setServiceConnector(String serviceConnector) {
    this.serviceConnector = serviceConnector;
  }

  public String getServiceCheckMode() {
    return serviceCheckMode;
  }

  public void setServiceCheckMode(String serviceCheckMode) {
    this.serviceCheckMode = serviceCheckMode;
  }

  public MonitoringType getServiceCheckType() {
    return serviceCheckType;
  }

  /**
   * Unlike setHaCheckType, null is stored as given here.
   */
  public void setServiceCheckType(MonitoringType serviceCheckType) {
    this.serviceCheckType = serviceCheckType;
  }

  public long getServiceCheckDelay() {
    return serviceCheckDelay;
  }

  public void setServiceCheckDelay(long serviceCheckDelay) {
    this.serviceCheckDelay = serviceCheckDelay;
  }

  public long getServiceCheckPeriod() {
    return serviceCheckPeriod;
  }

  public void setServiceCheckPeriod(long serviceCheckPeriod) {
    this.serviceCheckPeriod = serviceCheckPeriod;
  }

  public String getServiceCheckObject() {
    return serviceCheckObject;
  }

  public void setServiceCheckObject(String serviceCheckObject) {
    this.serviceCheckObject = serviceCheckObject;
  }

  public int getServiceCheckTimeout() {
    return serviceCheckTimeout;
  }

  public void setServiceCheckTimeout(int serviceCheckTimeout) {
    this.serviceCheckTimeout = serviceCheckTimeout;
  }

  /**
   * The int field is widened to long on return.
   */
  public long getServiceCheckTimeoutCount() {
    return serviceCheckTimeoutCount;
  }

  public void setServiceCheckTimeoutCount(int serviceCheckTimeoutCount) {
    this.serviceCheckTimeoutCount = serviceCheckTimeoutCount;
  }

  public int getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(int instanceId) {
    this.instanceId = instanceId;
  }

  public void setMonitorRecheckTimes(int monitorRecheckTimes) {
    this.monitorRecheckTimes = monitorRecheckTimes;
  }

  public int getMonitorRecheckTimes() {
    return this.monitorRecheckTimes;
  }

  public void setMonitorCheckIntervals(int monitorCheckIntervals) {
    this.monitorCheckIntervals = monitorCheckIntervals;
  }

  public int getMonitorCheckIntervals() {
    return monitorCheckIntervals;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public int getClusterId() {
    return clusterId;
  }

  public void setClusterId(int clusterId) {
    this.clusterId = clusterId;
  }

  public String getPackName() {
    return packName;
  }

  public void setPackName(String packName) {
    this.packName = packName;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  /**
   * Lists every field, including the separator, the raw monitoringType and the parsed list. The
   * arrays go through Arrays.toString so their contents show rather than identity hashes.
   */
  @Override
  public String toString() {
    return "ProcessInfo [processType=" + processType + ", startScript=" + startScript + ", stopScript=" + stopScript
        + ", COMMA_STR=" + COMMA_STR + ", startScriptArgs=" + Arrays.toString(startScriptArgs) + ", stopScriptArgs="
        + Arrays.toString(stopScriptArgs) + ", startScriptTimeout=" + startScriptTimeout + ", stopScriptTimeout="
        + stopScriptTimeout + ", installationHome=" + installationHome + ", installationPackage="
        + installationPackage + ", processName=" + processName + ", processOperationalState="
        + processOperationalState + ", monitoringType=" + monitoringType + ", monitoringInfo=" + monitoringInfo
        + ", monitoringTypes=" + monitoringTypes + ", monitorInfoHttps=" + monitorInfoHttps + ", monitorInfoHttp="
        + monitorInfoHttp + ", monitorInfoScript=" + monitorInfoScript + ", monitorInfoJmx=" + monitorInfoJmx
        + ", monitorObject=" + monitorObject + ", monitorConcerningTimes=" + monitorConcerningTimes
        + ", monitoringPreInitDelay=" + monitoringPreInitDelay + ", monitorTimeout=" + monitorTimeout
        + ", monitorRecheckTimes=" + monitorRecheckTimes + ", monitorCheckIntervals=" + monitorCheckIntervals
        + ", monitoringPidFileLocation=" + monitoringPidFileLocation + ", monitorProcessName=" + monitorProcessName
        + ", pidFileLocation=" + pidFileLocation + ", haCheckType=" + haCheckType + ", haMetricConnector="
        + haMetricConnector + ", haMetricKey=" + haMetricKey + ", monitorWebUI=" + monitorWebUI
        + ", monitorJmxConnector=" + monitorJmxConnector + ", envForProcess=" + envForProcess + ", serviceCheckType="
        + serviceCheckType + ", serviceConnector=" + serviceConnector + ", serviceCheckMode=" + serviceCheckMode
        + ", serviceCheckObject=" + serviceCheckObject + ", serviceCheckDelay=" + serviceCheckDelay
        + ", serviceCheckPeriod=" + serviceCheckPeriod + ", serviceCheckTimeout=" + serviceCheckTimeout
        + ", serviceCheckTimeoutCount=" + serviceCheckTimeoutCount + ", instanceId=" + instanceId + ", serviceName="
        + serviceName + ", clusterId=" + clusterId + ", componentName=" + componentName + ", packName=" + packName
        + ", roleName=" + roleName + "]";
  }
}
