/*
 * Builds and parses the hex-framed packets exchanged with the device. Outgoing frames are hex
 * strings laid out as header 0x19, a length byte, two zero bytes, type, serial, payload and a
 * one-byte checksum, the length being total bytes minus two. Incoming frames are byte arrays read
 * at fixed offsets, where index 6 is the first payload byte. buildFrameWithSerial draws serials
 * from the shared static frameSerial, and describeError turns error replies into readable text.
 */
package app.common;

import android.text.TextUtils;

import com.clj.fastble.utils.HexUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据的组装和解析
 */
public class PacketCodec {
    /**
     * Last serial handed out by buildFrameWithSerial; shared by all callers, stepping through
     * 1..255 and then 0.
     */
    public static int frameSerial = 0;

    /**
     * 创建有效载荷数据
     *
     * @param type   API类型
     * @param serial api serial
     * @return 请求的原始数据
     */
    public static String buildFrame(int type, int serial) {
        return buildFrameWithPayload(type, serial, null);
    }

    /**
     * 设置 payload 创建数据帧
     *
     * @param type    api类型
     * @param serial  api serial
     * @param payload 有效数据
     * @return 数据帧
     */
    public static String buildFrameWithPayload(int type, int serial, String payload) {
        // Payload is hex text, two characters per byte, so an odd length cannot form whole bytes.
        if (!TextUtils.isEmpty(payload)) {
            if (payload.length() % 2 != 0) {
                throw new IllegalArgumentException("payload 长度必须为2的倍数");
            }
        }

        StringBuilder builder = new StringBuilder();
        String typeHexStr = Integer.toHexString(type);
        // Only single digits are padded, so type, like serial below, must stay within 0..255 to
        // fill exactly one byte.
        if (typeHexStr.length() == 1) {
            typeHexStr = "0" + typeHexStr;
        }
        // checksum
        String checksum = PacketCodec.checksum(null);
        // 有效载荷长度
        String lenHexStr;
        // With no payload the checksum is the fixed checksum(null) value; otherwise it covers the
        // payload bytes only, not header, type or serial.
        int dataLen = 0;
        if (!TextUtils.isEmpty(payload)) {
            checksum = PacketCodec.checksum(HexUtil.hexStringToBytes(payload));
            dataLen = payload.length() / 2;
        }
        // Length counts the two zero bytes, type, serial, payload and one checksum byte: dataLen +
        // 4 + 1. Example: payload "0102" gives 2 + 4 + 1 = 7, hex "07".
        lenHexStr = Integer.toHexString(dataLen + 4 + checksum.length() / 2);
        if (lenHexStr.length() == 1) {
            lenHexStr = "0" + lenHexStr;
        }
        // Example frame for type 0x10, serial 3, payload "0102": 19 07 0000 10 03 0102 fd, nine
        // bytes whose length byte 7 is 9 - 2.
        builder.append(Integer.toHexString(0x19));
        builder.append(lenHexStr);
        builder.append("0000");
        // 包类型
        builder.append(typeHexStr);

        // 序列号
        String serialHex = Integer.toHexString(serial);
        if (serialHex.length() == 1) {
            serialHex = "0" + serialHex;
        }
        builder.append(serialHex);
        if (!TextUtils.isEmpty(payload)) {
            builder.append(payload);
        }

        builder.append(checksum);
        return builder.toString();
    }

    /**
     * 创建有效数据
     *
     * @param type        类型
     * @param payload     payload
     * @param reuseSerial reuse serial
     * @return 有效数据
     */
    public static String buildFrameWithSerial(int type, String payload, boolean reuseSerial) {
        // With reuseSerial the previous serial is sent again; otherwise it advances first, so the
        // first frame after start uses 1 and 255 wraps to 0.
        if (!reuseSerial) {
            if (frameSerial == 255) {
                frameSerial = 0;
            } else {
                frameSerial++;
            }
        }
        return buildFrameWithPayload(type, frameSerial, payload);
    }

