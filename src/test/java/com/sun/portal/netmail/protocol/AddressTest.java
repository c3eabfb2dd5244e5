/*
 * Checks address parsing and formatting, AddressList rules and the two address book searches. The
 * helper parsed flattens each parse result into [email|comment] pairs, so one string comparison
 * covers a whole list. Nickname books come from pab(), whose nicknames refer to each other.
 */
package com.sun.portal.netmail.protocol;

import static org.junit.Assert.*;

import java.io.Serializable;
import org.junit.Test;

public class AddressTest {

  private static String parsed(String text) {
    StringBuffer sb = new StringBuffer();
    Address[] addresses = Address.parse(text);
    for (int i = 0; i < addresses.length; i++) {
      sb.append("[").append(addresses[i].getEmail()).append("|").append(addresses[i].getComment()).append("]");
    }
    return sb.toString();
  }

  private static PersonalAddressBook pab() {
    PersonalAddressBook pab = new PersonalAddressBook();
    // team names all, and all names team, so the expansion must stop on the loop.
    pab.addressBook.put("team", "ann@x.com,all");
    pab.addressBook.put("all", "team, carl@z.com");
    return pab;
  }

  @Test
  public void parseAndFormat() {
    // Covers a display name with an angle address, a trailing parenthesised comment, and bare
    // addresses split on a comma or whitespace.
    assertEquals("[ann@x.com|Ann Lee][bob@y.com|Bob][c@z|][d@w|]",
        parsed("Ann Lee <ann@x.com>, bob@y.com (Bob), c@z d@w"));
    Address ann = new Address("Ann Lee", "ann@x.com");
    // With true the name is quoted before the angle address; with false only the angle address
    // remains.
    assertEquals("\"Ann Lee\" <ann@x.com>", ann.getAddress(true));
    assertEquals("<ann@x.com>", ann.getAddress(false));
    // A name that starts with a parenthesis is written as is, without quotes.
    assertEquals("(Al) <a@x>", new Address("(Al)", "a@x").getAddress(true));
  }

  @Test
  public void parseForms() {
    assertEquals("[ann@x.com|Lee, Ann]", parsed("\"Lee, Ann\" <ann@x.com>"));
    // A route address is kept whole as the email part.
    assertEquals("[@r1,@r2:u@d|]", parsed("<@r1,@r2:u@d>"));
    // Group syntax stays one address carrying the whole group text, with or without named members.
    assertEquals("[team: a@x, b@y;|]", parsed("team: a@x, b@y;"));
    assertEquals("[team: Ann <a@x>, Bob <b@y>;|]", parsed("team: Ann <a@x>, Bob <b@y>;"));
    assertEquals("[a@x|Al]", parsed("<a@x> (Al)"));
    assertEquals("[ann@x|][bob@y|Bob]", parsed("<ann@x>, bob@y (Bob)"));
  }

