// Stand-in for PermissionsDispatcher 2.x's permissions.dispatcher.PermissionRequest: only the members this app calls.
package permissions.dispatcher;

/** Handed to a rationale method: the user either goes on with the request or drops it. */
public interface PermissionRequest {

    /** Asks the system for the permissions. */
    void proceed();

    /** Gives up; the denied handler runs. */
    void cancel();
}
