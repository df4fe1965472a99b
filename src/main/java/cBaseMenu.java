/*
 * Runs a full-screen menu that moves through a main menu, a topic list, the questions of a topic,
 * the answers to a question, search results and a help page, all inside one canvas. Each screen
 * change swaps in a new options array and menuType. setScreen(int) first saves the current scroll
 * and expand state into per-slot arrays and then loads text through cUtils.ReadFile, using
 * directory and file names built from 1-based indices. setScreen() restores a saved slot to go
 * back. paint draws the header, body and footer into an off-screen image. PrepareMenuItem both
 * draws and, when given null Graphics, only measures word-wrapped items, and calcY uses that
 * measuring to find scroll bounds for keyPressed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Базовый класс для меню.
 */
public class cBaseMenu extends Canvas implements Runnable {
    /**
     * Used for the Display lookup, for SearchForm and for destroyApp on exit.
     */
    private final cz mainMIDlet;
    
    /**
     * Replaced whenever the screen changes, and expandes is always rebuilt or restored with it
     * because both are indexed by the same item index.
     */
    private String[] options; // Массив пунктов меню
    
    /**
     * Digits typed in a row build a 1-based item number to jump to; arrow and fire keys clear it.
     */
    private String search=""; // Набранный номер пункта для перехода
    
    /**
     * Always between firstElement and options.length-1 while options is non-empty.
     */
    private int selected=0; // Текущий выбранный пункт меню
    /**
     * Recomputed by drawBody on every paint as the last item that fully fits below the header, so
     * scrolling decisions use the last painted layout.
     */
    private int ilast=0;    // Последний выведенный на экран пункт меню
    /**
     * Index of the top visible item; drawBody starts drawing from here.
     */
    private int ifirst=0;   // Первый выведенный на экран пункт меню
    
    // Шрифты
    
    private PngFont pngFontTitle = new PngFont("/fonts/ft", 12); // Font
    /**
     * Body font for the help text, the search messages, the +/- markers and per-line height.
     */
    private PngFont pngFont = new PngFont("/fonts/f");
    /**
     * Loads the same font resource as pngFont but is kept as the unselected-item font that
     * PrepareMenuItem switches to.
     */
    private PngFont pngFontBold=new PngFont("/fonts/f");
    /**
     * Highlight font for the item at index selected.
     */
    private PngFont pngFontSelect=new PngFont("/fonts/fs",true);
    /**
     * Font of the item being laid out; it is only reassigned while drawing, so measuring with null
     * Graphics uses whichever font was set last.
     */
    private PngFont pngF=pngFontBold;

    
    /**
     * Stays null if the resource fails to load, and the main-menu header then shows only its title
     * text.
     */
    private Image imgMain=null;    // картинка
    
    private Alert directions;
    
    /**
     * Used to switch to the search form.
     */
    private Display dpy;
    private Displayable prev;
    
    /**
     * Zero-based question index; together with prevprevMenuSelect (the zero-based topic index) it
     * names the answer file and the answer header file.
     */
    private int prevMenuSelect=0;
    private int prevprevMenuSelect=0;
    
    /**
     * Label of the chosen topic, shown as the title of its question list.
     */
    private String question="";
    
    /**
     * Первый ответ
     */
    private int firstElement=0; 
    
    /**
     * Тип меню
     * 0 - темы, 1 - вопросы темы.
     * 2 - ответы , 3 - результат поиска, 4 - головное меню.
     * 7 - экран помощи.
     * 
     */
    private int menuType=0;
    
    /**
     * Строка поиска.
     */
    private String search_str="";
    
    
    /**
     *  Массив с темой и номером вопроса, найденного при поиске.
     */
    int[][] optionsRC;
    
    /**
     * Флаги раскрыт вопрос или нет.
     */
    private boolean[] expandes;
    
    private cUtils cutils=new cUtils();
    
