/*
 * Round-trips each network payload through its stream codec on an unpooled Netty buffer. It checks
 * that the decoded value equals the original and that no bytes are left over. Payload types are
 * built per mod id, so each codec and type comes from codecFor or typeFor with the same id.
 */
package net.lorbenix.milkywaylib.network;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Encodes and then decodes from the same buffer. Bytes left readable would mean the decoder
     * stopped short of what the encoder wrote.
     */
    static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "the decoder reads exactly what the encoder wrote");
        return back;
    }

    @Test
    void timerSyncKeepsNegativeOvertimeTicks() {
        // Negative ticks must come back intact, not clamped or turned positive.
        TimerSyncPacket p = new TimerSyncPacket("mod", -1234, 6000);
        assertEquals(p, roundTrip(TimerSyncPacket.codecFor("mod"), p));
        // The type id takes the mod id as its namespace and timer_sync as its path.
        assertEquals("mod:timer_sync", p.type().id().toString());
        // Asking for the type again must give the very same instance.
        assertSame(TimerSyncPacket.typeFor("mod"), p.type());
    }

    @Test
    void timerEventsTravelByOrdinal() {
        // Every event constant is checked, so a codec that loses any ordinal fails.
        for (TimerEventPacket.Event e : TimerEventPacket.Event.values()) {
            TimerEventPacket p = new TimerEventPacket("mod", e);
            assertEquals(p, roundTrip(TimerEventPacket.codecFor("mod"), p));
        }
    }

    @Test
    void squadListsKeepOrderNamesAndHealth() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // b comes before a, so a codec that sorted or reordered the list would fail.
        SquadSyncPacket sync = new SquadSyncPacket("mod", List.of(b, a));
        assertEquals(sync, roundTrip(SquadSyncPacket.codecFor("mod"), sync));

        SquadStatusPacket status = new SquadStatusPacket("mod", List.of(
                new SquadStatusPacket.MemberStatus(a, "Zoë", 7.5f, 20f),
                new SquadStatusPacket.MemberStatus(b, "", 0f, 40f)));
        assertEquals(status, roundTrip(SquadStatusPacket.codecFor("mod"), status));
        assertNotEquals(SquadStatusPacket.typeFor("mod"), SquadSyncPacket.typeFor("mod"));
    }
}
