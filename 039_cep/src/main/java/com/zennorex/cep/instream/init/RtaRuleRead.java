/*
 * Loads rule tasks from XML with XStream: first a built-in rule file, then every cep_rta_conf*.xml
 * file in the configured rule directory, whose tasks are validated and appended to the built-in
 * set. Both locations come from the CepInitParaBean singleton. Any read or validation failure
 * makes readRtaRule() return null, so the caller gets either the whole merged set or nothing.
 */
package com.zennorex.cep.instream.init;

import com.zennorex.cep.constances.CepInitParaBean;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.wcc.framework.log.AppLogger;

public final class RtaRuleRead
{

    /**
     * logger
     */
    private static AppLogger logger = AppLogger.getInstance(RtaRuleRead.class);

    /**
     * PREFIX
     */
    private static final String PREFIX = "cep_rta_conf";

    /**
     * XML_POSTFIX
     */
    private static final String XML_POSTFIX = ".xml";

    /**
     * Constructor
     */
    private RtaRuleRead()
    {

    }

    /**
     * The built-in file must load first because its task collection becomes the container that the
     * directory files are added to.
     */
    public static RtaRuleConfigBeans<RtaRuleConfigBean> readRtaRule()
    {
        // Tasks from the built-in file are not passed through isRtaRuleConfigBeanValid; only the
        // tasks from directory files are.
        RtaRuleConfigBeans<RtaRuleConfigBean> result = RtaRuleRead.readInternRtaRule(CepInitParaBean.getInstance()
            .getInsideRtaRuleFile());
        if (result == null)
        {
            logger.error("[cep] readIntern RatRule failed, file = {}",
                CepInitParaBean.getInstance().getInsideRtaRuleFile());
            return null;
        }

        String rtauleFile = CepInitParaBean.getInstance().getRtaRuleConfigPath();

        File file = new File(rtauleFile);
        String[] fileList = file.list();

        // list() gives null when the path is not a readable directory
        if (null == fileList)
        {
            logger.error("[cep] read RtaRule failed, no cep_rta_conf file was found.");
            return null;
        }

        // 文档完整的文件名称
        String strFileFullName = "";

        int iFileNum = 0;

        RtaRuleConfigBeans<RtaRuleConfigBean> tempResult = null;
        for (String strFile : fileList)
        {
            // The match is case-sensitive at both ends; for example, cep_rta_conf_cpu.xml is read,
            // while cep_rta_conf.XML is skipped.
            if (strFile.startsWith(PREFIX) && strFile.endsWith(XML_POSTFIX))
            {
                // The directory path and file name are joined with no separator added, so the
                // configured path must already end with one.
                strFileFullName = CepInitParaBean.getInstance().getRtaRuleConfigPath() + strFile;

                tempResult = readRtaRule(strFileFullName);

                // A null result from the single-file reader also fails here, and one bad file
                // rejects the whole load, including tasks already merged from earlier files.
                if (!isRtaRuleConfigBeanValid(tempResult))
                {
                    logger.error("[cep] readRtaRule failed, file = {}", strFile);
                    return null;
                }

                // Appends in place into the built-in file's collection; the order of the directory
                // files follows File.list, which guarantees no order.
                result.getRtaRuleConfigBean().addAll(tempResult.getRtaRuleConfigBean());

                iFileNum++;
            }
        }

        // A directory with no matching file fails the load even though the built-in file was read.
        if (0 == iFileNum)
        {
            logger.error("[cep] read RtaRule failed, no cep_rta_conf file was found.");
            return null;
        }

        logger.debug("[cep] read RtaRule successfully, read {} cep_rta_conf files.", iFileNum);

        return result;
    }

