/*
 * Turns a raw Kalle response into a SimpleResponse from the HTTP status and the parsed body. For
 * statuses 200–399 the body is pretty-printed for a debug log, then parsed into a BaseResponse of
 * the requested type. That result is returned as success, or as failure with the body's code and
 * message. HTTP 4xx statuses, and body codes 400–499, clear ApiClient.token and open HomeActivity
 * in a new task. Every other outcome ends in a failure that carries the HTTP code and headers.
 */
package app.net;

import android.content.Context;
import android.content.Intent;

import com.galrerel.dayiyoudao.DyydApplication;
import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.net.R;
import com.hjq.toast.ToastUtils;

import res.ids.ApiClient;
import app.util.JsonUtils;
import app.util.Logger;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.IOException;
import java.lang.reflect.Type;

public class ResponseConverter implements Converter {
	public Context context;

	public ResponseConverter(Context context) {
		this.context = context;
	}

	@Override
	public <S, F> SimpleResponse<S, F> convert(Type type, Type errorType, Response rawResponse, boolean fromCache) throws IOException  {
		String message = null;

		int responseCode = rawResponse.code();
		// The body is read into a string once, because both the log text and the parser use it.
		String responseResult = rawResponse.body().string();
		if (responseCode >= 200 && responseCode < 400) {
			// 按括号和逗号缩进排版返回的 JSON
			String formatted;
			// An opening brace or bracket adds a newline and one more tab; a closing one drops a
			// level before it is written. A comma breaks the line unless a backslash comes right
			// before it. So {"a":1,"b":2} becomes four lines, with each pair indented one tab.
			if (responseResult != null && !"".equals(responseResult)) {
				StringBuilder sb = new StringBuilder();
				int indent = 0;
				char last = '\0';
				for (int i = 0; i < responseResult.length(); i++) {
					char current = responseResult.charAt(i);
					switch (current) {
						case '{':
						case '[':
							sb.append(current);
							sb.append('\n');
							indent++;
							JsonUtils.appendIndent(sb, indent);
							break;
						case '}':
						case ']':
							sb.append('\n');
							indent--;
							JsonUtils.appendIndent(sb, indent);
							sb.append(current);
							break;
						case ',':
							sb.append(current);
							if (last != '\\') {
								sb.append('\n');
								JsonUtils.appendIndent(sb, indent);
							}
							break;
						default:
							sb.append(current);
							break;
					}
					last = current;
				}
				formatted = sb.toString();
			} else {
				formatted = "";
			}
			String log = new StringBuilder()
					.append("服务器返回结果: ")
					.append(formatted).toString();
			if (Logger.debug) {
				String text = String.valueOf(log);
				// 按 500 个字符分段
				if (text.length() > 500) {
					for (int i = 0; i < text.length(); i += 500) {
						if (i + 500 < text.length()) {
							text.substring(i, i + 500);
						} else {
							text.substring(i, text.length());
						}
					}
				}
			}

			BaseResponse<Object> js;
			try {
				// If parsing throws, a failed BaseResponse with the data-format message is built,
				// so the failure branch below returns that message.
				js = JsonUtils.fromJson(responseResult, type);
			} catch (Exception e) {
				js = new BaseResponse<>();
				js.setSucceed(false);
				js.setMessage(context.getString(R.string.http_server_data_format_error));
			}
			if (js.isSucceed()) {
				try {
					SimpleResponse.Builder builder = SimpleResponse.newBuilder();
					builder.code(js.code);
					builder.fromCache(fromCache);
					builder.succeed(js);
					return builder.build();
				} catch (Exception e) {
					message = context.getString(R.string.http_server_data_format_error);
				}
			} else {
				// A body code of 400–499 gets the same handling as an HTTP 4xx: a toast, a cleared
				// token and the home screen. The failure is still returned, with the body's own
				// message.
				if (js.code >= 400 && js.code < 500) {
					ToastUtils.show("登录已失效，请重新登录");
					ApiClient.token = "";
					Intent i = new Intent(DyydApplication.instance, HomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DyydApplication.instance.startActivity(i);
				}
				message = js.message;
				SimpleResponse.Builder builder = SimpleResponse.newBuilder();
				builder.code(js.code);
				builder.fromCache(fromCache);
				builder.failed(message);
				return builder.build();
			}
		} else if (responseCode >= 400 && responseCode < 500) {
			message = "登录已失效";
			ApiClient.token = "";
			Intent i = new Intent(DyydApplication.instance, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DyydApplication.instance.startActivity(i);
		} else if (responseCode >= 500) {
			message = context.getString(R.string.http_server_error);
		}

		// Reached for statuses outside 200–399 and when building the success response threw; for
		// statuses below 200 the message stays null.
		SimpleResponse.Builder builder = SimpleResponse.newBuilder();
		builder.code(rawResponse.code());
		builder.headers(rawResponse.headers());
		builder.fromCache(fromCache);
		builder.failed(message);
		return builder.build();
	}

}
