/*
 * Checks how a Session drives its connection through a Recorder. Each session call queues
 * requests, which the Recorder lists as ops by index. The test then answers a chosen op with a
 * reply array and checks what the session installs. A reply is a Session filled in by
 * serverSession and passed through Recorder.travel. The tests cover a fresh connect and a resync,
 * flushing the outbox, saving the profile, purging on disconnect, and the placeholder id a session
 * holds while it is not connected.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import java.io.Serializable;
import org.junit.Test;

public class SessionTest {

  /** A reply Session as the server builds it, after travelling to the client. */
  private static Session serverSession(int problemCode) throws Exception {
    Session reply = new Session();
    reply.sessionId = "id42";
    reply.problemCode = problemCode;
    reply.prefs.signature = "-- Ann";
    reply.pab.addressBook.put("team", "ann@x.com,bob@y.com");
    // Index 0 holds the reply's own pab; after a reply is installed, the tests expect the client's
    // addressBooks[0] to be the same object as its own pab.
    reply.addressBooks = new AddressBook[]{reply.pab, new RemoteAddressBook(1, "corp")};
    reply.primaryAccount = new Account(0);
    // The folder is only handed the account, yet later tests find it through getFolder, so the
    // constructor is expected to register the folder with that account.
    new Folder(reply.primaryAccount, "INBOX", true);
    return (Session) Recorder.travel(reply);
  }

  @Test
  public void initConnectsAndInstallsTheReply() throws Exception {
    Recorder rec = new Recorder();
    Session session = new Session();
    session.init(rec);
    // CONNECTNEW carries no data, and the session stays not connected until op 0 is answered.
    assertEquals(Request.CONNECTNEW, rec.op(0).code);
    assertNull(rec.op(0).data);
    assertFalse(session.isConnected());

    rec.reply(0, new Serializable[]{serverSession(Session.OK)});
    assertTrue(session.isConnected());
    assertEquals("id42", session.getSessionId());
    assertEquals("-- Ann", session.prefs.signature);
    assertEquals("ann@x.com,bob@y.com", session.pab.expandNickname("team"));
    assertEquals(2, session.addressBooks.length);
    assertNotNull(session.primaryAccount.getFolder("INBOX"));
    // The recorded sessionUpdated call holds the session as its second element.
    assertSame(session, rec.call("sessionUpdated")[1]);
  }

  @Test
  public void failedLoginKeepsThePlaceholderButTakesPrefs() throws Exception {
    Recorder rec = new Recorder();
    Session session = new Session();
    Account account = session.primaryAccount;
    session.init(rec);
    rec.reply(0, new Serializable[]{serverSession(Session.LOGINFAILED)});
    assertFalse(session.isConnected());
    assertEquals(Session.LOGINFAILED, session.problemCode);
    // LOGINFAILED leaves the original primary account object in place, yet the preferences from
    // the reply are still taken.
    assertSame(account, session.primaryAccount);
    assertEquals("-- Ann", session.prefs.signature);
  }

  @Test
  public void outboxIsSentAfterConnectAndEmptied() {
    Recorder rec = new Recorder();
    Session session = new Session();
    NewMessage first = new NewMessage();
    NewMessage second = new NewMessage();
    session.outbox.messages.addElement(first);
    session.outbox.messages.addElement(second);
    session.init(rec);
    // There are three ops: CONNECTNEW, then one SENDMESSAGE per queued message in queue order. The
    // outbox is emptied without waiting for any reply.
    assertEquals(3, rec.ops.size());
    assertEquals(Request.CONNECTNEW, rec.op(0).code);
    assertEquals(Request.SENDMESSAGE, rec.op(1).code);
    assertSame(first, rec.op(1).requestor);
    assertSame(second, rec.op(2).requestor);
    assertEquals(0, session.outbox.messages.size());
  }

  @Test
  public void reconnectResyncsReplaysAndSendsTheOutbox() throws Exception {
    Recorder rec = new Recorder();
    Session session = new Session();
    // A folder made with false is replayed as CREATEFOLDER right after the resync op and before
    // the outbox is sent.
    new Folder(session.primaryAccount, "Drafts", false);
    session.outbox.messages.addElement(new NewMessage());
    session.reconnect(rec);
    assertEquals(Request.CONNECTRESYNC, rec.op(0).code);
    // Unlike CONNECTNEW, a resync carries the local prefs and pab in its data, in that order.
    assertSame(session.prefs, rec.op(0).data[0]);
    assertSame(session.pab, rec.op(0).data[1]);
    assertEquals(Request.CREATEFOLDER, rec.op(1).code);
    assertEquals(Request.SENDMESSAGE, rec.op(2).code);
    assertEquals(0, session.outbox.messages.size());

    rec.reply(0, new Serializable[]{serverSession(Session.OK)});
    assertEquals("id42", session.getSessionId());
    assertSame(session.pab, session.addressBooks[0]);
    assertEquals("corp", session.addressBooks[1].getName());
    assertNotNull(rec.call("sessionUpdated"));
  }

  @Test
  public void reconnectInstallsOnProfileSaveFailureOnly() throws Exception {
    Recorder rec = new Recorder();
    Session session = new Session();
    session.reconnect(rec);
    // PROFILESAVEFAILED still installs the reply, unlike WRONGUSER below, which leaves the session
    // not connected with no address books.
    rec.reply(0, new Serializable[]{serverSession(Session.PROFILESAVEFAILED)});
    assertTrue(session.isConnected());
    assertSame(session.pab, session.addressBooks[0]);

    Session other = new Session();
    // The Recorder is shared, so this second reconnect is recorded as op 1.
    other.reconnect(rec);
    rec.reply(1, new Serializable[]{serverSession(Session.WRONGUSER)});
    assertFalse(other.isConnected());
    assertEquals(0, other.addressBooks.length);
    assertEquals(Session.WRONGUSER, other.problemCode);
  }

  @Test
  public void profileIsSavedOnlyAfterConnect() throws Exception {
    Recorder rec = new Recorder();
    Session session = new Session();
    session.saveProfile(rec);
    // Before any connect, saveProfile queues nothing.
    assertEquals(0, rec.ops.size());

    session.init(rec);
    rec.reply(0, new Serializable[]{serverSession(Session.OK)});
    session.saveProfile(rec);
    assertEquals(Request.SAVEPREFS, rec.op(1).code);
    assertSame(session.prefs, rec.op(1).data[0]);
    assertSame(session.pab, rec.op(1).data[1]);
    rec.reply(1, new Serializable[]{Boolean.TRUE});
    // The Boolean answer to SAVEPREFS is passed on as the second element of the profileSaved call.
    assertEquals(Boolean.TRUE, rec.call("profileSaved")[1]);
  }

  @Test
  public void disconnectPurgesInboxFirstAndResetsTheId() {
    Recorder rec = new Recorder();
    Session session = new Session();
    Folder inbox = new Folder(session.primaryAccount, "inbox", true);
    // With autopurge on, the folder made with true is purged before DISCONNECT is queued.
    session.prefs.autopurge = true;
    session.sessionId = "id42";
    session.disconnect(rec);
    assertEquals(Request.PURGE, rec.op(0).code);
    assertSame(inbox, rec.op(0).requestor);
    assertEquals(Request.DISCONNECT, rec.op(1).code);
    assertSame(session.prefs, rec.op(1).data[0]);
    // The id is reset only when the DISCONNECT reply, op 1 here, arrives.
    assertTrue(session.isConnected());

    rec.reply(1, new Serializable[0]);
    assertFalse(session.isConnected());
    assertNotNull(rec.call("sessionUpdated"));

    session.prefs.autopurge = false;
    session.disconnect(rec);
    // With autopurge off, no PURGE comes before it, so DISCONNECT lands at index 2.
    assertEquals(Request.DISCONNECT, rec.op(2).code);
  }

  @Test
  public void forceDisconnectAndContextSetThePlaceholder() {
    Session session = new Session();
    session.sessionId = "id42";
    // forceDisconnect resets the id at once, without queuing any request.
    session.forceDisconnect();
    assertFalse(session.isConnected());

    // setContext is static, so the context stays set for any test that runs later in the same JVM.
    Session.setContext("portal");
    Session inContext = new Session();
    assertEquals("newAppletSession&context=portal", inContext.getSessionId());
    assertFalse(inContext.isConnected());
    // The session reset before setContext now reports connected, so the result depends on the
    // context in force when isConnected is asked.
    assertTrue(session.isConnected());
  }
}
