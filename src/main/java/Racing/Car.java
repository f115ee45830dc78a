/*
 * Plain data holder for one car's position, steering, jump and ground state.
 */
package Racing;

public final class Car
{
    float posX;
    float posY;
    float steer;
    float jumpVelocity;
    float groundY;
    int lane = 0;
    int edgeState;
    boolean airborne = false;
}
