/*
 * Checks the settings screen by clicking its entries and reading the intents Robolectric records,
 * with no backend involved. The logout case seeds the stored password, the uuid and the shared
 * node list, confirms the dialog, and expects all three emptied and the login screen started.
 */
package com.mibelix.problem.activity;

import android.app.Dialog;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page: each entry opens its screen, and logging out forgets the user and returns to the login. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ids and screens are paired by index: setting1 must open ContactsActivity, and so on
        // through setting7 and CartActivity.
        int[] ids = {R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4, R.id.setting5, R.id.setting6, R.id.setting7};
        Class<?>[] screens = {ContactsActivity.class, SignActivity.class, CompanyActivity.class, MyInfoActivity.class,
                PasswordActivity.class, IndentActivity.class, CartActivity.class};
        for (int i = 0; i < ids.length; i++) {
            setting.findViewById(ids[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each loop pass reads only
            // the one its own click started.
            assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutAfterConfirmingForgetsTheLoginAndOpensLogin() {
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_PWD", "12345678");
        PreferenceUtils.setUuid(RuntimeEnvironment.getApplication(), "token");
        // nodeList is static and outlives the activity, so logout is expected to clear it as well
        // as the preferences.
        AppConstants.nodeList.add(new NodeResource());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting8).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking setting8 only shows the dialog; nothing is started until it is confirmed.
        assertNull(shadowOf(setting).getNextStartedActivity());
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();

        assertEquals(LoginActivty.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // After logout the password and uuid read back as empty strings.
        assertEquals("", PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_PWD", String.class));
        assertEquals("", PreferenceUtils.getUuid(RuntimeEnvironment.getApplication()));
        assertTrue(AppConstants.nodeList.isEmpty());
    }
}
