package d3;

import com.android.volley.VolleyError;

/**
 * Why a JsonRequester request failed: no answer, an HTTP error status, or a body that is not a JSON
 * object.
 */
public class RequestError extends Exception {

    public RequestError(VolleyError error) {
        super(error.getMessage(), error);
    }
}
