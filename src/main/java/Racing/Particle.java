/*
 * Particle that init places at x 0 and a given y, then moves by steps that grow geometrically by
 * GameState.speedFactor on each update while that factor exceeds 1.
 */
package Racing;

public final class Particle
{
    float posX;
    float posY;
    private float velX;
    private float stepX;
    private float stepY;
    private float velStep;
    int age;

    final void init(float startY, float startVelX)
    {
        posX = 0.0F;
        posY = startY;
        velX = startVelX;
        stepX = 0.00012F;
        stepY = -0.0001F;
        velStep = 0.0001F;
        age = 0;
    }

    final void update()
    {
        if(GameState.speedFactor > 1.0F)
        {
            posX += stepX;
            posY += stepY;
            velX += velStep;
            // Steps grow after the move, so with factor 1.1 stepX goes 0.00012, then 0.000132.
            stepX *= GameState.speedFactor;
            stepY *= GameState.speedFactor;
            velStep *= GameState.speedFactor;
        }
    }
}
