/*
 * Renders ASCII text from one strip image in which the glyphs for '!' to '~' sit side by side.
 * init turns the width table into each glyph's offset in the strip and loads the strip, and it
 * must run before drawString, which reads those offsets. drawString aligns the string by its
 * anchor, then draws each glyph by clipping to its cell and shifting the strip left by the glyph's
 * offset.
 */
package ZenneBex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
		
	private static Image fontImage;

	/**
	 * Glyph widths indexed by character code minus 0x21; the 94 entries cover every printable
	 * character from '!' to '~'.
	 */
	private static byte[] charWidths = { 8, 9, 18, 17, 26, 21, 7, 10, 9, 12, 18, 7, 12, 6, 11, 17, 12, 17, 17, 18, 17, 17, 17, 16, 
			18, 7, 7, 17, 18, 17, 17, 31, 23, 19, 22, 22, 20, 17, 25, 22, 6, 17, 20, 16, 25, 21, 24, 19, 25, 20, 20, 20, 
			19, 21, 28, 19, 21, 19, 7, 9, 9, 12, 19, 10, 16, 16, 15, 16, 16, 11, 17, 16, 5, 9, 15, 7, 25, 16, 17, 16, 17, 
			10, 14, 10, 15, 15, 22, 16, 14, 15, 12, 5, 11, 17 };

	/**
	 * Left edge of each glyph in the strip, a running sum of the widths before it: '!' starts at
	 * 0, '"' at 8, '#' at 17.
	 */
	private static short[] charOffsets;

	private static int spaceWidth = 4;

	private static int tabWidth = 8;

  static int height = 30; 
	
	public static void init() {
	                            
		charOffsets = new short[charWidths.length]; 
		
		charOffsets[0 ]= 0;
	
		try {		
			for (int i = 1; i < charWidths.length; i++) {
				charOffsets[i] = (short) (charOffsets[i - 1] + charWidths[i - 1]); 
			} 
		} catch (Exception e) {			
			e.printStackTrace();
		}
		 

		try {
			fontImage = Image.createImage("/black.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Space and tab advance by fixed amounts, a newline by the font height passed in, and any
	 * other character outside the table measures 0.
	 */
	static int charWidth(char ch, int fontHeight) {
		if (ch > 0x20 && ch < 0x7f) {
			return charWidths[ch - 0x21];
		} else if (ch == ' ') {
			return spaceWidth;
		} else if (ch == '\t') {
			return tabWidth;
		} else if (ch == '\n') {
			return fontHeight;
		} else {
			return 0;
		}
	} 

	// 计算字符串的像素宽度
	public static int stringWidth(String str, int fontHeight) {
		if (str == null) {
			return 0;
		}

		int width = 0;
		for (int i = 0, len = str.length(); i < len; i++) {
			width += charWidth(str.charAt(i), fontHeight);
		}
		return width;
	}

	public static void drawString(Graphics g, String str, int x, int y, int anchor, int fontHeight, int color) {
		int hAlign = 0;
		int vAlign = 0;
		if ((anchor & Graphics.LEFT) != 0) {
			hAlign = 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			hAlign = 2;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			hAlign = 3;
		}
		if ((anchor & Graphics.TOP) != 0) {
			vAlign = 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			vAlign = 2;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			vAlign = 3;
		}

		// RIGHT moves x left by the whole string width and HCENTER by half; BOTTOM raises y by one
		// font height and VCENTER by half.
		switch (hAlign) {
		case 2:
			x -= stringWidth(str, fontHeight);
			break;
		case 3:
			x -= stringWidth(str, fontHeight) / 2;
			break;
		}

		switch (vAlign) {
		case 2:
			y -= fontHeight;
			break;
		case 3:
			y -= fontHeight / 2;
			break;
		}

		// drawing
		int startX = x;
		// startX is the pen position: each pass resets x to it, and it advances even when no glyph
		// is drawn.
		for (int i = 0, len = str.length(); i < len; i++, x = startX) {
			char ch = str.charAt(i);
			
			if (ch > 0x20 && ch < 0x7f) {
				
				// Glyphs are drawn only when color is 3 or 5; other values lay the string out
				// without drawing.
				if (color == 3)
				{
					g.setClip(x, y, charWidths[ch - 0x21], fontHeight); 
					if (fontImage != null) {
						g.drawImage(fontImage, x - charOffsets[ch - 0x21], y, Graphics.TOP | Graphics.LEFT);
					}
				}
				else if (color == 5)
				{		
					g.setClip(x, y, charWidths[ch - 0x21], fontHeight); 
					if (fontImage != null) {
						g.drawImage(fontImage, x - charOffsets[ch - 0x21], y, Graphics.TOP | Graphics.LEFT);
					}
				}			 

				startX += charWidths[ch - 0x21];
			} else {
				startX += charWidth(ch, fontHeight);
			}
		}

		g.setClip(0, 0, 480, 1000);
	}




}
