/*
 * Runs one shooting round on a 128x160 canvas, driven one frame at a time by paint(). A frame
 * moves through set phases: the round banner and a wait, aiming with a drifting cursor, the shot,
 * a zoomed view of the hit (variant 0 only), and a sliding score panel. After the panel it either
 * starts the next shot or hands control back to the menu's result screen. Key handlers only set
 * flags and cursor velocities, and paint() acts on them. The choice between the two game variants
 * and the game modes is read from the shared ShootGameMIDlet.menu. loadPanels() and one of the
 * image loaders must run before painting, and releaseImages() drops those assets again before the
 * menu is shown.
 */
import java.io.IOException;
import java.io.InputStream;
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
 * Implements TextRenderer so it can draw the round labels through that interface's static font and
 * plain image.
 */
public final class GameScreen2 extends Canvas implements TextRenderer {

    /**
     * Set to true once the result screen for the last round has been shown: after any completed
     * round in mode 0, and after round 7 in mode 1.
     */
    boolean finished;
    /**
     * Guard read by showResult(); it is set just before each call and cleared inside, so each
     * round end switches screens once.
     */
    private boolean roundEnding;
    /**
     * Counts frames from 0 to 50 in the idle phase before aiming starts again.
     */
    private int targetTimer;
    /**
     * Variant 1 only: true while the cursor has stayed over the current scrolling target since it
     * entered, so fireBlocked is lifted once per entry.
     */
    private boolean wasOverTarget;
    /**
     * Variant 1 shots fired this round; capped at 10, or 20 on a final screen.
     */
    private int shotCount;

    /**
     * Starts at 1; round 7 counts as the final round in mode 1.
     */
    int round;

    private Image background;
    private Image targetImage;
    private Image zoomMap;
    private Image cursorImage;
    /**
     * Indexed by the digit value 0-9 when score strings are drawn as images.
     */
    private Image[] panelDigits;
    private Image panelDot;
    private Image panelBack;
    private Image zoomBorder;
    private Image zoomMan1;
    private Image zoomMan2;
    private Image zoomSpot;
    private Image manImage0;
    private Image manImage1;
    private Image finalPanel;
    private Image roundBanner;
    /**
     * Drawn in place of the background in variant 0 while firing is blocked after a shot.
     */
    private Image dimBackground;

    private Random random;
    /**
     * Variant 0 per-shot scores as strings in tenths, for example "109" for 10.9; at most 10
     * entries a round.
     */
    private Vector scoreHistory;
    /**
     * Round totals as strings, one added at each round end and cleared by resetGame().
     */
    Vector history;
    private Player soundPlayer;
    private InputStream soundStream;
    private VolumeControl volumeControl;
    /**
     * panelActive, zoomActive and targetActive select the phase paint() draws; when all three are
     * false the idle banner and wait phase runs.
     */
    private boolean panelActive;
    /**
     * Set by the fire key and consumed by the next paint(), which scores the shot and clears it.
     */
    private boolean fireRequested;
    private boolean zoomActive;
    private boolean targetActive;
    /**
     * Blocks the fire key; in variant 0 it stays set from the shot until the score panel finishes,
     * and in variant 1 scrollTargets() sets and clears it as the cursor leaves and enters targets.
     */
    private boolean fireBlocked;
    /**
     * Handled at the start of the next paint() rather than in the key handler, so the screen
     * switch happens on the paint path.
     */
    private boolean restartRequested;
    private boolean paused;

    /**
     * Frame count from 0 to 2000, then back to 0; the drift code reads it modulo 10.
     */
    private int frameCounter;
    /**
     * Countdown for the variant 0 delay between a shot and the zoom view, restored to 224 each
     * time.
     */
    private int pauseCounter;
    private int zoomCounter;
    private int panelCounter;
    /**
     * How far the score panel still is below its rest position; it starts at 56 and drops by 5 a
     * frame.
     */
    private int panelSlide;
    /**
     * Vertical offset for the panel's score rows; it is -20 here and drawScorePanel() sets it to
     * -20 again for variant 1.
     */
    private int panelOffsetY;

    /**
     * Sum of shot scores in tenths of a point; a total of 1034 is shown as 103.4.
     */
    int totalScore;
    /**
     * Variant 1 horizontal scroll of the target row, increased by 7 each frame.
     */
    private int scrollX;
    /**
     * Variant 1 index of the target that shots are scored against; scrollTargets() advances it as
     * targets pass.
     */
    private int targetIndex;
    /**
     * Top of the round banner relative to y=160; it starts at 50, below the visible area, and
     * slides up.
     */
    private int bannerY;
    /**
     * cursorX and cursorY are offsets of the aim point from (64,78).
     */
    private int cursorX;
    private int cursorY;
    /**
     * Key-driven velocity of -2, 0 or 2 per frame, set while a direction key is held and reset to
     * 0 on release.
     */
    private int cursorVelX;
    private int cursorVelY;
    /**
     * Random drift directions, 0 or 1, chosen every 10 frames while aiming.
     */
    private int moveDirX;
    private int moveDirY;
    /**
     * Whole-pixel shot offset in the zoom view, so that the point hit lands under the fixed spot
     * marker.
     */
    private int zoomOffsetX;
    private int zoomOffsetY;
    /**
     * Fixed-point shot offset in variant 0 as MathUtil represents it; the score is based on its
     * length.
     */
    private int shotDx;
    private int shotDy;
    /**
     * Variant 1 screen position of each shot, indexed by target; a hit is drawn only where both
     * coordinates are nonzero.
     */
    private int[] hitXs;
    private int[] hitYs;
    /**
     * Distance each hit marker has drifted since it was recorded; it grows by 7 a frame to match
     * scrollX.
     */
    private int[] hitOffsets;
    /**
     * Variant 1 score text per target; "0" means no hit or a miss.
     */
    private String[] scoreTexts;
    String playerName;
    String countryName;

