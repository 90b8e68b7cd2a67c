/*
 * Shows a title and a word-wrapped, scrollable list of text lines drawn with BitmapFont on the
 * owner's canvas. setText splits a string into the lines array, which ensureCapacity grows as
 * needed. paint draws the header and as many lines as fit from scrollIndex, plus a scroll bar when
 * some lines are hidden. keyPressed moves scrollIndex or changes the owner's state. Layout depends
 * on owner.state: states 7 and 9 centre the lines, with 9 also shifted down a third of the screen,
 * while other states left-align the lines and draw hint icons from spriteSheet, which must be set
 * before such lines are painted.
 */
package ZenneBex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableTextForm {

    /**
     * Starts with room for 5 lines and grows in steps of 5; only indexes below lineCount hold
     * text.
     */
    private String[] lines;
    int listTop;
    private int listBottom;
    private int textX;
    private int titleY;
    private int wrapWidth;
    private int lineHeight;
    private int scrollBarX;
    private int scrollBarWidth;
    private int scrollThumbHeight;
    private int lineCount;
    private int scrollIndex;
    /**
     * Set equal to lineCount by setText, so it counts every wrapped line, including the last one.
     */
    private int lastLineIndex;
    /**
     * Index just past the last line drawn by the latest paint; keyPressed compares against it, so
     * scrolling down depends on what was last painted.
     */
    private int visibleEnd;
    int lastY;
    int currentY;
    private String welcomeText;
    String headerText;
    GameCanvas owner;
    Image spriteSheet;

    public ScrollableTextForm(GameCanvas owner) {
        this.lines = new String[]{null, null, null, null, null};
        this.welcomeText = "Welcome";
        this.headerText = " ";
        this.owner = owner;
        this.wrapWidth = 420;
        // paint adds listBottom to listTop in its fit test, so with a getDifferY() of 0, lines are
        // drawn while y+40 < 610.
        this.listBottom = 440 + this.owner.midlet.getDifferY();
        this.textX = 20;
        this.listTop = 170;
        this.titleY = this.listTop - 2 * BitmapFont.height;
        this.lineHeight = 40;
        this.scrollBarWidth = 7;
        // The right edge is inset by twice the bar width, i.e. 14 pixels.
        this.scrollBarX = this.owner.midlet.getScreenWidth() - (this.scrollBarWidth << 1);
    }

    public final void paint(Graphics g) {
        switch(this.owner.state) {
            case 9:
                BitmapFont.drawString(g, this.headerText, this.owner.midlet.getScreenWidth() / 2, this.titleY - BitmapFont.height + this.owner.midlet.getScreenHeight() / 3, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 3);
                break;
            default:
                BitmapFont.drawString(g, this.headerText, this.owner.midlet.getScreenWidth() / 2, this.titleY, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 3);
        }

        int y = this.listTop;
        if(this.lineCount == 0) {
            BitmapFont.drawString(g, this.welcomeText, this.textX, y, Graphics.TOP | Graphics.LEFT, BitmapFont.height, 3);
        } else {
            int lineIndex;
            // Stops at the last line or when the next line would cross listBottom+listTop. With
            // differY 0, rows start at y 170, 210 and so on up to 530, so at most 10 lines show.
            for(lineIndex = this.scrollIndex; lineIndex < this.lineCount && y + this.lineHeight < this.listBottom + this.listTop; ++lineIndex) {
                switch(this.owner.state) {
                    case 7:
                        BitmapFont.drawString(g, this.lines[lineIndex], this.owner.midlet.getScreenWidth() / 2, y, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 3);
                        break;
                    case 9:
                        BitmapFont.drawString(g, this.lines[lineIndex], this.owner.midlet.getScreenWidth() / 2, y + this.owner.midlet.getScreenHeight() / 3, Graphics.TOP | Graphics.HCENTER, BitmapFont.height, 3);
                        break;
                    default:
                        BitmapFont.drawString(g, this.lines[lineIndex], this.textX, y, Graphics.TOP | Graphics.LEFT, BitmapFont.height, 3);
                        this.paintHintIcon(lineIndex, y, g);
                        break;
                }

                y += this.lineHeight;
            }

            this.visibleEnd = lineIndex;
            // Scroll bar is only drawn when not all lines fit on the screen
            if(this.lastLineIndex > this.visibleEnd - this.scrollIndex) {
                // The number of scroll offsets is lastLineIndex - visible + 1. The track height is
                // the visible block rounded down to a multiple of that count, so each offset moves
                // the thumb by an equal whole number of pixels. For example, 12 lines with 7
                // visible give 6 offsets, and if BitmapFont.height were 30, the track would be 270
                // pixels and the thumb 45.
                this.scrollThumbHeight = (this.visibleEnd - this.scrollIndex - 1) * this.lineHeight + BitmapFont.height;
                this.scrollThumbHeight = this.scrollThumbHeight / (this.lastLineIndex - (this.visibleEnd - this.scrollIndex) + 1) * (this.lastLineIndex - (this.visibleEnd - this.scrollIndex) + 1);
                g.setColor(2, 2, 2);
                g.fillRect(this.scrollBarX, this.listTop, this.scrollBarWidth, this.scrollThumbHeight);
                g.setColor(255, 255, 255);
                // The thumb top moves down one thumb height per scrolled line, so in that example
                // scrollIndex 5 puts it at 225, ending at the bottom of the track.
                g.fillRect(this.scrollBarX, this.listTop + this.scrollThumbHeight / (this.lastLineIndex - (this.visibleEnd - this.scrollIndex) + 1) * this.scrollIndex, this.scrollBarWidth, this.scrollThumbHeight / (this.lastLineIndex - (this.visibleEnd - this.scrollIndex) + 1));
            }
        }

    }

    // Draws the power candy icon that belongs to help lines 8 to 17
    private void paintHintIcon(int lineIndex, int y, Graphics g) {
        // The sheet is treated as 5 columns by 6 rows; only column 0, rows 1 to 5, are used here.
        int iconWidth = this.spriteSheet.getWidth() / 5;
        int iconHeight = this.spriteSheet.getHeight() / 6;
        switch(lineIndex) {
            case 8:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, this.lineHeight, this.textX, y, 0, iconHeight);
                break;
            case 9:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, iconHeight - this.lineHeight, this.textX, y, 0, iconHeight + this.lineHeight);
                break;
            case 10:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, this.lineHeight, this.textX, y, 0, iconHeight * 2);
                break;
            case 11:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, iconHeight - this.lineHeight, this.textX, y, 0, iconHeight * 2 + this.lineHeight);
                break;
            case 12:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, this.lineHeight, this.textX, y, 0, iconHeight * 3);
                break;
            case 13:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, iconHeight - this.lineHeight, this.textX, y, 0, iconHeight * 3 + this.lineHeight);
                break;
            case 14:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, this.lineHeight, this.textX, y, 0, iconHeight * 4);
                break;
            case 15:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, iconHeight - this.lineHeight, this.textX, y, 0, iconHeight * 4 + this.lineHeight);
                break;
            case 16:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, this.lineHeight, this.textX, y, 0, iconHeight * 5);
                break;
            case 17:
                this.owner.drawButtonImage(g, this.spriteSheet, iconWidth, iconHeight - this.lineHeight, this.textX, y, 0, iconHeight * 5 + this.lineHeight);
        }

    }

    // Splits the text into lines, wrapping at spaces and breaking at '\r' or '\n'
    public final void setText(String text) {
        int wordWidth = 0;
        int wordStart = 0;
        int lineWidth = 0;
        int maxWidth = this.wrapWidth + this.textX;
        this.scrollIndex = 0;
        this.lineCount = 0;
        this.lines[this.lineCount] = "";
        // A trailing space sends the final word through the space branch, so it is appended to the
        // last line.
        text = text + " ";
        char[] chars = text.toCharArray();
        boolean hasSpace = false;

        for(int index = 0; index < chars.length; ++index) {
            // wordWidth grows before the character is classified, so a break or a space adds its
            // width too, and the width is reset right after.
            wordWidth += BitmapFont.charWidth(chars[index], BitmapFont.height);
            if(chars[index] == '\r' || chars[index] == '\n') {
                this.lines[this.lineCount] += new String(chars, wordStart, index - wordStart);
                ++this.lineCount;
                this.ensureCapacity(this.lineCount);
                this.lines[this.lineCount] = "";
                wordWidth = 0;
                lineWidth = 0;
                wordStart = index + 1;
                hasSpace = false;
            } else if(chars[index] == ' ') {
                this.lines[this.lineCount] += new String(chars, wordStart, index - wordStart) + " ";
                wordWidth = 0;
                lineWidth = BitmapFont.stringWidth(this.lines[this.lineCount], BitmapFont.height);
                wordStart = index + 1;
                hasSpace = true;
            } else if(wordWidth + lineWidth > maxWidth) {
                if(hasSpace) {
                    ++this.lineCount;
                    this.ensureCapacity(this.lineCount);
                    this.lines[this.lineCount] = new String(chars, wordStart, index - wordStart);
                    hasSpace = false;
                } else {
                    this.lines[this.lineCount] += new String(chars, wordStart, index - wordStart);
                    ++this.lineCount;
                    this.ensureCapacity(this.lineCount);
                    this.lines[this.lineCount] = "";
                }

                wordWidth = BitmapFont.charWidth(chars[index], BitmapFont.height);
                lineWidth = BitmapFont.stringWidth(this.lines[this.lineCount], BitmapFont.height);
                wordStart = index;
            }
        }

        // Counts the last line, which no break closes. Even empty text yields lineCount 1, so the
        // welcome text shows only before setText is first called.
        ++this.lineCount;
        this.ensureCapacity(this.lineCount);
        this.lastLineIndex = this.lineCount;
    }

    private void ensureCapacity(int requiredIndex) {
        // Growth happens only when the index equals the array length, which is enough because
        // every caller raises the index by exactly one.
        if(requiredIndex == this.lines.length) {
            String[] grown = new String[this.lines.length + 5];
            System.arraycopy(this.lines, 0, grown, 0, this.lines.length);
            this.lines = grown;
            System.gc();
        }

    }

    public final void keyPressed(int keyCode) {
        System.out.println("Dataform keyPressed  " + keyCode);
        switch(keyCode) {
            // Key -7 returns the owner to state 3 and drops the sprite sheet reference so it can
            // be collected.
            case -7:
                this.owner.state = 3;
                this.spriteSheet = null;
                System.gc();
                break;
            case -6:
            case -5:
                if(this.owner.state == 9) {
                    this.owner.midlet.exitMIDlet();
                    return;
                }
                break;
            case -2:
                // Scrolls down only while lines remain beyond the last painted one; otherwise
                // control falls through to default and nothing changes.
                if(this.lastLineIndex > this.visibleEnd) {
                    ++this.scrollIndex;
                    return;
                }
            default:
                break;
            case -1:
                // Scrolling up stops at the first line.
                if(this.scrollIndex > 0) {
                    --this.scrollIndex;
                    return;
                }
        }

    }
}