    /**
     * 将設備回复的错误数据转换为字符串
     *
     * @param data 原始数据
     * @return 错误原因
     */
    public static String describeError(byte[] data) {
        String errorStr;
        // Null data, a single error-code byte, a multi-byte reply starting with 0x42, and anything
        // else each map to their own message set.
        if (data == null) {
            errorStr = "没有数据";
        } else {
            if (data.length == 1) {
                // Single byte read unsigned; codes 0..6 have fixed texts and other values are
                // appended in decimal.
                int flag = data[0] & 0xff;

                switch (flag) {
                    case 0:
                        errorStr = "Alice 没有错误";
                        break;
                    case 1:
                        errorStr = "Alice 长度过长或过短";
                        break;
                    case 2:
                        errorStr = "Alice SN未更新";
                        break;
                    case 3:
                        errorStr = "Alice 校验不通过";
                        break;
                    case 4:
                        errorStr = "Alice 没有发保持连接";
                        break;
                    case 5:
                        errorStr = "Alice 指令非法（该指令不能用）";
                        break;
                    case 6:
                        errorStr = "Alice 无该指令";
                        break;
                    default:
                        errorStr = "Alice 设备回复错误" + flag;
                        break;
                }
            } else {
                if (data[0] == 0x42) {
                    // The code is the last byte compared as a signed Java byte, so 0x80..0xFF fall
                    // to the default and the whole reply is appended as hex.
                    switch (data[data.length - 1]) {
                        case 0:
                            errorStr = "Bob 没有错误";
                            break;
                        case 1:
                            errorStr = "Bob 包头错误";
                            break;
                        case 2:
                            errorStr = "Bob 长度错误";
                            break;
                        case 3:
                            errorStr = "Bob 随机数重复错误";
                            break;
                        case 4:
                            errorStr = "Bob 命令错误";
                            break;
                        case 5:
                            errorStr = "Bob 校验值错误";
                            break;
                        case 6:
                            errorStr = "Bob 启动错误";
                            break;
                        case 7:
                            errorStr = "Bob 更新指令错误";
                            break;
                        case 8:
                            errorStr = "Bob 指令数据内容错误";
                            break;
                        case 9:
                            errorStr = "Bob 未检测到蓝牙错误";
                            break;
                        case 10:
                            errorStr = "Bob 指令内容错误";
                            break;
                        case 11:
                            errorStr = "Bob 处于单机模式";
                            break;
                        default:
                            errorStr = "Bob 设备回复错误" + HexUtil.formatHexString(data);
                            break;
                    }
                } else {
                    errorStr = "设备回复错误" + HexUtil.formatHexString(data);
                }
            }
        }

        return errorStr;
    }

    /**
     * checksum (不包含包头和包尾字节)
     *
     * @param body 需要基于的校验数据
     * @return 校验值
     */
    public static String checksum(byte[] body) {
        // Null or empty body returns the fixed "91" used for payload-less frames.
        if (body == null || body.length == 0) {
            return "91";
        }

        int bodySum = 0;
        for (byte bite : body) {
            bodySum += bite & 0xFF;
        }
        // Negating the unsigned byte sum modulo 256 makes body sum plus checksum equal 0 mod 256.
        // Example: bytes 01 02 sum to 3, and (~3 + 1) & 0xFF = 0xFD.
        int checksum = ((~bodySum) + 1) & 0xFF;
        String checksumHex = Integer.toHexString(checksum);
        if (checksumHex.length() < 2) {
            checksumHex = "0" + checksumHex;
        }
        return checksumHex;
    }

    public static boolean isValidFrame(byte[] data) {
        // Accepts at least six bytes starting with 0x19 whose length byte equals total length
        // minus two; the seven-byte ack frame carries length 5.
        if (data == null || data.length < 6) {
            return false;
        }
        if (data[0] != 0x19) {
            return false;
        }
        int length = data[1] & 0xff;
        return length == data.length - 2;
    }

    public static boolean isAckFrame(byte[] data) {
        // Rebuilds the expected ack (type 0x04, serial 0, no payload: "19050000040091") and
        // compares it as hex text, so only that exact frame matches.
        String ackData = buildFrame(0x04, 0);
        return ackData.equals(HexUtil.formatHexString(data));
    }


    /**
     * 判断数据是否为锁的状态数据
     *
     * @param data 原始数据
     */
    public static boolean hasStatusBits(byte[] data) {
        // Status is flagged by bytes 2 and 3, the pair outgoing frames always fill with zero;
        // either being non-zero marks a status frame.
        if (data.length < 3 || (data[0] & 0xff) != 0X19) {
            throw new IllegalArgumentException("the data invalidate");
        }

        return (data[2] & 0xff) != 0 || (data[3] & 0xff) != 0;
    }

    /**
     * 根据是否支持获取锁状态数据
     *
     * @param data    原始数据
     * @param enhance 是否为新版本
     */
    public static List<Integer> parseValues(byte[] data, boolean enhance) {
        Logger.d("new version -----> " + enhance);
        // enhance selects two-byte little-endian values, otherwise single-byte values.
        if (enhance) {
            return parseWords(data);
        } else {
            return parseBytes(data);
        }
    }


