/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the routes of binding a lock, the lock's detail,
 * unlocking (over BLE and remote), keep-connect, sync and the unlocks the app reports, and
 * the factory set-up (hardware versions, firmware packages, timing records).
 *
 * Commands for the lock are frames in the app.common.PacketCodec format (19 LEN S1 S2 TYPE SERIAL PAYLOAD CHK), built
 * here from the request (the account, the lock's mac or id). A command whose answer the app must hand back to the
 * server is sealed: S1 S2 carry a non-zero seal that the lock copies into its reply, and the server checks it.
 * A bound lock is stored with LockCloudServer.addLock, so device/list shows it; device/show answers the stored lock
 * laid over the defaults of its model; an unlock the app reports becomes one of the lock's records (RecordRoutes).
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

final class DeviceRoutes {

    /** Command types the server issues. */
    static final int INFO = 0x01, UNLOCK = 0x05, FIRMWARE_START = 0x09, KEEP = 0x14, BIND = 0x16, TIME = 0x30,
            SETTINGS = 0x35;

    /** The lock models the server knows, by hardware revision: what the model can do. */
    private static final Map<String, String> MODELS = new HashMap<>();
    /** Firmware packages for the factory set-up, by in_code: the software version they carry. */
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        MODELS.put("LK-H1.0", "{type:1,bluetooth:1,card:1,id_card:0,password:1,finger:1,nb:0,lock_check:0,sounds:1,"
                + "doorbell:0,prevent_pry:0,double_check:0,face:0,ic_card_uid:0}");
        PACKAGES.put("LK-H1.0", "00.52.00");
        MODELS.put("LK-H2.0", MODELS.get("LK-H1.0"));
        PACKAGES.put("LK-H2.0", "00.52.00");
    }

    /** What device/show answers for the fields a stored lock does not carry. */
    private static final String DETAIL_DEFAULTS = "{title:'门锁',battery:100,status:1,is_back_locking:0,hardware:'',"
            + "software:'',software_zone:1,out_code:'',nb_signal:0,service_mobile:'4008000000',is_privacy:0,picture:'',"
            + "status_name:'正常',state_updated_at:'',state_updated_at_format:'',open_log_updated_at:'',double_check:0,"
            + "double_check_time:0,model_status:{isFingerEnable:1,isCardEnable:1,isIdCardEnable:0,isPasswordEnable:1,"
            + "isBluetoothEnable:1,isOpen:0,isNBEnable:0,isIcCardUidEnable:0},volumes:{common_language:5,"
            + "alarm_language:12,common_prompt:5,alarm_prompt:12,doorbell:0,pry:0},report_status:{pry:1,"
            + "incorrect_password:1,incorrect_finger:1,incorrect_card:1,incorrect_id_card:1,elect_jam:1,forget_close:1,"
            + "doorbell:1},device_model:" + MODELS.get("LK-H1.0") + ",upgrade:false,link_device_permission:0,"
            + "brand_name:'',banners:[],permissions:{finger:1,password:1,ic_card:1,ic_card_uid:0,id_card:1,"
            + "update_title:1,unlock_log:1,account_manage:1,unbind:1},lease_business_id:0,imsi:'',"
            + "finger_mode:{cloud_type:0},need_sync:0}";

    /** A bind in progress: the lock answered the bind command of this account. */
    private static final class PendingBind {
        final Account account;
        final String hardware;
        final long leaseBusinessId;

        PendingBind(Account account, String hardware, long leaseBusinessId) {
            this.account = account;
            this.hardware = hardware;
            this.leaseBusinessId = leaseBusinessId;
        }
    }

    private final LockCloudServer s;
    /** account id -> seal of the bind command it was given */
    private final Map<Long, Integer> bindSeals = new HashMap<>();
    /** lock mac (upper case) -> the bind in progress */
    private final Map<String, PendingBind> pendingBinds = new HashMap<>();
    /** lock id -> seconds (epoch) until which a remote unlock waits for the lock */
    private final Map<Long, Long> remoteUnlocks = new HashMap<>();
    /** Timing records of factory set-ups, as the app uploads them. */
    final List<JsonObject> initRecords = new ArrayList<>();
    private int serial;
    private int seal;

    private DeviceRoutes(LockCloudServer s) {
        this.s = s;
    }

    static void install(LockCloudServer s) {
        new DeviceRoutes(s).routes();
    }

    private void routes() {
        // ---- bind: bind command (sealed), its reply checked, keep-connect, bind success (info command), hardware info
        s.on("GET", "device/get-bind-info-cmd", true, req -> {
            int bindSeal = nextSeal();
            bindSeals.put(req.account.id, bindSeal);
            return cmd(BIND, bindSeal, le(req.account.id, 4));
        });
        s.on("POST", "device/decode-bind-info", true, req -> {
            String mac = mac(req);
            byte[] reply = frame(req.param("cmd"));
            Integer bindSeal = bindSeals.get(req.account.id);
            if (bindSeal == null || (reply[4] & 0xFF) != BIND + 1 || sealOf(reply) != bindSeal
                    || payload(reply).length == 0 || payload(reply)[0] != 0) {
                throw new Failure(400, "绑定信息校验失败，请重新绑定");
            }
            String hardware = req.param("hardware");
            if (!MODELS.containsKey(hardware)) {
                throw new Failure(2103, String.valueOf(hardware));
            }
            Account owner = ownerOf(mac);
            if (owner != null && owner != req.account) {
                throw new Failure(2100, "异常，IMEI被占用");
            }
            bindSeals.remove(req.account.id);
            String merchant = req.param("lease_business_id");
            pendingBinds.put(mac, new PendingBind(req.account, hardware, merchant == null ? 0 : Long.parseLong(merchant)));
            return keepCommand(mac);
        });
        // A device the server does not hold as a lock (a card maker, a lock being bound) may be kept connected too.
        s.on("GET", "device/keep-connection", true, req -> {
            String mac = mac(req);
            if (lockByMac(req.account, mac) == null && ownerOf(mac) != null) {
                throw new Failure(400, "您没有该门锁的权限");
            }
            return keepCommand(mac);
        });
        s.on("POST", "device/bind-success", true, req -> {
            String mac = mac(req);
            PendingBind bind = pendingBinds.get(mac);
            if (lockByMac(req.account, mac) == null && (bind == null || bind.account != req.account)) {
                throw new Failure(400, "未找到待绑定的门锁");
            }
            return cmd(INFO, 0, new byte[0]);
        });
        // The lock's info reply: mac[6] battery bound firmware[8] ...; a pending bind becomes the account's lock.
        s.on("POST", "device/update", true, req -> {
            String mac = mac(req);
            byte[] info = payload(frame(req.param("cmd")));
            if (info.length < 16 || !hex(Arrays.copyOf(info, 6)).equalsIgnoreCase(mac.replace(":", ""))) {
                throw new Failure(400, "门锁信息校验失败");
            }
            String software = new String(info, 8, 8, StandardCharsets.US_ASCII);
            JsonObject lock = lockByMac(req.account, mac);
            PendingBind bind = pendingBinds.remove(mac);
            if (lock == null && (bind == null || bind.account != req.account)) {
                throw new Failure(400, "未找到待绑定的门锁");
            }
            if (lock == null) {
                lock = new JsonObject();
                lock.addProperty("mac", mac);
                lock.addProperty("title", "门锁" + mac.replace(":", "").substring(8));
                lock.addProperty("hardware", bind.hardware);
                lock.addProperty("lease_business_id", bind.leaseBusinessId);
                lock.add("device_model", JsonParser.parseString(MODELS.get(bind.hardware)));
                JsonObject user = new JsonObject();
                user.addProperty("id", req.account.id);
                user.addProperty("type", 1);
                user.addProperty("is_business_admin", 0);
                user.addProperty("status", 1);
                lock.add("device_user", user);
                s.addLock(req.account.mobile, lock);
            }
            lock.addProperty("status", 1);
            lock.addProperty("battery", info[6] & 0xFF);
            lock.addProperty("software", software);
            JsonObject offered = SettingsRoutes.object(lock, "hardware_version");
            lock.addProperty("upgrade", offered.has("software") && HomeRoutes.compareVersions(offered.get("software").getAsString(), software) > 0);
            touch(lock);
            JsonObject data = new JsonObject();
            data.addProperty("id", lock.get("id").getAsLong());
            return data;
        });

        // ---- the lock's detail and unlocking
        s.on("GET", "device/show/{id}", true, req -> detail(lock(req)));
        s.on("GET", "device/open-cmd/{id}", true, req -> {
            if (detail(lock(req)).getAsJsonObject("model_status").get("isBluetoothEnable").getAsInt() != 1) {
                throw new Failure(400, "蓝牙开锁功能已关闭");
            }
            return cmd(UNLOCK, 0, le(req.account.id, 4));
        });
        s.on("GET", "device/update-time-cmd", true, req -> cmd(TIME, 0, le(System.currentTimeMillis() / 1000, 4)));
        s.on("POST", "open-log/create", true, req -> {
            addLog(lock(req, req.param("device_id")), Long.parseLong(req.param("time")), req.account,
                    "1".equals(req.param("is_visitor")));
            return null;
        });
        // Remote unlock: the lock (over its NB link) has ex_seconds to be woken; cancel ends the wait.
        s.on("POST", "device/open-door-remote/{id}", true, req -> {
            JsonObject lock = lock(req);
            JsonObject detail = detail(lock);
            if (detail.getAsJsonObject("device_model").get("nb").getAsInt() != 1
                    || detail.getAsJsonObject("model_status").get("isNBEnable").getAsInt() != 1) {
                throw new Failure(400, "远程开锁功能已关闭");
            }
            int seconds = 60;
            remoteUnlocks.put(lock.get("id").getAsLong(), System.currentTimeMillis() / 1000 + seconds);
            JsonObject data = new JsonObject();
            data.addProperty("ex_seconds", seconds);
            return data;
        });
        s.on("POST", "device/open-door-cancel/{id}", true, req -> {
            if (remoteUnlocks.remove(lock(req).get("id").getAsLong()) == null) {
                throw new Failure(400, "没有进行中的远程开锁");
            }
            return null;
        });

        // ---- sync: the info command, the commands a lock still needs (sealed), their replies, the record reads
        s.on("GET", "device/sync-cmds/{id}", true, req -> syncCommands(lock(req)));
        s.on("GET", "device/auto-exec-cmds/{id}", true, req -> syncCommands(lock(req)));
        s.on("POST", "device/handle-sync-cmd-reply/{id}", true, req -> syncReplies(lock(req), req.param("cmds")));
        s.on("POST", "device/handle-auto-exec-cmd-reply/{id}", true, req -> syncReplies(lock(req), req.param("cmds")));
        s.on("GET", "key/invalid-cloud-finger-ids", true, req -> CloudKeyRoutes.waiting(s, lock(req, req.param("device_id"))));

        // ---- factory set-up: hardware versions, the firmware package and its download, timing records
        // data: {in_code: [features of the model: one {name} per function it has; the sound volume with its range;
        // before the password, the mask of the keypad's 12 keys (led) that the keypad test must see pressed]}
        s.on("GET", "device-test-setting/in-code", true, req -> {
            JsonObject data = new JsonObject();
            for (String inCode : PACKAGES.keySet()) {
                JsonArray features = new JsonArray();
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(MODELS.get(inCode)).getAsJsonObject().entrySet()) {
                    if (e.getKey().equals("password") && e.getValue().getAsInt() == 1) {
                        features.add(JsonParser.parseString("{name:'led',value:4095}"));
                    }
                    if (!e.getKey().equals("type") && e.getValue().getAsInt() == 1) {
                        features.add(JsonParser.parseString(e.getKey().equals("sounds")
                                ? "{name:'volume',count:16,value:5}" : "{name:'" + e.getKey() + "'}"));
                    }
                }
                data.add(inCode, features);
            }
            return data;
        });
        s.on("GET", "test-pack", true, req -> {
            String inCode = req.param("in_code");
            if (!PACKAGES.containsKey(inCode)) {
                throw new Failure(400, "没有该版本的固件");
            }
            byte[] firmware = firmware(inCode);
            CRC32 crc = new CRC32();
            crc.update(firmware);
            String path = "/files/firmware/" + inCode + ".bin";
            s.files.put(path, firmware);
            JsonObject data = new JsonObject();
            data.addProperty("url", s.url(path));
            data.addProperty("crc_value", String.format("%08x", crc.getValue()));
            data.addProperty("size", firmware.length);
            data.addProperty("in_code", inCode);
            data.addProperty("software", PACKAGES.get(inCode));
            byte[] start = new byte[8];
            System.arraycopy(le(firmware.length, 4), 0, start, 0, 4);
            System.arraycopy(le(crc.getValue(), 4), 0, start, 4, 4);
            data.add("cmd", cmd(FIRMWARE_START, 0, start));
            return data;
        });
        s.on("POST", "device-init-time-log/insert-init", true, req -> {
            if (req.json == null || !req.json.has("data") || !req.json.get("data").isJsonArray()) {
                throw new Failure(400, "没有记录");
            }
            for (JsonElement record : req.json.getAsJsonArray("data")) {
                JsonObject copy = record.getAsJsonObject().deepCopy();
                copy.addProperty("phone_info", req.param("phone_info"));
                initRecords.add(copy);
            }
            return null;
        });
    }

    // ---- the account's locks -------------------------------------------------------------------------------------

    private JsonObject lock(Request req) throws Failure {
        return lock(req, req.param("id"));
    }

    private static JsonObject lock(Request req, String id) throws Failure {
        for (JsonObject lock : req.account.locks) {
            if (lock.get("id").getAsString().equals(id)) {
                return lock;
            }
        }
        throw new Failure(404, "门锁不存在");
    }

    private static JsonObject lockByMac(Account account, String mac) {
        for (JsonObject lock : account.locks) {
            if (lock.has("mac") && mac.equalsIgnoreCase(lock.get("mac").getAsString())) {
                return lock;
            }
        }
        return null;
    }

    private Account ownerOf(String mac) {
        for (Account account : s.accounts.values()) {
            if (lockByMac(account, mac) != null) {
                return account;
            }
        }
        return null;
    }

    /** The stored lock laid over the defaults: nested objects field by field. */
    static JsonObject detail(JsonObject lock) {
        JsonObject detail = JsonParser.parseString(DETAIL_DEFAULTS).getAsJsonObject();
        overlay(detail, lock);
        return detail;
    }

    private static void overlay(JsonObject base, JsonObject top) {
        for (Map.Entry<String, JsonElement> e : top.entrySet()) {
            JsonElement old = base.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                overlay(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                base.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private static void touch(JsonObject lock) {
        Date now = new Date();
        lock.addProperty("state_updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        lock.addProperty("state_updated_at_format", new SimpleDateFormat("MM-dd HH:mm").format(now));
    }

    /** A phone unlock becomes a record of the lock, as RecordRoutes keeps them. */
    private static void addLog(JsonObject lock, long time, Account account, boolean visitor) {
        JsonObject record = new JsonObject();
        record.addProperty("name", account.name);
        record.addProperty("content", visitor ? "访客蓝牙开锁" : "手机蓝牙开锁");
        record.addProperty("open_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000)));
        record.add("check_at", record.get("open_at"));
        record.addProperty("type", "0");
        RecordRoutes.records(lock).add(record);
        lock.addProperty("open_log_updated_at", record.get("open_at").getAsString());
    }

    /** Each sync sets the lock's clock; a lock that needs a sync also reports its settings. Both are sealed. */
    private JsonArray syncCommands(JsonObject lock) {
        JsonArray cmds = new JsonArray();
        cmds.add(cmd(TIME, nextSeal(), le(System.currentTimeMillis() / 1000, 4)));
        if (detail(lock).get("need_sync").getAsInt() == 1) {
            cmds.add(cmd(SETTINGS, nextSeal(), new byte[6]));
        }
        return cmds;
    }

    private static JsonElement syncReplies(JsonObject lock, String cmds) throws Failure {
        for (String hex : String.valueOf(cmds).split(",")) {
            if (hex.isEmpty()) {
                continue;
            }
            byte[] reply = frame(hex);
            byte[] p = payload(reply);
            if ((reply[4] & 0xFF) == SETTINGS + 1 && p.length >= 6) {
                String[] names = {"common_language", "alarm_language", "common_prompt", "alarm_prompt", "doorbell", "pry"};
                JsonObject volumes = new JsonObject();
                for (int i = 0; i < names.length; i++) {
                    volumes.addProperty(names[i], p[i] & 0xFF);
                }
                lock.add("volumes", volumes);
            }
        }
        lock.addProperty("need_sync", 0);
        touch(lock);
        return null;
    }

    // ---- frames ------------------------------------------------------------------------------------------------------

    private JsonPrimitive keepCommand(String mac) {
        byte[] address = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            address[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return cmd(KEEP, 0, address);
    }

    /** A command frame (LockCloudServer.frame) with the next serial, as the JSON string the app reads. */
    private JsonPrimitive cmd(int type, int frameSeal, byte[] payload) {
        serial = serial % 255 + 1;
        return new JsonPrimitive(LockCloudServer.frame(type, frameSeal, serial, payload));
    }

    private int nextSeal() {
        seal = seal % 0xFFFF + 1;
        return seal;
    }

    /** A frame the app reports: hex of 19 LEN ... CHK with a matching length and checksum, else 400. */
    static byte[] frame(String hex) throws Failure {
        if (hex == null || !hex.matches("([0-9a-fA-F]{2})+")) {
            throw new Failure(400, "指令格式错误");
        }
        byte[] f = new byte[hex.length() / 2];
        for (int i = 0; i < f.length; i++) {
            f[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        if (f.length < 7 || f[0] != 0x19 || (f[1] & 0xFF) != f.length - 2 || LockCloudServer.checksum(payload(f)) != f[f.length - 1]) {
            throw new Failure(400, "指令校验失败");
        }
        return f;
    }

    private static byte[] payload(byte[] frame) {
        return Arrays.copyOfRange(frame, 6, frame.length - 1);
    }

    private static int sealOf(byte[] frame) {
        return (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
    }

    private static byte[] le(long value, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static String mac(Request req) throws Failure {
        String mac = req.param("mac");
        if (mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new Failure(400, "门锁地址错误");
        }
        return mac.toUpperCase();
    }

    /** The firmware image of a package: 1000 bytes derived from its in_code and version. */
    private static byte[] firmware(String inCode) {
        byte[] image = new byte[1000];
        String block = "";
        for (int i = 0; i < image.length; i += 32) {
            block = LockCloudServer.digest(inCode + PACKAGES.get(inCode) + block);
            for (int j = 0; j < 32 && i + j < image.length; j++) {
                image[i + j] = (byte) Integer.parseInt(block.substring(j * 2, j * 2 + 2), 16);
            }
        }
        return image;
    }
}
