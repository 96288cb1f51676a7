/*
 * Part of the lock cloud server stand-in (see LockCloudServer): merchants (groups of locks) — creating, editing
 * (with pictures), settings, their locks, dissolving and quitting; their managers (inviting, accepting,
 * permissions, the locks each covers, defaults per level, removing, handing locks over) and the room notice.
 * A merchant is one JSON record that every member account keeps in its merchants list, so lease-business/list-index
 * (HomeRoutes) lists it as is; its locks stay in their owners' lists and are found by id, carrying the merchant's id
 * (lease_business_id) and, for their owner, is_business_admin 1.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

import static lockcloud.LockCloudServer.requirePhone;

/**
 * Keeps merchants in an in-memory list and registers each route on the server through install,
 * with one handler object shared by all routes. One serial counter supplies merchant ids, manager
 * ids and stored picture names. Most handlers first call merchant(id, account, right), which
 * answers 404 for an unknown merchant or for a caller who is not an accepted member (status 1),
 * and 400 when a named permission flag is not 1. Manager routes go through manager(req), which
 * lets a caller act only on a manager whose type number is larger than the caller's own. An
 * invitation adds a manager with status 0 and sends a type 16 message, and accepting the
 * invitation sets the status to 1.
 */
final class MerchantRoutes {

    private static final String[] LEVELS = {"", "创建人", "A级管理员", "B级管理员", "C级管理员"};

    /** A merchant: the record the app reads, its locks, its members and the defaults saved per manager level. */
    private static final class Merchant {
        final JsonObject record = new JsonObject();
        final List<Long> locks = new ArrayList<>();
        /** Members as MerchantManagerResponse items, plus "devices": the ids of the locks each covers. */
        final List<JsonObject> admins = new ArrayList<>();
        final Map<Integer, JsonObject> defaults = new HashMap<>();
        String notice;

        long id() {
            return record.get("id").getAsLong();
        }
    }

    private final LockCloudServer s;
    private final List<Merchant> merchants = new ArrayList<>();
    private long serial;

    private MerchantRoutes(LockCloudServer s) {
        this.s = s;
    }

