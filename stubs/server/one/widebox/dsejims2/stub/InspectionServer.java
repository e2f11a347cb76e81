/*
 * Stand-in for the inspection server, which can't be had here. It answers the client's
 * POST /api/user?apikey=…&token=…&apiname=NAME&… calls on a loopback port, computing each reply
 * {"code": …, "data": …} from in-memory state seeded from inspection-server.json. Nothing persists
 * past shutdown().
 */
package one.widebox.dsejims2.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is routed by its apiname query parameter: login checks the user row's password and
 * records a random token against that user's loginId, and any other call whose token is not in
 * that map gets a 401 without touching state. Known tokens reach the list calls, which filter a
 * table of the loaded JSON, or onTask, which finds the task by inspectionTaskId and reads or edits
 * that row in place, so later finds and task() see the changes. Row matching compares every value
 * as a string, so a number and its text form match. Malformed JSON bodies give 400.
 */
public class InspectionServer {

    public static final int WRONG_PASSWORD = 1001;
    public static final int UNKNOWN_TASK = 7001;
    public static final int TIME_RULE_CANCELLED = 7004;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Long> tokens = new HashMap<>();
    private final JSONObject state;

    public InspectionServer() throws IOException, JSONException {
        try (InputStream in = InspectionServer.class.getResourceAsStream("/inspection-server.json")) {
            state = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on a free loopback port and returns the address to give the client. */
    public String start() throws IOException {
        server.start(InetAddress.getLoopbackAddress(), 0);
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The server's own record of a task, or null. */
    public synchronized JSONObject task(long inspectionTaskId) throws JSONException {
        return find("tasks", "inspectionTaskId", inspectionTaskId);
    }

    public synchronized int sessions() {
        return tokens.size();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String api = request.getRequestUrl().queryParameter("apiname");
        String token = request.getRequestUrl().queryParameter("token");
        try {
            String text = request.getBody().readUtf8();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if ("login".equals(api)) {
                return login(body);
            }
            Long loginId = tokens.get(token);
            if (loginId == null) {
                return new MockResponse().setResponseCode(401).setBody("Unauthorized");
            }
            switch (api) {
                case "logout":
                    tokens.remove(token);
                    return reply(0, null);
                case "listInspectionTask":
                    return reply(0, new JSONObject().put("inspectionTaskResponseDtos",
                            filter("tasks", "loginId", loginId, "date", body.getString("date"))));
                case "listTimeRule":
                    return reply(0, new JSONObject().put("timeRuleResponseDtos",
                            filter("timeRules", "trainingId", body.getLong("trainingId"))));
                case "listTrainingStudentAttend":
                    return reply(0, new JSONObject().put("trainingStudentAttendResponseDtos",
                            filter("attends", "trainingId", body.getLong("trainingId"), "date", body.getString("date"))));
                default:
                    return onTask(api, body);
            }
        } catch (JSONException | IllegalArgumentException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e.getMessage()));
        }
    }

    private MockResponse login(JSONObject body) throws JSONException {
        JSONObject user = find("users", "no", body.optString("no"));
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return reply(WRONG_PASSWORD, null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getLong("loginId"));
        return reply(0, new JSONObject().put("loginId", user.getLong("loginId")).put("token", token));
    }

    private MockResponse onTask(String api, JSONObject body) throws JSONException {
        JSONObject task = find("tasks", "inspectionTaskId", body.getLong("inspectionTaskId"));
        if (task == null) {
            return reply(UNKNOWN_TASK, null);
        }
        boolean timeRuleCancelled = task.optBoolean("timeRuleCancel");
        switch (api) {
            case "findInspectionTask":
                return timeRuleCancelled ? reply(TIME_RULE_CANCELLED, null) : reply(0, task);
            case "updateInspectionTask":
            case "updateStep2OfInspectionTask":
                if (timeRuleCancelled) {
                    return reply(TIME_RULE_CANCELLED, null);
                }
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    task.put("liveRecordRequestDtos".equals(key) ? "liveRecords" : key, body.get(key));
                }
                return reply(0, null);
            case "updateStatusOfInspectionTask":
                task.put("status", "SUBMITTED");
                return reply(0, null);
            case "cancelInspectionTask":
                task.put("status", "CANCELLED").put("cancelRemark", body.getString("cancelRemark"));
                return reply(0, null);
            case "updateInspectionTaskFile":
                int size = Base64.getDecoder().decode(body.getString("file")).length;
                JSONObject file = new JSONObject().put("filename", body.getString("filename"))
                        .put("type", body.getString("type")).put("remark", body.optString("remark")).put("size", size);
                if (!task.has("files")) {
                    task.put("files", new JSONArray());
                }
                task.getJSONArray("files").put(file);
                return reply(0, null);
            default:
                return new MockResponse().setResponseCode(404).setBody("No such api: " + api);
        }
    }

    private static MockResponse reply(int code, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code);
        if (data != null) {
            reply.put("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    private JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = filter(table, key, value);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** The rows of a table whose fields equal the given key, value pairs. */
    private JSONArray filter(String table, Object... match) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            boolean matches = true;
            for (int k = 0; k < match.length; k += 2) {
                matches &= String.valueOf(match[k + 1]).equals(rows.getJSONObject(i).optString((String) match[k]));
            }
            if (matches) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }
}
