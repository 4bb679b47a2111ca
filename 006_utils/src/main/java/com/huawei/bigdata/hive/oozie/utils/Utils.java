/*
 * Static helpers for running a Hive SQL script: two property files are loaded when the class
 * initializes, a Kerberos keytab login is done through Hadoop security, and a script file is split
 * into a preset statement array plus grouped SQL statements. Command-line arguments become a map
 * whose non-reserved keys are regex patterns for ${key}, and processSql applies that map to the
 * statements. processFile sets the shared static ALLOW_PAIALLEL flag while parsing, so callers
 * should read it only after parsing. The log4j file appender path can be redirected at runtime.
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

public class Utils {

	public static final String HIVE_SCRIPT_KEY="script.q";
	public static final String PROPERTY="property";
	public static final String RUN_MODE="run.mode";
	public static final String PRESET_KEY="preset.q";
	
    static Logger LOG = Main.LOG;
    /**
	 * 控制是否开启并行运行模式
	 */	
	public static boolean  ALLOW_PAIALLEL=false;
	
	/**
	 * Both property sets are read once, when the class initializes, so edits to those files made
	 * later are not seen by this process.
	 */
	public static final Properties GLOBAL_PROPERTIES=new PropertiesReader().getPropertiesFromFile2("hive-client.conf");
	public static final Properties VERSION_PROPERTIES=new PropertiesReader().getPropertiesFromFile2("global.properties");

	
	/**
	 * One shared Configuration object; securityLogin writes the Kerberos settings into it in
	 * place, so every later reader of CONNECT_CONF sees them.
	 */
	public static final Configuration CONNECT_CONF=getConnectConf();
	
    private static Configuration getConnectConf(){
		
		Configuration conf=new Configuration();
		
		return conf;
		
	}

	/**
	 * Returns false only when login throws IOException; a missing krb.Path value makes
	 * System.setProperty throw NullPointerException instead.
	 */
	public static boolean securityLogin(){
		String krbPath = GLOBAL_PROPERTIES.getProperty("krb.Path");
		System.setProperty("java.security.krb5.conf", krbPath);
		String PNCIPAL_NAME = GLOBAL_PROPERTIES.getProperty("username.client.kerberos.principal");
		String KEYTAB = GLOBAL_PROPERTIES.getProperty("username.client.keytab.file");
		Configuration conf = CONNECT_CONF;
		conf.set("username.client.kerberos.principal", PNCIPAL_NAME);
		conf.set("username.client.keytab.file", KEYTAB);
		conf.set("hadoop.security.authentication", "kerberos");
		try {
			// Must run before the login so UserGroupInformation picks up the kerberos
			// authentication mode set just above.
			UserGroupInformation.setConfiguration(conf);
			// SecurityUtil.login receives configuration key names, not values, which is why the
			// principal and keytab were copied into conf under exactly these keys.
			SecurityUtil.login(conf,"username.client.keytab.file","username.client.kerberos.principal");
		} catch (IOException e) {
			LOG.error("security login fail",e);
			return false;
		}
		System.out.println("security login");
		return true;
	}

	public static Properties getGlobalProperties(){
		return GLOBAL_PROPERTIES;
	}

	/**
	 * Reads the file twice through mark/reset: first to count marker lines, then to extract text.
	 * Lines between the first two lines of 30 '#' form the preset block. Lines of 30 '*' fence
	 * header lines of the form key:value, which are only printed. The remaining lines, minus "--"
	 * lines, become SQL groups, each returned as a String[] split on ';'. The preset text is
	 * appended to preset_hql_tmp as one array.
	 */
	public static ArrayList<String[]> processFile(String fileName,ArrayList<String[]> preset_hql_tmp) throws IOException {
		StringBuffer buffer = new StringBuffer();
		FileReader fileReader = null;
		BufferedReader bufferReader = null;
		BufferedReader bufferReader_bak = null;
		StringBuilder preset_hql_sb = new StringBuilder();
		boolean is_added=false;
		try {
			fileReader = new FileReader(fileName);
			bufferReader = new BufferedReader(fileReader);
			bufferReader_bak = new BufferedReader(fileReader);
			
			// A read-ahead limit of 10,000,000 characters lets reset() rewind without reopening
			// the file; a longer file makes reset() throw IOException.
			bufferReader.mark(10000000);			
			
			String line = null;
			int comment_line_count=0;
			int preset_line_count=0;
			while ((line = bufferReader.readLine()) != null) {
				// Markers must match exactly, so a marker line with trailing spaces counts as
				// ordinary text.
				if(line.equals("******************************")){
					comment_line_count++;
					continue;
				}
				if(line.equals("##############################")){
					preset_line_count++;
					continue;
				}
				
			}
			
			// An odd number of '#' markers ends the whole JVM with status 1 rather than throwing.
			if((preset_line_count%2)!=0){
				System.out.println("preset_code is not right,please check"+preset_line_count);
				System.exit(1);
			}
			
			
			// Only exactly two '#' markers set the flag; nothing here ever sets it back to false.
			if(preset_line_count==2){
				ALLOW_PAIALLEL=true;
			}
			
			
			bufferReader.reset();
			
			//如果没有注释的话
			
			if(comment_line_count==0 ||comment_line_count==1 ){
				// With zero or one '*' marker, the first loop stops just after that marker,
				// gathering preset text and printing header lines; the second loop continues from
				// there.
				int tmp_preset_line_count=0;
				while ((line = bufferReader.readLine()) != null) {
					
					// Only the first two '#' markers change state; any later '#' marker line is
					// treated as content.
					if (line.equals("##############################") && tmp_preset_line_count<2 ) {
						tmp_preset_line_count++;
						continue;
					}
						
						if(tmp_preset_line_count==1){
							//进行preset
							//construct the preset sql 
							preset_hql_sb.append(line.trim());
							continue;
						}else if(tmp_preset_line_count==0 ||tmp_preset_line_count==2){
							// Only lines with exactly one colon print: "owner:etl" prints "owner
							// etl", while "a:b:c" splits into three parts and prints nothing.
							String[] key_value=line.split(":");
							if(key_value.length==2){
								System.out.println(key_value[0]+"  "+key_value[1]);
								
							}
							
							if (line.equals("******************************")) {
								is_added=true;
								break;
							}
						}
			        }
					
					
					// With no '*' marker the first loop consumed the whole file, so the reader
					// rewinds and the second pass rereads it from the start.
					if(!is_added){
						System.out.println("warn:请注意代码规范");
						bufferReader.reset();
					}
					
					tmp_preset_line_count=0;
					while ((line = bufferReader.readLine()) != null) {
						
						if (line.equals("##############################") && tmp_preset_line_count<2 ) {
							tmp_preset_line_count++;
							continue;
						}
						
						// Preset lines are skipped here because the first loop already collected
						// them.
						if(tmp_preset_line_count==1){
							continue;
						}else if(tmp_preset_line_count==0 ||tmp_preset_line_count==2){
						}else{
							continue;
						}
						
						
						// Lines starting with "--" after trimming are dropped; blank lines still
						// add "\n".
						if (!line.trim().startsWith("--")) {
							buffer.append(line.trim());
							buffer.append("\n");
						}
			    }
					
			
			}
			else{
				int tmp_comment_line_count=0;
				int tmp_preset_line_count=0;
				// With exactly two '*' markers a single pass suffices. '#' markers are checked
				// before '*' markers, so preset handling applies even inside the header block.
				if(comment_line_count==2){
				
					while ((line = bufferReader.readLine()) != null) {
						
						if (line.equals("##############################") && tmp_preset_line_count<2 ) {
							tmp_preset_line_count++;
							continue;
						}
						
						
						if(tmp_preset_line_count==1){
							//进行preset
							//construct the preset sql 
							
							preset_hql_sb.append(line.trim());
							continue;
						}else if(tmp_preset_line_count==0 ||tmp_preset_line_count==2){
						}else{
							continue;
						}
						
						
						if (line.equals("******************************") && tmp_comment_line_count<2) {
							tmp_comment_line_count++;
							continue;
						}
						
						if(tmp_comment_line_count==1){
							String[] key_value=line.split(":");
							if(key_value.length==2){
								System.out.println(key_value[0]+"  "+key_value[1]);
								
							}

						}else{
							if (!line.trim().startsWith("--")) {
								buffer.append(line.trim());
								buffer.append("\n");
							}
							
						}
						
				}
					
				}else{
					// With three or more '*' markers nothing is collected; the empty buffer later
					// becomes one group holding a single empty string.
					System.out.println("warn:请注意代码规范");
				}
				
			}
			
			
			// Nulling the reader after closing it makes the finally block's closeStream a no-op on
			// success; it only closes the reader when an exception escaped.
			bufferReader.close();
			bufferReader = null;
		} finally {
			IOUtils.closeStream(bufferReader);
		}

		
		ArrayList sqls = new ArrayList();
		LOG.info(buffer.toString());
		
		
		// Indenting after each newline and then breaking at "; " puts every ';'-terminated
		// statement at a line end. For example, "use db; select 1;\n" becomes "use db;\nselect 1;"
		// and splits into two lines.
		String[] tmp_sqls=buffer.toString().replaceAll("\n", "\n  ").replaceAll("; ", ";\n").trim().split("\n");
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<tmp_sqls.length;i++){
			sb.append(tmp_sqls[i]+"\n");
			// A group closes on a line ending with ';'; the length check keeps a lone ";" from
			// closing one. "select a\n  from t;\n" drops its last "\n" and splits to {"select a\n
			// from t"}.
			if(tmp_sqls[i].trim().endsWith(";") && sb.toString().trim().length()>1){
				sqls.add(sb.toString().substring(0,sb.toString().length()-1).split(";"));
				sb.delete(0, sb.length());
			}
		}
		
		//如果sb还有值的话就说明是最后一批且没有";"结束
		if(sb.toString().length()>0){
			// substring drops the final "\n" before splitting, just as for terminated groups.
			sqls.add(sb.toString().substring(0,sb.toString().length()-1).split(";"));
			sb.delete(0, sb.length());
		}
		
		// split returns at least one element, so an array is appended on every call; with no
		// preset block it is {""}.
		if(preset_hql_sb.toString().split(";").length>0){
			preset_hql_tmp.add(preset_hql_sb.toString().split(";"));
		}
		
		if (sqls.size() < 1) {
			return null;
		}
		return sqls;
	}

	

	/**
	 * Returns "" for lengths below 1; otherwise each character is drawn from the 62 digits and
	 * letters by a new Random per call, so length 8 gives 8 such characters.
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
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
					.toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen
					.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	/**
	 * args[0] is skipped. Reserved keys match case-insensitively and are stored as typed. Any
	 * other key k is stored as the regex \$\{k\}, so "day=3" later replaces ${day}. Text after a
	 * second '=' is lost, and an argument without '=' throws ArrayIndexOutOfBoundsException.
	 */
	public static Map<String,String> initArgsMap(String[] args) {
		if(args==null || args.length<1){
			return null;
		}
		
		Map<String,String> map=new HashMap<String,String>();
		String[] keyValue=null;
		for(int i=1;i<args.length;i++){
			keyValue=args[i].split("=");
			
			//solve  ${key} to replace elegantly
			if(keyValue[0].trim().equalsIgnoreCase(HIVE_SCRIPT_KEY) || keyValue[0].trim().equalsIgnoreCase(RUN_MODE) ||keyValue[0].trim().equalsIgnoreCase(PRESET_KEY) ||keyValue[0].trim().equalsIgnoreCase(PROPERTY)){
				map.put(keyValue[0].trim(), keyValue[1].trim());
			}else{

				System.out.println(keyValue[0].trim()+":"+keyValue[1].trim());
				map.put("\\$\\{"+keyValue[0].trim()+"\\}", keyValue[1].trim());
			}
			
		}
		
		return map;
	}
	
	/**
	 * Same as the one-argument overload but starts at index argi; argi 1 reproduces it.
	 */
	public static Map<String,String> initArgsMap(String[] args,int argi) {
		if(args==null ||args.length<1){
			return null;
		}
		
		Map<String,String> map=new HashMap<String,String>();
		String[] keyValue=null;
		for(int i=argi; i<args.length;i++){
			keyValue=args[i].split("=");
			
			//solve  ${key} to replace elegantly
			if(keyValue[0].trim().equalsIgnoreCase(HIVE_SCRIPT_KEY) || keyValue[0].trim().equalsIgnoreCase(RUN_MODE) ||keyValue[0].trim().equalsIgnoreCase(PRESET_KEY) ||keyValue[0].trim().equalsIgnoreCase(PROPERTY)){
					map.put(keyValue[0].trim(), keyValue[1].trim());
			}else{

				System.out.println(keyValue[0].trim()+":"+keyValue[1].trim());
				map.put("\\$\\{"+keyValue[0].trim()+"\\}", keyValue[1].trim());
			}
			
		}
		
		return map;
	}

	//根据key去处理一下sql的可变参数
	public static String[] processSql(Map<String, String> argMap, String[] sqls){
		// The array is changed in place and returned. A null map returns it untouched, so
		// ${version_num} is not replaced either.
		if(argMap==null ){
			LOG.warn("no arg pars");
			return sqls;
		}
		
		
	    if(sqls == null || sqls.length<1){
	    	LOG.warn("no sqls");
			return sqls;
		}
		
	    for(int i=0;i<sqls.length;i++){
	    	// ${version_num} is filled from global.properties before any argument, so an argument
	    	// of that name no longer finds a match.
	    	sqls[i] = sqls[i].replaceAll("\\$\\{version_num\\}", VERSION_PROPERTIES.getProperty("version_num"));
	    }
	    
		Set<String> keySet = argMap.keySet();
		Iterator<String> it = keySet.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(key.equals(Utils.HIVE_SCRIPT_KEY)){
				continue;
			}
			
			for(int i=0;i<sqls.length;i++){
				// Keys are regexes and values are replacement strings, so '$' or '\' in a value is
				// interpreted. HashMap order is unspecified, so a value containing another ${key}
				// may or may not be expanded.
				sqls[i] = sqls[i].replaceAll(key, argMap.get(key));
			}
		}
		
		return sqls;
	}
    
	//修改日志存储路径
	public static void changeLogFile(String log_path){
		// A missing HADOOP_ROOT concatenates as "null", e.g. "null/logs/a.log". A missing
		// log4j.properties resource makes load throw NullPointerException, which the IOException
		// catch does not handle.
		String hadoop_root = System.getenv("HADOOP_ROOT");

		InputStream inputStream = null;
		Properties p = new Properties();
		try {
		    inputStream = Main.class.getClassLoader().getResourceAsStream("log4j.properties");
            p.load(inputStream);
            p.setProperty("log4j.appender.A1.File",getLogFilePath(hadoop_root,log_path));
            System.out.println("1 : " + p.get("log4j.appender.A1.File"));
            PropertyConfigurator.configure(p);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IOUtils.closeStream(inputStream);
        }
	}

    public static void changeLogFile_BDSP(String log_path) {
        // Reads a JVM system property rather than an environment variable; otherwise identical to
        // changeLogFile.
        String hadoop_root = System.getProperty("BDSP_ROOT");

        InputStream inputStream = null;
        Properties p = new Properties();
        try {
            inputStream = Main.class.getClassLoader().getResourceAsStream("log4j.properties");
            p.load(inputStream);
            p.setProperty("log4j.appender.A1.File", getLogFilePath(hadoop_root, log_path));
            System.out.println("1 : " + p.get("log4j.appender.A1.File"));
            PropertyConfigurator.configure(p);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IOUtils.closeStream(inputStream);
        }
    }
	
  //修改日志存储路径
	public static void changeLogFileNew(String log_path){
	
		InputStream inputStream=null;
        Properties p = new Properties(); 
        try {
        	inputStream = Main.class.getClassLoader().getResourceAsStream("log4j.properties");
            p.load(inputStream);
            // The path is used as given, with no root prefix.
            p.setProperty("log4j.appender.A1.File",log_path);
            System.out.println("1 : " + p.get("log4j.appender.A1.File"));
            PropertyConfigurator.configure(p);  
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IOUtils.closeStream(inputStream);
        }
	}
	
	
	public static String getLogFilePath(String hadoop_root,String log_path){
		// A slash is added only when the path lacks one: ("/opt", "logs/a.log") and ("/opt",
		// "/logs/a.log") both yield "/opt/logs/a.log".
		if(log_path.startsWith("/")){
			return hadoop_root + log_path;
		}else{
			return hadoop_root + "/" + log_path;
		}
	}
	
	
}
