/*
 * Shows a one-field form prefilled with base's current search string. OK trims the entered text,
 * hands it to base.fillSearchOptions, then switches the display back to base. Cancel returns to
 * base without applying anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Форма ввода строки поиска.
 */
public class SearchForm extends Form implements CommandListener, Runnable
{
  final private cz mainMIDlet;
  private TextField symbolField = null;
  private Displayable prev = null;
  private Display dpy = null;
  private cBaseMenu base = null;
  private Command okCommand = new Command("Искать", Command.OK, 0);
  private Command cancelCommand = new Command("Выйти", Command.CANCEL, 1);

  

			
  public SearchForm(cz mainMIDlet,cBaseMenu base)
  {
	  super("Введите строку:");
	  this.mainMIDlet = mainMIDlet;
	  dpy = Display.getDisplay(mainMIDlet);
	  this.base = base;
	  // The field accepts at most 15 characters, and MIDP rejects a longer initial string from
	  // getSearchStr with IllegalArgumentException.
	  symbolField = new TextField("Поиск", base.getSearchStr(), 15, TextField.ANY);
	  append(symbolField);
	  addCommand(okCommand);
	  addCommand(cancelCommand);
	  setCommandListener(this);
	  new Thread(this).start();
  }

  public TextField getSymbolField() {
	  return this.symbolField;
  }  

  public void commandAction(Command c, Displayable s)
  {
	  	
	  if (c == okCommand) 
	  {
		    // Trimming turns input like "  abc " into "abc", and an all-space entry into an empty
		    // string that is still passed on.
		    String ss = this.symbolField.getString().trim();
			base.fillSearchOptions(ss);
		    // Switching only after fillSearchOptions means base is already updated when it becomes
		    // visible.
		    dpy.setCurrent(base);
			  
		  }
	  
		  else if (c == cancelCommand) 
			{
			  
			  dpy.setCurrent(base);
		
			}
  }
  
  public void run(){
  }	
	
	
  
}
