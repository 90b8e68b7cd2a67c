package ZenneBex;

import javax.microedition.lcdui.Graphics;

public final class LevelMenu {

    public LevelMenu(GameCanvas state) {

        this.state = state;
        grid = new GridMenu(this.state);
    }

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

        int g;

        int x;
        grid.topOffset = grid.state.buttonHeight;

        // fit as many rows as possible and spread the leftover height over the gaps
        for (x = 1, g = grid.cellHeight + grid.rowGap; ; ) {
            if ((g += grid.cellHeight + grid.rowGap) <= (grid.state.midlet.getScreenHeight() - (grid.originY + grid.topOffset))) {
                x++;
            } else {
                grid.rowGap += ((-((g -= grid.cellHeight + grid.rowGap) + grid.originY + grid.topOffset)) + grid.state.midlet.getScreenHeight()) / x;
                grid.rowCount = x;
                break;
            }
        }

        // same for the columns across the screen width
        for (x = 1, g = grid.cellWidth; ; ) {

            if ((g += grid.cellWidth + grid.colGap) <= (grid.state.midlet.getScreenWidth() - (grid.originX * 2))) {
                x++;
            } else {
                grid.colGap += ((-((g -= grid.cellWidth + grid.colGap) + grid.originX * 2)) + grid.state.midlet.getScreenWidth()) / x;
                grid.colCount = x;
                break;
            }
        }

        grid.mode = 10;
    }

    public final void paintGrid(Graphics g) {

        GridMenu grid1 = this.grid;
        Graphics graphics = g;

        if (grid1.mode != 11) {
            return;
        }

        for (int gridpageNum = 1; gridpageNum <= grid1.pageCount; gridpageNum++) {

            if ((grid1.slideOffset < 0) && (grid1.currentPage != 1) && (gridpageNum == (grid1.currentPage - 1))) {
                grid1.drawCells(graphics, grid1.pageFirst - grid1.rowCount * grid1.colCount, grid1.pageFirst, -1);
            }
            if (gridpageNum == grid1.currentPage) {
                grid1.drawCells(graphics, grid1.pageFirst, grid1.pageEnd, 0);
            }
            if ((grid1.slideOffset > 0) && (grid1.currentPage != grid1.pageCount) && (gridpageNum == (grid1.currentPage + 1))) {
                grid1.drawCells(graphics, grid1.pageFirst + grid1.itemsPerPage, grid1.pageEnd + grid1.itemsPerPage, 1);
            }

            int x4;
            Graphics graphics1 = graphics;
            GridMenu grid3 = grid1;
            grid1.state.midlet.getScreenHeight();
            if ((grid3.state.midlet.getScreenHeight() - grid3.topOffset - grid3.dotSize) > (grid3.originY + (grid3.cellHeight + grid3.rowGap) * grid3.rowCount)) {
                x4 = grid3.state.midlet.getScreenHeight() - grid3.topOffset - grid3.dotSize;
            } else {
                x4 = grid3.originY + (grid3.cellHeight + grid3.rowGap) * grid3.rowCount;
            }

            for (int p = 0; (p < grid3.pageCount) && (grid3.pageCount != 1); p++) {
                if ((p + 1) == grid3.currentPage) {
                    graphics1.setColor(255, 255, 255);
                } else {
                    graphics1.setColor(255, 2, 25);
                }

                graphics1.fillRoundRect((p * (grid3.dotSpacing + grid3.dotSize)) + ((grid3.state.midlet.getScreenWidth() - grid3.pageCount * (grid3.dotSpacing + grid3.dotSize)) / 2), x4, grid3.dotSize, grid3.dotSize, grid3.dotSize / 2, grid3.dotSize / 2);
            }
        }

    }

    public final void handleKey(int keyCode) {

        System.out.println("LevelMneu keyPressed  " + keyCode);

        switch (keyCode) {

            case -7: //right softkey
                state.state = 3;
                break;

            case -5: //select

            case -6:
                
                if (state.settings.scoreTable[state.boardScreen.mode][grid.selected] != 0) {
                    state.state = 6;
                    state.boardScreen.loadImages();
                    state.boardScreen.init(grid.selected);
                }

                break;

            case -1: //up
            case -2: //down
            case -3: //left
            case -4: //right
                // move the focus inside the grid, switching pages at its edges
                switch (keyCode) {
                    case -4:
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
                        if (grid.selected + grid.perRow <= grid.pageEnd - 1) {
                            grid.selected += grid.perRow;
                        } else {
                            grid.selected -= grid.perRow * (grid.rowCount - 1);
                            if (grid.selected <= grid.pageFirst) {
                                grid.selected = grid.pageFirst;
                            }
                        }
                        grid.layoutPage();
                        break;

                    case -1:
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
    
    GameCanvas state;
    GridMenu grid;
}
