/*
 * Drives every screen of the game through the integer state. paint draws the current state and may
 * change it, while keyPressed and keyReleased only set held and released flags on the BlockBoard
 * plus pressPending or releasePending. The next paint hands a pending press to update, which reads
 * those flags and performs one action for the state, then drops a pending release. While state is
 * -1, images are loaded one stage per paint. Setting screenChanged makes the next key event wipe
 * every key flag, so a key that was down during a screen switch is not acted on.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main canvas class
// Handles input, rendering, and game state management

public class GameCanvas extends FullCanvas {
    /**
     * Starts at -1 for loading; paint and update move it among 0 to 5, 10 for play, 100, 150, 300
     * and 1010.
     */
    public int state = -1;
    public int canvasWidth;
    public int canvasHeight;
    public MenuScreen images;
    public BlockBoard game;
    public Coal midlet;
    public int pendingCount = 0;
    public int loadStep = 0;
    public byte startupFlag = 0;
    /**
     * Number of stages in loadImages, 0 through 16; when loadStep reaches it, loading ends and
     * state becomes 0.
     */
    public int loadStepLimit = 17;
    /**
     * Counts paints spent in state 0 to time the splash.
     */
    public int frameCounter = 0;
    public int sceneStep = 1;
    public String message = "";
    public GameCanvas self;
    public long startTime = System.currentTimeMillis();

    // Cheat code: pressing * three times raises the highest unlocked level
    public int[] cheatCode = new int[]{ KEY_STAR, KEY_STAR, KEY_STAR };
    /**
     * Index of the next expected entry in cheatCode; any other key sets it back to 0.
     */
    public int cheatPos = 0;

    /**
     * Width and height are read once here, and both MenuScreen and BlockBoard are handed this
     * canvas.
     */
    public GameCanvas(Coal midlet) {
        this.midlet = midlet;
        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        images = new MenuScreen(this);
        game = new BlockBoard(this);
        self = this;
    }

    /**
     * Loads one stage of images per call, so the loading screen drawn just before in paint shows
     * between stages. Each stage fills image fields of MenuScreen or BlockBoard and then advances
     * loadStep. When a call throws, loadStep is not advanced, so the next paint retries the same
     * stage from its first image.
     */
    public void loadImages() {
        try {
            if (loadStep == 0) {
                images.backgroundImage = Image.createImage("/title.png");
                images.footerBackground = Image.createImage("/strip.png");
                for (short i = 0; i < 4; i++) {
                    images.borderTiles[i] = Image.createImage("/b" + (i + 1) + ".png");
                }
                loadStep++;
            } else if (loadStep == 1) {
                images.bottomBar = Image.createImage("/PointerR.png");
                images.rightIcon = Image.createImage("/PointerL.png");
                game.hudIcon = Image.createImage("/arrow.png");
                loadStep++;
            } else if (loadStep == 2) {
                game.bgTileA = Image.createImage("/bg1.png");
                game.coalImage = Image.createImage("/coalbrick.png");
                game.coalLiftImage = Image.createImage("/coalbrick1.png");
                loadStep++;
            } else if (loadStep == 3) {
                game.levelCompleteImage = Image.createImage("/level-over.png");
                game.gameOverImage = Image.createImage("/game-over.png");
                loadStep++;
            } else if (loadStep == 4) {
                game.liftImage = Image.createImage("/effect.png");
                game.bottomBar = Image.createImage("/interface.png");
                loadStep++;
            } else if (loadStep == 5) {
                for (short i = 0; i < 10; i++) {
                    game.digitImages[i] = Image.createImage("/" + i + ".png");
                }
                game.bgTileB = Image.createImage("/bg2.png");
                game.bgTileC = Image.createImage("/bg3.png");
                game.bgTileD = Image.createImage("/bg4.png");
                loadStep++;
            } else if (loadStep == 6) {
                game.cursorImage = Image.createImage("/brick.png");
                game.cursorImageBusy = Image.createImage("/brick1.png");
                game.blockImage = Image.createImage("/block.png");
                loadStep++;
            } else if (loadStep == 7) {
                game.cellImage5 = Image.createImage("/gem1.png");
                game.cellImage7 = Image.createImage("/gem2.png");
                game.cellImage9 = Image.createImage("/gem3.png");
                loadStep++;
            } else if (loadStep == 8) {
                game.cellImage11 = Image.createImage("/gem4.png");
                game.cellImage12 = Image.createImage("/gem5.png");
                game.cellImage3 = Image.createImage("/gem6.png");
                loadStep++;
            } else if (loadStep == 9) {
                game.cellImage4 = Image.createImage("/gem7.png");
                game.cellImage6 = Image.createImage("/gem8.png");
                game.cellImage8 = Image.createImage("/gem9.png");
                loadStep++;
            } else if (loadStep == 10) {
                game.bonus10Image = Image.createImage("/1000.png");
                game.explosionImage = Image.createImage("/exp.png");
                loadStep++;
            } else if (loadStep == 11) {
                game.bonus11Image = Image.createImage("/500.png");
                loadStep++;
            } else if (loadStep == 12) {
                game.bonus13Image = Image.createImage("/250.png");
                loadStep++;
            } else if (loadStep == 13) {
                game.bonus14Image = Image.createImage("/100.png");
                loadStep++;
            } else if (loadStep == 14) {
                game.crackImage = Image.createImage("/crack.png");
                loadStep++;
            } else if (loadStep == 15) {
                for (short i = 0; i < 16; i++) {
                    game.glowFrames[i] = Image.createImage("/glow" + (i + 1) + ".png");
                }
                loadStep++;
            } else if (loadStep == 16) {
                game.bombImage = Image.createImage("/eglow.png");
                loadStep++;
            }
            // Checked after every stage: with the limit at 17, the call that finishes stage 16
            // sets state 0, and the loading case is not entered again.
            if (loadStep >= loadStepLimit) {
                state = 0;
            }
        } catch (Exception e) {
            // The failure is only printed; state stays -1, so the loading screen keeps showing
            // until the stage loads.
            System.out.println("here" + loadStep + "   " + e);
        }
    }

    // Main paint — state machine for rendering
    public synchronized void paint(Graphics g) {
        // A pending press is handled here, before drawing and under the same lock as update, so
        // the frame drawn already reflects the key.
        if (game.pressPending) {
            update();
        }
        // releasePending marks a key release and is consumed on every paint.
        if (game.releasePending) {
            clearKeyFlag();
        }
        // The switch has no default, so a state not listed draws nothing for that frame.
        switch (state) {
            case -1:
                images.drawLoading(g);
                loadImages();
                break;
            case 0:
                // Without a title image the splash is skipped, and the hint screen and background
                // sound start at once.
                if (images.titleImage == null) {
                    state = 1;
                    game.playSound("bg");
                    break;
                }
                frameCounter++;
                // The splash is drawn while frameCounter is 1 to 15; the 16th paint in state 0
                // moves on, so the splash lasts 15 frames.
                if (frameCounter > 15) {
                    state = 1;
                    game.playSound("bg");
                } else {
                    images.drawSplash(g);
                }
                break;
            case 1:
                images.drawHint(g);
                break;
            case 2:
                // The logo reference is dropped once the menu shows, so the image can be
                // collected.
                if (images.logoImage != null) {
                    images.logoImage = null;
                }
                images.drawMenu(g);
                break;
            case 3:
                images.drawPageList(g, images.selectedOption);
                break;
            case 4:
                images.drawAbout(g);
                break;
            case 5:
                images.drawHighScores(g);
                break;
            case 10: // gameplay
                // Game over needs both flags. Both branches clear the save so Resume cannot reload
                // a finished game, and a score of 0 never enters the table. Setting screenChanged makes
                // the next key event clear every key flag.
                if (game.levelFailed && game.levelDone) {
                    // Game over
                    if (ScoreKeeper.isHighScore(game.score) && game.score > 0) {
                        GameSave.save("");
                        ScoreKeeper.beginEntry();
                        state = 100;
                        game.levelFailed = false;
                        game.gameInMemory = false;
                    } else {
                        GameSave.save("");
                        state = 5;
                        game.levelFailed = false;
                        game.gameInMemory = false;
                    }
                    game.playSound("bg");
                    game.screenChanged = true;
                } else {
                    game.renderFrame(g);
                }
                break;
            case 100:
                images.drawNameEntry(g);
                break;
            case 150:
                images.drawNoSavedGame(g);
                break;
            case 300:
                images.drawExitQuestion(g);
                break;
            case 1010:
                images.drawSlideBar(g);
                break;
        }
    }

    public void keyRepeated(int keyCode) {}

    public void keyPressed(int keyCode) {
        BlockBoard board = game;
        // check cheat code
        if (keyCode == cheatCode[cheatPos]) {
            cheatPos++;
            if (cheatPos == 3) {
                cheatPos = 0;
                // Raises maxLevelReached to at least the current level and then adds one; at level
                // 4 with 2 reached it becomes 5.
                if (board.maxLevelReached < board.level)
                    board.maxLevelReached = board.level;
                board.maxLevelReached++;
            }
        } else {
            cheatPos = 0;
        }
        if (state == 10) { // gameplay key handler
            // In gameplay -7 is ignored. The 5 key and game action FIRE both mean place; keys 1
            // and 3 set flags that update turns into rotations.
            if (keyCode == -6) {
                // In play, -6 sets leftSoftHeld, which update turns into opening the in-game menu.
                board.leftSoftHeld = true;
            } else if (keyCode == -3) {
                board.leftHeld = true;
            } else if (keyCode == -4) {
                board.rightHeld = true;
            } else if (keyCode == -1) {
                board.upHeld = true;
            } else if (keyCode == -2) {
                board.downHeld = true;
            } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                board.fireHeld = true;
            } else {
                if (keyCode == KEY_NUM1) {
                    board.clockwiseHeld = true;
                } else {
                    if (keyCode == KEY_NUM3) {
                        board.anticlockwiseHeld = true;
                    }
                }
            }
        } else { // non-gameplay keys
            // Outside play the same codes set the same flags, plus -7 for hasBonus; keys 1 and 3
            // are not mapped here.
            if (keyCode == -6) {
                board.leftSoftHeld = true;
            } else if (keyCode == -7) {
                board.hasBonus = true;
            } else if (keyCode == -3) {
                board.leftHeld = true;
            } else if (keyCode == -4) {
                board.rightHeld = true;
            } else if (keyCode == -1) {
                board.upHeld = true;
            } else if (keyCode == -2) {
                board.downHeld = true;
            } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                board.fireHeld = true;
            }
        }
        // mark the press; after a screen change all key flags are cleared
        board.pressPending = true;
        // This runs after the flags above are set, so the first press after a screen change is
        // discarded, pressPending included, and update never acts on it.
        if (board.screenChanged) {
            board.pressPending = false;
            board.releasePending = false;
            board.upReleased = false;
            board.upHeld = false;
            board.downReleased = false;
            board.downHeld = false;
            board.leftReleased = false;
            board.leftHeld = false;
            board.rightReleased = false;
            board.rightHeld = false;
            board.fireReleased = false;
            board.fireHeld = false;
            board.leftSoftReleased = false;
            board.leftSoftHeld = false;
            board.rightSoftReleased = false;
            board.hasBonus = false;
            board.clockwiseReleased = false;
            board.clockwiseHeld = false;
            board.anticlockwiseReleased = false;
            board.anticlockwiseHeld = false;
            board.screenChanged = false;
        }
    }

    public void keyReleased(int keyCode) {
        BlockBoard board = game;
        // Each release clears the key's held flag and sets its released flag, mirroring
        // keyPressed; update reads only the held flags.
        if (state == 10) { // gameplay release handler
            if (keyCode == -6) {
                board.leftSoftHeld = false;
                board.leftSoftReleased = true;
            } else if (keyCode == -3) {
                board.leftHeld = false;
                board.leftReleased = true;
            } else if (keyCode == -4) {
                board.rightHeld = false;
                board.rightReleased = true;
            } else if (keyCode == -1) {
                board.upHeld = false;
                board.upReleased = true;
            } else if (keyCode == -2) {
                board.downHeld = false;
                board.downReleased = true;
            } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                board.fireHeld = false;
                board.fireReleased = true;
            } else {
                if (keyCode == KEY_NUM1) {
                    board.clockwiseHeld = false;
                    board.clockwiseReleased = true;
                } else {
                    if (keyCode == KEY_NUM3) {
                        board.anticlockwiseHeld = false;
                        board.anticlockwiseReleased = true;
                    }
                }
            }
        } else { // non-gameplay release
            if (keyCode == -6) {
                board.leftSoftHeld = false;
                board.leftSoftReleased = true;
            } else if (keyCode == -7) {
                board.hasBonus = false;
                board.rightSoftReleased = true;
            } else if (keyCode == -3) {
                board.leftHeld = false;
                board.leftReleased = true;
            } else if (keyCode == -4) {
                board.rightHeld = false;
                board.rightReleased = true;
            } else if (keyCode == -1) {
                board.upHeld = false;
                board.upReleased = true;
            } else if (keyCode == -2) {
                board.downHeld = false;
                board.downReleased = true;
            } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                board.fireHeld = false;
                board.fireReleased = true;
            }
        }
        // mark the release; after a screen change all key flags are cleared
        board.releasePending = true;
        // Whichever key event comes first after screenChanged does this wipe, so a release can
        // consume it too, before any new press arrives.
        if (board.screenChanged) {
            board.pressPending = false;
            board.releasePending = false;
            board.upReleased = false;
            board.upHeld = false;
            board.downReleased = false;
            board.downHeld = false;
            board.leftReleased = false;
            board.leftHeld = false;
            board.rightReleased = false;
            board.rightHeld = false;
            board.fireReleased = false;
            board.fireHeld = false;
            board.leftSoftReleased = false;
            board.leftSoftHeld = false;
            board.rightSoftReleased = false;
            board.hasBonus = false;
            board.clockwiseReleased = false;
            board.clockwiseHeld = false;
            board.anticlockwiseReleased = false;
            board.anticlockwiseHeld = false;
            board.screenChanged = false;
        }
    }

    // Handle a pending key press for the current state
    public synchronized void update() {
        BlockBoard board = game;
        // Clearing pressPending first marks the press as consumed. Held flags stay until
        // keyReleased and keyRepeated does nothing, so holding a key acts only once.
        board.pressPending = false;
        // Branches are tried in order and only the first held flag that matches acts, so two keys
        // held together still give a single action.
        if (state == 10) { // gameplay key actions
            if (board.leftSoftHeld) { // open the in-game menu
                // gameInMemory marks an unfinished game that Resume can return to without loading.
                board.gameInMemory = true;
                images.panelOffset = 0;
                state = 1010;
                board.screenChanged = true;
            } else if (board.fireHeld) {
                // While a lift or cascade is running, placing is refused with a buzzer, but the
                // started and levelEnded checks below still run.
                if (board.liftActive || board.cascading) {
                    board.playSound("buzzer");
                } else if (board.placePiece()) {
                    // piece locked
                    board.checkAllRows = true;
                    // The locked piece's 3x3 cells are copied into the nine pieceSlot fields
                    // before currentPiece is set to null, which would otherwise lose them.
                    board.pieceSlotA1 = board.currentPiece.cells[0][0];
                    board.pieceSlotA2 = board.currentPiece.cells[0][1];
                    board.pieceSlotA3 = board.currentPiece.cells[0][2];
                    board.pieceSlotB1 = board.currentPiece.cells[1][0];
                    board.pieceSlotB2 = board.currentPiece.cells[1][1];
                    board.pieceSlotB3 = board.currentPiece.cells[1][2];
                    board.pieceSlotC1 = board.currentPiece.cells[2][0];
                    board.pieceSlotC2 = board.currentPiece.cells[2][1];
                    board.pieceSlotC3 = board.currentPiece.cells[2][2];
                    board.currentPiece = null;
                    // Each successful placement counts as one drill used.
                    board.drillsUsed++;
                }
                // The first fire of a game sets started; above level 1 it also calls
                // startNextLevel.
                if (!board.started) {
                    board.started = true;
                    if (board.level > 1) {
                        board.startNextLevel();
                    }
                }
                // Once a level has ended, fire moves on to the next one.
                if (board.levelEnded) {
                    board.startNextLevel();
                }
            } else if (board.clockwiseHeld) {
                board.rotatePiece("clck");
            } else {
                if (board.anticlockwiseHeld) {
                    board.rotatePiece("aclck");
                }
            }
        } else if (board.leftSoftHeld || board.fireHeld) { // menu actions
            switch (state) {
                case 1: // splash -> menu
                    // Any confirm on the hint screen opens the main menu with the first option
                    // selected.
                    state = 2;
                    images.selectedOption = 0;
                    break;
                case 2: // main menu selections
                    switch (images.selectedOption) {
                        case 0: // Start New
                            // A new game stops all sounds, empties the save and resets the board
                            // before play starts.
                            board.sound.stopAll();
                            GameSave.save("");
                            board.resetGame();
                            state = 10;
                            break;
                        case 1: // Resume
                            // An unfinished game still in memory that has not failed is resumed as
                            // it is, without reading the save.
                            if (!board.levelFailed && board.gameInMemory) {
                                board.sound.stopAll();
                                state = 10;
                                break;
                            }
                            String saveData = "";
                            try {
                                saveData = GameSave.load();
                            } catch (Exception e) {
                                images.animStep = 0;
                                state = 150;
                            }
                            if (saveData == null || saveData.equals("")) {
                                images.animStep = 0;
                                state = 150;
                                break;
                            }
                            // loadStep is reset, but state goes straight to 10, so loadImages does
                            // not run again.
                            loadStep = 0;
                            board.loadGame(saveData);
                            board.sound.stopAll();
                            state = 10;
                            break;
                        case 2: // Instructions
                            images.selectedOption = 0;
                            images.animStep = 0;
                            state = 3;
                            break;
                        case 3: // Highest Scores
                            images.selectedOption = 0;
                            state = 5;
                            break;
                        case 4: // Sound toggle
                            // Toggles sound: off stops every sound, on restarts the background
                            // sound.
                            if (board.soundOn) {
                                board.soundOn = false;
                                board.sound.stopAll();
                            } else {
                                board.soundOn = true;
                                board.playSound("bg");
                            }
                            break;
                        case 5: // About
                            images.selectedOption = 0;
                            images.animStep = 0;
                            state = 4;
                            break;
                        case 6: // Exit
                            // Exit only asks first; confirming in state 300 quits.
                            state = 300;
                            break;
                    }
                    break;
                case 3: // instructions — previous page or back to menu
                    // Fire steps back a page; on the first page it returns to the menu, where
                    // animStep ends at 5.
                    if (images.selectedOption == 0) {
                        state = 2;
                        images.animStep = 0;
                        images.animStep = 5;
                    } else {
                        images.selectedOption--;
                    }
                    break;
                case 4: // About -> menu
                    state = 2;
                    images.animStep = 0;
                    break;
                case 5: // Scores -> menu
                    state = 2;
                    images.animStep = 0;
                    // Leaving the score table clears the name entry fields, so the next entry
                    // starts blank.
                    MenuHandler.nameInput = "";
                    MenuHandler.cursorPos = 0;
                    MenuHandler.inputLength = 0;
                    break;
                case 100: // Name entry
                    // 4 is the confirm code; the score is added and the table shown only when
                    // handleKey(4) returns true.
                    if (MenuHandler.handleKey(4)) {
                        ScoreKeeper.addScore(board.score, MenuHandler.nameInput);
                        state = 5;
                    }
                    break;
                case 150: // "no saved game" -> menu
                    state = 2;
                    images.selectedOption = 0;
                    images.animStep = 0;
                    break;
                case 300: // Exit confirmation
                    // Confirming exit stops all sounds and quits through the MIDlet, whose
                    // destroyApp saves the settings.
                    board.sound.stopAll();
                    midlet.quit();
                    break;
                case 1010: // in-game menu: save and return to the main menu
                    // A failed game empties the save and leaves the menu choice as it was.
                    // Otherwise the game stays in memory and is written as level/score*offset, so
                    // level 3, score 1250 and offset 40 give "3/1250*40", with Resume selected.
                    if (board.levelFailed) {
                        GameSave.save("");
                        state = 2;
                    } else if (board.levelEnded) {
                        board.gameInMemory = true;
                        GameSave.save("" + board.savedLevel + "/" + board.savedScore + "*" + board.savedScrollOffset);
                        state = 2;
                        images.selectedOption = 1;
                    } else if (!board.levelFailed) {
                        board.gameInMemory = true;
                        GameSave.save("" + board.savedLevel + "/" + board.savedScore + "*" + board.savedScrollOffset);
                        state = 2;
                        images.selectedOption = 1;
                    }
                    // screenChanged makes the next key event clear every key flag.
                    board.playSound("bg");
                    board.screenChanged = true;
                    break;
            }
        } else if (board.hasBonus) { // right soft key
            // hasBonus cancels the exit question back to the first option, or leaves the in-game
            // menu for play without saving anything.
            if (state == 300) {
                state = 2;
                images.selectedOption = 0;
            } else if (state == 1010) {
                state = 10; // back to game
            } else if (state == 3) {
                images.selectedOption++;
                // The instructions have pages 0 to 2; asking for the next page on page 2 stays
                // there.
                if (images.selectedOption >= 2) {
                    images.selectedOption = 2;
                }
            }
        } else if (board.leftHeld) { // cycle selection down
            switch (state) {
                case 2: // menu
                    // The menu has options 0 to 6 and wraps, so left from 0 goes to 6; animStep
                    // restarts at 0 and slideDirection records 1.
                    if (images.selectedOption > 0) {
                        images.selectedOption--;
                    } else {
                        images.selectedOption = 6;
                    }
                    images.animStep = 0;
                    images.slideDirection = 1;
                    break;
                case 100: // name entry
                    // Name entry takes 0 to 3 for left, right, up and down, and 4 to confirm.
                    MenuHandler.handleKey(0);
                    break;
            }
        } else if (board.rightHeld) { // cycle selection up
            switch (state) {
                case 2: // menu
                    // Right wraps the other way, from 6 to 0, with slideDirection -1.
                    if (images.selectedOption < 6) {
                        images.selectedOption++;
                    } else {
                        images.selectedOption = 0;
                    }
                    images.animStep = 0;
                    images.slideDirection = -1;
                    break;
                case 100: // name entry
                    MenuHandler.handleKey(1);
                    break;
            }
        } else if (board.upHeld) {
            if (state == 100) { // name entry
                MenuHandler.handleKey(2);
            }
        } else {
            if (board.downHeld) {
                if (state == 100) { // name entry
                    MenuHandler.handleKey(3);
                }
            }
        }
    }

    /**
     * Clears only releasePending; the per-key released flags stay set.
     */
    public void clearKeyFlag() {
        game.releasePending = false;
    }

    public void hideNotify() {
        try {
            // Leaving the screen mid-game goes to the main menu with Resume selected. The game
            // stays in memory through gameInMemory, nothing is saved, and the next key event is
            // discarded.
            if (state == 10) {
                game.gameInMemory = true;
                game.playSound("bg");
                game.screenChanged = true;
                state = 2;
                images.selectedOption = 1;
            }
        } catch (Exception e) {
            System.out.println("hideNotify" + e);
        }
    }
}
