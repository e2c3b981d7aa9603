package app.net;

import android.content.Context;

import com.galrerel.dayiyoudao.net.R;

import app.util.Logger;

import e.k.a.w.c_2;
import e.k.a.w.h_2;
import e.k.a.w.i_2;
import e.k.a.w.j_2;
import e.k.a.x.d_2;
import e.k.a.x.l;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class ErrorHandlingCallback<S> extends d_2<S, String> {
	public Context context;

	public ErrorHandlingCallback(Context context) {
		this.context = context;
	}

	@Override
	public Type a() {
		// Needs a direct subclass with a concrete type argument, e.g.
		// ErrorHandlingCallback<BaseResponse<GuaResult>>; a raw or deeper generic subclass fails
		// this cast.
		ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
		return pt.getActualTypeArguments()[0];
	}

	@Override
	public void d(Exception e) {
		String errorMessage;
		// Order matters: the first matching exception type sets the message, and the last branch
		// is the fallback.
		if (e instanceof e.k.a.w.d_2) {
			errorMessage = context.getString(R.string.http_exception_network);
		} else if (e instanceof i_2) {
			errorMessage = context.getString(R.string.http_exception_url);
		} else if (e instanceof c_2) {
			errorMessage = context.getString(R.string.http_exception_host);
		} else if (e instanceof e.k.a.w.b_2) {
			errorMessage = context.getString(R.string.http_exception_connect_timeout);
		} else if (e instanceof j_2) {
			errorMessage = context.getString(R.string.http_exception_write);
		} else if (e instanceof h_2) {
			errorMessage = context.getString(R.string.http_exception_read_timeout);
		} else  {
			errorMessage = context.getString(R.string.http_exception_unknow_error);
		}

		if (Logger.debug) {
			StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
			String tag = "<unknown>";
			// Starts at index 2 to skip this method's own frames when choosing a tag.
			for(int i = 2; i < st.length; i++) {
				if(!st[i].getClass().equals(Logger.class)) {
					String cn = st[i].getClassName();
					cn = cn.substring(cn.lastIndexOf('.') + 1);
					cn = cn.substring(cn.lastIndexOf('$') + 1);
					tag = cn + '.' + st[i].getMethodName();
					break;
				}
			}
			String msg = "An exception occurs.";
			String.format(Locale.US, "[%d] %s: %s",
					Thread.currentThread().getId(),
					tag,
					msg
			);
		}

		l.b_2 builder = l.b();
		builder.d = errorMessage;
		// Errors are sent through e() as a response with only a message, so subclasses handle
		// every outcome in one place.
		e(builder.a());
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
	}

	@Override
	public void f() {
	}

}
