package com.sun.portal.netmail.protocol;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Server session preferences. These are global settings for a Server session.
 *
 */
public class Preferences implements Cloneable, Serializable {
  /* bounds and geometry of any windows */
  public Rectangle readWinBounds;
  public Rectangle composeWinBounds;
  public Rectangle folderWinBounds;
  public String gridColWidths;
  public String textColor;
  public String backgroundColor;
  public int textSize;
  public int textStyle;
  /* username / password, and IMAP server */
  public String IMAPUserName = "";
  public String IMAPPassword;
  public String IMAPServerName = "";
  /* mail server settings */
  public String SMTPServerName;
  public String rootFolder;
  /**
   * Transient fields are not serialized. After deserialization they hold 0, false or null, because
   * this constructor does not run.
   */
  public transient int headersPerPage;
  /* REPLY message settings */
  public boolean replyWithAuthor;
  public boolean replyWithDate;
  public boolean replyWithBody;
  public String replyToAddress;
  public String fromAddress;
  public String indentPrefix;
  /* signature for outgoing messages */
  public boolean addSignature;
  public String signature;
  /* other prefs */
  public String sentMessagesFolder;
  public boolean logMessages;
  public int initialHeaders; /* number of initial headers to show at session start */
  public int inactivityInterval; /* disconnect after n minutes of inactivity */
  public int maxAttachLen;
  public int autoload; /* load bodies of 0 none, 1 first, 2 all */
  public boolean autosave;
  public boolean autopurge;
  public boolean autoFolderLoad;
  public boolean multipleReadWindows;
  /* checkbox settings on the Options screen for this session */
  public int sortKey;
  /*
   * system folder view. 
   *      <p>&nbsp;&nbsp;&nbsp;&nbsp;0 = flattened view (All folders in one view),
   *      <p>&nbsp;&nbsp;&nbsp;&nbsp;1 = System folders view (System folders before user folders).
   */
  public int viewKey; 
  public String noPrefsList;
  /* headerview in order from newest to oldest */
  public transient boolean newestFirst;
  /* default domains, comma delimited, for users without domains in their user ids */
  public String defaultDomain;
  /* LDAP address book settings */
  public transient String[] LDAPServerNames; /* one name for each LDAP server */
  /* LDAP attrs per server */
  public transient String[] LDAPDirectoryNames;
  public transient String[] LDAPSearchBases;
  public transient String[] LDAPSearchAttributes;
  public transient String[] LDAPResultAttributes;
  public transient String[] LDAPExtraSearchFilters;
  public transient String[] LDAPReferrals;
  public int gridHeight;
  /* a list of favorite folders */
  public transient String[] favoriteFolders;
  /**
   * Set by the constructor. It reads false after deserialization, which shows the transient fields
   * still need configuring.
   */
  public transient boolean areTransientsSet; /* true if we've configured the transient Prefs data */
  public String charset;
  public String HTMLcharset;
  public Locale locale;

  public Preferences() {
    IMAPPassword = "";
    SMTPServerName = "";
    rootFolder = "";
    sentMessagesFolder = "";
    logMessages=false;
    replyWithAuthor = false;
    replyWithDate = false;
    replyWithBody = true;
    replyToAddress = "";
    fromAddress = "";
    indentPrefix = ">";
    addSignature = false;
    signature = "";
    initialHeaders = 10;
    inactivityInterval = 5;
    maxAttachLen = 0;
    autoload = 0;
    autosave = true;
    autopurge = false;
    autoFolderLoad = false;
    defaultDomain = "";
    multipleReadWindows = false;
    sortKey = 0;
    viewKey = 0;
    noPrefsList = "";
    readWinBounds = new Rectangle();
    composeWinBounds = new Rectangle();
    folderWinBounds = new Rectangle();
    gridHeight = 0;
    gridColWidths = "";
    // Colours are stored as the decimal string of the signed ARGB int: black gives "-16777216" and
    // white gives "-1".
    textColor = (new Integer(Color.black.getRGB())).toString();
    backgroundColor = (new Integer(Color.white.getRGB())).toString();
    textSize = 0;
    textStyle = 0;
    charset = "";
    HTMLcharset = "";
    locale = new Locale("en", "US");

    // The constructor fills every transient field below, so they count as configured here.
    areTransientsSet = true;
    LDAPServerNames = new String[0];
    LDAPDirectoryNames = null;
    LDAPSearchBases = null;
    LDAPSearchAttributes = null;
    LDAPResultAttributes = null;
    LDAPExtraSearchFilters = null;
    LDAPReferrals = null;
    favoriteFolders = new String[0];
    headersPerPage = 10;
    newestFirst =true;
  }
  
  public boolean isDisabled(String id) {
    if (noPrefsList == null) {
      return false;
    }
    // Ids are separated by commas and/or spaces and matched exactly and case-sensitively. "a, b"
    // yields "a" and "b". id must be non-null whenever the list has tokens.
    StringTokenizer tokenizer = new StringTokenizer(noPrefsList, ", ");
    while (tokenizer.hasMoreTokens()) {
      if (id.equals(tokenizer.nextToken())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only favoriteFolders is copied. The Rectangles, Locale and LDAP arrays stay shared, so
   * resizing a bounds rectangle on the copy also changes the original.
   */
  public Object clone() throws CloneNotSupportedException {
    Preferences newPreferences = (Preferences) super.clone();
    // favoriteFolders must be non-null. After deserialization it is null, and this line then
    // throws NullPointerException.
    newPreferences.favoriteFolders = new String[favoriteFolders.length];
    for (int i = 0; i < favoriteFolders.length; i++) {
      newPreferences.favoriteFolders[i] = new String(favoriteFolders[i]);
    }
    return newPreferences;
  }
}
