/*
 * Part of the lock cloud server stand-in (see LockCloudServer): identity routes — ID cards (upload, manual entry,
 * face registration and face check), the user's own card and contacts, companions (cohabitants) of a lock, visitor
 * passes, and the EID service of a card collector (EID users, their ID key and IC cards) with the commands the
 * lock or collector runs for them.
 *
 * The stand-in cannot read text from a picture: an uploaded card photo reads as a stable identity derived from the
 * photo's bytes (the same photo always reads the same). A face is kept as the digest of the picture sent; a later
 * face check must send the same face. The UID of a physical ID card is derived from its number, so one card (one
 * number) can carry one ID key. Commands are frames in the app.common.PacketCodec format (19 LEN S1 S2 TYPE SERIAL
 * PAYLOAD CHK); the read-ID command is sealed (S1 S2 not 00 00), so the lock's answer is forwarded back here.
 */
package lockcloud;

import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;
import lockcloud.LockCloudServer.Request;

import static lockcloud.LockCloudServer.digest;

final class IdentityRoutes {

    /** Frame types of the commands issued here (the lock answers each with TYPE + 1). */
    static final int SET_ID_KEY = 0x22;
    static final int READ_ID = 0x20;

    private static final Map<LockCloudServer, IdentityRoutes> STATES = new WeakHashMap<>();

    private final LockCloudServer s;
    /** ID cards by id: owner (account id), self (the owner's own card) and the MyIDResponse fields. */
    private final Map<Long, JsonObject> cards = new LinkedHashMap<>();
    /** Card photos read by id-cards/read, by upload id. */
    private final Map<Long, JsonObject> uploads = new LinkedHashMap<>();
    /** account id -> ids of the cards other accounts shared with it */
    private final Map<Long, List<Long>> shared = new HashMap<>();
    /** lock id -> card ids of its companions */
    private final Map<Long, List<Long>> cohabitants = new HashMap<>();
    /** ID card UID -> the card it is activated for */
    private final Map<String, Long> uids = new HashMap<>();
    /** Visitor passes: id, device_id, owner, user_id, name, start_at, end_at, limit/remain_unlock_count, status */
    private final List<JsonObject> visitors = new ArrayList<>();
    /** IC cards made by a collector for an EID user: id, name, type (1 encrypted, 2 normal), user_id, card_number */
    private final List<JsonObject> icCards = new ArrayList<>();
    private long serial;
    private int frameSerial;

    private IdentityRoutes(LockCloudServer s) {
        this.s = s;
    }

    static void install(LockCloudServer s) {
        IdentityRoutes r = new IdentityRoutes(s);
        synchronized (IdentityRoutes.class) {
            STATES.put(s, r);
        }
        r.cardRoutes();
        r.companionRoutes();
        r.visitorRoutes();
        r.eidRoutes();
        s.on("GET", "id-cards/{id}", true, req -> myId(r.card(number(req.param("id")))));
    }

    /** Stores the own ID card of a phone (MyIDResponse fields), as the ID screens do; returns its id. */
    static long addOwnCard(LockCloudServer s, String mobile, JsonObject card) {
        synchronized (s) {
            IdentityRoutes r = STATES.get(s);
            card.addProperty("id", ++r.serial);
            card.addProperty("owner", s.account(mobile).id);
            card.addProperty("self", true);
            card.addProperty("face", "");
            card.addProperty("uid", "");
            r.cards.put(r.serial, card);
            return r.serial;
        }
    }

    /** An ID card by id, or null. */
    static JsonObject cardOf(LockCloudServer s, long id) {
        return STATES.get(s).cards.get(id);
    }

    static synchronized IdentityRoutes of(LockCloudServer s) {
        return STATES.get(s);
    }

    // ---- ID cards, face, contacts ----------------------------------------------------------------------------------

