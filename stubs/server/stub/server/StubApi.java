/*
 * Stand-in for the app's back-end server: the state it keeps and the answers to the paths of
 * app.config.ApiUrls. See StubServer for what this stands in for and how it is started.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * In-memory state seeded from seed.json, and one handler per path. A handler returns the "data" of
 * the envelope {"code":"40001","message":...,"data":...} and may set the message; it throws
 * {@link ApiError} for any other code. Money is kept in cents.
 */
final class StubApi {

    // ======================================================================== plumbing

    static final String OK = "40001";
    /** business error: the message is shown to the user */
    static final String ERR = "40002";
    /** no valid login */
    static final String ERR_LOGIN = "40003";

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError fail(String message) {
        return new ApiError(ERR, message);
    }

    interface Handler {
        Object handle(Call c);
    }

    /** One request: merged query and body parameters, the token if one was sent, the reply message. */
    static final class Call {
        final StubApi api;
        final String path;
        final JSONObject p;
        final String token;
        final String base;
        String message = "成功";

        Call(StubApi api, String path, JSONObject params, String token, String base) {
            this.api = api;
            this.path = path;
            this.p = params;
            this.token = token;
            this.base = base;
        }

        String str(String... names) {
            for (String n : names) {
                Object v = p.opt(n);
                if (v != null && v != JSONObject.NULL) return String.valueOf(v).trim();
            }
            return "";
        }

        int num(String name, int def) {
            return toInt(p.opt(name), def);
        }

        JSONArray list(String name) {
            Object v = p.opt(name);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && ((String) v).trim().startsWith("[")) {
                try {
                    return new JSONArray((String) v);
                } catch (JSONException e) {
                    throw fail("参数格式错误: " + name);
                }
            }
            JSONArray a = new JSONArray();
            if (v != null && v != JSONObject.NULL && !"".equals(v)) a.put(v);
            return a;
        }

        JSONObject obj(String name) {
            Object v = p.opt(name);
            if (v instanceof JSONObject) return (JSONObject) v;
            if (v instanceof String && ((String) v).trim().startsWith("{")) {
                try {
                    return new JSONObject((String) v);
                } catch (JSONException e) {
                    throw fail("参数格式错误: " + name);
                }
            }
            return new JSONObject();
        }

        /** The logged-in user: by the token sent, else the session of the last login on this device. */
        User user() {
            String t = token != null && !token.isEmpty() ? token : api.deviceToken;
            Integer id = t == null ? null : api.tokens.get(t);
            User u = id == null ? null : api.usersById.get(id);
            if (u == null) throw new ApiError(ERR_LOGIN, "登录已过期，请重新登录");
            return u;
        }