    static void install(LockCloudServer s) {
        MerchantRoutes m = new MerchantRoutes(s);
        s.on("GET", "lease-business/name", true, req -> m.mine(req.account, true));
        s.on("GET", "lease-business/notice-template", true, req -> {
            JsonObject r = m.merchant(req.param("id"), req.account, null).record;
            return new JsonPrimitive("欢迎入住" + r.get("name").getAsString() + "。\n地址：" + r.get("address").getAsString()
                    + "\n联系电话：" + r.get("phone").getAsString() + "\n入住期间请爱护房间设施，离开时请关好门锁。");
        });
        s.on("GET", "lease-business", true, req -> m.mine(req.account, false));
        s.on("POST", "lease-business", true, req -> m.create(req));
        s.on("POST", "lease-business/update/{id}", true, req -> m.edit(req));
        s.on("POST", "lease-business/settings/{id}", true, req -> m.settings(req));
        s.on("POST", "lease-business/device/{id}", true, req -> m.setLocks(req));
        s.on("POST", "lease-business/transfer-devices/{id}", true, req -> m.transfer(req));
        s.on("GET", "lease-business/{id}/notice", true, req -> {
            Merchant merchant = m.find(req.param("id"));
            return merchant.notice == null ? null : new JsonPrimitive(merchant.notice);
        });
        s.on("POST", "lease-business/{id}/notice", true, req -> m.notice(req));
        s.on("GET", "lease-business/{id}", true, req -> m.merchant(req.param("id"), req.account, null).record);
        s.on("DELETE", "lease-business/{id}", true, req -> m.dissolve(req));
        s.on("GET", "device/list-not-in-lease-business", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject lock : req.account.locks) {
                if (m.merchantOf(lock.get("id").getAsLong()) == null) {
                    data.add(lock);
                }
            }
            return data;
        });
        s.on("GET", "device/list-in-lease-business", true, req -> m.locksOf(req));

        s.on("GET", "lease-business-admin", true, req -> {
            Merchant merchant = m.merchant(req.param("lease_business_id"), req.account, null);
            JsonArray data = new JsonArray();
            for (JsonObject admin : merchant.admins) {
                if (admin.get("user_id").getAsLong() != req.account.id) {
                    data.add(admin);
                }
            }
            return data;
        });
        s.on("POST", "lease-business-admin", true, req -> m.invite(req));
        s.on("POST", "lease-business-admin/quit", true, req -> m.quit(req));
        s.on("POST", "lease-business-admin/agree/{id}", true, req -> m.answer(req, true));
        s.on("POST", "lease-business-admin/refuse/{id}", true, req -> m.answer(req, false));
        s.on("POST", "lease-business-admin/update/{id}", true, req -> m.updateManager(req));
        s.on("GET", "lease-business-admin/devices/{id}", true, req -> m.managerLocks(req));
        s.on("DELETE", "lease-business-admin/{id}", true, req -> {
            Object[] found = m.manager(req);
            ((Merchant) found[0]).admins.remove((JsonObject) found[1]);
            m.accountOf((JsonObject) found[1]).merchants.remove(((Merchant) found[0]).record);
            return null;
        });
        s.on("GET", "business-admin-default-config", true, req -> {
            JsonArray data = new JsonArray();
            m.merchant(req.param("lease_business_id"), req.account, null).defaults.values().forEach(data::add);
            return data;
        });
    }

    // ---- merchants -------------------------------------------------------------------------------------------------

    /** The merchants the account has joined: with its own level and rights (AllMerchantResponse), or id and name only. */
    private JsonArray mine(Account account, boolean withAdmin) {
        JsonArray data = new JsonArray();
        for (Merchant merchant : merchants) {
            JsonObject admin = adminOf(merchant, account);
            if (admin != null && admin.get("status").getAsInt() == 1) {
                JsonObject item = new JsonObject();
                item.add("id", merchant.record.get("id"));
                item.add("name", merchant.record.get("name"));
                if (withAdmin) {
                    JsonObject own = new JsonObject();
                    own.add("type", admin.get("type"));
                    own.add("permissions", admin.get("permissions"));
                    own.add("device_permissions", admin.get("device_permissions"));
                    item.add("lease_business_admin", own);
                }
                data.add(item);
            }
        }
        return data;
    }

    private JsonElement create(Request req) throws Failure {
        String name = required(req.param("name"), "请输入商家名称");
        Merchant merchant = new Merchant();
        JsonObject r = merchant.record;
        r.addProperty("id", ++serial);
        r.addProperty("name", name);
        for (String key : new String[]{"picture", "phone", "address", "backup_address"}) {
            r.addProperty(key, "");
        }
        r.addProperty("latitude", 0.0);
        r.addProperty("longitude", 0.0);
        r.add("pictures", new JsonArray());
        r.addProperty("type", 1);
        r.addProperty("is_privacy", 0);
        r.addProperty("is_auto_issue_verify_keys", 0);
        r.add("tenant_permissions", flags(1, "unlock_log", "id_card", "ic_card", "finger", "password", "bluetooth"));
        r.add("check_in_auth_settings", flags(0, "face_auth", "id_card_auth"));
        merchants.add(merchant);
        counts(merchant);
        JsonObject creator = admin(merchant, req.account, 1, 1);
        creator.add("permissions", flags(1, "update_info", "update_setting", "device_manage"));
        creator.add("device_permissions", flags(1, "finger", "password", "ic_card", "id_card", "update_title",
                "account_manage", "unlock_log", "unbind"));
        req.account.merchants.add(r);
        JsonObject data = new JsonObject();
        data.add("id", r.get("id"));
        data.add("name", r.get("name"));
        return data;
    }

    /** Multipart: name, phone, address, backup_address, latitude, longitude and pictures[] (all the pictures it keeps). */
    private JsonElement edit(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, "update_info");
        JsonObject r = merchant.record;
        r.addProperty("name", required(req.param("name"), "请输入商家名称"));
        r.addProperty("phone", required(req.param("phone"), "请输入商家电话"));
        r.addProperty("address", required(req.param("address"), "请选择商家地址"));
        r.addProperty("backup_address", req.param("backup_address") == null ? "" : req.param("backup_address"));
        try {
            r.addProperty("latitude", Double.parseDouble(req.param("latitude")));
            r.addProperty("longitude", Double.parseDouble(req.param("longitude")));
        } catch (RuntimeException e) {
            throw new Failure(400, "位置信息错误");
        }
        JsonArray pictures = new JsonArray();
        for (byte[] picture : req.files.getOrDefault("pictures[]", new ArrayList<>())) {
            pictures.add(s.store("merchant-" + merchant.id() + "-" + (++serial) + ".jpg", picture));
        }
        r.add("pictures", pictures);
        r.addProperty("picture", pictures.size() == 0 ? "" : pictures.get(0).getAsString());
        return null;
    }

    private JsonElement settings(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, "update_setting");
        int type = number(req.param("type"));
        if (type != 1 && type != 2) {
            throw new Failure(400, "请选择租赁模式");
        }
        for (String key : new String[]{"type", "is_privacy", "is_auto_issue_verify_keys", "tenant_permissions",
                "check_in_auth_settings"}) {
            if (req.json != null && req.json.has(key)) {
                merchant.record.add(key, req.json.get(key));
            }
        }
        return null;
    }

    /** device_ids: the merchant's whole new set of locks, "1,2,3" or "" for none. */
    private JsonElement setLocks(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, "device_manage");
        List<Long> ids = ids(req.param("device_ids"));
        for (long id : ids) {
            Merchant other = merchantOf(id);
            if (lock(id) == null || (other != null && other != merchant)) {
                throw new Failure(400, "设备不存在或已加入其他商家");
            }
        }
        merchant.locks.forEach(id -> join(id, 0));
        merchant.locks.clear();
        merchant.locks.addAll(ids);
        ids.forEach(id -> join(id, merchant.id()));
        for (JsonObject admin : merchant.admins) {
            JsonArray kept = new JsonArray();
            admin.getAsJsonArray("devices").forEach(id -> {
                if (ids.contains(id.getAsLong())) {
                    kept.add(id);
                }
            });
            admin.add("devices", kept);
        }
        counts(merchant);
        return null;
    }

    /** The merchant's locks; a lock the account neither owns nor manages comes without device_user. */
    private JsonElement locksOf(Request req) throws Failure {
        Merchant merchant = merchant(req.param("lease_business_id"), req.account, null);
        JsonObject admin = adminOf(merchant, req.account);
        JsonArray data = new JsonArray();
        for (long id : merchant.locks) {
            JsonObject lock = lock(id);
            if (lock == null) {
                continue;
            }
            if (!req.account.locks.contains(lock)) {
                lock = lock.deepCopy();
                if (admin.get("type").getAsInt() == 1 || admin.getAsJsonArray("devices").contains(new JsonPrimitive(id))) {
                    JsonObject user = new JsonObject();
                    user.addProperty("type", 2);
                    user.addProperty("status", 1);
                    user.addProperty("is_business_admin", 1);
                    lock.add("device_user", user);
                } else {
                    lock.remove("device_user");
                }
            }
            data.add(lock);
        }
        return data;
    }

    /** Hands the caller's own locks in the merchant to another member (form field mobile). */
    private JsonElement transfer(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, null);
        Account to = s.accounts.get(requirePhone(req.param("mobile")));
        JsonObject admin = to == null ? null : adminOf(merchant, to);
        if (to == req.account) {
            throw new Failure(400, "不能移交给自己");
        }
        if (admin == null || admin.get("status").getAsInt() != 1) {
            throw new Failure(400, "该手机号不是本商家的管理员");
        }
        List<JsonObject> moved = new ArrayList<>();
        for (JsonObject lock : req.account.locks) {
            if (merchant.locks.contains(lock.get("id").getAsLong())) {
                moved.add(lock);
            }
        }
        if (moved.isEmpty()) {
            throw new Failure(400, "本商家下没有您绑定的设备");
        }
        req.account.locks.removeAll(moved);
        to.locks.addAll(moved);
        return null;
    }

    /** Multipart: the notice text ("notice") or a picture ("picture"), kept as an image tag. */
    private JsonElement notice(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, "update_info");
        List<byte[]> picture = req.files.get("picture");
        if (picture != null) {
            merchant.notice = "<img src='" + s.store("notice-" + merchant.id() + "-" + (++serial) + ".jpg", picture.get(0)) + "'/>";
        } else {
            merchant.notice = required(req.param("notice"), "请输入入住须知");
        }
        return null;
    }

    /** Only the creator dissolves; the locks go back to their owners' plain lists. */
    private JsonElement dissolve(Request req) throws Failure {
        Merchant merchant = merchant(req.param("id"), req.account, null);
        if (adminOf(merchant, req.account).get("type").getAsInt() != 1) {
            throw new Failure(400, "只有创建人可以解散商家");
        }
        merchants.remove(merchant);
        merchant.locks.forEach(id -> join(id, 0));
        for (JsonObject admin : merchant.admins) {
            accountOf(admin).merchants.remove(merchant.record);
        }
        return null;
    }

    // ---- managers --------------------------------------------------------------------------------------------------

    /** AddMerchantManager: a phone gets a level below the caller's; it joins once it accepts (a type 16 message). */
    private JsonElement invite(Request req) throws Failure {
        Merchant merchant = merchant(req.param("lease_business_id"), req.account, null);
        JsonObject own = adminOf(merchant, req.account);
        String mobile = requirePhone(req.param("mobile"));
        int type = number(req.param("type"));
        if (type < 2 || type > 4 || type <= own.get("type").getAsInt()) {
            throw new Failure(400, "请选择管理员级别");
        }
        if (mobile.equals(req.account.mobile)) {
            throw new Failure(400, "不能添加自己为管理员");
        }
        Account account = s.account(mobile);
        if (adminOf(merchant, account) != null) {
            throw new Failure(400, "该用户已是本商家的管理员");
        }
        JsonObject admin = admin(merchant, account, type, 0);
        admin.add("permissions", req.json.get("permissions"));
        admin.add("device_permissions", req.json.get("device_permissions"));
        if (req.json.has("is_set_default") && req.json.get("is_set_default").getAsInt() == 1) {
            JsonObject config = new JsonObject();
            config.addProperty("type", type);
            config.add("permissions", admin.get("permissions"));
            config.add("device_permissions", admin.get("device_permissions"));
            merchant.defaults.put(type, config);
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", 16);
        message.addProperty("status", 1);
        message.addProperty("title", "商家管理员邀请");
        message.addProperty("content", req.account.mobile + "邀请您成为【" + merchant.record.get("name").getAsString()
                + "】的" + LEVELS[type]);
        message.add("device_title", merchant.record.get("name"));
        message.add("associated_id", admin.get("id"));
        s.addMessage(mobile, 3, message);
        return null;
    }

    /** The invited account accepts (joins) or refuses (the invitation goes away); the message is answered (status 3). */
    private JsonElement answer(Request req, boolean agree) throws Failure {
        for (Merchant merchant : merchants) {
            for (JsonObject admin : merchant.admins) {
                if (admin.get("id").getAsString().equals(req.param("id")) && admin.get("user_id").getAsLong() == req.account.id
                        && admin.get("status").getAsInt() == 0) {
                    if (agree) {
                        admin.addProperty("status", 1);
                        req.account.merchants.add(merchant.record);
                    } else {
                        merchant.admins.remove(admin);
                    }
                    for (JsonObject message : req.account.messages) {
                        if (String.valueOf(message.get("type")).equals("16")
                                && admin.get("id").equals(message.get("associated_id"))) {
                            message.addProperty("status", 3);
                        }
                    }
                    return null;
                }
            }
        }
        // an invitation the merchants here do not hold: answered on the message alone
        return UserRoutes.answer(req.account, 16, req.param("id"), agree ? UserRoutes.AGREED : UserRoutes.REFUSED);
    }

    private JsonElement quit(Request req) throws Failure {
        Merchant merchant = merchant(req.param("lease_business_id"), req.account, null);
        JsonObject admin = adminOf(merchant, req.account);
        if (admin.get("type").getAsInt() == 1) {
            throw new Failure(400, "创建人不能退出商家，请解散商家");
        }
        merchant.admins.remove(admin);
        req.account.merchants.remove(merchant.record);
        for (JsonObject lock : req.account.locks) {
            merchant.locks.remove(lock.get("id").getAsLong());
        }
        counts(merchant);
        return null;
    }

    /** ModifyMerchantManagerBody: level, rights and the locks (device_ids) a manager covers. */
    private JsonElement updateManager(Request req) throws Failure {
        Object[] found = manager(req);
        Merchant merchant = (Merchant) found[0];
        JsonObject admin = (JsonObject) found[1];
        int type = number(req.param("type"));
        if (type <= adminOf(merchant, req.account).get("type").getAsInt() || type > 4) {
            throw new Failure(400, "请选择管理员级别");
        }
        JsonArray devices = new JsonArray();
        for (long id : ids(req.param("device_ids"))) {
            if (!merchant.locks.contains(id)) {
                throw new Failure(400, "设备不属于本商家");
            }
            devices.add(id);
        }
        admin.addProperty("type", type);
        admin.add("permissions", req.json.get("permissions"));
        admin.add("device_permissions", req.json.get("device_permissions"));
        admin.add("devices", devices);
        admin.addProperty("updated_at", now());
        return null;
    }

    /** The merchant's locks for a manager: selected when it covers them, disabled when the caller may not give them. */
    private JsonElement managerLocks(Request req) throws Failure {
        Object[] found = manager(req);
        Merchant merchant = (Merchant) found[0];
        JsonObject own = adminOf(merchant, req.account);
        JsonArray data = new JsonArray();
        for (long id : merchant.locks) {
            JsonObject lock = lock(id);
            if (lock == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("title", lock.get("title"));
            item.addProperty("selected", ((JsonObject) found[1]).getAsJsonArray("devices").contains(new JsonPrimitive(id)));
            item.addProperty("disabled", own.get("type").getAsInt() != 1
                    && !own.getAsJsonArray("devices").contains(new JsonPrimitive(id)));
            data.add(item);
        }
        return data;
    }

    /** {merchant, manager} of the path id, when the caller's level is above the manager's. */
    private Object[] manager(Request req) throws Failure {
        for (Merchant merchant : merchants) {
            for (JsonObject admin : merchant.admins) {
                if (admin.get("id").getAsString().equals(req.param("id"))) {
                    JsonObject own = adminOf(merchant, req.account);
                    if (own == null || own.get("type").getAsInt() >= admin.get("type").getAsInt()) {
                        throw new Failure(400, "无权管理该管理员");
                    }
                    return new Object[]{merchant, admin};
                }
            }
        }
        throw new Failure(404, "管理员不存在");
    }

    // ---- helpers ---------------------------------------------------------------------------------------------------

    private Merchant find(String id) throws Failure {
        for (Merchant merchant : merchants) {
            if (merchant.record.get("id").getAsString().equals(id)) {
                return merchant;
            }
        }
        throw new Failure(404, "商家不存在");
    }

    /** A merchant the account has joined; with a right name, the account must also hold that right. */
    private Merchant merchant(String id, Account account, String right) throws Failure {
        Merchant merchant = find(id);
        JsonObject admin = adminOf(merchant, account);
        if (admin == null || admin.get("status").getAsInt() != 1) {
            throw new Failure(404, "商家不存在");
        }
        if (right != null && admin.getAsJsonObject("permissions").get(right).getAsInt() != 1) {
            throw new Failure(400, "您没有该权限");
        }
        return merchant;
    }

    private JsonObject adminOf(Merchant merchant, Account account) {
        for (JsonObject admin : merchant.admins) {
            if (admin.get("user_id").getAsLong() == account.id) {
                return admin;
            }
        }
        return null;
    }

    private JsonObject admin(Merchant merchant, Account account, int type, int status) {
        JsonObject admin = new JsonObject();
        admin.addProperty("id", ++serial);
        admin.add("lease_business_id", merchant.record.get("id"));
        admin.addProperty("user_id", account.id);
        admin.addProperty("mobile", account.mobile);
        admin.addProperty("type", type);
        admin.addProperty("status", status);
        admin.addProperty("created_at", now());
        admin.addProperty("updated_at", now());
        admin.add("devices", new JsonArray());
        merchant.admins.add(admin);
        return admin;
    }

    private Account accountOf(JsonObject admin) {
        for (Account account : s.accounts.values()) {
            if (account.id == admin.get("user_id").getAsLong()) {
                return account;
            }
        }
        throw new IllegalStateException("no account " + admin.get("user_id"));
    }

    private Merchant merchantOf(long lockId) {
        for (Merchant merchant : merchants) {
            if (merchant.locks.contains(lockId)) {
                return merchant;
            }
        }
        return null;
    }

    private JsonObject lock(long id) {
        for (Account account : s.accounts.values()) {
            for (JsonObject lock : account.locks) {
                if (lock.get("id").getAsLong() == id) {
                    return lock;
                }
            }
        }
        return null;
    }

    /** A lock joins a merchant (its lease_business_id; its owner manages it there) or leaves it (merchantId 0). */
    private void join(long id, long merchantId) {
        JsonObject lock = lock(id);
        if (lock != null) {
            lock.addProperty("lease_business_id", merchantId);
            if (lock.has("device_user")) {
                lock.getAsJsonObject("device_user").addProperty("is_business_admin", merchantId == 0 ? 0 : 1);
            }
        }
    }

    /** The list-index counts: all locks, none rented yet (renting lives in the rental routes). */
    private static void counts(Merchant merchant) {
        merchant.record.addProperty("device_count", merchant.locks.size());
        merchant.record.addProperty("check_in_count", 0);
        merchant.record.addProperty("no_check_in_count", 0);
        merchant.record.addProperty("no_rent_count", merchant.locks.size());
    }

    private static JsonObject flags(int value, String... names) {
        JsonObject flags = new JsonObject();
        for (String name : names) {
            flags.addProperty(name, value);
        }
        return flags;
    }

    private static List<Long> ids(String joined) throws Failure {
        List<Long> ids = new ArrayList<>();
        for (String id : String.valueOf(joined == null ? "" : joined).split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Failure(400, "设备编号错误");
                }
            }
        }
        return ids;
    }

    private static int number(String value) throws Failure {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数错误");
        }
    }

    private static String required(String value, String message) throws Failure {
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, message);
        }
        return value.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
