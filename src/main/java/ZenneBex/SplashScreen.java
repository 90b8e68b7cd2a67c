/*
 * Shows a full-screen logo, then a splash image, and then hands over to the midlet's canvas 3. run
 * is a step that queues itself again through callSerially, first started on its own thread from
 * showNotify. It acts at most once per delay milliseconds, and hideNotify pauses it until the
 * canvas is shown again.
 */
package ZenneBex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {

    public SplashScreen(ZenneBexMidlet midlet) {

        setFullScreenMode(true);
        
        this.midlet = midlet;
         
        // Each image loads in its own try, so a missing logo still leaves the splash. A null image
        // just leaves the white background.
        try {

            if (logoImage == null) {
               logoImage = Image.createImage("/logo.jpg");
            }
            
        } catch (Exception e) {
           System.out.println("Splash error in loadImage");
        }
        
        try {

            if (splashImage == null) {
               splashImage = Image.createImage("/splash.jpg");
            }
            
        } catch (Exception e) {
           System.out.println("Splash error in loadImage");
        }
      
        phase = 1;
        delay = 1000;

        tick = 0;
        
        lastTime = System.currentTimeMillis();
        now = lastTime;
        
    }

    public final void paint(Graphics g) {

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        switch (phase) {
            
            case 1: //logo
                
                if (logoImage != null) {
                 
                    try {
                       g.drawImage(logoImage, midlet.getScreenWidth() / 2, midlet.getScreenHeight() / 2,  Graphics.HCENTER | Graphics.VCENTER);
                    } catch (Exception e) {
                        break;
                    }
                    
                }
                
                break;
                
            case 2: //splash
                
                if (splashImage != null) {
                    
                    try {
                        g.drawImage(splashImage, midlet.getScreenWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
                    } catch (Exception e) {
                    }
                    
                } 
                break;
        }
    }

    public final void run() {

        // Requeues itself before any early return, so the loop keeps running. With delay 1000 the
        // counter steps once a second. Ticks 1 to 3 keep the logo, and ticks 4 to 6 show the
        // splash with sound_play(2) on each step. Tick 7 switches canvas and drops both images.
        midlet.getDisplay().callSerially(this);
        
        if (paused) {
            return;
        }

        now = System.currentTimeMillis();

        if ((now - lastTime) < delay) {
            return;
        }

        lastTime = now;

        if (shown) {

                tick++;

                if (tick > 6) {
                    midlet.setCanvas(3);
                    logoImage = null;
                    splashImage = null;
                    System.gc();
                } else if (tick > 3) {
                    phase = 2;
                    midlet.sound_play(2);
                }

                repaint();

        } else {
            // Not shown yet, so it waits on this object until showNotify calls notify.
            try {
                synchronized (this) {
                    wait(0);
                }
            } catch (Exception ex) {
            }
        }
    }

    public final void showNotify() {
              
        if (paused) {
            paused = false;
        }

        shown = true;

        // Only one thread is ever started; later shows resume the existing loop through notify.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }

        synchronized (this) {
            notify();
        }

    }

    public final void hideNotify() {
        paused = true;
        shown = false;
    }
    
    private ZenneBexMidlet midlet;
    private boolean shown = false, paused;
    
    private Thread thread;

    private long now, delay, lastTime;

    private int phase;
    
    private Image logoImage, splashImage;
    
    private int tick = 0;

}
