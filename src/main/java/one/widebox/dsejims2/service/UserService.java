package one.widebox.dsejims2.service;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import one.widebox.dsejims2.dtos.UserDto;

/**
 * The logged-in user in the local store.
 */
public class UserService {

    /**
     * Stores userDto as the one logged-in user. When sendMessage is set, the handler then gets
     * what 0.
     */
    public static void saveOrUpdate(final UserDto userDto, Handler handler, boolean sendMessage) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(UserDto.class);
            r.copyToRealmOrUpdate(userDto);
        });
        realm.close();
        if (sendMessage) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    public static void deleteUser() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.delete(UserDto.class));
        realm.close();
    }
}
