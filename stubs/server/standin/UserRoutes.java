// Stands in for the app's backend: the user centre's password change, service range and invitees.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import static standin.StandInServer.B;

/**
 * The profile itself (/responser/getResponserInfo) is answered by {@link AccountRoutes}. The password change
 * gets MD5s RSA-encrypted with the app's asset rsa_public_key.pem; the private half lies beside this file.
 */
final class UserRoutes implements StandInServer.Area {
    public static final String PRIVATE_KEY_FILE = "stubs/server/standin/rsa_private_key.pem";
    public static final String PASSWORD_ERROR = "PASSWORD_ERROR";

    private static PrivateKey privateKey;

    @Override
    public void register(StandInServer server) {
        server.route(B + "/responser/resetPassword", UserRoutes::resetPassword);
        server.route(B + "/responser/listServiceRange", UserRoutes::serviceRange);
        server.route(B + "/responser/listInvitedUser", UserRoutes::invitedUsers);
    }

    /**
     * Fields oldPassword and newPassword: Base64(RSA(MD5(password))). The old one must be the current
     * password; the new one is then the one that logs in.
     */
    private static Reply resetPassword(Request req) throws Exception {
        State.Account me = req.operator();
        String oldMd5 = decrypt(req.require("oldPassword"));
        String newMd5 = decrypt(req.require("newPassword"));
        if (!oldMd5.equals(me.currentPasswordMd5())) {
            throw Rules.fail(PASSWORD_ERROR, "原密码错误");
        }
        me.passwordMd5 = newMd5;
        return Reply.done();
    }

    /** The MD5 hex sent, lower-cased; PARAM_ERROR when the text is no RSA block of this key or no MD5. */
    private static String decrypt(String base64) throws Exception {
        String text;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            text = new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "密码加密有误");
        }
        if (!text.matches("[0-9a-fA-F]{32}")) {
            throw Rules.fail(Rules.PARAM_ERROR, "密码加密有误");
        }
        return text.toLowerCase();
    }

    private static synchronized PrivateKey privateKey() throws IOException, GeneralSecurityException {
        if (privateKey == null) {
            StringBuilder base64 = new StringBuilder();
            boolean inKey = false;
            for (String line : Files.readAllLines(new File(PRIVATE_KEY_FILE).toPath(), StandardCharsets.US_ASCII)) {
                if (line.startsWith("-----BEGIN")) {
                    inKey = true;
                } else if (line.startsWith("-----END")) {
                    inKey = false;
                } else if (inKey) {
                    base64.append(line.trim());
                }
            }
            privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64.toString())));
        }
        return privateKey;
    }

    /** The staff account of the field phone (the client sends its operator's); NOT_FOUND when none has it. */
    private static State.Account byPhone(Request req) {
        req.operator();
        State.Account account = req.state.accountByPhone(req.require("phone"));
        if (account == null) {
            throw Rules.fail(Rules.NOT_FOUND, "该手机号未注册");
        }
        return account;
    }

    /**
     * Fields phone, houseNameLike (part of the house name), pageNum, numPerPage: the houses of that
     * account's communities with their users, as ServiceRangeListItem reads them.
     */
    private static Reply serviceRange(Request req) {
        State.Account account = byPhone(req);
        String like = req.param("houseNameLike");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (State.House house : req.state.houses) {
            if (account.communityIds.contains(house.communityId) && (like == null || house.houseName.contains(like.trim()))) {
                List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
                for (State.HouseUser user : house.users) {
                    users.add(Reply.obj("houseUserId", user.houseUserId, "userName", user.userName, "userPhone", user.userPhone));
                }
                found.add(Reply.obj("houseId", house.houseId, "houseName", house.houseName, "houseUserList", users));
            }
        }
        return Reply.json(Rules.page(found, req));
    }

    /** Fields phone, pageNum, numPerPage: the clients that account invited, the latest first. */
    private static Reply invitedUsers(Request req) {
        State.Account account = byPhone(req);
        List<State.Invite> found = new ArrayList<State.Invite>();
        for (State.Invite invite : req.state.invites) {
            if (invite.operatorId.equals(account.operatorId)) {
                found.add(invite);
            }
        }
        found.sort((a, b) -> b.createTime.compareTo(a.createTime));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.Invite invite : found) {
            rows.add(Reply.obj("userPhone", invite.userPhone, "createTime", invite.createTime));
        }
        return Reply.json(Rules.page(rows, req));
    }
}
