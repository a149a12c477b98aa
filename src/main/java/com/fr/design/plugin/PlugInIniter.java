/*
 * Plug-in start-up contract: two steps, init and run, each taking string arguments.
 */
package com.fr.design.plugin;

public interface PlugInIniter {
    public void init(String[] args);

    public void run(String[] args);
}
