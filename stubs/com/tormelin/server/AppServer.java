package com.tormelin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.StoreBilling;
import request.RequestCodes;

/**
 * Stand-in for the app's server, which can't be had: a JDK HttpServer on 127.0.0.1 at a free port.
 * It answers each action (the actionid parameter, in the query or the form body) from its own copy
 * of app-server-data.json (a user with a coin balance, books with chapter prices, the shop's offers,
 * VIP privileges and tasks, rankings, landing-page clicks waiting for a launch) and changes that copy as the server would. Answers have the app's form
 * {StatusCode, Description, ResponseObject:[...]}; StatusCode 10000 is success, an unknown action or
 * a bad parameter gets an error status. One handler per action id: to add an action, write a method
 * (params, reply) -> ResponseObject entry and put it in the constructor's map.
 */
public final class AppServer {
    public static final int OK = 10000;
    public static final int BAD_PARAMETER = 10001;
    public static final int UNKNOWN_ACTION = 10002;
    public static final int REFUSED = 10003;
    private static final int PAGE_SIZE = 2;

    /**
     * One action: returns its ResponseObject entry (null for none), may set the reply's
     * Description, throws Refusal for an error status.
     */
    public interface Action {
        Object answer(Map<String, String> params, JSONObject reply);
    }

    public static final class Refusal extends RuntimeException {
        final int status;

        public Refusal(int status, String description) {
            super(description);
            this.status = status;
        }
    }

    private final Map<Integer, Action> actions = new HashMap<>();
    private final JSONObject data;
    private final HttpServer http;
    // pay: the orders created, by order id
    private final Map<String, JSONObject> orders = new HashMap<>();

    private AppServer() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("app-server-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        actions.put(10301, this::privileges);
        actions.put(33001, this::vipInfo);
        actions.put(33002, this::tasks);
        actions.put(33003, this::completeTask);
        actions.put(RequestCodes.RANK_LIST, this::ranks);
        actions.put(RequestCodes.RANK_MORE, this::moreRank);
        actions.put(RequestCodes.PAY_CREATE_ORDER, this::createOrder);
        actions.put(200185, this::confirmPurchase);
        actions.put(1202, this::launchLink);
        actions.put(RequestCodes.CHAPTER_CONTENT, this::chapter);
        actions.put(RequestCodes.CHAPTER_BUY, this::buy);
        actions.put(200182, this::rechargeSheet);
        actions.put(RequestCodes.RECHARGE_OFFER, this::rechargeOffer);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start() throws IOException {
        return new AppServer();
    }

    /**
     * The address for the app's server setting (ProtocolParser.setServerUrl).
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A click on the landing page's link: the link waits for the device with that user agent.
     */
    public synchronized void addLaunchLink(String userAgent, String ndaction, int type, long openSeconds) {
        data.getJSONArray("launchLinks").add(new JSONObject(true).fluentPut("ua", userAgent)
                .fluentPut("defaultNdaction", ndaction).fluentPut("Type", type).fluentPut("OpenSeconds", openSeconds));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject reply = new JSONObject(true);
        reply.put("StatusCode", OK);
        reply.put("Description", "OK");
        try {
            Action action = actions.get(number(params, "actionid"));
            if (action == null) {
                throw new Refusal(UNKNOWN_ACTION, "Unknown action " + params.get("actionid"));
            }
            Object result;
            synchronized (this) {
                result = action.answer(params, reply);
            }
            if (result != null) {
                reply.put("ResponseObject", Collections.singletonList(result));
            }
        } catch (Refusal refusal) {
            reply.put("StatusCode", refusal.status);
            reply.put("Description", refusal.getMessage());
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static void readParams(String text, Map<String, String> params) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int number(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter " + name);
        }
    }

    private static JSONObject find(JSONArray list, String key, String value, String param) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        throw new Refusal(BAD_PARAMETER, "Bad parameter " + param);
    }

    /** 10301: with action 12, the privileges VIP membership gives. */
    private Object privileges(Map<String, String> params, JSONObject reply) {
        if (number(params, "action") != 12) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter action");
        }
        return new JSONObject().fluentPut("privileges", data.getJSONArray("privileges"));
    }

