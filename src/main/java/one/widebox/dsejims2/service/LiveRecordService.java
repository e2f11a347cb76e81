package one.widebox.dsejims2.service;

import io.realm.Realm;

import java.util.List;

import one.widebox.dsejims2.entity.LiveRecord;

public class LiveRecordService {

    /** Copies of a task's stored live records, readable after the Realm is closed. */
    public static List<LiveRecord> listLiveRecord(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        List<LiveRecord> records = realm.copyFromRealm(realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTaskId).findAll());
        realm.close();
        return records;
    }
}
