/*
 * Part of the lock cloud server stand-in (see LockCloudServer): renting out a lock. Rent orders (create with the
 * same-time check, current list, history pages, cancel, change times, share, check-out with the commands the lock
 * must run and its answer), the people of an order (the renter's ID card, cohabitants agreed or refused), the
 * renter's side (check-in, check-out) and the room of a lock (name, occupants, merchant). The check-out commands
 * are frames in the PacketCodec format; keep-connect, sync and unlock come from DeviceRoutes. The renter accepts
 * an order outside the app (the shared link); tests do that with acceptOrder.
 */
package lockcloud;

import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

import static lockcloud.PasswordRoutes.lock;

public final class RentRoutes {

    /** The history screen asks for the next page after a page of 10. */
    static final int HISTORY_PAGE_SIZE = 10;
    /** Order states: 1 waiting for the renter to check in, 2 checked in, 4 checked out, 5 cancelled. */
    static final String[] STATUS_NAMES = {"", "待入住", "已入住", "", "已退租", "已取消"};

    private static final Map<LockCloudServer, RentRoutes> STATES = new WeakHashMap<>();

    private final LockCloudServer s;
    /** Orders, oldest first: id, device_id, owner (mobile), mobile (renter), start_at, end_at, complete_at, status... */
    private final List<JsonObject> orders = new ArrayList<>();
    /** Cohabitants: id, order_id, id_card_id, status (0 asked, 1 agreed, 2 refused). */
    private final List<JsonObject> cohabitants = new ArrayList<>();
    /** Rooms by lock id: name, count, pictures. */
    private final Map<Long, JsonObject> rooms = new HashMap<>();
    private long serial;

    private RentRoutes(LockCloudServer s) {
        this.s = s;
    }

    static void install(LockCloudServer s) {
        RentRoutes r = new RentRoutes(s);
        STATES.put(s, r);
        r.routes();
    }

    // ---- helpers for tests ------------------------------------------------------------------------------------------

    /**
     * The renter opens the shared link of an order and confirms with a phone (outside the app): the order gets the
     * renter's phone and the lock shows in the renter's list with its tenant record (status 0 until check-in), without
     * the owner's device_user.
     */
    public static void acceptOrder(LockCloudServer s, long orderId, String renterMobile) throws Exception {
        synchronized (s) {
            RentRoutes r = STATES.get(s);
            JsonObject order = r.order(String.valueOf(orderId));
            order.addProperty("mobile", renterMobile);
            JsonObject lock = r.lockById(order.get("owner").getAsString(), order.get("device_id").getAsLong()).deepCopy();
            lock.remove("device_user");
            JsonObject tenant = new JsonObject();
            tenant.addProperty("id", orderId);
            tenant.addProperty("start_at", order.get("start_at").getAsString());
            tenant.addProperty("end_at", order.get("end_at").getAsString());
            tenant.addProperty("status", 0);
            lock.add("tenant", tenant);
            s.addLock(renterMobile, lock);
        }
    }

    /** Stores the own ID card of a phone (fields of MyIDResponse.DataBean), as the ID screens do; returns its id. */
    public static long addIdCard(LockCloudServer s, String mobile, JsonObject card) {
        return IdentityRoutes.addOwnCard(s, mobile, card);
    }

    /** A companion added to a lock (IdentityRoutes) by its renter is a cohabitant of the order, asked of the owner. */
    static void addCohabitant(LockCloudServer s, Account account, String deviceId, long idCardId) throws Failure {
        RentRoutes r = STATES.get(s);
        JsonObject lock = lock(account, deviceId);
        if (lock.has("tenant")) {
            JsonObject c = new JsonObject();
            c.addProperty("id", ++r.serial);
            c.addProperty("order_id", r.tenantOrder(account, deviceId).get("id").getAsLong());
            c.addProperty("id_card_id", idCardId);
            c.addProperty("status", 0);
            r.cohabitants.add(c);
        }
    }

    /** An order as the server keeps it (a copy). */
    public static JsonObject orderOf(LockCloudServer s, long orderId) throws Exception {
        synchronized (s) {
            return STATES.get(s).order(String.valueOf(orderId)).deepCopy();
        }
    }

    // ---- routes -----------------------------------------------------------------------------------------------------

