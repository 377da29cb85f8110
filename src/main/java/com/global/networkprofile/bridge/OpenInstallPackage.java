/*
 * Supplies OpenInstallModule on demand. React reads the module's metadata from
 * getReactModuleInfoProvider, then calls getModule with a name when the module is needed.
 */
package com.global.networkprofile.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.global.networkprofile.StringFog;

import app.core.MapUtils;
import app.core.ModuleInfoMaps;
import core.StringUtils;

public final class OpenInstallPackage extends BaseReactPackage {
	@Override
	public NativeModule getModule(String name, ReactApplicationContext reactContext) {
		StringFog.decrypt(new byte[]{}, new byte[]{});
		StringFog.decrypt(new byte[]{}, new byte[]{});
		// Only a name equal to this decrypted string builds a module; any other name yields null.
		if (StringUtils.equals(name, StringFog.decrypt(new byte[]{}, new byte[]{}))) {
			return new OpenInstallModule(reactContext);
		}
		return null;
	}

	@Override
	public ReactModuleInfoProvider getReactModuleInfoProvider() {
		return () -> {
			String key = StringFog.decrypt(new byte[]{}, new byte[]{});
			String name = StringFog.decrypt(new byte[]{}, new byte[]{});

			StringFog.decrypt(new byte[]{}, new byte[]{});
			// The last flag marks the module as a TurboModule. The map key, the info name and the
			// name checked in getModule come from separate decrypt calls, so they must decrypt to
			// the same value for lookups to match.
			return MapUtils.toMap(ModuleInfoMaps.listOf(key, new ReactModuleInfo(name, OpenInstallModule.class.getName(), false, false, false, true)));
		};
	}
}
