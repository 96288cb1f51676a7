/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the routes of a lock's settings screens — the
 * keep-connect command, settings, volume, keep-open, unbinding, unlock modes, alarm messages, doorbell, pry alarm,
 * double check and unlock times — its admins, and the editing of the device list (order, hiding, trash, names).
 * Commands for the lock are frames in the PacketCodec format (19 LEN S1 S2 TYPE SERIAL PAYLOAD CHK) made from the
 * request; the lock's replies that the app sends back are checked and read into the lock's record.
 * Firmware upgrades are in FirmwareRoutes.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

final class SettingsRoutes {

    /** Permission keys an admin can be given (AddAdminBody / ModifyPermissionBody). */
    static final String[] PERMISSIONS = {"finger", "password", "ic_card", "id_card", "update_title", "unbind",
            "unlock_log", "account_manage"};
    /** Alarm message switches of notice/options. */
    static final String[] NOTICE_FIELDS = {"Doorbell", "ForgetClose", "IncorrectFinger", "IncorrectPassword", "Pry"};
    /** Unlock modes, one bit each in the unlock-mode command: bluetooth, remote, password, finger, card, id, card uid. */
    static final String[] MODES = {"isBluetoothEnable", "isNBEnable", "isPasswordEnable", "isFingerEnable",
            "isCardEnable", "isIdCardEnable", "isIcCardUidEnable"};

    private static int serial;

    private SettingsRoutes() {
    }

