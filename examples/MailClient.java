import com.sun.portal.netmail.protocol.*;
import java.io.Serializable;
import java.util.Vector;

/**
 * A web-mail client in brief. Its Controller prints each callback, and its Request answers each
 * operation on the spot, as the mail server would. Run after a build:
 * java -cp target/classes examples/MailClient.java
 */
public class MailClient implements Controller, Request {

    public static void main(String[] args) {
        MailClient client = new MailClient();
        Session session = new Session();
        NewMessage queued = new NewMessage();
        queued.subj = "written offline";
        session.outbox.messages.addElement(queued);
        // The client is passed as the controller, and the message queued above is already in the
        // outbox when the session starts.
        session.init(client);

        Account account = session.primaryAccount;
        // listAll starts ACCOUNTLIST; the answer reports INBOX and Sent, and the account keeps
        // only the folders a listing reports.
        account.listAll(client);
        Folder inbox = account.getFolder("INBOX");
        // The request carries the UID of the last loaded message and the count of 10; the
        // OPENFOLDER answer loads messages with UIDs 101 and 102.
        inbox.open(client, 10);
        Message first = inbox.getMsg(Long.valueOf(101));
        // The flag changes locally at once, and SETMESSAGEFLAGS echoes the flag byte back, which
        // the message stores as its server flags.
        first.setFlag(client, Message.seenFlag, true);

        NewMessage mail = new NewMessage();
        mail.subj = "hello team";
        // The nickname "team" is looked up in session.pab, and a matching nickname expands to the
        // addresses stored under it.
        mail.to.addAddresses("team", session.pab);
        // The request carries a copy of the message, and newMessageSent reports it with the
        // answer's text.
        mail.send(client);
    }

    /** The server's answer to each operation. */
    private Serializable[] answer(int opCode, Serializable[] data) {
        switch (opCode) {
        case CONNECTNEW:
            Session reply = new Session();
            reply.sessionId = "session-1";
            reply.pab.addressBook.put("team", "ann@example.com,bob@example.com");
            reply.addressBooks = new AddressBook[] { reply.pab };
            // The constructor registers the folder with the account, so the result needs no
            // variable.
            new Folder(reply.primaryAccount, "INBOX", true);
            return new Serializable[] { reply };
        case ACCOUNTLIST:
            // These folders have no account; the listing attaches the new ones to the listing
            // account.
            return new Folder[] { new Folder(null, "INBOX", true), new Folder(null, "Sent", true) };
        case OPENFOLDER:
            Vector msgs = new Vector();
            for (int i = 1; i <= 2; i++) {
                Message msg = new Message((Folder) null, i);
                msg.UID = 100 + i;
                msg.subj = "message " + i;
                msgs.addElement(msg);
            }
            // Status OK, folder UID 7, two messages on the server and the two headers built above.
            return new Serializable[] { Integer.valueOf(Folder.OK), Long.valueOf(7), Integer.valueOf(2), msgs };
        case SETMESSAGEFLAGS:
            // data[1] is the requested flag byte, returned as the server's flags.
            return new Serializable[] { data[1] };
        case SENDMESSAGE:
            NewMessage sent = (NewMessage) data[0];
            // The message arrives as data[0], so its recipient list can be formatted into the
            // success text.
            return new Serializable[] { "sent to " + sent.to.formattedList() };
        default:
            return new Serializable[0];
        }
    }

    public void startOp(Requestor requestor, int opCode, Serializable requestData) {
        // Wraps the single item in a one-element array so both overloads take the same path.
        startOp(requestor, opCode, new Serializable[] { requestData });
    }

    public void startOp(Requestor requestor, int opCode, Serializable[] requestData) {
        System.out.println("op " + opCode);
        // opCompleted runs before startOp returns, so the requestor's state and the controller
        // callbacks are updated synchronously.
        requestor.opCompleted(this, opCode, requestData, answer(opCode, requestData));
    }

    /**
     * The client is its own request object, so every operation comes back to the startOp methods
     * above.
     */
    public Request startRequest() { return this; }
    public Request getRequest() { return this; }

    public void sessionUpdated(Session session) {
        System.out.println("sessionUpdated: " + session.getSessionId() + ", connected " + session.isConnected());
    }
    public void profileSaved(boolean update) { System.out.println("profileSaved: " + update); }
    public void accountUpdated(Account account) {
        System.out.println("accountUpdated: " + account.getFolderCount() + " folders");
    }
    public void folderUpdated(Folder folder, int updateKind, int newCount) {
        // size() counts the messages loaded locally, and exists is the count the server reported.
        System.out.println("folderUpdated: " + folder.getName() + " " + updateKind + " " + newCount
                + ", " + folder.size() + " of " + folder.exists + " messages");
    }
    public void copyFailed(Message srcMessage, Message append, int reason) {
        System.out.println("copyFailed: " + reason);
    }
    public void messageUpdated(Message message) {
        System.out.println("messageUpdated: " + message.subj + ", flags " + message.flags);
    }
    public void messagePartUpdated(MessagePart part) { System.out.println("messagePartUpdated"); }
    public void foundAddresses(AddressBook book, AddressList list, String searchString) {
        System.out.println("foundAddresses: " + list.formattedList());
    }
    public void foundMessages(Message[] messages) { System.out.println("foundMessages: " + messages.length); }
    public void newMessageSent(NewMessage message, String successMsg) {
        System.out.println("newMessageSent: " + message.subj + ": " + successMsg);
    }
    /**
     * Progress callbacks are not needed for replies answered inline.
     */
    public void responseStarted(Request responseId, int timeoutValue) { }
    public void responseBytesRead(Request requestId, int totalBytes) { }
    public void responseFinished(Request requestId, int result) { }
    public void asyncResponse(int result, Serializable aresult[]) { }
}
