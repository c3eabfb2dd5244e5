/*
 * Checks Message behaviour through the Recorder: setting flags and status precedence, loading the
 * full header, copying with a placeholder, and loading parts. It also covers sending with
 * attachments and refs written as URL arguments. Each test starts an operation, checks the
 * captured request, then completes it with a built reply. The shared message is number 3 with UID
 * 5 in INBOX, and Sent Mail is the copy target.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;
import org.junit.Test;

public class MessageTest {

  private Recorder rec = new Recorder();
  private Account account = new Account(0);
  private Folder inbox = new Folder(account, "INBOX", true);
  private Folder target = new Folder(account, "Sent Mail", true);
  private Message msg = message(inbox, 3, 5);

  private static Message message(Folder folder, int number, long uid) {
    Message m = new Message(folder, number);
    m.UID = uid;
    folder.addMessage(m);
    return m;
  }

  @Test
  public void setFlagSendsAndTakesTheServerFlags() {
    // The local flag and status change before any reply arrives.
    msg.setFlag(rec, Message.seenFlag, true);
    assertEquals(Request.SETMESSAGEFLAGS, rec.op(0).code);
    assertEquals(new Byte(Message.seenFlag), rec.op(0).data[1]);
    assertEquals(Message.statusSeen, msg.statusWeight());

    // A reply byte of -1 leaves the server flags untouched at 0.
    rec.reply(0, new Serializable[]{new Byte((byte) -1)});
    assertEquals(Message.seenFlag, msg.flags);
    assertEquals(0, msg.serverFlags);
    // A real flag byte becomes serverFlags; with answered set, the status becomes replied.
    rec.reply(0, new Serializable[]{new Byte((byte) (Message.seenFlag | Message.answeredFlag))});
    assertEquals(Message.seenFlag | Message.answeredFlag, msg.serverFlags);
    assertEquals(Message.statusReplied, msg.statusWeight());
    assertSame(msg, rec.call("messageUpdated")[1]);

    // Setting a flag that is already set starts no operation.
    msg.setFlag(rec, Message.seenFlag, true);
    assertEquals(1, rec.ops.size());
  }

  @Test
  public void markStatusPrecedence() {
    // Flags and expected weights pair by index. Deleted outranks answered, answered outranks
    // recent, recent alone is new, seen outranks recent, and no flags means unread.
    byte[] flags = {Message.deletedFlag | Message.answeredFlag, Message.answeredFlag | Message.recentFlag,
        Message.recentFlag, Message.recentFlag | Message.seenFlag, 0};
    int[] weights = {Message.statusDeleted, Message.statusReplied, Message.statusNew, Message.statusSeen,
        Message.statusUnread};
    for (int i = 0; i < flags.length; i++) {
      msg.flags = flags[i];
      msg.markStatus();
      assertEquals(weights[i], msg.statusWeight());
    }
  }

  @Test
  public void loadFullHeader() {
    msg.loadFullHeader(rec);
    assertEquals(Request.LOADFULLHEADER, rec.op(0).code);
    rec.reply(0, new Serializable[]{"Subject: hi"});
    assertEquals("Subject: hi", msg.fullheader);
  }

  @Test
  public void copyToSucceeds() {
    // A clone is added to the target at once as a placeholder with number 0 and UID -1. The
    // request names the target by its ref.
    msg.copyTo(rec, target);
    Message placeholder = target.getMsg(new Long(-1));
    assertTrue(placeholder.isClone());
    assertEquals(0, placeholder.IMAPnumber());
    assertEquals(Request.COPYMESSAGE, rec.op(0).code);
    assertEquals("Sent Mail", ((Folder.Ref) rec.op(0).data[1]).name);

    // On success the placeholder leaves the target and the source message is reported.
    rec.reply(0, new Serializable[]{new Integer(Message.copyOK)});
    assertEquals(0, target.size());
    assertNull(rec.call("copyFailed"));
    assertSame(msg, rec.call("messageUpdated")[1]);
  }

  @Test
  public void copyToFails() {
    msg.copyTo(rec, target);
    Message placeholder = target.getMsg(new Long(-1));
    // On failure the placeholder is removed, and copyFailed receives the source, the placeholder
    // and the reason code.
    rec.reply(0, new Serializable[]{new Integer(Message.copyNOFOLDER), "no folder"});
    assertEquals(0, target.size());
    Object[] call = rec.call("copyFailed");
    assertSame(msg, call[1]);
    assertSame(placeholder, call[2]);
    assertEquals(new Integer(Message.copyNOFOLDER), call[3]);
  }

  @Test
  public void copyPlaceholderAfterOpenHasNegativeUid() {
    target.open(rec, 10);
    // After the open reply, the target has folder UID 55.
    rec.reply(0, new Serializable[]{new Integer(Folder.OK), new Long(55), new Integer(0), new Vector()});
    msg.copyTo(rec, target);
    Message placeholder = (Message) target.getMessages().nextElement();
    // The placeholder keeps UID -1, its ref writes no arguments, and setting its flag starts
    // nothing, so only the open and the copy were sent.
    assertEquals(-1, placeholder.UID);
    assertEquals("", placeholder.getRef().toArgString());
    placeholder.setFlag(rec, Message.seenFlag, true);
    assertEquals(2, rec.ops.size());
  }

  @Test
  public void loadSendsForEachUncachedPart() {
    OtherMessagePart text = new OtherMessagePart(msg, 0);
    OtherMessagePart image = new OtherMessagePart(msg, 1);
    image.MIMEType = "image/gif";
    msg.messageParts = new MessagePart[]{text, image};
    // With these arguments only the text part is requested, so the count is 1, and the request
    // data carries TRUE.
    assertEquals(1, msg.load(rec, false, true, false));
    assertSame(text, rec.op(0).requestor);
    assertEquals(Request.LOADOTHERMESSAGEPART, rec.op(0).code);
    assertEquals(Boolean.TRUE, rec.op(0).data[1]);

    // The reply is the message flags, the content and TRUE. The flags go to the message, and both
    // the part and the message are reported.
    rec.reply(0, new Serializable[]{new Byte(Message.seenFlag), "hello", Boolean.TRUE});
    assertEquals("hello", text.getContentAsString());
    assertEquals(Message.seenFlag, msg.flags);
    assertSame(text, rec.call("messagePartUpdated")[1]);
    assertSame(msg, rec.call("messageUpdated")[1]);
    // With true first the image part is requested too; the text part is already cached, so the
    // count stays 1.
    assertEquals(1, msg.load(rec, true, true, false));
    assertSame(image, rec.op(1).requestor);
  }

  @Test
  public void partContentForms() {
    OtherMessagePart buffer = new OtherMessagePart(msg, 0);
    buffer.load(rec, true, true, false);
    // Content may arrive as a StringBuffer. Once cached, a further load sends nothing and returns
    // 0.
    rec.reply(0, new Serializable[]{new Byte((byte) 0), new StringBuffer("buf"), Boolean.TRUE});
    assertEquals("buf", buffer.getContentAsString());
    assertTrue(buffer.isCached());
    assertEquals(0, buffer.load(rec, true, true, false));
    assertEquals(1, rec.ops.size());

    OtherMessagePart bytes = new OtherMessagePart(msg, 1);
    bytes.load(rec, true, false, false);
    // Byte content is kept as an array, with length 2 and an empty string view.
    rec.reply(1, new Serializable[]{new Byte((byte) 0), new byte[]{1, 2}, Boolean.TRUE});
    assertTrue(bytes.isByteArray());
    assertArrayEquals(new byte[]{1, 2}, bytes.getContentAsByte());
    assertEquals(2, bytes.getContentLength());
    assertEquals("", bytes.getContentAsString());
  }

  @Test
  public void sendPassesFilesAndRefs() throws Exception {
    File file = File.createTempFile("note", ".txt");
    file.deleteOnExit();
    FileMessagePart filePart = new FileMessagePart(file);
    OtherMessagePart part = new OtherMessagePart(msg, 2);
    NewMessage mail = new NewMessage();
    mail.subj = "hi";
    mail.attachments.addElement(filePart);
    mail.attachments.addElement(part);
    // The request carries a copy of the message. File parts pass as they are, and other parts
    // become refs, while the original's attachments are unchanged.
    mail.send(rec);
    assertEquals(Request.SENDMESSAGE, rec.op(0).code);
    NewMessage sent = (NewMessage) rec.op(0).data[0];
    assertNotSame(mail, sent);
    assertEquals("hi", sent.subj);
    assertSame(filePart, sent.attachments.elementAt(0));
    // INBOX's UID was never set, so it appears as fUID=-1.
    assertEquals("account=0&folder=INBOX&fUID=-1&UID=5&mpindex=2",
        ((MessagePart.Ref) sent.attachments.elementAt(1)).toArgString());
    assertSame(part, mail.attachments.elementAt(1));

    // The success text is reported together with the original message, not the copy.
    rec.reply(0, new Serializable[]{"sent"});
    Object[] call = rec.call("newMessageSent");
    assertSame(mail, call[1]);
    assertEquals("sent", call[2]);
  }

  @Test
  public void refsAsUrlArguments() {
    account.accountIndex = 3;
    target.UID = 7;
    Message copy = message(target, 1, 9);
    // A part of a message nested in a message adds one mpindex per level: 1 for the inner message,
    // then 2.
    OtherMessagePart part = new OtherMessagePart(new Message(copy, 1), 2);
    assertEquals("account=3", account.getRef().toArgString());
    // The folder name is form-encoded, so its space becomes a plus sign.
    assertEquals("account=3&folder=Sent+Mail&fUID=7", target.getRef().toArgString());
    assertEquals("account=3&folder=Sent+Mail&fUID=7&UID=9", copy.getRef().toArgString());
    assertEquals("account=3&folder=Sent+Mail&fUID=7&UID=9&mpindex=1&mpindex=2", part.getRef().toArgString());
    // A message UID below -1 drops the account, folder and UID arguments, leaving only the part
    // indexes.
    copy.UID = -2;
    assertEquals("&mpindex=1&mpindex=2", part.getRef().toArgString());
  }
}