    static void install(LockCloudServer s) {
        Map<Long, List<JsonObject>> admins = new HashMap<>();
        Map<Account, List<JsonObject>> hidden = new HashMap<>();
        long[] adminIds = {0};

        s.on("GET", "device/settings/{id}", true, req -> {
            JsonObject lock = lock(req);
            JsonObject settings = new JsonObject();
            for (String key : new String[]{"id", "volumes", "report_status", "is_privacy", "double_check",
                    "double_check_time", "is_open_network", "unlock_keep_time", "unlock_motor_time"}) {
                if (lock.has(key)) {
                    settings.add(key, lock.get(key));
                }
            }
            return settings;
        });
        // The lock's settings reply (36): byte 0 is the volume of its voice prompts.
        s.on("POST", "device/set-volumes/{id}", true, req -> {
            int volume = payload(req.param("cmd"), 0x36, 1)[0] & 0x0F;
            object(lock(req), "volumes").addProperty("common_language", volume);
            object(lock(req), "volumes").addProperty("common_prompt", volume);
            return null;
        });
        s.on("GET", "device/unbind-cmd/{id}", true, req -> frame(0, 0x1A, mac(lock(req))));
        s.on("DELETE", "device/unbind/{id}", true, req -> {
            req.account.locks.remove(lock(req));
            return null;
        });
        s.on("POST", "device/unbind-fail/{id}", true, req -> {
            lock(req).addProperty("status", 1);
            return null;
        });

        // Unlock modes: the command carries one bit per mode; the lock's sealed reply (3B) is what makes them so.
        s.on("POST", "device/open_switch_cmd/{id}", true, req -> {
            lock(req);
            int bits = 0;
            for (int i = 0; i < MODES.length; i++) {
                bits |= flag(req.param(MODES[i])) << i;
            }
            return frame(1, 0x3A, new byte[]{(byte) bits});
        });
        s.on("POST", "device/open_switch/{id}", true, req -> {
            byte[] reply = payload(req.param("cmd"), 0x3B, 2);
            if (reply[0] != 0) {
                throw new Failure(400, "门锁设置失败");
            }
            JsonObject status = object(lock(req), "model_status");
            for (int i = 0; i < MODES.length; i++) {
                status.addProperty(MODES[i], (reply[1] >> i) & 1);
            }
            return null;
        });

        // Alarm messages of a lock, from its report_status until the user changes them.
        s.on("GET", "notice/options", true, req -> options(lockById(req.account, req.param("device_id"))));
        s.on("POST", "notice/options", true, req -> {
            JsonObject options = options(lockById(req.account, req.param("device_id")));
            if (!options.has(String.valueOf(req.param("field")))) {
                throw new Failure(400, "设置项错误");
            }
            options.addProperty(req.param("field"), flag(req.param("value")));
            return null;
        });

        // Doorbell / pry alarm: the command (10) tells the lock which alarm to report; the lock's settings reply
        // (36) then holds the doorbell in byte 4 (1v: volume v, 0 = off) and the pry alarm in byte 5.
        s.on("GET", "device/set-alarm-report-cmd/{id}", true, req -> {
            lock(req);
            boolean doorbell = req.param("doorbell") != null;
            return frame(0, 0x10, new byte[]{(byte) (doorbell ? 1 : 2), (byte) flag(req.param(doorbell ? "doorbell" : "pry"))});
        });
        s.on("POST", "device/set-doorbell/{id}", true, req -> {
            int volume = payload(req.param("cmd"), 0x36, 6)[4] & 0x0F;
            object(lock(req), "report_status").addProperty("doorbell", volume > 0 ? 1 : 0);
            object(lock(req), "volumes").addProperty("doorbell", volume);
            return null;
        });
        s.on("POST", "device/set-pry/{id}", true, req -> {
            object(lock(req), "report_status").addProperty("pry", (payload(req.param("cmd"), 0x36, 6)[5] & 0x0F) > 0 ? 1 : 0);
            return null;
        });
        s.on("GET", "device/set-double-check-cmd/{id}", true, req -> {
            lock(req);
            if (!"0".equals(req.param("mode")) && !"1".equals(req.param("mode"))) {
                throw new Failure(400, "参数错误");
            }
            return frame(0, 0x53, new byte[]{(byte) flag(req.param("mode"))});
        });
        s.on("PUT", "device/double-check/{id}", true, req -> {
            lock(req).addProperty("double_check", payload(req.param("cmd"), 0x54, 1)[0] & 1);
            return null;
        });

        // Unlock times: keep time in 500 ms units (1 s .. 99.5 s), motor time in 50 ms units (0.1 s .. 9.95 s).
        s.on("GET", "device/set-unlock-time-cmd", true, req -> {
            int keep = units(req.param("unlock_keep_time"), 0.5, 2, 199);
            int motor = units(req.param("unlock_motor_time"), 0.05, 2, 199);
            return frame(0, 0x44, new byte[]{(byte) keep, (byte) motor});
        });
        s.on("PUT", "device/unlock-time/{id}", true, req -> {
            byte[] reply = payload(req.param("cmd"), 0x45, 3);
            lock(req).addProperty("unlock_keep_time", (reply[1] & 0xFF) * 0.5);
            lock(req).addProperty("unlock_motor_time", (reply[2] & 0xFF) * 0.05);
            return null;
        });

        // Admins of a lock. The signed-in user grants what the lock's permissions allow them.
        s.on("GET", "device-user/list-admin", true, req -> {
            JsonArray list = new JsonArray();
            admins.getOrDefault(lockById(req.account, req.param("device_id")).get("id").getAsLong(), new ArrayList<>()).forEach(list::add);
            return list;
        });
        s.on("GET", "device-user/manageable-permissions", true, req -> {
            JsonObject own = object(lockById(req.account, req.param("device_id")), "permissions");
            JsonObject granted = new JsonObject();
            for (String key : PERMISSIONS) {
                granted.addProperty(key, own.has(key) ? own.get(key).getAsInt() : 0);
            }
            return granted;
        });
        s.on("POST", "device-user/create-admin", true, req -> {
            JsonObject lock = lockById(req.account, req.param("device_id"));
            String mobile = LockCloudServer.requirePhone(req.param("mobile"));
            if (!permitted(lock, "account_manage")) {
                throw new Failure(400, "无权限管理账号");
            }
            if (mobile.equals(req.account.mobile)) {
                throw new Failure(400, "不能添加自己为管理员");
            }
            List<JsonObject> list = admins.computeIfAbsent(lock.get("id").getAsLong(), k -> new ArrayList<>());
            for (JsonObject admin : list) {
                if (admin.get("mobile").getAsString().equals(mobile)) {
                    throw new Failure(400, "该手机号已是管理员");
                }
            }
            JsonObject admin = new JsonObject();
            admin.addProperty("id", ++adminIds[0]);
            admin.addProperty("mobile", mobile);
            admin.addProperty("status", 1);
            admin.addProperty("type", object(lock, "device_user").has("type") ? object(lock, "device_user").get("type").getAsInt() + 1 : 2);
            admin.add("permissions", grant(lock, req.json));
            list.add(admin);
            return null;
        });
        s.on("POST", "device-user/update-admin/{id}", true, req -> {
            Object[] found = admin(req, admins);
            ((JsonObject) found[1]).add("permissions", grant((JsonObject) found[0], req.json));
            return null;
        });
        s.on("DELETE", "device-user/admin/{id}", true, req -> {
            Object[] found = admin(req, admins);
            admins.get(((JsonObject) found[0]).get("id").getAsLong()).remove(found[1]);
            return null;
        });

        // The device list: order, hiding into the trash and back, names.
        s.on("POST", "device-personal-setting/sort", true, req -> {
            List<JsonObject> sorted = new ArrayList<>();
            for (long id : ids(req)) {
                sorted.add(lockById(req.account, String.valueOf(id)));
            }
            req.account.locks.removeAll(sorted);
            req.account.locks.addAll(0, sorted);
            return null;
        });
        s.on("POST", "device-personal-setting/hide", true, req -> {
            List<JsonObject> trash = hidden.computeIfAbsent(req.account, k -> new ArrayList<>());
            for (long id : ids(req)) {
                JsonObject lock = lockById(req.account, String.valueOf(id));
                req.account.locks.remove(lock);
                trash.add(lock);
            }
            return null;
        });
        s.on("GET", "device/list-hidden", true, req -> {
            JsonArray list = new JsonArray();
            for (JsonObject lock : hidden.getOrDefault(req.account, new ArrayList<>())) {
                JsonObject item = new JsonObject();
                item.add("id", lock.get("id"));
                item.add("title", lock.get("title"));
                list.add(item);
            }
            return list;
        });
        s.on("POST", "device-personal-setting/display", true, req -> {
            List<Long> ids = ids(req);
            for (Iterator<JsonObject> it = hidden.getOrDefault(req.account, new ArrayList<>()).iterator(); it.hasNext(); ) {
                JsonObject lock = it.next();
                if (ids.remove(lock.get("id").getAsLong())) {
                    it.remove();
                    req.account.locks.add(lock);
                }
            }
            if (!ids.isEmpty()) {
                throw new Failure(404, "设备不在回收站中");
            }
            return null;
        });
        s.on("POST", "device/update-title/{id}", true, req -> {
            lock(req).addProperty("title", title(req));
            return null;
        });
        s.on("POST", "device-group/update-title/{id}", true, req -> {
            for (JsonObject group : req.account.groups) {
                if (group.get("id").getAsString().equals(req.param("id"))) {
                    group.addProperty("title", title(req));
                    return null;
                }
            }
            throw new Failure(404, "编组不存在");
        });

        FirmwareRoutes.install(s);
    }

