import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <pre>
 *	 Класс простого растрового шрифта.
 *    Класс поддерживает дополнительные знаки ', ^ и &amp;, 
 *    которые рисуются над предыдущим символом.
 * </pre>
 */

public class PngFont {

  private int row =0;
  private int col =0;
  private int type =0; //0-нет, 1 - ', 2 - ^, 3 - &
  private int size=1;
  private boolean selectedFont=false;
  private int selectedColor=0xc20000;
  //шрифт - PNG картинка
  private Image fontImage=null;
  /**
   * Glyph rows are stacked in the image, so each image row must be FONT_HEIGHT pixels tall.
   * drawString offsets by FONT_HEIGHT * row.
   */
  private int FONT_HEIGHT=14;
  private final int DEF_SIZE=3;
  private Image font[][]=new Image[14][16];
 
  /**
   * Glyph widths in pixels, indexed [row][col] like the image grid. They stay 0 if the .fd file
   * could not be read.
   */
  private byte wfont[][]=new byte[14][16];
  //костыли
  String url="";
 
 

  /**
   * Конструктор шрифта PngFont.
   * 
   * @param filename -
   *           имя шрифта
   */

  public PngFont(String filename) {
   
    loadFont(filename);  
  } 
  public PngFont(String filename,int fheight) {
    
    loadFont(filename);  
    FONT_HEIGHT=fheight;
  }  
  /**
   * 
   * @param filename
   * @param selectedfont выделенный шрифт (подчёркивается цветом selectedColor)
   */ 
  public PngFont(String filename,boolean selectedfont) {
    
    loadFont(filename);  
    selectedFont=selectedfont;
  }
  public void loadFont(String filename) {
    url=filename;
    byte b[]=new byte[16];
    int n=0,r=0,m=0;
    try
    {

      fontImage=Image.createImage(filename+".png");
      InputStream is=getClass().getResourceAsStream(filename+".fd");
      // первые две строки файла .fd пропускаются, далее - ширины символов
      while((n=is.read(b))>0)
      {
        // поток может отдать строку по частям
        while(n<16 && (m=is.read(b,n,16-n))>0)
          n+=m;

        // The first two 16-byte records are skipped, so record r fills wfont row r - 2. The file
        // may hold at most 16 width rows after the skipped ones.
        if (r>1)
           for(int i=0;i<16;i++)
               wfont[r-2][i]=b[i];
       
        r++;
      }
      is.close();
    }
    catch (IOException x) {
     
    }
  }

  /**
   * Выводит строку в заданную точку экрана.
   * 
   * @param g
   *           - ссылка на графический холст текущего компонента
   * @param x
   *           - координата X вывода
   * @param y
   *           - координата Y вывода
   * @param s
   *           - выводимая строка
   */

  public void drawString(Graphics g, int x, int y, String s) {

    int len = s.length(), w = 0;
    int xg=g.getClipX(),yg=g.getClipY(),wg=g.getClipWidth(),hg=g.getClipHeight();
    int x1= x;
    
    for (int i = 0; i < len; i++) {
    
      char ch = s.charAt(i), ch1;
      // Marks take no width and draw nothing themselves. They only set the type of the character
      // before them.
      if (isTypes(ch))
        continue;
      // The last character is paired with a space so that no mark is drawn over it.
      if (i < s.length() - 1)
        ch1 = s.charAt(i + 1);
      else
         ch1 = ' ';
      setTypes(ch, ch1);
      // This must come after setTypes: getWidth sets row, col and size, which the clip below and
      // drawType read.
      w = getWidth(ch);
      
        int xfont=0,  yfont = FONT_HEIGHT * row;
        
        // The glyph's x offset in the image is the sum of the widths before it in its row. For 'b'
        // (0x62, row 4, col 2) that is wfont[4][0] + wfont[4][1].
        for (int ii=0;ii<col;ii++)
          xfont+=wfont[row][ii];
      // The whole image is drawn shifted and clipped to one glyph box. The caller's clip is
      // restored afterwards.
      g.setClip(x, y, w, FONT_HEIGHT);
      g.drawImage(fontImage,x-xfont,y-yfont, 0);
      g.setClip(xg, yg, wg, hg);
      
      drawType(g, x, y, w);
      x += w;
    }
    if (selectedFont) {

      g.setColor(this.selectedColor);
      // The underline runs from the start x to the end of the last glyph, on the bottom pixel row
      // of the font.
      g.drawLine(x1, y+this.FONT_HEIGHT-1, x, y+this.FONT_HEIGHT-1);
    }
  }

  /**
   * Рисует над текущим символом значок, заданный следующим
   * символом ', ^ или &amp;.
   * 
   * @param g
   *           - ссылка на графический холст текущего компонента
   * @param x
   *           - координата X вывода
   * @param y
   *           - координата Y вывода
   * @param w
   *           - ширина символа
   */

