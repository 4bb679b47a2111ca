/*
 * Turns one configuration item into an evaluation plan. The key is split into a literal prefix and
 * an optional %{i} loop part. The value is scanned for %{...} tokens, which become literals, loop
 * variables, registry variables, data-directory detectors, Kerberos realm variables or references
 * to other configuration names. Tokens naming a service, a role and then a config group add no
 * expression; instead they set which service and role own the referenced configurations, and
 * expectVaribale and priVaribale carry that state from one token to the next. planExecution must
 * run first: it hands both expression lists and the owner to a Resolver and, for list or loop
 * values, creates a ConfigurationAccumulator that addResolvedValue then fills with per-instance
 * results.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.expressions.BrokerLogDirs;
import com.huawei.bigdata.om.controller.configupdate.expressions.ClickHouseDataDirs;
import com.huawei.bigdata.om.controller.configupdate.expressions.DataDiskDirs;
import com.huawei.bigdata.om.controller.configupdate.expressions.DataNodePartitions;
import com.huawei.bigdata.om.controller.configupdate.expressions.EmptyVariable;
import com.huawei.bigdata.om.controller.configupdate.expressions.ExpressionEval;
import com.huawei.bigdata.om.controller.configupdate.expressions.ICustomVariable;
import com.huawei.bigdata.om.controller.configupdate.expressions.ImpaladDateDir;
import com.huawei.bigdata.om.controller.configupdate.expressions.KerberosRealmVariable;
import com.huawei.bigdata.om.controller.configupdate.expressions.Literal;
import com.huawei.bigdata.om.controller.configupdate.expressions.LoopVariable;
import com.huawei.bigdata.om.controller.configupdate.expressions.NodeManagerLocalDirs;
import com.huawei.bigdata.om.controller.configupdate.expressions.NodeManagerLogDirs;
import com.huawei.bigdata.om.controller.configupdate.expressions.Reference;
import com.huawei.bigdata.om.controller.configupdate.expressions.VariableRegistry;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.model.stack.component.RelationComponents;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To deal with the variables in configuration values, include parsing variable, planning execution.
 */
public class HandleForSpecialConfig
{
    /**
     * Default separator for accumulated list values, also used to split a component's dependsOn
     * string.
     */
    private static final String COMMA_DELIMITED = ",";

    public static final String PREFIX_OM_VARIABLE = "%{";

    public static final String SUFFIX_OM_VARIABLE = "}";

    public static final String PREFIX_SYSTEM_VARIABLE = "$";
    
    /**
     * Suffix of a key that is expanded once per instance; the repeat flag given to the accumulator
     * is whether the key ends with it.
     */
    public static final String LOOP_VARIABLE = "%{i}";
 
    /**
     * Stored in expectVaribale after a service-name token, so the next token is first tried as a
     * role of that service.
     */
    private static final String EXPECT_ROLENAME_FLAG = "expect_a_role_name";

    /**
     * Stored in priVaribale once a role is taken, so only the token directly after a role can be
     * read as a config group name.
     */
    private static final String PREVIOUS_ROLENAME_FLAG = "previous_get_a_role_name";

    /**
     * Captures everything between %{ and the first closing brace, so %{a{b}} yields the token a{b
     * followed by a literal }.
     */
    private static final String EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE = "%\\{([^}]*)\\}";

    private static final String EXPN_IN_BRACES_PRECEEDED_BY_DOLLAR = "\\$\\{([^}]*)\\}";

    /**
     * For list(;) group 1 captures the delimiter character; for a bare list group 1 is null.
     */
    private static final String EXPN_FOR_LIST_WITH_DELIMITER = "list[(]([:|;|,])[)]|list";

    private static final String EXPN_FOR_LOOP_VAR_IN_BRACES = "%\\{i\\}";

    private static final Logger LOG = LoggerFactory.getLogger(HandleForSpecialConfig.class);

    private static final Pattern PATTERN_EXPN_FOR_LOOP_VAR_IN_BRACES = Pattern.compile(EXPN_FOR_LOOP_VAR_IN_BRACES);

