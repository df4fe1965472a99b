/*
 * Reads a resource text file through CyrillicWinReader in 256-character chunks and splits it into
 * its non-empty lines, dropping every carriage return so LF and CRLF endings give the same array.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Вспомогательные функции.
 */
public class cUtils {

    /**
     * Чтение текстового файла (Windows-1251) из ресурсов.
     * @param dirName каталог
     * @param fileName имя файла
     * @return Массив непустых строк файла
     */
    public String[] ReadFile(String dirName, String fileName)
    {
        Vector lines=new Vector();
        StringBuffer sb=new StringBuffer();
        char[] buf=new char[256];
        int n=0;
        try
        {
            CyrillicWinReader reader=new CyrillicWinReader(getClass().getResourceAsStream("/"+dirName+"/"+fileName));
            while ((n=reader.read(buf,0,buf.length))>0)
            {
                for (int i=0;i<n;i++)
                {
                    if (buf[i]=='\n')
                    {
                        // A line is stored only if it holds a character, so blank lines and
                        // doubled breaks add nothing to the result.
                        if (sb.length()>0)
                            lines.addElement(sb.toString());
                        sb.setLength(0);
                    }
                    else
                    if (buf[i]!='\r')
                        sb.append(buf[i]);
                }
            }
            reader.close();
        }
        catch (IOException ioe) {
        }
        // Flushes a last line that has no trailing newline; this also runs after an IOException,
        // keeping whatever was read before it.
        if (sb.length()>0)
            lines.addElement(sb.toString());
        
        String[] result=new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