    // Постоянно созданные, для ускорения
    protected Image grBuffer = null;
    /**
     * Graphics of grBuffer; every screen is drawn here first and then copied to the real Graphics
     * in one call.
     */
    protected Graphics gr=null;
    
    
    // Стейт для разных режимов
    private int prevmode=0;
    /**
     * Saved window, selection, firstElement, options and expandes, one slot per index 0..4; slot i
     * always holds the screen that had menuType i when it was saved.
     */
    private int[] modeFirst=new int[5];
    private int[] modeLast=new int[5];
    private int[] modeSelected=new int[5];
    private int[] modefirstElement=new int[5];
    
    private String[][] modeoptions=new String[5][];
    private boolean[][] modeexpandes=new boolean[5][];
    
    /**
     * Set when the screen is at least 170 pixels tall; PrepareMenuItem then adds a blank line
     * after each item in menus 0, 1 and 4.
     */
    private boolean isSmart=false;
    
    /**
     * Конструктор
     * @param mainMIDlet Midlet
     * @param options Массив с пунктами
     */    
    public cBaseMenu(cz mainMIDlet, String[] options) {
        // Starts as the main menu with the labels passed in.
        this.menuType=4;
        this.mainMIDlet = mainMIDlet;
        dpy=Display.getDisplay(mainMIDlet);
        prev=dpy.getCurrent();
        
        this.options = options;
        expandes = new boolean[options.length];
        setFullScreenMode(true);
        int gHeight=getHeight();
        // Taken after switching to full-screen mode so the buffer covers the whole full-screen
        // canvas.
        grBuffer = Image.createImage(getWidth(),gHeight);
        gr = grBuffer.getGraphics();
        
        if (gHeight>=170)
            isSmart=true;

        // A missing image is ignored on purpose; drawHeader checks imgMain for null.
        try {
            imgMain = Image.createImage("/fonts/main.png");
        } catch (IOException ioe) {
        }
        
        
        // The thread only requests the first paint and then ends.
        Thread thr=new Thread(this);
        thr.start();
    }

