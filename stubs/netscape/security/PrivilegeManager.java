// Stand-in for the Netscape browser JVM's class, for tests only: that host is not here.
package netscape.security;

public class PrivilegeManager {

    /** The browser would grant the named privilege; here there is nothing to grant. */
    public static void enablePrivilege(String target) {
    }
}
