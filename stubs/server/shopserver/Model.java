/*
 * Part of the local shop server (ShopServer) that stands in for the app's backend, which cannot
 * be had here.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shop server's data: the shape of shop-data.json (read by Gson, field names are the file's
 * keys) and the records that change while it runs (carts, packets, orders).
 */
class Model {

    /** The whole seed file. */
    static class Data {
        AppVersion app_version;
        List<Site> sites = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        JsonObject home;
        JsonObject invite_rule;
        Map<String, String> pages;
        List<Notice> notices = new ArrayList<>();
        List<Session> seckill = new ArrayList<>();
        List<Store> stores = new ArrayList<>();
        List<PacketTemplate> packet_templates = new ArrayList<>();
        List<Map<String, String>> cancel_reasons = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }

    static class AppVersion {
        String version;
        String min_version;
    }

    /** A city site: its base url is the server's url + "/" + path; home holds the keys it overrides. */
    static class Site {
        String name;
        String path;
        JsonObject home;
    }

    static class Area {
        String area_id;
        String area_name;
        String area_info;
        String city;
    }

    static class Category {
        String gc_id;
        String class_name;
        String class_show_num;
        List<Category> children = new ArrayList<>();
    }

    static class Goods {
        String goods_id;
        String gc_id;
        String goods_name;
        String goods_brand;
        String goods_price;
        int goods_salenum;
        String gift_money;
        String hot;
        List<Map<String, String>> buymore = new ArrayList<>();
        String goods_info;
    }

    static class Notice {
        String notice_id;
        String type;
        String notice_name;
        String notice_time;
        String html;
    }

    /** A flash-sale session: it runs from start ("HH:mm") until the next session's start. */
    static class Session {
        String start;
        List<SeckillGoods> goods = new ArrayList<>();
    }

    static class SeckillGoods {
        String goods_id;
        String price;
        int storage;
        int sale;
    }

    static class Store {
        String storage_name;
        String address;
        String aln;
        String telephone;
        String start_time;
        String end_time;
    }

    static class PacketTemplate {
        String id;
        String money;
        int days;
    }

    /** Serialized as is in address_list and default_address_info (the keys AddressBean reads). */
    static class Address {
        String address_id;
        String true_name;
        String gender;
        String area_id;
        String area_info;
        String address;
        String mob_phone;
        String is_default;
        String address_code;
    }

    static class User {
        String user_id;
        String username;
        String password;
        String display_name;
        List<Address> addresses = new ArrayList<>();
        List<SeedPacket> packets = new ArrayList<>();
        List<List<String>> cart = new ArrayList<>();
        List<String> favorites = new ArrayList<>();
        List<String> watched = new ArrayList<>();
        List<SeedOrder> orders = new ArrayList<>();
        // filled at start and changed by the calls
        transient List<CartRow> cartRows = new ArrayList<>();
        transient List<Packet> packetList = new ArrayList<>();
        transient byte[] avatar;
        transient int avatarVersion;
    }

    /** A packet of the seed: template id, first day relative to the start day, used or not. */
    static class SeedPacket {
        String tpl;
        int from_days;
        boolean used;
    }

    static class SeedOrder {
        String state;
        String address_id;
        int days_ago;
        List<List<String>> goods = new ArrayList<>();
    }

    static class CartRow {
        String cartId;
        String goodsId;
        int num;
    }

    static class Packet {
        String id;
        String money;
        LocalDate start;
        LocalDate end;
        boolean used;

        boolean usable(LocalDate today) {
            return !used && !today.isBefore(start) && !today.isAfter(end);
        }
    }

    static class Order {
        String id;
        String sn;
        String userId;
        String state;
        String payment;
        String message;
        String receiver;
        String phone;
        String address;
        String packetId;
        long addTime;
        List<Line> lines = new ArrayList<>();
        BigDecimal amount;
        BigDecimal benefit;
        BigDecimal voucher;
        BigDecimal giftBack;
        /** The store rule reached at the buy (mansong_rule's price and discount), else "0". */
        String rulePrice = "0";
        String ruleSong = "0";
    }

    static class Line {
        String goodsId;
        String name;
        BigDecimal price;
        int num;
    }
}
