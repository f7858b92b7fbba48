// Stands in for the app's server (with StubServer, which does the HTTP side): the server's data,
// read from stubs/server/data.json, and its in-memory state (users and logins, SMS codes, exam
// dates, rankings, error reports, right totals, avatars, unpaid VIP orders), with one branch per
// "app" action that works its answer out of them. There is no SMS gateway (codes go to the log)
// and no payment provider (User.buyVip only makes unpaid orders; nothing here makes a user VIP
// except the test-only StubServer.makeVip).
package com.fenlevex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.image.*;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import javax.crypto.*;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;

class StubState {
    static final int OK = 200, ERROR = 1001, UNKNOWN = 1004, LOGIN = 1005;

    /** An answer with another ret than 200, and its message. */
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    static class User {
        int id, rightTotal, avatarNo;
        String mobile, salt, pwdHash, cid, gid, name = "", nick = "", email = "", avatar = "";
        long examTime, vipEnd = -1; // vipEnd: -1 not VIP, 0 for ever, else epoch seconds
    }

    static class Rank {
        final User user; // null for the data file's sample results
        final String nick, cid;
        final float score;
        final int duration;

        Rank(User user, String nick, String cid, float score, int duration) {
            this.user = user;
            this.nick = nick;
            this.cid = cid;
            this.score = score;
            this.duration = duration;
        }
    }

    static class Code {
        String value;
        long until;
        boolean used;
    }

    private final JSONObject data;
    private final Map<String, String[]> areas = new LinkedHashMap<String, String[]>(); // id -> name, city
    private final List<JSONObject> questions = new ArrayList<JSONObject>();
    private final List<JSONObject> articles = new ArrayList<JSONObject>();
    private final Map<String, String> typeWay = new HashMap<String, String>();
    private final Map<String, User> users = new HashMap<String, User>(), sessions = new HashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final List<Rank> ranks = new ArrayList<Rank>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Set<String> pictures = new HashSet<String>(); // names of the data's pictures
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;
    // settings, set by StubServer
    volatile int appVer, dataVer;
    volatile String desKey, root = "http://127.0.0.1/app/";

