// Stand-in for PermissionsDispatcher 2.x's permissions.dispatcher.NeedsPermission: only the members this app calls.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method handling the given permissions; read only by the (pre-generated) dispatchers. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    /** The permissions the method is about. */
    String[] value();
}
