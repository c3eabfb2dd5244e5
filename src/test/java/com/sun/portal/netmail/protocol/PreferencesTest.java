/*
 * Checks how Preferences reads its list of disabled preferences, and which fields a clone copies
 * or shares.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import org.junit.Test;

public class PreferencesTest {

  @Test
  public void isDisabledSplitsOnCommasAndSpaces() {
    Preferences prefs = new Preferences();
    // Names split on commas and spaces and must match whole and in the same case; a null list
    // disables nothing.
    prefs.noPrefsList = "signature, autopurge,sortKey viewKey";
    assertTrue(prefs.isDisabled("signature"));
    assertTrue(prefs.isDisabled("autopurge"));
    assertTrue(prefs.isDisabled("sortKey"));
    assertTrue(prefs.isDisabled("viewKey"));
    assertFalse(prefs.isDisabled("Signature"));
    assertFalse(prefs.isDisabled("sort"));
    prefs.noPrefsList = null;
    assertFalse(prefs.isDisabled("signature"));
  }

  @Test
  public void cloneHasItsOwnFavoriteFolders() throws Exception {
    Preferences prefs = new Preferences();
    prefs.favoriteFolders = new String[]{"INBOX"};
    // The clone has its own favoriteFolders array but shares the readWinBounds object.
    Preferences copy = (Preferences) prefs.clone();
    copy.favoriteFolders[0] = "Sent";
    assertEquals("INBOX", prefs.favoriteFolders[0]);
    assertSame(prefs.readWinBounds, copy.readWinBounds);
  }
}
