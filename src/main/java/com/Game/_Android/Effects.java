package com.Game._Android;

import com.VelmeTec.graphics.GlCanvas;

/**
 * Particles, positions and speeds in 1/256 px. A homing particle speeds toward its target and
 * dies on reaching it; the others fly straight and die when their life runs out. Every particle
 * dies within 60 ticks.
 */
public final class Effects
{
    static final int MAX = 96;
    static int[] x = new int[MAX];
    static int[] y = new int[MAX];
    static int[] vx = new int[MAX];
    static int[] vy = new int[MAX];
    static int[] tx = new int[MAX];
    static int[] ty = new int[MAX];
    static int[] pull = new int[MAX];
    static int[] drag = new int[MAX];
    static int[] layer = new int[MAX];
    static int[] life = new int[MAX];
    static boolean[] homing = new boolean[MAX];
    static int count;

    /**
     * Angle in 256ths of a turn. A homing particle gains acceleration a tick toward its target and
     * loses damping (16.16) of its speed a tick; a, d and e are not used.
     */
    public static void spawnParticle(int px, int py, int speed, int layerId, int targetX, int targetY, int a, int acceleration, int damping, int d, int e, int angle, boolean home)
    {
        if(count == MAX)
            return;
        double r = angle * Math.PI / 128;
        x[count] = px;
        y[count] = py;
        vx[count] = (int)(Math.cos(r) * speed);
        vy[count] = (int)(Math.sin(r) * speed);
        tx[count] = targetX;
        ty[count] = targetY;
        pull[count] = acceleration;
        drag[count] = damping;
        layer[count] = layerId;
        life[count] = home ? 60 : 24;
        homing[count] = home;
        count++;
    }

    /** A firework of 16 sparks on layer 10. */
    public static void spawnBurst(int px, int py)
    {
        for(int i = 0; i < 16; i++)
            spawnParticle(px, py, 1536, 10, 0, 0, 0, 0, 0, 0, 0, i * 16, false);
    }

    /** Six sparks on the given layer, rising by rise (16.16 px a tick) besides their spread. */
    public static void spawn(int px, int py, int layerId, int rise)
    {
        for(int i = 0; i < 6; i++)
        {
            spawnParticle(px, py, 512, layerId, 0, 0, 0, 0, 0, 0, 0, i * 43, false);
            if(count > 0)
                vy[count - 1] += rise >> 8;
        }
    }

    public static int activeCount()
    {
        return count;
    }

    public static void update()
    {
        for(int i = 0; i < count; i++)
        {
            if(homing[i])
            {
                int dx = tx[i] - x[i];
                int dy = ty[i] - y[i];
                int dist = (int)Math.sqrt((double)dx * dx + (double)dy * dy);
                if(dist <= Math.max(pull[i], (int)Math.sqrt((double)vx[i] * vx[i] + (double)vy[i] * vy[i])))
                {
                    life[i] = 0;
                } else
                {
                    vx[i] += (int)((long)dx * pull[i] / dist);
                    vy[i] += (int)((long)dy * pull[i] / dist);
                    vx[i] -= (int)((long)vx[i] * drag[i] >> 16);
                    vy[i] -= (int)((long)vy[i] * drag[i] >> 16);
                }
            }
            x[i] += vx[i];
            y[i] += vy[i];
            if(--life[i] <= 0)
            {
                count--;
                x[i] = x[count];
                y[i] = y[count];
                vx[i] = vx[count];
                vy[i] = vy[count];
                tx[i] = tx[count];
                ty[i] = ty[count];
                pull[i] = pull[count];
                drag[i] = drag[count];
                layer[i] = layer[count];
                life[i] = life[count];
                homing[i] = homing[count];
                i--;
            }
        }
    }

    /** Draws the live particles of one layer as small squares. */
    public static void drawLayer(GlCanvas canvas, int layerId)
    {
        for(int i = 0; i < count; i++)
            if(layer[i] == layerId)
                GlCanvas.fillRectAlpha(canvas, (x[i] >> 8) - 3, (y[i] >> 8) - 3, 6, 6, homing[i] ? 0xFFFFE040 : 0xFFFF8020, 255);
    }

    public static void clear()
    {
        count = 0;
    }
}
