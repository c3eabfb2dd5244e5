/*
 * Checks how AppletSecurityCalls.askPermission builds a SecurityCall from the os.name,
 * java.version and java.vendor system properties. A SecurityCall holds a vendor tag, a reflected
 * Method and its argument array, and the caller invokes it with a null target because the methods
 * it names are static. The ask helper overwrites those three properties, so each test instance
 * saves them first and restore puts them back after each test. Windows 95 with a 1.1.8 JVM from
 * Netscape or Microsoft yields a privilege call. Every other combination tried yields SYSTEM with
 * no method and no arguments.
 */
package com.sun.portal.netmail.security;

import static org.junit.Assert.*;

import com.ms.security.PermissionID;
import netscape.security.ForbiddenTargetException;
import org.junit.After;
import org.junit.Test;

public class AppletSecurityCallsTest {

  private static final String[] KEYS = {"os.name", "java.version", "java.vendor"};
  private final String[] saved = new String[KEYS.length];

  public AppletSecurityCallsTest() {
    // JUnit creates a fresh instance for each test, so this captures the properties as they were
    // before that test ran.
    for (int i = 0; i < KEYS.length; i++) {
      saved[i] = System.getProperty(KEYS[i]);
    }
  }

  @After
  public void restore() {
    for (int i = 0; i < KEYS.length; i++) {
      System.setProperty(KEYS[i], saved[i]);
    }
  }

  private static SecurityCall ask(String os, String version, String vendor, int kind) throws Exception {
    System.setProperty("os.name", os);
    System.setProperty("java.version", version);
    System.setProperty("java.vendor", vendor);
    return AppletSecurityCalls.askPermission(kind);
  }

  private static void assertSystem(SecurityCall call) {
    assertEquals(AppletSecurityCalls.SYSTEM, call.getVendor());
    assertNull(call.getMethod());
    assertNull(call.getArgs());
  }

  @Test
  public void standardJvmsHaveNothingToInvoke() throws Exception {
    // The first case uses the running JVM's own properties. Each later case changes just one of
    // os, version or vendor away from the Windows 95, 1.1.8, Netscape mix.
    assertSystem(AppletSecurityCalls.askPermission(AppletSecurityCalls.FILE));
    assertSystem(ask("Mac OS X", "1.1.8", "Netscape", AppletSecurityCalls.FILE));
    assertSystem(ask("Windows 95", "1.3.1", "Netscape", AppletSecurityCalls.FILE));
    assertSystem(ask("Windows 95", "1.1.8", "Sun", AppletSecurityCalls.FILE));
  }

  @Test
  public void netscapeEnablesPrivileges() throws Exception {
    String[] targets = {"UniversalFileAccess", "UniversalAccept", "UniversalConnect"};
    // Each kind at an index maps to the privilege target at the same index.
    int[] kinds = {AppletSecurityCalls.FILE, AppletSecurityCalls.ACCEPT, AppletSecurityCalls.CONNECT};
    for (int i = 0; i < kinds.length; i++) {
      SecurityCall call = ask("Windows 95", "1.1.8", "Netscape Communications", kinds[i]);
      assertEquals(AppletSecurityCalls.NETSCAPE, call.getVendor());
      assertEquals("enablePrivilege", call.getMethod().getName());
      assertArrayEquals(new Object[]{targets[i]}, call.getArgs());
      // Invoking the method shows that the returned method and arguments fit together.
      call.getMethod().invoke(null, call.getArgs());
    }
  }

  @Test
  public void microsoftAssertsPermissions() throws Exception {
    SecurityCall call = ask("Windows 95", "1.1.8", "Microsoft Corp.", AppletSecurityCalls.FILE);
    assertEquals(AppletSecurityCalls.MICROSOFT, call.getVendor());
    assertEquals("assertPermission", call.getMethod().getName());
    assertSame(PermissionID.FILEIO, call.getArgs()[0]);
    call.getMethod().invoke(null, call.getArgs());
    // CONNECT maps to NETIO, where FILE maps to FILEIO.
    assertSame(PermissionID.NETIO, ask("Windows 95", "1.1.8", "Microsoft Corp.", AppletSecurityCalls.CONNECT).getArgs()[0]);
  }

  @Test
  public void forbiddenTargetIsRecognised() {
    assertTrue(AppletSecurityCalls.isForbiddenTargetException(new ForbiddenTargetException()));
    // The check goes by exception type, so a plain Exception is not recognised.
    assertFalse(AppletSecurityCalls.isForbiddenTargetException(new Exception()));
  }
}
