// Stand-in for the Microsoft browser JVM's class, for tests only: that host is not here.
package com.ms.security;

public class PolicyEngine {

    /** The browser would assert the permission; here there is nothing to assert. */
    public static void assertPermission(PermissionID id) {
    }
}
