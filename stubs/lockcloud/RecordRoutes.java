/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the unlock records of a lock, kept in the lock's
 * "records" array (name, content, open_at, check_at "yyyy-MM-dd HH:mm:ss", type "0".."3"). Pages of them older
 * than a day or a check_at cursor and those newer than a time, grouped by day newest first and filtered by type
 * and keyword; the search keywords; the locks to pick from; and the reading of records from the lock: the
 * info and read-log commands, and the upload of the read-log frames (each 00 method time[4 LE], a method-1
 * record is an unlock by the phone's user), which become records and the lock's open_log_updated_at.
 */
package lockcloud;

import app.common.PacketCodec;

import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

import static lockcloud.PasswordRoutes.lock;

final class RecordRoutes {

    private RecordRoutes() {
    }

    static void install(LockCloudServer s) {
        // date is a day ("yyyy-MM-dd": that day and older) or the check_at of the last row shown (older than it).
        s.on("GET", "open-log/list", true, req -> {
            String date = String.valueOf(req.param("date"));
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
                throw new Failure(400, "日期格式错误");
            }
            // A day ends before "yyyy-MM-dd 24", which sorts after every time of that day.
            String before = date.length() > 10 ? date : date + " 24";
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject record : records(req)) {
                if (record.get("check_at").getAsString().compareTo(before) < 0 && page.size() < LockCloudServer.PAGE_SIZE) {
                    page.add(record);
                }
            }
            return byDay(page);
        });
        // The records opened after a time ("yyyy-MM-dd HH:mm:ss").
        s.on("GET", "open-log/list-newer", true, req -> {
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject record : records(req)) {
                if (record.get("open_at").getAsString().compareTo(String.valueOf(req.param("date"))) > 0) {
                    newer.add(record);
                }
            }
            return byDay(newer);
        });
        // Who opened the lock and how, most recent first.
        s.on("GET", "open-log/keywords", true, req -> {
            Set<String> words = new LinkedHashSet<>();
            for (JsonObject record : records(req)) {
                words.add(record.get("name").getAsString());
                words.add(record.get("content").getAsString());
            }
            JsonArray data = new JsonArray();
            words.forEach(data::add);
            return data;
        });
        s.on("GET", "device/list-bind", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject lock : req.account.locks) {
                JsonObject device = new JsonObject();
                device.add("id", lock.get("id"));
                device.add("mac", lock.get("mac"));
                device.add("title", lock.get("title"));
                data.add(device);
            }
            return data;
        });

        s.on("GET", "device/get-info-cmd", true, req -> new JsonPrimitive(PacketCodec.buildFrameWithPayload(0x01, 0, null)));
        s.on("GET", "open-log/cmds", true, req -> {
            lock(req.account, req.param("device_id"));
            JsonObject data = new JsonObject();
            data.addProperty("online_cmd", PacketCodec.buildFrameWithPayload(0x42, 0, "00"));
            data.addProperty("offline_cmd", PacketCodec.buildFrameWithPayload(0x42, 0, "01"));
            return data;
        });
        s.on("POST", "open-log/sync", true, req -> {
            JsonObject lock = lock(req.account, req.param("device_id"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (String cmd : String.valueOf(req.param("cmds")).split(",")) {
                byte[] f = cmd.isEmpty() ? new byte[0] : HexUtil.hexStringToBytes(cmd);
                if (f.length >= 13 && (f[4] & 0xFF) == 0x42) {
                    long time = (f[8] & 0xFFL) | (f[9] & 0xFFL) << 8 | (f[10] & 0xFFL) << 16 | (f[11] & 0xFFL) << 24;
                    JsonObject record = new JsonObject();
                    record.addProperty("name", f[7] == 1 ? req.account.name : "门锁");
                    record.addProperty("content", f[7] == 1 ? "手机蓝牙开锁" : "开锁");
                    record.addProperty("open_at", format.format(new Date(time * 1000)));
                    record.add("check_at", record.get("open_at"));
                    record.addProperty("type", "0");
                    records(lock).add(record);
                }
            }
            lock.addProperty("open_log_updated_at", format.format(new Date()));
            return lock.get("open_log_updated_at");
        });
    }

    static JsonArray records(JsonObject lock) {
        if (!lock.has("records")) {
            lock.add("records", new JsonArray());
        }
        return lock.getAsJsonArray("records");
    }

    /** The records of the asked lock of the type and with the keyword asked (any when empty), newest first. */
    private static List<JsonObject> records(Request req) throws Failure {
        String type = req.param("type");
        String keyword = req.param("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records(lock(req.account, req.param("device_id")))) {
            JsonObject record = e.getAsJsonObject();
            if ((type == null || type.isEmpty() || record.get("type").getAsString().equals(type))
                    && (keyword == null || keyword.isEmpty() || record.get("name").getAsString().contains(keyword)
                    || record.get("content").getAsString().contains(keyword))) {
                out.add(record);
            }
        }
        out.sort((a, b) -> b.get("check_at").getAsString().compareTo(a.get("check_at").getAsString()));
        return out;
    }

    /** {"yyyy-MM-dd": [records of that day]}, in the order of the records. */
    private static JsonObject byDay(List<JsonObject> records) {
        JsonObject days = new JsonObject();
        for (JsonObject record : records) {
            String day = record.get("open_at").getAsString().substring(0, 10);
            if (!days.has(day)) {
                days.add(day, new JsonArray());
            }
            days.getAsJsonArray(day).add(record);
        }
        return days;
    }
}