    /**
     * Sets the same starting values that resetGame() restores, and switches the canvas to full
     * screen.
     */
    public GameScreen2() {
        this.targetIndex = 0;
        this.hitXs = new int[20];
        this.hitYs = new int[20];
        this.hitOffsets = new int[20];
        this.scoreTexts = new String[20];
        this.panelOffsetY = -20;
        this.bannerY = 50;
        this.round = 1;
        this.panelDigits = new Image[10];
        this.history = new Vector();
        this.pauseCounter = 224;
        this.panelSlide = 56;
        for (int i = 0; i < this.scoreTexts.length; ++i) {
            this.scoreTexts[i] = "0";
        }
        this.scoreHistory = new Vector(10);
        this.random = new Random();
        this.setFullScreenMode(true);
    }

    /**
     * Clears only the variant 1 target row and the shot state, leaving the round number, the total
     * score and the histories alone, so it can be called between rounds.
     */
    public final void resetTargets() {
        this.wasOverTarget = false;
        this.shotCount = 0;
        this.scrollX = 0;
        this.targetIndex = 0;
        this.hitXs = new int[20];
        this.hitYs = new int[20];
        this.hitOffsets = new int[20];
        this.scoreTexts = new String[20];
        for (int i = 0; i < this.scoreTexts.length; ++i) {
            this.scoreTexts[i] = "0";
        }
    }

    /**
     * Restores every counter and flag to its starting value for a new game; it also empties the
     * round history and the menu's score lines, which the menu shares.
     */
    public final void resetGame() {
        this.wasOverTarget = false;
        this.shotCount = 0;
        this.scrollX = 0;
        this.targetIndex = 0;
        this.hitXs = new int[20];
        this.hitYs = new int[20];
        this.hitOffsets = new int[20];
        this.scoreTexts = new String[20];
        for (int i = 0; i < this.scoreTexts.length; ++i) {
            this.scoreTexts[i] = "0";
        }
        this.bannerY = 50;
        this.round = 1;
        this.frameCounter = 0;
        this.paused = false;
        this.restartRequested = false;
        this.fireBlocked = false;
        this.targetActive = false;
        this.zoomActive = false;
        this.fireRequested = false;
        this.panelActive = false;
        this.targetTimer = 0;
        this.pauseCounter = 224;
        this.scoreHistory = new Vector(10);
        this.finished = false;
        this.zoomCounter = 0;
        this.panelCounter = 0;
        this.panelSlide = 56;
        this.totalScore = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.cursorVelX = 0;
        this.cursorVelY = 0;
        this.moveDirX = 0;
        this.moveDirY = 0;
        this.zoomOffsetX = 0;
        this.zoomOffsetY = 0;
        this.shotDx = 0;
        this.shotDy = 0;
        // The size checks only skip clearing a Vector that is already empty.
        if (this.history.size() != 0) {
            this.history.removeAllElements();
        }
        if (ShootGameMIDlet.menu.scoreLines.size() != 0) {
            ShootGameMIDlet.menu.scoreLines.removeAllElements();
        }
    }

