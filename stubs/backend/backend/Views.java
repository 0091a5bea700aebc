/*
 * Stand-in for the app's backend server (which can't be had): in-memory, loopback only.
 * Views: the app's beans as JSON objects, keys named as the fields of its bean/result classes
 * (LoginResult.UserInfoBean, AddressBean, ProductBean, CarBean, DriverBean, PartnerBean, OrderBean,
 * OrderSendBean, OrderLoadingRecord, MessageInfo, CarServiceBean).
 */
package backend;

import backend.Store.*;

import java.util.*;

import static backend.Backend.db;
import static backend.Backend.m;

final class Views {
    private Views() {}

    /** LoginResult.UserInfoBean; the tokens only for the user themself. */
    static Map<String, Object> user(User u, boolean self) {
        if (u == null) return null;
        Car car = db.carOf(u.id);
        return m("user_id", String.valueOf(u.id), "name", u.name, "phone", u.phone, "real_name", u.realName,
                "card_num", u.cardNum, "company_name", u.company, "avatarUrl", u.avatarUrl,
                "car_id", car == null ? "" : String.valueOf(car.id),
                "rong_token", self ? "rong-" + u.id : "", "accesstoken", self ? u.token : "");
    }

    static Map<String, Object> login(User u) { return m("userinfo", user(u, true)); }

    static Map<String, Object> address(Address a) {
        return m("address_id", String.valueOf(a.id), "company_name", a.company, "province_name", a.province,
                "city_name", a.city, "area_name", a.area, "address", a.address, "note", a.note,
                "isprivate", a.isprivate, "latitude", a.lat, "longtitude", a.lon);
    }

    static Map<String, Object> product(Product p) {
        return m("product_id", String.valueOf(p.id), "name", p.name, "standard", p.standard);
    }

    /** CarBean; state 1 (usable) once the car has a main driver. */
    static Map<String, Object> car(Car c) {
        User d = c.driver == null ? null : db.users.get(c.driver), a = c.assistant == null ? null : db.users.get(c.assistant);
        return m("car_id", String.valueOf(c.id), "user_id", String.valueOf(c.owner), "car_num", c.num, "car_num_gua", c.gua,
                "driver_id", d == null ? "" : String.valueOf(d.id), "driver_name", Store.driverName(d),
                "assistant_driver_id", a == null ? "" : String.valueOf(a.id), "assistant_driver_name", Store.driverName(a),
                "standard_load", c.standardLoad, "tank_name", c.tankName, "keep_warm", c.keepWarm, "state", c.driver != null ? 1 : 0,
                "taskCount", db.taskCount(c.id), "latitude", c.lat, "longtitude", c.lon);
    }

    /** CarBean of a car on a waybill: send_id is the waybill's id, weights from its record, drivers as appointed. */
    static Map<String, Object> car(Waybill w, int index) {
        Map<String, Object> c = car(db.cars.get(w.car));
        User d = w.driver == null ? null : db.users.get(w.driver), a = w.assistant == null ? null : db.users.get(w.assistant);
        c.put("send_id", String.valueOf(w.id));
        c.put("driver_id", d == null ? "" : String.valueOf(d.id));
        c.put("driver_name", Store.driverName(d));
        c.put("assistant_driver_id", a == null ? "" : String.valueOf(a.id));
        c.put("assistant_driver_name", Store.driverName(a));
        c.put("load_weight", w.loadWeight);
        c.put("unload_weight", w.unloadWeight);
        c.put("isStar", w.isStar);
        c.put("index", index);
        return c;
    }

