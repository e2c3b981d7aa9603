/*
 * Holds a global debug flag that other code reads before logging.
 */
package app.util;

public class Logger {
	public static boolean debug;
	public static void setDebug(boolean debug) {
		Logger.debug = debug;
	}

	public static void log(Object object) {
		if (debug) {
			String message = String.valueOf(object); // log内容
		}
	}

}
