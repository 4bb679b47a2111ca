/*
 * Carries one set of node filter criteria as a mutable bean: a cluster id, text criteria that
 * start as empty strings, two match-mode flags, and lower and upper numeric bounds for disk,
 * memory and CPU (0 to 100) and for network read and write speed (0 to Double.MAX_VALUE). It also
 * holds a GPU count that starts null and a flag for including service roles. Getters and setters
 * only read and write their fields, with no validation. equals, hashCode and toString each walk
 * all thirty fields in the same declaration order, so a new field must be added to all three.
 */
package com.huawei.bigdata.om.controller.api.model;

public class NodeFilterCondition
{
    /**
     * Defaults to 0 until setClusterId is called; as a primitive it can never be null, so equals
     * compares it with != rather than equals().
     */
    private int clusterId = 0;
    
    /**
     * Text criteria in this class start as empty strings, not null, so a fresh instance returns
     * non-null from every String getter; a setter may still store null, which equals, hashCode and
     * toString all tolerate.
     */
    private String hostType = "";
    
    private String hostName = "";
    
    private String ip = "";
    
    private String businessIp = "";
    
    private String rack = "";
    
    /**
     * Starts true and is stored and compared on its own, independent of fuzzyMatch, so setting one
     * flag never changes the other.
     */
    private boolean rackFuzzyMatch = true;
    
    private String health = "";
    
    private String operationalStatus = "";
    
    private String runningStatus = "";
    
    private String service = "";
    
    private String roles = "";
    
    /**
     * Starts true; like the other two booleans it enters hashCode as 79 when true and 97 when
     * false.
     */
    private boolean fuzzyMatch = true;
    
    private String osType = "";
    
    private String platform = "";
    
    /**
     * The disk, memory and CPU bounds default to the span 0.0 to 100.0; they are boxed Doubles, so
     * a setter can store null, and nothing here checks that a lower bound stays at or below its
     * upper bound.
     */
    private Double diskUpper = 100.0;
    
    private Double diskLower = 0.0;
    
    private Double memUpper = 100.0;
    
    private Double memLower = 0.0;
    
    private Double cpuUpper = 100.0;
    
    private Double cpuLower = 0.0;
    
    /**
     * Network speed bounds default to 0.0 below and Double.MAX_VALUE above, so the default upper
     * value is the largest finite double rather than the 100.0 used by the disk, memory and CPU
     * bounds.
     */
    private Double networkReadSpeedLower = 0.0;
    
    private Double networkReadSpeedUpper = Double.MAX_VALUE;
    
    private Double networkWriteSpeedLower = 0.0;
    
    private Double networkWriteSpeedUpper = Double.MAX_VALUE;
    
    /**
     * Starts true; the getter keeps the field's name (isIncludeServiceRoles) while the setter
     * drops the is prefix (setIncludeServiceRoles).
     */
    private boolean isIncludeServiceRoles = true;
    
    private String physicalCpu = "";
    
    /**
     * The only criterion that starts as null rather than a value; equals treats two nulls as equal
     * and hashCode adds 0 for null.
     */
    private Integer gpuNumber = null;
    
    private String gpuModel = "";
    
    private String az = "";
    
    /**
     * Getters return the stored field as is, and they are what equals, hashCode and toString read,
     * so overriding a getter in a subclass changes those results too.
     */
    public int getClusterId()
    {
        return clusterId;
    }
    
    public String getHostType()
    {
        return hostType;
    }
    
    public String getHostName()
    {
        return hostName;
    }
    
    public String getIp()
    {
        return ip;
    }
    
    public String getBusinessIp()
    {
        return businessIp;
    }
    
    public String getRack()
    {
        return rack;
    }
    
    public boolean isRackFuzzyMatch()
    {
        return rackFuzzyMatch;
    }
    
    public String getHealth()
    {
        return health;
    }
    
    public String getOperationalStatus()
    {
        return operationalStatus;
    }
    
    public String getRunningStatus()
    {
        return runningStatus;
    }
    
    public String getService()
    {
        return service;
    }
    
    public String getRoles()
    {
        return roles;
    }
    
    public boolean isFuzzyMatch()
    {
        return fuzzyMatch;
    }
    
    public String getOsType()
    {
        return osType;
    }
    
    public String getPlatform()
    {
        return platform;
    }
    
    public Double getDiskUpper()
    {
        return diskUpper;
    }
    
    public Double getDiskLower()
    {
        return diskLower;
    }
    
    public Double getMemUpper()
    {
        return memUpper;
    }
    
    public Double getMemLower()
    {
        return memLower;
    }
    