    /** 33001: the user's VIP membership. */
    private Object vipInfo(Map<String, String> params, JSONObject reply) {
        JSONObject user = data.getJSONObject("user");
        return new JSONObject().fluentPut("isVip", user.getBooleanValue("vip"))
                .fluentPut("expireDate", user.getString("vipExpire"));
    }

    /** 33002: the VIP tasks with their state. */
    private Object tasks(Map<String, String> params, JSONObject reply) {
        return new JSONObject().fluentPut("tasks", data.getJSONArray("tasks"));
    }

    /** 33003: marks the task CfgId done, for the book BookId when one is given. */
    private Object completeTask(Map<String, String> params, JSONObject reply) {
        JSONObject task = find(data.getJSONArray("tasks"), "CfgId", String.valueOf(params.get("CfgId")), "CfgId");
        String bookId = params.get("BookId");
        if (bookId != null && !bookId.isEmpty()) {
            find(data.getJSONArray("books"), "id", bookId, "BookId");
        }
        if (task.getIntValue("Status") == 1) {
            throw new Refusal(REFUSED, "Task already done");
        }
        task.put("Status", 1);
        reply.put("Description", "Task done");
        return null;
    }

    /**
     * CHAPTER_CONTENT: the chapter chapterid (else the first) of the book bookid. A chapter with a
     * price the user has not bought is locked: it gets its first paragraph as a preview and its
     * price instead of its text. endPush offers the book's next chapter.
     */
    private Object chapter(Map<String, String> params, JSONObject reply) {
        JSONObject book = find(data.getJSONArray("books"), "id", String.valueOf(params.get("bookid")), "bookid");
        JSONArray chapters = book.getJSONArray("chapters");
        String chapterId = params.get("chapterid");
        JSONObject chapter = chapterId == null ? chapters.getJSONObject(0) : find(chapters, "id", chapterId, "chapterid");
        String key = book.getString("id") + "/" + chapter.getString("id");
        boolean locked = chapter.getIntValue("price") > 0
                && !data.getJSONObject("user").getJSONArray("bought").contains(key);
        String text = chapter.getString("text");
        JSONObject answer = new JSONObject().fluentPut("bookId", book.getString("id"))
                .fluentPut("chapterId", chapter.getString("id")).fluentPut("chapterName", chapter.getString("name"))
                .fluentPut("locked", locked).fluentPut("price", chapter.getIntValue("price"));
        if (locked) {
            answer.put("preview", text.split("\n")[0]);
            answer.put("payInfo", payInfo(book, chapter));
        } else {
            answer.put("text", text);
        }
        int next = chapters.indexOf(chapter) + 1;
        if (next < chapters.size()) {
            JSONObject nextChapter = chapters.getJSONObject(next);
            answer.put("endPush", new JSONObject().fluentPut("title", "Next: " + nextChapter.getString("name"))
                    .fluentPut("buttonText", "Read on")
                    .fluentPut("href", "ndaction:readbook?bookid=" + book.getString("id") + "&chapterid=" + nextChapter.getString("id")));
        }
        return answer;
    }

