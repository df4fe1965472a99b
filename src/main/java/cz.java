/*
 * Starts the application: on first start it shows a cBaseMenu built with the four main-menu
 * labels, and on resume it shows the current screen again. commandAction quits on quitCommand and
 * rebuilds the main menu on okCommand.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Midlet.
 */
public class cz extends MIDlet implements CommandListener {
    
    private Command okCommand;
    private Command quitCommand;

    //Display для приложения
    private Display display;
    
    public cz() {
        okCommand = new Command("Начать", Command.OK, 0);
        quitCommand = new Command("Выход", Command.ITEM, 2);
        display = Display.getDisplay(this);
    }

    
    /**
     * 
     * @return Display
     */
    public Display getDisplay() {
        return display;
    }

    
    public void startApp() {
        // The current screen is null only on first start, so a resume keeps the screen the user
        // was on.
        if (display.getCurrent()==null)
            mainMenu();
        else
            display.setCurrent(display.getCurrent());
    }

    public void pauseApp() {
    }

    /**
     * 
     * @param unconditional
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    
    /**
     * 
     * @param c
     * @param s
     */
    public void commandAction(Command c, Displayable s) {
        if (c == quitCommand)
            destroyApp(true);
        else if (c == okCommand)
            mainMenu();
    }

    
    /**
     * Главное меню.
     */
    public void mainMenu()
       {
        // The order of these labels matches the indices and digit keys cBaseMenu checks on the
        // main menu: 0 topics, 1 search, 2 help, 3 exit.
        display.setCurrent(new cBaseMenu(this,new String[]
        {
            "0 Начать",
            "1 Поиск",
            "2 Помощь",
            "3 Выход"
        }));
    }

}
