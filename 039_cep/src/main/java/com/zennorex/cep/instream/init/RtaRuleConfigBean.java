/*
 * Holds one rule task read from the rule XML, with scalar settings plus nested beans for filter,
 * group and output fields, arithmetic and primary key. equals compares every field in three
 * chained stages and matches the input type without regard to case, and hashCode mirrors that.
 * isValid checks the required parts in a fixed order, logs the first failure and relies on each
 * nested bean's own validity method. Metric names must be lowercase letters, digits and single
 * underscores.
 */
package com.zennorex.cep.instream.init;

import com.zennorex.cep.common.datatype.InputTypeEnum;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

public class RtaRuleConfigBean
{
    /**
     * logger
     */
    private static final AppLogger logger = AppLogger.getInstance(RtaRuleConfigBean.class);

    /**
     * HASHCODE_TRUE
     */
    private static final int HASHCODE_TRUE = 1231;

    /**
     * HASHCODE_FALSE
     */
    private static final int HASHCODE_FALSE = 1237;

    /**
     * stream_name
     */
    private String streamName = "";

    /**
     * 时间分区粒度
     */
    private int interval = 0;

    /**
     * 过滤字段
     */
    private FilterFieldsBeans filterFields = null;

    /**
     * 分组字段
     */
    private GroupFieldsBeans groupFields = null;

    /**
     * 输入指标
     */
    private String inputMetricName = "";

    /**
     * 运算指标
     */
    private ArithmeticBean arithmetic = null;

    /**
     * 输出指标
     */
    private String outputMetricName = "";

    /**
     * 输出字段
     */
    private OutputFieldsBeans outputFields = null;

    /**
     *  是否输出
     */
    private boolean isOutput = false;

    /**
     *  输入指标类型
     */
    private String inputMetricType = "";
    
    /**
     *  主键
     */
    private PrimaKeyBean primaKey = null;

    /**
     * statObject
     */

    private String statObject = "";

    public String getStreamName()
    {
        return streamName;
    }

    public void setStreamName(String streamName)
    {
        this.streamName = streamName;
    }

    /**
     * Returns the type upper-cased with the root locale, so callers see one spelling however
     * the XML wrote it; the stored value keeps its original case.
     */
    public String getInputType()
    {
    	if (null != inputMetricType)
    	{
            return inputMetricType.toUpperCase(Locale.ROOT);
    	}
        
        // A null type is returned as null rather than upper-cased.
        return inputMetricType;
    }

    public void setInputType(String inputMetricType)
    {
        this.inputMetricType = inputMetricType;
    }
    
    public int getInterval()
    {
        return interval;
    }

    /**
     * isValid does not look at interval. RtaRuleRead rejects a zero or negative interval, but only
     * for rule files found in the rule directory.
     */
    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public FilterFieldsBeans getFilterFieldsBeans()
    {
        return filterFields;
    }

    public void setFilterFieldsBeans(FilterFieldsBeans filterFields)
    {
        this.filterFields = filterFields;
    }

    public GroupFieldsBeans getGroupFieldsBeans()
    {
        return groupFields;
    }

    public void setGroupFieldsBeans(GroupFieldsBeans groupFields)
    {
        this.groupFields = groupFields;
    }

    public String getInputMetricName()
    {
        return inputMetricName;
    }

    public void setInputMetricName(String inputMetricName)
    {
        this.inputMetricName = inputMetricName;
    }

    public ArithmeticBean getArithmeticBean()
    {
        return arithmetic;
    }

    public void setArithmeticBean(ArithmeticBean arithmetic)
    {
        this.arithmetic = arithmetic;
    }

    public String getOutputMetricName()
    {
        return outputMetricName;
    }

    public void setOutputMetricName(String outputMetricName)
    {
        this.outputMetricName = outputMetricName;
    }

    public OutputFieldsBeans getOutputFieldsBeans()
    {
        return outputFields;
    }

    public void setOutputFieldsBeans(OutputFieldsBeans outputFields)
    {
        this.outputFields = outputFields;
    }

    public boolean isIsOutput()
    {
        return isOutput;
    }

    public void setIsOutput(boolean isOutput)
    {
        this.isOutput = isOutput;
    }

    public PrimaKeyBean getPrimaKeyBean()
    {
        return primaKey;
    }

    public void setPrimaKeyBean(PrimaKeyBean primalBean)
    {
        this.primaKey = primalBean;
    }

    public void setStatObject(String statObject)
    {
        this.statObject = statObject;
    }

    public String getStatObject()
    {
        return statObject;
    }

