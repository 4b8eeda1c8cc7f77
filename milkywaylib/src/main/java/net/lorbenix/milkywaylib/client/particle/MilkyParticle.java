package net.lorbenix.milkywaylib.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A sprite particle with scale and alpha curves over its life, a width/height aspect, optional
 * velocity-aligned roll, a flat-on-a-surface decal mode and merging of nearby particles of one group.
 * The velocities given are used as they are (no vanilla jitter).
 */
public abstract class MilkyParticle extends TextureSheetParticle {
    private static final Map<String, List<MilkyParticle>> MERGE_GROUPS = new HashMap<>();
    private static int decalLayer;

    protected ParticleRenderType renderType = ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    protected float startScale;
    protected float endScale;
    protected ParticleEasing scaleEasing;
    protected float startAlpha = 1f;
    protected float endAlpha = 1f;
    protected ParticleEasing alphaEasing;
    protected float widthMultiplier = 1f;
    protected float heightMultiplier = 1f;
    protected Direction surfaceFacing;
    protected float mergeScaleMultiplier = 1f;

    private SpriteSet sprites;
    private boolean animatedSprites;
    private boolean alignToVelocity;
    private float surfaceOffset;
    private float zFightOffset;

    protected MilkyParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** Picks a random sprite of the set, or plays the set over the particle's life when {@code animated}. */
    protected void sprites(SpriteSet sprites, boolean animated) {
        this.sprites = sprites;
        this.animatedSprites = animated;
        if (animated) setSpriteFromAge(sprites);
        else pickSprite(sprites);
    }

    protected void aspectRatio(float width, float height) {
        float max = Math.max(width, height);
        widthMultiplier = width / max;
        heightMultiplier = height / max;
    }

    protected void scaleCurve(float start, float end) {
        scaleCurve(start, end, ParticleEasing.LINEAR);
    }

    protected void scaleCurve(float start, float end, ParticleEasing easing) {
        startScale = start;
        endScale = end;
        scaleEasing = easing;
    }

    protected void alphaCurve(float start, float end) {
        alphaCurve(start, end, ParticleEasing.LINEAR);
    }

    protected void alphaCurve(float start, float end, ParticleEasing easing) {
        startAlpha = start;
        endAlpha = end;
        alphaEasing = easing;
    }

    /** Rolls the quad so its long (height) axis follows the on-screen direction of motion. */
    protected void alignRotationToVelocity(boolean align) {
        alignToVelocity = align;
    }

    /** Renders flat on the face of a block whose outward normal is {@code facing} instead of facing the camera. */
    protected void surfaceFacing(Direction facing) {
        surfaceFacing = facing;
    }

    protected void surfaceOffset(float offset) {
        surfaceOffset = offset;
    }

    /** Lifts each new decal a hair above the previous ones so overlapping decals do not flicker. */
    protected void preventZFighting(boolean prevent) {
        zFightOffset = prevent ? (decalLayer++ & 15) * 0.0004f : 0f;
    }

    protected void randomInitialRoll() {
        roll = oRoll = random.nextFloat() * Mth.TWO_PI;
    }

    /**
     * Joins {@code group}: if a live particle of the group with the same facing lies within {@code radius},
     * that one absorbs this one (it moves to the midpoint, {@link #onMergedWith} runs) and this one is removed.
     */
    protected void mergeable(String group, double radius, float scaleMultiplier) {
        mergeScaleMultiplier = scaleMultiplier;
        List<MilkyParticle> live = MERGE_GROUPS.computeIfAbsent(group, k -> new ArrayList<>());
        live.removeIf(p -> !p.isAlive() || p.level != level);
        for (MilkyParticle other : live) {
            double dx = other.x - x, dy = other.y - y, dz = other.z - z;
            if (other.surfaceFacing == surfaceFacing && dx * dx + dy * dy + dz * dz <= radius * radius) {
                other.onMergedWith(this, (other.x + x) / 2, (other.y + y) / 2, (other.z + z) / 2);
                remove();
                return;
            }
        }
        live.add(this);
    }

    /** Called on the surviving particle when {@code incoming} merges into it. */
    public void onMergedWith(MilkyParticle incoming, double midX, double midY, double midZ) {
        setPos(midX, midY, midZ);
        xo = midX;
        yo = midY;
        zo = midZ;
    }

    @Override
    public void tick() {
        super.tick();
        if (!isAlive()) return;
        float progress = lifetime > 0 ? Math.min(1f, (float) age / lifetime) : 1f;
        if (scaleEasing != null) quadSize = scaleEasing.interpolate(startScale, endScale, progress);
        if (alphaEasing != null) alpha = alphaEasing.interpolate(startAlpha, endAlpha, progress);
        if (animatedSprites && sprites != null) setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return renderType;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTicks, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTicks, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - cam.z());
        Quaternionf rotation;
        if (surfaceFacing != null) {
            rotation = facingRotation(surfaceFacing);
            float lift = surfaceOffset + zFightOffset;
            px += surfaceFacing.getStepX() * lift;
            py += surfaceFacing.getStepY() * lift;
            pz += surfaceFacing.getStepZ() * lift;
        } else {
            rotation = new Quaternionf(camera.rotation());
        }
        float quadRoll = alignToVelocity && surfaceFacing == null ? velocityRoll(camera) : Mth.lerp(partialTicks, oRoll, roll);
        if (quadRoll != 0f) rotation.rotateZ(quadRoll);

        float size = getQuadSize(partialTicks);
        float w = size * widthMultiplier;
        float h = size * heightMultiplier;
        int light = getLightColor(partialTicks);
        vertex(buffer, rotation, px, py, pz, w, -h, getU1(), getV1(), light);
        vertex(buffer, rotation, px, py, pz, w, h, getU1(), getV0(), light);
        vertex(buffer, rotation, px, py, pz, -w, h, getU0(), getV0(), light);
        vertex(buffer, rotation, px, py, pz, -w, -h, getU0(), getV1(), light);
    }

    private void vertex(VertexConsumer buffer, Quaternionf rotation, float px, float py, float pz,
                        float cx, float cy, float u, float v, int light) {
        Vector3f corner = new Vector3f(cx, cy, 0f).rotate(rotation).add(px, py, pz);
        buffer.addVertex(corner.x(), corner.y(), corner.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }

    /** Turns the quad's front (+Z) to {@code facing}, keeping its up axis vertical on walls. */
    private static Quaternionf facingRotation(Direction facing) {
        return switch (facing) {
            case UP -> new Quaternionf().rotationX(-Mth.HALF_PI);
            case DOWN -> new Quaternionf().rotationX(Mth.HALF_PI);
            case NORTH -> new Quaternionf().rotationY(Mth.PI);
            case EAST -> new Quaternionf().rotationY(Mth.HALF_PI);
            case WEST -> new Quaternionf().rotationY(-Mth.HALF_PI);
            default -> new Quaternionf();
        };
    }

    /** The roll that points the quad's bottom along the motion as seen from the camera. */
    private float velocityRoll(Camera camera) {
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        float screenX = -(float) (xd * left.x() + yd * left.y() + zd * left.z());
        float screenY = (float) (xd * up.x() + yd * up.y() + zd * up.z());
        if (screenX * screenX + screenY * screenY < 1.0E-8f) return roll;
        return (float) Math.atan2(screenX, -screenY);
    }
}
