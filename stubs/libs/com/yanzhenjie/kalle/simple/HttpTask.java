// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.RequestMethod;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.ResponseBody;
import com.yanzhenjie.kalle.Url;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.ApiHelper;

/**
 * One request over HttpURLConnection: sent on a background thread, converted by the converter of
 * the app's HTTP config (ApiHelper), and reported to the callback on the main thread.
 */
final class HttpTask {
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 20_000;

    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "kalle-" + THREADS.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private final Url url;
    private final RequestMethod method;
    /** true: parameters go in a form body; false: in the query string. */
    private final boolean formBody;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final List<String[]> params = new ArrayList<>();

    HttpTask(Url url, RequestMethod method, boolean formBody) {
        this.url = url;
        this.method = method;
        this.formBody = formBody;
    }

    void addHeader(String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    void param(String key, String value) {
        params.add(new String[]{key, value});
    }

    <S, F> void perform(final Callback<S, F> callback) {
        KalleConfig config = ApiHelper.getHttpClient();
        final Converter converter = config.getConverter();
        if (converter == null) {
            throw new IllegalStateException(
                    "No converter configured: call ApiHelper.initHttpClient(KalleConfig.newBuilder().converter(...).build()) first");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        EXECUTOR.execute(() -> {
            SimpleResponse<S, F> result = null;
            Exception failure = null;
            try {
                Response response = execute();
                // The converter is always told the reply came from the network (fromCache false),
                // because this stub keeps no cache, unlike Kalle, whose cache modes can answer a
                // request from a stored reply.
                result = converter.convert(callback.getSucceed(), callback.getFailed(), response, false);
            } catch (Exception e) {
                failure = e;
            }
            final SimpleResponse<S, F> response = result;
            final Exception exception = failure;
            // Only onException or onResponse is delivered here, followed by onEnd. This stub
            // offers no way to cancel a request, so callback.onCancel is never called, unlike
            // Kalle, where cancelling a request reports onCancel.
            main.post(() -> {
                try {
                    if (exception != null) {
                        callback.onException(exception);
                    } else {
                        callback.onResponse(response);
                    }
                } finally {
                    callback.onEnd();
                }
            });
        });
    }

    private Response execute() throws IOException {
        String query = encodeParams();
        String address = url.toString();
        if (!formBody && !query.isEmpty()) {
            address += (address.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        URL target;
        try {
            target = new URL(address);
        } catch (MalformedURLException e) {
            throw new URLError("Malformed URL: " + address, e);
        }
        String protocol = target.getProtocol();
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            throw new URLError("Unsupported scheme: " + address, null);
        }
        if (target.getHost() == null || target.getHost().isEmpty()) {
            throw new URLError("No host in URL: " + address, null);
        }

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    // A header without a value (no token yet) is left out rather than sent as "null".
                    if (value != null) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            byte[] body = null;
            if (formBody) {
                body = query.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=utf-8");
                // Fixed length streams the body straight to the socket, so a failed write fails
                // in write() below and not later while the reply is awaited.
                connection.setFixedLengthStreamingMode(body.length);
            }

            try {
                connection.connect();
            } catch (UnknownHostException e) {
                throw new HostError("Unknown host: " + target.getHost(), e);
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutError("Connect timed out: " + target, e);
            } catch (IOException e) {
                throw unreachable(e);
            }

            if (body != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                } catch (IOException e) {
                    throw new WriteException("Writing the request body failed: " + target, e);
                }
            }

            int code;
            Headers responseHeaders;
            String text;
            try {
                code = connection.getResponseCode();
                Map<String, List<String>> fields = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    if (field.getKey() != null) {
                        fields.put(field.getKey(), field.getValue());
                    }
                }
                responseHeaders = new Headers(fields);
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                text = readText(in, connection.getContentType());
            } catch (SocketTimeoutException e) {
                throw new ReadTimeoutError("Read timed out: " + target, e);
            }
            return new Response(code, responseHeaders, new ResponseBody(text));
        } finally {
            connection.disconnect();
        }
    }

    /** No route or no network becomes a NetworkError; any other failure passes through. */
    private static IOException unreachable(IOException e) {
        String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase(Locale.US);
        if (e instanceof NoRouteToHostException
                || (e instanceof SocketException && message.contains("network is unreachable"))) {
            return new NetworkError("Network is unreachable", e);
        }
        return e;
    }

    private String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
            if (param[1] != null) {
                sb.append(URLEncoder.encode(param[1], "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readText(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), charsetOf(contentType));
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // An unknown charset falls back to UTF-8.
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
