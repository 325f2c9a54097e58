package com.elrorio.log;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * File-backed logger: callers only enqueue, and a background thread drains the queue into a new
 * numbered file under the log directory.
 */
public class ALKFileLog extends ALKLog
{

	private static class LogMessage
	{
		public LogMessage(String logTime, LogLevel level, String tag,
				String msg, Throwable ex) {
			logtime = logTime;
			this.level = level;
			this.tag = tag;
			this.msg = msg;
			this.ex  = ex;
		}

		public String logtime;
		public LogLevel level;
		public String   tag;
		public String	msg;
		public Throwable   ex;

		public void output(PrintWriter pw)
		{
			// Level is right-aligned to 8 columns and tag to 16, so lines stay columnar until a
			// tag is longer than 16 characters.
			pw.printf("%s %8s, %16s, %s\n", logtime, level.toString(),tag,msg);
			if (ex != null)
				ex.printStackTrace(pw);
		}
	}


	private class LogWriteThread extends Thread
	{

		PrintWriter pw;
		@Override
		public void run()
		{
			try {
				// The file is opened on the writer thread, so an open failure ends that thread
				// while callers keep enqueueing.
				pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outFile), 32768));
			} catch (FileNotFoundException ex) {
				Log.e("Copilot", "Could not open output file for writing: " + outFile.getAbsolutePath());
				// log() stops queueing what nothing will write
				done = true;
				throw new IllegalStateException(ex);
			}

			// Polls every 10 ms; an interrupt only cuts the sleep short, so a wake-up from log()
			// or flush() leads straight to a drain.
			while (!done)
			{
				try {
					Thread.sleep(10); // 1/100th of a second
				} catch (InterruptedException ex) {

				}

				if (queue.isEmpty()==false)
					writeQueue();

			}

			// Reached once done is set; what was enqueued after the last drain is written first.
			writeQueue();
			close();

		}

		public void writeQueue()
		{
			while (queue.isEmpty()==false)
			{
				LogMessage m = queue.remove();
				m.output(pw);
				// Flushing after each message keeps the file current when the process dies
				// mid-drain.
				pw.flush();
			}
			pw.flush();
		}


		public void close() {
			pw.flush();
			pw.close();
		}

		/**
		 * Written by close() on another thread and read in the loop, hence volatile.
		 */
		public volatile boolean done = false;
	}


	private File outFile;
	LogWriteThread writeThread;
	private ConcurrentLinkedQueue<LogMessage> queue;

	public ALKFileLog()
	{
		queue = new ConcurrentLinkedQueue<LogMessage>();
		outFile = getFileName();
		writeThread = new LogWriteThread();
		writeThread.start();
	}

	/**
	 * Picks the first androidN.log that does not exist, counting from 0; earlier files are never
	 * overwritten.
	 */
	private  File getFileName()
	{
		File logdir = ALKLog.getLogDir();
		String prefix = "android";
		String suffix = ".log";
		int i=0;
		while(true){
			File f = new File(logdir, prefix+Integer.toString(i)+suffix);
			if (!f.exists())
				return f;
			i++;
		}
	}

	/* (non-Javadoc)
	 * @see com.elrorio.log.ALKLog#log(com.elrorio.log.ALKLog.LogLevel, java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public synchronized void log(LogLevel level, String tag, String msg,
			Throwable ex) {
		if (writeThread.done)
			return;
		// Get the date today using Calendar object.
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

		queue.add(new LogMessage(sdf.format(cal.getTime()), level, tag, msg, ex));
		// Past 10 queued messages, wakes the writer early instead of waiting out its sleep.
		if (queue.size() > 10){
			writeThread.interrupt();
		}
	}

	/* (non-Javadoc)
	 * @see com.elrorio.log.ALKLog#flush()
	 */
	@Override
	public synchronized void flush() throws IOException {
		// Only wakes the writer; returns before anything is written.
		writeThread.interrupt(); // flush does not guarantee we get written out.
	}

	@Override
	public synchronized void close() throws IOException {
		//cancel the thread, and write out the queue contents;
		writeThread.done  = true;
		writeThread.interrupt();

	}
}
