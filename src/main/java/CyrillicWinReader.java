import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class CyrillicWinReader extends Reader {
  private InputStream stream;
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
      byte b = buf[i];
      if (b == -71)
        cbuf[off++] = '\u2116';
      else if (b == -88)
        cbuf[off++] = (char)1025;
      else if (b == -72)
        cbuf[off++] = (char)1105;
      else if (b < 0)
        cbuf[off++] = (char)(0x400 | (b & 0x7f) - 48);
      else
        cbuf[off++] = (char)b;
      
    }

    return rc;
  }

  public void close() throws IOException { stream.close(); }
}
