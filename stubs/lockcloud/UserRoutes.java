/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the routes of the messages and the user centre —
 * answering an invitation message (to manage a lock or a merchant): agree or refuse; the nickname and the avatar;
 * the help pages (a list of titles by kind, one page); the user's questions (title, description, the phone,
 * pictures, the lock they concern).
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;

final class UserRoutes {

    /** Message status once answered: 3 agreed, 4 refused (status 2 = waiting for the answer). */
    static final int AGREED = 3;
    static final int REFUSED = 4;

    private UserRoutes() {
    }

    static void install(LockCloudServer s) {
        s.on("POST", "device-user/agree/{id}", true, req -> answer(req.account, 15, req.param("id"), AGREED));
        s.on("POST", "device-user/refuse/{id}", true, req -> answer(req.account, 15, req.param("id"), REFUSED));

        s.on("POST", "auth/update-name", true, req -> {
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw new Failure(400, "用户昵称不能为空");
            }
            req.account.name = name;
            return null;
        });
        // The picture itself is not kept: each upload gets a new address of the account's avatar.
        s.on("POST", "auth/upload-avatar", true, req -> {
            req.account.avatar = s.url("/avatar/" + req.account.id + "-" + (++s.uploads) + ".jpg");
            JsonObject data = new JsonObject();
            data.addProperty("avatar", req.account.avatar);
            return data;
        });

        s.on("GET", "faq/list", false, req -> {
            JsonArray list = new JsonArray();
            for (JsonObject faq : s.faqs) {
                if (faq.get("faq_type_id").getAsString().equals(req.param("faq_type_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("id", faq.get("id"));
                    item.add("title", faq.get("title"));
                    list.add(item);
                }
            }
            return list;
        });
        s.on("GET", "faq/show/{id}", false, req -> {
            for (JsonObject faq : s.faqs) {
                if (faq.get("id").getAsString().equals(req.param("id"))) {
                    return faq;
                }
            }
            throw new Failure(404, "问题不存在");
        });

        // A question as QuestionDetailResponse's data: the pictures (slaves[] files) are kept and served.
        s.on("POST", "questions", true, req -> {
            JsonObject question = new JsonObject();
            question.addProperty("id", s.nextId());
            question.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            for (String field : new String[]{"title", "description", "phone_brand", "phone_model", "phone_version"}) {
                question.addProperty(field, req.param(field));
            }
            if (req.param("title") == null || req.param("title").trim().isEmpty()) {
                throw new Failure(400, "请填写标题");
            }
            question.addProperty("device_title", "");
            for (JsonObject lock : req.account.locks) {
                if (lock.get("id").getAsString().equals(req.param("device_id"))) {
                    question.add("device_title", lock.get("title"));
                }
            }
            JsonArray slaves = new JsonArray();
            for (byte[] picture : req.files.getOrDefault("slaves[]", new java.util.ArrayList<>())) {
                slaves.add(s.store("question-" + question.get("id") + "-" + slaves.size() + ".jpg", picture));
            }
            question.add("slaves", slaves);
            question.addProperty("status", 0);
            question.addProperty("is_have_unread", 0);
            req.account.questions.add(question);
            return null;
        });
    }

    /** Sets the status of the account's waiting invitation (message type, associated_id); 400 once answered. */
    static JsonObject answer(Account account, int type, String associatedId, int status)
            throws Failure {
        for (JsonObject message : account.messages) {
            if (message.has("associated_id") && message.get("type").getAsInt() == type
                    && message.get("associated_id").getAsString().equals(associatedId)) {
                if (message.get("status").getAsInt() >= AGREED) {
                    throw new Failure(400, "该邀请已处理");
                }
                message.addProperty("status", status);
                return null;
            }
        }
        throw new Failure(404, "邀请不存在");
    }
}
