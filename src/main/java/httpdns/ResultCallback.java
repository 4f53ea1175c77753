package httpdns;

/**
 * Gets the first IP of a domain that getFirstIp had to request.
 */
public interface ResultCallback {
    void onResult(String ip);
}
