/*
 * JUnit tests that pin down the package class through its public calls: typed fields per
 * namespace, refused names, the packed text and its round trip, malformed text, file names, masked
 * printing, the last message and number reading per type. Each test builds its own package, so
 * none share state.
 */
package mb4j;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class CMyPkgTest
{
  @Test
  public void fieldsReadBackByTypeInTheirNamespaces ()
  {
    CMyPkg pkg = new CMyPkg ();
    assertEquals (0, pkg.addShort ("S", (short)7));
    assertEquals (0, pkg.addInt ("I", -42));
    assertEquals (0, pkg.addLong ("L", 1234567890123L));
    assertEquals (0, pkg.addDouble ("D", 2.5));
    assertEquals (0, pkg.addString ("Name", "abc", "NS1"));
    // The same name in another namespace is a separate field: the get without a namespace still
    // returns -42 from the default one.
    assertEquals (0, pkg.addInt ("I", 9, "NS1"));

    assertEquals (7, pkg.getShort ("S"));
    assertEquals (-42, pkg.getInt ("I"));
    assertEquals (1234567890123L, pkg.getLong ("L"));
    assertEquals (2.5, pkg.getDouble ("D"), 0.0);
    assertEquals ("abc", pkg.getString ("Name", "NS1"));
    assertEquals (9, pkg.getInt ("I", "NS1"));
    assertTrue (pkg.exist ("Name", "NS1"));
    assertFalse (pkg.exist ("Name", CMyPkg.MP_DFT_NSNAME));
    assertEquals (CMyField.MP_T_LONG, pkg.getField ("L", CMyPkg.MP_DFT_NSNAME).getType ());
  }

  @Test
  public void badKeysAreRefusedAndNothingIsStored ()
  {
    CMyPkg pkg = new CMyPkg ();
    // A name starting with a digit, and below one holding a hyphen, are refused with
    // INVALID_FLDNAME.
    assertEquals (CMyPkg.INVALID_FLDNAME, pkg.addInt ("1abc", 1));
    assertEquals (CMyPkg.INVALID_FLDNAME, pkg.addString ("a-b", "x", "NS1"));
    assertFalse (pkg.exist ("1abc", CMyPkg.MP_DFT_NSNAME));
    assertFalse (pkg.exist ("a-b", "NS1"));
    assertTrue (pkg.getFieldList ().isEmpty ());
  }

  @Test
  public void packThenUnpackGivesTheSameFields ()
  {
    CMyPkg one = new CMyPkg ();
    one.addInt ("A", 5);
    // The six-digit prefix is the whole text's length: 6 + 2 + 7 for DEFAULT + 1 newline + 7 for
    // A|I|1|5 + 1 newline = 24; the third field, 1, is the value's length.
    assertEquals ("000024::DEFAULT\nA|I|1|5\n", one.pack ());

    CMyPkg pkg = new CMyPkg ();
    pkg.addLong ("L", -3L);
    // Multibyte characters, the | separator and a newline inside a value must survive the round
    // trip.
    pkg.addString ("Text", "中文 a|b\nc", "NS1");
    pkg.setField ("Pwd", CMyField.MP_T_MASK, "secret", 6, "NS1");
    CMyPkg back = new CMyPkg ();
    assertEquals (0, back.unpack (pkg.pack ()));
    assertEquals (-3L, back.getLong ("L"));
    assertEquals ("中文 a|b\nc", back.getString ("Text", "NS1"));
    assertEquals (CMyField.MP_T_MASK, back.getField ("Pwd", "NS1").getType ());
    assertEquals ("secret", back.getString ("Pwd", "NS1"));
    assertEquals (pkg.pack (), back.pack ());
  }

  @Test
  public void malformedTextIsRefused ()
  {
    CMyPkg pkg = new CMyPkg ();
    assertEquals (CMyPkg.PKG_ERROR, pkg.unpack ("000099::DEFAULT\nA|I|1|5\n"));
    // The header length of 24 is right here, but the field declares 9 characters for the
    // one-character value 5.
    assertEquals (CMyPkg.PKG_ERROR, pkg.unpack ("000024::DEFAULT\nA|I|9|5\n"));
    assertEquals ("数据类型不匹配", pkg.getErrMsg ());
    assertFalse (pkg.exist ("A", CMyPkg.MP_DFT_NSNAME));
  }

  @Test
  public void fileNamesComeBackInOrder ()
  {
    CMyPkg pkg = new CMyPkg ();
    pkg.addFileName ("a.txt");
    pkg.addFileName ("b.txt");
    pkg.addFileName ("c.txt");
    assertEquals (Arrays.asList ("a.txt", "b.txt", "c.txt"), pkg.getFiles ());
    assertEquals ("b.txt", pkg.getFileName (1));
    // An index out of range gives an empty string, not an exception.
    assertEquals ("", pkg.getFileName (-1));
    assertTrue (new CMyPkg ().getFiles ().isEmpty ());
  }

  @Test
  public void printMasksMaskFieldsAndClearEmptiesThePackage ()
  {
    CMyPkg pkg = new CMyPkg ();
    // An empty namespace is filed under DEFAULT, as the printed header below shows.
    pkg.setField ("Pwd", CMyField.MP_T_MASK, "secret", 6, "");
    pkg.addString ("User", "bob");
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream ();
    // print writes to System.out, so output is captured here and restored in finally even if print
    // throws.
    System.setOut (new PrintStream (buf, true));
    try
    {
      pkg.print ();
    }
    finally
    {
      System.setOut (old);
    }
    String shown = buf.toString ();
    assertTrue (shown, shown.contains ("DEFAULT::\n"));
    // The masked value prints as one asterisk per character of secret, six, while the length field
    // still reads 6.
    assertTrue (shown, shown.contains ("\tPwd|M|6|******\n"));
    assertTrue (shown, shown.contains ("\tUser|S|3|bob\n"));
    assertFalse (shown, shown.contains ("secret"));
    assertEquals (2, pkg.getFieldList ().size ());

    pkg.clear ();
    assertTrue (pkg.getFieldList ().isEmpty ());
    assertEquals ("成功", pkg.getErrMsg ());
  }

  @Test
  public void aMissSetsTheNotFoundMessage ()
  {
    CMyPkg pkg = new CMyPkg ();
    pkg.addInt ("A", 1);
    assertEquals ("成功", pkg.getErrMsg ());
    assertEquals ("", pkg.getString ("Nope"));
    assertEquals ("找不到字段名", pkg.getErrMsg ());
    assertEquals (0, pkg.getInt ("A", "NoSuchNs"));
  }

  @Test
  public void getDoubleIsZeroForOpaqueCodesAndUnparsableText ()
  {
    CMyField fld = new CMyField ("K");
    fld.setValue ("12.5");
    for (char type : new char[] { CMyField.MP_T_BCD, CMyField.MP_T_BIN, CMyField.MP_T_ENC_STR })
    {
      fld.setType (type);
      assertEquals (0.0, fld.getDouble (), 0.0);
    }
    fld.setType (CMyField.MP_T_STRING);
    assertEquals (12, fld.getInt ());
    fld.setValue ("twelve");
    assertEquals (0.0, fld.getDouble (), 0.0);
  }
}
