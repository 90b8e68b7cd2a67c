/*
 * Lays out and draws a paged grid of numbered, lockable cells and animates sliding between pages.
 * layoutPage works out the page split, the current page and its item range from itemCount,
 * colCount, rowCount and selected, and steps any running slide. drawCells then places one page's
 * cells, shifted by slideOffset and by whole screen widths. All state lives in package fields that
 * the owning menu sets and reads directly; mode is 10 while layoutPage runs and 11 once it ends.
 */
package ZenneBex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GridMenu {

    GridMenu(GameCanvas game) {
        this.game = game;
    }

    /**
     * Each image loads only while its field is null. One try covers all three, so a failure prints
     * the error and leaves that image and any later ones null until a later call retries them.
     */
    final void loadImages() {
        try {
            if (cellImage == null) {
                cellImage = Image.createImage("/gridnormal.png");
            }

            if (lockImage == null) {
                lockImage = Image.createImage("/lock.png");
            }

            if (focusImage == null) {
                focusImage = Image.createImage("/gridfocus.png");
            }
        } catch (Exception e) {
           System.out.println("Grid Menu error in loadImage " + e.toString());
        }

    }

    /**
     * Draws items from..to, with to clamped to itemCount, in rows of perRow. Row and column
     * restart at zero for from, so the first item always sits at the origin. pageNumOfset moves
     * the block by that many screen widths, which lets a neighbouring page slide in.
     */
    final void drawCells(Graphics g, int from, int to, int pageNumOfset) {
        int row = 0;
        int col = 0;

        if (to > itemCount) {
            to = itemCount;
        }

        for (int i = from; i < to; i++) {
            drawX = originX + (col * colGap) + (col * cellWidth) - slideOffset + (pageNumOfset * game.midlet.getScreenWidth());
            drawY = originY + (row * rowGap) + (row * cellHeight);

            
            g.drawImage(cellImage, drawX, drawY, 0);

            if (i == selected) {

                g.drawImage(focusImage, drawX, drawY, 0);
            }
            
            // An item unlocked in the board's current mode shows its one-based number, so item 0
            // reads 1; a locked item shows the lock icon instead.
            if (game.saveStore.unlocked[game.boardScreen.mode][i] != 0)
                BitmapFont.drawString(g, i+1 + "", drawX + (cellWidth) / 2, drawY + (cellHeight / 2), Graphics.HCENTER | Graphics.VCENTER, BitmapFont.height, 5);
            else g.drawImage(lockImage, drawX + (cellWidth) / 2, drawY + (cellHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            
            col++;

            if (col >= perRow) {
                col = 0;
                row++;
            }
        }

    }

    final void layoutPage() {

        mode = 10;

        perRow = colCount;
        rowsOnPage = rowCount;

        itemsPerPage = perRow * rowsOnPage;

        // Example: 4 columns by 5 rows hold 20 per page; 90 items give 90 % 20 = 10, so pageCount
        // is 90 / 20 + 1 = 5. itemsPerPage is shrunk only afterwards, so 10 items still make one
        // page of 10.
        if (itemCount % itemsPerPage == 0) {
            pageCount = itemCount / itemsPerPage;
        } else {
            pageCount = itemCount / itemsPerPage + 1;
        }

        if (itemsPerPage > itemCount) {
            itemsPerPage = itemCount;
        }

        // currentPage follows from selected: with 20 per page, selected 45 gives 45 / 20 + 1 = 3.
        // A negative selection is pulled back to 0.
        if (selected < itemsPerPage) {
            if (selected < 0) {
                selected = 0;
            }

            currentPage = 1;
        } else {
            if (selected == itemsPerPage) {
                currentPage = 2;
            } else if (selected > itemsPerPage) {
                currentPage = (selected / itemsPerPage) + 1;
            }

        }

        // On the last page the range is cut at itemCount and rowsOnPage shrinks to the rows in
        // use. With 90 items, 80..90 holds 10 items, which at 4 per row need 3 rows.
        if (currentPage == pageCount) {
            pageFirst = itemsPerPage * (pageCount - 1);

            pageEnd = pageFirst + itemsPerPage;
            if (pageEnd > itemCount) {
                pageEnd = itemCount;
            }

            if (pageEnd - pageFirst < itemsPerPage) {
                rowsOnPage = (pageEnd - pageFirst) / perRow;
                if ((pageEnd - pageFirst) % perRow != 0) {
                    rowsOnPage = ((pageEnd - pageFirst) / perRow) + 1;
                }

            }
        } else {
            pageFirst = (currentPage - 1) * itemsPerPage;
            pageEnd = pageFirst + itemsPerPage;
        }

        // Slides 0 and 2 move half a cell width per call until the offset passes a screen width,
        // then selected moves by one page. slideDir is set to -1 before the recursive call, so the
        // nested layoutPage only recomputes the range.
        if (slideDir == 0) {
            slideOffset += (cellWidth / 2);
            if ((game.midlet.getScreenWidth() - slideOffset) < 0) {
                slideOffset = 0;
                slideFrames = 0;
                slideDir = -1;

                if (currentPage < pageCount) {
                    currentPage++;

                    selected += itemsPerPage;

                    layoutPage();

                    if (selected >= pageEnd) {
                        selected = pageEnd - 1;
                    }
                }

            }
        } else if (slideDir == 2) {
            slideOffset -= (cellWidth / 2);
            if ((game.midlet.getScreenWidth() + slideOffset) < 0) {
                slideOffset = 0;
                slideFrames = 0;
                slideDir = -1;

                if (currentPage > 1) {

                    currentPage--;

                    selected -= itemsPerPage;
                    layoutPage();
                }

            }
        } else if (slideDir == 3) {

            // Directions 3 and 1 ease a displaced page back by a third of a cell width per call,
            // snapping to 0 once zero is crossed, with no page change.
            slideOffset += (cellWidth / 3);
            if (slideOffset > 0) {

                slideOffset = 0;
                slideFrames = 0;
                slideDir = -1;
            }

        } else if (slideDir == 1) {
            slideOffset -= (cellWidth / 3);
            if (slideOffset < 0) {

                slideOffset = 0;
                slideFrames = 0;
                slideDir = -1;
            }
        }

        mode = 11;
    }

    Image cellImage;    
    private Image lockImage;
    private Image focusImage;

    int originX, originY, drawX, drawY, dotSpacing,         
            dotSize, bottomMargin;
    int rowCount, colCount,
            margin, scrollX, slideOffset, slideFrames, slideDir, pressX, pressY, dragOffsetY,       
            pageCount, currentPage, rowsOnPage, perRow,
            itemCount, itemsPerPage, selected, pageFirst, pageEnd;
    int cellWidth, cellHeight, colGap, rowGap, mode;

    GameCanvas game;
    
}
