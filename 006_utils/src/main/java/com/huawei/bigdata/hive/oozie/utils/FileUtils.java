/*
 * Loads a SQL script from the classpath and splits it into statements. Lines starting with "--"
 * are dropped, the remaining lines are joined with line breaks, and the text is cut at every
 * semicolon.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.hadoop.io.IOUtils;

public class FileUtils {

	public FileUtils() {

	}

	public String[] processFile(String fileName) throws IOException {
		// A null or empty name returns null without touching the classpath.
		if (fileName == null || fileName.isEmpty()) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		InputStream inputStream = null;
		BufferedReader bufferReader = null;
		String line = null;
		try {
			inputStream = getClass().getClassLoader()
					.getResourceAsStream(fileName);
			if (inputStream == null) {
				throw new IOException("Resource not found on classpath: " + fileName);
			}
			bufferReader = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = bufferReader.readLine()) != null) {
				// Only lines whose very first characters are "--" are skipped, so an indented
				// comment line is kept.
				if (line.startsWith("--")) {
					continue;
				} else {
					// Lines are joined with a line break, so words on adjacent lines stay apart.
					buffer.append(line).append('\n');
				}
			}

			bufferReader.close();
			// Nulling the reader after the explicit close makes the finally block do nothing on
			// success, while an exception during reading still gets the reader closed there.
			bufferReader = null;
		} finally {
			IOUtils.closeStream(bufferReader);

		}
		
		// Example: "a;\nb;\n" yields "a", "\nb" and "\n". String.split drops only trailing empty
		// pieces, so an empty array arises only when the text is nothing but semicolons, such as
		// ";;".
		String[]  sqls =  buffer.toString().split(";");
		if(sqls.length <1){
			return null;
		}
		
		return sqls;
	}

	public static void main(String[] args) {
	}

}
