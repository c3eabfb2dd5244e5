/*
 * Address book whose searches run remotely: search queues a SEARCHADDRESSBOOK op with this book's
 * index, the nickname, offset and cap, then starts the controller's request, and opCompleted hands
 * the returned address list and string to the controller's foundAddresses.
 */
package com.sun.portal.netmail.protocol;

import java.io.Serializable;

public class RemoteAddressBook extends AddressBook implements Requestor {

  /**
   * Sent as the first value of every search request.
   */
  int index;
  String name;

  public RemoteAddressBook(int index, String name) {
    this.index = index;
    this.name = name;
  }

  public Request search(Controller controller, String nickname, int offset, int maxEntries) {
    controller.getRequest().startOp(this, Request.SEARCHADDRESSBOOK,
            new Serializable[]{new Integer(index), nickname, new Integer(offset), new Integer(maxEntries)});
    return controller.startRequest();
  }

  public void opCompleted(Controller controller, int opCode, Serializable[] in, Serializable[] out) {
    // Any other op code is ignored.
    switch (opCode) {
      case Request.SEARCHADDRESSBOOK:
        controller.foundAddresses(this, (AddressList) out[0], (String) out[1]);
        break;
    }
  }

  /* return the name of this addressbook */
  public String getName() {
    return name;
  }
}
