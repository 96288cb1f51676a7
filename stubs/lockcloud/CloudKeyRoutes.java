/*
 * Part of the lock cloud server stand-in (see LockCloudServer): cloud keys, the fingerprint characteristics an
 * account keeps in the cloud (LockCloudServer.cloudKeys) to set them into its locks without the finger at hand.
 * The list, deleting one, sharing some to another account or to locks (each lock then holds a fingerprint key of
 * KeyRoutes with the characteristic_id and status 0 until it is written), the locks that still wait for such keys,
 * the account's locks with their fingerprint sensor kind (the lock's cloud_type), a lock's fingerprint keys not
 * in the cloud, and the fingerprints of an ID card (LockCloudServer.idCardFingers) put into the cloud or removed.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;

import static lockcloud.PasswordRoutes.lock;

final class CloudKeyRoutes {

    private CloudKeyRoutes() {
    }

    static void install(LockCloudServer s) {
        s.on("GET", "finger-characteristic", true, req -> list(cloud(s, req.account)));
        s.on("DELETE", "user-finger-characteristic", true, req -> {
            cloud(s, req.account).remove(cloudKey(s, req.account, req.param("characteristic_id")));
            return null;
        });
        s.on("POST", "finger-characteristic/share-to-user", true, req -> {
            String mobile = LockCloudServer.requirePhone(req.param("mobile"));
            Account to = s.accounts.get(mobile);
            if (to == null || to == req.account) {
                throw new Failure(400, to == null ? "该手机号还未注册" : "不能分享给自己");
            }
            for (JsonElement id : req.json.getAsJsonArray("ids")) {
                JsonObject key = cloudKey(s, req.account, id.getAsString());
                if (!cloud(s, to).contains(key)) {
                    cloud(s, to).add(key);
                }
            }
            return null;
        });
        s.on("POST", "finger-characteristic/batch-store-keys", true, req -> {
            List<JsonObject> locks = new ArrayList<>();
            for (JsonElement id : req.json.getAsJsonArray("device_ids")) {
                locks.add(lock(req.account, id.getAsString()));
            }
            for (JsonElement id : req.json.getAsJsonArray("ids")) {
                JsonObject characteristic = cloudKey(s, req.account, id.getAsString());
                for (JsonObject lock : locks) {
                    JsonObject key = KeyRoutes.of(s).addKey(lock.get("id").getAsLong(), KeyRoutes.FINGERPRINT,
                            characteristic.get("name").getAsString(), 0);
                    key.addProperty("is_cloud", true);
                    key.add("characteristic_id", characteristic.get("id"));
                }
            }
            return null;
        });
        // The account's locks that hold cloud fingerprints not yet written (status 0).
        s.on("GET", "device/list-with-invalid-cloud-finger", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject lock : req.account.locks) {
                if (waiting(s, lock).size() > 0) {
                    data.add(device(lock));
                }
            }
            return data;
        });
        // A page of the account's locks, of one sensor kind (cloud_type) and with the keyword in the title if given.
        s.on("GET", "device/list-name-with-cloud-type", true, req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject lock : req.account.locks) {
                JsonObject device = device(lock);
                String keyword = req.param("keyword");
                String type = req.param("cloud_type");
                if ((keyword == null || device.get("title").getAsString().contains(keyword))
                        && (type == null || device.get("cloud_type").getAsString().equals(type))) {
                    found.add(device);
                }
            }
            return LockCloudServer.page(found, req.param("page"));
        });
        s.on("GET", "key/list-finger-not-in-user-cloud", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject key : KeyRoutes.of(s).keys(lock(req.account, req.param("device_id")).get("id").getAsLong())) {
                if (key.get("type").getAsInt() == 0 && !key.get("is_cloud").getAsBoolean()) {
                    JsonObject row = new JsonObject();
                    row.add("id", key.get("id"));
                    row.add("title", key.get("title"));
                    data.add(row);
                }
            }
            return data;
        });

        // The fingerprints of an ID card, each marked whether it is in the account's cloud.
        s.on("GET", "finger-characteristic/list-verify", true, req -> {
            JsonArray data = new JsonArray();
            for (JsonObject link : fingers(s, req.param("id_card_id"))) {
                JsonObject characteristic = link.getAsJsonObject("characteristic");
                JsonObject row = characteristic.deepCopy();
                row.add("id_card_finger_characteristic_id", link.get("id"));
                row.addProperty("is_cloud", cloud(s, req.account).contains(characteristic));
                data.add(row);
            }
            return data;
        });
        s.on("POST", "finger-characteristic/cloud-finger/{id}", true, req -> {
            for (List<JsonObject> links : s.idCardFingers.values()) {
                for (JsonObject link : links) {
                    JsonObject characteristic = link.getAsJsonObject("characteristic");
                    if (characteristic.get("id").getAsString().equals(req.param("id"))) {
                        if (!cloud(s, req.account).contains(characteristic)) {
                            cloud(s, req.account).add(characteristic);
                        }
                        return null;
                    }
                }
            }
            throw new Failure(404, "指纹不存在");
        });
        s.on("DELETE", "id-card-finger-characteristic/{id}", true, req -> {
            for (List<JsonObject> links : s.idCardFingers.values()) {
                for (JsonObject link : links) {
                    if (link.get("id").getAsString().equals(req.param("id"))) {
                        links.remove(link);
                        cloud(s, req.account).remove(link.getAsJsonObject("characteristic"));
                        return null;
                    }
                }
            }
            throw new Failure(404, "指纹不存在");
        });
    }

    private static List<JsonObject> cloud(LockCloudServer s, Account account) {
        return s.cloudKeys.computeIfAbsent(account, a -> new ArrayList<>());
    }

    private static List<JsonObject> fingers(LockCloudServer s, String idCardId) {
        return s.idCardFingers.computeIfAbsent(String.valueOf(idCardId), c -> new ArrayList<>());
    }

    /** A lock's cloud fingerprints not yet on it: its fingerprint keys (KeyRoutes) with a characteristic, status 0. */
    static JsonArray waiting(LockCloudServer s, JsonObject lock) {
        JsonArray out = new JsonArray();
        for (JsonObject key : KeyRoutes.of(s).keys(lock.get("id").getAsLong())) {
            if (key.get("characteristic_id").getAsLong() != 0 && key.get("status").getAsInt() == 0) {
                out.add(key);
            }
        }
        return out;
    }

    static JsonObject cloudKey(LockCloudServer s, Account account, String id) throws Failure {
        for (JsonObject key : cloud(s, account)) {
            if (key.get("id").getAsString().equals(id)) {
                return key;
            }
        }
        throw new Failure(404, "云钥匙不存在");
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** A lock as the cloud key screens read it (CloudKeyDeviceResponse.DataBean). */
    private static JsonObject device(JsonObject lock) {
        JsonObject device = new JsonObject();
        device.add("id", lock.get("id"));
        device.add("mac", lock.get("mac"));
        device.add("title", lock.get("title"));
        device.addProperty("cloud_type", lock.has("cloud_type") ? lock.get("cloud_type").getAsInt() : 0);
        return device;
    }
}
