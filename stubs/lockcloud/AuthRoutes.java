/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the sign-in and account routes under auth/ —
 * SMS code, log-in by code, password or WeChat, user info, password, phone change, account cancellation.
 */
package lockcloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import lockcloud.LockCloudServer.Account;
import lockcloud.LockCloudServer.Failure;

import static lockcloud.LockCloudServer.digest;
import static lockcloud.LockCloudServer.requirePhone;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void install(LockCloudServer s) {
        // The app signs the request with the MD5 of "auth-sms" + phone.
        s.on("GET", "auth/captcha", false, req -> {
            String mobile = requirePhone(req.param("mobile"));
            if (!LockCloudServer.hash("MD5", "auth-sms" + mobile).equals(req.param("sign"))) {
                throw new Failure(400, "签名错误");
            }
            return null;
        });
        s.on("POST", "auth/login", false, req -> {
            String mobile = requirePhone(req.param("mobile"));
            s.checkCode(mobile, req.param("captcha"));
            return s.signIn(s.account(mobile), req);
        });
        s.on("POST", "auth/login-by-password", false, req -> {
            Account account = s.accounts.get(requirePhone(req.param("mobile")));
            if (account == null) {
                throw new Failure(400, "该手机号未注册");
            }
            if (account.passwordHash == null) {
                throw new Failure(400, "未设置密码，请使用验证码登录");
            }
            if (!digest(req.param("password")).equals(account.passwordHash)) {
                throw new Failure(400, "密码错误");
            }
            return s.signIn(account, req);
        });
        // 4010: the WeChat account is not linked to a phone yet; the app then points the user to the mini program.
        s.on("POST", "auth/login-by-union-id", false, req -> {
            String code = req.param("code");
            if (code == null || code.isEmpty()) {
                throw new Failure(400, "微信授权失败");
            }
            Account account = s.weixinLinks.get(code);
            if (account == null) {
                throw new Failure(4010, "该微信还未关联手机号");
            }
            return s.signIn(account, req);
        });
        s.on("POST", "auth/info", true, req -> info(req.account));
        // Signed in: token + password. Forgotten password: mobile + SMS code + password.
        s.on("POST", "auth/set-password", false, req -> {
            Account account;
            String token = req.param("token");
            if (token != null && !token.isEmpty()) {
                account = s.session(token);
            } else {
                String mobile = requirePhone(req.param("mobile"));
                s.checkCode(mobile, req.param("captcha"));
                account = s.accounts.get(mobile);
                if (account == null) {
                    throw new Failure(400, "该手机号未注册");
                }
            }
            String password = req.param("password");
            if (password == null || password.length() < 6) {
                throw new Failure(400, "密码不能少于6位");
            }
            account.passwordHash = digest(password);
            return null;
        });
        s.on("POST", "auth/check-change-mobile", true, req -> {
            checkNewPhone(s, req.account, requirePhone(req.param("mobile")));
            return null;
        });
        s.on("POST", "auth/change-mobile", true, req -> {
            String mobile = requirePhone(req.param("mobile"));
            checkNewPhone(s, req.account, mobile);
            s.checkCode(mobile, req.param("captcha"));
            s.accounts.remove(req.account.mobile);
            req.account.mobile = mobile;
            s.accounts.put(mobile, req.account);
            return null;
        });
        s.on("GET", "auth/is-can-cancel", true, req -> {
            checkCancelable(req.account);
            return null;
        });
        s.on("DELETE", "auth", true, req -> {
            Account account = req.account;
            if (!account.mobile.equals(req.param("mobile"))) {
                throw new Failure(400, "手机号与当前账号不符");
            }
            s.checkCode(account.mobile, req.param("captcha"));
            checkCancelable(account);
            s.accounts.remove(account.mobile);
            s.sessions.values().removeIf(a -> a == account);
            s.weixinLinks.values().removeIf(a -> a == account);
            return null;
        });
        // MeFragment shows the verified badge when this is 1.
        s.on("GET", "auth/is-need-real-name-auth", true, req -> new JsonPrimitive(req.account.verified));
    }

    /** UserInfoResponse.DataBean */
    static JsonObject info(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("id", account.id);
        data.addProperty("name", account.name);
        data.addProperty("mobile", account.mobile);
        data.addProperty("avatar", account.avatar);
        data.addProperty("is_set_password", account.passwordHash == null ? 0 : 1);
        JsonObject permission = new JsonObject();
        permission.addProperty("leave_factory", account.leaveFactory);
        data.add("permission", permission);
        return data;
    }

    private static void checkNewPhone(LockCloudServer s, Account account, String mobile) throws Failure {
        if (mobile.equals(account.mobile)) {
            throw new Failure(400, "新手机号不能与原手机号相同");
        }
        if (s.accounts.containsKey(mobile)) {
            throw new Failure(400, "该手机号已注册");
        }
    }

    /** An account that still has locks must unbind or hand them over first. */
    private static void checkCancelable(Account account) throws Failure {
        if (!account.locks.isEmpty()) {
            throw new Failure(400, "您还有绑定的设备，请先解除绑定或转交他人后再注销");
        }
    }
}
