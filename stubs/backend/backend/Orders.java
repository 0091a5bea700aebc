/*
 * Stand-in for the app's backend server (which can't be had): in-memory, loopback only.
 * Orders: the order/ and shipOrder/ endpoints. An order is held by its owner through a root send;
 * a holder dispatches it to partners (child sends, with prices), forwards it for information, or
 * appoints own cars, which makes waybills for the cars' drivers; drivers upload load and unload
 * records, which move the waybill (0 appointed, 1 loaded, 2 unloaded) and so the order along.
 */
package backend;

import backend.Backend.Req;
import backend.Store.*;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.*;

import static backend.Backend.*;

final class Orders {
    private Orders() {}

    /** One dispatch as OrderSendActivity posts it in sendJson (OrderSendVo); unite 0 = 元/吨, 1 = 元/车. */
    static final class SendVo { int price, price_unite, ship_price, ship_unite; String partner_id; }

    static void register() {
        route("order/newOrder", r -> {
            User me = r.me();
            Address load = db.addresses.get(r.id("load_address_id")), unload = db.addresses.get(r.id("unload_address_id"));
            if (load == null || unload == null) throw notFound("地址不存在");
            Product p = r.s("product_id").isEmpty() ? null : db.products.get(r.id("product_id"));
            if (!r.s("product_id").isEmpty() && p == null) throw notFound("产品不存在");
            Order o = new Order();
            o.id = db.id();
            o.owner = me.id;
            o.addtime = System.currentTimeMillis();
            o.num = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date(o.addtime)) + o.id;
            o.load = load.copy();
            o.unload = unload.copy();
            o.loadNote = r.s("load_note");
            o.unloadNote = r.s("unload_note");
            o.productId = p == null ? "" : String.valueOf(p.id);
            o.productName = !r.s("product_name").isEmpty() ? r.s("product_name") : p != null ? p.name : "";
            o.productStandard = !r.s("product_standard").isEmpty() ? r.s("product_standard") : p != null ? p.standard : "";
            if (o.productName.isEmpty()) throw bad("请选择产品");
            o.carCount = r.num("car_count");
            if (o.carCount <= 0) throw bad("请输入计划车次");
            o.shipPrice = r.num("ship_price");
            o.priceUnit = Views.unit(r.s("price_unit"));
            o.wasteRate = r.s("waste_rate");
            o.loadCycle = "1".equals(r.s("load_cycle"));
            db.orders.put(o.id, o);
            newSend(o, null, me.id, me.id);
            return null;
        });
        // The caller's orders, newest first, 10 a page: each order held (own ones through the root send,
        // dispatched ones through the partner's send, state 3 once canceled, 4 once the owner deleted it)
        // and each order forwarded to the caller (isForward 1).
        route("order/orderList", r -> {
            User me = r.me();
            String key = r.s("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Send s : db.sends.values())
                if (s.receiver == me.id && !s.hidden && matches(db.orders.get(s.order), key, db.users.get(s.sender), null))
                    rows.add(Views.order(s, false));
            for (Forward f : db.forwards.values())
                if (f.receiver == me.id && !f.deleted && matches(db.orders.get(f.order), key, db.users.get(f.forwarder), null))
                    rows.add(Views.order(f));
            return listResult(rows, r.num("page"));
        });
        Api detail = r -> Views.order(held(r, r.me(), true), true);
        route("order/orderDetail", detail);
        route("order/mySend", detail);
        route("order/updateOrder", r -> {
            User me = r.me();
            Order o = db.orders.get(r.id("order_id"));
            if (o == null || o.deleted) throw notFound("订单不存在");
            if (o.owner != me.id) throw bad("只有发货方可以修改订单");
            int count = r.num("car_count");
            if (count <= 0) throw bad("请输入计划车次");
            if (count < db.waybillsOf(o.id).size()) throw bad("计划车次不能少于已指派的车辆数");
            o.carCount = count;
            o.loadNote = r.s("load_note");
            o.unloadNote = r.s("unload_note");
            for (Send s : db.sends.values())
                if (s.order == o.id && !s.canceled && s.receiver != me.id) db.message(s.receiver, 0, "订单变更", "订单信息已修改", o);
            return null;
        });
        // forward_id: drops a forwarded order from the receiver's list; send_id of a waybill: from the
        // driver's list; of a dispatch: from the receiver's list; of the owner's root send: deletes the
        // order itself (not while under way) and with it every dispatch and waybill (they show state 4).
        route("order/delOrder", r -> {
            User me = r.me();
            Forward f = db.forwards.get(r.id("forward_id"));
            if (f != null && f.receiver == me.id && !f.deleted) {
                f.deleted = true;
                return null;
            }
            Waybill w = db.waybills.get(r.id("send_id"));
            if (w != null && (Objects.equals(w.driver, me.id) || Objects.equals(w.assistant, me.id))) {
                w.hidden = true;
                return null;
            }
            Send s = held(r, me, false);
            Order o = db.orders.get(s.order);
            if (s.parent == null && !o.deleted) {
                if (db.state(o) == 1) throw bad("订单运输中，不能删除");
                o.deleted = true;
                for (Send x : db.sends.values())
                    if (x.order == o.id && !x.canceled && x.receiver != me.id) db.message(x.receiver, 5, "订单删除", "发货方已删除该订单", o);
            }
            s.hidden = true;
            return null;
        });
        // send_ids: dispatches the caller made (with everything dispatched or appointed under them), or
        // waybills the caller appointed; refused once a car under them has loaded.
        route("order/cancelSend", r -> {
            User me = r.me();
            List<Object> targets = new ArrayList<>();
            for (Integer key : ids(r.s("send_ids"))) {
                Send s = db.sends.get(key);
                Waybill w = db.waybills.get(key);
                List<Waybill> cars;
                if (s != null && s.sender == me.id && s.parent != null && !s.canceled) cars = db.waybillsUnder(db.subtree(s.id));
                else if (w != null && w.appointer == me.id && !w.canceled) cars = Collections.singletonList(w);
                else throw notFound("派单不存在");
                for (Waybill x : cars) if (x.state > 0) throw bad("已有车辆装货，不能取消");
                targets.add(s != null ? s : w);
            }
            if (targets.isEmpty()) throw bad("请选择要取消的派单");
            for (Object t : targets) {
                if (t instanceof Send) {
                    Send s = (Send) t;
                    for (Waybill x : db.waybillsUnder(db.subtree(s.id))) x.canceled = true;
                    for (int id : db.subtree(s.id)) db.sends.get(id).canceled = true;
                    db.message(s.receiver, 8, "订单取消", Store.name(me) + "取消了对您的派单", db.orders.get(s.order));
                } else {
                    Waybill w = (Waybill) t;
                    w.canceled = true;
                    if (w.driver != null) db.message(w.driver, 8, "运单取消", "您的运单已取消", db.orders.get(w.order));
                }
            }
            return null;
        });
        // Dispatches the order the caller holds (send_id, or the caller's send for order_id) to partners.
        route("order/sendOrder", r -> {
            User me = r.me();
            Send from = held(r, me, false);
            Order o = db.orders.get(from.order);
            if (o.deleted) throw notFound("订单不存在");
            List<SendVo> vos = GSON.fromJson(r.s("sendJson").isEmpty() ? "[]" : r.s("sendJson"), new TypeToken<List<SendVo>>() {}.getType());
            if (vos.isEmpty()) throw bad("请选择派单伙伴");
            Set<Integer> seen = new HashSet<>();
            for (SendVo v : vos) {
                User p = v.partner_id == null || !v.partner_id.matches("\\d+") ? null : db.users.get(Integer.valueOf(v.partner_id));
                if (p == null) throw notFound("派单伙伴不存在");
                if (p.id == me.id) throw bad("不能派单给自己");
                if (!seen.add(p.id) || db.holding(p.id, o.id) != null) throw bad(Store.name(p) + "已接收该订单");
                if (v.ship_price <= 0) throw bad("请输入运价");
            }
            for (SendVo v : vos) {
                Send s = newSend(o, from.id, me.id, Integer.parseInt(v.partner_id));
                s.price = v.price;
                s.priceUnite = String.valueOf(v.price_unite);
                s.shipPrice = v.ship_price;
                s.shipUnite = String.valueOf(v.ship_unite);
                db.message(s.receiver, 7, "新的派单", Store.name(me) + "向您派发了订单", o, s.id, null);
            }
            return null;
        });
        // Appoints the caller's cars (each with a main driver) to the order held: one waybill per car.
        route("order/appointCar", r -> {
            User me = r.me();
            Send s = held(r, me, false);
            Order o = db.orders.get(s.order);
            if (o.deleted) throw notFound("订单不存在");
            List<Car> cars = new ArrayList<>();
            for (Integer id : ids(r.s("car_ids"))) {
                Car c = db.cars.get(id);
                if (c == null || c.deleted || c.owner != me.id) throw notFound("车辆不存在");
                if (c.driver == null) throw bad(c.num + "还没有指定司机");
                cars.add(c);
            }
            if (cars.isEmpty()) throw bad("请选择要指派的车辆");
            if (db.waybillsOf(o.id).size() + cars.size() > o.carCount) throw bad("指派车辆超出计划车次");
            for (Car c : cars) {
                Waybill w = newWaybill(o.id, s.id, me.id, c.id, c.driver, c.assistant);
                db.message(c.driver, 6, "新的运单", "您有新的运单，车辆" + c.num, o, w.id, null);
            }
            return null;
        });
        // The order's data as a text mail to the address.
        route("order/exportMail", r -> {
            User me = r.me();
            String mail = r.s("mail");
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("邮箱格式不正确");
            Order o = db.orders.get(r.id("order_id"));
            if (o == null || (o.owner != me.id && db.holding(me.id, o.id) == null)) throw notFound("订单不存在");
            StringBuilder t = new StringBuilder("订单号：" + o.num + "\n装货：" + o.load.company + " " + o.load.full()
                    + "\n卸货：" + o.unload.company + " " + o.unload.full() + "\n产品：" + o.productName + " " + o.productStandard
                    + "\n计划车次：" + o.carCount + "\n车牌号,主驾驶,装货(吨),卸货(吨)\n");
            for (Map<String, Object> c : Views.cars(db.waybillsOf(o.id)))
                t.append(c.get("car_num")).append(',').append(c.get("driver_name")).append(',')
                        .append(c.get("load_weight")).append(',').append(c.get("unload_weight")).append('\n');
            db.send(mail, t.toString());
            return null;
        });
        // Forwards the order held (or a forward received, forward_id) to partners (receive_user_id, comma
        // list) for information; type: the data shared (0 all, 1 load, 2 unload, 3 drivers, 4/5 positions).
        route("order/forwardOrder", r -> {
            User me = r.me();
            Forward src = db.forwards.get(r.id("forward_id"));
            int order;
            Integer send;
            if (src != null && src.receiver == me.id && !src.deleted) { order = src.order; send = src.send; }
            else { Send s = held(r, me, false); order = s.order; send = s.id; }
            if (db.orders.get(order).deleted) throw notFound("订单不存在");
            String type = r.need("type", "请选择转发内容");
            List<User> to = new ArrayList<>();
            for (Integer id : ids(r.s("receive_user_id"))) {
                User u = db.users.get(id);
                if (u == null) throw notFound("转发对象不存在");
                to.add(u);
            }
            if (to.isEmpty()) throw bad("请选择转发对象");
            for (User u : to) {
                Forward f = new Forward();
                f.id = db.id();
                f.order = order;
                f.send = send;
                f.forwarder = me.id;
                f.receiver = u.id;
                f.type = type;
                f.title = r.s("title");
                f.addtime = System.currentTimeMillis();
                db.forwards.put(f.id, f);
                db.message(u.id, 1, "转发订单", Store.name(me) + "向您转发了订单", db.orders.get(order), null, f.id);
            }
            return null;
        });
        // The forwards the caller made of the order: ForwardBean per receiver.
        route("order/forwardList", r -> {
            User me = r.me();
            Integer order = r.id("order_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Forward f : db.forwards.values())
                if (f.forwarder == me.id && Objects.equals(f.order, order)) {
                    User u = db.users.get(f.receiver);
                    list.add(m("forward_id", String.valueOf(f.id), "user_id", String.valueOf(u.id), "name", Store.name(u),
                            "type", f.type, "title", f.title, "advater_url", u.avatarUrl));
                }
            return m("forwardlist", list);
        });
        route("order/forwardDetail", r -> {
            User me = r.me();
            Forward f = db.forwards.get(r.id("forward_id"));
            if (f == null || (f.receiver != me.id && f.forwarder != me.id)) throw notFound("转发订单不存在");
            return Views.order(f);
        });
        // send_id of a waybill: that car's shipment (OrderBean with cartInfo and loadRecord)
        Api shipment = r -> Views.order(waybill(r), r.me());
        route("order/shipCarDetail", shipment);
        route("shipOrder/shipOrderDetail", shipment);
        // Marks a car's waybill: isStar = type, which CarShipDetailActivity sends as "1" arrived, "2" loaded (0: not yet arrived)
        route("order/starCar", r -> {
            waybill(r).isStar = r.num("type");
            return null;
        });
        // The cars under the dispatch held or made (send_id), as ShipCarListResult {carlist}.
        route("order/sendCarList", r -> m("carlist", Views.cars(db.waybillsUnder(db.subtree(held(r, r.me(), true).id)))));
        route("order/noDisturbOrder", r -> {
            Send s = held(r, r.me(), false);
            s.noDisturb = r.num("type") == 1 ? 1 : 0;
            return null;
        });
        // A car's position: kept on the car and, while it carries a load, on its waybill's record
        // (position and time).
        route("order/carLocation", r -> {
            Car c = db.cars.get(r.id("car_id"));
            if (c == null || c.deleted) throw notFound("车辆不存在");
            double lon = r.dbl("longtitude"), lat = r.dbl("latitude");
            c.lon = lon;
            c.lat = lat;
            for (Waybill w : db.waybills.values())
                if (w.car == c.id && db.state(w) == 1) {
                    w.lat = lat;
                    w.lon = lon;
                    w.lastUpdate = System.currentTimeMillis();
                }
            return null;
        });
        // The caller's waybills (as main or assistant driver), newest first, 10 a page.
        route("shipOrder/shipOrderList", r -> {
            User me = r.me();
            String key = r.s("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Waybill w : db.waybills.values())
                if ((Objects.equals(w.driver, me.id) || Objects.equals(w.assistant, me.id)) && !w.hidden
                        && matches(db.orders.get(w.order), key, db.users.get(w.appointer), db.cars.get(w.car).num))
                    rows.add(Views.order(w, me));
            return listResult(rows, r.num("page"));
        });
        // type 0: the loading (weight, note, photo fileId) of a waybill (send_id), which sets it under way;
        // type 1: the unloading, which finishes it.
        route("shipOrder/uploadLoadRecord", r -> {
            User me = r.me();
            Waybill w = waybill(r);
            Order o = db.orders.get(w.order);
            if (!Objects.equals(w.driver, me.id) && !Objects.equals(w.assistant, me.id) && w.appointer != me.id && o.owner != me.id)
                throw bad("您不能上传该运单的数据");
            if (db.state(w) > 2) throw bad(db.state(w) == 4 ? "该订单已删除" : "该运单已取消");
            String weight = weight(r);
            Integer file = file(r);
            if (r.num("type") == 0) {
                if (w.state != 0) throw bad("已上传过装货数据");
                w.recordId = db.id();
                w.loadWeight = weight;
                w.loadNote = r.s("note");
                w.loadFile = file;
                w.state = 1;
            } else {
                if (w.state == 0) throw bad("请先上传装货数据");
                if (w.state == 2) throw bad("已上传过卸货数据");
                w.unloadWeight = weight;
                w.unloadNote = r.s("note");
                w.unloadFile = file;
                w.state = 2;
            }
            if (w.appointer != me.id)
                db.message(w.appointer, 6, w.state == 1 ? "车辆已装货" : "车辆已卸货", db.cars.get(w.car).num + (w.state == 1 ? "已装货 " : "已卸货 ") + weight + "吨", o, w.id, null);
            return null;
        });
        route("shipOrder/updateLoadRecord", r -> {
            Integer id = r.id("record_id");
            Waybill w = null;
            for (Waybill x : db.waybills.values()) if (id != null && id.equals(x.recordId)) w = x;
            if (w == null) throw notFound("装卸记录不存在");
            String weight = weight(r);
            Integer file = file(r);
            if (r.num("type") == 0) {
                w.loadWeight = weight;
                w.loadNote = r.s("note");
                if (file != null) w.loadFile = file;
            } else {
                if (w.state != 2) throw bad("还没有上传卸货数据");
                w.unloadWeight = weight;
                w.unloadNote = r.s("note");
                if (file != null) w.unloadFile = file;
            }
            return null;
        });
        // Takes a finished waybill of a cyclic order (load_cycle) again: a new waybill for the same car.
        route("shipOrder/receiveAgain", r -> {
            Waybill w = waybill(r);
            if (db.state(w) != 2 || !db.orders.get(w.order).loadCycle) throw bad("该运单不能再次接单");
            newWaybill(w.order, w.send, w.appointer, w.car, w.driver, w.assistant);
            return null;
        });
    }

    private static Send newSend(Order o, Integer parent, int sender, int receiver) {
        Send s = new Send();
        s.id = db.id();
        s.order = o.id;
        s.parent = parent;
        s.sender = sender;
        s.receiver = receiver;
        s.addtime = System.currentTimeMillis();
        db.sends.put(s.id, s);
        return s;
    }

    private static Waybill newWaybill(int order, int send, int appointer, int car, Integer driver, Integer assistant) {
        Waybill w = new Waybill();
        w.id = db.id();
        w.order = order;
        w.send = send;
        w.appointer = appointer;
        w.car = car;
        w.driver = driver;
        w.assistant = assistant;
        w.addtime = System.currentTimeMillis();
        db.waybills.put(w.id, w);
        return w;
    }

    /** The send the request is about: send_id if the caller received it (or, with `made`, sent it), else the caller's send for order_id. */
    private static Send held(Req r, User me, boolean made) {
        Send s = db.sends.get(r.id("send_id"));
        if (s != null && (s.receiver == me.id || made && s.sender == me.id)) return s;
        Integer order = r.id("order_id");
        s = order == null ? null : db.holding(me.id, order);
        if (s == null) throw notFound("订单不存在");
        return s;
    }

    /** The ids of a comma list; a part that is not a number stays in as null (an unknown id). */
    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String p : csv.split(","))
            if (!p.trim().isEmpty()) l.add(p.trim().matches("\\d{1,9}") ? Integer.valueOf(p.trim()) : null);
        return l;
    }