    private static final Pattern PATTERN_EXPN_FOR_LIST_WITH_DELIMITER = Pattern.compile(EXPN_FOR_LIST_WITH_DELIMITER);

    public static final Pattern PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE = Pattern
            .compile(EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE);

    public static final Pattern PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_DOLLAR = Pattern
            .compile(EXPN_IN_BRACES_PRECEEDED_BY_DOLLAR);

    /**
     * Taken from the item name; the LHS parsing, the self-reference check and all error messages
     * use it.
     */
    private String configName;

    /**
     * Raw text from the item's "value" entry; this is what formPartsOfRHS scans.
     */
    private String configValue;

    /**
     * roleName
     */
    private String ownerRoleName;

    /**
     * serviceName
     */
    private String ownerServiceName;

    /**
     * configGroupName
     */
    private String ownerConfigGroupName;

    public String getOwnerConfigGroupName()
    {
        return ownerConfigGroupName;
    }

    /**
     * True when no owner role is named in the value, so references resolve against the own service and role.
     */ 
    private boolean refSelf = false;
    
    public boolean isRefSelf()
    {
        return refSelf;
    }

    private final ConfigItem configItem;
    
    public ConfigItem getConfigItem()
    {
        return configItem;
    }
    
    /**
     * Set when an owner role ends up named in the value or a %{i} token appears; the copy
     * constructor carries it over.
     */
    private boolean fsmInstanceDependent;

    private final ConfigContext configContext;
    
    public ConfigContext getConfigContext()
    {
        return configContext;
    }

    /**
     * Set only by formPartsOfLHS, when the key contains %{i}.
     */
    private boolean needsExpansion = false;
    
    public boolean isNeedsExpansion()
    {
        return needsExpansion;
    }

    /**
     * Turned on by a %{i} key or a list token; it decides whether planExecution creates an
     * accumulator and whether addResolvedValue stores anything.
     */
    private boolean needsAccumulation = false;
    
    private ConfigurationAccumulator configurationAccumulator;

    public ConfigurationAccumulator getConfigurationAccumulator()
    {
        return configurationAccumulator;
    }

    /**
     * Packs searched for the owner service's component in checkRefExistInDependOrRelation; the
     * setter and the copy constructor store the given set reference itself.
     */
    private Set<String> packSet = new HashSet<String>();

    public Set<String> getPackSet()
    {
        return packSet;
    }

    public void setPackSet(Set<String> packSet)
    {
        this.packSet = packSet;
    }

    /**
     * Replaced only by a list(x) token; the copy constructor passes it to the new accumulator.
     */
    private String delimiter = COMMA_DELIMITED;
    
    /**
     * Holds null, EXPECT_ROLENAME_FLAG after a service-name token, or "reset" once the following
     * token has been checked; only the flag value has any effect.
     */
    private String expectVaribale = null;
    
    /**
     * Holds PREVIOUS_ROLENAME_FLAG right after a role is taken; cleared after a group is taken or
     * after any token that names no owner.
     */
    private String priVaribale = null;

    /**
     * Only records the item and context; the parts, owner and resolver stay unset until
     * planExecution is called.
     */
    public HandleForSpecialConfig(ConfigItem configItem, ConfigContext configContext, Set<String> packSet)
    {
        this.configItem = configItem;
        this.configContext = configContext;
        this.configName = configItem.getName();
        this.configValue = configItem.getValue().get("value");
        this.packSet = packSet;
    }

