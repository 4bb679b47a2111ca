/*
 * Turns a Hive script file and command-line key=value arguments into arrays of HQL statements, and
 * also handles Kerberos login and log4j file redirection for the job. processFile splits the
 * script into header lines, a preset block and main statements. initArgsMap builds a map whose
 * non-reserved keys are ${name} regex patterns, and processSql rewrites statements with those
 * patterns and with the version_num value. Class initialisation loads two properties files and
 * creates one shared Configuration that securityLogin fills in, and processFile sets the static
 * ALLOW_PAIALLEL flag as a side effect.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Utils 
{
	/**
	 * Reserved argument names: initArgsMap stores these four under their plain names rather than
	 * as ${name} patterns, and processSql skips only HIVE_SCRIPT_KEY when substituting.
	 */
	public final static String HIVE_SCRIPT_KEY = "script.q";
	public final static String PROPERTY = "property";
	public final static String RUN_MODE ="run.mode";
	public final static String PRESET_KEY ="preset.q";
	static Logger LOG = Main.LOG;
	/**
	 * Set to true by processFile when a script has exactly two '#' marker lines; nothing shown
	 * here sets it back to false, so it keeps its value across later calls.
	 */
	public static boolean ALLOW_PAIALLEL = false;
	/**
	 * Loaded once at class initialisation; supplies krb.Path, the principal and the keytab path
	 * read by securityLogin.
	 */
	public static final Properties GLOBAL_PROPERTIES = new PropertiesReader().getPropertiesFromFile2("hive-client.conf");
	/**
	 * Supplies version_num, which processSql substitutes for ${version_num} in every statement.
	 */
	public static final Properties VERSION_PROPERTIES = new PropertiesReader().getPropertiesFromFile2("global.properties");
	/**
	 * One Configuration shared by every caller; securityLogin writes the principal, keytab and
	 * authentication mode into this same instance.
	 */
	public static final Configuration CONNECT_CONF = getConnectConf();
	private static Configuration getConnectConf()
	{
		return new Configuration();
	}

	public static boolean securityLogin() 
	{
		String krbPath = GLOBAL_PROPERTIES.getProperty("krb.Path");
		// krb.Path must be present in hive-client.conf, as System.setProperty rejects a null
		// value; the JVM's Kerberos code reads this property to locate krb5.conf.
		System.setProperty("java.security.krb5.conf", krbPath);
		String PNCIPAL_NAME = GLOBAL_PROPERTIES.getProperty("username.client.kerberos.principal");
		String KEYTAB = GLOBAL_PROPERTIES.getProperty("username.client.keytab.file");
		Configuration conf = CONNECT_CONF;
		// The principal and keytab are stored under the same key names that SecurityUtil.login is
		// told to look up below, so these keys and those arguments must stay in step.
		conf.set("username.client.kerberos.principal", PNCIPAL_NAME);
		conf.set("username.client.keytab.file", KEYTAB);
		conf.set("hadoop.security.authentication", "kerberos");
		try {
			UserGroupInformation.setConfiguration(conf);
			SecurityUtil.login(conf,"username.client.keytab.file","username.client.kerberos.principal");
		} catch (IOException e) {
			// An IOException from either call is logged and reported as false.
			LOG.error("security login fail",e);
			return false;
		}
		System.out.println("security login");
		return true;
	}
	public static Properties getGlobalProperties()
	{
		return GLOBAL_PROPERTIES;
	}

	// Lines between a pair of "#" marker lines form the preset HQL; lines between "*" marker lines form the header.
	public static ArrayList<String[]> processFile(String fileName,ArrayList<String[]> preset_hql_tmp) throws IOException 
	{
		// The file is read in several passes over one BufferedReader, going back to the start with
		// mark/reset; reset works only while the file stays within the 10,000,000-character mark
		// limit.
		StringBuffer buffer = new StringBuffer();
		FileReader fileReader = null;
		BufferedReader bufferReader = null;
		BufferedReader bufferReader_bak = null;
		StringBuilder preset_hql_sb = new StringBuilder();
		boolean is_added = false;
		try {
			fileReader = new FileReader(fileName);
			bufferReader = new BufferedReader(fileReader);
			bufferReader_bak = new BufferedReader(fileReader);
			bufferReader.mark(10000000);
			String line = null;
			int comment_line_count = 0;
			int preset_line_count=0;
			// First pass counts exact 30-character marker lines: '*' lines delimit the header and
			// '#' lines delimit the preset block.
			while ((line = bufferReader.readLine()) != null) {
				if(line.equals("******************************"))
				{
					comment_line_count ++;
				}
				else if(line.equals("##############################"))
				{
					preset_line_count ++;
				}
			}
			// An odd number of '#' marker lines ends the whole JVM with status 1 instead of
			// throwing.
			if(preset_line_count % 2 !=0)
			{
				System.out.println("preset_code is not right,please check" + preset_line_count);
				System.exit(1);
			}
			// Only exactly two '#' markers set the flag; zero or four leave it as it was.
			if(preset_line_count==2)
			{
				Utils.ALLOW_PAIALLEL = true;
			}
			bufferReader.reset();
			// With no '*' marker the whole file is SQL; with one, lines before it are header and
			// lines after it are SQL.
			if (comment_line_count == 0||comment_line_count == 1) 
			{
				int tmp_preset_line_count=0;
				while ((line = bufferReader.readLine()) != null) 
				{
					
					// The counter is 0 before the preset block, 1 inside it and 2 after it; only
					// the first two '#' lines count as markers, so a later '#' line is treated as
					// ordinary text.
					if(line.equals("##############################") && tmp_preset_line_count<2)
					{
						tmp_preset_line_count++;
						continue;
					}
					else if(tmp_preset_line_count==1)
					{
						// Preset lines are trimmed and joined with nothing between them.
						preset_hql_sb.append(line.trim());
						continue;
					}
					else if(tmp_preset_line_count ==0|| tmp_preset_line_count==2)
					{
						// Header lines of the form key:value are only echoed to stdout and never
						// reach the SQL buffer.
						String[] key_value = line.split(":");
						if (key_value.length == 2) {
							System.out.println(key_value[0] + "  " + key_value[1]); // 可变参数
						}
						if(line.equals("******************************"))
						{
							is_added = true;
							break;
						}
					}
				}
				// No '*' marker was found, so the reader returns to the start and the second pass
				// treats the whole file as SQL; the preset gathered in the first pass is kept.
				if(is_added==false)
				{
					System.out.println("warn:请注意代码规范");
					bufferReader.reset();
				}
				tmp_preset_line_count=0;
				// Second pass resumes right after the '*' marker, or at the start after a reset,
				// skips the preset block and drops lines beginning with --; a preset block placed
				// after the '*' marker is skipped here without being collected.
				while ((line = bufferReader.readLine()) != null) 
				{
					if(line.equals("##############################") && tmp_preset_line_count<2)
					{
						tmp_preset_line_count++;
						continue;
					}
					else if(tmp_preset_line_count==1)
					{
						continue;
					}
					else if(tmp_preset_line_count ==0|| tmp_preset_line_count==2)
					{
						if (!line.trim().startsWith("--")) {
							buffer.append(line.trim());
							buffer.append("\n");
						}
					}
				}
			} else if (comment_line_count == 2) 
			{
				// With two '*' markers, lines between them are header and every line outside them
				// and outside the preset block is SQL.
				int tmp_comment_line_count =0;
				int tmp_preset_line_count=0;
				while ((line = bufferReader.readLine()) != null) 
				{
					if(line.equals("##############################") && tmp_preset_line_count<2)
					{
						tmp_preset_line_count++;
						continue;
					}
					else if(tmp_preset_line_count==1)
					{
						preset_hql_sb.append(line.trim());
						continue;
					}
					else if(tmp_preset_line_count ==0|| tmp_preset_line_count==2)
					{
						if (line.equals("******************************") && tmp_comment_line_count < 2) {
							tmp_comment_line_count++;
							continue;
						}
						if (tmp_comment_line_count == 1) {
							String[] key_value = line.split(":");
							/** 可变参数 **/
							if (key_value.length == 2) {
								System.out.println(key_value[0] + "  " + key_value[1]);
							}
						} else {
							if (!line.trim().startsWith("--")) {
								buffer.append(line.trim());
								buffer.append("\n");
							}
						}
					}
				}
			} else {
				// Three or more '*' markers only print a warning, leaving the SQL buffer empty.
				System.out.println("warn:请注意代码规范");
			}
			bufferReader.close();
			// Nulling the reference after closing makes the finally block do nothing on success,
			// while an exception still gets the reader closed there.
			bufferReader = null;
		} finally {
			IOUtils.closeStream(bufferReader);
		}
		ArrayList<String[]> sqls = new ArrayList<String[]>();
		LOG.info(buffer.toString());
		// Each newline gains two spaces and every "; " inside a line becomes ";\n", so "select 1;
		// select 2;" splits into the elements "select 1;" and "select 2;".
		String[] tmp_sqls = buffer.toString().replaceAll("\n", "\n  ").replaceAll("; ", ";\n").trim().split("\n");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tmp_sqls.length; i++) 
		{
			sb.append(tmp_sqls[i]+"\n");
			// Lines accumulate until one ends with ';'; the dropped last character is the added
			// newline, so lines "select 1;" and "  select 2;" give {"select 1"} then {"  select
			// 2"}. A bare ";" line right after a flush is not flushed alone but joins the next
			// group.
			if (tmp_sqls[i].trim().endsWith(";")&&sb.toString().trim().length() > 1) {
				sqls.add(sb.toString().substring(0, sb.toString().length() - 1).split(";"));
				sb.delete(0, sb.length());
			}
		}
		// Trailing text without a closing ';' still forms a final entry; an empty buffer also
		// lands here, as a single entry holding one empty string.
		if (sb.toString().length() > 0) {
			sqls.add(sb.toString().substring(0, sb.toString().length() - 1).split(";"));
			sb.delete(0, sb.length());
		}
		// An empty preset is still added, because "".split(";") yields one empty string; only a
		// preset made of semicolons alone splits into nothing and is skipped.
		if(preset_hql_sb.toString().split(";").length>0)
		{
			preset_hql_tmp.add(preset_hql_sb.toString().split(";"));
		}
		if(sqls.size()<1)
		{
			return null;
		}
		return sqls;
	}

	/**
	 * Each character is drawn independently from the 62 ASCII digits and letters, so
	 * randomString(3) returns something like "q7Z"; a length below 1 gives "".
	 */
	public static final String randomString(int length) {
	    if (length < 1) {
	      return "";
	}


	    Random randGen = null;
	    char[] numbersAndLetters = null;
	    if (length < 1) {
	      return null;
	    }
	    if (randGen == null) {
	      randGen = new Random();
	      numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
	}
	    char[] randBuffer = new char[length];
	    for (int i = 0; i < randBuffer.length; i++) {
	      randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
	    }
	    return new String(randBuffer);
}
	/**
	 * args[0] is skipped, and each later argument must contain '=', since keyValue[1] is always
	 * read; text after a second '=' is dropped, so "a=b=c" maps a to b.
	 */
	public static Map<String, String> initArgsMap(String[] args) 
	{
		if(args==null||args.length<1)
		{
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		String[] keyValue = null;
		for (int i = 1; i < args.length; i++) 
		{
			keyValue = args[i].split("=");
			// Reserved names match ignoring case but are stored with the case typed on the command
			// line.
			if(keyValue[0].trim().equalsIgnoreCase(HIVE_SCRIPT_KEY)||keyValue[0].trim().equalsIgnoreCase(Utils.RUN_MODE)||keyValue[0].trim().equalsIgnoreCase(Utils.PRESET_KEY)||keyValue[0].trim().equalsIgnoreCase(Utils.PROPERTY))
			{
				map.put(keyValue[0].trim(), keyValue[1].trim());
			}
			else
			{
			System.out.println(keyValue[0].trim() + ":" + keyValue[1].trim());
				// Other names are stored as the regex \$\{name\}, so the argument "db=sales" lets
				// processSql's replaceAll turn ${db} into sales.
				map.put("\\$\\{" + keyValue[0].trim() + "\\}", keyValue[1].trim());			
			}
		}
		return map;
	}

	/**
	 * Rewrites the given array in place and returns it. A null map returns the statements
	 * untouched, skipping even the version_num substitution.
	 */
	public static String[] processSql(Map<String, String> argMap,String[] sqls) 
	{
		if(argMap==null)
		{
			LOG.warn("no arg pars");
			return sqls;
		}
		if(sqls==null||sqls.length<1)
		{
			LOG.warn("no sqls");
			return sqls;
		}
		for(int i=0;i<sqls.length;i++)
		{
			// replaceAll parses the replacement string, so a '$' or '\' in version_num is
			// interpreted rather than copied.
			sqls[i] = sqls[i].replaceAll("\\$\\{version_num\\}", VERSION_PROPERTIES.getProperty("version_num"));
		}
		Set<String> keySet = argMap.keySet();
		Iterator<String> it = keySet.iterator();
		while(it.hasNext())
		{
			// Every key except script.q is applied as a regex, including the reserved run.mode,
			// preset.q and property keys, whose '.' matches any character; HashMap gives no fixed
			// order for applying keys.
			String key = it.next();
			if(key.equals(Utils.HIVE_SCRIPT_KEY))
			{
				continue;
			}
			for(int i=0;i<sqls.length;i++)
			{
				sqls[i] = sqls[i].replaceAll(key, argMap.get(key));
			}
		}
		return sqls;
	}
	/**
	 * Reloads log4j.properties through Main's class loader, points appender A1 at a file under the
	 * HADOOP_ROOT environment variable and reconfigures log4j; an IOException is only printed,
	 * leaving the old configuration in place.
	 */
	public static void changeLogFile(String log_path)
	{
		String hadoop_root = System.getenv("HADOOP_ROOT");
		InputStream inputStream = null;
		Properties p = new Properties();
		try {
			inputStream = Main.class.getClassLoader().getResourceAsStream("log4j.properties");
			p.load(inputStream);
			p.setProperty("log4j.appender.A1.File", getLogFilePath(hadoop_root,log_path));
			System.out.println("1 : "+p.get("log4j.appender.A1.File"));
			PropertyConfigurator.configure(p);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			IOUtils.closeStream(inputStream);
		}
	}
	/**
	 * Same steps as changeLogFile, but log_path is used exactly as given, without the HADOOP_ROOT
	 * prefix.
	 */
	public static void changeLogFileNew(String log_path)
	{
		InputStream inputStream = null;
		Properties p = new Properties();
		try {
			inputStream = Main.class.getClassLoader().getResourceAsStream("log4j.properties");
			p.load(inputStream);
			p.setProperty("log4j.appender.A1.File", log_path);
			System.out.println("1 : "+p.get("log4j.appender.A1.File"));
			PropertyConfigurator.configure(p);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			IOUtils.closeStream(inputStream);
		}
	}
	/**
	 * Adds a '/' only when log_path lacks a leading one: root "/opt/h" with "logs/a.log" or
	 * "/logs/a.log" gives "/opt/h/logs/a.log" either way.
	 */
	public static String getLogFilePath(String hadoop_root,String log_path)
	{
		if(log_path.startsWith("/"))
		{
		return hadoop_root+log_path;
		}
		return hadoop_root+"/"+log_path;
	}

}
