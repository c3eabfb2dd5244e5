package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Class to represent a mail account. Maintains a list of
* folders and other state regarding the handling of this
* particular mail account.
*/
public class Account implements Requestor, Serializable {
        
    public String folderSeparator = "";

    public int accountIndex;

    /**
     * Folders are keyed by name, so adding a folder whose name is already present replaces the
     * earlier Folder object.
     */
    private Hashtable folders = new Hashtable();

    /**
    * Adds a folder to the list.
    */
    public void addFolder(Folder folder) {
        folders.put(folder.getName(), folder);
    }

    /**
     * Works in three passes over all folders, in this order: create any folder not yet created,
     * resync every folder, then replay deletes and renames.
     */
    public void reconnect(Controller controller) {
        // re-create any folders
        for (Enumeration e = folders.elements(); e.hasMoreElements(); ) {
            Folder folder = (Folder) e.nextElement();
            if (!folder.isCreated()) {
                folder.create(controller);
            }
        }
        
        // re-select any folders
        for (Enumeration e = folders.elements(); e.hasMoreElements(); ) {
            ((Folder) e.nextElement()).resync(controller);
        }

        // re-delete and re-rename folders
        for (Enumeration e = folders.elements(); e.hasMoreElements(); ) {
            Folder folder = (Folder) e.nextElement();
            if (folder.isDeleted) {
                folder.delete(controller);
            } else {
                // A folder counts as renamed when its current name differs from its original name.
                // The rename is sent with the current name as the target.
                if (!folder.getName().equals(folder.getOriginalName())) {
                    folder.rename(controller, folder.getName());
                }
            }
        }
    }

    /**
    * Gets the number of folders.
    * @return The number of folders in this account.
    */
    public int getFolderCount() {
        return folders.size();
    }

    /**
    * Gets the named folder.
    * @param name The name of the folder.
    * @return The requested Folder object, or null if there is no folder
    * by this name.
    */
    public Folder getFolder(String name) {
        return (Folder)folders.get(name);
    }

    /**
    * Lists the folders below a folder, recursively if requested.
    * @param startFolder The folder object to return subfolder information
    * for.
    * @see Folder
    */
    public void list(Controller controller, Folder startFolder, boolean recursive) {
        controller.getRequest().startOp(this,
            recursive ? Request.FOLDERLISTALL : Request.FOLDERLIST,
            startFolder.getRef());
    }

    /**
    * Removes a folder from this account.
    */
    public void removeFolder(Folder folder) {
        folders.remove(folder.getName());
    }

    /**
    * Gets the Ref object for this Account.
    */
    public Ref getRef() {
        // A Ref holds only the account index, so a new one is built on each call.
        return new Ref(this);
    }

    /**
    * Creates a new Account.
    */
    public Account(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    /**
    * Gets an enumeration of the names of the folders.
    * @return An enumeration of Folder name strings.
    */
    public Enumeration folderNames() {
        return folders.keys();
    }

    /**
     * Handles FOLDERLISTALL (recursive list), FOLDERLIST (list) and ACCOUNTLIST (list all). Any
     * other op code is ignored.
     */
    public void opCompleted(Controller controller, int op, 
                                    Serializable[] args, Serializable[] result) {

        switch (op) {
            case Request.FOLDERLISTALL:
            case Request.FOLDERLIST:
                {
                    Folder.Ref folderRef = (Folder.Ref) args[0];
                    Folder[] folderList = (Folder[]) result;

                    // The table is rebuilt with the listed folders first. Old folders are added
                    // afterwards, so when a name appears in both, the old Folder object overwrites
                    // the listed one.
                    Hashtable oldFolders = folders;
                    folders = new Hashtable();
                    for (int j = 0; j < folderList.length; j++) {
                        folderList[j].account = this;
                        addFolder(folderList[j]);
                    }

                    // keep the old folders outside the listed subtree; listed ones
                    // keep their old Folder objects
                    for (Enumeration e = oldFolders.elements(); e.hasMoreElements(); ) {
                        Folder folder = (Folder) e.nextElement();
                        // Example with separator "/" and a listing of "INBOX": old "Sent" is kept
                        // because it is outside the subtree, and old "INBOX" is kept because it is
                        // the start folder. Old "INBOX/a" is kept only if the server listed it, so
                        // old "INBOX/b" is dropped when it is absent from the result.
                        if (!folder.getName().startsWith(folderRef.name + folderSeparator)
                            || folder.getName().equals(folderRef.name) || folders.containsKey(folder.getName())) {
                            
                            addFolder(folder);

                        }
                    }
                    controller.accountUpdated(this);
                }
                break;
            case Request.ACCOUNTLIST:
                {
                    Folder[] folderList = (Folder[]) result;

                    Hashtable oldFolders = folders;
                    folders = new Hashtable();
                    for (int j = 0; j < folderList.length; j++) {
                        folderList[j].account = this;
                        // A full listing reuses the existing Folder object for every name the
                        // server still reports. Names it no longer reports drop out of the table.
                        Folder oldFolder = (Folder) oldFolders.get(folderList[j].getName());
                        if (oldFolder != null) {
                            addFolder(oldFolder);
                     } else {
                            addFolder(folderList[j]);
                     }
                    }
                    controller.accountUpdated(this);
                }
                break;
        }

    }

    /**
    * Requests a flat list of all the folders on the server.
    */
    public void listAll(Controller controller) {
        // Passes the account's own Ref, where list passes the Ref of the start folder.
        controller.getRequest().startOp(this, Request.ACCOUNTLIST, getRef());

    }

    /**
    * Ref object to refer to an Account.
    */
    public static class Ref implements Serializable {
        /**
        * The index of the account.
        */
        public int accountIndex;

        /**
        * Gets the arguments in CGI URL encoding.
        */
        public String toArgString() {
            // For example, index 3 gives "account=3".
            return "account=" + accountIndex;
        }
        
        /**
        * Creates an account reference from an Account object.
        */
        public Ref(Account account) {
            accountIndex = account.accountIndex;
        }
    }
}
