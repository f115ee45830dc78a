package Racing;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that owns every image, the car, particles and sparks. run() repaints it every 25 ms, and
 * both paint() and keyPressed() branch on GameState.state.
 */
public final class RaceCanvas extends Canvas implements Runnable
{
    private MIDlet midlet;
    private Engine engine = null;
    private RecordStore scoreStore = null;
    Image[][] carSprites;
    Image[] carShadows;
    Image[] cactusImages;
    Image[] cactusImages2;
    Image[] digits;
    Image[] backgrounds;
    Image[] menuButtons;
    private Image cactusSheet;
    private Image cactusSheet2;
    private Image carShadowSheet;
    Image spark;
    Image jumpKey;
    Image leftKey;
    Image rightKey;
    Image[] steerImages;
    Image aboutFont;
    Image backButton;
    Image backSelectedButton;
    Image buttonSelect;
    Image continueButton;
    Image scorePanel;
    Image gameOverImage;
    Image gamePausedImage;
    Image helpScreen;
    Image levelFont;
    Image menuImage;
    Image pauseButton;
    Image popupMenu;
    Image retryButton;
    Image scoreFont;
    Image soundOnButton;
    Image soundOffButton;
    Image splashImage;
    Image menuBackground;
    Image timeUpImage;
    Image logo;
    Image highscoreFont;
    Particle[] particles;
    Spark[] sparks;
    Car car;
    private Player[] players;
    int frameCount = 0;
    private int timeLimit = 50;
    int bonusTime;
    int bestScore;
    int level = 0;
    int levelTime = 0;
    int unused = 0;
    int menuIndex = 1;
    float maxDistance = 6000.0F;
    float distance;
    long deadline = 0L;

