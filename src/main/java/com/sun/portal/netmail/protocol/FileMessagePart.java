/*
 * Wraps a local file as a message part. The constructor reads the whole file into content and
 * records its name and absolute path. getMIMEType works out the type from the file name the first
 * time it is asked. It tries the JDK's FileNameMap first and then a small suffix table, and caches
 * the result. isCached always reports true and load does nothing, returning 0, because the bytes
 * are already held in memory.
 */
package com.sun.portal.netmail.protocol;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;

/**
* Represents a local message part.
* Allows local files to be input into the MessagePart architecture.
*/
public class FileMessagePart extends MessagePart implements Serializable {

    public byte[] content;
    public String absPath;
    /**
     * Each pair maps a lowercase file-name suffix to a type. The table is checked in order, and
     * only when FileNameMap gives no answer.
     */
    static String[][] typeTable = {
        { ".html", "text/html" },
        { ".htm", "text/html" },
        { ".gif", "image/gif" },
        { ".txt", "text/plain" },
        { ".jpg", "image/jpeg" },
    };    
    public String filename;
    /**
     * Stays null until a lookup succeeds. For an unknown suffix it remains null, so the lookup
     * runs again on each call.
     */
    private String MIMEType = null;

    public String getMIMEType() {
        if (MIMEType == null && filename != null) {
            try {
                FileNameMap fileNameMap = URLConnection.getFileNameMap();
                // The failures caught below are swallowed so that the suffix table can still
                // supply the type.
                if (fileNameMap.getContentTypeFor(filename) != null) {
                    MIMEType = fileNameMap.getContentTypeFor(filename);
                }
            } catch (NoSuchMethodError n) {
            } catch (NullPointerException npe) {
            }
            if (MIMEType == null) {
                String fileNameLowerCase = filename.toLowerCase();
                for (int i = 0; i < typeTable.length && MIMEType == null; i++) {
                    if (fileNameLowerCase.endsWith(typeTable[i][0])) {
                        MIMEType = typeTable[i][1];
                    }
                }
            }
        }
        return MIMEType;
    }
    public boolean isCached() {
        return true;
    }

    public int load(Controller controller, boolean cache) {
        return 0;
    }
    public FileMessagePart(File file) throws IOException
    {
        filename = file.getName();
	absPath = file.getAbsolutePath();	
        // The whole file is read into memory. An IOException goes to the caller.
        content = new byte[(int)file.length()];
        // try-with-resources closes the stream even when the read throws.
        try (InputStream istream =
        new BufferedInputStream(new FileInputStream(file))) {
            istream.read(content);
        }
    }
    
}
