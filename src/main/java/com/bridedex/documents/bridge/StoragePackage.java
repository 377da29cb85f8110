/*
 * Registers no native modules or view managers. Its only effect is to hand the React context to
 * StoragePlatformBridge when React asks for native modules, so that storage paths can be resolved
 * afterwards.
 */
package com.bridedex.documents.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import core.CollectionUtils;

public final class StoragePackage implements ReactPackage {
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// This must run before getStorageBaseDir, which returns null until a context is stored.
		StoragePlatformBridge.install(reactContext);
		return CollectionUtils.emptyList();
	}

	@Override
	public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
		return CollectionUtils.emptyList();
	}
}
