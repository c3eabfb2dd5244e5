// Stand-in for the Microsoft browser JVM's class, for tests only: that host is not here.
package com.ms.security;

public class PermissionID {

    public static final PermissionID FILEIO = new PermissionID();
    public static final PermissionID NETIO = new PermissionID();
}