    private void routes() {
        s.on("POST", "order/create-tenant", true, this::createOrder);
        s.on("GET", "order/list-tenant", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject order : ordersOf(req)) {
                if (status(order) < 4) {
                    data.add(order);
                }
            }
            return data;
        });
        // Finished orders (checked out or cancelled), newest first, HISTORY_PAGE_SIZE a page.
        s.on("GET", "order/list-tenant-history", true, req -> {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject order : ordersOf(req)) {
                if (status(order) >= 4) {
                    done.add(0, order);
                }
            }
            int page = LockCloudServer.pageNumber(req.param("page"));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * HISTORY_PAGE_SIZE; i < Math.min(done.size(), page * HISTORY_PAGE_SIZE); i++) {
                data.add(done.get(i));
            }
            return data;
        });
        s.on("POST", "order/cancel-tenant/{id}", true, req -> {
            JsonObject order = ownOrder(req);
            if (status(order) != 1) {
                throw new Failure(400, "租客已入住，请办理退租");
            }
            close(order, 5);
            return null;
        });
        s.on("POST", "order/update-tenant-date/{id}", true, req -> {
            JsonObject order = ownOrder(req);
            if (status(order) >= 4) {
                throw new Failure(400, "订单已结束");
            }
            long start = parse(req.param("start_date"));
            long end = parse(req.param("end_date"));
            if (end <= start) {
                throw new Failure(400, "退租时间必须晚于入住时间");
            }
            order.addProperty("start_at", format(start));
            order.addProperty("end_at", format(end));
            return null;
        });
        s.on("GET", "order/tenant-share-params/{id}", true, req -> share(ownOrder(req)));
        // Check-out by the owner: the lock must then drop the renter's key, so the answer is 7004 with the commands.
        s.on("POST", "order/withdraw/{id}", true, req -> {
            JsonObject order = ownOrder(req);
            if (status(order) != 2) {
                throw new Failure(400, "租客未入住");
            }
            Account renter = s.account(order.get("mobile").getAsString());
            renter.locks.remove(tenantLock(renter, order.get("device_id").getAsLong()));
            close(order, 4);
            throw withData(new Failure(7004, "请连接门锁完成退租"), checkOutCommands(order));
        });
        s.on("POST", "order/withdraw-result/{id}", true, req -> lockAnswer(ownOrder(req), req.param("cmd")));
        s.on("GET", "order/{id}/id_cards", true, req -> {
            JsonObject order = ownOrder(req);
            JsonArray data = new JsonArray();
            if (order.has("id_card_id")) {
                data.add(person(order.get("id_card_id").getAsLong(), 0, 1));
            }
            for (JsonObject c : cohabitants) {
                if (c.get("order_id").getAsLong() == order.get("id").getAsLong()) {
                    data.add(person(c.get("id_card_id").getAsLong(), c.get("id").getAsLong(), c.get("status").getAsInt()));
                }
            }
            return data;
        });
        s.on("POST", "cohabitants/agree/{id}", true, req -> answerCohabitant(req, 1));
        s.on("POST", "cohabitants/refuse/{id}", true, req -> answerCohabitant(req, 2));

        // The renter's side.
        // The cloud fingerprints a key must carry (none kept here); asked by a renter, it checks the renter in.
        s.on("POST", "key/tenant-cloud-finger", true, req -> {
            if (!lock(req.account, req.param("device_id")).has("tenant")) {
                return new JsonArray();
            }
            JsonObject order = tenantOrder(req.account, req.param("device_id"));
            order.addProperty("id_card_id", card(req.param("id_card_id")).get("id").getAsLong());
            setStatus(order, 2);
            tenantLock(req.account, order.get("device_id").getAsLong()).getAsJsonObject("tenant").addProperty("status", 1);
            return new JsonArray();
        });
        s.on("POST", "tenants/withdraw/{id}", true, req -> {
            JsonObject order = order(req.param("id"));
            if (!req.account.mobile.equals(jsonString(order, "mobile")) || status(order) != 2) {
                throw new Failure(400, "未入住该房间");
            }
            req.account.locks.remove(tenantLock(req.account, order.get("device_id").getAsLong()));
            close(order, 4);
            throw withData(new Failure(4502, "请连接门锁完成退房"), checkOutCommands(order));
        });
        s.on("POST", "tenants/withdraw-result/{id}", true, req -> {
            JsonObject order = order(req.param("id"));
            if (!req.account.mobile.equals(jsonString(order, "mobile"))) {
                throw new Failure(404, "订单不存在");
            }
            return lockAnswer(order, req.param("cmd"));
        });

        // The room of a lock and its merchant.
        s.on("GET", "lease-rooms/show", true, req -> {
            JsonObject lock = lock(req.account, req.param("device_id"));
            JsonObject merchant = merchantOfLock(lock);
            JsonObject room = rooms.getOrDefault(lock.get("id").getAsLong(), new JsonObject()).deepCopy();
            room.addProperty("id", lock.get("id").getAsLong());
            if (!room.has("name")) {
                room.addProperty("name", jsonString(lock, "title"));
                room.add("pictures", new JsonArray());
            }
            room.add("lease_business", merchant);
            return room;
        });
        s.on("POST", "lease-rooms", true, req -> {
            JsonObject lock = lock(req.account, req.param("device_id"));
            String name = req.param("name");
            String count = req.param("count");
            if (name == null || name.isEmpty() || count == null || !count.matches("[1-9]\\d{0,2}")) {
                throw new Failure(400, "房间信息有误");
            }
            JsonObject room = new JsonObject();
            room.addProperty("name", name);
            room.addProperty("count", Integer.parseInt(count));
            room.add("pictures", new JsonArray());
            rooms.put(lock.get("id").getAsLong(), room);
            return null;
        });


    }

    /** A failure answer that still carries data (the commands the lock must run). */
    private static Failure withData(Failure failure, JsonElement data) {
        failure.data = data;
        return failure;
    }

    private JsonElement createOrder(Request req) throws Failure {
        JsonObject lock = lock(req.account, req.param("device_id"));
        long start = parse(req.param("start_date"));
        long end = parse(req.param("end_date"));
        if (end <= start) {
            throw new Failure(400, "退租时间必须晚于入住时间");
        }
        if (end <= System.currentTimeMillis()) {
            throw new Failure(400, "退租时间必须晚于当前时间");
        }
        if ("1".equals(req.param("is_check_same_order"))) {
            for (JsonObject order : ordersOf(req)) {
                if (status(order) < 4 && parse(order.get("start_at").getAsString()) < end
                        && parse(order.get("end_at").getAsString()) > start) {
                    throw new Failure(7013, "该时间段已有租客订单");
                }
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", ++serial);
        order.addProperty("device_id", lock.get("id").getAsLong());
        order.addProperty("owner", req.account.mobile);
        order.addProperty("start_at", format(start));
        order.addProperty("end_at", format(end));
        setStatus(order, 1);
        orders.add(order);
        return share(order);
    }

    private JsonObject share(JsonObject order) throws Failure {
        JsonObject lock = lockById(order.get("owner").getAsString(), order.get("device_id").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("title", jsonString(lock, "title") + "的租客钥匙");
        data.addProperty("desc", "入住时间 " + order.get("start_at").getAsString().substring(0, 16)
                + " 至 " + order.get("end_at").getAsString().substring(0, 16));
        data.addProperty("url", s.url("/tenant-share/" + order.get("id").getAsLong()));
        return data;
    }

    /** The current (not finished) and past orders of one of the account's locks, oldest first. */
    private List<JsonObject> ordersOf(Request req) throws Failure {
        long deviceId = lock(req.account, req.param("device_id")).get("id").getAsLong();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("device_id").getAsLong() == deviceId && order.get("owner").getAsString().equals(req.account.mobile)) {
                out.add(order);
            }
        }
        return out;
    }

    private JsonObject ownOrder(Request req) throws Failure {
        JsonObject order = order(req.param("id"));
        if (!order.get("owner").getAsString().equals(req.account.mobile)) {
            throw new Failure(404, "订单不存在");
        }
        return order;
    }

    private JsonObject order(String id) throws Failure {
        for (JsonObject order : orders) {
            if (order.get("id").getAsString().equals(id)) {
                return order;
            }
        }
        throw new Failure(404, "订单不存在");
    }

    /** The checked-in (or accepted) order of the renter on a lock of the renter's list. */
    private JsonObject tenantOrder(Account account, String deviceId) throws Failure {
        JsonObject lock = lock(account, deviceId);
        if (!lock.has("tenant")) {
            throw new Failure(400, "您不是该房间的租客");
        }
        return order(lock.getAsJsonObject("tenant").get("id").getAsString());
    }

    private JsonObject tenantLock(Account account, long deviceId) throws Failure {
        for (JsonObject lock : account.locks) {
            if (lock.get("id").getAsLong() == deviceId && lock.has("tenant")) {
                return lock;
            }
        }
        throw new Failure(404, "设备不存在");
    }

    private JsonElement answerCohabitant(Request req, int status) throws Failure {
        for (JsonObject c : cohabitants) {
            if (c.get("id").getAsString().equals(req.param("id"))) {
                JsonObject order = order(c.get("order_id").getAsString());
                if (!order.get("owner").getAsString().equals(req.account.mobile)) {
                    break;
                }
                if (c.get("status").getAsInt() != 0) {
                    throw new Failure(400, "该同住人已处理");
                }
                c.addProperty("status", status);
                return null;
            }
        }
        throw new Failure(404, "同住人不存在");
    }

    private JsonObject person(long idCardId, long cohabitantId, int status) {
        JsonObject card = IdentityRoutes.cardOf(s, idCardId);
        JsonObject person = card == null ? new JsonObject() : card.deepCopy();
        person.addProperty("cohabitant_id", cohabitantId);
        person.addProperty("cohabitant_status", status);
        return person;
    }

    private JsonObject card(String id) throws Failure {
        JsonObject card = id == null || !id.matches("\\d+") ? null : IdentityRoutes.cardOf(s, Long.parseLong(id));
        if (card == null) {
            throw new Failure(400, "身份证信息不存在");
        }
        return card;
    }

    /**
     * The commands of a check-out: the lock's key list (12), read once the renter's key (numbered by the order) is to
     * be gone; the lock's answers (13) come back to withdraw-result.
     */
    private static JsonArray checkOutCommands(JsonObject order) {
        long id = order.get("id").getAsLong();
        JsonArray commands = new JsonArray();
        commands.add(frame(0, 0x12, String.format("%02x%02x", id & 0xFF, (id >> 8) & 0xFF)));
        return commands;
    }

    /** The lock's answers to the check-out commands (one or a list): key lists (13) without the renter's key. */
    private static JsonElement lockAnswer(JsonObject order, String cmd) throws Failure {
        String answers = cmd == null ? "" : cmd.replaceAll("[\\[\\]\" ]", "").toLowerCase();
        String key = String.format("%02x%02x", order.get("id").getAsLong() & 0xFF, (order.get("id").getAsLong() >> 8) & 0xFF);
        for (String answer : answers.split(",")) {
            if (!answer.matches("19[0-9a-f]{6}13[0-9a-f]{2}([0-9a-f]{4})*ffff[0-9a-f]{2}")
                    || answer.substring(12, answer.length() - 6).matches("([0-9a-f]{4})*" + key + "([0-9a-f]{4})*")) {
                throw new Failure(400, "门锁回复错误");
            }
        }
        order.addProperty("lock_answer", answers);
        return null;
    }

    /** A lock command (LockCloudServer.frame) whose serial is its type, sealed (1) when the lock's answer goes back to the cloud. */
    static String frame(int sealed, int type, String payload) {
        return LockCloudServer.frame(type, sealed, type, HexUtil.hexStringToBytes(payload));
    }

    private void close(JsonObject order, int status) {
        setStatus(order, status);
        order.addProperty("complete_at", format(System.currentTimeMillis()));
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("status_name", STATUS_NAMES[status]);
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private JsonObject merchantOfLock(JsonObject lock) throws Failure {
        String id = jsonString(lock, "lease_business_id");
        for (Account account : s.accounts.values()) {
            for (JsonObject merchant : account.merchants) {
                if (merchant.get("id").getAsString().equals(id)) {
                    return merchant;
                }
            }
        }
        throw new Failure(2005, "该设备已被商家移出");
    }

    private JsonObject lockById(String mobile, long id) throws Failure {
        return lock(s.account(mobile), String.valueOf(id));
    }

    private static String jsonString(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long parse(String time) throws Failure {
        if (time != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat(pattern);
                    f.setLenient(false);
                    if (f.format(f.parse(time)).equals(time)) {
                        return f.parse(time).getTime();
                    }
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
        }
        throw new Failure(400, "时间格式错误");
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
