package com.lantavia.scanner;

/**
 * Engine modules of the scan process. Their set-up runs once per process, before the engine
 * loads.
 */
public class Module {
    public static class Factory {
        private static boolean sInitialized;

        public static synchronized void initializeModules() {
            if (sInitialized)
                return;
            // the engine in use ships as one module that loads itself in init()
            sInitialized = true;
        }
    }
}
