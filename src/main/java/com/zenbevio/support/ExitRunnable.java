/*
 * Ends the running Java process with exit status 0 when run.
 */
package com.zenbevio.support;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
