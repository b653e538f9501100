/*
 * Shows a titled text form for the Help, Rules or About entries, with the title choosing the body.
 * Rules shows the text for the MIDlet's currentGame, and About shows the MIDlet-Version property,
 * so currentGame must index Rules.texts. The single Back command returns to returnScreen, which
 * the caller must set, and it works only once 500 ms have passed since the form was built.
 */
package solitaire.ui;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import solitaire.MenuScreen;
import solitaire.Rules;
import solitaire.Solitaire;

public final class InfoForm extends Form implements CommandListener {

    /**
     * Used in commandAction to reach mainMenu and gameCanvas.
     */
    private final Solitaire midlet; 
    private Command backCommand; // To return to the previous screen.
    private Date openedAt; // Back presses within 500 ms of opening are ignored.
    private Date closedAt;
    Display display;
    /**
     * Must be a MenuScreen unless suppressReset is true, because commandAction casts it.
     */
    public Displayable returnScreen;
    /**
     * When true, the menu's selectedItem is left unchanged on return.
     */
    public boolean suppressReset = false;

    public InfoForm(Solitaire app, Display display, String info, int death) {

        // Call the Form's constructor.
        super(info);
        this.midlet = app;

        // Log the current time.
        openedAt = new Date();

        this.display = display;

        if (info.compareTo("Help") == 0) {
            // The help screen has no text.
        } else if (info.compareTo("Rules") == 0) {
            // Show the rules for the current game.
            append(Rules.texts[app.currentGame] + "\n");
        } else if (info.compareTo("About") == 0) {
            String appVersion = app.getAppProperty("MIDlet-Version");
            append("Phantom Solitaire 3" + "\n\nv" + appVersion + "\n\n" + "By Example Studio" + "\n\n" + "Copyright Example Studio 2011" + "\n\n" + "For support, please e-mail support@\nstudio.example");

        }

        backCommand = new Command("Back", Command.BACK, 2);

        addCommand(backCommand);

        // Register the command listener.
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable s) {

        closedAt = new Date();
        long elapsedMillis = closedAt.getTime() - openedAt.getTime();
        System.out.println("begin end " + openedAt.getTime() + " " + closedAt.getTime());
        System.out.println("diff " + elapsedMillis);
        // Any command clears the menu's active flag, even a Back press that the timing check below
        // ignores.
        midlet.mainMenu.active = false;
        // A Back press 300 ms after opening does nothing and the form stays up; one at 600 ms
        // returns.
        if ((c == backCommand) && elapsedMillis > 500) {
            System.out.println("AT BACK COMMAND");
            if (suppressReset == false) {
                ((MenuScreen) (returnScreen)).selectedItem = -1;
            }
            if (returnScreen == null) {
                System.out.println("BACK IS NULL");
            }
            if (midlet.gameCanvas != null) {
                midlet.gameCanvas.suspended = false;  // Let the game canvas draw again.
                System.out.println("midlet.canvas  IS NULL");
            }
            // Shows returnScreen again; the game canvas was allowed to draw again above.
            display.setCurrent(returnScreen);
        }
    }
}