    /**
     * Reuses another, already planned instance's expression parts, owner and flags for a different
     * item without parsing this item's value. The other instance must already have a resolver. A
     * fresh accumulator is always created here, with the repeat flag taken from whether this
     * item's own key ends with %{i}.
     */
    public HandleForSpecialConfig(ConfigItem configItem, HandleForSpecialConfig specialConfig)
    {
        this.configItem = configItem;
        this.configName = configItem.getName();
        this.configValue = configItem.getValue().get("value");
        this.configContext = specialConfig.getConfigContext();
        this.ownerServiceName = specialConfig.getOwnerServiceName();
        this.ownerRoleName = specialConfig.getOwnerRoleName();
        this.ownerConfigGroupName = specialConfig.getOwnerConfigGroupName();
        this.refSelf = specialConfig.isRefSelf();
        this.fsmInstanceDependent = specialConfig.isFsmInstanceDependent();
        this.needsAccumulation = specialConfig.isNeedsAccumulation();
        this.delimiter = specialConfig.getDelimiter();
        this.hadoopDataPath = specialConfig.isHadoopDataPath();
        this.resolver = new Resolver(specialConfig.getResolver().getPartsOfLHS(), specialConfig.getResolver().getPartsOfRHS(),
                specialConfig.getOwnerServiceName(), specialConfig.getOwnerRoleName(), specialConfig.isRefSelf(), configItem, specialConfig.getConfigContext());
        this.configurationAccumulator = new ConfigurationAccumulator(configName.endsWith(LOOP_VARIABLE), specialConfig.isNeedsAccumulation(), specialConfig.getDelimiter());
        this.packSet = specialConfig.getPackSet();
    }
    
    private boolean hadoopDataPath = false;

    public String getOwnerServiceName()
    {
        return ownerServiceName;
    }

    public void setOwnerServiceName(String ownerServiceName)
    {
        this.ownerServiceName = ownerServiceName;
    }

    public String getOwnerRoleName()
    {
        return ownerRoleName;
    }

    public boolean isHadoopDataPath()
    {
        return hadoopDataPath;
    }

    /**
     * packName is used only by the dependency check, and componentName serves as the calling
     * service name when owners are resolved.
     */
    public void planExecution(String packName, String componentName, String roleName)
    {
        // Whether the configuration key ends with the loop variable %{i}.
        boolean repeat = this.configName.endsWith(LOOP_VARIABLE);
        // Both parsing steps can turn needsAccumulation on, so the accumulator check must come
        // after them.
        List<ExpressionEval> partsOfLHS = formPartsOfLHS();
        List<ExpressionEval> partsOfRHS = formPartsOfRHS(packName,componentName,roleName);
        // Owner and refSelf are read here, after formPartsOfRHS has settled them.
        this.resolver = new Resolver(partsOfLHS, partsOfRHS, this.ownerServiceName, this.ownerRoleName, refSelf, configItem, configContext);

        if (needsAccumulation)
        {
            configurationAccumulator = new ConfigurationAccumulator(repeat, needsAccumulation, delimiter);
        }
    }

    /**
     * For key data.dir.%{i} this yields Literal("data.dir.") and then a LoopVariable; a key
     * without %{i} yields one literal holding the whole key.
     */
    private List<ExpressionEval> formPartsOfLHS()
    {
        List<ExpressionEval> expressionsForChildren = new ArrayList<>();
        
        Matcher matcher = PATTERN_EXPN_FOR_LOOP_VAR_IN_BRACES.matcher(configName);
        
        String localConfigName = configName;
        
        while (matcher.find())
        {
            needsExpansion = true;
            int start = matcher.start();
            // Keeps only the text before the match, so anything after %{i} in the key is dropped.
            localConfigName = localConfigName.substring(0, start);
        }
        
        Literal literalExpression = new Literal(localConfigName);
        expressionsForChildren.add(literalExpression);
   
        if (needsExpansion)
        {
            // A repeated key always accumulates its per-instance values.
            needsAccumulation = Boolean.TRUE;
            LoopVariable loopVarExpression = new LoopVariable();
            expressionsForChildren.add(loopVarExpression);
        }
        
        return expressionsForChildren;
    }

