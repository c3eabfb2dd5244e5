/*
 * Decides from the OS name, Java version and JVM vendor which privilege request an applet must
 * make for file or network access. It packs that request into a SecurityCall as a reflected method
 * plus arguments, without invoking it. askPermission uses getVendor to pick the branch, and
 * isForbiddenTargetException detects one vendor's refusal exception without linking to its class.
 */
package com.sun.portal.netmail.security;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppletSecurityCalls {

    /**
     * Permission codes for askPermission; only FILE and ACCEPT are matched explicitly, and any
     * other code gets the connect or network privilege.
     */
    public final static int FILE = 0;
    public final static int CONNECT = 2;
    public final static int ACCEPT = 1;
    public final static int SYSTEM = 3;
    public final static int OTHER = 3;

    public final static int MICROSOFT = 1;
    public final static int NETSCAPE = 0;


    /**
     * Describes the privilege call rather than making it, so the caller invokes the returned
     * method with its args.
     */
    public static SecurityCall askPermission(int permission)
        throws Exception{

        // Mac and JVMs newer than 1.2 use the standard security model
        if (System.getProperty("os.name").toUpperCase().startsWith("MAC")) {
            return (new SecurityCall(SYSTEM));
        }
        // Example: "1.3.1" passes this test because '1' is not above '1', but its third character
        // '3' exceeds '2', so it gets the standard model; "1.1.8" goes on to the vendor check.
        if (System.getProperty("java.version").charAt(0) > '1') {
            return (new SecurityCall(SYSTEM));
        }
        if (System.getProperty("java.version").charAt(2) > '2') {
            return (new SecurityCall(SYSTEM));
        }

        // First determine what vendor we are running on
        try {

            Method m = null;
            Object args[] = null;
            switch (getVendor()) {

            case NETSCAPE: {

                // Reflection keeps this class loadable on JVMs without the vendor class; a missing
                // class ends in the ClassNotFoundException branch below.
                m = Class.forName("netscape.security.PrivilegeManager").
                    getMethod("enablePrivilege", new Class[] {String.class});

                String requestedPerm;
                switch(permission) {
                case FILE: requestedPerm = "UniversalFileAccess";break;
                case ACCEPT: requestedPerm = "UniversalAccept";break;
                case CONNECT:
                default:
                    requestedPerm = "UniversalConnect";
                }
                args = new String[]{requestedPerm};
                return (new SecurityCall(NETSCAPE, m, args));
            }
            case MICROSOFT: {
                Class pe = Class.forName("com.ms.security.PolicyEngine");
                Class pid = Class.forName("com.ms.security.PermissionID");
                Field fi = null;
                switch(permission) {
                case FILE: fi = pid.getField("FILEIO"); break;
                case ACCEPT:
                case CONNECT:
                default: fi = pid.getField("NETIO"); break;
                }
                // The PermissionID constants are static fields, hence get(null).
                Object a = fi.get(null);
                m = pe.getMethod("assertPermission", new Class[] {pid});
                args = new Object[] {a};
                return (new SecurityCall(MICROSOFT, m, args));
            }
            default:
                return (new SecurityCall());
            }

        } catch (Exception e) {

            // Missing vendor classes yield the default SecurityCall with no method; other
            // reflection failures, such as a missing method or field, are rethrown.
            if (e instanceof ClassNotFoundException || e instanceof FileNotFoundException) {
                return (new SecurityCall());
            } else {
                throw(e);
            }
        } catch (java.lang.NoClassDefFoundError e) {
            return (new SecurityCall());
        }

    }
    public static int getVendor() {

        if (System.getProperty("java.vendor").toUpperCase().startsWith("NETSCAPE")) {
            return NETSCAPE;
        }
        if (System.getProperty("java.vendor").toUpperCase().startsWith("MICROSOFT")) {
            return MICROSOFT;
        }

        // Unrecognised vendors map to SYSTEM, which askPermission's switch turns into the default
        // no-method SecurityCall.
        return SYSTEM;

    }
    public static boolean isForbiddenTargetException(Exception e) {

        try {
            Class fte = Class.forName("netscape.security.ForbiddenTargetException");
            // Catching Throwable makes this return false rather than fail when the vendor class
            // cannot be loaded.
            return fte.isInstance(e);

        } catch (Throwable t) {
            return false;
        }
    }
 
}