  private void drawType(Graphics g, int x, int y, int w) {
    if (type==1||type==2) {
      // Marks sit at the top of the glyph box, shifted down by size (DEF_SIZE for lowercase rows).
      y += size;
      if (selectedFont)
        g.setColor(this.selectedColor);
      else
        g.setColor(0, 0, 0);
      x += w / 2;
      if (type==2)
       g.drawLine(x - 1, y-1, x - 1, y-1);
      g.drawLine(x, y, x, y);
      g.drawLine(x + 1, y-1, x + 1, y-1);
    }
    else if (type==3) {
      y += size;
      if (selectedFont)
        g.setColor(this.selectedColor);
      else
        g.setColor(0, 0, 0);
      x += w / 2;
      g.drawLine(x-1, y, x-1, y);
      g.drawLine(x+1, y, x+1, y);
      g.drawLine(x, y + 1, x, y + 1);
      g.drawLine(x, y - 1, x, y - 1);    
    }
  }

  /**
   * Возвращает ширину заданного символа.
   * 
   * @param ch
   *           - определяемый символ
   */

  public int getWidth(char ch) {
    if (isTypes(ch)) return 0;
    setIndexes(ch);
     return wfont[row][col];
  }

  /**
   * Возвращает ширину заданной строки.
   * 
   * @param s
   *           - определяемая строка
   */

  public int getWidth(String s) {
    int w = 0;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (isTypes(ch))
        continue;   
      setIndexes(ch);
      w = w + wfont[row][col];
      
    }
    return w;

  }

  /**
   * Возвращает высоту заданного символа.
   * 
   * @param ch
   *           - определяемый символ
   */

  public int getHeight(char ch) 
    {return FONT_HEIGHT;}

  /**
   * Возвращает высоту шрифта.
   * 
   */

  public int getHeight() 
    {return FONT_HEIGHT;}

  /**
   * Определяет, является ли заданный символ знаком ', ^ или &amp;.
   * 
   * @param ch
   *           - определяемый символ
   */

  private boolean isTypes(char ch) {
    if (ch == '\''||ch=='^'||ch=='&')
      return true;
    return false;
  }

  /**
   * Задает тип значка над символом в зависимости от следующего символа.
   */

  private void setTypes(char c1, char c2) 
   
  {
    if (c2=='\'') {
    	type = 1;
    }
    else if (c2=='^') {
          type = 2;
    }
    else if (c2=='&'){
    	type = 3;
    }
   
    else {
    	type = 0;
    }
  }

  /**
   * Задает, какую букву, находящуюся в массиве необходимо
   * изобразить в зависимости от символа.
   * 
   * @param ch
   *           - определяемый символ
   */

  private void setIndexes(char ch) 

  {
    int asc = ch;
    int r = 0;
    int c = 0;
    // Only lowercase rows set size, so marks over other characters stay at the top edge.
    this.size=0;
    if (asc >= 0x20 && asc <= 0x2f) {
      r = 0;
      c = asc - 0x20;
    }
    else if (asc >= 0x30 && asc <= 0x3f) {
      r = 1;
      c = asc - 0x30;
    }
    else if (asc >= 0x40 && asc <= 0x4f) {
      r = 2;
      c = asc - 0x40;
    }
    else if (asc >= 0x50 && asc <= 0x5f) {
      r = 3;
      c = asc - 0x50;
    }
    else if (asc >= 0x60 && asc <= 0x6f) {
      r = 4;
      c = asc - 0x60;
      this.size=this.DEF_SIZE;
    }
    else if (asc >= 0x70 && asc <= 0x7f) {
      r = 5;
      c = asc - 0x70;
      this.size=this.DEF_SIZE;
    }
    else if (asc >= 0x80 && asc <= 0x8f) {
      r = 6;
      c = asc - 0x80;
    }
    else if (asc >= 0x90&& asc <= 0x9f) {
      r = 7;
      c = asc - 0x90;
    }
    else if (asc >= 0xa1 && asc <= 0xaf) {
      r = 8;
      c = asc - 0xa1;
      
    }
    else if (asc >=0xb0 && asc <= 0xbf) {
      r = 9;
      c = asc - 0xb0;
    }
    else if (asc >= 0x410 && asc <= 0x41f) {
      r = 10;
      c = asc - 0x410;
    }
    else if (asc >= 0x420 && asc <= 0x42f) {
      r = 11;
      c = asc - 0x420;
    }
    else if (asc >= 0x430 && asc <= 0x43f) {
      r = 12;
      c = asc - 0x430;
      this.size=this.DEF_SIZE;
    }
    else if (asc >= 0x440 && asc <= 0x44f) {
      r = 13;
      c = asc - 0x440;
      this.size=this.DEF_SIZE;
    
    }
    row = r;
    col = c;
  }
}