    /**
     * Установка экрана
     * mode=0 - Вопросы выбранной темы.
     * mode=1 - Ответы на выбранный вопрос.
     * mode=3 - Ответы на вопрос из результата поиска.
     * mode=4 - Список тем.
     * mode=8 - Поиск.
     * mode=7 - Помощь
     * @param mode номер команды
     */    
    private void setScreen(int mode)
    {
    	// Keeps the requested mode, because help (7) and search (8) are both entered from the main
    	// menu and save its state under slot 4.
    	int mode1=mode;
    	if (mode==7 || mode==8)
            mode=4;
        
    	// Remembered so that going back from an answer screen returns to slot 1 (questions) or
    	// slot 3 (search results), whichever led there.
    	prevmode=mode;

    	// Сохранение параметров
    	// текущего экрана в стейте
    	modeFirst[mode]=ifirst;
    	modeLast[mode]=ilast;
    	modeSelected[mode]=selected;
    	modefirstElement[mode]=firstElement;
    	modeoptions[mode]=options;
    	modeexpandes[mode]=expandes;
    	
    	// The real mode is put back only after saving, so the help and search branches below are
    	// reached.
    	if (mode1==7)
            mode=7;
    	else
    	if (mode1==8)
            mode=8;

    	if (mode==0) // Выбрана тема
    	{
            menuType=1;
            prevprevMenuSelect=selected;
            question=options[selected];
            // File names use 1-based numbers: for selected=2 the directory is "3" and the file is
            // "3.txt".
            options=cutils.ReadFile(Integer.toString(selected+1),Integer.toString(selected+1)+".txt");
            expandes = new boolean[options.length];
    	}
    	else
    	if (mode==1)// Выбран вопрос
    	{
            menuType=2;
            prevMenuSelect=selected;
            // For topic index 2 and question index 4 this reads "5" from directory "3"—that is,
            // file "3.5.txt".
            options=cutils.ReadFile(Integer.toString(prevprevMenuSelect+1),Integer.toString(prevprevMenuSelect+1)+"."+Integer.toString(prevMenuSelect+1)+".txt");
            expandes = new boolean[options.length];
    	}
    	else
    	if (mode==3) // результат поиска
    	{
            menuType=2;
            // Each search result row carries its topic and question index, so the answer loads
            // exactly as if it had been reached by browsing.
            prevprevMenuSelect=optionsRC[selected][0];
            prevMenuSelect=optionsRC[selected][1];
            options=cutils.ReadFile(Integer.toString(prevprevMenuSelect+1),Integer.toString(prevprevMenuSelect+1)+"."+Integer.toString(prevMenuSelect+1)+".txt");
            expandes = new boolean[options.length];
    	}
    	else
    	if (mode==4) // список тем
    	{
            menuType=0;
            options=cData.menulabels;
            expandes = new boolean[options.length];
    	}
    	else
    	if (mode==7) // Помощь
    	{
            menuType=7;
            options=new String[0];
            expandes = new boolean[options.length];
    	}
    	else
    	if (mode==8) // Поиск
    	{
            menuType=3;
            options=new String[0];
            expandes = new boolean[options.length];
            // Options stay empty until fillSearchOptions fills them, and the header shows a
            // message in the meantime.
            dpy.setCurrent(new SearchForm(mainMIDlet,this));
    	}
    	// Every new screen starts at its top; earlier positions come back only through
    	// setScreen().
    	selected=0;
    	ilast=0;
    	ifirst=0;
    	firstElement=0;
    	
    }
    
    
    /**
     * Установить старый экран.
     */    
    private void setScreen()
    {
    	// Maps the current screen to the slot saved when it was entered: topics (0), search (3)
    	// and help (7) go back to the main menu in slot 4, and questions (1) go back to topics in
    	// slot 0. Answers (2) match no branch and use prevmode as last set by setScreen(int).
    	if (menuType==0)
        prevmode=4;
    	else
    	if (menuType==1)
        prevmode=0;
    	else
    	if (menuType==3)
        prevmode=4;
    	else
    	if (menuType==7)
        prevmode=4;
    	else
    	if (menuType==4) // главное меню - старого экрана нет
        return;
    	
    	// Options and expandes are restored from the same slot so their indices still line up.
    	ifirst=modeFirst[prevmode];
    	ilast=modeLast[prevmode];
    	selected=modeSelected[prevmode];
    	firstElement=modefirstElement[prevmode];
    	expandes=modeexpandes[prevmode];
    	options=modeoptions[prevmode];
    	// The slot index equals the menuType the saved screen had, so it can be reused directly.
    	menuType=prevmode;
    }
    
    
    /**
     * Заполнение массива вопросов для выпадающего списка при поиске
     * @param sstr - строка для поиска
     */
    public void fillSearchOptions(String sstr)
    {
        // Trace output to the console only.
        System.out.println("Search for:"+sstr);
        
        // Scans topic files 1..18 and stores each match at the flat index topic*100+line, which
        // keeps both indices recoverable and the results ordered.
        int numberSections=18;
        int rowSections=100;
        search_str=sstr;
        
         // Queries shorter than two characters give no results, and drawHeader then shows the
         // minimum-length message.
         if (sstr.length()>=2)
         {
            int i,j,nn=0;
            int jj=0;
            
            String[] atemp=new String[rowSections*numberSections];
            options=new String[numberSections];
            for (i=0;i<numberSections;i++)
            {
                String[] sfile=cutils.ReadFile(Integer.toString(i+1),Integer.toString(i+1)+".txt");
                jj=sfile.length;
                for (j=0;j<jj;j++)
                {
                    // Matching is a case-sensitive substring test.
                    if (sfile[j].indexOf(sstr)>=0)
                    {
                        atemp[i*rowSections+j]=sfile[j];
                        nn++;
                    }
                }
            }
            
            // The second pass walks the flat table in order, so results are sorted by topic and
            // then by line.
            jj=numberSections*rowSections;
            options=new String[nn];
            optionsRC=new int[nn][2];
            
            nn=0;
            
            for (j=0;j<jj;j++)
            {
                if (atemp[j]!=null)
                {
                    options[nn]=atemp[j];
                    optionsRC[nn][0]=j/rowSections;
                    optionsRC[nn][1]=j%rowSections;
                    nn++;
                }
            }
        }
        else
            options=new String[0];
        // Rebuilt so expand flags match the new result count; search results never restore old
        // flags.
        expandes = new boolean[options.length];
    }
    
