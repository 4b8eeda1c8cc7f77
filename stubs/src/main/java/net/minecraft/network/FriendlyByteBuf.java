// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: a view on a netty buffer; only what Extractrooms calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }
}
