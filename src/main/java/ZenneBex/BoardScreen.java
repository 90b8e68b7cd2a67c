/*
 * Runs one level of a tile-matching game. init lays out the board and picks three goal kinds.
 * update advances cursor moves, match handling, falling tiles and timers each tick. paint draws
 * the current state and also finishes explosions, counts score and goals, and switches to the end
 * states. Input handlers move the cursor, start the hammer animation on the cursor cell, or act on
 * the panel menu; the match itself is collected in drawCells when that animation ends, stored in
 * matched and consumed by the next update. loadImages must run before init because init reads
 * image sizes, and releaseImages runs each time the screen returns control by setting game.state
 * to 5.
 */
package ZenneBex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen {
	/**
	 * Static, so every BoardScreen shares it; init resets it to 6 on each call.
	 */
	public static int gridCols = 6;  // field width in tiles
	/**
	 * Static as well; init recomputes it as 6 plus the extra screen height in whole cells, capped
	 * at 8.
	 */
	public static int gridRows = 6;  // field height in tiles
	
	/**
	 * Owner canvas: supplies the midlet (screen size, sounds), the random source, the save store,
	 * the menu button images and drawButtonImage, and is sent to state 5 when the player leaves.
	 */
	private GameCanvas game;
	/**
	 * Pixel origin of the grid; tiles, blasts and highlights are drawn as offsets from it, and
	 * pointerTap uses it to map taps to cells.
	 */
	int boardX;
	int boardY;
	/**
	 * Horizontal screen centre where the level label is centred; labelMargin is how far above the
	 * bottom edge that label sits.
	 */
	private int centerX;
	private int labelMargin;
	/**
	 * X of the centred MOVES/TIME label and its value; labelY is the row of the words and valueY
	 * the row of the numbers, which the goal counts also use.
	 */
	private int movesX;
	private int labelY;
	/**
	 * X of the centred SCORE label and value.
	 */
	private int scoreX;
	private int valueY;
	/**
	 * Top-left of the first HUD goal slot; each later slot is slotGap further right, and slotSize
	 * is both the drawn size and the frame width in candyStrip100.
	 */
	private int slotX;
	private int slotY;
	private int slotGap;
	private int slotSize;
	
	/**
	 * drawBackground steps each background tile by its image size minus the overlap and shifts the
	 * whole grid up and left by the offset.
	 */
	private int cellOverlapX;
	private int cellOffsetX;
	private int cellOverlapY;
	private int cellOffsetY;
	
	/**
	 * Popup panel: panelY starts above the screen and drawPanel moves it toward panelTargetY with
	 * panelVelocity growing each frame; panelBaseY, titleOffset and scoreOffset place panel
	 * content relative to panelY.
	 */
	private int panelX;
	private int panelTargetY;
	private int panelY;
	private int panelBaseY;
	private int panelVelocity;
	private int titleOffset;
	private int scoreOffset;
	
	/**
	 * pointerDragged sets it on entry and clears it on exit; a call that arrives while it is set
	 * does nothing.
	 */
	private boolean inputLock;
	/**
	 * Set by update when any tile moved this tick; together with settling it blocks key input and
	 * the end-of-run checks in paint.
	 */
	private boolean animating;
	/**
	 * True when any cell is busy exploding; while set, update does not refill the board, drawCells
	 * hides the cursor highlight and keys are ignored.
	 */
	private boolean settling;
	/**
	 * Whether the end panels draw the highlighted face over the selected button.
	 */
	private boolean showButtons;
	
	/**
	 * -1 when no direction key is held; otherwise it counts updates since the press, and the
	 * cursor steps whenever it is a multiple of moveDelay.
	 */
	private int moveTimer;
	private int moveDelay;
	/**
	 * Code of the held direction (-1 up, -2 down, -3 left, -4 right), read by update.
	 */
	private int moveDirection;
	/**
	 * Zero-based level; the label shows it plus one, and it scales the goal counts, the move limit
	 * and the time limit.
	 */
	private int levelIndex;
	/**
	 * Counts collected matches, one per match whatever its size; in moves mode the run ends when
	 * it reaches movesGoal.
	 */
	private int movesUsed;
	
	/**
	 * Time-mode clock: update adds 1 every 20th frame while playing.
	 */
	private int timeElapsed;
	/**
	 * Counts update calls since init; drives the 20-frame timer and the automatic end of the
	 * intro.
	 */
	private int frameCount;
	private int cellSize;
	/**
	 * Cursor cell; keys wrap it around the grid edges and taps set it directly. The cell under it
	 * normally carries highlight 9.
	 */
	private int cursorCol;
	private int cursorRow;
	
	/**
	 * Tiled every 10 pixels by drawPanel as the backdrop behind popups; releaseImages leaves it
	 * loaded.
	 */
	private Image pixelImage;
	/**
	 * Tile sheet: the source x is kind times stepX and the source y is power times stepY, with row
	 * 0 the plain tile.
	 */
	Image stripImage;
	/**
	 * Goal icons, one slotSize-wide frame per kind.
	 */
	private Image candyStrip100;
	/**
	 * Panel body, drawn centred at panelX, panelY.
	 */
	private Image popupStrip;
	/**
	 * Panel titles stacked vertically in five rows of stripHeight; each panel picks its title by
	 * source y.
	 */
	private Image popupTextStrip;
	private Image playbackImage;
	
	/**
	 * Cursor and hammer frames: eight hintWidth-wide frames in one row, with frame 7 the resting
	 * cursor.
	 */
	Image tileImage;
	/**
	 * Background drawn behind every cell.
	 */
	private Image bgImage;
	/**
	 * Explosion frames: six frameHeight-tall frames stacked vertically.
	 */
	Image blastImage;
	/**
	 * HUD box drawn at the top centre during play.
	 */
	private Image menuTopBox;
	
	/**
	 * Size of one blast frame, set in init from blastImage.
	 */
	int frameWidth;
	int frameHeight;
	
	/**
	 * Size of one tileImage frame; hintOffsetX and hintOffsetY shift it from the tile's top-left
	 * corner.
	 */
	int hintWidth;
	int hintHeight;
	int hintOffsetX;
	int hintOffsetY;
	
	/**
	 * Size of one title row in popupTextStrip, set in init.
	 */
	private int stripWidth;
	private int stripHeight;
	
	/**
	 * Three goals: [i][0] is the kind to collect and [i][1] how many are still needed; drawCells
	 * counts [i][1] down to 0, and paint ends the level when all three are 0.
	 */
	int[][] goalCandies = new int[3][2];
	
	/*-------------------------------------
	 * The values of state:
	 * 6  - Playing.
	 * 13 - Level complete.
	 * 14 - Out of moves or time.
	 * 15 - No matches left on the board.
	 * 16 - Initialising.
	 * 17 - Level intro.
	 *-------------------------------------*/
 	int state;
 	
	/**
	 * Number of exploded tiles; the HUD shows it times 10, while the panels and bestScores use the
	 * plain count.
	 */
	int score;
	
	/**
	 * Move limit and time limit for the level, both set by init from levelIndex.
	 */
	private int movesGoal;
	private int timeGoal;
	
	/**
	 * In paint, 2 means moves mode and 1 time mode; it is also the first index into
	 * saveStore.unlocked and bestScores.
	 */
	int mode;
	
	/**
	 * Goal size at level 0; each level adds 10 to every goal count.
	 */
	private int baseGoal;
	/**
	 * Delay ticks added between consecutive explosions in a match or chain, so tiles pop one after
	 * another instead of all at once.
	 */
	private int blastStep;
	
	/**
	 * Indexed [col][row] with row 0 at the top; allocated once and reused across levels.
	 */
	private Hammer[][] cells;	//board cells
	/**
	 * Filled by collect during paint and emptied by the next update, which marks each of its cells
	 * busy.
	 */
	private Vector matched = new Vector();		//cells collected in the current match

	/**
	 * Selected panel button: 0 menu, 1 restart, 2 next level (state 13 only).
	 */
	private int menuSelect;
	
	/**
	 * Set by paint to the number of buttons in the panel being shown (3 or 2); keyReleased wraps
	 * menuSelect with it.
	 */
	private int buttonCount;
	
	private boolean dropping = false;

	
	/*---------------------------------------
	  Constructor
	  ---------------------------------------*/
	public BoardScreen (GameCanvas game) {
		// Only stores the canvas; loadImages and then init must run before paint or update touch
		// the cells or images.
		this.game = game;
	}
	
	
	/*---------------------------------------
	  Initialization of the Game Field.
	  ---------------------------------------*/
	public final void init (int levelIndex) {
				
		// 16 marks the board as being built; it is replaced by 17 at the end of this method.
		this.state = 16;	//initialising
		
		/*------------------------- On different devices will be different The following lines make adjustments to the playing field.*/
		
    	/* Changing the playing field size */
		this.boardX			= 5;
      	this.boardY			= 97;
      	this.cellSize		= 70;

    	this.gridCols		= 6;
    	// Example: differY 150 gives 150 / 70 = 2 extra rows, so 8 rows; differY 210 gives 9,
    	// which is capped to 8 with the board moved down 70 / 3 = 23 pixels.
    	this.gridRows		= 6 + game.midlet.differY / this.cellSize;	// Changing the playing field size based on screen size

    	if (this.gridRows > 8) {	// maximum field height limitations
    		this.gridRows = 8;
    		this.boardY += this.cellSize / 3;	// shift the field down
    	}

    	/* Change coordinates of next figures and set of 3 */
    	this.slotX			= 35;
    	this.slotY			= 8;
    	this.slotGap = 70;	// gap between 3 next items

    	this.slotSize = 35;

    	/* Changing coordinates of points and moves left */
    	this.movesX			= 285;
    	this.labelY = 12;  // Y-coordinate label and field value (moves and points)
    	this.scoreX			= 405;
  		this.valueY			= 44;

  		/* Level label position */
  		this.centerX			= this.game.midlet.getScreenWidth() / 2;
  		this.labelMargin		= 32;

  		/* Parameters of the playing field */
  		
  		this.cellOverlapX		= 1;
  		this.cellOffsetX		= 5;
  		this.cellOverlapY		= 7;
  		this.cellOffsetY		= 5;
  		
  		
  		
  		/* panel options */
  		this.panelX			= this.game.midlet.getScreenWidth() / 2;	// x-coordinate panel (centered)
  		// The target grows with differY so the panel sits lower on taller screens; differY 100
  		// gives 205.
  		this.panelTargetY	= 155 + this.game.midlet.getDifferY() / 2;  // panel final position (Y - position)
      	this.panelBaseY	= 134;			// fixed Y-display defined elements
      	this.titleOffset	= 40;
      	this.scoreOffset	= 77;
      	this.hintOffsetX	= 20;
      	this.hintOffsetY	= -25;
      	
      	// panelY is reset only here, so the intro slides the panel in and later end panels appear
      	// already at rest.
      	this.panelY = -140;	// add the current Y-coordinate of the panel (start from top)

      	/* end options */

      	/* If not yet initialized, do so for the playing field */
		if (cells == null) {
			// Allocated only on the first call and sized by the grid at that time; later calls
			// refill the existing Hammer objects.
			cells 	= new Hammer[gridCols][gridRows];
        }
		
		/* game parameters */
		this.moveTimer = -1;    		// cursor auto-repeat timer
      	// update steps the cursor when moveTimer is 0, 5, 10 and so on, so a held key repeats
      	// every 5 updates.
      	this.moveDelay = 5;		// delay value between moves
      	this.inputLock = false;		// guards pointer release handling
      	this.animating	= false;	  // animation
      	this.settling	= false;	  // disable key processing while the background is not filled with figures
  		
  		/* The button highlight starts visible unless the game shows the board */
  		if (game.pointerEvents) this.showButtons = false;
  		else this.showButtons = true;
      	/* end game parameters */
	      	
		this.levelIndex = levelIndex;
		this.movesUsed = 0;  			// moves
		this.timeElapsed = 0;	    	// time for the time mode
		this.frameCount = 0;
		this.score = 0;
		this.movesGoal = 0;				// maximum number of moves
		this.timeGoal = 0;			    // maximum running time
		this.blastStep = 3;	    		// delay step between chained explosions
		 	
      	this.panelVelocity	= 0;			// speed of movement of the panel
      	
      	// *****************************************************
      	/* Initializing the playing field cells */
      	this.baseGoal = 20;   //base number of each goal candy to collect
    	for (int x = 0; x < gridCols; ++x) {
            for (int y = 0; y < gridRows; ++y) {
                if (cells[x][y] == null) {
                	// New cells always start with a kind from nextInRange(0, 4), never the empty
                	// marker 5.
                	cells[x][y] = new Hammer (game, game.random.nextInRange (0, 4), x, y, cellSize);         	
                }
                else {
                	// An existing cell gets a new kind through reset instead of being allocated
                	// again.
                	cells[x][y].reset (game.random.nextInRange (0, 4));
                }
            }
        }
    	cursorCol = game.random.nextInRange (0, gridCols - 1);	//position on the field of the highlighted cell
		cursorRow = game.random.nextInRange (0, gridRows - 1);	//position on the field of the highlighted cell
		// Highlight 9 is the resting cursor; direction keys and fire act only while the cursor
		// cell has it.
		cells[cursorCol][cursorRow].highlight = 9;	   		//highlight the cursor cell
		
		/*------------------------------------------------------------------------------*/
	    	 
	    goalCandies[0][0] = game.random.nextInRange (0, 4);
	    do {   
	       	goalCandies[1][0] = game.random.nextInRange (0, 4);
	    } while (goalCandies[1][0] == goalCandies[0][0]);
	    do {  
	       	goalCandies[2][0] = game.random.nextInRange (0, 4);
	    } while (goalCandies[2][0] == goalCandies[1][0] || goalCandies[2][0] == goalCandies[0][0]);  
		
	    //how many of each goal candy must be collected
	    goalCandies[0][1] = goalCandies[1][1] = goalCandies[2][1] = baseGoal + 10 * levelIndex;
	    
	    // Example for levelIndex 2: each goal needs 40, moves are 20 + 20 + 10 = 50 and time is 60
	    // + 60 + 30 = 150 timer ticks.
	    this.movesGoal = baseGoal + 10 * levelIndex + 10;
		this.timeGoal = baseGoal * 3 + 10 * levelIndex * 3 + 30;
	    
		// These sizes come from images loaded by loadImages (blastImage is read through
		// game.boardScreen), so init cannot run before it.
		this.frameWidth = game.boardScreen.blastImage.getWidth();
		this.frameHeight = game.boardScreen.blastImage.getHeight() / 6;
		
		this.hintWidth = tileImage.getWidth () / 8;
	    this.hintHeight = tileImage.getHeight ();
	    	
	    this.stripWidth = popupTextStrip.getWidth();
	    // popupTextStrip holds five title rows.
	    this.stripHeight = popupTextStrip.getHeight() / 5;
	    
	    
		// The end panels start with the menu button selected.
		this.menuSelect = 0;
		this.state = 17;	//show the level intro
	}
		
		/*----------------------------------------
		  Download game pictures
		  ----------------------------------------*/
		public final void loadImages () {	//loading pictures
			// Each image loads in its own try, so a missing resource leaves only that field null.
			try {
		        if (this.playbackImage == null) {
		        	this.playbackImage = Image.createImage ("/playback.jpg");
		        }
			}
			catch (Exception ex) {
		
			}
		    
			try {
		        if (this.stripImage == null) {
		        	this.stripImage = Image.createImage ("/candy-strip.png");
		        }
			}
			catch (Exception ex) {
		
			}
			
			try {
		    	// blastImage and bgImage are reloaded on every call; the other images are loaded
		    	// only when their field is null.
		    	this.blastImage = Image.createImage ("/candyblast.png");
			}
			catch (Exception ex) {
		    	
		    }
		    
		    try {
		    	this.bgImage = Image.createImage ("/candybg.png");
			}
			catch (Exception ex) {
		    	
		    }
		    
		    try {
			    if (this.tileImage == null) {
			    	this.tileImage = Image.createImage ("/unselecttile.png");
			    }
			}
			catch (Exception ex) {
		    	
		    }
			
		    try {
			    if (this.candyStrip100 == null) {
			    	this.candyStrip100 = Image.createImage ("/candy-strip100x20.png");
			    }
			}
			catch (Exception ex) {
		    	
		    }
		   
			try {
			    if (this.popupStrip == null) {
			    	this.popupStrip = Image.createImage ("/popup-strip.png");
			    }
			}
			catch (Exception ex) {
		    	
		    }
			
			try {
			    if (this.pixelImage == null) {
			    	this.pixelImage = Image.createImage ("/pixel.png");
			    }
			}
			catch (Exception ex) {
		    	
		    }
			
			try {
				if(this.menuTopBox == null) {
					this.menuTopBox = Image.createImage("/menu-top-box.png");
				}
			} catch (Exception ex) {		
			}
			
			try {
				if(this.popupTextStrip == null) {
					this.popupTextStrip = Image.createImage("/popup-text-strip.png");
				}
			} catch (Exception ex) {		
			}
			
		}
		
		/**
		 * Drops every image reference except pixelImage and asks for a collection; loadImages must
		 * run again before this screen is painted.
		 */
		private void releaseImages () {
			this.playbackImage = null;
		    this.stripImage = null;
		    this.tileImage = null;
		    this.candyStrip100 = null;
		    this.popupStrip = null;
		    this.bgImage = null;
		    this.blastImage = null;
		    this.menuTopBox = null;
		    this.popupTextStrip = null;
		    System.gc ();
		}
		
		/*----------------------------------------
		  Painting graphics.
		  ----------------------------------------*/
		public final void paint (Graphics g) {
			// paint the background
			try {
				// The backdrop is drawn in every state; a failed draw is caught and skipped.
				g.drawImage (this.playbackImage, this.game.midlet.getScreenWidth () / 2, 0, Graphics.TOP | Graphics.HCENTER);
			} catch (Exception ex) {
				
			}
			
			// paint also changes state. In 6 it ends the level or the run, and drawCells finishes
			// explosions, so animation speed follows the paint rate.
			switch (this.state) {
			
				case 6: {	    // Playing
					drawBackground (g);	// background
					drawCells (g);	// game cell drawing
					
					/* information panel paint */
					try {
						g.drawImage (this.menuTopBox, this.game.midlet.getScreenWidth () / 2, 0, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception ex) {
						
					}
					
					//drawing the information bar left / right
					if (this.mode == 2) {	// When the player selects the "Moves" mode
						BitmapFont.drawString (g, "MOVES", this.movesX, this.labelY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);	// draw the word "Moves"
						// The run ends only when the remaining count is exactly 0 and nothing is
						// exploding or moving, so a match already in progress finishes first.
						BitmapFont.drawString (g, "" + (this.movesGoal - this.movesUsed), this.movesX, this.valueY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);
						if ((!this.settling) && (!this.animating)) {
				    		if (this.movesGoal - this.movesUsed == 0) {
				    			this.state = 14;	// out of moves
				    		}
				    	}	
					}
					else if (this.mode == 1) {	// If the player has selected a "time" game modes
						BitmapFont.drawString (g, "TIME", this.movesX, this.labelY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);	// draw the word "Time"
						BitmapFont.drawString (g, "" + (this.timeGoal - this.timeElapsed), this.movesX, this.valueY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);	// draw the remaining time
						if ((!this.settling) && (!this.animating)) {
				    	   	// The time check uses less than or equal to 0, so the run ends even if
				    	   	// the clock has passed the limit.
				    	   	if (this.timeGoal - this.timeElapsed <= 0) {
				    	   		this.state = 14;	// out of time
				    	   	}
				    	}
					}
					BitmapFont.drawString (g, "SCORE", this.scoreX, this.labelY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);	// draw the word "SCORE"
					BitmapFont.drawString (g, "" + (this.score * 10), this.scoreX, this.valueY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);	// draw the number of points
					
					BitmapFont.drawString (g, "Level:" + (levelIndex + 1), this.centerX, this.game.midlet.getScreenHeight () - labelMargin, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);//drawing label
					
					//Draw the 3 goal candies and how many of each are still needed
					for (int i = 0; i < 3; i++) {
						//Draw 3 pending items
						game.drawButtonImage (
								g, 
								this.candyStrip100, 
								this.slotSize,
								this.slotSize,
								this.slotX + i * this.slotGap, 
								this.slotY, 
								this.goalCandies[i][0] * this.slotSize,
								0);
						
						//remaining count for this goal candy
						BitmapFont.drawString (g, "" + this.goalCandies[i][1], this.slotX + this.slotSize / 2 + i * this.slotGap, this.valueY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 5);
					}
					//all goals collected - the level is complete
					if ((!this.settling) && (!this.animating) && (this.goalCandies[0][1] == 0) && (this.goalCandies[1][1] == 0) && (this.goalCandies[2][1] == 0)) {
						// Reached when all three goal counts are 0 on an idle board; this block
						// runs once, because state 13 is drawn from the next paint on.
						state = 13;
						
						//unlock the next level
						if (this.game.saveStore.unlocked[this.mode][this.levelIndex + 1] == 0) {
							// Unlocks the next level of this mode and saves only when the flag
							// actually changes.
							this.game.saveStore.unlocked[this.mode][this.levelIndex + 1] = 1;
							this.game.saveStore.save();
						}
						
						//save record
						if (this.game.saveStore.bestScores[this.mode][this.levelIndex] < this.score) {
												
							// bestScores keeps the plain score, not the times-10 value shown on
							// the HUD.
							this.game.saveStore.bestScores[this.mode][this.levelIndex] = this.score;
							this.game.saveStore.save();
						}
					//end checkings
					}
					break;
				}	//end 6.
				
				case 13: {	    // End level
					// Three buttons on this panel: menu, restart, next level.
					this.buttonCount = 3;
					drawBackground (g);	// background
					drawCells (g);	// game cell drawing
					// Slides the panel toward its target and dims the board behind it.
					drawPanel (g);
					
					//Background panel title
					this.game.drawButtonImage (
							g, 
							this.popupTextStrip, 
							this.stripWidth,
							this.stripHeight, 
							(this.game.midlet.getScreenWidth () - this.stripWidth) / 2, 
							this.panelY + this.panelBaseY - (this.stripHeight * 3) / 2, 
							0, 
							this.stripHeight * 3);
								        		        	
					//Output the score in the panel
			    	BitmapFont.drawString (
			    			g, 
			    			"Score : " + this.score, 
			    			this.game.midlet.getScreenWidth() / 2, 
			    			(this.scoreOffset * 3) / 4 + this.panelY + this.panelBaseY - this.stripHeight, 
			    			Graphics.TOP | Graphics.HCENTER, 
			    			BitmapFont.height, 
			    			5);
			    	
			    	// Buttons sit at centre − 2w, centre − w/2 and centre + w, the same ranges the
			    	// pointer handlers test. Source y 0, 2h and 4h pick each face, and 5h is the
			    	// highlight drawn over the selected one.
			    	try {
			    		//Draw buttons
		        		this.game.drawButtonImage (
		        				g, 
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth () / 2 - (this.game.buttonWidth << 1) ,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				0);
		        		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth () /2 - this.game.buttonWidth / 2,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				this.game.buttonHeight << 1);
		        		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth () / 2 + this.game.buttonWidth,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				this.game.buttonHeight << 2);
		        		// The highlight appears only while showButtons is set; pointerTap clears
		        		// it, and pointerDown or pointerDragged set it again.
		        		if (this.showButtons) {
		            		switch (this.menuSelect) {
		            			case 0: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 - (this.game.buttonWidth << 1),
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            			case 1: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 - this.game.buttonWidth / 2,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            			case 2: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 + this.game.buttonWidth,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            		}
		        		}
		        	} catch (Exception ex) {

		        	}
					break;
				}	//end 13
				
				case 14: {  // Out of moves or time
					// Two buttons on this panel: menu and restart.
					this.buttonCount = 2;
					//background drawing
					drawBackground (g);
					//cells drawing
					drawCells (g);					
					//drawing panel
					drawPanel (g);
					//title drawing
					this.game.drawButtonImage (
							g,
							this.popupTextStrip,
							this.stripWidth,
							this.stripHeight << 1,
							(this.game.midlet.getScreenWidth () - this.stripWidth) / 2,
							this.panelY + this.panelBaseY - (this.stripHeight * 3) / 2,
							0, 
							0);
					
								        	
					//Draw buttons
		        	try {
		        		// Menu (face 0) sits at centre − 3w/2 and restart (face 2h) at centre +
		        		// w/2, matching the pointer hit tests.
		        		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth * 3) / 2,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				0);
		        		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth () /2 + this.game.buttonWidth / 2,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				this.game.buttonHeight << 1);
		        		if (this.showButtons) {
		            		switch (this.menuSelect) {
		            			case 0: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 - (this.game.buttonWidth * 3) / 2,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            			case 1: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 + this.game.buttonWidth / 2,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            		}
		        		}
		        	} catch (Exception ex) {
		        		
		        	}
					break;
				}	//end 14.
				
				case 15: {  // No matches left on the board
					// Same two-button panel as state 14, but with title row 2 and the score shown.
					this.buttonCount = 2;
					drawBackground (g);	// background
					drawCells (g);	// game cell drawing
					
					drawPanel (g);

					//Draw menu title
			    	this.game.drawButtonImage (
			    			g, 
				    		this.popupTextStrip, 
				    		this.stripWidth,
				    		this.stripHeight, 
				    		(this.game.midlet.getScreenWidth () - this.stripWidth) / 2, 
				    		this.panelY + this.panelBaseY - (this.stripHeight * 3) / 2, 
				    		0,
				    		this.stripHeight << 1);
			    	
			    	//Output the score in the panel
			    	BitmapFont.drawString (
			    			g, 
			    			"Score : " + this.score, 
			    			this.game.midlet.getScreenWidth() / 2, 
			    			(this.scoreOffset * 3) / 4 + this.panelY + this.panelBaseY - this.stripHeight, 
			    			Graphics.TOP | Graphics.HCENTER, 
			    			BitmapFont.height, 
			    			5);
			    	
			    	try {
			    		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth * 3) / 2,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				0);
		        		this.game.drawButtonImage (
		        				g,
		        				this.game.menuImage,
		        				this.game.buttonWidth,
		        				this.game.buttonHeight,
		        				this.game.midlet.getScreenWidth () /2 + this.game.buttonWidth / 2,
		        				this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		        				0,
		        				this.game.buttonHeight << 1);
		        		if (this.showButtons) {
		            		switch (this.menuSelect) {
		            			case 0: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 - (this.game.buttonWidth * 3) / 2,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            			case 1: {
		            				this.game.drawButtonImage (
		                					g,
		                					this.game.menuImage,
		                					this.game.buttonWidth,
		                					this.game.buttonHeight,
		                					this.game.midlet.getScreenWidth () / 2 + this.game.buttonWidth / 2,
		                					this.panelY + this.panelBaseY + this.game.buttonHeight / 2,
		                					0,
		                					this.game.buttonHeight * 5);
		            				break;
		            			}
		            		}
		        		}
		        	} catch (Exception ex) {
		        		
		        	}
					break;
				}	//end 15.
				
				// Intro: background and panel only, no tiles. The goals are centred at −slotGap, 0
				// and +slotGap from mid-screen, each with its required count below it.
				case 17: {  // Game Start
					drawBackground (g);	// background draw
					// On the first intro paint after init, the slide starts from −140.
					drawPanel (g);
					
					//Draw 3 pending items
					for (int i = 0; i < 3; ++i) {
						game.drawButtonImage (
								g,
								candyStrip100, 
								slotSize, 
								slotSize,
								this.game.midlet.getScreenWidth() / 2  - this.slotSize / 2 + (i - 1) * this.slotGap,   
								this.titleOffset + this.panelY + this.panelBaseY - this.stripHeight,
								goalCandies[i][0] * slotSize, 
								0);
						
						//how many of this candy must be collected
				    	BitmapFont.drawString (
								g, 
								"" + this.goalCandies[i][1], 
								this.game.midlet.getScreenWidth() / 2 + (i - 1) * this.slotGap, 
								this.scoreOffset + this.panelY + this.panelBaseY - this.stripHeight, 
								Graphics.TOP | Graphics.HCENTER, 
								BitmapFont.height, 
								5);
					}
					
					//draw the title
					game.drawButtonImage (
			        		g,
			        		this.popupTextStrip,
			        		this.stripWidth,
			        		this.stripHeight,
			        		(this.game.midlet.getScreenWidth() - this.stripWidth) / 2, 
							this.panelY + this.panelBaseY - (this.stripHeight * 7) / 4,
			        		0, 
			        		this.stripHeight << 2);
					
					//выводим кнопку OK
					try {
						// OK face (source y 4h) centred on the screen; pointerTap tests the same
						// w-wide range.
						this.game.drawButtonImage (
								g, 
								this.game.menuImage, 
								this.game.buttonWidth,
								this.game.buttonHeight,
								this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2, 
								this.panelY + this.panelBaseY + this.game.buttonHeight / 2, 
								0, 
								this.game.buttonHeight << 2);
					} catch (Exception ex) {
				
					}
					break;
				}	//end 17.	
			}
		}	//end paint
		
		
	    /*
		 * Panel drawing
		 */
		private void drawPanel(Graphics g) {
			//panel movement
		    if (this.panelY < this.panelTargetY) {
		    	// Velocity grows by 5 per frame. With target 155, the positions from −140 run
		    	// −135, −125, −110, −90, −65, −35, 0, 40, 85, 135, 190, and the panel stops at
		    	// 190, the first value at or past the target.
		    	this.panelVelocity += 5;
		    	this.panelY += this.panelVelocity;
		    }
		    //background drawing for popup
		    try {
				// Covers the whole screen: width / 10 + 1 columns so the last partial strip is
				// filled, for example 49 columns for a 480-pixel width.
				for (int i = 0; i < this.game.midlet.getScreenWidth() / 10 + 1; ++i) {
					for (int j = 0; j < this.game.midlet.getScreenHeight() / 10 + 1; ++j) {
						g.drawImage (this.pixelImage, i * 10, j * 10, 0);
					}
				}
			} catch (Exception ex) {
		    	
		    }
		
		    //drawing the panel
		    try {
		    	// The panel image is anchored by its top centre at panelX.
		    	g.drawImage (popupStrip, this.panelX, this.panelY, Graphics.TOP | Graphics.HCENTER);
			} catch (Exception ex) {
				
			}
		}
		
		
		/*
		 * Playing field
		 */
		private void drawBackground(Graphics g) {
			// Each background tile steps by its image width minus cellOverlapX and its height
			// minus cellOverlapY, so neighbouring tiles overlap.
			for (int i = 0; i < this.gridCols; ++i) {
		      	for (int j = 0; j < this.gridRows; ++j) {
		      		g.drawImage (this.bgImage, this.boardX + i * (this.bgImage.getWidth() - this.cellOverlapX) - this.cellOffsetX, this.boardY + j * (this.bgImage.getHeight() - this.cellOverlapY) - this.cellOffsetY, Graphics.TOP | Graphics.LEFT);
		      	}		  
			}
		}
		
		
		/* --------------------------------- --------------------------------
		 * 	Render all the animation elements
		 * --------------------------------- -------------------------------- */
		private void drawCells(Graphics g) {
			// The first pass draws or advances every tile; the second pass draws the cursor
			// highlight. Both go column by column, each column top to bottom.
			for (int x = 0; x < this.gridCols; ++x) {
				for (int y = 0; y < this.gridRows; ++y) {
					Hammer fCandy = cells[x][y];
					
					/***************************************************************************\
					 * 5 - empty cell (background), not drawn									*
					 * 11 - not drawn															*
					\***************************************************************************/
					try {
						switch (fCandy.kind) {
							case 5:
							case 11: {

								break;
							}
							default: {
								// Busy cells come from collect or activate. delay counts down once
								// per paint before the blast starts, which gives the rippling
								// order.
								if (fCandy.busy) {	// exploding
									if (fCandy.delay == 0) {
										// Blast frames 1 to 5 are drawn; at 6 the tile is
										// finished, so each blast shows for five paints after its
										// delay runs out.
										fCandy.animFrame ++;	//change drawing frame
										if (fCandy.animFrame > 5) {	// explosion animation finished
											// Score and goal counts are written through
											// game.boardScreen, so they land on this screen only
											// when it is the instance held there.
											fCandy.game.boardScreen.score++;  //one more candy collected
											
											//count down the goal for this candy
											for (int i = 0; i < 3; ++i) {
												// Only goals with a count left are decremented, so a
												// count stops at 0.
												if ((fCandy.game.boardScreen.goalCandies[i][0] == fCandy.kind) && (fCandy.game.boardScreen.goalCandies[i][1] > 0)) {
													fCandy.game.boardScreen.goalCandies[i][1]--;
												}
											}
											
											// A plain tile becomes empty (kind 5) for update to
											// refill. A tile that still has power, such as the
											// bonus update just placed on the cursor cell, keeps
											// its kind and stays on the board.
											if (fCandy.power == 0) {
												fCandy.kind = 5;
												fCandy.firedPower = 0;
											}
											fCandy.busy = false;	// Reactivate the icon
										}
										else {	//draw the next frame of the animation
											// Centres the blast on the tile: position plus half a
											// tile minus half a frame; the source y picks frame
											// animFrame.
											fCandy.game.drawButtonImage (
													g, 
													fCandy.game.boardScreen.blastImage, 
													fCandy.game.boardScreen.frameWidth, 
													fCandy.game.boardScreen.frameHeight, 
													fCandy.game.boardScreen.boardX + fCandy.cellSize * fCandy.col + fCandy.stepX / 2 + fCandy.gapX * fCandy.col - fCandy.game.boardScreen.frameWidth / 2, 
													fCandy.game.boardScreen.boardY + fCandy.cellSize * fCandy.row + fCandy.stepX / 2 + fCandy.gapY * fCandy.row - fCandy.game.boardScreen.frameHeight / 2, 
													0, 
													fCandy.game.boardScreen.frameHeight * fCandy.animFrame);
										}
									}
									else {	// still waiting for its turn to explode
										// While waiting, the tile is still drawn in its normal
										// place.
										fCandy.delay--;	// Reduce the delay
										if (fCandy.power == 0) {
											// firedPower keeps the row of a bonus that has already
											// fired, so the tile keeps its bonus look until its
											// own blast.
											if (fCandy.firedPower == 0) {
												fCandy.game.drawButtonImage(
														g, 
														fCandy.game.boardScreen.stripImage, 
														fCandy.stepX, 
														fCandy.stepY, 
														fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col, 
														fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row, 
														fCandy.kind * fCandy.stepX, 
														0);
											}
											else {
												fCandy.game.drawButtonImage (
														g, 
														fCandy.game.boardScreen.stripImage, 
														fCandy.stepX, 
														fCandy.stepY, 
														fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col, 
														fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row, 
														fCandy.kind * fCandy.stepX, 
														fCandy.firedPower * fCandy.stepY);
											}
										}
										else {
											// A tile that still holds a bonus is drawn only while
											// animFrame is 0.
											if (fCandy.animFrame == 0) {
												fCandy.game.drawButtonImage (
														g, 
														fCandy.game.boardScreen.stripImage, 
														fCandy.stepX, 
														fCandy.stepY,
														fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col, 
														fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row, 
														fCandy.kind * fCandy.stepX, 
														fCandy.power * fCandy.stepY);
											}
										}
									}
								}
								else {	// Draw element of the field
									// Resting tile: power 0 uses the plain row, otherwise the row
									// for its power.
									if (fCandy.power == 0) {
										fCandy.game.drawButtonImage (
												g, 
												fCandy.game.boardScreen.stripImage, 
												fCandy.stepX, 
												fCandy.stepY, 
												fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col, 
												fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row, 
												fCandy.kind * fCandy.stepX, 
												0);
									}
									else {
										if (fCandy.animFrame == 0) {
											fCandy.game.drawButtonImage (
													g, 
													fCandy.game.boardScreen.stripImage, 
													fCandy.stepX, 
													fCandy.stepY,
													fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col,
													fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row, 
													fCandy.kind * fCandy.stepX, 
													fCandy.power * fCandy.stepY);
										}
									}
								}
							}
						}
					} catch (Exception ex) {}
				}	//2nd for
			}	//1st for
			//highlight draw
			if (!this.settling) {
				// Skipped while any cell is busy. Inside, only resting tiles (not busy, animFrame
				// 0, not moving) draw a highlight; 10 marks a cleared highlight and draws nothing.
				for (int i = 0; i < this.gridCols; ++i) {
					for (int j = 0; j < this.gridRows; ++j) {
						Hammer fCandy = cells[i][j];
						try {
							if ((!fCandy.busy) && (fCandy.animFrame == 0) && (fCandy.direction == 0)) {
								switch (fCandy.highlight) {
									// Hammer animation started by fire or a tap. hammerFrame 8
									// draws 6, 4, 2, 0; it then sets ready and draws 0, 2, 4, 6.
									// On the next paint the match is collected and the cell
									// returns to highlight 9.
									case 8: {
										if (fCandy.ready) {
											if (fCandy.hammerFrame >= 6) {
												fCandy.highlight = 9;	// highlight animation done
												
												// Collects from the cursor position. Its delay of 1
												// gives neighbours 1 + 3 = 4, their neighbours 7,
												// and so on outward.
												fCandy.game.boardScreen.cells[fCandy.game.boardScreen.cursorCol][fCandy.game.boardScreen.cursorRow].delay = 1;
												fCandy.game.boardScreen.collect (new Point (fCandy.game.boardScreen, fCandy.game.boardScreen.cursorCol, fCandy.game.boardScreen.cursorRow), fCandy.game.boardScreen.cells[fCandy.game.boardScreen.cursorCol][fCandy.game.boardScreen.cursorRow].kind);
												// A match hides the resting cursor for 8 paints
												// while the tiles pop; with no match the cursor
												// shows again at once.
												int matchSize = fCandy.game.boardScreen.matched.size();
												if (matchSize > 0) {
													fCandy.game.boardScreen.cells[fCandy.game.boardScreen.cursorCol][fCandy.game.boardScreen.cursorRow].cursorDelay = 8;
												} else {
													fCandy.game.boardScreen.cells[fCandy.game.boardScreen.cursorCol][fCandy.game.boardScreen.cursorRow].cursorDelay = 0;
												}
											}
											else {
												fCandy.hammerFrame += 2;
											}
										}
										else {
											if (fCandy.hammerFrame <= 0) {
												fCandy.ready = true;
											}
											else {
												fCandy.hammerFrame -= 2;
											}
										}
										fCandy.game.drawButtonImage (
												g, 
												fCandy.game.boardScreen.tileImage, 
												fCandy.game.boardScreen.hintWidth, 
												fCandy.game.boardScreen.hintHeight, 
												fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col + fCandy.game.boardScreen.hintOffsetX, 
												fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row + fCandy.game.boardScreen.hintOffsetY, 
												fCandy.hammerFrame * fCandy.game.boardScreen.hintWidth, 
												0);
										break;
									}
									// Resting cursor: waits out cursorDelay, then draws frame 7
									// and zeroes hammerFrame, which pointerTap requires before
									// moving the cursor.
									case 9: {
										if (fCandy.cursorDelay > 0) {
											fCandy.cursorDelay--;
										} else {
											fCandy.hammerFrame = 0;
											fCandy.game.drawButtonImage (
													g, 
													fCandy.game.boardScreen.tileImage, 
													fCandy.game.boardScreen.hintWidth, 
													fCandy.game.boardScreen.hintHeight, 
													fCandy.game.boardScreen.boardX + fCandy.pixelX + fCandy.gapX * fCandy.col + fCandy.game.boardScreen.hintOffsetX, 
													fCandy.game.boardScreen.boardY + fCandy.pixelY + fCandy.gapY * fCandy.row + fCandy.game.boardScreen.hintOffsetY, 
													7 * fCandy.game.boardScreen.hintWidth, 
													0);
										}
										break;
									}
								}
							}
						} catch (Exception ex) {
							
						}
					}	//2nd for 
				}	//1st for
			}	// if
		}
		
		
		/*------------------------------------------------------------------------------------------------------
		 * Set remove flag from "live" elements of the game field.
		 *------------------------------------------------------------------------------------------------------*/
		private void activate(Hammer fCell) {
			
			// Every caller marks the cell busy before calling. Each target below is marked busy
			// before its recursive call, which stops a chain from revisiting cells and lets any
			// bonus it reaches fire in turn. Cells with power 0 match no case and are left
			// unchanged.
			int x = fCell.col;
			int y = fCell.row;
			
			switch (fCell.power) {
				case 5: {	// every cell of the same colour
					// Delays here start at 0, not at the origin's delay, and grow by blastStep for
					// each cell found in scan order: 3, 6, 9 and so on.
					int activateTime = 0;
					
					// firedPower keeps the bonus row for drawing; power 0 makes the tile empty
					// when its blast ends.
					cells[x][y].firedPower = cells[x][y].power;
					
					cells[x][y].power = 0;
					
					for (int i = 0; i < gridCols; ++i) {
						for (int j = 0; j < gridRows; ++j) {
							// The origin is already busy, so the scan skips it.
							if ((cells[x][y].kind == cells[i][j].kind) && !cells[i][j].busy) {
								activateTime += blastStep;
								
								cells[i][j].delay = activateTime;
								
								cells[i][j].busy = true;
								
								activate(cells[i][j]);
							}
						}
					}
					break;
				}
				case 2: {	// horizontal row cells
					// Example: origin at column 2 with delay 4 in a 6-column row. Columns 1 and 0
					// get 7 and 10; columns 3, 4 and 5 get 7, 10 and 13. Busy cells are skipped
					// without adding delay.
					int activateTime = cells[x][y].delay;
					
					cells[x][y].busy = true;
					
					cells[x][y].firedPower = cells[x][y].power;
					
					cells[x][y].power = 0;
					
					//points to the left
					for (int i = x - 1; i >= 0; --i) {
						if (!cells[i][y].busy) {
							activateTime += blastStep;
							
							cells[i][y].delay = activateTime;
							
							cells[i][y].busy = true;
							
							activate(cells[i][y]);
						}
					}
					
					// Reset so the right side also ripples out from the origin's delay.
					activateTime = cells[x][y].delay;
					
					//points to the right
					for (int i = x + 1; i < gridCols; ++i) {
						if (!cells[i][y].busy) {
							activateTime += blastStep;
							
							cells[i][y].delay = activateTime;
							
							cells[i][y].busy = true;
							
							activate(cells[i][y]);
						}
					}
					break;
				} // end 2.
				case 3: {	//square 3x3
					// The 3×3 block goes in three waves. With origin delay 4, the row above gets
					// 4, the origin and its left and right neighbours 7, and the row below 10.
					int activateTime = cells[x][y].delay;
					
					cells[x][y].busy = true;
					
					cells[x][y].firedPower = cells[x][y].power;
										
					cells[x][y].power = 0;
					
					//top
					if ((x-1 >= 0) && (y-1 >=0) && (!cells[x-1][y-1].busy)) {
						cells[x-1][y-1].delay = activateTime;
						
						cells[x-1][y-1].busy = true;
						
						activate(cells[x-1][y-1]);
					}
					
					if ((y-1 >=0) && (!cells[x][y-1].busy)) {
						cells[x][y-1].delay = activateTime;
						
						cells[x][y-1].busy = true;
						
						activate(cells[x][y-1]);
					}
					
					if ((x+1 < gridCols) && (y-1 >=0) && (!cells[x+1][y-1].busy)) {
						cells[x+1][y-1].delay = activateTime;
						
						cells[x+1][y-1].busy = true;
						
						activate(cells[x+1][y-1]);
					}
					
					activateTime += blastStep;
					
					// The origin's own blast moves to the middle wave.
					cells[x][y].delay = activateTime;
					
					//the middle
					if ((x-1 >= 0) && (!cells[x-1][y].busy)) {
						cells[x-1][y].delay = activateTime;
						
						cells[x-1][y].busy = true;
						
						activate(cells[x-1][y]);
					}
					
					if ((x+1 < gridCols) && (!cells[x+1][y].busy)) {
						cells[x+1][y].delay = activateTime;
						
						cells[x+1][y].busy = true;
						
						activate(cells[x+1][y]);
					}
					
					activateTime += blastStep;
					
					//bottom
					if ((x-1 >= 0) && (y+1 < gridRows) && (!cells[x-1][y+1].busy)) {
						cells[x-1][y+1].delay = activateTime;
						
						cells[x-1][y+1].busy = true;
						
						activate(cells[x-1][y+1]);
					}
					if ((y+1 < gridRows) && (!cells[x][y+1].busy)) {
						cells[x][y+1].delay = activateTime;
						
						cells[x][y+1].busy = true;
						
						activate(cells[x][y+1]);
					}
					if ((x+1 < gridCols) && (y+1 < gridRows) && (!cells[x+1][y+1].busy)) {
						cells[x+1][y+1].delay = activateTime;
						
						cells[x+1][y+1].busy = true;
						
						activate(cells[x+1][y+1]);
					}
					break;
				} // end 3.
				case 4: {	//both diagonals through the cell
					// Four rays leave the origin, each restarting at its delay and adding
					// blastStep per cell, so all four run outward in parallel.
					int activateTime = cells[x][y].delay;
					
					cells[x][y].busy = true;
					
					cells[x][y].firedPower = cells[x][y].power;
										
					cells[x][y].power = 0;
					
					//  left - up
					for (int i = x - 1, j = y - 1; (i >=0) && (j >=0); --i, --j) {
						if (!cells[i][j].busy) {
							activateTime += blastStep;
							
							cells[i][j].delay = activateTime;
							
							cells[i][j].busy = true;
							
							activate(cells[i][j]);
						}
					}	//end for
					// Reset so each ray is timed from the origin.
					activateTime = cells[x][y].delay;
					
					//  right - down
					for (int i = x + 1, j = y + 1; (i < gridCols) && (j < gridRows); ++i, ++j) {
						if (!cells[i][j].busy) {
							activateTime += blastStep;
							
							cells[i][j].delay = activateTime;
							
							cells[i][j].busy = true;
							
							activate(cells[i][j]);
						}
					}	//end for
					activateTime = cells[x][y].delay;
					
					//  left - down
					for (int i = x - 1, j = y + 1; (i >=0) && (j < gridRows); --i, ++j) {
						if (!cells[i][j].busy) {
							activateTime += blastStep;
							
							cells[i][j].delay = activateTime;
							
							cells[i][j].busy = true;
							
							activate(cells[i][j]);
						}
					}	//end for
					
					activateTime = cells[x][y].delay;
					
					//  right - up
					for (int i = x + 1, j = y - 1; (i < gridCols) && (j >=0); ++i, --j) {
						if (!cells[i][j].busy) {
							activateTime += blastStep;
							
							cells[i][j].delay = activateTime;
							
							cells[i][j].busy = true;
							
							activate(cells[i][j]);
						}
					}
					break;				
				}	//end 4.
				case 1: {	//whole column
					// Column version of the row case: up from the origin, then down, both starting
					// at the origin's delay.
					int activateTime = cells[x][y].delay;
					
					cells[x][y].busy = true;
					
					cells[x][y].firedPower = cells[x][y].power;
					
					cells[x][y].power = 0;
					
					for (int i = y - 1; i >= 0; --i) {
						if (!cells[x][i].busy) {
							activateTime += blastStep;
							
							cells[x][i].delay = activateTime;
							
							cells[x][i].busy = true;
							
							activate(cells[x][i]);
						}
					}	//end for
					activateTime = cells[x][y].delay;
					for (int i = y + 1; i < gridRows; ++i) {
						if (!cells[x][i].busy) {
							activateTime += blastStep;
							
							cells[x][i].delay = activateTime;
							
							cells[x][i].busy = true;
							
							activate(cells[x][i]);
						}
					}	//end for
					break;
				}	//end 1.
			}	// end switch
		}
		
		/**
		 * Used on an idle board: true as soon as an orthogonal neighbour's kind equals local.tag;
		 * any exception gives false.
		 */
		private boolean hasMatch(Point local) {
			try {		
				if ((local.row > 0) && (cells[local.col][local.row - 1].kind == local.tag)) return true;	//above
				if ((local.row + 1 < gridRows) && (cells[local.col][local.row + 1].kind == local.tag)) return true;	//below
				if ((local.col > 0) && (cells[local.col - 1][local.row].kind == local.tag)) return true;	//left
				if ((local.col + 1 < gridCols) && (cells[local.col + 1][local.row].kind == local.tag)) return true;		//right
			
			} catch (Exception ex) {

			}
			
			return false;
		}
		
		/**
		 * Flood fill of same-kind tiles from aFirst. Each unvisited orthogonal neighbour of kind
		 * aTag is appended to matched and to this call's fStack, then each stacked neighbour is
		 * searched in turn. The start cell joins matched only when a neighbour's search reaches
		 * back to it, so a tile with no same-kind neighbour leaves matched empty.
		 */
		private void collect (Point aFirst, int aTag) {
			try {
				Vector fStack = new Vector ();	// neighbours to visit next
				Point fLocal = null;			
				
				//checking the cell above
				if ((aFirst.row > 0) && (cells[aFirst.col][aFirst.row - 1].kind == aTag)) {
					fLocal = new Point (this, aFirst.col, aFirst.row - 1);
					// matched doubles as the visited set, which stops the recursion from looping.
					if (!matched.contains (cells[aFirst.col][aFirst.row - 1])) {
						fStack.addElement (fLocal);
						matched.addElement (cells[aFirst.col][aFirst.row - 1]);
						
						// A neighbour's delay is set only while it is still 0, to the current
						// cell's delay plus blastStep; a cell reached earlier keeps the delay it
						// already had.
						if (cells[aFirst.col][aFirst.row - 1].delay == 0) {
							cells[aFirst.col][aFirst.row - 1].delay = cells[aFirst.col][aFirst.row].delay + blastStep;
						}
					}
				}
				//check the cell below
				if ((aFirst.row + 1 < gridRows) && (cells[aFirst.col][aFirst.row + 1].kind == aTag)) {
					fLocal = new Point (this, aFirst.col, aFirst.row + 1);
					if (!matched.contains (cells[aFirst.col][aFirst.row + 1])) {
						fStack.addElement (fLocal);
						matched.addElement (cells[aFirst.col][aFirst.row + 1]);
						
						if (cells[aFirst.col][aFirst.row + 1].delay == 0) {
							cells[aFirst.col][aFirst.row + 1].delay = cells[aFirst.col][aFirst.row].delay + blastStep;
						}
					}
				}
				//check the cell to the left
				if ((aFirst.col > 0) && (cells[aFirst.col - 1][aFirst.row].kind == aTag)) {
					fLocal = new Point (this, aFirst.col - 1, aFirst.row);
					if (!matched.contains (cells[aFirst.col - 1][aFirst.row])) {
						fStack.addElement (fLocal);
						matched.addElement (cells[aFirst.col - 1][aFirst.row]);
						
						if (cells[aFirst.col - 1][aFirst.row].delay == 0) {
							cells[aFirst.col - 1][aFirst.row].delay = cells[aFirst.col][aFirst.row].delay + blastStep;
						}
					}
				}
				//check the cell to the right
				if ((aFirst.col + 1 < gridCols) && (cells[aFirst.col + 1][aFirst.row].kind == aTag)) {
					fLocal = new Point (this, aFirst.col + 1, aFirst.row);
					if (!matched.contains (cells[aFirst.col + 1][aFirst.row])) {
						fStack.addElement (fLocal);
						matched.addElement (cells[aFirst.col + 1][aFirst.row]);
						
						if (cells[aFirst.col + 1][aFirst.row].delay == 0) {
							cells[aFirst.col + 1][aFirst.row].delay = cells[aFirst.col][aFirst.row].delay + blastStep;
						}
					}
				}
				//recurse into the new neighbours
				for (int i = 0; i < fStack.size(); ++i) {
					// Depth-first: all four neighbours are queued before any is searched.
					collect ((Point) fStack.elementAt (i), aTag);
				}
				//a single cell is not a match
				if (matched.size () == 1) {
					Hammer lastGuy = (Hammer) matched.lastElement ();
					lastGuy.delay = 0;
					matched.removeAllElements ();
				}
			} catch (Exception ex) {
			}
		}
		
		
		/*-----------------------------------------------------------------------------
		 * Map the number keys 2, 4, 5, 6, 8 to the direction and fire key codes.
		 *-----------------------------------------------------------------------------*/		 
		private static int toDirection (int keyCode) {
			// Maps keypad 2, 4, 5, 6 and 8 to the codes the handlers use (−1 up, −2 down, −3 left,
			// −4 right, −5 fire); any other code, including −6 and −7, passes through unchanged.
			switch (keyCode) {
				case Canvas.KEY_NUM2: { keyCode = -1; break; }	// 2 - up
				case Canvas.KEY_NUM4: { keyCode = -3; break; }	// 4 - left
				case Canvas.KEY_NUM5: { keyCode = -5; break; }	// 5 - fire
				case Canvas.KEY_NUM6: { keyCode = -4; break; }	// 6 - right
				case Canvas.KEY_NUM8: { keyCode = -2; break; }	// 8 - down
			}
				
			return keyCode;
		}

		
		/*----------------------------------
		 * Processing, when you press any buttons.
		 *----------------------------------*/	 	
		public final void keyPressed (int keyCode) {
			// Presses are ignored while tiles explode or move.
			if ((this.settling) || (this.animating)) {
				return;
			}
			// Only directions act on press, and only while the cursor cell shows the resting
			// highlight 9; fire and the soft keys act on release.
			switch (BoardScreen.toDirection (keyCode)) {
				case -3: {	// left
					switch (this.state) {
						case 6: {
							if (cells[cursorCol][cursorRow].highlight == 9) {
								// A timer of 0 makes the next update step the cursor at once.
								this.moveTimer = 0;
								this.moveDirection = -3;
							}
							break;
						}
					}
					break;
				}
				case -1: {	// up
					switch (this.state) {
						case 6: {
							if (cells[cursorCol][cursorRow].highlight == 9) {
								this.moveTimer = 0;
								this.moveDirection = -1;
							}
							break;
						}

						
					}
					break;
				}
				case -2: {	// down
					switch (this.state) {
						case 6: {
							if (cells[cursorCol][cursorRow].highlight == 9) {
								this.moveTimer = 0;
								this.moveDirection = -2;
							}
							break;
						}
					}
					break;
				}
		    	case -4: {	// right
		    		switch (this.state) {
		    			case 6: {
		    				if (cells[cursorCol][cursorRow].highlight == 9) {
		    					this.moveTimer = 0;
		    					this.moveDirection = -4;
		    				}
		    				break;
		    			}
		    		}
		    		break;
		      
				}
			} 
		}
			   
			
		/*-------------------------------------------------------------------------
		 * Process when you lift one of the buttons.
		 *-------------------------------------------------------------------------*/
			   
		public final void keyReleased (int keyCode) {
	    	// This early return also leaves moveTimer as it was.
	    	if ((this.settling) || (this.animating)) {	// ignore keys while the board is moving
				return;
			}
	    	
	    	int direction = BoardScreen.toDirection (keyCode);
	    	// Any accepted release ends the auto-repeat, whichever key it is.
	    	moveTimer = -1;	// disable the cursor repeat timer on any release
	        switch (direction) {
	            case -7: {	// right soft key
	                switch (this.state) {
	                    case 6: {
	                    	// During play the right soft key leaves at once and frees the images;
	                    	// on the intro it starts play.
	                    	this.game.state = 5;
	                    	releaseImages ();
	                    	return;
	                    }
	                    case 17: {
	    					state = 6;
	    					break;
	    				}
	                }
	                break;
	            }
	            case -6: {	// left soft key
	                switch (this.state) {
	                    case 6: {	// restart the level
	                    	// The left soft key during play restarts the same level from scratch.
	                    	init (this.levelIndex);
	                        break;
	                    }
	                    
	                    case 13:
	                    case 14:
	                    case 15: {
	                    	// On an end panel the left soft key acts like fire on the selected
	                    	// button.
	                    	switch (this.menuSelect) {
		                    	case 0: {
		                    		this.game.state = 5;
		                    		releaseImages ();
		                    		break;
		                    	}
		                    	case 1: {
		                    		init (this.levelIndex);
		                    		break;
		                    	}
		                    	case 2: {
		                    		// Next level: init runs with levelIndex + 1.
		                    		init (this.levelIndex + 1);
		                    		break;
		                    	}
		                    }
	                    	break;
	                    }
	                    case 17: {
	    					state = 6;
	    					break;
	    				}
	                }
	                break;
	            }
	            case -5:
	            case Canvas.KEY_NUM5: {	// fire
	            	switch (this.state) {
		                case 6: {
		                	if (cells[cursorCol][cursorRow].highlight == 9) {
		                        // Starts the hammer animation on the cursor cell; drawCells
		                        // collects the match when it finishes.
		                        cells[cursorCol][cursorRow].highlight = 8;
		                        cells[cursorCol][cursorRow].hammerFrame = 8;
		                        cells[cursorCol][cursorRow].ready = false;
		                	}
		                	break;
		                }
		                
		                case 13:
	                	case 14:
	                	case 15: {
	                		switch (this.menuSelect) {
		                		case 0: {
		                			this.game.state = 5;
		                			releaseImages ();
		                			break;
		                		}
		                		case 1: {
		                			init (this.levelIndex);
		                			break;
		                		}
		                		case 2: {
		                			init (this.levelIndex + 1);
		                			break;
		                		}
		                	}
		                	break;
		                }
		                case 17: {
		                	state = 6;
		                	break;
		                }
		            }
	            	break;
	            }
	            case -4:
	            case -3:
	            case -2:
	            case -1: {	// directions
		            switch (this.state) {
		                case 6: {
		                	if (cells[cursorCol][cursorRow].highlight == 9) {
		                        // Stores the direction only; with moveTimer already −1, the cursor
		                        // does not move until the next press.
		                        moveDirection = direction;
		                	}
		                	break;
		                }
		                case 13:
		                case 14:
		                case 15: {
		                	// Right and left cycle menuSelect with wrap-around over buttonCount
		                	// from the last paint: with 3 buttons, 2 goes to 0 and 0 goes to 2.
		                	switch (direction) {
		                		case -4: {	// right - next button
		                			menuSelect++;
		                			if (menuSelect > this.buttonCount - 1) {
		                				menuSelect = 0;
		                			}
		                			break;
		                		}
		                		case -3: {	// left - previous button
		                			menuSelect--;
		                			if (menuSelect < 0) {
		                				menuSelect = this.buttonCount - 1;
		                			}
		                			break;
		                		}
		                	}
	                    	break;
	                    }
	                }
		            break;
	            }
	        }
		}
			   
		
		
		/*----------------------------------
		 * Press the button
     	 *----------------------------------*/
		public final void pointerDown (int x, int y) {
			// Only selects a panel button and shows its highlight; the action happens in
			// pointerTap. The button row spans panelY + panelBaseY + h/2 to one button height
			// below, matching paint.
			switch (this.state) {
				
				case 13: {	//end level
            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2)
            				&& (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
            			//"Menu" button pressed
            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth << 1)) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth)) {
            				// The menu button range (centre − 2w to centre − w) matches where
            				// paint draws it on the three-button panel.
            				this.menuSelect = 0;
            				this.showButtons = true;	//now the buttons are visible
            				return;
            			}
    					//"Restart" pressed
            			if ((x > this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2)) {
            				this.menuSelect = 1;
            				this.showButtons = true;	//making buttons
            				return;
            			}
            			//"Next level" button pressed
            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth )&& (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth << 1))) {
            				this.menuSelect = 2;
            				this.showButtons = true;	//buttons visible
            				return;
            			}
            		}
            		break;
				}
				case 14:		//out of moves or time
				case 15: {
            		// The two-button panels use centre − 3w/2 to centre − w/2 for menu and centre
            		// + w/2 to centre + 3w/2 for restart.
            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
            			//"Menu" button pressed
            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth * 3) / 2) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2)) {
    						this.menuSelect = 0;
    						this.showButtons = true;	//showButtons visible
    						return;
            			}
            			//If you press the "Restart" button
            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth * 3) / 2)) {
            				this.menuSelect = 1;
            				this.showButtons = true;	//buttons visible
            				return;
            			}
            		}
            		break;
				}
			}	    			
		}
		
		
		/*-----------------------------------------------------------
	     * "Released" button.
	     *-----------------------------------------------------------*/
		public final void pointerDragged (int x, int y) {
			// Same hit test as pointerDown, run under inputLock. A hit uses break instead of
			// return, so the lock is always cleared at the end.
			if (!this.inputLock) {
				this.inputLock = true;
				switch (this.state) {
        			case 13: {
	            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
	            			//"Menu" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth << 1)) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth)) {
	            				this.menuSelect = 0;
	            				this.showButtons = true;	//now the buttons are visible
	            				break;
	            			}
		           			//"Restart" pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2)) {
	            				this.menuSelect = 1;
	            				this.showButtons = true;	//buttons visible
	            				break;
	            			}
	            			//"Next level" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth )&& (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth << 1))) {
	            				this.menuSelect = 2;
	            				this.showButtons = true;	//buttons visible
	            				break;
	            			}
	            		}
	            		break;
        			}
        			
        			case 14:		//out of moves or time
        			case 15: {
	            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
	            			//"Menu" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth * 3) / 2) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2)) {
	            				this.menuSelect = 0;
	            				this.showButtons = true;	//showButtons visible
	            				break;
	            			}
		           			//If you press the "Restart" button
	            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth * 3) / 2)) {
	            				this.menuSelect = 1;
	            				this.showButtons = true;	//buttons visible
	            				break;
	            			}
	            			
	            		}
	            		break;
        			}
				}
				this.inputLock = false;
			}
		}
			   
	    /*-----------------------------------------------------------
	     * The press of the screen.
	     *-----------------------------------------------------------*/
			   
		public final void pointerTap (int x, int y) {
			// Any tap hides the panel highlight first.
			this.showButtons = false;
			
			
			// Cell steps come from the screen size, for example (480 − 2 × 5) / 6 = 78 pixels for
			// a 480-pixel width; the row step adds 5.
			int cellWidthStep = (this.game.midlet.width - (this.boardX << 1)) / this.gridCols;	// step on the X-axis
			int cellHeightStep = (this.game.midlet.height - (this.boardY << 1)) / this.gridRows + 5;	// Y-step
	    	//Проверяем, что х, y находится в пределах поля
			if ((x > this.boardX) && (x < this.boardX + this.gridCols * cellWidthStep) && (y > this.boardY) && (y < this.boardY + this.gridRows * cellHeightStep)) {
				// The whole switch, panel buttons included, runs only for taps inside the board
				// rectangle computed above.
				switch (this.state) {
		    		case 6: {	//Игра не стоит на паузе
						int col			= (x - this.boardX) / cellWidthStep;	//Current grid cells x
						int row			= (y - this.boardY) / cellHeightStep;	//Current grid cells y
						
	    				//only when the previous highlight has finished its animation
	    				if ((col < this.gridCols) && (row < this.gridRows) && (cells[cursorCol][cursorRow].hammerFrame == 0)) {
	    						    					
	    					// A tap on a cell both moves the cursor and starts the hammer there,
	    					// but only once the old cursor cell's hammerFrame is back at 0; 10
	    					// clears the old highlight.
	    					cells[cursorCol][cursorRow].highlight = 10;
	    					
	    					cursorCol = col;
	    					cursorRow = row;
	    					
	    					cells[cursorCol][cursorRow].highlight = 8;
	                    	cells[cursorCol][cursorRow].hammerFrame = 8;
	                    	cells[cursorCol][cursorRow].ready = false;
	    				}
		    			break;
		    		}
		    		case 13: {	//End of level
	            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
	            			//"Menu" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth << 1)) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth)) {
	            				this.menuSelect = 0;
	            				// keyReleased(−5) runs the selected action; it does nothing while
	            				// the board is settling or animating.
	            				this.keyReleased (-5);
	            				return;
	            			}
	            			//"Restart" pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2)) {
	            				this.menuSelect = 1;
	            				this.keyReleased (-5);
	            				return;
	            			}
	            			//"Next level" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth )&& (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth << 1))) {
	            				this.menuSelect = 2;
	            				this.keyReleased (-5);
	            				return;
	            			}
	            		}
	            		break;
		    		}
		    		case 14:		//out of moves or time
		    		case 15: {
	            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && (y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2)){
	            			//"Menu" button pressed
	            			if ((x > this.game.midlet.getScreenWidth() / 2 - (this.game.buttonWidth * 3) / 2) && (x < this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2)) {
	    						this.menuSelect = 0;
	    						this.keyReleased (-5);
	    						return;
	            			}
	            			//If you press the "Restart" button
	            			if ((x > this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + (this.game.buttonWidth * 3) / 2)) {
	            				this.menuSelect = 1;
	            				this.keyReleased (-5);
	            				return;
	            			}
	            		}
	            		break;
		    		}
		    		case 17: {	//"OK" button of the level intro
	            		if ((y > this.panelY + this.panelBaseY + this.game.buttonHeight / 2) && 
	            			(y < this.panelY + this.panelBaseY + (this.game.buttonHeight * 3) / 2) &&
	            			(x > this.game.midlet.getScreenWidth() / 2 - this.game.buttonWidth / 2) && (x < this.game.midlet.getScreenWidth() / 2 + this.game.buttonWidth / 2)) {
	            			// Fire on the intro starts play.
	            			keyReleased (-5);
	            		}
	            		break;
		    		}
				}
			}
		}	
			   
		public final void update () {
			// During the intro only the frame counter and timer at the end run.
			if (this.state != 17) {
				/* ***********************************************************************\
				 * Здесь идет "запись" результатов нажатий клавиш, то есть				*
				 * "логическое" передвижение курсора.										*
				\************************************************************************/
				if ((this.moveTimer != -1) && ((this.moveTimer % this.moveDelay) == 0)) {
		    		// first remove light from the highlighted cell
					this.cells[this.cursorCol][this.cursorRow].highlight = 10;
		    		//then a new determine position
					switch (this.moveDirection) {

						//go to the right to the cursor
		    			case -4: {
		    				// The cursor steps when moveTimer is 0, 5, 10 and so on, and wraps:
		    				// moving right from the last column returns to column 0.
		    				++this.cursorCol;
		    				if (this.cursorCol > this.gridCols - 1) {
		    					this.cursorCol = 0;
		    				}
		    				break;
		    			}
		    			// go left to the cursor 
						case -3: {
		                      --this.cursorCol;
		                      if (this.cursorCol < 0) {
		                    	  this.cursorCol = this.gridCols - 1;
		                      }
		                      break;
						}
		                  // down to the cursor
						case -2: {
		                    ++this.cursorRow;
		                    if (this.cursorRow > this.gridRows - 1) {
		                    	this.cursorRow = 0;
		                    }
		                    break;
		                }
		                // go up to the cursor 
		                case -1: {
		                	--this.cursorRow;
		                	if (this.cursorRow < 0) {
		                		this.cursorRow = this.gridRows - 1;
		                	}
		                  	break;
		                }
		    		}	//	end switch	
		    		// light select
		    		this.cells [this.cursorCol][this.cursorRow].highlight = 9;
		    	}
		    	
		    	//increase the timer moves
		    	if (this.moveTimer != -1) {
		    		// The timer counts only while a direction key is held.
		    		this.moveTimer++;
		    	}
		    	
		    	//a collected match counts as a move; more than 4 cells also adds progress
		    	int matchSize = this.matched.size();
		    	// matched was filled by collect during the last paint; one match counts as one
		    	// move whatever its size.
		    	if (matchSize > 0) {
		    		this.movesUsed ++;
		    	}
		    	// A match of more than 4 cells also advances saveStore.progress.
		    	if (matchSize > 4) {
		    		this.game.saveStore.progress++;	//increase the level of the progress bar
		    	}
					    	
		    	// Drains matched from the end, marking each cell busy so drawCells runs its
		    	// countdown and blast; bonus cells fire their pattern through activate.
		    	while (this.matched.size() > 0) {
		    		Hammer fLast = (Hammer) this.matched.lastElement ();
		    		fLast.busy = true;
		    		if (fLast.power != 0) {
		    			activate (fLast);
		    		}
		    		this.matched.removeElement (fLast);
		    	}
		        //a match of more than 3 cells leaves a bonus on the cursor cell
		    	if (matchSize != -1) {
		            // A match of 4 or more puts a power from nextInRange(1, 5) on the cell under
		            // the cursor after activation. If that cell is exploding, it keeps its kind
		            // when its blast ends and stays as a bonus tile.
		            if (matchSize > 3) {
		                this.cells [this.cursorCol][this.cursorRow].power = this.game.random.nextInRange (1, 5);
		            }
		        }
		    		
		    	// check animation
		    	this.animating = false;
		    	// Both flags are rebuilt in the scan below: settling if any cell is busy,
		    	// animating if any cell moved this tick.
		    	this.settling = false;
		    	for (int x = 0; x < this.gridCols; ++x) {
		    		// Rows are scanned bottom to top.
		    		for (int y = this.gridRows - 1; y >= 0; --y) {
		    			Hammer fCandy = this.cells [x] [y];
		    			boolean fConfirm = false;
		    			//новая - добавляем движение
		    			switch (fCandy.direction) {
		    				//Right (from left border of the playing field)
		    				case -4: {
		                    	// Moves right until it passes its column's pixel position, clamped
		                    	// to the grid's right edge.
		                    	fCandy.pixelX += fCandy.speed;
		                    	fConfirm = true;
		                    	if (fCandy.pixelX > fCandy.col * fCandy.cellSize) {
		                    		fCandy.stop ();
		                    	}
		                      
		                    	//Проверяем, не вышли ли мы за правую границу игрового поля
		                    	if (fCandy.pixelX + fCandy.stepX > this.gridCols * fCandy.cellSize) {
		                    		fCandy.pixelX = this.gridCols * fCandy.cellSize - fCandy.stepX;
		                    		fCandy.direction = 0;
		                    	}
		                      break;
		                    }
		    				//Left (from the right border of the playing field)
		    				case -3: {
		                      // Moves left and stops once it reaches its column or leaves the
		                      // grid.
		                      fCandy.pixelX -= fCandy.speed;
		                      fConfirm = true;
		                    
		                      if (!(fCandy.col * fCandy.cellSize <= fCandy.pixelX && fCandy.pixelX >= 0)) {
		                        fCandy.stop ();
		                      }
		                      break;
		                    }
		                    case -2: {
		                      fConfirm = true;
		                      
		                      // Falling eases out. Before fRef (the middle of the row above the
		                      // target) speed grows by gravity each tick; past it, speed shrinks
		                      // but not below gravity. Example with cellSize 70 and row 3: fRef is
		                      // 175, and the tile stops once pixelY passes 210.
		                      int fRef = (fCandy.row - 1) * fCandy.cellSize + fCandy.cellSize / 2;
		                      if (fCandy.pixelY > fRef) {
		                        fCandy.speed -= fCandy.gravity;
		                        if (fCandy.speed < fCandy.gravity) {
		                        	fCandy.speed = fCandy.gravity;
		                        }
		                      }
		                      else {
		                        fCandy.speed += fCandy.gravity;
		                      }
		                      
		                      fCandy.pixelY += fCandy.speed;
		                      if (fCandy.pixelY > fCandy.row * fCandy.cellSize) {
		                    	  fCandy.stop ();
		                      }
		                      
		                      //Проверяем, не вышли ли мы за нижнюю границу игрового поля
		                      if (fCandy.pixelY + fCandy.stepY > this.gridRows * fCandy.cellSize) {
		                        // Clamps the tile to the bottom edge of the grid.
		                        fCandy.pixelY = this.gridRows * fCandy.cellSize - fCandy.stepY;
		                        fCandy.direction = 0;
		                      }
		                      break;
		                    }
		                    
		                    case -1: {
		                      // Moves up and stops once it reaches its row or leaves the grid.
		                      fCandy.pixelY -= fCandy.speed;
		                      fConfirm = true;
		                    
		                      if (!(fCandy.row * fCandy.cellSize <= fCandy.pixelY && fCandy.pixelY >= 0)) {
		                        fCandy.stop ();
		                      }
		                      break;
		                    }
		    			}
		    			
		    			if (!this.settling) {
		    				// settling becomes true on the first busy cell and stays true for the
		    				// rest of the scan.
		    				this.settling = this.cells [x][y].busy;
		    			}
		    			if (!this.animating) {
		    				this.animating = fConfirm;
		    			}
		    		}	//end for
		    			
		    	}	//end for
		    		
		    	if (!this.settling) {
		    		// Refill runs only when nothing is exploding. Each column is scanned
		    		// bottom-up: a tile above an empty cell moves down and starts falling from one
		    		// cell higher, and the cell it left is filled later in the same pass. A single
		    		// gap therefore rises to the top in one update, where the top row gets a new
		    		// random tile; two stacked gaps take two updates.
		    		for (int x = 0; x < this.gridCols; ++x) {
		    			for (int y = this.gridRows - 1; y >= 0; --y) {
		    				//перемещение сверху 
		    				if (y <= this.gridRows - 2) {
		    					if (this.cells[x][y + 1].kind == 5) {
		    						this.cells[x][y + 1].kind = this.cells[x][y].kind;
		    						this.cells[x][y + 1].power = this.cells[x][y].power;
		    						this.cells[x][y + 1].direction = -2;
		    						this.cells[x][y + 1].pixelY -= this.cellSize;
		    						this.cells[x][y].kind = 5;
		    						
		    						this.cells[x][y].power = 0;
		    					}
		    				}
		    				//генерация 
		    				if (y == 0) {
		    					if (this.cells[x][y].kind == 5) {
		    						this.cells[x][y].kind = game.random.nextInRange (0, 4);
		    						this.cells[x][y].direction = -2;
		    						this.cells[x][y].pixelY -= this.cellSize;
		    					}
		    				}
		    				
		    				//Сбрасываем анимацию для всех элементов
		    				this.cells[x][y].animFrame = 0;
		    			}
		    		}
		    	}
		    	//once the board is still, look for any remaining match
		    	if (!this.settling && !this.animating) {
		    		// No-match check on an idle board: an empty cell or any pair of same-kind
		    		// orthogonal neighbours keeps play going, otherwise state becomes 15. It runs
		    		// in every state except 17.
		    		boolean fNoGroup = true;
		    		oloop:	for (int x = 0; x < this.gridCols; ++x) {
		    			for (int y = 0; y < this.gridRows; ++y) {
		    				// an empty cell is still to be refilled: the board is not still yet
		    				if ((this.cells[x][y].kind == 5) || this.hasMatch (new Point (this, x, y, this.cells[x][y].kind))) {
		    					fNoGroup = false;
		    					break oloop;
		    				}
		    			}
		    		}
		    		
		    		if (fNoGroup) {
		    			this.state = 15;
		    		}
		    	}
		    } //end if state 17

			// ------------------------------------------------------
			// frame counter and game timer
			// ------------------------------------------------------
		    if (++this.frameCount % 20 == 0) {
		    	// Every 20th update, the time-mode clock ticks during play. The intro ends by
		    	// itself at frame 120, the first multiple of 20 past 100, unless a key or tap
		    	// started play earlier.
		    	switch (this.state) {
		    		case 6: {	// playing
		    			//count elapsed time
		                this.timeElapsed++;
		                game.midlet.sound_play (2);
		        	    break;
		    		}
		    		case 15:	//no matches left
		    		case 14: {
		    			this.game.midlet.sound_play (14);	//messaging sound
		    			break;
		    		}      
		    		case 17: {	//level intro
		    			// frameCount restarts at 0 in init, so the intro lasts about 120 updates.
		    			if (this.frameCount > 100) {
		    				//translate the game into active
		    				state = 6;
		    			}
			            game.midlet.sound_play (2);
			            break;
		    		}
		    		case 13: {	//End level
		    			this.game.midlet.sound_play (13);
		    			break;
		    		}
		    	}
		    }
		}

}