    /**
     * Parses one file into the rule wrapper. The aliases map XML tag names onto the bean classes,
     * and read, parse or cast errors are logged and produce a null result.
     */
    public static RtaRuleConfigBeans<RtaRuleConfigBean> readRtaRule(final String strFileFullName)
    {
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("RtaRule", RtaRuleConfigBeans.class);
        xstream.alias("Task", RtaRuleConfigBean.class);

        xstream.alias("filterFields", FilterFieldsBeans.class);
        xstream.alias("groupFields", GroupFieldsBeans.class);
        xstream.alias("arithmetic", ArithmeticBean.class);
        xstream.alias("outputFields", OutputFieldsBeans.class);
        xstream.alias("field", ObjectFieldBean.class);
        // allowTypes limits the classes that XStream may create from this input.
        xstream.allowTypes(new Class[] {RtaRuleConfigBeans.class, RtaRuleConfigBean.class, FilterFieldsBeans.class,
            GroupFieldsBeans.class, ArithmeticBean.class, OutputFieldsBeans.class, ObjectFieldBean.class,
            PrimaKeyBean.class});

        InputStream input = null;

        RtaRuleConfigBeans<RtaRuleConfigBean> beans = null;
        try
        {
            input = new FileInputStream(new File(strFileFullName));
            // The root element must map to RtaRuleConfigBeans; any other root type throws
            // ClassCastException, which the general catch handles.
            beans = (RtaRuleConfigBeans<RtaRuleConfigBean>) xstream.fromXML(input);
        }
        catch (FileNotFoundException e)
        {
            logger.error("The FileNotFoundException when read xml");
        }
        catch (Exception e)
        {
            logger.error("The exception when read xml");
        }
        finally
        {
            // Closes the stream whether parsing succeeded or not; a failed close is only logged
            // and does not change the returned beans.
            if (null != input)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    logger.error("Close failed");
                }
            }
        }

        return beans;
    }

    /**
     * Uses the same XStream setup and error handling as the public single-file reader, and is
     * called only for the built-in rule file.
     */
    private static RtaRuleConfigBeans<RtaRuleConfigBean> readInternRtaRule(final String strFileName)
    {
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("RtaRule", RtaRuleConfigBeans.class);
        xstream.alias("Task", RtaRuleConfigBean.class);

        xstream.alias("filterFields", FilterFieldsBeans.class);
        xstream.alias("groupFields", GroupFieldsBeans.class);
        xstream.alias("arithmetic", ArithmeticBean.class);
        xstream.alias("outputFields", OutputFieldsBeans.class);
        xstream.alias("field", ObjectFieldBean.class);
        xstream.allowTypes(new Class[] {RtaRuleConfigBeans.class, RtaRuleConfigBean.class, FilterFieldsBeans.class,
            GroupFieldsBeans.class, ArithmeticBean.class, OutputFieldsBeans.class, ObjectFieldBean.class,
            PrimaKeyBean.class});

        RtaRuleConfigBeans<RtaRuleConfigBean> beans = null;
        InputStream input = null;

        try
        {
            input = new FileInputStream(new File(strFileName));
            beans = (RtaRuleConfigBeans<RtaRuleConfigBean>) xstream.fromXML(input);
        }
        catch (FileNotFoundException e)
        {
            logger.error("FileNotFoundException when read xml!");
        }
        catch (Exception e)
        {
            logger.error("Exception when read xml!");
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    logger.error("Close failed!");
                }
            }
        }

        return beans;
    }

    /**
     * A null wrapper or a null task collection fails. Otherwise every task needs a positive
     * interval, a non-empty output metric name and an arithmetic bean with a non-empty field name;
     * for example, interval 0 fails. An empty task collection passes because the loop never runs.
     */
    private static boolean isRtaRuleConfigBeanValid(
        final RtaRuleConfigBeans<RtaRuleConfigBean> rtaRuleConfigBean)
    {
        if (null == rtaRuleConfigBean || null == rtaRuleConfigBean.getRtaRuleConfigBean())
        {
            return false;
        }

        for (RtaRuleConfigBean tempBean : rtaRuleConfigBean.getRtaRuleConfigBean())
        {
            if (tempBean.getInterval() <= 0)
            {
                logger.error("[cep] RtaRuleConfigBean is invalid,interval = {}.", tempBean.getInterval());
                return false;
            }

            if (null == tempBean.getOutputMetricName()
                || tempBean.getOutputMetricName().isEmpty())
            {
                logger.error("[cep] RtaRuleConfigBean is invalid, outPutMetricName is empty.");
                return false;
            }

            if (null == tempBean.getArithmeticBean()
                || null == tempBean.getArithmeticBean().getFieldName()
                || tempBean.getArithmeticBean().getFieldName().isEmpty())
            {
                logger.error("[cep] RtaRuleConfigBean is invalid, ArithmeticBean = {}.", tempBean.getArithmeticBean());
                return false;
            }

        }

        return true;
    }

}
