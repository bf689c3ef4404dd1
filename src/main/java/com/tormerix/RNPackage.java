/*
 * Registers one native module and two view managers with a React Native host. Both methods build
 * fresh lists and fresh instances on each call.
 */
package com.tormerix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the host the player module and the RNPlayer and RNHighlight view managers.
 */
public class RNPackage implements ReactPackage {

    /**
     * Each call makes a new module bound to the given context.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNPlayerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new RNPlayer());
        managers.add(new RNHighlight());
        return managers;
    }
}
