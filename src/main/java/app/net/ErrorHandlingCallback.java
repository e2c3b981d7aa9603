/*
 * Base Kalle callback whose success type S comes from the subclass's generic superclass and whose
 * failure type is a String message. Each exception a request raises is mapped by its type to a
 * localized message, logged with a tag taken from the calling frame when Logger.debug is set, and
 * then passed to onResponse as a failed response. Subclasses therefore only implement onResponse.
 * The start, cancel and end hooks do nothing.
 */
package app.net;

import android.content.Context;

import com.galrerel.dayiyoudao.net.R;

import app.util.Logger;

import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class ErrorHandlingCallback<S> extends Callback<S, String> {
	/**
	 * Used only to resolve the error-message strings in onException.
	 */
	public Context context;

	public ErrorHandlingCallback(Context context) {
		this.context = context;
	}

	@Override
	public Type getSucceed() {
		// This needs the runtime class to extend ErrorHandlingCallback directly with a concrete
		// type argument: ZsResultCallback yields BaseResponse<GuaResult>. A class that extends
		// such a subclass gets a plain Class here, and the cast throws.
		ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
		return pt.getActualTypeArguments()[0];
	}

	@Override
	public void onException(Exception e) {
		String errorMessage;
		// The checks run in order and the first matching type wins; any other exception gets the
		// unknown-error text.
		if (e instanceof com.yanzhenjie.kalle.exception.NetworkError) {
			errorMessage = context.getString(R.string.http_exception_network);
		} else if (e instanceof URLError) {
			errorMessage = context.getString(R.string.http_exception_url);
		} else if (e instanceof HostError) {
			errorMessage = context.getString(R.string.http_exception_host);
		} else if (e instanceof com.yanzhenjie.kalle.exception.ConnectTimeoutError) {
			errorMessage = context.getString(R.string.http_exception_connect_timeout);
		} else if (e instanceof WriteException) {
			errorMessage = context.getString(R.string.http_exception_write);
		} else if (e instanceof ReadTimeoutError) {
			errorMessage = context.getString(R.string.http_exception_read_timeout);
		} else  {
			errorMessage = context.getString(R.string.http_exception_unknow_error);
		}

		if (Logger.debug) {
			StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
			String tag = "<unknown>";
			// The search starts two frames above this method and takes the first frame that is not
			// in Logger. It keeps only the simple name, so a.b.Outer$Inner with method run becomes
			// the tag Inner.run.
			for(int i = 2; i < st.length; i++) {
				if(!st[i].getClassName().equals(Logger.class.getName())) {
					String cn = st[i].getClassName();
					cn = cn.substring(cn.lastIndexOf('.') + 1);
					cn = cn.substring(cn.lastIndexOf('$') + 1);
					tag = cn + '.' + st[i].getMethodName();
					break;
				}
			}
			String msg = "An exception occurs.";
			android.util.Log.w(tag, String.format(Locale.US, "[%d] %s: %s",
					Thread.currentThread().getId(),
					tag,
					msg
			), e);
		}

		SimpleResponse.Builder builder = SimpleResponse.newBuilder();
		builder.failed(errorMessage);
		// Errors are sent through onResponse() as a response with only a message, so subclasses handle
		// every outcome in one place.
		onResponse(builder.build());
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onEnd() {
	}

}
