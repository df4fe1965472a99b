/*
 * Decodes a Windows-1251 byte stream into Unicode characters as a Reader. Each read call pulls up
 * to len bytes from the wrapped stream and turns each byte into exactly one char, so the count it
 * returns equals the number of bytes read.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class CyrillicWinReader extends Reader {
  private InputStream stream;
  // Знаки Windows-1251 с кодами 0x80-0xBF
  private static final String UPPER =
    "\u0402\u0403\u201a\u0453\u201e\u2026\u2020\u2021" +
    "\u20ac\u2030\u0409\u2039\u040a\u040c\u040b\u040f" +
    "\u0452\u2018\u2019\u201c\u201d\u2022\u2013\u2014" +
    "\u0098\u2122\u0459\u203a\u045a\u045c\u045b\u045f" +
    "\u00a0\u040e\u045e\u0408\u00a4\u0490\u00a6\u00a7" +
    "\u0401\u00a9\u0404\u00ab\u00ac\u00ad\u00ae\u0407" +
    "\u00b0\u00b1\u0406\u0456\u0491\u00b5\u00b6\u00b7" +
    "\u0451\u2116\u0454\u00bb\u0458\u0405\u0455\u0457";
  public CyrillicWinReader(InputStream stream) 
    { 
      this.stream = stream; 
    }

  // Перекодирует байты Windows-1251 в символы Unicode.
  public int read(char[] cbuf, int off, int len)
    throws IOException
  {
    byte[] buf = new byte[len];
    int rc = stream.read(buf, 0, len);

    for (int i = 0; i < rc; i++) {
      // Java bytes are signed: values below -64 are 0x80-0xBF and index UPPER at b+128, while
      // -64..-1 are 0xC0-0xFF and map arithmetically; for example 0xC0 gives (0x40-48)=0x10, then
      // 0x400|0x10=0x410.
      byte b = buf[i];
      if (b < -64)
        cbuf[off++] = UPPER.charAt(b + 128);
      else if (b < 0)
        cbuf[off++] = (char)(0x400 | (b & 0x7f) - 48);
      else
        cbuf[off++] = (char)b;
      
    }

    // At end of stream rc is -1, the loop does nothing, and -1 is passed on.
    return rc;
  }

  public void close() throws IOException { stream.close(); }
}
