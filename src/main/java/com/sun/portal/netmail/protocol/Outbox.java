package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Vector;

/**
 * New messages composed while the session was not connected, waiting to be sent.
 */
public class Outbox implements Serializable {

  /** Vector of NewMessage objects, in the order queued. */
  public Vector messages = new Vector();

  /**
   * Sends each queued message in order, then empties the outbox.
   *
   * @param controller applet controller object.
   */
  public void sendAllMessages(Controller controller) {
    for (int i = 0; i < messages.size(); i++) {
      ((NewMessage) messages.elementAt(i)).send(controller);
    }
    messages.removeAllElements();
  }
}
