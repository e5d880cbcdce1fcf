/*
 * Stand-in for the product's backend (not its code): the rules and the in-memory state behind the
 * endpoints of the app's http/APICompat, and the SMS gateway that sends login and registration codes
 * (a code is written to the log instead of a phone). IM tokens are asked of the IM stand-in's ImCloud, as a
 * backend asks the IM server. What it starts with is read from backend.json.
 * BackendServer carries the HTTP side.
 */
package com.zenderix.xinghe.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * The synchronized call routes each request by method and path to one handler, which returns a map
 * or list as data or throws Fail with the code and message to answer; an unknown endpoint gives
 * null. Most handlers first resolve the caller through me, which needs a token that session stored
 * in byToken at login or registration. SMS login and registration also need a code stored by
 * sendCode, which checkCode removes once it matches. Beside the loaded Data, memory holds warm
 * marks per letter, call channels createCall opens for joinCall, devices per invitation channel,
 * and STS credentials from ossToken that BackendServer checks uploads against.
 */
final class Backend {

    static final int OK = 200;
    static final int NO_TOKEN = 401;
    /** HttpCallbackCompat's "login expired" code. */
    static final int EXPIRED = 602;
    static final int FAILED = 500;
    private static final long CODE_MILLIS = 5 * 60 * 1000L;
    private static final Logger LOG = Logger.getLogger("backend");

    /** A refused request: answered as {code, msg, data:null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- what backend.json holds ----
    static final class User {
        long id;
        String userMark, phoneCode, phoneNumber, password, nickname, headImg, mentorTitle, price;
        int sex, roleType, status, zenderix, quickDialogue;
        List<String> commonPhrases;
        transient String voiceIntroduction = "", rtmToken;
        transient final List<LocalDate> signs = new ArrayList<>();
        transient final Map<String, String> remarks = new HashMap<>();
        transient final Set<String> readLetters = new HashSet<>();

        boolean mentor() {
            return roleType != 0;
        }

        String agoraUid() {
            return String.valueOf(100000 + id);
        }
    }

    static final class Order {
        String orderId, orderNo, userMark, mentorMark, way, status;
        int orderType, dialogue, remainMessageCount;
        long consultationTime;
    }

    static final class Letter {
        String id, letterid, authorMark, createdAtStr, title, content;
        int anonymous, haveAnswer;
    }

    static final class Reward {
        String rewardDesc;
        int rewardType, rewardValue;
    }

    static final class Sign {
        String start, end;
        List<Reward> rewards;
    }

    static final class Data {
        List<User> users;
        Map<String, Object> customerService;
        List<Map<String, String>> orderStatuses;
        List<Order> orders;
        List<Letter> letters;
        Sign sign;
        List<String> suggestions;
        Map<String, String> version;
        Map<String, Object> oss;
        String channelSalt;
    }

    private static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** STS credentials handed out by oss/token; the upload's signature is checked against them. */
    static final class Sts {
        String accessKeyId, accessKeySecret, securityToken, userMark;
        long expires;
    }

    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> warmBy = new ConcurrentHashMap<>();
    private final Map<String, String[]> channels = new ConcurrentHashMap<>();
    private final Map<String, String> invitedDevices = new ConcurrentHashMap<>();
    final Map<String, Sts> sts = new ConcurrentHashMap<>();