    public Double getCpuUpper()
    {
        return cpuUpper;
    }
    
    public Double getCpuLower()
    {
        return cpuLower;
    }
    
    public Double getNetworkReadSpeedLower()
    {
        return networkReadSpeedLower;
    }
    
    public Double getNetworkReadSpeedUpper()
    {
        return networkReadSpeedUpper;
    }
    
    public Double getNetworkWriteSpeedLower()
    {
        return networkWriteSpeedLower;
    }
    
    public Double getNetworkWriteSpeedUpper()
    {
        return networkWriteSpeedUpper;
    }
    
    public boolean isIncludeServiceRoles()
    {
        return isIncludeServiceRoles;
    }
    
    public String getPhysicalCpu()
    {
        return physicalCpu;
    }
    
    public Integer getGpuNumber()
    {
        return gpuNumber;
    }
    
    public String getGpuModel()
    {
        return gpuModel;
    }
    
    public String getAz()
    {
        return az;
    }
    
    /**
     * Setters store the argument unchanged, with no trimming, range or null checks.
     */
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }
    
    public void setHostType(String hostType)
    {
        this.hostType = hostType;
    }
    
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
    
    public void setIp(String ip)
    {
        this.ip = ip;
    }
    
    public void setBusinessIp(String businessIp)
    {
        this.businessIp = businessIp;
    }
    
    public void setRack(String rack)
    {
        this.rack = rack;
    }
    
    public void setRackFuzzyMatch(boolean rackFuzzyMatch)
    {
        this.rackFuzzyMatch = rackFuzzyMatch;
    }
    
    public void setHealth(String health)
    {
        this.health = health;
    }
    
    public void setOperationalStatus(String operationalStatus)
    {
        this.operationalStatus = operationalStatus;
    }
    
    public void setRunningStatus(String runningStatus)
    {
        this.runningStatus = runningStatus;
    }
    
    public void setService(String service)
    {
        this.service = service;
    }
    
    public void setRoles(String roles)
    {
        this.roles = roles;
    }
    
    public void setFuzzyMatch(boolean fuzzyMatch)
    {
        this.fuzzyMatch = fuzzyMatch;
    }
    
    public void setOsType(String osType)
    {
        this.osType = osType;
    }
    
    public void setPlatform(String platform)
    {
        this.platform = platform;
    }
    
    public void setDiskUpper(Double diskUpper)
    {
        this.diskUpper = diskUpper;
    }
    
    public void setDiskLower(Double diskLower)
    {
        this.diskLower = diskLower;
    }
    
    public void setMemUpper(Double memUpper)
    {
        this.memUpper = memUpper;
    }
    
    public void setMemLower(Double memLower)
    {
        this.memLower = memLower;
    }
    
    public void setCpuUpper(Double cpuUpper)
    {
        this.cpuUpper = cpuUpper;
    }
    
    public void setCpuLower(Double cpuLower)
    {
        this.cpuLower = cpuLower;
    }
    
    public void setNetworkReadSpeedLower(Double networkReadSpeedLower)
    {
        this.networkReadSpeedLower = networkReadSpeedLower;
    }
    
    public void setNetworkReadSpeedUpper(Double networkReadSpeedUpper)
    {
        this.networkReadSpeedUpper = networkReadSpeedUpper;
    }
    
    public void setNetworkWriteSpeedLower(Double networkWriteSpeedLower)
    {
        this.networkWriteSpeedLower = networkWriteSpeedLower;
    }
    
    public void setNetworkWriteSpeedUpper(Double networkWriteSpeedUpper)
    {
        this.networkWriteSpeedUpper = networkWriteSpeedUpper;
    }
    
    public void setIncludeServiceRoles(boolean isIncludeServiceRoles)
    {
        this.isIncludeServiceRoles = isIncludeServiceRoles;
    }
    
    public void setPhysicalCpu(String physicalCpu)
    {
        this.physicalCpu = physicalCpu;
    }
    
    public void setGpuNumber(Integer gpuNumber)
    {
        this.gpuNumber = gpuNumber;
    }
    
    public void setGpuModel(String gpuModel)
    {
        this.gpuModel = gpuModel;
    }
    
    public void setAz(String az)
    {
        this.az = az;
    }
    
    /**
     * Returns true only when o is a NodeFilterCondition whose canEqual accepts this instance and
     * every field matches, checked in declaration order and stopping at the first difference.
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof NodeFilterCondition))
        {
            return false;
        }
        NodeFilterCondition other = (NodeFilterCondition) o;
        // Asking other rather than this keeps equality symmetric if a subclass overrides canEqual
        // to reject plain NodeFilterCondition instances: both a.equals(b) and b.equals(a) then
        // return false.
        if (!other.canEqual(this))
        {
            return false;
        }
        // The int cluster id and the three booleans are compared directly with !=.
        if (getClusterId() != other.getClusterId())
        {
            return false;
        }
        Object this$hostType = getHostType();
        Object other$hostType = other.getHostType();
        // Null-safe comparison used for every object field: two nulls match, a single null does
        // not, otherwise String.equals decides, which is case-sensitive, so "Host" and "host"
        // differ.
        if (this$hostType == null ? other$hostType != null : !this$hostType.equals(other$hostType))
        {
            return false;
        }
        Object this$hostName = getHostName();
        Object other$hostName = other.getHostName();
        if (this$hostName == null ? other$hostName != null : !this$hostName.equals(other$hostName))
        {
            return false;
        }
        Object this$ip = getIp();
        Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip))
        {
            return false;
        }
        Object this$businessIp = getBusinessIp();
        Object other$businessIp = other.getBusinessIp();
        if (this$businessIp == null ? other$businessIp != null : !this$businessIp.equals(other$businessIp))
        {
            return false;
        }
        Object this$rack = getRack();
        Object other$rack = other.getRack();
        if (this$rack == null ? other$rack != null : !this$rack.equals(other$rack))
        {
            return false;
        }
        if (isRackFuzzyMatch() != other.isRackFuzzyMatch())
        {
            return false;
        }
        Object this$health = getHealth();
        Object other$health = other.getHealth();
        if (this$health == null ? other$health != null : !this$health.equals(other$health))
        {
            return false;
        }
        Object this$operationalStatus = getOperationalStatus();
        Object other$operationalStatus = other.getOperationalStatus();
        if (this$operationalStatus == null ? other$operationalStatus != null
            : !this$operationalStatus.equals(other$operationalStatus))
        {
            return false;
        }
        
        Object this$runningStatus = getRunningStatus();
        Object other$runningStatus = other.getRunningStatus();
        if (this$runningStatus == null ? other$runningStatus != null
            : !this$runningStatus.equals(other$runningStatus))
        {
            return false;
        }
        Object this$service = getService();
        Object other$service = other.getService();
        if (this$service == null ? other$service != null : !this$service.equals(other$service))
        {
            return false;
        }
        Object this$roles = getRoles();
        Object other$roles = other.getRoles();
        if (this$roles == null ? other$roles != null : !this$roles.equals(other$roles))
        {
            return false;
        }
        if (isFuzzyMatch() != other.isFuzzyMatch())
        {
            return false;
        }
        Object this$osType = getOsType();
        Object other$osType = other.getOsType();
        if (this$osType == null ? other$osType != null : !this$osType.equals(other$osType))
        {
            return false;
        }
        Object this$platform = getPlatform();
        Object other$platform = other.getPlatform();
        if (this$platform == null ? other$platform != null : !this$platform.equals(other$platform))
        {
            return false;
        }
        Object this$diskUpper = getDiskUpper();
        Object other$diskUpper = other.getDiskUpper();
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different bounds while two
        // NaN values count as equal, unlike the == operator.
        if (this$diskUpper == null ? other$diskUpper != null : !this$diskUpper.equals(other$diskUpper))
        {
            return false;
        }
        Object this$diskLower = getDiskLower();
        Object other$diskLower = other.getDiskLower();
        if (this$diskLower == null ? other$diskLower != null : !this$diskLower.equals(other$diskLower))
        {
            return false;
        }
        Object this$memUpper = getMemUpper();
        Object other$memUpper = other.getMemUpper();
        if (this$memUpper == null ? other$memUpper != null : !this$memUpper.equals(other$memUpper))
        {
            return false;
        }
        Object this$memLower = getMemLower();
        Object other$memLower = other.getMemLower();
        if (this$memLower == null ? other$memLower != null : !this$memLower.equals(other$memLower))
        {
            return false;
        }
        Object this$cpuUpper = getCpuUpper();
        Object other$cpuUpper = other.getCpuUpper();
        if (this$cpuUpper == null ? other$cpuUpper != null : !this$cpuUpper.equals(other$cpuUpper))
        {
            return false;
        }
        Object this$cpuLower = getCpuLower();
        Object other$cpuLower = other.getCpuLower();
        if (this$cpuLower == null ? other$cpuLower != null : !this$cpuLower.equals(other$cpuLower))
        {
            return false;
        }
        
        Object this$networkReadSpeedLower = getNetworkReadSpeedLower();
        Object other$networkReadSpeedLower = other.getNetworkReadSpeedLower();
        if (this$networkReadSpeedLower == null ? other$networkReadSpeedLower != null
            : !this$networkReadSpeedLower.equals(other$networkReadSpeedLower))
        {
            return false;
        }
        Object this$networkReadSpeedUpper = getNetworkReadSpeedUpper();
        Object other$networkReadSpeedUpper = other.getNetworkReadSpeedUpper();
        if (this$networkReadSpeedUpper == null ? other$networkReadSpeedUpper != null
            : !this$networkReadSpeedUpper.equals(other$networkReadSpeedUpper))
        {
            return false;
        }
        Object this$networkWriteSpeedLower = getNetworkWriteSpeedLower();
        Object other$networkWriteSpeedLower = other.getNetworkWriteSpeedLower();
        if (this$networkWriteSpeedLower == null ? other$networkWriteSpeedLower != null
            : !this$networkWriteSpeedLower.equals(other$networkWriteSpeedLower))
        {
            return false;
        }
        Object this$networkWriteSpeedUpper = getNetworkWriteSpeedUpper();
        Object other$networkWriteSpeedUpper = other.getNetworkWriteSpeedUpper();
        if (this$networkWriteSpeedUpper == null ? other$networkWriteSpeedUpper != null
            : !this$networkWriteSpeedUpper.equals(other$networkWriteSpeedUpper))
        {
            return false;
        }
        if (isIncludeServiceRoles() != other.isIncludeServiceRoles())
        {
            return false;
        }
        Object this$physicalCpu = getPhysicalCpu();
        Object other$physicalCpu = other.getPhysicalCpu();
        if (this$physicalCpu == null ? other$physicalCpu != null
            : !this$physicalCpu.equals(other$physicalCpu))
        {
            return false;
        }

        Object this$gpuNumber = getGpuNumber();
        Object other$gpuNumber = other.getGpuNumber();
        // A null GPU count matches only another null; otherwise Integer.equals compares values, so
        // 0 and null are not equal.
        if (this$gpuNumber == null ? other$gpuNumber != null
            : !this$gpuNumber.equals(other$gpuNumber))
        {
            return false;
        }

        Object this$gpuModel = getGpuModel();
        Object other$gpuModel = other.getGpuModel();
        if (this$gpuModel == null ? other$gpuModel != null
            : !this$gpuModel.equals(other$gpuModel))
        {
            return false;
        }

        Object this$az = getAz();
        Object other$az = other.getAz();
        if (this$az == null ? other$az != null
            : !this$az.equals(other$az))
        {
            return false;
        }

        // Reached only after all thirty fields matched.
        return true;
    }
    
    /**
     * Called from equals on the other object; a subclass that adds state can override it to return
     * false for instances not of its own type.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof NodeFilterCondition;
    }
    
    /**
     * Folds the same fields as equals, in the same order, into result = result * 59 + fieldHash
     * starting from 1, so equal instances hash alike. For example, clusterId 3 gives 1*59+3 = 62,
     * then an empty hostType (hash 0) gives 62*59+0 = 3658. Products overflow and wrap silently in
     * int arithmetic, which only alters the value and never throws.
     */
    public int hashCode()
    {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + getClusterId();
        Object $hostType = getHostType();
        // Null object fields contribute 0, matching equals treating two nulls as equal.
        result = result * PRIME + ($hostType == null ? 0 : $hostType.hashCode());
        Object $hostName = getHostName();
        result = result * PRIME + ($hostName == null ? 0 : $hostName.hashCode());
        Object $ip = getIp();
        result = result * PRIME + ($ip == null ? 0 : $ip.hashCode());
        Object $businessIp = getBusinessIp();
        result = result * PRIME + ($businessIp == null ? 0 : $businessIp.hashCode());
        Object $rack = getRack();
        result = result * PRIME + ($rack == null ? 0 : $rack.hashCode());
        // Booleans add 79 for true and 97 for false, so flipping any flag changes the final hash.
        result = result * PRIME + (isRackFuzzyMatch() ? 79 : 97);
        Object $health = getHealth();
        result = result * PRIME + ($health == null ? 0 : $health.hashCode());
        Object $operationalStatus = getOperationalStatus();
        result = result * PRIME + ($operationalStatus == null ? 0 : $operationalStatus.hashCode());
        Object $runningStatus = getRunningStatus();
        result = result * PRIME + ($runningStatus == null ? 0 : $runningStatus.hashCode());
        Object $service = getService();
        result = result * PRIME + ($service == null ? 0 : $service.hashCode());
        Object $roles = getRoles();
        result = result * PRIME + ($roles == null ? 0 : $roles.hashCode());
        result = result * PRIME + (isFuzzyMatch() ? 79 : 97);
        Object $osType = getOsType();
        result = result * PRIME + ($osType == null ? 0 : $osType.hashCode());
        Object $platform = getPlatform();
        result = result * PRIME + ($platform == null ? 0 : $platform.hashCode());
        Object $diskUpper = getDiskUpper();
        // Double.hashCode XORs the high and low halves of the bit pattern, consistent with
        // Double.equals, so 0.0 and -0.0 hash differently here as well.
        result = result * PRIME + ($diskUpper == null ? 0 : $diskUpper.hashCode());
        Object $diskLower = getDiskLower();
        result = result * PRIME + ($diskLower == null ? 0 : $diskLower.hashCode());
        Object $memUpper = getMemUpper();
        result = result * PRIME + ($memUpper == null ? 0 : $memUpper.hashCode());
        Object $memLower = getMemLower();
        result = result * PRIME + ($memLower == null ? 0 : $memLower.hashCode());
        Object $cpuUpper = getCpuUpper();
        result = result * PRIME + ($cpuUpper == null ? 0 : $cpuUpper.hashCode());
        Object $cpuLower = getCpuLower();
        result = result * PRIME + ($cpuLower == null ? 0 : $cpuLower.hashCode());
        Object $networkReadSpeedLower = getNetworkReadSpeedLower();
        result = result * PRIME + ($networkReadSpeedLower == null ? 0 : $networkReadSpeedLower.hashCode());
        Object $networkReadSpeedUpper = getNetworkReadSpeedUpper();
        result = result * PRIME + ($networkReadSpeedUpper == null ? 0 : $networkReadSpeedUpper.hashCode());
        Object $networkWriteSpeedLower = getNetworkWriteSpeedLower();
        result = result * PRIME + ($networkWriteSpeedLower == null ? 0 : $networkWriteSpeedLower.hashCode());
        Object $networkWriteSpeedUpper = getNetworkWriteSpeedUpper();
        result = result * PRIME + ($networkWriteSpeedUpper == null ? 0 : $networkWriteSpeedUpper.hashCode());
        result = result * PRIME + (isIncludeServiceRoles() ? 79 : 97);
        Object $physicalCpu = getPhysicalCpu();
        result = result * PRIME + ($physicalCpu == null ? 0 : $physicalCpu.hashCode());
        Object $gpuNumber = getGpuNumber();
        result = result * PRIME + ($gpuNumber == null ? 0 : $gpuNumber.hashCode());
        Object $gpuModel = getGpuModel();
        result = result * PRIME + ($gpuModel == null ? 0 : $gpuModel.hashCode());
        Object $az = getAz();
        result = result * PRIME + ($az == null ? 0 : $az.hashCode());
        return result;
    }
    
    /**
     * Lists every field as name=value in declaration order inside NodeFilterCondition(...); null
     * fields print as null and empty strings print as nothing after the equals sign, so a default
     * instance begins NodeFilterCondition(clusterId=0, hostType=, hostName=, and shows
     * networkReadSpeedUpper=1.7976931348623157E308.
     */
    public String toString()
    {
        return "NodeFilterCondition(clusterId=" + getClusterId() + ", hostType=" + getHostType() + ", hostName=" 
            + getHostName() + ", ip=" + getIp() + ", businessIp=" + getBusinessIp() + ", rack=" + getRack() 
            + ", rackFuzzyMatch=" + isRackFuzzyMatch() + ", health=" + getHealth() + ", operationalStatus=" 
            + getOperationalStatus() + ", runningStatus=" + getRunningStatus() + ", service="
            + getService() + ", roles=" + getRoles() + ", fuzzyMatch=" + isFuzzyMatch()
            + ", osType=" + getOsType() + ", platform=" + getPlatform() + ", diskUpper=" + getDiskUpper()
            + ", diskLower=" + getDiskLower() + ", memUpper=" + getMemUpper() + ", memLower=" + getMemLower()
            + ", cpuUpper=" + getCpuUpper() + ", cpuLower=" + getCpuLower() 
            + ", networkReadSpeedLower=" + getNetworkReadSpeedLower() + ", networkReadSpeedUpper=" + getNetworkReadSpeedUpper() 
            + ", networkWriteSpeedLower=" + getNetworkWriteSpeedLower() + ", networkWriteSpeedUpper=" + getNetworkWriteSpeedUpper() 
            + ", isIncludeServiceRoles=" + isIncludeServiceRoles() + ", physicalCpu=" + getPhysicalCpu()
            + ", gpuNumber=" + getGpuNumber() + ", gpuModel=" + getGpuModel() + ", az=" + getAz() + ")";
    }
}
