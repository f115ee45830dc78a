/*
 * Advances the race one tick per paint and draws it, along with the pause and retry dialogs that
 * sit over the same race scene. paintGame moves cacti, car and sparks held on the RaceCanvas, and
 * checks for a crash and for the time limit. Both endings go through endRace, which saves the
 * score, keeps the verdict image for paintRetry and switches to state 8. handlePointer hit-tests
 * taps with the same logical-to-pixel conversion the drawing uses, so a button's drawn position
 * and its hit position must change together.
 */
package Racing;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the race and draws the race, pause and retry screens. Positions are logical: x from -1
 * (left) to 1 (right), y from -1 (bottom) to 1 (top), (0,0) the screen centre.
 */
public final class Engine
{
    RaceCanvas canvas;
    int screenTimer = 0;
    /**
     * Counts only ticks in which the scenery moves, so spawning stops while speedFactor is at most
     * 1; reset() zeroes it.
     */
    private int ticks = 0;
    /**
     * Title of the retry dialog, set by endRace to the time-up or the game-over image.
     */
    private Image verdict;

    Engine(RaceCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * While the scenery moves, puts a parked cactus back at the horizon every fourth tick and
     * ages the live ones.
     */
    final void step()
    {
        if(GameState.speedFactor > 1.0F)
        {
            ticks++;
            // A cactus below -1.2 counts as parked. Clearing spawn after the first reuse restarts
            // at most one parked cactus per spawning tick, e.g. on ticks 4, 8 and 12.
            boolean spawn = ticks % 4 == 0;
            for(int i = 0; i < canvas.particles.length; i++)
                if(canvas.particles[i].posY > -1.2F)
                    canvas.particles[i].age++;
                else if(spawn)
                {
                    canvas.particles[i].init(0.0F, 0.0F);
                    spawn = false;
                }
        }
    }

    final void reset()
    {
        ticks = 0;
    }

    /**
     * One race tick in state 5, then the race screen; in state 10 only the sparks fly.
     */
    final void paintGame(Graphics g)
    {
        RaceCanvas c = canvas;
        Car car = c.car;
        if(GameState.state == 5)
        {
            // Live cacti move before step() ages them or revives a parked one, so a cactus revived
            // this tick first moves on the next.
            for(int j = 0; j < c.particles.length; j++)
                if(c.particles[j].posY > -1.2F)
                    c.particles[j].update();
            step();
            float halfWidth = carHalfWidth();
            // Keeps the whole sprite on screen: with halfWidth 0.1, posX stays within [-0.9, 0.9],
            // and steer 0.15 moves it 0.015 per tick.
            car.posX = Math.max(halfWidth - 1.0F, Math.min(1.0F - halfWidth, car.posX + car.steer * 0.1F));
            if(car.airborne)
            {
                // Velocity drops 0.02 per tick, so the car rises while it is positive and then
                // falls. Landing snaps exactly to groundY and clears the velocity.
                car.jumpVelocity -= 0.02F;
                car.posY += car.jumpVelocity;
                if(car.posY <= car.groundY)
                {
                    car.posY = car.groundY;
                    car.jumpVelocity = 0.0F;
                    car.airborne = false;
                }
            }
            if(GameState.speedFactor > 1.0F)
                c.distance += 10.0F;
            // Distance grows 10 per moving tick, so a distance of maxDistance - 10 reaches the
            // next level on the following moving tick.
            if(c.distance >= c.maxDistance)
                c.nextLevel();
            // The !car.airborne condition skips the whole check during a jump. The 0.12 window is
            // deeper than one cactus step, so each cactus is seen as it crosses groundY.
            for(int j = 0; j < c.particles.length && !car.airborne; j++)
            {
                // A cactus crosses the car's ground row in steps of about 0.1.
                float y = c.particles[j].posY;
                if(y <= car.groundY && y > car.groundY - 0.12F && Math.abs(cactusX(j) - car.posX) < halfWidth)
                {
                    // State 10 stops this race block, and speedFactor 1 freezes distance and
                    // spawning. Every spark then restarts at the car, with a random direction from
                    // -100 to 100 on each axis.
                    GameState.state = 10;
                    GameState.speedFactor = 1.0F;
                    for(int i = 0; i < c.sparks.length; i++)
                        c.sparks[i].reset(car.posX, car.posY, 0.06F, GameState.random.nextInt(201) - 100, GameState.random.nextInt(201) - 100, 20);
                    break;
                }
            }
            if(c.levelTime > 0)
                c.levelTime--;
            // Testing the state again stops a crash in this same tick from being replaced by the
            // time-up verdict.
            if(GameState.state == 5 && System.currentTimeMillis() > c.deadline)
                endRace(c.timeUpImage);
        }
        boolean flying = false;
        // Sparks update in every state that paints this screen; flying stays true while any spark
        // has life left.
        for(int i = 0; i < c.sparks.length; i++)
        {
            c.sparks[i].update();
            flying |= c.sparks[i].life > 0;
        }
        // The game-over dialog appears only once the last spark, 20 ticks after the crash, has run
        // out.
        if(GameState.state == 10 && !flying)
            endRace(c.gameOverImage);
        drawScene(g);
        drawImage(g, c.scorePanel, 0.0F, 0.85F);
        drawImage(g, c.levelFont, -0.8F, 0.85F);
        drawNumber(g, c.level, -0.6F, 0.85F);
        drawImage(g, c.scoreFont, -0.3F, 0.85F);
        drawNumber(g, score(), -0.1F, 0.85F);
        // Shows whole seconds left, truncated: 47999 ms shows 47, and a passed deadline shows 0.
        drawNumber(g, (int)Math.max(0L, (c.deadline - System.currentTimeMillis()) / 1000L), 0.7F, 0.85F);
        if(c.levelTime > 0)
        {
            drawImage(g, c.levelFont, -0.1F, 0.3F);
            drawNumber(g, c.level, 0.15F, 0.3F);
        }
        drawImage(g, GameState.soundOn ? c.soundOnButton : c.soundOffButton, -0.85F, -0.85F);
        drawImage(g, c.pauseButton, 0.85F, -0.85F);
        drawImage(g, c.leftKey, -0.5F, -0.85F);
        drawImage(g, c.jumpKey, 0.0F, -0.85F);
        drawImage(g, c.rightKey, 0.5F, -0.85F);
    }

    final void paintPause(Graphics g)
    {
        paintDialog(g, canvas.gamePausedImage, canvas.continueButton);
    }

    final void paintRetry(Graphics g)
    {
        paintDialog(g, verdict, canvas.retryButton);
    }

    /**
     * Type 0 is a press, 1 a drag and 2 a release, at screen pixels. A press on a drawn button
     * acts as its key; a drag only steers.
     */
    final void handlePointer(int type, int x, int y)
    {
        RaceCanvas c = canvas;
        if(type == 2 || type == 1 && GameState.state != 5)
            return;
        switch(GameState.state)
        {
        case 3:
            // Menu buttons sit 0.28 apart from y 0.435 downward, and button i becomes entry i+1; a
            // tap at y 0.155 selects entry 2.
            for(int i = 0; i < c.menuButtons.length; i++)
                if(hit(c.menuButtons[i], 0.0F, 0.435F - i * 0.28F, x, y))
                    select(i + 1);
            break;

        case 4:
        case 8:
            // The top dialog button (continue in state 4, retry in state 8) is entry 1 and the
            // menu button is entry 2, matching paintDialog's layout.
            if(hit(GameState.state == 4 ? c.continueButton : c.retryButton, 0.0F, 0.0F, x, y))
                select(1);
            else if(hit(c.menuImage, 0.0F, -0.28F, x, y))
                select(2);
            break;

        case 5:
            // The steering keys answer both presses and drags; the type == 1 branch stops a drag
            // from reaching jump, sound or pause.
            if(hit(c.leftKey, -0.5F, -0.85F, x, y))
                c.keyPressed(c.getKeyCode(Canvas.LEFT));
            else if(hit(c.rightKey, 0.5F, -0.85F, x, y))
                c.keyPressed(c.getKeyCode(Canvas.RIGHT));
            else if(type == 1)
                break;
            else if(hit(c.jumpKey, 0.0F, -0.85F, x, y))
                c.keyPressed(c.getKeyCode(Canvas.FIRE));
            else if(hit(c.soundOnButton, -0.85F, -0.85F, x, y))
                c.keyPressed(-6);
            else if(hit(c.pauseButton, 0.85F, -0.85F, x, y))
                c.keyPressed(-7);
            break;

        case 7:
        case 9:
        case 11:
            if(hit(c.backButton, 0.85F, -0.85F, x, y))
                c.keyPressed(-7);
            break;
        }
    }

    /**
     * Draws image centred on the logical point (x, y).
     */
    final void drawImage(Graphics g, Image image, float x, float y)
    {
        g.drawImage(image, toScreenX(x), toScreenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the decimal digits of number left to right from x, one glyph width apart.
     */
    final void drawNumber(Graphics g, int number, float x, float y)
    {
        String text = String.valueOf(number);
        // Converts the first digit's pixel width to logical units: 12 px on a scaledWidth of 240
        // gives 0.1, so the digits sit edge to edge.
        float glyphWidth = canvas.digits[0].getWidth() * 2.0F / GameState.scaledWidth;
        for(int i = 0; i < text.length(); i++)
            drawImage(g, canvas.digits[text.charAt(i) - '0'], x + i * glyphWidth, y);
    }

    private void drawScene(Graphics g)
    {
        RaceCanvas c = canvas;
        drawImage(g, c.backgrounds[c.level % 2], 0.0F, 0.0F);
        for(int j = 0; j < c.particles.length; j++)
            if(c.particles[j].posY > -1.2F)
                drawImage(g, (j % 2 == 0 ? c.cactusImages : c.cactusImages2)[Math.min(c.particles[j].age / 8, 6)], cactusX(j), c.particles[j].posY);
        // The shadow stays on the ground row while the car sprite rises with posY during a jump.
        drawImage(g, c.carShadows[13], c.car.posX, c.car.groundY);
        drawImage(g, carImage(), c.car.posX, c.car.posY);
        for(int i = 0; i < c.sparks.length; i++)
            if(c.sparks[i].life > 0)
                drawImage(g, c.spark, c.sparks[i].posX, c.sparks[i].posY);
    }

    private void paintDialog(Graphics g, Image title, Image first)
    {
        drawScene(g);
        drawImage(g, title, 0.0F, 0.4F);
        drawImage(g, first, 0.0F, 0.0F);
        drawImage(g, canvas.menuImage, 0.0F, -0.28F);
        // The highlight sits on entry menuIndex: 1 gives y 0 (the top button) and 2 gives -0.28
        // (the menu button).
        drawImage(g, canvas.buttonSelect, 0.0F, 0.28F - canvas.menuIndex * 0.28F);
    }

    private void endRace(Image image)
    {
        int score = score();
        // Every finished race goes to saveScore, but bestScore only ever rises.
        canvas.saveScore(String.valueOf(score));
        if(score > canvas.bestScore)
            canvas.bestScore = score;
        // Preselects retry so that FIRE restarts at once.
        canvas.menuIndex = 1;
        verdict = image;
        GameState.state = 8;
    }

    /**
     * Sets the entry and then fires, so a tap does what moving the selection and pressing FIRE
     * would.
     */
    private void select(int entry)
    {
        canvas.menuIndex = entry;
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    }

    private int score()
    {
        // Each earlier level counts as a full maxDistance: level 3, maxDistance 1000 and distance
        // 250.7 give 2250 plus bonusTime.
        return (int)((canvas.level - 1) * canvas.maxDistance + canvas.distance) + canvas.bonusTime;
    }

    /**
     * Even cacti line the left side of the road, odd ones the right.
     */
    private float cactusX(int index)
    {
        return index % 2 == 0 ? -canvas.particles[index].posX : canvas.particles[index].posX;
    }

    private Image carImage()
    {
        // edgeState 1 uses carSprites[0][13]; other values index steerImages by half, so 0 picks
        // index 0 and 2 picks index 1.
        if(canvas.car.edgeState == 1)
            return canvas.carSprites[0][13];
        return canvas.steerImages[canvas.car.edgeState / 2];
    }

    private float carHalfWidth()
    {
        // The logical screen is 2 units wide, so half of a w-pixel sprite is w / scaledWidth: 48
        // px on 240 gives 0.2.
        return carImage().getWidth() / GameState.scaledWidth;
    }

    private static boolean hit(Image image, float x, float y, int px, int py)
    {
        // An inclusive box around the point where drawImage centres the image, using integer
        // half-sizes.
        return Math.abs(px - toScreenX(x)) <= image.getWidth() / 2 && Math.abs(py - toScreenY(y)) <= image.getHeight() / 2;
    }

    private static int toScreenX(float x)
    {
        // Maps -1..1 onto 0..scaledWidth: x 0.5 at a width of 240 gives pixel 180.
        return (int)((x + 1.0F) * GameState.scaledWidth / 2.0F);
    }

    private static int toScreenY(float y)
    {
        // Flips y so that 1 is the top row: y -0.85 at a height of 320 gives pixel 296.
        return (int)((1.0F - y) * GameState.scaledHeight / 2.0F);
    }
}
