/*
 * Holds statically cached UI images and draws the theme-selection list, its scroll bar,
 * word-wrapped hint boxes and the top status bar onto a javax.microedition.lcdui Graphics context.
 * loadImages must run before the list, scroll bar and status bar drawers, because they read the
 * static images and arrays it fills and would meet null references otherwise. drawThemeList
 * chooses the first visible row from the selection and the shared scrollable flag, then passes
 * that row to drawScrollBar. drawInfoCompact and drawInfoFull share one greedy wrap of
 * space-separated words into at most eight lines and differ in width limits and box placement.
 * drawTimeBar turns numbers into digit images through splitDigits.
 */
package solitaire.ui;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solitaire.Rules;
import solitaire.utils.Utils;

/**
 * Miscellaneous UI drawing methods and static asset cache for the Solitaire
 * game.
 */
public final class ScreenRenderer {

	/** Action footer strip image. */
	public static Image footerImage = null;

	/** Vertical scroll bar thumb image. */
	public static Image scrollBarImage = null;

	/** Up-pointing scroll arrow. */
	public static Image scrollUpArrowImage = null;

	/** Down-pointing scroll arrow. */
	public static Image scrollDownArrowImage = null;

	/** Highlight image drawn behind the selected entry of the theme-selection list. */
	public static Image themeBackgroundImage = null;

	/** Human-readable names for all 13 playing-card themes. */
	public static String[] themeNames = null;

	/** Small preview icons for each theme (same indices as {@link #themeNames}). */
	public static Image[] themeIcons = null;

	/** Pre-loaded digit images ("0"–"9") used in the status bar. */
	public static Image[] digitImages = null;

	/** Whether the theme list currently needs to scroll. */
	public static boolean scrollable = false;

	/** Label image for the score in the status bar. */
	public static Image scoreImage = null;

	/** Label image for the moves in the status bar. */
	public static Image movesImage = null;

	/** Label image for the time in the status bar. */
	public static Image timeImage = null;

	/** Colon image used as a time separator in the status bar. */
	public static Image colonImage = null;

	/** Loads all frequently-used static graphics into memory. */
	public static void loadImages() {
		System.out.println("LOADING IMAGES  ");

		// footerImage doubles as the loaded marker, so later calls skip all loading and only
		// print; because loadImage returns null when a read fails, a missing footer resource makes
		// the next call load everything again.
		if (footerImage == null) {
			// Footer / navigation
			footerImage = loadImage("/buttons/footer.png");
			Image yesButtonImage = loadImage("/buttons/yes_button.png");
			Image noButtonImage = loadImage("/buttons/no_button.png");
			Image selectButtonImage = loadImage("/buttons/select_button.png");
			Image deselectButtonImage = loadImage("/buttons/deselect_button.png");
			Image exitButtonImage = loadImage("/buttons/exit_button.png");
			Image backButtonImage = loadImage("/buttons/back_button.png");
			Image helpButtonImage = loadImage("/buttons/help_button.png");
			Image menuButtonImage = loadImage("/buttons/menu_button.png");
			Image undoButtonImage = loadImage("/buttons/undo_button.png");
			Image okButtonImage = loadImage("/buttons/ok_button.png");
			scrollUpArrowImage = loadImage("/buttons/scroll_up_arrow.png");
			scrollDownArrowImage = loadImage("/buttons/scroll_down_arrow.png");
			scrollBarImage = loadImage("/buttons/scroll_bar.png");
			themeBackgroundImage = loadImage("/theme_select_background.png");

			// Full-screen backgrounds
			Image menuBackImage = loadImage("/menu_back.jpg");

			// Theme icons
			themeIcons = new Image[13];
			// Icon i pairs with themeNames[i]; drawThemeList reads both arrays with the same index
			// and loops to themeNames.length, so the two arrays must keep the same length and
			// order.
			themeIcons[0] = loadImage("/s1_icon.png");
			themeIcons[1] = loadImage("/s2_icon.png");
			themeIcons[2] = loadImage("/s3_icon.png");
			themeIcons[3] = loadImage("/s4_icon.png");
			themeIcons[4] = loadImage("/s5_icon.png");
			themeIcons[5] = loadImage("/s6_icon.png");
			themeIcons[6] = loadImage("/s7_icon.png");
			themeIcons[7] = loadImage("/s8_icon.png");
			themeIcons[8] = loadImage("/s9_icon.png");
			themeIcons[9] = loadImage("/s10_icon.png");
			themeIcons[10] = loadImage("/s11_icon.png");
			themeIcons[11] = loadImage("/s12_icon.png");
			themeIcons[12] = loadImage("/s13_icon.png");

			// Theme names
			themeNames = new String[13];
			// These 13 entries are indexed in step with themeIcons.
			themeNames[0] = "Ghost Night";
			themeNames[1] = "Scarecrow";
			themeNames[2] = "Black Cat Night";
			themeNames[3] = "Green Evening";
			themeNames[4] = "Scary Pumpkin";
			themeNames[5] = "Spider Web";
			themeNames[6] = "Pumpkins";
			themeNames[7] = "Dark Alley Cat";
			themeNames[8] = "Zombies";
			themeNames[9] = "Little Mummy";
			themeNames[10] = "Little Dracula";
			themeNames[11] = "Pumpkin Night";
			themeNames[12] = "Spooky Night";

			// Slot i holds the image for digit i, so the values returned by splitDigits index this
			// array directly.
			digitImages = new Image[10];
			for (int i = 0; i < 10; i++)
				digitImages[i] = loadImage("/timeBar/" + i + ".png");

			// Label images drawn by drawTimeBar in front of the time, moves and score digits.
			movesImage = loadImage("/timeBar/moves.png");
			timeImage = loadImage("/timeBar/time.png");
			scoreImage = loadImage("/timeBar/score.png");
			colonImage = loadImage("/timeBar/colon.png");

		}
		System.out.println("DONE LOADING IMAGES  ");

	}

