// Replacement backend (stub server): one API endpoint, registered by path with StubServer.route.
package stubserver;

/**
 * Handles one API path. Runs on the server's single worker thread, so it may read and change
 * State without locking. An exception becomes a failure envelope (ret 1).
 */
public interface Endpoint {

    Reply handle(Call call) throws Exception;
}
