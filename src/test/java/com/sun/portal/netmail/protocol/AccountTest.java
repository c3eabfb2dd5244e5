/*
 * Checks how Account rebuilds its folders from listings and replays offline changes on reconnect.
 * A Recorder captures each started operation, and each test completes it by hand with a built
 * reply. The assertions compare object identity to show which Folder instances survive a listing.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import org.junit.Test;

public class AccountTest {

  @Test
  public void listRebuildsTheSubtree() {
    Recorder rec = new Recorder();
    Account account = new Account(0);
    account.folderSeparator = "/";
    Folder inbox = new Folder(account, "INBOX", true);
    Folder kept = new Folder(account, "INBOX/a", true);
    new Folder(account, "INBOX/b", true);
    Folder sent = new Folder(account, "Sent", true);
    // A non-recursive list starts FOLDERLIST with the parent's ref; passing true at the end starts
    // FOLDERLISTALL instead.
    account.list(rec, inbox, false);
    assertEquals(Request.FOLDERLIST, rec.op(0).code);
    assertEquals("INBOX", ((Folder.Ref) rec.op(0).data[0]).name);

    Folder listed = new Folder(null, "INBOX/c", true);
    // The reply lists INBOX, INBOX/a and a new INBOX/c. Matching folders keep their existing
    // objects, INBOX/b inside the listed subtree is dropped, and Sent outside it is kept. That
    // gives 4 folders.
    rec.reply(0, new Folder[]{new Folder(null, "INBOX", true), new Folder(null, "INBOX/a", true), listed});
    assertEquals(4, account.getFolderCount());
    assertSame(inbox, account.getFolder("INBOX"));
    assertSame(kept, account.getFolder("INBOX/a"));
    assertSame(sent, account.getFolder("Sent"));
    assertNull(account.getFolder("INBOX/b"));
    assertSame(listed, account.getFolder("INBOX/c"));
    // A folder that is new from a listing gets the listing account attached.
    assertSame(account, listed.account);
    assertSame(account, rec.call("accountUpdated")[1]);

    account.list(rec, inbox, true);
    assertEquals(Request.FOLDERLISTALL, rec.op(1).code);
  }

  @Test
  public void listAllKeepsOnlyReportedFolders() {
    Recorder rec = new Recorder();
    Account account = new Account(3);
    Folder inbox = new Folder(account, "INBOX", true);
    new Folder(account, "Gone", true);
    account.listAll(rec);
    assertEquals(Request.ACCOUNTLIST, rec.op(0).code);
    // The account's index travels in the ref, so the server can tell which account to list.
    assertEquals(3, ((Account.Ref) rec.op(0).data[0]).accountIndex);

    // Gone is missing from the full listing, so it is removed, leaving INBOX and New.
    rec.reply(0, new Folder[]{new Folder(null, "INBOX", true), new Folder(null, "New", true)});
    assertEquals(2, account.getFolderCount());
    assertSame(inbox, account.getFolder("INBOX"));
    assertSame(account, account.getFolder("New").account);
    assertNotNull(rec.call("accountUpdated"));
  }

  @Test
  public void reconnectReplaysCreateThenResyncThenDeleteAndRename() {
    Recorder rec = new Recorder();
    Account account = new Account(0);
    Folder full = new Folder(account, "Full", true);
    Message msg = new Message(full, 1);
    msg.UID = 9;
    full.addMessage(msg);
    Folder deleted = new Folder(account, "Old", true);
    deleted.delete(rec);
    Folder renamed = new Folder(account, "Work", true);
    renamed.rename(rec, "Jobs");
    new Folder(account, "New", false);
    // Clears the operations started by delete and rename, so only those from reconnect are
    // counted.
    rec.ops.removeAllElements();

    account.reconnect(rec);
    // One create for the folder never created, one sync for the folder holding a message, and the
    // pending delete and rename. The loop accepts the last two in either order.
    assertEquals(4, rec.ops.size());
    assertEquals(Request.CREATEFOLDER, rec.op(0).code);
    assertEquals(Request.SYNCFOLDER, rec.op(1).code);
    assertSame(full, rec.op(1).requestor);
    for (int i = 2; i < 4; i++) {
      Recorder.Op op = rec.op(i);
      if (op.requestor == deleted) {
        assertEquals(Request.DELETEFOLDER, op.code);
      } else {
        assertSame(renamed, op.requestor);
        assertEquals(Request.RENAMEFOLDER, op.code);
        assertEquals("Jobs", op.data[1]);
      }
    }
  }
}
