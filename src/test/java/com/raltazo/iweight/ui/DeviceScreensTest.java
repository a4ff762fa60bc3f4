package com.raltazo.iweight.ui;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.stubs.scale.StandInScale;
import com.raltazo.iweight.wby.WBYService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding the scale, the device screen and its help page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private static final String MAC = "C8:B2:1E:00:00:02";
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences sp() {
        return app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    }

    /** The search lists the scale it hears; tapping it binds it and returns to the main screen. */
    @Test
    public void bindFindsAndBindsTheScale() {
        ScreensFixture.loggedInAnn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
        StandInScale scale = StandInScale.install(MAC, "iWeight", 2);

        ActivityController<BindDeviceActivity> c = Robolectric.buildActivity(BindDeviceActivity.class,
                ScreensFixture.fromMain(BindDeviceActivity.class, StringConstant.IT_Type_yonghumode).putExtra("bind_step", 1)).setup();
        shadowOf(getMainLooper()).idle();
        scale.advertise();
        shadowOf(getMainLooper()).idle();
        ListView list = c.get().findViewById(R.id.lv_bd_deviceslist);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bd_item_name_address))
                .getText().toString().contains(MAC));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MAC, sp().getString(StringConstant.SP_BindDevice_Address, ""));
        assertEquals(2, sp().getInt(StringConstant.SP_BindDevice_DeviceType, -1));
        Intent main = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("hasbind", main.getStringExtra(StringConstant.IT_ACTSkip_includeData));
        assertTrue(c.get().isFinishing());
    }

    /** The help page leads to the device screen, which shows the bound scale and unbinds it. */
    @Test
    public void deviceScreenShowsAndUnbinds() {
        sp().edit().putString(StringConstant.SP_BindDevice_Address, MAC).putInt(StringConstant.SP_BindDevice_DeviceType, 2).commit();
        // no scale connected: the measuring service is not running, so binding to it connects nothing
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, WBYService.class));

        HelpForConnectActivity help = Robolectric.buildActivity(HelpForConnectActivity.class).setup().get();
        help.findViewById(R.id.tv_hfc_tobind).performClick();
        Intent toDevice = shadowOf(help).getNextStartedActivity();
        assertEquals(MyDeviceActivity.class.getName(), toDevice.getComponent().getClassName());

        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class, toDevice).setup().get();
        assertEquals(MAC, ((TextView) device.findViewById(R.id.tv_md_bindstatus_address)).getText().toString());
        assertEquals(device.getString(R.string.not_connect), ((TextView) device.findViewById(R.id.tv_md_contectstatus)).getText().toString());
        device.findViewById(R.id.rl_md_bindstatus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        assertEquals("", sp().getString(StringConstant.SP_BindDevice_Address, null));
        assertEquals(device.getString(R.string.to_bind_long), ((TextView) device.findViewById(R.id.tv_md_bindstatus)).getText().toString());

        device.findViewById(R.id.rl_md_bindstatus).performClick();
        Intent toBind = shadowOf(device).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals(1, toBind.getIntExtra("bind_step", 0));
    }
}
