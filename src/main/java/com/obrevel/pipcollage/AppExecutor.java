/*
 * A single cached thread pool, created when the class loads, that any class can hand background
 * work to.
 */
package com.obrevel.pipcollage;

import java.util.concurrent.*;

public class AppExecutor {
    public static final ExecutorService pool = Executors.newCachedThreadPool();
}
