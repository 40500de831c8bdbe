// Stands in for the app's backend: its data, held in memory and seeded from seed.json.
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
    public List<MsgTag> msgTags = new ArrayList<MsgTag>();
    /** Service orders and general collection, parking payment records. */
    public List<ServiceType> serviceTypes = new ArrayList<ServiceType>();
    public List<Provider> providers = new ArrayList<Provider>();
    public List<ReceiveType> receiveTypes = new ArrayList<ReceiveType>();
    public List<PayOrder> payOrders = new ArrayList<PayOrder>();
    public List<ParkChannel> parkChannels = new ArrayList<ParkChannel>();
    public List<ParkPayment> parkPayments = new ArrayList<ParkPayment>();
    /** When this state was seeded: the day that CommonOrder.bookingDay counts from. */
    public transient long seededAt = System.currentTimeMillis();
    /** The houses of the communities, each with the users living there. */
    public List<House> houses = new ArrayList<House>();
    /** Dispatch, transfer, materials: the sites' teams, material trees with their stock, materials used on orders. */
    public List<Team> teams = new ArrayList<Team>();
    public List<Material> materials = new ArrayList<Material>();
    public List<MaterialUse> materialUses = new ArrayList<MaterialUse>();
    /** The business (repair) types of the sites, a tree by parentId (/biz/listBizByType). */
    public List<Biz> bizTypes = new ArrayList<Biz>();
    /** Visitors: visits to the houses, permit codes owners were given for their visitors; goods release slips. */
    public List<Visit> visits = new ArrayList<Visit>();
    public List<Permit> permits = new ArrayList<Permit>();
    public List<EntrySlip> entrySlips = new ArrayList<EntrySlip>();
    /**
     * Door locks: the lock service's settings (dl_getdldata), the doors of the buildings with their locks,
     * the keys users hold (by phone, per door); what the app reported: doors opened by phone (dl_dooropennotify),
     * records collected from locks (dl_dooropenupload) and the collection logs (/house/addDlUploadLog).
     */
    public DlSys doorLock = new DlSys();
    public List<DoorConfig> doorConfigs = new ArrayList<DoorConfig>();
    public List<DoorKey> doorKeys = new ArrayList<DoorKey>();
    public List<OpenNotice> openNotices = new ArrayList<OpenNotice>();
    public List<LockRecord> lockRecords = new ArrayList<LockRecord>();
    public List<DlUploadLog> dlUploadLogs = new ArrayList<DlUploadLog>();
    /** Lock-service user id → the user dl_register registered (with the token its later calls carry). */
    public transient Map<String, DlUser> dlUsers = new HashMap<String, DlUser>();

    /** Packages: express companies, storage areas, express fees and members of the sites, the packages. */
    public List<Express> expresses = new ArrayList<Express>();
    public List<StorageArea> storageAreas = new ArrayList<StorageArea>();
    public List<ExpressFees> expressFees = new ArrayList<ExpressFees>();
    public List<VipMember> vipMembers = new ArrayList<VipMember>();
    public List<Parcel> parcels = new ArrayList<Parcel>();
    /** Package photos uploaded (file name → bytes), and the pickup SMS sent (phone → its last text). */
    public transient Map<String, byte[]> parcelPhotos = new HashMap<String, byte[]>();
    public transient Map<String, String> pickupSms = new HashMap<String, String>();
    /** Quotes for sending packages, one for each service order quoted. */
    public List<PkgQuote> pkgQuotes = new ArrayList<PkgQuote>();

    /**
     * Screens of other versions: the sites' booking hours and the services residents book in a community (a new
     * order becomes a common order), water cards on sale and the orders of them, service orders served at the door.
     */
    public List<BookingHours> bookingHours = new ArrayList<BookingHours>();
    public List<ProviderService> providerServices = new ArrayList<ProviderService>();
    public List<WaterCard> waterCards = new ArrayList<WaterCard>();
    public List<WaterCardOrder> waterCardOrders = new ArrayList<WaterCardOrder>();
    public List<DoorstepOrder> doorstepOrders = new ArrayList<DoorstepOrder>();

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
        /** The team (Team.teamId) the account works in, and its position there. */
        public String teamId, position;
        /** Set when the password was changed (/responser/resetPassword sends only its MD5); then it counts, not password. */
        public String passwordMd5;

        public boolean enabled() {
            return "ENABLED".equals(status);
        }

        /** The MD5 (32 lower-case hex digits) of the current password. */
        public String currentPasswordMd5() {
            return passwordMd5 != null ? passwordMd5 : md5(password);
        }

        /** Whether the text given is the current password. */
        public boolean passwordIs(String text) {
            return text != null && currentPasswordMd5().equals(md5(text));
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
        /** My orders: when it was finished or cancelled, the acceptance remark, its work logs, its fee. */
        public String finishTime, cancelTime, checkRemark;
        public List<OrderLog> logs = new ArrayList<OrderLog>();
        /** The repair fee taken (yuan, "0" when free), CASH or FREE, and when; null until it is settled. */
        public String fee, feeType, feeTime;
        /** Dispatch and transfer: the holder's team, why it was cancelled, the remark of its last transfer. */
        public String teamId, cancelReason, forwardRemark;
        /** A public repair reported in the app: its house, business type, text, photos and reporter. */
        public String houseId, bizId, repairRemark, channel, category, reporterId;
        public List<LogPhoto> photos = new ArrayList<LogPhoto>();
        /** The owner's rating (1-5, null = not rated) and its day, in days after the day the state was seeded (see seededAt). */
        public Integer score;
        public int evaluateDay;
    }

    /** A work log of an order (/feedbacklog/insert) and its photos. */
    public static class OrderLog {
        public String logId, operatorId, author, content, createTime;
        public List<LogPhoto> photos = new ArrayList<LogPhoto>();
    }

    /** An uploaded photo: the part's name and type, and its bytes. */
    public static class LogPhoto {
        public String fileName, contentType;
        public byte[] data;
    }

    /** A general order (CommonOrderListBean.recordList's keys). */
    public static class CommonOrder {
        public int id;
        public String code, createTime, siteCode, status, statusName, customerName, customerPhone, customerAddr,
                serviceCategoryName, orderInfo;
        /** The visit: bookingDay days after the day the state was seeded (see seededAt), from..to ("HH:mm"). */
        public int bookingDay;
        public String bookingTimeStart, bookingTimeEnd;
    }

    /** A service order of the site's service list (ServiceNewItem's keys). */
    public static class ServiceOrder {
        public String serviceOrderId, siteId, userName, userPhone, userAddress, roomNum, orderTime, serviceName,
                orderStatus;
        /** Its service type (ServiceType.serviceCode) and the provider assigned to it (/order/updateProvider). */
        public String serviceCode, providerId;
    }

    /** Product feedback an account sent, and the answer to it. */
    public static class Feedback {
        public String feedbackId, operatorId, content, createTime, reply;
        public boolean replyRead;
        public String channel;
        public List<LogPhoto> photos = new ArrayList<LogPhoto>();
    }

    /** A message-centre message: to a whole site, or to one account when operatorId is set. */
    public static class Message {
        public String messageId, msgType, siteId, operatorId, title, createTimeStr, tagDesc;
        public List<String> readBy = new ArrayList<String>();
        /** Messages: its tags (MsgTag.name), its page (relative, %s = messageId), text, when pinned to the top. */
        public List<String> tags = new ArrayList<String>();
        public String actionUrl, content, topTime;
    }

    /** A tag type of the notice board (/noticeBoard/getTagTypeList): name is the code, desc the text shown. */
    public static class MsgTag {
        public String name, desc;
    }

    /** A house of a community (houseName starts with the community's name) and the users living there. */
    public static class House {
        public String houseId, communityId, houseName;
        public List<HouseUser> users = new ArrayList<HouseUser>();
    }

    public static class HouseUser {
        public String houseUserId, userName, userPhone;
        /** OWNER, TENANT or FAMILY. */
        public String userType;
    }

    /** A business type of a site for one kind of order (repairType: HOME_REPAIR, PUBLIC_REPAIR, COMMUNITY_COMPLAINT). */
    public static class Biz {
        public String bizId, bizName, repairType, siteId, parentId;
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits, as the client's StringUtils.MD5 gives it. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Express {
        public String expressId, expressName;
    }

    /** A storage area of a site and the check-in types (storeType) it takes. */
    public static class StorageArea {
        public String partitionId, siteId, areaName, areaType;
        public List<String> storeTypes = new ArrayList<String>();
    }

    /** A site's express charges (DabaiSiteSysConfig's keys). */
    public static class ExpressFees {
        public String sysConfigId, siteId, deliveryFee, dailyKeepFee, freeKeepDays;
    }

    /** A member of a site's express station, known by phone. */
    public static class VipMember {
        public String memberId, siteId, mobile, name, memberType, roomNumber;
    }

    /**
     * A package (PackageListItem's keys) and who handled it. Status FORECAST: announced by the express company,
     * not yet checked in; then STORAGE, TAKEN (out for delivery), SIGNED.
     */
    public static class Parcel {
        public String pkgReceiveId, bill, siteId, orderId, status, storeType, storeTime, partitionId, areaName, expressId,
                expressName, receiverPhone, roomNumber, remark, memberType, takenTime, signType, completeDeliverTime;
        public double charge, dailyExpense;
        public int freeStoreDates;
        /** The code the receiver shows at pickup, sent by SMS once the check-in is done. */
        public String pickupCode;
        public boolean notified;
        public String storedBy, takenBy, signedBy;
        /** File names of the photos in parcelPhotos: taken at check-in, and at signing. */
        public List<String> photos = new ArrayList<String>();
        public List<String> signPhotos = new ArrayList<String>();
    }

    /** The quote for a package-sending service order (pkgSendId = its serviceOrderId): QUOTING, then CONFIRMED. */
    public static class PkgQuote {
        public String pkgSendId, operatorId, status, confirmTime;
        public List<QuoteLine> lines = new ArrayList<QuoteLine>();
        public String total;
    }

    /** One package of a quote: its bill and express, the fees (sendType NORMAL or FREIGHT_COLLECT) and a photo. */
    public static class QuoteLine {
        public String expressBill, expressId, expressName, sendType, photo;
        public String packingCost, freightCosts;
    }

    /** A service type of a site's service list (服务列表). */
    public static class ServiceType {
        public String siteId, serviceCode, serviceName;
    }

    /** A service provider (Provider's keys) and the city it serves. */
    public static class Provider {
        public String providerId, providerCode, providerName, cityId, providerZone, contact, contactPhone;
    }

    /** A charge type of a site's general collection (通用收款); deleted ones stay with isDelete. */
    public static class ReceiveType {
        public String siteId, receiveTypeId, receiveTypeName;
        public boolean isDelete;
    }

    /** A payment order made by /app/pay/universalPayment; the stand-in takes no payment, so it stays WAITFORPAY. */
    public static class PayOrder {
        public String orderId, orderType, serviceName, price, userPhone, remark, receiveTypeId, communityId, payCode,
                operatorId, status, createTime;
    }

    /** A pay channel (charge type) of a community's parking payments. */
    public static class ParkChannel {
        public String communityId, payChannelCode, payChannel;
    }

    /** A parking payment record; payType WX or ZFB (WeChat, Alipay), arrivalTime "yyyy-MM-dd HH:mm:ss". */
    public static class ParkPayment {
        public String paymentSummaryId, communityId, payChannelCode, payType, amount, arrivalTime;
    }

    /** A team (department) of a site's staff; accounts name theirs in Account.teamId. */
    public static class Team {
        public String teamId, teamName, siteId, createTime;
        public int seq;
        public boolean deleted;
    }

    /**
     * A node of a site's material tree: level "0" the site's store, "1" a class, "2" a material, "3" a
     * specification of a material; stock is what the store holds of a material or specification.
     */
    public static class Material {
        public String materialId, materialNamePartDesc, level, parentId, siteId;
        public int stock;
    }

    /** A material used on an order (/material/addUseMaterialByB); one named by hand (not in the tree) takes no stock. */
    public static class MaterialUse {
        public String orderId, materialId, materialNamePartDesc, remark, operatorId, createTime;
        public int useNum;
    }

    /** A visit to a house: VISIT_IN while the visitor is there, VISIT_END once gone; times "yyyy-MM-dd HH:mm:ss". */
    public static class Visit {
        public String visitId, houseId, houseName, communityId, ownerName, ownerPhone, visitorName, visitorPhone, remark,
                idNumber, status, visitTime, leaveTime, operatorId;
    }

    /** A permit code an owner was given for a visitor; visitId is set once it let the visitor in (used up). */
    public static class Permit {
        public String permitCode, siteId, houseId, ownerName, ownerPhone, visitorName, visitorPhone, visitId;
    }

    /**
     * A goods release slip (DischargedOrder's keys): CHECK_WAIT, CHECK_DONE (approved, to be released),
     * CHECK_REJECT, CANCELED, HAS_USED (released) or HAS_EXPIRED.
     */
    public static class EntrySlip {
        public String entrySlipId, communityId, houseId, houseName, applyerName, applyerPhone, goods, status, applyTime,
                checkTime, operatorTime;
    }

    /** The lock service's data (the body of dl_getdldata); authstringkey signs every later lock-service request. */
    public static class DlSys {
        public String authstringkey, shareurl, sharecontent, grant_url, grant_content, jsonkey;
    }

    /** The door of a building (houseBuildName) of a community, and the locks on it. */
    public static class DoorConfig {
        public String doorConfigId, communityId, houseBuildName, createDate;
        public List<DoorLock> locks = new ArrayList<DoorLock>();
    }

    /** A lock: its device id (pid, what a scan reports), the lock id a key sends to open it, its name. */
    public static class DoorLock {
        public String pid, lockId, deviceName;
    }

    /** A key to a door held by a user (known by phone); roomName is the user's room behind it ("" for staff). */
    public static class DoorKey {
        public String userPhone, doorConfigId, roomName, createDate;
    }

    /** A user registered with the lock service by dl_register. */
    public static class DlUser {
        public String userid, token;
        public int usertype;
    }

    /** A door opened by phone as the app reported it (dl_dooropennotify); state is the lock's result, 0 = opened. */
    public static class OpenNotice {
        public String userid, doorConfigId, pid, msg, opentime, usertype, roomid, receivedAt;
        public int state, mode;
    }

    /** An open record collected from a lock and uploaded one by one (dl_dooropenupload). */
    public static class LockRecord {
        public String pid, msg, opentime, opendcode, userid, uploadedAt;
        public int state, mode;
    }

    /** A collection of a lock's records whose count was uploaded (/house/addDlUploadLog). */
    public static class DlUploadLog {
        public String siteId, pid, devicename, quantity, createby, creator, createtime;
    }

    /** The hours a site takes bookings in: slots of slotMinutes from open to close ("HH:mm"), on its next days from today. */
    public static class BookingHours {
        public String siteId, open, close;
        public int slotMinutes, days;
    }

    /** A service residents book in communities: a type (parentId null) or a service of a type, with its price. */
    public static class ProviderService {
        public String providerServiceId, parentId, serviceName, price, providerId;
        public List<String> communityIds = new ArrayList<String>();
    }

    /** A water card a site sells (OrderBuy.RecordListBean's keys); a deleted one is sold no more. */
    public static class WaterCard {
        public String siteCardId, siteId, cardCode, cardName, validUnit, skuCityId, createTime;
        public double sellPrice;
        public int originalPrice, totalTicket, validCount;
        public boolean isDeleted;
    }

    /** Water cards bought for a resident: siteCardId → how many, the amount; unpaid (WAITFORPAY). */
    public static class WaterCardOrder {
        public String orderId, siteId, communityId, mobile, roomNum, operatorId, status, createTime, totalPrice;
        public Map<String, Integer> cards = new HashMap<String, Integer>();
    }

    /** A service order served at the door (ServiceOrderItem's keys), status an OrderStatus code; how its money was taken. */
    public static class DoorstepOrder {
        public String orderId, orderNumber, siteId, orderTime, updateTime, status, providerId, providerName, providerPhone,
                serviceName, serviceId, serviceType, contact, contactPhone, contactAddress, startTime, endTime,
                serviceFinishTime, summoney, realPrice, afterSalesRemark, receivedBy;
    }

    /** The door config of that id, or null. */
    public DoorConfig doorConfig(String doorConfigId) {
        for (DoorConfig d : doorConfigs) {
            if (d.doorConfigId.equals(doorConfigId)) {
                return d;
            }
        }
        return null;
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
