/*
 * Marks a stored photo uploaded by looking up its row by localFilePath inside a transaction and
 * writing upLoadType 1. The argument is used only for its path, so an unmanaged copy works.
 */
package one.widebox.dsejims2.service;

import io.realm.Realm;

import one.widebox.dsejims2.entity.InspectionTaskFile;

public class InspectionTaskFileService {

    private static final int UPLOADED = 1;

    /** Marks the stored file as uploaded. */
    public static void updateUpLoadType(final InspectionTaskFile inspectionTaskFile) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            InspectionTaskFile stored = r.where(InspectionTaskFile.class).equalTo("localFilePath", inspectionTaskFile.getLocalFilePath()).findFirst();
            // A path that was never stored is skipped, not added.
            if (stored != null) {
                stored.setUpLoadType(UPLOADED);
            }
        });
        realm.close();
    }
}
