package res.ids;

import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

/**
 * Session state shared by the screens (login token, WeChat results, the pending pay step) and the
 * detail requests made from the history, result and pay screens.
 */
public final class ApiClient {

    /** Login token, sent as the "authorization" header; null when logged out. */
    public static String token;

    /** Code from the last WeChat login, written by WXEntryActivity and read by BaseActivity. */
    public static String wxCode;

    /** Whether the last WeChat payment succeeded, written by WXPayEntryActivity. */
    public static boolean wxPayState;

    /** extData of the last WeChat payment response. */
    public static String payExtData;

    /** Item index of the payment in progress (set by WxPayCallback). */
    public static String pendingItemIndex;

    /** Item index kept when an order must be paid again (set by MainWxPayCallback). */
    public static String pendingOrderNo;

    /** Whatever waits for a login to finish; LoginCallback clears it after a successful login. */
    public static Object pendingPayload;

    /**
     * Static holder only; never instantiated.
     */
    private ApiClient() {
    }

    /** The result of one history entry (a GuaResult). */
    public static void getHistoryDetail(long id, ErrorHandlingCallback<?> callback) {
        // The token is read when the call is made, so a login or logout between calls changes what
        // the next request sends.
        ApiHelper.getRequest("https://www.service.example/v1.0/gua/history/detail")
                .addHeader("authorization", token)
                .param("id", id)
                .perform(callback);
    }

    /** The full result of a gua after it has been paid for (a GuaResult). */
    public static void fetchResultDetail(long guaId, ErrorHandlingCallback<?> callback) {
        ApiHelper.getRequest("https://www.service.example/v1.0/gua/history/resultDetail")
                .addHeader("authorization", token)
                .param("guaId", guaId)
                .perform(callback);
    }

    /** Whether the gua has been paid for (a Boolean), asked with the given token. */
    public static void checkPaid(long guaId, String token, ErrorHandlingCallback<?> callback) {
        // Unlike the other requests, this one sends the token passed in rather than the static
        // one, so the caller chooses which token asks.
        ApiHelper.getRequest("https://www.service.example/v1.0/gua/pay/checkPaid")
                .addHeader("authorization", token)
                .param("guaId", guaId)
                .perform(callback);
    }

    /** The pay types offered for one item of a gua ("all" for the whole answer). */
    public static void fetchItemDetail(long guaId, String itemIndex, ErrorHandlingCallback<?> callback) {
        // guaId and itemIndex both go as query parameters, next to the authorization header.
        ApiHelper.getRequest("https://www.service.example/v1.0/gua/pay/itemDetail")
                .addHeader("authorization", token)
                .param("guaId", guaId)
                .param("itemIndex", itemIndex)
                .perform(callback);
    }
}
