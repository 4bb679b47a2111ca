/*
 * Validates a requested heap size against the -Xms minimum found in a GC_OPTS configuration,
 * either for a whole role or for one role instance. Both public checks find the first
 * configuration whose name ends with GC_OPTS and pass its value, together with the requested size,
 * to checkWithGCOPTS. That method extracts exactly one Xms token with a regex and converts it to
 * bytes through getFactor and fetchMemory. It then compares the result with the requested value,
 * scaled from megabytes to bytes. Each failure is logged and thrown as an SspException carrying
 * resource ids, and the class keeps no mutable state, so calls need no particular order.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.Description;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigDefinition;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspNodeConfig;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspSpecialChecker
{
    private static final Logger LOG = LoggerFactory.getLogger(SspSpecialChecker.class);
    
    public static final int HEAPSIZE_HANDLER = 0x0000001;
    
    /**
     * Matches Xms followed by word characters, and fetchXmsConfig compiles it case-insensitively;
     * in "-Xms512M -Xmx2G" it yields "Xms512M", stopping at the space and leaving out the leading
     * dash.
     */
    private static final String XMS_REGEXP = "Xms\\w+";
    private static final String GC_OPTS_NAME = "GC_OPTS";
    /**
     * Base 1024 used to build the K, M and G byte multipliers; BigInteger keeps products such as
     * 1024^3 times a large Xms value from overflowing.
     */
    private static final BigInteger UNIT_FACTOR_K = new BigInteger("1024");
    
    /**
     * Checks a role-level heap size, given as roleConfigDef's value in megabytes, against the -Xms
     * in the role's GC_OPTS. A null roleConfig and a missing GC_OPTS are reported the same way,
     * with RESID_OM_SSP_0034 plus RESID_OM_SSP_0028, and checkWithGCOPTS gets a null instance IP,
     * so its messages leave out the IP part.
     */
    public void checkHeapSizeForRole(String componentName, String roleName, SspAllocationConfigDefinition roleConfigDef,
        RoleConfigurations roleConfig)
        throws SspException
    {
        LOG.info("Enter checkHeapSizeForRole component={}, role={}, configname={}.",
                componentName,
                roleName,
                roleConfigDef.getName());
        
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        StringBuilder msgBuilder = new StringBuilder();
        
        // Must come before roleConfig.getConfigurations() below; the description carries the
        // component, role and configuration name as message arguments.
        if (roleConfig == null)
        {
            msgBuilder.append("Component:")
                      .append(StringHelper.replaceBlank(componentName))
                      .append(" role:")
                      .append(StringHelper.replaceBlank(roleName))
                      .append(" configuration:")
                      .append(StringHelper.replaceBlank(roleConfigDef.getName()))
                      .append(" does not pass validation, because of the lack of required parameter of ")
                      .append(GC_OPTS_NAME)
                      .append('.');
            LOG.error(msgBuilder.toString());
            Description description = new Description("RESID_OM_SSP_0034",
                                                      componentName,
                                                      roleName,
                                                      roleConfigDef.getName());
            descriptionCollection.append(description)
                                 .append("RESID_OM_SSP_0028");
            throw new SspException(descriptionCollection);
        }
        
        // role configuration
        ConfigurationDefinition gcOPTS = this.getGCOPTS(componentName,
                                                        roleName,
                                                        null,
                                                        roleConfig.getConfigurations());
        
        // Also reached when the role has no configurations at all, because getGCOPTS returns null
        // for a null or empty list.
        if (gcOPTS == null)
        {
            msgBuilder.append("Component:")
                      .append(componentName)
                      .append(" role:")
                      .append(roleName)
                      .append(" configuration:")
                      .append(roleConfigDef.getName())
                      .append(" does not pass validation, because of the lack of required parameter of ")
                      .append(GC_OPTS_NAME)
                      .append('.');
            
            LOG.error(msgBuilder.toString());
            
            Description description = new Description("RESID_OM_SSP_0034",
                                                      componentName,
                                                      roleName,
                                                      roleConfigDef.getName());
            descriptionCollection.append(description)
                                 .append("RESID_OM_SSP_0028");
            throw new SspException(descriptionCollection);
        }
        // check heap size
        this.checkWithGCOPTS(componentName,
                             roleName,
                             null,
                             roleConfigDef.getValue(),
                             gcOPTS.getValue(),
                             roleConfigDef.getName());
        
        LOG.info("Exit checkHeapSizeForRole component={}, role={}, configname={}.",
                componentName,
                roleName,
                roleConfigDef.getName());
    }
    
    /**
     * Checks the heap size of a role instance against the -Xms of its GC_OPTS,
     * falling back to the role's GC_OPTS when the instance has none.
     */
    public void checkHeapSizeForInstance(String componentName, String roleName, RoleConfigurations roleConfig,
        SspNodeConfig sspNodeConfig, RoleInstanceConfiguration roleInstanceConfig)
        throws SspException
    {
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        
        LOG.info("Enter checkHeapSizeForRole component={}, role={}, instanceIp={}, configname={}.",
                componentName,
                roleName,
                sspNodeConfig.getIpAddress(),
                sspNodeConfig.getName());
        
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("Component:")
                  .append(StringHelper.replaceBlank(componentName))
                  .append(" role:")
                  .append(StringHelper.replaceBlank(roleName))
                  .append(" instanceIP:")
                  .append(StringHelper.replaceBlank(sspNodeConfig.getIpAddress()))
                  .append(" configuration:")
                  .append(StringHelper.replaceBlank(sspNodeConfig.getName()))
                  .append(" does not pass validation, ");
        // Built up front because every failure path below reuses this RESID_OM_SSP_0026 header and
        // adds its own reason id after it.
        Description description = new Description("RESID_OM_SSP_0026",
                                                  componentName,
                                                  roleName,
                                                  sspNodeConfig.getIpAddress(),
                                                  sspNodeConfig.getName());
        // A missing instance configuration fails at once with RESID_OM_SSP_0027; only a missing
        // GC_OPTS inside an existing instance falls back to the role below.
        if (roleInstanceConfig == null)
        {
            msgBuilder.append(" because of the lack of role instance.");
            LOG.error(StringHelper.replaceBlank(msgBuilder.toString()));
            descriptionCollection.clean();
            descriptionCollection.append(description)
                                 .append("RESID_OM_SSP_0027");
            throw new SspException(descriptionCollection);
        }
        
        // role instance configuration
        String instanceIp = sspNodeConfig.getIpAddress();
        ConfigurationDefinition gcopts = this.getGCOPTS(componentName,
                                                        roleName,
                                                        instanceIp,
                                                        roleInstanceConfig.getConfigurations());
        // The requested size is sspNodeConfig's value, so each instance is checked on its own, and
        // the instance IP is passed on so that messages and RESID_OM_SSP_0026 name it.
        if (gcopts != null)
        {
            this.checkWithGCOPTS(componentName,
                                 roleName,
                                 instanceIp,
                                 sspNodeConfig.getValue(),
                                 gcopts.getValue(),
                                 sspNodeConfig.getName());
        }
        else // 实例级配置为空时，使用角色级配置校验
        {
            LOG.warn("Cannot find the configuration={} from instance={} configs, check it with role configuration.",
                    GC_OPTS_NAME,
                    StringHelper.replaceBlank(sspNodeConfig.getIpAddress()));
            gcopts = this.getGCOPTS(componentName,
                                    roleName,
                                    null,
                                    roleConfig.getConfigurations());
            
            // The check fails only when neither the instance nor the role has a GC_OPTS, and then
            // with RESID_OM_SSP_0028.
            if (gcopts == null)
            {
                msgBuilder.append(" because of the lack of required ").append(GC_OPTS_NAME).append('.');
                LOG.error(StringHelper.replaceBlank(msgBuilder.toString()));
                descriptionCollection.clean();
                descriptionCollection.append(description).append("RESID_OM_SSP_0028");
                throw new SspException(descriptionCollection);
            }
            
            // The role's -Xms is compared with the instance's own requested size, and the instance
            // IP still appears in the messages.
            this.checkWithGCOPTS(componentName,
                                 roleName,
                                 instanceIp,
                                 sspNodeConfig.getValue(),
                                 gcopts.getValue(),
                                 sspNodeConfig.getName());
        }
        LOG.info("Exit checkHeapSizeForRole component={}, role={}, instanceIp={}, configname={}.",
                componentName,
                roleName,
                sspNodeConfig.getIpAddress(),
                sspNodeConfig.getName());
    }
    
    /**
     * Returns the first entry whose name ends with GC_OPTS, ignoring case, so "namenode_gc_opts"
     * matches; later matches are ignored. A null or empty list gives null, which callers treat as
     * missing, and the component, role and IP arguments don't affect the search.
     */
    protected ConfigurationDefinition getGCOPTS(String component, String role, String instanceIp,
        List<ConfigurationDefinition> configDefs)
    {
        if (configDefs == null || configDefs.isEmpty()){
            return null;
        }
        
        for (ConfigurationDefinition config : configDefs)
        {
            if (StringUtils.endsWithIgnoreCase(config.getName(), GC_OPTS_NAME))
            {
                return config;
            }
        }
        
        return null;
    }
    
    /**
     * Returns true when the check passes or cannot be made, and throws otherwise, so it never
     * returns false. An empty requested value skips the check. A GC_OPTS value with no Xms token
     * only logs a warning, and a blank gcoptsValue takes that same path because fetchXmsConfig
     * then returns an empty list.
     */
    protected boolean checkWithGCOPTS(String component, String role, String instanceIp, String value,
        String gcoptsValue, String configName)
        throws SspException
    {
        if (StringUtils.isEmpty(value))
        {
            return true;
        }
        
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("Component:").append(component).append(" role:").append(role);
        if (StringUtils.isNotBlank(instanceIp))
        {
            msgBuilder.append(" instanceIP:").append(instanceIp);
        }
        msgBuilder.append(" configuration:").append(configName).append(" ");
        Description description = new Description("RESID_OM_SSP_0026",
                                                  component,
                                                  role,
                                                  instanceIp,
                                                  configName);
        
        List<String> xmsStr = this.fetchXmsConfig(gcoptsValue);
        if (xmsStr == null || xmsStr.isEmpty())
        {
            LOG.warn("{}. Cannot fetch the Xms from configValue:{}.",
                    StringHelper.replaceBlank(msgBuilder.toString()),
                    StringHelper.replaceBlank(gcoptsValue));
            return true;
        }
        else
        {
            // Two or more Xms tokens, or a single one without a G, M or K suffix, fail with
            // RESID_OM_SSP_0029 before any number is parsed.
            if (!this.isCorrectXms(xmsStr))
            {
                msgBuilder.append("does not pass validation, because the required parameter of ")
                          .append(GC_OPTS_NAME)
                          .append(":-Xms is incorrect.");
                descriptionCollection.clean();
                descriptionCollection.append(description).append("RESID_OM_SSP_0029");
                throw new SspException(descriptionCollection);
            }
            
            // Null means the characters between Xms and the unit are not an integer, as in
            // Xms1.5G; this gets the same RESID_OM_SSP_0029 error.
            BigInteger xms = this.fetchMemory(xmsStr.get(0));
            if (xms == null)
            {
                msgBuilder.append("does not pass validation, because the required parameter of ")
                          .append(GC_OPTS_NAME)
                          .append(":-Xms is incorrect.");
                descriptionCollection.clean();
                descriptionCollection.append(description).append("RESID_OM_SSP_0029");
                throw new SspException(descriptionCollection);
            }
            
            BigInteger val = null;
            try
            {
                // The requested value is a whole number of megabytes: "1024" becomes
                // 1024*1024*1024 = 1073741824 bytes, which passes against Xms512M (536870912
                // bytes). Decimals or stray text throw NumberFormatException.
                val = new BigInteger(StringUtils.trim(value)).multiply(UNIT_FACTOR_K).multiply(UNIT_FACTOR_K);
            }
            catch (NumberFormatException e)
            {
                LOG.error("CheckWithGCOPTS encountered NumberFormatException when parsing value={} to long, component={}, role={}, instanceIp={}.",
                        value,
                        component,
                        role,
                        instanceIp);
                msgBuilder.append("is invalid.");
                descriptionCollection.clean();
                // No reason id follows the RESID_OM_SSP_0026 header here, and the parse exception
                // is kept as the cause.
                descriptionCollection.append(description);
                throw new SspException(descriptionCollection, e);
            }
            
            // Equal sizes pass; "256" (268435456 bytes) against Xms512M falls below the minimum
            // and fails with RESID_OM_SSP_0030.
            if (val.compareTo(xms) >= 0)
            {
                return true;
            }
            else
            {
                msgBuilder.append("is not available, it should not be less than ")
                          .append(GC_OPTS_NAME)
                          .append(":-Xms.");
                descriptionCollection.clean();
                descriptionCollection.append(description).append("RESID_OM_SSP_0030");
                throw new SspException(descriptionCollection);
            }
        }
    }
    
    /**
     * Collects every case-insensitive XMS_REGEXP match in order and returns an empty list, not
     * null, for blank input, so callers can count the matches.
     */
    private List<String> fetchXmsConfig(String configValue)
    {
        List<String> finds = new ArrayList<>();
        if (StringUtils.isNotBlank(configValue))
        {
            Pattern pattern = Pattern.compile(XMS_REGEXP, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(configValue);
            while (matcher.find())
            {
                finds.add(matcher.toMatchResult().group());
            }
        }
        return finds;
    }
    
    /**
     * Accepts only a list with exactly one token ending in G, M or K, ignoring case; an empty list
     * also fails the size test, and a token with no unit, such as Xms512, is rejected.
     */
    private boolean isCorrectXms(List<String> strings)
    {
        if (strings.size() != 1)
        {
            LOG.error("There are more than one Xms configuration in result:{}.", strings);
            return false;
        }
        else
        {
            String str = strings.get(0);
            if (StringUtils.endsWithIgnoreCase(str, "G") || StringUtils.endsWithIgnoreCase(str, "M")
                    || StringUtils.endsWithIgnoreCase(str, "K"))
            {
                // ok
            }
            else
            {
                LOG.error("The Xms configuration={} is incorrect.", str);
                return false;
            }
        }
        return true;
    }
    
    /**
     * 将Xms配置（如Xms512M）换算为字节数，无法解析时返回null。
     */
    private BigInteger fetchMemory(String configValue)
    {
        BigInteger value = null;
        if (StringUtils.isBlank(configValue))
        {
            return value;
        }
        
        BigInteger factor = this.getFactor(configValue);
        // Drops the last character, the unit whose factor was read above, then keeps what follows
        // the first Xms: "Xms512M" becomes "Xms512", then "512", giving 512*1048576 = 536870912.
        String str = StringUtils.substring(configValue, 0, configValue.length() - 1);
        str = StringUtils.substring(str, StringUtils.indexOfIgnoreCase(str, "Xms") + "Xms".length());
        
        try
        {
            value = new BigInteger(str).multiply(factor);
        }
        catch (NumberFormatException e)
        {
            LOG.error("Cannot parse the Xms configValue={} to long.", configValue);
        }
        return value;
    }
    
    /**
     * Maps the unit suffix to a byte multiplier, ignoring case: G gives 1073741824, M 1048576, K
     * 1024, and anything else 1.
     */
    private BigInteger getFactor(String opts)
    {
        if (StringUtils.endsWithIgnoreCase(opts, "G"))
        {
            return UNIT_FACTOR_K.multiply(UNIT_FACTOR_K).multiply(UNIT_FACTOR_K);
        }
        else if (StringUtils.endsWithIgnoreCase(opts, "M"))
        {
            return UNIT_FACTOR_K.multiply(UNIT_FACTOR_K);
        }
        else if (StringUtils.endsWithIgnoreCase(opts, "K"))
        {
            return UNIT_FACTOR_K;
        }
        else
        {
            return new BigInteger("1");
        }
    }
    
}
