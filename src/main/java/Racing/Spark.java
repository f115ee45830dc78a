/*
 * One crash spark: reset launches it, update moves it each tick, and life > 0 marks it as live for
 * drawing.
 */
package Racing;

public final class Spark
{
    float posX;
    float posY;
    private float speed;
    private int dirX;
    private int dirY;
    int life;

    /**
     * Starts a spark at (x, y) flying along (dirX, dirY) in hundredths of speed for life ticks.
     */
    final void reset(float x, float y, float startSpeed, int startDirX, int startDirY, int startLife)
    {
        posX = x;
        posY = y;
        speed = startSpeed;
        dirX = startDirX;
        dirY = startDirY;
        life = startLife;
    }

    /**
     * Flies one tick while alive, slowing down until its life runs out.
     */
    final void update()
    {
        if(life > 0)
        {
            // With speed 0.06 and dir 100, it moves 0.06, then 0.054, and so on, about 0.53 in all
            // over 20 ticks.
            posX += speed * dirX / 100F;
            posY += speed * dirY / 100F;
            speed *= 0.9F;
            life--;
        }
    }
}
