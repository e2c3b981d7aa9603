/*
 * Checks which message ErrorHandlingCallback gives for each kind of failed request. callback()
 * builds a callback whose onResponse writes either "succeeded" or the failure text into the shared
 * failed field and sets done; get() performs a GET through ApiHelper with it and waits on done
 * before returning failed. Because failed and done are instance fields that only callback()
 * resets, each request has to finish before the next one starts. Some cases drive real requests
 * (an unresolvable host, a closed port, a URL with no scheme, a local server that answers 503).
 * Another calls onException directly with library exceptions, and a last one checks that an
 * expired login clears the token and starts HomeActivity.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.net.R;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;
import backend.BackendServer;
import res.ids.ApiClient;

/** The message each failure gives (ErrorHandlingCallback, ResponseConverter). */
@RunWith(RobolectricTestRunner.class)
public class NetErrorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Failure text of the latest response, or "succeeded". Every response overwrites it and
     * nothing clears it, so a stale value stays until the next response arrives.
     */
    private String failed;
    private boolean done;

    /**
     * Resets done before each request, so a waiting get() cannot return on the previous request's
     * completion; failed is left as it is.
     */
    private ErrorHandlingCallback<BaseResponse<Object>> callback() {
        done = false;
        return new ErrorHandlingCallback<BaseResponse<Object>>(app) {
            @Override
            public void onResponse(SimpleResponse<BaseResponse<Object>, String> response) {
                // On success the fixed marker "succeeded" is stored, so a wrongly succeeding
                // request fails the assertion with a readable value.
                failed = response.isSucceed() ? "succeeded" : response.failed();
                done = true;
            }
        };
    }

    private String get(String url) {
        ApiHelper.getRequest(url).perform(callback());
        AppFlow.waitFor(url, () -> done);
        return failed;
    }

    @Test
    public void failedRequestsGiveTheirMessages() throws Exception {
        // .invalid is a reserved top-level domain that never resolves, so the lookup fails and the
        // host message comes back.
        assertEquals(app.getString(R.string.http_exception_host), get("http://nohost.invalid/v1.0/x"));
        int port;
        // Port 0 lets the system pick a free port. Closing the socket right away leaves that port
        // with no listener, so the request below is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A refused connection is none of the named failures: the fallback message.
        assertEquals(app.getString(R.string.http_exception_unknow_error), get("http://127.0.0.1:" + port + "/"));
        // With no scheme in the URL the request fails before any connection is made, which gives
        // the URL message.
        assertEquals(app.getString(R.string.http_exception_url), get("www.service.example/v1.0"));
    }

    @Test
    public void otherExceptionsGiveTheirMessages() {
        // Each row pairs an exception with the string resource its message must equal. The plain
        // IOException is none of the library types, so it falls through to the unknown-error text.
        Object[][] cases = {
                {new NetworkError("n", null), R.string.http_exception_network},
                {new ConnectTimeoutError("c", null), R.string.http_exception_connect_timeout},
                {new WriteException("w", null), R.string.http_exception_write},
                {new ReadTimeoutError("r", null), R.string.http_exception_read_timeout},
                {new IOException("x"), R.string.http_exception_unknow_error}};
        for (Object[] c : cases) {
            // onException is called directly, with no request, so the mapping is checked on its
            // own. The assertion relies on onException reaching onResponse, which writes failed.
            callback().onException((Exception) c[0]);
            assertEquals(app.getString((Integer) c[1]), failed);
        }
    }

    @Test
    public void unreadableAndServerErrorRepliesGiveTheirMessages() throws Exception {
        // The reply at this path cannot be converted into a BaseResponse, so the data-format
        // message is expected.
        AppFlow.server();
        assertEquals(app.getString(R.string.http_server_data_format_error),
                get("https://www.service.example/protocol/user.html"));
        // Port 0 picks a free port; backlog 0 takes the system default.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // A length of -1 sends headers only and no body, so the server-error message comes
            // from the 503 status alone.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        broken.start();
        try {
            assertEquals(app.getString(R.string.http_server_error),
                    get("http://127.0.0.1:" + broken.getAddress().getPort() + "/"));
        } finally {
            // Stops with no delay, and it stops even when the assertion above fails.
            broken.stop(0);
        }
    }

    @Test
    public void expiredLoginClearsTokenAndGoesHome() {
        BackendServer server = AppFlow.server();
        String token = AppFlow.loggedIn(server, "net-error");
        // The app still holds the token but the backend now rejects it, so checkPaid gets the
        // expiry reply.
        server.expireToken(token);
        ApiClient.checkPaid(1L, token, callback());
        AppFlow.waitFor("expiry reply", () -> done);
        AppFlow.waitForToast("登录已失效，请重新登录");
        assertEquals("", ApiClient.token);
        // getNextStartedActivity consumes the recorded intent, so the second check below sees only
        // the start caused by the 4xx reply.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // An HTTP 4xx takes the same way home.
        ApiClient.token = token;
        // The failure text here is the shorter expiry message, not the toast text.
        assertEquals("登录已失效", get("https://www.service.example/no/such/path"));
        assertEquals("", ApiClient.token);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
