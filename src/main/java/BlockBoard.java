/*
 * Runs an 11-by-11 drilling puzzle on a MIDP canvas: board holds one integer code per cell, the
 * player steers a 3x3 piece by a centre cursor, and placePiece stamps it onto fill cells. Each
 * renderFrame call draws and advances one step: a frame counter periodically has shiftRowsUp push
 * every column up, clearFullRows flags rows, renderFrame's sweep blanks them, resumeCascade lets
 * the cells above fall, and drawHud ends with the gauge, counters and the level-end or failure
 * sequences. Nearly all state lives in public fields shared by these methods, and startNextLevel,
 * resetGame and loadGame reset it before building a new board.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockBoard {
  /**
   * Canvas size is copied from context once in the constructor; every clipped draw in this class
   * resets the clip to this full area afterwards.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Supplies the canvas size, the midlet handed to SoundManager, and the plain font used for the
   * depth labels.
   */
  public GameCanvas context;
  public Random random;
  public boolean started = false;
  /**
   * Raised by shiftRowsUp when row 0 holds a filled cell, and by renderFrame at level 15 with no
   * drills left. While set, drawHud runs the failure sweep, and cursor moves, the lift cycle, the
   * row sweep and piece spawning all stop.
   */
  public boolean levelFailed = false;
  public boolean gameInMemory = false;
  /**
   * Starts the level-complete sequence in drawHud; startNextLevel and resetGame clear it, and
   * renderFrame's level-15 check also clears it when turning the end into a failure.
   */
  public boolean levelEnded = false;
  /**
   * The held/released pairs for the four directions are read by updateKeyHolds: a held flag
   * repeats the move, and a release clears both flags and the shared inputTicks.
   */
  public boolean rightHeld = false;
  public boolean rightReleased = false;
  public boolean leftHeld = false;
  public boolean leftReleased = false;
  public boolean upHeld = false;
  public boolean upReleased = false;
  public boolean downHeld = false;
  public boolean downReleased = false;
  public boolean fireHeld = false;
  public boolean fireReleased = false;
  public boolean leftSoftHeld = false;
  public boolean leftSoftReleased = false;
  public boolean scoreDirty = false;
  public boolean rightSoftReleased = false;
  public boolean clockwiseHeld = false;
  public boolean clockwiseReleased = false;
  public boolean anticlockwiseHeld = false;
  public boolean anticlockwiseReleased = false;
  public boolean pressPending = false;
  public boolean levelDone = false;
  public boolean screenChanged = false;
  public boolean soundOn = false;
  public boolean effectsOn = false;
  /**
   * Settings text from Reporter.readSettings: the part between '*' and ':' sets soundOn and the
   * part after ':' sets effectsOn, each only when it equals "On".
   */
  public String settingsText = "";
  public SoundManager sound;
  /**
   * savedScore, savedScrollOffset and savedLevel snapshot score, scroll and level at each level
   * start and at load; resetGame sets only savedLevel.
   */
  public int savedScore;
  public int savedScrollOffset;
  public short savedLevel;
  public Image bgTileA;
  public Image bgTileB;
  public Image bgTileC;
  public Image bgTileD;
  public Image bottomBar;
  public Image liftImage;
  public Image explosionImage;
  /**
   * One image per decimal digit, indexed by the digit value; drawNumber picks from here.
   */
  public Image[] digitImages = new Image[10];
  public Image bonus10Image;
  public Image bonus11Image;
  public Image bonus13Image;
  public Image bonus14Image;
  public Image crackImage;
  public Image bombImage;
  /**
   * Sixteen frames for a 300 cell, selected by the shared explosionFrame counter.
   */
  public Image[] glowFrames = new Image[16];
  public Image gameOverImage;
  public Image levelCompleteImage;
  public Image hudIcon;
  public Image coalImage;
  public Image coalLiftImage;
  public Image cursorImage;
  public Image cursorImageBusy;
  public Image blockImage;
  public Image cellImage5;
  public Image cellImage7;
  public Image cellImage6;
  public Image cellImage8;
  public Image cellImage9;
  public Image cellImage11;
  public Image cellImage12;
  public Image cellImage3;
  public Image cellImage4;
  /**
   * All grids are [row][column], 11 by 11. In board, 0 and 10 are both treated as empty and 2 is
   * fill where pieces land. 3 to 9, 11 and 12 are scoring blocks, and 20 cells stay put when
   * shiftRowsUp shifts. 100 is exploding, 300 and 400 are timed hazards, and 1 draws a magenta
   * square.
   */
  public int[][] cellX = new int[11][11];
  /**
   * cellX and cellY give each cell's top-left pixel, 16 times the column and 16 times the row, so
   * cell [2][3] sits at (48, 32). The constructor, resetGame and loadGame rebuild them through
   * cellXOffset and cellYOffset.
   */
  public int[][] cellY = new int[11][11];
  public int[][] board = new int[11][11];
  /**
   * Flags fixed 20 cells. The checkAllRows scan counts a 20 as filled only while it is marked, and
   * a cleared row unmarks its 20 cells.
   */
  public boolean[][] markedCells = new boolean[11][11];
  /**
   * Pairs with markedCells: 1 means marked, 2 means a cleared row unmarked the cell and the next
   * shiftRowsUp must mark it again (below level 16, outside levels 8 and 9), and 0 is plain.
   */
  public int[][] cellState = new int[11][11];
  /**
   * renderFrame promotes nextPiece to currentPiece whenever currentPiece is null, so after a
   * reset, with both null, the first frame only fills nextPiece and the piece appears on the frame
   * after.
   */
  public Tetromino currentPiece = null;
  public Tetromino nextPiece = null;
  /**
   * Cells waiting to fall after a row clear, keyed "0", "1", ...; pendingCount tracks how many
   * have yet to settle in the current step.
   */
  public Hashtable pendingCells = new Hashtable();
  public short pendingCount = 0;
  /**
   * The board cell under the piece's centre: shape[i][j] covers
   * board[cursorRow+i-1][cursorCol+j-1]. Row or column 0 or 10 is allowed only while the shape's
   * outer row or column on that side is empty, so every filled piece cell stays on the board.
   */
  public int cursorRow = 6;
  public int cursorCol = 6;
  public int score = 0;
  public int dropTicks = 0;
  public short levelBonus = 0;
  /**
   * Counts frames outside a cascade. With dropDelay 140 the lift shake starts at 125, shiftRowsUp
   * runs at 135 and the counter wraps to 0 at 140.
   */
  public short frameCounter = 0;
  public byte lastInput = 0;
  /**
   * Running pixel accumulators used only while building cellX and cellY; each build resets them to
   * 0 first.
   */
  public int cellXOffset = 0;
  public int cellYOffset = 0;
  /**
   * True from frame dropDelay-15 until the counter wraps; the board shakes, fill cells use
   * coalLiftImage and the cursor shows the busy image.
   */
  public boolean liftActive = false;
  /**
   * True while resumeCascade drops cells after a clear; it freezes frameCounter and the row sweep,
   * and renderFrame calls resumeCascade instead of clearFullRows.
   */
  public boolean cascading = false;
  /**
   * Column position shared by renderFrame's row sweep, which steps it by 1, and animateLift, which
   * steps it by 3; both wrap it to 0 once it passes 10.
   */
  public short liftColumn = 0;
  /**
   * rowFull is set by clearFullRows and consumed by renderFrame's sweep; rowAnimating keeps
   * drawHud's floating score labels running for that row.
   */
  public boolean[] rowFull = new boolean[11];
  public boolean[] rowAnimating = new boolean[11];
  /**
   * Topmost row of the current sweep; the cascade gathers cells from this row and every row above
   * it.
   */
  public short firstFullRow;
  /**
   * Set when a scanned row had at least one scoring block; at that row's last column it turns on
   * clearingAnimation and is reset.
   */
  public boolean hasBonus = false;
  /**
   * Per-cell floating label state: animType picks the image (10 to 14, 0 for none), animX and
   * animY hold its pixel position, and animStartY the height at its last bounce.
   */
  public int[][] animType = new int[11][11];
  public int[][] animX = new int[11][11];
  public int[][] animY = new int[11][11];
  public int[][] animStartY = new int[11][11];
  /**
   * Labels still rising in each row; once it reaches 0, drawHud clears the row's rowAnimating
   * flag.
   */
  public int[] rowBlockCount = new int[11];
  /**
   * explosionFrame, laserFrame and bombFrame are single counters shared by every 300 or 400 cell,
   * so hazards of one kind share one animation position.
   */
  public short explosionFrame = 0;
  public short laserFrame = 0;
  public short bombFrame = 0;
  /**
   * explodeTime and laserTime pace the 400 ms hazard frames; dangerStartTime and bombStartTime
   * start the 35 s and 5 s fuses. A new 300 or 400 from shiftRowsUp restamps its start time,
   * restarting the fuse for every hazard of that kind.
   */
  public long explodeTime = 0L;
  public long laserTime = 0L;
  public long dangerStartTime = 0L;
  public long bombStartTime = 0L;
  /**
   * Sets the depth labels (level times 100 m), the 100-per-level row score and, through setupLevel
   * and shiftRowsUp, what the board holds.
   */
  public short level = 0;
  /**
   * Rows still to clear; renderFrame's sweep lowers it by one per cleared row and completes the
   * level at 0, except at level 15 where 0 fails the game.
   */
  public int drillsLeft;
  public int drillsPerLevel = 6;
  /**
   * Frames in one lift cycle; drawHud also steps the warning gauge every dropDelay/10 frames.
   */
  public int dropDelay = 150;
  /**
   * Shown on the HUD and in the level-complete box, and used to compute levelBonusPoints.
   */
  public int drillsUsed = 0;
  /**
   * Computed as 7000 / drillsUsed * 10 in integer arithmetic: with 3 drills used, 7000 / 3 = 2333
   * and the bonus is 23330. drawHud adds it to score when the next level starts.
   */
  public int levelBonusPoints = 0;
  /**
   * Raised by a rejected placePiece; the next renderFrame draws the busy cursor, plays the buzzer
   * once and clears it.
   */
  public boolean buzzerPending;
  public boolean bonusFlag = false;
  /**
   * Vertical background offset, 0 or negative; drawBackground picks tiles by it and the level-end
   * sequence lowers it one pixel per frame.
   */
  public int scrollOffset = 0;
  /**
   * endTime times the level-end scroll; failTime starts the 3 s game-over display.
   */
  public long endTime = 0L;
  public long failTime = 0L;
  /**
   * Requests one bottom-up scan in clearFullRows; set at every level start, reset and load, and
   * after a bomb's column blast.
   */
  public boolean checkRows = false;
  /**
   * While above level, renderFrame ends the current level at once with no bonus.
   */
  public short maxLevelReached = 0;
  public boolean releasePending = false;
  /**
   * Shared frame for 100 cells. Before explodingAll it climbs to 2 and holds there; afterwards
   * each drawn 100 cell advances it, and the cell that takes it past 4 empties and resets it.
   */
  public short explosionCellFrame = 0;
  /**
   * clearRowIndex walks rows 0 to 10 in renderFrame's sweep and stays at 11 during a cascade;
   * rowsClearedCount counts sweep steps, 11 per cleared row, and is only tested for 1 and for
   * nonzero.
   */
  public int clearRowIndex = 0;
  public int rowsClearedCount = 0;
  /**
   * Bounce level 0 to 3 of a label; the image is drawn 10 pixels higher per level.
   */
  public int[][] animBounce = new int[11][11];
  /**
   * False during the level-end lift; animateLift sets it true at the end, which makes drawHud add
   * the bonus and start the next level. The row sweep runs only while it is true.
   */
  public boolean waitingInput = true;
  public boolean bossActive = false;
  /**
   * Set when the failure sweep reaches the last cell; lets 100 cells run on through their crack
   * frames and empty.
   */
  public boolean explodingAll = false;
  /**
   * Selects the cursor-based scan in clearFullRows for one call instead of the default per-row
   * scan.
   */
  public boolean checkAllRows = false;
  /**
   * Counts drawHud calls; every dropDelay/10 calls warningY rises 2 pixels from 201 toward 183 and
   * then wraps, so ten steps make one lift cycle, e.g. a step every 14 frames with dropDelay 140.
   */
  public int tickCounter = 0;
  public int warningY = 201;
  public boolean clearingAnimation = false;
  /**
   * Next row of the failure sweep; 11 means the sweep is done and the game-over timer runs.
   */
  public short failRow = 0;
  public short failCol = 0;
  /**
   * liftRow is the row animateLift is testing for emptiness and liftAnimRow the row its lift image
   * is crossing; fullCount counts empty cells of the tested row and liftAnimating switches from
   * testing to drawing.
   */
  public short liftRow;
  public short liftAnimRow;
  public short fullCount = 0;
  public boolean liftAnimating = false;
  /**
   * Y of the next-depth label during level end; starts 20 pixels above the bottom bar and rises 5
   * pixels per frame to 2.
   */
  public int messageY;
  /**
   * Nine slot values in three groups: A for the row above the cursor, B for the cursor row, C for
   * the row below. In the checkAllRows scan a 10 cell counts as filled only when its row's group
   * has a nonzero slot. All three level-start paths zero them.
   */
  public int pieceSlotA1 = 0;
  public int pieceSlotA2 = 0;
  public int pieceSlotA3 = 0;
  public int pieceSlotB1 = 0;
  public int pieceSlotB2 = 0;
  public int pieceSlotB3 = 0;
  public int pieceSlotC1 = 0;
  public int pieceSlotC2 = 0;
  public int pieceSlotC3 = 0;
  /**
   * Inputs to setupLevel's fill: rows from spawnRow down get emptyCellCode where the board is 0 or
   * 10, and spawnCellCode wherever another code sits that is not 20, 300 or 400.
   */
  public int spawnRow = 0;
  public int emptyCellCode = 0;
  public int spawnCellCode = 0;
  /**
   * Frames a direction key has been held; moveCursor zeroes it, so a held key moves the cursor on
   * every second call of updateKeyHolds.
   */
  public int inputTicks = 0;

  /**
   * Reads the sound settings, then lays out the coordinate grid and a starting board with rows 7
   * to 10 as fill (2) and rows 0 to 6 as 0.
   */
  public BlockBoard ( GameCanvas gameCanvas ) {
    this.context = gameCanvas;
    this.screenWidth = this.context.canvasWidth;
    this.screenHeight = this.context.canvasHeight;
    this.random = new Random();
    // A failure while creating the sound manager or parsing the settings turns sound on and leaves
    // effectsOn false.
    try {
      this.sound = new SoundManager ( this.context.midlet );
      this.settingsText = Reporter.readSettings();
      // Example: a settings text of "x*On:Off" turns sound on and effects off. A missing ':' makes
      // this substring throw, which lands in the catch below.
      if ( this.settingsText.substring ( this.settingsText.indexOf ( '*' ) + 1, this.settingsText.indexOf ( ':' ) ).equals ( "On" ) ) {
        this.soundOn = true;
      } else {
        this.soundOn = false;
      }
      if ( this.settingsText.substring ( this.settingsText.indexOf ( ':' ) + 1, this.settingsText.length() ).equals ( "On" ) ) {
        this.effectsOn = true;
      } else {
        this.effectsOn = false;
      }
    } catch ( Exception exc ) {
      this.soundOn = true;
      System.out.println ( "Here is an exception in reading Game settings" + exc );
    }
    this.cellXOffset = 0;
    this.cellYOffset = 0;
    // Row y sits 16*y pixels down and column x 16*x pixels across; rows from 7 start as fill.
    for ( int y = 0; y < 11; ++y ) {
      for ( int x = 0; x < 11; ++x ) {
        this.cellX[y][x] = this.cellXOffset;
        this.cellXOffset += 16;
        this.cellY[y][x] = this.cellYOffset;
        if ( y >= 7 ) {
          this.board[y][x] = 2;
        } else {
          this.board[y][x] = 0;
        }
      }
      this.cellXOffset = 0;
      this.cellYOffset += 16;
    }
  }

  /**
   * Draws the next piece type from a 1-to-100 roll and recentres the cursor at (5, 5) for the
   * piece renderFrame is about to make current. Rolls 1-39 give type 7, 8 or 9; 40-69 type 4 or 5;
   * 70-89 type 1, 2, 3 or 6; 90-100 type 10 above level 1, else 6.
   */
  public Tetromino randomPiece() {
    int rnd;
    // Shifting right by one clears the sign bit, so the remainder is 0 to 99 and the roll 1 to
    // 100; a plain % on a negative nextInt would give negative rolls.
    int byt = ( this.random.nextInt() >>> 1 ) % 100 + 1;
    this.cursorRow = 5;
    this.cursorCol = 5;
    if ( byt < 40 ) {
      rnd = ( this.random.nextInt() >>> 1 ) % 3 + 1;
      switch ( rnd ) {
        case 1: {
          byt = 7;
          break;
        }
        case 2: {
          byt = 8;
          break;
        }
        case 3: {
          byt = 9;
          break;
        }
      }
    } else if ( byt >= 40 && byt < 70 ) {
      rnd = ( this.random.nextInt() >>> 1 ) % 2 + 1;
      switch ( rnd ) {
        case 1: {
          byt = 4;
          break;
        }
        case 2: {
          byt = 5;
          break;
        }
      }
    } else if ( byt >= 70 && byt < 90 ) {
      rnd = ( this.random.nextInt() >>> 1 ) % 4 + 1;
      switch ( rnd ) {
        case 1: {
          byt = 1;
          break;
        }
        case 2: {
          byt = 2;
          break;
        }
        case 3: {
          byt = 3;
          break;
        }
        case 4: {
          byt = 6;
          break;
        }
      }
    } else if ( byt >= 90 ) {
      if ( this.level > 1 ) {
        byt = 10;
      } else {
        byt = 6;
      }
    } else {
      rnd = ( this.random.nextInt() >>> 1 ) % 3 + 1;
      switch ( rnd ) {
        case 1: {
          byt = 7;
          break;
        }
        case 2: {
          byt = 8;
          break;
        }
        case 3: {
          byt = 9;
          break;
        }
      }
    }
    return new Tetromino ( byt );
  }

  /**
   * Moves the cursor one cell: type 0 raises the column, 1 lowers it, 2 lowers the row and 3
   * raises it; other values only reset the hold counter. Passing 9 or 1 sends the centre to 10 or
   * 0 only when the piece's outer row or column on that side is empty, otherwise it stays at 9 or
   * 1.
   */
  public void moveCursor ( int type ) {
    // Zeroing here makes a held key wait two more calls of updateKeyHolds before the next move.
    this.inputTicks = 0;
    if ( type == 0 ) {
      ++this.cursorCol;
      if ( this.cursorCol > 9 ) {
        // emptyCells counts empty cells in the shape's edge column; all three empty lets the centre
        // sit on column 10.
        int emptyCells = 0;
        for ( int j = 0; j < 3; ++j ) {
          if ( this.currentPiece.shape[j][2] != 0 ) continue;
          ++emptyCells;
        }
        // Example: at column 9 a piece whose right column is empty moves to 10, and pressing again
        // recomputes 10; with any filled cell in that column it stays at 9, keeping that cell on
        // column 10.
        if ( emptyCells == 3 ) {
          this.cursorCol = 10;
        } else {
          this.cursorCol = 9;
        }
        return;
      }
    } else if ( type == 1 ) {
      --this.cursorCol;
      if ( this.cursorCol < 1 ) {
        int emptyCells = 0;
        for ( int j = 0; j < 3; ++j ) {
          if ( this.currentPiece.shape[j][0] != 0 ) continue;
          ++emptyCells;
        }
        if ( emptyCells == 3 ) {
          this.cursorCol = 0;
        } else {
          this.cursorCol = 1;
        }
        return;
      }
    } else if ( type == 2 ) {
      --this.cursorRow;
      if ( this.cursorRow < 1 ) {
        int emptyCells = 0;
        for ( int j = 0; j < 3; ++j ) {
          if ( this.currentPiece.shape[0][j] != 0 ) continue;
          ++emptyCells;
        }
        if ( emptyCells == 3 ) {
          this.cursorRow = 0;
        } else {
          this.cursorRow = 1;
        }
        return;
      }
    } else if ( type == 3 ) {
      ++this.cursorRow;
      if ( this.cursorRow > 9 ) {
        int emptyCells = 0;
        for ( int j = 0; j < 3; ++j ) {
          if ( this.currentPiece.shape[2][j] != 0 ) continue;
          ++emptyCells;
        }
        if ( emptyCells == 3 ) {
          this.cursorRow = 10;
        } else {
          this.cursorRow = 9;
        }
        return;
      }
    }
  }

  /**
   * Rotates for "clck" or "aclck", then re-checks all four edges because rotation can move filled
   * cells into a formerly empty outer row or column. Example: a piece sitting at column 10 whose
   * rotated right column is now filled is pulled back to 9. Only positions past 9 or below 1 are
   * changed.
   */
  public void rotatePiece ( String type ) {
    if ( type.equals ( "clck" ) ) {
      this.currentPiece.rotateClockwise();
    } else if ( type.equals ( "aclck" ) ) {
      this.currentPiece.rotateAntiClockwise();
    }
    if ( this.cursorRow > 9 ) {
      int emptyCells = 0;
      for ( int j = 0; j < 3; ++j ) {
        if ( this.currentPiece.shape[2][j] != 0 ) continue;
        ++emptyCells;
      }
      if ( emptyCells == 3 ) {
        this.cursorRow = 10;
      } else {
        this.cursorRow = 9;
      }
    }
    if ( this.cursorCol > 9 ) {
      int emptyCells = 0;
      for ( int j = 0; j < 3; ++j ) {
        if ( this.currentPiece.shape[j][2] != 0 ) continue;
        ++emptyCells;
      }
      if ( emptyCells == 3 ) {
        this.cursorCol = 10;
      } else {
        this.cursorCol = 9;
      }
    }
    if ( this.cursorCol < 1 ) {
      int emptyCells = 0;
      for ( int j = 0; j < 3; ++j ) {
        if ( this.currentPiece.shape[j][0] != 0 ) continue;
        ++emptyCells;
      }
      if ( emptyCells == 3 ) {
        this.cursorCol = 0;
      } else {
        this.cursorCol = 1;
      }
    }
    if ( this.cursorRow < 1 ) {
      int emptyCells = 0;
      for ( int j = 0; j < 3; ++j ) {
        if ( this.currentPiece.shape[0][j] != 0 ) continue;
        ++emptyCells;
      }
      if ( emptyCells == 3 ) {
        this.cursorRow = 0;
      } else {
        this.cursorRow = 1;
      }
    }
  }

  /**
   * Stamps the current piece at the cursor if every filled piece cell lies over fill (2), a 300 or
   * a 400; off-board positions and empty piece cells always pass, and all nine checks must pass
   * (cc == 9). On success each filled cell is written as its shape value minus one and the drill
   * sound plays; on failure the board is unchanged and buzzerPending is raised.
   */
  public boolean placePiece() {
    int i;
    int h;
    int dr = this.cursorRow;
    int dc = this.cursorCol;
    int cc = 0;
    for ( i = 0; i < 3; ++i ) {
      for ( h = 0; h < 3; ++h ) {
        int emr = dr + ( i - 1 );
        int emc = dc + ( h - 1 );
        if ( emr < 0 || emr > 10 || emc < 0 || emc > 10 ) {
          ++cc;
          continue;
        }
        // A filled piece cell over 0, 10, 20, a scoring block or any other code fails and keeps cc
        // below 9; one cell over a 7 gives cc = 8 and a rejection.
        if ( this.board[emr][emc] == 2 || this.board[emr][emc] == 300 || this.board[emr][emc] == 400 || this.board[emr][emc] != 2 && this.currentPiece.shape[i][h] == 0 ) {
          ++cc;
          continue;
        }
      }
    }
    if ( cc == 9 ) {
      for ( i = 0; i < 3; ++i ) {
        for ( h = 0; h < 3; ++h ) {
          int emrnow = dr + ( i - 1 );
          int emcnow = dc + ( h - 1 );
          if ( this.currentPiece.shape[i][h] == 0 || emrnow < 0 || emrnow > 10 || emcnow < 0 || emcnow > 10 ) continue;
          // The written code replaces whatever was there, including a 300 or 400.
          this.board[emrnow][emcnow] = this.currentPiece.shape[i][h] - 1;
        }
      }
      this.playSound ( "drill" );
      return true;
    }
    this.buzzerPending = true;
    return false;
  }

  /**
   * Pushes each column up one row and feeds a new bottom row, once per lift cycle. Any filled cell
   * in row 0 beforehand fails the level, since the shift discards row 0's old contents.
   */
  public void shiftRowsUp() {
    int col = 0;
    for ( col = 0; col < 11; ++col ) {
      if ( this.board[0][col] != 10 && this.board[0][col] != 0 ) {
        this.levelFailed = true;
        this.failRow = 0;
        this.failCol = 0;
      }
    }
    try {
      for ( col = 0; col < 11; ++col ) {
        // Walks upward carrying lastCell, the old value from the row below, so row 9 takes old row
        // 10, row 8 old row 9, and so on; row 10 itself waits for the new-row step below. At i = 0
        // the index -1 throws and the inner catch ends that column.
        int lastCell = this.board[10][col];
        boolean found = false;
        for ( int i = 10; i >= 0; --i ) {
          try {
            int cellUnder = this.board[i - 1][col];
            // A 20 stays put. When the value carried up to it is filled, nothing is written at the
            // 20 and that value lands in the row above it; when the carried value is 0 or 10,
            // found stops all movement above the 20 in this column. A 20 in row 10 is carried
            // itself and leaves the whole column unchanged.
            if ( cellUnder == 20 && ( lastCell == 0 || lastCell == 10 ) ) {
              found = true;
            } else if ( cellUnder != 20 && lastCell != 20 && !found ) {
              this.board[i - 1][col] = lastCell;
              lastCell = cellUnder;
            }
          } catch ( Exception exc ) {}
        }
      }
    } catch ( Exception exc ) {
      // empty catch block
    }
    // At most one special cell per new row, because each special branch needs newblockCount == 0
    // and raises it; every other roll ends as 2. Example at level 1: a roll of 7 on the first
    // column picks one of 8, 9, 3, 4 or 12, and all later columns become fill.
    short newblockCount = 0;
    for ( col = 0; col < 11; ++col ) {
      int bl = ( this.random.nextInt() >>> 1 ) % 100 + 1;
      if ( this.level <= 2 && bl < 12 && newblockCount == 0 ) {
        int rw = ( this.random.nextInt() >>> 1 ) % 5 + 1;
        switch ( rw ) {
          case 1: {
            bl = 8;
            ++newblockCount;
            break;
          }
          case 2: {
            bl = 9;
            ++newblockCount;
            break;
          }
          case 3: {
            bl = 3;
            ++newblockCount;
            break;
          }
          case 4: {
            bl = 4;
            ++newblockCount;
            break;
          }
          case 5: {
            bl = 12;
            ++newblockCount;
          }
        }
      } else if ( this.level > 2 && this.level <= 6 && bl < 20 && newblockCount == 0 ) {
        int rw = ( this.random.nextInt() >>> 1 ) % 7 + 1;
        switch ( rw ) {
          case 1: {
            bl = 6;
            ++newblockCount;
            break;
          }
          case 2: {
            bl = 7;
            ++newblockCount;
            break;
          }
          case 3: {
            bl = 8;
            ++newblockCount;
            break;
          }
          case 4: {
            if ( this.level >= 3 ) {
              // A new bomb restamps the shared bombStartTime, restarting the 5 s fuse of every
              // bomb on the board.
              bl = 400;
              this.bombStartTime = System.currentTimeMillis();
            } else {
              bl = 9;
            }
            ++newblockCount;
            break;
          }
          case 5: {
            bl = 12;
            ++newblockCount;
            break;
          }
          case 6: {
            bl = 11;
            ++newblockCount;
            break;
          }
          case 7: {
            if ( this.level >= 3 ) {
              bl = 400;
              this.bombStartTime = System.currentTimeMillis();
            } else {
              bl = 7;
            }
            ++newblockCount;
          }
        }
      } else if ( this.level > 6 && bl < 12 && newblockCount == 0 ) {
        int rw = ( this.random.nextInt() >>> 1 ) % 7 + 1;
        switch ( rw ) {
          case 1: {
            bl = 5;
            ++newblockCount;
            break;
          }
          case 2: {
            // A new 300 restamps dangerStartTime, restarting the shared 35 s fuse.
            bl = 300;
            this.dangerStartTime = System.currentTimeMillis();
            ++newblockCount;
            break;
          }
          case 3: {
            bl = 7;
            ++newblockCount;
            break;
          }
          case 4: {
            bl = 8;
            ++newblockCount;
            break;
          }
          case 5: {
            bl = 9;
            ++newblockCount;
            break;
          }
          case 6: {
            bl = 11;
            ++newblockCount;
            break;
          }
          case 7: {
            bl = 12;
            ++newblockCount;
          }
        }
      } else if ( this.level > 9 && bl < 10 && newblockCount == 0 ) {
        int rw = ( this.random.nextInt() >>> 1 ) % 7 + 1;
        switch ( rw ) {
          case 1: {
            bl = 8;
            ++newblockCount;
            break;
          }
          case 2: {
            bl = 6;
            ++newblockCount;
            break;
          }
          case 3: {
            bl = 400;
            this.bombStartTime = System.currentTimeMillis();
            ++newblockCount;
            break;
          }
          case 4: {
            bl = 5;
            ++newblockCount;
            break;
          }
          case 5: {
            bl = 9;
            ++newblockCount;
            break;
          }
          case 6: {
            bl = 300;
            this.dangerStartTime = System.currentTimeMillis();
            ++newblockCount;
            break;
          }
          case 7: {
            bl = 12;
            ++newblockCount;
          }
        }
      } else if ( bl > 2 && bl <= 40 ) {
        bl = 2;
      } else if ( bl > 40 && bl <= 70 ) {
        bl = 2;
      } else if ( bl > 70 ) {
        bl = 2;
      } else if ( bl == 1 ) {
        bl = 2;
      }
      // The new cell enters row 10 unless that position holds a fixed 20.
      if ( this.board[10][col] != 20 ) {
        this.board[10][col] = bl;
        this.cellState[10][col] = 0;
      }
      // Levels 8 and 9 re-mark their fixed 20 positions and skip the generic re-mark, and from
      // level 16 no re-marking happens. Otherwise the scan below turns every state-2 cell back
      // into a marked state-1 cell, repeated on each column pass.
      if ( this.level == 8 ) {
        this.markedCells[6][0] = true;
        this.markedCells[6][10] = true;
        continue;
      }
      if ( this.level == 9 ) {
        this.markedCells[4][5] = true;
        this.markedCells[8][10] = true;
        this.markedCells[8][0] = true;
        continue;
      }
      if ( this.level >= 16 ) continue;
      for ( int y = 0; y < 11; ++y ) {
        for ( int x = 0; x < 11; ++x ) {
          if ( this.cellState[y][x] != 2 ) continue;
          this.markedCells[y][x] = true;
          this.cellState[y][x] = 1;
        }
      }
    }
  }

  /**
   * Draws the board in two passes: first the static codes, then, on levels 2 to 15 only, the timed
   * hazards 300 and 400, which also advance their fuses and change the board here. Codes 0 and 10
   * match no case and leave the background visible. Any exception ends the rest of the drawing for
   * this frame.
   */
  public void drawBoard ( Graphics g ) {
    block48: {
      try {
        for ( int r = 0; r < 11; ++r ) {
          block49: for ( int c = 0; c < 11; ++c ) {
            int getx = 0;
            int gety = 0;
            // During a lift each cell has a 4-in-20 chance per frame of drawing one pixel off
            // diagonally, which makes the board shake.
            if ( this.liftActive ) {
              switch ( ( this.random.nextInt() >>> 1 ) % 20 + 1 ) {
                case 2: {
                  getx = this.cellX[r][c] - 1;
                  gety = this.cellY[r][c] - 1;
                  break;
                }
                case 5: {
                  getx = this.cellX[r][c] - 1;
                  gety = this.cellY[r][c] + 1;
                  break;
                }
                case 11: {
                  getx = this.cellX[r][c] + 1;
                  gety = this.cellY[r][c] - 1;
                  break;
                }
                case 16: {
                  getx = this.cellX[r][c] + 1;
                  gety = this.cellY[r][c] + 1;
                  break;
                }
                default: {
                  getx = this.cellX[r][c];
                  gety = this.cellY[r][c];
                }
              }
            } else {
              getx = this.cellX[r][c];
              gety = this.cellY[r][c];
            }
            switch ( this.board[r][c] ) {
              case 1: {
                g.setColor ( 255, 0, 255 );
                g.fillRect ( getx, gety, 16, 16 );
                continue block49;
              }
              case 2: {
                if ( !this.liftActive ) {
                  g.drawImage ( this.coalImage, getx, gety, Graphics.TOP | Graphics.LEFT );
                  continue block49;
                }
                g.drawImage ( this.coalLiftImage, getx, gety, Graphics.TOP | Graphics.LEFT );
                continue block49;
              }
              case 20: {
                g.drawImage ( this.blockImage, getx, gety, Graphics.TOP | Graphics.LEFT );
                continue block49;
              }
              case 3: {
                g.drawImage ( this.cellImage3, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 4: {
                g.drawImage ( this.cellImage4, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 5: {
                g.drawImage ( this.cellImage5, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 6: {
                g.drawImage ( this.cellImage6, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 7: {
                g.drawImage ( this.cellImage7, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 8: {
                g.drawImage ( this.cellImage8, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 9: {
                g.drawImage ( this.cellImage9, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 11: {
                g.drawImage ( this.cellImage11, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 12: {
                g.drawImage ( this.cellImage12, getx, gety, Graphics.LEFT | Graphics.TOP );
                continue block49;
              }
              case 100: {
                g.setClip ( getx, gety, 16, 16 );
                // crackImage is a horizontal strip of 16-pixel frames; shifting it left by 16
                // times the frame under a 16-by-16 clip shows that one frame.
                g.drawImage ( this.crackImage, getx - 16 * this.explosionCellFrame, gety, Graphics.TOP | Graphics.LEFT );
                g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
                if ( !this.explodingAll ) {
                  ++this.explosionCellFrame;
                }
                if ( this.explosionCellFrame > 2 && !this.explodingAll ) {
                  this.explosionCellFrame = 2;
                }
                if ( !this.explodingAll ) continue block49;
                ++this.explosionCellFrame;
                if ( this.explosionCellFrame <= 4 ) continue block49;
                this.board[r][c] = 0;
                this.explosionCellFrame = 0;
                continue block49;
              }
            }
          }
        }
        // Levels 0, 1 and 16 upward skip this pass, so 300 and 400 cells there are neither drawn
        // nor timed.
        if ( this.level <= 1 || this.level >= 16 ) break block48;
        for ( int r = 0; r < 11; ++r ) {
          block50: for ( int c = 0; c < 11; ++c ) {
            int getx = 0;
            int gety = 0;
            if ( this.liftActive ) {
              switch ( ( this.random.nextInt() >>> 1 ) % 20 + 1 ) {
                case 2: {
                  getx = this.cellX[r][c] - 1;
                  gety = this.cellY[r][c] - 1;
                  break;
                }
                case 5: {
                  getx = this.cellX[r][c] - 1;
                  gety = this.cellY[r][c] + 1;
                  break;
                }
                case 11: {
                  getx = this.cellX[r][c] + 1;
                  gety = this.cellY[r][c] - 1;
                  break;
                }
                case 16: {
                  getx = this.cellX[r][c] + 1;
                  gety = this.cellY[r][c] + 1;
                  break;
                }
                default: {
                  getx = this.cellX[r][c];
                  gety = this.cellY[r][c];
                }
              }
            } else {
              getx = this.cellX[r][c];
              gety = this.cellY[r][c];
            }
            switch ( this.board[r][c] ) {
              case 300: {
                try {
                  g.drawImage ( this.glowFrames[this.explosionFrame], getx + 8, gety + 8, Graphics.HCENTER | Graphics.VCENTER );
                } catch ( Exception exc1 ) {
                  System.out.println ( "rrrrr    " + exc1 );
                }
                // A 300 cell stays idle for 35 s after dangerStartTime. Then frames 0 to 10 step
                // once per 400 ms, and frames 11 to 15 step every frame, with the explosion sound
                // at 13. Past 15 the cell empties and its in-board neighbours become marked 20
                // cells. explosionFrame is shared by all 300 cells and stays within the 16 entries
                // of glowFrames.
                if ( System.currentTimeMillis() - this.dangerStartTime > 35000L ) {
                  if ( this.explosionFrame < 11 ) {
                    if ( System.currentTimeMillis() - this.explodeTime <= 400L ) continue block50;
                    this.explodeTime = System.currentTimeMillis();
                    ++this.explosionFrame;
                    continue block50;
                  }
                  if ( this.explosionFrame == 13 ) {
                    this.playSound ( "expl" );
                  }
                  ++this.explosionFrame;
                  if ( this.explosionFrame <= 15 ) continue block50;
                  this.explosionFrame = 0;
                  this.board[r][c] = 0;
                  if ( r - 1 >= 0 ) {
                    this.board[r - 1][c] = 20;
                    this.markedCells[r - 1][c] = true;
                    this.cellState[r - 1][c] = 1;
                  }
                  if ( r + 1 <= 10 ) {
                    this.board[r + 1][c] = 20;
                    this.markedCells[r + 1][c] = true;
                    this.cellState[r + 1][c] = 1;
                  }
                  if ( c - 1 >= 0 ) {
                    this.board[r][c - 1] = 20;
                    this.markedCells[r][c - 1] = true;
                    this.cellState[r][c - 1] = 1;
                  }
                  if ( c + 1 <= 10 ) {
                    this.board[r][c + 1] = 20;
                    this.markedCells[r][c + 1] = true;
                    this.cellState[r][c + 1] = 1;
                  }
                  continue block50;
                }
                if ( this.explodeTime == 0L ) {
                  this.explodeTime = System.currentTimeMillis();
                }
                continue block50;
              }
              case 400: {
                // Bomb sequence: idle for 5 s after bombStartTime, then ten strip frames at one
                // per 400 ms (laserFrame 0 to 9), then ten blast frames at one per frame, after
                // which the bomb cell empties and checkRows asks for a rescan.
                if ( System.currentTimeMillis() - this.bombStartTime > 5000L ) {
                  if ( this.laserFrame <= 9 ) {
                    g.setClip ( getx, gety, 16, 16 );
                    g.drawImage ( this.bombImage, getx - 16 * this.laserFrame, gety, Graphics.TOP | Graphics.LEFT );
                    g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
                    if ( System.currentTimeMillis() - this.laserTime <= 400L ) continue block50;
                    this.laserTime = System.currentTimeMillis();
                    ++this.laserFrame;
                    continue block50;
                  }
                  if ( this.bombFrame <= 9 ) {
                    if ( this.bombFrame == 0 ) {
                      this.playSound ( "expl" );
                    }
                    // Blast frame n draws explosionImage at row 10 - n of this column and then
                    // empties row 9 - n, so frames 0 to 9 empty rows 9 up to 0; the sound plays on
                    // frame 0.
                    g.setClip ( this.cellX[10 - this.bombFrame][c], this.cellY[10 - this.bombFrame][c] - 40, 16, 16 + this.bombFrame * 160 );
                    g.drawImage ( this.explosionImage, this.cellX[10 - this.bombFrame][c], this.cellY[10 - this.bombFrame][c] - 40, Graphics.LEFT | Graphics.TOP );
                    g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
                    ++this.bombFrame;
                    this.board[10 - this.bombFrame][c] = 0;
                    continue block50;
                  }
                  this.laserFrame = 0;
                  this.bombFrame = 0;
                  this.board[r][c] = 0;
                  this.checkRows = true;
                  continue block50;
                }
                g.setClip ( getx, gety, 16, 16 );
                g.drawImage ( this.bombImage, getx, gety, Graphics.TOP | Graphics.LEFT );
                g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
                if ( this.laserTime != 0L ) continue block50;
                this.laserTime = System.currentTimeMillis();
                continue block50;
              }
            }
          }
        }
        break block48;
      } catch ( Exception exc ) {
        System.out.println ( "asdf" );
      }
    }
  }

  /**
   * Background strip of nine 96-pixel tiles, A A A B B C C D D from the top, each at 96 times its
   * index plus scrollOffset. Each band draws the three tiles near the top of the screen: at
   * scrollOffset -150 it draws A, A and B at -54, 42 and 138. From -673 down to -777 three D tiles
   * are drawn unscrolled, and below that none.
   */
  public void drawBackground ( Graphics g ) {
    if ( this.scrollOffset > -96 ) {
      g.drawImage ( this.bgTileA, 0, 0 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileA, 0, 96 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileA, 0, 192 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -192 ) {
      g.drawImage ( this.bgTileA, 0, 96 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileA, 0, 192 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileB, 0, 288 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -288 ) {
      g.drawImage ( this.bgTileA, 0, 192 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileB, 0, 288 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileB, 0, 384 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -384 ) {
      g.drawImage ( this.bgTileB, 0, 288 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileB, 0, 384 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileC, 0, 480 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -480 ) {
      g.drawImage ( this.bgTileB, 0, 384 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileC, 0, 480 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileC, 0, 576 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -576 ) {
      g.drawImage ( this.bgTileC, 0, 480 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileC, 0, 576 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileD, 0, 672 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -672 ) {
      g.drawImage ( this.bgTileC, 0, 576 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileD, 0, 672 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileD, 0, 768 + this.scrollOffset, Graphics.LEFT | Graphics.TOP );

    } else if ( this.scrollOffset > -778 ) {
      g.drawImage ( this.bgTileD, 0, 0, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileD, 0, 96, Graphics.LEFT | Graphics.TOP );
      g.drawImage ( this.bgTileD, 0, 192, Graphics.LEFT | Graphics.TOP );
    }
    // A depth rule down the left edge with a "-" tick every 35 pixels, from 0 to 175.
    g.setColor ( 131, 70, 20 );
    g.drawLine ( 2, 0, 2, this.screenHeight );
    for ( int i = 0; i < 208; i += 35 ) {
      g.drawString ( "-", 2, i, Graphics.TOP | Graphics.LEFT );
    }
  }

  /**
   * Advances and draws one frame in a fixed order: background and depth labels, level-end checks,
   * the lift timer, held keys, the board, the row sweep, the cascade or row scan, piece spawning,
   * the cursor, then the HUD. Because the sweep runs before resumeCascade, a cascade it starts
   * takes its first step in the same frame.
   */
  public void renderFrame ( Graphics g ) {
    // Pausing during a cascade keeps shiftRowsUp from moving rows while cells are still falling.
    if ( !this.cascading ) {
      ++this.frameCounter;
    }
    g.setColor ( 0, 0, 111 );
    g.fillRect ( 0, 0, this.screenWidth, this.screenHeight );
    this.drawBackground ( g );
    if ( !this.levelEnded ) {
      g.setColor ( 255, 255, 255 );
      g.setFont ( this.context.images.plainFont );
      // Depth labels: at level 3 the top reads "300 M" and the one above the bottom bar "400 M".
      g.drawString ( "" + this.level * 100 + " M", 6, 2, Graphics.TOP | Graphics.LEFT );
      g.drawString ( "" + ( this.level + 1 ) * 100 + " M", 6, this.screenHeight - this.bottomBar.getHeight() - 20, Graphics.TOP | Graphics.LEFT );
      // Skipping ahead sets up the same lift sequence as a completed level, but with
      // levelBonusPoints 0.
      if ( this.maxLevelReached > this.level ) {
        this.levelEnded = true;
        this.levelBonusPoints = 0;
        this.waitingInput = false;
        this.liftRow = 10;
        if ( this.endTime == 0L ) {
          this.endTime = System.currentTimeMillis();
        }
      }
    }
    // At level 15, running out of drills fails the game instead of completing it.
    if ( this.drillsLeft == 0 && this.level == 15 ) {
      this.levelEnded = false;
      this.levelFailed = true;
    }
    if ( this.levelEnded ) {
      g.setColor ( 255, 255, 255 );
      g.setFont ( this.context.images.plainFont );
      g.drawString ( "" + ( this.level + 1 ) * 100 + " M", 6, this.messageY, Graphics.TOP | Graphics.LEFT );
      this.messageY -= 5;
      if ( this.messageY <= 2 ) {
        this.messageY = 2;
      }
    }
    // The shake starts 15 frames before the wrap and the shift runs 5 frames before it, so the
    // board shakes for 10 frames ahead of each push; neither happens once the level has ended or
    // failed.
    if ( this.frameCounter == this.dropDelay - 15 && !this.levelFailed && !this.levelEnded ) {
      this.liftActive = true;
      this.playSound ( "lift" );
    }
    if ( this.frameCounter == this.dropDelay - 5 && !this.levelFailed && !this.levelEnded ) {
      this.shiftRowsUp();
    }
    if ( this.frameCounter >= this.dropDelay ) {
      this.liftActive = false;
      this.frameCounter = 0;
    }
    // Held keys move the cursor before the board and cursor are drawn, so a move shows in the same
    // frame.
    this.updateKeyHolds();
    this.drawBoard ( g );
    g.drawImage ( this.bottomBar, 0, this.screenHeight - this.bottomBar.getHeight(), Graphics.LEFT | Graphics.TOP );
    try {
      // Row sweep, run only in normal play. For a full row the loop does not advance clearRowIndex
      // until liftColumn passes 10, so the lift image is drawn from each of the 11 columns in turn
      // and the row is finished within this one call. Each finished row turns its non-20 cells
      // into 10, lowers drillsLeft and adds 100 times the level, e.g. 400 at level 4.
      if ( !this.cascading && !this.levelEnded && this.waitingInput && !this.levelFailed ) {
        while ( this.clearRowIndex < 11 ) {
          if ( this.rowFull[this.clearRowIndex] ) {
            ++this.rowsClearedCount;
            if ( this.rowsClearedCount == 1 ) {
              this.firstFullRow = ( short ) this.clearRowIndex;
            }
            g.setClip ( this.cellX[this.clearRowIndex][0 + this.liftColumn], this.cellY[this.clearRowIndex][0 + this.liftColumn], 16 + this.liftColumn * 160, 16 );
            g.drawImage ( this.liftImage, this.cellX[this.clearRowIndex][0 + this.liftColumn], this.cellY[this.clearRowIndex][0 + this.liftColumn], Graphics.LEFT | Graphics.TOP );
            g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
            ++this.liftColumn;
            if ( this.liftColumn > 10 ) {
              this.liftColumn = 0;
              this.rowFull[this.clearRowIndex] = false;
              for ( int col9 = 0; col9 < 11; ++col9 ) {
                if ( this.board[this.clearRowIndex][col9] == 20 ) continue;
                this.board[this.clearRowIndex][col9] = 10;
              }
              ++this.clearRowIndex;
              --this.drillsLeft;
              this.score += 100 * this.level;
              // Clearing the last drill plays the completion sound and starts the lift sequence
              // with waitingInput false.
              if ( this.drillsLeft == 0 ) {
                this.levelBonusPoints = 7000 / this.drillsUsed * 10;
                if ( this.levelBonusPoints < 0 ) {
                  this.levelBonusPoints = 0;
                }
                this.playSound ( "levelcomplete" );
                this.levelEnded = true;
                this.waitingInput = false;
                this.liftRow = 10;
                if ( this.endTime == 0L ) {
                  this.endTime = System.currentTimeMillis();
                }
              }
            }
            continue;
          }
          ++this.clearRowIndex;
        }
        // After the whole pass: if any row was swept, every cell of the topmost swept row and the
        // rows above, except 0, 10 and 20, is queued under keys "0", "1" and so on and the cascade
        // starts; clearRowIndex stays at 11 until resumeCascade resets it. With nothing swept the
        // pass restarts from row 0 next frame.
        if ( this.clearRowIndex > 10 ) {
          if ( this.rowsClearedCount >= 1 ) {
            this.rowsClearedCount = 0;
            short allNum = 0;
            short nr = this.firstFullRow;
            while ( nr >= 0 ) {
              for ( short k = 0; k < 11; ++k ) {
                if ( this.board[nr][k] == 0 || this.board[nr][k] == 10 || this.board[nr][k] == 20 ) continue;
                this.pendingCells.put ( "" + allNum, new QueuedCell ( this.board[nr][k], nr, k ) );
                allNum = ( short ) ( allNum + 1 );
              }
              --nr;
            }
            this.pendingCount = allNum;
            this.cascading = true;
          } else {
            this.clearRowIndex = 0;
          }
        }
      }
    } catch ( Exception exc ) {
      // empty catch block
    }
    if ( this.cascading ) {
      this.resumeCascade();
    } else if ( !this.levelFailed && !this.levelEnded ) {
      this.clearFullRows();
    }
    // Spawning waits while the level-end or failure sequences run, which also set currentPiece to
    // null.
    if ( this.currentPiece == null && !this.levelFailed && !this.levelEnded ) {
      this.currentPiece = this.nextPiece;
      this.nextPiece = this.randomPiece();
    }
    // Draws each filled piece cell at its board position; the busy image marks a lift in progress
    // or a just-rejected placement, and the buzzer plays once per rejection.
    try {
      if ( this.currentPiece != null ) {
        int dr = this.cursorRow;
        int dc = this.cursorCol;
        for ( int i = 0; i < 3; ++i ) {
          for ( int k = 0; k < 3; ++k ) {
            int emrnow = dr + ( i - 1 );
            int emcnow = dc + ( k - 1 );
            if ( this.currentPiece.shape[i][k] == 0 || emrnow < 0 || emrnow > 10 || emcnow < 0 || emcnow > 10 ) continue;
            if ( this.liftActive || this.buzzerPending ) {
              g.drawImage ( this.cursorImageBusy, this.cellX[emrnow][emcnow], this.cellY[emrnow][emcnow], Graphics.TOP | Graphics.LEFT );
              continue;
            }
            g.drawImage ( this.cursorImage, this.cellX[emrnow][emcnow], this.cellY[emrnow][emcnow], Graphics.TOP | Graphics.LEFT );
          }
        }
        if ( this.buzzerPending ) {
          this.playSound ( "buzzer" );
        }
        this.buzzerPending = false;
      }
    } catch ( Exception exc ) {
      System.out.println ( "herere" );
    }
    this.drawHud ( g );
  }

  /**
   * Draws the HUD and runs the timed overlays: the warning gauge, next-piece preview, counters and
   * floating score labels, then the level-end and failure sequences, which start the next level or
   * raise levelDone.
   */
  public void drawHud ( Graphics g ) {
    ++this.tickCounter;
    // On each gauge step the buzzer sounds once for every filled cell in row 0, since the next
    // shiftRowsUp fails the level while that row is occupied.
    if ( this.tickCounter == this.dropDelay / 10 ) {
      this.tickCounter = 0;
      this.warningY -= 2;
      if ( this.warningY < 183 ) {
        this.warningY = 201;
      }
      for ( int col10 = 0; col10 < 11; ++col10 ) {
        if ( this.board[0][col10] == 10 || this.board[0][col10] == 0 || this.levelFailed ) continue;
        this.playSound ( "buzzer" );
      }
    }
    // The gauge is a stack of 5-pixel lines every 2 pixels from warningY to 201, shading from
    // orange at the top to yellow at the bottom; at 183 it shows ten lines, at 201 one.
    switch ( this.warningY ) {
      case 183: {
        g.setColor ( 255, 100, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.setColor ( 255, 155, 0 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        g.drawLine ( 166, this.warningY + 10, 170, this.warningY + 10 );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 12, 170, this.warningY + 12 );
        g.drawLine ( 166, this.warningY + 14, 170, this.warningY + 14 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 16, 170, this.warningY + 16 );
        g.drawLine ( 166, this.warningY + 18, 170, this.warningY + 18 );
        break;
      }
      case 185: {
        g.setColor ( 255, 100, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.setColor ( 255, 155, 0 );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 10, 170, this.warningY + 10 );
        g.drawLine ( 166, this.warningY + 12, 170, this.warningY + 12 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 14, 170, this.warningY + 14 );
        g.drawLine ( 166, this.warningY + 16, 170, this.warningY + 16 );
        break;
      }
      case 187: {
        g.setColor ( 255, 155, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        g.drawLine ( 166, this.warningY + 10, 170, this.warningY + 10 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 12, 170, this.warningY + 12 );
        g.drawLine ( 166, this.warningY + 14, 170, this.warningY + 14 );
        break;
      }
      case 189: {
        g.setColor ( 255, 155, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 10, 170, this.warningY + 10 );
        g.drawLine ( 166, this.warningY + 12, 170, this.warningY + 12 );
        break;
      }
      case 191: {
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        g.drawLine ( 166, this.warningY + 10, 170, this.warningY + 10 );
        break;
      }
      case 193: {
        g.setColor ( 255, 193, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        g.drawLine ( 166, this.warningY + 8, 170, this.warningY + 8 );
        break;
      }
      case 195: {
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        g.drawLine ( 166, this.warningY + 6, 170, this.warningY + 6 );
        break;
      }
      case 197: {
        g.setColor ( 255, 231, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        g.drawLine ( 166, this.warningY + 4, 170, this.warningY + 4 );
        break;
      }
      case 199: {
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
        g.drawLine ( 166, this.warningY + 2, 170, this.warningY + 2 );
        break;
      }
      case 201: {
        g.setColor ( 255, 255, 0 );
        g.drawLine ( 166, this.warningY, 170, this.warningY );
      }
    }
    // Next-piece preview: a 3-by-3 grid of 5-pixel squares 37 pixels from the right edge, one
    // filled square per nonzero shape cell.
    if ( this.nextPiece != null ) {
      int previewX = this.screenWidth - 37;
      int previewY = 186;
      for ( int i = 0; i < 3; ++i ) {
        for ( int j = 0; j < 3; ++j ) {
          if ( this.nextPiece.shape[i][j] != 0 ) {
            g.setColor ( 247, 197, 45 );
            g.fillRect ( previewX, previewY, 5, 5 );
            g.setColor ( 0, 0, 0 );
            g.drawRect ( previewX, previewY, 5, 5 );
          }
          previewX += 5;
        }
        previewX = this.screenWidth - 37;
        previewY += 5;
      }
    }
    g.setColor ( 255, 255, 255 );
    // Counters are drawn with digit images: drills left at x 77, drills used at 110 and score at
    // 20, all at y 195.
    this.drawNumber ( g, "" + this.drillsLeft, 77, 195 );
    g.setColor ( 255, 255, 255 );
    this.drawNumber ( g, "" + this.drillsUsed, 110, 195 );
    g.setColor ( 253, 247, 1 );
    this.drawNumber ( g, "" + this.score, 20, 195 );
    g.drawImage ( this.hudIcon, 3, this.screenHeight - 28, Graphics.TOP | Graphics.LEFT );
    // Each label rises 11 pixels per frame and is removed once at or above y 5; whenever it has
    // risen more than 25 pixels since its last bounce, every third frame, it bounces one level
    // higher, up to 3. Example: a label from row 6 (y 96) reaches 63 on frame 3 and bounces, and
    // is removed on frame 9 at -3.
    if ( this.clearingAnimation ) {
      for ( int r = 0; r < 11; ++r ) {
        if ( !this.rowAnimating[r] ) continue;
        if ( this.rowBlockCount[r] > 0 ) {
          for ( int c = 0; c < 11; ++c ) {
            if ( this.animType[r][c] == 0 ) continue;
            g.setClip ( this.animX[r][c] - 10, this.animY[r][c] - 5, 19, 10 );
            switch ( this.animType[r][c] ) {
              case 10: {
                // Type 10 uses a wider clip, 25 pixels instead of 19, and places its image from 13
                // pixels left of animX.
                g.setClip ( this.animX[r][c] - 13, this.animY[r][c] - 5, 25, 10 );
                g.drawImage ( this.bonus10Image, this.animX[r][c] - 13 + this.bonus10Image.getWidth() / 2, this.animY[r][c] - 5 + this.bonus10Image.getHeight() / 2 - 10 * this.animBounce[r][c], Graphics.HCENTER | Graphics.VCENTER );
                this.animY[r][c] -= 11;
                if ( this.animY[r][c] <= 5 ) {
                  this.animStartY[r][c] = 0;
                  --this.rowBlockCount[r];
                  this.animType[r][c] = 0;
                  this.animY[r][c] = 0;
                  this.animX[r][c] = 0;
                }
                if ( this.animY[r][c] >= this.animStartY[r][c] - 25 ) break;
                this.animStartY[r][c] = this.animY[r][c];
                ++this.animBounce[r][c];
                if ( this.animBounce[r][c] <= 3 ) break;
                this.animBounce[r][c] = 3;
                break;
              }
              // Types 11 and 12 share bonus11Image. animType 10 comes from block 5, 11 from 3 and
              // 6, 12 from 7 and 11, 13 from 8 and 12, and 14 from 4 and 9.
              case 11: 
              case 12: {
                g.drawImage ( this.bonus11Image, this.animX[r][c] - 10 + this.bonus11Image.getWidth() / 2, this.animY[r][c] - 5 + this.bonus11Image.getHeight() / 2 - 10 * this.animBounce[r][c], Graphics.HCENTER | Graphics.VCENTER );
                this.animY[r][c] -= 11;
                if ( this.animY[r][c] <= 5 ) {
                  this.animStartY[r][c] = 0;
                  --this.rowBlockCount[r];
                  this.animType[r][c] = 0;
                  this.animY[r][c] = 0;
                  this.animX[r][c] = 0;
                }
                if ( this.animY[r][c] >= this.animStartY[r][c] - 25 ) break;
                this.animStartY[r][c] = this.animY[r][c];
                ++this.animBounce[r][c];
                if ( this.animBounce[r][c] <= 3 ) break;
                this.animBounce[r][c] = 3;
                break;
              }
              case 13: {
                g.drawImage ( this.bonus13Image, this.animX[r][c] - 10 + this.bonus13Image.getWidth() / 2, this.animY[r][c] - 5 + this.bonus13Image.getHeight() / 2 - 10 * this.animBounce[r][c], Graphics.HCENTER | Graphics.VCENTER );
                this.animY[r][c] -= 11;
                if ( this.animY[r][c] <= 5 ) {
                  this.animStartY[r][c] = 0;
                  --this.rowBlockCount[r];
                  this.animType[r][c] = 0;
                  this.animY[r][c] = 0;
                  this.animX[r][c] = 0;
                }
                if ( this.animY[r][c] >= this.animStartY[r][c] - 25 ) break;
                this.animStartY[r][c] = this.animY[r][c];
                ++this.animBounce[r][c];
                if ( this.animBounce[r][c] <= 3 ) break;
                this.animBounce[r][c] = 3;
                break;
              }
              case 14: {
                g.drawImage ( this.bonus14Image, this.animX[r][c] - 10 + this.bonus14Image.getWidth() / 2, this.animY[r][c] - 5 + this.bonus14Image.getHeight() / 2 - 10 * this.animBounce[r][c], Graphics.HCENTER | Graphics.VCENTER );
                this.animY[r][c] -= 11;
                if ( this.animY[r][c] <= 5 ) {
                  this.animStartY[r][c] = 0;
                  --this.rowBlockCount[r];
                  this.animType[r][c] = 0;
                  this.animY[r][c] = 0;
                  this.animX[r][c] = 0;
                }
                if ( this.animY[r][c] >= this.animStartY[r][c] - 25 ) break;
                this.animStartY[r][c] = this.animY[r][c];
                ++this.animBounce[r][c];
                if ( this.animBounce[r][c] <= 3 ) break;
                this.animBounce[r][c] = 3;
                break;
              }
            }
            g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
          }
          continue;
        }
        // A row still flagged for animation but with no labels left stops animating.
        this.rowBlockCount[r] = 0;
        this.rowAnimating[r] = false;
      }
    }
    // Level end: while animateLift runs, the background scrolls and the result box shows; once
    // animateLift sets waitingInput, the bonus is added and startNextLevel builds the next level
    // on the same frame.
    if ( this.levelEnded ) {
      if ( this.waitingInput ) {
        this.score += this.levelBonusPoints;
        this.startNextLevel();
      } else {
        if ( this.currentPiece != null ) {
          this.currentPiece = null;
        }
        if ( this.endTime == 0L ) {
          this.endTime = System.currentTimeMillis();
        }
        // Scrolls one pixel per frame; after 300 ms endTime resets to 0 and is stamped again on
        // the next frame, so the scroll skips only one frame in each 300 ms window.
        if ( System.currentTimeMillis() - this.endTime < 300L ) {
          --this.scrollOffset;
        } else {
          this.endTime = 0L;
        }
        this.animateLift ( g );
        g.drawImage ( this.levelCompleteImage, this.screenWidth / 2, 60, Graphics.VCENTER | Graphics.HCENTER );
        g.setColor ( 0, 0, 0 );
        g.fillRect ( 20, 88, this.screenWidth - 40, 55 );
        g.setColor ( 255, 255, 0 );
        g.drawRect ( 20, 88, this.screenWidth - 40, 55 );
        g.drawString ( "Drills used = " + this.drillsUsed, this.screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER );
        g.drawString ( "Bonus = " + this.levelBonusPoints, this.screenWidth / 2, 120, Graphics.TOP | Graphics.HCENTER );
      }
    }
    // Failure sweep: one row per frame, every occupied cell becomes 100, the exploding image.
    // Reaching row 10, column 10 starts the 3 s game-over display and plays the lose sound. It
    // also sets explodingAll so those cells finish and empty. levelDone is raised after the 3 s.
    if ( this.levelFailed ) {
      if ( this.failRow < 11 ) {
        if ( this.currentPiece != null ) {
          this.currentPiece = null;
        }
        for ( short col11 = 0; col11 < 11; ++col11 ) {
          if ( this.board[this.failRow][col11] != 0 && this.board[this.failRow][col11] != 10 ) {
            this.board[this.failRow][col11] = 100;
          }
          if ( this.failRow != 10 || col11 != 10 ) continue;
          if ( this.failTime == 0L ) {
            this.failTime = System.currentTimeMillis();
          }
          this.explodingAll = true;
          this.playSound ( "lose" );
        }
        ++this.failRow;
      } else if ( System.currentTimeMillis() - this.failTime < 3000L ) {
        g.drawImage ( this.gameOverImage, this.screenWidth / 2, this.screenHeight / 2 - 15, Graphics.VCENTER | Graphics.HCENTER );
      } else {
        this.levelDone = true;
        this.failTime = 0L;
      }
    }
  }

  /**
   * Level-end lift in two phases. First it tests one row per frame from liftRow upward until it
   * finds a row whose 11 cells are all 0 or 10; if none is found liftRow drops below 0 and nothing
   * more happens. Then it wipes rows 0 to 10 in order, setting each to 0 while the lift image
   * crosses it, from the left on even rows and from the right on odd ones, and finally sets
   * waitingInput.
   */
  public void animateLift ( Graphics g ) {
    if ( this.liftRow >= 0 ) {
      if ( !this.liftAnimating ) {
        for ( short col12 = 0; col12 < 11; ++col12 ) {
          if ( this.board[this.liftRow][col12] == 0 || this.board[this.liftRow][col12] == 10 ) {
            ++this.fullCount;
          }
        }
        if ( this.fullCount >= 11 ) {
          this.liftAnimRow = 0;
          this.liftRow = 10;
          this.liftAnimating = true;
        } else {
          --this.liftRow;
          this.fullCount = 0;
        }
      }
    }
    if ( this.liftAnimating ) {
      for ( short col13 = 0; col13 < 11; ++col13 ) {
        // The row is set to 0 on every frame the lift spends on it.
        this.board[this.liftAnimRow][col13] = 0;
      }
      if ( this.liftAnimRow % 2 == 0 ) {
        g.setClip ( this.cellX[this.liftAnimRow][0 + this.liftColumn], this.cellY[this.liftAnimRow][0 + this.liftColumn], 16 + this.liftColumn * 160, 16 );
        g.drawImage ( this.liftImage, this.cellX[this.liftAnimRow][0 + this.liftColumn], this.cellY[this.liftAnimRow][0 + this.liftColumn], Graphics.LEFT | Graphics.TOP );
        g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
      } else {
        g.setClip ( this.cellX[this.liftAnimRow][10 - this.liftColumn], this.cellY[this.liftAnimRow][10 - this.liftColumn], 16 + this.liftColumn * 160, 16 );
        g.drawImage ( this.liftImage, this.cellX[this.liftAnimRow][10 - this.liftColumn], this.cellY[this.liftAnimRow][10 - this.liftColumn], Graphics.LEFT | Graphics.TOP );
        g.setClip ( 0, 0, this.screenWidth, this.screenHeight );
      }
      // Steps of 3 visit columns 0, 3, 6 and 9, so each row takes four frames and the eleven rows
      // 44.
      this.liftColumn += 3;
      if ( this.liftColumn > 10 ) {
        this.liftColumn = 0;
        ++this.liftAnimRow;
        if ( this.liftAnimRow > this.liftRow ) {
          this.liftRow = 10;
          this.waitingInput = true;
          this.liftAnimating = false;
          this.liftAnimRow = 0;
          this.fullCount = 0;
        }
      }
    }
  }

  /**
   * Draws a string one 5-pixel cell per character: "250" at x 20 puts its digits at 20, 25 and 30.
   * A character that is not a digit, such as a minus sign, leaves a blank cell.
   */
  public void drawNumber ( Graphics g, String drawScore, int x, int y ) {
    for ( short i = 0; i < drawScore.length(); ++i ) {
      if ( drawScore.substring ( i, i + 1 ).equals ( "0" ) ) {
        g.drawImage ( this.digitImages[0], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "1" ) ) {
        g.drawImage ( this.digitImages[1], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "2" ) ) {
        g.drawImage ( this.digitImages[2], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "3" ) ) {
        g.drawImage ( this.digitImages[3], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "4" ) ) {
        g.drawImage ( this.digitImages[4], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "5" ) ) {
        g.drawImage ( this.digitImages[5], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "6" ) ) {
        g.drawImage ( this.digitImages[6], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "7" ) ) {
        g.drawImage ( this.digitImages[7], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "8" ) ) {
        g.drawImage ( this.digitImages[8], x, y, Graphics.LEFT | Graphics.TOP );
      } else if ( drawScore.substring ( i, i + 1 ).equals ( "9" ) ) {
        g.drawImage ( this.digitImages[9], x, y, Graphics.LEFT | Graphics.TOP );
      }
      x += 5;
    }
  }

  /**
   * One cascade step per call. Returns true only on the call where every queued cell has settled
   * and the board is tidied, false otherwise; an empty queue or an exception also ends the
   * cascade, returning false.
   */
  public boolean resumeCascade() {
    try {
      Enumeration keys = this.pendingCells.keys();
      // A sweep that queued no cells ends the cascade at once, and row 0's non-20 cells become 10.
      if ( this.pendingCount == 0 ) {
        this.cascading = false;
        this.clearRowIndex = 0;
        this.rowsClearedCount = 0;
        this.pendingCount = 0;
        for ( int col14 = 0; col14 < 11; ++col14 ) {
          if ( this.board[this.clearRowIndex][col14] == 20 ) continue;
          this.board[this.clearRowIndex][col14] = 10;
        }
        return false;
      }
      // Hashtable key order is unspecified, so within one step a cell may test the cell below it
      // before or after that one has moved. In each step a queued cell moves down one row when the
      // cell below is 0 or 10, and the cascade ends in the step where every queued cell settles.
      this.pendingCount = ( short ) this.pendingCells.size();
      while ( keys.hasMoreElements() ) {
        String key = ( String ) keys.nextElement();
        QueuedCell cell = ( QueuedCell ) this.pendingCells.get ( key );
        if ( cell != null ) {
          // A queued 20 never moves, and a cell in row 10 rests on the floor. Any cell blocked by
          // something other than 0 or 10 settles and lowers pendingCount.
          if ( cell.row + 1 > 10 || this.board[cell.row + 1][cell.col] != 0 && this.board[cell.row + 1][cell.col] != 10 || cell.value == 20 ) {
            // Setting the local to null leaves the entry in the table, so a settled cell is tested
            // again on later steps and counts as settled again each time.
            cell = null;
            --this.pendingCount;
          } else {
            this.board[cell.row][cell.col] = 0;
            ++cell.row;
            this.board[cell.row][cell.col] = cell.value;
          }
        }
        // Finalising runs inside the loop at the moment the count reaches 0.
        if ( this.pendingCount != 0 ) continue;
        this.cascading = false;
        this.clearRowIndex = 0;
        this.rowsClearedCount = 0;
        this.pendingCount = 0;
        this.pendingCells.clear();
        // Finds the lowest row with no cell other than 0 or 10, then sets every non-20 cell in
        // that row and all rows above it to 10; with no such row emptyTo stays 0 and only row 0 is
        // rewritten. Example: with rows 7 to 10 holding cells and row 6 empty, rows 6 up to 0
        // become 10.
        int emptyTo = 0;
        block12: for ( int nr = 10; nr >= 0; --nr ) {
          int cnt = 0;
          for ( int k = 0; k < 11; ++k ) {
            if ( this.board[nr][k] == 0 || this.board[nr][k] == 10 ) continue;
            ++cnt;
            if ( cnt < 1 ) continue;
            break;
          }
          if ( cnt != 0 ) continue block12;
          emptyTo = nr;
          break;
        }
        for ( int row = emptyTo; row >= 0; --row ) {
          for ( int k = 0; k < 11; ++k ) {
            if ( this.board[row][k] == 20 ) continue;
            this.board[row][k] = 10;
          }
        }
        return true;
      }
      return false;
    } catch ( Exception exc ) {
      System.out.println ( exc );
      this.cascading = false;
      return false;
    }
  }

  /**
   * Finds rows to clear and scores their blocks. Block codes are 3 to 9, 11 and 12, worth 1000 for
   * 5, 500 for 3, 6, 7 and 11, 250 for 8 and 12, and 100 for 4 and 9. A cleared row's blocks
   * become 0 and start a float animation. Its 20 cells lose their mark and get state 2 so
   * shiftRowsUp re-marks them. rowFull hands the row to renderFrame's sweep.
   */
  public void clearFullRows() {
    try {
      // Bottom-up scan requested by checkRows. pr ends as the bottom-most row (highest index)
      // holding fill (2) or a scoring block, because the break leaves only the inner loop; only
      // rows from pr down are tested, and with no such row pr stays 0.
      if ( this.checkRows ) {
        int row15;
        int col15;
        int pr = 0;
        for ( row15 = 0; row15 < 11; ++row15 ) {
          for ( col15 = 0; col15 < 11; ++col15 ) {
            if ( this.board[row15][col15] != 2 && ( this.board[row15][col15] < 3 || this.board[row15][col15] > 9 ) && this.board[row15][col15] != 11 && this.board[row15][col15] != 12 ) continue;
            pr = row15;
            break;
          }
        }
        for ( row15 = pr; row15 < 11; ++row15 ) {
          int cnt = 0;
          int emp = 0;
          for ( col15 = 0; col15 < 11; ++col15 ) {
            if ( this.board[row15][col15] == 10 || this.board[row15][col15] == 0 ) {
              ++emp;
              continue;
            }
            if ( ( this.board[row15][col15] < 3 || this.board[row15][col15] > 9 ) && this.board[row15][col15] != 11 && this.board[row15][col15] != 12 ) continue;
            ++cnt;
          }
          // A row qualifies when every cell is 0, 10 or a scoring block, so an entirely empty row
          // qualifies too; a 2, a 20 or any other code disqualifies it.
          if ( emp != 11 && emp + cnt != 11 ) continue;
          this.cascading = false;
          for ( int k = 0; k < 11; ++k ) {
            if ( this.board[row15][k] == 20 ) {
              this.markedCells[row15][k] = false;
              this.cellState[row15][k] = 2;
            }
            try {
              if ( this.board[row15][k] >= 3 && this.board[row15][k] <= 9 || this.board[row15][k] >= 11 && this.board[row15][k] <= 12 ) {
                ++this.rowBlockCount[row15];
                switch ( this.board[row15][k] ) {
                  case 3:
                  case 6: {
                    this.score += 500;
                    this.animType[row15][k] = 11;
                    break;
                  }
                  case 4:
                  case 9: {
                    this.score += 100;
                    this.animType[row15][k] = 14;
                    break;
                  }
                  case 5: {
                    this.score += 1000;
                    this.animType[row15][k] = 10;
                    break;
                  }
                  case 7:
                  case 11: {
                    this.score += 500;
                    this.animType[row15][k] = 12;
                    break;
                  }
                  case 8:
                  case 12: {
                    this.score += 250;
                    this.animType[row15][k] = 13;
                  }
                }
                // The block empties at once and its label starts at the cell's own pixel position.
                this.board[row15][k] = 0;
                this.animX[row15][k] = this.cellX[row15][k];
                this.animY[row15][k] = this.cellY[row15][k];
                this.animStartY[row15][k] = this.animY[row15][k];
                this.hasBonus = true;
                this.animBounce[row15][k] = 0;
              }
            } catch ( Exception exc ) {
              System.out.println ( exc );
            }
            // Once per row, at the last column, the clear sound plays and clearingAnimation turns
            // on if the row held any block.
            if ( k != 10 ) continue;
            this.playSound ( "lineclear" );
            if ( !this.hasBonus ) continue;
            this.clearingAnimation = true;
            this.hasBonus = false;
          }
          this.rowFull[row15] = true;
          this.rowAnimating[row15] = true;
        }
        this.checkRows = false;
      }
    } catch ( Exception exc ) {
      // empty catch block
    }
    // Cursor-based scan: only rows cursorRow-1 to cursorRow+1 can qualify. There a cell counts
    // when it is 0, a marked 20 or a scoring block, or a 10 while that row's slot group has a
    // nonzero entry, and all 11 counting clears the row.
    if ( this.checkAllRows ) {
      for ( int nr = 0; nr < 11; ++nr ) {
        int lnFull = 0;
        for ( int k = 0; k < 11; ++k ) {
          try {
            if ( this.board[nr][k] != 0 && ( this.board[nr][k] != 20 || !this.markedCells[nr][k] ) && ( this.board[nr][k] < 3 || this.board[nr][k] > 9 ) && ( this.board[nr][k] < 11 || this.board[nr][k] > 12 ) || nr < this.cursorRow - 1 || nr > this.cursorRow + 1 ) {
              if ( this.board[nr][k] == 10 && nr == this.cursorRow - 1 && ( this.pieceSlotA1 != 0 || this.pieceSlotA2 != 0 || this.pieceSlotA3 != 0 ) ) {
                ++lnFull;
                continue;
              }
              if ( this.board[nr][k] == 10 && nr == this.cursorRow && ( this.pieceSlotB1 != 0 || this.pieceSlotB2 != 0 || this.pieceSlotB3 != 0 ) ) {
                ++lnFull;
                continue;
              }
              if ( this.board[nr][k] != 10 || nr != this.cursorRow + 1 || this.pieceSlotC1 == 0 && this.pieceSlotC2 == 0 && this.pieceSlotC3 == 0 ) continue;
              ++lnFull;
              continue;
            }
            ++lnFull;
          } catch ( Exception exc ) {
            // empty catch block
          }
        }
        if ( lnFull < 11 ) continue;
        this.cascading = false;
        for ( int k = 0; k < 11; ++k ) {
          if ( this.board[nr][k] == 20 ) {
            this.markedCells[nr][k] = false;
            this.cellState[nr][k] = 2;
          }
          try {
            if ( this.board[nr][k] >= 3 && this.board[nr][k] <= 9 || this.board[nr][k] >= 11 && this.board[nr][k] <= 12 ) {
              ++this.rowBlockCount[nr];
              switch ( this.board[nr][k] ) {
                case 3:
                case 6: {
                  this.score += 500;
                  this.animType[nr][k] = 11;
                  break;
                }
                case 4:
                case 9: {
                  this.score += 100;
                  this.animType[nr][k] = 14;
                  break;
                }
                case 5: {
                  this.score += 1000;
                  this.animType[nr][k] = 10;
                  break;
                }
                case 7:
                case 11: {
                  this.score += 500;
                  this.animType[nr][k] = 12;
                  break;
                }
                case 8:
                case 12: {
                  this.score += 250;
                  this.animType[nr][k] = 13;
                }
              }
              this.board[nr][k] = 0;
              this.animX[nr][k] = this.cellX[nr][k];
              this.animY[nr][k] = this.cellY[nr][k];
              this.animStartY[nr][k] = this.animY[nr][k];
              this.hasBonus = true;
              this.animBounce[nr][k] = 0;
            }
          } catch ( Exception exc ) {
            System.out.println ( exc );
          }
          if ( k != 10 ) continue;
          this.playSound ( "lineclear" );
          if ( !this.hasBonus ) continue;
          this.clearingAnimation = true;
          this.hasBonus = false;
        }
        this.rowFull[nr] = true;
        this.rowAnimating[nr] = true;
      }
      // The flag lasts one scan, so the next call uses the default scan.
      this.checkAllRows = false;
    } else {
      // Default per-row scan, run on every call without checkAllRows: a row qualifies when it
      // holds no fill (2), at least one scoring block and at least one 0 or 10, and other codes
      // neither help nor block. Example: ten 10 cells and one 7 qualify and score 500; a row with
      // any 2 never does.
      for ( int row17 = 0; row17 < 11; ++row17 ) {
        block38: {
          int cnt = 0;
          int bl = 0;
          int gr = 0;
          int wl = 0;
          for ( int col10 = 0; col10 < 11; ++col10 ) {
            if ( this.board[row17][col10] < 3 || this.board[row17][col10] > 9 ) {
              if ( this.board[row17][col10] == 11 || this.board[row17][col10] == 12 ) {
                ++cnt;
                continue;
              }
              if ( this.board[row17][col10] == 0 ) {
                ++bl;
                continue;
              }
              if ( this.board[row17][col10] == 10 ) {
                ++gr;
                continue;
              }
              if ( this.board[row17][col10] != 2 ) continue;
              ++wl;
              continue;
            }
            ++cnt;
          }
          // Clearing zeroes the row's blocks, so the same row cannot qualify again on the next
          // frame.
          if ( wl != 0 || cnt <= 0 || bl <= 0 && gr <= 0 ) break block38;
          this.cascading = false;
          for ( int k = 0; k < 11; ++k ) {
            if ( this.board[row17][k] == 20 ) {
              this.markedCells[row17][k] = false;
              this.cellState[row17][k] = 2;
            }
            try {
              if ( this.board[row17][k] >= 3 && this.board[row17][k] <= 9 || this.board[row17][k] >= 11 && this.board[row17][k] <= 12 ) {
                ++this.rowBlockCount[row17];
                switch ( this.board[row17][k] ) {
                  case 3:
                  case 6: {
                    this.score += 500;
                    this.animType[row17][k] = 11;
                    break;
                  }
                  case 4:
                  case 9: {
                    this.score += 100;
                    this.animType[row17][k] = 14;
                    break;
                  }
                  case 5: {
                    this.score += 1000;
                    this.animType[row17][k] = 10;
                    break;
                  }
                  case 7:
                  case 11: {
                    this.score += 500;
                    this.animType[row17][k] = 12;
                    break;
                  }
                  case 8:
                  case 12: {
                    this.score += 250;
                    this.animType[row17][k] = 13;
                  }
                }
                this.board[row17][k] = 0;
                this.animX[row17][k] = this.cellX[row17][k];
                this.animY[row17][k] = this.cellY[row17][k];
                this.animStartY[row17][k] = this.animY[row17][k];
                this.hasBonus = true;
                this.animBounce[row17][k] = 0;
              }
            } catch ( Exception exc ) {
              System.out.println ( exc );
            }
            if ( k != 10 ) continue;
            this.playSound ( "lineclear" );
            if ( !this.hasBonus ) continue;
            this.clearingAnimation = true;
            this.hasBonus = false;
          }
          this.rowFull[row17] = true;
          this.rowAnimating[row17] = true;
        }
      }
    }
  }

  /**
   * Builds a level's board by level band: sets dropDelay, drillsPerLevel and the fill codes,
   * places a scoring block or hazards, then fills rows from spawnRow down and blanks the rows
   * above. Examples: level 2 gives dropDelay 130 and 6 drills, level 5 gives 120 and 11, level 12
   * gives 130 and 14 with a 300 and a 400.
   */
  public void setupLevel() {
    // Levels 2 and 3: one random block in rows 6 to 8 and a bomb in row 10, columns 1 to 7.
    if ( this.level > 1 && this.level < 4 ) {
      this.dropDelay = 150 - this.level * 10;
      this.spawnRow = 6;
      this.emptyCellCode = 2;
      // 3 plus a value from 0 to 6 gives a block code from 3 to 9.
      this.spawnCellCode = 3 + ( this.random.nextInt() >>> 1 ) % 7;
      this.board[this.spawnRow + ( this.random.nextInt() >>> 1 ) % 3][( this.random.nextInt() >>> 1 ) % 11] = this.spawnCellCode;
      this.drillsPerLevel = 2 + this.level * 2;
      this.board[10][1 + ( this.random.nextInt() >>> 1 ) % 7] = 400;
      // startNextLevel zeroes bombStartTime first, so this stamps a fresh 5 s fuse.
      if ( this.bombStartTime == 0L ) {
        this.bombStartTime = System.currentTimeMillis();
      }
    } else if ( this.level < 8 ) {
      this.dropDelay = 170 - this.level * 10;
      this.drillsPerLevel = 6 + this.level;
      this.spawnRow = 7;
      this.spawnCellCode = 3 + ( this.random.nextInt() >>> 1 ) % 7;
      this.board[this.spawnRow + ( this.random.nextInt() >>> 1 ) % 2][( this.random.nextInt() >>> 1 ) % 11] = this.spawnCellCode;
      this.emptyCellCode = 2;
    } else if ( this.level < 10 ) {
      this.dropDelay = 200 - this.level * 10;
      this.drillsPerLevel = 2 + this.level;
      this.spawnRow = 7;
      this.board[this.spawnRow + ( this.random.nextInt() >>> 1 ) % 2][( this.random.nextInt() >>> 1 ) % 11] = this.spawnCellCode;
      this.emptyCellCode = 2;
      if ( this.level == 8 ) {
        this.board[6][0] = 20;
        this.board[6][10] = 20;
        this.markedCells[6][0] = true;
        this.markedCells[6][10] = true;
        this.cellState[6][0] = 1;
        this.cellState[6][10] = 1;
      } else if ( this.level == 9 ) {
        this.board[4][5] = 20;
        this.board[8][10] = 20;
        this.board[8][0] = 20;
        this.markedCells[4][5] = true;
        this.markedCells[8][10] = true;
        this.markedCells[8][0] = true;
        this.cellState[4][5] = 1;
        this.cellState[8][10] = 1;
        this.cellState[8][0] = 1;
      }
    } else if ( this.level < 16 ) {
      this.dropDelay = 250 - this.level * 10;
      this.drillsPerLevel = 2 + this.level;
      this.spawnRow = 6;
      this.board[this.spawnRow + ( this.random.nextInt() >>> 1 ) % 3][( this.random.nextInt() >>> 1 ) % 11] = 300;
      if ( this.level > 11 ) {
        this.board[10][1 + ( this.random.nextInt() >>> 1 ) % 7] = 400;
        if ( this.bombStartTime == 0L ) {
          this.bombStartTime = System.currentTimeMillis();
        }
      }
      if ( this.dangerStartTime == 0L ) {
        this.dangerStartTime = System.currentTimeMillis();
      }
      this.emptyCellCode = 2;
      this.spawnCellCode = 0;
      this.board[4][6] = 20;
      this.markedCells[4][6] = true;
      this.cellState[4][6] = 1;
    }
    // Fill pass: rows from spawnRow down turn 0 or 10 into emptyCellCode and other codes into
    // spawnCellCode, keeping 20, 300 and 400; rows above become 10 except 20. Level 16 upward
    // matches no band and reuses the codes already set. All row flags are cleared.
    for ( int y = 0; y < 11; ++y ) {
      this.rowFull[y] = false;
      this.rowAnimating[y] = false;
      for ( int x = 0; x < 11; ++x ) {
        if ( y >= this.spawnRow ) {
          if ( this.board[y][x] == 0 || this.board[y][x] == 10 ) {
            this.board[y][x] = this.emptyCellCode;
            this.cellState[y][x] = 0;
            continue;
          }
          if ( this.board[y][x] != 20 && this.board[y][x] != 300 && this.board[y][x] != 400 ) {
            this.board[y][x] = this.spawnCellCode;
            this.cellState[y][x] = 0;
          }
          if ( this.board[y][x] != 300 ) continue;
          this.cellState[y][x] = 0;
          continue;
        }
        if ( this.board[y][x] == 20 ) continue;
        this.board[y][x] = 10;
        this.cellState[y][x] = 0;
      }
    }
  }

  /**
   * Moves to the next level: snapshots level, score and scroll, clears timers, counters and flags,
   * and calls setupLevel on the current board. Called from drawHud after animateLift, rows 0 to 10
   * are already 0, and scrollOffset carries over.
   */
  public void startNextLevel() {
    ++this.level;
    this.savedLevel = this.level;
    this.savedScore = this.score;
    this.savedScrollOffset = this.scrollOffset;
    this.endTime = 0L;
    this.failTime = 0L;
    this.levelFailed = false;
    this.started = true;
    this.levelEnded = false;
    // Hazard clocks are zeroed before setupLevel so its zero checks stamp fresh fuse times.
    this.explodeTime = 0L;
    this.laserTime = 0L;
    this.dangerStartTime = 0L;
    this.bombStartTime = 0L;
    this.explosionFrame = 0;
    this.laserFrame = 0;
    this.bombFrame = 0;
    this.warningY = 201;
    this.tickCounter = 0;
    this.setupLevel();
    // Comes after setupLevel, which sets drillsPerLevel for the new level.
    this.drillsLeft = this.drillsPerLevel;
    this.hasBonus = false;
    this.waitingInput = true;
    this.liftRow = 10;
    this.failRow = 0;
    this.failCol = 0;
    this.explodingAll = false;
    this.clearRowIndex = 0;
    this.rowsClearedCount = 0;
    this.checkAllRows = false;
    this.pieceSlotA1 = 0;
    this.pieceSlotA2 = 0;
    this.pieceSlotA3 = 0;
    this.pieceSlotB1 = 0;
    this.pieceSlotB2 = 0;
    this.pieceSlotB3 = 0;
    this.pieceSlotC1 = 0;
    this.pieceSlotC2 = 0;
    this.pieceSlotC3 = 0;
    // The depth label starts 20 pixels above the bottom bar.
    this.messageY = this.screenHeight - this.bottomBar.getHeight() - 20;
    // Makes the first frame run the bottom-up row scan.
    this.checkRows = true;
    this.levelDone = false;
    this.drillsUsed = 0;
    this.levelBonusPoints = 0;
    this.currentPiece = null;
    this.nextPiece = null;
    this.cascading = false;
    this.liftActive = false;
    this.frameCounter = 0;
    this.liftAnimating = false;
    this.liftAnimRow = 0;
    this.fullCount = 0;
    this.pendingCells.clear();
  }

  /**
   * Starts a new game at level 1 without setupLevel: 4 drills, dropDelay 140, scroll 0, and a
   * board of fill in rows 7 to 10 and 10 above, with blocks 4 and 5 in row 7 at columns 5 and 7.
   * Coordinates are rebuilt from zero.
   */
  public void resetGame() {
    this.levelFailed = false;
    this.started = true;
    this.levelEnded = false;
    this.explodeTime = 0L;
    this.laserTime = 0L;
    this.dangerStartTime = 0L;
    this.bombStartTime = 0L;
    this.explosionFrame = 0;
    this.laserFrame = 0;
    this.bombFrame = 0;
    this.score = 0;
    this.endTime = 0L;
    this.failTime = 0L;
    this.level = 1;
    this.savedLevel = this.level;
    this.warningY = 201;
    this.tickCounter = 0;
    this.drillsPerLevel = 2 + this.level * 2;
    this.drillsLeft = this.drillsPerLevel;
    this.dropDelay = 150 - this.level * 10;
    this.scrollOffset = 0;
    this.currentPiece = null;
    this.nextPiece = null;
    this.cascading = false;
    this.liftActive = false;
    this.frameCounter = 0;
    this.hasBonus = false;
    this.waitingInput = true;
    this.liftRow = 10;
    this.failRow = 0;
    this.failCol = 0;
    this.explodingAll = false;
    this.drillsUsed = 0;
    this.levelBonusPoints = 0;
    this.cellXOffset = 0;
    this.cellYOffset = 0;
    this.liftAnimating = false;
    this.liftAnimRow = 0;
    this.fullCount = 0;
    this.pendingCells.clear();
    this.clearRowIndex = 0;
    this.rowsClearedCount = 0;
    this.checkAllRows = false;
    this.pieceSlotA1 = 0;
    this.pieceSlotA2 = 0;
    this.pieceSlotA3 = 0;
    this.pieceSlotB1 = 0;
    this.pieceSlotB2 = 0;
    this.pieceSlotB3 = 0;
    this.pieceSlotC1 = 0;
    this.pieceSlotC2 = 0;
    this.pieceSlotC3 = 0;
    this.messageY = this.screenHeight - this.bottomBar.getHeight() - 20;
    this.checkRows = true;
    this.levelDone = false;
    this.maxLevelReached = 0;
    int y = 0;
    // Rows 0 to 6 become 10 here, where the constructor uses 0.
    while ( y < 11 ) {
      this.rowFull[y] = false;
      this.rowAnimating[y] = false;
      for ( int x = 0; x < 11; ++x ) {
        this.cellX[y][x] = this.cellXOffset;
        this.cellXOffset += 16;
        this.cellY[y][x] = this.cellYOffset;
        if ( y >= 7 ) {
          this.board[y][x] = 2;
          this.cellState[y][x] = 0;
          continue;
        }
        this.board[y][x] = 10;
        this.cellState[y][x] = 0;
      }
      this.cellXOffset = 0;
      this.cellYOffset += 16;
      ++y;
    }
    this.board[7][5] = 4;
    this.board[7][7] = 5;
  }

  /**
   * Restores a game from text of the form level/score*scroll: "5/1200*-300" gives level 5, score
   * 1200 and scrollOffset -300. A saved level of 1 ignores the rest and starts fresh, without the
   * two starter blocks resetGame adds. On a parse failure, fields parsed before it keep their new
   * values and the rest their old ones; timers, counters and flags are then reset.
   */
  public void loadGame ( String saveText ) {
    try {
      int loadedLevel = Short.parseShort ( saveText.substring ( 0, saveText.indexOf ( '/' ) ) );
      if ( loadedLevel == 1 ) {
        this.level = 1;
        this.score = 0;
        this.drillsPerLevel = 2 + this.level * 2;
        this.scrollOffset = 0;
        this.drillsUsed = 0;
      } else {
        this.level = Short.parseShort ( saveText.substring ( 0, saveText.indexOf ( '/' ) ) );
        this.score = Integer.parseInt ( saveText.substring ( saveText.indexOf ( '/' ) + 1, saveText.indexOf ( '*' ) ) );
        this.scrollOffset = Integer.parseInt ( saveText.substring ( saveText.indexOf ( '*' ) + 1, saveText.length() ) );
      }
    } catch ( Exception exc ) {
      System.out.println ( "Here is an exception in reading Game settings" + exc );
    }
    this.savedLevel = this.level;
    this.savedScore = this.score;
    this.savedScrollOffset = this.scrollOffset;
    this.cellXOffset = 0;
    this.cellYOffset = 0;
    this.levelFailed = false;
    this.started = true;
    this.explodeTime = 0L;
    this.laserTime = 0L;
    this.dangerStartTime = 0L;
    this.bombStartTime = 0L;
    this.explosionFrame = 0;
    this.bombFrame = 0;
    this.laserFrame = 0;
    this.endTime = 0L;
    this.failTime = 0L;
    this.hasBonus = false;
    this.waitingInput = true;
    this.liftRow = 10;
    this.failRow = 0;
    this.failCol = 0;
    this.explodingAll = false;
    this.clearRowIndex = 0;
    this.rowsClearedCount = 0;
    this.checkAllRows = false;
    this.pieceSlotA1 = 0;
    this.pieceSlotA2 = 0;
    this.pieceSlotA3 = 0;
    this.pieceSlotB1 = 0;
    this.pieceSlotB2 = 0;
    this.pieceSlotB3 = 0;
    this.pieceSlotC1 = 0;
    this.pieceSlotC2 = 0;
    this.pieceSlotC3 = 0;
    this.messageY = this.screenHeight - this.bottomBar.getHeight() - 20;
    this.checkRows = true;
    this.levelDone = false;
    this.maxLevelReached = 0;
    this.liftAnimating = false;
    this.liftAnimRow = 0;
    this.fullCount = 0;
    this.drillsUsed = 0;
    this.levelBonusPoints = 0;
    this.warningY = 201;
    this.tickCounter = 0;
    this.frameCounter = 0;
    this.currentPiece = null;
    this.nextPiece = null;
    this.cascading = false;
    this.liftActive = false;
    this.pendingCells.clear();
    // The board is zeroed before either build so setupLevel starts from empty cells.
    for ( int y = 0; y < 11; ++y ) {
      this.rowFull[y] = false;
      this.rowAnimating[y] = false;
      for ( int x = 0; x < 11; ++x ) {
        this.board[y][x] = 0;
      }
    }
    if ( this.level > 1 ) {
      for ( int y = 0; y < 11; ++y ) {
        for ( int x = 0; x < 11; ++x ) {
          this.cellX[y][x] = this.cellXOffset;
          this.cellXOffset += 16;
          this.cellY[y][x] = this.cellYOffset;
        }
        this.cellXOffset = 0;
        this.cellYOffset += 16;
      }
      this.setupLevel();
    } else {
      int y = 0;
      while ( y < 11 ) {
        for ( int x = 0; x < 11; ++x ) {
          this.cellX[y][x] = this.cellXOffset;
          this.cellXOffset += 16;
          this.cellY[y][x] = this.cellYOffset;
          if ( y >= 7 ) {
            this.board[y][x] = 2;
            this.cellState[y][x] = 0;
            continue;
          }
          this.board[y][x] = 10;
          this.cellState[y][x] = 0;
        }
        this.cellXOffset = 0;
        this.cellYOffset += 16;
        ++y;
      }
    }
    // Set last, after setupLevel or the level-1 branch has fixed drillsPerLevel.
    this.drillsLeft = this.drillsPerLevel;
  }

  /**
   * Turns held direction flags into repeated moves: one shared inputTicks counter rises each call
   * while a key is held and moveCursor resets it, so a held key moves every second call. No moves
   * happen during level end or failure, and a release clears both flags and the counter.
   */
  public void updateKeyHolds() {
    // Any exception from a move is dropped so the frame carries on.
    try {
      if ( this.rightHeld ) {
        ++this.inputTicks;
        if ( this.inputTicks >= 2 && !this.levelEnded && !this.levelFailed ) {
          this.moveCursor ( 0 );
        }
      }
      if ( this.rightReleased ) {
        this.inputTicks = 0;
        this.rightHeld = false;
        this.rightReleased = false;
      }
      if ( this.leftHeld ) {
        ++this.inputTicks;
        if ( this.inputTicks >= 2 && !this.levelEnded && !this.levelFailed ) {
          this.moveCursor ( 1 );
        }
      }
      if ( this.leftReleased ) {
        this.inputTicks = 0;
        this.leftHeld = false;
        this.leftReleased = false;
      }
      if ( this.upHeld ) {
        ++this.inputTicks;
        if ( this.inputTicks >= 2 && !this.levelEnded && !this.levelFailed ) {
          this.moveCursor ( 2 );
        }
      }
      if ( this.upReleased ) {
        this.inputTicks = 0;
        this.upHeld = false;
        this.upReleased = false;
      }
      if ( this.downHeld ) {
        ++this.inputTicks;
        if ( this.inputTicks >= 2 && !this.levelEnded && !this.levelFailed ) {
          this.moveCursor ( 3 );
        }
      }
      if ( this.downReleased ) {
        this.downHeld = false;
        this.downReleased = false;
        this.inputTicks = 0;
      }
    } catch ( Exception exc ) {
      // empty catch block
    }
  }

  /**
   * Maps a sound code to a SoundManager call when soundOn is set; unknown codes do nothing, and an
   * Exception from playback is printed rather than passed to the caller.
   */
  public void playSound ( String code ) {
    try {
      if ( this.soundOn ) {
        if ( code.equals ( "drill" ) ) {
          this.sound.playDrill();
        } else if ( code.equals ( "lift" ) ) {
          this.sound.playLift();
        } else if ( code.equals ( "lineclear" ) ) {
          this.sound.playClear();
        } else if ( code.equals ( "buzzer" ) ) {
          this.sound.playBuzzer();
        } else if ( code.equals ( "levelcomplete" ) ) {
          this.sound.playLevelOver();
        } else if ( code.equals ( "lose" ) ) {
          this.sound.playGameOver();
        } else if ( code.equals ( "expl" ) ) {
          this.sound.playExplosion();
        } else if ( code.equals ( "bg" ) ) {
          this.sound.playBackground();
        }
      }
    } catch ( Exception exc ) {
      System.out.println ( "sfsf " + exc );
    }
  }
}
