/*
 * Wraps the app's server calls for login, logout, inspection tasks, task photos, time rules and
 * student attendance. Each call builds a JSON body, posts it through a new OkHttpServices, and
 * checks the HTTP status with contrastCode before reading the reply's integer "code" field, where
 * 0 means success. Results go back in one of two ways: as Android Handler messages whose what
 * field carries a status, or as BaseEvent objects posted through EventBusUtil. Some success paths
 * send no message at all and pass the handler on to UserService or InspectionTaskService. The
 * update calls read the task and its live records from local storage first, so those must already
 * be stored.
 */
package one.widebox.dsejims2.webService;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import one.widebox.dsejims2.api.dtos.InspectionTaskQueryWrapper;
import one.widebox.dsejims2.api.dtos.InspectionTaskRequestWrapper;
import one.widebox.dsejims2.api.dtos.TimeRuleQueryWrapper;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendQueryWrapper;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.compressionHelper;
import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims2.dtos.LiveRecordRequestDto;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.dtos.UserDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state here apart from the
 * preferences, local storage and event bus they touch. Each request method returns before its
 * reply arrives, except updateInspectionTaskFilePost. Most replies are reported through Handler
 * messages with these what values: 401 for a status that contrastCode matches, 4 or 404 for
 * transport or parse failures, and otherwise the server's own code.
 */
public class WebServiceClient {

