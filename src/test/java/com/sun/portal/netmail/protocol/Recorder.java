package com.sun.portal.netmail.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * The caller's part in tests: a Controller that is its own Request. It records each operation
 * started and each callback, and completes an operation with the reply a test builds.
 */
public class Recorder implements Controller, Request {

  /** One started operation. */
  public static class Op {
    public Requestor requestor;
    public int code;
    public Serializable[] data;
  }

  /** Op objects, in the order started. */
  public Vector ops = new Vector();
  /** Each callback as an Object[] of its name and arguments. */
  public Vector calls = new Vector();

  public Op op(int i) {
    return (Op) ops.elementAt(i);
  }

  /** Completes operation i with the server's reply, as a Request does. */
  public void reply(int i, Serializable[] reply) {
    Op op = op(i);
    op.requestor.opCompleted(this, op.code, op.data, reply);
  }

  /** The arguments of the last callback of that name, or null. */
  public Object[] call(String name) {
    for (int i = calls.size() - 1; i >= 0; i--) {
      Object[] c = (Object[]) calls.elementAt(i);
      if (c[0].equals(name)) {
        return c;
      }
    }
    return null;
  }

  /** Writes and reads back an object, as it travels between server and client. */
  public static Object travel(Serializable o) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(o);
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  private void record(String name, Object a, Object b, Object c) {
    calls.addElement(new Object[]{name, a, b, c});
  }

  public Request startRequest() {
    return this;
  }

  public Request getRequest() {
    return this;
  }

  public void startOp(Requestor requestor, int opCode, Serializable requestData) {
    startOp(requestor, opCode, new Serializable[]{requestData});
  }

  public void startOp(Requestor requestor, int opCode, Serializable[] requestData) {
    Op op = new Op();
    op.requestor = requestor;
    op.code = opCode;
    op.data = requestData;
    ops.addElement(op);
  }

  public void sessionUpdated(Session session) {
    record("sessionUpdated", session, null, null);
  }

  public void profileSaved(boolean update) {
    record("profileSaved", Boolean.valueOf(update), null, null);
  }

  public void accountUpdated(Account account) {
    record("accountUpdated", account, null, null);
  }

  public void folderUpdated(Folder folder, int updateKind, int newCount) {
    record("folderUpdated", folder, new Integer(updateKind), new Integer(newCount));
  }

  public void copyFailed(Message srcMessage, Message append, int reason) {
    record("copyFailed", srcMessage, append, new Integer(reason));
  }

  public void messageUpdated(Message message) {
    record("messageUpdated", message, null, null);
  }

  public void messagePartUpdated(MessagePart part) {
    record("messagePartUpdated", part, null, null);
  }

  public void foundAddresses(AddressBook addressBook, AddressList addressList, String searchString) {
    record("foundAddresses", addressBook, addressList, searchString);
  }

  public void foundMessages(Message[] messages) {
    record("foundMessages", messages, null, null);
  }

  public void newMessageSent(NewMessage message, String successMsg) {
    record("newMessageSent", message, successMsg, null);
  }

  public void responseStarted(Request responseId, int timeoutValue) {
  }

  public void responseBytesRead(Request requestId, int totalBytes) {
  }

  public void responseFinished(Request requestId, int result) {
  }

  public void asyncResponse(int result, Serializable aresult[]) {
  }
}
