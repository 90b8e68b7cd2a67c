/*
 * Lays out and draws a vertical list of menu rows on a GameCanvas, tracks which row is selected
 * and which rows are on screen, and maps touch points to rows. init must run before anything else:
 * it reads the sizes of the canvas's select image and the menu screen's text strip, limits the
 * visible count, sizes the scrollbar and computes the first window. scroll moves the selection
 * with wrap-around and calls updateRange. paint then draws the rows from firstVisible up to but
 * not including lastVisible, choosing each label frame from the text strip by the menu screen's
 * mode.
 */
package ZenneBex;

import javax.microedition.lcdui.Graphics;

    public final class ListMenu
    {
            private GameCanvas game;
            private int centerX, topY, itemWidth, itemHeight,
            stripWidth, stripHeight, rowSpacing;
            /**
             * The visible window is the half-open range firstVisible to lastVisible; drawIndex is
             * only the loop counter used by paint.
             */
            private int selected, firstVisible, lastVisible, visibleCount, totalCount, drawIndex;
            private int barX, barY, barWidth, barHeight;
        public ListMenu(GameCanvas gc) {
            this.game = gc;
        }
        public final void init(int numItemsTotal, int numItemsVisible)
        {
            totalCount = numItemsTotal;

            centerX = game.midlet.getScreenWidth()/2;
            topY = 115;
            rowSpacing = 95;
            barWidth=10;

            visibleCount = numItemsVisible;

            itemWidth = game.selectImage.getWidth();
            // The select image holds two button frames stacked vertically: the selected frame at
            // offset 0 and the unselected frame at offset itemHeight.
            itemHeight = game.selectImage.getHeight()/2;
                      
               stripWidth = game.menuScreen.textStrip.getWidth();
               // The text strip holds nine label frames stacked vertically, so each label is one
               // ninth of its height.
               stripHeight = game.menuScreen.textStrip.getHeight()/9;

            drawIndex = 0;
            selected = 0;

            // Limits visibleCount so the window never runs past the last item.
            if (totalCount < visibleCount)
                visibleCount = totalCount;

            // The scrollbar sits two bar widths (20 pixels) in from the right edge of the screen.
            barX=game.midlet.getScreenWidth()-(barWidth<<1);
            barY=topY;
            // The bar spans from the top of the first row to the bottom of the last visible row.
            // It is then rounded down to a multiple of totalCount so each item's thumb segment is
            // a whole number of pixels. For example, 3 visible rows with itemHeight 80 give
            // 2*95+80=270, and with 4 items that becomes 268, or 67 per item.
            barHeight=(visibleCount-1)*rowSpacing+itemHeight;
            barHeight=(barHeight/totalCount)*totalCount;

            updateRange();
        }

        private void updateRange()
        {
            // Recomputes the window after the selection changes by one step or wraps. For example,
            // with 5 items and 3 visible, the window starts at 0 to 3. Stepping down to 3 equals
            // lastVisible, which gives 1 to 4. Wrapping up from 0 to 4 takes the last-item branch
            // and gives 2 to 5.
            if ((visibleCount == totalCount) || (selected == 0))
            {
                firstVisible = 0;
                lastVisible = visibleCount;
            }
            else if (selected == (totalCount-1))
            {
                firstVisible = totalCount-visibleCount;
                lastVisible = totalCount;
            }
            else if (selected == lastVisible)
            {
                lastVisible = selected+1;
                firstVisible = lastVisible-visibleCount;
            }
            else if (selected == firstVisible-1)
            {
                firstVisible = selected;
                lastVisible = firstVisible+visibleCount;
            }
            else
            {
                // Any other selection is still inside the window, so only the window's end is
                // rebuilt from its start.
                if (lastVisible >= totalCount)
                {
                    lastVisible = totalCount;
                    firstVisible = lastVisible-visibleCount;
                }
                else
                {
                    lastVisible = firstVisible+visibleCount;
                }
            }
        }

        public final void paint(Graphics g)
        {
            for (drawIndex = firstVisible; drawIndex < lastVisible; drawIndex++)
            {
                try{
                    // The selected row uses the top frame of the select image and every other row
                    // uses the lower frame. Exceptions from drawing the frame are discarded so the
                    // label is still drawn.
                    if (drawIndex == selected)
                        game.drawButtonImage(g, game.selectImage, itemWidth, itemHeight, centerX - itemWidth/2, topY + (drawIndex-firstVisible)*rowSpacing, 0, 0);
                   else
                        game.drawButtonImage(g, game.selectImage, itemWidth, itemHeight, centerX - itemWidth/2, topY + (drawIndex-firstVisible)*rowSpacing, 0, itemHeight);
                    }
                    catch(Exception ex){}
                if (game.menuScreen.mode==MenuController.MODE_MAIN_MENU)
                {
                    // In the main menu, row 3 shows label frame 3 when sound is off and frame 4
                    // when it is on, row 4 uses frame 8, and rows 0 to 2 use the frame matching
                    // their index. Labels are centred vertically within their row.
                    if (drawIndex==3) // sound
                    {
                        if (!game.midlet.soundOn)
                        game.drawButtonImage(g,game.menuScreen.textStrip, stripWidth, stripHeight,
                        centerX - stripWidth/2,
                        topY+ (drawIndex-firstVisible)*rowSpacing+itemHeight/2 - stripHeight/2,
                         0, stripHeight*3);
                        else
                          game.drawButtonImage(g,game.menuScreen.textStrip, stripWidth, stripHeight,
                        centerX - stripWidth/2,
                        topY+ (drawIndex-firstVisible)*rowSpacing+itemHeight/2 - stripHeight/2,
                         0, stripHeight*4);
                    }
                    else if (drawIndex==4)
                    game.drawButtonImage(g,game.menuScreen.textStrip, stripWidth, stripHeight,
                        centerX - stripWidth/2,
                        topY+ (drawIndex-firstVisible)*rowSpacing+itemHeight/2 - stripHeight/2,
                         0, stripHeight*8);
                    else    game.drawButtonImage(g,game.menuScreen.textStrip, stripWidth, stripHeight,
                        centerX - stripWidth/2,
                        topY+ (drawIndex-firstVisible)*rowSpacing+itemHeight/2 - stripHeight/2,
                         0, stripHeight*(drawIndex));
                }
                else if (game.menuScreen.mode==MenuController.MODE_PLAY_MENU)
                {
                    // Play-menu rows 0 to 2 use label frames 5 to 7.
                    game.drawButtonImage(g,game.menuScreen.textStrip, stripWidth, stripHeight,
                        centerX - stripWidth/2,
                        topY + (drawIndex-firstVisible)*rowSpacing+itemHeight/2 - stripHeight/2,
                         0, stripHeight*(drawIndex+5));
                }
            }

            // The scrollbar is drawn only when some items are off screen. The white thumb is one
            // barHeight/totalCount segment, offset by the selected index.
            if (totalCount > visibleCount)
            {
                g.setColor(0, 0, 0);
                g.fillRect(barX, barY, barWidth, barHeight);
                g.setColor(255,255,255);
                g.drawRect(barX, barY, barWidth, barHeight);
                g.fillRect(barX, barY+(barHeight/totalCount)*selected, barWidth, barHeight/totalCount);
            }
        }

        public final void scroll(int dir)
        {
            switch (dir)
            {
                // Key code -2 moves down and wraps from the last item to the first. Key code -1
                // moves up and wraps from the first item to the last. Any other code leaves the
                // selection unchanged.
                case -2: // down key
                    if (selected == (totalCount-1))
                        selected = 0;
                    else
                        selected++;
                    updateRange();
                    break;
                case -1: // up key
                    if (selected == 0)
                        selected = totalCount-1;
                    else
                        selected--;
                    updateRange();
                    break;
            }
        }

        /**
         * Returns the row offset from firstVisible, not the absolute item index, or -1 outside the
         * list column. For example, yPos = topY+100 gives (-100)/95 = -1, which becomes 1. A touch
         * up to rowSpacing/3 above topY still counts as row 0.
         */
        public final int itemAt(int xPos, int yPos)
        {
            if ((xPos >= centerX - itemWidth/2) && (xPos <= centerX + itemWidth/2))
            {
                if ((yPos >= topY - rowSpacing/3)
                                    && (yPos <= topY + (0+(lastVisible-firstVisible))*rowSpacing))
                    return Math.abs((topY - yPos)/rowSpacing);
            }

                return -1;
        }

        public final int getSelected() { return selected; }

        /**
         * Indexes at or above visibleCount are ignored. The visible window is not recomputed here.
         */
        public final void setSelected(int index) { if (index < visibleCount) selected = index; }
    }
