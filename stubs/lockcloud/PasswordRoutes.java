/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the temporary passwords of a lock. A quick password
 * (type 5) is made here from the request; a count-limited (type 4) or time-limited (type 3) one is drawn here, then
 * either written to the lock (set_temporary_password gives the 0E command, key/success or key/failure report how
 * the lock took it) or only saved (..._remote). Then their share detail and the lock's list of them; KeyRoutes
 * serves key/success, key/failure and deletion for them. The passwords are keys of the lock: kept in the lock's
 * "keys" array (id, device_id, type, status, number, value_raw, count_limit, start_at, end_at, created_at).
 */
package lockcloud;

import app.common.PacketCodec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

final class PasswordRoutes {

    /** Key status: 1 on the lock, 0 saved on the server only, -1 the lock refused it. */
    private static final String[] STATUS_NAMES = {"设置失败", "待同步", "有效"};

    private PasswordRoutes() {
    }

    static void install(LockCloudServer s) {
        // Quick password: valid for 30 minutes from start_date, any number of times; the value comes from here.
        s.on("POST", "key/set-speed-password", true, req -> {
            JsonObject lock = lock(req.account, req.param("device_id"));
            Date start = date(req.param("start_date"));
            JsonObject key = newKey(s, lock, 5, 1, digits(s, req, 8), start, new Date(start.getTime() + 30 * 60 * 1000L));
            JsonObject data = new JsonObject();
            data.addProperty("id", key.get("id").getAsLong());
            data.addProperty("value_raw", key.get("value_raw").getAsString());
            return data;
        });
        // Draws a 6-digit value for the dates and type asked; nothing is kept until it is set or saved.
        s.on("GET", "key/temporary_password", true, req -> {
            lock(req.account, req.param("device_id"));
            checkWindow(req);
            return new JsonPrimitive(digits(s, req, 6));
        });
        s.on("POST", "key/set_temporary_password", true, req -> {
            JsonObject key = saveKey(s, req);
            StringBuilder payload = new StringBuilder();
            for (char c : key.get("value_raw").getAsString().toCharArray()) {
                payload.append('0').append(c);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", key.get("id").getAsLong());
            data.addProperty("cmd", PacketCodec.buildFrameWithPayload(0x0E, 0, payload.toString()));
            return data;
        });
        s.on("POST", "key/set_temporary_password_remote", true, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("id", saveKey(s, req).get("id").getAsLong());
            return data;
        });
        s.on("GET", "key/list_temporary", true, req -> {
            JsonArray list = new JsonArray();
            JsonArray keys = keys(lock(req.account, req.param("device_id")));
            for (int i = keys.size() - 1; i >= 0; i--) {
                JsonObject key = keys.get(i).getAsJsonObject();
                int type = key.get("type").getAsInt();
                if (type >= 3 && type <= 5) {
                    JsonObject row = new JsonObject();
                    row.add("id", key.get("id"));
                    row.addProperty("remark", (type == 5 ? "快捷密码 " : type == 4 ? "次数密码 " : "时段密码 ") + key.get("value_raw").getAsString());
                    row.add("status", key.get("status"));
                    row.addProperty("status_name", STATUS_NAMES[key.get("status").getAsInt() + 1]);
                    row.add("created_at", key.get("created_at"));
                    list.add(row);
                }
            }
            return list;
        });
        s.on("GET", "key/show-temporary/{id}", true, req -> {
            JsonObject key = key(req.account, req.param("id"));
            JsonObject data = new JsonObject();
            for (String field : new String[]{"type", "status", "number", "count_limit", "value_raw", "start_at", "end_at"}) {
                data.add(field, key.get(field));
            }
            JsonObject lock = lock(req.account, key.get("device_id").getAsString());
            String lockTitle = lock.has("title") ? lock.get("title").getAsString() : "门锁";
            data.addProperty("url", s.url("/share/temporary-password", "id", key.get("id").getAsString()));
            data.addProperty("share_title", lockTitle + "的临时密码");
            data.addProperty("share_desc", "有效期" + key.get("start_at").getAsString() + "至" + key.get("end_at").getAsString());
            return data;
        });
    }