    Backend() {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend.json", e);
        }
    }

    String ossBucket() {
        return (String) data.oss.get("bucket");
    }

    /** The SMS code last sent to a number for "LOGIN" or "REGISTER" (what the phone would show). */
    String smsCode(String type, String phoneCode, String phone) {
        SmsCode c = smsCodes.get(type + ":" + phoneCode + ":" + phone);
        return c == null ? null : c.code;
    }

    /** Answers one API call, or returns null when no endpoint has this method and path. */
    synchronized Object call(String method, String path, Map<String, String> p, String token, String baseUrl) {
        switch (method + " " + path) {
            case "POST sms/send-code": return sendCode(p);
            case "POST user/login-sms-code": return loginBySms(p);
            case "POST user/register-sms-code": return register(p);
            case "POST user/login-password": return loginByPassword(p);
            case "POST user/create-password": return createPassword(me(token), p.get("password"));
            case "GET version/check": return versionCheck(p.get("version"));
            case "GET search/recommend": return suggestions(p.get("keyword"));
            case "POST channel-invitation/add": return channelInvitation(p);
            case "GET order/v2/conversation-list": return conversations(me(token), p.get("orderId"));
            case "GET user/user-by-mark": return userByMark(me(token), p.get("userMark"));
            case "GET custom-im/custom-info": me(token); return customerInfo(p.get("source"));
            case "POST custom-im/send-mentor-info": return sendMentorCard(me(token), p);
            case "GET mentor/myself-detail": return mentorDetail(me(token));
            case "POST mentor/edit-voice-introduction": return voiceIntroduction(me(token), p.get("audioUrl"));
            case "POST mentor/save-user-mark": return userRemark(me(token), p.get("userMark"), p.get("userRemark"));
            case "GET letter/today-letter": return todayLetters(me(token));
            case "GET letter/letter-unread": return unreadLetters(me(token));
            case "POST letter/warm": return warm(me(token), p.get("letterId"), p.get("status"));
            case "GET sign/list": return signList(me(token));
            case "GET sign/record": return signRecord(me(token));
            case "POST order/order-status": return orderStatus(order(me(token), p.get("order"), true));
            case "POST user/talent/order-status": return consultOrderStatus(order(me(token), p.get("orderId"), false));
            case "POST im/can-voice-calls": return canCall(me(token), p.get("receiverUserMark"));
            case "GET agora/create": return createCall(me(token), p.get("type"), p.get("joinUid"));
            case "GET agora/join-channel": return joinCall(me(token), p.get("channelName"));
            case "POST user/refresh-agoratoken": return refreshRtm(me(token));
            case "GET oss/token": return ossToken(me(token), baseUrl);
            default: return null;
        }
    }

    // ---- accounts ----

    private User me(String token) {
        if (token == null || token.isEmpty()) throw new Fail(NO_TOKEN, "缺少 token");
        User u = byToken.get(token);
        if (u == null) throw new Fail(EXPIRED, "登录已过期，请重新登录");
        return u;
    }

    private User byPhone(String phoneCode, String phone) {
        for (User u : data.users) {
            if (u.phoneNumber.equals(phone) && u.phoneCode.equals(phoneCode == null ? "86" : phoneCode)) return u;
        }
        return null;
    }

    private User byMark(String mark) {
        for (User u : data.users) if (u.userMark.equals(mark)) return u;
        return null;
    }

    private User byAgoraUid(String uid) {
        for (User u : data.users) if (u.agoraUid().equals(uid)) return u;
        return null;
    }

    private Object sendCode(Map<String, String> p) {
        String type = p.get("types"), phone = p.get("phoneNumber"), cc = p.getOrDefault("phoneCode", "86");
        if (!"LOGIN".equals(type) && !"REGISTER".equals(type)) throw new Fail(FAILED, "验证码类型错误");
        if (phone == null || !phone.matches("\\d{5,15}")) throw new Fail(FAILED, "手机号格式不正确");
        User u = byPhone(cc, phone);
        if ("REGISTER".equals(type) && u != null) throw new Fail(FAILED, "该手机号已注册");
        if ("LOGIN".equals(type) && u == null && !"true".equals(p.get("reg"))) throw new Fail(FAILED, "该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        smsCodes.put(type + ":" + cc + ":" + phone, new SmsCode(code, System.currentTimeMillis() + CODE_MILLIS));
        LOG.info("SMS to +" + cc + " " + phone + " (" + type + "): " + code);
        return map("expireSeconds", CODE_MILLIS / 1000);
    }

    private void checkCode(String type, String cc, String phone, String code) {
        SmsCode c = smsCodes.get(type + ":" + cc + ":" + phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new Fail(FAILED, "验证码错误或已过期");
        }
        smsCodes.remove(type + ":" + cc + ":" + phone);
    }

    private Object loginBySms(Map<String, String> p) {
        String cc = p.getOrDefault("phoneCode", "86"), phone = p.get("mobilePhone");
        checkCode("LOGIN", cc, phone, p.get("code"));
        User u = byPhone(cc, phone);
        return session(u != null ? u : newUser(cc, phone));
    }

    private Object register(Map<String, String> p) {
        String cc = p.getOrDefault("phoneCode", "86"), phone = p.get("mobilePhone");
        checkCode("REGISTER", cc, phone, p.get("code"));
        if (byPhone(cc, phone) != null) throw new Fail(FAILED, "该手机号已注册");
        return session(newUser(cc, phone));
    }

    private Object loginByPassword(Map<String, String> p) {
        User u = byPhone(p.getOrDefault("phoneCode", "86"), p.get("mobilePhone"));
        if (u == null) throw new Fail(FAILED, "账号不存在");
        if (u.password == null) throw new Fail(FAILED, "未设置密码，请使用验证码登录");
        if (!u.password.equals(p.get("password"))) throw new Fail(FAILED, "账号或密码错误");
        return session(u);
    }

    private User newUser(String cc, String phone) {
        User u = new User();
        u.id = data.users.size() + 1;
        u.userMark = "U" + (100000 + u.id);
        u.phoneCode = cc;
        u.phoneNumber = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.headImg = "";
        u.status = 1;
        data.users.add(u);
        return u;
    }

    /** One session per account: a new login ends the previous token, which then answers 602. */
    private Object session(User u) {
        byToken.values().remove(u);
        String token = hex(16);
        byToken.put(token, u);
        u.rtmToken = hex(16);
        Map<String, Object> info = map("version", 1, "id", u.id, "userMark", u.userMark, "password", "",
                "phoneNumber", u.phoneNumber, "headImg", u.headImg, "nickname", u.nickname, "phoneCode", u.phoneCode,
                "sex", u.sex, "roleType", u.roleType, "online", 1, "status", u.status, "phone", u.phoneNumber);
        return map("token", token, "needShowPwd", u.password == null, "agoraRtmToken", u.rtmToken,
                "agoraUid", u.agoraUid(), "imToken", map("token", io.rong.imlib.ImCloud.getToken(u.userMark), "userId", u.userMark), "user", info);
    }

    private Object createPassword(User u, String password) {
        if (password == null || password.length() < 8) throw new Fail(FAILED, "密码长度不能少于8位");
        u.password = password;
        return map("needShowPwd", false);
    }

    private Object refreshRtm(User u) {
        u.rtmToken = hex(16);
        return map("agoraRtmToken", u.rtmToken, "agoraUid", u.agoraUid());
    }

    // ---- app ----

    private Object versionCheck(String clientVersion) {
        Map<String, Object> v = new LinkedHashMap<>(data.version);
        String min = (String) v.remove("minVersion");
        v.put("whetherRequire", clientVersion != null && compareVersions(clientVersion, min) < 0 ? 1 : 0);
        return v;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Object suggestions(String keyword) {
        List<String> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (String s : data.suggestions) {
            if (!k.isEmpty() && out.size() < 10 && s.toLowerCase(Locale.ROOT).contains(k)) out.add(s);
        }
        return out;
    }

    private Object channelInvitation(Map<String, String> p) {
        String channel = p.get("channelName"), device = p.getOrDefault("deviceuuid", "");
        if (channel == null || channel.isEmpty()) throw new Fail(FAILED, "缺少渠道");
        if (!md5(device + channel + data.channelSalt).equals(p.get("md5"))) throw new Fail(FAILED, "签名错误");
        if (invitedDevices.putIfAbsent(device, channel) != null) throw new Fail(FAILED, "该设备已登记");
        int count = 0;
        for (String c : invitedDevices.values()) if (c.equals(channel)) count++;
        return map("channelName", channel, "invited", count);
    }

    // ---- messaging ----

    private String shownName(User viewer, User u) {
        String remark = viewer.remarks.get(u.userMark);
        return remark != null ? remark : u.nickname;
    }

    private Object conversations(User me, String orderId) {
        List<Object> rows = new ArrayList<>();
        for (Order o : data.orders) {
            boolean mine = me.userMark.equals(o.userMark) || me.userMark.equals(o.mentorMark);
            if (!mine || (orderId != null && !orderId.isEmpty() && !orderId.equals(o.orderId))) continue;
            User other = byMark(me.userMark.equals(o.userMark) ? o.mentorMark : o.userMark);
            Map<String, Object> row = userRow(me, other);
            row.put("orderId", o.orderId);
            row.put("mentorId", String.valueOf(byMark(o.mentorMark).id));
            row.put("userId", String.valueOf(byMark(o.userMark).id));
            row.put("consultationTime", o.consultationTime);
            row.put("dialogue", o.dialogue);
            row.put("orderType", o.orderType);
            row.put("remainMessageCount", o.remainMessageCount);
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> userRow(User viewer, User u) {
        return map("userMark", u.userMark, "nickname", shownName(viewer, u), "headImg", u.headImg, "roleType", u.roleType,
                "quickDialogue", u.quickDialogue, "commonPhrases", u.commonPhrases == null ? new ArrayList<>() : u.commonPhrases);
    }

    private Object userByMark(User me, String mark) {
        if ("custom".equals(mark)) {
            Map<String, Object> cs = data.customerService;
            return map("userMark", cs.get("userMark"), "nickname", cs.get("nickname"), "headImg", cs.get("headImg"), "roleType", 0);
        }
        User u = byMark(mark);
        if (u == null) throw new Fail(FAILED, "用户不存在");
        return userRow(me, u);
    }

    @SuppressWarnings("unchecked")
    private Object customerInfo(String source) {
        Map<String, Object> info = new LinkedHashMap<>(data.customerService);
        Map<String, List<String>> phrases = (Map<String, List<String>>) info.remove("phrases");
        List<String> list = phrases.getOrDefault(source == null ? "" : source, new ArrayList<>());
        info.put("commonPhrases", list);
        info.put("quickDialogue", list.isEmpty() ? 0 : 1);
        info.put("dialogue", ((Number) info.get("dialogue")).intValue());
        return info;
    }

    private Object sendMentorCard(User me, Map<String, String> p) {
        if (!me.mentor()) throw new Fail(FAILED, "仅导师可发送名片");
        if (!me.userMark.equals(p.get("mentorinfo"))) throw new Fail(FAILED, "名片信息有误");
        User to = byMark(p.get("receiverUserMark"));
        if (to == null) throw new Fail(FAILED, "用户不存在");
        Map<String, Object> card = map("mentorId", String.valueOf(me.id), "userMark", me.userMark, "headImg", me.headImg,
                "nickname", me.nickname, "price", me.price, "mentorTitle", me.mentorTitle);
        // The card goes to the chat as the mentor's IM message.
        io.rong.imlib.ImCloud.send(me.userMark, to.userMark, "mentor_info", new Gson().toJson(card).getBytes(StandardCharsets.UTF_8));
        card.put("receiverUserMark", to.userMark);
        return card;
    }

    private Object mentorDetail(User me) {
        if (!me.mentor()) throw new Fail(FAILED, "您还不是导师");
        return map("voiceIntroduction", me.voiceIntroduction);
    }

    private Object voiceIntroduction(User me, String audioUrl) {
        if (!me.mentor()) throw new Fail(FAILED, "您还不是导师");
        if (audioUrl == null || audioUrl.isEmpty()) throw new Fail(FAILED, "请先上传语音");
        me.voiceIntroduction = audioUrl;
        return map("voiceIntroduction", audioUrl);
    }

    private Object userRemark(User me, String mark, String remark) {
        if (byMark(mark) == null) throw new Fail(FAILED, "用户不存在");
        if (remark == null || remark.trim().isEmpty()) me.remarks.remove(mark);
        else me.remarks.put(mark, remark.trim());
        return map("userMark", mark, "userRemark", remark == null ? "" : remark.trim());
    }

    // ---- letters and sign-in ----

    private Object todayLetters(User me) {
        List<Object> out = new ArrayList<>();
        for (Letter l : data.letters) {
            User author = byMark(l.authorMark);
            Object user = l.anonymous == 1 || author == null ? null
                    : map("userMark", author.userMark, "nickname", author.nickname, "headImg", author.headImg, "sex", author.sex);
            boolean warm = warmBy.getOrDefault(l.id, new HashSet<>()).contains(me.userMark);
            out.add(map("letterid", l.letterid, "haveAnswer", l.haveAnswer, "anonymous", l.anonymous, "user", user, "id", l.id,
                    "warm", warm ? "1" : "0", "createdAtStr", l.createdAtStr, "title", l.title, "content", l.content));
            me.readLetters.add(l.id);
        }
        return out;
    }

    private Object unreadLetters(User me) {
        int inbox = 0, love = 0;
        for (Letter l : data.letters) {
            if (!me.readLetters.contains(l.id)) inbox++;
            if (me.userMark.equals(l.authorMark)) {
                for (String by : warmBy.getOrDefault(l.id, new HashSet<>())) if (!by.equals(me.userMark)) love++;
            }
        }
        return map("inBoxUnreadCount", inbox, "loveUnreadCount", love);
    }

    private Object warm(User me, String letterId, String status) {
        boolean known = false;
        for (Letter l : data.letters) known |= l.id.equals(letterId);
        if (!known) throw new Fail(FAILED, "信件不存在");
        if (!"1".equals(status) && !"0".equals(status)) throw new Fail(FAILED, "参数错误");
        Set<String> by = warmBy.computeIfAbsent(letterId, k -> new HashSet<>());
        if ("1".equals(status)) by.add(me.userMark);
        else by.remove(me.userMark);
        return map("letterId", letterId, "warm", status);
    }

    private Map<String, Object> signDay(int index) {
        Reward r = data.sign.rewards.get(index);
        return map("continueDays", index + 1, "rewardDesc", r.rewardDesc, "rewardType", r.rewardType, "rewardValue", r.rewardValue);
    }

    private Object signList(User me) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < me.signs.size(); i++) list.add(signDay(i));
        return map("list", list, "zenderix", String.valueOf(me.zenderix), "start", data.sign.start,
                "end", data.sign.end, "headImg", me.headImg, "nickname", me.nickname);
    }

    /** Adds today: the run goes on from yesterday, and starts again after a gap or a full week. */
    private Object signRecord(User me) {
        LocalDate today = LocalDate.now();
        LocalDate last = me.signs.isEmpty() ? null : me.signs.get(me.signs.size() - 1);
        if (today.equals(last)) throw new Fail(FAILED, "今天已经签到过了");
        if (last == null || !last.plusDays(1).equals(today) || me.signs.size() >= data.sign.rewards.size()) me.signs.clear();
        me.signs.add(today);
        Map<String, Object> day = signDay(me.signs.size() - 1);
        me.zenderix += (Integer) day.get("rewardValue");
        return day;
    }

    // ---- orders and calls ----

    private Order order(User me, String key, boolean byNo) {
        for (Order o : data.orders) {
            boolean mine = me.userMark.equals(o.userMark) || me.userMark.equals(o.mentorMark);
            if (mine && (byNo ? o.orderNo : o.orderId).equals(key)) return o;
        }
        throw new Fail(FAILED, "订单不存在");
    }

    private int statusIndex(Order o) {
        for (int i = 0; i < data.orderStatuses.size(); i++) {
            if (data.orderStatuses.get(i).get("code").equals(o.status)) return i;
        }
        return -1;
    }

    private Object orderStatus(Order o) {
        int i = statusIndex(o);
        return map("status", i, "code", o.status, "desc", data.orderStatuses.get(i).get("desc"));
    }

    private Object consultOrderStatus(Order o) {
        int i = statusIndex(o);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return map("code", o.status, "date", o.consultationTime > 0 ? f.format(new Date(o.consultationTime)) : "",
                "status", String.valueOf(i), "desc", data.orderStatuses.get(i).get("desc"));
    }

    /** The ways a paid or running order between the two allows: [voice, video]. */
    private boolean[] callWays(User a, User b) {
        boolean[] ways = new boolean[2];
        for (Order o : data.orders) {
            boolean between = (a.userMark.equals(o.userMark) && b.userMark.equals(o.mentorMark))
                    || (b.userMark.equals(o.userMark) && a.userMark.equals(o.mentorMark));
            if (between && ("PAID".equals(o.status) || "IN_SERVICE".equals(o.status))) {
                ways[0] |= "voice".equals(o.way) || "video".equals(o.way);
                ways[1] |= "video".equals(o.way);
            }
        }
        return ways;
    }

    private Object canCall(User me, String receiverMark) {
        User to = byMark(receiverMark);
        if (to == null) throw new Fail(FAILED, "用户不存在");
        boolean[] ways = callWays(me, to);
        return map("cuid", me.agoraUid(), "tuid", to.agoraUid(), "canVideo", ways[1], "canVoice", ways[0]);
    }

    private Object createCall(User me, String type, String joinUid) {
        User to = byAgoraUid(joinUid);
        if (to == null) throw new Fail(FAILED, "对方不存在");
        boolean[] ways = callWays(me, to);
        if (!("video".equals(type) ? ways[1] : "voice".equals(type) && ways[0])) throw new Fail(FAILED, "当前订单不支持该通话");
        String channel = type + "_" + me.agoraUid() + "_" + hex(4);
        channels.put(channel, new String[] {me.agoraUid(), joinUid});
        return map("channelName", channel, "token", channelToken(channel, me.agoraUid()), "uid", me.agoraUid());
    }

    private Object joinCall(User me, String channel) {
        String[] members = channel == null ? null : channels.get(channel);
        if (members == null || !(members[0].equals(me.agoraUid()) || members[1].equals(me.agoraUid()))) {
            throw new Fail(FAILED, "通话不存在或已结束");
        }
        return map("channelName", channel, "token", channelToken(channel, me.agoraUid()), "uid", me.agoraUid());
    }

    private String channelToken(String channel, String uid) {
        return md5(channel + ":" + uid + ":" + System.identityHashCode(this));
    }

    // ---- OSS ----

    private Object ossToken(User me, String baseUrl) {
        Sts s = new Sts();
        s.accessKeyId = "STS." + hex(8);
        s.accessKeySecret = hex(16);
        s.securityToken = hex(24);
        s.userMark = me.userMark;
        s.expires = System.currentTimeMillis() + ((Number) data.oss.get("stsSeconds")).longValue() * 1000;
        sts.put(s.accessKeyId, s);
        return map("region", data.oss.get("region"), "bucket", ossBucket(), "accessKeyId", s.accessKeyId,
                "accessKeySecret", s.accessKeySecret, "securityToken", s.securityToken,
                "domainName", baseUrl + ossBucket() + "/", "expiration", Instant.ofEpochMilli(s.expires).toString());
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                out.append(String.format("%02x", x));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
