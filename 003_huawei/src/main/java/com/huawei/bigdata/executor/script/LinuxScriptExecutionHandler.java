/*
 * Runs an external command through a launcher script that is prepended as the first argument. Two
 * polling threads capture stdout and stderr, and an optional Timer enforces the timeout. Both
 * public entry points prepend the launcher, log, and then delegate to runCommand. runCommand
 * starts the process and its readers, waits for exit, and joins the readers with bounded waits. It
 * then drains any leftover bytes, closes the streams and destroys the process. The captured text
 * is cut at the end marker and returned in a ScriptExecutionResult, and an IOException becomes
 * exit code -1.
 */
package com.huawei.bigdata.executor.script;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxScriptExecutionHandler implements ScriptExecutionHandler {
	private static final Logger LOG = LoggerFactory.getLogger(LinuxScriptExecutionHandler.class);
	/**
	 * Polling interval in milliseconds used when a stream has no bytes available.
	 */
	private static final int SLEEPTIME = 100;
	/**
	 * Each reader stops once its accumulated text contains this marker, and parsesExecString cuts
	 * the returned text at it.
	 */
	private static final String STREAMENDFLAG = "--EOF--";
	private static final int OUTPUT_THREAD_TIMEOUT = 10 * 1000;
	private static final int ERROR_THREAD_TIMEOUT = 5 * 1000;

	/**
	 * Prepended to every command, so the requested command and its arguments become arguments of
	 * this script.
	 */
	private static final String SCRIPT_LAUNCHER_FILE = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "bin/scriptLauncher.sh";

	@Override
	public ScriptExecutionResult execute(String[] command, int executionTimeout, Map<String, String> envMap, boolean shouldLog) {
		try {
			// Inserting at index 0 shifts every element, so ["ls", "-l"] becomes [launcher, "ls",
			// "-l"].
			command = (String[]) ArrayUtils.add(command, 0, SCRIPT_LAUNCHER_FILE);

			logMessage(command, executionTimeout, envMap, shouldLog);

			return runCommand(command, executionTimeout, envMap);

		} catch (IOException e) {
			LOG.error("Error while executing the script.", e);
			return new ScriptExecutionResult(-1, "", e.getMessage());
		}
	}

	/**
	 * Writes only the timeout; the command and the environment are not included in the message.
	 */
	private void logMessage(String[] command, int executionTimeout,
			Map<String, String> envMap, boolean shouldLog) {

		String message = "Executing the command with arguments and env, timeout: " + executionTimeout;
		if (shouldLog) {
			LOG.info(message);
		}
	}

	private ScriptExecutionResult runCommand(String[] command,
			int timeOutInterval, Map<String, String> envMap) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(command);
		if(null != envMap){
			// The entries override inherited variables of the same name; a null map leaves the
			// inherited environment unchanged.
			builder.environment().putAll(envMap);
		}
		final Process process = builder.start();
		// StringBuffer is used because the reader threads append while the caller thread reads the
		// result.
		final StringBuffer output = new StringBuffer();
		final StringBuffer errMsg = new StringBuffer();
		Thread errThread = new Thread(){
			@Override
			public void run() {
				try {
					InputStream inputStream = process.getErrorStream();
					ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
					while(!isInterrupted()){
						// Checking available() before reading avoids a blocking read, so the
						// interrupt flag is re-checked on each cycle.
						int available = inputStream.available();
						if(available > 0 ){
							byte[] inContent = new byte[available];
							int readCount = 0;
							int n;
							// A negative return means end of stream, which stops the loop early
							// with readCount below available.
							while (readCount < available) {
								n = inputStream.read(inContent, readCount,
										available - readCount);
								if (n < 0) {
									break;
								}
								readCount += n;
							}
							// Carries the trailing bytes of a split multibyte character over to
							// the next chunk instead of decoding them broken.
							String line = decodeComplete(pendingBytes, inContent, readCount);
							errMsg.append(line);
							// Searches the whole buffer, so a marker split across two chunks is
							// still found.
							if(errMsg.toString().contains(STREAMENDFLAG))
							{
								LOG.debug("Exiting as received " + STREAMENDFLAG + " in errStream.");
								return ;
							}
						}else {
							try {
								Thread.sleep(SLEEPTIME);
							} catch (InterruptedException e) {
								LOG.warn("Error reading the error stream", e);
								return ;
							}
						}
					}
				} catch (IOException ioe) {
					LOG.error("Error reading the error stream", ioe);
				}
			}
		};
		// Does the same work as errThread, but for stdout.
		Thread outputThread = new Thread(){
			@Override
			public void run() {
				try {
					InputStream inputStream = process.getInputStream();
					ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
					while(!isInterrupted()){
						int available = inputStream.available();
						if(available > 0){
							byte[] inContent = new byte[available];
							int readCount = 0;
							int n;
							while (readCount < available) {
								n = inputStream.read(inContent, readCount,
										available - readCount);
								if (n < 0) {
									break;
								}
								readCount += n;
							}
							String line = decodeComplete(pendingBytes, inContent, readCount);
							output.append(line);
							if(output.toString().contains(STREAMENDFLAG))
							{
								LOG.debug("Exiting as received " + STREAMENDFLAG + " in outStream.");
								return ;
							}
						}else{
							try {
								Thread.sleep(SLEEPTIME);
							} catch (InterruptedException e) {
								LOG.warn("Error reading the output stream", e);
								return ;
							}
						}
					}
				} catch (IOException ioe) {
					LOG.error("Error reading the output stream", ioe);
				}
			}
		};

		errThread.setName("errThread");
		outputThread.setName("outputThread");
		// Both pipes are drained concurrently, so the child cannot block on a full pipe while the
		// other is read.
		errThread.start();
		outputThread.start();

		Timer timeOutTimer = null;
		TimerTask timeoutTimerTask = null;
		// A timeout of zero or less schedules no timer, so the call waits until the process exits.
		if(timeOutInterval > 0){
			timeOutTimer = new Timer("Shell command timeout");
			timeoutTimerTask = new TimeoutTimerTask(process,command,timeOutInterval,errThread,outputThread);
			timeOutTimer.schedule(timeoutTimerTask, timeOutInterval);
		}
		int exitCode;
		try {
			// Also returns when the timeout task destroys the process, and then reports that
			// destroyed process's exit value.
			exitCode = process.waitFor();
			try {
				// Bounded joins keep a reader that never sees the marker from holding the caller
				// past these limits.
				errThread.join(ERROR_THREAD_TIMEOUT);
			} catch (InterruptedException ie) {
				LOG.warn("Interrupted while reading the error stream", ie);
			}
			try {
				// make sure that the output thread exits
				outputThread.join(OUTPUT_THREAD_TIMEOUT);
			} catch (InterruptedException ie) {
				LOG.warn("Interrupted while reading the output stream", ie);
			}
		} catch (InterruptedException ie) {
			// Restores the interrupt flag before wrapping the interruption in an IOException,
			// which the public methods turn into a -1 result.
			Thread.currentThread().interrupt();
			throw new IOException((ie).toString());
		} finally {
			if(process != null){
				// Collects bytes that were still buffered when the readers stopped, for example
				// bytes arriving after the marker.
				parseExecResult(process.getInputStream(), output);
				parseExecResult(process.getErrorStream(), errMsg);
				try {
					process.getErrorStream().close();
				} catch (IOException e2) {
					LOG.error("Close the ErrorStream error",e2);
				}
				try {
					process.getInputStream().close();
				} catch (IOException e2) {
					LOG.error("Close the InputStream error",e2);
				}
				process.destroy();
			}
			if(null != timeOutTimer){
				// Cancelling stops the timer thread and prevents the task from firing after a
				// normal exit.
				timeOutTimer.cancel();
			}

		}

		return new ScriptExecutionResult(exitCode, parsesExecString(output), parsesExecString(errMsg));
	}

	/**
	 * Performs a one-shot read of whatever is currently available and decodes it as UTF-8 with no
	 * carry-over between calls.
	 */
	protected void parseExecResult(InputStream inputStream, StringBuffer strBuffer) {
		try {
			int available = inputStream.available();
			if(available > 0 ){
				byte[] inContent = new byte[available];
				int readCount = 0;
				int n;
				while (readCount < available) {
					n = inputStream.read(inContent, readCount,available - readCount);
					if (n < 0) {
						break;
					}
					readCount += n;
				}
				String lineEnd = new String(inContent, "UTF-8");
				strBuffer.append(lineEnd);
			}
		} catch (IOException e) {
			LOG.warn("IOException parseExecResult.",e);
		}
	}

	/**
	 * Appends the chunk to the pending bytes and returns the longest decodable prefix, keeping the
	 * rest pending. For example, A E2 82 decodes to "A" and keeps E2 82; the next chunk AC then
	 * completes the three-byte sequence.
	 */
	private static String decodeComplete(ByteArrayOutputStream pending, byte[] chunk, int count) throws IOException {
		pending.write(chunk, 0, count);
		byte[] data = pending.toByteArray();
		int complete = completeUtf8Length(data);
		pending.reset();
		pending.write(data, complete, data.length - complete);
		return new String(data, 0, complete, "UTF-8");
	}

	/**
	 * Walks back over at most three continuation bytes (10xxxxxx) to the lead byte, which
	 * determines the sequence length of 2, 3 or 4. If fewer bytes follow than the lead needs, it
	 * returns the lead's index; an empty array gives 0.
	 */
	private static int completeUtf8Length(byte[] data) {
		int start = data.length - 1;
		while (start > 0 && start > data.length - 4 && (data[start] & 0xC0) == 0x80) {
			start--;
		}
		if (start < 0) {
			return 0;
		}
		int lead = data[start] & 0xFF;
		int need = lead >= 0xF0 ? 4 : (lead >= 0xE0 ? 3 : (lead >= 0xC0 ? 2 : 1));
		return data.length - start < need ? start : data.length;
	}

	/**
	 * Returns the text before the first marker, so "ok\n--EOF--x" becomes "ok\n". A marker at
	 * index 0 gives an empty string, and a missing marker returns the text unchanged.
	 */
	private String parsesExecString(StringBuffer strBuffer) {
		String str = strBuffer.toString();
		if(!"".equals(str)){
			LOG.info("output :", str);
			int index = str.indexOf(STREAMENDFLAG);
			if (index > 0) {
				str = str.substring(0, index);
			}else if(index == 0){
				str = "";
			}
			LOG.info("output :", str);
		}
		return str;
	}

	/**
	 * Runs once on the timer thread after the timeout expires.
	 */
	private static class TimeoutTimerTask extends TimerTask {
		private Process process;
		private int timeOutInterval;
		private Thread errThread;
		private Thread outputThread;

		@Override
		public void run() {
			boolean processHasFinished = true;
			try {
				// exitValue throws while the process is still running, which is how an unfinished
				// process is detected.
				process.exitValue();
			} catch (Exception e) {
				processHasFinished = false;
			}
			if (!processHasFinished) {
				if(null != errThread){
					try {
						errThread.interrupt();
					} catch (Exception e) {
						LOG.error("Interrupt the errThread error",e);
					}
				}
				if(null != outputThread){
					try {
						outputThread.interrupt();
					} catch (Exception e) {
						LOG.error("Interrupt the outputThread error",e);
					}
				}
				if(process != null){
					// The readers are interrupted first, then the process is destroyed and
					// awaited, so the waitFor in runCommand returns.
					process.destroy();
					try {
						process.waitFor();
					} catch (InterruptedException e) {
						LOG.error("Interrupt waitFor error",e);
					}
				}
				LOG.warn("Timing out the script execution for command and timeout value: "
									+ timeOutInterval);
			}
		}

		public TimeoutTimerTask(Process process, String[] command,
				int timeOutInterval, Thread errThread, Thread outputThread) {
			this.process = process;
			this.timeOutInterval = timeOutInterval;
			this.errThread = errThread;
			this.outputThread = outputThread;
		}
	}

	@Override
	public ScriptExecutionResult executeLocalShell(String[] cmd,
			int executionTimeout, Map<String, String> envMap, boolean shouldLog) {
		// Unlike execute, rejects a null or empty command with a -1 result before starting
		// anything.
		if (null == cmd || 0 == cmd.length) {
			LOG.error("Execute scription error, for command is null or command is \"\".");
			return new ScriptExecutionResult(-1,"", "script is null.");
		}
		try {
			cmd = (String[]) ArrayUtils.add(cmd, 0, SCRIPT_LAUNCHER_FILE);

			logMessage(cmd, executionTimeout, envMap, shouldLog);

			return runCommand(cmd, executionTimeout, envMap);

		} catch (IOException e) {
			LOG.error("Error while executing the script.", e);
			return new ScriptExecutionResult(-1,"",e.getMessage());
		}
	}
}
