// Stand-in for RongCloud IMKit's RongExtensionManager: the registered extension modules, whose plugins the input
// bar offers, and the quick phrases it shows.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private final List<String> phrases = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** Adds phrases to the ones the input bar offers; a tap sends one. */
    public void addPhraseList(List<String> list) {
        for (String phrase : list) {
            if (!phrases.contains(phrase)) {
                phrases.add(phrase);
            }
        }
    }

    public List<String> getPhraseList() {
        return new ArrayList<>(phrases);
    }
}
