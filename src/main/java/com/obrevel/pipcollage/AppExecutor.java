package com.obrevel.pipcollage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutor {
    /** The shared background executor. */
    public static final ExecutorService pool = Executors.newCachedThreadPool();
}
