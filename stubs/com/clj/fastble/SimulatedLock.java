/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: this class is the LOCK STAND-IN, the simulated peripheral that replaces the physical door lock. */
package com.clj.fastble;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * LOCK STAND-IN: the simulated BLE door lock (and the LKZKJ card encoder) that {@link BleManager}
 * finds, connects and talks to instead of a radio. Both are always "in range".
 * <ul>
 * <li>GATT: writes to FFF0/FFF2, notifications on FFF0/FFF1, hardware revision on 180A/2A27.</li>
 * <li>Frames both ways: {@code 19 LEN S1 S2 TYPE SERIAL PAYLOAD.. CHK}; LEN counts the bytes after
 * itself, CHK is the two's complement of the payload byte sum (0x91 with no payload). A frame may
 * arrive in several writes. A bad header or length is answered with the single byte 01, a bad
 * checksum with 03.</li>
 * <li>The reply has the request's TYPE + 1 (card commands D0..D5 and types from 0xD6 keep their
 * TYPE), the same SERIAL, and S1 S2 copied from the request: a request sealed by the cloud (S1 S2
 * not 00 00) gets a sealed reply, which the app forwards to the cloud.</li>
 * <li>Commands: 01 info (02: mac[6] battery bound firmware[8] keys pwds logs keep-open zone); 04 the app's
 * ack, no reply; 05 unlock (06: 03 = opened, adds a log record); 0E add password, payload = the
 * password (0F: 00 added, 01 already there); 12 key numbers (13: 16-bit LE numbers, then FF FF);
 * 14 keep connect (15: 01 02 = keep accepted, state ok); 16 bind (17: 00, name becomes "lock");
 * 1A unbind, clears everything (1B: 00); 28 add key, payload = 16-bit LE number (29: 00); 2A delete
 * key (2B: 00); 35 settings, byte Fv sets v, 00 keeps (36: the 6 settings bytes); 42 read log (one
 * sealed 42 frame per record: 00 method time[4 LE], then 43: 00 when none is left); 51 keep-open
 * mode (52: 00); EA aging run, payload = hardware version (EA: the run count 4 times [4 LE], ADC[2 LE]);
 * power switch: 4A link the switch being long-pressed (a new switch number; 4B: 01),
 * 48 switch info (49: 00 unsealed when no switch is linked, else sealed 01 number[4 LE]), 46 unlink,
 * payload = number[4 LE] (47: 01; 49: 00 when none is linked); 53 double check, payload = mode (54: the mode); 09 upgrade, payload = version[8]
 * size[4 LE] sum[2 LE] (0A: 00 ready, 03 when the lock already runs that version or a newer one);
 * 0B firmware packet (0C: 00; 03 beyond the announced size; after the last one 05 if the byte sum
 * differs, else 00, then 0C 01 and 03 00: the new version is installed and the lock restarts,
 * dropping the link); D0 write card id[4 LE] (D0: 00 id; a card already written keeps its id: 02 id);
 * D2/D4/D5 read card (id of the card on the encoder); D3 take card (id, then none); 3D read the
 * card held to the lock's panel (3E: id[4 LE]); see {@link #holdCard}; 21 the app's receipt of an ID card
 * read, no reply. Self-test on the production line (types from 0xD6 keep their TYPE): E0 RTC (the clock
 * counter[4 LE], 32768 a second); E6 keypad (the key words low[2 LE] high[2 LE], then one frame per key as the
 * tester presses each of the 12 keys once: low = the key's bit, high = the key states with that bit flipped);
 * E8 factory setting (00 mac[6]; the lock leaves the line and advertises "LocK"); 66 a fingerprint characteristic
 * follows, payload = its size[2 LE] (67: the packet length it takes[2 LE], 16), then 5F its packets (60: 00 while
 * more is wanted, 01 once the size is reached). Any other command (68 reads a key's characteristic, payload = the
 * key number): status 00 followed by the request payload.</li>
 * <li>{@link #KEY_BOARD} is the keypad test board named "YONG": its F0 takes the key thresholds block and
 * answers with the block it now holds (F0).</li>
 * <li>{@link #FACTORY_BOARD} is a lock board on the factory line awaiting its firmware, named "LockSJ". Its 09
 * is a firmware start, payload = size[4 LE] crc32[4 LE] (0A: 00 followed by the payload), and 0B a firmware
 * packet (0C: 00 = more wanted, 01 = image complete and its CRC matches, 02 = complete but the CRC does not match).</li>
 * </ul>
 */
public final class SimulatedLock {

    public static final String SERVICE = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static final String NOTIFY = "0000FFF1-0000-1000-8000-00805F9B34FB";
    public static final String WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";
    public static final String INFO_SERVICE = "0000180A-0000-1000-8000-00805F9B34FB";
    public static final String HARDWARE_REVISION = "00002A27-0000-1000-8000-00805F9B34FB";
    public static final String HARDWARE = "LK-H1.0";
    public static final String FIRMWARE = "00.52.00";

    public static final String LOCK_MAC = "D0:B5:C2:00:00:01";
    public static final String CARD_ENCODER_MAC = "D0:B5:C2:00:00:02";
    /** The door lock: advertises "LocK" while unbound and "lock" once bound. */
    public static final SimulatedLock LOCK = new SimulatedLock(LOCK_MAC, null, -45);
    /** The IC card encoder found by the "LKZKJ-" scan. */
    public static final SimulatedLock CARD_ENCODER = new SimulatedLock(CARD_ENCODER_MAC, "LKZKJ-00001", -50);
    public static final String FACTORY_BOARD_MAC = "D0:B5:C2:00:00:03";
    /** A lock board on the factory line, found by the "LockSJ" scan of the factory set-up. */
    public static final SimulatedLock FACTORY_BOARD = new SimulatedLock(FACTORY_BOARD_MAC, "LockSJ", -50);

    /** The keypad test board of the factory's hardware test, found by the "YONG" scan. */
    public static final SimulatedLock KEY_BOARD = new SimulatedLock("D0:B5:C2:00:00:04", "YONG", -50);

    static final List<SimulatedLock> IN_RANGE = Arrays.asList(LOCK, CARD_ENCODER, FACTORY_BOARD, KEY_BOARD);

    private final String mac;
    private final String fixedName;
    private final int rssi;
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private boolean bound;
    private final Set<Integer> keys = new TreeSet<>();
    private final Set<String> passwords = new LinkedHashSet<>();
    private final byte[] settings = {5, 0x0C, 5, 0x0C, 0, 0};
    private boolean keepOpen;
    private final List<byte[]> log = new ArrayList<>();
    private int logRead;
    private int card;
    /** The linked power switch's number, 0 when none; switchesMade numbers the switches paired so far. */
    private int linkedSwitch;
    private static int switchesMade;
    private String firmware = FIRMWARE;
    /** The firmware image being received (upgrade command 09, packets 0B), its version and 16-bit byte sum. */
    private byte[] image;
    private int received;
    private String imageVersion;
    private int imageSum;
    /** Frames the lock sends after its reply, and whether it restarts (drops the link) once they are out. */
    private final List<byte[]> after = new ArrayList<>();
    private boolean restart;
    /** On the production line (factory tests) the lock advertises "LOCK"; agingRuns counts its aging runs. */
    public boolean onProductionLine;
    private int agingRuns;
    private final ByteArrayOutputStream boardImage = new ByteArrayOutputStream();
    private long firmwareSize;
    private long firmwareCrc;
    /** The size of the fingerprint characteristic being written (66) and the bytes of it received so far (5F). */
    private int templateSize;
    private int templateReceived;
    /** The states of the 12 keys of the keypad (bit per key), flipped by each press. */
    private int keyStates;

    private SimulatedLock(String mac, String fixedName, int rssi) {
        this.mac = mac;
        this.fixedName = fixedName;
        this.rssi = rssi;
    }

    static SimulatedLock find(String mac) {
        for (SimulatedLock lock : IN_RANGE) {
            if (lock.mac.equalsIgnoreCase(mac)) {
                return lock;
            }
        }
        return null;
    }

    BleDevice advertise() {
        return new BleDevice(fixedName != null ? fixedName : onProductionLine ? "LOCK" : bound ? "lock" : "LocK", mac, rssi);
    }

    /** A card (its id; 0 for none) held to this device: the lock's panel or the card maker's pad. */
    public void holdCard(int id) {
        card = id;
    }

    /** A new connection starts with an empty receive buffer. */
    void connected() {
        inbox.reset();
    }

    /** Takes one written packet and returns the frames the lock notifies in answer. */
    List<byte[]> receive(byte[] packet) {
        List<byte[]> replies = new ArrayList<>();
        inbox.write(packet, 0, packet.length);
        byte[] buf = inbox.toByteArray();
        int start = 0;
        while (start < buf.length) {
            if ((buf[start] & 0xFF) != 0x19 || (buf.length - start > 1 && (buf[start + 1] & 0xFF) < 5)) {
                replies.add(new byte[]{1});
                start = buf.length;
                break;
            }
            if (buf.length - start < 2 || buf.length - start < (buf[start + 1] & 0xFF) + 2) {
                break;
            }
            int end = start + (buf[start + 1] & 0xFF) + 2;
            byte[] reply = answer(Arrays.copyOfRange(buf, start, end));
            if (reply != null) {
                replies.add(reply);
            }
            replies.addAll(after);
            after.clear();
            start = end;
        }
        inbox.reset();
        inbox.write(buf, start, buf.length - start);
        return replies;
    }

    private byte[] answer(byte[] f) {
        int type = f[4] & 0xFF;
        byte[] in = Arrays.copyOfRange(f, 6, f.length - 1);
        if (checksum(in) != f[f.length - 1]) {
            return new byte[]{3};
        }
        int replyType = type >= 0xD0 ? type : (type + 1) & 0xFF;
        byte s1 = f[2];
        byte s2 = f[3];
        byte[] out = {0};
        switch (this == FACTORY_BOARD && (type == 0x09 || type == 0x0B) ? type | 0x100 : type) {
            case 0x01:
                out = info();
                break;
            case 0x04:
            case 0x21:
                return null;
            case 0x05:
                long now = System.currentTimeMillis() / 1000;
                log.add(new byte[]{1, (byte) now, (byte) (now >> 8), (byte) (now >> 16), (byte) (now >> 24)});
                out = new byte[]{3};
                break;
            case 0x0E:
                out[0] = (byte) (passwords.add(HexUtil.encodeHexStr(in)) ? 0 : 1);
                break;
            case 0x12:
                out = new byte[keys.size() * 2 + 2];
                int i = 0;
                for (int key : keys) {
                    out[i++] = (byte) key;
                    out[i++] = (byte) (key >> 8);
                }
                out[i] = out[i + 1] = (byte) 0xFF;
                break;
            case 0x14:
                out = new byte[]{1, 2};
                break;
            case 0x16:
                bound = true;
                break;
            case 0x1A:
                bound = keepOpen = false;
                keys.clear();
                passwords.clear();
                log.clear();
                logRead = 0;
                break;
            case 0x28:
                keys.add(word(in));
                break;
            case 0x2A:
                keys.remove(word(in));
                break;
            case 0x66:
                templateSize = word(in);
                templateReceived = 0;
                out = new byte[]{16, 0};
                break;
            case 0x5F:
                templateReceived += in.length;
                out[0] = (byte) (templateReceived < templateSize ? 0 : 1);
                break;
            case 0x35:
                for (int k = 0; k < Math.min(in.length, settings.length); k++) {
                    int b = in[k] & 0xFF;
                    if (b != 0) {
                        settings[k] = (byte) ((b & 0xF0) == 0xF0 ? b & 0x0F : b);
                    }
                }
                out = settings.clone();
                break;
            case 0x42:
                if (logRead < log.size()) {
                    byte[] record = log.get(logRead++);
                    out = new byte[record.length + 1];
                    System.arraycopy(record, 0, out, 1, record.length);
                    return frame(f[4], f[5], s1 != 0 || s2 != 0 ? s1 : 0, s1 != 0 || s2 != 0 ? s2 : 1, out);
                }
                s1 = s2 = 0;
                break;
            case 0x53:
                out[0] = in.length > 0 ? in[0] : 0;
                break;
            case 0x09:
                if (in.length < 14) {
                    out[0] = (byte) 0xFF;
                } else if (new String(in, 0, 8).compareTo(firmware) <= 0) {
                    out[0] = 3;
                } else {
                    imageVersion = new String(in, 0, 8);
                    image = new byte[word(Arrays.copyOfRange(in, 8, 10)) | word(Arrays.copyOfRange(in, 10, 12)) << 16];
                    imageSum = word(Arrays.copyOfRange(in, 12, 14));
                    received = 0;
                }
                break;
            case 0x0B:
                if (image == null || received + in.length > image.length) {
                    out[0] = 3;
                    break;
                }
                System.arraycopy(in, 0, image, received, in.length);
                received += in.length;
                if (received == image.length) {
                    int sum = 0;
                    for (byte b : image) {
                        sum += b & 0xFF;
                    }
                    image = null;
                    if ((sum & 0xFFFF) != imageSum) {
                        out[0] = 5;
                        break;
                    }
                    installFirmware(imageVersion);
                    after.add(frame((byte) 0x0C, f[5], s1, s2, new byte[]{1}));
                    after.add(frame((byte) 0x03, f[5], s1, s2, new byte[]{0}));
                    restart = true;
                }
                break;
            case 0x51:
                keepOpen = in.length > 0 && in[0] != 0;
                break;
            case 0x46:
            case 0x48:
                if (linkedSwitch == 0) {
                    return frame((byte) 0x49, f[5], (byte) 0, (byte) 0, out);
                }
                out = type == 0x46 ? new byte[]{1} : new byte[]{1, (byte) linkedSwitch, (byte) (linkedSwitch >> 8),
                        (byte) (linkedSwitch >> 16), (byte) (linkedSwitch >> 24)};
                linkedSwitch = type == 0x46 ? 0 : linkedSwitch;
                break;
            case 0x4A:
                linkedSwitch = ++switchesMade;
                out = new byte[]{1};
                break;
            case 0x109:
                boardImage.reset();
                firmwareSize = in.length >= 8 ? uint32(in, 0) : 0;
                firmwareCrc = in.length >= 8 ? uint32(in, 4) : 0;
                out = new byte[in.length + 1];
                System.arraycopy(in, 0, out, 1, in.length);
                break;
            case 0x10B:
                boardImage.write(in, 0, in.length);
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(boardImage.toByteArray());
                out[0] = (byte) (boardImage.size() < firmwareSize ? 0 : boardImage.size() == firmwareSize && crc.getValue() == firmwareCrc ? 1 : 2);
                break;
            case 0xD0:
                int written = card == 0 ? 0 : 2;
                card = card != 0 ? card : word(in) | (in.length > 3 ? (in[2] & 0xFF) << 16 | (in[3] & 0xFF) << 24 : 0);
                out = new byte[]{(byte) written, (byte) card, (byte) (card >> 8), (byte) (card >> 16), (byte) (card >> 24)};
                break;
            case 0x3D:
            case 0xD2:
            case 0xD3:
            case 0xD4:
            case 0xD5:
                out = new byte[]{(byte) card, (byte) (card >> 8), (byte) (card >> 16), (byte) (card >> 24)};
                if (type == 0xD3) {
                    card = 0;
                }
                break;
            case 0xEA:
                // aging run: motor, slide, LED and fingerprint-light counts[4 LE each], then the battery ADC[2 LE]
                agingRuns++;
                out = new byte[18];
                for (int k = 0; k < 16; k++) {
                    out[k] = k % 4 == 0 ? (byte) agingRuns : 0;
                }
                out[16] = 0x00;
                out[17] = 0x0A;
                break;
            case 0xE0:
                long ticks = System.currentTimeMillis() * 32768 / 1000;
                out = new byte[]{(byte) ticks, (byte) (ticks >> 8), (byte) (ticks >> 16), (byte) (ticks >> 24)};
                break;
            case 0xE6:
                out = new byte[]{0, 0, (byte) keyStates, (byte) (keyStates >> 8)};
                for (int k = 0; k < 12; k++) {
                    keyStates ^= 1 << k;
                    after.add(frame(f[4], f[5], s1, s2, new byte[]{(byte) (1 << k), (byte) (1 << k >> 8), (byte) keyStates, (byte) (keyStates >> 8)}));
                }
                break;
            case 0xE8:
                onProductionLine = false;
                out = Arrays.copyOf(new byte[]{0}, 7);
                System.arraycopy(info(), 0, out, 1, 6);
                break;
            case 0xF0:
                out = in;
                break;
            default:
                out = new byte[in.length + 1];
                System.arraycopy(in, 0, out, 1, in.length);
                break;
        }
        return frame((byte) replyType, f[5], s1, s2, out);
    }

    private byte[] info() {
        byte[] out = new byte[21];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        out[6] = 100;
        out[7] = (byte) (bound ? 1 : 0);
        System.arraycopy(firmware.getBytes(), 0, out, 8, 8);
        out[16] = (byte) keys.size();
        out[17] = (byte) passwords.size();
        out[18] = (byte) (log.size() - logRead);
        out[19] = (byte) (keepOpen ? 1 : 0);
        out[20] = 1;
        return out;
    }

    /** Puts a firmware version on the lock (an upgrade does; tests may put the factory one back). */
    public void installFirmware(String version) {
        firmware = version;
    }

    /** True once, after the lock has sent the frames that end an upgrade: it then restarts. */
    boolean takeRestart() {
        boolean r = restart;
        restart = false;
        return r;
    }

    private static byte[] frame(byte type, byte serial, byte s1, byte s2, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = 0x19;
        f[1] = (byte) (payload.length + 5);
        f[2] = s1;
        f[3] = s2;
        f[4] = type;
        f[5] = serial;
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[f.length - 1] = checksum(payload);
        return f;
    }

    private static byte checksum(byte[] payload) {
        if (payload.length == 0) {
            return (byte) 0x91;
        }
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        return (byte) -sum;
    }

    private static long uint32(byte[] in, int from) {
        return (in[from] & 0xFFL) | (in[from + 1] & 0xFFL) << 8 | (in[from + 2] & 0xFFL) << 16 | (in[from + 3] & 0xFFL) << 24;
    }

    private static int word(byte[] in) {
        return in.length > 1 ? (in[0] & 0xFF) | (in[1] & 0xFF) << 8 : in.length == 1 ? in[0] & 0xFF : 0;
    }
}
