package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Personal Address Book stores a list of username, email
 */
public class PersonalAddressBook extends AddressBook implements Serializable {
  /* each username is a key, value is a comma-separated list of email addresses */
  public Hashtable addressBook = new Hashtable();
  /**
   * Static, so setName changes the name reported by every personal address book.
   */
  static String name = "";
  
  /* search nicknames and addresses matching the criteria */
  public Request search(Controller controller, String criteria, int offset, int maxEntries) {
    // convert the string to uppercase
    String uCriteria = criteria.toUpperCase();
    int totalEntriesFound = 0;
    AddressList addressList = new AddressList();
    // iterate over the address book to get each key
    Enumeration keysEnum = addressBook.keys();
    // maxEntries caps the number of matches returned, and offset is not used. A cap of 0 returns an
    // empty list. Hashtable order is undefined, so which entries fill the cap can vary.
    while (keysEnum.hasMoreElements() && (totalEntriesFound < maxEntries)) {
      String nickname = (String)keysEnum.nextElement();
      // Case-insensitive substring match. A matching nickname adds all of its addresses without
      // testing each one.
      boolean nickNameMatch = nickname.toUpperCase().indexOf(uCriteria) >= 0;
      String addressStr = (String)addressBook.get(nickname);
      /* store the address list comma separated
       * create a string tokenizer using the separator ',';
       */
      StringTokenizer st = new StringTokenizer(addressStr, ",");
      // Addresses are split on commas only, so a space after a comma stays inside the address
      // token.
      while ((st.hasMoreElements()) && (totalEntriesFound < maxEntries)) {
        String email = st.nextToken();
        if (nickNameMatch || 
             email.toUpperCase().
            indexOf(uCriteria) >= 0) {
          totalEntriesFound++;
          addressList.addAddresses(email, this);
        }
      }
    }
    // Results are delivered at once through the controller. The return is null because no server
    // request is made.
    controller.foundAddresses(this, addressList, null);
    return null;
  }
  
  /* expand nicknames from the PAB; returns the same if there is no PAB */
  public String expandNickname(String nicknames) {
    if (addressBook == null) {
      return nicknames;
    } else {
      // The whole argument is looked up as one key. An unknown nickname returns null.
      return (String)addressBook.get(nicknames);
    }
  }
  
  /* static methods */
  public static void setName(String name) {
    PersonalAddressBook.name = name;
  }

  /* return the name of this addressbook */
  public String getName() {
    return name;
  }
}