    /** Saves a count- or time-limited password the phone drew; it waits (status 0) until the lock takes it. */
    private static JsonObject saveKey(LockCloudServer s, Request req) throws Failure {
        JsonObject lock = lock(req.account, req.param("device_id"));
        Date[] window = checkWindow(req);
        String value = req.param("value_raw");
        if (value == null || !value.matches("\\d{6}")) {
            throw new Failure(400, "密码须为6位数字");
        }
        JsonObject key = newKey(s, lock, Integer.parseInt(req.param("type")), 0, value, window[0], window[1]);
        if ("4".equals(req.param("type"))) {
            key.addProperty("count_limit", Integer.parseInt(req.param("count_limit")));
        }
        return key;
    }

    /** The dates, type and count of a count- or time-limited password; 400 when they do not fit. */
    private static Date[] checkWindow(Request req) throws Failure {
        Date start = date(req.param("start_date"));
        Date end = date(req.param("end_date"));
        if (!end.after(start)) {
            throw new Failure(400, "失效时间必须大于生效时间");
        }
        String type = String.valueOf(req.param("type"));
        if (!type.equals("3") && !type.equals("4")) {
            throw new Failure(400, "密码类型错误");
        }
        if (type.equals("4") && !String.valueOf(req.param("count_limit")).matches("[1-9]\\d?")) {
            throw new Failure(400, "使用次数须为1到99次");
        }
        return new Date[]{start, end};
    }

    private static JsonObject newKey(LockCloudServer s, JsonObject lock, int type, int status, String value, Date start, Date end) {
        JsonArray keys = keys(lock);
        int number = 1;
        for (int i = 0; i < keys.size(); i++) {
            JsonObject k = keys.get(i).getAsJsonObject();
            if (k.has("number")) {
                number = Math.max(number, k.get("number").getAsInt() + 1);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject key = new JsonObject();
        key.addProperty("id", s.nextId());
        key.add("device_id", lock.get("id"));
        key.addProperty("type", type);
        key.addProperty("status", status);
        key.addProperty("number", number);
        key.addProperty("value_raw", value);
        key.addProperty("count_limit", 0);
        key.addProperty("start_at", format.format(start));
        key.addProperty("end_at", format.format(end));
        key.addProperty("created_at", format.format(new Date()));
        keys.add(key);
        return key;
    }

    /** A password of the given length drawn from the request (its parameters and the server's serial). */
    private static String digits(LockCloudServer s, Request req, int length) {
        String digits = LockCloudServer.digest(req.params.toString() + req.json + s.nextId()).replaceAll("\\D", "");
        return (digits + "0000000000").substring(0, length);
    }

    private static Date date(String text) throws Failure {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setLenient(false);
            return format.parse(String.valueOf(text));
        } catch (ParseException e) {
            throw new Failure(400, "时间格式错误");
        }
    }

    /** The account's lock of that id; 404 when the account has none. */
    static JsonObject lock(Account account, String id) throws Failure {
        for (JsonObject lock : account.locks) {
            if (lock.get("id").getAsString().equals(id)) {
                return lock;
            }
        }
        throw new Failure(404, "设备不存在");
    }

    /** The keys of a lock, made empty on first use. */
    static JsonArray keys(JsonObject lock) {
        if (!lock.has("keys")) {
            lock.add("keys", new JsonArray());
        }
        return lock.getAsJsonArray("keys");
    }

    /** A key of one of the account's locks; 404 otherwise. */
    static JsonObject key(Account account, String id) throws Failure {
        for (JsonObject lock : account.locks) {
            for (int i = 0; i < keys(lock).size(); i++) {
                JsonObject key = keys(lock).get(i).getAsJsonObject();
                if (key.get("id").getAsString().equals(id)) {
                    return key;
                }
            }
        }
        throw new Failure(404, "钥匙不存在");
    }
}
