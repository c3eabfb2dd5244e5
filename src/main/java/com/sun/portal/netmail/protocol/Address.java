/*
 * Holds one email address and an optional comment (display name), and turns header text into
 * Address objects. The static parse method scans a header value one character at a time, tracking
 * the current address token, any comment range, group state and whether RFC822 punctuation has
 * been seen. It emits addresses at each top-level comma and at the end of the input. Punctuated
 * tokens stay whole and are checked by checkAddress, while plain runs are split on whitespace.
 * getAddress formats an address back for output, and equals compares the email only, ignoring
 * case.
 */
package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Represents an RFC822 email address.
*/
public class Address implements Cloneable, Serializable {

    /**
     * Both fields start as empty strings and the constructors keep that default when given null,
     * so getAddress, equals and callers can use them without null checks.
     */
    private String email = "";
    private String comment = "";

    /**
    * Creates a new address from a comment and an email address.
    */
    public Address(String comment, String email) {
        if (comment != null) {
            this.comment = comment;
        }
        if (email != null) {
            this.email = email;
        }
    }
    
    /**
    * Creates a new address from just the email address.
    */
    public Address(String email) {
        if (email != null) {
            this.email = email;
        }
    }

    /**
     * Two-argument form that searches from index 0.
     */
    private static int indexOfAny(String s, String chars) {
        return indexOfAny(s, chars, 0);
    }

    /**
    * Gets the formatted address string.
    * @param withComment True if a comment should be included in the
    * address string.
    * @return An address string formatted for output in an email header.
    */
    public String getAddress(boolean withComment) {
        // Trace for comment "Al" and email "a@b": an opening quote, "Al", a closing quote, a
        // space, then "<a@b>", which gives "\"Al\" <a@b>".
        StringBuffer sb = new StringBuffer();
        if (withComment && comment.length() > 0) {
            // A comment such as "(Al)" that both starts and ends with a parenthesis is written as
            // is, giving "(Al) <a@b>". Any other comment is quoted.
            boolean canUseParens = comment.startsWith("(");
            if (canUseParens && comment.endsWith(")")) {
                sb.append(comment);
            } else {
                if (!comment.startsWith("\"")) {
                    sb.append("\"");
                }
                sb.append(comment);
            }
            // A closing quote is added unless the comment was the full parenthesised form or
            // already ends with a quote. For "(Al" both tests pass, so it becomes "\"(Al\"".
            if ((!comment.endsWith(")") || !canUseParens) && !comment.endsWith("\"")) {
                sb.append("\"");
            }
            sb.append(" ");
        }
        sb.append("<").append(email).append(">");
        return sb.toString();
    }

    /**
    * Returns the comment string, or an empty string if there is no
    * comment.
    */
    public String getComment() {
        return comment;
    }

    /**
    * Returns the email address.
    * @return The email address.
    */
    public String getEmail() {
        return email;
    }
    
    /**
    * Returns a copy of this object.
    */
    public Object clone() throws CloneNotSupportedException {
        // Both fields are immutable Strings, so the shallow copy from Object.clone shares nothing
        // that can change.
        return super.clone();
    }

