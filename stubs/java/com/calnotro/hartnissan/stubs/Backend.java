/*
 * All four public entry points first ask jvm() for the system class loader's copy of this class.
 * When that is another copy, they call the same-named static method on it by reflection, so the
 * seed maps in dbs, the id counter and the server exist once per JVM. In that copy, serve locks on
 * Backend.class and passes each request to handle. handle records the parsed json in the named
 * database's "received" table, then answer picks the reply by the "webservice" value. Most field
 * reads go through s, which turns an absent key into an empty string, so find, has and matches
 * treat a missing field like an empty one. A null from answer, an unknown db_name or unparsable
 * json all become the reply resultCode "2".
 */
package com.calnotro.hartnissan.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

/**
 * Stand-in for the dealership's server, which can't be had: it serves api/WebserviceMasterController.php over https on
 * 127.0.0.1:443 (the backend hosts resolve here through stubs/hosts) for every "webservice" operation the app sends,
 * with the keys the app's parsing reads. Its data is a seed file per store database (stubs/seed/<db_name>.json) loaded
 * at start; what the app submits is kept in memory under the request's db_name, with ids assigned here, and answered
 * from. Failure is resultCode "2" (the rewards database answers resultcode "failure"), for an unknown database,
 * operation, user or record and for a missing field. Other paths serve the images in stubs/images, typed as plain bytes:
 * the app casts URL.getContent() to a stream, which the JVM gives for that type but not for image/png.
 * <p>
 * Tests call {@link #start()} before the first activity and read what it received and stored with {@link #db},
 * {@link #rows} and {@link #last}. The server runs once per JVM in the copy of this class loaded by the system class
 * loader; the copy in a Robolectric sandbox hands each call to it.
 */
public class Backend {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final String INVENTORY = "HartInventory";
    private static final Map<String, Map<String, Object>> dbs = new TreeMap<>();
    private static File dir;
    private static int nextId = 1000;
    private static NanoHTTPD server;