    /**
     * Trace for value x%{svcA}%{roleA}%{cfg1}y, where svcA is a service with role roleA and cfg1
     * is a known configuration name that is not a config group of roleA. svcA sets the owner
     * service and the expect flag. roleA is confirmed as a role of svcA and sets the role marker.
     * cfg1 fails the group check, so it becomes Reference(cfg1). The result is Literal(x),
     * Reference(cfg1), Literal(y).
     */
    private List<ExpressionEval> formPartsOfRHS(String packName, String serviceName, String roleName)
    {
        int start = 0;
        int end = 0;
        List<ExpressionEval> expressionsForChildren = new ArrayList<>();
        boolean isWeakReferenceEnable = false;
        Matcher matcher = PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE.matcher(configValue);
        while (matcher.find())
        {
            String specialVar = matcher.group(1);
            start = matcher.start();
            // The text between the previous token's end and this token becomes a literal; an empty
            // gap between adjacent tokens adds nothing.
            String previousExpression = configValue.substring(end, start);
            handleLiteral(previousExpression, expressionsForChildren);
            end = matcher.end();
            // Owner-naming tokens are consumed here and add no expression.
            if(hanldeAssistedVaribale(specialVar,serviceName,roleName))
            {
                continue;
            }
            // Reset the marker used to recognise a config group name after a role name.
            priVaribale = null;
            if (hanldeListVaribale(specialVar))
            {
                continue;
            }
            if (handleIteratorVariable(specialVar, expressionsForChildren))
            {
                continue;
            }
            // The |= keeps the flag once any token has been an unresolvable weak reference.
            isWeakReferenceEnable |= handleVariables(specialVar, serviceName, roleName, expressionsForChildren);
        }

        int length = configValue.length();
        // Adds any text after the last token. With no tokens end is 0, so the whole value becomes
        // one literal; an empty value gives an empty list.
        if (end <= length - 1)
        {
            String previousExpression = configValue.substring(end);
            handleLiteral(previousExpression, expressionsForChildren);
        }
        
        // A weak reference that could not be autowired forces the whole value to empty.
        if(isWeakReferenceEnable)
        {
            // clear all other variable,just keep one empty variable;
            expressionsForChildren.clear();
            expressionsForChildren.add(new EmptyVariable());
        }
        
        // The owner must be final before group names are copied to references; the self check
        // compares against that owner, and the dependency check reads the final owner service.
        setReferenceOwner(serviceName, roleName);
        setReferenceGroupName(expressionsForChildren);
        checkSelfReference(serviceName, roleName, expressionsForChildren);
        checkRefExistInDependOrRelation(packName,serviceName, roleName);
        
        return expressionsForChildren;
    }