    /**
    * Tests to see if this address is equal to another.
    * Compares the email address only.
    */
    public boolean equals(Object other) {
        // Only the email is compared, without regard to case: "A@x" with comment "Al" equals "a@x"
        // with no comment.
        Address addr = (Address) other;
        return email.equalsIgnoreCase(addr.email);
    }

    
    /**
     * Returns the first index at or after start whose character appears in chars, or -1 if there
     * is none. A start outside the string is caught and also gives -1.
     */
    private static int indexOfAny(String s, String chars, int start) {
        try {
            int l = s.length();
            for (int i = start; i < l; i++) {
                if (chars.indexOf(s.charAt(i)) >= 0) {
                    return i;
                }
            }
            return -1;
        } catch (StringIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
    * Parses a string of email addresses.
    * This is usually called on the value of a to, cc, etc. header
    * field.
    * @param value The string to parse.
    * @return An array of Address objects.
    * @exception IllegalArgumentException if the address string was
    * badly formed.
    */
    public static Address[] parse(String value) throws IllegalArgumentException {
        // Uses strict RFC822 checking.
        return parse(value, true);
    }

    /**
    * Parses a string of email addresses.
    * This is usually called on the value of a to, cc, etc. header
    * field.
    * @param value The string to parse.
    * @param strict Enforce strict RFC822 syntax if true.
    * @return An array of Address objects.
    * @exception IllegalArgumentException if the address string was
    * badly formed.
    */
    public static Address[] parse(String value, boolean strict) throws IllegalArgumentException {
        // Either simply email with no parens or brackets or a 
        // bracketed email preceded by other info (the name).

        int tokenStart = -1;
        // These hold the [start, end) range of the current address text. A value of -1 means not
        // yet set.
        int tokenEnd = -1;

        // The comment range excludes surrounding parentheses, or covers the text before '<'.
        int commentStart = -1;
        int commentEnd = -1;
        
        int len = value.length();

        // Inside a group, commas do not split addresses, and a second ':' is rejected.
        boolean inGroup = false;
        // Set once a '<...>' route-addr closes the token. A second '<' in the same address is then
        // an error, and checkAddress then allows a source route.
        boolean endToken = false;

        // when this address contains RFC822-only punctuation
        boolean strictAddr = false;

        Vector addressVector = new Vector();

        int i;
        for (i = 0; i < len; i++) {
            switch (value.charAt(i)) {
                // For "a@b (Al)", the '(' at index 4 ends the token at 4 and starts the comment at
                // 5.
                case '(': {
                    strictAddr = true;
                    if (tokenStart >=0 && tokenEnd == -1) {
                        tokenEnd = i;
                    }
                    // Only the first comment of an address is kept.
                    if (commentStart == -1) {
                        commentStart = i + 1;
                    }
                    // Skips nested parentheses, with a backslash escaping the next character. The
                    // loop stops at one past the matching ')', or at the end of the input with
                    // npar still above zero.
                    int npar = 1;
                    for (i++; i < len && npar > 0; i++) {
                        switch (value.charAt(i)) {
                            case '(': npar++; break;
                            case ')': npar--; break;
                            case '\\': i++; break;
                        }
                    }
                    if (npar > 0) {
                        throw new IllegalArgumentException( "Missing ')' in " + value);
                    }
                    // Steps back onto the ')' so that it becomes the comment end and the outer
                    // loop's i++ moves past it. In the example, i goes from 8 to 7, and the
                    // comment is "Al".
                    i--;
                    if (commentEnd == -1) {
                        commentEnd = i;
                    }
                    break;
                }
                // Reached only for a ')' outside any comment, because matched ones are skipped by
                // the inner loop.
                case ')': 
                    throw new IllegalArgumentException( "Missing '(' in " + value);
                // The quoted text, including its quotes, becomes part of the token. The scan
                // leaves i on the closing quote.
                case '"': 
                    strictAddr = true;
                    if (tokenStart == -1) {
                        tokenStart = i;
                    }
                    // scan to the closing quote
                    i++;
                    while (i < len && value.charAt(i) != '"') {
                        i++;
                    }
                    if (i >= len) {
                        throw new IllegalArgumentException( "Missing '\"' in " + value);
                    }
                    break;
                // A comma ends the current address unless the text is empty or inside a group.
                case ',': {
                    // An empty entry, as in "a@b,,c@d", only resets the state.
                    if (tokenStart == -1) {
                        endToken = false;
                        strictAddr = false;
                        tokenEnd = tokenStart = -1;
                        break;
                    }
                    if (inGroup) {
                        endToken = false;
                        break;
                    }
                    if (tokenEnd == -1) {
                        tokenEnd = i;
                    }
                    // A token ends at '(' or '>' if one was seen, otherwise at this comma.
                    String addrStr = value.substring(tokenStart, tokenEnd).trim();
                    // If punctuation was seen, the token is one address. Otherwise a run like "a@b
                    // c@d" is split on whitespace into two addresses.
                    if (strictAddr) {
                        checkAddress(addrStr, endToken, strict);
                        Address addr = new Address(addrStr);
                        if (commentStart >= 0) {
                            String comment = value.substring(commentStart, commentEnd).trim();
                            // A quoted display name such as "\"Al B\"" is stored without its outer
                            // quotes, as "Al B".
                            if (comment.startsWith("\"") && comment.endsWith("\"")) {
                                comment = comment.substring(1, comment.length() - 1);
                            }
                            addr.comment = comment;
                            commentStart = commentEnd = -1;
                        }
                        addressVector.addElement(addr);
                    } else {
                        StringTokenizer st = new StringTokenizer(addrStr);
                        while (st.hasMoreTokens()) {
                            String email = st.nextToken();
                            checkAddress(email, false, strict);
                            Address addr = new Address(email);
                            addressVector.addElement(addr);
                        }
                    }
                    endToken = false;
                    strictAddr = false;
                    tokenEnd = tokenStart = -1;
                    break;
                }
                // Opens a group such as "list: a@b, c@d;".
                case ':': 
                    strictAddr = true;
                    if (inGroup) {
                        throw new IllegalArgumentException( "Nested group in " + value);
                    }
                    inGroup = true;
                    break;
                case ';': {
                    if (!inGroup) {
                        throw new IllegalArgumentException( "Illegal semicolon, not in group in " + value);
                    }
                    inGroup = false;
                    // The whole group text, from its first character through the ';', is stored as
                    // a single unchecked Address.
                    String addrStr = value.substring(tokenStart, i + 1).trim();
                    Address addr = new Address(addrStr); 
                    addressVector.addElement(addr);
                    endToken = false;
                    tokenEnd = tokenStart = -1;
                    break;
                }
                // Skips a domain literal up to ']', honouring backslash escapes, without changing
                // the token range.
                case '[': 
                    strictAddr = true;
                    looping: for (i++; i < len; i++) {
                        switch (value.charAt(i)) {
                            case ']': break looping; 
                            case '\\': i++; break;
                        }
                    }
                    if (i >= len) {
                        throw new IllegalArgumentException( "Missing ']' in " + value);
                    }
                    break;
                case '>': 
                    throw new IllegalArgumentException( "Missing '<' in " + value);
                // For "Al <a@b>": the '<' at index 3 makes "Al" (0..3) the comment, the address
                // starts at 4, and '>' at 7 ends it, so the address is "a@b".
                case '<': 
                    strictAddr = true;
                    if (endToken) {
                        throw new IllegalArgumentException( "Extra route-addr in " + value);
                    }
                    // Inside a group, the brackets stay part of the group text, and the token
                    // range is left unchanged.
                    if (!inGroup) {
                        commentStart = tokenStart;
                        commentEnd = tokenStart >= 0 ? i : -1;
                        tokenStart = i+1;
                    }
                    // scan to the closing bracket
                    i++;
                    while (i < len && value.charAt(i) != '>') {
                        i++;
                    }
                    if (i >= len) {
                        throw new IllegalArgumentException( "Missing '>' in " + value);
                    }
                    endToken = true;
                    // The end index points at '>', so the brackets are left out of the address.
                    tokenEnd = i;
                    break;
                // Whitespace never starts a token.
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    break;
                // Any other character starts a token if none is open.
                default:
                    if (tokenStart == -1) {
                        tokenStart = i;
                    }
            }
        }
        
        // Add the last address
        if (tokenStart >= 0) {
            // After the loop, i equals the input length, so an open token runs to the end.
            if (tokenEnd == -1) {
                tokenEnd = i;
            }
            String addrStr = value.substring(tokenStart, tokenEnd).trim();
            if (strictAddr) {
                checkAddress(addrStr, endToken, strict);
                Address addr = new Address(addrStr);
                if (commentStart >= 0) {
                    String comment = value.substring(commentStart, commentEnd).trim();
                    if (comment.startsWith("\"") && comment.endsWith("\"")) {
                        comment = comment.substring(1, comment.length() - 1);
                    }
                    addr.comment = comment;
                }
                addressVector.addElement(addr);
            } else {
                StringTokenizer st = new StringTokenizer(addrStr);
                while (st.hasMoreTokens()) {
                    String email = st.nextToken();
                    checkAddress(email, false, strict);
                    Address addressItem = new Address(email);
                    addressVector.addElement(addressItem);
                }
            }
        }

        // An empty or all-blank value yields an empty array.
        Address[] addresses = new Address[addressVector.size()];
        addressVector.copyInto(addresses);
        return addresses;
    }

    /**
     * Check address for syntax only
     */
    private static void checkAddress(String addr, 
                     boolean endToken, 
                     boolean strict)
                     throws IllegalArgumentException {
        int local_name_start = 0, at_position;
            
        // Quoted addresses skip all syntax checks.
        if (addr.indexOf('"') >= 0) {
            /* Quoted strings can contain anything */
        } 
        else {
            // The source route is parsed only in lenient mode or for a bracketed address. For
            // "@a,@b:u@c", the segments "@a" and "@b" each start with '@', and the ':' moves the
            // local-name start to 7.
            if (!strict || endToken) {
                int cp;
            
                while ((cp = indexOfAny(addr, ",:", local_name_start)) >= 0) {
                    if (addr.charAt(local_name_start) != '@') {
                        throw new IllegalArgumentException(
                                "Illegal route-addr in "+addr);
                    } else if (addr.charAt(cp) == ':') {
                        /* address group.  stop parsing at ':'. */
                        local_name_start = cp + 1;
                        break;
                    }
                    local_name_start = cp + 1;
                }
            }
            String local_name, domain;
            // Continuing that example, the '@' at index 8 gives the local name "u" and the domain
            // "c". An '@' at the local-name start, or as the last character, is rejected.
            if ((at_position = addr.indexOf('@',local_name_start)) >= 0) {
                if (at_position == local_name_start) {
                    throw new IllegalArgumentException(
                                "Missing local name  in "+addr);
                } else if (at_position == (addr.length() - 1)) {
                    throw new IllegalArgumentException(
                                "Missing domain in "+addr);
                } else {
                    local_name = addr.substring(local_name_start, at_position);
                    domain = addr.substring(at_position+1);
                }
            } else {
                // Without an '@', the whole string is checked as a local name.
                local_name = addr;
                domain = null;
            }
            
            // Whitespace is rejected anywhere in the address, even in parts skipped as a route.
            if (indexOfAny(addr, " \t\n\r") >= 0) {
                throw new IllegalArgumentException(
                                "Illegal whitespace in address: "+addr);
            }
    
            if (indexOfAny(local_name, "()<>,;:\\\"[]@") >= 0) {
                throw new IllegalArgumentException(
                            "Illegal character in local name: "+addr);
            }
            // A domain containing '[' is treated as a domain literal and skips the
            // special-character check.
            if ((domain != null) 
                && (domain.indexOf('[') < 0) 
                && (indexOfAny(domain, "()<>,;:\\\"[]@") >= 0)) {
                    throw new IllegalArgumentException(
                            "Illegal character in domain: "+addr);
            }
        }
    }

    /**
    * Gets the address.
    * Same as getAddress(false);
    * @see #getAddress(boolean)
    */
    public String getAddress() {
        // Returns the email in angle brackets, with no comment.
        return getAddress(false);
    }

}