    /**
     * Получить строку поиска
     */
    public String getSearchStr()
    {
        return search_str;
    }
//------------------------------------------------------    
    public void run()
    {
        // serviceRepaints waits until the requested paint has finished.
        repaint();
        serviceRepaints();
    }

    /**
     * Paint
     * @param g
     */    
    public synchronized  void paint(Graphics g)
    {
        // No clip is set on gr, so this is the full buffer size.
        int w=gr.getClipWidth();
        int h=gr.getClipHeight();
        
        // Заливка фона
        gr.setColor(255,255,240);
        // Clears the previous frame, since the buffer is reused.
        gr.fillRect(0,0,w,h);
        
        int x=0,y=0;
        
        // Заголовок
        y=drawHeader(gr,x,y,w,h);

        // Тело
        y=drawBody(gr,x,y,w,h);
        
        // Нижная часть меню
        drawFooter(gr,x,y,w,h);
        
        // Вывод на дисплей.
        g.drawImage(grBuffer,0,0,Graphics.LEFT|Graphics.TOP);
    }
    
    
    /**
     * Вывод заголовка.
     * @param g Graphics
     * @param x
     * @param y
     * @param w
     * @param h
     * @return Смещение
     */
    private int drawHeader(Graphics g, int x,int y,int w,int h)
    {
    	
    	// Drawn first so the title text appears on top of the image.
    	if (menuType==4 && imgMain!=null)
    	{
            g.drawImage(imgMain,0,0,Graphics.TOP|Graphics.LEFT);
    	}
    	
    	String text="";
    	if (menuType==0)
            text="Темы";
    	else if (menuType==1)
            text=question;
    	else if (menuType==2)
    	{
            text="";
            
            // The answer screen has no fixed title: it shows the first line of the matching ".cz"
            // file as a wrapped item.
            String fileName=Integer.toString(prevprevMenuSelect+1)+"."+Integer.toString(prevMenuSelect+1)+".cz";
            String dirName=Integer.toString(prevprevMenuSelect+1);
            
            text=cutils.ReadFile(dirName,fileName)[0];
            // selected is set to 1 for a moment so that item index 0 here is drawn in the normal
            // font, not the highlight font.
            int sel=selected;
            selected=1;
            y=PrepareMenuItem(g,0,y,w,h,text);
            y+=pngFont.getHeight();
            selected=sel;
    	}
    	else if (menuType==3)
    	{
            text="Поиск: "+search_str;
    	}
    	else if (menuType==4)
        text="Русско-чешский";
    	
    	// The answer and help screens draw their own header text, so only these four types get a
    	// centred title.
    	if (menuType==0 || menuType==1 || menuType==3 || menuType==4)
        pngFontTitle.drawString(g,(w-pngFontTitle.getWidth(text))/2 ,y, text);
    	
        // An empty search result can mean either a query that was too short or no matches, and
        // each gets its own message.
        if (menuType==3 && options.length==0)
        {
            if (search_str.length()<2)
            {
                y+=pngFont.getHeight();
                text="Должно быть не";
                pngFont.drawString(g,(w-pngFontTitle.getWidth(text))/2,y,text);
                y+=pngFont.getHeight();
                text="менее 2-х символов!";
                pngFont.drawString(g,(w-pngFontTitle.getWidth(text))/2,y,text);
            }
            else
            {
                y+=pngFont.getHeight();
                text="Ничего не найдено!";
                pngFont.drawString(g,(w-pngFontTitle.getWidth(text))/2,y,text);
            }
        }
        else
        if (menuType==7) // Help
        {
        	// Help lives entirely in the header, since its options array is empty and drawBody
        	// draws nothing.
        	text="Темы.";
            pngFontTitle.drawString(g,(w-pngFontSelect.getWidth(text))/2 ,y, text);
        	y+=pngFont.getHeight();
        	
        	text="Ok выбор темы.";
            pngFont.drawString(g,x,y, text);
        	y+=pngFont.getHeight();
            text="<- предыдущий экран.";
            pngFont.drawString(g,x,y, text);
        	y+=pngFont.getHeight();
            text="-> развернуть текст";
            pngFont.drawString(g,x,y, text);
        	y+=pngFont.getHeight();
            text="* развернуть все пункты";
            pngFont.drawString(g,x,y, text);
            
        	y+=pngFont.getHeight();
            text="# свернуть все пункты";
            pngFont.drawString(g,x,y, text);
            
            // Two title-height gaps separate the help sections.
            y+=pngFontTitle.getHeight();
            y+=pngFontTitle.getHeight();
            text="Вопросы.";
            pngFontTitle.drawString(g,(w-pngFontSelect.getWidth(text))/2 ,y, text);
        	y+=pngFont.getHeight();
            text="<- предыдущий экран.";
            pngFont.drawString(g,x,y, text);
            
        	y+=pngFont.getHeight();
            text="-> развернуть текст";
            pngFont.drawString(g,x,y, text);
            y+=pngFont.getHeight();
            text="* развернуть все пункты";
            pngFont.drawString(g,x,y, text);
            
        	y+=pngFont.getHeight();
            text="# свернуть все пункты";
            pngFont.drawString(g,x,y, text);
            
            y+=pngFontTitle.getHeight();
            y+=pngFontTitle.getHeight();
            text="Ответы.";
            pngFontTitle.drawString(g,(w-pngFontSelect.getWidth(text))/2 ,y, text);
        	y+=pngFont.getHeight();
        	            text="<- предыдущий экран.";
            pngFont.drawString(g,x,y, text);
        }
        
        
    	// Leaves one blank line between the main-menu title and its items.
    	if (menuType==4)
        y+=pngFont.getHeight();
        
        return y;
    }
    