    /**
     * A locked chapter's pay info: the balance and the price message (its price in brackets, which
     * the reader highlights, where the chapter has an original price); with enough coins the SVIP
     * offer and the batch of the locked chapters from this one, else the coin shop (SVIP and card
     * offers, recharge button) and the reward-ad unlock; the coupon while the user holds one.
     */
    private JSONObject payInfo(JSONObject book, JSONObject chapter) {
        JSONObject user = data.getJSONObject("user");
        JSONObject shop = data.getJSONObject("shop");
        int coins = user.getIntValue("coins");
        int price = chapter.getIntValue("price");
        boolean enough = coins >= price;
        JSONObject info = new JSONObject().fluentPut("money", coins).fluentPut("giftMoney", user.getIntValue("gifts"))
                .fluentPut("message", (chapter.containsKey("originalPrice") ? "[" + price + "]" : price) + " coins to unlock this chapter")
                .fluentPut("originalCoins", chapter.getString("originalPrice")).fluentPut("isShowAutoBuyNext", 1)
                .fluentPut("isMoneyEnough", enough);
        int coupons = user.getIntValue("coupons");
        if (coupons > 0) {
            info.put("chapterExclusivelyGiftResponse", new JSONObject().fluentPut("useExclusivelyGift", true)
                    .fluentPut("exclusivelyGiftNum", coupons).fluentPut("exclusivelyGiftStr", "Use a coupon (" + coupons + " left)"));
        }
        String link = "ndaction:recharge?bookid=" + book.getString("id") + "&chapterid=" + chapter.getString("id");
        if (enough) {
            info.put("vipItem", new JSONObject().fluentPut("vipItem", shop.get("svip")).fluentPut("paySource", "reader"));
            List<String> batch = lockedFrom(book, chapter, -1);
            if (batch.size() > 1) {
                int total = priceOf(book, batch);
                info.put("pandaMulityWMLInfoList", Collections.singletonList(new JSONObject().fluentPut("value", batch.size())
                        .fluentPut("title", "Next " + batch.size() + " chapters").fluentPut("price", total + " coins")
                        .fluentPut("enable", coins >= total)));
            }
        } else {
            info.put("forAmountNotEnough", new JSONObject().fluentPut("separator", "or").fluentPut("newShopScreen", shopScreen(link)));
            info.put("speedDescriptionNew", ((JSONObject) shop.getJSONObject("speedTip").clone())
                    .fluentPut("ndAction", "ndaction:recharge?bookid=" + book.getString("id") + "&position=vip"));
            int ads = user.getIntValue("adUnlocks");
            info.put("admobAdNew", new JSONObject().fluentPut("watchable", ads > 0).fluentPut("maxWatchNum", 1)
                    .fluentPut("titleFirstLine", ads > 0 ? "Watch an ad to unlock this chapter" : "No more ads today")
                    .fluentPut("ndactionLink", "ndaction:requestadvertise?advertise=" + shop.getString("adUnit")));
        }
        return info;
    }

    /**
     * The coin shop: the SVIP and card offers, the recharge button (to link), the coin bundles (a
     * group title, a monthly card, the VIP and SVIP side by side) and the limited-time event (a
     * sale card, with the seconds it has left).
     */
    private JSONObject shopScreen(String link) {
        JSONObject shop = data.getJSONObject("shop");
        JSONObject event = shop.getJSONObject("event");
        List<JSONObject> bundles = new ArrayList<>();
        bundles.add(new JSONObject().fluentPut("style", 1).fluentPut("rechargeGroup", new JSONObject().fluentPut("title", shop.getString("bundlesTitle"))));
        bundles.add(new JSONObject().fluentPut("style", 2).fluentPut("newBonus", shop.get("cardMonth")));
        bundles.add(new JSONObject().fluentPut("style", 4).fluentPut("highlight", true).fluentPut("vip", shop.get("vip")));
        bundles.add(new JSONObject().fluentPut("style", 3).fluentPut("highlight", true).fluentPut("svip", shop.get("svip")));
        JSONObject sale = new JSONObject().fluentPut("style", 2).fluentPut("newBonus", shop.get("saleCard"));
        return new JSONObject().fluentPut("svipItem", shop.get("svip")).fluentPut("cardItem", shop.get("card")).fluentPut("minHeightType", 1)
                .fluentPut("noDataBtn", new JSONObject().fluentPut("title", "Recharge").fluentPut("link", link))
                .fluentPut("coinBundles", bundles)
                .fluentPut("actRecharge", new JSONObject().fluentPut("title", event.getString("title"))
                        .fluentPut("countdownInfo", new JSONObject().fluentPut("leftTime", event.getLongValue("leftTime")))
                        .fluentPut("group", new JSONObject().fluentPut("mixingArea", Collections.singletonList(sale))));
    }

    /**
     * 200182: the recharge sheet of the locked chapter chapterid of bookid: the coin shop, the
     * balance and the price the coins don't reach.
     */
    private Object rechargeSheet(Map<String, String> params, JSONObject reply) {
        JSONObject book = find(data.getJSONArray("books"), "id", String.valueOf(params.get("bookid")), "bookid");
        JSONObject chapter = find(book.getJSONArray("chapters"), "id", String.valueOf(params.get("chapterid")), "chapterid");
        JSONObject user = data.getJSONObject("user");
        return new JSONObject().fluentPut("money", user.getIntValue("coins")).fluentPut("giftMoney", user.getIntValue("gifts"))
                .fluentPut("balanceNotEnough", "Not enough coins")
                .fluentPut("lockNeedCoins", chapter.getString("name") + " needs " + chapter.getIntValue("price") + " coins")
                .fluentPut("userGroup", 1).fluentPut("newShopScreen",
                        shopScreen("ndaction:recharge?bookid=" + book.getString("id") + "&chapterid=" + chapter.getString("id")));
    }