    /**
     * Each call advances the game by one frame, so every timer below is counted in paint calls;
     * the phase is chosen from the flags in a fixed order: restart, pause, aiming, idle or shot,
     * zoom, then panel.
     */
    public final void paint(final Graphics g) {
        // Wraps before it can grow without bound; the modulo 10 drift timing repeats safely across
        // the wrap.
        if (this.frameCounter < 2000) {
            ++this.frameCounter;
        } else {
            this.frameCounter = 0;
        }
        g.setColor(0);
        // Blacks out the strip below the 160-pixel-high play area.
        g.fillRect(0, 160, 128, 190);
        // Frees this screen's images and sound before the menu loads its own, then shows menu
        // state 4 and skips drawing this frame.
        if (this.restartRequested) {
            System.gc();
            this.releaseImages();
            ShootGameMIDlet.menu.loadImages();
            ShootGameMIDlet.mode = 1;
            ShootGameMIDlet.menu.screenState = 4;
            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menu);
            this.restartRequested = false;
            return;
        }
        if (!this.paused) {
            // A dimmed scene in variant 0 shows that a shot is being processed and firing is
            // blocked.
            if (this.fireBlocked && ShootGameMIDlet.menu.gameVariant == 0) {
                g.drawImage(this.dimBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            // Targets are drawn only while aiming and not zoomed; variant 1 uses the scrolling
            // row, variant 0 uses one fixed target centred at (64,80).
            if (this.targetActive && !this.zoomActive) {
                if (ShootGameMIDlet.menu.gameVariant != 0) {
                    this.scrollTargets(g);
                } else {
                    g.drawImage(this.targetImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.fireBlocked) {
                    // air rifle: wait a few frames after the shot before showing the zoomed target
                    if (ShootGameMIDlet.menu.gameVariant == 0) {
                        if (this.targetActive) {
                            // After an air rifle shot the aim stays for about 20 frames (224 down
                            // to 20 in steps of 10) before the zoom view opens. pauseCounter is
                            // restored as the zoom opens, so every shot waits the same.
                            if (this.pauseCounter > 20) {
                                this.pauseCounter -= 10;
                            } else {
                                this.pauseCounter = 224;
                                this.targetActive = false;
                                if (ShootGameMIDlet.menu.gameVariant == 0) {
                                    this.zoomActive = true;
                                }
                            }
                        }
                    }
                    System.gc();
                }
            }
            // The cursor drifts on its own every frame while aiming, and held keys add their
            // velocity on top.
            if (this.targetActive) {
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    // New random directions every 10 frames; abs(nextInt() % 2) is always 0 or 1,
                    // so one of the two cases below always applies.
                    if (this.frameCounter % 10 == 0) {
                        this.moveDirX = Math.abs(this.random.nextInt() % 2);
                        this.moveDirY = Math.abs(this.random.nextInt() % 2);
                    }
                    // In variant 0 the drift keeps cursorY within 10 to 40 and cursorX within -30
                    // to 30, but a move only happens when the value is inside that range.
                    switch (this.moveDirY) {
                        case 0: {
                            if (this.cursorY > 10) {
                                --this.cursorY;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (this.cursorY < 40) {
                                ++this.cursorY;
                                break;
                            }
                            break;
                        }
                    }
                    switch (this.moveDirX) {
                        case 0: {
                            if (this.cursorX > -30) {
                                --this.cursorX;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (this.cursorX < 30) {
                                ++this.cursorX;
                                break;
                            }
                            break;
                        }
                    }
                    // Key movement on X applies only while cursorX is strictly inside (-30,30); Y
                    // accepts key movement anywhere the result stays inside (-40,40), which is
                    // wider than the drift range.
                    if (this.cursorX > -30 && this.cursorX < 30) {
                        this.cursorX += this.cursorVelX;
                    }
                    if (this.cursorY + this.cursorVelY > -40 && this.cursorY + this.cursorVelY < 40) {
                        this.cursorY += this.cursorVelY;
                    }
                    // Drawn centred on the aim point, so cursorX=0, cursorY=0 puts it at (64,78).
                    g.drawImage(this.cursorImage, 64 + this.cursorX, 78 + this.cursorY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    // In variant 1 the drift range is narrower: cursorY stays within -10 to 20 and
                    // cursorX within -5 to 5, because the targets themselves move.
                    if (this.frameCounter % 10 == 0) {
                        this.moveDirX = Math.abs(this.random.nextInt() % 2);
                        this.moveDirY = Math.abs(this.random.nextInt() % 2);
                    }
                    switch (this.moveDirY) {
                        case 0: {
                            if (this.cursorY > -10) {
                                --this.cursorY;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (this.cursorY < 20) {
                                ++this.cursorY;
                                break;
                            }
                            break;
                        }
                    }
                    switch (this.moveDirX) {
                        case 0: {
                            if (this.cursorX > -5) {
                                --this.cursorX;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (this.cursorX < 5) {
                                ++this.cursorX;
                                break;
                            }
                            break;
                        }
                    }
                    // Held X keys work only inside (-5,5), so in variant 1 the scroll does most of
                    // the horizontal aiming.
                    if (this.cursorX > -5 && this.cursorX < 5) {
                        this.cursorX += this.cursorVelX;
                    }
                    if (this.cursorY + this.cursorVelY > -40 && this.cursorY + this.cursorVelY < 40) {
                        this.cursorY += this.cursorVelY;
                    }
                    g.drawImage(this.cursorImage, 64 + this.cursorX, 78 + this.cursorY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            // Idle phase between shots: the shooter is shown and a countdown runs before aiming
            // starts.
            if (!this.targetActive && !this.zoomActive && !this.panelActive) {
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    g.drawImage(this.manImage1, -20, 170, Graphics.BOTTOM | Graphics.LEFT);
                    System.out.println("-------------------------0");
                } else {
                    g.drawImage(this.manImage0, -this.manImage0.getWidth() / 2, 170, Graphics.BOTTOM | Graphics.LEFT);
                }
                // An empty scoreHistory means no variant 0 shot has been scored this round;
                // variant 1 never adds to it, so its banner shows before every aim phase.
                if (this.scoreHistory.size() == 0) {
                    // Each frame moves the banner up 4 pixels: from 50 it takes 24 frames to pass
                    // -42 and stop at -46, with its top at y=114.
                    if (this.bannerY >= -42) {
                        this.bannerY -= 4;
                        System.out.println("here");
                        g.drawImage(this.roundBanner, 64, 160 + this.bannerY, Graphics.TOP | Graphics.HCENTER);
                        // gameMode 0 always shows "Final Round", and so does round 7 in any mode.
                        if (this.round != 7 && ShootGameMIDlet.menu.gameMode != 0) {
                            TextRenderer.font.drawText(g, new StringBuffer("Round").append(this.round).toString(), 64, 160 + this.bannerY + 15, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            TextRenderer.font.drawText(g, "Final Round", 78, 160 + this.bannerY + 15, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        // Once the banner stops it holds for 50 more frames, then aiming starts.
                        if (this.targetTimer < 50) {
                            ++this.targetTimer;
                        } else {
                            this.targetTimer = 0;
                            this.bannerY = 50;
                            this.targetActive = true;
                            // Start positions: cursorX gets nextInt() % 30, in -29 to 29, and
                            // cursorY gets 10 to 49.
                            this.cursorX = this.random.nextInt() % 30;
                            this.cursorY = Math.abs(this.random.nextInt() % 40) + 10;
                        }
                        // Resets the shared font image to the plain one before the banner text is
                        // drawn.
                        TextRenderer.font.setImage(TextRenderer.plainImage);
                        g.drawImage(this.roundBanner, 64, 160 + this.bannerY, Graphics.TOP | Graphics.HCENTER);
                        if (this.round != 7 && ShootGameMIDlet.menu.gameMode != 0) {
                            TextRenderer.font.drawText(g, new StringBuffer("Round").append(this.round).toString(), 64, 160 + this.bannerY + 15, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            TextRenderer.font.drawText(g, "Final Round", 78, 160 + this.bannerY + 15, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else if (this.targetTimer >= 50) {
                    // After the first shot of a round the banner is skipped and only the 50-frame
                    // wait runs.
                    this.targetTimer = 0;
                    this.bannerY = 50;
                    this.targetActive = true;
                    this.cursorX = this.random.nextInt() % 30;
                    this.cursorY = Math.abs(this.random.nextInt() % 40) + 10;
                } else {
                    // Counts the wait up by one frame.
                    ++this.targetTimer;
                }
                // In variant 1 this runs on the same frame the timer reaches 50, ahead of the
                // resets above, so its own start position replaces theirs.
                if (ShootGameMIDlet.menu.gameVariant == 1 && this.targetTimer >= 50) {
                    this.targetTimer = 0;
                    this.bannerY = 50;
                    this.targetActive = true;
                    // Variant 1 start: cursorX in -59 to -1 and cursorY in -20 to -11, left of and
                    // above centre.
                    this.cursorX = this.random.nextInt() % 30 - 30;
                    this.cursorY = Math.abs(this.random.nextInt() % 10) - 20;
                }
            } else if (!this.fireRequested) {
                // Phases with no pending shot: only the shooter image is drawn.
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    g.drawImage(this.zoomMan1, -20, 170, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    g.drawImage(this.manImage0, -this.manImage0.getWidth() / 2, 170, Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                // Shot frame: the sound plays, the firing pose is drawn and the shot is scored,
                // all within this one paint.
                this.playSound();
                System.out.println(new StringBuffer("cursorX=").append(this.cursorX).toString());
                System.out.println(new StringBuffer("cursorY=").append(this.cursorY).toString());
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    g.drawImage(this.zoomMan2, -20, 170, Graphics.BOTTOM | Graphics.LEFT);
                    System.out.println("-------------------------1");
                } else {
                    g.drawImage(this.manImage1, -this.manImage0.getWidth() / 2, 170, Graphics.BOTTOM | Graphics.LEFT);
                }
                // Cleared at once so each key press is scored exactly once.
                this.fireRequested = false;
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    // scale the cursor offset (fixed point) to the zoomed target
                    if (Math.abs(this.cursorX) < 8) {
                        // Offsets below 8 pixels are scaled by 13/8 = 1.625, and larger ones by
                        // 18/11, about 1.636, from cursor pixels to zoom-map pixels.
                        this.shotDx = MathUtil.mul(MathUtil.toFixed(this.cursorX), MathUtil.div(MathUtil.toFixed(13), MathUtil.toFixed(8)));
                        this.zoomOffsetX = MathUtil.toInt(this.shotDx);
                    } else {
                        this.shotDx = MathUtil.mul(MathUtil.toFixed(this.cursorX), MathUtil.div(MathUtil.toFixed(18), MathUtil.toFixed(11)));
                        this.zoomOffsetX = MathUtil.toInt(this.shotDx);
                    }
                    if (Math.abs(this.cursorY) < 8) {
                        this.shotDy = MathUtil.mul(MathUtil.toFixed(this.cursorY), MathUtil.div(MathUtil.toFixed(13), MathUtil.toFixed(8)));
                        this.zoomOffsetY = MathUtil.toInt(this.shotDy);
                    } else {
                        this.shotDy = MathUtil.mul(MathUtil.toFixed(this.cursorY), MathUtil.div(MathUtil.toFixed(18), MathUtil.toFixed(11)));
                        this.zoomOffsetY = MathUtil.toInt(this.shotDy);
                    }
                }
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    // The score is 109 tenths minus the scaled distance from the aim origin; a
                    // cursor at (0,0) scores 109, which is shown as 10.9.
                    final int square = MathUtil.mul(this.shotDx, this.shotDx);
                    final int square2 = MathUtil.mul(this.shotDy, this.shotDy);
                    final int dis = MathUtil.sqrt(MathUtil.add(square, square2));
                    // At most 10 shots are kept and added to the total; the panel then ends the
                    // round when it sees exactly 10.
                    if (this.scoreHistory.size() < 10) {
                        this.scoreHistory.addElement(String.valueOf(109 - MathUtil.toInt(dis)));
                        this.totalScore += 109 - MathUtil.toInt(dis);
                    }
                    System.out.println(new StringBuffer("circle:").append(109 - MathUtil.toInt(dis)).toString());
                    System.out.println(new StringBuffer("score.size=").append(this.scoreHistory.size()).toString());
                } else {
                    // Variant 1 scores against the current target's centre, using the same
                    // position formula as scrollTargets().
                    System.out.println(new StringBuffer("n=").append(this.targetIndex).toString());
                    final int centerX = MathUtil.toFixed(-30 - this.targetIndex * 150 + this.scrollX);
                    final int centerY = MathUtil.toFixed(60);
                    final int cursorLocX = MathUtil.toFixed(64 + this.cursorX);
                    final int cursorLocY = MathUtil.toFixed(78 + this.cursorY);
                    final int square3 = MathUtil.mul(Math.abs(centerX - cursorLocX), Math.abs(centerX - cursorLocX));
                    final int square4 = MathUtil.mul(Math.abs(centerY - cursorLocY), Math.abs(centerY - cursorLocY));
                    // Straight-line distance in fixed point between the cursor and the target
                    // centre at y=60.
                    final int dis2 = MathUtil.sqrt(MathUtil.add(square3, square4));
                    System.out.println(new StringBuffer("dis=").append(dis2).toString());
                    // Stored at targetIndex so scrollTargets() can draw the hit marker moving with
                    // its target.
                    this.hitXs[this.targetIndex] = MathUtil.toInt(cursorLocX);
                    this.hitYs[this.targetIndex] = MathUtil.toInt(cursorLocY);
                    if (this.targetIndex < 20) {
                        // The distance is multiplied by 10/4 = 2.5; a shot 10 pixels from the
                        // centre scores 109 - 25 = 84, which is shown as 8.4.
                        final int distanceScale = MathUtil.div(MathUtil.toFixed(10), MathUtil.toFixed(4));
                        final int scaledDistance = MathUtil.mul(dis2, distanceScale);
                        final int scoreValue = 109 - MathUtil.toInt(scaledDistance);
                        // A distance of about 44 pixels or more gives a score of zero or less; the
                        // entry then stays "0" and is drawn as "Miss".
                        if (scoreValue > 0) {
                            this.scoreTexts[this.targetIndex] = String.valueOf(scoreValue);
                            this.totalScore += scoreValue;
                        }
                    }
                    System.out.println(new StringBuffer("score2:[").append(this.targetIndex).append("]=").append(this.scoreTexts[this.targetIndex]).toString());
                    System.out.println(new StringBuffer("totalScore=").append(this.totalScore).toString());
                }
                // Marks the current target's centre with a short green line, on the shot frame
                // only.
                g.setColor(65280);
                g.drawLine(-30 - this.targetIndex * 150 + this.scrollX, 58, -30 - this.targetIndex * 150 + this.scrollX, 60);
            }
            // The zoom view stays up for 50 frames, then hands over to the score panel.
            if (this.zoomActive) {
                if (this.zoomCounter < 50) {
                    ++this.zoomCounter;
                    // The map is clipped to a 71x70 window and shifted by the shot offset so the
                    // hit point sits under the spot at (91,123); the clip is then reset to the
                    // full play area.
                    g.setClip(57, 86, 71, 70);
                    g.drawImage(this.zoomMap, 91 - this.zoomOffsetX, 123 - this.zoomOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                    g.setClip(0, 0, 128, 160);
                    g.drawImage(this.zoomSpot, 91, 123, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.zoomBorder, 128, 160, Graphics.BOTTOM | Graphics.RIGHT);
                } else {
                    // Ending the zoom starts the panel; targetActive is already false, so the idle
                    // phase follows the panel.
                    this.zoomCounter = 0;
                    this.zoomActive = false;
                    this.panelActive = true;
                }
            }
            // Called every frame and returns at once unless panelActive is set.
            this.drawScorePanel(g);
        } else {
            // While paused no game state advances apart from frameCounter; only the PAUSE bar is
            // drawn.
            g.setColor(0);
            g.fillRect(0, 70, 128, 20);
            g.setColor(16777215);
            MenuFont.drawText(g, "PAUSE", 64, 75, 20, MenuFont.helpWhite);
        }
    }

    /**
     * Draws the score grid and total on a panel that slides up, holds it for 50 frames, then
     * either ends the round through showResult() or unblocks firing for the next shot.
     */
    private void drawScorePanel(final Graphics g) {
        if (this.panelActive) {
            String roundTotal = null;
            int finalScreen = 0;
            // Three layouts: variant 0 panel, variant 1 round panel placed 22 pixels higher, or
            // variant 1 final panel for mode 0 or round 7 of mode 1.
            if (ShootGameMIDlet.menu.gameVariant == 0) {
                g.drawImage(this.panelBack, 64, 160 + this.panelSlide - 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (ShootGameMIDlet.menu.gameMode != 0 && (ShootGameMIDlet.menu.gameMode != 1 || this.round != 7)) {
                finalScreen = 0;
                this.panelOffsetY = -20;
                g.drawImage(this.panelBack, 64, 160 + this.panelSlide - 22 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                finalScreen = 1;
                this.panelOffsetY = -20;
                g.drawImage(this.finalPanel, 64, 160 + this.panelSlide - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            int num = 0;
            // Variant 0 lists the shots taken so far; variant 1 always lists every target slot,
            // shot or not.
            if (ShootGameMIDlet.menu.gameVariant == 0) {
                num = this.scoreHistory.size();
            } else if (ShootGameMIDlet.menu.gameMode == 0 || (ShootGameMIDlet.menu.gameMode == 1 && this.round == 7)) {
                num = 20;
                System.out.println(new StringBuffer("num=").append(num).toString());
            } else {
                num = 10;
            }
            // Slots are laid out 6 to a row, 21 pixels apart.
            for (int i = 0; i < num; ++i) {
                String score = null;
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    score = (String) this.scoreHistory.elementAt(i);
                } else {
                    score = this.scoreTexts[i];
                }
                System.out.println(new StringBuffer("score2[").append(i).append("]=").append(this.scoreTexts[i]).toString());
                // Variant 0 rows go down 11 pixels per group of 6 shots.
                if (ShootGameMIDlet.menu.gameVariant == 0) {
                    // A three-character score such as "109" is drawn as digit, digit, dot, digit,
                    // giving 10.9; a two-character score "83" is drawn as digit, dot, digit,
                    // giving 8.3.
                    if (score.length() > 2) {
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(0, 1))], 10 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(1, 2))], 14 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDot, 18 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(2))], 22 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(0, 1))], 11 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDot, 15 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(1))], 19 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY + i / 6 * 11, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // Puts a dot before the last digit of the total: 1034 becomes "103.4", and a
                    // one-digit total such as 5 becomes ".5".
                    final String s = String.valueOf(this.totalScore);
                    final String totalscore = s.substring(0, s.length() - 1) + "." + s.substring(s.length() - 1);
                    MenuFont.drawText(g, totalscore, 94, 160 + this.panelSlide + this.panelOffsetY + 6, 0, MenuFont.helpWhite);
                } else {
                    System.out.println(i);
                    // A hit scoring 1 to 9 tenths is shown as 0.1 to 0.9.
                    if (score.length() == 1 && !score.equals("0")) {
                        score = "0" + score;
                    }
                    // The row offset -(23-i)/6*12+13 gives -23, -11, 1 and 13 for slots 0-5, 6-11,
                    // 12-17 and 18-19, so rows run down 12 pixels apart.
                    if (score.length() > 2) {
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(0, 1))], 10 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(1, 2))], 14 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDot, 18 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(2))], 22 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (score.length() == 1) {
                        MenuFont.drawText(g, "-.-", 3 + i % 6 * 21, 160 + this.panelSlide - 5 + this.panelOffsetY - (23 - i) / 6 * 12 + 13, 0, MenuFont.helpWhite);
                    } else {
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(0, 1))], 11 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDot, 15 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(this.panelDigits[Integer.parseInt(score.substring(1))], 19 + i % 6 * 21 - 8, 160 + this.panelSlide + this.panelOffsetY - (23 - i) / 6 * 12 + 13, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    final String s = String.valueOf(this.totalScore);
                    final String totalscore = s.substring(0, s.length() - 1) + "." + s.substring(s.length() - 1);
                    // The final panel places the total beside the grid; the round panel places it
                    // 37 pixels above the slide position.
                    if (finalScreen != 0) {
                        MenuFont.drawText(g, totalscore, 96, 160 + this.panelSlide + this.panelOffsetY + 6, 0, MenuFont.helpWhite);
                    } else {
                        MenuFont.drawText(g, totalscore, 94, 160 + this.panelSlide - 37, 0, MenuFont.helpWhite);
                    }
                }
            }
            // Slides 5 pixels a frame: from 56 it takes 12 frames to reach -4, and the panel then
            // stays there.
            if (this.panelSlide > 0) {
                this.panelSlide -= 5;
                return;
            }
            // Holds the finished panel for 50 frames before acting.
            if (this.panelCounter < 50) {
                ++this.panelCounter;
                return;
            }
            // Lets the next shot be fired; variant 1's scrollTargets() resets this again once
            // aiming resumes.
            this.fireBlocked = false;
            // Variant 0 ends a round only after its tenth shot; before that the panel closes and
            // the idle wait leads to the next shot.
            if (ShootGameMIDlet.menu.gameVariant == 0) {
                // Mode 0 is a single round, so its end also finishes the game.
                if (this.scoreHistory.size() == 10) {
                    if (ShootGameMIDlet.menu.gameMode == 0) {
                        ShootGameMIDlet.menu.pendingUpdate = true;
                        roundTotal = String.valueOf(this.totalScore);
                        System.out.println(new StringBuffer("tmp1=").append(roundTotal).toString());
                        this.history.addElement(roundTotal);
                        this.scoreHistory.removeAllElements();
                        this.roundEnding = true;
                        this.showResult();
                        this.finished = true;
                    }
                    // Mode 1 records each round's total and finishes after round 7.
                    if (ShootGameMIDlet.menu.gameMode == 1 && this.round <= 7) {
                        ShootGameMIDlet.menu.pendingUpdate = true;
                        roundTotal = String.valueOf(this.totalScore);
                        System.out.println(new StringBuffer("tmp1=").append(roundTotal).toString());
                        this.history.addElement(roundTotal);
                        this.scoreHistory.removeAllElements();
                        this.roundEnding = true;
                        this.showResult();
                        if (this.round == 7) {
                            this.finished = true;
                        }
                    }
                }
            } else {
                // Variant 1 reaches the panel only after the whole target row has passed, so every
                // panel here ends a round.
                if (ShootGameMIDlet.menu.gameMode == 0) {
                    ShootGameMIDlet.menu.pendingUpdate = true;
                    roundTotal = String.valueOf(this.totalScore);
                    System.out.println(new StringBuffer("tmp1=").append(roundTotal).toString());
                    this.history.addElement(roundTotal);
                    // Mode 0 clears the per-target scores here, because it does not continue to
                    // another round.
                    this.scoreTexts = new String[20];
                    for (int j = 0; j < this.scoreTexts.length; ++j) {
                        this.scoreTexts[j] = "0";
                    }
                    this.roundEnding = true;
                    this.showResult();
                    this.finished = true;
                }
                if (ShootGameMIDlet.menu.gameMode == 1 && this.round <= 7) {
                    ShootGameMIDlet.menu.pendingUpdate = true;
                    roundTotal = String.valueOf(this.totalScore);
                    System.out.println(new StringBuffer("tmp1=").append(roundTotal).toString());
                    this.history.addElement(roundTotal);
                    this.roundEnding = true;
                    this.showResult();
                    if (this.round == 7) {
                        this.finished = true;
                    }
                }
            }
            // Prepares the panel for its next appearance, and switches it off so the idle phase
            // runs.
            this.panelSlide = 56;
            this.panelCounter = 0;
            this.panelActive = false;
        }
    }

    /**
     * Frees this screen's assets, then shows the menu's result state (14); it runs only while
     * roundEnding is set, and clears it.
     */
    private void showResult() {
        if (this.roundEnding) {
            this.releaseImages();
            ShootGameMIDlet.menu.loadImages();
            ShootGameMIDlet.mode = 1;
            ShootGameMIDlet.menu.screenState = 14;
            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menu);
            this.roundEnding = false;
        }
    }

    /**
     * Loads the shot sound and the images both variants share, namely the panel digits, the dot
     * and the zoom border; it must run again after any releaseImages(), since that clears them.
     */
    public final void loadPanels() {
        if (ShootGameMIDlet.menu.soundEnabled) {
            this.soundStream = this.getClass().getResourceAsStream("/gun_shot.mid");
            if (this.soundStream != null) {
                try {
                    this.soundPlayer = Manager.createPlayer(this.soundStream, "audio/midi");
                    this.soundPlayer.prefetch();
                    this.soundPlayer.realize();
                    this.volumeControl = (VolumeControl) this.soundPlayer.getControl("VolumeControl");
                    // The menu's volume level is multiplied by 20, so level 3 gives 60 on the
                    // VolumeControl scale.
                    this.volumeControl.setLevel(ShootGameMIDlet.menu.volumeLevel * 20);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (MediaException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // The digit images are loaded from /panel/0.png to /panel/9.png, indexed by their digit.
        for (int i = 0; i < this.panelDigits.length; ++i) {
            this.panelDigits[i] = ImageLoader.load(new StringBuffer("/panel/").append(i).append(".png").toString());
        }
        this.panelDot = ImageLoader.load("/panel/dot.png");
        this.zoomBorder = ImageLoader.load("/zoom/border.png");
    }

    /**
     * Variant 1 assets; the zoom images are not loaded here because variant 1 never opens the zoom
     * view.
     */
    public final void loadRapidImages() {
        System.out.println("rapid");
        this.targetImage = ImageLoader.load("/L2/target.png");
        this.panelBack = ImageLoader.load("/L2/sbg_L2_qualify.png");
        this.background = ImageLoader.load("/L2/bg.png");
        this.dimBackground = TextRenderer.imageEffects.createDimmed(this.background);
        this.cursorImage = ImageLoader.load("/L2/cursor.png");
        this.roundBanner = ImageLoader.load("/L2/roundbg_rapid.png");
        this.manImage0 = ImageLoader.load("/L2/man0.png");
        // The aiming pose reuses the same idle image.
        this.zoomMan1 = ImageLoader.load("/L2/man0.png");
        this.manImage1 = ImageLoader.load("/L2/man1.png");
        this.finalPanel = ImageLoader.load("/L2/sbg_L2_Final.png");
    }

    /**
     * Variant 0 assets, including the zoom spot, map and shooter images that only the zoom phase
     * uses.
     */
    public final void loadAirRifleImages() {
        System.out.println("airrifle");
        this.targetImage = ImageLoader.load("/map.png");
        this.panelBack = ImageLoader.load("/panel/sbg.png");
        this.background = ImageLoader.load("/bg.png");
        this.dimBackground = TextRenderer.imageEffects.createDimmed(this.background);
        this.cursorImage = ImageLoader.load("/cursor.png");
        this.roundBanner = ImageLoader.load("/roundbg.png");
        this.manImage0 = ImageLoader.load("/man1.png");
        this.zoomMan1 = ImageLoader.load("/zoom/man1.png");
        this.zoomMan2 = ImageLoader.load("/zoom/man2.png");
        this.manImage1 = ImageLoader.load("/man2.png");
        this.zoomSpot = ImageLoader.load("/zoom/spot.png");
        this.zoomMap = ImageLoader.load("/zoom/map.png");
    }

    /**
     * Drops every image reference, closes the sound player and its stream, then asks for garbage
     * collection; after this a loader must run before the screen is painted again.
     */
    private void releaseImages() {
        this.background = null;
        this.dimBackground = null;
        this.targetImage = null;
        this.cursorImage = null;
        for (int i = 0; i < this.panelDigits.length; ++i) {
            this.panelDigits[i] = null;
        }
        this.panelDot = null;
        this.panelBack = null;
        this.zoomBorder = null;
        this.zoomMan1 = null;
        this.manImage0 = null;
        // The player is closed before its input stream.
        if (this.soundPlayer != null) {
            this.soundPlayer.close();
        }
        this.soundPlayer = null;
        this.roundBanner = null;
        if (this.zoomMan2 != null) {
            this.zoomMan2 = null;
        }
        if (this.manImage1 != null) {
            this.manImage1 = null;
        }
        if (this.zoomSpot != null) {
            this.zoomSpot = null;
        }
        if (this.zoomMap != null) {
            this.zoomMap = null;
        }
        if (this.finalPanel != null) {
            this.finalPanel = null;
        }
        // A failed close only prints the exception, and the stream reference stays set.
        try {
            if (this.soundStream != null) {
                this.soundStream.close();
                this.soundStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * The negative key codes are treated the same as the keys paired with them: -1 to -4 with 2,
     * 8, 4 and 6, -5 with 5, -6 with * and -7 with #.
     */
    protected final void keyPressed(final int key) {
        switch (key) {
            case -7:
            case Canvas.KEY_POUND: {
                // Pause toggles even in the middle of a phase; paint() freezes the game while it
                // is set.
                this.paused = !this.paused;
                break;
            }
            case -6:
            case Canvas.KEY_STAR: {
                // Restart is ignored while paused.
                if (!this.paused) {
                    this.restartRequested = true;
                    break;
                }
                break;
            }
            case -5:
            case Canvas.KEY_NUM5: {
                int targetNum = 0;
                // A shot is accepted only while aiming, not blocked and not paused; the press just
                // sets flags, and the next paint() scores it.
                if (this.targetActive && !this.fireBlocked && !this.paused) {
                    if (ShootGameMIDlet.menu.gameVariant == 1) {
                        // Variant 1 allows 10 shots a round, or 20 on a final screen, matching the
                        // number of targets.
                        if (ShootGameMIDlet.menu.gameMode != 0 && (ShootGameMIDlet.menu.gameMode != 1 || this.round != 7)) {
                            targetNum = 10;
                        } else {
                            targetNum = 20;
                        }
                        if (this.shotCount < targetNum) {
                            this.fireBlocked = true;
                            this.fireRequested = true;
                            ++this.shotCount;
                            System.out.println(new StringBuffer("count=").append(this.shotCount).toString());
                            break;
                        }
                        break;
                    } else {
                        // Variant 0 has no shot count here; the 10-shot limit is applied when
                        // scores are stored.
                        this.fireBlocked = true;
                        this.fireRequested = true;
                        break;
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                // Holding a direction key sets a velocity that paint() adds every frame until
                // keyReleased() clears it.
                if (this.targetActive && this.cursorX < 30) {
                    this.cursorVelX = 2;
                    break;
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                if (this.targetActive && this.cursorX > -30) {
                    this.cursorVelX = -2;
                    break;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                if (this.targetActive && this.cursorY < 40) {
                    this.cursorVelY = 2;
                    break;
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                if (this.targetActive && this.cursorY > -40) {
                    this.cursorVelY = -2;
                    break;
                }
                break;
            }
            // These keys are accepted but do nothing.
            case Canvas.KEY_NUM0: {
                break;
            }
            case Canvas.KEY_NUM1: {
                break;
            }
            case Canvas.KEY_NUM3: {
                break;
            }
        }
    }

    /**
     * Releasing either key of an axis stops motion on that axis only.
     */
    protected final void keyReleased(final int key) {
        switch (key) {
            case -4:
            case Canvas.KEY_NUM6: {
                this.cursorVelX = 0;
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                this.cursorVelX = 0;
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                this.cursorVelY = 0;
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                this.cursorVelY = 0;
                break;
            }
        }
    }

    /**
     * Restarts the prefetched gun sound on every shot; does nothing when sound is off or failed to
     * load.
     */
    private void playSound() {
        if (this.soundPlayer != null) {
            try {
                this.soundPlayer.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    // rapid mode: targets slide from left to right, hits travel along with them
    private void scrollTargets(final Graphics g) {
        // 7 pixels a frame moves target i's centre along x = -30 - 150*i + scrollX, with targets
        // spaced 150 pixels apart.
        this.scrollX += 7;
        int count = 0;
        int num = 0;
        // 20 targets on a final screen, otherwise 10; this matches the shot limit in keyPressed().
        if (ShootGameMIDlet.menu.gameMode == 0 || (ShootGameMIDlet.menu.gameMode == 1 && this.round == 7)) {
            num = 20;
        } else {
            num = 10;
        }
        for (int i = 0; i < num; ++i) {
            g.drawImage(this.targetImage, -30 - i * 150 + this.scrollX, 60, Graphics.HCENTER | Graphics.VCENTER);
            // Once a target's centre passes x=149 (x-55 > 94), the next one becomes current; the
            // last target never passes its index on.
            if (-30 - i * 150 + this.scrollX - 55 > 94 && i < num - 1) {
                this.targetIndex = i + 1;
            }
        }
        final int locX = -30 - this.targetIndex * 150 + this.scrollX;
        final int locY = 60;
        final int cursorLocX = 64 + this.cursorX;
        final int cursorLocY = 78 + this.cursorY;
        // The cursor counts as over a target when it is within 56 pixels of the centre on both
        // axes, a 113-pixel square.
        final boolean cursorinside = Math.abs(locX - cursorLocX) <= 56 && Math.abs(locY - cursorLocY) <= 56;
        // Over a target, fireBlocked drops once on entry, which allows a shot; off a target it is
        // set again, which blocks firing.
        if (cursorinside) {
            if (!this.wasOverTarget) {
                this.fireBlocked = false;
                this.wasOverTarget = true;
            }
        } else {
            this.wasOverTarget = false;
            this.fireBlocked = true;
        }
        // Hit markers shift 7 pixels a frame, the same rate as scrollX, so each stays on the
        // target it was fired at; a score of zero is drawn as "Miss".
        for (int j = 0; j < num; ++j) {
            if (this.hitXs[j] != 0 && this.hitYs[j] != 0) {
                if (Integer.parseInt(this.scoreTexts[j]) > 0) {
                    this.hitOffsets[j] += 7;
                    g.setColor(16711680);
                    g.fillArc(this.hitXs[j] - 4 + this.hitOffsets[j], this.hitYs[j] - 4, 8, 8, 0, 360);
                    MenuFont.drawText(g, this.scoreTexts[j], this.hitXs[j] + this.hitOffsets[j], this.hitYs[j], 0, MenuFont.helpWhite);
                } else {
                    this.hitOffsets[j] += 7;
                    MenuFont.drawText(g, "Miss", this.hitXs[j] + this.hitOffsets[j], this.hitYs[j], 0, MenuFont.helpOrange);
                }
            }
        }
        // The round's row ends once the last target's centre passes x=128: 216 frames for 10
        // targets (scrollX 1512) and 430 frames for 20 (scrollX 3010).
        if (-30 - (num - 1) * 150 + this.scrollX > 128) {
            this.panelActive = true;
            this.targetActive = false;
            this.scrollX = 0;
        }
    }
}
