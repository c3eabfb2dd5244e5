/*
 * Checks that FileMessagePart reads a file's whole content and name, and how it picks a MIME type.
 * It first uses the platform's file-name map, then falls back to a suffix table when that map has
 * no type.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import org.junit.Test;

public class FileMessagePartTest {

  private static File file(String name, byte[] content) throws Exception {
    // A temp file's unique name is reused as a directory, so each file sits under its own new
    // directory.
    File dir = File.createTempFile("parts", "");
    dir.delete();
    dir.mkdir();
    File file = new File(dir, name);
    FileOutputStream out = new FileOutputStream(file);
    out.write(content);
    out.close();
    file.deleteOnExit();
    dir.deleteOnExit();
    return file;
  }

  @Test
  public void readsTheWholeFile() throws Exception {
    byte[] content = new byte[70000];
    // Only the last byte is nonzero, so a short read fails the array comparison.
    content[69999] = 7;
    FileMessagePart part = new FileMessagePart(file("note.txt", content));
    assertArrayEquals(content, part.content);
    assertEquals("note.txt", part.filename);
    assertEquals("text/plain", part.getMIMEType());
    assertTrue(part.isCached());
  }

  @Test
  public void suffixTableWhenThePlatformMapHasNoType() throws Exception {
    FileNameMap platform = URLConnection.getFileNameMap();
    // A map that knows no types forces the suffix-table fallback.
    URLConnection.setFileNameMap(new FileNameMap() {
      public String getContentTypeFor(String name) {
        return null;
      }
    });
    try {
      // The uppercase suffix still maps, so the match ignores case.
      assertEquals("image/jpeg", new FileMessagePart(file("PHOTO.JPG", new byte[1])).getMIMEType());
      assertEquals("text/html", new FileMessagePart(file("a.htm", new byte[1])).getMIMEType());
      assertNull(new FileMessagePart(file("a.bin", new byte[1])).getMIMEType());
    } finally {
      // The map is global to the JVM, so it is restored even when an assertion fails.
      URLConnection.setFileNameMap(platform);
    }
  }
}
