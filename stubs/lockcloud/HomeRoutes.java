/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the routes the main screen calls — its tabs, the
 * account's locks and merchants (paged), the message centre (overview, unread count, pages, detail, all read)
 * and the app version check.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;

import static lockcloud.LockCloudServer.PAGE_SIZE;
import static lockcloud.LockCloudServer.page;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void install(LockCloudServer s) {
        s.on("GET", "auth/index-tabs", true, req -> tabs(req.account));
        s.on("GET", "device/list", true, req -> page(req.account.locks, req.param("page")));
        s.on("GET", "lease-business/list-index", true, req -> page(req.account.merchants, req.param("page")));

        s.on("GET", "notice/list-category", true, req -> {
            JsonArray data = new JsonArray();
            for (int category = 1; category <= 4; category++) {
                List<JsonObject> messages = messages(req.account, String.valueOf(category));
                JsonObject item = new JsonObject();
                item.addProperty("category", category);
                item.addProperty("content", messages.isEmpty() ? "暂无消息" : messages.get(0).get("content").getAsString());
                item.addProperty("count", unread(messages));
                data.add(item);
            }
            return data;
        });
        s.on("GET", "notice/unread-count", true, req -> new JsonPrimitive(unread(req.account.messages)));
        // A page of one category, newest first; next_page_url is the full address of the next page, "" on the last.
        s.on("GET", "notice/list", true, req -> {
            String category = req.param("category");
            List<JsonObject> messages = messages(req.account, category);
            int page = LockCloudServer.pageNumber(req.param("page"));
            JsonObject data = new JsonObject();
            data.add("data", page(messages, String.valueOf(page)));
            data.addProperty("next_page_url", messages.size() > page * PAGE_SIZE
                    ? s.url("/notice/list", "category", category == null ? "" : category, "page", String.valueOf(page + 1))
                    : "");
            return data;
        });
        s.on("POST", "notice/all-read", true, req -> {
            for (JsonObject message : messages(req.account, req.param("category"))) {
                message.addProperty("is_read", 1);
            }
            return null;
        });
        s.on("GET", "notice/{id}", true, req -> {
            for (JsonObject message : req.account.messages) {
                if (message.get("id").getAsString().equals(req.param("id"))) {
                    message.addProperty("is_read", 1);
                    return message;
                }
            }
            throw new Failure(404, "消息不存在");
        });

        // data is the offered version (version, content, url, md5, force) when it is newer than the app's, else null.
        s.on("GET", "app-version", false, req -> {
            JsonObject latest = s.latestVersion;
            if (latest != null && compareVersions(latest.get("version").getAsString(), req.param("version")) > 0) {
                return latest;
            }
            return null;
        });
    }

    /** Tab 1 (devices) always; tab 2 (merchants) once the account has a merchant or a lock of the merchant kind. */
    private static JsonElement tabs(Account account) {
        JsonArray tabs = new JsonArray();
        tabs.add(tab(1, "设备"));
        boolean merchantKind = !account.merchants.isEmpty();
        for (JsonObject lock : account.locks) {
            if (lock.getAsJsonObject("device_model").get("type").getAsInt() != 1) {
                merchantKind = true;
            }
        }
        if (merchantKind) {
            tabs.add(tab(2, "商家"));
        }
        return tabs;
    }

    private static JsonObject tab(int type, String title) {
        JsonObject tab = new JsonObject();
        tab.addProperty("type", type);
        tab.addProperty("title", title);
        return tab;
    }

    /** The account's messages of a category (all for an empty one or 0, as the message screen asks), newest first. */
    private static List<JsonObject> messages(Account account, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = account.messages.size() - 1; i >= 0; i--) {
            JsonObject message = account.messages.get(i);
            if (category == null || category.isEmpty() || "0".equals(category) || message.get("category").getAsString().equals(category)) {
                out.add(message);
            }
        }
        return out;
    }

    private static int unread(List<JsonObject> messages) {
        int count = 0;
        for (JsonObject message : messages) {
            if (message.get("is_read").getAsInt() == 0) {
                count++;
            }
        }
        return count;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing version counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
