package com.galnonia.bilingualNews;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Static logging helpers that use the tag "MyInfo". Element 0 of ste must name the caller, and an
 * empty array throws ArrayIndexOutOfBoundsException.
 */
public class Log_t {
	private static String tag = "MyInfo";

	private static String str_args;

	// ============================================ LOG INFO
	/**
	 * Log.i
	 * 
	 * @param ste
	 * @param args
	 *            : information
	 */
	public static void i(StackTraceElement[] ste, String... args) {
		makeStrargs(ste, args);
		// Only the class and method are logged here, without the argument text that v and w
		// append.
		Log.i(tag, "[" + ste[0].getClassName() + "]" + ste[0].getMethodName());
	}

	// ================================= DEBUG

	/**
	 * Debug: only builds the argument string, nothing is logged
	 * 
	 * @param ste
	 * @param args
	 *            : information
	 */
	public static void d(StackTraceElement[] ste, String... args) {
		makeStrargs(ste, args);
	}

	/**
	 * Error: only builds the argument string, nothing is logged
	 * 
	 * @param ste
	 * @param args
	 *            : information
	 */
	public static void e(StackTraceElement[] ste, String... args) {
		makeStrargs(ste, args);
	}

	// ================================= VERBOSE

	/**
	 * Log.v
	 * 
	 * @param ste
	 * @param args
	 *            : information
	 */
	public static void v(StackTraceElement[] ste, String... args) {
		makeStrargs(ste, args);
		Log.v(tag, "[" + ste[0].getClassName() + "]" + ste[0].getMethodName()
				+ str_args);
	}

	// ================================= WARN

	/**
	 * Log.w
	 * 
	 * @param ste
	 * @param args
	 *            : information
	 */
	public static void w(StackTraceElement[] ste, String... args) {
		makeStrargs(ste, args);
		Log.w(tag, "[" + ste[0].getClassName() + "]" + ste[0].getMethodName()
				+ str_args);
	}

	/**
	 * Sets the shared str_args. One argument "x" gives ":x", "x" and "y" give ":x,y", and no
	 * arguments give "".
	 */
	private static void makeStrargs(StackTraceElement[] ste, String... args) {
		if (args.length > 0) {
			str_args = ":";
			for (int i = 0; i < args.length; i++) {
				str_args += args[i];
				if ((i + 1) != args.length) {
					str_args += ",";
				}
			}
		} else {
			str_args = "";
		}
	}

	public static void fileOutput(Context con, String filename, String buf) {

		try {

			// MODE_PRIVATE: each call overwrites the file in app-private storage. An IOException is
			// printed and otherwise ignored.
			OutputStream out = con.openFileOutput(filename, Context.MODE_PRIVATE);

			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out,
					"UTF-8"));
			writer.append(buf);
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