    /**
     * Logs in and stores the returned login id and token in preferences. A transport failure, a
     * matched HTTP error status and a reply that can't be read all reach the handler as what 401.
     * A non-zero server code reaches it as that code.
     */
    public static void loginPost(String no, String password, final Handler handler) {
        // A new client object is made for every call; nothing is reused between requests.
        OkHttpServices httpService = new OkHttpServices();
        // Only the API_NAME placeholder is replaced here, so the path ends up carrying
        // apiname=login. The other upper-case placeholders are left in the string exactly as
        // written.
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "login");
        JSONObject LoginBodyJson = new JSONObject();
        try {
            LoginBodyJson.put("no", no);
            LoginBodyJson.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.postCatchedException("login_1:AppVersion_2.0.19" + "\n" + LogUtil.getStackMsg(e));
        }
        String Body = LoginBodyJson.toString();
        httpService.asynPost(Url, Body, new Callback() {

            // Reached when the request could not complete. The handler gets what 401 first, so the
            // screen reacts before the logging below runs.
            @Override
            public void onFailure(Call call, IOException e) {
                // body stays empty unless call.execute() returns. If execute throws, that second
                // exception is logged under its own tag and the original exception is still logged
                // below.
                String body = "";
                Message msg = new Message();
                msg.what = 401;
                handler.sendMessage(msg);
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("login_2:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("login_3:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read once, before the status check, because the stream can be
                // consumed only once. The text is reused in the catch block's log.
                String body = response.body().string();
                Message msg = new Message();
                // An HTTP error status is not parsed at all. For example, a 503 reply reaches the
                // handler as what 401, the same as a bad login.
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                try {

                    JSONObject bodyJson = new JSONObject(body);
                    // getInt throws if "code" is missing or not numeric. That lands in the catch
                    // block, so the handler gets what 401.
                    int error_code = bodyJson.getInt("code");

                    if (error_code == 0) {
                        // The "data" object is turned back into text and parsed a second time into
                        // a UserDto by JsonHelper.
                        UserDto userDto = JsonHelper.fromJson(bodyJson.getJSONObject("data").toString(), UserDto.class);
                        String token = userDto.getToken();
                        String loginId = String.valueOf(userDto.getLoginId());
                        // The login id and token are stored under fixed preference keys before the
                        // user record is saved. They stay stored even if the saving that follows
                        // fails.
                        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_loginId", loginId);
                        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_token", token);

                        // No message is sent from this branch. The handler is passed into
                        // UserService.saveOrUpdate, so any success report has to come from there.
                        UserService.saveOrUpdate(userDto, handler, true);

                    } else {
                        // A non-zero server code is handed on unchanged, so a reply carrying code
                        // 5003 reaches the handler as what 5003.
                        msg.what = error_code;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or a "data" field that can't be parsed, also gives
                    // what 401. The raw reply is logged for inspection.
                    msg.what = 401;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("login _4:AppVersion_2.0.19" + "\n,response=" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }

            }

        });
    }

    /**
     * Queues the logout request with an empty body and ignores both callbacks. The caller gets no
     * result.
     */
    public static void logoutPost() {
        OkHttpServices httpService = new OkHttpServices();

        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "logout");
        String body = "";

        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
        // Runs right after the request is queued and does not wait for the reply. The local user
        // is deleted even if the server never receives the logout.
        UserService.deleteUser();
    }

    /**
     * Fetches the tasks for one day. An empty result is reported directly, while a non-empty one
     * is handed to InspectionTaskService together with the same date and handler.
     */
    public static void listInspectorTaskPost(final Date date, final Handler handler) {
        OkHttpServices httpService = new OkHttpServices();
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "listInspectionTask");
        InspectionTaskQueryWrapper inspectionTaskQueryWrapper = new InspectionTaskQueryWrapper();
        // The date is formatted by StringHelper.format before serialisation.
        // listTrainingStudentAttendPost instead passes its Date to the wrapper unformatted.
        inspectionTaskQueryWrapper.setDate(StringHelper.format(date));

        String Body = JsonHelper.toJson(inspectionTaskQueryWrapper);
        httpService.asynPost(Url, Body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure sends what 4 with obj set to "10007_" plus the stack text.
                // The receiver can tell it apart from a parse failure, which sends what 4 with no
                // obj.
                Message msg = new Message();
                msg.obj = "10007_" + LogUtil.getStackMsg(e);
                msg.what = 4;
                handler.sendMessage(msg);
                String body = "";
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("listInspectionTask_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("listInspectionTask_2:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseJson = response.body().string();

                LogUtil.d4k("listInspectorTaskPost-" + responseJson);
                Message msg = new Message();
                // A matched HTTP error status gives what 401 with no obj, and the body is left
                // unparsed.
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject listInspectorTaskJson = new JSONObject(responseJson);
                    Integer error_code = listInspectorTaskJson.getInt("code");

                    if (error_code == 0) {
                        // The task list arrives as a string field,
                        // data.inspectionTaskResponseDtos, which JsonHelper then parses into an
                        // array. If either field is missing, control goes to the catch block and
                        // the handler gets what 4.
                        InspectionTaskRequestDto[] inspectionTaskArray = JsonHelper.fromJson(listInspectorTaskJson.getJSONObject("data").getString("inspectionTaskResponseDtos"), InspectionTaskRequestDto[].class);
                        // With zero tasks the handler gets what 0 at once and
                        // InspectionTaskService.saveOrUpdate is not called for that date.
                        if (inspectionTaskArray.length == 0) {
                            msg.what = 0;
                            handler.sendMessage(msg);
                            return;
                        }
                        // The non-empty array is passed on together with the date and the handler.
                        // Reporting success to the handler is left to that service.
                        InspectionTaskService.saveOrUpdate(date, inspectionTaskArray, handler);

                    } else {
                        msg.what = error_code;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A parse failure sends what 4 with no obj, and the raw reply goes to the log.
                    msg.what = 4;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listInspectionTask_3:AppVersion_2.0.19" + "\nresponseJson：" + responseJson + "\nmsg：" + LogUtil.getStackMsg(e));
                }

            }
        });
    }

    /**
     * 转换clonelist为LiveRecordRequestDto的方法
     */
    private static List<LiveRecordRequestDto> convert(List<LiveRecord> cloneLiveRecordRequest) {
        // Builds one DTO per live record, in list order. Each DTO copies only idx, answer,
        // liveRecordId, answerNum and answerOther. An empty list gives an empty list, which the
        // callers turn into an empty array in the request.
        List<LiveRecordRequestDto> liveRecordRequestDtos = new ArrayList<>();
        for (LiveRecord liveRecord : cloneLiveRecordRequest
                ) {
            LiveRecordRequestDto dto = new LiveRecordRequestDto();
            dto.setIdx(liveRecord.getIdx());
            dto.setAnswer(liveRecord.getAnswer());
            dto.setLiveRecordId(liveRecord.getLiveRecordId());
            dto.setAnswerNum(liveRecord.getAnswerNum());
            dto.setAnswerOther(liveRecord.getAnswerOther());
            liveRecordRequestDtos.add(dto);
        }
        return liveRecordRequestDtos;
    }

    /**
     * Refreshes one task from the server. Failures are reported by posting a BaseEvent whose type
     * is the caller's type, whose content is "false" and whose object is the task id. Success
     * writes to local storage and posts nothing from here.
     */
    public static void findInspectionTaskPost(final Long inspectionTaskId, final String type) {
        OkHttpServices httpService = new OkHttpServices();
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "findInspectionTask");
        JSONObject findInspectionTaskBodyJson = new JSONObject();
        try {
            // inspectionTaskId is boxed. If it is null, JSONObject.put leaves the key out rather
            // than storing a JSON null.
            findInspectionTaskBodyJson.put("inspectionTaskId", inspectionTaskId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.postCatchedException("findInspectionTask_1:AppVersion_2.0.19" + "body：" + findInspectionTaskBodyJson.toString() + "\n" + LogUtil.getStackMsg(e));
        }

        String Body = findInspectionTaskBodyJson.toString();

        httpService.asynPost(Url, Body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("findInspectionTask_2:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("findInspectionTask_3:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                // The same failure event is built in four places: here, for a matched HTTP status,
                // for a non-zero code other than 7004, and for a JSONException. A listener sees
                // the same event in every one of these cases.
                BaseEvent baseEvent = EventFactory.getInstance();
                baseEvent.type = type;
                baseEvent.content = "false";
                baseEvent.object = inspectionTaskId;
                EventBusUtil.post(baseEvent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String findInspectionTaskJson = response.body().string();
                LogUtil.d4k("findInspectionTaskPost=" + findInspectionTaskJson);
                // For an HTTP error status, only the numeric status is logged, not the body, and
                // the failure event is posted.
                if (contrastCode(response.code())) {
                    LogUtil.postCatchedException("findInspectionTask_4:AppVersion_2.0.19" + "\nresponse.code：" + response.code());
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = type;
                    baseEvent.content = "false";
                    baseEvent.object = inspectionTaskId;
                    EventBusUtil.post(baseEvent);
                    return;
                }

                try {
                    JSONObject resJson = new JSONObject(findInspectionTaskJson);
                    Integer error_code = resJson.getInt("code");

                    if (error_code == 0) {
                        // On success the task's attendance counts, remarkDSEJ and timeRuleCancel
                        // are written locally through InspectionTaskService, which also receives
                        // the caller's type.
                        InspectionTaskRequestDto inspectionTaskReponseDto = JsonHelper.fromJson(resJson.getJSONObject("data").toString(), InspectionTaskRequestDto.class);
                        InspectionTaskService.saveOrUpdate(inspectionTaskReponseDto.getInspectionTaskId(), inspectionTaskReponseDto.getTeacherNumAttend()
                                , inspectionTaskReponseDto.getMaleNumAttend(), inspectionTaskReponseDto.getFemaleNumAttend(), inspectionTaskReponseDto.getRemarkDSEJ(), inspectionTaskReponseDto.getTimeRuleCancel(), type);
                    } else if (7004 == error_code) {
                        InspectionTaskService.saveOrUpdateByTimeRuleCancel(inspectionTaskId);
                    } else {
                        BaseEvent baseEvent = EventFactory.getInstance();
                        baseEvent.type = type;
                        baseEvent.content = "false";
                        baseEvent.object = inspectionTaskId;
                        EventBusUtil.post(baseEvent);
                    }
                } catch (JSONException e) {
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = type;
                    baseEvent.content = "false";
                    baseEvent.object = inspectionTaskId;
                    EventBusUtil.post(baseEvent);
                    LogUtil.postCatchedException("findInspectionTask_5:AppVersion_2.0.19" + "\nresponseJson：" + findInspectionTaskJson + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Sends the whole stored task, using enTime as its end arrival time, together with all of its
     * live records. The handler receives 0 on success and the server code otherwise. It receives
     * 401 with obj 10005 for a matched HTTP status, and 4 with a text obj for transport or parse
     * failures.
     */
    public static void updateInspectionTaskPost(final String enTime, final Long inspectionTaskId, final Handler handler) {

        OkHttpServices httpService = new OkHttpServices();

        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "updateInspectionTask");

        InspectionTaskRequestWrapper inspectionTaskWrapper = new InspectionTaskRequestWrapper();
        // The task is used below without a null check, so it must already exist in local storage
        // for this id.
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        // A default Realm instance is open while the live records are listed. convert reads those
        // records after realm.close(), so listLiveRecord must return objects that can still be
        // read once this instance is closed.
        Realm realm = Realm.getDefaultInstance();
        List<LiveRecord> cloneLiveRecordRequest = LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();

        inspectionTaskWrapper.setInspectionTaskId(inspectionTaskId);
        // A null situation is sent as an empty string. Any other value is sent as its toString()
        // text.
        inspectionTaskWrapper.setSituation(inspectionTask.getSituation() == null ? "" : inspectionTask.getSituation().toString());
        inspectionTaskWrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        // Only the end arrival time comes from the parameter. Every other field is taken from the
        // stored task.
        inspectionTaskWrapper.setEndArrivalTime(enTime);
        inspectionTaskWrapper.setStudentNum(inspectionTask.getStudentNum());
        inspectionTaskWrapper.setMakeupNum(inspectionTask.getMakeupNum());
        inspectionTaskWrapper.setTeacherName(inspectionTask.getTeacherName());
        inspectionTaskWrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        inspectionTaskWrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        inspectionTaskWrapper.setSupplement(inspectionTask.getSupplement());
        inspectionTaskWrapper.setRemark(inspectionTask.getRemark());
        inspectionTaskWrapper.setOrganizationAddr(inspectionTask.getOrganizationAddr());
        inspectionTaskWrapper.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
        inspectionTaskWrapper.setMaleNumAttend(inspectionTask.getMaleNumAttend());
        inspectionTaskWrapper.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
        inspectionTaskWrapper.setMaleNum(inspectionTask.getMaleNum());
        inspectionTaskWrapper.setFemaleNum(inspectionTask.getFemaleNum());
        inspectionTaskWrapper.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
        inspectionTaskWrapper.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
        List<LiveRecordRequestDto> liveRecordRequestDtos = convert(cloneLiveRecordRequest);
        // toArray with an empty array argument returns a new array sized to the list, so zero
        // records become a zero-length array.
        inspectionTaskWrapper.setLiveRecordRequestDtos(liveRecordRequestDtos.toArray(new LiveRecordRequestDto[]{}));

        String body = JsonHelper.toJson(inspectionTaskWrapper);
        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // body stays empty unless call.execute() returns. Both exceptions are logged
                // before the handler hears of the failure.
                String body = "";

                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("updateInspectionTask_1:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e1));
                }

                LogUtil.postCatchedException("updateInspectionTask_2:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what = 4;
                // obj carries "10004_" plus the stack text, which separates this transport failure
                // from the parse failure, whose obj starts with "10006".
                msg.obj = "10004_" + LogUtil.getStackMsg(e);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Message msg = new Message();
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    // obj is the Integer 10005 here, while the other branches put either the
                    // server code or a string in obj. A receiver that reads obj has to check its
                    // type.
                    msg.obj = 10005;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject bodyJson = new JSONObject(body);
                    int error_code = bodyJson.getInt("code");
                    // what is 0 on success and the server code otherwise. obj holds the code as an
                    // Integer in both cases, so success carries obj 0.
                    if (error_code == 0) {
                        msg.what = 0;
                    } else {
                        msg.what = error_code;
                    }
                    msg.obj = error_code;
                    // Code 7004 updates the stored task through saveOrUpdateByTimeRuleCancel. That
                    // call is made before handler.sendMessage, so the update is started before the
                    // receiver is told.
                    if (7004 == error_code) {
                        InspectionTaskService.saveOrUpdateByTimeRuleCancel(inspectionTaskId);
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 4;
                    // obj holds "10006", the raw reply and the stack text, separated by newlines.
                    msg.obj = "10006\n" + body + "\nmsg：" + LogUtil.getStackMsg(e);
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateInspectionTask_3:AppVersion_2.0.19" + "\nresponseJson：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Marks a task's status on the server and reports only by event. The page must be "Main" or
     * "Preview", which selects the event type prefix. Any other page leaves the type as
     * EventFactory.getInstance() supplies it.
     */
    public static void updateStatusOfInspectionTaskPost(final Long inspectionTaskId, final String page) {
        OkHttpServices httpService = new OkHttpServices();
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "updateStatusOfInspectionTask");
        JSONObject updateStatusBodyJson = new JSONObject();

        try {
            updateStatusBodyJson.put("inspectionTaskId", inspectionTaskId);
        } catch (Exception e) {
            LogUtil.postCatchedException("updateStatusOfInspectionTask_1:AppVersion_2.0.19" + "body：" + updateStatusBodyJson.toString() + "\n" + LogUtil.getStackMsg(e));
        }
        String Body = updateStatusBodyJson.toString();
        httpService.asynPost(Url, Body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("updateStatusOfInspectionTask_2:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("updateStatusOfInspectionTask_3:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                // Transport failure posts a _Failure event with code 10001, and content set to the
                // body and stack text.
                BaseEvent baseEvent = EventFactory.getInstance();
                if ("Main".equals(page)) {
                    baseEvent.type = "Main_Failure";
                }
                if ("Preview".equals(page)) {
                    baseEvent.type = "Preview_Failure";
                }
                baseEvent.code = 10001;
                baseEvent.content = "body：" + body + "\nmsg：" + LogUtil.getStackMsg(e);
                EventBusUtil.post(baseEvent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the other calls, this one does not check the HTTP status with
                // contrastCode. An error page that isn't JSON ends in the catch block with code
                // 10003.
                String updateStatusJson = response.body().string();
                try {
                    JSONObject resJson = new JSONObject(updateStatusJson);
                    int error_code = resJson.getInt("code");
                    BaseEvent baseEvent = EventFactory.getInstance();
                    // A code of 0 gives a _Success event with an empty-handed content. Any other
                    // code gives a _Failure event whose content is that code as text. The event's
                    // code field carries the server code in both cases.
                    if (error_code == 0) {
                        if ("Main".equals(page)) {
                            baseEvent.type = "Main_Success";
                        }
                        if ("Preview".equals(page)) {
                            baseEvent.type = "Preview_Success";
                        }
                    } else {
                        if ("Main".equals(page)) {
                            baseEvent.type = "Main_Failure";
                        }
                        if ("Preview".equals(page)) {
                            baseEvent.type = "Preview_Failure";
                        }
                        baseEvent.content = String.valueOf(error_code);
                    }
                    baseEvent.code = error_code;
                    EventBusUtil.post(baseEvent);
                } catch (Exception e) {
                    // A parse failure posts a _Failure event with code 10003. Its content is the
                    // stack text followed by the raw reply.
                    BaseEvent baseEvent = EventFactory.getInstance();

                    if ("Main".equals(page)) {
                        baseEvent.type = "Main_Failure";
                    }
                    if ("Preview".equals(page)) {
                        baseEvent.type = "Preview_Failure";
                    }
                    baseEvent.code = 10003;
                    baseEvent.content = LogUtil.getStackMsg(e) + "\n" + updateStatusJson;
                    EventBusUtil.post(baseEvent);

                    LogUtil.postCatchedException("updateStatusOfInspectionTask_3:AppVersion_2.0.19" + "\nresponseJson：" + updateStatusJson + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Overload that sends the stored end arrival time instead of a parameter. On success it posts
     * a "Main_Notification_Upload" event and sends no handler message. A transport failure sends
     * what 404, a matched HTTP status 401, a parse failure 4, and any other non-zero code goes out
     * as its own what.
     */
    public static void updateInspectionTaskPost(final Long inspectionTaskId, final Handler handler) {

        OkHttpServices httpService = new OkHttpServices();

        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "updateInspectionTask");

        InspectionTaskRequestWrapper inspectionTaskWrapper = new InspectionTaskRequestWrapper();
        // As in the other overload, the task must already exist locally because it is read without
        // a null check.
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        Realm realm = Realm.getDefaultInstance();
        List<LiveRecord> cloneLiveRecordRequest = LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();

        inspectionTaskWrapper.setInspectionTaskId(inspectionTaskId);
        inspectionTaskWrapper.setSituation(inspectionTask.getSituation() == null ? "" : inspectionTask.getSituation().toString());
        inspectionTaskWrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        // Logs the stored end time before it is copied. It may be null if the task was never given
        // one.
        LogUtil.d4k("endArrivalTime " + inspectionTask.getEndArrivalTime());
        inspectionTaskWrapper.setEndArrivalTime(inspectionTask.getEndArrivalTime());
        inspectionTaskWrapper.setStudentNum(inspectionTask.getStudentNum());
        inspectionTaskWrapper.setMakeupNum(inspectionTask.getMakeupNum());
        inspectionTaskWrapper.setTeacherName(inspectionTask.getTeacherName());
        inspectionTaskWrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        inspectionTaskWrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        inspectionTaskWrapper.setSupplement(inspectionTask.getSupplement());
        inspectionTaskWrapper.setRemark(inspectionTask.getRemark());
        inspectionTaskWrapper.setOrganizationAddr(inspectionTask.getOrganizationAddr());
        inspectionTaskWrapper.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
        inspectionTaskWrapper.setMaleNumAttend(inspectionTask.getMaleNumAttend());
        inspectionTaskWrapper.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
        inspectionTaskWrapper.setMaleNum(inspectionTask.getMaleNum());
        inspectionTaskWrapper.setFemaleNum(inspectionTask.getFemaleNum());
        inspectionTaskWrapper.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
        inspectionTaskWrapper.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
        List<LiveRecordRequestDto> liveRecordRequestDtos = convert(cloneLiveRecordRequest);
        inspectionTaskWrapper.setLiveRecordRequestDtos(liveRecordRequestDtos.toArray(new LiveRecordRequestDto[]{}));

        String body = JsonHelper.toJson(inspectionTaskWrapper);
        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();

                } catch (Exception e1) {
                    LogUtil.postCatchedException("updateInspectionTask_4:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("updateInspectionTask_5:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                Message msg = new Message();
                // A transport failure here gives what 404, whereas the enTime overload gives what
                // 4 with a text obj.
                msg.what = 404;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Message msg = new Message();
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject bodyJson = new JSONObject(body);
                    int error_code = bodyJson.getInt("code");
                    if (error_code == 0) {
                        //上传通知
                        BaseEvent baseEvent = EventFactory.getInstance();
                        // Success is reported only through this event, with empty content. A
                        // listener for "Main_Notification_Upload" must be registered, or the
                        // caller gets no result.
                        baseEvent.type = "Main_Notification_Upload";
                        baseEvent.content = "";
                        EventBusUtil.post(baseEvent);
                    } else if (5003 == error_code) {
                        msg.what = 5003;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = error_code;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 4;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateInspectionTask_6:AppVersion_2.0.19" + "\nresponseJson：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Uploads the photos one at a time, in list order, and waits for each reply, because
     * httpService.post returns the parsed JSON directly. It returns 0 once every file has been
     * sent. It returns null as soon as one file gets an error code, code 7002, or a reply that
     * can't be read, and the files after it are not sent.
     */
    public static Integer updateInspectionTaskFilePost(final List<InspectionTaskFile> updateInspectionTaskFileList, final String page, final Context context, boolean isMainLimitUpload) {
        OkHttpServices httpService = new OkHttpServices();
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "updateInspectionTaskFile");
        //上传图片
        for (int i = 0; i < updateInspectionTaskFileList.size(); i++) {
            // The index i is reported in the success events below. For example, the third file in
            // the list gives content "2".
            InspectionTaskFile inspectionTaskFile = updateInspectionTaskFileList.get(i);
            JSONObject bodyJson = new JSONObject();
            try {
                // The file name gets ".jpg" appended only if it lacks that text anywhere. "photo"
                // becomes "photo.jpg", while "a.jpg" and "x.jpg.png" are left unchanged.
                String filename = inspectionTaskFile.getFileName();
                bodyJson.put("inspectionTaskId", inspectionTaskFile.getInspectionTaskId());
                bodyJson.put("type", inspectionTaskFile.getType());
                // The image at the local path is encoded by compressionHelper.imageEncode and
                // placed in the body's "file" field.
                bodyJson.put("file", compressionHelper.imageEncode(inspectionTaskFile.getLocalFilePath(), context));
                if (!filename.contains(".jpg")) {
                    filename = filename + ".jpg";
                }
                bodyJson.put("filename", filename);
                bodyJson.put("remark", inspectionTaskFile.getRemark());
            } catch (JSONException e) {
                LogUtil.postCatchedException("updateInspectionTaskFile_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e));
                BaseEvent baseEvent = EventFactory.getInstance();
                baseEvent.type = "Preview_Notification_Error";
                baseEvent.content = "";
                baseEvent.object = "Preview_Notification_Error_1：" + LogUtil.getStackMsg(e);
                EventBusUtil.post(baseEvent);
            }
            JSONObject updateInspectionTaskFilejson = httpService.post(Url, bodyJson.toString());
            try {
                // Any exception while reading the code jumps to the catch block, which posts a
                // Timeout event and ends the batch.
                int error_code = updateInspectionTaskFilejson.getInt("code");
                // Any code other than 0 or 7002 ends the batch. The isMainLimitUpload flag picks
                // the event type, Main_Notification_Upload_Error or Preview_Notification_Error,
                // and the event's content is the code as text.
                if (isMainLimitUpload && error_code != 0 && error_code != 7002) {
                    LogUtil.postCatchedException("updateInspectionTaskFile_2:AppVersion_2.0.19" + "\nresponseJson：" + updateInspectionTaskFilejson.toString());
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Main_Notification_Upload_Error";
                    baseEvent.content = String.valueOf(error_code);
                    baseEvent.object = "Main_Notification_Upload_Error：" + updateInspectionTaskFilejson.toString();
                    EventBusUtil.post(baseEvent);
                    return null;
                } else if (!isMainLimitUpload && error_code != 0 && error_code != 7002) {
                    //上传通知
                    LogUtil.postCatchedException("updateInspectionTaskFile_3:AppVersion_2.0.19" + "\nresponseJson：" + updateInspectionTaskFilejson.toString());
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Preview_Notification_Error";
                    baseEvent.content = String.valueOf(error_code);
                    baseEvent.object = "Preview_Notification_Error_2：" + updateInspectionTaskFilejson.toString();
                    EventBusUtil.post(baseEvent);
                    return null;
                } else if (isMainLimitUpload && error_code == 0) {
                    //上传通知
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Main_Notification_Upload_Success";
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                }
                // For the Preview flow, the page picks Main_Notification_Success or
                // Preview_Notification_Success. Any other page leaves the type as EventFactory
                // supplies it.
                if (!isMainLimitUpload && error_code == 0) {
                    //上传通知
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent baseEvent = EventFactory.getInstance();
                    if ("Main".equals(page)) {
                        baseEvent.type = "Main_Notification_Success";
                    }
                    if ("Preview".equals(page)) {
                        baseEvent.type = "Preview_Notification_Success";
                    }
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                }
                // Code 7002 also marks the file as uploaded. It posts Main_Task_Disabled whatever
                // the flag is, and it stops the batch with null, so the remaining files are not
                // sent.
                if (7002 == error_code) {
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Main_Task_Disabled";
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                    return null;
                }
            } catch (Exception e) {
                // The Timeout event type depends only on the flag. Its object holds the reply and
                // the stack text, joined by newlines.
                BaseEvent baseEvent = EventFactory.getInstance();
                if (isMainLimitUpload) {
                    baseEvent.type = "Main_Notification_Timeout";
                } else {
                    baseEvent.type = "Preview_Notification_Timeout";
                }
                baseEvent.object = baseEvent.type + "\n" + updateInspectionTaskFilejson.toString() + "\n" + LogUtil.getStackMsg(e);
                LogUtil.postCatchedException("updateInspectionTaskFile_4:AppVersion_2.0.19" + "\n" + baseEvent.type + "\n" + updateInspectionTaskFilejson.toString() + "\n" + LogUtil.getStackMsg(e));
                EventBusUtil.post(baseEvent);
                return null;
            }

        }
        // An empty list returns 0 straight away without sending any request.
        return 0;
    }

    /**
     * Cancels a task with a remark. On success it posts a BaseEvent with the caller's type and the
     * task id as object, and sends no handler message. Failures go to the handler: 404 for
     * transport, 401 for a matched HTTP status, 4 for a bad reply, and any other code as its own
     * what.
     */
    public static void cancelInspectionTask(final Long inspectionTaskId, final String cancelRemark, final Handler handler, final String type) {
        OkHttpServices httpService = new OkHttpServices();
        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "cancelInspectionTask");
        JSONObject cancelInspectionTaskJson = new JSONObject();

        try {
            cancelInspectionTaskJson.put("inspectionTaskId", inspectionTaskId);
            cancelInspectionTaskJson.put("cancelRemark", cancelRemark);
        } catch (JSONException e) {
            LogUtil.postCatchedException("cancelInspectionTask_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e));
        }

        String body = cancelInspectionTaskJson.toString();
        // The request body, including the cancel remark, is written to the debug log before
        // sending.
        LogUtil.d4k("cancelInspectionTask=" + body);
        httpService.asynPost(Url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("cancelInspectionTask_2:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("cancelInspectionTask_3:AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what = 404;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String cancelInspectionTaskJson = response.body().string();
                Message msg = new Message();
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(cancelInspectionTaskJson);
                    Integer error_code = jsonObject.getInt("code");
                    if (error_code == 0) {
                        BaseEvent baseEvent = EventFactory.getInstance();
                        baseEvent.type = type;
                        baseEvent.content = "";
                        baseEvent.object = inspectionTaskId;
                        EventBusUtil.post(baseEvent);

                    } else {
                        msg.what = error_code;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 4;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("cancelInspectionTask_4:AppVersion_2.0.19" + "\nresponseJson：" + cancelInspectionTaskJson + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Returns true only for statuses 400 to 417 and 500 to 505. Others, such as 418, 429 or 200,
     * return false, and the caller goes on to parse the body as JSON.
     */
    static boolean contrastCode(int code) {
        Integer[] codes = {400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 500, 501, 502, 503, 504, 505};
        for (Integer i : codes
                ) {
            // i is unboxed for the comparison, so the check compares numbers rather than object
            // identity.
            if (code == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every message from this method tags itself: obj is either the string "listTimeRule" or a
     * SuccessResponseDto whose apiName is "listTimeRule". One handler can therefore serve several
     * of these requests and tell them apart by obj.
     */
    public static void listTimeRulePost(final Long trainingId, final Handler handler) {
        final OkHttpServices httpService = new OkHttpServices();
        final String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "listTimeRule");

        TimeRuleQueryWrapper timeRuleQueryWrapper = new TimeRuleQueryWrapper();
        timeRuleQueryWrapper.setTrainingId(trainingId);

        String body = JsonHelper.toJson(timeRuleQueryWrapper);
        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();

                } catch (Exception e1) {
                    LogUtil.postCatchedException("listTimeRule_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("listTimeRule_2AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));

                Message msg = new Message();
                // A transport failure sends what 4. A matched HTTP status sends what 401. Both
                // carry only the API name in obj.
                msg.what = 4;
                msg.obj = "listTimeRule";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("listTimeRuleLog-1-" + body);
                Message msg = new Message();

                if (contrastCode(response.code())) {
                    msg.what = 401;
                    msg.obj = "listTimeRule";
                    handler.sendMessage(msg);

                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer error_code = jsonObject.getInt("code");

                    if (error_code == 0) {
                        // A successful reply must hold data.timeRuleResponseDtos. If it is
                        // missing, the handler gets what 4.
                        TimeRuleResponseDto[] timeRuleResponseDtos = JsonHelper.fromJson(jsonObject.getJSONObject("data").getString("timeRuleResponseDtos"), TimeRuleResponseDto[].class);

                        // On success, what is 0 and obj is a SuccessResponseDto wrapping the
                        // parsed TimeRuleResponseDto array.
                        msg.what = 0;
                        SuccessResponseDto successResponseDto = new SuccessResponseDto();
                        successResponseDto.setApiName("listTimeRule");
                        successResponseDto.setObject(timeRuleResponseDtos);
                        msg.obj = successResponseDto;
                    } else {
                        msg.what = error_code;
                        msg.obj = "listTimeRule";
                    }
                    // One send covers both the success branch and the non-zero code branch, which
                    // have each filled in what and obj above.
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    msg.what = 4;
                    msg.obj = "listTimeRule";
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listTimeRule_3:AppVersion_2.0.19" + "\nresponseJson：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Uses the same tagging as listTimeRulePost, with "listTrainingStudentAttend" as the name in
     * every obj, so a shared handler can tell the replies apart.
     */
    public static void listTrainingStudentAttendPost(final Long trainingId, Date date, final Handler handler) {
        final OkHttpServices httpService = new OkHttpServices();
        final String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "listTrainingStudentAttend");

        TrainingStudentAttendQueryWrapper trainingStudentAttendQueryWrapper = new TrainingStudentAttendQueryWrapper();
        trainingStudentAttendQueryWrapper.setTrainingId(trainingId);
        // The Date is placed in the wrapper as is, so JsonHelper decides how it is written in the
        // body.
        trainingStudentAttendQueryWrapper.setDate(date);

        String body = JsonHelper.toJson(trainingStudentAttendQueryWrapper);
        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                } catch (Exception e1) {
                    LogUtil.postCatchedException("listTrainingStudentAttend_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("listTrainingStudentAttend_2AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what = 4;
                msg.obj = "listTrainingStudentAttend";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Message msg = new Message();
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    msg.obj = "listTrainingStudentAttend";
                    handler.sendMessage(msg);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer error_code = jsonObject.getInt("code");

                    if (error_code == 0) {

                        // A successful reply must hold data.trainingStudentAttendResponseDtos as a
                        // string field. If it is missing, control goes to the catch block and the
                        // handler gets what 4.
                        TrainingStudentAttendResponseDto[] trainingStudentAttendResponseDto = JsonHelper.fromJson(jsonObject.getJSONObject("data").getString("trainingStudentAttendResponseDtos"), TrainingStudentAttendResponseDto[].class);

                        msg.what = 0;
                        SuccessResponseDto successResponseDto = new SuccessResponseDto();
                        successResponseDto.setApiName("listTrainingStudentAttend");
                        successResponseDto.setObject(trainingStudentAttendResponseDto);
                        msg.obj = successResponseDto;
                    } else {
                        msg.what = error_code;
                        msg.obj = "listTrainingStudentAttend";
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 4;
                    msg.obj = "listTrainingStudentAttend";
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listTrainingStudentAttend_3:AppVersion_2.0.19" + "\nresponseJson：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }


    /**
     * Sends only the task id and its live records, with no other task fields. On success it calls
     * InspectionTaskService.saveOrUpdate with the handler and sends no message itself, so any
     * success report must come from that service.
     */
    public static void updateStep2OfInspectionTaskPost(final Long inspectionTaskId, final Handler handler) {
        OkHttpServices httpService = new OkHttpServices();

        String Url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME", "updateStep2OfInspectionTask");

        InspectionTaskRequestWrapper inspectionTaskWrapper = new InspectionTaskRequestWrapper();

        Realm realm = Realm.getDefaultInstance();
        // As in updateInspectionTaskPost, the records are read by convert after realm.close(), so
        // they must still be readable once this instance is closed.
        List<LiveRecord> cloneLiveRecordRequest = LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();

        inspectionTaskWrapper.setInspectionTaskId(inspectionTaskId);
        List<LiveRecordRequestDto> liveRecordRequestDtos = convert(cloneLiveRecordRequest);
        inspectionTaskWrapper.setLiveRecordRequestDtos(liveRecordRequestDtos.toArray(new LiveRecordRequestDto[]{}));
        String body = JsonHelper.toJson(inspectionTaskWrapper);

        LogUtil.d4k("BODY=" + body);

        httpService.asynPost(Url, body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();

                } catch (Exception e1) {
                    LogUtil.postCatchedException("updateStep2OfInspectionTask_1:AppVersion_2.0.19" + "\nmsg：" + LogUtil.getStackMsg(e1));
                }
                LogUtil.postCatchedException("updateStep2OfInspectionTask_2AppVersion_2.0.19" + "\nbody：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what = 4;
                // A transport failure sends what 4 with the bare stack text in obj, with no
                // numeric prefix.
                msg.obj = LogUtil.getStackMsg(e);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d4k("updateStep2OfInspectionTaskLog-1-" + body);
                Message msg = new Message();
                // A matched HTTP status sends what 401 with no obj.
                if (contrastCode(response.code())) {
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Integer error_code = jsonObject.getInt("code");

                    if (error_code == 0) {
                        InspectionTaskService.saveOrUpdate(inspectionTaskId, handler);
                    } else {
                        msg.what = error_code;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A reply that can't be parsed also sends what 4 with the stack text in obj,
                    // so the receiver can't tell it apart from a transport failure by obj alone.
                    msg.what = 4;
                    msg.obj = LogUtil.getStackMsg(e);
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateStep2OfInspectionTaskPost_3:AppVersion_2.0.19" + "\nresponseJson：" + body + "\nmsg：" + LogUtil.getStackMsg(e));
                }
            }
        });
    }
}
