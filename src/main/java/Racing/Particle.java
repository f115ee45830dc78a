package Racing;

public final class Particle
{
    float posX;
    float posY;
    private float velX;
    private float accelX;
    private float accelY;
    private float accelZ;
    int age;

    final void init(float startY, float startVelX)
    {
        posX = 0.0F;
        posY = startY;
        velX = startVelX;
        accelX = 0.00012F;
        accelY = -0.0001F;
        accelZ = 0.0001F;
        age = 0;
    }

    /**
     * Moves only while speedFactor exceeds 1.0. Each call also multiplies the steps, so at 1.15
     * they grow geometrically.
     */
    final void update()
    {
        if(GameState.speedFactor > 1.0F)
        {
            posX += accelX;
            posY += accelY;
            velX += accelZ;
            accelX *= GameState.speedFactor;
            accelY *= GameState.speedFactor;
            accelZ *= GameState.speedFactor;
        }
    }
}
