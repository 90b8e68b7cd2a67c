/*
 * Full-screen MIDP canvas that drives the game: it owns the menu, level-grid, board and text-list
 * screens and sends painting, keys and touch to the one chosen by the integer state. The
 * constructor sizes the logical screen, builds the screens and sets state 1; the first showNotify
 * loads images, moves to the main menu (state 3) and starts the loop. Each run call re-queues
 * itself with callSerially, throttles to frameMillis, updates the active screen and repaints. The
 * touch handlers share the dragged flag, so a gesture that became a drag does not also act as a
 * tap.
 */
package ZenneBex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
	
	public ZenneBexMidlet midlet;
	
	/**
	 * Created by the first showNotify; later shows only wake the loop.
	 */
	private Thread gameThread;
	
	private boolean visible = false;
	
	private boolean paused;

	RangeRandom random;
	
	GameSaveStore saveStore;

	MenuController menuScreen;
	
	BoardScreen boardScreen;
	
	ScrollableTextForm listScreen;
	
	LevelMenu levelScreen;
	
	/**
	 * lastTick is when the last frame ran; frameMillis, set to 50 in the constructor, is the
	 * minimum gap, so frames run at most about 20 times a second.
	 */
	private long lastTick, frameMillis;
	
	private long now;
	
	/**
	 * Set by drag handling and cleared only in pointerPressed, so the release after a drag skips
	 * taps and button actions.
	 */
	boolean dragged = false;
	
	/**
	 * True only when the device reports both pointer presses and pointer motion; it decides
	 * whether a Back command is added and which on-screen buttons paint draws.
	 */
	boolean pointerEvents = false;
	
	private Command backCommand;
	
	Image menuImage;
	
	Image selectImage;
	
	private Image backgroundImage;
	
	private Image nameImage;
	
	/**
	 * Size of one button cell in menuImage, which stacks six cells vertically; 35 by 35 if that
	 * image fails to load.
	 */
	int buttonWidth;
	int buttonHeight;

	/**
	 * Screen selector used by every switch here: 1 before resources are loaded, 3 menu, 5 level
	 * grid, 6 board, and 7, 8 or 9 for the text list, where 9 also shows an OK button.
	 */
	int state;
	
	/**
	 * True from a soft-key press until any key release; drawButtons then overlays the pressed
	 * cell.
	 */
	private boolean leftHeld = false;
	
	private boolean rightHeld = false;
	
	public final void showNotify() {
		if (paused)
			paused = false;
		
		// 如果还没初始化，进行初始化
		if (state == 1) {
			// 加载图片资源
			loadResources();
			
			state = 3; // 进入菜单界面
			
			menuScreen.setMode(MenuController.MODE_MAIN_MENU);
		}
		
		visible = true;

		// Only the first show starts the thread; after that run keeps itself going through
		// callSerially.
		if (gameThread == null) {
			gameThread = new Thread(this);
			gameThread.start();
		}

		// 唤醒等待中的主循环线程，如果线程已经在运行恢复运行
		synchronized (this) {
			notify();
		}
	}
	
	public final void hideNotify() {
		paused = true;
		visible = false;

		// Sound stops whenever the canvas is hidden; run calls sound_play again on frames in
		// states 3, 5, 7, 8 and 9.
		midlet.sound_stop();
	}

	public GameCanvas(ZenneBexMidlet midlet) {
		super();
		
		setFullScreenMode(true);
		
		this.midlet = midlet;
		
		pointerEvents = hasPointerEvents() && hasPointerMotionEvents();
		
		// The logical screen is the canvas size capped at 480 by 854; differY is how far its
		// height exceeds 640 and is negative on shorter screens.
		midlet.width = getWidth();
		midlet.height = getHeight();
		if (midlet.width > 480)
			midlet.width = 480;
		if (midlet.height > 854)
			midlet.height = 854; 
		
		midlet.differX = 0;
        midlet.differY = midlet.height - 640;		

		// Only touch devices get a Back command, which commandAction turns into a right-soft-key
		// release (-7).
		if ( pointerEvents)
		{			
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand); 
			setCommandListener(this);
		}

		random = new RangeRandom(this);
		// Runs before anything is painted, because drawString needs the glyph offsets built here.
		BitmapFont.init();
		
		saveStore = new GameSaveStore();

		menuScreen = new MenuController(this);
		boardScreen = new BoardScreen(this);
		listScreen = new ScrollableTextForm(this);
		levelScreen = new LevelMenu(this);
				
		// State 1 defers image loading to the first showNotify.
		state = 1;
		
		frameMillis = 50;
		lastTick = now = System.currentTimeMillis();
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand)
		{
			keyReleased(-7); //注意目标机型
		}
	}
    
    /**
     * Each image loads only while still null, so repeat calls reuse earlier images; load failures
     * are swallowed and leave the image null, which the drawing code either checks or catches.
     */
    private void loadResources() {
    	try { 
			if (selectImage == null)
			{
				selectImage = Image.createImage("/button_select.png");
			}
		} catch (Exception ex) {
		} 
    	
    	try { 
			if (menuImage == null)
			{
				menuImage	= Image.createImage("/menu.png");
			}
			buttonWidth = menuImage.getWidth(); 
			// menu.png stacks six button cells, so a 120-pixel-high sheet gives 20-pixel cells; if
			// loading failed, menuImage is null and the exception from getWidth lands in the
			// fallback.
			buttonHeight = menuImage.getHeight() / 6; 
		} catch (Exception ex) {
			buttonWidth = 35;
			buttonHeight = 35;
		}

    	try { 
			if (nameImage == null)
			{
				nameImage	= Image.createImage("/name.png");
			}
		} catch (Exception ex) {
			System.out.println("BaseCanvas error in loadImage " + ex.toString());
		}
		
		try { 
			if (backgroundImage == null)
			{
				backgroundImage	= Image.createImage("/playback.jpg");
			}
		} catch (Exception ex) {
		}
	} 

	/**
	 * Background and title are both centered horizontally at the top of the logical screen, title
	 * on top.
	 */
	private void drawBackground(Graphics g) {
			
		try { 
			if (backgroundImage != null)
			{
				g.drawImage(backgroundImage, midlet.getScreenWidth()/2, 0, Graphics.TOP | Graphics.HCENTER);
			} 
		} catch (Exception ex) {
		}
		
		try { 
			if ( nameImage != null)
				g.drawImage(nameImage, midlet.getScreenWidth()/2, 0, Graphics.TOP | Graphics.HCENTER);
		} catch (Exception ex) {
		}
	}

	/**
	 * l and r are compared by reference, which matches because callers pass string literals and
	 * equal literals are one interned object. Cell rows in menuImage: OK uses row 3, RESET row 2,
	 * BACK row 1, and row 5 is drawn over a button while its soft key is held; left buttons sit
	 * bottom-left, BACK bottom-right.
	 */
	private void drawButtons(Graphics g, String l, String r) {
		if ( l == "OK")
		{
			try { 
				drawButtonImage(g, menuImage, buttonWidth, buttonHeight, 0, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight*3);
		    } catch (Exception ex) {
		    }
			
			try { 
				if (leftHeld)
				{
					drawButtonImage(g, menuImage, buttonWidth, buttonHeight, 0, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight*5);
				}
		    } catch (Exception ex) {
		    }			
		}
		
		if ( l == "RESET")
		{
			try { 
				drawButtonImage(g, menuImage, buttonWidth, buttonHeight, 0, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight*2);
		    } catch (Exception ex) {
		    }	
			
			try { 
				if (leftHeld)
				{
					drawButtonImage(g, menuImage, buttonWidth, buttonHeight, 0, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight*5);
				}
		    } catch (Exception ex) {
		    }	
		}
		
		if ( r == "BACK")
		{
			try { 
				drawButtonImage(g, menuImage, buttonWidth, buttonHeight, midlet.getScreenWidth()-buttonWidth, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight);
		    } catch (Exception ex) {
		    }
			
			try { 
				if  (rightHeld)
				{
					drawButtonImage(g, menuImage, buttonWidth, buttonHeight, midlet.getScreenWidth()-buttonWidth, midlet.getScreenHeight()- buttonHeight, 0, buttonHeight*5);
				}
		    } catch (Exception ex) {
		    }
		}
	}
	
	public final void paint(Graphics g) {
		
		g.setColor(2, 2, 2);
		// The whole canvas is filled near-black first, then the capped logical screen slightly
		// lighter, so any area past 480 by 854 stays darker.
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, midlet.getScreenWidth(), midlet.getScreenHeight());
		
		switch (state) { 
			case 3: // 游戏菜单界面
				drawBackground(g);

				switch (menuScreen.mode)
				{
					case MenuController.MODE_MAIN_MENU:
						if (! pointerEvents) { // 如果不支持触屏
							drawButtons(g, "OK", "BACK");
						}
						break; 	
					case MenuController.MODE_PLAY_MENU:
						if (! pointerEvents) { // 如果不支持触屏
							drawButtons(g, "OK", "BACK");
						} else {
							drawButtons(g, "", "BACK");
						}  
						break;			
					default:
						break;
				}
				
				menuScreen.list.paint(g); 
				
			break;	
			case 5: // 开始游戏界面
				drawBackground(g);

				if (! pointerEvents) { // 如果不支持触屏
					drawButtons(g, "OK", "BACK");
				} else {
					drawButtons(g, "", "BACK");
				}  
				
				levelScreen.paintGrid(g);
			break; 
			case 6: // 游戏过程中
				boardScreen.paint(g);	
				
				// RESET and BACK appear only while the board's own state is 6.
				if (boardScreen.state == 6)
					drawButtons(g, "RESET", "BACK");
			break; 
				
			case 7: // 游戏规则界面
			case 8:
			case 9: // 暂停界面      使用同一个窗口
				drawBackground(g);

				listScreen.paint(g);
				
				if ( state != 9)
				{
					drawButtons(g, "", "BACK");
				}                                          
				else
				{
					drawButtons(g, "OK", "BACK");
				}
			break; 
		}
	}

	public final void keyPressed(int key) {
		// A KeyMapper is built per event; when create returns null the raw key code is used.
		KeyMapper keyMapper = KeyMapper.create(this);
		if (keyMapper != null) key = keyMapper.mapKey(key);
		
		switch (key) {
		case -7: // 右软键
			rightHeld = true;
			break;
		case -6: // 左软键
			leftHeld = true;
			break;
		}
		
		// Only the board reacts on press; every other screen acts on release in keyReleased.
		switch (state) {
		case 6:
			boardScreen.keyPressed(key);
			break;
		}
	}

	public final void keyRepeated(int key) {
		KeyMapper keyMapper = KeyMapper.create(this);
		if (keyMapper != null) keyMapper.mapKey(key);
	}

	public final void keyReleased(int key) {		
		
		KeyMapper keyMapper = KeyMapper.create(this);
		if (keyMapper != null)  key = keyMapper.mapKey(key);
		
		// Both held flags clear on any release, whatever the key.
		leftHeld = false;
		rightHeld = false;
		
		switch (state) {
		case 3: // 游戏菜单界面
			menuScreen.handleKey(key);
		
		break;
		case 5:
			levelScreen.handleKey(key);
			break;
		case 6: // 游戏过程中
			boardScreen.keyReleased(key);
			break;
			
		case 7: // 游戏规则界面 
		case 8:
		case 9: // 暂停界面		
			listScreen.keyPressed(key);
			
			break; 
		}

	}
	
	public final void pointerPressed(int x, int y) 
	{
		dragged = false;
		
		switch (state) {
		case 3: // 游戏菜单界面
		{ 
			int i; 
			if ((i = menuScreen.list.itemAt(x, y)) != -1)
				menuScreen.list.setSelected(i);
			
			break;
		}
		case 5:
		{ 
			GridMenu grid = levelScreen.grid;
			int hit = -1;
			// 翻页动画进行中不响应
			if (grid.slideDir != 0 && grid.slideDir != 1 && grid.slideDir != 2 && grid.slideDir != 3)
			{
				// The hit area is the grid widened by a third of a cell on the left, right and
				// top, and reaches down to bottomMargin above the screen bottom.
				if (x >= grid.originX - grid.cellWidth / 3
						&& x <= grid.originX + grid.perRow * grid.cellWidth + grid.colGap * (grid.perRow - 1) + grid.cellWidth / 3
						&& y >= grid.originY - grid.cellWidth / 3
						&& y <= grid.game.midlet.getScreenHeight() - grid.bottomMargin)
				{
					// 记录按下位置，用于拖动翻页
					grid.pressX = x;
					grid.pressY = y;
					grid.slideOffset = 0;
					grid.dragOffsetY = 0;
					// Cell under the pointer by integer division of each stride: with originX 20,
					// colGap 10 and cellWidth 60, x = 95 gives (95 - 20) / 70 = 1, column 1.
					// Points in the widened margin left of or above the origin divide toward zero
					// and count as column or row 0; an index at or past itemCount is an empty
					// cell.
					int row = (y - grid.originY) / (grid.rowGap + grid.cellHeight);
					int col = (x - grid.originX) / (grid.colGap + grid.cellWidth);
					if ((hit = grid.pageFirst + col + row * grid.perRow) >= grid.itemCount)
						hit = -1;
				}
			}
			if (hit != -1)
				grid.selected = hit;

			break;
		}
			
		case 6: // 游戏过程中
			boardScreen.pointerDown(x, y);
			break;
		
		case 7: // 游戏规则界面 
		case 8:
		case 9: // 暂停界面
			// The list takes touch only between two font heights above listTop and two font
			// heights above the screen bottom; lastY anchors the next drag.
			if (y >= listScreen.listTop - 2 * BitmapFont.height
					&& y <= listScreen.owner.midlet.getScreenHeight() - 2 * BitmapFont.height)
				listScreen.lastY = y;
			
			break;
		}
		
	}

	public final void pointerDragged(int x, int y) {
		switch (state) { 
			case 3: // 游戏菜单界面
			{ 
				int i;
				
				// Only a move onto a different item counts as a drag, so jitter within one item
				// still allows a tap.
				if ((i = menuScreen.list.itemAt(x, y)) != -1 && i != menuScreen.list.getSelected())
				{						
					menuScreen.game.dragged = true;
					menuScreen.list.setSelected(i);
				}
				
				break;
			}  
			case 5:
			{  
				GridMenu grid = levelScreen.grid;
				int hit = -1;
				if (grid.slideDir != 0 && grid.slideDir != 1 && grid.slideDir != 2 && grid.slideDir != 3)
				{
					if (x >= grid.originX - grid.cellWidth / 3
							&& x <= grid.originX + grid.perRow * grid.cellWidth + grid.colGap * (grid.perRow - 1) + grid.cellWidth / 3
							&& y >= grid.originY - grid.cellWidth / 3
							&& y <= grid.game.midlet.getScreenHeight() - grid.bottomMargin)
					{
						// A single page has no sideways paging, so the drag only moves the
						// selection.
						if (grid.pageCount == 1)
						{
							int row = (y - grid.originY) / (grid.rowGap + grid.cellHeight);
							int col = (x - grid.originX) / (grid.colGap + grid.cellWidth);
							if ((hit = grid.pageFirst + col + row * grid.perRow) >= grid.itemCount)
								hit = -1;
						}
						else
						{
							int row = (y - grid.originY) / (grid.rowGap + grid.cellHeight);
							// The column is shifted by the slideOffset left by the previous event,
							// before it is updated below.
							int col = (x - grid.originX + grid.slideOffset) / (grid.colGap + grid.cellWidth);
							if ((hit = grid.pageFirst + col + row * grid.perRow) >= grid.itemCount)
								hit = -1;
							
							// Offsets are press position minus current position: dragging left
							// gives a positive slideOffset and slideDir 5, dragging right a
							// negative one and slideDir 4; a vertical move over two thirds of a
							// cell height marks a drag.
							grid.slideOffset = grid.pressX - x;
							grid.dragOffsetY = grid.pressY - y;
							if (Math.abs(grid.dragOffsetY) > grid.cellHeight * 2 / 3)
								grid.game.dragged = true;
							
							// 首页和末页最多拖动屏宽的三分之一
							if (grid.slideOffset < 0)
							{
								grid.slideDir = 4;
								if (grid.currentPage == 1 && grid.slideOffset < -grid.game.midlet.getScreenWidth() / 3)
									grid.slideOffset = -grid.game.midlet.getScreenWidth() / 3;
							}
							else if (grid.slideOffset > 0)
							{
								grid.slideDir = 5;
								if (grid.currentPage == grid.pageCount && grid.slideOffset > grid.game.midlet.getScreenWidth() / 3)
									grid.slideOffset = grid.game.midlet.getScreenWidth() / 3;
							}
						}
					}
				}
				
				if (hit != -1 && grid.selected != hit)
				{
					levelScreen.game.dragged = true;
					grid.selected = hit;
				}
				
				break;
			}
			
			case 6: // 游戏过程中
				boardScreen.pointerDragged(x, y);
				break;
			
			case 7: // 游戏规则界面 
			case 8:
			case 9: // 暂停界面
				if (y >= listScreen.listTop - 2 * BitmapFont.height
						&& y <= listScreen.owner.midlet.getScreenHeight() - 2 * BitmapFont.height)
				{
					listScreen.currentY = y;
					// 拖动超过阈值才滚动
					if (Math.abs(listScreen.currentY - listScreen.lastY) > BitmapFont.height)
					{
						// Each move of more than one font height sends one key press, -1 when the
						// finger moves down and -2 when it moves up, and lastY follows, so a long
						// drag scrolls in steps.
						if (listScreen.currentY > listScreen.lastY)
						{
							listScreen.lastY = listScreen.currentY;
							listScreen.owner.dragged = true;
							listScreen.keyPressed(-1);
						}
						else if (listScreen.currentY < listScreen.lastY)
						{
							listScreen.lastY = listScreen.currentY;
							listScreen.owner.dragged = true;
							listScreen.keyPressed(-2);
						}
					}
				}
			
				break;		
		}		
	}

	public final void pointerReleased(int x, int y) 
	{
		// Button zones are buttonWidth wide and one and a half button heights tall at the bottom
		// corners, taller than the drawn button, and are ignored after a drag.
		boolean onButton = false;
		int i;
		// 左下角按钮区
		if ( dragged == false && 
					x >= 0 &&  x <=  buttonWidth && 
					y >=  midlet.getScreenHeight() - buttonHeight*3/2  && 
					y <=  midlet.getScreenHeight())
		{ 
			// The left zone acts only in states 6 and 9; elsewhere the tap falls through to the
			// screen handling below.
			switch (state) {	
				case 6:
					keyReleased(-6);
					onButton = true;
					break;
				case 9:
					keyReleased(-6);
					onButton = true;
					break;
			}
		}  
		// 右下角按钮区
		else if ( dragged == false && 
				x >= midlet.getScreenWidth() - buttonWidth  && 
				x <=  midlet.getScreenWidth() && 
				y >=  midlet.getScreenHeight() - buttonHeight*3/2  && 
				y <=  midlet.getScreenHeight())
		{
			// The right zone sends a right-soft-key release everywhere except the main menu, yet
			// counts as a button there too, so the tap never reaches the menu list.
			switch (state) {	   
				case 3:
					if (menuScreen.mode != MenuController.MODE_MAIN_MENU)
					{
						keyReleased(-7);  
					}
					break; 
				default:
					keyReleased(-7);  
					break; 
			}
			onButton = true;
		}
		
		switch (state) { 
			case 3: // 游戏菜单界面
				if (!onButton)
				{
					if ((i = menuScreen.list.itemAt(x, y)) != -1)
					{
						if ( menuScreen.game.dragged != true)
						{
							menuScreen.list.setSelected(i);
							menuScreen.handleKey(-5);
						}
					}
				}
				break;
			
			case 5:
			{  
				if (!onButton)
				{	
					GridMenu grid = levelScreen.grid;
					int hit = -1;
					if (grid.slideDir != 0 && grid.slideDir != 1 && grid.slideDir != 2 && grid.slideDir != 3)
					{
						if (x >= grid.originX - grid.cellWidth / 3
								&& x <= grid.originX + grid.perRow * grid.cellWidth + grid.colGap * (grid.perRow - 1) + grid.cellWidth / 3
								&& y >= grid.originY - grid.cellWidth / 3
								&& y <= grid.game.midlet.getScreenHeight() - grid.bottomMargin)
						{
							// A release picks a cell only if the page moved less than half a cell
							// sideways.
							if (Math.abs(grid.slideOffset) < grid.cellWidth / 2)
							{
								int row = (y - grid.originY) / (grid.rowGap + grid.cellHeight);
								int col = (x - grid.originX) / (grid.colGap + grid.cellWidth);
								if ((hit = grid.pageFirst + col + row * grid.perRow) >= grid.itemCount)
									hit = -1;
							}
						}
						else if (Math.abs(grid.slideOffset) >= grid.cellWidth / 2 || Math.abs(grid.dragOffsetY) >= grid.cellHeight / 2)
						{
							// A release outside the grid after a large sideways or vertical move
							// is treated as a drag.
							grid.game.dragged = true;
						}
						
						// 根据拖动距离决定翻页还是回弹
						if (Math.abs(grid.slideOffset) >= grid.cellWidth)
						{
							// A slide of at least one cell width pages forward (slideDir 0) or
							// back (2) when such a page exists, else sets 1 or 3; a shorter
							// nonzero slide sets 3 when negative and 1 when positive. Values 0 to
							// 3 are the ones that block grid input in the pointer handlers.
							if (grid.slideOffset >= grid.cellWidth)
							{
								if (grid.currentPage < grid.pageCount)
									grid.slideDir = 0;
								else
									grid.slideDir = 1;
							}
							else if (grid.slideOffset <= -grid.cellWidth)
							{
								if (grid.currentPage > 1)
									grid.slideDir = 2;
								else
									grid.slideDir = 3;
							}
						}
						else if (grid.slideOffset < 0)
						{
							grid.slideDir = 3;
						}
						else if (grid.slideOffset > 0)
						{
							grid.slideDir = 1;
						}
					}
					
					// Activation needs a hit and no drag in this gesture; it selects the cell and
					// sends the select key -5.
					if (hit != -1 && levelScreen.game.dragged != true)
					{
						grid.selected = hit;
						levelScreen.handleKey(-5); 	
					}
				}
				

				break;
			}
			case 6: // 游戏过程中
				if (!onButton)
				{
					// Taps away from the buttons go to the board.
					boardScreen.pointerTap(x, y);
				}
				break;
		}
	}

	
	public final void run() {
		// 回调执行一次必要的操作
		midlet.getDisplay().callSerially(this); 
		
		if (!paused) {
			
			// 控制帧速
			now = System.currentTimeMillis();
			// Calls sooner than frameMillis after the last frame return at once: 30 ms after a
			// frame, with frameMillis 50, nothing happens.
			if (now - lastTick < frameMillis)
				return;
			lastTick = now;

			// 如果显示才更新游戏
			if (visible) {	
				switch (state) { 					
						case 3:	
							midlet.sound_play(2); 
							break;  
						case 5:
							// The level grid lays out its page on every frame.
							levelScreen.grid.layoutPage();
							midlet.sound_play(2); 
							break; 
						case 6: // 游戏过程中
							boardScreen.update();
							break;
				
						case 7: // 游戏规则界面
							midlet.sound_play(2);
							break;
						case 8:
							midlet.sound_play(2);
							break;
						case 9: // 暂停界面
							midlet.sound_play(2);
							break;
					} 
					
				
				repaint();				
			}
			// 如果未显示，就中止执行线程，当Canvas再次显示时唤醒执行，避免浪费CPU
			else {	
				try {
					synchronized (this) {
						// wait(0) has no timeout; it returns after the notify in showNotify.
						wait(0);
					}
				} catch (Exception e) { }
			}
		}
	}

	/**
	 * Draws one gw by gh cell of a sprite sheet: the clip limits drawing to the target rectangle,
	 * and the image is shifted so its (rx, ry) point lands at (px, py), anchor 0 meaning top-left
	 * in MIDP. The clip is then reset to the full canvas.
	 */
	public final void drawButtonImage(Graphics g, Image image, int gw, int gh,
			int px, int py, int rx, int ry) {
		g.setClip(px, py, gw, gh);
		g.drawImage(image, px - rx, py - ry, 0);
		g.setClip(0, 0, getWidth(), getHeight());
	}
}
