package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

// A message to be composed and sent through the controller.

public class NewMessage implements Serializable, Requestor, Cloneable {

	/**
	 * Message body.
	 */
	public String body; // body of message
	/**
	 * Message subject.
	 */
	public String subj; // message subject
	/**
	 * Address list of the intended recipients of this message.
	 */
	public AddressList to = new AddressList();
	/**
	 * Address list of the recipients that receive a copy of this message.
	 */
	public AddressList cc = new AddressList(); // carbon-copy address list
	/**
	 * Flag to log this message if it is sent successfully.
	 */
	public boolean log; // log this message if it is sent successfully
	/**
	 * Address list of the recipients that receive a copy of this message without
	 * appearing in the To or Cc headers.
	 */
	public AddressList bcc; // blind carbon-copy address list
	/**
	 * The date this message was sent.
	 */	
	public Date sentat;
	/**
	 * Whether a return receipt is requested.
	 */
	public boolean returnReceipt; // give a return receipt
	/**
	 * Address list to which replies to this message should go.
	 */
	public AddressList replyto;
	/**
	 * The list of attachments added to this message. Elements are either
	 * {@link com.sun.portal.netmail.protocol.FileMessagePart FileMessagePart}
	 * instances, which are sent as they are, or
	 * {@link com.sun.portal.netmail.protocol.MessagePart MessagePart} instances,
	 * which are sent as references.
	 */
	public Vector attachments;

	public NewMessage() {
		bcc = new AddressList();
		replyto = new AddressList(1);
		attachments = new Vector();
	}

	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy, so the body, subject and address lists stay shared with the original.
		return super.clone();
	}

	public void send(Controller controller) {
		
		try {
			NewMessage msgcopy = (NewMessage) clone();
	
			// A fresh vector leaves the caller's attachments untouched. Files go as they are, and
			// other parts go as references.
			msgcopy.attachments = new Vector();
	
			for (int i = 0; i < attachments.size(); i++) {
				Object obj = attachments.elementAt(i);
				if (obj instanceof FileMessagePart) {
					msgcopy.attachments.addElement(obj);
				} else {
					MessagePart mp = (MessagePart) obj;
					msgcopy.attachments.addElement(mp.getRef());
				}
			}
			// send message
			controller.getRequest().startOp(this, Request.SENDMESSAGE, msgcopy);
		} catch (CloneNotSupportedException e) {
					
		}
		
	}

	public void opCompleted(Controller controller, int opcode, Serializable[] sentArgs, Serializable[] rets) {
		switch (opcode) {
			case Request.SENDMESSAGE:
				
				String errstr=(String) rets[0];
				
				// Completion is reported for this message, not for the copy that was sent.
				controller.newMessageSent(this,errstr);
			break;
			default:
			break;
		}
	}
}
