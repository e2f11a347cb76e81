/*
 * Runs the WebServiceClient calls end to end under Robolectric against an InspectionServer that is
 * started for each test; its address replaces the client's default through the dsejims.server
 * system property. Each test starts from an empty Realm and listens on both channels the client
 * reports through: messages sent to a main-looper Handler and BaseEvents posted on the default
 * EventBus. Most tests log in first, and often list the day's tasks, because the server answers by
 * token. Replies arrive asynchronously, so awaitMessage and awaitEvent poll while idling the main
 * looper.
 */
package one.widebox.dsejims2.webService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.dtos.UserDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.stub.InspectionServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each call of the client, run against the inspection server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

    /**
     * Calendar months count from 0, so 11 is the twelfth month. The time is midnight in the
     * default zone, the same instant a yyyy-MM-dd string parses back to, so stored dates can be
     * compared with equals.
     */
    private static final Date DAY = new GregorianCalendar(2026, 11, 18).getTime();
    /**
     * A task the server lists for the inspector logged in as I001 on DAY.
     */
    private static final Long TASK = 101L;

    /**
     * Added to from the looper thread and from whatever thread posts an event, while the test
     * thread reads and removes; copy-on-write lists accept writes from those other threads during
     * the test thread's reads and removals.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<BaseEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Message.obtain copies each message because the Looper recycles the original once this
     * callback returns; returning true from add marks it handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    private InspectionServer server;

    @Before
    public void setUp() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Empties all four stored types, so rows left by an earlier test cannot satisfy this one's
        // assertions.
        realm.executeTransaction(r -> {
            for (Class<?> type : Arrays.asList(UserDto.class, InspectionTask.class, LiveRecord.class, InspectionTaskFile.class)) {
                r.delete(type);
            }
        });
        realm.close();
        server = new InspectionServer();
        // start() gives the server's base URL. OkHttpServices reads the property on every request,
        // so setting it here redirects every call.
        System.setProperty(OkHttpServices.SERVER_PROPERTY, server.start());
        // Registered after the server is up and unregistered in tearDown; otherwise an earlier
        // test's instance would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /**
     * With the default thread mode, delivery happens on the poster's thread, so events may arrive
     * from background threads.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Test
    public void appStartsFromItsManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplicationLike);
        // The static context is set only in onCreate, so this equality shows that the manifest's
        // Application was created.
        assertEquals(RuntimeEnvironment.getApplication(), SampleApplicationLike.getContext());
        assertEquals("one.widebox.dsejims", SampleApplicationLike.getContext().getPackageName());
    }

    @Test
    public void loginStoresTokenAndUserOrPassesTheServerCodeOn() {
        // With a wrong password, the server's refusal code comes back as the message's what, and
        // no user is stored.
        WebServiceClient.loginPost("I001", "wrong", handler);
        assertEquals(InspectionServer.WRONG_PASSWORD, awaitMessage().what);
        assertNull(storedUser());

        login();
        // 11 is the login id the server returns for I001.
        assertEquals(11L, (long) storedUser().getLoginId());
        // The token must be saved under preferences_token in the preferences file, the key
        // OkHttpServices substitutes for TOKEN; mode 0 is MODE_PRIVATE.
        assertEquals(storedUser().getToken(), SampleApplicationLike.getContext()
                .getSharedPreferences("preferences", 0).getString("preferences_token", null));
    }

    @Test
    public void logoutDeletesTheUserAndEndsTheSession() {
        login();
        WebServiceClient.logoutPost();
        // Checked at once, while the server's session count is polled, because that request
        // finishes later.
        assertNull(storedUser());
        await(() -> server.sessions() == 0);
    }

    @Test
    public void listsTheInspectorsTasksOfTheDay() {
        listDay();
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(TASK);
        assertEquals(DAY, task.getDate());
        assertEquals("Chan Tai Man", task.getTeacherName());
        assertEquals(DAY, InspectionTaskService.findByInspectionTaskId(102L).getDate());
        // Only the logged-in inspector's tasks of that day are stored.
        assertNull("another inspector's task", InspectionTaskService.findByInspectionTaskId(103L));
        assertNull("another day's task", InspectionTaskService.findByInspectionTaskId(104L));

        // 86400000 ms is one day, so this asks for the day before DAY; the call still reports what
        // 0.
        WebServiceClient.listInspectorTaskPost(new Date(DAY.getTime() - 86400000L), handler);
        assertEquals(0, awaitMessage().what);
    }

    @Test
    public void reloadsOneTask() throws Exception {
        listDay();
        // Changes the server's copy, so the reload has new values to bring back.
        server.task(TASK).put("maleNumAttend", 7).put("remarkDSEJ", "late start");
        WebServiceClient.findInspectionTaskPost(TASK, "Reload");
        BaseEvent event = awaitEvent();
        assertEquals("Reload", event.type);
        assertEquals("true", event.content);
        assertEquals(TASK, event.object);
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(TASK);
        assertEquals(7, (int) task.getMaleNumAttend());
        assertEquals("late start", task.getRemarkDSEJ());

        // An unknown id gives content false but still carries the id as object.
        WebServiceClient.findInspectionTaskPost(999L, "Reload");
        event = awaitEvent();
        assertEquals("false", event.content);
        assertEquals(999L, event.object);

        server.task(102L).put("timeRuleCancel", true);
        WebServiceClient.findInspectionTaskPost(102L, "Reload");
        // No event is awaited here; the flag is polled in the store until the reload has written
        // it.
        await(() -> Boolean.TRUE.equals(InspectionTaskService.findByInspectionTaskId(102L).getTimeRuleCancel()));
    }

    @Test
    public void uploadsTheTaskWithItsLiveRecords() throws Exception {
        listDay();
        addLiveRecords();
        WebServiceClient.updateInspectionTaskPost("10:45", TASK, handler);
        Message msg = awaitMessage();
        assertEquals(0, msg.what);
        // obj must equal Integer 0, not a Long or another number type.
        assertEquals(0, msg.obj);
        JSONObject sent = server.task(TASK);
        assertEquals("10:45", sent.getString("endArrivalTime"));
        assertEquals("Chan Tai Man", sent.getString("teacherName"));
        // Both records from addLiveRecords went up; the second, idx 1, holds answer B.
        assertEquals(2, sent.getJSONArray("liveRecords").length());
        assertEquals("B", sent.getJSONArray("liveRecords").getJSONObject(1).getString("answer"));

        // Without an end-time argument, the server ends with 09:30 instead of the 10:45 sent just
        // before.
        WebServiceClient.updateInspectionTaskPost(TASK, handler);
        assertEquals("Main_Notification_Upload", awaitEvent().type);
        assertEquals("09:30", server.task(TASK).getString("endArrivalTime"));
    }

    @Test
    public void changesTheTaskStatus() throws Exception {
        login();
        WebServiceClient.updateStatusOfInspectionTaskPost(TASK, "Main");
        BaseEvent event = awaitEvent();
        // On success, the type passed in gets _Success appended, with code 0.
        assertEquals("Main_Success", event.type);
        assertEquals(0, event.code);
        assertEquals("SUBMITTED", server.task(TASK).getString("status"));

        WebServiceClient.updateStatusOfInspectionTaskPost(999L, "Preview");
        event = awaitEvent();
        // On failure the suffix is _Failure, and both code and content carry the server's code.
        assertEquals("Preview_Failure", event.type);
        assertEquals(InspectionServer.UNKNOWN_TASK, event.code);
        assertEquals(String.valueOf(InspectionServer.UNKNOWN_TASK), event.content);
    }

    @Test
    public void uploadsTheTasksPhotosAndMarksEach() throws Exception {
        login();
        List<InspectionTaskFile> files = Arrays.asList(photo(TASK, "front"), photo(TASK, "back.jpg"));
        // The call blocks and returns 0 when every photo went up, so its events are read directly
        // rather than awaited.
        assertEquals(Integer.valueOf(0), WebServiceClient.updateInspectionTaskFilePost(files, "Preview", SampleApplicationLike.getContext(), true));
        // The first event's type is fixed, not built from the Preview type passed in; the second
        // event carries content 1.
        assertEquals("Main_Notification_Upload_Success", events.get(0).type);
        assertEquals("1", events.get(1).content);
        assertEquals(1, (int) storedFile("front").getUpLoadType());
        assertEquals(1, (int) storedFile("back.jpg").getUpLoadType());
        JSONObject uploaded = server.task(TASK).getJSONArray("files").getJSONObject(0);
        // A name without an extension goes up with .jpg added.
        assertEquals("front.jpg", uploaded.getString("filename"));
        assertTrue(uploaded.getInt("size") > 0);

        events.clear();
        // An unknown task makes the call return null, post an Upload_Error event carrying the
        // server's code, and leave the file unmarked.
        assertNull(WebServiceClient.updateInspectionTaskFilePost(Arrays.asList(photo(999L, "lost")), "Main", SampleApplicationLike.getContext(), true));
        assertEquals("Main_Notification_Upload_Error", events.get(0).type);
        assertEquals(String.valueOf(InspectionServer.UNKNOWN_TASK), events.get(0).content);
        assertNull(storedFile("lost").getUpLoadType());
    }

    @Test
    public void cancelsATask() throws Exception {
        login();
        WebServiceClient.cancelInspectionTask(TASK, "school closed", handler, "Cancel");
        BaseEvent event = awaitEvent();
        assertEquals("Cancel", event.type);
        // The event carries the caller's type and the task id; the server records the new status
        // and the remark.
        assertEquals(TASK, event.object);
        assertEquals("CANCELLED", server.task(TASK).getString("status"));
        assertEquals("school closed", server.task(TASK).getString("cancelRemark"));
    }

    @Test
    public void listsATrainingsTimeRules() {
        login();
        WebServiceClient.listTimeRulePost(501L, handler);
        Message msg = awaitMessage();
        assertEquals(0, msg.what);
        // Success replies come wrapped in a SuccessResponseDto that names the call and holds the
        // parsed array.
        SuccessResponseDto reply = (SuccessResponseDto) msg.obj;
        assertEquals("listTimeRule", reply.getApiName());
        TimeRuleResponseDto[] rules = (TimeRuleResponseDto[]) reply.getObject();
        assertEquals(2, rules.length);
        assertEquals("14:00", rules[1].getBeginTime());
    }

    @Test
    public void listsATrainingsStudentAttendanceOnADay() {
        login();
        WebServiceClient.listTrainingStudentAttendPost(501L, DAY, handler);
        Message msg = awaitMessage();
        assertEquals(0, msg.what);
        SuccessResponseDto reply = (SuccessResponseDto) msg.obj;
        assertEquals("listTrainingStudentAttend", reply.getApiName());
        TrainingStudentAttendResponseDto[] rows = (TrainingStudentAttendResponseDto[]) reply.getObject();
        assertEquals(2, rows.length);
        // getAttend is unboxed here, so a null would throw instead of failing the assertion.
        assertFalse(rows[1].getAttend());
    }

    @Test
    public void uploadsStep2AndRecordsItLocally() throws Exception {
        listDay();
        addLiveRecords();
        WebServiceClient.updateStep2OfInspectionTaskPost(TASK, handler);
        assertEquals(0, awaitMessage().what);
        // The step 2 flag is already set locally when the handler hears what 0.
        assertTrue(InspectionTaskService.findByInspectionTaskId(TASK).getStep2Uploaded());
        assertEquals(2, server.task(TASK).getJSONArray("liveRecords").length());
    }

    @Test
    public void contrastCodeMatchesOnlyTheListedStatuses() {
        for (int code : new int[]{400, 417, 500, 505}) {
            // The listed codes must match, while their neighbours 399, 418, 499 and 506 must not.
            assertTrue(String.valueOf(code), WebServiceClient.contrastCode(code));
        }
        for (int code : new int[]{200, 302, 399, 418, 429, 499, 506}) {
            assertFalse(String.valueOf(code), WebServiceClient.contrastCode(code));
        }
    }

    @Test
    public void anUnknownTokenIsRefusedWith401() {
        // Without a login the server does not know the token and answers 401, with the call's name
        // as obj.
        WebServiceClient.listTimeRulePost(501L, handler);
        Message msg = awaitMessage();
        assertEquals(401, msg.what);
        assertEquals("listTimeRule", msg.obj);
    }

    @Test
    public void aTimeRuleCancelledUploadMarksTheLocalTask() throws Exception {
        listDay();
        server.task(TASK).put("timeRuleCancel", true);
        // A task whose time rule the server has cancelled refuses the upload with
        // TIME_RULE_CANCELLED as both what and obj, and the local task is marked cancelled too.
        WebServiceClient.updateInspectionTaskPost("10:45", TASK, handler);
        Message msg = awaitMessage();
        assertEquals(InspectionServer.TIME_RULE_CANCELLED, msg.what);
        assertEquals(InspectionServer.TIME_RULE_CANCELLED, msg.obj);
        assertTrue(InspectionTaskService.findByInspectionTaskId(TASK).getTimeRuleCancel());
    }

    @Test
    public void aTransportFailureIsReportedByEachCall() throws Exception {
        // With the server down, each call reports in its own way: login as 401, listing as what 4
        // with obj starting 10007_, and a status change as a _Failure event with code 10001.
        server.shutdown();
        WebServiceClient.loginPost("I001", "secret1", handler);
        assertEquals(401, awaitMessage().what);
        WebServiceClient.listInspectorTaskPost(DAY, handler);
        Message msg = awaitMessage();
        assertEquals(4, msg.what);
        assertTrue(((String) msg.obj).startsWith("10007_"));
        WebServiceClient.updateStatusOfInspectionTaskPost(TASK, "Main");
        BaseEvent event = awaitEvent();
        assertEquals("Main_Failure", event.type);
        assertEquals(10001, event.code);
    }

    @Test
    public void aReplyThatIsNotJsonIsReportedAsSuch() throws Exception {
        // Serves fixed replies in queue order, one per call below: HTML to the cancel, HTML to the
        // status change, then a 503 and HTML to the two logins. Reordering either the calls or the
        // replies changes which case each call meets.
        MockWebServer canned = new MockWebServer();
        canned.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        canned.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        canned.enqueue(new MockResponse().setResponseCode(503));
        canned.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        canned.start();
        // The trailing slash is cut because the client's paths already begin with one.
        System.setProperty(OkHttpServices.SERVER_PROPERTY, canned.url("").toString().replaceAll("/$", ""));
        WebServiceClient.cancelInspectionTask(TASK, "", handler, "Cancel");
        assertEquals(4, awaitMessage().what);
        WebServiceClient.updateStatusOfInspectionTaskPost(TASK, "Preview");
        BaseEvent event = awaitEvent();
        assertEquals("Preview_Failure", event.type);
        assertEquals(10003, event.code);
        WebServiceClient.loginPost("I001", "secret1", handler);
        assertEquals(401, awaitMessage().what);
        WebServiceClient.loginPost("I001", "secret1", handler);
        assertEquals(401, awaitMessage().what);
        canned.shutdown();
    }

    /**
     * Logs in as I001 and waits for success; most tests need the token this stores.
     */
    private void login() {
        WebServiceClient.loginPost("I001", "secret1", handler);
        assertEquals(0, awaitMessage().what);
    }

    /**
     * Logs in, then lists DAY, so tasks 101 and 102 are stored.
     */
    private void listDay() {
        login();
        WebServiceClient.listInspectorTaskPost(DAY, handler);
        assertEquals(0, awaitMessage().what);
    }

    private static UserDto storedUser() {
        Realm realm = Realm.getDefaultInstance();
        UserDto user = realm.where(UserDto.class).findFirst();
        realm.close();
        return user;
    }

    private static InspectionTaskFile storedFile(String name) {
        Realm realm = Realm.getDefaultInstance();
        // fileName is not the key, so the first row with that name is returned.
        InspectionTaskFile file = realm.where(InspectionTaskFile.class).equalTo("fileName", name).findFirst();
        realm.close();
        return file;
    }

    private static void addLiveRecords() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (int i = 0; i < 2; i++) {
                LiveRecord record = new LiveRecord();
                // Ids are 1010 and 1011 (101 times 10 plus i), with idx 0 and 1 and answers A and
                // B.
                record.setLiveRecordId(TASK * 10 + i);
                record.setInspectionTaskId(TASK);
                record.setIdx(i);
                record.setAnswer(i == 0 ? "A" : "B");
                r.copyToRealmOrUpdate(record);
            }
        });
        realm.close();
    }

    /** A small JPEG photo on disk, stored as a not yet uploaded file of the task. */
    private static InspectionTaskFile photo(Long taskId, String name) throws Exception {
        // createTempFile needs a prefix of at least three characters and adds random digits, so
        // every call yields a new path and therefore a new primary key.
        File path = File.createTempFile(name, ".jpg");
        // An 8 by 8 image of one colour, written as real JPEG data so it can be decoded and
        // recompressed for upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2266AA);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        InspectionTaskFile file = new InspectionTaskFile();
        file.setLocalFilePath(path.getPath());
        file.setInspectionTaskId(taskId);
        file.setFileName(name);
        file.setType("photo");
        file.setRemark("");
        Realm realm = Realm.getDefaultInstance();
        // Realm stores a copy; the returned object stays unmanaged with upLoadType null, so marks
        // are checked through storedFile.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(file));
        realm.close();
        return file;
    }

    private Message awaitMessage() {
        await(() -> !messages.isEmpty());
        // remove(0) takes the oldest, so each message is consumed once and in arrival order.
        return messages.remove(0);
    }

    private BaseEvent awaitEvent() {
        await(() -> !events.isEmpty());
        return events.remove(0);
    }

    private static void await(BooleanSupplier condition) {
        // Allows ten seconds at most before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Under Robolectric the main looper runs queued work only when idled, so handler
            // messages are delivered here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets background network threads progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
