/*
 * Passes the underlying failure to Exception as its cause. The message and stack trace stay
 * reachable through getCause.
 */
package d3;

/**
 * Why a JsonRequester request failed: a bad address, no answer, an HTTP error status, or a body
 * that is not a JSON object.
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