    private static Waybill waybill(Req r) {
        Waybill w = db.waybills.get(r.id("send_id"));
        if (w == null) throw notFound("运单不存在");
        return w;
    }

    private static String weight(Req r) {
        String w = r.need("weight", "请输入重量");
        try {
            double d = Double.parseDouble(w);
            if (d <= 0) throw bad("请输入正确的重量");
            return Views.weight(d);
        } catch (NumberFormatException e) {
            throw bad("请输入正确的重量");
        }
    }

    private static Integer file(Req r) {
        if (r.s("fileId").isEmpty()) return null;
        Integer id = r.id("fileId");
        if (id == null || !db.files.containsKey(id)) throw notFound("文件不存在");
        return id;
    }

    private static boolean matches(Order o, String key, User other, String carNum) {
        if (key.isEmpty()) return true;
        for (String s : new String[]{o.num, o.load.company, o.unload.company, o.load.full(), o.unload.full(), o.productName,
                other == null ? null : other.name, other == null ? null : other.phone, carNum})
            if (s != null && s.contains(key)) return true;
        return false;
    }

    /** OrderListResult: newest first, page of 10, havemorder 1 while more pages follow. */
    private static Map<String, Object> listResult(List<Map<String, Object>> rows, int page) {
        rows.sort((a, b) -> Long.compare((Long) b.get("addtime"), (Long) a.get("addtime")));
        List<Map<String, Object>> l = page(rows, page, 10);
        return m("orderList", l, "havemorder", Math.max(page, 1) * 10 < rows.size() ? 1 : 0);
    }
}