    StubState(String dataPath, String desKey) throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        this.desKey = desKey;
        appVer = data.getJSONObject("app").getIntValue("ver");
        dataVer = data.getJSONObject("data").getIntValue("ver");
        for (JSONObject prov : list(data, "provinces")) {
            for (JSONObject city : list(prov, "cities")) {
                for (Object a : city.getJSONArray("areas")) {
                    JSONArray area = (JSONArray) a;
                    areas.put(area.getString(0), new String[]{area.getString(1), city.getString("name")});
                }
            }
        }
        Map<String, String> chapterSubject = new HashMap<String, String>();
        for (JSONObject s : list(data, "subjects")) {
            for (Object c : s.getJSONArray("chapters")) {
                chapterSubject.put(((JSONArray) c).getString(0), s.getString("id"));
            }
        }
        for (JSONObject q : rows("question_fields", "questions")) {
            q.put("subject_id", chapterSubject.get(q.getString("chap_id")));
            if (q.getIntValue("type") == 3 && q.getString("option").isEmpty()) {
                q.put("option", "正确[!@]错误");
            }
            if (q.getString("thumb") == null) {
                q.put("thumb", "");
            }
            pictures.add(q.getString("thumb"));
            questions.add(q);
        }
        for (JSONObject ad : list(data, "ads")) {
            pictures.add(ad.getString("image"));
        }
        for (JSONObject t : list(data, "article_types")) {
            typeWay.put(t.getString("id"), t.getString("way"));
        }
        articles.addAll(rows("article_fields", "articles"));
        for (JSONObject r : list(data, "rankings")) {
            ranks.add(new Rank(null, r.getString("nicename"), r.getString("cid"), r.getFloatValue("score"), r.getIntValue("duration")));
        }
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return o.getJSONArray(key).toJavaList(JSONObject.class);
    }

    /** Rows stored as arrays in data.json, named by the field list beside them. */
    private List<JSONObject> rows(String fieldsKey, String rowsKey) {
        JSONArray fields = data.getJSONArray(fieldsKey);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object r : data.getJSONArray(rowsKey)) {
            JSONArray row = (JSONArray) r;
            JSONObject o = new JSONObject(true);
            for (int i = 0; i < row.size(); i++) {
                o.put(fields.getString(i), row.get(i));
            }
            out.add(o);
        }
        return out;
    }

    // ---- test hooks (called from StubServer) ----

    synchronized void makeVip(String mobile) {
        User u = users.get(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        u.vipEnd = 0;
        StubServer.log("VIP granted by a test to " + mobile);
    }

    synchronized String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.value;
    }

    synchronized void expireLogins(String mobile) {
        sessions.values().removeIf(u -> u.mobile.equals(mobile));
    }

    // ---- the actions ----

    synchronized Object call(String app, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        User u;
        switch (app) {
            case "Common.getCity": {
                JSONArray out = new JSONArray();
                for (JSONObject prov : list(data, "provinces")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject city : list(prov, "cities")) {
                        for (Object a : city.getJSONArray("areas")) {
                            String id = ((JSONArray) a).getString(0);
                            list.add(obj("id", id, "name", areas.get(id)[0], "fname", areas.get(id)[1]));
                        }
                    }
                    out.add(obj("id", prov.get("id"), "name", prov.get("name"), "list", list));
                }
                return out;
            }
            case "Common.getSeachCity": {
                String key = need(p, "key", "请输入城市").trim();
                JSONArray out = new JSONArray();
                for (Map.Entry<String, String[]> a : areas.entrySet()) {
                    if (a.getValue()[0].contains(key) || a.getValue()[1].contains(key)) {
                        out.add(obj("id", a.getKey(), "name", a.getValue()[0], "fname", a.getValue()[1]));
                    }
                }
                check(!out.isEmpty(), "没有找到相关城市");
                return out;
            }
            case "Common.getGroup":
                return data.getJSONArray("groups");
            case "Common.getSubject": {
                JSONArray out = new JSONArray();
                for (JSONObject s : list(data, "subjects")) {
                    JSONArray chapters = new JSONArray();
                    for (Object c : s.getJSONArray("chapters")) {
                        chapters.add(obj("id", ((JSONArray) c).get(0), "name", ((JSONArray) c).get(1)));
                    }
                    out.add(obj("id", s.get("id"), "name", s.get("name"), "list", chapters));
                }
                return out;
            }
            case "Common.getAd": {
                String type = need(p, "type", "缺少广告类型"), cid = str(p.get("cid"));
                JSONArray out = new JSONArray();
                for (JSONObject ad : list(data, "ads")) {
                    if (type.equals(ad.getString("type")) && ("0".equals(ad.getString("cid")) || cid.equals(ad.getString("cid")))) {
                        out.add(obj("title", ad.get("title"), "url", url(ad.getString("url")), "imageurl", root + "img/" + ad.getString("image")));
                    }
                }
                return out;
            }
            case "Common.aboutUs":
            case "Common.contact": {
                String key = app.equals("Common.aboutUs") ? "about" : "contact";
                return obj("url", root + "page/" + key, "title", data.getJSONObject("pages").getJSONObject(key).get("title"));
            }
            case "Common.checkUpdate":
                return obj("ver", appVer, "url", url(data.getJSONObject("app").getString("url")));
            case "Common.checkDataUpdate": {
                JSONObject d = data.getJSONObject("data");
                return obj("ver", dataVer + "", "img_url", url(d.getString("img_url")), "isdelete", d.get("isdelete"), "info", d.get("info"));
            }
            case "Version.getUpdateVersion": {
                long vid = parse(str(p.get("vid")).isEmpty() ? "0" : p.get("vid"), "版本号有误");
                if (vid != 0 && vid >= dataVer) {
                    return obj("total", 0, "ver", dataVer + "", "list", "");
                }
                return obj("total", questions.size(), "ver", dataVer + "", "list", des(JSON.toJSONString(questions, SerializerFeature.DisableCircularReferenceDetect), desKey));
            }
            case "Exam.getDay":
                return dayQuestions(str(p.get("cid")), LocalDate.now());
            case "Article.getListType": {
                String way = need(p, "way", "缺少栏目");
                JSONArray out = new JSONArray();
                for (JSONObject t : list(data, "article_types")) {
                    if (way.equals(t.getString("way"))) {
                        out.add(obj("id", t.get("id"), "name", t.get("name")));
                    }
                }
                return out;
            }
            case "Article.getList": {
                String way = need(p, "way", "缺少栏目"), asid = str(p.get("asid"));
                JSONArray all = new JSONArray();
                for (JSONObject a : articles) {
                    String type = a.getString("type_id");
                    if (way.equals(typeWay.get(type)) && (asid.isEmpty() || asid.equals(type))) {
                        all.add(obj("id", a.get("id"), "title", a.get("title"), "url", root + "page/article-" + a.get("id")));
                    }
                }
                if ("5".equals(way)) {
                    return all; // the home tab's ticker reads a plain list
                }
                int size = data.getIntValue("page_size"), n = all.size();
                int page = (int) Math.max(1, str(p.get("page")).isEmpty() ? 1 : parse(p.get("page"), "页码有误"));
                int from = Math.min((page - 1) * size, n);
                return obj("page", obj("page", page, "page_total", (n + size - 1) / size, "total", n),
                        "list", new JSONArray(all.subList(from, Math.min(from + size, n))));
            }
            case "User.smscode": {
                String mobile = mobile(p);
                boolean registered = users.containsKey(mobile);
                check(registered || !"2".equals(p.get("way")), "该手机号未注册");
                check(!registered || "2".equals(p.get("way")), "该手机号已注册");
                Code c = new Code();
                c.value = String.format("%06d", random.nextInt(1000000));
                c.until = System.currentTimeMillis() + data.getLongValue("code_ttl_seconds") * 1000;
                codes.put(mobile, c);
                StubServer.log("SMS code for " + mobile + ": " + c.value);
                return "";
            }
            case "User.reg": {
                String mobile = mobile(p);
                check(!users.containsKey(mobile), "该手机号已注册");
                String pwd = password(p.get("pwd"));
                String cid = str(p.get("cid")), gid = str(p.get("gid"));
                check(areas.containsKey(cid), "请选择所在地区");
                check(find(list(data, "groups"), gid) != null, "请选择考试科目");
                useCode(mobile, p.get("code"));
                u = new User();
                u.id = nextUserId++;
                u.mobile = mobile;
                u.cid = cid;
                u.gid = gid;
                setPassword(u, pwd);
                users.put(mobile, u);
                return session(u);
            }
            case "User.login": {
                u = registered(mobile(p));
                check(!str(p.get("pwd")).isEmpty(), "请输入密码");
                check(digest("SHA-256", u.salt + p.get("pwd")).equals(u.pwdHash), "密码错误");
                return session(u);
            }
            case "User.vLogin": {
                u = registered(mobile(p));
                useCode(u.mobile, p.get("code"));
                return session(u);
            }
            case "User.findPwd": {
                u = registered(mobile(p));
                String pwd = password(p.get("pwd"));
                useCode(u.mobile, p.get("code"));
                setPassword(u, pwd);
                return "";
            }
            case "User.getUserInfo":
                u = login(p);
                return obj("username", u.name, "nicename", u.nick, "avatar", u.avatar, "email", u.email,
                        "is_vip", isVip(u) ? "1" : "0", "mobile", u.mobile, "city_id", Integer.parseInt(u.cid),
                        "city_name", areas.get(u.cid)[0], "group_id", Integer.parseInt(u.gid));
            case "User.setUserInfo": {
                u = login(p);
                String value = need(p, "value", "内容不能为空").trim();
                String type = str(p.get("type"));
                if (type.equals("1")) {
                    u.name = value;
                } else if (type.equals("2")) {
                    u.nick = value;
                } else if (type.equals("3")) {
                    check(value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
                    u.email = value;
                } else {
                    throw new Fail(ERROR, "修改类型有误");
                }
                return "";
            }
            case "User.setPassword": {
                u = login(p);
                check(digest("SHA-256", u.salt + str(p.get("opwd"))).equals(u.pwdHash), "原密码错误");
                setPassword(u, password(p.get("pwd")));
                return "";
            }
            case "User.setGroup":
                u = login(p);
                check(find(list(data, "groups"), str(p.get("gid"))) != null, "考试科目不存在");
                u.gid = p.get("gid");
                return "";
            case "User.uploadHeadImage": {
                u = login(p);
                byte[] photo = files.get("photo");
                check(photo != null && photo.length > 0, "请选择头像图片");
                String name = "head-" + u.id + "-" + (++u.avatarNo) + ".jpg";
                images.put(name, photo);
                u.avatar = root + "img/" + name;
                return obj("url", u.avatar);
            }
            case "User.setExamTime": {
                u = login(p);
                long t = parse(need(p, "examtime", "请选择考试时间"), "考试时间有误");
                check(t > 0, "考试时间有误");
                u.examTime = t;
                return obj("exam_time", t + "");
            }
            case "User.getUserExamTime":
                u = login(p);
                check(u.examTime != 0, "尚未设置考试时间");
                return obj("exam_time", u.examTime + "");
            case "User.getVip": {
                u = login(p);
                JSONObject vip = data.getJSONObject("vip");
                return obj("market_price", vip.get("market_price"), "team_price", vip.get("team_price"),
                        "user_vip", isVip(u) ? "1" : "0", "user_vip_end_time", (u.vipEnd > 0 ? u.vipEnd : 0) + "");
            }
            case "User.buyVip":
                u = login(p);
                check(u.vipEnd != 0, "您已是永久会员");
                return order(u);
            case "User.isCheckLogin":
                u = login(p);
                return obj("is_vip", isVip(u) ? "1" : "0");
            case "Exam.getMockInfo":
                login(p);
                return mockInfo(str(p.get("cid")));
            case "Exam.setTopicError": {
                u = login(p);
                String id = str(p.get("id")), value = str(p.get("value")).trim();
                check(find(questions, id) != null, "题目不存在");
                check(!value.isEmpty(), "请填写纠错内容");
                reports.add(obj("id", reports.size() + 1, "question", id, "user", u.mobile, "value", value));
                StubServer.log("error report #" + reports.size() + " on question " + id + ": " + value);
                return obj("id", reports.size());
            }
            case "Common.setRightTotal":
                u = login(p);
                u.rightTotal = (int) parse(need(p, "rtotal", "缺少答对总数"), "答对总数有误");
                return obj("rtotal", u.rightTotal);
            case "Common.setRanking": {
                u = login(p);
                String cid = str(p.get("cid"));
                check(areas.containsKey(cid), "地区不存在");
                float score;
                try {
                    score = Float.parseFloat(need(p, "score", "缺少分数"));
                } catch (NumberFormatException e) {
                    score = -1;
                }
                check(score >= 0 && score <= mockInfo(cid).getFloatValue("score"), "分数有误");
                ranks.add(new Rank(u, null, cid, score, (int) parse(need(p, "duration", "缺少用时"), "用时有误")));
                return obj("is_ranking", ranking("1", cid, u).getIntValue("is_ranking"));
            }
            case "Common.getRanking": {
                u = login(p);
                String type = str(p.get("type"));
                check(type.equals("1") || type.equals("2"), "排行类型有误");
                return ranking(type, str(p.get("cid")), u);
            }
            default:
                throw new Fail(UNKNOWN, "接口不存在");
        }
    }

    // ---- helpers of the actions ----

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(ERROR, msg);
        }
    }

    private static String need(Map<String, String> p, String key, String msg) {
        if (str(p.get(key)).trim().isEmpty()) {
            throw new Fail(ERROR, msg);
        }
        return p.get(key);
    }

    private static long parse(String s, String msg) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(ERROR, msg);
        }
    }

    private String url(String rel) {
        return rel.startsWith("http") ? rel : root + rel;
    }

    private static JSONObject find(List<JSONObject> rows, String id) {
        for (JSONObject row : rows) {
            if (row.getString("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static boolean forCity(JSONObject q, String cid) {
        return "0".equals(q.getString("city_id")) || q.getString("city_id").equals(cid);
    }

    /** The day's questions for a city: free questions of that city or of all, shuffled by the date. */
    synchronized List<JSONObject> dayQuestions(String cid, LocalDate date) {
        List<JSONObject> pool = new ArrayList<JSONObject>();
        for (JSONObject q : questions) {
            if (q.getIntValue("is_vip") == 0 && forCity(q, cid)) {
                pool.add(q);
            }
        }
        Collections.shuffle(pool, new Random(date.toEpochDay() * 1000003L + cid.hashCode()));
        return new ArrayList<JSONObject>(pool.subList(0, Math.min(data.getIntValue("day_num"), pool.size())));
    }

    /** The mock exam: per kind the set count, at most the questions the city has of that kind. */
    private JSONObject mockInfo(String cid) {
        JSONObject m = data.getJSONObject("mock"), tn = m.getJSONObject("type_num"), ts = m.getJSONObject("type_score");
        JSONObject nums = new JSONObject(true);
        int num = 0;
        float score = 0;
        for (int t = 1; t <= 3; t++) {
            int have = 0;
            for (JSONObject q : questions) {
                if (q.getIntValue("type") == t && forCity(q, cid)) {
                    have++;
                }
            }
            int n = Math.min(tn.getIntValue("a" + t), have);
            nums.put("a" + t, n);
            num += n;
            score += n * ts.getFloatValue("a" + t);
        }
        return obj("subject", m.get("subject"), "num", num + "", "time", m.get("time"), "score", number(score),
                "min_score", m.get("min_score"), "type_num", nums, "type_score", ts);
    }

    private static String number(float f) {
        return f == Math.rint(f) ? String.valueOf((long) f) : String.valueOf(f);
    }

    /** Best result per person (in the city for type 1), by score, then by the shorter time. */
    private JSONObject ranking(String type, String cid, User me) {
        Map<Object, Rank> best = new LinkedHashMap<Object, Rank>();
        for (Rank r : ranks) {
            if (type.equals("1") && !r.cid.equals(cid)) {
                continue;
            }
            Object key = r.user != null ? r.user : r.nick;
            Rank b = best.get(key);
            if (b == null || r.score > b.score || (r.score == b.score && r.duration < b.duration)) {
                best.put(key, r);
            }
        }
        List<Rank> sorted = new ArrayList<Rank>(best.values());
        Collections.sort(sorted, (a, b) -> a.score != b.score ? Float.compare(b.score, a.score) : a.duration - b.duration);
        JSONArray list = new JSONArray();
        JSONObject out = obj("is_ranking", 0, "is_ranking_data", null, "list", list);
        for (int i = 0; i < sorted.size(); i++) {
            Rank r = sorted.get(i);
            String nick = r.user == null ? r.nick : !r.user.nick.isEmpty() ? r.user.nick : r.user.mobile.substring(0, 3) + "****" + r.user.mobile.substring(7);
            JSONObject row = obj("nicename", nick, "duration", r.duration + "", "score", number(r.score), "avatar", r.user == null ? "" : r.user.avatar);
            if (i < 20) {
                list.add(row);
            }
            if (r.user == me) {
                out.put("is_ranking", i + 1);
                out.put("is_ranking_data", row);
            }
        }
        return out;
    }

    private String mobile(Map<String, String> p) {
        String m = need(p, "mobile", "请输入手机号").trim();
        check(m.matches("1[3-9]\\d{9}"), "请输入正确手机号");
        return m;
    }

    private User registered(String mobile) {
        User u = users.get(mobile);
        check(u != null, "该手机号未注册");
        return u;
    }

    private static String password(String pwd) {
        check(!str(pwd).isEmpty(), "密码不能为空");
        check(pwd.length() >= 6, "密码必须大于六位");
        return pwd;
    }

    private void setPassword(User u, String pwd) throws Exception {
        u.salt = Long.toHexString(random.nextLong());
        u.pwdHash = digest("SHA-256", u.salt + pwd);
    }

    private void useCode(String mobile, String code) {
        Code c = codes.get(mobile);
        check(!str(code).isEmpty(), "请输入验证码");
        check(c != null && !c.used && c.value.equals(code.trim()), "验证码错误");
        check(System.currentTimeMillis() <= c.until, "验证码已过期，请重新获取");
        c.used = true;
    }

    private JSONObject session(User u) {
        String openId = hex(16);
        sessions.put(openId, u);
        return obj("open_id", openId, "id", u.id + "");
    }

    private User login(Map<String, String> p) {
        User u = sessions.get(str(p.get("open_id")));
        if (u == null) {
            throw new Fail(LOGIN, str(p.get("open_id")).isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        return u;
    }

    private static boolean isVip(User u) {
        return u.vipEnd == 0 || u.vipEnd > System.currentTimeMillis() / 1000;
    }

    /** An unpaid order and the strings the Alipay and WeChat clients take to pay it. */
    private JSONObject order(User u) throws Exception {
        JSONObject pay = data.getJSONObject("pay"), vip = data.getJSONObject("vip");
        String no = "VIP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        String ali = "partner=\"" + pay.get("ali_partner") + "\"&seller_id=\"" + pay.get("ali_seller") + "\"&out_trade_no=\"" + no
                + "\"&subject=\"" + vip.get("body") + "\"&body=\"" + vip.get("body") + "\"&total_fee=\"" + vip.get("team_price")
                + "\"&notify_url=\"" + url(pay.getString("notify_url")) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        ali += "&sign=\"" + digest("MD5", ali + pay.get("key")) + "\"&sign_type=\"MD5\"";
        Map<String, String> wx = new TreeMap<String, String>();
        wx.put("appid", pay.getString("appid"));
        wx.put("partnerid", pay.getString("partnerid"));
        // WeChat Pay issues a real prepayid only when an order is placed with it; this one is
        // random, so the WeChat client cannot pay it.
        wx.put("prepayid", "wx" + hex(14));
        wx.put("noncestr", hex(16));
        wx.put("timestamp", System.currentTimeMillis() / 1000 + "");
        wx.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : wx.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        wx.put("sign", digest("MD5", signed + "key=" + pay.get("key")).toUpperCase());
        orders.add(obj("out_trade_no", no, "user", u.mobile, "total_fee", vip.get("team_price"), "status", "unpaid"));
        StubServer.log("VIP order " + no + " for " + u.mobile + ", unpaid");
        return obj("out_trade_no", no, "ali_pay", ali, "wx_pay", JSON.toJSONString(wx));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String digest(String alg, String s) throws Exception {
        byte[] d = MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    /** What Des2.decrypt reverses: Base64 of DES/CBC/PKCS5Padding, key and IV the key's first 8 bytes. */
    static String des(String text, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k, 0, 8));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- files served beside the API ----

    /** An uploaded avatar, or a plain picture for a name the data uses (ads, question thumbs). */
    synchronized byte[] image(String name) throws Exception {
        if (!images.containsKey(name) && pictures.contains(name)) {
            BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
            Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0x404040 | (name.hashCode() & 0xbfbfbf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, out.toByteArray());
        }
        return images.get(name);
    }

    /** The HTML of an article (article-<id>) or of the about and contact pages. */
    synchronized String page(String key) {
        String title = null, text = null;
        JSONObject pages = data.getJSONObject("pages");
        if (pages.containsKey(key)) {
            title = pages.getJSONObject(key).getString("title");
            text = pages.getJSONObject(key).getString("text");
        }
        for (JSONObject a : articles) {
            if (key.equals("article-" + a.get("id"))) {
                title = a.getString("title");
                text = a.getString("text");
            }
        }
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