    /**
     * Вывод видимых пунктов меню.
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     * @return Смещение
     */
    private int drawBody(Graphics g, int x,int y,int w,int h)
    {
    	int i=-1;
    	
    	// Starts by assuming every item fits; an item that pushes y plus one line past the bottom
    	// is still drawn, but ilast is moved before it, so moving onto it scrolls. With no options
    	// the loop never runs.
    	ilast=options.length-1;
    	for (i=ifirst;i<=ilast;i++)
    	{
            y=PrepareMenuItem(g,i,y,w,h,options[i]);
            
            if ((y+pngF.getHeight())>h)
            {
                ilast=i-1;
                break;
            }
    	}
    	
    	return y;
    }
    
    /**
     * Вывод нижней части экрана.
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawFooter(Graphics g, int x,int y,int w,int h)
    {
        String text="";
        // Only the main menu has a footer, drawn at fixed offsets from the bottom after the body
        // so it sits over anything below.
        if (menuType==4)
        {
            text="http://phrasebook.example";
            pngFontTitle.drawString(g,(w-pngFontTitle.getWidth(text))/2,h-2*pngFontTitle.getHeight(),text);
            text="разговорник";
            pngFontTitle.drawString(g,(w-pngFontTitle.getWidth(text))/2,h-1*pngFontTitle.getHeight(),text);
        }
    }
    
    /**
     * Поиск крайнего пункта, помещающегося на экран.
     * @param i
     * @param dr - false - назад, true - вперед.
     * @return
     */
    private int calcY(int i, boolean dr)
    {
        // Measures from y=0 with null Graphics, ignoring header height, so it uses the whole
        // screen height as its budget.
        int w=getWidth();
        int h=getHeight();
        
        int y=0;
        
        int ii=i;
        
        // Forward (dr=true) walks on from i until an item overflows and returns the one before it.
        // With items 30 pixels tall, h=100 and 10-pixel lines, starting at 5 gives y=30, 60, 90
        // and then 120 at item 8, so it returns 7. Backward does the same walk towards
        // firstElement and steps forward once on overflow.
        while (true)
        {
            y=PrepareMenuItem(null,ii,y,w,h,options[ii]);
            
            if ((y+pngF.getHeight())>h)
            {
                if (dr)
                    ii--;
                else
                {
                	if (ilast!=ii)
                        ii++;
                }
            	
            	break;
            }
            
            // Stops at the list ends; a forward walk starting at firstElement returns at once.
            if (ii==firstElement || ii==(options.length-1))
            	break;
            
            if (dr)
        	ii++;
            else
        	ii--;
        }
        
    	return ii;
    }
    
