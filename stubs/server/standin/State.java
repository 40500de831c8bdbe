// Stands in for the app's backend: its data, held in memory and seeded from seed.json.
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The seed file's sections are the public lists below (field name = JSON key); later job areas add their
 * sections and fields here. What the server makes at run time (sessions, sent codes, push registrations)
 * is transient. Routes run one at a time, synchronized on the state; a test reading it while the app runs
 * may synchronize on it too.
 */
public final class State {
    public static final String SEED_FILE = "stubs/server/standin/seed.json";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public Settings settings = new Settings();
    public List<Site> sites = new ArrayList<Site>();
    public List<Community> communities = new ArrayList<Community>();
    /** Every home tile there is, in the order the grid shows them. */
    public List<MenuTile> menu = new ArrayList<MenuTile>();
    public List<Role> roles = new ArrayList<Role>();
    public List<Account> accounts = new ArrayList<Account>();
    public List<Invite> invites = new ArrayList<Invite>();
    public List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
    public List<Release> releases = new ArrayList<Release>();
    public List<RepairOrder> orders = new ArrayList<RepairOrder>();
    public List<CommonOrder> commonOrders = new ArrayList<CommonOrder>();
    public List<ServiceOrder> serviceOrders = new ArrayList<ServiceOrder>();
    public List<Feedback> feedbacks = new ArrayList<Feedback>();
    public List<Message> messages = new ArrayList<Message>();

    /** token → session. */
    public transient Map<String, Session> sessions = new HashMap<String, Session>();
    /** phone → the SMS/voice code last "sent" to it (a test reads it here). */
    public transient Map<String, String> sentCodes = new HashMap<String, String>();
    /** operatorId → push registration id sent to /responser/xgRegister. */
    public transient Map<String, String> pushRegistrations = new HashMap<String, String>();
    /** "operatorId:pointType" of the hot points marked used. */
    public transient Set<String> usedHotPoints = new LinkedHashSet<String>();
    private transient SecureRandom random = new SecureRandom();

    public static class Settings {
        public int tokenLifetimeDays = 30;
    }

    public static class Site {
        public String siteId, siteName, providerName, cityId, cityName;
    }

    public static class Community {
        public String communityId, communityName, siteId;
    }

    public static class MenuTile {
        public String uRL, name, actionUrl;
    }

    /** The permissions of an account: its home tiles (uRL keys) and the appMenu codes of its login answer. */
    public static class Role {
        public String role;
        public List<String> menu = new ArrayList<String>();
        public String appMenu;
    }

    public static class Account {
        public String operatorId, loginName, password, operatorName, operatorPhone, operatorType, role, siteId;
        public List<String> communityIds = new ArrayList<String>();
        /** ENABLED, DISABLE or RECRUITMENT (DabaiOperator.status); only ENABLED may log in. */
        public String status;
        public String statusInfo;
        /** The login asks this account for an SMS/voice code. */
        public boolean smsCheck;
        public String invitationCode;
        public boolean exclusive;

        public boolean enabled() {
            return "ENABLED".equals(status);
        }
    }

    public static class Session {
        public String token, operatorId;
        public long expiresAt;
    }

    /** An owner who signed up with an account's invitation code. */
    public static class Invite {
        public String operatorId, userPhone, createTime;
    }

    /** A service entry of a site (home tiles of type NETWORK_TRAFFIC). */
    public static class ServiceItem {
        public String siteId, title, actionUrl, imgUrl;
    }

    /** An app release; the version check offers the highest versionCode. */
    public static class Release {
        public int versionCode;
        public String versionName, fileSize, description, updatePlan, fileName;
    }

    /** A repair or complaint order (MyOrderEntity's keys, plus where it belongs and who holds it). */
    public static class RepairOrder {
        public String orderId, repairId, repairType, repairType2, status, repairContact, repairPhone, repairAddr,
                repairTime, serviceTime, distributeType;
        public boolean hasForward;
        public String siteId, communityId, responserId;
    }

    /** A general order (CommonOrderListBean.recordList's keys). */
    public static class CommonOrder {
        public int id;
        public String code, createTime, siteCode, status, statusName, customerName, customerPhone, customerAddr,
                serviceCategoryName, orderInfo;
    }

    /** A service order of the site's service list (ServiceNewItem's keys). */
    public static class ServiceOrder {
        public String serviceOrderId, siteId, userName, userPhone, userAddress, roomNum, orderTime, serviceName,
                orderStatus;
    }

    /** Product feedback an account sent, and the answer to it. */
    public static class Feedback {
        public String feedbackId, operatorId, content, createTime, reply;
        public boolean replyRead;
    }

    /** A message-centre message: to a whole site, or to one account when operatorId is set. */
    public static class Message {
        public String messageId, msgType, siteId, operatorId, title, createTimeStr, tagDesc;
        public List<String> readBy = new ArrayList<String>();
    }

    /** The state of the seed file (system property standin.seed, else stubs/server/standin/seed.json). */
    public static State seed() {
        File file = new File(System.getProperty("standin.seed", SEED_FILE));
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, State.class);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed " + file.getAbsolutePath() + ": " + e, e);
        }
    }

    public Account account(String operatorId) {
        for (Account a : accounts) {
            if (a.operatorId.equals(operatorId)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByLogin(String loginName) {
        for (Account a : accounts) {
            if (a.loginName.equals(loginName)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (a.operatorPhone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public Site site(String siteId) {
        for (Site s : sites) {
            if (s.siteId.equals(siteId)) {
                return s;
            }
        }
        return null;
    }

    public Community community(String communityId) {
        for (Community c : communities) {
            if (c.communityId.equals(communityId)) {
                return c;
            }
        }
        return null;
    }

    public Role role(String name) {
        for (Role r : roles) {
            if (r.role.equals(name)) {
                return r;
            }
        }
        return new Role();
    }

    /** Opens a session for the account and returns it; its token goes to the client. */
    public Session openSession(Account account) {
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.operatorId = account.operatorId;
        session.expiresAt = System.currentTimeMillis() + settings.tokenLifetimeDays * DAY_MS;
        sessions.put(session.token, session);
        return session;
    }

    /** The live session of a token; null when unknown or expired. */
    public Session session(String token) {
        Session session = sessions.get(token);
        if (session != null && System.currentTimeMillis() >= session.expiresAt) {
            sessions.remove(token);
            return null;
        }
        return session;
    }

    /** Lets a token run out now (as the lifetime would). */
    public void expire(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.expiresAt = 0;
        }
    }

    /** Makes and keeps a 6-digit code for the phone, as if sent to it; the latest code replaces older ones. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        return code;
    }
}
