// Stand-in for Minecraft 1.21.1's AnimationChannel: the keyframes for one property of a bone; linear and Catmull-Rom interpolation computed for real.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public static class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;
    }

    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int next, float scale);
    }

    public static class Interpolations {
        public static final Interpolation LINEAR = (dest, alpha, k, cur, next, scale) ->
                k[cur].target().lerp(k[next].target(), alpha, dest).mul(scale);
        public static final Interpolation CATMULLROM = (dest, alpha, k, cur, next, scale) -> {
            Vector3f p0 = k[Math.max(0, cur - 1)].target(), p1 = k[cur].target();
            Vector3f p2 = k[next].target(), p3 = k[Math.min(k.length - 1, next + 1)].target();
            return dest.set(catmullRom(alpha, p0.x(), p1.x(), p2.x(), p3.x()), catmullRom(alpha, p0.y(), p1.y(), p2.y(), p3.y()),
                    catmullRom(alpha, p0.z(), p1.z(), p2.z(), p3.z())).mul(scale);
        };

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2.0F * p1 + (p2 - p0) * t + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                    + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
        }
    }
}