    // ---- the lock records of the signed-in account --------------------------------------------------------------

    /** The account's lock of the path id; 404 when the account has none such. */
    static JsonObject lock(Request req) throws Failure {
        return lockById(req.account, req.param("id"));
    }

    static JsonObject lockById(Account account, String id) throws Failure {
        return PasswordRoutes.lock(account, id);
    }

    /** A member object of a record, made empty when absent. */
    static JsonObject object(JsonObject record, String key) {
        if (!record.has(key) || !record.get(key).isJsonObject()) {
            record.add(key, new JsonObject());
        }
        return record.getAsJsonObject(key);
    }

    private static boolean permitted(JsonObject lock, String permission) {
        JsonObject own = object(lock, "permissions");
        return own.has(permission) && own.get(permission).getAsInt() == 1;
    }

    /** The permissions of an admin body: 0/1 each, and only those the granting user holds. */
    private static JsonObject grant(JsonObject lock, JsonObject body) throws Failure {
        JsonObject asked = body == null || !body.has("permissions") ? new JsonObject() : body.getAsJsonObject("permissions");
        JsonObject granted = new JsonObject();
        for (String key : PERMISSIONS) {
            int value = asked.has(key) ? asked.get(key).getAsInt() : 0;
            if (value == 1 && !permitted(lock, key)) {
                throw new Failure(400, "无权授予该权限");
            }
            granted.addProperty(key, value == 1 ? 1 : 0);
        }
        return granted;
    }

