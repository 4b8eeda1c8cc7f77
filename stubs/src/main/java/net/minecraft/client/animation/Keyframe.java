// Stand-in for Minecraft 1.21.1's Keyframe: a target vector at a time, with the interpolation towards it.
package net.minecraft.client.animation;

import org.joml.Vector3f;

public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {}
