package one.widebox.dsejims2.service;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import java.util.Date;

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;

/**
 * The inspection tasks in the local store, kept by their task id.
 */
public class InspectionTaskService {

    /** A copy of the stored task, or null. */
    public static InspectionTask findByInspectionTaskId(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        InspectionTask task = find(realm, inspectionTaskId);
        InspectionTask copy = task == null ? null : realm.copyFromRealm(task);
        realm.close();
        return copy;
    }

    /** Saves each task as the server sent it, tied to date, then sends the handler what 0. */
    public static void saveOrUpdate(final Date date, final InspectionTaskRequestDto[] inspectionTaskArray, Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (InspectionTaskRequestDto dto : inspectionTaskArray) {
                InspectionTask task = JsonHelper.fromJson(JsonHelper.toJson(dto), InspectionTask.class);
                task.setDate(date);
                r.copyToRealmOrUpdate(task);
            }
        });
        realm.close();
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Writes a reloaded task's attendance, remarkDSEJ and time-rule-cancel onto the stored task,
     * then posts an event of type with the task id as object: content "true", or "false" when the
     * task could not be updated.
     */
    public static void saveOrUpdate(final Long inspectionTaskId, final Integer teacherNumAttend, final Integer maleNumAttend,
                                    final Integer femaleNumAttend, final String remarkDSEJ, final Boolean timeRuleCancel, String type) {
        BaseEvent baseEvent = EventFactory.getInstance();
        baseEvent.type = type;
        baseEvent.object = inspectionTaskId;
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                InspectionTask task = find(r, inspectionTaskId);
                task.setTeacherNumAttend(teacherNumAttend);
                task.setMaleNumAttend(maleNumAttend);
                task.setFemaleNumAttend(femaleNumAttend);
                task.setRemarkDSEJ(remarkDSEJ);
                task.setTimeRuleCancel(timeRuleCancel);
            });
            baseEvent.content = "true";
        } catch (Exception e) {
            LogUtil.postCatchedException("InspectionTaskService.saveOrUpdate\nmsg：" + LogUtil.getStackMsg(e));
            baseEvent.content = "false";
        }
        realm.close();
        EventBusUtil.post(baseEvent);
    }

    /** Marks the stored task's time rule cancelled. */
    public static void saveOrUpdateByTimeRuleCancel(final Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            InspectionTask task = find(r, inspectionTaskId);
            if (task != null) {
                task.setTimeRuleCancel(true);
            }
        });
        realm.close();
    }

    /** Records that the stored task's step 2 went up, then sends the handler what 0. */
    public static void saveOrUpdate(final Long inspectionTaskId, Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            InspectionTask task = find(r, inspectionTaskId);
            if (task != null) {
                task.setStep2Uploaded(true);
            }
        });
        realm.close();
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    private static InspectionTask find(Realm realm, Long inspectionTaskId) {
        return realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
    }
}
