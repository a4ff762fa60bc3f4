package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's MobApplication (vendor SDK, not served): a plain Application that lets the
 * app's own Application subclass run. It starts no vendor service.
 */
public class MobApplication extends Application {
}
