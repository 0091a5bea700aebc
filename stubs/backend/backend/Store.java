/*
 * Stand-in for the app's backend server (which can't be had): in-memory, loopback only.
 * Store: the whole server state (users, partners, addresses, products, cars, drivers, orders, their
 * dispatches ("sends"), forwards, waybills with their load records, messages, services, files) and
 * the rules derived from it (order and waybill states, task counts).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final class User {
        int id; String phone, password, token;
        String name = "", company = "", avatarUrl = "", realName = "", cardNum = "", pushId = "";
        final Map<Integer, String> partners = new LinkedHashMap<>(); // partner id -> my note for them
        final Set<Integer> drivers = new LinkedHashSet<>();          // users who drive my cars
    }
    static final class Address {
        int id, owner, isprivate; String company, province, city, area, address, note; double lon, lat;
        Address copy() { Address a = new Address(); a.id = id; a.owner = owner; a.isprivate = isprivate; a.company = company;
            a.province = province; a.city = city; a.area = area; a.address = address; a.note = note; a.lon = lon; a.lat = lat; return a; }
        String full() { return province + city + area + address; }
    }
    static final class Product { int id, owner; String name, standard; }
    static final class Car {
        int id, owner, keepWarm; Integer driver, assistant; boolean deleted;
        String num, gua, standardLoad, tankName; Double lon, lat;
    }
    static final class Order {
        int id, owner, carCount, shipPrice; long addtime; boolean deleted, loadCycle;
        String num, loadNote, unloadNote, productId, productName, productStandard, priceUnit, wasteRate;
        Address load, unload;
    }
    /** A dispatch of an order: the root send (sender = receiver = owner) or one from a holder to a partner. */
    static final class Send {
        int id, order, sender, receiver, price, shipPrice, noDisturb; Integer parent; long addtime;
        String priceUnite = "", shipUnite = ""; boolean canceled, hidden;
    }
    /** A car appointed to an order by a holder: the driver's waybill, with its load/unload record. */
    static final class Waybill {
        int id, order, send, appointer, car, state, isStar; Integer driver, assistant, recordId, loadFile, unloadFile;
        long addtime, lastUpdate; boolean canceled, hidden; Double lon, lat;
        String loadWeight = "", unloadWeight = "", loadNote = "", unloadNote = "";
    }
    static final class Forward { int id, order, forwarder, receiver; Integer send; String type, title; long addtime; boolean deleted; }
    static final class Request { int id, from, to; String note; boolean passed; long addtime; }
    static final class Message { int id, user, type; String title, content, orderNum = "", loadAddress = "", unloadAddress = ""; long addtime; boolean read; }
    static final class Service { int id, type; String name, hours, phone, address; double lon, lat; }
    static final class StoredFile { int id; String contentType, url; byte[] bytes; }

    private int nextId = 1;
    int id() { return nextId++; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();       // phone|type -> code not yet used
    final Map<String, String> lastCodes = new HashMap<>();   // phone -> last code sent
    final Map<String, List<String>> outbox = new HashMap<>(); // phone, mail or push client id -> texts sent to it
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Car> cars = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Send> sends = new LinkedHashMap<>();
    final Map<Integer, Waybill> waybills = new LinkedHashMap<>();
    final Map<Integer, Forward> forwards = new LinkedHashMap<>();
    final Map<Integer, Request> requests = new LinkedHashMap<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final Map<Integer, Service> services = new LinkedHashMap<>();
    final Map<Integer, StoredFile> files = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    static final String[] TANK_TYPES = {"不锈钢罐", "碳钢罐", "铝合金罐", "保温罐", "衬塑罐"};

    // ---- lookups ----
    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }
    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }
    static String name(User u) { return u == null ? "" : !u.name.isEmpty() ? u.name : u.phone; }
    static String driverName(User u) { return u == null ? "" : !u.realName.isEmpty() ? u.realName : name(u); }

    void send(String to, String text) { outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(text); }

    /** The car a user drives (main or assistant driver), or null. */
    Car carOf(int user) {
        for (Car c : cars.values())
            if (!c.deleted && (Objects.equals(c.driver, user) || Objects.equals(c.assistant, user))) return c;
        return null;
    }
    /** Waybills of a car still to be driven (not finished, canceled or with a deleted order). */
    int taskCount(int car) {
        int n = 0;
        for (Waybill w : waybills.values()) if (w.car == car && state(w) < 2) n++;
        return n;
    }

    // ---- orders, sends and waybills ----
    List<Send> children(int send) {
        List<Send> l = new ArrayList<>();
        for (Send s : sends.values()) if (Objects.equals(s.parent, send) && !s.canceled) l.add(s);
        return l;
    }
    /** The send and every send dispatched from it, recursively. */
    Set<Integer> subtree(int send) {
        Set<Integer> ids = new LinkedHashSet<>(Collections.singleton(send));
        for (Send c : children(send)) ids.addAll(subtree(c.id));
        return ids;
    }
    List<Waybill> waybillsUnder(Collection<Integer> sendIds) {
        List<Waybill> l = new ArrayList<>();
        for (Waybill w : waybills.values()) if (!w.canceled && sendIds.contains(w.send)) l.add(w);
        return l;
    }
    List<Waybill> waybillsOf(int order) {
        List<Waybill> l = new ArrayList<>();
        for (Waybill w : waybills.values()) if (w.order == order && !w.canceled) l.add(w);
        return l;
    }
    /** The active send by which a user holds an order, or null. */
    Send holding(int user, int order) {
        for (Send s : sends.values()) if (s.order == order && s.receiver == user && !s.canceled) return s;
        return null;
    }
    static int finished(List<Waybill> l) {
        int n = 0;
        for (Waybill w : l) if (w.state == 2) n++;
        return n;
    }

    /** Order state: 0 not started, 1 under way (a car loaded), 2 finished (car_count cars unloaded), 4 deleted. */
    int state(Order o) {
        if (o.deleted) return 4;
        List<Waybill> l = waybillsOf(o.id);
        if (finished(l) >= o.carCount) return 2;
        for (Waybill w : l) if (w.state > 0) return 1;
        return 0;
    }
    /** The order's state as its receiver sees it: 3 once the dispatch was canceled. */
    int state(Send s) { return s.canceled ? 3 : state(orders.get(s.order)); }
    /** Waybill state: 0 appointed, 1 loaded, 2 unloaded, 3 canceled, 4 order deleted. */
    int state(Waybill w) { return orders.get(w.order).deleted ? 4 : w.canceled ? 3 : w.state; }

    // ---- messages ----
    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms)); }

    void message(int user, int type, String title, String content, Order o) { message(user, type, title, content, o, null, null); }

    /**
     * Leaves a system message for a user, unless it is about an order the user set to do-not-disturb. Its push
     * carries the waybill's or dispatch's send id and the forward's id, where the message concerns one.
     */
    void message(int user, int type, String title, String content, Order o, Integer sendId, Integer forwardId) {
        if (o != null) {
            Send s = holding(user, o.id);
            if (s != null && s.noDisturb == 1) return;
        }
        Message m = new Message();
        m.id = id(); m.user = user; m.type = type; m.title = title; m.content = content; m.addtime = System.currentTimeMillis();
        if (o != null) { m.orderNum = o.num; m.loadAddress = o.load.company; m.unloadAddress = o.unload.company; }
        messages.put(m.id, m);
        // the push server's transmission to the user's client id (sys/uploadPushInfo): {t: type, d: the message as JSON}
        String pushId = users.get(user).pushId;
        if (!pushId.isEmpty())
            send(pushId, Backend.GSON.toJson(Backend.m("t", String.valueOf(type), "d", Backend.GSON.toJson(Backend.m("user_id", String.valueOf(user),
                    "orderId", o == null ? null : String.valueOf(o.id), "sendId", sendId == null ? null : String.valueOf(sendId),
                    "forwardId", forwardId == null ? null : String.valueOf(forwardId),
                    "content", content, "order_num", m.orderNum,
                    "addtime", time(m.addtime), "loadAddress", m.loadAddress, "unloadAddress", m.unloadAddress)))));
    }
}
