/*
 * Runs the menu side of a shooting game on a fixed 128x160 canvas: a loading bar, an intro that
 * shrinks away, main and pause menus, variant and mode choice, name and army entry, text pages,
 * top scores, a between-round scoreboard and a score-submission prompt. The int screenState picks
 * what paint draws and how keyPressed reacts. keyPressed mostly changes screenState or sets flags
 * (pendingUpdate, menuSelected, exitRequested, roundAdvance), and the next paint acts on them.
 * Game progress is shared through static fields of ShootGameMIDlet, whose gameScreen supplies
 * round, history, playerName and countryName and receives the name chosen here. Every path into
 * play drops this screen's images, loads the variant's game images and hands the display to that
 * game screen.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Text goes through the static TextRenderer.font; before each drawText the code picks plainImage,
 * selectedImage or alternateImage, which sets how that text looks.
 */
public final class GameScreen extends Canvas implements TextRenderer
{
    private Image modeButtonImageAlt;
    /**
     * Counts paints on the expired-trial screen and stops at 20; set to 0 when the main menu's
     * Start Game leads there.
     */
    private int messageTimer;
    /**
     * Colour pairs passed to PngSprites.load together with the font sheet in the constructor;
     * being static, all instances share them.
     */
    private static int[][] palette = { { 16777215, 16777215 }, new int[2], { 6723840, 16777215 } };
    /**
     * Six lines of the expired-trial text; state 44444 builds a new array into it on every paint
     * before drawing.
     */
    private String[] trialMessage = new String[6];
    /**
     * One "army name,lowercase country" string per scoreboard row, in the same order as the
     * current army vector; rankingOrder values are indexes into it.
     */
    Vector scoreLines = new Vector(9);
    /**
     * Row index shown at each rank on the Sniper Shot board (nine rows); reset to 0..8 before each
     * rebuild and permuted together with scores.
     */
    private int[] rankingOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /**
     * Same as rankingOrder for the seven-row Rapid Fire board, paired with altScores.
     */
    private int[] rankingOrderAlt = { 0, 1, 2, 3, 4, 5, 6 };
    /**
     * Sniper Shot row totals. They are filled in row order, then reordered alongside rankingOrder,
     * so after a rebuild scores[r] is the total drawn at rank r.
     */
    private int[] scores = new int[9];
    /**
     * Rapid Fire row totals, handled like scores but with seven entries.
     */
    private int[] altScores = new int[7];
    /**
     * The player's own scoreboard row, laid out like the army rows. One array is reused across
     * rounds, so slots written in earlier rounds stay filled.
     */
    private String[] rowData;
    /**
     * History entry for the current round. It stays plain digits while totals are summed and then
     * gets a dot before its last digit, so "957" becomes "95.7".
     */
    private String roundScore;
    private Image modeButtonImage;
    private Image volumeOffIcon;
    private Image volumeOnIcon;
    /**
     * Menu music volume from 0 to 5. The gauge shows a 5*level px strip and the player gets
     * level*20, so level 5 becomes 100.
     */
    int volumeLevel;
    /**
     * Places the top-score column at x = 195 + 2*offset, so -56 gives x 83.
     */
    private int scoreColumnOffset;
    /**
     * Vertical shift added to y in several layouts. At -80 the name box coordinate 113 lands at y
     * 33, and the scoreboard's first stripe, 95, lands at y 15.
     */
    int yOffset;
    /**
     * Off-screen 128x160 image the scoreboard is composed on before it is copied to the screen
     * through a clip.
     */
    Image backBuffer;
    /**
     * Placeholder in the last Rapid Fire slot until the first scoreboard rebuild removes it and
     * appends rowData.
     */
    private String[] emptyRecord = { "0", "0", "0", "0", "0", "0", "0", "---", "---" };
    /**
     * Each army row holds nine strings. Indexes 0-5 are round scores, 6 is the Quick Play score
     * and also round seven of a Tournament, 7 is the display name and 8 the country, which is
     * lowercased to find a flag. Scores are in tenths, so 942 shows as 94.2.
     */
    private String[] ukraineArmy = { "942", "988", "964", "966", "968", "972", "2002", "Ukranian Army", "Ukraine" };
    private String[] germanyArmy = { "924", "986", "968", "952", "978", "982", "2005", "German Army", "Germany" };
    private String[] franceArmy = { "924", "996", "973", "937", "976", "984", "2003", "French Army", "France" };
    private String[] russiaArmy = { "964", "956", "988", "952", "962", "988", "1972", "Russian Army", "Russia" };
    private String[] usArmy = { "948", "972", "971", "959", "991", "989", "1936", "US Army", "U.S.A" };
    private String[] britishArmy = { "962", "938", "965", "965", "971", "999", "1947", "British Army", "British" };
    /**
     * Placeholder in the last Sniper Shot slot, replaced by rowData on the first rebuild.
     */
    private String[] emptyRecordAlt = { "0", "0", "0", "0", "0", "0", "0", "---", "---" };
    private String[] indiaArmy = { "1002", "973", "1001", "973", "1013", "998", "1045", "Indian Army", "India" };
    private String[] chinaArmy = { "1014", "971", "1004", "1006", "981", "994", "1027", "Chinese Army", "China" };
    private String[] finlandArmy = { "1017", "1004", "982", "1001", "1002", "974", "1014", "Finnish Army", "Finland" };
    private String[] romaniaArmy = { "998", "1001", "1002", "1003", "974", "982", "1029", "Romanian Army", "Romania" };
    private String[] russiaArmyAlt = { "977", "984", "1011", "993", "984", "1001", "1034", "Russian Army", "Russia" };
    private String[] hungaryArmy = { "981", "983", "1005", "983", "987", "1011", "1034", "Hungarian Army", "Hungary" };
    private String[] serbiaArmy = { "1011", "971", "1001", "981", "984", "1002", "1027", "Serbian Army", "Serbia" };
    private String[] russiaArmyBackup = { "1001", "983", "979", "983", "1003", "1001", "1020", "Russian Army", "Russia" };
    /**
     * Sniper Shot board: eight army rows and one last slot that each rebuild replaces with
     * rowData, so it holds nine rows, matching scores and rankingOrder.
     */
    private Vector armyRowsA;
    /**
     * Rapid Fire board: six army rows and the replaceable last slot, seven rows to match altScores
     * and rankingOrderAlt.
     */
    private Vector armyRowsB;
    /**
     * Per-row totals as decimal strings, rebuilt in armyRows order on each scoreboard update.
     */
    private Vector totalScores;
    private Vector status;
    private Random random;
    /**
     * Picks the screen paint draws and the branch keyPressed takes: 0 loading, 1 intro, 2 main
     * menu, 4 pause, 5 scorecard notice, 13 submit prompt, 14 scoreboard, 22 instructions, 24 top
     * scores, 26 about, 27 variant, 29 name and army entry, 30 mode, 98 game loading, 100 info
     * list, 44444 expired trial. Any other value, such as 25, paints only the black fill.
     */
    public int screenState;
    /**
     * 0 is Quick Play and 1 is Tournament. It decides which slot of rowData gets the round score
     * and whether totals add up rounds.
     */
    int gameMode;
    /**
     * 0 is Sniper Shot and 1 is Rapid Fire. It picks the board, armyRowsA or armyRowsB, and which
     * game images are loaded.
     */
    int gameVariant;
    private Image menuBackground;
    private Image introImage;
    private Image loadingImage;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    /**
     * Small flags indexed like countryCodes; the array has 16 slots but only the first 15 are
     * filled.
     */
    Image[] flagImages;
    private Image[] scoreDigits;
    /**
     * Whether menu music plays. The Sound item toggles it, and it is checked when the loading bar
     * completes.
     */
    public boolean soundEnabled;
    /**
     * Set by Back or fire on the instruction, top-score and about screens; the next paint of those
     * screens returns to the main menu and clears it.
     */
    private boolean exitRequested;
    /**
     * Public flag with two uses. In state 1, fire sets it to start the intro shrink. In state 14
     * it asks for one scoreboard rebuild and is cleared by that rebuild.
     */
    public boolean pendingUpdate;
    /**
     * Set by fire on the pause menu; the next state-4 paint carries out the choice and clears it.
     */
    private boolean menuSelected;
    /**
     * Highlighted row of the main or pause menu, clamped to the menu's range; drawPagedList also
     * compares line indexes against it.
     */
    private int menuIndex;
    /**
     * 1-based page of the paged text screens. Keys move it without limit and drawPagedList pulls
     * it back into 1..pageCount when drawing.
     */
    private int pageIndex;
    /**
     * Loading bar steps, 0 to 21, 5 px each.
     */
    private int progressBar;
    /**
     * Counts paint calls and wraps to 0 after 2000.
     */
    private int frameCounter;
    /**
     * Chosen army, an index into countryNames, countryCodes and flagImages that the arrow keys
     * keep within 0..14.
     */
    private int countryIndex;
    /**
     * Vertical shift of the info list in state 100, changed in steps of 15 px.
     */
    private int scrollOffset;
    /**
     * Set by fire on the scoreboard when the game is not finished; the next state-14 paint starts
     * the next round and clears it.
     */
    private boolean roundAdvance;
    /**
     * Lowercase keys compared with each army row's lowercased country to choose a flag; most flag
     * file names are also built from them.
     */
    String[] countryCodes;
    private String[] countryNames;
    private String[] mainMenuItems;
    private String[] pauseMenuItems;
    private String[] instructionLines;
    private String[] aboutLines;
    /**
     * Top five names and scores, read from the saved record in the constructor; a score of 0 is
     * drawn as dashes.
     */
    public String[] topPlayerNames;
    public int[] topScores;
    /**
     * Static. Set when the scorecard notice continues, created with this screen as its argument
     * and its state set to 1.
     */
    public static HighScoreCanvas subScreen;
    /**
     * Focused field on the entry screen: 2 top letter row, 3 bottom letter row, 4 army, 5 OK. Up
     * and Down step it within 2..5.
     */
    private int inputMode;
    /**
     * Column 0..13 in the focused letter row. Left and right wrap at both ends, and column 13 is
     * SPACE on the top row or DELETE on the bottom row.
     */
    private int charIndex;
    /**
     * Number of characters entered, 0..8, which is also the index of the next free slot in
     * nameChars.
     */
    private int nameLength;
    private int letterCursor;
    private int letterPage;
    /**
     * 28 keys in two rows of 14. Indexes 0-13 are the top row and 14-27 the bottom row, so a
     * bottom-row key is alphabet[charIndex + 14].
     */
    private String[] alphabet;
    /**
     * Eight one-character slots. They are created when fire leaves state 30 or when the pause menu
     * picks New Game, before state 29 reads them.
     */
    private String[] nameChars;
    /**
     * Name assembled from nameChars when OK is pressed.
     */
    private String playerName;
    private Image okButtonImage;
    String entryText;
    String entryRank;
    String entryName;
    String entryCountry;
    String entryScore;
    /**
     * Current intro size while it shrinks. It drops by 15 and 20 per paint in state 1 and grows
     * back on the main menu until it is 128x160 again.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Horizontal scroll of the scoreboard text. It falls by 1 per paint and wraps from -150 back
     * to 135.
     */
    private int scrollX;
    /**
     * Current menu music player, or null when no music is playing.
     */
    private Player musicPlayer;
    
