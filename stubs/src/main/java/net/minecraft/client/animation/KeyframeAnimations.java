// Stand-in for Minecraft 1.21.1's KeyframeAnimations: samples an AnimationDefinition at a time onto a model's parts.
package net.minecraft.client.animation;

import net.minecraft.client.model.HierarchicalModel;
import org.joml.Vector3f;

public class KeyframeAnimations {
    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, long accumulatedMs, float scale, Vector3f cache) {
        float seconds = accumulatedMs / 1000.0F;
        // Wraps only a looping definition of positive length; vanilla wraps any looping one, so a
        // zero length gives NaN there.
        if (definition.looping() && definition.lengthInSeconds() > 0) seconds %= definition.lengthInSeconds();
        float elapsed = seconds;
        definition.boneAnimations().forEach((bone, channels) -> model.getAnyDescendantWithName(bone).ifPresent(part -> {
            for (AnimationChannel channel : channels) {
                Keyframe[] k = channel.keyframes();
                int cur = 0;
                while (cur + 1 < k.length && k[cur + 1].timestamp() < elapsed) cur++;
                int next = Math.min(k.length - 1, cur + 1);
                float span = k[next].timestamp() - k[cur].timestamp();
                // A zero span gives alpha 0 here; vanilla divides by it whenever next differs from
                // cur.
                float alpha = next != cur && span > 0 ? Math.max(0, Math.min(1, (elapsed - k[cur].timestamp()) / span)) : 0.0F;
                k[next].interpolation().apply(cache, alpha, k, cur, next, scale);
                channel.target().apply(part, cache);
            }
        }));
    }

    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f(x * (float) (Math.PI / 180), y * (float) (Math.PI / 180), z * (float) (Math.PI / 180));
    }

    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0));
    }
}
