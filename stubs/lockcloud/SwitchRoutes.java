/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the power switch linked to a lock — its state and
 * month report, the lock commands (keep connection, switch info, link, unlink) as PacketCodec frames for the lock
 * stand-in, the decoding of the lock's sealed switch-info answer (which links the switch to the lock here), the
 * switch's network registration and its removal.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

final class SwitchRoutes {

    private SwitchRoutes() {
    }

    static void install(LockCloudServer s) {
        // lock id -> its switch (SwitchStateResponse.DataBean fields, plus "number", the switch's number on the lock)
        Map<Long, JsonObject> switches = new HashMap<>();
        int[] serial = {0};

        s.on("GET", "link-device/power-switch", true, req -> switches.get(lockId(req, req.param("device_id"))));
        s.on("GET", "link-device/power-switch-info-cmd", true, req -> frame(0x48, ++serial[0], 1, new byte[0]));
        s.on("GET", "link-device/bind-cmd", true, req -> {
            lockId(req, req.param("device_id"));
            return frame(0x4A, ++serial[0], 0, new byte[0]);
        });
        // The lock's sealed answer to the switch-info command: 01 number[4 LE]. A new number is a newly linked switch.
        s.on("POST", "link-device/decode-bind-info", true, req -> {
            long lockId = lockId(req, req.param("device_id"));
            String cmd = String.valueOf(req.param("cmd"));
            byte[] f = cmd.matches("([0-9a-fA-F]{2})+") ? HexUtil.hexStringToBytes(cmd) : new byte[0];
            if (f.length != 12 || (f[0] & 0xFF) != 0x19 || (f[4] & 0xFF) != 0x49 || f[6] != 1) {
                throw new Failure(400, "省电开关信息解析失败");
            }
            long number = (f[7] & 0xFF) | (f[8] & 0xFF) << 8 | (f[9] & 0xFF) << 16 | (long) (f[10] & 0xFF) << 24;
            JsonObject old = switches.get(lockId);
            if (old == null || old.get("number").getAsLong() != number) {
                JsonObject sw = new JsonObject();
                sw.addProperty("id", lockId * 1000 + number);
                sw.addProperty("number", number);
                sw.addProperty("status", -1);
                sw.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                sw.addProperty("hardware", "PS-H1.0");
                sw.addProperty("software", "01.00.00");
                sw.addProperty("out_code", String.format("PS%08d", number));
                sw.addProperty("imei", String.format("8697%011d", number));
                sw.add("report", report());
                switches.put(lockId, sw);
            }
            return switches.get(lockId);
        });
        s.on("POST", "link-device/register-onenet/{id}", true, req -> {
            switchOf(req, switches).addProperty("status", 1);
            return null;
        });
        s.on("GET", "link-device/report/{id}", true, req -> {
            switchOf(req, switches);
            return report();
        });
        // 2305: the switch is no longer linked (the app then tells the user no unlinking is needed).
        s.on("GET", "link-device/unbind-cmd/{id}", true, req -> {
            JsonObject sw;
            try {
                sw = switchOf(req, switches);
            } catch (Failure gone) {
                throw new Failure(2305, "省电开关已解除绑定");
            }
            long n = sw.get("number").getAsLong();
            return frame(0x46, ++serial[0], 0, new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        });
        s.on("DELETE", "link-device/{id}", true, req -> {
            switchOf(req, switches);
            switches.values().removeIf(sw -> sw.get("id").getAsString().equals(req.param("id")));
            return null;
        });
    }

    /** The id of one of the account's locks; 404 otherwise. */
    private static long lockId(Request req, String id) throws Failure {
        for (JsonObject lock : req.account.locks) {
            if (lock.get("id").getAsString().equals(id)) {
                return lock.get("id").getAsLong();
            }
        }
        throw new Failure(404, "设备不存在");
    }

    /** The switch of path var id, linked to one of the account's locks; 404 otherwise. */
    private static JsonObject switchOf(Request req, Map<Long, JsonObject> switches) throws Failure {
        for (Map.Entry<Long, JsonObject> e : switches.entrySet()) {
            if (e.getValue().get("id").getAsString().equals(req.param("id"))) {
                lockId(req, String.valueOf(e.getKey()));
                return e.getValue();
            }
        }
        throw new Failure(404, "省电开关不存在");
    }

    /** A month report: no hours are recorded until the switch reports some. */
    private static JsonObject report() {
        JsonObject report = new JsonObject();
        report.addProperty("power_off_hours", 0);
        report.addProperty("power_on_hours", 0);
        report.addProperty("power_off_percent", 0);
        report.add("detail", new JsonArray());
        return report;
    }

    /** A command frame 19 LEN S1 S2 TYPE SERIAL PAYLOAD CHK as PacketCodec makes it; sealed = S1 S2 of 00 01. */
    private static JsonElement frame(int type, int serial, int sealed, byte[] payload) {
        return new JsonPrimitive(LockCloudServer.frame(type, sealed, serial, payload));
    }
}