  @Test
  public void parseErrors() {
    // Each bad input is paired by index with the start of the error message it must raise.
    String[] bad = {"<a@x", "a@x (Al", "\"Ann <a@x>", "Ann <a @x>", "Ann <a@>", "@x", "a@x)", "a <b@x> <c@y>",
        "a@x; b", "<@r1,r2:u@d>"};
    String[] said = {"Missing '>'", "Missing ')'", "Missing '\"'", "Illegal whitespace", "Missing domain",
        "Missing local name", "Missing '('", "Extra route-addr", "Illegal semicolon", "Illegal route-addr"};
    for (int i = 0; i < bad.length; i++) {
      try {
        Address.parse(bad[i]);
        fail(bad[i]);
      } catch (IllegalArgumentException e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith(said[i]));
      }
    }
  }

  @Test
  public void addAddressesExpandsNicknamesOnce() {
    AddressList list = new AddressList();
    list.addAddresses("team, ANN@x.com, Dan <team>", pab());
    assertEquals("<ann@x.com>, <carl@z.com>, <team>", list.formattedList());
    // Without a book, all is added literally, making the fourth entry.
    list.addAddresses("all", null);
    assertEquals(4, list.size());
  }

  @Test
  public void listRules() throws Exception {
    AddressList list = new AddressList(2);
    list.addAddress(new Address("a@x"));
    list.addAddress(new Address("b@x"));
    list.addAddress(new Address("c@x"));
    assertEquals("<a@x>, <c@x>", list.formattedList());
    // Removal by string matches on the email alone, so the name Cy does not matter.
    assertTrue(list.removeAddress("Cy <c@x>"));
    assertFalse(list.removeAddress(new Address("b@x")));
    // Email matching ignores case.
    assertTrue(list.removeAddress(new Address("A@X")));
    assertEquals(0, list.size());

    list.addAddress(new Address("Ann", "a@x"));
    // The clone gets its own vector and its own Address objects.
    AddressList clone = (AddressList) list.clone();
    assertNotSame(list.addresses, clone.addresses);
    assertNotSame(list.addresses.elementAt(0), clone.addresses.elementAt(0));
    assertEquals("Ann", ((Address) clone.addresses.elementAt(0)).getComment());
  }

  @Test
  public void formattedListWrapsBefore80Columns() {
    AddressList list = new AddressList();
    for (int i = 0; i < 6; i++) {
      list.addAddress(new Address("someone.with.long.name" + i + "@example.com"));
    }
    // Six addresses of about 36 characters each wrap onto 5 lines. Each line after the first must
    // fit in 80 columns after a 7-column indent.
    String text = list.formattedList(false, true);
    String[] lines = text.split("\n");
    assertEquals(5, lines.length);
    for (int i = 0; i < lines.length; i++) {
      assertTrue(lines[i], lines[i].length() + (i > 0 ? 7 : 0) <= 80);
    }
    assertEquals(-1, list.formattedList(false, false).indexOf('\n'));
  }

  @Test
  public void personalSearchMatchesNicknameOrAddress() {
    Recorder rec = new Recorder();
    PersonalAddressBook pab = pab();
    pab.addressBook.put("dan", "dan@w.com");
    // A personal search runs locally and returns null without starting an operation. TEA matches
    // the nickname team ignoring case, and the result holds its expanded addresses.
    assertNull(pab.search(rec, "TEA", AddressBook.CONTAINING, 10));
    assertEquals(0, rec.ops.size());
    Object[] call = rec.call("foundAddresses");
    assertSame(pab, call[1]);
    assertEquals("<ann@x.com>, <carl@z.com>", ((AddressList) call[2]).formattedList());

    pab.search(rec, "W.COM", AddressBook.CONTAINING, 10);
    assertEquals("<dan@w.com>", ((AddressList) rec.call("foundAddresses")[2]).formattedList());
    // An empty string matches every entry, and the limit of 1 keeps one.
    pab.search(rec, "", AddressBook.CONTAINING, 1);
    assertEquals(1, ((AddressList) rec.call("foundAddresses")[2]).size());
  }

  @Test
  public void remoteSearchGoesToTheServer() {
    Recorder rec = new Recorder();
    RemoteAddressBook book = new RemoteAddressBook(2, "corp");
    // A remote search returns the request and sends the book index, text, match kind and limit.
    assertSame(rec, book.search(rec, "ann", 5, 10));
    assertEquals(Request.SEARCHADDRESSBOOK, rec.op(0).code);
    assertArrayEquals(new Serializable[]{new Integer(2), "ann", new Integer(5), new Integer(10)}, rec.op(0).data);

    AddressList found = new AddressList();
    // The server's list and search text are passed unchanged to foundAddresses.
    rec.reply(0, new Serializable[]{found, "ann"});
    Object[] call = rec.call("foundAddresses");
    assertSame(book, call[1]);
    assertSame(found, call[2]);
    assertEquals("ann", call[3]);
  }
}
