package com.mibelix.problem;

import android.app.Application;

import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helper of the notes tests: the seeded manager (employee 3) signed in, as a login leaves it. */
public final class NotesLogin {
    private NotesLogin() {
    }

    public static void signIn(Backend backend) throws Exception {
        // the app's singletons keep the context they first saw: let them take this test's one
        for (Class<?> single : new Class<?>[]{RequestJsonBuilder.class, DbHelper.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setUuid(app, backend.server.db.login("3", "test"));
        LoginBean user = new LoginBean();
        user.setUserid("3");
        PreferenceUtils.putObject(app, "KEY_LOGIN_USER", user);
    }
}