    /** Starts the stand-in, once per JVM: the seeds are loaded, then https is served with the trust store's key. */
    public static synchronized void start() {
        try {
            if (jvm() != Backend.class) {
                jvm().getMethod("start").invoke(null);
                return;
            }
            if (server != null) return;
            dir = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
            for (File f : new File(dir, "seed").listFiles())
                dbs.put(f.getName().replace(".json", ""), map(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            NanoHTTPD https = new NanoHTTPD("127.0.0.1", 443) {
                @Override
                public Response serve(IHTTPSession session) {
                    synchronized (Backend.class) {
                        return handle(session);
                    }
                }
            };
            https.makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, kmf), null);
            https.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            server = https;
        } catch (InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (BindException e) {
            dbs.clear();
            throw new IllegalStateException("backend stand-in: 127.0.0.1:443 is taken by another process", e);
        } catch (Exception e) {
            dbs.clear();
            throw new IllegalStateException("backend stand-in", e);
        }
    }

    /** The live data of a database: its seed tables and the tables of what the app submitted ("users", …). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> db(String name) {
        return (Map<String, Object>) call("db", name);
    }

    /** The rows of a table of a database, created empty when missing; every received request is in "received". */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(String db, String table) {
        return (List<Map<String, Object>>) call("rows", db, table);
    }

    /** The last request (its json) of an operation received for a database, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> last(String db, String webservice) {
        return (Map<String, Object>) call("last", db, webservice);
    }

    private static synchronized Object call(String method, String... args) {
        try {
            if (jvm() != Backend.class) {
                Class<?>[] types = new Class<?>[args.length];
                Arrays.fill(types, String.class);
                return jvm().getMethod(method, types).invoke(null, (Object[]) args);
            }
            if (method.equals("db")) return dbs.get(args[0]);
            List<Map<String, Object>> rows = list(dbs.get(args[0]), method.equals("rows") ? args[1] : "received");
            if (method.equals("rows")) return rows;
            for (int i = rows.size() - 1; i >= 0; i--) if (s(rows.get(i), "webservice").equals(args[1])) return rows.get(i);
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in", e);
        }
    }

    /** This class as the system class loader has it: the one copy per JVM that holds the server and its data. */
    private static Class<?> jvm() {
        try {
            return Class.forName(Backend.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return Backend.class;
        }
    }

    private static Response handle(IHTTPSession session) {
        try {
            if (session.getMethod() == NanoHTTPD.Method.POST) session.parseBody(new HashMap<String, String>());
            if (!session.getUri().endsWith("/WebserviceMasterController.php")) {
                File image = new File(dir, "images/" + new File(session.getUri()).getName());
                return image.isFile() ? newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(image), image.length())
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
            String name = session.getParms().get("db_name");
            Map<String, Object> db = dbs.get(name), q = map(session.getParms().get("json")), a = null;
            if (db != null && q != null) {
                list(db, "received").add(q);
                a = answer(name, db, q);
            }
            if (a == null) a = ok("resultCode", "2");
            return newFixedLengthResponse(Response.Status.OK, "application/json", GSON.toJson(a));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }

    /** The answer to one operation, or null for a failure. */
    private static Map<String, Object> answer(String name, Map<String, Object> db, Map<String, Object> q) {
        String op = s(q, "webservice"), userId = s(q, "userId");
        List<Map<String, Object>> rows;
        Map<String, Object> row;
        switch (op) {
            case "forceUpdateStatus":
                return db.containsKey("forceupdateDetails") ? ok("forceupdateDetails", db.get("forceupdateDetails")) : null;
            case "GetInfo":
                if (!db.containsKey("getinfo")) return null;
                row = ok("getinfo", Arrays.asList(db.get("getinfo")));
                if (s(q, "getOnlineBookingUrl").equals("true")) row.put("onlineBookingUrl", s(db, "onlineBookingUrl").replace("&", "&amp;"));
                return row;
            case "saveDownloadCounts":
                return saved(submit(db, "downloads", q, null, "dbName", "mobile_type"), "id");
            case "createOrUpdateProfile":
                if (!has(q, "firstName", "lastName", "phoneNumber", "email")) return null;
                if (userId.isEmpty()) return saved(store(db, "users", q), "userId");
                if ((row = user(userId)) == null) return null;
                row.putAll(q);
                row.remove("webservice");
                return ok("userId", userId);
            case "getVehicleProfile":
                rows = where(list(db, "vehicles"), "userId", userId);
                return user(userId) != null && !rows.isEmpty() ? ok("vehicle", rows) : null;
            case "softDeleteProfile":
                if (user(userId) == null || !has(q, "deleteDriversProfile") && !s(q, "deleteInsurenceProfile").equals("true")) return null;
                if (!has(q, "deleteDriversProfile")) list(db, "insurance").removeAll(where(list(db, "insurance"), "userId", userId));
                return saved(store(db, "softDeletes", q), "id");
            case "submitInsuranceProfile":
                if (user(userId) == null || !has(q, "InsuranceVendor", "InsurancePolicyNo")) return null;
                list(db, "insurance").removeAll(where(list(db, "insurance"), "userId", userId));
                store(db, "insurance", q);
                return ok("userId", userId);
            case "SubmitVehicleProfile":
                return saved(submit(db, "vehicles", q, "userId", "make", "model", "year"), "vehicleId");
            case "DeleteVehicleProfile":
                row = find(where(list(db, "vehicles"), "userId", userId), "id", s(q, "vehicleId"));
                return row != null && list(db, "vehicles").remove(row) ? ok() : null;
            case "submitCollisionInfo":
            case "submitOtherDriverInfo":
            case "submitPoliceInfo":
            case "submitAddnlInfo":
                return collision(db, q, op.equals("submitCollisionInfo") ? new String[]{"CollisionDateTime", "CollisionAddress"} : new String[0]);
            case "registerRewardsDetails":
                return rewards(db, q);
            case "savePartsInquiry":
                return saved(submit(db, "partsInquiries", q, "customerId", "Description"), "id");
            case "SubmitQuoteRequest":
                return saved(submit(db, "quotes", q, "userId", "make", "model"), "id");
            case "SubmitCustomerFeedback":
                return saved(submit(db, "feedback", q, "userId", "make", "overall"), "id");
            case "SubmitReferral":
                return saved(submit(db, "referrals", q, "user_id", "referee_name"), "id");
            case "SubmitRequestInfo":
            case "SumbitInventoryTestDrive":
                String stock = has(q, "stockNo") ? s(q, "stockNo") : s(q, "StockNo");
                if (find(list(dbs.get(INVENTORY), "inventory"), "stock_number", stock) == null) return null;
                return saved(submit(db, op.equals("SubmitRequestInfo") ? "infoRequests" : "testDrives", q, "userId"), "id");
            case "saveOnlineBooking":
                return saved(submit(db, "bookings", q, null, "DealerID"), "id");
            case "dealViewedCustomers":
                if (find(list(db, "deals"), "id", s(q, "dealid")) == null) return null;
                return saved(store(db, "dealViews", q), "viewedCustomerID");
            case "dealButtonClickedDetails":
                if (find(list(db, "dealViews"), "id", s(q, "viewedCustomerID")) == null) return null;
                return saved(submit(db, "dealClicks", q, null, "clickButton"), "id");
            case "GetAllDealCategories":
                rows = new ArrayList<>();
                for (Map<String, Object> category : list(db, "categories")) {
                    row = new LinkedHashMap<>(category);
                    row.put("number", deals(db, s(category, "id")).size());
                    rows.add(row);
                }
                return rows.isEmpty() ? null : ok("categories", rows);
            case "GetDealsByCategory":
                return find(list(db, "categories"), "id", s(q, "categoryId")) == null ? null : ok("deals", deals(db, s(q, "categoryId")));
            case "GetDealDetails":
                if ((row = find(list(db, "deals"), "id", s(q, "dealId"))) == null) return null;
                row = new LinkedHashMap<>(row);
                row.put("resultCode", "0");
                return row;
            case "allGeoFencingDeals":
                rows = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> store : dbs.entrySet())
                    for (Map<String, Object> fence : list(store.getValue(), "geofences"))
                        if (s(fence, "enddate").compareTo(LocalDate.now().toString()) >= 0) {
                            row = new LinkedHashMap<>(fence);
                            row.put("dataBaseName", store.getKey());
                            rows.add(row);
                        }
                return ok("serviceHistoryDetails", rows);
            case "GetNews":
                return db.containsKey("news") ? ok("news", list(db, "news")) : null;
            case "getInventoryMake":
                return ok("cmake", distinct(cars(name, q), "c_make"));
            case "getInventoryModel":
                return ok("smodel", distinct(cars(name, q), "s_model"));
            case "getInventoryYear":
                return ok("years", distinct(cars(name, q), "year"));
            case "getInventoryBodyType":
                return ok("BodyType", distinct(cars(name, q), "BodyType"));
            case "getInventoryCounts":
                rows = cars(name, q);
                return ok("inventoryCounts", Arrays.asList(row("AllCars", String.valueOf(rows.size()),
                        "New", String.valueOf(where(rows, "stock_type", "New").size()), "Used", String.valueOf(where(rows, "stock_type", "Used").size()))));
            case "getInventoryAll":
            case "getInventoryByLocation":
            case "getInventoryBySearch":
            case "GetInventoryByStockValue":
                rows = cars(name, q);
                int offset = Math.min(number(s(q, "offsetLimit"), 0), rows.size());
                rows = rows.subList(offset, Math.min(offset + number(s(q, "pageLimit"), rows.size()), rows.size()));
                return rows.isEmpty() ? null : ok("inventory", new ArrayList<>(rows));
            default:
                return null;
        }
    }

    /** A collision report, made by its first part and completed by the others through "CollisionID". */
    private static Map<String, Object> collision(Map<String, Object> db, Map<String, Object> q, String... required) {
        String userId = s(q, "userId");
        if (user(userId) == null || !has(q, required)) return null;
        List<Map<String, Object>> collisions = list(db, "collisions");
        Map<String, Object> row = find(collisions, "id", s(q, "CollisionID"));
        if (row == null && has(q, "CollisionID")) return null;
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", String.valueOf(nextId++));
            row.put("personalProfileCollisionNo", String.valueOf(where(collisions, "userId", userId).size() + 1));
            collisions.add(row);
        }
        Map<String, Object> fields = new LinkedHashMap<>(q);
        fields.keySet().removeAll(Arrays.asList("webservice", "CollisionID", "PersonalProfileCollisionNo"));
        row.putAll(fields);
        return ok("collisionID", row.get("id"), "personalProfileCollisionNo", row.get("personalProfileCollisionNo"), "userId", userId);
    }

    /** Reward cards: added, changed by "id", or removed with action "delete"; this database answers "resultcode". */
    private static Map<String, Object> rewards(Map<String, Object> db, Map<String, Object> q) {
        List<Map<String, Object>> cards = list(db, "cards");
        Map<String, Object> card = find(cards, "id", s(q, "id"));
        String id = s(q, "id");
        if (!id.isEmpty() && card == null) return card("failure", "Card not found", id);
        if (s(q, "action").equals("delete")) {
            cards.remove(card);
            return card("success", "Card deleted successfully", id);
        }
        if (!has(q, "firstname", "lastname", "barcode")) return card("failure", "Name and barcode are required", id);
        if (card == null) return card("success", "Card saved successfully", store(db, "cards", q));
        card.putAll(q);
        card.remove("webservice");
        return card("success", "Card updated successfully", id);
    }

    private static Map<String, Object> card(String result, String message, String id) {
        return row("resultcode", result, "message", message, "id", id);
    }

    /** The inventory a database sees (a store's own vehicles, or all in HartInventory), filtered like the request. */
    private static List<Map<String, Object>> cars(String name, Map<String, Object> q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        double min = number(s(q, "minPrice"), 0), max = number(s(q, "maxPrice"), Integer.MAX_VALUE);
        for (Map<String, Object> car : list(dbs.get(INVENTORY), "inventory")) {
            double price = number(s(car, "list").replace(",", ""), 0);
            if ((name.equals(INVENTORY) || name.equals(s(car, "location"))) && price >= min && price <= max
                    && matches(q, "location", car, "location") && matches(q, "cMake", car, "c_make") && matches(q, "sModel", car, "s_model")
                    && matches(q, "year", car, "year") && matches(q, "bodyType", car, "BodyType") && matches(q, "stockNo", car, "stock_number")
                    && matches(q, "StockNo", car, "stock_number") && s(car, "stock_type").toUpperCase().startsWith(s(q, "stockType").toUpperCase()))
                rows.add(car);
        }
        return rows;
    }

    /** A request filter: absent, "%" or equal to the car's value, ignoring case. */
    private static boolean matches(Map<String, Object> q, String key, Map<String, Object> car, String carKey) {
        String v = s(q, key);
        return v.isEmpty() || v.equals("%") || v.equalsIgnoreCase(s(car, carKey));
    }

    private static List<Map<String, Object>> distinct(List<Map<String, Object>> rows, String key) {
        TreeSet<String> values = new TreeSet<>();
        for (Map<String, Object> row : rows) values.add(s(row, key));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String v : values) out.add(row(key, v));
        return out;
    }

