/*
 * Callback that receives either a result or a throwable with a message.
 */
package atd.net;

public interface ResultCallback<T> {
    void onResult(T result);
    void onError(Throwable exception, String message);
}
