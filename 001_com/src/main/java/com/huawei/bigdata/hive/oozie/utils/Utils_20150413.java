/*
 * Reads a Hive script into a preset block and grouped HQL statements, turns command-line key=value
 * arguments into ${name} substitution patterns, and handles Kerberos login and log4j file
 * redirection. Class initialisation loads hive-client.conf and builds one shared Configuration
 * that securityLogin fills in, and processFile sets the static ALLOW_PAIALLEL flag as a side
 * effect. processSql takes the map built by initArgsMap and an array like those processFile
 * returns.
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

public class Utils_20150413 
{
	/**
	 * Reserved argument names, kept under their plain names by initArgsMap; processSql skips only
	 * script.q.
	 */
	public final static String HIVE_SCRIPT_KEY = "script.q";
	public final static String PROPERTY = "property";
	public final static String RUN_MODE ="run.mode";
	public final static String PRESET_KEY ="preset.q";
	static Logger LOG = Main.LOG;
	/**
	 * Becomes true when processFile sees exactly two '#' marker lines, and is not cleared anywhere
	 * shown.
	 */
	public static boolean ALLOW_PAIALLEL = false;
	public static final Properties GLOBAL_PROPERTIES = new PropertiesReader().getPropertiesFromFile2("hive-client.conf");
	/**
	 * Shared by all callers; securityLogin writes the Kerberos keys into this same instance.
	 */
	public static final Configuration CONNECT_CONF = getConnectConf();
	private static Configuration getConnectConf()
	{
		return new Configuration();
	}

	public static boolean securityLogin() 
	{
		// krb.Path, the principal and the keytab path all come from hive-client.conf; a missing
		// krb.Path makes System.setProperty throw.
		String krbPath = GLOBAL_PROPERTIES.getProperty("krb.Path");
		System.setProperty("java.security.krb5.conf", krbPath);
		String PNCIPAL_NAME = GLOBAL_PROPERTIES.getProperty("username.client.kerberos.principal");
		String KEYTAB = GLOBAL_PROPERTIES.getProperty("username.client.keytab.file");
		Configuration conf = CONNECT_CONF;
		conf.set("username.client.kerberos.principal", PNCIPAL_NAME);
		conf.set("username.client.keytab.file", KEYTAB);
		conf.set("hadoop.security.authentication", "kerberos");
		try {
			UserGroupInformation.setConfiguration(conf);
			// The two string arguments are key names, not values: SecurityUtil.login looks up the
			// keytab and the principal in conf under the keys set just above.
			SecurityUtil.login(conf,"username.client.keytab.file","username.client.kerberos.principal");
		} catch (IOException e) {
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
		// Passes over the file return to its start with mark/reset, which works only for files
		// within the 655,360-character mark limit.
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
			bufferReader.mark(655360);
			String line = null;
			int comment_line_count = 0;
			int preset_line_count=0;
			// Counts exact 30-character marker lines; an odd count of '#' lines exits the JVM, and
			// exactly two enable ALLOW_PAIALLEL.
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
			if(preset_line_count % 2 !=0)
			{
				System.out.println("preset_code is not right,please check" + preset_line_count);
				System.exit(1);
			}
			if(preset_line_count==2)
			{
				ALLOW_PAIALLEL = true;
			}
			bufferReader.reset();
			// Zero or one '*' marker: the first loop gathers the preset and echoes key:value lines
			// up to the marker, and the second loop gathers SQL after it, or from the start when
			// there is no marker.
			if (comment_line_count == 0||comment_line_count == 1) 
			{
				int tmp_preset_line_count=0;
				while ((line = bufferReader.readLine()) != null) 
				{
					
					// The counter runs 0, 1, 2 across the preset block, and only the first two '#'
					// lines count as markers.
					if(line.equals("##############################") && tmp_preset_line_count<2)
					{
						tmp_preset_line_count++;
						continue;
					}
					else if(tmp_preset_line_count==1)
					{
						// Preset lines are trimmed and concatenated with no separator.
						preset_hql_sb.append(line.trim());
						continue;
					}
					else if(tmp_preset_line_count ==0|| tmp_preset_line_count==2)
					{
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
				if(is_added==false)
				{
					System.out.println("warn:请注意代码规范");
					bufferReader.reset();
				}
				tmp_preset_line_count=0;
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
						// Lines starting with -- after trimming are dropped; every other line is
						// kept trimmed, with its own newline.
						if (!line.trim().startsWith("--")) {
							buffer.append(line.trim());
							buffer.append("\n");
						}
					}
				}
			} else if (comment_line_count == 2) 
			{
				// Two '*' markers: header lines between them are only echoed, and the other lines
				// outside the preset become SQL.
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
				// Three or more '*' markers leave the SQL buffer empty.
				System.out.println("warn:请注意代码规范");
			}
			bufferReader.close();
			// Nulling the reference after close stops the finally block from closing it again; on
			// an exception the finally block does the closing.
			bufferReader = null;
		} finally {
			IOUtils.closeStream(bufferReader);
		}
		ArrayList<String[]> sqls = new ArrayList<String[]>();
		LOG.info(buffer.toString());
		// Each line becomes one element; every element after the first keeps the two inserted
		// spaces, and a semicolon inside a line does not split it.
		String[] tmp_sqls = buffer.toString().replaceAll("\n", "\n  ").trim().split("\n");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tmp_sqls.length; i++) 
		{
			sb.append(tmp_sqls[i]+"\n");
			// A line ending in ';' closes a group unless it is a bare ";". The group is split with
			// its trailing newline still attached, so lines "select 1;" then "  select 2;" give
			// {"select 1", "\n"} and {"  select 2", "\n"}.
			if (tmp_sqls[i].trim().endsWith(";")&&!";".equals(tmp_sqls[i].trim())) 
			{
				sqls.add(sb.toString().split(";"));
				sb.delete(0, sb.length());
			}
		}
		// Leftover lines without a closing ';' form one last entry; an empty buffer yields a
		// single entry {"\n"}.
		if (sb.toString().length() > 0) 
		{
			sqls.add(sb.toString().split(";"));
			sb.delete(0, sb.length());
		}
		// An empty preset still adds {""}; only a preset made solely of semicolons splits into
		// nothing and is skipped.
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
	 * Each of the length characters comes from the 62 ASCII digits and letters through a fresh
	 * Random; below 1 the result is "".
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
	 * Skips args[0]; every later argument needs an '=', as keyValue[1] is always read, and
	 * anything after a second '=' is dropped.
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
			// Reserved names are compared ignoring case but stored as typed.
			if(keyValue[0].trim().equalsIgnoreCase(HIVE_SCRIPT_KEY)||keyValue[0].trim().equalsIgnoreCase(RUN_MODE)||keyValue[0].trim().equalsIgnoreCase(PRESET_KEY)||keyValue[0].trim().equalsIgnoreCase(PROPERTY))
			{
				map.put(keyValue[0].trim(), keyValue[1].trim());
			}
			else
			{
			System.out.println(keyValue[0].trim() + ":" + keyValue[1].trim());
				// Non-reserved names are stored as the escaped regex \$\{name\}, so for the
				// argument "db=sales" processSql's replaceAll turns "${db}" into "sales".
				map.put("\\$\\{" + keyValue[0].trim() + "\\}", keyValue[1].trim());			
			}
		}
		return map;
	}

	/**
	 * Rewrites the given array in place and returns it. Each key except script.q is used as a
	 * regex and each value as a replacement string, so '$' or '\' in a value is interpreted. With
	 * a null map or no statements the input comes back unchanged.
	 */
	public static String[] processSql(Map<String, String> argMap,String[] sqls) {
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
		Set<String> keySet = argMap.keySet();
		Iterator<String> it = keySet.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			if(key.equals(Utils_20150413.HIVE_SCRIPT_KEY))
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
	 * Loads log4j.properties through Main's class loader, sets appender A1's file to a path under
	 * HADOOP_ROOT and reconfigures log4j; an IOException is printed and the old configuration
	 * stays.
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
	 * Adds a '/' between the parts only when log_path lacks a leading one: "/opt/h" with
	 * "logs/x.log" gives "/opt/h/logs/x.log".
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
