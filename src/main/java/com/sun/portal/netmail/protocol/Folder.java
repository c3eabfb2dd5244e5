package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Representation of a folder.

public class Folder implements Serializable, Requestor {
	
	/**
	 * Server-side name. It changes only when a rename completes, so references keep naming the
	 * server folder until then.
	 */
	String IMAPname = "";
	// a hashtable containing mappings from a Long (uid) to a message object
	public Hashtable messageTable = new Hashtable();
	public int exists = 0;
	// update kinds passed to folderUpdated, and open statuses from the server
	public static final int OTHER = 0, OK = 0, EXPUNGE = 1, READONLY = 1,
			CREATE = 2, NOEXIST = 2, NEWMESSAGES = 3, RENAME = 4, DELETE = 5;
	/**
	 * Next UID handed to a local copy placeholder. copyTo takes it and then decrements it, giving
	 * -1, -2 and so on. It resets to -1 when the server folder UID changes.
	 */
	public int nextCloneUID = -1;

	public Account account;
	public long UID = -1L;
	public String name;
	// True if this folder is only created locally and not yet existant on the
	// server.
	public boolean isPrimordial = false;
	public boolean isParent = false;
	public boolean isDeleted = false;
	public boolean isReadOnly = false;

	/**
	 * created false marks the folder as primordial, meaning local only. INBOX is matched in any
	 * case and stored in upper case before the account registers it.
	 */
	public Folder(Account account, String name, boolean created) {
		isPrimordial = !created;

		this.account = account;
		if (name.equalsIgnoreCase("INBOX"))
			name = name.toUpperCase();

		this.name = name;
		IMAPname = name;

		// register with the account
		if (this.account != null) {
			this.account.addFolder(this);
		}

	}
	
	/**
	 * Parent folders hold no messages and are skipped. The UID array goes out with the request,
	 * and the completion reads it back as sentArgs[1] to line up the results.
	 */
	public void resync(Controller controller) {
		if (isParent)
			return;
		
		long uids[] = new long[messageTable.size()]; 
		int i = 0;
		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			Message msg = (Message) e.nextElement();
			uids[i++] = msg.UID();

			msg.resync(controller);
		}
		