    /**
     * Reads through the getters, so inputMetricType appears upper-cased, while nested beans print
     * through their own toString and a null bean prints as null.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("streamName=");
        buffer.append(getStreamName());
        buffer.append(",primaKey=");
        buffer.append(getPrimaKeyBean());
        buffer.append(",interval=");
        buffer.append(getInterval());
        buffer.append(",filterFields=");
        buffer.append(getFilterFieldsBeans());
        buffer.append(",groupFields=");
        buffer.append(getGroupFieldsBeans());
        buffer.append(",inputMetricName=");
        buffer.append(getInputMetricName());
        buffer.append(",inputMetricType=");
        buffer.append(getInputType());
        buffer.append(",outputMetricName=");
        buffer.append(getOutputMetricName());
        buffer.append(",arithmetic=");
        buffer.append(getArithmeticBean());
        buffer.append(",outputFields=");
        buffer.append(getOutputFieldsBeans());
        buffer.append(",isOutput=");
        buffer.append(isIsOutput());
        buffer.append(",statObject=");
        buffer.append(getStatObject());

        return buffer.toString();
    }

    @Override
    public int hashCode()
    {
        // Built from the same twelve fields that equals compares, so equal beans give equal hash
        // codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((arithmetic == null) ? 0 : arithmetic.hashCode());
        result = prime * result + ((filterFields == null) ? 0 : filterFields.hashCode());
        result = prime * result + ((groupFields == null) ? 0 : groupFields.hashCode());
        result = prime * result + ((inputMetricName == null) ? 0 : inputMetricName.hashCode());
        // The type is folded to lower case through an upper-case step, so values that
        // equalsIgnoreCase treats as the same also hash the same; for example, "Abc" and "aBC"
        // both hash as "abc".
        result = prime * result + ((inputMetricType == null) ? 0
            : inputMetricType.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode());
        result = prime * result + interval;
        // 1231 and 1237 are the constants Boolean.hashCode returns for true and false.
        result = prime * result + (isOutput ? HASHCODE_TRUE : HASHCODE_FALSE);
        result = prime * result + ((outputFields == null) ? 0 : outputFields.hashCode());
        result = prime * result + ((outputMetricName == null) ? 0 : outputMetricName.hashCode());
        result = prime * result + ((primaKey == null) ? 0 : primaKey.hashCode());
        result = prime * result + ((statObject == null) ? 0 : statObject.hashCode());
        result = prime * result + ((streamName == null) ? 0 : streamName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares in three stages: arithmetic, filterFields and groupFields here; secondCheck for
        // the input name, input type, interval, isOutput and outputFields; then moreCheck for the
        // output name, primaKey, statObject and streamName. The first mismatch returns false.
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        // The getClass test, unlike instanceof, makes an instance of a subclass never equal to a
        // plain RtaRuleConfigBean.
        if (getClass() != obj.getClass())
        {
            return false;
        }

        RtaRuleConfigBean other = (RtaRuleConfigBean) obj;
        // Each reference field follows one pattern: both null counts as equal, only one null is a
        // mismatch, and otherwise the field's own equals decides.
        if (arithmetic == null)
        {
            if (other.arithmetic != null)
            {
                return false;
            }
        }
        else if (!arithmetic.equals(other.arithmetic))
        {
            return false;
        }
        if (filterFields == null)
        {
            if (other.filterFields != null)
            {
                return false;
            }
        }
        else if (!filterFields.equals(other.filterFields))
        {
            return false;
        }
        if (groupFields == null)
        {
            if (other.groupFields != null)
            {
                return false;
            }
        }
        else if (!groupFields.equals(other.groupFields))
        {
            return false;
        }

        return secondCheck(other);
    }

    private boolean secondCheck(RtaRuleConfigBean other)
    {
        // Only reached from equals after the class check, so other is non-null and of this exact
        // class.
        if (inputMetricName == null)
        {
            if (other.inputMetricName != null)
            {
                return false;
            }
        }
        else if (!inputMetricName.equals(other.inputMetricName))
        {
            return false;
        }
        /**
         * 输入类型不区分大小写
         */
        if (inputMetricType == null)
        {
            if (other.inputMetricType != null)
            {
                return false;
            }
        }
        else if (!inputMetricType.equalsIgnoreCase(other.inputMetricType))
        {
            return false;
        }

        if (interval != other.interval)
        {
            return false;
        }
        if (isOutput != other.isOutput)
        {
            return false;
        }
        if (outputFields == null)
        {
            if (other.outputFields != null)
            {
                return false;
            }
        }
        else if (!outputFields.equals(other.outputFields))
        {
            return false;
        }