    /**
     * RECHARGE_OFFER: the recharge popup's offer for position (vip: the SVIP, book: the card), with
     * the pay ways.
     */
    private Object rechargeOffer(Map<String, String> params, JSONObject reply) {
        JSONObject shop = data.getJSONObject("shop");
        JSONObject offer = shop.getJSONObject("offers").getJSONObject(String.valueOf(params.get("position")));
        if (offer == null) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter position");
        }
        String item = offer.getString("item");
        return new JSONObject().fluentPut("title", offer.getString("title")).fluentPut("popupDesc", offer.getString("popupDesc"))
                .fluentPut("saleOffText", offer.getString("saleOffText")).fluentPut("payInfoList", shop.get("payWays"))
                .fluentPut(item.equals("svip") ? "svipItem" : "cardInfo", shop.get(item));
    }

    /** The keys (book/chapter) of the locked chapters from chapter on, count of them (-1: all). */
    private List<String> lockedFrom(JSONObject book, JSONObject chapter, int count) {
        JSONArray chapters = book.getJSONArray("chapters");
        JSONArray bought = data.getJSONObject("user").getJSONArray("bought");
        List<String> keys = new ArrayList<>();
        for (int i = chapters.indexOf(chapter); i < chapters.size() && (count < 0 || keys.size() < count); i++) {
            String key = book.getString("id") + "/" + chapters.getJSONObject(i).getString("id");
            if (chapters.getJSONObject(i).getIntValue("price") > 0 && !bought.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static int priceOf(JSONObject book, List<String> keys) {
        int total = 0;
        for (String key : keys) {
            total += find(book.getJSONArray("chapters"), "id", key.substring(key.indexOf('/') + 1), "chapterid").getIntValue("price");
        }
        return total;
    }

    /**
     * CHAPTER_BUY: buys the locked chapters from chapterid on, count of them (-1: to the end), with
     * coins (paytype 0; paytype 1 takes one of the user's coupons for a single chapter while
     * there is one) or for a watched reward ad (paytype 2, one chapter per ad the user has left). resultState 10000
     * bought (with the balance left), 10015 nothing left to buy, 10001 not enough coins (with the
     * chapter's pay info).
     */
    private Object buy(Map<String, String> params, JSONObject reply) {
        JSONObject book = find(data.getJSONArray("books"), "id", String.valueOf(params.get("bookid")), "bookid");
        JSONObject chapter = find(book.getJSONArray("chapters"), "id", String.valueOf(params.get("chapterid")), "chapterid");
        JSONObject user = data.getJSONObject("user");
        List<String> keys = lockedFrom(book, chapter, params.containsKey("count") ? number(params, "count") : 1);
        if (keys.isEmpty()) {
            return new JSONObject().fluentPut("resultState", 10015).fluentPut("money", user.getIntValue("coins"));
        }
        int price = priceOf(book, keys);
        int payType = params.containsKey("paytype") ? number(params, "paytype") : 0;
        if (payType == 2) {
            if (user.getIntValue("adUnlocks") <= 0 || keys.size() > 1) {
                throw new Refusal(REFUSED, "No ad unlock left");
            }
            user.put("adUnlocks", user.getIntValue("adUnlocks") - 1);
        } else if (payType == 1 && user.getIntValue("coupons") > 0 && keys.size() == 1) {
            user.put("coupons", user.getIntValue("coupons") - 1);
        } else if (user.getIntValue("coins") < price) {
            return payInfo(book, chapter).fluentPut("resultState", 10001);
        } else {
            user.put("coins", user.getIntValue("coins") - price);
        }
        user.getJSONArray("bought").addAll(keys);
        return new JSONObject().fluentPut("resultState", 10000).fluentPut("money", user.getIntValue("coins"));
    }

    /** RANK_LIST: every ranking with the first page of its books. */
    private Object ranks(Map<String, String> params, JSONObject reply) {
        JSONArray module = new JSONArray();
        for (Object rank : data.getJSONArray("ranks")) {
            module.add(rankPage((JSONObject) rank, 1));
        }
        return new JSONObject().fluentPut("module", module);
    }

    /** RANK_MORE: the page pageIndex of the ranking whose moreId is id. */
    private Object moreRank(Map<String, String> params, JSONObject reply) {
        JSONObject rank = find(data.getJSONArray("ranks"), "moreId", String.valueOf(params.get("id")), "id");
        int page = number(params, "pageIndex");
        if (page < 1) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter pageIndex");
        }
        return new JSONObject().fluentPut("module", Collections.singletonList(rankPage(rank, page)));
    }

    private JSONObject rankPage(JSONObject rank, int page) {
        JSONArray ids = rank.getJSONArray("books");
        JSONArray names = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            names.add(find(data.getJSONArray("books"), "id", ids.getString(i), "books").getString("name"));
        }
        JSONObject result = (JSONObject) rank.clone();
        result.put("pageIndex", page);
        result.put("books", names);
        return result;
    }

    /**
     * PAY_CREATE_ORDER (the pay service): a new order for ItemId at Money over the channel
     * CategoryCode (12 store, 3 and 14 the wallets); answers its id (Parameter) and how the app
     * pays it (ExecType).
     */
    private Object createOrder(Map<String, String> params, JSONObject reply) {
        String item = params.get("ItemId");
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("Money"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (item == null || item.isEmpty() || amount.signum() <= 0) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter ItemId or Money");
        }
        int channel = number(params, "CategoryCode");
        int execType = channel == 12 ? 1 : channel == 3 ? 2 : channel == 14 ? 7 : 0;
        if (execType == 0) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter CategoryCode");
        }
        String id = "order" + (orders.size() + 1);
        orders.put(id, new JSONObject().fluentPut("item", item).fluentPut("amount", amount).fluentPut("paid", false));
        return new JSONObject().fluentPut("Parameter", id).fluentPut("ExecType", execType);
    }

    // 1202: the link a launch opens (isFirst, launchType, ua: the user agent, URL-encoded once more).
    // The oldest landing-page click of the same user agent, once; else no link.
    private Object launchLink(Map<String, String> params, JSONObject reply) {
        number(params, "isFirst");
        number(params, "launchType");
        if (params.get("ua") == null) {
            throw new Refusal(BAD_PARAMETER, "Bad parameter ua");
        }
        String userAgent = URLDecoder.decode(params.get("ua"), StandardCharsets.UTF_8);
        JSONArray clicks = data.getJSONArray("launchLinks");
        for (int i = 0; i < clicks.size(); i++) {
            if (userAgent.equals(clicks.getJSONObject(i).getString("ua"))) {
                JSONObject link = clicks.getJSONObject(i);
                clicks.remove(i);
                link.remove("ua");
                return link;
            }
        }
        return new JSONObject(true).fluentPut("defaultNdaction", "").fluentPut("Type", 0).fluentPut("OpenSeconds", 0);
    }

    /** Adds the coins the shop's item itemId gives to the user's balance. */
    private void credit(String itemId) {
        JSONObject user = data.getJSONObject("user");
        for (Object offer : data.getJSONObject("shop").values()) {
            if (offer instanceof JSONObject && itemId.equals(((JSONObject) offer).getString("itemId"))) {
                user.put("coins", user.getIntValue("coins") + ((JSONObject) offer).getIntValue("coins"));
            }
        }
    }

    /**
     * 200185: confirms the order customData once the store holds a paid purchase for it (the
     * store-billing stand-in, which the server asks as it would ask the store), and credits the
     * user with the coins of its item; a confirmed order stays confirmed (and is credited once).
     */
    private Object confirmPurchase(Map<String, String> params, JSONObject reply) {
        String id = params.get("customData");
        JSONObject order = orders.get(id);
        if (order != null) {
            for (StoreBilling.Purchase purchase : StoreBilling.queryPurchases()) {
                if (id.equals(purchase.customData) && !order.getBooleanValue("paid")) {
                    order.put("paid", true);
                    credit(order.getString("item"));
                }
            }
        }
        return new JSONObject().fluentPut("isSuc", order != null && order.getBooleanValue("paid"));
    }
}
