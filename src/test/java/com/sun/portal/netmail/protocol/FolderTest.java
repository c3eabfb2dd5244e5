/*
 * Drives a Folder through creation, renaming, deletion, opening, header paging, search, expunge
 * and resync. A Recorder stands in for both the server and the controller. Each test starts an
 * operation, checks the request the Recorder captured, then completes it with a built reply and
 * checks the folder's state and the callbacks. JUnit makes a new instance per test, so the
 * account, folder and recorder start fresh each time.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.Vector;
import org.junit.Test;

public class FolderTest {

  private Recorder rec = new Recorder();
  private Account account = new Account(0);
  private Folder folder = new Folder(account, "INBOX", true);

  /**
   * Builds a message with the given number and UID and adds it to the shared folder.
   */
  private Message add(int number, long uid) {
    Message msg = new Message(folder, number);
    msg.UID = uid;
    folder.addMessage(msg);
    return msg;
  }

  /**
   * Returns the last folderUpdated call after checking it names the shared folder.
   */
  private Object[] folderUpdated() {
    Object[] call = rec.call("folderUpdated");
    assertSame(folder, call[1]);
    return call;
  }

  @Test
  public void createRenameAndDelete() {
    // false marks a folder that does not yet exist on the server.
    Folder drafts = new Folder(account, "Drafts", false);
    assertFalse(drafts.isCreated());
    drafts.create(rec);
    assertEquals(Request.CREATEFOLDER, rec.op(0).code);
    rec.reply(0, new Serializable[]{Boolean.TRUE});
    assertTrue(drafts.isCreated());
    assertEquals(new Integer(Folder.CREATE), rec.call("folderUpdated")[2]);

    // The rename takes effect locally at once. The request carries a ref with the old name and the
    // new name.
    drafts.rename(rec, "Work");
    assertSame(drafts, account.getFolder("Work"));
    assertNull(account.getFolder("Drafts"));
    assertEquals("Drafts", ((Folder.Ref) rec.op(1).data[0]).name);
    assertEquals("Work", rec.op(1).data[1]);
    rec.reply(1, new Serializable[]{Boolean.TRUE});
    assertEquals("Work", drafts.getOriginalName());
    assertEquals(new Integer(Folder.RENAME), rec.call("folderUpdated")[2]);

    // isDeleted is set as soon as the request starts; the folder leaves the account only when the
    // reply confirms it.
    drafts.delete(rec);
    assertEquals(Request.DELETEFOLDER, rec.op(2).code);
    assertTrue(drafts.isDeleted);
    rec.reply(2, new Serializable[]{Boolean.TRUE});
    assertNull(account.getFolder("Work"));
    assertNull(drafts.account);
    assertEquals(new Integer(Folder.DELETE), rec.call("folderUpdated")[2]);
    assertSame(account, rec.call("accountUpdated")[1]);
  }

  @Test
  public void failedCreateTakesTheFolderOut() {
    Folder drafts = new Folder(account, "Drafts", false);
    drafts.create(rec);
    // A refused create removes the folder from the account.
    rec.reply(0, new Serializable[]{Boolean.FALSE});
    assertFalse(drafts.isCreated());
    assertNull(account.getFolder("Drafts"));
    assertNull(drafts.account);
  }

  @Test
  public void openLoadsMessages() {
    add(1, 30);
    folder.UID = 7;
    // The request carries the last loaded message's UID, 30, and the count, 20.
    folder.open(rec, 20);
    assertEquals(Request.OPENFOLDER, rec.op(0).code);
    assertEquals(new Long(30), rec.op(0).data[1]);
    assertEquals(new Integer(20), rec.op(0).data[2]);

    Vector msgs = new Vector();
    msgs.addElement(new Message((Folder) null, 2));
    // The folder UID 7 matches the reply, so the cached message 30 is kept and the new one is
    // added, making 2. Exists becomes 9, and NEWMESSAGES reports 1 new message.
    rec.reply(0, new Serializable[]{new Integer(Folder.OK), new Long(7), new Integer(9), msgs});
    assertEquals(2, folder.size());
    assertEquals(9, folder.exists);
    assertFalse(folder.isReadOnly);
    Object[] call = folderUpdated();
    assertEquals(new Integer(Folder.NEWMESSAGES), call[2]);
    assertEquals(new Integer(1), call[3]);
  }

  @Test
  public void openBranches() {
    add(1, 30);
    folder.open(rec, 10);
    // Here the folder's UID was never set to 8, and the cached message is dropped. The reply's UID
    // and read-only status are taken.
    rec.reply(0, new Serializable[]{new Integer(Folder.READONLY), new Long(8), new Integer(0), new Vector()});
    assertEquals(0, folder.size());
    assertEquals(8, folder.UID);
    assertTrue(folder.isReadOnly);

    folder.open(rec, 10);
    // NOEXIST removes the folder from its account.
    rec.reply(1, new Serializable[]{new Integer(Folder.NOEXIST), new Long(8), new Integer(0), new Vector()});
    assertNull(account.getFolder("INBOX"));
    assertNull(folder.account);
  }

  @Test
  public void fetchHeadersAndPaging() {
    add(1, 1);
    add(2, 2);
    folder.exists = 5;
    // With messages 1 and 2 loaded and 5 on the server, the highest gap is message 5.
    folder.fetchHeaders(rec, 5, 1);
    assertEquals(Request.MOREMESSAGES, rec.op(0).code);
    assertEquals(new Integer(5), rec.op(0).data[1]);
    assertEquals(new Integer(1), rec.op(0).data[2]);
    assertEquals(5, folder.lastMissingMsg());

    Message five = new Message((Folder) null, 5);
    five.UID = 5;
    // The fetched message is attached to the folder. The last gap moves to 4, and the nearest
    // loaded message before 5 is 2.
    rec.reply(0, new Message[]{five});
    assertSame(folder, five.folder);
    assertEquals(4, folder.lastMissingMsg());
    assertEquals(2, folder.firstMsgBefore(5));
    assertEquals(0, folder.firstMsgBefore(1));
    assertEquals(new Integer(1), folderUpdated()[3]);

    add(3, 3);
    add(4, 4);
    // With 1 through 5 all loaded, lastMissingMsg reports 0.
    assertEquals(0, folder.lastMissingMsg());
  }

  @Test
  public void searchMarksFoundMessages() {
    Message one = add(1, 10);
    Message two = add(33, 11);
    one.found = true;
    SearchCriteria criteria = new SearchCriteria();
    // Found marks are cleared before the request. The int[] is a bitmask of loaded message
    // numbers, with bit n%32 in word n/32. So message 1 sets bit 1 of word 0, and message 33 sets
    // bit 1 of word 1.
    folder.search(rec, criteria);
    assertFalse(one.found);
    assertEquals(Request.SEARCHFOLDER, rec.op(0).code);
    assertSame(criteria, rec.op(0).data[1]);
    assertArrayEquals(new int[]{1 << 1, 1 << 1}, (int[]) rec.op(0).data[2]);

    Message fresh = new Message((Folder) null, 40);
    fresh.UID = 12;
    Vector msgs = new Vector();
    msgs.addElement(fresh);
    // The reply gives matching UIDs plus headers for matches not yet loaded. Both kinds are marked
    // found and reported in that order.
    rec.reply(0, new Serializable[]{new long[]{11, 12}, msgs});
    assertTrue(two.found);
    assertTrue(fresh.found);
    assertFalse(one.found);
    Message[] found = (Message[]) rec.call("foundMessages")[1];
    assertSame(two, found[0]);
    assertSame(fresh, found[1]);
  }

  @Test
  public void expungeRemovesAndRenumbers() {
    Message two = add(2, 2);
    Message three = add(3, 3);
    Message five = add(5, 5);
    folder.expunge(rec);
    assertEquals(Request.PURGE, rec.op(0).code);
    // Messages 2 and 4 are removed. Message 2 is detached, 3 becomes 2, and 5 drops two places to
    // 3.
    rec.reply(0, new Serializable[]{new int[]{2, 4}});
    assertNull(folder.getMsg(new Long(2)));
    assertNull(two.folder);
    assertEquals(2, three.IMAPnumber());
    assertEquals(3, five.IMAPnumber());
    assertEquals(3, folder.exists);
    assertSame(two, rec.call("messageUpdated")[1]);
    assertEquals(new Integer(Folder.EXPUNGE), folderUpdated()[2]);
  }

  @Test
  public void resyncRenumbersAndDropsMessages() {
    Message kept = add(2, 20);
    add(1, 10);
    // The request carries the UIDs of loaded messages in an order the test does not fix, so k
    // locates UID 20.
    folder.resync(rec);
    assertEquals(Request.SYNCFOLDER, rec.op(0).code);
    long[] uids = (long[]) rec.op(0).data[1];
    int[] numbers = new int[2];
    byte[] flags = new byte[2];
    int k = uids[0] == 20 ? 0 : 1;
    numbers[k] = 1;
    flags[k] = Message.seenFlag;
    // Number 1 with the seen flag keeps UID 20; number 0 for UID 10 drops it.
    rec.reply(0, new Serializable[]{numbers, flags});
    assertEquals(1, folder.size());
    assertEquals(1, kept.IMAPnumber());
    assertEquals(Message.seenFlag, kept.flags);
    assertEquals(Message.statusSeen, kept.statusWeight());
    assertEquals(1, folder.exists);
    assertEquals(new Integer(Folder.OTHER), folderUpdated()[2]);
  }
}