        return moreCheck(other);
    }

    /**
     * Last stage of equals; it returns true only when the four remaining fields also match.
     */
    private boolean moreCheck(RtaRuleConfigBean other)
    {
        if (outputMetricName == null)
        {
            if (other.outputMetricName != null)
            {
                return false;
            }
        }
        else if (!outputMetricName.equals(other.outputMetricName))
        {
            return false;
        }
        if (primaKey == null)
        {
            if (other.primaKey != null)
            {
                return false;
            }
        }
        else if (!primaKey.equals(other.primaKey))
        {
            return false;
        }
        if (statObject == null)
        {
            if (other.statObject != null)
            {
                return false;
            }
        }
        else if (!statObject.equals(other.statObject))
        {
            return false;
        }
        if (streamName == null)
        {
            if (other.streamName != null)
            {
                return false;
            }
        }
        else if (!streamName.equals(other.streamName))
        {
            return false;
        }
        return true;
    }

    /**
     * Checks the required parts in a fixed order and returns false at the first failure after
     * logging it, so one call reports at most one problem. filterFields, interval, isOutput and
     * statObject are not examined here.
     */
    public boolean isValid()
    {
        // StringUtils.isEmpty treats both null and "" as empty, so the "" default fails.
        if (StringUtils.isEmpty(streamName))
        {
            logger.error("streamName is invalid, streamName:{}", streamName);

            return false;
        }

        // A missing nested bean and one that fails its own validity method are handled the same
        // way.
        if (null == primaKey
            || !primaKey.isPrimaKeyValid())
        {
            logger.error("primaKey is invalid, primaKey:{}", primaKey);
            
            return false;
        }
        
        if (null == groupFields
            || !groupFields.isFieldValid())
        {
            logger.error("groupFields is invalid, groupFields:{}", groupFields);
            
            return false;
        }

        // Input and output metric names share the naming rule in isMetricNameValid.
        if (!isMetricNameValid(inputMetricName))
        {
            logger.error("inputMetricName is invalid, inputMetricName:{}", inputMetricName);

            return false;
        }

        // The type is checked after the input name, so when both are wrong the name is the one
        // reported.
        if (!isInputMetricTypeValid())
        {
            logger.error("inputMetricType is invalid, inputMetricType:{}", inputMetricType);

            return false;
        }

        if (!isMetricNameValid(outputMetricName))
        {
            logger.error("outputMetricName is invalid, outputMetricName:{}", outputMetricName);

            return false;
        }

        if (null == arithmetic
            || !arithmetic.isArithMeticValid())
        {
            logger.error("arithmetic is invalid, arithmetic:{}", arithmetic);
            
            return false;
        }
        
        if (null == outputFields
            || !outputFields.isOutPutFieldsValid())
        {
            logger.error("outputFields is invalid, outputFields:{}", outputFields);
            
            return false;
        }

        return true;
    }

    /**
     * Accepts only a non-empty type whose upper-cased form, using the root locale, is a
     * constant name of InputTypeEnum; valueOf throws IllegalArgumentException otherwise, which is
     * turned into false.
     */
    private boolean isInputMetricTypeValid()
    {
        if (StringUtils.isEmpty(inputMetricType))
        {
            return false;
        }
        
        try
        {
            // Only whether valueOf throws matters; the constant it returns is not used.
            InputTypeEnum.valueOf(inputMetricType.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        
        return true;
    }

    /**
     * A name passes when it is non-empty and, after NFKC normalization, holds only lowercase ASCII
     * letters, digits and underscores with no two underscores side by side; for example,
     * "cpu_usage" passes, while "Cpu_usage", "cpu-usage" and "cpu__usage" fail.
     */
    private boolean isMetricNameValid(final String metricName)
    {
        if (StringUtils.isEmpty(metricName))
        {
            return false;
        }

        // NFKC folds compatibility forms first, so a full-width 'ａ' is tested as plain 'a' and can
        // pass. Only this normalized copy is checked; the stored name is left as it was.
        String strMetricName = Normalizer.normalize(metricName, Normalizer.Form.NFKC);
        // The pattern matches any single disallowed character or a pair of underscores, and three
        // underscores match as well because they contain a pair.
        Pattern pattern = Pattern.compile("[^a-z_0-9]|_{2}");
        Matcher matcher = pattern.matcher(strMetricName);
        // find searches anywhere in the string, so a single hit rejects the whole name.
        if (matcher.find())
        {
            return false;
        }

        return true;
    }

}
