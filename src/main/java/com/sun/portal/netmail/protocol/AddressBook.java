package com.sun.portal.netmail.protocol;

import java.io.Serializable;

/**
* Defines an interface to perform search operations on address
* books. Operations are defined as Request objects.
*/
public abstract class AddressBook implements Serializable {

    /**
     * Search type: entries containing the search string.
     */
    public static final int CONTAINING = 0;

    /**
     * Search type: entries equal to the search string.
     */
    public static final int EQUALTO = 1;
    
    /**
     * Search type: entries beginning with the search string.
     */
    public static final int BEGINNINGWITH = 2;
    
    /**
     * Search type: entries ending with the search string.
     */
    public static final int ENDINGWITH = 3;

    /**
     * Search type: entries sounding like the search string.
     */
    public static final int SOUNDINGLIKE = 4;
    
    /**
    * Searches the address book.
    * @param searchTerm The search string.
    * @param searchType The type of match to perform: EQUALTO, SOUNDINGLIKE, etc.
    * @param maxResultCount The maximum number of results.
    */
    public abstract Request search(
        Controller controller,
        String searchTerm, 
        int searchType, 
        int maxResultCount);
    
    /**
    * Gets the name of this address book.
    * @return The name of the address book.
    */
    public abstract String getName();
    
}
