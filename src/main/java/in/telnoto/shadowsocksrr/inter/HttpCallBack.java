/*
 * Receives one async HTTP outcome: either a parsed T, or a code and message.
 */
package in.telnoto.shadowsocksrr.inter;

public interface HttpCallBack<T> {

    void onResponse(T response);

    void onFailure(int code, String msg);
}