    /**
     * Вывод пунктов меню.
     * @param g
     * @param i
     * @param y
     * @param w
     * @param h
     * @param s
     * @return
     */
    private int PrepareMenuItem(Graphics g, int i,int y,int w,int h,String s)
    {
    	// Lays out one item as word-wrapped rows and returns the y of its last row; nothing is
    	// drawn when g is null, so the same code serves for measuring.
    	int row=0;
    	int x=0;
    	int ws=0;
    	
    	char csep=' ';
    	int wsep=0;
    	// The width of one space is used as the left margin and taken off the right edge.
    	wsep=pngF.getWidth(csep);
    	
    	int wplus=pngFont.getWidth('+');
            
            int nexpand=2;

            w-=wsep;
            
            // Multiline
            y+=pngF.getHeight();
            if (g!=null)
            {
                pngF=(i==selected)?pngFontSelect:pngFontBold;
                
                //вывод +/-
                int ll=wplus+wsep+pngF.getWidth(s);
                if (menuType==0 || menuType==1)
                {
                    if ((expandes[i]==false) && (ll>w))
                    {
                        pngFont.drawString(g,x,y,"+");
                    }
                    else
                    if ((expandes[i]==true) && (ll>w))
                    {
                        pngFont.drawString(g,x,y,"-");
                    }
                    x+=wplus;
                }
            }
            
            x+=wsep;
        	
            int ls=s.length();
            
            // Collapsed topic items test the width after every character instead of at spaces, so
            // their single row is cut at the exact width.
            boolean bch=(menuType==0 && !expandes[i]);
            
            StringBuffer sb=new StringBuffer();
        	
            // Characters build up in sb until a space or the end of the text (or every character
            // when bch is set); then the chunk either fits on the current row or starts a new one,
            // and it is drawn and x advances.
            for (int j=0; j<ls; j++)
            {
                char ch=s.charAt(j);
                sb.append(ch);
                ws+=pngF.getWidth(ch);
                
                if (ch==csep || j==(ls-1) || bch)
                {
                    // Outside bch mode the trailing space's width is left out of the fit test.
                    if ((x+ws-(bch?0:wsep))>w)
                    {
                        row++;
                        // Collapsed items in the topic and question lists stop at their first
                        // wrap, so only one row is shown.
                        if (menuType==0 && row==1 && !expandes[i])
                            break;
                        else
                        if (menuType==1 && row==1 && !expandes[i])
                            break;
                        
                        y+=pngF.getHeight();
                        
                        // Rows below the screen bottom are not laid out.
                        if (y>h) break;
                        // Continuation rows in menus 0 and 1 start after the marker column; other
                        // menus indent only by the margin.
                        if (menuType!=0 && menuType!=1)
                            x=wsep;
                        else
                            x=wplus+wsep;
                    }
                    if (g!=null)
                        pngF.drawString(g,x,y,sb.toString());
                    x+=ws;
                    ws=0;
                    sb.setLength(0);
                }
            }
        
        // Слишком приблизительное определение смартфона ?

        if ((menuType==0 || menuType==1 || menuType==4) && isSmart)
            y+=pngF.getHeight();
        
    	return y;
    }
    
    
    
