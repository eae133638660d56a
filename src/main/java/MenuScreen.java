/*
 * Draws the loading, splash, menu and information screens of a 176x208 display, and loads the
 * strings those screens show. All screens read from the shared texts table, so loadTexts must run
 * before any method that indexes it. The menu, about and no-save screens share animStep, which
 * each call advances so that text slides in over fifteen frames, its offset being 225 divided by
 * (animStep+1) squared. The constructor loads only the logo; the other images are public fields
 * that must be assigned before the screens that draw them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{

    /**
     * Fixed at 176 in the constructor; all layout coordinates below assume this width and a
     * screenHeight of 208.
     */
    private int screenWidth;

    private int screenHeight;

    public GameCanvas canvas;

    public Image logoImage;

    public Image titleImage;

    public Image backgroundImage;

    public Image rightIcon;

    public Image bottomBar;

    public Image footerBackground;

    /**
     * Tiles for the top, right, bottom and left edges in that order, each drawn on an 8-pixel grid
     * by drawBorder.
     */
    public Image[] borderTiles = new Image[4];

    public Font plainFont;

    public Font boldFont;

    public Font titleFont;

    /**
     * Filled by loadTexts from the /texts resource; screens index it directly, for example
     * texts[3] for the bottom-left label on most pages.
     */
    public String[] texts = new String[100];

    /**
     * Index of the last entry loadTexts filled, not the number of entries; as a byte it holds at
     * most 127.
     */
    public byte textCount;

    public int textTop = 53;

    /**
     * Cycles through 0..3, one step per drawLoading call, to animate the trailing dots.
     */
    public byte dotCount = 0;

    /**
     * Slide frame counter, 0..15; setting it to 0 restarts the slide-in of drawMenu, drawAbout and
     * drawNoSavedGame.
     */
    public byte animStep = 0;

    /**
     * Sign of the menu slide: with -1 the label starts 225 pixels left of centre, with 1 it starts
     * to the right.
     */
    public byte slideDirection = -1;

    public int selectedOption;

    /**
     * Colour of the four moving lines in drawMenu; reset to 147,100,50 when animStep is 0 and
     * dimmed each frame after that.
     */
    public int fadeRed = 147;

    public int fadeGreen = 100;

    public int fadeBlue = 50;

    /**
     * How far the drawSlideBar panel has risen, 0..15 in steps of 5.
     */
    public short panelOffset = 0;

    /**
     * Read once from the application descriptor by drawAbout and then cached; null means not yet
     * read.
     */
    public String appVersion = null;

    public String appName = null;

    /**
     * Takes the owning canvas, whose loadStep, loadStepLimit, game and midlet fields the draw
     * methods read. A logo load failure is printed and leaves logoImage null.
     */
    public MenuScreen(GameCanvas parent)
    {
        canvas = parent;
        screenWidth = 176;
        screenHeight = 208;
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        try
        {
            if (logoImage == null)
            {
                logoImage = Image.createImage("/logo.png");
            }
        } catch (Exception e)
        {
            System.out.println("error in MenuScreens" + e);
        }
    }

    /**
     * Paints one loading frame: text with 0 to 3 dots, a two-tone progress bar and the logo. Each
     * call advances dotCount, so the dots cycle at the repaint rate.
     */
    public void drawLoading(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setFont(plainFont);
        graphics.setColor(50, 255, 0);
        String dots = "";
        for (byte i = 0; i < dotCount; i = (byte) (i + 1))
        {
            dots = dots + ".";
        }
        dotCount = (byte) (dotCount + 1);
        if (dotCount >= 4)
        {
            dotCount = 0;
        }
        graphics.drawString("Loading Game" + dots, screenWidth / 3, 155, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(28, 170, 120, 4);
        graphics.setColor(21, 107, 0);
        // The bar width is 120 / loadStepLimit * loadStep in integer arithmetic, so the quotient
        // is truncated before the multiply; with a limit of 7 and step 7 it is 17 * 7 = 119
        // pixels.
        graphics.fillRect(28, 171, 120 / canvas.loadStepLimit * canvas.loadStep, 2);
        graphics.setColor(50, 255, 0);
        graphics.fillRect(28, 173, 120 / canvas.loadStepLimit * canvas.loadStep, 2);
        graphics.setColor(90, 90, 90);
        graphics.drawRect(28, 170, 120, 4);
        graphics.drawImage(logoImage, screenWidth / 2, 75, Graphics.TOP | Graphics.HCENTER);
    }

    public void drawSplash(Graphics graphics)
    {
        graphics.setColor(226, 255, 171);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The logo sits at the fixed offset 22,90 on a light background.
        graphics.drawImage(logoImage, 22, 90, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws backgroundImage over the whole screen with texts[1] along the bottom edge.
     */
    public void drawHint(Graphics graphics)
    {
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(boldFont);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[1], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Frames the screen with 23 tiles per edge at 8-pixel steps (0 to 184), then paints the four
     * 8x8 corners orange over the tile ends that meet there.
     */
    public void drawBorder(Graphics graphics)
    {
        for (int i = 0; i < 23; i++)
        {
            graphics.drawImage(borderTiles[0], i * 8, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(borderTiles[1], 168, i * 8, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(borderTiles[2], i * 8, 182, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(borderTiles[3], 0, i * 8, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(255, 196, 18);
        graphics.fillRect(0, 0, 8, 8);
        graphics.fillRect(168, 0, 8, 8);
        graphics.fillRect(168, 182, 8, 8);
        graphics.fillRect(0, 182, 8, 8);
    }

    /**
     * Draws one main-menu frame: the selected option's label slides in sideways while four
     * vertical lines converge on the centre and dim. Each call advances animStep up to 15, so
     * setting animStep to 0 replays the slide.
     */
    public void drawMenu(Graphics graphics)
    {
        if (animStep == 0)
        {
            fadeRed = 147;
            fadeGreen = 100;
            fadeBlue = 50;
        }
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(footerBackground, 0, screenHeight - 45, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(fadeRed, fadeGreen, fadeBlue);
        // Each line's x is screenWidth/2 minus slideDirection times k/(animStep+1)² plus
        // 225/(animStep+1)², for k of 150, 80, 50 and 20. With slideDirection -1 the first line is
        // at 88+150+225=463 at step 0, 88+37+56=181 at step 1, and 88 at step 15, where both
        // quotients are 0.
        graphics.drawLine(screenWidth / 2 - slideDirection * (150 / ((animStep + 1) * (animStep + 1))) - slideDirection
                * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45,
                screenWidth / 2 - slideDirection * (150 / ((animStep + 1) * (animStep + 1))) - slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45 + bottomBar.getHeight());
        graphics.drawLine(screenWidth / 2 - slideDirection * (80 / ((animStep + 1) * (animStep + 1))) - slideDirection
                * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45,
                screenWidth / 2 - slideDirection * (80 / ((animStep + 1) * (animStep + 1))) - slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45 + bottomBar.getHeight());
        graphics.drawLine(screenWidth / 2 - slideDirection * (50 / ((animStep + 1) * (animStep + 1))) - slideDirection
                * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45,
                screenWidth / 2 - slideDirection * (50 / ((animStep + 1) * (animStep + 1))) - slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45 + bottomBar.getHeight());
        graphics.drawLine(screenWidth / 2 - slideDirection * (20 / ((animStep + 1) * (animStep + 1))) - slideDirection
                * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45,
                screenWidth / 2 - slideDirection * (20 / ((animStep + 1) * (animStep + 1))) - slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 45 + bottomBar.getHeight());
        graphics.setColor(255, 234, 0);
        // The rectangle starts one pixel left of the screen and is 177 wide, so its side edges
        // fall off screen and only its top and bottom edges show.
        graphics.drawRect(-1, screenHeight - 46, screenWidth + 1, bottomBar.getHeight() + 1);
        graphics.setFont(boldFont);
        // Label x is 88 + slideDirection*225/(animStep+1)²: with -1 it is -137 at step 0, 32 at
        // step 1, 63 at step 2 and 88 at step 15. Values of selectedOption outside 0..6 draw no
        // label.
        switch (selectedOption)
        {
            case 0:
                graphics.drawString(texts[4], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 1:
                graphics.drawString(texts[5], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 2:
                graphics.drawString(texts[6], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 3:
                graphics.drawString(texts[7], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 4:
                String soundText = "";
                // The sound option joins texts[20] with texts[17] or texts[18], depending on
                // canvas.game.soundOn.
                if (canvas.game.soundOn)
                {
                    soundText = texts[17];
                } else
                {
                    soundText = texts[18];
                }
                graphics.drawString(texts[20] + " " + soundText, screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 5:
                graphics.drawString(texts[9], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;

            case 6:
                graphics.drawString(texts[10], screenWidth / 2 + slideDirection
                        * (225 / ((animStep + 1) * (animStep + 1))), screenHeight - 40, Graphics.TOP
                        | Graphics.HCENTER);
                break;
        }
        // bottomBar and rightIcon are drawn after the label, so they cover it wherever they
        // overlap.
        graphics.drawImage(bottomBar, 0, screenHeight - 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(rightIcon, screenWidth - rightIcon.getWidth(), screenHeight - 45, Graphics.TOP
                | Graphics.LEFT);
        // Red and green lose 2 per frame and reach their floors of 129 and 82 together after nine
        // frames; blue stays at 50.
        if (animStep < 15)
        {
            animStep = (byte) (animStep + 1);
            fadeRed -= 2;
            fadeGreen -= 2;
            if (fadeRed < 129)
            {
                fadeRed = 129;
            }
            if (fadeGreen < 82)
            {
                fadeGreen = 82;
            }
            if (fadeBlue < 32)
            {
                fadeBlue = 32;
            }
        }
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[2], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Raises a black panel 5 pixels per call until it is 15 pixels up, then holds it there, with
     * texts[3] on the left and texts[47] on the right. panelOffset is not reset here, so a new
     * slide needs it set back to 0.
     */
    public void drawSlideBar(Graphics graphics)
    {
        panelOffset += 5;
        if (panelOffset > 15)
        {
            panelOffset = 15;
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, screenHeight - 3 - panelOffset, screenWidth, 18);
        graphics.setColor(255, 234, 0);
        graphics.drawRect(0, screenHeight - 3 - panelOffset, screenWidth - 2, 17);
        graphics.setFont(plainFont);
        graphics.drawString(texts[3], 5, screenHeight - panelOffset, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(texts[47], screenWidth - 5, screenHeight - panelOffset, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Exit confirmation: texts[42] as the question in the middle, with texts[43] and texts[44] as
     * the bottom-left and bottom-right labels.
     */
    public void drawExitQuestion(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[42], screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(texts[43], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(texts[44], screenWidth - 5, screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws one of three pages under the title texts[6]. For selectedOption 0 or 1 it shows eight
     * lines from texts[49 + option*8], so option 1 reads texts[57] to texts[64]; any other
     * selectedOption shows texts[35] to texts[41]. Lines are 16 pixels apart from y=39.
     */
    public void drawPageList(Graphics graphics, int option)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[6], screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(plainFont);
        graphics.setColor(255, 234, 0);
        if (selectedOption <= 1)
        {
            for (int i = 0; i < 8; i++)
            {
                graphics.drawString(texts[49 + i + option * 8], screenWidth / 2, 39 + 16 * i, Graphics.TOP
                        | Graphics.HCENTER);
            }
        } else
        {
            for (int i = 0; i < 7; i++)
            {
                graphics.drawString(texts[35 + i], screenWidth / 2, 39 + 16 * i, Graphics.TOP | Graphics.HCENTER);
            }
        }
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        // The bottom-left label is texts[3] on page 0 and "<<" on later pages; ">>" appears only
        // on pages 0 and 1.
        if (selectedOption == 0)
        {
            graphics.drawString(texts[3], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
        } else
        {
            graphics.drawString("<<", 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
        }
        if (selectedOption < 2)
        {
            graphics.drawString(">>", screenWidth - 5, screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Lists ten ranked entries from ScoreKeeper in rows 13 pixels apart, from y=37 to y=154. An
     * exception from ScoreKeeper is printed and stops the remaining rows, but the bottom label is
     * still drawn.
     */
    public void drawHighScores(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[7], 14, 20, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(plainFont);
        try
        {
            for (int i = 0; i < 10; i++)
            {
                String strName = ScoreKeeper.getName(i);
                long score = ScoreKeeper.getScore(i);
                // Names start after the width of "10. ", so they line up for every rank; scores
                // are right-aligned the same distance plus 10 from the right edge.
                int textWidth = 14 + plainFont.stringWidth("10. ");
                graphics.drawString((i + 1) + ".", 14, 27 + 13 * i + 10, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(strName, textWidth, 27 + 13 * i + 10, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("" + score, screenWidth - (textWidth + 10), 27 + 13 * i + 10, Graphics.TOP
                        | Graphics.RIGHT);
            }
        } catch (Exception e)
        {
            System.out.println("sas " + e);
        }
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[3], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads MIDlet-Name and MIDlet-Version from the application descriptor on the first call only.
     * Eight lines slide in alternately from the left and right by 225/(animStep+1)² pixels,
     * starting 225 pixels off centre at step 0 and settling at step 15.
     */
    public void drawAbout(Graphics graphics)
    {
        if (appVersion == null)
        {
            appName = canvas.midlet.getAppProperty("MIDlet-Name");
            appVersion = canvas.midlet.getAppProperty("MIDlet-Version");
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setColor(46, 96, 36);
        graphics.setFont(boldFont);
        graphics.drawString(appName, screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), 10, Graphics.TOP
                | Graphics.HCENTER);
        graphics.setFont(plainFont);
        graphics.drawString(texts[23], screenWidth / 2 + 225 / ((animStep + 1) * (animStep + 1)), 28, Graphics.TOP
                | Graphics.HCENTER);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[24], screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), 46, Graphics.TOP
                | Graphics.HCENTER);
        graphics.drawString(texts[48], screenWidth / 2 + 225 / ((animStep + 1) * (animStep + 1)), 73, Graphics.TOP
                | Graphics.HCENTER);
        graphics.setColor(46, 96, 36);
        graphics.drawString(texts[28], screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), 100,
                Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 234, 0);
        graphics.drawString(appVersion, screenWidth / 2 + 225 / ((animStep + 1) * (animStep + 1)), 118,
                Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(46, 96, 36);
        graphics.drawString(texts[25], screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), screenHeight - 40, Graphics.TOP
                | Graphics.HCENTER);
        graphics.setColor(46, 96, 36);
        graphics.drawString(texts[45], screenWidth / 2 + 225 / ((animStep + 1) * (animStep + 1)), 136,
                Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[46], screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), 154,
                Graphics.TOP | Graphics.HCENTER);
        // animStep stays at 15 once reached. It is shared with drawMenu and drawNoSavedGame, so it must
        // be 0 when a screen is entered for the slide to play.
        animStep = (byte) (animStep + 1);
        if (animStep > 15)
        {
            animStep = 15;
        }
        graphics.setFont(boldFont);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[3], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows texts[30] and texts[31] sliding in from opposite sides, advancing the shared animStep
     * the same way drawAbout does.
     */
    public void drawNoSavedGame(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setFont(plainFont);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[30], screenWidth / 2 + 225 / ((animStep + 1) * (animStep + 1)), 35, Graphics.TOP
                | Graphics.HCENTER);
        graphics.drawString(texts[31], screenWidth / 2 - 225 / ((animStep + 1) * (animStep + 1)), 53, Graphics.TOP
                | Graphics.HCENTER);
        animStep = (byte) (animStep + 1);
        if (animStep > 15)
        {
            animStep = 15;
        }
        graphics.setFont(boldFont);
        graphics.setColor(255, 234, 0);
        graphics.drawString(texts[3], 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a name field holding MenuHandler.title above a 10-by-3 keyboard read from
     * MenuHandler.keyboard[row][column]. Keys sit on a 12-pixel grid starting at x=28, y=89. The
     * key at cursorRow, cursorColumn gets a 14x14 yellow box and is redrawn in bold green over it;
     * for example, column 2 of row 1 puts the box at x=51, y=101.
     */
    public void drawNameEntry(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawBorder(graphics);
        graphics.setColor(255, 234, 0);
        graphics.setFont(boldFont);
        graphics.drawString(texts[29], screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(46, 96, 36);
        graphics.fillRoundRect(20, 68, 136, 17, 8, 8);
        // yPos first marks the name row, then moves 20 pixels down to the top row of the keyboard.
        int yPos = 69;
        graphics.fillRoundRect(20, 88, 136, 45, 10, 10);
        graphics.setColor(255, 234, 0);
        graphics.setFont(plainFont);
        graphics.drawString(MenuHandler.title, 22, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += 20;
        for (int i = 0; i < 10; i++)
        {
            for (int j = 0; j < 3; j++)
            {
                // The +4 and +2 offsets shift plain letters within their cells; the highlighted
                // key is drawn without them.
                graphics.drawString(MenuHandler.keyboard[j][i], 28 + i * 12 + 4, yPos + j * 12 + 2, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
        graphics.setFont(boldFont);
        graphics.setColor(255, 234, 0);
        graphics.fillRect(28 + MenuHandler.cursorColumn * 12 - 1, yPos + MenuHandler.cursorRow * 12, 14, 14);
        graphics.setColor(39, 98, 0);
        graphics.drawString(MenuHandler.keyboard[MenuHandler.cursorRow][MenuHandler.cursorColumn], 28 + MenuHandler.cursorColumn
                * 12, yPos + MenuHandler.cursorRow * 12, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads the /texts resource into texts. The first byte selects the decoding, and the rest is a
     * list of entries split by '%' and ended by "|||". For example, "Ia%b|||" gives texts[0]="a",
     * texts[1]="b" and textCount 1.
     */
    public void loadTexts()
    {
        int index = 0;
        try
        {
            String text = "";
            InputStream stream = this.getClass().getResourceAsStream("/texts");
            DataInputStream dis = new DataInputStream(stream);
            // At most 2000 bytes are read; a shorter file makes readFully throw, and the exception
            // is caught so parsing goes on over the buffer.
            byte[] buffer = new byte[2000];
            try
            {
                dis.readFully(buffer);
            } catch (Exception e)
            {
                System.out.println("2 " + e);
            }
            // first byte marks the encoding: 'I' for ISO-8859-1, 'U' for UTF-8
            if (buffer[0] == 'I')
            {
                // The marker is overwritten with a space, and parsing starts at character 1, so
                // the marker never lands in an entry. With any other marker, text stays empty and
                // no entry is filled.
                buffer[0] = 32;
                text = new String(buffer, "ISO8859_1");
            } else if (buffer[0] == 'U')
            {
                buffer[0] = 32;
                text = new String(buffer, "UTF-8");
            }
            stream.close();
            try
            {
                // entries are separated by '%', the list ends at "|||"
                texts[index] = "";
                for (int charIndex = 1; charIndex < text.length(); charIndex++)
                {
                    if (text.charAt(charIndex) == '|' && text.charAt(charIndex + 1) == '|'
                            && text.charAt(charIndex + 2) == '|')
                    {
                        break;
                    }
                    // Each '%' starts a new entry at the next index; texts has room for 100
                    // entries.
                    if (text.charAt(charIndex) == '%')
                    {
                        texts[++index] = "";
                    } else
                    {
                        texts[index] = texts[index] + text.charAt(charIndex);
                    }
                }
            } catch (Exception e)
            {
                System.out.println("1 " + e);
            }
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
            System.out.println(ioe);
        }
        // Stores the last index written, which is one less than the number of entries.
        textCount = (byte) index;
    }
}