    /**
     * 获取通道号
     *
     * @param packet 数据帧
     */
    public static int getChannelType(byte[] packet) {
        // Bits of payload byte 0 are tested in a fixed order: bit 2 wins outright (0x05 gives 3),
        // then a clear bit 0 gives 0 (0x02 gives 0), then bit 1 picks 1 (0x03) or 2 (0x01). The
        // frame needs at least seven bytes.
        if (((packet[6] >> 2) & 0x1) == 1) {
            return 3;
        }
        if ((packet[6] & 0x1) == 0) {
            return 0;
        }
        if (((packet[6] >> 1) & 0x1) == 1) {
            return 1;
        }
        return 2;
    }

    /**
     * 获取状态码
     *
     * @param packet 数据帧
     * @return 状态码
     */
    public static int getStatusCode(byte[] packet) {
        // Status is payload byte 1; frames without it report 0.
        if (packet.length < 8) {
            return 0;
        }
        return packet[7] & 0xff;
    }

    /**
     * 将数据按两个字节 进行解析
     */
    public static List<Integer> parseWords(byte[] data) {
        // Valid input needs a payload of at least two bytes ending in 0xFF; anything else gives an
        // empty list.
        byte[] dataSection = extractPayload(data);
        List<Integer> result = new ArrayList<>();
        if (dataSection == null || dataSection.length == 1 || (dataSection[dataSection.length - 1] & 0xff) != 0xFF) {
            return result;
        }
        int result_data = 0;
        // Reads little-endian pairs while i < length - 3, which leaves out the last two bytes.
        // Example: payload 34 12 78 56 00 FF gives 0x1234 = 4660 and 0x5678 = 22136.
        for (int i = 0; i < dataSection.length - 3; i += 2) {
            result_data = (dataSection[i] & 0xff);
            result_data = result_data + (dataSection[i + 1] & 0xff) * 256;
            result.add(result_data);
        }
        return result;
    }

    /**
     * 单字节解析
     */
    public static List<Integer> parseBytes(byte[] data) {
        byte[] dataSection = extractPayload(data);
        List<Integer> result = new ArrayList<>();
        if (dataSection == null || dataSection.length <= 1) {
            return result;
        }

        int value;
        // Reads every payload byte except the last, stopping before the first 0xFF. Example: 05 0A
        // FF 07 20 gives [5, 10].
        for (int i = 0; i < dataSection.length - 1; i++) {
            value = dataSection[i] & 0xff;
            if (value == 0xFF) {
                return result;
            }
            result.add(value);
        }
        return result;
    }

    /**
     * 提取数据帧的payload数据
     */
    public static byte[] extractPayload(byte[] data) {
        // Frames of seven bytes or fewer have no payload and give null.
        if (data == null || data.length <= 7) {
            return null;
        }

        // Drops the six leading bytes (header, length, two zero bytes, type, serial) and the
        // trailing checksum; a nine-byte frame yields its two payload bytes.
        byte[] dataSection = new byte[data.length - 7];
        System.arraycopy(data, 6, dataSection, 0, data.length - 7);
        return dataSection;
    }

    /**
     * 是否为直连命令
     */
    public static boolean isDirectMode(byte[] data) {
        // Direct mode is a clear bit 0 in payload byte 0; the frame needs at least seven bytes.
        return (data[6] & 0x01) == 0;
    }

    /**
     * 获取模式code
     *
     * @return 模式code
     */
    public static int getModeCode(byte[] data) {
        // Maps whole byte values, not bits: 0 to 0, 3 to 1, 2 to 2, anything else to 3, so 0x02
        // gives 2 here but 0 in getChannelType.
        int code = data[6] & 0xff;
        if (code == 0) {
            return 0;
        } else if (code == 3) {
            return 1;
        } else if (code == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    public static int getRawModeByte(byte[] data) {
        // Returns payload byte 0 unsigned, but only when the frame also has a status byte; shorter
        // frames give 0.
        if (data.length < 8) {
            return 0;
        } else {
            return data[6] & 0xff;
        }
    }

    /**
     * Keep time of a lock-parameter reply, in 500 ms units: the payload byte after the status
     * byte. 0 when the frame is too short.
     */
    public static int parseKeepTime(byte[] data) {
        byte[] payload = extractPayload(data);
        return payload == null || payload.length < 2 ? 0 : payload[1] & 0xff;
    }

    /**
     * Motor work time of a lock-parameter reply, in 50 ms units: the payload byte after the keep
     * time. 0 when the frame is too short.
     */
    public static int parseWorkTime(byte[] data) {
        byte[] payload = extractPayload(data);
        return payload == null || payload.length < 3 ? 0 : payload[2] & 0xff;
    }
}
