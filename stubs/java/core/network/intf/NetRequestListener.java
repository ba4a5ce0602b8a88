package core.network.intf;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's network layer (TSYSDK, not served here): the callbacks a request
 * reports to.
 */
public interface NetRequestListener {

    void requestDidStart(String route);

    void requestLoading(long total, long current);

    void requestDidCancel(String strRequestId);

    void requestDidSuccess(String strRequestId, JSONObject json);

    void requestDidFailed(String requestUrl, Throwable error, int repCode, String strMsg);

    void requestDidOther(String requestUrl, JSONObject jsonObject);
}
