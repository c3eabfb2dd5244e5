// Stand-in for the Netscape browser JVM's class, for tests only: that host is not here.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