	/**
	 * Draws the vertical scroll bar (arrows + thumb) on the right side
	 * of the screen.
	 * 
	 * @param g         the graphics context
	 * @param numItems  number of list items beyond the first page
	 * @param startItem index of the first visible item
	 */
	private static void drawScrollBar(Graphics g, int numItems, int startItem) {
		// Default thumb top sits just below the up arrow plus a 2-pixel gap; it is only kept when
		// the list is scrollable and scrolled to the top.
		int offset = scrollUpArrowImage.getHeight() + 2;
		// Arrows are right-aligned against the 320-pixel width; the down arrow ends 1 pixel above
		// y = 226, the bottom of the list area.
		if (scrollable) {
			g.drawImage(scrollUpArrowImage, 320 - scrollUpArrowImage.getWidth(), 1, Graphics.TOP | Graphics.LEFT);
			g.drawImage(scrollDownArrowImage, 320 - scrollDownArrowImage.getWidth(),
					226 - scrollDownArrowImage.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
		} else {
			// Without arrows the thumb starts 2 pixels from the top instead of below an arrow.
			offset = 2;
		}
		System.out.println("NUM_ITEMS startItem " + numItems + " " + startItem);
		// In scrollable mode the thumb has only two positions: top when startItem is 0, otherwise
		// pinned just above the down arrow, matching drawThemeList jumping straight to the last
		// page.
		if (scrollable) {
			if (startItem > 0)
				offset = 226 - scrollDownArrowImage.getHeight() - scrollBarImage.getHeight() - 2;
		} else if (startItem > 0) {
			// The thumb moves an equal integer step per item. Example: arrow height 10, thumb
			// height 20, numItems 6 gives (226 - 20 - 20) / 8 = 23 pixels per item, so startItem 3
			// puts the thumb at 2 + 69 = 71. numItems of -2 would divide by zero.
			offset += ((226 - scrollBarImage.getHeight() - 2 * scrollUpArrowImage.getHeight()) / (numItems + 2)) * startItem;
		}
		// Thumb is right-aligned like the arrows, so all three share the right edge.
		g.drawImage(scrollBarImage, 320 - scrollBarImage.getWidth(), offset, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Renders the theme-selection list with icons, names, and a scroll bar.
	 * 
	 * @param g         the graphics context
	 * @param selected  index of the currently highlighted theme
	 * @param startItem index of the first visible theme entry
	 */
	public static void drawThemeList(Graphics g, int selected, int startItem) {
		System.out.println("DRAW LIST FROM UIWIDGETS selectedY listScrollY " + selected + " " + startItem);
		// Fill the background with a solid color.
		g.setFont(Rules.listFont);
		g.setColor(0, 0, 0);
		// Clears the full 320x256 area to black before drawing, so stale rows from a previous
		// frame disappear.
		g.fillRect(0, 0, 320, 256);

		int startDisplay = 0;
		int endDisplay = 0;
		int THEME_LIST_TEXT_SPACE = 30;
		int VERTICAL_MARGIN = 4;
		System.out.println("BoardConstants.THEME_LIST_TEXT_SPACE" + THEME_LIST_TEXT_SPACE + "menuTextSpace" + THEME_LIST_TEXT_SPACE);
		// Integer division gives (226 + 1) / 30 = 7 rows per page of 30 pixels each.
		int NUM_ROWS_PER_PAGE = (226 + 1) / THEME_LIST_TEXT_SPACE;

		System.out.println("NUM ROWS PER PAGE " + NUM_ROWS_PER_PAGE);
		int rowIndex = 0;

		// When not scrollable and the selection lies past the first page, the list scrolls so the
		// selection becomes the last visible row. Example: selected 10 gives startDisplay 10 + 1 -
		// 7 = 4, showing entries 4 onward with the selection in row 6 at y = 4 + 6 * 30 = 184.
		if (selected + 1 > NUM_ROWS_PER_PAGE && !scrollable)
			startDisplay = selected + 1 - NUM_ROWS_PER_PAGE;
		else
			startDisplay = startItem;

		// In scrollable mode any nonzero start jumps to the last page, 13 - 7 = 6 with the current
		// names, so the list is shown either from the top or from the end.
		if (startDisplay > 0 && scrollable) {
			startDisplay = themeNames.length - NUM_ROWS_PER_PAGE;
		}

		// Passes the number of entries beyond one page, 13 - 7 = 6, and the computed start row so
		// the thumb matches what is drawn.
		drawScrollBar(g, themeNames.length - NUM_ROWS_PER_PAGE, startDisplay);

		// Draws every remaining entry from startDisplay to the end of the list, not just one page;
		// rowIndex restarts at 0 so the first drawn entry lands at the top margin.
		for (int i = startDisplay; i < themeNames.length; ++i) {
			String theme = themeNames[i];
			Image themeIcon = themeIcons[i];

			g.setColor(255, 255, 255);

			// The highlight is drawn before the text so the name stays visible on top of it; it
			// starts 4 pixels right of the icon.
			if (i == selected) {
				g.drawImage(themeBackgroundImage, 4 + themeIcon.getWidth() + 4, VERTICAL_MARGIN + rowIndex * THEME_LIST_TEXT_SPACE, Graphics.TOP | Graphics.LEFT);
			}
			// Text sits 6 pixels right of the icon. The vertical term centres the font in the
			// 30-pixel row and then shifts by half the difference between 30 and the icon width;
			// with font height 16 and icon width 24, row 0 text lands at 4 + 7 - 3 + 1 = 9.
			g.drawString(theme, 4 + themeIcon.getWidth() + 6, VERTICAL_MARGIN + rowIndex * THEME_LIST_TEXT_SPACE + (THEME_LIST_TEXT_SPACE - g.getFont().getHeight()) / 2 - (THEME_LIST_TEXT_SPACE - themeIcon.getWidth()) / 2 + 1,
					Graphics.TOP | Graphics.LEFT);
			// Icons are drawn at x = 4 on the same row top as the highlight.
			g.drawImage(themeIcon, 4, VERTICAL_MARGIN + rowIndex * THEME_LIST_TEXT_SPACE, Graphics.TOP | Graphics.LEFT);
			rowIndex++;
		}
	}

	/**
	 * Draws a small contextual hint box near the bottom of the screen.
	 * 
	 * @param g      the graphics context
	 * @param canvas the game canvas (used for width)
	 * @param info   the hint text to display
	 */
	public static void drawInfoCompact(Graphics g, BaseGameCanvas canvas, String info) {
		System.out.println("drawInfo " + info);
		int boxLeft = 0;

		int DRAW_LEN = 0;
		int N = 0;

		String[] infoSplit;

		infoSplit = new String[8];

		g.setFont(Rules.infoFont);

		// Words come from splitting on single spaces; each wrapped line is rebuilt from these
		// words with a trailing space added.
		Vector strings = Utils.split(info, " ");

		// Text of middling width, strictly between 250 and 420 pixels, is balanced over two lines
		// by capping each line near half the total width. Example: width 300 gives a limit of 300
		// / 2 + 20 = 170.
		if (g.getFont().stringWidth(info) > 250 && g.getFont().stringWidth(info) < 420) {

			DRAW_LEN = g.getFont().stringWidth(info) / 2 + 20;

			int startLine = 0;

			// Greedy wrap: for each word, q walks forward from startLine; an empty slot is started
			// with the word, a slot with room gets the word appended, and setting q to the array
			// length ends the search. startLine only moves forward, so words never return to an
			// earlier line, and a word that fits in none of the 8 slots is dropped.
			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}
					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < DRAW_LEN) {
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}

				}
			}

		} else {

			// Short or very long text wraps against a fixed 280-pixel width, tested as 274 pixels
			// below.
			DRAW_LEN = 280;

			int startLine = 0;

			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}

					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < DRAW_LEN - 6)
					{
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}

				}
			}
		}

		// A single line wider than 150 pixels is rewrapped with a 143-pixel limit so the box
		// becomes narrower and taller. Only slot 0 needs clearing, because lines fill in order and
		// slot 1 being null means all later slots are null too.
		if (infoSplit[1] == null && g.getFont().stringWidth(infoSplit[0]) > 150) {
			int startLine = 0;
			infoSplit[0] = null;
			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}
					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < 143) {
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}
				}
			}
		}

		// The box width is the widest line; each line's width includes its trailing space.
		DRAW_LEN = g.getFont().stringWidth(infoSplit[0]);
		if (infoSplit[1] != null && DRAW_LEN < g.getFont().stringWidth(infoSplit[1]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[1]);
		if (infoSplit[2] != null && infoSplit[2].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[2]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[2]);
		if (infoSplit[3] != null && infoSplit[3].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[3]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[3]);
		if (infoSplit[4] != null && infoSplit[4].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[4]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[4]);
		if (infoSplit[5] != null && infoSplit[5].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[5]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[5]);
		if (infoSplit[6] != null && infoSplit[6].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[6]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[6]);
		if (infoSplit[7] != null && infoSplit[7].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[7]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[7]);

		DRAW_LEN += 3;
		if ("en".compareTo("zh") == 0)
			DRAW_LEN += 6;

		// Since lines fill contiguously, N ends as the count of lines, 1 to 8.
		N = 1;
		if (infoSplit[1] != null)
			N = 2;
		if (infoSplit[2] != null)
			N = 3;
		if (infoSplit[3] != null)
			N = 4;
		if (infoSplit[4] != null)
			N = 5;
		if (infoSplit[5] != null)
			N = 6;
		if (infoSplit[6] != null)
			N = 7;
		if (infoSplit[7] != null)
			N = 8;

		// The box is centred on a fixed 320-pixel width, while the text below is centred using the
		// canvas width.
		boxLeft = (320 - DRAW_LEN) / 2;

		int lineSpacing = g.getFont().getHeight() + 3;
		// The box grows upward from a fixed bottom. Example: font height 12 gives spacing 15; with
		// N = 2, top is 206 - 30 - 14 = 162 and the outer rectangle spans 160 to 198, the same
		// bottom for any N.
		int menuInfoY1 = 206 - lineSpacing * N - 14;

		g.setColor(254, 254, 254);
		// The white rectangle is 1 pixel larger on each side than the black one drawn over it,
		// leaving a 1-pixel white rounded border.
		g.fillRoundRect(boxLeft - 2, menuInfoY1 - 2, DRAW_LEN + 8, lineSpacing * N + 8, 8, 8);
		g.setColor(0, 0, 0);
		g.fillRoundRect(boxLeft - 1, menuInfoY1 - 1, DRAW_LEN + 6, lineSpacing * N + 6, 8, 8);

		g.setColor(254, 254, 254);

		// Each line is centred inside DRAW_LEN and shifted 5 pixels right; line k is drawn at
		// menuInfoY1 + lineSpacing * k + 2.
		g.drawString(infoSplit[0], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[0])) / 2 + 1, 206 - lineSpacing * N + 2 - 14, Graphics.TOP | Graphics.LEFT);

		if (infoSplit[1] != null) {
			if (infoSplit[1].compareTo("") != 0)
				g.drawString(infoSplit[1], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[1])) / 2 + 1, 206 - lineSpacing * N + lineSpacing + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[2] != null) {
			if (infoSplit[2].compareTo("") != 0)
				g.drawString(infoSplit[2], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[2])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 2 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[3] != null) {
			if (infoSplit[3].compareTo("") != 0)
				g.drawString(infoSplit[3], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[3])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 3 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[4] != null) {
			if (infoSplit[4].compareTo("") != 0)
				g.drawString(infoSplit[4], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[4])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 4 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[5] != null) {
			if (infoSplit[5].compareTo("") != 0)
				g.drawString(infoSplit[5], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[5])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 5 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[6] != null) {
			if (infoSplit[6].compareTo("") != 0)
				g.drawString(infoSplit[6], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[6])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 6 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[7] != null) {
			if (infoSplit[7].compareTo("") != 0)
				g.drawString(infoSplit[7], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[7])) / 2 + 1, 206 - lineSpacing * N + lineSpacing * 7 + 2 - 14, Graphics.TOP | Graphics.LEFT);
		}
		if ("en".compareTo("zh") == 0)
			g.setFont(Rules.defaultFont);
	}

	/**
	 * Renders a hint box that fills the whole canvas.
	 * This variant uses a wider text area than {@link #drawInfoCompact}.
	 * 
	 * @param g      the graphics context
	 * @param canvas the game canvas (used for width and height)
	 * @param info   the hint text to display
	 */
	public static void drawInfoFull(Graphics g, BaseGameCanvas canvas, String info) {
		System.out.println("drawInfo " + info);
		int DRAW_LEN = 0;
		int N = 0;

		String[] infoSplit;

		infoSplit = new String[8];

		// The wrap limit starts at the canvas width minus 40; on a 320-pixel canvas this gives 280
		// and thresholds equal to those in drawInfoCompact.
		DRAW_LEN = canvas.getWidth() - 40;

		g.setFont(Rules.infoFont);

		Vector strings = Utils.split(info, " ");

		// Two-line balancing applies when the text is wider than DRAW_LEN - 30 but narrower than
		// 1.5 * DRAW_LEN, for example between 250 and 420 pixels when DRAW_LEN is 280.
		if (g.getFont().stringWidth(info) > DRAW_LEN - 30 && g.getFont().stringWidth(info) < DRAW_LEN + DRAW_LEN / 2) {

			int lineLen = g.getFont().stringWidth(info) / 2 + 20;

			int startLine = 0;

			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}
					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < lineLen) {
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}

				}
			}

		} else {
			// Same greedy wrap as above, with a limit of DRAW_LEN - 6.
			int startLine = 0;

			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}

					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < DRAW_LEN - 6)
					{
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}

				}
			}
		}

		// A single long line is rewrapped at half the wrap width plus 3, for example 143 pixels
		// when DRAW_LEN is 280; slot 0 alone is cleared because later slots are already null.
		if (infoSplit[1] == null && g.getFont().stringWidth(infoSplit[0]) > DRAW_LEN / 2 + 10) {
			int startLine = 0;
			infoSplit[0] = null;
			for (int n = 0; n < strings.size(); ++n) {
				for (int q = startLine; q < infoSplit.length; ++q) {

					if (startLine != q) {
						startLine = q;
					}
					if (infoSplit[q] == null) {
						infoSplit[q] = "";
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					} else if (g.getFont().stringWidth(infoSplit[q] + strings.elementAt(n).toString()) < (DRAW_LEN / 2) + 3) {
						infoSplit[q] += strings.elementAt(n) + " ";
						q = infoSplit.length;
					}
				}
			}
		}

		// DRAW_LEN is reused here: it switches from the wrap limit to the widest wrapped line,
		// which then centres each line horizontally.
		DRAW_LEN = g.getFont().stringWidth(infoSplit[0]);
		if (infoSplit[1] != null && DRAW_LEN < g.getFont().stringWidth(infoSplit[1]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[1]);
		if (infoSplit[2] != null && infoSplit[2].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[2]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[2]);
		if (infoSplit[3] != null && infoSplit[3].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[3]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[3]);
		if (infoSplit[4] != null && infoSplit[4].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[4]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[4]);
		if (infoSplit[5] != null && infoSplit[5].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[5]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[5]);
		if (infoSplit[6] != null && infoSplit[6].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[6]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[6]);
		if (infoSplit[7] != null && infoSplit[7].compareTo("") != 0 && DRAW_LEN < g.getFont().stringWidth(infoSplit[7]))
			DRAW_LEN = g.getFont().stringWidth(infoSplit[7]);

		DRAW_LEN += 3;
		if ("en".compareTo("zh") == 0)
			DRAW_LEN += 6;

		N = 1;
		if (infoSplit[1] != null)
			N = 2;
		if (infoSplit[2] != null)
			N = 3;
		if (infoSplit[3] != null)
			N = 4;
		if (infoSplit[4] != null)
			N = 5;
		if (infoSplit[5] != null)
			N = 6;
		if (infoSplit[6] != null)
			N = 7;
		if (infoSplit[7] != null)
			N = 8;

		int lineSpacing = g.getFont().getHeight() + 3;

		g.setColor(255, 255, 255);
		// The white fill covers the whole canvas and the black fill sits 2 pixels inside it,
		// giving a 2-pixel rounded frame around the full screen.
		g.fillRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), 8, 8);
		g.setColor(0, 0, 0);
		g.fillRoundRect(2, 2, canvas.getWidth() - 4, canvas.getHeight() - 4, 8, 8);

		g.setColor(254, 254, 254);

		// The lines are centred vertically on the canvas height.
		g.drawString(infoSplit[0], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[0])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2,
				Graphics.TOP | Graphics.LEFT);

		// Line k is placed (lineSpacing + 2) * k below the first line. Example: height 240,
		// spacing 15, N = 3 gives first line y = (240 - 45 + 2) / 2 = 98, then 115 and 132.
		if (infoSplit[1] != null) {
			if (infoSplit[1].compareTo("") != 0)
				g.drawString(infoSplit[1], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[1])) / 2 + 1,
						(canvas.getHeight() - lineSpacing * N + 2) / 2 + lineSpacing * 1 + 2, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[2] != null) {
			if (infoSplit[2].compareTo("") != 0)
				g.drawString(infoSplit[2], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[2])) / 2 + 1,
						(canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 2, Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[3] != null) {
			if (infoSplit[3].compareTo("") != 0)
				g.drawString(infoSplit[3], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[3])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 3,
						Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[4] != null) {
			if (infoSplit[4].compareTo("") != 0)
				g.drawString(infoSplit[4], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[4])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 4,
						Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[5] != null) {
			if (infoSplit[5].compareTo("") != 0)
				g.drawString(infoSplit[5], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[5])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 5,
						Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[6] != null) {
			if (infoSplit[6].compareTo("") != 0)
				g.drawString(infoSplit[6], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[6])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 6,
						Graphics.TOP | Graphics.LEFT);
		}
		if (infoSplit[7] != null) {
			if (infoSplit[7].compareTo("") != 0)
				g.drawString(infoSplit[7], 4 + (canvas.getWidth() - DRAW_LEN) / 2 + (DRAW_LEN - g.getFont().stringWidth(infoSplit[7])) / 2 + 1, (canvas.getHeight() - lineSpacing * N + 2) / 2 + (lineSpacing + 2) * 7,
						Graphics.TOP | Graphics.LEFT);
		}
		if ("en".compareTo("zh") == 0)
			g.setFont(Rules.defaultFont);
	}

	/**
	 * Loads an image from the application's resource bundle, swallowing I/O errors.
	 * 
	 * @param filename absolute resource path (e.g. "/buttons/footer.png")
	 * @return the loaded {@link Image}, or {@code null} on failure
	 */
	private static Image loadImage(String filename) {
		Image im = null;
		try {
			// createImage throws IOException when the resource cannot be read; that case is caught
			// and null is returned, so callers receive null rather than an exception.
			im = Image.createImage(filename);
		} catch (IOException e1) {
		}
		return im;
	}

	/**
	 * Draws the status bar showing elapsed time, move count, and score.
	 * 
	 * @param g       the graphics context
	 * @param canvas  the game canvas (used for width)
	 * @param time    elapsed seconds
	 * @param moves   number of moves made
	 * @param score   current score
	 */
	protected static void drawTimeBar(Graphics g, BaseGameCanvas canvas, int time, int moves, int score) {
		// The bar is an 11-pixel black strip across the canvas width; every label and digit is
		// vertically centred in it by drawY.
		int timeBarHeight = 11;

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), timeBarHeight);

		// A moves value of -1 is displayed as 0.
		if (moves == -1)
			moves = 0;

		int drawX = 0;
		int drawY = 0;

		drawY = (timeBarHeight - timeImage.getHeight()) / 2;
		// The time label starts at x = 26 and digits follow immediately after it, each advancing
		// drawX by its own image width.
		g.drawImage(timeImage, 5 + 20 + 1, drawY, Graphics.TOP | Graphics.LEFT);
		drawX = 5 + 20 + 1 + timeImage.getWidth();

		// Elapsed seconds become minutes and seconds. Example: 125 gives minutes 2 and seconds 5,
		// shown as 2:05 after the zero padding below; minutes are never padded.
		int minutes = time / 60;
		int seconds = time % 60;

		int digits[] = splitDigits(minutes);

		for (int i = 0; i < digits.length; ++i) {

			g.drawImage(digitImages[digits[i]], drawX, drawY, Graphics.TOP | Graphics.LEFT);
			drawX += digitImages[digits[i]].getWidth();
		}

		// The colon image separates minutes from seconds and advances drawX by its width.
		g.drawImage(colonImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		drawX += colonImage.getWidth();

		digits = splitDigits(seconds);

		// Pad single-digit seconds with a leading zero
		if (digits.length == 1) {
			g.drawImage(digitImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
			drawX += digitImages[0].getWidth();
		}

		for (int i = 0; i < digits.length; ++i) {

			g.drawImage(digitImages[digits[i]], drawX, drawY, Graphics.TOP | Graphics.LEFT);
			drawX += digitImages[digits[i]].getWidth();
		}

		// Moves are only drawn when the canvas is wider than 128 pixels, at a fixed x of 137.
		if (canvas.getWidth() > 128) {

			g.drawImage(movesImage, 137, drawY, Graphics.TOP | Graphics.LEFT);
			drawX = 137 + movesImage.getWidth();

			digits = splitDigits(moves);

			for (int i = 0; i < digits.length; ++i) {

				g.drawImage(digitImages[digits[i]], drawX, drawY, Graphics.TOP | Graphics.LEFT);
				drawX += digitImages[digits[i]].getWidth();
			}
		}

		// The score label sits at a fixed x of 250, so long scores run toward the right edge.
		g.drawImage(scoreImage, 250, drawY, Graphics.TOP | Graphics.LEFT);
		drawX = 250 + scoreImage.getWidth();

		digits = splitDigits(score);

		for (int i = 0; i < digits.length; ++i) {

			g.drawImage(digitImages[digits[i]], drawX, drawY, Graphics.TOP | Graphics.LEFT);
			drawX += digitImages[digits[i]].getWidth();
		}
	}

	/**
	 * Splits an integer into its individual decimal digits.
	 * 
	 * @param num the number to split
	 * @return array of digit values (0-9)
	 */
	private static int[] splitDigits(int num) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(num);
		buffer.append("");

		// The array length equals the decimal string length, including a minus sign. Appending an
		// empty string leaves the buffer unchanged.
		int total = buffer.toString().length();

		int[] digits = new int[total];

		String temp;

		for (int i = 0; i < buffer.toString().length(); ++i) {
			temp = buffer.toString().substring(i, i + 1);
			// A minus sign is skipped, leaving that slot at its default 0, so -12 yields [0, 1, 2]
			// and is drawn as 012. Example: 407 yields [4, 0, 7].
			if (!temp.equals("-")) {
				digits[i] = Integer.parseInt(temp);
			}
		}
		return digits;
	}

	/**
	 * Calculates the total pixel width of the digit images for the
	 * given number.
	 * 
	 * @param num the number whose digits are measured
	 * @return total width in pixels
	 */
	private static int digitsWidth(int num) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(num);
		buffer.append("");

		int total = 0;

		String temp;
		int digit;
		for (int i = 0; i < buffer.toString().length(); ++i) {
			temp = buffer.toString().substring(i, i + 1);
			// Unlike splitDigits, a minus sign adds no width here, so for negative numbers this
			// width is one digit narrower than what drawTimeBar draws.
			if (!temp.equals("-")) {
				digit = Integer.parseInt(temp);
				total += digitImages[digit].getWidth();
			}

		}
		return total;
	}
}