		if (uids.length > 0) {
			Serializable[] args = {getRef(), uids};
			// resync folder
			controller.getRequest().startOp(this, Request.SYNCFOLDER, args);
		}
	}
	
	/**
	 * Returns the folder name.
	 * 
	 * @return This method returns the name of the folder as a <code>String</code>.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the folder.
	 * 
	 * @param name A <code>String</code> that indicates the new name of the folder
	 * whose name is to be changed.
	 * @return This method returns the folder's original IMAP name as a <code>String</code>
	 */
	public String setName(String name) {
		// Only the display name changes. IMAPname and the account registration stay as they were,
		// and the old server name is returned.
		this.name = name;
		return IMAPname;
	}

	public boolean isCreated() {
		return !isPrimordial;
	}

	public Enumeration getMessages() {
		return messageTable.elements();
	}

	/**
	 * exists only ever grows here. A message with the same UID replaces the earlier entry.
	 */
	public void addMessage(Message m) {
		int msgnum = m.IMAPnumber();
		if (msgnum > exists)
			exists = msgnum;

		messageTable.put(new Long(m.UID), m);
		m.folder = this;
	}

	public void removeMessage(Message m) {
		messageTable.remove(new Long(m.UID));
	}

	public Message getMsg(Long uid) {
		return ((Message) messageTable.get(uid));
	}

	public Enumeration getIMAPuids() {
		return messageTable.keys();
	}

	public int size() {
		return messageTable.size();
	}

	/**
	 * Message number n sets bit n % 32 of word n / 32. For example, 37 sets bit 5 of word 1. With
	 * exists 40 the array has 2 words, covering numbers 0 to 63.
	 */
	private int[] makeMsgBitmap() {
		int result[] = new int[exists / 32 + 1];

		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			int num = ((Message) e.nextElement()).IMAPnumber();

			int word = num / 32;
			int bit = num % 32;

			result[word] |= (1 << bit);
		}

		return result;
	}

	/**
	 * Highest number from exists down to 1 with no loaded message. For example, exists 5 with 1, 2
	 * and 5 loaded gives 4. Returns 0 when all are loaded or exists is 0.
	 */
	public int lastMissingMsg() {
		boolean found[] = new boolean[exists + 1];

		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			int num = ((Message) e.nextElement()).IMAPnumber();

			if (num > 0 && num <= exists)
				found[num] = true;
		}

		for (int i = exists; i > 0; i--) {
			if (!found[i])
				return i;
		}

		return 0;
	}

	/**
	 * Highest loaded number strictly below n, or 0 if there is none.
	 */
	public int firstMsgBefore(int n) {
		int found = 0;
		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			int num = ((Message) e.nextElement()).IMAPnumber();

			if (num > found && num < n)
				found = num;
		}

		return found;
	}

	public void search(Controller controller, SearchCriteria crit) {
		// unmark all messages in this folder

		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			((Message) e.nextElement()).found = false;
		}

		Serializable args[] = { getRef(), crit, makeMsgBitmap() };
		// search folder
		controller.getRequest().startOp(this, Request.SEARCHFOLDER, args);
	}
	
	public String getOriginalName() {
		return IMAPname;
	}

	/**
	 * Opens the folder, passing the highest known message UID to the server.
	 * 
	 * @param controller Reference to instance of {@link Controller com.sun.portal.netmail.protocol.Controller}
	 * @param num Value passed on to the server with the open request
	 * @see com.sun.portal.netmail.protocol.Controller
	 */
	public void open(Controller controller, int num) {
		// what's the highest uid?
		long hiuid = 0;
		
		for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
			Message msg = (Message) e.nextElement();
			if (msg.UID() > hiuid) hiuid = msg.UID();
		}
		
		Serializable args[] = { getRef(), new Long(hiuid), new Integer (num)};
		// open folder
		controller.getRequest().startOp(this, Request.OPENFOLDER, args);
	}

	public void create(Controller controller) {
		// create folder
		controller.getRequest().startOp(this, Request.CREATEFOLDER, getRef());
	}

	/**
	 * IMAPname is left unchanged here, so the request carries the old server name along with
	 * newName.
	 */
	public void rename(Controller controller, String newName) {
		
		account.removeFolder(this); // name may be the key.
		name = newName;
		account.addFolder(this);
		
		Serializable args[] = { getRef(), newName };
		// rename folder
		controller.getRequest().startOp(this, Request.RENAMEFOLDER, args);
	}

	public void delete(Controller controller) {
		// Marked before the request so that Message.resync stops re-sending copies to this folder.
		isDeleted = true;
		// delete folder
		controller.getRequest().startOp(this, Request.DELETEFOLDER, getRef());
	}

	public void expunge(Controller controller) {
		// expunge folder
		controller.getRequest().startOp(this, Request.PURGE, getRef());
	}

	public void fetchHeaders(Controller controller, int index, int num) {
		Serializable args[] = { getRef(), new Integer(index), new Integer(num) };
		// load headers
		controller.getRequest().startOp(this, Request.MOREMESSAGES, args);
	}

	public void opCompleted(Controller controller, int opCode,
			Serializable[] sentArgs, Serializable[] rets) {

		switch (opCode) {
		case Request.CREATEFOLDER: {
			boolean ok = ((Boolean) rets[0]).booleanValue();
			if (ok)
				isPrimordial = false;
			else {
				// The op failed! take the folder out of display
				if (account != null)
					account.removeFolder(this);

				// set the account to null, as an indicator that
				// this folder no longer exists.
				account = null;
			}

			controller.folderUpdated(this, CREATE, -1);
		}
			break;
		// Only messages the server returned a nonzero number for are kept. That number becomes the
		// new message number, and exists is recomputed as the largest of them.
		case Request.SYNCFOLDER: {
			int opres[] = (int[]) rets[0];
			byte flagres[] = (byte[]) rets[1];

			long uids[] = (long[]) sentArgs[1];

			Hashtable newMessageTable = new Hashtable();

			exists = 0;
			for (int i = 0; i < uids.length; i++) {
				Long uidlong = new Long(uids[i]);
				Message msg = (Message) messageTable.get(uidlong);

				if (msg != null && i < opres.length && opres[i] != 0) {
					// update the new flags
					byte flags = flagres[i];
					msg.serverFlags = flags;
					msg.resyncFlags = flags;
					msg.flags = flags;
					msg.markStatus();

					msg.setIMAPnumber(opres[i]);
					newMessageTable.put(uidlong, msg);
					if (opres[i] > exists)
						exists = opres[i];
				}
			}

			messageTable = newMessageTable;

			controller.folderUpdated(this, OTHER, -1);

		}
			break;
		case Request.DELETEFOLDER: {
			account.removeFolder(this);

			// The account is kept so it can still be reported after the field is cleared.
			Account acc = account;
			account = null;

			controller.folderUpdated(this, DELETE, -1);
			controller.accountUpdated(acc);

		}
			break;
		// The lookup is indexed by the old numbers and built before any renumbering. Closed
		// numbers are taken to be ascending and in old numbering.
		case Request.PURGE: {
			int[] closedMsgsArray = (int[]) rets[0];
			Message[] closedmsgs = new Message[exists + 1];

			for (Enumeration e = messageTable.elements(); e.hasMoreElements();) {
				Message msg = (Message) e.nextElement();

				int msgnum = msg.IMAPnumber();
				if (msgnum > 0 && msgnum <= exists) {
					closedmsgs[msgnum] = msg;
				}
			}

			int removed = 0;
			for (int i = 0; i < closedMsgsArray.length; i++) {

				Message msg = closedmsgs[closedMsgsArray[i]];

				if (msg != null) {
					messageTable.remove(new Long(msg.UID));
					msg.folder = null;
				}

				// Counted even when the closed message was never loaded, because the server
				// numbering still shifts.
				removed++;

				int nextclosed = i + 1 < closedMsgsArray.length ? closedMsgsArray[i + 1]
						: exists + 1;

				// Messages between this closed number and the next one move down by the count
				// removed so far. For example, exists 5 with [2,4] closed makes 3 into 2 and 5
				// into 3, and exists becomes 3.
				for (int j = closedMsgsArray[i]+1; j < nextclosed; j++) {
					Message mm = closedmsgs[j];
					if (mm != null)
						mm.setIMAPnumber(mm.IMAPnumber() - removed);
				}
				if (msg != null)
					controller.messageUpdated(msg);
			}
			exists -= removed;

			controller.folderUpdated(this, EXPUNGE, -1);
		}
			break;
		case Request.MOREMESSAGES: {

			for (int i = 0; i < rets.length; i++) {
				Message msg = (Message) rets[i];
				addMessage(msg);
			}

			controller.folderUpdated(this, NEWMESSAGES, rets.length);
		}
			break;
		case Request.OPENFOLDER: {
			int openstatus = ((Integer) rets[0]).intValue();
			long newfolderuid = ((Long) rets[1]).longValue();
			int newexists = ((Integer) rets[2]).intValue();

			Vector msgs = (Vector) rets[3];

			if (openstatus == NOEXIST) {
				if (account != null) {
					// drop out of display.
					account.removeFolder(this);
				}

				account = null;

			} else {

				// A different folder UID means the old messages are no longer valid, so they are
				// discarded.
				if (UID != newfolderuid) {
					// they may have deleted it and remade it. So clear out the old
					// messages
					messageTable = new Hashtable();
					nextCloneUID = -1;

					exists = 0;

					// update uid
					UID = newfolderuid;
				}

				isReadOnly = (openstatus == READONLY);
				isPrimordial = false;

				for (int i = 0; i < msgs.size(); i++) {
					Message msg = (Message) msgs.elementAt(i);
					addMessage(msg);
				}

				// Set after the adds because addMessage only raises exists to the highest loaded
				// number, while the server count can be larger.
				exists = newexists;
			}

			controller.folderUpdated(this, NEWMESSAGES, msgs.size());
		}
			break;
		case Request.RENAMEFOLDER: {
			IMAPname = (String) sentArgs[1];

			controller.folderUpdated(this, RENAME, -1);
		}
			break;
		case Request.SEARCHFOLDER: {
			long[] uids = (long[]) rets[0];
			Vector msgs = (Vector) rets[1];

			// Returned messages are added first so that the UID lookup below can find them. A UID
			// that is still unknown leaves a null entry.
			for (int i = 0; i < msgs.size(); i++) {
				Message msg = (Message) msgs.elementAt(i);
				addMessage(msg);
			}

			Message[] foundmsgs = new Message[uids.length];
			for (int i = 0; i < uids.length; i++) {
				foundmsgs[i] = (Message) messageTable.get(new Long(uids[i]));
				if (foundmsgs[i] != null)
					foundmsgs[i].found = true;

			}

			controller.foundMessages(foundmsgs);
		}
			break;
		default:
			break;
		}
	}

	public boolean isSentMessagesFolder(Preferences pref) {
		return this.getName().equals(pref.sentMessagesFolder);
	}

	public Ref getRef() {
		return new Ref(this);
	}

	public static class Ref implements Serializable {
		public String name;
		public Account.Ref account;
		public long UID;

		public Ref(Folder folder) {
			if (folder.account != null)
				account = folder.account.getRef();
			// account stays null for a folder that is no longer attached to one.
			this.name = folder.IMAPname;
			this.UID = folder.UID;
		}

		public String toArgString() {
			return account.toArgString() + "&folder=" + URLEncoder.encode(name)
					+ "&fUID=" + UID;
		}

	}

}
