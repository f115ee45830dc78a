/*
 * Race tests on the running game: standing still before the first key, steering, jumping, the next
 * level, the time-up and crash endings, and how the best score is kept. Each test starts with
 * Phone.race, and leave returns to the menu after every test because all of them share one MIDlet.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class RaceTest
{
    @After
    public void leave() throws Exception
    {
        Phone.toMenu();
    }

    @Test
    public void nothingMovesUntilAKeyThenSteeringStreamsTheCacti() throws Exception
    {
        Phone.race();
        Car car = Phone.canvas.car;
        float[] scenery = cactusRows();
        // The banner countdown shows that ticks ran, yet the distance stayed 0 and no cactus moved
        // before any key.
        Phone.waitFor(() -> Phone.canvas.levelTime == 0);
        assertEquals(0.0F, Phone.canvas.distance, 0.0F);
        assertTrue(java.util.Arrays.equals(scenery, cactusRows()));
        Phone.action(Canvas.RIGHT);
        Phone.waitFor(() -> car.posX > 0.0F);
        // Steering right gives edgeState 2, sampled as 0xE04040 at the car; steering left gives 0
        // and 0xD03030.
        assertEquals(2, car.edgeState);
        assertEquals(0xE04040, Phone.colourAt(car.posX, car.groundY));
        Phone.action(Canvas.LEFT);
        Phone.waitFor(() -> car.posX < 0.0F);
        assertEquals(0, car.edgeState);
        assertEquals(0xD03030, Phone.colourAt(car.posX, car.groundY));
        assertTrue(Phone.canvas.distance > 0.0F);
        assertFalse(java.util.Arrays.equals(scenery, cactusRows()));
        // The HUD: level, score and seconds left, in white digits on the score panel.
        int[] screen = Phone.screen();
        for(float x : new float[] {-0.6F, -0.1F, 0.7F})
            assertEquals(0xFFFFFF, screen[Phone.screenY(0.85F) * GameState.screenWidth + Phone.screenX(x)] & 0xFFFFFF);
    }

    @Test
    public void fireJumpsOnceAndLandsOnTheGround() throws Exception
    {
        Phone.race();
        Car car = Phone.canvas.car;
        Phone.action(Canvas.FIRE);
        // A second FIRE in the air would lift the car above the top of one jump, 1.1.
        Phone.action(Canvas.FIRE);
        float top = car.groundY;
        // Reads posY from the test thread while the event thread ticks, so top can miss the exact
        // peak but never exceeds it.
        while(car.airborne)
        {
            top = Math.max(top, car.posY);
            Thread.sleep(1L);
        }
        // Lets the landing tick finish, so the snapped position and the cleared velocity are read.
        Phone.settle();
        assertTrue(top > car.groundY && top < car.groundY + 1.11F);
        assertEquals(car.groundY, car.posY, 0.0F);
        assertEquals(0.0F, car.jumpVelocity, 0.0F);
    }

    @Test
    public void reachingMaxDistanceStartsTheNextLevel() throws Exception
    {
        Phone.race();
        Phone.action(Canvas.FIRE);
        Phone.waitFor(() -> Phone.canvas.distance > 0.0F);
        long before = System.currentTimeMillis();
        long left = Phone.canvas.deadline - before;
        // Set between ticks on the event thread, so the next moving tick adds 10 and reaches
        // maxDistance exactly.
        Phone.serially(() -> Phone.canvas.distance = Phone.canvas.maxDistance - 10.0F);
        Phone.waitFor(() -> Phone.canvas.level == 2);
        long waited = System.currentTimeMillis() - before;
        assertTrue(Phone.canvas.distance < Phone.canvas.maxDistance);
        // The bonus is a tenth of the milliseconds left when the level ended, e.g. 30000 ms gives
        // 3000, bounded by the time left before and after the wait.
        assertTrue(Phone.canvas.bonusTime <= left / 10 && Phone.canvas.bonusTime >= (left - waited) / 10 - 1);
        long limit = Phone.canvas.deadline - before - waited;
        // The new level allows 48 seconds from its start, give or take the wait.
        assertTrue(limit <= 48000L && limit >= 48000L - waited);
        // The level banner.
        assertEquals(0xFFFFFF, Phone.colourAt(0.15F, 0.3F));
    }

    @Test
    public void timeUpSavesTheScoreAndKeepsTheBest() throws Exception
    {
        Phone.race();
        // Carried over as if from earlier levels, so this race beats every earlier one.
        Phone.canvas.bonusTime = Phone.canvas.bestScore;
        Phone.action(Canvas.FIRE);
        Phone.waitFor(() -> Phone.canvas.distance > 0.0F);
        // Expiring the deadline ends the race on the next tick through the time-up path.
        Phone.canvas.deadline = System.currentTimeMillis();
        Phone.waitFor(() -> GameState.state == 8);
        // On level 1, the score is the truncated distance plus the bonus.
        int score = (int)Phone.canvas.distance + Phone.canvas.bonusTime;
        // The verdict title drawn at y 0.4 is sampled as 0x808000 for time-up.
        assertEquals(0x808000, Phone.colourAt(0.0F, 0.4F));
        assertEquals(score, Phone.canvas.bestScore);
        assertEquals(score, stored());
        // A new race that ends with less keeps the best.
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameState.state);
        Phone.canvas.deadline = System.currentTimeMillis();
        Phone.waitFor(() -> GameState.state == 8);
        assertEquals(score, Phone.canvas.bestScore);
        assertEquals(score, stored());
    }

    @Test
    public void drivingOntoACactusCrashesUnlessJumping() throws Exception
    {
        Phone.race();
        Car car = Phone.canvas.car;
        // Steering right with no jump runs the car into a right-side cactus.
        Phone.action(Canvas.RIGHT);
        Phone.waitFor(() -> GameState.state == 10);
        float x = car.posX;
        assertTrue(Phone.canvas.sparks[0].life > 0);
        // In state 10 the race step no longer runs: steer keeps its value and the car stays put.
        Phone.action(Canvas.LEFT);
        Phone.waitFor(() -> GameState.state == 8);
        assertEquals(0.15F, car.steer, 0.0F);
        assertEquals(x, car.posX, 0.0F);
        // A crash ends with a title sampled as 0x800000, unlike time-up's 0x808000.
        assertEquals(0x800000, Phone.colourAt(0.0F, 0.4F));
        // Over the same roadside cacti in the air.
        Phone.toMenu();
        Phone.race();
        Phone.action(Canvas.FIRE);
        // Moved onto the odd, right-side cacti on the event thread while already airborne.
        Phone.serially(() -> car.posX = 0.7F);
        boolean passed = false;
        while(car.airborne)
        {
            assertEquals(5, GameState.state);
            for(int j = 1; j < Phone.canvas.particles.length; j += 2)
            {
                Particle p = Phone.canvas.particles[j];
                // Records that a cactus really crossed the collision window near the car during
                // the jump, so the test proves a cactus was cleared and not just missed.
                passed |= p.posY <= car.groundY && p.posY > car.groundY - 0.12F && Math.abs(p.posX - car.posX) < 0.18F;
            }
            Thread.sleep(2L);
        }
        assertTrue(passed);
    }

    private static float[] cactusRows()
    {
        float[] rows = new float[Phone.canvas.particles.length];
        for(int i = 0; i < rows.length; i++)
            rows[i] = Phone.canvas.particles[i].posY;
        return rows;
    }

    private static int stored() throws Exception
    {
        // Opens the existing store without creating it and parses its newest record as a decimal
        // score.
        RecordStore store = RecordStore.openRecordStore("StuntCar", false);
        return Integer.parseInt(new String(store.getRecord(store.getNextRecordID() - 1)));
    }
}
