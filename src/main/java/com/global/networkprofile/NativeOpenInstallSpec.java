/*
 * Declares the contract of a React native module: the name it registers under and four methods
 * callable from JavaScript, each finishing through a Promise. Subclasses supply the behaviour.
 * getName returns NAME, which StringFog.decrypt produces once, when the class loads.
 */
package com.global.networkprofile;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeOpenInstallSpec extends ReactContextBaseJavaModule implements TurboModule {
	public static final String NAME = StringFog.decrypt(new byte[]{}, new byte[]{});

	public NativeOpenInstallSpec(ReactApplicationContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@ReactMethod
	@DoNotStrip
	public abstract void init(Promise promise);

	@ReactMethod
	@DoNotStrip
	public abstract void reportRegister(Promise promise);

	@ReactMethod
	@DoNotStrip
	public abstract void getInstallInfo(double timeout, Promise promise);

	@ReactMethod
	@DoNotStrip
	public abstract void configAndroid(ReadableMap options, Promise promise);
}