    /**
     * Обработка нажатия
     * @param k
     */    
    public synchronized void keyPressed(int k)
    {
        
        // Arrow, fire, left and right come from game actions, while digits, '*' and '#' are read
        // from the raw key code.
        int g=getGameAction(k);
        
    	int is=0;
    	// On the topic, question and answer screens these two raw codes go back a screen. The same
    	// key is then also checked against the game actions below.
    	if ((k==-8 || k==-7) && (menuType==0 || menuType==1 || menuType==2))
    	{    
            setScreen();
            repaint();
    	}
    	
    // k<0 limits this to keys with negative codes, so digit keys that a device also maps to UP,
    // DOWN or FIRE (digit codes are positive) fall through to the digit handling.
    if (g==Canvas.UP && selected>firstElement && k<0)
    {
        selected--;
        // Moving above the window makes the new item the bottom one and searches backward for the
        // new top.
        if (selected<ifirst)
        {
            ilast=selected;
            ifirst=calcY(ilast,false);
            selected=ilast;
        }
        search="";
        repaint();
    }
    else
    if (g==Canvas.DOWN && selected<options.length-1 && k<0)
    {
        selected++;
        if (selected>ilast)
        {
            // Moving below the window makes the new item the top one and searches forward for the
            // new bottom.
            ifirst=selected;
            ilast=calcY(ifirst,true);
        }
        search="";
        repaint();
    }
    else
    if (g==Canvas.FIRE && k<0)
    {
        // On the main menu the item index chooses the action: 0 topics, 1 search, 2 help, 3 exit.
        if (menuType==0 && selected>=0 && selected<options.length)
            setScreen(0);
    	else
        if (menuType==1 && selected>=0 && selected<options.length)
            setScreen(1);
        else
        if (menuType==2)
            ;
        else
        if (menuType==3 && selected>=0 && selected<options.length)
            setScreen(3);
        else
        if (menuType==4)
        {
            if (selected==0)
                setScreen(4);
            else if (selected==1)
                setScreen(8);
            else if (selected==2)
                setScreen(7);
            else if (selected==3)
                mainMIDlet.destroyApp(true);
        }
        else
        if (menuType==7)
        {
            // Fire on help returns to the main menu.
            setScreen();
        }
        search="";
        repaint();
    }
    else
    if (g==Canvas.LEFT)
    {
        // LEFT first collapses an expanded item, and only a second press goes back a screen.
        if (menuType==0)
        {
            if (expandes[selected])
                expandes[selected]=false;
            else
                setScreen();
        }
        else
        if (menuType==1)
        {
            if (expandes[selected])
                expandes[selected]=false;
            else
                setScreen();            
        }
        else
        if (menuType==2)
        {
            if (expandes[selected])
                expandes[selected]=false;
            else
                setScreen();
        }
        else
            setScreen();
        repaint();
    }
    else
    if (g==Canvas.RIGHT)
    {
        // RIGHT toggles one item's expansion on the browsing screens.
        if (menuType==0 || menuType==1 || menuType==2)
        {
            expandes[selected]=!expandes[selected];
            repaint();
        }
    }
    else
    {
        switch (k)
        {
            // '#' collapses and '*' expands every item, on the question list only.
            case Canvas.KEY_POUND:
                if (menuType==2)
                    ;
                else
                if (menuType==1)
                {
                    for (int i=0;i<expandes.length;i++)
                        expandes[i]=false;

                    repaint();
                }
                break;
            case Canvas.KEY_STAR:
                if (menuType==1)
                {
                    for (int i=0;i<expandes.length;i++)
                        expandes[i]=true;
                    
                    repaint();
                }
                else
                if (menuType==2)
                    ;
                break;
            // The cases fall through on purpose: on the main menu each digit opens the screen that
            // FIRE on that item would (0 and 4-9 topics, 1 search, 2 help, 3 exit). On other
            // screens every digit ends up in default.
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                if (menuType==4)
                {
                    setScreen(4);
                    repaint();
                    return;
                }
            case Canvas.KEY_NUM1:
                if (menuType==4)
                {
                    // No repaint here, because setScreen(8) has already switched the display to
                    // the search form.
                    setScreen(8);
                    return;
                }
            case Canvas.KEY_NUM2:
                if (menuType==4)
                {
                    setScreen(7);
                    repaint();
                    return;
                }
            case Canvas.KEY_NUM3:
                if (menuType==4)
                {
                    mainMIDlet.destroyApp(true);
                    return;
                }
            default:
                // Zero typed first jumps to the last item; other digits add to the number. For
                // example, '1' then '2' gives "12", which is item index 11. A number past the end
                // clears the buffer and nothing moves.
                if (k==Canvas.KEY_NUM0 && search=="" )
                    is=options.length-1;
                else
                {
                    search=search+Integer.toString(k-Canvas.KEY_NUM0);
                    is=Integer.parseInt(search)-1;
                }
                if (is>=0 && is<options.length)
                {
                    // The chosen item becomes the top of the window and the selection.
                    ifirst=is+firstElement;
                    ilast=calcY(ifirst,true);
                    selected=ifirst;
                    repaint();
                }
                else
                {
                    search="";
                }
            break;
            }
        }
    }
}
