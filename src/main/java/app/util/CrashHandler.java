/*
 * Process-wide uncaught-exception handler that writes a crash log to external storage, then passes
 * the exception to the handler that was set before it. init must come first: it saves the earlier
 * default handler, installs this one, and keeps the application context that buildDeviceInfo
 * reads. Each log holds the crash time, app and OS versions, maker, model and CPU ABIs, followed
 * by the stack trace.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

 public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Resolved when the class loads: the external storage root plus the ssms/error folder.
	 */
	public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
										+ File.separator + "ssms" + File.separator + "error";
	public static CrashHandler instance = new CrashHandler();
	public CrashHandler() {
	}
	public static CrashHandler getInstance() {
		return instance;
	}
	public Thread.UncaughtExceptionHandler defaultHandler;
	public Context context;
	public final String buildDeviceInfo() throws PackageManager.NameNotFoundException {
		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES);
		StringBuilder sb = new StringBuilder();
		sb.append("App Version: ").append(pi.versionName).append('_').append(pi.versionCode + "\n");
		sb.append("OS Version: ").append(Build.VERSION.RELEASE).append('_').append(Build.VERSION.SDK_INT + "\n");
		sb.append("Vendor: ").append(Build.MANUFACTURER + "\n");
		sb.append("Model: ").append(Build.MODEL + "\n");
		sb.append("CPU: ");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			sb.append(Arrays.toString(Build.SUPPORTED_ABIS));
		} else {
			sb.append(Build.CPU_ABI);
		}
		return sb.toString();
	}
	public final void saveLog(Throwable ex) {
		// Nothing is written unless external storage is mounted for writing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// File names only go down to the second, so two crashes in the same second write to the
		// same file and the later one replaces it.
		File log = new File(logDir + File.separator + time.replace(':', '-') + ".log");
		try {
			// The error folder is made on the first crash; the file name has no colons, which
			// external storage refuses.
			log.getParentFile().mkdirs();
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(log)));
			pw.println(time);
			pw.println(buildDeviceInfo());
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context.getApplicationContext();
	}
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The catch here covers errors that saveLog does not handle itself, such as a null context
		// before init, so the hand-off below still runs.
		try {
			saveLog(e);
		} catch (Exception err) {
			err.printStackTrace();
		}
		e.printStackTrace();
		// Passing the exception on keeps the earlier handler's behavior; when there is none, the
		// process is killed directly.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