    /**
     * Runs after all tokens. A service-name token that came last was never checked as a role, so
     * it is treated as a role name here. When no owner role was named at all, the value refers to
     * the calling service and role.
     */
    private void setReferenceOwner(String serviceName, String roleName)
    {
        if (EXPECT_ROLENAME_FLAG.equals(expectVaribale)){
            List<String> roles = configContext.getRoleNames();
            // The trailing name must also be a known role; otherwise the value is rejected.
            if (!roles.contains(ownerServiceName))
            {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Can't autowire value '%s' of configuration '%s' in '%s-%s'.", configValue, configName,
                        serviceName, roleName));
            }
            // Moves the name from service to role, and setDefaultService then finds a service that
            // has that role.
            ownerRoleName = ownerServiceName;
            ownerServiceName = null;
            setDefaultService(serviceName, roleName);
        }

        if (StringUtils.isEmpty(ownerRoleName))
        {
            ownerServiceName = serviceName;
            ownerRoleName = roleName;
            refSelf = true;
        }
        else
        {
            // Any named owner role, including the calling role itself, marks the value as instance
            // dependent.
            fsmInstanceDependent = true;
        }
    }

    /**
     * Applies the config group named after the role to every Reference in the value, including
     * references that came before the group token.
     */
    private void setReferenceGroupName(List<ExpressionEval> expressionsForChildren)
    {
        if (StringUtils.isEmpty(ownerConfigGroupName))
        {
            return;
        }
        for (ExpressionEval subExpression : expressionsForChildren)
        {
            if (subExpression instanceof Reference)
            {
                ((Reference) subExpression).setConfigGroupName(ownerConfigGroupName);
            }
        }
    }

    /**
     * Handles variables naming the owner service, role or config group of the referenced configuration.
     *
     * @return true if the variable was consumed as a service, role or config group name
     */
    private boolean hanldeAssistedVaribale(String specialVar, String serviceName,String roleName)
    {
        Map<String, Map<String, List<String>>> allservice = configContext.getServices();
        List<String> roles = configContext.getRoleNames();
        // The previous token was a service name, so this token is first tried as one of that
        // service's roles.
        if (EXPECT_ROLENAME_FLAG.equals(expectVaribale)){
            expectVaribale = "reset";
            // Example: %{svcA}%{roleA}, where roleA is a key in svcA's map, makes roleA the owner
            // role.
            if (allservice.get(ownerServiceName).get(specialVar) != null)
            {
                ownerRoleName = specialVar;
                priVaribale = PREVIOUS_ROLENAME_FLAG;
                return true;
            }
            // When this token is not a role of that service, the earlier name is taken as a role
            // instead, which requires it to be in the role list; this token then falls through to
            // the checks below.
            if (!roles.contains(ownerServiceName))
            {
                throw new IllegalArgumentException(
                        String.format(Locale.ENGLISH,
                                "Can't autowire expression '%%{%s}' from value '%s' of configuration '%s' in '%s-%s'.",
                                specialVar, configValue, configName, serviceName, roleName));
            }
            ownerRoleName = ownerServiceName;
            ownerServiceName = null;
            priVaribale = PREVIOUS_ROLENAME_FLAG;
            setDefaultService(serviceName, roleName);
        }

        // A known service name; the next token is expected to be its role.
        if (allservice.get(specialVar) != null)
        {
            ownerServiceName = specialVar;
            expectVaribale = EXPECT_ROLENAME_FLAG;
            return true;
        }

        // A bare role name with no service token before it; setDefaultService chooses the owning
        // service.
        if (roles.contains(specialVar))
        {
            ownerRoleName = specialVar;
            priVaribale = PREVIOUS_ROLENAME_FLAG;
            setDefaultService(serviceName, roleName);
            return true;
        }
        // A config group is recognised only directly after a role, because formPartsOfRHS clears
        // priVaribale after any token this method does not consume.
        if (!PREVIOUS_ROLENAME_FLAG.equals(priVaribale))
        {
            return false;
        }
        // Candidate groups are those listed for the owner role under the owner service in the
        // context's service map.
        List<String> configGroups = allservice.get(ownerServiceName).get(ownerRoleName);

        if (configGroups.contains(specialVar))
        {
            ownerConfigGroupName = specialVar;
            // Clearing the marker means a second group token after the same role is not taken as a
            // group.
            priVaribale = null;
            return true;
        }
        return false;
    }

    /**
     * Fills the owner service only when none is set yet. The calling service wins if it has the
     * owner role; otherwise the last service with that role, in the map's iteration order, is
     * chosen. If no service has the role, the owner service stays empty.
     */
    private void setDefaultService(String serviceName, String roleName)
    {
        if(!StringUtils.isEmpty(ownerServiceName)){
            return;
        }
        Map<String, Map<String, List<String>>> allservice = configContext.getServices();

        if(allservice.get(serviceName).get(ownerRoleName) != null ){
            ownerServiceName = serviceName;
        }else{
            for(Map.Entry<String,Map<String, List<String>>> entry:allservice.entrySet()){
                if(entry.getValue().get(ownerRoleName) != null){
                    ownerServiceName = entry.getKey();
                }
            }
        }
    }

    private boolean handleIteratorVariable(String specialVar, List<ExpressionEval> expressionsForChildren)
    {
        // Only an exact %{i} token counts; each one adds its own LoopVariable at that position.
        if (specialVar.equals("i"))
        {
            LoopVariable loopVariable = new LoopVariable();
            fsmInstanceDependent = true;
            expressionsForChildren.add(loopVariable);
            return true;
        }
        return false;
    }

    /**
     * Skips empty text, so adjacent tokens or a value that starts with a token add no empty
     * literals.
     */
    private void handleLiteral(String previousExpression, List<ExpressionEval> expressionsForChildren)
    {
        if (StringUtils.isNotEmpty(previousExpression))
        {
            Literal literalExpression = new Literal(previousExpression);
            expressionsForChildren.add(literalExpression);
        }
    }

    /**
     * A list token adds no expression. It marks the value for accumulation and, in the list(;)
     * form, replaces the delimiter; a bare list keeps the current delimiter, which is a comma by
     * default.
     */
    private boolean hanldeListVaribale(String specialVar)
    {
        Matcher matcherForListExpression = PATTERN_EXPN_FOR_LIST_WITH_DELIMITER.matcher(specialVar);
        if (matcherForListExpression.matches())
        {
            needsAccumulation = true;
            String specifiedDelimiter = matcherForListExpression.group(1);
            if (StringUtils.isNotEmpty(specifiedDelimiter))
            {
                delimiter = matcherForListExpression.group(1);
            }
            return true;
        }

        return false;
    }

    /**
     * Returns true when handleReferenceVariable found an unresolvable weak reference, so the value is evaluated as "EmptyVariable".
     */
    private boolean handleVariables(String specialVar, String serviceName, String roleName,
                                    List<ExpressionEval> expressionsForChildren)
    {
        boolean isWeakReferenceEnable = false;
        // The registry is checked first, so a custom variable name takes precedence over the
        // prefixed forms and over configuration references.
        if (VariableRegistry.getCustomVariables().containsKey(specialVar))
        {
            ICustomVariable customVariable = VariableRegistry.getCustomVariable(specialVar);
            expressionsForChildren.add(customVariable);
        }
        else if (specialVar.startsWith("@auto.detect.datapart."))
        {
            handleDataDirVariables(specialVar, expressionsForChildren);
            hadoopDataPath = true;
        }
        else if(specialVar.startsWith("kerberosRealm_"))
        {
            KerberosRealmVariable expression = new KerberosRealmVariable(specialVar);
            expressionsForChildren.add(expression);
        }
        else
        {
            isWeakReferenceEnable = handleReferenceVariable(specialVar, serviceName, roleName, expressionsForChildren);
        }

        return  isWeakReferenceEnable;
    }

    /**
     * A token that is a known configuration name becomes a Reference. Otherwise the item's
     * weakReference entry decides between an empty result (true) and an IllegalArgumentException;
     * a missing entry parses as false.
     */
    private boolean handleReferenceVariable(String specialVar, String serviceName, String roleName,
                                         List<ExpressionEval> expressionsForChildren)
    {
        boolean isWeakReferenceEnable = false;
        List<String> allConfigurationNames = configContext.getAllConfigurationNames();
        if (allConfigurationNames.contains(specialVar))
        {
            Reference referenceExpression = new Reference(specialVar);
            expressionsForChildren.add(referenceExpression);
        }
        else if(Boolean.valueOf(configItem.getValue().get("weakReference")))
        {
            LOG.warn("Can't autowire configItem " + configName + " of " + serviceName + "-" + roleName + ". Because weakReference is true , manually set configItem value to empty.");
            isWeakReferenceEnable = true;
        }
        else
        {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH,"Can't autowire expression '%%{%s}' from value '%s' of configuration '%s' of '%s-%s'.",
                            specialVar, configValue, configName, serviceName, roleName));
        }
        return isWeakReferenceEnable;
    }

    /**
     * Rejects a value that refers to its own key on its own service and role, for example key port
     * with value %{port} and no owner tokens; the same name on another role is allowed.
     */
    private void checkSelfReference(String serviceName, String roleName,
                                    List<ExpressionEval> expressionsForChildren)
    {
        if (refSelf || (serviceName.equals(ownerServiceName) && roleName.equals(ownerRoleName)))
        {
            for (ExpressionEval subExpression : expressionsForChildren)
            {
                if (subExpression instanceof Reference
                        && configName.equals(((Reference)subExpression).getConfigurationName()))
                {
                    throw new IllegalArgumentException(
                            String.format(Locale.ENGLISH,
                                    "Reference self the value '%s' of configuration '%s' of '%s-%s'.",
                                    configValue, configName, serviceName, roleName));
                    
                }
            }
        }
    }

    private void handleDataDirVariables(String specialVar,
                                        List<ExpressionEval> expressionsForChildren)
    {
        if (specialVar.equals("@auto.detect.datapart.dn"))
        {
            DataNodePartitions expression = new DataNodePartitions();
            expression.setConfigName(configName);
            expressionsForChildren.add(expression);
        }
        else if (specialVar.equals("@auto.detect.datapart.nm.localdir"))
        {
            NodeManagerLocalDirs expression = new NodeManagerLocalDirs();
            expression.setConfigName(configName);
            expressionsForChildren.add(expression);
        }
        else if (specialVar.equals("@auto.detect.datapart.nm.logs"))
        {
            NodeManagerLogDirs expression = new NodeManagerLogDirs();
            expression.setConfigName(configName);
            expressionsForChildren.add(expression);
        }
        else if (specialVar.equals("@auto.detect.datapart.bk.log.logs"))
        {
            BrokerLogDirs expression = new BrokerLogDirs();
            expression.setConfigName(configName);
            expressionsForChildren.add(expression);
        }
        else if (specialVar.equals("@auto.detect.datapart.impala.scratch"))
        {
            ImpaladDateDir expression = new ImpaladDateDir();
            expression.setConfigName(configName);
            expressionsForChildren.add(expression);
        }
        else if (specialVar.startsWith("@auto.detect.datapart.dirname."))
        {
            DataDiskDirs dataDiskDirs = new DataDiskDirs(specialVar);
            dataDiskDirs.setConfigName(configName);
            expressionsForChildren.add(dataDiskDirs);
        }
        else if (specialVar.equals("@auto.detect.datapart.ck.data.disks"))
        {
            ClickHouseDataDirs clickHouseDataDirs = new ClickHouseDataDirs();
            clickHouseDataDirs.setConfigName(configName);
            expressionsForChildren.add(clickHouseDataDirs);
        }
        else
        {
            // An unknown suffix is only logged, so the token contributes nothing to the value.
            LOG.error("Wrong format variable:{}.", specialVar);
        }
    }

    /**
     * Returns the resolver built by planExecution or copied from another special config.
     */
    public Resolver getResolver()
    {
        return resolver;
    }

    // Adds the resolved value to the accumulator when accumulation is needed.
    public void addResolvedValue(NameValue nameValue)
    {
        // The accumulator exists only when planExecution saw accumulation or the copy constructor
        // built one; this check keeps plain values from reaching it.
        if (needsAccumulation)
        {
            configurationAccumulator.add(nameValue);
        }
    }

    /**
     * Requires an accumulator, which exists after planExecution with accumulation on, or after the
     * copy constructor.
     */
    public List<NameValue> getReslovedAccumulateConfigurations()
    {
        return configurationAccumulator.getAccumulatedConfigurations();
    }

    /**
     * The null check covers plain values, for which planExecution creates no accumulator.
     */
    public void clearAccumulatedConfigurationsIfAny()
    {
        if (configurationAccumulator != null)
        {
            configurationAccumulator.clearAccumulatedConfigurations();
        }
    }

    /**
     * Evaluates the planned parts for one managed entity through the resolver and returns the
     * "value" entry of the resolved item; planExecution or the copy constructor must have set the
     * resolver first.
     */
    public String getResolvedValue(ManagedEntity<?, ?, ?> managedEntity)
    {
        ConfigItem resolvedConfig = this.resolver.resolve(managedEntity);
        return resolvedConfig.getValue().get("value");
    }

    /**
     * Works only when the accumulator's strategy is Append, and then returns that strategy's
     * buffered text; any other strategy, or no accumulator, throws UnsupportedOperationException.
     */
    public String getAppendAccumulatorValue()
    {
        if(configurationAccumulator!= null && configurationAccumulator.accumulator instanceof Append)
        {
            Append appender = (Append) configurationAccumulator.accumulator;
            return appender.value.toString();
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported expression format.");
        }
    }

    /**
     * Owner service and role are part of the hash and are filled by planExecution, so an
     * instance's hash differs before and after planning.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((configValue == null) ? 0 : configValue.hashCode());
        result = prime * result + ((ownerServiceName == null) ? 0 : ownerServiceName.hashCode());
        result = prime * result + ((ownerRoleName == null) ? 0 : ownerRoleName.hashCode());
        return result;
    }

    /**
     * Also requires the very same accumulator instance, which hashCode leaves out; equal objects
     * still share the four hashed fields.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof HandleForSpecialConfig))
        {
            return false;
        }
        HandleForSpecialConfig other = (HandleForSpecialConfig)obj;
        return StringUtils.equals(other.configName, this.configName)
                && StringUtils.equals(other.configValue, this.configValue)
                && StringUtils.equals(other.ownerServiceName, this.ownerServiceName)
                && StringUtils.equals(other.ownerRoleName, this.ownerRoleName)
                && other.configurationAccumulator == this.configurationAccumulator;
    }

    public String getDelimiter()
    {
        return delimiter;
    }

    public boolean isFsmInstanceDependent()
    {
        return fsmInstanceDependent;
    }

    public boolean isNeedsAccumulation()
    {
        return needsAccumulation;
    }

    public void setNeedsAccumulation(boolean needsAccumulation)
    {
        this.needsAccumulation = needsAccumulation;
    }

    private Resolver resolver;

    /**
     * Collects the names a component declares in dependsOn and in its relations; a null component,
     * or one without either, gives an empty list.
     */
    public List<String> getComponentDependsAndRelations(Component component)
    {
        List<String> dependsAndRelations = new ArrayList<String>();
        if (component == null)
        {
            return dependsAndRelations;
        }

        String dependsOn = component.getDependsOn();
        if (StringUtils.isNotEmpty(dependsOn))
        {
            // StringUtils.split drops empty tokens, so "a,,b" gives a and b; the tokens are not
            // trimmed.
            String[] dependArray = StringUtils.split(dependsOn, COMMA_DELIMITED);
            for (String depend : dependArray)
            {
                dependsAndRelations.add(depend);
            }
        }

        RelationComponents relationComponents = component.getRelationComponents();
        if (relationComponents != null)
        {
            List<Relation> relations = relationComponents.getRelation();
            if (null != relations && relations.size() != 0)
            {
                for (Relation relation : relations)
                {
                    dependsAndRelations.add(relation.getValue());
                }
            }
        }

        return dependsAndRelations;
    }

    private void checkRefExistInDependOrRelation(String packName,String serviceName, String roleName)
    {

        // Applies only when the value refers to another service; references within the calling
        // service need no declaration.
        if (StringUtils.isNotEmpty(ownerServiceName) && !StringUtils.equals(ownerServiceName, serviceName))
        {
            StackDefinitions stackDefinitions = (StackDefinitions) AppContextUtils.getBean("stackDefinitions");
            // The calling service's component is looked up in the given pack, while the owner's
            // component is looked up across packSet.
            Component component = stackDefinitions.getRawComponentByName("DEFAULT_STACK", packName, serviceName);
            if (null == component)
            {
                throw new IllegalArgumentException(
                        String.format(Locale.ENGLISH, "Can't found Component definition of componentName %s from packName %s",
                                serviceName, packName));
            }

            List<String> dependsAndRelation = getComponentDependsAndRelations(component);
            // Only owners whose component reports isMutiServices must be listed; a reference to
            // any other service is accepted without a dependency entry.
            if (stackDefinitions.getRawComponentByNameInPackSet("DEFAULT_STACK", getPackSet(), ownerServiceName).isMutiServices()
                    && !dependsAndRelation.contains(ownerServiceName))
            {
                LOG.error(
                        "Can't autowire value '{}' of configuration '{}' in '{}-{}', because '{}' is not in dependsOn or relation list.",
                        configValue, configName, serviceName, roleName, ownerServiceName);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Can't autowire value '%s' of configuration '%s' in '%s-%s', because '%s' is not in dependsOn or relation list.",
                        configValue, configName, serviceName, roleName, ownerServiceName));
            }
        }
    }
}
