package com.sun.portal.netmail.protocol;

import java.io.Serializable;

/**
 * Server session. A Server session consists of the authenticated connection to the
 * IMAP server, the active Accounts, the
 * user preferences for the session, and the session's Personal address book.
 */
public class Session implements Serializable, Requestor {

  /** User session connection id. */
  public String sessionId;
  /** Primary user account. */
  public Account primaryAccount;
  /** User preferences. */
  public Preferences prefs;
  /** Personal address book. */
  public PersonalAddressBook pab;
  /** All address books including personal address book. */
  public AddressBook[] addressBooks;
  /** Pending outbox. */
  public Outbox outbox;
  private static String sessionClass;
  private static String newSessionId;
  private boolean havePrefsFromServer;

  static {
    // Static blocks run in textual order. This one must come before the block that copies
    // sessionClass into newSessionId.
    sessionClass = "newAppletSession";
  }
  /** General server session error code. No error.*/
  public static final int OK = 0;
	/** Server session error code. Login failed. */
  public static final int LOGINFAILED = 1;
	/** Server session error code. User failed. */
  public static final int WRONGUSER = 2;
	/** Server session error code. Profile save failed. */
  public static final int PROFILESAVEFAILED = 3;
	/** Current server session error code. */
  public int problemCode;

  public static void setContext(String context) {
    // Changes the placeholder for every session. Call it before constructing sessions, since
    // isConnected compares against the current value.
    newSessionId = sessionClass + "&context=" + context;
  }
  static { /* default session id without context */
    newSessionId = sessionClass;
  }

  /** 
   * Returns the session connection id or new session id if not connected. 
   * @return the session connection id.
   */
  public String getSessionId() {
    return sessionId;
  }

  /** 
   * Returns true if the server session has an active connection.  
   * @return true if the server session has an active connection.
   */
  public boolean isConnected() {
    // A session is connected exactly when its id differs from the placeholder. sessionId must not
    // be null.
    return !sessionId.equals(newSessionId);
  }

  /**
   * Explicitly close the session connection.
   */
  public void forceDisconnect() {
    sessionId = newSessionId;
  }

  /* constructor */
  public Session() {
    havePrefsFromServer = false;
    sessionId = newSessionId;
    prefs = new Preferences();
    pab = new PersonalAddressBook();
    primaryAccount = new Account(0);
    addressBooks = new AddressBook[0];
    outbox = new Outbox();
    problemCode = OK;
  }

  /**
   * Instantiate a new session on the netmail server.
   *
   * @param controller applet controller object.
   */
  public void init(Controller controller) {
    // The null is cast to select the array overload of startOp.
    controller.getRequest().startOp(this, Request.CONNECTNEW, (Serializable[]) null);
    outbox.sendAllMessages(controller);
  }

  /**
   * Update the session connection with out stanza.
   *
   * @param controller applet controller object.
   */
  public void reconnect(Controller controller) {
    controller.getRequest().startOp(this, Request.CONNECTRESYNC,
            new Serializable[]{prefs, pab});
    primaryAccount.reconnect(controller);
    outbox.sendAllMessages(controller);
  }

  /**
   * Save the user profile objects in a session.
   *
   * @param controller applet controller object.
   */
  public void saveProfile(Controller controller) {
    // Until CONNECTNEW has delivered the stored preferences, prefs holds constructor defaults, and
    // those are never sent.
    if (havePrefsFromServer) {
      controller.getRequest().startOp(this, Request.SAVEPREFS,
              new Serializable[]{prefs, pab});
    }
  }

  public void disconnect(Controller controller) {
    if (prefs.autopurge) {
      // The expunge is queued before DISCONNECT, so it is requested first.
      Folder inbox = primaryAccount.getFolder("INBOX");
      if (inbox != null) {
        inbox.expunge(controller);
      }
    }
    controller.getRequest().startOp(this, Request.DISCONNECT,
            new Serializable[]{prefs});
  }

  public void opCompleted(Controller controller, int code, Serializable[] in, Serializable[] out) {
    switch (code) {
      case Request.CONNECTNEW:
        Session newSession = (Session) out[0];
        problemCode = newSession.problemCode;
        // The placeholder is set first so that only an OK reply installs a real id. prefs, pab and
        // addressBooks are taken from the reply whatever the outcome.
        sessionId = newSessionId; // in case connect fails
        prefs = newSession.prefs;
        pab = newSession.pab;
        havePrefsFromServer = true;
        addressBooks = newSession.addressBooks;
        switch (newSession.problemCode) {
          case OK:
            sessionId = newSession.sessionId;
            primaryAccount = newSession.primaryAccount;
            break;

          // On these codes the placeholder id and the previous account are kept.
          case LOGINFAILED:
          case WRONGUSER:
        }
        controller.sessionUpdated(this);
        break;
      case Request.CONNECTRESYNC:
        Session sesOut = (Session) out[0];
        // PROFILESAVEFAILED still counts as a successful reconnect.
        if (sesOut.problemCode == OK || sesOut.problemCode == PROFILESAVEFAILED) {
          sessionId = sesOut.sessionId;
          addressBooks = sesOut.addressBooks;
          // Slot 0 holds the personal address book and is replaced by the local pab. The reply's
          // array must therefore have at least one element.
          addressBooks[0] = pab;
        }
        problemCode = sesOut.problemCode;
        controller.sessionUpdated(this);
        break;
      case Request.SAVEPREFS:
        controller.profileSaved(((Boolean) out[0]).booleanValue());
        break;
      case Request.DISCONNECT:
        // Any DISCONNECT reply returns the session to the placeholder id.
        sessionId = newSessionId;
        controller.sessionUpdated(this);
        break;
    }
  }

}