    /** The current deals of a category (validFrom and validTo are yyyy-MM-dd). */
    private static List<Map<String, Object>> deals(Map<String, Object> db, String categoryId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (Map<String, Object> deal : where(list(db, "deals"), "categoryId", categoryId))
            if (s(deal, "validFrom").compareTo(today) <= 0 && s(deal, "validTo").compareTo(today) >= 0) rows.add(deal);
        return rows;
    }

    /** Stores the request when the user (if a key is given) exists and the required fields are there; its id or null. */
    private static String submit(Map<String, Object> db, String table, Map<String, Object> q, String userKey, String... required) {
        return (userKey == null || user(s(q, userKey)) != null) && has(q, required) ? store(db, table, q) : null;
    }

    private static String store(Map<String, Object> db, String table, Map<String, Object> q) {
        Map<String, Object> row = new LinkedHashMap<>(q);
        row.remove("webservice");
        row.put("id", String.valueOf(nextId++));
        list(db, table).add(row);
        return (String) row.get("id");
    }

    private static Map<String, Object> saved(String id, String key) {
        return id == null ? null : ok(key, id);
    }

    /** A user of any store database, by id. */
    private static Map<String, Object> user(String id) {
        for (Map<String, Object> db : dbs.values()) {
            Map<String, Object> user = find(list(db, "users"), "id", id);
            if (user != null) return user;
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> found = where(rows, key, value);
        return value.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) if (s(row, key).equals(value)) out.add(row);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> db, String table) {
        return (List<Map<String, Object>>) db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static boolean has(Map<String, Object> q, String... keys) {
        for (String key : keys) if (s(q, key).trim().isEmpty()) return false;
        return true;
    }

    private static String s(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int number(String s, int otherwise) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** resultCode "0" and the given keys and values (ok("resultCode", "2") is the failure). */
    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> a = row("resultCode", "0");
        a.putAll(row(keysAndValues));
        return a;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        try {
            return GSON.fromJson(json, Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