    static List<Map<String, Object>> cars(List<Waybill> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Waybill w : l) out.add(car(w, out.size() + 1));
        return out;
    }

    /** DriverBean; car_id "0" while the driver is on no car. */
    static Map<String, Object> driver(User u) {
        Car c = db.carOf(u.id);
        return m("driver_id", String.valueOf(u.id), "real_name", Store.driverName(u), "card_num", u.cardNum,
                "car_id", c == null ? "0" : String.valueOf(c.id));
    }

    /** PartnerBean of `p` as `viewer` sees it: their note for p, whether p is a partner. */
    static Map<String, Object> partner(User viewer, User p, int state) {
        String note = viewer.partners.get(p.id);
        return m("user_id", String.valueOf(p.id), "name", p.name, "real_name", p.realName,
                "name_note", note == null ? "" : note, "phone", p.phone, "company_name", p.company,
                "avater_url", p.avatarUrl, "state", state, "isFriend", viewer.partners.containsKey(p.id) ? 1 : 0,
                "sortKey", sortKey(note != null && !note.isEmpty() ? note : Store.name(p)));
    }

    static String sortKey(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** MPartnerBean groups (sortKey, list), A to Z then "#". */
    static List<Map<String, Object>> grouped(List<Map<String, Object>> partners) {
        TreeMap<String, List<Map<String, Object>>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        for (Map<String, Object> p : partners) groups.computeIfAbsent((String) p.get("sortKey"), k -> new ArrayList<>()).add(p);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) out.add(m("sortKey", e.getKey(), "list", e.getValue()));
        return out;
    }

    static Map<String, Object> message(Message x) {
        return m("title", x.title, "content", x.content, "addtime", Store.time(x.addtime), "order_num", x.orderNum,
                "loadAddress", x.loadAddress, "unloadAddress", x.unloadAddress, "type", x.type);
    }

    /** CarServiceBean; the app numbers the list itself (index). */
    static Map<String, Object> service(Service s) {
        return m("name", s.name, "contact_phone", s.phone, "address", s.address, "business_hours", s.hours,
                "latitude", s.lat, "longtitude", s.lon);
    }

    // ---- orders ----

    /** The OrderBean fields every view of an order shares. */
    private static Map<String, Object> order(Order o) {
        List<Waybill> l = db.waybillsOf(o.id);
        double load = 0, unload = 0;
        boolean anyLoad = false, anyUnload = false;
        for (Waybill w : l) {
            if (!w.loadWeight.isEmpty()) { load += Double.parseDouble(w.loadWeight); anyLoad = true; }
            if (!w.unloadWeight.isEmpty()) { unload += Double.parseDouble(w.unloadWeight); anyUnload = true; }
        }
        return m("order_id", o.id, "order_num", o.num, "state", db.state(o),
                "loadUserAddress", address(o.load), "unloadUserAddress", address(o.unload),
                "load_note", o.loadNote, "unload_note", o.unloadNote,
                "productInfo", m("product_id", o.productId, "name", o.productName, "standard", o.productStandard),
                "car_count", o.carCount, "all_count", l.size(),
                "waste_rate", o.wasteRate, "load_cycle", o.loadCycle, "addtime", o.addtime,
                "load_weight", anyLoad ? weight(load) : "", "unload_weight", anyUnload ? weight(unload) : "");
    }

    static String weight(double w) {
        String s = String.format(Locale.ROOT, "%.3f", w);
        return s.replaceAll("\\.?0+$", "");
    }

    static String unit(String unite) { return "0".equals(unite) ? "元/吨" : "1".equals(unite) ? "元/车" : ""; }

    /**
     * The order as held through send `s` (its receiver's row): isForward 0, send_id = s, sendUserInfo = who
     * dispatched it (the owner themself on the root send). With `detail`, also the dispatches made from it
     * (orderSendList: "me" with the cars I appointed, then each partner with the cars under their dispatch)
     * and the incoming dispatch (sendList).
     */
    static Map<String, Object> order(Send s, boolean detail) {
        Order o = db.orders.get(s.order);
        Map<String, Object> b = order(o);
        int forwards = 0;
        for (Forward f : db.forwards.values()) if (f.order == o.id && f.forwarder == s.receiver) forwards++;
        boolean root = s.parent == null;
        b.put("isForward", 0);
        b.put("send_id", s.id);
        b.put("state", db.state(s));
        b.put("addtime", s.addtime);
        b.put("no_disturb", s.noDisturb);
        b.put("forwardCount", forwards);
        b.put("hasSend", !db.children(s.id).isEmpty() || !db.waybillsUnder(Collections.singleton(s.id)).isEmpty() ? 1 : 0);
        b.put("sendUserInfo", user(db.users.get(s.sender), false));
        b.put("price", root ? o.shipPrice : s.price);
        b.put("price_unit", root ? o.priceUnit : unit(s.priceUnite));
        if (detail) {
            List<Map<String, Object>> sendList = new ArrayList<>();
            List<Waybill> mine = db.waybillsUnder(Collections.singleton(s.id));
            if (!mine.isEmpty()) sendList.add(sendEntry(s, mine));
            for (Send c : db.children(s.id)) sendList.add(sendEntry(c, db.waybillsUnder(db.subtree(c.id))));
            b.put("orderSendList", sendList);
            b.put("sendList", root ? new ArrayList<>() : Collections.singletonList(sendEntry(s, db.waybillsUnder(db.subtree(s.id)))));
        }
        return b;
    }

    /** OrderSendBean: one dispatch with its receiver, prices and cars. */
    static Map<String, Object> sendEntry(Send s, List<Waybill> cars) {
        User u = db.users.get(s.receiver);
        return m("send_id", s.id, "user_id", s.receiver, "name", Store.name(u), "advater_url", u.avatarUrl,
                "price", s.price, "price_unit", unit(s.priceUnite), "ship_price", s.shipPrice, "ship_price_unit", unit(s.shipUnite),
                "car_count", cars.size(), "finish_count", Store.finished(cars), "carList", cars(cars));
    }

    /** A forwarded order (isForward 1) as its receiver sees it, with the forwarder's dispatches and cars. */
    static Map<String, Object> order(Forward f) {
        Order o = db.orders.get(f.order);
        Map<String, Object> b = order(o);
        b.put("isForward", 1);
        b.put("forward_id", f.id);
        b.put("send_id", f.send);
        b.put("type", f.type.contains("0") ? "0,1,2,3,4,5" : f.type);
        b.put("forwardTitle", f.title);
        b.put("sendUserInfo", user(db.users.get(f.forwarder), false));
        b.put("addtime", f.addtime);
        Send s = f.send == null ? null : db.sends.get(f.send);
        if (s != null) b.put("orderSendList", order(s, true).get("orderSendList"));
        return b;
    }

    /** A waybill (the driver's row and the per-car detail): send_id is the waybill id, its car (with its drivers) and record. */
    static Map<String, Object> order(Waybill w, User viewer) {
        Order o = db.orders.get(w.order);
        Map<String, Object> b = order(o);
        Map<String, Object> car = car(w, 1);
        int state = db.state(w);
        boolean driver = Objects.equals(w.driver, viewer.id) || Objects.equals(w.assistant, viewer.id);
        b.put("isForward", 0);
        b.put("send_id", w.id);
        b.put("state", state);
        b.put("addtime", w.addtime);
        b.put("car_id", w.car);
        b.put("car_num", car.get("car_num"));
        b.put("isStar", w.isStar);
        b.put("load_weight", w.loadWeight);
        b.put("unload_weight", w.unloadWeight);
        b.put("canUploadData", driver && state < 2 ? 1 : 0);
        b.put("canReceiveAgain", driver && state == 2 && o.loadCycle ? 1 : 0);
        b.put("sendUserInfo", user(db.users.get(w.appointer), false));
        b.put("cartInfo", car);
        b.put("loadRecord", record(w));
        return b;
    }

    /** OrderLoadingRecord of a waybill, once its loading was uploaded. */
    static Map<String, Object> record(Waybill w) {
        if (w.recordId == null) return null;
        Store.StoredFile lf = w.loadFile == null ? null : db.files.get(w.loadFile), uf = w.unloadFile == null ? null : db.files.get(w.unloadFile);
        return m("record_id", w.recordId, "load_weight", w.loadWeight, "unload_weight", w.unloadWeight,
                "load_note", w.loadNote, "unload_note", w.unloadNote,
                "load_file_path", lf == null ? null : lf.url, "unload_file_path", uf == null ? null : uf.url,
                "last_update_time", w.lastUpdate == 0 ? null : String.valueOf(w.lastUpdate),
                "longtitude", w.lon, "latitude", w.lat);
    }
}
