package com.sun.portal.netmail.protocol;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain data holder. Each int field takes one of the constants declared here.
 */
public class SearchCriteria implements Serializable {

  /** indicates search for message with no particular size */
  public static final int sizeNone = 0;
  /** indicates search for messages larger than the given size */
  public static final int sizeLarger = 1;
  /** indicates search for messages smaller than the given size */
  public static final int sizeSmaller = 2;

  /** indicates search for a message with any status */
  public static final int statusAny = 0;
  /** indicates search for a message with Recent flag set */
  public static final int statusNew = 1;
  /** indicates search for a message with Seen flag set */
  public static final int statusSeen = 2;
  /** indicates search for a message with Answered flag set */
  public static final int statusAnswered = 3;
  /** indicates search for a message with Unread flag set, (also returns recent) */
  public static final int statusUnread = 4;
  /** indicates search for a message with Deleted flag set */
  public static final int statusDeleted = 5;

  public String from;
  public String to;
  public String cc;
  public String bcc;
  public String text;
  /**
   * Takes dateSent or dateReceived. dateReceived is 0, so a new object defaults to the received
   * date, just as sizeNone, statusAny and searchSubjectAndBody are the zero defaults of their
   * fields.
   */
  public int dateRelation;
  public Date before;
  public Date after;
  public Date on;
  /**
   * size is compared according to sizeRelation, which is one of sizeNone, sizeLarger or
   * sizeSmaller.
   */
  public int size;
  public int sizeRelation;
  public int status;
  /** search should occur for relevant dates */
  public static final int dateSent = 1;
  /** search should occur for relevant dates */
  public static final int dateReceived = 0;
  /**
   * Takes one of the searchSubjectAndBody, searchSubjectOnly or searchBodyOnly constants.
   */
  public int searchIn;
  /** indicates search should occur in subject and body */
  public static final int searchSubjectAndBody = 0;
  /** indicates search should occur only in subject headers */
  public static final int searchSubjectOnly = 1;
  /** indicates search should occur in only the message body */
  public static final int searchBodyOnly = 2;

}
