/*
 * Drives the two-level menu, main and play, by setting up a shared ListMenu and turning key codes
 * into selection moves, screen changes and sound toggles. setMode reloads the label strip, picks
 * the item counts for the mode and re-initialises the list. handleKey first passes every key to
 * the list's scroll and then acts on the select keys (-6, -5) or the back key (-7). Screen changes
 * are made by writing the GameCanvas state and the board and list screens' fields directly.
 */
package ZenneBex;

import javax.microedition.lcdui.Image;

    final class MenuController
    {
        GameCanvas game;
        ListMenu list;
        private int totalItems, visibleItems;
        int mode;
        final static int MODE_MAIN_MENU = 3;
        final static int MODE_PLAY_MENU = 4;
        /**
         * The label strip that ListMenu slices into nine frames. It is reloaded on every setMode
         * call.
         */
        Image textStrip;

        public MenuController(GameCanvas gc)
        {
            this.game =gc;
            list = new ListMenu(this.game);
          
        }

        public final void setMode(int newMode)
        {
            this.mode=newMode;
            try{textStrip = Image.createImage("/text-strip.png");}catch(Exception e){}
            if (this.mode == MODE_MAIN_MENU)
            {
                totalItems = 4;
                visibleItems =4;
              // With pointer events the main menu gains a fifth row, the exit entry, because touch
              // devices have no back key. For modes other than the two handled here, the previous
              // counts are kept.
              if(this.game.pointerEvents)  {
                totalItems = 5;
                 visibleItems =5;
              }

            }
            else     if (this.mode == MODE_PLAY_MENU)
            {
                totalItems = 3;
                visibleItems =3;
            }
            list.init(totalItems, visibleItems);
        }

        public final void handleKey(int keyCode)
        {
           System.out.println("GameClass keyPressed  "+keyCode+"  "+list.getSelected());
            // Scroll runs for every key, but it reacts only to -1 and -2, so select and back keys
            // leave the selection unchanged before the switch below reads it.
            list.scroll(keyCode);
            switch (keyCode)
                {
                    // select keys
                    case -6:
                    case -5:
                    if (list.getSelected()==0)
                    {
                        switch (mode)
                        {
                            case MODE_MAIN_MENU:
                                textStrip=null;
                                // Picking the first main-menu row opens the play menu, which
                                // resets the selection to 0 through list.init.
                                setMode(MODE_PLAY_MENU);
                            break;
                            case MODE_PLAY_MENU:
                                // Play-menu rows 0, 1 and 2 all go to state 5 but set board modes
                                // 0, 2 and 1 respectively, then rebuild the level layout.
                                this.game.state=5;
                                this.game.boardScreen.mode=0;
                                this.game.levelScreen.layout();

                            break;
                        }
                    }
                    else     if (list.getSelected()==1)
                    {
                        switch (mode)
                        {
                            case MODE_MAIN_MENU:
                            this.game.state=7;
                            this.game.listScreen.headerText="About Us";
                            this.game.listScreen.setText(HelpTexts.texts[0]);
                            break;
                            case MODE_PLAY_MENU:
                            this.game.state=5;
                            this.game.boardScreen.mode=2;
                            this.game.levelScreen.layout();
                            break;
                        }
                    }
                    else      if (list.getSelected()==2)
                    {
                        switch (mode)
                        {
                            case MODE_MAIN_MENU:
                            // load the candy sheet once for the help screen
                            try {
                                // The candy sheet is loaded only the first time help is opened.
                                // Load errors are ignored, which leaves it null.
                                if (this.game.listScreen.spriteSheet == null)
                                    this.game.listScreen.spriteSheet = Image.createImage("/candy-strip.png");
                            } catch (Exception e) {}
                            this.game.state=8;
                            this.game.listScreen.headerText="HELP";
                            // Touch devices get a different help text from keypad devices.
                            if (!this.game.pointerEvents)    this.game.listScreen.setText(HelpTexts.texts[1]);
                            else this.game.listScreen.setText(HelpTexts.texts[2]);
                            break;
                            case MODE_PLAY_MENU:
                            this.game.state=5;
                            this.game.boardScreen.mode=1;
                            this.game.levelScreen.layout();
                            break;
                        }
                    }
                    else      if (list.getSelected()==3)
                    {
                        switch (mode)
                        {
                            case MODE_MAIN_MENU:
                               // Stop or play is chosen from the current flag before it is
                               // inverted, so the sound state and the flag change together.
                               if (this.game.midlet.soundOn) this.game.midlet.sound_stop();
                            else this.game.midlet.sound_play(2);
                            this.game.midlet.soundOn=!this.game.midlet.soundOn;
                            break;
                            case MODE_PLAY_MENU:

                            break;
                        }
                    }
                    else    if (list.getSelected()==4)
                    {
                        switch (mode)
                        {
                            case MODE_MAIN_MENU:
                            this.game.state=9;
                            this.game.listScreen.headerText="Exit App";
                            this.game.listScreen.setText(HelpTexts.texts[3]);
                            break;
                            case MODE_PLAY_MENU:

                            break;
                        }
                    }
                    break;
                    // back key
                    case -7:
                           // Back from the main menu opens the same exit prompt as row 4. Back
                           // from the play menu returns to the main menu.
                           switch (mode)
                        {
                            case MODE_MAIN_MENU:
                                this.game.state=9;
                                this.game.listScreen.headerText="Exit App";
                                this.game.listScreen.setText(HelpTexts.texts[3]);

                            break;
                            case MODE_PLAY_MENU:
                            textStrip=null;
                                setMode(MODE_MAIN_MENU);
                            break;
                        }
                    break;
                }
        }
    }
