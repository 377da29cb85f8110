/*
 * React Native package whose native-module and view-manager lists both come from
 * ModuleRegistry.createEmptyList, ignoring the context. Lookup of a single module by name defers
 * to ReactPackage's default getModule, so this class adds nothing of its own to that lookup.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public final class ReactModulePackage
implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactApplicationContext) {
        return ModuleRegistry.createEmptyList();
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactApplicationContext) {
        return ModuleRegistry.createEmptyList();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactApplicationContext) {
        return ReactPackage.super.getModule(name, reactApplicationContext);
    }
}
