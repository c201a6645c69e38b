/*
 * Appends lines of text with a time stamp, and stack traces, to log.txt in a "cdxstest/" folder
 * under StorageProfile's root dir. Both writers get the file through getLogFile, which creates the
 * folder when it is missing. getLogFile also deletes the file once it passes maxLogSize, so the
 * log starts again. I/O failures are passed to LogUtil.logThrowable rather than thrown.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.commonlib.storage.StorageProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class FileLog {
	private static final String tag = "LogManager";
	private static final String logDirName = "cdxstest/";
	private static final String logFileName = "log.txt";
	/**
	 * 240,000 bytes. The limit is checked when the file is looked up, and again in writeLog after
	 * the file is opened.
	 */
	private static final int maxLogSize = 240 * 1000;

	private static File getLogFile() {
		File ret = null;
		final StorageProfile storageProfile = StorageProfile.getInstance();

		ret = new File(storageProfile.getRootDir(), logDirName);
		// mkdir creates only the last folder. If the storage root does not exist, null is returned
		// and both writers return without writing.
		if (!ret.exists() && !ret.mkdir())
			return null;

		ret = new File(ret, logFileName);

		// The file is deleted, not truncated. The next writer creates it again, empty.
		if (ret.exists() && ret.length() > maxLogSize)
			ret.delete();

		return ret;
	}

	public static void writeLog(String data) {
		File logFile = getLogFile();
		if (null == logFile)
			return;


		RandomAccessFile raf = null;
		
		try {
			// Mode "rw" creates the file if it is missing.
			raf = new RandomAccessFile(logFile, "rw");
			if(raf.length() > maxLogSize){
				raf.close();
				logFile.delete();
				raf = new RandomAccessFile(logFile, "rw");
			}
			final String currentTime = TimeUtil.getCurrentTimeString();

			data = currentTime + ", " + data + '\n';
			
			// Moving to the end of the file makes this an append, not an overwrite from offset 0.
			raf.seek(raf.length());
			
			// getBytes uses the platform's default charset.
			raf.write(data.getBytes());

		} catch (IOException e) {
			LogUtil.logThrowable(e);
		} finally{
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					LogUtil.logThrowable(e);
				}
			}
		}

	}

	public static void appendStackTrace(Throwable e) {
		File logFile = getLogFile();
		if (null == logFile)
			return;

		try {
			// FileOutputStream opened with append true. The trace is followed by a newline so that
			// separate traces stay apart.
			PrintStream ps = new PrintStream(new FileOutputStream(logFile,
					true));
			e.printStackTrace(ps);
			ps.print('\n');
			ps.close();
		} catch (Throwable e1) {
			LogUtil.logThrowable(e1);
		}
	}
	
	public static void logThrowable(Throwable e1) {
		ErrorLogger.log(e1);
	}
}
