package com.sun.portal.netmail.protocol;

import java.io.Serializable;

/**
* Used by the messaging back end to communicate with the client.
*/
public interface Controller {

    /**
    * Starts a new request.
    * @see Request
    */
    public Request startRequest();

    /**
    * Gets the current request.
    * @see Request
    */
    public Request getRequest();
        
    /**
    * Called when a session has been updated.
    */
    public void sessionUpdated(Session session);

    /**
    * Called when a profile has been saved.
    */
    public void profileSaved(boolean update);

    /**
    * Called when an account has been updated.
    */
    public void accountUpdated(Account account);
    
    /**
    * Called when a folder has been updated.
    */
    public void folderUpdated(Folder folder, int updateKind, int newCount);

    /**
    * Called when a copy has failed.
    * @param srcMessage The message that was being appended.
    * @param append The append operation that failed.
    * @param reason The reason the copy failed.
    */
    public void copyFailed(Message srcMessage, Message append, int reason);
    
    /**
    * Called when a message has been updated.
    */
    public void messageUpdated(Message message);

    /**
    * Called when a message part has been updated. The message part may
    * or may not be part of a message.
    */
    public void messagePartUpdated(MessagePart part);

    /**
    * Called when addresses have been found in an address book search.
    */
    public void foundAddresses(AddressBook addressBook, AddressList addressList, String searchString);

    /**
    * Called when new messages have been found in a search.
    */
    public void foundMessages(Message[] messages);

    /**
     * Called when a new message has been sent.
     * @param message New message sent
     * @param successMsg message corresponding to action
     */
    public void newMessageSent(NewMessage message, String successMsg);

    /**
    * Called when a response is starting.
    * This method can be used to provide immediate "System Busy..."
    * type feedback to the user.
    */
    public void responseStarted(Request responseId, int timeoutValue);
    
    /**
    * Called periodically throughout the lifetime of the response.
    * @param requestId The ID associated with this operation.
    * @param totalBytes The total number of bytes read in this operation.
    */
    public void responseBytesRead(Request requestId, int totalBytes);

    /**
    * Called when a response has finished.
    * This method may be used to clean up any interface elements
    * that are holding up the user or displaying busy indicators, such as
    * a "System Busy..." message.
    */
    public void responseFinished(Request requestId, int result);
    
    /**
    * Called when an asynchronous response is received.
    * @param result An integer value indicating the nature of the response.
    * @param aresult An array of objects containing details about the response.
    */
    public void asyncResponse(int result, Serializable aresult[]);

}
