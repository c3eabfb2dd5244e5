/*
 * Models a mail message in a Folder. It keeps local flags beside the flags last reported by the
 * server, queues server work through controller.getRequest().startOp, and receives the results in
 * opCompleted. A copy clones the message into the target folder as a placeholder with a negative
 * UID. The placeholder and the target folder ref are recorded in two parallel vectors until the
 * COPYMESSAGE reply removes them. resync replays pending copies and flag changes, and markStatus
 * turns the flags into a display weight that must be recomputed after every flag change.
 */
package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class Message extends MessagePart implements Cloneable, Serializable,
		Requestor {
	/**
	 * Set only on copy placeholders; a non-null value is what isClone tests, and clone() delegates
	 * to it so copies never chain.
	 */
	Message originalMessage;

	/**
	 * Parallel to targetFolderRefs: index i in both describes one pending copy, and both are null
	 * when no copy is pending.
	 */
	Vector targetMessages;
	Vector targetFolderRefs;

	// our UID on the server
	public long UID = -1;
	public Folder folder;

	// headers
	public AddressList from = new AddressList();
	public AddressList to = new AddressList();
	public AddressList cc = new AddressList();
	public AddressList replyto = new AddressList();
	public Date date = new Date();
	public String subj = "";
	public int intsize = 0;
	public MessagePart messageParts[] = new MessagePart[0];

	public int sizeLines = 0;
	public String fullheader = null;

	/**
	 * Sequence number within the folder; copyTo sets 0 for placeholders and Folder lowers it when
	 * earlier messages are expunged.
	 */
	int IMAPnum = 0;
	public byte flags = 0;
	public byte serverFlags = 0;
	public boolean isAttachment = false;
	public transient boolean found = false;
	transient byte resyncFlags = 0; // flags we last synced with the server with
	public transient int displayIndex = -1;
	public transient String griddate = null;

	/**
	 * A single body part counts as no attachments; two or more parts count as having attachments.
	 */
	public boolean hasAttachments() {
		return messageParts.length > 1;
	}

	public boolean flagsChanged() {
		return flags != serverFlags;
	}

	public int statusWeight() {
		return statusweight;
	}

	public long UID() {
		return UID;
	}

	public int IMAPnumber() {
		return IMAPnum;
	}
	
	public boolean isClone() {
		return originalMessage != null;
	}

	public int statusweight = 0;
	public static final int statusDeleted = 0;
	public static final int statusReplied = 2;
	public static final int statusUnread = 3;
	public static final int statusNew = 4;
	public static final int statusSeen = 1;

	/**
	 * Octal char escapes, so the bits are seen 8, deleted 4, recent 1 and answered 2.
	 */
	public static final byte seenFlag = '\010';
	public static final byte deletedFlag = '\004';
	public static final byte recentFlag = '\001';
	public static final byte answeredFlag = '\002';

	public static final int copyOK = 0, copyNOFOLDER = 1, copyOTHER = 2;

	/**
	 * Flags start at 0, so markStatus leaves a fresh message at statusUnread.
	 */
	public Message(Folder folder, int IMAPnum) {
		this.folder = folder;
		originalMessage = null;

		setIMAPnumber(IMAPnum);

		markStatus();
	}

	/**
	 * m becomes the parent and index the part index. The message number is taken from m.
	 */
	public Message(Message m, int index) {
		super(m, index);

		this.folder = m.folder;
		originalMessage = null;

		setIMAPnumber(m.IMAPnumber());

		markStatus();
	}

	/**
	 * Placeholders are skipped because they exist only locally. For each pending copy whose target
	 * folder is still live, the target's flags are pushed first if they differ from serverFlags,
	 * and then the copy is re-sent.
	 */
	synchronized void resync(Controller controller) {
		if (isClone())
			return;
		
		if (targetMessages != null) {
			for (int i = 0; i < targetMessages.size(); i++) {
				Message target = (Message) targetMessages.elementAt(i);
				if (target != null && target.folder != null
						&& !target.folder.isDeleted) {
					if (!flagsMatchForCopy(target))
						setFlagsFromMsg(controller, target);

					// The stored Ref object is re-sent unchanged, because opCompleted finds the
					// pending copy by reference identity.
					Folder.Ref targetfolder = (Folder.Ref) targetFolderRefs
							.elementAt(i);
					// copy to folder
					controller.getRequest().startOp(this, Request.COPYMESSAGE,
							new Serializable[] { getRef(), targetfolder });
				}
			}
		}
		
		// && binds tighter than ||, so this reads (targetMessages != null && flags != resyncFlags)
		// || flags != serverFlags.
		if (targetMessages != null && flags != resyncFlags || flags != serverFlags)
			setFlagsFromMsg(controller, this);
	}

	/**
	 * Deep-copies the date, address lists and parts; other fields are copied by Object.clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		if (originalMessage != null) {
			return originalMessage.clone();
		}

		Message msgcopy = (Message) super.clone();

		msgcopy.originalMessage = this;
		msgcopy.displayIndex = -1;

		msgcopy.date = new Date(date.getTime());
		msgcopy.to = (AddressList) to.clone();
		msgcopy.from = (AddressList) from.clone();
		msgcopy.cc = (AddressList) cc.clone();
		msgcopy.replyto = (AddressList) replyto.clone();

		msgcopy.messageParts = new MessagePart[messageParts.length];
		for (int i = 0; i < messageParts.length; i++) {
			msgcopy.messageParts[i] = (MessagePart) messageParts[i].clone();
		}

		return msgcopy;
	}

	public String getMIMEType() {
		return "message/rfc822";
	}

	public int getSize() {
		return intsize;
	}

	public MessagePart.Ref getRef() {
		return new Message.Ref(this);
	}

	public void loadFullHeader(Controller controller) {
		// load full headers
		controller.getRequest().startOp(this, Request.LOADFULLHEADER, getRef());
	}

	/**
	 * The int argument is widened to the long UID field.
	 */
	public void setUID(int uid) {
		UID = uid;
	}

	/**
	 * Load reads the message from the server and loads the message
	 * parts.
	 * 
	 * @param controller Reference to instance of {@link Controller com.sun.portal.netmail.protocol.Controller}
	 * @param recurse <code>true</code> to load all message parts, <code>false</code> to load only the first plain text part.
	 * @param usePeek <code>true</code> to preserve the message's read/unread state when retrieved, <code>false</code> to indicate that the message's state should be set to <em>read</em>.
	 * @param ignoreCache <code>true</code> to force a fetch from the server, <code>false</code> to get the cached version.
	 * @return This method returns the sum of the values returned by loading the parts
	 * @see com.sun.portal.netmail.protocol.Controller
	 */
	public int load(Controller controller, boolean recurse, boolean usePeek,
			boolean ignoreCache) {

		// The loaded parts' results are summed. Without recurse, only the first text/plain part is
		// loaded and the loop stops there; if there is no such part the result is 0.
		int status = 0;
		for (int i = 0; i < messageParts.length; i++) {
			if (recurse) {
				status += messageParts[i].load(controller, recurse, usePeek,
						ignoreCache);
			} else {
				if (messageParts[i].getMIMEType().equalsIgnoreCase(
						"text/plain")) {
					status += messageParts[i].load(controller, recurse, usePeek,
							ignoreCache);
					break;
				}
			}
		}

		return status;
	}

	/**
	 * The placeholder takes the folder's nextCloneUID, so successive copies into one folder get
	 * -1, then -2. It is added to that folder at once, before the server replies.
	 */
	public void copyTo(Controller controller, Folder folder) {
		try {
			Message msg = (Message) clone();
			msg.setIMAPnumber(0);
			msg.UID = folder.nextCloneUID--;

			folder.addMessage(msg);

			if (targetMessages == null) {
				targetMessages = new Vector();
				targetFolderRefs = new Vector();
			}

			targetMessages.addElement(msg);
			// The same Ref is kept and sent so the reply's sentArgs[1] can be matched by identity.
			Folder.Ref fref = folder.getRef();
			targetFolderRefs.addElement(fref);

			msg.originalMessage = this;
			// copy to folder
			controller.getRequest().startOp(this, Request.COPYMESSAGE,
					new Serializable[] { getRef(), fref });
		} catch (CloneNotSupportedException e) {
		}
	}

	/**
	 * Walks up to the top-level message. The result is true when that message has no folder, which
	 * Folder's PURGE handling sets for removed messages.
	 */
	public boolean isExpunged() {
		MessagePart msg = this;

		while (msg.parent != null)
			msg = msg.parent;

		return ((Message) msg).folder == null;
	}

	// call this after setting flags to recalculate weight
	public void markStatus() {
		// Priority is deleted, answered, recent-and-unseen, seen, else unread; e.g. flags 9
		// (recent and seen) skips statusNew and gives statusSeen 1.
		if ((flags & deletedFlag) != 0)
			statusweight = statusDeleted;
		else if ((flags & answeredFlag) != 0)
			statusweight = statusReplied;
		else if ((flags & recentFlag) != 0 && (flags & seenFlag) == 0)
			statusweight = statusNew;
		else if ((flags & seenFlag) != 0)
			statusweight = statusSeen;
		else
			statusweight = statusUnread;
	}

	public boolean isDeleted() {
		return (flags & deletedFlag) != 0;
	}

	/**
	 * Compares the other message's local flags against this message's server flags.
	 */
	public boolean flagsMatchForCopy(Message msg) {
		return msg.flags == serverFlags;
	}

	/**
	 * Returns early only when both the local and server bits already equal value. Otherwise the
	 * full flags byte is sent, but only when the message has a folder and a UID other than -1.
	 */
	public synchronized void setFlag(Controller controller, byte flag, boolean value) {
		if ((((flags & flag) != 0) == value)
				&& (((serverFlags & flag) != 0) == value))
			return;

		if (value)
			flags |= flag;
		else
			flags &= ~flag;

		if (folder != null && UID != -1) {
			Serializable args[] = { getRef(), new Byte(flags) };
			// set flags
			controller.getRequest().startOp(this, Request.SETMESSAGEFLAGS, args);
		}

		markStatus();
	}

	/**
	 * Treats the given byte as server truth, aligning all three flag copies before notifying the
	 * controller.
	 */
	void updateFlags (Controller controller, byte flags) {
		serverFlags = flags;
		resyncFlags = flags;
		this.flags = flags;
		markStatus();
		
		controller.messageUpdated(this);
	}
	
	/**
	 * resyncFlags records the sent flags immediately, before the server confirms them.
	 */
	public synchronized void setFlagsFromMsg(Controller controller,
			Message msg) {
		if (folder != null && UID != -1) {
			Serializable args[] = { getRef(), new Byte(msg.flags) };
			// set flags
			controller.getRequest().startOp(this, Request.SETMESSAGEFLAGS, args);
		}

		resyncFlags = msg.flags;
	}

	public boolean isCached() {
		for (int i = 0; i < messageParts.length; i++) {
			if (!messageParts[i].isCached())
				return false;
		}

		return true;
	}

	public void setIMAPnumber(int IMAPnumber) {
		IMAPnum = IMAPnumber;
	}

	/**
	 * Any nested part with a parent counts as an attachment.
	 */
	public boolean isAttachment() {
		return parent != null || isAttachment;
	}

	// a message is RO if it's an attachment or if it's in a RO folder.
	public boolean isReadOnly() {
		return isAttachment() || folder == null || folder.isReadOnly;
	}

	/**
	 * Every opcode, known or not, ends with controller.messageUpdated.
	 */
	public synchronized void opCompleted(Controller controller, int opCode,
			Serializable[] sentArgs, Serializable[] rets) {

		switch (opCode) {
		case Request.LOADFULLHEADER:
			fullheader = (String) rets[0];
			break;
		case Request.SETMESSAGEFLAGS: {
			byte flagsFromServer = ((Byte) rets[0]).byteValue();
			// -1 means the server returned no flags, so the local flags are left untouched.
			if (flagsFromServer != -1) {
				serverFlags = flagsFromServer;
				resyncFlags = flagsFromServer;
				flags = flagsFromServer;
				markStatus();
			}
		}
			break;

		case Request.COPYMESSAGE:
			int copyStatus = ((Integer) rets[0]).intValue();
			Message targetMsg = null;

			// remove this item from targetMessages and targetfolders
			for (int i = 0; i < targetFolderRefs.size(); i++) {
				// Reference identity, not equals, ties the reply to its pending entry. The
				// placeholder is then removed whether the copy succeeded or failed.
				if (targetFolderRefs.elementAt(i) == sentArgs[1]) {
					targetMsg = (Message) targetMessages.elementAt(i);
					targetMessages.removeElementAt(i);
					targetFolderRefs.removeElementAt(i);
					targetMsg.folder.removeMessage(targetMsg);
					// The vectors are nulled when empty so resync and copyTo see no pending
					// copies.
					if (targetMessages.size() == 0) {
						targetMessages = null;
						targetFolderRefs = null;
					}

					break;
				}
			}

			if (copyStatus != copyOK) {
				if (rets.length > 1)
					System.out.println((String) rets[1]);

				// targetMsg stays null if no pending entry matched.
				controller.copyFailed(this, targetMsg, copyStatus);
			}
			break;
		default:
			break;
		}

		controller.messageUpdated(this);
	}

	public static class Ref extends MessagePart.Ref implements Serializable {
		public Folder.Ref folder;
		public long UID;

		public String toArgString() {

			String s = "";

			// Folder and UID are added only for non-negative UIDs with a known folder, so
			// placeholders produce only the part arguments.
			if (UID >= 0 && folder != null) {
				s = s + folder.toArgString() + "&UID=" + UID;
			}

			s = s + super.toArgString();

			return s;
		}

		public Ref(Message message) {
			super(message);
			if (message.folder != null)
				folder = message.folder.getRef();
			UID = message.UID;
		}
	}
}
