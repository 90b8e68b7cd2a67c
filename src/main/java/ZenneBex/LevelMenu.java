/*
 * Runs a level selection screen as a GridMenu of 100 items. layout loads the images and fits the
 * grid to the screen. paintGrid draws the current page, any page sliding beside it, and the page
 * dots. handleKey moves the focus, opens a level or leaves. layout leaves mode at 10 and paintGrid
 * draws only at 11, which layoutPage sets, so nothing shows until a layoutPage call.
 */
package ZenneBex;

import javax.microedition.lcdui.Graphics;

public final class LevelMenu {

    public LevelMenu(GameCanvas game) {

        this.game = game;
        grid = new GridMenu(this.game);
    }

    /**
     * Needs loadImages to have set cellImage, because the cell size, and both gaps derived from
     * it, are read from that image.
     */
    public final void layout() {

        grid.loadImages();

        grid.drawX = 0;
        grid.drawY = 0;

        grid.margin = 0;
        grid.scrollX = 0;

        grid.slideOffset = 0;
        grid.slideFrames = 0;
        grid.slideDir = -1;

        grid.selected = 0;
        grid.currentPage = 1;

        grid.selected = 0;
        grid.itemCount = 100;

        grid.originX = 35;
        grid.originY = 110;
        
        grid.dotSpacing = 6;
        grid.dotSize = 12;
    
        grid.cellHeight = grid.cellImage.getHeight();
        grid.cellWidth = grid.cellImage.getWidth();
        
        grid.colGap = grid.cellWidth / 3;
        grid.rowGap = grid.cellHeight / 6;

        int used;

        int count;
        grid.bottomMargin = grid.game.buttonHeight;

        // fit as many rows as possible and spread the leftover height over the gaps
        for (count = 1, used = grid.cellHeight + grid.rowGap; ; ) {
            // Example: cells 60 high with rowGap 10 on a 640 screen, with originY 110 and
            // bottomMargin 50, leave 480. used grows 70, 140 … 420 for 6 rows, then 490 overflows.
            // The spare 60 pixels add 60 / 6 = 10 to rowGap.
            if ((used += grid.cellHeight + grid.rowGap) <= (grid.game.midlet.getScreenHeight() - (grid.originY + grid.bottomMargin))) {
                count++;
            } else {
                grid.rowGap += ((-((used -= grid.cellHeight + grid.rowGap) + grid.originY + grid.bottomMargin)) + grid.game.midlet.getScreenHeight()) / count;
                grid.rowCount = count;
                break;
            }
        }

        // same for the columns across the screen width
        for (count = 1, used = grid.cellWidth; ; ) {

            // Example: cells 80 wide with colGap 26 on a 480 screen leave 410 inside both margins.
            // used grows 80, 186, 292, 398 for 4 columns, then 504 overflows. The spare 12 pixels
            // add 3 to colGap.
            if ((used += grid.cellWidth + grid.colGap) <= (grid.game.midlet.getScreenWidth() - (grid.originX * 2))) {
                count++;
            } else {
                grid.colGap += ((-((used -= grid.cellWidth + grid.colGap) + grid.originX * 2)) + grid.game.midlet.getScreenWidth()) / count;
                grid.colCount = count;
                break;
            }
        }

        grid.mode = 10;
    }

