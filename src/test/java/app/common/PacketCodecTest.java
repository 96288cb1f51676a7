/*
 * Pins the byte-level behaviour of PacketCodec through fixed hex frames. Frames are built from a
 * type, serial and payload, then fed back through the validity, status and payload readers so that
 * building and parsing have to agree. One test sets the static frameSerial counter directly; the
 * others pass their serial explicitly.
 */
package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.clj.fastble.utils.HexUtil;

import java.util.Arrays;

import org.junit.Test;

/** The frame rules the app and the lock share: build, checksum, validity, status and payload. */
public class PacketCodecTest {

    /**
     * Turns a hex literal into the byte array the readers take.
     */
    private static byte[] bytes(String hex) {
        return HexUtil.hexStringToBytes(hex);
    }

    @Test
    public void buildsFramesWithLengthSerialAndChecksum() {
        // With no payload the length byte is 5, counting the two zero bytes, type, serial and
        // checksum; the two payload bytes below raise it to 7.
        assertEquals("19050000040091", PacketCodec.buildFrame(0x04, 0));
        // payload 01 02: length counts 00 00, type, serial, payload and checksum; checksum is the two's complement
        assertEquals("1907000010050102fd", PacketCodec.buildFrameWithPayload(0x10, 5, "0102"));
        // A frame from buildFrameWithPayload must pass isValidFrame, tying the builder to the
        // checker.
        assertTrue(PacketCodec.isValidFrame(bytes(PacketCodec.buildFrameWithPayload(0x10, 5, "0102"))));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnOddPayload() {
        // Three hex digits cannot make whole bytes, so the payload is refused rather than padded.
        PacketCodec.buildFrameWithPayload(0x10, 1, "123");
    }

    @Test
    public void serialCountsUpWrapsAndCanBeReused() {
        // substring(10, 12) is the sixth byte, the serial. Starting from 254, the first build
        // gives 255 (ff) and the next wraps to 00; passing true leaves it at 00 instead of
        // counting up.
        PacketCodec.frameSerial = 254;
        assertEquals("ff", PacketCodec.buildFrameWithSerial(0x04, null, false).substring(10, 12));
        assertEquals("00", PacketCodec.buildFrameWithSerial(0x04, null, false).substring(10, 12));
        assertEquals("00", PacketCodec.buildFrameWithSerial(0x04, null, true).substring(10, 12));
    }

    @Test
    public void checksumMakesTheBodySumZero() {
        assertEquals("91", PacketCodec.checksum(new byte[0]));
        assertEquals("fd", PacketCodec.checksum(new byte[]{1, 2}));
        // 0x80 + 0x80 is 0x100, whose low byte is 0, so the checksum is 00.
        assertEquals("00", PacketCodec.checksum(new byte[]{(byte) 0x80, (byte) 0x80}));
    }

    @Test
    public void validatesHeaderAndLength() {
        assertFalse(PacketCodec.isValidFrame(null));
        // Rejected in turn: a frame too short to hold a checksum, a wrong first byte (18), and a
        // length byte of 7 on an 8-byte frame, where 7 bytes would need a length of 5 (total minus
        // two).
        assertFalse(PacketCodec.isValidFrame(bytes("1905000004")));
        assertFalse(PacketCodec.isValidFrame(bytes("18050000040091")));
        assertFalse(PacketCodec.isValidFrame(bytes("1907000004009100")));
        assertTrue(PacketCodec.isAckFrame(bytes("19050000040091")));
        // Only the type byte differs from the accepted ack (05 instead of 04).
        assertFalse(PacketCodec.isAckFrame(bytes("19050000050091")));
    }

    @Test
    public void readsStatusModeAndChannel() {
        byte[] frame = bytes("190700011005030791");
        assertTrue(PacketCodec.hasStatusBits(frame));
        assertFalse(PacketCodec.hasStatusBits(bytes("19050000040091")));
        assertEquals(7, PacketCodec.getStatusCode(frame));
        // A frame without the status bit set in its fourth byte reads as status 0.
        assertEquals(0, PacketCodec.getStatusCode(bytes("19050000040091")));
        assertEquals(1, PacketCodec.getModeCode(frame));
        assertEquals(1, PacketCodec.getChannelType(frame));
        assertEquals(3, PacketCodec.getChannelType(bytes("190700001005040091")));
        assertTrue(PacketCodec.isDirectMode(bytes("190700001005020091")));
    }

    @Test
    public void extractsAndParsesThePayload() {
        assertNull(PacketCodec.extractPayload(bytes("19050000040091")));
        // The payload is every byte between the serial and the checksum, end mark included. The
        // one-byte parse stops at ff, leaving 10 and 11.
        assertArrayEquals(bytes("0a0bff"), PacketCodec.extractPayload(bytes("1908000010010a0bff00")));
        assertEquals(Arrays.asList(10, 11), PacketCodec.parseValues(bytes("1908000010010a0bff00"), false));
        // two-byte values, low byte first, up to the 0xFF end mark
        assertEquals(Arrays.asList(0x1234, 0x5678),
                PacketCodec.parseValues(bytes("190b0000100134127856" + "00ff00"), true));
        assertTrue(PacketCodec.parseWords(bytes("1908000010013412aa00")).isEmpty());
    }

    @Test
    public void describesLockErrors() {
        // A null input gives the no-data message.
        assertEquals("没有数据", PacketCodec.describeError(null));
        assertEquals("Alice 校验不通过", PacketCodec.describeError(new byte[]{3}));
        assertEquals("Bob 命令错误", PacketCodec.describeError(new byte[]{0x42, 4}));
        // A first byte with no entry of its own still gets a text, and only its generic opening is
        // checked.
        assertTrue(PacketCodec.describeError(new byte[]{0x10, 4}).startsWith("设备回复错误"));
    }
}
