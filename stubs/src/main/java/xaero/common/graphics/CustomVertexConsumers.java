// Stand-in for Xaero's CustomVertexConsumers: named in a targeted method only.
package xaero.common.graphics;

public class CustomVertexConsumers {
}