    public final void paintGrid(Graphics g) {

        if (grid.mode != 11) {
            return;
        }

        for (int gridpageNum = 1; gridpageNum <= grid.pageCount; gridpageNum++) {

            // While sliding, the page moving in is drawn one screen width to the side. A negative
            // slideOffset brings in the previous page, a positive one the next.
            if ((grid.slideOffset < 0) && (grid.currentPage != 1) && (gridpageNum == (grid.currentPage - 1))) {
                grid.drawCells(g, grid.pageFirst - grid.rowCount * grid.colCount, grid.pageFirst, -1);
            }
            if (gridpageNum == grid.currentPage) {
                grid.drawCells(g, grid.pageFirst, grid.pageEnd, 0);
            }
            if ((grid.slideOffset > 0) && (grid.currentPage != grid.pageCount) && (gridpageNum == (grid.currentPage + 1))) {
                grid.drawCells(g, grid.pageFirst + grid.itemsPerPage, grid.pageEnd + grid.itemsPerPage, 1);
            }

            int dotsY;
            // The dots sit just above the bottom margin, or directly under the last row when the
            // grid reaches lower.
            if ((grid.game.midlet.getScreenHeight() - grid.bottomMargin - grid.dotSize) > (grid.originY + (grid.cellHeight + grid.rowGap) * grid.rowCount)) {
                dotsY = grid.game.midlet.getScreenHeight() - grid.bottomMargin - grid.dotSize;
            } else {
                dotsY = grid.originY + (grid.cellHeight + grid.rowGap) * grid.rowCount;
            }

            for (int p = 0; (p < grid.pageCount) && (grid.pageCount != 1); p++) {
                if ((p + 1) == grid.currentPage) {
                    g.setColor(255, 255, 255);
                } else {
                    g.setColor(255, 2, 25);
                }

                // Dots are centred as a group. With 5 pages, spacing 6 and size 12, each dot takes
                // 18 pixels, 90 in all, so on a 480 screen they start at x 195.
                g.fillRoundRect((p * (grid.dotSpacing + grid.dotSize)) + ((grid.game.midlet.getScreenWidth() - grid.pageCount * (grid.dotSpacing + grid.dotSize)) / 2), dotsY, grid.dotSize, grid.dotSize, grid.dotSize / 2, grid.dotSize / 2);
            }
        }

    }

    /**
     * Works on normalised codes such as mapKey returns. -7 moves to state 3. -5 or -6 opens the
     * focused level only if it is unlocked in the board's current mode.
     */
    public final void handleKey(int keyCode) {

        System.out.println("LevelMneu keyPressed  " + keyCode);

        switch (keyCode) {

            case -7: //right softkey
                game.state = 3;
                break;

            case -5: //select

            case -6:
                
                if (game.saveStore.unlocked[game.boardScreen.mode][grid.selected] != 0) {
                    game.state = 6;
                    game.boardScreen.loadImages();
                    game.boardScreen.init(grid.selected);
                }

                break;

            case -1: //up
            case -2: //down
            case -3: //left
            case -4: //right
                // move the focus inside the grid, switching pages at its edges
                switch (keyCode) {
                    case -4:
                        // Right wraps from the last item to the first. From a page's last cell it
                        // steps onto the next page's first item.
                        if (grid.selected + 1 >= grid.itemCount) {
                            grid.selected = 0;
                            grid.currentPage = 1;
                        } else if (grid.selected == grid.pageEnd - 1) {
                            if (grid.currentPage < grid.pageCount) {
                                grid.currentPage++;
                            }
                            grid.selected = grid.pageEnd;
                        } else {
                            grid.selected++;
                        }
                        grid.layoutPage();
                        break;

                    case -3:
                        // Left from item 0 wraps to the last item; from a page's first cell it
                        // moves to the previous page's last item.
                        if (grid.selected == 0) {
                            grid.currentPage = grid.pageCount;
                            grid.selected = grid.itemCount - 1;
                        } else if (grid.selected == grid.pageFirst) {
                            grid.selected = grid.pageFirst - 1;
                            if (grid.currentPage > 1) {
                                grid.currentPage--;
                            }
                        } else {
                            grid.selected--;
                        }
                        grid.layoutPage();
                        break;

                    case -2:
                        // Down wraps to the top of the column. With 4 per row, 5 rows and page
                        // 0..20, selected 17 would pass 19, so it drops by 16 to 1.
                        if (grid.selected + grid.perRow <= grid.pageEnd - 1) {
                            grid.selected += grid.perRow;
                        } else {
                            grid.selected -= grid.perRow * (grid.rowsOnPage - 1);
                            if (grid.selected <= grid.pageFirst) {
                                grid.selected = grid.pageFirst;
                            }
                        }
                        grid.layoutPage();
                        break;

                    case -1:
                        // Up wraps to the bottom of the column, so selected 2 becomes 18. On a
                        // short last page, an overshoot falls back one row.
                        if (grid.selected - grid.perRow >= grid.pageFirst) {
                            grid.selected -= grid.perRow;
                        } else {
                            grid.selected += grid.perRow * (grid.rowsOnPage - 1);
                            if (grid.selected >= grid.pageEnd) {
                                grid.selected = grid.pageEnd - grid.perRow;
                            }
                        }
                        grid.layoutPage();
                        break;
                }
                break;
        }
    }
    
    GameCanvas game;
    GridMenu grid;
}