    /**
     * Initialises the race canvas for the MIDlet.
     *
     * <p>The constructor opens the record store, reads the best score, loads
     * all image assets and creates the background music player.  Failures are
     * silently ignored.
     */
    public RaceCanvas(MIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
        try
        {
            // The store is created if absent. On failure scoreStore stays null, so readBestScore
            // returns 0 and saveScore adds nothing.
            scoreStore = RecordStore.openRecordStore("StuntCar", true);
        } catch(Exception ex0) {}
        bestScore = readBestScore();
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.scaledWidth = GameState.screenWidth;
        GameState.scaledHeight = GameState.screenHeight;
        try
        {
            // The engine must exist before loadImages, which ends in initRace and so calls
            // engine.step() and engine.reset().
            engine = new Engine(this);
            loadImages();
            players = new Player[1];
            players[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.wav"), "audio/x-wav");
            GameState.state = 0;
        } catch(Exception ex0) {}
    }

    private void loadImages()
    {
        try
        {
            // Load sprite and background images.
            highscoreFont = loadImage("highscore_font.png");
            logo = loadImage("logo.png");
            backgrounds = new Image[2];
            backgrounds[0] = loadImage("bg0.png");
            backgrounds[1] = loadImage("bg1.png");
            cactusSheet = loadImage("cactas.png");
            cactusSheet2 = loadImage("cactas2.png");
            carShadowSheet = loadImage("carshadow.png");
            spark = loadImage("spark.png");
            jumpKey = loadImage("jumpkey.png");
            leftKey = loadImage("leftkey.png");
            rightKey = loadImage("rightkey.png");
            menuButtons = new Image[5];
            menuButtons[0] = loadImage("play.png");
            menuButtons[1] = loadImage("help-44.png");
            menuButtons[2] = loadImage("about.png");
            menuButtons[3] = loadImage("highscore.png");
            menuButtons[4] = loadImage("exit.png");
            aboutFont = loadImage("aboutusfont.png");
            backButton = loadImage("backde.png");
            backSelectedButton = loadImage("backse.png");
            buttonSelect = loadImage("buttonselect.png");
            continueButton = loadImage("continue.png");
            loadImage("distancefont.png");
            scorePanel = loadImage("scorepanel.png");
            gameOverImage = loadImage("gameover.png");
            gamePausedImage = loadImage("gamepaused.png");
            helpScreen = loadImage("help.png");
            levelFont = loadImage("levelfont.png");
            menuImage = loadImage("menu.png");
            pauseButton = loadImage("pausede.png");
            popupMenu = loadImage("popup_menu.png");
            retryButton = loadImage("retry.png");
            scoreFont = loadImage("scorefont.png");
            soundOnButton = loadImage("soundde.png");
            soundOffButton = loadImage("sondoff.png");
            splashImage = loadImage("splash.jpg");
            menuBackground = loadImage("menubg.jpg");
            loadImage("timefont.png");
            timeUpImage = loadImage("timeup.png");
            // Slice the font sprite sheet into individual digit glyphs.
            digits = new Image[10];
            Image fontStrip = loadImage("fontstrip.png");
            // Example: a 200 px strip gives 20 px glyphs. Offsets use i * width / 10 so remainders
            // spread out, and a 205 px strip puts glyphs at 0, 20, 41, 61 and so on.
            int glyphWidth = fontStrip.getWidth() / digits.length;
            for(int i = 0; i < digits.length; i++)
                digits[i] = Image.createImage(fontStrip, i * fontStrip.getWidth() / digits.length, 0, glyphWidth, fontStrip.getHeight(), 0);
            // Build cactus obstacle sprites at seven scale factors (0.12 … 0.84).
            cactusImages = new Image[7];
            // Index i gives factor 0.12 * (i + 1), from 0.12 at 0 up to 0.84 at 6.
            for(int i = 0; i < cactusImages.length; i++)
                cactusImages[i] = scaleImage(cactusSheet, 0.12 + i * 0.12F, 0.12 + i * 0.12F);
            cactusImages2 = new Image[7];
            for(int i = 0; i < cactusImages2.length; i++)
                cactusImages2[i] = scaleImage(cactusSheet2, 0.12 + i * 0.12F, 0.12 + i * 0.12F);
            System.out.println("After Fonttttttttt");
        } catch(Exception ex0) {
            // Any failure above ends loading here and leaves carSprites, particles, sparks and car
            // null. This includes a missing fontstrip or cactus sheet, which loadImage returns as
            // null.
            return;
        }
        try
        {
            // Base car images: car0.png for the first slot, car1.png for all others.
            Image[] carBases = new Image[7];
            carBases[0] = loadImage("car0.png");
            // Slots 1 to 6 each load car1.png again.
            for(int i = 1; i < carBases.length; i++)
                carBases[i] = loadImage("car1.png");
            // Left and right steering images, scaled to 60%; only the first two slots are filled.
            Image[] steerBase = new Image[2];
            steerBase[0] = loadImage("carleft.png");
            steerBase[1] = loadImage("carright.png");
            // Only slots 0 and 1 are filled; slots 2 to 6 stay null.
            steerImages = new Image[7];
            steerImages[0] = scaleImage(steerBase[0], 0.6F, 0.6F);
            steerImages[1] = scaleImage(steerBase[1], 0.6F, 0.6F);
            // Build car sprite scale frames: 7 car slots × 14 scale steps.
            carSprites = new Image[7][14];
            for(int carType = 0; carType < carSprites.length; carType++)
                for(int scaleStep = 0; scaleStep < carSprites[carType].length; scaleStep++)
                    carSprites[carType][scaleStep] = scaleImage(carBases[carType], 0.04F + scaleStep * 0.04F, 0.04F + scaleStep * 0.04F);
            carShadows = new Image[14];
            for(int i = 0; i < carShadows.length; i++)
                carShadows[i] = scaleImage(carShadowSheet, 0.04F + i * 0.04F, 0.04F + i * 0.04F);
            System.out.println("After LoadCarrrrrrrrrrrrrrrrr");
            particles = new Particle[15];
            for(int i = 0; i < particles.length; i++)
                particles[i] = new Particle();
            sparks = new Spark[20];
            for(int i = 0; i < sparks.length; i++)
                sparks[i] = new Spark();
            car = new Car();
            // Runs last because it needs engine, particles, sparks and car all created.
            initRace();
            System.gc();
        } catch(Exception ex0)
        {
            return;
        }
    }

    /**
     * Resets particles, scenery, sparks and the car, then starts level one.
     */
    final void initRace()
    {
        timeLimit = 40;
        // Above 1.0, Particle.update moves particles during the warm-up. The 1.0 set after the
        // loop stops them until a key raises it again.
        GameState.speedFactor = 1.1F;
        // Advance the particles and the engine 100 steps before the race starts.
        for(int i = 0; i < particles.length; i++)
            particles[i].init(-100F, 0.0F);
        // 100 warm-up ticks of the engine. A particle is advanced only while its posY is above
        // -1.2.
        for(int i = 0; i < 100; i++)
        {
            for(int j = 0; j < particles.length; j++)
                if(particles[j].posY > -1.2F)
                    particles[j].update();
            engine.step();
        }
        GameState.speedFactor = 1.0F;
        engine.reset();
        // Park all sparks off-screen.
        for(int i = 0; i < sparks.length; i++)
            sparks[i].reset(0.0F, -100F, 0.0F, 0, 0, 0);
        float carResetY = -0.56F;
        car.posX = 0.0F;
        car.posY = carResetY;
        car.steer = 0.0F;
        car.jumpVelocity = 0.0F;
        car.groundY = carResetY;
        car.airborne = false;
        // 1 is the value the steer keys set when turning back from beyond ±0.4; otherwise left
        // sets 0 and right sets 2.
        car.edgeState = 1;
        // Starting at 0 lets nextLevel make this level 1, which also zeroes bonusTime.
        level = 0;
        nextLevel();
    }

    /**
     * Advances to the next level, computing the new time limit and bonus time
     * carried over from the current level.  The time limit decreases by one
     * second per level (50 − level), down to a minimum of 20 seconds.
     * Transitions to state 5 (active gameplay).
     */
    final void nextLevel()
    {
        GameState.state = 5;
        level++;
        System.out.println("mLevel = " + level);
        maxDistance = 6000F;
        distance = 0.0F;
        if(level > 1)
            bonusTime += (int)((deadline - System.currentTimeMillis()) / 10L);
        else
            bonusTime = 0;
        // 49 s at level 1, 21 s at level 29, and 20 s from level 30 on.
        if(50 - level > 20)
            timeLimit = 50 - level;
        else
            timeLimit = 20;
        levelTime = 30;
        // Absolute wall-clock time in ms when this level's time runs out. Example: timeLimit 49
        // gives now + 49000.
        deadline = System.currentTimeMillis() + timeLimit * 1000;
    }

    final void exitGame()
    {
        midlet.notifyDestroyed();
    }

    /**
     * Forwards pointer-down events to the engine.
     */
    public final void pointerPressed(int x, int y)
    {
        engine.handlePointer(0, x, y);
    }

    /**
     * Forwards pointer-drag events to the engine.
     */
    protected final void pointerDragged(int x, int y)
    {
        engine.handlePointer(1, x, y);
    }

    /**
     * Forwards pointer-up events to the engine.
     */
    public final void pointerReleased(int x, int y)
    {
        engine.handlePointer(2, x, y);
    }

    /**
     * Handles key-press events, driving all screen-state navigation logic.
     *
     * <p>The soft-key codes {@code -7} and {@code -6} are processed first, then
     * the game-action code from {@link Canvas#getGameAction} drives per-screen
     * menu navigation.
     *
     * <p>D-pad roles in state 5 (gameplay):
     * <ul>
     *   <li>LEFT / RIGHT — steer the car</li>
     *   <li>FIRE         — jump</li>
     * </ul>
     *
     * @param keyCode raw key code from the OS
     */
    protected final void keyPressed(int keyCode)
    {
        // MIDP game actions: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT, 8 FIRE. The raw code drives the
        // soft-key switch, and the action drives the per-state one.
        int gameAction = getGameAction(keyCode);
        // Soft keys run first, so a state change they make is seen by the state switch below in
        // the same call.
        switch(keyCode)
        {
        case -6: 
            switch(GameState.state)
            {
            case 5:
                // Assignment inside the test: sound is flipped first, then music follows the new
                // value.
                if(GameState.soundOn = !GameState.soundOn)
                    playMusic(0);
                else
                    stopMusic();
                break;
            }
            break;

        case -7: 
            switch(GameState.state)
            {
            case 5:
                GameState.state = 4;
                deadline -= System.currentTimeMillis();
                stopMusic();
                break;

            case 9:
            case 11:
            case 7:
                GameState.state = 3;
                break;
            }
            // Runs on every right soft-key press in any state, so the next menu opens on its first
            // entry.
            menuIndex = 1;
            break;
        }
        switch(GameState.state)
        {
        case 0:
        case 1:
        case 2:
        case 6:
        case 7:
        case 9:
        case 11:
        default:
            break;

        case 3:
            switch(gameAction)
            {
            case UP:
                // Wraps through 1..5. Index n selects menuButtons[n - 1], which paint()
                // highlights.
                menuIndex--;
                if(menuIndex <= 0)
                    menuIndex = 5;
                break;

            case DOWN:
                menuIndex++;
                if(menuIndex > 5)
                    menuIndex = 1;
                break;

            case FIRE:
                switch(menuIndex)
                {
                case 1:
                    initRace();
                    GameState.state = 5;
                    playMusic(0);
                    break;

                case 5:
                    midlet.notifyDestroyed();
                    return;

                case 2:
                    GameState.state = 7;
                    break;

                case 3:
                    GameState.state = 9;
                    break;

                case 4:
                    GameState.state = 11;
                    break;
                }
                break;
            }
            break;

        case 4:
            switch(gameAction)
            {
            case UP:
                // Two-entry menu wrapping 1..2: 1 resumes play, 2 returns to the main menu.
                menuIndex--;
                if(menuIndex <= 0)
                    menuIndex = 2;
                break;

            case DOWN:
                menuIndex++;
                if(menuIndex > 2)
                    menuIndex = 1;
                break;

            case FIRE:
                switch(menuIndex)
                {
                case 1:
                    GameState.state = 5;
                    deadline += System.currentTimeMillis();
                    if(GameState.soundOn)
                        playMusic(0);
                    else
                        stopMusic();
                    break;

                case 2:
                    GameState.state = 3;
                    stopMusic();
                    menuIndex = 1;
                    break;
                }
                break;
            }
            break;

        case 5:
            switch(gameAction)
            {
            case LEFT: // steer left
                // Any steer or jump sets speedFactor to 1.15, which lets particles move again
                // after initRace set it to 1.0.
                car.steer = -0.15F;
                if(car.posX > 0.4F)
                    car.edgeState = 1;
                else
                    car.edgeState = 0;
                GameState.speedFactor = 1.15F;
                break;

            case FIRE: // jump when on the ground
                // Jumps only from the ground. The first upward step is applied at once, and
                // airborne blocks another jump while set.
                if(!car.airborne)
                {
                    car.jumpVelocity = 0.2F;
                    car.posY += car.jumpVelocity;
                    car.airborne = true;
                    GameState.speedFactor = 1.15F;
                }
                break;

            case RIGHT: // steer right
                car.steer = 0.15F;
                // Mirror of LEFT: edgeState is 1 when turning right from below -0.4, else 2.
                if(car.posX < -0.4F)
                    car.edgeState = 1;
                else
                    car.edgeState = 2;
                GameState.speedFactor = 1.15F;
                break;
            }
            break;

        case 8:
            switch(gameAction)
            {
            case UP:
                menuIndex--;
                if(menuIndex <= 0)
                    menuIndex = 2;
                break;

            case DOWN:
                menuIndex++;
                if(menuIndex > 2)
                    menuIndex = 1;
                break;

            case FIRE:
                switch(menuIndex)
                {
                case 1:
                    GameState.state = 5;
                    // initRace ends in nextLevel, which sets state 5, makes level 1 and zeroes
                    // bonusTime.
                    initRace();
                    if(GameState.soundOn)
                        playMusic(0);
                    else
                        stopMusic();
                    break;

                case 2:
                    GameState.state = 3;
                    stopMusic();
                    menuIndex = 1;
                    break;
                }
                break;
            }
            break;
        }
    }

    /**
     * Releasing a key changes nothing, so steer keeps its last value.
     */
    protected final void keyReleased(int keyCode)
    {
    }

    /**
     * Dispatches rendering to {@link Engine#paintGame(Graphics)} for active-game states,
     * or draws menu UI elements directly for menu states.
     *
     * @param graphics the graphics context provided by the J2ME platform
     */
    public final void paint(Graphics graphics)
    {
        // The whole screen is cleared to black each frame before any state draws.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        switch(GameState.state)
        {
        case 0:
            engine.drawImage(graphics, engine.canvas.logo, 0.0F, 0.0F);
            // screenTimer counts paint calls. 72 frames at the 25 ms repaint interval is about 1.8
            // s, longer when frames run slow. It is zeroed on leaving so the next screen counts
            // afresh.
            if(engine.screenTimer > 70)
            {
                GameState.state = 2;
                engine.screenTimer = 0;
            }
            engine.screenTimer++;
            return;

        case 2:
            engine.drawImage(graphics, engine.canvas.splashImage, 0.0F, 0.0F);
            if(engine.screenTimer > 70)
            {
                GameState.state = 3;
                engine.screenTimer = 0;
            }
            engine.screenTimer++;
            return;

        case 3:
            engine.drawImage(graphics, engine.canvas.menuBackground, 0.0F, 0.0F);
            for(int i = 0; i < engine.canvas.menuButtons.length; i++)
            {
                // Buttons sit 0.28 apart at y = 0.435, 0.155, -0.125, -0.405 and -0.685 for i =
                // 0..4. The highlight is drawn on top at the same spot.
                engine.drawImage(graphics, engine.canvas.menuButtons[i], 0.0F, 0.435F - i * 0.28F);
                if(engine.canvas.menuIndex == i + 1)
                    engine.drawImage(graphics, engine.canvas.buttonSelect, 0.0F, 0.435F - i * 0.28F);
            }
            return;

        case 4:
            engine.paintPause(graphics);
            return;

        case 5:
        case 10:
            engine.paintGame(graphics);
            return;

        case 7:
        case 9:
        case 11:
            engine.drawImage(graphics, engine.canvas.menuBackground, 0.0F, 0.0F);
            // Only state 11 gets the popup panel behind its content.
            if(GameState.state != 7 && GameState.state != 9)
                engine.drawImage(graphics, engine.canvas.popupMenu, 0.0F, 0.0F);
            if(GameState.state == 7)
            {
                engine.drawImage(graphics, engine.canvas.helpScreen, 0.0F, 0.0F);
            } else if(GameState.state == 9)
            {
                engine.drawImage(graphics, engine.canvas.aboutFont, 0.0F, 0.0F);
            } else
            {
                // Centre the best score using the digit glyph width.
                String scoreText = String.valueOf(engine.canvas.bestScore);
                // The integer division happens before the float conversion, so a 21 px glyph gives
                // 10, not 10.5.
                float halfGlyphWidth = engine.canvas.digits[0].getWidth() / 2;
                // Example: 20 px glyphs, 240 px width and score 1234 give 10 / 240 * 2 = 0.0833
                // per digit, times 4 / 2 = 0.1667. The score is then drawn at x = 0.05 - 0.0417 ≈
                // 0.0083.
                float textWidth = scoreText.length() * (halfGlyphWidth / GameState.scaledWidth * 2.0F) / 2.0F;
                engine.drawImage(graphics, engine.canvas.highscoreFont, 0.0F, 0.1F);
                engine.drawImage(graphics, engine.canvas.scoreFont, -0.3F, -0.11F);
                engine.drawNumber(graphics, engine.canvas.bestScore, 0.05F - textWidth / 4.0F, -0.11F);
            }
            engine.drawImage(graphics, engine.canvas.backButton, 0.85F, -0.85F);
            // In these screens the back button is the only entry, highlighted while menuIndex is
            // 1.
            if(engine.canvas.menuIndex == 1)
                engine.drawImage(graphics, engine.canvas.backSelectedButton, 0.85F, -0.85F);
            return;

        case 8:
            engine.paintRetry(graphics);
            break;
        }
    }

    /**
     * Game-loop thread body — sleeps for 25 ms then triggers a repaint, repeatedly.
     * Exits when the thread is interrupted.
     */
    public final void run()
    {
        try
        {
            for(;;)
            {
                // At most about 40 frames a second. repaint() only queues the request; paint runs
                // later on the UI thread, where the screen timers advance.
                Thread.sleep(25L);
                repaint();
                Runtime.getRuntime().gc();
            }
        }
        catch(InterruptedException _ex) { return; }
    }

    /**
     * Convenience wrapper around {@link Image#createImage(String)} that returns
     * {@code null} instead of throwing when a resource is absent.
     */
    private static Image loadImage(String name)
    {
        try
        {
            // The leading slash resolves the name from the JAR root.
            return Image.createImage("/" + name);
        } catch(Exception ex0) { return null; }
    }

    /**
     * Scales an image using nearest-neighbour interpolation.
     *
     * <p>Uses the Bresenham-like fractional accumulator technique to step through
     * source pixels without floating-point arithmetic.
     *
     * @param src source image
     * @param factorW width scale factor (e.g. 0.5 = half width)
     * @param factorH height scale factor
     * @return new scaled image with transparency
     */
    private static Image scaleImage(Image src, double factorW, double factorH)
    {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        // Sizes truncate toward zero. A result of 0, such as factor 0.04 on a 20 px image, makes
        // the divisions below throw ArithmeticException.
        int dstW = (int)(factorW * srcW);
        int dstH = (int)(factorH * srcH);
        int[] pixels = new int[srcW * srcH];
        src.getRGB(pixels, 0, srcW, 0, 0, srcW, srcH);
        int[] out = new int[dstW * dstH];
        // Fixed-point stepping: integer quotient + remainder error accumulator.
        int srcOffsetRow = srcH / dstH * srcW - srcW;
        // Example, 100x50 to 60x30: each row steps 60 pixels plus 40 carries = 100, and across 30
        // rows there are 30 one-row steps plus 20 carried rows = 50.
        int remainderH = srcH % dstH;
        int quotientW = srcW / dstW;
        int remainderW = srcW % dstW;
        int hError = 0;
        int dstIdx = 0;
        int srcIdx = 0;
        for(int dy = dstH; dy > 0; dy--)
        {
            int wError = 0;
            for(int dx = dstW; dx > 0; dx--)
            {
                // Output is filled in order, one destination row after another.
                out[dstIdx++] = pixels[srcIdx];
                srcIdx += quotientW;
                wError += remainderW;
                if(wError >= dstW){ wError -= dstW; srcIdx++; }
            }
            srcIdx += srcOffsetRow;
            hError += remainderH;
            if(hError >= dstH){ hError -= dstH; srcIdx += srcW; }
        }
        // true keeps the source alpha, so transparent pixels stay transparent.
        return Image.createRGBImage(out, dstW, dstH, true);
    }

    /**
     * Starts looping background music when sound is enabled.
     *
     * <p>A prefetched player (state 300) is closed and recreated first;
     * a player already started (state 400) is left alone.
     *
     * @param arg unused
     */
    public final void playMusic(int arg)
    {
        try
        {
            if(GameState.soundOn)
            {
                // State 300 (prefetched): close and recreate the player.
                if(players[0] != null && players[0].getState() == Player.PREFETCHED)
                {
                    players[0].close();
                    players[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.wav"), "audio/x-wav");
                }
                // State 400 means already started — avoid restarting.
                if(players[0].getState() != Player.STARTED)
                {
                    players[0].setLoopCount(-1);
                    players[0].start();
                }
            }
        } catch(Exception ex0) {}
    }

    /**
     * Stops all music players.  Called on pause, on sound toggle and when
     * returning to the main menu.
     */
    public final void stopMusic()
    {
        try
        {
            // The first exception ends the loop and is swallowed.
            for(int i = 0; i < players.length; i++)
                players[i].stop();
        } catch(Exception ex0) {}
    }

    /**
     * Reads the highest score recorded in the on-device RecordStore ({@code "StuntCar"}).
     *
     * <p>The loop reads from record ID 1 to the total record count, resizing the
     * temporary buffer if an individual record turns out to be larger than 5 bytes.
     * The parsed value of the last record is returned.
     *
     * @return the best score on record, or 0 if the store is empty or inaccessible
     */
    private int readBestScore()
    {
        int best = 0;
        try
        {
            byte[] buf = new byte[5];
            // IDs are read from 1 to the record count, and each value overwrites best, so the last
            // one read wins. A missing ID or a non-numeric record throws, and the value read
            // before it is returned.
            for(int id = 1; id <= scoreStore.getNumRecords(); id++)
            {
                // The buffer only grows. A shorter record reuses it, and len limits the parse.
                if(scoreStore.getRecordSize(id) > buf.length)
                    buf = new byte[scoreStore.getRecordSize(id)];
                int len = scoreStore.getRecord(id, buf, 0);
                best = Integer.parseInt(new String(buf, 0, len));
            }
        } catch(Exception ex0) {}
        return best;
    }

    /**
     * Persists {@code score} to the RecordStore if it exceeds the previous best.
     *
     * <p>If any record stores exist, the {@code "StuntCar"} store is closed, deleted and
     * opened anew first; the score string is then added as a new record.
     *
     * @param score decimal score string (e.g. {@code "1234"})
     */
    public final void saveScore(String score)
    {
        // A non-numeric score throws NumberFormatException to the caller, since this parse is
        // outside any try.
        int value = Integer.parseInt(score);
        // Compares against the stored value, not the bestScore field, which this method leaves
        // unchanged.
        if(value > readBestScore())
        {
            if(RecordStore.listRecordStores() != null)
                try
                {
                    // An open store can't be deleted, and this canvas holds it open.
                    scoreStore.closeRecordStore();
                    RecordStore.deleteRecordStore("StuntCar");
                    scoreStore = RecordStore.openRecordStore("StuntCar", true);
                } catch(Exception ex0) {}
            // Re-formatting normalises the text, so "007" is stored as "7".
            byte[] bytes = String.valueOf(value).getBytes();
            try { scoreStore.addRecord(bytes, 0, bytes.length); } catch(Exception ex0) {}
        }
    }
}
