/*
 * Stand-in for the app's backend, the host behind com.fenmero.meadowlark2.server.LarkServerInterface (it can't be
 * had): a small HTTP server on this machine that answers every endpoint of that interface from memory, and the
 * outside URLs that the code names (the config file, URL-visit tracking, the public-IP lookup, latency reports,
 * order URLs), which reach it when a run sets the system property lark.outside_url.
 * - Accounts (access/*) with their e-mail, password, third-party ids and settings. The user is found by the
 *   X-Access-Token that the server issued, or by the e-mail claim of a Cognito id token.
 * - data/sync and the conversation keep the mutations per user (a span's event list replaces the user's events that
 *   end in it); saved events go back to the user's other sessions as background tasks until those flush them. A
 *   test may queue an in-app notification for a user (queueNotification); the user's next data/sync answer carries it.
 *   User info, recovery, referrals, the program summary, forms and orders answer from what the server holds or was
 *   sent; the server holds one program, with every tab the app knows, its upsell, two plans and three missions of a
 *   week each from the day the user signed up.
 * - Reports, latencies, external events, device tokens, saved paths, conversation requests and purchases are recorded; purchase
 *   validation and transfer are always refused.
 * - The coaching conversation and the food analysis are plain stand-ins for the backend's AI, built from the
 *   request. A test may hand the server the nodes that the coach would send a user ({@link #queueConversation});
 *   that user's next conversation request is answered with them.
 * - The web enrolment page (the endpointEnroll flag, an outside URL), and the partner's (enroll/partner): GET shows a
 *   form for an e-mail address and a password, whose submission creates the account and enrols a Cognito user with
 *   that password; what the form refuses (no e-mail address, no password) is refused.
 * - Outside hosts at lark.outside_url: the storage the app uploads to (S3, path-style PUT; an aws-chunked body is
 *   decoded and the ETag is the MD5 of the object) with the Cognito identity pool that signs the upload
 *   (GetId, GetCredentialsForIdentity), told apart by their AWS headers; and a partner's OAuth token exchange
 *   ("token", a form), which issues tokens for any code it is sent; and the chat backgrounds
 *   (GET backgrounds/background_<n>.webp), plain placeholder images of one colour each that it makes.
 * - Branch's service at lark.outside_url: its session start (v1/install, v1/open) gets a session for the device and the
 *   data of the link the app opened with, which a test queues ({@link #queueBranchLink}); a session's close and a
 *   logout get an empty answer; a short link (v1/url) is not made.
 * Errors come in the app's ErrorResponse form, {"errors":[{"code":c,"message":m}]}: 502 for a missing or unknown
 * token (the app signs out), 501 a taken e-mail address, 503 an unknown e-mail address or id, 504 a wrong
 * password, 505 a refused purchase, 404 an unknown path or mission.
 * Start: new LarkServer().start() returns the base URL on a free localhost port; stop() ends it. Or run main.
 */
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class LarkServer {
    private static final String[] TABS = {"activity", "bloodGlucose", "bloodPressure", "food", "goodThing", "sleep", "weight"};
    /** The web enrolment page: a form for an e-mail address and a password. */
    private static final String ENROLMENT_PAGE = "<!DOCTYPE html><html><body><h1>Create your account</h1>"
            + "<form method=\"post\" action=\"/enroll\"><input name=\"email\" type=\"email\" required>"
            + "<input name=\"password\" type=\"password\" required><button type=\"submit\">Create account</button></form></body></html>";

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final int port;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<JsonNode>> records = new LinkedHashMap<>();
    private final Map<String, byte[]> storedObjects = new HashMap<>();
    private final List<String> identityIds = new ArrayList<>();
    private final Map<String, List<JsonNode>> queuedConversations = new HashMap<>();
    private final List<ObjectNode> queuedBranchLinks = new ArrayList<>();
    private HttpServer server;
    private int nextUserId = 1;
    private int nextSegmentId = 1;

    /** One account: its sign-in data, settings and everything synced for it. */
    private static final class User {
        final int id;
        final long createdAt = System.currentTimeMillis();
        final ObjectNode settings;
        final Map<String, String> providerIds = new HashMap<>();
        final Map<String, JsonNode> events = new LinkedHashMap<>();
        final List<JsonNode> timeZones = new ArrayList<>();
        final List<JsonNode> mutations = new ArrayList<>();
        final Map<String, JsonNode> forms = new HashMap<>();
        final List<String> foods = new ArrayList<>();
        final List<JsonNode> notifications = new ArrayList<>();
        String email;
        String password;
        String resetCode;
        boolean cognito;

        User(int id, ObjectNode settings) {
            this.id = id;
            this.settings = settings;
        }
    }

    /** A signed-in device: its user and the background tasks it has not flushed yet, by event uuid. */
    private static final class Session {
        final User user;
        final Map<String, ObjectNode> tasks = new LinkedHashMap<>();

        Session(User user) {
            this.user = user;
        }
    }

    /** An answer in the app's ErrorResponse form. */
    private static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public LarkServer() {
        this(0);
    }

    public LarkServer(int port) {
        this.port = port;
    }

    /** Starts on localhost (port 0: a free one) and returns the base URL, e.g. http://127.0.0.1:40123/. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "LarkServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What was recorded for a path, e.g. "data/reportError" (each entry: userId, when known, and body). */
    public synchronized List<JsonNode> recorded(String path) {
        return new ArrayList<>(records.getOrDefault(path, new ArrayList<>()));
    }

    /**
     * Queues an in-app notification for the user with this e-mail address, as the server queues one (the app's
     * InAppNotification JSON, e.g. {"text":...,"action":{"type":"chat","text":...,"group":...}}); the user's next
     * data/sync answer delivers it, one notification an answer.
     */
    public synchronized void queueNotification(String email, String notificationJson) throws IOException {
        User user = byEmail(email);
        if (user == null) throw new IllegalArgumentException("no account uses " + email);
        user.notifications.add(mapper.readTree(notificationJson));
    }

    /**
     * The coach's next conversation for the user with this e-mail address: its start node and its nodes by id, in
     * the app's Conversation form (text, input, childrenIds, ...). Conversations handed in are answered in turn.
     */
    public synchronized void queueConversation(String email, String startNodeId, String nodesJson) throws IOException {
        ObjectNode conversation = mapper.createObjectNode().put("startNodeId", startNodeId);
        conversation.set("nodes", mapper.readTree(nodesJson));
        queuedConversations.computeIfAbsent(email.toLowerCase(Locale.ROOT), key -> new ArrayList<>()).add(conversation);
    }

    /**
     * The data of the Branch link that the app's next session start opens with: the link's keys and values as Branch
     * keeps them (e.g. {"data":{...}}). Links handed in are answered in turn; a start with none opens with no link.
     */
    public synchronized void queueBranchLink(String linkDataJson) throws IOException {
        queuedBranchLinks.add((ObjectNode) mapper.readTree(linkDataJson));
    }

    public static void main(String[] args) throws IOException {
        String url = new LarkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Lark stand-in server at " + url + " ; run the app with -Dlark.server_url=" + url
                + " -Dlark.outside_url=" + url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (answerAws(exchange) || answerBackground(exchange)) return;
        int status = 200;
        String answer;
        try {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            JsonNode body = bytes.length == 0 ? mapper.createObjectNode() : readBody(exchange, bytes);
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                Object result = dispatch(exchange, exchange.getRequestMethod(), path, body);
                answer = result instanceof String ? (String) result : mapper.writeValueAsString(result);
            }
        } catch (Failure failure) {
            status = failure.status;
            ObjectNode error = mapper.createObjectNode().put("code", failure.code).put("message", failure.getMessage());
            ObjectNode errors = mapper.createObjectNode();
            errors.putArray("errors").add(error);
            answer = mapper.writeValueAsString(errors);
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = "{\"errors\":[{\"code\":400,\"message\":\"The request could not be read.\"}]}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("{") ? "application/json"
                : answer.startsWith("<") ? "text/html; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object dispatch(HttpExchange exchange, String method, String path, JsonNode body) {
        String token = exchange.getRequestHeaders().getFirst("X-Access-Token");
        switch (path) {
            case "access/login": {
                User user = byEmail(text(body, "email"));
                if (user == null) throw new Failure(400, 503, "No account uses this e-mail address.");
                if (user.password == null || !user.password.equals(text(body, "password"))) {
                    throw new Failure(400, 504, "The password is wrong.");
                }
                merge(user, body.get("settingsJson"));
                return access(user, false);
            }
            case "access/createUser": {
                String email = text(body, "email");
                if (byEmail(email) != null) throw new Failure(400, 501, "This e-mail address is already in use.");
                User user = newUser(email, body.get("settingsJson"));
                user.password = text(body, "password");
                return access(user, true);
            }
            case "enroll":
            case "enroll/partner": {
                if (!"POST".equals(method)) return ENROLMENT_PAGE;
                String email = text(body, "email");
                String password = text(body, "password");
                // what the page's form refuses
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+") || password == null || password.isEmpty()) {
                    throw new Failure(400, 400, "Enter an e-mail address and a password.");
                }
                if (byEmail(email) != null) throw new Failure(400, 501, "This e-mail address is already in use.");
                newUser(email, null).cognito = true;
                cognitoPool("adminCreateUser", email, password);
                return "<!DOCTYPE html><html><body><p>Your account is ready. Go back to the app to sign in.</p></body></html>";
            }
            case "access/createPreSignUpUser":
                return access(newUser(null, body.get("settingsJson")), true);
            case "access/validateEmail": {
                User user = byEmail(text(body, "email"));
                ObjectNode answer = mapper.createObjectNode().put("exists", user != null);
                Object status = cognitoPool("adminGetUserStatus", text(body, "email"));
                if (status != null) return answer.put("cognitoUserStatus", (String) status);
                return user != null && user.cognito ? answer.put("cognitoUserStatus", "CONFIRMED") : answer;
            }
            case "access/googleLogin":
            case "access/anthemLogin":
            case "access/facebookLogin":
                return thirdPartyLogin(path.substring("access/".length(), path.length() - "Login".length()), body);
            case "access/emailPasswordCode": {
                User user = byEmail(text(body, "email"));
                if (user == null) throw new Failure(400, 503, "No account uses this e-mail address.");
                user.resetCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
                record(path, user, mapper.createObjectNode().put("email", user.email).put("code", user.resetCode));
                return mapper.createObjectNode();
            }
            case "access/changeEmail": {
                User user = session(token).user;
                String newEmail = text(body, "newEmail");
                if (user.password != null && !user.password.equals(text(body, "password"))) {
                    throw new Failure(400, 504, "The password is wrong.");
                }
                User owner = byEmail(newEmail);
                if (owner != null && owner != user) throw new Failure(400, 501, "This e-mail address is already in use.");
                merge(user, body.get("settingsJson"));
                user.email = newEmail;
                user.settings.put("user_email", newEmail);
                return accessResponse(token, user, false);
            }
            case "access/logout":
                session(token);
                sessions.remove(token);
                return mapper.createObjectNode();
            case "access/deleteAccount": {
                User user = session(token).user;
                users.remove(user);
                sessions.values().removeIf(session -> session.user == user);
                return mapper.createObjectNode();
            }
            case "appconfig.json":
                return mapper.createObjectNode().put("production", false).put("user_jwt_version", 0);
            case "":
                // the public-IP lookup: the caller's address
                return exchange.getRemoteAddress().getAddress().getHostAddress();
            case "data/sync": {
                Session session = session(token);
                applyMutations(session, body.get("dataList"));
                ObjectNode answer = tasksOf(session);
                if (!session.user.notifications.isEmpty()) answer.set("notification", session.user.notifications.remove(0));
                return answer;
            }
            case "data/reportError":
            case "data/reportInfo":
            case "externalevent/sendEvent":
            case "notification/registerDevice":
            case "convo/savePath":
                record(path, token == null ? null : sessionOrNull(token), body);
                return mapper.createObjectNode();
            case "data/getUserInfo":
                return userInfo(session(token), body);
            case "data/flushBackgroundTasks": {
                Session session = session(token);
                List<String> done = new ArrayList<>();
                body.path("uuidList").forEach(uuid -> done.add(uuid.asText()));
                session.tasks.values().removeIf(task -> done.contains(task.path("uuid").asText()));
                return mapper.createObjectNode();
            }
            case "data/getMissions":
            case "data/getMissionSummary":
            case "data/getUserMissionSummary":
                return missionsOverview(session(token).user);
            case "data/getMissionsList":
                return missionsList(session(token).user);
            case "data/getUserMissionDetails": {
                User user = session(token).user;
                int index = body.path("userMissionId").asInt() - 1;
                if (index < 0 || index >= MISSIONS.length) throw new Failure(404, 404, "No mission has this id.");
                return mission(user, index);
            }
            case "data/editUserInfo":
                merge(session(token).user, body.get("settingsJson"));
                return mapper.createObjectNode();
            case "data/getReferralProgramDetails":
                return referralProgram(session(token).user);
            case "data/getSuccessfulReferrals":
                return successfulReferrals(session(token).user);
            case "data/getUserProgramSummary": {
                User user = session(token).user;
                JsonNode program = program(user.settings.path("program_id").asInt(0));
                ObjectNode summary = mapper.createObjectNode();
                if (program != null) {
                    summary.put("name", program.path("name").asText())
                            .put("themeColor", program.path("featuresJson").path("color").asText());
                }
                return summary;
            }
            case "data/getRecovery": {
                User user = session(token).user;
                ObjectNode history = mapper.createObjectNode();
                history.putArray("events").addAll(user.events.values());
                history.putArray("timezoneHistory").addAll(user.timeZones);
                return history;
            }
            case "convo/generateConversation":
                record(path, session(token), body);
                return conversation(session(token), body);
            case "externalevent/generateBrazeId": {
                User user = session(token).user;
                record(path, user, body);
                // kept among the user's settings, where the app keeps it
                if (!user.settings.hasNonNull("marketing_brazeId")) user.settings.put("marketing_brazeId", UUID.randomUUID().toString());
                return mapper.createObjectNode().put("brazeId", user.settings.get("marketing_brazeId").asText());
            }
            case "iap/validatePurchase":
            case "iap/transferPurchase":
                record(path, session(token), body);
                throw new Failure(400, 505, "The stand-in server validates no purchase.");
            case "iap/getProgramsList":
                return mapper.createObjectNode().set("programs", mapper.createArrayNode().add(program(0)));
            case "form/generate":
                return form(session(token).user, text(body, "formId"));
            case "food/analyzeSingleItem":
                return analyzeFood(session(token).user, text(body, "food"));
            case "food/suggestByHistory":
                return suggestions(session(token).user, text(body, "prefix"));
            case "token":
                return partnerToken(body);
            case "v1/install":
            case "v1/open":
                return branchSession(path, body);
            case "v1/close":
            case "v1/logout":
                return mapper.createObjectNode();
            case "v1/url":
                throw new Failure(404, 404, "Branch's stand-in makes no short links.");
            default:
                if (!"POST".equals(method)) throw new Failure(404, 404, "Nothing is at " + path + ".");
                // a form's submit uri, an order URL, the URL-visit tracking or a latency report
                Session session = token == null ? null : sessionOrNull(token);
                record(path, session, body);
                if (session != null && body.hasNonNull("formId") && body.has("values")) {
                    session.user.forms.put(body.get("formId").asText(), body.get("values"));
                }
                return mapper.createObjectNode();
        }
    }

    /**
     * A call of the Cognito user pool's admin API (AdminCreateUser with a permanent password, AdminGetUser's status),
     * which the pool's stand-in, the app's Cognito plugin, answers in the process that runs the app; a server run on
     * its own has no pool, and the answer is null.
     */
    private static Object cognitoPool(String call, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            return Class.forName("com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin").getMethod(call, types)
                    .invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String text(JsonNode body, String field) {
        JsonNode value = body.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private User byEmail(String email) {
        for (User user : users) {
            if (email != null && email.equalsIgnoreCase(user.email)) return user;
        }
        return null;
    }

    private User newUser(String email, JsonNode settings) {
        User user = new User(nextUserId++, mapper.createObjectNode());
        user.email = email;
        merge(user, settings);
        user.settings.put("user_id", user.id);
        if (email != null) user.settings.put("user_email", email);
        users.add(user);
        return user;
    }

    /** Sent settings join the user's; the id stays the server's. */
    private static void merge(User user, JsonNode settings) {
        if (settings == null || !settings.isObject()) return;
        settings.fields().forEachRemaining(entry -> {
            if (!"user_id".equals(entry.getKey())) user.settings.set(entry.getKey(), entry.getValue());
        });
    }

    /** A new session for the user, given every event held so far, and its AccessResponse. */
    private ObjectNode access(User user, boolean isNewUser) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(token, newSession(user));
        return accessResponse(token, user, isNewUser);
    }

    private ObjectNode accessResponse(String token, User user, boolean isNewUser) {
        ObjectNode response = mapper.createObjectNode();
        response.putObject("accessToken").put("token", token);
        return response.put("userId", user.id).put("isNewUser", isNewUser);
    }

    private Session newSession(User user) {
        Session session = new Session(user);
        for (JsonNode event : user.events.values()) {
            session.tasks.put(event.path("uuid").asText(), task("save", event));
        }
        return session;
    }

    private ObjectNode task(String action, JsonNode event) {
        ObjectNode task = mapper.createObjectNode().put("uuid", UUID.randomUUID().toString()).put("action", action);
        task.set("event", event);
        return task;
    }

    private Session session(String token) {
        Session session = token == null ? null : sessionOrNull(token);
        if (session == null) throw new Failure(401, 502, "The access token is missing or unknown. Please sign in again.");
        return session;
    }

    /** A session the server issued, or one for the user named by a Cognito id token's e-mail claim. */
    private Session sessionOrNull(String token) {
        Session session = sessions.get(token);
        String[] parts = token.split("\\.");
        if (session != null || parts.length != 3) return session;
        try {
            JsonNode claims = mapper.readTree(Base64.getUrlDecoder().decode(parts[1]));
            String email = text(claims, "email");
            if (email == null || !claims.path("iss").asText().contains("cognito")) return null;
            User user = byEmail(email);
            if (user == null) user = newUser(email, null);
            user.cognito = true;
            session = newSession(user);
            sessions.put(token, session);
            return session;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void record(String path, Session session, JsonNode body) {
        record(path, session == null ? null : session.user, body);
    }

    private void record(String path, User user, JsonNode body) {
        ObjectNode entry = mapper.createObjectNode();
        if (user != null) entry.put("userId", user.id);
        entry.set("body", body);
        records.computeIfAbsent(path, key -> new ArrayList<>()).add(entry);
    }

    private ObjectNode thirdPartyLogin(String provider, JsonNode body) {
        String id = text(body, "id");
        String email = text(body, "email");
        User user = null;
        for (User candidate : users) {
            if (id != null && id.equals(candidate.providerIds.get(provider))) user = candidate;
        }
        boolean isNew = false;
        if (user == null) user = byEmail(email);
        if (user == null) {
            if (body.path("loginOnly").asBoolean(false)) throw new Failure(400, 503, "No account is linked to this sign-in.");
            user = newUser(email, null);
            isNew = true;
        }
        user.providerIds.put(provider, id);
        user.settings.put("user_" + provider + "Id", id);
        merge(user, body.get("settingsJson"));
        return access(user, isNew);
    }

    /** Keeps the lists as sent; events and time zones also go into the user's data. */
    private int applyMutations(Session session, JsonNode dataLists) {
        int saved = 0;
        if (dataLists == null) return saved;
        User user = session.user;
        for (JsonNode list : dataLists) {
            user.mutations.add(list);
            String type = list.path("dataType").asText();
            for (JsonNode item : list.path("data")) {
                if ("event".equals(type) || "events".equals(type)) {
                    // a span's list holds every event that ends in it: one it no longer holds was deleted
                    for (JsonNode kept : new ArrayList<>(user.events.values())) {
                        long end = kept.path("et").asLong();
                        if (item.has("endTime") && end >= item.path("startTime").asLong() && end < item.path("endTime").asLong()
                                && !item.path("eList").findValuesAsText("uuid").contains(kept.path("uuid").asText())) {
                            saved += saveEvent(session, "delete", kept);
                        }
                    }
                    for (JsonNode event : item.path("eList")) saved += saveEvent(session, "save", event);
                } else if ("process".equals(type)) {
                    saved += saveEvent(session, "delete".equals(item.path("action").asText()) ? "delete" : "save", item.path("event"));
                } else if ("timezone".equals(type) && !user.timeZones.contains(item)) {
                    user.timeZones.add(item);
                }
            }
        }
        return saved;
    }

    /** Saves or deletes the event and hands the change to the user's other sessions. */
    private int saveEvent(Session from, String action, JsonNode event) {
        String uuid = text(event, "uuid");
        if (uuid == null) return 0;
        if ("delete".equals(action)) {
            from.user.events.remove(uuid);
        } else {
            from.user.events.put(uuid, event);
        }
        for (Session session : sessions.values()) {
            if (session.user == from.user && session != from) session.tasks.put(uuid, task(action, event));
        }
        return 1;
    }

    private ObjectNode tasksOf(Session session) {
        ObjectNode response = mapper.createObjectNode();
        response.putArray("backgroundTasks").addAll(session.tasks.values());
        return response;
    }

    private ObjectNode userInfo(Session session, JsonNode body) {
        ObjectNode settings = session.user.settings.deepCopy();
        if (body.path("settingsJson").isArray()) {
            List<String> wanted = new ArrayList<>();
            body.get("settingsJson").forEach(key -> wanted.add(key.asText()));
            settings.retain(wanted);
        }
        ObjectNode info = mapper.createObjectNode();
        info.set("settingsJson", settings);
        if (body.path("requestJwtAccessToken").asBoolean(false)) {
            // a new token for the same session
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String newToken = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            sessions.put(newToken, session);
            info.put("jwtAccessToken", newToken);
        }
        return info;
    }

    /** The one program the server holds: every tab that the app knows, its upsell and two plans. */
    private ObjectNode program(int id) {
        if (id != 0) return null;
        ObjectNode program = mapper.createObjectNode().put("id", 0).put("name", "Lark").put("visible", true);
        ArrayNode plans = program.putArray("plans");
        plans.addObject().put("id", 1).put("name", "Monthly").put("planDuration", 30 * 86400);
        plans.addObject().put("id", 2).put("name", "Yearly").put("popular", true).put("planDuration", 365 * 86400);
        ObjectNode features = program.putObject("featuresJson").put("color", "green");
        ArrayNode tabs = features.putArray("tabs");
        for (String tab : TABS) tabs.addObject().put("tab", tab).put("active", true);
        ObjectNode upsell = features.putObject("upsellInfo").put("title", "Lark Pro").put("subtitle", "Coaching for every day")
                .put("subtitle3", "It changed how I eat.").put("author2", "A member").put("footer", "Cancel anytime.");
        for (String[] section : new String[][] {{"Food", "Log your meals and learn from them."}, {"Weight", "Track your weight."}}) {
            ObjectNode row = upsell.withArray("sections").addObject().put("title", section[0]).put("body", section[1]);
            row.putArray("icons").add("checkmark");
        }
        return program;
    }

    private ObjectNode referralProgram(User user) {
        ObjectNode response = mapper.createObjectNode();
        ObjectNode program = response.putObject("program").put("name", "Referrals");
        program.putObject("featuresJson").put("subtitle", "Give a friend a month of coaching")
                .put("programInfoUrl", "https://referrals.example/program");
        ObjectNode link = program.putObject("alternativeBranchLinkParametersJson").put("title", "Invite a friend");
        link.putObject("branchParameters").put("referral_referrerId", user.id);
        return response;
    }

    /** The users who signed up with this user's referral link. */
    private ObjectNode successfulReferrals(User user) {
        ObjectNode response = mapper.createObjectNode();
        ArrayNode referrals = response.putArray("referrals");
        for (User referred : users) {
            if (referred.settings.path("referral_referrerId").asInt(-1) == user.id) {
                // the reward for each friend: a month of coaching, claimed with a code of its own
                referrals.addObject().put("referralProgramTitle", "Invite a friend")
                        .put("referredUserFirstName", text(referred.settings, "user_firstName"))
                        .put("timestampString", LocalDate.ofInstant(Instant.ofEpochMilli(referred.createdAt), ZoneOffset.UTC).toString())
                        .put("valueString", "a free month").put("claimCode", "MONTH-" + user.id + "-" + referred.id)
                        .put("claimUrl", "https://referrals.example/claim");
            }
        }
        return response;
    }

    /** A plain form: the values this user last sent for it, each shown as a line of text. */
    private ObjectNode form(User user, String formId) {
        JsonNode values = user.forms.getOrDefault(formId, mapper.createObjectNode());
        ObjectNode response = mapper.createObjectNode().put("nonce", UUID.randomUUID().toString());
        ObjectNode form = response.putObject("form").put("formId", formId);
        form.set("values", values);
        ObjectNode layout = form.putObject("layout").put("type", "formTable");
        layout.putObject("title").put("text", formId);
        ArrayNode rows = layout.putArray("sections").addObject().putArray("rows");
        for (Iterator<Map.Entry<String, JsonNode>> it = values.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> value = it.next();
            rows.addObject().put("type", "bodyText").putObject("body").put("text", value.getKey() + ": " + value.getValue());
        }
        return response;
    }

    /** Stand-in for the coaching AI: one reply built from the request, a text answer, and a break. */
    private ObjectNode conversation(Session session, JsonNode body) {
        int saved = applyMutations(session, body.get("dataList"));
        List<JsonNode> queued = queuedConversations.get(String.valueOf(session.user.email).toLowerCase(Locale.ROOT));
        if (queued != null && !queued.isEmpty()) {
            return ((ObjectNode) queued.remove(0)).put("conversationSessionId", body.path("sessionId").asInt(session.user.id))
                    .put("conversationSegmentId", nextSegmentId++);
        }
        String input = text(body.path("savePath"), "userInput");
        String name = text(session.user.settings, "user_firstName");
        String reply = input != null && !input.isEmpty() ? "You said: " + input + "."
                : "Hello" + (name != null ? ", " + name : "") + "!";
        if (saved > 0) reply += " I got " + saved + (saved == 1 ? " entry" : " entries") + " from you.";
        ObjectNode conversation = mapper.createObjectNode()
                .put("conversationSessionId", body.path("sessionId").asInt(session.user.id))
                .put("conversationSegmentId", nextSegmentId++)
                .put("startNodeId", "reply");
        ObjectNode nodes = conversation.putObject("nodes");
        nodes.putObject("reply").put("text", reply + " What would you like to tell me?").putArray("childrenIds").add("answer");
        ObjectNode answer = nodes.putObject("answer");
        answer.putObject("input").put("type", "text").put("placeholder", "Type a message");
        answer.putArray("childrenIds").add("break");
        nodes.putObject("break").put("convoBreak", true).putArray("childrenIds");
        return conversation;
    }

    /**
     * Stand-in for the food AI: the text split at commas and "and" into ingredients, with a leading number as
     * the serving count; a part "no X" leaves out the ingredient X. It knows no nutrients.
     */
    private ObjectNode analyzeFood(User user, String food) {
        String text = food == null ? "" : food.trim();
        user.foods.remove(text);
        user.foods.add(0, text);
        float servings = 1;
        String[] words = text.split("\\s+", 2);
        if (words.length == 2 && words[0].matches("\\d+(\\.\\d+)?")) {
            servings = Float.parseFloat(words[0]);
            text = words[1];
        }
        ObjectNode item = mapper.createObjectNode().put("originalText", food).put("servingCount", servings);
        ArrayNode boxFoods = item.putArray("boxFoods");
        ArrayNode foodData = item.putArray("foodData");
        ArrayNode shown = item.putArray("ingredientBoxIdsToDisplay");
        int id = 1;
        List<String> parts = new ArrayList<>();
        for (String part : text.split(",|\\band\\b|\\bwith\\b")) {
            if (!part.trim().isEmpty()) parts.add(part.trim());
        }
        for (String part : new ArrayList<>(parts)) {
            if (part.startsWith("no ")) parts.removeAll(Arrays.asList(part, part.substring(3).trim()));
        }
        for (String part : parts) {
            ObjectNode box = boxFoods.addObject().put("boxId", id).put("foodId", id).put("servingSize", 100 * servings)
                    .put("name", part.trim());
            box.putArray("ingredients");
            box.putObject("nutrientsPerGram");
            foodData.addObject().put("id", id).put("serving_size_grams", 100);
            shown.add(id++);
        }
        ObjectNode response = mapper.createObjectNode();
        response.putArray("foodResponse2List").add(item);
        return response;
    }

    /** The foods this user had analysed that start with the prefix, the latest first. */
    private ObjectNode suggestions(User user, String prefix) {
        ObjectNode response = mapper.createObjectNode();
        ArrayNode suggestions = response.putArray("suggestions");
        String start = prefix == null ? "" : prefix.trim().toLowerCase(Locale.ROOT);
        for (String food : user.foods) {
            if (!food.isEmpty() && food.toLowerCase(Locale.ROOT).startsWith(start)) suggestions.add(food);
        }
        return response;
    }

    // ---- missions: the program's, one week each from the day the user signed up ----

    private static final String[][] MISSIONS = {
            {"Getting started", "Meet your coach and set your first goal.", "green"},
            {"Eating well", "Learn what makes a balanced meal.", "blue"},
            {"Moving more", "Add a short walk to each day.", "orange"}};
    private static final long WEEK_MILLIS = 7 * 86400_000L;

    /** The mission of the week the user is in (the last one once all have begun). */
    private static int currentMission(User user) {
        return (int) Math.min((System.currentTimeMillis() - user.createdAt) / WEEK_MILLIS, MISSIONS.length - 1);
    }

    /** One mission as the user has it: earlier ones finished, the current one in progress, later ones not started. */
    private ObjectNode mission(User user, int index) {
        int current = currentMission(user);
        long start = user.createdAt + index * WEEK_MILLIS;
        ObjectNode mission = mapper.createObjectNode().put("userMissionId", index + 1).put("name", MISSIONS[index][0])
                .put("description", MISSIONS[index][1]).put("color", MISSIONS[index][2])
                .put("status", index < current ? "finished" : index == current ? "in-progress" : "not-started")
                .put("completed", index < current).put("startTimestampEpochSecond", start / 1000)
                .put("date", LocalDate.ofInstant(Instant.ofEpochMilli(start), ZoneOffset.UTC).toString());
        mission.putArray("attachments");
        return mission;
    }

    private ObjectNode missionsOverview(User user) {
        ObjectNode overview = mapper.createObjectNode().put("currentIndex", currentMission(user));
        ArrayNode missions = overview.putArray("missions");
        for (int i = 0; i < MISSIONS.length; i++) missions.add(mission(user, i));
        overview.set("currentMission", missions.get(currentMission(user)));
        return overview;
    }

    /** The missions in one category, with the list's own status names. */
    private ObjectNode missionsList(User user) {
        ObjectNode list = mapper.createObjectNode();
        ArrayNode missions = list.putArray("list").addObject().put("category", "Lark").putArray("missions");
        for (int i = 0; i < MISSIONS.length; i++) {
            ObjectNode mission = mission(user, i);
            String status = mission.path("status").asText();
            missions.addObject().put("name", MISSIONS[i][0]).put("description", MISSIONS[i][1]).put("date", mission.path("date").asText())
                    .put("status", "finished".equals(status) ? "completed" : "in-progress".equals(status) ? "inProgress" : "notStarted")
                    .put("statusText", "finished".equals(status) ? "Completed" : "in-progress".equals(status) ? "In progress" : "Not started");
        }
        return list;
    }

    // ---- outside hosts: a partner's OAuth token exchange, S3 and the Cognito identity pool ----

    /** A JSON body, or a form's fields as text. */
    private JsonNode readBody(HttpExchange exchange, byte[] bytes) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) return mapper.readTree(bytes);
        ObjectNode form = mapper.createObjectNode();
        for (String field : new String(bytes, StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The partner's token endpoint: an access and a refresh token for an authorization code. */
    private ObjectNode partnerToken(JsonNode form) {
        record("token", (User) null, form);
        if (!"authorization_code".equals(text(form, "grant_type")) || text(form, "code") == null || text(form, "client_id") == null) {
            throw new Failure(400, 400, "invalid_request");
        }
        return mapper.createObjectNode().put("access_token", UUID.randomUUID().toString())
                .put("refresh_token", UUID.randomUUID().toString()).put("token_type", "bearer");
    }

    /**
     * Branch's session start (v1/install, v1/open, at lark.outside_url): a session for the device's Branch identity
     * (the one it sends, else a new one), the base of the app's long links (the key's), and the data of the link it
     * opened with, the next queued link if any.
     */
    private ObjectNode branchSession(String path, JsonNode body) {
        ObjectNode link = queuedBranchLinks.isEmpty() ? mapper.createObjectNode() : queuedBranchLinks.remove(0);
        link.put("+clicked_branch_link", link.size() > 0).put("+is_first_session", "v1/install".equals(path));
        String identity = text(body, "identity_id") != null ? text(body, "identity_id") : String.valueOf(random.nextInt(Integer.MAX_VALUE));
        return mapper.createObjectNode().put("session_id", String.valueOf(random.nextInt(Integer.MAX_VALUE))).put("identity_id", identity)
                .put("device_fingerprint_id", text(body, "device_fingerprint_id") != null ? text(body, "device_fingerprint_id") : identity)
                .put("link", "https://bnc.lt/a/" + text(body, "branch_key")).put("data", link.toString());
    }

    /** The base URL, as start() returned it. */
    public synchronized String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The objects that the app stored in S3, by bucket and key ("bucket/key"). */
    public synchronized Map<String, byte[]> storedObjects() {
        return new HashMap<>(storedObjects);
    }

    /** Answers the identity pool (an X-Amz-Target header) and S3 (a request signed for AWS); false for others. */
    private boolean answerAws(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (target == null && (authorization == null || !authorization.startsWith("AWS"))) return false;
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] answer = new byte[0];
        synchronized (this) {
            if (target != null) {
                JsonNode body = mapper.readTree(bytes);
                ObjectNode result = mapper.createObjectNode();
                String id = text(body, "IdentityId");
                if (target.endsWith(".GetId") && text(body, "IdentityPoolId") != null) {
                    id = text(body, "IdentityPoolId").split(":")[0] + ":" + UUID.randomUUID();
                    identityIds.add(id);
                    result.put("IdentityId", id);
                } else if (target.endsWith(".GetCredentialsForIdentity") && identityIds.contains(id)) {
                    result.put("IdentityId", id).putObject("Credentials").put("AccessKeyId", "ASIA" + id.hashCode())
                            .put("SecretKey", UUID.randomUUID().toString()).put("SessionToken", UUID.randomUUID().toString())
                            .put("Expiration", System.currentTimeMillis() / 1000 + 3600);
                } else {
                    status = 400;
                    result.put("__type", "ResourceNotFoundException").put("message", "No such identity pool or identity.");
                }
                answer = mapper.writeValueAsBytes(result);
                exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                if (exchange.getRequestHeaders().containsKey("x-amz-decoded-content-length")) bytes = unchunk(bytes);
                storedObjects.put(exchange.getRequestURI().getPath().substring(1), bytes);
                try {
                    StringBuilder etag = new StringBuilder("\"");
                    for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) etag.append(String.format("%02x", b));
                    exchange.getResponseHeaders().set("ETag", etag.append('"').toString());
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                status = 405;
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(answer);
        }
        return true;
    }

    /**
     * The chat backgrounds the app downloads (GET backgrounds/background_<n>.webp, n from 0 to 52): a placeholder of
     * one colour, its hue going round with n, as a PNG (the app decodes any image); each request is recorded under
     * "backgrounds". False for other requests.
     */
    private boolean answerBackground(HttpExchange exchange) throws IOException {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("/backgrounds/(background_(\\d+)\\.webp)")
                .matcher(exchange.getRequestURI().getPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !name.matches()) return false;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(36, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = java.awt.Color.HSBtoRGB(Integer.parseInt(name.group(2)) / 53f, 0.35f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        synchronized (this) {
            record("backgrounds", (User) null, mapper.createObjectNode().put("name", name.group(1)));
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream stream = exchange.getResponseBody()) {
            png.writeTo(stream);
        }
        return true;
    }

    /** The data of an aws-chunked body: chunks of "size-in-hex;chunk-signature=...\r\n" + data + "\r\n", the last empty. */
    private static byte[] unchunk(byte[] bytes) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int at = 0;
        while (at < bytes.length) {
            int lineEnd = new String(bytes, at, bytes.length - at, StandardCharsets.ISO_8859_1).indexOf("\r\n") + at;
            int size = Integer.parseInt(new String(bytes, at, lineEnd - at, StandardCharsets.ISO_8859_1).split(";")[0], 16);
            if (size == 0) break;
            data.write(bytes, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return data.toByteArray();
    }
}
