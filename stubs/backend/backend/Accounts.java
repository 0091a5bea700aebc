/*
 * Stand-in for the app's backend server (which can't be had): in-memory, loopback only.
 * Accounts: the sys/, user/, my/, friend/ and file/ endpoints (codes, login, profile, products,
 * addresses, cars, drivers, car services, messages, partners and friend requests, uploads).
 */
package backend;

import backend.Store.*;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.*;

import static backend.Backend.*;

final class Accounts {
    private Accounts() {}

    private static final Random RANDOM = new SecureRandom();

    static void register() {
        open("sys/checkVersion", r -> {
            boolean newer = latestVersion != null && compareVersions(latestVersion, r.s("version")) > 0;
            return m("isforce", newer && forceUpdate, "isopen", newer,
                    "content", newer ? versionContent : "", "download_url", newer ? downloadUrl : "");
        });
        // type "0" registering, "1" resetting a password, "2" a driver invitation (the code goes to the driver's phone)
        open("sys/getVCode", r -> {
            String phone = r.need("phone", "请输入手机号"), type = r.s("type");
            User u = db.byPhone(phone);
            if ("0".equals(type) && u != null) throw bad("该手机号已注册");
            if (!"0".equals(type) && u == null) throw bad("该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.codes.put(phone + "|" + type, code);
            db.lastCodes.put(phone, code);
            db.send(phone, ("2".equals(type) ? "您的司机邀请码：" : "您的验证码：") + code);
            return "";
        });
        open("user/login", Accounts::login);
        open("user/relogin", Accounts::login);
        route("user/autoLogin", r -> Views.login(r.caller));
        open("user/userRegister", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (db.byPhone(phone) != null) throw bad("该手机号已注册");
            useCode(phone, "0", r.s("vcode"));
            User u = new User();
            u.id = db.id();
            u.phone = phone;
            u.password = r.need("password", "请输入密码");
            u.token = UUID.randomUUID().toString();
            db.users.put(u.id, u);
            return Views.login(u);
        });
        open("user/resetPassword", r -> {
            User u = db.byPhone(r.s("phone"));
            if (u == null) throw bad("该手机号未注册");
            useCode(u.phone, "1", r.s("vcode"));
            u.password = r.need("password", "请输入密码");
            return null;
        });
        route("user/updatePassword", r -> {
            User u = db.byPhone(r.s("phone"));
            if (u == null) throw notFound("该手机号未注册");
            if (!u.password.equals(r.s("old_password"))) throw bad("原密码错误");
            u.password = r.need("new_password", "请输入新密码");
            return null;
        });
        route("user/userSearch", r -> {
            User me = r.me();
            String key = r.s("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            if (!key.isEmpty())
                for (User u : db.users.values())
                    if (u.phone.contains(key) || u.name.contains(key) || u.company.contains(key))
                        list.add(partner(me, u));
            return m("userlist", list);
        });

        // ---- profile ----
        route("my/updateUser", r -> {
            User me = r.me();
            String type = r.s("type"), value = r.s("value");
            if ("1".equals(type)) {
                Integer fid = r.id("value");
                StoredFile f = fid == null ? null : db.files.get(fid);
                if (f == null) throw notFound("头像文件不存在");
                me.avatarUrl = f.url;
            } else if ("2".equals(type)) me.name = r.need("value", "请输入昵称");
            else if ("3".equals(type)) me.company = value;
            else throw bad("修改类型有误");
            return Views.login(me);
        });
        route("my/userIdentify", r -> {
            User me = r.me();
            String name = r.need("real_name", "请输入真实姓名"), card = r.need("card_num", "请输入身份证号");
            me.realName = name;
            me.cardNum = card;
            return null;
        });

        // ---- products (the list is of the user_id given: the caller's own, or a partner's when choosing) ----
        route("my/productList", r -> {
            int owner = target(r).id;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product p : db.products.values()) if (p.owner == owner) list.add(Views.product(p));
            return m("productlist", list);
        });
        route("my/addProduct", r -> {
            Product p = new Product();
            p.id = db.id();
            p.owner = r.me().id;
            p.name = r.need("name", "请输入产品名称");
            p.standard = r.s("standard");
            db.products.put(p.id, p);
            return null;
        });
        route("my/editProduct", r -> {
            Product p = product(r);
            p.name = r.need("name", "请输入产品名称");
            p.standard = r.s("standard");
            return null;
        });
        route("my/delProduct", r -> {
            db.products.remove(product(r).id);
            return null;
        });

        // ---- addresses: isPrivate "0" lists all of the user's own, "1" another user's shared (non-private) ones ----
        route("my/addressList", r -> {
            int owner = target(r).id;
            boolean others = "1".equals(r.s("isPrivate"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : db.addresses.values())
                if (a.owner == owner && !(others && a.isprivate == 1)) list.add(Views.address(a));
            return m("addresslist", list);
        });
        route("my/addAddress", r -> {
            Address a = new Address();
            a.id = db.id();
            a.owner = r.me().id;
            fill(a, r);
            db.addresses.put(a.id, a);
            return null;
        });
        route("my/editAddress", r -> {
            fill(address(r), r);
            return null;
        });
        route("my/delAddress", r -> {
            db.addresses.remove(address(r).id);
            return null;
        });

        // ---- cars and drivers ----
        route("my/tankTypeList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < Store.TANK_TYPES.length; i++) list.add(m("tanktype_id", String.valueOf(i + 1), "name", Store.TANK_TYPES[i]));
            return m("tanklist", list);
        });
        // carlist: the user's cars; car: a car of another owner that the user drives
        route("my/carList", r -> {
            User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Car c : db.cars.values()) if (c.owner == me.id && !c.deleted) list.add(Views.car(c));
            Car driven = db.carOf(me.id);
            return m("carlist", list, "car", driven != null && driven.owner != me.id ? Views.car(driven) : null);
        });
        route("my/addCar", r -> {
            Car c = new Car();
            c.id = db.id();
            c.owner = r.me().id;
            fillCar(c, r);
            db.cars.put(c.id, c);
            return m("car_id", String.valueOf(c.id));
        });
        route("my/editCar", r -> {
            Car c = db.cars.get(r.id("car_id"));
            if (c == null || c.deleted || c.owner != r.me().id) throw notFound("车辆不存在");
            fillCar(c, r);
            return null;
        });
        route("my/delCar", r -> {
            Car c = db.cars.get(r.id("car_id"));
            if (c == null || c.deleted || c.owner != r.me().id) throw notFound("车辆不存在");
            if (db.taskCount(c.id) > 0) throw bad("该车辆还有未完成的运单，不能删除");
            c.deleted = true;
            return null;
        });
        route("my/driverList", r -> {
            User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int d : me.drivers) list.add(Views.driver(db.users.get(d)));
            int others = 0;
            for (User u : db.users.values()) if (u.id != me.id && u.drivers.contains(me.id)) others = 1;
            return m("driverlist", list, "isOthersDriver", others);
        });
        // code: the invitation code sys/getVCode (type "2") sent to the partner's phone
        route("my/addDriver", r -> {
            User me = r.me(), d = db.users.get(r.id("partner_id"));
            if (d == null) throw notFound("该伙伴不存在");
            if (me.drivers.contains(d.id)) throw bad("该伙伴已经是您的司机");
            useCode(d.phone, "2", r.s("code"));
            me.drivers.add(d.id);
            db.message(d.id, 2, "司机邀请", Store.name(me) + "已将您添加为司机", null);
            return null;
        });
        // The app posts the driver as user_id and the employer as parent_id.
        route("my/delDriver", r -> {
            Integer owner = r.id("parent_id");
            User me = owner != null && db.users.containsKey(owner) ? db.users.get(owner) : r.caller;
            Integer d = r.id("user_id");
            if (d == null || !me.drivers.remove(d)) throw notFound("该司机不存在");
            for (Car c : db.cars.values())
                if (c.owner == me.id) {
                    if (d.equals(c.driver)) c.driver = null;
                    if (d.equals(c.assistant)) c.assistant = null;
                }
            return null;
        });

        // ---- car services ----
        route("my/applyCarService", r -> {
            Service s = new Service();
            s.id = db.id();
            s.type = r.num("service_type_id");
            s.name = r.need("name", "请输入服务商名称");
            s.hours = r.s("business_hours");
            s.phone = r.need("contact_phone", "请输入联系电话");
            s.address = r.need("address", "请选择地址");
            s.lon = r.dbl("longtitude");
            s.lat = r.dbl("latitude");
            db.services.put(s.id, s);
            return null;
        });
        // the services of the type, nearest to the point first
        route("my/carServiceList", r -> {
            int type = r.num("service_type_id");
            double lon = r.dbl("longtitude"), lat = r.dbl("latitude");
            List<Service> l = new ArrayList<>();
            for (Service s : db.services.values()) if (s.type == type) l.add(s);
            l.sort(Comparator.comparingDouble(s -> km(lat, lon, s.lat, s.lon)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Service s : l) list.add(Views.service(s));
            return m("serviceList", list);
        });

        // ---- system ----
        route("sys/feedback", r -> {
            db.feedback.add(new String[]{String.valueOf(r.me().id), r.need("content", "请输入反馈内容")});
            return null;
        });
        // newest first, 10 a page; unread_count as before this call, after which the messages listed count as read
        route("sys/messageList", r -> {
            List<Message> mine = messages(r.me().id);
            int unread = unread(mine);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message x : page(mine, r.num("page"), 10)) { x.read = true; list.add(Views.message(x)); }
            return m("unread_count", unread, "messageList", list, "messageBean", mine.isEmpty() ? null : Views.message(mine.get(0)));
        });
        route("sys/messageUnreadCount", r -> {
            List<Message> mine = messages(r.me().id);
            return m("unread_count", unread(mine), "messageBean", mine.isEmpty() ? null : Views.message(mine.get(0)));
        });
        route("sys/uploadPushInfo", r -> {
            r.me().pushId = r.s("push_id");
            return null;
        });
        route("file/uploadFile", r -> {
            if (r.fileBytes == null) throw bad("请选择要上传的文件");
            StoredFile f = new StoredFile();
            f.id = db.id();
            f.bytes = r.fileBytes;
            f.contentType = contentType(r.fileName, r.fileType);
            f.url = r.base + "files/" + f.id;
            db.files.put(f.id, f);
            return m("fileid", f.id, "fileUrl", f.url);
        });

        // ---- partners ----
        route("friend/partnerList", r -> {
            User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int p : me.partners.keySet()) list.add(Views.partner(me, db.users.get(p), 2));
            return m("newFriendCount", pending(me.id).size(), "partnerlist", Views.grouped(list));
        });
        // json: the phone's contacts [{name, phone}]; state 0 not registered, 1 registered, 2 already a partner
        route("friend/contactPartnerList", r -> {
            User me = r.me();
            List<ContactIn> contacts = GSON.fromJson(r.s("json").isEmpty() ? "[]" : r.s("json"), new TypeToken<List<ContactIn>>() {}.getType());
            List<Map<String, Object>> list = new ArrayList<>();
            for (ContactIn c : contacts) {
                String phone = c.phone == null ? "" : c.phone.replaceAll("[^0-9]", "");
                String name = c.name == null || c.name.isEmpty() ? phone : c.name;
                User u = db.byPhone(phone);
                Map<String, Object> p = u == null ? m("name", name, "phone", phone, "state", 0, "sortKey", Views.sortKey(name))
                        : partner(me, u);
                p.put("name", name);
                p.put("sortKey", Views.sortKey(name));
                list.add(p);
            }
            return m("newFriendCount", pending(me.id).size(), "partnerlist", Views.grouped(list));
        });
        // inviteList: requests waiting for the user (state -1); pastList: those passed (state 1)
        route("friend/newFriendList", r -> {
            User me = r.me();
            List<Map<String, Object>> invite = new ArrayList<>(), past = new ArrayList<>();
            List<Request> l = new ArrayList<>(db.requests.values());
            Collections.reverse(l);
            for (Request q : l) {
                if (q.to != me.id) continue;
                Map<String, Object> p = Views.partner(me, db.users.get(q.from), q.passed ? 1 : -1);
                p.put("add_note", q.note);
                p.put("addTime", Store.time(q.addtime));
                (q.passed ? past : invite).add(p);
            }
            return m("inviteList", invite, "pastList", past);
        });
        route("friend/addFriend", r -> {
            User me = r.me(), f = db.users.get(r.id("friend_id"));
            if (f == null) throw notFound("该用户不存在");
            if (f.id == me.id) throw bad("不能添加自己为伙伴");
            if (me.partners.containsKey(f.id)) throw bad("对方已经是您的伙伴");
            Request q = null;
            for (Request x : db.requests.values()) if (x.from == me.id && x.to == f.id && !x.passed) q = x;
            if (q == null) {
                q = new Request();
                q.id = db.id();
                q.from = me.id;
                q.to = f.id;
                db.requests.put(q.id, q);
            }
            q.note = r.s("note");
            q.addtime = System.currentTimeMillis();
            db.message(f.id, 4, "好友请求", Store.name(me) + "请求添加您为伙伴：" + q.note, null);
            return null;
        });
        route("friend/inviteFriend", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (db.byPhone(phone) != null) throw bad("该用户已注册，可直接添加");
            db.send(phone, Store.name(r.me()) + "邀请您使用本应用");
            return null;
        });
        route("friend/passAdd", r -> {
            User me = r.me();
            Integer from = r.id("friend_id");
            Request q = null;
            for (Request x : pending(me.id)) if (from != null && x.from == from) q = x;
            if (q == null) throw notFound("好友请求不存在");
            q.passed = true;
            me.partners.put(q.from, "");
            db.users.get(q.from).partners.put(me.id, "");
            db.message(q.from, 4, "好友请求", Store.name(me) + "已通过您的好友请求", null);
            return null;
        });
        route("friend/partnerInfo", r -> {
            User me = r.me(), p = db.users.get(r.id("friend_id"));
            if (p == null) throw notFound("该用户不存在");
            return partner(me, p);
        });
        // rong_id: the IM user id, which is the user_id (a "rong-" token prefix is accepted too)
        route("friend/partnerInfoByRong", r -> {
            User me = r.me();
            User p = null;
            try { p = db.users.get(Integer.valueOf(r.s("rong_id").replaceFirst("^rong-", ""))); } catch (NumberFormatException ignored) { }
            if (p == null) throw notFound("该用户不存在");
            return partner(me, p);
        });
        route("friend/delFriend", r -> {
            User me = r.me(), p = db.users.get(r.id("friend_id"));
            if (p == null || me.partners.remove(p.id) == null) throw notFound("该伙伴不存在");
            p.partners.remove(me.id);
            return null;
        });
        route("friend/updateNoteName", r -> {
            User me = r.me();
            Integer f = r.id("friend_id");
            if (f == null || !me.partners.containsKey(f)) throw notFound("该伙伴不存在");
            me.partners.put(f, r.s("note"));
            return null;
        });
    }

    /** A contact as ContactMatch posts it. */
    static final class ContactIn { String name, phone; }

    private static Object login(Backend.Req r) {
        User u = db.byPhone(r.need("phone", "请输入手机号"));
        if (u == null) throw bad("该手机号未注册");
        if (!u.password.equals(r.s("password"))) throw bad("密码错误");
        return Views.login(u);
    }

    private static void useCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(db.codes.get(phone + "|" + type))) throw bad("验证码错误");
        db.codes.remove(phone + "|" + type);
    }

    /** PartnerBean of u as me sees them: state 2 when a partner, else 1. */
    private static Map<String, Object> partner(User me, User u) {
        return Views.partner(me, u, me.partners.containsKey(u.id) ? 2 : 1);
    }

    /** The user whose list is asked for: the form's user_id (404 if unknown), else the caller. */
    private static User target(Backend.Req r) {
        if (r.s("user_id").isEmpty()) return r.caller;
        User u = r.id("user_id") == null ? null : db.users.get(r.id("user_id"));
        if (u == null) throw notFound("该用户不存在");
        return u;
    }

    /** The caller's product product_id. */
    private static Product product(Backend.Req r) {
        Product p = db.products.get(r.id("product_id"));
        if (p == null || p.owner != r.me().id) throw notFound("产品不存在");
        return p;
    }

    /** The caller's address address_id. */
    private static Address address(Backend.Req r) {
        Address a = db.addresses.get(r.id("address_id"));
        if (a == null || a.owner != r.me().id) throw notFound("地址不存在");
        return a;
    }

    private static void fill(Address a, Backend.Req r) {
        a.company = r.need("company_name", "请输入公司名称");
        a.province = r.s("province");
        a.city = r.s("city");
        a.area = r.s("area");
        // a place picked on the map always has its province; the detail may be empty (the map centre has none)
        if (a.province.isEmpty() && r.s("address").isEmpty()) throw bad("请选择地址");
        a.address = r.s("address");
        a.isprivate = "1".equals(r.s("isprivate")) ? 1 : 0;
        a.lon = r.dbl("longtitude");
        a.lat = r.dbl("latitude");
        a.note = r.s("note");
    }

    /** Drivers must be the owner or one of the owner's drivers, and on no other car. */
    private static void fillCar(Car c, Backend.Req r) {
        String num = r.need("car_num", "请输入车牌号");
        for (Car o : db.cars.values())
            if (o != c && !o.deleted && o.num.equals(num)) throw bad("该车牌号已存在");
        Integer d = r.id("driver_id"), a = r.id("assistant_driver_id");
        if (d != null && d.equals(a)) throw bad("主副司机不能重复选择");
        for (Integer x : new Integer[]{d, a}) {
            if (x == null) continue;
            if (x != c.owner && !db.users.get(c.owner).drivers.contains(x)) throw notFound("该司机不存在");
            Car other = db.carOf(x);
            if (other != null && other != c) throw bad("该司机已经安排了其他车辆，一个司机只能绑定一辆车");
        }
        c.num = num;
        c.gua = r.s("car_num_gua");
        c.driver = d;
        c.assistant = a;
        c.standardLoad = r.s("standard_load");
        c.tankName = r.s("tank_name");
        c.keepWarm = r.num("keep_warm");
    }

    private static List<Message> messages(int user) {
        List<Message> l = new ArrayList<>();
        for (Message x : db.messages.values()) if (x.user == user) l.add(0, x);
        return l;
    }

    private static int unread(List<Message> l) {
        int n = 0;
        for (Message x : l) if (!x.read) n++;
        return n;
    }

    private static List<Request> pending(int user) {
        List<Request> l = new ArrayList<>();
        for (Request q : db.requests.values()) if (q.to == user && !q.passed) l.add(q);
        return l;
    }

    private static String contentType(String name, String given) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        return given == null || given.startsWith("multipart/") ? "application/octet-stream" : given;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
