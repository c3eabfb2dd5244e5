package com.sun.portal.netmail.protocol;

import java.io.Serializable;

/**
 * Each operation code is passed to startOp and matched again in the requestor's opCompleted
 * switch, so the values must stay distinct and must not be renumbered.
 */
public interface Request {

  /* initialize Netmail session */
  public static final int CONNECTNEW = 0;
  /* confirm result of new Netmail session connect */
  public static final int CONNECTRESYNC = 1;
  /* save preferences of the current session */
  public static final int SAVEPREFS = 2;
  /* remove all IMAP connections permanently */
  public static final int DISCONNECT = 3;
  /* delete messages and expunge indicated folder */
  public static final int PURGE = 4;
  /* get more messages from indicated folder, and return set */
  public static final int MOREMESSAGES = 5;
  /* search indicated folder, and return set of headers matching the criteria */
  public static final int SEARCHFOLDER = 6;
  /* get new headers from indicated folder, and return set */
  public static final int NEWMESSAGES = 7;
  /* copy messages from any folder to any other in the same account */
  public static final int COPYMESSAGE = 8;
  public static final int OPENFOLDER = 9;
  public static final int CREATEFOLDER = 10;
  public static final int RENAMEFOLDER = 11;
  public static final int DELETEFOLDER = 12;
  public static final int SETMESSAGEFLAGS = 13;
  public static final int LOADFULLHEADER = 14;
  /* send a message */
  public static final int SENDMESSAGE = 15;
  public static final int SEARCHADDRESSBOOK = 16;
  public static final int FOLDERLISTALL = 17;
  public static final int FOLDERLIST = 18;
  /* connect to one or more Netmail accounts */
  public static final int ACCOUNTLIST = 19;
  /* load message part */
  public static final int LOADOTHERMESSAGEPART = 20;
  /** synchronize folder */
  public static final int SYNCFOLDER = 21;

  /* timeout error MIME subtype */
  public static final String MIMETypeTimeout = "application/x-netmail-timeout";
  /* error MIME subtype */
  public static final String MIMETypeError = "application/x-netmail-error";
  /* our packed data MIME type */
  public static final String MIMEType = "application/x-netmail-data";

  /**
   * Two overloads. Passing a bare null is ambiguous, so callers cast it, as Session.init does, to
   * choose the array form.
   */
  public void startOp(Requestor requestor, int opCode, Serializable requestData);

  public void startOp(Requestor requestor, int opCode, Serializable[] requestData);
}
