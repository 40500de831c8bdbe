// Stands in for the app's backend: log in (password, SMS/voice code), log out, push registration, user centre.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.B;

final class AccountRoutes implements StandInServer.Area {
    /** The key text and IV that LoginModel hands to AESUtil.aesEncryptString, as given there. */
    private static final String LOGIN_KEY = "AES_KEY_PLACEHOLDER";
    private static final String LOGIN_IV = "A-16-Byte-String";

    @Override
    public void register(StandInServer server) {
        server.route(B + "/responser/login", AccountRoutes::login);
        server.route(B + "/responser/getValidateCode", AccountRoutes::sendCode);
        server.route(B + "/responser/logout", AccountRoutes::logout);
        server.route(B + "/responser/xgRegister", AccountRoutes::pushRegister);
        server.route(B + "/responser/getResponserInfo", AccountRoutes::userCentre);
    }

    /**
     * loginName and password come AES-encoded with the 6-digit "key" field (plain text when the client's
     * encoding failed). Wrong account or password: the error body. A disabled account: status "fail". An
     * account with smsCheck: needSendSms until the code last sent to its phone comes along. Otherwise the
     * DabaiOperator JSON, with the new token in the header "login".
     */
    private static Reply login(Request req) {
        State state = req.state;
        String key = req.param("key");
        String loginName = decodeLoginField(req.param("loginName"), key);
        String password = decodeLoginField(req.param("password"), key);
        if (loginName == null || password == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入账号和密码");
        }
        State.Account account = state.accountByLogin(loginName);
        if (account == null || !account.passwordIs(password)) {
            throw Rules.fail(Rules.LOGIN_FAILED, "账号或密码错误");
        }
        if (!account.enabled()) {
            return Reply.json(Reply.obj("status", "fail", "statusInfo", account.statusInfo));
        }
        if (account.smsCheck) {
            String smsCode = req.param("smsCode");
            String sent = state.sentCodes.get(account.operatorPhone);
            if (smsCode == null || !smsCode.equals(sent)) {
                return Reply.json(Reply.obj("needSendSms", true, "statusInfo", smsCode == null
                        ? "为了您的账号安全，请获取短信验证码后登录" : "验证码错误，请重新输入"));
            }
            state.sentCodes.remove(account.operatorPhone);
        }
        State.Session session = state.openSession(account);
        return Reply.json(operatorJson(state, account)).header("login", session.token);
    }

    /** AES/CBC/PKCS5Padding; key = first 16 bytes of UTF-8(key field + LOGIN_KEY), IV = LOGIN_IV; Base64. */
    static String decodeLoginField(String value, String key) {
        if (value == null || key == null) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sixteen(key + LOGIN_KEY), "AES"),
                    new IvParameterSpec(sixteen(LOGIN_IV)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception notEncoded) {
            return value;
        }
    }

    private static byte[] sixteen(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static Map<String, Object> operatorJson(State state, State.Account a) {
        State.Site site = state.site(a.siteId);
        List<Map<String, Object>> communitys = new ArrayList<Map<String, Object>>();
        for (String id : a.communityIds) {
            State.Community c = state.community(id);
            if (c != null) {
                communitys.add(Reply.obj("communityId", c.communityId, "communityName", c.communityName));
            }
        }
        return Reply.obj("operatorId", a.operatorId, "siteId", a.siteId,
                "providerName", site == null ? null : site.providerName,
                "operatorName", a.operatorName, "operatorPhone", a.operatorPhone, "operatorType", a.operatorType,
                "appMenu", state.role(a.role).appMenu,
                "cityId", site == null ? null : site.cityId, "cityName", site == null ? null : site.cityName,
                "status", a.status, "statusInfo", a.statusInfo, "invitationCode", a.invitationCode,
                "InvitedNum", invitedNum(state, a), "needSendSms", false, "communitys", communitys);
    }

    private static int invitedNum(State state, State.Account a) {
        int n = 0;
        for (State.Invite invite : state.invites) {
            if (invite.operatorId.equals(a.operatorId)) {
                n++;
            }
        }
        return n;
    }

    /** Fields phone and isVoice ("true" for a voice call); the code is kept in State.sentCodes. */
    private static Reply sendCode(Request req) {
        String phone = req.require("phone");
        if (req.state.accountByPhone(phone) == null) {
            throw Rules.fail(Rules.NOT_FOUND, "该手机号未注册");
        }
        req.state.sendCode(phone);
        String masked = phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        return Reply.json(Reply.obj("resultMsg", "true".equals(req.param("isVoice"))
                ? "语音验证码已发出，请注意接听" + masked + "的来电" : "验证码已发送至" + masked));
    }

    /** Ends the session of the token sent, if it is live, and drops the account's push registration. */
    private static Reply logout(Request req) {
        for (String token : new String[]{req.query.get("login"), req.form.get("login"), req.form.get("token")}) {
            State.Session session = Rules.absent(token) ? null : req.state.session(token);
            if (session != null) {
                req.state.sessions.remove(token);
                req.state.pushRegistrations.remove(session.operatorId);
            }
        }
        return Reply.done();
    }

    /** Field xgToken: the push registration id of the device. */
    private static Reply pushRegister(Request req) {
        State.Account me = req.operator();
        req.state.pushRegistrations.put(me.operatorId, req.require("xgToken"));
        return Reply.done();
    }

    private static Reply userCentre(Request req) {
        State.Account me = req.operator();
        return Reply.json(Reply.obj("invitationCode", me.invitationCode, "invitedNum", invitedNum(req.state, me),
                "isExclusive", me.exclusive));
    }
}
