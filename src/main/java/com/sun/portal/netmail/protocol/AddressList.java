package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
* Represents a list of email addresses.
* For example, the To field of an email header will most likely have
* multiple addresses.
*/
public class AddressList implements Cloneable, Serializable {

    public int size() {
        return (addresses.size());
    }

    /**
     * Capacity of the list. When the list is full, addAddress drops the last entry before
     * appending. For example, with maxSize 2, adding c to [a, b] gives [a, c].
     */
    int maxSize = 1024;

    /**
    * Vector of Address objects stored in this list.
    */
    public Vector addresses = new Vector();
    
    /**
    * Gets a formatted address string. The addresses are separated
    * by a comma and the comment is optionaly included.
    * @param includeComment Include comments if true.
    * @param allowWrap Wrap the output into multiple lines if true.
    */
    public String formattedList(boolean includeComment, boolean allowWrap) {
        // lineWidth counts characters on the current line. A wrapped line starts with "\n\t",
        // which is counted as 8. A wrap happens only when the line already has content and
        // appending the address would pass 80 characters. The ", " separator stays at the end of
        // the previous line.
        StringBuffer formattedList = new StringBuffer();
        int lineWidth = 0;
        for (Enumeration e = addresses.elements(); e.hasMoreElements(); ) {
            Address addr = (Address) e.nextElement();
            if (formattedList.length() > 0) {
                formattedList.append(", ");
                lineWidth += 2;
            }

            String addrStr = addr.getAddress(includeComment);
            if (allowWrap && lineWidth >= 8 && ((lineWidth + addrStr.length()) > 80)) {
                formattedList.append("\n\t");
                lineWidth = 8;
            }
            formattedList.append(addrStr);
            lineWidth += addrStr.length();
        }
        return formattedList.toString();
    }

    /**
    * Outputs the entire list without the name comments.
    * @see #formattedList(boolean, boolean)
    */
    public String formattedList() {
        return formattedList(false, false);
    }

    /**
    * Creates an empty address list.
    */
    public AddressList() {
    }
    
    /**
    * Adds an address to the list unless it is already present. When the
    * list is full, the last address is replaced.
    */
    public void addAddress(Address address) {
        if (!containsAddress(address)) {
            if (addresses.size() >= maxSize) {
                addresses.removeElementAt(addresses.size() - 1);
            }
            addresses.addElement(address);
        }
    }
    
    /**
     * Tell if the address list contains an address
     * @param addr Address to check if it is in address list
     * @return True if the address is present, false if not.
     */
    public boolean containsAddress(Address addr) {
        // Uses Address.equals, so emails match ignoring case and comments are not compared.
        return addresses.indexOf(addr, 0) != -1;
    }
    
   /**
    * Performs a deep copy of the AddressList and its contained addresses.
    */
    public Object clone() throws CloneNotSupportedException {
        // Deep copy: the clone gets its own Vector holding a clone of each Address.
        AddressList clone = (AddressList) super.clone();
        clone.addresses = new Vector(addresses.size());
        for (Enumeration e = addresses.elements(); e.hasMoreElements(); ) {
            Address addr = (Address) e.nextElement();
            clone.addresses.addElement(addr.clone());
        }
        return clone;
    }
    
    /**
     * Remove an address from the list.
     * @param addr The address to remove.
     * @return True if the item was removed, false if not.
     */
    public boolean removeAddress(Address addr) {
        if (addr == null) { return false;}
        int index = addresses.indexOf(addr,0);
        if (index != -1) {
            addresses.removeElementAt(index);
            return true;
        } else {
            return false;
        }
        
    }
    /** 
     * Creates a new AddressList with a maxSize size.
     */
    public AddressList(int maxSize ) {
        this.maxSize = maxSize;
    }
        
    /**
    * Adds addresses to the list, expanding nicknames recursively.
    * @param addrsVal An RFC822 representation of the addresses you want
    * to add.
    * @param nicknamesExpanded The nicknames already expanded.
    * @param personalAddrMgr The PersonalAddressBook to expand nicknames with,
    * or null to disallow nicknames.
    * @exception IllegalArgumentException if the address was badly formed.
    */
    public void addAddressesRec(String addrsVal, Vector nicknamesExpanded, PersonalAddressBook personalAddrMgr) throws IllegalArgumentException {
        // An address with a comment is added as it is. An address without one may be a nickname.
        // nicknamesExpanded records each nickname once it is expanded, so a repeat or a cycle such
        // as a to b to a is skipped instead of recursing again. With no address book, every
        // address is added directly.
        Address[] addresses = Address.parse(addrsVal);

        for (int i = 0; i < addresses.length; i++) {
            if ((addresses[i].getComment().length() == 0) && (personalAddrMgr != null)) {
                // this may be a nickname
                if (!nicknamesExpanded.contains(addresses[i].getEmail())) {
                    // this nickname has not been expanded yet
                    String expandedList = personalAddrMgr.expandNickname(addresses[i].getEmail());
                    if (expandedList == null) {
                        // not a nickname, add the address itself
                        addAddress(addresses[i]);
                    } else {
                        // expand the nickname
                        nicknamesExpanded.addElement(addresses[i].getEmail());
                        addAddressesRec(expandedList, nicknamesExpanded, personalAddrMgr);
                    }
                }
             } else {
                 addAddress(addresses[i]);
            }
        }
    }

    /**
    * Adds addresses to the list. The address usually comes from
    * a header value of the message.
    * @param addrsVal An RFC822 representation of the addresses you want
    * to add.
    * @param personalAddrMgr The PersonalAddressBook to expand nicknames with,
    * or null to disallow nicknames.
    * @exception IllegalArgumentException if the address was badly formed.
    */
 
    public void addAddresses(String addrsVal, PersonalAddressBook personalAddrMgr) throws IllegalArgumentException {

        // Each top-level call starts with an empty set of expanded nicknames.
        addAddressesRec(addrsVal, new Vector(), personalAddrMgr);
    }

    
   /**
    * Removes an address from the list. The address is removed
    * by searching for the string in the address list.
    * @param str The address to remove, represented by a string.
    * @return True if the address was removed, false if not.
    */
    public boolean removeAddress(String str) {
        for (Enumeration e = addresses.elements(); e.hasMoreElements(); ) {
            Address addr = (Address) e.nextElement();
            // Matches when str ends with the bare "<email>" form, so "Ann <a@x>" removes a@x. This
            // match is case-sensitive, and only the first match is removed.
            if (str.endsWith(addr.getAddress())) {
                addresses.removeElement(addr);
                return true;
            }
        }
        return false;
    }
}