        String img(String name) {
            return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name
                    : base + (name.contains("/") ? name : "images/" + name);
        }
    }

    final Map<String, Handler> routes = new LinkedHashMap<>();

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ======================================================================== state

    static final class Partner {
        int id, type, parentId;
        String name, phone, title, qr, notice;
        long noticeTime, startUp, fee;
        boolean invoice;
    }

    static final class Provider {
        int id, partnerId;
        String name;
        long freeFloor, fee;
    }

    static final class Drug {
        int id, partnerId, providerId, minAmount, step, maxPerStore, stock, status;
        long price, recPrice;
        String name, spec, unit, factory, classifyId;
        List<Integer> tags = new ArrayList<>();
        List<Integer> stepCnt = new ArrayList<>();
        List<Long> stepPrice = new ArrayList<>();
        List<String> logos = new ArrayList<>();
        JSONObject raw;

        /** price for a given amount: stepPrice[i] below stepCnt[i], the last one from the last threshold up */
        long priceFor(int amount) {
            if (stepPrice.isEmpty()) return price;
            int i = 0;
            while (i < stepCnt.size() && amount >= stepCnt.get(i)) i++;
            return stepPrice.get(Math.min(i, stepPrice.size() - 1));
        }

        /** 0 on sale, 4 off the shelf, 3 sold out: off the shelf and sold out are neither 0, 1 nor 2, which the app sells */
        int saleStatus() {
            return status != 0 ? 4 : stock <= 0 ? 3 : 0;
        }
    }

    static final class CartLine {
        int cartId, drugId, amount;
        boolean chosen;
    }

    static final class Line {
        int drugId, providerId, amount;
        long unitPrice;
    }

    static final class BeanRecord {
        String des, statusDes;
        long cents, time;
        int orderId, opType, providerId;
    }

    static final class Order {
        int id, userId, partnerId, status;
        String sn, consignee, phone, address, deliveryNo = "", deliveryBus = "";
        long created;
        boolean deleted;
        List<Line> lines = new ArrayList<>();
        Map<Integer, String> messages = new TreeMap<>();
        Map<Integer, Long> fees = new TreeMap<>();
        Map<Integer, Long> beansUsed = new TreeMap<>();
        /** newest last: {time, description, code} */
        List<Object[]> events = new ArrayList<>();

        long goods() {
            long s = 0;
            for (Line l : lines) s += l.unitPrice * l.amount;
            return s;
        }

        long total() {
            long s = goods();
            for (long f : fees.values()) s += f;
            return s;
        }

        long beans() {
            long s = 0;
            for (long b : beansUsed.values()) s += b;
            return s;
        }

        long needPay() {
            return Math.max(0, total() - beans());
        }

        int pieces() {
            int s = 0;
            for (Line l : lines) s += l.amount;
            return s;
        }
    }

    static final class User {
        int id, realName, cert, visits;
        Integer current;
        String phone, ownerName, storeName, storeLogo, address, consignee, firstTimeTip = "", rejectReason = "", idNumber;
        boolean disabled;
        List<Integer> partners = new ArrayList<>();
        /** certType -> dbUrl */
        Map<Integer, String> certs = new TreeMap<>();
        /** providerId -> cents */
        Map<Integer, Long> beans = new TreeMap<>();
        List<BeanRecord> beanLog = new ArrayList<>();
        LinkedHashSet<Integer> favourites = new LinkedHashSet<>();
        /** wholesaleId -> last view time, oldest first */
        LinkedHashMap<Integer, Long> history = new LinkedHashMap<>();
        LinkedHashMap<Integer, CartLine> cart = new LinkedHashMap<>();
        JSONObject invoice = new JSONObject();

        long beanTotal() {
            long s = 0;
            for (long b : beans.values()) s += b;
            return s;
        }
    }

    static final class Code {
        String code;
        long issued;
    }

    final JSONObject seed;
    final Random random = new Random();
    final Map<String, JSONObject> config = new LinkedHashMap<>();
    final Map<Integer, Partner> partners = new LinkedHashMap<>();
    final Map<Integer, Provider> providers = new LinkedHashMap<>();
    final Map<Integer, Drug> drugs = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<Integer, User> usersById = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** dbUrl -> bytes of uploaded images */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** the session of the last login or token refresh, used when a request sends no token */
    String deviceToken;
    String latestVersion;
    boolean forceUpdate;
    int nextUserId = 20001, nextOrderId = 60001, nextCartId = 1, nextUpload = 1;
    final long payTimeout;
    final double beanRate;

    StubApi(JSONObject seed) {
        this.seed = seed;
        payTimeout = seed.optLong("payTimeoutMinutes", 30) * 60_000L;
        beanRate = seed.optDouble("beanRewardRate", 0.01);
        JSONObject version = seed.optJSONObject("version");
        latestVersion = version == null ? "1.0.0" : version.optString("appVersion", "1.0.0");
        load();
        registerRoutes();
    }

    private void load() {
        for (JSONObject j : each(seed.optJSONArray("partners"))) {
            Partner p = new Partner();
            p.id = j.optInt("partnerId");
            p.name = j.optString("partnerName");
            p.phone = j.optString("partnerPhone");
            p.title = j.optString("storeTitle");
            p.qr = j.optString("qrCode");
            p.notice = j.optString("notice");
            p.noticeTime = j.optLong("noticeTime");
            p.type = j.optInt("partnerType");
            p.parentId = j.optInt("parentId");
            p.startUp = cents(j.optDouble("startUpMoney", 0));
            p.fee = cents(j.optDouble("deliveryFee", 0));
            p.invoice = j.optBoolean("invoice", true);
            partners.put(p.id, p);
        }
        for (JSONObject j : each(seed.optJSONArray("providers"))) {
            Provider v = new Provider();
            v.id = j.optInt("providerId");
            v.partnerId = j.optInt("partnerId");
            v.name = j.optString("name");
            v.freeFloor = cents(j.optDouble("freeFloor", 0));
            v.fee = cents(j.optDouble("deliveryFee", 0));
            providers.put(v.id, v);
        }
        for (JSONObject j : each(seed.optJSONArray("drugs"))) {
            Drug d = new Drug();
            d.raw = j;
            d.id = j.optInt("wholesaleId");
            d.partnerId = j.optInt("partnerId");
            d.providerId = j.optInt("providerId");
            d.name = j.optString("name");
            d.spec = j.optString("spec");
            d.unit = j.optString("unit");
            d.factory = j.optString("factory");
            d.classifyId = j.optString("classifyId");
            d.price = cents(j.optDouble("price"));
            d.recPrice = cents(j.optDouble("recommendedPrice"));
            d.minAmount = Math.max(1, j.optInt("minAmount", 1));
            d.step = Math.max(1, j.optInt("step", 1));
            d.maxPerStore = j.optInt("maxAmountPerStore");
            d.stock = j.optInt("stock");
            d.status = j.optInt("status");
            for (Object t : items(j.optJSONArray("tags"))) d.tags.add(toInt(t, 0));
            for (Object t : items(j.optJSONArray("stepCnt"))) d.stepCnt.add(toInt(t, 0));
            for (Object t : items(j.optJSONArray("stepPrice"))) d.stepPrice.add(cents(Double.parseDouble(t.toString())));
            for (Object t : items(j.optJSONArray("logos"))) d.logos.add(t.toString());
            drugs.put(d.id, d);
        }
        for (JSONObject j : each(seed.optJSONArray("users"))) addUser(j);
        // orders after all users, numbered as in the seed
        for (JSONObject j : each(seed.optJSONArray("users"))) {
            User u = usersByPhone.get(j.optString("phone"));
            for (JSONObject o : each(j.optJSONArray("orders"))) seedOrder(u, o);
        }
    }

    private User addUser(JSONObject j) {
        User u = new User();
        u.id = j.has("userId") ? j.optInt("userId") : nextUserId++;
        u.phone = j.optString("phone");
        u.ownerName = j.optString("ownerName", null);
        String tail = u.phone.substring(Math.max(0, u.phone.length() - 4));
        u.storeName = j.optString("storeName", "").replace("{tail}", tail);
        u.storeLogo = j.optString("storeLogo", "store-default.png");
        u.address = j.optString("address", "").replace("{tail}", tail);
        u.consignee = j.optString("consignee", "");
        u.firstTimeTip = j.optString("firstTimeTip", "");
        u.realName = j.optInt("realNameStatus");
        u.cert = j.optInt("certStatus");
        u.rejectReason = j.optString("rejectReason", "");
        u.disabled = j.optBoolean("disabled");
        for (Object p : items(j.optJSONArray("partners"))) u.partners.add(toInt(p, 0));
        if (j.has("currentPartnerId")) u.current = j.optInt("currentPartnerId");
        else if (!u.partners.isEmpty()) u.current = u.partners.get(0);
        JSONObject certs = j.optJSONObject("certs");
        if (certs != null) for (String k : keys(certs)) u.certs.put(Integer.parseInt(k), "images/" + certs.optString(k));
        JSONObject beans = j.optJSONObject("beans");
        if (beans != null) {
            for (String k : keys(beans)) {
                long c = cents(beans.optDouble(k));
                u.beans.put(Integer.parseInt(k), c);
                BeanRecord r = new BeanRecord();
                r.des = "注册赠送乐豆";
                r.statusDes = "已到账";
                r.cents = c;
                r.time = System.currentTimeMillis() - 30L * 86_400_000L;
                r.opType = 1;
                r.providerId = Integer.parseInt(k);
                u.beanLog.add(r);
            }
        }
        for (Object f : items(j.optJSONArray("favourites"))) u.favourites.add(toInt(f, 0));
        long t = System.currentTimeMillis() - 86_400_000L * 3;
        for (Object h : items(j.optJSONArray("history"))) u.history.put(toInt(h, 0), t += 3_600_000L);
        JSONObject inv = j.optJSONObject("invoice");
        u.invoice = defaultInvoice();
        if (inv != null) for (String k : keys(inv)) put(u.invoice, k, inv.opt(k));
        for (JSONObject c : each(j.optJSONArray("cart"))) {
            CartLine l = new CartLine();
            l.cartId = nextCartId++;
            l.drugId = c.optInt("wholesaleId");
            l.amount = c.optInt("amount");
            l.chosen = c.optBoolean("chosen", true);
            u.cart.put(l.drugId, l);
        }
        usersByPhone.put(u.phone, u);
        usersById.put(u.id, u);
        return u;
    }

    private void seedOrder(User u, JSONObject j) {
        Order o = new Order();
        o.id = j.has("orderId") ? j.optInt("orderId") : nextOrderId++;
        o.userId = u.id;
        o.created = System.currentTimeMillis() - j.optLong("daysAgo") * 86_400_000L - j.optLong("minutesAgo") * 60_000L;
        o.consignee = u.consignee;
        o.phone = u.phone;
        o.address = u.address;
        for (JSONObject l : each(j.optJSONArray("lines"))) {
            Drug d = drugs.get(l.optInt("wholesaleId"));
            Line line = new Line();
            line.drugId = d.id;
            line.providerId = d.providerId;
            line.amount = l.optInt("amount");
            line.unitPrice = d.priceFor(line.amount);
            o.lines.add(line);
            o.partnerId = d.partnerId;
            if (!j.optString("message").isEmpty()) o.messages.put(d.providerId, j.optString("message"));
        }
        o.sn = orderSn(o);
        fillFees(o);
        int status = j.optInt("status", 1);
        o.status = 1;
        event(o, o.created, "订单已提交，等待付款", "SUBMIT");
        if (status >= 2 && status <= 4) pay(o, o.created + 60_000L);
        if (status >= 3 && status <= 4) ship(o, o.created + 3_600_000L);
        if (status == 4) receive(o, o.created + 86_400_000L);
        if (status == 5) o.status = 5;
        orders.put(o.id, o);
        nextOrderId = Math.max(nextOrderId, o.id + 1);
    }

    User newUser(String phone) {
        JSONObject t = seed.optJSONObject("newUser");
        JSONObject j = new JSONObject();
        if (t != null) for (String k : keys(t)) put(j, k, t.opt(k));
        put(j, "userId", nextUserId++);
        put(j, "phone", phone);
        return addUser(j);
    }

    static JSONObject defaultInvoice() {
        return o("invoiceType", 0, "invoice_type", "3", "isEInvoice", 1, "taxFlag", 0, "taxNo", "", "storeTitle", "",
                "storeAddress", "", "picPhone", "", "bankName", "", "bankCardNum", "", "picUrl", "", "dbPicUrl", "",
                "picName", "", "picAddress", "");
    }

    // ======================================================================== routes

    private void registerRoutes() {
        // ---- start: system config, update check
        route("commons-api/api/getSysConfV2", this::sysConf);
        route("commons-api/api/getSysConf/v4070", this::sysConf);
        route("commons-api/version/checkVersionUpdate/v100", this::checkVersion);
        // ---- login
        route("commons-api/api/security/sendVerificationCode/v4090", c -> sendCode(c, false));
        route("commons-api/api/security/sendVerificationCodeByCall/v4090", c -> sendCode(c, true));
        route("leyogo-api/api/auth/lyAppLogin/v100", this::login);
        route("leyogo-api/api/auth/refreshToken/v100", this::refreshToken);
        // ---- verification
        route("leyogo-api/authentication/getUserAuthenticationInfo/v100", this::authInfo);
        route("leyogo-api/authentication/getUserBindStatus/v100", c -> c.user().current != null);
        route("leyogo-api/authentication/getUserRealNameAuthStatus/v100", c -> c.user().realName);
        route("leyogo-api/authentication/getUserPurchaseStatus/v100", c -> c.user().cert);
        route("leyogo-api/authentication/getAuthCerts/v100", c -> certResult(c, c.user()));
        route("file-service/api/uploadImage/v4010", this::uploadImage);
        route("leyogo-api/authentication/submitAuthCerts/v100", this::submitCerts);
        route("leyogo-api/authentication/submitThreeMetaAuth/v100", c -> realName(c, false));
        route("leyogo-api/authentication/submitFourMetaAuth/v110", c -> realName(c, true));
        // ---- stores / partners
        route("leyogo-api/authentication/bindStore/v100", c -> bindPartner(c, true));
        route("leyogo-api/authentication/scanCodeChangeStore/v120", c -> bindPartner(c, false));
        route("leyogo-api/authentication/getPartnerList/v120", this::partnerList);
        route("leyogo-api/authentication/switchPartner/v120", this::switchPartner);
        route("leyogo-api/authentication/getBeansInfo/v110", this::tipInfo);
        // ---- home
        route("leyogo-api/api/adverts/getLeyoAdList/v100", this::ads);
        route("leyogo-api/api/partner/getProviderBroadcast/v100", this::broadcast);
        route("leyogo-api/api/partner/getPartnerWholesaleList/v100", c -> drugPage(c, currentDrugs(c), c.num("pageNo", c.num("page", 1))));
        route("leyogo-api/api/commodity/wholesaleDrugList/v100", this::searchDrugs);
        route("leyogo-api/api/commodity/recommendWholesaleDrugClassifyList/v120", this::recommendTags);
        route("leyogo-api/api/commodity/recommendWholesaleDrugList/v100", this::recommendDrugs);
        route("leyogo-api/api/commodity/wholesaleClassifyTree/v110", this::classifyTree);
        route("leyogo-api/api/commodity/autoComplete/v100", this::autoComplete);
        route("leyogo-api/api/user/recordUserVisitLog/v100", c -> {
            c.user().visits++;
            return null;
        });
        // ---- product, favourites, history
        route("leyogo-api/api/drugDetail/v100", this::drugDetail);
        route("leyogo-api/api/commodity/wholesaleIdDecrypt/v100", this::decryptId);
        route("leyogo-api/api/favor/favorWholesaleDrugList/v110", this::favourites);
        route("leyogo-api/api/favor/addFavorWholesaleDrug/v110", c -> favour(c, true));
        route("leyogo-api/api/favor/deleteFavorWholesaleDrug/v110", c -> favour(c, false));
        route("leyogo-api/api/history/wholesaleViewHistory/v110", this::history);
        route("leyogo-api/api/history/deleteViewHistory/v110", this::deleteHistory);
        // ---- cart
        route("leyogo-api/api/cart/joinShoppingCart/v100", this::joinCart);
        route("leyogo-api/api/cart/getShoppingCartInfo/v100", this::cartInfo);
        route("leyogo-api/api/cart/updateCartItemsAmount/v100", this::updateCart);
        route("leyogo-api/api/cart/deleteCartItems/v100", this::deleteCart);
        route("leyogo-api/api/cart/getCartItemsNum/v100", c -> o("count", cartLines(c.user(), c.user().current).size()));
        route("leyogo-api/api/cart/rejoinShoppingCart/v100", this::rejoinCart);
        // ---- order confirmation, address, invoice
        route("leyogo-api/api/order/loadPreferenceBeforeSubmit/v100", this::confirmOrder);
        route("leyogo-api/api/order/getUserAddress/v100", c -> {
            User u = c.user();
            return o("address", u.address, "consignee", u.consignee, "phone", u.phone);
        });
        route("leyogo-api/api/user/getStoreTaxNoInfo/v100", c -> c.user().invoice);
        route("leyogo-api/api/user/saveOrUpdateStoreTaxNoInfo/v100", this::saveInvoice);
        // ---- payment
        route("leyogo-api/api/order/getPaymentId/v110", this::submitOrder);
        route("leyogo-api/api/payment/getPaymentInfo/v100", this::paymentInfo);
        route("leyogo-api/api/payment/getPaymentState/v100", c -> {
            Order o = order(c);
            return o("state", o.status == 1 || o.status == 5 ? 0 : 1, "orderSn", o.sn);
        });
        route("leyogo-api/api/payment/getOrderRemainPayTime/v100", c -> o("orderRemainPayTimeSecond",
                c.num("orderId", 0) > 0 ? remainSeconds(order(c)) : payTimeout / 1000));
        route("leyogo-api/api/payment/getShareDetail/v120", this::shareDetail);
        // ---- orders
        route("leyogo-api/api/orders/getOrderList/v100", c -> orderPage(c, c.num("operationCode", 0), ""));
        route("leyogo-api/api/orders/getOrderSearch/v100", c -> orderPage(c, c.num("searchClass", 0), c.str("searchKey")));
        route("leyogo-api/api/orders/getMyOrdersDetail/v100", c -> orderDetail(c, order(c)));
        route("leyogo-api/api/orders/getShippingInfo/v100", this::shipping);
        route("leyogo-api/api/orders/delOrder/v100", this::deleteOrder);
        route("leyogo-api/api/orders/orderTakeover/v100", this::takeOver);
        route("leyogo-api/api/order/orderCancel/v100", this::cancelOrder);
        route("leyogo-api/api/orders/getStoreInfo/v100", this::storeSummary);
        route("leyogo-api/api/orders/leBeanConsumptionRecords/v111", this::beanRecords);
    }

    // ======================================================================== start, login

    Object sysConf(Call c) {
        JSONArray keys = c.list("keys");
        JSONObject cfg = seed.optJSONObject("config");
        JSONObject out = new JSONObject();
        List<String> wanted = new ArrayList<>();
        for (Object k : items(keys)) for (String s : k.toString().split(",")) if (!s.trim().isEmpty()) wanted.add(s.trim());
        if (wanted.isEmpty() && cfg != null) wanted.addAll(keys(cfg));
        for (String k : wanted) {
            if (cfg != null && cfg.has(k)) put(out, k, cfg.optString(k).replace("{base}", c.base));
        }
        return out;
    }

    Object checkVersion(Call c) {
        JSONObject v = seed.optJSONObject("version");
        String sent = c.str("appVersion");
        boolean latest = sent.isEmpty() || compareVersions(sent, latestVersion) >= 0;
        boolean force = !latest && (forceUpdate || compareVersions(sent, v.optString("minVersion", "0")) < 0);
        JSONArray pics = new JSONArray();
        for (Object p : items(v.optJSONArray("updatePic"))) pics.put(o("url", c.img(p.toString())));
        c.message = latest ? "已是最新版本" : "发现新版本" + latestVersion;
        return o("appVersion", latestVersion, "appType", c.num("appType", v.optInt("appType")),
                "updateTime", v.optString("updateTime"), "forceUpdate", force,
                "url", v.optString("url").replace("{base}", c.base),
                "packageUrl", v.optString("packageUrl").replace("{base}", c.base),
                "updateDec", v.optString("updateDec"), "message", c.message,
                "isLatestVersion", latest ? 1 : 0, "updatePic", pics);
    }

    Object sendCode(Call c, boolean voice) {
        String phone = c.str("phoneNo", "phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        code.issued = System.currentTimeMillis();
        codes.put(phone, code);
        StubServer.LAST_CODES.put(phone, code.code);
        StubServer.log((voice ? "voice" : "SMS") + " code for " + phone + ": " + code.code);
        c.message = voice ? "语音验证码已发送，请注意接听来电" : "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7);
        return null;
    }

    Object login(Call c) {
        String phone = c.str("phone", "phoneNo");
        String sms = c.str("smsCode", "code");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        Code code = codes.get(phone);
        if (code == null) throw fail("请先获取验证码");
        if (System.currentTimeMillis() - code.issued > 10 * 60_000L) throw fail("验证码已过期，请重新获取");
        if (!code.code.equals(sms)) throw fail("验证码错误");
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) u = newUser(phone);
        String token = "tk" + u.id + "x" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, u.id);
        deviceToken = token;
        c.message = "登录成功";
        return o("userId", u.id, "token", token, "loginTimeMillis", System.currentTimeMillis());
    }

    Object refreshToken(Call c) {
        String token = c.str("token");
        Integer id = tokens.get(token);
        if (id == null) throw new ApiError(ERR_LOGIN, "登录已过期，请重新登录");
        deviceToken = token;
        c.message = "登录成功";
        return o("userId", id, "token", token, "loginTimeMillis", System.currentTimeMillis());
    }

    // ======================================================================== verification

    /** 0: verification not finished, 1: may buy, 2: store disabled */
    int storeStatus(User u) {
        if (u.disabled) return 2;
        return u.current != null && u.realName == 3 && u.cert == 1 ? 1 : 0;
    }

    Object authInfo(Call c) {
        User u = c.user();
        Partner p = u.current == null ? null : partners.get(u.current);
        if (u.disabled) c.message = "您的门店已被禁用，请联系商户";
        // storeName: the current partner's store title (the app saves it as flag_store_name, the home title)
        return o("status", storeStatus(u), "partnerName", p == null ? "" : p.name,
                "partnerPhone", p == null ? "" : p.phone, "storeName", p == null ? "" : p.title);
    }

    JSONObject certResult(Call c, User u) {
        JSONArray certs = new JSONArray();
        for (JSONObject t : each(seed.optJSONArray("certTypes"))) {
            String db = u.certs.get(t.optInt("certType"));
            certs.put(o("certType", t.optInt("certType"), "certName", t.optString("certName"), "note", t.optString("note"),
                    "imageUrl", db == null ? "" : c.base + db, "dbUrl", db == null ? "" : db));
        }
        return o("status", u.cert, "rejectReason", u.rejectReason, "certs", certs);
    }

    Object uploadImage(Call c) {
        c.user();
        String img = c.str("img");
        int comma = img.indexOf("base64,");
        if (comma >= 0) img = img.substring(comma + 7);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            throw fail("图片格式错误");
        }
        if (bytes.length == 0) throw fail("请选择图片");
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png" : "jpg";
        String category = c.str("category").replaceAll("[^A-Za-z0-9_-]", "");
        String db = "file-service/uploads/" + (category.isEmpty() ? "IMG" : category) + "/" + nextUpload++ + "." + ext;
        uploads.put(db, bytes);
        c.message = "上传成功";
        return o("imageUrl", c.base + db, "dbUrl", db);
    }

    Object submitCerts(Call c) {
        User u = c.user();
        if (u.cert == 1) throw fail("您的资质已审核通过，无需重复提交");
        Map<Integer, String> given = new TreeMap<>();
        for (Object o : items(c.list("certs"))) {
            JSONObject j = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
            String db = j.optString("dbUrl", "");
            String url = j.optString("imageUrl", "");
            if (db.isEmpty() && url.startsWith(c.base)) db = url.substring(c.base.length());
            if (!db.isEmpty()) given.put(j.optInt("certType"), db);
        }
        for (JSONObject t : each(seed.optJSONArray("certTypes"))) {
            if (!given.containsKey(t.optInt("certType"))) throw fail("您还未提交" + t.optString("certName") + "证书");
        }
        u.certs.putAll(given);
        u.cert = 3;
        u.rejectReason = "";
        c.message = "提交成功，请等待审核";
        return certResult(c, u);
    }

    /** data 3: passed, 2: failed (the app opens the failure screen) */
    Object realName(Call c, boolean bankCard) {
        User u = c.user();
        String name = c.str("name");
        String id = c.str("identity").toUpperCase(Locale.ROOT);
        if (name.isEmpty()) throw fail("请输入真实姓名");
        boolean ok = validId(id) && (u.ownerName == null || u.ownerName.isEmpty() || u.ownerName.equals(name));
        if (bankCard && !luhn(c.str("bankcardNo"))) ok = false;
        if (ok) {
            u.realName = 3;
            u.ownerName = name;
            u.idNumber = id;
            if (u.consignee.isEmpty()) u.consignee = name;
            c.message = "实名认证成功";
            return 3;
        }
        u.realName = 2;
        c.message = "实名认证失败，请核对您的信息";
        return 2;
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(s % 11) == id.charAt(17);
    }

    static boolean luhn(String no) {
        if (!no.matches("\\d{12,19}")) return false;
        int s = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            s += d;
        }
        return s % 10 == 0;
    }

    // ======================================================================== partners

    Partner partnerByQr(String qr) {
        for (Partner p : partners.values()) {
            if (p.qr.equals(qr) || qr.equals(String.valueOf(p.id)) || qr.matches(".*[?&]partnerId=" + p.id + "(&.*)?")) return p;
        }
        throw fail("无效的二维码，请扫描商户的邀请码");
    }

    /** bindStore (first partner of a new store) and scanCodeChangeStore (one more partner) */
    Object bindPartner(Call c, boolean bind) {
        User u = c.user();
        Partner p = partnerByQr(c.str("qrString"));
        if (!u.partners.contains(p.id)) u.partners.add(p.id);
        u.current = p.id;
        c.message = bind ? "绑定成功" : "已切换至" + p.title;
        return o("partnerName", p.name, "partnerPhone", p.phone, "storeName", p.title,
                "partnerId", p.id, "partnerStoreTitle", p.title);
    }

    Object partnerList(Call c) {
        User u = c.user();
        Partner cur = u.current == null ? null : partners.get(u.current);
        JSONArray list = new JSONArray();
        for (int id : u.partners) {
            Partner p = partners.get(id);
            list.put(o("partnerStoreTitle", p.title, "partnerId", p.id, "isSelect", u.current != null && id == u.current));
        }
        return o("currentPartnerName", cur == null ? "" : cur.name, "currentPartnerPhone", cur == null ? "" : cur.phone,
                "currentPartnerStoreTitle", cur == null ? "" : cur.title, "currentPartnerId", cur == null ? 0 : cur.id,
                "partnerList", list);
    }

    Object switchPartner(Call c) {
        User u = c.user();
        int id = c.num("targetPartnerId", c.num("partnerId", 0));
        if (!u.partners.contains(id)) throw fail("您还未绑定该商户，请先扫描商户的邀请码");
        u.current = id;
        c.message = "已切换至" + partners.get(id).title;
        return null;
    }

    Object tipInfo(Call c) {
        User u = c.user();
        return o("firstTimeTip", u.firstTimeTip, "leBean", money(u.beanTotal()));
    }

    Partner current(Call c) {
        User u = c.user();
        if (u.current == null) throw fail("请先绑定商户");
        return partners.get(u.current);
    }

    // ======================================================================== home, catalogue

    Object ads(Call c) {
        Partner p = current(c);
        JSONArray out = new JSONArray();
        for (JSONObject a : each(seed.optJSONArray("ads"))) {
            if (a.optInt("partnerId") != 0 && a.optInt("partnerId") != p.id) continue;
            out.put(o("id", a.optInt("adId"), "title", a.optString("title"), "picUrl", c.img(a.optString("picUrl")),
                    "adUrl", a.optString("linkUrl").replace("{base}", c.base)));
        }
        return out;
    }

    Object broadcast(Call c) {
        Partner p = current(c);
        return o("partnerId", p.id, "partnerType", p.type, "parentId", p.parentId, "phone", p.phone,
                "storeDesc", p.notice, "storeDescMtime", p.noticeTime);
    }

    List<Drug> currentDrugs(Call c) {
        Partner p = current(c);
        List<Drug> out = new ArrayList<>();
        for (Drug d : drugs.values()) if (d.partnerId == p.id) out.add(d);
        return out;
    }

    Object searchDrugs(Call c) {
        String key = c.str("searchKey").toLowerCase(Locale.ROOT);
        List<String> cls = new ArrayList<>();
        for (Object o : items(c.list("classifyIds"))) for (String s : o.toString().split(",")) if (!s.trim().isEmpty()) cls.add(s.trim());
        List<Drug> out = new ArrayList<>();
        for (Drug d : currentDrugs(c)) {
            if (!key.isEmpty() && !(d.name + " " + d.factory + " " + d.spec).toLowerCase(Locale.ROOT).contains(key)) continue;
            if (!cls.isEmpty() && !cls.contains(d.classifyId) && !cls.contains(parentClassify(d.classifyId))) continue;
            out.add(d);
        }
        return drugPage(c, out, c.num("pageNo", c.num("page", 1)));
    }

    Object recommendTags(Call c) {
        List<Drug> ds = currentDrugs(c);
        JSONArray out = new JSONArray();
        for (JSONObject t : each(seed.optJSONArray("tags"))) {
            for (Drug d : ds) {
                if (d.tags.contains(t.optInt("tagId"))) {
                    out.put(o("tagId", t.optInt("tagId"), "tagName", t.optString("tagName")));
                    break;
                }
            }
        }
        return out;
    }

    Object recommendDrugs(Call c) {
        int tag = c.num("recommendTagId", c.num("tagId", 0));
        String key = c.str("searchKey");
        List<Drug> out = new ArrayList<>();
        for (Drug d : currentDrugs(c)) if (d.tags.contains(tag) && (key.isEmpty() || d.name.contains(key))) out.add(d);
        return drugPage(c, out, c.num("pageNo", 1));
    }

    String parentClassify(String id) {
        for (JSONObject cat : each(seed.optJSONArray("categories"))) {
            for (JSONObject ch : each(cat.optJSONArray("children"))) if (ch.optString("id").equals(id)) return cat.optString("id");
        }
        return "";
    }

    Object classifyTree(Call c) {
        List<Drug> ds = currentDrugs(c);
        JSONArray out = new JSONArray();
        for (JSONObject cat : each(seed.optJSONArray("categories"))) {
            JSONArray next = new JSONArray();
            int total = 0;
            for (JSONObject ch : each(cat.optJSONArray("children"))) {
                int n = 0;
                for (Drug d : ds) if (d.classifyId.equals(ch.optString("id"))) n++;
                total += n;
                next.put(classifyRow(ch, 2, cat.optString("color"), c.img("cat-" + ch.optString("id") + ".png"), n, new JSONArray()));
            }
            // level 0: the top category's own row; 1: a heading whose grid holds the children at level 2
            String logo = c.img(cat.optString("logo"));
            JSONObject heading = classifyRow(cat, 1, cat.optString("color"), logo, total, next);
            out.put(classifyRow(cat, 0, cat.optString("color"), logo, total, new JSONArray().put(heading)));
        }
        return out;
    }

    static JSONObject classifyRow(JSONObject cat, int level, String color, String logo, int count, JSONArray next) {
        return o("classify_id", cat.optString("id"), "classify_name", cat.optString("name"), "level", level,
                "color", color, "classify_logo", logo, "count", count, "nextLevel", next);
    }

    Object autoComplete(Call c) {
        String key = c.str("searchKey").toLowerCase(Locale.ROOT);
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Drug d : currentDrugs(c)) {
            if (!key.isEmpty() && (d.name + d.factory).toLowerCase(Locale.ROOT).contains(key)) names.add(d.name);
        }
        JSONArray out = new JSONArray();
        for (String n : names) if (out.length() < 10) out.put(o("content", n));
        return out;
    }

    JSONObject drugPage(Call c, List<Drug> list, int pageNo) {
        int size = Math.max(1, c.num("pageSize", 10));
        int pages = Math.max(1, (list.size() + size - 1) / size);
        User u = c.user();
        JSONArray items = new JSONArray();
        for (Drug d : slice(list, pageNo, size)) items.put(drugLite(c, u, d, null));
        return o("currPage", pageNo, "totalPage", pages, "queryNum", list.size(), "wholesaleDrugLites", items);
    }

    JSONObject drugLite(Call c, User u, Drug d, String date) {
        CartLine l = u.cart.get(d.id);
        return o("wholesaleId", d.id, "wholesaleStatus", d.saleStatus(), "unitPrice", d.price / 100.0,
                "drugCnName", d.name, "logo", c.img(d.logos.isEmpty() ? "" : d.logos.get(0)),
                "recommendedPriceStr", "建议零售价¥" + money(d.recPrice), "recommendedPrice", money(d.recPrice),
                "unit", d.unit, "factoryName", d.factory, "specification", d.spec, "grossMargin", margin(d),
                "maxAmountPerStore", d.maxPerStore, "minAmount", d.minAmount, "date", date == null ? "" : date,
                "joinCarAmount", l == null ? 0 : l.amount, "addCartOut", cartTotal(u, d));
    }

    static String margin(Drug d) {
        return d.recPrice <= 0 ? "" : "毛利率" + Math.round((d.recPrice - d.price) * 100.0 / d.recPrice) + "%";
    }

    /** CartTotalInfo: the sale rules of one drug and where this store stands with it */
    JSONObject cartTotal(User u, Drug d) {
        CartLine l = u.cart.get(d.id);
        Partner p = partners.get(d.partnerId);
        long chosen = 0;
        for (CartLine x : cartLines(u, d.partnerId)) if (x.chosen && valid(drugs.get(x.drugId))) chosen += drugs.get(x.drugId).priceFor(x.amount) * x.amount;
        String stock = d.status == 1 ? "已下架" : d.stock <= 0 ? "已售罄" : d.stock >= 100 ? "库存充足" : "仅剩" + d.stock + d.unit;
        // the reason of the limit, shown above maxAmount
        String limit = d.maxPerStore > 0 && d.maxPerStore - bought(u, d) <= d.stock
                ? "每店限购" + d.maxPerStore + d.unit + "，您还可购买" + maxAmount(u, d) + d.unit : "库存仅剩" + d.stock + d.unit;
        return o("message", d.status == 1 ? "商品已下架" : d.stock <= 0 ? "商品已售罄" : limit, "cartTotalMoney", money(chosen),
                "startUpMoney", money(p.startUp), "joinedAmount", l == null ? 0 : l.amount, "maxAmount", maxAmount(u, d),
                "grossMargin", margin(d), "validDate", d.raw.optString("validDate"), "drugMinAmount", d.minAmount,
                "maxAmountPerStore", d.maxPerStore, "drugName", d.name, "recommendedPriceStr", "建议零售价¥" + money(d.recPrice),
                "wholesaleId", d.id, "unitPrice", d.price / 100.0, "unit", d.unit, "step", d.step,
                "wholesaleStatus", d.saleStatus(), "stockStatus", stock, "stockAvailable", Math.max(0, d.stock));
    }

    // ======================================================================== product, favourites, history

    Drug drug(Call c) {
        Drug d = drugs.get(toInt(c.p.opt("wholesaleId"), -1));
        if (d == null) throw fail("商品不存在");
        return d;
    }

    Object drugDetail(Call c) {
        User u = c.user();
        Drug d = drug(c);
        u.history.remove(d.id);
        u.history.put(d.id, System.currentTimeMillis());
        JSONObject r = d.raw;
        JSONArray logos = new JSONArray();
        for (String l : d.logos) logos.put(c.img(l));
        return o("drugName", d.name, "startUp", String.valueOf(d.minAmount), "approvalNumber", r.optString("approvalNumber"),
                "mainIngredient", r.optString("mainIngredient"), "dosage", r.optString("dosage"),
                "indication", r.optString("indication"), "adverse_reactions", r.optString("adverseReactions"),
                "forbidden", r.optString("forbidden"), "manufacturer", d.factory, "standard", d.spec, "wholesaleId", d.id,
                "briefly", d.name + " " + d.spec, "purchasePrice", money(d.price), "suggestedPrice", money(d.recPrice),
                "purchaseUnit", d.unit, "packagingNum", r.optString("packagingNum"), "wholePiecesNum", r.optInt("wholePiecesNum"),
                "batchId", r.optString("batchId"), "productionDate", r.optString("productionDate"),
                "guideMess", r.optString("guideMess"), "validityPeriod", r.optString("validDate"), "logos", logos,
                "wholesaleStatus", d.saleStatus(), "favorFlag", u.favourites.contains(d.id), "haveInvoice", 1,
                "grossMargin", margin(d), "addCartOut", cartTotal(u, d));
    }

    /** encrypted ids (deep links, QR codes) are Base64 of "wholesale:<id>" */
    Object decryptId(Call c) {
        String enc = c.str("encryptId", "encryptWholesaleId", "wholesaleId", "id");
        String id;
        try {
            id = new String(Base64.getUrlDecoder().decode(enc.replace('+', '-').replace('/', '_')), "UTF-8");
        } catch (Exception e) {
            throw fail("无效的商品链接");
        }
        if (!id.startsWith("wholesale:") || !drugs.containsKey(toInt(id.substring(10), -1))) throw fail("无效的商品链接");
        return o("wholesaleId", id.substring(10));
    }

    Object favourites(Call c) {
        User u = c.user();
        String key = c.str("searchKey");
        List<Drug> list = new ArrayList<>();
        for (int id : u.favourites) {
            Drug d = drugs.get(id);
            if (d != null && (key.isEmpty() || d.name.contains(key) || d.factory.contains(key))) list.add(0, d);
        }
        JSONArray out = new JSONArray();
        int page = c.num("pageNo", c.num("page", 0));
        for (Drug d : page > 0 ? slice(list, page, c.num("pageSize", 10)) : list) out.put(drugLite(c, u, d, null));
        return out;
    }

    Object favour(Call c, boolean add) {
        User u = c.user();
        Drug d = drug(c);
        if (add) u.favourites.add(d.id);
        else u.favourites.remove(d.id);
        c.message = add ? "收藏成功" : "已取消收藏";
        return null;
    }

    Object history(Call c) {
        User u = c.user();
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(u.history.entrySet());
        java.util.Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Long> e : slice(list, c.num("pageNo", c.num("page", 1)), c.num("pageSize", 10))) {
            Drug d = drugs.get(e.getKey());
            if (d != null) out.put(drugLite(c, u, d, new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(e.getValue()))));
        }
        return out;
    }

    Object deleteHistory(Call c) {
        User u = c.user();
        int n = 0;
        JSONArray ids = c.list("wholesaleIds");
        if (ids.length() == 0) ids = c.list("wholesaleId");
        for (Object id : items(ids)) if (u.history.remove(toInt(id, -1)) != null) n++;
        if (c.p.optBoolean("all") || c.p.optBoolean("clearAll")) {
            n += u.history.size();
            u.history.clear();
        }
        c.message = n > 0 ? "删除成功" : "成功";
        // HomeActivity reads this path's answer as TipInfo (the first-time Le Dou tip)
        return o("deletedCount", n, "firstTimeTip", u.firstTimeTip);
    }

    // ======================================================================== cart

    static boolean valid(Drug d) {
        return d != null && d.saleStatus() == 0;
    }

    List<CartLine> cartLines(User u, Integer partnerId) {
        List<CartLine> out = new ArrayList<>();
        if (partnerId == null) return out;
        for (CartLine l : u.cart.values()) {
            Drug d = drugs.get(l.drugId);
            if (d != null && d.partnerId == partnerId) out.add(l);
        }
        return out;
    }

    int bought(User u, Drug d) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.userId != u.id || o.status == 5) continue;
            for (Line l : o.lines) if (l.drugId == d.id) n += l.amount;
        }
        return n;
    }

    int maxAmount(User u, Drug d) {
        int max = Math.max(0, d.stock);
        if (d.maxPerStore > 0) max = Math.min(max, d.maxPerStore - bought(u, d));
        return Math.max(0, max);
    }

    /** the sale rules; null when the amount may be bought */
    String checkAmount(User u, Drug d, int amount) {
        String n = "「" + d.name + "」";
        if (d.status == 1) return n + "已下架";
        if (d.stock <= 0) return n + "已售罄";
        if (amount <= 0) return "购买数量须大于0";
        if (amount < d.minAmount) return n + d.minAmount + d.unit + "起订";
        if (d.step > 1 && amount % d.step != 0) return n + "须按" + d.step + d.unit + "的倍数购买";
        if (d.maxPerStore > 0 && bought(u, d) + amount > d.maxPerStore) {
            return n + "每店限购" + d.maxPerStore + d.unit + "，您还可购买" + Math.max(0, d.maxPerStore - bought(u, d)) + d.unit;
        }
        if (amount > d.stock) return n + "库存不足，仅剩" + d.stock + d.unit;
        return null;
    }

    Object joinCart(Call c) {
        User u = c.user();
        Drug d = drug(c);
        int amount = c.num("amount", 0);
        if (u.current == null || d.partnerId != u.current) {
            Partner p = partners.get(d.partnerId);
            if (!u.partners.contains(p.id)) throw fail("该商品属于" + p.title + "，您还未绑定该商户");
            c.message = "该商品属于" + p.title;
            return o("switchStore", true, "switchStoreId", p.id, "message", "该商品属于「" + p.title + "」，是否切换到该商户？");
        }
        String err = checkAmount(u, d, amount);
        if (err != null) throw fail(err);
        CartLine l = u.cart.get(d.id);
        if (l == null) {
            l = new CartLine();
            l.cartId = nextCartId++;
            l.drugId = d.id;
            u.cart.put(d.id, l);
        }
        l.amount = amount;
        l.chosen = true;
        c.message = "加入购物车成功";
        return o("switchStore", false, "switchStoreId", 0, "message", c.message);
    }

    Object cartInfo(Call c) {
        User u = c.user();
        Partner p = current(c);
        JSONArray ok = new JSONArray(), bad = new JSONArray();
        int kinds = 0, pieces = 0;
        long total = 0;
        for (CartLine l : cartLines(u, p.id)) {
            Drug d = drugs.get(l.drugId);
            JSONArray cnt = new JSONArray(), prices = new JSONArray();
            for (int s : d.stepCnt) cnt.put(s);
            for (long s : d.stepPrice.isEmpty() ? List.of(d.price) : d.stepPrice) prices.put((Object) (s / 100.0));
            int max = maxAmount(u, d);
            String msg = d.status == 1 ? "商品已下架" : d.stock <= 0 ? "商品已售罄" : l.amount > max ? "最多可购买" + max + d.unit : "";
            JSONObject item = o("cartId", String.valueOf(l.cartId), "wholesaleId", String.valueOf(d.id),
                    "logo", c.img(d.logos.isEmpty() ? "" : d.logos.get(0)), "drugName", d.name, "drugSpec", d.spec,
                    "drugFactoryName", d.factory, "providerName", providers.get(d.providerId).name,
                    "unitPrice", d.priceFor(l.amount) / 100.0, "unit", d.unit, "drugAmount", l.amount,
                    "drugMinAmount", d.minAmount, "message", msg, "isChosen", l.chosen ? 2 : 0,
                    "wholesaleStatus", d.saleStatus(), "recommendedPrice", money(d.recPrice),
                    "validDate", d.raw.optString("validDate"), "grossMargin", margin(d), "maxAmount", max,
                    "recommendedPriceStr", "建议零售价¥" + money(d.recPrice), "stepCnt", cnt, "stepPrice", prices,
                    "step", d.step, "discountTags", new JSONArray());
            if (valid(d)) {
                ok.put(item);
                if (l.chosen) {
                    kinds++;
                    pieces += l.amount;
                    total += d.priceFor(l.amount) * l.amount;
                }
            } else {
                bad.put(item);
            }
        }
        return o("cartDrugDetailInfoList", ok, "invalidCartDrugInfoList", bad,
                "drugInfoSummary", "已选" + kinds + "种商品，共" + pieces + "件，合计¥" + money(total),
                "deliveryFloor", p.startUp / 100.0, "deliveryFee", p.fee / 100.0);
    }

    Object updateCart(Call c) {
        User u = c.user();
        List<Object[]> changes = new ArrayList<>();
        for (Object o : items(c.list("modifyDrugList"))) {
            JSONObject j = (JSONObject) o;
            CartLine l = u.cart.get(toInt(j.opt("wholesaleId"), -1));
            if (l == null) throw fail("购物车中没有该商品，请刷新后重试");
            int amount = j.has("drugAmount") ? j.optInt("drugAmount") : l.amount;
            Drug d = drugs.get(l.drugId);
            if (amount != l.amount && valid(d)) {
                String err = checkAmount(u, d, amount);
                if (err != null) throw fail(err);
            }
            changes.add(new Object[]{l, amount, j.has("isChosen") ? j.optInt("isChosen") == 2 : l.chosen});
        }
        for (Object[] ch : changes) {
            ((CartLine) ch[0]).amount = (Integer) ch[1];
            ((CartLine) ch[0]).chosen = (Boolean) ch[2];
        }
        c.message = "修改成功";
        return null;
    }

    Object deleteCart(Call c) {
        User u = c.user();
        JSONArray ids = c.list("wholesaleIds");
        if (ids.length() == 0) throw fail("请选择要删除的商品");
        for (Object id : items(ids)) u.cart.remove(toInt(id, -1));
        c.message = "删除成功";
        return null;
    }

    /** buy again: the lines of an order back into the cart */
    Object rejoinCart(Call c) {
        User u = c.user();
        Order o = order(c);
        Partner p = partners.get(o.partnerId);
        if (u.current == null || u.current != o.partnerId) {
            c.message = "该订单属于" + p.title;
            return o("switchStore", true, "switchStoreId", p.id, "anyItemSuccess", false,
                    "message", "该订单属于「" + p.title + "」，是否切换到该商户后再次购买？");
        }
        int added = 0;
        List<String> failed = new ArrayList<>();
        for (Line l : o.lines) {
            Drug d = drugs.get(l.drugId);
            CartLine cl = u.cart.get(d.id);
            int amount = (cl == null ? 0 : cl.amount) + l.amount;
            if (valid(d) && amount > maxAmount(u, d)) amount = maxAmount(u, d) / d.step * d.step;
            if (checkAmount(u, d, amount) != null) {
                failed.add(d.name);
                continue;
            }
            if (cl == null) {
                cl = new CartLine();
                cl.cartId = nextCartId++;
                cl.drugId = d.id;
                u.cart.put(d.id, cl);
            }
            cl.amount = amount;
            cl.chosen = true;
            added++;
        }
        String msg = failed.isEmpty() ? "已全部加入购物车" : added == 0 ? "商品已下架或库存不足，无法再次购买"
                : "已加入购物车，" + String.join("、", failed) + "已下架或库存不足";
        c.message = msg;
        return o("switchStore", false, "switchStoreId", 0, "message", msg, "anyItemSuccess", added > 0);
    }

    // ======================================================================== order confirmation, invoice

    /** the lines asked for, checked against the sale rules, grouped by provider */
    Map<Integer, List<Line>> linesByProvider(Call c, User u, JSONArray wanted) {
        Map<Integer, List<Line>> out = new TreeMap<>();
        if (wanted.length() == 0) throw fail("请选择要购买的商品");
        for (Object o : items(wanted)) {
            JSONObject j = (JSONObject) o;
            Drug d = drugs.get(toInt(j.opt("wholesaleId"), -1));
            if (d == null) throw fail("商品不存在");
            if (u.current == null || d.partnerId != u.current) throw fail("「" + d.name + "」不属于当前商户，请返回购物车修改");
            int amount = j.optInt("amount");
            String err = checkAmount(u, d, amount);
            if (err != null) throw fail(err + "，请返回购物车修改");
            Line l = new Line();
            l.drugId = d.id;
            l.providerId = d.providerId;
            l.amount = amount;
            l.unitPrice = d.priceFor(amount);
            out.computeIfAbsent(d.providerId, k -> new ArrayList<>()).add(l);
        }
        return out;
    }

    long fee(Provider v, long goods) {
        return goods >= v.freeFloor ? 0 : v.fee;
    }

    Object confirmOrder(Call c) {
        User u = c.user();
        Partner p = current(c);
        Map<Integer, List<Line>> groups = linesByProvider(c, u, c.list("wholesaleList"));
        JSONArray list = new JSONArray();
        long total = 0;
        for (Map.Entry<Integer, List<Line>> g : groups.entrySet()) {
            Provider v = providers.get(g.getKey());
            long goods = 0;
            int pieces = 0;
            JSONArray drugsOut = new JSONArray();
            for (Line l : g.getValue()) {
                Drug d = drugs.get(l.drugId);
                goods += l.unitPrice * l.amount;
                pieces += l.amount;
                drugsOut.put(o("saleType", 0, "logo", c.img(d.logos.isEmpty() ? "" : d.logos.get(0)), "drugSpec", d.spec,
                        "unit", d.unit, "wholesaleId", d.id, "drugName", d.name, "manufacturer", d.factory,
                        "wholesaleName", d.name + " " + d.spec, "amount", l.amount, "unitPrice", money(l.unitPrice),
                        "packageInfoList", new JSONArray()));
            }
            long fee = fee(v, goods);
            total += goods + fee;
            list.put(o("providerId", v.id, "deliveryName", v.name,
                    "deliveryPolicy", "满" + money(v.freeFloor) + "元免配送费，不满收取" + money(v.fee) + "元",
                    "providerDeliverFee", money(fee), "providerTotalPrice", money(goods), "providerTotalAmount", pieces,
                    "msg", "", "providerLeyoBeans", money(u.beans.getOrDefault(v.id, 0L)), "useLeyoBeansNumber", "0.00",
                    "wholesaleDrugList", drugsOut));
        }
        int gsp = u.cert == 1 ? 1 : u.cert == 3 ? -1 : 0;
        JSONObject inv = u.invoice;
        return o("totalPrice", money(total), "partnerStoreTitle", p.title,
                "takeOverInfo", o("address", u.address, "consignee", u.consignee, "phone", u.phone,
                        "gspCertification", gsp, "storeTitle", u.storeName),
                "invocieInfoMessage", invoiceText(inv), "hasSetInvoiceInfo", inv.optInt("invoiceType") != 0,
                "hasInVoiceInfoEnter", p.invoice, "providers", list);
    }

    static String invoiceText(JSONObject inv) {
        switch (inv.optInt("invoiceType")) {
            case 1:
                return (inv.optInt("isEInvoice", 1) == 1 ? "电子普通发票" : "纸质普通发票")
                        + (inv.optString("storeTitle").isEmpty() ? "" : " - " + inv.optString("storeTitle"));
            case 2:
                return "增值税专用发票 - " + inv.optString("storeTitle");
            default:
                return "不开发票";
        }
    }

    Object saveInvoice(Call c) {
        User u = c.user();
        int type = c.num("invoiceType", u.invoice.optInt("invoiceType"));
        if (type == 1 && c.num("taxFlag", 0) == 1 && c.str("taxNo").isEmpty()) throw fail("请填写税号");
        if (type == 2 && (c.str("storeTitle").isEmpty() || c.str("taxNo").isEmpty())) throw fail("请填写发票抬头和税号");
        for (String k : keys(defaultInvoice())) if (c.p.has(k)) put(u.invoice, k, c.p.opt(k));
        c.message = "保存成功";
        return null;
    }

    // ======================================================================== payment

    Order order(Call c) {
        User u = c.user();
        Order o = orders.get(c.num("orderId", -1));
        if (o == null || o.userId != u.id || o.deleted) throw fail("订单不存在");
        expire(o);
        return o;
    }

    /** getPaymentId: creates the order from the confirm page's parameters, or answers for an existing one */
    Object submitOrder(Call c) {
        User u = c.user();
        JSONObject leyo = c.obj("leyoOrderParam");
        Order o;
        if (!leyo.has("providerWholesaleOrderList") && c.num("orderId", 0) > 0) {
            o = order(c);
        } else {
            Partner p = current(c);
            if (storeStatus(u) != 1) throw fail("您的门店尚未通过认证，暂不能下单");
            o = new Order();
            o.userId = u.id;
            o.partnerId = p.id;
            o.created = System.currentTimeMillis();
            JSONObject cust = leyo.optJSONObject("customerInfo");
            o.consignee = cust == null ? u.consignee : cust.optString("customerName", u.consignee);
            o.phone = cust == null ? u.phone : cust.optString("phone", u.phone);
            o.address = cust == null ? u.address : cust.optString("address", u.address);
            if (o.address.isEmpty()) throw fail("请先填写收货地址");
            JSONArray all = new JSONArray();
            Map<Integer, Boolean> useBeans = new TreeMap<>();
            for (JSONObject po : each(leyo.optJSONArray("providerWholesaleOrderList"))) {
                for (Object w : items(po.optJSONArray("wholesaleOrderList"))) all.put(w);
                o.messages.put(po.optInt("providerId"), po.optString("message", ""));
                useBeans.put(po.optInt("providerId"), po.optBoolean("useLeyoBeans"));
            }
            for (List<Line> g : linesByProvider(c, u, all).values()) o.lines.addAll(g);
            fillFees(o);
            if (o.goods() < p.startUp) throw fail("未达到起送金额¥" + money(p.startUp));
            o.id = nextOrderId++;
            o.sn = orderSn(o);
            for (Map.Entry<Integer, Boolean> e : useBeans.entrySet()) {
                long have = u.beans.getOrDefault(e.getKey(), 0L);
                if (!e.getValue() || have <= 0) continue;
                long providerTotal = o.fees.getOrDefault(e.getKey(), 0L);
                for (Line l : o.lines) if (l.providerId == e.getKey()) providerTotal += l.unitPrice * l.amount;
                long use = Math.min(have, providerTotal);
                o.beansUsed.put(e.getKey(), use);
                u.beans.put(e.getKey(), have - use);
                beanRecord(u, o.id, e.getKey(), -use, "下单抵扣", "已使用", 2);
            }
            for (Line l : o.lines) {
                drugs.get(l.drugId).stock -= l.amount;
                u.cart.remove(l.drugId);
            }
            o.status = 1;
            event(o, o.created, "订单已提交，等待付款", "SUBMIT");
            orders.put(o.id, o);
            if (o.needPay() == 0) pay(o, o.created);
            c.message = "下单成功";
        }
        return o("orderId", o.id, "orderSn", o.sn, "needPay", money(o.needPay()), "payFlag", o.status != 1);
    }

    /** getPaymentInfo: what the chosen channel's SDK needs; the payment itself stays unpaid */
    Object paymentInfo(Call c) {
        Order o = order(c);
        if (o.status == 5) throw fail("订单已取消");
        if (o.status != 1) throw fail("订单已支付");
        int channel = c.num("payId", 0);
        String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        StubServer.log("payment started for order " + o.id + " (" + o.sn + ") by channel " + channel + ", ¥" + money(o.needPay()));
        if (channel == 1) {
            return o("appid", "wxstub0000000000", "partnerid", "1900000109", "prepayid", "wx" + o.sn,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((o.sn + nonce).hashCode()).toUpperCase(Locale.ROOT), "orderSn", o.sn);
        }
        if (channel == 0) {
            return o("orderString", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.sn
                    + "&total_amount=" + money(o.needPay()) + "&nonce=" + nonce, "orderSn", o.sn);
        }
        return o("url", c.base + "h5/agent-pay.html?orderSn=" + o.sn, "orderSn", o.sn);
    }

    Object shareDetail(Call c) {
        User u = c.user();
        Order o = order(c);
        return o("title", "请帮我付款", "content", u.storeName + "在" + partners.get(o.partnerId).title + "采购了一批药品，共¥"
                        + money(o.needPay()) + "，请帮我支付。", "note", "订单号" + o.sn,
                "url", c.base + "h5/agent-pay.html?orderSn=" + o.sn, "logo", c.img("share-logo.png"));
    }

    long remainSeconds(Order o) {
        return o.status != 1 ? 0 : Math.max(0, (o.created + payTimeout - System.currentTimeMillis()) / 1000);
    }

    // ======================================================================== orders

    void fillFees(Order o) {
        Map<Integer, Long> goods = new TreeMap<>();
        for (Line l : o.lines) goods.merge(l.providerId, l.unitPrice * l.amount, Long::sum);
        o.fees.clear();
        for (Map.Entry<Integer, Long> g : goods.entrySet()) o.fees.put(g.getKey(), fee(providers.get(g.getKey()), g.getValue()));
    }

    String orderSn(Order o) {
        return "LY" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(o.created)) + o.id;
    }

    void event(Order o, long time, String des, String code) {
        o.events.add(new Object[]{time, des, code});
    }

    void pay(Order o, long time) {
        o.status = 2;
        event(o, time, "订单已支付，商家正在备货", "PAID");
    }

    void ship(Order o, long time) {
        o.status = 3;
        o.deliveryBus = "商户自配送";
        o.deliveryNo = "PS" + o.sn.substring(2);
        event(o, time, "商品已出库，配送员正在配送", "SHIPPED");
    }

    void receive(Order o, long time) {
        o.status = 4;
        event(o, time, "已签收，感谢您的采购", "RECEIVED");
        User u = usersById.get(o.userId);
        for (Map.Entry<Integer, Long> e : o.fees.entrySet()) {
            long paid = 0;
            for (Line l : o.lines) if (l.providerId == e.getKey()) paid += l.unitPrice * l.amount;
            long reward = Math.round(paid * beanRate);
            if (reward <= 0) continue;
            u.beans.merge(e.getKey(), reward, Long::sum);
            beanRecord(u, o.id, e.getKey(), reward, "订单完成返乐豆", "已到账", 1, time);
        }
    }

    /** cancel: stock back, beans back */
    void cancel(Order o, String why) {
        int was = o.status;
        o.status = 5;
        event(o, System.currentTimeMillis(), why, "CANCELLED");
        User u = usersById.get(o.userId);
        for (Line l : o.lines) drugs.get(l.drugId).stock += l.amount;
        for (Map.Entry<Integer, Long> e : o.beansUsed.entrySet()) {
            if (e.getValue() <= 0) continue;
            u.beans.merge(e.getKey(), e.getValue(), Long::sum);
            beanRecord(u, o.id, e.getKey(), e.getValue(), "订单取消退回", "已退回", 3);
        }
        if (was == 2) event(o, System.currentTimeMillis(), "货款将原路退回", "REFUND");
    }

    /** unpaid orders are cancelled when their pay time runs out */
    void expire(Order o) {
        if (o.status == 1 && System.currentTimeMillis() > o.created + payTimeout) cancel(o, "超时未支付，订单已自动取消");
    }

    void beanRecord(User u, int orderId, int providerId, long cents, String des, String status, int opType) {
        beanRecord(u, orderId, providerId, cents, des, status, opType, System.currentTimeMillis());
    }

    void beanRecord(User u, int orderId, int providerId, long cents, String des, String status, int opType, long time) {
        BeanRecord r = new BeanRecord();
        r.orderId = orderId;
        r.providerId = providerId;
        r.cents = cents;
        r.des = des;
        r.statusDes = status;
        r.opType = opType;
        r.time = time;
        u.beanLog.add(r);
    }

    static final String[] STATUS = {"", "待付款", "待发货", "配送中", "已完成", "已取消"};

    String processText(Order o) {
        switch (o.status) {
            case 1:
                return "请在" + Math.max(1, remainSeconds(o) / 60) + "分钟内完成支付";
            case 2:
                return "商家正在备货";
            case 3:
                return "商品配送中，请注意查收";
            case 4:
                return "订单已完成";
            default:
                return "订单已取消";
        }
    }

    JSONObject buttons(Order o) {
        int s = o.status;
        return o("btn_BuyAgain", s >= 2, "btn_Payment", s == 1, "btn_ViewDelivery", s == 3 || s == 4,
                "btn_ConfirmReceipt", s == 3, "btn_CancelOrder", s == 1 || s == 2, "btn_DeleteOrder", s == 4 || s == 5);
    }

    /** orderStatus / processStatus on the app's scale: 0 unpaid, 1 paid or on the way, 2 done, 3 cancelled */
    static int wireStatus(Order o) {
        return o.status == 1 ? 0 : o.status <= 3 ? 1 : o.status - 2;
    }

    int deliveryStatus(Order o) {
        return o.status == 3 ? 1 : o.status == 4 ? 2 : 0;
    }

    String providerNames(Order o) {
        LinkedHashSet<String> n = new LinkedHashSet<>();
        for (Line l : o.lines) n.add(providers.get(l.providerId).name);
        return String.join("、", n);
    }

    /** tab / search class: 0 all, 1 unpaid, 2 to receive (paid or on the way), 3 delivered */
    static boolean inTab(Order o, int tab) {
        switch (tab) {
            case 1:
                return o.status == 1;
            case 2:
                return o.status == 2 || o.status == 3;
            case 3:
                return o.status == 4;
            default:
                return true;
        }
    }

    Object orderPage(Call c, int tab, String key) {
        User u = c.user();
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId != u.id || o.deleted) continue;
            expire(o);
            if (!inTab(o, tab)) continue;
            if (!key.isEmpty()) {
                StringBuilder text = new StringBuilder(o.sn).append(providerNames(o));
                for (Line l : o.lines) text.append(drugs.get(l.drugId).name).append(drugs.get(l.drugId).factory);
                if (!text.toString().contains(key)) continue;
            }
            list.add(0, o);
        }
        JSONArray out = new JSONArray();
        for (Order o : slice(list, c.num("page", c.num("pageNo", 1)), c.num("pageSize", 10))) {
            Drug first = drugs.get(o.lines.get(0).drugId);
            out.put(o("orderId", o.id, "orderStatus", wireStatus(o), "processStatus", wireStatus(o), "processStatusDes", processText(o),
                    "orderStatusDes", STATUS[o.status], "totalMoney", money(o.total()), "totalNum", String.valueOf(o.pieces()),
                    "orderTime", time(o.created), "summaryInfo", first.name + (o.lines.size() > 1 ? "等" + o.lines.size() + "种药品" : ""),
                    "partnerId", o.partnerId, "deliveryStatus", deliveryStatus(o), "deliveryProvider", providerNames(o),
                    "deliveryBus", o.deliveryBus, "btnDisplay", buttons(o),
                    "cashBackPay", o.beans() > 0 ? money(o.beans()) : "", "thirdPartyPay", money(o.needPay())));
        }
        return out;
    }

    Object orderDetail(Call c, Order o) {
        JSONArray lines = new JSONArray();
        for (Line l : o.lines) {
            Drug d = drugs.get(l.drugId);
            lines.put(o("wholesaleId", d.id, "drugName", d.name, "saleType", 0, "unit", d.unit,
                    "logo", c.img(d.logos.isEmpty() ? "" : d.logos.get(0)), "drugSpec", d.spec,
                    "wholesaleName", providers.get(l.providerId).name, "manufacturer", d.factory, "amount", l.amount,
                    "unitPrice", money(l.unitPrice), "packageInfoList", new JSONArray()));
        }
        long fees = o.total() - o.goods();
        List<String> msgs = new ArrayList<>();
        for (String m : o.messages.values()) if (!m.isEmpty()) msgs.add(m);
        return o("orderId", o.id, "receiverPhone", o.phone, "receiverName", o.consignee, "receiverAddress", o.address,
                "orderTime", time(o.created), "orderNo", o.sn, "totalPieces", o.pieces(), "deliveryNo", o.deliveryNo,
                "deliveryBus", o.deliveryBus, "orderStatus", wireStatus(o), "deliveryStatus", deliveryStatus(o),
                "wholesaleDrugVOS", lines, "btnDisplay", buttons(o), "orderProcessStatus", wireStatus(o),
                "orderProcessStatusDes", processText(o), "orderStatusDes", STATUS[o.status],
                "statusLogo", c.img("order-status-" + o.status + ".png"), "totalMoney", money(o.total()),
                "deliverFee", fees / 100.0, "cashBackPay", o.beans() > 0 ? money(o.beans()) : "",
                "thirdPartyPay", money(o.needPay()), "leaveMessage", String.join("；", msgs),
                "storeTitle", partners.get(o.partnerId).title, "receiverStore", "");
    }

    Object shipping(Call c) {
        Order o = order(c);
        JSONArray out = new JSONArray();
        for (int i = o.events.size() - 1; i >= 0; i--) {
            Object[] e = o.events.get(i);
            out.put(o("deliveryDes", e[1], "deliveryCode", e[2], "deliveryTime", time((Long) e[0])));
        }
        return out;
    }

    Object deleteOrder(Call c) {
        Order o = order(c);
        if (o.status != 4 && o.status != 5) throw fail("当前订单状态不可删除");
        o.deleted = true;
        c.message = "删除成功";
        return null;
    }

    Object takeOver(Call c) {
        Order o = order(c);
        if (o.status != 3) throw fail("当前订单状态不可确认收货");
        receive(o, System.currentTimeMillis());
        c.message = "确认收货成功";
        return null;
    }

    Object cancelOrder(Call c) {
        Order o = order(c);
        if (o.status != 1 && o.status != 2) throw fail("当前订单状态不可取消");
        cancel(o, "订单已取消");
        c.message = "订单已取消";
        return null;
    }

    Object storeSummary(Call c) {
        User u = c.user();
        return o("storeName", u.storeName, "logo", c.img(u.storeLogo), "leBean", money(u.beanTotal()),
                "collection", u.favourites.size(), "hisBrowse", u.history.size());
    }

    Object beanRecords(Call c) {
        User u = c.user();
        List<BeanRecord> list = new ArrayList<>(u.beanLog);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        JSONArray recs = new JSONArray();
        for (BeanRecord r : slice(list, c.num("page", c.num("pageNo", 1)), c.num("pageSize", 10))) {
            recs.put(o("des", r.des, "cost", (r.cents >= 0 ? "+" : "-") + money(Math.abs(r.cents)), "statusDes", r.statusDes,
                    "time", time(r.time), "orderId", r.orderId, "seqFlag", r.cents >= 0 ? 1 : 0, "opType", r.opType));
        }
        JSONArray byProvider = new JSONArray();
        for (Map.Entry<Integer, Long> e : u.beans.entrySet()) {
            Provider v = providers.get(e.getKey());
            byProvider.put(o("storeTitle", partners.get(v.partnerId).title, "providerName", v.name, "leBean", money(e.getValue())));
        }
        return o("leBean", money(u.beanTotal()), "leBeanConsumptions", recs, "beansOfProviders", byProvider);
    }

    // ======================================================================== test hooks (see StubServer)

    synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o != null && o.status == 1) pay(o, System.currentTimeMillis());
    }

    synchronized void shipOrder(int orderId) {
        Order o = orders.get(orderId);
        if (o != null && o.status == 2) ship(o, System.currentTimeMillis());
    }

    // ======================================================================== helpers

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static String money(long cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static int toInt(Object v, int def) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static <T> List<T> slice(List<T> list, int page, int size) {
        size = Math.max(1, size);
        int from = Math.max(0, (Math.max(1, page) - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** a JSON object from key, value pairs */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static void put(JSONObject j, String k, Object v) {
        try {
            j.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<Object> items(JSONArray a) {
        List<Object> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(a.opt(i));
        return out;
    }

    static List<JSONObject> each(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items(a)) if (o instanceof JSONObject) out.add((JSONObject) o);
        return out;
    }

    static List<String> keys(JSONObject j) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = j.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

}
