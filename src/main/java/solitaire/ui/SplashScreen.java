/*
 * Shows a full-screen image over black as soon as it is built, then switches to a given next
 * screen after two seconds or at the first key or touch. The one-shot timer and the input handlers
 * all call showNext, which switches only once.
 */
package solitaire.ui;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image at once, then after two seconds, or at a key press or touch, the next screen.
 */
public final class SplashScreen extends Canvas {

    private final Display display;
    private final Displayable next;
    private Image image;
    private Timer timer = new Timer();

    public SplashScreen(String image, Display display, Displayable next) {
        this.display = display;
        this.next = next;
        setFullScreenMode(true);
        try {
            // If loading fails, image stays null and only black shows.
            this.image = Image.createImage(image);
        } catch (IOException e) {
            System.out.println("IOException loading splash " + e);
        }
        // The constructor makes itself current, so building it is enough to show it.
        display.setCurrent(this);
        timer.schedule(new TimerTask() {
            public void run() {
                showNext();
            }
        }, 2000);
    }

    protected void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        showNext();
    }

    protected void pointerPressed(int x, int y) {
        showNext();
    }

    // Shows the next screen once, whichever comes first.
    private synchronized void showNext() {
        // The timer thread and the event thread can both get here; clearing timer under the lock
        // marks the switch as done, so later calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            display.setCurrent(next);
        }
    }
}