    private void cardRoutes() {
        // Multipart: token, user_id (the EID user the card is for), front_image and back_image files. data {id, name}
        s.on("POST", "id-cards/read", true, req -> {
            byte[] front = file(req, "front_image");
            byte[] back = file(req, "back_image");
            if (front == null || back == null || front.length == 0 || back.length == 0) {
                throw new Failure(400, "请上传身份证人像面和国徽面");
            }
            JsonObject upload = readCard(front, back);
            upload.addProperty("id", ++serial);
            upload.addProperty("user_id", number(req.param("user_id")));
            uploads.put(serial, upload);
            JsonObject data = new JsonObject();
            data.addProperty("id", serial);
            data.addProperty("name", upload.get("name").getAsString());
            return data;
        });
        s.on("POST", "id-cards/verify-self", true, req -> {
            if (self(req.account) != null) {
                throw new Failure(2506, "已实名，请勿重复登记");
            }
            register(req, req.account, true);
            req.account.verified = 1;
            return null;
        });
        // A card for another person: a contact of the account, or (with user_id) the own card of that EID user.
        s.on("POST", "id-cards/verify", true, req -> {
            long userId = number(req.param("user_id"));
            Account owner = userId == 0 ? req.account : byId(userId);
            if (owner == null) {
                throw new Failure(404, "用户不存在");
            }
            if (userId != 0 && self(owner) != null) {
                throw new Failure(2506, "已实名，请勿重复登记");
            }
            JsonObject card = register(req, owner, userId != 0);
            JsonObject data = new JsonObject();
            data.addProperty("id", card.get("id").getAsLong());
            return data;
        });
        // Face check against a card (id, or the account's own card); scene 2 is the EID check of a collector.
        s.on("POST", "id-cards/check", true, req -> {
            JsonObject card = req.param("id") == null ? self(req.account) : cards.get(number(req.param("id")));
            if (card == null) {
                throw new Failure(400, "实名信息不存在，请先完成实名登记");
            }
            if (!card.get("face").getAsString().equals(face(req.param("picture")))) {
                throw new Failure(400, "人脸与实名信息不一致");
            }
            return null;
        });
        s.on("GET", "id-cards/self", true, req -> {
            JsonObject card = self(req.account);
            return card == null ? null : myId(card);
        });
        s.on("GET", "id-cards/contacts/no-cohabit", true, req -> {
            List<Long> living = cohabitants.getOrDefault(number(req.param("device_id")), new ArrayList<>());
            JsonArray data = new JsonArray();
            for (JsonObject card : contacts(req.account)) {
                if (!living.contains(card.get("id").getAsLong())) {
                    data.add(companion(card));
                }
            }
            return data;
        });
        s.on("GET", "id-cards/contacts", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject card : contacts(req.account)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", card.get("id").getAsLong());
                item.addProperty("name", card.get("name").getAsString());
                item.addProperty("number", card.get("number").getAsString());
                item.addProperty("is_self", isSelf(card, req.account));
                data.add(item);
            }
            return data;
        });
        s.on("GET", "id-cards/contact-users-not-visitor", true, req -> visitorCandidates(req));
        // Multipart: id, cmd (the lock's answer that found the card taken) and back_image (the card, as proof). The
        // card's UID moves to this identity with the keys the locks hold for it.
        s.on("POST", "id-cards/reset-uid", true, req -> {
            JsonObject card = card(number(req.param("id")));
            if (file(req, "back_image") == null || file(req, "back_image").length == 0) {
                throw new Failure(400, "请拍摄身份证国徽面");
            }
            String uid = uidOf(card);
            uids.put(uid, card.get("id").getAsLong());
            card.addProperty("uid", uid);
            for (JsonObject key : KeyRoutes.of(s).keys) {
                if (key.has("card") && key.get("uid").getAsString().equals(uid)) {
                    key.addProperty("card", card.get("id").getAsLong());
                }
            }
            return null;
        });
        // JSON {mobile, is_share_auth_key}: the own card appears among the contacts of that phone's account.
        s.on("POST", "id-cards/share/{id}", true, req -> {
            JsonObject card = cards.get(number(req.param("id")));
            if (card == null || !isSelf(card, req.account)) {
                throw new Failure(404, "实名信息不存在");
            }
            Account to = s.accounts.get(req.param("mobile"));
            if (to == null || to == req.account) {
                throw new Failure(400, to == null ? "该手机号未注册" : "不能分享给自己");
            }
            List<Long> list = shared.computeIfAbsent(to.id, k -> new ArrayList<>());
            if (!list.contains(card.get("id").getAsLong())) {
                list.add(card.get("id").getAsLong());
            }
            return null;
        });
        s.on("DELETE", "id-cards", true, req -> {
            JsonObject card = self(req.account);
            if (card == null) {
                throw new Failure(404, "实名信息不存在");
            }
            cards.remove(card.get("id").getAsLong());
            req.account.verified = 0;
            return null;
        });
        s.on("DELETE", "contacts", true, req -> {
            long id = number(req.param("id_card_id"));
            JsonObject card = cards.get(id);
            boolean own = card != null && card.get("owner").getAsLong() == req.account.id && !isSelf(card, req.account);
            boolean removed = own ? cards.remove(id) != null
                    : shared.getOrDefault(req.account.id, new ArrayList<>()).remove(Long.valueOf(id));
            if (!removed) {
                throw new Failure(404, "联系人不存在");
            }
            return null;
        });
    }

    /** Registers a card from an upload (id) or typed fields, with the face of the picture; checks number and dates. */
    private JsonObject register(Request req, Account owner, boolean self) throws Failure {
        JsonObject upload = uploads.get(number(req.param("id")));
        JsonObject card = upload != null ? upload.deepCopy() : new JsonObject();
        for (String field : new String[]{"name", "number", "issuing_date", "expiry_date"}) {
            if (upload == null || req.param(field) != null) {
                card.addProperty(field, text(req.param(field)));
            }
        }
        if (card.get("name").getAsString().isEmpty()) {
            throw new Failure(400, "请输入名字");
        }
        if (!validNumber(card.get("number").getAsString())) {
            throw new Failure(400, "身份证号码有误");
        }
        Date issued = date(card.get("issuing_date").getAsString(), "yyyy-MM-dd");
        Date expires = date(card.get("expiry_date").getAsString(), "yyyy-MM-dd");
        if (!issued.before(expires) || issued.after(new Date())) {
            throw new Failure(400, "身份证颁发日期或过期日期有误");
        }
        if (expires.getTime() + 86_400_000L < System.currentTimeMillis()) {
            throw new Failure(400, "身份证已过期");
        }
        String face = face(req.param("picture"));
        for (JsonObject other : cards.values()) {
            if (other.get("number").getAsString().equals(card.get("number").getAsString())
                    && !other.get("face").getAsString().equals(face)) {
                throw new Failure(2502, "身份信息与照片不一致");
            }
        }
        for (String field : new String[]{"sex", "nation", "address", "front_image", "back_image"}) {
            if (!card.has(field)) {
                card.addProperty(field, "");
            }
        }
        card.addProperty("id", ++serial);
        card.addProperty("owner", owner.id);
        card.addProperty("self", self);
        card.addProperty("face", face);
        card.addProperty("uid", "");
        cards.put(serial, card);
        return card;
    }

    /** What the stand-in reads from a card photo: a stable identity derived from the picture's bytes. */
    private JsonObject readCard(byte[] front, byte[] back) {
        String d = digest(new String(front, StandardCharsets.ISO_8859_1));
        long n = Long.parseLong(d.substring(0, 12), 16);
        String body = String.format("110101%04d%02d%02d%03d", 1950 + n % 50, 1 + n / 50 % 12, 1 + n / 600 % 28, n / 16800 % 1000);
        JsonObject card = new JsonObject();
        card.addProperty("name", "证件" + d.substring(0, 4).toUpperCase());
        card.addProperty("number", body + checkDigit(body));
        card.addProperty("sex", n % 2 == 0 ? "女" : "男");
        card.addProperty("nation", "汉");
        card.addProperty("address", "北京市东城区" + (n % 100 + 1) + "号");
        card.addProperty("issuing_date", "2020-01-01");
        card.addProperty("expiry_date", "2040-01-01");
        card.addProperty("front_image", keep(front));
        card.addProperty("back_image", keep(back));
        return card;
    }

    /** Keeps an uploaded picture; returns the address it is served at. */
    private String keep(byte[] picture) {
        return s.store("id-cards/" + digest(new String(picture, StandardCharsets.ISO_8859_1)).substring(0, 16) + ".jpg", picture);
    }

    /** The first file sent in a multipart part, or null. */
    private static byte[] file(Request req, String name) {
        List<byte[]> parts = req.files.get(name);
        return parts == null || parts.isEmpty() ? null : parts.get(0);
    }

    /** An 18-character resident ID number with a valid check digit (GB 11643). */
    static boolean validNumber(String number) {
        return number.matches("\\d{17}[\\dX]") && checkDigit(number.substring(0, 17)) == number.charAt(17);
    }

    private static char checkDigit(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    private String face(String picture) throws Failure {
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(text(picture));
        } catch (IllegalArgumentException e) {
            jpeg = new byte[0];
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new Failure(400, "未获取到人脸照片");
        }
        return digest(picture);
    }

    private JsonObject self(Account account) {
        for (JsonObject card : cards.values()) {
            if (isSelf(card, account)) {
                return card;
            }
        }
        return null;
    }

    private static boolean isSelf(JsonObject card, Account account) {
        return card.get("self").getAsBoolean() && card.get("owner").getAsLong() == account.id;
    }

    /** The own card first, then the cards the account added, then the cards shared with it. */
    private List<JsonObject> contacts(Account account) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject self = self(account);
        if (self != null) {
            out.add(self);
        }
        for (JsonObject card : cards.values()) {
            if (card.get("owner").getAsLong() == account.id && !card.get("self").getAsBoolean()) {
                out.add(card);
            }
        }
        for (long id : shared.getOrDefault(account.id, new ArrayList<>())) {
            if (cards.containsKey(id)) {
                out.add(cards.get(id));
            }
        }
        return out;
    }

    /** A card by id: one of the account's contacts, or the card of an EID user an operator looked up. */
    private JsonObject card(long id) throws Failure {
        JsonObject card = cards.get(id);
        if (card == null) {
            throw new Failure(404, "实名信息不存在");
        }
        return card;
    }

    private static JsonObject myId(JsonObject card) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "name", "sex", "nation", "number", "address", "issuing_date", "expiry_date",
                "front_image", "back_image"}) {
            data.add(field, card.get(field));
        }
        return data;
    }

    // ---- companions of a lock --------------------------------------------------------------------------------------

    private void companionRoutes() {
        s.on("GET", "id-cards/cohabitants", true, req -> {
            JsonArray data = new JsonArray();
            for (long id : cohabitants.getOrDefault(number(req.param("device_id")), new ArrayList<>())) {
                data.add(companion(cards.get(id)));
            }
            return data;
        });
        s.on("POST", "cohabitants", true, req -> {
            JsonObject card = card(number(req.param("id_card_id")));
            List<Long> list = cohabitants.computeIfAbsent(number(req.param("device_id")), k -> new ArrayList<>());
            if (list.contains(card.get("id").getAsLong())) {
                throw new Failure(400, "该同住人已添加");
            }
            list.add(card.get("id").getAsLong());
            RentRoutes.addCohabitant(s, req.account, req.param("device_id"), card.get("id").getAsLong());
            return null;
        });
        s.on("DELETE", "cohabitants", true, req -> {
            List<Long> list = cohabitants.getOrDefault(number(req.param("device_id")), new ArrayList<>());
            if (!list.remove(Long.valueOf(number(req.param("id_card_id"))))) {
                throw new Failure(404, "同住人不存在");
            }
            return null;
        });
    }

    /** status 2: verified (every card here carries a face-checked identity) */
    private static JsonObject companion(JsonObject card) {
        JsonObject item = new JsonObject();
        item.addProperty("id", card.get("id").getAsLong());
        item.addProperty("name", card.get("name").getAsString());
        item.addProperty("number", card.get("number").getAsString());
        item.addProperty("status", 2);
        return item;
    }

    // ---- visitor passes --------------------------------------------------------------------------------------------

    private void visitorRoutes() {
        // JSON {device_id, start_date, end_date, limit_unlock_count}: a pass anyone with the link may use.
        s.on("POST", "visitors", true, req -> {
            JsonObject pass = pass(req, 0, "访客");
            return share(req.account, pass, "");
        });
        // JSON {..., user_ids, is_unlock_need_verify_face}: a pass for each chosen contact; an older pass ends.
        s.on("POST", "visitors/create-users", true, req -> {
            JsonArray ids = req.json == null || !req.json.has("user_ids") ? new JsonArray() : req.json.getAsJsonArray("user_ids");
            if (ids.size() == 0) {
                throw new Failure(400, "请选择需要分享的联系人");
            }
            JsonArray enable = visitorCandidates(req).getAsJsonObject().getAsJsonArray("enable");
            StringBuilder names = new StringBuilder();
            JsonObject pass = null;
            for (JsonElement id : ids) {
                JsonObject user = null;
                for (JsonElement e : enable) {
                    if (e.getAsJsonObject().get("user_id").getAsLong() == id.getAsLong()) {
                        user = e.getAsJsonObject();
                    }
                }
                if (user == null) {
                    throw new Failure(400, "联系人不可设为访客");
                }
                for (JsonObject old : visitors) {
                    if (old.get("user_id").getAsLong() == id.getAsLong() && old.get("device_id").getAsString().equals(req.param("device_id"))) {
                        old.addProperty("status", -1);
                    }
                }
                pass = pass(req, id.getAsLong(), user.get("name").getAsString());
                pass.addProperty("need_verify_face", number(req.param("is_unlock_need_verify_face")));
                names.append(names.length() == 0 ? "" : "、").append(user.get("name").getAsString());
            }
            return share(req.account, pass, names.toString());
        });
        s.on("GET", "visitors", true, req -> {
            JsonArray data = new JsonArray();
            for (int i = visitors.size() - 1; i >= 0; i--) {
                JsonObject pass = visitors.get(i);
                if (pass.get("device_id").getAsString().equals(req.param("device_id"))) {
                    if (date(pass.get("end_at").getAsString(), "yyyy-MM-dd HH:mm:ss").before(new Date())) {
                        pass.addProperty("status", -1);
                    }
                    data.add(pass);
                }
            }
            return data;
        });
        s.on("POST", "visitors/terminate/{id}", true, req -> {
            for (JsonObject pass : visitors) {
                if (pass.get("id").getAsString().equals(req.param("id")) && pass.get("owner").getAsLong() == req.account.id) {
                    pass.addProperty("status", -1);
                    return null;
                }
            }
            throw new Failure(404, "访客记录不存在");
        });
    }

    private JsonObject pass(Request req, long userId, String name) throws Failure {
        long deviceId = number(req.param("device_id"));
        ownLock(req.account, deviceId);
        Date start = date(req.param("start_date"), "yyyy-MM-dd HH:mm");
        Date end = date(req.param("end_date"), "yyyy-MM-dd HH:mm");
        if (!end.after(start)) {
            throw new Failure(400, "失效时间必须大于生效时间");
        }
        if (!end.after(new Date())) {
            throw new Failure(400, "失效时间必须大于当前时间");
        }
        int count = (int) number(req.param("limit_unlock_count"));
        if (count < 0 || count > 99) {
            throw new Failure(400, "开锁次数有误");
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject pass = new JsonObject();
        pass.addProperty("id", ++serial);
        pass.addProperty("device_id", deviceId);
        pass.addProperty("owner", req.account.id);
        pass.addProperty("user_id", userId);
        pass.addProperty("name", name);
        pass.addProperty("start_at", out.format(start));
        pass.addProperty("end_at", out.format(end));
        pass.addProperty("limit_unlock_count", count);
        pass.addProperty("remain_unlock_count", count);
        pass.addProperty("status", 1);
        visitors.add(pass);
        return pass;
    }

    private JsonObject share(Account owner, JsonObject pass, String names) {
        int count = pass.get("limit_unlock_count").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("title", owner.name + "邀请" + (names.isEmpty() ? "您" : names) + "到访");
        data.addProperty("desc", "有效期" + pass.get("start_at").getAsString().substring(0, 16) + "至"
                + pass.get("end_at").getAsString().substring(0, 16) + "，" + (count == 0 ? "开锁次数不限" : "可开锁" + count + "次"));
        data.addProperty("url", s.url("/visitors/pass/" + pass.get("id").getAsString()));
        return data;
    }

    /** enable: contacts with an account (cards shared with this account); disable: the own card (the lock's admin). */
    private JsonElement visitorCandidates(Request req) throws Failure {
        long deviceId = number(req.param("device_id"));
        ownLock(req.account, deviceId);
        JsonArray enable = new JsonArray();
        for (long id : shared.getOrDefault(req.account.id, new ArrayList<>())) {
            JsonObject card = cards.get(id);
            Account user = card == null ? null : byId(card.get("owner").getAsLong());
            if (user != null) {
                JsonObject item = visitor(card, user, 0);
                for (JsonObject pass : visitors) {
                    if (pass.get("user_id").getAsLong() == user.id && pass.get("device_id").getAsLong() == deviceId
                            && pass.get("status").getAsInt() == 1) {
                        item.addProperty("is_visitor", 1);
                    }
                }
                enable.add(item);
            }
        }
        JsonArray disable = new JsonArray();
        JsonObject self = self(req.account);
        if (self != null) {
            disable.add(visitor(self, req.account, 1));
        }
        JsonObject data = new JsonObject();
        data.add("enable", enable);
        data.add("disable", disable);
        return data;
    }

    private static JsonObject visitor(JsonObject card, Account user, int admin) {
        JsonObject item = new JsonObject();
        item.addProperty("user_id", user.id);
        item.addProperty("name", card.get("name").getAsString());
        item.addProperty("number", card.get("number").getAsString());
        item.addProperty("mobile", user.mobile);
        item.addProperty("is_admin", admin);
        item.addProperty("is_visitor", 0);
        item.addProperty("is_tenant", 0);
        return item;
    }

    private static JsonObject ownLock(Account account, long deviceId) throws Failure {
        for (JsonObject lock : account.locks) {
            if (lock.get("id").getAsLong() == deviceId) {
                return lock;
            }
        }
        throw new Failure(404, "设备不存在");
    }

    // ---- EID: users verified at a collector, their ID key and IC cards -----------------------------------------------

    private void eidRoutes() {
        // JSON CreateEIDBody: the user proves the phone with its SMS code; the phone's account is made on first use.
        s.on("POST", "auth/verify", true, req -> {
            String mobile = LockCloudServer.requirePhone(req.param("mobile"));
            s.checkCode(mobile, req.param("captcha"));
            return eidUser(s.account(mobile));
        });
        s.on("GET", "auth/id-card-relate-id", true, req -> {
            Account user = req.param("mobile") != null ? s.accounts.get(req.param("mobile")) : null;
            for (JsonObject card : cards.values()) {
                if (user == null && card.get("self").getAsBoolean() && card.get("number").getAsString().equals(req.param("number"))) {
                    user = byId(card.get("owner").getAsLong());
                }
            }
            if (user == null) {
                throw new Failure(404, "未找到该用户");
            }
            return eidUser(user);
        });
        s.on("GET", "auth/user-info/{id}", true, req -> {
            Account user = byId(number(req.param("id")));
            if (user == null) {
                throw new Failure(404, "用户不存在");
            }
            JsonObject card = self(user);
            JsonObject data = new JsonObject();
            data.addProperty("name", card == null ? user.name : card.get("name").getAsString());
            data.addProperty("mobile", user.mobile);
            if (card != null) {
                JsonObject idCard = new JsonObject();
                idCard.add("id", card.get("id"));
                idCard.add("uid", card.get("uid"));
                idCard.add("front_image", card.get("front_image"));
                idCard.add("back_image", card.get("back_image"));
                data.add("id_card", idCard);
            }
            return data;
        });
        s.on("POST", "ic-card/create-ic-card-uid", true, req -> icCard(req, 2));
        s.on("POST", "ic-card/bind-user", true, req -> icCard(req, 1));
        s.on("GET", "ic-card/list-in-maker", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject card : icCards) {
                if (card.get("type").getAsString().equals(req.param("type")) && card.get("user_id").getAsString().equals(req.param("user_id"))) {
                    data.add(card);
                }
            }
            return data;
        });
        s.on("DELETE", "ic-card/delete-by-id/{id}", true, req -> {
            if (!icCards.removeIf(card -> card.get("id").getAsString().equals(req.param("id")))) {
                throw new Failure(404, "IC卡不存在");
            }
            return null;
        });
    }

    private JsonObject eidUser(Account user) {
        JsonObject card = self(user);
        long upload = 0;
        for (JsonObject u : uploads.values()) {
            if (u.get("user_id").getAsLong() == user.id) {
                upload = u.get("id").getAsLong();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("id_card_id", card == null ? 0 : card.get("id").getAsLong());
        data.addProperty("id_card_upload_id", upload);
        return data;
    }

    /**
     * The lock's (or collector's) answer to the read-ID command, for a card. EID (is_verify false): 2520 made,
     * 3501 no such card, 3503 not an ID card answer, 3504 the card is keyed for another identity. Lock key
     * (is_verify true): data {id, title, cmd} to write, 2512 no such card, 2511 the card is keyed for another
     * identity, 3504 the card's key is already active.
     */
    JsonElement setIdKey(Request req) throws Failure {
        boolean verify = Boolean.parseBoolean(req.param("is_verify"));
        JsonObject card = cards.get(number(req.param("id_card_id")));
        if (card == null) {
            throw verify ? new Failure(2512, "实名信息不存在") : new Failure(3501, "读取失败");
        }
        String reply = text(req.param("cmd")).toLowerCase();
        if (!reply.matches("19[0-9a-f]{2}(?!0000)[0-9a-f]{4}" + String.format("%02x", READ_ID + 1) + "[0-9a-f]*")) {
            throw verify ? new Failure(400, "读取身份证失败") : new Failure(3503, "请放正确的身份证");
        }
        String uid = uidOf(card);
        Long holder = uids.get(uid);
        if (holder != null && holder != card.get("id").getAsLong()) {
            throw verify ? new Failure(2511, "该身份证已被其他实名信息激活") : new Failure(3504, "该身份证已激活");
        }
        uids.put(uid, card.get("id").getAsLong());
        card.addProperty("uid", uid);
        if (!verify) {
            throw new Failure(2520, "身份证钥匙制作成功");
        }
        KeyRoutes k = KeyRoutes.of(s);
        for (JsonObject key : k.keys(number(req.param("device_id")))) {
            if (key.has("card") && key.get("card").getAsLong() == card.get("id").getAsLong() && key.get("status").getAsInt() == 1) {
                throw new Failure(3504, "该身份证已激活");
            }
        }
        // The ID key is one of the lock's keys (KeyRoutes), which key/success and key/delete-command then find.
        JsonObject key = k.addKey(number(req.param("device_id")), KeyRoutes.ID_CARD, card.get("name").getAsString(), 0);
        key.addProperty("card", card.get("id").getAsLong());
        key.addProperty("uid", uid);
        JsonObject data = new JsonObject();
        data.add("id", key.get("id"));
        data.addProperty("title", card.get("name").getAsString());
        data.addProperty("cmd", frame(SET_ID_KEY, 0, uid));
        return data;
    }

    private JsonElement icCard(Request req, int type) throws Failure {
        String number = text(req.param("card_number"));
        for (JsonObject card : icCards) {
            if (card.get("card_number").getAsString().equals(number) && card.get("type").getAsInt() == type) {
                throw new Failure(400, "IC卡已存在");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", ++serial);
        card.addProperty("name", (type == 2 ? "普通IC卡 " : "加密IC卡 ") + number);
        card.addProperty("type", type);
        card.addProperty("user_id", number(req.param("user_id")));
        card.addProperty("device_id", number(req.param("device_id")));
        card.addProperty("card_number", number);
        icCards.add(card);
        return null;
    }

    /** The 4-byte UID of the physical card, derived from its number. */
    private static String uidOf(JsonObject card) {
        return digest("uid:" + card.get("number").getAsString()).substring(0, 8);
    }

    /** A frame as PacketCodec builds it, with S1 S2 = seal (non-zero: the answer comes back sealed). */
    private String frame(int type, int seal, String payload) {
        frameSerial = (frameSerial + 1) & 0xFF;
        return LockCloudServer.frame(type, seal, frameSerial, HexUtil.hexStringToBytes(payload));
    }

    // ---- small helpers ---------------------------------------------------------------------------------------------

    private Account byId(long id) {
        for (Account account : s.accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    private static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static Date date(String value, String pattern) throws Failure {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text(value));
        } catch (ParseException e) {
            throw new Failure(400, "日期格式错误: " + value);
        }
    }
}