    /** {lock, admin} of the path id among the admins of the account's locks; 404 otherwise. */
    private static Object[] admin(Request req, Map<Long, List<JsonObject>> admins) throws Failure {
        for (JsonObject lock : req.account.locks) {
            for (JsonObject admin : admins.getOrDefault(lock.get("id").getAsLong(), new ArrayList<>())) {
                if (admin.get("id").getAsString().equals(req.param("id"))) {
                    return new Object[]{lock, admin};
                }
            }
        }
        throw new Failure(404, "管理员不存在");
    }

    private static JsonObject options(JsonObject lock) {
        if (!lock.has("notice_options")) {
            JsonObject report = object(lock, "report_status");
            String[] from = {"doorbell", "forget_close", "incorrect_finger", "incorrect_password", "pry"};
            JsonObject options = new JsonObject();
            for (int i = 0; i < NOTICE_FIELDS.length; i++) {
                options.addProperty(NOTICE_FIELDS[i], report.has(from[i]) ? report.get(from[i]).getAsInt() : 0);
            }
            lock.add("notice_options", options);
        }
        return lock.getAsJsonObject("notice_options");
    }

    private static List<Long> ids(Request req) throws Failure {
        JsonElement ids = req.json == null ? null : req.json.get("device_ids");
        List<Long> out = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(id -> out.add(id.getAsLong()));
        }
        if (out.isEmpty()) {
            throw new Failure(400, "请选择设备");
        }
        return out;
    }

    private static String title(Request req) throws Failure {
        String title = req.param("title") == null ? "" : req.param("title").trim();
        if (title.isEmpty() || title.length() > 20) {
            throw new Failure(400, "名称须为1到20个字");
        }
        return title;
    }

    private static int flag(String value) {
        return "1".equals(value) || "true".equals(value) ? 1 : 0;
    }

    /** A time in seconds as a count of units; 400 unless it is a whole count within [min, max]. */
    private static int units(String seconds, double unit, int min, int max) throws Failure {
        try {
            double count = Double.parseDouble(seconds) / unit;
            long whole = Math.round(count);
            if (Math.abs(count - whole) < 1e-6 && whole >= min && whole <= max) {
                return (int) whole;
            }
        } catch (NumberFormatException | NullPointerException ignored) {
            // answered below
        }
        throw new Failure(400, "参数错误");
    }

    // ---- frames --------------------------------------------------------------------------------------------------

    private static byte[] mac(JsonObject lock) {
        String[] parts = lock.get("mac").getAsString().split(":");
        byte[] mac = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return mac;
    }

    /** A command frame as hex; seal 1 marks commands whose (sealed) reply the app hands back. */
    static JsonElement frame(int seal, int type, byte[] payload) {
        serial = (serial + 1) & 0xFF;
        return new com.google.gson.JsonPrimitive(LockCloudServer.frame(type, seal, serial, payload));
    }

    /** The payload of a lock reply of the given type; 400 unless it is a whole frame with its checksum. */
    static byte[] payload(String hex, int type, int minLength) throws Failure {
        if (hex == null || !hex.matches("(?i)([0-9a-f]{2})+")) {
            throw new Failure(400, "指令错误");
        }
        byte[] f = new byte[hex.length() / 2];
        for (int i = 0; i < f.length; i++) {
            f[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        int sum = 0;
        for (int i = 6; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        if (f.length < 7 + minLength || (f[0] & 0xFF) != 0x19 || (f[1] & 0xFF) != f.length - 2
                || (f[4] & 0xFF) != type || (f.length > 7 ? -sum & 0xFF : 0x91) != (f[f.length - 1] & 0xFF)) {
            throw new Failure(400, "指令错误");
        }
        return java.util.Arrays.copyOfRange(f, 6, f.length - 1);
    }
}