    /**
     * Builds both army boards, loads the font sheet and the saved record, then loads menu, intro
     * and loading images. screenState keeps its default 0, so the first paint shows the loading
     * bar.
     */
    public GameScreen() {
        this.rowData = new String[9];
        this.roundScore = null;
        this.volumeLevel = 5;
        this.scoreColumnOffset = -56;
        this.yOffset = -80;
        // Scoreboard back buffer, sized to the fixed screen.
        this.backBuffer = Image.createImage(128, 160);
        this.armyRowsA = new Vector(9);
        this.armyRowsB = new Vector(7);
        this.totalScores = new Vector();
        this.status = new Vector();
        this.random = new Random();
        this.flagImages = new Image[16];
        this.scoreDigits = new Image[10];
        this.soundEnabled = true;
        this.countryCodes = new String[] { "austria", "china", "czech republic", "finland", "france", "germany", "hungary", "india", "italy", "poland", "romania", "russia", "british", "ukraine", "u.s.a" };
        this.countryNames = new String[] { "Austria", "China", "Czech Republic", "Finland", "France", "Germany", "Hungary", "India", "Italy", "Poland", "Romania", "Russia", "British", "Ukraine", "U.S.A" };
        this.mainMenuItems = new String[] { "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Lumenplay", "Exit" };
        this.pauseMenuItems = new String[] { "Continue", "New Game", "Main Menu", "Exit" };
        this.instructionLines = new String[] { "Sniper Shot: Do you", "have nerves of steel", "and a rock steady ", "trigger finger to last", "through the grueling", "sniper tournament", "and prove your worth.", "", "Rapid Fire Pistol:", "Take on the greatest", "armies in the world at", "the Sniper Academy", "This fast paced round", "tests your shooting", "skills to the max.", "", "Controls: Use your ", "mobile keypad (2,4,6,8)", "to move your gun", "sight and press", "joystick / 5 when you", "are ready to fire" };
        this.aboutLines = new String[] { "Did you know that", "Fugu is a fatal", "delicacy? Now", "experience the", "same heart pounding ", "yet deliciously", "prepared menu", "of games @", "www.lumenplay.example.", "What r u waiting for?", "Get Hooked!" };
        this.topPlayerNames = new String[] { "A", "B", "C", "D", "E" };
        this.topScores = new int[5];
        this.inputMode = 2;
        this.letterPage = 0;
        this.alphabet = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "SPACE", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "DELETE" };
        this.playerName = "";
        this.canvasWidth = 128;
        this.canvasHeight = 160;
        this.setFullScreenMode(true);
        // The order of addElement gives each army its row index, which rankingOrder and scoreLines
        // refer to. Each placeholder must be last, because every rebuild removes element 8 (or 6)
        // and appends rowData.
        this.armyRowsA.addElement(this.indiaArmy);
        this.armyRowsA.addElement(this.chinaArmy);
        this.armyRowsA.addElement(this.finlandArmy);
        this.armyRowsA.addElement(this.romaniaArmy);
        this.armyRowsA.addElement(this.russiaArmyAlt);
        this.armyRowsA.addElement(this.hungaryArmy);
        this.armyRowsA.addElement(this.serbiaArmy);
        this.armyRowsA.addElement(this.russiaArmyBackup);
        this.armyRowsA.addElement(this.emptyRecordAlt);
        this.armyRowsB.addElement(this.ukraineArmy);
        this.armyRowsB.addElement(this.germanyArmy);
        this.armyRowsB.addElement(this.franceArmy);
        this.armyRowsB.addElement(this.russiaArmy);
        this.armyRowsB.addElement(this.usArmy);
        this.armyRowsB.addElement(this.britishArmy);
        this.armyRowsB.addElement(this.emptyRecord);
        // If the font sheet fails to load, the IOException is printed and construction carries on.
        try {
            PngSprites.load("/n.fnt", GameScreen.palette);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // ScoreStore.load runs first so that its static savedData can be parsed below.
        ScoreStore.load();
        // With no saved record, names stay A to E and every score stays 0.
        if (ScoreStore.savedData != null && !ScoreStore.savedData.equals("")) {
            // The record has thirteen fields, each ended by its own separator character, passed to
            // indexOf as a code: five name and score pairs, then player name, email and country
            // code. Each field runs from just after one separator to the first occurrence of the
            // next, so every separator must appear once and in this order.
            try {
                this.topPlayerNames[0] = ScoreStore.savedData.substring(0, ScoreStore.savedData.indexOf(64));
                this.topScores[0] = Integer.parseInt(ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(64) + 1, ScoreStore.savedData.indexOf(47)));
                this.topPlayerNames[1] = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(47) + 1, ScoreStore.savedData.indexOf(42));
                this.topScores[1] = Integer.parseInt(ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(42) + 1, ScoreStore.savedData.indexOf(126)));
                this.topPlayerNames[2] = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(126) + 1, ScoreStore.savedData.indexOf(94));
                this.topScores[2] = Integer.parseInt(ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(94) + 1, ScoreStore.savedData.indexOf(40)));
                this.topPlayerNames[3] = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(40) + 1, ScoreStore.savedData.indexOf(41));
                this.topScores[3] = Integer.parseInt(ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(41) + 1, ScoreStore.savedData.indexOf(33)));
                this.topPlayerNames[4] = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(33) + 1, ScoreStore.savedData.indexOf(35));
                this.topScores[4] = Integer.parseInt(ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(35) + 1, ScoreStore.savedData.indexOf(37)));
                ShootGameMIDlet.playerName = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(37) + 1, ScoreStore.savedData.indexOf(38));
                ShootGameMIDlet.playerEmail = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(38) + 1, ScoreStore.savedData.indexOf(36));
                ShootGameMIDlet.playerCountryCode = ScoreStore.savedData.substring(ScoreStore.savedData.indexOf(36) + 1, ScoreStore.savedData.indexOf(43));
                System.out.println(new StringBuffer("gameData:").append(ScoreStore.savedData).toString());
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        // These images must be loaded before paint reaches the menu screens, because those screens
        // draw them.
        this.loadImages();
        this.introImage = ImageLoader.load("/intro.png");
        this.loadingImage = ImageLoader.load("/loading.png");
    }
    
    /**
     * Loads menu images, one flag per countryCodes entry and the ten score digits. Two codes are
     * mapped to other file names: "u.s.a" loads /small_flags/us.png, while "india" loads
     * /small_flags/india.png as is.
     */
    public final void loadImages() {
        this.menuBackground = ImageLoader.load("/menubg.png");
        this.okButtonImage = ImageLoader.load("/btn_ok.png");
        this.modeButtonImage = ImageLoader.load("/btn_mode.png");
        this.modeButtonImageAlt = ImageLoader.load("/btn_mode2.png");
        this.volumeOffIcon = ImageLoader.load("/vol0.png");
        this.volumeOnIcon = ImageLoader.load("/vol1.png");
        // Walks the 15 country codes, so flag slot 15 stays null.
        for (int i = 0; i < 15; ++i) {
            if (this.countryCodes[i].equals("czech republic")) {
                this.flagImages[i] = ImageLoader.load("/small_flags/czech.png");
            }
            else if (this.countryCodes[i].equals("u.s.a")) {
                this.flagImages[i] = ImageLoader.load("/small_flags/us.png");
            }
            else {
                this.flagImages[i] = ImageLoader.load(new StringBuffer("/small_flags/").append(this.countryCodes[i]).append(".png").toString());
            }
        }
        this.arrowLeftImage = ImageLoader.load("/arr-l.png");
        this.arrowRightImage = ImageLoader.load("/arr-r.png");
        for (int j = 0; j < 10; ++j) {
            this.scoreDigits[j] = ImageLoader.load(new StringBuffer("/scorecard/").append(j).append(".png").toString());
        }
        ImageLoader.load("/scorecard/score.png");
        ImageLoader.load("/scorecard/dot.png");
    }
    
    /**
     * Drops references to menu images, flags and digits before game images are loaded, then asks
     * for garbage collection. Volume icons and intro images are left alone. Menu screens draw
     * these fields, so loadImages has to run again before they are painted.
     */
    private void unloadImages() {
        this.modeButtonImageAlt = null;
        this.menuBackground = null;
        this.okButtonImage = null;
        this.modeButtonImage = null;
        for (int i = 0; i < 15; ++i) {
            this.flagImages[i] = null;
        }
        this.arrowLeftImage = null;
        this.arrowRightImage = null;
        for (int j = 0; j < 10; ++j) {
            this.scoreDigits[j] = null;
        }
        System.gc();
        System.out.println("unloading");
    }
    
    /**
     * Clears to black and bumps frameCounter, then draws the screen for screenState. Several
     * branches also change state or switch the display, so each call both draws and moves the flow
     * on.
     */
    protected final void paint(final Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        if (this.frameCounter < 2000) {
            ++this.frameCounter;
        }
        else {
            this.frameCounter = 0;
        }
        switch (this.screenState) {
            case 0: {
                // Loading bar: one step per paint, 5 px each. After 21 steps (105 px of the 120 px
                // frame) music starts if enabled, the counter resets and the intro shows.
                if (this.progressBar <= 20) {
                    ++this.progressBar;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 128, 160);
                graphics.drawImage(this.loadingImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(4, 140, 120, 10);
                graphics.setColor(255, 0, 0);
                graphics.fillRect(4, 140, this.progressBar * 5, 10);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(4, 140, 120, 10);
                if (this.progressBar > 20) {
                    if (this.soundEnabled) {
                        this.startSound();
                    }
                    this.progressBar = 0;
                    this.screenState = 1;
                }
                break;
            }
            case 1: {
                graphics.setColor(16777215);
                // Until fire sets pendingUpdate the intro is drawn at full size; after that each
                // paint draws it smaller.
                if (this.pendingUpdate) {
                    // Nearest-neighbour shrink of the intro image to the current size.
                    final int sourceWidth = this.introImage.getWidth();
                    final int sourceHeight = this.introImage.getHeight();
                    final int[] scaled = new int[this.canvasWidth * this.canvasHeight];
                    final int[] source = ImageUtils.toRgbArray(this.introImage);
                    for (int row = 0; row < this.canvasHeight; ++row) {
                        for (int col = 0; col < this.canvasWidth; ++col) {
                            // The source pixel comes from integer scaling. With a 128x160 intro
                            // drawn at 113x140, target (10, 10) reads source column 10*128/113 =
                            // 11 and row 10*160/140 = 11.
                            scaled[col + row * this.canvasWidth] = source[col * sourceWidth / this.canvasWidth + row * sourceHeight / this.canvasHeight * sourceWidth];
                        }
                    }
                    graphics.drawImage(ImageUtils.toImage(scaled, this.canvasWidth, this.canvasHeight), 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                    // Sizes go 128x160, 113x140, 98x120 and so on to 23x20. On that eighth
                    // shrunken paint the width still steps down to 8, but the height is no longer
                    // above 20, so the intro ends. Both branches can end it; they set the same
                    // values.
                    if (this.canvasWidth > 15) {
                        this.canvasWidth -= 15;
                    }
                    else {
                        this.screenState = 2;
                        // Drops the intro and loading images so they can be collected. State 2
                        // also nulls introImage and calls gc if one is still there.
                        if (this.introImage != null) {
                            this.loadingImage = null;
                            this.introImage = null;
                        }
                        this.pendingUpdate = false;
                    }
                    if (this.canvasHeight > 20) {
                        this.canvasHeight -= 20;
                    }
                    else {
                        this.screenState = 2;
                        if (this.introImage != null) {
                            this.loadingImage = null;
                            this.introImage = null;
                        }
                        this.pendingUpdate = false;
                    }
                }
                else {
                    graphics.drawImage(this.introImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            }
            case 2: {
                if (this.introImage != null) {
                    this.introImage = null;
                    System.gc();
                }
                // Grows the intro size back by 15 and 20 per paint, clamped at 128x160, so a later
                // shrink starts from full size. From 8x20 it takes nine paints to reach 128x160.
                if (this.canvasWidth + 15 < 128) {
                    this.canvasWidth += 15;
                }
                else {
                    this.canvasWidth = 128;
                }
                if (this.canvasHeight + 20 < 160) {
                    this.canvasHeight += 20;
                }
                else {
                    this.canvasHeight = 160;
                }
                graphics.drawImage(this.menuBackground, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                // Seven items 15 px apart starting at y 54; the highlighted one gets a green bar
                // and selectedImage, the others a dark bar and plainImage.
                for (int item = 0; item < this.mainMenuItems.length; ++item) {
                    if (item == this.menuIndex) {
                        graphics.setColor(72, 129, 0);
                        graphics.fillRect(13, 54 + item * 15, 100, 13);
                        TextRenderer.font.setImage(TextRenderer.selectedImage);
                        TextRenderer.font.drawText(graphics, this.mainMenuItems[item], 64, 54 + item * 15, Graphics.TOP | Graphics.HCENTER);
                    }
                    else {
                        graphics.setColor(36, 36, 36);
                        graphics.fillRect(13, 54 + item * 15, 100, 13);
                        TextRenderer.font.setImage(TextRenderer.plainImage);
                        TextRenderer.font.drawText(graphics, this.mainMenuItems[item], 64, 54 + item * 15, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                // Volume gauge, drawn only while sound is on. The clip shows the first
                // 5*volumeLevel px of volumeOnIcon over volumeOffIcon, so level 3 shows 15 px. The
                // clip is then reset for later drawing.
                if (this.soundEnabled) {
                    graphics.drawImage(this.volumeOffIcon, 94, 80, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(103, 81, 5 * this.volumeLevel, 15);
                    graphics.drawImage(this.volumeOnIcon, 103, 81, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, 128, 160);
                    break;
                }
                break;
            }
            case 4: {
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                for (int item = 0; item < this.pauseMenuItems.length; ++item) {
                    // The highlighted item uses plainImage at y 58 + 20*i; the others use
                    // selectedImage 2 px lower.
                    if (item == this.menuIndex) {
                        TextRenderer.font.setImage(TextRenderer.plainImage);
                        TextRenderer.font.drawText(graphics, this.pauseMenuItems[item], 64, 58 + item * 20, Graphics.TOP | Graphics.HCENTER);
                    }
                    else {
                        TextRenderer.font.setImage(TextRenderer.selectedImage);
                        TextRenderer.font.drawText(graphics, this.pauseMenuItems[item], 64, 60 + item * 20, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                // Fire only sets menuSelected; the choice is carried out here on the next paint,
                // and the flag is cleared after the switch.
                if (this.menuSelected) {
                    switch (this.menuIndex) {
                        // Continue swaps the menu images for the current variant's game images and
                        // gives the display back to the game screen in mode 2.
                        case 0: {
                            this.menuIndex = 0;
                            this.unloadImages();
                            ShootGameMIDlet.gameScreen.loadPanels();
                            if (this.gameVariant == 0) {
                                ShootGameMIDlet.gameScreen.loadAirRifleImages();
                            }
                            else {
                                ShootGameMIDlet.gameScreen.loadRapidImages();
                            }
                            ShootGameMIDlet.mode = 2;
                            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                            break;
                        }
                        // New Game clears the name slots and returns to mode choice; fire there
                        // refills the slots from the game screen's current name.
                        case 1: {
                            this.menuIndex = 0;
                            this.nameChars = new String[8];
                            this.playerName = "";
                            this.nameLength = 0;
                            this.screenState = 30;
                            break;
                        }
                        case 2: {
                            this.menuIndex = 0;
                            this.screenState = 2;
                            break;
                        }
                        case 3: {
                            ShootGameMIDlet.midlet.notifyDestroyed();
                            break;
                        }
                    }
                    this.menuSelected = false;
                }
                break;
            }
            // Notice shown before the online scorecard. '*' opens HighScoreCanvas and '#' returns
            // to the main menu.
            case 5: {
                TextRenderer.font.setImage(TextRenderer.plainImage);
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.font.drawText(graphics, "Retrieval of", 64, 55, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Interational", 64, 65, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Scorecard depends", 64, 75, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "on carrier network ", 64, 85, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "and handset", 64, 95, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "compatibility", 64, 105, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Back(#)", 98, 135, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Continue(*)", 37, 135, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            // Submit prompt after the last round. Both '*' and '#' sum the round history and save
            // it, and only '*' then calls update.
            case 13: {
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, "Submit your score to", 64, 50, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "compete with gamers", 64, 65, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "all around World.", 64, 80, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "(This feature will", 64, 95, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "depend on carrier", 64, 110, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "networks and handset", 64, 125, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "compatibility)", 64, 140, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Yes(*)", 35, 150, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "No(#)", 93, 150, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 14: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 160);
                // Text is composed on backBuffer, which is redrawn from menuBackground every paint
                // so no earlier text stays, then copied through a clip.
                final Graphics bufferGraphics = this.backBuffer.getGraphics();
                // scrollX moves the whole table left by 1 px per paint. Once it passes -150 it
                // jumps to 135, so the rows enter again from the right.
                if (this.scrollX > -150) {
                    --this.scrollX;
                }
                else {
                    this.scrollX = 135;
                }
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                bufferGraphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                // Quick Play and round 7 show "Final Round"; other Tournament rounds show their
                // number.
                if (ShootGameMIDlet.gameScreen.round == 7 || this.gameMode == 0) {
                    TextRenderer.font.drawText(bufferGraphics, "Final Round", 64, 2, Graphics.TOP | Graphics.HCENTER);
                }
                else {
                    TextRenderer.font.drawText(bufferGraphics, "Round " + ShootGameMIDlet.gameScreen.round, 64, 2, Graphics.TOP | Graphics.HCENTER);
                }
                // With yOffset -80, light stripes sit at y 15, 45, 75, 105 and 135 and dark
                // stripes at 30, 60, 90 and 120. Each is 15 px tall, so they line up with rows
                // drawn at 15 + 15*rank.
                for (int stripe = 0; stripe < 5; ++stripe) {
                    bufferGraphics.setColor(5066061);
                    bufferGraphics.fillRect(10, 95 + this.yOffset + stripe * 30, 108, 15);
                }
                for (int stripe = 0; stripe < 4; ++stripe) {
                    bufferGraphics.setColor(3487029);
                    bufferGraphics.fillRect(10, 110 + this.yOffset + stripe * 30, 108, 15);
                }
                // Rebuilds the board once per pendingUpdate. Other paints reuse the scores,
                // ranking order and scoreLines left by the last rebuild.
                if (this.pendingUpdate) {
                    // Both orders are reset to identity, so index i again means row i before
                    // ranking.
                    for (int index = 0; index < this.rankingOrder.length; ++index) {
                        this.rankingOrder[index] = index;
                    }
                    for (int index = 0; index < this.rankingOrderAlt.length; ++index) {
                        this.rankingOrderAlt[index] = index;
                    }
                    if (this.totalScores.size() != 0) {
                        this.totalScores.removeAllElements();
                    }
                    this.scoreLines.removeAllElements();
                    // Removes the last slot, which is the placeholder the first time and the
                    // previous rowData after that, so appending rowData keeps nine or seven rows.
                    if (this.gameVariant == 0) {
                        if (this.armyRowsA.elementAt(8) != null) {
                            this.armyRowsA.removeElementAt(8);
                        }
                    }
                    else if (this.armyRowsB.elementAt(6) != null) {
                        this.armyRowsB.removeElementAt(6);
                    }
                    // history holds one string per round and round is 1-based, so round 3 reads
                    // element 2. history must already hold this round's entry.
                    this.roundScore = (String)ShootGameMIDlet.gameScreen.history.elementAt(ShootGameMIDlet.gameScreen.round - 1);
                    this.rowData[7] = ShootGameMIDlet.gameScreen.playerName;
                    this.rowData[8] = ShootGameMIDlet.gameScreen.countryName;
                    // Tournament rounds fill slots 0..6 in turn, while Quick Play always writes
                    // slot 6, which is the slot its totals read.
                    if (this.gameMode == 1) {
                        this.rowData[ShootGameMIDlet.gameScreen.round - 1] = this.roundScore;
                    }
                    else {
                        this.rowData[6] = this.roundScore;
                    }
                    if (this.gameVariant == 0) {
                        this.armyRowsA.addElement(this.rowData);
                    }
                    else {
                        this.armyRowsB.addElement(this.rowData);
                    }
                    // Tournament totals add slots 0..round-1 of each row. In round 2 the Indian
                    // Army row gives 1002 + 973 = 1975, shown as 197.5; the player's row needs
                    // every earlier round's slot filled.
                    if (this.gameMode == 1) {
                        if (this.gameVariant == 0) {
                            for (int rowIndex = 0; rowIndex < this.armyRowsA.size(); ++rowIndex) {
                                final String[] row = (String[])this.armyRowsA.elementAt(rowIndex);
                                int total = 0;
                                for (int roundIndex = 0; roundIndex < ShootGameMIDlet.gameScreen.round; ++roundIndex) {
                                    System.out.println("ShootGameMIDlet.gameScreen.round=" + ShootGameMIDlet.gameScreen.round);
                                    total += Integer.parseInt(row[roundIndex]);
                                }
                                this.totalScores.addElement("" + total);
                            }
                        }
                        else {
                            for (int rowIndex = 0; rowIndex < this.armyRowsB.size(); ++rowIndex) {
                                final String[] row = (String[])this.armyRowsB.elementAt(rowIndex);
                                int total = 0;
                                for (int roundIndex = 0; roundIndex < ShootGameMIDlet.gameScreen.round; ++roundIndex) {
                                    System.out.println("ShootGameMIDlet.gameScreen.round=" + ShootGameMIDlet.gameScreen.round);
                                    total += Integer.parseInt(row[roundIndex]);
                                }
                                this.totalScores.addElement("" + total);
                            }
                        }
                    }
                    else if (this.gameVariant == 0) {
                        for (int rowIndex = 0; rowIndex < this.armyRowsA.size(); ++rowIndex) {
                            final String[] row = (String[])this.armyRowsA.elementAt(rowIndex);
                            final int total = Integer.parseInt(row[6]);
                            this.totalScores.addElement("" + total);
                        }
                    }
                    else {
                        for (int rowIndex = 0; rowIndex < this.armyRowsB.size(); ++rowIndex) {
                            final String[] row = (String[])this.armyRowsB.elementAt(rowIndex);
                            final int total = Integer.parseInt(row[6]);
                            this.totalScores.addElement("" + total);
                        }
                    }
                    // Adds the decimal point before the last digit, so "957" becomes "95.7". A
                    // one-character score becomes a leading dot.
                    this.roundScore = this.roundScore.substring(0, this.roundScore.length() - 1) + "." + this.roundScore.substring(this.roundScore.length() - 1);
                    this.pendingUpdate = false;
                    // scoreLines and scores are filled in row order, so before ranking scores[i]
                    // and scoreLines[i] describe the same row.
                    if (this.gameVariant == 0) {
                        for (int rowIndex = 0; rowIndex < this.armyRowsA.size(); ++rowIndex) {
                            final String[] row = (String[])this.armyRowsA.elementAt(rowIndex);
                            final String armyName = row[7];
                            // Lowercasing makes the country match a countryCodes key, so "U.S.A"
                            // becomes "u.s.a".
                            final String countryCode = row[8].toLowerCase();
                            this.scoreLines.addElement(armyName + "," + countryCode);
                            final String totalText = (String)this.totalScores.elementAt(rowIndex);
                            this.scores[rowIndex] = Integer.parseInt(totalText);
                        }
                    }
                    else {
                        for (int rowIndex = 0; rowIndex < this.armyRowsB.size(); ++rowIndex) {
                            final String[] row = (String[])this.armyRowsB.elementAt(rowIndex);
                            final String armyName = row[7];
                            final String countryCode = row[8].toLowerCase();
                            this.scoreLines.addElement(armyName + "," + countryCode);
                            System.out.println("playerTotalScore.size()=" + this.totalScores.size());
                            final String totalText = (String)this.totalScores.elementAt(rowIndex);
                            this.altScores[rowIndex] = Integer.parseInt(totalText);
                            System.out.println("scores1[" + rowIndex + "]=" + this.altScores[rowIndex]);
                        }
                    }
                    // Ordering pass. For each outer index from 1, each inner index up to the
                    // second-to-last is swapped with it when the outer total is larger, which
                    // moves larger totals toward rank 0. Every swap is repeated on rankingOrder so
                    // scores[r] stays paired with its row, and ties are never swapped.
                    if (this.gameVariant == 0) {
                        for (int outer = 1; outer < this.scores.length; ++outer) {
                            for (int inner = 0; inner < this.scores.length - 1; ++inner) {
                                if (this.scores[outer] > this.scores[inner]) {
                                    final int swapScore = this.scores[outer];
                                    this.scores[outer] = this.scores[inner];
                                    this.scores[inner] = swapScore;
                                    final int swapOrder = this.rankingOrder[outer];
                                    this.rankingOrder[outer] = this.rankingOrder[inner];
                                    this.rankingOrder[inner] = swapOrder;
                                }
                            }
                        }
                    }
                    else {
                        for (int outer = 1; outer < this.altScores.length; ++outer) {
                            for (int inner = 0; inner < this.altScores.length - 1; ++inner) {
                                if (this.altScores[outer] > this.altScores[inner]) {
                                    final int swapScore = this.altScores[outer];
                                    this.altScores[outer] = this.altScores[inner];
                                    this.altScores[inner] = swapScore;
                                    final int swapOrder = this.rankingOrderAlt[outer];
                                    this.rankingOrderAlt[outer] = this.rankingOrderAlt[inner];
                                    this.rankingOrderAlt[inner] = swapOrder;
                                }
                            }
                        }
                    }
                }
                if (this.gameVariant == 0) {
                    for (int rank = 0; rank < this.rankingOrder.length; ++rank) {
                        // scores[rank] gets a dot before its last digit, so 1975 is drawn as
                        // 197.5.
                        final String scoreText = String.valueOf(this.scores[rank]);
                        final String line = (String)this.scoreLines.elementAt(this.rankingOrder[rank]);
                        final String armyName = line.substring(0, line.indexOf(","));
                        // The player's row is any row whose name equals the game screen's
                        // playerName and is drawn with selectedImage; an army whose name matched
                        // would be highlighted too.
                        if (armyName.equals(ShootGameMIDlet.gameScreen.playerName)) {
                            TextRenderer.font.setImage(TextRenderer.selectedImage);
                        }
                        else {
                            TextRenderer.font.setImage(TextRenderer.plainImage);
                        }
                        // Columns sit at rank x 12, name 28, flag 110 and score 135, each plus
                        // scrollX, so the whole line moves together.
                        TextRenderer.font.drawText(bufferGraphics, armyName, 28 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        TextRenderer.font.drawText(bufferGraphics, scoreText.substring(0, scoreText.length() - 1) + "." + scoreText.substring(scoreText.length() - 1), 135 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        TextRenderer.font.drawText(bufferGraphics, String.valueOf(rank + 1) + ".", 12 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        final String countryCode = line.substring(line.indexOf(",") + 1);
                        // Finds the flag by matching the lowercased country against countryCodes.
                        // "british" gives index 12, and a country with no key, such as serbia,
                        // gets no flag.
                        for (int code = 0; code < this.countryCodes.length; ++code) {
                            if (countryCode.equals(this.countryCodes[code])) {
                                bufferGraphics.drawImage(this.flagImages[code], 110 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                else {
                    // Rapid Fire board, drawn like the Sniper Shot one from altScores and
                    // rankingOrderAlt.
                    for (int rank = 0; rank < this.rankingOrderAlt.length; ++rank) {
                        final String scoreText = String.valueOf(this.altScores[rank]);
                        final String line = (String)this.scoreLines.elementAt(this.rankingOrderAlt[rank]);
                        System.out.println("nameCountrys=" + this.scoreLines.elementAt(rank) + ",score=" + this.totalScores.elementAt(rank));
                        final String armyName = line.substring(0, line.indexOf(","));
                        if (armyName.equals(ShootGameMIDlet.gameScreen.playerName)) {
                            TextRenderer.font.setImage(TextRenderer.selectedImage);
                        }
                        else {
                            TextRenderer.font.setImage(TextRenderer.plainImage);
                        }
                        TextRenderer.font.drawText(bufferGraphics, armyName, 28 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        TextRenderer.font.drawText(bufferGraphics, scoreText.substring(0, scoreText.length() - 1) + "." + scoreText.substring(scoreText.length() - 1), 135 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        TextRenderer.font.drawText(bufferGraphics, String.valueOf(rank + 1) + ".", 12 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                        final String countryCode = line.substring(line.indexOf(",") + 1);
                        for (int code = 0; code < this.countryCodes.length; ++code) {
                            if (countryCode.equals(this.countryCodes[code])) {
                                bufferGraphics.drawImage(this.flagImages[code], 110 + this.scrollX, 15 + rank * 15, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                // Only x 10 to 117 of the buffer reaches the screen, so scrolling text is cut at
                // the stripe edges.
                graphics.setClip(10, 0, 108, 160);
                graphics.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Carries out fire from the scoreboard. A finished game goes to the submit prompt.
                // Otherwise round moves on, the per-round total resets, and menu images are
                // swapped for game images; Rapid Fire also resets its targets.
                if (this.roundAdvance) {
                    if (ShootGameMIDlet.gameScreen.finished) {
                        this.screenState = 13;
                        return;
                    }
                    ShootGameMIDlet.gameScreen.round++;
                    TextRenderer.font.setImage(TextRenderer.plainImage);
                    // "loading..." is drawn before the image loads below, on the same paint.
                    TextRenderer.font.drawText(graphics, "loading...", 64, 130, Graphics.TOP | Graphics.HCENTER);
                    ShootGameMIDlet.gameScreen.totalScore = 0;
                    this.roundScore = null;
                    this.unloadImages();
                    ShootGameMIDlet.gameScreen.loadPanels();
                    if (this.gameVariant == 1) {
                        ShootGameMIDlet.gameScreen.loadRapidImages();
                        ShootGameMIDlet.gameScreen.resetTargets();
                    }
                    else {
                        ShootGameMIDlet.gameScreen.loadAirRifleImages();
                    }
                    ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                    ShootGameMIDlet.mode = 2;
                    this.roundAdvance = false;
                }
                break;
            }
            // Instructions: six lines per page from y 53, so the 22 lines fill 4 pages.
            case 22: {
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                this.drawPagedList(graphics, this.instructionLines, 64, 53, 6, 15);
                if (this.exitRequested) {
                    this.screenState = 2;
                    this.exitRequested = false;
                }
                break;
            }
            case 24: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 160);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                // Headers sit at y 10 after the -80 shift; the score column x is 195 + 2*(-56) =
                // 83.
                TextRenderer.font.drawText(graphics, "Top5", 30, 90 + this.yOffset, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.drawText(graphics, "Score", 195 + (this.scoreColumnOffset << 1), 90 + this.yOffset, Graphics.TOP | Graphics.HCENTER);
                for (int stripe = 0; stripe < 3; ++stripe) {
                    graphics.setColor(5066061);
                    graphics.fillRect(10, 105 + this.yOffset + stripe * 40, 111, 20);
                }
                for (int stripe = 0; stripe < 2; ++stripe) {
                    graphics.setColor(3487029);
                    graphics.fillRect(10, 125 + this.yOffset + stripe * 40, 111, 20);
                }
                // Scores are drawn with a dot before the last digit, so 1234 shows as 123.4. A
                // zero shows "---", which becomes "--.-".
                for (int entry = 0; entry < 5; ++entry) {
                    String scoreText;
                    if (this.topScores[entry] == 0) {
                        scoreText = "---";
                    }
                    else {
                        scoreText = String.valueOf(this.topScores[entry]);
                    }
                    TextRenderer.font.drawText(graphics, scoreText.substring(0, scoreText.length() - 1) + "." + scoreText.substring(scoreText.length() - 1), 195 + (this.scoreColumnOffset << 1), 108 + this.yOffset + entry * 20, Graphics.TOP | Graphics.HCENTER);
                }
                // Rank numbers 1 to 5, 20 px apart from y 28, beside their scores.
                for (int entry = 0; entry < 5; ++entry) {
                    TextRenderer.font.drawText(graphics, String.valueOf(entry + 1), 30, 108 + this.yOffset + entry * 20, Graphics.TOP | Graphics.HCENTER);
                }
                if (this.exitRequested) {
                    this.screenState = 2;
                    this.exitRequested = false;
                }
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, "Back(#)", 83, 130, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            // About text: seven lines per page from y 108 - 80 = 28, so its 11 lines fill 2 pages.
            case 26: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 160);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                this.drawPagedList(graphics, this.aboutLines, 64, 108 + this.yOffset, 7, 15);
                if (this.exitRequested) {
                    this.screenState = 2;
                    this.exitRequested = false;
                }
                break;
            }
            // Variant choice. The chosen variant's label uses a highlight font image and its
            // button sits a couple of pixels higher or lower.
            case 27: {
                graphics.drawImage(this.menuBackground, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                if (this.gameVariant == 0) {
                    graphics.drawImage(this.modeButtonImage, 64, 58, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(this.modeButtonImageAlt, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer.font.setImage(TextRenderer.selectedImage);
                    TextRenderer.font.drawText(graphics, "Sniper Shot", 77, 54, Graphics.TOP | Graphics.HCENTER);
                    TextRenderer.font.setImage(TextRenderer.plainImage);
                    TextRenderer.font.drawText(graphics, "Rapid Fire ", 77, 95, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                graphics.drawImage(this.modeButtonImage, 64, 60, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.modeButtonImageAlt, 64, 98, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, "Sniper Shot", 77, 56, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.setImage(TextRenderer.alternateImage);
                TextRenderer.font.drawText(graphics, "Rapid Fire ", 77, 93, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 29: {
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The army box border turns red while inputMode is 4, the army field.
                if (this.inputMode == 4) {
                    graphics.setColor(16711680);
                }
                else {
                    graphics.setColor(255, 255, 255);
                }
                // With yOffset -80 the form runs top to bottom: name box at y 33, key rows at 53
                // and 73, army label at 92, army box at 110 and OK at 140. Down walks inputMode
                // through the same order.
                graphics.fillRect(11, 190 + this.yOffset, 104, 19);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(13, 192 + this.yOffset, 100, 15);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, this.countryNames[this.countryIndex], 15, 192 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(6645093);
                graphics.fillRect(12, 172 + this.yOffset, 110, 15);
                graphics.drawImage(this.flagImages[this.countryIndex], 108, 192 + this.yOffset, Graphics.TOP | Graphics.RIGHT);
                TextRenderer.font.drawText(graphics, "Select your army :", 15, 175 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                // Arrows appear only where a move is possible, so none on the left at index 0 and
                // none on the right at 14.
                if (this.countryIndex != 0) {
                    graphics.drawImage(this.arrowLeftImage, 2, 192 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                }
                if (this.countryIndex != 14) {
                    graphics.drawImage(this.arrowRightImage, 118, 192 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                }
                // Modes 2 to 5 all draw the full form; the inner switch then adds the marker for
                // the focused field.
                switch (this.inputMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        graphics.drawImage(this.okButtonImage, 52, 220 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                        MenuFont.drawText(graphics, "OK", 54, 221 + this.yOffset, 0, MenuFont.helpWhite);
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(11, 113 + this.yOffset, 104, 19);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(13, 115 + this.yOffset, 100, 15);
                        // Entered characters start at x 21 and sit 6 px apart, so eight characters
                        // end near x 63.
                        if (this.nameLength > 0) {
                            for (int position = 0; position < this.nameLength; ++position) {
                                if (this.nameChars[position] != null) {
                                    MenuFont.drawText(graphics, this.nameChars[position], 73 + position * 6 - 32 - 20, 120 + this.yOffset, 0, MenuFont.helpWhite);
                                }
                            }
                        }
                        // Two rows of 14 keys. Row one is alphabet[0..13], ending in SPACE, and
                        // row two is alphabet[14..27], ending in DELETE. Key 13 in each row is
                        // wider, so it gets a separate black box. Keys sit 7 px apart so that both
                        // rows, wide keys included, fit the 128 px screen.
                        for (int key = 0; key < 14; ++key) {
                            if (key < 13) {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(40 + key * 7 - 1 - 39, 133 + this.yOffset, 6, 13);
                                graphics.fillRect(40 + key * 7 - 1 - 39, 153 + this.yOffset, 6, 13);
                            }
                            else {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(91, 133 + this.yOffset, 32, 13);
                                graphics.fillRect(91, 153 + this.yOffset, 37, 13);
                            }
                            MenuFont.drawText(graphics, this.alphabet[key], 40 + key * 7 - 39, 135 + this.yOffset, 0, MenuFont.helpWhite);
                            MenuFont.drawText(graphics, this.alphabet[key + 14], 40 + key * 7 - 39, 155 + this.yOffset, 0, MenuFont.helpWhite);
                        }
                        // Focus marker: a red box on the letter key in mode 2 or 3, a green
                        // outline around OK in mode 5, and for mode 4 only the red army border
                        // drawn above.
                        switch (this.inputMode) {
                            case 2: {
                                graphics.setColor(255, 0, 0);
                                if (this.charIndex >= 0 && this.charIndex <= 13) {
                                    // The last key is wide, so the cursor box is 32 px on the top
                                    // row and 37 px on the bottom row. This branch returns from
                                    // paint early.
                                    if (this.charIndex == 13) {
                                        graphics.drawRect(40 + 7 * this.charIndex - 1 - 39, 133 + this.yOffset, 31, 13);
                                        return;
                                    }
                                    // Column c's box starts at x 7c, so column 4 is outlined at x
                                    // 28 with a 5 px wide rectangle.
                                    graphics.drawRect(40 + 7 * this.charIndex - 1 - 39, 133 + this.yOffset, 5, 13);
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                graphics.setColor(255, 0, 0);
                                if (this.charIndex >= 0 && this.charIndex <= 13) {
                                    if (this.charIndex == 13) {
                                        graphics.drawRect(40 + 7 * this.charIndex - 1 - 39, 153 + this.yOffset, 36, 13);
                                        return;
                                    }
                                    graphics.drawRect(40 + 7 * this.charIndex - 1 - 39, 153 + this.yOffset, 5, 13);
                                    break;
                                }
                                break;
                            }
                            // Outlines OK one pixel left of the button image, at its full width
                            // and height.
                            case 5: {
                                graphics.setColor(65280);
                                graphics.drawRect(51, 220 + this.yOffset, this.okButtonImage.getWidth(), this.okButtonImage.getHeight());
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Mode choice: Quick Play on top (gameMode 0) and Tournament below (gameMode 1). The
            // button images and highlight font follow gameVariant.
            case 30: {
                graphics.drawImage(this.menuBackground, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                if (this.gameMode == 0) {
                    if (this.gameVariant == 0) {
                        graphics.drawImage(this.modeButtonImage, 64, 58, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(this.modeButtonImage, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.font.setImage(TextRenderer.selectedImage);
                    }
                    else {
                        TextRenderer.font.setImage(TextRenderer.alternateImage);
                        graphics.drawImage(this.modeButtonImageAlt, 64, 58, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(this.modeButtonImageAlt, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    TextRenderer.font.drawText(graphics, "Quick Play", 69, 52, Graphics.TOP | Graphics.HCENTER);
                    TextRenderer.font.setImage(TextRenderer.plainImage);
                    TextRenderer.font.drawText(graphics, "Tournament", 69, 95, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                if (this.gameVariant == 0) {
                    graphics.drawImage(this.modeButtonImage, 64, 60, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(this.modeButtonImage, 64, 98, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer.font.setImage(TextRenderer.selectedImage);
                }
                else {
                    graphics.drawImage(this.modeButtonImageAlt, 64, 60, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(this.modeButtonImageAlt, 64, 98, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer.font.setImage(TextRenderer.alternateImage);
                }
                TextRenderer.font.drawText(graphics, "Tournament", 69, 91, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, "Quick Play", 69, 54, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            // Runs on the paint after OK. "loading..." is drawn first, then the game is reset,
            // menu images dropped, variant images loaded and the display handed over. screenState
            // stays 98 afterward.
            case 98: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 128, 160);
                TextRenderer.font.setImage(TextRenderer.plainImage);
                TextRenderer.font.drawText(graphics, "loading...", 64, 130, Graphics.TOP | Graphics.HCENTER);
                ShootGameMIDlet.gameScreen.resetGame();
                this.unloadImages();
                ShootGameMIDlet.gameScreen.loadPanels();
                if (this.gameVariant == 0) {
                    ShootGameMIDlet.gameScreen.loadAirRifleImages();
                }
                else {
                    ShootGameMIDlet.gameScreen.loadRapidImages();
                }
                ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                ShootGameMIDlet.mode = 2;
                break;
            }
            // Lists StringRegistry's strings under a count line. Only lines whose y falls within
            // 50..275 are drawn, and Up and Down move them 15 px at a time.
            case 100: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 160);
                final String[] infoLines = StringRegistry.toArray();
                if (infoLines != null) {
                    MenuFont.draw(graphics, "total info=" + infoLines.length, 64, 35, 20, 0, MenuFont.menuBlue);
                    for (int line = 0; line < infoLines.length; ++line) {
                        if (50 + line * 15 + this.scrollOffset >= 50 && 50 + line * 15 + this.scrollOffset <= 275) {
                            MenuFont.drawText(graphics, infoLines[line], 64, 50 + line * 15 + this.scrollOffset, 20, MenuFont.helpWhite);
                        }
                    }
                }
                break;
            }
            case 44444: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 250, 320);
                this.trialMessage = new String[] { "Your game tries", "are over, Please", "delete the game", "and download it", "again from Orbit", "Store to play more!" };
                TextRenderer.font.setImage(TextRenderer.plainImage);
                for (int line = 0; line < this.trialMessage.length; ++line) {
                    TextRenderer.font.drawText(graphics, this.trialMessage[line], 64, 60 + line * 15, Graphics.TOP | Graphics.HCENTER);
                }
                if (this.messageTimer < 20) {
                    ++this.messageTimer;
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * Maps soft keys, joystick codes and keypad digits to actions that depend on screenState. Most
     * actions only change state or set flags that the next paint acts on.
     */
    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            // -7 is the right soft key; it and '#' both act as Back.
            case -7:
            case Canvas.KEY_POUND: {
                // On the scorecard notice, Back returns to the main menu.
                if (this.screenState == 5) {
                    this.screenState = 2;
                }
                if (this.screenState == 26 || this.screenState == 22 || this.screenState == 24) {
                    this.exitRequested = true;
                }
                // '#' on the submit prompt still saves. It sums every history entry, so "957" and
                // "962" give 1919, stores that in ScoreStore.lastScore and saves through a newly
                // created ScoreStore.
                if (this.screenState == 13) {
                    int total = 0;
                    for (int i = 0; i < ShootGameMIDlet.gameScreen.history.size(); ++i) {
                        total += Integer.parseInt((String)ShootGameMIDlet.gameScreen.history.elementAt(i));
                    }
                    ShootGameMIDlet.midlet.scoreStore = new ScoreStore();
                    ScoreStore.lastScore = total;
                    ShootGameMIDlet.midlet.scoreStore.save();
                    this.screenState = 2;
                    break;
                }
                break;
            }
            // -6 is the left soft key; it and '*' both act as Continue or Yes.
            case -6:
            case Canvas.KEY_STAR: {
                // '*' continues to the online scorecard. State 25 means HighScoreCanvas now holds
                // the display; this screen paints only black for 25.
                if (this.screenState == 5) {
                    this.screenState = 25;
                    (GameScreen.subScreen = new HighScoreCanvas(this)).state = 1;
                    ShootGameMIDlet.display.setCurrent(GameScreen.subScreen);
                }
                // '*' on the submit prompt uses the ScoreStore the MIDlet already holds, saving
                // and then calling update.
                if (this.screenState == 13) {
                    int total = 0;
                    for (int j = 0; j < ShootGameMIDlet.gameScreen.history.size(); ++j) {
                        total += Integer.parseInt((String)ShootGameMIDlet.gameScreen.history.elementAt(j));
                    }
                    System.out.println("tmpInt=" + total);
                    ScoreStore.lastScore = total;
                    ShootGameMIDlet.midlet.scoreStore.save();
                    ShootGameMIDlet.midlet.scoreStore.update();
                    this.screenState = 2;
                    break;
                }
                break;
            }
            // -5 is the joystick centre; it and '5' both act as fire or select.
            case -5:
            case Canvas.KEY_NUM5: {
                // The checks below all run on one press, each seeing the state left by those
                // above. Every move made here lands on a state whose check already ran (2 to 27,
                // 27 to 30, 30 to 29), so one press moves one screen.
                if (this.screenState == 4) {
                    this.menuSelected = true;
                }
                if (this.screenState == 26 || this.screenState == 22 || this.screenState == 24) {
                    this.exitRequested = true;
                }
                if (this.screenState == 29) {
                    switch (this.inputMode) {
                        case 2: {
                            // Top row: appends the letter, or a space for column 13, while fewer
                            // than 8 characters are entered.
                            if (this.nameLength < this.nameChars.length) {
                                if (this.charIndex == 13) {
                                    this.nameChars[this.nameLength] = " ";
                                }
                                else {
                                    this.nameChars[this.nameLength] = this.alphabet[this.charIndex];
                                }
                                ++this.nameLength;
                            }
                            break;
                        }
                        case 3: {
                            // Bottom row: column 13 (DELETE) removes the last character when there
                            // is one; any other column appends alphabet[charIndex + 14], so column
                            // 0 adds N.
                            if (this.nameLength < this.nameChars.length + 1 && this.charIndex == 13 && this.nameLength > 0) {
                                this.nameChars[this.nameLength - 1] = "";
                                --this.nameLength;
                            }
                            if (this.nameLength < this.nameChars.length && this.charIndex != 13) {
                                this.nameChars[this.nameLength] = this.alphabet[this.charIndex + 14];
                                ++this.nameLength;
                            }
                            break;
                        }
                        case 5: {
                            // OK needs at least one character. The name is built from the slots
                            // and then stored as the player's name, on the MIDlet and the game
                            // screen, together with the chosen country, and the loading state 98
                            // comes next.
                            if (this.nameLength > 0) {
                                System.out.println("tpi=" + this.nameLength);
                                // Joins the slots in order; the assignments inside run once, on
                                // the last slot, after the name is complete.
                                for (int position = 0; position < this.nameLength; ++position) {
                                    this.playerName += this.nameChars[position];
                                    if (position == this.nameLength - 1) {
                                        ShootGameMIDlet.gameScreen.countryName = this.countryNames[this.countryIndex];
                                        ShootGameMIDlet.gameScreen.playerName = this.playerName;
                                        ShootGameMIDlet.playerName = this.playerName;
                                        ShootGameMIDlet.playerCountryCode = this.countryCodes[this.countryIndex];
                                        ShootGameMIDlet.playerEmail = "player@mail.example";
                                        this.screenState = 98;
                                        this.inputMode = 2;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                // Fire on mode choice refills the slots from the game screen's current name, one
                // character each, so a repeated game starts with the last name. A null name leaves
                // the slots empty. Then the entry screen opens.
                if (this.screenState == 30) {
                    this.nameChars = new String[8];
                    this.playerName = "";
                    this.nameLength = 0;
                    if (ShootGameMIDlet.gameScreen.playerName != null) {
                        System.out.println("ShootGameMIDlet.gameScreen.name=" + ShootGameMIDlet.gameScreen.playerName);
                        this.nameLength = ShootGameMIDlet.gameScreen.playerName.length();
                        for (int k = 0; k < ShootGameMIDlet.gameScreen.playerName.length(); ++k) {
                            if (k == ShootGameMIDlet.gameScreen.playerName.length() - 1) {
                                this.nameChars[k] = ShootGameMIDlet.gameScreen.playerName.substring(k);
                            }
                            else {
                                this.nameChars[k] = ShootGameMIDlet.gameScreen.playerName.substring(k, k + 1);
                            }
                            System.out.print("dnamestring" + k + ":" + this.nameChars[k]);
                        }
                    }
                    this.screenState = 29;
                }
                // Fire on variant choice moves on to mode choice.
                if (this.screenState == 27) {
                    this.screenState = 30;
                }
                // Main menu fire: acts on the highlighted item.
                if (this.screenState == 2) {
                    switch (this.menuIndex) {
                        case 0: {
                            // Stops the menu music and starts from Sniper Shot and Quick Play.
                            this.stopSound();
                            this.menuIndex = 0;
                            this.gameMode = 0;
                            this.gameVariant = 0;
                            this.screenState = 27;
                            // After five or more counted starts, the expired-trial screen is shown
                            // instead of mode selection. This start is counted in both cases.
                            if (ShootGameMIDlet.midlet.counter.count >= 5) {
                                this.messageTimer = 0;
                                this.screenState = 44444;
                            }
                            ShootGameMIDlet.midlet.counter.reset();
                            break;
                        }
                        case 1: {
                            this.screenState = 22;
                            break;
                        }
                        case 2: {
                            // Swaps the item's label and starts or stops the music to match.
                            this.mainMenuItems[2] = ((this.mainMenuItems[2] == "Sound On") ? "Sound Off" : "Sound On");
                            this.soundEnabled = !this.soundEnabled;
                            if (this.soundEnabled) {
                                this.startSound();
                            }
                            else {
                                this.stopSound();
                            }
                            this.screenState = 2;
                            break;
                        }
                        case 3: {
                            this.screenState = 24;
                            break;
                        }
                        case 4: {
                            this.screenState = 5;
                            break;
                        }
                        case 5: {
                            this.screenState = 26;
                            break;
                        }
                        // Exit asks the MIDlet to be destroyed and stops the music.
                        case 6: {
                            ShootGameMIDlet.midlet.notifyDestroyed();
                            this.stopSound();
                            break;
                        }
                    }
                }
                // Fire during the intro starts the shrink animation.
                if (this.screenState == 1) {
                    this.pendingUpdate = true;
                }
                // Fire on the scoreboard either opens the submit prompt at once when the game is
                // finished, or sets roundAdvance for the next paint.
                if (this.screenState == 14) {
                    if (ShootGameMIDlet.gameScreen.finished) {
                        this.screenState = 13;
                        return;
                    }
                    this.roundAdvance = true;
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                // On the Sound item, right raises the volume. The post-increment lets it reach 6
                // and then snaps it back, so 5 is the cap. The running player keeps its old level
                // until startSound runs again.
                if (this.screenState == 2 && this.menuIndex == 2 && this.volumeLevel++ >= 5) {
                    this.volumeLevel = 5;
                }
                // On the entry screen, right steps the army while it is focused, or moves along
                // the focused letter row.
                if (this.screenState == 29) {
                    if (this.inputMode == 4) {
                        this.countryIndex = ((this.countryIndex < 14) ? (this.countryIndex + 1) : 14);
                        System.out.println("countryIndex=" + this.countryIndex);
                        break;
                    }
                    switch (this.inputMode) {
                        case 0: {
                            if (this.letterCursor < 3) {
                                ++this.letterCursor;
                                break;
                            }
                            this.letterCursor = 0;
                            break;
                        }
                        case 2:
                        case 3: {
                            // Wraps from column 13 back to 0.
                            if (this.charIndex < 13) {
                                ++this.charIndex;
                                break;
                            }
                            this.charIndex = 0;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                // Left lowers the volume; going below 0 snaps back to 0.
                if (this.screenState == 2 && this.menuIndex == 2 && this.volumeLevel-- <= 0) {
                    this.volumeLevel = 0;
                }
                if (this.screenState == 29) {
                    if (this.inputMode == 4) {
                        this.countryIndex = ((this.countryIndex > 0) ? (this.countryIndex - 1) : 0);
                        break;
                    }
                    switch (this.inputMode) {
                        case 0: {
                            if (this.letterCursor > 0) {
                                --this.letterCursor;
                                break;
                            }
                            this.letterCursor = 3;
                            break;
                        }
                        case 2:
                        case 3: {
                            if (this.charIndex > 0) {
                                --this.charIndex;
                                break;
                            }
                            // Wraps from column 0 round to 13.
                            this.charIndex = 13;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // -2 and '8' mean Down. In state 30 Down selects Tournament, and in state 27 it selects
            // Rapid Fire.
            case -2:
            case Canvas.KEY_NUM8: {
                if (this.screenState == 30) {
                    this.gameMode = 1;
                }
                if (this.screenState == 27) {
                    this.gameVariant = 1;
                }
                // Pages may go past the last one here; drawPagedList clamps them when drawing.
                if (this.screenState == 22 || this.screenState == 26) {
                    ++this.pageIndex;
                }
                if (this.screenState == 2) {
                    // Stops at the last main-menu item; the line below does the same for the pause
                    // menu.
                    this.menuIndex = ((this.menuIndex < this.mainMenuItems.length - 1) ? (this.menuIndex + 1) : (this.mainMenuItems.length - 1));
                }
                if (this.screenState == 4) {
                    this.menuIndex = ((this.menuIndex < this.pauseMenuItems.length - 1) ? (this.menuIndex + 1) : (this.pauseMenuItems.length - 1));
                }
                // Moves the info list up 15 px.
                if (this.screenState == 100) {
                    this.scrollOffset -= 15;
                    break;
                }
                // Down moves focus from the top row to the bottom row, then the army, then OK, and
                // stops at 5.
                if (this.screenState == 29) {
                    switch (this.inputMode) {
                        case 2:
                        case 3:
                        case 4: {
                            if (this.inputMode < 5) {
                                ++this.inputMode;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // -1 and '2' mean Up. They go back toward Quick Play, Sniper Shot or the previous
            // field, stopping at input mode 2.
            case -1:
            case Canvas.KEY_NUM2: {
                if (this.screenState == 30) {
                    this.gameMode = 0;
                }
                if (this.screenState == 27) {
                    this.gameVariant = 0;
                }
                // Stops at the first item.
                if (this.screenState == 2 || this.screenState == 4 || this.screenState == 40 || this.screenState == 50) {
                    this.menuIndex = ((this.menuIndex > 0) ? (this.menuIndex - 1) : 0);
                }
                if (this.screenState == 22 || this.screenState == 26) {
                    --this.pageIndex;
                }
                // Moves the info list down 15 px.
                if (this.screenState == 100) {
                    this.scrollOffset += 15;
                }
                if (this.screenState == 29) {
                    switch (this.inputMode) {
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            // Up moves focus back one field and stops at the top letter row.
                            if (this.inputMode > 2) {
                                --this.inputMode;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // '0' does nothing.
            case Canvas.KEY_NUM0: {
                break;
            }
        }
    }
    
    /**
     * Every key acts on press; release does nothing.
     */
    protected final void keyReleased(final int keyCode) {
    }
    
    /**
     * Draws one page of lines. pageCount rounds up, so 22 lines at 6 per page give 4 pages, and
     * pageIndex is pulled into 1..pageCount here, which undoes key presses past either end.
     */
    private void drawPagedList(final Graphics graphics, final String[] lines, final int x, final int y, final int linesPerPage, final int lineHeight) {
        int pageCount;
        if (lines.length % linesPerPage == 0) {
            pageCount = lines.length / linesPerPage;
        }
        else {
            pageCount = lines.length / linesPerPage + 1;
        }
        if (this.pageIndex < 1) {
            this.pageIndex = 1;
        }
        if (this.pageIndex > pageCount) {
            this.pageIndex = pageCount;
        }
        // Page p covers indexes (p-1)*n to p*n-1, each placed (index-(p-1)*n)*lineHeight below y.
        // On instructions page 2, index 6 sits at y 53 and index 11 at 128.
        for (int index = this.pageIndex * linesPerPage - linesPerPage; index < this.pageIndex * linesPerPage; ++index) {
            // The line whose index equals menuIndex is drawn 2 px higher in plainImage; other
            // lines use whatever font image the caller set.
            if (index == this.menuIndex) {
                TextRenderer.font.setImage(TextRenderer.plainImage);
                if (lines[index] != null) {
                    TextRenderer.font.drawText(graphics, lines[index], x, y - 2 + (index - this.pageIndex * linesPerPage + linesPerPage) * lineHeight, Graphics.TOP | Graphics.HCENTER);
                }
            }
            else if (lines[index] != null) {
                TextRenderer.font.drawText(graphics, lines[index], x, y + (index - this.pageIndex * linesPerPage + linesPerPage) * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
            // Stop once the last line has been drawn.
            if (index == lines.length - 1) {
                // Jumping to 100 ends the loop whenever the page's last index, p*n-1, is at most
                // 100, so no index past the array end is read.
                index = 100;
            }
        }
        // Page arrow glyphs come from the font sheet, drawn on the font's own graphics context.
        if (this.pageIndex == 1 && pageCount != 1) {
            TextRenderer.font.setImage(TextRenderer.selectedImage);
            TextRenderer.font.graphics.setClip(60, 140, TextRenderer.font.cellWidth, TextRenderer.font.cellHeight);
            TextRenderer.font.graphics.drawImage(TextRenderer.font.fontImage, 60 - 30 * TextRenderer.font.cellWidth, 140 - 2 * TextRenderer.font.cellHeight, Graphics.TOP | Graphics.LEFT);
            TextRenderer.font.graphics.setClip(0, 0, 128, 160);
        }
        else if (this.pageIndex == pageCount && pageCount != 1) {
            TextRenderer.font.setImage(TextRenderer.selectedImage);
            TextRenderer.font.graphics.setClip(60, 140, TextRenderer.font.cellWidth, TextRenderer.font.cellHeight);
            TextRenderer.font.graphics.drawImage(TextRenderer.font.fontImage, 60 - 31 * TextRenderer.font.cellWidth, 140 - 2 * TextRenderer.font.cellHeight, Graphics.TOP | Graphics.LEFT);
            TextRenderer.font.graphics.setClip(0, 0, 128, 160);
        }
    }
    
    public final int getScrollX() {
        return this.scrollX;
    }
    
    /**
     * Sets the scoreboard scroll; state 14 then keeps stepping from this value and wraps it below
     * -150 back to 135.
     */
    public final void setScrollX(final int scrollX) {
        this.scrollX = scrollX;
    }
    
    /**
     * Loops the menu music at the menu's volume.
     */
    private void startSound() {
        // Builds a new player from the MIDI resource on each call. A loop count of -1 repeats it
        // without end, and volume maps 0..5 to 0..100, so level 5 gives 100. Either exception is
        // printed and not rethrown.
        try {
            this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"), "audio/midi");
            this.musicPlayer.realize();
            this.musicPlayer.setLoopCount(-1);
            ((VolumeControl)this.musicPlayer.getControl("VolumeControl")).setLevel(this.volumeLevel * 20);
            this.musicPlayer.start();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (MediaException e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Does nothing when no player exists. Otherwise it stops, closes and forgets the player,
     * closing even if stop threw, so the next startSound builds a fresh one.
     */
    private void stopSound() {
        if (this.musicPlayer != null) {
            try {
                this.musicPlayer.stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
            this.musicPlayer.close();
            this.musicPlayer = null;
        }
    }
}
